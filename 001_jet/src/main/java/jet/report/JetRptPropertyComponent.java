/*
 * Holds a name/value pair of string properties. Its fixed index map numbers six keys 0 to 5 in
 * insertion order.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetString;

public class JetRptPropertyComponent extends JetRptObject {

    public JetString propertyName = new JetString(this, "propertyName");
    public JetString propertyValue =new JetString(this, "propertyValue");

    @Override
    public String getInstancePrefix() { return "PropertyComponent";}
    
    /**
     * Built once in a static block and returned as is, without merging the superclass map; for
     * example, propertyValue gets 2 and DisplayName gets 5.
     */
    private static final HashMap indexMap = new HashMap(6);
    static {
        int index = 0;
        indexMap.put("AnchorDispValue", new Integer(index++));
        indexMap.put("TOCAnchor", new Integer(index++));
        indexMap.put("propertyValue", new Integer(index++));
        indexMap.put("propertyName", new Integer(index++));
        indexMap.put("StyleName", new Integer(index++));
        indexMap.put("DisplayName", new Integer(index++));
    }

    @Override
    public HashMap getIndecialMap() {

        return indexMap;
    }
}
