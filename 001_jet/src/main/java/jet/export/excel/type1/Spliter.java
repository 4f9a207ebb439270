package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects split positions as a duplicate-free list of longs and returns
 * them sorted.
 */
public class Spliter
{
	ArrayList pairs = new ArrayList();

	public void addPair( long pair )
	{
		// Linear search keeps pairs unique; cost grows with the number of pairs.
		if ( !pairs.contains( new Long( pair ) ) )
			pairs.add( new Long( pair ) );
	}

	public long[] getPairs( )
	{
		// Sorts in place, so later calls see the stored list already ordered.
		Collections.sort( pairs );
		long[] rtn = new long[pairs.size( )];
		for ( int i = 0; i < pairs.size( ); i++ )
			rtn[i] = ( (Long) pairs.get( i ) ).longValue( );
		return rtn;
	}
}
