/*
 * Callback for a row's overflow control; VideoAdapter passes an index into its video list, not the
 * row position.
 */
package tcking.github.com.giraffeplayer.example;

import android.view.View;

public interface OnMoreClickListener {
    void onMoreClick(View view, int position);
}
