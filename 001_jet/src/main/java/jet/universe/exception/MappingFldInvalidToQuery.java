/*
 * Exception reporting that a mapping field is not valid for a query, with a free-text reason.
 * getMessage delegates to toString, which builds the text from key CAT_77.
 */
package jet.universe.exception;

import jet.JResource;

public
class MappingFldInvalidToQuery extends Exception implements QueryEngineException
{
  private String
  qryName,
  mappingFldName,
  reason;

  public
  MappingFldInvalidToQuery(String qryName, String mappingFldName, String reason) {
      this.qryName = qryName;
      this.mappingFldName = mappingFldName;
      this.reason = reason;
  }
  public String
  getQryName() {
      return qryName;
  }
  public String
  getMessage() {

    return toString();
  }
  public String
  getMappingFldName() {
      return mappingFldName;
  }
  public String
  toString() {

    // The field name and query name are wrapped in double quotes before they are inserted; the
    // reason is passed as is.
    String
    info = JResource.getMessage("CAT_77",
        new Object[] {'"' + mappingFldName + '"', '"' + qryName + '"', reason});

    return info;
  }
}
