/*
 * Describes a cube built over a raw-data base query: its dimensions, measure members and details,
 * plus an optional record-level filter and cube option. Setters work only while the query is open
 * and still changeable. setCannotBeChange locks the query and fills in the default option, and
 * check then insists on that locked state. check also validates the base query through the
 * QueryManager and requires every field name to be unique. Array fields are cloned on the way in
 * and out, so callers never hold the internal arrays.
 */
package jet.dataengine8.query;

import java.util.HashMap;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Detail;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MeasureMember;

/**
 * This is class is cube query. You can use it to set the cube parameter.
 */
public class CubeQuery extends AQuery implements JCubeQuery
{

	/**
	 * Shared empty arrays give each field a non-null default, so length checks and dumps work
	 * before any setter runs.
	 */
	private static final Dimension[] EMPTY_DIMENSIONS = new Dimension[0];
	private static final MeasureMember[] EMPTY_MEASURE_MEMBERS = new MeasureMember[0];
	private static final Detail[] EMPTY_DETAILS = new Detail[0];
	private int baseId;//指定基本查询的查询ID
	private IExpression recordLevelFilter;
	private Dimension[] dimensions = EMPTY_DIMENSIONS;
	private MeasureMember[] measureMembers = EMPTY_MEASURE_MEMBERS;
	private Detail[] details = EMPTY_DETAILS;
	private CubeQueryOption option = null;

	/**
	 * Constructor method, it will create new instance of the CubeQuery 
	 * with specified query ID.
	 */
	public CubeQuery(QueryManager manager, int queryId) throws DSException {
		super("CubeQuery", manager, queryId);
		log.externalDebug(1007, new Object[] {"CubeQuery", String.valueOf(queryId)});
	}

	/**
	 * Change this and all field canBeChange to false. 
	 * Use to lock this query.
	 */
	public void setCannotBeChange() {
		super.setCannotBeChange();
		// After locking, a query with no option uses the shared default instance, so getOption no
		// longer returns null; an option that was supplied is locked as well.
		if (this.option == null){
			this.option = CubeQueryOption.defaultOption;
		}else
			this.option.setCannotBeChange();
	}


	public int getCubeQueryId() throws DSException 
	{
		return super.getQueryId();
	}
	
	/**
	 * Get the base query ID.
	 * @return the ID of base query.
	 */
	public int getBaseId() throws DSException {
		super.checkClose();
		return this.baseId;
	}

