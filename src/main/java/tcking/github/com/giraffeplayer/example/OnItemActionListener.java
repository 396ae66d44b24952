/*
 * Callback for a tap and a long press on a list row, given the row's view and position.
 */
package tcking.github.com.giraffeplayer.example;

import android.view.View;

public interface OnItemActionListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
