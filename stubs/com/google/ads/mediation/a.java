package com.google.ads.mediation;

/**
 * Stand-in for the Google Ads mediation ad request type.
 */
public class a {
}
