/*
 * Declares a table column's names, JDBC type, size, and key and null flags. It also declares how
 * the column makes a fresh FieldValue or a copy of itself.
 */
package jet.server.api.db;

/**
 * A column of a table: its type, size and constraints, and the aggregate it is selected with.
 */
public interface Field extends DBObject
{
	public String getFullyQualifiedName();

	public String getDispName();

	public JDBCType getJDBCType();

	public int getSize();

	/**
	 * 0 selects the plain column; 1 COUNT, 2 SUM, 3 AVG, 4 MAX, 5 MIN.
	 */
	public int getCalculating();

	public boolean isNotNull();

	public boolean isPrimaryKey();

	public boolean isUnique();

	public boolean isIdentity();

	public FieldValue createFieldValue();

	public Field createClone();
}
