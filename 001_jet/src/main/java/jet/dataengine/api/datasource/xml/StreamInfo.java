/*
 * Carries an InputStreamFactory; instance validation calls createInputStream on it to read the
 * data as a stream.
 */
package jet.dataengine.api.datasource.xml;

import jet.datasource.InputStreamFactory;

public abstract class StreamInfo {
	InputStreamFactory streamFactory;
	public InputStreamFactory getStreamFactory() {
		return streamFactory;
	}
	public void setStreamFactory(InputStreamFactory streamFactory) {
		this.streamFactory = streamFactory;
	}
}
