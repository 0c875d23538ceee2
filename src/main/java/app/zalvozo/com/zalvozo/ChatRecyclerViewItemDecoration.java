/*
 * Empty RecyclerView item decoration; it keeps the base class's default offsets and drawing.
 */
package app.zalvozo.com.zalvozo;

import android.support.v7.widget.RecyclerView;

public class ChatRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
}
