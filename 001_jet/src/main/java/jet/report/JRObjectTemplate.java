package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.PropertyMapTable;
import jet.datastream.RecordLocation;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.Propertiable;

/**
 * Implements the DSTemplatible getters, RecordLocation and ConditionalFormatable. Most getters
 * below return neutral values for subclasses to override.
 */
public abstract class JRObjectTemplate extends JetRptObject implements DSTemplatible,RecordLocation,ConditionalFormatable {
	/**
	 * Transient index, written only through setTemplateIndex and read through getTemplateIndex.
	 */
	private transient int templateIndex = 0;
	/**
	 * One eighth of an inch, converted to the internal unit by Unit.convertInchToUnit.
	 */
	protected static final int DEFAULT_FONTSIZE=Unit.convertInchToUnit(0.125);
	/**
	 * Static, so every template shares it: setDefaultResolution changes how convertSize converts
	 * pixels for all later calls in the process.
	 */
	private static int defaultResolution=96;


	/**
	 * Values for the position enumeration. initStyleProperties sets FLOW_POSITION_ABSOLUTE as the
	 * default.
	 */
	public final static int FLOW_POSITION_STATIC      = 0;
	public final static int FLOW_POSITION_RELATIVE    = 1;
	public final static int FLOW_POSITION_ABSOLUTE    = 2;

	public final static int FLOW_DISPLAY_BLOCK        = 0;//index of the Display field in 'display' vector
	public final static int FLOW_DISPLAY_INLINE       = 1;
	public final static int FLOW_DISPLAY_NONE         = 2;

	public final static int FLOW_FLOAT_LEFT           = 0;//index of the Float field in 'float' vector
	public final static int FLOW_FLOAT_RIGHT          = 1;
	public final static int FLOW_FLOAT_NONE           = 2;

	public final static int FLOW_CLEAR_LEFT           = 0;//index of the Clear field in 'clear' vector
	public final static int FLOW_CLEAR_RIGHT          = 1;
	public final static int FLOW_CLEAR_BOTH           = 2;
	public final static int FLOW_CLEAR_NONE           = 3;

	public final static int FLOW_DIRECTION_LTR        = 0;//the reading direction of the text
	public final static int FLOW_DIRECTION_RTL        = 1;
	public final static int FLOW_DIRECTION_TTB        = 2;
	public final static int FLOW_DIRECTION_BTT        = 3;

	/**
	 * Public, non-final string names, so other code can reassign them at run time.
	 */
	public static String CTTEXTFIELD_STL       = "CTTextField";
	public static String CTAGGFIELD_STL        = "CTAggField";
	public static String CTDBFIELD_STL         = "CTDBField";

	/**
	 *the name for the DataObjectHeaderPanel class for XML
	 */
	public static String DATAOBJHEADERPANEL_STL      = "DataObjectHeaderPanel";
	public static String RPTHEADERPANEL_STL          = "ReportHeaderPanel";
	public static String DATAOBJFOOTERPANEL_STL      = "DataObjectFooterPanel";
	public static String RPTFOOTERPANEL_STL          = "ReportFooterPanel";
	public static String DATAOBJGRPHEADERPANEL_STL   = "DataObjectGroupHeaderPanel";
	public static String GROUPHEADERPANEL_STL        = "GroupHeaderPanel";
	public static String DATAOBJGRPFOOTERPANEL_STL   = "DataObjectGroupFooterPanel";
	public static String GROUPFOOTERPANEL_STL        = "GroupFooterPanel";
	public static String DATAOBJDETAILPANEL_STL      = "DataObjectDetailPanel";
	public static String DETAILPANEL_STL             = "DetailPanel";



	/**
	 * Names for the shape object kinds. Like the other *_STL fields they are mutable statics.
	 */
	public static String ARCSHAPE_STL                = "ArcShape";
	public static String BOX_STL                     = "Box";
	public static String LINE_STL                    = "Line";
	public static String OVALSHAPE_STL               = "OvalShape";
	public static String ROUNDBOXSHAPE_STL           = "RoundBoxShape";

	/**基于JRObjectTemplate类的类名*/
	public static String LABEL_STL                 = "Label";
	public static String DBFIELD_STL               = "DBField";
	public static String MEDIAFIELD_STL            = "MediaField";
	public static String IMAGE_STL                 = "Image";
	public static String TEXT_STL                  = "Text";
	public static String CHARTPLATFORM_STL         = "ChartPlatform";
	public static String DATAOBJECT_STL            = "DataObject";
	public static String SUBREPORT_STL             = "Subreport";
	public static String CTCROSSTAB_STL            = "CTCrossTab";
	public static String PARAMETERFIELD_STL        = "ParameterField";
	public static String SPECIALFIELD_STL          = "SpecialField";
	public static String TABLE_STL                 = "Table";
	public static String COLUMN_STL                = "Column";
	public static String MAP_STL                   = "Map";
	public static String MAPDBFIELD_STL            = "MapDBField";
	public static String MAPLABEL_STL              = "MapTextField";


	/**
	 *the name for the PageHeaderPanel class for XML
	 */
	public static String PAGEHEADERPANEL_STL         = "PageHeaderPanel";
	public static String PAGEFOOTERPANEL_STL         = "PageFooterPanel";
	public static String SECTIONHEADER_STL           = "BandedHeader";
	public static String SECTIONFOOTER_STL           = "BandedFooter";
	public static String SECTIONPAGEHEADER_STL       = "BandedPageHeader";
	public static String SECTIONPAGEFOOTER_STL       = "BandedPageFooter";


	/**For logging information to configured output by Log managers API*/
    private static JRLogger   logger    = JRLogger.getLogger(JRObjectTemplate.class.getName());


	/**
	 *the type for this JRObject.
	 *when it is not 4096 the UDO name properties are transient.
   */
  private int	objectType = 4096;
	/**
	 * Created only in initBoxProperties (reached through setEditable), so they stay null on a
	 * template that was never made editable; the set(String, ...) overloads check for this.
	 */
	public jet.controls.JetUnitNumber x, y, width, height;

	public jet.controls.JetBoolean invisible, suppressed, suppressedIfNoRecords;

	public jet.controls.JetColor backColor;

	public jet.controls.JetBoolean exportToCSV;

	public jet.controls.JetBoolean exportToXLS;

	public JetEnumeration location;
	/**
	 * Static run-time values. The iN* geometry values are in internal units, filled by toPrimitive
	 * from the properties or by setInt from loaded data.
	 */
	public int iNX, iNY, iNWidth, iNHeight, iNRecordLocation;
	/**
	 * A true flag means the matching cF* field holds an expression that the run-time getters
	 * evaluate instead of returning the static value.
	 */
	public boolean bFX = false, bFY = false, bFWidth = false, bFHeight = false;//true,dynamic
	public String cFX, cFY, cFWidth, cFHeight;
	/**
	 * The export flags start true, matching the true defaults given to exportToCSV and exportToXLS
	 * in initBoxProperties.
	 */
	public boolean bNInvisible = false, bNSuppressed = false, bNSuppressedIfNoRecords = false, bNExportToCSV = true, bNExportToXLS = true;
	public boolean bFInvisible = false, bFSuppressed = false, bFSuppressedIfNoRecords = false, bFBackground = false ,bFExportToCSV = false, bFExportToXLS = false;
	public String cFInvisible, cFSuppressed, cFSuppressedIfNoRecords, cFBackground, cFExportToCSV, cFExportToXLS;
	/**
	 * A null value means no background colour. backColor is also created with a null default.
	 */
	public Color cNBackground = null;

