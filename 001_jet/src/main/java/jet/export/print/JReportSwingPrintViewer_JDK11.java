/*
 * Prints a report through the java.awt.PrintJob API, one or more printer sheets per report page.
 * The static print method gathers page range and dpi, optionally from a settings dialog. If the
 * caller gave no job, it creates one, and on newer runtimes it sets the orientation from the first
 * page's shape. It then builds a viewer, whose printReport stores the settings in fields before
 * delegating to the base class. doPrint reads those fields, lays each page out at the chosen dpi
 * with gotoPage and addChild, and hands it to printTiled, switching the communicator's resolution
 * to dpi and back.
 */
package jet.export.print;

import com.mirevo.awt.JGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.JFrame;

import jet.JDesgResource;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

/*
 * Prints a communicator through the JDK 1.1 PrintJob API.
 */
class JReportSwingPrintViewer_JDK11 extends JReportSwingPrintViewer implements JReportPrintListener {
    /**
     * Passed to the settings dialog as the page total while the engine has not finished producing
     * pages.
     */
    public static final int UNKNOWN_NUMBER_OF_PAGES = -1;
    /**
     * Index into the two-element array returned by computePageSizeInches.
     */
    private static byte WIDTH_INDEX = 0;
    private static byte HEIGHT_INDEX = 1;

    /**
     * These fields are filled by printReport and only read by doPrint and printTiled, so
     * printReport must run before any printing starts.
     */
    private java.awt.PrintJob printJob;
    private boolean printAll;
    private int fromPage;
    private int toPage;
    private int dpi;
    /**
     * True only when print created the job itself; doPrint then calls end() on it, both after the
     * last page and on a stop exception.
     */
    private boolean ownsJob;
    private boolean convertToInch;
    /**
     * Evaluated once when the viewer is constructed.
     */
    private boolean traceEnabled = JRLog.isTrace(5);
    /**
     * Create a swing viewer in the specified communicator.<br>
     *
     * @param commIn the communicator that stores the contents you want to print
     * @param zoomIn the initial zoom factor
     */
    private JReportSwingPrintViewer_JDK11(Communicator commIn, float zoomIn) {
        super(commIn, zoomIn);
    }

    /**
     * In PrintJob, each getGraphics call starts a new sheet and disposing that graphics sends the
     * sheet. The finally block therefore ends the sheet even if painting throws. The clip limits
     * painting to the view's bounds.
     */
    private void printWhole(java.awt.PrintJob printJob, Rectangle bounds) {
        Graphics     g;
        g=JGraphics.createGraphics(printJob.getGraphics());
        
        try {
            g.setClip(0, 0, bounds.width, bounds.height);
            paintAll(g);
        }
        finally {
            g.dispose();
        }
    }

    /**
     * Do the actual print work.
     */
    protected void doPrint() {
        // Saved so the communicator's resolution can be restored once the loop ends normally.
        int lastresolution = curComm.getResolution();
        curComm.setResolution( dpi );
        res = dpi;
        int pageno;
        if (printAll)
            pageno=1;
        else
            pageno=this.fromPage;
        
        while (true) {
            //keep checking until the page exists or the report has ended
            if (pageno > getTotalPageNumber()) {
                if (reportEnd()) break;
                continue;
            }
            doSaveUndoRedoInfo = false;
            try {
                gotoPage(pageno, false);
            }
            catch(JRStopEngineException e) {
                if(ownsJob)
                    printJob.end();
                return;
            }
            doSaveUndoRedoInfo = true;
            // Resolution is forced to dpi again before layout, and the previous value pres is put
            // back after the page is printed.
            int pres = curComm.getResolution();
            curComm.setResolution(dpi);
            try {
                addChild();
            }
            catch(JRStopEngineException e) {
                if(ownsJob)
                    printJob.end();
                return;
            }
            // The laid-out view size at dpi; printTiled compares it with the printer's page
            // dimension.
            Rectangle  r=getBounds();

            if (traceEnabled) JRLog.indent("Print in JDK1.1");
            printTiled(printJob, r, convertToInch);
            if (traceEnabled) JRLog.deIndent("Print in JDK1.1");

            // The check runs after printing, so fromPage 3 with toPage 5 prints 3, 4 and 5, and
            // fromPage greater than toPage prints only fromPage.
            if (!printAll) {
                if (pageno >= toPage) break;
            }
            pageno++;
            curComm.setResolution(pres);
        }

        if(ownsJob)
            printJob.end();
        curComm.setResolution(lastresolution);
    }

