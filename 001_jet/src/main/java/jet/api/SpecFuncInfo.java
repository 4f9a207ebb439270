/*
 * Shared base for the interval-function settings beans: keeps the name "Others", a description and
 * an interval count held as a string, and returns -1 from getType unless a subclass overrides it.
 */
package jet.api;

public abstract class SpecFuncInfo {

    public final static int STRING_INTERVALS = 1;
    public final static int DATETIME_INTERVALS = 2;
    public final static int VALUE_CHANGE = 3;
    public final static int NUM_INTERVALS = 4;

    /**
     * Package-private, so subclass constructors assign these directly.
     */
    String otherName = "Others";
    String desc;
    String interNum = "-1";

    public int getType() {
        return -1;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getInterNum() {
        return interNum;
    }

    public void setInterNum(String interNum) {
        this.interNum = interNum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
