/*
 * Runs a dialog that edits the value list of one filter condition, kept as an in-memory working
 * copy until the user confirms or cancels. getUIScene and the "getFilterValues" event both page
 * candidate values from the DHTML data service through loadValues, which keeps the paging state
 * valueGoto, canShowValuesSize and moreValues on the instance between requests. The other events
 * edit selectedValues by index. Each entry is a String array whose indices 0, 1 and 2 hold the
 * real value, display value and value type. "onOk" writes the list back to the condition, and both
 * "onOk" and "onCancel" destroy the scene.
 */
package jet.web.dhtml.scene.bsfilter;

import java.text.ParseException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;

public class BSFilterSelectValueScene extends UIScene{
	private Condition condition;
	private BSFilterEditor editor;
	private BSFilterScene scene;
	/**
	 * Working list of String[] entries. Edits here reach the condition only through setValues in
	 * "onOk".
	 */
	private Vector selectedValues;
	private List valueList;
	/**
	 * One-based position of the first candidate value on the current page. loadValues sends
	 * valueGoto-1 as a zero-based offset.
	 */
	private int valueGoto;
	private int canShowValuesSize;
	/**
	 * True when loadValues found rows beyond the current page.
	 */
	private boolean moreValues;
	
	/**
	 * 构造函数，复制条件中已选的值
	 */
	public BSFilterSelectValueScene(UISceneContainer container,Condition c) {
		super(container);
		condition = c;
		selectedValues=new Vector();
		Vector cValues=condition.getValues();
		// Each array and string is copied so that edits and cancels in the dialog do not change
		// the condition's own value arrays. A null value vector leaves the list empty.
		for(int i=0;cValues!=null&&i<cValues.size();i++) {
			String[] temp=(String[])cValues.get(i);
			String[] newTemp=new String[temp.length];
			for(int j=0;j<temp.length;j++) {
				newTemp[j]=new String(temp[j]);
			}
			selectedValues.add(newTemp);
		}
		// The cast means this scene only works with conditions whose editor is a BSFilterEditor,
		// whose parent scene supplies the report identifiers for loading values.
		editor=(BSFilterEditor)condition.getEditor();
		scene=editor.getParent();
		
		valueGoto=1;
		canShowValuesSize=9;
	}

	/**
	 * Asks for one row more than the page size to learn whether another page exists. Index 0 of
	 * the reply is a start offset as a string, and index 1 is the row list.
	 */
	private void loadValues() throws Exception {
		String column = condition.getColumn();
		List list = DHTMLServiceFactory.getDHTMLClientService().getDHTMLDataInfo().getComponentDisplayAndRealValues(scene.getSessionID(), scene.getRptSetId(), scene.getRptName(), 
				scene.getSubReportKey(),scene.getCompoentName(), 
				column,
				valueGoto-1, canShowValuesSize + 1, editor.getDisplayFormat(column), scene.locale,false);
		int originalGoto = Integer.parseInt((String) list.get(0));
		List l = (List)list.get(1);
		int size = l.size();
		moreValues = true;
		// With a page size of 9, a reply of 10 rows drops the tenth and leaves moreValues true.
		if(size == canShowValuesSize + 1){
			l.remove(size-1);
		}else if(size <= canShowValuesSize || originalGoto < valueGoto-1){
			moreValues = false;
		}
		// Takes the offset the service actually used and converts it back to one-based. A reply of
		// "15" gives valueGoto 16.
		valueGoto = originalGoto + 1;
		
		this.valueList = l;
	}

	/**
	 * Loads the current page on every call, then returns the page together with the working
	 * selection for the selectvalues.jsp view.
	 */
	public Hashtable getUIScene(Event event) throws Exception {
		Hashtable appData = new Hashtable();
		appData.put("sceneid", this.getId());
		appData.put("displayPattern", editor.getDisplayFormat(condition.getColumn()));
		appData.put("inputPattern", condition.getColumnInputFormat());
		
		loadValues();
		
		appData.put("value_goto", ""+valueGoto);
		appData.put("moreValues", ""+moreValues);
		appData.put("value_list", valueList);
		
		
		appData.put("can_show_values_size", ""+canShowValuesSize);
		appData.put("operateType", condition.get_operate_typeStr());
		
		appData.put("selected_values", selectedValues);
		
		appData.put("targeturi", "scene/bsfilter/ui/selectvalues.jsp");
		return appData;
	}

	public void myDestroy() {
		// Clears the editor's reference to this dialog.
		condition.getEditor().setSelectValueDialogScene(null);
	}

	public void update() {
	}

