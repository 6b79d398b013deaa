/*
 * Generic RecyclerView adapter that hands holder creation and binding to one ItemPresenter and
 * turns row clicks into item selections. Every holder gets the same itemClickHandler, which maps
 * the clicked position back to the current items list and passes that item to the selection
 * listener. setItems stores the given list reference and redraws every row.
 */
package eu.obvano.motveu.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.presenters.ItemPresenter;
import eu.obvano.motveu.utils.BaseViewHolder;
import eu.obvano.motveu.utils.ItemSelectionListener;
import eu.obvano.motveu.utils.PositionClickListener;

import java.util.ArrayList;
import java.util.List;

public class PresenterListAdapter<O> extends RecyclerView.Adapter {

    private ItemSelectionListener<O> listener;

    private final ItemPresenter<O> presenter;
    private List<O> items;

    public PresenterListAdapter(ItemPresenter<O> presenter) {
        this.presenter = presenter;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = presenter.createViewHolder(viewGroup);
        viewHolder.setClickListener(itemClickHandler);
        return viewHolder;
    }

    public void setItems(List<O> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        presenter.bindViewHolder((BaseViewHolder) viewHolder, items.get(position));
    }

    public void setOnItemClickListener(ItemSelectionListener<O> listener) {
        this.listener = listener;
    }

    public List<O> getItems() {
        return items;
    }

    private final PositionClickListener itemClickHandler = (position) -> {
        // Ignores clicks that arrive before a listener is set and positions outside the current
        // list, such as -1 or an index from a list that has since been replaced.
        if (listener != null && position >= 0 && position < items.size()) {
            listener.onItemSelected(items.get(position));
        }
    };
}
