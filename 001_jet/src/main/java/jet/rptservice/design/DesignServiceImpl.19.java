package jet.rptservice.design;

import chart.ChartDefinition;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;

public class DesignServiceImpl implements DesignService {

    private final int ALIGNMENT_HOR_STR_NAMES = 0;

    private Hashtable DETAILINFO = new Hashtable();


    /**
     * For a TableInfo, its header and footer display infos come first. For a SectionObjectInfo,
     * all of its headers and then all of its footers come first. Body children follow in both
     * cases. Any other object, including null, yields an empty vector.
     */
    private Vector getAvailableSumNamesForGroup(Object obj){
    	SectionObjectInfo bsSecObjInfo = null;
		TableInfo tbInfo = null;
		Vector retVector = new Vector();
		Vector bodyObjects = null;

		if(obj instanceof TableInfo){
			tbInfo = (TableInfo)obj;
			HeaderInfo bsHdInfo = tbInfo.getHeaderInfo();
			FooterInfo ftinfo = tbInfo.getFooterInfo();

			if(bsHdInfo != null)
				retVector.addAll(bsHdInfo.getDisplayInfos());
			if(ftinfo != null)
				retVector.addAll(ftinfo.getDisplayInfos());
			bodyObjects = tbInfo.getChildren();
		}else if(obj instanceof SectionObjectInfo){
			bsSecObjInfo = (SectionObjectInfo)obj;
			Vector headers = bsSecObjInfo.getHeaderInfos();
			Vector footers = bsSecObjInfo.getFooterInfos();
			if(headers != null){
				for(int i = 0;i < headers.size();i++){
					HeaderInfo bsHdInfo = (HeaderInfo)headers.elementAt(i);
					retVector.addAll(bsHdInfo.getDisplayInfos());
				}
			}
			if(footers != null){
				for(int i = 0;i < footers.size();i++){
					FooterInfo ftinfo = (FooterInfo)footers.elementAt(i);
					retVector.addAll(ftinfo.getDisplayInfos());
				}
			}
			bodyObjects = bsSecObjInfo.getChildren();
		}

        getAvailableValues(bodyObjects, retVector);

		return retVector;
	}

    /**
     * Appends display infos in child order. A group contributes its group field info before the
     * values found inside it, and recursion follows nested groups. Duplicates are not removed.
     */
    private void getAvailableValues(Vector bodyOjbects, Vector retVector) {
    	if(bodyOjbects == null)
            return;

		for(int i = 0;i < bodyOjbects.size();i++){
            Object body = bodyOjbects.elementAt(i);
            if(body instanceof HeaderInfo){
				HeaderInfo bsHdInfo = (HeaderInfo)body;
				retVector.addAll(bsHdInfo.getDisplayInfos());
			}else if(body instanceof FooterInfo){
				FooterInfo ftinfo = (FooterInfo)body;
				retVector.addAll(ftinfo.getDisplayInfos());
			}else if(body instanceof DetailInfo){
				DetailInfo detailInfo = (DetailInfo)body;
				retVector.addAll(detailInfo.getDisplayInfos());
			}else if(body instanceof jet.reportLogic.objectInfo.GroupInfo){
				jet.reportLogic.objectInfo.GroupInfo groupInfo = (jet.reportLogic.objectInfo.GroupInfo)body;
				retVector.add(groupInfo.getGroupFieldInfo());

                // get the values in the group.
				Vector bChildren = groupInfo.getChildren();
				getAvailableValues(bChildren, retVector);
			}
		}
	}

    /**
    * get the available group field list of the section object.
    */
    private Vector getAvlGroupFields(Hashtable params){
		// A value of another type under this key causes a ClassCastException. A missing key gives
		// null, which collects nothing.
		SectionObjectInfo sObjInfo = (SectionObjectInfo)params.get("sectionobject_infomation");
		Vector retVector = getAvailableSumNamesForGroup(sObjInfo);

		return getAvailableRscNames(retVector);
	}

