/*
 * Holds one formula name and the compiled class stored for it. The name is fixed at construction;
 * the class can be replaced or set to null at any time.
 */
package jet.rptengine;

/**
 * <p> Description: 用于存放FlyRC在编译后对应的Class
 * </p>
 */
class RCCollection
{

    //对应编译后的FlyJavaFormulaClass
    private Class flyJavaFormulaClass = null;
    //对应的FlyRCName
    private String rcName = null;

    RCCollection(String RCName)
    {
        this.rcName = RCName;
    }

    public String getRCName()
    {
        return rcName;
    }

    public Class getFlyJavaFormulaClass()
    {
        return flyJavaFormulaClass;
    }

    public void setFlyJavaFormulaClass(Class flyJavaFormulaClass)
    {
        this.flyJavaFormulaClass=flyJavaFormulaClass;
    }
}
