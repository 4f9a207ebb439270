package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

/** After searh all of the resources managed by resource managers,
 * no resource is binded to alias specified by request.
 */
public class UnknownAlias extends jet.server.api.exception.UnknownResource
{
	Vector parts;
	
	public UnknownAlias()
	{
		// The message comes from getMessage, which joins the parts, so the text passed to super is
		// empty.
		super( "" );
	
		parts = new Vector();
	}
	
	public UnknownAlias( String part )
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
		StringBuffer msg = new StringBuffer( JSvrResource.getMessage("RSC_ERROR2") );

		int size = parts.size();
		for( int i=0; i < size; i++ )
		{
			// Parts are appended in order with no separators.
			msg.append( (String)parts.elementAt( i ) );
		}
			
		return msg.toString();
	}
}
