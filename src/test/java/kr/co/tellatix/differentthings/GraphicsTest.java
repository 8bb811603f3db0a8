/*
 * Runs the real GameThread on its own thread with a FrameHolder as its surface, under
 * Robolectric's native graphics so pixels are really drawn. Tests then check colours at chosen
 * pixels and the texts of the last posted frame. start() waits for two posted frames, and tearDown
 * stops and joins the thread so no loop outlives its test.
 */
package kr.co.tellatix.differentthings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * What a player sees: frames of the real GameThread, drawn through Graphics into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	Context context;
	FrameHolder holder;
	GameThread game;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		holder = new FrameHolder(dm.widthPixels, dm.heightPixels);
	}

	@After
	public void tearDown() throws InterruptedException {
		game.stopThread();
		game.join(5000);
	}

	void start() {
		game = new GameThread(holder, context, null);
		game.start();
		// Waits until two frames are posted, so holder.frame and holder.texts are set.
		holder.awaitFrames(2);
	}

	@Test
	public void framesShowFieldBottomBarSplitAndTarget() {
		start();
		Bitmap frame = holder.frame;
		// This is the last row of the play field, just above the bottom margin.
		int fieldBottom = game.mHeight - game.mMarginBottom - 1;
		int x = 0;
		// Steps right past any item covering that row, so the checked pixel shows the field
		// itself.
		while (x < game.mWidth && containsAny(x, fieldBottom)) {
			x++;
		}
		assertEquals(Color.WHITE, frame.getPixel(x, fieldBottom));
		// This pixel is near the bottom-left corner, inside the black bottom bar.
		assertEquals(Color.BLACK, frame.getPixel(2, game.mHeight - 2));
		// On the title screen no black split line runs just left of the centre.
		assertNotEquals(Color.BLACK, frame.getPixel(game.mHalfWidth - 1, 5));

		// Into play, as a tap and the ready screen would bring it.
		game.setScene(Consts.S_SHOWCARD);
		game.makePosition(game.getInitGameCharacterCount());
		game.longEndTime = System.currentTimeMillis() + 18000;
		game.setScene(Consts.S_PLAY);
		holder.awaitFrames(2);
		frame = holder.frame;
		// In play a black split line runs down that column from the top to the field's bottom.
		assertEquals(Color.BLACK, frame.getPixel(game.mHalfWidth - 1, 5));
		assertEquals(Color.BLACK, frame.getPixel(game.mHalfWidth - 1, fieldBottom));

		Rect item = game.listRect.get(MainActivityTest.firstItem(game, true));
		// A pixel on the bottom of the target ring, which is 72 px wide around the touch.
		int ringX = item.centerX() - 1;
		int ringY = item.centerY() + 34;
		// No red is there before the touch. After a touch on the differing item and two more
		// frames, the ring is red at that pixel.
		assertNotEquals(Color.RED, frame.getPixel(ringX, ringY));
		assertTrue(game.isTouchIntersects(item.centerX(), item.centerY()));
		holder.awaitFrames(2);
		assertEquals(Color.RED, holder.frame.getPixel(ringX, ringY));
	}

	/**
	 * Returns true if any item's rectangle holds the point. Rect.contains includes the left and
	 * top edges but not the right and bottom ones.
	 */
	boolean containsAny(int x, int y) {
		for (Rect rect : game.listRect) {
			if (rect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bottomBarShowsTheSavedRecord() {
		// The record is stored before start, so the bar reads it as "Best score(stage)".
		context.getSharedPreferences("Record", Context.MODE_PRIVATE).edit()
				.putInt("Stage", 3).putInt("Score", 42).commit();
		start();
		assertTrue(holder.texts.contains("Best 42(3)"));
	}
}
