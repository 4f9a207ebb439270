package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

public class ACubeMetaData
{
    /**
     * The name of the Cube.
     */
    protected final String name;

    /**
     * Constructor.
     * @param name The name of the cube.
     * @throws DSException Raise an exception if the name is empty
     * string.
     */
    public ACubeMetaData(String name) throws DSException
    {
        // The name is trimmed before this check, so null, empty and whitespace-only names are all
        // rejected.
        if (StringTools.isEmptyStringWithTrim(name))
        {
            throw new DSException(1067);
        }
        this.name = name;
    }

    /**
     * Get the name of the cube.
     * @return The cube's name.
     */
    public String getName()
    {
        return name;
    }
}
