package jet.api;

import guitools.GuiUtil;
import java.io.IOException;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.exception.UserException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataSource;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUView;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.UpgradeUtil;

/**
 * Subclass of API whose handles name report objects, resolved with getObj or the handles map.
 */
public class Designer extends API {

	/**
	 * Used as a handle by getViews and passed to create by the lookups that take no handle;
	 * saveSelfReport falls back to B when this is null.
	 */
	String BUILTINTYPES;
	String B;

    // Extension used when a report is saved under a new name.
    String BuildDefaultUniverse = ".cls";
    protected CatalogAPI catapi;

    /**
     * Returns false, with an error set, for an unknown handle. Cross-tab aggregate and header text
     * fields are never deletable.
     */
    public boolean canDeleted(String handle) 
    {
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            if (jetObject instanceof JetRptCTAggField)
                return false;

            if (jetObject instanceof JetRptCTHdTextField)
                return false;

            int kind = getClassType(jetObject);

            // The kinds are class-type codes from getClassType, the same codes getSections filters
            // on.
            switch (kind)
            {
                // Don't delete the following objects.
                case 0 :
                case 1 :
                case 2 :
                case 51 :
                    return false;
                    // these objects can't be deleted while they are the only one of their kind in the parent
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 38:
                    String siblings[] = getHandles(((JetObject) jetObject.getParent()).getQualifyName(), kind);
                    if (siblings.length == 1)
                    {
                        return false;
                    }
            }
        }
        else
        {
            setError("canDeleted(\"" + handle + "\"): Illegal handle " + handle + '.');
            return false;
        }

