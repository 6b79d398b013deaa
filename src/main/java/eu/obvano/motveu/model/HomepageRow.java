/*
 * A homepage row with an int type, a title and a list of Recommendation items, all read-only here.
 */
package eu.obvano.motveu.model;

import java.util.List;

public class HomepageRow {
    private int type;
    private String title;
    private List<Recommendation> items;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<Recommendation> getItems() {
        return items;
    }
}
