package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

/** After searh all of the resources managed by resource managers,
 * no name can represent the resource specified by URL.
 */

public class UnknownResource extends Exception
{
	Vector parts;

	public UnknownResource()
	{
		parts = new Vector();
	}

	public UnknownResource( String part )
	{
		this();

		parts.addElement( part );
	}

	public void put( String part )
	{
		parts.addElement( part );
	}

	public String getMessage()
	{
		StringBuffer msg = new StringBuffer( JSvrResource.getMessage( "RSC_ERROR4" ) );

		int size = parts.size();
		// Parts are appended in order with no separators after the resource message.
		for( int i=0; i < size; i++ )
		{
			msg.append( (String)parts.elementAt( i ) );
		}

		return msg.toString();
	}
}
