/*
 * Common contract for format engines: the viewer export methods set listeners first, then call
 * exportToFile for a returned List or exportToStream for stream output.
 */
package jet.export;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.util.EngineErrorListener;

/**
 * This is the interface for Exporter
 */
public interface Exporter {
	public List exportToFile(String destFn) throws ExpException, JRStopEngineException;
	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException;
	public void setListeners(EngineErrorListener[] listeners);
}
