/*
 * Groups the on-the-fly formulas, fly measures and compiled formula class that belong to one data
 * source, query and RC name, and acts as their business-logic parent. Formulas and measures reach
 * back here through getParent to build their qualified names from the RC name. Every lookup is a
 * linear scan over getChildren that matches case-insensitively and returns the first hit or null.
 * The formula and measure lookups by qualified display name are synchronized on this set; the
 * other lookups are not.
 */
package jet.report.onTheFlyFormula;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.JStringToolKit;

public class JetRptFlyFormulaMeasureSet extends JetRptContainer implements BLContainer {
    public String getInstancePrefix() {
        return "FlyFormulaMeasureSet";
    }

    private JetString queryName;
    /**
     * The RC name is the prefix of every child's qualified name, such as "Sales" in
     * "Sales.Profit".
     */
    private JetString rcName = new JetString(this, "RCName");
    private JetString dataSourceName = new JetString(this, "DataSourceName");

    /**
     * Property keys in position order: DataSourceName 0, QueryName 1, RCName 2. The map is shared
     * by all instances.
     */
    private final static HashMap indexMap = new HashMap(1);

    static {
        int index = 0;
        indexMap.put("DataSourceName", new Integer(index++));
        indexMap.put("QueryName", new Integer(index++));
        indexMap.put("RCName", new Integer(index++));
    }

    public java.util.HashMap getIndecialMap() {
        return indexMap;
    }

    public JetRptFlyFormulaMeasureSet() {
        this.queryName = new JetString(this, "QueryName");
    }

    public JetRptFlyFormulaMeasureSet(String dataSourceName, String queryName, String rcName) {
        this();
        this.rcName.set(rcName);
        this.dataSourceName.set(dataSourceName);
        this.queryName.set(queryName);
    }

    public String getRCName() {
        return rcName.get();
    }

    public String getDatasourceName() {
        return dataSourceName.get();
    }

    public String getQueryName() {
        return queryName.get();
    }