    /**
     * Returns whatever super.printReport returns; print gives it to the progress dialog as the
     * print thread.
     */
    public Thread printReport(boolean foreground, java.awt.PrintJob printJob,
                              boolean printAll, int fromPage, int toPage,
                              int dpi, boolean ownsJob, boolean convertToInch) {
        this.printJob=printJob;
        this.printAll=printAll;
        this.fromPage=fromPage;
        this.toPage=toPage;
        this.dpi=dpi;
        this.ownsJob=ownsJob;
        this.convertToInch=convertToInch;
        return super.printReport(foreground);
    }

    /**
     * Tiles the view over sheets in row-major order. Example: bounds 1700x2200 with page dimension
     * 612x792 gives x = 0, 612, 1224, and the loop stops because 1224+612 >= 1700. Rows are y = 0,
     * 792, 1584, so nine sheets are printed.
     */
    private void printTiled(java.awt.PrintJob printJob, Rectangle bounds, boolean convertToInch) {
        Graphics        g;
        int             x;
        int             y;
        int             dx;
        int             dy;
        Graphics        g2;
        Dimension       d=printJob.getPageDimension();

        if (traceEnabled) JRLog.trace(5, 5402601, bounds+", print page:"+
                                      d+
                                      ", print resoluation:"+
                                      printJob.getPageResolution());

        // No tiling when conversion is off, or when both sides are within 4 pixels of the page
        // dimension; everything then goes on one sheet.
        if (!convertToInch || 
            Math.abs(bounds.width - d.width) < 4 && 
            Math.abs(bounds.height - d.height) < 4) {
            if (traceEnabled) JRLog.trace(5, 5402602);
            printWhole(printJob, bounds);
            return;
        }

        if (traceEnabled) JRLog.trace(5, 5402603);
        dy=0;

        // Both loops are do-while, so every row has at least one column, and at least one row is
        // printed even for zero-sized bounds.
        do {
            y=dy*d.height;

            dx=0;
            do {
                x=dx*d.width;
                // Each tile takes a fresh graphics, and so a new sheet; disposing g2 in finally
                // sends it.
                g2=printJob.getGraphics();

                try {
                    if (traceEnabled) JRLog.trace(5, 5402604,(-x) + "*" + (-y));
                    // Translating by (-x, -y) places the tile's top-left corner of the view at the
                    // sheet origin.
                    g=JGraphics.createGraphics(g2.create(-x, -y, bounds.width, bounds.height));

                    try {
                        paintAll(g);
                    }
                    finally {
                        g.dispose();
                    }
                }
                finally {
                    g2.dispose();
                }
                if (x+d.width >= bounds.width) break;
                dx++;
            } while (true);

            if (y+d.height >= bounds.height) break;
            dy++;
        } while (true);
    }

