/*
 * Deprecated banner adapter contract: an implementation returns its banner view and requests a
 * banner ad from a listener, an activity, server parameters, size, request and additional
 * parameters.
 */
package com.google.ads.mediation;

import android.app.Activity;
import android.view.View;

@Deprecated
public interface MediationBannerAdapter<ADDITIONAL_PARAMETERS extends f_2, SERVER_PARAMETERS extends e_2> extends b_2<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
    View getBannerView();

    void requestBannerAd(c_2 listener, Activity activity, SERVER_PARAMETERS serverParameters, d.a.a.c_2 adSize, a adRequest, ADDITIONAL_PARAMETERS additionalParameters);
}
