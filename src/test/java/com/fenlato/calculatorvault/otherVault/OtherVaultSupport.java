package com.fenlato.calculatorvault.otherVault;

import com.fenlato.calculatorvault.VaultTestState;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideOthers;
import com.fenlato.calculatorvault.receiver.BackupFilesIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ads.VaultUtils;

/** Shared steps of the Others-vault tests: a fresh database, files on the storage, the screen's menu and rows. */
final class OtherVaultSupport {
    private OtherVaultSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The device's part: a device id, as every device has (the ad code hashes it), a media store, the storage's size,
     * and for each test the database of its own application, not one cached by an earlier test.
     */
    static void freshDevice() throws Exception {
        VaultTestState.freshDevice();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Internal storage: 1,000,000 blocks of 4096 bytes, a quarter of them free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 250000, 250000);
        try {
            // FileProvider keeps its roots per process; each test has its own storage folder.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static final MediaStoreLog media = new MediaStoreLog();

    /**
     * The media store as an app targeting API 28 finds it (Robolectric's own fake follows API 29+ rules): it takes
     * rows as given, and a delete that matches nothing deletes nothing. It notes what the app asks of it.
     */
    static final class MediaStoreLog extends ContentProvider {
        final List<String> deleted = new ArrayList<>();
        final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(uri + " " + selection + " " + Arrays.toString(args));
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static File write(String path, String text) throws Exception {
        File file = storage(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A file already in the vault with its row, as an earlier hide leaves it. */
    static HideOthers hidden(String name, String text) throws Exception {
        File vaultFile = write(".HiderCalcVault/.others/" + name, text);
        HideOthers row = new HideOthers(name, name, VaultUtils.getMimeType(vaultFile.getPath()),
                storage("Download/" + name).getPath(), vaultFile.getPath(), vaultFile.length(), 1L, "Download");
        VaultUtils.getDatabaseHelper(app()).getHideOthersDao().create(row);
        storage("Download").mkdirs();
        return row;
    }

    static OtherActivity open(Intent intent) {
        OtherActivity activity = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static OtherActivity open() {
        return open(new Intent(app(), OtherActivity.class));
    }

    static Menu menu(OtherActivity activity) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static void clickMenu(OtherActivity activity, int id) {
        menu(activity).performIdentifierAction(id, 0);
        idle();
    }

    static View row(OtherActivity activity, int position) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the hide/unhide task run on its background thread until its last step, the backup, starts. */
    static void awaitPass() throws InterruptedException {
        BooleanSupplier backupStarted = () -> {
            Intent service = shadowOf(app()).peekNextStartedService();
            return service != null && service.getComponent().getClassName().equals(BackupFilesIntentService.class.getName());
        };
        for (int i = 0; i < 400 && !backupStarted.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("the pass ends with a backup", backupStarted.getAsBoolean());
    }
}
