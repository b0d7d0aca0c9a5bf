/*
 * Describes an ad source by its network kind, placement id and ad format, and turns it, or a list
 * of bid entries, into JSON. toJson maps the two enums to fixed integer codes. buildBidArray turns
 * BidInfo lists into an array, either of TopOn entries only, with placement and floor, or of every
 * entry, adding network name and a bid type code.
 */
package com.applovin.mediation.topon.common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSourceInfo {

    /**
     * UNKNOWN and UNITY have no code in toJson, so m_platform is left out for them.
     */
    public enum AdSourceType {
        UNKNOWN, OWN, MAX, ISONSOURCE, UNITY, ADMOB, GROMORE
    }

    public enum AdType {
        NATIVE, REWARD_VIDEO, BANNER, INTERSTITIAL, SPLASH;
    }

    private AdSourceType sourceType;
    private String placementId;
    private AdType adType;

    public AdSourceInfo(AdSourceType sourceType, String placementId, AdType adType) {
        this.sourceType = sourceType;
        this.placementId = placementId;
        this.adType = adType;
    }

    /**
     * Case-insensitive substring match; a null name returns false.
     */
    public static boolean isToponNetwork(String nwName) {
        if (nwName != null) {
            String lowerNwName = nwName.toLowerCase();
            if (lowerNwName.contains("topon")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null list and an empty array when no entry qualifies; null entries are
     * skipped. bid_floor is written as a string, so 1.5 becomes "1.5". In the all-networks form,
     * bid type 1 stays 1 and any other value becomes 2. An entry that throws is logged, and the
     * loop goes on to the next one.
     */
    public static JSONArray buildBidArray(boolean onlyForTopOn, List<AdSourceInfo.BidInfo> bids) {
        if (bids != null) {
            JSONArray jsonArray = new JSONArray();
            for (AdSourceInfo.BidInfo bid : bids) {
                if (bid == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                try {
                    String nwName = bid.getNetworkName();
                    if (onlyForTopOn) {
                        if (AdSourceInfo.isToponNetwork(nwName)) {
                            json.put("pl_id", bid.getPlacementId());
                            json.put("bid_floor", String.valueOf(bid.getBidFloor()));
                            jsonArray.put(json);
                        }
                    } else {
                        json.put("pl_id", bid.getPlacementId());
                        json.put("bid_floor", String.valueOf(bid.getBidFloor()));
                        json.put("nw_name", nwName);
                        if (bid.getBidType() == 1) {
                            json.put("bid_type", 1);
                        } else {
                            json.put("bid_type", 2);
                        }
                        jsonArray.put(json);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            return jsonArray;
        }
        return null;
    }

    public static class BidInfo {
        public String networkName;
        public String placementId;
        public int bidType;
        public double bidFloor;

        public BidInfo(String networkName, String placementId, int bidType, double bidFloor) {
            this.networkName = networkName;
            this.placementId = placementId;
            this.bidType = bidType;
            this.bidFloor = bidFloor;
        }

        public String getNetworkName() {
            return networkName;
        }

        public String getPlacementId() {
            return placementId;
        }

        public int getBidType() {
            return bidType;
        }

        public double getBidFloor() {
            return bidFloor;
        }
    }

    public AdSourceType getSourceType() {
        return sourceType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * Platform codes are OWN 1, MAX 2, ISONSOURCE 3, ADMOB 4 and GROMORE 6. Formats run from
     * NATIVE 0 to SPLASH 4 in declaration order. A null enum makes its switch throw, which is
     * caught, and the partial object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            int sourceId = -1;
            switch (getSourceType()) {
                case OWN:
                    sourceId = 1;
                    break;
                case MAX:
                    sourceId = 2;
                    break;
                case ISONSOURCE:
                    sourceId = 3;
                    break;
                case ADMOB:
                    sourceId = 4;
                    break;
                case GROMORE:
                    sourceId = 6;
                    break;
                default:
                    break;
            }
            if (sourceId != -1) {
                json.put("m_platform", sourceId);
            }

            // A null placement id leaves m_pl out, because put with null removes the key.
            json.put("m_pl", getPlacementId());

            int adFormat = -1;
            switch (getAdType()) {
                case NATIVE:
                    adFormat = 0;
                    break;
                case REWARD_VIDEO:
                    adFormat = 1;
                    break;
                case BANNER:
                    adFormat = 2;
                    break;
                case INTERSTITIAL:
                    adFormat = 3;
                    break;
                case SPLASH:
                    adFormat = 4;
                    break;
                default:
                    break;
            }
            if (adFormat != -1) {
                json.put("topon_ad_format", adFormat);
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }
        return json;
    }
}
