/*
 * Callback for a row click that reports the row's adapter position.
 */
package eu.obvano.motveu.utils;

/**
 * Receives the adapter position of a clicked row. The position can be -1 for a detached holder.
 */
public interface PositionClickListener {

    void onPositionClick(int position);
}
