/*
 * Settings for a string interval function: a direction, a case-sensitivity flag and a group-name
 * conversion mode on top of the base fields, with STRING_INTERVALS returned from getType.
 */
package jet.api;

public class SpecFuncStringInfo extends SpecFuncInfo {

    /**
     * Values meant for direction; setDirection does not check them.
     */
    public final static int FIRST = 1;
    public final static int LAST = 2;

    // these are used when the returning string is group name
    public final static int GROUPNAME_DEFAULT = 1;
    public final static int GROUPNAME_TOUPPERCASE = 2;
    public final static int GROUPNAME_TOLOWERCASE = 3;

    /**
     * Defaults are FIRST, case-insensitive (false) and upper-casing group names; none of the
     * setters validate.
     */
    private int direction = FIRST;
    private boolean caseSensitive;
    private int convertGroupName = GROUPNAME_TOUPPERCASE;

    /**
     * Sets the interval count to "1" instead of the base "-1".
     */
    public SpecFuncStringInfo() {
        interNum = "1";
    }

    @Override
    public int getType() {
        return STRING_INTERVALS;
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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean getCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public int getConvertGroupName() {
        return convertGroupName;
    }

    public void setConvertGroupName(int convertGroupName) {
        this.convertGroupName = convertGroupName;
    }
}
