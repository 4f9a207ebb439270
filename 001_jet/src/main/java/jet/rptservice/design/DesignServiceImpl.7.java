package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;

/**
 * Maps each report set id to the JREngine that runs its detail report. Hashtable synchronizes each
 * single get or put, but a lookup followed by later use is not atomic.
 */
public class DesignServiceImpl implements DesignService
{
    // report set id -> engine of the detail report
    private Hashtable DETAILINFO = new Hashtable();    //<String, JREngine>

    private int NAME_TYPE_DBFIELD = 0;
    
    @Override
    public Vector getBrowseSortByOtherRange(String rptSetId, String rptName, String viewName, String rptObjName) throws JRScheduleException
    {
        // The view center is resolved before the object type is checked. An unknown report or view
        // therefore fails here, before error 250001 can be raised for the object.
        ReportViewCenter center = clearStack(clearReport(rptSetId, rptName), viewName);

        JetRptGroupPanel groupPnl = null;
        JetObject obj = center.getReportView().nameToObject(rptObjName);
        DataSet dataSet = null;
        Vector result = new Vector();
        // Only group panels are accepted, and a JetRptReportPanel is rejected even where it would
        // pass the group panel test. Any other object raises 250001 with the object name as its
        // argument.
        if ( !(obj instanceof JetRptGroupPanel) || (obj instanceof JetRptReportPanel))
        {
            throw new JRSInvalidParameterException(250001,
                                                   new String[]{rptObjName}, null);
        }
        groupPnl = (JetRptGroupPanel)obj;
        String group[] = null;

        dataSet = ReportTools.getDataSet(groupPnl);
        // A group panel with no data set yields an empty Vector rather than an error.
        if ( dataSet == null )
        {
            return result;
        }

        group = beforeSave(dataSet);
        String[] sum = getAvailableSumNamesForGroup(rptSetId, dataSet.getName(), rptObjName);

        // The result lists the resource names first and the summary names after them, each in its
        // original order. Vector.contains drops repeats by equals, so the work grows quadratically
        // with the number of names. Resource names come upper-cased from beforeSave, so "NAME"
        // from both lists is kept once, while a summary "Name" would still be added.
        for ( int i = 0; i < group.length; i++ )
        {
            if ( !result.contains(group[i]) )
            {
                result.add(group[i]);
            }
        }

        for ( int i = 0; i < sum.length; i++ )
        {
            if ( !result.contains(sum[i]) )
            {
                result.add(sum[i]);
            }
        }

        return result;
    }

    // upper-case names of the resources available to the data set's query
    private String[] beforeSave(DataSet dataSet)
    {
        // A null data set gives an empty array, so callers can loop without a null check.
        if ( dataSet == null )
        {
            return new String[0];
        }

        Vector res = new Vector();
        String db = dataSet.getDataSourceName();
        String query = dataSet.getQueryName();
        Vector resources = dataSet.getCurrentUniverse().getAvailableResourceEntitys(db, query);
        int iSize = resources.size();

        for ( int j = 0; j < iSize; j++ )
        {
            String res2 =
                ((JetUResourceEntity)resources.elementAt(j)).getResourceNameInUpperCase();
            res.addElement(res2);
        }

        return (String[])res.toArray(new String[0]);
    }

    /**
     * get IExpression of the dataset or container specified by <code>objName</code>,
     * parent report is the report set.
     *
     * @param rptSetId report set's id which contained the dataset or container named <code>objName</code>.
     * @param objName name of the dataset or container .
     * @return the IExpression of the dataset or container.
     */
    public IExpression getIExpression(String rptSetId, String objName) throws ConditionException
    {
        // getIExpression returns null when the object is neither a JetRptDataSet nor a
        // JetRptDataContainer. A found object that is not a JetRptObject makes this cast throw
        // ClassCastException.
        JetRptObject obj = (JetRptObject)getReportSetById(rptSetId).nameToObject(objName);
        IExpression iE = null;

        if (obj instanceof JetRptDataSet)
        {
            iE = ((JetRptDataSet)obj).getIExpression();
        }
        else if (obj instanceof JetRptDataContainer)
        {
            iE = ReportTools.getDataContainerLogic((JetRptDataContainer)obj).
                    getIExpression((JetRptDataContainer)obj);
        }
        return iE;
    }

