/*
 * Declares the statement side of the object driver, which takes table links instead of SQL text.
 */
package com.mirevo.jdbc.obj;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A statement of the object JDBC driver: it runs a query given as the list of the tables (and
 * their links) to read, rather than SQL text.
 */
public interface ObjectStatementable {

	ResultSet executeQuery(Vector tableLinks) throws SQLException;
}
