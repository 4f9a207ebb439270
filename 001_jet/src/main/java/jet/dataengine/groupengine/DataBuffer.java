/*
 * Feeds rows from a source into a group tree and lets other threads wait for the results. A
 * DataBuffer is built from one of three inputs: a dump cursor, a group query over buffered data,
 * or a parallel buffer with one cursor per branch. start() finishes setup, builds the root
 * GroupImpl from the GroupModel, then reads the rows in run() or fetchParallel(). Each row is
 * converted, checked for discard, limited by maxRecords and the branch filters, given formulas and
 * accumulated into the group; if no row is stored, a fake record is stored instead. getRoot,
 * waitForNoRecord and getSpecFldCount wait on this object's monitor until the reader has
 * progressed, and cancel() or a failure wakes them.
 */
package jet.dataengine.groupengine;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JGroupListener;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataEmpty;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataRefImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.ParallelDbBuffer;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.log.JRLoggingUtil;
import jet.util.CPUToken;
import jet.util.IntKeyHashtable;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Implements tokenChecker so a shared CPUToken can gate the reading loops, and JCancelListener so
 * cancel() can stop them. This object's monitor guards cancelled and is the wait/notify point
 * between the reader and the waiters.
 */
public class DataBuffer implements Runnable, tokenChecker, JCancelListener {
    public static final boolean bMultiThread = true;

    /**
     * Root of the group tree. start() builds it, except for a parallel record model, where
     * addRecordToBranch builds it on the first branch record. getRoot waits until it is non-null.
     */
    GroupImpl group;

    FormulaQueue formulaQueue = null;
    /**
     * Formulas run per stored row by applyGroupFormulas. init only fills slot 0: the special group
     * formulas first, then the special group names, and the names only when the formulas created
     * the slot.
     */
    Vector[] groupFormulas = null;
    /**
     * Record formulas indexed by record model: one slot per model of a parallel buffer, otherwise
     * a single slot. start() fills it from record queue 1.
     */
    Vector[] recordFormulas = null;
    boolean needRefresh = true;

    JavaFormula javaFormula;

    /**
     * Working records, one slot per source cursor, or a single slot outside parallel mode. In
     * start(), bufferRecords[0] at position 1 receives the constant formula values.
     */
    JRecord bufferRecords[];
    JRecord detailRecords[];

    JRecord tempRecords[];

    int positions[];

    boolean ready = true;

    GroupModel groupModel;
    /**
     * groupIndexes and branchIndexes are parallel arrays with one entry per leaf list, filled by
     * buildIndexes. They stay unset when there are no leaves.
     */
    int[] groupIndexes;
    int[] branchIndexes;
    /**
     * Set when the source reports no records, when every branch has a zero topN or bottomN, or
     * when the reading loop stored nothing. waitForNoRecord may recompute it from the group's
     * contents.
     */
    boolean noRecord = false;

    private Thread workerThread;

    /**
     * Cap on rows that pass the discard check; -1 means no cap.
     */
    private long maxRecords = -1;
    boolean tokenChecked = false;
    /**
     * Written under this object's lock by cancel(). The reading loops poll it and stop.
     */
    private boolean cancelled = false;

    /**
     * When false, the reader and the waiters may be on different threads. The loops then notify
     * waiters once the first record is in, and getRoot and waitForNoRecord block.
     */
    boolean singleThread;
    int groupLevel;
    long initTime;
    long startTime;

    /**
     * Static, so setToken on any instance replaces the token used by every DataBuffer. Each
     * instance still keeps its own noToken flag.
     */
    static CPUToken cpuToken;

    private boolean noToken = true;
    /**
     * Set to 1 after this class acquires the token and to -1 after it hands it back. hasToken and
     * inWait read it, and setHasToken overwrites it.
     */
    private int tokenState = -1;
    private long tokenTime = 0;
    /**
     * Logging context captured at construction so run() can restore it when it executes on another
     * thread.
     */
    private String ndc;

    /** Reference to logger */
    private static DSLog logger = DSLog.getDSLog(DataBuffer.class.getName());

    /**
     * Data being grouped; run() reads it through sourceCursor.
     */
    JDbBufferData sourceData;

    /**
     * Buffer in the grouped record model, created by init. It is a plain, reference or empty
     * implementation, depending on the options and on whether the source has records.
     */
    JDbBufferData dbBufferData;
    JDbBufferCursor dbCursor;
    JDbBufferCursor sourceCursor;
    /**
     * Second source cursor, opened only for the reference buffer when fastPass is off.
     */
    JDbBufferCursor refCursor;
    static GroupEnd groupEnd = new GroupEnd();
    /**
     * Cursor over an already grouped dump. Only the first constructor sets it, and that
     * constructor also sets fromDump.
     */
    JDbBufferCursor dump;
    boolean dumpOrdered;
    boolean fromDump;
    CubeInfo cubeInfo;
    boolean valueChange;
    JParallelDbBuffer parallelBuffer;
    ParallelRecordModel parallelRecordModel;
    boolean pending;

    /**
     * True when every branch has a group filter and records exist. waitForNoRecord then also waits
     * for the group to break before answering.
     */
    private boolean waitForBreak = false;
    private JQueryListener queryListener = null;
    boolean skipGlobalSums;
    boolean hasCheck = false;

    /**
     * Set when reading fails and read by waiting threads before they block again.
     */
    private volatile boolean failed;
    /**
     * Failure rethrown by start and getRoot once failed is set.
     */
    private DSException error;
    /**
     * Cause carried by a cancel event. getRoot throws it ahead of the plain stop exception.
     */
    private DSException execError;
    boolean fastPass = false;
    /**
     * Slots of the array returned by getSpecFldCount: TR_IDX holds finishCount and TFR_IDX holds
     * getCount.
     */
    public static final int TR_IDX = 0;
    public static final int TFR_IDX = 1;
    /**
     * When true, rows are counted and the maxRecords cap no longer ends reading early, so
     * finishCount covers the whole input.
     */
    private boolean countTotal = false;
    /**
     * Rows kept after the discard check. Counted only when countTotal is on, and reset to zero
     * when nothing was stored.
     */
    private int finishCount = 0;
    /**
     * Rows that also passed the maxRecords cap and the branch filter and were stored.
     */
    private int getCount = 0;
    private JGroupListener[] groupListeners = null;
    /**
     * Set once reading ends; getSpecFldCount polls it.
     */
    private boolean fetchDone = false;
    /**
     * Per-branch filters applied after the maxRecords check. A null entry lets every row of that
     * branch through; in run() a null array lets every row through.
     */
    private DetailTupleFilter[] branchFilters = null;
    /**
     * Query kept by the second constructor; start() passes it to init, so setup happens during
     * start rather than at construction.
     */
    private JGroupQuery groupQuery = null;
    /**
     * Rows stored so far. run() also uses it as the 1-based position of each stored record, and a
     * value of zero at the end triggers the fake-record path.
     */
    int branchCount;

