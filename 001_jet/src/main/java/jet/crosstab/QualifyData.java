/*
 * Name-based access to dimension, aggregate and formula values, plus storing formula results.
 */
package jet.crosstab;

import jet.connect.DbValue;

public interface QualifyData {

  public DbValue getDimValue(String fieldName);

  public DbValue getAggValue(String fieldName);

  public DbValue getFormulaValue(String fieldName);

  public void setFormulaValue(String name, DbValue value);

}
