/*
 * Declares one way to open a stream on a resource and leaves where it lives to the implementation.
 */
package jet.server.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource that can be read, wherever it is kept.
 */
public interface Resource {
	public InputStream getInputStream() throws IOException;
}
