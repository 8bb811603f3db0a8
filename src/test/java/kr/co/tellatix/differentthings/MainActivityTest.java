/*
 * Plays the game through the whole app under Robolectric. setUp creates, starts and resumes
 * MainActivity, and each test then calls surfaceCreated to start the GameView's thread and moves
 * through scenes by sending touches to the view. The game loop runs on its own thread, so waitFor
 * polls a condition for up to ten seconds instead of sleeping a fixed time. Helpers spread items
 * apart and find the first matching or differing item, so each touch hits one known item. tearDown
 * stops the game and joins its thread so no loop outlives a test.
 */
package kr.co.tellatix.differentthings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game played as the app puts it together: MainActivity, its GameView, and the real
 * GameThread that the view starts when its surface is created.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;
	GameView view;

	@Before
	public void setUp() {
		// setup() runs create, start and resume and makes the activity visible, so its layout with
		// the GameView and AdView exists.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.gameView;
	}

	@After
	public void tearDown() throws InterruptedException {
		view.stopGame();
		// The wait is bounded to 5 s, and the next test builds a fresh activity and thread.
		view.gameThread.join(5000);
	}

	/** Starts the surface as the device would and waits for the title screen. */
	GameThread startSurface() {
		view.surfaceCreated(view.getHolder());
		// Eighteen laid-out items mark that the thread has reached the title screen.
		waitFor(() -> view.gameThread.listRect.size() == 18);
		return view.gameThread;
	}

	/** Taps the title and waits out the ready screen. */
	GameThread startPlay() {
		GameThread game = startSurface();
		// A touch on the title screen brings up the ready screen, and play follows once it ends.
		touch(10, 10);
		waitFor(() -> game.getScene() == Consts.S_PLAY);
		return game;
	}

	void touch(int x, int y) {
		// Builds a down event at (x,y) with event and down times 0, and recycles it after the view
		// has handled it.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	/** Moves the stage's items 60 px apart, so that a touch on one meets no other. */
	static void spreadItems(GameThread game) {
		for (int i = 0; i < game.listRect.size(); i++) {
			// Item i goes to x 10 or 70 and y 10+60*(i/2), so item 5 lands at (70,130). A 32 px
			// item leaves a 28 px gap, and the 72 px square around a centre, e.g. x 26±36 reaching
			// 62, stays short of x 70.
			game.listRect.get(i).offsetTo(10 + i % 2 * 60, 10 + i / 2 * 60);
		}
	}

	/**
	 * Returns the index of the first item whose flag equals differing. It expects such an item to
	 * exist and otherwise runs past the array and throws.
	 */
	static int firstItem(GameThread game, boolean differing) {
		int i = 0;
		while (game.arrDifItem[i] != differing) {
			i++;
		}
		return i;
	}

	/**
	 * Polls every 10 ms and fails with "timed out" once ten seconds pass. An interrupt becomes a
	 * test failure.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void launchShowsTitleWithAllCharacters() {
		// The ad slot starts hidden, and the game view is the last, topmost child of the game
		// layout.
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		RelativeLayout game = activity.findViewById(R.id.rl_game);
		assertEquals(view, game.getChildAt(game.getChildCount() - 1));

		GameThread thread = startSurface();
		assertTrue(thread.isAlive());
		assertEquals(Consts.S_TITLE, thread.getScene());
		assertEquals(activity.getString(R.string.app_title), thread.strTitle);
	}

	@Test
	public void tapOnTitleHidesTheAdAndLaysOutStageOne() {
		GameThread game = startSurface();
		// Showing the ad and setting a score first lets the tap be seen to hide the ad and reset
		// the score.
		activity.adView.setVisibility(View.VISIBLE);
		game.setScore(9);
		touch(10, 10);
		// Runs the tasks queued on the main looper before the ad's visibility is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		assertEquals(Consts.S_SHOWCARD, game.getScene());
		assertEquals(0, game.score);
		assertEquals(1, game.mCurrentStage);
		// Stage one lays out 10 items with 3 to 5 differences planned, and mMadeDifCount must
		// equal the number of items actually flagged.
		assertEquals(10, game.listRect.size());
		assertTrue(game.mGameDifCount >= 3 && game.mGameDifCount <= 5);
		int differing = 0;
		for (boolean dif : game.arrDifItem) {
			differing += dif ? 1 : 0;
		}
		assertEquals(game.mMadeDifCount, differing);
	}

	@Test
	public void readyScreenTurnsIntoPlayWithEighteenSeconds() throws InterruptedException {
		GameThread game = startSurface();
		touch(10, 10);
		// After one second the ready screen still shows. The 18 s deadline is set only when play
		// begins, so between 17 and 18 s remain.
		Thread.sleep(1000);
		assertEquals(Consts.S_SHOWCARD, game.getScene());
		waitFor(() -> game.getScene() == Consts.S_PLAY);
		long left = game.longEndTime - System.currentTimeMillis();
		assertTrue(left > 17000 && left <= 18000);
	}

	@Test
	public void touchesInPlayScoreDifferencesAndChargeMatches() {
		GameThread game = startPlay();
		spreadItems(game);
		int dif = firstItem(game, true);
		Rect rect = game.listRect.get(dif);
		// A touch on the right half, mHalfWidth further right, counts for the same item and takes
		// the score from 0 to 5.
		touch(rect.centerX() + game.mHalfWidth, rect.centerY());
		assertEquals(5, game.score);
		assertTrue(game.arrClearItem[dif]);

		long end = game.longEndTime;
		rect = game.listRect.get(firstItem(game, false));
		// A matching item then takes 4 points, from 5 to 1, and 1000 ms off the deadline.
		touch(rect.centerX(), rect.centerY());
		assertEquals(1, game.score);
		assertEquals(end - 1000, game.longEndTime);
	}

	/** Touches every differing item of the stage and waits for the next ready screen. */
	void findEveryDifference(GameThread game) {
		spreadItems(game);
		// The flags and rectangles are taken before touching, so the loop keeps this stage's items
		// even if the game moves on during it.
		boolean[] differing = game.arrDifItem;
		List<Rect> rects = new ArrayList<>(game.listRect);
		for (int i = 0; i < differing.length; i++) {
			if (differing[i]) {
				touch(rects.get(i).centerX(), rects.get(i).centerY());
			}
		}
		// The game passes through the stage-clear scene to the next ready screen.
		waitFor(() -> game.getScene() == Consts.S_STAGECLEAR);
		waitFor(() -> game.getScene() == Consts.S_SHOWCARD);
	}

	@Test
	public void findingEveryDifferenceClearsTheStage() {
		GameThread game = startPlay();
		int found = game.mMadeDifCount;
		findEveryDifference(game);
		// Each difference scores 5 and clearing adds 8, so 4 differences give 28.
		assertEquals(5 * found + 8, game.score);
		assertEquals(2, game.mCurrentStage);
		assertEquals(11, game.listRect.size());

		// 13 items of 32 px are the most that surely find a free spot in a 160x430 px half, so
		// the stage after them keeps 13.
		waitFor(() -> game.getScene() == Consts.S_PLAY);
		game.setCurrentStageCharacterCount(13);
		findEveryDifference(game);
		// After clearing, listRect holds the next stage's layout.
		assertEquals(13, game.listRect.size());
	}

	@Test
	public void timeRunningOutFailsTheStageShowsTheAdAndSavesTheRecord() {
		GameThread game = startPlay();
		game.setScore(7);
		// A deadline of now ends the stage on the loop's next check.
		game.longEndTime = System.currentTimeMillis();
		waitFor(() -> game.getScene() == Consts.S_STAGEFAIL);
		shadowOf(Looper.getMainLooper()).idle();
		// Stage failure shows the ad once the main looper has run.
		assertEquals(View.VISIBLE, activity.adView.getVisibility());

		waitFor(() -> game.getScene() == Consts.S_GAMEOVER);
		SharedPreferences record = activity.getSharedPreferences("Record", Context.MODE_PRIVATE);
		assertEquals(7, record.getInt("Score", 0));
		// At game over the score of 7 at stage 1 has been saved as the record.
		assertEquals(1, record.getInt("Stage", 0));
	}

	@Test
	public void tapOnGameOverReturnsToTheTitle() {
		GameThread game = startSurface();
		touch(10, 10);
		// The scene jumps straight to game over, and a touch there returns to the title with its
		// 18-item layout.
		game.setScene(Consts.S_GAMEOVER);
		touch(10, 10);
		assertEquals(Consts.S_TITLE, game.getScene());
		assertEquals(18, game.listRect.size());
	}

	@Test
	public void pauseParksTheLoopAndANewSurfaceStartsANewThread() throws InterruptedException {
		GameThread first = startSurface();
		controller.pause();
		// On pause the loop parks in a wait, seen as the WAITING thread state, and resume wakes
		// it.
		waitFor(() -> first.getState() == Thread.State.WAITING);
		controller.resume();
		waitFor(() -> first.getState() != Thread.State.WAITING);

		// Leaving pauses, then destroys the surface before the loop reaches its wait.
		controller.pause();
		view.surfaceDestroyed(view.getHolder());
		// Destroying the surface ends the thread even while it is paused.
		first.join(5000);
		assertFalse(first.isAlive());
		controller.resume();
		view.surfaceCreated(view.getHolder());
		// The new surface gets a new, running thread rather than the finished one.
		assertNotSame(first, view.gameThread);
		assertTrue(view.gameThread.isAlive());
	}
}
