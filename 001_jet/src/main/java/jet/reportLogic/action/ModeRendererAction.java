/*
 * Applies and reverses renderer edits on a mode template. Type 4 switches the template to another
 * renderer and then applies a table of property values. Type 5 sets one render property. Each
 * prepare method packs the new inputs and the state it replaces into renderData, whose slot layout
 * differs by type. edit or editProperties apply the new values through ModeRendererLogic, and undo
 * writes the saved ones back.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ModeRendererAction 
	extends AtomicAction
	implements Editable, PropertyEditable, UndoRedoable
{
	private ModeRendererLogic rendererLogic;
	
	public static final int EDIT_CHANGE_RENDERER=111;
	
	private JRObjectTemplate template;
	private int rendererIndex;
	private boolean undoable;
	private Object[] renderData;
	private boolean redoable;
	/**
	 * 构造方法
	 */
	public ModeRendererAction()
	{
		super(-1);
	}

	private void initForType(int actionType)
	{
		this.actionType=actionType;
		this.rendererLogic=ObjectLogicFactory.getModeRendererLogic();
		this.redoable=false;
		this.undoable=false;
	}

	/**
	 * Always selects type 4. The object must be a JRObjectTemplate or the cast throws.
	 */
	private void initForRenderer(int actionType, Object o)
	{
		this.initForType(4);
		this.rendererIndex=actionType;
		this.template=(JRObjectTemplate)o;
	}
	public void prepareToChangeRenderer(Object o,int index,Hashtable table,Hashtable proInfo,Hashtable proLevel)
	{
		this.initForRenderer(EDIT_CHANGE_RENDERER,o);
		Hashtable properties=this.rendererLogic.getRenderProperties((JetObject)o);
		// Render type read before any change, so that undo can switch back to it.
		int currentRenderType=((JetRptMode)template.refMode.getObject()).getCurrentRender().getRenderType();

		// Type 4 layout: [0] target index, [1] current render type, [2] new values by name, [3]
		// properties of the current renderer, [4] edit flags by name, [5] levels by name.
		renderData=new Object[]{new Integer(index),new Integer(currentRenderType),table,properties,proInfo,proLevel};
	}
	public void prepareToEditRendererProperty(Object o, String name, Object value, boolean edit,int proLevel)
	{
		this.initForType(5);
		this.template=(JRObjectTemplate)o;
		// Old state of the property: whether it was changed by another source.
		boolean bl=this.template.getJetRptMode().getCurrentRender().getRenderPropertyByName(name).isChangeByOther();
		int originalType=0;
		// A property changed by BL counts as edited and gets level 2, whatever isChangeByOther
		// said.
		if(this.template.getJetRptMode().getCurrentRender().getRenderPropertyByName(name).isChangeByBL())
		{
			//判断属性取值来源
			bl=true;
			originalType=2;
		}

		//存储原始属性
		renderData=new Object[]{
			name,value,
			this.template.getJetRptMode().getCurrentRender().getRenderPropertyByName(name) instanceof JetEnumeration?((JetEnumeration)this.template.getJetRptMode().getCurrentRender().getRenderPropertyByName(name)).getCurKey():this.template.getJetRptMode().getCurrentRender().getRenderPropertyByName(name).getValue(),
			new Boolean(edit),new Boolean(bl),new Integer(proLevel),new Integer(originalType)
		};
	}
	@Override
	protected Object doAtomicAction()
	{
		// Any other type returns null and leaves the flags untouched.
		switch(this.actionType)
		{
			case(4):
				this.edit();
				this.undoable=true;
				return this.template;
			case(5):
				this.editProperties();
				this.undoable=true;
				return this.template;
		}
		return null;
	}

	protected void export()
	{
	
	}

	@Override
	public void edit()
	{
		// The renderer is switched before the properties are written, so they land on the new
		// renderer.
		this.rendererLogic.changeRenderer(this.template,(Integer)this.renderData[0]);
		Hashtable table=(Hashtable)this.renderData[2];
		Hashtable proInfo=(Hashtable)this.renderData[4];
		Hashtable proLevel=(Hashtable)this.renderData[5];
		String name="";
		boolean edit=false;
		int level=0;
		// For each new value, a missing edit entry means false; the level is looked up only for
		// edited names, with 0 when absent.
		for(Enumeration e=table.keys();e.hasMoreElements();)
		{
			name=(String)e.nextElement();
			edit = proInfo.get(name)==null?false:((Boolean)proInfo.get(name)).booleanValue();
			if(edit)
			{
				//判断属性取值来源
				level= proLevel.get(name)==null? 0:((Integer)proLevel.get(name)).intValue();
			}
			
			//更新当前界面属性
			this.rendererLogic.setRenderProperty(this.template,name,table.get(name),edit,level);
		}		
	}
	@Override
	public void editProperties()
	{
		// Type 5 slots: [0] name, [1] new value, [3] new edit flag, [5] new level; the odd slots
		// hold the old state.
		this.rendererLogic.setRenderProperty(this.template,(String)this.renderData[0],this.renderData[1],((Boolean)this.renderData[3]).booleanValue(),((Integer)this.renderData[5]).intValue());
	}

	@Override
	public Object undo()
	{
		Hashtable properties;
		JetProperty pro;
			switch(this.actionType)
			{
				case(4):
				{
					// Restores the saved render type, then rewrites each property captured before
					// the switch.
					this.rendererLogic.changeRenderer(this.template,(Integer)this.renderData[1]);
					//设置属性
					properties=(Hashtable)this.renderData[3];

					Object objValue;
					boolean edit;
					for(Enumeration e=properties.keys();e.hasMoreElements();)
					{
						String name=(String)e.nextElement();
						pro=(JetProperty)properties.get(name);

						// An enumeration is restored by its current key rather than its plain
						// value.
						objValue=pro instanceof JetEnumeration?((JetEnumeration)pro).getCurKey():pro.getValue();

						edit=((JetProperty)properties.get(name)).isChangeByOther();
						int proLevel=0;
						// Follows the same rule as prepare: BL overrides, giving edit true and
						// level 2.
						if(((JetProperty)properties.get(name)).isChangeByBL())
						{
							//判断属性取值来源
							edit=true;
							proLevel=2;
						}
						this.rendererLogic.setRenderProperty(
							this.template,
							name,
							objValue,
							edit,
							proLevel);
						
					}
					break;
				}
				case(5):
				{
					// Writes back the old value [2], the old changed-by flag [4] and the old level
					// [6].
					this.rendererLogic.setRenderProperty(
						this.template,
						(String)this.renderData[0],
						this.renderData[2],
						((Boolean)this.renderData[4]).booleanValue(),
						((Integer)this.renderData[6]).intValue());
					break;
				}
			}
			this.undoable=false;
			this.redoable=true;
			return this.template;
	}

	@Override
	public Object redo()
	{
		// doAtomicAction already sets undoable for types 4 and 5; the next line sets it for any
		// type.
		this.doAtomicAction();
		this.undoable=true;
		this.redoable=false;
		return this.template;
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
