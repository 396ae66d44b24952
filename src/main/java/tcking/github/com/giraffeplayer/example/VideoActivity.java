/*
 * Lists the videos of one media-store album, named by the "album" intent extra, in a single-column
 * list with ad rows. loadVideos queries and sorts on a background thread. showVideos then copies
 * the result into the activity's videos list on the UI thread and notifies VideoAdapter, which was
 * built around that same list. The search view filters videos by title into a copy that the
 * adapter takes over. The adapter's more button calls onMoreClick with an index into the adapter's
 * current list, which drives share, info and delete, and a successful delete reloads the album.
 */
package tcking.github.com.giraffeplayer.example;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.matlabs.videoplayer.maxplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tcking.github.com.giraffeplayer.AdHelper;
import tcking.github.com.giraffeplayer.AppState;
import tcking.github.com.giraffeplayer.VideoItem;

public class VideoActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, OnMoreClickListener {

    /**
     * Full, unfiltered album list, refilled in place by showVideos. The adapter shares this object
     * until setVideos gives the adapter its own copy.
     */
    private ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    RecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * loadVideos reads these by index: 0 is the id, 1 the display name, 2 the file path and 3 the
     * duration in milliseconds.
     */
    private final String[] projection = new String[]{
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
    };
    private String albumName;


