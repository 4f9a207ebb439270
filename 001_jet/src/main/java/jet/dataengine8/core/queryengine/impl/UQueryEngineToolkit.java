/*
 * Builds, configures and starts a UQueryEngine, either from catalog query info or from info
 * carrying an SQL statement. It returns the started engine itself or its result set wrapped
 * together with the engine in a DynamicQueryResultSet. Every entry point creates the engine from
 * the catalog, data source, query and field names, sets driver config, report user and order, then
 * calls initialize. After initialize it sets parameters and the connection, and finally calls
 * start. Catalog paths also apply where portion, policy and additional where; SQL paths apply the
 * statement instead. Private helpers switch on the query info type code to cast to the concrete
 * info class and read its policy, where strings, connection data or SQL.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatJNDIQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDJNDIBuildQueryInfo;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUProcField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;

import toolkit.db.gui.ConnectionsBroker;

/**
 * Create a common engine for all the query info that contain a catlog
 */
class UQueryEngineToolkit {

	/**
	 * Builds and starts an engine for the catalog query and wraps its result set.
	 */
	public static ResultSet getResultSet(UDCatQueryInfo queryInfo, Vector[] orderBy) throws DSException {
		// Unlike the catalog getQueryEngine, this passes resource names rather than raw field
		// names to createEngine, and applies the order again after start before wrapping the
		// result set with its engine.
		try {
			UQueryEngine engine = UQueryEngine.createEngine(queryInfo.getCatlogObj(), queryInfo.getDataSourceName(),
					queryInfo.getQueryName(), getResourceNames(queryInfo.getCatlogObj(),
							queryInfo.getDataSourceName(), queryInfo.getQueryName(), queryInfo.getMappingNames()),
					getParameterNames(queryInfo.getParValueList()), null, false);

			engine.setJdbcDriversConfig(queryInfo.getjdbcDriversConfig());

			// The policy string is joined into the where portion here only when that portion is
			// non-blank; addAdditionalWhere handles the blank case, so the policy lands in exactly
			// one of the two.
			applyWherePortion(queryInfo, engine, getPolicyString(queryInfo));

			setRptUser(engine, queryInfo);

			// An order is set only when orderBy is given and its first vector is non-empty;
			// orderBy[1] is then read too, so orderBy must hold at least two vectors.
			if (orderBy != null && orderBy[0].size() != 0) {
				engine.setOrderBy(orderBy[0], orderBy[1]);
			}

			engine.initialize();

			// Parameters are set after initialize, under the same upper-cased names that
			// getParameterNames handed to createEngine.
			setParameterValues(engine, queryInfo);

			addAdditionalWhere(queryInfo, engine);

			// An unknown type code makes configureConnection throw IllegalArgumentException, which
			// the generic catch below wraps as DSException 2136.
			configureConnection(engine, queryInfo);

			engine.start();

			if (orderBy != null && orderBy[0].size() != 0) {
				engine.setOrderBy(orderBy[0], orderBy[1]);
			}

			return new DynamicQueryResultSet(engine.getResultSet(), engine);
		} catch (DSException dse) {
			// DSException is rethrown unchanged so its own code survives; every other exception,
			// including IllegalArgumentException from the helpers, becomes DSException 2136.
			throw dse;
		} catch (Exception e) {
			throw new DSException(2136, e);
		}
	}

	public static UQueryEngine getQueryEngine(UDCatQueryInfo queryInfo, Vector[] orderBy) throws DSException {

		try {
			// Same sequence as the catalog getResultSet, except field names go to createEngine
			// as-is via toVector, the order is not reapplied after start, and the started engine
			// itself is returned.
			UQueryEngine engine = UQueryEngine.createEngine(queryInfo.getCatlogObj(), queryInfo.getDataSourceName(),
					queryInfo.getQueryName(), toVector(queryInfo.getMappingNames()),
					getParameterNames(queryInfo.getParValueList()), null, false);

			engine.setJdbcDriversConfig(queryInfo.getjdbcDriversConfig());

			applyWherePortion(queryInfo, engine, getPolicyString(queryInfo));

			setRptUser(engine, queryInfo);

			if (orderBy != null && orderBy[0].size() != 0) {
				engine.setOrderBy(orderBy[0], orderBy[1]);
			}

			engine.initialize();

			setParameterValues(engine, queryInfo);

			addAdditionalWhere(queryInfo, engine);

			configureConnection(engine, queryInfo);

			engine.start();

			return engine;
		} catch (DSException dse) {

			throw dse;
		} catch (Exception e) {
			throw new DSException(2136, e);
		}
	}

