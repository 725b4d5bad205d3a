package com.google.ads.mediation;

/**
 * Stand-in for the Google Ads mediation additional-parameters type.
 */
public interface f_2 {
}
