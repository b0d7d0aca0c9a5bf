/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

/** LARGE_BANNER is 320x90 here, as in the SDK generation that has LEADERBOARD and MOBILE_LARGE_LEADERBOARD. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize LARGE_RECTANGLE = new AdSize(336, 280);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MOBILE_LARGE_LEADERBOARD = new AdSize(320, 100);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override
    public String toString() { return width + "x" + height; }
}
