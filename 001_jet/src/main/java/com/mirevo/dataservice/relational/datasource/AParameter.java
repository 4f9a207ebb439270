/*
 * Base for named parameters: holds type metadata, an optional format string, a DbValue and a
 * ParamDesc given at construction, with plain getters and setters for each. getFormatString falls
 * back to a standard pattern for dates and times when no format is set. The index, parameter type
 * and reference accessors throw RuntimeException on every call, so only a subclass that overrides
 * them can answer.
 */
package com.mirevo.dataservice.relational.datasource;

import java.sql.Types;

import jet.connect.DbValue;
import jet.dataengine.util.StringTools;
import jet.formula.ParamDesc;

public abstract class AParameter implements JParameter {

  protected String name;
  protected int dataType;
  protected String formatString;
  protected int precision;
  protected int scale;
  protected int isNullable;
  protected boolean isCaseSensitive;
  protected boolean isCurrency;
  protected int length;
  protected DbValue value;
  /**
   * Parameter description from the formula layer; it is passed in at construction and only read
   * back through getParamDesc.
   */
  protected ParamDesc paramDesc;


  /**
   * Nullability, case sensitivity and currency are not taken here; they keep their defaults of 0
   * and false until their setters run.
   */
  protected AParameter(String parameterName, int dataType, String format, int precission,
      int scale, int length, ParamDesc paramDesc, DbValue dbValue) {
    this.dataType = dataType;
    this.scale = scale;
    this.length = length;
    this.name = parameterName;
    this.precision = precission;
    this.formatString = format;
    this.paramDesc = paramDesc;
    this.value = dbValue;
  }

  public final int getDataType() {
    return this.dataType;
  }

  public DbValue getDbValue() {
    return this.value;
  }

  public final String getFormatString() {
    // Defaults apply only when the stored format is blank by StringTools.isEmptyStringWithTrim.
    // For example, a DATE parameter with format "  " gets "yyyy-MM-dd", while a blank format on a
    // VARCHAR parameter comes back unchanged.
    if (StringTools.isEmptyStringWithTrim(formatString)) {
      if (dataType == Types.DATE) {
        return "yyyy-MM-dd";
      } else if (dataType == Types.TIMESTAMP) {
        return "yyyy-MM-dd HH:mm:ss";
      } else if (dataType == Types.TIME) {
        return "HH:mm:ss";
      }
    }
    return this.formatString;
  }

  public final int getLength() {
    return this.length;
  }

  public final String getName() {
    return this.name;
  }

  /**
   * Throws on every call here, as do getParameterType, isReference and their setters.
   */
  public int getParameterIndex() {
    throw new RuntimeException();
  }

  public int getParameterType() {
    throw new RuntimeException();
  }

  public final int getPrecision() {
    return this.precision;
  }

  public final int getScale() {
    return this.scale;
  }

  public final boolean isCaseSensitive() {
    return this.isCaseSensitive;
  }

  public final boolean isCurrency() {
    return this.isCurrency;
  }

  public final int isNullable() {
    return this.isNullable;
  }

  public boolean isReference() {
    throw new RuntimeException();
  }

  public final void setCaseSensitive(boolean isCaseSensitive) {
    this.isCaseSensitive = isCaseSensitive;
  }

  public final void setDataType(int dataType) {
    this.dataType = dataType;
  }

  public void setDbValue(DbValue dbValue) {
    this.value = dbValue;
  }

  public final void setFormatString(String format) {
    this.formatString = format;
  }

  public final void setIsCurrency(boolean isCurrency) {
    this.isCurrency = isCurrency;
  }

  public final void setIsNullable(int isNullable) {
    this.isNullable = isNullable;
  }

  public void setIsReference(boolean isReference) {
    throw new RuntimeException();
  }

  public final void setLength(int length) {
    this.length = length;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public void setParameterIndex(int idx) {
    throw new RuntimeException();
  }

  public final void setPrecision(int precission) {
    this.precision = precission;
  }

  public final void setScale(int scale) {
    this.scale = scale;
  }

  public ParamDesc getParamDesc(){
    return paramDesc;
  }
}
