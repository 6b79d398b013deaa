/*
 * Item decoration that separates the rows of a vertical list with a fixed gap.
 */
package eu.obvano.motveu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space in pixels above every row of a vertical list except the first.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1), as for a removed view, both get no gap, so the list
        // starts flush.
        outRect.top = parent.getChildAdapterPosition(view) > 0 ? space : 0;
    }
}
