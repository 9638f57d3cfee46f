/*
 * Carries an app id and key, posted along with the INIT_CHINAMOBILE_MM message.
 */
package com.rennolia.xingjizhengba;

public class InitConfig {

	public String appid;
	public String appkey;
}
