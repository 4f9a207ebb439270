/*
 * Wraps the operation code and the property table of one design action. Three string entries are
 * copied into fields at construction, while the view name is looked up in the table on each call.
 */
package jet.rptservice.design;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;

/**
 * this class encapsulate parameters of an action of control the Report Studio.
 */
public class ActionParameter {

  private int op;
  private String rptSetId = null;
  private String rptName = null;
  private Hashtable properties = null;
  private String engineKeyWord = null;

  public ActionParameter(int op, Hashtable properties) throws InvalidParameterException {
    this.op = op;
    this.properties = properties;
    readFields(properties);
  }

  public int getOp() { return this.op; }
  public String getRptSetId() { return this.rptSetId; }
  public String getRptName() { return rptName; }
  public String getViewName() { return (String)this.properties.get("view_name"); }
  public Hashtable getProperties() { return properties; }
  public String getEngineKeyWord() { return engineKeyWord; }

  /**
   * Each value is cast to String, so a non-string entry under these keys throws
   * ClassCastException; absent keys leave the field null.
   */
  private void readFields(Hashtable properties) {
    rptSetId = (String)properties.get("rpt_set_id");
    rptName = (String)properties.get("rpt_name");
    engineKeyWord = (String)properties.get("engine_keyword");
  }
}
