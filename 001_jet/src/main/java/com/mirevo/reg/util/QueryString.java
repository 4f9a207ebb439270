/*
 * Collects name=value pairs in one buffer in the order they are added, putting '&' before every
 * pair but the first.
 */
package com.mirevo.reg.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the query part of a URL, name=value pairs joined by '&', each part URL-encoded in UTF-8;
 * a null value is sent as an empty one.
 */
public class QueryString {
	private StringBuffer query = new StringBuffer();

	public void addQuery(String name, String value) {
		if (query.length() > 0)
			query.append('&');
		query.append(encode(name)).append('=').append(encode(value == null ? "" : value));
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the unencoded text; the Java platform must support UTF-8, so this
			// branch is not expected to run.
			return s;
		}
	}

	public String toString() {
		return query.toString();
	}
}
