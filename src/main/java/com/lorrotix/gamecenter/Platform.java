/*
 * Keeps one game activity's promo state in static fields that onCreate fills, onDestroy clears,
 * and a main-looper handler reads. The game posts the MSG_* codes to the handler from getHandler.
 * handleMessage drops every message while no activity is set; otherwise it disables the full
 * screen, opens the more-games page, places or removes the feature view, or builds or dismisses
 * the small full-screen dialog. Clicks on those views report back through the listeners the
 * setters store. onCreate also starts a background fetch of the server time, and the reply comes
 * back through the same handler to the server-time listener.
 */
package com.lorrotix.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrotix.gamecenter.cache.DGlobalPrefences;
import com.lorrotix.gamecenter.fullscreen.Resources;
import com.lorrotix.gamecenter.moregames.MoreGamesActivity;
import com.lorrotix.gamecenter.utils.DGlobalParams;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The library's side of one game activity: its lifecycle, the listeners the game registers, and
 * the promo views (a feature view and a small full screen) that the game asks for through the
 * handler.
 */
public class Platform {
	private static final String TAG = "Platform";
	/**
	 * Codes the game puts in Message.what. handleMessage matches them exactly, so any other value,
	 * such as 3 or 4, is ignored.
	 */
	public static final int MSG_DISABLE_FULLSCREEN = 1;
	public static final int MSG_MOREGAMES = 2;
	public static final int MSG_SHOW_FEATUREVIEW = 5;
	public static final int MSG_HIDE_FEATUREVIEW = 6;
	public static final int MSG_SHOW_FULLSCREEN_SMALL = 9;
	public static final int MSG_HIDE_FULLSCREEN_SMALL = 16;
	public static final int MSG_SHOW_FULLSCREEN_SMALL_EXIT = 17;
	/** The game gives feature view rects in an 800x480 design space. */
	private static final float DESIGN_WIDTH = 800f;
	private static final float DESIGN_HEIGHT = 480f;

	/**
	 * Shared by every handler and click listener. It is null before onCreate and after onDestroy,
	 * and while it is null handleMessage ignores all messages.
	 */
	private static Activity mActivity;
	private static Handler mHandler;
	/**
	 * Set by onCreate and cleared by MSG_DISABLE_FULLSCREEN. Only a later onCreate sets it back to
	 * true.
	 */
	private static boolean mFullScreenEnabled;
	private static boolean mFeatureViewEnabled;
	/**
	 * The one feature view in the content view, or null. showFeatureView reuses it rather than
	 * adding a second one.
	 */
	private static View mFeatureView;
	/**
	 * The last dialog that was built. It stays referenced after dismissal, so the showing check
	 * asks isShowing and not just whether the field is null.
	 */
	private static Dialog mFullScreenSmall;

	/**
	 * Optional callbacks into the game. Each one is checked for null before it is called.
	 */
	private static Resources.GetServerTimeListener mServerTimeListener;
	private static Resources.FullScreenTaskBeginListener mTaskBeginListener;
	private static Resources.GetFullScreenResultListener mResultListener;
	private static Resources.FullScreenCloseListener mCloseListener;
	private static Resources.FullScreenClickListener mClickListener;
	private static Resources.AdmobFullCloseListener mAdmobFullCloseListener;

	/**
	 * @param showFullScreen whether the small full screen may show
	 * @param showFeatureView whether the feature view may show
	 */
	public static void onCreate(Activity activity, boolean showFullScreen,
			boolean showFeatureView) {
		mActivity = activity;
		mFullScreenEnabled = showFullScreen;
		mFeatureViewEnabled = showFeatureView;
		// Replaces any handler that getHandler made before onCreate. An earlier handler still
		// works, because handleMessage reads only the static fields.
		mHandler = new PlatformHandler(activity.getMainLooper());
		// The instance is discarded; only its construction with this activity takes place here.
		new DGlobalPrefences(activity);
		if (DoodleMobileAnaylise.getIsFirstInitialized()) {
			DoodleMobileAnaylise.onCreate(activity);
		}
		// Runs after mHandler is set above, because requestServerTime reads mHandler on this
		// thread and hands it to the worker.
		requestServerTime();
	}

