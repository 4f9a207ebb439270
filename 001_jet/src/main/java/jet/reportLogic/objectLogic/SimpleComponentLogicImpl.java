/*
 * Creates report fields, multi-value containers, area texts, pictures and geometry shapes with
 * preset defaults, and converts fields, area texts and shapes to and from info objects. Numeric
 * type codes pick the concrete class: createSimpleField and createCrosstableField map codes to
 * classes, while getSimpleComponentType and getGeometryObjType map instances back to codes. Both
 * field-creation paths end in initFieldDefaults, which sets alignment, padding, size and a render
 * mode obtained from the mode renderer logic. The info methods copy properties through
 * collectProperties into a pair of hashtables, one holding values and one marking "change by"
 * values. createField(DisplayFieldInfo), createAreaText, createAreaDBText and createGeometryObject
 * write those tables back onto newly built objects.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.naming.EnumerationConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArcShape;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGTBox;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptLine;
import jet.report.JetRptMapAddTextField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptOvalShape;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;
import jet.util.ValueToUnit;

/**
 * Declares no fields, so every result depends only on the arguments, static helpers and the logic
 * objects reached through ObjectLogicFactory.
 */
class SimpleComponentLogicImpl implements SimpleComponentLogic
{
	/**
	 * Passes no business-logic column name, so blColumnName is never set on the new field.
	 */
	public JetRptField createSimpleField(String fieldName, int fieldType, int renderType)
	{
		return createSimpleField(fieldName, null, fieldType, renderType);
	}

	/**
	 * Uses render type 0 and no business-logic column name.
	 */
	public JetRptField createSimpleField(String fieldName, int fieldType)
	{
		return createSimpleField(fieldName, null, fieldType, 0);
	}

	public JetRptField createSimpleField(String fieldName, String blColumnName, int fieldType)
	{
		return createSimpleField(fieldName, blColumnName, fieldType, 0);
	}

	/**
	 * Central factory for simple and map fields. The type code picks both the class and the
	 * property that receives fieldName: text for codes 9, 59 and 323, columnName for 10 and 60,
	 * fieldType for 37 and param for 45. For example, ("Total", null, 9, 0) yields a
	 * JetRptTextField whose text is "Total", with default layout and render mode 0. Any other code
	 * logs trace 5210500 with the code and returns null, so the typed wrappers below also return
	 * null for it.
	 */
	public JetRptField createSimpleField(String fieldName, String blColumnName, int fieldType, int renderType)
	{
		JetRptField field = null;
		switch (fieldType)
		{
			case 9:
				field = new JetRptTextField();
				field.setEditable();
				((JetRptTextField) field).text.set(fieldName);
				break;
			case 10:
				field = new JetRptDBField();
				field.setEditable();
				((JetRptDBField) field).columnName.set(fieldName);
				break;
			case 37:
				field = new JetRptSystemField();
				field.setEditable();
				((JetRptSystemField) field).fieldType.set(fieldName);
				break;
			case 45:
				field = new JetRptParameterField();
				field.setEditable();
				((JetRptParameterField) field).param.set(fieldName);
				break;
			case 59:
				field = new JetRptMapTextField();
				field.setEditable();
				((JetRptMapTextField) field).text.set(fieldName);
				break;
			case 323:
				field = new JetRptMapAddTextField();
				field.setEditable();
				((JetRptMapAddTextField) field).text.set(fieldName);
				break;
			case 60:
				field = new JetRptMapDBField();
				field.setEditable();
				((JetRptMapDBField) field).columnName.set(fieldName);
				break;
			default:
				JRLog.trace(5, 5210500, new String[] { "" + fieldType, "Simple/Map Field" });
				return null;
		}
		// blColumnName only takes effect for JetRptDBField subclasses, which here means codes 10
		// and 60; the other codes ignore it.
		return initFieldDefaults(field, blColumnName, renderType);
	}

	/**
	 * Only maps the code to a class. fieldName is passed on as the business-logic column name, not
	 * as columnName, so it only lands on the field when the class is a JetRptDBField subclass.
	 * Codes outside the six listed log trace 5210500 and return null.
	 */
	public JetRptField createCrosstableField(int fieldType, String fieldName, int renderType)
	{
		Class cls = null;
		switch (fieldType)
		{
			case 20:
				cls = JetRptCTAggField.class;
				break;
			case 130:
				cls = JetRptCTAggSpecialField.class;
				break;
			case 131:
				cls = JetRptCTHdDBTitleField.class;
				break;
			case 22:
				cls = JetRptCTHdDBField.class;
				break;
			case 43:
				cls = JetRptCTHdTextField.class;
				break;
			case 129:
				cls = JetRptCTHdLabelField.class;
				break;
			default:
				JRLog.trace(5, 5210500, new String[] { "" + fieldType, "Crosstable Field" });
				return null;
		}
		return createField(cls, fieldName, renderType);
	}

