/*
 * Report header panel that sets its object type and default style and supplies the editor property
 * groups; unlike the footer panel it adds no primitive property of its own and overrides none of
 * the property read or write methods.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.util.HashVector;

public class JetRptReportHeaderPanel extends JetRptHeaderPanel
{
  public JetRptReportHeaderPanel()
  {
    super();
    setObjectType(513);
    // The header style becomes the default and is put at the front of the style list only when
    // missing, or becomes a new one-entry list when there is none.
    style.setDefault(RPTHEADERPANEL_STL);
    if(style.getList() == null) {
      Vector v = new Vector();
      v.add(RPTHEADERPANEL_STL);
      style.setList(v);
    }
    else if(!style.getList().contains(RPTHEADERPANEL_STL))
      style.getList().insertElementAt(RPTHEADERPANEL_STL, 0);
  }

  public String getInstancePrefix()
  {
    return "ReportHeaderPanel";
  }

  public String getPrefix()
  {
    return JResource.getMessage("ReportHeaderPanel");
  }

  /**
   * Same groups as the footer panel, minus ToBottom in Others; the groups are shared by all
   * instances and returned only in editable mode.
   */
  private static final HashVector propGroups = new HashVector(5);

  static
  {
    String s = null;
    Vector v = null;
    s = new String("Geometry");
    v = new Vector(2);
    v.add("Width");
    v.add("Height");
    propGroups.put(s, v);
    s = new String("Color");
    v = new Vector(1); 
    v.add("Background");
    propGroups.put(s, v);
    s = new String("CSS");
    v = new Vector(2);
    v.add("Style");
    v.add("class");
    propGroups.put(s, v);
    s = new String("Others");
    v = new Vector(14);
    v.add("ExportToDHTML");
    v.add("Invisible");
    v.add("Suppressed");
    v.add("SuppressedIfNoRecords");
    v.add("RecordLocation");
    v.add("ExportToCSV");
    v.add("ExportToXLS");
    v.add("Label");
    v.add("OnNewPage");
    v.add("Underlay");
    v.add("CanCrossPage");
    v.add("SuppressBlankSection");
    v.add("FillWholePage");
    v.add("ShowBottomLine");
    propGroups.put(s, v);
    s = new String("Border");
    v = new Vector(6);
    v.add("BorderWidth");
    v.add("TopLine");
    v.add("BottomLine");
    v.add("LeftLine");
    v.add("RightLine");
    v.add("BorderColor");
    propGroups.put(s, v);
    s = new String("Accessibility");
    v = new Vector(4);
    v.add("ExternalCSSClassValue");
    v.add("ExternalID");
    v.add("ExternalStyle");
    v.add("Lang");
    propGroups.put(s, v);
  }

  public HashVector getPropGrpsDesc()
  {
    return bEditable ? propGroups : null;
  }
}
