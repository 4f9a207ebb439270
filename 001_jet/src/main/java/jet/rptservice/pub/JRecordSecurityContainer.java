/*
 * Builds, per report dataset and user, the security filter to apply when records are fetched, and
 * records it as one of three categories. With a RecordSecurity or a func column it turns the
 * user's filter entries into DbValueComparer conditions. Otherwise it asks the dataset's ACL for
 * an RLS policy and turns the policy's merged groups into a where string and an expression.
 * noRecordForSecurity marks that the user may see no rows. The accessors hand out data only for
 * the matching category and only while rows are allowed, and the later methods build an expression
 * or find which filtered names are universe parameters.
 */
package jet.rptservice.pub;

import com.mirevo.api.datatypes.Types;
import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbArray;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;
import jet.util.RLSTools;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JRecordSecurityContainer {

	/**
	 * Values of category, returned by getCategory; the accessors below check this value before
	 * returning filter data.
	 */
	public static final int NO_SECURITY = 0;
	public static final int RECORD_SECURITY = 1;
	public static final int ACL = 2;

	// when set, the dataset yields no records under the security rules
	private boolean noRecordForSecurity = false;

	private int category = NO_SECURITY; // can be modified in whole constructor

	// attribute for Acl
	private String whereForAcl = null;

	// attribute for Record security
	private Vector recordConditions;

	// attribute for RLS, set from "PermissionManager"
	private Vector scGroups = null;
	/**
	 * Set together with whereForAcl, and only when the merged group list is non-empty; otherwise
	 * it stays null.
	 */
	private IExpression groupExpression = null;

	private JetUUniverse universe;

	private JetRptDataSet dataSet;

	/**
	 * Same as passing false: record security with no rows allowed.
	 */
	public JRecordSecurityContainer() {
		this(false);
	}

	/**
	 * True gives an unfiltered container. False sets noRecordForSecurity, so every filter accessor
	 * returns null and getMappingNamesInRLS returns early, before the null universe and dataSet
	 * fields are used.
	 */
	public JRecordSecurityContainer(boolean bRepManager) {
		if (bRepManager) {
			category = NO_SECURITY;
		} else {
			category = RECORD_SECURITY;
			noRecordForSecurity = true;
		}
	}

	/**
	 * @param universe  JetUUniverse object that contains all resource definitions
	 * @param dataSet   JetRptDataSet object that  contains information about the result dataset
	 * @param userName  the name of user
	 * @param secData   the security data
	 * @param secCxt    the security context
	 * @throws ParseException
	 */
	public JRecordSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet,
									String userName, SecurityData secData, SecurityContext secCxt)
			throws ParseException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRecordSecurityContainer()..."
					+ ", userName: " + userName
					+ " secData: " + secData + " secCxt: " + secCxt);
		}

		// Returns before universe and dataSet are stored; that is safe to rely on only because
		// NO_SECURITY makes getMappingNamesInRLS return before hasParameters reads them.
		if (!dataSet.hasRecSec()) {
			category = NO_SECURITY;
			JRLog.trace(6, "has no security"
					+ ", category = NO_SECURITY");
			return;
		}

		this.universe = universe;
		this.dataSet = dataSet;

		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		RecordSecurity rs = dataSet.getRecordSecurity();

		// An empty name keeps the DbChar value and the admin and per-user lookups below from
		// receiving null.
		if (userName == null) {
			userName = "";
		}

		String func = dataSet.getFunc();
		// Either a RecordSecurity object or a non-empty func column selects record security; only
		// when both are absent does the ACL path run.
		if (rs != null || (func != null && func.length() > 0)) { // record security
			JRLog.trace(6, "record security"
					+ ", category = RECORD_SECURITY");
			category = RECORD_SECURITY;

			boolean isAdmin = true;
			recordConditions = new Vector(3);
			// With only a func column, the filter is one IN comparer matching the user name
			// against the upper-cased func column.
			if (rs == null) {
				// no record security, filter only on the func column
				DbValueComparer comparer = new DbValueComparer();
				comparer.columnName = func.toUpperCase();
				comparer.value = new DbChar(userName);
				comparer.operator = DbValueComparer.getOperatorForName("IN");
				recordConditions.addElement(comparer);
			} else if (!rs.isAdmin(userName)) {
				isAdmin = false;

				// add a comparer on the func column
				if (func != null && func.length() > 0) {
					DbValueComparer comparer = new DbValueComparer();
					comparer.columnName = func.toUpperCase();
					comparer.value = new DbChar(userName);
					comparer.operator = DbValueComparer.getOperatorForName("IN");
					recordConditions.addElement(comparer);
				}

				Vector vRecordSecurity = rs.getSecuByUser(userName);
				int nCount = (vRecordSecurity == null) ? 0 : vRecordSecurity.size();
				for (int j = 0; j < nCount; j++) {
					SecurityFilterInfo sfi = (SecurityFilterInfo) vRecordSecurity.elementAt(j);
					DbValueComparer comparer = new DbValueComparer();
					comparer.columnName = sfi.getColumn().toUpperCase();

					// if operator is IN, need to split values
					boolean bInOp = this.isInOperator(sfi.getOperator());

					// The column type comes from the universe; for IN it is marked as an array so
					// makeDbValue yields the DbArray filled below.
					DbColDesc colDecs = universe.getSQLType(dataSourceName, queryName, comparer.columnName);
					if (bInOp) {
						colDecs.setArray(true);
					}
					comparer.value = DbValue.makeDbValue(colDecs);
					String value = sfi.getValue();

					// Example: value ('A', 'B') on a string column becomes the values A and B; the
					// format is non-null only for time types.
					if (bInOp) {
						String[] sValues = this.splitValues(value, universe, dataSourceName, colDecs);
						String sFormat = this.formatForSqlType(colDecs.getSqlType(), universe, dataSourceName);
						((DbArray) comparer.value).setValues(sValues, sFormat);
					} else if (comparer.value instanceof DbDateTime) {
						// parse the date value with the connection's format
						String sDTFormat;
						// The format follows the value's subtype: the date format for DbDate, the
						// timestamp format for DbTimestamp, and the time format for any other
						// DbDateTime.
						if (comparer.value instanceof DbDate) {
							sDTFormat = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getDateFormat();
						} else if (comparer.value instanceof DbTimestamp) {
							sDTFormat = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getTimestampFormat();
						} else {
							sDTFormat = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getTimeFormat();
						}
						SimpleDateFormat dateFormat = new SimpleDateFormat(sDTFormat);
						String sDateValue = sfi.getValue();
						// strip surrounding quotes
						if (sDateValue.startsWith("'") || sDateValue.startsWith("\"")) {
							sDateValue = sDateValue.substring(1, sDateValue.length() - 1);
						}
						try {
							Date d = dateFormat.parse(sDateValue);
							((DbDateTime) comparer.value).set(d.getTime());
						} catch (ParseException pe) {
							// A value that does not match the connection's format aborts the whole
							// constructor with this ParseException.
							throw pe;
						}
					} else {
						// Character values lose every leading and trailing single quote, so 'abc'
						// is stored as abc.
						if (comparer.value instanceof DbChar) {
							value = stripChar(value, '\'');
						}
						comparer.value.setValue(value);
					}
					comparer.operator = DbValueComparer.getOperatorForNameLeft(sfi.getOperator());
					recordConditions.addElement(comparer);
				}

				// A non-admin with no func column and no filter entries gets no rows rather than
				// an unfiltered dataset.
				if (recordConditions.size() == 0) {
					JRLog.trace(6, "vRecordCondition.size()==0"
							+ ", bNoRecForSec = true.");
					noRecordForSecurity = true;
				}
			}

		} else { // acl
			JRLog.trace(6, "acl"
					+ ", category = acl");
			category = ACL;
			PermissionManager pm = null;
			JetAcl acl = null;

			// If the ACL cannot be read, the container stays ACL with no rows and nothing else is
			// set.
			try {
				acl = dataSet.getAcl();
			} catch (JSecurityEntryException ex) {
				JRLog.error(3, ex);
				noRecordForSecurity = true;
				JRLog.trace(6, "get acl throw exception"
						+ ", bNoRecForSec = true"
						+ ".");
				return;
			}

			if (acl.isValidRLS()) {
				JetPolicy plc = null;
				try {
					if (pm != null) {
						plc = pm.getRLSPolicy();
					} else {
						// Without a security context the manager is built from the user name and
						// secData, otherwise from the context. Any exception is logged and leaves
						// plc null, which later means no rows.
						if (secCxt == null) {
							pm = new PermissionManager(acl, userName, secData);
						} else {
							pm = new PermissionManager(acl, secCxt);
						}
					}
					if (pm != null) {
						plc = pm.getRLSPolicy();
					}
				} catch (Exception ex) {
					JRLog.error(3, ex);
				}

				// The admin test mirrors the manager's inputs: by user name when there is no
				// context, by context otherwise. Admins get NO_SECURITY and no groups are kept.
				boolean isAdmin = (secCxt == null && acl.isAdminUser(userName)) || (secCxt != null && acl.isAdmin(secCxt));
				if (isAdmin) {
					JRLog.trace(6, "secCxt: " + secCxt + " category = NO_SECURITY.");
					category = NO_SECURITY;
					return;
				}

				if (plc != null) {
					// merge the SecurityContext groups of the policy (for RLS)
					scGroups = RLSTools.mergeSCGroups(plc);
					// An empty merged group list means the policy grants nothing, so no rows are
					// allowed.
					if (scGroups.size() > 0) {
						whereForAcl = PsqlQuery.getStringOfWPGroups(scGroups);
						groupExpression = PsqlQuery.scGroup2scExpression(scGroups);
					} else {
						JRLog.trace(6, "vGrp.size()<=0"
								+ ", bNoRecForSec = true.");
						noRecordForSecurity = true;
					}
				} else {
					JRLog.trace(6, "policy==null"
							+ ", bNoRecForSec = true.");
					noRecordForSecurity = true;
				}
			} else {
				JRLog.trace(6, "!acl.isValidRLS()"
						+ ", category = NO_SECURITY.");
				category = NO_SECURITY;
			}
		}
	}

	/**
	 * Exact, case-sensitive match; only the IN operator triggers value splitting.
	 */
	private boolean isInOperator(String sOp) {
		return "IN".equals(sOp);
	}

	/**
	 * Drops one surrounding pair of parentheses, splits on commas and trims each token. Empty
	 * tokens from consecutive commas are skipped. For string columns one leading and one trailing
	 * single quote are removed, so ( 'x', 'y' ) gives x and y. A comma inside a quoted value also
	 * splits it.
	 */
	private String[] splitValues(String sValues, JetUUniverse universe, String sDBName, DbColDesc colDecs) {
		String sTrimedValues = sValues;
		if (sTrimedValues.startsWith("(") && sTrimedValues.endsWith(")")) { // "(" and ")" are cut
			sTrimedValues = sTrimedValues.substring(1, sTrimedValues.length() - 1);
		}
		StringTokenizer tokes = new StringTokenizer(sTrimedValues, ",", false);
		ArrayList values = new ArrayList();
		String str = null;

		int sqlType = colDecs.getSqlType();
		while (tokes.hasMoreTokens()) {
			str = tokes.nextToken().trim();
            if (Types.isStringType(sqlType)) {
            	if (str.startsWith("'")) {
					str = str.substring(1);
				}
				if (str.endsWith("'")) {
					str = str.substring(0, str.length() - 1);
				}
				values.add(str);
			} else {
				values.add(str);
			}
		}

		return (String[]) values.toArray(new String[values.size()]);
	}

	/**
	 * Yields the connection's date, timestamp or time format for time types. It yields null for
	 * every other type, and that null is passed on to DbArray.setValues.
	 */
	private String formatForSqlType(int sqlType, JetUUniverse universe, String dataSourceName) {
		String sFormatForSqlType = null;
		if (Types.isTimeType(sqlType)) {
			switch (sqlType) {
				case 91: // date
					sFormatForSqlType = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getDateFormat();
					break;
				case 93: // timestamp
					sFormatForSqlType = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getTimestampFormat();
					break;
				default:
					sFormatForSqlType = ((JetUJDBCConnection) this.universe.getDatabase(dataSourceName).getConnection()).getTimeFormat();
					break;
			}
		}
		return sFormatForSqlType;
	}

	public boolean isNoRecordForSecurity() {
		return noRecordForSecurity;
	}

	public int getCategory() {
		return category;
	}

	/**
	 * Null unless the category is ACL and rows are allowed; it is also null on that path when no
	 * groups were found.
	 */
	public String getWhereStringForAcl() {
		if (category != ACL) {
			return null;
		}
		return noRecordForSecurity ? null : whereForAcl;
	}

	/**
	 * Returns a shallow copy, so callers can change the vector without affecting this container. A
	 * null result covers both "no filter" and "no rows"; use isNoRecordForSecurity to tell these
	 * apart.
	 */
	public Vector getConditionForRecord() {
		if (category != RECORD_SECURITY) {
			return null;
		}
		return (noRecordForSecurity || recordConditions == null || recordConditions.isEmpty()) ?
				null : (Vector) recordConditions.clone();
	}

	/**
	 * Non-null only on the ACL path with a policy, and it may then be empty.
	 */
	public Vector getVGrp() { // used for RLS.
		return scGroups;
	}

	public IExpression getVGrpExpression() {
		return groupExpression;
	}

	/**
	 * Null when getConditionForRecord is null; otherwise the copied comparers are combined by
	 * ReportTools.getOrExpression using the universe and names passed in, not the stored fields.
	 */
	public IBooleanExpression getIExpressionForRecord(JetUUniverse universe,
													  String dbName, String qryName)
			throws JRScheduleException, ConditionException {
		JRLog.trace(6, "JRecordSecurityContainer.getIExpressionForRecord()...");

		Vector conditions = this.getConditionForRecord();
		if (conditions == null) {
			return null;
		}
		java.util.List exps = new ArrayList();
		exps.addAll(conditions);
		IBooleanExpression result = (IBooleanExpression) ReportTools.getOrExpression(null, exps, universe, dbName, qryName);
		JRLog.trace(6, "End of JRecordSecurityContainer.getIExpressionForRecord()"
				+ ", return: " + result.toExpString());
		return result;
	}

	/**
	 * Null for NO_SECURITY or no rows. For record security it lists each comparer's column name,
	 * including repeats when the func column also appears in a filter entry. For ACL it lists
	 * names parsed from the where string, minus those DbTools.isSpecialField recognises, and can
	 * be an empty vector.
	 */
	public Vector getMappingNamesInRLS() {
		Vector vNames = null;
		if (category == NO_SECURITY || noRecordForSecurity ) {
			return vNames;
		}

		if(category == RECORD_SECURITY) {
		// This local shadows the field and holds the copy returned by getConditionForRecord.
		Vector recordConditions = this.getConditionForRecord();
			if (recordConditions != null && recordConditions.size() > 0) {
				if (vNames == null) {
					vNames = new Vector();
				}
				for (int i = 0; i < recordConditions.size(); ++i) {
					String sName = ((DbValueComparer) recordConditions.elementAt(i)).columnName;
					vNames.addElement(sName);
				}
			}
		}
		else if (category == ACL) {
			Vector scGroups = this.getVGrp();
			if (scGroups != null && scGroups.size() > 0) {
				if (vNames == null) {
					vNames = new Vector();
				}

				String sWhere = this.getWhereStringForAcl();
				if (!StringTools.nullOrAllSpaces(sWhere)) {
					Vector vFiledNames = DbTools.getMappingNamesInRawSql(sWhere);

					String sFieldName = null;
					for (int i = 0; i < vFiledNames.size(); ++i) {
						sFieldName = (String) vFiledNames.elementAt(i);
						if (DbTools.isSpecialField(sFieldName) != -1) {
							continue;
						}
						vNames.addElement(sFieldName);
					}
				}
			}
		}
		return vNames;
	}

	/**
	 * Returns true at the first mapping name that the dataset's data source resolves to a
	 * JetUParameter. Whenever the loop runs the category is not NO_SECURITY, so the full
	 * constructor has set dataSet and universe.
	 */
	public boolean hasParameters() {
		JRLog.trace(6, "JRecordSecurityContainer.hasParameters()...");
		Vector vNames = this.getMappingNamesInRLS();
		if(vNames == null || vNames.isEmpty()) {
			JRLog.trace(6, "End of JRecordSecurityContainer.hasParameters()"
					+ ", no any mapping names"
					+ ", return false");
			return false;
		}

		JetUResourceEntity ure;
		String sName;
		String sDBName = this.dataSet.getDataSourceName();

		for (int i = 0; i < vNames.size(); ++i) {
			sName = (String) vNames.elementAt(i);
			JRLog.trace(6, "check mapping name: " + sName);
			ure = universe.getDatabase(sDBName).getResourceByName(sName);
			if (ure != null && ure instanceof JetUParameter) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "End of JRecordSecurityContainer.hasParameters()"
							+ ", have parameter " + sName
							+ " at least"
							+ ", return true");
				}
				return true;
			}
		}

		JRLog.trace(6, "End of JRecordSecurityContainer.hasParameters()"
				+ ", no any mapping names"
				+ ", return false");
		return false;
	}

	/**
	 * Removes every leading and trailing occurrence of c and returns the same instance when none
	 * is found. For example, ''x'' gives x, and a string made only of c gives the empty string.
	 */
	private String stripChar(String str, char c) {
		if (str == null) {
			return str;
		}
		int start = 0;
		int end = str.length();
		while (start < end && str.charAt(start) == c) {
			start++;
		}
		// check the case in which the character you're trying to remove is at the
		// end of the string
		while (start < end && str.charAt(end - 1) == c) {
			end--;
		}
		// return the original string when nothing was stripped
		if (start <= 0 && end >= str.length()) {
			return str;
		} else {
			return str.substring(start, end);
		}
	}

}
