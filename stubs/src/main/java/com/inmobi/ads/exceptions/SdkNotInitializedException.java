/* Stand-in for the InMobi SDK: holds only the members this project calls. */
package com.inmobi.ads.exceptions;

public class SdkNotInitializedException extends RuntimeException {
    public SdkNotInitializedException() { super("InMobi SDK is not initialized"); }
}
