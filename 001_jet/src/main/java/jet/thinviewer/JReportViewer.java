/*
 * Shows one rendered report page at a time inside an AWT container and lets the user page through
 * it, follow links, drill down, select text and copy it. Navigation walks the tree of
 * communicators rooted at mainComm and turns a global page number into a communicator plus a local
 * page. refreshViewer then stops any render thread, empties viewerClient and calls run again,
 * which fetches the page, builds render components from its result objects and lays them out.
 * paint draws the background, optional dashed margin lines and the children in a fixed layer
 * order, then the XOR selection highlight. Each user page switch can push the page being left and
 * its scroll position onto an undo stack that undo and redo replay.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TContainer;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import html.HelpFrame;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.JViewResource;
import jet.connect.Record;
import jet.controls.editor.UndoRedoListener;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSColumn;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.ie.PJFCommunicator;
import jet.log.JRLoggingUtil;
import jet.udo.JRObjectLinkRender;
import jet.udo.JRObjectRender;
import jet.udos.IEExecuter;
import jet.util.FontSets;
import jet.util.PropertySetable;
import jet.util.SystemTools;
import jet.util.TempFile;
import jet.util.TreeIterater;

/**
 * Container that hosts the page; it is Runnable so page building can run on its own thread, and it
 * implements the chart drill-down callbacks below.
 */
public class JReportViewer extends TContainer implements Runnable,ChartDrillDownImplementor
{
    // 页面边框颜色
    private Color marginLineColor = Color.blue;
    /**
     * Values kept in status: runThread sets RUNNING, killThread or an engine stop sets STOP, a
     * built page or a successful navigation sets OK, and a missing page or a failure sets ERROR.
     */
    public static final int STATUS_ERROR     = -1;
    public static final int STATUS_PENDING   = 0;
    public static final int STATUS_RUNNING   = 1;
    public static final int STATUS_STOP      = 2;
    public static final int STATUS_OK        = 4;
    /**
     * Starts at 0, which equals STATUS_PENDING until runThread is first called.
     */
    protected int status = 0;
    protected static CCUtil ccutil = new CCUtil();

    /**
     * Reloaded in run when null or after a communicator change, and always reloaded by
     * switchToPage; clearMem clears it and sets it to null.
     */
    protected DataStream dataStream = null;              //数据信息,在子报表报表跳转时必须更新dataStream
    /**
     * Node of the communicator tree that owns the shown page; it moves between nodes as the user
     * pages or follows links.
     */
    protected Communicator curComm = null;               //通讯器,用于在各自的报表中跳动
    /**
     * Root of the communicator tree; total pages, page offsets, resolution and the end-of-report
     * flag all come from it, never from curComm.
     */
    protected Communicator mainComm = null;              //通讯器
    /**
     * Local page number within curComm, starting at 1; it becomes -1 when the page could not be
     * fetched, which stops run from repainting.
     */
    protected int curPageNumber = 1;         //当前页
    protected DSPage curPage = null;                     //当前页对象
    /**
     * Parent of every render component of the current page; applyPageLayout gives it the printable
     * area in pixels, and paint clips all drawing to its bounds.
     */
    protected TContainer viewerClient = new TContainer();//报表显示的依据
    /**
     * Started by runThread only when useThread is true; killThread joins it and then sets it to
     * null.
     */
    protected Thread thread = null;                      //报表显示的线程
    protected JetRptDrillDown drillDownImplement = null;
    protected JetRptShowPageLabel showPageNumberImplement = null;
    /**
     * Told when the contents size changes and asked for or given the scroll position; all uses
     * check it for null first.
     */
    protected viewerSizeChangedListener sizeChangedListener = null;
    private Vector clickActionListeners = null;
    protected UndoRedoListener undoRedoListener;
    /**
     * True only while killThread waits for the render thread; the child-building loop checks it
     * between objects, and addChildNotify does not set STATUS_OK while it is set.
     */
    private boolean stopping = false;
    private boolean marginShown = false;
    /**
     * Width of a table met during paint, kept across paint calls and given as fixed width to
     * sections painted afterwards; -1 means no table has been painted yet, and nothing sets it
     * back to -1.
     */
    private int lastTableWidth = -1;

    /**
     * Logging context taken at construction; run sets it on the render thread so its log lines
     * carry the same context as the creating thread.
     */
    protected String logKey;
    /**
     * When false, runThread calls run on the caller's thread instead of starting a new one.
     */
    boolean useThread = true;
    /**
     * Resolution passed to the pixel conversions; run overwrites it with mainComm's resolution, so
     * a value from setResolution lasts only until the next render.
     */
    protected int res = 96;
    /**
     * True when the last switchToPage moved to another communicator; run then reloads dataStream
     * and asks the size listener to recompute the contents size.
     */
    protected boolean isChangeCommunicator = false;
    protected String groupby = "";
    /**
     * Static, so it sums the milliseconds spent in addChildWithoutNotify across every viewer
     * instance.
     */
    private static long renderTime = 0L;
    /**
     * Cursor the link component had before the hand cursor was set; clearLinkCursor puts it back
     * and clears it.
     */
    private Cursor savedCursor;
    /**
     * Link render under the mouse, set on MOUSE_MOVED and followed on MOUSE_RELEASED.
     */
    private Component linkComponent;
    /**
     * When true, applyPageLayout leaves viewerClient bounds unchanged and only sets this
     * component's size.
     */
    protected boolean isForPS = false;

    /**
     * Browser command used to open links on non-Windows systems.
     */
    String browserPath = null;

    /**
     * Whether the current communicator works in high precision.
     */
    static boolean highPrecision = true;

    /**
     * Creates new JReportViewer with default resolution 96.
     */
    public JReportViewer()
    {
        // Enabling these masks makes AWT deliver mouse, motion and key events to the process
        // methods overridden below even when no listeners are registered.
        enableEvents( AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK );
        logKey = JRLoggingUtil.getNDC();
    }

    /**
     * JReportViewer.
     *
     * @param dataStream    DataStream.
     */
    public JReportViewer( DataStream dataStream )
    {
        // Needs a non-null stream; the viewer then works from that stream's communicator.
        this( dataStream.getCommunicator() );
    }

    /**
     * JReportViewer.
     *
     * @param communicator  Communicator.
     */
    public JReportViewer( Communicator communicator )
    {
        this();
        // Both start as the same communicator; paging later moves curComm within the tree rooted
        // at mainComm.
        curComm = communicator;
        mainComm = communicator;
    }

    /**
     * getViewerArea.
     *
     * @return Rectangle.
     */
    public Rectangle getViewerArea()
    {
        return viewerClient.getBounds();
    }

    /**
     * Set rendering resolution.
     */
    public void setResolution( int res )
    {
        this.res = res;
    }

    /**
     * Setter for browserPath.
     */
    public void setBrowserPath( String browserPath )
    {
        // Used by followLink on systems other than Windows NT; the string is split on whitespace
        // into a program and its arguments, and the link location is appended as the last
        // argument.
        this.browserPath = browserPath;
    }

    /**
     * getStatus.
     * @return int.
     */
    public int getStatus()
    {
        return status;
    }

    public void setMarginLineColor(Color c) {
        marginLineColor = c;
    }

    /**
     * showMargin.
     *
     * @param mShown boolean.
     */
    public void showMargin( boolean mShown )
    {
        // Repaints only when the flag really changes.
        if ( marginShown != mShown )
        {
            marginShown = mShown;
            repaint();
        }
    }

    /**
     * isShowingMargin.
     * @return boolean.
     */
    public boolean isShowingMargin()
    {
        return marginShown;
    }

    //==========================
    // public method    :
    //==========================
    /**
     * setUndoRedoListener.
     *
     * @param undoRedoListener UndoRedoListener.
     */
    public void setUndoRedoListener( UndoRedoListener undoRedoListener )
    {
        this.undoRedoListener = undoRedoListener;
    }

    /**
     * setSizeChangedListener.
     *
     * @param listener viewerSizeChangedListener.
     */
    public void setSizeChangedListener( viewerSizeChangedListener listener )
    {
        sizeChangedListener = listener;
    }

    /**
     * addClickActionListener.
     *
     * @param listener ClickActionListener.
     */
    public void addClickActionListener( ClickActionListener listener )
    {
        // The list is created on first use; duplicates are not filtered, so a listener added twice
        // is called twice by clickOnField.
        if ( clickActionListeners == null )
        {
            clickActionListeners = new Vector( 3 );
        }
        clickActionListeners.addElement( listener );
    }

