/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

/** Only the app id decides anything here; the other settings are taken and not used. */
public class AdConfig {
    private final String appId;

    private AdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() { return appId; }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setChannel(String channel) { return this; }

        public Builder setDebug(boolean debug) { return this; }

        public Builder setAge(int age) { return this; }

        public Builder setGender(int gender) { return this; }

        public Builder setActivatedTime(long activatedTime) { return this; }

        public AdConfig build() { return new AdConfig(appId); }
    }
}
