/*
 * Fills the inherited support-info properties for a JDBC connection and rebuilds this object's
 * children as JetUJDBCTypeInfo rows read from the driver's type metadata. The properties are
 * quoting and qualifier settings, feature flags, and function and keyword lists.
 * fetchJDBCSupportInfo is the entry point. It copies those values from a ConnectionInfo's stored
 * support info when the connection is one, and otherwise from a PsqlJdbcDSInfo built over the
 * connection. In both cases it then calls loadTypeInfo.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetObject;
import jet.log.JRLogger;

import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.version2.ConnectionInfo;

public class JetUJdbcSupportInfo extends JetUSupportInfo {

	private static JRLogger	log	= JRLogger.getLogger(JetUJdbcSupportInfo.class.getName());

	public void fetchJDBCSupportInfo(Connection conn)
	{
		// A ConnectionInfo already carries a JetUJdbcSupportInfo, so its values are copied
		// property by property and no PsqlJdbcDSInfo is built.
		if (conn instanceof ConnectionInfo) {
			JetUJdbcSupportInfo dsInfo = ((ConnectionInfo) conn).getSupportInfo();
			bSuppOwner.set(dsInfo.bSuppOwner.get());
			bSuppQlf.set(dsInfo.bSuppQlf.get());
			bSuppQlfStart.set(dsInfo.bSuppQlfStart.get());
			bSuppQlfEnd.set(dsInfo.bSuppQlfEnd.get());
			bSuppPKey.set(dsInfo.bSuppPKey.get());
			bSuppFKey.set(dsInfo.bSuppFKey.get());
			bSuppAlias.set(dsInfo.bSuppAlias.get());
			bSuppCorr.set(dsInfo.bSuppCorr.get());
			bSuppOuterJoin.set(dsInfo.bSuppOuterJoin.get());
			bSuppCatInProc.set(dsInfo.bSuppCatInProc.get());
			bSuppSchInProc.set(dsInfo.bSuppSchInProc.get());
			sQlfSep.set(dsInfo.sQlfSep.get());
			sQuoteChar.set(dsInfo.sQuoteChar.get());
			sExtraNameChar.set(dsInfo.sExtraNameChar.get());
			strExtraKeywords.set(dsInfo.strExtraKeywords.get());
			sStringFuncs.set(dsInfo.sStringFuncs.get());
			sNumericFuncs.set(dsInfo.sNumericFuncs.get());
			sTimeDateFuncs.set(dsInfo.sTimeDateFuncs.get());
			sDatabaseName.set(dsInfo.sDatabaseName.get());
		}
		else {
			// These defaults are set first, and getFromPsqlJdbcDSInfo then sets both properties
			// again from the metadata object it is given.
			sQlfSep.set(".");
			sQuoteChar.set("\"");
			getFromPsqlJdbcDSInfo(new PsqlJdbcDSInfo(conn));
		}
		loadTypeInfo(conn);
	}

	void loadTypeInfo(Connection connection)
	{
		// Iterates over a clone because remove changes the live child list, and indexing that list
		// while removing from it would skip elements.
		Vector typeInfos = (Vector) getChildren().clone();
		int size = typeInfos.size();
		for (int i = 0; i < size; i++) {
			remove((JetObject) typeInfos.elementAt(i));
		}
		// A SQLException at any point stops loading silently, leaving as children only the rows
		// added before it.
		try {
			DatabaseMetaData meta = connection.getMetaData();
			ResultSet rs = meta.getTypeInfo();
			while (rs.next()) {
				add(new JetUJDBCTypeInfo(rs));
			}
			rs.close();
		} catch (SQLException e) {
			// ignored
		}
	}

	/**
	 * A null dsInfo leaves every property unchanged; otherwise each value is copied straight from
	 * the dsInfo fields, except the database name, which comes from getDatabaseName().
	 */
	public void getFromPsqlJdbcDSInfo(PsqlJdbcDSInfo dsInfo)
	{
		if (dsInfo == null) {
			return;
		}
		this.bSuppOwner.set(dsInfo.bSuppOwner);
		this.bSuppQlf.set(dsInfo.bSuppQlf);
		this.bSuppQlfStart.set(dsInfo.bSuppQlfStart);
		this.bSuppQlfEnd.set(dsInfo.bSuppQlfEnd);
		this.bSuppPKey.set(dsInfo.bSuppPKey);
		this.bSuppFKey.set(dsInfo.bSuppFKey);
		this.bSuppAlias.set(dsInfo.bSuppAlias);
		this.bSuppCatInProc.set(dsInfo.bSuppCatInProc);
		this.bSuppSchInProc.set(dsInfo.bSuppSchInProc);
		this.bSuppOuterJoin.set(dsInfo.bSuppOuterJoin);
		this.sQlfSep.set(dsInfo.sQlfSep);
		this.sQuoteChar.set(dsInfo.sQuoteChar);
		this.sExtraNameChar.set(dsInfo.sExtraNameChar);
		this.sStringFuncs.set(dsInfo.sStringFuncs);
		this.sNumericFuncs.set(dsInfo.sNumericFuncs);
		this.sTimeDateFuncs.set(dsInfo.sTimeDateFuncs);
		this.sDatabaseName.set(dsInfo.getDatabaseName());
		this.strExtraKeywords.set(dsInfo.strExtraKeywords);
	}

	public String getInstancePrefix()
	{
		return "JDBCSupportInfo";
	}

}