    /**
     * 初次显示一个报表.
     *
     * @param X     int.
     * @param Y     int.
     * @param W     int.
     * @param H     int.
     */
    public void firstViewReport( int X, int Y, int W, int H )
    {
        // Resets to the first local page of curComm, sizes the viewer and builds the page, on a
        // new thread when useThread is set.
        curPageNumber = 1;
        setSize( W, H );
        runThread();
    }

    /**
     * setUsingThread.
     *
     * @param useThread boolean.
     */
    public void setUsingThread( boolean useThread )
    {
        this.useThread = useThread;
    }

    /**
     * runThread.
     */
    public synchronized void runThread()
    {
        // RUNNING is set before the work starts; with useThread false, run finishes before this
        // returns and may already have moved status on.
        status = STATUS_RUNNING;
        if ( useThread )
        {
            // A new thread is started on every call; refreshViewer and reload call killThread
            // first so the previous render thread has finished.
            thread = new Thread( this );
            thread.start();
        }
        else
        {
            run();
        }
    }

    /**
     * killThread.
     */
    public synchronized void killThread()
    {
        // Only the stopping flag signals the thread; it is checked between page objects, so join
        // waits until the object being built is done.
        if ( thread != null )
        {
            stopping = true;
            try
            {
                thread.join();
            }
            catch ( InterruptedException e )
            {
                ViewerTools.logError( 2401515, e );
            }
            thread = null;
            stopping = false;
        }
        // STOP is set even when no thread was running.
        status = STATUS_STOP;
    }

    /**
     * @see Runnable#run().
     */
    @Override
    public void run()
    {
        // Runs on the render thread, so the logging context is copied over only when it differs.
        if ( logKey != null && !logKey.equals( JRLoggingUtil.getNDC() ) )
        {
            JRLoggingUtil.setNDC( logKey );
        }
        try
        {
            // The resolution always comes from mainComm and is pushed to curComm, so every child
            // communicator renders at the root's resolution.
            res = mainComm.getResolution();
            curComm.setResolution( res );
            // 更新dataStream
            if ( dataStream == null || isChangeCommunicator )
            {
                dataStream = (DataStream)curComm.getDataStream( 0 );
            }
            // Static, so the value from the last communicator rendered is shared by all viewers.
            highPrecision = curComm.isHighPrecision();
            addChild();

            // 更新Client端的大小
            if ( isChangeCommunicator && sizeChangedListener != null )
            {
                // The size listener is only told about communicator changes, since pages of one
                // communicator are taken to share the same layout here.
                sizeChangedListener.changeContentsSize();
            }
            // curPageNumber is -1 only after addChildWithoutNotify failed to fetch the page, and
            // then no repaint is requested.
            if ( curPageNumber != -1 )
            {
                repaint();
            }
        }
        catch ( JRStopEngineException e )
        {
            // An engine stop during rendering ends as STATUS_STOP rather than STATUS_ERROR.
            status = STATUS_STOP;
            ViewerTools.logError( 131600, e);
        }
    }

    /**
     * reportEnd.
     * @return boolean.
     */
    public boolean reportEnd()
    {
        // Asks mainComm, so the answer covers the whole report tree and not just the communicator
        // being viewed.
        return mainComm.isEngineFinished();
    }

    /**
     * getMainCommunicator.
     *
     * @return Communicator.
     */
    public Communicator getMainCommunicator()
    {
        return mainComm;
    }

    /**
     * getCommunicator.
     *
     * @return curComm.
     */
    public Communicator getCommunicator()
    {
        return curComm;
    }

    /**
     * getDataStream.
     * @return dataStream.
     */
    public DataStream getDataStream()
    {
        return dataStream;
    }

    /**
     * setDataStream.
     *
     * @param dataStream stream.
     */
    public void setDataStream( DataStream dataStream )
    {
        this.dataStream = dataStream;
    }

    /**
     * getTotalPageNumber.
     * @return int.
     */
    public int getTotalPageNumber()
    {
        // Physical page count of the whole tree; a count of 0 is reported as 1 so there is always
        // a last page to go to.
        int totalPageNum = mainComm.getPhysicalTotalPageNum();
        if (totalPageNum == 0)
            totalPageNum = 1;

        return totalPageNum;
    }

    /**
     * getCurrentPageNumber.
     * @return int.
     */
    public int getCurrentPageNumber()
    {
        // Global number: pages of all communicators before curComm plus the local number. Example:
        // mainComm has 5 pages and curComm comes next with local page 2, giving 5 + 2 = 7.
        return getPageOffset() + curPageNumber;
    }

    /**
     * getCurrentPage.
     * @return DSPage.
     */
    public DSPage getCurrentPage()
    {
        return curPage;
    }

    /**
     * getPageOffset   : 得到当前页之前的所有页数.
     * @return int.
     */
    private int getPageOffset()
    {
        // Sums page counts in TreeIterater order up to curComm; if curComm is never met, the
        // result is the total of every communicator's pages.
        int pageOffset = 0;
        //从总通讯器开始遍历,直到找到当前通讯器
        TreeIterater treeIterator = new TreeIterater( new CommNode( mainComm ), false );
        CommNode curNode = (CommNode)treeIterator.next();
        Communicator com = null;
        while ( curNode != null )
        {
            com = curNode.getComm();
            if ( com == curComm )
            {
                break;
            }
            pageOffset += com.getPageNum();
            curNode = (CommNode)treeIterator.next();
        }
        return pageOffset;
    }

    /**
     * setDrillDownImplement.
     *
     * @param imp JetRptDrillDown.
     */
    public void setDrillDownImplement( JetRptDrillDown imp )
    {
        drillDownImplement = imp;
    }

    /**
     * setShowPageNumberImplement.
     *
     * @param imp JetRptShowPageLabel.
     */
    public void setShowPageNumberImplement( JetRptShowPageLabel imp )
    {
        showPageNumberImplement = imp;
    }

    /**
     * 显示     : 首页.
     * @return String.
     * @throws JRStopEngineException jre
     */
    public String firstPage() throws JRStopEngineException
    {
        return gotoPage( 1 );
    }

    /**
     * 前页   .
     * @return String.
     * @throws JRStopEngineException jre
     */
    public String prevPage() throws JRStopEngineException
    {
        // From page 1 the target becomes 0, which gotoPage rejects with the no-more-pages message
        // and STATUS_ERROR.
        int targetPageNumber = getCurrentPageNumber();
        return gotoPage( --targetPageNumber );
    }

    /**
     * 下一页  .
     * @return String.
     * @throws JRStopEngineException jre
     */
    public String nextPage() throws JRStopEngineException
    {
        // From the last page the target runs past every communicator, so gotoPage returns the
        // no-more-pages message with status OK and the view unchanged.
        int targetPageNumber = getCurrentPageNumber();
        return gotoPage( ++targetPageNumber );
    }

    /**
     * 至结尾页 .
     * @return String.
     * @throws JRStopEngineException jr
     */
    public String lastPage() throws JRStopEngineException
    {
        return gotoPage( getTotalPageNumber() );
    }

    /**
     * toPage.
     *
     * @param targetPageNumber int.
     * @return int.
     * @throws JRStopEngineException jre
     */
    public int toPage(int targetPageNumber) throws JRStopEngineException {
        // Clamping to 1..total happens only when the target differs from the current page.
        // Example: total 10, target 15 becomes 10 and page 10 is shown; a target equal to the
        // current page is returned as is with no navigation.
        if ( getCurrentPageNumber() != targetPageNumber )
        {
            targetPageNumber = targetPageNumber > getTotalPageNumber() ? getTotalPageNumber() : (targetPageNumber < 1 ? 1 : targetPageNumber);
            gotoPage( targetPageNumber );
        }
        return targetPageNumber;
    }

    /**
     * gotoPage.
     *
     * @param targetPageNumber int.
     * @return String.
     * @throws JRStopEngineException jre
     */
    public String gotoPage( int targetPageNumber ) throws JRStopEngineException {
        return gotoPage(targetPageNumber, true);
    }

