/*
 * Tests GameThread's own methods on an instance that is never started and has no holder. Each test
 * drives layouts, touches and records by calling them directly and reading fields. Robolectric's
 * application context gives it the stored preferences where records live.
 */
package kr.co.tellatix.differentthings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * GameThread's rules for layouts, touches and records. The thread is not started.
 */
@RunWith(RobolectricTestRunner.class)
public class GameThreadTest {
	Context context;
	GameThread game;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		game = new GameThread(null, context, null);
	}

	/**
	 * Fails if any two rectangles overlap, checking each unordered pair once since j starts past
	 * i. Rect.intersects treats edges that only touch as apart.
	 */
	static void assertApart(List<Rect> rects) {
		for (int i = 0; i < rects.size(); i++) {
			for (int j = i + 1; j < rects.size(); j++) {
				assertFalse(Rect.intersects(rects.get(i), rects.get(j)));
			}
		}
	}

	@Test
	public void layoutsKeepItemsApartAndDifferingCopiesShowAnotherImage() {
		game.setCurrentStageCharacterCount(12);
		game.makePosition(12);
		assertEquals(12, game.listRect.size());
		assertApart(game.listRect);
		for (int i = 0; i < 12; i++) {
			Rect rect = game.listRect.get(i);
			// Every item must stay in the left half and above the bottom margin.
			assertTrue(rect.right <= game.mHalfWidth && rect.bottom <= game.mHeight - game.mMarginBottom);
			// A differing item shows a different image object from its copy, while a matching item
			// shows the very same object.
			if (game.arrDifItem[i]) {
				assertNotSame(game.listCharacters.get(i), game.listDifCharacters.get(i));
			} else {
				assertSame(game.listCharacters.get(i), game.listDifCharacters.get(i));
			}
		}

		// The full layout holds 18 items and must keep them apart as well.
		game.makeFullPosition(game.getGameTotalCharacterCount());
		assertEquals(18, game.listRect.size());
		assertApart(game.listRect);
	}

	/** A matching item at (0,0) and a differing one 8 px to its right. */
	void twoItems(int score) {
		game.makeInit(2);
		// The rectangles are added after makeInit: item 0 spans x 0..32, item 1 spans x 40..72,
		// and both span y 0..32.
		game.listRect.add(new Rect(0, 0, 32, 32));
		game.listRect.add(new Rect(40, 0, 72, 32));
		game.arrDifItem[1] = true;
		game.setScore(score);
		// A fixed end time lets a charge show up as an exact drop from 50000 to 49000.
		game.longEndTime = 50000;
	}

	@Test
	public void touchOnADifferenceCountsWhenItsSquareAlsoMeetsAMatch() {
		twoItems(10);
		// (56,16) is item 1's centre, and the square around it also reaches item 0, which ends at
		// x 32. The difference still wins, so the score goes from 10 to 15.
		assertTrue(game.isTouchIntersects(56, 16));
		assertEquals(15, game.score);
		assertTrue(game.arrClearItem[1]);

		// The cleared item changes nothing, though the square meets the matching one too.
		assertTrue(game.isTouchIntersects(56, 16));
		assertEquals(15, game.score);
		assertEquals(1, game.clearItemCount);
		assertEquals(50000, game.longEndTime);
	}

	@Test
	public void emptySpaceCostsNothingAndAWrongTouchStopsAtZero() {
		twoItems(2);
		assertFalse(game.isTouchIntersects(200, 200));
		assertEquals(2, game.score);
		assertEquals(50000, game.longEndTime);

		// (5,16) lies only on the matching item. The score falls from 2 to 0, not below, and 1000
		// ms comes off the end time.
		assertFalse(game.isTouchIntersects(5, 16));
		assertEquals(0, game.score);
		assertEquals(49000, game.longEndTime);
	}

	@Test
	public void recordKeepsOnlyAStrictlyHigherScore() {
		// saveNewRecord takes stage then score and returns true only for a score above the saved
		// best. 20 is stored, then a tie at 20 and a lower 10 are refused.
		assertTrue(game.saveNewRecord(2, 20));
		assertFalse(game.saveNewRecord(5, 20));
		assertFalse(game.saveNewRecord(6, 10));

		// A fresh instance reads the record back, so the stage of the first save, 2, remains.
		GameThread again = new GameThread(null, context, null);
		assertEquals(20, again.bestScore);
		assertEquals(2, again.bestStage);
	}
}