    /**
     * Runs on the loader thread, so the list and adapter are touched only inside runOnUiThread.
     * The list is cleared and refilled rather than replaced so the adapter, which holds the same
     * reference, sees the new rows; a null list leaves everything as it was.
     */
    private void showVideos(final ArrayList<VideoItem> videoList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoList != null) {
                    if (videos == null) {
                        videos = new ArrayList<VideoItem>();
                    }
                    videos.clear();
                    videos.addAll(videoList);

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // Queries the media store for the album's videos on a background thread, sorted by title;
    // the sort is stable, so equal titles stay newest first.
    private void loadVideos() {
        // Each call makes a fresh single-thread executor; shutdown below lets the submitted query
        // finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Rows for the album come back oldest first by DATE_ADDED. The loop walks them
                // from last to first, so the list is newest first before the title sort.
                Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_display_name =?", new String[]{albumName}, MediaStore.Video.Media.DATE_ADDED);
                // A null cursor skips showVideos, so the screen keeps its current list.
                if (videoCursor != null) {
                    ArrayList<VideoItem> videoList = new ArrayList<VideoItem>(videoCursor.getCount());
                    if (videoCursor.moveToLast()) {
                        do {
                            long id = videoCursor.getLong(videoCursor.getColumnIndex(projection[0]));
                            String name = videoCursor.getString(videoCursor.getColumnIndex(projection[1]));
                            String path = videoCursor.getString(videoCursor.getColumnIndex(projection[2]));
                            int duration = videoCursor.getInt(videoCursor.getColumnIndex(projection[3]));
                            File file = new File(path);
                            // Media-store rows whose file no longer exists on disk are skipped,
                            // and the size is read from the file, not from the store.
                            if (file.exists()) {
                                long length = file.length();
                                VideoItem video = new VideoItem(id, name, path, false, "video", duration, length);

                                videoList.add(video);
                                Log.e("length ==> ", "" + videoList);
                                Log.e("ttt ==> ", "" + videoList);
                            }
                        } while (videoCursor.moveToPrevious());
                    }
                    videoCursor.close();


                    Collections.sort(videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem o1, VideoItem o2) {
                            return compareTitles(o1, o2);
                        }

                        public int compareTitles(VideoItem v1, VideoItem v2) {
                            // Plain String.compareTo, so the order is case-sensitive: uppercase
                            // sorts before lowercase, and "Zoo" comes before "apple".
                            return v1.getTitle().compareTo(v2.getTitle());
                        }
                    });
                    showVideos(videoList);
                }
                return null;
            }
        });
        executor.shutdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The shared flag is cleared before showing, so a pending interstitial shows once, on the
        // first VideoActivity created after the flag was set.
        if (AppState.interstitialPending) {
            AppState.interstitialPending = false;
            AdHelper.showInterstitial(getApplicationContext());
        }

        try {
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#1d1d1d'>Videos </font>"));
            Intent intent = getIntent();
            // Used as the bucket_display_name filter in loadVideos, so it must be set before
            // loadVideos runs.
            albumName = intent.getStringExtra("album");

            recyclerView = (RecyclerView) findViewById(R.id.re_video);
            // The adapter gets the same list object that showVideos refills, which is how loaded
            // rows reach the screen.
            adapter = new VideoAdapter(getApplicationContext(), videos, this);
            recyclerView.setAdapter(adapter);

            // A grid with a span count of 1 lays rows out as a single column.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

            recyclerView.setLayoutManager(layoutManager);

            loadVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView.setOnTouchListener(new View.OnTouchListener() {


            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-up events are reported to AdHelper. Returning false leaves the event
                // to the RecyclerView, so scrolling and row taps still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AdHelper.trackTouch(VideoActivity.this);
                }
                return false;
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_menu11, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Reaches the search view's inner text field by the search_src_text id to set its text
        // colour to white.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        // Text changes go to onQueryTextChange, which filters the list on each keystroke.
        searchView.setOnQueryTextListener(this);
        searchMenuItem.setVisible(true);
        // Returning true from both callbacks lets the item change state. Collapsing hands the adapter a
        // copy of the full list, dropping any search filter.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                adapter.setVideos(videos);
                return true;
            }
        });
        return true;
    }

    @Override
    public void onMoreClick(View v, final int position) {
        PopupMenu popup = new PopupMenu(getApplicationContext(), v);

        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.share) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_SUBJECT, "Video");
                    i.setType("video/*");
                    // The video is sent as a file URI with a generic video MIME type, through a
                    // chooser titled "Share With".
                    i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(adapter.videos.get(position).path)));
                    startActivity(Intent.createChooser(i, "Share With"));


                } else if (item.getItemId() == R.id.info) {

                    final VideoInfoDialog dialog = new VideoInfoDialog(VideoActivity.this);
                    dialog.nameView.setText(adapter.videos.get(position).name);
                    dialog.pathView.setText(adapter.videos.get(position).path);
                    // Size is computed from the file itself by getFileSizeMb, rounded to two
                    // decimals.
                    dialog.sizeView.setText(getFileSizeMb(adapter.videos.get(position).path) + " MB");
                    dialog.show();
                    // This replaces the dialog's own OK listener; both only dismiss.
                    dialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else if (item.getItemId() == R.id.delete) {

                    // The interstitial is requested before the confirmation dialog, whether or not
                    // the user goes on to delete.
                    AdHelper.showInterstitial(getApplicationContext());

                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
                    builder.setMessage("Are You Sure Want To Delete ?");
                    builder.setTitle("Delete");
                    builder.setIcon(R.drawable.ic_delete_black_24dp);
                    // The buttons start with null listeners and are wired after show(), because
                    // getButton returns them only once the dialog is shown. Custom listeners stop
                    // the dialog from dismissing itself, so each handler dismisses it.
                    builder.setPositiveButton("OK", null);
                    builder.setNegativeButton("CANCEL", null);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            File file = new File(adapter.videos.get(position).path);
                            // On success the row leaves the shown list at once and the album is
                            // reloaded in the background, which later replaces the full list. On
                            // failure only the dialog closes, with no message.
                            if (MediaUtils.deleteFile(getApplicationContext(), file)) {
                                Toast.makeText(getApplicationContext(), "Successfully Deleted...", Toast.LENGTH_SHORT).show();
                                adapter.videos.remove(position);
                                loadVideos();
                                adapter.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    });

                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {


        // Returning false leaves submit handling to the SearchView's default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // Both sides are lower-cased so matching ignores case. An empty query matches every title
        // and so shows the full list again.
        final String query = s.toLowerCase();

        ArrayList<VideoItem> filteredValues = new ArrayList<>();
        // Always filters from the full videos list, so each keystroke, including a deleted
        // character, starts over instead of narrowing the previous result.
        for (int i = 0; i < videos.size(); i++) {
            final String text = videos.get(i).getTitle().toLowerCase();
            if (text.contains(query)) {

                filteredValues.add(videos.get(i));


            }
        }
        // setVideos copies filteredValues and notifies, so the adapter now holds a separate list
        // until the search collapses.
        adapter.setVideos(filteredValues);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Returning true marks the change as handled.
        return true;

    }

    /**
     * Converts the file's byte length to megabytes with two decimals: 5,500,000 bytes is 5.245 MB,
     * times 100 rounds to 525, giving 5.25. A missing file has length 0 and gives 0.0.
     */
    public double getFileSizeMb(String path) {
        File file = new File(path);
        double length = file.length();
        double megaByte = length / (1024 * 1024);
        megaByte = (int) Math.round(megaByte * 100);
        megaByte = megaByte / 100;
        return megaByte;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
