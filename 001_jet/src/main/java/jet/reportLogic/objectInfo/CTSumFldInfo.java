package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Describe the JetRptCTAggInfo
 */
public class CTSumFldInfo extends CTInfo
{
	private static int BL_COLUMN_MODE = 1;// 表达式标识
	private static int FLD_NAME_MODE = 1 << 1;// 字段标识
	private static int currentMode = BL_COLUMN_MODE;

	/**
	 * Unit string of the aggregated field
	 */
	protected String relativeField;
	/**
	 * Aggregate function applied to the field
	 */
	protected String aggFunc;
	/**
	 * The menu displays alias
	 */
	protected String label;
	/**
	 * Business view column name of the aggregate info
	 */
	protected String blColumnName;
	/**
	 * BO to filter other classes or objects outside the range of columns,
	 * including cubes are used for matching expressions, etc.
	 */
	protected String MDMName;

	/**
	 * Instance name
	 */
	protected String indexInstName = "";

	/**
	 * Properties of the JetRptCTAggInfo, key->property value
	 */
	protected Hashtable properties = new Hashtable();

	/**
	 * Changing a value that was already set on an info that is not new marks it replaced; the
	 * first assignment, or the same value again, leaves the flag unchanged.
	 */
	public void set_relativeField(String relativeField)
	{
		if (this.relativeField == null)
		{
			this.relativeField = relativeField;
		}
		else
		{
			// A null argument after a value was set counts as a change and stores null, so the
			// next call will take the first branch.
			if (!this.relativeField.equals(relativeField))
			{
				this.relativeField = relativeField;
				if (!this.isNew)
				{
					this.isReplaced = true;
				}
			}
		}
	}

	public String get_relativeField()
	{
		return relativeField;
	}

	public void set_aggFunc(String aggFunc)
	{
		if (this.aggFunc == null)
		{
			this.aggFunc = aggFunc;
		}
		else
		{
			if (!this.aggFunc.equals(aggFunc))
			{
				this.aggFunc = aggFunc;
				if (!this.isNew)
				{
					this.isReplaced = true;
				}
			}
		}
	}

	public String get_aggFunc()
	{
		return aggFunc;
	}

	public void set_label(String label)
	{
		this.label = label;
	}

	public String get_label()
	{
		return label;
	}

	public void set_blColumnName(String blColumnName)
	{
		if (this.blColumnName == null)
		{
			this.blColumnName = blColumnName;
		}
		else
		{
			if (!this.blColumnName.equals(blColumnName))
			{
				this.blColumnName = blColumnName;
				if (!this.isNew)
				{
					this.isReplaced = true;
				}
			}
		}
	}

	public String get_blColumnName()
	{
		return blColumnName;
	}

	public void set_MDMName(String mdmName)
	{
		MDMName = mdmName;
	}

	public String get_MDMName()
	{
		return MDMName;
	}

	public void set_indexInstName(String indexInstName)
	{
		this.indexInstName = indexInstName;
	}

	public String get_indexInstName()
	{
		return indexInstName;
	}

	/** 标题字段属性 key: CTHdFldInfo or "GRAND_TOTAL", value: property Hashtable */
	protected Hashtable titleFieldProperties = new Hashtable();

	public Hashtable getTitleFieldProperties(Object key)
	{
		// Returns a fresh copy, so changing the result never changes the stored properties; an
		// unknown key gives an empty table.
		Hashtable currentPropertyList = new Hashtable();
		if (titleFieldProperties.containsKey(key))
		{
			currentPropertyList.putAll((Hashtable) titleFieldProperties.get(key));
		}
		return currentPropertyList;
	}

	/** 聚合字段属性 key: AggFieldKey, value: property Hashtable */
	protected Hashtable aggFieldProperties = new Hashtable();

	public Hashtable getAggFieldProperties(AggFieldKey key)
	{
		Hashtable currentPropertyList = new Hashtable();
		if (aggFieldProperties.containsKey(key))
		{
			currentPropertyList.putAll((Hashtable) aggFieldProperties.get(key));
		}
		else
		{
			Enumeration enu = aggFieldProperties.keys();
			while (enu.hasMoreElements())
			{
				AggFieldKey aggFieldKey = (AggFieldKey) enu.nextElement();
				// With no exact match, a key whose row and column lists are swapped is accepted;
				// if several match, each is merged in turn and later ones overwrite equal property
				// names.
				if (aggFieldKey.exchangeRowColumnEquals(key))
				{
					currentPropertyList.putAll((Hashtable) aggFieldProperties.get(aggFieldKey));
				}
			}
		}
		return currentPropertyList;
	}