    /**
     * Groups an existing dump. init wraps the source buffer in a paged reference buffer on its
     * cursor, and start() later builds the group with buildDumpGroup.
     */
    public DataBuffer(JDbBufferCursor dump, boolean dumpOrdered, JGroupQuery query, JavaFormula javaFormula, JDbBufferData dbbufferData){
        this.javaFormula = javaFormula;
        this.sourceData = dbbufferData;
        this.dump = dump;
        this.dumpOrdered = dumpOrdered;
        this.fromDump = true;
        cubeInfo = new CubeInfo();
        init(query, true);
    }
    
    /**
     * Defers all setup to start(). Only the after-max-record filter is prepared here, as branch
     * filter 0, and only when both it and the relation metadata are present; otherwise
     * branchFilters stays null and run() keeps every row.
     */
    public DataBuffer(JGroupQuery groupQuery, JavaFormula jvFmla, JDbBufferData toGroup,JRelationMetaData orignalRMD) throws DSException {
    	sourceData = toGroup;
    	this.groupQuery = groupQuery;
    	IExpression afterMaxRecordFilter = groupQuery.getAfterMaxRecordFilter();
    	if(orignalRMD != null && afterMaxRecordFilter != null){
    		branchFilters = new DetailTupleFilter[1];
    		branchFilters[0] = TupleFilterFactory.getFilter(afterMaxRecordFilter, orignalRMD, groupQuery.getParameterValues());
    	}
    }

    /**
     * Sets up parallel reading: one trio of working records per parallel cursor, leaf indexes
     * mapped by branch name, the group model bound to this buffer, and one filter per branch. A
     * DSException is only logged, which leaves the later fields at their defaults.
     */
    public DataBuffer(JParallelDbBuffer parallelBuffer, JHDSQuery jquery) {
        super();

        try {
            javaFormula = jquery.getJavaFormula();
            formulaQueue = jquery.getFormulaQueue();
            HDSQueryOption option = jquery.getOption();
            singleThread = option.isSingleThread();
            maxRecords = option.getMaxRecords();
            ndc = JRLoggingUtil.getNDC();

            if (logger.isDebugEnabled()) {
                initTime = System.currentTimeMillis();
                logger.debug("Trace info\n" + "single-thread is " + singleThread);
            }

            // Parallel support
            this.parallelBuffer = parallelBuffer;

            groupModel = jquery.getGroupModel();
            groupLevel = groupModel.level;
            parallelRecordModel = parallelBuffer.getRecordModel();

            JDbBufferCursor[] cursors = parallelBuffer.getBuffers();
            int currentRead = cursors.length;

            // Group cursor support parallel
            positions = new int[currentRead];
            bufferRecords = new JRecord[currentRead];
            detailRecords = new JRecord[currentRead];
            tempRecords = new JRecord[currentRead];

            JDbBufferCursor cursor;
            for (int i=0; i<currentRead; i++) {
                positions[i] = 0;
                cursor = cursors[i];

                bufferRecords[i] = cursor.createRecord();
                detailRecords[i] = cursor.createRecord();
                tempRecords[i] = cursor.createRecord();
            }

            buildIndexes(parallelRecordModel.getGroupables());

            groupModel.bindBuffer(this);

            GroupModel model = groupModel;
            // Marks pendingRefresh on every model in the chain; the non-parallel init passes false
            // instead.
            refreshState(true);

            countTotal=option.getNeedCountTotalRecord();
            groupListeners=option.getGroupListeners();
            branchFilters = buildBranchFilters(jquery);
        } catch (DSException e) {
            logger.error(4069, e);
        }
    }
    
	/**
	 * Builds one filter per branch name, placing each description by its branch index. Every index
	 * below the branch count needs a description, because desc[i] is dereferenced. A branch
	 * without an after-max-record filter gets null; for example, three branches where only index 2
	 * has a filter give {null, null, filter}.
	 */
	private DetailTupleFilter[] buildBranchFilters(JHDSQuery jquery)
			throws DSException {
		HDSBranchDescription[] branchDescriptions = jquery
				.getBranchDescriptions();
		ParallelRecordModel recordModel = jquery
				.getRecordModel();
		Vector branchNames = recordModel.getBranchNames();
		DetailTupleFilter[] branchFilters = new DetailTupleFilter[branchNames
				.size()];
		RecordModelInfo[] subRecordModels = recordModel.getSubRecordModels();
		HDSBranchDescription[] desc = new HDSBranchDescription[branchNames
				.size()];
		// Descriptions are reordered by their own branch index, so the order they arrive in does
		// not matter.
		for (int i = 0; i < branchDescriptions.length; i++) {
			desc[branchDescriptions[i].getBranchIndex()] = branchDescriptions[i];
		}
		for (int i = 0; i < branchFilters.length; i++) {
			if (desc[i].getAfterMaxRecordFilter() == null) {
				branchFilters[i] = null;
			} else {
				// The filter is built against a clone of the branch's sub record model. Column 0's
				// name is set to empty on the clone, which is then converted to relation metadata.
				RecordModelInfo subDetailRecordModelInfo = (RecordModelInfo)(subRecordModels[i])
						.clone();
				subDetailRecordModelInfo.getColDesc(0).setColName("");
				branchFilters[i] =TupleFilterFactory.getFilter(desc[i].getAfterMaxRecordFilter(), MetaDataTool.convert2RelationMetaData(subDetailRecordModelInfo), jquery.getParameterValues());
			}
		}
		return branchFilters;
	}

