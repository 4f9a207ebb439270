package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Query settings for cube evaluation, adding value-change and pushdown flags to the common
 * options.
 */
public class CubeQueryOption extends AQueryOption
{
    /**
     * The indent label for this class.
     */
    private static String indentLabel = "CubeQueryOption";

    /**
     * The default value of the valueChange field.
     */
    public static final boolean Default_ValueChange = false;

    /**
     * The default value of the Pushdown_Filter field.
     */
    public static final boolean Default_Pushdown_Filter = false;

    /**
     * The default value of the Pushdown_Order field.
     */
    public static final boolean Default_Pushdown_Order = false;

    /**
     * The default value of the Pushdown_Group field.
     */
    public static final boolean Default_Pushdown_Group = false;

    /**
     * A default read only instance.
     */
    public static final CubeQueryOption defaultOption = new CubeQueryOption();

    /**
     * Freezes the shared default so that any setter guarded by checkCanBeChange throws on it. Use
     * copy to get an editable instance.
     */
    static
    {
        defaultOption.canBeChange = false;
    }

    private boolean valueChange = Default_ValueChange;

    private boolean pushdownFilter = Default_Pushdown_Filter;

    private boolean pushdownOrder = Default_Pushdown_Order;

    private boolean pushdownGroup = Default_Pushdown_Group;

    public CubeQueryOption()
    {
    }

    /**
     * Get the flag that define whether the cube will change value.
     * @return True if the cube nodes will change value, and false otherwise.
     */
    public boolean isValueChange()
    {
        return valueChange;
    }

    /**
     * Set the flag that define whether the cube will change value.
     * @param valueChange True if the cube nodes will change value, and
     * false otherwise.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setValueChange(boolean valueChange) throws DSException
    {
        super.checkCanBeChange();
        this.valueChange = valueChange;
    }

    /**
     * Get whether pushdown the filter setting to cube.
     * @return True means pushdown the filter setting to cube.
     */
    public boolean isPushdownFilter()
    {
        return pushdownFilter;
    }

    /**
     * Set whether pushdown the filter setting to cube.
     * @param pushdownFilter True means pushdown the filter setting to cube.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setPushdownFilter(boolean pushdownFilter) throws DSException
    {
        super.checkCanBeChange();
        this.pushdownFilter = pushdownFilter;
    }

    /**
     * Get whether pushdown the order setting to cube.
     * @return True means pushdown the order setting to cube.
     */
    public boolean isPushdownOrder()
    {
        return pushdownOrder;
    }

    /**
     * Set whether pushdown the order setting to cube.
     * @param pushdownOrder True means pushdown the order setting to cube.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setPushdownOrder(boolean pushdownOrder) throws DSException
    {
        super.checkCanBeChange();
        this.pushdownOrder = pushdownOrder;
    }

    /**
     * Get whether pushdown the group setting to cube.
     * @return True means pushdown the group setting to cube.
     */
    public boolean isPushdownGroup()
    {
        return pushdownGroup;
    }

    /**
     * Set whether pushdown the group setting to cube.
     * @param pushdownGroup True means pushdown the group setting to cube.
     * @throws DSException Raise an exception if the
     * instance cannot be changed.
     */
    public void setPushdownGroup(boolean pushdownGroup) throws DSException
    {
        super.checkCanBeChange();
        this.pushdownGroup = pushdownGroup;
    }

    /**
     * Copy all data into a new instance from this instance.
     * @return A new intance with the same data from this instance.
     * @throws DSException Raise an exception if an error is present
     * during the copy process.
     */
    public CubeQueryOption copy() throws DSException
    {
        // The new instance is editable even when the source, such as defaultOption, is frozen.
        CubeQueryOption result = new CubeQueryOption();
        super.copy(result);
        result.valueChange = this.valueChange;
        result.pushdownFilter = this.pushdownFilter;
        result.pushdownOrder = this.pushdownOrder;
        result.pushdownGroup = this.pushdownGroup;
        return result;
    }

    /**
     * Dump the contents of the instance to log.
     */
    @Override
    public void dump()
    {
        if( ! DSLog.isAdhoc() || ! log.isDebugEnabled() )
        {
            return;
        }
        // Indents twice and de-indents twice, so the indent and deIndent calls must stay balanced.
        log.indent(indentLabel);
        log.debug("Cube query options: ");
        log.indent(indentLabel);
        super.dump();
        log.debug("valueChange: " + this.valueChange);
        log.debug("pushdownFilter: " + this.pushdownFilter);
        log.debug("pushdownOrder: " + this.pushdownOrder);
        log.debug("pushdownGroup: " + this.pushdownGroup);
        log.deIndent(indentLabel);
        log.debug("End Cube query options: ");
        log.deIndent(indentLabel);
    }
}
