/*
 * Holds a named report parameter as a numeric type code, a typed value and that value's string
 * form. It is built either directly or from a ParamDesc, whose type name picks the code and the
 * DbValue subclass to unwrap. dataTypeToHVDataType maps a code back to its type name.
 */
package jet.datasource;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fCurrency;

public class JRParameter
{
  public static final Class VALUE_CLASS_INTEGER = Long.class;
  public static final Class VALUE_CLASS_NUMBER = Double.class;
  public static final Class VALUE_CLASS_STRING = String.class;

  public static final Class VALUE_CLASS_CURRENCY = BigDecimal.class;

  public static final Class VALUE_CLASS_BOOLEAN = Boolean.class;
  public static final Class VALUE_CLASS_DATE = Date.class;
  public static final Class VALUE_CLASS_TIME = Time.class;
  public static final Class VALUE_CLASS_DATETIME = Timestamp.class;
  /**
   * The codes do not follow declaration order: string is 5, while currency is 3 and boolean is 4.
   */
  public static final int TYPE_INTEGER = 1;
  public static final int TYPE_NUMBER = 2;
  public static final int TYPE_STRING = 5;
  public static final int TYPE_CURRENCY = 3;
  public static final int TYPE_BOOLEAN = 4;
  public static final int TYPE_DATE = 6;
  public static final int TYPE_TIME = 7;
  public static final int TYPE_DATETIME = 8;
  protected static final String TYPE_NAME_INTEGER = "Integer";
  protected static final String TYPE_NAME_NUMBER = "Number";
  protected static final String TYPE_NAME_STRING = "String";
  protected static final String TYPE_NAME_CURRENCY = "Currency";
  protected static final String TYPE_NAME_BOOLEAN = "Boolean";
  protected static final String TYPE_NAME_DATE = "Date";
  protected static final String TYPE_NAME_TIME = "Time";
  protected static final String TYPE_NAME_DATETIME = "DateTime";
  public String strName;
  public int iType;
  public Object oValue;
  public String sValue;

  /**
   * Any code outside 1 to 8 falls back to "String".
   */
  public static String dataTypeToHVDataType(int iType)
  {
    switch (iType) {
    case 1:
      return "Integer";
    case 2:
      return "Number";
    case 3:
      return "Currency";
    case 4:
      return "Boolean";
    case 5:
      return "String";
    case 6:
      return "Date";
    case 7:
      return "Time";
    case 8:
      return "DateTime";
    }
    return "String";
  }

  public JRParameter(String strName, int iType, Object oValue)
  {
    this.strName = strName;
    this.iType = iType;
    this.oValue = oValue;
    // sValue is fixed here, and setValue later changes only oValue. A null value throws
    // NullPointerException.
    this.sValue = oValue.toString();
  }

  public JRParameter(ParamDesc paramDesc)
  {
    // The name is upper-cased only in this constructor, not in the other one or in setName.
    this.strName = paramDesc.getName().toUpperCase();

    String strType = paramDesc.getType();
    DbValue oDbValue = paramDesc.getValue();
    // sValue comes from the DbValue itself, before any unwrapping.
    this.sValue = oDbValue.toString();
    // Type names match regardless of case, so "datetime" selects code 8. The cast to the matching
    // DbValue subclass throws ClassCastException if the value is of another kind.
    if (strType.equalsIgnoreCase("Integer")) {
      this.iType = 1;
      this.oValue = new Long(((DbBigInt)oDbValue).get());
    } else if (strType.equalsIgnoreCase("Number")) {
      this.iType = 2;
      this.oValue = new Double(((DbDouble)oDbValue).get());
    } else if (strType.equalsIgnoreCase("String")) {
      this.iType = 5;
      this.oValue = ((DbChar)oDbValue).get();
    } else if (strType.equalsIgnoreCase("Currency")) {
      this.iType = 3;
      this.oValue = ((fCurrency)oDbValue).get();
    } else if (strType.equalsIgnoreCase("Boolean")) {
      this.iType = 4;
      this.oValue = new Boolean(((DbBit)oDbValue).get());
    } else if (strType.equalsIgnoreCase("Date")) {
      this.iType = 6;
      this.oValue = ((DbDate)oDbValue).getDate();
    } else if (strType.equalsIgnoreCase("Time")) {
      this.iType = 7;
      this.oValue = ((DbTime)oDbValue).getTime();
    } else if (strType.equalsIgnoreCase("DateTime")) {
      // A type name that matches none of the eight leaves iType at 0 and oValue null, while sValue
      // is still set.
      this.iType = 8;
      this.oValue = ((DbTimestamp)oDbValue).getTimestamp();
    }
  }

  public String getName()
  {
    return this.strName;
  }

  public void setName(String name)
  {
    this.strName = name;
  }

  public int getType()
  {
    return this.iType;
  }

  public void setType(int type)
  {
    this.iType = type;
  }

  public Object getValue()
  {
    return this.oValue;
  }

  public String getStringValue()
  {
    return this.sValue;
  }

  /**
   * iType and sValue are left as they were.
   */
  public void setValue(Object value)
  {
    this.oValue = value;
  }
}
