package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import guitools.toolkit.Unit;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.jetc.ReadFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;
import jet.report.SubReportLinks;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.FormCreator;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.security.PageACL;
import jet.util.ExportEngineInfo;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;

/**
 * The page communicator of a running report: the engine appends the laid-out objects of the
 * current page and breaks pages into the main data stream, while viewers, exporters and the
 * server read pages, templates, data buffers, group roots, links and state from it. Index 0 is
 * the main report; sub reports and section objects are registered after it by instance name.
 */
public class JCommunicator implements Communicator {

    // information set by JReportEngine.setCommunicatorInfo
    Vector communicators;
    int reportId;
    long startTime;
    Locale locale;
    String encoding;
    TimeZone timeZone;
    Vector finishedListeners;
    Vector refreshListeners;
    boolean trackDirty;
    public Vector listeners;

    private final Vector engines = new Vector();
    private final Vector slots = new Vector();
    private final Hashtable subNameIndex = new Hashtable();
    private final Hashtable objectIndex = new Hashtable();
    private final Vector dataStreams = new Vector();
    private final Vector dbBuffers = new Vector();
    private final Vector paraBuffers = new Vector();
    private final Vector headerInfos = new Vector();
    private final Vector templates = new Vector();
    private final Hashtable subRoots = new Hashtable();
    private final Vector groupTrees = new Vector();
    private boolean sortByServer;
    private int lastRegistered = 0;

    private DSPage curPage;
    private int pageNum = 0;
    private volatile boolean finish = false;
    private boolean success = true;
    private volatile boolean beStopping = false;
    private boolean touchGroupsBreak = false;
    private StreamEngine streamEngine;
    private final Object pageLock = new Object();

    private final Vector picNames = new Vector();
    private final Vector errSubReport = new Vector();
    private final Hashtable recordMap = new Hashtable(3);
    private final Hashtable objectCreaters = new Hashtable();
    private FormCreator formCreator;
    private final Hashtable paramBuffer = new Hashtable();
    private int paramKey = 0;
    private final Hashtable paramsString = new Hashtable();
    private final Hashtable totalPageNumbers = new Hashtable();
    private int indexCount = 0;
    private final Hashtable totalRecords = new Hashtable();
    private final Hashtable totalMatchRecords = new Hashtable();
    private final Hashtable dirtyGroups = new Hashtable();
    private final Vector dirtyPages = new Vector();

    private DSTOC toc;
    private PageACL pageACL;
    private int resolution = Unit.getResolution();
    private boolean preDefinedCol = false;
    private boolean fastPass = false;
    private boolean cacheZip = false;
    private int fromEncoding;
    private int toEncoding;
    private JFieldValueNLSManager fieldNLSManager;
    private DirtyFieldInParagraphManager dirtyFieldManager;
    private NLSBundleInfo nlsBundle;
    private Hashtable subReports;
    private RuntimeInfo runtimeInfo;
    private CommFinder commFinder = new CommFinder();

    // links
    private Vector linkComms;
    private final Vector linkAncestors = new Vector();
    private final Vector linkTargets = new Vector();
    private final Hashtable linkRuns = new Hashtable();
    private long linkReportsEntry;
    private static final String INTEGER_PREFIX = "Integer:";
    private static final String STRING_PREFIX = "String:";

    public JCommunicator() {
    }

    // ---------------------------------------------------------------- engines and indexes

    /**
     * The first engine added is the main report engine at index 0; a rerun adds it again in place.
     */
    public synchronized void addReportEngine(JReportEngine engine) {
        // the results carry their template's index, and getTemplates and a result file's reader
        // find the template by it: a report's own templates are numbered 0..n-1 in tree order
        if (!(engine instanceof JSubReportEngine && ((JSubReportEngine) engine).isCompEngine()))
            numberTemplates(engine.getReport(), 0);
        if (!(engine instanceof JSubReportEngine) || slots.isEmpty()) {
            if (slots.isEmpty()) {
                slots.addElement(engine);
                engines.addElement(engine);
            } else {
                engines.setElementAt(engine, 0);
                slots.setElementAt(engine, 0);
            }
        } else if (!engines.contains(engine)) {
            engines.addElement(engine);
            slots.addElement(engine);
        }
    }

    /**
     * The engine of a report index; the branches of a parallel buffer take consecutive indexes of
     * the same engine.
     */
    public synchronized JReportEngine getReportEngine(int index) {
        return (JReportEngine) get(slots, index);
    }

    public JReportEngine getReportEngine() {
        return getReportEngine(0);
    }

    public synchronized int getEngineIndex(JReportEngine engine) {
        return slots.indexOf(engine);
    }

    public Vector getSubEngines() {
        return engines;
    }

    public int reportCount() {
        return slots.size();
    }

    private synchronized int register(JReportEngine engine, String instName, Object obj) {
        Integer idx = (Integer) subNameIndex.get(instName);
        if (idx == null) {
            int i = slots.indexOf(engine);
            if (i < 0) {
                engines.addElement(engine);
                slots.addElement(engine);
                i = slots.size() - 1;
            }
            idx = new Integer(i);
            subNameIndex.put(instName, idx);
        }
        lastRegistered = idx.intValue();
        if (obj != null)
            objectIndex.put(obj, idx);
        return idx.intValue();
    }

    /**
     * Returns the engine of a section object (a banded object or table), creating and registering
     * it under its instance name the first time.
     */
    public synchronized Object initSectionObject(JReportEngine engine, JetRptDataContainer section, String instName) {
        Integer idx = (Integer) subNameIndex.get(instName);
        if (idx != null) {
            objectIndex.put(section, idx);
            return slots.elementAt(idx.intValue());
        }
        JSubReportEngine sub = new JSubReportEngine(engine, section, false);
        // a container that gets no group query of its own (no data to show) gets no index: its
        // creators then lay it out empty (sub index -1)
        if (engine.canGetGroupQuery(section))
            register(sub, instName, section);
        return sub;
    }

    public synchronized void initSubReport(JSubReportEngine subEngine, JetRptReportPanel panel, String instName) {
        int i = register(subEngine, instName, panel);
        subEngine.setCommunicator(this);
        while (templates.size() <= i)
            templates.addElement(null);
        templates.setElementAt(null, i);
    }

    public int subIndex(String instName) {
        Integer idx = instName == null ? null : (Integer) subNameIndex.get(instName);
        return idx == null ? -1 : idx.intValue();
    }

