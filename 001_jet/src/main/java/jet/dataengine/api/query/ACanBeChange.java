package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * Base for objects that can be frozen: once setCannotBeChange is called, setters that call
 * checkCanBeChange fail.
 */
public abstract class ACanBeChange implements JCanBeChange
{
    /**
     * Flag for whether the instance could be changed.
     */
    protected boolean canBeChange = true;

    @Override
    public boolean canBeChange()
    {
        return canBeChange;
    }

    //Change this instance to not be changed.
    @Override
    public void setCannotBeChange()
    {
        canBeChange = false;
    }

    //Check whether could modify this object.
    protected void checkCanBeChange() throws DSException
    {
        if ( ! canBeChange)
        {
            throw new DSException(1004);
        }
    }
}