	/**
	 * Dispatches on the "type" parameter. A missing type throws a NullPointerException, and an
	 * unknown type returns null.
	 */
	public Hashtable process(Event event) throws Exception, Throwable {
		String type = (String)event.getParameter("type");
		
		if(type.equals("getFilterValues")){
			// The client sends a zero-based "idx", so 1 is added. For example, idx 0 gives
			// valueGoto 1.
			valueGoto = Integer.parseInt((String)event.getParameter("idx"))+1;
			canShowValuesSize=Integer.parseInt((String)event.getParameter("size"));
			
    		loadValues();
    		
			Hashtable appData = new Hashtable();
    		appData.put("value_goto", ""+valueGoto);
    		appData.put("moreValues", ""+moreValues);
    		appData.put("value_list", valueList);
    		appData.put("can_show_values_size", ""+canShowValuesSize);
    		
    		appData.put("targeturi","scene/bsfilter/action/update_filter_values.jsp");
    		return appData;
		} else if(type.equals("selectOneValue")){
			int settingIndex = Integer.parseInt((String)event.getParameter("idx"));
			
			return null;
		} else if(type.equals("removeActiveItem")){
			int settingIndex = Integer.parseInt((String)event.getParameter("idx"));
			// Removes the entry at the index, so later entries shift down by one.
			selectedValues.remove(settingIndex);
			return null;
		} else if(type.equals("inputvalue")){
			Hashtable appData = new Hashtable();
    		
			String displayValue = DHTMLUtil.unescape((String)event.getParameter("inputvalue"));
			String settingIndexs = (String)event.getParameter("idx");
			String value_type=(String)event.getParameter("value_type");
    		int settingIndex = Integer.parseInt(settingIndexs);
    		// The array is taken from selectedValues itself, so the assignments below change the
    		// stored entry in place. It needs at least three slots.
    		String[] oldValue=(String[])selectedValues.get(settingIndex);
    		
    		Object format=null;
    		String[] newValue;
    		try{
    			newValue=condition.getRealAndDisplayValueByInput(displayValue);
    		}catch(ParseException pe){
    			appData.put("exception", pe);
    			appData.put("inputPattern", condition.getColumnInputFormat());
    			appData.put("targeturi", "scene/bsfilter/action/getdisplayandrealvaluebyinput.jsp");
    			return appData;
    		}
    		// Runs only when parsing succeeds. On a ParseException the entry stays unchanged and
    		// the exception is returned to the view.
    		oldValue[0]=newValue[0];
    		oldValue[1]=newValue[1];
    		oldValue[2]=value_type;
    		Vector values=new Vector();
    		values.add(oldValue);
    		
    		appData.put("values", values);
    		
    		appData.put("targeturi", "scene/bsfilter/action/getdisplayandrealvaluebyinput.jsp");
    		return appData;
		} else if(type.equals("addValueItem")){
			String value_type=(String)event.getParameter("value_type");
			String displayValue = DHTMLUtil.unescape((String)event.getParameter("displayValue"));
			String realValue = DHTMLUtil.unescape((String)event.getParameter("realValue"));
			String[] value={realValue,displayValue,value_type};
			int settingIndex = Integer.parseInt((String)event.getParameter("idx"));
			// An index inside the list replaces that entry, an index equal to the size appends,
			// and a larger index throws.
			if(settingIndex<selectedValues.size()) {
				selectedValues.set(settingIndex,value);
			} else if(settingIndex==selectedValues.size()) {
				selectedValues.add(value);
			} else {
				throw new Exception();
			}
			
			return null;
		} else if(type.equals("onOk")){
			Hashtable appData = new Hashtable();
			try {
				Object format=null;
				for(int i=0;i<selectedValues.size();i++) {
					String[] temp=(String[])selectedValues.get(i);
					// Entries whose real and display values are both empty get re-parsed through
					// the condition. Any ParseException aborts the whole confirm before setValues
					// runs.
					if(temp[0].equals("")&&temp[1].equals("")) {
						String[] returnValues;
						returnValues=condition.getRealAndDisplayValueByInput(temp[0]);
						temp[0]=returnValues[0];
						temp[1]=returnValues[1];
					}
				}
			}catch(ParseException pe){
    			appData.put("exception", pe);
    			appData.put("inputPattern", condition.getColumnInputFormat());
    			appData.put("normal_ajax","true");
    			appData.put("targeturi", "scene/bsfilter/action/getdisplayandrealvaluebyinput.jsp");
    			
    			return appData;
    		}
			// Hands the working list to the condition.
			condition.setValues(selectedValues);
			
			appData.put("sceneid", condition.getId());
			
			//destroy self
			destroy();
			
			appData.put("targeturi", "scene/bsfilter/action/on_select_value_ok.jsp");
			return appData;
		} else if(type.equals("onCancel")){
			Hashtable appData = new Hashtable();
			
			appData.put("sceneid", condition.getId());
			
			//destroy self
			destroy();
			
			appData.put("targeturi", "scene/widget/closewindow.jsp");
			return appData;
		}
		
		return null;
	}

}
