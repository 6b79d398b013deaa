/*
 * A Serializable flag telling whether the recommendation engine is enabled.
 */
package eu.obvano.motveu.model;

import java.io.Serializable;

public class Vendor implements Serializable {
    private boolean recommendationEngineEnabled;

    public boolean isRecommendationEngineEnabled() {
        return recommendationEngineEnabled;
    }
}
