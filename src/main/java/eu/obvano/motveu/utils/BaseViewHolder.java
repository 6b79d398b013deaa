/*
 * Base holder shared by the presenters, adding a row click that reports the adapter position.
 */
package eu.obvano.motveu.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for presenter rows. A click on the row sends the holder's raw adapter position, which can
 * be -1, to the listener.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setClickListener(PositionClickListener listener) {
        // The position is read at click time, not bind time, so moves after binding are reflected.
        // A value of -1 means the holder is no longer bound.
        itemView.setOnClickListener(v -> listener.onPositionClick(getAdapterPosition()));
    }
}