	/**
	 * Instantiates the class reflectively, so it needs a public no-argument constructor. Each of
	 * the three failures logs its own message code and returns null. That includes a class that is
	 * not a JetRptField, which raises ClassCastException. Only a successful instance is made
	 * editable and passed through initFieldDefaults.
	 */
	public JetRptField createField(Class fieldClass, String blColumnName, int renderType)
	{
		JetRptField field = null;
		try
		{
			field = (JetRptField) fieldClass.newInstance();
		}
		catch (InstantiationException ie)
		{
			JRLog.trace(5, 5210502, ie.getMessage());
			return field;
		}
		catch (IllegalAccessException ae)
		{
			JRLog.trace(5, 5210503, ae.getMessage());
			return field;
		}
		catch (ClassCastException ce)
		{
			JRLog.trace(5, 5210504, ce.getMessage());
			return field;
		}
		field.setEditable();
		return initFieldDefaults(field, blColumnName, renderType);
	}

	/**
	 * Mutates and returns the same instance. The defaults are applied in a fixed order: alignment,
	 * flow position, no PDF export, then the render-type check, gotoDetail, mode, padding,
	 * business-logic column, size and link target. Callers that want other values, such as
	 * createAreaText, must overwrite them after this call.
	 */
	private JetRptField initFieldDefaults(JetRptField field, String blColumnName, int renderType)
	{
		// Map fields receive the integer alignment 2, while all other fields receive the first
		// horizontal-alignment name.
		if (field instanceof JetRptMapDBField || field instanceof JetRptMapTextField)
		{
			field.HAlignment.set(new Integer(2));
		}
		else
		{
			field.HAlignment.set(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
		}
		field.position.set(EnumerationConstant.FLOW_POSITION[0]);
		field.exportToPDF.set(false);
		// render types 8 and 9 are only allowed for parameter fields
		if (!(field instanceof JetRptParameterField)
				&& (renderType == 8
				|| renderType == 9))
		{
			JRLog.trace(5, 5210501);
			renderType = 0;
		}
		// gotoDetail is cleared on every field except a system field whose field type is 9, which
		// keeps its own value.
		if (!(field instanceof JetRptSystemField) || ((JetRptSystemField) field).getFieldType() != 9)
		{
			field.gotoDetail.set(false);
		}
		// The mode is built from renderType after the check above may have reset it. A text field
		// requested with render type 8 therefore gets mode 0.
		JetRptMode mode = (JetRptMode) ObjectLogicFactory.getModeRendererLogic().createMode(renderType);
		field.refMode.setObject(mode);
		// Padding is 0.01 inch on top and bottom and 0.03 inch on the left and right, each
		// converted to the report's unit.
		field.topPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
		field.bottomPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
		field.leftPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
		field.rightPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
		if (blColumnName != null && field instanceof JetRptDBField)
		{
			((JetRptDBField) field).blColumnName.set(blColumnName);
		}
		// Width 6000 and height 1037 are given in units directly, not converted from inches.
		field.width.setUnitValue(6000);
		field.height.setUnitValue(1037);
		field.linkURLTargetFrame.set(new Integer(4));
		return field;
	}

	/**
	 * The name is stored as the system field's fieldType property through code 37.
	 */
	public JetRptSystemField createSystemField(String fieldName, int renderType)
	{
		return (JetRptSystemField) createSimpleField(fieldName, 37, renderType);
	}

	/**
	 * Looks up the presentation name for the numeric system type. If the type is unsupported, the
	 * exception is logged at level 2 and a field is still created, carrying the name as
	 * initialized.
	 */
	public JetRptSystemField createSystemField(int systemFieldType, int renderType)
	{
		String fieldName = "";
		try
		{
			fieldName = JetRptSystemField.getPresentationName(systemFieldType);
		}
		catch (JRUnSupportedSpecialTypeException se)
		{
			JRLog.trace(2, se);
		}
		return (JetRptSystemField) createSimpleField(fieldName, 37, renderType);
	}

	public JetRptMapTextField createMapTextField(String fieldName)
	{
		return (JetRptMapTextField) createSimpleField(fieldName, 59, 0);
	}

	/**
	 * Accepts only render types 8 and 9 and returns null for any other. It skips
	 * initFieldDefaults, so only the mode and the PDF export flag are set; padding, size and
	 * alignment stay as the constructor left them.
	 */
	public JetRptMultiValueContainer createMultiValueContainer(int renderType)
	{
		if (renderType != 8
				&& renderType != 9)
		{
			return null;
		}

		JetRptMultiValueContainer mvc = new JetRptMultiValueContainer();
		mvc.setEditable();
		// mode
		JetRptMode mode = (JetRptMode) ObjectLogicFactory.getModeRendererLogic().createMode(renderType);
		mvc.refMode.setObject(mode);
		// others
		mvc.exportToPDF.set(false);

		return mvc;
	}

	/**
	 * Reverse of the two factories. Subclasses are tested before their parents, so moving a check
	 * changes the result. For instance, a JetRptCTAggSpecialField returns 130 only because it is
	 * tested before the fallback to 20. A crosstable DB field that is neither aggregate nor header
	 * gives -1, and so does any unrelated class.
	 */
	public int getSimpleComponentType(JetRptField field)
	{
		if (field instanceof JetRptDBField)
		{
			if (field instanceof JetRptCTDBField)
			{
				if (field instanceof JetRptCTAggField)
				{
					if (field instanceof JetRptCTAggSpecialField)
						return 130;
					else
						return 20;
				}
				else if (field instanceof JetRptCTHdDBField)
				{
					return 22;
				}
				else
					return -1;
			}
			// Map DB and area DB text fields are DB fields outside the crosstable branch, so they
			// are checked here before the plain DB code 10 is returned.
			if (field instanceof JetRptMapDBField)
				return 60;
			if (field instanceof JetRptAreaDBText)
				return 321;			
			return 10;
		}
		else if (field instanceof JetRptTextField)
		{
			if (field instanceof JetRptCTHdTextField)
			{
				if (field instanceof JetRptCTHdDBTitleField)
					return 131;
				else if (field instanceof JetRptCTHdLabelField)
					return 129;
				else
					return 43;
			}
			if (field instanceof JetRptMapTextField)
				return 59;
			if (field instanceof JetRptAreaText)
				return 320;
			if (field instanceof JetRptMapAddTextField)
				return 323;
			
			return 9;
		}
		else if (field instanceof JetRptParameterField)
			return 45;
		else if (field instanceof JetRptSystemField)
			return 37;
		else
			return -1;
	}

	/**
	 * Describes a field as a DisplayFieldInfo that createField(DisplayFieldInfo) can turn back
	 * into a field. Area texts are rejected, and field classes outside the four branches return
	 * null. bindingDataSet is optional: when it is null, the SQL type, summary and formula details
	 * are left unset.
	 */
	public DisplayFieldInfo createFieldInfo(JetRptField field, DataSet bindingDataSet)
	{
		// JetRptAreaText is a JetRptTextField subclass, as getSimpleComponentType shows. This
		// rejection must therefore come before the text branch, or area texts would pass as plain
		// text fields; they are handled by createAreaTextInfo instead.
		if (field instanceof JetRptAreaText)
		{
			throw new IllegalArgumentException("JetRptAreaText");
		}
		
		if (field instanceof JetRptAreaDBText)
		{
			throw new IllegalArgumentException("JetRptAreaDBText");
		}
		
		DisplayFieldInfo dfi = null;
		// This branch also covers map, map-add and crosstable header text fields.
		// getSimpleComponentType keeps their distinct codes, so the code stored for each matches
		// its class.
		if (field instanceof JetRptTextField)
		{
			dfi = new DisplayFieldInfo(null, null, field.getDisplayName(), null);
			dfi.setFieldType(getSimpleComponentType(field));
		}
		else if (field instanceof JetRptDBField)
		{
			JetRptDBField dbField = (JetRptDBField) field;
			dfi = new DisplayFieldInfo(dbField.blColumnName.get(), dbField.sDisColumnName, dbField.getDisplayName(), null);
			dfi.setFieldType(getSimpleComponentType(dbField));

			// The column's resource and its SQL type are both looked up by the field's
			// sNColumnName within the data set's universe, data source and query.
			if (bindingDataSet != null)
			{
				String sNColumnName = dbField.sNColumnName;
				Object resource = bindingDataSet.getResourceByName(sNColumnName);
				int fieldSqlType = ObjectLogicFactory.getDataSetLogic()
						.getDataSqlType(
						bindingDataSet.getCurrentUniverse(),
						bindingDataSet.getDataSourceName(),
						bindingDataSet.getQueryName(),
						false,
						sNColumnName);
				if (resource instanceof JetUSummary)
				{
					final JetUSummary s = (JetUSummary) resource;
					dfi.setSummaryInfo(true, s.getFunction(), s.getGroupByFld());
					dfi.setSumOnFieldName(s.getFieldName());
					// For a summary, the stored SQL type becomes the aggregate function's result
					// type derived from the column's own type, not the column type itself.
					fieldSqlType = ObjectLogicFactory.getDataSetLogic()
							.getFuncSqlType(s.getFunction(), fieldSqlType);
				}
				else if (resource instanceof JetUFormula)
				{
					dfi.setFormula(true);
				}
				dfi.setSqlType(fieldSqlType);
			}
		}
		else if (field instanceof JetRptParameterField)
		{
			JetRptParameterField dbField = (JetRptParameterField) field;
			dfi = new DisplayFieldInfo(null, dbField.param.getDispName(), field.getDisplayName(), null);
			dfi.setFieldType(45);
		}
		else if (field instanceof JetRptSystemField)
		{
			dfi = new DisplayFieldInfo(null, null, field.getDisplayName(), null);
			dfi.setFieldType(37);
			dfi.setSystemFieldType(((JetRptSystemField) field).getFieldType());
		}
		else
			return null; //Unsupport field type.

		// Common tail for all branches: the instance name, current render type and every copyable
		// property are recorded.
		dfi.setInstName(field.getInstNameDirectly());
		dfi.setRenderType(ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field).getRenderType());
		Hashtable properties = new Hashtable();
		Hashtable marks = new Hashtable();
		collectProperties(field, properties, marks);
		dfi.setProperties(properties);
		dfi.setMarks(marks);
		return dfi;
	}

