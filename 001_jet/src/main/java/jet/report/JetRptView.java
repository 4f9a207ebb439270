/*
 * Holds a report view's open or closed status, page mode, CSS file name, current page index and
 * style list as named property objects bound to this container. It also exposes a fixed
 * property-name-to-index table that every view shares. Each getter and setter reads or writes one
 * of those property objects directly.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;

public class JetRptView extends JetRptContainer {
  /**
   * OPEN and CLOSE are the values kept in the status property, and a new view starts OPEN.
   */
  public final static int OPEN = 0;
  public final static int CLOSE = 1;
  /**
   * The two page-mode constants are the first two entries of a shared enumeration array, and a new
   * view defaults to physical page mode.
   */
  public final static String LOGIC_PAGE = EnumerationConstant.PAGEMODE[0];
  public final static String PHYSICAL_PAGE = EnumerationConstant.PAGEMODE[1];
  private JetNumber statusNumber = new JetNumber(this, "status", OPEN);
  private JetString pageModeValue = new JetString(this, "pageMode",
      PHYSICAL_PAGE);
  private JetString cssFileName = new JetString(this, "CSSFileName");
  public JetNumber currentPageIndex = new JetNumber(this, "currentPageIndex");
  public JetVector styleList = new JetVector(this, "StyleList");

  /**
   * Maps each property name to its position, 0 through 8, in insertion order. The table is static,
   * so all views share it.
   */
  private static final HashMap indecialMap = new HashMap(8);
  static {
    int i = 0;
    indecialMap.put("DisplayName", new Integer(i++));
    indecialMap.put("status", new Integer(i++));
    indecialMap.put("pageMode", new Integer(i++));
    indecialMap.put("StyleName", new Integer(i++));
    indecialMap.put("currentPageIndex", new Integer(i++));
    indecialMap.put("AnchorDispValue", new Integer(i++));
    indecialMap.put("TOCAnchor", new Integer(i++));
    indecialMap.put("CSSFileName", new Integer(i++));
    indecialMap.put("StyleList", new Integer(i++));
  }

  @Override
  public HashMap getIndecialMap() {
    return indecialMap;
  }

  /**
   * Returns the stored status, which callers compare against OPEN or CLOSE.
   */
  public int getStatus() {
    return statusNumber.get();
  }

  /**
   * set the view status
   *
   * @param status
   *          OPEN is open status; CLOSE is close status
   */
  public void setStatus(int status) {
    // No check limits the value to OPEN or CLOSE.
    statusNumber.set(status);
  }

  public void setCSS(String cssFileName) {
    this.cssFileName.set(cssFileName);
  }

  public String getCSSFileName() {
    return cssFileName.get();
  }

  public String getPageMode() {
    return pageModeValue.get();
  }

  public void setPageMode(String pageMode) {
    pageModeValue.set(pageMode);
  }

  @Override
  public String getInstancePrefix() {
    return "View";
  }

}