	/**
	 * Collects the resource names of the given query fields.
	 * 
	 * @param catalog
	 *            JetUUniverse
	 * @param dataSourceName
	 *            String
	 * @param queryName
	 *            String
	 * @param insideQueryFields
	 *            String[]
	 * @return Vector
	 */
	private static Vector getResourceNames(JetUUniverse catalog, String dataSourceName, String queryName,
			String[] insideQueryFields) {
		// get resource Iterator of the inner queryfield
		Vector resourceNames = new Vector();
		String rn = null;
		JetUQueryField field = null;
		JetUResourceEntity resource = null;

		// Each field name is looked up in the catalog, and only a hit on one of the listed
		// resource classes contributes a name. Unmatched or unknown fields are dropped, so three
		// names of which one is not found yield two resource names, in input order.
		for (int i = 0; i < insideQueryFields.length; i++) {
			// Resetting rn each pass stops the previous field's name from being added again when
			// this lookup matches nothing.
			rn = null;
			resource = catalog.getResourceByName(dataSourceName, queryName, insideQueryFields[i]);

			if (resource != null) {
				if (resource instanceof JetUQueryField) {
					if (resource instanceof JetUFldQueryField) {
						rn = ((JetUFldQueryField) resource).getResourceName();
					} else if (resource instanceof JetUCompColQueryField) {
						rn = ((JetUCompColQueryField) resource).getResourceName();
					} else if (resource instanceof JetUFmlQueryField) {
						rn = ((JetUFmlQueryField) resource).getResourceName();
					}
				} else if (resource instanceof JetUResourceEntity) {
					if (resource instanceof JetUField) {
						rn = ((JetUField) resource).getResourceName();
					} else if (resource instanceof JetUUDSField) {
						rn = ((JetUUDSField) resource).getResourceName();
					} else if (resource instanceof JetUFileQueryField) {
						rn = ((JetUFileQueryField) resource).getResourceName();
					} else if (resource instanceof JetUProcField) {
						rn = ((JetUProcField) resource).getResourceName();
					} else if (resource instanceof JetUFormula) {
						rn = ((JetUFormula) resource).getResourceName();
					}

				}
			}

			if (rn != null) {
				resourceNames.add(rn);
			}
		}

		// Debug output lists each collected name with its index.
		if (log.isDebugEnabled()) {
			for (int k = 0; k < resourceNames.size(); k++) {
				log.debug("BBB " + k + "  " + resourceNames.get(k));
			}
		}

		return resourceNames;
	}

	private static Vector getParameterNames(ParameterValueList parValueList) throws DSException {

		Vector paramNames = new Vector();
		// The count comes from size() while names come from getParameterDescriptions(), so both
		// must agree in length. Names are upper-cased to match setParameterValues.
		int len = parValueList.size();

		for (int i = 0; i < len; i++) {
			paramNames.add(parValueList.getParameterDescriptions()[i].getName().toUpperCase());
		}

		return paramNames;
	}

	private static DSLog log = DSLog.getDSLog(UQueryEngineToolkit.class.getName());

	/**
	 * The SQL-statement variant does no where-portion or policy handling. The connection is
	 * configured before the statement is set, and applySqlStatement accepts only type codes
	 * 1130496 and 2179072; other infos fail there and surface as DSException 2136.
	 */
	public static ResultSet getResultSet(ResultSetQueryInfo queryInfo, Vector[] orderBy) throws DSException {
		try {
			UQueryEngine engine = UQueryEngine.createEngine(queryInfo.getCatlogObj(), queryInfo.getDataSourceName(),
					queryInfo.getQueryName(), toVector(queryInfo.getMappingNames()),
					getParameterNames(queryInfo.getParValueList()), null, false);

			engine.setJdbcDriversConfig(queryInfo.getjdbcDriversConfig());

			setRptUser(engine, queryInfo);

			if (orderBy != null && orderBy[0].size() != 0) {
				engine.setOrderBy(orderBy[0], orderBy[1]);
			}

			engine.initialize();

			setParameterValues(engine, queryInfo);

			configureConnection(engine, queryInfo);

			applySqlStatement(engine, queryInfo);

			engine.start();

			if (orderBy != null && orderBy[0].size() != 0) {
				engine.setOrderBy(orderBy[0], orderBy[1]);
			}

			return new DynamicQueryResultSet(engine.getResultSet(), engine);
		} catch (DSException dse) {
			throw dse;
		} catch (Exception e) {
			throw new DSException(2136, e);
		}
	}