    /**
     * get the column, row and summary field names of the crosstab,
     * the bl column name taking the place of the field name where set.
     */
    private Vector getBLChildren(Hashtable params) {
        // Collects column, then row, then summary names, in that order. A non-blank bl column name
        // replaces the field name, and only the first occurrence of each name is kept. Example:
        // column "Region" and a row whose bl name is "Region" give one "Region".
        Vector blChildren = new Vector();

        // The params must hold a CrosstableInfo under this key, and its three field lists must be
        // non-null.
        CrosstableInfo crossInfo = (CrosstableInfo)params.get("crosstab_infomation");

        Vector cTHdFldInfos = crossInfo.getColumnFldInfos();
        for (int i = 0; i < cTHdFldInfos.size(); i++) {
            CTHdFldInfo hdFld = (CTHdFldInfo)cTHdFldInfos.elementAt(i);

            String name = hdFld.get_fldname();
            String blName = hdFld.get_blColumnName();
            // Blank means whitespace only: a bl name of "  " falls back to the field name.
            name = (blName != null && blName.trim().length() > 0)?blName:name;

            if (!blChildren.contains(name)) {
                blChildren.add(name);
            }
        }

        cTHdFldInfos = crossInfo.getRowFldInfos();
        for (int i = 0; i < cTHdFldInfos.size(); i++) {
            CTHdFldInfo hdFld = (CTHdFldInfo)cTHdFldInfos.elementAt(i);

            String name = hdFld.get_fldname();
            String blName = hdFld.get_blColumnName();
            name = (blName != null && blName.trim().length() > 0)?blName:name;

            if (!blChildren.contains(name)) {
                blChildren.add(name);
            }
        }

        Vector cTSumFldInfos = crossInfo.getSummaryFldInfos();
        for (int i = 0; i < cTSumFldInfos.size(); i++) {
            CTSumFldInfo sumFld = (CTSumFldInfo)cTSumFldInfos.elementAt(i);

            // Summary fields use the relative field, not a field name.
            String name = sumFld.get_relativeField();
            String blName = sumFld.get_blColumnName();
            name = (blName != null && blName.trim().length() > 0)?blName:name;

            if (!blChildren.contains(name)) {
                blChildren.add(name);
            }
        }

        return blChildren;
    }

    /**
     * get the BL names for chart.
     */
    private Vector getBLName(Hashtable params) {
        ChartDefinition chartDef = (ChartDefinition)params.get("chart_infomation");

        return getBLNode(chartDef);
    }

    /**
     * get the category, series and indexed value names of the chart.
     */
    private Vector getBLNode(ChartDefinition chartDef) {
        String category;
        String series;
        String[] indexedValueNames;
        Vector nodes = new Vector();

        category = chartDef.getCategory();
        if (category != null) {
            nodes.add(category);
        }

        series = chartDef.getSeries();
        if (series != null) {
            nodes.add(series);
        }

        indexedValueNames = chartDef.getIndexedValueNames();
        for (int i = 0; i < indexedValueNames.length; i++) {
            nodes.add(indexedValueNames[i]);
        }

        return nodes;
    }

    /**
     * get the sql type.
     */
    @Override
    public int getDataSqlType(String rptSetId, String rptName, String dataSetName,
                              BLNode node, String stackName)
        throws JRScheduleException
    {
        ReportViewCenter viewCenter = clearStack(clearReport(rptSetId, rptName), stackName);
        JRptSetEngine rptSetEngine = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();

        JetUUniverse universe = rptSetEngine.getUniverse();
        JBusinessLogic curDataSetInfo = getAllDataSetName(viewCenter, dataSetName);
        JetObject blQuery = curDataSetInfo.getQuery();

        JetUQueriable blQueriable = (JetUQueriable) blQuery;
        // The data set's database must exist, since its name is read directly.
        JetUDatabase database = (JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase(blQueriable);
        String dbName = database.name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(blQueriable);

        // -1 is returned when the node is not a DataElementInfo.
        int dataSqlType = -1;
        if (node instanceof DataElementInfo) {
            DataElementInfo elem = (DataElementInfo)node;
            String blQualifyName = elem.getBLQualifyName();

            dataSqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, dbName, queryName, true, blQualifyName);
        }

        return dataSqlType;
    }

