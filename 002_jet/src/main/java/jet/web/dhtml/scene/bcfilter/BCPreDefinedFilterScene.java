/*
 * Scene wrapping a BCFilterEditor for a predefined filter owned by a BCFilterScene. The
 * constructor builds the editor and gives it a message factory looked up from the session, the
 * report set and the service. Rendering and event handling all start from the editor's hashtable.
 * An ok event hands the built expression back to the owning filter scene.
 */
package jet.web.dhtml.scene.bcfilter;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Editor;

public class BCPreDefinedFilterScene extends UIScene
{

	private BCFilterScene filterScene;
		
	private Editor editor;

	public String toDisplayString()
	{
		return "";
	}
	
	public BCFilterScene getBelongTo()
	{
		return this.filterScene;
	}
	
	public BCPreDefinedFilterScene(BCFilterScene filterScene,UISceneContainer uiSceneContainer,String[][] columnList,IExpression ie) throws Exception
	{
		super(uiSceneContainer);
		this.filterScene = filterScene;
		this.editor = new BCFilterEditor(getSaveIN(),this,columnList,ie);
		editor.setMsgFactory(WebActLogic.getMsgFactory(getSessionId(),filterScene.getRptSetId(),filterScene.getService()));
	}

	public Hashtable toHashtable()
	{
		return editor.toHashtable();
	}
	
	public Hashtable process(Event evt) throws Exception
	{
		// Every response, even for an unknown event type, starts from the editor's state; an
		// unknown type gets no targeturi.
		Hashtable result = this.toHashtable();
		String evtType = (String) evt.getParameter("type");
		String targeturi;
		if (evtType.equals("cancel"))
		{
			// 取消的时候 
			filterScene.filterScene.destroy();
			
			targeturi ="scene/widget/closewindow.jsp";
			result.put("targeturi",targeturi);
		
		}
		else if (evtType.equals("ok"))
		{
			IExpression expression = null;
			try
			{
				expression = toIExpression();
			}
			catch (Exception e)
			{
				// The error text goes under the key messsage, and no expression is handed back to
				// the filter scene.
				result.put("messsage", e.getMessage());
				targeturi = "scene/widget/alert.jsp";
				result.put("targeturi",targeturi);
				return result;
			}
			// Only reached when the conditions converted to an expression without error.
			this.filterScene.setFinishedPreDefined(expression);
			
			targeturi ="scene/bcfilter/action/edit_on_ok.jsp";
			result.put("targeturi",targeturi);
		}
		return result;
	}
	
	public void update()
	{
		
	}
	
	public Hashtable getReflushUI() 
	{
		Hashtable result = this.toHashtable();
		
		String targeturi = "scene/bcfilter/action/edit.jsp";
		result.put("targeturi",targeturi);
		
		return result;
	}
	
	public Hashtable getUIScene(Event e) 
	{
		Hashtable result = this.toHashtable();
		
		String targeturi = "scene/bcfilter/ui/edit.jsp";
		result.put("targeturi",targeturi);
		
		return result;
	}
	
	public void myDestroy()
	{
		// The editor is destroyed together with this scene.
		editor.destroy();
	}
	
	public IExpression toIExpression() throws Exception 
	{
		return editor.toIExpression();
	}

	public void setDescribe(String desc)
	{
		editor.setDescription(desc);
	}
	
	public void setReadOnly(boolean v)
	{
		editor.setReadOnly(v);
	}

	public Editor getEditor()
	{
		return editor;
	}
}