	/**
	 * Same sequence as the SQL getResultSet, but the order is not reapplied after start and the
	 * started engine is returned instead of a wrapped result set.
	 */
	public static UQueryEngine getQueryEngine(ResultSetQueryInfo queryInfo, Vector[] orderBy) throws DSException {

		try {
			UQueryEngine engine = UQueryEngine.createEngine(queryInfo.getCatlogObj(), queryInfo.getDataSourceName(),
					queryInfo.getQueryName(), toVector(queryInfo.getMappingNames()),
					getParameterNames(queryInfo.getParValueList()), null, false);

			engine.setJdbcDriversConfig(queryInfo.getjdbcDriversConfig());

			setRptUser(engine, queryInfo);

			if (orderBy != null && orderBy[0].size() != 0) {
				engine.setOrderBy(orderBy[0], orderBy[1]);
			}

			engine.initialize();

			setParameterValues(engine, queryInfo);

			configureConnection(engine, queryInfo);

			applySqlStatement(engine, queryInfo);

			engine.start();

			return engine;
		} catch (DSException dse) {

			throw dse;
		} catch (Exception e) {
			throw new DSException(2136, e);
		}
	}

	/**
	 * Only static helpers are offered, so no instances are created.
	 */
	private UQueryEngineToolkit() {

	}

	/**
	 * When the where portion is blank, the policy goes here instead. For example, where string x>1
	 * with policy dept='A' becomes (x>1) AND (dept='A'), and a blank where string leaves just the
	 * policy. When the where portion is non-blank, the where string is applied alone because
	 * applyWherePortion already took the policy.
	 */
	private static void addAdditionalWhere(UDCatQueryInfo queryInfo, UQueryEngine engine) {

		String additionalWhere = whereString(queryInfo);

		if (StringTools.isEmptyStringWithTrim(wherePortionString(queryInfo))) {

			if (!StringTools.isEmptyStringWithTrim(additionalWhere)) {

				additionalWhere = combineConditions(additionalWhere, getPolicyString(queryInfo));
			} else {
				additionalWhere = getPolicyString(queryInfo);
			}
		}

		if (!StringTools.isEmptyStringWithTrim(additionalWhere)) {
			applyAdditionalWhere(engine, additionalWhere);
		}

	}

	private static void applyWherePortion(UDCatQueryInfo queryInfo, UQueryEngine engine, String policyString) {

		String wherePortion = wherePortionString(queryInfo);

		// A blank where portion sets nothing on the engine, leaving the policy to
		// addAdditionalWhere.
		if (!StringTools.isEmptyStringWithTrim(wherePortion)) {
			// If the policy string is empty the where portion is kept as it is.
			wherePortion = combineConditions(wherePortion, policyString);
		}

		if (!StringTools.isEmptyStringWithTrim(wherePortion)) {
			engine.setWherePortionString(wherePortion);
		}
	}

	/**
	 * Parenthesising each side keeps an OR inside either condition from binding across the AND:
	 * a=1 OR b=2 with c=3 becomes (a=1 OR b=2) AND (c=3). A blank second condition returns the
	 * first unchanged.
	 */
	private static String combineConditions(String condition, String condition2) {
		if (StringTools.isEmptyStringWithTrim(condition2)) {
			return condition;
		}
		return "(" + condition + ") AND (" + condition2 + ")";
	}

