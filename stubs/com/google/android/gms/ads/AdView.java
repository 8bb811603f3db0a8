/*
 * Stand-in for the Google Mobile Ads AdView: the ad service is not rebuilt here and no registry
 * serves its library. It is a plain View, inflated from the layout, that shows its background in
 * the ad's place and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad service is reached: the slot keeps its plain background. */
	public void loadAd(AdRequest adRequest) {
	}
}
