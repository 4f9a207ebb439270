/*
 * Builds and sends a report by mail. The constructors record the report's communicator, frame and
 * base name in a parameter table and seed a MailInformation. The many send overloads fill in
 * addresses and export options, and every one of them funnels into send(MailInformation) and then
 * send(). That final send builds the attachment files through MailFiles when files are pending,
 * chooses a sender, and hands the files to a Mailing built from mailconfig's SMTP settings. In a
 * finally block it then drops the MailFiles and deletes any temporary folder it made. The table is
 * emptied after each file build, and setNextInformation lets one instance queue another
 * communicator for a new build.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.mail.MessagingException;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.MailInformation;
import jet.datastream.Communicator;
import jet.util.JFieldValueNLSManager;
import jet.util.TempFile;

/**
* <p>Sends a report by mail, attaching the report files produced by MailFiles.
*/
public class mail
{
	/**
	 * Refers to the very same array object as mailconfig.mailformat, so both names see the same
	 * localized labels.
	 */
	public final static String mailformat[] = mailconfig.mailformat;
	private File tempFolder;
	private boolean traceEnabled;//whether trace output is enabled
	/**
	 * Starts true so the first produceFile call builds the attachments; it is set back to true
	 * only by setNextInformation with a non-null communicator.
	 */
	private boolean filesPending = true;
	/**
	 * Used as the onlyDataXML option by the overloads that take no such argument; this class never
	 * changes it.
	 */
	private boolean defaultOnlyDataXML = true;
	/**
	 * Set only by setAuthencatorMessage and never reset, so once credentials are given every later
	 * send on this instance logs in with them.
	 */
	private boolean authenticated;
	/**
	 * Filled in init from mailInfo only while still null and handed to Mailing; the constructors'
	 * encoding goes into mailInfo, not here.
	 */
	private String encoding;
	private String subject;
	private String authUser;
	private String sender;//sender address
	private String toAddress;
	/**
	 * Passed as the XSD file name by the overloads that take no filename argument.
	 */
	private String deleteOnClose;
	private String authPassword;
	private String comments;
	private String ccAddress;
	private String bccAddress;
	/**
	 * True when mailInfo names a folder; deleteTempFolder leaves such a folder on disk and removes
	 * only one that init created.
	 */
	private boolean folderProvided;

	/**
	 * Keys used here are communicator, fileName, frame, noMargin, rstReportInfor, otherAttached,
	 * tempPath, pdfFileMaxSize and pdfFileMaxPage; the whole table goes to MailFiles and is
	 * cleared after each build.
	 */
	private Hashtable params;
	private MailFiles mailFiles;
	private MailInformation mailInfo;
/**
* <p> mail constructor with two parameters
* @param : Communicator communicator ,the communicator of the report
* @param : String fileName, the report name which will be sent
*/	
	public mail(Communicator communicator, String fileName)
    {
        this(communicator, fileName, null);
    }
/**
* <p> mail constructor with three parameters
* @param : Communicator communicator ,the communicator of the report
* @param : String fileName, the report name which will be sent
* @param : String encoding, the code format
*/	
	public mail(Communicator communicator, String fileName, String encoding)
    {
        // No field has an initializer, so in a constructor these checks always create a fresh
        // table and MailInformation.
        if(params == null)
            params = new Hashtable();
        if(mailInfo == null)
            mailInfo = new MailInformation();
        if(communicator != null)
            params.put("communicator", communicator);
        // getReportName stores only the base name, and a null or empty argument is stored as
        // "default".
        params.put("fileName", getReportName(fileName));
        mailInfo.setEncoding(encoding);
    }
/**
* <p> mail constructor with five parameters
*/	
    public mail(Frame frame, Communicator communicator, String userName, String fileName, boolean serviceSend)
    {
        this(frame, communicator, userName, fileName, serviceSend, false);
    }

 /**
* <p> mail constructor with six parameters
*/	
    public mail(Frame frame, Communicator communicator, String userName, String fileName, boolean serviceSend, boolean noMargin)
    {
        this(frame, communicator, userName, fileName, serviceSend, noMargin, -1, -1);
    }
    

