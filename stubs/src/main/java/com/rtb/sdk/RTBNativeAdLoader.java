/* Stand-in for the RTB SDK: holds only the members this project calls. */
package com.rtb.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Fills with assets named after the request; its images are PNG files in the app's cache folder. */
public class RTBNativeAdLoader {
    private final Activity activity;
    private final RTBNativeAdLoadDelegate delegate;

    public RTBNativeAdLoader(Activity activity, RTBNativeAdLoadDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void load(RTBNativeAdRequestConfiguration configuration) {
        RTBRequestConfiguration.post(() -> {
            if (!configuration.fills()) {
                delegate.nativeAdDidFailToReceiveAd("No ad for placement " + configuration.getPlacementId(), "RTB");
                return;
            }
            String name = "rtb-" + configuration.getPlacementId();
            delegate.nativeAdDidReceiveAd(new RTBNativeAd(configuration, image(name + "-icon.png", 64, 64), image(name + "-image.png", 320, 180)),
                    new RTBBidInfo(configuration.getBidFloor()), "RTB");
        });
    }

    private String image(String name, int width, int height) {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.toURI().toString();
    }
}
