package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdView: only used as a field type, no ad is ever shown.
 */
public class AdView {
}
