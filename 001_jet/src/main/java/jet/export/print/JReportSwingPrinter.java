/*
 * Routes a report print request to one of three printing back ends, keyed by the JDK11, JDK12 and
 * JDK14 constants. The boolean entry point either goes straight to the JDK11 viewer, or tries the
 * integer-keyed overload with JDK14 and, if that throws, prints through the JDK12 viewer instead.
 * The integer-keyed overload and both printJDK14 methods wrap any RuntimeException from a viewer
 * in NoSuchPrintAttributeException, and that wrapping is what lets the caller detect failure and
 * fall back. Version checks read the java.version system property, and a fixed table maps paper
 * names to CustomMediaPaper constants for lists and lookups.
 */
package jet.export.print;

import com.mirevo.util.JRLog;

import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.datastream.Communicator;

public class JReportSwingPrinter
{
	/**
	 * Selectors for the jdk argument of the integer-keyed printInSameProcess; each one picks a
	 * viewer in its switch.
	 */
	public static final int JDK11 = 0;
	public static final int JDK12 = 1;
	public static final int JDK14 = 2;

	public static void printInSameProcess(
	    JFrame frame,
		Communicator communicator,		
		Object printJob, 
		boolean isLandscape,
		Object pageFormat,
		boolean showPrintCancelDialog,
		JReportPrintListener listener,	
		boolean useJdk11,
		boolean isPrintAll,
		boolean isPrinterDestination,
		String printerName,
	    String documentId)
	throws JRStopEngineException {
		// The JDK11 branch runs outside any try, so a printJob that is not a java.awt.PrintJob
		// reaches the caller as a ClassCastException.
		if (useJdk11)
			JReportSwingPrintViewer_JDK11.print(
				frame, 
				communicator, 
				(PrintJob)printJob, 
				showPrintCancelDialog, 
				isLandscape,
				isPrintAll, 
				isPrinterDestination, 
			    printerName,
			    documentId);
		else {
			try {				
				// Asks for JDK14 with the chosen printer name, an empty paper list and no document id. Any
				// exception it raises, including NoSuchPrintAttributeException, sends control to
				// the fallback below.
				printInSameProcess(frame, 
					communicator, 
					printJob,
					isLandscape, 
					pageFormat,
					showPrintCancelDialog,
					listener,
					JDK14,
					isPrintAll,
					isPrinterDestination,
					printerName,
					new Vector(),
					null);
			} catch (Exception e) {
				// fall back to jre1.2 printing without custom paper
				JReportSwingPrintViewer_JDK12.print(
					frame, 
					communicator, 
					(PrinterJob) printJob, 
					isLandscape, 
					(PageFormat) pageFormat, 
					showPrintCancelDialog, 
					listener, 
					isPrintAll,
					isPrinterDestination,
					printerName);				
				// The failure is only traced, at level 5, after the fallback print has run; it is
				// not rethrown.
				if(JRLog.isTrace(5)) {
					JRLog.trace(5, e);
				}
			}
		}
	}

