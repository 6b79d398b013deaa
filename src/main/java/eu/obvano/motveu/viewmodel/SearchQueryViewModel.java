/*
 * Keeps one search string in a ViewModel so it survives configuration changes, and callers set and
 * read it directly.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Holds the search query across configuration changes. It is null until set.
 */
public class SearchQueryViewModel extends ViewModel {
    private String query;
    
    public SearchQueryViewModel() {
        super();
    }
    
    public void setQuery(String query) {
        this.query = query;
    }
    
    public String getQuery() {
        return query;
    }
}