    /**
     * Completes setup for a group query; b is true only for the dump constructor. SQL and
     * data-source errors are logged, not thrown, and refreshState(false) runs whether or not setup
     * succeeded.
     */
    private void init(JGroupQuery jgroupquery, boolean b) {
        try {
            javaFormula = jgroupquery.getJavaFormula();
            GroupQueryOption groupOption = jgroupquery.getOption();
            valueChange = groupOption.isValueChange();
            
            singleThread = groupOption.isSingleThread();
            maxRecords = groupOption.getMaxRecords();
            ndc = JRLoggingUtil.getNDC();

            if (logger.isDebugEnabled()) {
                initTime = System.currentTimeMillis();
                logger.debug("Trace info\n" + "single-thread is " + singleThread);
            }

            formulaQueue = jgroupquery.getFormulaQueue();
            SpecFormula[] specFormulas = jgroupquery.getSpecialGroupFormulas();
            // Special group formulas go into slot 0, which is created here if it does not exist.
            if (specFormulas != null && specFormulas.length > 0) {
                if (groupFormulas == null) {
                    groupFormulas = new Vector[1];
                    groupFormulas[0] = new Vector();
                }

                for (int i=0; i<specFormulas.length; i++) {
                    groupFormulas[0].addElement(specFormulas[i]);
                }
            } 
            
            SpecFormulaGroupName[] specFormulaGNs = jgroupquery.getSpecGroupNames();
            // Special group names are appended only when slot 0 already exists, so names without
            // special formulas are not kept.
            if (specFormulaGNs != null && specFormulaGNs.length > 0 && groupFormulas != null) {
                for (int i=0; i<specFormulaGNs.length; i++) {
                    groupFormulas[0].addElement(specFormulaGNs[i]);
                }
            }

            groupModel = jgroupquery.getGroupModel();
            groupLevel = groupModel.level;

            RecordModelInfo recordModelInfo = groupModel.getRecordModelInfo();
            // Relies on formulaQueue, set above, to find the columns that record formulas fill.
            prepareDescs(recordModelInfo.getColDescs());

            sourceCursor = sourceData.createCursor();
            // A source whose isNoRecord() returns 2 is treated as empty, and the formula engine is
            // told so.
            noRecord = sourceCursor.isNoRecord() == 2;
            if (javaFormula != null) {
                javaFormula.setNoRecord(noRecord);
            }

            DbBufferDataFactory factory = new DbBufferDataFactory();
            // Without a dump, one of three buffers is created. fastPass gives a plain buffer when
            // the option is on and the model reports all sorting done by the server. Otherwise
            // records get a reference buffer over a second source cursor, and an empty source gets
            // an empty buffer seeded with one source record. With a dump, the reference buffer
            // sits on sourceCursor and uses the page-size and page-count options.
            if (!b) {
                if (!noRecord) {
                    fastPass = groupOption.isFastPass() && groupModel.isAllSortByServer();
                    if (fastPass) {
                        dbBufferData = factory.createDbBufferData(recordModelInfo, groupOption, fastPass);
                    } else {
                        refCursor = sourceData.createCursor();
                        dbBufferData = factory.createDbBufferDataRef(
                                refCursor, recordModelInfo, groupOption);
                    }
                } else {
                    dbBufferData = factory.createDbBufferDataEmpty(
                            sourceCursor.createRecord(), recordModelInfo);
                }
            } else {
                dbBufferData = factory.createDbBufferDataRef(
                        sourceCursor,
                        recordModelInfo,
                        groupOption.getRecordsPerPage(),
                        groupOption.getMaxPageNumber());
            }
            dbCursor = dbBufferData.createCursor();
         
            groupModel.bindBuffer(this);
             
            // Non-parallel setup uses a single working-record slot at position 0.
            positions = new int[1];
            bufferRecords = new JRecord[1];
            detailRecords = new JRecord[1];
            positions[0] = 0;
            bufferRecords[0] = dbCursor.createRecord();
            detailRecords[0] = dbCursor.createRecord();

            tempRecords = new JRecord[1];
            tempRecords[0] = dbCursor.createRecord();

            buildIndexes(recordModelInfo.getGroupables());
            
            countTotal = groupOption.getNeedCountTotalRecord();
            groupListeners=groupOption.getGroupListeners();
        } catch (SQLException _ex) {
            logger.error(4000, _ex);
        } catch (DSException e) {
            logger.error(4001, e);
        }
        // Runs even when setup failed part way, using whatever groupModel was set.
        refreshState(false);
    }

    /**
     * Walks the model chain once, marking pendingRefresh and assigning aggregate indexes, and
     * collects two flags per branch key. The key starts at -1 and changes only at models of type
     * 5, so each model after a ParaGroupModel counts toward that model's branch. Flag 0 turns on
     * when a model's topN or bottomN is 0. Flag 1 turns on when a model has a group filter while
     * flag 0 is still off.
     */
    private void refreshState(boolean o) {
        GroupModel model = groupModel;
 		int i = 0, j = 1;
        // Per branch: [0] no-record flag, [1] wait-for-break flag
        IntKeyHashtable bound = new IntKeyHashtable();
        int bIdx = -1;
        for (; model != null; model = model.nextToMe()) {
            model.pendingRefresh = o;
            if (model.getType() == 5){
				bIdx = ((ParaGroupModel) model).branchIdx;
			}
			// Each branch key gets its flag pair the first time it is seen.
			if (!(bound.containsKey(bIdx))) {
				bound.put(bIdx, new boolean[]{false, false});
			}
			boolean[] tmp = (boolean[])bound.get(bIdx);
			tmp[i] = ((model.topN) == 0) || ((model.bottomN) == 0) || tmp[i];
			tmp[j] = ((model.groupFilter) != null) && !tmp[i] || tmp[j];
            model.assignAggIndexes();
        }
		// The flags are ANDed across branches. Example: branch A {true,false} and branch B
		// {true,true} give plnm true, so noRecord becomes true and waitForBreak false. With A
		// {false,true} and B {false,true}, waitForBreak becomes true when noRecord was false. With
		// no models at all, both results stay true.
		Vector bVs = bound.elements();
		i = 0;
		j = 1;
		boolean plnm = true;
		boolean cmDlmnts = true;
		for (int ib = 0; ib < bVs.size(); ib++){
			boolean[] tmp = (boolean[]) bVs.elementAt(ib);
			plnm = (plnm) && tmp[i];
			cmDlmnts = (cmDlmnts) && tmp[j];
		}
        noRecord = noRecord || plnm;
        waitForBreak = noRecord ? false : cmDlmnts;
    }
    
    /**
     * Fills one entry per branch key of leaves. In parallel mode the branch index is looked up by
     * name in the parallel buffer; otherwise it is the key's position in the Hashtable
     * enumeration, an order Hashtable does not define. A null or empty table leaves both arrays
     * unset.
     */
    private void buildIndexes(Hashtable leaves) {
        if (leaves == null) {
            leaves = new Hashtable();
        }

        int branchNum = leaves.size();
        if (branchNum > 0) {
            branchIndexes = new int[branchNum];
            groupIndexes = new int[branchNum];
            int index = 0;

            LeafGroupList list;
            String branchName;
            GroupModel leafModel;
            for (Enumeration en = leaves.keys(); en.hasMoreElements(); ) {
                branchName = (String) en.nextElement();
                list = (LeafGroupList) leaves.get(branchName);
                leafModel = list.getLeafModel();

                // Branch indexes
                if (parallelBuffer != null && parallelRecordModel.isParallel()) {
                    branchIndexes[index] = parallelBuffer.getIndexByName(branchName);
                } else {
                    branchIndexes[index] = index;
                }

                // Group indexes
                groupIndexes[index] = leafModel.getGroupIndex();
                index++;
            }
        }
    }

    public void setQueryListener(JQueryListener listener) {
        queryListener = listener;
    }

    public void setGTResuse(boolean reuse) {
        skipGlobalSums = reuse;
    }

    /**
     * Creates a single slot on first use; its element stays null until filled elsewhere.
     */
    Vector[] getRecordFormulas() {
        if (recordFormulas == null) {
            recordFormulas = new Vector[1];
        }

        return recordFormulas;
    }

