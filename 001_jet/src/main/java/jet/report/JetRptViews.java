/*
 * Keeps report views as children and tracks the current one by instance name. Lookups, removal and
 * selection all scan the children and compare instance names exactly. Adding the first view makes
 * it current. Selecting a view only succeeds for a name that some child already has. Opened views
 * are found by checking each view's status against OPEN.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptViews extends JetRptContainer {
  JetString curViewValue = new JetString(this, "curView");

  @Override
  public String getInstancePrefix() {
    return "Views";
  }

  /**
   * A linear scan using compareTo, so the match is exact and case-sensitive. It returns the first
   * matching view, or null when none matches.
   */
  public JetRptView getRptView(String name) {
    Vector children = getChildren();
    JetRptView temView = null;
    for (int i = 0; i < children.size(); i++) {
      temView = (JetRptView) children.elementAt(i);
      if (temView.getInstName().compareTo(name) == 0)
        return temView;
    }
    return null;
  }

  public JetRptView addRptView(JetRptView view) {
    BasicComponentLogic comLogic = ObjectLogicFactory
        .getBasicComponentLogic();
    // The add goes through the shared component logic, and the object that logic returns is the
    // one kept and returned.
    view = (JetRptView) comLogic.add(this, view);
    // Reads the children field directly, so a size of 1 means the new view is now the only child.
    if (children.size() == 1)
      setCurrentViewName(view.getInstName());
    return view;
  }

  public JetRptView removeView(String name) {
    Vector children = getChildren();
    JetRptView temView = null;
    for (int i = 0; i < children.size(); i++) {
      temView = (JetRptView) children.elementAt(i);
      if (temView.getInstName().compareTo(name) == 0) {
        BasicComponentLogic comLogic = ObjectLogicFactory
            .getBasicComponentLogic();
        // Only the first view with a matching name is removed, and the object returned by the
        // component logic is handed back.
        temView = (JetRptView) comLogic.remove(temView);
        if (children.size() == 0)
          setCurrentViewName("");
        return temView;
      }
    }
    return null;
  }

  /**
   * Resolves the stored current name through getRptView, so it returns null when no child has that
   * name.
   */
  public JetRptView getCurRptView() {
    return getRptView(curViewValue.get());
  }

  public String getCurViewName() {
    return curViewValue.get();
  }

  public String[] getAllViewNames() {
    Vector children = getChildren();
    String[] views = new String[children.size()];
    JetRptView temView = null;
    for (int i = 0; i < children.size(); i++) {
      temView = (JetRptView) children.elementAt(i);
      views[i] = temView.getInstName();
    }
    return views;
  }

  /**
   * Fills a full-size array with the names of OPEN views, then copies the first openedCount
   * entries into an array of exact size. For example, three views with the second one CLOSE yield
   * two names, in child order.
   */
  public String[] getOpenedViewNames() {
    Vector children = getChildren();
    String[] openedViews = new String[children.size()];
    JetRptView temView = null;
    int openedCount = 0;
    for (int i = 0; i < children.size(); i++) {
      temView = (JetRptView) children.elementAt(i);
      if (temView.getStatus() == JetRptView.OPEN) {
        openedViews[openedCount] = temView.getInstName();
        openedCount++;
      }
    }
    String[] tem = new String[openedCount];
    for (int i = 0; i < openedCount; i++)
      tem[i] = openedViews[i];
    return tem;
  }

  /**
   * Stores the name only when it equals an existing view's name; otherwise the current value is
   * left unchanged.
   */
  public void setCurrentViewName(String name) {
    String views[] = getAllViewNames();
    for (int i = 0; i < views.length; i++) {
      if (views[i].compareTo(name) == 0) {
        curViewValue.set(name);
        break;
      }
    }
  }

  /**
   * A static table of five property names, numbered 0 to 4 in insertion order and shared by every
   * instance.
   */
  private static final HashMap indecialMap = new HashMap(5);
  static {
    int i = 0;
    indecialMap.put("AnchorDispValue", new Integer(i++));
    indecialMap.put("TOCAnchor", new Integer(i++));
    indecialMap.put("StyleName", new Integer(i++));
    indecialMap.put("curView", new Integer(i++));
    indecialMap.put("DisplayName", new Integer(i++));
  }

  @Override
  public HashMap getIndecialMap() {
    return indecialMap;
  }

  @Override
  public boolean canBeBrowse() {
    return false;
  }
}