    /**
     * 转向新的页面：1。获得该页的最高父节点----作为当前的父节点--根节点；2.计算出实际页面的所在子节点，3。查找总结点下当前节点的位置，4。显示该页.
     * @param targetPageNumber int.
     * @return String.
     * @throws JRStopEngineException jr
     */
    public String gotoPage( int targetPageNumber , boolean updateView) throws JRStopEngineException
    {
        // Default result, replaced by the OK message only when some communicator holds the page.
        String msg = JViewResource.getMessage( "TV_NOMOREPAGE" );

        // Page numbers start at 1, so 0 and negatives fail at once.
        if ( targetPageNumber < 1 )
        {
            status = STATUS_ERROR;
            return msg;
        }
        try
        {
            //从总通讯器开始遍历,直到找到当前页的通讯器
            TreeIterater treeIterator = new TreeIterater( new CommNode( mainComm ), false );
            CommNode curNode = (CommNode)treeIterator.next();
            Communicator com = null;

            while ( curNode != null )
            {
                com = curNode.getComm();
                // A null communicator in the tree ends the search as an error.
                if ( com == null )
                {
                    status = STATUS_ERROR;
                    return msg;
                }
                int pageNum = com.getPageNum();
                if ( targetPageNumber <= pageNum )
                {
                    switchToPage( targetPageNumber, com );
                    if( updateView ) {
                        // With updateView false only curComm, dataStream and curPageNumber change;
                        // nothing is rebuilt until refreshViewer or reload runs.
                        refreshViewer(); //如果是刷新undoRedo 时则不需要立即刷新
                    }
                    msg = JViewResource.getMessage( "TV_OK" );
                    break;
                }

                targetPageNumber -= pageNum;
                curNode = (CommNode)treeIterator.next();
            }
            // Set even when no communicator held the page, in which case msg is still the
            // no-more-pages text.
            status = STATUS_OK;
        }
        catch ( ArrayIndexOutOfBoundsException aioobe )
        {
            // An index failure during the walk becomes STATUS_ERROR and its message is returned
            // instead of a resource text.
            status = STATUS_ERROR;
            ViewerTools.logError( 2401512, aioobe);
            msg = aioobe.getMessage();
        }
        return msg;
    }

    /**
     * switchToPage  : 切换到某一页.
     * @param targetPageNumber int.
     * @param targetComm Communicator.
     * @throws JRStopEngineException Exception.
     */
    private void switchToPage( int targetPageNumber, Communicator targetComm ) throws JRStopEngineException
    {
        // The state is captured before curComm or curPageNumber change, so the undo entry names
        // the page being left; undo and redo turn the flag off so their own moves are not
        // recorded.
        if ( doSaveUndoRedoInfo )
        {
            pushUndoState();
        }
        // isChangeCommunicator is set on every switch, so run only reloads for a real communicator
        // change.
        if ( curComm != targetComm )
        {
            curComm = targetComm;
            isChangeCommunicator = true;
        }
        else
        {
            isChangeCommunicator = false;
        }
        // Data stream 0 is reloaded even when the communicator is unchanged.
        dataStream = (DataStream)curComm.getDataStream( 0 );
        curPageNumber = targetPageNumber;
    }

    /**
     * refreshViewer.
     */
    private void refreshViewer()
    {
        // Order matters: the old thread must finish before its components are recycled, and
        // viewerClient must be empty before run adds the new page's components.
        killThread();
        clearViewer();
        runThread();
        // 移动滚动条至最左上角：
        if ( doSaveUndoRedoInfo && sizeChangedListener != null )
        {
            sizeChangedListener.scrolls( 0, 0 );
            sizeChangedListener.setScrollPosition( 0, 0 );
        }
        if ( showPageNumberImplement != null )
        {
            // With useThread on, run may still be building the page; the numbers come from the
            // communicators, not from the built page.
            showPageNumberImplement.setCurrentPageNumber( getCurrentPageNumber(), getTotalPageNumber(), reportEnd() );
        }
    }

    /**
     * reload.
     */
    public void reload()
    {
        // Same rebuild as refreshViewer but without the scroll reset or the page label update.
        killThread();
        clearViewer();
        runThread();
    }

    /**
     * clearViewer.
     */
    private void clearViewer()
    {
        // Teardown is bracketed by lockUpdate and unlockUpdate on tpb whenever it is set.
        if ( tpb != null )
        {
            tpb.lockUpdate();
        }
        clearSelection();
        // viewerClient is detached from this container before its children are recycled and
        // removed; addChildNotify adds it back.
        remove( viewerClient );
        // Recycling must come before removeAll, since freeViewerObject finds the components
        // through viewerClient's child list.
        freeViewerObject();
        viewerClient.removeAll();
        if ( tpb != null )
        {
            tpb.unlockUpdate();
        }
        repaint();
    }

    /**
     * addChild.
     * @throws JRStopEngineException jre
     */
    protected void addChild() throws JRStopEngineException
    {
        // Two phases so the build and the attach-and-validate step can be overridden separately.
        addChildWithoutNotify();
        addChildNotify();
    }

    /**
     * addChildNotify.
     */
    protected void addChildNotify()
    {
        // Re-attaches viewerClient, which clearViewer detached.
        add( viewerClient );
        String toolkit = null;

        // The awt.toolkit property is read only when mainComm is not a PJFCommunicator; otherwise
        // toolkit stays null and the tree is always validated.
        if ( ! ( mainComm instanceof PJFCommunicator ) )
        {
            toolkit = System.getProperty("awt.toolkit");
        }
        // Validation is skipped only when the awt.toolkit property names this one toolkit class.
        if ( toolkit == null || !toolkit.equals( "com.eteks.awt.PJAToolkit" ) )
        {
            // validateTree must be called holding the tree lock (checked since Java 7)
            synchronized ( getTreeLock() )
            {
                validateTree();
            }
        }
        // Does not overwrite an error recorded while building children, and does not mark OK while
        // a stop is in progress.
        if ( !stopping && status != STATUS_ERROR )
        {
            status = STATUS_OK;
        }
        if ( JRLog.isTrace( 4 ) )
        {
            JRLog.trace( 4, 5401501, new Integer( curPageNumber ) );
        }
    }

