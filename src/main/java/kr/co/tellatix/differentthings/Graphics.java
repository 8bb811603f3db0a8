package kr.co.tellatix.differentthings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * Draws one frame at a time into the SurfaceHolder: lock() takes its canvas and unlock() posts it.
 * While the surface is not ready the holder gives no canvas, and the draw calls draw nothing.
 */
public class Graphics {
	SurfaceHolder mHolder;
	Canvas mCanvas;
	Paint mPaint;

	public Graphics(SurfaceHolder holder) {
		mHolder = holder;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public void lock() {
		mCanvas = mHolder.lockCanvas();
	}

	public void unlock() {
		if (mCanvas != null) {
			mHolder.unlockCanvasAndPost(mCanvas);
			mCanvas = null;
		}
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public void setFontSize(int size) {
		mPaint.setTextSize(size);
	}

	/**
	 * Width of str at the current font size.
	 */
	public int stringWidth(String str) {
		return (int) mPaint.measureText(str);
	}

	/**
	 * y is the baseline of the text.
	 */
	public void drawString(String str, int x, int y) {
		if (mCanvas != null) {
			mCanvas.drawText(str, x, y, mPaint);
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		if (mCanvas != null) {
			mCanvas.drawRect(x, y, x + width, y + height, mPaint);
		}
	}

	/**
	 * x and y are the bitmap's top-left corner.
	 */
	public void drawBitmap(Bitmap bitmap, int x, int y) {
		if (mCanvas != null) {
			mCanvas.drawBitmap(bitmap, x, y, null);
		}
	}

	public void drawYellowRect(Rect rect) {
		drawLineRect(rect, Color.YELLOW);
	}

	public void drawRedRect(Rect rect) {
		drawLineRect(rect, Color.RED);
	}

	void drawLineRect(Rect rect, int color) {
		if (mCanvas != null) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color);
			mCanvas.drawRect(rect, paint);
		}
	}
}