    /**
     * Print the specified communicator. Cater for JDK1.1 only
     *
     * @param parent         a frame visible on screen that is the parent of
     *                       the print dialogs
     * @param commIn         the communicator to print from
     * @param printJob       a pre-created print job, or <code>null</code> to
     *                       create one
     * @param directPrint    if <code>false</code> a modeless progress dialog
     *                       will show up while printing.
     * @param advancedPrint  if <code>true</code> a print setting dialog is
     *                       shown first
     * @param foreground     passed on to the print thread
     * @param convertToInch  if <code>true</code> a page that does not fit the
     *                       print page is tiled over several sheets
     */
    public static void print(javax.swing.JFrame parent, Communicator commIn,
                             java.awt.PrintJob printJob,
                             boolean directPrint, boolean advancedPrint,
                             boolean foreground, boolean convertToInch,
                             String jobName, String printerName)
        throws JRStopEngineException
    {
        // Defaults used when no settings dialog is shown: all pages, upper bound 9999, and the
        // first listed dpi value.
        int                     totpages;
        boolean                 printAll=true;
        int                     fromPage=0;
        int                     toPage=9999;
        int                     dpi=PrintSwingSettingDialog.dpiValues[0];
        boolean                 ok=true;

        // The physical page count is only known once the engine has finished.
        if(commIn.isEngineFinished()) {
            totpages = commIn.getPhysicalTotalPageNum();
        }
        else totpages = UNKNOWN_NUMBER_OF_PAGES;

        if (advancedPrint) {
            PrintSwingSettingDialog dialog;

            dialog=new PrintSwingSettingDialog(parent, commIn.getResolution(), totpages);
            // Cancelling the dialog sets ok to false, so no job is created and nothing is printed.
            if (dialog.isOKClick()) {
                printAll = dialog.isPrintAll();
                fromPage = dialog.getFromPage();
                toPage = dialog.getToPage();
                dpi  = dialog.getDPI();
            }
            else ok=false;
        }
        
        if (ok) {
            Properties  props=new Properties();
            boolean     ownsJob=false;

            // A caller-supplied job is not ended by doPrint, because ownsJob stays false.
            if(printJob != null) {
                ownsJob = false;
            }
            else {
                // Missing or empty job names fall back to a resource label.
                if(jobName == null || jobName.length() == 0)
                    jobName = JDesgResource.getLabel("JReport");
                // On Java 1.3 and later, the job is requested with attributes so the orientation
                // can be preset.
                if (JReportSwingPrinter.isJava13() || JReportSwingPrinter.isJava14OrLater()) {
                           JobAttributes        jobAttr=new JobAttributes();
                           PageAttributes       pageAttr=new PageAttributes();
                           double[]             size=computePageSizeInches(commIn,
                                                                           dpi,
                                                                           fromPage,
                                                                           printAll);

                           // Landscape only when width strictly exceeds height; a square page
                           // prints portrait.
                           if (size[WIDTH_INDEX] > size[HEIGHT_INDEX]) {
                               pageAttr.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
                           }
                           else {
                               pageAttr.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
                           }

                           // With no printer name, the print dialog is suppressed only when there
                           // is no parent frame. A named printer never shows a dialog and is set
                           // directly on the job attributes.
                           if(printerName == null || printerName.length() == 0) {
                               if(parent == null)
                                   jobAttr.setDialog(JobAttributes.DialogType.NONE);

                               printJob = java.awt.Toolkit.getDefaultToolkit().getPrintJob(parent, jobName, jobAttr, pageAttr);
                           } else {
                               jobAttr.setDialog(JobAttributes.DialogType.NONE);
                               jobAttr.setPrinter(printerName);
                               printJob = java.awt.Toolkit.getDefaultToolkit().getPrintJob(null, jobName, jobAttr, pageAttr);
                           }
                } else {
                        // Older runtimes use the property-based overload with an empty Properties.
                        printJob = java.awt.Toolkit.getDefaultToolkit().getPrintJob(parent,
                                                                                    jobName, props);
                }

                ownsJob = true;
            }

            // Toolkit.getPrintJob returns null when the user cancels its dialog, and then nothing
            // is printed.
            if (printJob != null) {
                JReportSwingPrintViewer_JDK11  viewer;

                viewer=new JReportSwingPrintViewer_JDK11(commIn, 1);
                // For direct printing the returned thread is ignored. Otherwise the progress
                // dialog is registered as a listener and given the thread before it is shown.
                if (directPrint) {
                    viewer.printReport(foreground, 
                                       printJob,
                                       printAll, fromPage, toPage, dpi, ownsJob, convertToInch);
                }
                else {
                    PrintSwingDialog    printDialog;

                    printDialog=new PrintSwingDialog(parent);
                    viewer.addPrintListener(printDialog);
                    printDialog.setPrintThread(viewer.printReport(foreground, 
                                                                  printJob,
                                                                  printAll, 
                                                                  fromPage, 
                                                                  toPage, 
                                                                  dpi, 
                                                                  ownsJob,
                                                                  convertToInch));
                    printDialog.show();
                }
            }
        }
    }

    /**
     * Returns the page area converted to inches and multiplied by dpi. For example, 8.5 inches
     * wide at 300 dpi gives 2550. Only the ratio matters to the caller.
     */
    private static double[] computePageSizeInches(Communicator comm, int dpi,
                                                  int curPageNum, 
                                                  boolean printAll) 
        throws JRStopEngineException
    {
        double[]        size = new double[2];
        Rectangle       area;
        int             totalPageNum;
        int pageNo;

        // Called before the page count and page are read.
        waitCommunicator(comm);

        if (printAll) pageNo=1;
        else          pageNo=curPageNum;

        totalPageNum = comm.getPhysicalTotalPageNum();
        // A total of 0 is treated as 1, so page 1 is requested.
        if(totalPageNum == 0)
            totalPageNum = 1;

        DSPage page = null;
        
        // Page 1 is used when printAll is set or when the requested page lies outside 1..total.
        // The default fromPage of 0 also falls to page 1.
        if(pageNo >= 1 && pageNo <= totalPageNum) {
            page = comm.getPage(pageNo);
        } 
        else {
            page = comm.getPage(1);
        }
        area=page.getPageArea();

        size[WIDTH_INDEX]=Unit.convertUnitToInch(area.width)*dpi*1.0;
        size[HEIGHT_INDEX]=Unit.convertUnitToInch(area.height)*dpi*1.0;
        return size;
    }
}
