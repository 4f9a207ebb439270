/*
 * Carries the settings for one query over a relational connection. The public constructor sends
 * the base fields to RDBQueryInfo through the private constructor and keeps the rest itself:
 * buffer info, parameters, where filters, a formula filter and its record model, join info, and
 * table links. Each getter hands back the stored reference unchanged.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.RelationModel;

import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class OOJDBCQueryInfo extends RDBQueryInfo {
	private int[] dbBufferInfo = null;
	private JetRptFormula formulaWhere = null;
	private DbRecordModel formulaWhereModel = null;
	private Vector joinInfo = null;
	private Hashtable parameters = null;
	/**
	 * The constructor replaces this initial empty Vector with its argument, so getTableLinks
	 * returns exactly what was passed, including null.
	 */
	private Vector tableLinks = new Vector();
	private Hashtable whereFilters = null;

	/**
	 * Forwards every argument unchanged to RDBQueryInfo. It is reached only through the public
	 * constructor.
	 */
	private OOJDBCQueryInfo(int queryType, SpecialFields specialFields,
			AttributeContainer attrContainer, SecurityContext security,
			IExpression filter, IExpression having, QueryOption queryOpt,
			DbValue[] allSecretFiledValue, boolean skipCheckValueSourceTypes,
			JRdbConnection readOnlyConn, String queryStr,
			JFunction[] udfFunctions, JavaFormula javaFormula,
			String[] customerQueryStr, String mappingsInfo,
			RelationModel[] hints, String dataSourceSignature,
			JetUUniverse jetUniverse, String typeIndicator,
			ResourceContainer resource, TimeZone timeZone,
			FetchMessage message) {

		super(queryType, specialFields, attrContainer, security, filter, having,
				queryOpt, allSecretFiledValue, skipCheckValueSourceTypes,
				readOnlyConn, queryStr, udfFunctions, javaFormula,
				customerQueryStr, mappingsInfo, hints, dataSourceSignature,
				jetUniverse, typeIndicator, resource, timeZone, message);
	}

	public OOJDBCQueryInfo(int queryType, SpecialFields specialFields, String queryStr,
			JRdbConnection readOnlyConn, QueryOption queryOpt, AttributeContainer attrContainer,
			JavaFormula javaFormula, int[] dbBufferInfo, Hashtable parameters, Hashtable whereFilters,
			JetRptFormula formulaWhere, DbRecordModel formulaWhereModel, Vector joinInfo, Vector tableLinks,
			DbValue[] allSecretFiledValue, boolean skipCheckValueSourceTypes,
			TimeZone timeZone, FetchMessage message) {
		// Security, filter, having, hints, universe and resource are passed as null. queryStr is
		// passed in the mappingsInfo position, while the queryStr position gets null.
		this(queryType, specialFields, attrContainer, null, null, null, queryOpt, 
				allSecretFiledValue, skipCheckValueSourceTypes,
				readOnlyConn, null, null, javaFormula,
				null, queryStr, null, null,
				null, null, null, timeZone, message);		
		
		// These are assigned only after the superclass constructor has returned, so they are still
		// null while it runs.
		this.dbBufferInfo = dbBufferInfo;
		this.parameters = parameters;
		this.whereFilters = whereFilters;
		this.formulaWhere = formulaWhere;
		this.formulaWhereModel = formulaWhereModel;
		this.joinInfo = joinInfo;
		this.tableLinks = tableLinks;
	}

	@Override
	public int queryInfoType() {
		// A fixed code for this class, which differs from the values used by the other query-info
		// classes.
		return 16785408;
	}

	/**
	 * Returns the caller's array itself, not a copy.
	 */
	public int[] getDbBufferInfo() {
		return dbBufferInfo;
	}

	public JetRptFormula getFormulaWhere() {
		return formulaWhere;
	}

	public DbRecordModel getFormulaWhereModel() {
		return formulaWhereModel;
	}

	public Vector getJoinInfo() {
		return joinInfo;
	}

	public Hashtable getParameters() {
		return parameters;
	}

	public Vector getTableLinks() {
		return tableLinks;
	}

	public Hashtable getWhereFilters() {
		return whereFilters;
	}

}
