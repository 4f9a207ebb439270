/*
 * Defines a report column that points at other report elements through a "Reference" property and
 * carries its own border width, color and visibility. The border properties exist only after
 * setEditable; until then toPrimitive returns early, and once they exist it copies their values
 * into the plain fields that the getters and writePrim read. setInt, setChangeBy and setPrimUnit
 * fill the same fields by name from loaded values, using propIds to map the three border names to
 * ids 31, 42 and 95 and passing other names to the superclass. afterInit resolves the references
 * and, in editable mode, locks the position and size of each referenced template. getPropGrpsDesc
 * picks a property-group layout from the orientation of the nearest panel or section ancestor.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 * 报表中的列，通过一组参考指向报表元素；可编辑时锁定被参考元素的位置与大小。
 */
public class JetRptColumn extends JRObjectTemplate{
	public JetRptColumn(){
		super();
		initColumnProps();
		// Counts the three border entries (width, color, show border) that writePrim appends after
		// the superclass's own primitives.
		primProSize += 3;
		setObjectType(16386);
	}

	/**
	 * Default border width of one pixel, stored in the converted unit that Unit.convertPixelToUnit
	 * returns.
	 */
	public int iNBorderWidth = Unit.convertPixelToUnit (1);
	/**
	 * True only while cFBorderColor holds a formula; getBorderColor then evaluates that formula
	 * and uses cNBorderColor only as its fallback.
	 */
	public boolean bFBorderColor = false;
	public boolean bNShowBorder = true;
	public String cFBorderColor;
	public Color cNBorderColor = Color.black;
	public JetRptLineWidth borderWidth;
	public JetColor borderColor;
	public JetBoolean showBorder;
	/**
	 * 保留属性的缓存
	 */
	private boolean primPropsLoaded = false;
	/**
	 * Filled on the first getPrimProp call and returned unchanged on every later call.
	 */
	private Hashtable primProps = new Hashtable();
	/**
	 * Shared name-to-id map for the three border properties, used by toPrimitive, setInt,
	 * setChangeBy and setPrimUnit to decide which names this class handles itself.
	 */
	private static Hashtable propIds = new Hashtable();
	static{
		propIds.put ("BorderWidth",new Integer (31));
		propIds.put ("BorderColor",new Integer (42));
		propIds.put ("ShowBorder",new Integer (95));
	}
	/**
	 * The first call takes the superclass table and adds the three border ids; the flag is set
	 * before the superclass call, so later calls skip the merge and return the cached table.
	 */
	public Hashtable getPrimProp(){
		if (primPropsLoaded) return primProps;
		primPropsLoaded = true;
		primProps = super.getPrimProp ();
		primProps.put ("BorderWidth",new Integer (31));
		primProps.put ("BorderColor",new Integer (42));
		primProps.put ("ShowBorder",new Integer (95));
		return primProps;
	}
	public void toPrimitive(String name){
		// 边框属性仅在可编辑模式下创建
		if (showBorder==null){
			return;
		}
		// Names without an id here are not border properties and are left to the superclass.
		Integer id = (Integer)propIds.get (name);
		if (id==null){
			super.toPrimitive (name);
			return;
		}
		// Only the border color can register a formula; width and show-border always leave this
		// null, so addPrimByF is not called for them.
		String formula = null;
		switch (id.intValue ()){
			case 31:
				iNBorderWidth = borderWidth.getUnit ();
				break;
			case 42:
				cNBorderColor = borderColor.get ();
				cFBorderColor = (String)borderColor.getChangeByObject ();
				// A null formula clears the flag, so an earlier formula stops applying and the
				// fixed color is used.
				bFBorderColor = cFBorderColor!=null;
				if (bFBorderColor){
					formula = cFBorderColor;
				}
				break;
			case 95:
				bNShowBorder = showBorder.get ();
				break;
		}
		if (formula!=null){
			addPrimByF (formula,id.intValue ());
		}
	}
	/**
	 * Creates the reference and title properties and makes COLUMN_STL the default style; it is
	 * inserted at the front of the style list only when missing, so an existing entry keeps its
	 * position.
	 */
	private void initColumnProps(){
		refers = new JetReferences(this,"Reference");
		for(;;){
			title = new JetString(this,"ExternalTitle");
			break;
		}
		style.setDefault (COLUMN_STL);
		if (style.getList ()==null){
			Vector vl = new Vector();
			vl.add (COLUMN_STL);
			style.setList (vl);
		}
		else if (!style.getList ().contains (COLUMN_STL)){
			style.getList ().insertElementAt (COLUMN_STL,0);
		}
	}

