/*
 * Two argument-free callbacks, one for when an engine run starts and one for when it ends.
 */
package jet.rptengine;

/**
 * Told when the engine has finished the report.
 */
public interface EngineListener {

	public void started();

	public void finished();
}
