package com.rennolia.xingjizhengba;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part, as a phone would, and no more. Run it with
 * mvn -q test -Dtest=Launch; the log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Gives the device the GLES version, then starts the activity that the launch intent names
	 * through create, start and resume.
	 */
	static Activity start(int reqGlEsVersion) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = reqGlEsVersion;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).create().start().resume().get();
	}

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		start(0x20000);
	}
}