  /**属性静态对象的个数*/
	public short primProSize = 10;
  /**存储属性类型对应的索引值*/
  private static Hashtable propertyIds = new Hashtable();
  static {
            // The name-to-id table drives the switches in toPrimitive, setInt, setPrimUnit and
            // setChangeBy. A name not listed here makes each of those methods return early.
            propertyIds.put("X", new Integer(1));
            propertyIds.put("Y", new Integer(2));
            propertyIds.put("Width", new Integer(3));
            propertyIds.put("Height", new Integer(4));
            propertyIds.put("Invisible", new Integer(5));
            propertyIds.put("Suppressed", new Integer(6));
            propertyIds.put("SuppressedIfNoRecords", new Integer(7));
            propertyIds.put("Background", new Integer(100));
            propertyIds.put("RecordLocation", new Integer(112));
            propertyIds.put("ExportToCSV", new Integer(143));
            propertyIds.put("ExportToXLS", new Integer(144));
  }
  /**
   * Transient and not changeable by others, as set in initStyleProperties.
   */
  public JetStringList style;
  public JetNumber rtfId;

  /**
   * These three are switched between transient and persistent by setObjectType.
   */
  private JetString udoName,udoResultName,udoRenderName;

  /**
   * Kept equal to the superclass instance name each time getInstName is called.
   */
  protected JetString instName;

  public jet.controls.JetNumber columnIndex, rowIndex;

	public jet.controls.JetString wstyleGrp, wstyleName;

	public jet.controls.JetNumber objectIndex;

	public JetQualifyReference refMode;

	public JetEnumeration position;

	public JetEnumeration display, Float, clear;

	public jet.controls.JetNumber zOrder;

	public jet.controls.JetString id, Class, externalCSSClassValue;

	public jet.controls.JetBoolean exportToDHTML;

	protected JetString lang;
	protected JetString externalStyle;
	protected JetString externalID;
  /**
   * Reads the name from the superclass and writes it into the instName property before returning
   * it, so that property tracks the current name on every call.
   */
  public String getInstName() {
  	String name=super.getInstName();
  	instName.set(name);
    return name;
  }

  /**
   * Builds only the style properties. x, y, width, height, the boolean flags, backColor and
   * location stay null until setEditable runs.
   */
  public JRObjectTemplate() {
		initStyleProperties();
		iNRecordLocation = 0;
	}

	/**
	 * The superclass runs first, then the box properties are created. Each call builds new
	 * property objects and replaces the earlier ones.
	 */
	public void setEditable() {
		super.setEditable();
		initBoxProperties();
	}

	/**
	 * Copies one named property into the primitive fields. The name is looked up in propertyIds,
	 * and unknown names return silently. The location guard makes the method a no-op before
	 * setEditable, because location is created in initBoxProperties together with the other box
	 * properties.
	 */
	public void toPrimitive(String name) {
		if (location != null) {
			Integer loIndex;
			int i = 0;
			// Despite its name, this holds the expression of whichever property is being copied. A
			// non-null value is registered through addPrimByF after the switch.
			String locationType = null;

			loIndex = (Integer) propertyIds.get(name);
			if (loIndex == null) {
				return;
			}

			// Example: name "Width" maps to id 3. iNWidth takes width.getUnit(), and if width has
			// a change-by expression, bFWidth turns true and that expression is passed to
			// addPrimByF with id 3.
			switch (loIndex.intValue()) {
				case 1:
					iNX = this.x.getUnit();
					cFX = (String) x.getChangeByObject();
					bFX = cFX != null;
					if(bFX) locationType = cFX; //dynamic
					break;
				case 2:
					iNY = this.y.getUnit();
					cFY = (String) y.getChangeByObject();
					bFY = cFY != null;
					if(bFY) locationType = cFY;
					break;
				case 3:
					iNWidth = this.width.getUnit();
					cFWidth = (String) width.getChangeByObject();
					bFWidth = cFWidth != null;
					if(bFWidth) locationType = cFWidth;
					break;
				case 4:
					iNHeight = this.height.getUnit();
					cFHeight = (String) height.getChangeByObject();
					bFHeight = cFHeight != null;
					if(bFHeight) locationType = cFHeight;
					break;
				case 5:
					bNInvisible = this.invisible.get();
					cFInvisible = (String) invisible.getChangeByObject();
					bFInvisible = cFInvisible != null;
					if(bFInvisible) locationType = cFInvisible;
					break;
				case 6:
					bNSuppressed = this.suppressed.get();
					cFSuppressed = (String) suppressed.getChangeByObject();
					bFSuppressed = cFSuppressed != null;
					if(bFSuppressed) locationType = cFSuppressed;
					break;
				case 7:
					bNSuppressedIfNoRecords = this.suppressedIfNoRecords.get();
					cFSuppressedIfNoRecords = (String) suppressedIfNoRecords.getChangeByObject();
					bFSuppressedIfNoRecords = cFSuppressedIfNoRecords != null;
					if(bFSuppressedIfNoRecords) locationType = cFSuppressedIfNoRecords;
					break;
				// Background also sets locationType when it has an expression. With no expression,
				// if getChangByF already holds an entry at index 100, addPrimByF is called with an
				// empty string for that id; no other case takes this path.
				case 100:
					cNBackground = this.backColor.get();
					cFBackground = (String) backColor.getChangeByObject();
					bFBackground = cFBackground != null;
					if(bFBackground){
					    locationType = cFBackground;
					}
					else if(getChangByF() != null && getChangByF().size()>0 && getChangByF().get(loIndex.intValue()) != null){
					    this.addPrimByF("",loIndex.intValue());
					}
					break;
				// The two export cases set the bF* flag and the cF* expression but leave
				// locationType null, so addPrimByF is not called for them here, unlike in
				// setChangeBy.
				case 143:
					bNExportToCSV = this.exportToCSV.get();
					cFExportToCSV = (String) exportToCSV.getChangeByObject();
					bFExportToCSV = cFExportToCSV != null;
					break;
				case 144:
					bNExportToXLS = this.exportToXLS.get();
					cFExportToXLS = (String) exportToXLS.getChangeByObject();
					bFExportToXLS = cFExportToXLS != null;
					break;
				// Record location has only a static value: no expression is read and nothing is
				// registered.
				case 112:
					iNRecordLocation = this.location.intValue();
					break;
			}
			// Each call registers at most one expression, under the numeric id of the property it
			// copied.
			if(locationType != null) this.addPrimByF(locationType,loIndex.intValue());
		}
	}

	/**
   *set a UDO name
   */
  public final void setUDOName(String s_) {
  	// udoName is created in initStyleProperties, so this works from construction onwards, before
  	// setEditable.
  	udoName.set(s_);
  }

  /**
   *return UDO name
   */
  public final String getUDOName() {
  	return udoName.get();
  }

	/**
	 *本类默认返回true
	 */
	public boolean isViewableObject(){
		return true;
	}

	public Rectangle getBound() {
		// Converts the stored unit primitives to pixels. It reads iN* rather than the
		// JetUnitNumber properties, so it reflects the last toPrimitive or setInt, not a later
		// reshape.
		return (new Rectangle(Unit.convertUnitToPixel(iNX), Unit.convertUnitToPixel(iNY), Unit.convertUnitToPixel(iNWidth), Unit.convertUnitToPixel(iNHeight)));
	}

	public Rectangle getUnitBound() {
		// The same bounds as getBound but left in internal units.
		return (new Rectangle(iNX, iNY, iNWidth, iNHeight));
	}

	public Dimension size() {
		return (new Dimension(Unit.convertUnitToPixel(iNWidth), Unit.convertUnitToPixel(iNHeight)));
	}

	public void move(int i1, int i2) {
		// Keeps the current width and height by reading them from the properties, so setEditable
		// must have run or this throws a NullPointerException.
		this.reshape(i1, i2, this.width.get(), this.height.get());
	}

	public void resize(Dimension dim) {
		this.resize(dim.width, dim.height);
	}

	public void resize(int i1, int i2) {
		// Keeps the current x and y and changes only the size, through reshape.
		this.reshape(this.x.get(), this.y.get(), i1, i2);
	}

