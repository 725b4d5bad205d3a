package com.google.ads.mediation;

/**
 * Stand-in for the Google Ads mediation adapter base type that MediationBannerAdapter extends.
 */
public interface b_2<ADDITIONAL_PARAMETERS extends f_2, SERVER_PARAMETERS extends e_2> {
}
