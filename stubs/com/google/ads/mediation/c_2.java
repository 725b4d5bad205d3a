package com.google.ads.mediation;

/**
 * Stand-in for the Google Ads mediation banner listener type.
 */
public interface c_2 {
}
