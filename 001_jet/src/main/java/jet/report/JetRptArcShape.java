/*
 * Defines a report arc shape: a geometry box plus a start angle and an arc angle. The angles are
 * kept as plain ints, 0 and 180 by default, which the getters return. Once setEditable runs they
 * also exist as JetNumber properties: toPrimitive copies a property into its int, setInt sets an
 * int directly, and writePrim writes both ints after the superclass's units. Static tables map the
 * two angle names to codes 109 and 110, give each property name a fixed index, and group property
 * names into editor tabs.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptArcShape extends JetRptGTBox {
	public JetNumber startAngle;
	public JetNumber arcAngle;
	public int iNStartAngle;
	public int iNArcAngle;
	private boolean primPropsLoaded = false;
	/**
	 * Filled on the first getPrimProp call and returned as is afterwards.
	 */
	private Hashtable primPropCache = new Hashtable();

    /**
     * The names this class handles itself; toPrimitive and setInt pass any other name to the
     * superclass.
     */
    private static Hashtable attrCodes = new Hashtable();

    private static final HashMap indexMap;
    private static final HashVector propGroups;

	static {
		attrCodes.put("StartAngle", new Integer(109));
		attrCodes.put("ArcAngle", new Integer(110));

		// Each name gets the next index in the order listed, from 0 for StartAngle to 54 for
		// ExternalID (ArcAngle is 16); 51 is only the initial capacity.
		indexMap = new HashMap(51);
		int index = 0;
		indexMap.put("StartAngle", 			new Integer(index++));
		indexMap.put("BottomAttachRow", 		new Integer(index++));
		indexMap.put("SuppressedIfNoRecords",new Integer(index++));
		indexMap.put("class",				new Integer(index++));
		indexMap.put("ObjectIndex", 			new Integer(index++));
		indexMap.put("Suppressed", 			new Integer(index++));
		indexMap.put("RTFID", 				new Integer(index++));
		indexMap.put("BottomAttach", 		new Integer(index++));
		indexMap.put("Style", 				new Integer(index++));
		indexMap.put("Width", 				new Integer(index++));
		indexMap.put("Height", 				new Integer(index++));
		indexMap.put("TopAttachPosY", 		new Integer(index++));
		indexMap.put("TopAttachPosX", 		new Integer(index++));
		indexMap.put("Name_", 				new Integer(index++));
		indexMap.put("ExportToCSV", 			new Integer(index++));
		indexMap.put("float", 				new Integer(index++));
		indexMap.put("ArcAngle", 			new Integer(index++));
		indexMap.put("refMode" , 				new Integer(index++));
		indexMap.put("clear", 				new Integer(index++));
		indexMap.put("ColumnIndex", 			new Integer(index++));
		indexMap.put("DisplayName", 			new Integer(index++));
		indexMap.put("id", 					new Integer(index++));
		indexMap.put("BorderStyle", 			new Integer(index++));
		indexMap.put("BorderWidth", 			new Integer(index++));
		indexMap.put("Background", 			new Integer(index++));

		indexMap.put("Invisible",	 		new Integer(index++));
		indexMap.put("WebStyleName", 		new Integer(index++));

		indexMap.put("position", 			new Integer(index++));
		indexMap.put("z-order", 				new Integer(index++));
		indexMap.put("TopAttachCol", 		new Integer(index++));
		indexMap.put("UDOResultName", 		new Integer(index++));
		indexMap.put("ExternalCSSClassValue",new Integer(index++));
		indexMap.put("AnchorDispValue", 		new Integer(index++));
		indexMap.put("TopAttach", 			new Integer(index++));
		indexMap.put("RowIndex", 			new Integer(index++));
		indexMap.put("BottomAttachPosY", 	new Integer(index++));
		indexMap.put("RecordLocation", 		new Integer(index++));
		indexMap.put("BottomAttachPosX", 	new Integer(index++));
		indexMap.put("TopAttachRow", 		new Integer(index++));
		indexMap.put("TOCAnchor", 			new Integer(index++));
		indexMap.put("UDORenderName", 		new Integer(index++));
		indexMap.put("WebStyleGroup", 		new Integer(index++));
		indexMap.put("BottomAttachCol", 		new Integer(index++));
		indexMap.put("ExportToDHTML", 		new Integer(index++));
		indexMap.put("ExportToXLS", 			new Integer(index++));
		indexMap.put("BorderColor", 			new Integer(index++));
		indexMap.put("UDOName", 				new Integer(index++));
		indexMap.put("Y", 					new Integer(index++));
		indexMap.put("display", 				new Integer(index++));
		indexMap.put("X", 					new Integer(index++));
		indexMap.put("StyleName",			new Integer(index++));
		indexMap.put("ExternalTitle", new Integer(index++));
		indexMap.put("Lang", new Integer(index++));
		indexMap.put("ExternalStyle", new Integer(index++));
		indexMap.put("ExternalID", new Integer(index++));

		// Six editor tabs, each listing the property names shown on it; getPropGrpsDesc exposes
		// them only in editable mode.
		propGroups = new HashVector(6);
		String tabName = "Geometry";//property group (tab) name
		Vector prop = new Vector(4);
		prop.add("TopAttachPosX");
		prop.add("TopAttachPosY");
		prop.add("BottomAttachPosX");
		prop.add("BottomAttachPosY");
		propGroups.put(tabName, prop);
		tabName = "Color";
		prop = new Vector(1);
		prop.add("Background");
		propGroups.put(tabName, prop);
		tabName = "CSS";
		prop = new Vector(2);
		prop.add("Style");
		prop.add("class");
		propGroups.put(tabName, prop);
		tabName = "Others";
		prop = new Vector(4);
		prop.add("ExportToDHTML");
		prop.add("Invisible");
		prop.add("SuppressedIfNoRecords");
		prop.add("RecordLocation");
		propGroups.put(tabName, prop);
		tabName = "ArcProperty";
		prop = new Vector(5);
		prop.add("StartAngle");
		prop.add("ArcAngle");
		prop.add("BorderColor");
		prop.add("BorderStyle");
		prop.add("BorderWidth");
		propGroups.put(tabName, prop);
		tabName = "Accessibility";
		prop = new Vector(5);
		prop.add("ExternalCSSClassValue");
		prop.add("ExternalID");
		prop.add("ExternalStyle");
		prop.add("Lang");
		prop.add("ExternalTitle");
		propGroups.put(tabName, prop);
	}

	public JetRptArcShape() {
		// Two extra primitive units, one per angle.
		primProSize += 2;
		iNStartAngle = 0;
		iNArcAngle = 180;

		setObjectType(18);
		// Makes the arc style the default and ensures it is in the style list, inserting it first
		// if it is missing.
		style.setDefault(ARCSHAPE_STL);
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add(ARCSHAPE_STL);
			style.setList(list);
		} else {
			if (!style.getList().contains(ARCSHAPE_STL)) {
				style.getList().insertElementAt(ARCSHAPE_STL, 0);
			}
		}

		closeAllPropertyChangeByOfGeometryObject();
	}

	public Hashtable getPrimProp() {

        // Built once from the superclass table plus the two angle codes; later calls return the
        // same cached table without asking the superclass again.
        if (!primPropsLoaded) {
            primPropsLoaded = true;
            primPropCache = super.getPrimProp();
            primPropCache.put("StartAngle", new Integer(109));
            primPropCache.put("ArcAngle", new Integer(110));
        }

        return primPropCache;
    }
	public void setEditable() {

		super.setEditable();
		// The angle properties are created only here, set to 0 and 180 rather than to the current
		// int values.
		initAngleProperties();
		closeAllPropertyChangeByOfGeometryObject();
	}

	/**
	 * 将相应格式信息相应值赋值成primitive中的字段
	 * @param attributeName
	 */
	public void toPrimitive(String attributeName){

	    // Without the angle properties (before setEditable) the call does nothing, even for names
	    // the superclass would handle.
	    if(arcAngle != null){//容错处理

	        int iRet = 0;
	        int iFlag = 0;
	        String error = null;
		    // Unknown names go to the superclass; codes 109 and 110 copy the property value into
		    // the matching int.
		    Integer intCode = (Integer)attrCodes.get(attributeName);
		    if (intCode == null){
		        super.toPrimitive(attributeName);
		        return;
		    }

	        int code = intCode.intValue();
	        switch(code){
	            case 109:
	                this.iNStartAngle = startAngle.get();
                    iFlag = 1;
	                break;
	            case 110:
	                this.iNArcAngle = arcAngle.get();
                    iFlag = 1;
	                break;
	            default:
	        }

	        if(error != null){

	            addPrimByF(error,code);
	        }
	    }

	}

	public String getInstancePrefix() {

		return "ArcShape";
	}

    public String getPrefix() {

        return JResource.getMessage("ArcShape");
    }

    /**
     * The cached result is not used; the stored int is returned.
     */
    public int getStartAngle(JRObjectResult cachedResult) {

    	return iNStartAngle;
    }

	public int getArcAngle(JRObjectResult cachedResult) {

		return iNArcAngle;
	}

	public void setInt(
			String attributeName,
			int value,
			int barcodeType) {

		// Names outside attrCodes get code -1 and fall through to the superclass, which also
		// receives barcodeType; the angle cases ignore it.
		Integer intCode = (Integer) attrCodes.get(attributeName);

			int code = -1;

			if (intCode != null) {

				code = intCode.intValue();
			}

			boolean isSet = false;

			switch (code) {

				case 109 :

					this.iNStartAngle = value;

					isSet = true;
					break;

				case 110 :

					this.iNArcAngle = value;

					isSet = true;
					break;

				default :

			}

			if (isSet == false)

				super.setInt(attributeName, value, barcodeType);

	}

	public short writePrim(short id, HashVector imaps, DataOutput out) throws IOException {

		// The superclass writes its units first and returns the next free id. Each angle then
		// reuses the id already recorded in imaps under its name, or takes the next free id and
		// records it. Example: super returns 20 and imaps has neither name, so StartAngle gets 20,
		// ArcAngle gets 21, and 22 is returned; if both were already mapped, 20 is returned.
		id = super.writePrim(id, imaps, out);

		Short sTemp = (Short) imaps.get("StartAngle");
		if (sTemp == null) {

			sTemp = new Short(id++);
			imaps.put("StartAngle", sTemp);
		}

		WriterTool.writePrimUnit(sTemp, false, iNStartAngle, null, out, 5);

		sTemp = (Short) imaps.get("ArcAngle");
		if (sTemp == null) {

			sTemp = new Short(id++);
			imaps.put("ArcAngle", sTemp);
		}

		WriterTool.writePrimUnit(sTemp, false, iNArcAngle, null, out, 5);

		return id;
	}

	/**
     * 获取索引Map
     */
    public HashMap getIndecialMap(){

    	// A shared static map, the same object for every instance.
    	return indexMap;
    }

	private void initAngleProperties() {

		startAngle = new JetNumber(this, "StartAngle");
		arcAngle = new JetNumber(this, "ArcAngle");

		startAngle.set(0);
		arcAngle.set(180);
	}

	public HashVector getPropGrpsDesc() {
        // Null outside editable mode, so no tabs are offered.
        if (bEditable)
            return propGroups;
        else
            return null;

    }

}
