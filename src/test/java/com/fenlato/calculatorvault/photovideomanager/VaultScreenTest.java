package com.fenlato.calculatorvault.photovideomanager;

import com.fenlato.calculatorvault.VaultTestState;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.data.HidePhotos;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.VaultUtils;

/** Shared set-up for the photo and video vault screens: a fresh database, real files on external storage. */
public abstract class VaultScreenTest {

    protected Application app;
    protected File ext;
    protected LegacyMediaStore mediaStore;

    @Before
    public void setUpVault() throws Exception {
        app = VaultTestState.freshDevice();
        ext = Environment.getExternalStorageDirectory();
        ext.mkdirs();
        // The app targets SDK 28 (legacy storage), where a device's media store takes the _data column the app writes;
        // Robolectric's own fake media store refuses it, so a plain one stands in.
        mediaStore = new LegacyMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        // A device's external storage root never moves; Robolectric's moves with each test, so FileProvider's
        // cached roots are dropped.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The app's AsyncTasks run their background part in line, their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeVault() {
        if (VaultUtils.databaseHelper != null) {
            VaultUtils.databaseHelper.close();
        }
        VaultUtils.databaseHelper = null;
        OpenHelperManager.setHelper(null);
        ShadowPausedAsyncTask.reset();
    }

    protected DatabaseHelper db() {
        return VaultUtils.getDatabaseHelper(app);
    }

    protected static File file(File dir, String name, String content) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes());
        }
        return f;
    }

    /** A photo hidden as the app hides it: the file in .HiderCalcVault/.photos/folder, its row in HidePhotos. */
    protected HidePhotos hiddenPhoto(long mediaId, String folder, String name) throws Exception {
        File hidden = file(new File(ext, ".HiderCalcVault/.photos/" + folder), name, "photo " + name);
        HidePhotos photo = new HidePhotos(mediaId, 0, name, name, "image/jpeg", new File(ext, folder + "/" + name).getPath(),
                hidden.getPath(), hidden.length(), 1L, folder);
        db().getHidePicturesDao().create(photo);
        return photo;
    }

    protected HideMovies hiddenMovie(long mediaId, String folder, String name) throws Exception {
        File hidden = file(new File(ext, ".HiderCalcVault/.movies/" + folder), name, "movie " + name);
        HideMovies movie = new HideMovies(mediaId, 0, name, name, "video/mp4", new File(ext, folder + "/" + name).getPath(),
                hidden.getPath(), hidden.length(), 1L, folder, 0, "", "");
        db().getHideMoviesDao().create(movie);
        return movie;
    }

    /** The device's media store as a legacy-storage app sees it: inserted rows (with _data) and deletions, by table. */
    public static class LegacyMediaStore extends ContentProvider {
        public final List<Uri> inserted = new ArrayList<>();
        public final List<ContentValues> insertedValues = new ArrayList<>();
        public final List<String> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(uri);
            insertedValues.add(values);
            return ContentUris.withAppendedId(uri, 1000 + inserted.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(uri + "?" + (args == null ? "" : String.join(",", args)));
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
