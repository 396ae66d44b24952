/*
 * Helpers shared by the tests and Start. media registers the provider for the "media" authority
 * and scans into it. await alternates idling the main looper with short sleeps, so results that
 * background loaders post get delivered. bind and rows build fresh holders straight from the
 * adapter, so every row is read whether or not it is laid out, and texts flattens a row into one
 * string.
 */
package tcking.github.com.giraffeplayer.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric as a device would: a media store filled from a folder tree,
 * waits for the loaders' threads, and binds and reads a list's rows as the list shows them.
 */
final class Host {

    static void media(File folder) {
        // Must come before any query, since this provider answers the media authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.scan(RuntimeEnvironment.getApplication().getContentResolver(), folder);
    }

    // Runs the main looper until done holds, for up to five seconds.
    static void await(Callable<Boolean> done) throws Exception {
        // Checks after each idle and before sleeping, so a condition that already holds costs one
        // idle and no sleep; await(() -> true) is a single flush of the main looper. The 10 ms
        // sleeps give background threads time to post.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static RecyclerView.ViewHolder bind(RecyclerView list, int row) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder that is never attached to the list, so off-screen rows read the same as
        // shown ones.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return holder;
    }

    // Each row's texts; an ad row as "[ad]".
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = bind(list, i);
            // View type 0 is read as the ad row, as FolderActivity does.
            rows.add(holder.getItemViewType() == 0 ? "[ad]" : texts(holder.itemView));
        }
        return rows;
    }

    // The texts of a row's text views, in layout order, separated by " | ".
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        // Depth first in child order. A view that is neither a TextView nor a ViewGroup gives "",
        // and empty texts add no separator, giving rows like "Camera | 2 Videos".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.append(texts.length() > 0 ? " | " : "").append(text);
            }
        }
        return texts.toString();
    }
}
