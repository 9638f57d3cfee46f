/*
 * Holds one billing request's code and repeat flag, both kept as raw strings.
 */
package com.rennolia.xingjizhengba;

public class BillingCode {
	public String isRepeated;
	public String billingCode;
}