	/**
	 * Only the three catalog type codes carry a policy string; any other code yields an empty
	 * string, which callers treat as no policy.
	 */
	private static String getPolicyString(UDCatQueryInfo queryInfo) {

		String policyString = "";

		if (queryInfo.queryInfoType() == 2244608) {

			policyString = ((UDCatConnectionBuildQueryInfo) queryInfo).getPolicyString();
		} else if (queryInfo.queryInfoType() == 4341760) {

			policyString = ((UDCatConnectionQueryInfo) queryInfo).getPolicyString();
		} else if (queryInfo.queryInfoType() == 67256320) {

			policyString = ((UDCatJNDIQueryInfo) queryInfo).getPolicyString();
		}
		return policyString;
	}

	private static String whereString(UDCatQueryInfo queryInfo) {

		String additionalWhere = "";

		// Same dispatch as getPolicyString, returning the extra where string, or an empty string
		// for other type codes.
		if (queryInfo.queryInfoType() == 2244608) {

			additionalWhere = ((UDCatConnectionBuildQueryInfo) queryInfo).getWhereString();
		} else if (queryInfo.queryInfoType() == 4341760) {

			additionalWhere = ((UDCatConnectionQueryInfo) queryInfo).getWhereString();
		} else if (queryInfo.queryInfoType() == 67256320) {

			additionalWhere = ((UDCatJNDIQueryInfo) queryInfo).getWhereString();
		}
		return additionalWhere;
	}

	private static void applySqlStatement(UQueryEngine engine, DynamicQueryInfo queryInfo) {
		// These two codes are the ones configureConnection casts to UDConnectionBuildQueryInfo and
		// UDConnectionQueryInfo; any other info is rejected.
		if (queryInfo.queryInfoType() == 1130496
				|| queryInfo.queryInfoType() == 2179072) {

			engine.setSQLStatement(queryInfo.getSqlStatement());
		} else {
			throw new IllegalArgumentException("DynamicQueryInfo type error: " + queryInfo.getClass().getName());
		}

	}

	/**
	 * Each type code selects the info class that supplies either connection parameters or a ready
	 * Connection. The close flag is true where the connection is built here from URL, user,
	 * password and driver or from JNDI properties. It is false where the info hands over an
	 * existing Connection.
	 */
	private static void configureConnection(UQueryEngine engine, DynamicQueryInfo queryInfo) {
		if (queryInfo.queryInfoType() == 2244608) {

			UDCatConnectionBuildQueryInfo CCBQueryInfo = (UDCatConnectionBuildQueryInfo) queryInfo;

			engine.setConnection(CCBQueryInfo.getURL(), CCBQueryInfo.getUser(), CCBQueryInfo.getPasswd(),
					CCBQueryInfo.getDriver());
			engine.setNeedCloseSettingConnection(true);

		} else if (queryInfo.queryInfoType() == 4341760) {

			engine.setConnection(((UDCatConnectionQueryInfo) queryInfo).getConnection());
			engine.setNeedCloseSettingConnection(false);

		} else if (queryInfo.queryInfoType() == 1130496) {

			UDConnectionBuildQueryInfo CBQueryInfo = (UDConnectionBuildQueryInfo) queryInfo;

			engine.setConnection(CBQueryInfo.getURL(), CBQueryInfo.getUser(), CBQueryInfo.getPasswd(),
					CBQueryInfo.getDriver());
			engine.setNeedCloseSettingConnection(true);

		} else if (queryInfo.queryInfoType() == 2179072) {

			engine.setConnection(((UDConnectionQueryInfo) queryInfo).getConnection());
			engine.setNeedCloseSettingConnection(false);

		} else if (queryInfo.queryInfoType() == 67256320) {

			// The property jrs.catalog_connection_type picks the broker call, compared
			// case-insensitively. JDBC builds the connection from URL, user, password and driver;
			// JNDI looks up the named datasource with user and password.
			Properties jndi = ((UDCatJNDIQueryInfo) queryInfo).getJNDI();
			Connection con = null;
			try {
				if (jndi.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
					con = ConnectionsBroker.getConnection((String) jndi.get("jrs.jdbc_url"),
							(String) jndi.get("jrs.ds_user"), (String) jndi.get("jrs.ds_pswd"),
							(String) jndi.get("jrs.jdbc_driver"));
				} else if (jndi.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
					con = ConnectionsBroker.getJNDIConnection((String) jndi.get("jrs.jndi_datasource"),
							(String) jndi.get("jrs.ds_user"), (String) jndi.get("jrs.ds_pswd"));
				}

			} catch (NamingException e) {
				JRLog.trace(5, e);
			} catch (SQLException e1) {
				JRLog.trace(5, e1);
			} catch (ClassNotFoundException e2) {
				JRLog.trace(5, e2);
			}

			engine.setConnection(con);
			engine.setNeedCloseSettingConnection(true);

		} else if (queryInfo.queryInfoType() == 134299648) {

			// Same JDBC/JNDI selection as the catalog JNDI branch, read from the properties of
			// UDJNDIBuildQueryInfo.
			Properties jndi = ((UDJNDIBuildQueryInfo) queryInfo).getJNDI();
			Connection con = null;
			try {
				if (jndi.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
					con = ConnectionsBroker.getConnection((String) jndi.get("jrs.jdbc_url"),
							(String) jndi.get("jrs.ds_user"), (String) jndi.get("jrs.ds_pswd"),
							(String) jndi.get("jrs.jdbc_driver"));
				} else if (jndi.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
					con = ConnectionsBroker.getJNDIConnection((String) jndi.get("jrs.jndi_datasource"),
							(String) jndi.get("jrs.ds_user"), (String) jndi.get("jrs.ds_pswd"));
				}

			} catch (NamingException e) {
				JRLog.trace(5, e);
			} catch (SQLException e1) {
				JRLog.trace(5, e1);
			} catch (ClassNotFoundException e2) {
				JRLog.trace(5, e2);
			}
			engine.setConnection(con);
			engine.setNeedCloseSettingConnection(true);

		} else {
			// Any other type code is rejected; the public callers wrap this as DSException 2136.
			throw new IllegalArgumentException("DynamicQueryInfo type error: " + queryInfo.getClass().getName());
		}
	}

