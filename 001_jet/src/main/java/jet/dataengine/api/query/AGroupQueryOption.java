/*
 * Adds a total-record-count flag and a list of group listeners to the query options; copy carries
 * both to another option, while dump logs only the flag after the inherited fields.
 */
package jet.dataengine.api.query;

import java.util.Vector;

import jet.dataengine.listener.JGroupListener;
import jet.dataengine.util.DSLog;

public abstract class AGroupQueryOption extends AQueryOption
{

	private boolean needCountTotalRecord = false;

	public void setNeedCountTotalRecord( boolean needCountTotalRecord )
	{
		this.needCountTotalRecord = needCountTotalRecord;
	}

	public boolean getNeedCountTotalRecord( )
	{
		return needCountTotalRecord;
	}

	/**
	 * The listener Vector accepts duplicates and null, and remove drops only the first equal
	 * entry.
	 */
	private Vector groupListeners = new Vector( );

	public void addGroupListener( JGroupListener listener )
	{
		this.groupListeners.add( listener );
	}

	public void removeGroupListener( JGroupListener listener )
	{
		this.groupListeners.remove( listener );
	}

	public JGroupListener[] getGroupListeners( )
	{
		// An empty list is reported as null, not as an empty array, so callers must check for
		// null.
		if ( groupListeners.size( ) == 0 )
			return null;
		JGroupListener[] listeners = new JGroupListener[groupListeners.size( )];

		for ( int i = 0; i < groupListeners.size( ); i++ )
		{
			listeners[i] = (JGroupListener) groupListeners.elementAt( i );
		}
		return listeners;
	}

	/**
	 * Copy the data of this instance to the other instance.
	 */
	public void copy( AGroupQueryOption other )
	{
		super.copy( other );
		other.needCountTotalRecord = this.needCountTotalRecord;
		// The Vector is shared, not copied, so a listener added or removed on either option
		// afterwards affects both.
		other.groupListeners = this.groupListeners;
	}

	/**
	 * Dump the contents of the instance to log.
	 */
	@Override
	public void dump( )
	{
		// Output appears only in adhoc mode with debug enabled, and the superclass dump checks the
		// same condition again.
		if ( ! DSLog.isAdhoc( ) || ! log.isDebugEnabled( ) )
		{
			return;
		}
		super.dump( );
		log.debug( "needCountTotalRecord: " + this.needCountTotalRecord );
	}
}