	public void reshape(int xParm, int yParm, int width, int height) {
		// Writes only the JetProperty objects. The iN* primitives used by getBound and the
		// run-time getters change only after toPrimitive is called for each name. The width and
		// height parameters shadow the fields, hence this.width and this.height.
		this.x.set(xParm);
		this.y.set(yParm);
		this.width.set(width);
		this.height.set(height);
	}

	public void setBound(Rectangle bound) {
		// A null rectangle is ignored and leaves the bounds unchanged.
		if (bound != null) {
			this.reshape(bound.x, bound.y, bound.width, bound.height);
		}
	}

	/**For binding::binding the background color*/
	public void setBackground(Color color) {
		this.backColor.set(color);
	}

	/**
	 * Resolves the name through nameToProperty, as getPropertyByName does.
	 */
	public jet.controls.JetProperty getProperty(String s) {
		return nameToProperty(s);
	}

	public JRObjectTemplate getOwner() {
		return this;
	}

  public int getObjectType(){
    return objectType;
  }

  /**
   *set the object type
   */
  protected void setObjectType(int type_){
    // Acts only when the type changes. For any type other than 4096 the three UDO name properties
    // are marked transient; switching back to 4096 clears that mark.
    if (objectType != type_) {
      objectType = type_;
      if(objectType != 4096) {
      	udoName.setTransient(true);
      	udoResultName.setTransient(true);
      	udoRenderName.setTransient(true);
      }
      else {
      	udoName.setTransient(false);
      	udoResultName.setTransient(false);
      	udoRenderName.setTransient(false);
      }
    }
  }

  public Propertiable getProperty(short i) {
			 // Turns the numeric id into a name through PropertyMapTable, then resolves it by
			 // name.
			 return getPropertyByName(PropertyMapTable.getPropertyName(i));
	}

	public Propertiable getPropertyByName(String name) {
		return nameToProperty(name);
	}

	/**only for a header object*/
	public boolean isGroupListener(){
		// The base class answers false; only a header object answers otherwise.
		return false;
	}

	/**this method is for JRObject have its right edge not fixed*/
	public boolean isGetPreferredSizeFromRender() {
		return false;
	}

	/**this method is for JRObject can be mapped by some kind properties*/
	public boolean isLinkable() {
		return false;
	}

	/**
	*可以由子类映射为一个对应的JetProperty
	*/
	public JetProperty getLinkProperty() {
		return null;
	}

  final public void setTemplateIndex(int index_) {
    // Plain setter for the transient templateIndex. Nothing in this class reads it except
    // getTemplateIndex.
    templateIndex = index_;
  }

  final public int getTemplateIndex() {
    return templateIndex;
  }

  /**
   * set default value for controling size transfering between pixels and units
   */
  public static void setDefaultResolution(int arg_){
    defaultResolution = arg_;
  }

  /**
   * control size transfering between pixels and units
   */
  public static int convertSize(int i_){
    // Converts a pixel size to internal units at the shared defaultResolution rather than at a
    // resolution passed by the caller.
    return Unit.convertPixelToUnit(i_,defaultResolution);
  }


	public Vector getChildren() {
		// The base template has no children and returns null, not an empty Vector.
		return null;
	}

	public int getX(JRObjectResult jrObjectResult_) {
		// Returns iNX unless the X position is dynamic; in that case it evaluates cFX through the
		// result and passes iNX as the fallback value.
		return !bFX ? iNX : jrObjectResult_.getInt(cFX, true, iNX);
	}

	public int getY(JRObjectResult jrObjectResult_) {
		return !bFY ? iNY : jrObjectResult_.getInt(cFY, true, iNY);
	}

	/**
   * @param jrObjectResult_ the object that stores the expression results
	 */
	public int getWidth(JRObjectResult jrObjectResult_) {
		return !bFWidth ? iNWidth : jrObjectResult_.getInt(cFWidth, true, iNWidth);
	}

	public int getHeight(JRObjectResult jrObjectResult_) {
		return !bFHeight ? iNHeight : jrObjectResult_.getInt(cFHeight, true, iNHeight);
	}

	public boolean getInvisible(JRObjectResult jrObjectResult_) {
		// The boolean getters follow the same rule: the static flag, or the evaluated cF*
		// expression with the static flag as the fallback.
		return !bFInvisible ? bNInvisible : jrObjectResult_.getBoolean(cFInvisible, bNInvisible);
	}

	public boolean getSuppressed(JRObjectResult jrObjectResult_) {
		return !bFSuppressed ? bNSuppressed : jrObjectResult_.getBoolean(cFSuppressed, bNSuppressed);
	}

	public boolean getSuppressedIfNoRecords(JRObjectResult jrObjectResult_) {
		return !bFSuppressedIfNoRecords ? bNSuppressedIfNoRecords : jrObjectResult_.getBoolean(cFSuppressedIfNoRecords, bNSuppressedIfNoRecords);
	}

	public Color getBackground(JRObjectResult jrObjectResult_) {
		return !bFBackground ? cNBackground : jrObjectResult_.getColor(cFBackground, cNBackground);
	}

	public int getRecordLocation(JRObjectResult jrObjectResult_){
		// Always the static value. The result argument is ignored because record location never
		// has an expression.
		return iNRecordLocation;
	}

	public boolean getExportToCSV(JRObjectResult jrObjectResult_){
		// Both export getters default to true through bNExportToCSV and bNExportToXLS unless a
		// load or toPrimitive changes them.
		return !bFExportToCSV ? bNExportToCSV : jrObjectResult_.getBoolean(cFExportToCSV, bNExportToCSV);
	}

	public boolean getExportToXLS(JRObjectResult jrObjectResult_){
		return !bFExportToXLS ? bNExportToXLS : jrObjectResult_.getBoolean(cFExportToXLS, bNExportToXLS);
	}

	/**drill up&down*/
	public int getX(JRObjectResult parent_result, Record drillStoredRecord){
		// Drill variants evaluate the same expressions, but against the stored record passed in.
		// They still fall back to the static values.
		return !bFX ? iNX : parent_result.getInt(cFX,true, drillStoredRecord,iNX);
	}
	public int getY(JRObjectResult parent_result, Record drillStoredRecord){
		return !bFY ? iNY : parent_result.getInt(cFY,true, drillStoredRecord,iNY);
	}
	public int getWidth(JRObjectResult parent_result, Record drillStoredRecord){
		return !bFWidth ? iNWidth : parent_result.getInt(cFWidth,true, drillStoredRecord,iNWidth);
	}
	public int getHeight(JRObjectResult parent_result, Record drillStoredRecord){
		return !bFHeight ? iNHeight : parent_result.getInt(cFHeight,true, drillStoredRecord,iNHeight);
	}

	public boolean getInvisible(JRObjectResult parent_result, Record drillStoredRecord){
		return !bFInvisible ? bNInvisible : parent_result.getBoolean(cFInvisible,drillStoredRecord,bNInvisible);
	}
	public boolean getSuppressed(JRObjectResult parent_result, Record drillStoredRecord){
		return !bFSuppressed ? bNSuppressed :  parent_result.getBoolean(cFSuppressed,drillStoredRecord,bNSuppressed);
	}
	public boolean getSuppressedIfNoRecords(JRObjectResult parent_result, Record drillStoredRecord){
    return !bFSuppressedIfNoRecords ? bNSuppressedIfNoRecords : parent_result.getBoolean(cFSuppressedIfNoRecords,drillStoredRecord,bNSuppressedIfNoRecords);
	}
	public Color getBackground(JRObjectResult parent_result, Record drillStoredRecord){
    return !bFBackground?cNBackground : parent_result.getColor(cFBackground,drillStoredRecord,cNBackground);
	}
	public boolean getExportToCSV(JRObjectResult parent_result, Record drillStoredRecord){
		return !bFExportToCSV ? bNExportToCSV : parent_result.getBoolean(cFExportToCSV,drillStoredRecord,bNExportToCSV);
	}
	public boolean getExportToXLS(JRObjectResult parent_result, Record drillStoredRecord){
		return !bFExportToXLS ? bNExportToXLS : parent_result.getBoolean(cFExportToXLS,drillStoredRecord,bNExportToXLS);
	}

