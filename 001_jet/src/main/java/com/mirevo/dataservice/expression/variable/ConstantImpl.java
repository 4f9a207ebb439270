package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;

public final class ConstantImpl extends AVariableExpression implements IConstant {
  protected String strValue = null;
  protected Object obValue = null;
  protected boolean needParse = true;
  protected boolean isNull = false;
  protected boolean isSpecialField = false;
  private boolean all = false;

  /**
   * Constructor of Constant.
   *
   * @param name name of the constant
   * @throws ConditionException
   */
  public ConstantImpl(String name) throws ConditionException {
    super(name);
  }

  /**
   * Constructor of Constant.
   *
   * @param name name of the constant
   * @param isSpecialField flag if it's a special field
   * @throws ConditionException
   */
  public ConstantImpl(String name, boolean isSpecialField) throws ConditionException {
    super(name);
    this.isSpecialField = isSpecialField;
    if (isSpecialField) {
      // Special fields get an empty string value so that code reading strValue never sees null for
      // them.
      setValue("");
    }
  }

  public boolean isSpecialField() {
    return isSpecialField;
  }

  /**
   * Set a java object as the constant value.
   *
   * @param value a java object as the constant value
   * @throws ConditionException
   */
  public void setObjectValue(Object value) throws
      ConditionException {
    // Once an object value is set, parsing is off, so setDataType no longer converts strValue and
    // equals compares object values.
    this.obValue = value;
    this.needParse = false;
  }

  /**
   * Returns the flag if the value need parsed.
   *
   * @return the flag if the value need parsed
   */
  public boolean needParse() {
    return needParse;
  }

  /**
   * Returns the java object as the constant value.
   *
   * @return the java object as the constant value, or null if the constant is null
   * @throws ConditionException
   */
  public Object getObjectValue() throws
      ConditionException {
    // The null flag overrides any stored value, for both the object and the string forms.
    if (isNull)
      return null;
    return obValue;
  }

  /**
   * Return string representation of the constant value
   * @return string representation of the constant value
   * @throws ConditionException
   */
  public String getValue() throws
      ConditionException {
    if (isNull)
      return null;
    return strValue;
  }


  /**
   * Constants need no check.
   * @throws ConditionException
   */
  public void check() throws ConditionException {}

  /**
   * Gets the expression type
   * @return the expression type
   */
  public int expressionType() {
    // Bit 15 marks a variable; the low value 2 identifies a constant, while a formula uses 4.
    return 1 << 15 | 2;
  }

  /**
   * The string value of this expression
   * @return string value
   * @throws ConditionException
   */
  public String toExpString() throws ConditionException {
    StringBuffer sb = new StringBuffer();
    sb.append("constant (");
    // Fills strValue from the object on first use; this throws if both values are null.
    if (strValue == null) strValue = obValue.toString();
    try {
      // Data type 0 means unset, and an unknown code makes getDataTypeName throw, so both render
      // as UNKNOWN DATATYPE.
      if (dataType == 0) {
        sb.append("UNKNOWN DATATYPE");
      }
      else {
        sb.append(Types.getDataTypeName(dataType));
      }
    }
    catch (IllegalArgumentException e) {
      sb.append("UNKNOWN DATATYPE");
    }
    sb.append(") -");
    sb.append(" <" + strValue + ">");
    return sb.toString();
  }

  /**
   * Sets the value as string
   * @param value a string representation for the value
   * @throws ConditionException
   */
  public void setValue(String value) throws ConditionException {
    if (value == null)
      throw new ConditionException(
          8263,
          new Object[] {"constant value is null"});
    this.strValue = value;
  }