	/**
	 *
	 * @throws NoSuchPrintAttributeException when printing fails with a runtime exception.
	 */
	public static void printInSameProcess(
		JFrame frame, 
		Communicator communicator,
		Object printJob, 
		boolean isLandscape,
		Object pageFormat,
		boolean showPrintCancelDialog,
		JReportPrintListener listener,
		int jdk,			
		boolean isPrintAll,
		boolean isPrinterDestination,
		String printerName,
		Vector customPapers,
	    String documentId)
		throws NoSuchPrintAttributeException, 
			   JRStopEngineException 
	{
		try {			
			// A jdk value other than the three constants falls to default and prints nothing. A
			// ClassCastException from the casts below is a RuntimeException, so it also leaves as
			// NoSuchPrintAttributeException.
			switch (jdk) {
				case JDK11 :
					JReportSwingPrintViewer_JDK11.print(
						frame,
						communicator,
						(PrintJob)printJob,
						showPrintCancelDialog,
						isLandscape,
						isPrintAll,
						isPrinterDestination,
						printerName,
						documentId);
					break;

				case JDK12 :					
					JReportSwingPrintViewer_JDK12.print(
						frame, 
						communicator, 
						(PrinterJob)printJob, 
						isLandscape, 
						(PageFormat) pageFormat, 
						showPrintCancelDialog, 
						listener, 
						isPrintAll,
						isPrinterDestination,
						printerName);
					break;

				case JDK14 :					
					// On Java 1.4 or later, the JDK14 viewer gets printerName and customPapers but
					// not printJob, pageFormat or isPrinterDestination. On older runtimes the
					// JDK12 viewer serves the request with the caller's PrinterJob and PageFormat.
					if (isJava14OrLater()) {						
						Vector customMediaMargins = new Vector();
						// A single margin entry is built fresh on every call, with 7.0 on each of
						// the four sides and 1000 as the last argument.
						customMediaMargins.add(new CustomMediaMargin(7.0F, 7.0F, 7.0F, 7.0F, 1000));

						printJDK14(
							frame,
							communicator, 
							isLandscape,
							showPrintCancelDialog,
							listener,	
							isPrintAll,
							printerName,			
							customPapers,
							customMediaMargins,
							documentId);
					} else {
						JReportSwingPrintViewer_JDK12.print(
							frame, 
							communicator, 
							(PrinterJob)printJob, 
							isLandscape, 
							(PageFormat) pageFormat, 
							showPrintCancelDialog, 
							listener, 
							isPrintAll,
							isPrinterDestination,
							printerName);
					}
					break;

				default:
					break;
			}
		} catch (RuntimeException e) {
			// all printing exception will be thrown as NoSuchPrintAttributeException
			throw new NoSuchPrintAttributeException(e);
		}
	}

	
	/**
	 * Prints through the JDK14 viewer with caller-supplied paper and margin lists and skips the
	 * runtime version check.
	 */
	public static void printJDK14(
		JFrame frame,
		Communicator communicator, 
		boolean isLandscape,
		boolean showPrintCancelDialog,
		JReportPrintListener listener,	
		boolean isPrintAll,
		String printerName,			
		Vector customPapers,
		Vector customMediaMargins,
		String documentId)
		throws NoSuchPrintAttributeException
	{
		try {
			JReportSwingPrintViewer_JDK14.print_JDK14(
				frame,
				communicator, 
				isLandscape, 
				showPrintCancelDialog, 
				listener, 
				isPrintAll,
				printerName,
				customPapers,
				customMediaMargins,
				documentId);
		} catch (RuntimeException e) {
			// all printing exception will be thrown as NoSuchPrintAttributeException
			throw new NoSuchPrintAttributeException(e);
		}
	}

	/**
	 * Same as the overload above, but it also forwards isParallelPrint to the viewer.
	 */
	public static void printJDK14(
		JFrame frame,
		Communicator communicator, 
		boolean isLandscape,
		boolean showPrintCancelDialog,
		JReportPrintListener listener,	
		boolean isPrintAll,
		String printerName,			
		Vector customPapers,
		Vector customMediaMargins,
		String documentId,
		boolean isParallelPrint)
		throws NoSuchPrintAttributeException
	{
		try {
			JReportSwingPrintViewer_JDK14.print_JDK14(
				frame,
				communicator, 
				isLandscape, 
				showPrintCancelDialog, 
				listener, 
				isPrintAll,
				printerName,
				customPapers,
				customMediaMargins,
				documentId,
				isParallelPrint);
		} catch (RuntimeException e) {
			// all printing exception will be thrown as NoSuchPrintAttributeException
			throw new NoSuchPrintAttributeException(e);
		}
	}

   /**
    * Compares the version strings lexically, character by character, not as numbers. For
    * "1.6.0_45" the first difference from "1.4.0" is '6' against '4' at index 2, so the result is
    * true. For "1.3.1" it is '3' against '4', so the result is false.
    */
   static boolean isJava14OrLater() {
		String versionStr = System.getProperty("java.version");
		// compare from the "version" text on, if present
		int index = versionStr.indexOf("version");
		if (index != -1) {
			versionStr = versionStr.substring(index);
		}		
		return versionStr.compareTo("1.4.0") >= 0;
  }

  /**
   * True when "1.3" appears anywhere in java.version, not only as its prefix.
   */
  static boolean isJava13() {
	  String version = System.getProperty("java.version");
	  return (version.indexOf("1.3") != -1);
	}

