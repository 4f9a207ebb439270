/*
 * Holds a qualified reference and a mapping table from property names to lists of sources. On
 * first initialization it moves each child property component into that table and detaches the
 * child, so afterwards the mappings live only in the table. Its index table extends the parent's
 * with two more entries and is built once, then cached statically.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.controls.JetQualifyReference;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptViewComponent extends JetRptContainer {
  public JetQualifyReference refObject;
  public String viewName = null;
  public JetMappingTable propComp;

  @Override
  public String getInstancePrefix() {
    return "ViewComponent";
  }

  @Override
  public void afterInit() {
    // Skips the conversion when bAfterInited is already set.
    if (!bAfterInited) {
      super.afterInit();
      if (getChildren().size() > 0) {
        BasicComponentLogic comLogic = ObjectLogicFactory
            .getBasicComponentLogic();
        int size = getChildren().size();
        // Walks the children from the last index down, so mappings are added in reverse child
        // order. Every child must be a JetRptPropertyComponent, or the cast fails.
        while (--size >= 0) {
          JetRptPropertyComponent c = (JetRptPropertyComponent) getChildren()
              .get(size);
          String name = c.propertyName.get();
          String src = c.propertyValue.get();
          // Each mapping value is a list whose first element is the source, and
          // addPropertyMappingValue later inserts at index 1.
          Vector values = new Vector(2);
          values.add(src);
          propComp.addMapping(name, values);
          comLogic.remove(c);
        }
      }
    }
  }

  public void appendPropertyMapping(String name, String src) {
    Vector values = new Vector(2);
    values.add(src);
    propComp.addMapping(name, values);
  }

  public void addPropertyMappingValue(String name, String src) {
    List values = (List) propComp.getMappingHash().get(name);
    // Does nothing when the name has no mapping or src is null. Otherwise it inserts at index 1,
    // so [a] becomes [a, src], and a second call places its value ahead of the first.
    if (values != null && src != null)
      values.add(1, src);
  }

  private static HashMap indexMapCache = null;

  @Override
  public HashMap getIndecialMap() {
    // The cache is static, so the first call fixes the table for every instance. With a parent map
    // of 5 entries, refObject gets 5 and PropertyComponents gets 6.
    if (indexMapCache != null) return indexMapCache;

    indexMapCache = new HashMap();
    HashMap pMap = super.getIndecialMap();
    indexMapCache.putAll(pMap);

    int i = pMap.size();
    indexMapCache.put("refObject", new Integer(i++));
    indexMapCache.put("PropertyComponents", new Integer(i++));
    return indexMapCache;
  }

  public JetRptViewComponent() {
    refObject = new JetQualifyReference(this, "refObject");
    propComp = new JetMappingTable(this, "PropertyComponents");
  }
}
