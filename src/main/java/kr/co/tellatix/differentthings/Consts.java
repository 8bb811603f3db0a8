/*
 * Integer codes shared by the game: messages the thread sends to its handler, and the scene states
 * that GameThread.run switches on each frame.
 */
package kr.co.tellatix.differentthings;

/**
 * 결과 상수들
 */
public class Consts {
	public static final int SEND_THREAD_INFOMATION = 0;
	public static final int SEND_THREAD_STOP_MESSAGE = 1;
	
	// 게임 씬 상태 변수
	public static final int S_TITLE = 0;
	public static final int S_PLAY = S_TITLE + 1;
	public static final int S_GAMEOVER = S_PLAY + 1;
	public static final int S_STAGECLEAR = S_GAMEOVER + 1;
	public static final int S_SHOWCARD = S_STAGECLEAR + 1;
	public static final int S_STAGEFAIL = S_SHOWCARD + 1;
	
}
