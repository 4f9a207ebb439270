package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * A data stream field that holds a single database value.
 * @see jet.connect.DbValue
 * @see jet.connect.DbArray
 */
public class DSOtherField extends DSDBField {

	public DSOtherField() {
	}

	/**
	 * The value is cloned, so a null argument throws here; use the no-argument constructor for a
	 * field with no value.
	 */
	public DSOtherField(DbValue value) {
		this.value = (DbValue) value.clone();
	}

	public DbValue getValue() {
		return value;
	}

	/**
	 * Sets a copy of the given value for this field, or null.
	 */
	public void setValue(DbValue value) {
		this.value = (value == null) ? value : (DbValue) value.clone();
	}

	public String getText(JRecord record) {
		DbValue value = getValue();

		String text = null;
		if (value != null && (!value.isNull())) {
			// An empty format falls back to the SQL type's default; a null one means toString.
			String format = getTemplate().getFormat(this, record);
			if ("".equals(format)) {
				format = DataTypeUtils.getDefaultFormat(value.getSqlType());
			}
			// A format that is missing, empty or the literal "null" (in any case) shows the
			// value's own toString form.
			if (format == null || format.equals("")
					|| format.equalsIgnoreCase("null")) {
				text = value.toString();
			} else {
				// Falls back to the JVM default time zone when none has been set.
				if (timezone == null)
					timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
				DbValueFormat nf = null;
				try {
					nf = ReportFormat.getOneFormat(value.getSqlType(), format, getLocale(),
							timezone);
				} catch (Exception ne) {
					// Any failure to build a formatter falls back to toString below instead of
					// aborting the render.
					nf = null;
				}
				if (value instanceof DbArray) {
					// Array values are joined with the ValueDelimiter property, passed through
					// UpdLFString first. This property must be present, or getObject throws.
					Propertiable propertyBase = getPropertyByName("ValueDelimiter");

					String delimiter = (String) (propertyBase.getObject());
					String stringContentDelimiter = UpdLFString.getUpdString(delimiter);
					text = nf != null ? nf.format(value, stringContentDelimiter) : value.toString();
				} else {
					// note that nf may still be null here
					text = nf != null ? nf.format(value) : value.toString();
				}
			}
		} else {
			// For a null value, the template's null display is shown. If there is none, or the
			// lookup throws (the error is logged at level 2), the text is "NULL".
			try {
				if (getTemplate().getDisplayNull(this, record) != null) {
					text = getTemplate().getDisplayNull(this, record);
				} else {
					text = "NULL";
				}
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
			if (text == null)
				text = "NULL";
		}
		//Check DataMappingFile overriding setting
		String mappedText = null;
		// A bundle mapping takes precedence over the DataMappingFile property. Each hit is also
		// recorded in nlsManager when there is one.
		if (nlsBundle != null) {
			mappedText = nlsBundle.getDataMapped(text);

			if (mappedText != null && nlsManager != null)
				nlsManager.putSelfDefinedMapping(text, mappedText);
		} else {
			Propertiable datamappingProp = getPropertyByName("DataMappingFile", record);
			String mappingFile = null;
			if (datamappingProp != null) {
				mappingFile = (String) datamappingProp.getObject();
			}

			if (mappingFile != null) {
				if (nlsManager != null) {
					mappedText = nlsManager.getFieldBindNLSValue(mappingFile, text);
				} else {
					// Without an nlsManager, an empty file name or a field with no parent skips
					// mapping.
					if (mappingFile.length() != 0 && getParent() != null) {
						JFieldValueNLSManager fieldNLSManager = getCommunicator()
								.getFieldNLSManager();

						if (fieldNLSManager != null)
							mappedText = fieldNLSManager.getFieldBindNLSValue(mappingFile, text);
					}
				}
			}
		}
		// Mapping runs before the encoding conversion, so mapping keys match the unconverted text.
		if (mappedText != null)
			text = mappedText;

		if (isRuntimeConvert) {
			if (fromEncoding != -1 && toEncoding != -1) {
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		} else {
			// Outside runtime conversion, the encodings are refreshed from the communicator on
			// every call and kept in the fields. A -1 on either side disables conversion.
			Communicator comm = getCommunicator();
			// convert the encoding.
			fromEncoding = comm.getFromEncoding();
			toEncoding = comm.getToEncoding();
			if (fromEncoding != -1 && toEncoding != -1) {
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		}

		return text;
	}

	/**
	 * Returns the text representation of this database value.
	 * @return Returns a formatted string of the database value. Returns the
	 * configured null display, or NULL, if the database value is null.
	 */
	public String getText() {
		// Same steps as getText(JRecord), but the format, null display and mapping file are
		// resolved without a record.
		DbValue value = getValue();

		String text = null;
		if (value != null && (!value.isNull())) {

			String format = getTemplate().getFormat(this);
			if ("".equals(format)) {
				format = DataTypeUtils.getDefaultFormat(value.getSqlType());
			}
			if (format == null || format.equals("")
					|| format.equalsIgnoreCase("null")) {
				text = value.toString();
			} else {
				if (timezone == null)
					timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
				DbValueFormat nf = null;
				try {
					nf = ReportFormat.getOneFormat(value.getSqlType(), format, getLocale(),
							timezone);
				} catch (Exception ne) {
					nf = null;
				}
				if (value instanceof DbArray) {
					Propertiable propertyBase = getPropertyByName("ValueDelimiter");

					String delimiter = (String) (propertyBase.getObject());
					String stringContentDelimiter = UpdLFString.getUpdString(delimiter);
					text = nf != null ? nf.format(value, stringContentDelimiter) : value.toString();
				} else {
					// note that nf may still be null here
					text = nf != null ? nf.format(value) : value.toString();
				}
			}
		} else {
			try {
				if (getTemplate().getDisplayNull(this) != null) {
					text = getTemplate().getDisplayNull(this);
				}else{
					text = "NULL";
				}
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
			if (text == null)
				text = "NULL";
		}
		//Check DataMappingFile overriding setting
		String mappedText = null;
		if (nlsBundle != null) {
			mappedText = nlsBundle.getDataMapped(text);

			if (mappedText != null && nlsManager != null)
				nlsManager.putSelfDefinedMapping(text, mappedText);
		} else {
			Propertiable datamappingProp = getPropertyByName("DataMappingFile");
			String mappingFile = null;
			if (datamappingProp != null) {
				mappingFile = (String) datamappingProp.getObject();
			}

			if (mappingFile != null) {
				if (nlsManager != null) {
					mappedText = nlsManager.getFieldBindNLSValue(mappingFile, text);
				} else {
					if (mappingFile.length() != 0 && getParent() != null) {
						JFieldValueNLSManager fieldNLSManager = getCommunicator()
								.getFieldNLSManager();

						if (fieldNLSManager != null)
							mappedText = fieldNLSManager.getFieldBindNLSValue(mappingFile, text);
					}
				}
			}
		}
		if (mappedText != null)
			text = mappedText;

		if (isRuntimeConvert) {
			if (fromEncoding != -1 && toEncoding != -1) {
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		} else {
			Communicator comm = getCommunicator();
			// convert the encoding.
			fromEncoding = comm.getFromEncoding();
			toEncoding = comm.getToEncoding();
			if (fromEncoding != -1 && toEncoding != -1) {
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		}

		return text;
	}


	protected void readPorpertiesForV8ParameterField(DataInput out, DSDataStreamable parent)
	throws JRStopEngineException, IOException
	{
		super.readPorpertiesForV8ParameterField(out, parent);
	}

	protected void readProperties(DataInput out, DSDataStreamable parent)
	throws IOException, JRStopEngineException {
		super.readProperties(out, parent);
		value = readDbValue(out);
	}


	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);

		writeDbValue(out, value);
	}

	protected int propLength() {
		return super.propLength()
				+ getDbValueLength(value);
	}

	/**
	 * Serializes a DbValue into the stream, writing only its null flag,
	 * SQL type, column name and string form.
	 * @param out the output stream to write to
	 * @param dbv the DbValue to be writen
	 * @throws IOException if the stream could not be written to
	 */
	static void writeDbValue(DataOutput out, DbValue dbv) throws IOException {
		// Layout: null flag, SQL type (-7 when null), then for non-null values a column-name flag,
		// the optional name and the string form. readDbValue and getDbValueLength must follow this
		// order. Each string must fit writeUTF's 65535-byte limit, or writing throws.
		int sqlType = -7;
		Object o = null;
		boolean isNull = (dbv==null || dbv.isNull());
		if (isNull) {
		}
		else {
			sqlType = dbv.getSqlType();
		}
		out.writeBoolean(isNull);
		out.writeInt(sqlType);
		if(!isNull){
		    String colName = dbv.desc.colName;
		    boolean flag = (colName!=null);
		    out.writeBoolean(flag);
		    if (flag)
		        out.writeUTF(colName);
		    String value = dbv.toString();
			if(value==null)
			    value="";
			out.writeUTF(value);
		}
	}

	/**
	 * deserialize a DbValue object from stream
	 * @param in the input stream to read from
	 * @throws IOException if the stream could not be read from
	 */
	static DbValue readDbValue(DataInput in)throws IOException {
		DbValue dbv = null;
		boolean isNull = in.readBoolean();
		// The stream must implement VersionControlable. Version 0 is read as the current layout.
		int version = ((VersionControlable)in).getVersion();
		DbColDesc desc = null;
		// Older streams omit the SQL type for null values. In that case no DbValue is built and
		// null is returned.
		if (version>=131084||version == 0 || !isNull) {
			int sqlType = in.readInt();
			if((!isNull)&&(version >=262145||version == 0)){
			    boolean flag = in.readBoolean();
			    if (flag) {
			        String colName = in.readUTF();
			        desc = new DbColDesc(colName, sqlType,0,0, 2);
			    }else{
			        desc = new DbColDesc(null, sqlType,0,0, 2);
			    }
			}else{
			    desc = new DbColDesc(null, sqlType,0,0, 2);
			}
			dbv = DbValue.makeDbValue(desc);
		}
		if(!isNull){
		    String s = null;
		    // Streams at versions 131094 up to 262400 carry an encoding name, a length and raw
		    // bytes instead of a UTF string. Encodings starting with "X" are ignored, and a failed
		    // decode yields an empty string.
		    if (version< 262400&&version!=0) {
		        if (version>=131094) {
		            String encoding = in.readUTF();
		            if (encoding != null && encoding != "" && !encoding.startsWith("X"))
		                desc.setEncodingName(encoding);

		            int length = in.readInt();
		            byte[] recValue = readBytes(in, length); // read in as a string
		            String encodingN = desc.getEncodingName();
		            if (encodingN != null && !encodingN.equals(""))
		            {
		                try {
		                    s = new String(recValue, encodingN);
		                } catch (Exception e) {
		                    s = new String();
		                }
		            }
		            else
		                s = new String(recValue);
		        }
            } else{
                    s = in.readUTF();
		    }
		    // For SQL type 3, a leading '$' is dropped before the value is set.
		    if (desc.getSqlType() == 3) {
		        if (s.length() > 0 && s.charAt(0)=='$')
		            s = s.substring(1);
		    }

		    if (dbv != null)
		        dbv.setValue(s);
		}else{
		    if(dbv!=null)
		        dbv.setNull();
		}
		return dbv;
	}
	private static byte[] readBytes(DataInput in, int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid value length: " + length);
		// Reading in chunks of at most 8192 bytes keeps a corrupt length from allocating its full
		// size before the data arrives. For example, length 20000 reads 8192, 8192, then 3616.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/**
	 * calculate the length of this DbValue object after streamed
	 * @return the size
	 */
	static int getDbValueLength(DbValue dbv){
	    //boolean(1) + int(4)
	    int i=0;
	    Object o = null;
	    boolean isNull = (dbv==null || dbv.isNull());
		// This must mirror writeDbValue byte for byte. For example, column "ID" and text "42" give 5
		// + 1 + (2+2) + (2+2) = 14 when UTFLength returns 2 for each.
		i += 1 + 4;
		if(!isNull){
		    String colName = dbv.desc.colName;
		    boolean flag = (colName!=null);
		    //boolean(1)
		    i++;
		    if (flag)
		        //short(2) + colName.length
		        i = i+2 + UTFLength(colName);
		    String s = dbv.toString();
		    if(s==null)
		        s="";
		    //short(2) + s.length
		    i = i+2 + UTFLength(s);
		}
		return i;
	}
	public Object clone(){
		return dup(new DSOtherField());
	}
	public DSOtherField dup(DSOtherField f){
	    super.dup(f);
	    // The copy shares the same DbValue instance; it is not cloned here.
	    f.value = this.value;
	    return f;
	}
}
