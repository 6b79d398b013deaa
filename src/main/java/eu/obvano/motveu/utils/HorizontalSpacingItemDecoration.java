/*
 * Spaces the items of a horizontal RecyclerView with a fixed left offset.
 */
package eu.obvano.motveu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space in pixels before every item of a horizontal row except the first.
 */
public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalSpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, and neither does a removed view whose position is -1. Only the
        // left edge is set, so the other offsets stay as passed in.
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? space : 0;
    }
}
