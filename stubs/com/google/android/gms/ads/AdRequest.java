/*
 * Stand-in for the Google Mobile Ads AdRequest: the ad service is not rebuilt here. It carries
 * nothing; it exists so that the game can build a request and hand it to AdView.loadAd.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
