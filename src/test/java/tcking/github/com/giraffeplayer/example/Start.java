/*
 * Runs as a JUnit test only so that Robolectric supplies the Android runtime. It asserts nothing
 * and only prints. It takes the tests' path: Host.media fills the store, setup() runs the
 * launcher's onResume query, and with open set, the intent that onItemClick started is given to a
 * built VideoActivity, whose list is awaited because it fills after setup.
 */
package tcking.github.com.giraffeplayer.example;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, not one of the tests: fills the media store stand-in from the
 * folder tree named by -Dvideos, starts the launcher and prints its list, row by row. With -Dopen=N
 * it then taps row N and prints the album that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Without -Dvideos, getProperty gives null and new File(null) throws NullPointerException.
        Host.media(new File(System.getProperty("videos")));
        FolderActivity launcher = Robolectric.buildActivity(FolderActivity.class).setup().get();
        print("Folders", launcher.recyclerView);
        if (System.getProperty("open") != null) {
            // The view is not read on this path, so null is passed. N counts list rows with the
            // ads included, as printed above.
            launcher.onItemClick(null, Integer.parseInt(System.getProperty("open")));
            final VideoActivity album = Robolectric.buildActivity(VideoActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            // Blocks for up to five seconds until the album has rows; an empty album fails here.
            Host.await(() -> album.adapter.getItemCount() > 0);
            print(album.getSupportActionBar().getTitle().toString().trim(), album.recyclerView);
        }
    }

    static void print(String title, RecyclerView list) {
        System.out.println(title);
        List<String> rows = Host.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            System.out.println(i + ": " + rows.get(i));
        }
    }
}
