/*
 * JCommunicator.setFinish calls finished once each time the run first turns finished.
 */
package jet.rptengine;

/**
 * Told by the page communicator when a report run has finished laying out its pages.
 */
public interface FinishedListener {
	public void finished();
}
