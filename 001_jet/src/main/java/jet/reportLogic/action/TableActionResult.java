package jet.reportLogic.action;

import com.mirevo.dataservice.util.IntKeyHashtable;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.util.IntVector;

/**
 * TableActionResult.java
 * The class to save action result on table.
 */
public class TableActionResult extends ActionResult {

    /**
     * The column index of the columns added by the table action.
     */
    private IntVector  addedClmIndices = new IntVector(0);
    /**
     * The formula expression of the fields in the table action.
     * Format: <ColunmIndex> ; <formula>;
     */
    private IntKeyHashtable fields = new IntKeyHashtable(10);
    /**
     * The formula expression of the titles in the table action.
     * Format: <ColunmIndex> ; <String>;
     */
    private IntKeyHashtable titles = new IntKeyHashtable(10);

    /**
     * The column index of the columns deleted by the table action.
     */
    private IntVector deletedClmIndices = new IntVector(0);

    /**
     * The reset group information
     * Format: Group Name; Reset Group Info;
     */
    private Hashtable resetGroupMap;

    /**
    *   default  constructor
    */
    public TableActionResult() {
        this.resetGroupMap = new Hashtable(0);
    }

    /**
     * Gets the added column index in the report
     * @return IntVector: the column index collection in Report
     */
    public IntVector getAddedClmIndex() {
        return this.addedClmIndices;
    }

    /**
     * Adds a column index in the action.
     * @param  index int:  column index in the table
     */
    public void addAddedClmIndex(int index) {
        // Duplicate indexes are ignored, so each column index is listed only once.
        if (this.addedClmIndices.contains(index) == false)
            this.addedClmIndices.addElement(index);
    }

    /**
     * Gets the deleted column index in the report.
     * @return IntVector: the index collection of the deleted columns
     */
    public IntVector getDeletedClmIndex() {
        return this.deletedClmIndices;
    }

    /**
     * Adds a column index in the deleted columns collection maintained in
     * this action result.
     * @param index int:  column index in the table
     */
    public void addDeletedClmIndex(int index) {
        // Duplicate indexes are ignored here as well.
        if (this.deletedClmIndices.contains(index) == false)
            this.deletedClmIndices.addElement(index);
    }

    /**
     * Gets the fields in the table action.
     * @return IntKeyHashtable: the fields contained in the table
     */
    public IntKeyHashtable getFields() {
        return this.fields;
    }

    /**
     * Puts the fetched field into the table action.
     * @param key int: the column index of the field in the table
     * @param value Object: filed value in the table
     */
    public void putField(int key, Object value) {
        this.fields.put(key, value);
    }

    /**
     * Gets  the fetched field from the table action.
     * @param key int: the column index of the fetched field
     * @return Object: field value in the table
     */
    public Object getField(int key) {
        return this.fields.get(key);
    }

    /**
     * Gets  the title in the table action.
     * @return IntKeyHashtable: title value in the table
     */
    public IntKeyHashtable getTitles() {
        return this.titles;
    }

    /**
     * Puts the fetched title into the table action.
     * @param key int: the column index of the title in the table
     * @param value Object: title value in the table
     */
    public void putTitle(int key, Object value) {
        this.titles.put(key, value);
    }

    /**
     * Gets  the fetched title into the table action.
     * @param key int: the column index of the fetched title
     * @return Object: title value in the table
     */
    public Object getTitle(int key) {
        return this.titles.get(key);
    }

    /**
     * Gets the reset group map in the table
     * @return Hashtable: ResetGroupMap
     */
    public Hashtable getResetGroupMap() {
        return this.resetGroupMap;
    }

    /**
     * Puts the fetched group in the table
     * @param groupName String: group name
     * @param function SpecialFunction : reset function
     * @param groupInfo GroupInfo : group information
     */
    public void putResetGroupMap(String groupName,SpecialFunction function, GroupInfo groupInfo) {
        // GroupKey does not override equals or hashCode, so every call adds a new entry; lookups
        // must go through getResetGroupInfo, which compares the fields of each key.
        this.resetGroupMap.put(new GroupKey(groupName,function), groupInfo);
    }

    /**
     * Gets  the fetched group from the table
     * @param groupName String
     * @param function SpecialFunction : reset function
     * @return GroupInfo: group information
     */
    public GroupInfo getResetGroupInfo(String groupName,SpecialFunction function) {
        // This is a linear scan: the group name is compared without regard to case, and the
        // functions match only when both are null or when they are equal.
        if(resetGroupMap!=null){
            Enumeration en = this.resetGroupMap.keys();
            while(en.hasMoreElements()){
                GroupKey rkey = (GroupKey)en.nextElement();
                if(rkey.getKey().equalsIgnoreCase(groupName)){
                    SpecialFunction func = rkey.getFunction();
                    // A null function matches only a null function.
                    if((func!=null && function!=null && func.equals(function))
                            ||(func==null && function==null)){
                        return (GroupInfo)resetGroupMap.get(rkey);
                    }
                }
            }
            return null;
        }else{
            return null;
        }

    }
    
    
    /**
     * GroupKey pairs a group name with an optional reset function; it uses identity equality, so a
     * direct get on the map finds only the same key instance.
     */
    class GroupKey {
        
      String key = "";
      SpecialFunction function = null; 
      
      GroupKey(String key,SpecialFunction function){
          this.key = key;
          this.function = function;
      }  
      
      String getKey(){
          return key;
      }
      
      SpecialFunction getFunction(){
          return function;
      }
    }
}