	/**
	 * Walks up the parent chain and returns the first report panel or section ancestor, or null if
	 * neither is found; every other ancestor on the way is cast to JetRptObject to keep climbing.
	 */
	private JetContainable findLayoutContainer(){
		JetContainable cont = getParent();
		JetContainable result = null;
		while (cont!=null){
			if (cont instanceof JetRptReportPanel|| cont instanceof JetRptSectionObject){
				result = cont;
				break;
			}
			cont = ((JetRptObject)cont).getParent();
		}
		return result;
	}

	/**
	 * The border properties are created before the lock loop so they exist when it runs;
	 * afterwards every property refuses changes from other objects except suppressed.
	 */
	public void setEditable(){
		super.setEditable ();
		initBorderProps ();
		final Enumeration props = getProperties().elements();
		while (props.hasMoreElements()) {
			final JetProperty prop = (JetProperty)props.nextElement();
			prop.setCanChangeByOthers (false);
		}
		// Re-opened after the loop because the loop has just locked it along with everything else.
		suppressed.setCanChangeByOthers (true);
	}
	/**
	 * bAfterInited is set before setReference resolves the references. In non-editable mode the
	 * method stops there; in editable mode each referenced template gets edit flag 0 on x, y,
	 * width and height, and any reference that is not a template is skipped.
	 */
	public void afterInit(){
		final Enumeration props = getProperties().elements();
		while (props.hasMoreElements()) {
			final JetProperty prop = (JetProperty)props.nextElement();
			prop.setCanChangeByOthers (false);
		}
		if (bEditable){
			suppressed.setCanChangeByOthers (true);
		}

		bAfterInited = true;
		refers.setReference ();
		if (!bEditable){
			return;
		}
		JetObject objs[] = refers.get ();
		if (objs==null||objs.length==0){
			return;
		}
		for(int i=objs.length;--i>=0;){
			JetObject obj = objs[i];
			if (!(obj instanceof JRObjectTemplate)) continue;
			JRObjectTemplate temp = (JRObjectTemplate)obj;
			temp.x.setEditFlag (0);
			temp.y.setEditFlag (0);
			temp.width.setEditFlag (0);
			temp.height.setEditFlag (0);
		}
	}
	/**
	 * The width is never formula-driven, so the result ignores rs.
	 */
	public int getBorderWidth (JRObjectResult rs){
		return iNBorderWidth;
	}
	/**
	 * A formula color is evaluated through rs, with the fixed color as the fallback.
	 */
	public Color getBorderColor(JRObjectResult rs){
		if (bFBorderColor){
			return rs.getColor (cFBorderColor,cNBorderColor);
		}
		return cNBorderColor;
	}
	public boolean getShowBorder (JRObjectResult rs){
		return bNShowBorder;
	}
	/**
	 * Same as the single-argument form, but the formula is evaluated against the record rd.
	 */
	public Color getBorderColor(JRObjectResult rs,Record rd){
		if (bFBorderColor){
			return rs.getColor(cFBorderColor,rd,cNBorderColor);
		}
		return cNBorderColor;
	}
	public boolean getBorderWidthChBy (){
		return false;
	}
	public boolean getBorderColorChBy (){
		return bFBorderColor;
	}
	/**
	 * Width is converted from unitType with Unit.upgrade, and show-border is true for any nonzero
	 * value. BorderColor has an id but no case here, so an int for it is dropped and not passed to
	 * the superclass.
	 */
	public void setInt(String name,int vl,int unitType){
		if (propIds.get (name)!=null){
			switch (((Integer)propIds.get (name)).intValue ()){
				case 31:
					iNBorderWidth = Unit.upgrade (vl,unitType,true);
					break;
				case 95:
					bNShowBorder = vl!=0;
			}
		}
		else{
			super.setInt (name,vl,unitType);
		}
	}
	/**
	 * Only BorderColor stores a formula; other border names are accepted without effect.
	 * addPrimByF runs for every call, with id 0 when the name was handled by the superclass.
	 */
	public void setChangeBy(String name,String vl){
		int id = 0 ;
		if (propIds.get (name)!=null){
			id = ((Integer)propIds.get (name)).intValue ();
			switch (id){
				case 42:
					bFBorderColor = true;
					cFBorderColor = vl;
			}
		}
		else{
			super.setChangeBy (name,vl);
		}
		addPrimByF(vl,id);
	}

