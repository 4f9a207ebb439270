/*
 * Holds the per-data-container state the report engine builds up, and gives static helpers that
 * dump queries to the trace log. Each instance keeps the container, its parent, its query and data
 * source names, its security lists, its filter container and its group and formula tables. Much of
 * its runtime state lives in a separate ContainerRuntimeInfo held in runInfo, so the accessors
 * that delegate to it read whichever object setRunInfo last installed. The static print methods
 * write only when JRLog trace level 5 is on. printQuery walks a query object and then hands its
 * formula queue, group model and parameters to the other printers. clearMem empties or drops most
 * collections once the container is done.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.util.GroupStructionInfo;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * Fields fall into the numbered groups marked below: identity, security, run state, dataset
 * columns, group structure and formula tables.
 */
public class ContainerInfo
{
    /**
     * Dataset type codes compared against dataSetType. DATASET_UNKNOWN (-1) equals the field's
     * default, so a new instance counts as unknown until setDataSetType runs. These are plain
     * public static ints, so any code can reassign them.
     */
    public static int DATASET_UNKNOWN = -1;
    public static int DATASET_QUERY = 1;
    public static int DATASET_ONDEMOND_QUERY = 4;
    public static int DATASET_HDS = 3;

    public static String DB_NAMES = "DB_NAMES";
    public static String F_CONTAINER = "F_CONTAINER";

    //1. basic information
    protected int dataSetType = -1;
    /**
     * container is the object this info describes and is set in the constructor; parentContainer
     * stays null until setParentContainer is called.
     */
    protected JetRptDataContainer container = null;
    protected JetRptDataContainer parentContainer = null;

    /**
     * Both tables start null, have getters but no setters here, and are cleared and set back to
     * null by clearMem, so callers must handle a null result.
     */
    protected Hashtable fmlWithoutSec = null;
    protected Hashtable htDynamicSummary = null;

    protected String uQueryName = null;
    protected String dataSourceName = null;
    protected String blName = null;

    /**
     * Source of getDCParams; clearMem calls its clearMem and sets it to null, after which
     * getDCParams returns null.
     */
    protected MappingFldsParseTool parseEngine = null;
    protected Vector groupParams;
    /**
     * clearMem empties this vector but keeps it, so it is never null; toString and printInfo both
     * print its contents.
     */
    protected Vector mappingFlds = new Vector();
    protected Vector subLink = null;
    protected Hashtable formulaToSection = new Hashtable();
    protected Vector pNameInParamLink = null;
    protected Vector includingDC = new Vector();
    /**
     * Package-private list returned by getVUTF8Col. clearMem empties it but keeps the same object.
     */
    Vector utf8Cols = new Vector();
    Vector addMappFlds = new Vector();

    //2. security fields
    protected Vector deniedFlds = new Vector();
    /**
     * These two flags are only read by printInfo here. clearMem resets deniedFlds and rlsContainer
     * but leaves both booleans unchanged.
     */
    protected boolean isDenyAll = false;
    protected boolean doCLS = false;
    protected JRecordSecurityContainer rlsContainer = null;
    //3. Run Info
    protected boolean bParallel = false;

    /**
     * setNameToParallelNames stores the caller's table without copying it. clearMem clears and
     * then drops it, so a table passed in that way is emptied for the caller as well.
     */
    protected Hashtable nameToParallelNames;
    protected Hashtable wfmlToBranch;
    protected Hashtable fldToBranch;
    /**
     * getFilterInfo, setFilterInfo and both mapping-name helpers read this container. While it is
     * null they return null or do nothing.
     */
    protected RptFilterInfoContainer filterContainer = null;

    //4. dataset
    protected Vector subCols = null;

    //5.group
    protected GroupStructionInfo groupInfo = null;

    //6. report userdefine formulas
    protected Hashtable rptUFmls = new Hashtable();

    //7. crossTab dataset field to formula
    protected Hashtable ctFldToFml = new Hashtable();

    /**
     * Keeps the given container. Every other field keeps its declared default, including
     * dataSetType at -1, so the filter accessors do nothing until setDataSetType is called.
     * groupParams starts with capacity 3.
     */
    public ContainerInfo(JetRptDataContainer data)
    {
        container = data;
        groupParams = new Vector(3);
        mappingFlds.removeAllElements();
        formulaToSection.clear();
    }

    /**
     * Builds a one-line summary from the container's instance name and dataInherit value plus the
     * name and list fields. The container must be non-null, for example after a setContainer(null)
     * call this would throw.
     */
    @Override
    public String toString()
    {
        JetRptDataContainer realContainer = null;
        return "Container.InstName = " + container.getInstName()
                + ", dataInherit = " + container.dataInherit.get()
                + ", uQueryName = " + uQueryName
                + ", dataSourceName = " + dataSourceName
                + ", mappingFlds = " + mappingFlds
                + ", includingDC = " + includingDC
                + ", rptUFmls = " + rptUFmls;
    }

    /**
     * Dumps the instance fields to the trace log, with indented output, only when trace level 5 is
     * enabled.
     */
    public void printInfo()
    {
        if (JRLog.isTrace(5))
        {
            JRLog.indent("PrintContainerInfo");
            JRLog.trace(5, "\t\tparentContaienr: " + parentContainer);
            JRLog.trace(5, "\t\tdataSetType: " + dataSetType);
            JRLog.trace(5, "\t\tdataInherit: " + container.dataInherit.get());
            JRLog.trace(5, "\t\tuQueryName: " + uQueryName);
            JRLog.trace(5, "\t\tdataSourceName: " + dataSourceName);
            JRLog.trace(5, "\t\tmappingFlds: " + mappingFlds);
            JRLog.trace(5, "\t\taddMappFlds: " + addMappFlds);
            JRLog.trace(5, "\t\tgroupParams: " + groupParams);
            JRLog.trace(5, "\t\tisDenyAll: " + isDenyAll);
            JRLog.trace(5, "\t\tdoCLS: " + doCLS);
            JRLog.trace(5, "\t\tincludingDC: " + includingDC);
            JRLog.trace(5, "\t\trptUFmls: " + rptUFmls);
            JRLog.deIndent("PrintContainerInfo");
        }
    }

