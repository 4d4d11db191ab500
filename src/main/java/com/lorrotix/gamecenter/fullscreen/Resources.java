/*
 * Platform holds one registration of each interface; those it invokes run on the main thread, and
 * the result listener receives the pressed button's text and index, 0 for Close and 1 for Exit.
 */
package com.lorrotix.gamecenter.fullscreen;

/**
 * The listeners a game registers with Platform.
 */
public class Resources {

	public interface GetServerTimeListener {
		void onServerTimeRecived(long nowLong);
	}

	public interface FullScreenTaskBeginListener {
		void onFullScreenTaskBegined();
	}

	public interface GetFullScreenResultListener {
		void onFullScreenResultRecived(String resultString, int button);
	}

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}

	public interface FullScreenClickListener {
		void onFullScreenClicked();
	}

	public interface AdmobFullCloseListener {
		void onAdmobFullClosed();
	}
}
