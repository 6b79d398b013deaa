/*
 * Builds and fills rows that each show a title above a horizontally scrolling list.
 * createViewHolder makes a full-width ListRowView with its horizontal layout manager once per
 * holder, and bindViewHolder later puts a ListRow's title and adapter into it. The RowHolder type
 * links the two calls, because binding accepts only holders this presenter created.
 */
package eu.obvano.motveu.presenters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.model.ui.ListRow;
import eu.obvano.motveu.utils.BaseViewHolder;
import eu.obvano.motveu.views.ListRowView;

/**
 * Shows a ListRow as a ListRowView: the row's title, hidden when it has none, above a horizontal
 * list driven by the row's own adapter.
 */
public class ListRowPresenter implements ItemPresenter<ListRow> {

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        ListRowView view = new ListRowView(parent.getContext());
        // RecyclerView.LayoutParams is the kind a RecyclerView child needs; the row spans the
        // parent's width and takes the height of its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout manager is set once here, not on bind, so recycled rows keep it and only the
        // adapter changes per item.
        view.getRecyclerView().setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        return new RowHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, ListRow item) {
        // A holder made by another presenter fails here with a clear message instead of a
        // ClassCastException on the cast below.
        if (!(viewHolder instanceof RowHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        ListRowView view = ((RowHolder) viewHolder).view;

        view.getTitle().setText(item.getTitle());
        view.getTitle().setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);

        // Rebinding the same row keeps its adapter, so the list keeps its scroll position.
        if (view.getRecyclerView().getAdapter() != item.getAdapter()) {
            view.getRecyclerView().setAdapter(item.getAdapter());
        }
    }

    static class RowHolder extends BaseViewHolder {
        final ListRowView view;

        RowHolder(ListRowView view) {
            super(view);
            this.view = view;
        }
    }
}