  /**
   * @param primUnit 对应于PRIMUNIT中的属性名称
   */
	public void setInt(String primUnit, int value,int resolution) {
		// Loads integer values by property name. Ids 1 to 4 are converted by Unit.upgrade at the
		// given resolution, and boolean ids take any non-zero value as true; for example,
		// ("Invisible", 2, r) sets bNInvisible to true. Background and RecordLocation match no
		// case and are ignored, while unknown names are logged and ignored.
		Integer objIndex;
		objIndex = (Integer) propertyIds.get(primUnit);
		if (objIndex == null) {
			if (logger.isErrorEnabled()) {
				logger.error("Missing Property\n" + primUnit + " = " + value + ". Parent is " + getInstName());
			}
			return;
		}
		switch (objIndex.intValue()) {
			case 1: iNX = Unit.upgrade(value,resolution,false); break;
			case 2: iNY = Unit.upgrade(value,resolution,false); break;
			case 3: iNWidth = Unit.upgrade(value,resolution,false); break;
			case 4: iNHeight =Unit.upgrade(value,resolution,false); break;
			case 5: bNInvisible = value != 0; break;
			case 6: bNSuppressed = value != 0; break;
			case 7: bNSuppressedIfNoRecords = value != 0; break;

			case 143: bNExportToCSV = value != 0; break;
			case 144: bNExportToXLS = value != 0; break;
		}
	}