    public Hashtable getSubNameIndex() {
        return subNameIndex;
    }

    public int getSubIdx(DSTemplatible t) {
        Integer idx = (Integer) objectIndex.get(t);
        if (idx != null)
            return idx.intValue();
        if (t instanceof JetRptDataContainer)
            return getSubIdx((JetRptDataContainer) t);
        Object name = t.getPropertyByName("RunTimeInstName") == null ? null
                : t.getPropertyByName("RunTimeInstName").getObject();
        return subIndex((String) name);
    }

    public int getSubIdx(JetRptDataContainer c) {
        Integer idx = (Integer) objectIndex.get(c);
        if (idx != null)
            return idx.intValue();
        int i = subIndex(c.runTimeInstName.get());
        return i != -1 ? i : subIndex(c.getInstName());
    }

    public void setSubReports(Hashtable mappings) {
        subReports = mappings;
    }

    // ---------------------------------------------------------------- data buffers and streams

    private static void put(Vector v, int i, Object o) {
        while (v.size() <= i)
            v.addElement(null);
        v.setElementAt(o, i);
    }

    private static Object get(Vector v, int i) {
        return (i < 0 || i >= v.size()) ? null : v.elementAt(i);
    }

    /**
     * The buffers of the report registered last (a sub report being laid out, or the main one).
     */
    public synchronized void setDbBuffer(JDbBufferCursor buffer, boolean byServer, JParallelDbBuffer paraBuffer) {
        sortByServer = byServer;
        put(dbBuffers, lastRegistered, buffer);
        put(paraBuffers, lastRegistered, paraBuffer);
    }

    public synchronized void setDbBuffer(JDbBufferCursor buffer, boolean byServer) {
        sortByServer = byServer;
        put(dbBuffers, 0, buffer);
    }

