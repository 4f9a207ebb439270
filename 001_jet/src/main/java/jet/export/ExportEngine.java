package jet.export;

import com.mirevo.util.JRLog;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.excel.type1.ExportToXlsType1;
import jet.export.excel.v7x.ExportToXls;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;

/**
 *  <p>Title: ExportEngine</p>
 *  <p>Description: This class provides static methods that export to excel file.</p>
 *
 */
public class ExportEngine extends ExportEngineForViewer {

	/**
	 *  Create an exporter by the communicator and instance of <code>ExcelParameter</code>
	 *  and export to excel files. If in the process of exporting an
	 *  exception occurs, it will throw a <code>ExpException</code> or <code>JRStopEngineException</code>.
	 *
	 *@param  commu  jet.datastream.Communicator
	 *@param  filePath  java.lang.String
	 *@param  exPara The parameter of exporting to excel files , including information of different pages data.
	 *@param  listeners  EngineErrorListener[]
	 */
	public static List exportToExcelFile(Communicator commu, String filePath, ExcelParameter exPara,EngineErrorListener[] listeners) throws ExpException,
			JRStopEngineException {
		String msg = "Export Engine: Export to Excel Files.";
		// Checks for a stop request before any logging or indenting, so a stopped engine leaves
		// the log indent untouched.
		ExportUtil.checkStop(commu);
		JRLog.indent(msg);
		long start = logExportTime("Excel File", true);
		Exporter _exporter;
		List list=null;
		try {
			// Biff8 takes priority over the new Excel layout; the plain v7x exporter is used only
			// when neither flag is set.
			if (exPara.isBiff8())
				_exporter = new ExportToXlsBiff8(commu, exPara);
			else if (exPara.isNewExcelLayout())
				_exporter = new ExportToXlsType1(commu, exPara);
			else
				_exporter = new ExportToXls(commu, exPara);
			
			_exporter.setListeners(listeners);
			list = _exporter.exportToFile(filePath);
		} catch (ExpException expE) {
			ExportUtil.checkStop(commu);
			throw expE;
		} catch (JRStopEngineException stopE) {
			throw stopE;
		} catch (Exception e) {
			ExportUtil.checkStop(commu);
			throw new ExpException(e);
		}

		// Reached only on success; on any exception the indent opened above is never closed by
		// deIndent.
		long end = logExportTime("Excel File", false);

		if (JRLog.isTrace(4))
			JRLog.trace(4, 4406001, new Object[]{"Excel File", Long.toString(end - start)});
		JRLog.deIndent(msg);
		return list;
	}

	/**
	 *  If in the process of exporting  an exception occurs , it will throw a
	 *  <code>ExpException</code> or <code>JRStopEngineException</code>.
	 *
	 *@param  commu  jet.datastream.Communicator
	 *@param  os  java.io.OutputStream
	 *@param  exPara  Parameter for exporting to excel file
	 *@param  listeners  EngineErrorListener[] 
	 */
	public static void exportToExcelStream(Communicator commu, OutputStream os, ExcelParameter exPara,EngineErrorListener[] listeners)
			throws ExpException, JRStopEngineException {
		// Same dispatch and exception mapping as exportToExcelFile, but writes to the given stream
		// and returns nothing.
		ExportUtil.checkStop(commu);
		// Uses the same message text as the file export, so indent and deIndent in the log match
		// by that text.
		String msg = "Export Engine: Export to Excel Files.";
		JRLog.indent(msg);
		long start = logExportTime("Excel Stream", true);
		Exporter _exporter;
		try {
			if (exPara.isBiff8())
				_exporter = new ExportToXlsBiff8(commu, exPara);
			else if (exPara.isNewExcelLayout())
				_exporter = new ExportToXlsType1(commu, exPara);
			else
				_exporter = new ExportToXls(commu, exPara);
			
			_exporter.setListeners(listeners);
			_exporter.exportToStream(os);
		} catch (ExpException expE) {
			ExportUtil.checkStop(commu);
			throw expE;
		} catch (JRStopEngineException stopE) {
			throw stopE;
		} catch (Exception e) {
			ExportUtil.checkStop(commu);
			throw new ExpException(e);
		}
		long end = logExportTime("Excel Stream", false);
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4406001, new Object[]{"Excel Stream", Long.toString(end - start)});
		JRLog.deIndent(msg);
	}

}
