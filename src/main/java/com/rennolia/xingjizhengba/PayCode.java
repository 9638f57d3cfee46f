/*
 * Wraps one pay code string, posted with the mobile pay and query messages.
 */
package com.rennolia.xingjizhengba;

public class PayCode {

	public String paycode;
}