    /**
     * Returns the first JetRptFlyFormulaClass child, or null when none has been added.
     */
    public JetRptFlyFormulaClass getFormulaClass() {
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.get(i);
            if (o instanceof JetRptFlyFormulaClass) {
                return (JetRptFlyFormulaClass) o;
            }
        }
        return null;
    }

    public synchronized JetRptFlyFormula getFlyFormulaByQualifiedDisplayName(String qualifiedDisplayNameName) {
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.get(i);
            // A formula's qualified display name equals its display name, so this matches on
            // display name, ignoring case.
            if (o instanceof JetRptFlyFormula && ((JetRptFlyFormula) o).getQualifiedDisplayName().equalsIgnoreCase(qualifiedDisplayNameName)) {
                return (JetRptFlyFormula) o;
            }
        }
        return null;
    }

    /**
     * Runs the same scan as the formula lookup but for fly measures. A formula and a measure can
     * share a display name, and each lookup finds only its own type.
     */
    public synchronized JetRptFlyMeasure getDynamicMeasureByQualifiedDisplayName(String qualifiedDisplayNameName) {
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.get(i);
            if (o instanceof JetRptFlyMeasure && ((JetRptFlyMeasure) o).getQualifiedDisplayName().equalsIgnoreCase(qualifiedDisplayNameName)) {
                return (JetRptFlyMeasure) o;
            }
        }
        return null;
    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Goes through getBLChildren, so only children that are BLNode instances are considered. Each
     * call returns a new Vector.
     */
    public Vector getOnTheFlyFormulaList() {
        Vector v = new Vector();
        BLNode[] node = this.getBLChildren();
        for (int i = 0; i < node.length; i++) {
            BLNode on = node[i];
            if (on instanceof JetRptFlyFormula) {
                v.add(on);
            }
        }
        return v;
    }

    public Vector getDynamicMeasureList() {
        Vector v = new Vector();
        BLNode[] node = this.getBLChildren();
        for (int i = 0; i < node.length; i++) {
            BLNode on = node[i];
            if (on instanceof JetRptFlyMeasure) {
                v.add(on);
            }
        }
        return v;
    }


    public void clear() {
    }


    /**
     * Top of this business-logic subtree: the set has no parent, while its formulas and measures
     * return the set as theirs.
     */
    public BLContainer getBLParent() {
        return null;
    }


    /**
     * Filters the children to BLNode instances in child order, then copies them into an array of
     * exactly that size. With no such children, the array is empty, not null.
     */
    public BLNode[] getBLChildren() {
        Vector vc = this.getChildren();
        Vector vector = new Vector();
        for (int i = 0; i < vc.size(); i++) {
            Object o = vc.get(i);
            if (o instanceof BLNode) {
                vector.add(o);
            }
        }
        BLNode[] blnodes = new BLNode[vector.size()];
        for (int i = 0; i < blnodes.length; i++) {
            blnodes[i] = (BLNode) vector.get(i);
        }
        return blnodes;
    }

    /**
     * Checks only formulas and measures; the formula class and any other children are skipped.
     */
    public BLNode getBLNodeByQualifiedDisplayName(String qualifiedDisplayName) {
        Vector vc = this.getChildren();
        for (int i = 0; i < vc.size(); i++) {
            Object o = vc.get(i);
            if (o instanceof JetRptFlyFormula) {
                JetRptFlyFormula jf = (JetRptFlyFormula) o;
                if (jf.getQualifiedDisplayName().equalsIgnoreCase(qualifiedDisplayName)) {
                    return (BLNode) jf;
                }
            } else if (o instanceof JetRptFlyMeasure) {
                JetRptFlyMeasure jm = (JetRptFlyMeasure) o;
                if (jm.getQualifiedDisplayName().equalsIgnoreCase(qualifiedDisplayName)) {
                    return (BLNode) jm;
                }
            }
        }
        return null;
    }

    /**
     * Expects the form built by getBLQualifyName, the RC name and display name joined by a dot,
     * such as "Sales.Profit". The second piece, "Profit", is looked up by internal name, which
     * works because children keep their name equal to their display name. The input must contain a
     * dot.
     */
    public BLNode getBLNodeByBLQualifyName(String blQualifyName) {
        String[] normalNames = JStringToolKit.splitString(blQualifyName, ".");
        String normalName = normalNames[1];
        return getChildByName(normalName);
    }


    /**
     * Matches on display name, ignoring case: "profit" finds a child shown as "Profit". When
     * display names repeat, the earlier child wins.
     */
    public BLNode getChildByDisplayName(String displayName) {
        Vector vc = this.getChildren();
        for (int i = 0; i < vc.size(); i++) {
            Object o = vc.get(i);
            if (o instanceof JetRptFlyFormula) {
                JetRptFlyFormula jf = (JetRptFlyFormula) o;
                if (jf.getDisplayName().equalsIgnoreCase(displayName)) {
                    return (BLNode) jf;
                }
            } else if (o instanceof JetRptFlyMeasure) {
                JetRptFlyMeasure jm = (JetRptFlyMeasure) o;
                if (jm.getDisplayName().equalsIgnoreCase(displayName)) {
                    return (BLNode) jm;
                }
            }
        }
        return null;
    }


    /**
     * Runs the same scan as getChildByDisplayName but against the internal name. Both child types
     * set their name from the display name, so the two lookups find the same node for the same
     * text.
     */
    public BLNode getChildByName(String name) {
        Vector vc = this.getChildren();
        for (int i = 0; i < vc.size(); i++) {
            Object o = vc.get(i);
            if (o instanceof JetRptFlyFormula) {
                JetRptFlyFormula jf = (JetRptFlyFormula) o;
                if (jf.getName().equalsIgnoreCase(name)) {
                    return (BLNode) jf;
                }
            } else if (o instanceof JetRptFlyMeasure) {
                JetRptFlyMeasure jm = (JetRptFlyMeasure) o;
                if (jm.getName().equalsIgnoreCase(name)) {
                    return (BLNode) jm;
                }
            }
        }
        return null;
    }


    public String getBLQualifyName() {
        throw new Error("Not Implemented");
    }


    public String getComment() {
        throw new Error("Not Implemented");
    }


    public int getElementType() {
        throw new Error("Not Implemented");
    }


    public String getName() {
        throw new Error("Not Implemented");
    }


    public BLNode getNextNode() {
        throw new Error("Not Implemented");
    }


    public BLNode getPreviousNode() {
        throw new Error("Not Implemented");
    }


    public boolean isSimilar(BLNode node) {
        throw new Error("Not Implemented");
    }


    public void setBLParent(BLContainer parent) {
        throw new Error("Not Implemented");
    }


    public void setDescription(String desc) {
        throw new Error("Not Implemented");
    }


    public void setName(String name) throws BLDupleNameException, BLIlegalNameException {
        throw new Error("Not Implemented");
    }


    public void setNextNode(BLNode next) {
        throw new Error("Not Implemented");
    }


    public void setPreviousNode(BLNode pre) {
        throw new Error("Not Implemented");
    }


    public boolean isUsedName(String name) {
        throw new Error("Not Implemented");
    }


    public BLNode removeChildByName(String name) {
        throw new Error("Not Implemented");
    }


    public boolean isUsedDisplayName(String displayName) {
        throw new Error("Not Implemented");
    }


    public JBusinessLogic getBusinessLogic() {
        throw new Error("Not Implemented");
    }


}
