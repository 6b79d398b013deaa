/*
 * Item decoration that adds the given padding only at the outer ends of a horizontal RecyclerView
 * row.
 */
package eu.obvano.motveu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads a horizontal row at both ends: the given pixels go before the first item and after the
 * last one.
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public PaddingItemDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row with a single item gets the padding on both sides, since position 0 is also the
        // last position.
        outRect.left = position == 0 ? padding : 0;
        outRect.right = position == state.getItemCount() - 1 ? padding : 0;
    }
}
