/*
 * Robolectric tests of the album screen. @Before registers an empty MediaStoreProvider. video()
 * inserts rows directly, so a test sets the name, album, size and duration itself. open() starts
 * VideoActivity on album "Camera" and waits for rows that load off the main thread. Rows are read
 * as text through Host, popup() drives a row's menu, and assertions read the intents, dialogs and
 * toasts that Robolectric records. AppState.interstitialPending and the ads_enabled preference are
 * set directly to steer the ad paths.
 */
package tcking.github.com.giraffeplayer.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.matlabs.videoplayer.maxplayer.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import tcking.github.com.giraffeplayer.AdHelper;
import tcking.github.com.giraffeplayer.AppState;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private VideoActivity activity;

    @Before
    public void mediaStore() {
        Host.media(folder.getRoot());
    }

    /**
     * Writes size zero bytes so the file length is exact, and inserts the row by hand instead of
     * scanning. The album then need not match the folder, and the duration is given, not read:
     * 65000 ms shows as 01:05.
     */
    private File video(String album, String name, int size, int duration) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Video.Media.DURATION, duration);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private List<String> open() throws Exception {
        // Only the album extra is passed. It matches the bucket that video() wrote, so the row for
        // Other stays out.
        activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("album", "Camera")).setup().get();
        // The first row shows the load was delivered; an album with no videos would time out here.
        Host.await(() -> activity.adapter.getItemCount() > 0);
        return Host.rows(activity.recyclerView);
    }

    private List<String> album() throws Exception {
        video("Camera", "Beach.mp4", 300000, 65000);
        video("Camera", "birthday.mp4", 2048, 3725000);
        video("Camera", "Zoo.mkv", 1024, 0);
        // The store keeps a row whose file is gone, and the album shows 3 videos, not 4, because a
        // video without its file is left out.
        video("Camera", "gone.mp4", 10, 0).delete();
        // Same folder on disk but album Other, so it must not appear in Camera.
        video("Other", "other.mp4", 10, 0);
        return open();
    }

    // Taps the more button of the row that shows the given name and picks the popup's item.
    private void popup(String name, int item) {
        // Binds every row fresh, so a video that is not laid out can still be reached. Ad rows are
        // skipped because they are not VideoHolders.
        for (int row = 0; row < activity.adapter.getItemCount(); row++) {
            RecyclerView.ViewHolder holder = Host.bind(activity.recyclerView, row);
            // The space after the name, which starts the " | " separator, makes the name match
            // whole rather than as the prefix of a longer one.
            if (holder instanceof VideoAdapter.VideoHolder && Host.texts(holder.itemView).startsWith(name + " ")) {
                ((VideoAdapter.VideoHolder) holder).moreButton.performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                // Calls the menu's listener directly, as a tap on the item with that id would.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
                return;
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    @Test
    public void opensWithTitleSearchAndOnePendingInterstitial() throws Exception {
        // Set before opening, as if trackTouch had fired on the launcher.
        AppState.interstitialPending = true;
        album();
        assertFalse(AppState.interstitialPending);
        assertEquals("Videos", activity.getSupportActionBar().getTitle().toString().trim());
        // The item is found through its action-bar view, so this also checks that search shows as
        // an action and not in the overflow.
        MenuItem search = ((ActionMenuItemView) activity.findViewById(R.id.action_search)).getItemData();
        assertTrue(MenuItemCompat.getActionView(search) instanceof SearchView);
    }

    @Test
    public void everyNthGestureOnTheListAsksForAnInterstitial() throws Exception {
        album();
        // AdHelper's counter is static and may keep counts from earlier tests, so its phase is
        // unknown here.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        // Runs up to the next multiple of TOUCHES_PER_INTERSTITIAL, whatever the counter held.
        // After that, 9 more events leave the flag clear and the 10th sets it.
        while (!AppState.interstitialPending) {
            activity.recyclerView.dispatchTouchEvent(up);
        }
        // Cleared by hand, since otherwise only opening an album clears it.
        AppState.interstitialPending = false;
        for (int i = 1; i < AdHelper.TOUCHES_PER_INTERSTITIAL; i++) {
            activity.recyclerView.dispatchTouchEvent(up);
        }
        assertFalse(AppState.interstitialPending);
        activity.recyclerView.dispatchTouchEvent(up);
        assertTrue(AppState.interstitialPending);
    }

    @Test
    public void listsEachExistingVideoOfTheAlbumByTitle() throws Exception {
        // Titles sort by character code, so uppercase B and Z come before lowercase b. Sizes:
        // 300000 / 1024 = 292.97 KB and 2048 bytes = 2.00 KB. Durations: 65000 ms = 01:05 and
        // 3725000 ms = 3725 s = 1:02:05, with hours shown only when nonzero.
        assertEquals(Arrays.asList("Beach.mp4 | 292.97 KB | 01:05 | More", "Zoo.mkv | 1.00 KB | 00:00 | More",
                "birthday.mp4 | 2.00 KB | 1:02:05 | More"), album());
    }

    @Test
    public void searchFiltersByTitleAndClosingItRestoresTheAlbum() throws Exception {
        album();
        MenuItem search = ((ActionMenuItemView) activity.findViewById(R.id.action_search)).getItemData();
        // Expanded first, as a user's tap on the search icon would do.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("B", false);
        // With "B", Beach and birthday match regardless of case and Zoo.mkv does not, so 2 of 3.
        // setQuery without submitting still filters.
        assertEquals(2, activity.adapter.getItemCount());
        assertTrue(Host.rows(activity.recyclerView).stream().allMatch(row -> row.toLowerCase().contains("b")));
        search.collapseActionView();
        // Collapsing the search drops the filter, and all 3 videos return.
        assertEquals(3, activity.adapter.getItemCount());
    }

    @Test
    public void playTapOpensThePlayerOnThatFile() throws Exception {
        album();
        // Row 2 is birthday.mp4, third in title order. With only 3 videos, no ad row comes before
        // it.
        VideoAdapter.VideoHolder holder = (VideoAdapter.VideoHolder) Host.bind(activity.recyclerView, 2);
        holder.albumButton.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.adapter.videos.get(2).path, intent.getStringExtra("uri"));
        // videoposition is the video's list index, 2, and cursorsize is the album's count, 3. The
        // whole list also goes along as imagesArray.
        assertEquals(2, intent.getIntExtra("videoposition", -1));
        assertEquals(3, intent.getIntExtra("cursorsize", -1));
        assertEquals(activity.adapter.videos, intent.getSerializableExtra("imagesArray"));

        MainActivity player = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // MainActivity has no layout, so its VideoView is the first child of the content frame.
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("uri"), shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        album();
        popup("Beach.mp4", R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is a file: URI built from the file's own path.
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "Beach.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void infoShowsNamePathAndSizeAndOkClosesIt() throws Exception {
        album();
        popup("Beach.mp4", R.id.info);
        VideoInfoDialog dialog = (VideoInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("Beach.mp4", dialog.nameView.getText().toString());
        assertEquals(new File(folder.getRoot(), "Beach.mp4").getPath(), dialog.pathView.getText().toString());
        // 300000 bytes / 1048576 = 0.286 MB, shown with two decimals as 0.29 MB.
        assertEquals("0.29 MB", dialog.sizeView.getText().toString());
        dialog.okButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteOkRemovesTheFileItsRowAndItsListEntry() throws Exception {
        album();
        popup("Zoo.mkv", R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The file goes through the store: the provider deletes the file named by the row's _data,
        // which is why the moved row in the next test leaves its file behind.
        assertFalse(new File(folder.getRoot(), "Zoo.mkv").exists());
        assertEquals("Successfully Deleted...", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200); // lets the reload land
        // A condition that always holds makes await one main-looper flush, which delivers the
        // reload.
        Host.await(() -> true);
        List<String> rows = Host.rows(activity.recyclerView);
        assertEquals(2, rows.size());
        assertFalse(rows.toString().contains("Zoo"));
        // Queries the provider directly to show the row is gone from the store as well as from the
        // list.
        assertEquals(0, app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_display_name = ?", new String[]{"Zoo.mkv"}, null).getCount());
    }

    @Test
    public void deleteCancelOrADeleteThatLeavesTheFileKeepsTheVideo() throws Exception {
        album();
        popup("Zoo.mkv", R.id.delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; the file and all 3 rows stay.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(folder.getRoot(), "Zoo.mkv").exists());
        assertEquals(3, Host.rows(activity.recyclerView).size());

        // The media store now holds Zoo.mkv under another path, so its delete leaves the file.
        ContentValues moved = new ContentValues();
        // The row's _data now names a path with no file, so the provider's delete removes nothing
        // on disk.
        moved.put(MediaStore.Video.Media.DATA, "/elsewhere/Zoo.mkv");
        app.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, moved, "_display_name = ?", new String[]{"Zoo.mkv"});
        popup("Zoo.mkv", R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(new File(folder.getRoot(), "Zoo.mkv").exists());
        // No toast and still 3 rows: when the file survives, the screen neither reports success
        // nor drops the row.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(3, Host.rows(activity.recyclerView).size());
    }

    // With ads on, 22 videos take 27 rows with ads at 5, 10, 15, 20 and 25, each video shown once,
    // and a row after an ad acts on its own video.
    @Test
    public void adRowsLeaveEachVideoShownOnceAndActingOnItself() throws Exception {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 22; i++) {
            // v10 to v31 all have two digits, so title order equals insertion order, which is the
            // order the shown names are compared in.
            names.add("v" + (10 + i) + ".mp4");
            video("Camera", names.get(i), 10, 0);
        }
        List<String> rows = open();
        // Row r holds video r - r / 5: row 6 gives 6 - 1 = 5 (v15), and row 26 gives 26 - 5 = 21
        // (v31).
        assertEquals(27, rows.size());
        List<String> shown = new ArrayList<String>();
        for (int row = 0; row < rows.size(); row++) {
            assertEquals(row > 0 && row % 5 == 0, rows.get(row).equals("[ad]"));
            // Keeps row 0 and every row that is not a multiple of 5, so shown lists only video
            // names, in row order.
            if (row % 5 != 0 || row == 0) {
                shown.add(rows.get(row).split(" \\| ")[0]);
            }
        }
        assertEquals(names, shown);

        // Row 26 follows five ads, so both the menu and play must use the adjusted index 21. Index
        // 26 does not exist among 22 videos.
        String last = rows.get(26).split(" \\| ")[0];
        popup(last, R.id.info);
        assertEquals(last, ((VideoInfoDialog) ShadowDialog.getLatestDialog()).nameView.getText().toString());
        ((VideoAdapter.VideoHolder) Host.bind(activity.recyclerView, 26)).albumButton.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("uri").endsWith(last));
    }

    @Test
    public void withAdsOffEveryRowIsOneVideo() throws Exception {
        // commit writes at once, so the activity opened below already reads ads as off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ads_enabled", false).commit();
        for (int i = 0; i < 6; i++) {
            video("Camera", "v" + i + ".mp4", 10, 0);
        }
        List<String> rows = open();
        assertEquals(6, rows.size());
        // Counts distinct names that start with v, so 6 means every row is a different video.
        assertEquals(6, rows.stream().map(row -> row.split(" \\| ")[0]).distinct().filter(name -> name.startsWith("v")).count());
    }
}
