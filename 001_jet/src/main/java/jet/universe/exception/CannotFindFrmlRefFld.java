/*
 * Checked exception raised when a formula refers to a field that cannot be found. Its localized
 * message is built once, from key CAT_69, with the field name first and the formula name second.
 */
package jet.universe.exception;

import jet.JResource;

public
class CannotFindFrmlRefFld extends Exception implements QueryEngineException
{
  private String invalidRefField = null;
  private String formulaName = null;

  public CannotFindFrmlRefFld(String formulaName, String invalidRefField) {
      super(JResource.getMessage("CAT_69", new Object[] {invalidRefField, formulaName }));
      this.invalidRefField = invalidRefField;
      this.formulaName = formulaName;
  }
  public String getInvalidRefField() {
      return invalidRefField;
  }
  public String getFomulaName() {
      return formulaName;
  }
}
