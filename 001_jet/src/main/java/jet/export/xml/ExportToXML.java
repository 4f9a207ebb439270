/*
 * Writes a report result held by a Communicator to an XML file and, when the schema is new, a
 * matching schema file. export builds an instance from an XmlParameter and calls publish. publish
 * runs prepare to check the output folder and wait on the communicator, then walks the pages with
 * hasNextPage and publishNextPage, linking each page element under a report header root. The
 * document is written through XMLWriter, each written file is pushed onto the inherited outputs
 * stack that export returns, and pageIndex and pageEnum are shared between publish and the page
 * methods.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLockInterruptionException;
import java.sql.Time;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.bean.XmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//
// Exports the pages of a report result to an XML file.
//
public class ExportToXML extends OutputControl {

	/**
	 * Notation of result files; a schema that declares no notation is taken to have this one.
	 */
	static final String defaultNotation = "ResultToXML";

	boolean published = false;
	boolean onlyData = true;
	String reportType = null;
	private CommEnumeration pageEnum = null;
	private EngineErrorListener[] listeners;
	/**
	 * One-based page number that is passed to createPageElement; publish advances it after each
	 * page.
	 */
	private int pageIndex = 1;
	
	public ExportToXML(Communicator m, XmlParameter para) {
		communicator = m;
		notation = defaultNotation;

		setOnlyData(para.isOnlyData());
		setExistXSFile(para.getSchemaFile(), para.isOnlyData());

		fileName = "Report";
		initReport(para.isOnlyData());
		fileExt = ".xml";
		setOutputFile(para.getXmlFileName());
	}

	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}

	public void setOnlyData(boolean isonly) {
		onlyData = isonly;
	}

	/**
	 * Valid only after prepare has created pageEnum and hasNextPage has returned true. The current
	 * pageIndex becomes the page number.
	 */
	public Element publishNextPage() {
		return report.createPageElement((DSPage)pageEnum.nextElement(), pageIndex);
	}

	/**
	 * Checks for a stop request on every call, so a stop ends publishing between pages. The report
	 * is then dropped and the stop is rethrown as an ExpException.
	 */
	public boolean hasNextPage() throws ExpException {
		try {
			ExportUtil.checkStop(communicator);
		}
		catch (JRStopEngineException e) {
			this.report = null;
			throw new ExpException(e);
		}
		return pageEnum.hasMoreElements();
	}

	/**
	 * The output folder is checked before the communicator is touched, and waitFinished is called
	 * before the page enumeration is created over it.
	 */
	private void prepare() throws ExpException {
		checkOutputFolder(new File(directory, fileName + fileExt).getPath());
		if (communicator == null) {
			throw new ExpException(406010);
		}
		communicator.waitFinished();
		pageEnum = new CommEnumeration(communicator);
	}
	
	public XSSerializer getSerializer(){
		return serializer;
	}
	
	/**
	 * Returns true on every normal return, because handleIOException throws in each branch. An IO
	 * failure therefore leaves as an ExpException, and the schema step runs only after the main
	 * file was written.
	 */
	public boolean publish() throws ExpException {
        long startTime = System.currentTimeMillis();
        prepare();
        boolean res = true;

        String rootEnd = null;
		File fileObject = new File(directory, fileName + fileExt);
        try {
			boolean writeSchemaRef = false;

			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(fileObject.getPath()), encoding);
			
			XMLWriter output = new XMLWriter();
            output.setOutput(writer);
			//writing starts

            Document document = report.document;

            JRLog.indent("Analyse every page.");
            long time1 = System.currentTimeMillis();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5405502, new Time(time1));
			}
            String existingSchemaName = null;
            // A new schema is referenced by fileName plus schemaExt, the same name used for it
            // under directory when reporting a write error. An existing schema is referenced by
            // its full path.
            if (serializer.isNewXS()) {
            	existingSchemaName = fileName + schemaExt;
            }
			else {
				existingSchemaName = serializer.getExistFullPath();
			}
            Element root = report.createReportHeader(existingSchemaName);
            boolean hasMultiPages = communicator.getPageNum() > 1;

			while (hasNextPage()) {
				Element page = publishNextPage();
				// With more than one page, the closing root tag is kept here and written by hand
				// after writeNode, which is also given hasMultiPages.
				if(pageIndex == 1) {
					if(hasMultiPages) {
						rootEnd = "</" + report.getTag(report.reportElementName, false) + ">";
					}
				}
				else if (page != null) {
					// The schema reference from the report element to the page element name is
					// added only once, at the first page after the first.
					if (!writeSchemaRef) {
						serializer.getElement(report.getTag(report.reportElementName, false)).addRefElement(page.getNodeName(),
																													2);
						writeSchemaRef = true;
					}
				}
				report.linkChild(root, page, serializer.isNewXS());
                pageIndex++;
			}

            document.appendChild(root);
            output.writeNode(document, hasMultiPages);

            JRLog.deIndent("Analyse every page.");
			if (rootEnd != null) {
				writer.write("\n" + rootEnd);
			}
			long time2 = System.currentTimeMillis();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5405503, new Time(time2));
			}
			// The writer is closed before the path is pushed, so outputs lists only an XML file
			// that was written completely.
			writer.close();
			outputs.push(fileObject.getPath());
			
			res = true;

			long time3 = System.currentTimeMillis();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5405504, new Time(time3));
			}
		}
		catch (IOException e) {
            handleIOException(e, fileObject.getPath(), true);
		}

		if (serializer.isNewXS()) {
			try {
				String xsdFile = writeSchemaFile();
				outputs.push(xsdFile);
			}
			catch (IOException e2) {
				File xsdFile = new File(directory, fileName + schemaExt);
                handleIOException(e2, xsdFile.getPath(), true);
			}
		}
        
		if (res) {
			long end = System.currentTimeMillis();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5405506,
							new Object[]{fileName + fileExt, getOutFiles(), new Time(end)});
			}
		}

		// Entries left in OutputReport.spare or report.vTag are only logged; they do not fail the
		// export.
		if (OutputReport.spare.size() > 0 && JRLog.isError(3)) {
			JRLog.error(3, 3405500, OutputReport.spare.toString());
		}
		if (report.vTag.size() > 0 && JRLog.isError(3)) {
			JRLog.error(3, 3405501, report.vTag.toString());
		}

        long endTime = System.currentTimeMillis();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5405505, new Object[]{new Long(endTime - startTime)});
		}

		return res;
    }

	public Stack getOutFiles() {
		return outputs;
	}

	/**
	 * Exports the pages of the communicator to an XML file.
	 * @return the output files, or null if nothing was published
	 * @throws ExpException
	 */
	public static Stack export(Communicator m, XmlParameter para) throws ExpException {
		return export(m, para, null);		
	}
	
	/**
	 * The constructor already calls setExistXSFile with the same values; here it runs again only
	 * when a schema file is given.
	 */
	public static Stack export(Communicator m, XmlParameter para, EngineErrorListener[] l) throws ExpException {
		JRLog.indent("XML Export.");
        long startTime = System.currentTimeMillis();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5405500, new Time(startTime));
		}

        Stack stack = null;
		ExportToXML ex = new ExportToXML(m, para);
		ex.setListeners(l);
		
		if (para.getSchemaFile() != null) {
			ex.setExistXSFile(para.getSchemaFile(), para.isOnlyData());
		}

		if (ex.publish()) {
            stack = ex.getOutFiles();
		}

        long endTime = System.currentTimeMillis();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5405501, new Time(endTime));
			JRLog.trace(5, 4406001, new Object[]{"XML", new Long(endTime - startTime)});
		}
		JRLog.deIndent("XML Export.");
		return stack;
	}

	private void checkOutputFolder(String outFile) throws ExpException {
		// The path is made absolute first, so a relative name such as "Report.xml" checks the
		// working directory. A missing folder, or a plain file in its place, logs 4406004 and
		// fails with 406003.
		File folder = (new File(outFile)).getAbsoluteFile().getParentFile();
		if (!folder.exists() || !folder.isDirectory()) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 4406004, folder.getPath());
			}

			throw new ExpException(406003);
		}
	}

	/**
	 * Throws the ExpException that matches the kind of the given IOException.
	 */
	private void handleIOException(IOException e, String outFile, boolean isMain) throws ExpException {
		// Every branch throws, so callers never continue past this call. A non-main file maps to
		// 406009 whatever the cause. For the main file, FileNotFoundException,
		// FileLockInterruptionException and InterruptedIOException each get their own code, the
		// first two with the file path attached, and any other IOException gets 406008.
		if (!isMain) {
			throw new ExpException(406009, e);
		}
		else if (e instanceof FileNotFoundException) {
			throw new ExpException(406005, new Object[]{outFile}, e);
		}
		else if (e instanceof FileLockInterruptionException) {
			throw new ExpException(406006, new Object[]{outFile}, e);
		}
        else if (e instanceof InterruptedIOException) {
			throw new ExpException(406007, e);
		}
		else {
			throw new ExpException(406008, e);
		}
	}
}
