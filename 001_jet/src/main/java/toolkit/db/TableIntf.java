package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

public interface TableIntf
{
	public String getTableName(boolean returnMappingNameIfEmpty) ;

	/**
	 * @return the correlationName
	 */
	public String getCorrelationName();

	/**
	 * @param corr the correlationName to set
	 */
	public void setCorrelationName(String corr);
	
	/**
	 * Returns the table name qualified according to qualifiedNamePattern, one of the
	 * ConnectionInfo TABLE_QUALIFIED_PATTERN constants.
	 */
	public String getQaulifiedName(int qualifiedNamePattern);

	public String getQaulifiedName(int qualifiedNamePattern, SQLMapInfo sqlInfo);


	public String getTableRef(int qualifiedNameOption);

	public String getTableRef(int qualifiedNameOption,SQLMapInfo sqlMap);

	/**
	 * Returns a raw Vector; element type is not fixed by this interface.
	 */
	public Vector getColumnsVector() ;


	public Vector getColumnsVector(SQLMapInfo sqlMap);

	public boolean isSelfJoined();

	/**
	 * @param selfJoined the selfJoined to set
	 */
	public void setSelfJoined(boolean selfJoined);

	public boolean isOuterJoined();

	/**
	 * @param outerJoined the outerJoined to set
	 */
	public void setOuterJoined(boolean outerJoined);

}
