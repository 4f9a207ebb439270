/*
 * Backs the dialog where a user picks or types values for one condition of the field condition
 * format editor. It copies the condition's values into a working list, pages through the column's
 * value list from the data service, and changes the working list on add, input and remove
 * requests. Only onOk writes the list back to the condition; onCancel drops it. Paging state is a
 * 1-based start index and a page size, shared by getUIScene and the getFilterValues request.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import java.text.ParseException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;

public class FieldConditionFormatSelectValueScene extends UIScene
{
	private Condition condition;
	private FieldConditionFormatEditor editor;
	/**
	 * Working copy of the condition's values; entries added here are {real, display, value type}.
	 */
	private Vector selectedValues;
	private List valueItems;
	/**
	 * 1-based position of the first value shown on the current page.
	 */
	private int gotoIndex;
	private int pageSize;
	/**
	 * True when the data service returned at least one value past the current page.
	 */
	private boolean moreValues;
	private String[][] columnList;
	public FieldConditionFormatSelectValueScene(UISceneContainer uiSceneContainer,
												String[][] columnList,
												Condition condition)
	{
		super(uiSceneContainer);
		this.condition = condition;
		selectedValues = new Vector();
		this.columnList = columnList;
		// Each array is copied element by element, so edits here do not reach the condition until
		// onOk.
		Vector values = condition.getValues();
		for (int i = 0;values!=null && i < values.size(); i++)
		{
			String[] items = (String[]) values.get(i);
			String[] items1 = new String[items.length];
			for (int j = 0; j < items.length; j++)
				items1[j] = new String(items[j]);
			selectedValues.add(items1);
		}
		editor = (FieldConditionFormatEditor)condition.getEditor();
		gotoIndex = 1;
		// Starts on the first value with pages of nine.
		pageSize = 9;
	}
	private void loadValues() throws Exception 
	{
		String colName = condition.getColumn();
		// Requests one value beyond the page end to detect more data: gotoIndex 1 and pageSize 9
		// ask for 10 values.
		Vector[] values = 
			DHTMLService.getInstance().ds.getValueList(editor.getRptSetId(),
													   editor.getNameInfo(colName),
													   true,
													   condition.getColumnInputFormat(), 
													   gotoIndex - 1 + pageSize + 1);
		List items = new Vector();

		if (values == null|| values[0] == null)
		{
			valueItems = items;
			return;
		}
		Vector vec = values[0];
		// Skips the gotoIndex - 1 values that belong to earlier pages.
		for (int i = gotoIndex - 1; i < vec.size(); i++)
		{
			String value = (String) vec.get(i);
			String[] res = condition.getRealAndDisplayValueByInput(value);
          
		    // Falls back to the real value when no display text is produced.
		    if (res[1] == null || res[1].equals(""))
		    	res[1] = res[0];
		    // Page items are {display, real}, the reverse of the selectedValues order.
		    items.add(new String[]{res[1],res[0]});				
		}

		// With pageSize 9, ten items means the extra one is dropped and moreValues stays true;
		// nine or fewer set it false.
		int size = items.size();
		moreValues = true;
		if (size == pageSize + 1)
			items.remove(size - 1);
		else if(size <= pageSize)
			moreValues = false;
		valueItems = items;
	}
	
	public Hashtable getUIScene(Event event) throws Exception
	{
		Hashtable returnValue = new Hashtable();
		returnValue.put("sceneid", this.getId());
		returnValue.put("displayPattern", "");
		returnValue.put("inputPattern",condition.getColumnInputFormat());
		
		loadValues();

		returnValue.put("value_goto", gotoIndex+"");
		returnValue.put("moreValues", moreValues+"");
		returnValue.put("value_list", valueItems);
		returnValue.put("can_show_values_size", pageSize+"");
		returnValue.put("operateType", condition.get_operate_typeStr());
		returnValue.put("selected_values", selectedValues);
		
		returnValue.put("targeturi", "scene/cffilter/ui/selectvalues.jsp");
		return returnValue;
	}
	
	public void myDestroy()
	{
		// Clears the editor's link to this dialog so it is not reused after close.
		condition.getEditor().setSelectValueDialogScene(null);
	}
	public Hashtable process(Event event) throws Exception,Throwable
	{	
		String type = (String) event.getParameter("type");
		
		if (type.equals("getFilterValues"))
		{
			// idx is 0-based and becomes the 1-based gotoIndex; the check rejects negatives, sizes
			// below one, and starts large enough that start + size + 1 in loadValues would
			// overflow.
			int start = Integer.parseInt((String)event.getParameter("idx"));
			int size = Integer.parseInt((String) event.getParameter("size"));
			if (start < 0 || size < 1 || start > Integer.MAX_VALUE - size - 1)
				throw new Exception();
			gotoIndex = start + 1;
			pageSize = size;
			loadValues();
			Hashtable returnValue = new Hashtable();
			returnValue.put("value_goto", gotoIndex + "");
			returnValue.put("moreValues", moreValues + "");
			returnValue.put("value_list", valueItems);
			returnValue.put("can_show_values_size", pageSize + "");
			returnValue.put("targeturi",
							"scene/bsfilter/action/update_filter_values.jsp");
			return returnValue;
		}
		else if (type.equals("selectOneValue"))
		{
			// Only validates that idx is numeric; selection changes nothing here.
			Integer.parseInt((String) event.getParameter("idx"));
			
			return null;
		}
		else if (type.equals("removeActiveItem"))
		{
			int idx = Integer.parseInt((String) event.getParameter("idx"));
			// Removing shifts later entries down by one index.
			selectedValues.remove(idx);
			return null;
		}		
		else if(type.equals("inputvalue"))
		{
			Hashtable returnValue = new Hashtable();

			String inputValue = DHTMLUtil.unescape((String) event.getParameter("inputvalue"));
			String idx = (String) event.getParameter("idx");
			String valueType = (String) event.getParameter("value_type");
			
			int index = Integer.parseInt(idx);
			
			// idx must name an existing entry; that array is updated in place.
			String[] selValues = (String[]) selectedValues.get(index);
			
		    String[] res =null;
		    
		    try
			{
		    	res = condition.getRealAndDisplayValueByInput(inputValue);
			}
			catch (ParseException e)
			{
				returnValue.put("exception",e);
				returnValue.put("inputPattern",condition.getColumnInputFormat());
				returnValue.put("targeturi", "scene/bsfilter/action/getdisplayandrealvaluebyinput.jsp");
				return returnValue;
			}
			selValues[0] = res[0];
			selValues[1] = res[1];
			selValues[2] = valueType;	
			
			Vector values = new Vector();
			values.add(selValues);
			returnValue.put("values", values);
			returnValue.put("targeturi", "scene/bsfilter/action/getdisplayandrealvaluebyinput.jsp");
			return returnValue;
		}
		else if (type.equals("addValueItem"))
		{
			String valueType = (String) event.getParameter("value_type");
			String displayValue = DHTMLUtil.unescape((String) event.getParameter("displayValue"));
			String realValue = DHTMLUtil.unescape((String) event.getParameter("realValue"));
			
			String[] items = new String[] { realValue, displayValue, valueType };
			int idx = Integer.parseInt((String) event.getParameter("idx"));
			// An index equal to the size appends and a lower one replaces, so the list stays
			// gap-free; higher indexes are rejected.
			if (idx < selectedValues.size())
				selectedValues.set(idx, items);
			else if (idx == selectedValues.size())
				selectedValues.add(items);
			else
				throw new Exception();
			return null;
		}
		else if(type.equals("onOk"))
		{
			// Hands the working list to the condition before the dialog is destroyed.
			condition.setValues(selectedValues);
			Hashtable returnValue = new Hashtable();
			returnValue.put("sceneid", condition.getId());
			destroy();
			returnValue.put("targeturi","scene/bsfilter/action/on_select_value_ok.jsp");
			return returnValue;
		}
		else if (type.equals("onCancel")) {
			Hashtable returnValue = new Hashtable();
			returnValue.put("sceneid",condition.getId());
			// Closes without copying selectedValues back, so the condition keeps its old values.
			destroy();
			returnValue.put("targeturi","scene/widget/closewindow.jsp");
			return returnValue;
		}
		return null;
	}
	public void update() 
	{
	}
}
