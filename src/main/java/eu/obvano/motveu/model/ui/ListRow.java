/*
 * A list row pairing an int id and an optional title with a PresenterListAdapter; the two-argument
 * constructor leaves the title null.
 */
package eu.obvano.motveu.model.ui;

import eu.obvano.motveu.adapters.PresenterListAdapter;

public class ListRow<T> {
    private int id;
    private String title;
    private PresenterListAdapter<T> adapter;

    public ListRow(int id, PresenterListAdapter<T> adapter) {
        this(id, null, adapter);
    }

    public ListRow(int id, String title, PresenterListAdapter<T> adapter) {
        this.id = id;
        this.title = title;
        this.adapter = adapter;
    }

    public String getTitle() {
        return title;
    }

    public PresenterListAdapter<T> getAdapter() {
        return adapter;
    }
}
