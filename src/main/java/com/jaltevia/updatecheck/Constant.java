/*
 * Shared static values: a Google Play details URL prefix that callers complete by appending a
 * package name, ad unit identifiers, preference keys read to check whether ad kinds are opened,
 * and durations in milliseconds.
 */
package com.jaltevia.updatecheck;

public class Constant {

    public static final String GPURL =  "https://play.google.com/store/apps/details?id=";

    //admob constant
    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_INTERTITAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String KEY_ADMOB_BANNER_OPENED = "admob_banner_opened";
    public static final String KEY_ADMOB_INTERTITAL_OPENED = "admob_intertital_opened";

    //facebook constant
    public static final String FACEBOOK_BANNER_ID = "YOUR_FACEBOOK_BANNER_ID";
    public static final String FACEBOOK_INTERTITAL_ID = "YOUR_FACEBOOK_INTERSTITIAL_ID";


    //global constant
    public final static long NUMBER_ONE_SECOND = 1000;
    /**
     * Durations are in milliseconds and are computed in int before widening; the largest, a day,
     * is 86,400,000, well inside the int range.
     */
    public final static long NUMBER_ONE_MINUTE = 60 * 1000;
    public final static long NUMBER_ONE_HOUR = 60 * 60 * 1000;
    public final static long NUMBER_ONE_DAY = 24 * 60 * 60 * 1000;
}
