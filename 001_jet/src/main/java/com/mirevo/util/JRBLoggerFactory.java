/*
 * log4j calls makeNewLoggerInstance when a logger name is first requested from a repository using
 * this factory, so each such logger is a JRLogger, which BLogger's cast depends on.
 */
package com.mirevo.util;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Makes the loggers of the product's repository JRLoggers (named in LogConfig as
 * log4j.loggerFactory).
 */
public class JRBLoggerFactory implements LoggerFactory {
	public Logger makeNewLoggerInstance(String name) {
		return new JRLogger(name);
	}
}
