/*
 * Two argument-free callbacks: stopReport halts the report and exit ends it.
 */
package jet.rptengine;

/**
 * Told when the export that reads the engine's result is done, so the engine can stop and end.
 */
public interface ExportFinishListener {

	public void stopReport();

	public void exit();
}
