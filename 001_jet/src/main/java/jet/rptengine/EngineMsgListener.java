/*
 * Besides start and end, receives text messages, which EngineListenerTool.sendMsgOut delivers.
 */
package jet.rptengine;

/**
 * Told when the engine starts, finishes, and what it reports meanwhile.
 */
public interface EngineMsgListener {

	public void started();

	public void finished();

	public void engineMassage(String message);
}
