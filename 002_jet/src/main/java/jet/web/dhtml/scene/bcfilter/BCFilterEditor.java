/*
 * Filter-condition editor for a predefined filter scene, which answers the Editor hooks with fixed
 * values or by delegating to the owning scene. The constructor stores the scene and the column
 * list, then has the base editor build its conditions from the given expression. Value pickers are
 * opened as BCFilterSelectValueScene dialogs.
 */
package jet.web.dhtml.scene.bcfilter;

import java.text.ParseException;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;

public class BCFilterEditor extends Editor
{
	BCPreDefinedFilterScene scene;
	private String[][] columnList;
	
	public BCFilterEditor(UISceneContainer container,BCPreDefinedFilterScene scene,String[][] columnList,IExpression ie) throws Exception
	{
		super(container);
		// The fields are set before init_conditions runs, so getColumnList and getParent already
		// return them while it runs.
		this.scene = scene;
		this.columnList = columnList;
		init_conditions(ie);
	}

	public UIScene createSelectValueDialogScene(UISceneContainer container, Condition condition) throws Exception 
	{
		return new BCFilterSelectValueScene(container,condition);
	}

	public String[][] getColumnList() 
	{
		return columnList;
	}

	public IExpressionFactory getIExpressionFactory() throws Exception 
	{
		// Reaches the factory through the BCFilterScene that owns the predefined scene.
		return scene.getBelongTo().getIExpressionFactory();
	}

	public void myDestroy() 
	{
	}

	public void update() 
	{
	}

	public BCPreDefinedFilterScene getParent()
	{
		return this.scene;
	}
	
	public int getResourceNameType()
	{
		return 0;
	}
	
	public int getResourceType(String level)
	{
		return 1;
	}

	
	public  String[] getRealAndDisplayValueByInput(String input,String sortColumnExpr) throws ParseException 
	{
		// Always null; no input-to-value mapping is done in this editor.
		return  null;
	}
	
	public  String[] getRealAndDisplayValueByRealValue(String realValue,String sortColumnExpr) throws ParseException
	{
		return null;
	}
	
	public boolean isStepCheck()
	{
		return false;
	}
}
