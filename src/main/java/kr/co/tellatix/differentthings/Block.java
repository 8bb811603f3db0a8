/*
 * Moves a bitmap around a view of the given size and bounces it off the edges. The constructor
 * picks a random start point and a speed of 1 to 5 pixels on each axis, and each move() call
 * advances one step.
 */
package kr.co.tellatix.differentthings;

import android.graphics.Bitmap;

import java.util.Random;

public class Block {
	int chaX;
	int chaY;
	int chaCenterX;
	int chaCenterY;
	Bitmap mBitmap;
	
	int tranX;
	int tranY;
	
	int viewWidth;
	int viewHeight;
	
	public Block(int w, int h, Bitmap pic) {
		super();
		viewWidth = w;
		viewHeight = h;
		mBitmap = pic;
		
		Random rnd = new Random();
		chaX = rnd.nextInt(viewWidth);
		chaY = rnd.nextInt(viewHeight);
		// The position is the bitmap's center, so half its width is the gap kept from every edge.
		// The vertical gap reuses the width.
		chaCenterX = mBitmap.getWidth() / 2;
		chaCenterY = chaCenterX;
		tranX = rnd.nextInt(5) + 1;
		tranY = rnd.nextInt(5) + 1;
	}
	
	
	public void move() {
		chaX += tranX;
		chaY += tranY;
		
		if (chaX < chaCenterX) { // 왼쪽 사각 모서리 부딪쳤을 때
			chaX = chaCenterX;
			tranX = -tranX;
		}
		if (chaX > viewWidth - chaCenterX) { // 오른쪽 사각 모서리 부딪쳤을 때
			chaX = viewWidth - chaCenterX;
			tranX = -tranX;
		}
		if (chaY < chaCenterY) { // 위쪽 사각 모서리 부딪쳤을 때
			chaY = chaCenterY;
			tranY = -tranY;
		}
		if (chaY > viewHeight - chaCenterY) { // 아래쪽 사각 모서리 부딪쳤을 때
			chaY = viewHeight - chaCenterY;
			tranY = -tranY;
		}
	}
	
	public int getX() {
		return chaX;
	}
	
	public int getY() {
		return chaY;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
}
