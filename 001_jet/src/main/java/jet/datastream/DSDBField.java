/*
 * Supplies the display value and text of a data-bound report field, and saves its extra state in
 * the report stream. getValue returns a preset or stream-read value first, then a page-level value
 * for certain section types, then the record cell for the column. The text methods format that
 * value with formatValueToString, then apply data mapping and charset conversion, unless an
 * explicit string or paragraph-managed text overrides it. beforeWrite packs three flags into
 * flagDsDb, and writeProperties, propLength and readProperties all depend on those bits agreeing.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

public class DSDBField
	extends DSField implements ActionWithValueInfo
{
	/**
	 * Text that overrides the formatted value in both getText overloads; it is written to the
	 * stream only when non-null.
	 */
	private String stringValue = null;
	/**
	 * Preset value. When non-null, both getValue overloads return it without consulting any
	 * record. It is filled by setValue or by readProperties when the save flag is set.
	 */
	protected DbValue value = null;
	// data version read from the input stream, 0 if not read
	private int dataVersion = 0;
	/**
	 * When true, the value is written and read with the field (bit 0x2 of flagDsDb) and is cloned
	 * by dup.
	 */
	private boolean canBeSaveDbValue = false;
	// whether this field is a split part of a field in a paragraph
	private boolean paragraphSplitField = false;
	/**
	 * Value of the preceding record, used by getPreviousText; when it is null that method falls
	 * back to getText.
	 */
	protected DbValue previousValue = null;
	// the section holding this field, looked up once by getSection
	private transient DSSection ownerSection = null;

	/**
	 * One stream byte: 0x1 means a string value follows, 0x2 means a DbValue follows, 0x4 marks a
	 * paragraph split field.
	 */
	protected byte flagDsDb = 0;

	public DSDBField()
	{
	}

	/**
	 * The column name comes from the RuntimeColumnName property when the data version is at least
	 * 262145 or was never read (0), otherwise from the template. If the given record has no such
	 * cell, the field's own getRecord is tried, so null means neither record holds the column.
	 */
	public jet.connect.DbValue getValue(JRecord record)
	{
		String colName;
		Object pl = null;
		int pLevel = 0;
		DbValue obj = null; // 临时存放从pl中取出的值
		if (value != null)
		{ // 如果此次的值已经存下, 直接返回
			return value;
		}
		if (dataVersion >= 262145 || dataVersion == 0)
		{
			colName = (String) getPropertyByName(
				"RuntimeColumnName",
				record).getObject();
		} else
		{
			colName = getTemplate().getColumnName(this);
		}

		// The section is looked up once and cached; if getSection finds none, the lookup is
		// retried on the next call.
		if (ownerSection == null)
		{
			ownerSection =
				getSection();
		}
		// 将要用到COL，ROW信息的段
		if (ownerSection != null)
		{
			pLevel = ownerSection.getObjectType();
		} else
		{
			pLevel = 0;
		}

		// Only sections of these four object types may supply a page-level value; any other type,
		// or no section, goes straight to the record lookup.
		if (pLevel == 517
			|| pLevel == 514
			|| pLevel == 2564
			|| pLevel == 2563)
		{
			obj = getPagelevel(colName, pLevel);
		} else
		{
			obj = null;
		}

		if (obj != null)
		{
			return obj;
		}

		obj = record.getCell(colName);
		if (obj == null)
		{
			return getRecord().getCell(colName);
		}
		return obj;
	}

	/**
	 * Same resolution as getValue(JRecord), but the property is read without a record and the cell
	 * comes only from getRecord().
	 */
	public jet.connect.DbValue getValue()
	{
		String colName;
		Object pl = null;
		int pLevel = 0;
		DbValue obj = null; // 临时存放从pl中取出的值
		if (value != null)
		{ // 如果此次的值已经存下
			return value;
		}
		if (dataVersion >= 262145 || dataVersion == 0)
		{
			colName =
				(String) getPropertyByName("RuntimeColumnName").getObject();
		} else
		{
			colName = getTemplate().getColumnName(this);
		}

		if (ownerSection == null)
		{
			ownerSection =
				getSection();
		}
		// 将要用到COL，ROW信息的段
		if (ownerSection != null)
		{
			pLevel = ownerSection.getObjectType();
		} else
		{
			pLevel = 0;
		}

		if (pLevel == 517
			|| pLevel == 514
			|| pLevel == 2564
			|| pLevel == 2563)
		{
			obj = getPagelevel(colName, pLevel);
		}
		if (obj != null)
		{
			return obj;
		} else
		{
			return getRecord().getCell(colName);
		}
	}

	/**
	 * setStringValue: sets the text shown instead of the formatted value.
	 *
	 * @param out	String 有可能为null，表示使用原始的值
	 */
	@Override
	public void setStringValue(String out)
	{
		stringValue = out;
	}

	/**
	 * Order of precedence: the explicit string, then the paragraph manager's text when the parent
	 * is a DSParagraph and this field is marked dirty, then the formatted value. The manager is
	 * created and registered on the communicator on first use, and any exception in that check
	 * falls back to the formatted value.
	 */
	@Override
	public String getText()
	{
		if (stringValue != null)
		{
			return stringValue;
		}
		try
		{
			if (getParent() != null && getParent() instanceof DSParagraph)
			{
				DirtyFieldInParagraphManager dm =
					getCommunicator().getDirtyFieldInParagraphLayoutManager();
				if (dm == null)
				{
					dm = new DirtyFieldInParagraphManager();
					getCommunicator().setDirtyFieldInParagraphLayoutManager(dm);
				}
				if (dm.isDirtyFInP(this))
				{
					return dm.getTrueText(this);
				}
			}
		} catch (Exception e)
		{
			return formatValueText();
		}
		return formatValueText();
	}

	/**
	 * Same order as getText(), but the value is formatted against the given record, and exceptions
	 * from the paragraph check are traced at level 3 before falling through.
	 */
	@Override
	public String getText(JRecord record)
	{
		if (stringValue != null)
		{
			return stringValue;
		}
		try
		{
			if (getParent() != null && getParent() instanceof DSParagraph)
			{
				DirtyFieldInParagraphManager dm =
					getCommunicator().getDirtyFieldInParagraphLayoutManager();
				if (dm == null)
				{
					dm = new DirtyFieldInParagraphManager();
					getCommunicator().setDirtyFieldInParagraphLayoutManager(dm);
				}
				if (dm.isDirtyFInP(this))
				{
					return dm.getTrueText(this);
				}
			}
		} catch (Exception e)
		{
			if (JRLog.isError(3))
			{
				JRLog.trace(3, e);
			}
		}
		return formatRecordText(record);
	}

	/**
	 * Returns the formatted value text, skipping both the explicit string and the paragraph
	 * manager lookup.
	 */
	public String getDirtyTextInParagraph()
	{
		return formatValueText();
	}

	/**
	 * Formats the record's value, then swaps in mapped text if available. An NLS bundle takes
	 * priority; otherwise the DataMappingFile property is resolved through nlsManager, or through
	 * the communicator's manager when the file name is non-empty. A null mapping result keeps the
	 * formatted text.
	 */
	private String formatRecordText(JRecord record)
	{
		DbValue value = getValue(record);
		String text = formatValueToString(this, value);
		String textAfterDataMappping = null;
		if (nlsBundle != null)
		{
			textAfterDataMappping = nlsBundle.getDataMapped(text);
		} else
		{
			Propertiable p = getPropertyByName("DataMappingFile");
			String mappingFile = null;
			if (p != null)
			{
				mappingFile = (String) getPropertyByName("DataMappingFile").getObject();
			}
			if (mappingFile != null)
			{
				if (nlsManager != null)
				{
					textAfterDataMappping = nlsManager.getFieldBindNLSValue(mappingFile, text);
				} else
				{
					if (mappingFile.length() != 0)
					{
						JFieldValueNLSManager mappingManager =
							getCommunicator().getFieldNLSManager();
						if (mappingManager != null)
						{
							textAfterDataMappping =
								mappingManager.getFieldBindNLSValue(mappingFile, text);
						}
					}
				}
			}
		}
		// 1)try get the value mapping resault
		if (textAfterDataMappping != null)
		{
			text = textAfterDataMappping;
		}
		// 2)do common charset conversion
		if (isRuntimeConvert)
		{
			if (fromEncoding != -1 && toEncoding != -1)
			{
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		} else
		{
			// 处理字符集转换。
			Communicator pCom = getCommunicator();
			fromEncoding = pCom.getFromEncoding();
			toEncoding = pCom.getToEncoding();
			if (fromEncoding != -1 && toEncoding != -1)
			{
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		}
		return text;
	}

	/**
	 * Same mapping and conversion pipeline as formatRecordText, starting from getValue() instead
	 * of a record.
	 */
	private String formatValueText()
	{
		DbValue value = getValue();
		String text = formatValueToString(this, value);
		String textAfterDataMappping = null;
		if (nlsBundle != null)
		{
			textAfterDataMappping = nlsBundle.getDataMapped(text);
		} else
		{
			Propertiable p = getPropertyByName("DataMappingFile");
			String mappingFile = null;
			if (p != null)
			{
				mappingFile = (String) getPropertyByName("DataMappingFile").getObject();
			}
			if (mappingFile != null)
			{
				if (nlsManager != null)
				{
					textAfterDataMappping = nlsManager.getFieldBindNLSValue(mappingFile, text);
				} else
				{
					if (mappingFile.length() != 0)
					{
						JFieldValueNLSManager mappingManager =
							getCommunicator().getFieldNLSManager();
						if (mappingManager != null)
						{
							textAfterDataMappping =
								mappingManager.getFieldBindNLSValue(mappingFile, text);
						}
					}
				}
			}
		}
		// 1)try get the value mapping resault
		if (textAfterDataMappping != null)
		{
			text = textAfterDataMappping;
		}
		// 2)do common charset conversion
		if (isRuntimeConvert)
		{
			if (fromEncoding != -1 && toEncoding != -1)
			{
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		} else
		{
			// 处理字符集转换。
			Communicator pCom = getCommunicator();
			fromEncoding = pCom.getFromEncoding();
			toEncoding = pCom.getToEncoding();
			if (fromEncoding != -1 && toEncoding != -1)
			{
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		}
		return text;
	}

	/**
	 * Must run before writeProperties, which writes flagDsDb as set here and emits the string and
	 * saved value only when their bits are set.
	 */
	@Override
	protected void beforeWrite()
	{
		super.beforeWrite();
		// The three bits are cleared first, then set from the current fields.
		flagDsDb &= ~0x7;
		flagDsDb |= (stringValue != null) ? 0x1 : 0x0;
		flagDsDb |= (canBeSaveDbValue) ? 0x2 : 0x0;
		flagDsDb |= (paragraphSplitField) ? 0x4 : 0x0;
	}

	/**
	 * formatValueToString: change a DbValue to a formatted String.
	 *
	 * @param field DSField 该显示对象
	 * @param value DbValue 需要被格式化的值
	 * @return String
	 */
	public static String formatValueToString(DSField field, DbValue value)
	{
		// Null or SQL-null values show the template's display-null text, or "NULL". Binaries show
		// empty text. Other values use the template format, or the SQL type's default when that
		// format is empty; a null, empty or "null" format means plain toString.
		String textValue = null;
		if (value == null || value.isNull())
		{
			try
			{
				if (field.getTemplate().getDisplayNull(field) == null)
				{
					textValue = "NULL";
				} else
				{
					textValue = field.getTemplate().getDisplayNull(field);
				}

			} catch (Exception e)
			{
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
			}
			if (textValue == null)
			{
				textValue = "NULL";
			}
		} else if (value instanceof DbBinary)
		{
			textValue = "";
		} else
		{
			String format = field.getTemplate().getFormat(field);
			if ("".equals(format))
			{
				format = DataTypeUtils.getDefaultFormat(value.getSqlType());
			}
			if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
			{
				textValue = value.toString();
			} else
			{
				// If building the formatter fails, the error is logged and f stays null, so
				// toString is used.
				DbValueFormat f = null;
				try
				{
					f =
						ReportFormat.getOneFormat(
							value.getSqlType(),
							format,
							field.getLocale(),
							field.getTimeZone());
				} catch (Exception e)
				{
					if (JRLog.isError(3))
					{
						JRLog.error(3, e);
					}
				}
				// Arrays are formatted with the ValueDelimiter property, passed through
				// UpdLFString.getUpdString, as separator.
				if (value instanceof jet.connect.DbArray)
				{
					String pstrValueDelimiter = null;
					pstrValueDelimiter =
						(String) field.getPropertyByName("ValueDelimiter").getObject();
					pstrValueDelimiter = UpdLFString.getUpdString(pstrValueDelimiter);
					if (f != null)//count every item of array,like text format
					{
						textValue = f.format(value, pstrValueDelimiter);
					} else
					{
						textValue = value.toString();
					}
				} else
				{
					if (f != null)
					{
						textValue = f.format(value);
					} else
					{
						textValue = value.toString();
					}
				}
			}
		}
		return textValue;
	}

	@Override
	public Object clone()
	{
		return dup(new DSDBField());
	}

	/**
	 * Copies the base state and the save flag. The value is cloned only when the save flag is set;
	 * the explicit string, previous value and split flag are not copied here.
	 */
	public DSDBField dup(DSDBField target)
	{
		super.dup(target);
		target.canBeSaveDbValue = canBeSaveDbValue;
		if (canBeSaveDbValue)
		{
			target.value = (value == null) ? null : (DbValue) value.clone();
		}
		return target;
	}

	/**
	 * Reads only the base class properties, without this class's version-dependent fields.
	 */
	protected void readPorpertiesForV8ParameterField(DataInput input, DSDataStreamable writer)
		throws JRStopEngineException, IOException
	{
		//从输入流中转入属性值
		super.readProperties(input, writer);
	}

	/**
	 * Extra fields are read only from a VersionControlable input. Above 262160, or at 0, a flag
	 * byte comes first and bits 0x1, 0x2 and 0x4 gate the string, the saved value and the split
	 * flag. From 131094 to 262160, a boolean precedes the string, where false means a string
	 * follows. From 262145 to 262160, the save and split flags are explicit booleans. Example: at
	 * 262150 the layout is boolean, optional string, save boolean, optional value, split boolean.
	 * Below 131094 nothing extra is read.
	 */
	@Override
	protected void readProperties(DataInput input, DSDataStreamable writer)
		throws IOException, JRStopEngineException
	{
		super.readProperties(input, writer);

		if (input instanceof VersionControlable)
		{
			int dv = ((VersionControlable) input).getVersion();
			dataVersion = dv;
			if (dv > 262160 || dv == 0)
			{
				flagDsDb = input.readByte();
			}
			if (dv >= 131094 && dv <= 262160)
			{
				if (!input.readBoolean())
				{
					stringValue = input.readUTF();
				}
			} else if (dv > 262160 || dv == 0)
			{
				if ((flagDsDb & 0x1) != 0)
				{
					stringValue = input.readUTF();
				}
			}
			if (dv >= 262145 && dv <= 262160)
			{
				canBeSaveDbValue = input.readBoolean();
				if (canBeSaveDbValue)
				{
					value = DSOtherField.readDbValue(input);
				}
				paragraphSplitField = input.readBoolean();
			} else if (dv > 262160 || dv == 0)
			{
				canBeSaveDbValue = (flagDsDb & 0x2) != 0;
				if (canBeSaveDbValue)
				{
					value = DSOtherField.readDbValue(input);
				}
				paragraphSplitField = (flagDsDb & 0x4) != 0;
			}
		}
	}

	/**
	 * writeProperties: writes the properties of this field to the output.
	 *
	 * @param output DataOutput
	 * @throws java.io.IOException
	 */
	@Override
	protected void writeProperties(DataOutput output)
		throws IOException
	{
		// Always writes the newest layout, flag byte first, which matches the branch of
		// readProperties for versions above 262160.
		super.writeProperties(output);
		output.writeByte(flagDsDb);
		if (stringValue != null)
		{
			output.writeUTF(stringValue);
		}
		if (canBeSaveDbValue)
		{
			DSOtherField.writeDbValue(output, value);
		}
	}

	/**
	 * Must match writeProperties byte for byte: one flag byte, the two-byte writeUTF length prefix
	 * plus the encoded string, and the DbValue length. Example: if UTFLength gives 3 for the
	 * string, 1 + 2 + 3 = 6 bytes are added to the base length.
	 */
	@Override
	protected int propLength()
	{
		int length = super.propLength();
		length += 1;
		if (stringValue != null)
		{
			length += 2 + UTFLength(stringValue);
		}
		if (canBeSaveDbValue)
		{
			length += DSOtherField.getDbValueLength(value);
		}
		return length;
	}

	/**
	 * Normalises an absent, empty or "null" template format to null.
	 */
	public String getFormat()
	{
		String format = getTemplate().getFormat(this);
		if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
		{
			format = null;
		}
		return format;
	}

	/**
	 * setValue
	 * Sets a value that getValue returns instead of the record's value.
	 */
	public void setValue(DbValue v)
	{
		value = v;
	}

	/**
	 * A cached record is returned as is. Otherwise the walk climbs to the enclosing section. A
	 * paragraph, text box, tabular or tabular cell with dataInherit false, or a container of
	 * object type 262182, yields null. A table cell returns its own record. Reaching a section
	 * returns the base class record.
	 */
	@Override
	public JRecord getRecord()
	{
		if (getCacheRecord() != null)
		{
			return (JRecord) getCacheRecord();
		}
		DSContainer parent = (DSContainer) getParent();
		while (!(parent instanceof DSSection))
		{
			if (parent instanceof DSParagraph
				|| parent instanceof DSTextBox
				|| parent instanceof DSTabular
				|| parent instanceof DSTabularCell)
			{
				boolean dataInherit =
					((Boolean) parent.getPropertyByName("dataInherit").getObject()).booleanValue();
				if (!dataInherit)
				{
					return null;
				}
			} else if (parent.getObjectType() == 262182)
			{
				return null;
			} else if (parent instanceof DSTableCell)
			{
				return parent.getRecord();
			}
			parent = (DSContainer) parent.getParent();
		}
		return getBaseRecord();
	}

	private JRecord getBaseRecord()
	{
		return super.getRecord();
	}

	/**
	 * @see ActionWithValueInfo#getObjectName()
	 */
	@Override
	public String getObjectName()
	{
		return getTemplate().getInstName();
	}

	/**
	 * @see ActionWithValueInfo#getAvailableValues()
	 */
	@Override
	public List getAvailableValues()
	{
		DSTableRow parent = getTableRow();
		if (parent != null)
		{
			return parent.getAvailableValues();
		} else
		{
			return getSection().getAvailableValues();
		}
	}

	/**
	 * setCanBeSaveDbValue.
	 * See the function propLength() and writeProperties().
	 * @param con
	 */
	public void setCanBeSaveDbValue(boolean con)
	{
		canBeSaveDbValue = con;
	}

	/**
	 * setIsParapraphSplitField
	 * See the function readProperties().
	 * @param splitField boolean
	 */
	public void setIsParapraphSplitField(boolean splitField)
	{
		this.paragraphSplitField = splitField;
	}

	/**
	 * isParagraphSplitField
	 * See the function readProperties().
	 * @return boolean
	 */
	public boolean isParagraphSplitField()
	{
		return paragraphSplitField;
	}

	// 将上一条记录的值保存下来
	public void setPreviousValue(DbValue value)
	{
		previousValue = value;
	}

	/**
		 * getPerviousValue.
		 * 取得上条记录的内容
		 * @return DbValue
		 */
	public DbValue getPreviousValue()
	{
		return previousValue;
	}

	/**
		 * getPreviouText
		 * 取得上条记录中间value做format后的文本
		 *
		 * @return String
		 */
	@Override
	public String getPreviousText()
	{
		if (previousValue != null)
		{
			return formatValueToString(this, previousValue);
		}
		return getText();
	}

	public boolean isCanBeSaveDbValue()
	{
		return canBeSaveDbValue;
	}
}
