/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

public class AdConfig {
    private final String appId;
    private final String channel;
    private final boolean debug;
    private final int age;
    private final int gender;
    private final long activatedTime;

    private AdConfig(Builder builder) {
        appId = builder.appId;
        channel = builder.channel;
        debug = builder.debug;
        age = builder.age;
        gender = builder.gender;
        activatedTime = builder.activatedTime;
    }

    public String getAppId() { return appId; }

    public String getChannel() { return channel; }

    public boolean isDebug() { return debug; }

    public int getAge() { return age; }

    public int getGender() { return gender; }

    public long getActivatedTime() { return activatedTime; }

    public static class Builder {
        private String appId;
        private String channel;
        private boolean debug;
        private int age;
        private int gender;
        private long activatedTime;

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setChannel(String channel) { this.channel = channel; return this; }

        public Builder setDebug(boolean debug) { this.debug = debug; return this; }

        public Builder setAge(int age) { this.age = age; return this; }

        public Builder setGender(int gender) { this.gender = gender; return this; }

        public Builder setActivatedTime(long activatedTime) { this.activatedTime = activatedTime; return this; }

        public AdConfig build() { return new AdConfig(this); }
    }
}
