/*
 * Exposes the JDBC settings of a source (driver, user, password, current catalog, quoting and
 * date, time and timestamp format strings) and the live java.sql.Connection, whose getter alone
 * declares DSException, while closeConnection reports its outcome as a boolean.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.sql.Connection;
import jet.dataengine.api.DSException;

/**
 * The connection of a relational (JDBC) data source.
 */
public interface JRdbConnection extends JDSConnection {
	String getCurrentCatalog();

	void setCurrentCatalog(String currentCatalog);

	boolean closeConnection();

	Connection getConnection() throws DSException;

	String getDateFormatString();

	String getDriver();

	String getExtraKeyWords();

	String getExtraNameChar();

	String getPassword();

	String getQuoteChar();

	String getTimeFormatString();

	String getTimeStampFormatString();

	String getUser();

	int getType();
}
