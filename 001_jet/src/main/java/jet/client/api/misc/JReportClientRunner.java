/*
 * Lets a desktop report viewer open a locally saved result (.rst) file and export the viewed
 * report to other formats, either on the client or through the report server. A menu action
 * creates the export dialog and starts a worker thread, and run() reads the dialog's choices from
 * that thread. run() then either exports the opened local file directly or calls the static
 * getExportList helpers. Those helpers ask the server to produce the files, and download() then
 * copies the listed files to disk. removeExportList() then deletes the server's temporary copies.
 * The result list holds one String[3] entry per file (local path, download URL, remove URL),
 * followed by a boolean[] of failed formats that getExportFailedIDs strips off.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;

import jet.JCliResource;
import jet.JViewResource;
import jet.bean.ExcelParameter;
import jet.bean.JRResultViewer;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.ui.JRFileFilter;
import jet.client.ui.UiKit;
import jet.cs.CSUtil;
import jet.ie.PJFCommunicator;
import jet.ie.RSTLoadControler;
import jet.net2.www.http.SSLClient;
import jet.swingviewer.JReportSwingRunner;
import jet.swingviewer.SwingExportDialog;

/**
 * It imlements the report viewer client side APIs.
 * It's used to export the report result to different formats on client side.
 * It also provides the function of opening a rst file.
 *
 */
public class JReportClientRunner extends jet.swingviewer.JReportSwingRunner implements Runnable
{

	/**
	 * Creates a runner without a locally opened result.
	 *
	 * @param serverMode Passed to the base viewer and to the export dialog.
	 */
	public JReportClientRunner(boolean serverMode)
	{
		this(serverMode, false);
	}

	/**
	 * Constructor
	 *
	 * @param serverMode Passed to the base viewer and to the export dialog.
	 * @param localResultOpened If true, exporting works on the locally opened result file.
	 */
	public JReportClientRunner(boolean serverMode, boolean localResultOpened)
	{
		// The base constructor takes the mode too, but this class keeps its own copy because the
		// Export action and run() read it.
		super(serverMode);
		this.serverMode = serverMode;
		this.localResultOpened = localResultOpened;
	}

