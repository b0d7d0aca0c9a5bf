/* Stand-in for the Odeeo SDK: holds only the members this project calls. */
package io.odeeo.sdk.displaybanner.listener;

public enum LoadFailReason { NoAvailableAd, AdAlreadyLoaded, LoadAlreadyInProgress, InternetConnectionOff, AuthenticationError, NotInitialized }
