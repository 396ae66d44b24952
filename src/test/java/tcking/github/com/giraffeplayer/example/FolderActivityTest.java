/*
 * Robolectric tests of the launcher on the SQLite MediaStoreProvider. launch creates empty files
 * under a temporary folder, Host.media scans them into the store, and setup() drives create, start
 * and resume, so onResume's query sees them. Rows are compared as text from Host.rows, "name |
 * count Videos" or "[ad]".
 */
package tcking.github.com.giraffeplayer.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The h2000dp screen is tall enough for the list to lay out row 7, which tap finds through
 * findViewHolderForAdapterPosition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FolderActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<FolderActivity> launch(String... files) throws Exception {
        for (String name : files) {
            File file = new File(folder.getRoot(), name);
            // mkdirs creates the name's folder part, so "Camera/a.mp4" lands in a Camera folder,
            // and that folder's name becomes the bucket.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // Registered before the activity is built, because its first query runs in onResume during
        // setup().
        Host.media(folder.getRoot());
        return Robolectric.buildActivity(FolderActivity.class).setup();
    }

    private static String tap(FolderActivity launcher, int row) {
        // Uses the laid-out holder, not Host.bind, so the click goes through the listener
        // FolderActivity sets on attach. A row not laid out would give null here.
        launcher.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Null when the tap started nothing, as for an ad row; otherwise the started class name
        // and the album.
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getStringExtra("album");
    }

    @Test
    public void listsEachScannedFolderWithItsCountAndFollowsDeletes() throws Exception {
        // notes.txt is left out by the scan's extension filter, and b.MKV is kept because that
        // check ignores case, so Camera counts 2.
        ActivityController<FolderActivity> controller = launch("Camera/a.mp4", "Camera/b.MKV", "Camera/notes.txt", "Movies/trip.mp4");
        assertEquals(Arrays.asList("Camera | 2 Videos", "Movies | 1 Videos"), Host.rows(controller.get().recyclerView));
        MediaUtils.deleteFile(controller.get(), new File(folder.getRoot(), "Camera/a.mp4"));
        // pause then resume makes onResume query again, which is what moves Camera from 2 to 1.
        controller.pause().resume();
        assertEquals(Arrays.asList("Camera | 1 Videos", "Movies | 1 Videos"), Host.rows(controller.get().recyclerView));
    }

    @Test
    public void aTapOnAFolderOpensItsAlbumAndAnAdRowOpensNothing() throws Exception {
        FolderActivity launcher = launch("f1/v.mp4", "f2/v.mp4", "f3/v.mp4", "f4/v.mp4", "f5/v.mp4", "f6/v.mp4", "f7/v.mp4").get();
        // Seven folders give f1 to f6 at rows 0 to 5, an ad at row 6, then f7 at row 7. So row 1
        // opens f2, and row 7 opens f7 rather than an off-by-one neighbour.
        assertEquals(VideoActivity.class.getName() + " f2", tap(launcher, 1));
        assertNull(tap(launcher, 6));
        assertEquals(VideoActivity.class.getName() + " f7", tap(launcher, 7));
    }

    // Each folder shows exactly once: with ads on, 32 folders take 38 rows; with ads off, one row each.
    @Test
    public void eachFolderShowsOnceWithAdsOnAndOff() throws Exception {
        List<String> files = new ArrayList<String>();
        // f10 to f41 all have two digits, so the bucket sort's string order matches numeric order.
        for (int i = 10; i < 42; i++) {
            files.add("f" + i + "/v.mp4");
        }
        FolderActivity launcher = launch(files.toArray(new String[0])).get();
        List<String> rows = Host.rows(launcher.recyclerView);
        assertEquals(38, rows.size());
        rows.removeIf(row -> row.equals("[ad]"));
        // Distinct names after removing the ads prove that no folder row repeats or replaces
        // another.
        assertEquals(32, rows.stream().distinct().count());

        // commit writes at once, so the value is in place before setFolders.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("ads_enabled", false).commit();
        // Giving the adapter its own list makes it recount rows under the new setting, without a
        // new query.
        launcher.adapter.setFolders(launcher.adapter.folders);
        rows = Host.rows(launcher.recyclerView);
        assertEquals(32, rows.size());
        assertEquals(32, rows.stream().distinct().count());
    }
}