    /**
     * Get the browse filter of the object <code>rptObjName</code> in the report with
     * <code>rptName</code> and the view specified by <code>viewName</code>.
     *
     * @param rptSetId the report set's id.
     * @param rptName name of the report which contained the object specified by <code>rptObjName</code>
     * @param viewName name of the report view which contained the object specified by <code>rptObjName</code>
     * @param rptObjName name of the object.
     * @return the corresponding IExpression.
     */
    @Override
    public IExpression getIExpressionForBrowseAction(String rptSetId, String rptName, String viewName, String rptObjName) throws JRSInvalidParameterException
    {
        return clearStack(clearReport(rptSetId, rptName), viewName).getBrowseFilter(rptObjName);
    }

    @Override
    public JetRptSortContainer getSortContainerForBrowseAction(String rptSetId, String rptName, String viewName, String objName)
            throws JRSInvalidParameterException
    {
        return clearStack(clearReport(rptSetId, rptName), viewName).getBrowseSortContainer(objName);
    }

    // upper-case mapping names of all DB fields in the report
    private Vector blColumnName(JetRptReport report)
    {
        List fields = ObjectLogicFactory.getReportLogic().getAllRptDBFields(report);

        return blockRecord(report, fields);
    }

    private Vector blockRecord(JetRptReport report, List rptObjs)
    {
        Vector columnName = new Vector();
        DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
        // Declared outside the loop, so it keeps its last value until one of the branches below
        // assigns it again.
        String curColumnName = "" ; // to indicate the name used in data set( for case of columnName will be replace by report's alias )
        for (int i = 0; i< rptObjs.size(); i ++)
        {
            JetRptObject rptObj = (JetRptObject)rptObjs.get(i) ;

            JetRptDataContainer container = containerLogic.getDataContainer(rptObj, true);
            String componentName = "" ;

            // The aggregate field is tested before the plain DB field, so an aggregate uses the
            // names from its aggregate info.
            if( rptObj instanceof JetRptCTAggField)
            {
                componentName = ((JetRptCTAggField)rptObj).getAggInfo().blColumnName.get();
                curColumnName = ((JetRptCTAggField)rptObj).getAggInfo().field.get();
            }
            else if ( rptObj instanceof JetRptDBField )
            {
                componentName = ((JetRptDBField)rptObj).blColumnName.get();
                curColumnName = ((JetRptDBField)rptObj).columnName.get();
            }
            else
            {
                JetRptGroupPanel pnl = addDimensions(rptObj);
                if ( pnl != null )
                {
                    componentName =  pnl.blColumnName.get();
                    curColumnName = pnl.groupBy.get();
                }
            }

            // When a business-layer column name is set and resolves to a DataElementInfo, its
            // mapping name replaces the data set column name.
            if (componentName !=null && componentName.trim().length()!=0)
            {
                DataSet dataSet = ReportTools.getDataSet(container);

                BLNode element = addDataContainer(report, dataSet, componentName);
                if (element instanceof DataElementInfo)
                {
                    curColumnName = ((DataElementInfo)element).getRefMappingName();
                }
            }

            // Names are compared upper-cased and the first occurrence wins. For example, fields
            // mapped to "name" and "NAME" produce the single entry "NAME".
            curColumnName = curColumnName.toUpperCase();
            if (!columnName.contains(curColumnName))
            {
                columnName.add(curColumnName);
            }
        }

        return columnName;
    }

    @Override
    public Vector getRptDbFieldMappingNames(String rptSetId, String rptName, String viewName) throws JRScheduleException
    {
        return blColumnName(clearStack(clearReport(rptSetId, rptName),
                                       viewName).getRptCenter().getReport());
    }

    /**
     * 获得报表曾经使用的dataset
     *
     * @param rptSetId rptSetId.
     * @param rptName rptName.
     * @param viewName viewName
     * @return Vector {String}
     */
    @Override
    public Vector getUsedDataSet(String rptSetId, String rptName, String viewName) throws JRScheduleException
    {
        ReportViewCenter center = clearStack(clearReport(rptSetId, rptName), viewName);
        return center.getUsedDataSet();
    }

