/*
 * Resolves report parameter names against a universe's fields and matches them to JDBC result-set
 * columns, producing MappingNameBindInfo entries that genDataDescription passes on when it builds
 * a DataDescription from a supplied result set. genDataDescription picks a DataDescription factory
 * by the query type of a DynamicQueryInfo. The remaining static helpers combine where clauses,
 * format date and time values as text, list join paths between field sets, and turn a group's
 * ancestry into index arrays. No state is kept between calls.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.util.IntVector;

public class DataTools {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	public static final int NOTSORTED = 3;
	
	
	/**
	 * Returns an array indexed by 1-based JDBC column number, so slot 0 is never filled and stays
	 * -1; each other slot holds the position in paramNames of the name matched to that column, or
	 * -1 for none. It returns null when the database connection is not JDBC or when a name
	 * resolves neither to a resource nor to a JetUParameter. Names whose resource is not a query
	 * field are left without a column.
	 */
	private static int[] mapColumnsToFields(ResultSet rs, String[] paramNames, JetUUniverse jUniverse, String db, String userObject) throws java.sql.SQLException{		
		ResultSetMetaData rsmd = rs.getMetaData();
		int[] map = new int[rsmd.getColumnCount()+1];
		for (int i=0; i<map.length; i++) {
			map[i] = -1;
		}
		
		JetUConnection jCnnt = jUniverse.getDatabase(db).getConnection();
		JetUJDBCConnection jdbcCnnt = null;
		if (jCnnt != null && jCnnt instanceof JetUJDBCConnection) {
			jdbcCnnt = (JetUJDBCConnection)jCnnt;
		}
	
		if (jdbcCnnt == null) {
			JRLog.trace(6, "jCnnt is null.");
			return null;
		}		
		// At 1 and above the schema must also match the field's table owner; at 2 the catalog must
		// also match its qualifier.
		int namePattern = jdbcCnnt.getQualifiedNamePattern();

		for (int i = 0; i < paramNames.length; i++) {
			String name = paramNames[i];
			
			JetUResourceEntity jEnty = null;
			boolean found = false;
			String colName = null;		
			String tblName = null; 	
			String owner = null;		
			String qualifier = null;		
			if (db != null) {
				jEnty = jUniverse.getResourceByName(db, userObject, name);
			}
			else {
				jEnty = jUniverse.getResourceByName(userObject, name);
			}
			
			// A name missing from the given database and user object is allowed only if it is a
			// parameter somewhere in the universe; any other miss aborts the whole mapping.
			if (jEnty == null) {
				jEnty = jUniverse.getAnyResourceByName(name);
				if (jEnty == null || !(jEnty instanceof JetUParameter)) {
					JRLog.trace(6, "can't find mapping field: "+name);
					return null;
				}
			}			
			

			if (jEnty instanceof JetUQueryField) {
				JetUQueryField jqf = (JetUQueryField)jEnty;
				boolean isCompColQueryField = false;
				if (jqf instanceof JetUCompColQueryField
						) {
					isCompColQueryField = true;
					colName = jqf.colName.get();
				}		
				
				else {
					jEnty = jUniverse.getResourceByName(db, null, name);
					if (jEnty != null) {
						JetUField jf = (JetUField)jEnty;
						colName = jf.colName.get();
						JetUTableView jtv = jf.getTable();
						tblName = jtv.tableName.get();
						owner = jtv.owner.get();
						qualifier = jtv.qualifier.get();
					}
					else {
						jEnty = jUniverse.getResourceByName(db, userObject, name);
						jqf = (JetUFldQueryField)jEnty;
						colName = jqf.colName.get();
						isCompColQueryField = true;
					}						
				}		
				
				// Columns already claimed by an earlier name are skipped, so each column binds to
				// at most one name and a name takes the first free column that matches.
				for (int j=1; j<map.length; j++) {
					if (map[j] != -1) {
						continue;
					}
					
					// Computed-column query fields match on column name alone, because they carry
					// no table, owner or qualifier to compare.
					if (isCompColQueryField) {
						if (colName.equalsIgnoreCase(rsmd.getColumnName(j))) {
							map[j] = i;
							break;
						}
						continue;
					}

					JRLog.trace(6, "pppppp,j="+j);
					String tmpName = rsmd.getTableName(j);
					// A blank or null table name in the metadata counts as a match. For example,
					// column ID with an empty table name matches field ID of table ORDERS, and
					// with pattern 1 an empty schema also passes.
					found = colName.equalsIgnoreCase(rsmd.getColumnName(j)) && (tmpName==null || tmpName.trim().length()<1 || tblName.equalsIgnoreCase(tmpName));
					if (found && namePattern >= 1) {
						tmpName = rsmd.getSchemaName(j);
						found = (tmpName == null || tmpName.trim().length()<1 || owner.equalsIgnoreCase(tmpName));
					}		
					if (found && namePattern == 2) {					
						tmpName = rsmd.getCatalogName(j);
						found = (tmpName == null || tmpName.trim().length()<1 || qualifier.equalsIgnoreCase(tmpName));
					}
					if (found) {
						map[j] = i;
						break;						
					}
				} //for (int j=1; j<map.length; j++)					
			}
		}

		return map;
	}	

	/**
	 * Turns the column map into bind infos, each pairing the upper-cased parameter name with its
	 * column number. For example, a map of {-1, -1, 0} with paramNames {"cust"} gives one entry
	 * ("CUST", 2). An unresolved mapping yields an empty array, not null.
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs, String[] paramNames, JetUUniverse jUniverse, String db, String userObject)  throws java.sql.SQLException, DSException{
		int[] map = mapColumnsToFields(rs, paramNames, jUniverse, db, userObject);
		if (map == null) {
			return new MappingNameBindInfo[0];
		}
		
		Vector v = new Vector();
		for (int i=0; i<map.length; i++) {
			JRLog.trace(6, "map["+i+"]="+map[i]);
			if (map[i] != -1) {
				JRLog.trace(6, "generate bind info, mapping name: "+paramNames[map[i]].toUpperCase()+" indx: "+i );
				v.addElement(new MappingNameBindInfo(paramNames[map[i]].toUpperCase(), i));
			}
		}
		return (MappingNameBindInfo[])v.toArray(new MappingNameBindInfo[0]);
	}	
	/**
	 * Row 0 of mapNameFields holds the binding names and row 1 the column labels at the same
	 * positions. ResultSet.findColumn turns each label into its 1-based column number and throws
	 * SQLException for an unknown label. A null table returns null.
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(String[][] mapNameFields, ResultSet rs)  throws java.sql.SQLException, DSException{
		if (mapNameFields == null) {
			return null;
		}
		Vector v = new Vector();
		for (int i=0; i<mapNameFields[0].length; i++) {
			String name = mapNameFields[0][i];
			String fld = mapNameFields[1][i];
			v.addElement(new MappingNameBindInfo(name, rs.findColumn(fld)));
		}			
		return (MappingNameBindInfo[])v.toArray(new MappingNameBindInfo[0]);
	}
	
	/**
	 * Returns true if any of the three strings has non-whitespace content.
	 */
	public static boolean hasWhereStr(String whereByMap, String userObjWhere, String page) {
		if (whereByMap!= null && whereByMap.trim().length()>0) {
			return true;
		}
		if (userObjWhere!= null && userObjWhere.trim().length()>0) {
			return true;
		}		
		if (page!= null && page.trim().length()>0) {
			return true;
		}
		return false;
	}

	public static DataDescription genDataDescription(DynamicQueryInfo dynamicQueryInfo, JetUUniverse jUniverse, String db, String userObj, String[] paramNames, String whereByMap, String userObjWhere, String page) throws java.sql.SQLException, DSException, JRScheduleException{
		DataDescription dataDescription = null;
		// The result-set, runner and SQL types throw if any where or page string is present, since
		// their query is already fixed. The connection-based types pass these strings on to the
		// DataDescription instead.
		switch (dynamicQueryInfo.getQueryType()) {
			case 0: // result set
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_RESULT_SET, resultSet: "+dynamicQueryInfo.getResultSet());
				}
				if (hasWhereStr(whereByMap, userObjWhere,page)) {
					throw new JRScheduleException(220030);
				}
				// Only this type binds parameter names to columns, because only here does a result
				// set already exist whose metadata can be read.
				MappingNameBindInfo[] mnbinfos = getMappingNameBindInfos(dynamicQueryInfo.getResultSet(), paramNames, jUniverse, db, userObj);
				dataDescription = DataDescription.create(dynamicQueryInfo.getResultSet(), jUniverse, db, userObj, mnbinfos);
				break;
			case 1: // external query runner
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_RUNNER, runner: "+dynamicQueryInfo.getExternalQueryRunner());
				}
				if (hasWhereStr(whereByMap, userObjWhere,page)) {
					throw new JRScheduleException(220031);
				}				
				dataDescription = DataDescription.create(dynamicQueryInfo.getExternalQueryRunner(), jUniverse, db, userObj);
				break;
			case 2: // connection and sql
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_CONNECTION_SQL");
				}
				break;
			case 3: // sql
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_SQL, sql: "+dynamicQueryInfo.getSqlStatment());
				}
				if (hasWhereStr(whereByMap, userObjWhere,page)) {
					throw new JRScheduleException(220031);
				}				
				dataDescription = DataDescription.create(jUniverse, db, dynamicQueryInfo.getSqlStatment());
				break;
			case 4: // connection
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_CONNECTION, connection: "+dynamicQueryInfo.getConnection());
				}
				Connection connection = dynamicQueryInfo.getConnection();
				// A live Connection is preferred; the stored connection info is used only when no
				// Connection was supplied.
				if (connection != null) {
					dataDescription = DataDescription.create(connection, jUniverse, db, userObj, whereByMap, userObjWhere, page);
				}
				else {
					dataDescription = DataDescription.create(dynamicQueryInfo.getConnectionInfo(), jUniverse, db, userObj, whereByMap, userObjWhere, page);
				}
				break;		
			case 5: // driver and url
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 
						"QUERY_TYPE_DRIVER_URL,"
						+" jdbcDriver: "+dynamicQueryInfo.getJdbcDriver()
						+" url: "+dynamicQueryInfo.getUrl()
						+" userId: "+dynamicQueryInfo.getUserId()
						+" passwd: ******");
				}
				String jdbcDriver = dynamicQueryInfo.getJdbcDriver();
				String url = dynamicQueryInfo.getUrl();
				JetUJDBCConnection jconnection = null;
				
				// A driver or URL that was not supplied is taken from the universe's database
				// connection, which is cast to a JDBC connection and read only when one of them is
				// missing.
				if(jdbcDriver == null || url == null) {
					jconnection = 
						(JetUJDBCConnection) jUniverse.getDatabase(db).getConnection();
				}
				if (jdbcDriver == null) {
					jdbcDriver = jconnection.getJdbcDriver();
				}
				if (url == null) {
					url = jconnection.getURL();
				}
				dataDescription = DataDescription.create(jdbcDriver, url, 
					dynamicQueryInfo.getUserId(), dynamicQueryInfo.getPassword(), jUniverse, db, userObj, whereByMap, userObjWhere, page);
				break;
			default:
				throw new JRScheduleException();
		}
		return dataDescription;

	}	
	public static DataDescription genDataDescription(Connection conn) throws DSException{
		return	DataDescription.create(conn);		
	}
	
	/**
	 * Builds a DataDescription from driver, URL and credentials, filling a null driver or URL from
	 * the universe's database connection in the same way as the driver-and-URL query type.
	 */
	public static DataDescription genDataDescription(
			JetUUniverse jUniverse, String db, 
			String jdbcDriver, String url, String userId, String password)
	throws DSException {
		JetUJDBCConnection jconnection = null;
		if(jdbcDriver == null || url == null) {
			jconnection = 
				(JetUJDBCConnection) jUniverse.getDatabase(db).getConnection();
		}
		if (jdbcDriver == null) {
			jdbcDriver = jconnection.getJdbcDriver();
		}
		if (url == null) {
			url = jconnection.getURL();
		}		
		return	DataDescription.create(jdbcDriver, url, userId, password);		
	}
	public static String[] chkJoinPath(JetUUniverse jUniverse, String db, String userObj, String[] leftFlds, String[] rightFlds) throws BLException{
		return JoinPathFinderFactory.createJoinPathFinder(jUniverse, db, userObj).getCandidateJoinPathsQualifyName(leftFlds,rightFlds);
	}
	/**
	 * The right fields are passed first to findJoinPaths, the reverse of the order chkJoinPath
	 * uses. The join strings of all sections, numbered from 1, are then flattened into one array
	 * in section order.
	 */
	public static String[] getJoins(JetUUniverse jUniverse, String db, String userObj, String[] leftFlds, String[] rightFlds) throws BLException{
		JoinPathSetAPI joinPathAPI = JoinPathFinderFactory.createJoinPathFinder(jUniverse, db, userObj).findJoinPaths(rightFlds, leftFlds);
		int sectionCount = joinPathAPI.getSectionCount();
		ArrayList list = new ArrayList();
		for(int i=1;i<=sectionCount;i++) {
			String[] joins = joinPathAPI.getSections(i).getJoins();
			for(String js : joins) {
				list.add(js);
			}
		}
		String[] ret = new String[list.size()];
		list.toArray(ret);
		return ret;
	}
	
	/**
	 * Joins two conditions with AND, each in parentheses, so that an OR inside either one stays
	 * grouped: "a=1 or b=2" and "c=3" give "(a=1 or b=2) and (c=3)". A null or zero-length side
	 * yields the other side unchanged, which is null when both are missing. Unlike hasWhereStr, a
	 * string of spaces counts as present here.
	 */
	public static String getAndWhereString(String where1, String where2){
		if (where1 == null || where1.length() == 0) {
			return where2;
		}
		if (where2 == null || where2.length() == 0) {
			return where1;
		}
		return "("+where1+") and ("+where2+")";
	}
	/**
	 * DATE, TIME and TIMESTAMP values are formatted with fixed patterns, which assumes the value
	 * is the matching DbDate, DbTime or DbTimestamp subclass. Every other type uses toString. A
	 * new formatter is created on each call, so none is shared between threads.
	 */
	public static String parseValueToString(DbValue v){
		String s = null;
		java.text.SimpleDateFormat dateFormat = null;
		java.text.SimpleDateFormat timestampFormat = null;
		java.text.SimpleDateFormat timeFormat = null;
		if (v.getSqlType() == java.sql.Types.DATE) {
			dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
			s = dateFormat.format(((DbDate)v).getDate());
		}
		else if (v.getSqlType() == java.sql.Types.TIME) {
			timeFormat = new java.text.SimpleDateFormat("HH:mm:ss");
			s = timeFormat.format(((DbTime)v).getTime());			
		}
		else if (v.getSqlType() == java.sql.Types.TIMESTAMP) {
			timestampFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s = timestampFormat.format(((DbTimestamp)v).getTimestamp());			
		}
		else {
			s = v.toString();	
		}
		return s;
	}
	
	/**
	 * Walks from the group up to the root, collecting branch indexes in row 0 and group numbers in
	 * row 1. The rows are then reversed so that index 0 is the outermost level. For example, for
	 * root R, child A and grandchild B, calling it on B with includeRoot false collects B then A,
	 * which reverses to A, B.
	 */
	public static final int[][] getGroupNodeIndex( Group group , boolean includeRoot )
    {
        if ( group == null )
            throw new NullPointerException("null of group.");

        IntVector branchIdx = new IntVector();
        IntVector groupNumber = new IntVector();
        Group sectionGroup = group;
        do
        {
        	// The root is recognised as the group with no parent and is skipped unless includeRoot
        	// is set.
        	if(includeRoot || sectionGroup.getParent()!=null) {
	            branchIdx.addElement(sectionGroup.getBranchIdx());
	            groupNumber.addElement(sectionGroup.groupNumber());
        	}
            sectionGroup = sectionGroup.getParent();
        }
        while ( sectionGroup != null );
        
        int[][] retA = new int[2][branchIdx.size()];
        for ( int i = 0 ; i < retA[0].length ; i++ )
        {
            retA[0][i] = branchIdx.elementAt(retA[0].length-1-i);
            retA[1][i] = groupNumber.elementAt(retA[1].length-1-i);
        }
        return retA;
    }
}