    /**
     * Returns at once unless trace level 5 is on. Each query branch saves its formula queue, group
     * model and parameter list into shared locals, and these are printed once after the branches
     * end. A DSException thrown by any getter stops the dump without reaching the caller.
     */
    public static void printQuery(JQuery qObj)
    {
        if (!JRLog.isTrace(5))
        {
            return;
        }

        long currTime = System.currentTimeMillis();
        Timestamp ts = new Timestamp(currTime);
        try
        {
            ParamDesc[] params = null;
            ParameterValueList qParaValues = null;
            GroupModel gModel = null;
            FormulaQueue queue = null;
            Object obj = null;

            // A group query reports its ids, formulas, special group formulas and names, and the
            // option block when one exists.
            if (qObj instanceof JGroupQuery)
            {
                JGroupQuery query = (JGroupQuery) qObj;
                JRLog.indent("PrintGroupQueryInfo");
                JRLog.trace(5, "PrintGroupQueryInfo");
                JRLog.trace(5, "\t\tqueryId = " + new Integer(query.getQueryId()));
                JRLog.trace(5, "\t\tcompQueryId/originalBaseId = " + new Integer(query.getOriginalBaseId()));
                JRLog.trace(5, "\t\tbaseQueryId = " + new Integer(query.getBaseId()));
                JRLog.trace(5, "\t\tqueryType = " + query.getQueryType());
                FormulaQueue formulaQueue = query.getFormulaQueue();
                queue = formulaQueue;
                JRLog.trace(5, "\t\tformulaQueue = " + formulaQueue);
                JavaFormula formula = query.getJavaFormula();
                // Scope indexes 0 and 1 are printed under the labels SCOPE_REPORT and
                // SCOPE_DATA_CONTAINER written in this message.
                JRLog.trace(5, "\t\tjavaFormula = " + formula + ", IGlobalVariableScope: SCOPE_REPORT = "+ formula.getScope(0)+"; SCOPE_DATA_CONTAINER = "+formula.getScope(1));
                JRLog.trace(5, "\t\tparamValueList = " + query.getParameterValues());
                JRLog.trace(5, "\t\tAfterMaxRecordFilter = " + query.getAfterMaxRecordFilter());
                Object[] spGFormulas = query.getSpecialGroupFormulas();
                JRLog.trace(5, "\t\tspecialGroupFormulas = " + spGFormulas
                        + ", detailInfo: " + printArray(spGFormulas));
                Object[] spGNames = query.getSpecGroupNames();
                JRLog.trace(5, "\t\tspecialGroupNames = " + spGNames
                        + ", detailInfo: " + printArray(spGNames));

                GroupModel gmodel = query.getGroupModel();
                gModel = gmodel;
                JRLog.trace(5, "\t\tgroupModel = " + gmodel);
                ParameterValueList params2 = query.getParameterValues();
                qParaValues = params2;
                JRLog.trace(5, "\t\tParameterValues = " + params2);
                // The option block is skipped when getOption returns null.
                GroupQueryOption gop = query.getOption();
                if (gop != null)
                {
                    JRLog.indent("PrintGroupQueryOption");
                    JRLog.trace(5, "PrintGroupQueryOption");

                    JRLog.trace(5, "\t\tMaxRecords = " + gop.getMaxRecords());
                    JRLog.trace(5, "\t\tRecordsPerPage = " + gop.getRecordsPerPage());
                    JRLog.trace(5, "\t\tMaxPageNumber = " + gop.getMaxPageNumber());
                    JRLog.trace(5, "\t\tMaxDuration = " + gop.getMaxDuration());
                    JRLog.trace(5, "\t\tDmtFile = " + gop.getDmtFile());
                    JRLog.trace(5, "\t\tReportName = " + gop.getReportName());
                    JRLog.trace(5, "\t\tisFastPass = " + gop.isFastPass());
                    JRLog.trace(5, "\t\tisLazyRun = " + gop.isLazyRun());
                    JRLog.trace(5, "\t\tisPushdownFilter = " + gop.isPushdownFilter());
                    JRLog.trace(5, "\t\tisPushdownGroup = " + gop.isPushdownGroup());
                    JRLog.trace(5, "\t\tisPushdownGroup = " + gop.isPushdownGroup());
                    JRLog.trace(5, "\t\tisPushdownOrder = " + gop.isPushdownOrder());
                    JRLog.trace(5, "\t\tisSingleThread = " + gop.isSingleThread());
                    JRLog.trace(5, "\t\tisValueChange = " + gop.isValueChange());
                    JRLog.deIndent("PrintGroupQueryOption");
                }

                JRLog.deIndent("PrintGroupQueryInfo");
            }
            else if (qObj instanceof JHDSQuery)
            {
                // An HDS query also prints catalog, security, branch descriptions and its parallel
                // record model before the option block.
                JHDSQuery iQuery = (JHDSQuery) qObj;
                JRLog.indent("PrintHDSQueryInfo");
                JRLog.trace(5, "PrintHDSQueryInfo");
                JRLog.trace(5, "\t\tqueryId = " + new Integer(iQuery.getQueryId()));
                JRLog.trace(5, "\t\tqueryType = " + iQuery.getQueryType());
                JRLog.trace(5, "\t\tcatalog = " + iQuery.getCatalog());
                JRLog.trace(5, "\t\tdataSourceName = " + iQuery.getDataSourceName());
                JRLog.trace(5, "\t\tqueryName = " + iQuery.getQueryName());
                FormulaQueue formulaQueue = iQuery.getFormulaQueue();
                queue = formulaQueue;
                JRLog.trace(5, "\t\tformulaQueue = " + formulaQueue);

                JavaFormula formula = iQuery.getJavaFormula();
                JRLog.trace(5, "\t\tjavaFormula = " + formula + ", IGlobalVariableScope: SCOPE_REPORT = "+ formula.getScope(0)+"; SCOPE_DATA_CONTAINER = "+formula.getScope(1));

                GroupModel gmodel = iQuery.getGroupModel();
                gModel = gmodel;
                JRLog.trace(5, "\t\tgroupModel = " + gmodel);
                JRLog.trace(5, "\t\tsecurityContext = " + iQuery.getSecurityContext());
                JRLog.trace(5, "\t\tspecialFields = " + iQuery.getSpecialFields());
                ParameterValueList parameterValues = iQuery.getParameterValues();
                qParaValues = parameterValues;
                JRLog.trace(5, "\t\tparameterValues = " + parameterValues);

                JRLog.trace(5, "\t\tsecurityPolicy = " + iQuery.getSecurityPolicy());
                JRLog.trace(5, "\t\tinputStremFactory = " + iQuery.getInputStremFactory());
                // Prints one block of fields for each branch in index order. Array-valued fields
                // go through printArray, so a null array shows as "null".
                HDSBranchDescription[] desc = iQuery.getBranchDescriptions();
                JRLog.indent("HDSBranchDescription");
                JRLog.trace(5, "HDSBranchDescription");
                for (int i = 0; i < desc.length; i++)
                {
                    HDSBranchDescription hdsBranchDesc = desc[i];
                    JRLog.trace(5, "\t\thdsBranchDesc[" + i + "]: branchIndex = " + hdsBranchDesc.getBranchIndex());
                    JRLog.trace(5, "\t\tbranchName = " + hdsBranchDesc.getBranchName());
                    JRLog.trace(5, "\t\tmappingNames = " + printArray(hdsBranchDesc.getMappingNames()));
                    JRLog.trace(5, "\t \tpass1Formulas = " + printArray(hdsBranchDesc.getPass1Formulas()));
                    JRLog.trace(5, "\t\twhereFormula = " + hdsBranchDesc.getWhereFormula());
                    JRLog.trace(5, "\t\twhereFormulaSequence = " + hdsBranchDesc.getWhereFormulaSequence());
                    JRLog.trace(5, "\t \textendSpaces = " + printArray(hdsBranchDesc.getExtendSpaces()));
                    JRLog.trace(5, "\t \tisLeafDetailSame = " + hdsBranchDesc.isLeafDetailSame());
                    JRLog.trace(5, "\t \tsublinks = " + printArray(hdsBranchDesc.getSublinks()));
                    JRLog.trace(5, "\t \trecordLevelFilter = " + hdsBranchDesc.getRecordLevelFilter());
                    JRLog.trace(5, "\t \tAfterMaxRecordFilter = " + hdsBranchDesc.getAfterMaxRecordFilter());
                }
                JRLog.deIndent("HDSBranchDescription");
                // The record model map is an int array, so it goes through printintArray instead
                // of printArray.
                ParallelRecordModel rmInfo = iQuery.getRecordModel();
                JRLog.indent("ParallelRecordModelDescription");
                JRLog.trace(5, "ParallelRecordModelDescription");
                JRLog.trace(5, "\t\tcolDescs: " + printArray(rmInfo.getColDescs()));
                JRLog.trace(5, "\t \tidxDb = " + printintArray(rmInfo.getMap()));
                JRLog.trace(5, "\t\ttableLength = " + rmInfo.getTableLength());
                JRLog.trace(5, "\t\ttablePos = " + rmInfo.getTablePos());
                JRLog.trace(5, "\t\tvDetails = " + rmInfo.getDetail());
                JRLog.trace(5, "\t\ttableChildren = " + rmInfo.getTableChildren());
                JRLog.trace(5, "\t\trootName = " + rmInfo.getRoot());
                JRLog.trace(5, "\t\tleafDetailSame = " + rmInfo.getLeafDetailSame());
                JRLog.trace(5, "\t\tgroupables = " + rmInfo.getGroupables());
                JRLog.deIndent("ParallelRecordModelDescription");
                HDSQueryOption hdsOption = iQuery.getOption();
                if (hdsOption != null)
                {
                    JRLog.indent("PrintHDSQueryOption");
                    JRLog.trace(5, "PrintHDSQueryOption");

                    JRLog.trace(5, "\t\tMaxRecords = " + hdsOption.getMaxRecords());
                    JRLog.trace(5, "\t\tRecordsPerPage = " + hdsOption.getRecordsPerPage());
                    JRLog.trace(5, "\t\tMaxPageNumber = " + hdsOption.getMaxPageNumber());
                    JRLog.trace(5, "\t\tMaxDuration = " + hdsOption.getMaxDuration());
                    JRLog.trace(5, "\t\tDmtFile = " + hdsOption.getDmtFile());
                    JRLog.trace(5, "\t\tisFastPass = " + hdsOption.isFastPass());
                    JRLog.trace(5, "\t\tisLazyRun = " + hdsOption.isLazyRun());
                    JRLog.trace(5, "\t\tisSingleThread = " + hdsOption.isSingleThread());
                    JRLog.deIndent("PrintHDSQueryOption");
                }

                JRLog.deIndent("PrintHDSQueryInfo");
            }
            else if (qObj instanceof JComponentFilterQuery)
            {
                // A component filter query supplies only parameter values. queue and gModel stay
                // null, and the printers below return early for them.
                JComponentFilterQuery iQuery = (JComponentFilterQuery) qObj;
                JRLog.indent("PrintComponentQueryInfo");
                JRLog.trace(5, "\t\tbaseId = " + iQuery.getBaseId());
                JRLog.trace(5, "\t\tqueryId = " + iQuery.getQueryId());
                JRLog.trace(5, "\t\tcomponentFilter = " + iQuery.getComponentFilter());
                ParameterValueList params3 = iQuery.getParameterValues();
                qParaValues = params3;
                JRLog.trace(5, "\t\tParameterValues = " + params3);
                JRLog.deIndent("PrintComponentQueryInfo");
            }
            // The queue and group model printers each handle a null argument, so one call serves
            // all three branches and any other query type.
            printFormulaQueue(queue);
            printGroupModel(gModel);
            // Parameters print only when the query gave a ParameterValueList. Their descriptions
            // are then filtered again for null or empty.
            if (qParaValues != null)
            {
                params = qParaValues.getParameterDescriptions();
                printParamValues(params);
            }

        }
        catch (DSException ex)
        {

        }
    }

