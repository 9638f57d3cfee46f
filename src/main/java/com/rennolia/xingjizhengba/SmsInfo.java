package com.rennolia.xingjizhengba;

/**
 * Payload for SEND_MESSAGE messages; JniHelper turns its repay string into the boolean.
 */
public class SmsInfo {
	public String id;
	public String name;
	public String des;
	public String restxt;
	public String feecode;
	public boolean repay;
}
