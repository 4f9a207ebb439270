/*
 * Declares the counter operations of an identity store: take the next value, force a value, create
 * a counter and drop counters, each able to fail with SQLException.
 */
package jet.server.db.core;

import java.sql.SQLException;

import jet.server.api.db.Field;
import jet.server.api.db.Table;

/**
 * Hands out the values of identity columns, one counter per table and field.
 */
public interface IDGenerator
{
	/**
	 * Returns the counter's next value and records it as the last one given out.
	 */
	public int getID(Table table, Field field) throws SQLException;

	/**
	 * Makes id the last value given out, so the following getID continues after it.
	 */
	public void setID(Table table, Field field, int id) throws SQLException;

	public void createIdentity(Table table, Field field) throws SQLException;

	/**
	 * Drops the counter of the field, or of every field of the table when field is null.
	 */
	public void deleteIdentity(Table table, Field field) throws SQLException;
}