    /**
     * Prints each parameter's name and value with its index. It returns without any output for a
     * null or zero-length array.
     */
    private static void printParamValues(ParamDesc[] params)
    {
        if (params == null || params.length <= 0)
        {
            return;
        }
        JRLog.indent("PrintParamValues");
        JRLog.trace(5, "PrintParamValues");
        for (int i = 0; i < params.length; i++)
        {
            ParamDesc p = params[i];
            JRLog.trace(5, "\t\t***** param[" + i + "] = " + p.getName() + ", value = " + p.getValue());
        }
        JRLog.deIndent("PrintParamValues");
    }

    /**
     * A null queue prints nothing. Otherwise the output is the record-level queues (indexes 0 and
     * 1 are labelled pass 1 and pass 2), the constant queue, page-level queues with and without
     * section keys, conditional-formatting and on-the-fly formulas, then the per-group queues.
     */
    public static void printFormulaQueue(FormulaQueue queue)
    {
        if (null == queue)
        {
            return;
        }
        if (JRLog.isTrace(5))
        {
            JRLog.indent("FormulaQueueInfo");
            JRLog.trace(5, "FormulaQueueInfo");
            JRLog.trace(5, "\t*****\tRecordLeverPass1Formula: " + formatFormulas(queue.getByRecordQueue(0)));
            JRLog.trace(5, "\t*****\tRecordLeverPass2Formula: " + formatFormulas(queue.getByRecordQueue(1)));
            JRLog.trace(5, "\t*****\tConstantLeverFormula:\t" + formatFormulas(queue.getConstFmlQueue()));
            // The section queue is a Hashtable whose values are formula vectors, so it is
            // formatted by formatFormulaTable.
            JRLog.trace(5, "\t*****\tPageLeverFormula(with section info): " + formatFormulaTable(queue.getSectionQueue()));
            JRLog.trace(5, "\t*****\tPageLeverFormula(without section info): " + formatFormulas(queue.getContainerQueue()));
            JRLog.trace(5, "\t*****\tCondtionFormattingFormula: " + queue.getCFFormulas());
            JRLog.trace(5, "\t*****\tOnTheFlyFormula:: " + queue.getFlyFormulas());
            // Prints one set of summary queues for each group index from 0 to getGroupSize()-1. A
            // size of 0 prints none.
            int groupSize = queue.getGroupSize();
            for (int i = 0; i < groupSize; i++)
            {
                JRLog.trace(5, "\t*****\tSumFmlQueue[" + i + "]: " + formatFormulas(queue.getSumFmlQueue(1, i)));
                JRLog.trace(5, "\t*****\tGlobalHSumQueue[" + i + "]: " + formatFormulas(queue.getGlobalHSumQueue(i))); //group index
                JRLog.trace(5, "\t*****\tGlobalFSumQueue[" + i + "]: " + formatFormulas(queue.getGlobalFSumQueue(i))); //group index
                JRLog.trace(5, "\t*****\tSumFuncQueue[" + i + "]: " + queue.getSumFuncQueue(1, i));
            }
            JRLog.deIndent("FormulaQueueInfo");
        }
    }

