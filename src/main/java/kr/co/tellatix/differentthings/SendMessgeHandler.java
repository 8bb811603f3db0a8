package kr.co.tellatix.differentthings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Created on the UI thread, so AdView changes run there. 0 shows the ad, 1 hides it, and other
 * values are ignored.
 */
class SendMessgeHandler extends Handler {
	Context mContext;
	AdView mAdView;

	SendMessgeHandler(Context context, AdView adView){
		super();
		mContext=context;
		mAdView=adView;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what){
		case 0:
			mAdView.setVisibility(View.VISIBLE);
			mAdView.bringToFront();
			mAdView.invalidate();
			break;
		case 1:
			mAdView.setVisibility(View.INVISIBLE);
			break;
		}

	}
}
