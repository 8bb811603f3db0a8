/*
 * Hosts the game on a SurfaceView and hands all game work to a GameThread built from this view's
 * surface holder, context and ad handler. The surface callbacks drive that thread: it starts when
 * the surface is created and is stopped when the surface is destroyed. Pause, resume and stop
 * requests from the activity are forwarded to it. Touches are acted on only for ACTION_DOWN and
 * are dispatched on the thread's current scene.
 */
package kr.co.tellatix.differentthings;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	GameThread gameThread;
	SurfaceHolder holder;
	Thread thread;
	Context mContext;
	SendMessgeHandler mHandler;


	public GameView(Context context, SendMessgeHandler handler) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		mContext = context;
		mHandler = handler;
		gameThread = new GameThread(holder, mContext, handler);


		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The thread is started only if it is not already alive, so a second create callback
			// does not start it twice.
			if (!gameThread.isAlive()) {
				gameThread.start();
			}

		} catch (Exception e) {
			// Any exception while starting is handled by replacing the thread with a new one
			// through restartGame.
			restartGame();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopGame();
	}

	public void stopGame() {
		gameThread.stopThread();

	}

	public void pauseGame() {
		gameThread.pauseNResume(true);
	}

	public void resumeGame() {
		gameThread.pauseNResume(false);
	}

	public void restartGame() {
		gameThread.stopThread();
		gameThread = null;
		// The new thread gets the same holder, context and handler, so drawing and ad messages
		// carry on unchanged.
		gameThread = new GameThread(holder, mContext, mHandler);
		gameThread.start();
	}

	/**
	 * Left empty because the game loop runs in GameThread, not here.
	 */
	@Override
	public void run() {

	}

	public boolean onTouchEvent(MotionEvent event) {
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		int touchAction = event.getAction();
		int scene = gameThread.getScene();
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			// Hides the ad and resets score, stage and character count before the ready screen.
			if (scene == Consts.S_TITLE) {

				mHandler.sendEmptyMessage(Consts.SEND_THREAD_STOP_MESSAGE);
				gameThread.setScene(Consts.S_SHOWCARD);
				gameThread.setScore(0);
				gameThread.setCurrentStage(1);
				gameThread
						.setCurrentStageCharacterCount(gameThread.getInitGameCharacterCount());
				gameThread.makePosition(gameThread.getInitGameCharacterCount());
			} else if (scene == Consts.S_PLAY) {
				// The result of the hit test is ignored here.
				gameThread.isTouchIntersects(touchX, touchY);
			} else if (scene == Consts.S_GAMEOVER) {
				gameThread.setScene(Consts.S_TITLE);
				gameThread.makeFullPosition(gameThread.getGameTotalCharacterCount());
			}
			break;
		}

		// Returning true for every event keeps later events for the gesture coming to this view,
		// though only ACTION_DOWN is acted on.
		return true;
	}

}
