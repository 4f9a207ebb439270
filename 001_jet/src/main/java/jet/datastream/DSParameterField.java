/*
 * Holds a report parameter field's choice values, their display texts and the selected values, and
 * turns its current DbValue into display text. Texts added through addText and every value
 * formatted by getFormatValer pass through the same two steps: an NLS lookup, then an optional
 * encoding conversion. The NLS lookup tries the bundle first, else the DataMappingFile property
 * through the field's or the communicator's NLS manager. Array values are joined with the
 * ValueDelimiter property and cached in strValue with arrayValue set, and getText returns that
 * cache ahead of any new formatting. readProperties, writeProperties and propLength must agree
 * byte for byte on the stream layout of the header flags, the cached string and the three string
 * lists.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.formula.fArray;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

public class DSParameterField
  extends DSOtherField {
  private Render render = null;
  private Vector texts;
  private Vector values;
  private Vector selectedValues;
  /**
   * When set, getText, getText(DbValue, JRecord) and getMutiTexts report "All" instead of
   * formatting the value, and the stream omits arrayValue and strValue.
   */
  private boolean showAll;
  /**
   * Set whenever an fArray is formatted; tells writeProperties and propLength to include strValue.
   */
  private boolean arrayValue;
  /**
   * Cached joined text of the last array value formatted; while non-null, getText returns it
   * without reformatting.
   */
  private String strValue;

  /**
   * Starts with three empty lists, so adds, size checks and serialization work before any stream
   * has been read.
   */
  public DSParameterField() {
    texts = new Vector(0);
    values = new Vector(0);
    selectedValues = new Vector(0);
  }

  /**
   * Null or empty strings are ignored. Otherwise the same string goes into both lists, so value
   * and text share an index as long as every earlier entry also came through add.
   */
  public void add(String value) {
    if (value == null || value.equals("")) {
      return;
    }
    values.add(value);
    texts.add(value);
  }

  /**
   * Appends only to values; a caller pairing values with texts must add the matching text
   * separately.
   */
  public void addValue(String value) {
    if (value == null || value.equals("")) {
      return;
    }
    values.add(value);
  }

  /**
   * Null or empty text is dropped without adding anything to texts.
   */
  public void addText(String text) {
    if (text == null || text.equals("")) {
      return;
    }

    // Lookup order: the bundle if present, else the DataMappingFile property through nlsManager,
    // else the communicator's field NLS manager when the file name is non-empty; a null result
    // keeps the original text.
    String nlsString = null;
    if (nlsBundle != null) {
      nlsString = nlsBundle.getDataMapped(text);
    }
    else {
      String mappingFile = (String)getPropertyByName("DataMappingFile").
          getObject();
      if (mappingFile != null) {
        if (nlsManager != null) {
          nlsString = nlsManager.getFieldBindNLSValue(mappingFile, text);
        }
        else {
          if (mappingFile.length() != 0) {
            JFieldValueNLSManager fieldNLSManager = null;
            fieldNLSManager = getCommunicator().getFieldNLSManager();
            if (fieldNLSManager != null) {
              nlsString = fieldNLSManager.getFieldBindNLSValue(mappingFile,
                  text);
            }
          }
        }
      }
    }
    if (nlsString != null) {
      text = nlsString;
    }
    // With runtime conversion the encodings already held in the fields are used. Otherwise they
    // are first refreshed from the communicator, which overwrites the fields. A -1 on either side
    // skips conversion.
    if (isRuntimeConvert) {
      if (fromEncoding != -1 && toEncoding != -1) {
        text = Converter.convertString(text, fromEncoding, toEncoding);
      }
    }
    else {
    Communicator com = getCommunicator();
    fromEncoding = com.getFromEncoding();
    toEncoding = com.getToEncoding();

    if (fromEncoding != -1 && toEncoding != -1) {
      text = Converter.convertString(text, fromEncoding, toEncoding);
    }
}

    texts.add(text);
  }

  public Vector getTexts() {
    return texts;
  }

  public Vector getValues() {
    return values;
  }

  /**
   * Stores the caller's Vector itself, so later changes the caller makes to it are seen here.
   */
  public void setSelectedValues(Vector values) {
    selectedValues = values;
  }

  public Vector getSelectedValues() {
    return selectedValues;
  }

  /**
   * Writes the same field as setValue.
   */
  public void setDBValue(DbValue dbv) {
    this.value = dbv;
  }

  public DbValue getDBValue() {
    return this.value;
  }

  /**
   * Priority is "All" when showAll is set, then the cached strValue, then a fresh format of the
   * current value.
   */
  public String getText() {
    if (showAll) {
      return "All";
    }
    if (strValue != null) {
      return strValue;
    }

    return getFormatValer(getValue());
  }


  /**
   * Formats one DbValue for display. A null or SQL-null value becomes the template's display-null
   * text, or "NULL" when that text is null or its lookup throws. Any other value is formatted, and
   * the NLS mapping and encoding conversion then run on whichever text resulted.
   */
  public String getFormatValer(DbValue dbvalue) {
    String value = null;
    if (dbvalue != null && !dbvalue.isNull()) {
      String format = getTemplate().getFormat(this);
      // An empty template format is replaced by the default for the SQL type. A null, empty or
      // literal "null" format then means plain toString.
      if ("".equals(format)) {
        format = DataTypeUtils.getDefaultFormat(dbvalue.getSqlType());
      }

      if (format == null || format.equals("") || format.equalsIgnoreCase("null")) {
        value = dbvalue.toString();
      }
      else {
        // Falls back to the JVM default time zone when none has been set.
        if (timezone == null)
          timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        DbValueFormat df = null;
        // A failure to build the formatter is swallowed. df stays null and each branch below falls
        // back to toString.
        try {
          df = ReportFormat.getOneFormat(dbvalue.getSqlType(), format,
                                         locale, timezone);
        }
        catch (Exception ex) {}
        if (dbvalue instanceof DbArray) {
          String st = UpdLFString.getUpdString( (String) this.
                                               getPropertyByName(
              "ValueDelimiter").getObject());
          if (df != null) {
            value = df.format(dbvalue, st);
          }
          else {
            value = dbvalue.toString();
          }
        }
        else if (dbvalue instanceof fArray) {
          String st = UpdLFString.getUpdString( (String) this.
                                               getPropertyByName(
              "ValueDelimiter").getObject());
          // Elements are formatted one by one and joined with st. For two elements formatting to
          // "A" and "B" with st equal to ", ", the result is "A, B". If df is null, the whole
          // array's toString is used instead.
          DbValue[] temp = ( (fArray) dbvalue).value;
          if (temp.length != 0) {
            for (int j = 0, n = temp.length; j < n; j++) {
              if (df == null) {
                value = dbvalue.toString();
                break;
              }
              else {
                if (j == 0) {
                  value = df.format(temp[j]);
                }
                else {
                  String value1 = df.format(temp[j]);
                  value = value + st + value1;
                }
              }
            }
          }
          else {
            // An empty array shows the display-null text, the same as a null value.
            value = null;
            try {
              if (getTemplate().getDisplayNull(this) == null) {
                value = "NULL";
              }
              else {
                value = getTemplate().getDisplayNull(this);
              }
            }
            catch (Exception ex) {
              if (JRLog.isError(2)) {
                JRLog.error(2, ex);
              }
            }
            if (value == null) {
              value = "NULL";
            }
          }
          // Caches the joined text, so later getText calls return it until setStrValue, another
          // array or a stream read replaces it.
          strValue = value;
          arrayValue = true;

        }
        else {
          value = df != null ? df.format(dbvalue) : dbvalue.toString();
        }
      }

    }
    else {
      value = null;
      try {
        if (getTemplate().getDisplayNull(this) == null) {
          value = "NULL";
        }
        else {
          value = getTemplate().getDisplayNull(this);
        }
      }
      catch (Exception ex) {
        if (JRLog.isError(2)) {
          JRLog.error(2, ex);
        }
      }
      if (value == null) {
        value = "NULL";
      }
    }

    // Mapping also runs on display-null text. Unlike addText, the communicator's NLS manager is
    // consulted only when the field has a parent, and a missing DataMappingFile property is
    // tolerated.
    String nlsString = null;
    if (nlsBundle != null) {
      nlsString = nlsBundle.getDataMapped(value);
    }
    else {
      Propertiable temp = getPropertyByName("DataMappingFile");
      String mappingFile = null;
      if (temp != null) {
        mappingFile = (String) temp.getObject();
      }
      if (mappingFile != null) {
        if (nlsManager != null) {
          nlsString = nlsManager.getFieldBindNLSValue(mappingFile, value);
        }
        else {
          if (mappingFile.length() != 0 && getParent() != null) {
            JFieldValueNLSManager fieldNLSManager = null;
            fieldNLSManager = getCommunicator().getFieldNLSManager();
            if (fieldNLSManager != null) {
              nlsString = fieldNLSManager.getFieldBindNLSValue(mappingFile,
                  value);
            }
          }
        }
      }
    }

    if (nlsString != null) {
      value = nlsString;
    }
    if (isRuntimeConvert) {
      if (fromEncoding != -1 && toEncoding != -1) {
        value = Converter.convertString(value, fromEncoding, toEncoding);
      }
    }
    else {
    Communicator com = getCommunicator();
    fromEncoding = com.getFromEncoding();
    toEncoding = com.getToEncoding();

    if (fromEncoding != -1 && toEncoding != -1) {
      value = Converter.convertString(value, fromEncoding, toEncoding);
    }
}

    return value;

  }


  /**
   * Record-aware variant of formatting. The format comes from getFormat(this, dbRecord), and
   * binary values short-circuit to the literal "DbBinary". The timezone field is passed as it is,
   * and newlines in the array delimiter become spaces. NLS mapping is applied, but no encoding
   * conversion.
   */
  public String getText(DbValue dbValue, JRecord dbRecord) {
    if (showAll) {
      return "All";
    }
    String value = null;
    if (dbValue != null && !dbValue.isNull()) {
      if (dbValue instanceof DbBinary) {
        return "DbBinary";
      }
      String format = getTemplate().getFormat(this, dbRecord);
      if ("".equals(format)) {
        format = DataTypeUtils.getDefaultFormat(dbValue.getSqlType());
      }

      if (format == null || format.equals("") || format.equalsIgnoreCase("null")) {
        value = dbValue.toString();
      }
      else {
        // Not wrapped in a try block as in getFormatValer, so an unchecked exception here reaches
        // the caller.
        DbValueFormat df = ReportFormat.getOneFormat(dbValue.getSqlType(),
                                                     format, locale, timezone);
        if (dbValue instanceof DbArray) {
          String st = UpdLFString.getUpdString( (String) this.
                                               getPropertyByName(
              "ValueDelimiter").getObject());
          if (df != null) {
            value = df.format(dbValue, st);
          }
          else {
            value = dbValue.toString();
          }
        }
        else if (dbValue instanceof fArray) {
          String st = UpdLFString.getUpdString( (String) this.
                                               getPropertyByName(
              "ValueDelimiter").getObject()).replace('\n', ' ');
          DbValue[] temp = ( (fArray) dbValue).value;
          if (temp.length != 0) {
            for (int j = 0, n = temp.length; j < n; j++) {
              if (df == null) {
                value = dbValue.toString();
                break;
              }
              else {
                if (j == 0) {
                  value = df.format(temp[j]);
                }
                else {
                  String value1 = df.format(temp[j]);
                  value = value + st + value1;
                }
              }
            }
          }
          else {
            value = null;
            try {
              if (getTemplate().getDisplayNull(this) == null) {
                value = "NULL";
              }
              else {
                value = getTemplate().getDisplayNull(this);
              }
            }
            catch (Exception ex) {
              if (JRLog.isError(2)) {
                JRLog.error(2, ex);
              }
            }
            if (value == null) {
              value = "NULL";
            }
          }
          // Also caches the joined text, so a later getText() returns this record's array text.
          strValue = value;
          arrayValue = true;
        }
        else {
          value = df != null ? df.format(dbValue) : dbValue.toString();
        }
      }
    }
    else {
      try {
        if (getTemplate().getDisplayNull(this) == null) {
          value = "NULL";
        }
        else {
          value = getTemplate().getDisplayNull(this);
        }
      }
      catch (Exception ex) {
        if (JRLog.isError(2)) {
          JRLog.error(2, ex);
        }
      }
      if (value == null) {
        value = "NULL";
      }
    }

        String nlsString = null;
        if (nlsBundle != null) {
          nlsString = nlsBundle.getDataMapped(value);
        }
        else {
          String mappingFile = (String) getPropertyByName("DataMappingFile").
              getObject();
          if (mappingFile != null) {
            if (nlsManager != null) {
              nlsString = nlsManager.getFieldBindNLSValue(mappingFile, value);
            }
            else {
              if (mappingFile.length() != 0) {
                JFieldValueNLSManager fieldNLSManager = null;
                fieldNLSManager = getCommunicator().getFieldNLSManager();
                if (fieldNLSManager != null) {
                  nlsString = fieldNLSManager.getFieldBindNLSValue(mappingFile,
                      value);
                }
              }
            }
          }
        }

        if (nlsString != null) {
          value = nlsString;
        }

    return value;
  }

  /**
   * Returns one display text per array element, or null when the current value is not an fArray.
   * Either way this.value is cleared before returning, so a second call returns null until
   * setValue supplies a new value.
   */
  public Vector getMutiTexts() {
    Vector vector = null;

    if (! (this.value instanceof fArray)) {
      this.value = null;
      return vector;
    }

    vector = new Vector();

    if (showAll) {
      vector.add("All");
    }
    else {
      DbValue[] temp = ( (fArray) this.value).value;
      if (temp.length == 0) {
        String value = null;
        try {
          if (getTemplate().getDisplayNull(this) == null) {
            value = "NULL";
          }
          else {
            value = getTemplate().getDisplayNull(this);
          }
        }
        catch (Exception ex) {
          if (JRLog.isError(2)) {
            JRLog.error(2, ex);
          }
        }
        // An empty array adds the display-null text, or "NULL" if there is none.
        if (value == null) {
          value = "NULL";
        }
        vector.add(value);
      }
      else {
        for (int j = 0, n = temp.length; j < n; j++) {
          // Each element goes through getFormatValer, so each gets its own format, NLS mapping and
          // encoding conversion.
          vector.add(this.getFormatValer(temp[j]));
        }
      }
    }
    this.value = null;
    return vector;
  }

  /**
   * The stream must implement VersionControlable or the cast throws. Version 262145 reads base
   * properties through readPorpertiesForV8ParameterField. Other versions use the normal base read
   * and add the parameter state only above 262145 or at 0, so lower versions keep the
   * constructor's empty lists.
   */
  protected void readProperties(DataInput in, DSDataStreamable streamable) throws
      java.io.IOException, JRStopEngineException {
    int version = ( (VersionControlable) in).getVersion();
    if (version == 262145) {
      super.readPorpertiesForV8ParameterField(in, streamable);
      readVersionedState(in, streamable, version);
    }
    else {
      super.readProperties(in, streamable);
      if ( (version > 262145) || (version == 0)) {
        readVersionedState(in, streamable, version);
      }
    }
  }

  /**
   * Version 0 is handled like the newest layout. The showAll, arrayValue and strValue header is
   * read only from 262400 on, and the trailing DbValue only below 262176. Version 262145 therefore
   * has no header but does have the trailing value.
   */
  private void readVersionedState(DataInput in,
                                  DSDataStreamable streamable,
                                  int version) throws java.io.IOException,
      JRStopEngineException {
    if (version >= 262400 || version == 0) {
      showAll = in.readBoolean();
      if (!showAll) {
      arrayValue = in.readBoolean();
      if (arrayValue) {
        strValue = in.readUTF();
        }
      }
    }

    // Each list is an int count followed by that many UTF strings; a count of 0 leaves an empty
    // Vector.
    int size = in.readInt();
    values = new Vector(size);
    if (size != 0) {
      for (int i = 0; i < size; i++) {
        values.add(in.readUTF());
      }
    }

    size = in.readInt();
    texts = new Vector(size);


    if (size != 0) {
      for (int i = 0; i < size; i++) {
        String temp = in.readUTF();

        texts.add(temp);
      }
    }

    size = in.readInt();
    selectedValues = new Vector(size);

    if (size != 0) {
      for (int i = 0; i < size; i++) {
        selectedValues.add(in.readUTF());
      }
    }
	if ( version < 262176 && version != 0  )
	{
	    boolean isObjectValue = in.readBoolean();
	    if(isObjectValue)
	        this.value = readDbValue(in);
	}
  }


  /**
   * Always writes the newest layout: the header, then values, texts and selectedValues, with no
   * trailing DbValue. Every list element must be a String, or the cast throws ClassCastException.
   */
  protected void writeProperties(DataOutput out) throws java.io.IOException {
    super.writeProperties(out);
    out.writeBoolean(showAll);
    if (!showAll) {
      out.writeBoolean(arrayValue);
      if (arrayValue) {
        out.writeUTF(strValue);
      }
    }
    int size = values.size();
    out.writeInt(size);
    for (int i = 0; i < size; i++) {
      out.writeUTF( (String) values.get(i));
    }

    size = texts.size();
    out.writeInt(size);

    for (int i = 0; i < size; i++) {
      out.writeUTF( (String) texts.get(i));
    }

    size = selectedValues.size();
    out.writeInt(size);

    for (int i = 0; i < size; i++) {
      out.writeUTF( (String) selectedValues.get(i));
    }
  }

  /**
   * Must equal the bytes writeProperties emits: 1 per boolean, 4 per count, and UTFLength plus 2
   * for each writeUTF length prefix. For example, showAll and arrayValue false, values {"a","bc"}
   * and empty other lists add 1+1+4+3+4+4+4=21, if UTFLength gives the encoded byte count.
   */
  protected int propLength() {
    int length = super.propLength();
    length += 1;

    if (!showAll) {
      length++;
      if (arrayValue) {
        length += UTFLength(strValue) + 2;
      }
    }
    length += 4;

    int size = values.size();
    for (int i = 0; i < size; ++i) {
      length += UTFLength( (String) values.get(i)) + 2;
    }

    length += 4;

    size = texts.size();
    for (int i = 0; i < size; ++i) {
      length += UTFLength( (String) texts.get(i)) + 2;
    }

    length += 4;

    size = selectedValues.size();
    for (int i = 0; i < size; ++i) {
      length += UTFLength( (String) selectedValues.get(i)) + 2;
    }
    return length;
  }

  public void setValue(DbValue value) {
    this.value = value;
  }

  public DbValue getValue() {
    return this.value;
  }

  public Object clone() {
    return dup(new DSParameterField());
  }

  /**
   * Copies references. The clone shares the same Vector objects and DbValue, so a list changed
   * through one object is changed in the other.
   */
  public DSParameterField dup(DSParameterField obj) {
    super.dup(obj);
    obj.value = value;

    obj.texts = texts;
    obj.values = values;
    obj.strValue = strValue;
    obj.showAll = showAll;
    obj.arrayValue = arrayValue;
    obj.selectedValues = selectedValues;
    return obj;
  }

  public void setShowAll(boolean showAll)
  {
	  this.showAll = showAll;
  }

  /**
   * Replaces the cached text that getText returns ahead of formatting.
   */
  public void setStrValue(String value)
  {
	  strValue = value;
  }
}
