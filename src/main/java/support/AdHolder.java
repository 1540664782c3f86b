/*
 * Mutable slot for the banner view; it stays null until something assigns it.
 */
package support;

import ads.BannerAdView;

/**
 * Holds the banner once MainActivity has created it.
 */
public final class AdHolder {

    public BannerAdView adView;
}
