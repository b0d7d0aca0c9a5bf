/*
 * Holds the publisher id, profile id and placement id that every PubMatic ad object is built from,
 * read from MAX's placement id and custom parameters.
 */
package com.applovin.mediation.openwrap;

import android.os.Bundle;

public class PlacementParams {
        public final String publisherId;
        public final int profileId;
        public final String placementId;

        /**
         * Only profile_id decides validity: a bundle with profile_id 5 and publisher_id "p" gives
         * ("p", 5, placementId), while a null bundle or one without profile_id gives null;
         * publisher_id may still be null.
         */
        public static PlacementParams fromBundle(String placementId, Bundle bundle) {
            Integer profileId = null;
            String pubId = null;

            if (bundle != null) {
                pubId = bundle.getString("publisher_id");
                if (bundle.containsKey("profile_id")) {
                    // Bundle.getInt returns 0 when the stored value is not an int, so such a
                    // profile still counts as present.
                    profileId = bundle.getInt("profile_id");
                }
            }

            if (profileId != null) {
                return new PlacementParams(pubId, profileId, placementId);
            }

            return null;
        }

        public PlacementParams(String publisherId, int profileId, String placementId) {
            this.publisherId = publisherId;
            this.profileId = profileId;
            this.placementId = placementId;
        }
    }
