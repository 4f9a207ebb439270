/*
 * Adds raw-data settings to AQuery: mapping names, parameter values, special fields, security
 * context, filters, sorter, options and report formulas. Most setters require the query to be open
 * and still changeable. setCannotBeChange freezes the query and fills defaults, after which check
 * validates the mapping names and special fields. Helpers resolve mapping names against a universe
 * database and copy settings into another query. close refuses while child raw data queries are
 * associated with this id, and clearMemory then nulls the fields.
 */
package jet.dataengine8.query;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.PsqlJoin;

public abstract class ARawDataQuery extends AQuery implements JRawDataQuery {
	private static String dumpTag = "ARawDataQuery";
	
    /**
     * Shared empty arrays; mappingNames starts as the empty string array, so check fails with 1058
     * until names are set.
     */
    protected static final MappingNameBindInfo[] ZERO_MAPPING_NAME_ARRAY=new MappingNameBindInfo[0];
    protected static final JetRptFormula[] ZERO_FORMULA_ARRAY=new JetRptFormula[0];
    protected static final String[] ZERO_STRING_ARRAY=new String[0];
    protected static final PsqlJoin[] ZERO_JOIN_ARRAY=new PsqlJoin[0];
    
    protected ARawDataQuery(QueryManager manager, int generatedQueryId) throws DSException {
        super("RawDataQuery",manager, generatedQueryId);
    }

    
    protected String[] mappingNames=ZERO_STRING_ARRAY;
    protected ParameterValueList parameterValueList;
    protected SpecialFields specialFields;
    protected SecurityContext securityContext;
    protected IExpression filters;
    protected ISortExpression sorter;
    protected boolean isBatchRun=false;
    protected RawDataQueryOption option;
    protected String strFilters;
    protected boolean share;
    
    
    public void setCannotBeChange(){
        super.setCannotBeChange();
        // A null parameter list or option is replaced by a shared default; an existing one is
        // frozen along with the query.
        if(parameterValueList==null) parameterValueList=ParameterValueList.NULL_ParameterList;
        else parameterValueList.setCannotBeChange();
        if(option==null) option=RawDataQueryOption.defaultOption;
        else option.setCannotBeChange();
    }
    
    public int getRawDataId() throws DSException {
        super.checkClose();
        return super.getQueryId();
    }
    
    public String[] getMappingNames() throws DSException {
        super.checkClose();
        // Returns a copy, so callers cannot alter the stored names.
        return mappingNames.clone();
    }

