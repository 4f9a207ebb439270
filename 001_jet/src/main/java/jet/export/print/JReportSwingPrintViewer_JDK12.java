package jet.export.print;

import com.mirevo.awt.JPrinterGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

/**
 * Prints a communicator through the Java 2 PrinterJob API.<p>
 */
public class JReportSwingPrintViewer_JDK12 extends JReportSwingPrintViewer
    implements Printable {
    /**
     * These are slots in the array from collectPageMetrics: page area x, y, width and height, then
     * the printable area's x, y, width and height.
     */
    private static byte indexX = 0;
    private static byte indexY = 1;
    private static byte indexWidth = 2;
    private static byte indexHeight = 3;
    private static byte indexPrintableX = 4;
    private static byte indexPrintableY = 5;
    private static byte indexPrintableWidth = 6;
    private static byte indexPrintableHeight = 7;
     
    private  PrinterJob printerJob;
    private  boolean pageDialogUsed = false;
    /**
     * This is the report page currently laid out. print() skips gotoPage and addChild while
     * successive tiles belong to the same page.
     */
    private  int currentGotoPage = 0;
    
    //Ultimately set during countPrintPages.
    //But we may not need to call countPrintPages at all,
    //if page dialog not used.
    private int columnCount = 0;
    /**
     * A value of 0 together with columnCount 0 means the grid has not been computed yet.
     */
    private int rowCount = 0;
    
    /**
     * Shared by every print call. A format chosen once is reused by later calls that pass no
     * PageFormat, and those calls mutate it in place.
     */
    private static PageFormat savedPageFormat;

    /**
     * Create a swing viewer in the specified communicator.<br>
     *
     * @param commIn the communicator that stores the contents you want to print
     * @param zoomIn the initial zoom factor
     */
    private JReportSwingPrintViewer_JDK12(Communicator commIn, float zoomIn) {
        super(commIn, zoomIn);
    } 

    /**
     * pi is zero-based and report pages are one-based. Returning NO_SUCH_PAGE past the last page,
     * or when the engine is stopped, tells the printer job to stop.
     */
    private int printSinglePage(Graphics g, PageFormat pf, int pi) {
        int i = Printable.NO_SUCH_PAGE;
        if (pi + 1 <= getTotalPageNumber()) {
            int lastresolution = -1;
            try {
              doSaveUndoRedoInfo = false;
              currentGotoPage = pi + 1;
              gotoPage(currentGotoPage, false);
              doSaveUndoRedoInfo = true;

              lastresolution = curComm.getResolution();
              // Java 2D printing works in units of 1/72 inch, so the page is laid out at 72 before
              // painting. The old resolution is restored afterwards.
              curComm.setResolution(72);
              addChild();
            }
            catch(JRStopEngineException e) {
                return Printable.NO_SUCH_PAGE;
            }

            JPrinterGraphics pg = new JPrinterGraphics((Graphics2D)g,
                                                       printerJob);
            paintAll(pg); 
            i = Printable.PAGE_EXISTS;

            if(lastresolution != -1) {
                    curComm.setResolution(lastresolution);
                }
        }
        return i;
    }

    //Set the print job and hand over to the base class
    public Thread printReport(boolean backward, PrinterJob pj) { 
        // doPrint and the page callbacks use this job, so it must be set before the base class
        // starts printing.
        this.printerJob = pj;
        return super.printReport(backward);
    }

    /**
     * Calculate how many print pages is required by certain communicator.
     * Also update columnCount and rowCount. (preprint phase)
     *
     * @param comm uses this communicator for calculation of print pages
     * @param pf the integrated page format
     */
    int countPrintPages(Communicator comm, PageFormat pf) {
        // If page dialog is not used, the print is not tiled.
        if(!pageDialogUsed) {
            // Without the page dialog the result is always 1. Once the grid is computed, the
            // cached product is returned.
            columnCount = 1;
            rowCount = 1;
        }
        
        //If this viewer's communicator changes,
        //you might reset columnCount and rowCount to 0,
        //and call this method,
        //and thus regenerate columnCount and rowCount.
        if(columnCount == 0 && rowCount == 0) {
            double[] ps;
            ps = collectPageMetrics(comm);
            
            Rectangle bounds = new Rectangle((int)ps[indexX],
                                             (int)ps[indexY],
                                             (int)ps[indexWidth],
                                             (int) ps[indexHeight]);
            int pageWidth = toPixels(pf.getPaper().getWidth());
            int pageHeight = toPixels(pf.getPaper().getHeight());
            // A first report page within 3 pixels of the paper in both directions needs one sheet;
            // anything else is tiled.
            if (Math.abs(bounds.width - pageWidth) < 4 &&  //small tolerence
                Math.abs(bounds.height - pageHeight) < 4){
                //print bounds is same as user defined page size
                columnCount = 1;
                rowCount = 1;
                return 1;
            }
            
            return computePageGrid(pf, bounds);
        } else {
            return columnCount * rowCount;
        }
    }

    /**
     * Compute the page grid dimensions. for the pageFormat and bounds.
     * Return the total number of pages in grid.
     */
    private int computePageGrid(PageFormat pf, Rectangle bounds) {
        // If page dialog is not used, the print is not tiled.
        if(pageDialogUsed == false) {
            columnCount = 1;
            rowCount = 1;
        }
        
        //If this viewer's communicator changes,
        //you might reset columnCount and rowCount to 0,
        //and call this method,
        //and thus regenerate columnCount and rowCount.
        if(columnCount == 0 && rowCount == 0) {
            if (JRLog.isTrace(5)) {
                JRLog.indent("Printing in JDK1.2");
                JRLog.error(5, 5402651, pf);
                JRLog.error(5, 5402652, pf.getPaper());
                JRLog.error(5, 5402653, pf.getOrientation()+"");
                JRLog.error(5, 5402654, pf.getPaper().getWidth()+ "*" + pf.getPaper().getHeight());
                JRLog.error(5, 5402655,
                            pf.getPaper().getImageableWidth()+ "*" +
                            pf.getPaper().getImageableHeight());
                JRLog.error(5, 5402656,
                            pf.getPaper().getImageableX()+ "*" +
                            pf.getPaper().getImageableY());
                JRLog.error(5, 5402657, bounds);
            }
    
            int x = toPixels(pf.getPaper().getImageableX());
            int y = toPixels(pf.getPaper().getImageableY());
            int width = toPixels(pf.getPaper().getWidth());
            int height = toPixels(pf.getPaper().getHeight());
            
            // The left margin is taken once, then each column covers the paper width less that
            // margin. Example: width 1000, margin 36, paper 612 leaves 964, then 388, then -188,
            // so 2 columns. The do-while always yields at least one column and one row. bounds is
            // modified in place.
            bounds.width -= x;
            do {
                columnCount++;
                bounds.width -= width -x;
            } while (bounds.width > 0);
            
            bounds.height -= y;
            do {
                rowCount++;
                bounds.height -= height - y;
            } while (bounds.height > 0);
            
            if(JRLog.isTrace(5)) {
                JRLog.error(5, 5402658, columnCount+ "*" + rowCount);
                JRLog.deIndent("Printing in JDK1.2");
            }
        }
        
        return columnCount * rowCount;
    }

    /* Override Printable Interface */
    public int print(Graphics g, PageFormat pf, int i) { 
        // i counts sheets over the whole job. Example: a 2 x 3 grid gives 6 sheets per report
        // page, so i = 8 is report page 2, tile 2.
        Rectangle viewBounds = getBounds();
        int viewWidth = toPixels(pf.getWidth());
        int viewHeight = toPixels(pf.getHeight());
        boolean traceEnabled = JRLog.isTrace(5);
        
        if(traceEnabled)
            JRLog.indent("print method...");
        
        //No need to calculate page grid if only 1 page in grid.
        if(columnCount==1 && rowCount==1) {
            if(traceEnabled)
                JRLog.error(5,5402659);
            return printSinglePage(g, pf, i);
        }
        
        int totalPagesInGrid = computePageGrid(pf, viewBounds); 
        int curPageNum = i/totalPagesInGrid + 1;
        
        if(traceEnabled)
            JRLog.error(5, 5402660, i+ ", curPageNum:" +
                        getCurrentPageNumber() +
                        ", curPrintPageNum:" + curPageNum);
        
        int printReturn = Printable.NO_SUCH_PAGE;
        if (curPageNum <= getTotalPageNumber()) {
            int lastresolution = -1;
            // Only a change of report page triggers layout and the switch to 72. Otherwise
            // lastresolution stays -1 and nothing is restored.
            if (curPageNum != currentGotoPage)  {
                try {
                    currentGotoPage = curPageNum;
                    doSaveUndoRedoInfo = false;
                    gotoPage(curPageNum, false);
                    doSaveUndoRedoInfo = true;

                    lastresolution = curComm.getResolution();
                    curComm.setResolution(72);
                    addChild();
                }
                catch(JRStopEngineException e) {
                    return Printable.NO_SUCH_PAGE;
                }
            }

            // Moving the view to a negative origin brings this tile's part of the page into the
            // imageable area.
            Point p = computeOrigin(i % totalPagesInGrid, pf, viewBounds);
            viewerClient.setLocation(p.x, p.y);
            
            if(traceEnabled)
                JRLog.error(5, 5402661, viewerClient.getBounds());
            JPrinterGraphics pg = new JPrinterGraphics((Graphics2D)g,
                                                       printerJob);
            paintAll(pg);
            printReturn = Printable.PAGE_EXISTS;
            if(lastresolution != -1) {
                curComm.setResolution(lastresolution);
            }
        }
        if(traceEnabled)
            JRLog.deIndent("print method...");
        
        return printReturn;
    }

    /**
     * Print the communicator.
     *
     * @param parent the parent frame used for placing the print dialog
     * @param commIn the communicator to be printed
     * @param pj pre-created PrinterJob
     * @param showPrintDialog if <code>true</code> the native print dialog is
     *                       shown before printing
     * @param pf initial PageFormat
     * @param directPrint if <code>false</code> a progress dialog shows up
     *                       while printing
     * @param listener if non-null this PrintListener gets notified during
     *                       printing
     * @param backward passed on to the print thread
     * @param showPageDialog if <code>true</code> a page dialog lets the user
     *                       choose the page format and the print may be tiled
     */
    public static void print(javax.swing.JFrame parent, Communicator commIn, 
                             PrinterJob pj, boolean showPrintDialog, PageFormat pf,
                             boolean directPrint, 
                             JReportPrintListener listener, 
                             boolean backward, boolean showPageDialog) {
        
       print(parent, commIn, pj, showPrintDialog, pf, directPrint,
             listener, backward, showPageDialog, null);
    }
        
    public static void print(javax.swing.JFrame parent, Communicator commIn, 
                             PrinterJob pj, boolean showPrintDialog, PageFormat pf,
                             boolean directPrint, 
                             JReportPrintListener listener, 
                             boolean backward, boolean showPageDialog, String jobName) {
        PrinterJob j;
        
        if(pj != null)
          j = pj;
        else {
          // A caller's job keeps its own name. Only a job created here gets jobName, which
          // defaults to "JReport".
          j = PrinterJob.getPrinterJob();
          
          if(jobName == null || jobName.length() == 0)
            jobName = "JReport";
          
          j.setJobName(jobName);
        }
        
        // Kept so that a cancelled print dialog puts back the format held before this call.
        PageFormat originalSavedPageFormat = savedPageFormat;

        // A caller's PageFormat is used unchanged, with no orientation or margin adjustment.
        if (pf != null) {
            savedPageFormat = pf;
        }
        else {
            boolean resetOrientation = false;

            if (savedPageFormat==null)
                savedPageFormat = j.defaultPage();

            Paper jprinterPaper = null;
            if (showPageDialog) {
                // The paper is sized to the format's width and height, which follow the chosen
                // orientation.
                pf = j.pageDialog(savedPageFormat);
                jprinterPaper = pf.getPaper();
                jprinterPaper.setSize(pf.getWidth(), pf.getHeight());
            }
            else {
                jprinterPaper = savedPageFormat.getPaper();
                resetOrientation = true;
            }
                
            // With no printer available, this logs and prints nothing.
            if(j.getPrintService() == null) { 
                JRLog.error(2, 2402602);
                    
                return;
            }
            
            double[] ps;
            // A report without pages prints nothing.
            if ((ps=collectPageMetrics(commIn))==null) return;

            double pageWidth = ps[indexWidth];
            double pageHeight = ps[indexHeight];

            //use printable area offsets
            double pagePrintableX = ps[indexPrintableX];
            double pagePrintableY = ps[indexPrintableY];

            Paper arguPaper1 = new Paper();
            if (resetOrientation) {
                boolean landscape=false;

                // Without the page dialog, orientation follows the first report page. On Java 1.3
                // and later the landscape paper gets height and width swapped, because PageFormat
                // rotates the paper itself.
                if (pageWidth > pageHeight) landscape=true;

                if (landscape) {
                    savedPageFormat.setOrientation(PageFormat.LANDSCAPE);
                    //if run on Java 1.3 or Java1.4, we need to swap width and height
                    if(JReportSwingPrinter.isJava13() || JReportSwingPrinter.isJava14OrLater()) {
                        jprinterPaper.setSize(pageHeight, pageWidth);
                    }
                }
                else {
                    savedPageFormat.setOrientation(PageFormat.PORTRAIT);
                    jprinterPaper.setSize(pageWidth, pageHeight);
                }
            }
            if(showPageDialog) {
                arguPaper1.setSize(jprinterPaper.getWidth(),
                                   jprinterPaper.getHeight());
            }
            else if(JReportSwingPrinter.isJava13() || JReportSwingPrinter.isJava14OrLater()) {
                    arguPaper1.setSize(jprinterPaper.getWidth(),
                                       jprinterPaper.getHeight());
            }

            if(!JReportSwingPrinter.isJava12() && !JReportSwingPrinter.isJava13() && !JReportSwingPrinter.isJava14OrLater()) {
                arguPaper1.setImageableArea(pagePrintableX,
                                            pagePrintableY,
                                            jprinterPaper.getWidth() -
                                            pagePrintableX,
                                            jprinterPaper.getHeight() -
                                            pagePrintableY);
            }
            //For JPrinterGraphics, use different approach.
            //No Border
            else {
                // The imageable area is the whole paper with no margins. The printable-area
                // offsets are used only when none of the Java 1.2+ checks match.
                arguPaper1.setImageableArea(0.0,
                                            0.0,
                                            jprinterPaper.getWidth(),
                                            jprinterPaper.getHeight());
            }

            if(showPageDialog) {
                pf.setPaper(arguPaper1);
                savedPageFormat = pf;
            }
            else {
                savedPageFormat.setPaper(arguPaper1);
            }
        }
        
        JReportSwingPrintViewer_JDK12 viewer;

        viewer = new JReportSwingPrintViewer_JDK12(commIn, 1);
        // countPrintPages and computePageGrid read this to decide whether to tile, so it is set
        // before the book is built.
        viewer.pageDialogUsed = showPageDialog;
        j.setPageable(new JReportPrintBook(savedPageFormat, viewer, commIn));
            
        boolean ok=true;

        if (showPrintDialog) {
            // printDialog returns false when the user cancels.
            ok = j.printDialog();
        }
        if (ok) {
            if(listener != null)
                viewer.addPrintListener(listener);
            if (directPrint) {
                viewer.printReport(backward, j);
            }
            else {
                PrintSwingDialog    printDialog;

                printDialog = new PrintSwingDialog(parent);
                viewer.addPrintListener(printDialog);
                printDialog.setPrintThread(viewer.printReport(backward, j));
                printDialog.show();
            }
        }
        else savedPageFormat = originalSavedPageFormat;
    }

    /**
     * Collect the page metrics.
     * If there are more than 1 page, only return the first one.
     * The unit of the array variable is pixel.
     */
    private static double[] collectPageMetrics(Communicator comm) {
        // The length is the last index plus one, giving 8 slots.
        double[]        ps=new double[indexPrintableHeight+1];

        waitCommunicator(comm);
        CommEnumeration ce=new CommEnumeration(comm);
        DSPage dSpage = null;

        // Only the first page is measured. If there is none, null is returned, which print treats
        // as nothing to print.
        if (ce.hasMoreElements()) {
            dSpage=(DSPage) ce.nextElement();
        }
        if (dSpage==null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2402601);
            }
            return null;
        }

        Rectangle       bound=dSpage.getPageArea();

        Rectangle       boundPrintable=dSpage.getPrintableArea();

        // Units are converted to inches, then scaled by 72. Example: a page 8.5 inches wide gives
        // 612.
        ps[indexX] = Unit.convertUnitToInch(bound.x) * 72;
        ps[indexY] = Unit.convertUnitToInch(bound.y) * 72;
        ps[indexWidth] = Unit.convertUnitToInch(bound.width) * 72 * 1.0;
        ps[indexHeight] = Unit.convertUnitToInch(bound.height)* 72 * 1.0;
        ps[indexPrintableX] = Unit.convertUnitToInch(boundPrintable.x) * 72
            * 1.0;
        ps[indexPrintableY] = Unit.convertUnitToInch(boundPrintable.y) * 72
            * 1.0;
        ps[indexPrintableWidth] = Unit.convertUnitToInch(boundPrintable.width)*72*1.0;
        ps[indexPrintableHeight] = Unit.convertUnitToInch(boundPrintable.height)*72*1.0;
        
        return ps;
    }

    /**
     * Compute the origin for paginate print.
     *
     * Note: the upper left-hand point of imageable area of the paper
     * of pageFormat is taken as the origin.
     *
     * @param pageIndex, from outside calling
     * @param pf PageFormat object whose Paper is the user defined paper
     */
    private Point computeOrigin(int pageIndex, PageFormat pf,
                                Rectangle viewBounds) {
        //Consider the left-top corner of pageFormat object as origin point.
        int baseX = toPixels(pf.getPaper().getImageableX());
        int baseY = toPixels(pf.getPaper().getImageableY());

        int pw = toPixels(pf.getImageableWidth());
        int ph = toPixels(pf.getImageableHeight());

        // w holds the row and h the column.
        int w = pageIndex/columnCount;
        int h = pageIndex - pageIndex/columnCount * columnCount;

        int y = w * ph;
        int x = h * pw; 
        
        // Example: columnCount 2, pageIndex 3, imageable area 540 x 720 and base 36, 36 give row
        // 1, column 1 and origin (-503, -683). The extra 1 shifts every tile by one pixel.
        return new Point(baseX - x + 1, baseY - y + 1);
    }

public void doPrint()
    {
        int lastresolution = curComm.getResolution();
        // The resolution is held at 72 for the whole job. print() blocks while the job renders the
        // pages of the book, and the finally restores the resolution even after a
        // PrinterException.
        curComm.setResolution(72);
        res=72; //Orig.

        try
        { printerJob.print(); }
        catch (PrinterException e)
          {
              if (JRLog.isError(2))
                  JRLog.error(2, e);
              return;
          }
        finally
          {
              //Set communicator back as it was.
              curComm.setResolution(lastresolution);
          }
    }}
