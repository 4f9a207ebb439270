/*
 * Dialog scene that lets a user pick, type or remove the values of one filter condition, working
 * on a private copy of those values. Each entry is a string array of real value, display value and
 * value type. process dispatches on the event's type parameter to edit the copy, convert typed
 * input or close the dialog. Only onOk writes the copy back into the condition, while onCancel
 * drops it. getUIScene gives the page the condition's column details, the selectable value list
 * and the working entries.
 */
package jet.web.dhtml.scene.bcfilter;

import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.Scene;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;

public class BCFilterSelectValueScene extends UIScene
{	
	Condition condition;
	
	Vector add;
	
	private int selectedIndex;
	
	protected BCFilterSelectValueScene(UISceneContainer parent,Condition condition) throws Exception
	{
		super(parent);
		this.condition = condition;
		this.add = new Vector();
		// Each entry array is copied, so edits made here leave the condition untouched until onOk.
		Vector temp = this.condition.getValues();
		for(int i=0;temp != null && i<temp.size();i++)
		{
			String[] expr = (String[])temp.get(i);
			String[] e = new String[expr.length];
			for(int j=0;j<expr.length;j++)
			{
				e[j] = new String(expr[j]);
			}
			this.add.add(e);
		}
	}

	public Hashtable process(Event event) throws Exception
	{
	
		String type = (String)event.getParameter("type");
		
		if(type.equals("selectOneValue"))
		{
			int idx = Integer.parseInt((String)event.getParameter("idx"));
			// Only remembers the index; the entries themselves are not changed.
			selectedIndex = idx;
			return null;
		}
		if(type.equals("removeActiveItem"))
		{
			int idx = Integer.parseInt((String)event.getParameter("idx"));
			// Later entries shift down by one index.
			this.add.remove(idx);
			return null;
		}
		if(type.equals("inputvalue"))
		{
			Hashtable result = new Hashtable();
			String inputvalue = DHTMLUtil.unescape((String)event.getParameter("inputvalue"));
			String idx0 = (String)event.getParameter("idx");
			String valueType = (String)event.getParameter("value_type");
			
			int idx = Integer.parseInt(idx0);
			// This is the same array held in add, so setting its elements below updates the
			// working list in place.
			String[] expressionStr = (String[])this.add.get(idx);
			
			String[] realAndDis = null;
			try
			{
				realAndDis = condition.getRealAndDisplayValueByInput(inputvalue);
			}
			catch(ParseException e)
			{
				// On a parse failure the entry is left as it was, and the page gets the exception
				// and the expected input format.
				result.put("exception",e);
				result.put("inputPattern",condition.getColumnInputFormat());
				result.put("targeturi","scene/bcfilter/action/getdisplayandrealvaluebyinput.jsp");
				return result;
			}
			expressionStr[0] = realAndDis[0];
			expressionStr[1] = realAndDis[1];
			expressionStr[2] = valueType;
			Vector expr = new Vector();
			expr.add(expressionStr);
			result.put("values",expr);
			result.put("targeturi","scene/bcfilter/action/getdisplayandrealvaluebyinput.jsp");
			return result;
		}
		if(type.equals("addValueItem"))
		{
			String valueType = (String)event.getParameter("value_type");
			String dis = DHTMLUtil.unescape((String)event.getParameter("displayValue"));
			String real = DHTMLUtil.unescape((String)event.getParameter("realValue"));
			String[] expressionStr = {real,dis,valueType};
			int idx = Integer.parseInt((String)event.getParameter("idx"));
			// An index inside the list replaces that entry, an index equal to its size appends,
			// and anything larger is rejected; for example with 3 entries, idx 3 appends and idx 4
			// throws.
			if(idx < add.size())
			{
				add.set(idx,expressionStr);
			}
			else if(idx == add.size())
			{
				add.add(expressionStr);
			}
			else
			{
				throw new Exception();
			}
			
			return null;
		}
		if(type.equals("onOk"))
		{
			// Commits the working list to the condition before the scene is destroyed.
			condition.setValues(this.add);
			Hashtable result = new Hashtable();
			String id = condition.getId();
			result.put("sceneid",id);
			this.destroy();
			result.put("targeturi","scene/bcfilter/action/on_select_value_ok.jsp");
			return result;
		}
		else if(type.equals("onCancel"))
		{
			Hashtable result = new Hashtable();
			// The working list is discarded, so the condition keeps its earlier values.
			String id = condition.getId();
			result.put("sceneid",id);
			this.destroy();
			result.put("targeturi","scene/widget/closewindow.jsp");
			return result;
		}
		else if(type.equals("onLoadResourceTree"))
		{
			Hashtable result = new Hashtable();
			String imgPath = (String)event.getParameter("imgpath"); 
			
			result.put("xml",this.getResourceTreeXml(imgPath));
			result.put("targeturi","scene/bcfilter/action/on_select_value_resource_tree.jsp");
			return result;
		}
		return null;
	}
	
	private String getResourceTreeXml(String imgPath) throws Exception
	{
		String columnBLHandle = this.condition.getColumnBLHandle();

		byte[] buf = ((BCFilterEditor)this.condition.getEditor()).getParent().getBelongTo().getResourceTree(columnBLHandle,imgPath);
		
		// The bytes are decoded with the platform default charset.
		return new String(buf);
	}
	
	private Vector getValueList() throws Exception
	{
		Vector result = new Vector();
		String columnBLHandle = this.condition.getColumnBLHandle();
		int dataType = this.condition.getColumnSqlType();
		Vector values = ((BCFilterEditor)this.condition.getEditor()).getParent().getBelongTo().getValueList(columnBLHandle,dataType);
		for(int i=0;values != null && i<values.size();i++)
		{
			String real = (String)values.get(i);
			String[] RealAndDisplay = condition.getRealAndDisplayValueByInput(real);
			// Swaps to display-then-real order, the reverse of the working entries.
			String[] re = {RealAndDisplay[1],RealAndDisplay[0]};
			result.add(re);
		}
		
		return result;
	}

	public void update() 
	{

	}

	public void addChild(Scene arg0) 
	{

	}

	public Hashtable getUIScene(Event e) throws Exception 
	{
		Hashtable result = new Hashtable();
		String id = getId();
		result.put("sceneid",id);
		result.put("displayPattern","");
		result.put("column_type",condition.getColumnType());
		result.put("inputPattern", condition.getColumnInputFormat());
		// Paging values are fixed: the list starts at 0, shows 10 items and never reports more.
		result.put("value_list_idx", "0");
		result.put("moreValues", "false");
		result.put("value_list",this.getValueList());
		result.put("value_list_container_size","10");
		result.put("operateType",condition.get_operate_typeStr());
		result.put("selected_values",this.add);
		result.put("targeturi", "scene/bcfilter/ui/selectvalues.jsp");
		return result;
	}

	public void myDestroy() 
	{
		// Clears the editor's reference to this dialog.
		this.condition.getEditor().setSelectValueDialogScene(null);
	}

}
