/*
 * Picks an export engine for one output format, feeds it the viewer's Communicator and a parameter
 * bean, and writes the result either to a named destination or to an OutputStream. A typical call
 * runs in this order: call ExportUtil.checkStop, open a JRLog indent named by funcName, take a
 * start time, build the engine, set listeners, export, take an end time and trace the elapsed
 * milliseconds, then close the indent. HTML, PDF and RTF methods put a fresh default parameter in
 * place of a null one. Each engine is used through the Exporter interface, except where HTML needs
 * its own methods. Export failures leave as ExpException.
 */
package jet.export;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.export.excel.type1.ExportToXlsType1;
import jet.export.excel.v7x.ExportToXls;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.html.HtmlExporter;
import jet.export.pdf.ExportToPDF;
import jet.export.ps.PSTransfer;
import jet.export.rtf.RTFExporter;
import jet.export.text.ExportToText;
import jet.export.text.SDFText;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;

/**
 * Export helpers for the viewer; other failures are wrapped in ExpException.
 * JRStopEngineException is thrown as checked exception.
 */
public class ExportEngineForViewer {
	/**
	 * Writes HTML into interimResultsFolder through HtmlExporter.exportToPlsReslut, which is not
	 * on the Exporter interface, so the engine is cast back to HtmlExporter. Returns that call's
	 * list. A null param becomes a default HtmlParameter with setisPlsExporter(true); a supplied
	 * param is passed on as given, with that flag left as the caller set it.
	 */
	public static List exportToPlsHtmlFile(Communicator comm,
			String interimResultsFolder, HtmlParameter param,
			EngineErrorListener[] listeners) throws ExpException,
			JRStopEngineException {
		long es, ef;
		Exporter engine = null;
		final String funcName = "Export Engine: Export to pls HTML Files.";
		// checkStop runs before the indent is opened, so if it throws there is no indent left to
		// close.
		ExportUtil.checkStop(comm);
		JRLog.indent(funcName);
		// Start timestamp in milliseconds; later ef - es gives the traced duration, e.g. es 1000
		// and ef 1250 give "250".
		es = logExportTime("Html pls Files to interim result", true);
		try {
			if(param == null)
			{
				HtmlParameter hp=new HtmlParameter();
				hp.setisPlsExporter(true);
				engine = new HtmlExporter(comm, hp);
			}
			else
			{
				engine = new HtmlExporter(comm, param);
			}
			// Listeners are attached before the export call so they are in place for the whole
			// run.
			engine.setListeners(listeners);
			List ret = ((HtmlExporter) engine)
					.exportToPlsReslut(interimResultsFolder);
			ef = logExportTime("Html Files", false);
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4406001, new Object[] {
						"Html PLS Files", Long.toString(ef - es) });
			}
			return ret;
		} catch (ExpException e) {
			// checkStop runs before the rethrow, so if it throws, its exception leaves the method
			// in place of e.
			ExportUtil.checkStop(comm);
			if (JRLog.isError(2)) {
				JRLog.error(2, 2406003, "HTML", e);
			}
			throw e;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		} finally {
			// The finally block closes the indent on success and on every failure path, keeping
			// JRLog indentation balanced.
			JRLog.deIndent(funcName);
		}
	}
	/**
	 * Writes HTML to sHtmlViews through Exporter.exportToFile and returns that list; a null param
	 * is replaced by a default HtmlParameter.
	 */
	public static List exportToHtmlFile(Communicator comm, String sHtmlViews,
			HtmlParameter param, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		long es, ef;
		Exporter engine = null;
		final String funcName = "Export Engine: Export to HTML Files.";
		ExportUtil.checkStop(comm);
		JRLog.indent(funcName);
		es = logExportTime("Html Files", true);
		try {
			if (param == null) {
				engine = new HtmlExporter(comm, new HtmlParameter());
			} else {
				engine = new HtmlExporter(comm, param);
			}
			engine.setListeners(listeners);
			List ret = engine.exportToFile(sHtmlViews);
			ef = logExportTime("Html Files", false);
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4406001, new Object[] {
						"Html Files", Long.toString(ef - es) });
			}
			return ret;
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			if (JRLog.isError(2)) {
				JRLog.error(2, 2406003, "HTML", e);
			}
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		} finally {
			JRLog.deIndent(funcName);
		}
	}

	/**
	 * Writes the HTML body to os, passing mapOs and sRootId through to
	 * HtmlExporter.exportHtmlBodyToStream, and returns its list. The engine is built before the
	 * try block, so exceptions from its constructor are not wrapped in ExpException.
	 */
	public static List exportHtmlBodyToStream(Communicator comm, OutputStream os, OutputStream mapOs, HtmlParameter param, String sRootId, EngineErrorListener[] listeners) throws ExpException, IOException, JRStopEngineException {
		ExportUtil.checkStop(comm);
		final String funcName = "Export Engine: Export to HTML Files.";
		JRLog.indent(funcName);
		long es = logExportTime("Html Stream", true);
		HtmlExporter engine;
		if (param == null) {
			engine = new HtmlExporter(comm, new HtmlParameter());
		} else {
			engine = new HtmlExporter(comm, param);
		}
		List ret;
		try {
			engine.setListeners(listeners);
			ret = engine.exportHtmlBodyToStream(os, mapOs, sRootId);
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		}
		// Reached only when the export returned normally, since every catch branch above ends by
		// throwing.
		long ef = logExportTime("Html Stream", false);
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406001, new Object[] { "Html Stream", Long.toString(ef - es) });
		}
		JRLog.deIndent(funcName);
		return ret;
	}

	/**
	 * Writes PDF to os; a null param becomes a default PDFParameter. Nothing is returned, unlike
	 * the file variant.
	 */
	public static void exportToPDFStream(Communicator comm, OutputStream os,
			PDFParameter param, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		ExportUtil.checkStop(comm);
		final String funcName = "Export Engine: Export to PDF File.";
		JRLog.indent(funcName);
		long es = logExportTime("PDF Stream", true);
		Exporter engine;
		if (param == null) {
			engine = new ExportToPDF(comm, new PDFParameter());
		} else {
			engine = new ExportToPDF(comm, param);
		}
		try {
			engine.setListeners(listeners);
			engine.exportToStream(os);
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		}
		// End time, traced with the duration only when trace level 4 is on; logExportTime itself
		// traces the raw time under the same condition.
		long ef = logExportTime("PDF Stream", false);
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406001, new Object[] { "PDF Stream",
					Long.toString(ef - es) });
		}
		JRLog.deIndent(funcName);
	}

	/**
	 * Writes PDF to pdfFile and returns the list from exportToFile. Both an ExpException and any
	 * other exception are logged at error level 2 before leaving; the other is wrapped first.
	 */
	public static List exportToPDFFile(Communicator comm, String pdfFile,
			PDFParameter parameter, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		long es, ef;
		Exporter engine = null;
		final String funcName = "Export Engine: Export to PDF File.";
		ExportUtil.checkStop(comm);
		JRLog.indent(funcName);
		es = logExportTime("PDF File", true);
		List exportedFileList = null;
		try {
			if (parameter == null) {
				engine = new ExportToPDF(comm, new PDFParameter());
			} else {
				engine = new ExportToPDF(comm, parameter);
			}
			engine.setListeners(listeners);
			exportedFileList = engine.exportToFile(pdfFile);
			ef = logExportTime("PDF File", false);
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4406001, new Object[] {
						"PDF File", Long.toString(ef - es) });
			}
			// Returning inside try still runs the finally block, so the indent is closed before
			// the caller gets the list.
			return exportedFileList;
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			if (JRLog.isError(2)) {
				JRLog.error(2, 2406003, "PDF", e);
			}
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			if (JRLog.isError(2)) {
				JRLog.error(2, 2406003, "PDF", e);
			}
			throw new ExpException(e);
		} finally {
			JRLog.deIndent(funcName);
		}
	}

	/**
	 * Writes RTF to os through RTFExporter; a null param becomes a default RtfParameter.
	 */
	public static void exportToRtfStream(Communicator comm, OutputStream os,
			RtfParameter param, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		ExportUtil.checkStop(comm);
		final String funcName = "Export Engine: Export to RTF Files.";
		JRLog.indent(funcName);
		long es = logExportTime("RTF Stream", true);
		try {
			RTFExporter engine;
			if (param == null) {
				engine = new RTFExporter(comm, new RtfParameter());
			} else {
				engine = new RTFExporter(comm, param);
			}
			engine.setListeners(listeners);
			engine.exportToStream(os);
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		}
		long ef = logExportTime("RTF Stream", false);
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406001, new Object[] { "RTF Stream", Long.toString(ef - es) });
		}
		JRLog.deIndent(funcName);
	}

	/**
	 * Writes RTF to rtfFile and returns the list from RTFExporter.exportToFile; a null param
	 * becomes a default RtfParameter.
	 */
	public static List exportToRtfFile(Communicator comm, String rtfFile, RtfParameter param, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException
		{
			long es, ef;
			final String funcName = "Export Engine: Export to RTF Files.";
			ExportUtil.checkStop(comm);
			JRLog.indent(funcName);
			es = logExportTime("RTF File", true);
			List ledReturn;
			try
			{
				RTFExporter engine;
				
				if(param == null)
					engine = new RTFExporter(comm, new RtfParameter());
				else 
					engine = new RTFExporter(comm, param);
				engine.setListeners(listeners);
				ledReturn = engine.exportToFile(rtfFile);
			}
			catch (ExpException e)
			{
				ExportUtil.checkStop(comm);
				throw e;
			}
			catch (JRStopEngineException jse)
			{
				throw jse;
			}
			catch (Exception e)
			{
				ExportUtil.checkStop(comm);
				throw new ExpException(e);
			}
			ef = logExportTime("RTF File", false);
			if(JRLog.isTrace(4))
			{
				JRLog.trace(4, 4406001, new Object[] {"RTF File", Long.toString(ef - es)});
			}
			JRLog.deIndent(funcName);
			return ledReturn;
		}

	/**
	 * Writes text to txtFile and returns the exported file list. param is read before any engine
	 * exists, so it must be non-null here, unlike in the HTML, PDF and RTF methods.
	 */
	public static List exportToTextFile(Communicator comm, String txtFile,
			TextParameter param, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		long es, ef;
		Exporter engine = null;
		final String funcName = "Export Engine: Export to Text Files.";
		ExportUtil.checkStop(comm);
		JRLog.indent(funcName);
		es = logExportTime("Text File", true);
		List exportedFileList = null;
		try {
			// isNormalTextFile chooses ExportToText; any other setting uses SDFText with the same
			// param.
			if (param.isNormalTextFile()) {
				engine = new ExportToText(comm, param);
			} else {
				engine = new SDFText(comm, param);
			}
			engine.setListeners(listeners);
			exportedFileList = engine.exportToFile(txtFile);
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		}
		ef = logExportTime("Text File", false);
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406001, new Object[] { "Text File", Long.toString(ef - es) });
		}
		JRLog.deIndent(funcName);

		return exportedFileList;
	}

	/**
	 * Same engine choice as exportToTextFile, but output goes to os and nothing is returned; param
	 * must be non-null.
	 */
	public static void exportToTextStream(Communicator comm, OutputStream os,
			TextParameter param, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		ExportUtil.checkStop(comm);
		final String funcName = "Export Engine: Export to Text Files.";
		JRLog.indent(funcName);
		long es = logExportTime("Text Stream", true);
		Exporter engine = null;
		try {
			if (param.isNormalTextFile()) {
				engine = new ExportToText(comm, param);
			} else {
				engine = new SDFText(comm, param);
			}
			engine.setListeners(listeners);
			engine.exportToStream(os);
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		}
		long ef = logExportTime("Text Stream", false);
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406001, new Object[] {
					"Text Stream", Long.toString(ef - es) });
		}
		JRLog.deIndent(funcName);
	}

	/**
	 * Writes PostScript to psFile; parameter goes straight to PSTransfer with no default, so a
	 * null value reaches the engine as null.
	 */
	public static List exportToPsFile(Communicator comm, String psFile,
			PSParameter parameter, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		long es, ef;
		Exporter engine;

		final String funcName = "Export Engine: Export to Ps Files.";
		ExportUtil.checkStop(comm);
		JRLog.indent(funcName);
		es = logExportTime("Ps File", true);
		List ret;
		try {
			engine = new PSTransfer(comm, parameter);
			engine.setListeners(listeners);
			ret = engine.exportToFile(psFile);
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		}
		ef = logExportTime("Ps File", false);
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406001, new Object[] { "Ps File",
					Long.toString(ef - es) });
		}
		JRLog.deIndent(funcName);

		return ret;
	}

	/**
	 * Writes PostScript to os through PSTransfer, passing parameter through unchanged.
	 */
	public static void exportToPsStream(Communicator comm, OutputStream os,
			PSParameter parameter, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		ExportUtil.checkStop(comm);
		final String funcName = "Export Engine: Export to Ps Files.";
		JRLog.indent(funcName);
		long es = logExportTime("Ps Stream", true);
		try {
			PSTransfer engine = new PSTransfer(comm, parameter);
			engine.setListeners(listeners);
			engine.exportToStream(os);
		} catch (ExpException e) {
			ExportUtil.checkStop(comm);
			throw e;
		} catch (JRStopEngineException jse) {
			throw jse;
		} catch (Exception e) {
			ExportUtil.checkStop(comm);
			throw new ExpException(e);
		}
		long ef = logExportTime("Ps Stream", false);
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406001, new Object[] {
					"Ps Stream", Long.toString(ef - es) });
		}
		JRLog.deIndent(funcName);
	}
	
	/**
	 * Writes a spreadsheet to fileName and returns the list from exportToFile; param must be
	 * non-null because its flags choose the engine.
	 */
	public static List exportToExcelFile(Communicator comm,
				String fileName,
				ExcelParameter param,
				EngineErrorListener[] listeners)
				throws ExpException, JRStopEngineException
		{
			long es, ef;
			Exporter engine;
			
			final String funcName = "Export Engine: Export to Excel Files.";
			ExportUtil.checkStop(comm);
			JRLog.indent(funcName);
			es = logExportTime("Excel File", true);
			List ret;
			try
			{
				// isBiff8 is tested first, so a param with both isBiff8 and isNewExcelLayout true
				// gets ExportToXlsBiff8. ExportToXlsType1 is used only when isBiff8 is false and
				// the new layout is set, and ExportToXls when both flags are false.
				if(param.isBiff8())
				{
					engine = new ExportToXlsBiff8(comm, param);
				}
				else if(param.isNewExcelLayout())
				{
					engine = new ExportToXlsType1(comm, param);
				}
				else
				{
					engine = new ExportToXls(comm, param);
				}
				engine.setListeners(listeners);		
				ret = engine.exportToFile(fileName);
			}
			catch (ExpException e)
			{
				ExportUtil.checkStop(comm);
				throw e;
			}
			catch (JRStopEngineException jse)
			{
				throw jse;
			}
			catch (Exception e)
			{
				ExportUtil.checkStop(comm);
				throw new ExpException(e);
			} 
			ef = logExportTime("Excel File", false);
			if(JRLog.isTrace(4))
			{
				JRLog.trace(4, 4406001, new Object[] {"Excel File", Long.toString(ef - es)});
			}
			JRLog.deIndent(funcName);
				
			return ret;
		}
		
	/**
	 * Same engine choice and order as exportToExcelFile, but output goes to os and nothing is
	 * returned.
	 */
	public static void exportToExcelStream(Communicator comm, OutputStream os,
			ExcelParameter param, EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
			ExportUtil.checkStop(comm);
			final String funcName = "Export Engine: Export to Excel Files.";
			JRLog.indent(funcName);
			long es = logExportTime("Excel Stream", true);
			try {
				Exporter engine;
				if (param.isBiff8()) {
					engine = new ExportToXlsBiff8(comm, param);
				} else if (param.isNewExcelLayout()) {
					engine = new ExportToXlsType1(comm, param);
				} else {
					engine = new ExportToXls(comm, param);
				}
				engine.setListeners(listeners);
				engine.exportToStream(os);
			} catch (ExpException e) {
				ExportUtil.checkStop(comm);
				throw e;
			} catch (JRStopEngineException jse) {
				throw jse;
			} catch (Exception e) {
				ExportUtil.checkStop(comm);
				throw new ExpException(e);
			}
			long ef = logExportTime("Excel Stream", false);
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4406001, new Object[] {
						"Excel Stream", Long.toString(ef - es) });
			}
			JRLog.deIndent(funcName);
		}

	/**
	 * Returns System.currentTimeMillis and, when trace level 4 is on, traces formatName with that
	 * time under a start or end code chosen by isStart. The time is returned even with tracing
	 * off, because the callers subtract start from end for the duration trace.
	 */
	protected final static long logExportTime(final String formatName,
			final boolean isStart) {
		int logCode;
		if (isStart) {
			logCode = 4406002;
		} else {
			logCode = 4406003;
		}
		long time = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog
					.trace(4, logCode, new Object[] { formatName,
							new Long(time) });
		}
		return time;
	}
}
