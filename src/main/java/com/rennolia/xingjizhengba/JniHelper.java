/*
 * Moves game-side requests onto the Android UI thread. Each posting method sets a message code
 * defined in Lightning, attaches a holder object for any arguments, and posts the message to the
 * Handler stored by init. Lightning's handler then switches on that code to act on the request.
 * init must run before any posting method, because each one dereferences the stored handler. The
 * native methods go the other way: Java calls them to report events such as exit confirmation back
 * to the game.
 */
package com.rennolia.xingjizhengba;

import android.os.Handler;
import android.os.Message;

public class JniHelper {

	/**
	 * Set by init and null until then, so a posting method called earlier throws
	 * NullPointerException.
	 */
	private static Handler mHandler;

	public static void init(Handler handler)
	{
		mHandler = handler;
	}
	
	private static void showTipDialog(String title, String msg) {
		Message message = mHandler.obtainMessage();
		message.what = Lightning.SHOW_DIALOG;
		DialogMessage dm = new DialogMessage();
		dm.title = title;
		dm.msg = msg;
		message.obj = dm;
		message.sendToTarget();
	}
	
	/**
	 * No payload is attached; the handler acts on the code alone by running exitLayer.
	 */
	private static void showExitLayer(String title, String msg) {
		
		Message message = mHandler.obtainMessage();
		message.what = Lightning.EXIT_LAYER;

		message.sendToTarget();
	}

	private static void sendMessage(String id, String name, String des,
			String restxt, String feecode, String repay) {
		Message message = mHandler.obtainMessage();
		message.what = Lightning.SEND_MESSAGE;
		SmsInfo s = new SmsInfo();
		s.id = id;
		s.name = name;
		s.des = des;
		s.restxt = restxt;
		s.feecode = feecode;
		// repay becomes false only for the exact string "0"; "1", an empty string or null all give
		// true.
		if ("0".equals(repay)) {
			s.repay = false;
		} else {
			s.repay = true;
		}
		message.obj = s;
		message.sendToTarget();
	}

	private static void initMobileSDK(String appId, String appKey) {
		Message message = mHandler.obtainMessage();
		message.what = Lightning.INIT_CHINAMOBILE_MM;

		InitConfig initConfig = new InitConfig();
		initConfig.appid = appId;
		initConfig.appkey = appKey;

		message.obj = initConfig;

		message.sendToTarget();

	}

	private static void sendMobile(String paycode) {
		Message message = mHandler.obtainMessage();
		message.what = Lightning.SEND_CHINAMOBILE_MM;

		PayCode code = new PayCode();
		code.paycode = paycode;

		message.obj = code;

		message.sendToTarget();

	}

	private static void queryMobile(String paycode) {

		Message message = mHandler.obtainMessage();
		message.what = Lightning.QUERY_CHINAMOBILE_MM;

		PayCode code = new PayCode();
		code.paycode = paycode;

		message.obj = code;

		message.sendToTarget();

	}
	
	public static void openUrl()
	{
		Message message = mHandler.obtainMessage();
		message.what = Lightning.OPEN_URL;
		message.sendToTarget();
		
	}

	public static native void sendSmsOk(String info);

	public static native void sendSmsFailed(String info);

	public static native void setPackageName(String info);
	
	public static native void cancelExit();
	
	public static native void exitApp();
	
	public static native void activeGameOk();
	
	public static native void activeGameFailed();
	
	public static native void gameOver(int score, int gold);
	
	/**
	 * Lightning.sendMessageCM treats any isRepeated other than "0" as repeatable, and bills
	 * nothing unless billingIndex is one of its known codes.
	 */
	private static void sendBillingSMS(String isRepeated, String billingIndex)
	{
		Message message = mHandler.obtainMessage();
		message.what = Lightning.SEND_CM;
	
		BillingCode code = new BillingCode();
		code.billingCode = billingIndex;
		code.isRepeated = isRepeated;

		message.obj = code;

		message.sendToTarget();
	}
}
