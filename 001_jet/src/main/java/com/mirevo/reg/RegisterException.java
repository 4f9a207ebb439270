/*
 * Checked error for registration failures; its message holds only the numeric code.
 */
package com.mirevo.reg;

class RegisterException extends Exception {
	RegisterException(int code) {
		super(new StringBuffer().append("RegisterException, error #")
				.append(code).toString());
	}
}
