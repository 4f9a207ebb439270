/*
 * Describes one field for a table template. The four names are set only by the constructor; width
 * and fieldType can be changed later through their setters, and the getters hand back the stored
 * values and tables themselves, not copies.
 */
package jet.api;

import java.util.Hashtable;

/**
 * A field shown in a table template header, footer or detail: the business view name or the
 * field name it shows, its title, where the title is attached (a handle), its place and size
 * in inches, and its properties.
 */
public class DisplayFieldInfo
{
	private String blName;

	private String fieldName;

	private String displayName;

	/**
	 * Kept as the caller's string and only returned; nothing here resolves or checks the handle.
	 */
	private String titleAttachingPlace;

	private double width;

	private double height;

	private double x;

	private double y;

	/** a data base field unless set otherwise, as the engine's own field info starts */
	private int fieldType = jet.reportLogic.objectInfo.DisplayFieldInfo.FIELD_SIMPLE_DBFIELD;

	/** property name -> value, applied over the data set's style of the field */
	private Hashtable properties;

	/** the properties another setting controls */
	private Hashtable controlByOtherSet;

	public DisplayFieldInfo(String blName, String fieldName, String displayName, String titleAttachingPlace)
	{
		this.blName = blName;
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.titleAttachingPlace = titleAttachingPlace;
	}

	public String getBLName()
	{
		return blName;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getTitleAttachingPlace()
	{
		return titleAttachingPlace;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double width)
	{
		this.width = width;
	}

	public double getHeight()
	{
		return height;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public int getFieldType()
	{
		return fieldType;
	}

	/**
	 * Replaces the starting FIELD_SIMPLE_DBFIELD value; any int is accepted without a check.
	 */
	public void setFieldType(int fieldType)
	{
		this.fieldType = fieldType;
	}

	/**
	 * Returns the stored Hashtable itself, so entries a caller puts in become part of this field's
	 * properties.
	 */
	public Hashtable getProperties()
	{
		return properties;
	}

	public Hashtable getControlByOtherSet()
	{
		return controlByOtherSet;
	}
}
