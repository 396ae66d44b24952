/*
 * Builds its screen in code with no layout: a RecyclerView over a FolderAdapter that starts empty
 * and is filled from the media store in onResume, not onCreate. loadFolders groups the video rows
 * by bucket name into Folder objects with counts. Clicks reach onItemClick through listeners set
 * as each row attaches. The adapter then maps the list position, which can count ad rows, to a
 * folder index before the album opens with that folder's name as the "album" extra.
 */
package tcking.github.com.giraffeplayer.example;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The launcher: lists the folders that hold videos, and opens a folder's album on a tap.
 */
public class FolderActivity extends AppCompatActivity implements OnItemActionListener {

    /**
     * Package-visible, like adapter; FolderActivityTest and Start read both directly.
     */
    RecyclerView recyclerView;
    FolderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is empty until onResume, which runs after onCreate, supplies the folders.
        adapter = new FolderAdapter(getApplicationContext(), new ArrayList<Folder>());
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        // Each row hands its clicks to this activity with its row position.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // Runs on every attach, including a recycled view coming back, and each set
                // replaces the last, so a row never holds two listeners. The position is read at
                // click time, so it stays right after the list changes.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, recyclerView.getChildAdapterPosition(v));
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemLongClick(v, recyclerView.getChildAdapterPosition(v));
                        // False leaves the long press unconsumed, so the view's own long-press
                        // handling still runs.
                        return false;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    // Reloads on every return to the front, so the counts follow deletes.
    @Override
    protected void onResume() {
        super.onResume();
        // The query runs on the main thread, so the list is complete when onResume returns.
        // FolderActivityTest relies on this after controller.pause().resume().
        adapter.setFolders(loadFolders());
    }

    // One folder per video directory, named by the media store's bucket, in name order.
    private ArrayList<Folder> loadFolders() {
        // Keyed by bucket name, and the linked map keeps first-seen order, which follows the
        // query's sort. Two directories with the same bucket name merge into one Folder that
        // carries the path of the first row seen.
        LinkedHashMap<String, Folder> folders = new LinkedHashMap<String, Folder>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA},
                null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        // ContentResolver.query can return null, and then the list is simply empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                Folder folder = folders.get(name);
                if (folder == null) {
                    // The count starts at 0 and the increment below counts this first row too:
                    // Camera/a.mp4 and Camera/b.MKV end at 2.
                    folder = new Folder(name, new File(cursor.getString(1)).getParent(), 0);
                    folders.put(name, folder);
                }
                folder.videoCount++;
            }
            cursor.close();
        }
        return new ArrayList<Folder>(folders.values());
    }

    @Override
    public void onItemClick(View view, int position) {
        // An ad row opens nothing.
        if (position < 0 || adapter.getItemViewType(position) == 0) {
            // -1 is RecyclerView.NO_POSITION, from a view no longer bound, and view type 0 is the
            // adapter's ad row, which Host.rows also reads as "[ad]".
            return;
        }
        Intent intent = new Intent(this, VideoActivity.class);
        // adjustPosition turns a list row into a folder index past the ads before it. In
        // FolderActivityTest's seven folders, row 7 follows the ad at row 6 and maps to index 6,
        // which is f7.
        intent.putExtra("album", adapter.folders.get(adapter.adjustPosition(position)).name);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
