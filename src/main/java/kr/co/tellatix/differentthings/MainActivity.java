/*
 * Lays out an ad banner and a full-width game view, and links them through a SendMessgeHandler so
 * the game can show or hide the ad. The lifecycle callbacks forward pause and resume to the game
 * view.
 */
package kr.co.tellatix.differentthings;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

	AdView adView;
	GameView gameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A translucent window format lets the surface blend with the views around it.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.main);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView = findViewById(R.id.adView);
		adView.loadAd(adRequest);
		// The ad loads now but stays hidden until the handler gets SEND_THREAD_INFOMATION.
		adView.setVisibility(View.INVISIBLE);

		// The handler is created here on the UI thread, so its ad visibility changes run on that
		// thread.
		SendMessgeHandler sHandler = new SendMessgeHandler(this, adView);

		RelativeLayout rlGame = findViewById(R.id.rl_game);
		RelativeLayout.LayoutParams paramsToGameView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		gameView = new GameView(this, sHandler);

		gameView.setLayoutParams(paramsToGameView);
		rlGame.addView(gameView);
		// Keeps the display awake while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so resumeGame is called on first start as well.
		gameView.resumeGame();
		super.onResume();
	}

	@Override
	protected void onPause() {
		gameView.pauseGame();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
