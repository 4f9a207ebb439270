/*
 * Holds the settings for an HDS query, on top of the AGroupQueryOption base: a record limit, a
 * fast-pass flag, a no-record flag and a dmt file. Setters call checkCanBeChange before writing,
 * and a shared defaultOption is created and then marked unchangeable. copy carries over the
 * base-class state, the record limit and the fast-pass flag.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class HDSQueryOption extends AGroupQueryOption
{
	private static String indentLabel = "HDSQueryOption";
	
	/**
	 * This instance is created before the constants below appear in the text. Its fields still get
	 * -1 and false because those constants are compile-time constants and are inlined; a
	 * non-constant initializer would not be set yet at this point.
	 */
	public static final HDSQueryOption defaultOption = new HDSQueryOption();
	static{
		defaultOption.canBeChange = false;
	}
	
	
	public static final int Limitless_MaxRecords = -1;
	public static final int Default_MaxRecords = Limitless_MaxRecords;
	public static final boolean Default_IsFastPass = false;
	
	private boolean isFastPass = Default_IsFastPass;  // true if fast pass group
	private long maxRecords = Default_MaxRecords; // -1 if no limitation
	private boolean noRecord;
	
	private String dmtFile;

	public long getMaxRecords( )
	{
		return maxRecords;
	}

	public void setMaxRecords( long maxRecords ) throws DSException
	{
		super.checkCanBeChange( );

		// Negative inputs collapse to -1: -3 becomes -1, while 0 and 10 are kept.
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
	
	public HDSQueryOption copy( )
	{
		HDSQueryOption copyed_options = new HDSQueryOption( );

		super.copy( copyed_options );

		copyed_options.maxRecords = this.maxRecords;
		copyed_options.isFastPass = this.isFastPass;

		return copyed_options;
	}
	
	@Override
	public void dump( )
	{
		if( !DSLog.isAdhoc( ) ) 
			return;
		if( !log.isDebugEnabled( ) ) 
			return;
		
		log.debug( "HDS query options: " );
		log.indent( indentLabel );
		
		//raw options dumpData
		super.dump( );
		
		//group options dumpData
		log.debug( "max records: " + this.maxRecords );
		log.debug( "isFastPass: " + this.isFastPass );
		
		log.deIndent( indentLabel );
		log.debug( "HDS Group query options." );
	}
	
	// only cache group tree, no record cache needed.
	public boolean isNoRecord( )
	{
		return noRecord;
	}
	
	// only cache group tree, no record cache needed.
	public void setNoRecord( boolean noRecord ) throws DSException 
	{
		super.checkCanBeChange( );
		
		this.noRecord = noRecord;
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
	
}
