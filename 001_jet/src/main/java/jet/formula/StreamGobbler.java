/*
 * Drains one stream of a spawned compiler process on its own thread and logs each line. Lines are
 * logged as errors labelled "javac error" when append is set, and otherwise as debug lines
 * labelled "javac stdout".
 */
package jet.formula;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jet.log.JRLogger;

class StreamGobbler extends Thread {
	InputStream stream;
	private boolean append = false;
	private static JRLogger debug = JRLogger.getLogger(FormulaCompiler.class.getName());

	StreamGobbler(InputStream is, boolean append) {
		stream = is;
		this.append = append;
	}

	@Override
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(stream);
			BufferedReader br = new BufferedReader(isr);
			String line;
			// The loop runs until readLine returns null at the end of the stream.
			while((line = br.readLine()) != null) {
				if(append) {
					if(debug.isErrorEnabled()) {
						debug.error("javac error" + " : " + line);
					}
				} else {
					if(debug.isDebugEnabled()) {
						debug.debug("javac stdout" + ": " + line);
					}
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
