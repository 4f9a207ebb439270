/*
 * Abstract base for rectangular report objects that hold other objects. Children and attachable
 * guidelines are kept in two separate vectors. add and remove route an object by whether it is
 * JetAttachable, keep its parent link in step, and ask the enclosing report panel to set level 1
 * when a JRObjectTemplate comes or goes. The constructor creates per-side border width, border
 * color and margin properties plus alignment, and getIndecialMap numbers these after the
 * superclass's properties.
 */
package jet.report;

import guitools.toolkit.JDebug;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.exception.UserException;

public abstract class JetRptRectangle extends JetRptBox
	implements JetContainable
{
	protected Vector children;
	private Vector guidelines;

	public JetRptLineWidth topBorderWidth;
	public JetRptLineWidth bottomBorderWidth;
	public JetRptLineWidth leftBorderWidth;
	public JetRptLineWidth rightBorderWidth;

	public JetColor topBorderColor;
	public JetColor bottomBorderColor;
	public JetColor leftBorderColor;
	public JetColor rightBorderColor;

	public JetUnitNumber topMargin;
	public JetUnitNumber bottomMargin;
	public JetUnitNumber leftMargin;
	public JetUnitNumber rightMargin;

	public JetEnumeration alignment;

	/**
	 * Creates a new JetRptRectangle instance
	 */
	public JetRptRectangle()
	{
		super();
		children = new Vector();
		guidelines = new Vector();
		initBorders();
		iNBorderWidth = 0;
	}

	// Attributes
	public void setEditable(){
		super.setEditable();
		// An editable rectangle starts with its overall border width set to 0.
		resetBorderWidth();
	}

	// Containable
	public Vector getChildren(){
		return children;
	}
	// JetAttachable
	public Vector getJetGuidelines(){
		return guidelines;
	}

	public void beforeRemoved(){
		// Children are notified before this object's own superclass handling runs.
		int iSize = children.size();

		JetObject   obj;
		for(int i = 0; i < iSize; i ++){
			obj = (JetObject)children.elementAt(i);
			obj.beforeRemoved();
		}

		super.beforeRemoved();
	}

	public JetObject remove(JetObject clone){
		// Notifies and detaches the object first, then drops it from guidelines or children. A
		// failure to set the report level is only logged, so the removal still completes.
		clone.beforeRemoved();
		clone.setParent(null);

		if(clone instanceof JetAttachable){
			JetAttachable attach = (JetAttachable)clone;
			guidelines.removeElement(attach);
			attach.setRefObj(null);
		}else{

			children.removeElement(clone);
			if(clone instanceof JRObjectTemplate){
				JetRptReportPanel report = JetRptReportPanel.getReportPanel(this);
				if(report != null){
					try{
						report.setLevel(1);
					}catch(UserException ex){
						JDebug.WARNING(ex);
					}
				}
			}
		}

		return clone;
	}

	public JetObject add(JetObject obj){
		// An object held elsewhere, including by this container, is removed first. It therefore
		// ends up in one container only, and re-adding an existing child moves it to the end.
		JetContainable	container = obj.getParent();
		if(container != null)
			container.remove(obj);

		obj.setParent(this);

		if(obj instanceof JetAttachable){
			((JetAttachable)obj).setRefObj(this);
			guidelines.addElement((JetAttachable)obj);
		}else{
			// The report level changes only once this container has finished initialising, so
			// objects added while it is being built do not trigger it.
			if(obj instanceof JRObjectTemplate && isAfterInit()){
				JetRptReportPanel report = JetRptReportPanel.getReportPanel(this);
				if(report != null){
					try{
						report.setLevel(1);
					}catch(UserException e0){
						JDebug.WARNING(e0);
					}
				}
			}
			children.addElement(obj);
		}

		return obj;
	}

	/**
	 * add() always appends at the end, so the new child is moved from the last slot to iIndex. A
	 * negative index or one equal to the size keeps it at the end. For an attachable object the
	 * children vector is left untouched.
	 */
	public JetObject add(JetObject obj, int iIndex){
		// Example: children [a, b, c] and add(d, 1) give [a, b, c, d] after add(), then d is moved
		// from index 3 to index 1, giving [a, d, b, c].
		JetObject	clone = add(obj);

		int	iSize = children.size();
		if(clone instanceof JetAttachable || iIndex < 0 || iIndex == iSize)
			return	clone;

		children.removeElementAt(iSize - 1);
		children.insertElementAt(clone, iIndex);

		return	clone;
	}

	/**
	 * notify this component that it is broadcasted by the specified object.
	 *
	 * @param obj 	the source of the broadcast event
	 * @param message	action type
	 */
	public void broadcast(JetObject obj, int message){
	}

	private void initBorders(){
		// Widths start at 0 and colors at black; each property carries the key under which
		// getIndecialMap numbers it.
		topBorderWidth 		= new JetRptLineWidth(this, "border-top-width",		0);
		bottomBorderWidth = new JetRptLineWidth(this, "border-bottom-width",	0);
		leftBorderWidth 	= new JetRptLineWidth(this, "border-left-width",		0);
		rightBorderWidth 	= new JetRptLineWidth(this, "border-right-width",	0);

		topBorderColor 		= new JetColor(this, "border-top-color",		Color.black);
		bottomBorderColor = new JetColor(this, "border-bottom-color",	Color.black);
		leftBorderColor 	= new JetColor(this, "border-left-color",		Color.black);
		rightBorderColor 	= new JetColor(this, "border-right-color",	Color.black);

//Margins...
		topMargin 		= new JetUnitNumber(this, "margin-top");
		bottomMargin 	= new JetUnitNumber(this, "margin-bottom");
		leftMargin 		= new JetUnitNumber(this, "margin-left");
		rightMargin 	= new JetUnitNumber(this, "margin-right");

		alignment = new JetEnumeration(this, "Alignment", 0);
		alignment.set(new Integer(5));
	}

	/**
	 * reset border width
	 */
	private void resetBorderWidth(){
		borderWidth.set(0);
	}

	private static HashMap indecialCache = null;
	public HashMap getIndecialMap(){
		// The cache is static, so the first call builds it and every later call, on any instance
		// or subclass, gets that same map.
		if (indecialCache != null) {
			return indecialCache;
		}
		indecialCache = new HashMap();
		HashMap superVec = super.getIndecialMap();

		indecialCache.putAll(superVec);
		// New indices continue from the superclass map's size: if that map has 20 entries,
		// border-top-width gets 20 and Alignment gets 32, with thirteen keys added in all.
		int js = superVec.size();

		indecialCache.put("border-top-width", new Integer(js++));
		indecialCache.put("border-bottom-width", new Integer(js++));
		indecialCache.put("border-left-width", new Integer(js++));
		indecialCache.put("border-right-width", new Integer(js++));

		indecialCache.put("border-top-color", new Integer(js++));
		indecialCache.put("border-bottom-color", new Integer(js++));
		indecialCache.put("border-left-color", new Integer(js++));
		indecialCache.put("border-right-color", new Integer(js++));

		indecialCache.put("margin-top", new Integer(js++));
		indecialCache.put("margin-bottom", new Integer(js++));
		indecialCache.put("margin-left", new Integer(js++));
		indecialCache.put("margin-right", new Integer(js++));

		indecialCache.put("Alignment", new Integer(js++));

		return indecialCache;
	}
}