    /**
     * addChildWithoutNotify.
     * @throws JRStopEngineException jre
     */
    protected void addChildWithoutNotify() throws JRStopEngineException
    {
        // Fonts are loaded from the communicator only when no user fonts are registered; a failure
        // is logged and rendering goes on with what is available.
        if ( !FontSets.hasUserFonts() )
        {
            try
            {
                curComm.initFonts();
            }
            catch ( Exception e )
            {
                ViewerTools.logError( 2401509, e );
            }
        }
        long start = System.currentTimeMillis();
        // Cleared first so a failed fetch leaves curPage null instead of the previous page.
        curPage = null;
        curPage = curComm.getPage( curPageNumber );

        // curPage is null when the engine is stopping or the page could not be fetched.
        if ( curPage == null )
        {
            // A null page during an engine stop is thrown as JRStopEngineException, which run
            // turns into STATUS_STOP; any other null page is logged and marked as missing.
            if ( curComm.isBeStopping() )
            {
                if ( JRLog.isError( 2 ) )
                {
                    JRLog.error( 2, 2401523 );
                }
                throw new JRStopEngineException();
            }
            else
            {
                if ( JRLog.isError( 2 ) )
                {
                    JRLog.error( 2, 2401510, new Integer( curPageNumber ), new Exception( " this page is null !" ) );
                }
            }
            // -1 keeps run from repainting and marks the page as not built.
            curPageNumber = -1;
            status = STATUS_ERROR;
            return;
        }
        // Layout comes first so viewerClient has its bounds before children are positioned in it.
        applyPageLayout( curPage,res );
        JRObjectResult curObject = null;
        int count = curPage.size();
        if ( JRLog.isTrace( 4 ) )
        {
            JRLog.trace( 4, 5401502, new Integer( count ) );
        }

        // Objects are read from this list by index up to curPage.size().
        List containerChildren = ExportUtil.getContainerChildren(curPage);
        // killThread can end the build between objects; components added before that stay in
        // viewerClient.
        for ( int i = 0; !stopping && i < count; i++ )
        {
            int objectType;
            curObject = (JRObjectResult)containerChildren.get( i );

            //如果是Reference，则需要得到其真正的Section作为Render的属性
            for ( objectType = curObject.getObjectType(); objectType == 8192; objectType = curObject.getObjectType() )
            {
                curObject = ( (DSReference)curObject ).getRefData();
            }

            // Any type with bit 0x200 set is built as a DSSection.
            if ( ( objectType & 0x200 ) == 512 )
            {
                DSSection section = (DSSection)curObject;
                // Sections whose Invisible property is true get no component at all.
                if ( !getBooleanPropertyByName( section, "Invisible" ) )
                {//是可见的
                    Rectangle rect = section.getBounds();
                    JReportContainer jrs = null;
                    try
                    {
                        jrs = (JReportSection)toRenderObject( section );
                        jrs.setProperty( section );
                        jrs.setBounds( rect );
                        jrs.createChildren( section );
                        // Inserted at index 0, so later sections come before earlier ones in the
                        // child list; paint walks the list from its end.
                        viewerClient.add( jrs, 0 );
                    }
                    catch ( Exception e )
                    {
                        // A failure in one section is logged and marks STATUS_ERROR, but the
                        // remaining objects are still built.
                        ViewerTools.logError( 2401511, e );
                        status = STATUS_ERROR;
                    }
                }
            }
            else if ( objectType == 262177 )
            {
                JReportContainer draw = null;
                draw = (JReportBody)toRenderObject( curObject );
                draw.setProperty( curObject );
                draw.setBounds( ( (DSBody)curObject ).getBounds() );
                draw.createChildren( (DSBody)curObject );
                viewerClient.add( draw, 0 );
            }
            else if ( objectType == 16385 )
            {
                // Tables are rebuilt by hand: only DSColumn children become components, and the
                // table is appended after all children added so far.
                DSTable dtable = (DSTable)curObject;
                JReportContainer table;
                table = (JReportTable)toRenderObject( (DSTable)curObject );
                table.setProperty( dtable );
                //设置bounds
                table.setBounds( ( (DSTable)curObject ).getBounds() );

                //删除子对象，防止重复add
                table.removeAll();
                Vector tableChildren = dtable.getChildren();
                for ( int r = 0; r < tableChildren.size(); r++ )
                {
                    DSColumn rslt = (DSColumn)tableChildren.elementAt( r );
                    // Columns with no render object are skipped.
                    Component tc = (JReportColumn)toRenderObject( rslt );
                    if ( tc != null )
                    {
                        ( (JRObjectRender)tc ).setProperty( rslt );
                        tc.setBounds( rslt.getBounds() );
                        table.add( tc );
                    }
                }
                viewerClient.add( table );
            }
            else if ( objectType == 18
                    || objectType == 23
                    || objectType == 22
                    || objectType == 19
                    || objectType == 20
                    )
            {
                // Shapes are built by ViewerTools at the current resolution; a null result adds
                // nothing.
                JRObjectRender po = ViewerTools.getShapeViewObject( (DSShape)curObject, res );
                if ( po != null )
                {
                    viewerClient.add( (Component)po );
                }
            }
        }
        long end = System.currentTimeMillis();
        // Only successful builds reach this point; a stop or a missing page returns or throws
        // earlier.
        renderTime += ( end - start );
    }

    /**
     * freeViewerObject.
     */
    public void freeViewerObject()
    {
        // Recycles each child tree of viewerClient but does not remove the children; clearViewer
        // does that next.
        for ( int i = 0; i < viewerClient.getComponentCount(); i++ )
        {
            recycleComponent( viewerClient.getComponent( i ) );
        }
    }

    /**
     * recycleComponent.
     *
     * @param component Component.
     */
    private void recycleComponent( Component component )
    {
        // Depth-first: a container's children are recycled before the container itself.
        if ( component instanceof Container )
        {
            Container container = (Container)component;
            for ( int i = 0; i < container.getComponentCount(); i++ )
            {
                recycleComponent( container.getComponent( i ) );
            }
        }
        ViewerRecycler.recycleObject( component );
    }

    /**
     * isSupported.
     * @param str string.
     * @return boolean.
     */
    boolean isSupported( String str )
    {
        // Accepts every string.
        return true;
    }

    /**
     * getDSSectionName returns the groupvalue of section.
     *
     * @param section DSSection.
     * @return string.
     */
    public String getDSSectionName( DSSection section )
    {
        // A section with no group value is named Report.
        if ( section.groupValue == null )
        {
            return "Report";
        }
        return section.groupValue.toString();
    }

    /**
     * drillDown.
     *
     * @param title     String.
     * @param section   DSSection.
     * @throws JRStopEngineException jre
     */
    public void drillDown( String title, DSSection section ) throws JRStopEngineException
    {
        if ( drillDownImplement != null )
        {
            // Does nothing without a drill-down implementation; the target page comes from curComm
            // using the section's sub-report index, the current local page, record and template
            // indexes and its BranchIdx property.
            DSPage targetPage = curComm.getDrillDownPage( section.getDataStream().getSubIndex(), curPageNumber, section.getRecordIndex(),
                    section.getTemplateIndex(), getIntPropertyByName( section, "BranchIdx" ), section );

            // The card title is the null-message text when the section has no group value, else
            // the group value text; the current data stream goes with the card.
            drillDownImplement.addDrillDownCard( targetPage, title, section.groupValue == null ? JViewResource.getMessage( "TV_NULL" ) : getDSSectionName( section ),
                    dataStream );

        }
    }

    /**
     * drilldownInChart: executes the given link parameter.
     *
     * @param param String.
     */
    @Override
    public void drilldownInChart( String param, DSSection ds )
    {
        // The section is not used; the link parameter goes to an IEExecuter with null for its
        // first two arguments.
        IEExecuter executer = new IEExecuter();
        executer.execute( null, null, param );
    }

    /**
     * drilldownInChart.
     *
     * @param title     String.
     * @param section   DSSection.
     */
    @Override
    public void drilldownInChart( String title, String linkValue, DSSection section ) throws JRStopEngineException
    {
        if ( drillDownImplement != null )
        {
            // Unlike drillDown, BranchIdx is read from the template's property object and unboxed
            // from an Integer, and the title and link value are passed on.
            DSPage targetPage = curComm.getDrillDownPage( section.getDataStream().getSubIndex(), curPageNumber, section.getRecordIndex(),
                    section.getTemplateIndex(), ( (Integer)section.getTemplate().getPropertyByName( "BranchIdx" ).getObject() ).intValue(), title,
                    linkValue, section );
            if ( targetPage != null )
            {
                String groupName = "";
                // The group name comes from the first object when its type is 515, else from the
                // last object when its type is 518, and otherwise stays empty.
                JRObjectResult child = targetPage.getObject( 0 );
                int childType = child.getObjectType();
                if ( childType == 515 )
                {
                    groupName = getStringPropertyByName( child, "Group" );
                }
                else
                {
                    child = targetPage.getObject( targetPage.size() - 1 );
                    childType = child.getObjectType();
                    if ( childType == 518 )
                    {
                        groupName = getStringPropertyByName( child, "Group" );
                    }
                }

                drillDownImplement.addDrillDownCard( targetPage, groupName, linkValue, dataStream );
            }
        }
    }

    /** Whether a mouse selection is in progress. */
    boolean selecting = false;

    /**
     * Highlight rectangle in this component's coordinates, drawn in XOR mode so drawing it twice
     * erases it.
     */
    Rectangle selectionRect = null;

    /**
     * Press point in this component's coordinates; computeSelectionBounds maps it to board
     * coordinates each time.
     */
    Point mouseDownPoint = null;

    /**
     * JReportField components inside the selection, kept sorted by board y, then x.
     */
    Vector selectedFields = null;