	/**
	 * Copies stored values onto obj. A name is skipped when obj has no property by that name, or
	 * when obj's current property is a reference or has a null unit string. Marked entries are set
	 * as change-by objects. All others are set as unit values, and any change-by link is cleared.
	 * Every value is cast to String here, including change-by values, and marks must not be null.
	 */
	private void applyProperties(JetObject obj, Hashtable properties, Hashtable marks)
	{
		Iterator iter = properties.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String objProp = (String) entry.getValue();
			Boolean flag = (Boolean) marks.get(entry.getKey());
			JetProperty p = obj.nameToProperty((String) entry.getKey());
			if (isSkippableProperty(p))
				continue;
			if (flag != null && flag.booleanValue())
			{
				p.setChangeByObject(objProp);
			}
			else
			{
				p.setUnitValue(objProp);
				p.setChangeByObject(null);
			}
		}
	}

	/**
	 * Fills properties with every non-skippable property of obj keyed by name. Properties driven
	 * by another object store their change-by object and a TRUE mark. The rest store their unit
	 * string and get no mark entry, so a missing mark means a plain value.
	 */
	private void collectProperties(JetObject obj, Hashtable properties, Hashtable marks)
	{
		Iterator iter = obj.getProperties().values().iterator();
		while (iter.hasNext())
		{
			JetProperty p = (JetProperty) iter.next();
			if (isSkippableProperty(p))
				continue;
			if (p.isChangeByOther())
			{
				properties.put(p.getName(), p.getChangeByObject());
				marks.put(p.getName(), Boolean.TRUE);
			}
			else
			{
				properties.put(p.getName(), p.toUnitString());
			}
		}
	}

	/**
	 * A property is skipped when it is missing, is a single or multiple reference, or has no unit
	 * string. The same test guards both collecting and applying, so skipped properties never enter
	 * or leave an info object.
	 */
	private boolean isSkippableProperty(JetProperty p)
	{
		if (p == null)
			return true;
		if (p instanceof JetReference)
			return true;
		if (p instanceof JetReferences)
			return true;
		if (p instanceof JetChangeBy && ((JetChangeBy) p).toUnitString() == null)
			return true;
		if (p.toUnitString() == null)
			return true;
		return false;
	}

	/**
	 * Rebuilds a field from a DisplayFieldInfo by choosing the creation path from its field type.
	 * Unknown types return null, and so do system types without a presentation name. After
	 * creation the display name, stored properties and the summary drill-down flag are applied.
	 */
	public JetRptField createField(DisplayFieldInfo info)
	{
		int fieldType = info.getFieldType();

		JetRptField field = null;
		if (fieldType == 10
				|| fieldType == 60
				|| fieldType == 45)
		{
			// The business-logic name is also passed for parameter fields (45), but
			// initFieldDefaults only stores it on DB fields, so it has no effect there.
			field = createSimpleField(info.getFieldName(),
					info.getBLName(), fieldType, info.getRenderType());
		}
		else if (fieldType == 37)
		{
			final String sysFieldName;
			try
			{
				sysFieldName = JetRptSystemField.getPresentationName(info.getSystemFieldType());
			}
			catch (JRUnSupportedSpecialTypeException se)
			{
				return null;
			}
			field = createSimpleField(sysFieldName, null, fieldType, info.getRenderType());
		}
		else if (fieldType == 9
				|| fieldType == 59
				|| fieldType == 323)
		{
			// Text-like fields take their text from the display name, with an empty string when it
			// is null.
			field = createSimpleField(info.getDisplayName() == null ? ""
					: info.getDisplayName(), null, fieldType, info.getRenderType());
		}
		else if (fieldType == 20
				|| fieldType == 130
				|| fieldType == 22)
		{
			// Codes 20, 130 and 22 create JetRptDBField subclasses. The business-logic name goes
			// in through the factory, and the column name must be set here because
			// createCrosstableField never sets it.
			field = createCrosstableField(fieldType, info.getBLName(), info.getRenderType());
			((JetRptDBField) field).columnName.set(info.getFieldName());
		}
		else if (fieldType == 131
				|| fieldType == 129
				|| fieldType == 43)
		{
			// Crosstable header text fields receive neither a column nor a text value at creation.
			field = createCrosstableField(fieldType, null, info.getRenderType());
		}
		else
		{
			return null;
		}
		field.setDisplayName(info.getDisplayName());
		Hashtable fieldProps = field.getProperties();
		Hashtable properties = info.getProperties();
		Hashtable marks = info.getMarks();
		Iterator iter = properties.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			JetProperty fp = (JetProperty) fieldProps.get(entry.getKey());
			if (isSkippableProperty(fp))
				continue;
			// When marks is null, no property is copied at all, not even plain values.
			if (marks != null)
			{
				Boolean flag = (Boolean) marks.get(entry.getKey());
				if (flag != null && flag.booleanValue())
					fp.setChangeByObject(entry.getValue());
				else
					fp.setUnitValue((String) entry.getValue());
			}
		}
		// A summary with a non-blank break field turns gotoDetail on, overriding the false set by
		// initFieldDefaults.
		if (info.isSummary()
				&& info.getBreakFieldName() != null
				&& info.getBreakFieldName().trim().length() > 0)
			field.gotoDetail.set(true);
		return field;
	}

	/**
	 * Records an area text as type 320 with no DB column. It captures the area text's own
	 * properties, its based map text field as a DisplayFieldInfo without data-set details, and one
	 * GeometryObjInfo per 2D geometry child in child order. Children of other kinds are not
	 * recorded.
	 */
	public AreaTextInfo createAreaTextInfo(JetRptAreaText areaText)
	{
		AreaTextInfo areaTextInfo = new AreaTextInfo(320, null);
		Hashtable properties = new Hashtable();
		Hashtable marks = new Hashtable();
		collectProperties(areaText, properties, marks);
		areaTextInfo.appendProperties(properties, marks);
		JetRptMapTextField basedTextField = (JetRptMapTextField) areaText.getBasedMapTextField();
		if (basedTextField != null)
		{
			DisplayFieldInfo dfi = createFieldInfo(basedTextField, null);
			areaTextInfo.setBasedDislayFieldInfo(dfi);
		}
		areaTextInfo.setInstName(areaText.getInstNameDirectly());
		List childrenList = areaText.getChildren();
		List geometryInfoList = new Vector();
		for (int i = 0; i < childrenList.size(); i++)
		{
			if (childrenList.get(i) instanceof JetRpt2DGeometryObject)
			{
				GeometryObjInfo info = createGeometryInfo((JetRpt2DGeometryObject) childrenList.get(i));
				geometryInfoList.add(info);
			}
		}
		areaTextInfo.setGeometryInfos(geometryInfoList);
		return areaTextInfo;
	}
	
	/**
	 * Same as the text variant, but it uses type 321 and keeps the based DB column. The based map
	 * DB field is described with bindingDataSet, so its SQL type and summary details are included
	 * when a data set is given.
	 */
	public AreaTextInfo createAreaTextInfo(JetRptAreaDBText areaText, DataSet bindingDataSet)	
	{
		AreaTextInfo areaTextInfo = new AreaTextInfo(321, areaText.getBasedDBColumn());
		Hashtable properties = new Hashtable();
		Hashtable marks = new Hashtable();
		collectProperties(areaText, properties, marks);
		areaTextInfo.appendProperties(properties, marks);
		JetRptMapDBField basedTextField = (JetRptMapDBField) areaText.getBasedMapDBField();
		if (basedTextField != null)
		{
			DisplayFieldInfo dfi = createFieldInfo(basedTextField, bindingDataSet);
			areaTextInfo.setBasedDislayFieldInfo(dfi);
		}
		areaTextInfo.setInstName(areaText.getInstNameDirectly());
		List childrenList = areaText.getChildren();
		List geometryInfoList = new Vector();
		for (int i = 0; i < childrenList.size(); i++)
		{
			if (childrenList.get(i) instanceof JetRpt2DGeometryObject)
			{
				GeometryObjInfo info = createGeometryInfo((JetRpt2DGeometryObject) childrenList.get(i));
				geometryInfoList.add(info);
			}
		}
		areaTextInfo.setGeometryInfos(geometryInfoList);
		return areaTextInfo;
	}
	
	/**
	 * Captures a shape's type, properties, instance name and attach points. A polyline (322)
	 * stores each vertex as a point with no attached object. Every other type stores exactly two
	 * points, top first, each with its attached object and position.
	 */
	public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject geometryObject)
	{
		int geoObjType = getGeometryObjType(geometryObject);
		GeometryObjInfo geometryInfo = new GeometryObjInfo(geoObjType);
		Hashtable properties = new Hashtable();
		Hashtable marks = new Hashtable();
		collectProperties(geometryObject, properties, marks);
		geometryInfo.appendProperties(properties, marks);
		geometryInfo.setInstName(geometryObject.getInstNameDirectly());
		if (geoObjType == 322)
		{
			int[] ps = ((JetRptPolyLine) geometryObject).parsePointsInUnit();
			// The unit coordinates come as a flat x,y array, so [0,0,100,50] yields the points
			// (0,0) and (100,50). Java evaluates arguments left to right, so the first i++ reads x
			// and the second reads y.
			for(int i = 0;i < ps.length;)
			{
				geometryInfo.appendAttachPos(null, ps[i++], ps[i++]);
			}
		}
		else
		{
			// top attach point first, then bottom attach point
			geometryInfo.appendAttachPos(
					((JetRptGeometryObject) geometryObject).oNTopAttach,
					((JetRptGeometryObject) geometryObject).iNTopAttachPosX,
					((JetRptGeometryObject) geometryObject).iNTopAttachPosY);
			geometryInfo.appendAttachPos(
					((JetRptGeometryObject) geometryObject).oNBottomAttach,
					((JetRptGeometryObject) geometryObject).iNBottomAttachPosX,
					((JetRptGeometryObject) geometryObject).iNBottomAttachPosY);
		}
		return geometryInfo;
	}

	/**
	 * Arc, oval and round-box shapes are GTBox subclasses, so they are tested inside the GTBox
	 * branch, and a plain GTBox gets 4. The inner chain ends in its own else, so the following
	 * else belongs to the GTBox test. Adding an inner case without a final else would silently
	 * change which test the polyline check attaches to.
	 */
	public int getGeometryObjType(JetRpt2DGeometryObject geometryObject)
	{
		int geoObjType;
		if (geometryObject instanceof JetRptLine)
			geoObjType = 5;
		else if (geometryObject instanceof JetRptGTBox)
			if (geometryObject instanceof JetRptArcShape)
				geoObjType = 3;
			else if (geometryObject instanceof JetRptOvalShape)
				geoObjType = 6;
			else if (geometryObject instanceof JetRptRoundBoxShape)
				geoObjType = 7;
			else
				geoObjType = 4;
		else if (geometryObject instanceof JetRptPolyLine)
			geoObjType = 322;
		else
			geoObjType = -1;
		return geoObjType;
	}

	/**
	 * initFieldDefaults would give an area text the string alignment name, because it is not a map
	 * field. The integer alignment 2 must therefore be set after that call.
	 */
	public JetRptAreaText createAreaText(String text)
	{
		JetRptAreaText areaText = new JetRptAreaText();
		areaText.setEditable();
		areaText.text.set(text);
		initFieldDefaults(areaText, null, 0);
		areaText.HAlignment.set(new Integer(2));
		return areaText;
	}

	/**
	 * Accepts only info of type 320 and throws IllegalArgumentException otherwise. Defaults are
	 * applied first, so the stored properties, including the text if it was collected, override
	 * them. Each stored shape is then rebuilt and added as a child through the basic component
	 * logic. The based display field info is not read here.
	 */
	public JetRptAreaText createAreaText(AreaTextInfo areaTextInfo)
	{
		if (areaTextInfo.getTextInfoType() != 320)
		{
			throw new IllegalArgumentException();
		}
		JetRptAreaText areaText = new JetRptAreaText();
		areaText.setEditable();
		initFieldDefaults(areaText, null, 0);
		areaText.HAlignment.set(new Integer(2));
		applyProperties(areaText, areaTextInfo.getProperties(), areaTextInfo.getMarks());
		List geometryInfoList = areaTextInfo.getGeometryInfos();
		for (int i = 0; i < geometryInfoList.size(); i++)
		{
			GeometryObjInfo geometryInfo = (GeometryObjInfo) geometryInfoList.get(i);
			JetRpt2DGeometryObject geometry = createGeometryObject(geometryInfo);
			ObjectLogicFactory.getBasicComponentLogic().add(areaText, geometry);
		}
		return areaText;
	}
	
	/**
	 * bldColumn is stored because JetRptAreaDBText is a DB field. The width is reset to 3000 after
	 * the 6000 default, and the alignment is forced to the integer 2.
	 */
	public JetRptAreaDBText createAreaDBText(String dbColumn, String bldColumn)
	{
		JetRptAreaDBText areaText = new JetRptAreaDBText();
		areaText.setEditable();
		areaText.columnName.set(dbColumn);
		initFieldDefaults(areaText, bldColumn, 0);
		areaText.width.setUnitValue(3000);
		areaText.HAlignment.set(new Integer(2));
		return areaText;
	}
	
	/**
	 * Accepts only type 321 and throws otherwise. The based DB column becomes the column name, no
	 * business-logic name is given, and the stored properties then overwrite the defaults before
	 * the shapes are re-added.
	 */
	public JetRptAreaDBText createAreaDBText(AreaTextInfo areaTextInfo)
	{
		if (areaTextInfo.getTextInfoType() != 321)
		{
			throw new IllegalArgumentException();
		}
		JetRptAreaDBText areaText = createAreaDBText(areaTextInfo.getDbColumnText(), null);
		applyProperties(areaText, areaTextInfo.getProperties(), areaTextInfo.getMarks());
		List geometryInfoList = areaTextInfo.getGeometryInfos();
		for (int i = 0; i < geometryInfoList.size(); i++)
		{
			GeometryObjInfo geometryInfo = (GeometryObjInfo) geometryInfoList.get(i);
			JetRpt2DGeometryObject geometry = createGeometryObject(geometryInfo);
			ObjectLogicFactory.getBasicComponentLogic().add(areaText, geometry);
		}
		return areaText;
	}
	
	/**
	 * For an unknown geometry type this returns null, because resetPropertiesToGeometryObj ignores
	 * a null object.
	 */
	public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo geometryInfo)
	{
		JetRpt2DGeometryObject geometry = createGeometryObjectOfType(geometryInfo.getGeometryType());
		resetPropertiesToGeometryObj(geometry, geometryInfo);
		return geometry;
	}
	
	/**
	 * Uses the same codes as getGeometryObjType. A code with no case, including -1, leaves the
	 * result null.
	 */
	private JetRpt2DGeometryObject createGeometryObjectOfType(int geoType)
	{
		JetRpt2DGeometryObject geometry = null;
		switch (geoType)
		{
			case 3:
				geometry = new JetRptArcShape();
				geometry.setEditable();
				break;
			case 5:
				geometry = new JetRptLine();
				geometry.setEditable();
				break;
			case 6:
				geometry = new JetRptOvalShape();
				geometry.setEditable();
				break;
			case 7:
				geometry = new JetRptRoundBoxShape();
				geometry.setEditable();
				break;
			case 322:
				geometry = new JetRptPolyLine();
				geometry.setEditable();
				break;
			case 4:
				geometry = new JetRptGTBox();
				geometry.setEditable();
				break;
		}
		return geometry;
	}
	
	/**
	 * Applies the stored properties and then the points. A polyline writes its points to the
	 * Coordinates property. Other shapes set their top and bottom attach objects and positions, so
	 * the info must hold at least one point.
	 */
	public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject geometry, GeometryObjInfo geometryInfo)
	{
		if (geometry == null)
			return;//Don't set any properties to null object.
		
		applyProperties(geometry, geometryInfo.getProperties(), geometryInfo.getMarks());
		if (geometryInfo.getGeometryType() == 322)
		{
			int pointCount = geometryInfo.getGPointInfoCount();
			// The string joins all points as x,y pairs separated by commas: points (0,0) and
			// (100,50) become "0,0,100,50".
			StringBuffer pointsBuffer = new StringBuffer();
			for (int i = 0; i < pointCount; i++)
			{
				GeometryObjInfo.GPointInfo pointInfo = geometryInfo.getGPointInfoAt(i);
				int[] pointCoord = pointInfo.getCoordinate();
				if (i > 0) pointsBuffer.append(",");
				pointsBuffer.append(pointCoord[0]).append(",");
				pointsBuffer.append(pointCoord[1]);
			}
			geometry.getPropertyByName("Coordinates").set(pointsBuffer.toString());
		}
		else
		{
			GeometryObjInfo.GPointInfo pointInfo = geometryInfo.getGPointInfoAt(0);
			int[] pointCoord = pointInfo.getCoordinate();
			((JetRptGeometryObject) geometry).topAttach.setObject(pointInfo.getAttachedObj());
			((JetRptGeometryObject) geometry).topAttachPosX.set(pointCoord[0]);
			((JetRptGeometryObject) geometry).topAttachPosY.set(pointCoord[1]);
			
			// the bottom point is the second one, if present
			GeometryObjInfo.GPointInfo bottomPointInfo = geometryInfo.getGPointInfoAt(geometryInfo.getGPointInfoCount() > 1 ? 1 : 0);
			int[] bottomPointCoord = bottomPointInfo.getCoordinate();
			((JetRptGeometryObject) geometry).bottomAttach.setObject(bottomPointInfo.getAttachedObj());
			((JetRptGeometryObject) geometry).bottomAttachPosX.set(bottomPointCoord[0]);
			((JetRptGeometryObject) geometry).bottomAttachPosY.set(bottomPointCoord[1]);
		}
	}

	/**
	 * Creates the crosstable field with no business-logic name and render type 0.
	 */
	public JetRptField createCrosstableField(int crossTabFieldType)
	{
		return createCrosstableField(crossTabFieldType, null, 0);
	}

	public JetRptField createCrosstableField(int crossTabFieldType,int renderType)
	{
		return createCrosstableField(crossTabFieldType, null, renderType);
	}
		
	public JetRptSystemField createSystemField(int fieldType)
	{
		return createSystemField(fieldType, 0);
	}

	public JetRptSystemField createSystemField(String fieldName)
	{
		return createSystemField(fieldName, 0);
	}

	/**
	 * All createDBField overloads go through code 10. Any render type of 8 or 9 becomes 0, since a
	 * DB field is not a parameter field.
	 */
	public JetRptDBField createDBField(String dbFieldName)
	{
		return (JetRptDBField) createSimpleField(dbFieldName, 10, 0);
	}

	public JetRptDBField createDBField(String columnName, int renderType)
	{
		return (JetRptDBField) createSimpleField(columnName, 10, renderType);
	}

	public JetRptDBField createDBField(String dbFieldName, String blColumnName)
	{
		return (JetRptDBField) createSimpleField(dbFieldName, blColumnName, 10, 0);
	}

	public JetRptDBField createDBField(String columnName, String blColumnName, int renderType)
	{
		return (JetRptDBField) createSimpleField(columnName, blColumnName, 10, renderType);
	}

	public JetRptMapDBField createMapDBField(String fieldName)
	{
		// Map DB fields default to render type 3, unlike the other single-argument factories,
		// which use 0.
		return (JetRptMapDBField) createSimpleField(fieldName, 60, 3);
	}

	public JetRptField createField(Class clz, int renderType)
	{
		return createField(clz, null, renderType);
	}

	public JetRptMapDBField createMapDBField(String columnName, int renderType)
	{
		return (JetRptMapDBField) createSimpleField(columnName, 60, renderType);
	}

	public JetRptMapDBField createMapDBField(String fieldName, String blColumnName)
	{
		// Also defaults to render type 3, while storing the business-logic column name.
		return (JetRptMapDBField) createSimpleField(fieldName, blColumnName, 60, 3);
	}

	public JetRptMapDBField createMapDBField(String columnName, String blColumnName, int renderType)
	{
		return (JetRptMapDBField) createSimpleField(columnName, blColumnName, 60, renderType);
	}

	public JetRptParameterField createParameterField(String paramName)
	{
		// Parameter fields are the only fields that keep render types 8 and 9 through
		// initFieldDefaults.
		return (JetRptParameterField) createSimpleField(paramName, 45, 0);
	}

	public JetRptParameterField createParameterField(String paramName, int renderType)
	{
		return (JetRptParameterField) createSimpleField(paramName, 45, renderType);
	}

	public JetRptTextField createTextField(String text)
	{
		return (JetRptTextField) createSimpleField(text, 9, 0);
	}

	public JetRptTextField createTextField(String text, int renderType)
	{
		return (JetRptTextField) createSimpleField(text, 9, renderType);
	}

	public JetRptMapTextField createMapTextField(String text, int renderType)
	{
		return (JetRptMapTextField) createSimpleField(text, 59, renderType);
	}

	/**
	 * Delegates placement at pos to the basic component logic and casts whatever it returns back
	 * to a field.
	 */
	public JetRptField insertField(JetContainable container, JetRptField field, int pos)
	{
		return (JetRptField) ObjectLogicFactory.getBasicComponentLogic().add(container, field, pos);
	}

	/**
	 * Returns the same field after removing it from its container, so the caller can reinsert it
	 * elsewhere.
	 */
	public JetRptField removeField(JetRptField field)
	{
		ObjectLogicFactory.getBasicComponentLogic().remove(field);
		return field;
	}

	/**
	 * Takes the reflective path, so a failed instantiation returns null instead of throwing.
	 */
	public JetRptCTHdDBField createCTHdDBField()
	{
		return (JetRptCTHdDBField) createField(JetRptCTHdDBField.class, 0);
	}

	public JetRptCTHdDBField createCTHdDBField(int renderType)
	{
		return (JetRptCTHdDBField) createField(JetRptCTHdDBField.class, renderType);
	}

	/**
	 * Pictures skip initFieldDefaults, so only the name and the given width and height, in units,
	 * are set.
	 */
	public JetRptPicture createSimplePicture(String pictureName, int width, int height)
	{
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.pictureName.set(pictureName);
		picture.width.setUnitValue(width);
		picture.height.setUnitValue(height);
		return picture;
	}

	/**
	 * No size is set; width and height keep the values a new JetRptPicture starts with.
	 */
	public JetRptPicture createSimplePicture(String pictureName)
	{
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.pictureName.set(pictureName);
		return picture;
	}
}
