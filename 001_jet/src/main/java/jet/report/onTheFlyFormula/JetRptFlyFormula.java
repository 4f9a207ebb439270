/*
 * Represents one on-the-fly formula as a report container node in the business-logic tree. It
 * stores the expression, display name, name and a generated mapping name as JetString properties,
 * and owns a JetRptUFormula child built from the formula text. The full constructor registers that
 * child through the basic component logic, and modify replaces it while keeping the mapping name;
 * getJetUFormula reads it back as the first child. The parent is expected to be a
 * JetRptFlyFormulaMeasureSet, which supplies the RC name for the qualified name.
 */
package jet.report.onTheFlyFormula;

import java.util.UUID;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

public class JetRptFlyFormula extends JetRptContainer implements BLNode, DataElementInfo {
    public String getInstancePrefix() {
        return "FlyFormula";
    }

    private JetString formulaExpression;
    private JetString mappingName;
    private JetString displayName;
    private JetString name;
    public static final String MAPPING_NAME_PREFIX = "FY_";

    /**
     * Equality is identity, so two formulas with the same names and expression are still distinct
     * children of a set.
     */
    public final boolean equals(Object o) {
        return this == o;
    }

    public String getDisplayName() {
        return displayName.get();
    }

    public String getQualifiedDisplayName() {
        return getDisplayName();
    }

    public String getName() {
        return name.get();
    }

    /**
     * Joins the parent's RC name and the display name with a dot; for example, RC "Sales" and
     * display "Profit" give "Sales.Profit". The parent must be a JetRptFlyFormulaMeasureSet, or
     * the cast fails.
     */
    public String getBLQualifyName() {
        JetRptFlyFormulaMeasureSet parent = (JetRptFlyFormulaMeasureSet) this.getParent();
        return parent.getRCName() + "." + getQualifiedDisplayName();
    }

    public String getMappingName() {
        return mappingName.get();
    }

    public String getFormulaExpression() {
        return formulaExpression.get();
    }

    public JetRptFlyFormula() {
        this.formulaExpression = new JetString(this, "FormulaExpression");
        this.mappingName = new JetString(this, "MappingName");
        this.displayName = new JetString(this, "DisplayName");
        this.name = new JetString(this, "Name");
    }

    /**
     * This is a plain field rather than a JetString property. It keeps the empty default for
     * objects made with the no-arg constructor, and modify passes its value to the new formula.
     */
    private String dataSourceName = "";

    public JetRptFlyFormula(Scope scope, String displayName, String formulaExpression, String formulaText) {
        this();
        this.dataSourceName = scope.getDataSourceName();
        this.formulaExpression.set(formulaExpression);
        this.displayName.set(displayName);
        // Name is kept equal to the display name, so the set's lookups by name match the display
        // part of getBLQualifyName.
        this.name.set(displayName);
        // The mapping name is FY_ followed by a random UUID with hyphens turned into underscores,
        // for example FY_123e4567_e89b_12d3_a456_426614174000, giving each formula its own
        // identifier.
        this.mappingName.set(MAPPING_NAME_PREFIX + UUID.randomUUID().toString().replace('-', '_'));

        JetRptUFormula uf = new JetRptUFormula(mappingName.get(), "", formulaText, this.dataSourceName);
        ObjectLogicFactory.getBasicComponentLogic().add(this, uf);
    }

    /**
     * Removes the current formula child before adding one built from the new text. The mapping
     * name is reused, so anything that refers to this formula by mapping name still finds it.
     */
    void modify(String displayName, String formulaExpression, String formulaText) {
        ObjectLogicFactory.getBasicComponentLogic().remove(getJetUFormula());
        JetRptUFormula uf = new JetRptUFormula(mappingName.get(), "", formulaText, dataSourceName);
        ObjectLogicFactory.getBasicComponentLogic().add(this, uf);

        this.formulaExpression.set(formulaExpression);
        this.displayName.set(displayName);
        this.name.set(displayName);
    }


    /**
     * Maps each property key to its position, 0 to 3 in the order listed; the map is shared by all
     * instances and getIndecialMap returns it as is.
     */
    private final static HashMap indexMap = new HashMap(1);

    static {
        int index = 0;
        indexMap.put("FormulaExpression", new Integer(index++));
        indexMap.put("MappingName", new Integer(index++));
        indexMap.put("DisplayName", new Integer(index++));
        indexMap.put("Name", new Integer(index++));
    }

    public java.util.HashMap getIndecialMap() {
        return indexMap;
    }

    /**
     * Assumes the formula child added by the constructor or modify sits at index 0. An instance
     * with no children throws here.
     */
    public JetUFormula getJetUFormula() {
        Vector v = this.getChildren();
        return (JetUFormula) v.get(0);
    }


    public boolean canBeBrowse() {
        return false;
    }


    public void clear() {
    }


    public BLContainer getBLParent() {
        return (JetRptFlyFormulaMeasureSet) this.getParent();
    }


    public JBusinessLogic getBusinessLogic() {
        throw new Error("Not Implemented");
    }


    public String getComment() {
        throw new Error("Not Implemented");
    }


    public int getElementType() {
        return 7;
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


    public String getPrompt() {
        throw new Error("Not Implemented");
    }


    /**
     * Refers to its own mapping name, unlike a fly measure, which refers to the field it is based
     * on.
     */
    public String getRefMappingName() {
        return getMappingName();
    }


    public void setPrompt(String str) {
        throw new Error("Not Implemented");
    }


    public void setRefMappingName(String str) {
        throw new Error("Not Implemented");
    }

}
