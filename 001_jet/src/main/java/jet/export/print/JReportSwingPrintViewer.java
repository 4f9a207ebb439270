/*
 * printReport always brackets doPrint with printStart and printEnd, and those forward to every
 * registered listener. Cancelling works through gotoPage, so it only takes effect when doPrint
 * moves to another page. The cancelled flag is volatile because it is set on one thread and read
 * on the print thread.
 */
package jet.export.print;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.thinviewer.JReportViewer;

/**
 * Base of the print viewers: lays the pages of a communicator out like the viewer and prints them
 * through the subclass's doPrint, on the calling thread or on a thread of its own. Listeners are
 * told when the run starts and ends; a cancel (cancelled set by the print dialog) stops the run at
 * the next page change.
 */
public abstract class JReportSwingPrintViewer extends JReportViewer implements JReportPrintListener
{
	/**
	 * Scale the pages are printed at, fixed at construction.
	 */
	protected float zoom;

	/**
	 * Public so a dialog can set it; it is reset at the start of each printReport.
	 */
	public volatile boolean cancelled = false;

	/**
	 * A Vector, so each single add or remove is synchronized; addPrintListener refuses nulls and
	 * duplicates.
	 */
	private Vector printListeners = new Vector();

	protected JReportSwingPrintViewer(Communicator comm, float zoom)
	{
		super(comm);
		this.zoom = zoom;
	}

	/**
	 * Prints the pages; runs between printStart and printEnd.
	 */
	protected abstract void doPrint();

	public void addPrintListener(JReportPrintListener listener)
	{
		if (listener != null && !printListeners.contains(listener))
			printListeners.addElement(listener);
	}

	public void removePrintListener(JReportPrintListener listener)
	{
		printListeners.removeElement(listener);
	}

	public void printStart()
	{
		// Listeners are told in the order they were added.
		for (int i = 0; i < printListeners.size(); i++)
			((JReportPrintListener) printListeners.elementAt(i)).printStart();
	}

	public void printEnd()
	{
		for (int i = 0; i < printListeners.size(); i++)
			((JReportPrintListener) printListeners.elementAt(i)).printEnd();
	}

	/**
	 * Runs doPrint on a new thread. With waitFor true the call returns when printing is done.
	 */
	protected Thread printReport(boolean waitFor)
	{
		// Cleared before the thread starts, so a cancel left over from an earlier run cannot stop
		// this one.
		cancelled = false;
		Thread printThread = new Thread("Print") {
			public void run()
			{
				printStart();
				try {
					doPrint();
				}
				finally {
					// Runs even when doPrint throws a runtime exception, so listeners always
					// receive both calls.
					printEnd();
				}
			}
		};
		printThread.start();
		if (waitFor) {
			try {
				// With waitFor set, the caller blocks here until doPrint and printEnd have
				// finished.
				printThread.join();
			}
			catch (InterruptedException e) {
				// An interrupt ends the wait early and restores the caller's interrupt flag, while
				// printing goes on in the background.
				Thread.currentThread().interrupt();
			}
		}
		// Returned so a caller that did not wait can join or check the thread later.
		return printThread;
	}

	/**
	 * A cancelled run stops here, as a stopped engine does.
	 */
	public String gotoPage(int targetPageNumber, boolean updateView) throws JRStopEngineException
	{
		// Checked only on a page change, so a cancel takes effect before the next page and never
		// in the middle of one.
		if (cancelled)
			throw new JRStopEngineException();
		return super.gotoPage(targetPageNumber, updateView);
	}

	/**
	 * Points (1/72 inch) of the print API to pixels at the viewer's resolution.
	 */
	protected int toPixels(double points)
	{
		// Example: at a res of 96, 72 points give 96 pixels, and 10 points give 13.33, which
		// rounds to 13.
		return (int) Math.round(points * res / 72.0);
	}

	/**
	 * Same as toPixels, so it rounds rather than truncates.
	 */
	protected int toInt(double points)
	{
		return toPixels(points);
	}

	/**
	 * Blocks until the engine has finished the communicator's pages.
	 */
	protected static void waitCommunicator(Communicator comm)
	{
		// Static, so it can wait on any communicator, not only this viewer's own.
		comm.waitFinished();
	}
}
