/*
 * Stores a group value string and its controlByFML flag exactly as given at construction, and
 * exposes both read-only through the PLSConfig accessors.
 */
package jet.dataengine.api.group.pls;

public class PLSGroup implements PLSConfig
{
    private boolean controlByFML = false;
    private String value = null;
    public PLSGroup( boolean controlByFML, String value )
    {
        this.controlByFML = controlByFML;
        this.value = value;
    }
    @Override
    public boolean isControlByFML()
    {
        return controlByFML;
    }
    @Override
    public String getValue()
    {
        return value;
    }
}
