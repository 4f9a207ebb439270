/*
 * Renders a report's pages into a PostScript document, written either to a named file or to a
 * caller-supplied stream. An export call first chooses the target through setFileName or
 * setOutputStream, then publishBackground prepares the component and runs publish. publish forces
 * the communicators to 72 dpi and sizes a single page from the largest page and printable areas
 * found across all data-stream pages. It then paints each report page into a PSPrinter graphics
 * taken from one print job. The writeToFile, outputPath and outputStream fields carry the chosen
 * target from the setter to publish, and IOExceptions are turned into ExpException codes by
 * handleIOException.
 */
package jet.export.ps;

import com.mirevo.awt.ps.PSPrinter;
import com.mirevo.util.JRLog;

import guitools.toolkit.DoingObject;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PSParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.ExpException;
import jet.export.Exporter;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportViewer;
import jet.util.EngineErrorListener;

public class PSTransfer extends JReportViewer implements DoingObject,Exporter
{
    public static final String EXP = ".ps";
    private String outputPath;
    /**
     * When true, the body area is placed at the page origin instead of at the printable area's
     * offset.
     */
    boolean noMargin;
    Rectangle pageBounds;
    PSPrinter printer;

    private OutputStream outputStream;

    private boolean writeToFile;
    /**
     * Resolution forced on the main and per-page communicators during export; every unit-to-pixel
     * conversion in publish uses it.
     */
    private int psResolution = 72;
    /**
     * Divisor for the pixel page size passed to setPageSize: with both values at 72, a page 612
     * pixels wide is passed as 8.5.
     */
    private double scale = 72.0;
	private EngineErrorListener[] listeners;

    public PSTransfer(Communicator com, PSParameter param)
    {
        super(com);
        noMargin = param.isNoMargin();
    }

    /**
     * Rejects a name whose parent is missing or is a file, logging it and throwing 406003. The
     * extension check is case-sensitive, so "out" becomes "out.ps" but "out.PS" becomes
     * "out.PS.ps".
     */
    private void setFileName(String fileName) throws ExpException
    {
        File target = new File(fileName);
        File root = target.getAbsoluteFile().getParentFile();
        // A bare name with no directory part resolves against the current directory.
        if (!root.exists() || root.isFile())
        {
            if (JRLog.isError(2))
                JRLog.error(2, 4406004, fileName);
            throw new ExpException(406003);
        }
        // Clearing the stream and setting writeToFile makes publish open a PSPrinter on
        // outputPath.
        outputStream = null;
        writeToFile = true;
        if (!fileName.endsWith(EXP))
            fileName += EXP;
        this.outputPath = fileName;
    }

    private void setOutputStream(OutputStream outputStream) throws ExpException
    {
        // A null stream is refused with 406004; a stream target clears outputPath, so publish then
        // returns null.
        if (outputStream == null)
            throw new ExpException(406004);
        writeToFile = false;
        this.outputStream = outputStream;
        this.outputPath = null;
    }

    public Graphics getGraphics()
    {
        return super.getGraphics();
    }

