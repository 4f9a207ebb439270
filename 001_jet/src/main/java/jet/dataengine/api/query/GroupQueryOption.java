/*
 * Holds the settings for a group query: a record limit, fast-pass and value-change flags, a dmt
 * file, a report name, and three pushdown switches for filter, order and subtotal. Each setter
 * calls checkCanBeChange from the base class before it writes. The shared defaultOption is built
 * once and then marked unchangeable in a static block, so a caller that needs other values should
 * work on a copy. copy builds a new instance, lets the base class copy its own state into it, and
 * then copies every field declared here. dump writes all of these values to the debug log.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class GroupQueryOption extends AGroupQueryOption
{
	private static String indentLabel = "GroupQueryOption";
	
	public static final int Limitless_MaxRecords = -1;
	/**
	 * The default is no limit, written as the -1 sentinel.
	 */
	public static final int Default_MaxRecords = Limitless_MaxRecords;
	public static final boolean Default_IsFastPass = false;
	public static final boolean Default_ValueChange = true;
	
	/**
	 * whether to push the filter down to bin. default is false.
	 */
	public static final boolean Default_Pushdown_Filter = false;
	
	/**
	 * whether to push the order down to bin. default is true.
	 */
	public static final boolean Default_Pushdown_Order = true;
	
	/**
	 * whether to push the subtotal down to bin. default is false.
	 */
	public static final boolean Default_Pushdown_Group = false;
	
	
	public static final GroupQueryOption defaultOption = new GroupQueryOption();
	/**
	 * Static initializers run in textual order, so this block runs after defaultOption has been
	 * constructed and then marks that shared instance unchangeable.
	 */
	static
	{
		defaultOption.canBeChange = false;
	}
	
	/**
	 * Holds either -1 for no limit or a count of zero or more; setMaxRecords keeps it in that
	 * range.
	 */
	private long maxRecords = Default_MaxRecords;			// -1 if no limitation
	protected boolean isFastPass = Default_IsFastPass;		// true if fast pass group
	private boolean valueChange = Default_ValueChange;
	
	private String dmtFile;
	private String reportName;
	private boolean pushdownFilter = Default_Pushdown_Filter;
	private boolean pushdownOrder = Default_Pushdown_Order;
	private boolean pushdownGroup = Default_Pushdown_Group;
	
	
	public long getMaxRecords( )
	{
		return maxRecords;
	}

	public void setMaxRecords( long maxRecords ) throws DSException 
	{
		super.checkCanBeChange( );
		
		// Every negative input folds into the sentinel: -5 becomes -1, while 0 and 250 are stored
		// as given.
		if( maxRecords <= Limitless_MaxRecords ) {
			this.maxRecords = Limitless_MaxRecords;
		}
		else {
			this.maxRecords = maxRecords;
		}
	}

	public boolean isFastPass( )
	{
		return isFastPass;
	}

	public void setFastPass( boolean isFastPass ) throws DSException 
	{
		super.checkCanBeChange( );
		
		this.isFastPass = isFastPass;
	}
	
	public boolean isValueChange( )
	{
		return valueChange;
	}

	public void setValueChange( boolean valueChange ) throws DSException 
	{
		super.checkCanBeChange( );
		
		this.valueChange = valueChange;
	}

	
	
	public String getDmtFile( )
	{
		return dmtFile;
	}

	public void setDmtFile( String dmtFile )  throws DSException 
	{
		super.checkCanBeChange( );
		
		this.dmtFile = dmtFile;
	}
	
	public String getReportName( )
	{
		return reportName;
	}

	
	public void setReportName( String reportName )  throws DSException 
	{
		super.checkCanBeChange( );
		
		this.reportName = reportName;
	}
	
	
	
	
	/**
	 * @return Returns the pushdownFilter.
	 */
	public boolean isPushdownFilter( )
	{
		return pushdownFilter;
	}

	/**
	 * @param pushdownFilter The pushdownFilter to set.
	 */
	public void setPushdownFilter( boolean pushdownFilter )  throws DSException 
	{
		super.checkCanBeChange( );
		
		this.pushdownFilter = pushdownFilter;
	}

	
	/**
	 * @return Returns the pushdownOrder.
	 */
	public boolean isPushdownOrder( )
	{
		return pushdownOrder;
	}

	/**
	 * @param pushdownOrder The pushdownOrder to set.
	 */
	public void setPushdownOrder( boolean pushdownOrder )  throws DSException 
	{
		super.checkCanBeChange( );
		
		this.pushdownOrder = pushdownOrder;
	}
	
	
	/**
	 * @return Returns the pushdownGroup.
	 */
	public boolean isPushdownGroup( )
	{
		return pushdownGroup;
	}

	/**
	 * @param pushdownGroup The pushdownGroup to set.
	 */
	public void setPushdownGroup( boolean pushdownGroup )  throws DSException 
	{
		super.checkCanBeChange( );
		
		this.pushdownGroup = pushdownGroup;
	}
	
	
	
	public GroupQueryOption copy( )
	{
		// The new instance starts with the default field values, then super.copy fills in the
		// base-class state, and the lines below overwrite this class's fields.
		GroupQueryOption copyed_options = new GroupQueryOption( );
		
		super.copy( copyed_options );
		
		copyed_options.maxRecords = this.maxRecords;
		copyed_options.isFastPass = this.isFastPass;
		copyed_options.valueChange = this.valueChange;
		
		copyed_options.dmtFile = this.dmtFile;
		copyed_options.reportName = this.reportName;
		copyed_options.pushdownFilter = this.pushdownFilter;
		copyed_options.pushdownOrder = this.pushdownOrder;
		copyed_options.pushdownGroup = this.pushdownGroup;
		
		return copyed_options;
	}
	
	
	/**
	 * dump this class
	 */
	@Override
	public void dump( )
	{
		// Both guards must pass before any string is built, so dump does no work unless ad-hoc
		// logging and debug level are both on.
		if( !DSLog.isAdhoc( ) ) 
			return;
		if( !log.isDebugEnabled( ) ) 
			return;
		
		log.debug( "Group query options: " );
		// Each indent with indentLabel is paired with the deIndent below, which keeps the nested
		// super.dump output one level deeper.
		log.indent( indentLabel );
		
		//raw options dumpData
		super.dump( );
		
		//group options dumpData
		log.debug( "max records: " + this.maxRecords );
		log.debug( "isFastPass: " + this.isFastPass );
		log.debug( "valueChange: " + this.valueChange );
		log.debug( "dmtFile: " + this.dmtFile );
		log.debug( "reportName: " + this.reportName );
		log.debug( "pushdownFilter: " + this.pushdownFilter );
		log.debug( "pushdownOrder: " + this.pushdownOrder );
		log.debug( "pushdownGroup: " + this.pushdownGroup );
		
		log.deIndent( indentLabel );
		log.debug( "End Group query options." );
	}
	
}
