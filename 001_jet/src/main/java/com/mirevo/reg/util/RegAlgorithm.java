/*
 * Stand-in for the registration-code algorithm, which is licence code that is not in the tree and
 * cannot be had. It decodes no code: every registration code is refused (no machine number, no ISV
 * match, and an extension count that leaves no grace days), so the licence check stays in force.
 */
package com.mirevo.reg.util;

/**
 * Each method ignores its arguments, a null code included, and returns a fixed result: -1 from
 * both counts and false from the ISV check.
 */
public class RegAlgorithm {
	public static int getExtNum(String regCode) {
		return -1;
	}

	public static int getMacNum(String regCode) {
		return -1;
	}

	public static boolean checkISV(String regCode, String isv) {
		return false;
	}
}
