package jet.export.mail;

import com.mirevo.util.JRLog;

import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.export.ExportEngine;
import jet.export.xml.ExportToXML;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;

/**
 * Exports the report in the selected formats into tempPath and keeps three result lists:
 * attachFiles for attachments, commentFiles for the mail body, and htmlImageFiles for the suffixes
 * of non-html files exported with html pages.
 */
class MailFiles
	implements MailFile
{
	/**define the default suffix of html file name.*/
	private static String defaultSuffix = ".html";

	/**define the max size of pdf file.*/
	private int pdfFileMaxSize = -1;
	
	/**define the max page of pdf file.*/
	private int pdfFileMaxPage = -1;
	
	/**Attached file*/
	private Vector attachFiles;

	/**<code>true</code> if the attach file is compressed, otherwise <code>false</code>*/
	private boolean compressArchive;

	/**default name of the exported attached files*/
	private String fileName;

	/**html comment attached file*/
	private Vector commentFiles;

	/**suffixes of the files exported together with the html pages*/
	private Vector htmlImageFiles;
	
	/**comment of mail*/
	private String comment = "";

	/**Another mail setting*/
	private MailInformation mailInfo;

	/**temp file path*/
	private String tempPath = "";
	
	/**Communicator of the report*/
	private Communicator communicator;	

	/**No Margin File*/	
	private boolean noMargin;

	/**parent frame*/
	private Frame frame;

	/**
	 * Taken from the parameters and dropped after a successful RST save.
	 */
	private RSTReportInfor rstReportInfor;

	/**
	 * Constructor
	 * @param mailInfo reference to MailInformation object, import mail and send
	 * mail setting 
	 * @param parameters parameter need to input.it includes file name,
	 * temp path,report communicator and so on. 
	 * @exception Exception if some exceptions happen while exporting
	 * */
	MailFiles(MailInformation mailInfo, Hashtable parameters) throws JRStopEngineException, Exception
	{
		this.mailInfo = mailInfo;
		compressArchive = this.mailInfo.isArchiveCompress();
		fileName = (String)parameters.get("fileName");
		// A missing or empty name falls back to "default".
		if(fileName == null || fileName.length() == 0)
			fileName = "default";
		tempPath = (String)parameters.get("tempPath");
		if(parameters.containsKey("frame"))
			frame = (Frame)parameters.get("frame");
		
		// A missing, unparsable, zero or negative value leaves the limit at -1. For example, "0"
		// or "abc" give -1 and "500" gives 500.
		if(parameters.containsKey("pdfFileMaxSize")){
			String temp = (String)parameters.get("pdfFileMaxSize");
			try{
				int value = Integer.parseInt(temp);
				if(value>0){
					pdfFileMaxSize = value;
				}
			}catch(NumberFormatException e) {
				pdfFileMaxSize = -1;
			}
		}
		
		if(parameters.containsKey("pdfFileMaxPage")){
			String temp = (String)parameters.get("pdfFileMaxPage");
			try{
				int value = Integer.parseInt(temp);
				if(value>0){
					pdfFileMaxPage = value;
				}
			}catch(NumberFormatException e) {
				pdfFileMaxPage = -1;
			}
		}
		
		// Only the presence of the key matters. A value of "false" still turns no-margin on.
		if(parameters.containsKey("noMargin"))
			noMargin = true;
		processAttachments(parameters);
	}

	/**
	 * Initialize parameters
	 * @param mailInfo reference to MailInformation object, import mail and send
	 * @param parameters parameter need to input. It includes the objects that
	 * will be processed in the class. 
	 * @exception Exception if some exceptions happen while exporting
	 */
	void init(MailInformation mailInfo, Hashtable parameters) throws Exception
	{
		this.mailInfo = mailInfo;
		// Keeps fileName, tempPath, pdf limits, noMargin and frame from the constructor. New
		// attachments are appended to the existing attachFiles.
		compressArchive = this.mailInfo.isArchiveCompress();		
		processAttachments(parameters);
	}
	
	/**
	 * Processes the parameters passed by the caller, and generates the correct
	 * attachments accordingly.
	 * 
	 * @param parameters all the parameters needed for processing.  
	 * @throws Exception Exception happened during processing.
	 */
	private void processAttachments(Hashtable parameters) throws Exception
	{
		//report communicator used for exporting.
		if(parameters.containsKey("communicator"))
			communicator = (Communicator)parameters.get("communicator");

		//save RST attachment main info
		if(parameters.containsKey("rstReportInfor"))
			rstReportInfor = (RSTReportInfor)parameters.get("rstReportInfor");

		//other attached file.
		if(parameters.containsKey("otherAttached"))
			addAttachments((Vector)parameters.get("otherAttached"));

		//Try to export and attach attacment files
		if(communicator != null)
		{
			// The catch rethrows unchanged; the try exists only for the finally below.
			try
			{
				attachFormats();
			}
			catch(Exception e)
			{
				throw e;
			}
			finally
			{
				// Cleared even when export fails, so the report is not kept and a later init
				// without a "communicator" entry attaches only the other files instead of
				// exporting again.
				communicator = null;
			}
		}
		else if(mailInfo != null && mailInfo.getOtherAttachedFile() != null)
		{
			// Without a communicator nothing is exported; only the other attached files are added.
			Vector otherFile = mailInfo.getOtherAttachedFile();
			if(otherFile.size() > 0)
				addAttachments(otherFile);
		}
	}

	/**
	 * Set the mail comment.
	 * @param comment mail comment string.
	 */
	void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * Returns the comment file vector.
	 * @return	all the comment files.
	 */
	public Vector getCommentFile(){ return commentFiles; } 

	/**
	 * Returns the attach file vector.
	 * @return	all the attach files.
	 */
	public Vector getAttachFile(){ return attachFiles; }

	/**
	 * Returns whethere need to compress the attach file to zip file.
	 * @return	<code>true</code> if need to compress the attach file
	 * <code>false</code>if don't need to compress the attach file
	 */
	public boolean compressAttachFile(){ return compressArchive; } 

	/**
	 * Returns the mail comment.
	 * @return	The mail comment.
	 */
	public String getComment(){ return comment; }
	/**
	 * Returns the images file vector.
	 * @return	all the images files.
	 */
	public Vector getHtmlImageExp(){	return htmlImageFiles; }
	
	/**
	 * remove every field in this class. 
	 */
	public void clear()
	{
		// The vectors are emptied before being dropped, so a caller still holding one from a
		// getter sees it empty.
		if(commentFiles != null)	 
			commentFiles.clear();
		commentFiles = null;		
		if(attachFiles != null)		
			attachFiles.clear();
		attachFiles = null;		
		if(htmlImageFiles != null)
			htmlImageFiles.clear();
		htmlImageFiles = null;		
		communicator = null;
		frame = null;
		mailInfo = null;
	}
	/**
	 * Exports the selected formats and attaches the resulting files.
	 */
	private void attachFormats() throws Exception
	{
		Vector attachedFormats = null;
		boolean isNomalFormat = true;

		if(mailInfo != null)
		{
			// Checks formats 0 to 11 in order. Formats 0 and 11 fill commentFiles and return null,
			// so they add no attachment but still suppress the default format.
			for(int i = 0; i < 12; i++)
			{
				if(mailInfo.getMailFormat(i))
				{
					attachedFormats = exportFormat(i);
					addAttachments(attachedFormats);
					isNomalFormat = false;
				}
			}

			if(mailInfo.getOtherAttachedFile() != null)
			{
				Vector otherAttachedFile = mailInfo.getOtherAttachedFile();
				if(otherAttachedFile.size() > 0)
				{
					isNomalFormat = false;
					addAttachments(otherAttachedFile);
				}
			}

			if(isNomalFormat)
			{
				// The default format is used only when no format is selected and there are no
				// other attached files.
				attachedFormats = exportFormat(mailconfig.DefaultFormat);
				addAttachments(attachedFormats);
			}
		}
	}

	/**
	 * Returns the file name by type.
	 */
	private String getFileName(int type)
	{
		// Name order: the per-type name, then the general mail file name, then the name from the
		// constructor.
		String name = mailInfo.getFileName(type);
		if(name == null || name.length() == 0)
			name = mailInfo.getFilename();
		if(name ==null || name.length() == 0)
		  name = fileName;

		return name;
	}
	/**
	 * Exports the report in the given format.
	 * @param	type the type of file need to export.
	 * @return     attach file vector.
	 * @exception Exception if some exceptions happen while exporting
	 */
	private Vector exportFormat(int type) throws Exception
	{
		Vector fileVector = null;
		String tempName = getFileName(type);

		switch(type)
		{
			case 0: // html mail body
				// The html body is exported once; a later call keeps the first result.
				if(commentFiles == null)
					commentFiles = exportHtmlMail();
			break;
			case 2: // html
				// The exported paths are returned as attachments and their non-html suffixes are
				// also recorded.
				fileVector = exportHtmlPages(tempName);
				addCommentFiles(fileVector);
			break;
			case 3: // pdf
				fileVector = exportPdf(tempName);
			break;
			case 6: // ps
				fileVector = exportPs(tempName);
			break;
			case 7: // excel
				fileVector = exportToExcelFile(tempName);
			break;
			case 8: // rtf
				fileVector = exportRtf(tempName);
			break;
			case 9: // xml
				fileVector = exportXml(tempName);
			break;
			case 10: // multi-file html
				fileVector = exportHtmlMultiFiles(tempName);
				addCommentFiles(fileVector);
			break;
			case 4: // rst
				// Without RST report info nothing is exported. An error is logged only if no other
				// attached file already ends in ".rst".
				if(rstReportInfor != null){
					if (tempName == null)
						tempName = mailInfo.getRSTFileName();
					fileVector = exportRSTFile(tempName);
				}else{
					Vector tempOther = mailInfo.getOtherAttachedFile();
					boolean flag = true;
					if (tempOther != null){
						for (int i = 0; i < tempOther.size(); i++){
							String name = (String) tempOther.get(i);
							if (name.endsWith(".rst")){
								flag = false;
								break;
							}
						}
					}
					if (flag){
						if (JRLog.isError(2))
							JRLog.error(2, 2402401);
					}
				}
			break;
			case 11: // text mail body
				// This overwrites any html body from format 0, so the text body wins when both are
				// selected, because 11 is checked after 0.
				commentFiles = exportMailText();
			break;
			default: // plain text
				// Types 1, 5 and any unlisted number all export plain text. Type 5 uses its own
				// file name and text settings; the others use those of type 1.
				int textType = (type == 5) ? 5 : 1;
				fileVector = exportText(getFileName(textType), textType);
		}
		return fileVector;
	}				

	/**
	 * Exports report to rst file.
	 *
	 * @param fileName export file's name
	 * @return vector with the path of the rst file
	 * @throws VersionException if the rst file can not be saved
	 */
	private Vector exportRSTFile(String fileName) throws JRStopEngineException, VersionException
	{			
		// Adds ".rst" unless the name already ends with it.
		if (!fileName.endsWith(".rst"))
			fileName = fileName + ".rst";		
		Vector rstVector = null;
		// Written under tempPath; with a null tempPath, File uses the name alone.
		File file = new File(tempPath, fileName);
		RSTExporter export = RSTExporterFactory.createRSTExporter(0);
		export.zipRST(mailInfo.isCompressedRST());
		export.setCommunicators(rstReportInfor.name, rstReportInfor.label, communicator);
		export.setNLSManager(rstReportInfor.name, rstReportInfor.label, rstReportInfor.nlsManager);
		export.setReportInfos(rstReportInfor.parameters);
		export.setReportAttachInfos(rstReportInfor.fieldValues);
		export.setFileName(file.getPath());			
		try{
			export.saveRSTFile();
		}catch(VersionException e){
			// The dialog appears only when there is a parent frame; the exception is rethrown
			// either way.
			if(frame != null)
				ShowMessageDialog.showMessageDialog(frame,JResource.getMessage("JET_4",e.getMessage()));
			throw e;
		}		
		// Cleared only after a successful save, so a second RST export from this object takes the
		// logging branch.
		rstReportInfor = null;
		rstVector = new Vector(1);
		rstVector.add(file.getPath());
		return rstVector;			
	}

	/**
	 * Exports report to html email file
	 * @return html email vector
	 * @throws ExpException if some exceptions happen while exporting
	 */
	private Vector exportHtmlMail() throws ExpException, JRStopEngineException
	{
		String file = "mail.html";
		List list = null;
		Vector mailVector = null;

		// The mail body always uses the fixed name mail.html in tempPath.
		File path = new File(tempPath, file);
		HtmlParameter htmlPara = mailInfo.getHtmlParameter(0);
		if(htmlPara == null)
			htmlPara = new HtmlParameter();

		// These settings override the stored parameter, so the body is one file with no
		// hyperlinks, page numbers, margins, applet charts or drill-down files.
		htmlPara.setHasHyperlink(false);
		htmlPara.setHasPageNumber(false);
		htmlPara.setIsAbsoluteFontSize(true);
		htmlPara.setIsIncludeDrillDownFile(false);
		htmlPara.setIsHtmlMail(true);
		htmlPara.setIsNoMargin(true);
		htmlPara.setIsExportAppletChart(false);
		htmlPara.setIsExportToMultiFiles(false);

		try
		{
			list = ExportEngine.exportToHtmlFile(communicator, path.getPath(), htmlPara,null);

			if(list != null)
			{
				mailVector = new Vector(list.size());
				for(int i = 0; i < list.size(); i++)
				{
					mailVector.add(list.get(i));
				}
			}
		}
		catch(ExpException e)
		{
			if(frame != null)
			{
				ShowMessageDialog.showMessageDialog(frame, JResource.getMessage("JET_4", e.getMessage()));
			}

			throw e;
		}
		return mailVector;
	}
	
	/**
	 * Exports report to html file
	 * @param tempName the temp file of export data
	 * @return html comment vector
	 * @throws ExpException if some exceptions happen while exporting
	 */
	private Vector exportHtmlPages(String tempName) throws ExpException, JRStopEngineException
	{
		// The suffix check is case-sensitive, so "x.HTML" becomes "x.HTML.html".
		if(!tempName.endsWith(defaultSuffix))
			tempName += defaultSuffix;
		
		Vector commentVector = null;
		List comments = null;
		HtmlParameter htmlPara = mailInfo.getHtmlParameter(2);
		if(htmlPara == null)
			htmlPara = new HtmlParameter();

		htmlPara.setIsHtmlMail(false);

		try
		{
			File path = new File(tempPath, tempName);
			comments = ExportEngine.exportToHtmlFile(communicator, path.getPath(), htmlPara,null);

			if(comments != null)
			{
				commentVector = new Vector(comments.size());
	
				for(int i = 0; i < comments.size(); i++)
					commentVector.add(comments.get(i));
			}
		}
		catch(ExpException e)
		{
			if(frame != null)
				ShowMessageDialog.showMessageDialog(frame, JResource.getMessage("JET_4", e.getMessage()));
			
			throw e;
		}
		return commentVector;
	}
	
	/**
	 * Exports report to html files
	 * @param tempName the temp file of export data
	 * @return html comment vector
	 * @throws ExpException if some exceptions happen while exporting
	 */
	private Vector exportHtmlMultiFiles(String tempName) throws ExpException, JRStopEngineException
	{
		if(!tempName.endsWith(defaultSuffix))
			tempName += defaultSuffix;
		
		Vector commentVector = null;
		List comments = null;
		try
		{
			HtmlParameter htmlPara = mailInfo.getHtmlParameter(10);
			if(htmlPara == null)
				htmlPara = new HtmlParameter();
			htmlPara.setIsExportAppletChart(false);
			htmlPara.setIsExportToMultiFiles(true);
			htmlPara.setIsIncludeDrillDownFile(true);
			htmlPara.setIsNoMargin(false);
			htmlPara.setIsHtmlMail(false);
		
			File path = new File(tempPath, tempName);
			comments = ExportEngine.exportToHtmlFile(communicator, path.getPath(), htmlPara,null);
		}
		catch(ExpException e)
		{
			if(frame != null)
				ShowMessageDialog.showMessageDialog(frame, JResource.getMessage("JET_4", e.getMessage()));
			
			throw e;
		}
		if(comments != null)
			commentVector = new Vector(comments); 
		//add comment file to vector, for send to mail.
		return commentVector; 
	}
	
	/**
	 * Exports report to rtf file
	 *
	 * @param fileName export file's name
	 * @return rtf email vector
	 * @throws ExpException if some exceptions are happened while exporting
	 */
	private Vector exportRtf(String fileName) throws ExpException, JRStopEngineException
	{
		if(!fileName.endsWith(".rtf"))
			fileName += ".rtf";
		
		Vector rtfVector = null;
		RtfParameter rtfPara = mailInfo.getRtfParameter();
		File path = new File(tempPath, fileName);
		if(rtfPara == null)
		{
			rtfPara = new RtfParameter();
			// noMargin applies only to a freshly created parameter; a stored parameter keeps its
			// own margin setting.
			rtfPara.setNoMargin(this.noMargin);
		}
		List list = ExportEngine.exportToRtfFile(communicator, path.getPath(), rtfPara,null);
		if(list != null)
		{
			rtfVector = new Vector(list.size());
			for(int i = 0; i < list.size(); i++)
				rtfVector.add(list.get(i));
		}
		return rtfVector;
	}

	/**
	 * Exports report to pdf file
	 * @param fileName export file's name
	 * @return pdf comment vector
	 * @throws ExpException if some exceptions happen while exporting
	 */
	private Vector exportPdf(String fileName) throws ExpException, JRStopEngineException
	{
		if(!fileName.endsWith(".pdf"))
			fileName += ".pdf";
		// Starts empty rather than null, so a null export result returns an empty vector here,
		// unlike the other exporters.
		Vector pdfVector = new Vector();
		File path = new File(tempPath, fileName);
		PDFParameter pdfPara = mailInfo.getPDFParameters();
		if(pdfPara == null)
		{
			pdfPara = new PDFParameter();
			// Same rule as rtf: noMargin only reaches a new parameter.
			pdfPara.setNoMargin(noMargin);
		}
		
		// The limits are set even on a stored parameter, replacing its values with -1 when none
		// were given.
		pdfPara.setMaxSizeOfOneFile(this.pdfFileMaxSize);
		pdfPara.setMaxPageOfOneFile(this.pdfFileMaxPage);
		List list = ExportEngine.exportToPDFFile(communicator, path.getPath(), pdfPara,null);
		if(list != null)
		{
			pdfVector = new Vector(list.size());
			for(int i = 0; i < list.size(); i++)
				pdfVector.add(list.get(i));
		}
		return pdfVector;
	}

	/**
	 * Exports report to ps file
	 *
	 * @param fileName export file's name
	 * @return ps email file vector
	 * @throws ExpException if some exceptions happen while exporting
	 */
	private Vector exportPs(String fileName) throws IOException, ExpException, JRStopEngineException
	{
		if(!fileName.endsWith(".ps"))
			fileName += ".ps";
		
		Vector psVector = null;		
		File path = new File(tempPath, fileName);
		PSParameter psPara = mailInfo.getPSParameter();
		if(psPara == null)
		{
			psPara = new PSParameter();
			// Same rule as rtf: noMargin only reaches a new parameter.
			psPara.setNoMargin(noMargin);
		}		
		List list = ExportEngine.exportToPsFile(communicator, path.getPath(), psPara,null);
		if(list != null)
		{
			psVector = new Vector(list.size());
			for(int i = 0; i < list.size(); i++)
				psVector.add(list.get(i));
		}
		return psVector;
	}

	/**
	 * Exports report to excel file
	 *
	 * @param fileName export file's name
	 * @return excel email file vector
	 * @throws ExpException if some exceptions are happend while exporting
	 */
	private Vector exportToExcelFile(String fileName)
									throws ExpException, JRStopEngineException
	{
		if(!fileName.endsWith(".xls"))
			fileName += ".xls";
		
		Vector excelVector = null;
		File path = new File(tempPath, fileName);
		ExcelParameter excelPara = mailInfo.getExcelParameter();
		if(excelPara == null)
			excelPara = new ExcelParameter();
		List list = ExportEngine.exportToExcelFile(communicator, path.getPath(), excelPara,null);
		if(list != null)
		{
			excelVector = new Vector(list.size());
			for(int i = 0; i < list.size(); i++)
				excelVector.add(list.get(i));
		}
		return excelVector;
	}
	
	/**
	 * Exports report to xml file
	 * 
	 * @param tempName the name of export attached file
	 * @return attached file Vector
	 * @throws ExpException if some exceptions are happended in export
	 * @throws IOException if writing the file fails
	 */
	private Vector exportXml(String tempName) throws IOException, ExpException
	{
			if(!tempName.endsWith("xml"))
			tempName += ".xml";
			Vector xmlFiles = null;
			File path = new File(tempPath, tempName);
							
			XmlParameter xmlPara = mailInfo.getXmlParameter();
			List list = null;
			if(xmlPara == null)
			{
				xmlPara = new XmlParameter();
			}		
			xmlPara.setXmlFileName(path.getPath());
			list = ExportToXML.export(communicator, xmlPara);
			
			if(list != null)
			{
				xmlFiles = new Vector(list.size());
				for(int i = 0; i < list.size(); i++)
					xmlFiles.add(list.get(i));
			}
			return xmlFiles;
	}
	
	
	/**
	 * Exports report to mail text format
	 * @return text attached file vector
	 * @throws ExpException if some exceptions happen while exporting
	 */
	private Vector exportMailText() throws ExpException, JRStopEngineException
	{
		Vector textFiles = null;		
		File path = new File(tempPath, "temp.txt");
		TextParameter textPara = mailInfo.getTextParameter(11);
		List list = null;
		if(textPara == null)
		{
			textPara = new TextParameter();
		}	
		// Always exported as normal text for mail to the fixed file temp.txt, whatever the stored
		// parameter says.
		textPara.setNormalTextFile(true);
		textPara.setForMail(true);
		
		list = ExportEngine.exportToTextFile(communicator, path.getPath(), textPara,null);
		
		if(list != null)
		{
			textFiles = new Vector(list.size());
			for(int i = 0; i < list.size(); i++)
				textFiles.add(list.get(i));
		}
		return textFiles;
	}

	/**
	 * Exports report to text file
	 *
	 * @param tempName the name of export attached file
	 * @param type the type number of attached file is being export
	 * @return attached file Vector
	 * @throws ExpException if some exceptions are happended in export
	 * @throws IOException if writing the file fails
	 */
	private Vector exportText(String tempName, int type) throws IOException, ExpException, JRStopEngineException
	{
		List list = null;
		Vector textFiles = null;		
		File path = new File(tempPath, tempName);
		TextParameter textPara = mailInfo.getTextParameter(type);
		if(textPara == null)
		{
			textPara = new TextParameter();
			// Normal text mode is chosen only for a newly created parameter and type 1.
			if(type == 1)
				textPara.setNormalTextFile(true);
			else
				textPara.setNormalTextFile(false);
		}		
		list = ExportEngine.exportToTextFile(communicator, path.getPath(), textPara,null);		

		if(list != null)
		{
			textFiles = new Vector(list.size());
			for(int i = 0; i < list.size(); i++)
				textFiles.add(list.get(i));
		}
		return textFiles;
	}

	/**
	 * add file to attachFiles vector.
	 * @param fileVector Vector of attached files
	 */
	private void addAttachments(Vector fileVector)
	{
		// Created even when fileVector is null, so the attach list is non-null after any call.
		if(attachFiles == null)
			attachFiles = new Vector(6);
 			
		if(fileVector != null)
		{
			int size = fileVector.size();
			for(int j = 0; j < size; j++)
			{
				// Skips null entries and entries whose string form is empty. Duplicates are kept.
				if(fileVector.get(j) != null  && fileVector.get(j).toString().length() != 0)
					attachFiles.add(fileVector.get(j));
			}
		}
	}

	/**
	 * Collects the suffixes of the exported files that are not html files.
	 */
	private void addCommentFiles(Vector fileVector)
	{
		if(htmlImageFiles == null)
			htmlImageFiles = new Vector();
		int size = 0;
		if(fileVector != null)
			size = fileVector.size();
		for(int i = 0; i < size; i++)
		{
			String imgPath = (String)fileVector.get(i);
			// The suffix is taken from the first dot, so "chart.gif" gives ".gif" and "a.b.png"
			// gives ".b.png". Names with no dot or a leading dot are skipped.
			int index = imgPath.indexOf('.');
			if(index > 0)
			{
				String archiveName = imgPath.substring(index);
				// Html pages are left out, ignoring case, so ".HTML" is skipped too.
				if(!archiveName.equalsIgnoreCase(defaultSuffix))
					htmlImageFiles.add(archiveName);
			}
		}
	}	
}
