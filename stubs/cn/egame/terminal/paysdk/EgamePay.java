package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the carrier pay SDK, a billing service that can't be had. It never takes payment:
 * pay answers unpaid through payFailed. exit asks before leaving, as the real service does.
 */
public class EgamePay {
	/** The code pay gives payFailed: no billing service here. */
	public static final int NO_SERVICE = -1;

	public static void init(Activity activity) {
		Log.i("EgamePay", "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i("EgamePay", "pay " + params);
		listener.payFailed(params, NO_SERVICE);
	}

	public static void moreGame(Activity activity) {
		Log.i("EgamePay", "moreGame");
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new AlertDialog.Builder(activity).setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> listener.exit())
				.setNegativeButton("Continue", (dialog, which) -> listener.cancel())
				.show();
	}
}
