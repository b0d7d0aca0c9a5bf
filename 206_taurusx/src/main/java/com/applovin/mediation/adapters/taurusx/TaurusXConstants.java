/*
 * Holds a single shared string constant; the private constructor stops other classes from creating
 * instances.
 */
package com.applovin.mediation.adapters.taurusx;

public final class TaurusXConstants {
    public static final String CHANNEL = "Max";
    private TaurusXConstants() {}
}
