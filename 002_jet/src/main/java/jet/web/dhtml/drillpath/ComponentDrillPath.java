/*
 * Holds an ordered list of DrillPath entries for one component instance, looked up by group name.
 * A type constant selects the drill kind and a display name labels it. Entries are searched
 * linearly, and canShowLink decides from the type and the first entry whether a link should
 * appear. The class is Serializable so the whole path can be stored.
 */
package jet.web.dhtml.drillpath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComponentDrillPath implements Serializable{
	private static final long serialVersionUID = 2324922739120785718L;
	
	public static final int TYPE_UNKNOWN			= -1;
	// 普通部件向Parameter下钻或普通部件向普通部件下钻
	public static final int TYPE_GOTO_DRILL			= 1;
	// 参数向更细粒度的Master/Detail群组中的参数下钻
	public static final int TYPE_LINK_MASTERDETAIL	= 2;
	// 参数向更细粒度的普通部件下钻
	public static final int TYPE_GOTO_GOTO			= 3;

	private String _instName;
	private String _disName;
	private int _type = TYPE_UNKNOWN;
	/**
	 * DrillPath entries in insertion order, found by a linear scan of group names.
	 */
	private List _drillPathList = new ArrayList();
	
	public ComponentDrillPath(String instName){
		_instName = instName;
	}
	
	public ComponentDrillPath(String instName, int type){
		_instName = instName;
		_type = type;
	}
	
	public String getInstName(){
		return _instName;
	}
	
	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return _type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(int type) {
		_type = type;
	}
	/**
	 * @return Returns the display.
	 */
	public String getDisplay() {
		return _disName;
	}
	/**
	 * @param display The display to set.
	 */
	public void setDisplay(String display) {
		_disName = display;
	}
	
	public DrillPath getDrillPath(int i){
		return (DrillPath)_drillPathList.get(i);
	}
	
	/**
	 * Returns null when no entry has that group name.
	 */
	public DrillPath getDrillPath(String groupName){
		DrillPath drillPath = null;
		int index = indexOf(groupName);
		if(index >= 0){
			drillPath = getDrillPath(index);
		}
		return drillPath;
	}
	
	public void add(DrillPath dp){
		_drillPathList.add(dp);
	}
	
	public void add(int index, DrillPath dp){
		_drillPathList.add(index, dp);
	}
	
	public DrillPath remove(int index){
		return (DrillPath)_drillPathList.remove(index);
	}
	
	public DrillPath setDrillPath(int index, DrillPath dp){
		return (DrillPath)_drillPathList.set(index, dp);
	}
	
	public boolean contains(String groupName){
		return indexOf(groupName) >= 0;
	}
	
	/**
	 * The first match wins, so a repeated group name hides later entries. A null groupName throws.
	 */
	public int indexOf(String groupName){
		int result = -1;
		for(int i = 0; i < size(); i++){
			DrillPath dp = getDrillPath(i);
			if(groupName.equals(dp.getGroupName())){
				result = i;
				break;
			}
		}
		return result;
	}
	
	public int indexOf(DrillPath dp){
		return indexOf(dp.getGroupName());
	}
	
	/**
	 * Each DrillPath is cleared before the list is emptied, so paths still held elsewhere are
	 * cleared too.
	 */
	public void clear(){
		int size = size();
		for(int i = 0; i < size; i++){
			DrillPath dp = (DrillPath)_drillPathList.get(i);
			dp.clear();
		}
		_drillPathList.clear();
	}
	
	public int size(){
		return _drillPathList.size();
	}
	
	public boolean isEmpty(){
		return size() == 0;
	}
	
	/**
	 * All three known types apply the same test: the first DrillPath must have a size above 0.
	 * TYPE_UNKNOWN or any other value gives false.
	 */
	public boolean canShowLink(){
		boolean canShow = false;
		if(! isEmpty()){
			switch(_type){
			case TYPE_GOTO_DRILL:
				canShow = !isEmpty() && getDrillPath(0).size() > 0; 
				break;
			case TYPE_LINK_MASTERDETAIL:
				canShow = !isEmpty() && getDrillPath(0).size() > 0;
				break;
			case TYPE_GOTO_GOTO:
				canShow = !isEmpty() && getDrillPath(0).size() > 0;
				break;
			}
		}
		return canShow;
	}
	
	/**
	 * For example "{inst|Sales|1:" and a newline, then one line per DrillPath, then "}".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer("{");
		sb.append(_instName).append("|").append(_disName).append("|").append(getType()).append(":\n");
		for(int i = 0; i < size(); i++){
			sb.append(getDrillPath(i).toString()).append("\n");
		}
		sb.append("}");
		return sb.toString();
	}
}
