/*
 * Identifies the part of a report-set data set that one subreport needs. It resolves the data
 * set's data source and query names, then collects the sub columns from those subreport link
 * containers whose first target component draws on the same data set. equals and hashCode cover
 * all four values, so two subreports linked the same way to one data set give equal keys.
 */
package jet.rptservice.engine.infocenter;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;

public class PartialData {

    private String dataSourceName;
    private String queryName;
    private String dataSetName;
    /**
     * Distinct upper-case column names in ascending order; empty when no link matches, and never
     * null once constructed.
     */
    private java.util.Vector mappingNames;

    public PartialData(String dataSetName, JetRptReport report, JetRptSubReport subReport)
    {
        mappingNames = new java.util.Vector();
        bind(dataSetName, report, subReport);
    }

    private void bind(String name, JetRptReport report, JetRptSubReport sub)
    {
        // The name must exist in the report set and resolve to a JetRptDataSet, otherwise the cast
        // or the following calls fail.
        DataSet ds = (JetRptDataSet)(report.getReportset().nameToObject(name));
        setNames(ds.getDataSourceName(), ds.getQueryName(), name);
        bindMappingNames(sub, name, report);
    }

    // collects the sorted, upper-cased sub columns of the links targeting this data set
    private void bindMappingNames(JetRptSubReport sub, String name, JetRptReport main)
    {
        List linkContainers = sub.getSubLinkContainers();
        Vector names = new java.util.Vector();
        for(int i=0; linkContainers != null && i<linkContainers.size(); i++){
            JetRptSubLinkContainer container = (JetRptSubLinkContainer)linkContainers.get(i);
            Vector targetInstNames = container.targetCompInst.get();
            // Containers without target instances are skipped, and only the first target name is
            // looked at even when more are listed.
            if(targetInstNames == null || targetInstNames.isEmpty()){
                continue;
            }
            JetRptObject object = (JetRptObject)main.nameToObject((String)targetInstNames.elementAt(0));
            DataSet dataSet = ReportTools.getDataSet(object);
            if(dataSet == null){
                continue;
            }
            // Matched by exact, case-sensitive data set name.
            if(!dataSet.getName().equals(name)){
                continue;
            }
            List subLinks = container.getSubLinks();
            if(subLinks == null || subLinks.isEmpty()){
                continue;
            }
            for(int j=0; j<subLinks.size(); j++){
                JetRptSubLink link = (JetRptSubLink)subLinks.get(j);
                String tmp = link.sNSubColumn;
                // Duplicates are dropped after upper-casing, so "CustId" and "CUSTID" from two
                // links give a single "CUSTID".
                if(!names.contains(tmp.toUpperCase())){
                    names.addElement(tmp.toUpperCase());
                }
            }
        }
        // Sorting makes the list independent of link order, which matters because equals compares
        // the vectors element by element.
        Collections.sort(names);
        for(int i=0; i<names.size(); i++){
            this.mappingNames.addElement(names.elementAt(i));
        }

    }


    private void setNames(String dsName, String queryName, String name)
    {
        this.dataSourceName = dsName;
        this.queryName = queryName;
        this.dataSetName = name;
    }

    String getDataSourceName()
    {
        return dataSourceName;
    }

    String getQueryName()
    {
        return queryName;
    }

    String getDataSetName()
    {
        return dataSetName;
    }

    List getMappingNames()
    {
        return mappingNames;
    }

//just the same
    private boolean isSame(String one, String two)
    {
        // Null-safe compare: two nulls match, while a null and a value do not.
        return one != null ? one.equals(two) : two == null;
    }

    public boolean equals(Object object)
    {
        if (object == this)
        {
            return true;
        }

        if(!(object instanceof PartialData))
        {
            return false;
        }

        PartialData des = (PartialData)object;
        if(!isSame(dataSourceName, des.getDataSourceName()))
        {
            return false;
        }
        if(!isSame(queryName, des.getQueryName()))
        {
            return false;
        }
        if(!isSame(dataSetName, des.getDataSetName()))
        {
            return false;
        }
        if(!mappingNames.equals(des.getMappingNames()))
        {
            return false;
        }
        return true;

    }

    public int hashCode()
    {
        // XOR of the four hashes with null counted as 0; it uses exactly the fields that equals
        // checks, so equal objects hash alike.
        return (dataSourceName == null ? 0 : dataSourceName.hashCode()) ^
               (queryName == null ? 0 : queryName.hashCode()) ^
               (dataSetName == null ? 0 : dataSetName.hashCode()) ^
               (mappingNames == null ? 0 : mappingNames.hashCode());
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("dataSourceName: " + dataSourceName + " \n");
        sb.append("queryName: " + queryName + "\n");
        sb.append("dataSetName: " + dataSetName + "\n");
        sb.append("mappingNames: " + mappingNames);
        return sb.toString();
    }

}
