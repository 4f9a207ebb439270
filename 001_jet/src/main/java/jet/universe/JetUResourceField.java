/*
 * Holds the display styling of a resource field (colours, font, borders, alignment, padding,
 * format) as typed property objects, each bound to this entity under a property name. Both
 * constructors call init, which replaces several of the declared defaults. The setXDefault methods
 * derive alignment and format from a data type code through DataTypeUtils. The copy methods walk
 * the editable property groups, skipping "General" (and also "Geometry" in the NoGeomtry
 * variants), and either push unit-string values onto a destination object's properties of the same
 * name or collect them into a name-to-value table. afterInit rebuilds the format choice list from
 * the SQLType and Precision properties.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;
import jet.util.ReportFormat;
import jet.util.ValueToUnit;

public abstract class JetUResourceField extends
		JetUResourceEntity implements PainterConstants
{
	/**
	 * Used only to record, at debug level, property values that fail to copy.
	 */
	private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());

	// styled properties
	/** back color */
	public JetColor backColor = new JetColor(this, "Background", null, true);

	/** font color */
	public JetColor fontColor = new JetColor(this, "Foreground",
			Color.black);

	/** field width */
	public JetUnitNumber width = new JetUnitNumber(this, "Width");

	/** field height */
	public JetUnitNumber height = new JetUnitNumber(this, "Height");

	/** font name */
	public JetFont fontName = new JetFont(this, "FontFace");

	/** field font size */
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");

	/** bold type */
	public JetBoolean bold = new JetBoolean(this, "Bold", false);

	/** italic type */
	public JetBoolean italic = new JetBoolean(this, "Italic", false);

	/** strikeout type */
	public JetBoolean strikeout = new JetBoolean(this, "StrikeOut",
			false);

	/** underline */
	public JetBoolean underline = new JetBoolean(this, "Underline", false);

	/** text align */
	public JetEnumeration align = new JetEnumeration(this, "Alignment",
			0);

	/** pattern style */
	public JetEnumeration patternStyle = 
			new JetEnumeration(this, "PatternStyle", 78);

	/** pattern color */
	public JetColor patternColor = 
			new JetColor(this, "PatternColor", Color.black, false);

	/** format */
	public JetStringList format = new JetStringList(this, "Format");

	/** AutoFit */
	public JetBoolean autoFit = new JetBoolean(this, "AutoFit", false);

	/** WordWrap */
	public JetBoolean wordWrap = 
			new JetBoolean(this, "WordWrap", false);

	/** border width */
	public JetRptLineWidth borderWidth = 
			new JetRptLineWidth(this, "BorderWidth");

	/** top border type */
	public JetRptBorderStyle top = 
			new JetRptBorderStyle(this, "TopLine");

	/** bottom border style */
	public JetRptBorderStyle bottom = 
			new JetRptBorderStyle(this, "BottomLine");

	/** left border style */
	public JetRptBorderStyle left = 
			new JetRptBorderStyle(this, "LeftLine");

	/** right border style */
	public JetRptBorderStyle right = 
			new JetRptBorderStyle(this, "RightLine");

	/** Border Color */
	public JetColor borderColor = 
			new JetColor(this, "BorderColor", Color.black);

	/** border Shadow */
	public JetBoolean drawShadow = 
			new JetBoolean(this, "Shadow");

	/** border Shadow color */
	public JetColor shadowColor = 
			new JetColor(this, "ShadowColor", Color.black);

	/** Horizontal aligment */
	public JetEnumeration HAlignment = new JetEnumeration(this,
			PropertyNameConstant.getNameByID(979),
			2);

	/** Vertical alignment */
	public JetEnumeration VAlignment = new JetEnumeration(this,
			PropertyNameConstant.getNameByID(1760),
			6);

	/**
	 * The padding properties get no value in their declarations; init sets top and bottom to 0.01
	 * inch and left and right to 0.03 inch, converted to internal units.
	 */
	public JetUnitNumber topPadding = 
			new JetUnitNumber(this, "padding-top");

	public JetUnitNumber bottomPadding = 
			new JetUnitNumber(this, "padding-bottom");

	public JetUnitNumber leftPadding = 
			new JetUnitNumber(this, "padding-left");

	public JetUnitNumber rightPadding = 
			new JetUnitNumber(this, "padding-right");

	/**
	 * Field initializers run before the constructor body, so the values init assigns win over
	 * those passed to the property constructors above.
	 */
	public JetUResourceField()
	{
		init();
	}

	/**
	 * The superclass is initialised with the name and description first, then init applies the
	 * same defaults as the no-argument constructor.
	 */
	public JetUResourceField(String Name, String Desc)
	{
		super(Name, Desc);
		init();
	}

	/**
	 * Overrides declared defaults: for example, patternStyle is declared with 78 but ends at 0,
	 * align is declared with 0 but ends at 5, and HAlignment and VAlignment, declared with 2 and
	 * 6, both end at 0.
	 */
	void init()
	{
		topPadding.setUnitValue(ValueToUnit
				.convertInchToUnit(0.01));
		bottomPadding.setUnitValue(ValueToUnit
				.convertInchToUnit(0.01));
		leftPadding.setUnitValue(ValueToUnit
				.convertInchToUnit(0.03));
		rightPadding.setUnitValue(ValueToUnit
				.convertInchToUnit(0.03));

		patternStyle.set(new Integer(0));

		// All four border styles are cleared to index 0, whatever JetRptBorderStyle itself starts
		// with.
		top.set(new Integer(0));
		bottom.set(new Integer(0));
		left.set(new Integer(0));
		right.set(new Integer(0));

		fontSize.setUnitValue(DEFAULT_FONTSIZE);
		align.set(new Integer(5));
		HAlignment.set(new Integer(0));
		VAlignment.set(new Integer(0));
	}

	/**
	 * DataTypeUtils gives an index into the horizontal alignment name table, and the property is
	 * set by that name; an index outside the table throws ArrayIndexOutOfBoundsException.
	 */
	public void setHAlignmentDefault(int dataType)
	{
		HAlignment
				.set(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils
						.getDefaultHAlignment(dataType)]);
	}

	public void setVAlignmentDefault(int dataType)
	{
		VAlignment
				.set(EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils
						.getDefaultVAlignment(dataType)]);
	}

	/**
	 * Changes only the format property's default, not its current value.
	 */
	public void setFormatDefault(int dataType)
	{
		format.setDefault(DataTypeUtils.getDefaultFormat(dataType));
	}

	/**
	 * Reads the editable properties of sField, not of this object, and copies each one onto the
	 * property of the same name in destObject; names destObject lacks are skipped.
	 */
	public void copyInitProperties(JetUResourceField sField,
								   JetObject destObject)
	{
		// The HashVector gives category names by position and their property groups by key.
		HashVector hv = (HashVector) sField.getEditableProperties();

		for (int i = 0; i < hv.size(); i++)
		{
			String category = (String) hv.elementAt(i);
			if (category.equals("General"))
			   continue; // do not copy general property;
			Vector vp = ((JetPropertyGroup) hv.get(category)).getProperties();

			for (int j = 0; j < vp.size(); j++)
			{
				JetProperty property = (JetProperty) vp.elementAt(j);

				// find the actual instance
				property = destObject.nameToProperty(property
						.getName());

				if (property != null)
				{
					try
					{
						// Values travel as unit strings, so each destination property parses the
						// text in its own unit handling; a failure is only logged, and copying
						// goes on with the next property.
						property.setUnitValue(((JetProperty) vp
								.elementAt(j)).toUnitString());
					}
					catch (Exception e)
					{
						logger.debug(e);
					}
				}
			}
		}
	}
	
	/**
	 * Collects this field's non-General properties as name to unit string; if two categories share
	 * a property name, the later one overwrites the earlier, and a null unit string makes
	 * Hashtable.put throw NullPointerException.
	 */
	public Hashtable<String, String> copyInitProperties(){
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		HashVector hv = (HashVector) getEditableProperties();
		for(int i = 0; i < hv.size(); i++){
			String category = (String) hv.elementAt(i);
			if (category.equals("General"))
			   continue; // do not copy general property;
			Vector vp = ((JetPropertyGroup) hv.get(category)).getProperties();
			for(int j = 0; j < vp.size(); j++){
				JetProperty property = (JetProperty) vp.elementAt(j);
				hashtable.put(property.getName(), property.toUnitString()) ;
			}
		}
		return hashtable;
	}
	
	/**
	 * Same as copyInitProperties() but also leaves out the "Geometry" category, so the result
	 * carries no size or position values.
	 */
	public Hashtable<String, String> copyInitNoGeomtryProperties(){
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		HashVector hv = (HashVector) getEditableProperties();
		for(int i = 0; i < hv.size(); i++){
			String category = (String) hv.elementAt(i);
			if (category.equals("General")||category.equals("Geometry"))
			   continue; // do not copy general or geometry properties;
			Vector vp = ((JetPropertyGroup) hv.get(category)).getProperties();
			for(int j = 0; j < vp.size(); j++){
				JetProperty property = (JetProperty) vp.elementAt(j);
				hashtable.put(property.getName(), property.toUnitString()) ;
			}
		}
		return hashtable;
	}
	
	/**
	 * Same transfer as copyInitProperties(sField, destObject), with "Geometry" excluded as well.
	 */
	public void copyInitNoGeomtryProperties(JetUResourceField sField,
			JetObject destObject)
	{
		HashVector hv = (HashVector) sField.getEditableProperties();

		for (int i = 0; i < hv.size(); i++)
		{
			String category = (String) hv.elementAt(i);
			if (category.equals("General")||category.equals("Geometry"))
			   continue; // do not copy general or geometry properties;
			Vector vp = ((JetPropertyGroup) hv.get(category)).getProperties();

			for (int j = 0; j < vp.size(); j++)
			{
				JetProperty property = (JetProperty) vp.elementAt(j);

				// find the actual instance
				property = destObject.nameToProperty(property
						.getName());

				if (property != null)
				{
					try
					{
						property.setUnitValue(((JetProperty) vp
								.elementAt(j)).toUnitString());
					}
					catch (Exception e)
					{
						logger.debug(e);
					}
				}
			}
		}
	}

	/**
	 * The superclass runs first. If either SQLType or Precision is missing, the format list is
	 * left as it was; otherwise both are read as JetNumber to build the list.
	 */
	@Override
	public void afterInit()
	{
		super.afterInit();
		JetProperty sql = nameToProperty("SQLType");
		JetProperty pre = nameToProperty("Precision");

		if ((sql == null) || (pre == null))
		{
			return;
		}

		Vector f = ReportFormat.getMoreFormat(((JetNumber) sql).get(),
				((JetNumber) pre).get());
		format.setList(f);
	}

	/**
	 * One eighth of an inch in internal units, used by init as the starting font size.
	 */
	protected static final int DEFAULT_FONTSIZE = Unit.convertInchToUnit(0.125);
}
