/*
 * Bundles a JDBC Connection, a ServerInfo and several query strings (where clause and its name,
 * URL, filter, sort order, group-by) given in one constructor call. Fields are package-private, so
 * other jet.bean classes can read them without getters.
 */
package jet.bean;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.server.api.ServerInfo;

public class EngSInfo {
	
	ResultSet resultSet;
	Connection connection;
	ServerInfo serverInfo;
	String whereString;
	String whereName;
	String strUrl;
	String queryFilter;
	String sortOrder;
	String groupBy;
	
	
	public EngSInfo(Connection connection, ServerInfo serverInfo,
			String whereString, String whereName, String strUrl,
			String queryFilter, String sortOrder, String groupBy) {
		
		this.resultSet = resultSet;
		this.connection = connection;
		this.serverInfo = serverInfo;
		this.whereString = whereString;
		this.whereName = whereName;
		this.strUrl = strUrl;
		this.queryFilter = queryFilter;
		this.sortOrder = sortOrder;
		this.groupBy = groupBy;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public Connection getConnection() {
		return connection;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public String getWhereString() {
		return whereString;
	}

	/**
	 * Returns the same whereName as getWhereName below.
	 */
	public String getwhereName(){
		return whereName;
	}
	
	/**
	 * Returns the strUrl constructor argument.
	 */
	public String getStrURL() {
		return strUrl;
	}

	public String getWhereName() {
		return whereName;
	}

}