    @Override
    public boolean isNoRecordForDetailDataContainer(String rptSetId, String rptName)
        throws JRScheduleException
    {
        // The trace guard avoids building the message string when level 6 is off.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.isNoRecordForDetailDataContainer()..., rptSetId: " + rptSetId + " rptName: " + rptName);
        }

        JRptSetEngine rptSetEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
        if (rptSetEngine == null) {
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
        }

        if (rptSetEngine.getType() != 2) {
            String typeStr = rptSetEngine.getType() == 0 ? "normal" :
                             rptSetEngine.getType() == 1 ? "link" :
                                                                        "unknown";
            new JRSInvalidParameterException(250029, new String[] { typeStr }, null);
        }

        ReportViewCenter rptViewCenter = clearReport(rptSetId, rptName);
        if (rptViewCenter == null) {
            new JRSInvalidParameterException(250002, new String[] { rptName }, null);
        }

        // check master detail info
        MasterDetailInfo masterDetailInfo = rptViewCenter.getMasterDetailInfo();
        // Without master detail info the report counts as having records, so false is returned.
        if (masterDetailInfo == null) {
            Tools.logTrace(6, "no mster detail info, return true");
            return false; // has record
        }

        // if there is no target component, return false.
        String[] compNames = NAME_TYPE_DYNAMIC_MEASURE(masterDetailInfo);
        // A null or empty component list also counts as having records.
        if (compNames == null || compNames.length == 0) {
            Tools.logTrace(6, "no target component, return false");
            return false; // indicating has record
        }

        JReportEngine rptEng = rptViewCenter.getReportViewEngine();

        // flush to get all data.
        boolean onDemandReport = rptSetEngine.isOnDemandReport();
        if (onDemandReport) {
            JCommunicator comm = (JCommunicator)rptEng.getCommunicator();

            try {
                comm.getOnDemandPage(1);
            } catch (JRStopEngineException ex) {
                throw new JRScheduleException(ex);
            }
        } else {
            rptEng.waitFinished();
        }

        boolean hasAnyQuery= false;

