/*
 * Holds the inputs of one query run: raw data id, formula context, special fields, attribute
 * container, security context, local condition and sort expressions, options, constant formula
 * values, batch flag and time zone, all set at construction. Each subclass supplies its kind code
 * through queryInfoType and its SQL through getSqlStatement. Subclasses that carry a connection
 * override getConnectionInfo. A few values can change after construction: the data source time
 * zone name, the JDBC drivers config and the fetch message through setters, and the relation
 * expression and schema, which are protected and never set in this class.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public abstract class AQueryInfo {

	/**
	 * Kind codes that subclasses return from queryInfoType; every value here differs from the
	 * others, and a new code must keep that so kinds stay distinguishable.
	 */
	public static final int DEMAND_QUERY_INFO = 0x1000, 
							DATASOURCE_QUERY_INFO = 0x2000,
							XML_DATA_SOURCE_QUERY_INFO = 0x8000,
							RESULTSET_QUERY_INFO = 0x14000, 
							UDCONNECT_BUILD_QUERY_INFO = 0x114000,
							UDCONNECT_QUERY_INFO = 0x214000, 
							UDJNDI_QUERY_INFO = 0x8014000,
							UDCAT_QUERY_INFO = 0x24000,
							JREXTERNALRUNNER_QUERY_INFO = 0x124000,
							UDCAT_CONNECT_BUILDER_QUERY_INFO = 0x224000,
							UDCAT_CONNECT_QUERY_INFO = 0x424000, 
							UDCAT_JNDI_QUERY_INFO = 0x4024000,
							CONSTANTFORMULA_QUERY_INFO = 0x44000,
							UDRESULTSET_QUERY_INFO = 0x84000,
							NORMAL_QUERY_INFO = 0x102000,
							PROCEDURE_QUERY_INFO = 0x202000,
							IMPORT_SQL_FILE_QUERY_INFO = 0x402000,
							USER_DEFINE_DATA_SOURCE_QUERY_INFO = 0x802000,
							OOJDBC_QUERY_INFO = 0x1002000,
							JREPORT_DYNAMIC_QUERY_INFO = 0x2002000;
							

	protected final  SpecialFields specialFields;

	protected final AttributeContainer container;

	protected final SecurityContext securityContext;

	protected final IExpression localConditionExp, localSortExp;

	protected final QueryOption options;
	
	protected final JavaFormula javaFormula;
	
	/**
	 * Logger named after the runtime subclass, since getClass() is resolved per instance rather
	 * than fixed to this class.
	 */
	protected DSLog log = DSLog.getDSLog(this.getClass().getName());

	protected final int rawDataId;

	private final boolean batchRun;
	
	/**
	 * Never assigned in this class; like relationalSchema below it stays null until a subclass
	 * sets it, and its getter returns it as is.
	 */
	protected IRelationExpression queryExpression;
	
	protected JRelationalSchema relationalSchema;
	
	private final DbValue[] constantFormulaValues;
	
	/**
	 * Time zone name for the data source, kept apart from the TimeZone object in timeZone and set
	 * only through setDataSourceTimeZone.
	 */
	private String dataSourceTimeZone;

    private TimeZone timeZone = null;

    private JdbcDriversConfig jdbcDriversConfig;
	
	protected AQueryInfo(int rawDataId, JavaFormula javaFormula, SpecialFields specialFields,
			 AttributeContainer container, SecurityContext securityContext, 
			 IExpression localConditionExp, IExpression localSortExp, QueryOption options,
			 DbValue[] constantFormulaValues, boolean batchRun, TimeZone timeZone, final FetchMessage fetchMessage) {
		 
		this.rawDataId = rawDataId;

		this.javaFormula = javaFormula;
		
		this.specialFields = specialFields;
		
		this.container = container;
		
		this.securityContext = securityContext;
		
		this.localConditionExp = localConditionExp;

		this.options = options;
		
		this.batchRun = batchRun;
		
		this.localSortExp = localSortExp ;
		
		// Null and empty inputs both become SFT.ZERO_DBVALUE_ARRAY, so getConstantFormulaValues
		// never returns null; e.g. new DbValue[0] is replaced by that constant.
		if(constantFormulaValues == null || constantFormulaValues.length == 0) {
			this.constantFormulaValues = SFT.ZERO_DBVALUE_ARRAY;
		} else {
			this.constantFormulaValues = constantFormulaValues;
		}
		
	    this.timeZone  = timeZone ;
		this.fetchMessage  = fetchMessage ;
	}

	final public int getRawDataId() {
		return rawDataId;
	}

	public abstract int queryInfoType();

	final public SpecialFields getSpecialFields() {
		return specialFields;
	}

	public final AttributeContainer getAttributeContainer() {
		return container;
	}

	/**
	 * Default for kinds without a connection: it always throws, so only call it on a subclass that
	 * overrides it, as DemandQueryInfo does.
	 */
	public JDSConnection getConnectionInfo(){
		throw new RuntimeException();
	}

	public final JavaFormula getJavaFormula() {
		return javaFormula;
	}
	
	public final SecurityContext getSecurityContext() {
		return securityContext;
	}

	public final boolean isBatchRun() {
		return batchRun;
	}

	public abstract String getSqlStatement();
	
	public final IExpression getLocalConditionsExpression() {
		return this.localConditionExp;
	}
	
	public final IExpression getLocalSortExpression() {
		return this.localSortExp;
	}
	
	public final QueryOption getOptions() {
		return options;
	}
	
	public IRelationExpression getRelationExpression(){
		return this.queryExpression;
	}

	public DbValue[] getConstantFormulaValues() {
		return this.constantFormulaValues;
	}
	
	public JRelationalSchema getRelationalSchema(){
		return this.relationalSchema;
	}
	
	public String getDataSourceTimeZone() {
		return dataSourceTimeZone;
	}

	public void setDataSourceTimeZone(String timeZone) {
		this.dataSourceTimeZone = timeZone;
	}

	/**
	 * @return the timeZone
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) throws DSException {
		this.jdbcDriversConfig = jdbcDriversConfig;
	}

	public JdbcDriversConfig getjdbcDriversConfig() {
		return this.jdbcDriversConfig;
	}
	
  /**
   * Assigned first in the constructor despite being declared here; it is not final, so
   * setFetchMessage can replace it later.
   */
  private FetchMessage fetchMessage;

	public FetchMessage getFetchMessage() {
		return fetchMessage;
	}

	public void setFetchMessage(final FetchMessage fetchMessage) {
		this.fetchMessage = fetchMessage;
	}

}