	/**
	 * 聚合字段定义条件格式 key-AggFieldKey value:Vector[ConditionalFormatInfo]
	 */
	protected Hashtable conditionalFormatInfos = new Hashtable();

	/**
	 * Unlike the property getters this returns the stored Vector itself, so changes to it show in
	 * this info; the first swapped-key match wins and no match gives an empty Vector.
	 */
	public Vector getConditionalFormatInfoVector(AggFieldKey key)
	{
		if (conditionalFormatInfos.containsKey(key))
		{
			return (Vector) conditionalFormatInfos.get(key);
		}
		else
		{
			// 如果找不到，看是否有AggFieldKey反向的key
			Enumeration enu = conditionalFormatInfos.keys();
			while (enu.hasMoreElements())
			{
				AggFieldKey aggFieldKey = (AggFieldKey) enu.nextElement();
				if (aggFieldKey.exchangeRowColumnEquals(key))
				{
					return (Vector) conditionalFormatInfos.get(aggFieldKey);
				}
			}
		}
		return new Vector(0);
	}

	/**
	 * Constructor for the CTSumFldInfo object
	 *
	 * @param ct
	 *            the crosstab
	 * @param jetRptCTAggInfo
	 *            交叉表聚合节点 .
	 * @param ydepthColumnHeadVec
	 *            译码后的父行字段表 .
	 * @param xdepthRowsHeadVec
	 *            译码后的父列字段表 .
	 */
	public CTSumFldInfo(JetRptCTCrossTab ct, JetRptCTAggInfo jetRptCTAggInfo, Vector ydepthColumnHeadVec, Vector xdepthRowsHeadVec)
	{
		// Built from an existing crosstab node, so later value changes through the setters mark
		// this info replaced.
		this.isNew = false;
		relativeField = jetRptCTAggInfo.field.toUnitString();
		aggFunc = jetRptCTAggInfo.aggFunc.get();
		label = jetRptCTAggInfo.label.get();
		blColumnName = jetRptCTAggInfo.blColumnName.get();
		MDMName = jetRptCTAggInfo.mDMName.get();
		indexInstName = jetRptCTAggInfo.getInstName();
		copyAllJetProperties(jetRptCTAggInfo.getProperties(), properties);
		getAllAggFieldProperties(ct, jetRptCTAggInfo, ydepthColumnHeadVec, xdepthRowsHeadVec);
	}

