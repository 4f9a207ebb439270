/*
 * Both callbacks take no arguments and carry no result or error.
 */
package jet.export.print;

/**
 * Told when a print run starts and when it ends.
 */
public interface JReportPrintListener
{
	public void printStart();

	public void printEnd();
}
