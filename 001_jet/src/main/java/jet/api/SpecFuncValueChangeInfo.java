/*
 * Settings for a value-change function: one increase flag on top of the base fields, reported as
 * VALUE_CHANGE by getType.
 */
package jet.api;

public class SpecFuncValueChangeInfo extends SpecFuncInfo {

    /**
     * True unless setIsIncrease(false) is called.
     */
    private boolean isIncrease = true;

    /**
     * Unlike the other subclasses, leaves the interval count at the base default "-1".
     */
    public SpecFuncValueChangeInfo() {
    }

    @Override
    public int getType() {
        return VALUE_CHANGE;
    }

    @Override
    public String getOtherName() {
        return otherName;
    }

    @Override
    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    @Override
    public String getInterNum() {
        return interNum;
    }

    @Override
    public void setInterNum(String interNum) {
        this.interNum = interNum;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getIsIncrease() {
        return isIncrease;
    }

    public void setIsIncrease(boolean isIncrease) {
        this.isIncrease = isIncrease;
    }
}