	/**
	 * Scans every crosstab child once; only header labels and aggregate fields whose index equals
	 * this aggregate's index are recorded, and special aggregate fields are skipped.
	 */
	protected void getAllAggFieldProperties(JetRptCTCrossTab ct, JetRptCTAggInfo ctAggInfo, Vector ydepthColumnHeadVec,
			Vector xdepthRowsHeadVec)
	{
		Vector children = ct.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object object = children.get(i);
			if (object instanceof JetRptCTHdLabelField)
			{
				JetRptCTHdLabelField fieldLabel = (JetRptCTHdLabelField) object;
				int labelIndex = fieldLabel.index.get();
				int labelDepth = fieldLabel.depth.get();
				if (labelIndex == ctAggInfo.index.get())
				{
					Hashtable currentPropertyList = new Hashtable();
					copyAllJetProperties(fieldLabel.getProperties(), currentPropertyList);
					// A depth above zero names a header level, stored under that level's
					// CTHdFldInfo; depth zero is the grand total and is stored under the literal
					// key "GRAND_TOTAL".
					if (labelDepth > 0)
					{
						CTHdFldInfo fldInfo = null;
						// Vertical layout reads the label's level from the column header vector,
						// otherwise from the row header vector.
						if (ct.verticalLayout.get())
						{
							// Depth is 1-based and the vector 0-based, so depth 2 reads element 1;
							// a label deeper than the vector is dropped and no entry is made for
							// it.
							if (ydepthColumnHeadVec.size() - 1 >= labelDepth - 1)
							{
								fldInfo = (CTHdFldInfo) ydepthColumnHeadVec.get(labelDepth - 1);
							}
						}
						else
						{
							if (xdepthRowsHeadVec.size() - 1 >= labelDepth - 1)
							{
								fldInfo = (CTHdFldInfo) xdepthRowsHeadVec.get(labelDepth - 1);
							}
						}
						if (fldInfo != null)
						{
							titleFieldProperties.put(fldInfo, currentPropertyList);
						}
					}
					else
					{
						titleFieldProperties.put("GRAND_TOTAL", currentPropertyList);
					}
				}
			}
			else if (object instanceof JetRptCTAggField && !(object instanceof JetRptCTAggSpecialField))
			{
				JetRptCTAggField ctAggField = (JetRptCTAggField) object;

				int aggFieldIndex = ctAggField.index.get();
				int xdepth = ctAggField.xdepth.get();
				int ydepth = ctAggField.ydepth.get();
				if (aggFieldIndex == ctAggInfo.index.get())
				{
					Vector xDepthList = new Vector();
					Vector yDepthList = new Vector();
					if (xdepth != 0 && xdepthRowsHeadVec.size() > 0)
					{
						// Takes the first xdepth row headers as the key path, so xdepth 2 gives
						// the names of headers 0 and 1; an xdepth beyond the vector's size throws
						// from get.
						for (int index = 0; index <= xdepth - 1; index++)
						{
							String depthStr = null;
							// currentMode starts as BL_COLUMN_MODE, so the business view column
							// name is used first and the field name only fills in when that name
							// is null.
							if ((currentMode & BL_COLUMN_MODE) != 0)
							{
								depthStr = ((CTHdFldInfo) xdepthRowsHeadVec.get(index)).get_blColumnName();
								if (null == depthStr)
								{
									depthStr = ((CTHdFldInfo) xdepthRowsHeadVec.get(index)).get_fldname();
								}
							}
							else if ((currentMode & FLD_NAME_MODE) != 0)
							{
								depthStr = ((CTHdFldInfo) xdepthRowsHeadVec.get(index)).get_fldname();
							}
							xDepthList.add(depthStr);
						}
					}
					if (ydepth != 0 && ydepthColumnHeadVec.size() > 0)
					{
						for (int index = 0; index <= ydepth - 1; index++)
						{
							String depthStr = null;
							if ((currentMode & BL_COLUMN_MODE) != 0)
							{
								depthStr = ((CTHdFldInfo) ydepthColumnHeadVec.get(index)).get_blColumnName();
								if (null == depthStr)
								{
									depthStr = ((CTHdFldInfo) ydepthColumnHeadVec.get(index)).get_fldname();
								}
							}
							else if ((currentMode & FLD_NAME_MODE) != 0)
							{
								depthStr = ((CTHdFldInfo) ydepthColumnHeadVec.get(index)).get_fldname();
							}
							yDepthList.add(depthStr);
						}
					}
					// 排列组合key
					AggFieldKey key = new AggFieldKey(xDepthList, yDepthList);
					Hashtable currentPropertyList = new Hashtable();
					copyAllJetProperties(ctAggField.getProperties(), currentPropertyList);
					// The current renderer is kept with the copied properties so it can be read
					// back with them under the same key.
					currentPropertyList.put("RENDERER_PROPERTY_NAME",
							ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(ctAggField));
					aggFieldProperties.put(key, currentPropertyList);

					// 获取CT设计器聚合字段定义的条件格式
					ConditionalFormattingLogic realfmtObjLogic = ObjectLogicFactory.getConditionalFormattingLogic();
					try
					{
						Vector conditionFormatVector = realfmtObjLogic.getConditionalFormatting(ctAggField);
						conditionalFormatInfos.put(key, conditionFormatVector);
					}
					catch (ConditionException e)
					{
						e.printStackTrace();
						JRLog.error(2, e);
					}

				}
			}
		}
	}

	public CTSumFldInfo()
	{
	}

	/**
	 * Constructor for the CTSumFldInfo object
	 *
	 * @param relativeField
	 *            the aggregated field
	 * @param aggFunc
	 *            the aggregate function
	 */
	public CTSumFldInfo(String relativeField, String aggFunc)
	{
		this.relativeField = relativeField;
		this.aggFunc = aggFunc;
	}

	/**
	 * Constructor for the CTSumFldInfo object
	 *
	 * @param relativeField
	 *            the aggregated field
	 * @param aggFunc
	 *            the aggregate function
	 * @param label
	 *            the display alias
	 */
	public CTSumFldInfo(String relativeField, String aggFunc, String label)
	{
		this.relativeField = relativeField;
		this.aggFunc = aggFunc;
		this.label = label;
	}

	/**
	 * Compare this header name and value and field aggregation
	 *
	 * runStatus, -99: the aggregated fields differ
	 *
	 * 0: not modified, that all attributes are the same 1: modified: same
	 * field, but the aggregate function or the label differs
	 *
	 * @param unit
	 *            the info to compare with
	 * @return runStatus
	 */
	public int compare(CTSumFldInfo unit)
	{
		// Returns -99 when the fields differ, 0 when function and label both match, 1 when the
		// field matches but something else differs; a null label on the other info always gives 1.
		int runStatus = -1;
		// runStatus -99, two are different
		if (unit.relativeField.equalsIgnoreCase(relativeField))
		{
			// run status is set to 1 when the function or label differs
			runStatus = 0;
			if (!unit.aggFunc.equalsIgnoreCase(aggFunc)
					|| null == unit.label
					|| !unit.label.equals(label))
			{
				runStatus = 1;
			}
			return runStatus;
		}
		return -99;
	}

	/**
	 * The tables are new but share their values, so the per-key property tables and format Vectors
	 * are the same objects in both infos.
	 */
	public CTSumFldInfo duplicate()
	{
		CTSumFldInfo info = new CTSumFldInfo();
		info.aggFieldProperties = new Hashtable();
		info.aggFieldProperties.putAll(aggFieldProperties);
		info.aggFunc = aggFunc;
		info.blColumnName = blColumnName;
		info.uuid = uuid;
		info.indexInstName = indexInstName;
		info.isNew = isNew;
		info.label = label;
		info.MDMName = MDMName;
		info.properties = new Hashtable();
		info.properties.putAll(properties);
		info.relativeField = relativeField;
		info.titleFieldProperties = new Hashtable();
		info.titleFieldProperties.putAll(titleFieldProperties);
		info.conditionalFormatInfos = new Hashtable();
		info.conditionalFormatInfos.putAll(conditionalFormatInfos);
		return info;
	}

	/**
	 * Returns the aggregate function, field and label of this info.
	 *
	 * @return a string representation of the object.
	 */
	public String toString()
	{

		return "CTSumFldInfo[" + aggFunc + ", " + relativeField + "," + label
				+ "]";
	}

	/**
	 * Gets the properties attribute of the CTSumFldInfo object
	 *
	 * @return The properties value
	 */
	public Hashtable getProperties()
	{
		// Always hands back a copy; a null table is replaced by an empty one that the caller also
		// holds, so writes to that first result do reach this info.
		Hashtable retProperties = new Hashtable();
		if (properties == null)
		{
			properties = retProperties;
		}
		else
		{
			retProperties.putAll(properties);
		}
		return retProperties;
	}

	/**
	 * Sets the property attribute of the CTSumFldInfo object
	 *
	 * @param name
	 *            The new property name
	 * @param value
	 *            The new property value
	 */
	public Object setProperty(String name, String value)
	{
		if (properties == null)
		{
			properties = new Hashtable();
		}
		return properties.put(name, value);
	}

	/**
	 * Gets the property attribute of the CTSumFldInfo object
	 *
	 * @param name
	 *            the property name
	 * @return The property value
	 */
	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	/**
	 * Sets the properties attribute of the CTSumFldInfo object
	 *
	 * @param retProperties
	 *            The new properties value
	 */
	public void setProperties(Hashtable retProperties)
	{
		// Only a new info accepts a whole property table; for others the call is ignored.
		if (!isNew)
		{
			return;
		}
		properties = new Hashtable();
		properties.putAll(retProperties);
		String nameByID = PropertyNameConstant.getNameByID(1823);
		if (retProperties.get(nameByID) != null)
		{
			setProperty(nameByID, (String) retProperties.get(nameByID));
		}
		nameByID = PropertyNameConstant.getNameByID(912);

		if (retProperties.get(nameByID) != null)
		{
			setProperty(nameByID, (String) retProperties.get(nameByID));
		}
		// add new, [CTInfo]width --> DisplayWidth --> JetProperty
		// only use to check if number or is string
		String displayWidth = "DisplayWidth";
		// DisplayWidth must parse as an integer or parseInt throws; a width of zero or less leaves
		// it in the table under its own name.
		int width = 0;
		if (retProperties.get(displayWidth) != null)
		{
			width = Integer
					.parseInt((String) retProperties.get(displayWidth));
		}
		// A positive DisplayWidth overrides the property set from the same ID just above, and is
		// then taken out of the table.
		if (retProperties.get(displayWidth) != null && width > 0)
		{
			setProperty(PropertyNameConstant.getNameByID(1823),
					(String) retProperties.get(displayWidth));
			// then remove
			properties.remove(displayWidth);
		}
	}
}// end of class CTSumFldInfo
