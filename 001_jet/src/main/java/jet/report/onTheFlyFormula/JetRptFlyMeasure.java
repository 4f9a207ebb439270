/*
 * Describes a dynamic measure: an aggregate function applied to a base field, named in the
 * business-logic tree by a display name and pointing at the field through its mapping name. Its
 * five values are JetString properties created when the fields are initialised. The no-arg
 * constructor sets no values; the full constructor or modify fills them. It sits as a leaf under a
 * JetRptFlyFormulaMeasureSet, which serves as its parent and provides the RC-name prefix of its
 * qualified name.
 */
package jet.report.onTheFlyFormula;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

/**
 * 在公式中引用动态度量的时候，表现在BL树中有两种节点，一种为公式，一种为动态度量。
 */
public class JetRptFlyMeasure extends JetRptObject implements MeasureInfo {
    public String getInstancePrefix() {
        return "FlyMeasure";
    }

    private JetString aggFunction = new JetString(this, "Function");
    private JetString basedFieldName = new JetString(this, "BasedFieldName");
    private JetString displayName = new JetString(this, "DisplayName");
    private JetString name = new JetString(this, "Name");
    private JetString basedMappingName = new JetString(this, "BasedMappingName");

    public String getBasedFieldName() {
        return basedFieldName.get();
    }

    public String getQualifiedDisplayName() {
        return getDisplayName();
    }

    public String getDisplayName() {
        return displayName.get();
    }

    public String getName() {
        return name.get();
    }

    /**
     * Uses the same scheme as a fly formula: the parent set's RC name, a dot, then the display
     * name, for example "Sales.Avg Price". The parent must be a JetRptFlyFormulaMeasureSet.
     */
    public String getBLQualifyName() {
        JetRptFlyFormulaMeasureSet parent = (JetRptFlyFormulaMeasureSet) this.getParent();
        return parent.getRCName() + "." + getQualifiedDisplayName();
    }

    public JetRptFlyMeasure() {

    }

    /**
     * Maps the five property keys, from Function to BasedMappingName, to positions 0 to 4 in the
     * order listed; the map is shared by all instances.
     */
    private final static HashMap indexMap = new HashMap(1);

    static {
        int index = 0;
        indexMap.put("Function", new Integer(index++));
        indexMap.put("BasedFieldName", new Integer(index++));
        indexMap.put("DisplayName", new Integer(index++));
        indexMap.put("Name", new Integer(index++));
        indexMap.put("BasedMappingName", new Integer(index++));
    }

    public java.util.HashMap getIndecialMap() {
        return indexMap;
    }

    /**
     * Overwrites all values in place; unlike a fly formula's modify, there is no child object to
     * replace. Name is reset from the display name so the two stay equal.
     */
    public void modify(String aggFunction, String displayName, String basedFieldName, String basedMappingName) {
        this.aggFunction.set(aggFunction);
        this.basedFieldName.set(basedFieldName);
        this.displayName.set(displayName);
        this.name.set(displayName);
        this.basedMappingName.set(basedMappingName);
    }

    /**
     * Name is copied from the display name, which the parent set relies on when it resolves a
     * qualified name by its name part.
     */
    public JetRptFlyMeasure(String aggFunction, String displayName, String basedFieldName, String basedMappingName) {
        this();
        this.aggFunction.set(aggFunction);
        this.displayName.set(displayName);
        this.name.set(displayName);
        this.basedFieldName.set(basedFieldName);

        this.basedMappingName.set(basedMappingName);
    }

    public String getAggFunction() {
        return aggFunction.get();
    }


    public int getElementType() {
        return 5;
    }


    public BLContainer getBLParent() {
        return (JetRptFlyFormulaMeasureSet) this.getParent();
    }


    /**
     * Refers to the mapping name of the base field, not to an identifier of the measure itself.
     */
    public String getRefMappingName() {
        return basedMappingName.get();
    }


    public void clear() {
    }


    /**
     * As a leaf, it returns null rather than an empty array, so callers that walk children must
     * check for null.
     */
    public BLNode[] getBLChildren() {
        return null;
    }


    public MeasureInfo copy() {
        throw new Error("Not Implemented");
    }


    public DetailInformation[] getInformations() {
        throw new Error("Not Implemented");
    }


    public void setAggFunction(String str) {
        throw new Error("Not Implemented");
    }


    public String getPrompt() {
        throw new Error("Not Implemented");
    }


    public void setPrompt(String str) {
        throw new Error("Not Implemented");
    }


    public void setRefMappingName(String str) {
        throw new Error("Not Implemented");
    }


    public JBusinessLogic getBusinessLogic() {
        throw new Error("Not Implemented");
    }


    public String getComment() {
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


    public DetailInformation addInfo(DetailInformation info) throws BLDupleNameException {
        throw new Error("Not Implemented");
    }


    public DetailInformation getInfoByName(String name) {
        throw new Error("Not Implemented");
    }


    public DetailInformation removeInfoByName(String name) {
        throw new Error("Not Implemented");
    }


    public BLNode getChildByName(String name) {
        throw new Error("Not Implemented");
    }


    public boolean isUsedName(String name) {
        throw new Error("Not Implemented");
    }


    public BLNode removeChildByName(String name) {
        throw new Error("Not Implemented");
    }


    public BLNode getChildByDisplayName(String displayName) {
        throw new Error("Not Implemented");
    }


    public boolean isUsedDisplayName(String displayName) {
        throw new Error("Not Implemented");
    }

}
