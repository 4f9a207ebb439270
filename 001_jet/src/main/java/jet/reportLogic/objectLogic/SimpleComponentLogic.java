/*
 * Declares creation and conversion operations for single report components: text, database,
 * parameter, map and system fields, crosstable fields, area texts, pictures and geometry shapes.
 * It also holds a set of int constants grouped by name prefix. Creation is heavily overloaded: by
 * info object, by name and value, by Class and an appID, or with an added color, alignment or font
 * size. The create…Info methods go the other way, from a component (plus a DataSet for the
 * data-bound kinds) to an info object. The interface extends nothing and declares no state beyond
 * its constants.
 */
package jet.reportLogic.objectLogic;

import jet.controls.JetContainable;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportset.DataSet;

public interface SimpleComponentLogic {
    /**
     * Interface fields are implicitly public static final. All twenty-two values in this interface
     * are distinct but not contiguous, so compare against the named constants rather than numeric
     * ranges.
     */
    public static final int FIELD_SIMPLE_DBFIELD = 10;
    public static final int FIELD_CROSSTABLE_AGGFIELD = 20;
    public static final int FIELD_CROSSTABLE_AGGSPECIALFIELD=130;
    public static final int FIELD_CROSSTABLE_HDDBFIELD=22;
    public static final int FIELD_SIMPLE_MAPDBFIELD=60;

   public static final int FIELD_SIMPLE_PARAMETERFIELD=45;
   public static final int FIELD_SIMPLE_SYSTEMFIELD = 37;

   public static final int FIELD_SIMPLE_TEXTFIELD = 9;
   public static final int FIELD_CROSSTABLE_HDTEXTFIELD = 43;
   public static final int FIELD_CROSSTABLE_HDDBTITLEFIELD = 131;
   public static final int FIELD_CROSSTABLE_HDLABELFIELD = 129;
   public static final int FIELD_SIMPLE_MAPTEXTFIELD = 59;
   public static final int FIELD_SIMPLE_MAPADDTEXTFIELD = 323;

   public static final int PICTURE_SIMPLE_PICTURE = 12;

   public static final int TEXT_COMPLEX_AREATEXT = 320;
   public static final int TEXT_COMPLEX_AREADBTEXT = 321;


   public static final int  SHAPE_GEOMETRY_LINE=5;
   public static final int  SHAPE_GEOMETRY_BOX=4;
   public static final int  SHAPE_GEOMETRY_ARC=3;
   public static final int  SHAPE_GEOMETRY_OVAL=6;
   public static final int  SHAPE_GEOMETRY_ROUNDBOX=7;
   public static final int  SHAPE_GEOMETRY_POLYLINE=322;


	/**
	 * Has exactly the same signature as SectionObjectLogic.createField, so a class implementing
	 * both interfaces satisfies both with one method.
	 */
	public JetRptField createField(DisplayFieldInfo displayFieldInfo);


	/**
	 * Runs the opposite way from createField, from a field back to a DisplayFieldInfo, with a
	 * DataSet supplied as well.
	 */
	public DisplayFieldInfo createFieldInfo(JetRptField rptField,DataSet dataSet);

	/**
	 * The plain area-text overload needs no DataSet, while the AreaDBText overload below takes
	 * one.
	 */
	public AreaTextInfo createAreaTextInfo(JetRptAreaText areaText);

	public AreaTextInfo createAreaTextInfo(JetRptAreaDBText areaDBText, DataSet dataSet);

	public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject geometryObject);

	public JetRptAreaText createAreaText(String name);

	public JetRptAreaText createAreaText(AreaTextInfo areaTxtInfo);

	public JetRptAreaDBText createAreaDBText(String name,String dataField);

	public JetRptAreaDBText createAreaDBText(AreaTextInfo areaDBTxtInfo);

	public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo geometryInfo);
	
	/**
	 * Returns void, so its effect can only show up on the geometry object passed in or on other
	 * state.
	 */
	public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject geometryObject,GeometryObjInfo geometryInfo);

	/**
	 * createSimpleField has four overloads that are easy to confuse. createSimpleField("a", 1)
	 * picks (className, type), while createSimpleField("a", 1, 12) picks (name, rightAlign,
	 * fontSize). With a String second argument, three arguments pick (name, value, type) and four
	 * pick (name, value, rightAlign, fontSize).
	 */
	public JetRptField createSimpleField(String className,int type);

	public JetRptField createSimpleField(String name,String value,int type);

	public JetRptField insertField(JetContainable edgePanel,JetRptField rptField,int index);

	public JetRptField removeField(JetRptField rptField);

	/**
	 * The two-int overload is (type, appID), but the one-int createCrosstableField further down
	 * takes a font size, so createCrosstableField(12) passes 12 as a font size, not a type.
	 */
	public JetRptField createCrosstableField(int type,int appID);

	public JetRptField createCrosstableField(int type,String netID,int appID);



	/**
	 * These two overloads choose the component by Class object instead of an int code, with an
	 * optional name.
	 */
	public JetRptField createField(Class rptClass,int appID);



	public JetRptField createField(Class rptClass,String name,int appID);

	public int getSimpleComponentType(JetRptField rptField);

	public JetRptMultiValueContainer createMultiValueContainer(int appID);

	public JetRptField createSimpleField(String name,
											 String value,
											 int rightAlign,
											 int fontSize);


	public JetRptField createSimpleField(String name,
										 int rightAlign,
										 int fontSize);

	public JetRptField createCrosstableField(int fontSize);


	/**
	 * Overloads pick by argument type: an int selects the type overload and a String selects the
	 * name overload, each with an optional int color.
	 */
	public JetRptSystemField createSystemField(int type);



	public JetRptSystemField createSystemField(int type,int color);

	public JetRptSystemField createSystemField(String name);

	public JetRptSystemField createSystemField(String name,int color);

	/**
	 * Most factory methods below come in pairs, with and without a trailing int color.
	 */
	public JetRptTextField createTextField(String text);
	public JetRptTextField createTextField(String text,int color);


	public JetRptDBField createDBField(String name);
	public JetRptDBField createDBField(String name,int color);

	public JetRptDBField createDBField(String name,String data);

	public JetRptDBField createDBField(String name,String data,int color);

	public JetRptParameterField createParameterField(String name);
	public JetRptParameterField createParameterField(String name,int color);

	public JetRptMapDBField createMapDBField(String name);
	public JetRptMapDBField createMapDBField(String name,int color);

	public JetRptMapDBField createMapDBField(String name,String data);
	public JetRptMapDBField createMapDBField(String name,String data,int color);

	public JetRptMapTextField createMapTextField(String data,int color);
	public JetRptMapTextField createMapTextField(String data);

	public JetRptCTHdDBField createCTHdDBField();

	public JetRptCTHdDBField createCTHdDBField(int color);

	/**
	 * The two int parameters are named only i and j; the one-argument overload omits them.
	 */
	public JetRptPicture createSimplePicture(String name, int i, int j);

	public JetRptPicture createSimplePicture(String name);

}