 /**
* <p> mail constructor with eight parameters
*/	
    public mail(Frame frame, Communicator communicator, String userName, String fileName, boolean serviceSend, boolean noMargin, int charWidth, int charHeight)
    {
        if(mailInfo == null)
            mailInfo = new MailInformation();
        if(params == null)
            params = new Hashtable();
        if(frame != null)
            params.put("frame", frame);
        if(communicator != null)
        {
            params.put("communicator", communicator);
            // This family of constructors takes its encoding from the communicator rather than
            // from an argument.
            mailInfo.setEncoding(communicator.getEncoding());
        }
        params.put("fileName", getReportName(fileName));
        // Only a true value is recorded; when the key is absent, margins are kept, which is what
        // the containsKey test in the filename overload relies on.
        if(noMargin)
            params.put("noMargin", "true");
        mailInfo.setCharWidth(charWidth);
        mailInfo.setCharHeight(charHeight);
    }

    public mail(Frame frame, Communicator communicator, String userName, String fileName, boolean serviceSend, boolean noMargin, boolean printModePDF)
    {
        this(frame, communicator, userName, fileName, serviceSend, noMargin, printModePDF, -1);
    }

    public mail(Frame frame, Communicator communicator, String userName, String fileName, boolean serviceSend, boolean noMargin, boolean printModePDF, int compressImage)
    {
        if(params == null)
            params = new Hashtable();
        if(mailInfo == null)
            mailInfo = new MailInformation();
        if(frame != null)
            params.put("frame", frame);
        if(communicator != null)
        {
            params.put("communicator", communicator);
            mailInfo.setEncoding(communicator.getEncoding());
        }
        params.put("fileName", getReportName(fileName));
        if(noMargin)
            params.put("noMargin", "true");
        mailInfo.setPrintModePDF(printModePDF);
        mailInfo.setCompressImage(compressImage);
    }
/**
* <p> Stores the RST report information passed on to the mail files.
*/	
    public final void setRSTInfo(String fileName, String userName, Map parameterMap, Map parameterMap1, JFieldValueNLSManager nlsManager)
    {
        // Recreates the table if clear() has dropped it.
        if(params == null)
            params = new Hashtable();
        // Bundles the report name, label, parameter map, field values and NLS manager under the
        // key rstReportInfor, and MailFiles receives them along with the whole table.
        RSTReportInfor reportInfo = new RSTReportInfor();
        reportInfo.setName(fileName);
        reportInfo.setLabel(userName);
        reportInfo.setParameters(parameterMap);
        reportInfo.setFieldValues(parameterMap1);
        reportInfo.setNlsManager(nlsManager);
        params.put("rstReportInfor", reportInfo);
    }

    public final void setAddress(String mailTo, String cc, String bcc)
    {
        // Only non-empty values overwrite a field, so setAddress(to, "", null) changes the To
        // address and keeps the earlier CC and BCC.
        if(mailTo != null && mailTo.length() > 0) toAddress = mailTo;
        if(cc != null && cc.length() > 0) ccAddress = cc;
        if(bcc != null && bcc.length() > 0) bccAddress = bcc;
    }

    public void setSubjectAndComment(String _subject, String _comments)
    {
       	// Null becomes an empty string, so the trace and MailFiles.setComment never get null
       	// through this setter.
       	subject = (_subject == null) ? "" : _subject;
       	comments = (_comments == null) ? "" : _comments;
    }

    public final void setAuthencatorMessage(String _authUser, String _authPassword, String _sender)
    {		    
        // The sender given here is kept by send() unless it is null or empty, in which case the
        // usual fallback applies.
        authenticated = true;
        authUser = _authUser;
        authPassword = _authPassword;
        sender = _sender;
    }

    public final void setMailInformation(MailInformation _mailInfo)
    {
        // The fields are copied before mailInfo is replaced; because of setAddress's rule, an
        // empty To, CC or BCC in the new info keeps the previous address.
        setAddress(_mailInfo.getMailTo(), _mailInfo.getCarbonCopy(), _mailInfo.getBlindCarbonCopy());
        setSubjectAndComment(_mailInfo.getSubject(), _mailInfo.getComments());
        if(_mailInfo.isAuthencator())
        {
            String authMessage[] = _mailInfo.getMailAuthencatorMessage();
            // Expects the array to hold the user at index 0, the password at index 1 and the
            // sender at index 2.
            setAuthencatorMessage(authMessage[0], authMessage[1], authMessage[2]);
        }
        mailInfo = _mailInfo;
    }

