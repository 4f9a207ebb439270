/*
 * Declares the operations that manage the modes and renderers attached to a report object. These
 * cover renaming and creating modes, switching or removing renderers by index, and reading or
 * setting render properties with a force flag. They also add, remove, list and replace event
 * actions on the object's current renderer, and place modes into containers.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

public interface ModeRendererLogic {
	public RptMode renameModeDispName(JetObject obj, String name);
	
	public RptRenderer changeRenderer(JetObject obj, int model);
	public boolean removeRenderer(JetObject obj, int idx);
	
	public Hashtable getRenderProperties(JetObject obj);
	public boolean setRenderProperty(JetObject obj, String name, Object object, boolean force);
	/**
	 * Variant of setRenderProperty that also takes an index, addressing one renderer where the
	 * shorter overload has none.
	 */
	public boolean setRenderProperty(JetObject obj, String name, 
							Object object, boolean force, int idx);
	
	public boolean addEventActionToCurrentRenderer(JetObject obj, 
			int eventType, int[] attPath, RptAction action);
	public boolean removeEventActionFromCurrentRenderer(JetObject obj,
			int eventType, int[] attPath, RptAction action);
	public Vector  removeAllEventActionInCurrentRenderer(JetObject obj);
	public Vector  addEventActionListToCurrentRender(JetObject obj,
											Vector aryList, boolean force);
	/**
	 * Identifies the action slot by event type and attribute path, and receives both the old and
	 * the new action.
	 */
	public boolean resetEventActionOfCurrentRender(JetObject obj,
			int eventType, int[] attPath, RptAction oldA, RptAction newA);
	
	public RptMode	createMode(int modeType);
	public boolean	removeMode(RptMode mode);
	public boolean	removeMode(JetObject obj);
	public boolean addModeToContainer(JRObjectTemplate cont);
	
	public void regroupModeContainer(JetRptModeContainer cont);
	
	//hooking methods
	public RptRenderer getComponentCurrentRenderer(JetObject comp);
	public void hookOfComponentWithRender(JetObject comp);
}
