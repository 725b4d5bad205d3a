package d.a.a;

/**
 * Stand-in for the Google Ads ad size type named in MediationBannerAdapter.
 */
public class c_2 {
}
