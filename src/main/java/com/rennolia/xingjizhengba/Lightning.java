/*
 * Hosts the cocos2d-x game activity and carries out requests that arrive as Messages on its
 * Handler, mostly billing through GameInterface. onCreate hands that handler to JniHelper, resets
 * the sms_result table and runs the setup for the channel chosen by CHANNEL_GAME. A SEND_CM
 * request maps a billing code to a slot, clears all slots and starts doBilling. payCallback later
 * writes 0 or 1 into that slot, and the static getSmsResultN getters expose it for polling. The
 * static helpers rely on actInstance, which is set only once onCreate has run.
 */
package com.rennolia.xingjizhengba;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Lightning extends Cocos2dxActivity {
	private Context context = null;
	final public static boolean debug = false;

	/**
	 * Channel selectors compared against CHANNEL_GAME; their values overlap the message codes
	 * below, but the two sets are never compared with each other.
	 */
	public static final int CHANNEL_CM_MM = 1;
	public static final int CHANNEL_CM = 2;
	public static final int CHANNEL_CT = 0;
	/**
	 * Message.what codes posted by JniHelper and switched on in mHandler, so each code in this
	 * group and in the three below must stay distinct.
	 */
	public static final int INIT_CHINAMOBILE_MM = 4;
	public static final int SEND_CHINAMOBILE_MM = 5;
	public static final int QUERY_CHINAMOBILE_MM = 6;
	public static final int EXIT_LAYER = 7;
	/**
	 * Fixed at CHANNEL_CM, so onCreate calls initCM and openURL shows GameInterface's more-games
	 * page.
	 */
	public static final int CHANNEL_GAME = CHANNEL_CM;

	public static final int OPEN_URL = 3;
	public static final int SHOW_DIALOG = 2;
	public final static int SEND_MESSAGE = 1;
	public static final int SEND_CM = 8;
	private static final int PRODUCT_NUM = 1;
	private static final String PAYCODE = "Paycode";
	private static final String PRODUCTNUM = "ProductNUM";
	private static final String LEASE_PAYCODE = "";
	private static Object getSingletonInstance() {
		return actInstance;
	}

	/**
	 * One slot per billing result: -100 means no result yet, 0 success, 1 failure or cancel;
	 * onCreate sizes it at 19 to cover slots 0 to 18 from getBillingIndex.
	 */
	private static int[] sms_result;
	private String mPaycode;
	private int mProductNum = PRODUCT_NUM;

	public static final String PREFERENCE_NAME = "saveInfo";
	

	public static void testFun() {
		
	}

	private void testUnStatic() {
		
	}

	

	int add(int x, int y) {
		return x + y;
	}

	/**
	 * Assigned in onCreate; getSingletonInstance, vibrate and the billing calls read it, so using
	 * them earlier dereferences null.
	 */
	public static Lightning actInstance = null;

	static {
		// Runs when the class is initialized, so the library is loaded before onCreate or any
		// native call from this activity.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (detectOpenGLES20()) {
			Log.d("activity", "this support gles2.0");
		} else {
			Log.d("activity", "don't support gles2.0");
			// finish() does not leave onCreate, so the setup below still runs on an unsupported
			// device.
			this.finish();
		}
		// Must happen before any JniHelper posting call, since those read the handler stored here.
		JniHelper.init(mHandler);

		JniHelper.setPackageName(this.getPackageName());

		actInstance = this;
		context = this;
		// Every slot starts at the -100 sentinel, the same state clearSmsResult produces.
		sms_result = new int[19];
		for (int i = 0; i < sms_result.length; i++) {
			sms_result[i] = -100;
		}

		switch (CHANNEL_GAME) {
		case CHANNEL_CM:
			initCM();
			break;
		case CHANNEL_CM_MM:
			initSMSCM();
			break;
		case CHANNEL_CT:
			break;
		}
		setKeepScreenON();
	}

	private void initCM() {
		
		GameInterface.initializeApp(actInstance);
		
	}

	private void initSMSCM() {
	}
	

	private void savePaycode(String paycode) {
		SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE)
				.edit();
		sharedata.putString(PAYCODE, paycode);
		// commit writes to the private "data" preferences synchronously before returning.
		sharedata.commit();
	}

	private String readPaycode() {
		SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
		// Returns LEASE_PAYCODE when no pay code was ever saved.
		return sharedPreferences.getString(PAYCODE, LEASE_PAYCODE);
	}

	private void saveProductNUM(int packageNUM) {
		SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE)
				.edit();
		sharedata.putInt(PRODUCTNUM, packageNUM);
		sharedata.commit();
	}

	private int readProductNUM() {
		SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
		// Falls back to PRODUCT_NUM, which is 1, when no count was saved.
		return sharedPreferences.getInt(PRODUCTNUM, PRODUCT_NUM);
	}

	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is version 2.0.
		return (info.reqGlEsVersion >= 0x20000);
	}

	private void displayBriefMemory() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// availMem is in bytes; shifting right by 10 divides by 1024, so 3145728 bytes logs as
		// 3072k.
		Log.e("Lightning", "系统剩余内存:" + (info.availMem >> 10) + "k");
		Log.e("Lightning", "系统是否处于低内存运行：" + info.lowMemory);
		Log.e("Lightning", "当系统剩余内存低于" + info.threshold + "时就看成低内存运行");
	}

	private void displayMemory() {
		Log.e("Lightning", "--------当前设备运行内存--------");
		displayBriefMemory();
		Log.e("Lightning", "----------------------------");
	}

	private void sendMessageCM(Message msg) {
		
		// Clearing first means only this purchase's slot can move off -100, so pollers see just
		// the latest result.
		clearSmsResult();
		BillingCode billingCode = (BillingCode)msg.obj;
		
		// Only the exact string "0" turns repeat off; null or any other value turns it on.
		boolean isRepeated = !"0".equals(billingCode.isRepeated);
		String billingIndex = billingCode.billingCode;
		
		// Unknown codes give -1 and skip billing; doBilling receives the raw code string, not the
		// slot number.
		int billingIdx = getBillingIndex(billingIndex);
		if(billingIdx != -1)
		{
			
			
			GameInterface.doBilling(actInstance, true, isRepeated, billingIndex, null, payCallback);
		}
		
	}
	
	public static int getSMSFlag(String billingIndex)
	{
		int r;
		
		// Turns GameInterface's activation flag for this code into 1 or 0; getMusicEnable does the
		// same for the music setting.
		if(GameInterface.getActivateFlag(billingIndex))
			r = 1;
		else
			r = 0;
		
		return r;
	}
	
	public static int getMusicEnable()
	{
		int r;
		
		if(GameInterface.isMusicEnabled())
			r = 1;
		else
			r = 0;
		
		return r;
	}
	
	/**
	 * GameInterface calls this after doBilling: code 1 writes 0 to the code's slot, while code 2
	 * and every other code write 1, so a cancel reads the same as a failure.
	 */
	final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			
				// success
				case 1:
					result = "购买道具：[" + billingIndex + "] 成功！";
					setSmsResult(getBillingIndex(billingIndex), 0);
					break;
				// failure
				case 2:
					result = "购买道具：[" + billingIndex + "] 失败！";
					setSmsResult(getBillingIndex(billingIndex), 1);
					break;
				default:
					result = "购买道具：[" + billingIndex + "] 取消！";
					setSmsResult(getBillingIndex(billingIndex), 1);
					break;
			}

		}
	};
	



	/**
	 * Maps a three-digit billing code to its sms_result slot; the slot is not the code's position,
	 * e.g. "002" goes to slot 2 and "003" to slot 4, so a successful "003" is read through
	 * getSmsResult4. Any other string gives -1, and a null argument throws.
	 */
	private int getBillingIndex(String billingIndex)
	{
		int billingIdx = -1;
		if(billingIndex.equals("001"))
			billingIdx = 0;
		else if(billingIndex.equals("002"))
			billingIdx = 2;
		else if(billingIndex.equals("003"))
			billingIdx = 4;
		else if(billingIndex.equals("004"))
			billingIdx = 5;
		else if(billingIndex.equals("005"))
			billingIdx = 6;
		else if(billingIndex.equals("006"))
			billingIdx = 7;
		else if(billingIndex.equals("007"))
			billingIdx = 8;
		else if(billingIndex.equals("008"))
			billingIdx = 9;
		else if(billingIndex.equals("009"))
			billingIdx = 10;
		else if(billingIndex.equals("010"))
			billingIdx = 11;
		else if(billingIndex.equals("011"))
			billingIdx = 18;
		else if(billingIndex.equals("012"))
			billingIdx = 13;
		else if(billingIndex.equals("013"))
			billingIdx = 14;
		else if(billingIndex.equals("014"))
			billingIdx = 15;
		else if(billingIndex.equals("015"))
			billingIdx = 16;
		else if(billingIndex.equals("016"))
			billingIdx = 15;
		else if(billingIndex.equals("017"))
			billingIdx = 16;
		else if(billingIndex.equals("018"))
			billingIdx = 17;
		else if(billingIndex.equals("019"))
			billingIdx = 18;
		
		return billingIdx;
	}
	

	private void sendMessageCT(Message msg) {
		


	}
	
	private void exitLayer()
	{
		
		// On confirm, the game is told, the activity finishes and System.exit(0) ends the process;
		// on cancel, only the game is told and the activity keeps running.
		GameInterface.exit(actInstance, new GameInterface.GameExitCallback() {
			
			@Override
			public void onConfirmExit() {

				JniHelper.exitApp();
				Lightning.this.finish();
				System.exit(0);
			}
			
			@Override
			public void onCancelExit() {
				
				JniHelper.cancelExit();
			}
		});
				
	}
	
	
	private void showDialog(Message msg) {
		
		DialogMessage dm = (DialogMessage)msg.obj;
		
		// The negative button reports cancelExit and the positive one exitApp, each after
		// dismissing the dialog.
		new AlertDialog.Builder(this)
	       .setTitle(dm.title)
	       .setMessage(dm.msg)
	       .setNegativeButton("取消",
	          new DialogInterface.OnClickListener() {
	             @Override
				public void onClick(DialogInterface dialog,
	                   int which) {
	                dialog.dismiss();
	                JniHelper.cancelExit();
	             }
	          }
	       )
	       .setPositiveButton("确定",
	        new DialogInterface.OnClickListener() {
	           @Override
			public void onClick(DialogInterface dialog,
	               int which) {
	        	   dialog.dismiss();
	              JniHelper.exitApp();
	           }
	        }
	      ).create().show();
	}
	
	/**
	 * index must lie in 0..18, the range getBillingIndex gives for known codes.
	 */
	private void setSmsResult(int index, int r) {
		sms_result[index] = r;
	}

	/**
	 * Logs slot 0's previous value before overwriting it; setSmsResult1 to setSmsResult4 do the
	 * same for their slots.
	 */
	private void setSmsResult0(int r) {
		Log.i("getSmsResult0", sms_result[0] + "");
		sms_result[0] = r;
	}

	private void setSmsResult1(int r) {
		Log.i("getSmsResult1", sms_result[1] + "");
		sms_result[1] = r;
	}

	private void setSmsResult2(int r) {
		Log.i("getSmsResult2", sms_result[2] + "");
		sms_result[2] = r;

	}

	private void setSmsResult3(int r) {
		Log.i("getSmsResult3", sms_result[3] + "");
		sms_result[3] = r;
	}

	private void setSmsResult4(int r) {
		Log.i("getSmsResult4", sms_result[4] + "");
		sms_result[4] = r;
	}
	
	
	
	/**
	 * Static so the game can poll one slot each without the instance; a slot reads -100 until
	 * payCallback reports for it, and every getter throws NullPointerException before onCreate
	 * allocates the table.
	 */
	public static int getSmsResult0() {
		return sms_result[0];
	}

	public static int getSmsResult1() {
		return sms_result[1];
	}

	public static int getSmsResult2() {
		return sms_result[2];
	}

	public static int getSmsResult3() {
		return sms_result[3];
	}

	public static int getSmsResult4() {
		return sms_result[4];
	}

	public static int getSmsResult5() {
		return sms_result[5];
	}

	public static int getSmsResult6() {
		return sms_result[6];
	}

	public static int getSmsResult7() {
		return sms_result[7];
	}

	public static int getSmsResult8() {
		return sms_result[8];
	}

	public static int getSmsResult9() {
		return sms_result[9];
	}

	public static int getSmsResult10() {
		return sms_result[10];
	}

	public static int getSmsResult11() {
		return sms_result[11];
	}

	public static int getSmsResult12() {
		return sms_result[12];
	}

	public static int getSmsResult13() {
		return sms_result[13];
	}

	public static int getSmsResult14() {
		return sms_result[14];
	}

	public static int getSmsResult15() {
		return sms_result[15];
	}

	public static int getSmsResult16() {
		return sms_result[16];
	}

	public static int getSmsResult17() {
		return sms_result[17];
	}
	
	public static int getSmsResult18() {
		return sms_result[18];
	}
	
	/**
	 * Resets every slot to -100; sendMessageCM calls it before each billing.
	 */
	public static void clearSmsResult() {
		for(int i=0;i<sms_result.length; i++) {
			sms_result[i] = -100;
		}
	}

	/**
	 * Reads the "smsresult" int from the "smsResult" preferences, -1 if it was never stored;
	 * context is set in onCreate.
	 */
	public int getQueryResult() {
		SharedPreferences mySharePreferences = context
				.getSharedPreferences("smsResult",
						Context.MODE_PRIVATE);
		return mySharePreferences.getInt("smsresult", -1);
	}

	private void openURL(Message msg) {
		// With CHANNEL_GAME at CHANNEL_CM only the first case runs; the CHANNEL_CT branch hands a
		// web address to a view intent, and CHANNEL_CM_MM has no case.
		switch (CHANNEL_GAME) {
		case CHANNEL_CM:
			GameInterface.viewMoreGames(actInstance);
			break;
		case CHANNEL_CT:
			Uri uri = Uri.parse("http://wapgame.189.cn/hd/yx?CAF=20110041");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			actInstance.startActivity(it);
			break;
		}
	}
	
	
	private void sendMessageMM(Message msg) {

	}

	private void initMM(Message msg) {
	}

	private void querySMSMM(Message msg) {

	}


	void sendMessage() {
	}

	private void setKeepScreenON() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Created on the main thread during construction, so it is bound to the main Looper and every
	 * request runs on the UI thread, where dialogs and GameInterface calls are made; unknown what
	 * codes are ignored.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SEND_MESSAGE:
				sendMessageCT(msg);

				break;
			case SEND_CHINAMOBILE_MM:
				sendMessageMM(msg);
				break;
			case INIT_CHINAMOBILE_MM:
				initMM(msg);
				break;
			case QUERY_CHINAMOBILE_MM:
				querySMSMM(msg);
				break;
			case OPEN_URL:
				openURL(msg);
				break;
			case SHOW_DIALOG:
				showDialog(msg);
				break;
			case EXIT_LAYER:
				exitLayer();
				break;
			case SEND_CM:
				sendMessageCM(msg);
				break;
			}
		}
	};

	/**
	 * Maps "0" through "4" to 0 through 4; any other string gives -1, and null throws.
	 */
	int getSMSIndex(String id) {
		int n = -1;

		if (id.equals("0")) {
			n = 0;
		} else if (id.equals("1")) {
			n = 1;
		} else if (id.equals("2")) {
			n = 2;
		} else if (id.equals("3")) {
			n = 3;
		} else if (id.equals("4")) {
			n = 4;
		}
		return n;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void vibrate(long milliseconds)
	{
		// Uses actInstance so the method can be static, which requires onCreate to have run.
		Vibrator v = (Vibrator) actInstance.getSystemService(Context.VIBRATOR_SERVICE);  
        v.vibrate(milliseconds);
	}
	
	public void vibrateWithPattern(long[] pattern, int repeat)
	{
		Vibrator v = (Vibrator) actInstance.getSystemService(Context.VIBRATOR_SERVICE);  
		// Per Vibrator, a repeat of -1 plays the pattern once; otherwise repeat is the pattern
		// index to loop from.
		v.vibrate(pattern, repeat);
	}
	
	public void cancelVibrate()
	{
		Vibrator v = (Vibrator) actInstance.getSystemService(Context.VIBRATOR_SERVICE);
		v.cancel();
	}
}