        return true;
    }

    public String getControlField(String handle, String propName) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            JetProperty jetProperty = jetObject.nameToProperty(propName);
            if (jetProperty != null)
            {
                if (jetProperty.isChangeByOther())
                    return jetProperty.getChangeByObject().toString();
                setError(
                    "getControlField(\""
                        + handle
                        + "\",\""
                        + propName
                        + "\"): Property "
                        + propName
                        + " of "
                        + handle
                        + " is not be controled  by other field.");
            }
            else
            {
                setError(
                    "getControlField(\""
                        + handle
                        + "\",\""
                        + propName
                        + "\"):"
                        + propName
                        + " is not a property in "
                        + handle
                        + '.');
            }
        }
        else
        {
            setError(
                "getControlField(\""
                    + handle
                    + "\",\""
                    + propName
                    + "\"):Illegal handle "
                    + handle
                    + '.');
        }
        return null;
    }

    /**
     * Lists the resource names that may control propName of the object: those whose SQL type is
     * one of the property's matching types and whose grouping fits the enclosing group panel.
     * Returns null with an error when the handle or property is unknown.
     */
    public String[] getControlFields(String handle, String propName) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
            {
            JetProperty jetProperty = jetObject.nameToProperty(propName);
            if (jetProperty != null)
                {
                if (jetProperty.canChangeByOthers())
                    {
                    int idx = 0;
                    int[] sqlTypes = jetProperty.getMatchingSqlType();
                    try
                        {
                        Vector formula = build(jetObject);
                        // This list comes from canChangeByOthers, the same source getFormulae
                        // reports. The list from branchName is the one getSummaries reports.
                        Vector summary = canChangeByOthers(jetObject);
                        Vector column = branchName(jetObject);
                        int len1 = formula == null ? 0 : formula.size();
                        int len2 = summary == null ? 0 : summary.size();
                        int len3 = column == null ? 0 : column.size();
                        // Sized for every candidate as an upper bound. Entries dropped by the type
                        // and group filters leave unused slots, and the copy at the end trims
                        // them.
                        String[] fields = new String[len1 + len2 + len3];

                        // Get the group field.
                        String groupByFld = null;
                        // This loop reassigns jetObject, so from here on it is the nearest
                        // enclosing JetRptGroupPanel or null. It no longer refers to the object
                        // named by the handle.
                        while (jetObject != null && !(jetObject instanceof JetRptGroupPanel))
                            jetObject = (JetObject) jetObject.getParent();
                        if (jetObject != null)
                            {
                            groupByFld = ((JetRptGroupPanel) jetObject).groupBy.get();
                            // A blank group-by is treated like no group, so " " and null behave
                            // the same in the filters below.
                            if (groupByFld != null && groupByFld.trim().length() == 0)
                                groupByFld = null;
                            }

                        // The three lists are walked from the end, so the result holds the
                        // filtered first list in reverse order, then the second reversed, then the
                        // third reversed.
                        for (int i = summary.size(); --i >= 0;)
                            {
                            JetUFormula form = (JetUFormula) summary.elementAt(i);
                            DbColDesc desc = form.getColDesc();
                            if (desc != null)
                                {
                                // If summary group field and group field is inconsist, that summary can't be a control field of group
                                 if(form instanceof JetUSummary){
                                        Vector groupBy = form.getGroupByVector();
                                        int len = groupBy == null ? 0 : groupBy.size();
                                        // A JetUSummary is kept only if its grouping matches the
                                        // panel. Take a panel grouped by "Region": a summary
                                        // grouped by [Region] is kept, while [] and [Region, City]
                                        // are skipped. Outside any group, only summaries with no
                                        // group-by are kept.
                                        if ((len == 0 && groupByFld != null) || (len != 0 && groupByFld == null) || len > 1)
                                                continue;
                                        
                                        // Group field names are compared ignoring case, so
                                        // "region" matches "Region".
                                        if (groupByFld != null && !groupByFld.equalsIgnoreCase(groupBy.elementAt(0).toString()))
                                        	continue;
                                        
                                }
                                if (I(sqlTypes, desc.getSqlType()))
                                    fields[idx++] = form.getResourceName();
                                }
                            }
                        for (int i = column.size(); --i >= 0;)
                            {
                            JetUSummary groupForm = (JetUSummary) column.elementAt(i);
                            DbColDesc desc = groupForm.getColDesc();
                            // Summaries from branchName pass only when their own group-by field
                            // equals the panel's, ignoring case.
                            if (desc != null && GuiUtil.areEqualIgnoreCase(groupByFld, groupForm.getGroupByFld()))
                                {
                                if (I(sqlTypes, desc.getSqlType()))
                                    fields[idx++] = groupForm.getResourceName();
                                }
                            }
                        for (int i = formula.size(); --i >= 0;)
                            {
                            JetUResourceEntity resource = (JetUResourceEntity) formula.elementAt(i);
                            DbColDesc desc = resource.getColDesc();
                            if (I(sqlTypes, desc.getSqlType()))
                                fields[idx++] = resource.getResourceName();
                            }
                        String[] newFields = new String[idx];
                        System.arraycopy(fields, 0, newFields, 0, idx);
                        return newFields;
                        }
                    catch (Exception e)
                        {
                        // Any exception while building the list ends here, and the method then
                        // returns null.
                        I(e);
                        }
                    }
                    
                else
                {
                    I("getControlFields(\"" + handle + "\",\"" + propName + "\"): Property " + propName + " of " + handle + " cannot be changed at runtime.");
                }
                }
                
            else
            {    
                setError("getControlFields(\"" + handle + "\",\"" + propName + "\"): " + propName + " is not a property in " + handle + '.');
            }
            }
            
        else
        {    
        	setError("getControlFields(\"" + handle + "\",\"" + propName + "\"): Illegal handle " + handle + '.');
        }
        return null;
    }

    public boolean setControlFields(String handle, String propName, String controlField) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            JetProperty jetProperty = jetObject.nameToProperty(propName);
            if (jetProperty != null)
            {
                if (jetProperty.canChangeByOthers())
                {
                    // A control field is accepted only if getControlFields offers it, so the same
                    // type and grouping rules apply when setting. The comparison is exact and
                    // case-sensitive.
                    String names[] = getControlFields(handle, propName);
                    if (names != null)
                    {
                        int i = names.length;
                        while (--i >= 0)
	                    {
	                        if (controlField.equals(names[i]))
	                        {
                                ((JetObject) handles.get(handle)).nameToProperty(propName).setChangeByObject(controlField);
	                            return true;
	                        }
                        }
                    }
                    setError(
                        "setControlFields(\""
                            + handle
                            + "\",\""
                            + propName
                            + "\",\""
                            + controlField
                            + "\"): Illegal field name "
                            + controlField
                            + '.');
                }
                else
                {
                    I(
                        "setControlFields(\""
                            + handle
                            + "\",\""
                            + propName
                            + "\",\""
                            + controlField
                            + "\"): Property "
                            + propName
                            + " of "
                            + handle
                            + " cannot be changed at runtime.");
                }
            }
            else
            {
                setError(
                    "setControlFields(\""
                        + handle
                        + "\",\""
                        + propName
                        + "\",\""
                        + controlField
                        + "\"): "
                        + propName
                        + " is not a property in "
                        + handle
                        + '.');
            }
        }
        else
        {
            setError(
                "setControlFields(\""
                    + handle
                    + "\",\""
                    + propName
                    + "\",\""
                    + controlField
                    + "\"): Illegal handle "
                    + handle
                    + '.');
        }
        return false;
    }

    public String[] getDBFields(String handle) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            // A report uses its DataSet, and a report panel uses its data source's source and
            // query names. Anything else returns null without an error.
            if (C(jetObject.getQualifyName()) instanceof JetRptReport)
            {
                DataSet ds = ReportTools.getDataSet((JetRptObject) jetObject);
                return catapi.getColumnMappingnames(ds.getDataSourceName(), ds.getQueryName());
            }
            else if (B(jetObject.getQualifyName()) instanceof JetRptReportPanel)
            {
                JetRptDataSource datasource = B(jetObject.getQualifyName()).getDataSource();
                return catapi.getColumnMappingnames(datasource.sourceName.get(), datasource.uQueryName.get());
            }
        }
        else
        {
            setError("getDBFields(\"" + handle + "\"): Illegal handle " + handle + '.');
        }
        return null;
    }

    protected String getGroupBy(String handle) 
    {
        JetObject jetObject = getObj(handle);
        if ((jetObject != null) && (jetObject instanceof JetRptGroupPanel))
        {
            return ((JetRptGroupPanel) jetObject).groupBy.get();
        }
        return null;
    }

    /**
     * Returns qualified names of the group panels in the order getGroupPanels gives them.
     */
    public String[] getGroups(String handle) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            JetRptReportPanel rp = B(handle);
            Vector groups = rp.getGroupPanels();
            String[] returnStr = new String[groups.size()];
            int i = groups.size();
            while (--i >= 0)
                returnStr[i] = ((JetRptGroupPanel) groups.elementAt(i)).getQualifyName();
            return returnStr;
        }
        else
        {
            setError("getGroups(\"" + handle + "\"): Illegal handle " + handle + '.');
        }
        return null;
    }

    /**
     * Returns an empty array for an unknown handle, whereas getGroups returns null.
     */
    public String[] getGeometries(String parent) 
    {
        clearMsg();
        JetObject jetObject = getObj(parent);
        if (jetObject != null)
        {
            JetRptReportPanel rp = B(parent);
            Vector geomtries = rp.getBodyObjects();
            String[] returnStr = new String[geomtries.size()];
            int i = geomtries.size();
            while (--i >= 0)
                returnStr[i] = ((JetRptGeometryObject) geomtries.elementAt(i)).getQualifyName();
            return returnStr;
        }
        else
        {
            setError("getGeometries(\"" + parent + "\"): Illegal handle " + parent + '.');
        }
        return new String[0];
    }

    /**
     * 
     * @param parent
     * @param contain    objects whose invisible flag equals this value are left out.
     * @return
     */
    public String[] getGeometries(String parent, boolean contain) 
    {
        clearMsg();
        JetObject jetObject = getObj(parent);
        JetRptGeometryObject geo;
        Vector geomtries = new Vector();
        if (jetObject != null)
        {
            JetRptReportPanel rp = B(parent);
            {
            
            	Vector bodyObjects = rp.getBodyObjects();
	            // Walks from the end, so the returned names are in reverse body order. The
	            // one-argument getGeometries keeps body order.
	            for (int i = bodyObjects.size(); --i >= 0;)
	                {
	                geo = (JetRptGeometryObject) bodyObjects.elementAt(i);
	                // The invisible flag is compared with contain, so passing true returns the
	                // visible objects and false the hidden ones.
	                if (geo.invisible.get() != contain)
	                    geomtries.addElement(geo);
	                }
            }
            
            String[] returnStr = new String[geomtries.size()];
            for (int i = 0; i < geomtries.size(); i++)
            {
                returnStr[i] = ((JetRptGeometryObject) geomtries.elementAt(i)).getQualifyName();
            }
            return returnStr;
        }
        else
        {
            setError("getGeometries(\"" + parent + "\", \"" + contain + "\"): Illegal handle " + parent + '.');
            return new String[0];
        }
    }

    public String[] getSections(String handle) 
    {
        clearMsg();
        JetObject jetObj = getObj(handle);
        Vector sections;
        if (jetObj != null)
        {
            // Sections come from the section object that copyInto yields when there is one, and
            // otherwise from B(handle).
            JetRptSectionObject rsge = copyInto(handle);
            if (rsge != null)
            {
                sections = rsge.getSections();
            }
            else
            {
                sections = B(handle).getSections();
            }
            String[] returnStr = new String[sections.size()];
            int i = sections.size();
            while (--i >= 0)
                returnStr[i] = ((JetRptSection) sections.elementAt(i)).getQualifyName();
            return returnStr;
        }
        else
        {
            setError("getSections(\"" + handle + "\"): Illegal handle " + handle + '.');
        }
        return new String[0];
    }

    public String[] getSections(String handle, boolean contain) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        Vector sections;
        if (jetObject != null)
        {
        	int k = 0;
            JetRptSectionObject rsge = copyInto(handle);
            if (rsge != null)
            {
                sections = rsge.getSections();
            }
            else
            {
                sections = B(handle).getSections();
            }
            String[] returnStr = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++)
            {
                JetRptSection section = (JetRptSection) sections.elementAt(i);
                if (section.invisible.get() != contain)
                    returnStr[k++] = section.getQualifyName();
            }
            // The array was sized for all sections, so it is trimmed to the k that passed the
            // filter.
            if (k < returnStr.length)
            {
                String[] newStr = new String[k];
                System.arraycopy(returnStr, 0, newStr, 0, k);
                returnStr = newStr;
            }
            return returnStr;
        }
        else
        {
            setError("getSections(\"" + handle + "\", \"" + contain + "\"): Illegal handle " + handle + '.');
        }
        return new String[0];
    }

    public String[] getSections(String handle, boolean contain, int kind) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        Vector sections;
        if (jetObject != null)
        {
        	int k = 0;
            JetRptSectionObject rsge = copyInto(handle);
            if (rsge != null)
            {
                sections = rsge.getSections();
            }
            else
            {
                sections = B(handle).getSections();
            }
            String[] returnStr = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++)
            {
                JetRptSection section = (JetRptSection) sections.elementAt(i);
                // kind uses the getClassType codes, so only sections of that class and with the
                // requested visibility are returned.
                if (section.invisible.get() != contain && getClassType(section) == kind)
                    returnStr[k++] = section.getQualifyName();
            }
            if (k < returnStr.length)
            {
                String[] newStr = new String[k];
                System.arraycopy(returnStr, 0, newStr, 0, k);
                returnStr = newStr;
            }
            return returnStr;
        }
        else
        {
            setError("getSections(\"" + handle + "\", \"" + contain + "\"): Illegal handle " + handle + '.');
        }
        return new String[0];
    }

    public String getQueryName(String handle) 
    {
        clearMsg();
        JetObject jetOject = getObj(handle);
        if (jetOject != null)
        {
            // Same two cases as getDBFields. Other objects give null with no error set.
            if (C(handle) instanceof JetRptReport)
            {
                JetRptObject rptObject = (JetRptObject) jetOject;
                DataSet ds = ReportTools.getDataSet(rptObject);
                return ds.getQueryName();
            }
            else if (B(handle) instanceof JetRptReportPanel)
            {
                JetRptReportPanel rp = B(handle);
                JetRptDataSource datasource = rp.getDataSource();
                return datasource.uQueryName.get();
            }
        }
        else
            setError("getQueryName(\"" + handle + "\"): Illegal handle " + handle + '.');
        return null;
    }

    /**
     * Entries are cast to JetUFormula. A null list gives an empty array.
     */
    public String[] getFormulae(String handle) 
    {
        clearMsg();
        JetObject jetOject = getObj(handle);
        if (jetOject != null)
        {
        	Vector form = addResourceAttr(jetOject);
            int len = form == null ? 0 : form.size();
            String[] forms = new String[len];
            for (int i = len; --i >= 0;)
                forms[i] = ((JetUFormula) form.elementAt(i)).getResourceName();
            return forms;
        }
        else
            setError("getFormulae(\"" + handle + "\"): Illegal handle " + handle + '.');
        return null;
    }

    Vector addResourceAttr(JetObject jetObject) {
		return canChangeByOthers(jetObject);
	}

	/**
	 * Exact, case-sensitive match on any element. An empty array gives false.
	 */
	boolean C(String[] aStringArray, String aString)
	{
		int i = aStringArray.length;
		while (--i >= 0) 
		{
            if (aStringArray[i].equals(aString))
			{
                return true;
            }
	    }
	    return false;
	}

    public String[] getSummaries(String handle) 
    {
        clearMsg();
        JetObject jetObject = getObj(handle);
        if (jetObject != null)
        {
            Vector summ = branchName(jetObject);
            int len = summ == null ? 0 : summ.size();
            String[] summs = new String[len];
            for (int i = len; --i >= 0;)
            {
                summs[i] = ((JetUSummary) summ.elementAt(i)).getResourceName();
            }
            return summs;
        }
        else
            setError("getSummaries(\"" + handle + "\"): Illegal handle " + handle + '.');
        return null;
    }

    public String[] getParameter() {
    	
    	String bunTypeRptViwer = create(BUILTINTYPES);
    	
        // The message is cleared after the catalog lookup, not before, so the call ends with no
        // message from the lookup.
        Vector para = catapi.S.getParameters(bunTypeRptViwer);
        String[] paras = new String[para.size()];
        for (int i = paras.length; --i >= 0;)
        {
            paras[i] = ((JetUParameter) para.elementAt(i)).getResourceName();
        }
        clearMsg();
        return paras;
    }
    
    public String[] getQueries() {
    	String bunTypeRptViwer = create(BUILTINTYPES);
        Vector queriables = catapi.S.getQueriables(bunTypeRptViwer);
        String[] queriable = new String[queriables.size()];
        for (int i = queriable.length; --i >= 0;)
        {
            queriable[i] = ((JetUQueriable) queriables.elementAt(i)).getResourceName();
        }
        clearMsg();
        return queriable;
    }
    
    public String[] getQueries(String handle) {
    	Vector queriables = catapi.S.getQueriables(handle);
        String[] queriable = new String[queriables.size()];
        for (int i = queriable.length; --i >= 0;)
        {
            queriable[i] = ((JetUQueriable) queriables.elementAt(i)).getResourceName();
        }
        clearMsg();
        return queriable;
    }
    
    public String[] getSQLs(String handle) {
        clearMsg();
        // Returns an empty array when the database has no connection.
        if (catapi.S.getDatabase(handle).getConnection() != null)
        {
            Vector fileQuery = catapi.S.getDatabase(handle).getConnection().getFileQueries();
            String[] queries = new String[fileQuery.size()];
            for (int i = queries.length; --i >= 0;)
            {
                queries[i] = ((JetUFileQuery) fileQuery.elementAt(i)).getResourceName();
            }
            return queries;
        }
        return new String[0];
    }

    
    public String[] getSQLs() {
        clearMsg();
        String bunTypeRptViwer = create(BUILTINTYPES);
        if (catapi.S.getDatabase(bunTypeRptViwer).getConnection() != null)
        {
            Vector fileQuery = catapi.S.getDatabase(bunTypeRptViwer).getConnection().getFileQueries();
            String[] queries = new String[fileQuery.size()];
            for (int i = queries.length; --i >= 0;)
            {
                queries[i] = ((JetUFileQuery) fileQuery.elementAt(i)).getResourceName();
            }
            return queries;
        }
        return new String[0];
    }
    
    public String[] getUDS() {
    	
    	String bunTypeRptViwer = create(BUILTINTYPES);
    	
        Vector uds = catapi.S.getDatabase(bunTypeRptViwer).getDataSources();
        String usds[] = new String[uds.size()];
        for (int i = usds.length; --i >= 0;)
        {
            usds[i] = ((JetUUserDataSource) uds.elementAt(i)).getResourceName();
        }
        clearMsg();
        return usds;
    }
    
    public String[] getUDS(String handle) {
        Vector uds = catapi.S.getDatabase(handle).getDataSources();
        String usds[] = new String[uds.size()];
        for (int i = usds.length; --i >= 0;)
        {
            usds[i] = ((JetUUserDataSource) uds.elementAt(i)).getResourceName();
        }
        clearMsg();
        return usds;
    }

    public String[] getViews() {
        clearMsg();
        JetObject jetObject = getObj(BUILTINTYPES);
        // With no object under BUILTINTYPES, a null source name goes to getDatabase. An object
        // that is found is cast to JetRptReportPanel.
        String _currentDataSrc = jetObject == null ? null : ((JetRptReportPanel) jetObject).getDataSource().sourceName.get();
        if (catapi.S.getDatabase(_currentDataSrc).getConnection() != null)
        {
            Vector fileQuery = catapi.S.getDatabase(_currentDataSrc).getConnection().getViews();
            String[] queries = new String[fileQuery.size()];
            for (int i = queries.length; --i >= 0;)
            {
                queries[i] = ((JetUView) fileQuery.elementAt(i)).getResourceName();
            }
            return queries;
        }
        return new String[0];
    }

    public String[] getProcedures(String handle) {
        clearMsg();
        if (catapi.S.getDatabase(handle).getConnection() != null)
        {
            Vector proc = catapi.S.getDatabase(handle).getConnection().getProcedures();
            String[] procs = new String[proc.size()];
            for (int i = procs.length; --i >= 0;)
            {
                procs[i] = ((JetUProcedure) proc.elementAt(i)).getResourceName();
            }
            return procs;
        }
        return new String[0];
    }
    
    public String[] getProcedures() {
        clearMsg();
        String bunTypeRptViwer = create(BUILTINTYPES);
        if (catapi.S.getDatabase(bunTypeRptViwer).getConnection() != null)
        {
            Vector proc = catapi.S.getDatabase(bunTypeRptViwer).getConnection().getProcedures();
            String[] procs = new String[proc.size()];
            for (int i = procs.length; --i >= 0;)
            {
                procs[i] = ((JetUProcedure) proc.elementAt(i)).getResourceName();
            }
            return procs;
        }
        return new String[0];
    }

    protected boolean saveSelfReport(String where) 
    {
        try
        {
            JetRptReportPanel report = (JetRptReportPanel) handles.get(where);
            if (report == null)
                return false;
            String saveFileName;

            saveFileName = getSelfReportFileName(where);
            report.beforeSave();
            
            LoaderNoCache.save(report,where,saveFileName);
            
            // The parameter description file takes the text before the first dot, so "sales.cls"
            // gives "sales.paramdesc" and "a.b.cls" gives "a.paramdesc". A name with no dot makes
            // substring throw after the report itself has been saved; the catch then returns
            // false.
            int dot = saveFileName.indexOf('.');
            report.saveParamDesc(saveFileName.substring(0, dot) + ".paramdesc");
            return true;
        }
        catch (Exception e)
        {
            I(e);
        }
        return false;
    }

    public boolean saveSelfReport(
        String glassUUniverse, 
        String custom,
        String where) 
        throws IOException, WriteFailureException, FMLFileException, ReadFailureException, UniverseFileException 
    {
        
        String universe = null;
        // Falls back to B when BUILTINTYPES is null.
        if (BUILTINTYPES == null)
            universe = B;
        else
            universe = BUILTINTYPES;
        
        return saveSelfContainedReport(universe, glassUUniverse, where);
    }
    
    /**
     * Save report's file storage class.
     */
    protected boolean save(String qualify) {
        try
        {
            JetRptObject jetOject = (JetRptObject) handles.get(qualify);
            String saveFileName = getReportFileName(qualify);
            if (jetOject instanceof JetRptReportPanel)
            {
                JetRptReportPanel rp = (JetRptReportPanel) jetOject;
                int oldKey = rp.key.get();
                rp.setInstName(qualify);
                rp.beforeSave();
                // A key changed by beforeSave moves the panel to level 2. A UserException from
                // setLevel is ignored and the save goes on.
                if (oldKey != rp.key.get())
                {
                    try
                    {
                        rp.setLevel(2);
                    }
                    catch (UserException e)
                    {
                    }
                }
                // Report panels are saved in upgraded form. Other objects are saved as they were
                // loaded.
                jetOject = UpgradeUtil.upgradeRpt(rp, catapi.S);
            }
            ReportLoader.save(jetOject, qualify, saveFileName);
            return true;
        }
        catch (Exception e)
        {
            I(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Save report set's class.
     */
    protected boolean saveReportSet(String qualify) {
        try {
            JetRptReportSet rs = (JetRptReportSet) handles.get(qualify);
            if (rs == null)
                return false;
            String saveFileName = getReportFileName(qualify);
            rs.key.get();
            rs.setInstName(qualify);
            rs.beforeSave();
            ReportLoader.save(rs, qualify, saveFileName);
            return true;
        } catch (Exception e) {
            I(e);

        }
        return false;
    }

    public String saveAs(String request, String saveAs) {
        try
        {
            JetRptObject report = (JetRptObject) handles.get(request);
            if (report != null)
            {
                // The old handle and its child handles are dropped before the report is registered
                // again under the new name, so the old handle is no longer valid afterwards.
                handles.remove(request);
                destroyHandles((JetContainable)report, request);
                // This call also sets BuildDefaultUniverse, so it has to run before fileName is
                // built. For example, "q2.rpt" gives handle "q2" and fileName "q2.rpt", while
                // "q2.txt" gives handle "q2.txt" and fileName "q2.txt.cls".
                String handle = getReportHandle(saveAs);
                String fileName = handle+BuildDefaultUniverse;
                String saveFileName = getReportFileName(fileName);
                
                // The instance name is set before the upgrade, so the upgraded object is expected
                // to carry it.
                report.setInstName(fileName);

                // Report panels are upgraded to the current format before saving.
                if(report instanceof JetRptReportPanel){
                	report = UpgradeUtil.upgradeRpt(report);
                }
                // The new handles point at the upgraded object, not at the one read from the old
                // handle.
                handles.put(handle, report);
                createHandles((JetContainable) report, handle);
                LoaderNoCache.save(report, handle, saveFileName);
                return fileName;
            }
            // Reached only when the request names no loaded object. The method then returns null.
            setError("save as(\"" + request + "\"): Illegal handle [" + request + "].");

        }
        catch (Exception e)
        {
            I(e);
        }
        return null;
    }
    
    /**
     * Strips a known extension and records it in BuildDefaultUniverse, and that field keeps the
     * value for later saveAs calls. ".cls.xml" is removed as a whole, while the other known
     * extensions are cut at the last dot.
     */
    protected String getReportHandle(String name){
        String key = name;
        if (name.endsWith(".cls.xml"))
        {
            BuildDefaultUniverse = ".cls.xml";
            key = name.substring(0, name.length()-".cls.xml".length());
        }else if(name.endsWith(".cls")){
            BuildDefaultUniverse = ".cls";
            key = name.substring(0, name.lastIndexOf('.'));
        }else if(name.endsWith(".rpt")){
            BuildDefaultUniverse = ".rpt";
            key = name.substring(0, name.lastIndexOf('.'));
        }else if(name.endsWith(".clx")){
            BuildDefaultUniverse = ".clx";
            key = name.substring(0, name.lastIndexOf('.'));
        }else{
            // An unknown extension stays part of the key and switches the saved extension to
            // ".cls". A name with no dot, or with a dot only in front, keeps whatever extension
            // the previous call left.
            if(name.indexOf('.')>0)
            {
                if (!name.endsWith(".cls"))
                {
                    BuildDefaultUniverse = ".cls";
                }
            }
        }
        return key;
    }

}