	private static void applyAdditionalWhere(UQueryEngine engine, String whereString) {
		// Blank or whitespace-only strings are ignored, so the engine's additional where is set
		// only when there is content.
		if (!StringTools.isEmptyStringWithTrim(whereString)) {
			engine.setAddtionWhereString(whereString);
		}
	}

	private static void setParameterValues(UQueryEngine engine, DynamicQueryInfo queryInfo) throws DSException {

		ParameterValueList parValueList = queryInfo.getParValueList();
		ParamDesc[] parDesc = parValueList.getParameterDescriptions();

		try {
			// Each description's value is read from the list and set under its upper-cased name. A
			// rejected value stops the loop and is reported as DSException 2137, with earlier
			// parameters already applied.
			for (int i = 0, len = parDesc.length; i < len; i++) {
				engine.setParameterValue(parDesc[i].getName().toUpperCase(), parValueList.getValue(parDesc[i]));
			}
		} catch (InvalidParameterException ipe) {
			throw new DSException(2137, ipe);
		}
	}

	private static void setRptUser(UQueryEngine engine, DynamicQueryInfo queryInfo) {
		// A blank or whitespace-only user name is skipped, so the engine keeps its own report user
		// in that case.
		if (!StringTools.isEmptyStringWithTrim(queryInfo.getSpecialFields().getUserName().get())) {
			engine.setRptUserName(queryInfo.getSpecialFields().getUserName().get());
		}
	}

	/**
	 * Copies the mapping names in order without translating them to resource names.
	 */
	private static Vector toVector(String[] mappingNames) throws DSException {
		Vector queryFldList = new Vector();
		for (int i = 0; i < mappingNames.length; i++) {
			queryFldList.add(mappingNames[i]);
		}
		return queryFldList;
	}

	private static String wherePortionString(UDCatQueryInfo queryInfo) {

		String wherePortionString = "";

		// Same dispatch as getPolicyString; the result decides whether the policy joins the where
		// portion or the additional where.
		if (queryInfo.queryInfoType() == 2244608) {

			wherePortionString = ((UDCatConnectionBuildQueryInfo) queryInfo).getWherePortionString();
		} else if (queryInfo.queryInfoType() == 4341760) {

			wherePortionString = ((UDCatConnectionQueryInfo) queryInfo).getWherePortionString();
		} else if (queryInfo.queryInfoType() == 67256320) {

			wherePortionString = ((UDCatJNDIQueryInfo) queryInfo).getWherePortionString();
		}
		return wherePortionString;
	}

}
