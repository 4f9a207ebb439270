/*
 * Describes a data set built from a named modeling definition plus a list of join names, both kept
 * as named properties created in findColumns. Both constructors create these properties first,
 * then set data set type 0 and a mapping list type, 3 by default or the caller's value otherwise.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptModelingDataSet extends JetRptDataSet {
    JetString modelingName;
    JetVector joinNames;

    public JetRptModelingDataSet() {
        // Has to come before any use of modelingName or joinNames, since both fields are null
        // until findColumns runs.
        findColumns();
        setDatasetType(0);
        setMappingListType(3);
    }

    public JetRptModelingDataSet(int i) {
        findColumns();
        setDatasetType(0);
        setMappingListType(i);
    }

    public String getModelingName() {
        return modelingName.get();
    }

    public void setModelingName(String s) {
        modelingName.set(s);
    }

    public Vector getJoinNames() {
        return joinNames.get();
    }

    /**
     * Skips names already present, so adding the same join twice keeps one entry.
     */
    public void addJoinName(String s) {
        if (!getJoinNames().contains(s))
            joinNames.add(s);
    }

    public void deleteJoinName(String s) {
        joinNames.remove(s);
    }

    /**
     * Always null for this kind of data set, so name lookups find no resource.
     */
    public Object getResourceByName(String s) {
        return null;
    }

    public String getInstancePrefix() {
        return "ModelingDataSet";
    }

    //property stuff
    private static final HashMap propertyIndexes = new HashMap(20);

    static {
        // Twenty keys numbered 0 to 19 in insertion order; joinNames is 3 and modelingName 13, the
        // names given to the properties in findColumns.
        int i = 0;
        propertyIndexes.put("AnchorDispValue", new Integer(i++));
        propertyIndexes.put("DataDriver", new Integer(i++));
        propertyIndexes.put("StyleName", new Integer(i++));

        propertyIndexes.put("joinNames", new Integer(i++));
        propertyIndexes.put("blName", new Integer(i++));
        propertyIndexes.put("dataSrc", new Integer(i++));
        propertyIndexes.put("MaxRecords", new Integer(i++));
        propertyIndexes.put("Function", new Integer(i++));
        propertyIndexes.put("RecordSecurity", new Integer(i++));
        propertyIndexes.put("QueryEditor", new Integer(i++));
        propertyIndexes.put("TOCAnchor", new Integer(i++));
        propertyIndexes.put("RecordsPerPage", new Integer(i++));
        propertyIndexes.put("SrcListType", new Integer(i++));
        propertyIndexes.put("modelingName", new Integer(i++));
        propertyIndexes.put("CatalogName", new Integer(i++));
        propertyIndexes.put("SecurityName", new Integer(i++));
        propertyIndexes.put("MaxPageNumber", new Integer(i++));
        propertyIndexes.put("DisplayName", new Integer(i++));
        propertyIndexes.put("IsAlphabeticOrder", new Integer(i++));
        propertyIndexes.put("additionalMappingNames", new Integer(i++));
    }

    public HashMap getIndecialMap() {
        return propertyIndexes;
    }

    private void findColumns() {
        modelingName = new JetString(this, "modelingName");
        joinNames = new JetVector(this, "joinNames");
    }
}
