/*
 * Loader that builds a PRSDLoadControler for the given file path and opens its file before
 * returning it, so callers get a ready controller.
 */
package jet.objectman;

import java.util.Map;

import jet.JException;
import jet.ie.PRSDLoadControler;

public class ControllerLoader implements Loader
{
    @Override
    public Object clone( Object object )
    {
        // Hands back the same instance, not a copy.
        return object;
    }

    @Override
    public Object load( String filePath, Map params ) throws JException
    {
        PRSDLoadControler prsdLoadControl = new PRSDLoadControler( filePath );
        prsdLoadControl.openFile();
        return prsdLoadControl;
    }
}
