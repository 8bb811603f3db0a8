package kr.co.tellatix.differentthings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Created on the UI thread, so AdView changes run there. SEND_THREAD_INFOMATION shows the ad,
 * SEND_THREAD_STOP_MESSAGE hides it, and other values are ignored.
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
		case Consts.SEND_THREAD_INFOMATION:
			mAdView.setVisibility(View.VISIBLE);
			mAdView.bringToFront();
			mAdView.invalidate();
			break;
		case Consts.SEND_THREAD_STOP_MESSAGE:
			mAdView.setVisibility(View.INVISIBLE);
			break;
		}

	}
}