    /**
     * Joins each entry as "{ key= [ ... ]};". Key order follows the Hashtable enumeration, which
     * is not sorted. A null table returns null, and an empty one returns "".
     */
    private static String formatFormulaTable(Hashtable sectionQueue)
    {
        if (sectionQueue == null)
        {
            return null;
        }

        String str = "";
        Object key, value;
        for (Enumeration en = sectionQueue.keys(); en.hasMoreElements(); )
        {
            key = en.nextElement();
            value = sectionQueue.get(key);
            str += "{ " + key + "= " + formatFormulas((Vector) value) + "};";
        }
        return str;
    }

    /**
     * Formats a vector of JetRptFormula as "[ f(name), g(name) ]". Each element must be a
     * JetRptFormula or null, because of the cast. A null vector returns null, and an empty one
     * returns "[  ]".
     */
    private static String formatFormulas(Vector fmls)
    {
        if (fmls == null)
        {
            return null;
        }

        String str = "[ ";
        JetRptFormula fml = null;
        for (int i = 0; i < fmls.size(); i++)
        {
            fml = (JetRptFormula) fmls.elementAt(i);
            if (i != 0)
            {
                str += ", ";
            }
            // A null element adds only its separator. For example [f, null] gives "[ f(fname),
            // ]".
            if (fml != null)
            {
                str += fml + "(" + fml.getName() + ")";
            }
        }
        str += " ]";
        return str;
    }

    /**
     * Prints the record model's column descriptions when present, then the group model chain from
     * level 0 with a new visited list. With trace on and a null model, only the indent and
     * deIndent markers are written.
     */
    public static void printGroupModel(GroupModel gModel)
    {
        if (JRLog.isTrace(5))
        {
            JRLog.indent("PrintGroupModel");
            if (gModel != null)
            {
                DbColDesc[] cols = null;

                GroupModel gm = null;
                // getRecordModelInfo is called twice, so the column array comes from the second
                // call.
                if (gModel.getRecordModelInfo() != null)
                {
                    cols = gModel.getRecordModelInfo().getColDescs();
                    JRLog.indent("RecordModelInfo");
                    JRLog.trace(5, "RecordModelInfo");
                    for (int i = 0; i < cols.length; i++)
                    {
                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5, "colDesc[" + i + "] = " + cols[i]);
                        }
                    }
                    JRLog.deIndent("RecordModelInfo");
                }
                JRLog.indent("GroupModelDescription");
                JRLog.trace(5, "GroupModelDescription");
                // Starting at level 0 labels the first node "rootGroupModel" and gives it one tab
                // of indent.
                printGroupModelTree(gModel, new Vector(), 0, false);
                JRLog.deIndent("GroupModelDescription");
            }

