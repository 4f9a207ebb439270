/*
 * Extends DOMException with an int key stored beside the DOM error code; the key adds information
 * without changing the code that callers test.
 */
package com.mirevo.dom.css.impl;

import org.w3c.dom.DOMException;

/**
 * A DOMException of the CSS object model that also carries the key of the failure; the message is
 * the given text, or names the DOM error code when there is none.
 */
public class JDOMException extends DOMException {
	private static final long serialVersionUID = 1048832L;

	private int messageKey;

	public JDOMException(short code, int messageKey) {
		this(code, messageKey, null);
	}

	public JDOMException(short code, int messageKey, String message) {
		// Without text, the message is built from the code and the key: INDEX_SIZE_ERR, which is
		// 1, with key 1 gives "DOM error 1 (1)".
		super(code, message != null ? message : "DOM error " + code + " (" + messageKey + ")");
		this.messageKey = messageKey;
	}

	public int getMessageKey() {
		return messageKey;
	}
}