	/**
	 * It controlls whether to enable the menu buttons.
	 *
	 * @param enable If true, the menu buttons will be enabled.
	 */
	protected void setEnableMenuBtn(boolean enable)
	{
		// After the base class updates the buttons, the menu bar is fetched again; the returned
		// value is not used here.
		super.setEnableMenuBtn(enable);
		getJMenuBar();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Handled menu items set b to true so the event is not also passed to the base viewer;
		// every other source falls through to super.actionPerformed.
		Object src = e.getSource();
		boolean b=false;
		if(src instanceof JMenuItem)
		{
			String label = e.getActionCommand();
			if ( label.equals( "Export" ) )
			{
				// A new dialog is built on each Export click, so options chosen in an earlier
				// export do not carry over. The worker thread only starts if the user confirmed
				// the dialog.
				exportDialog = new SwingExportDialog(this, serverMode);
				if (exportDialog.isOk() )
					startExport();
				b=true;
			}

			else if ( label.equals( "Open" ) )
			{
				JFileChooser  chooser =  new JFileChooser("Open");
				JRFileFilter  filter  =  new JRFileFilter();
				filter.addExtension( "rst" );
				chooser.setFileFilter(filter);
				int	returnVal = chooser.showOpenDialog(JReportClientRunner.this);
				// Only the cancel result returns early. For any other result the selected file
				// decides, and with no selected file nothing is opened but the event still counts
				// as handled.
				if(returnVal == JFileChooser.CANCEL_OPTION)
					return;
				String fileName = null;
				if((chooser.getSelectedFile() != null) && (chooser.getSelectedFile().getPath() != null))
					fileName = chooser.getSelectedFile().getPath();

				if (fileName != null)
				{
					// The currently viewed result is closed before the new loader is built, so a
					// later failure leaves the viewer with no open result rather than the old one.
					closeRSTFile();

					try
					{

						RSTLoadControler rslc = new RSTLoadControler(fileName);
						setRSTLoadControl(rslc);
				    	rslc.openFile();
				    	// The report-info map is keyed by report name, and each value is a Vector
				    	// whose first element is a String[] whose first item names the sheet to
				    	// show.
				    	Map m = rslc.getReportInfos();
				    	String realFileName = null;
				    	java.util.Vector reportNames = new java.util.Vector();
				    	java.util.Vector tmp = null;
				    	String[] tmp1  = null;
				    	String sheetName = null;
				    	boolean bCanceled = false;
				    	// Files with a version number up to 262145 are read as a single report and
				    	// take the first branch. Anything higher is read as a report set with
				    	// attachment information per report.
				    	if(rslc.readVersionNumber() <= 262145)//single report
				    	{
				       		// The loop keeps overwriting rptsheet, an inherited field, so it ends
				       		// on the last key visited; with one entry that is the only report. An
				       		// empty or null map leaves rptsheet at its previous value.
				       		if( m != null && !(m.isEmpty()) )
				    			for(Iterator iter=(m.keySet()).iterator();iter.hasNext();)
				    				rptsheet=(String)iter.next();
				    	}
				    	else
				    	{//report set
				    		tmp1 = null;
				    		// Attach-info keys are report file names; each maps to a Vector whose
				    		// first String[] supplies a label shown in brackets next to the name.
				    		Map attachInfo = rslc.getReportAttachInfo();
				    		if( attachInfo != null && !(attachInfo.isEmpty()) )
				    		{
				    			for(Iterator iter=(attachInfo.keySet()).iterator();iter.hasNext();)
				    			{
				    				realFileName=(String)iter.next();
									tmp=(java.util.Vector)attachInfo.get(realFileName);
									tmp1=null;
									if(tmp != null && !(tmp.isEmpty()))
										tmp1=(String[])tmp.elementAt(0);
									if(tmp1 != null)
									{
										reportNames.add(realFileName+" ["+tmp1[0]+"]");
									}
				    			}
				    			// With several reports the user picks one from a list. With
				    			// exactly one, realFileName already holds the only key from the
				    			// loop and is used without asking.
				    			if (reportNames.size() > 1){
				    				Object[] possibleValues = reportNames.toArray();
				    				String selectedValue = (String) JOptionPane.showInputDialog(this,
							            "Select a report from the report set.",
							            "Report Set", JOptionPane.PLAIN_MESSAGE,
							            null, possibleValues, possibleValues[0]);
				    				if (selectedValue != null) {
				    				    // The label is cut off again to get the plain key. For
				    				    // "sales.cls [Sales]", indexOf('[') is 10, so substring(0,
				    				    // 9) gives "sales.cls" without the trailing space.
				    				    selectedValue = selectedValue.substring(0,
				    				    		selectedValue.indexOf('[') - 1);
				    				    rptsheet = selectedValue;
				    				}
				    				else{
				    					bCanceled = true;//canceled
				    				}
				    			}
				    			else{
				    				rptsheet = realFileName;
				    			}
				    		}
				    	}
				    	// A cancelled choice stops here, after the previous result was closed and
				    	// the new loader installed, so nothing new is displayed.
				    	if(bCanceled == true)
				    		return;
				    	// Memory held for the previous result is cleared before the new
				    	// communicator is attached.
				    	this.clearMem();
				    	// If the chosen name is not a key of the info map, sheetName stays null
				    	// and the loader is asked for the report with a null sheet.
				    	if( m.containsKey(rptsheet) )
				    	{
				    		tmp = (java.util.Vector)(m.get(rptsheet));
				    		tmp1=null;
							if(tmp != null && !(tmp.isEmpty()))
								tmp1=(String[])tmp.elementAt(0);
							if(tmp1 != null)
								sheetName = tmp1[0];
				    	}
				    	// The communicator and its NLS manager both come from the same loader for
				    	// the same report and sheet, so the fields of the view are localized for
				    	// that sheet.
				    	PJFCommunicator pjfcmmunicator=(PJFCommunicator)rslc.getCommunicator(rptsheet,sheetName);
				    	pjfcmmunicator.setFieldNLSManager(rslc.getNLSManager(rptsheet,sheetName));
				    	this.setCommunicator(pjfcmmunicator);
				    	int flag=0;
				    	// flag becomes 1 as soon as any child component is a JScrollBar.
				    	for(int i=0; i<this.countComponents(); i++)
				    	{
				    		if(this.getComponent(i) instanceof JScrollBar)
				    		flag=1;
				    	}
				    	// Without a scroll bar child, component events are enabled and addNotify
				    	// is called before viewing. This prepares the viewer's native peer before
				    	// viewIt draws the result.
				    	if( flag == 0 )
				    	{
				    		this.enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
							this.addNotify();
				    	}
						// The new result is shown first, and then any drill-down cards left from
						// the previous report are removed.
						this.viewIt();
						this.removeAllDrillDownCard();
						getJMenuBar();
						// The title is set to the full file path, and run() later reads getTitle()
						// as the path of the file to export. The local flag makes later exports
						// use that path instead of the server URL.
						this.setTitle(fileName);
						localResultOpened = true;
					}
					catch(Exception ex)
					{
						// Any failure while loading shows the localized open-error text followed
						// by the file name and "!".
						JOptionPane.showMessageDialog(this,
		                	JViewResource.getMessage( "TV_OPENFILEERROR" ) + fileName + "!",
		                	JViewResource.getMessage( "TV_ERROR" ), JOptionPane.ERROR_MESSAGE);
					}
				}
				b=true;
			}
		}
		// Actions not handled above go to the base viewer. Its exceptions are shown in a dialog
		// whose text is the event's string form, not the exception.
		if(!b)
			try
			{
				super.actionPerformed(e);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this,e.toString(),"Error1",JOptionPane.ERROR_MESSAGE);
			}
	}

	/**
	 * Sets the URL of the report result to be exported.
	 *
	 * @param reportName The URL of the report result.
	 */
	public void setResult(String reportName)
	{
		// The value is the server URL of the result and is passed as the url argument of
		// getExportList when the export runs against the server.
		this.result = reportName;
	}

	private synchronized void startExport()
	{
		// The progress dialog is shown before the thread starts, so run() can rely on exportingDlg
		// being set. Its title is the window title plus a localized message.
		exportingDlg = new ExportingDlg(this, getTitle()+"  -  "+JCliResource.getMessage("CS_MSG_116"));
		exportingDlg.show();
		try
		{
			// The export runs on a new thread executing run() on this object. run() reads the
			// exportDialog and exportingDlg fields set just before.
			new Thread(this).start();
		}
		catch(Exception e)
		{
			// If the thread cannot start, the progress dialog is marked cancelled and the error is
			// logged and shown. The dialog is not disposed here.
			exportingDlg.cancelled=true;
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(JReportClientRunner.this,
				JCliResource.getMessage("CS_ERR_21")+" - "+ getTitle(),
				e.toString(), JOptionPane.OK_OPTION);
		}
	}
	/**
	 * run() works only after the Export action created exportDialog and startExport created
	 * exportingDlg; otherwise it does nothing except dispose the progress dialog. Any exception
	 * marks the progress dialog cancelled and is reported in a dialog.
	 */
	public void run()
	{
		boolean[] exportFiles = null;
		try
		{
			if(exportDialog != null && exportingDlg != null)
			{
				String erroMsg = null;
				// After an .rst file is opened locally, the export reads that file through a local
				// result viewer, using the window title as its path. A null title gives an error
				// message instead.
				if( localResultOpened==true )
				{
					String title = this.getTitle();
					if (title != null)
					{
						String filename = title;
						exportLocalResult(filename);
					}
					else
					{
						erroMsg = "Can't export locally opened report result with null filename.";
					}
				}
				else
				{
					// In server mode exportLocal stays false. Otherwise it is true only when the
					// export-local option in UiKit.options equals "true" in any letter case.
					boolean exportLocal = false;
					if( !this.serverMode)
					{
						String exportLocalStr = UiKit.options.getProperty(UiKit.OPT_PROP_EXPORT_LOCAL);
						if(exportLocalStr != null && exportLocalStr.equalsIgnoreCase("true"))
							exportLocal = true;
					}
					// The dialog's choices are passed to the longest getExportList overload.
					// Multi-file output is the negation of single-file and the relative-font flag
					// is the negation of absolute. Table layout, CSV and tab are fixed to false,
					// and the option group from the PDF control bar through text encoding is
					// filled with false, -1 or null.
					exportList = getExportList(result, rptsheet, exportDialog.getRstFileName(),
										exportDialog.getHtmlFileName(), exportDialog.getPdfFileName(),
										exportDialog.getTextFileName(), exportDialog.getXlsFileName(),
										exportDialog.getPsFileName(), exportDialog.getRtfFileName(),
										exportDialog.getXMLFileName(), exportDialog.isNormalText(),
										exportDialog.doRepeat(), new String(exportDialog.getDelimiter() + ""),
										!exportDialog.isSingleFile(), exportDialog.isChartApplet(),
										exportDialog.isShowHyperlink(), exportDialog.isShowPageNumber(),
										false, !exportDialog.getAbsolute(), exportDialog.getBrowser(),
										exportDialog.isDrilldown(), exportDialog.isHtmlNoMargin(), exportDialog.isDhtml(),
		                               exportDialog.getCharWidth(), exportDialog.getCharHeight(),
		                               exportDialog.isPdfNoMargin(), exportDialog.isPsNoMargin(), exportDialog.isRtfNoMargin(),
		                               exportDialog.isPdfSimPrintMode(), exportDialog.isPdfCompressImage(), exportDialog.isDataOnly(),
		                               exportDialog.isQuoteMark(), exportDialog.hasHeadFoot(), exportDialog.isGifTrans(), exportDialog.bTxtCompress(),
		                               exportLocal, exportDialog.isXlsWordWrap(), exportDialog.getXSFileName(), exportDialog.isExcel2000(),
		                               exportDialog.isTocPdf(), exportDialog.isDrilldownPdf(), exportDialog.getHtmlResolution(), exportDialog.forWindows(),
		                               exportDialog.getOverflow(), exportDialog.hasShapes(), false, false, exportDialog.getPdfPassword(),
		                               false, false, false, null, -1, -1,
		                               false, false, -1, null, null, null, null, 
		                               null, exportDialog.getHtmlChartFormat(),exportDialog.isExcelLayout(),
		                               exportDialog.isExcelAdvanced(), exportDialog.printPageHeader(), exportDialog.printPageFooter(),
		                               exportDialog.printGridlines());
					    // The failed-format array is removed from the list before download, so the
					    // later calls see only String[] entries. The message is built from that
					    // array and is null when every requested format came back.
					    exportFiles = getExportFailedIDs(exportList);
					    erroMsg = getExportFailedMsg(exportFiles);
						// Downloading happens before the server's temporary files are removed,
						// since the download URLs point at those files.
						exportingDlg.download(exportList);
						removeExportList(exportList);
					    // With export-local, the server returns one entry whose local path is the
					    // downloaded .rst file. That file is then exported to the chosen formats
					    // on this machine through exportLocalResult.
					    if (!serverMode && exportLocal &&
					            (exportList != null && exportList.size() > 0) &&
					            exportList.lastElement() instanceof String[])
					    {
					    	String[] tmp = (String[])exportList.firstElement();
					    	if( tmp[0] != null)
					    	exportLocalResult(tmp[0]);
					    }
				}
				// A message is shown for a null title or for any format the server did not return.
				// The dialog title is the localized error text and the window title.
				if (erroMsg != null)
				{
					JOptionPane.showMessageDialog(JReportClientRunner.this,
						JCliResource.getMessage("CS_ERR_21")+" - "+ this.getTitle(),
						erroMsg, JOptionPane.OK_OPTION);
				}
			}
		} catch (Exception e)
		{
			exportingDlg.cancelled=true;
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(JReportClientRunner.this,
				JCliResource.getMessage("CS_ERR_21")+" - "+ this.getTitle(),
				e.toString(), JOptionPane.OK_OPTION);
		}
		// The progress dialog is disposed on every path through run(), including after an
		// exception.
		exportingDlg.dispose();
	}

	private void exportLocalResult(String filename)
	{
		JRResultViewer jrViewer = null;
		try
		{
			// The wait cursor is reset in the finally block even if an export call throws.
			setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			jrViewer = new JRResultViewer();
			jrViewer.setReportName(filename);
			// The viewer loads the report named by filename. Each format below is written only if
			// the dialog holds a file name for it, so several formats can come from one load.
			jrViewer.setLoadReport("yes");
			if (exportDialog.getHtmlFileName() != null)
			{
				// DHTML and HTML are exclusive for the same file name. Only exportToHtml also
				// receives the source file name. The absolute flag is passed as is here, while the
				// server request in run() sends its negation as the relative-font flag.
				if (exportDialog.isDhtml())
				{
					jrViewer.exportToDhtml(exportDialog.getHtmlFileName(), exportDialog.isChartApplet(),
						       	    !exportDialog.isSingleFile(), false, exportDialog.isShowHyperlink(),
		                           exportDialog.isShowPageNumber(), exportDialog.getAbsolute(), exportDialog.getBrowser(),
						            exportDialog.isDrilldown(), exportDialog.isHtmlNoMargin(), exportDialog.getHtmlResolution());
				} else
				{
					jrViewer.exportToHtml(filename, exportDialog.getHtmlFileName(), exportDialog.isChartApplet(),
		                           !exportDialog.isSingleFile(), false, exportDialog.isShowHyperlink(),
		                           exportDialog.isShowPageNumber(), exportDialog.getAbsolute(), exportDialog.getBrowser(),
		                           exportDialog.isDrilldown(), exportDialog.isHtmlNoMargin(), exportDialog.getHtmlResolution());
				}
			}
			if (exportDialog.getPdfFileName() != null)
			{
				jrViewer.exportToPdf(exportDialog.getPdfFileName(), exportDialog.isPdfNoMargin(), exportDialog.isPdfSimPrintMode(),
									 exportDialog.isPdfCompressImage(), exportDialog.isGifTrans(),
									 exportDialog.isTocPdf(), exportDialog.isDrilldownPdf(), exportDialog.getPdfPassword());
			}
			if (exportDialog.getTextFileName() != null)
			{
				jrViewer.exportToText(exportDialog.getTextFileName(), exportDialog.isNormalText(), exportDialog.doRepeat(),
									  exportDialog.getDelimiter(), exportDialog.getCharWidth(), exportDialog.getCharHeight(),
									  exportDialog.bTxtCompress(), -1, exportDialog.isQuoteMark(), exportDialog.hasHeadFoot(),
									  exportDialog.forWindows());
			}
			if (exportDialog.getXlsFileName() != null)
			{
				// The shapes choice becomes 1 or 0 for setParam. Header, footer and gridline
				// printing are set only when the advanced Excel option is on; otherwise the
				// parameter keeps its own defaults.
				ExcelParameter parameter = new ExcelParameter();
				parameter.setWordWrapType(exportDialog.isXlsWordWrap());
				parameter.setBiff8(exportDialog.isExcel2000());
				parameter.setNewExcelLayout(exportDialog.isExcelLayout());
				parameter.setParam(exportDialog.hasShapes()?1:0);
				if(exportDialog.isExcelAdvanced())
				{
					parameter.setPrintPageHeaderAndFooter(exportDialog.printPageHeader(),exportDialog.printPageFooter());
					parameter.setPrintGridlinesAble(exportDialog.printGridlines());
				}
				jrViewer.exportToXls(exportDialog.getXlsFileName(),parameter);
			}
			if (exportDialog.getPsFileName() != null)
			{
				jrViewer.exportToPS(exportDialog.getPsFileName(), exportDialog.isPsNoMargin());
			}
			if (exportDialog.getRtfFileName() != null)
			{
				jrViewer.exportToRtf(exportDialog.getRtfFileName(), exportDialog.isRtfNoMargin());
			}
			if (exportDialog.getXMLFileName() != null)
			{
				// The schema file is passed only when its name is non-empty after trimming, so a
				// blank entry uses the two-argument XML export.
				if (exportDialog.getXSFileName() != null
					&& exportDialog.getXSFileName().trim().length() != 0)
					jrViewer.exportToXML(exportDialog.getXMLFileName(), exportDialog.isDataOnly(),exportDialog.getXSFileName());
				else
					jrViewer.exportToXML(exportDialog.getXMLFileName(), exportDialog.isDataOnly());
			}
		}
		finally
		{
			// Errors while closing the viewer are ignored so that the cursor is still reset and
			// the view refreshed.
			try
			{
				if (jrViewer != null)
				{
					jrViewer.exit();
				}
			}
			catch(Exception e)
			{
			}
			setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.refresh();
		}
	}
	/**
	 * Removes the temporary result files on the server for the entries of the export list.
	 *
	 * @param exportList The Vector returned by getExportList.
	 */
	public static void removeExportList( Vector exportList )
	{
		// A null list is ignored. Only String[] entries are processed, so the failed-format array
		// at the end is skipped even if it is still there.
		if (exportList == null)
			return;

		String[] tmp=null;
		int isize = exportList.size();
		for(int i=0; i<isize; i++)
		{
			if(exportList.elementAt(i) instanceof String[])
			{
				tmp=(String[])exportList.elementAt(i);
				try{
					// Opening and at once closing a connection to the entry's third element asks
					// the server to delete that temporary file. Each failure is only logged, so
					// the rest of the list is still removed.
					JRClient.close(JRClient.openConnection(null, tmp[2]));
				}catch(Throwable e){ JDebug.WARNING(e); }
			}
		}
	}

	/**
	 * Gets the file names to be exported.
	 *
	 * @param url            The url of the report result on the report server.
	 * @param rst            Local rst file name, or null.
	 * @param html           Local html file name, or null.
	 * @param pdf            Local pdf file name, or null.
	 * @param text           Local text file name, or null.
	 * @param xls            Local excel file name, or null.
	 * @param ps             Local ps file name, or null.
	 * @param rtf            Local rtf file name, or null.
	 * @param xml            Local xml file name, or null.
	 * @return               A vector representing file names and urls information.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Fills isHasHeadFoot with true and isGifTransparent with false, and forwards the int
		// compression level unchanged.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark, true,false);
	}

	/**
	 * Gets the file names to be exported. If isPdfCompressImage is true, the compression level 20 is used.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, boolean isPdfCompressImage, boolean isDataOnly, boolean isQuoteMark)
	throws MalformedURLException, IOException, JRResponseException
	{
		// A false compression flag becomes -1, for example false gives pdfCompressImage -1 and
		// true gives 20. Head/foot and GIF transparency default to true and false as in the int
		// overload.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, isPdfCompressImage ? 20 : -1, isDataOnly, isQuoteMark, true,false);
	}

	/**
	 * Gets the file names to be exported. If isPdfCompressImage is true, the compression level 20 is used.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, boolean isPdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Same boolean-to-level mapping as the overload above, but the caller's head/foot and GIF
		// transparency values are kept.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, isPdfCompressImage ? 20 : -1, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent);
	}

	/**
	 * Gets the file names to be exported.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Adds bTxtCompress as false.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, false);
	}

	/**
	 * Gets the file names to be exported.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Adds isViewerExportLocal as false, so the server's reply is parsed into one entry per
		// exported file.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, false);
	}

	/**
	 * Gets the file names to be exported. The isViewerExportLocal flag is not passed on.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal)
	throws MalformedURLException, IOException, JRResponseException
	{
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, false, 0);
	}

	/**
	 * Gets the file names to be exported. The isViewerExportLocal and excelWordWrap values are not passed on.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal,
		int excelWordWrap)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Besides the values named in the comment above, xsFile is set to null and excel2000 to
		// false.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, false, 0, null, false);
	}

	/**
	 * Gets the file names to be exported.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal,
		int excelWordWrap, String xsFile, boolean excel2000)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Adds tocPdf and drilldownPdf as false and htmlResolution as -1.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap, xsFile, excel2000,
				false, false, -1);
	}

	/**
	 * Gets the file names to be exported. The tocPdf, drilldownPdf and htmlResolution values are not passed on.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal,
		int excelWordWrap, String xsFile, boolean excel2000, boolean tocPdf, boolean drilldownPdf, int htmlResolution)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Also fills text_windows with true, text_overflow with 1, hasShapes with true, and csv
		// and tab with false.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap, xsFile, excel2000,
				false, false, -1, true, 1, true, false, false);
	}

	/**
	 * Gets the file names to be exported.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal,
		int excelWordWrap, String xsFile, boolean excel2000, boolean tocPdf, boolean drilldownPdf, int htmlResolution,
		boolean text_windows, int text_overflow, boolean hasShapes, boolean csv, boolean tab)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Adds pdfPassword as null, so no password parameter is sent.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap, xsFile, excel2000,
				tocPdf, drilldownPdf, htmlResolution, text_windows, text_overflow, hasShapes, csv, tab, null);
	}

	/**
	 * Gets the file names to be exported.
	 *
	 * @param pdfPassword    The password of the exported pdf file, or null.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal,
		int excelWordWrap, String xsFile, boolean excel2000, boolean tocPdf, boolean drilldownPdf, int htmlResolution,
		boolean text_windows, int text_overflow, boolean hasShapes, boolean csv, boolean tab, String pdfPassword)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Adds htmlChartFormat as -1, which is sent as jrs.format_chart when HTML is requested.
		return getExportList(url, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap, xsFile, excel2000,
				tocPdf, drilldownPdf, htmlResolution, text_windows, text_overflow, hasShapes, csv, tab, pdfPassword, -1);
	}

	/**
	 * Gets the file names to be exported.
	 *
	 * @param htmlChartFormat The chart format used in html exporting.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal,
		int excelWordWrap, String xsFile, boolean excel2000, boolean tocPdf, boolean drilldownPdf, int htmlResolution,
		boolean text_windows, int text_overflow, boolean hasShapes, boolean csv, boolean tab, String pdfPassword,
		int htmlChartFormat)
	throws MalformedURLException, IOException, JRResponseException
	{
		// A null report sheet is inserted after the URL, which routes the call to the overload
		// that takes a reportSheet argument.
		return getExportList(url, null, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap, xsFile, excel2000,
				tocPdf, drilldownPdf, htmlResolution, text_windows, text_overflow, hasShapes, csv, tab, pdfPassword,
				htmlChartFormat);
	}

	/**
	 * Gets the file names to be exported. The reportSheet value is not passed on.
	 */
	public static Vector getExportList(String url, String reportSheet, String rst, String html, String pdf,
		String text, String xls, String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal,
		int excelWordWrap, String xsFile, boolean excel2000, boolean tocPdf, boolean drilldownPdf, int htmlResolution,
		boolean text_windows, int text_overflow, boolean hasShapes, boolean csv, boolean tab, String pdfPassword,
		int htmlChartFormat)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Passes null as the sheet and fills the option group from flash_control_bar_pdf through
		// textEncoding with false, -1 or null before reaching the longer overloads.
		return getExportList(url, null, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap, xsFile, excel2000,
				tocPdf, drilldownPdf, htmlResolution, text_windows, text_overflow, hasShapes, csv, tab, pdfPassword,
				false, false, false, null, -1, -1, false, false, -1, null, null, null, null, null, htmlChartFormat);
	}

	/**
	 * Gets the file names to be exported.
	 */
	public static Vector getExportList(String url, String rst, String html, String pdf, String text, String xls,
		String ps, String rtf, String xml, boolean isNormalText,
		boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
		boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
		boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
		int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
		boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
		boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress, boolean isViewerExportLocal,
		int excelWordWrap, String xsFile, boolean excel2000, boolean tocPdf, boolean drilldownPdf, int htmlResolution,
		boolean text_windows, int text_overflow, boolean hasShapes, boolean csv, boolean tab, String pdfPassword,
		boolean flash_control_bar_pdf, boolean dhtml_boder_style, boolean auto_bookmark, String csv_separator,
		int dhtml_bgcolor_red, int dhtml_bgcolor_green, boolean csv_format, boolean dhtml_show_toolbar,
		int dhtml_bgcolor_blue, String htmlFormat, String pdfPermissions, String pdfOwnerPassword,
		String excelSheetName, String textEncoding, int htmlChartFormat)
	throws MalformedURLException, IOException, JRResponseException
	{
		// Inserts a null report sheet and passes every other option through unchanged.
		return getExportList(url, null, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
				delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
				isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
				isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly, isQuoteMark,
				isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap, xsFile, excel2000,
				tocPdf, drilldownPdf, htmlResolution, text_windows, text_overflow, hasShapes, csv, tab, pdfPassword,
				flash_control_bar_pdf, dhtml_boder_style, auto_bookmark, csv_separator, dhtml_bgcolor_red,
				dhtml_bgcolor_green, csv_format, dhtml_show_toolbar, dhtml_bgcolor_blue, htmlFormat, pdfPermissions,
				pdfOwnerPassword, excelSheetName, textEncoding, htmlChartFormat);
	}

    /**
     * Same arguments as the next overload, with excelLayout set to true.
     */
    public static Vector getExportList(String urlText, String reportSheet, String rst, String html,
            String pdf, String text, String xls, String ps, String rtf, String xml, boolean isNormalText,
            boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
            boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
            boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
            int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
            boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
            boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress,boolean isViewerExportLocal,
            int excelWordWrap, String xsFile,boolean excel2000,boolean tocPdf,boolean drilldownPdf,
            int htmlResolution,boolean text_windows,int text_overflow,boolean hasShapes,boolean csv,
            boolean tab,String pdfPassword,boolean flash_control_bar_pdf,boolean dhtml_boder_style,
            boolean auto_bookmark,String csv_separator,int dhtml_bgcolor_red,int dhtml_bgcolor_green,
            boolean csv_format,boolean dhtml_show_toolbar,int dhtml_bgcolor_blue,String htmlFormat,
            String pdfPermissions,String pdfOwnerPassword,String excelSheetName,String textEncoding,
            int htmlChartFormat)
    throws MalformedURLException, IOException, JRResponseException
    {
    	// Excel layout defaults to true when the caller does not choose it.
    	return getExportList(urlText, reportSheet, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
    			delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
    			isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
    			isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly,
    			isQuoteMark, isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap,
    			xsFile, excel2000, tocPdf, drilldownPdf, htmlResolution, text_windows, text_overflow, hasShapes, csv,
    			tab, pdfPassword, flash_control_bar_pdf, dhtml_boder_style, auto_bookmark, csv_separator,
    			dhtml_bgcolor_red, dhtml_bgcolor_green, csv_format, dhtml_show_toolbar, dhtml_bgcolor_blue,
    			htmlFormat, pdfPermissions, pdfOwnerPassword, excelSheetName, textEncoding, htmlChartFormat, true);
    }

    /**
     * Same arguments as the full overload, without the Excel advanced print settings.
     */
    public static Vector getExportList(String urlText, String reportSheet, String rst, String html,
            String pdf, String text, String xls, String ps, String rtf, String xml, boolean isNormalText,
            boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
            boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
            boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
            int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
            boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
            boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress,boolean isViewerExportLocal,
            int excelWordWrap, String xsFile,boolean excel2000,boolean tocPdf,boolean drilldownPdf,
            int htmlResolution,boolean text_windows,int text_overflow,boolean hasShapes,boolean csv,
            boolean tab,String pdfPassword,boolean flash_control_bar_pdf,boolean dhtml_boder_style,
            boolean auto_bookmark,String csv_separator,int dhtml_bgcolor_red,int dhtml_bgcolor_green,
            boolean csv_format,boolean dhtml_show_toolbar,int dhtml_bgcolor_blue,String htmlFormat,
            String pdfPermissions,String pdfOwnerPassword,String excelSheetName,String textEncoding,
            int htmlChartFormat,boolean excelLayout)
    throws MalformedURLException, IOException, JRResponseException
    {
    	// Adds excelAdvanced as false, printHeader and printFooter as null, and printGridlines as
    	// false.
    	return getExportList(urlText, reportSheet, rst, html, pdf, text, xls, ps, rtf, xml, isNormalText, isRepeat,
    			delimiter, isMultiFiles, isChartApplet, isShowHyperlink, isShowPageNumber, isUseTable,
    			isRelativeFontSize, browser, isDrilldown, isHtmlNoMargin, isDhtml, udCharWidth, udCharHeight,
    			isPdfNoMargin, isPsNoMargin, isRtfNoMargin, isPdfSimPrintMode, pdfCompressImage, isDataOnly,
    			isQuoteMark, isHasHeadFoot, isGifTransparent, bTxtCompress, isViewerExportLocal, excelWordWrap,
    			xsFile, excel2000, tocPdf, drilldownPdf, htmlResolution, text_windows, text_overflow, hasShapes, csv,
    			tab, pdfPassword, flash_control_bar_pdf, dhtml_boder_style, auto_bookmark, csv_separator,
    			dhtml_bgcolor_red, dhtml_bgcolor_green, csv_format, dhtml_show_toolbar, dhtml_bgcolor_blue,
    			htmlFormat, pdfPermissions, pdfOwnerPassword, excelSheetName, textEncoding, htmlChartFormat,
    			excelLayout, false, null, null, false);
    }

    /**
     * Asks the report server to export the report result and gets the file names to be downloaded.
     * The options flash_control_bar_pdf through textEncoding are accepted but not sent to the server.
     *
     * @param urlText        The url of the report result on the report server.
     * @param reportSheet    Label of the report sheet, used for default file names.
     * @return               A vector of String[3] entries (local file name, download url, remove url),
     *                       followed by a boolean[] of the formats that failed.
     */
    public static Vector getExportList(String urlText, String reportSheet, String rst, String html,
            String pdf, String text, String xls, String ps, String rtf, String xml, boolean isNormalText,
            boolean isRepeat, String delimiter, boolean isMultiFiles, boolean isChartApplet,
            boolean isShowHyperlink, boolean isShowPageNumber, boolean isUseTable,
            boolean isRelativeFontSize, int browser, boolean isDrilldown, boolean isHtmlNoMargin, boolean isDhtml,
            int udCharWidth, int udCharHeight, boolean isPdfNoMargin, boolean isPsNoMargin, boolean isRtfNoMargin,
            boolean isPdfSimPrintMode, int pdfCompressImage, boolean isDataOnly, boolean isQuoteMark,
            boolean isHasHeadFoot, boolean isGifTransparent, boolean bTxtCompress,boolean isViewerExportLocal,
            int excelWordWrap, String xsFile,boolean excel2000,boolean tocPdf,boolean drilldownPdf,
            int htmlResolution,boolean text_windows,int text_overflow,boolean hasShapes,boolean csv,
            boolean tab,String pdfPassword,boolean flash_control_bar_pdf,boolean dhtml_boder_style,
            boolean auto_bookmark,String csv_separator,int dhtml_bgcolor_red,int dhtml_bgcolor_green,
            boolean csv_format,boolean dhtml_show_toolbar,int dhtml_bgcolor_blue,String htmlFormat,
            String pdfPermissions,String pdfOwnerPassword,String excelSheetName,String textEncoding,
            int htmlChartFormat,boolean excelLayout,boolean excelAdvanced,String printHeader,
            String printFooter,boolean printGridlines)
    throws MalformedURLException, IOException, JRResponseException
    {
        Hashtable param = null;
        // Encoded spaces in the URL are turned back into spaces before it is split into path and
        // query.
        String decodedUrl = CSUtil.replaceSubstrings( urlText, "%20", " " );
        String urlWithoutParam = decodedUrl;

        // A "?" at position 0 is not treated as a query start, so the whole text stays the base
        // URL and param stays null.
        int pos = decodedUrl.indexOf( "?" );
        if( pos > 0 )
        {
            urlWithoutParam = decodedUrl.substring( 0, pos );
            param = CSUtil.parseQuery(decodedUrl.substring( pos + 1 ));
        }

        Vector v = new Vector();
        URLConnection connection = null;
        BufferedReader bis = null;

        // The request URL is the base URL plus the jrs.exp_rst command, with one query pair
        // appended for each requested format and option below.
        StringBuffer reqUrl = new StringBuffer(urlWithoutParam);
        reqUrl.append( "?" );
        CSUtil.appendQry( "jrs.cmd", "jrs.exp_rst", reqUrl );
        // The get and remove URLs for single-file formats end in "jrs.file=", so the server's
        // temporary file name can be appended as the value.
        String removeURLRst = urlWithoutParam + "?" + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&" + "jrs.file" + "=";
        // For HTML, PDF, RTF and XML, the get and remove URLs stay the bare base or empty unless
        // that format is requested, and then they carry the temp directory.
        String removeURLHtml = "", getURLHtml = urlWithoutParam;
        String removeURLPdf = "", getURLPdf = urlWithoutParam;
        String removeURLRtf = "", getURLRtf = urlWithoutParam;
        String removeURLXml = "", getURLXml = urlWithoutParam;

        String getURLRst = urlWithoutParam + "?" + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&" + "jrs.file" + "=";

        // the server side temp directory is named after the result file
        String dir = param != null ? (String)param.get("jrs.file") : null;
        // The temp directory name comes from the jrs.file value of the original query. For
        // "sales.rst" there is no separator, so d becomes 0 and the directory name is "sales".
        // Without jrs.file, dir stays null.
        if(dir != null){
	        int d = dir.lastIndexOf(File.separator);
	        if(d == -1){
	            d = 0;
	        }

	        if(dir != null){
		        dir = dir.substring(d, dir.lastIndexOf("."));
	    	}
	        else{
	        	dir = System.currentTimeMillis() + "";
	        }
        }

        // Each multi-file format sends the temp directory under its own key. The matching get and
        // remove URLs repeat that directory and end in "jrs.file=" for the individual names the
        // server returns.
        if(html != null)
        {
            CSUtil.appendQry( "jrs.html_temp_dir", dir, reqUrl );
            removeURLHtml = getURLHtml + "?" + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&" + "jrs.html_temp_dir" + "=" + dir + "&" + "jrs.file" + "=";
            getURLHtml = getURLHtml + "?" + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&" + "jrs.html_temp_dir" + "=" + dir + "&" + "jrs.file" + "=";
        }

        if(pdf != null)
        {
            CSUtil.appendQry( "jrs.pdf_temp_dir", dir, reqUrl );
            removeURLPdf = getURLPdf + "?" + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&" + "jrs.pdf_temp_dir" + "=" + dir + "&" + "jrs.file" + "=";
            getURLPdf = getURLPdf + "?" + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&" + "jrs.pdf_temp_dir" + "=" + dir + "&" + "jrs.file" + "=";
        }

        if(rtf != null)
        {
            CSUtil.appendQry( "jrs.rtf_temp_dir", dir, reqUrl );
            removeURLRtf = getURLRtf + "?" + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&" + "jrs.rtf_temp_dir" + "=" + dir + "&" + "jrs.file" + "=";
            getURLRtf = getURLRtf + "?" + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&" + "jrs.rtf_temp_dir" + "=" + dir + "&" + "jrs.file" + "=";
        }

        if(xml != null)
        {
            CSUtil.appendQry( "jrs.xml_temp_dir", dir, reqUrl );
            removeURLXml = getURLXml + "?" + "jrs.cmd" + "=" + "jrs.remove_temp_result" + "&" + "jrs.xml_temp_dir" + "=" + dir + "&" + "jrs.file" + "=";
            getURLXml = getURLXml + "?" + "jrs.cmd" + "=" + "jrs.get_temp_result" + "&" + "jrs.xml_temp_dir" + "=" + dir + "&" + "jrs.file" + "=";
        }


        // The sheet name is part of the parameter key, for example sheet "Sales" gives
        // jrs.report_sheet$Sales=true.
        if( reportSheet != null )
            CSUtil.appendQry( "jrs.report_sheet$" + reportSheet, "true", reqUrl );
        if (param != null)
        {
            // The original command decides how its jrs.file value is forwarded. It is sent as
            // jrs.temp_file for the wait or get temp result commands and as jrs.hist_file for
            // jrs.get_ver_rst; other commands forward nothing.
            String command = (String)param.get( "jrs.cmd" );
            if (command != null)
            {
            	if( command.equalsIgnoreCase( "jrs.wait_temp_result" ) ||
            		    command.equalsIgnoreCase( "jrs.get_temp_result" ))
                {
                    String value = (String)param.get( "jrs.file" );
                    if( value != null )
                        CSUtil.appendQry( "jrs.temp_file", value, reqUrl );
                }
                else if (command.equalsIgnoreCase( "jrs.get_ver_rst" ))
                {
                    String value = (String)param.get( "jrs.file" );
                    if( value != null )
                        CSUtil.appendQry( "jrs.hist_file", value, reqUrl );
                }
            }
        }

        // Index order is rst, html, pdf, text, xls, ps, rtf, xml, the same order as
        // failedMessages. A format is marked failed when requested and cleared only when the
        // server's reply names a file for it.
        boolean failed[] = new boolean[8];
        for (int index = 0; index < failed.length; index++)
            failed[index] = false;

        if (rst != null)
        {
            // An .rst name with nothing before the extension gets the sheet name. "/out/.rst" with
            // sheet "Sales" becomes "/out/Sales.rst". Only "true" goes to the server, and the
            // local path is kept for the result entry.
            String resultName = new File(rst).getName();
            String path = rst.substring(0, rst.lastIndexOf(resultName));
            if (resultName.substring(0, resultName.lastIndexOf(".rst")).length() == 0)
                resultName = reportSheet + ".rst";
            rst = path + resultName;
            CSUtil.appendQry( "jrs.rst", "true", reqUrl );
            failed[0] = true;
        }

        if (html != null)
        {
            // Only the bare file name is sent for HTML, with the same default-name rule, so the
            // server names its output files. The local folder of the chosen path is used later
            // when the files are downloaded.
            String resultName = html;

            if( resultName != null )
            {
                resultName = new File( resultName ).getName();
                if( resultName.substring( 0, resultName.lastIndexOf( ".html" ) ).length() == 0 )
                    resultName = reportSheet + ".html";

                if( resultName.length() == 0 )
                    resultName = null;
            }

            CSUtil.appendQry( "jrs.html", resultName, reqUrl );
            CSUtil.appendQry( "jrs.is_multi_files", String.valueOf( isMultiFiles ), reqUrl );
            CSUtil.appendQry( "jrs.is_applet_chart", String.valueOf( isChartApplet ), reqUrl );
            CSUtil.appendQry( "jrs.has_hyperlink", String.valueOf( isShowHyperlink ), reqUrl );
            CSUtil.appendQry( "jrs.has_page_number", String.valueOf( isShowPageNumber ), reqUrl );
            CSUtil.appendQry( "jrs.drilldown", String.valueOf( isDrilldown ), reqUrl );
            CSUtil.appendQry( "jrs.use_table", String.valueOf( isUseTable ), reqUrl );
            CSUtil.appendQry( "jrs.relative_font_size", String.valueOf( isRelativeFontSize ), reqUrl );
            CSUtil.appendQry( "jrs.web_browser", String.valueOf( browser ), reqUrl );
            CSUtil.appendQry( "jrs.text_overflow", String.valueOf( text_overflow ), reqUrl );
            CSUtil.appendQry( "jrs.no_margin_html", String.valueOf( isHtmlNoMargin ), reqUrl );
            CSUtil.appendQry( "jrs.is_dhtml", String.valueOf(isDhtml), reqUrl );
            CSUtil.appendQry( "jrs.html_resolution", String.valueOf(htmlResolution), reqUrl );
            CSUtil.appendQry( "jrs.format_chart", String.valueOf(htmlChartFormat), reqUrl );

            failed[1] = true;
        }

        if (pdf != null)
        {
            String resultName = pdf;

            if( resultName != null )
            {
                resultName = new File( resultName ).getName();
                if( resultName.substring( 0, resultName.lastIndexOf( ".pdf" ) ).length() == 0 )
                    resultName = reportSheet + ".pdf";

                if( resultName.length() == 0 )
                    resultName = null;
            }

            CSUtil.appendQry( "jrs.pdf", resultName, reqUrl );
            CSUtil.appendQry( "jrs.no_margin_pdf", String.valueOf( isPdfNoMargin ), reqUrl );
            CSUtil.appendQry( "jrs.print_mode_pdf", String.valueOf( isPdfSimPrintMode), reqUrl );
            CSUtil.appendQry( "jrs.compress_image_pdf", String.valueOf(pdfCompressImage ), reqUrl );
            CSUtil.appendQry( "jrs.gif_transparent_pdf", String.valueOf(isGifTransparent ), reqUrl );
            CSUtil.appendQry( "jrs.toc_pdf", String.valueOf(tocPdf ), reqUrl );
            CSUtil.appendQry( "jrs.drilldown_pdf", String.valueOf(drilldownPdf ), reqUrl );
            // The password is added only when it is non-empty.
            if (pdfPassword != null && pdfPassword.length() > 0)
            	CSUtil.appendQry( "jrs.password_pdf", String.valueOf(pdfPassword ), reqUrl );

            failed[2] = true;
        }

        if (text != null)
        {
            // As with .rst, the local text path keeps its folder and gets a default name from the
            // sheet when only ".txt" was given; the server is told only to produce text.
            String resultName = new File(text).getName();
            String path = text.substring(0, text.lastIndexOf(resultName));
            if (resultName.substring(0, resultName.lastIndexOf(".txt")).length() == 0)
                resultName = reportSheet + ".txt";
            text = path + resultName;
            CSUtil.appendQry( "jrs.text", "true", reqUrl );
            CSUtil.appendQry( "jrs.is_norm_txt", String.valueOf( isNormalText ), reqUrl );
            CSUtil.appendQry( "jrs.is_repeat", String.valueOf( isRepeat ), reqUrl );
            CSUtil.appendQry( "jrs.delimiter", delimiter, reqUrl );
            CSUtil.appendQry( "jrs.is_quotemark", String.valueOf( isQuoteMark ), reqUrl );
            CSUtil.appendQry( "jrs.hasHeadFoot", String.valueOf( isHasHeadFoot ), reqUrl );
            CSUtil.appendQry( "jrs.txt_compress", String.valueOf( bTxtCompress ), reqUrl );
            CSUtil.appendQry( "jrs.txt_windows", String.valueOf( text_windows ), reqUrl );
            CSUtil.appendQry( "jrs.is_csv", String.valueOf( csv ), reqUrl );
            CSUtil.appendQry( "jrs.is_tab", String.valueOf( tab ), reqUrl );
            // Custom character width and height are sent only when positive, so zero or negative
            // leaves the server's defaults.
            if( udCharWidth > 0 )
                CSUtil.appendQry( "jrs.udchar_width", String.valueOf( udCharWidth ), reqUrl );
            if( udCharHeight > 0 )
                CSUtil.appendQry( "jrs.udchar_height", String.valueOf( udCharHeight ), reqUrl );

            failed[3] = true;
        }

        if(xls != null)
        {
        	// Excel follows the same local-path rule as text. Word wrap goes out as a number, and
        	// the header and footer strings are appended as given.
        	String resultName = new File(xls).getName();
            String path = xls.substring(0, xls.lastIndexOf(resultName));
            if (resultName.substring(0, resultName.lastIndexOf(".xls")).length() == 0)
            	resultName = reportSheet + ".xls";
            xls = path + resultName;
            CSUtil.appendQry( "jrs.excel", "true", reqUrl );
            CSUtil.appendQry( "jrs.is_wordwrap", String.valueOf( excelWordWrap ), reqUrl );
            CSUtil.appendQry( "jrs.excel2000", String.valueOf( excel2000 ), reqUrl );
            CSUtil.appendQry( "jrs.has_shapes", String.valueOf( hasShapes ), reqUrl );
            CSUtil.appendQry( "jrs.excel_layout", String.valueOf( excelLayout ), reqUrl );
            CSUtil.appendQry( "jrs.excel_advanced", String.valueOf( excelAdvanced ), reqUrl );
            CSUtil.appendQry( "jrs.print_header", printHeader, reqUrl );
            CSUtil.appendQry( "jrs.print_footer", printFooter, reqUrl );
            CSUtil.appendQry( "jrs.print_gridlines", String.valueOf( printGridlines ), reqUrl );
            failed[4] = true;
        }

        if (ps != null)
        {
            String resultName = new File(ps).getName();
            String path = ps.substring(0, ps.lastIndexOf(resultName));
            if (resultName.substring(0, resultName.lastIndexOf(".ps")).length() == 0)
                resultName = reportSheet + ".ps";
            ps = path + resultName;
            CSUtil.appendQry( "jrs.ps", "true", reqUrl );
            CSUtil.appendQry( "jrs.no_margin_ps", String.valueOf( isPsNoMargin ), reqUrl );
            failed[5] = true;
        }

        if (rtf != null)
        {
            String resultName = rtf;

            if( resultName != null )
            {
                resultName = new File( resultName ).getName();
                if( resultName.substring( 0, resultName.lastIndexOf( ".rtf" ) ).length() == 0 )
                    resultName = reportSheet + ".rtf";

                if( resultName.length() == 0 )
                    resultName = null;
            }

            CSUtil.appendQry( "jrs.rtf", resultName, reqUrl );
            CSUtil.appendQry( "jrs.no_margin_rtf", String.valueOf( isRtfNoMargin ), reqUrl );
            failed[6] = true;
        }

        if (xml != null)
        {
            String resultName = xml;

            if( resultName != null )
            {
                resultName = new File( resultName ).getName();
                if( resultName.substring( 0, resultName.lastIndexOf( ".xml" ) ).length() == 0 )
                    resultName = reportSheet + ".xml";

                if( resultName.length() == 0 )
                    resultName = null;
            }

            CSUtil.appendQry( "jrs.xml", resultName, reqUrl );
            CSUtil.appendQry( "jrs.is_only_data", String.valueOf( isDataOnly ), reqUrl );
            CSUtil.appendQry( "jrs.xsdfile", xsFile, reqUrl );
            failed[7] = true;
        }

        // Always sent, so the server knows whether to return export files or only the result file
        // for the viewer to export itself.
        CSUtil.appendQry( "jrs.viewer_export_local", String.valueOf( isViewerExportLocal), reqUrl );

        try
        {
        	int rspCode;	// Response code.
			final int HTTP_ACCEPTED = 202;

            // repeat the request while the server answers that the export is still in progress
            do
            {
                // A 202 reply means the export is not ready. The connection is closed and the same
                // request is sent again at once, until another status arrives.
                connection = JRClient.openConnection( null, reqUrl.toString() );
                rspCode = APIUtil.getResponseCode( connection );
                if( rspCode == HTTP_ACCEPTED )
                    JRClient.close( connection );
            }
            while( rspCode == HTTP_ACCEPTED );

        	// In applet mode the response is checked with isResponseOK; otherwise checkResponseOK
        	// is used.
        	if (SSLClient.isInApplet)
        		APIUtil.isResponseOK( connection );
        	else
        		APIUtil.checkResponseOK( connection );

        	bis = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            if( !isViewerExportLocal )
            {
                String htmlPathName = null, pdfPathName = null, rtfPathName = null, xmlPathName = null;
                if(html != null){
                	// Only the parent folder of each chosen multi-file path is kept; the server's
                	// returned names are placed inside it.
                	htmlPathName = (new File(html)).getCanonicalPath();
                	htmlPathName = new File(htmlPathName).getParent();
                }
                if(pdf != null){
                	pdfPathName = (new File(pdf)).getCanonicalPath();
                	pdfPathName = new File(pdfPathName).getParent();
                }
                if(rtf != null){
                	rtfPathName = (new File(rtf)).getCanonicalPath();
                	rtfPathName = new File(rtfPathName).getParent();
                }
                if(xml != null){
                	xmlPathName = (new File(xml)).getCanonicalPath();
                	xmlPathName = new File(xmlPathName).getParent();
                }

                Hashtable ht = null;
                // Reading stops at the end of the stream or once the byte count reaches the
                // content length. Each line is counted as its length plus two for the line ending.
                // Only the first line is parsed; later lines are read and discarded.
                int totalBytes = connection.getContentLength();
                int readBytes = 0;
                String resultStr;
                while ((totalBytes < 0 || readBytes < totalBytes) && (resultStr = bis.readLine()) != null)
                {
                    readBytes += resultStr.length() + 2;
                    if (ht == null)
                        ht = CSUtil.parseQuery(resultStr);
                }

                if (ht != null)
                {
                    String value = (String) ht.get( "jrs.rst" );
                    if (value != null)
                    {
                        String[] param1 = new String[3];
                        param1[0] = rst;
                        // Single-file formats (rst, text, Excel, PS) are fetched and removed with
                        // the plain jrs.file URLs. Their local path is the one chosen by the
                        // caller, with the default name already applied.
                        param1[1] = getURLRst + CSUtil.replWithEsc(value);
                        param1[2] = removeURLRst + CSUtil.replWithEsc(value);
                        v.addElement( param1 );
                        failed[0] = false;
                    }

                    value = (String) ht.get("jrs.html");
                    if (value != null)
                    {
                    	// The server value is split into a list of names, with one entry per file.
                    	// Each local path is checked to stay within the chosen folder, and each
                    	// URL asks the server to match the full name. An empty list leaves the
                    	// format marked failed.
                    	java.util.Vector tmp = CSUtil.parseStringToVector(value);
                    	int commaCount = tmp.size();
                    	String htmlfile = null;
                    	if( commaCount > 0 ){
                        	for(int i=0; i<commaCount; i++){
                        		htmlfile = (String)tmp.elementAt(i);
		                        String[] param1 = new String[3];
		                        param1[0] = localExportFile(htmlPathName, htmlfile);
		                        param1[1] = getURLHtml + CSUtil.replWithEsc(htmlfile)
		                        		+ "&" + "jrs.check_fullname" + "=true";
		                        param1[2] = removeURLHtml + CSUtil.replWithEsc(htmlfile)
		                        		+ "&" + "jrs.check_fullname" + "=true";
		                        v.addElement( param1 );
                        	}

                            failed[1] = false;
                    	}

                    }

                    value = (String) ht.get("jrs.pdf");
                    if (value != null)
                    {
                    	java.util.Vector tmp = CSUtil.parseStringToVector(value);
                    	int commaCount = tmp.size();
                    	String pdffile = null;
                    	if( commaCount > 0 ){
                        	for(int i=0; i<commaCount; i++){
                        		pdffile = (String)tmp.elementAt(i);
		                        String[] param1 = new String[3];
		                        param1[0] = localExportFile(pdfPathName, pdffile);
		                        param1[1] = getURLPdf + CSUtil.replWithEsc(pdffile)
		                        	+ "&" + "jrs.check_fullname" + "=true";
		                        param1[2] = removeURLPdf + CSUtil.replWithEsc(pdffile)
		                        	+ "&" + "jrs.check_fullname" + "=true";
		                        v.addElement( param1 );
                        	}

                            failed[2] = false;
                    	}
                    }

                    value = (String) ht.get("jrs.text");
                    if (value != null)
                    {
                        String[] param1 = new String[3];
                        param1[0] = text;
                        param1[1] = getURLRst + CSUtil.replWithEsc(value);
                        param1[2] = removeURLRst + CSUtil.replWithEsc(value);
                        v.addElement( param1 );
                        failed[3] = false;
                    }

                    value = (String) ht.get("jrs.excel");
                    if( value != null )
                    {
                        String[] param1 = new String[3];
                        param1[0] = xls;
                        param1[1] = getURLRst + CSUtil.replWithEsc(value);
                        param1[2] = removeURLRst + CSUtil.replWithEsc(value);
                        v.addElement( param1 );
                        failed[4] = false;
                    }

                    value = (String) ht.get("jrs.ps");
                    if( value != null )
                    {
                        String[] param1 = new String[3];
                        param1[0] = ps;
                        param1[1] = getURLRst + CSUtil.replWithEsc(value);
                        param1[2] = removeURLRst + CSUtil.replWithEsc(value);
                        v.addElement( param1 );
                        failed[5] = false;
                    }

                    value = (String) ht.get("jrs.rtf");
                    if (value != null)
                    {
                    	java.util.Vector tmp = CSUtil.parseStringToVector(value);
                    	int commaCount = tmp.size();
                    	String rtffile = null;
                    	if( commaCount > 0 ){
                        	for(int i=0; i<commaCount; i++){
                        		rtffile = (String)tmp.elementAt(i);
		                        String[] param1 = new String[3];
		                        param1[0] = localExportFile(rtfPathName, rtffile);
		                        param1[1] = getURLRtf + CSUtil.replWithEsc(rtffile)
		                        	+ "&" + "jrs.check_fullname" + "=true";
		                        param1[2] = removeURLRtf + CSUtil.replWithEsc(rtffile)
		                        	+ "&" + "jrs.check_fullname" + "=true";
		                        v.addElement( param1 );
                        	}

                            failed[6] = false;
                    	}
                    }

                    value = (String) ht.get("jrs.xml");
                    if (value != null)
                    {
                    	java.util.Vector tmp = CSUtil.parseStringToVector(value);
                    	int commaCount = tmp.size();
                    	if( commaCount > 0 ){
                    		String xmlfile = null;
                        	for(int i=0; i<commaCount; i++){
                        		xmlfile = (String)tmp.elementAt(i);
		                        String[] param1 = new String[3];
		                        param1[0] = localExportFile(xmlPathName, xmlfile);
		                        param1[1] = getURLXml + CSUtil.replWithEsc(xmlfile)
		                        	+ "&" + "jrs.check_fullname" + "=true";
		                        param1[2] = removeURLXml + CSUtil.replWithEsc(xmlfile)
		                        	+ "&" + "jrs.check_fullname" + "=true";
		                        v.addElement( param1 );
                        	}

                            failed[7] = false;
                    	}
                    }
                }
                if (bis != null)
                	bis.close();
                bis = null;
            }
            else
            {
                // In viewer export-local mode the reply body is not parsed. One entry is built for
                // the result file and has no remove URL. Its local name is the caller's rst path
                // or "/" plus the jrs.file value, and every failure flag is cleared.
                String[] param1 = new String[3];
                if (rst != null)
                    param1[0] = rst;
                else
                    param1[0] = "/" + (String) param.get("jrs.file");
                param1[1] = getURLRst + CSUtil.replWithEsc( (String) param.get("jrs.file") );
                v.addElement( param1 );
                for (int count = 0; count < failed.length; count++)
                    failed[count] = false;
            }
        }
        finally
        {
        	if (bis != null) {
        		try {
        			bis.close();
        		} catch(Exception e) {
        			JDebug.WARNING(e);
        		}
        	}
            bis = null;
        }
        // The failed array is always the last element, after all file entries, which is where
        // getExportFailedIDs looks for it.
        v.addElement(failed);
        return v;
    }

    /**
     * Builds the local path of an exported file and makes sure it stays inside the given folder.
     */
    private static String localExportFile(String dirName, String fileName) throws IOException
    {
        // The file name is joined to the folder, and both are turned into canonical paths. With
        // folder "/tmp/out", the name "a.html" is accepted, but "../a.html" resolves to
        // "/tmp/a.html", which lacks the prefix "/tmp/out/" and causes an IOException.
        String local = dirName + CSUtil.fileSep + fileName;
        String base = new File(dirName + CSUtil.fileSep).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = new File(local).getCanonicalPath();
        if (!target.startsWith(prefix))
            throw new IOException("Invalid export file name: " + fileName);
        return local;
    }

    /**
	 * Downloads a report result from the current report server to the local file system.
	 *
	 * @param exportList	A vector that contains report names to be downloaded.
	 */
    public static void download(Vector exportList)
		throws MalformedURLException, IOException, JRResponseException
	{
		// Entries are downloaded in list order; any element that is not a String[], such as a
		// failed-format array, is skipped. An exception from one download stops the remaining
		// ones.
		if( exportList == null )
			return;

		String[] tmp=null;
		int isize = exportList.size();
		for(int i=0; i<isize; i++)
		{
			if(exportList.elementAt(i) instanceof String[])
			{
				tmp=(String[])exportList.elementAt(i);
				download(tmp[0], tmp[1]);
			}
		}
	}

	/**
	 * Downloads a specified report result from the current report server to the local file system.
	 *
	 * @param dstFileName    The file name to be saved in the local file system.
	 * @param srcURL         The report file url on the current report server.
	 */
	public static void download(String dstFileName, String srcURL)
		throws MalformedURLException, IOException, JRResponseException
	{
		// Either value being null makes this a no-op.
		if(dstFileName == null || srcURL == null)
			return;

		DataInputStream dis = null;
		FileOutputStream fos = null;
		try
		{
			int idx = srcURL.indexOf("?");
			// Only the part before "?" is escaped, with a list of characters passed to
			// CSUtil.replWithEsc, so the query built by getExportList is kept as is.
			srcURL = CSUtil.replWithEsc(srcURL.substring(0, idx), ".=_-|;&<>$/:?\"") + srcURL.substring(idx);
			URL url = new URL(srcURL);
			URLConnection	connection = null;
			connection = JRClient.openConnection( null, url );
	        APIUtil.checkResponseOK( connection );
			dis = new DataInputStream(connection.getInputStream());

			int totalNumberRead = 0;
			int BUFF_SIZE = 10240;
			byte buf[] = new byte[BUFF_SIZE];
			int numberRead = 0;
			fos = new FileOutputStream(dstFileName);
			int contentLength = connection.getContentLength();
			int count;

			// Each read asks for at most 10240 bytes and never more than the bytes left of the
			// reported content length, so the copy stops exactly at that length.
			while( (count = contentLength - totalNumberRead) > 0 &&
				(numberRead = dis.read( buf, 0, count > BUFF_SIZE ? BUFF_SIZE : count ) ) > 0 )
			{
				totalNumberRead += numberRead;
				fos.write(buf, 0, numberRead);
			}
			// The streams are closed here and again in the finally block.
			if( fos != null )
				fos.close();
			if( dis != null )
				dis.close();
		}
		finally
		{
			if( fos != null )
				fos.close();
			if( dis != null )
				dis.close();
		}
	}

    public static boolean[] getExportFailedIDs(Vector v)
    {
    	boolean[] exportFiles=null;
    	if( v!=null && v.size()>0 ){
    		// Only a boolean[] in the last position is taken, and it is removed from the vector,
    		// so a second call on the same vector returns null.
    		Object o = v.lastElement();
    		if( o instanceof boolean[] ){
    			exportFiles=(boolean[])o;
    			v.removeElement(o);
    		}
    	}
    	return exportFiles;
    }

	public static String getExportFailedMsg(Vector v){
		// Calling this also strips the failed-format array from the vector.
		return getExportFailedMsg(getExportFailedIDs(v));
	}

    /**
     * Each entry is a localized format name in double quotes, indexed like the failed array (rst,
     * html, pdf, text, xls, ps, rtf, xml). They are loaded once when the class is initialized.
     */
    private static String[] failedMessages = new String[]{
    	"\""+JCliResource.getMessage("CS_MSG_118")+"\"",
    	"\""+JCliResource.getMessage("CS_MSG_119")+"\"",
    	"\""+JCliResource.getMessage("CS_MSG_120")+"\"",
    	"\""+JCliResource.getMessage("CS_MSG_121")+"\"",
    	"\""+JCliResource.getMessage("CS_MSG_122")+"\"",
    	"\""+JCliResource.getMessage("CS_MSG_123")+"\"",
    	"\""+JCliResource.getMessage("CS_MSG_129")+"\"",
    	"\""+JCliResource.getMessage("CS_MSG_146")+"\""};

    /**
     * Names of failed formats are joined with ", " and followed by a space, a localized error text
     * and "!". For example, failures at index 2 and 4 list the PDF and Excel names in that order.
     * A null array or one with no true entry returns null.
     */
    public static String getExportFailedMsg(boolean[] exportFailed){
        String erroMsg = null;
    	if( exportFailed!=null ){
	        StringBuffer buf = new StringBuffer();
	    	boolean first = true;
	    	boolean bHasRegsitryError = false;
	    	for(int i=0; i<exportFailed.length; i++){
	    		if(exportFailed[i]){
	    			if(!first){
	    				buf.append(", ");
	    			}else{
	    				first=false;
	    			}
	    			buf.append(failedMessages[i]);
	    			bHasRegsitryError = true;
	    		}
	    	}
	    	if( bHasRegsitryError ){
	    		buf.append(" "+JCliResource.getMessage("CS_ERR_58")+"!");
	    		erroMsg = new String(buf);
	    	}
    	}
    	return erroMsg;
    }

	/**
	 * Exits the viewer.
	 */
	protected void exit()
	{
		super.exit();
	}

	/**
	 * The export dialog is created by the Export action and read by run() and exportLocalResult on
	 * the worker thread.
	 */
	private SwingExportDialog exportDialog = null;
	/**
	 * The progress dialog is created in startExport before the thread starts, and disposed at the
	 * end of run().
	 */
	private ExportingDlg exportingDlg = null;
    /**
     * Server URL of the result, set through setResult and passed to getExportList.
     */
    private String result = null;
    /**
     * The list from the most recent server export, with its failed-format array already removed.
     */
    private Vector exportList = null;
    private boolean serverMode = false;
    /**
     * Set by the constructor or after an .rst file is opened; when true, run() exports the file
     * named by the window title instead of asking the server.
     */
    private boolean localResultOpened = false;
}
