/*
 * Callback that hands the item of a clicked row to whoever handles the selection.
 */
package eu.obvano.motveu.utils;

/**
 * Receives the item of a clicked list row.
 */
public interface ItemSelectionListener<O> {

    void onItemSelected(O item);
}
