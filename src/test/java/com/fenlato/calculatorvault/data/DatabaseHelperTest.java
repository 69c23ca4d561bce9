/*
 * Checks the ORMLite layer in two ways. First, a DatabaseHelper built on a plain Application
 * stores and reads back one hidden photo, one hidden movie and one intruder selfie. Second,
 * DatabaseConfigUtil must regenerate the same table config as the copy kept in res/raw. That
 * comparison ignores the generated timestamp line, which differs on every run.
 */
package com.fenlato.calculatorvault.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesHiddenPhotoVideoAndSelfie() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());

        // The first constructor argument is the id, read back through getId below; parentDir
        // "DCIM" is the column value the query filters on.
        helper.getHidePicturesDao().create(new HidePhotos(7L, 0, "a.jpg", "a.jpg", "image/jpeg",
                "/sdcard/DCIM/a.jpg", "/sdcard/.HiderCalcVault/.photos/DCIM/a.jpg", 10L, 1L, "DCIM"));
        helper.getHideMoviesDao().create(new HideMovies(8, 0, "b.mp4", "b.mp4", "video/mp4",
                "/sdcard/Movies/b.mp4", "/sdcard/.HiderCalcVault/.movies/Movies/b.mp4", 20L, 2L, "Movies", 0, "", ""));
        helper.getIntruderSelfieDao().create(new IntruderSelfie("pkg", "Calculator", "image/jpeg", "/sdcard/s.jpg", 5L, 99L));

        // queryForEq matches on the column name, so a renamed column would fail here rather than
        // in the app.
        HidePhotos photo = helper.getHidePicturesDao().queryForEq("parentDir", "DCIM").get(0);
        assertEquals("/sdcard/DCIM/a.jpg", photo.getOldPathUrl());
        assertEquals(Long.valueOf(7L), photo.getId());
        HideMovies movie = helper.getHideMoviesDao().queryForEq("parentDir", "Movies").get(0);
        assertEquals("/sdcard/.HiderCalcVault/.movies/Movies/b.mp4", movie.getNewPathUrl());
        // Ordering by time descending puts the newest first; with one row, the result is the
        // selfie whose time, the last constructor argument, is 99.
        IntruderSelfie selfie = helper.getIntruderSelfieDao().queryBuilder().orderBy("time", false).query().get(0);
        assertEquals("/sdcard/s.jpg", selfie.getFilePath());
        assertEquals(99L, selfie.getTime());
        // The helper was built by hand rather than through OpenHelperManager, so the test closes
        // it itself.
        helper.close();
    }

    @Test
    public void configUtilWritesTheShippedConfig() throws Exception {
        // The output goes into a TemporaryFolder, so the copy under res/raw is never written.
        File out = tmp.newFile("ormlite_config.txt");
        DatabaseConfigUtil.main(new String[]{out.getPath()});
        // The res/raw path is relative and resolves against the test's working directory.
        assertEquals(withoutComments(new File("src/main/res/raw/ormlite_config.txt")), withoutComments(out));
    }

    private static List<String> withoutComments(File file) throws Exception {
        // Only lines beginning "# generated on" are dropped; any other difference, including other
        // comment lines, fails the comparison.
        return Files.readAllLines(file.toPath()).stream()
                .filter(line -> !line.startsWith("# generated on")).collect(Collectors.toList());
    }
}