    public void setMappingNames(String[] mappingNames) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        // A null argument is ignored and the previous names stay; the array is copied, so the
        // caller's later edits do not reach the query.
        if(mappingNames!=null)
            this.mappingNames = mappingNames.clone();
    }


	
    public ParameterValueList getParameterValues() throws DSException {
        super.checkClose();
        return parameterValueList;
    }
    
    public void setParameterValues(ParameterValueList parameterValues) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.parameterValueList = parameterValues;
    }

    public SpecialFields getSpecialFields() throws DSException {
        super.checkClose();
        return specialFields;
    }
    
    public void setSpecialFields(SpecialFields specialFields) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.specialFields = specialFields;
    }
    
    public SecurityContext getSecurityContext() throws DSException {
        super.checkClose();
        return securityContext;
    }
    
    public void setSecurityContext(SecurityContext securityContext) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.securityContext = securityContext;
    }
    
    public IExpression getFilters() throws DSException {
        super.checkClose();
        return filters;
    }
    
    public void setFilters(IExpression filters) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.filters = filters;
    }
    
    public String getStringFormatCondition() throws DSException {
	super.checkClose();
	return strFilters;
    }
    
    public void setStringFormatCondition(String strFilters) throws DSException {
	super.checkClose();
	super.checkCanBeChange();
	this.strFilters=strFilters;
    }
    
    public boolean isBatchRun() throws DSException {
	super.checkClose();
	return isBatchRun;
    }
    
    public void setBatchRun(boolean isBatchRun) throws DSException {
	super.checkClose();
	super.checkCanBeChange();
	this.isBatchRun=isBatchRun;
    }

    public RawDataQueryOption getOption() throws DSException {
        super.checkClose();
        return option;
    }
    
    public void setOption(RawDataQueryOption option) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.option = option;
        // Runs after storing, so the engine's cache-zip setting overwrites the one in the new
        // option, which it reads back through getQueryOption.
        super.setCacheZip();
    }

    /**
     * Writes into other, not this: the parameter list, option and special fields are copied with
     * copy(), the security context and filters are shared by reference, and report formulas get a
     * shallow Hashtable clone. Mapping names, sorter, string filters, share and the Java formula
     * stay as they were on other.
     */
    protected void copyRawDataQuery(ARawDataQuery other) throws DSException {
        if(this.parameterValueList!=null)
            other.parameterValueList=this.parameterValueList.copy();
        other.securityContext=this.securityContext;
        other.filters=this.filters;
        other.isBatchRun=this.isBatchRun;
        if(option!=null)other.option= option.copy();
        if(specialFields!=null) other.specialFields=this.specialFields.copy();
        if (reportFormulas != null)
			other.reportFormulas = (Hashtable) reportFormulas.clone();
    }
    
    public void check() throws DSException,JRStopEngineException {
    	// Runs AQuery's checks first, so the query must already be unchangeable and have a Java
    	// formula.
    	super.check();
        if(this.mappingNames==null || this.mappingNames.length<1)
            throw new DSException(1058);
        if(this.specialFields==null)
            throw new DSException(1108);
        this.specialFields.check();

        // Names are compared exactly, so {"A","B","A"} fails with 1107 for "A" while "a" and "A"
        // both pass; a null name fails with 1122.
        Set names = new HashSet();
        for(int i=0,n=mappingNames.length; i<n;i++){
            String name = this.mappingNames[i];
            if(name==null)
                throw new DSException(1122);
            if(names.contains(name))
                throw new DSException(1107,
                        new Object[]{name});
            names.add(name);
        }
    }
    
    public void dump() throws DSException {
        this.checkClose();
        if( !DSLog.isAdhoc() || !log.isDebugEnabled()) return;

        {
        	log.debug("ARawDataQuery: ");
        	log.indent(dumpTag);
        	super.dump();
        	{
        	log.debug("Mapping names: size = " + mappingNames.length);
        	log.indent(dumpTag);
        	for (int i = 0, size = mappingNames.length; i < size; i++) {
        	    String mappingName = mappingNames[i];            
        	    log.debug(mappingName);                
        	}
        	log.deIndent(dumpTag);
        	log.debug("End Mapping names.");
        	}
        	// The shared NULL parameter list set by setCannotBeChange is also reported as null.
        	if(this.parameterValueList==null|| this.parameterValueList == ParameterValueList.NULL_ParameterList)
        		log.debug("parameterValueList is null");
        	else
        		this.parameterValueList.dump();

        	if(this.specialFields==null)
        		log.debug("specialFields is null");
        	else
        		this.specialFields.dump();
        	log.debug("SecurityContext: " + securityContext);	    
        	log.debug("record level filter: " + filters);	    
        	log.debug("isBatchRun: " + isBatchRun);
        	
        	if(option==null){
        		log.debug("option is null, use default options");
        		RawDataQueryOption.defaultOption.dump();
        	}
        	else
        		option.dump();
        	log.deIndent(dumpTag);
        	log.debug("End ARawDataQuery.");
        }
    }

	public AQueryOption getQueryOption() throws DSException {
		super.checkClose();
		// Before setCannotBeChange, or after setOption(null), this can return null.
		return getOption();
	}
	
	protected final void checkMappingName(JetUUniverse universe,String dataSource) throws DSException {
        JetUDatabase db = universe.getDatabase(dataSource);
        
        for(int i=0,n=mappingNames.length; i<n;i++){
            String mappingName = mappingNames[i];
            
            // Database resources win; report formulas are consulted only on a miss, under the
            // upper-cased name, and their values must be JetUFormula or the cast throws.
            JetUResourceEntity resource = db.getResourceByName(mappingName);
            if (resource==null && reportFormulas !=null){
            	resource = (JetUFormula) reportFormulas.get(mappingName.toUpperCase());
            }
            if (resource==null){
                throw new DSException(1151,
                        new Object[]{mappingName,dataSource});
            }
            // Rewrites the array in place with the resolved resource's own name, e.g. "total"
            // found under formula key "TOTAL" is replaced by that formula's resource name.
            mappingNames[i] = resource.getResourceName();
        }
	}
	
	protected final void checkDataSourceName(JetUUniverse universe, String dataSource) throws DSException{
        JetUDatabase db = universe.getDatabase(dataSource);
        if (db==null){
        	throw new DSException(1135,
                    new Object[]{dataSource});        	
        }
	}
	
	protected final void checkQueryName(JetUUniverse universe, String dataSource,String queryName) throws DSException{
		
	}
	
    public void close() throws DSException {
        if( isClose ) return;
        // The manager's associates map, keyed by query id, lists dependents; a non-empty list
        // throws 1135 naming them, and the query stays open.
        List childRawDataList = (List)manager.getAssociates().get(this.id);
        if(childRawDataList !=null && !childRawDataList.isEmpty())
            throw new DSException(1135,
                    new Object[]{id.toString(),childRawDataList.toString()});
        super.close();
    }
    
    /**
     * After close, checkClose blocks the getters, so the nulled fields are not read through them;
     * sorter, share and report formulas are not cleared.
     */
    protected void clearMemory(){
        super.clearMemory();
        mappingNames = null;
        parameterValueList = null;
        specialFields = null;
        securityContext = null;
        filters = null;
        option = null;
        strFilters = null;
    }
    
    public boolean isShare() {
    	return share;
    }

    /**
     * The share and sorter accessors skip the close and changeable checks.
     */
    public void setShare(boolean share) {
    	this.share = share;
    }
    
    /**
     * Get the sorter.
     * @return ISortExpression
     */
    public ISortExpression getSorter() {
        return sorter;
    }

    /**
     * Set the sorter. It can be null.
     * @param sorter
     */
	public void setSorter(ISortExpression sorter) {
		this.sorter = sorter;
	}
    
    
	/**
	 * checkMappingName looks entries up by the upper-cased mapping name, so only upper-case keys
	 * can match.
	 */
	private Hashtable reportFormulas;
	public void setReportFormulas(Hashtable reportFormulas)
    {   
		this.reportFormulas = reportFormulas;
    }

	public Hashtable getReportFormulas()
    {   
		if (reportFormulas != null)
			return reportFormulas;
		// Returns a fresh empty table when none is set; it is not stored, so entries added to it
		// are lost.
		return new Hashtable();
    }


}
