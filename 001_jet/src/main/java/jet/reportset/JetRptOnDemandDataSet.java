/*
 * Describes a data set bound to an on-demand query in a data source of the current universe, with
 * the data source name, query name and join names kept as named properties. getQueryName and
 * setQueryName are aliases for the on-demand query name. Resource lookups and the business logic
 * name are resolved through the current universe using the data source and query names. A static
 * index map numbers each property name, and a static table sorts the editable properties into
 * Others, Security and DataBuffer.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.HashVector;

public class JetRptOnDemandDataSet extends JetRptDataSet {
    JetString dataSourceEditor, onDemandQuery;
    JetVector joinNames;

    public JetRptOnDemandDataSet() {
        // Creates the property fields before data set type 4 and mapping list type 1 are set and
        // the superclass setup runs.
        initProperties();
        setDatasetType(4);
        setMappingListType(1);
        super.setupProperties();
    }

    public String getOnDemandQueryName() {
        return onDemandQuery.get();
    }

    public void setOnDemandQueryName(String s) {
        onDemandQuery.set(s);
    }

    public Vector getJoinNames() {
        return joinNames.get();
    }

    public void addJoinName(String s) {
        // Ignores a name already in the list, so each join name appears once.
        if (!getJoinNames().contains(s))
            joinNames.add(s);
    }

    public void deleteJoinName(String s) {
        joinNames.remove(s);
    }

    public Object getResourceByName(String s) {
        // Resolves the resource by data source name, query name and resource name in the current
        // universe.
        return getCurrentUniverse().getResourceByName(dataSourceEditor.get(), onDemandQuery.get(), s);
    }

    public String getInstancePrefix() {
        return "OnDemandDataSet";
    }

    public String getDataSourceName() {
        return dataSourceEditor.get();
    }

    public void setDataSourceName(String s) {
        dataSourceEditor.set(s);
    }

    public String getQueryName() {
        return getOnDemandQueryName();
    }

    public void setQueryName(String s) {
        setOnDemandQueryName(s);
    }

    /**
     * Returns the stored name when it is null or blank. Otherwise it resolves the query in the
     * current universe, takes the qualified name of its business logic and returns that when it
     * differs from the stored one. For example, stored A resolving to B gives B; with no universe,
     * no queriable or no business logic the resolved name is null, so null is returned.
     */
    public String getBlName() {
        String blId = blName.get(), oldName = null;
        if (blId == null || blId.trim().length() == 0) {
            return blId;
        } else {
            JetUQueriable queryable = getCurrentUniverse() == null ? null :
                    getCurrentUniverse().getQueriableByResourceName(dataSourceEditor.get(), onDemandQuery.get());
            JBusinessLogic oldBL = queryable == null ? null :
                    ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queryable);
            oldName = oldBL == null ? null : oldBL.getBLQualifyName();
            if (!blId.equals(oldName)) { // return the current name when the stored one differs
                return oldName;
            }
            return blId;
        }
    }

    //property stuff
    private static final HashMap propertyIndexes = new HashMap(21);
    private static final HashVector propertyGroups;

    static {
        // Twenty-one keys numbered 0 to 20 in insertion order, matching the initial capacity of
        // 21; dsName is 4 and onDemandQueryName 15.
        int i = 0;
        propertyIndexes.put("AnchorDispValue", new Integer(i++));
        propertyIndexes.put("DataDriver", new Integer(i++));
        propertyIndexes.put("StyleName", new Integer(i++));
        propertyIndexes.put("joinNames", new Integer(i++));
        propertyIndexes.put("dsName", new Integer(i++));
        propertyIndexes.put("blName", new Integer(i++));
        propertyIndexes.put("dataSrc", new Integer(i++));
        propertyIndexes.put("MaxRecords", new Integer(i++));
        propertyIndexes.put("Function", new Integer(i++));
        propertyIndexes.put("RecordSecurity", new Integer(i++));
        propertyIndexes.put("QueryEditor", new Integer(i++));
        propertyIndexes.put("TOCAnchor", new Integer(i++));
        propertyIndexes.put("RecordsPerPage", new Integer(i++));
        propertyIndexes.put("SrcListType", new Integer(i++));
        propertyIndexes.put("CatalogName", new Integer(i++));
        propertyIndexes.put("onDemandQueryName", new Integer(i++));
        propertyIndexes.put("SecurityName", new Integer(i++));
        propertyIndexes.put("MaxPageNumber", new Integer(i++));
        propertyIndexes.put("DisplayName", new Integer(i++));
        propertyIndexes.put("IsAlphabeticOrder", new Integer(i++));
        propertyIndexes.put("additionalMappingNames", new Integer(i++));
    }

    static {
        // Maps each group name to the property names shown under it; every name used here is a key
        // of propertyIndexes.
        propertyGroups = new HashVector(3);
        String sGrpName = "Others";
        Vector content = new Vector(5);
        content.add("QueryEditor");
        content.add("DataDriver");
        content.add("MaxRecords");
        content.add("onDemandQueryName");
        content.add("dsName");
        propertyGroups.put(sGrpName, content);
        sGrpName = "Security";
        content = new Vector(3);
        content.add("RecordSecurity");
        content.add("Function");
        content.add("SecurityName");
        propertyGroups.put(sGrpName, content);
        sGrpName = "DataBuffer";
        content = new Vector(2);
        content.add("RecordsPerPage");
        content.add("MaxPageNumber");
        propertyGroups.put(sGrpName, content);
    }

    public HashMap getIndecialMap() {
        return propertyIndexes;
    }

    public HashVector getPropGrpsDesc() {
        // Groups are given out only for an editable data set; otherwise null.
        if (bEditable)
            return propertyGroups;
        else
            return null;
    }

    private void initProperties() {
        dataSourceEditor = new JetString(this, "dsName");
        onDemandQuery = new JetString(this, "onDemandQueryName");
        joinNames = new JetVector(this, "joinNames");

        // Edit flag 2, the query editor and no changes by other properties; the data source
        // property below gets the same settings with the data source editor.
        onDemandQuery.setEditFlag(2);
        onDemandQuery.setEditorType(JetProperty.QUERY_EDITOR);
        onDemandQuery.setCanChangeByOthers(false);

        dataSourceEditor.setEditFlag(2);
        dataSourceEditor.setEditorType(JetProperty.DATASOURCE_EDITOR);
        dataSourceEditor.setCanChangeByOthers(false);
    }
}
