/*
 * Stand-in for the ad SDK's AdError: the error that the InterstitialAd stand-in reports, since it
 * never loads an ad. See README.md, "stubs/".
 */
package com.facebook.ads;

public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
