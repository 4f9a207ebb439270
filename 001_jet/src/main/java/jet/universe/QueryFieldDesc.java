/*
 * Public fields only, all zero, false or null until filled in.
 */
package jet.universe;

/**
 * One field a formula of a query may use, as JetUUniverse.availableQueryFields lists it: its
 * column description, its kind (1 table column, 2 computed column, 3 formula, 4 parameter) and,
 * for a table column, the table it comes from.
 */
public class QueryFieldDesc {
	/**
	 * Holds one of the four kind codes listed in the class comment.
	 */
	public int iFieldType;
	public String strFieldName;
	public int iSqlType;
	public int iPrecision;
	public int iScale;
	public int iNullable;

	public boolean bTableAlias;
	public String strTableAlias;
	public String strTableQualifier;
	public String strTableOwner;
	public String strTableName;
}
