/*
 * Represents one report filter condition: a column name, a comparison operator, a string value,
 * and a logic code that links it to the next condition. Each of the four parts is held in an
 * editable property object. Besides the condition, it carries a typed DbValue and that value's row
 * position in a DbBuffer; updatePage turns the position into a page number and a selection flag.
 * isEquals compares two conditions part by part and then by DbValue, and isConflict tells whether
 * two AND-joined conditions on one column can never both hold.
 */
package jet.report;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptFilter extends JetRptObject {
    /**
     * Operator codes run from 0 to 5; the operator enumeration stores them and isConflict switches
     * on them.
     */
    public static final int EQUAL = 0;
    public static final int GE = EQUAL + 1;
    public static final int GREATER = EQUAL + 2;
    public static final int LESS = EQUAL + 3;
    public static final int LE = EQUAL + 4;
    public static final int UNEQUAL = EQUAL + 5;
    public static final String[] OPS = EnumerationConstant.OPERATOR_STR_NAMES;
    /**
     * Logic codes; isConflict only examines filters whose logic is AND.
     */
    public static final int AND = 0;
    public static final int OR = 1;
    public static final int END =2;
    public static final String[] LOGIC=EnumerationConstant.LOGIC_STR_NAMES;

    /**
     * Starts true; updatePage clears it when there is no buffer or when the value is not found in
     * the buffer.
     */
    private boolean selected = true;
    private boolean disabled = false;
    private int pageNum;
    /**
     * -1 means the value has not been located, the same sentinel that getIndex returns.
     */
    private int index=-1;


    private DbBuffer dbBuffer;
    /**
     * Typed value used by isEquals, isConflict and updatePage; it may be null, and the copy
     * constructor shares the same reference.
     */
    private DbValue dbValue ;
    public JetString column ;
    public JetString value ;
    public JetEnumeration operator ;
    public JetEnumeration logic ;



    public JetRptFilter() {
        init();
    }

    /**
     * this() first builds the four properties with canChangeByOthers set to false. This
     * constructor then turns that flag on and registers each property under its name in
     * getProperties, which the no-argument constructor never does.
     */
    public JetRptFilter(String column, String value, int op, int logic) {
       this();
       setColumn(column);
       setValue(value);
       setOperator(op);
       setLogic(logic);
       this.column.setCanChangeByOthers(true);
       this.operator.setCanChangeByOthers(true);
       this.value.setCanChangeByOthers(true);
       this.logic.setCanChangeByOthers(true);
       this.getProperties().put("Column", this.column);
       this.getProperties().put("Operator", this.operator);
       this.getProperties().put("Value", this.value);
       this.getProperties().put("Logic", this.logic);
    }

    /**
     * The four condition parts go through the four-argument constructor, then the page, index and
     * flag fields are copied; dbValue and dbBuffer end up as the same objects as in f.
     */
    public JetRptFilter(JetRptFilter f) {
        this(f.getColumn(), f.getValue(), f.getOperator(), f.getLogic());
        this.pageNum = f.pageNum;
        this.index = f.index;
        this.selected = f.selected;
        this.disabled = f.disabled;
        this.dbValue = f.dbValue;
        this.dbBuffer = f.dbBuffer;
    }

    public String getPrefix() {
        return JResource.getMessage("FilterPrefix");
    }

    public String getInstancePrefix() {
        return JResource.getMessage("FilterPrefix");
    }

    public JetRptFilter copy() {
        return new JetRptFilter(this);
    }

    public String getColumn() {
        return this.column.get();
    }
    public void setColumn(String column) {
        this.column.set(column);
    }
    public int getOperator() {
        return this.operator.intValue();
    }
    public void setOperator(int op) {
        this.operator.set(new Integer(op));
    }
    public String getValue() {
        return this.value.get();
    }
    public void setValue(String value) {
        this.value.set(value);
    }
    public int getLogic() {
        return this.logic.intValue();
    }
    public void setLogic(int logic) {
        this.logic.set(new Integer(logic));
    }
    public DbValue getDbValue() {
        return dbValue;
    }
    public void setDbValue(DbValue v) {
        dbValue = v;
    }

    public int getPageNum() {
        return pageNum;
    }
    public void setPageNum(int pgNum) {
        pageNum = pgNum;
    }

    public void setIsSel(boolean sel) {
        selected = sel;
    }
    public boolean isSel() {
        return selected;
    }

    public int getIndex() {
        return index;
    }
    public void setIndex(int row) {
        index = row;
    }

    public boolean isDisable(){
        return disabled;
    }

    public void setDisable(boolean disable){
        this.disabled = disable;
    }
    /**
     * Only the column is checked: it must be non-null and non-empty. An empty value or any
     * operator code still counts as valid.
     */
    public boolean isValid() {
        String column = getColumn();
        if (column != null && column.length() > 0){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Column, operator, logic and value string must all match before the DbValues are compared.
     * Two null DbValues count as equal, exactly one null counts as unequal, and otherwise
     * compareTo must return 0. Calls getColumn and getValue on this filter without a null check.
     */
    public boolean isEquals(JetRptFilter obj) {
        if (getColumn().equals(obj.getColumn())) {
            if (getOperator() == obj.getOperator()) {
                if (getLogic() == obj.getLogic()) {
                    boolean result = getValue().equals(obj.getValue());
                    if (result==true){
                        if(dbValue==null && obj.getDbValue()==null)
                            result=true;
                        else if(dbValue==null || obj.getDbValue()==null)
                            result=false;
                        else
                            result = (dbValue.compareTo(obj.getDbValue()) == 0);

                    }
                    return result;
                }
            }
        }
        return false;
     }

    /**
     * Returns true only when the filters differ, share a column, and this filter's logic is AND.
     * Example: this is GE 10 and comp is LESS 10, so re is 0 and the GE/LESS case returns re >= 0,
     * true, since x >= 10 and x < 10 cannot both hold. UNEQUAL on either side falls through to
     * false.
     */
    public boolean isConflict(JetRptFilter comp) {
        if (isEquals(comp) == false) {
            if (getColumn().equals(comp.getColumn()) && getLogic()==AND) {
                // re is negative when this value sorts below comp's; both DbValues must be
                // non-null here.
                int re = dbValue.compareTo(comp.getDbValue());
                switch(getOperator()) {
                case EQUAL:
                    switch (comp.getOperator()) {
                    case EQUAL: return re != 0;
                    case GE: return re < 0;
                    case GREATER: return re <= 0;
                    case LESS: return re >= 0;
                    case LE: return re > 0;
                    default:
                    }
                    break;
                // Two lower bounds (GE with GE or GREATER) always overlap, so they never conflict.
                case GE:
                    switch (comp.getOperator()) {
                    case EQUAL: return re > 0;
                    case GE: return false;
                    case GREATER: return false;
                    case LESS: return re >= 0;
                    case LE: return re > 0;
                    default:
                    }
                    break;
                case GREATER:
                    switch (comp.getOperator()) {
                    case EQUAL: return re >= 0;
                    case GE: return false;
                    case GREATER: return false;
                    case LESS: return re >= 0;
                    case LE: return re >= 0;
                    default:
                    }
                    break;
                // Two upper bounds (LESS with LESS or LE) always overlap, so they never conflict.
                case LESS:
                    switch (comp.getOperator()) {
                    case EQUAL: return re <= 0;
                    case GE: return re <= 0;
                    case GREATER: return re <= 0;
                    case LESS: return false;
                    case LE: return false;
                    default:
                    }
                    break;
                case LE:
                    switch (comp.getOperator()) {
                    case EQUAL: return re < 0;
                    case GE: return re < 0;
                    case GREATER: return re <= 0;
                    case LESS: return false;
                    case LE: return false;
                    default:
                    }
                    break;
                default:
                }
            }
        }
        return false;
    }

    /**
     * A null buffer only deselects the filter; a null dbValue leaves every field unchanged. If the
     * value is found, pageNum is its zero-based row divided by pageSize: row 25 with pageSize 10
     * gives page 2. pageSize must be non-zero when the value is found.
     */
    public void updatePage(int pageSize, DbBuffer buffer) throws SQLException {
        if(buffer==null)
            selected = false;
        else if(dbValue!=null){
            index=getIndex(dbValue,buffer);
            if (index==-1){
                this.selected = false;
                pageNum=0;
            }
            else{
                this.selected= true;
                pageNum=index/pageSize;
            }

        }

    }

    /**
     * Operator and logic appear as their numeric codes, not names.
     */
    public String toString() {
    return "JetRptFilter["+getColumn() + " : "+getValue() + " : "+getOperator() + " : "+getLogic()+"]";
   }


    /**
     * Scans the buffer from row 0, comparing the first cell of each record with v, and returns the
     * first matching row or -1. The read cursor is reset to 0 before and after the scan, so the
     * caller's cursor position is not kept.
     */
    public static int getIndex(DbValue v,DbBuffer b) throws SQLException{
      int index = -1;
      Record r = b.getRecordModel().createRecord();
      b.setReadCursor(0);
      for(int i=0;i<b.getRecords();i++){
        b.nextRecord(r,false);
        if (r.getCell(0).compareTo(v)==0){
          index=i;
          break;
        }
      }
      b.setReadCursor(0);
      return index;

    }


    /**
     * Maps each property name to a sequential number in put order; inserting a name in the middle
     * renumbers every name after it.
     */
    private static final HashMap indecialIndex = new HashMap(8);
    private static final HashVector propGroupDesc;
    static {
        int i = 0;
        indecialIndex.put("Column", new Integer(i++));
        indecialIndex.put("Operator", new Integer(i++));
        indecialIndex.put("DisplayName", new Integer(i++));
        indecialIndex.put("Logic", new Integer(i++));
        indecialIndex.put("StyleName", new Integer(i++));
        indecialIndex.put("Value", new Integer(i++));
        indecialIndex.put("AnchorDispValue", new Integer(i++));
        indecialIndex.put("TOCAnchor", new Integer(i++));
        // A single group, FilterInfo, lists the four properties the constructor registers.
        propGroupDesc = new HashVector(1);

        Object modle = null;
        Object exten = null;
        String prop = "FilterInfo";

        Vector propVec = new Vector(4);
        propVec.add("Column");
        propVec.add("Operator");
        propVec.add("Value");
        propVec.add("Logic");
        propGroupDesc.put(prop, propVec);
    }


    public HashMap getIndecialMap() {
        return indecialIndex;
    }


    /**
     * Must run before any accessor, because every getter and setter dereferences these objects.
     * The properties start with canChangeByOthers false and edit flag 0.
     */
    private void init() {
        column = new JetString(this, "Column");
        operator = new JetEnumeration(this, "Operator", 70);
        value = new JetString(this, "Value");
        logic = new JetEnumeration(this, "Logic", 67);
        column.setCanChangeByOthers(false);
        operator.setCanChangeByOthers(false);
        value.setCanChangeByOthers(false);
        logic.setCanChangeByOthers(false);

        column.setEditFlag(0);
        operator.setEditFlag(0);
        value.setEditFlag(0);
        logic.setEditFlag(0);
    }

    /**
     * bEditable is inherited; a non-editable filter exposes no property groups.
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable)
            return propGroupDesc;
        return null;
    }




}