    /**
     * A null mailFrom here leaves any sender already in mailInfo untouched.
     */
    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean zipFile, int format, Vector vector)
        throws Exception
    {
        send(null, mailTo, cc, bcc, subject, comments, zipFile, format, vector);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean zipFile, int format, Vector vector)
        throws Exception
    {
    	// Both mailInfo and the table are recreated if clear() dropped them, so this path works
    	// after clear(); a non-null vector is attached as extra files under otherAttached.
    	if(mailInfo == null) mailInfo = new MailInformation();
    	if(mailFrom != null) mailInfo.setMailFrom(mailFrom);
        mailInfo.setMailTo(mailTo);
        mailInfo.setCarbonCopy(cc);
        mailInfo.setBlindCarbonCopy(bcc);
        mailInfo.setSubject(subject);
        mailInfo.setComments(comments);
        mailInfo.setArchiveCompress(zipFile);
        mailInfo.setMailFormat(format, true);
        if(params == null) params = new Hashtable();	        
        if(vector != null) params.put("otherAttached", vector);
        send(mailInfo);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, boolean onlyDataXML, String filename)
        throws Exception
    {
        send(null, mailTo, cc, bcc, subject, comments, archiveCompress, onlyDataXML, filename);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, boolean onlyDataXML, String filename)
        throws Exception
    {
        boolean noMargin = false;
        // The flag is seen only while the table still holds it; prepareFiles clears the table, so
        // after a build this sends with margins.
        if(params.containsKey("noMargin"))
            noMargin = true;
        // Fixed choices: format 9 (mailconfig.XMLFILE), both character sizes -1, PDF print mode
        // off, compressImage 20, and headers and footers kept.
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, 9, noMargin, -1, -1, false, 20, onlyDataXML, filename, true);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin)
        throws Exception
    {
        send(null, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin)
        throws Exception
    {
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, -1, -1);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight)
        throws Exception
    {
        send(null, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight)
        throws Exception
    {
        // Defaults: PDF print mode off, compressImage 20, onlyDataXML from defaultOnlyDataXML
        // (true), and the file name from deleteOnClose.
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, false, 20, defaultOnlyDataXML, deleteOnClose, true);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF)
        throws Exception
    {
        send(null, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF)
        throws Exception
    {
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, 20, defaultOnlyDataXML, deleteOnClose, true);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot)
        throws Exception
    {		
        // Goes down the chain without mailFrom, ending in the twenty-two-parameter overload, which
        // leaves mailInfo's sender as it was.
        send(mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, false);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot)
        throws Exception
    {
        // Starts the mailFrom chain, which adds transparent, textCompress, imageHeader, wordWrap,
        // xlsType, toc and drill with the defaults false, false, false, 0, false, false and false.
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, false);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, boolean transparent)
        throws Exception
    {
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, false);
    }
    
    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, boolean transparent, boolean textCompress)
    throws Exception
    {
    	send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, false);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, boolean transparent, boolean textCompress, boolean imageHeader)
        throws Exception
    {	
    	send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, imageHeader, 0);
    }
    
    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, boolean transparent, boolean textCompress, boolean imageHeader, int wordWrap)
        throws Exception
    {
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, imageHeader, wordWrap, false);
    }
    
    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, boolean transparent, boolean textCompress, boolean imageHeader, int wordWrap, boolean xlsType)
    throws Exception
    {
            send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, imageHeader, wordWrap, xlsType, false, false);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, boolean transparent, boolean textCompress, boolean imageHeader, int wordWrap, boolean xlsType, boolean toc, boolean drill)
    throws Exception
    {
        // excelParam defaults to 1 in both chains.
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, imageHeader, wordWrap, xlsType, 1, toc, drill);
    }

    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, boolean transparent, boolean textCompress, boolean imageHeader, int wordWrap, boolean xlsType, int excelParam)
    throws Exception
    {
        send(mailFrom, mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, imageHeader, wordWrap, xlsType, excelParam, false, false);
    }
    
    /**
     * Writes every option into the shared mailInfo and sends it. Unlike the nine-argument
     * overload, it also stores a null mailFrom. It dereferences mailInfo and params directly, so
     * it throws NullPointerException after clear().
     */
    public void send(String mailFrom, String mailTo, String cc, String bcc, String subject, String comments,
    					boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight,
    					boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, 
    					boolean transparent, boolean textCompress, boolean imageHeader, int wordWrap, boolean xlsType, 
    					int excelParam, boolean toc, boolean drill)
    throws Exception
    {
    	mailInfo.setMailFrom(mailFrom);    	    	
        mailInfo.setMailTo(mailTo);
        mailInfo.setCarbonCopy(cc);
        mailInfo.setBlindCarbonCopy(bcc);
        mailInfo.setSubject(subject);
        mailInfo.setComments(comments);
        mailInfo.setArchiveCompress(archiveCompress);        
        mailInfo.setMailFormat(format, true);
        // noMargin is only ever added, never removed, so a false here keeps an earlier true until
        // the table is cleared.
        if(noMargin) params.put("noMargin", "true");
        mailInfo.setCharWidth(charWidth);
        mailInfo.setCharHeight(charHeight);
        mailInfo.setPrintModePDF(printModePDF);
        mailInfo.setCompressImage(compressImage);
        mailInfo.setOnlyDataXML(onlyDataXML);
        mailInfo.setXSDFile(filename);
        mailInfo.setKeepHeadFoot(keepHeadFoot);
        mailInfo.setTransparentImage(transparent);
        mailInfo.setCompressText(textCompress);
        mailInfo.setWordWrap(wordWrap);
        mailInfo.setIsBiff8(xlsType);
        mailInfo.setExcelParam(excelParam);
        mailInfo.setToc(toc);
        mailInfo.setDrill(drill);
        // Passing the field itself re-runs setMailInformation, which copies the new addresses,
        // subject and comments into the fields that send() reads.
        send(mailInfo);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot, boolean transparent)
        throws Exception
    {
        send(mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, false, 0);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot,
            boolean transparent, boolean textCompress, int wordWrap)
        throws Exception
    {
        send(mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, wordWrap, false);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot,
            boolean transparent, boolean textCompress, int wordWrap, boolean xlsType)
        throws Exception
    {
        send(mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, wordWrap, xlsType, false, false);
    }

    public void send(String mailTo, String cc, String bcc, String subject, String comments, boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot,
            boolean transparent, boolean textCompress, int wordWrap, boolean xlsType, boolean toc, boolean drill)
        throws Exception
    {
    	send(mailTo, cc, bcc, subject, comments, archiveCompress, format, noMargin, charWidth, charHeight, printModePDF, compressImage, onlyDataXML, filename, keepHeadFoot, transparent, textCompress, wordWrap, xlsType, 1, toc, drill);
    }
    
    /**
     * Same as the mailFrom version of this overload, except that it never touches mailInfo's
     * sender.
     */
    public void send(String mailTo, String cc, String bcc, String subject, String comments,
						boolean archiveCompress, int format, boolean noMargin, int charWidth, int charHeight,
						boolean printModePDF, int compressImage, boolean onlyDataXML, String filename, boolean keepHeadFoot,
						boolean transparent, boolean textCompress, int wordWrap, boolean xlsType, int excelParam, boolean toc, boolean drill)
        throws Exception
    {
        mailInfo.setMailTo(mailTo);
        mailInfo.setCarbonCopy(cc);
        mailInfo.setBlindCarbonCopy(bcc);
        mailInfo.setSubject(subject);
        mailInfo.setComments(comments);
        mailInfo.setArchiveCompress(archiveCompress);
        mailInfo.setMailFormat(format, true);
        if(noMargin)
            params.put("noMargin", "true");
        mailInfo.setCharWidth(charWidth);
        mailInfo.setCharHeight(charHeight);
        mailInfo.setPrintModePDF(printModePDF);
        mailInfo.setCompressImage(compressImage);
        mailInfo.setOnlyDataXML(onlyDataXML);
        mailInfo.setXSDFile(filename);
        mailInfo.setKeepHeadFoot(keepHeadFoot);
        mailInfo.setTransparentImage(transparent);
        mailInfo.setCompressText(textCompress);
        mailInfo.setWordWrap(wordWrap);
        mailInfo.setIsBiff8(xlsType);
        mailInfo.setExcelParam(excelParam);
        mailInfo.setToc(toc);
        mailInfo.setDrill(drill);
        send(mailInfo);
    }

    /**
     * Builds the attachments at most once per pending round and returns true whenever it does not
     * throw; errors from the build propagate.
     */
    public boolean produceFile()
        throws Exception
    {
        if(filesPending)
        {
            prepareFiles();
            // Cleared only after prepareFiles succeeds, so a failed build is tried again on the
            // next call.
            filesPending = false;
        }
        return true;
    }

    /**
     * Finishes the files for the current report first, then queues the next one: with a
     * communicator the next produceFile builds anew, and with null no rebuild happens. The
     * communicator lands in the table that prepareFiles has just cleared.
     */
    public void setNextInformation(Communicator communicator, MailInformation _mailInfo)
        throws Exception
    {
        produceFile();
        if(communicator != null)
        {
            filesPending = true;
            params.put("communicator", communicator);
        } else
        {
            filesPending = false;
        }
        setMailInformation(_mailInfo);
    }

    private void prepareFiles()
        throws JRStopEngineException, Exception
    {
        // The first build creates the folder and the MailFiles. Later builds call init on the
        // existing MailFiles with a table that holds no tempPath or size limits, since those are
        // put only here.
        if(mailFiles == null)
        {
            init();
            params.put("tempPath", tempFolder.getAbsolutePath());
            // The limits are passed as strings; with mailconfig's defaults, both are "-1".
            params.put("pdfFileMaxSize", String.valueOf(mailconfig.maxMailSize));
            params.put("pdfFileMaxPage", String.valueOf(mailconfig.maxMailPage));
            mailFiles = new MailFiles(mailInfo, params);
        } else
        {
            mailFiles.init(mailInfo, params);
        }
        // After this, keys such as fileName and noMargin must be put again before the next build
        // can see them.
        params.clear();
    }

    public void send(MailInformation _mailInfo)
        throws MessagingException, MailException, Exception
    {
        setMailInformation(_mailInfo);
        send();
    }

    public void send()
        throws MessagingException, MailException, Exception
    {
        // The trace flag is fixed at the start of each send, and init's folder trace also reads
        // it.
        traceEnabled = JRLog.isTrace(5);
        if(traceEnabled)
        {
            JRLog.indent("To mail");
            JRLog.trace(5, 5402413, new Timestamp(System.currentTimeMillis()));
        }
        Object mailing = null;
        try
        {
            // Files are built before the sender is chosen, so a build error ends the send before
            // any Mailing exists.
            produceFile();
            // Sender order: the authenticated sender if it is non-empty, otherwise mailInfo's from
            // address, otherwise mailconfig.MyMailAddress; the choice is stored back into the
            // field.
            if(!authenticated || sender == null || sender.length() == 0)
            {
                sender = mailInfo.getMailFrom();
                if(sender == null || sender.length() == 0) {
                	sender = mailconfig.MyMailAddress;
                }
            }
            if(traceEnabled)
            {
                JRLog.trace(5, 5402402, mailconfig.SMTPServerIP);
                JRLog.trace(5, 5402403, "" + mailconfig.SMTPServerPort);
                JRLog.trace(5, 5402404, sender);
                JRLog.trace(5, 5402405, toAddress);
                JRLog.trace(5, 5402406, ccAddress);
                JRLog.trace(5, 5402407, bccAddress);
                JRLog.trace(5, 5402408, subject);
                JRLog.trace(5, 5402409, comments);
                JRLog.trace(5, 5402410, "" + mailInfo.getLimitSize());
                JRLog.trace(5, 5402411, "" + mailconfig.maxMailSize);
            }
            // Server, port and fallback sender come from mailconfig's static fields, so a change
            // there affects the next send.
            mailing = new Mailing(mailconfig.SMTPServerIP, mailconfig.SMTPServerPort, sender);
            if(authenticated)
                ((Mailing)mailing).setAuthenticatMessage(authUser, authPassword);
            ((Mailing)mailing).setTOAddress(toAddress);
            ((Mailing)mailing).setCCAddress(ccAddress);
            ((Mailing)mailing).setBCCAddress(bccAddress);
            ((Mailing)mailing).setSubject(subject);
            ((Mailing)mailing).setEncoding(encoding);
            ((Mailing)mailing).setMailThreshold(mailInfo.getLimitSize());
            // Reached on a second send from this instance: the first send's finally dropped
            // mailFiles while filesPending stayed false, so a fresh MailFiles is made from
            // mailInfo and the current table.
            if(mailFiles == null)
                mailFiles = new MailFiles(mailInfo, params);
            mailFiles.setComment(comments);
            // Without an explicit file name, the report name is used unless it is the default one
            String zipFileName = mailInfo.getFilename();
            if(zipFileName == null)
            {
            	String fileName = (String)params.get("fileName");
            	if(fileName != null && !fileName.equals("default"))
            	{
            		zipFileName = fileName;
            	}
            }
            ((Mailing)mailing).setZipFileName(zipFileName);
            ((Mailing)mailing).send(mailFiles);
            ((Mailing)mailing).clear();
            // Marked only after Mailing.send returns; any exception skips this.
            mailInfo.setSentMail(true);
            if(traceEnabled)
            {
                JRLog.trace(5, 5402405, toAddress + "end.....");
                JRLog.trace(5, 5402414, new Timestamp(System.currentTimeMillis()));
            }
        }
        catch(JRStopEngineException stopException)
        {
        	// This catch comes before the general handler, so a stop request is logged at level 5
        	// instead of 2; both handlers rethrow the exception unchanged.
        	JRLog.error(5,stopException);
            throw stopException;
        }
        catch(Exception exception)
        {
            JRLog.error(2, exception);
            throw exception;
        }
        finally
        {
            // Runs on success and on failure, so each send ends with no MailFiles and, unless
            // mailInfo named the folder, with the temporary folder removed.
            if(mailFiles != null)
            {
                mailFiles.clear();
                mailFiles = null;
            }
            if(mailing != null)
            {
                ((Mailing)mailing).clear();
                mailing = null;
            }
            deleteTempFolder();
            if(traceEnabled)
                JRLog.deIndent("To mail");
        }
        return;
    }

    /**
     * Drops the table and mailInfo without touching files on disk; of the send paths, only the
     * overload taking a Vector recreates both.
     */
    public void clear()
    {
        if(params != null)
        {
            params.clear();
            params = null;
        }
        if(mailInfo != null)
        {
            mailInfo = null;
            mailInfo = null;
        }
    }

    private void init()
        throws IOException
    {
        // A folder named in mailInfo is used as given and is not created here; otherwise TempFile
        // creates one under Env.temporaryPath, passed "mail".
        String path = mailInfo.getFolder();
        if(path != null && path.length() != 0)
        {
            folderProvided = true;
            tempFolder = new File(path);
            if(traceEnabled)
                JRLog.trace(5, 5402401, tempFolder.getName());
        } else
        {
        	tempFolder = new TempFile(Env.temporaryPath, "mail").createTempFolder();
        	
            folderProvided = false;
        }
        // Only the first init with a null encoding sets it, so the encoding of a later mailInfo is
        // not picked up.
        if(encoding == null)
            encoding = mailInfo.getEncoding();
    }

    // Returns the report file name without its extension, or "default" when none is given
    private String getReportName(String path)
    {
        String name = null;
        if(path == null || path.length() == 0)
        {
            name = "default";
        } else
        {
            // Directory parts are dropped first, so a path ending in reports/sales.cls yields
            // sales.cls before the extension step.
            name = (new File(path)).getName();
            // The dot is searched for after Env.delXMLExt, but the cut is made on the unchanged
            // name; a dot at index 0, or no dot, leaves the name whole.
            int dotIndex = Env.delXMLExt(name).lastIndexOf(".");
            if(dotIndex > 0)
                name = name.substring(0, dotIndex);
        }
        return name;
    }

    private void deleteTempFolder()
    {
        // A folder that came from mailInfo is never deleted.
        if(tempFolder != null && !folderProvided)
        {
            // Only direct children are deleted; if a subfolder remains, tempFolder.delete fails
            // quietly, because File.delete returns false for a non-empty directory.
            File files[] = tempFolder.listFiles();
            if(files != null)
            {
                for(int index = 0; index < files.length; index++)
                    files[index].delete();

            }
            tempFolder.delete();
        }
    }

}