	/**
	 * Same substring test as isJava13, with "1.2".
	 */
	static boolean isJava12() {
		String version = System.getProperty("java.version");
		return (version.indexOf("1.2") != -1);
	}
	
	
	//below is for paper sizes
	private static final Object[][]DEFAULT={
      {"default",CustomMediaPaper.DEFAULT},
	 {"Letter", CustomMediaPaper.NA_LETTER},
	 {"Legal",CustomMediaPaper.NA_LEGAL},
	  {"Executive",CustomMediaPaper.EXECUTIVE},
	   {"Ledger",CustomMediaPaper.LEDGER},
	   {"ISO-A4",CustomMediaPaper.ISO_A4},
	   {"ISO-A3",CustomMediaPaper.ISO_A3},
	   {"ISO-A2",CustomMediaPaper.ISO_A2},
	   {"ISO-A5",CustomMediaPaper.ISO_A5},
	   {"ISO-A6",CustomMediaPaper.ISO_A6},
	   {"ISO-A7",CustomMediaPaper.ISO_A7},
	   {"ISO-A8",CustomMediaPaper.ISO_A8},
	   {"ISO-A9",CustomMediaPaper.ISO_A9},
	   {"ISO-A10",CustomMediaPaper.ISO_A10},
	   {"ISO-A1",CustomMediaPaper.ISO_A1},
	   {"ISO-A0",CustomMediaPaper.ISO_A0},
	   {"B0(ISO/DIN)",CustomMediaPaper.ISO_B0},
	   {"B1(ISO/DIN)",CustomMediaPaper.ISO_B1},
	   {"B2(ISO/DIN)",CustomMediaPaper.ISO_B2},
	   {"B3(ISO/DIN)",CustomMediaPaper.ISO_B3},
	   {"B4(ISO/DIN)",CustomMediaPaper.ISO_B4},
	   {"B5(ISO/DIN)",CustomMediaPaper.ISO_B5},
	   {"B6(ISO/DIN)",CustomMediaPaper.ISO_B6},
	   {"B7(ISO/DIN)",CustomMediaPaper.ISO_B7},
	   {"B8(ISO/DIN)",CustomMediaPaper.ISO_B8},
	   {"B9(ISO/DIN)",CustomMediaPaper.ISO_B9},
	   {"B10(ISO/DIN)",CustomMediaPaper.ISO_B10},
	   {"C0(ISO/DIN)",CustomMediaPaper.ISO_C0},
	   {"C1(ISO/DIN)",CustomMediaPaper.ISO_C1},
	   {"C2(ISO/DIN)",CustomMediaPaper.ISO_C2},
	   {"C3(ISO/DIN)",CustomMediaPaper.ISO_C3},
	   {"C4(ISO/DIN)",CustomMediaPaper.ISO_C4},
	   {"C5(ISO/DIN)",CustomMediaPaper.ISO_C5},
	   {"C6(ISO/DIN)",CustomMediaPaper.ISO_C6},
	};
	
	/**
	 * Returns a new array holding the names in table order, so index 0 is "default". Changing the
	 * returned array leaves the table untouched.
	 */
	static public String[] getPaperList() {		
			int s = DEFAULT.length;
			String[] tmpPapers  = new String[s];

			for(int i=0; i<s; i++) {
				tmpPapers[i] = (String)DEFAULT[i][0];
			}
		return tmpPapers;
	}

	/**
	 * Matches names exactly and case-sensitively and returns the shared constant for the first
	 * hit: "ISO-A4" gives CustomMediaPaper.ISO_A4, while "iso-a4" matches nothing. A null name
	 * matches no entry, so it also reaches the custom branch.
	 */
	public static CustomMediaPaper getCustomMediaPaper(String tempname){		
		int i = -1;
		for (int j = 0; j < DEFAULT.length; j++) {
			if (DEFAULT[j][0].equals(tempname)) {
				i = j;
				break;
			}
		}
		
		if (i != -1) {
		  return (CustomMediaPaper)DEFAULT[i][1];
		} else {
			// unknown name: build a custom paper for it
			CustomerPaper customerPaper = new CustomerPaper();
			// Each unknown name yields a new CustomerPaper, so repeated calls return distinct
			// objects.
			customerPaper.setPaperName(tempname);
			return customerPaper;
		} 
	}
}
