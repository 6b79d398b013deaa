/*
 * Serializable, so it can travel in a Bundle or Intent; it holds the nested Sections, which must
 * be Serializable as well, and the live and radio section URLs.
 */
package eu.obvano.motveu.model;

import java.io.Serializable;

public class Portal implements Serializable {
    private Sections sections;
    private String liveSectionUrl;
    private String radioSectionUrl;

    public Sections getSections() {
        return sections;
    }

    public String getLiveSectionUrl() {
        return liveSectionUrl;
    }

    public String getRadioSectionUrl() {
        return radioSectionUrl;
    }

    public static class Sections implements Serializable {
        private boolean radio;

        public boolean hasRadio() {
            return radio;
        }
    }
}
