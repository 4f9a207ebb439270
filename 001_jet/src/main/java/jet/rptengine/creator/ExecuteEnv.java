/*
 * Holds the execution state that report creators share while they lay out one report run: a stack
 * of page panels, the engine, cached CLS decisions per container, on-demand paging, the stop flag
 * and the error listener. Creators call it to get group trees and records for data containers.
 * They also call it to run page-level formulas against a record after the container's JavaFormula
 * has been loaded with system variables such as user name, fetch, modified and print dates, page
 * number and record totals. It also builds table-of-contents nodes. The copy constructors pass on
 * the parent's settings, but the engine, page-panel stack and caches start fresh, so setRptEngine
 * must be called before any method that reaches the communicator or formulas.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSContainer;
import jet.datastream.DSSubStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPagePanel;
import jet.report.JetRptRectangle;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTable;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.SectionPanelCreator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptengine.util.CLSInfo;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.EngineErrorListener;

public class ExecuteEnv {
    public static final int NO_BRANCH = -1;
    /**
     * Engine through which every query, formula and communicator call goes; it is null until
     * setRptEngine is called, and neither copy constructor copies it.
     */
    public JReportEngine engine;
    /**
     * Stack of page panels with the top at the end of the list; pushPagePanel and popPagePanel
     * change it, and startANewPageContext and getTopPagePanel read the last element.
     */
    private ArrayList pagePanels = new ArrayList();
    public ReportBodyCreator _rootBodyCreator;
    private ReportCreator reportCreator;
    private boolean logicPage = false;

    /**
     * Evaluates per-record template properties (TOC anchors, suppression, visibility, positions)
     * for the delegating methods further down.
     */
    RunTimeTools runTimeTools = new RunTimeTools();

    // key: JetRptDataContainer, value: CLSInfo
    Hashtable clsInfos = new Hashtable();

    /**
     * Page requested in on-demand mode; it starts at 1, the copy constructors copy it, and it is
     * also read and written through synchronized accessors.
     */
    private volatile int demandPageNumber = 1;

    private boolean onDemand;

    private boolean dhtmlPipeLine;

    /**
     * Volatile, so a value set by setStopFlag on one thread is seen by another thread that reads
     * beSotpping.
     */
    private volatile boolean stopFlag = false;

    private boolean needNLS = false;

    /**
     * Static, so one value is shared by every ExecuteEnv in the JVM rather than kept per
     * environment.
     */
    static JetRptDataContainer totalFetchedRecords = null;
    static int totalRecords = 0;
    /**
     * Set only by the two-argument copy constructor; the other constructors leave it null.
     */
    private JetRptDataContainer currentDataContainer;

    private boolean noRecord = false;

    private EngineErrorListener rptListener = null;

    /**
     * Created on the first addSecRemoveChilders call and set back to null by
     * clearSecRemoveChiders, so getSecRemoveChilders can return null.
     */
    private List secRemoveChilders = null;

    private boolean highPrecision = true;

    /**
     * Holds -1 until setCurrentQueryID is called.
     */
    private int currentQueryId = -1;

    /**
     * Names gathered by addFormulaName for the next addPicNames call, which reads them and then
     * drops the whole list.
     */
    private Vector formulaNames = null;

    /**
     * Copies the parent's paging, pipeline, precision, NLS and stop flags, the two creators and
     * the listener, and binds the given container. The engine, page-panel stack, CLS cache and
     * skipped-container list are not taken from the parent.
     */
    public ExecuteEnv(ExecuteEnv env, JetRptDataContainer container) {
        logicPage = env.logicPage;
        demandPageNumber = env.demandPageNumber;
        _rootBodyCreator = env._rootBodyCreator;
        reportCreator = env.reportCreator;
        onDemand = env.onDemand;
        dhtmlPipeLine = env.dhtmlPipeLine;
        // The stop flag is copied once, so a later setStopFlag on the parent does not reach this
        // copy.
        stopFlag = env.stopFlag;
        rptListener = env.rptListener;
        highPrecision = env.highPrecision;
        currentDataContainer = container;
        needNLS = env.needNLS;

    }

    /**
     * Same copy as the constructor above, but without a container, so currentDataContainer stays
     * null.
     */
    public ExecuteEnv(ExecuteEnv env) {
        logicPage = env.logicPage;
        demandPageNumber = env.demandPageNumber;
        _rootBodyCreator = env._rootBodyCreator;
        reportCreator = env.reportCreator;
        onDemand = env.onDemand;
        dhtmlPipeLine = env.dhtmlPipeLine;
        stopFlag = env.stopFlag;
        rptListener = env.rptListener;
        highPrecision = env.highPrecision;
        needNLS = env.needNLS;
    }

    public ExecuteEnv() {
        init();
    }

    private void init() {
    }

    /**
     * Appends without checking for duplicates, so a name added twice is looked up twice in
     * addPicNames.
     */
    public void addFormulaName(String n) {
        if (null == formulaNames) {
            formulaNames = new Vector();
        }
        formulaNames.addElement(n);
    }

    /**
     * Treats each collected name as a cell name in the record and passes every non-null cell
     * value, as text, to the communicator as a picture name. Returns at once when no name was
     * added since the last call.
     */
    public void addPicNames(JRecord rd) {
        if (null == formulaNames) {
            return;
        }
        JCommunicator communicator = (JCommunicator) engine.getCommunicator();
        int i = 0;
        int len = formulaNames.size();
        for (; i < len; i++) {
            DbValue field = rd.getCell((String) formulaNames.elementAt(i));
            // A missing cell and a cell whose value is null are both skipped, so no empty picture
            // name is registered.
            if (field == null || field.isNull()) {
                continue;
            }
            communicator.addPicName(field.toString());
        }
        // The list is cleared even when every cell was null, so the collected names apply to
        // exactly one record.
        formulaNames = null;
    }

    public void addPicName(String path) {
        ((JCommunicator) engine.getCommunicator()).addPicName(path);
    }

    /**
     * Starts true; loadParameterNames sets it to false when the engine returns no name list, and
     * nothing here sets it back. From then on getParameterKey stops registering parameter groups.
     */
    boolean addParameterGroup = true;
    /**
     * Parameter name to value as text, built up across calls; the first value stored for a name is
     * kept.
     */
    private Properties parameters = null;

    /**
     * Loads the parameter names first, because that step decides addParameterGroup. The
     * communicator gets the same flag when it creates the key, and when the flag is true the key
     * is registered with the accumulated parameters. For example, with parameters A and B loaded,
     * key k is added together with {A, B}.
     */
    public int getParameterKey(JetRptDataContainer de) {
        loadParameterNames(de);
        int k = ((JCommunicator) engine.getCommunicator()).getParameterKey(
                addParameterGroup);

        if (addParameterGroup) {
            ((JCommunicator) engine.getCommunicator()).addParameterGroup(k,
                    parameters);
        }
        return k;
    }

    /**
     * For each parameter name the engine lists for the container, stores the string form of its
     * current value unless the name is already present. A null name list turns group registration
     * off. An empty array adds nothing, leaves the flag on, and can leave parameters null.
     */
    private void loadParameterNames(JetRptDataContainer referedds) {
        String[] s = engine.getParamNameList(referedds);
        if (s != null) {
            for (int i = 0; i < s.length; i++) {
                // Each listed parameter must have a non-null value, since toString is called on it
                // directly.
                String parameterValue = engine.getParameter(s[i]).getValue().
                        toString();
                if (null == parameters) {
                    parameters = new Properties();
                }
                if (!parameters.containsKey(s[i])) {
                    parameters.setProperty(s[i], parameterValue);
                }
            }
        } else {
            addParameterGroup = false;
        }
    }

    public JetRptDataContainer getCurrentDataContainer() {
        return currentDataContainer;
    }

    /**
     * Only records the panel; the page and printable areas change when startANewPageContext is
     * called.
     */
    public void pushPagePanel(JetRptPagePanel panel) throws UserException,
            DSException, JRStopEngineException, JRScheduleException {
        pagePanels.add(panel);
    }

    /**
     * With an empty stack, throws a UserException that carries the current size (0) instead of
     * letting remove fail.
     */
    public void popPagePanel() throws UserException {
        if (pagePanels.size() < 1) {
            throw new UserException(300004, new Object[]{new Integer(pagePanels.
                    size())}, null);
        }
        pagePanels.remove(pagePanels.size() - 1);
    }

    public int getPageContextSize() {
        return pagePanels.size();
    }

    /**
     * Copies the top panel's unit bounds into the communicator's current page as the page area and
     * its client bounds as the printable area, then has the root body creator reset its page
     * information. It needs at least one pushed panel and a root creator; with an empty stack,
     * get(size - 1) is get(-1) and throws.
     */
    public void startANewPageContext() throws UserException, DSException,
            JRStopEngineException, JRScheduleException {

        JetRptPagePanel t = (JetRptPagePanel) pagePanels.get(pagePanels.size() -
                1);
        ((JCommunicator) engine.getCommunicator()).getCurPage().setPageArea(t.
                getUnitBounds());
        ((JCommunicator) engine.getCommunicator()).getCurPage().setPrintableArea(t.
                getUnitClientBounds());
        _rootBodyCreator.initialPageInfo();

    }

    public void setRptEngine(JReportEngine engine) {
        this.engine = engine;
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isVerticalReport() {
        return true;
    }

    public void setRootCreator(ReportBodyCreator c) {
        _rootBodyCreator = c;
    }

    /**
     * Peeks without throwing, returning null when no panel has been pushed.
     */
    public JetRptPagePanel getTopPagePanel() {
        return pagePanels.size() > 0 ? (JetRptPagePanel) pagePanels.get(
                pagePanels.size() - 1) : null;
    }

    /**
     * Asks the engine for the container's query id; a sub-report engine passes the request to the
     * report engine it wraps. On JRScheduleException the error is logged and 0 is returned. Only
     * the top-level branch also tells the error listener.
     */
    public int getGroupQueryId(JetRptDataContainer referedds) throws
            JRScheduleException, JRStopEngineException {
        // JRLog.indent and deIndent bracket the method so that nested log lines are indented; this
        // method has a single return, so they always pair.
        JRLog.indent("getGroupQueryId");
        int gid = 0;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 5300004, referedds);
        }
        if (engine instanceof JSubReportEngine) {
            try {
                gid = ((JSubReportEngine) engine).getReportEngine().getQueryId(
                        referedds);
            } catch (JRScheduleException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        } else {
            try {
                gid = engine.getQueryId(referedds);
            } catch (JRScheduleException jre) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, jre);
                }
                if (rptListener != null) {
                    rptListener.noteError(Thread.currentThread(), jre,
                            0, jre.getMessage());
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 5300005, referedds);
        }
        JRLog.deIndent("getGroupQueryId");
        return gid;
    }

    public void addRecordItemInRecMap(String key, Record item) {
        ((JCommunicator) engine.getCommunicator()).addItemInRecMap(key, item);
    }

    /**
     * Whatever the communicator stored under the key must be a Record, or the cast fails.
     */
    public Record getRecord(String key) {
        return (Record) ((JCommunicator) engine.getCommunicator()).getRecord(
                key);
    }

    /**
     * Gives one record for the container in one of three ways. With data inheritance, the layout
     * manager's current record is reused. Otherwise a record is created from the group tree's
     * buffer and filled from the group's first available record. With no group tree, an empty fake
     * record is returned. Returns null if creating the record fails, after logging the error.
     */
    public JRecord getRecord(LayoutManager lm, JetRptDataContainer jrc) throws
            JRScheduleException, JRStopEngineException {

        if (jrc.dataInherit.get()) {
            return lm.getCurrentRecord();
        }

        JRecord record = null;
        // No sub-link container and no EOF break are passed, so the tree comes from whichever case
        // getGroupTree picks for this container.
        Group g = getGroupTree(jrc, false, null, lm);
        if (g != null) {
            JDbBufferCursor buffer = g.getDbBuffer();
            try {
                record = buffer.createRecord();
            } catch (DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            // get the record from the group, then refresh it after fetching
            if (record != null) {
                g.peekFirstAvailRecord(record);
                g.fetchRecord();
                record.refresh(false);
            }
        } else {
            // no group tree: use an empty fake record
            FakeRecordModel rm = new FakeRecordModel();
            FakeDbBufferCursor buffer = new FakeDbBufferCursor(rm);
            try {
                record = buffer.createRecord();
            } catch (DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300018, record);
            }
        }

        return record;
    }

    // containers known to have no formulas to calculate
    private Vector skippedContainers = new Vector(3);

    /**
     * Runs the container's formulas against the layout manager's current record. The results go
     * into a RecordWithoutBuffer built from that record plus one column per formula, and that
     * record then becomes the current one. A container with no formula queue, or with neither
     * container nor section formulas, is added to skippedContainers so later calls return at once.
     */
    public void calculatePLFormula(LayoutManager lm, JetRptDataContainer jrc) throws
            JRStopEngineException, JRScheduleException {
        // Checked before JRLog.indent, so this early return needs no matching deIndent.
        if (skippedContainers.contains(jrc)) {
            return;
        }

        JRLog.indent("calculatePLFormula");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300005, jrc);
        }

        // Taken before any formula runs; it is the base on which the temporary record is built.
        JRecord l_cuurentRecord = lm.getCurrentRecord();

        FormulaQueue fq = engine.getFormulaQueue(jrc);
        if (fq == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300071, jrc);
            }
            JRLog.deIndent("calculatePLFormula");
            skippedContainers.add(jrc);
            return;
        }
        // The container queue holds formulas that apply to the container directly; the section
        // queue maps a container to its own vector of formulas.
        Vector closedRows = fq.getContainerQueue();
        Hashtable rowSections = fq.getSectionQueue();

        //construct a throw away RECORD for the formulas and run
        Hashtable fNames = new Hashtable();
        Vector jfc = new Vector();
        boolean needTotalRecords = false;

        if (closedRows != null) {
            int sizer = closedRows.size();
            for (int b = 0; b < sizer; b++) {
                JetRptFormula jrf = (JetRptFormula) closedRows.elementAt(b);
                // Once any formula refers to TOTALRECORDS or TOTALFETCHEDRECORDS, the flag stays
                // true and the check is not made again.
                if (!needTotalRecords) {
                    needTotalRecords = jrf.formulainfo.isSysVarReferred(
                            "TOTALRECORDS") || jrf.formulainfo.
                            isSysVarReferred("TOTALFETCHEDRECORDS");
                }
                String fName = jrf.getName();
                DbColDesc val = (DbColDesc) fNames.get(fName);
                if (val == null) {
                    jfc.addElement(jrf);
                    // The column is given the formula's name so the result can be found under that
                    // name in the temporary record.
                    DbColDesc cf = jrf.getColDesc();
                    cf.setColName(fName);
                    fNames.put(fName, cf);
                }
            }
        }
        Vector sectionFormula = null;
        if (rowSections != null) {
            // Section formulas are stored with the container itself as the key; a container with
            // no entry adds none.
            sectionFormula = (Vector) rowSections.get(jrc);
            if (sectionFormula != null) {
                int sizes = sectionFormula.size();
                for (int s = 0; s < sizes; s++) {
                    JetRptFormula jrf = (JetRptFormula) sectionFormula.elementAt(
                            s);
                    String fName = jrf.getName();
                    DbColDesc val = (DbColDesc) fNames.get(fName);
                    if (val == null) {
                        jfc.addElement(jrf);
                        DbColDesc cf = jrf.getColDesc();
                        cf.setColName(fName);
                        fNames.put(fName, cf);
                    }
                }
            }
        }

        // The container counts as empty only when both are null. An empty but non-null container
        // queue still takes the else branch and builds a record with no formula columns.
        if (closedRows == null && sectionFormula == null) {
            skippedContainers.add(jrc);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300071, jrc);
            }

        } else {
            //create one based upon original RECORD
            int x = 0;
            // The column order in fcs follows the Hashtable's key enumeration, which can differ
            // from the run order kept in jfc.
            DbColDesc[] fcs = new DbColDesc[fNames.size()];
            for (Enumeration e = fNames.keys(); e.hasMoreElements(); x++) {
                fcs[x] = (DbColDesc) fNames.get(e.nextElement());
            }

            RecordWithoutBuffer temp = new RecordWithoutBuffer(l_cuurentRecord,
                    fcs);
            // System variables, with the layout manager's group tree as the aggregate source, must
            // be loaded before the formulas run so that they can read them.
            setupFormulaEnv(jrc, lm.getGroupTree(), needTotalRecords);
            // now call 'RUN' in 'TEMP' record
            runFormulas(jfc, temp, jrc);
            // Later reads of this layout manager's current record go to the record that holds the
            // formula results.
            lm.setCurrentRecord(temp);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300006, jrc);
            }

        }

        JRLog.deIndent("calculatePLFormula");
    }

    /**
     * Runs the given formula list for a container and group, and returns the record the results
     * were written to. That is the record passed in when its model already has every formula
     * column, and a new RecordWithoutBuffer otherwise. It neither reads nor fills
     * skippedContainers and does not look at any section queue.
     */
    public JRecord calculatePLFormulaHF(JetRptDataContainer jrc, Group g,
                                        JRecord record, Vector rowFormula) throws JRStopEngineException,
            JRScheduleException {
        Vector jfc = new Vector();
        // Index 0 of the returned list is the record to run on and index 1 is a Boolean saying
        // whether totals are needed; the call also fills jfc.
        ArrayList results = prepareFormulaRecord(record, rowFormula, jfc);
        // This is null when rowFormula is null, and that null is what the method returns.
        JRecord rc = (JRecord) results.get(0);

        // The Boolean is unboxed automatically for the boolean parameter.
        setupFormulaEnv(jrc, g, (Boolean) results.get(1));
        runFormulas(jfc, rc, jrc);
        return rc;
    }

    // returns the record to run the formulas on and whether TOTALRECORDS/TOTALFETCHEDRECORDS are needed
    private ArrayList prepareFormulaRecord(JRecord l_cuurentRecord,
                                           Vector closedRows, Vector jfc) {
        ArrayList results = new ArrayList();

        boolean needTotalRecords = false;
        //construct a throw away RECORD for the formulas and run
        JRecord rc = null;

        Hashtable fNames = new Hashtable();

        // With a null formula list the result is [null, false] and jfc stays empty.
        if (closedRows != null) {
            int sizer = closedRows.size();
            for (int b = 0; b < sizer; b++) {
                JetRptFormula jrf = (JetRptFormula) closedRows.elementAt(b);
                if (!needTotalRecords) {
                    needTotalRecords = jrf.formulainfo.isSysVarReferred(
                            "TOTALRECORDS") || jrf.formulainfo.
                            isSysVarReferred("TOTALFETCHEDRECORDS");
                }

                String fName = jrf.getName();
                DbColDesc val = (DbColDesc) fNames.get(fName);
                if (val == null) {
                    jfc.addElement(jrf);
                    DbColDesc cf = jrf.getColDesc();
                    cf.setColName(fName);
                    fNames.put(fName, cf);
                }
            }
            //create one based upon original RECORD
            int x = 0;
            DbColDesc[] fcs = new DbColDesc[fNames.size()];
            for (Enumeration e = fNames.keys(); e.hasMoreElements(); x++) {
                fcs[x] = (DbColDesc) fNames.get(e.nextElement());
            }

            // Only formula columns missing from the base record's model are added. For example,
            // fcs [A, B] with A already in the model builds a record with [B]; if both are
            // present, no new record is built and the results go into the base record.
            DbColDesc[] fcs2 = this.filterUnmappedDescs(fcs, l_cuurentRecord);
            rc = null;
            if (fcs2 == null) {
                rc = l_cuurentRecord;
            } else {
                rc = new RecordWithoutBuffer(l_cuurentRecord, fcs2);
            }
        }
        results.add(rc);
        results.add(new Boolean(needTotalRecords));
        return results;
    }

    // keeps only the descriptors whose columns are not in the record model
    private DbColDesc[] filterUnmappedDescs(DbColDesc[] fcs, JRecord l_cuurentRecord) {
        // A null record or a fake record offers no model to check, so every descriptor is kept.
        if (l_cuurentRecord == null || l_cuurentRecord instanceof FakeRecord) {
            return fcs;
        }
        JRecordModel model = l_cuurentRecord.getRecordModel();
        int x = 0;
        int len = fcs.length;
        Vector v = new Vector();
        for (; x < len; x++) {
            DbColDesc dc = fcs[x];
            // A column name not in the model gives index -1, and only those descriptors are
            // collected.
            int index = model.indexOfCell(dc.getColName());
            if (index == -1) {
                v.addElement(dc);
            }
        }

        int len2 = v.size();

        // There are three outcomes: null when every column is already mapped, the original array
        // when none is mapped, or a new shorter array that keeps the original order. For example,
        // three descriptors with one mapped give a new array of two.
        if (len2 == 0) {
            return null;
        } else if (len == len2) {
            return fcs;
        } else { //len2 < len
            DbColDesc[] fcs2 = new DbColDesc[len2];
            for (int i = 0; i < len2; i++) {
                DbColDesc dc = (DbColDesc) v.elementAt(i);
                fcs2[i] = dc;
            }
            return fcs2;
        }
    }

    /**
     * Collects container and section formulas in the same way as calculatePLFormula, but runs them
     * directly on the layout manager's current record without building a new record. Here any
     * formula that refers to totals sets the flag. A missing formula queue does not add the
     * container to skippedContainers; only entries made by calculatePLFormula are honoured.
     */
    public void calculatePLFormulaM(LayoutManager lm, JetRptDataContainer jrc) throws
            JRStopEngineException, JRScheduleException {
        JRLog.indent("calculatePLFormula");

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300005, jrc);
        }

        if (skippedContainers.contains(jrc)) {
            return;
        }

        FormulaQueue fq = getFormulaQ(jrc);
        if (fq == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300071, jrc);
            }
            JRLog.deIndent("calculatePLFormula");
            return;
        }
        Vector closedRows = fq.getContainerQueue();

        Hashtable rowSections = fq.getSectionQueue();
        //construct a throw away RECORD for the formulas and run
        Hashtable fNames = new Hashtable();
        Vector jfc = new Vector();
        boolean needTotalRecords = false;

        if (closedRows != null) {
            int sizer = closedRows.size();
            for (int b = 0; b < sizer; b++) {
                JetRptFormula jrf = (JetRptFormula) closedRows.elementAt(b);
                if (jrf.formulainfo.isSysVarReferred("TOTALRECORDS")
                        || jrf.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")) {
                    needTotalRecords = true;
                }
                String fName = jrf.getName();
                DbColDesc val = (DbColDesc) fNames.get(fName);
                if (val == null) {
                    jfc.addElement(jrf);
                    DbColDesc cf = jrf.getColDesc();
                    cf.setColName(fName);
                    fNames.put(fName, cf);
                }
            }
        }
        Vector sectionFormula = null;
        if (rowSections != null) {
            sectionFormula = (Vector) rowSections.get(jrc);
            if (sectionFormula != null) {
                int sizes = sectionFormula.size();
                for (int s = 0; s < sizes; s++) {
                    JetRptFormula jrf = (JetRptFormula) sectionFormula.elementAt(
                            s);
                    String fName = jrf.getName();
                    DbColDesc val = (DbColDesc) fNames.get(fName);
                    if (val == null) {
                        jfc.addElement(jrf);
                        DbColDesc cf = jrf.getColDesc();
                        cf.setColName(fName);
                        fNames.put(fName, cf);
                    }
                }
            }
        }

        // Nothing to run when both queues are null; an empty container queue still runs, with no
        // formulas.
        if (closedRows == null && sectionFormula == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300071, jrc);
            }
        } else {
            setupFormulaEnv(jrc, lm.getGroupTree(), needTotalRecords);

            // run the formulas on the current record
            JRecord rc = lm.getCurrentRecord();
            runFormulas(jfc, rc, jrc);
            lm.setCurrentRecord(rc);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300006, jrc);
            }
        }

        JRLog.deIndent("calculatePLFormula");
    }

    /**
     * Public access to the engine's formula queue for a container.
     */
    public FormulaQueue getFormulaQ(JetRptDataContainer jrc) {
        return engine.getFormulaQueue(jrc);
    }

    /**
     * Loads the container's JavaFormula with what formulas read as system variables: the aggregate
     * group, user name, no-record flag, fetch date and time, modified date and time, print date
     * and time, and page number. It adds totals when asked. Each variable is set on its holder and
     * then passed back through the setter of the same name.
     */
    private final void setupFormulaEnv(JetRptDataContainer jrc, Group g,
                                       boolean needTotalRecords) throws
            JRStopEngineException {

        JavaFormula jf = engine.getJavaFormula(jrc);
        jf.setAggObject(g);

        jf.__sys__USERNAME().set(engine.getSystemVariable().getUserName());
        jf.__sys__USERNAME(jf.__sys__USERNAME());

        jf.setNoRecord(engine.isNoRecord(jrc));

        // A JRScheduleException here is logged and sent to the listener. Variables after the
        // failing call in this block keep their earlier values, while the rest of the method still
        // runs.
        try {

            Date sys_fetchdate = engine.getFetchDate(jrc);
            if (sys_fetchdate != null) {
                jf.__sys__FETCHDATE().set(sys_fetchdate.getTime());
                jf.__sys__FETCHDATE(jf.__sys__FETCHDATE());
            }

            Date sys_fetchtime = engine.getFetchTime(jrc);
            if (sys_fetchtime != null) {
                jf.__sys__FETCHTIME().set(sys_fetchtime.getTime());
                jf.__sys__FETCHTIME(jf.__sys__FETCHTIME());
            }
        } catch (JRScheduleException jre) {
            if (JRLog.isError(2)) {
                JRLog.error(2, jre);
            }
            if (rptListener != null) {
                rptListener.noteError(Thread.currentThread(), jre,
                        0, jre.getMessage());
            }
        }

        // Modified date and time are set only when the system variable has a modified date.
        if (engine.getSystemVariable().getModifiedDate() != null) {
            jf.__sys__MODIFIEDDATE().set(engine.getSystemVariable().
                                         getModifiedDate().getDate());
            jf.__sys__MODIFIEDDATE(jf.__sys__MODIFIEDDATE());

            jf.__sys__MODIFIEDTIME().set(engine.getSystemVariable().
                                         getModifiedDate().getTime());
            jf.__sys__MODIFIEDTIME(jf.__sys__MODIFIEDTIME());
        }

        // Print values come from the communicator's first data stream, cast to DSSubStream; both
        // print variables receive getPrintDate().getTime().
        DSSubStream substream = (DSSubStream) engine.communicator.getDataStream(0);
        jf.__sys__PRINTDATE().set(substream.getPrintDate().getTime());
        jf.__sys__PRINTDATE(jf.__sys__PRINTDATE());

        jf.__sys__PRINTTIME().set(substream.getPrintDate().getTime());
        jf.__sys__PRINTTIME(jf.__sys__PRINTTIME());

        // Page number and global page number both take the communicator's current page number.
        jf.__sys__PAGENUMBER().set(engine.communicator.getCurPage().getPageNum());
        jf.__sys__PAGENUMBER(jf.__sys__PAGENUMBER());

        jf.__sys__GLOBALPAGENUMBER().set(engine.communicator.getCurPage().
                                         getPageNum());
        jf.__sys__GLOBALPAGENUMBER(jf.__sys__GLOBALPAGENUMBER());

        // Totals are asked from the engine only when some formula refers to them; a failure is
        // logged and reported, and the totals keep their earlier values.
        if (needTotalRecords) {
            try {
                jf.__sys__TOTALFETCHEDRECORDS().set(engine.getTotalFecthRecords(
                        jrc));
                jf.__sys__TOTALFETCHEDRECORDS(jf.__sys__TOTALFETCHEDRECORDS());

                jf.__sys__TOTALRECORDS().set(engine.getTotalRecords(jrc));
                jf.__sys__TOTALRECORDS(jf.__sys__TOTALRECORDS());
            } catch (JRScheduleException jre) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, jre);
                }
                if (rptListener != null) {
                    rptListener.noteError(Thread.currentThread(), jre,
                            0, jre.getMessage());
                }
            }

        }
    }

    /**
     * Returns false only for a null list. It holds the lock on the container's JavaFormula so that
     * other code synchronizing on it cannot change the record environment while the list runs. It
     * then sets the record and RECORDNUMBER and runs the formulas in list order, skipping those
     * for which isNextPrev is true.
     */
    private final boolean runFormulas(Vector jfc, JRecord rc,
                                      JetRptDataContainer jrc)
    {
        if (jfc == null) {
            return false;
        }

        JavaFormula jf = engine.getJavaFormula(jrc);
        int len = jfc.size();

        synchronized (jf) {
            jf.setEnvironment(rc);
            // RECORDNUMBER is set to 1 on every run, whatever row the record came from.
            jf.__sys__RECORDNUMBER().set(1L);
            jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
            for (int b = 0; b < len; b++) {
                JetRptFormula jrf = (JetRptFormula) jfc.elementAt(b);
                if (jrf.isNextPrev()) {
                    continue;
                }
                jrf.exec(jf);
            }
        }
        return true;
    }

    public boolean isPipe() {
        return engine.isPipe();
    }

    public void setIsLogicPage(boolean value) {
        logicPage = value;
    }

    public boolean isLogicPage() {
        return logicPage;
    }

    /**
     * Builds a TOC node for the rectangle. If one results, it stamps the current page number and
     * adds the node under the root manager's current node. manager.currentNode is assigned even
     * when the result is null, which replaces any earlier node.
     */
    public void createTOCNode(LayoutManager rootManager, LayoutManager manager,
                              JetRptRectangle context) {
        manager.currentNode = creatorNode(rootManager, context);
        if (manager.currentNode != null) {
            manager.currentNode.setPage(engine.communicator.getCurPage().
                                        getPageNum());
            rootManager.currentNode.add(manager.currentNode);
        }
    }

    /**
     * Fills the node passed in rather than creating one, and returns it or null. Whether the
     * object is an anchor comes from evaluating a computed TOCAnchor property against the root
     * manager's current record, or from the property's fixed boolean. A computed property with no
     * current record counts as no anchor.
     */
    public TOCNode creatorNode(LayoutManager rootManager,
                               JRObjectTemplate context, TOCNode tocn) {
        boolean haveTocAnchor = false;
        if (context.getPropertyByName("TOCAnchor").isChangeByOther()) {
            if (rootManager.getCurrentRecord() != null) {
                haveTocAnchor = runTimeTools.getTOCAnchor(context, rootManager.
                        getCurrentRecord());
            }

        } else {
            haveTocAnchor = ((JetBoolean) context.getPropertyByName("TOCAnchor")).
                            get();
        }

        if (haveTocAnchor) {
            String nodeName = null;
            TOCNode curTOCNode = tocn;
            nodeName = (String) context.getPropertyByName("Name_").getObject();

            // For object type 262177 the anchor is the object's name alone; every other type is
            // anchored under the root manager's current node.
            if (context.getObjectType() == 262177) {
                curTOCNode.setAnchor(nodeName);
                curTOCNode.setObjType(context.getObjectType());
            } else {
                // With no parent node to nest under, no node is produced.
                if (rootManager.currentNode == null) {
                    return null;
                }

                String displayVal = null;
                // Only object type 45 gets a value and display text. The display text is the
                // computed AnchorDispValue, or else its fixed text when that is not empty.
                if (context.getObjectType() == 45) {
                    curTOCNode.setObjType(context.getObjectType());
                    nodeName = (String) context.getPropertyByName("Name_").
                               getObject();
                    curTOCNode.setValue(nodeName);
                    if (context.getPropertyByName("AnchorDispValue").
                        isChangeByOther()) {
                        displayVal = runTimeTools.getTOCDisplayValue(context,
                                rootManager.getCurrentRecord());
                    } else if (!((String) context.
                                 getPropertyByName("AnchorDispValue").
                                 getObject()).equals("")) {
                        displayVal = (String) context.getPropertyByName(
                                "AnchorDispValue").
                                getObject();
                    }
                    // A missing value and the literal text NULL are treated alike, and the node
                    // shows the object name instead; an empty fixed AnchorDispValue leads to the
                    // name too.
                    if (displayVal != null &&
                        !displayVal.equals("NULL")) {
                        curTOCNode.setNodeDisplayValue(displayVal);
                    } else {
                        curTOCNode.setNodeDisplayValue(nodeName);
                    }
                }

                // The anchor is the parent anchor with the object name appended; for example,
                // parent anchor P and name N give PN.
                curTOCNode.setAnchor(rootManager.currentNode.getAnchor() +
                                     nodeName);
            }
            // This is always true here, since this point is reached only when haveTocAnchor holds.
            curTOCNode.setTocAnchor(haveTocAnchor);
            return curTOCNode;
        }
        return null;
    }

    /**
     * Makes the same decisions as the overload above but creates a new TOCNode. The name-only
     * anchor for type 262177 applies only when the root manager is not a SubReportLayoutManager;
     * inside a sub-report that type is nested under the root's current node like any other.
     */
    public TOCNode creatorNode(LayoutManager rootManager,
                               JRObjectTemplate context) {
        boolean haveTocAnchor = false;
        if (context.getPropertyByName("TOCAnchor").isChangeByOther()) {
            if (rootManager.getCurrentRecord() != null) {
                haveTocAnchor = runTimeTools.getTOCAnchor(context, rootManager.
                        getCurrentRecord());
            }

        } else {
            haveTocAnchor = ((JetBoolean) context.getPropertyByName("TOCAnchor")).
                            get();
        }

        if (haveTocAnchor) {
            String nodeName = null;
            TOCNode curTOCNode = new TOCNode();
            nodeName = (String) context.getPropertyByName("Name_").getObject();
            if ((context.getObjectType() == 262177) &&
                !(rootManager instanceof SubReportLayoutManager)) {
                curTOCNode.setAnchor(nodeName);
                curTOCNode.setObjType(context.getObjectType());
            } else {
                if (rootManager.currentNode == null) {
                    return null;
                }
                String displayVal = null;
                if (context.getObjectType() == 45) {
                    curTOCNode.setObjType(context.getObjectType());
                    nodeName = (String) context.getPropertyByName("Name_").
                               getObject();
                    curTOCNode.setValue(nodeName);
                    if (context.getPropertyByName("AnchorDispValue").
                        isChangeByOther()) {
                        displayVal = runTimeTools.getTOCDisplayValue(context,
                                rootManager.getCurrentRecord());
                    } else if (!((String) context.
                                 getPropertyByName("AnchorDispValue").
                                 getObject()).equals("")) {
                        displayVal = (String) context.getPropertyByName(
                                "AnchorDispValue").
                                getObject();
                    }
                    if (displayVal != null &&
                        !displayVal.equals("NULL")) {
                        curTOCNode.setNodeDisplayValue(displayVal);
                    } else {
                        curTOCNode.setNodeDisplayValue(nodeName);
                    }
                }

                curTOCNode.setAnchor(rootManager.currentNode.getAnchor() +
                                     nodeName);
            }
            curTOCNode.setTocAnchor(haveTocAnchor);
            return curTOCNode;
        }
        return null;
    }

    /**
     * Does nothing when the root manager has no current node; otherwise -1 and the record are
     * passed unchanged to TOCNodeCreator.
     */
    public void setTOCNodeInfo(LayoutManager rootManager, JRVisiableResult vr,
                               JRecord record) {
        if (rootManager.currentNode != null) {
            TOCNodeCreator.setTOCNodeProperties(vr, -1, rootManager.currentNode,
                                                record);
        }
    }


    /**
     * A null node is ignored instead of being passed to TOCNodeCreator.
     */
    public void dealWithFormulaCTOC(TOCNode tn, DSContainer diResult,
                                    JRecord record) {
        if (tn != null) {
            TOCNodeCreator.dealWithFormulaCTOC(tn, diResult, record);
        }
    }

    /**
     * Looks up the container's CLSInfo and builds and caches it on first use. With CLS off nothing
     * is denied. With deny-all, an object is denied only if runTimeTools finds it has a mapping
     * field. Otherwise it is denied when it uses a field from the denied list, and a null list
     * denies nothing.
     */
    public boolean isDenyByCLS(JetRptDataContainer jrc, JRObjectTemplate res) {
        CLSInfo info = (CLSInfo) clsInfos.get(jrc);
        if (info == null) {
            info = createCLSInfo(jrc);
        }
        boolean ret = false;
        if (info.isDoCLS()) {
            if (info.isDenyAll()) {
                if (runTimeTools.hasMappingFld(res)) {
                    ret = true;
                }
            } else { //isDenyAll is false
                if (info.getDeniedFlds() != null) {
                    ret = runTimeTools.isDenyByCLS(res, info.getDeniedFlds());
                }
            }
        }
        return ret;
    }

    /**
     * Drops the cached entry so that the next isDenyByCLS builds it again from the engine.
     */
    public void removeCLSInfo(JetRptDataContainer jrc) {
        clsInfos.remove(jrc);
    }

    /**
     * Queries the engine only as far as needed: deny-all is asked only when CLS is on, and the
     * denied fields only when deny-all is false. The result is cached for the container in
     * clsInfos.
     */
    private CLSInfo createCLSInfo(JetRptDataContainer jrc) {
        CLSInfo info = new CLSInfo();
        info.setDoCLS(engine.getDoCLS(jrc));
        if (info.isDoCLS()) {
            info.setDenyAll(engine.getIsDenyAll(jrc));
            if (!info.isDenyAll()) {
                info.setDeniedFlds(engine.getDeniedFlds(jrc));
            }
        }
        clsInfos.put(jrc, info);
        return info;
    }

    /**
     * An object is suppressed when runTimeTools says so, or when the engine is producing DHTML and
     * the ExportToDHTML property evaluates to false for this record. The property is evaluated
     * first in every case, and its object must be a Boolean.
     */
    public boolean isSuppressed(JRObjectTemplate res, JRecord rc) {
        boolean supressedDHTML = (!((Boolean) runTimeTools.getPropertyByName(res,
                "ExportToDHTML", rc).getObject()).booleanValue() && engine.isDHTML());
        return runTimeTools.isSuppressed(res, rc) || supressedDHTML;
    }

    public ReportCreator getReportCreator() {
        return reportCreator;
    }

    public void setReportCreator(ReportCreator reportCreator) {
        this.reportCreator = reportCreator;
    }

    public void updateSecurity(AbstractCreator creator) throws UserException {
        reportCreator.updateSecurity(creator);
    }

    public int getGolbalPageNum() {
        return engine.communicator.getCurPageNum();
    }

    /**
     * Copies each name in the creator's formula-name list, with the reference record's cell of
     * that name, into the target's component-level values. Nothing is copied until
     * initialFormulaValueStorage has set the list.
     */
    public void prepareFormulaValue(AbstractCreator creator,
                                    JRVisiableResult target, JRecord ref) {
        ArrayList v = creator.getFNames();
        if (v == null) {
            return;
        }
        int i = 0;
        int len = v.size();
        String val = null;
        for (; i < len; i++) {
            val = (String) v.get(i);
            target.addCompLevelValue(val, ref.getCell(val));
        }
    }

    /**
     * Sets the creator's formula-name list at most once; a non-null list means it was already set.
     * A simple creator gets the list under a single-record layout manager, as a data container
     * without data inheritance, or always when lm is null. Any other creator gets it only under a
     * single-record layout manager.
     */
    public void initialFormulaValueStorage(AbstractCreator creator,
            LayoutManager lm) {
        if (creator.getFNames() != null) {
            return;
        }

        if (isSimpleDataContainer(creator)) {
            if (lm != null) {
                if (lm.isSingleRecored()) {
                    creator.setFNames(RunTimeTools.parseComponentProperty(creator.
                            getTemplate(), creator.env));
                    // A SimpleComponentCreator gets the list but its layout manager is not
                    // switched to single-record.
                    if (!(creator instanceof SimpleComponentCreator)) {
                        creator.layoutManager.setSingleRecord(true);
                    }
                } else if (creator.getTemplate() instanceof JetRptDataContainer) {
                    if (!((JetRptDataContainer) creator.getTemplate()).dataInherit.
                            get()) {
                        creator.setFNames(RunTimeTools.parseComponentProperty(
                                creator.getTemplate(), creator.env));
                        if (!(creator instanceof SimpleComponentCreator)) {
                            creator.layoutManager.setSingleRecord(true);
                        }
                    }
                }
            } else {
                // With no layout manager passed, the creator's own layout manager is used and must
                // be non-null.
                creator.layoutManager.setSingleRecord(true);
                ArrayList formulaNames = null;
                // A sub-report parses its properties in its own sub environment rather than in
                // this one.
                if (creator.layoutManager instanceof SubReportLayoutManager) {
                    formulaNames = RunTimeTools.parseComponentProperty(creator.
                            getTemplate(), ((SubReportCreator) creator).
                            getSubEnv());
                } else {
                    formulaNames = RunTimeTools.parseComponentProperty(creator.
                            getTemplate(), creator.env);
                }
                creator.setFNames(formulaNames);
            }
        } else if (lm != null && lm.isSingleRecored()) {
            creator.layoutManager.setSingleRecord(true);
            creator.setFNames(RunTimeTools.parseComponentProperty(creator.
                    getTemplate(), creator.env));
        }
    }

    /**
     * True for any creator that is not one of the four listed kinds; null also gives true, since
     * instanceof is false for null.
     */
    public static boolean isSimpleDataContainer(AbstractCreator jrc) {
        return !(jrc instanceof JDSSectionObjectCreator ||
                 jrc instanceof TableCreator ||
                 jrc instanceof SectionPanelCreator ||
                 jrc instanceof JFieldCreator);
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    public void setOnDemand(boolean onDemand) {
        this.onDemand = onDemand;
    }

    /**
     * Synchronized together with the getter, on top of the volatile field, so the value and its
     * trace message are written under the same lock.
     */
    public synchronized void setDemandPageNum(int pageNum) {
        demandPageNumber = pageNum;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "in method of setDemandPageNum()in ExecuteEnv, " +
                        "_onDemandPageNumber is set as: " +
                        demandPageNumber +
                        "; env is:" + this);
        }
    }

    public synchronized int getDemandPageNumber() {
        return demandPageNumber;
    }

    /**
     * True when the container's direct parent is a section object, sub-report, table or section;
     * getGroupTree then reuses the engine's current group.
     */
    public static boolean parentHasEngine(JetRptDataContainer jrc) {

        boolean hasEngine = false;

        JRObjectTemplate parent = (JRObjectTemplate) jrc.getParent();

        if (parent instanceof JetRptSectionObject ||
            parent instanceof JetRptSubReport
            || parent instanceof JetRptTable
            || parent instanceof JetRptSection) {
            hasEngine = true;
        }

        return hasEngine;
    }

    /**
     * Stops the sub report engines and the linked report engines.
     */
    public void stop() {
        engine.communicator.stopSubRptEngines();
        engine.communicator.stopLinkRptEngines();
    }

    /**
     * The flag changes only this environment; stop() is what reaches the sub and linked report
     * engines.
     */
    public void setStopFlag(boolean value) {
        stopFlag = value;
    }

    public boolean beSotpping() {
        return stopFlag;
    }

    /**
     * Uses this environment's engine for the lookup.
     */
    public Group getGroupTree(JetRptDataContainer jrc, boolean isEOFBreak,
                              JSubLinkContainer param, LayoutManager lm) throws
            JRScheduleException, JRStopEngineException {

        return getGroupTree(engine, jrc, isEOFBreak, param, lm);
    }

    /**
     * Finds the group tree in one of three ways. When the engine can query for the container
     * itself, it fetches a new tree, adds the data I/O time to the report creator and registers
     * the tree with the communicator. When the parent has an engine, it reuses the engine's
     * current group. Otherwise it takes the layout manager's tree. Returns null when the engine
     * cannot give a group query.
     */
    public Group getGroupTree(JReportEngine rptEngine,
                              JetRptDataContainer jrc, boolean isEOFBreak,
                              JSubLinkContainer param, LayoutManager lm) throws
            JRScheduleException, JRStopEngineException {
        JRLog.indent("getGrouptree");
        long begin = 0;
        long end = 0;

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5300009, jrc);
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5300027, jrc);
            begin = System.currentTimeMillis();
        }

        Group g = null;
        if (!rptEngine.canGetGroupQuery(jrc)) {
            g = null;
        } else {
            if (rptEngine.canGetQueryForSelf(jrc)) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 5300008, jrc);
                }

                // The last argument is true only when no sub-link container is given.
                g = rptEngine.fetch(jrc, isEOFBreak, param, false,
                                    param == null);

                // treeCount counts the fetched and reused trees, but not trees taken from the
                // layout manager.
                treeCount++;
                addDataIOTime(rptEngine.getDataIOTime(jrc));

                rptEngine.communicator.addGroupTree(g);

            } else if (parentHasEngine(jrc)) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 5300007, jrc);
                }
                g = rptEngine.getCurrentGroup();
                treeCount++;
            } else {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 5300006, new Object[] {jrc,
                               lm});
                }
                // lm must be non-null on this path.
                g = lm.getGroupTree();
            }
        }

        if (JRLog.isTrace(6)) {
            end = System.currentTimeMillis();
            JRLog.trace(6, 6300007, new Long(end - begin));
        }

        // A null tree is logged at trace level 3; otherwise completion is traced at level 6.
        if (JRLog.isTrace(3) && g == null) {
            JRLog.trace(3, 3300002, jrc);
        } else if (JRLog.isTrace(6)) {
            JRLog.trace(6, 5300010, jrc);
        }
        JRLog.deIndent("getGrouptree");
        return g;
    }

    /**
     * Passes the time to the report creator, which must have been set by setReportCreator.
     */
    public void addDataIOTime(long dataIOtime) {
        reportCreator.addDataIOTime(dataIOtime);
    }

    // number of group trees obtained
    static int treeCount = 0;

    /**
     * The counter is static, so it covers every environment in the JVM, and this class only ever
     * increments it.
     */
    public static int getGTNum() {
        return treeCount;
    }

    /**
     * Static version for callers without an ExecuteEnv. Returns a new record that holds the
     * formula results, or the record passed in when there is nothing to run. It uses the container
     * queue when present and otherwise the section queue entry for the container, never both. No
     * aggregate group is set.
     */
    public static JRecord calculatePLFormula(JReportEngine engine,
                                             JRecord cuurentRecord,
                                             JetRptDataContainer jrc) throws
            JRStopEngineException {

        JRLog.indent("calculatePLFormula");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300005, jrc);
        }

        JRecord l_cuurentRecord = cuurentRecord;

        FormulaQueue fq = engine.getFormulaQueue(jrc);
        if (fq == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300071, jrc);
            }
            JRLog.deIndent("calculatePLFormula");
            return l_cuurentRecord;
        }
        Vector closedRows = fq.getContainerQueue();
        // Section formulas are used only when the container queue is null; if the section queue is
        // null too, the record comes back unchanged.
        if (closedRows == null) {
            if (fq.getSectionQueue() == null) {
                return l_cuurentRecord;
            } else {
                closedRows = (Vector) fq.getSectionQueue().get(jrc);
            }
        }

        //construct a throw away RECORD for the formulas and run
        Hashtable fNames = new Hashtable();
        Vector jfc = new Vector();
        boolean needTotalRecords = false;

        // A section queue with no entry for this container leaves closedRows null and ends in the
        // else branch.
        if (closedRows != null) {
            int sizer = closedRows.size();
            for (int b = 0; b < sizer; b++) {
                JetRptFormula jrf = (JetRptFormula) closedRows.elementAt(b);
                if (jrf.formulainfo.isSysVarReferred("TOTALRECORDS")
                        || jrf.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")) {
                    needTotalRecords = true;
                }

                String fName = jrf.getName();
                DbColDesc val = (DbColDesc) fNames.get(fName);
                if (val == null) {
                    jfc.addElement(jrf);
                    DbColDesc cf = jrf.getColDesc();
                    cf.setColName(fName);
                    fNames.put(fName, cf);
                }

            }

            //create one based upon original RECORD
            int x = 0;
            DbColDesc[] fcs = new DbColDesc[fNames.size()];
            for (Enumeration e = fNames.keys(); e.hasMoreElements(); x++) {
                fcs[x] = (DbColDesc) fNames.get(e.nextElement());
            }

            RecordWithoutBuffer temp = new RecordWithoutBuffer(l_cuurentRecord,
                    fcs);
            setupFormulaEnvStatic(engine, jrc, needTotalRecords);
            // now call 'RUN' in 'TEMP' record
            runFormulasStatic(engine, jfc, temp, jrc);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300006, jrc);
            }

            JRLog.deIndent("calculatePLFormula");
            return temp;
        } else {

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300071, jrc);
            }
            JRLog.deIndent("calculatePLFormula");
            return l_cuurentRecord;
        }
    }

    /**
     * Works like setupFormulaEnv, with these differences: it sets no aggregate group, and it reads
     * fetch date and time only when the system variable has a fetch date. Errors go to the stream
     * engine's listener. Print date uses getDate(), no global page number is set, and totals fall
     * back to 0 when they cannot be read.
     */
    private final static void setupFormulaEnvStatic(JReportEngine eng,
            JetRptDataContainer jrc, boolean needTotalRecords) throws
            JRStopEngineException {
        JavaFormula jf = eng.getJavaFormula(jrc);

        jf.__sys__USERNAME().set(eng.getSystemVariable().getUserName());
        jf.__sys__USERNAME(jf.__sys__USERNAME());

        jf.setNoRecord(eng.isNoRecord(jrc));

        if (eng.getSystemVariable().getFetchDate() != null) {
            try {
                Date sys_fetchdate = eng.getFetchDate(jrc);
                if (sys_fetchdate != null) {
                    jf.__sys__FETCHDATE().set(sys_fetchdate.getTime());
                    jf.__sys__FETCHDATE(jf.__sys__FETCHDATE());
                }

                Date sys_fetchtime = eng.getFetchTime(jrc);
                if (sys_fetchtime != null) {
                    jf.__sys__FETCHTIME().set(sys_fetchtime.getTime());
                    jf.__sys__FETCHTIME(jf.__sys__FETCHTIME());
                }
            } catch (JRScheduleException jre) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, jre);
                }
                if (eng.streamEngine.getRptListener() != null) {
                    eng.streamEngine.getRptListener().noteError(Thread.
                            currentThread(), jre, 0,
                            jre.getMessage());
                }
            }
        }

        if (eng.getSystemVariable().getModifiedDate() != null) {
            jf.__sys__MODIFIEDDATE().set(eng.getSystemVariable().
                                         getModifiedDate().getDate());
            jf.__sys__MODIFIEDDATE(jf.__sys__MODIFIEDDATE());

            jf.__sys__MODIFIEDTIME().set(eng.getSystemVariable().
                                         getModifiedDate().getTime());
            jf.__sys__MODIFIEDTIME(jf.__sys__MODIFIEDTIME());
        }

        DSSubStream substream = (DSSubStream) eng.communicator.getDataStream(0);
        jf.__sys__PRINTDATE().set(substream.getPrintDate().getDate());
        jf.__sys__PRINTDATE(jf.__sys__PRINTDATE());

        jf.__sys__PRINTTIME().set(substream.getPrintDate().getTime());
        jf.__sys__PRINTTIME(jf.__sys__PRINTTIME());

        jf.__sys__PAGENUMBER().set(eng.communicator.getCurPage().
                                   getPageNum());
        jf.__sys__PAGENUMBER(jf.__sys__PAGENUMBER());

        if (needTotalRecords) {
            try {
                jf.__sys__TOTALFETCHEDRECORDS().set(eng.getTotalFecthRecords(jrc));
                jf.__sys__TOTALFETCHEDRECORDS(jf.__sys__TOTALFETCHEDRECORDS());

                jf.__sys__TOTALRECORDS().set(eng.getTotalRecords(jrc));
                jf.__sys__TOTALRECORDS(jf.__sys__TOTALRECORDS());
            } catch (JRScheduleException jre) {
                // fall back to zero totals
                jf.__sys__TOTALFETCHEDRECORDS().set(0L);
                jf.__sys__TOTALFETCHEDRECORDS(jf.__sys__TOTALFETCHEDRECORDS());

                jf.__sys__TOTALRECORDS().set(0L);
                jf.__sys__TOTALRECORDS(jf.__sys__TOTALRECORDS());
            }
        }
    }

    /**
     * Same steps as runFormulas, taking the engine as a parameter instead of using the field.
     */
    private final static boolean runFormulasStatic(JReportEngine eng,
            Vector jfc, JRecord rc, JetRptDataContainer jrc)
    {
        if (jfc == null) {
            return false;
        }

        JavaFormula jf = eng.getJavaFormula(jrc);
        int len = jfc.size();

        synchronized (jf) {

            jf.setEnvironment(rc);

            jf.__sys__RECORDNUMBER().set(1L);
            jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());

            for (int b = 0; b < len; b++) {
                JetRptFormula jrf = (JetRptFormula) jfc.elementAt(b);
                if (jrf.isNextPrev()) {
                    continue;
                }
                jrf.exec(jf);
            }
        }
        return true;
    }

    public boolean isInvisible(JRObjectTemplate res, JRecord rc) {
        return runTimeTools.isInvisible(res, rc);
    }

    /**
     * X and Y positions come from runTimeTools, evaluated against the record so that computed
     * positions can differ per row.
     */
    public int getX_Value(JRObjectTemplate res, JRecord rc) {
        return runTimeTools.getX_Value(res, rc);
    }

    public int getY_Value(JRObjectTemplate res, JRecord rc) {
        return runTimeTools.getY_Value(res, rc);
    }

    public void setRptListener(EngineErrorListener listener) {
        rptListener = listener;
    }

    public EngineErrorListener getRptListener() {
        return rptListener;
    }

    public void removeRptListener() {
        rptListener = null;
    }

    /**
     * Flag kept here for callers; setupFormulaEnv uses the engine's isNoRecord for each container
     * instead.
     */
    public boolean isNoRecord() {
        return noRecord;
    }

    public void setNoRecord(boolean noRecord) {
        this.noRecord = noRecord;
    }

    public boolean isSuppressEmpty(JRObjectTemplate object, JRecord rc) {
        return runTimeTools.isSuppressEmpty(object, rc);
    }

    public boolean isSuppressIfNoRecord(JRObjectTemplate object, JRecord rc) {
        return runTimeTools.isSuppressIfNoRecord(object, rc);
    }

    public boolean isNeedNLS() {
        return needNLS;
    }

    public void setNeedNLS(boolean needNLS) {
        this.needNLS = needNLS;
    }

    public void addSecRemoveChilders(JRObjectResult value) {
        if (secRemoveChilders == null) {
            secRemoveChilders = new ArrayList();
        }
        secRemoveChilders.add(value);
    }

    public List getSecRemoveChilders() {
        return secRemoveChilders;
    }

    /**
     * Clears and then drops the list, so the next addSecRemoveChilders starts a new one.
     */
    public void clearSecRemoveChiders() {
        if (secRemoveChilders != null) {
            secRemoveChilders.clear();
            secRemoveChilders = null;
        }
    }

    public boolean isHighPrecision() {
        return highPrecision;
    }

    public void setHighPrecision(boolean highPrecision) {
        this.highPrecision = highPrecision;
    }

    public int getCurrentQueryID() {
        return currentQueryId;
    }

    public void setCurrentQueryID(int currentQueryId) {
        this.currentQueryId = currentQueryId;
    }

    public void setDhtmlPipeLine(boolean dhtmlPipeLine) {
        this.dhtmlPipeLine = dhtmlPipeLine;
    }

    public boolean isDhtmlPipeLine() {
        return dhtmlPipeLine;
    }

    /**
     * Compares only the last entry of the public-pages array with the current page; an empty array
     * means no page is public. For example, public pages {2, 5} make page 5 public but not page 2.
     * The array must be non-null.
     */
    public boolean isPublicPageForCurrentPage() {
        int[] publicPages = reportCreator.getPublicPages();
        if (publicPages.length != 0) {
            int pageNum = engine.communicator.getCurPageNum();
            // the current page is public if it is the last public page
            if (pageNum == publicPages[publicPages.length - 1]) {
                return true;
            }
        }
        return false;
    }

}
