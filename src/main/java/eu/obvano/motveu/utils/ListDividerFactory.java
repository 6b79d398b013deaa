/*
 * Gives a RecyclerView a divider decoration for a vertical list; each call returns a new
 * DividerItemDecoration bound to the given context.
 */
package eu.obvano.motveu.utils;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between the rows of a vertical list, drawn with the theme's list divider.
 */
public class ListDividerFactory {

    public static RecyclerView.ItemDecoration create(Context context) {
        return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }
}