    public String publish() throws java.io.IOException, JRStopEngineException
    {
        long start = System.currentTimeMillis();
        boolean trace = JRLog.isTrace(4);
        if (trace)
        {
            JRLog.indent("Export to ps");
            JRLog.trace(4, 4402801,
                        new Timestamp(start));
        }
        setIsForPS(true);
        // The main communicator's resolution is saved here and restored only after the print job
        // ends.
        int resolution = mainComm.getResolution();
        mainComm.setResolution(psResolution);
        res = psResolution;

        // Waits until the communicator has finished before the data stream and page areas are
        // read.
        mainComm.waitFinished();

        add((Component) viewerClient);

        if (writeToFile)
            printer = new PSPrinter(new File(outputPath), noMargin);
        else
            printer = new PSPrinter(outputStream, noMargin);

        dataStream = (DataStream) mainComm.getDataStream(0);

    	// Index 0 holds the combined page area and index 1 the combined printable area, both in
    	// report units until converted below.
    	Rectangle[] bounds = calculateBounds(mainComm);
        pageBounds = bounds[0];
        pageBounds.width = Unit.convertUnitToPixel(pageBounds.width, psResolution);
        pageBounds.height = Unit.convertUnitToPixel(pageBounds.height, psResolution);
        setBounds(0, 0, pageBounds.width, pageBounds.height);
        int sizeW=pageBounds.width;
        int sizeH=pageBounds.height;
        printer.setPageSize(sizeW/scale,sizeH/scale);

        // The job is taken once; each page after the first paints into a fresh graphics obtained
        // from this job.
        PrintJob pj = printer.getPrintJob();
        printer.setClip(0, 0, pageBounds.width, pageBounds.height);

        Rectangle bodyBounds = bounds[1];
        if (noMargin)
        {
            // With noMargin the body origin is the converted value of 0 rather than the printable
            // area's own offset.
            bodyBounds.x = Unit.convertUnitToPixel(0, psResolution);
            bodyBounds.y = Unit.convertUnitToPixel(0, psResolution);
        }
        else
        {
            bodyBounds.x = Unit.convertUnitToPixel(bodyBounds.x, psResolution);
            bodyBounds.y = Unit.convertUnitToPixel(bodyBounds.y, psResolution);
        }
        bodyBounds.width = Unit.convertUnitToPixel(bodyBounds.width, psResolution);
        bodyBounds.height = Unit.convertUnitToPixel(bodyBounds.height, psResolution);

        viewerClient.setBounds(bodyBounds);
        // Pages are numbered from 1, and the total is re-read on every pass.
        for (int i = 1; i <= getTotalPageNumber(); i++)
        {
            // Undo/redo recording is switched off only around the page change, so stepping through
            // pages for export is not recorded.
            doSaveUndoRedoInfo = false;
            gotoPage(i, false);
            doSaveUndoRedoInfo = true;
            int curRes = curComm.getResolution();
            // The current page's communicator resolution is saved and restored after painting,
            // just as the main one is.
            curComm.setResolution(psResolution);

            addChild();
            String awtKey = System.getProperty("awt.toolkit");
            if (awtKey != null)
            {
                if ("com.eteks.awt.PJAToolkit".equals(awtKey))
                {
                    Vector vt = collectChildren(viewerClient);
                    JReportChartPlatform pChart = null;
                    new JReportChartPlatform();

                    for (int j = 0; j < vt.size(); j++)
                    {
                        Object child = vt.elementAt(j);
                        if (child instanceof JReportChartPlatform)
                            pChart = (JReportChartPlatform) child;
                    }
                }
            }

            try
            {
                paint(printer);
            }
            finally
            {
                // Runs even if painting throws, so the page is still closed; the last page is
                // ended with disposeEndPage instead of dispose.
                if (i < this.getTotalPageNumber())
                    printer.dispose();
                else if (i == this.getTotalPageNumber())
                    printer.disposeEndPage();
            }
            printer = (PSPrinter) pj.getGraphics();

            curComm.setResolution(curRes);
            // Clears the components added for this page before the next page's addChild.
            viewerClient.removeAll();
        }
        // Ends the job once every page has been painted, then restores the main resolution saved
        // at the start.
        pj.end();
        mainComm.setResolution(resolution);

        if (trace)
        {
            long end = System.currentTimeMillis();
            JRLog.trace(4, 4402802,
                        new Timestamp(end));
            JRLog.deIndent("Export to ps");
        }
        if (JRLog.isAd())
            JRLog.print("Successed produce postscript");

        // Returns the file path for file export and null for stream export.
        return this.outputPath;

    }

    public Component getContent()
    {
        return this;
    }

    public void doing() throws java.lang.Exception
    {
        publishBackground();
    }

    public void cancel()
    {}

    /**
     * Reports the component as showing whether or not it is inside a visible window.
     */
    public boolean isShowing()
    {
        return true;
    }

    public String publishBackground() throws java.io.IOException, JRStopEngineException
    {
        // Creates the native peer before publish adds children and paints, and sets a 12-point
        // plain font as the default.
        this.addNotify();

        this.setFont(new Font("Default", Font.PLAIN, 12));
        this.publish();
        return this.outputPath;
    }

    /**
     * Flattens the container's descendants in depth-first pre-order, leaving out the container
     * itself; a null child list yields an empty vector.
     */
    private Vector collectChildren(TContainer container)
    {
        Vector children = null;
        Vector res = new Vector();
        children = container.getChildren();
        if (children != null)
            for (int i = 0; i < children.size(); i++)
            {
                Object child = children.elementAt(i);
                collectChild(res, child);
            }
        return res;
    }