	/**
	 * Only BorderColor is handled here: the string is turned into a Color by MiscTools, and the
	 * other border names are ignored.
	 */
	public void setPrimUnit(String name,String vl){
		if (propIds.get (name)!=null){
			switch (((Integer)propIds.get (name)).intValue ()){
				case 42:
					cNBorderColor = MiscTools._mapStringToColor (vl);
			}
		}
		else{
			super.setPrimUnit (name,vl);
		}
	}
	/**
	 * The superclass writes first and returns the next free index. Each border entry reuses an
	 * index already in prims or takes the next one. Example: if the superclass returns 10 and none
	 * of the three names is present, they get 10, 11 and 12, and the method returns 13.
	 */
	public short writePrim (final short index,final HashVector prims,final DataOutput out)throws IOException{
		short next = super.writePrim (index,prims,out);
		Short primRef = (Short)prims.get ("BorderWidth");
		if (primRef==null){
			primRef = new Short (next++);
			prims.put ("BorderWidth",primRef);
		}
		WriterTool.writePrimUnit (primRef,false,iNBorderWidth,null,out,4);

		primRef = (Short)prims.get ("BorderColor");
		if (primRef==null){
			primRef = new Short (next++);
			prims.put ("BorderColor",primRef);
		}
		WriterTool.writePrimColor (primRef,bFBorderColor,cNBorderColor,cFBorderColor,out);
		primRef = (Short)prims.get ("ShowBorder");
		if (primRef==null){
			primRef = new Short (next++);
			prims.put ("ShowBorder",primRef);
		}
		WriterTool.writePrimBool (primRef,false,bNShowBorder,null,out);
		return next;
	}
	public static int PADDING = 2;
	/**
	 * Returns the shared static map, so it is the same object for every column.
	 */
	public HashMap getIndecialMap(){
		return propIndex;
	}
	/**
	 * Indices are consecutive in insertion order: SuppressedIfNoRecords is 0, class is 1,
	 * ShowBorder is 2, and so on up to ExternalID at 43. The map holds 44 names, so 40 is only the
	 * starting capacity.
	 */
	private final static HashMap propIndex = new HashMap (40);
	static{
		int i = 0;
		propIndex.put ("SuppressedIfNoRecords",new Integer (i++));
		propIndex.put ("class",new Integer (i++));
		propIndex.put ("ShowBorder",new Integer (i++));
		propIndex.put ("ObjectIndex",new Integer (i++));
		propIndex.put ("Suppressed",new Integer (i++));
		propIndex.put ("RTFID",new Integer (i++));
		propIndex.put ("Style",new Integer (i++));
		propIndex.put ("Width",new Integer (i++));
		propIndex.put ("Height",new Integer (i++));
		propIndex.put ("Name_",new Integer (i++));
		propIndex.put ("ExportToCSV",new Integer (i++));
		propIndex.put ("float",new Integer (i++));
		propIndex.put ("refMode",new Integer (i++));
		propIndex.put ("clear",new Integer (i++));
		propIndex.put ("ColumnIndex",new Integer (i++));
		propIndex.put ("DisplayName",new Integer (i++));
		propIndex.put ("id",new Integer (i++));
		propIndex.put ("BorderWidth",new Integer (i++));
		propIndex.put ("Background",new Integer (i++));
		propIndex.put ("Invisible",new Integer (i++));
		propIndex.put ("WebStyleName",new Integer (i++));
		propIndex.put ("position",new Integer (i++));
		propIndex.put ("z-order",new Integer (i++));
		propIndex.put ("UDOResultName",new Integer (i++));
		propIndex.put ("ExternalCSSClassValue",new Integer (i++));
		propIndex.put ("AnchorDispValue",new Integer (i++));
		propIndex.put ("RowIndex",new Integer (i++));
		propIndex.put ("RecordLocation",new Integer (i++));
		propIndex.put ("Reference",new Integer (i++));
		propIndex.put ("TOCAnchor",new Integer (i++));
		propIndex.put ("UDORenderName",new Integer (i++));
		propIndex.put ("WebStyleGroup",new Integer (i++));
		propIndex.put ("ExportToDHTML",new Integer (i++));
		propIndex.put ("ExportToXLS",new Integer (i++));
		propIndex.put ("BorderColor",new Integer (i++));
		propIndex.put ("UDOName",new Integer (i++));
		propIndex.put ("Y",new Integer (i++));
		propIndex.put ("display",new Integer (i++));
		propIndex.put ("X",new Integer (i++));
		propIndex.put ("StyleName",new Integer (i++));
		propIndex.put ("ExternalTitle",new Integer (i++));
		propIndex.put ("Lang",new Integer (i++));
		propIndex.put ("ExternalStyle",new Integer (i++));
		propIndex.put ("ExternalID",new Integer (i++));

	}
	/**
	 * Returns null unless the column is editable. Under a report panel, the orientation comes from
	 * the root report panel reached through getRoot, not from cont itself; under a section it
	 * comes from the section's horizontal property; with neither ancestor the horizontal layout is
	 * used.
	 */
	public HashVector getPropGrpsDesc(){
		if (bEditable){
			JetRptObject cont = (JetRptObject) findLayoutContainer();
			if (cont != null){
				boolean bNHorizontal = false;
				if (cont instanceof JetRptReportPanel){
					bNHorizontal = ((JetRptReportPanel)getRoot (this)).bNHorizontal;
				} else if (cont instanceof JetRptSectionObject){
					bNHorizontal = ((JetRptSectionObject)cont).horizontal.get ();
				}
				// A horizontal layout exposes only Height in the Geometry group and a vertical one
				// only Width; all other groups are the same in both.
				return bNHorizontal? horizontalPropGroups: verticalPropGroups;
			}else{
				return horizontalPropGroups;
			}
		}
		return null;
	}
	/**
	 * Apart from Geometry, both tables hold the same Vector instances, so editing one group
	 * changes it in both layouts.
	 */
	private final static HashVector horizontalPropGroups = new HashVector(5);
	private final static HashVector verticalPropGroups = new HashVector(5);
	static{
		Object obj = null;
		Vector group = null;
		String name = "Geometry";
		group = new Vector(1);
		group.add ("Height");
		horizontalPropGroups.put (name,group);

		group = new Vector(1);
		group.add ("Width");
		verticalPropGroups.put (name,group);

		name = "Color";
		group = new Vector(1);
		group.add ("Background");
		horizontalPropGroups.put (name,group);
		verticalPropGroups.put (name,group);

		name = "CSS";
		group = new Vector(2);
		group.add ("Style");
		group.add ("class");
		horizontalPropGroups.put (name,group);
		verticalPropGroups.put (name,group);

		name = "Others";
		group = new Vector(7);
		group.add ("position");
		group.add ("ExportToDHTML");
		group.add ("Suppressed");
		group.add ("SuppressedIfNoRecords");
		group.add ("RecordLocation");
		group.add ("ExportToCSV");
		group.add ("ExportToXLS");
		horizontalPropGroups.put (name,group);
		verticalPropGroups.put (name,group);

		name = "Border";
		group = new Vector(1);
		group.add ("ShowBorder");
		horizontalPropGroups.put (name,group);
		verticalPropGroups.put (name,group);

		name = "Accessibility";
		group = new Vector(5);
		group.add ("ExternalCSSClassValue");
		group.add ("ExternalID");
		group.add ("ExternalStyle");
		group.add ("Lang");
		group.add ("ExternalTitle");
		horizontalPropGroups.put (name,group);
		verticalPropGroups.put (name,group);
	}

	/**
	 * Each call replaces any earlier border properties with new ones set to the defaults: a black
	 * color and a visible border.
	 */
	private void initBorderProps(){
		borderWidth = new JetRptLineWidth (this,"BorderWidth");
		borderColor = new JetColor (this,"BorderColor",Color.black);
		showBorder = new JetBoolean(this,"ShowBorder",true);
	}
	/**
	 * Fixed text used for instance names, while getPrefix returns a localized message.
	 */
	public String getInstancePrefix(){
		return "Column";
	}
	public String getPrefix(){
		return JResource.getMessage ("Column");
	}
	/**
	 * The column name is stored as the instance name.
	 */
	public String getColumnName(){
		return getInstName ();
	}
	public void setColumnName(String name){
		setInstName (name);
	}
	public JetString title;
	public JetReferences refers;
}
