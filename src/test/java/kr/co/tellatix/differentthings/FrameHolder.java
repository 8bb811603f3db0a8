package kr.co.tellatix.differentthings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's part for a GameThread: its canvas draws each frame into a bitmap, and every
 * posted frame is kept as a copy with the texts drawn in it.
 */
class FrameHolder implements SurfaceHolder {
	final Bitmap bitmap;
	final List<String> drawn = new ArrayList<>();
	final Canvas canvas;
	volatile Bitmap frame;
	volatile List<String> texts;
	volatile int frames;

	FrameHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
				super.drawText(text, x, y, paint);
			}
		};
	}

	/** Waits, at most ten seconds, until count more frames are posted. */
	void awaitFrames(int count) {
		int until = frames + count;
		MainActivityTest.waitFor(() -> frames >= until);
	}

	@Override
	public Canvas lockCanvas() {
		drawn.clear();
		return canvas;
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		frame = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		texts = new ArrayList<>(drawn);
		frames++;
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}
