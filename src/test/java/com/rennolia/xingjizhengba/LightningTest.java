/*
 * Drives the game's Java side through the entry points the native code uses. Each test starts the
 * launcher activity with GLES 2.0 reported, calls JniHelper's private statics by reflection, and
 * drains the main looper so posted work runs. It then checks Lightning's static result slots and
 * the calls logged under the GameInterface and cocos2dcpp tags. GameInterface's payResult and
 * musicEnabled are statics that outlive a test, so tearDown restores them after each one.
 */
package com.rennolia.xingjizhengba;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the native game asks of the Java half, each reached as the game reaches it: through
 * JniHelper's private statics and Lightning's getters, on the activity that the launch intent
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LightningTest {
	private Lightning activity;

	@Before
	public void setUp() throws Exception {
		// reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 reports GLES 2.0.
		activity = (Lightning) Launch.start(0x20000);
	}

	@After
	public void tearDown() {
		// Without this reset, a test that sets payResult to 1 would make purchases in later tests
		// succeed and mark codes as activated.
		GameInterface.payResult = 2;
		GameInterface.musicEnabled = true;
	}

	/** Calls a JniHelper static as JNI does, then serves what it posted. */
	private static void jni(String name, String... args) throws Exception {
		// Every argument is a String, so the lookup finds the declaration with that many String
		// parameters; openUrl, called with none, finds a no-argument method.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method method = JniHelper.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		// The null receiver works only because the target is static, and the cast spreads args as
		// the parameter list rather than passing one array.
		method.invoke(null, (Object[]) args);
		// Runs whatever the call posted to the main thread, so its effects are visible before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The 19 slots, read through getSmsResult0 to getSmsResult18. */
	private static int[] slots() throws Exception {
		int[] values = new int[19];
		for (int i = 0; i < values.length; i++) {
			values[i] = (Integer) Lightning.class.getMethod("getSmsResult" + i).invoke(null);
		}
		return values;
	}

	private static int[] cleared() {
		int[] values = new int[19];
		// -100 is what every slot is expected to hold after startup or clearing.
		Arrays.fill(values, -100);
		return values;
	}

	private static void click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Checks that the button press also dismissed the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void start() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		assertFalse(activity.isFinishing());
		assertEquals(Arrays.asList("setPackageName com.rennolia.xingjizhengba"), logged("cocos2dcpp"));
		assertTrue(logged("GameInterface").get(0).startsWith("initializeApp "));
		assertArrayEquals(cleared(), slots());
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void withoutGles20TheActivityFinishesYetInitializes() throws Exception {
		ShadowLog.clear();
		Lightning plain = (Lightning) Launch.start(0x10000);
		// 0x10000 reports GLES 1.0, and the activity is expected to finish yet still log the
		// package name, initialize billing and clear the slots.
		assertTrue(plain.isFinishing());
		assertEquals(Arrays.asList("setPackageName com.rennolia.xingjizhengba"), logged("cocos2dcpp"));
		assertTrue(logged("GameInterface").get(0).startsWith("initializeApp "));
		assertArrayEquals(cleared(), slots());
	}

	@Test
	public void buyAnItem() throws Exception {
		// With the default answer 2, slot 2 is expected to read 1 and 002 to stay unactivated;
		// after payResult becomes 1, slot 4 reads 0 and 003 is activated.
		jni("sendBillingSMS", "1", "002");
		assertEquals(1, Lightning.getSmsResult2());
		assertEquals(0, Lightning.getSMSFlag("002"));

		GameInterface.payResult = 1;
		jni("sendBillingSMS", "1", "003");
		assertEquals(0, Lightning.getSmsResult4());
		assertEquals(1, Lightning.getSMSFlag("003"));
	}

	@Test
	public void isRepeatedIsFalseOnlyForZero() throws Exception {
		jni("sendBillingSMS", "0", "005");
		jni("sendBillingSMS", "1", "005");
		List<String> calls = logged("GameInterface");
		// The last two log lines are the two doBilling calls: first argument "0" gives isRepeated
		// false, "1" gives true.
		assertEquals("doBilling true false 005 null", calls.get(calls.size() - 2));
		assertEquals("doBilling true true 005 null", calls.get(calls.size() - 1));
	}

	@Test
	public void anUnknownCodeStartsNoPurchase() throws Exception {
		jni("sendBillingSMS", "1", "001");
		ShadowLog.clear();
		// Code 020 is expected to log no doBilling, yet slot 0 from the 001 purchase is cleared as
		// well.
		jni("sendBillingSMS", "1", "020");
		for (String call : logged("GameInterface")) {
			assertFalse(call, call.startsWith("doBilling"));
		}
		assertArrayEquals(cleared(), slots());
	}

	/** Each code's slot, shared ones included; every purchase clears all slots first. */
	@Test
	public void billingSlots() throws Exception {
		// Index code-1 gives each code's slot: code 11 shares slot 18 with code 19, codes 14 and
		// 16 share 15, codes 15 and 17 share 16, and slots 1, 3 and 12 are never used.
		int[] slotOfCode = {0, 2, 4, 5, 6, 7, 8, 9, 10, 11, 18, 13, 14, 15, 16, 15, 16, 17, 18};
		for (int code = 1; code <= slotOfCode.length; code++) {
			// %03d pads to three digits, so 7 becomes "007".
			jni("sendBillingSMS", "1", String.format("%03d", code));
			int[] expected = cleared();
			expected[slotOfCode[code - 1]] = 1;
			assertArrayEquals("code " + code, expected, slots());
		}
	}

	@Test
	public void readAndClearResults() throws Exception {
		jni("sendBillingSMS", "1", "001");
		assertEquals(1, Lightning.getSmsResult0());
		Lightning.clearSmsResult();
		assertArrayEquals(cleared(), slots());
	}

	@Test
	public void activationFlag() {
		// Nothing was bought here, so 009 reads 0, and the log shows the answer came from
		// GameInterface.getActivateFlag.
		assertEquals(0, Lightning.getSMSFlag("009"));
		assertTrue(logged("GameInterface").contains("getActivateFlag 009"));
	}

	@Test
	public void musicFlag() {
		// Maps GameInterface.isMusicEnabled to 1 or 0.
		assertEquals(1, Lightning.getMusicEnable());
		GameInterface.musicEnabled = false;
		assertEquals(0, Lightning.getMusicEnable());
	}

	@Test
	public void tipDialog() throws Exception {
		jni("showTipDialog", "提示", "确定要退出吗？");
		ShadowAlertDialog shown = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("提示", shown.getTitle().toString());
		assertEquals("确定要退出吗？", shown.getMessage().toString());
		click(AlertDialog.BUTTON_NEGATIVE);
		// Entry 0 of the cocos2dcpp log is the setPackageName line from startup, so cancel is
		// expected at 1 and the later confirm at 2.
		assertEquals("cancelExit", logged("cocos2dcpp").get(1));

		jni("showTipDialog", "提示", "确定要退出吗？");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("exitApp", logged("cocos2dcpp").get(2));
		// Confirming reports exitApp to the game but does not finish the activity.
		assertFalse(activity.isFinishing());
	}

	/** Confirm ends the process with System.exit(0), so only cancel is taken here. */
	@Test
	public void exitPrompt() throws Exception {
		jni("showExitLayer", "退出", "确定要退出吗？");
		// The prompt goes through GameInterface.exit with the activity as context, and that
		// dialog's cancel reaches the game as cancelExit.
		assertTrue(logged("GameInterface").contains("exit " + activity));
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("cancelExit", logged("cocos2dcpp").get(1));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void moreGames() throws Exception {
		jni("openUrl");
		assertTrue(logged("GameInterface").contains("viewMoreGames " + activity));
	}

	@Test
	public void vibration() {
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		// vibrate is static, while the pattern and cancel calls go through actInstance; repeat 1
		// restarts the pattern from index 1.
		Lightning.vibrate(300);
		assertEquals(300, vibrator.getMilliseconds());
		long[] pattern = {0, 100, 50, 100};
		Lightning.actInstance.vibrateWithPattern(pattern, 1);
		assertArrayEquals(pattern, vibrator.getPattern());
		assertEquals(1, vibrator.getRepeat());
		Lightning.actInstance.cancelVibrate();
		assertTrue(vibrator.isCancelled());
	}

	@Test
	public void storedQueryResult() {
		// With nothing stored, -1 is read; once the smsResult preferences hold smsresult 3, that
		// value comes back.
		assertEquals(-1, Lightning.actInstance.getQueryResult());
		activity.getSharedPreferences("smsResult", Context.MODE_PRIVATE).edit().putInt("smsresult", 3).commit();
		assertEquals(3, Lightning.actInstance.getQueryResult());
	}
}
