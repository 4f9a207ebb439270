package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

/**
 * Describes a key by its type, one of the three constants, and a mapping name.
 */
public abstract class ADimensionKeyDescription
{
    //输出加上排序字段的类型Normal.
    public static final int NORMAL = 0;
    //输出加上排序字段的类型SpecialOrder.
    public static final int SPECIAL_ORDER = 1;
    //输出加上排序字段的类型SpecialFunction.
    public static final int SPECIAL_FUNCTION = 2;

    //排序字段类型的名字
    protected static final String[] TYPE_NAME =
            {"Normal","Special Order", "Special Function"};

    /**
     * The log utility to record the log information.
     */
    protected DSLog log = DSLog.getDSLog(getClass().getName());

    /**
     * The type of the key description.
     */
    protected final int type;

    /**
     * The mapping name for this key description.
     */
    protected final String mappingName;

    /**
     * Constructor ADimensionKeyDescription.
     * This constructor is accessed only within the child classes.
     * @param type Type of this instance.
     * @param mappingName Mapping name of this instance.
     * @throws DSException Raise an exception if the mapping name
     * is not valid.
     */
    protected ADimensionKeyDescription
            (int type, String mappingName) throws DSException
    {
        // Fields are assigned before validation, but a failed check throws, so no instance
        // escapes. The type value itself is not range-checked.
        this.type = type;
        this.mappingName = mappingName;
        if (StringTools.isEmptyStringWithTrim(mappingName))
        {
            throw new DSException(1021);
        }
    }

    /**
     * 获取排序字段的类型.
     * @return 返回排序字段的类型.
     */
    public int getType()
    {
        return type;
    }

    /**
     * 获取排序字段的类型的名字.
     * @return 返回排序字段的类型的名字.
     */
    public String getTypeName()
    {
        // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        return TYPE_NAME[type];
    }

    /**
     * 获取排序字段的名字.
     * @return 返回排序字段的名字.
     */
    public String getMappingName()
    {
        return mappingName;
    }

    /**
     * Dump the contents of the instance to log.
     */
    public abstract void dump();
}
