/* Stand-in for the PubMatic OpenWrap SDK: holds only the members this project calls. */
package com.pubmatic.sdk.video.player;

public class POBVideoPlayer {
    public enum SupportedMediaType {
        MEDIA_MP4("video/mp4"), MEDIA_3GPP("video/3gpp");

        private final String value;

        SupportedMediaType(String value) { this.value = value; }

        public static String[] getStringValues() {
            SupportedMediaType[] types = values();
            String[] result = new String[types.length];
            for (int i = 0; i < types.length; i++) result[i] = types[i].value;
            return result;
        }
    }
}
