package jet.controls.editor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * Guideline 对象的数据结构
 * 
 */
public class JetGuideline extends JetRefInfoObject
{
	/**
	 * These are the values held in orientation.
	 */
	public static final int HORIZONTAL 	= 0; 		// RptGuideline orientation is horizontal
	public static final int VERTICAL 		= 1;		// RptGuideline orientation is vertical

	public JetNumber		position; 		// position value;
	public JetNumber		orientation;		// direction.
	public JetBoolean		visible;			// the flag is visible.

	/**
	 * The keys are the attached objects, which getChildren reports. The values hold the info kept
	 * for undo. Hashtable allows no null keys or values.
	 */
	public Hashtable attachInfo = new Hashtable(15);

	/**
	 * default constructor.
	 * 
	 */
	public JetGuideline()
	{
		// The properties must exist before position or orientation is set.
		initProperties();
	}

	/**
	 * constructor.
	 * 
	 * @param pos
	 * @param orie
	 */
	public JetGuideline(int pos,int orie)
	{
		initProperties();
		position.set(pos);
		orientation.set(orie);
	}

	/**
	 * constructor with a reference object.
	 * @param parent
	 * @param pos
	 * @param orie
	 */
	public JetGuideline(JetObject parent, int pos, int orie)
	{
		// The superclass constructor runs before initProperties, so position, orientation and
		// visible are still null during it.
		super(parent);
	
		initProperties();
		position.set(pos);
		orientation.set(orie);
	}

	/**
	 * get Guideline's visible state.
	 * 
	 * @return
	 */
	public boolean isVisible()
	{
		return visible.get();
	}

	/**
	 * @param visible
	 */
	public void show(boolean visible)
	{
		if (visible)
			show();
		else
			hide();
	}

	/**
	 * set visible, visible is true;
	 */
	public void show()
	{
		// Sets only when the value actually changes.
		if ( !visible.get() )
			visible.set(true);
	}

	/**
	 * set visible, visible is false;
	 */
	public void hide()
	{
		if ( visible.get() )
			visible.set(false);
	}

	/**
	 * get Guideline's orientation, HORIZONTAL or VERTICAL
	 * 
	 * @return orientation
	 */
	public int getOrientation()
	{
		return orientation.get();
	}

	/**
	 * get position on the report, ruler
	 * 
	 * @return
	 */
	public int getPosition()
	{
		return position.get();
	}
	
	/**
	 * set position
	 * @param pos
	 */
	public void setPosition(int pos)
	{
		position.set(pos);
	}
	
	/**
	 * Retrieve all the attached object's info. the info format is used to undo action;
	 * 
	 * @return
	 */
	public Hashtable getAttachInfo()
	{
		return attachInfo;
	}

	/*
	 * get children
	 */
	@Override
	public Vector getChildren()
	{
		// Builds a new vector on each call, so changing it does not touch attachInfo. Its order is
		// whatever the Hashtable enumerates.
		Vector tmp = new Vector();
		for ( Enumeration em = attachInfo.keys(); em.hasMoreElements(); )
		{
			tmp.addElement(em.nextElement());
		}
		return tmp;
	}

	/**
	 * a guideline cannot be browsed.
	 * 
	 * @return
	 */
	@Override
	public boolean canBeBrowse()
	{
		return false;
	}

	/**
	 * get hashmap
	 */
	private static final HashMap indexMap = new HashMap(8);
	/**
	 * Maps property names to consecutive indices in insertion order: Orientation 0, visible 1 and
	 * so on up to TOCAnchor 7. It replaces the JetRefInfoObject map, whose indices differ.
	 */
	static
	{
		int o = 0;
		indexMap.put("Orientation", new Integer(o++));
		indexMap.put("visible", new Integer(o++));
		indexMap.put("DisplayName", new Integer(o++));
		indexMap.put("refName", new Integer(o++));
		indexMap.put("StyleName", new Integer(o++));
		indexMap.put("Position", new Integer(o++));
		indexMap.put("AnchorDispValue", new Integer(o++));
		indexMap.put("TOCAnchor", new Integer(o++));
	}
	@Override
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	private void initProperties()
	{
		position =new JetUnitNumber(this, "Position"); 		// position value;
		orientation=new JetNumber(this, "Orientation");		// direction.
		// A guideline starts out visible.
		visible=new JetBoolean(this, "visible", true);			// the flag is visible.
	}
	
	
}
