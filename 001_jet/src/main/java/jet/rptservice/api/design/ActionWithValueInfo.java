/*
 * Names an object and lists the values available for it.
 */
package jet.rptservice.api.design;

import java.util.List;

public interface ActionWithValueInfo
{
	String getObjectName( );
	List getAvailableValues( );
}