        // Returns false at the first group tree that has records. Containers without query ids are
        // skipped and do not set hasAnyQuery.
        for (int i = 0; i < compNames.length; i++) {
            JetRptDataContainer dataContainer = (JetRptDataContainer) rptEng.getReport().nameToObject(compNames[i]);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "check data container " + dataContainer);
            }

            // get query ids
            List queryIds = rptEng.getCurQueryIds(dataContainer);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "query ids: " + queryIds);
            }

            if (queryIds == null || queryIds.isEmpty()) {
                continue;
            }

            hasAnyQuery= true;

            // The loop index j is passed as the tree position, not the query id itself. A tree
            // that throws JRStopEngineException is logged at level 5 and counts as having no
            // record.
            for (int j = 0; j < queryIds.size(); j++) {
                Group groupTree = null;
                try {
                    groupTree = rptEng.getGroupTree(dataContainer, j);
                } catch (JRStopEngineException ex) {
                    Tools.logTrace(5, ex);
                    continue; // try other
                }

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "check group tree: " + groupTree);
                }

                if (groupTree != null && groupTree.isNoRecord() == false) {
                    // has record
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,
                                "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), component "
                                + compNames[i] + " has record, return false.");
                    }

                    return false;
                }
            }
        }

        JCommunicator comm = (JCommunicator)rptEng.getCommunicator();
        // has ondemand engine, should check engine status.
        boolean result = (onDemandReport == false)
            || (comm.isEngineFinished() == true)
            || hasAnyQuery;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), return " + result);
        }

        return result;
    }

    private JDbBufferCursor getBLNodeByBLQualifyName(JReportEngine rptEngine, String name, String instanceName)
        throws JRScheduleException
    {
        // Returns null, after logging at level 5, when the view center for the derived stack name
        // cannot be resolved.
        String stackName = field(name);

        ReportViewCenter viewCenter = null;
        try {
            viewCenter = clearStack(rptEngine.getReportViewCenter(), stackName);
        } catch (JRSInvalidParameterException ex) {
            Tools.logTrace(5, ex);
            return null;
        }

        JReportEngine rptViewEng = viewCenter.getReportViewEngine();

        JetRptObject cubeDataObject = (JetRptObject) rptViewEng.getReport().nameToObject(instanceName);
        JetRptDataContainer dataContainer = viewCenter.getQueryDataContainer(cubeDataObject);
        DataSet dataSet = ReportTools.getDataSet(dataContainer);
        JCommunicator comm = (JCommunicator)rptEngine.getCommunicator();
        JDbBufferCursor rowDataWrapper = null;
        // When the mapping list source is 3, the buffer is chosen by the branch index of the
        // object's nearest section. Otherwise the whole container's buffer is used. The
        // communicator comes from the outer engine, not from the view engine.
        if (dataSet.getMappingListSrc() == 3) {
            // get the buffer by the branch index of the object's section
            int blNodeID = getBLNodeByQualifiedDisplayName(cubeDataObject, dataContainer);
            rowDataWrapper = comm.getDbBuffer(blNodeID, rptViewEng);
        } else {
            rowDataWrapper = comm.getDbBuffer(dataContainer);
        }

        return rowDataWrapper;
    }

    private final int getBLNodeByQualifiedDisplayName(JetRptObject obj, JetRptDataContainer dataContainer)
        throws JRScheduleException
    {
        return getBLParent(obj, dataContainer, obj.getInstName());
    }

    /**
     * Climbs the parent chain to the nearest enclosing section and returns its branch index.
     * Reaching null, or the data container itself, before any section throws 220071 with the name
     * and the container's instance name. dataContainer must therefore be non-null.
     */
    private final int getBLParent(JetRptObject obj, JetRptDataContainer dataContainer, String name)
        throws JRScheduleException
    {
        if (obj == null || obj == dataContainer) {
            throw new JRScheduleException(220071, new String[] { name, dataContainer.getInstName()}, null);
        }
        if (obj instanceof JetRptSection) {
            return ((JetRptSection)obj).getBranchIdx();
        }
        return getBLParent((JetRptObject)obj.getParent(), dataContainer, name);
    }

    /**
     * Data container names, kept apart by whether they have info and whether they have an original value.
     */
    private class BrowseDataContainer {

        private Vector infoWithOriginal;

        private Vector infoNoOriginal;

        private Vector noInfoWithOriginal;

        private Vector noInfoNoOriginal;

        private boolean isClear() {
            return contains(allVectors());
        }

        private boolean isClear(boolean withInfo) {
            return contains(pairFor(withInfo));
        }

        /**
         * Searches all four vectors whatever the info and original flags.
         */
        private boolean contains(String value) {
            if (infoWithOriginal != null && infoWithOriginal.contains(value)) return true;
            if (infoNoOriginal != null && infoNoOriginal.contains(value)) return true;
            if (noInfoWithOriginal != null && noInfoWithOriginal.contains(value)) return true;
            if (noInfoNoOriginal != null && noInfoNoOriginal.contains(value)) return true;

            return false;
        }

        /**
         * True when the array is null or every vector in it is null or empty. False as soon as one
         * holds an element.
         */
        private boolean contains(Vector[] vects) {
            if (vects == null) return true;

            for (int i = 0; i < vects.length; i++) {
                if (vects[i] != null && !vects[i].isEmpty()) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Index 0 holds the with-original vector, index 1 the one without.
         */
        private Vector[] pairFor(boolean withInfo) {
            Vector[] pair = new Vector[2];
            pair[0] = (withInfo ? infoWithOriginal : noInfoWithOriginal);
            pair[1] = (withInfo ? infoNoOriginal : noInfoNoOriginal);

            return pair;
        }

        private Vector[] allVectors() {
            return new Vector[] { infoWithOriginal, infoNoOriginal,
                    noInfoWithOriginal, noInfoNoOriginal };
        }

        /**
         * Merges the vectors in the order info/original, info/no original, no info/original, no
         * info/no original. The first occurrence is kept, so a value held in two vectors appears
         * once. Never null.
         */
        private String[] allValues() {
            Vector values = new Vector();
            Vector[] allVectors = allVectors();
            for (int i = 0; i < allVectors.length; i++) {
                if (allVectors[i] == null) continue;
                for (int j = 0; j < allVectors[i].size(); j++) {
                    String value= (String)allVectors[i].elementAt(j);
                    if (values.contains(value)) continue;

                    values.addElement(value);
                }
            }

            return (String[]) values.toArray(new String[values.size()]);
        }

        /**
         * Creates the target vector on first use, so vectorFor below never returns null here.
         * Duplicates are ignored within one vector only; the same value may sit in several
         * vectors.
         */
        private void addValue(String value, boolean withInfo, boolean withOriginal) {
            if (withInfo) {
                if (withOriginal) {
                    if (infoWithOriginal == null) {
                        infoWithOriginal = new Vector();
                    }
                } else {
                    if (infoNoOriginal == null) {
                        infoNoOriginal = new Vector();
                    }
                }
            } else {
                if (withOriginal) {
                    if (noInfoWithOriginal == null) {
                        noInfoWithOriginal = new Vector();
                    }
                } else {
                    if (noInfoNoOriginal == null) {
                        noInfoNoOriginal = new Vector();
                    }
                }
            }

            Vector vect = vectorFor(withInfo, withOriginal);
            if (!vect.contains(value)) {
                vect.addElement(value);
            }
        }

        private Vector vectorFor(boolean withInfo, boolean withOriginal) {
            if (withInfo) {
                return (withOriginal ? infoWithOriginal
                            : infoNoOriginal);
            } else {
                return (withOriginal ? noInfoWithOriginal
                            : noInfoNoOriginal);
            }
        }

        /**
         * Null means nothing was ever added for this combination. Values are never removed, so an
         * existing vector is never empty.
         */
        private String[] getValues(boolean withInfo, boolean withOriginal) {
            Vector vect = vectorFor(withInfo, withOriginal);

            if (vect == null) return null;

            return (String[]) vect.toArray(new String[vect.size()]);
        }
    }

    /**
     * Refreshed and modified browse data containers, plus the names of unsupported ones.
     */
    private class ActionDataContainer {

        private BrowseDataContainer refreshedContainer;

        private BrowseDataContainer modifiedContainer;

        private Vector unsupported;

        private void addUnsupported(String value) {
            if (unsupported == null) {
                unsupported = new Vector();
            }

            if (unsupported.contains(value))
                return;

            unsupported.addElement(value);
        }

        private boolean isClear() {
            return (refreshedContainer == null || refreshedContainer.isClear())
                    && (modifiedContainer == null || modifiedContainer.isClear())
                    && (unsupported == null || unsupported.isEmpty());
        }

        /**
         * A container that was never created counts as clear.
         */
        private boolean isClear(boolean refreshed, boolean withInfo) {
            BrowseDataContainer con = (refreshed ? refreshedContainer
                                                : modifiedContainer);
            return (con == null || con.isClear(withInfo));
        }

        private boolean contains(String value, boolean refreshed) {
            BrowseDataContainer con = (refreshed ? refreshedContainer
                                                : modifiedContainer);
            return (con != null && con.contains(value));
        }

        /**
         * Creates the refreshed or modified container on first add.
         */
        private void addValue(String value, boolean refreshed, boolean withInfo, boolean withOriginal) {
            BrowseDataContainer con;
            if (refreshed) {
                if (refreshedContainer == null) {
                    refreshedContainer = new BrowseDataContainer();
                }
                con = refreshedContainer;
            } else {
                if (modifiedContainer == null) {
                    modifiedContainer = new BrowseDataContainer();
                }
                con = modifiedContainer;
            }
            con.addValue(value, withInfo, withOriginal);
        }

        private String[] getValues(boolean refreshed, boolean withInfo, boolean withOriginal) {
            BrowseDataContainer con = (refreshed ? refreshedContainer
                                                : modifiedContainer);
            return (con == null ? null : con.getValues(withInfo, withOriginal));
        }

        private String[] getUnsupported() {
            return (unsupported == null ? null
                    : (String[]) unsupported.toArray(new String[unsupported.size()]));
        }

        /**
         * Null when the chosen container was never created.
         */
        private String[] getAllValues(boolean refreshed) {
            BrowseDataContainer con = (refreshed ? refreshedContainer
                                                : modifiedContainer);
            return (con == null ? null : con.allValues());
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            // refresh container
            sb.append("refreshed browse data container:\n");
            sb.append("  hasInfo hasOriValue data container: " + Tools.toString(refreshedContainer == null ? null : refreshedContainer.getValues(true, true)) + "\n");
            sb.append("  hasInfo noOriValue data container: " + Tools.toString(refreshedContainer == null ? null : refreshedContainer.getValues(true, false)) + "\n");
            sb.append("  noInfo hasOriValue data container: " + Tools.toString(refreshedContainer == null ? null : refreshedContainer.getValues(false, true)) + "\n");
            sb.append("  noInfo noOriValue data container: " + Tools.toString(refreshedContainer == null ? null : refreshedContainer.getValues(false, false)) + "\n");

            // modified container
            sb.append("modified browse data container:\n");
            sb.append("  hasInfo hasOriValue data container: " + Tools.toString(modifiedContainer == null ? null : modifiedContainer.getValues(true, true)) + "\n");
            sb.append("  hasInfo noOriValue data container: " + Tools.toString(modifiedContainer == null ? null : modifiedContainer.getValues(true, false)) + "\n");
            sb.append("  noInfo hasOriValue data container: " + Tools.toString(modifiedContainer == null ? null : modifiedContainer.getValues(false, true)) + "\n");
            sb.append("  noInfo noOriValue data container: " + Tools.toString(modifiedContainer == null ? null : modifiedContainer.getValues(false, false)) + "\n");

            // no support
            sb.append("no support browse data container:\n");
            sb.append("  " + Tools.toString(unsupported == null ? null : (String[]) unsupported.toArray(new String[unsupported.size()])));
            return sb.toString();
        }
    }

    @Override
    public IExpressionInfo getPreFilter(String rptSetId, String rptName, String containerName, String stackName)
        throws JRScheduleException
    {
        JetObject obj = null;
        // Anything other than a JetRptDataContainer under the name fails with 250004. A container
        // without a data set yields null. ConditionException is wrapped in JRScheduleException.
        obj = clearStack(clearReport(rptSetId, rptName), stackName).getReportView().nameToObject(containerName);
        if (!(obj instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String[] { containerName}, null);
        }
        DataSet dataset = ReportTools.getDataSet((JetRptObject) obj);
        if (dataset == null) {
             return null;
        }
        IExpressionInfo expInfo = null;
        try {
            expInfo = dataset.getPreIExpressionWithName(false);
        } catch (ConditionException ex2) {
            throw new JRScheduleException(ex2);
        }
        return expInfo;

    }


    /**
     * Builds one entry per filter, in the same order. A filter whose condition fails keeps its
     * exception on the entry instead of aborting, so the other entries are still returned. Null
     * when there is no filter info.
     */
    @Override
    public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String rptName) throws JRScheduleException {
        JBusinessLogic dataName = getBasedFieldName(rptSetId, rptName);
        FilterInfo[] allFilterInfos = dataName.getPrefilterInfo();
        IExpressionInfo [] retExpInfo = null;
        if (allFilterInfos != null){
            retExpInfo = new IExpressionInfo[allFilterInfos.length];
           IExpressionInfo expInfo = null;
           for (int i = 0; i < allFilterInfos.length; i++) {
               expInfo = new IExpressionInfo(allFilterInfos[i].getBLQualifyName());
               expInfo.setDisplayName(allFilterInfos[i].getTitle());
               expInfo.setName(allFilterInfos[i].getBLQualifyName());
               expInfo.setDescription(allFilterInfos[i].getComment());
               try {
                   expInfo.setIExp(allFilterInfos[i].getFilter());
               }catch (ConditionException ex2) {
                   expInfo.setException(ex2);
               }
               retExpInfo[i] = expInfo;

           }
           return retExpInfo;
        }
        return null;
    }

    /**
     * return ResourceListInfo object.
     */
    @Override
    public ResourceListInfo getAvailableRscNames(String rptSetId, String rptName) throws JRScheduleException {
        ResourceListInfo rscListInfo = new ResourceListInfo();

        // DETAILINFO maps a report set id to its JREngine. An unknown id fails with 250004 naming
        // the id, and a missing data set fails with 250004 naming the report.
        JREngine jreng = (JREngine) DETAILINFO.get(rptSetId);
        if (jreng == null) {
            throw new JRSInvalidParameterException(250004, new String[] { rptSetId }, null);
        }
        JRptSetEngine rptsetEngine = jreng.getRptSetEngine();
        JetUUniverse universe = rptsetEngine.getUniverse();
        JBusinessLogic dataName = getBasedFieldName(rptSetId, rptName);
        if (dataName == null) {
            throw new JRSInvalidParameterException(250004, new String[] { rptName }, null);
        }

        JetObject blQuery = dataName.getQuery();
        JetUQueriable blQueriable = (JetUQueriable) blQuery;
        JetUDatabase database = (JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase(blQueriable);
        String dbName = database.name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(blQueriable);

        TreeIterater tter = new TreeIterater(dataName, false);
        ResourceNameInfo retNameInfo = null;
        AccessController ac = getBlColumnName(rptsetEngine);
        Object obj = null;
        // Walks every node of the data set tree. A node without visible permission skips its whole
        // branch, so none of its children are listed. An InvalidResource failure is logged and
        // skips only that node; its children are still visited.
        while ( (obj = tter.next()) != null) {
            if (!(obj instanceof BLNode)) continue;
            BLNode blNode = (BLNode)obj;
            try {
                boolean visible = ac.hasPermission(blNode.getBLQualifyName(), Permissions.P_VISIBLE);
                if (!visible) {
                    tter.skipBranch();
                    continue;
                }
            } catch (InvalidResource ir) {
                JRLog.error(1, ir.getMessage(), ir);
                continue;
            }
            // Type 4 goes to dimensions, 7 to detail info, and 5 is passed over. Any other type is
            // ignored. A null result from getBasedArea is dropped.
            if (blNode.getElementType() == 4) {// dimension
                retNameInfo = getBasedArea(universe, dbName, queryName, (DataElementInfo) blNode, ResourceNameInfo.DIMENSION);
                if (retNameInfo != null) {
                    rscListInfo.addDimensions(retNameInfo);
                }
            } else if (blNode.getElementType() == 5) {
                // not listed
            } else if (blNode.getElementType() == 7) { //measure
                retNameInfo = getBasedArea(universe, dbName, queryName, (DataElementInfo) blNode, ResourceNameInfo.DETAILINFO);
                if (retNameInfo != null) {
                    rscListInfo.addDetailInfo(retNameInfo);
                }
            }
        }


        // Parameters come from the universe database whose name matches the data set's database.
        // Each one is added in the order getParameters returns it.
        JetUDatabase dataBase = universe.getDatabase(dbName);
        if (dataBase != null) {
            Vector params2 = dataBase.getParameters();
            for (int i = 0; i < params2.size(); i++) {
                JetUParameter jetParam = (JetUParameter)params2.elementAt(i);
                rscListInfo.addParameters(getBaseSqlType(jetParam));
            }
        }


        getBLQualifyName(rscListInfo);

        return rscListInfo;
    }

}
