/*
 * Creates a row's view holder, then fills that holder with one item.
 */
package eu.obvano.motveu.presenters;

import android.view.ViewGroup;

import eu.obvano.motveu.utils.BaseViewHolder;

public interface ItemPresenter<O> {

    BaseViewHolder createViewHolder(ViewGroup parent);

    void bindViewHolder(BaseViewHolder viewHolder, O item);
}
