/*
 * Runs a spot-the-difference game on a SurfaceHolder in its own thread. Each pass of run() paints
 * the background, the score bar and the current scene's branch, sleeps 50 ms, and waits between
 * frames while paused. makePosition places non-overlapping items in the left half and mirrors each
 * on the right, with a different bitmap at a few marked indices. isTouchIntersects scores taps
 * against those marks. The title and game-over scenes change only through setScene, and the timed
 * scenes count frames in delayTerm. stopThread and pauseNResume set flags and notify this object's
 * monitor.
 */
package kr.co.tellatix.differentthings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GameThread extends Thread {
	Thread thread;
	/**
	 * Height in pixels of the black score bar at the bottom. makeY keeps items above it, and the
	 * play divider stops at it.
	 */
	int mMarginBottom = 40; // 밑에 마진.
	public GameThread gameThread;
	Context mContext;
	int mCurrentStage;
	private SoundPool soundPool;
    private int soundTouchCard;
    private int soundTouchCardWrong;
    private int soundStageClear;
    private int soundStageFail;	    

    int mMadeCount = 0;
    /**
     * Number of items that really got a different right-half bitmap. The play scene treats this as
     * the stage's target.
     */
    int mMadeDifCount = 0;
    /**
     * Items per stage. It grows by one on each clear while the fit test in run() passes, and it
     * bounds the indices drawn in makeRandCount.
     */
    int mCurrentStageCharacterCount = 10;
    int bestStage;
    int bestScore;
	/**
	 * Gains 5 per found difference and 8 per cleared stage. Loses 4 per wrong tap, never going
	 * below 0.
	 */
	int score = 0; // 스코어 
	
	/**
	 * Holds one of the Consts S_ codes and picks which branch run() draws.
	 */
	int scene = 0;
	boolean isThreadRun = true;
	boolean isWait = false;
	/**
	 * Set while a tap is checked and left true after a hit, so run() keeps drawing the target at
	 * touchDrawRect. A miss or makeInit clears it.
	 */
	boolean isTouched = false;
	boolean isNewRecord = false;
	String strTitle = "";
	String strStart = "Touch Start";
	String strSetting = "Setting";
	String strGameOver = "Game Over";
	String strFind = "Find ";
	String strGoMain = "go main";
	String strNewRecord = "Congratulations New Record";
	String strStageFail = " Stage Fail";
	String strStageClear = " Stage Clear";
	String strStageReady = " Stage Ready";
	String strStageStart = " Stage Start";
	String strBestScore = "Best ";
	final int initGameCharacterCount = 10;
	/**
	 * makeRandCount redraws this to 3, 4 or 5 each stage. It caps how many differences
	 * makePosition makes after the first item.
	 */
	int mGameDifCount = 3;
	/**
	 * Seconds per stage. Each wrong tap takes 1000 ms off longEndTime.
	 */
	int gamePlayTime = 18; // 18초.
	int currentGameTime = 0;
	/**
	 * Wall-clock milliseconds at which the play scene runs out of time. It is set when the ready
	 * screen ends.
	 */
	long longEndTime;
	int clearItemCount = 0; // 클리어한 갯수.
	int normalFontSize = 40;
	int itemFontSize = 60;
	
	
	/**
	 * Indexed in step with listRect. arrDifItem marks items whose right copy differs, and
	 * arrClearItem marks found ones, which are no longer drawn.
	 */
	boolean arrClearItem[] = null; 
	boolean arrDifItem[] = null;
	
	Graphics graphics;
	SurfaceHolder mHolder;
	SendMessgeHandler mHandler;
	/**
	 * Parallel lists by index. listRect holds left-half squares (the right copy sits mHalfWidth
	 * further right), listCharacters the left bitmaps, and listDifCharacters the right bitmaps.
	 */
	List<Rect> listRect;
	List<Bitmap> listCharacters;
	List<Bitmap> listDifCharacters;
	int mWidth;
    int mHeight;
    int mHalfWidth;
	Resources mResources;
	
	Bitmap target;
	final Bitmap mArrBitmap[];
	final int mGameTotalCharacterCount;
	/**
	 * Side of every item square, taken from the first bitmap's width and used for both width and
	 * height.
	 */
	final int mItemWidth; 
	final int mItemHalfWidth; 
	/**
	 * touchDrawRect is the 72-pixel square where the target marker is drawn. drawDifRect is the
	 * right-half copy of the last rect tested.
	 */
	Rect touchDrawRect;
	Rect drawDifRect;
    public GameThread(SurfaceHolder holder, Context context, SendMessgeHandler handler)  { 
		mContext = context;
		mHolder = holder;
		mHandler = handler;
		
		/*
		 * 사운드 초기화.
		 */
		initSound();
		
		/* 
		 * 객체 생성.
		 */
		listRect = new ArrayList<Rect>();
		listCharacters = new ArrayList<Bitmap>();
		listDifCharacters  = new ArrayList<Bitmap>();
		
		/*
		 * 디스플레이에 대하여 불러옴
		 */
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mWidth = dm.widthPixels; 
		mHeight = dm.heightPixels;
		mHalfWidth = mWidth / 2;
		
		// Screens wider than 800 pixels get a 50-pixel normal font. itemFontSize is 60 either way.
		if (mWidth > 800) {
			normalFontSize = 50;
			itemFontSize = 60;
		} 
		
		/*
		 * 이미지 등록.
		 */
		mResources = mContext.getResources();
		target = BitmapFactory.decodeResource(mResources, R.drawable.target);
		mArrBitmap = new Bitmap[18];
		mArrBitmap[0] = BitmapFactory.decodeResource(mResources, R.drawable.captainamerica);
		mArrBitmap[1] = BitmapFactory.decodeResource(mResources, R.drawable.captainmarvel);
		mArrBitmap[2] = BitmapFactory.decodeResource(mResources, R.drawable.chapulincolorado);
		mArrBitmap[3] = BitmapFactory.decodeResource(mResources, R.drawable.greenlantern);
		mArrBitmap[4] = BitmapFactory.decodeResource(mResources, R.drawable.hansolo);
		mArrBitmap[5] = BitmapFactory.decodeResource(mResources, R.drawable.invisiblewoman);
		mArrBitmap[6] = BitmapFactory.decodeResource(mResources, R.drawable.lukejedi);
		mArrBitmap[7] = BitmapFactory.decodeResource(mResources, R.drawable.lukepilot);
		mArrBitmap[8] = BitmapFactory.decodeResource(mResources, R.drawable.mrfantastic);
		mArrBitmap[9] = BitmapFactory.decodeResource(mResources, R.drawable.princessleia);
		mArrBitmap[10] = BitmapFactory.decodeResource(mResources, R.drawable.rebelpilot);
		mArrBitmap[11] = BitmapFactory.decodeResource(mResources, R.drawable.superman);
		mArrBitmap[12] = BitmapFactory.decodeResource(mResources, R.drawable.theatom);
		mArrBitmap[13] = BitmapFactory.decodeResource(mResources, R.drawable.thebatman);
		mArrBitmap[14] = BitmapFactory.decodeResource(mResources, R.drawable.theflash);
		mArrBitmap[15] = BitmapFactory.decodeResource(mResources, R.drawable.thehulk);
		mArrBitmap[16] = BitmapFactory.decodeResource(mResources, R.drawable.thehumantorch);
		mArrBitmap[17] = BitmapFactory.decodeResource(mResources, R.drawable.thething);
		mGameTotalCharacterCount = mArrBitmap.length;
		mItemWidth = mArrBitmap[0].getWidth();
		
		mItemHalfWidth = mItemWidth / 2;
		touchDrawRect = new Rect();
		strTitle = mContext.getResources().getString(R.string.app_title);
		
		// The saved best score and stage are loaded before the first frame so drawBestScore has
		// values.
		getBestRecord();

    }

    /**
     * 음악을 실행할 SoundPool 객체를 생성
     */
    private void initSound() { 
		// Up to 5 sounds can play at once. Each load returns the id that play() uses later.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    	soundTouchCard = soundPool.load(mContext, R.raw.wow, 1);
    	soundTouchCardWrong = soundPool.load(mContext, R.raw.chak, 1);
    	soundStageClear = soundPool.load(mContext, R.raw.success, 1);
    	soundStageFail = soundPool.load(mContext, R.raw.fail, 1);
    }
    
    /**
     * Clears the loop flag and notifies, so a loop blocked in wait() wakes and ends. notify needs
     * the monitor, hence the synchronized block.
     */
    public void stopThread() {
    	isThreadRun = false;
    	synchronized (this) {
             this.notify();
        }
    }
    
    public void runThread() {
    	isThreadRun = true;
    }
    
    /**
     * true makes the loop wait after the current frame. false plus the notify lets a waiting loop
     * continue.
     */
    public void pauseNResume(boolean isPause) {
    	isWait = isPause;
    	synchronized (this) {
            this.notify();
       }
    }

    /**
     * 씬 체인지
     */
	public void setScene(int arg) {
		scene = arg;
	}
	/**
	 * 현재 씬
	 */
	public int getScene() {
		return scene;
	}
	
	public void setScore(int arg) {
		score = arg;
	}
	
	public int getInitGameCharacterCount() {
		return initGameCharacterCount;
	}
	
	public void setCurrentStage(int arg) {
		mCurrentStage = arg;
	}
	
	public void setCurrentStageCharacterCount(int arg) {
		mCurrentStageCharacterCount = arg;
	}
	
	public int getGameTotalCharacterCount() {
		return mGameTotalCharacterCount;
	}
	
	
	/**
	 * 터치했을 때 체크하는 로직
	 */
	public boolean isTouchIntersects(int touchX, int touchY) {
		boolean isItemTouch = false;
		isTouched = true;
		
		// The marker square is 72 pixels wide, but hits are tested with a smaller 50-pixel square
		// around the same point.
		touchDrawRect.set(touchX - 36, touchY - 36, touchX + 36, touchY + 36);
		Rect tempRect = new Rect(touchX - 25, touchY - 25, touchX + 25, touchY + 25);
		// Each item is tested at its left rect and at its right-half copy. The loop stops at the
		// first hit on an already found item or on a different item. A hit on a plain item only
		// sets isItemTouch and lets later overlapping items still match.
		for (int i = 0 ; i < listRect.size() ; i++) {
			int left = listRect.get(i).left + mHalfWidth;
			int top = listRect.get(i).top;
			int right = listRect.get(i).right + mHalfWidth;
			int bottom = listRect.get(i).bottom;
			
			drawDifRect = new Rect(left, top, right, bottom);
			if (Rect.intersects(tempRect, listRect.get(i)) || Rect.intersects(tempRect, drawDifRect)) {
				if (arrClearItem[i]) {
					return true;
				}
				isItemTouch = true;
				if (arrDifItem[i]) {
					clearItemCount++;
					arrClearItem[i] = true;
					score += 5;
					
					soundPool.play(soundTouchCard, 1, 1, 0, 0, 1);
					return true;
				}
			} 
		}
		
		// A tap on a plain item costs 4 points, floored at 0 (score 3 becomes 0), plus one second
		// of play time. A tap on empty space costs nothing.
		if (isItemTouch) {
			score -= 4;
			if (score < 0) {
				score = 0;
			}
			longEndTime -= 1000;
			soundPool.play(soundTouchCardWrong, 1, 1, 0, 0, 1);
		}
		isTouched = false;
		return false;
	}

	/**
	 * 게임 초기화
	 * @param stageItemCount
	 */
	void makeInit(int stageItemCount) {
		// Resets all per-stage state. The arrays are sized to the stage's item count so their
		// indices line up with the lists filled afterwards.
		isTouched = false;
		arrClearItem = null;
		arrDifItem = null;
		arrClearItem = new boolean[stageItemCount];
		arrDifItem = new boolean[stageItemCount];
		listRect.clear();
		listCharacters.clear();
		listDifCharacters.clear();
		clearItemCount = 0;
		mMadeDifCount = 0;
		mMadeCount = 0;
	}
	
	/**
	 * 포지션을 만들어줌 
	 * @param stageItemCount
	 */
	void makePosition(int stageItemCount) {
		
		makeInit(stageItemCount);
		// Draws the indices that get a different right-half bitmap. They are only matched against
		// i below.
		int[] madeLotto = makeRandCount();
		for (int i = 0 ; i < stageItemCount ; i++) {
			 int x = makeX();
			 int y = makeY();
			 // The first item has nothing to overlap, so it is placed without a retry loop.
			 if (i == 0) {
				 listRect.add(new Rect(x, y, x + mItemWidth, y + mItemWidth));
				 // Left bitmaps are picked at random from all 18, so repeats within a stage are
				 // possible.
				 listCharacters.add(mArrBitmap[rand(mArrBitmap.length)]);
				 
				 for (int t = 0; t < madeLotto.length; t++) {
					if (i == madeLotto[t]) {
						arrDifItem[i] = true;
						mMadeCount++;
						break;
					}
				 }
				 
				 if (arrDifItem[i]) {
					listDifCharacters.add(getDifColor(listCharacters.get(i)));
					mMadeDifCount++;
				 } else {
					 listDifCharacters.add(listCharacters.get(i));
				 }
				 
			} else {
				boolean isOk = true;
				Rect tempRect = new Rect(x, y, x + mItemWidth, y + mItemWidth);
				// Redraws random spots until one overlaps no placed rect. Rect.intersect changes
				// tempRect only when it returns true, and that rect is then replaced, so the
				// stored rect keeps its full size.
				while(isOk) {
					for (int j=0 ; j < listRect.size() ; j++) {
						if (tempRect.intersect(listRect.get(j))) {
							x = makeX();
							y = makeY();
							tempRect = new Rect(x, y, x + mItemWidth, y + mItemWidth);
							break;
						}
						if (j == listRect.size()-1) {
							isOk = false;
						}
					}
				}
				
				listRect.add(tempRect);
				
				mMadeCount++;
				
				listCharacters.add(mArrBitmap[rand(mArrBitmap.length)]);
				// 만들어진 다른 개수가 있는 상태라면?
				if (mMadeDifCount < mGameDifCount) {
					// 다른 색을 주자.
					for (int t=0 ; t < madeLotto.length ; t++) {
						if (i == madeLotto[t]) {
							arrDifItem[i] = true;
							break;
						}
					}

					if (arrDifItem[i]) {
						listDifCharacters.add(getDifColor(listCharacters.get(i)));
						mMadeDifCount++;
					} else {
						listDifCharacters.add(listCharacters.get(i));
					}
					
				} else {
					listDifCharacters.add(listCharacters.get(i));
				}

			}
		}
	}
	
	/**
	 * 타이틀 포지션을 만들어줌 
	 * @param itemCount
	 */
	void makeFullPosition(int itemCount) {
		// Title layout: one of each bitmap, in array order, spread across the full width with the
		// same overlap retry. No index is marked as different.
		makeInit(itemCount);
		for (int i = 0 ; i < itemCount ; i++) {
			 int x = makeFullX();
			 int y = makeY();
			 if (i == 0) {
				 listRect.add(new Rect(x, y, x + mItemWidth, y +mItemWidth));
				 listCharacters.add(mArrBitmap[i]);
			} else {
				boolean isOk = true;
				Rect tempRect = new Rect(x, y, x + mItemWidth, y + mItemWidth);
				while(isOk) {
					for (int j=0 ; j < listRect.size() ; j++) {
						if (tempRect.intersect(listRect.get(j))) {
							x = makeFullX();
							y = makeY();
							tempRect = new Rect(x, y, x + mItemWidth, y + mItemWidth);
							break;
						}
						if (j == listRect.size()-1) {
							isOk = false;
						}
					}
				}
				
				listRect.add(tempRect);
				listCharacters.add(mArrBitmap[i]);
			}
		}
	}

	/**
	 * 왼쪽 절반 안에서 X를 만들어 줌.
	 */
	int makeX() {
		// Keeps the item inside the left half. With width 1080 and items 100 wide, x falls in 0 to
		// 439, so the right edge stays below 540. The item must be narrower than half the screen,
		// or nextInt gets a bound of 0 or less and throws.
		return rand(mWidth - mHalfWidth - mItemWidth);
	}
	
	/**
	 * X 전체에 그려줌.
	 */
	int makeFullX() {
		return rand(mWidth - mItemWidth);
	}
	int makeY() {
		// Keeps y plus the item height above the bottom bar.
		return rand(mHeight - (mItemWidth + mMarginBottom));			
	}

	/**
	 * 클리어한 갯수와 같은지 확인
	 * @param count
	 */
	boolean isClearCount(int count) {
		// run() passes mMadeDifCount, so this becomes true once every difference is found.
		if (count == clearItemCount) {
			return true;
		}
		
		return false;
	}
	
	public void drawScore(int score) {
		graphics.setColor(Color.WHITE);
		graphics.setFontSize(normalFontSize);
		// Centered horizontally using the measured text width.
		graphics.drawString("Score " + score, mWidth / 2 - graphics.stringWidth("Score " + score)/2, mHeight);
	}
	
	public void drawBestScore() {
		graphics.setColor(Color.WHITE);
		graphics.setFontSize(normalFontSize);
		graphics.drawString(strBestScore + bestScore + "("+ bestStage + ")", 10, mHeight);
	}
	
	public void drawGameTime(String  strTime) {
		graphics.setColor(Color.WHITE);
		graphics.setFontSize(normalFontSize);
		// Right-aligned against the screen edge.
		graphics.drawString(strTime, mWidth - graphics.stringWidth(strTime), mHeight);
	}

	public void drawYellowRect(Rect rect) {
		graphics.drawYellowRect(rect);
	}
	
	public void drawRedRect(Rect rect) {
		graphics.drawRedRect(rect);
	}
	/**
	 * Show a single character.
	 */
	public void drawSingleGameCharacter(Rect rect, Bitmap oriBitmap) {
		graphics.drawBitmap(oriBitmap, rect.left, rect.top);
	}
	
	/**
	 * Show a character on the left half and its counterpart on the right half.
	 */
	public void drawGameDubCharacter(Rect rect, Bitmap oriBitmap, Bitmap difBitmap) {
		graphics.drawBitmap(oriBitmap, rect.left, rect.top);
		graphics.drawBitmap(difBitmap, rect.left + mHalfWidth, rect.top);
	}
	
	public void drawAlien(Rect rect) {
	}
	
	/**
	 * 타겟.
	 */
	public void drawTarget(Rect rect) {
		graphics.drawBitmap(target, rect.left, rect.top);
	}

	public void drawString(String str) {
		graphics.setColor(Color.BLACK);
		graphics.setFontSize(normalFontSize);
		graphics.drawString(str, mWidth / 2 - graphics.stringWidth(str)/2, mHeight / 2);
	}

	public void getBestRecord() {
		// Records live in the private preferences file "Record". A missing record reads as stage
		// 1, score 0.
		SharedPreferences pref = mContext.getSharedPreferences("Record", Activity.MODE_PRIVATE);
	    bestStage =  pref.getInt("Stage", 1);
	  	bestScore =  pref.getInt("Score", 0);

	}
	public boolean saveNewRecord(int mCurrentStage, int score) {
		boolean result = false;
		SharedPreferences pref = mContext.getSharedPreferences("Record", Activity.MODE_PRIVATE);
		int pScore = pref.getInt("Score", 0);
		// Only a strictly higher score replaces the stored one. Stage and score are written
		// together with a synchronous commit, and the method returns whether a record was set.
		if (score > pScore) {
		  	Editor editor = pref.edit();
		  	editor.putInt("Stage", mCurrentStage);
			editor.putInt("Score", score);
		  	editor.commit();
		  	bestScore = score;
	  		bestStage = mCurrentStage;
	  		result = true;
		}
		return result;
		
	}
	
	public int rand(int num) {
		// Each call makes a new Random. num must be positive.
		Random rand = new Random();
		return rand.nextInt(num);
	}
	
	public boolean randomBoolean(){
	       int num = new Random().nextInt(2);
	        return num == 1;
	      }
	
	public Bitmap getDifColor(Bitmap oriBitmap) {
		boolean isColorOk = true;
		Bitmap nowBitmap = null;
		// Draws random bitmaps until one differs from oriBitmap by equals. This ends only because
		// the array holds more than one entry.
		while (isColorOk) {
			int num = rand(mArrBitmap.length);
			nowBitmap = mArrBitmap[num];
			if (!oriBitmap.equals(nowBitmap)) {
				isColorOk = false;
			} 
		}
		return nowBitmap;
	}
	
	/**
	 *  This method decides which items are different.
	 */
	public int[] makeRandCount() {
		// 3 to 5 indices, each uniform in 0 to mCurrentStageCharacterCount - 1. After sorting, an
		// index equal to its left neighbour is raised by one: with 10 items, [4, 4, 7] becomes [4,
		// 5, 7]. makePosition marks at most mGameDifCount items, and mMadeDifCount holds the real
		// number.
		mGameDifCount = rand(3) + 3;
		int[] lotto = new int[mGameDifCount];
        for(int j = 0; j<=mGameDifCount - 1; j++){
            lotto[j] = (int)(Math.random()*mCurrentStageCharacterCount);
        }
        
        Arrays.sort(lotto);
        for(int k = 1; k<=mGameDifCount - 1; k++){
            if(lotto[k-1]==lotto[k]){
                lotto[k] = lotto[k] + 1;
            }
        }
        
        return lotto;
	}
	
	public Block makeCharacter(Bitmap bitmap) {
		// The Block bounces within the full screen size.
		return new Block(mWidth, mHeight, bitmap);
	}
	
	public void run() {
		/**
		 *  Draw Object.
		 */
		graphics = new Graphics(mHolder);
		String strTime = "Time 00:00";
		int delayTerm = 0, i = 0;
		
		// The title screen shows all 18 bitmaps at once.
		makeFullPosition(mGameTotalCharacterCount);
		while (isThreadRun) {
			// The unlock sits in the finally block, so the canvas is released even if drawing
			// throws.
			graphics.lock();
			try {
				synchronized (mHolder) {
					graphics.setColor(Color.WHITE);
					graphics.fillRect(0, 0, mWidth, mHeight);
					
					graphics.setColor(Color.BLACK);
					graphics.fillRect(0, mHeight - mMarginBottom, mWidth, mMarginBottom);
					
					drawScore(score);
					drawBestScore();
					drawGameTime(strTime);
					
					if( scene == Consts.S_TITLE) {
						for (i = 0; i < listRect.size(); i++) {
							drawSingleGameCharacter(listRect.get(i), listCharacters.get(i));
						}
						graphics.setColor(Color.BLACK);
						graphics.setFontSize(normalFontSize + 10);
						graphics.drawString(strTitle, mWidth / 2 - graphics.stringWidth(strTitle)/2, mHeight/4);
						// delayTerm cycles from 0 to 20. "Touch Start" shows on frames 12 to 20, 9
						// of every 21, so the text blinks about once a second at the 50 ms sleep.
						if (delayTerm == 12 || delayTerm == 13 || delayTerm == 14 || delayTerm == 15 || delayTerm == 16 
								|| delayTerm == 17 || delayTerm == 18 || delayTerm == 19) {
							drawString(strStart);
							delayTerm++;
						} else {
							if (delayTerm == 20) {
								drawString(strStart);
								delayTerm = 0;
							} else {
								delayTerm++;
							}
						}
						
					} else if (scene == Consts.S_SHOWCARD) { // 스테이지 레디
						// The ready screen lasts 50 frames, about 2.5 s. The play clock then
						// starts at now plus 18 000 ms.
						if (delayTerm == 50) {
							delayTerm = 0;
							longEndTime = System.currentTimeMillis() + (gamePlayTime * 1000);
							scene = Consts.S_PLAY;
						} else {
							delayTerm++;
						}
						
						graphics.setColor(Color.BLACK);
						graphics.drawString(mCurrentStage + strStageReady, mWidth / 2 - graphics.stringWidth(strStageReady)/2, mHeight/2);
						
						if (gamePlayTime < 10) {
							// Pads single digits, so 9 seconds reads "00:09".
							strTime = "Time 00:0" + gamePlayTime;
						} else {
							strTime = "Time 00:" + gamePlayTime;
						}
						
					} else if (scene == Consts.S_PLAY) {
						// The cast applies to the millisecond difference before the division. 17
						// 999 ms left gives 17, and -500 ms gives 0, which counts as out of time.
						currentGameTime = (int)(longEndTime - System.currentTimeMillis()) / 1000;
						graphics.setColor(Color.BLACK);
						// Two 2-pixel black bars mark the divide between the halves.
						graphics.fillRect(mHalfWidth - 2, 0, 2, mHeight - mMarginBottom);
						graphics.fillRect(mHalfWidth + 1, 0, 2, mHeight - mMarginBottom);
						
						if (currentGameTime <= 0) {
							strTime = "Time 00:00";
							// When time runs out with every difference found, nothing happens
							// here. The clear check below moves on to the clear scene.
							if (clearItemCount < mMadeDifCount) {
								mHandler.sendEmptyMessage(Consts.SEND_THREAD_INFOMATION);
								delayTerm = 0;
								scene = Consts.S_STAGEFAIL;
								soundPool.play(soundStageFail, 1, 1, 0, 0, 1);
							} 
						} else {
							// The text updates only below gamePlayTime, so the first second keeps
							// the full time set on the ready screen.
							if (currentGameTime < gamePlayTime) {
								if (currentGameTime < 10) {
									strTime = "Time 00:0" + currentGameTime;
								} else {
									strTime = "Time 00:" + currentGameTime;
								}
							}
						}
						drawGameTime(strTime);
						
						// Found items disappear from both halves.
						for (i = 0; i < listRect.size(); i++) {
							if (!arrClearItem[i]) {
								drawGameDubCharacter(listRect.get(i), listCharacters.get(i), listDifCharacters.get(i));
							}
						}
							
						// "Find N" shows for the first 30 play frames, about 1.5 s. Past 10 000
						// frames the counter wraps to 0, which shows the text again.
						if (delayTerm < 30) {
							graphics.setColor(Color.BLACK);
							graphics.setFontSize(normalFontSize + 15);
							graphics.drawString(strFind + mMadeDifCount, mWidth / 2 - graphics.stringWidth(strFind)/2, mHeight / 2);
						} else {
							if (delayTerm > 10000 ) {
								delayTerm = 0;	
							}
						}
						
						delayTerm++;
						
						if (isTouched) {
							drawTarget(touchDrawRect);
						}
						
						// The next stage gets one more item while one fits. Its layout is built now,
						// before the ready screen.
						if (isClearCount(mMadeDifCount)) {
							delayTerm = 0;
							scene = Consts.S_STAGECLEAR;
							score += 8;
							soundPool.play(soundStageClear, 1, 1, 0, 0, 1);
							// Grows only while the new item surely finds a free spot in the left half:
							// each placed item rules out at most (2 * mItemWidth - 1)^2 positions.
							if (mCurrentStageCharacterCount * (2 * mItemWidth - 1) * (2 * mItemWidth - 1)
									< (mWidth - mHalfWidth - mItemWidth) * (mHeight - (mItemWidth + mMarginBottom))) {
								mCurrentStageCharacterCount++;
							}
							makePosition(mCurrentStageCharacterCount);
						}
						
					} else if (scene == Consts.S_STAGECLEAR) { // 스테이지 클리어 표시
						drawString(mCurrentStage + strStageClear);
						// After 50 frames the stage number rises and the ready screen shows the
						// layout already built.
						if (delayTerm == 50) {
							delayTerm = 0;
							mCurrentStage++;
							scene = Consts.S_SHOWCARD;
						} else {
							delayTerm++;
						}
					} else if (scene == Consts.S_STAGEFAIL) { // 스테이지 실패 표시
						drawString(mCurrentStage + strStageFail);
						// After 50 frames the record is saved, and isNewRecord keeps whether the
						// score beat the stored best.
						if (delayTerm == 50) {
							delayTerm = 0;
							isNewRecord = saveNewRecord(mCurrentStage, score);
							scene = Consts.S_GAMEOVER;
						} else {
							delayTerm++;
						}
					} else if (scene == Consts.S_GAMEOVER) {
						graphics.setColor(Color.rgb(40, 40, 125));
						graphics.setFontSize(normalFontSize + 10);
						graphics.drawString(strGameOver, mWidth / 2 - graphics.stringWidth(strGameOver)/2, mHeight/4);
						// The "go main" text blinks on frames 8 to 20 of each 21-frame cycle. This
						// scene has no exit of its own.
						if (delayTerm == 8 || delayTerm == 9 || delayTerm == 10 || delayTerm == 11 || delayTerm == 12 
								|| delayTerm == 13 || delayTerm == 14 || delayTerm == 15 || delayTerm == 16 || delayTerm == 17 
								|| delayTerm == 18 || delayTerm == 19) {
							drawString(strGoMain);
							delayTerm++;
						} else {
							if (delayTerm == 20) {
								drawString(strGoMain);
								delayTerm = 0;
							} else {
								delayTerm++;
							}
						}
						
					}		
					try {
			             // The sleep happens while the canvas is locked, so each frame takes about
			             // 50 ms plus drawing time.
			             sleep(50);
			         } catch (Exception e) {
			             
			         }
				}
			} finally {
				if (graphics != null) {
					graphics.unlock();
				}
			}
			
			// The pause check comes after the canvas is released, between frames. A stop asked for
			// while the frame was drawn has spent its notify, so the loop does not wait then.
			synchronized (this) {
				if (isWait && isThreadRun) {
					try {
				          // pauseNResume or stopThread wakes this wait. The while condition then
				          // decides between drawing again and exiting.
				          wait();
				    } catch (Exception e) {
				    }
				}
			}
		}
		// A stopped thread is never started again, so its sounds are released with it.
		soundPool.release();
	}
}
