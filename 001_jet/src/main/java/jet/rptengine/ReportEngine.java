/*
 * Declares how a caller drives a report run: start and stop it, read the communicator its pages go
 * to, free memory, set its threads' priority, and register or remove the listeners told of its
 * errors.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 * A report engine (JReportEngine): starting and stopping a run, the page communicator it fills,
 * the priority of its threads and the listeners told of its errors.
 */
public interface ReportEngine {

	public void start();

	public void stop();

	public Communicator getCommunicator();

	public void clearMem();

	public void setPriority(int priority);

	public void addListener(EngineErrorListener listener);

	public void removeListener(EngineErrorListener listener);

	public Vector getListeners();
}
