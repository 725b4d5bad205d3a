package com.google.ads.mediation;

/**
 * Stand-in for the Google Ads mediation server-parameters type.
 */
public class e_2 {
}
