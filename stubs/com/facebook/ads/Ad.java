/*
 * Stand-in for the ad SDK's Ad type: the ad service is not part of this project and is not
 * rebuilt. See README.md, "stubs/".
 */
package com.facebook.ads;

public interface Ad {
}
