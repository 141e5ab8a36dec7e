/*
 * Robolectric tests that start UnityPlayerActivity on a simulated Android framework and check what
 * it hands to the game view, the pay service, toasts and dialogs. Each test gets a freshly
 * launched activity from launch(). Effects are read back afterwards from the log messages that
 * UnityPlayer writes under "Unity" and EgamePay writes under "EgamePay", from the latest toast and
 * from the latest alert dialog. payAnswers swaps EgamePay.pay for a scripted listener call, so
 * payment outcomes can be chosen. Where work may be queued on the main thread, a test idles the
 * main looper before asserting.
 */
package com.elrebex.maze;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;

	/**
	 * Runs before every test, so setup() takes a new activity through create, start and resume
	 * each time and no state carries over between tests.
	 */
	@Before
	public void launch() {
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Returns the messages logged under the tag, in call order, so a whole call sequence can be
	 * compared with one list.
	 */
	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Null when no alert dialog has been shown in the current test; the More test relies on this.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launchesFromTheManifestWithTheUnityPlayerAsContent() {
		assertTrue(activity.getApplication() instanceof MyApplication);
		assertSame(activity.mUnityPlayer,
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		// The resume from setup() must already have reached the game view.
		assertTrue(log("Unity").contains("resume"));
		assertEquals("Maze", activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
	}

	@Test
	public void forwardsLifecycleMemoryAndInputToUnity() {
		// Clears the resume from setup(), so the expected list below starts with this test's own
		// pause.
		ShadowLog.clear();
		controller.pause().resume();
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		// Two trim levels yield a single "lowMemory" in the expected list, so only one of them is
		// forwarded.
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		// In the expected list, stop adds no entry and destroy adds "quit" after the final pause.
		controller.pause().stop().destroy();
		assertEquals(List.of("pause", "resume", "lowMemory", "injectEvent KeyEvent",
				"injectEvent MotionEvent", "pause", "quit"), log("Unity"));
	}

	@Test
	public void keepsTheNewestIntent() {
		Intent intent = new Intent("next");
		controller.newIntent(intent);
		// Passes only if onNewIntent replaces the activity's intent.
		assertSame(intent, activity.getIntent());
	}

	@Test
	public void buyCoinsPaysTheToolAliasOfEachIndexAndRecordsEveryIndex() {
		// The first eight indices map in order to TOOL1..TOOL8: for example, BuyCoins(10) pays
		// TOOL1 and BuyCoins(1) pays TOOL2. The last four (0, 8, 9, 11) pay nothing.
		int[] index = { 10, 1, 2, 3, 4, 5, 6, 7, 0, 8, 9, 11 };
		String[] alias = { "TOOL1", "TOOL2", "TOOL3", "TOOL4", "TOOL5", "TOOL6", "TOOL7", "TOOL8" };
		for (int i = 0; i < index.length; i++) {
			// Logs and toasts are reset on each pass, so each assertion sees only this index's
			// effects.
			ShadowLog.clear();
			ShadowToast.reset();
			activity.BuyCoins(index[i]);
			// Queued main-thread tasks are run before asserting, so a payment or toast posted by
			// BuyCoins is counted.
			shadowOf(Looper.getMainLooper()).idle();
			// jifeiindex is set for every index, including the four that trigger no payment.
			assertEquals(index[i], UnityPlayerActivity.jifeiindex);
			if (i < alias.length) {
				assertEquals(List.of(alias[i]), log("code============================"));
				// EgamePay.pay here always answers payFailed with NO_SERVICE (-1), so the toast
				// ends in that code.
				assertEquals("支付失败 错误代码:" + EgamePay.NO_SERVICE, ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(List.of(), log("code============================"));
				assertNull(ShadowToast.getLatestToast());
			}
		}
	}

	/**
	 * The static mock lasts only inside the try block. Closing it restores the real EgamePay for
	 * other tests. The answer receives pay's third argument, the listener, and can call whichever
	 * callback the test wants.
	 */
	private static void payAnswers(Consumer<EgamePayListener> answer, Runnable call) {
		try (MockedStatic<EgamePay> pay = mockStatic(EgamePay.class)) {
			pay.when(() -> EgamePay.pay(any(), any(), any())).thenAnswer(invocation -> {
				answer.accept(invocation.getArgument(2));
				// pay returns void, so the answer returns null.
				return null;
			});
			call.run();
		}
	}

	@Test
	public void aPaidItemReachesItsUnityReceiver() {
		// The receiver depends only on what. Values 1–8 go to the shop, 9 sends nothing, 10–12 go
		// to CharacterManager and 13–15 go to Main Camera. For example, what 11 logs
		// "UnitySendMessage CharacterManager.GetGiftAndroiVoid(11)".
		for (int what = 1; what <= 15; what++) {
			final int paid = what;
			ShadowLog.clear();
			payAnswers(listener -> listener.paySuccess(null), () -> UnityPlayerActivity.payOffLine("TOOL1", paid));
			String receiver = what <= 8 ? "shop.getAndroidCoin" : what == 9 ? null
					: what <= 12 ? "CharacterManager.GetGiftAndroiVoid" : "Main Camera.GetGiftAndroiVoid";
			assertEquals(receiver == null ? List.of() : List.of("UnitySendMessage " + receiver + "(" + what + ")"),
					log("Unity"));
			// The success toast appears for every value, including 9, which sends no message.
			assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		}
		payAnswers(listener -> listener.payCancel(null), () -> UnityPlayerActivity.payOffLine("TOOL1", 1));
		assertEquals("支付取消:", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreShowsMoreGamesOrTheDisclaimer() {
		// More(2) does nothing and More(0) only calls moreGame; neither shows a dialog. More(1)
		// shows the disclaimer.
		activity.More(2);
		assertNull(dialog());
		activity.More(0);
		assertNull(dialog());
		assertTrue(log("EgamePay").contains("moreGame"));
		activity.More(1);
		assertEquals("免责申明", shadowOf(dialog()).getTitle());
		assertTrue(((TextView) shadowOf(dialog()).getView()).getText().toString().startsWith("本游戏版权"));
		assertEquals("确定", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void showGivesEachHintAndTheDefaultForOtherIndices() {
		// Index 2 expects the same text as index 0.
		int[] index = { 4, 3, 1, 0, 2 };
		String[] hint = { "提示：请在商城里选择道具商城购买足够道具", "提示：请在金币商城购买足够金币", "提示：请在急速逃亡模式使用",
				"提示：请在深入洞穴模式使用", "提示：请在深入洞穴模式使用" };
		for (int i = 0; i < index.length; i++) {
			activity.Show(index[i]);
			assertEquals(hint[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void onOffIsOffForAnyIndex() {
		assertEquals(0, activity.OnOff(1));
	}

	@Test
	public void theWarningStaysUntilOk() {
		activity.showAlertDialog("text");
		AlertDialog warning = dialog();
		assertEquals("警告", shadowOf(warning).getTitle());
		assertEquals("text", shadowOf(warning).getMessage());
		// Back does not close the warning, so it can only be closed with OK.
		warning.onBackPressed();
		assertTrue(warning.isShowing());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dismissal is checked only after queued main-thread work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(warning.isShowing());
	}

	@Test
	public void backAsksBeforeExitingAndContinueKeepsPlaying() {
		// Back is consumed and opens the exit prompt. Its negative button, "Continue", calls the
		// listener's cancel, which must leave the activity running.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog().isShowing());
		assertFalse(activity.isFinishing());
	}
}
