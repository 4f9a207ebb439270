/*
 * Describes a data set bound to a named query in a data source of the current universe, with both
 * names kept as string properties created in initProperties. Resource lookups, SQL column types
 * and the checks for summaries, formulas and columns all resolve a name through the current
 * universe using these two names. getBlName compares the stored business logic name with the one
 * found the same way. A static index map numbers the property names, and a static table groups the
 * editable ones.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUCloneable;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.HashVector;

public class JetRptQueryDataSet extends JetRptDataSet {
    JetString dataSourceEditor;
    JetString queryNameEditor;

    public JetRptQueryDataSet() {
        // Creates both property fields first, then sets data set type 1 and mapping list type 1,
        // then runs the superclass setupProperties.
        initProperties();
        setDatasetType(1);
        setMappingListType(1);
        super.setupProperties();
   }

    public JetRptQueryDataSet(int i) {
        // Takes the mapping list type from the caller and, unlike the no-argument form, does not
        // call setupProperties.
        initProperties();
        setDatasetType(1);
        setMappingListType(i);
    }

    public String getQueryName() {
        return queryNameEditor.get();
    }

    public void setQueryName(String s) {
        queryNameEditor.set(s);
    }

    /**
     * Returns the stored name as is when null or blank. Otherwise it finds the queriable for this
     * data source and query in the current universe, asks its business logic for the qualified
     * name and returns that whenever it differs from the stored value. So a stored name X
     * resolving to Y yields Y, and a failed lookup at any step yields null.
     */
    public String getBlName() {
        String blId = blName.get(), oldName = null;
        if (blId == null || blId.trim().length() == 0) {
            return blId;
        } else {
            JetUQueriable queryable = getCurrentUniverse() == null ? null :
                    getCurrentUniverse().getQueriableByResourceName(dataSourceEditor.get(), queryNameEditor.get());
            JBusinessLogic oldBL = queryable == null ? null :
                    ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queryable);
            oldName = oldBL == null ? null : oldBL.getBLQualifyName();
            if (!blId.equals(oldName)) { // return the current name when the stored one differs
                return oldName;
            }
            return blId;
        }
    }

    public Object getResourceByName(String s) {
        return getCurrentUniverse().getResourceByName(dataSourceEditor.get(), queryNameEditor.get(), s);
    }

    /**
     * Column type of the named resource, looked up with the same data source and query names.
     */
    public DbColDesc getSQLType(String s) {
        return getCurrentUniverse().getSQLType(dataSourceEditor.get(), queryNameEditor.get(), s);
    }

    public boolean isSummary(String s) {
        // The lookup result is cast to JetUResourceEntity, and a missing resource gives false;
        // isFormula and isColumn follow the same pattern with JetUFormula and JetUCloneable.
        JetUResourceEntity object = (JetUResourceEntity) getResourceByName(s);
        return (object == null ? false : object instanceof JetUSummary);
    }

    public boolean isFormula(String s) {
        JetUResourceEntity object = (JetUResourceEntity) getResourceByName(s);
        return (object == null ? false : object instanceof JetUFormula);
    }

    public boolean isColumn(String s) {
        JetUResourceEntity object = (JetUResourceEntity) getResourceByName(s);
        return (object == null ? false : object instanceof JetUCloneable);
    }


    // functions with property
    public String getInstancePrefix() {
        return "QueryDataSet";
    }

    public String getDataSourceName() {
        return dataSourceEditor.get();
    }

    public void setDataSourceName(String s) {
        dataSourceEditor.set(s);
    }


    //property stuff
    private static final HashMap propertyIndexes = new HashMap(20);
    private static final HashVector propertyGroups;

    static {
        // Twenty keys numbered 0 to 19 in insertion order; dsName is 3 and queryName 14, the names
        // given to the two properties in initProperties.
        int i = 0;
        propertyIndexes.put("AnchorDispValue", new Integer(i++));
        propertyIndexes.put("DataDriver", new Integer(i++));
        propertyIndexes.put("StyleName", new Integer(i++));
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
        propertyIndexes.put("queryName", new Integer(i++));
        propertyIndexes.put("SecurityName", new Integer(i++));
        propertyIndexes.put("MaxPageNumber", new Integer(i++));
        propertyIndexes.put("DisplayName", new Integer(i++));
        propertyIndexes.put("IsAlphabeticOrder", new Integer(i++));
        propertyIndexes.put("additionalMappingNames", new Integer(i++));
    }

    static {
        // Others, Security and DataBuffer, each listing property names that are keys of
        // propertyIndexes.
        propertyGroups = new HashVector(3);
        String sGrpName = "Others";
        Vector content = new Vector(5);
        content.add("QueryEditor");
        content.add("DataDriver");
        content.add("MaxRecords");
        content.add("queryName");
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
        // Only an editable data set exposes its groups; otherwise null.
        if (bEditable)
            return propertyGroups;
        else
            return null;
    }

    private void initProperties() {
        dataSourceEditor = new JetString(this, "dsName");
        queryNameEditor = new JetString(this, "queryName");

        // Both properties get edit flag 2 and their own editor type, and other properties cannot
        // change them.
        queryNameEditor.setEditFlag(2);
        queryNameEditor.setEditorType(JetProperty.QUERY_EDITOR);
        queryNameEditor.setCanChangeByOthers(false);

        dataSourceEditor.setEditFlag(2);
        dataSourceEditor.setEditorType(JetProperty.DATASOURCE_EDITOR);
        dataSourceEditor.setCanChangeByOthers(false);
    }
}
