/*
 * Oval shape report object built on JetRptGTBox. The constructor tags it with object type 19,
 * makes the oval style the default and ensures that style appears in the style list, then closes
 * change-by on its geometry properties. A static table groups property names for the property
 * editor and is returned only while the object is editable.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptOvalShape extends JetRptGTBox
{

	public JetRptOvalShape()
	{
		super();
		setObjectType(19);

		// An existing style list keeps its entries and gets the oval style at the front only if it
		// is missing; with no list, a one-entry list is created.
		style.setDefault(OVALSHAPE_STL);
		if (style.getList() == null)
		{
			Vector list = new Vector();

			list.add(OVALSHAPE_STL);
			style.setList(list);
		}
		else
		{
			if (!style.getList().contains(OVALSHAPE_STL))
				style.getList().insertElementAt(OVALSHAPE_STL, 0);
		}
		closeAllPropertyChangeByOfGeometryObject();
	}

	public void setEditable()
	{
		super.setEditable();
	}

	public String getInstancePrefix()
	{
		return "OvalShape";
	}

	/**
	 * Returns a localised name from JResource, unlike the fixed string from getInstancePrefix.
	 */
	public String getPrefix()
	{
		return JResource.getMessage("OvalShape");
	}

	/*  HashVector store the name of prop ,belong to group. */
	private static final HashVector propGrpsDesc = new HashVector(6);
	/**
	 * Each of the seven entries maps a group name to the property names listed under it.
	 */
	static
	{
		String groupName = null;
		Vector props = null;
		groupName = "Geometry";
		props = new Vector(4);
		props.add("TopAttachPosX");
		props.add("TopAttachPosY");
		props.add("BottomAttachPosX");
		props.add("BottomAttachPosY");
		propGrpsDesc.put(groupName, props);

		groupName = "Color";
		props = new Vector(1);
		props.add("Background");
		propGrpsDesc.put(groupName, props);

		groupName = "CSS";
		props = new Vector(2);
		props.add("Style");
		props.add("class");
		propGrpsDesc.put(groupName, props);

		groupName = "Others";
		props = new Vector(5);
		props.add("ExportToDHTML");
		props.add("Invisible");
		props.add("SuppressedIfNoRecords");
		props.add("RecordLocation");
		props.add("ExportToXLS");
		propGrpsDesc.put(groupName, props);

		groupName = "Excel";
		props = new Vector(4);
		props.add("TopAttachCol");
		props.add("TopAttachRow");
		props.add("BottomAttachCol");
		props.add("BottomAttachRow");
		propGrpsDesc.put(groupName, props);

		groupName = "OvalProperty";
		props = new Vector(3);
		props.add("BorderColor");
		props.add("BorderStyle");
		props.add("BorderWidth");
		propGrpsDesc.put(groupName, props);

		groupName = "Accessibility";
		props = new Vector(5);
		props.add("ExternalCSSClassValue");
		props.add("ExternalID");
		props.add("ExternalStyle");
		props.add("Lang");
		props.add("ExternalTitle");
		propGrpsDesc.put(groupName, props);
	}
	/**
	 * Returns null when the object is not editable, so no grouping is offered.
	 */
	public HashVector getPropGrpsDesc()
	{
		return bEditable ? propGrpsDesc : null;
	}
}
