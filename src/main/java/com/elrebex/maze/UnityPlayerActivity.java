/*
 * Hosts a Unity player as the activity's whole content view, passing lifecycle, focus,
 * configuration, memory and input events to it, and links Unity to EgamePay purchases. A purchase
 * starts when BuyCoins posts an index to the static mHandler. The handler maps that index to a
 * tool alias and calls payOffLine, whose success callback sends the index back to a Unity object
 * through UnitySendMessage. The static field cont is set in onCreate, so onCreate must run before
 * any payment, dialog or toast helper is used. The back key opens EgamePay's exit confirmation
 * instead of reaching Unity.
 */
package com.elrebex.maze;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity {
	/**
	 * msg.what is the purchase index. Indexes 1 to 7 map to TOOL2 to TOOL8, and 10 maps to TOOL1.
	 * Any other index, such as 0 or 8, starts no payment. For example, BuyCoins(3) leads to
	 * payOffLine("TOOL4", 3).
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			 // Records the last requested index even when no case below matches it.
			 jifeiindex=msg.what;
			switch (msg.what) {

			case 10:
				payOffLine("TOOL1", msg.what);
				break;
			case 1:
				payOffLine("TOOL2", msg.what);
				break;
			case 2:
				payOffLine("TOOL3", msg.what);
				break;
			case 3:
				payOffLine("TOOL4", msg.what);
				break;
			case 4:
				payOffLine("TOOL5", msg.what);
				break;
			case 5:
				payOffLine("TOOL6", msg.what);
				break;
			case 6:
				payOffLine("TOOL7", msg.what);
				break;
			case 7:
				payOffLine("TOOL8", msg.what);
				break;

			default:
				break;
			}
			
		};
	};

	/**
	 * Created in onCreate, and every lifecycle and input override below dereferences it.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Never changed in the shown code, so OnOff returns 0.
	 */
	int onOff = 0;
	
	/**
	 * 渠道号
	 */
	String channel = "";
	
	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// Keeps this activity in a static field so the static payOffLine and the toast and dialog
		// helpers can reach it. Those helpers get null if they run before onCreate.
		cont=this;
		// Initialises the SDK before any pay, moreGame or exit call can be made.
		EgamePay.init(this);
	}
	static Context cont;
	/**
	 * Shows a dialog that can't be cancelled, so only the ok button closes it.
	 */
	protected void showAlertDialog(String result)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setMessage(result);
		builder.setTitle("警告");
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}
	/**
	 * Index 0 opens the SDK's more-games screen and index 1 shows the disclaimer dialog. Any other
	 * index does nothing.
	 */
	void More(int index) {
		// 更多
		if (index == 0) {
			EgamePay.moreGame(this);
		}
		// 免责声明
		else if (index == 1) {
			TextView tv = new TextView(cont);
			tv.setText("本游戏版权归示例游戏工作室所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，炫彩互动（中国电信）对此不承担任何法律责任。");
			AlertDialog.Builder dialog = new AlertDialog.Builder(cont);
			dialog.setTitle("免责申明");
			tv.setTextSize(20);
			dialog.setView(tv);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.create();
			dialog.show();
		}
	}

	/**
	 * Ignores index and returns the onOff field.
	 */
	public int OnOff(int index) {
		return onOff;

	}

	/**
	 * Payment does not start here; it starts later, when mHandler handles the posted index.
	 */
	void BuyCoins(int index) {
		mHandler.sendEmptyMessage(index);
	}

	/**
	 * Indexes 4, 3 and 1 each get their own hint. Every other index, including 0 and 2, gets the
	 * last hint.
	 */
	void Show(int index) {
		if (index == 4) {
			Toast.makeText(cont, "提示：请在商城里选择道具商城购买足够道具", Toast.LENGTH_SHORT)
					.show();
		}
		else if (index == 3) {
			Toast.makeText(cont, "提示：请在金币商城购买足够金币", Toast.LENGTH_SHORT)
					.show();
		}
		else if (index == 1) {
			Toast.makeText(cont, "提示：请在急速逃亡模式使用", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(cont, "提示：请在深入洞穴模式使用", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Stays -1 until the handler receives a message.
	 */
	static int jifeiindex=-1;
	/**
	 * Casts cont to Activity, so cont must hold the activity set in onCreate. The what value
	 * decides where a success is reported.
	 */
	public static void payOffLine(String code, final int what) {
		Log.e("code============================", code);
		final HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", code);
		

		EgamePay.pay((Activity) cont, payParams, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				// Indexes 1 to 8 go to shop.getAndroidCoin, 10 to 12 go to CharacterManager, and
				// 13 to 15 go to Main Camera. The index is passed as a string, so what=3 sends
				// "3". Other values send nothing, but the toast below still shows.
				switch (what) 
				{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					UnityPlayer.UnitySendMessage("shop", "getAndroidCoin", "" + what);
					break;
				case 10:
				case 11:
				case 12:
					UnityPlayer.UnitySendMessage("CharacterManager", "GetGiftAndroiVoid", "" + what);
					break;
				case 13:
					UnityPlayer.UnitySendMessage("Main Camera", "GetGiftAndroiVoid", "" + what);
					break;
				case 14:
					UnityPlayer.UnitySendMessage("Main Camera", "GetGiftAndroiVoid", "" + what);
					break;
				case 15:
					UnityPlayer.UnitySendMessage("Main Camera", "GetGiftAndroiVoid", "" + what);
					break;
				}
				Toast.makeText(cont, "购买成功", Toast.LENGTH_LONG).show();
			}

			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Toast.makeText(cont, "支付失败 错误代码:" + errorInt, Toast.LENGTH_LONG).show();
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(cont, "支付取消:", Toast.LENGTH_LONG).show();
			}

		});

	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		// Unity is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical running level counts as low memory for Unity.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity. All other key events take the default path
		// into onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	
	public void exit() {
		EgamePay.exit(this, new EgameExitListener() {

			/** 确定退出 */
			@Override
			public void exit() {
				finish();
				// Ends the process after finishing the activity. The cancel callback below leaves
				// the game running.
				System.exit(0);
			}

			/** 继续游戏 */
			@Override
			public void cancel() {
			}

		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key-up event goes to Unity, including the back key.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so its key-down never reaches Unity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls return it instead of the launch intent.
		setIntent(intent);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
}