    /**
     * get rpt detail view name.
     * @param rptSetId String
     * @param rptName String
     * @return String
     */
    private String booleanValue(String rptSetId, String rptName)
    {
        // Requires a detail engine registered under rptSetId. Without one, dtlRptEngine is null
        // and the next call throws NullPointerException.
        JREngine dtlRptEngine = (JREngine)DETAILINFO.get(rptSetId);
        JRptSetEngine rptSetEngine = dtlRptEngine.getRptSetEngine();
        String viewName = rptSetEngine.getReport(rptName).getCurViewName();

        return viewName;
    }

    /**
     *get format types for a field in a rptSet.
     *@param rptSetId  the id of report set.
     * @param rptName name of report.
     * @param obj the field.
     *@return   format types . null if no format list is found.
     */
    @Override
    public String[] getFormatTypes(String rptSetId, String rptName, JetRptField obj)
    {
        // A format list set on the field itself takes precedence over any format derived from its
        // data source.
        List curObjFormat = obj.format.getList();
        if (curObjFormat != null)
            return (String[])obj.format.getList().toArray(new String[0]);
        JetRptReport r = JetRptReport.getReport(obj);

        Vector result = new Vector();
        if (obj instanceof JetRptDBField || obj instanceof JetRptParameterField)
        {
            DataSet dataSet = ReportTools.getDataSet(obj);
            String fldName = null;
            String blColName = null;
            String function = null;
            String mappingName = "";

            // Decides whether names are resolved through the business layer (blColumnName) or
            // directly against the database resource (columnName).
            boolean flag = ObjectLogicFactory.getDataSetLogic().isFromBl(obj);

            if( obj instanceof JetRptCTAggField)
            {
                if (!flag)
                {
                    fldName = ((JetRptCTAggField)obj).getAggInfo().field.get();
                    function = ((JetRptCTAggField)obj).getAggInfo().sNFunction;
                }
                else
                {
                    blColName = ((JetRptCTAggField)obj).getAggInfo().blColumnName.get();
                }
            }
            else if ( obj instanceof JetRptDBField )
            {
                if (!flag)
                {
                    fldName = ((JetRptDBField)obj).columnName.get();
                }
                else
                {
                    blColName = ((JetRptDBField)obj).blColumnName.get();
                }
            }
            else
            {
                // Parameter fields are looked up by their display field name.
                fldName = ((JetRptParameterField)obj).getDspFldName();
            }

            JetUResourceEntity res = null;
            BLNode blNode = null;

            if (!flag)
            {
                res = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName())
                        .getResourceByName(fldName);
            }
            else
            {
                blNode = addDataContainer(r, dataSet, blColName);
                if( blNode != null && blNode instanceof DataElementInfo )
                {
                    mappingName = ((DataElementInfo)blNode).getRefMappingName();
                    if( blNode instanceof MeasureInfo )
                    {
                        // For a measure, the aggregate function of the measure is passed to
                        // getDataFormat, so the formats offered suit the aggregated value.
                        function = ((MeasureInfo)blNode).getAggFunction();
                    }
                }

                res = filter(r, dataSet, (DataElementInfo)blNode);
            }

            result = ObjectLogicFactory.getDataSetLogic().getDataFormat(res, function);
        }
        else if (obj instanceof JetRptSystemField)
        {
            int colType = ((JetRptSystemField)obj).fieldType.intValue();
            try
            {
                result = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(
                        colType));
            }
            catch (JRUnSupportedSpecialTypeException ex)
            {
                Tools.logTrace(250021, ex);
            }
        }
        // Null is returned only when getDataFormat itself returns null.
        if (result == null)
        {
            return null;
        }
        return (String[])result.toArray(new String [0]);
    }

    @Override
    public ReportRst nextRecordForDetail(String paraRptSetId, String paraRptName)
    {
        return cacheReportView(paraRptSetId, paraRptName, true);
    }

    @Override
    public ReportRst prevRecordForDetail(String paraRptSetId, String paraRptName)
    {
        return cacheReportView(paraRptSetId, paraRptName, false);
    }

    @Override
    public boolean hasNextRecordForDetail(String paraRptSetId, String paraRptName)
    {
        return canRedo(paraRptSetId, paraRptName, true);
    }

    @Override
    public boolean hasPrevRecordForDetail(String paraRptSetId, String paraRptName)
    {
        return canRedo(paraRptSetId, paraRptName, false);
    }

    /**
     * Runs the detail report with the next or previous master record.
     *
     * @param paraRptSetId String
     * @param paraRptName String
     * @param flag true for the next record, false for the previous one
     * @return ReportRst
     */
    private ReportRst cacheReportView(String paraRptSetId, String paraRptName, boolean flag)
    {
        // Shared by next and previous navigation. flag selects the direction, as in canRedo.
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., rptSetId: "+paraRptSetId+" rptName: "+paraRptName+" next: "+flag);
        }

        JREngine dtlRptEngine = (JREngine)DETAILINFO.get(paraRptSetId);
        if(dtlRptEngine == null)
        {
            JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
            return new ReportRst(paraRptSetId, paraRptName, null, -1, new JRScheduleException(250001, new String[]{paraRptSetId}, null), this);
        }

        // the engine must be a detail engine
        JRptSetEngine rptSet = dtlRptEngine.getRptSetEngine();
        // Only rpt set engines of type 2 are accepted here. Every failure path returns a ReportRst
        // with error code -1 and the cause attached, rather than throwing.
        if(rptSet.getType() != 2)
        {
            JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
            return new ReportRst(paraRptSetId, paraRptName, null, -1, new JRScheduleException(1220001, new String[]{String.valueOf(rptSet.getType())}, null), this);
        }

        // get the detail report engine
        JReportEngine dtlReportEngine = rptSet.getDetailReportViewEngine();
        if(dtlReportEngine == null)
        {
            JRLog.error(1, "can't get detail report view engine.");
            return new ReportRst(paraRptSetId, paraRptName, null, -1, new JRScheduleException(250006), this);
        }

        // is there a next/previous record
        if(!canRedo(paraRptSetId, paraRptName, flag))
        {
            return new ReportRst(paraRptSetId, paraRptName, null, -1, new JRScheduleException(220068), null);
        }

        ReportViewCenter dtlViewCenter = dtlReportEngine.getReportViewCenter();

        InactiveMastDetailExecutor execuotor = dtlViewCenter.getMasterExecutor();
        JRecord curRecord = null;

        try
        {
            // Moves the master cursor. Every later step uses the record returned here.
            curRecord = flag? execuotor.next(): execuotor.prev();
        }
        catch(JRScheduleException e)
        {
            JRLog.error(1, "failed to prev/next record.");
            return new ReportRst(paraRptSetId, paraRptName, null, -1, e, this);
        }

        // force the target data containers to expire
        MasterDetailInfo msDtlInfo = dtlViewCenter.getMasterDetailInfo();
        Vector vTargetNames = msDtlInfo.getTargetCompName();

        // Expiring the target containers before the run forces the detail data to be fetched again
        // for the new master record, instead of being reused from cache.
        if(vTargetNames != null && !vTargetNames.isEmpty())
        {
            for(int i = 0; i < vTargetNames.size(); i++)
            {
                dtlViewCenter.getForceExpiredTable().addDataContainer((String)vTargetNames.elementAt(i), false);
            }
        }

        // run detail report
        JDetailContainer dtlContainer = new JDetailContainer(msDtlInfo, curRecord);
        // The detail container must be set on the engine before runReport, because the run reads
        // the new record from it.
        dtlReportEngine.setDetailContainer(dtlContainer);
        runReport(paraRptSetId, msDtlInfo.getDetailRptName(), msDtlInfo.getDetailViewName(), null, dtlContainer, false);
        // A thread error is only logged. The outcome reported to the caller comes from the engine
        // error code read below.
        if(dtlRptEngine.getThreadError() != null)
        {
            JRLog.error(1, "", dtlRptEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }

        Tools.logTrace(6, "run report ok");

        int errorCode = dtlRptEngine.getEngineErrorCode(msDtlInfo.getDetailRptName());
        Throwable throwable = null;
        // A throwable is attached only when the error code is non-zero. A zero code gives a
        // ReportRst with no cause.
        if(errorCode != 0)
        {
            throwable = NAME_TYPE_DBFIELD(paraRptSetId, msDtlInfo.getDetailRptName(), msDtlInfo.getDetailViewName());
        }

        // return ReportRst
        ReportRst rst = new ReportRst(paraRptSetId, msDtlInfo.getDetailRptName(), msDtlInfo.getDetailViewName(), errorCode, throwable, this, curRecord);

        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: "+rst);
        }

        return rst;
    }

    /**
     * Returns false for every failure: unknown id, wrong engine type, no detail engine, failed
     * synchronization, or an executor exception. The caller cannot tell these cases from reaching
     * the end of the records.
     */
    private boolean canRedo(String paraRptSetId, String paraRptName, boolean flag)
    {
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., rptSetId: "+paraRptSetId+" rptName: "+paraRptName+" next: "+flag);
        }

        boolean rt = false;
        JREngine dtlRptEngine = (JREngine)DETAILINFO.get(paraRptSetId);

        if(dtlRptEngine == null)
        {
            JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
            return rt;
        }

        // the engine must be a detail engine
        JRptSetEngine rptSet = dtlRptEngine.getRptSetEngine();
        if(rptSet.getType() != 2)
        {
            JRLog.error(1, "Inhibitory invoke, engine type does not match, type: "+rptSet.getType());
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
            return rt;
        }

        // get the detail report engine
        JReportEngine dtlReportEngine = rptSet.getDetailReportViewEngine();
        if(dtlReportEngine == null)
        {
            JRLog.error(1, "can't get detail report view engine.");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
            return rt;
        }

        // The master and detail must be synchronized before hasNext or hasPrev is asked. Otherwise
        // the answer would describe a stale master position.
        if(!charAt(dtlReportEngine))
        {
            Tools.logTrace(6, "failed for synchronization between master and detail report.");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
            return rt;
        }

        ReportViewCenter dtlViewCenter = dtlReportEngine.getReportViewCenter();

        InactiveMastDetailExecutor execuotor = dtlViewCenter.getMasterExecutor();
        try
        {
            rt = flag? execuotor.hasNext(): execuotor.hasPrev();
        }
        catch(JRScheduleException e)
        {
            Tools.logTrace(6, e);
            JRLog.error(1, e);
        }

        if(JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
        }

        return rt;
    }

    /**
     * Synchronizes the detail engines of the report and of its subreports with their masters.
     *
     * @param engine JReportEngine
     * @return boolean
     */
    private boolean canUndo(JReportEngine engine)
    {
        boolean rt = true;
        ReportViewCenter curViewCenter = engine.getReportViewCenter();
        JSubReportEngine[] subEngine = curViewCenter.getAllSubReportEngine();
        // Index -1 stands for the engine itself, so its own detail engines are handled before
        // those of each subreport.
        for(int i = -1; i < subEngine.length; i++)
        {
            curViewCenter = i == -1? engine.getReportViewCenter(): subEngine[i].getReportViewCenter();
            JREngine[] detailEngine = curViewCenter.getAllDetailReportEngine();

            for(int j = 0; j < detailEngine.length; j++)
            {
                JRptSetEngine dtlRptSetEngine = detailEngine[j].getRptSetEngine();
                // On a wrong engine type or a missing detail engine, the result gathered so far is
                // returned and the remaining engines are left unchecked.
                if(dtlRptSetEngine.getType() != 2)
                {
                    JRLog.error(1, "Inhibitory invoke, engine type does not match, type: "+dtlRptSetEngine.getType());
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
                    return rt;
                }

                // get the detail report engine
                JReportEngine dtlReportEngine = dtlRptSetEngine.getDetailReportViewEngine();
                if(dtlReportEngine == null)
                {
                    JRLog.error(1, "can't get detail report view engine.");
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
                    return rt;
                }

                // Each detail engine is synchronized even after an earlier one fails. The result
                // is true only if all of them succeed.
                rt &= charAt(dtlReportEngine);
            }
        }

        return rt;
    }

    /**
     * Synchronizes the detail engines whose parent query data container is one of the given names.
     *
     * @return boolean
     */
    private boolean changeParamValues(JReportEngine engine, String[] paraNames)
    {
        boolean rt = true;
        // A null or empty name list synchronizes nothing and reports success.
        if(paraNames == null || paraNames.length == 0)
        {
            return rt;
        }

        // Unlike canUndo, only the detail engines of this engine are scanned, not those of its
        // subreports.
        ReportViewCenter curViewCenter = engine.getReportViewCenter();
        JREngine[] detailEngine = curViewCenter.getAllDetailReportEngine();
        for(int j = 0; j < detailEngine.length; j++)
        {
            JRptSetEngine dtlRptSetEngine = detailEngine[j].getRptSetEngine();
            if(dtlRptSetEngine.getType() != 2)
            {
                JRLog.error(1, "Inhibitory invoke, engine type does not match, type: "+dtlRptSetEngine.getType());
                Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
                return rt;
            }

            // get the detail report engine
            JReportEngine dtlReportEngine = dtlRptSetEngine.getDetailReportViewEngine();
            if(dtlReportEngine == null)
            {
                JRLog.error(1, "can't get detail report view engine.");
                Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: "+rt);
                return rt;
            }

            MasterDetailInfo msDtlInfo = dtlReportEngine.getReportViewCenter().getMasterDetailInfo();
            // Only detail engines whose parent query data container is in paraNames are
            // synchronized. The others do not affect the result.
            if(contains(paraNames, msDtlInfo.getParentQueryDCName()))
            {
                rt &= charAt(dtlReportEngine);
            }
        }

        return rt;
    }

    /**
     * synchronize the master export report and current detail export report.
     *
     * @return boolean
     */
    private boolean charAt(JReportEngine currentView)
    {
        Tools.logTrace(6, "DesignServiceImpl.syncMasterDetailEngine()...");
        // the engine must be a detail engine
        JRptSetEngine rptSet = currentView.getRptSetEngine();
        if(rptSet.getType() != 2)
        {
            JRLog.error(1, "Inhibitory invoke, engine type does not match, type: "+rptSet.getType());
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
            return false;
        }

        ReportViewCenter dtlViewCenter = currentView.getReportViewCenter();

        // An engine already marked as synchronized counts as success with no search. The flag is
        // set only after a successful seek below.
        if(dtlViewCenter.isSyncMasterDetail())
        {
            Tools.logTrace(6, "master and detail report is already synchnorization.");
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
            return true;
        }

        // A closed master also counts as success, since there is no master position left to match.
        if(dtlViewCenter.hasCloseMaster())
        {
            Tools.logTrace(6, "master report has been closed.");
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
            return true;
        }

        // The executor of a detail view is cast to ActiveMastDetailExecutor here because search,
        // seek and current are needed.
        ActiveMastDetailExecutor masterExecutor = (ActiveMastDetailExecutor)dtlViewCenter.getMasterExecutor();

        // the master engine and the parent component of the detail report
        JReportEngine masterEngine = rptSet.getParentEngine();
        String parentCompName = dtlViewCenter.getMasterDetailInfo().getParentComponentName();
        JetRptObject parentComp = (JetRptObject)masterEngine.getReport().nameToObject(parentCompName);

        Group[] groups = null;
        try
        {
            // The groups of the master engine for the parent component feed the search. Stopping
            // the engine or a scheduling failure ends synchronization with false.
            groups = NAME_TYPE_MEASURE(masterEngine, parentComp);
        }
        catch(JRStopEngineException e)
        {
            JRLog.error(1, new JRScheduleException(220042, e));
            Tools.logTrace(6, e);
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
            return false;
        }
        catch(JRScheduleException e)
        {
            JRLog.error(1, e);
            Tools.logTrace(6, e);
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
            return false;
        }

        ReportViewCenter masterViewCenter = masterEngine.getReportViewCenter();
        JetRptDataContainer curDataCont = masterEngine.getReportViewCenter().getQueryDataContainer(parentComp);
        // The record currently held by the detail side is the key the master is searched for.
        JRecord rec = masterExecutor.current();

        try
        {
            SearchInfo searchInfo = MasterDetailAPITools.createSearchInfo(groups, parentComp, curDataCont,
                    getBLNodeByBLQualifyName(masterEngine, masterViewCenter.getEngineKeyWord(), parentCompName), rec);

            if(searchInfo != null)
            {
                // synchronize and show the record.
                SeekInfo seekInfo = masterExecutor.search(searchInfo);
                if(seekInfo != null)
                {
                    // The master is moved only when the search finds the record. Only then is the
                    // pair marked as synchronized, so the next call returns early at the check
                    // above.
                    masterExecutor.seek(seekInfo);
                    dtlViewCenter.setSyncMasterDetail(true);
                    Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return true.");
                    return true;
                }

                // failed for seeking current record.
                masterExecutor.blockRecord();
            }
            else
            {
                Tools.logTrace(6, "!!error schedule logic, should not reach here.");
            }
        }
        catch(JRScheduleException e)
        {
            JRLog.error(1, e);
            Tools.logTrace(6, e);
            Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
            return false;
        }


        Tools.logTrace(6, "End of DesignServiceImpl.syncMasterDetailEngine(), return false.");
        return false;
    }

}
