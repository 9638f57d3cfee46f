/*
 * Carries a title and message text for the dialog that Lightning's handler shows.
 */
package com.rennolia.xingjizhengba;

public class DialogMessage {
	public String title;
	public String msg;
}
