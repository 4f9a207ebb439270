/*
 * Engine context that times its own run: createJREngine records the start time and builds a
 * JREngine, exit replaces the start time with the elapsed milliseconds, and time returns the
 * stored value.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;

import jet.bean.JREngine;
import jet.server.jrserver.JRResourceManager;

public class JRTestReportEngine extends JREngineContext {
	/**
	 * -1 until createJREngine runs; holds a start timestamp until exit, then a duration.
	 */
	private long currentTimeMillis = -1;

	public JRTestReportEngine(JRResourceManager resstore,
			EngineManager engineManager) throws RemoteException {
		super(resstore, engineManager);
	}

	public void createJREngine(String templatePath, String homePath,
			String configPath, boolean isLocal) {
		currentTimeMillis = System.currentTimeMillis();
		this.jrengine = new JREngine( templatePath, homePath, configPath, isLocal);
	}

	public void decRptEngineRef() {
		// Empty body, so calls to decRptEngineRef do nothing here.
		;
	}

	public void exit() {
		currentTimeMillis = System.currentTimeMillis() - currentTimeMillis;
	}

	public long time() {
		return currentTimeMillis;
	}
}
