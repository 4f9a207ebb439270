/*
 * Uses SQLState 0A000, the standard class for an unsupported feature, with a fixed message.
 */
package com.mirevo.jdbc;

import java.sql.SQLException;

/**
 * Thrown by the JDBC classes of the data engine for a JDBC operation they do not support.
 */
public class UnsupportedException extends SQLException {

	public UnsupportedException() {
		super("Unsupported operation", "0A000");
	}
}
