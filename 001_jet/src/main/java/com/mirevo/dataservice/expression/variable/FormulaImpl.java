/*
 * Represents a formula reference by name only, rendered as "@" followed by the name. Equality
 * ignores case and the hash comes from the upper-cased name, so names differing only in case count
 * as the same formula. check() accepts every formula.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IFormula;

public final class FormulaImpl extends AVariableExpression implements IFormula {

  public FormulaImpl(String name) throws ConditionException {
    super(name);
  }

  public int expressionType() {
    // Equals 32772.
    return 1 << 15 | 4;
  }

  public void check() throws ConditionException {
  }

  public String toExpString() throws ConditionException {
    return "formula (FORMULA) - @" + this.name;
  }

  public String toString() {
    return "F@" + this.name;
  }

  public boolean equals(Object obj) {
    if (obj instanceof IFormula) {
      try {
        // A failure to read the other formula's name trips an assertion; with assertions disabled
        // the method returns false.
        return (name.equalsIgnoreCase( ( (IFormula) obj).getName()));
      }
      catch (ConditionException e) {
        assert false : "can't get formula name";
      }
    }
    return false;
  }

  public int hashCode() {
    // Caches the hash in the inherited field, treating 0 as not yet computed; upper-casing keeps
    // it consistent with the case-insensitive equals.
    if (this.hashCode == 0) {
      hashCode = name.toUpperCase().hashCode();
    }
    return hashCode;
  }

  public String getStringValue(boolean valueOnly) {
    return "@" + this.name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