	public void setPrimUnit(String primUnit, String strValue) {
		// Loads string values; only Background and RecordLocation are handled.
		Integer objIndex;
		objIndex = (Integer) propertyIds.get(primUnit);
		if (objIndex == null) {
			if (logger.isErrorEnabled())
				logger.error("Missing Property\n" + primUnit + " = " + strValue + ". Parent is " + getInstName());
			return;
		}

		switch (objIndex.intValue()) {
			case 100: cNBackground = MiscTools._mapStringToColor(strValue); break;
			case 112:
				// Compares against RECORDLOCATION_STR_NAMES entries 1, 2 and 0 in turn. A string
				// that matches none leaves iNRecordLocation as it was, and a null string throws a
				// NullPointerException here.
				if (strValue.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[1]))
					iNRecordLocation = 1;
				else if (strValue.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[2]))
					iNRecordLocation = 2;
				else if (strValue.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[0]))
					iNRecordLocation = 0;
				break;
		}
	}

	public void setChangeBy(String primUnit, String strValue) {
		// Marks a property as dynamic and stores its expression. Unlike toPrimitive, it does not
		// touch the static value.
		Integer objIndex;
		int i = 0;
		objIndex = (Integer) propertyIds.get(primUnit);
		if (objIndex == null) {
			if (logger.isErrorEnabled())
				logger.error("Missing Property\n" + primUnit + " = " + strValue + ". Parent is " + getInstName());
			return;
		}
		i = objIndex.intValue();
		switch (i) {
			case 1: bFX = true; this.cFX = strValue; break;
			case 2: bFY = true; cFY = strValue; break;
			case 3: bFWidth = true; cFWidth = strValue; break;
			case 4: bFHeight = true; cFHeight = strValue; break;
			case 5: bFInvisible = true; cFInvisible = strValue; break;
			case 6: bFSuppressed = true; cFSuppressed = strValue; break;
			case 7: bFSuppressedIfNoRecords = true; cFSuppressedIfNoRecords = strValue; break;
			case 100: bFBackground = true; cFBackground = strValue; break;
			case 143: bFExportToCSV = true; cFExportToCSV = strValue; break;
			case 144: bFExportToXLS = true; cFExportToXLS = strValue; break;
		}
		// Runs for every known id. That includes RecordLocation (112), which matches no case
		// above, so it is registered without any flag being set. The export ids 143 and 144 are
		// registered here too.
		this.addPrimByF(strValue, i);
	}

	public short getPrimPropS() {
		// The fixed count from primProSize.
		return primProSize;
	}

	public Hashtable getPrimProp() {
		// Returns a shallow clone, so callers cannot add or remove entries in the shared static
		// table.
		return (Hashtable) propertyIds.clone();
	}

	public short writePrim(short aindex, HashVector primPropTable, DataOutput out) throws IOException {
        // Writes the primitives in a fixed order. For each name it reuses the short index stored
        // in the shared primPropTable, or else assigns aindex and increments it. Example: starting
        // from an empty table with aindex 0, X gets 0 and SuppressedIfNoRecords gets 9, and the
        // method returns 10 (11 if linkable). A second template using the same table finds every
        // name already present and returns its aindex unchanged.
        Short shortAIndex;
		/**X*/
        shortAIndex = (Short) primPropTable.get("X");
        if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("X", shortAIndex);
		}
		WriterTool.writePrimUnit(shortAIndex, bFX, iNX, cFX, out, 4);
		/**Y*/
		shortAIndex = (Short) primPropTable.get("Y");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("Y", shortAIndex);
		}
		WriterTool.writePrimUnit(shortAIndex, bFY, iNY, cFY, out, 4);

		/**Width*/
		shortAIndex = (Short) primPropTable.get("Width");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("Width", shortAIndex);
		}
		WriterTool.writePrimUnit(shortAIndex, bFWidth, iNWidth, cFWidth, out, 4);
		/**Height*/

		shortAIndex = (Short) primPropTable.get("Height");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("Height", shortAIndex);
		}
		WriterTool.writePrimUnit(shortAIndex, bFHeight, iNHeight, cFHeight, out, 4);
		/**Invisible*/
		shortAIndex = (Short) primPropTable.get("Invisible");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("Invisible", shortAIndex);
		}
		WriterTool.writePrimBool(shortAIndex, bFInvisible, bNInvisible, cFInvisible, out);
		/**Background*/
		shortAIndex = (Short) primPropTable.get("Background");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("Background", shortAIndex);
		}
		WriterTool.writePrimColor(shortAIndex, bFBackground, cNBackground, cFBackground, out);
		/**RecordLocation*/
		shortAIndex = (Short) primPropTable.get("RecordLocation");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("RecordLocation", shortAIndex);
		}
		// Always written as static: false flag, null expression.
		WriterTool.writePrimUnit(shortAIndex, false, iNRecordLocation, null, out, 5);
		
		/**ExportToCSV*/
		shortAIndex = (Short) primPropTable.get("ExportToCSV");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("ExportToCSV", shortAIndex);
		}
		WriterTool.writePrimBool(shortAIndex, bFExportToCSV, bNExportToCSV, cFExportToCSV, out);
		/**ExportToXLS*/
		shortAIndex = (Short) primPropTable.get("ExportToXLS");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("ExportToXLS", shortAIndex);
		}
		WriterTool.writePrimBool(shortAIndex, bFExportToXLS, bNExportToXLS, cFExportToXLS, out);

		/**SuppressedIfNoRecords*/
		shortAIndex = (Short) primPropTable.get("SuppressedIfNoRecords");
		if (shortAIndex == null) {
			shortAIndex = new Short(aindex++);
			primPropTable.put("SuppressedIfNoRecords", shortAIndex);
		}
		WriterTool.writePrimBool(shortAIndex, bFSuppressedIfNoRecords, bNSuppressedIfNoRecords, cFSuppressedIfNoRecords, out);

		/**Link: a linkable template's objects write their link, so it is read back as linkable*/
		if (isLinkable()) {
			shortAIndex = (Short) primPropTable.get("Link");
			if (shortAIndex == null) {
				shortAIndex = new Short(aindex++);
				primPropTable.put("Link", shortAIndex);
			}
			WriterTool.writePrimString(shortAIndex, false, getLinkProperty().toString(), null, out);
		}
		
		return aindex;
	}

	public boolean isByOther(int propertyId,DSTemplatible template) {
		// Tests whether a property id is changed by something else. For the listed ids, the id
		// must be in propIDs and the matching *ChBy flag of the template argument (not of this)
		// must be true. For example, id 45 yields false when template.getColumnNameChBy() is
		// false, even if propIDs holds 45. Every other id only needs to be present in propIDs.
		switch (propertyId) {
			case 43:
				if (this.propIDs.containsKey(propertyId) && template.getParameterChBy())
					return true;
				else
					return false;
			case 45:
				if (this.propIDs.containsKey(propertyId) && template.getColumnNameChBy())
					return true;
				else
					return false;
			case 53:
				if (this.propIDs.containsKey(propertyId) && template.getOrderbyChBy())
					return true;
				else
					return false;
			case 114:
				if (this.propIDs.containsKey(propertyId) && template.getRelativeFieldChBy())
					return true;
				else
					return false;
			case 115:
				if (this.propIDs.containsKey(propertyId) && template.getMainColumnChBy())
					return true;
				else
					return false;
			case 159:
				if (this.propIDs.containsKey(propertyId) && template.getGroupByChBy())
					return true;
				else
					return false;
			default:
				return this.propIDs.containsKey(propertyId);
		}
	}

	public Object nameToObj(String objName) {
		Object obj = null;
		JetObject rt = this.getRoot(this);
		if (rt instanceof JetRootable) {
			JetRootable root = (JetRootable) rt;
			// Keeps only the text after the last dot before looking it up in the root naming
			// table. For example, "report.Label1" looks up "Label1", and a name without a dot is
			// used whole, because lastIndexOf returns -1. The result is null when the naming table
			// has no entry.
			obj = root.getNamingTable().get(objName.substring(objName.lastIndexOf(".") + 1));
		}
		else {
			// A root that is not JetRootable throws an Error naming the root's class. A null root
			// throws a NullPointerException instead.
			throw new Error(JResource.getMessage("ERROR_1") + rt.getClass().getName());
		}
		return obj;
	}

	public String getFontFace(JRObjectResult jrObjectResult_) {
		// From here on, the getters return neutral values (empty string, 0, false, null or black)
		// for templates without these features; subclasses return real values.
		return ("");
	}

	public int getFontSize(JRObjectResult jrObjectResult_) {
		return 0;
	}

	public boolean getBold(JRObjectResult jrObjectResult_) {
		return false;
	}

	public boolean getItalic(JRObjectResult jrObjectResult_) {
		return false;
	}

	public boolean getStrikeOut(JRObjectResult jrObjectResult_) {
		return false;
	}

	public boolean getUnderline(JRObjectResult jrObjectResult_) {
		return false;
	}

	public boolean getWordWrap(JRObjectResult jrObjectResult_) {
		return false;
	}

	public boolean getShadow(JRObjectResult jrObjectResult_) {
		return false;
	}

	public boolean getTransWhileToHtml(JRObjectResult jrObjectResult_) {
		return false;
	}

	public int getMaxWidth(JRObjectResult jrObjectResult_) {
		return 0;
	}

	public int getBorderWidth(JRObjectResult jrObjectResult_) {
		return 0;
	}

	public int getTopLine(JRObjectResult jrObjectResult_) {
		return 0;
	}

	public int getBottomLine(JRObjectResult jrObjectResult_) {
		return 0;
	}

	public int getLeftLine(JRObjectResult jrObjectResult_) {
		return 0;
	}

	public int getRightLine(JRObjectResult jrObjectResult_) {
		return 0;
	}

	public boolean getSuppressedIfNull(JRObjectResult jrObjectResult_) {
		return false;
	}

	public int getAlignment(JRObjectResult jrObjectResult_) {
		return 0;
	}

	public boolean getSuppressedIfNull(JRObjectResult jrObjectResult_, Record drillStoredRecord){
		// The drill variant of getSuppressedIfNull also answers false in the base class.
		return false;
	}
  public java.awt.Color getPatternColor(JRObjectResult jrObjectResult_){
    // Pattern and foreground colours default to black rather than null, unlike the border, fill,
    // shadow and line colours.
    return java.awt.Color.black;
  }
  public int getPatternStyle(JRObjectResult jrObjectResult_){
    return 0;
  }

	public java.awt.Color getForeground(JRObjectResult objResult){
		return java.awt.Color.black;
	}
	public String getFormat(JRObjectResult objResult_,Record rs_){
		return null;
	}
	public String getFormat(JRObjectResult objResult_){
		return null;
	}

	public String getDisplayNull(JRObjectResult objResult_)
	{
      return null;
	}
	public String getDisplayNull(JRObjectResult objResult_,Record rs_)
	{
      return null;
	}
	public String getColumnName(JRObjectResult objResult_)
	{
      return null;
	}

	public String getText(JRObjectResult objResult_)
	{
      return null;
	}

	public String getText(JRObjectResult objResult_, Record rs_)
	{
      return null;
	}

	public int getFieldType(JRObjectResult objResult_)
	{
      return 0;
	}

	public java.awt.Color getBorderColor(JRObjectResult objResult_)
	{
      return null;
	}

	public String getParameter(JRObjectResult objResult_)
	{
      return null;
	}

	public int getDepth(JRObjectResult objResult_)
	{
      return 0;
	}

	public java.awt.Color getFillColor(JRObjectResult objResult_)
	{
      return null;
	}

	public String getOrderby(JRObjectResult objResult_)
	{
      return null;
	}

	public int getSortOrder(JRObjectResult objResult_)
	{
      return 0;
	}

	public boolean getIsXHeader(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getSuppressAggreate(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getAutoFit(JRObjectResult objResult_)
	{
      return false;
	}

	public int getColumnNumber(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getRowNumber(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getTopAttachPosX(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getTopAttachPosY(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getBottomAttachPosX(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getBottomAttachPosY(JRObjectResult objResult_)
	{
      return 0;
	}

	public Image getImg(JRObjectResult objResult_)
	{
    return null;
	}

	public boolean getHasBorder(JRObjectResult objResult_)
	{
      return false;
	}

	public int getHorizontalGap(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getVerticalGap(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getBoundaryValue(JRObjectResult objResult_)
	{
      return 0;
	}

	public boolean getShowBorder(JRObjectResult objResult_)
	{
      return false;
	}

	public Color getShadowColor(JRObjectResult objResult_)
	{
      return null;
	}

	public String getRtfFile(JRObjectResult objResult_)
	{
      return ("");
	}

	public int getXDepth(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getYDepth(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getIndex(JRObjectResult objResult_)
	{
      return 0;
	}

	public String getGroup(JRObjectResult objResult_)
	{
      return ("");
	}

	public Color getLineColor(JRObjectResult objResult_)
	{
      return null;
	}

	public int getLineStyle(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getLineWidth(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getGroupNumber(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getBorderStyle(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getStartAngle(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getArcAngle(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getCornerFactor(JRObjectResult objResult_)
	{
      return 0;
	}

	public String getMainColumn(JRObjectResult objResult_)
	{
      return ("");
	}

	public String getSubColumn(JRObjectResult objResult_)
	{
      return ("");
	}

	public String getOperator(JRObjectResult objResult_)
	{
      return ("");
	}

	public int getIsColumn(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getPageType(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getOrientation(JRObjectResult objResult_)
	{
      return 0;
	}

	public boolean getOnNewPage(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getCanCrossPage(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getSuppressBlankSection(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getFillWholePage(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getSuppressEmpty(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getAutoSize(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getVerticalLayout(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getRowTotalOnTop(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getColumnTotalOnLeft(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getRepeatRowHeader(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getAvoidOrphanHeader(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getRepeat(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getSuppressInLastPage(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getToBottom(JRObjectResult objResult_)
	{
      return false;
	}

	public String getAlt(JRObjectResult objResult_,Record rs_)
	{
      return ("");
	}

	public String getAlt(JRObjectResult objResult_)
	{
      return ("");
	}

	public boolean getCacheSection(JRObjectResult objResult_)
	{
      return false;
	}


	/**
	 * @return true:表示由expression决定；false:表示由JRObjectTemplate决定
	 */
	public boolean getInvisibleChBy()
	{
      // Mirrors bFInvisible, which toPrimitive or setChangeBy set.
      if(bFInvisible)
		  return true;
	  else
      	  return false;
	}

	public boolean getShadowChBy()
	{
      // The *ChBy methods report whether a value comes from an expression. Apart from Invisible,
      // Background and the two export flags, the base class always answers false.
      return false;
	}

	public boolean getFontFaceChBy()
	{
      return false;
	}

	public boolean getFontSizeChBy()
	{
      return false;
	}

	public boolean getBoldChBy()
	{
      return false;
	}

	public boolean getItalicChBy()
	{
      return false;
	}

	public boolean getStrikeOutChBy()
	{
      return false;
	}

	public boolean getUnderlineChBy()
	{
      return false;
	}

	public boolean getBorderWidthChBy()
	{
      return false;
	}

	public boolean getTopLineChBy()
	{
      return false;
	}
	public short getTopLineChangeByType(){
		// The *ChangeByType methods return -1 in the base class, the same value
		// getBackgroundByType gives when no background property exists.
		return -1;
	}

	public boolean getBottomLineChBy()
	{
      return false;
	}
	public short getBottomLineChangeByType(){
		return -1;
	}

	public boolean getLeftLineChBy()
	{
      return false;
	}
	public short getLeftLineChangeByType(){
		return -1;
	}

	public boolean getRightLineChBy()
	{
      return false;
	}
	public short getRightLineChangeByType(){
		return -1;
	}

	public boolean getForegroundChBy()
	{
      return false;
	}
	
	public short getForegroundChangeByType(){
		return -1;
	}

	public boolean getAlignmentChBy()
	{
      return false;
	}

	public boolean getBorderColorChBy()
	{
      return false;
	}

	public boolean getBackgroundChBy()
	{
      // Mirrors bFBackground.
      if(this.bFBackground)
		  return true;
	  else
		  return false;
	}

	public boolean getColumnNameChBy()
	{
      return false;
	}

	public boolean getOrderbyChBy()
	{
      return false;
	}

	public boolean getMainColumnChBy()
	{
      return false;
	}

	public boolean getRelativeFieldChBy()
	{
      return false;
	}

	public boolean getGroupByChBy()
	{
      return false;
	}

	public boolean getParameterChBy()
	{
      return false;
	}

	public boolean getExportToCSVChBy()
	{
	  // Returns the flag directly, set by toPrimitive or setChangeBy.
	  return bFExportToCSV;
	}

	public boolean getExportToXLSChBy()
	{
	  return bFExportToXLS;
	}

	public boolean getPictureNameChBy()
	{
      return false;
	}

	public boolean getShadowColorChBy()
	{
      return false;
	}

	public boolean getLineColorChBy()
	{
      return false;
	}

	public boolean getLineStyleChBy()
	{
      return false;
	}

	public boolean getBorderStyleChBy()
	{
      return false;
	}
	
	public short getBackgroundByType(){
		// Null until setEditable creates backColor, in which case -1 is returned.
		if(backColor==null){
			return -1;
		}
		short type = 0;
		// Builds a bit mask: 1 when changed by others, 2 when changed by conditional formatting, 4
		// when isChangeByBL is true. For example, the first two together give 3, and none gives 0.
		if(backColor.isChangeByOther())
			type=1;
		if(backColor.isChagneByFmtt())
			type = (short)(type|2);
		if(backColor.isChangeByBL())
			type = (short)(type|4);
		return type;
	}

	public String getLabel(JRObjectResult objResult_)
	{
      // More neutral defaults for section, subreport, query and grouping settings that only
      // certain subclasses use.
      return ("");
	}

	public boolean getUnderlay(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getShowBottomLine(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getTileDetailSection(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getTileHorizontal(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getEmbedded(JRObjectResult objResult_)
	{
      return false;
	}

	public String getReport(JRObjectResult objResult_)
	{
      return ("");
	}

	public int getRecordsPerPage(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getMaxPageNumber(JRObjectResult objResult_)
	{
      return 0;
	}

	public String getQueryName(JRObjectResult objResult_)
	{
      return ("");
	}

	public String getSqlStatement(JRObjectResult objResult_)
	{
      return ("");
	}

	public String getDataSourceName(JRObjectResult objResult_)
	{
      return ("");
	}

	public boolean getKeepGroupTogether(JRObjectResult objResult_)
	{
      return false;
	}

	public int getTopN(JRObjectResult objResult_)
	{
      return 0;
	}

	public int getGroupType(JRObjectResult objResult_)
	{
      return 0;
	}

	public String getOthersName(JRObjectResult objResult_)
	{
      return ("");
	}

	public String getGroupBy(JRObjectResult objResult_)
	{
      return ("");
	}

	public String getGroupOrder(JRObjectResult objResult_)
	{
      return ("");
	}

	public int getSpecialFunc(JRObjectResult objResult_)
	{
      return 0;
	}

	public boolean getNeedTopN(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getKeepOthers(JRObjectResult objResult_)
	{
      return false;
	}

	public String getGrant(JRObjectResult objResult_)
	{
      return ("");
	}

	public boolean getCascade(JRObjectResult objResult_)
	{
      return false;
	}

	public boolean getRepeatWhileGF(JRObjectResult objResult_)
	{
      return false;
	}

	public String getGroupMask(JRObjectResult objResult_)
	{
      return ("");
	}


	/**
   * 按属性名设值
   */
	public void set(String fieldName, int value) {
	  	// Names are compared without regard to case. When the property object exists (after
	  	// setEditable), the value goes into it and the primitives stay unchanged until
	  	// toPrimitive. Otherwise the value is written to the primitive directly, with geometry
	  	// converted by Unit.convertPixelToUnit.
	  	if(fieldName.equalsIgnoreCase("x")){
	  		if( x!= null ){
	  			x.set(value);
	  		}else{
	  			iNX = Unit.convertPixelToUnit(value);
	  		}

	  	}else if(fieldName.equalsIgnoreCase("y")){
	  		if( y!= null ){
	  			y.set(value);
	  		}else{
	  			iNY = Unit.convertPixelToUnit(value);
	  		}
	  	}else if(fieldName.equalsIgnoreCase("width")){
	  		if( width!= null ){
	  			width.set(value);
	  		}else{
	  			iNWidth = Unit.convertPixelToUnit(value);
	  		}
	  	}else if(fieldName.equalsIgnoreCase("height")){
	  		if( height!= null ){
	  			height.set(value);
	  		}else{
	  			iNHeight =Unit.convertPixelToUnit(value);
	  		}
	  	}else if(fieldName.equalsIgnoreCase("invisible")){
	  		if( invisible!= null ){
	  			// For every boolean name, any non-zero value means true.
	  			invisible.set(value != 0);
	  		}else{
	  			bNInvisible = value != 0;
	  		}
	  	}else if(fieldName.equalsIgnoreCase("suppressed")){
	  		if( suppressed!= null ){
	  			suppressed.set(value != 0);
	  		}else{
	  			bNSuppressed = value != 0;
	  		}
	  	}else if(fieldName.equalsIgnoreCase("suppressedIfNoRecords")){
	  		if( suppressedIfNoRecords!= null ){
	  			suppressedIfNoRecords.set(value != 0);
	  		}else{
	  			bNSuppressedIfNoRecords = value != 0;
	  		}
	  	}else if(fieldName.equalsIgnoreCase("exportToCSV")){
	  		if( exportToCSV!= null ){
	  			exportToCSV.set(value != 0);
	  		}else{
	  			bNExportToCSV = value != 0;
	  		}
	  	}else if(fieldName.equalsIgnoreCase("exportToXLS")){
	  		if( exportToXLS!= null ){
	  			exportToXLS.set(value != 0);
	  		}else{
	  			bNExportToXLS = value != 0;
	  		}
	  	} else {
	  		// Other names are looked up by exact key in getProperties. A JetBoolean treats 0 as
	  		// false and anything else as true, other property types receive the decimal string,
	  		// and an unknown name is silently ignored.
	  		JetProperty tmpProperty = (JetProperty)this.getProperties().get(fieldName);
	  		if(tmpProperty != null){
	  			if(tmpProperty instanceof JetBoolean){
	  				if(value == 0){
	  					((JetBoolean) tmpProperty).set(false);
	  				}else{
	  					((JetBoolean) tmpProperty).set(true);
	  				}
	  			}else{
	  				tmpProperty.set(value + "");
	  			}
	  		}
	  	}
	  }

	public void set(String fieldName, String value) {
  			// Only "backColor" (any case) is handled specially: the property if it exists,
  			// otherwise a colour parsed by MiscTools._mapStringToColor.
  			if(fieldName.equalsIgnoreCase("backColor")){
	  			if( backColor !=null ){
	  				backColor.set(value);
	  			}else{
	  				cNBackground = MiscTools._mapStringToColor(value);
	  			}
	  		}else{
	  			// Any other name is passed to setUnitValue on the property found by exact key. An
	  			// absent property is ignored.
	  			JetProperty tmpProperty = (JetProperty)this.getProperties().get(fieldName);

    	  		if(tmpProperty != null){
    	  			tmpProperty.setUnitValue(value);
    	  		}
	  }
	}

    public void set(String fieldName,Color value){
	  	// Mirrors the String overload for "backColor". Other names are accepted only when the
	  	// property is a JetColor; anything else is ignored.
	  	if(fieldName.equalsIgnoreCase("backColor")){
		  	if( backColor !=null ){
		  		backColor.set(value);
	  		}else{
	  			cNBackground = value;
	  		}
	  	}else{
			JetProperty tmpProperty = (JetProperty)this.getProperties().get(fieldName);
			if(tmpProperty != null && tmpProperty instanceof JetColor){
				((JetColor)tmpProperty).set(value);
			}
  	     }
    }

	public JetRptMode getJetRptMode() {
		// Casts whatever refMode references, so a non-JetRptMode target throws a
		// ClassCastException, and an unset reference gives whatever getObject returns.
		return (JetRptMode) refMode.getObject();
  }

  /**
   * @return defaultResolution
   */
  public static int getDefaultResolution() {
	return defaultResolution;
  }
  /**
   * Static and volatile: once built, every later call on any instance returns this same map.
   */
  private static volatile HashMap cachedIndexMap = null;
  public HashMap getIndecialMap(){
      // Fast path: returns the cached map without consulting the superclass again.
      if(cachedIndexMap != null){
        return cachedIndexMap;
      }
      // The local map shadows the static field. It is filled completely before being published, so
      // other threads reading the field never see a half-built map.
      HashMap cachedIndexMap = new HashMap();
      HashMap tmp = super.getIndecialMap();
      cachedIndexMap.putAll(tmp);
      // This class's 36 names are numbered consecutively after the superclass entries. For
      // example, with 5 superclass entries, Style gets 5, ConditionalFormatList gets 29, X gets 30
      // and RecordLocation gets 40.
      int index = tmp.size();
      cachedIndexMap.put("Style",new Integer(index++));
      cachedIndexMap.put("RTFID",new Integer(index++));

      cachedIndexMap.put("UDOName",new Integer(index++));
      cachedIndexMap.put ( "UDOResultName" , new Integer( index++ ) ) ;
      cachedIndexMap.put( "UDORenderName" , new Integer( index++ ) ) ;
      cachedIndexMap.put("Name_",new Integer(index++));
      cachedIndexMap.put ("ColumnIndex" , new Integer( index ++ ) ) ;
      cachedIndexMap.put ("RowIndex" , new Integer( index++ ) ) ;
      cachedIndexMap.put ("WebStyleGroup" , new Integer( index++ ) ) ;
      cachedIndexMap.put ("WebStyleName" , new Integer( index++ ) ) ;
      cachedIndexMap.put ("ObjectIndex" , new Integer( index++ ) ) ;
      cachedIndexMap.put ("refMode" , new Integer( index++ ) ) ;
      cachedIndexMap.put ("position" , new Integer( index++ ) ) ;
      cachedIndexMap.put("display", new Integer(index++));
      cachedIndexMap.put("float", new Integer(index++));
      cachedIndexMap.put("clear", new Integer(index++));
      cachedIndexMap.put("z-order",new Integer(index++));
      cachedIndexMap.put("id",new Integer(index++));
      cachedIndexMap.put("class",new Integer(index++));
      cachedIndexMap.put("ExternalCSSClassValue",new Integer(index++));
      cachedIndexMap.put("ExportToDHTML",new Integer(index++));
      cachedIndexMap.put("Lang",new Integer(index++));
      cachedIndexMap.put("ExternalStyle",new Integer(index++));
      cachedIndexMap.put("ExternalID",new Integer(index++));
      cachedIndexMap.put("ConditionalFormatList",new Integer(index++));

      cachedIndexMap.put("X",new Integer(index++));
      cachedIndexMap.put("Y",new Integer(index++));
      cachedIndexMap.put("Width",new Integer(index++));
      cachedIndexMap.put("Height",new Integer(index++));
      cachedIndexMap.put("Invisible",new Integer(index++));
      cachedIndexMap.put("Suppressed",new Integer(index++));
      cachedIndexMap.put("SuppressedIfNoRecords",new Integer(index++));
      cachedIndexMap.put("Background",new Integer(index++));
      cachedIndexMap.put("ExportToCSV",new Integer(index++));
      cachedIndexMap.put("ExportToXLS",new Integer(index++));
      cachedIndexMap.put("RecordLocation",new Integer(index++));
      // Publishes the finished map through the static field.
      JRObjectTemplate.cachedIndexMap = cachedIndexMap;
      return cachedIndexMap;
  }
  /**
   *Initialize the Style Properties(called by the constructor)
   */
  private void initStyleProperties() {
	// Called from the constructor, so every property created here exists before setEditable and
	// before any subclass code runs.
	style= new JetStringList(this, "Style", "None");
    rtfId = new JetNumber(this, "RTFID");
	udoName = new JetString(this, "UDOName");
	udoResultName=new JetString(this, "UDOResultName");
	udoRenderName=new JetString(this, "UDORenderName");
	instName = new JetString(this, "Name_");
    // ColumnIndex, RowIndex and ObjectIndex start at -1.
    columnIndex = new JetNumber(this, "ColumnIndex", -1);
    rowIndex = new JetNumber(this, "RowIndex", -1);
    wstyleGrp = new JetString(this, "WebStyleGroup");
    wstyleName = new JetString(this, "WebStyleName");
    objectIndex = new JetNumber(this, "ObjectIndex", -1);
    refMode = new JetQualifyReference(this, "refMode");
    position = new JetEnumeration(this, "position", 80);
    display = new JetEnumeration(this, "display", 33);
    Float = new JetEnumeration(this, "float", 36);
	clear = new JetEnumeration(this, "clear", 30);
    zOrder = new JetNumber(this, "z-order");
    id = new JetString(this, "id");
    Class = new JetString(this, "class");//("class" is an inner word of Java)
    externalCSSClassValue = new JetString(this, "ExternalCSSClassValue");
    // Style is transient so it is not serialized with the other properties, and neither is rtfId.
    style.setCanChangeByOthers(false);
    style.setTransient(true);//for not serialize this property with other objects which aren't inherited by this class
    rtfId.setTransient(true);
    columnIndex.setCanChangeByOthers(false);
    rowIndex.setCanChangeByOthers(false);

    exportToDHTML = new JetBoolean(this, "ExportToDHTML", true);
    lang = new JetString(this, "Lang");
    externalStyle = new JetString(this, "ExternalStyle");
    externalID =new JetString(this, "ExternalID");
	// Flow defaults: absolute position, block display, no float, no clear.
	position.set(new Integer(JRObjectTemplate.FLOW_POSITION_ABSOLUTE));
	display.set(new Integer(JRObjectTemplate.FLOW_DISPLAY_BLOCK));
    Float.set(new Integer(JRObjectTemplate.FLOW_FLOAT_NONE));
    clear.set(new Integer(JRObjectTemplate.FLOW_CLEAR_NONE));
    exportToDHTML.setCanChangeByOthers(false);
    
    // Created here so that the conditional-format methods work from construction on.
    conditionalFormatRef = new JetQualifyReference(this,"ConditionalFormatList");
  }



  /**
   *Initialize the Box Properties(called by setEditable)
   */
  private void initBoxProperties() {
	// Called from setEditable. Each call builds fresh property objects, replacing any earlier ones
	// together with their values.
	x = new jet.controls.JetUnitNumber(this, "X");//横向坐标位置
	y = new jet.controls.JetUnitNumber(this, "Y");//纵向坐标位置
	width = new  jet.controls.JetUnitNumber(this, "Width");//宽度
	height = new jet.controls.JetUnitNumber(this, "Height");//高度
	invisible = new jet.controls.JetBoolean(this, "Invisible", false);//是否可见
	suppressed = new jet.controls.JetBoolean(this, "Suppressed", false);//是否抑制输出
	suppressedIfNoRecords = new jet.controls.JetBoolean(this, "SuppressedIfNoRecords", false);//数据源中没有记录时是否抑制输出
	// The background defaults to null, meaning no colour.
	backColor = new jet.controls.JetColor(this, "Background", null, true);//背景色
	exportToCSV= new jet.controls.JetBoolean(this,"ExportToCSV", true);
	exportToXLS= new jet.controls.JetBoolean(this,"ExportToXLS", true);

	// Starts at 0 and is edited through a choice editor.
	location = new JetEnumeration(this, "RecordLocation", 85);
	location.set(new Integer(0));
	location.setEditorType(JetProperty.CHOICE_EDITOR);

    // Geometry cannot be changed by others. x and y also get edit flag 1.
    x.setCanChangeByOthers(false);
	y.setCanChangeByOthers(false);
	width.setCanChangeByOthers(false);
	height.setCanChangeByOthers(false);
	x.setEditFlag(1);
	y.setEditFlag(1);
	// Suppressed is transient; writePrim also emits no entry for it.
	suppressed.setTransient(true);
  }
    /**
	 * property group name -> names of the properties in that group
	 */
    private static final HashVector propertyGroups;
    
	static{
		// Maps a group name to the property names shown in that group. Six groups are added, and
		// the table is shared by all templates.
		propertyGroups = new HashVector(5);
		Vector v = null;
		
    String groupName = "Geometry";
    v = new Vector(4);
    v.add("X");
    v.add("Y");
    v.add("Width");
    v.add("Height");
    propertyGroups.put(groupName,v);

		groupName = "Color";
		v = new Vector(1);
		v.add("Background");
		propertyGroups.put(groupName,v);
		
		groupName = "CSS";
		v = new Vector(2);
		v.add("Style");
		v.add("class");
		propertyGroups.put(groupName,v);
		
		groupName = "Others";
		v = new Vector(8);
		v.add("position");
		v.add("ExportToDHTML");
		v.add("Invisible");
		v.add("Suppressed");
		v.add("SuppressedIfNoRecords");
		v.add("RecordLocation");
		v.add("ExportToCSV");
		v.add("ExportToXLS");
		propertyGroups.put(groupName,v);
		
		groupName = "Excel";
		v = new Vector(2);//仅仅针对Excel导出
		v.add("ColumnIndex");
		v.add("RowIndex");
		propertyGroups.put(groupName,v);
		
		groupName = "Accessibility";
		v = new Vector(4);
		v.add("ExternalCSSClassValue");
		v.add("ExternalID");
		v.add("ExternalStyle");
		v.add("Lang");
		propertyGroups.put(groupName,v);
	}
	
	@Override
	public HashVector getPropGrpsDesc(){
		// Groups are offered only when the template is editable; otherwise null.
		return bEditable?propertyGroups:null;
	}

  /**
   * 不同模板并不一定连接的是同一个条件格式
   */
  private JetQualifyReference conditionalFormatRef;
  public JetRptConditionalFormatList getConditionalFormatList(){
     // Null when no list is linked. A non-null value of another type throws a ClassCastException.
     return (JetRptConditionalFormatList)conditionalFormatRef.getValue();
  }

  public boolean hasConditionalFormat(){
  	// True whenever the reference holds any value.
  	return conditionalFormatRef.getValue() != null;
  }

  public void setConditionalFormatList(JetRptConditionalFormatList list){
    //清空change by的copy
    for(Map.Entry entry : (Set<Map.Entry>) JetRptConditionalFormat.getIndecialMapForCF().entrySet()){
    	JetProperty oldProperty = this.getPropertyByCFControlName((String)entry.getKey());
    	oldProperty.setChangeByFmtt((String)null);
    }
    // A null list clears the reference. Otherwise the list's own reference vector is emptied
    // before this template points at it.
    if(list == null){
        this.conditionalFormatRef.set((String)null);
    }else{
        Vector cLinkObjects = list.getRefObjects();
        if(cLinkObjects != null){
            cLinkObjects.clear();
        }
        this.conditionalFormatRef.setReference(list);
    }
  }

  public boolean canDoConditionalFormatting() {
    // Every template accepts conditional formatting in the base class.
    return true;
  }
  public JetRptReport getRptReport() {
  	// Resolves the owning report through JetRptReport.getReport.
  	return JetRptReport.getReport(this);
  }

  public JetRptDataSet getDataSet() {
  	// Finds the container this object is bound to through the logic factory, then asks that
  	// container which data set it uses.
  	JetRptDataContainer dataContainer = ObjectLogicFactory
				.getDataContainerLogic().getBindDataContainer(this);
		JetRptDataSet dataSet = (JetRptDataSet) 
				ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
		return dataSet;
  }

  private JetRptConditionalFormatList savedConditionalFormatList;
  /**
   * Stores the given list reference as is. getSavedTemporaryConditionalFormatList returns the same
   * object.
   */
  public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList conditionalFormatList){
  	this.savedConditionalFormatList = conditionalFormatList;
  }
  public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList(){
  	return this.savedConditionalFormatList;
  }

  public JetProperty getPropertyByCFControlName(String propertyName){
    // Falls back to name lookup. A subclass whose conditional-format control names are not
    // property names must override this, or the Error below is thrown.
    JetProperty result = this.nameToProperty(propertyName);
    if(result == null){
    	throw new Error(this.getClass().getName() + " should override getPropertyByCFControlName method for returning the JetProperty '" + propertyName + "'");
    }
    return result;
  }
  public short getFontFaceChangeByType() {
	// Font-related change-by types are -1 in the base class.
	return -1;
  }
  public short getFontSizeChangeByType() {
	return -1;
  }
  public short getBoldChangeByType() {
	  return -1;
  }
  public short getItalicChangeByType() {
	return -1;
  }
  public short getUnderlineChangeByType() {
	return -1;
  }
  public DSTemplatible getBasedArea() {
	// No based area or map field in the base class.
	return null;
  }
  public DSTemplatible getBasedMapDBField() {
	return null;
  }
  public DSTemplatible getBasedMapTextField() {
	return null;
  }

  public Hashtable getDefaultProperties() {
	return null;
  }
  
  /**
   * Starts as an empty Vector. The setter below replaces it with whatever it is given, including
   * null.
   */
  private Vector conditionalFormatInfoVector = new Vector(0);
	public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector conditionalFormatInfo) {
		 this.conditionalFormatInfoVector = conditionalFormatInfo;
 }
	
	public Vector getTempSaveConditionalFormatInfoVectorForCrosstab() {
		return conditionalFormatInfoVector;
	}
}
