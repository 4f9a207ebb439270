/*
 * Keeps one cascade setting in one of two forms, chosen by controlByFML: the raw string when it is
 * true, or the string parsed as a boolean when it is false, with the other form left at its
 * default.
 */
package jet.dataengine.api.group.pls;

public class PLSCascade
{
    private boolean controlByFML = false;
    private String casString = null;
    private boolean casBoolean = false;

    public PLSCascade( boolean controlByFML, String value )
    {
        this.controlByFML = controlByFML;
        if ( controlByFML )
        {
            casString = value;
        }
        else
        {
            // Boolean parsing yields true only for "true" in any letter case, so null or text such
            // as "yes" gives false.
            casBoolean = ( new Boolean( value ) ).booleanValue();
        }
    }

    public boolean isControlByFML()
    {
        return controlByFML;
    }

    public boolean getCasBoolean()
    {
        return casBoolean;
    }

    public String getCasString( )
    {
        return casString;
    }

}
