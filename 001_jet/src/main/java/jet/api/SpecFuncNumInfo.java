/*
 * Settings for a numeric interval function: adds a start point to the base fields and reports
 * NUM_INTERVALS from getType.
 */
package jet.api;

public class SpecFuncNumInfo extends SpecFuncInfo {

    /**
     * Defaults to 0; setStartPoint accepts any int.
     */
    private int startPoint = 0;

    /**
     * Replaces the base interval count "-1" with "5"; the overridden accessors below behave
     * exactly like the inherited ones.
     */
    public SpecFuncNumInfo() {
        interNum = "5";
    }

    @Override
    public int getType() {
        return NUM_INTERVALS;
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

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }
}