    /**
     * Column 0 is always made writable. When a formula queue exists and record formulas are not
     * set yet, queue 1 becomes recordFormulas[0]. Every later column whose name equals a formula
     * name (case-sensitive) is then made non-groupable and writable.
     */
    private void prepareDescs(DbColDesc[] colDescs) {
        colDescs[0].setReadOnly(false);

        if (formulaQueue != null && recordFormulas == null) {
            recordFormulas = new Vector[1];
            recordFormulas[0] = formulaQueue.getByRecordQueue(1);

            int formulaCount = recordFormulas[0] != null ? recordFormulas[0].size() : 0;
            if (formulaCount > 0) {
                for (int index=1; index<colDescs.length; index++) {
                    String name = colDescs[index].getColName();
                    for (int i=0; i<formulaCount; i++) {
                        if (name.equals(((JetRptFormula)recordFormulas[0].elementAt(i)).getName())) {
                            colDescs[index].setGroupable(false);
                            colDescs[index].setReadOnly(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the whole grouping on the calling thread: it finishes deferred init, builds the root
     * group, sets up record formulas, then reads through run() or fetchParallel(). run() stores
     * its failures in failed and error rather than throwing, so the finally block is where they
     * reach the caller. That block first wakes all waiters, and cancellation takes precedence over
     * failure.
     */
    public void start(String requestKey) throws DSException, JRStopEngineException {
        try {
            // The token is held only while this setup runs and is handed back before reading,
            // which checks it again.
            if (!noToken) {
                cpuToken.checkToken(this, 0, true);
                tokenState = 1;
                tokenTime = System.currentTimeMillis();
            }

            if (logger.isDebugEnabled()) {
                startTime = System.currentTimeMillis();
                Timestamp stamp = new Timestamp(startTime);
                String msg = toString();
                msg = msg + '@';
                logger.debug("Trace info\n" + msg + "start at@" + stamp + "@initiate time@" + (startTime - initTime) + "ms");
                logger.debug("Trace info\n" + "single-thread is " + singleThread);
            }

            if(groupQuery != null) {
            	init(groupQuery, false);
            }
            
            // A parallel record model leaves group null here; addRecordToBranch builds it from the
            // first record's branch.
            if (!fromDump) {
                if (parallelBuffer != null) {
                    if (!parallelRecordModel.isParallel()) {
                        group = groupModel.buildGroup(null, null, true);
                    }
                } else {
                    group = groupModel.createGroup(null, null);
                }
            } else {
                group = groupModel.buildDumpGroup(null, null, false, dump.getRecordModel());
            }

            if (formulaQueue != null) {
                // Each record formula goes to the first record model holding a cell with its
                // upper-cased name, and its column index is set to that cell. For example, a
                // formula named total that is found in models 1 and 2 goes to model 1 only; a
                // formula no model holds is not assigned.
                if (parallelBuffer != null && parallelRecordModel.isParallel()) {
                    JRecordModel[] recordModels = parallelBuffer.getRecordModels();
                    int recordModelLen = recordModels.length;
                    recordFormulas = new Vector[recordModelLen];

                    Vector queue = formulaQueue.getByRecordQueue(1);
                    int fmCount = queue == null ? 0 : queue.size();
                    JetRptFormula formula;
                    String colName;
                    int cellIndex;

                    formula = null;
                    colName = null;
                    for (int i=0; i<fmCount; i++) {
                        formula = (JetRptFormula) queue.elementAt(i);

                        colName = formula.name.get().toUpperCase();
                        for (int j=0; j<recordModelLen; j++) {
                            cellIndex = recordModels[j].indexOfCell(colName);
                            if (cellIndex == -1) {
                                continue;
                            } else {
                                if (recordFormulas[j] == null) {
                                    recordFormulas[j] = new Vector();
                                }

                                recordFormulas[j].addElement(formula);
                                formula.getColDesc().setColIndex(cellIndex);
                                break;
                            }
                        }
                    }
                } else if (recordFormulas == null) {
                    recordFormulas = new Vector[1];
                    recordFormulas[0] = formulaQueue.getByRecordQueue(1);
                }
            } else {
                // With no formula queue, recordFormulas still gets one slot, holding null.
                recordFormulas = new Vector[1];
                recordFormulas[0] = null;
            }

            if (!noToken) {
                long curTime = System.currentTimeMillis();
                curTime -= tokenTime;
                cpuToken.checkToken(this, curTime, false);
                tokenState = -1;
            }
            if (parallelBuffer == null) {
                try {
					// Source row 1 supplies the values, matched by formula name. A DSException
					// here is only logged, and reading still starts.
					JRecord srcRecord = sourceCursor.createRecord();
					srcRecord.setPosition(1);
					srcRecord.refresh();
					// Copy the constant formula values into the first buffer record.
					if (formulaQueue != null) {
						Vector constFmlQueue = formulaQueue.getConstFmlQueue();
						if(constFmlQueue != null) {
							bufferRecords[0].setPosition(1);
							for(int count = 0; count < constFmlQueue.size(); count++){
								JetRptFormula formla = (JetRptFormula)constFmlQueue.elementAt(count);
								bufferRecords[0].getCell(formla.getName()).setValue(srcRecord.getCell(formla.getName()));
							}
						}
					}
				} catch (DSException e) {
					logger.error(4077, e);
				}
                
                // Reading happens synchronously on this thread.
                run();
            } else {
                fetchParallel();
            }
        } catch (Throwable e) {
            failed = true;
            // The return below is overridden by the finally block, which throws error.
            error = new DSException(4007, e);
            return;
        } finally {
            synchronized (this) {
                this.notifyAll();
            }
            
            if (cancelled) {
                throw new JRStopEngineException();
            } else if (failed) {
                throw error;
            }
        }
    }

    public synchronized boolean isStop() {
        return cancelled;
    }

    @Override
    public void cancel(CancelEvent cancelevent) throws DSException {
        if (cancelevent != null) {
            Object src = cancelevent.getSource();
            if (src != null && src instanceof Throwable) {
                execError = new DSException(4030, (Throwable) src);
            }
        }

        // Release the waiting threads.
        synchronized (this) {
            cancelled = true;
            this.notifyAll();
        }
        if (logger.isDebugEnabled()) {
            long currentTime = System.currentTimeMillis();
            Timestamp stamp = new Timestamp(currentTime);
            String msg = toString();
            msg = msg + '@';
            logger.debug("Trace info\n" + msg + "stop at@" + stamp + "@spend time@" + (currentTime - startTime) + "ms");
        }
    }

    /**
     * Runs record queue 0 against the record and writes each result back through record.update.
     * The shared JavaFormula is locked for the whole batch because its environment is reset for
     * each formula. Nothing happens without a queue or a JavaFormula.
     */
    private void applyRecordFormulas(Record record) {
        Vector formulas = formulaQueue == null ? null : formulaQueue.getByRecordQueue(0);
        if (formulas != null && javaFormula != null) {
            JetRptFormula formula;
            int formulaCount = formulas.size();
            synchronized (javaFormula) {
                for (int i=0; i<formulaCount; i++) {
                    javaFormula.setEnvironment(record);
                    javaFormula.setAggObject(null);
        
                    formula = (JetRptFormula) formulas.elementAt(i);
                    formula.exec(javaFormula);
                    record.update(formula.getColDesc());
                }
            }
        }
    }

    /**
     * Runs the group formulas in the branch's slot; a negative branch index maps to slot 0.
     * Results are not written back with update here. javaFormula must be non-null whenever the
     * slot has formulas, because it is the lock.
     */
    private void applyGroupFormulas(Record record, int branchIndex) {
        int index = branchIndex < 0 ? 0 : branchIndex;
        JetRptFormula formula;
        if (groupFormulas[index] != null) {
            int fmCount = groupFormulas[index].size();
            synchronized (javaFormula) {
                for (int i=0; i<fmCount; i++) {
                    javaFormula.setEnvironment(record);
                    javaFormula.setAggObject(null);
        
                    formula = (JetRptFormula) groupFormulas[index].elementAt(i);
                    formula.exec(javaFormula);
                }
            }
        }
    }

    /**
     * Times the grouping pass; reset at the start of run() and printed when run() fails.
     */
    Clocker timer = new Clocker();
    /**
     * Source position of the row most recently read in run().
     */
    int lastPosition = 0;

    @Override
    public void run() {
        // Restores the logging context of the constructing thread.
        if (ndc != null && !ndc.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(ndc);
        }
        if (!noToken) {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
            tokenTime = System.currentTimeMillis();
        }

        timer.reset();

        branchCount = 0;
        int resultCount = 0;
        JRecord cur = null;
        JRecord econd = null;
        RecordConvertor connvertor=null;
        JDbBufferCursor srcCurs = null;
        try {
            boolean tupleDiscard = false;

            // Source rows are read into econd and converted into cur, which is in the grouped
            // buffer's record model. A dump already uses that model and is read straight into cur.
            if (!fromDump) {
                cur = dbCursor.createRecord();
                econd = sourceCursor.createRecord();
                connvertor = new RecordConvertor(sourceData.getRecordModel(),dbBufferData.getRecordModel());
                srcCurs = sourceCursor;
            } else {
            	cur =  dump.createRecord();
            	srcCurs = dump;
            }

            while (srcCurs.next()) {
                if (cancelled) {
                    throw new JRStopEngineException();
                }
                tupleDiscard = false;
                if (!fromDump) {
                    lastPosition = srcCurs.getPosition();
                    econd.setPosition(lastPosition);
                    econd.refresh();
                    connvertor.Refresh(econd, cur);
                    // The discard test sees the converted row.
                    tupleDiscard = group.isDiscarded((Record) cur);
                } else {
                    cur.refresh();
                }

                // Checked on the row after the first store, so waiters wake once one record is in
                // the group.
                if (!singleThread) {
                    if (branchCount == 1) {
                        synchronized (this) {
                            this.notifyAll();
                        }
                    }
                }

                // Discarded rows are still stored when noRecord is set. Dump rows are only
                // refreshed in this loop.
                if (!fromDump && (!tupleDiscard || noRecord)) {
                	if(countTotal && !noRecord){
                		finishCount++;
                	}
                    // The maxRecords cap counts rows before the branch filter, so a row the filter
                    // drops still uses up the cap. Example: with maxRecords 3 and countTotal off,
                    // the loop breaks after the third kept row, even if the filter dropped one of
                    // those three.
                    if (maxRecords == -1 || maxRecords > resultCount) {
                        resultCount++;
                        if (branchFilters == null || (branchFilters[0]!=null && branchFilters[0].filterTuple(new TupleAdapterRecord(econd)))) {
                        	branchCount++;
                        	// Stored records get dense positions 1, 2, 3 and so on, regardless of
                        	// their source position.
                        	cur.setPosition(branchCount);
                        	if (groupFormulas != null) {
                        		applyGroupFormulas(cur, -1);
                        	} 
                        	// Record formulas run here only in the no-record case.
                        	if (noRecord) {
                        		applyRecordFormulas(cur);
                        	}
                        	group.storeAndAccumulate(cur, true);
                            if(countTotal && !noRecord){
                            	getCount++;
                            }
                        }
                    }
                }

                // The token is checked every 50 stored rows. While branchCount is 0 the remainder
                // is also 0, so until a row is stored the check runs on every row.
                if (!noToken && branchCount % 50 == 0) {
                    long curTime = System.currentTimeMillis();
                    curTime -= tokenTime;
                    cpuToken.checkToken(this, curTime, true);
                    tokenState = 1;
                    tokenTime = System.currentTimeMillis();
                }

                // With countTotal on, the cap does not end the loop: finishCount covers every row,
                // while storage still stops at the cap.
                if (maxRecords != -1 && resultCount >= maxRecords && !countTotal) {
					break;
				} else if (cancelled) {
                    throw new JRStopEngineException();
                }
            }
        } catch (Throwable e) {
            failed = true;
            error = new DSException(4007, e);
            
            if (!noToken) {
            	 long curTime = System.currentTimeMillis();
            	 curTime -= tokenTime;
                 cpuToken.checkToken(this, curTime, false);
                 tokenState = -1;
            }

            // A DSException keyed 4002 is logged as a warning; anything else is logged as an
            // error.
            if (e instanceof DSException
                    && ((DSException) e).getPartMessKey() == 4002) {
                logger.warn(4002, e);
            } else {
                logger.error(4003, e);
            }
            timer.output("Grouping");

            if (queryListener != null) {
                QueryEvent toSent = null;
                if (workerThread != null) {
                    toSent = new QueryEvent(workerThread, e);
                } else {
                    toSent = new QueryEvent(this, e);
                }

                queryListener.error(toSent);
            }
        } finally {
            // When nothing was stored, the counts are reset, noRecord is forced on, and one fake
            // record from the source data is added so the group still has a row. How the record is
            // added depends on the buffer implementation.
            if (branchCount == 0) {
				if(countTotal){
					finishCount = 0;
                	getCount = 0;
				}
                noRecord = true;
                if (javaFormula != null) {
                    javaFormula.setNoRecord(true);
                }

                // Plain buffer: the fake record's cells are copied into a working record, which is
                // added to the buffer. The fake record itself is what gets accumulated into the
                // group.
                if (dbBufferData instanceof DbBufferDataImpl) {
                    try {
                        ((DbBufferDataImpl) dbBufferData)
                                .setFakeRecord((DbBufferDataAdapterRelation) sourceData);

                        JRecord fakeRecord = ((DbBufferDataImpl) dbBufferData).getFakeRecord();
                        JRecord record = cur == null ? dbCursor.createRecord() : cur;
                        record.setPosition(fakeRecord.getPosition());
                        for (int i = 0; i < fakeRecord.columnCount(); i++) {
                            record.getCell(i).set(fakeRecord.getCell(i));
                        }
                        dbBufferData.addRecord(record);
                        applyRecordFormulas(record);

                        branchCount++;
                        group.accumulateRecord(fakeRecord);

                        if (!singleThread) {
                            synchronized (this) {
                                this.notifyAll();
                            }
                        }
                    } catch (DSException e) {
                        logger.error(4003, e);
                    }
                } else if (dbBufferData instanceof DbBufferDataRefImpl) {
                    try {
                        ((DbBufferDataRefImpl) dbBufferData)
                                .setFakeRecord((DbBufferDataAdapterRelation) sourceData);

                        JRecord fakeRecord = ((DbBufferDataRefImpl) dbBufferData).getFakeRecord();
                        JRecord record = cur == null ? dbCursor.createRecord() : cur;
                        record.setPosition(fakeRecord.getPosition());
                        for (int i = 0; i < fakeRecord.columnCount(); i++) {
                            record.getCell(i).set(fakeRecord.getCell(i));
                        }
                        ((DbBufferDataRefImpl) dbBufferData).addRecord(record, -1);
                        applyRecordFormulas(record);

                        branchCount++;
                        group.accumulateRecord(fakeRecord);

                        if (!singleThread) {
                            synchronized (this) {
                                this.notifyAll();
                            }
                        }
                    } catch (DSException e) {
                        logger.error(4003, e);
                    }
                } else if (dbBufferData instanceof DbBufferDataEmpty) {
                    try {
                        branchCount++;
						JRecord cuur = (cur == null ? dbCursor.createRecord() : cur);
						JRecord srcCur = (econd == null ? sourceCursor
								.createRecord() : econd);
						RecordConvertor cnvrtr = (connvertor == null ? new RecordConvertor(
								sourceData.getRecordModel(), dbBufferData.getRecordModel()) : connvertor);
						srcCur.setPosition(branchCount);
						srcCur.refresh();
						cnvrtr.Refresh(srcCur, cuur);
						cuur.setPosition(branchCount);
						applyRecordFormulas(cuur);
						group.storeAndAccumulate(cuur, true);
                       
                        if (!singleThread) {
                            synchronized (this) {
                                this.notifyAll();
                            }
                        }
                    } catch (DSException e) {
                        logger.error(4003, e);
                    }
                }

            }
			// fetchDone is set before finish() and close(), so getSpecFldCount may return as soon
			// as it sees the flag.
			fetchDone = true;
			if (countTotal) {
				for (int i = 0; groupListeners != null
						&& i < groupListeners.length; i++) {
					if (groupListeners[i] != null) {
						groupListeners[i].endFectchingRecords(finishCount,
								getCount);
					}
				}
			}

            dbBufferData.finish();

            // On cancel the group is not closed: waiters are woken and markAllReady is called
            // instead.
            if (cancelled) {
                logger.warn(4002, new JRStopEngineException());
                synchronized (this) {
                    this.notifyAll();
                }
                group.markAllReady();
            } else {
                try {
                    // close() breaks the group and wakes one waiter. A failure there is handled
                    // like a cancel, and the listener also gets an error event.
                    close();
                } catch (Throwable e) {
                    if (cancelled) {
                        logger.warn(4002, new JRStopEngineException());
                    } else {
                        logger.error(4003, e);
                    }

                    if (queryListener != null) {
                        QueryEvent toSent = null;
                        if (workerThread != null) {
                            toSent = new QueryEvent(workerThread, e);
                        } else {
                            toSent = new QueryEvent(this, e);
                        }

                        queryListener.error(toSent);
                    }

                    synchronized (this) {
                        this.notifyAll();
                    }
                    group.markAllReady();
                }
            }
        }

        // Hands the CPU token back once reading is over.
        if (!noToken) {
            cpuToken.release(this);
        }

        if (logger.isDebugEnabled()) {
            long currentTime = System.currentTimeMillis();
            Timestamp stamp = new Timestamp(currentTime);
            String msg = toString();
            msg = msg + '@';
            logger.debug("Trace info\n" + msg + "end run at@" + stamp + "@elapsed time@" + (currentTime - startTime) + "ms");
        }
    }

    /**
     * Reads the parallel buffer's rows into branch groups or into a single group. Unlike run(), a
     * cancel only breaks the loop, and only DSException is caught. Counting, the fake record and
     * closing follow the same pattern, except that fetchDone is set after close.
     */
    private void fetchParallel() {
        try {
            int resultCount = 0;
            while (parallelBuffer.next()) {
                if (cancelled) {
                    break;
                }
                JRecord record = parallelBuffer.getCurrentRecord();

                // Empty records are never discarded by the group.
                boolean isDummyRecord = ((ParallelDbBuffer) parallelBuffer).isEmpty();

                // In parallel mode group is still null before the first branch record, so that
                // record skips the discard check.
                if (group != null && !isDummyRecord) {
                    if (group.isDiscarded((Record) record)) {
                        continue;
                    }
                }
				// Discarded rows were skipped before this point, and dummy records count toward
				// neither finishCount nor getCount.
				if(countTotal && !isDummyRecord){
					finishCount++;
				}

                if (maxRecords == -1 || maxRecords > resultCount) {
                    resultCount++;

                    // With a parallel model, the filter of the current branch decides. Otherwise
                    // branch filter 0 applies to every row, so the array needs at least one slot.
                    if (parallelRecordModel.isParallel()) {
                        int branchIndex = parallelBuffer.getCurrentBranceIndex();
                         if (branchFilters[branchIndex] == null || branchFilters[branchIndex].filterTuple(new TupleAdapterRecord(record))){
							branchCount++;
							addRecordToBranch(record,parallelBuffer.getReadGroup(),
							        parallelBuffer.getCurrentBranceIndex(),
							        parallelBuffer.getCurrentBranceName());

							if(countTotal && !isDummyRecord){
								getCount++;
							}
                         }
                    } else {
                    	if (branchFilters[0] == null || branchFilters[0].filterTuple(new TupleAdapterRecord(record))) {
                    		branchCount++;
                        	addRecordToGroup(record, parallelBuffer.getReadGroup());
                        	if (countTotal && !isDummyRecord) {
                        		getCount++;
                        	}
                        }
                    }
                }

                if (maxRecords != -1 && resultCount >= maxRecords && !countTotal) {
					break;
				} 
            }
        } catch (DSException e) {
            failed = true;
            error = e;

            logger.error(4004, e);
        } finally {
            // When nothing was stored, a fake record from the parallel buffer goes to branch 0
            // under the buffer's name for it, or into the single group.
            if (branchCount == 0)
                {
					if(countTotal){
						finishCount = 0;
	                	getCount = 0;
					}
                    noRecord = true;
                    if (javaFormula != null) {
                        javaFormula.setNoRecord(true);
                    }

                    try {
                        JRecord fakeRecord = ((ParallelDbBuffer) parallelBuffer).getFakeRecord();
                        JRecord record = ((ParallelDbBuffer) parallelBuffer).getBuffers()[0]
                                .createRecord();
                        record.setPosition(fakeRecord.getPosition());
                        for (int i = 0; i < fakeRecord.columnCount(); i++) {
                            record.getCell(i).set(fakeRecord.getCell(i));
                        }
                        branchCount++;

                        int branchIndex = 0;
                        String branchName = parallelBuffer.getBranch(0);
                        if (parallelRecordModel.isParallel()) {
                            addRecordToBranch(fakeRecord, parallelBuffer.getReadGroup(), branchIndex, branchName);
                        } else {
                            addRecordToGroup(fakeRecord, parallelBuffer.getReadGroup());
                        }
                    } catch (DSException e) {
                        logger.error(4004, e);
                    }
                }
 
            parallelBuffer.finish();

            if (cancelled) {
                logger.warn(4002, new JRStopEngineException());
                synchronized (this) {
                    this.notifyAll();
                }
                group.markAllReady();
            } else {
                try {
                    close();
                } catch (Throwable e) {
                    if (cancelled) {
                        logger.warn(4002, new JRStopEngineException());
                    } else {
                        logger.error(4003, e);
                    }

                    if (queryListener != null) {
                        QueryEvent toSent = null;
                        if (workerThread != null) {
                            toSent = new QueryEvent(workerThread, e);
                        } else {
                            toSent = new QueryEvent(this, e);
                        }
                        queryListener.error(toSent);
                    }

                    synchronized (this) {
                        this.notifyAll();
                    }
                    group.markAllReady();
                }
            }
            fetchDone = true;
			if (countTotal) {
				for (int i = 0; groupListeners != null
						&& i < groupListeners.length; i++) {
					if (groupListeners[i] != null) {
						groupListeners[i].endFectchingRecords(finishCount,
								getCount);
					}
				}
			}
        }

        if (logger.isDebugEnabled()) {
            long currentTime = System.currentTimeMillis();
            Timestamp stamp = new Timestamp(currentTime);
            String msg = toString();
            msg = msg + '@';
            logger.debug("Trace info\n" + msg + "end run at@" + stamp + "@elapsed time@"
                    + (currentTime - startTime) + "ms");
        }
    }

    /**
     * Accumulates the row into the root group at an offset of groupIndexes[0] minus the read
     * group; with groupIndexes[0] 3 and read group 1 the offset is 2. A DSException keyed 4005 is
     * rethrown as a new DSException(4005) without its cause. Any other failure is logged and
     * reported to the listener but not thrown, so the caller's loop goes on to its own cancelled
     * check.
     */
    private void addRecordToGroup(JRecord record, int index) throws DSException {
        try {
            if (!singleThread) {
                // Wakes waiters when the first stored row reaches the group.
                if (branchCount == 1) {
                    synchronized (this) {
                        this.notifyAll();
                    }
                }
            }

            group.accumulateFiltered(record, groupIndexes[0] - index);
            if (cancelled) {
                throw new JRStopEngineException();
            }
        } catch (Throwable e) {
            if (e instanceof DSException
                    && ((DSException) e).getPartMessKey() == 4005) {
                throw new DSException(4005);
            }
            logger.error(4006, e);

            if (queryListener != null) {
                QueryEvent toSent = null;
                if (workerThread != null) {
                    toSent = new QueryEvent(workerThread, e);
                } else {
                    toSent = new QueryEvent(this, e);
                }

                queryListener.error(toSent);
            }
        }
    }

    /**
     * Routes a row to the group of its branch and accumulates it. The offset is groupIndexes at
     * the branch's slot minus the read group. The slot is the entry of branchIndexes that matches
     * branchIndex, or 0 when none matches.
     */
    private void addRecordToBranch(JRecord srcRecord, int index,
            int branchIndex, String branchName) throws DSException {
        try {
            if (!singleThread) {
                if (branchCount == 1) {
                    synchronized (this) {
                        this.notifyAll();
                    }
                }
            }
            GroupImpl curGroup;
            int indexIdx=0;
            int cnt = branchIndexes.length;
            for (int tbIndex = 0; tbIndex < cnt; tbIndex++) {
				if (branchIndexes[tbIndex] == branchIndex) {
					indexIdx = tbIndex;
					break;
				}
			}

            // The first branch row builds the root group from that branch's model and wakes
            // getRoot, which waits for group to be non-null.
            if (group == null) {
            		group = ((ParaGroupModel) groupModel).get(branchName).buildGroup(null, null,true);
            		curGroup = group;
            		curGroup.branchIdx = branchIndex;
            		if (!singleThread) {
                        synchronized (this) {
                            this.notifyAll();
                        }
                    }
            	}else if(group.branchIdx == branchIndex){
            		curGroup = group;
            }else{
					// A different branch gets a sibling group, created once and linked both ways.
					// This needs three things: the index is not -1, the root's model does not list
					// it as a child branch, and the parallel model has sibling names. Otherwise
					// the row goes to the root.
					if(branchIndex != -1 && 
							!(((ParaGroupModel)group.getGroupModel()).isChildBranch(branchIndex)) &&
							((ParaGroupModel)groupModel).siblingNames !=null){
						curGroup = group.getSibling(branchIndex);
						if(curGroup == null){
							curGroup = ((ParaGroupModel) groupModel).get(branchName).buildGroup(null, null,true);
	                		curGroup.branchIdx = branchIndex;
	                		group.addSibling(branchIndex, curGroup);
	                		curGroup.brother = group;
						}
					}else{
						curGroup = group;
					}
            	}
            curGroup.accumulateForBranch(srcRecord, groupIndexes[indexIdx] - index, branchIndex, branchName);
            if (cancelled) {
                throw new JRStopEngineException();
            }
        } catch (Throwable e) {
            // A DSException keyed 4007 is rethrown as a new one without its cause. Other failures
            // are logged and reported but not thrown.
            if (e instanceof DSException
                    && ((DSException) e).getPartMessKey() == 4007) {
                throw new DSException(4007);
            }
            logger.error(4008, e);

            if (queryListener != null) {
                QueryEvent toSent = null;
                if (workerThread != null) {
                    toSent = new QueryEvent(workerThread, e);
                } else {
                    toSent = new QueryEvent(this, e);
                }
                queryListener.error(toSent);
            }
        }
    }

    /**
     * In multi-thread mode, blocks until the group exists, the reader fails (error is thrown) or
     * cancel() is called; interrupts are logged and waiting goes on. After that, a cancel cause is
     * thrown ahead of the stop exception. In single-thread mode no wait is done, and the current
     * group is returned.
     */
    public final GroupImpl getRoot() throws DSException, JRStopEngineException {
        if (!singleThread) {
			synchronized (this) {
				while (group == null && !cancelled) {
					if (failed) {
						throw error;
					}
					try {
						wait();
					} catch (InterruptedException e) {
						logger.error(4009, e);
					} catch (IllegalArgumentException e) {
						logger.error(4010, e);
					} catch (IllegalMonitorStateException e) {
						logger.error(4011, e);
					}
				}
			}
        }
        synchronized (this) {
        	if(execError!=null){
           	 	throw execError;
           	}
            if (cancelled) {
                throw new JRStopEngineException();
            }
        }
        return group;
    }

    /**
     * Breaks the group, then wakes one waiter on this monitor, not all of them.
     */
    void close() {
        if (group != null) {
            group.breaking();
        }

        synchronized (this) {
            try {
                this.notify();
            } catch (IllegalMonitorStateException e) {
                logger.error(4012, e);
            }
        }
    }

    public synchronized void dump(PrintWriter writer) {
        group.dump(writer);
    }

    /**
     * Blocks until notified, then passes one notify on so that another waiter wakes as well.
     */
    public synchronized void waiting() {
        try {
            this.wait();
            this.notify();
        } catch (InterruptedException e) {
            logger.error(4013, e);
        } catch (IllegalArgumentException e) {
            logger.error(4014, e);
        } catch (IllegalMonitorStateException e) {
            logger.error(4015, e);
        }
    }

    boolean hasNoRecord() {
        return noRecord;
    }

    /**
     * Answers whether there are no records, waiting first if needed. In multi-thread mode it polls
     * while nothing is stored and noRecord is false, but only for a parallel model, a missing
     * source cursor, or a source cursor whose current end is 0. It then polls while waitForBreak
     * is set and the group has not broken. With waitForBreak set, noRecord is recomputed: group
     * type 0 uses its available subgroups and type 1 its leaf record indexes.
     */
    boolean waitForNoRecord() {
        if (!singleThread) {
            synchronized (this) {
                try {
					while (!((noRecord)) && ((branchCount)) == 0 && 
							(((parallelRecordModel !=null)  && (parallelRecordModel.isParallel()))||
									(sourceCursor == null) || ((sourceCursor.getCurrentEnd()) == 0)))
								{
						// Timed waits re-check the condition even when the reader sends no notify.
						wait(200);
					}
                } catch (InterruptedException e) {
                    logger.error(4016, e);
                } catch (IllegalArgumentException e) {
                    logger.error(4017, e);
                } catch (IllegalMonitorStateException e) {
                    logger.error(4018, e);
                }
            }
        }

        synchronized (this) {
            try {
                // waitForBreak being set requires a non-null group here.
                while (waitForBreak && !group.isBreak() && !cancelled) {
                    wait(200);
                }
            } catch (InterruptedException e) {
                logger.error(4016, e);
            } catch (IllegalArgumentException e) {
                logger.error(4017, e);
            } catch (IllegalMonitorStateException e) {
                logger.error(4018, e);
            }
        }

        if (waitForBreak) {
            int type = group.getGroupType();
            if (type == 0) {
                noRecord = group.getAvailSubgroups().size() == 0;
            } else if (type == 1) {
                noRecord = ((LeafGroup) group).getRecordIndexs().size() == 0;
            }
        }
        return noRecord;
    }

	/**
	 * Polls every 200 ms until reading is done, because fetchDone gets no notify of its own, then
	 * returns {finishCount, getCount}. Both values are 0 unless countTotal is on, and both are
	 * reset to 0 when nothing was stored.
	 */
	public int[] getSpecFldCount() {
		synchronized (this) {
			while (!fetchDone) {
				try {
					wait(200);
				} catch (InterruptedException e) {
					logger.error(4009, e);
				} catch (IllegalArgumentException e) {
					logger.error(4010, e);
				} catch (IllegalMonitorStateException e) {
					logger.error(4011, e);
				}
			}
		}
		int[] fetchCounts = new int[2];
		fetchCounts[TR_IDX] = finishCount;
		fetchCounts[TFR_IDX] = getCount;
		return fetchCounts;
	}
    /**
     * Releases the CPU token, then closes the grouped buffer and its cursor, the source data and
     * its cursor, the parallel buffer and the reference cursor; each failure is logged and closing
     * goes on. It then drops the group reference and the formula, buffer and record fields,
     * leaving the group model and the query listener untouched.
     */
    public void clearMem() {
    	if(cpuToken != null){
         cpuToken.release(this);
    	}
        if (dbBufferData != null) {
            try {
                dbCursor.close();
				dbBufferData.close();
            } catch (DSException e) {
                logger.error(4019, e);
            }
        }
        if (sourceData != null) {
            try {
                if (sourceCursor != null) {
                    sourceCursor.close();
                }
                sourceData.close();
            } catch (DSException e) {
                logger.error(4083, e);
            }
        }

        if (parallelBuffer != null) {
            try {
                parallelBuffer.close();
            } catch (DSException e) {
                logger.error(4020, e);
            }
        }

        if (refCursor != null) {
            try {
                refCursor.close();
            } catch (DSException e) {
                logger.error(4021, e);
            }

        }

        group = null;

        formulaQueue = null;
        groupFormulas = null;
        recordFormulas = null;

        dbBufferData = null;
        dbCursor = null;
        sourceCursor = null;
        sourceData = null;
        refCursor = null;

        javaFormula = null;

        bufferRecords = null;
        detailRecords = null;
        tempRecords = null;
    }

    /**
     * Closes the same resources as clearMem but does not release the CPU token. It clears the
     * group's model and the group itself while keeping the group reference, and drops the query
     * listener.
     */
    public void clear() {
         if (dbBufferData != null) {
            try {
                dbCursor.close();
				dbBufferData.close();
            } catch (DSException e) {
                logger.error(4021, e);
            }
        }
        if (sourceData != null) {
            try {
                if (sourceCursor != null) {
                    sourceCursor.close();
                }
                sourceData.close();
            } catch (DSException e) {
                logger.error(4082, e);
            }
        }

        if (parallelBuffer != null) {
            try {
                parallelBuffer.close();
            } catch (DSException e) {
                logger.error(4021, e);
            }
        }

        if (refCursor != null) {
            try {
                refCursor.close();
            } catch (DSException e) {
                logger.error(4021, e);
            }
        }

        formulaQueue = null;
        groupFormulas = null;
        recordFormulas = null;

        dbBufferData = null;
        dbCursor = null;
        sourceCursor = null;
        sourceData = null;
        refCursor = null;

        javaFormula = null;

        bufferRecords = null;
        detailRecords = null;
        tempRecords = null;
        
        if (group != null) {
            if (group.model != null) {
                group.model.clear();
            }
        if (group != null) {
            group.clear();
        }
       }
        queryListener = null;
    }

    /**
     * Object identity plus group level, used as the prefix of the debug traces.
     */
    @Override
    public String toString() {
        String str = super.toString();
        str = str + '@' + groupLevel;
        return str;
    }

    /**
     * A non-null token turns token checks on for this instance and registers it. Null clears the
     * shared token and leaves noToken as it was.
     */
    public void setToken(CPUToken token) {
        cpuToken = token;
        if (token != null) {
            noToken = false;
            token.register(this);
        }
    }

    /**
     * hasToken treats any positive state as holding the token, and inWait treats 0 as waiting.
     */
    public void setHasToken(int state) {
        tokenState = state;
    }

    public boolean hasToken() {
        return tokenState > 0;
    }

    public boolean inWait() {
        return tokenState == 0;
    }
    

}
