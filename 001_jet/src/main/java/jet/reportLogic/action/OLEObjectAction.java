/*
 * Changes one extra parameter of an OLE object as an undoable step. Preparing reads the
 * parameter's current value and its changed-by state. The edit writes the new value on the object
 * that getOriginalObject resolves, and undo writes the saved pair back. When that object is not
 * the one passed in, the passed-in object is refreshed from it so the change shows.
 */
package jet.reportLogic.action;

import jet.controls.JetString;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/** ole object 只编辑扩展参数  
 * 
 */
public class OLEObjectAction
	extends AtomicAction
	implements PropertyEditable, UndoRedoable
{
	private JetRptReport report;
	
	private JetRptOLEObject oleObject;
	
	private String paramName;
	
	private Object originalValue,newValue;
	
	private boolean changeByOther;
	
	private boolean flag;
	
	private boolean undoable, redoable;
	
	public OLEObjectAction()
	{
		super(-1);
	}	
	
	public void prepareToEditExtraProperty(JetRptReport report,JetRptOLEObject rptOle,String parameterName, Object parameterValue,boolean changeByOther)
	{
		this.actionType = 5;
		
		this.report = report;
		this.oleObject = rptOle;
		
		this.paramName = parameterName;
		// The named parameter is expected to hold a JetString; its value is kept for undo.
		this.originalValue = ((JetString)ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(oleObject).get(paramName)).getValue(); //原始的扩展参数值
		this.newValue = parameterValue;
		
		// remember whether user modify a property.
		this.changeByOther = ((JetString)ObjectLogicFactory.getOleObjectLogic().getOLEObjectExtraParams(oleObject).get(paramName)).isChangeByOther();
		// The changeByOther argument goes into flag for the edit, while the field keeps the
		// parameter's prior state for undo.
		this.flag = changeByOther;
		this.redoable = false;
		this.undoable = false;
	}

	@Override
	protected Object doAtomicAction()
	{
		this.editProperties();
		this.undoable = true;
		
		return this.oleObject;
	}
	protected void export()
	{
	}

	@Override
	public void editProperties()
	{
		// The edit targets the resolved object, which may differ from oleObject.
		JetRptOLEObject originalObject = (JetRptOLEObject)this.getOriginalObject(this.report, this.oleObject);
		// 修改OLE对象参数
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(originalObject,paramName, newValue,flag);
		// 使修改生效
		if(oleObject!=originalObject)
		{
			ObjectLogicFactory.getViewLogic().refreshObject(originalObject,oleObject);
		}
	}

	@Override
	public Object undo()
	{
		JetRptOLEObject originalObject = (JetRptOLEObject)this.getOriginalObject(this.report, this.oleObject);
		// 修改OLE对象参数
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(originalObject,paramName, originalValue,changeByOther);
		// After undo, only redo is allowed.
		this.undoable = false;
		this.redoable = true;
		// 使修改生效
		if(oleObject!=originalObject)
		{
			ObjectLogicFactory.getViewLogic().refreshObject(originalObject,oleObject);
		}
		
		return this.oleObject;
	}

	@Override
	public Object redo()
	{
		// doAtomicAction re-applies newValue and sets undoable; this line then clears redo.
		this.doAtomicAction();
		this.redoable = false;

		return this.oleObject;
	}

	@Override
	public AtomicAction getConverse()
	{
		return null;
	}

	@Override
	public boolean isUndoable()
	{
		return this.undoable;
	}

	@Override
	public boolean isRedoable()
	{
		return this.redoable;
	}

}