            JRLog.deIndent("PrintGroupModel");
        }
    }

    /**
     * Walks the nextGroupModel chain, printing one line per node. For a ParaGroupModel it also
     * prints each sibling not yet in visited and recurses into that sibling's own chain. Because
     * visited is shared across the recursion, a sibling reached from two branches is printed only
     * once.
     */
    private static void printGroupModelTree(GroupModel gModel, Vector visited, int level, boolean inSibling)
    {
        // The trace check is repeated here because the method recurses into itself and can be
        // entered without going through printGroupModel.
        if (!JRLog.isTrace(5))
        {
            return;
        }


        Vector newSiblings = new Vector();
        if (gModel == null)
        {
            return;
        }
        GroupModel gm = gModel;
        Object obj = null;
        String aliasGroup = "";
        int pIdx = -1;

        // Each pass through the loop handles one node and then moves to nextGroupModel. level
        // rises by one per step, which deepens the tab indent.
        while (gm != null)
        {
            JRLog.indent("GroupModel");
            if (visited == null)
            {
                visited = new Vector();
            }
            // The current node is added before its siblings are checked, so a sibling list that
            // contains the node itself does not send it back through recursion.
            visited.addElement(gm);//record the visited node
            newSiblings.clear();
            // Only ParaGroupModel nodes have a branch name, a branch index and siblings. Unvisited
            // siblings are marked visited right away and gathered into newSiblings for this pass.
            if (gm instanceof ParaGroupModel)
            {
                aliasGroup = ((ParaGroupModel) gm).getBranchName();
                pIdx = ((ParaGroupModel) gm).getBranchIdx();
                Vector sib = ((ParaGroupModel) gm).getSiblings();
                if (sib != null)
                {
                    for (int i = 0; i < sib.size(); i++)
                    {
                        if (!visited.contains(sib.elementAt(i)))
                        {
                            visited.addElement(sib.elementAt(i));
                            newSiblings.addElement(sib.elementAt(i));
                        }
                    }
                }
            }

            String sGm = "|--> nextGroupModel: ";
            // The root label is used only at level 0. Deeper nodes, including those reached
            // through recursion at a higher level, get the "|--> nextGroupModel" label.
            if (level == 0)
            {
                sGm = "rootGroupModel: ";
            }

            int gBy = -1;
            int gOrder = -1;
            int top = -1;
            int bottom = -1;
            String other = null;
            Object specFunc = null;
            Object specGName = null;
            Object specFuncName = null;

            String sort = "";
            String sOrder = "";
            String groupOrder = "";

            // A node reached as a sibling has already been printed on its parent's sibling line,
            // so its own header is skipped. inSibling is reset after the first step so the rest of
            // that chain prints normally.
            if (!inSibling)
            {
                sort = gm.getReprocess() == null ? "" : gm.getReprocess().getColName();
                sOrder = GroupModel.getStringForOrder(gm.getReOrder());
                groupOrder = GroupModel.getStringForOrder(gm.getOrderBeforeGrouping());
                top = gm.getTopN();
                bottom = gm.getBottomN();
                other = gm.getOtherName();
                specFunc = gm.getSpecFunc();
                specGName = gm.getSpecGroupName();
                specFuncName = gm.specFuncName;
                if (JRLog.isTrace(5))
                {
                    JRLog.trace(5,
                            getLeverString(level, "\t") + sGm
                            + "groupIndex = " + gm.getGroupIndex()
                            + "; groupBy = " + gm.getGroupByName()
                            + "; groupOrder = " + groupOrder
                            + "; branchName = " + aliasGroup
                            + "; branchIndex = " + pIdx
                            + "; modelCreater = " + gm.getModelCreater()
                            + "; sortBy = " + sort//ReSortBy
                            + "; sortOrder = " + sOrder//ReSortOrder
                            + "; topN = " + top
                            + "; bottomN = " + bottom
                            + "; strOther = " + other
                            + "; specFunc = " + specFunc
                            + "; specGroupName = " + specGName
                            + "; specFuncName = " + specFuncName
                    );
                }
            }

            // newSiblings is never null here; it is empty for nodes that are not ParaGroupModel,
            // so the loop then does nothing.
            if (newSiblings != null)
            {
                GroupModel m = null;
                for (int i = 0; i < newSiblings.size(); i++)
                {
                    m = (GroupModel) newSiblings.elementAt(i);
                    // Siblings come from ParaGroupModel.getSiblings, and each one must be a
                    // ParaGroupModel or this cast throws ClassCastException.
                    aliasGroup = ((ParaGroupModel) m).getBranchName();
                    pIdx = ((ParaGroupModel) m).getBranchIdx();
                    sort = m.getReprocess() == null ? "" : m.getReprocess().getColName();
                    sOrder = GroupModel.getStringForOrder(m.getReOrder());
                    groupOrder = GroupModel.getStringForOrder(m.getOrderBeforeGrouping());
                    top = m.getTopN();
                    bottom = m.getBottomN();
                    specFunc = m.getSpecFunc();
                    specGName = m.getSpecGroupName();
                    specFuncName = m.specFuncName;

                    if (JRLog.isTrace(5))
                    {
                        JRLog.trace(5,
                                getLeverString(level, "\t") + "**********GroupModel(gIndex = " + gm.getGroupIndex() + ") has siblings: sib[" + i + "] like: "
                                + "groupIndex = " + m.getGroupIndex()
                                + "; groupBy = " + m.getGroupByName()
                                + "; groupOrder = " + groupOrder
                                + "; branchName = " + aliasGroup
                                + "; branchIndex = " + pIdx
                                + "; modelCreater = " + m.getModelCreater()
                                + "; sortBy = " + sort//ReSortBy
                                + "; sortOrder = " + sOrder//ReSortOrder
                                + "; topN = " + top
                                + "; bottomN = " + bottom
                                + "; strOther = " + other
                                + "; specFunc = " + specFunc
                                + "; specGroupName = " + specGName
                                + "; specFuncName = " + specFuncName
                        );
                    }
                    // The sibling's chain is printed with inSibling set so its first node is not
                    // printed twice. Its starting level is level + i, for example sibling 2 of a
                    // node at level 1 starts at level 3.
                    printGroupModelTree(m, visited, level + i, true);
                }
            }
            // Moving to the next node ends this chain when nextGroupModel returns null.
            gm = gm.nextGroupModel();
            inSibling = false;
            level++;
            JRLog.deIndent("GroupModel");
        }
        if (JRLog.isTrace(5))
        {
            // Writes a line made only of indent for the level after the last node, which marks the
            // end of the chain.
            JRLog.trace(5, getLeverString(level, "\t"));
        }
    }

    /**
     * Repeats str level + 1 times, because the loop runs from 0 through level inclusive. For
     * example, level 0 gives one tab and level 2 gives three.
     */
    public static String getLeverString(int level, String str)
    {
        String lever = "";
        for (int i = 0; i <= level; i++)
        {
            lever += str;
        }
        return lever;
    }

    /**
     * Joins the elements' string forms as "[ a, b ]". Null elements appear as "null", a null array
     * returns null, and an empty array returns "[  ]".
     */
    public static String printArray(Object[] objs)
    {
        if (objs == null)
        {
            return null;
        }
        String str = "[ ";
        for (int i = 0; i < objs.length; i++)
        {
            if (i != 0)
            {
                str += ", ";
            }
            str += objs[i];
        }
        str += " ]";
        return str;
    }

    /**
     * Same format as printArray for an int array. For example {3, 7} gives "[ 3, 7 ]", and null
     * returns null.
     */
    public static String printintArray(int[] a)
    {
        if (a == null)
        {
            return null;
        }
        String str = "[ ";
        for (int i = 0; i < a.length; i++)
        {
            if (i != 0)
            {
                str += ", ";
            }
            str += a[i];
        }
        str += " ]";
        return str;
    }

    /**
     * Setting a value other than DATASET_UNKNOWN is what turns on getFilterInfo and setFilterInfo.
     * DATASET_HDS switches them to per-branch filter tables.
     */
    public void setDataSetType(int type)
    {
        dataSetType = type;
    }

    public int getDataSetType()
    {
        return dataSetType;
    }

    public void clear()
    {
        //free memory
        clearMem();
    }

    /**
     * Collections created at declaration (mappingFlds, addMappFlds, deniedFlds, includingDC,
     * utf8Cols, formulaToSection, rptUFmls, ctFldToFml) are emptied but kept. Optional ones are
     * emptied and then set to null, so their getters return null afterwards. parseEngine and
     * runInfo get their own clearMem calls.
     */
    public void clearMem()
    {
        mappingFlds.removeAllElements();
        addMappFlds.removeAllElements();
        if (parseEngine != null)
        {
            parseEngine.clearMem();
            parseEngine = null;
        }
        if (subLink != null)
        {
            subLink.clear();
            subLink = null;
        }
        // deniedFlds is emptied, and the security container is only dropped below.
        deniedFlds.clear();
        if (fldToBranch != null)
        {
            fldToBranch.clear();
            fldToBranch = null;
        }
        if (fmlWithoutSec != null)
        {
            fmlWithoutSec.clear();
            fmlWithoutSec = null;
        }
        includingDC.clear();

        // rlsContainer and filterContainer are only set to null, not cleared, so objects other
        // code still holds stay as they were.
        rlsContainer = null;
        if (groupParams != null)
        {
            groupParams.clear();
            // groupParams becomes null here, so getGroupParams returns null after clearMem even
            // though the constructor created it.
            groupParams = null;
        }
        if (htDynamicSummary != null)
        {
            htDynamicSummary.clear();
            htDynamicSummary = null;
        }
        if (nameToParallelNames != null)
        {
            nameToParallelNames.clear();
            nameToParallelNames = null;
        }
        utf8Cols.clear();
        // wfmlToBranch is set to null without being emptied, so a table given through
        // setWfmlToBranch keeps its entries for the caller.
        if (wfmlToBranch != null)
        {
            wfmlToBranch = null;
        }
        formulaToSection.clear();
        rptUFmls.clear();

        ctFldToFml.clear();

        filterContainer = null;
        if (subCols != null)
        {
            subCols.clear();
            subCols = null;
        }
        // subRptInstNames and subCols came in through setters, so clearing them also empties the
        // caller's vectors.
        if (subRptInstNames != null)
        {
            subRptInstNames.clear();
            subRptInstNames = null;
        }
        // runInfo stays in place after its clearMem, so later delegating accessors still have an
        // object to work on. ctFldFmlQueue, fldSummaryInfo and chartSummaryInfo are not touched
        // here.
        if (runInfo != null)
        {
            runInfo.clearMem();
        }
    }

    // -------------------------------------------------------------
    // container begin
    public JetRptDataContainer getContainer()
    {
        return container;
    }

    public void setContainer(JetRptDataContainer container)
    {
        this.container = container;
    }
    // container end
    // -------------------------------------------------------------


    ContainerRuntimeInfo runInfo = new ContainerRuntimeInfo();
    private CubeViewInfo cubeViewInfo;

    /**
     * Replaces the whole runtime object. Every accessor that goes through runInfo then reads the
     * new one, and a null here would make those accessors throw NullPointerException.
     */
    public void setRunInfo(ContainerRuntimeInfo runInfo)
    {
        this.runInfo = runInfo;
    }

    public ContainerRuntimeInfo getRunInfo()
    {
        return runInfo;
    }

    /**
     * Formula, group, record model, filter and query-id accessors from here on read or write
     * fields of runInfo, not fields of this class.
     */
    public JavaFormulaContainer getJavaFormula()
    {
        return runInfo.javaFormula;
    }

    public void setJavaFormula(JavaFormulaContainer javaFormulaContainer)
    {
        runInfo.javaFormula = javaFormulaContainer;
    }

    public MappingFldsParseTool getParseEngine()
    {
        return parseEngine;
    }

    /**
     * Returns the parse engine's paramsBuff table directly, or null when no parse engine is set,
     * for example after clearMem.
     */
    public Hashtable getDCParams()
    {
        if (parseEngine != null)
        {
            return parseEngine.paramsBuff;
        }
        return null;
    }

    public Hashtable getNameToParallelNames()
    {
        return nameToParallelNames;
    }

    public void setNameToParallelNames(Hashtable nameToParallelNames)
    {
        this.nameToParallelNames = nameToParallelNames;
    }

    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public String getQueryName()
    {
        return uQueryName;
    }

    public String getBLName()
    {
        return blName;
    }

    /**
     * Returns the live vector, so callers' changes are visible here, until clearMem sets it to
     * null.
     */
    public Vector getGroupParams()
    {
        return groupParams;
    }

    public LeafGroupList getGroupable()
    {
        return runInfo.groupable;
    }

    public void setGroupable(LeafGroupList groupable)
    {
        runInfo.groupable = groupable;
    }

    public Hashtable getGroupables()
    {
        return runInfo.groupables;
    }

    public void setGroupables(Hashtable groupables)
    {
        runInfo.groupables = groupables;
    }

    public Vector getBranchNames()
    {
        return runInfo.branchNames;
    }

    public void setBranchNames(Vector names)
    {
        runInfo.branchNames = names;
    }

    public GroupModel getGroupModel()
    {
        return runInfo.groupModel;
    }

    public void setGroupModel(GroupModel gModel)
    {
        runInfo.groupModel = gModel;
    }

    public void setInheritGroupIdx(int idx)
    {
        runInfo.inheritGroupIdx = idx;
    }

    public int getInheritGroupIdx()
    {
        return runInfo.inheritGroupIdx;
    }

    public HashVector getFrmlsBuff()
    {
        return runInfo.frmlsBuff;
    }

    public void setFrmlsBuff(HashVector frmlsBuff)
    {
        runInfo.frmlsBuff = frmlsBuff;
    }

    public Hashtable getFormulaToSection()
    {
        return formulaToSection;
    }

    public Hashtable getFmlWithoutSec()
    {
        return fmlWithoutSec;
    }

    public Hashtable getWfmlToBranch()
    {
        return wfmlToBranch;
    }

    public void setWfmlToBranch(Hashtable wfmlToBranch)
    {
        this.wfmlToBranch = wfmlToBranch;
    }

    public Hashtable getFldToBranch()
    {
        return fldToBranch;
    }

    public Hashtable getFmlToBranch()
    {
        return runInfo.fmlToBranch;
    }

    public void setFmlToBranch(Hashtable fmlToBranch)
    {
        runInfo.fmlToBranch = fmlToBranch;
    }

    public RecordModelInfo getRecordModelInfo()
    {
        return runInfo.recordModelInfo;
    }

    public void setRecordModelInfo(RecordModelInfo recordModelInfo)
    {
        runInfo.recordModelInfo = recordModelInfo;
    }

    public IExpression getRecordLevelFilter()
    {
        return runInfo.ie;
    }

    public void setRecordLevelFilter(IExpression ie)
    {
        runInfo.ie = ie;
    }

    public JRecordSecurityContainer getRlsContainer()
    {
        return rlsContainer;
    }

    public Hashtable getUsedColDescs()
    {
        return runInfo.usedColDescs;
    }

    public Vector getSpecFormulas()
    {
        return runInfo.specFormulas;
    }

    public Vector getSpecFormulasGName()
    {
        return runInfo.specFormulasGName;
    }

    public RptFilterInfoContainer getFilterContainer()
    {
        return filterContainer;
    }

    public void setFilterContainer(RptFilterInfoContainer filterContainer)
    {
        this.filterContainer = filterContainer;
    }

    public JetRptDataContainer getParentContainer()
    {
        return parentContainer;
    }

    public void setParentContainer(JetRptDataContainer parent)
    {
        parentContainer = parent;
    }

    public FormulaQueue getFormulaQueue()
    {
        return runInfo.fQueue;
    }

    public void setFormulaQueue(FormulaQueue freIn)
    {
        runInfo.fQueue = freIn;
    }

    protected String[] getMappingNameInFilter(int index)
    {
        String[] names = null;
        if (filterContainer != null)
        {
            names = filterContainer.getMappingNames(index);
        }
        return names;
    }

    protected Vector getAllMappingNamesInFilter()
    {
        Vector names = null;
        if (filterContainer != null)
        {
            names = filterContainer.getAllMappingNames();
        }
        return names;
    }

    public Object getFilterInfo(int index)
    {
        Object obj = null;
        // Returns null when there is no filter container or the dataset type is unknown. For an
        // HDS dataset, any index other than the browser filter returns the per-branch table from
        // getBranchToFilter. Every other case returns one expression. For example, HDS with the
        // browser index gives getExpression.
        if (filterContainer != null && dataSetType != DATASET_UNKNOWN)
        {
            if (dataSetType == DATASET_HDS &&
                    index != RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER)
            {
                obj = filterContainer.getBranchToFilter(index);
            }
            else
            {
                obj = filterContainer.getExpression(index);
            }
        }
        return obj;
    }

    /**
     * Chooses the target by the value's runtime type, not by dataSetType: an IExpression is stored
     * as an expression and a Hashtable as a branch table. Any other value, including null, is
     * ignored, and so is every call made while the type is unknown.
     */
    public void setFilterInfo(int index, Object obj)
    {
        if (filterContainer != null && dataSetType != DATASET_UNKNOWN)
        {
            if (obj instanceof IExpression)
            {
                filterContainer.setExpression(index, (IExpression) obj);
            }
            else if (obj instanceof Hashtable)
            {
                filterContainer.setBranchToFilter(index, (Hashtable) obj);
            }
        }
    }

    public Vector getSubCols()
    {
        return subCols;
    }

    public void setSubCols(Vector subCols)
    {
        this.subCols = subCols;
    }

    public Hashtable getHtDynamicSummary()
    {
        return htDynamicSummary;
    }

    public void setDbFields_self(Hashtable htFields)
    {
        runInfo.dbFields_self = htFields;
    }

    public Hashtable getDbFields_self()
    {
        return runInfo.dbFields_self;
    }

    public Vector getInheritColDescs()
    {
        return runInfo.inheritColDescs;
    }

    public void setInheritColDescs(Vector des)
    {
        runInfo.inheritColDescs = des;
    }

    public Vector getVUTF8Col()
    {
        return utf8Cols;
    }

    public GroupStructionInfo getGroupInfo()
    {
        return groupInfo;
    }

    public void setGroupInfo(GroupStructionInfo groupInfo)
    {
        this.groupInfo = groupInfo;
    }

    public boolean isParallel()
    {
        return bParallel;
    }

    /**
     * The flag is stored in runInfo.pendingRecalc, and canGetQuery reads the same field.
     */
    public void setGetQuery(boolean flag)
    {
        runInfo.pendingRecalc = flag;
    }

    public boolean canGetQuery()
    {
        return runInfo.pendingRecalc;
    }


    /**
     * The cache-template flag pair reads and writes runInfo.sorted.
     */
    public void setCacheTempl(boolean flag)
    {
        runInfo.sorted = flag;
    }

    public boolean isCacheTempl()
    {
        return runInfo.sorted;
    }

    /**
     * The dataset vector is kept in runInfo.sortFields.
     */
    public void setDataSetP(Vector vp)
    {
        runInfo.sortFields = vp;
    }

    public Vector getDataSetP()
    {
        return runInfo.sortFields;
    }

    /**
     * The group cache flag is kept in runInfo.hasGroupFilter.
     */
    public void setCacheGroupP(boolean flag)
    {
        runInfo.hasGroupFilter = flag;
    }

    public boolean isCacheGroupP()
    {
        return runInfo.hasGroupFilter;
    }

    private boolean cubeAble = false;

    public void setCubeViewInfo(CubeViewInfo cubeViewInfo)
    {
        this.cubeViewInfo = cubeViewInfo;
    }

    public CubeViewInfo getCubeViewInfo()
    {
        return cubeViewInfo;
    }

    /**
     * Package-private, so only this package can set the flag that isCubeAble reports. It defaults
     * to false.
     */
    void setCubeAble(boolean bCube)
    {
        cubeAble = bCube;
    }

    public boolean isCubeAble()
    {
        return cubeAble;
    }

    /**
     * The current query id is kept in runInfo.groupLevel.
     */
    public int getCurrQId()
    {
        return runInfo.groupLevel;
    }

    public void setCurrQid(int qid)
    {
        runInfo.groupLevel = qid;
    }

    /**
     * The current parallel query id is kept in runInfo.lastRecordIndex.
     */
    public int getCurrPQId()
    {
        return runInfo.lastRecordIndex;
    }

    public void setCurrPQId(int pqId)
    {
        runInfo.lastRecordIndex = pqId;
    }

    /**
     * The sub-link key string is kept in runInfo.sortKey.
     */
    public String getStrSubLinkKey()
    {
        return runInfo.sortKey;
    }

    public void setStrSubLinkKey(String sl)
    {
        runInfo.sortKey = sl;
    }

    /**
     * Starts null and is set only through setSubRptInstNames. clearMem empties and drops it.
     */
    private Vector subRptInstNames = null;

    public Vector getSubRptInstNames()
    {
        return subRptInstNames;
    }

    public void setSubRptInstNames(Vector instNames)
    {
        this.subRptInstNames = instNames;
    }

    private boolean specFldsForTotal = false;

    public boolean hasSpecFldsForTotal()
    {
        return specFldsForTotal;
    }

    public void setHasSpecFldsForTotal(boolean has)
    {
        specFldsForTotal = has;
    }

    /**
     * Both summary tables are stored as given and kept through clearMem, until a setter replaces
     * them.
     */
    private Hashtable fldSummaryInfo = null;

    private Hashtable chartSummaryInfo = null;

    public void setFldSummaryInfo(Hashtable fldSummaryInfoIn)
    {

        fldSummaryInfo = fldSummaryInfoIn;
    }

    public Hashtable getFldSummaryInfo()
    {
        return fldSummaryInfo;
    }

    public void setChartSummaryInfo(Hashtable chartSummaryInfoIn)
    {
        chartSummaryInfo = chartSummaryInfoIn;
    }

    public Hashtable getChartSummaryInfo()
    {
        return chartSummaryInfo;
    }

    /**
     * Both size limits default to -1 until their setters run.
     */
    private int maxRSize = -1;

    public int getMaxRSize()
    {
        return maxRSize;
    }

    public void setMaxRSize(int size)
    {
        maxRSize = size;
    }

    private int maxGSize = -1;

    public int getMaxGSize()
    {
        return maxGSize;
    }

    public void setMaxGSize(int size)
    {
        maxGSize = size;
    }

    /**
     * The query id list is kept in runInfo.usedIndexes.
     */
    public IntVector getRptSetRQueryIds()
    {
        return runInfo.usedIndexes;
    }

    public void setRptSetQueryIds(IntVector ids)
    {
        runInfo.usedIndexes = ids;
    }

    //report userdefine formula implementation begin
    public Hashtable getReportFmls()
    {
        // Returns the live table, never null; clearMem empties it in place.
        return rptUFmls;
    }

    //report userdefine formula implementation end

    //crossTab dataset field to binding formula.
    public void setCTFldFmlQueue(Hashtable ctFmls)
    {
        // Stored in ctFldFmlQueue, which is a separate field from ctFldToFml. clearMem empties
        // only ctFldToFml, so this table survives it.
        ctFldFmlQueue = ctFmls;
    }

    public Hashtable getCTFldFmlQueue()
    {
        return ctFldFmlQueue;
    }

    private Hashtable ctFldFmlQueue;

    /**
     * Copies includingDC into a new array in list order. Each element must be a String or the cast
     * throws, and an empty list, for example after clearMem, gives a zero-length array.
     */
    public String[] getAllDataContainerInstNames()
    {
        int size = includingDC.size();
        String[] array = new String[size];
        for(int i=0; i<size; i++)
        {
            array[i] = (String)includingDC.elementAt(i);
        }
        return array;
    }
}
