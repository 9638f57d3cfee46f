package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for China Mobile's billing SDK, which is not rebuilt here: no purchase is ever made.
 * Each call is logged with its arguments under the tag GameInterface. Billing answers unpaid (2)
 * unless a test sets payResult; a code answered 1 is remembered as activated.
 */
public class GameInterface {
	private static final String TAG = "GameInterface";

	public static int payResult = 2;
	public static boolean musicEnabled = true;
	private static final Set<String> activated = new HashSet<String>();

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
		Log.d(TAG, "initializeApp " + activity);
	}

	public static void doBilling(Context context, boolean flag, boolean isRepeated, String billingIndex,
			String extra, IPayCallback callback) {
		Log.d(TAG, "doBilling " + flag + " " + isRepeated + " " + billingIndex + " " + extra);
		if (payResult == 1) {
			activated.add(billingIndex);
		}
		callback.onResult(payResult, billingIndex, null);
	}

	public static boolean getActivateFlag(String billingIndex) {
		Log.d(TAG, "getActivateFlag " + billingIndex);
		return activated.contains(billingIndex);
	}

	public static boolean isMusicEnabled() {
		Log.d(TAG, "isMusicEnabled");
		return musicEnabled;
	}

	public static void exit(Context context, final GameExitCallback callback) {
		Log.d(TAG, "exit " + context);
		new AlertDialog.Builder(context)
			.setMessage("退出游戏？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onConfirmExit();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onCancelExit();
				}
			})
			.create().show();
	}

	public static void viewMoreGames(Context context) {
		Log.d(TAG, "viewMoreGames " + context);
	}
}
