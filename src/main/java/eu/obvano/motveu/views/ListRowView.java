/*
 * A vertical LinearLayout that inflates its title and RecyclerView from a layout resource and
 * exposes both to the owner, which fills the title and configures the list.
 */
package eu.obvano.motveu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pk.beesports.beesports.R;

/**
 * A titled row: a title above a list. The owner sets the list's adapter and layout manager.
 */
public class ListRowView extends LinearLayout {

    private final TextView title;
    private final RecyclerView recyclerView;

    public ListRowView(Context context) {
        this(context, null);
    }

    public ListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating into this view attaches the children to it, so the lookups below must come
        // after this call.
        inflate(context, R.layout.view_list_row, this);
        title = findViewById(R.id.list_row_title);
        recyclerView = findViewById(R.id.list_row_recycler_view);
    }

    public TextView getTitle() {
        return title;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
