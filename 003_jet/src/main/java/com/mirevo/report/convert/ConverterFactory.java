/*
 * Keeps one Converter per thread in a ThreadLocal and creates it on the first getConverter call.
 * destroy removes it, so the next call on that thread builds a new one; a pooled thread keeps its
 * converter until then.
 */
package com.mirevo.report.convert;

/**
 * Hands each thread its own report schema converter until destroy() drops it.
 */
public class ConverterFactory {

	private static final ThreadLocal converters = new ThreadLocal();

	public static Converter getConverter() {
		Converter converter = (Converter) converters.get();
		if (converter == null) {
			converter = new Converter();
			converters.set(converter);
		}
		return converter;
	}

	public static void destroy() {
		converters.remove();
	}
}
