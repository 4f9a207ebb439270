package jet.bean;

import com.mirevo.util.JRLog;

import guitools.DefaultButton;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.Env;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.export.ExpException;
import jet.export.ExportEngineForViewer;
import jet.export.print.JReportPrintListener;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.print.JReportSwingPrintViewer_JDK14;
import jet.export.xml.ExportToXML;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;
import jet.util.FontSets;
import jet.util.RandomInputable;

/**
 * This class has two main functions:
 * <ul>
 * <li>It can accept java.io.InputStream or random input as parameter, using jet
 * engine to parse and load. Then it is showed in the Viewer.
 * </li>
 * <li>It handles the page buttons and the scroll bars.
 * </li>
 * </ul>
 * <p>This is a Bean. It can be added in a Container and it can be externalized.
 * </p>
 */
public class JRResultViewer 
    extends JPanel 
    implements AdjustmentListener, JReportPrintListener, Externalizable, ActionListener
{
    //----------------private attribution----------------
    private JPanel buttonPanel = null;    
    /**Constants for debug level. Debug level using for developing and debugging.*/
    public static final int vOff = 0;
    public static final int vDebug = 1;
    
    /**
     * Error level debug.
     */
    public static final int vError = 4;
    
    /**
     * Page oriention.	
     */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
    
    /**
     * Browser type.	
     */
    public static final int IE = 0;
    public static final int NETSCAPE = 1;
    
    
    /**
     * RST file name.
     */
    //reportName is the property of report file that will be loading.
    private String reportName = "";

    /**
     * Report load status.
     */
    private String loadReportValue = "no";

    /**
     * Whether to show button bar.
     */
    private boolean showButton = false;

    /**
     * Whether the running status is reset on the next status query.
     */
    private boolean resetStatus = false;

    private String status = "No report load";

    private boolean printStatusPending = false;
    private String printStatus = "No print job";

    /**
     * Report running thread.
     */
    private Thread loadThread = null;

    private int imageType = 0;
    
    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    
    /**
     * The first page button of the button bar.
     */
    private DefaultButton firstPageButton;

    /**
     * The previous page button of the button bar.
     */
    private DefaultButton prevPageButton;

    /**
     * The next page button of the button bar.
     */
    private DefaultButton nextPageButton;

    /**
     * The last page button of the button bar.
     */
    private DefaultButton lastPageButton;
    
    private JReportRunnerViewerHolder viewerHolder = null;
    private Communicator communicator = null;
    private Communicator pendingCommunicator = null;

    private static JFrame printFrame = null;
    
    /**
     * all html files name. These files are exported when exportToHtml is called.
     */
    private Vector htmlFiles;
    private Vector xlsFiles;
    private Vector rtfFiles;
    private Vector xmlFiles;

    private Vector clickActionListeners = null;
    private RandomInputable randomInput = null;
    
    //keep other than LANDSCAPE value.
    private int pageOrientation = -1;
    
    private InputStream inputStream;
    
    private boolean exportToDhtml = false;
    private boolean scrollbarsEnabled = true;

    //----------------Init----------------
    public JRResultViewer() {
        super();
        setSize(100, 150);
        setLayout(new BorderLayout());

        add(horizontalScrollBar, BorderLayout.SOUTH);
        add(verticalScrollBar, BorderLayout.EAST);
        // A maximum of 0 leaves the bars with no range until loadReport sets the page size.
        horizontalScrollBar.setMaximum(0);
        verticalScrollBar.setMaximum(0);
        // Component events are enabled so that processEvent receives COMPONENT_RESIZED without a
        // registered listener.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    public JRResultViewer(boolean button) {
        this();
        if (button) {
            buttonPanel = createButtonPanel();
            add(buttonPanel, BorderLayout.NORTH);
        }
    }
    
    JRResultViewer(boolean button, Communicator comm){
    	this(button);
    	this.communicator = comm;
    }
    
    private JPanel createButtonPanel() {
        buttonPanel = new ButtonJPanel();
        buttonPanel.setSize(200, 40);
        buttonPanel.setLayout(null);

        firstPageButton = new DefaultButton("|<");
        firstPageButton.setBounds(10, 5, 30, 20);
        firstPageButton.setActionCommand("first page");
        firstPageButton.setLabelAlignment(1);
        firstPageButton.addActionListener(this);
        firstPageButton.setEnabled(false);
        buttonPanel.add(firstPageButton);

        prevPageButton = new DefaultButton("<<");
        prevPageButton.setBounds(45, 5, 30, 20);
        prevPageButton.setActionCommand("prev page");
        prevPageButton.addActionListener(this);
        prevPageButton.setEnabled(false);
        prevPageButton.setLabelAlignment(4);
        buttonPanel.add(prevPageButton);

        nextPageButton = new DefaultButton(">>");
        nextPageButton.setBounds(80, 5, 30, 20);
        nextPageButton.setActionCommand("next page");
        nextPageButton.addActionListener(this);
        nextPageButton.setEnabled(false);
        nextPageButton.setLabelAlignment(4);
        buttonPanel.add(nextPageButton);

        lastPageButton = new DefaultButton(">|");
        lastPageButton.setBounds(115, 5, 30, 20);
        lastPageButton.setActionCommand("last page");
        lastPageButton.addActionListener(this);
        lastPageButton.setEnabled(false);
        lastPageButton.setLabelAlignment(4);
        buttonPanel.add(lastPageButton);
        return buttonPanel;
    }

    //----------------put parameter----------------
    /**
     * Set random input. Random input is not stream.
     * @param randomInput -- the input random input.
     */
    public void setRandomInput(RandomInputable randomInput) {
        this.randomInput = randomInput;
    }

    /**
     * Set input stream.
     * @param inputStream -- input stream to be parsed.
     * @param exportToDhtml -- flag passed to the RSTLoadControler when the stream is loaded.
     */
    public void setInputStream(InputStream inputStream, boolean exportToDhtml) {
        this.inputStream = inputStream;
        this.exportToDhtml = exportToDhtml;
    }

    /**
     * Add action listener.
     * @param listener --ClickActionListener
     */
    public void addClickActionListener(ClickActionListener listener) {
        if (clickActionListeners == null)
            clickActionListeners = new Vector(3);
        clickActionListeners.addElement(listener);
    }

    /**
     * Set temporary path. A file separator is appended if missing.
     * @param tempPath -- the path 
     */
    public void setTempPath(String tempPath) {
        // The path is stored in a static field, so every viewer in the JVM shares it.
        ReportEnv.temporaryPath = tempPath;
        // A separator is appended only when missing. For example, "/tmp" becomes "/tmp/", and
        // "/tmp/" is kept as it is.
        if (!ReportEnv.temporaryPath.endsWith(File.separator))
            ReportEnv.temporaryPath = ReportEnv.temporaryPath + File.separator;
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402901, ReportEnv.temporaryPath);
    }

    /**
     * Get temporary path.
     * @return path
     */
    public String getTempPath() {
        return ReportEnv.temporaryPath;
    }

    /**
     * Get RST file name.
     * @return RST file name
     */
    public String getReportName() {
        return reportName;
    }

    /**
     * Set RST file name. No message is returned until call runReport 
     * function or set LoadReport .
     * 
     * @param fileName -- File name of the RST.
     * 
     */
    public void setReportName(String fileName) {
        reportName = fileName;
    }
    
	/**
	 * Gets the report page orientation. 
	 * @return Return LANDSCAPE if the page orientation is landscape, PORTRAIT
	 * if it's a portrait. 
	 */
    public int getPageOrientation(){
        // Without a communicator, the last computed orientation is returned. That is -1 until a
        // report has been examined, and -1 matches neither LANDSCAPE nor PORTRAIT.
        if (communicator != null) {
			try {
				// Gets the first page width and height.
				Rectangle r = getFirstPageArea((DataStream) communicator.getDataStream(0));
				
				// A square page counts as PORTRAIT.
				if (r.width > r.height){
					pageOrientation = LANDSCAPE;
				}else{
					pageOrientation = PORTRAIT;
				} // end if
			}
			catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error( 2, 2402901);
			} // end try..catch..		
        }
         
        return pageOrientation;
    }
    
	/**
	 * Gets the area of the first report page. 
	 * @param stream The report data stream. 
	 * @return Return the report page area. 
    * @throws Exception
	 */
	private Rectangle getFirstPageArea(DataStream stream) throws Exception {
		// Page numbers here start at 1, so this is the first page's area in report units.
		Rectangle r = stream.getPage(1).getPageArea();

		// A new Rectangle is returned so that callers can convert its width and height to pixels
		// without changing the page's own area.
		return new Rectangle(r.x, r.y, r.width, r.height);
	} // end method getFirstPageArea
    
    /**
     * Set the communicator that the next runReport call loads.
     * @param c --Communicator
     */
    public void setCommunicator(Communicator c) {
        pendingCommunicator = c;
    }

    /**
     * 
     * Return true if a button panel is showed.
     * @return showResult
     */
    public boolean isShowButton() {
        return showButton;
    }

    /**
     * 
     * Set showResult.
     * @param showResult The button visibility. 
     * 
     */
    public void setShowButton(boolean showResult) {
        showButton = showResult;
        // The button panel is created only once while it is missing, so showing it repeatedly does
        // not add duplicates.
        if (showResult) {
            if (buttonPanel == null) {
                buttonPanel = createButtonPanel();
                add(buttonPanel, BorderLayout.NORTH);
            }
        } else {
            if (buttonPanel != null)
                remove(buttonPanel);
            buttonPanel = null;
        }
        doLayout();
    }

    /**
     * Get load report find parameter.
     * @return if the property is LoadReport is set runReport or call runReport.
     */
    public String getLoadReport() {
        return loadReportValue;
    }

    /**
     * Set value of "LoadReport". If it is not "no", runReport is called and reportViewerHolder is added
     * to the JRResultViewer.
     * @param value -- value of LoadReport.
     */
    public void setLoadReport(String value) {
        // "no" in any case is only stored. Any other value runs the report and is stored only if
        // the run ends with status "OK", so a failed load keeps the previous value.
        if (value.equalsIgnoreCase("no"))
            loadReportValue = value;
        else {
            runReport();
            if (status != null && status.equals("OK"))
                loadReportValue = value;
        }
    }
    
	//----------------Print----------------
	/**
	 * Implements the JReportPrintListener's printStart method. This method 
	 * will be called at the beginning of the report print. it sets the
     * component is disabled, and the status is Busy.
	 */
	public void printStart() {
	    this.setEnabled(false);
	    printStatus = "Busy";
	}
	
	/**
	 * Implements the JReportPrintListener's printEnd method. This method 
	 * will be called at the end of the report print. it sets the
     * component is enabled, and the status is Ok.
	 */
	public void printEnd() {
	    this.setEnabled(true);
	    printStatus = "Ok";
	}
	
	/**
	 * Print report
	 */
	public void printReport() {
		printReport(null, null, true, false, false);
	}
	
	/**
	 * Print report in portrait orientation.
	 */
	public void printReport(Object pageRange, Object printSet, boolean printDialog, 
							boolean printStatus, boolean configDialog) 
	{
		printReport( pageRange, printSet,  printDialog,  printStatus, configDialog, false );
	}
	
	/**
	 * Print report with the default printer.
	 */
	public void printReport(Object pageRange, Object printSet, boolean printDialog, 
			boolean printStatus, boolean configDialog, boolean isLandscape) 
	{
		printReport( pageRange, printSet,  printDialog,  printStatus, configDialog, isLandscape, null );
	}
	public void printReport(Object pageRange, Object printSet, boolean printDialog, 
							boolean printStatus, boolean configDialog, boolean isLandscape, String printerName) 
	{
		printReport( pageRange, printSet,  printDialog,  printStatus, configDialog, isLandscape, printerName, null );
	}
	
	/**
	 * Print report in the same process, this component listens to the print progress.
	 */
	public void printReport(Object pageRange, Object printSet, boolean printDialog, 
			boolean printStatus, boolean configDialog, boolean isLandscape, String printerName, String documentName ) 
	{
		if (communicator != null) {
			if (printFrame == null)
				printFrame = new JFrame();
			// The pending flag is cleared so that the next getPrintStatus does not replace the new
			// job's status.
			printStatusPending = false;
			try{
			// Exceptions from printing are swallowed, so callers of this overload get no failure
			// signal.
			jet.export.print.JReportSwingPrinter.printInSameProcess(printFrame, communicator, pageRange,
													  printDialog, printSet, printStatus, this, configDialog, false, isLandscape, 
													  printerName, documentName);
			}
			catch(Exception e){}
			if (printFrame == null) {
				printFrame.dispose();
				printFrame = null;
			}
		}
		else
			return;
	}

	/**
	 * Calls the JReportSwingPrinter's print method. 
	 * @param pageRange 
	 * @param printDialog
	 * @param printSet 
	 * @param printStatus 
	 * @param listener 
	 * @param skipPage 
	 * @param printerName 
	 * @param printConfigParameters 
	 * @param documentName 
	 * @throws NoSuchPrintAttributeException 
	 */	
	public void printReport(Object pageRange, boolean printDialog, Object printSet, 
				boolean printStatus, jet.export.print.JReportPrintListener listener, int skipPage, 
				String printerName, Vector printConfigParameters, 
				String documentName) throws jet.export.print.NoSuchPrintAttributeException
	{
		if (communicator != null) {
			if (printFrame == null)
				printFrame = new JFrame();
			printStatusPending = false;
			// With the status display requested, the status is set to "printing" before the job
			// starts.
			if (printStatus)
				setPrintStatus();
			try {
				jet.export.print.JReportSwingPrinter.printInSameProcess(printFrame, communicator, pageRange,
												  printDialog, printSet, printStatus, listener, skipPage, false, true, 
												  printerName, printConfigParameters, documentName);
			}
			catch (NoClassDefFoundError e) {
				JReportSwingPrintViewer_JDK12.print(printFrame, communicator, null,
						true, null, printStatus, null, false, true, printerName);
			}catch (jet.JRStopEngineException e) {
			}
			
			
		}
		else
			return;
	}
	
	/**
	 * Calls the JReportSwingPrinter's printJDK14 method. 
	 * @param printDialog 
	 * @param printStatus 
	 * @param listener 
	 * @param printerName 
	 * @param printRequestParameter 
	 * @param printAttributeParameters 
	 * @param documentName 
	 * @throws NoSuchPrintAttributeException 
	 */	
	public void printReportJDK14(boolean printDialog, boolean printStatus, 
				jet.export.print.JReportPrintListener listener, String printerName, 
				Vector printRequestParameter, Vector printAttributeParameters, String documentName)
				throws jet.export.print.NoSuchPrintAttributeException
	{
		if (communicator != null) {
			if (printFrame == null)
				printFrame = new JFrame();
			printStatusPending = false;
			if (printStatus)
				setPrintStatus();
			try {
				jet.export.print.JReportSwingPrinter.printJDK14(printFrame, communicator, printDialog, printStatus, 
													  listener, false, printerName, printRequestParameter,
													  printAttributeParameters, documentName);
			}
			catch (NoClassDefFoundError e) {
				JReportSwingPrintViewer_JDK12.print(printFrame, communicator, null,
						true, null, printStatus, null, false, true, printerName);
			}
		}
		else
			return;
	}
	
	/**
	 * Calls the JReportSwingPrintViewer_JDK14's getAvailablePrinter method. 
	 * @return Returns vector of printer name. 
	 */	
	public static Vector getAllPrinters() {
		Vector printerNames = new Vector();
		// Printers are only listed on a runtime whose version string compares at or above "1.4.0".
		// Otherwise an empty Vector is returned.
		if (isJava14OrLater()) {
			String[] names = JReportSwingPrintViewer_JDK14.getAvailablePrinter();
			for (int i=0; i<names.length; i++)
				printerNames.add(names[i]);
		}
		return printerNames;
	}

	private static boolean isJava14OrLater()
	{
	  String version = System.getProperty("java.version");
	  // When the property contains the word "version", only the text from that word onward is
	  // compared.
	  int index = version.indexOf("version");
	  if (index != -1)
	    version = version.substring(index);
	  
	  // This is a plain string comparison, not a numeric one. For example, "1.6.0_20" compares
	  // greater than "1.4.0" at the third character, and "1.3.1" compares smaller.
	  return version.compareTo("1.4.0") >= 0;
	}

	/**
	 * Gets previous printing message. 
	 * @return Returns previous printing message. 
	 */
	public String getPrintStatus(){
	    // A non-busy print status is handed out exactly once. The call that returns it arms
	    // printStatusPending, and the next call replaces it with "No report load". "Busy" never
	    // arms the reset, so it is reported until printEnd changes it.
	    if (printStatusPending) {
	        printStatus = "No report load";
	        printStatusPending = false;
	    }
	    if (!printStatus.equals("Busy"))
	        printStatusPending = true;
	    return printStatus;
	}
	
	/**
	 * Sets the report print status to "printing".
	 */
	public void setPrintStatus(){
		printStatus = "printing";          	
	}    
    
    //----------------adjust position----------------
    /* (non-Javadoc)
     * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt.event.AdjustmentEvent)
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Scroll values are negated so that the content moves opposite to the scroll direction. A
        // value of 120 shifts the page 120 pixels up or left.
        viewerHolder.scrolls(-horizontalScrollBar.getValue(), -verticalScrollBar.getValue());
    }
    
    protected void processEvent(AWTEvent e) {
        super.processEvent(e);
        // Resize handling is skipped until a report has been loaded, since no holder exists to
        // scroll before then.
        if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
            if (viewerHolder != null) {
                Dimension d = getSize();
                horizontalScrollBar.setVisibleAmount(d.width);
                // Setting the value to itself clamps it into the range allowed by the new visible
                // amount after a resize.
                horizontalScrollBar.setValue(horizontalScrollBar.getValue());
                verticalScrollBar.setVisibleAmount(d.height);
                verticalScrollBar.setValue(verticalScrollBar.getValue());

                // The unit increment is recomputed as one tenth of the new size, matching what
                // loadReport sets.
                horizontalScrollBar.setUnitIncrement(d.width / 10);
                verticalScrollBar.setUnitIncrement(d.height / 10);

                viewerHolder.scrolls(-horizontalScrollBar.getValue(), -verticalScrollBar.getValue());
            }
        }
    }

    //----------------component----------------
    /* (non-Javadoc)
     * @see java.awt.Component#getMinimumSize()
     */
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    /* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // The preferred size is whatever size has been set, so a layout keeps the bean at its
        // current size. The minimum size is zero.
        return getSize();
    }

    //----------------Externalizable----------------
    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The write order (width, height, report name, load value) must match the read order in
        // readExternal.
        out.writeInt(getSize().width);
        out.writeInt(getSize().height);
        out.writeObject(reportName);
        out.writeObject(loadReportValue);
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput info) throws IOException, ClassNotFoundException {
        // Java evaluates arguments left to right, so the first int read is the width and the
        // second is the height.
        setSize(info.readInt(), info.readInt());
        reportName = (String) info.readObject();
        // Deserializing calls setLoadReport, so reading a value other than "no" loads the report
        // during readExternal.
        setLoadReport((String) info.readObject());
    }
    //----------------Runnable----------------
    /**
     * Running report. The report is loaded from the pending communicator, the input stream,
     * the random input, the RST file or the current communicator, in this order.
     */
    public void runReport() {
        
        if(JRLog.isTrace(vError)){
            long currentTime = System.currentTimeMillis();
            JRLog.trace(vError, 4402901, new Timestamp(currentTime));
        }
        
        resetStatus = false;
        status = "Busy";
        // A pending communicator is used only when it differs from the current one. Calling
        // runReport again with the same pending communicator falls through to the stream, random
        // input, file or current communicator branches.
        if (pendingCommunicator != null && pendingCommunicator!=communicator) {
            // The old report is cleared before the switch. exit() acts only while communicator is
            // set, so it must run before communicator is overwritten.
            exit();
            communicator = pendingCommunicator;

            try {
                 loadReport(communicator);
                 status = "OK";
                 repaint();
               
            } catch (Exception e) {
                status = e.getMessage();
                if (JRLog.isError(2))
                    JRLog.error( 2, e);
            }

        } else
            if (inputStream != null) {
                try {
                     loadReport(inputStream);
                     status = "OK";
                } catch (Exception e) {
                    if (JRLog.isError(2))
                        JRLog.error( 2, e);
                    status = e.getMessage();
                    if (JRLog.isTrace(5))
                        JRLog.trace(5, 5402902);
                }

            } else
                if (randomInput != null) {
                    try {
                         loadReport(randomInput);
                         status="OK";
                    } catch (Exception e) {
                        if (JRLog.isError(2))
                            JRLog.error( 2, e);
                        status = e.getMessage();
                        if (JRLog.isTrace(5))
                            JRLog.trace(5, 5402903);
                    }
                } else {
					// With no report name, the already open communicator is reloaded. This is also
					// the path taken after setCommunicator has already been applied.
					if( reportName == null || reportName.length() == 0)				
					{
						if (communicator!=null) {
							try {
								loadReport(communicator);
							
								status = "OK";
							}
							catch (Exception e) {
								status = e.getMessage();
								if (JRLog.isError(2))
									JRLog.error( 2, e);
							}
							repaint();
						} else
							status = "Communicator is null";	 
					}					
					else if (new File(reportName).exists()) {
                        try {
                            
                            // exit() runs before the new file is opened, so the previous
                            // communicator's memory and fonts are released first.
                            exit();
                            
                            if (JRLog.isTrace(5))
                                JRLog.trace(5, 5402904);
                            
                            RSTLoadControler baseLoadControler = new RSTLoadControler(reportName);
                            communicator = openCommunicator(baseLoadControler);
                            loadReport(communicator);
                            
                            status = "OK";
                        } catch (Exception e) {
                            status = e.getMessage();
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                        repaint();                        
                    } else{
                        status = "Cannot open the report result file \""+ reportName +"\"!";
                    }
                }
    }

    /**
     * Load report from random input. Build report Viewer.
     * @param rin -- RandomInputable.
     * @return report result.
     * @throws Exception
     */
    private boolean loadReport(RandomInputable rin) throws Exception {
        status = "Busy";
        boolean doStop = false;

        resetStatus = false;

        RSTLoadControler baseLoadControler = new RSTLoadControler(rin);
        communicator = openCommunicator(baseLoadControler);

        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402905);
        loadReport(communicator);
        return doStop;
    }

    /**
     * Open the communicator file by the RSTLoadControler. The Communicator is returned.
     * @param baseLoadControler -- a RSTLoadControler.
     * @return Communicator, or null if the file version is not supported.
     */
    private Communicator openCommunicator( RSTLoadControler baseLoadControler ){
        Communicator tmpCommunicator = null;

        try {
            baseLoadControler.openFile();

            // get one of the rpt that we can view
            Map infos = baseLoadControler.getReportInfos();
            Iterator iterator = infos.keySet().iterator();
            String dsTitle = null;
            String rptTitle = null;
            // Only the first key of the report-info map is used. "noReportSet" means the data
            // source has no report list, so the report title stays null. Otherwise the report
            // title is element 0 of the first String[] in that key's Vector. An empty map leaves
            // both titles null.
            if( iterator.hasNext() ){
                dsTitle = (String)iterator.next();
                if( dsTitle.equals( "noReportSet" )){
                    rptTitle = null;
                }else{
                    Vector rptVec = (Vector)(infos.get( dsTitle ));
                    if( rptVec != null && rptVec.size() > 0 ){
                        rptTitle = (((String[])rptVec.get( 0 ))[0]);
                    }
                }
            }
            tmpCommunicator = baseLoadControler.getCommunicator( dsTitle, rptTitle );
            
        } catch( VersionException exc ){

            if (JRLog.isError(2))
                JRLog.error(2, 2402902, exc);
        }
        // The result can be null, so callers that use it directly depend on the file having a
        // supported version.
        return tmpCommunicator;

    }

    /**
     * Load report from input stream. Build report Viewer.
     * @param inputStream -- the result report file or command file.
     * @return report result.
     * @throws Exception
     */
    private boolean loadReport(InputStream inputStream) throws Exception{
        status = "Busy";
        boolean doStop = false;

        resetStatus = false;

        RSTLoadControler baseLoadControler = new RSTLoadControler(inputStream, exportToDhtml);
        communicator = openCommunicator(baseLoadControler);

        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402905);
        loadReport(communicator);
        return doStop;
    }

    /**
     * Get DataStream from Communicator. Set report image size in pixel and build report Viewer.
     * @param newCommunicator
     * @throws Exception
     */
    private void loadReport(Communicator newCommunicator) throws Exception {
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402906);
        
        DataStream dataStream = (DataStream) newCommunicator.getDataStream( 0);               
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402907);
        JReportViewer viewer = new JReportViewer(dataStream);
        
        if (clickActionListeners != null)
            for (int i = 0; i < clickActionListeners.size(); i++)
                viewer.addClickActionListener((ClickActionListener) clickActionListeners.elementAt(i));

        Rectangle pageArea = null;
        pageArea = getFirstPageArea(dataStream);
        Rectangle pageBound = new Rectangle(pageArea.x, pageArea.y, pageArea.width,
                pageArea.height);

        // convert into pixel unit
        pageBound.width = Unit.convertUnitToPixel(pageBound.width);
        pageBound.height = Unit.convertUnitToPixel(pageBound.height);

        // The previous holder is removed before the new one is added to CENTER, so only one holder
        // remains in that slot.
        if (viewerHolder != null)
            remove(viewerHolder);
        viewerHolder = new JReportRunnerViewerHolder();
        viewerHolder.setBounds(0, 0, pageBound.width, pageBound.height);
        
        viewerHolder.addViewer(viewer);
        // The viewer is told not to use a thread before it is shown, so firstViewReport below runs
        // on the calling thread.
        viewer.setUsingThread(false);
        add(viewerHolder, BorderLayout.CENTER);
        doLayout();

        Dimension size = getSize();
        horizontalScrollBar.setBlockIncrement(size.width);
        verticalScrollBar.setBlockIncrement(size.height);
        // Each scroll bar spans 0 to the page size in pixels, with the component size as the
        // visible amount. For example, a 600-wide component over a 900-pixel page can scroll 300
        // pixels horizontally.
        horizontalScrollBar.setValues(0, size.width, 0, pageBound.width);
        verticalScrollBar.setValues(0, size.height, 0, pageBound.height);
        // The unit step is one tenth of the visible size. For example, a width of 600 gives 60
        // pixels per arrow click.
        horizontalScrollBar.setUnitIncrement(size.width / 10);
        verticalScrollBar.setUnitIncrement(size.height / 10);
        // The listener is added on every load, so each reload registers this viewer once more.
        horizontalScrollBar.addAdjustmentListener(this);
        verticalScrollBar.addAdjustmentListener(this);
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402908);
        viewer.firstViewReport(0, 0, pageBound.width, pageBound.height);
        // The button states are set after the first page is shown, because the current and total
        // page numbers come from the new holder.
        updatePageButtons(getCurrentPageNumber(), getTotalPageNumber());
        status = "OK";
    }

    /**
     * Get base file name of rst report.
     * @return file name except extend.
     */
    private String getBaseFileName() {
        // This strips the extension from the file's own name. For example, "dir/report.rst" gives
        // "report". A name without a dot is returned whole, and an empty report name gives "".
        String baseName = new File(reportName).getName();
        if (!baseName.equals("") && reportName.endsWith(baseName)) {
            int end = baseName.lastIndexOf(".");
            if (end != -1)
                baseName = Env.delXMLExt(baseName).substring(0, end);
        }
        return baseName;
    }
    
    /**
     * Export report to a HTML file. And retrieve all html files.
     * This function is not recommended. Use explicit html export interface instead.
     * @param fileName -- the path to export html file.
     * @return whether export is ok.
     */
    public boolean exportToHtml(String fileName) {
        return exportToHtml(fileName, false, true, false, true, true, true, IE);
    }

    /**
     * Export report to a HTML file. And retrieve all html files.
     * This function is not recommended. Use explicit html export interface instead.
     * @param fileName -- the path to export html file.
     * @param addAppURL -- whether charts are exported as applets.
     * @param exportToMultiFiles -- whether export each page to one file.
     * @param isExportPagesToFixedCells -- not used.
     * @param epareatePage -- whether hyperlinks are kept.
     * @param hasLayout -- whether page numbers are added.
     * @param adjustLayout -- whether absolute font sizes are used.
     * @param nLoadDefault -- browser type, IE or NETSCAPE.
     * @return whether export is ok.
     */
    public boolean exportToHtml(
            String fileName,
            boolean addAppURL,
            boolean exportToMultiFiles,
            boolean isExportPagesToFixedCells,
            boolean epareatePage,
            boolean hasLayout,
            boolean adjustLayout,
            int nLoadDefault){
        return exportToHtml(fileName, addAppURL, exportToMultiFiles,
        		isExportPagesToFixedCells, epareatePage, hasLayout, adjustLayout, nLoadDefault, 
        		false);
    }

    /**
     * Export report to a HTML file. And retrieve all html files.
     * This function is not recommended. Use explicit html export interface instead.
     * @param fileName -- the path to export html file. If empty, the report name is used.
     * @param addAppURL -- whether charts are exported as applets.
     * @param exportToMultiFiles -- whether export each page to one file.
     * @param isExportPagesToFixedCells -- not used.
     * @param epareatePage -- whether hyperlinks are kept.
     * @param hasLayout -- whether page numbers are added.
     * @param adjustLayout -- whether absolute font sizes are used.
     * @param nLoadDefault -- browser type, IE or NETSCAPE.
     * @param includeDrillDownFile -- whether add drill down grid in to html
     * @return whether export is ok.
     */
    public boolean exportToHtml( String fileName, 
    							 boolean addAppURL, 
    							 boolean exportToMultiFiles, 
    							 boolean isExportPagesToFixedCells, 
    							 boolean epareatePage, 
            					 boolean hasLayout, 
    							 boolean adjustLayout,
    							 int nLoadDefault, 
    							 boolean includeDrillDownFile ){
        if (communicator != null) {
            // An empty file name falls back to the report's base name plus ".html". A null name
            // throws a NullPointerException.
            if (fileName.equals("")) 
                fileName = getBaseFileName() + ".html";
            return exportToHtml(communicator, fileName, addAppURL, exportToMultiFiles, 
            		isExportPagesToFixedCells, epareatePage, hasLayout, adjustLayout, nLoadDefault, 
					includeDrillDownFile, false, -1);
        } else {
            status = "communicator is null";
        }
        return false;
    }
    
    /**
     * This function is not recommended. Use explicit HTML3 export interface instead.
     * 
     * Export report to a HTML file. And retrieve all html files.
     * @param rstFileName The path to RST and (or) PTS file.
     * @param fileName The path to export html file.
     * @param addAppURL Whether charts are exported as applets.
     * @param exportToMultiFiles Whether export each page to one file.
     * @param isExportPagesToFixedCells Not used.
     * @param epareatePage Whether hyperlinks are kept.
     * @param hasLayout Whether page numbers are added.
     * @param adjustLayout Whether absolute font sizes are used.
     * @param nLoadDefault Browser type, IE or NETSCAPE.
     * @param includeDrillDownFile Whether drill down files are included.
     * @param noMargin Whether the margin is left out.
     * @return The function returns true if the export is succeeded. 
     */
    public boolean exportToHtml( String rstFileName, 
								 String fileName, 
            					 boolean addAppURL,
								 boolean exportToMultiFiles,
								 boolean isExportPagesToFixedCells, 
								 boolean epareatePage, 
				            	 boolean hasLayout, 
  								 boolean adjustLayout,
								 int nLoadDefault, 
								 boolean includeDrillDownFile, 
  								 boolean noMargin ) {
        return exportToHtml( rstFileName, fileName, addAppURL, exportToMultiFiles, isExportPagesToFixedCells, 
        		epareatePage, hasLayout, adjustLayout, nLoadDefault, includeDrillDownFile, noMargin, -1 );
    }
    
    /**
     * This function is not recommended. Use explicit HTML3 export interface instead.
     * 
     * Export report to a HTML file. And retrieve all html files.
     * @param rstFileName The path to RST and (or) PTS file.
     * @param fileName The path to export html file.
     * @param addAppURL Whether charts are exported as applets.
     * @param exportToMultiFiles Whether export each page to one file.
     * @param isExportPagesToFixedCells Not used.
     * @param epareatePage Whether hyperlinks are kept.
     * @param hasLayout Whether page numbers are added.
     * @param adjustLayout Whether absolute font sizes are used.
     * @param nLoadDefault Browser type, IE or NETSCAPE.
     * @param includeDrillDownFile Whether drill down files are included.
     * @param noMargin Whether the margin is left out.
     * @param resolution In dpi. 
     * @return The function returns true if the export is succeeded. 
     */
    public boolean exportToHtml(String rstFileName, String fileName, boolean addAppURL, 
    		                         boolean exportToMultiFiles, boolean isExportPagesToFixedCells, 
    		                         boolean epareatePage, boolean hasLayout, boolean adjustLayout,
    		                         int nLoadDefault, boolean includeDrillDownFile, boolean noMargin,
    		                         int resolution){
        try {
            RSTLoadControler baseLoadControler = new RSTLoadControler(rstFileName);
            Communicator communicator = this.openCommunicator(baseLoadControler);
            if (communicator == null) {
                status = "can not get communicator from rst file";
                return false;
            }
            boolean isSucceeded = exportToHtml(communicator, fileName, addAppURL, exportToMultiFiles, 
            		isExportPagesToFixedCells, epareatePage, hasLayout, adjustLayout, nLoadDefault,
            		includeDrillDownFile, noMargin, resolution);
            // This communicator is opened only for the export, so its memory is released here,
            // separate from the viewer's own communicator.
            communicator.clearMem();
            status = "Export OK";
            return isSucceeded;
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, exc);
            status = "can not get communicator from rst file";
            return false;
        }
    }
    
    /**
     * Set image type for HTML format
     * @param type The image type.
     */
    public void setHtmlImageType (int type) {
        imageType = type;
    }

	/**
	 * Generate an HTML file from current loaded report. 
	 * @param fileName The path you want the file to be (relative or absolute)
	 * @param param The HTML parameter used to export the report. 
	 * @return Returns true if the file was generated. 
	 */
	public boolean exportToHtml(String fileName, HtmlParameter param) {
		if (communicator != null) {
			return exportToHtml(communicator, fileName, param);
		} else {
			status = "communicator is null";
		}
		return false;
	}
       
	/**
	 * Generate an HTML file from input communicator. 
	 * @param com Input communicator
	 * @param fileName The path you want the file to be (relative or absolute)
	 * @param param The HTML parameter used to export the report. 
	 * @return Returns true if the file was generated. 
	 */
	private boolean exportToHtml(
			Communicator com,
			String fileName,
			HtmlParameter param ){
		boolean ret = false;
		try {
		    if (fileName.equals("")) fileName = getBaseFileName() + ".html";
			String filename = new File(fileName).getName();
		    String reportpath = getDirectoryPath(fileName);
		    if (JRLog.isTrace(5))
		        JRLog.trace(5, 5402910, new Object[]{reportpath, filename});
			List l = ExportEngineForViewer.exportToHtmlFile(com, fileName,param, null);
			// The exported file list replaces the previous one. getAllHtmlFile stays null until an
			// HTML or DHTML export succeeds.
			htmlFiles = new Vector(l);
			status = "Export ok!";
			resetStatus = false;
			ret = true;
		} catch (Exception ee) {
			status = "error";
			if (JRLog.isError(2))
				JRLog.error( 2, ee);
		}
		return ret;
	}
	
	/**
	 * Generate an HTML file from input communicator. 
	 * @param com Input communicator
	 * @param fileName The path you want the file to be (relative or absolute)
	 * @param addAppURL Whether charts are exported as applets.
	 * @param exportToMultiFiles Whether export each page to one file.
	 * @param isExportPagesToFixedCells Not used.
	 * @param epareatePage Whether hyperlinks are kept.
	 * @param hasLayout Whether page numbers are added.
	 * @param adjustLayout Whether absolute font sizes are used.
	 * @param nLoadDefault Browser type, IE or NETSCAPE.
	 * @param includeDrillDownFile Whether drill down files are included.
	 * @param noMargin Whether the margin is left out.
	 * @param resolution In dpi.
	 * @return The function returns true if the export is succeeded. 
	 */
	private boolean exportToHtml(
	        Communicator com,
	        String fileName,
	        boolean addAppURL,
	        boolean exportToMultiFiles,
			boolean isExportPagesToFixedCells,
			boolean epareatePage,
            boolean hasLayout,
	        boolean adjustLayout,
	        int nLoadDefault,
	        boolean includeDrillDownFile,
	        boolean noMargin,
	        int resolution){
		HtmlParameter param = new HtmlParameter();
		param.setIsExportAppletChart(addAppURL);
		param.setIsExportToMultiFiles(exportToMultiFiles);
		param.setIsIncludeDrillDownFile(includeDrillDownFile);
		param.setIsNoMargin(noMargin);
		param.setExportImageType(imageType);
		param.setHasHyperlink(epareatePage);
		param.setHasPageNumber(hasLayout);
		param.setIsAbsoluteFontSize(adjustLayout);
		param.setBrowserType(nLoadDefault);
		param.setResolution(resolution);
		return exportToHtml( com, fileName, param );
	}
	
    /**
     * Get all HTML files.
     * @return all html file name in vector format.
     */
    public Vector getAllHtmlFile() {
        return htmlFiles;
    }

    /**
     * This function is not recommended. Use explicit DHTML export interface instead.
     * 
     * Export to DHTML style file.
     * @param rstFileName
     * @param fileName
     * @param addAppURL
     * @param exportToMultiFiles
     * @param isExportPagesToFixedCells
     * @param epareatePage
     * @param hasLayout
     * @param adjustLayout
     * @param nLoadDefault
     * @param includeDrillDownFile
     * @param noMargin
     * @return whether success.
     */
    public boolean exportToDhtml( String rstFileName, 
								  String fileName, 
								  boolean addAppURL,
								  boolean exportToMultiFiles,
								  boolean isExportPagesToFixedCells, 
								  boolean epareatePage, 
							      boolean hasLayout, 
  								  boolean adjustLayout, 
  								  int nLoadDefault, 
  								  boolean includeDrillDownFile, 
  								  boolean noMargin ){
	    try {
			RSTLoadControler baseLoadControler = new RSTLoadControler(rstFileName);
            Communicator communicator = this.openCommunicator(baseLoadControler);
            if (communicator == null)
                return false;
			boolean ret = exportToDhtml(	communicator, 
											fileName, 
											addAppURL, 
											exportToMultiFiles, 
											isExportPagesToFixedCells,
											epareatePage,
							   				hasLayout,
											adjustLayout,
											nLoadDefault,
											includeDrillDownFile,
											noMargin, -1 );
			communicator.clearMem();
	    	return ret;
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, exc);
            return false;
        }
    }

    /**
     * Export report to a DHTML file. 
     * This function is not recommended. Use explicit html export interface instead.
     * @param fileName -- The path to export DHTML file.
     * @return whether export is successful
     */
    public boolean exportToDhtml(String fileName) {
        return exportToDhtml(fileName, false, true, false, true, true, true, IE);
    }

    /**
     * Export report to a DHTML file. 
     * @param fileName
     * @param addAppURL
     * @param exportToMultiFiles
     * @param isExportPagesToFixedCells
     * @param epareatePage
     * @param hasLayout
     * @param adjustLayout
     * @param nLoadDefault
     * @return whether export is successful
     */
    public boolean exportToDhtml(String fileName, boolean addAppURL, boolean exportToMultiFiles,
    		     boolean isExportPagesToFixedCells, boolean epareatePage, boolean hasLayout, boolean adjustLayout, int nLoadDefault){
    	return exportToDhtml( fileName, addAppURL, exportToMultiFiles, isExportPagesToFixedCells, epareatePage,
				hasLayout, adjustLayout, nLoadDefault, false );    	
    }
    
    /**
     * @param fileName
     * @param addAppURL
     * @param exportToMultiFiles
     * @param isExportPagesToFixedCells
     * @param epareatePage
     * @param hasLayout
     * @param adjustLayout
     * @param nLoadDefault
     * @param includeDrillDownFile
     * @return whether export is successful
     */
    public boolean exportToDhtml(String fileName, boolean addAppURL, boolean exportToMultiFiles,
    		     boolean isExportPagesToFixedCells, boolean epareatePage, boolean hasLayout, 
				boolean adjustLayout, int nLoadDefault, boolean includeDrillDownFile ) {    	
    	return exportToDhtml( fileName, addAppURL, exportToMultiFiles, isExportPagesToFixedCells, epareatePage,
    			hasLayout, adjustLayout, nLoadDefault, includeDrillDownFile, false );
    }
    
    /**
     * Export report to a DHTML file. 
     * This function is not recommended. Use explicit html export interface instead.
     * @param fileName -- The path to export HTML file.
     * @param addAppURL -- whether charts are exported as applets.
     * @param exportToMultiFiles -- Whether to export to multi html file.
     * @param isExportPagesToFixedCells -- not used.
     * @param epareatePage -- whether hyperlinks are kept.
     * @param hasLayout -- whether page numbers are added.
     * @param adjustLayout -- whether absolute font sizes are used.
     * @param nLoadDefault -- browser type. 0=IE,1=NS
     * @param noMargin shows whether margin should be left out.
     * @return whether export is successful
     */
    public boolean exportToDhtml(String fileName, boolean addAppURL, boolean exportToMultiFiles,
			boolean isExportPagesToFixedCells, boolean epareatePage, boolean hasLayout, boolean adjustLayout,
			int nLoadDefault, boolean includeDrillDownFile, boolean noMargin ) {
    	return exportToDhtml( fileName, addAppURL, exportToMultiFiles, isExportPagesToFixedCells, epareatePage,
                               hasLayout, adjustLayout, nLoadDefault, includeDrillDownFile, noMargin, -1 );   	
    }
    
    /**
     * Export report to a DHTML file. 
     * This function is not recommended. Use explicit html export interface instead.
     * @param fileName -- The path to export HTML file.
     * @param addAppURL -- whether charts are exported as applets.
     * @param exportToMultiFiles -- Whether to export to multi html file.
     * @param isExportPagesToFixedCells -- not used.
     * @param epareatePage -- whether hyperlinks are kept.
     * @param hasLayout -- whether page numbers are added.
     * @param adjustLayout -- whether absolute font sizes are used.
     * @param nLoadDefault -- browser type. 0=IE,1=NS
     * @param noMargin shows whether margin should be left out.
     * @param resolution In dpi.
     * @return whether export is successful
     */
    public boolean exportToDhtml(String fileName, boolean addAppURL, boolean exportToMultiFiles,
			boolean isExportPagesToFixedCells, boolean epareatePage, boolean hasLayout, boolean adjustLayout,
			int nLoadDefault, boolean includeDrillDownFile, boolean noMargin, int resolution ) {
        boolean isSucceeded = false;
        if (communicator != null) {
            isSucceeded = exportToDhtml( communicator, fileName, addAppURL, exportToMultiFiles, 
            					  isExportPagesToFixedCells, epareatePage, hasLayout, adjustLayout, 
                                  nLoadDefault, includeDrillDownFile, noMargin, resolution);
        } else {
            status = "communicator is null";
        }
        return isSucceeded;
    }
    
	/**
	 * Export to dhtml file from communicator
	 * @param com
	 * @param fileName
	 * @param addAppURL
	 * @param exportToMultiFiles
	 * @param isExportPagesToFixedCells
	 * @param epareatePage
	 * @param hasLayout
	 * @param adjustLayout
	 * @param nLoadDefault
	 * @param includeDrillDownFile
	 * @param noMargin
	 * @param resolution
	 * @return whether export is successful
	 */
	private boolean exportToDhtml(
			Communicator com,
			String fileName,
			boolean addAppURL, 
			boolean exportToMultiFiles, 
			boolean isExportPagesToFixedCells, 
			boolean epareatePage, 
            boolean hasLayout, 
			boolean adjustLayout, 
			int nLoadDefault, 
			boolean includeDrillDownFile, 
			boolean noMargin, 
			int resolution) {
		boolean ret = false;
		try {
			// For DHTML the default name has no extension added, unlike the ".html" default of the
			// HTML export.
			if (fileName.equals(""))
				fileName = getBaseFileName();
			resetStatus = false;
			String filename = new File(fileName).getName();
		    String reportpath = getDirectoryPath(fileName);
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5402910, new Object[]{reportpath, filename});
			HtmlParameter param = new HtmlParameter();
			param.setIsExportAppletChart(addAppURL);
			param.setIsExportToMultiFiles(exportToMultiFiles);
			param.setIsIncludeDrillDownFile(includeDrillDownFile);
			param.setIsNoMargin(noMargin);
			param.setExportImageType(imageType);
			param.setHasHyperlink(epareatePage);
			param.setHasPageNumber(hasLayout);
			param.setIsAbsoluteFontSize(adjustLayout);
			param.setBrowserType(nLoadDefault);
			param.setResolution(resolution);
			String rptFileName=new File(reportName).getName();
			// The report title is the file name without ".cls" or ".rpt". For example, "sales.cls"
			// becomes "sales". ".cls" is checked first, and only one suffix is removed.
			if(rptFileName.lastIndexOf(".cls")!=-1)
				rptFileName=rptFileName.substring(0,rptFileName.lastIndexOf(".cls"));
			else
				if(rptFileName.lastIndexOf(".rpt")!=-1)
					rptFileName=rptFileName.substring(0,rptFileName.lastIndexOf(".rpt"));
			if(rptFileName.lastIndexOf(File.separatorChar)!=-1)
				rptFileName=rptFileName.substring(rptFileName.lastIndexOf(File.separatorChar)+1,rptFileName.length());
			param.setTitle(rptFileName);
			List l = 
				ExportEngineForViewer.exportToHtmlFile( com, fileName, param, null );
			htmlFiles = new Vector(l);
			status = "OK";
			ret = true;
		} catch (Exception ee) {
			if (JRLog.isError(2))
				JRLog.error( 2, ee);
		}
		return ret;
	}
	
    /**
     * Try hard to get the directory path. Falls back to the user directory.
     * @param anyFilePath
     * @return path name
     */
    private String getDirectoryPath(String anyFilePath){
        java.io.File file = new File(anyFilePath);
        
        String result = null;
        // When the path ends in its own file name, the parent directory is returned. For example,
        // "out/a.html" gives "out". A bare name has no parent, so it falls back to user.dir.
        if(anyFilePath.endsWith(file.getName())){
            //anyFilePath = "dir\file
            result = file.getParent();
        }else{
            //anyFilePath = "dir"
            result = file.getParent() + java.io.File.separator + file.getName();
        }
        
        if(result == null){
            result = System.getProperty("user.dir");
        }
        return result;
    }

    
    /**
     * Export the report to pdf file with an image compress ratio of 20.
     * @param fileName -- The pdf file name.
     * @return whether the export succeeded.
     */
    public boolean exportToPdf(String fileName) {
        return exportToPdf(fileName, false);
    }

    
    /**
     * Export the report to pdf file with an image compress ratio of 20.
     * @param fileName -- The pdf file name.
     * @param noPageSize -- whether the page margins are left out.
     * @return whether the export succeeded.
     */
    public boolean exportToPdf(String fileName, boolean noPageSize) {
        return exportToPdf(fileName, noPageSize, false);
    }

    /**
     * The image compress ratio is 20.
     * @param fileName
     * @param noMargin
     * @param isSimPrintMode -- print mode.
     * @return whether the export succeeded.
     */
    public boolean exportToPdf(String fileName, boolean noMargin, boolean isSimPrintMode) {

        return exportToPdf(fileName, noMargin, isSimPrintMode, true);
    }

    /**
     * @param fileName
     * @param noMargin
     * @param isSimPrintMode
     * @param isStandardImage -- if true the image compress ratio is 20, else -1.
     * @return whether the export succeeded.
     */
    public boolean exportToPdf(String fileName, boolean noMargin, boolean isSimPrintMode, boolean isStandardImage) {
        // A standard image uses a compress ratio of 20. Otherwise -1 is passed on.
        return exportToPdf(fileName, noMargin, isSimPrintMode, isStandardImage ? 20 : -1, false);
    }
    
    public boolean exportToPdf(String fileName, boolean noMargin, boolean isSimPrintMode, int imgCompressRatio, boolean exportFullTrueColorImage)
    {
    	return exportToPdf(fileName, noMargin, isSimPrintMode, imgCompressRatio, exportFullTrueColorImage, false, false);
    }
    public boolean exportToPdf(String fileName, boolean noMargin, boolean isSimPrintMode, int imgCompressRatio, 
    		boolean exportFullTrueColorImage, boolean includeToc, boolean includeDrill)
    {
    	return exportToPdf(fileName, noMargin, isSimPrintMode, imgCompressRatio, exportFullTrueColorImage, includeToc, includeDrill, null);
    }

    /**
     * @param fileName -- The pdf file name to export.
     * @param noMargin -- no Margin.
     * @param isSimPrintMode -- print mode.
     * @param imgCompressRatio -- compression ratio of the image size.
     * @param exportFullTrueColorImage -- not used.
     * @param includeToc whether add Toc page in PDF
     * @param includeDrill whether add drill down page in PDF
     * @param password
     * @return whether the export succeeded.
     */
    public boolean exportToPdf(String fileName, boolean noMargin, boolean isSimPrintMode, int imgCompressRatio, 
    		boolean exportFullTrueColorImage, boolean includeToc, boolean includeDrill, String password)
    {
		PDFParameter param = new PDFParameter();
		param.setNoMargin(noMargin);
		param.setIsSimPrintMode(isSimPrintMode);
		param.setImageCompressRatio(imgCompressRatio);
		param.setToc(includeToc);
		param.setDrill(includeDrill);
		// A password is set only when one is given, so null leaves the parameter's default in
		// place.
		if (null != password)
		{
			param.setPassword(password);
		}
		return exportToPdf(fileName, param);
    }
	
	/**
	 * Generate an PDF file from current loaded report. 
	 * @param fileName The path you want the file to be (relative or absolute)
	 * @param param The PDF parameter used to export the report. 
	 * @return Returns true if the file was generated. 
	 */
	public boolean exportToPdf(String fileName, PDFParameter param) {
		if (communicator != null) {
			return exportToPdf(communicator, fileName, param);
		} else {
			status = "communicator is null";
		}
		return false;
	}   	
 
	/**
	 * Generate an PDF file from input communicator. 
	 * @param com Input communicator
	 * @param fileName The path you want the file to be (relative or absolute)
	 * @param param The PDF parameter used to export the report. 
	 * @return Returns true if the file was generated. 
	 */
	private boolean exportToPdf(
			Communicator com,
			String fileName,
			PDFParameter param ){
		boolean ret = false;
		try {
			if (fileName.equals(""))
				fileName = getBaseFileName() + ".pdf";
			
			ExportEngineForViewer.exportToPDFFile( com, fileName, param, null );
			
            status = "Export ok!";
            resetStatus = false;
            ret = true;
		} catch (ExpException ee) {
			status = "error";
			if (JRLog.isError(2))
				JRLog.error(2,  ee );
		} catch (Exception ee) {
			status = "error";
			if (JRLog.isError(2))
				JRLog.error(2,  ee );
		}
		return ret;
	}

    /**
     * Export to text file.
     * @param fileName -- the export file path.
     * @param normalTextFile -- if true the file is text format, otherwise UDCH format.
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, boolean normalTextFile) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        return exportToText(fileName, param);
    }


    /**
     * Export text file, UDCH file.
     * @param fileName -- the export file path.
     * @param normalTextFile -- if true the file is text format, otherwise UDCH format.
     * @param udchMaxChars -- UDCH width.
     * @param udchMaxLines -- UDCH height.
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, boolean normalTextFile, int udchMaxChars, int udchMaxLines) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setUDCHWidth(udchMaxChars);
        param.setUDCHHeight(udchMaxLines);
        return exportToText(fileName, param);
    }

    /**
     * Export text file, UDCH file.
     * @param fileName -- the export file path.
     * @param normalTextFile -- if true the file is text format, otherwise UDCH format.
     * @param udchMaxChars -- UDCH width.
     * @param udchMaxLines -- UDCH height.
     * @param wideChar -- whether the output is compressed.
     * @param textPrintSubmode -- resolution.
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, boolean normalTextFile, int udchMaxChars, int udchMaxLines, boolean wideChar, int textPrintSubmode) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setUDCHWidth(udchMaxChars);
        param.setUDCHHeight(udchMaxLines);
        param.setCompress(wideChar);
        param.setResolution(textPrintSubmode);
        return exportToText(fileName, param);
    }

    /**
     * Export text file, UDCH file.
     * @param fileName -- the export file path.
     * @param normalTextFile -- if true the file is text format, otherwise UDCH format.
     * @param textFileHasLayout -- repeat flag of the text export.
     * @param textColunmSeprator --the separator of the columns of exported text file. 
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, boolean normalTextFile, boolean textFileHasLayout, char textColunmSeprator) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setRepeat(textFileHasLayout);
        param.setDelimiter(textColunmSeprator);
        return exportToText(fileName, param);
    }

    /**
     * Export text file, UDCH file.
     * @param fileName -- the export file path.
     * @param normalTextFile -- if true the file is text format, otherwise UDCH format.
     * @param textFileHasLayout -- repeat flag of the text export.
     * @param textColunmSeprator --the separator of the columns of exported text file
     * @param wideChar -- whether the output is compressed.
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, boolean normalTextFile, boolean textFileHasLayout, char textColunmSeprator, boolean wideChar) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setRepeat(textFileHasLayout);
        param.setDelimiter(textColunmSeprator);
        param.setCompress(wideChar);
        return exportToText(fileName, param);
    }

    /**
     * Export text file, UDCH file.
     * @param fileName -- the export file path.
     * @param normalTextFile -- if true the file is text format, otherwise UDCH format.
     * @param textFileHasLayout -- repeat flag of the text export.
     * @param textColunmSeprator --the separator of the columns of exported text file
     * @param wideChar -- whether the output is compressed.
     * @param textColumnQuotation -- whether quote marks are used.
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, boolean normalTextFile, boolean textFileHasLayout, char textColunmSeprator, boolean wideChar, boolean textColumnQuotation) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setRepeat(textFileHasLayout);
        param.setDelimiter(textColunmSeprator);
        param.setCompress(wideChar);
        param.setUseQuoteMark( textColumnQuotation);
        return exportToText(fileName, param);
    }


    /**
     * Export text file, UDCH file.
     * @param fileName -- the export file path.
     * @param normalTextFile -- if true the file is text format, otherwise UDCH format.
     * @param udchMaxChars -- UDCH width.
     * @param udchMaxLines -- UDCH height.
     * @param wideChar -- whether the output is compressed.
     * @param textPrintSubmode -- resolution.
     * @param textColumnQuotation -- whether quote marks are used.
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, boolean normalTextFile, int udchMaxChars, int udchMaxLines, boolean wideChar, int textPrintSubmode, boolean textColumnQuotation) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setUDCHWidth(udchMaxChars);
        param.setUDCHHeight(udchMaxLines);
        param.setCompress(wideChar);
        param.setResolution(textPrintSubmode);
        param.setUseQuoteMark( textColumnQuotation);
        return exportToText(fileName, param);
    }

    /**
     * Export text file, UDCH file.
     * @param fileName -- the export file path.
     * @param normalTextFile -- if true the file is text format, otherwise UDCH format.
     * @param textFileHasLayout -- repeat flag of the text export.
     * @param textColunmSeprator --the separator of the columns of exported text file
     * @param udchMaxChars -- UDCH width.
     * @param udchMaxLines -- UDCH height.
     * @param wideChar -- whether the output is compressed.
     * @param textPrintSubmode -- resolution.
     * @param textColumnQuotation -- whether quote marks are used.
     * @param rst_only -- if add head and footer.
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, boolean normalTextFile, boolean textFileHasLayout, char textColunmSeprator, int udchMaxChars, int udchMaxLines, boolean wideChar, int textPrintSubmode, boolean textColumnQuotation, boolean rst_only) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setRepeat(textFileHasLayout);
        param.setDelimiter(textColunmSeprator);
        param.setUDCHWidth(udchMaxChars);
        param.setUDCHHeight(udchMaxLines);
        param.setCompress(wideChar);
        param.setResolution(textPrintSubmode);
        param.setUseQuoteMark( textColumnQuotation);
        param.setHasHeadFoot(rst_only);
        return exportToText(fileName, param);
    }
            
    /**
     * @param fileName
     * @param normalTextFile
     * @param textFileHasLayout
     * @param textColunmSeprator
     * @param udchMaxChars
     * @param udchMaxLines
     * @param wideChar
     * @param textPrintSubmode
     * @param textColumnQuotation
     * @param rst_only
     * @param iswindowsPrinter
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, 
            boolean normalTextFile, boolean textFileHasLayout, char textColunmSeprator, 
            int udchMaxChars, int udchMaxLines, boolean wideChar, int textPrintSubmode, 
            boolean textColumnQuotation, boolean rst_only, boolean iswindowsPrinter) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setRepeat(textFileHasLayout);
        param.setDelimiter(textColunmSeprator);
        param.setUDCHWidth(udchMaxChars);
        param.setUDCHHeight(udchMaxLines);
        param.setCompress(wideChar);
        param.setResolution(textPrintSubmode);
        param.setUseQuoteMark( textColumnQuotation);
        param.setHasHeadFoot(rst_only);
        param.setForWinExport(iswindowsPrinter);
        return exportToText(fileName, param);        
    }

    /**
     * 
     * @param fileName
     * @param normalTextFile
     * @param textFileHasLayout
     * @param textColunmSeprator
     * @param udchMaxChars
     * @param udchMaxLines
     * @param wideChar
     * @param textPrintSubmode
     * @param textColumnQuotation
     * @param rst_only
     * @param iswindowsPrinter
     * @param bnoTextColunmSeprator -- if true no column separator is set.
     * @return whether the export succeeded.
     */
    public boolean exportToText(String fileName, 
            boolean normalTextFile, boolean textFileHasLayout, char textColunmSeprator, 
            int udchMaxChars, int udchMaxLines, boolean wideChar, int textPrintSubmode, 
            boolean textColumnQuotation, boolean rst_only, boolean iswindowsPrinter, boolean bnoTextColunmSeprator) {
        TextParameter param = new TextParameter();
        param.setNormalTextFile(normalTextFile);
        param.setRepeat(textFileHasLayout);
        // With bnoTextColunmSeprator true, no delimiter is set and the parameter keeps its own
        // default.
        if(!bnoTextColunmSeprator)
        {
        	param.setDelimiter(textColunmSeprator);
        }
        param.setUDCHWidth(udchMaxChars);
        param.setUDCHHeight(udchMaxLines);
        param.setCompress(wideChar);
        param.setResolution(textPrintSubmode);
        param.setUseQuoteMark( textColumnQuotation);
        param.setHasHeadFoot(rst_only);
        param.setForWinExport(iswindowsPrinter);
        return exportToText(fileName, param);      
    }
    
	/**
	 * Implements the text export used by the exportToText methods. 
	 * @param com
	 * @param fileName
	 * @param param
	 * @return whether the export succeeded.
	 */
	private boolean exportToText(
			Communicator com, String fileName, TextParameter param ){

		boolean ret = false;

		try {
			// The text export defaults to the base name with no extension.
			if (fileName.length() == 0)
				fileName = getBaseFileName() ;
			ExportEngineForViewer.exportToTextFile( com, fileName, param, null );

			status = "Export ok!";
			resetStatus = false;
			ret = true;
		} catch (ExpException ee) {
			status = "error";
			if (JRLog.isError(2))
				JRLog.error(2,  ee );
		} catch (Exception ee) {
			status = "error";
			if (JRLog.isError(2))
				JRLog.error(2,  ee );
		}
		return ret;
	} // end of method exportToText


	/**
	 * Generate an TEXT file from current loaded report. 
	 * @param fileName The path you want the file to be (relative or absolute)
	 * @param param The text parameter used to export the report. 
	 * @return Returns true if the file was generated. 
	 */
	public boolean exportToText(String fileName, TextParameter param) {
		if (communicator != null) {
			return exportToText(communicator, fileName,param);
		} else {
			status = "communicator is null";
		}
		return false;
	}


    //For Postscript exporting
    /**
     * Export pages to PS file.
     * @param fileName
     * @return whether the export succeeded.
     */
    public boolean exportToPS(String fileName) {
        return exportToPS(fileName, false);
    }
    
    /**
     * Export pages to postscript file.
     * @param fileName
     * @param noPageSize -- whether the margin is left out.
     * @return whether the export succeeded.
     */
    public boolean exportToPS(String fileName, boolean noPageSize) {
        PSParameter param = new PSParameter();
    	param.setNoMargin(noPageSize);
        return exportToPS(fileName, param);
    }
    
	/**
	 * Generate an PS file from current loaded report. 
	 * @param fileName The path you want the file to be (relative or absolute)
	 * @param param The PS parameter used to export the report. 
	 * @return Returns true if the file was generated. 
	 */
	public boolean exportToPS(String fileName, PSParameter param) {
		if (communicator != null) {
			return exportToPS(communicator, fileName,param);
		} else {
			status = "communicator is null";
		}
		return false;
	}

	/**
	 * Generate an PS file from input communicator. 
	 * @param fileName The path you want the file to be (relative or absolute)
	 * @param param The PS parameter used to export the report. 
	 * @return Returns true if the file was generated. 
	 */
	private boolean exportToPS(Communicator com, String fileName, PSParameter param) {
		boolean ret = false;
		try {
			// PS and RTF substitute a default only for null. An empty name is passed to the export
			// engine unchanged.
			if (fileName == null)
				fileName = getBaseFileName();
			resetStatus = false;
			ExportEngineForViewer.exportToPsFile( com, fileName, param, null );
			ret = true;
			
		    status = "OK";
		} catch (ExpException ee) {
			status = "error";
			if (JRLog.isError(2))
				JRLog.error( 2, ee);
		} catch (Exception ee) {
			status = "error";
			if (JRLog.isError(2))
				JRLog.error( 2, ee);
		}	
		return ret;
    }   


    //For RTF exporting
    /**
     * Export to RTF file.
     * @param fileName -- The file name including the path.
     * @return whether the export succeeded.
     */    
    public boolean exportToRtf(String fileName) {
        return exportToRtf(fileName, false);
    }
    
    
    /**
     * Export to RTF file.
     * @param fileName -- The file name including the path.
     * @param removeWhiteBorder -- if true the margin is left out.
     * @return whether the export succeeded.
     */
    public boolean exportToRtf(String fileName, boolean removeWhiteBorder) {
        RtfParameter param = new RtfParameter();
        param.setNoMargin(removeWhiteBorder);
        return exportToRtf(communicator, fileName, param);
    }    
    
    /**
     * Export to RTF file.
     * @param fileName -- The file name including the path.
     * @param param -- RTF export parameter.
     * @return whether the export succeeded.
     */
    public boolean exportToRtf(String fileName, RtfParameter param) {
        if (communicator != null) {
            return exportToRtf(communicator, fileName, param);
        } else {
            status = "communicator is null";
        }
        return false;
    }

     /**
     * Export to RTF file.
     * @param com -- communicator to be exported.
     * @param fileName -- The file name including the path.
     * @param param -- RTF export parameter.
     * @return whether the export succeeded.
     */
    private boolean exportToRtf( Communicator com, String fileName, RtfParameter param) {
        boolean ret = false;
        try {
            resetStatus = false;
            if (fileName == null)
                fileName = getBaseFileName();
            String filename = new File(fileName).getName();
		    String reportpath = getDirectoryPath(fileName);
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5402909, new Object[]{reportpath, filename});
            List l = ExportEngineForViewer.exportToRtfFile( com, fileName, param, null);
			rtfFiles = new Vector(l);
            status = "OK";
            ret = true;
        } catch (ExpException ee) {
            status = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, ee);
        } catch (Exception ee) {
            status = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, ee);
        }
        return ret;
    }
    
    /**
     * Get all rtf files.
     * @return all rtf file name in vector format.
     */
    public Vector getAllRtfFile() {
        return rtfFiles;
    }


    //For EXCEL exporting
    /**
     * Export to Excel file. 
     * @param fileName -- export file's path
     * @return whether success.
     */
    public boolean exportToXls(String fileName) {
        return exportToXls(fileName, 0);
    }

    /**
     * Export to Excel file. 
     * @param fileName -- export file's path
     * @param wordWrapType -- word wrap type of the Excel export.
     * @return whether success.
     */
    public boolean exportToXls(String fileName, int wordWrapType) {
        return exportToXls(fileName, wordWrapType, false);    
    }

    /**
     * Export to Excel file. 
     * @param fileName -- export file's path
     * @param wordWrapType -- word wrap type of the Excel export.
     * @param actual -- whether the BIFF8 format is used.
     * @return whether success.
     */
    public boolean exportToXls(String fileName, int wordWrapType, boolean actual) {
        return exportToXls(fileName, wordWrapType, actual, 0);
    }

    /**
     * Export to Excel file. 
     * @param fileName -- export file's path
     * @param wordWrapType -- word wrap type of the Excel export.
     * @param actual -- whether the BIFF8 format is used.
     * @param param -- further parameter of the Excel export.
     * @return whether success.
     */
    public boolean exportToXls(String fileName, int wordWrapType ,boolean actual, int param) {
        ExcelParameter excel = new ExcelParameter();
        excel.setBiff8( actual);
        excel.setParam( param);
        excel.setWordWrapType(wordWrapType);
        return exportToXls(fileName, excel);
    }     

    /**
     * Export to Excel file. 
     * @param fileName -- export file's path
     * @param param -- the parameter for export excel.
     * @return whether success.
     */
    public boolean exportToXls(String fileName, ExcelParameter param) {
        if (communicator != null) {
            return exportToXls(communicator, fileName, param);
        } else {
            status = "communicator is null";
        }
        return false;
    }

    /**
     * Export to Excel file. 
     * @param com -- communicator will be exported.
     * @param fileName -- export file's path
     * @param param -- the parameter for export excel.
     * @return whether success.
     */
    private boolean exportToXls(Communicator com, String fileName, ExcelParameter param) {
        boolean ret = false;
        try {
            // An empty name becomes the base name plus ".xls".
            if (fileName.length() == 0)
                fileName = getBaseFileName() + ".xls";
            resetStatus = false;
            String filename = new File(fileName).getName();
		    String reportpath = getDirectoryPath(fileName);
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5402911, new Object[]{reportpath, filename});
            List l = ExportEngineForViewer.exportToExcelFile( com,fileName, param, null );
			xlsFiles = new Vector(l);
            status = "OK";
            ret = true;
        } catch (ExpException ee) {
            status = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, ee);
        } catch (Exception ee) {
            status = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, ee);
        }
        return ret;
    }

    /**
     * Get all XLS files.
     * @return all XLS file name in vector format.
     */
    public Vector getAllXlsFile() {
        return xlsFiles;
    }

	/**
	 * Export the current report in XML format. 
	 * @param fileName The file name including the path. 
	 * @param onlyData Whether exported only the data or with metadata
	 * @param schemaFile The schema file name. 
	 * @return Returns true if the export operation was performed.
	 */
    public boolean exportToXML(String fileName, boolean onlyData, String schemaFile) {
        if (communicator != null) {
            // An empty name becomes the base name plus ".xml". Without a communicator false is
            // returned, and unlike the other exports the status is left unchanged.
            if (fileName.equals(""))
                fileName = getBaseFileName() + ".xml";
            return exportToXML(communicator, fileName, onlyData, schemaFile);
        }
        return false;
    }

	/**
	 * Export the current report in XML format. 
	 * @param fileName The file name including the path. 
	 * @param onlyData Whether exported only the data or with metadata
	 * @return Returns true if the export operation was performed.
	 */
    public boolean exportToXML(String fileName, boolean onlyData) {
        return exportToXML(fileName, onlyData, null);
    }

    /**
     * Export the current report in XML format. 
     * @param fileName The file name including the path. 
     * @param needSchema not used.
     * @param onlyData Whether exported only the data or with metadata
     * @return Returns true if the export operation was performed.
     */
       public boolean exportToXML(String fileName, boolean needSchema, boolean onlyData) {
           return exportToXML(fileName, onlyData);
       }
    
    /**
     * Implements the XML file export. 
     */
    private boolean exportToXML(Communicator comm, String fileName, boolean onlyData, String schemaFile) {
        boolean ret = false;
        try {
            resetStatus = false;
            XmlParameter xmlp = new XmlParameter();
            xmlp.setOnlyData(onlyData);
            xmlp.setSchemaFile( schemaFile);
            xmlp.setXmlFileName(fileName);
            // The file list comes straight from the XML exporter and replaces any earlier list.
            xmlFiles = ExportToXML.export(comm, xmlp);
            if (JRLog.isTrace(4))
                JRLog.trace(2, 5402912, xmlFiles);
            ret = xmlFiles.size() > 0;
            status = "OK";
            ret = true;
        } catch (Exception ee) {
            status = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, ee);
        }
        return ret;
    }

    /**
     * Get all XML files.
     * @return all XML file name in vector format.
     */
    public Vector getAllXMLFile() {
        return xmlFiles;
    }

    /**
     * Clear all the data after waiting for the load thread.
     * 
     *
     */
    public void exit() {
        try {
            if (this.communicator != null) {
                // Any load thread is waited for before memory is released. An interruption is
                // logged, and cleanup continues.
                if (loadThread != null) {
                    try {
                        loadThread.join();
                    } catch (InterruptedException ex) {
                        if (JRLog.isError(2))
                            JRLog.error(2 , ex);
                    }
                }
                FontSets.unloadAllFonts();
                communicator.clearMem();
                // After this, exit() does nothing until a new communicator is set, so a repeated
                // call is harmless.
                this.communicator = null;
                
                // The AWT tree is cleared before the holder is removed and released, so the
                // holder's children are detached first.
                AwtTreeIterater.clearAwtTree(viewerHolder);
                remove(viewerHolder);
                
                // release the resources held by the viewer holder
                if(viewerHolder != null)
                    viewerHolder.clearMem();
                    
                viewerHolder = null;
            }
        } catch (Exception ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
    }

    /**
     * Return running status. 
     * @return the running status.
     */
    public String getStatus() {
        // The running status is reported once and then reset, much like getPrintStatus. The call
        // that returns a status sets resetStatus, and the following call turns it into "No report
        // load". A null status is reported as "" and also resets afterwards.
        if (resetStatus) {
            status = "No report load";
            resetStatus = false;
        }
        if (status == null) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5402913);
            status = "";
            resetStatus = true;
        } else if (!status.equals("No Report Load")) {
            resetStatus = true;
        }
        return status;
    }

    /**
	 * Return current page number. 
	 * @return current viewer page number. First page is 1.
	 * If no report is loaded, -1 is returned.
	 */
    public int getCurrentPageNumber() {
        if (viewerHolder != null)
            return viewerHolder.getCurrentPageNumber();
        else
            return -1;
    }

    /**
     * Return total page number. 
     * 
     * @return The number of pages to be viewed. If no report is loaded, 
     * return -1. 
     */
    public int getTotalPageNumber() {
        if (viewerHolder != null)
            return viewerHolder.getTotalPageNumber();
        else
            return -1;
    }

    /**
     * Set the current page number to be n.
     * 
     * @param n - The number of page to be viewed. 
     * @return If no report is loaded or the engine is stopped, return -1.
     */
    public int gotoPage(int n) {
        if (viewerHolder != null) {
            try {
                // toPage returns the holder's result. A stopped engine gives -1, the same as
                // having no report loaded.
                int tempPageNum = viewerHolder.toPage(n);
                updatePageButtons(getCurrentPageNumber(),getTotalPageNumber());
                return tempPageNum;
            }catch( jet.JRStopEngineException e ){
                return -1;
            }
        } else
            return -1;
    }

    /**
     * Jump to the first page.
     * @return a status information,could be empty. 
     */
    public String firstPage() {
        if (viewerHolder != null) {
            try {
                String tempStr = viewerHolder.firstPage();
                updatePageButtons(getCurrentPageNumber(),getTotalPageNumber());
                return tempStr;
            }catch( jet.JRStopEngineException e ){
                return "Be stoped!";
            }
        } else
            return "No report load";
    }

    /**
     * Jump to the previous page.
     * @return a status information,could be empty. 
     */
    public String prevPage() {
        if (viewerHolder != null) {
            try {
                String tempStr = viewerHolder.prevPage();
                updatePageButtons(getCurrentPageNumber(),getTotalPageNumber());
                return tempStr;
            }catch( jet.JRStopEngineException e ){
                return "Be stoped!";
            }
        } else
            return "No report load";
    }

    /**
     * Jump to the next page.
     * @return a status information,could be empty. 
     */
    public String nextPage() {
        if (viewerHolder != null) {
            try {
                String tempStr = viewerHolder.nextPage();
                updatePageButtons(getCurrentPageNumber(),getTotalPageNumber());
                return tempStr;
            }catch( jet.JRStopEngineException e ){
                return "Be stoped!";
            }
        } else
            return "No report load";
    }

    /**
     * Jump to the last page.
     * @return a status information,could be empty. 
     */
    public String lastPage() {
        if (viewerHolder != null) {
            try {
                String tempStr = viewerHolder.lastPage();
                updatePageButtons(getCurrentPageNumber(),getTotalPageNumber());
                return tempStr;
            }catch( jet.JRStopEngineException e ){
                return "Be stoped!";
            }
        } else
            return "No report load";
    }

    /**
     * Set information debugging level.
     * @param i -- debugging level.
     */
    public void setShowInfoLevel(int i) {
        JRLogger.setDebugLevel(i);
    }

    /**
     * Set the log file.
     * @param path - the path to save log file or directory to save log file. 
     * @return If the parameters are set properly, return true.
     */
    public boolean setLogFile(String path) {
        return JRLoggingUtil.configLog(path);
    }

    //----------------handle event----------------
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String actionName = e.getActionCommand();

        // The commands match the action command strings set in createButtonPanel, and unknown
        // commands are ignored.
        if (actionName.equals("first page"))
            firstPage();
        else if (actionName.equals("last page"))
            lastPage();
        else if (actionName.equals("next page"))
            nextPage();
        else if (actionName.equals("prev page"))
            prevPage();
    }

    /**
     * Open save file dialog to save rst file.
     * @return status
     */
    public String saveAs() {
        String status = "No report load";

        Container c = getParent();

        // The dialog needs a Frame owner, so the search walks up the parents. Without one no
        // dialog opens, and "No report load" is returned.
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }

        if (c != null) {
            FileDialog fd = new FileDialog((Frame) c, "Save As...", FileDialog.SAVE);
            fd.setFile("*.rst");
            fd.setVisible(true);
            String fileName = fd.getFile();
            String dirName = fd.getDirectory();
            if (fileName == null || dirName == null)
                return status;
            try {
                FileInputStream fr = new FileInputStream(reportName);
                FileOutputStream fw = new FileOutputStream(dirName + fileName);
                // The report file is copied one byte at a time from reportName to the chosen
                // directory and file name.
                int ch = 0;
                while ((ch = fr.read()) != -1) {
                    fw.write(ch);
                }
                fr.close();
                fw.close();
                status = "OK";
            } catch (FileNotFoundException fe) {
                status = "Error: can not open file " + reportName;
                if (JRLog.isError(2))
                    JRLog.error(2, fe);
            } catch (IOException ie) {
                status = "Error: can not save file " + dirName + fileName;
                if (JRLog.isError(2))
                    JRLog.error(2, ie);
            }
        }
        return status;
    }

    /**
     * Update the buttons status.
     * @param currentPageNumber -- current page number.
     * @param totalPageNumber -- total page number.
     */
    private void updatePageButtons(int currentPageNumber, int totalPageNumber) {
        // Without a button panel there are no buttons to update. The buttons are created together,
        // so checking one is enough.
        if (firstPageButton == null)
            return;
        // A single page disables every button. The same happens when current and total are equal,
        // but this check returns before the first-page test would enable next and last.
        if (totalPageNumber == 1) {
            firstPageButton.setEnabled(false);
            prevPageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
            lastPageButton.setEnabled(false);
            return;
        }

        // On the first page only the forward buttons are enabled, and on the last page only the
        // backward ones.
        if (currentPageNumber == 1) {
            firstPageButton.setEnabled(false);
            prevPageButton.setEnabled(false);
            nextPageButton.setEnabled(true);
            lastPageButton.setEnabled(true);
        } else if (currentPageNumber == totalPageNumber) {
            firstPageButton.setEnabled(true);
            prevPageButton.setEnabled(true);
            nextPageButton.setEnabled(false);
            lastPageButton.setEnabled(false);
        } else {
            firstPageButton.setEnabled(true);
            prevPageButton.setEnabled(true);
            nextPageButton.setEnabled(true);
            lastPageButton.setEnabled(true);
        }
    }

    /**
     * Zoom the viewer with the given rate.
     * @param percent -- zoom rate in percent, 100 is the original size.
     */
    public void zoom( int percent ){
        if (communicator != null) {
            
            // The resolution is scaled by the percentage. For example, a base of 96 at 150 percent
            // gives 144. Integer truncation drops fractions.
            int resolution = (int)(Unit.getResolution() * (percent/100.0));
            
            communicator.setResolution(resolution);
            
            JReportViewer viewer = viewerHolder.getViewer();
            viewer.setUsingThread(false);
            viewer.setDataStream(null);
            viewer.reload();

            DataStream ds;
            try {
                ds = (DataStream) communicator.getDataStream( 0);
                Rectangle pageArea = null;
                try {
                    pageArea = this.getFirstPageArea(ds);
                } catch (Exception exc) {
                    // If the first page area cannot be read, a fixed 597 by 842 unit area is used
                    // instead.
                    pageArea = new Rectangle(0, 0, 597, 842);
                }

                // convert into pixel unit
                pageArea.width = Unit.convertUnitToPixel(pageArea.width, resolution );
                pageArea.height = Unit.convertUnitToPixel(pageArea.height, resolution );

                viewer.setSize(pageArea.width, pageArea.height);
                horizontalScrollBar.setMaximum(pageArea.width);
                horizontalScrollBar.setValue(horizontalScrollBar.getValue());
                verticalScrollBar.setMaximum(pageArea.height);
                verticalScrollBar.setValue(verticalScrollBar.getValue());
            } catch( jet.JRStopEngineException e ){
            }
        }

    }
    //----------------inner class----------------
    class ButtonJPanel extends JPanel{
		private static final long serialVersionUID = 1L;

		/**
		 * A zero preferred width with a 30 pixel height lets the NORTH slot of the BorderLayout
		 * size the panel to 30 pixels tall across the full width.
		 */
		public Dimension getPreferredSize() {
            return new Dimension(0, 30);
        }
    }

    public boolean isZipStream(InputStream inst) {
    	boolean ret = true;
    	try {
    		// Each read consumes one byte from the caller's stream, so afterwards the stream no
    		// longer starts at its first byte. The result is true only when the first byte is 80
    		// and the second is 75. If the first byte differs, the second read is skipped. A null
    		// stream or an IOException gives false.
    		if (inst == null || inst.read() != 80 || inst.read() != 75)
    			ret = false;
    	} catch (IOException e) {
    		ret = false;
    	}
    	return ret;
    }

   /**
    * Shows or hides the scroll bars.
    */
   public void setScrollbars( boolean scrollbars ){
       this.scrollbarsEnabled = scrollbars;
       if( scrollbars ){
           // The horizontal bar's parent decides both bars, since they are always added and
           // removed together.
           if( horizontalScrollBar.getParent() == null ){
               add(horizontalScrollBar, BorderLayout.SOUTH);
               add(verticalScrollBar, BorderLayout.EAST);            
           }
       }else{
           if( horizontalScrollBar.getParent() != null ){
               remove( horizontalScrollBar );
               remove( verticalScrollBar );
           }
       }
   }
   
   /**
    * determine if scroll bars is show in the viewer component.
    * @return if scroll bars is show.
    */
   public boolean hasScrollbars(){
       return this.scrollbarsEnabled;
   }
   
   /**
    * Get scroll bars value.
    * @return the value of scroll bars.
    */
   public boolean getScrollbars(){
       return this.scrollbarsEnabled;
   }
   
   public void closeLog(){}
   
   
   public void setHomePath( String path ){
       ReportEnv.homePath = path;
   }
}