	public static void onStart() {
		Log.i(TAG, "onStart");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onStop() {
		// Guarded so that a stop after onDestroy does nothing.
		if (mActivity != null) {
			DoodleMobileAnaylise.onStop(mActivity);
		}
	}

	public static void onDestroy() {
		// Dismisses a showing dialog before the activity reference is dropped. The handler and
		// listeners are kept, and later messages are ignored because mActivity is null.
		if (mFullScreenSmall != null) {
			mFullScreenSmall.dismiss();
		}
		mFullScreenSmall = null;
		mFeatureView = null;
		mActivity = null;
	}

	public static Activity getActivity() {
		return mActivity;
	}

	public static Handler getHandler(Context context) {
		// Lets the game post before onCreate by building a handler on the context's main looper.
		// onCreate later swaps in its own handler.
		if (mHandler == null) {
			mHandler = new PlatformHandler(context.getMainLooper());
		}
		return mHandler;
	}

	public static boolean isFullScreenShowing() {
		return isFullScreenSmallShowing();
	}

	public static boolean isFullScreenSmallShowing() {
		return mFullScreenSmall != null && mFullScreenSmall.isShowing();
	}

	/**
	 * Ready means an activity is attached and the full screen has not been disabled. It does not
	 * check whether a dialog is already up.
	 */
	public static boolean isFullScreenSmallIsReady() {
		return mActivity != null && mFullScreenEnabled;
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener l) {
		mServerTimeListener = l;
	}

	public static void setFullScreenTaskBeginListener(Resources.FullScreenTaskBeginListener l) {
		mTaskBeginListener = l;
	}

	public static void setGetFullScreenResultListener(Resources.GetFullScreenResultListener l) {
		mResultListener = l;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener l) {
		mCloseListener = l;
	}

	public static void setFullScreenClickListener(Resources.FullScreenClickListener l) {
		mClickListener = l;
	}

	public static void setAdmobFullCloseListener(Resources.AdmobFullCloseListener l) {
		mAdmobFullCloseListener = l;
	}

	private static class PlatformHandler extends Handler {

		PlatformHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive before onCreate or after onDestroy, so no case below has
			// to null-check mActivity itself.
			if (mActivity == null)
				return;
			switch (msg.what) {
			case MSG_DISABLE_FULLSCREEN:
				mFullScreenEnabled = false;
				break;
			case MSG_MOREGAMES:
				startMoreGames();
				break;
			case MSG_SHOW_FEATUREVIEW:
				// msg.obj must be a non-null Rect in the 800x480 design space.
				showFeatureView((Rect) msg.obj);
				break;
			case MSG_HIDE_FEATUREVIEW:
				if (mFeatureView != null) {
					((ViewGroup) mFeatureView.getParent()).removeView(mFeatureView);
					mFeatureView = null;
				}
				break;
			case MSG_SHOW_FULLSCREEN_SMALL:
				showFullScreenSmall(false);
				break;
			case MSG_SHOW_FULLSCREEN_SMALL_EXIT:
				// msg.obj must be a Boolean. true adds the Exit button; false gives the same
				// dialog as MSG_SHOW_FULLSCREEN_SMALL.
				showFullScreenSmall((Boolean) msg.obj);
				break;
			case MSG_HIDE_FULLSCREEN_SMALL:
				if (mFullScreenSmall != null) {
					// Dismissing this way calls no listener; only the dialog's buttons notify the
					// game. The field is kept, so a later show finds it not showing and builds a
					// new dialog.
					mFullScreenSmall.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	private static void startMoreGames() {
		mActivity.startActivity(new Intent(mActivity, MoreGamesActivity.class));
	}

	private static int drawable(String name) {
		// Resolves the drawable by name in the app's own package at run time. getIdentifier
		// returns 0 when no drawable has that name.
		return mActivity.getResources().getIdentifier(name, "drawable",
				mActivity.getPackageName());
	}

	/**
	 * Places the feature view over the game at the rect, scaled from the design space to the
	 * content's size. A later rect moves the same view.
	 */
	private static void showFeatureView(Rect rect) {
		if (!mFeatureViewEnabled)
			return;
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		// Example: a content view of 1600x960 px gives sx = sy = 2, so the design rect (0, 0, 600,
		// 100) becomes 1200x200 px at margins 0, 0. Before layout the content size is 0, and the
		// view gets zero size.
		float sx = content.getWidth() / DESIGN_WIDTH;
		float sy = content.getHeight() / DESIGN_HEIGHT;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				Math.round(rect.width() * sx), Math.round(rect.height() * sy),
				Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = Math.round(rect.left * sx);
		lp.topMargin = Math.round(rect.top * sy);
		// A view that is already shown only takes the new params. Repeated shows move it rather
		// than stacking copies.
		if (mFeatureView != null) {
			mFeatureView.setLayoutParams(lp);
			return;
		}
		TextView view = new TextView(mActivity);
		view.setText("More Games");
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundResource(drawable("dm_featureview"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMoreGames();
			}
		});
		mFeatureView = view;
		// Added last, so it draws above the content's existing children.
		content.addView(view, lp);
	}

	private static void showFullScreenSmall(boolean withExit) {
		// Does nothing while the full screen is disabled, no activity is attached, or a dialog is
		// already showing. Repeated requests therefore never stack dialogs.
		if (!isFullScreenSmallIsReady() || isFullScreenSmallShowing())
			return;
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView promo = new ImageView(mActivity);
		promo.setImageResource(drawable("dm_fullscreen"));
		promo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null)
					mClickListener.onFullScreenClicked();
				startMoreGames();
			}
		});
		layout.addView(promo);
		layout.addView(fullScreenButton("Close", 0));
		if (withExit)
			layout.addView(fullScreenButton("Exit", 1));
		mFullScreenSmall = new Dialog(mActivity);
		mFullScreenSmall.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside taps cannot close it. It closes only through its buttons,
		// MSG_HIDE_FULLSCREEN_SMALL or onDestroy.
		mFullScreenSmall.setCancelable(false);
		mFullScreenSmall.setContentView(layout);
		mFullScreenSmall.show();
		// Called after show(), so the listener runs once the dialog is up.
		if (mTaskBeginListener != null)
			mTaskBeginListener.onFullScreenTaskBegined();
	}

	/**
	 * A way out of the small full screen. Index 1, Exit, also finishes the game.
	 */
	private static Button fullScreenButton(final String word, final int index) {
		Button button = new Button(mActivity);
		button.setText(word);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before dismiss and the callbacks run, so finish reaches the activity that
				// was current at the click even if a callback clears mActivity.
				Activity activity = mActivity;
				// Order: dismiss, then the result listener with the button word and index, for
				// example ("Close", 0), then the close listener, and last finish for index 1.
				mFullScreenSmall.dismiss();
				if (mResultListener != null)
					mResultListener.onFullScreenResultRecived(word, index);
				if (mCloseListener != null)
					mCloseListener.onFullSCreenClosed();
				if (index == 1)
					activity.finish();
			}
		});
		return button;
	}

	/**
	 * Asks the server for its time off the main thread; a reply reaches the listener on the main
	 * thread, and a failure is only logged.
	 */
	private static void requestServerTime() {
		// Read on the calling thread. It is the handler onCreate has just set, so the worker posts
		// to it.
		final Handler handler = mHandler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(
							DGlobalParams.SERVER_NEW_FEATUREVIEW_TIME_URL).openConnection();
					// Both timeouts are 10 s, which bounds how long the worker can block on a dead
					// server.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					StringBuilder body = new StringBuilder();
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8"))) {
						// Lines are joined without separators, which leaves a JSON body's meaning
						// unchanged because newlines there are only whitespace.
						for (String line; (line = reader.readLine()) != null;)
							body.append(line);
					}
					// Expects a JSON object whose DGlobalParams.Server_DATA field holds a long. A
					// body that is not JSON, or lacks that field, throws JSONException, which is
					// caught below.
					final long time = new JSONObject(body.toString())
							.getLong(DGlobalParams.Server_DATA);
					// Runs the callback on the main looper. The listener is read when the callback
					// is delivered, so a listener set after the request started still receives the
					// time.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mServerTimeListener != null)
								mServerTimeListener.onServerTimeRecived(time);
						}
					});
				} catch (Exception e) {
					// Any failure, whether network or parse, is only logged. The listener is not
					// called and nothing retries.
					Log.w(TAG, "server time error, " + e.getMessage());
				}
			}
		}).start();
	}
}