	/**
	 * Set the base query ID.
	 * @param baseID this is the ID of base query.
	 */
	public void setBaseID(int baseID) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.baseId = baseID;
	}

	/**
	 * Get the record level filter expression.
	 * @return the record level filter.
	 */
	public IExpression getRecordLevelFilter() throws DSException {
		super.checkClose();
		return this.recordLevelFilter;
	}

	/**
	 * Set the record level filter expression.
	 * @param expr this is the record level filter.
	 */
	public void setRecordLevelFilter(IExpression expr) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.recordLevelFilter = expr;
	}

	// check this query is valid.
	public void check() throws DSException, JRStopEngineException {
		super.checkClose();
        // check runs only on a locked query; a query still open to changes fails with 1094.
        if (canBeChange)
        {
            throw new DSException(1094,new Object[] {String.valueOf(this.id)});
        }
        if (this.dimensions.length < 1) {
            throw new DSException(1064);
        }
		JQuery baseQuery = manager.getQuery(this.baseId);
		// The base query must exist, be a raw-data query and still be open. A missing or non-raw
		// base fails with 1065, and a closed one fails with 1134. The base is checked before the
		// field names are.
		if( baseQuery != null && baseQuery instanceof JRawDataQuery)
		{
			if( baseQuery.isClosed() )
			{
				throw new DSException(1134,new Object[] {this.id.toString(), String.valueOf(this.baseId)});			}
			
			baseQuery.check();
			// field names must be unique across dimensions, measures and details
			HashMap nameMap = new HashMap(this.dimensions.length+this.measureMembers.length+this.details.length);
			int temp = this.dimensions.length;
			for (int i = 0; i < temp; i++) {
			    String dummyName = dimensions[i].getName();
			    if (nameMap.get(dummyName) == null)
			    {
					nameMap.put(dummyName, dummyName);
			    }
			    else
			    {
					throw new DSException(1066, new Object[] { dummyName });
			    }
			}	
			temp = this.measureMembers.length;
			for (int i = 0; i < temp; i++) 
			{
				String dummyName = measureMembers[i].getName();
				if (nameMap.get(dummyName) == null)
				{
					nameMap.put(dummyName, dummyName);
				}
				else
				{
					throw new DSException(1066, new Object[] { dummyName });
				}
			}

			temp = this.details.length;
			for (int i = 0; i < temp; i++) 
			{
				String dummyName = details[i].getName();
				if (nameMap.get(dummyName) == null)
				{
					nameMap.put(dummyName, dummyName);
				}
				else
				{
					throw new DSException(1066, new Object[] { dummyName });
				}
			}
		}else
			throw new DSException(1065,new Object[] {String.valueOf(this.baseId)});
	}
	
	/**
	 * The filter and the arrays are shared with the clone. Setters store fresh clones and getters
	 * return clones, so neither query can alter the other's arrays through these methods. Only the
	 * option is duplicated, through its own copy.
	 */
	public JQuery copy(int queryId) throws DSException {
		super.checkClose();
		CubeQuery copyQuery = new CubeQuery(this.manager,queryId);
		copyQuery.baseId = this.baseId;
		copyQuery.recordLevelFilter = this.recordLevelFilter;
		copyQuery.dimensions = this.dimensions;
		copyQuery.measureMembers = this.measureMembers;
		copyQuery.details = this.details;
		if (this.option != null)
		{
			copyQuery.option = this.option.copy();
		}
		return copyQuery;
	}

	public Dimension[] getDimensions() throws DSException {
		super.checkClose();
		return this.dimensions.clone();
	}

	public void setDimensions(Dimension[] newDimensions) throws DSException {
		super.checkClose();
		super.checkCanBeChange();		
		// A null argument is ignored and the previous dimensions are kept; the measure and detail
		// setters behave the same way.
		if (newDimensions != null)
		{
			this.dimensions = newDimensions.clone();
		}
	}

	public MeasureMember[] getMeasureMembers() throws DSException {
		super.checkClose();
		return this.measureMembers.clone();
	}

	public void setMeasureMembers(MeasureMember[] newMeasures)
		throws DSException 
	{
		super.checkClose();
		super.checkCanBeChange();
		if (newMeasures != null){ 
			this.measureMembers = newMeasures.clone();
		}
	}

	public Detail[] getDetails() throws DSException 
	{
		super.checkClose();
		return this.details.clone();
	}

	public void setDetails(Detail[] newDetails)	throws DSException 
	{
		super.checkClose();
		super.checkCanBeChange();
		if (newDetails != null){ 
			this.details = newDetails.clone();
		}
	}

	public CubeQueryOption getOption() throws DSException {
		super.checkClose();
		return this.option;
	}

	/**
	 * A null option is accepted here; setCannotBeChange later substitutes the default.
	 */
	public void setOption(CubeQueryOption cubeQueryOption) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.option = cubeQueryOption;
		super.setCacheZip();
	}

	public void dump() throws DSException 
	{	
		checkClose();
		// Nothing is written unless debug logging is on. Each indent has a matching deIndent, so
		// the nesting returns to its starting level by the end.
		if (!log.isDebugEnabled())
			return;
		log.debug("cube query:");
		log.indent("CubeQuery");
		super.dump();
		log.debug("base query id: " + this.baseId);
		log.debug("recordLevelFilter: " + this.recordLevelFilter);
		log.debug("Dimensions:");
		log.indent("CubeQuery");
		log.debug("size = " + this.dimensions.length);
		int temp = this.dimensions.length;
		for (int i = 0; i < temp; i++) {
		    this.dimensions[i].dump();
		}
		
		log.deIndent("CubeQuery");
		log.debug("Dimensions:");
		log.indent("CubeQuery");
		log.debug("size = " + this.measureMembers.length);
		temp = this.measureMembers.length;
		for (int i = 0; i < temp; i++) 
		{
			this.measureMembers[i].dump();
		}
		
		log.deIndent("CubeQuery");
		log.debug("Dimensions:");
		log.indent("CubeQuery");
		log.debug("size = " + this.details.length);
		temp = this.details.length;
		for (int i = 0; i < temp; i++) 
		{
			this.details[i].dump();
		}
		
		log.deIndent("CubeQuery");
		// With no option set yet, the default option is dumped in its place.
		if (this.option == null) {
			 log.debug("use default option:");
			 CubeQueryOption.defaultOption.dump();
		} else {
			this.option.dump();
		}
		log.deIndent("CubeQuery");
		log.debug("End cube query.");

	}
	
	/**
	 * Returns the cube option itself, which may be null before the query is locked.
	 */
	public AQueryOption getQueryOption() throws DSException {
		return this.getOption();
	}
	
	public void close()  throws DSException
	{
		// Here the associate entry is removed before the base close runs; a second call returns at
		// once.
		if( isClose )
		  return;
		List associates = (List)manager.getAssociates().get(new Integer(this.baseId));
		if( associates != null )
		  associates.remove(this.id);
		super.close();
	}
	
	/**
	 * Drops the filter, array and option references after the base class clears its own state; the
	 * arrays become null rather than empty.
	 */
	protected void clearMemory()
	{
		super.clearMemory();
		this.recordLevelFilter = null;		
		this.dimensions = null;
		this.measureMembers = null;
		this.details = null;
		this.option = null;
	}
	
}