  /**
   * Sets the data type
   * @param type the data type
   * @throws ConditionException
   */
  public void setDataType(int type) throws ConditionException {
    // Time values kept as strings are parsed into a Date here, trying the millisecond pattern
    // first and then the one without it. An unparsable string throws ConditionException, and the
    // data type is then left unchanged.
    if (Types.isTimeType(type) && needParse()) {
      SimpleDateFormat format = new SimpleDateFormat();
      Object date;
      if (type == java.sql.Types.TIME) {
        format.applyPattern("HH:mm:ss.SSS");

        try {
          date = format.parse(this.strValue);
          this.obValue = date;
        }
        catch (ParseException e) {
          format.applyPattern("HH:mm:ss");
          try {
            date = format.parse(this.strValue);
            this.obValue = date;
          }
          catch (ParseException ex) {
            throw new ConditionException(
                8264,
                new Object[] {
                "Error occurs when formatting strings of date type. Detail: " +
                ex.getMessage() + ". The data type: " +
                Types.getDataTypeName(type)});
          }

        }

      }
      else if (type == java.sql.Types.TIMESTAMP) {
        format.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
        try {
          date = format.parse(this.strValue);
          this.obValue = date;
        }
        catch (ParseException e) {
          format.applyPattern("yyyy-MM-dd HH:mm:ss");
          try {
            date = format.parse(this.strValue);
            this.obValue = date;
          }
          catch (ParseException ex) {
            throw new ConditionException(
                8272,
                new Object[] {
                "Error occurs when formatting strings of date type. Detail: " +
                ex.getMessage() + ". The data type: " +
                Types.getDataTypeName(type)});
          }

        }
      }
      else if (type == java.sql.Types.DATE) {
        // Dates may carry a zone suffix, e.g. "2000-01-31 GMT"; plain "yyyy-MM-dd" is the
        // fallback.
        format.applyPattern("yyyy-MM-dd z");
        try {
          date = format.parse(this.strValue);
          this.obValue = date;
        }
        catch (ParseException e) {
          format.applyPattern("yyyy-MM-dd");
          try {
            date = format.parse(this.strValue);
            this.obValue = date;
          }
          catch (ParseException ex) {
            throw new ConditionException(8273, new Object[] {
                                         "Error occurs when formatting strings of date type. Detail: " +
                                         ex.getMessage() + ". The data type: " +
                                         Types.getDataTypeName(type)});
          }
        }
      } //else if
    }//if
    // Non-time types, or constants holding an object value, only record the type.
    this.dataType = type;
  }

  /**
   * Returns the string value
   * @return the string value
   */
  public String toString() {
    if (isNull) {
      return "NULL";
    }
    else if (strValue == null)
      return "<" + obValue.toString() + ">";
    else
      return "<" + strValue + ">";
  }

  /**
   * Returns whether two objects is equal
   * @param obj another object
   * @return whether two objects is equal
   */
  public boolean equals(Object obj) {
    if (obj instanceof IConstant) {
      // Equality needs the same special-field flag, a case-insensitive name, the same value and
      // the same data type. Whether the value is compared as a string or an object depends on
      // needParse.
      if (((IConstant)obj).isSpecialField() != this.isSpecialField) {
        return false;
      }
      try {
        if (!(name.equalsIgnoreCase(((IConstant) obj).getName()))) {
          return false;
        }
        if (this.needParse()) {
          if (!(strValue.equals( ( (IConstant) obj).getValue()))) {
            return false;
          }
        }
        else {
          if (!(obValue.equals( ( (IConstant) obj).getObjectValue()))) {
            return false;
          }
        }
        return (dataType == ( (IConstant) obj).getDataType());
      }
      catch (ConditionException e) {
        // When assertions are disabled, a failure to read the other value is treated as not equal.
        assert false : "can't get constant value";
      }
    }
    return false;
  }

  /**
   * Returns the hash code of this object
   * @return the hash code of this object
   */
  public int hashCode() {
    // Prefers the string value and matches equals by upper-casing the name. It is recomputed on
    // every call and overwrites the cached field. Both values being null throws.
    Object val = strValue == null ? obValue : strValue;
    hashCode = 17;
    hashCode = hashCode * 37 + name.toUpperCase().hashCode();
    hashCode = hashCode * 37 + val.hashCode();
    hashCode = hashCode * 37 + dataType;
    return hashCode;
  }

  public void setNull(boolean isNull) {
    this.isNull = isNull;
  }

  public boolean isNull() {
    return isNull;
  }

  public String getStringValue(boolean valueOnly) throws ConditionException{
    // A special field renders as its name, and a null constant renders as "Null", ahead of any
    // stored value.
    if (isSpecialField) return name;
    if (isNull) return "Null";

    if (strValue == null) {
      // Without a string value, the object value is assumed to be an IExpression; any other type
      // fails the cast.
      return ((IExpression)obValue).getStringValue(valueOnly);
    } else {
      return strValue;
    }

  }

  public boolean isAll() {
    return all;
  }

  public void setIsAll(boolean isAll) {
    this.all = isAll;
  }
}
