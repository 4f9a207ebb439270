/*
 * Writes the report held by the Communicator as RTF to a file or a stream. The parameters choose
 * between a flowing layout and the page layout. exportToFile opens the file and delegates to
 * exportToStream, which buffers the output. writeRtf runs the chosen exporter and restores the
 * communicator's resolution afterwards.
 */
package jet.export.rtf;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.RtfParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;

public final class RTFExporter extends AbstractExporter {
	
	/**
	 * Taken from RtfParameter; selects ExportToRtfFlow instead of ExportToRtf.
	 */
	private boolean exportFlow;
	
	private boolean noMargin;
	
	private BaseRtfExport rtfExport;
	
	/**
	 * Directory of the target file, passed to the exporters; unset unless exportToFile ran.
	 */
	private File exportDir;
	
	public RTFExporter(Communicator commu, RtfParameter param) {
		_commu = commu;
		exportFlow = param.isExportFlow();
		noMargin = param.isNoMargin();
	}

	@Override
	public List exportToFile(String fileName) throws ExpException,
			JRStopEngineException {
		// .rtf is appended only when missing.
		String fName = fileName.endsWith(".rtf") ? fileName : fileName + ".rtf";
		// getParentFile gives null for a bare file name.
		exportDir = new File(fName).getParentFile();
		try {
			FileOutputStream out = new FileOutputStream(fName);
			try {
				exportToStream(out);
			} finally {
				// Closes the file even when writing fails.
				out.close();
			}
		} catch (IOException ioe) {
			treatIOException(ioe, fileName, true);
		}
		List result = new ArrayList();
		result.add(fName);
		return result;
	}

	@Override
	public void exportToStream(OutputStream out) throws ExpException,
			JRStopEngineException {
		// Buffers and flushes but does not close the caller's stream.
		BufferedOutputStream bout = new BufferedOutputStream(out);
		try {
			writeRtf(bout);
			bout.flush();
		} catch(IOException e) {
			treatIOException(e, null, false);
		}
	}
	
	private void writeRtf(BufferedOutputStream bo) throws ExpException, JRStopEngineException, 
		FileNotFoundException, UnsupportedEncodingException, IOException {
		// Saved and restored in finally, so the resolution is put back even when the export
		// throws.
		int resolution = _commu.getResolution();
		try {
			waitCommunicator();
			if(exportFlow) {
				new ExportToRtfFlow(_commu, noMargin).publish(bo, exportDir);
			} else {
				rtfExport = new ExportToRtf(_commu, noMargin);
				rtfExport.exportDocument(bo, exportDir);
			}
		} finally {
			_commu.setResolution(resolution);
		}
	}
}
