/*
 * Loader that returns the BCRC permission names which a PRSDLoadControler, passed in the params
 * map, gives for the Integer permission also passed there.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;

public class BCRCPermissionLoader implements Loader
{
    @Override
    public Object clone( Object object )
    {
        // Hands back the same instance, not a copy.
        return object;
    }

    @Override
    public Object load( String key, Map params ) throws JException
    {
        PRSDLoadControler loader = (PRSDLoadControler) params.get( LoadParameters.PRSDLOADER );
        return loader.getBCRCPermissionNames( (Integer) params.get( LoadParameters.PERMISSION ) );
    }
}