    /**
     * Adds the child first, then recurses into its children if it is itself a TContainer.
     */
    private void collectChild(Vector v, Object child)
    {
        v.addElement(child);
        if (child instanceof TContainer)
        {
            TContainer container = (TContainer) child;
            Vector children = container.getChildren();
            if (children != null)
                for (int i = 0; i < children.size(); i++)
                {
                    Object ch = children.elementAt(i);
                    collectChild(v, ch);
                }
        }
    }

	/**
	 * The list holds the one returned path; because handleIOException always throws, the list is
	 * only returned after a successful publish.
	 */
	public List exportToFile(String fileToExport) throws ExpException, JRStopEngineException {
		List result = new ArrayList(1);
        setFileName(fileToExport);
        try
        {
            result.add(publishBackground());
        } catch (IOException e)
        {
            handleIOException(e, fileToExport,true);
        }
        return result;
	}

	/**
	 * Stream failures are reported with the single generic code 406009, since there is no file
	 * name to report.
	 */
	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException {
		this.setOutputStream(os);
        try
        {
            this.publishBackground();
        } catch (IOException e)
        {
			this.handleIOException(e, null,false);
		}
	}

    /**
     * Takes per-dimension maxima of widths and heights and minima of x and y across all pages
     * independently, so the result may match no single page. For example, pages 600x800 at (0,0)
     * and 800x600 at (10,5) give (0,0,800,800). With no pages, both rectangles keep
     * Integer.MAX_VALUE origins and zero sizes.
     */
    private Rectangle[] calculateBounds(Communicator mainComm)
    {
        Rectangle res[] = new Rectangle[2];
        Rectangle pageA =null;
        Rectangle printableA=null;
        int pageWidthMax = 0;
        int printableWidthMax = 0;
        int pageXMin = Integer.MAX_VALUE;
        int printableXMin = Integer.MAX_VALUE;
        int printablePageYMin = Integer.MAX_VALUE;
        int printablePrintYMin = Integer.MAX_VALUE;
        int pageHeightMax = 0;
        int printableHeightMax = 0;
        DSPage dsPage = null;

        CommEnumeration cenum = new CommEnumeration(mainComm);
        while (cenum.hasMoreElements())
        {
            dsPage = (DSPage) cenum.nextElement();
            pageA = dsPage.getPageArea();
            if (pageA.width > pageWidthMax)
                pageWidthMax = pageA.width;
            if (pageA.height > pageHeightMax)
                pageHeightMax = pageA.height;

            if (pageA.x < pageXMin)
                pageXMin= pageA.x;
            if (pageA.y < printablePageYMin)
                printablePageYMin = pageA.y;

            printableA=dsPage.getPrintableArea();
            if (printableA.width > printableWidthMax)
                printableWidthMax = printableA.width;
            if (printableA.height > printableHeightMax)
                printableHeightMax = printableA.height;

            if (printableA.x < printableXMin)
                printableXMin= printableA.x;
            if (printableA.y < printablePrintYMin)
                printablePrintYMin = printableA.y;

        }

        int wc1 = pageXMin;
        int hc1 = printablePageYMin;
        int w1 = pageWidthMax;
        int h1 = pageHeightMax;
        res[0] = new Rectangle(wc1, hc1, w1, h1);

        int wc2 = printableXMin;
        int hc2 = printablePrintYMin;
        int w2 = printableWidthMax;
        int h2 = printableHeightMax;
        res[1] = new Rectangle(wc2, hc2, w2, h2);
        return res;
    }

	/**
	 * Always throws. For file export the check runs from most to least specific type:
	 * FileNotFoundException gives 406005 and FileLockInterruptionException gives 406006, both with
	 * the file name. Other InterruptedIOException gives 406007, and anything else gives 406008.
	 */
	private void handleIOException(IOException e, String fileToExport,boolean toFile) throws ExpException {
		if(!toFile)
			throw new ExpException(406009, e);
        if (e instanceof FileNotFoundException)
            throw new ExpException(406005, new Object[]{fileToExport}, e);
        else if (e instanceof FileLockInterruptionException)
            throw new ExpException(406006, new Object[]{fileToExport}, e);
        else if (e instanceof InterruptedIOException)
            throw new ExpException(406007, e);
        else
            throw new ExpException(406008, e);
	}

	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}
}