    /**
     * Stores the buffers of the container's report index; isChart tells the buffer is shared
     * with a chart of the same data.
     */
    public synchronized void setDbBuffer(JDbBufferCursor buffer, boolean isChart, JParallelDbBuffer paraBuffer,
                                         JetRptDataContainer container, int offset) {
        int i = container == null ? -1 : getSubIdx(container);
        if (i < 0)
            i = 0;
        i += offset;
        put(dbBuffers, i, buffer);
        put(paraBuffers, i, paraBuffer);
        int n = paraBuffer == null ? 1 : paraBuffer.getParallelSize();
        if (n > 1 && i == slots.size() - 1) {
            // the branches take the indexes after the report's own
            try {
                JDbBufferCursor[] bufs = paraBuffer.getBuffers();
                for (int j = 1; j < n; j++) {
                    slots.addElement(slots.elementAt(i));
                    put(dbBuffers, i + j, bufs[j]);
                }
            } catch (DSException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
    }

    public synchronized JDbBufferCursor getDbBuffer(int index) {
        return (JDbBufferCursor) get(dbBuffers, index);
    }

    /**
     * The branch buffer of the engine's parallel buffer; without parallel branches the engine's
     * own buffer.
     */
    public synchronized JDbBufferCursor getDbBuffer(int branchIdx, JReportEngine engine) {
        int i = Math.max(getEngineIndex(engine), 0);
        JParallelDbBuffer para = (JParallelDbBuffer) get(paraBuffers, i);
        if (para != null && branchIdx > 0) {
            try {
                JDbBufferCursor[] bufs = para.getBuffers();
                if (bufs != null && branchIdx < bufs.length)
                    return bufs[branchIdx];
            } catch (DSException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        return getDbBuffer(i);
    }

    /**
     * The data stream of a branch of the engine's report, without waiting for the page lock.
     */
    public DSDataStreamable getCurDataStreamNoLock(int branchIdx, JReportEngine engine) {
        int i = Math.max(getEngineIndex(engine), 0);
        return stream(branchIdx > 0 && getReportEngine(i + branchIdx) == engine ? i + branchIdx : i);
    }

    public DSDataStreamable getCurDataStreamNoLockTmp(JetRptDataContainer section) {
        int i = getSubIdx(section);
        return stream(i < 0 ? 0 : i);
    }

    /**
     * The root group of the container's report at the given position among its group trees.
     */
    public synchronized Group getGroup(JetRptDataContainer container, int logicId) {
        int i = getSubIdx(container);
        Vector roots = getSubRoots(i < 0 ? 0 : i);
        if (roots == null || roots.isEmpty())
            return null;
        return (Group) roots.elementAt(logicId >= 0 && logicId < roots.size() ? logicId : 0);
    }

    public Vector getBuffersFromDataEngine() {
        return dbBuffers;
    }

    /**
     * The record model of the parallel branch whose buffer holds the given model, or the model
     * itself when it is not a copy of any branch.
     */
    public synchronized JRecordModel getOriginalRM(JRecordModel rm) {
        for (int i = 0; i < paraBuffers.size(); i++) {
            JParallelDbBuffer para = (JParallelDbBuffer) paraBuffers.elementAt(i);
            if (para == null)
                continue;
            try {
                JDbBufferCursor[] bufs = para.getBuffers();
                for (int j = 0; bufs != null && j < bufs.length; j++) {
                    if (bufs[j] != null && bufs[j].getRecordModel() == rm)
                        return para.getRecordModel(j);
                }
            } catch (DSException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        return rm;
    }

    public int getParallelBufSize() {
        int n = 0;
        for (int i = 0; i < paraBuffers.size(); i++)
            if (paraBuffers.elementAt(i) != null)
                n++;
        return n;
    }

    /**
     * First report index of each parallel buffer.
     */
    public int[] getParallelPos() {
        int[] pos = new int[getParallelBufSize()];
        for (int i = 0, k = 0; i < paraBuffers.size(); i++)
            if (paraBuffers.elementAt(i) != null)
                pos[k++] = i;
        return pos;
    }

    /**
     * Number of report indexes (branches) of each parallel buffer.
     */
    public int[] getParallelLength() {
        int[] len = new int[getParallelBufSize()];
        for (int i = 0, k = 0; i < paraBuffers.size(); i++)
            if (paraBuffers.elementAt(i) != null)
                len[k++] = ((JParallelDbBuffer) paraBuffers.elementAt(i)).getParallelSize();
        return len;
    }

    /**
     * Index of an earlier report that shares this report's data buffer, or -1.
     */
    public int getRefDatabufferIndex(int index) {
        Object b = get(dbBuffers, index);
        for (int i = 0; b != null && i < index; i++)
            if (dbBuffers.elementAt(i) == b)
                return i;
        return -1;
    }

    /**
     * Index of an earlier report that runs the same report template, or -1. A section object's
     * results carry the template indexes of its report, so it refers to that report's templates.
     */
    public int getTplIndex(int index) {
        JReportEngine e = getReportEngine(index);
        if (e instanceof JSubReportEngine && ((JSubReportEngine) e).isCompEngine())
            e = ((JSubReportEngine) e).getReportEngine();
        if (e == null)
            return -1;
        for (int i = 0; i < index; i++) {
            JReportEngine o = getReportEngine(i);
            if (o != null && o.getReport() == e.getReport())
                return i;
        }
        return -1;
    }

    /** The buffer of a report without data (the one registered last, as setDbBuffer). */
    public synchronized void initDataStream(JRecordModel model, JDbBufferCursor cursor) {
        if (get(dbBuffers, lastRegistered) == null)
            put(dbBuffers, lastRegistered, cursor);
        if (get(dataStreams, lastRegistered) == null)
            stream(lastRegistered);
    }

    public DSDataStreamable getDataStream(int index) throws JRStopEngineException {
        return stream(index);
    }

    private synchronized DSDataStreamable stream(int index) {
        DSDataStreamable ds = (DSDataStreamable) get(dataStreams, index);
        if (ds == null) {
            if (index == 0) {
                JDataStream main = new JDataStream(this, 0, 10);
                main.setCacheZip(cacheZip);
                ds = main;
            } else {
                ds = new JSubStream(this, index);
            }
            put(dataStreams, index, ds);
        }
        return ds;
    }

    public synchronized DSDataStreamable getDataStream(DSDataStreamable cur, int offset) {
        int i = dataStreams.indexOf(cur);
        return i < 0 ? null : stream(i + offset);
    }

    public DSDataStreamable getMainDataStream() {
        return stream(0);
    }

    public boolean getCacheSection() {
        return !trackDirty;
    }

    public void setCacheZip(boolean zip) {
        cacheZip = zip;
        DataStream ds = (DataStream) get(dataStreams, 0);
        if (ds != null)
            ds.setCacheZip(zip);
    }

    public synchronized ReportHeaderInfo getHeaderInfo(int index) {
        ReportHeaderInfo info = (ReportHeaderInfo) get(headerInfos, index);
        if (info == null) {
            info = new ReportHeaderInfo();
            info.timeOfBuilt = startTime;
            info.setEncName(encoding);
            info.setie(cacheZip ? 1 : 0);
            if (index == 0) {
                info.setPreDefinedCol(preDefinedCol);
                info.setTOC(toc);
            }
            put(headerInfos, index, info);
        }
        return info;
    }

    /**
     * Templates of a report by template index, collected from the report objects of its engine.
     */
    public synchronized Hashtable getTemplates(int index) {
        Hashtable t = (Hashtable) get(templates, index);
        if (t == null) {
            t = new Hashtable();
            JReportEngine e = getReportEngine(index);
            Object root = null;
            if (e instanceof JSubReportEngine && ((JSubReportEngine) e).isCompEngine())
                root = ((JSubReportEngine) e).getDataContainer();
            else if (e != null)
                root = e.getReport();
            collectTemplates(root, t);
            put(templates, index, t);
        }
        return t;
    }

    private static int numberTemplates(Object o, int next) {
        if (o instanceof JRObjectTemplate)
            ((JRObjectTemplate) o).setTemplateIndex(next++);
        if (o instanceof JetContainable) {
            Vector children = ((JetContainable) o).getChildren();
            for (int i = 0; children != null && i < children.size(); i++)
                next = numberTemplates(children.elementAt(i), next);
        }
        return next;
    }

    private static void collectTemplates(Object o, Hashtable t) {
        if (o instanceof JRObjectTemplate) {
            JRObjectTemplate tpl = (JRObjectTemplate) o;
            t.put(new Short((short) tpl.getTemplateIndex()), tpl);
        }
        if (o instanceof JetContainable) {
            Vector children = ((JetContainable) o).getChildren();
            for (int i = 0; children != null && i < children.size(); i++)
                collectTemplates(children.elementAt(i), t);
        }
    }

    // ---------------------------------------------------------------- pages

    private boolean paperAreaSet;

    public synchronized DSPage getCurPage() {
        if (curPage == null) {
            curPage = new DSPage((DataStream) stream(0), pageNum + 1);
            curPage.setLocale(locale);
            curPage.setTimeZone(timeZone);
        }
        return curPage;
    }

    public int getCurPageNum() {
        return pageNum + 1;
    }

    public void append(JRObjectResult result) {
        getCurPage().add(result);
    }

    /**
     * Closes the current page: it goes to the main data stream, the page count grows and the
     * waiting readers and refresh listeners are told.
     */
    public void breakPage() {
        DSPage page;
        JDataStream ds;
        synchronized (this) {
            page = getCurPage();
            ReportHeaderInfo info = getHeaderInfo(0);
            // the header's areas are taken from the first page that has one (its getter fails
            // while no area is set, so it cannot tell an unset area)
            if (!paperAreaSet && page.getPageArea() != null) {
                paperAreaSet = true;
                info.setPaperArea(page.getPageArea());
                info.setPrintableArea(page.getPrintableArea());
            }
            ds = (JDataStream) stream(0);
            if (!fastPass)
                ds.addPage(page);
            curPage = null;
        }
        // outside the lock: a full pool waits for a reader, and the reader needs this lock for stream(0)
        if (fastPass)
            ds.addFastPassPage(page);
        synchronized (pageLock) {
            pageNum++;
            pageLock.notifyAll();
        }
        if (refreshListeners != null)
            for (int i = 0; i < refreshListeners.size(); i++)
                ((EngineRefreshListener) refreshListeners.elementAt(i)).refresh(page.getPageNum());
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPhysicalTotalPageNum() {
        int total = pageNum;
        for (int i = 0; linkComms != null && i < linkComms.size(); i++)
            total += ((Communicator) linkComms.elementAt(i)).getPhysicalTotalPageNum();
        return total;
    }

    /**
     * Waits until the page is laid out or the run ends.
     */
    private void waitPage(int n) throws JRStopEngineException {
        synchronized (pageLock) {
            while (n > pageNum && !finish) {
                if (beStopping)
                    throw new JRStopEngineException();
                try {
                    pageLock.wait(300);
                } catch (InterruptedException e) {
                    throw new JRStopEngineException();
                }
            }
        }
    }

    public DSPage getPage(int n) throws JRStopEngineException {
        waitPage(n);
        if (n > pageNum || n < 1)
            return null;
        if (fastPass)
            return getFastPassPage(n);
        try {
            return ((DataStream) stream(0)).getPage(n);
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return null;
    }

    public DSPage getFastPassPage(int n) throws JRStopEngineException {
        waitPage(n);
        return ((JDataStream) stream(0)).getFastPassPage(n);
    }

    /**
     * In on-demand mode the stream engine lays out up to the page first.
     */
    public DSPage getOnDemandPage(int n) throws JRStopEngineException {
        if (streamEngine != null && !finish)
            streamEngine.runToPage(n);
        return getPage(n);
    }

    public DSPage getOnDemandLastPage() throws JRStopEngineException {
        if (streamEngine != null && !finish)
            streamEngine.runToPage(-1);
        return getPage(pageNum);
    }

    /**
     * The main report and the other branches of its parallel buffer.
     */
    public boolean isMain(int index) {
        if (index == 0)
            return true;
        JParallelDbBuffer para = (JParallelDbBuffer) get(paraBuffers, 0);
        return para != null && index < para.getParallelSize() && getReportEngine(index) == getReportEngine(0);
    }

    // ---------------------------------------------------------------- state

    public void setStreamEngine(StreamEngine engine) {
        streamEngine = engine;
    }

    public StreamEngine getStreamEngine() {
        return streamEngine;
    }

    public void finish() {
        DataStream ds = (DataStream) get(dataStreams, 0);
        if (ds != null)
            ds.finish();
        touchGroupsBreak = true;
        setFinish(true);
    }

    public void fault() {
        success = false;
        touchGroupsBreak = true;
        setFinish(true);
    }

    public void fault(Throwable e) {
        fault();
        if (refreshListeners != null)
            for (int i = 0; i < refreshListeners.size(); i++)
                ((EngineRefreshListener) refreshListeners.elementAt(i)).fault(e);
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The first time the run is marked finished, the finished listeners are told.
     */
    public void setFinish(boolean b) {
        boolean was = finish;
        synchronized (pageLock) {
            finish = b;
            pageLock.notifyAll();
        }
        if (b && !was && finishedListeners != null)
            for (int i = 0; i < finishedListeners.size(); i++)
                ((FinishedListener) finishedListeners.elementAt(i)).finished();
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isEngineFinished() {
        return finish;
    }

    /**
     * Waits for the stream engine laying out the pages, if there is one.
     */
    public void waitFinished() {
        if (streamEngine != null)
            streamEngine.waitFinished();
    }

    public void waitStreamEngineFinished() {
        waitFinished();
    }

    public boolean isBeStopping() {
        return beStopping;
    }

    public void setBeStopping(boolean b) {
        beStopping = b;
    }

    public boolean isTouchGroupsBreak() {
        return touchGroupsBreak;
    }

    public void stopSubRptEngines() {
        for (int i = 1; i < engines.size(); i++)
            ((JReportEngine) engines.elementAt(i)).stop();
    }

    public void stopLinkRptEngines() {
        for (int i = 0; linkComms != null && i < linkComms.size(); i++) {
            JCommunicator c = (JCommunicator) linkComms.elementAt(i);
            c.setBeStopping(true);
            c.stopSubRptEngines();
        }
    }

    public void waitLinkedRptEnginesFinished() {
        for (int i = 0; linkComms != null && i < linkComms.size(); i++)
            ((Communicator) linkComms.elementAt(i)).waitFinished();
    }

    public Vector getAllThreadsInLinkEngines() {
        Vector v = new Vector();
        for (int i = 0; linkComms != null && i < linkComms.size(); i++) {
            StreamEngine se = ((JCommunicator) linkComms.elementAt(i)).streamEngine;
            if (se != null) {
                Thread[] t = se.getAllThreads();
                for (int j = 0; j < t.length; j++)
                    if (t[j] != null)
                        v.addElement(t[j]);
            }
        }
        return v;
    }

    public void getExportEngineInfo(ExportEngineInfo info) {
        info.setExportPageNumber(pageNum);
    }

    /**
     * Drops pages, streams and buffers before the engine creates a new communicator.
     */
    public synchronized void clearMem() {
        for (int i = 0; i < dataStreams.size(); i++) {
            DSDataStreamable ds = (DSDataStreamable) dataStreams.elementAt(i);
            try {
                if (ds instanceof DataStream)
                    ((DataStream) ds).clearMem();
                else if (ds instanceof JSubStream)
                    ((JSubStream) ds).clear();
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        dataStreams.removeAllElements();
        for (int i = 0; linkComms != null && i < linkComms.size(); i++)
            ((Communicator) linkComms.elementAt(i)).clearMem();
        linkComms = null;
        linkRuns.clear();
        dbBuffers.removeAllElements();
        paraBuffers.removeAllElements();
        templates.removeAllElements();
        subRoots.clear();
        groupTrees.removeAllElements();
        recordMap.clear();
        objectCreaters.clear();
        formCreator = null;
        curPage = null;
        commFinder = null;
    }

    /**
     * Keeps the engines, names and buffers, and empties the pages for a rerun.
     */
    public synchronized void clearForReusing() {
        DataStream ds = (DataStream) get(dataStreams, 0);
        if (ds != null)
            ds.clearMem();
        dataStreams.removeAllElements();
        headerInfos.removeAllElements();
        paperAreaSet = false;
        curPage = null;
        synchronized (pageLock) {
            pageNum = 0;
            finish = false;
        }
        success = true;
        beStopping = false;
        touchGroupsBreak = false;
        dirtyGroups.clear();
        dirtyPages.removeAllElements();
        linkTargets.removeAllElements();
        picNames.removeAllElements();
        totalPageNumbers.clear();
        indexCount = 0;
        objectCreaters.clear();
        formCreator = null;
        if (commFinder == null)
            commFinder = new CommFinder();
    }

    /**
     * Group roots are built again by the rerun.
     */
    public synchronized void prepareForReusing() {
        subRoots.clear();
        groupTrees.removeAllElements();
    }

    // ---------------------------------------------------------------- groups

    public synchronized void addSubRoot(int index, Group root) {
        Vector v = (Vector) subRoots.get(new Integer(index));
        if (v == null) {
            v = new Vector();
            subRoots.put(new Integer(index), v);
        }
        if (!v.contains(root))
            v.addElement(root);
    }

    public synchronized Vector getSubRoots(int index) {
        return (Vector) subRoots.get(new Integer(index));
    }

    public synchronized void addGroupTree(Group g) {
        if (!groupTrees.contains(g))
            groupTrees.addElement(g);
    }

    /**
     * While pipe output tracks dirty data, the current page waits for the named group to end.
     */
    public synchronized void addDirtyInfo(String groupName) {
        if (!trackDirty || groupName == null)
            return;
        DSPage page = getCurPage();
        page.setBeDirty(true);
        Vector pages = (Vector) dirtyGroups.get(groupName);
        if (pages == null) {
            pages = new Vector();
            dirtyGroups.put(groupName, pages);
        }
        Integer n = new Integer(page.getPageNum());
        if (!pages.contains(n))
            pages.addElement(n);
        if (!dirtyPages.contains(n))
            dirtyPages.addElement(n);
    }

    /**
     * The group has ended: its pages are clean unless another open group holds them.
     */
    public synchronized void removeDirtyInfo(String groupName) {
        touchGroupsBreak = true;
        if (groupName == null)
            return;
        Vector pages = (Vector) dirtyGroups.remove(groupName);
        for (int i = 0; pages != null && i < pages.size(); i++) {
            Integer n = (Integer) pages.elementAt(i);
            boolean held = false;
            for (Enumeration e = dirtyGroups.elements(); e.hasMoreElements() && !held;)
                held = ((Vector) e.nextElement()).contains(n);
            if (held)
                continue;
            dirtyPages.removeElement(n);
            if (curPage != null && curPage.getPageNum() == n.intValue())
                curPage.setBeDirty(false);
        }
    }

    public synchronized boolean chartInDirtyPages(int pageIndex) {
        return dirtyPages.contains(new Integer(pageIndex));
    }

    public DSLeafGroup getGroupBranch(int groupNo, int idxOfCell) {
        DSLeafGroup[][] all = getAllGroupBranch(groupNo);
        if (all == null)
            return null;
        for (int i = 0; i < all.length; i++) {
            int start = 0;
            for (int j = 0; all[i] != null && j < all[i].length; j++) {
                int size = all[i][j].sizeOfRecords();
                if (idxOfCell >= start && idxOfCell < start + size)
                    return all[i][j];
                start += size;
            }
        }
        return null;
    }

    /**
     * The live run keeps its groups in the group engine (see getSubRoots); the saved-page form of
     * the leaves exists only in a written result, so there is none here.
     */
    public DSLeafGroup[][] getAllGroupBranch(int fieldNo) {
        return null;
    }

    public Vector getLeafGroupIndexes(int groupNo) {
        return null;
    }

    // ---------------------------------------------------------------- creators

    public Object getObjectCreater(Object template) {
        return objectCreaters.get(template);
    }

    public void setObjectCreater(Object template, Object creater) {
        if (creater == null)
            objectCreaters.remove(template);
        else
            objectCreaters.put(template, creater);
    }

    public synchronized JTextObjCreater getTextObjectCreater(JetRptTextObject template) {
        JTextObjCreater c = (JTextObjCreater) objectCreaters.get(template);
        if (c == null) {
            c = new JTextObjCreater();
            objectCreaters.put(template, c);
        }
        return c;
    }

    public synchronized FormCreator getFormCreator() {
        if (formCreator == null)
            formCreator = new FormCreator();
        return formCreator;
    }

    // ---------------------------------------------------------------- records, pictures, parameters

    public void addPicName(String name) {
        if (name != null && !picNames.contains(name))
            picNames.addElement(name);
    }

    public Vector getListOfPicName() {
        return picNames;
    }

    public Vector getErrSubReport() {
        return errSubReport;
    }

    /**
     * The first record stored under a key is kept.
     */
    public void addItemInRecMap(String key, Object item) {
        if (!recordMap.containsKey(key))
            recordMap.put(key, item);
    }

    public Object getRecord(String key) {
        return recordMap.get(key);
    }

    /**
     * The field's own record, else the record of the nearest container that does not inherit its
     * data.
     */
    public JRecord getRecord(DSDBField field) {
        JRecord rec = field.getRecord();
        if (rec != null)
            return rec;
        DSContainer container = (DSContainer) field.getParent();
        while (container != null) {
            if (container instanceof DSBody)
                return (JRecord) getRecord(((DSBody) container).getRecID());
            if (container instanceof DSParagraph || container instanceof DSTextBox
                    || container instanceof DSTabular || container instanceof DSTabularCell) {
                container.getTemplate();
                boolean inherit = ((Boolean) container.getPropertyByName("dataInherit").getObject()).booleanValue();
                if (!inherit) {
                    if (container instanceof DSParagraph)
                        return (JRecord) getRecord(((DSParagraph) container).getRecID());
                    if (container instanceof DSTextBox)
                        return (JRecord) getRecord(((DSTextBox) container).getRecID());
                    if (container instanceof DSTabular)
                        return (JRecord) getRecord(((DSTabular) container).getRecID());
                    return (JRecord) getRecord(((DSTabularCell) container).getRecID());
                }
            }
            container = (DSContainer) container.getParent();
        }
        return null;
    }

    /**
     * A new key when a parameter group is to be added, else the last key.
     */
    public synchronized int getParameterKey(boolean add) {
        if (add)
            paramKey++;
        return paramKey;
    }

    public synchronized void addParameterGroup(int key, Properties parameters) {
        if (parameters != null) {
            paramBuffer.put(new Integer(key), parameters);
            for (Enumeration e = parameters.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                paramsString.put(k, parameters.get(k));
            }
        }
    }

    public Hashtable getParameterBuffer() {
        return paramBuffer;
    }

    public Hashtable getparamsSting() {
        return paramsString;
    }

    /**
     * The parameters of the nearest enclosing sub report that holds a parameter key.
     */
    public Properties getParameterInfoProperties(JRObjectResult obj) {
        Object o = obj;
        while (o instanceof JRObjectResult) {
            if (o instanceof DSSubReport) {
                Properties p = (Properties) paramBuffer.get(new Integer(((DSSubReport) o).getParameterKey()));
                if (p != null)
                    return p;
            }
            o = ((JRObjectResult) o).getParent();
        }
        return null;
    }

    // ---------------------------------------------------------------- totals

    public synchronized int registIndex() {
        return ++indexCount;
    }

    public synchronized void putTPageNumber(int total, int slot) {
        totalPageNumbers.put(new Integer(slot), new Integer(total));
    }

    public synchronized int getTotalPageNumber(int slot) {
        Integer n = (Integer) totalPageNumbers.get(new Integer(slot));
        return n == null ? 0 : n.intValue();
    }

    public synchronized void storeTotalRecords(int queryId, boolean all, int count) {
        (all ? totalRecords : totalMatchRecords).put(new Integer(queryId), new Integer(count));
    }

    /**
     * considerGrouping asks for the records that matched, else all the records fetched.
     */
    public synchronized int getTotalRecordsOfQuery(int queryId, boolean considerGrouping) {
        Integer n = (Integer) (considerGrouping ? totalMatchRecords : totalRecords).get(new Integer(queryId));
        return n == null ? 0 : n.intValue();
    }

    public synchronized boolean totalRecordsNull() {
        return totalRecords.isEmpty() && totalMatchRecords.isEmpty();
    }

    // ---------------------------------------------------------------- links

    public void setLinkComm() {
        if (linkComms == null)
            linkComms = new Vector();
        if (communicators != null && !communicators.contains(this))
            communicators.addElement(this);
        if (communicators != null)
            for (int i = 0; i < communicators.size(); i++) {
                Object c = communicators.elementAt(i);
                if (c != this && c instanceof JCommunicator && !linkAncestors.contains(c))
                    linkAncestors.addElement(c);
            }
    }

    public Vector getLinkComms() {
        return linkComms;
    }

    public Vector getLinkAncestors() {
        return linkAncestors;
    }

    public synchronized String[] getLinkTargets() throws JRStopEngineException {
        String[] s = new String[linkTargets.size()];
        linkTargets.copyInto(s);
        return s;
    }

    public void setLinkReportsEntry(long entry) {
        linkReportsEntry = entry;
    }

    public long getLinkReportsEntry() {
        return linkReportsEntry;
    }

    private synchronized int addLinkTarget(String target) {
        int i = linkTargets.indexOf(target);
        if (i < 0) {
            linkTargets.addElement(target);
            i = linkTargets.size() - 1;
        }
        return i;
    }

    private static String cellText(JRecord record, String column) {
        if (record == null || column == null || column.length() == 0)
            return "";
        DbValue v = record.getCell(column);
        return (v == null || v.isNull()) ? "" : v.toString();
    }

    /**
     * Runs the report the template links to, its target containers restricted to the values of the
     * link columns in the record, as a linked communicator, and puts the index of the linked
     * communicator's link target to its first page in index[0]. Returns the linked communicator's
     * index (1 for the first), or -1 with index[0] -1 when the linked report's engine is refused: the
     * link is then dead. The main report's communicator keeps the runs of its whole chain of links by
     * report and values: a link to a run made already opens that run (0 for this one, 257 and up for
     * one of the link ancestors). A set that cannot be read is thrown, and the callers note it once
     * for the linked report.
     */
    public int getLinkedReport(JRObjectTemplate template, JRecord record, JReportEngine engine, int[] index)
            throws JRStopEngineException, ReadFailureException {
        JetLink link = (JetLink) template.getLinkProperty();
        SubReportLinks links = (SubReportLinks) link.getValue();
        StringBuffer sb = new StringBuffer(links.rptName);
        for (int i = 0; i < links.links.size(); i++) {
            JetRptSubLink sub = (JetRptSubLink) links.links.elementAt(i);
            sb.append(i == 0 ? '?' : '&').append(sub.sNSubColumn).append('=')
              .append(cellText(record, sub.sNMainColumn));
        }
        String key = sb.toString();
        JReportEngine root = getReportEngine();
        for (JReportEngine p; (p = root.getRptSetEngine().getParentEngine()) != null;)
            root = ((JCommunicator) p.getCommunicator()).getReportEngine();
        Hashtable runs = ((JCommunicator) root.getCommunicator()).linkRuns;
        JCommunicator linked;
        synchronized (runs) {
            JReportEngine view = (JReportEngine) runs.get(key);
            if (view == null && (view = runLinkedReport(template, link, record, engine, key, runs)) == null) {
                index[0] = -1;
                return -1;
            }
            linked = (JCommunicator) view.getCommunicator();
        }
        index[0] = linked.addLinkTarget(INTEGER_PREFIX + 1);
        if (linked == this)
            return 0;
        if (linkComms != null && linkComms.contains(linked))
            return linkComms.indexOf(linked) + 1;
        if (!linkAncestors.contains(linked))
            linkAncestors.addElement(linked);
        return 257 + linkAncestors.indexOf(linked);
    }

    /**
     * The linked report's view engine made as EngineManager makes it from a set read beside this
     * report's set, recorded in the runs of the chain under the key and run with the link's values as
     * a linked communicator of this one; null when the engine is refused.
     */
    private JReportEngine runLinkedReport(JRObjectTemplate template, JetLink link, JRecord record,
                                          JReportEngine engine, String key, Hashtable runs)
            throws ReadFailureException {
        Vector targets = ReportTools.getLinkedTargetComp(template);
        JetRptReportSet set = ReportTools.loadReportSet(engine.getRptPath()
                + JetRptField.parseRptName(link.getReportName())[0], "", false, engine.getUniverse());
        JREngine linked = EngineManager.createLinkedReportEngine(set, engine, template.getInstName(), link, targets,
                engine.getRuntimeInfo());
        if (linked == null)
            return null;
        JRptSetEngine rse = linked.getRptSetEngine();
        LinkInfo info = rse.getLinkInfo();
        JSubLinkContainer container = new JSubLinkContainer();
        container.setReportEngine(engine);
        container.initialSubLinks(link, targets == null ? new Vector() : targets, record);
        JReportEngine view = rse.getReportViewEngine(info.getRptName(), info.getViewName());
        view.setLinkContainer(container);
        view.initRun();
        rse.getReportSetCenter().refreshDataSetCenter(view.getReportViewCenter());
        runs.put(key, view);
        rse.runReport(info.getRptName(), info.getViewName());
        synchronized (this) {
            if (linkComms == null)
                linkComms = new Vector();
            linkComms.addElement(view.getCommunicator());
        }
        return view;
    }

    /**
     * Records the link's URL, its column value put between prefix and postfix, and returns its
     * index among the link targets.
     */
    public int setLinkedInfo(JetLink link, JRecord record, JReportEngine engine)
            throws JRStopEngineException {
        SubReportLinks links = (SubReportLinks) link.getValue();
        String prefix = links.urlPrefix == null ? "" : links.urlPrefix.trim();
        String postfix = links.urlPostfix == null ? "" : links.urlPostfix.trim();
        String url = prefix + cellText(record, links.urlColumnName) + postfix;
        if (links.urlColumnName == null || links.urlColumnName.length() == 0)
            url = links.urlValue != null ? links.urlValue : url;
        return addLinkTarget(STRING_PREFIX + url);
    }

    public Communicator getLinkedComm(int index) {
        if (index == 0)
            return this;
        if (index > 256)
            return (Communicator) get(linkAncestors, index - 257);
        if (linkComms == null || index < 1 || index > linkComms.size())
            return null;
        return (Communicator) linkComms.elementAt(index - 1);
    }

    public synchronized int getLinkedPage(int index) throws JRStopEngineException {
        if (index < 0 || index >= linkTargets.size())
            return -1;
        String s = (String) linkTargets.elementAt(index);
        if (s.startsWith(INTEGER_PREFIX))
            return Integer.parseInt(s.substring(INTEGER_PREFIX.length()));
        return 1;
    }

    public synchronized String getLinkedInfo(int index) {
        if (index < 0 || index >= linkTargets.size())
            return null;
        String s = (String) linkTargets.elementAt(index);
        return s.startsWith(STRING_PREFIX) ? s.substring(STRING_PREFIX.length()) : s;
    }

    // ---------------------------------------------------------------- drill down and search

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int index)
            throws JRStopEngineException {
        return commFinder.getDrillDownPage(this, groupNo, idxOfCell, pageNo, tempType, index);
    }

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int index,
                                   JRObjectResult objRes) throws JRStopEngineException {
        return commFinder.getDrillDownPage(this, groupNo, idxOfCell, pageNo, tempType, index, objRes);
    }

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int parentBandLevel,
                                   String drillControlTitle, String drillControlInitData) throws JRStopEngineException {
        return getDrillDownPage(groupNo, idxOfCell, pageNo, tempType, parentBandLevel,
                CommFinder.objectType(this, groupNo, tempType, null), drillControlTitle, drillControlInitData);
    }

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int parentBandLevel,
                                   String drillControlTitle, String drillControlInitData,
                                   JRObjectResult objRes) throws JRStopEngineException {
        return getDrillDownPage(groupNo, idxOfCell, pageNo, tempType, parentBandLevel,
                CommFinder.objectType(this, groupNo, tempType, objRes), drillControlTitle, drillControlInitData, objRes);
    }

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int parentBandLevel,
                                   int objectType, String drillControlTitle, String drillControlInitData)
            throws JRStopEngineException {
        return commFinder.getDrillDownPage(this, groupNo, idxOfCell, pageNo, tempType, parentBandLevel,
                objectType, drillControlTitle, drillControlInitData);
    }

    public DSPage getDrillDownPage(int groupNo, int idxOfCell, int pageNo, short tempType, int parentBandLevel,
                                   int objectType, String drillControlTitle, String drillControlInitData,
                                   JRObjectResult objRes) throws JRStopEngineException {
        return commFinder.getDrillDownPage(this, groupNo, idxOfCell, pageNo, tempType, parentBandLevel,
                objectType, drillControlTitle, drillControlInitData, objRes);
    }

    public FindResult findNext(String cmpStr, int startPage, boolean matchCase, boolean matchWholeWord)
            throws JRStopEngineException {
        return commFinder.findNext(this, cmpStr, startPage, matchCase, matchWholeWord);
    }

    public FindResult findPrev(String cmpStr, int startPage, boolean matchCase, boolean matchWholeWord) {
        return commFinder.findPrev(this, cmpStr, startPage, matchCase, matchWholeWord);
    }

    // ---------------------------------------------------------------- record blocks

    public int sizeOfRecord(int connectionIndex) {
        JDbBufferCursor b = getDbBuffer(connectionIndex);
        return b == null ? 0 : b.getCurrentEnd() + 1;
    }

    /**
     * Pages and records of a live run are read through getPage and the data buffers; the
     * block-wise readers belong to saved results.
     */
    public InputStream getRecordBlock(int offset, int length) {
        throw new UnsupportedOperationException("getRecordBlock");
    }

    public InputStream getIndexColumn(DbColDesc column) {
        throw new UnsupportedOperationException("getIndexColumn");
    }

    public InputStream getIndexColumn(int key) {
        throw new UnsupportedOperationException("getIndexColumn");
    }

    public InputStream getIndexPages(DbValue key) {
        throw new UnsupportedOperationException("getIndexPages");
    }

    public InputStream getBlob(int connID, int blobType, long key) {
        throw new UnsupportedOperationException("getBlob");
    }

    public RandomInputable getContent() {
        throw new UnsupportedOperationException("getContent");
    }

    public void initFonts() throws IOException {
    }

    // ---------------------------------------------------------------- charts and summaries

    /**
     * The dynamic summary of the field with the template index in the report of the index, as
     * the engine matched it (null when there is none).
     */
    public Hashtable getFldSummaryInfo(int reportIndex, int templateIndex) {
        JReportEngine e = getReportEngine(reportIndex);
        return e == null ? null : summaryOf(e.hashDataContainers, templateIndex);
    }

    /**
     * The summary values of the chart markers of the chart with the template index.
     */
    public Hashtable getChartSummaryInfo(int reportIndex, int templateIndex) {
        JReportEngine e = getReportEngine(reportIndex);
        return e == null ? null : summaryOf(e.getChartSummaryInfo(), templateIndex);
    }

    private static Hashtable summaryOf(Hashtable table, int templateIndex) {
        if (table == null)
            return null;
        for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            if (key instanceof JRObjectTemplate && ((JRObjectTemplate) key).getTemplateIndex() == templateIndex) {
                Object value = table.get(key);
                return value instanceof Hashtable ? (Hashtable) value : null;
            }
        }
        return null;
    }

    public void makeChartStringValue(DSChartDataset cds) {
    }

    /**
     * Builds the dataset's ranges from the live groups as the result file's communicator does from
     * its saved ones: the leaf group holding the section's record, climbed up to the section's
     * group level, gives the start record, then one x record and value per subgroup (and z records
     * per subgroup of a series), or the group's range when x is not grouped. The live buffer need
     * not hold a group's records together, so each subgroup's x (or z) record is the step from the
     * previous one to its own first record. A chart on its own group level, without a category or
     * without records takes the section's record only.
     */
    public void makeChartDataset(int pageIndex, DSChartDataset cds) {
        Vector leaves = ((LeafGroupList) cds.groupList).getLeafGroups();
        Group group = null;
        for (int i = 0; group == null && i < leaves.size(); i++)
            if (((Group) leaves.elementAt(i)).getRecordIndexs().contains(cds.recordIndex))
                group = (Group) leaves.elementAt(i);
        if (group == null || (cds.getSLevel() || cds.x == null || cds.x.length() < 1) && cds.xGroup) {
            cds.addXRecord(cds.recordIndex);
            return;
        }
        int branch = cds.branchIndex;
        int depth = 0;
        for (Group g = group; g.getParent() != null; g = g.getParent())
            depth++;
        for (int i = depth - cds.groupLevel; i > 0; i--)
            group = group.getParent();
        int start = firstRecord(group);
        cds.addXRecord(start);
        if (!cds.xGroup) {
            cds.addXRecord(group.sizeOfRecords(branch));
            return;
        }
        Vector subs = group.getChildren();
        for (int i = 0, x = 0, last = start; subs != null && i < subs.size(); i++) {
            Group sub = ((Group) subs.elementAt(i)).get(branch);
            if (branch != -1 && !((ParaGroupModel) sub.getGroupModel()).isChildBranch(branch))
                continue;
            int first = firstRecord(sub);
            if (x > 0)
                cds.addXRecord(first - last);
            cds.addXValue(new DbChar(sub.getGroupName().toString()));
            cds.addXGroupValue(sub.getGroupValue());
            if (cds.b3D) {
                cds.addZRecord(x, first - 1);
                Vector zs = cds.zGroup ? sub.getChildren() : null;
                for (int z = 0, zLast = first; zs != null && z < zs.size(); z++) {
                    Group zg = ((Group) zs.elementAt(z)).get(branch);
                    int zFirst = firstRecord(zg);
                    if (z > 0)
                        cds.addZRecord(x, zFirst - zLast);
                    cds.addZValue(x, new DbChar(zg.getGroupName().toString()), zg.getGroupValue());
                    zLast = zFirst;
                }
                if (!cds.zGroup)
                    cds.addZRecord(x, sub.sizeOfRecords(branch));
            }
            last = first;
            x++;
        }
    }

    /** The first record of the group in the order it is laid out: that of its first leaf. */
    private static int firstRecord(Group g) {
        while (g.getChildren() != null && g.getChildren().size() > 0)
            g = (Group) g.getChildren().elementAt(0);
        return g.getRecordIndexs().elementAt(0);
    }

    // ---------------------------------------------------------------- settings

    public void setDSTOC(DSTOC toc) {
        this.toc = toc;
        ReportHeaderInfo info = (ReportHeaderInfo) get(headerInfos, 0);
        if (info != null)
            info.setTOC(toc);
    }

    public DSTOC getDSTOC() {
        return toc;
    }

    public void setPageACL(PageACL acl) {
        pageACL = acl;
    }

    public PageACL getPageACL() {
        return pageACL;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    public Locale getLocale() {
        return locale;
    }

    /** The run's encoding; where the run sets none, the platform's (guitools.Encoding). */
    public String getEncoding() {
        return encoding != null ? encoding : guitools.Encoding.getEncoding();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public boolean isPreDefinedCol() {
        return preDefinedCol;
    }

    public void setPreDefinedCol(boolean preDefined) {
        preDefinedCol = preDefined;
    }

    public boolean isFastPass() {
        return fastPass;
    }

    public void setFastPass(boolean b) {
        fastPass = b;
    }

    public void setFromEncoding(int enc) {
        fromEncoding = enc;
    }

    public int getFromEncoding() {
        return fromEncoding;
    }

    public void setToEncoding(int enc) {
        toEncoding = enc;
    }

    public int getToEncoding() {
        return toEncoding;
    }

    public void setFieldNLSManager(JFieldValueNLSManager manager) {
        fieldNLSManager = manager;
    }

    public JFieldValueNLSManager getFieldNLSManager() {
        return fieldNLSManager;
    }

    public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
        return dirtyFieldManager;
    }

    public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {
        dirtyFieldManager = manager;
    }

    public void setNlsBundle(NLSBundleInfo bundle) {
        nlsBundle = bundle;
    }

    public NLSBundleInfo getNlsBundle() {
        return nlsBundle;
    }

    public void setRuntimeInfo(RuntimeInfo info) {
        runtimeInfo = info;
    }

    public boolean isHighPrecision() {
        return runtimeInfo != null && runtimeInfo.isHighPrecision();
    }

    // ---------------------------------------------------------------- Pageable

    public int getNumberOfPages() {
        int n = getPhysicalTotalPageNum();
        return n > 0 ? n : -1;
    }

    private DSPage pageAt(int pagePos) {
        try {
            if (pagePos < pageNum)
                return getPage(pagePos + 1);
            int offset = pageNum;
            for (int i = 0; linkComms != null && i < linkComms.size(); i++) {
                JCommunicator sub = (JCommunicator) linkComms.elementAt(i);
                if (pagePos - offset < sub.getPhysicalTotalPageNum())
                    return sub.pageAt(pagePos - offset);
                offset += sub.getPhysicalTotalPageNum();
            }
        } catch (JRStopEngineException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        throw new IndexOutOfBoundsException();
    }

    public PageFormat getPageFormat(int pagePos) {
        DSPage page = pageAt(pagePos);
        PageFormat pf = new PageFormat();
        Rectangle area = page.getPageArea();
        if (area != null) {
            Paper paper = new Paper();
            Rectangle p = page.getPrintableArea() != null ? page.getPrintableArea() : area;
            double k = 72.0 / resolution;
            paper.setSize(area.width * k, area.height * k);
            paper.setImageableArea(p.x * k, p.y * k, p.width * k, p.height * k);
            pf.setPaper(paper);
        }
        return pf;
    }

    public Printable getPrintable(int pagePos) {
        DSPage page = pageAt(pagePos);
        page.setLastPage(pagePos + 1 >= getPhysicalTotalPageNum());
        return page;
    }
}