    /**
     * @param e MouseEvent.
     *
     * @see java.awt.Component#processMouseEvent().
     */
    @Override
    protected void processMouseEvent( MouseEvent e )
    {
        int id = e.getID();
        if ( id == MouseEvent.MOUSE_PRESSED )
        {
            // Every press first erases and drops the old selection.
            clearSelection();
            // Only the left button starts a selection; any button takes focus so Ctrl+C reaches
            // processKeyEvent.
            if ( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) > 0 )
            {
                mouseDownPoint = e.getPoint();
                selecting = true;
            }
            this.requestFocus();
        }
        else if ( id == MouseEvent.MOUSE_RELEASED )
        {
            // A release over a link set by the last mouse move is followed only when it points
            // into a linked communicator; URL links are not opened on release.
            if ( linkComponent != null )
            {
                JRObjectResult result = (JRObjectResult)( (JRObjectLinkRender)linkComponent ).getProperties();
                int page = result.getLinkComm();
                int targetPage = -1;
                if ( page != -1 )
                {
                    Communicator com = curComm.getLinkedComm( page );
                    try
                    {
                        // An engine stop leaves targetPage at -1, so no jump follows.
                        targetPage = com.getLinkedPage( result.getLinkCondition() );
                    }
                    catch ( JRStopEngineException e1 )
                    {
                        status = STATUS_STOP;
                        JRLog.error( 131600, e );
                    }
                }

                clearLinkCursor();

                // page > 0 rules out both -1 and 0, and targetPage must be positive.
                if ( page > 0 && targetPage > 0 )
                {
                    try
                    {
                        // switchToPage runs before refreshViewer so the jump gets an undo entry.
                        switchToPage( targetPage, curComm.getLinkedComm( page ) );
                        refreshViewer();
                    }
                    catch ( JRStopEngineException e1 )
                    {
                        status = STATUS_STOP;
                        ViewerTools.logError( 131600, e1 );
                    }
                }
            }
            repaint();
        }
        // Passed on so registered mouse listeners still get the event.
        super.processMouseEvent( e );
    }

    /** A temporary file to store url file. */
    TempFile urlTempFile = new TempFile( "", "~url", "url" );

    /** Fallback frame used to show a link's URL. */
    static HelpFrame helpFrame;

    /**
     * followLink.
     *
     * @param result    JRObjectResult.
     * @throws JRStopEngineException jre
     */
    void followLink( JRObjectResult result ) throws JRStopEngineException
    {
        // Two kinds of link: a linked communicator index other than -1 jumps to a page in that
        // communicator; otherwise the link condition is resolved to a location opened outside the
        // viewer.
        int page = result.getLinkComm();
        if ( page != -1 )
        {
            Communicator com = curComm.getLinkedComm( page );
            int targetPage = com.getLinkedPage( result.getLinkCondition() );
            // Page numbers of 0 or less are ignored.
            if ( targetPage > 0 )
            {
                switchToPage( targetPage, com );
                refreshViewer();
            }
        }
        else
        {
            String location = curComm == null ? null : curComm.getLinkedInfo( result.getLinkCondition() );
            if ( location != null )
            {
                try
                {
                    Runtime r = Runtime.getRuntime();
                    Process p = null;

                    // On Windows NT the location goes into an Internet shortcut file opened with
                    // the shell's start command; carriage returns and line feeds are stripped so
                    // the location stays on the URL line.
                    if ( SystemTools.isWinNT )
                    {
                        File f = urlTempFile.createTempFile();
                        FileOutputStream fs = new FileOutputStream( f );
                        PrintWriter out = new PrintWriter( fs );
                        out.println( "[InternetShortcut]" );
                        out.println( "URL=" + location.replaceAll( "[\\r\\n]", "" ) );
                        out.println( "Modified=F0DB6E5C9293BE0179" );
                        out.close();
                        fs.close();
                        p = r.exec( "cmd /c start " + f.getAbsolutePath() );
                        p.waitFor();

                        // wait needs this object's monitor, hence the synchronized block; nothing
                        // here calls notify, so the thread normally waits the full timeout before
                        // the file is deleted.
                        synchronized ( this )
                        {
                            try
                            {
                                wait( 3000 ); //Wait 3 secs for start the IE
                            }
                            catch ( Exception exp )
                            {
                            }
                        }
                        f.delete();
                    }
                    else if ( browserPath != null )
                    {
                        // Example: browserPath " /usr/bin/browser -n " gives {"/usr/bin/browser",
                        // "-n"}, and the location becomes the third element of cmd.
                        String[] browserCmd = browserPath.trim().split( "\\s+" );
                        String[] cmd = new String[browserCmd.length + 1];
                        System.arraycopy( browserCmd, 0, cmd, 0, browserCmd.length );
                        cmd[browserCmd.length] = location;
                        p = r.exec( cmd );
                        p.waitFor();
                    }
                    else
                    {
                        // Without a browser command on these systems the link is only logged.
                        ViewerTools.logError( 2401522 );
                    }
                }
                catch ( Exception exp )
                {
                    // On any failure the location is shown in the shared HelpFrame instead; a
                    // malformed location makes new URL throw an IOException subclass, which is
                    // logged.
                    status = STATUS_ERROR;
                    ViewerTools.logError( 2401513, exp );
                    try
                    {
                        if ( helpFrame == null )
                        {
                            helpFrame = new HelpFrame();
                        }
                        helpFrame.setLocation( new URL( location ) );
                    }
                    catch ( IOException ex )
                    {
                        ViewerTools.logError( 2401514, ex );
                    }
                }
            }
        }
    }

    /**
     * clearLinkCursor.
     */
    private void clearLinkCursor()
    {
        // Restores only when a cursor was saved and differs from the link component's current
        // cursor.
        if ( savedCursor != null && !savedCursor.equals( linkComponent.getCursor() ) )
        {
            linkComponent.setCursor( savedCursor );
            savedCursor = null;
            linkComponent = null;
        }
    }

    /**
     * @param e MouseEvent.
     * @see java.awt.Component#processMouseMotionEvent(java.awt.event.MouseEvent).
     */
    @Override
    protected void processMouseMotionEvent( MouseEvent e )
    {
        if ( e.getID() == MouseEvent.MOUSE_DRAGGED )
        {
            if ( selecting )
            {
                Point p = e.getPoint();
                // The list is reused across drags and emptied, since computeSelectionBounds
                // refills it.
                if ( selectedFields == null )
                {
                    selectedFields = new Vector();
                }
                else
                {
                    selectedFields.removeAllElements();
                }
                // Computing the bounds also fills selectedFields; the highlight is redrawn only
                // when the bounds changed and at least one field is selected.
                Rectangle r = computeSelectionBounds( mouseDownPoint, p );

                if ( !r.equals( selectionRect ) && selectedFields.size() > 0 )
                {
                    Graphics g = getGraphics();
                    try
                    {
                        // XOR drawing: the old rectangle is drawn again to erase it, then the new
                        // one is drawn.
                        drawSelection( g );
                        selectionRect = r;
                        drawSelection( g );
                    }
                    finally
                    {
                        g.dispose();
                    }
                }
            }
        }
        else if ( e.getID() == MouseEvent.MOUSE_MOVED )
        {
            // Moving over a link saves its cursor and shows a hand; moving off any link restores
            // the cursor through clearLinkCursor.
            Component c = findLinkAt( this, e.getPoint() );

            if ( c != null )
            {
                savedCursor = c.getCursor();
                c.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
                linkComponent = c;
                super.processMouseMotionEvent( e );
                return;
            }
            else
            {
                clearLinkCursor();
            }
        }

        super.processMouseMotionEvent( e );
    }

    /**
     * hasLinkTarget.
     *
     * @param result    JRObjectResult.
     * @return boolean.
     */
    boolean hasLinkTarget( JRObjectResult result )
    {
        // For communicator links the target counts when getLinkedPage returns 0 or more; for other
        // links it counts when the communicator resolves the condition to a location.
        int page = result.getLinkComm();
        boolean found = false;
        if ( page != -1 )
        {
            if ( curComm != null )
            {
                Communicator com = curComm.getLinkedComm( page );
                if ( com != null )
                {
                    int targetPage = 0;
                    try
                    {
                        targetPage = com.getLinkedPage( result.getLinkCondition() );
                    }
                    catch ( JRStopEngineException e )
                    {
                        status = STATUS_STOP;
                        JRLog.error( 131600, e );
                    }
                    found = targetPage >= 0;
                }
            }
        }
        else
        {
            String location = curComm == null ? null : curComm.getLinkedInfo( result.getLinkCondition() );
            found = location != null;
        }
        return found;
    }

    /**
     * findLinkAt.
     *
     * @param parent    Container.
     * @param p         Point.
     * @return Component.
     */
    private Component findLinkAt( Container parent, Point p )
    {
        // Descends through nested containers and returns the first link render whose result has a
        // link page or a linked communicator; a point over no link yields null.
        Component c = parent.getComponentAt( p );
        if ( c != null )
        {
            if ( c instanceof JRObjectLinkRender )
            {
                PropertySetable properties = ( (JRObjectLinkRender)c ).getProperties();
                if ( properties != null && ( properties instanceof JRObjectResult ) )
                {
                    JRObjectResult result = (JRObjectResult)properties;
                    if ( result.getLinkPage() != -1 || result.getLinkComm() != -1 )
                    {
                        return c;
                    }
                }
            }
            // getComponentAt returns the parent itself when no child is hit, so the c != parent
            // test ends the recursion.
            if ( c instanceof Container && c != parent )
            {
                // The point is moved into the child's coordinates. Example: point (50,40) and a
                // child at (10,10) give (40,30).
                Point cp = c.getLocation();
                cp.x = p.x - cp.x;
                cp.y = p.y - cp.y;
                return findLinkAt( (Container)c, cp );
            }
        }
        return null;
    }

    /**
     * processKeyEvent.
     *
     * @param e KeyEvent.
     */
    @Override
    protected void processKeyEvent( KeyEvent e )
    {
        if ( e.getID() == KeyEvent.KEY_PRESSED )
        {
            // Ctrl+C copies the selected fields' text to the system clipboard.
            if ( e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C )
            {
                copySelection();
            }
        }
        super.processKeyEvent( e );
    }

    /**
     * copySelection.
     */
    public void copySelection()
    {
        // Rebuilds rows from fields sorted by y then x: a field whose top is above the bottom of
        // the row's first field joins that row in x order; a lower field ends the row. Example:
        // A(x0,y0,h10), B(x50,y2), C(x0,y20) give "A\tB\nC\n".
        int count = selectedFields == null ? 0 : selectedFields.size();
        if ( count > 0 )
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            String text = "";
            Rectangle lineRect = null;
            Vector lineContents = new Vector();
            for ( int i = 0; i < count; i++ )
            {
                JReportField field = (JReportField)selectedFields.elementAt( i );
                Rectangle boardRect = field.mapBoundsToBoard();
                if ( lineRect == null )
                {
                    lineRect = boardRect;
                    lineContents.addElement( field );
                }
                else if ( boardRect.y < lineRect.y + lineRect.height )
                {
                    // Binary search for the first row entry whose x is not below the new field's
                    // x; a field with equal x goes before the existing one.
                    int p = 0;
                    int left = 0, right = lineContents.size();
                    while ( left != right )
                    {
                        p = ( left + right ) / 2;
                        TransparentPeer temp = (TransparentPeer)lineContents.elementAt( p );
                        Rectangle prevRect = temp.mapBoundsToBoard();
                        if ( boardRect.x > prevRect.x )
                        {
                            left = ++p;
                        }
                        else
                        {
                            right = p;
                        }
                    }
                    lineContents.insertElementAt( field, p );
                }

                // The row is written out when a field falls below it or the last field is reached.
                if ( boardRect.y >= lineRect.y + lineRect.height || i == count - 1 )
                {
                    for ( int j = 0; j < lineContents.size(); j++ )
                    {
                        JReportField temp = (JReportField)lineContents.elementAt( j );
                        text += ( j == 0 ? "" : "\t" ) + temp.text;
                    }
                    text += "\n";
                    // When the last field starts a new row it was never added to lineContents, so
                    // its text is appended on its own line here.
                    if ( i != 0 && i == count - 1 && boardRect.y >= lineRect.y + lineRect.height )
                    {
                        text += field.text + "\n";
                    }
                    else
                    {
                        lineContents.removeAllElements();
                        lineRect = boardRect;
                        lineContents.addElement( field );
                    }
                }
            }
            // Plain text with tab-separated cells and newline-ended rows; null means no clipboard
            // owner is notified.
            clipboard.setContents( new StringSelection( text ), null );
        }
    }

    /**
     * computeSelectionBounds.
     *
     * @param p1    Point.
     * @param p2    Point.
     * @return Rectangle.
     */
    private Rectangle computeSelectionBounds( Point p1, Point p2 )
    {
        // Both corners are mapped to board coordinates; fields are collected from every top-level
        // TContainer the drag rectangle meets, and the bounds then grow to the union of those
        // fields, so the highlight snaps to whole fields.
        p1 = mapToBoard( p1.x, p1.y );
        p2 = mapToBoard( p2.x, p2.y );
        Rectangle bound = new Rectangle( Math.min( p1.x, p2.x ), Math.min( p1.y, p2.y ), Math.abs( p1.x - p2.x ), Math.abs( p1.y - p2.y ) );

        for ( int i = 0; i < viewerClient.getComponentCount(); i++ )
        {
            TransparentPeer c = (TransparentPeer)viewerClient.getComponent( i );
            Rectangle rect = c.mapBoundsToBoard();
            // Only containers are searched; top-level shapes and other leaves are never selected.
            if ( c instanceof TContainer )
            {
                if ( rect.intersects( bound ) )
                {
                    // selectedFields must already exist; processMouseMotionEvent creates it before
                    // calling here.
                    appendFields( bound, (TContainer)c, selectedFields );
                }
            }
        }

        // With no field selected the corners stay the mapped drag points.
        for ( int i = 0; i < selectedFields.size(); i++ )
        {
            TransparentPeer c = (TransparentPeer)selectedFields.elementAt( i );
            Rectangle rect = c.mapBoundsToBoard();
            if ( i == 0 )
            {
                p1.x = rect.x;
                p1.y = rect.y;
                p2.x = rect.x + rect.width;
                p2.y = rect.y + rect.height;
            }
            else
            {
                p1.x = Math.min( rect.x, p1.x );
                p1.y = Math.min( rect.y, p1.y );
                p2.x = Math.max( rect.x + rect.width, p2.x );
                p2.y = Math.max( rect.y + rect.height, p2.y );
            }
        }

        bound.x = p1.x;
        bound.y = p1.y;
        bound.width = p2.x - p1.x;
        bound.height = p2.y - p1.y;

        // Mapped back to this component's coordinates, where drawSelection paints.
        mapToComp( bound );
        return bound;
    }

    /**
     * appendFields.
     *
     * @param b reteangle.
     * @param c TContainer.
     * @param v vector.
     */
    private void appendFields( Rectangle b, TContainer c, Vector v )
    {
        // Recursively adds intersecting JReportField leaves, inserting each by binary search so v
        // stays sorted by y, then x. Example: entries (y10,x5) and (y10,x30) with a new (y10,x20)
        // insert it at index 1.
        for ( int i = 0; i < c.getComponentCount(); i++ ) // 遍历子组件
        {
            if ( c.getComponent( i ) instanceof TransparentPeer )
            {
                TransparentPeer ch = (TransparentPeer)c.getComponent( i );
                Rectangle rect = ch.mapBoundsToBoard();
                if ( rect.intersects( b ) )
                {
                    if ( ch instanceof TContainer )
                    {
                        appendFields( b, (TContainer)ch, v );
                    }
                    else if ( ch instanceof JReportField )
                    {
                        int p = 0;
                        int left = 0, right = v.size();
                        while ( left != right )
                        {
                            p = ( left + right ) / 2;
                            TransparentPeer temp = (TransparentPeer)v.elementAt( p );
                            Rectangle prevRect = temp.mapBoundsToBoard();
                            if ( rect.y > prevRect.y || ( rect.y == prevRect.y && rect.x > prevRect.x ) )
                            {
                                left = ++p;
                            }
                            else
                            {
                                right = p;
                            }
                        }
                        v.insertElementAt( ch, p );
                    }
                }
            }
        }
    }

    /**
     * clearSelection.
     */
    private void clearSelection()
    {
        // The XOR highlight is erased only while selecting; clearing selectionRect keeps later
        // paints from drawing it.
        if ( selecting )
        {
            Graphics g = getGraphics();
            try
            {
                drawSelection( g );
            }
            finally
            {
                g.dispose();
            }
        }
        selectionRect = null;
        selectedFields = null;
        selecting = false;
    }

    /**
     * drawSelection.
     *
     * @param g Graphics.
     */
    private void drawSelection( Graphics g )
    {
        if ( selectionRect != null && !selectionRect.isEmpty() )
        {
            // XOR with dark gray inverts the area so a second identical fill restores it.
            g.setXORMode( Color.darkGray );
            g.setColor( Color.black );
            g.fillRect( selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height );
            g.setPaintMode();
        }
    }

    /**
     * paint.
     *
     * @param g Graphics.
     */
    @Override
    public void paint( Graphics g )
    {
        if ( JRLog.isTrace( 4 ) )
        {
            JRLog.trace( 4, 5401503, new Integer( curPageNumber ) );
        }
        // Fractional metrics keep text widths closer to their unrounded values.
        if ( g instanceof Graphics2D )
        {
            ( (Graphics2D)g ).setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );
        }
        Insets insets = getInsets();
        Rectangle bound = getBounds();
        Rectangle clip = g.getClipBounds();
        Rectangle vrect = viewerClient.getBounds();
        if ( JRLog.isTrace( 4 ) )
        {
            JRLog.trace( 4, 5401504, bound );
            JRLog.trace( 4, 5401505, viewerClient );
        }

        //填充背景色
        try
        {
            // Background of header 0; an index failure means no header and the fill is skipped.
            Color background = curComm.getHeaderInfo( 0 ).background;
            if ( background != null )
            {
                g.setColor( background );
                g.fillRect( insets.left, insets.top, bound.width - 1 - insets.left - insets.right, bound.height - 1 - insets.top - insets.bottom );
            }
        }
        catch ( ArrayIndexOutOfBoundsException aioobe )
        {
        }

        if ( marginShown && marginLineColor != null )
        {
            // Dashed lines, 4 pixels drawn in every 8, mark each side of viewerClient that does
            // not reach the inner edge of this container.
            boolean horLine = vrect.y > insets.top || vrect.height < bound.height - insets.top - insets.bottom;
            boolean verLine = vrect.x > insets.left || vrect.width < bound.width - insets.left - insets.right;
            g.setColor( marginLineColor );
            if ( horLine )
            {
                for ( int i = insets.left; i < bound.width - 1 - insets.left - insets.right; i += 8 )
                {
                    if ( vrect.y > insets.top )
                    {
                        g.drawLine( i, vrect.y - 1, i + 4, vrect.y - 1 );
                    }
                    if ( vrect.height < bound.height - insets.top - insets.bottom )
                    {
                        g.drawLine( i, vrect.y + vrect.height, i + 4, vrect.y + vrect.height );
                    }
                }
            }
            if ( verLine )
            {
                for ( int i = insets.top; i < bound.height - 1 - insets.top - insets.bottom; i += 8 )
                {
                    if ( vrect.x > insets.left )
                    {
                        g.drawLine( vrect.x - 1, i, vrect.x - 1, i + 4 );
                    }
                    if ( vrect.width < bound.width - insets.left - insets.right )
                    {
                        g.drawLine( vrect.x + vrect.width, i, vrect.x + vrect.width, i + 4 );
                    }
                }
            }
        }

        // All child drawing is clipped to the part of viewerClient inside the incoming clip.
        Rectangle visibleClip = clip.intersection( vrect );
        g.setClip( visibleClip );

        if ( JRLog.isTrace( 4 ) )
        {
            JRLog.trace( 4, 5401506, g.getClipBounds() );
        }

        try
        {
            int n = viewerClient.getComponentCount();

            Vector shapes = new Vector();
            Vector containers = new Vector();

            JReportTable table = null;

            // Children are walked from last to first; tables, report containers and shapes are
            // held back, and any other component paints at once, so it ends up under everything
            // held back.
            for ( int i = n - 1; i >= 0; i-- )
            {
                Component c = viewerClient.getComponent( i );
                Rectangle rect = c.getBounds();
                rect.x += vrect.x;
                rect.y += vrect.y;
                if ( c.isVisible() && visibleClip != null )
                {
                    if ( visibleClip.intersects( rect ) )
                    {
                        // When several tables intersect, table ends as the one nearest index 0,
                        // and only that one is painted in the later passes.
                        if ( c instanceof JReportTable )
                        {
                            lastTableWidth = rect.width;
                            table = (JReportTable)c;
                            // With an eraser the visible part is filled with the component's
                            // background before anything is drawn over it.
                            if ( ( (TransparentPeer)c ).hasEraser() )
                            {
                                Rectangle erased = visibleClip.intersection( rect );
                                g.setColor( c.getBackground() );
                                g.fillRect( erased.x, erased.y, erased.width, erased.height );
                            }
                        }
                        else if ( c instanceof JReportContainer )
                        {
                            if ( c instanceof JReportSection )
                            {
                                if ( ( (TransparentPeer)c ).hasEraser() )
                                {
                                    Rectangle erased = visibleClip.intersection( rect );
                                    g.setColor( c.getBackground() );
                                    int width = erased.width;
                                    int height = erased.height;
                                    // A shadowed section's fill is reduced by the shadow width.
                                    // Example: erased width 200 and shadowWidth 4 give a fill 196
                                    // wide.
                                    if ( ( (JReportSection)c ).shadow )
                                    {
                                        width -= ( (JReportSection)c ).shadowWidth;
                                        height -= ( (JReportSection)c ).shadowWidth;
                                    }

                                    g.fillRect( erased.x, erased.y, width, height );
                                }
                                // Sections take the width of the table seen in this or an earlier
                                // paint.
                                if ( lastTableWidth != -1 )
                                {
                                    ( (JReportSection)c ).setFixedWidth( lastTableWidth );
                                }
                            }
                            containers.addElement( c );
                        }
                        else if ( c instanceof JReportGTBox || c instanceof JReportLine )
                        {
                            shapes.addElement( c );
                        }
                        else
                        {
                            ViewerTools.paintComponent( c, g );
                        }
                    }
                }
            }

            if ( table != null )
            {
                Rectangle rect = table.getBounds();
                rect.x += vrect.x;
                rect.y += vrect.y;
                // g.create translates and clips, so each child paints in its own coordinates and
                // only within its bounds.
                Graphics tg = g.create( rect.x, rect.y, rect.width, rect.height );
                try
                {
                    table.paint( tg );
                }
                finally
                {
                    tg.dispose();
                }
            }

            // One loop covers shapes, then containers: shapes with an eraser get their interiors
            // painted, shapes without one are skipped, then each container paints itself.
            int left = shapes.size();
            int left1 = containers.size();
            for ( int i = 0; i < left + left1; i++ )
            {
                Component c;
                if ( i < left )
                {
                    c = (Component)shapes.elementAt( i );
                    if ( !( (TComponent)c ).hasEraser() )
                    {
                        continue;
                    }
                }
                else
                {
                    c = (Component)containers.elementAt( i - left );
                }

                Rectangle rect = c.getBounds();
                rect.x += vrect.x;
                rect.y += vrect.y;
                Graphics tg = g.create( rect.x, rect.y, rect.width, rect.height );
                try
                {
                    if ( i < left )
                    {
                        ( (FigurePeer)c ).paintInterior( tg );
                    }
                    else
                    {
                        c.paint( tg );
                    }
                }
                finally
                {
                    tg.dispose();
                }
            }

            // Shape outlines get their own pass so they lie on top of the containers.
            for ( int i = 0; i < left; i++ )
            {
                TComponent c = (TComponent)shapes.elementAt( i );
                Rectangle rect = c.getBounds();
                rect.x += vrect.x;
                rect.y += vrect.y;
                Graphics tg = g.create( rect.x, rect.y, rect.width, rect.height );
                try
                {
                    ( (FigurePeer)c ).paintShape( tg );
                }
                finally
                {
                    tg.dispose();
                }
            }

            // The table interior is drawn last, over everything else.
            if ( table != null && table.isVisible() )
            {
                Rectangle rect = table.getBounds();
                rect.x += vrect.x;
                rect.y += vrect.y;
                Graphics tg = g.create( rect.x, rect.y, rect.width, rect.height );
                try
                {
                    table.paintInterior( tg );
                }
                finally
                {
                    tg.dispose();
                }
            }
        }
        catch ( Exception e )
        {
            // Any painting failure marks STATUS_ERROR and skips the remaining layers, but the
            // watermark and selection are still drawn.
            status = STATUS_ERROR;
            ViewerTools.logError( 2401516, e );
        }
        try
        {
            // When the data stream's ie() is 1, a repeated text watermark starts 2 inches right
            // and 1 inch down from the page origin.
            if ( ( (DataStream)curComm.getDataStream( 0 ) ).ie() == 1 )
            {
                drawEvaluationWatermark( g, vrect.x + Unit.convertInchToPixel( 2.0 ), vrect.y + Unit.convertInchToPixel( 1.0 ) );
            }
        }
        catch ( JRStopEngineException jrsee )
        {
            status = STATUS_STOP;
            ViewerTools.logError( 131600, jrsee );
        }

        // The selection is drawn last in XOR mode, then the original clip is restored for the
        // caller.
        drawSelection( g );
        g.setClip( clip );
    }

    /**
     * toRenderObject.
     *
     * @param result    JRObjectResult.
     * @return JRObjectRender.
     */
    static JRObjectRender toRenderObject( JRObjectResult result )
    {
        // Every render object here is created with the flag false.
        return ViewerTools.createRender( result, false );
    }

    /**
     * clearMem.
     */
    public void clearMem()
    {
        // Drops what the viewer holds; afterwards viewerClient, both communicators and all
        // listeners are null, so the viewer cannot render again.
        curPage = null;
        if ( dataStream != null )
        {
            dataStream.clearMem();
            dataStream = null;
        }
        curPageNumber = 1;
        if ( viewerClient != null )
        {
            viewerClient.removeAll();
            viewerClient = null;
        }
        if ( thread != null )
        {
            thread.stop();
        }
        drillDownImplement = null;
        showPageNumberImplement = null;
        curComm = null;
        mainComm = null;
        sizeChangedListener = null;
        if ( clickActionListeners != null )
        {
            clickActionListeners.removeAllElements();
            clickActionListeners = null;
        }
        undoRedoListener = null;
        try
        {
            // Any Throwable from finalize is ignored.
            finalize();
        }
        catch ( Throwable ignored )
        {
        }
    }

    /**
     * Notifies the registered click action listeners.
     *
     * @param record Record.
     */
    public void clickOnField( Record record )
    {
        // Listeners are called in the order they were added.
        if ( clickActionListeners != null )
        {
            ClickActionListener l;
            for ( int i = 0; i < clickActionListeners.size(); i++ )
            {
                l = (ClickActionListener)clickActionListeners.elementAt( i );
                l.clickOnField( record );
            }
        }
    }

    /**
     * Each entry is int[3]: global page number, scroll x, scroll y.
     */
    private Stack undoStack = new Stack();

    private Stack redoStack = new Stack();

    /**
     * Cleared by undo and redo while they navigate, so only user navigation is recorded.
     */
    protected boolean doSaveUndoRedoInfo = true;

    /**
     * The scroll entries stay 0 when there is no size listener.
     */
    private int[] captureState()
    {
        int[] state = new int[3];
        state[0] = getCurrentPageNumber();
        if ( sizeChangedListener != null )
        {
            int[] pos = sizeChangedListener.getScrollPosition();
            state[1] = pos[0];
            state[2] = pos[1];
        }
        return state;
    }

    private void pushUndoState()
    {
        undoStack.push( captureState() );
        // Any new navigation empties the redo history.
        if ( redoStack != null )
        {
            redoStack.removeAllElements();
        }

        if ( undoRedoListener != null )
        {
            // The listener gets the stack sizes after each change.
            undoRedoListener.afterDoAction( undoStack.size(), redoStack.size() );
        }
    }

    /**
     * undo.
     * @throws JRStopEngineException jr
     */
    public void undo() throws JRStopEngineException
    {
        // Saves the current state for redo, moves to the saved page without recording it, then
        // restores the scroll. Example: on page 7 at scroll (0,120) with undo entry {3,0,40}: redo
        // gets {7,0,120}, page 3 is shown, scroll becomes (0,40).
        if ( !undoStack.empty() )
        {
            int[] state = (int[])undoStack.pop();
            if ( state != null )
            {
                redoStack.push( captureState() );

                doSaveUndoRedoInfo = false;
                // gotoPage rebuilds the view, and with the flag off refreshViewer does not reset
                // the scroll to the top-left.
                gotoPage( state[0] );
                doSaveUndoRedoInfo = true;

                if ( sizeChangedListener != null )
                {
                    // The scroll is moved back by the saved amounts, then the saved position is
                    // recorded.
                    sizeChangedListener.scrolls( -state[1], -state[2] );
                    sizeChangedListener.setScrollPosition( state[1], state[2] );
                }

                if ( undoRedoListener != null )
                {
                    undoRedoListener.afterDoAction( undoStack.size(), redoStack.size() );
                }
            }
        }
    }

    /**
     * redo.
     * @throws JRStopEngineException jr
     */
    public void redo() throws JRStopEngineException
    {
        // Mirror of undo: the current state goes to the undo stack and the saved redo state is
        // shown.
        if ( !redoStack.empty() )
        {
            int[] state = (int[])redoStack.pop();
            if ( state != null )
            {
                undoStack.push( captureState() );

                doSaveUndoRedoInfo = false;
                gotoPage( state[0] );
                doSaveUndoRedoInfo = true;

                if ( sizeChangedListener != null )
                {
                    sizeChangedListener.scrolls( -state[1], -state[2] );
                    sizeChangedListener.setScrollPosition( state[1], state[2] );
                }

                if ( undoRedoListener != null )
                {
                    undoRedoListener.afterDoAction( undoStack.size(), redoStack.size() );
                }
            }
        }
    }

    /**
     * getBooleanPropertyByName.
     *
     * @param obj       JRObjectResult.
     * @param propName  String.
     * @return boolean.
     */
    protected boolean getBooleanPropertyByName( JRObjectResult obj, String propName )
    {
        // The three property helpers delegate to the static CCUtil methods so subclasses can
        // override the lookup.
        return CCUtil.getBooleanPropertyByName( obj, propName );
    }

    /**
     * getIntPropertyByName.
     *
     * @param obj       JRObjectResult.
     * @param propName  String.
     * @return int.
     */
    protected int getIntPropertyByName( JRObjectResult obj, String propName )
    {
        return CCUtil.getIntPropertyByName( obj, propName );
    }

    /**
     * getStringPropertyByName.
     *
     * @param obj       JRObjectResult.
     * @param propName  String.
     * @return String.
     */
    protected String getStringPropertyByName( JRObjectResult obj, String propName )
    {
        return CCUtil.getStringPropertyByName( obj, propName );
    }

    /**
     * applyPageLayout.
     *
     * @param page  DsPage.
     * @param res int
     */
    private void applyPageLayout( DSPage page , int res )
    {
        // The printable area, shifted by the insets, becomes viewerClient's bounds in pixels, and
        // the page area's size becomes this component's size, so the space around viewerClient is
        // the page margin.
        Insets insets = getInsets();
        //设置ReportClient大小
        Rectangle rect = page.getPrintableArea();
        rect = ViewerTools.convertRectangleToPixels( new Rectangle( rect.x, rect.y,
                rect.width, rect.height ), res );
        //加入insets
        rect.x += insets.left;
        rect.y += insets.top;
        if ( !isForPS )
        {
            viewerClient.setBounds( rect );
        }

        Rectangle pageArea = page.getPageArea();
        rect = ViewerTools.convertRectangleToPixels( new Rectangle( pageArea.x, pageArea.y,
                pageArea.width, pageArea.height ), res );
        //加入insets
        rect.x += insets.left;
        rect.y += insets.top;
        if ( JRLog.isTrace( 4 ) )
        {
            JRLog.trace( 4, 5401507, pageArea );
        }
        // Only the page area's width and height are used; its offset and the insets do not change
        // the size.
        setSize( rect.width, rect.height );
    }

    private void drawEvaluationWatermark( Graphics g, int x, int y )
    {
        Rectangle clip = g.getClipBounds();
        String text = "JReport Evaluation Copy";
        String companyName = "To purchase contact " + JResource.getMessage( "Sale" );
        String tel = JResource.getMessage( "SalePhone" ) + " / " + JResource.getMessage( "homeURL" );
        // The title uses a 20-point font, and the other two lines use the same face at 12 points.
        Font font = FontSets.getFont( "*ArialNarrow", Font.PLAIN, 20 );
        Font font1 = font.deriveFont( 12f );
        FontMetrics fm1 = ( Toolkit.getDefaultToolkit() ).getFontMetrics( font1 );
        int w = ( Toolkit.getDefaultToolkit() ).getFontMetrics( font ).stringWidth( text );
        int w1 = fm1.stringWidth( companyName );
        int w2 = fm1.stringWidth( tel );
        int yStep = Unit.convertInchToPixel( 2.0 );
        int xStep = Unit.convertInchToPixel( 3.0 );
        g.setColor( Color.cyan );
        // Sets the clip back to the rectangle it read, so drawing stays inside the incoming clip
        // bounds.
        g.setClip( clip );
        do
        {
            g.setFont( font );
            Painter.drawText( g, text, x - w / 2, y );

            g.setFont( font1 );
            Painter.drawText( g, companyName, x - w1 / 2, y + 14 );
            Painter.drawText( g, tel, x - w2 / 2, y + 28 );

            y += yStep;
            x += xStep;
        }
        while ( y < clip.y + clip.height );
    }

    /**
     * Setter for isForPS
     */
    public void setIsForPS( boolean isForPS )
    {
        // Set before rendering so applyPageLayout knows whether to move viewerClient.
        this.isForPS = isForPS;
    }

}
