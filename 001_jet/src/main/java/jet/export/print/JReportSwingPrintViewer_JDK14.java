/*
 * Prints a report held by a Communicator through the Java print service API, with the viewer
 * itself serving as the Printable for a PrinterJob. Each of the two static print_JDK14 entry
 * points builds a request attribute set from the report orientation, translated media strings, a
 * job name and custom media beans. It then finds the named or default PrintService and hands
 * everything to printAction, which stores the attributes on a new viewer, registers it with the
 * job, optionally shows the dialog and starts printing through printReport. doPrint later runs
 * printerJob.print with those attributes, and the job calls print once per sheet. Each sheet
 * either scales a whole report page onto it or, when the static pagination flag is set, holds one
 * tile of a report page split over several sheets. Because that flag is static, every viewer
 * shares it, and each print_JDK14 call resets it.
 */
package jet.export.print;

import com.mirevo.awt.JPrinterGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.RequestingUserName;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomJobName;
import jet.bean.CustomJobPriority;
import jet.bean.CustomMedia;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.bean.CustomMediaTray;
import jet.bean.CustomPageRanges;
import jet.bean.CustomToFile;
import jet.bean.CustomUserName;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Report print viewer that prints through the JDK 1.4 print service API.
 */
public class JReportSwingPrintViewer_JDK14 extends JReportSwingPrintViewer implements
		Printable
{
	private static final long serialVersionUID = 20051212L;

	/**
	 * Set by printReport(boolean, PrinterJob); doPrint prints through it, and both print paths
	 * wrap the printer graphics together with it in a JPrinterGraphics.
	 */
	private PrinterJob printerJob;

	/**
	 * Read once when the class is initialised; later changes to the trace level do not affect the
	 * checks guarded by this flag.
	 */
	private static boolean traceEnabled = JRLog.isTrace(5);

	/**
	 * Assigned in printAction before the print dialog runs, so choices made in the dialog end up
	 * in the same set that doPrint passes to the job.
	 */
	private HashPrintRequestAttributeSet printAttributes;


	/**
	 * Static, so it is shared by all instances; print_JDK14 sets it before building a viewer, and
	 * print reads it for every sheet.
	 */
	private static boolean paginated = false;

	
	/**
	 * One-based number of the report page currently loaded; printSplitPage compares against it to
	 * avoid reloading a page for each of its tiles.
	 */
	private int currentPage = 0;

	
	/**
	 * Both pagesAcross and pagesDown stay 0 until countPages fills them in; that pair of zeros is
	 * its "not yet computed" marker, and computeOrigin divides by pagesAcross.
	 */
	private int pagesAcross = 0;

	
	private int pagesDown = 0;
	
	/**
	 * The constructor is private, so only print_JDK14 creates viewers; the trace indent opened
	 * here is closed by deIndent in printUnsplit.
	 */
	private JReportSwingPrintViewer_JDK14(Communicator comm, float curScale)
	{
		super(comm, curScale);
		if (traceEnabled) { 
			JRLog.indent("Print in JDK1.4");
		}
	}

	/**
	 * Sets whether a report page larger than the paper is split over several sheets.
	 */
	public static void setPagination(boolean _paginated){
		paginated = _paginated;
	}
	
	/**
	 * Returns the page area and printable area of the first report page in points,
	 * or null when the report has no page.
	 */
	private double[] computePageSizes(Communicator comm)
	{
		// Eight slots: the page area at INDEX_PAGE_X..INDEX_PAGE_H, followed by the printable area
		// at INDEX_PRINT_X..INDEX_PRINT_H.
		double[] pageSizes = new double[INDEX_PRINT_H+1];
		
		waitCommunicator(comm);
		// Only the first element of the enumeration is read, so every size below describes the
		// first report page alone.
		CommEnumeration cenm = new CommEnumeration(comm);
		DSPage page = null;
		if (cenm.hasMoreElements())
		{
			page = (DSPage) cenm.nextElement();
		}

		if (page == null)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2402601);
			}
			return null;
		}
		Rectangle pageArea = page.getPageArea();
		Rectangle printArea = page.getPrintableArea();
		// Converting units to inches and multiplying by 72 gives points, the unit PageFormat uses;
		// for example, a width of 8.5 inches becomes 612 points.
		pageSizes[INDEX_PAGE_X] = Unit.convertUnitToInch(pageArea.x) * 72;
		pageSizes[INDEX_PAGE_Y] = Unit.convertUnitToInch(pageArea.y) * 72;
		pageSizes[INDEX_PAGE_W] = Unit.convertUnitToInch(pageArea.width) * 72
				* 1.0;
		pageSizes[INDEX_PAGE_H] = Unit.convertUnitToInch(pageArea.height) * 72
				* 1.0;

		pageSizes[INDEX_PRINT_X] = Unit.convertUnitToInch(printArea.x) * 72
				* 1.0;
		pageSizes[INDEX_PRINT_Y] = Unit.convertUnitToInch(printArea.y) * 72
				* 1.0;
		pageSizes[INDEX_PRINT_W] = Unit.convertUnitToInch(printArea.width) * 72
				* 1.0;
		pageSizes[INDEX_PRINT_H] = Unit.convertUnitToInch(printArea.height) * 72
				* 1.0;

		return pageSizes;
	}

	/**
	 * Counts how many sheets one report page takes when split, computed once.
	 */
	private int countPages(Rectangle pageRect, PageFormat pf)
	{
		// The count is computed only on the first call; later calls return the cached product and
		// ignore the PageFormat passed to them.
		if (pagesAcross == 0 && pagesDown == 0)
		{
			int pfWidth = toInt(pf.getPaper().getWidth());
			int pfHeight = toInt(pf.getPaper().getHeight());
			// A page within 3 points of the paper in both dimensions counts as fitting, so it
			// prints on a single sheet.
			if (Math.abs(pageRect.width - pfWidth) < 4
					&& Math.abs(pageRect.height - pfHeight) < 4)
			{
				pagesAcross = 1;
				pagesDown = 1;
				return 1;
			}

			if (JRLog.isTrace(5))
			{
				JRLog.indent("Printing in JDK1.4");
				JRLog.error(5, 5402651, pf);
				
				JRLog.error(5, 5402652, pf.getPaper());
				JRLog.error(5, 5402653, pf.getOrientation()+"");
				JRLog.error(5, 5402654, pf.getPaper().getWidth()+"*"+pf.getPaper().getHeight());
				JRLog.error(5, 5402655, pf.getPaper().getImageableWidth()+"*"
						+pf.getPaper().getImageableHeight());
				JRLog.error(5, 5402656, pf.getPaper().getImageableX()+"*"+pf.getPaper().getImageableY());
				JRLog.error(5, 5402657, pageRect);
			}
			
			int marginWidth = toInt(pf.getPaper().getImageableWidth());
			int marginHeight = toInt(pf.getPaper().getImageableHeight());
			int width = pageRect.width;
			int height = pageRect.height;
			int marginX = (int) pf.getImageableX();
			int marginY = (int) pf.getImageableY();
			int offset = 0;

			// Each sheet covers marginWidth - marginX of the remaining width; for example, width
			// 1000, marginX 36 and imageable width 540 give offset 964, then 460, then -44, so
			// pagesAcross becomes 2. The do-while always counts at least one sheet, and the step
			// must be positive for the loop to end.
			offset = width - marginX;
			do {
				pagesAcross++;
				offset -= marginWidth - marginX;
			} while (offset > 0);

			// The same count runs down the page: height - marginY is reduced by marginHeight -
			// marginY for each sheet.
			offset = height - marginY;
			do
			{
				pagesDown++;
				offset -= marginHeight - marginY;
			} while (offset > 0);
			if (JRLog.isTrace(5))
			{
				JRLog.error(5, 5402658, pagesAcross+"*"+pagesDown);
				JRLog.deIndent("Printing in JDK1.2");
			}
		}

		return pagesAcross * pagesDown;
	}
	
	/**
	 * Returns the viewer location that brings the given part of a split page
	 * into the imageable area.
	 */
	private Point computeOrigin(int pageIndex, PageFormat pf, Rectangle pageRect)
	{
		// get margin infomation
		int marginX = toInt(pf.getPaper().getImageableX());
		// The margins come from the Paper, which ignores orientation, while the imageable size
		// below comes from the PageFormat, which accounts for orientation.
		int marginY = toInt(pf.getPaper().getImageableY());

		// size of the imageable area
		int curWidth = toInt(pf.getImageableWidth());
		int curHeight = toInt(pf.getImageableHeight());

		// pageIndex is the tile index within one report page, counted row by row. With pagesAcross
		// 2, tile 3 falls in row 1 and column 1, so dx = curWidth and dy = curHeight. The division
		// needs countPages to have set pagesAcross first.
		int dy = (pageIndex / pagesAcross) * curHeight;
		int dx = (pageIndex - (pageIndex / pagesAcross) * pagesAcross)
				* curWidth;

		// Negative offsets move the viewer left and up so that the chosen tile lands inside the
		// imageable area, shifted by a further pixel on each axis.
		return new Point(-dx + marginX + 1, -dy + marginY + 1);
	}

	/**
	 * Returns the x and y scale that fits the report page on the paper, at most 1.
	 */
	private double[] computeScale(PageFormat pf)
	{
		double[] scales = new double[2];

		double maxWidth = pf.getWidth();
		double maxHeight = pf.getHeight();

		// The first report page is read again on every call; the print path calls this for every
		// sheet.
		double[] pageSizes = computePageSizes(curComm);

		Rectangle pageRect = new Rectangle((int) pageSizes[INDEX_PAGE_X],
				(int) pageSizes[INDEX_PAGE_Y], (int) pageSizes[INDEX_PAGE_W],
				(int) pageSizes[INDEX_PAGE_H]);
		// The needed size is the report page plus the paper's non-imageable border. For example, a
		// page width of 700 on 612-point paper with 540 imageable gives 772, so the x scale is 612
		// / 772 ≈ 0.79.
		double bounds_width = (pageRect.getWidth())
				+ (pf.getWidth()) - (pf.getImageableWidth());
		double bounds_height = (pageRect.getHeight())
				+ (pf.getHeight()) - (pf.getImageableHeight());

		scales[0] = (maxWidth) / bounds_width;
		scales[1] = (maxHeight) / bounds_height;

		// Both factors are capped at 1, so small pages are never enlarged; x and y are computed
		// separately, so the aspect ratio can change.
		if (scales[0] > 1.0f)
		{
			scales[0] = 1.0f;
		}
		if (scales[1] > 1.0f)
		{
			scales[1] = 1.0f;
		}

		return scales;
	}

	/**
	 * Scales the given graphics object in place and returns that same object, not a copy.
	 */
	private Graphics2D scaledGraphics(PageFormat pf, Graphics g)
	{
		double[] scales = computeScale(pf);

		Graphics2D newGraphics = (Graphics2D) g;
		newGraphics.scale((float) scales[0], (float) scales[1]);
		return newGraphics;
	}
	
	/**
	 * Prints one report page scaled to fit on one sheet.
	 */
	private int printUnsplit(Graphics g, PageFormat pf, int pageIndex)
	{
		// The job passes zero-based sheet indexes, while gotoPage takes one-based page numbers; an
		// index past the last page returns NO_SUCH_PAGE, which ends the job.
		int reval = Printable.NO_SUCH_PAGE;
		if (pageIndex < getTotalPageNumber())
		{
			doSaveUndoRedoInfo = false;
			int curRes = 96;
			try
			{
				doSaveUndoRedoInfo = false;
				currentPage = pageIndex + 1;
				gotoPage(currentPage, false);
				doSaveUndoRedoInfo = true;
				// The communicator resolution is switched to 72 so that painting matches printer
				// points, and it is restored after paintAll; the previous value is kept in curRes.
				curRes = curComm.getResolution();
				curComm.setResolution(72);

				addChild();
			} catch (JRStopEngineException e)
			{
				// A stopped engine is reported to the job as NO_SUCH_PAGE, which ends printing.
				return reval;
			}
			paintAll(scaledGraphics(pf,new JPrinterGraphics((Graphics2D)g, printerJob)));
			curComm.setResolution(curRes);

			reval = Printable.PAGE_EXISTS;
		}
		if (traceEnabled)
		{
			JRLog.deIndent("Print in JDK1.4");
		}
		return reval;
	}

	private Rectangle printableRectangle()
	{
		double[] pageSizes = computePageSizes(curComm);
		if (pageSizes == null)
		{
			return new Rectangle();
		}
		Rectangle pageRect = new Rectangle((int) pageSizes[INDEX_PRINT_X],
				(int) pageSizes[INDEX_PRINT_Y], (int) pageSizes[INDEX_PRINT_W],
				(int) pageSizes[INDEX_PRINT_H]);
		return pageRect;
	}
	
	/**
	 * Field initialisers run after the superclass constructor, so curComm is already available
	 * here; the rectangle holds the first page's printable area in points, or is empty when the
	 * report has no page.
	 */
	private Rectangle printableRect = printableRectangle();

	
	private int calcPageCount(PageFormat format)
	{
		// The split count is based on the printable area of the report page, not on its full page
		// area.
		return countPages(printableRect, format);
	}
	
	/**
	 * Prints one sheet of a report page that is split over pgCount sheets.
	 */
	private int printSplitPage(int pgCount, Graphics g, PageFormat pf1, int page)
	{
		int pageCount = pgCount;
		// page is the sheet index from the job. With 4 sheets per report page, sheet 9 gives 9 / 4
		// + 1 = report page 3, and its tile is 9 % 4 = 1.
		int idx = page / pageCount + 1;
		
		if (traceEnabled)
		{
			JRLog.error(5, 5402660, page+", curPageNum:"+getCurrentPageNumber()+", curPrintPageNum:"+idx);
		}
		int reval = Printable.NO_SUCH_PAGE;
		if (idx <= getTotalPageNumber())
		{
			int curRes = -1;
			// A report page is loaded only when the sheet moves to a different one, so tiles of
			// the same page reuse it. If no page is loaded here, curRes stays -1 and the
			// resolution is left unchanged below.
			if (idx != currentPage)
			{
				try
				{
					currentPage = idx;
					doSaveUndoRedoInfo = false;
					gotoPage(idx, false);
					doSaveUndoRedoInfo = true;
					curRes = curComm.getResolution();
					curComm.setResolution(72);
					addChild();
				} catch (JRStopEngineException e)
				{
					return Printable.NO_SUCH_PAGE;
				}
			}
			// Each tile is placed by moving viewerClient, so the same loaded page paints a
			// different region onto each sheet.
			Point ptInit = computeOrigin(page % pageCount, pf1, printableRect);
			viewerClient.setLocation(ptInit.x, ptInit.y);

			if (traceEnabled)
			{
				JRLog.error(5, 5402661, viewerClient.getBounds());
			}
			paintAll(new JPrinterGraphics((Graphics2D)g, printerJob));

			reval = Printable.PAGE_EXISTS;
			if (curRes != -1)
			{
				curComm.setResolution(curRes);
			}
		}

		if (traceEnabled)
		{
			JRLog.deIndent("print method...");
		}
		return reval;
	}
	
	/**
	 * Number of sheets per report page when split; 0 until computed.
	 */
	int totalSplitPages = 0;
	
	/**
	 * Prints the requested sheet, either one scaled page or a part of a split page.
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex)	{
		PageFormat pf1 = new PageFormat();
		pf1 = pf;
		boolean trace = JRLog.isTrace(5);
		if (trace)
		{
			JRLog.indent("print method JDK1.4...");
		}
		// The static pagination flag picks the path: when it is off, each report page is scaled
		// onto one sheet, so sheet indexes equal page indexes.
		if (!paginated)
		{
			if (trace)
			{
				JRLog.error(5, 5402659);
			}
			return printUnsplit(g, pf1, pageIndex);
		}

		
		// The split count is computed from the first PageFormat the job supplies and then kept for
		// the rest of this viewer's sheets.
		if (totalSplitPages == 0) {
			totalSplitPages = calcPageCount(pf1);	
		}

		return printSplitPage(totalSplitPages, g, pf1, pageIndex);
	}
	
	/**
	 * Stores the printer job used for printing and starts printing the report
	 * through <code>printReport(boolean)</code>.
	 *
	 * @param   synchronize passed on to <code>printReport(boolean)</code>.
	 * @param 	job the printer job that prints the report.
	 * @return	the thread returned by <code>printReport(boolean)</code>.
	 */
	protected Thread printReport(boolean synchronize, PrinterJob job)
	{
		// The job is stored before printing starts, because doPrint prints through printerJob.
		printerJob = job;
		return super.printReport(synchronize);
	}

	/**
	 * Performs the actual printing job. Sets the communicator resolution to 72 and calls
	 * <code>printerJob.print()</code> with the stored attributes.
	 */
	@Override
	protected void doPrint()
	{
		// The previous resolution is restored in the finally block, even when printing fails. A
		// PrinterException is only logged, so callers see a normal return.
		int resolution = curComm.getResolution();
		curComm.setResolution(72);
		res = 72;
		try {
			printerJob.print(printAttributes);
		} catch (PrinterException p) {
			if (JRLog.isError(2))
			{
				JRLog.error(2,p);
			}
			return;
		} finally {
			curComm.setResolution(resolution);
		}
	}

	/**
	 * Gets the names of all available printers.
	 * Returns an array of String containing the names of available printers.
	 * @return the names of all available printers
	 */
	public static String[] getAvailablePrinter(){
		// Before Java 1.4 the result is an empty array; otherwise it holds the names of the
		// services from PrinterJob.lookupPrintServices, in the order they are returned.
		String[] printers = null;
		if(JReportSwingPrinter.isJava14OrLater()){
			PrintService[] pss = null;
			pss = PrinterJob.lookupPrintServices();
			printers = new String[pss.length];
			for(int i=0;i<pss.length;i++){
				printers[i] = pss[i].getName();
			}
		}else{
			printers = new String[0];
		}
		return printers;
	}

	/**
	 * Returns the names of the media trays of the given printer.
	 */
	public static Vector getAvailableMediaTray(String printer) throws NoSuchPrintAttributeException{
		
		// Older runtimes fail here with 402707 before any service lookup takes place.
		checkPrinterSupport();
		
		PrintService ps = findPrintService(printer);
		
		if(ps==null){
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, 5402703);
			}
			// An empty name, an unknown name or a name matching several services all lead to
			// 402701.
			throw new NoSuchPrintAttributeException(402701, printer);
		}
	
		Vector mediaTrays = getMediaByClass(ps, MediaTray.class);
		
		Vector rslt = new Vector(mediaTrays.size());
		for(int i=0;i<mediaTrays.size();i++){
			// Trays are returned as their toString values, not as MediaTray objects.
			rslt.add(mediaTrays.get(i).toString());
		}
		
		return rslt;
	}
	
	/**
	 * Prints the report of the communicator with the given attributes on the
	 * given printer, or on the default printer.
	 */
	public static void print_JDK14(javax.swing.JFrame frame, Communicator comm,
			  boolean bInteractive, boolean bInBackground, JReportPrintListener listener, boolean bWaitFor, String jobName,
			  Vector mediaAttributes, Vector customAttributes, String printer) throws NoSuchPrintAttributeException {
		if(traceEnabled){
			JRLog.trace(4,"print_JDK14 method :");
			JRLog.trace(4,"JFrame : "+frame);
			JRLog.trace(4,"comm : "+comm);
			JRLog.trace(4,"bInteractive : "+bInteractive);
			JRLog.trace(4,"bInBackground : "+bInBackground);
			JRLog.trace(4,"bWaitFor : "+bWaitFor);
			JRLog.trace(4,"jobName : "+jobName);
			JRLog.trace(4,"printer : "+printer);
		}
		
		// This overload always prints unsplit, scaling each report page onto one sheet.
		setPagination(false);
		HashPrintRequestAttributeSet  printAttributes = new HashPrintRequestAttributeSet ();
		// PORTRAIT is the fallback when orientationOf fails; the set keeps one value per category,
		// so the orientation added next replaces it.
		printAttributes.add(OrientationRequested.PORTRAIT);
		try{
			
			// orientationOf returns 1 for pages taller than wide, so 0, which covers square pages,
			// maps to LANDSCAPE.
			int landscape = orientationOf(comm);
			if (landscape == 0) {
				printAttributes.add(OrientationRequested.LANDSCAPE);
			} else if (landscape == 1) {
				printAttributes.add(OrientationRequested.PORTRAIT);
			}
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
		
		JReportSwingPrintViewer_JDK14 printView = new JReportSwingPrintViewer_JDK14(comm, 1);
		
		// Media strings are added after the computed orientation, so an orientation string among
		// them replaces it.
		printView.translateAttributes(mediaAttributes, printAttributes);
		// Passing null always creates a new job through PrinterJob.getPrinterJob, and the job name
		// is added to printAttributes.
		PrinterJob job = createJob(null, jobName, printAttributes);
		PrintService service = findPrintService(printer);
		if(service==null){
			// Interactive calls fall back to the default service even when a printer name was
			// given; the dialog then lets the user choose.
			if(bInteractive){
                //use default printer
				service = PrintServiceLookup.lookupDefaultPrintService();
            }else{
            	if(printer==null || printer.length()==0){//from default printer
            		if(JRLog.isTrace(5)){
            			JRLog.trace(5, 5402702,printer);
            		}
            		if(service==null)
            			service = PrintServiceLookup.lookupDefaultPrintService();
            		if(traceEnabled){
                		JRLog.trace(4,"get default print service,for printer not exist :"+service);
                	}
            		if(service == null){
            			throw new NoSuchPrintAttributeException(402702);
                	}
            	}else{
            		// Non-interactive calls with a printer name that matches no single service
            		// fail instead of falling back.
            		throw new NoSuchPrintAttributeException(402701, printer);
            	}
            }
		}
		
		if(customAttributes!=null ){
			if(service!=null){
				// Unsupported custom attributes are removed from the caller's vector in place,
				// before setCustomMedias reads it.
				checkCustomAttributes(service, customAttributes);
			}
		}
		
		try{
			
			job.setPrintService(service);
		}catch(PrinterException e){
			if(JRLog.isError(2)){
				JRLog.error(2,2402701,e);
			}
			// A service the job rejects is reported as 402704, carrying the PrinterException
			// message.
			throw new NoSuchPrintAttributeException(402704, e.getMessage());
		}
		
		// This must follow setPrintService, because setCustomMedias looks up trays and default
		// media through job.getPrintService().
		printView.setCustomMedias(printAttributes, customAttributes, job);
		printAction(frame, job, printAttributes, printView,listener, bInteractive, bInBackground,bWaitFor);
	}
	
	/**
	 * Same as the method above, with the option to split report pages over several sheets.
	 */
	public static void print_JDK14(javax.swing.JFrame frame, Communicator comm,
			  boolean bInteractive, boolean bInBackground, JReportPrintListener listener, boolean bWaitFor,String jobName, 
			  Vector mediaAttributes, Vector customAttributes,String printer,boolean isSplitPage) throws NoSuchPrintAttributeException{
		if(traceEnabled){
			JRLog.trace(4,"print_JDK14 method with split page :");
			JRLog.trace(4,"JFrame : "+frame);
			JRLog.trace(4,"comm : "+comm);
			JRLog.trace(4,"bInteractive : "+bInteractive);
			JRLog.trace(4,"bInBackground : "+bInBackground);
			JRLog.trace(4,"bWaitFor : "+bWaitFor);
			JRLog.trace(4,"jobName : "+jobName);
			JRLog.trace(4,"printer : "+printer);
			JRLog.trace(4,"isSplitPage : "+isSplitPage);
		}
		
		// Unlike the first overload, the pagination flag here follows isSplitPage.
		setPagination(isSplitPage);
		
		HashPrintRequestAttributeSet  printAttributes = new HashPrintRequestAttributeSet ();
		// No PORTRAIT fallback is added first here, so if orientationOf fails the set has no
		// orientation until media strings supply one.
		try{
			
			int landscape = orientationOf(comm);
			if (landscape == 0) {
				printAttributes.add(OrientationRequested.LANDSCAPE);
			} else if (landscape == 1) {
				printAttributes.add(OrientationRequested.PORTRAIT);
			}
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
		
		JReportSwingPrintViewer_JDK14 printView = new JReportSwingPrintViewer_JDK14(comm, 1);
		
		
		printView.translateAttributes(mediaAttributes, printAttributes);
		PrinterJob job = createJob(null, jobName, printAttributes);
		PrintService service = findPrintService(printer);
		if(service==null){
			if(bInteractive){
                service = PrintServiceLookup.lookupDefaultPrintService();
            }else{
            	// A non-interactive call with no printer name falls back to the default service
            	// and throws 402702 only when there is none.
            	if(printer==null || printer.length()==0){
            		if(JRLog.isTrace(5)){
            			JRLog.trace(5, 5402702,printer);
            		}
            		service = PrintServiceLookup.lookupDefaultPrintService();
            		if(service==null){
            			throw new NoSuchPrintAttributeException(402702);
                	}
            	}else{
            		throw new NoSuchPrintAttributeException(402701, printer);
            	}
            }
		}
		
		if(customAttributes!=null ){
			if(service!=null){
				checkCustomAttributes(service, customAttributes);
			}
		}
		
		try{			
			job.setPrintService(service);
		}catch(PrinterException e){
			if(JRLog.isError(2)){
				JRLog.error(2,2402701,e);
			}
			throw new NoSuchPrintAttributeException(402704, e.getMessage());
		}
		
		printView.setCustomMedias(printAttributes, customAttributes, job);
		
		printAction(frame, job, printAttributes, printView,listener, bInteractive, bInBackground,bWaitFor);
	}
	
	/**
	 * Returns 1 when the report page is taller than wide, else 0.
	 */
	private static int orientationOf(Communicator comm) throws JRStopEngineException{
		// Orientation is taken from the page area of data stream 0.
		waitCommunicator(comm);
		DataStream ds = (DataStream) comm.getDataStream(0);
		Rectangle pageArea = ds.getPageArea();
		if(pageArea.height > pageArea.width){
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * Orientation requested in the media attributes, passed to the margin;
	 * 0 when none was requested.
	 */
	private byte orientation=0;
	
	/**
	 * Translates the attribute strings and adds the resulting attributes to the set.
	 */
	private void translateAttributes(Vector mediaAttributes,HashPrintRequestAttributeSet printAttributes){
		if(traceEnabled){
			JRLog.trace(4,"Method : translatedAttrSet :");
		}
		String SETVALUE;
		if(mediaAttributes!=null){
			PrintAttributeTranslate attrTrs = new PrintAttributeTranslate();
			for(int j=0;j<mediaAttributes.size();j++){
				SETVALUE = (String)mediaAttributes.get(j);
				// Null and empty strings are skipped. The orientation strings set the margin
				// orientation and are also translated and added like every other string, and a
				// later attribute of the same category replaces an earlier one.
				if(SETVALUE!=null && SETVALUE.length()>0){
					if("orientation_landscape".equalsIgnoreCase(SETVALUE)){
						orientation=1;
					}else if("orientation_reverse_landscape".equalsIgnoreCase(SETVALUE)){
						orientation=3;
					}else if("orientation_reverse_portrait".equalsIgnoreCase(SETVALUE)){
						orientation=2;
					}
					attrTrs.translate(SETVALUE);
					Object value = attrTrs.getAttribute();
					printAttributes.add((Attribute)value);
					if(traceEnabled){
						JRLog.trace(4,"aset add : "+value);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the given job or a new one, and adds the job name to the attributes.
	 */
	private static PrinterJob createJob(PrinterJob job, String jobName, HashPrintRequestAttributeSet printAttributes){
		if(traceEnabled){
			JRLog.trace(4,"Method : createJob :");
		}
		PrinterJob job1 = null;
		if(job!=null){
			job1 = job;
		}else{
			job1 = PrinterJob.getPrinterJob();
		}
		
		// A null or empty name becomes "JReport"; the null locale given to JobName means the
		// default locale.
		if(jobName==null || jobName.length()==0){
			jobName = "JReport"; 
		}
		printAttributes.add(new JobName(jobName,null));
		if(traceEnabled){
			JRLog.trace(4,"return job :"+job1);
		}
		return job1;
	}
	
	/**
	 * Returns the print service with the given printer name, or null.
	 */
	private static PrintService findPrintService(String printer){
		PrintService ps = null;
		if(printer!=null && printer.length()!=0){
			PrintServiceAttributeSet sets = new HashPrintServiceAttributeSet(new PrinterName(printer, null));

			// Services are filtered by printer name and the PAGEABLE flavor; a match is used only
			// when exactly one service is found.
			PrintService[] pss = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, sets);
	
			if(pss!=null && pss.length==1){
				ps = pss[0];
			}
	
		}
		return ps;
	}

	/**
	 * Removes the custom attributes whose category the print service does not support.
	 */
	private static void checkCustomAttributes(PrintService service,
			Vector customAttributes) throws NoSuchPrintAttributeException {
		CustomMedia customAttribute;
		if (traceEnabled) {
			JRLog.trace(4, "Method: checkCustomAttributes");
		}
	
		Class[] att;
		boolean attFound;
	
		int idx = 0;
	
		String attributeCategory, matchCat;
		ArrayList<String> categories = new ArrayList<String>();//存储已经出现的类别
	
		// for removing the unsupported CustomAttributes
		ArrayList<CustomMedia> rmvAtts = new ArrayList<CustomMedia>(3);
		int idx1;
		
		Object element = null;
		for (idx = 0; idx < customAttributes.size(); ++idx) {
			attFound = false;
			element = customAttributes.get(idx);

			try {
				// Null entries are skipped, and any entry that is not a CustomMedia fails the
				// whole check with 402703.
				if (element == null) {
					continue;
				} else {
					customAttribute = (CustomMedia) element;
				}
			} catch (ClassCastException e) {
				throw new NoSuchPrintAttributeException(
						402703,
						customAttributes.get(idx).toString());
			}

			attributeCategory = customAttribute.getAttributeCategory();
			// A repeated category is only traced; the entry is still checked against the service
			// like any other.
			if (categories.contains(attributeCategory) ) {
				if (traceEnabled)
					JRLog.trace(5, 5402704, attributeCategory);
			} else {
				categories.add(attributeCategory);
			}

			att = service.getSupportedAttributeCategories();
			for (idx1 = 0; idx1 < att.length; idx1++) {
				matchCat = att[idx1].getName();
				// Categories are compared by simple class name, ignoring case; for example,
				// javax.print.attribute.standard.Copies is compared as "Copies".
				matchCat = matchCat.substring(
								matchCat.lastIndexOf(".")+1);
				attFound = attributeCategory.equalsIgnoreCase(matchCat);
				if (attFound) {
					break;
				}
			}

			if (!attFound) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402704, customAttribute.toString());
				}
				rmvAtts.add(customAttribute);
			}
		}
		
		// Removal happens after the scan so the index loop above is not disturbed; remove(Object)
		// deletes the first equal element.
		for(idx=0;idx<rmvAtts.size();++idx){
			element = rmvAtts.get(idx);
			if (traceEnabled) {
				JRLog.trace(4, "removed object: " + element);
			}
			customAttributes.remove(element);
		}
		categories.clear();
		categories = null;
		rmvAtts.clear();
		rmvAtts = null;
		element = null;
	}
	
	
	
	/**
	 * Adds the custom attributes, the paper and the margin to the request attributes.
	 */
	private void setCustomMedias(HashPrintRequestAttributeSet printAttributes,Vector customAttributes, PrinterJob job) throws NoSuchPrintAttributeException{
		if(traceEnabled){
			JRLog.trace(4,"Method: setCustomMedias : ");
		}
		PrintService ps = job.getPrintService();
		
		CustomMediaMargin cm = null;
		CustomMediaPaper cp = null;
		
		// A null vector is treated as having no custom attributes, so only the default margin area
		// gets added.
		int idx = customAttributes==null? 0:customAttributes.size();
		Object obj = null;
		for(int i=0;i<idx;i++){
			obj = customAttributes.get(i);
			if(obj==null){
				continue;
			}
			
			if(obj instanceof CustomMediaTray){
				// Trays are matched by name among the service's supported media; an unknown tray
				// fails with 402705.
				Media mt = findMedia(ps, ((CustomMediaTray)obj).getName());
				if(mt == null)
					throw new NoSuchPrintAttributeException(402705, ps.getName());
				printAttributes.add(mt);
				if(traceEnabled){
					JRLog.trace(4,"aset add : "+mt);
				}
			}else if(obj instanceof CustomMediaCopies){
				Copies cp0 = new Copies(((CustomMediaCopies)obj).getCopies());
				if(traceEnabled){
					JRLog.trace(4,"aset add copy : "+cp0);
				}
				printAttributes.add(cp0);
			}else if(obj instanceof CustomMediaMargin){
				// The margin and paper are only remembered here, with the last one of each kind
				// winning, because the printable area below needs both.
				cm = (CustomMediaMargin)obj;
			}else if(obj instanceof CustomMediaPaper){
				cp = (CustomMediaPaper)obj;
			}else if(obj instanceof CustomJobPriority){
				JobPriority jp = new JobPriority(((CustomJobPriority)obj).getPriority());
				printAttributes.add(jp);
				if(traceEnabled){
					JRLog.trace(4,"aset add jobPriority : "+jp);
				}
			}else if(obj instanceof CustomPageRanges){
				
				PageRanges pr = new PageRanges(((CustomPageRanges)obj).getPageRanges());
				printAttributes.add(pr);
				if(traceEnabled){
					JRLog.trace(4,"aset add PageRanges : "+pr);
				}
			}else if(obj instanceof CustomToFile){
				
				Destination ds = new Destination(((CustomToFile)obj).getFileURI());
				printAttributes.add(ds);
				if(traceEnabled){
					JRLog.trace(4,"aset add Destination : "+ds);
				}
			}else if(obj instanceof CustomUserName){
				
				RequestingUserName js = new RequestingUserName(((CustomUserName)obj).getuserName(), Locale.getDefault());
				printAttributes.add(js);
				if(traceEnabled){
					JRLog.trace(4,"aset add RequestingUserName : "+js);
				}
			}else if(obj instanceof CustomJobName){
				JobName jn0 = new JobName(((CustomJobName)obj).getJobName(), Locale.getDefault());
				printAttributes.add(jn0);
				if(traceEnabled){
					JRLog.trace(4,"aset add JobName : "+jn0);
				}
			}
		}
		
		// With a paper given, a missing margin is replaced by a default CustomMediaMargin, and the
		// orientation from translateAttributes is applied before the area is computed.
		if(cp!=null){
			if(cm ==null){
				if(traceEnabled)
					JRLog.trace(4,"margin = null : create a margin using default");
				cm = new CustomMediaMargin(7,7,7,7,1000);
			}
			cm.setLandScape(orientation);
			// A paper that passes isWell contributes its MediaSizeName and the printable area for
			// that size. Without a name, only an area based on the service's default media size is
			// added.
			if(cp.isWell()){
				//use MediaSizeName to get MediaSize
				MediaSizeName msn = cp.getMediaSizeName();
				MediaPrintableArea mpa = null;
				if(msn!=null){
					mpa = cm.getPrintableArea(MediaSize.getMediaSizeForName(msn));
					printAttributes.add(mpa);
					printAttributes.add(msn);
					if(traceEnabled){
						JRLog.trace(4,"aset add mediaSizeName :"+msn);
					}
				}else{//使用默认的设置
					mpa = cm.getPrintableArea(defaultMediaSize(ps));					
					printAttributes.add(mpa);
					if(traceEnabled){
						JRLog.trace(4,"aset add mediaSizeName :"+mpa);
					}
				}				
			}else if(cp instanceof CustomerPaper){
				CustomerPaper xp = (CustomerPaper)cp;
				MediaSizeName msn = findMediaSizeName(ps,xp.getPaperName());
				
				if(msn!=null){
					try{
						MediaPrintableArea mpa = cm.getPrintableArea(MediaSize.getMediaSizeForName(msn));
						printAttributes.add(mpa);
						printAttributes.add(msn);	
						if(traceEnabled){
							JRLog.trace(4,"aset add mediaSizeName :"+msn);
						}
					}catch(Exception e){
						JRLog.error(2, 2402705,xp.getPaperName());
						printAttributes.add(cm.getPrintableArea(defaultMediaSize(ps)));
					}
				}else{
					//使用默认的数据
					JRLog.error(2, 2402706,xp.getPaperName());
					MediaPrintableArea mpa = cm.getPrintableArea(defaultMediaSize(ps));
					printAttributes.add(mpa);
					if(traceEnabled){
						JRLog.trace(4,"CustomerPaper,aset add mediaSizeName :"+mpa);
					}
				}
			}
		}else{
			// With no paper given, the margin, or a default one, is applied to the service's
			// default media size.
			if(cm==null){
				cm = new CustomMediaMargin(7,7,7,7,1000);
			}
			cm.setLandScape(orientation);
			MediaPrintableArea mpa = cm.getPrintableArea(defaultMediaSize(ps));
			printAttributes.add(mpa);
			if(traceEnabled){
				JRLog.trace(4,"margin = null : create a margin using default");
				JRLog.trace(4,"aset add :"+mpa);
			}
		}
	}

	/**
	 * Returns the size of the default media of the print service, or null.
	 */
	private static MediaSize defaultMediaSize(PrintService ps){
		// The result is null when there is no service or when its default Media is not a
		// MediaSizeName, for example when it is a tray.
		MediaSize ms = null;
		if(ps!=null){
			Object obj = ps.getDefaultAttributeValue(Media.class);
			if(obj instanceof MediaSizeName){
				ms = MediaSize.getMediaSizeForName((MediaSizeName)obj);
			}else{
				if(traceEnabled){
					JRLog.trace(5,5402705);
				}
			}
		}
		
		if(traceEnabled){
			JRLog.trace(4,"getSysDefMediaSize :"+(ms == null ? null : ms.getMediaSizeName()));
		}
		return ms;
	}
	
	/**
	 * Returns the supported media whose name equals attrName, ignoring case, or null.
	 */
	private static Media findMedia(PrintService ps, String attrName){
		// Returns null for a blank name or a null service; otherwise the first supported media
		// whose toString matches, ignoring case.
		Media mt = null;
		if(attrName==null || attrName.length()==0 || ps==null){
			return mt;
		}
		Media[] mts = (Media[])ps.getSupportedAttributeValues(Media.class, null, null);
	
		for(int i=0;i<mts.length;i++){
			if(mts[i].toString().equalsIgnoreCase(attrName)){
				mt = mts[i];
				break;
			}
		}
		
		return mt;
	}
	
	/**
	 * Sets up the printer job, shows the print dialog when interactive and starts printing.
	 */
	private static void printAction(JFrame frame, PrinterJob job, HashPrintRequestAttributeSet attr, JReportSwingPrintViewer_JDK14 printView,
			JReportPrintListener listener, boolean bInteractive, boolean bInBackground, boolean bWaitFor) throws NoSuchPrintAttributeException {
		boolean doPrint = true;
		if(traceEnabled){
			JRLog.trace(4,"printAction Mthod :");
			JRLog.trace(4,"JFrame : "+frame);
			JRLog.trace(4,"printView : "+printView);
			JRLog.trace(4,"bInteractive : "+bInteractive);
			JRLog.trace(4,"bInBackground : "+bInBackground);
			JRLog.trace(4,"bWaitFor : "+bWaitFor);
			Object[] os =attr.toArray();
			for(int el=0;el<os.length;el++){
				JRLog.trace(4,"attributeInfo "+el+" :"+os[el]);
			}
		}
		//0)attributes remember
		if(attr!=null){
			// The attributes are stored on the viewer before the dialog, so printDialog updates
			// the very set that doPrint later uses.
			printView.printAttributes = attr;
		}
		
		//1)set printable
		job.setPrintable(printView); 
		//2)set listener
		if(listener!=null){
			printView.addPrintListener(listener);
		}
		//3)show the print dialog when interactive
		if(bInteractive){
			try{
				// printDialog returns false when the user cancels, which skips printing; a
				// headless environment is reported as 402706.
				doPrint= job.printDialog(printView.printAttributes);
			}catch(HeadlessException e){
				if(JRLog.isError(2)){
					JRLog.error(2, 2402703,e);
				}
				throw new NoSuchPrintAttributeException(402706, e.getMessage());
			}
		}
		if(traceEnabled){
			JRLog.trace(4,"bInteractive : "+bInteractive);
			JRLog.trace(4,"bInBackground : "+bInBackground);
			JRLog.trace(4,"bWaitFor : "+bWaitFor);
			JRLog.trace(4,"frame : "+frame);
		}
		// In the foreground with no frame, printing always waits, whatever bWaitFor says. With a
		// frame, a PrintSwingDialog listens, receives the print thread and is shown after printing
		// starts. In the background, bWaitFor is passed through unchanged.
		if (doPrint) {
			if (!bInBackground) {
				if (frame == null) {
					printView.printReport(true, job);
				} else {
					PrintSwingDialog printDlg = new PrintSwingDialog(frame);
					printView.addPrintListener(printDlg);
					Thread pt = printView.printReport(bWaitFor, job);
					printDlg.setPrintThread(pt);
					printDlg.setPrintViewer(printView);
					printDlg.setVisible(true);
				}
			} else {
				printView.printReport(bWaitFor, job);
			}
		}
	}
	
	/**
	 * Returns the supported media of the print service that are instances of clas.
	 */
	private static Vector getMediaByClass(PrintService ps, Class clas){
		Vector v = new Vector();
		// The service's supported Media values are filtered by clas, so the same lookup serves
		// both trays and media size names.
		Media[] mts = (Media[])ps.getSupportedAttributeValues(Media.class, null, null);
		
		for(int i=0;i<mts.length;i++){
			if (clas.isInstance(mts[i])) {
				v.add(mts[i]);
			}
		}
		return v;
	}
		
	/**
	 * Returns the supported media size name equal to attrName, ignoring case, or null.
	 */
	private MediaSizeName findMediaSizeName(PrintService ps, String attrName){
		MediaSizeName msn = null;
		// A null or blank name returns null without querying the service.
		if(attrName==null || attrName.trim().length()==0){
			return msn;
		}
		
		Vector msns = getMediaByClass(ps, MediaSizeName.class);
		MediaSizeName name ;
		for(int i=0;i<msns.size();i++){
			if(msns.get(i) instanceof MediaSizeName){
				name = (MediaSizeName)msns.get(i);
				if(attrName.equalsIgnoreCase(name.toString())){
					msn = name;
					break;
				}
			}
		}
		
		return msn;
	}
	
	private static void checkPrinterSupport() throws NoSuchPrintAttributeException{
		// Used by getAvailableMediaTray to fail with 402707 on runtimes older than Java 1.4,
		// reporting the running version.
		if(!JReportSwingPrinter.isJava14OrLater()){
			throw new NoSuchPrintAttributeException(402707, System.getProperty("java.version"));
		}
	}

	/**
	 * These are slot positions in the array built by computePageSizes: the page area occupies 0 to
	 * 3 and the printable area 4 to 7, and INDEX_PRINT_H + 1 gives the array length.
	 */
	private static byte INDEX_PAGE_X = 0;
	private static byte INDEX_PAGE_Y = 1;
	private static byte INDEX_PAGE_W = 2;
	private static byte INDEX_PAGE_H = 3;
	private static byte INDEX_PRINT_X = 4;
	private static byte INDEX_PRINT_Y = 5;
	private static byte INDEX_PRINT_W = 6;
	private static byte INDEX_PRINT_H = 7;
}
