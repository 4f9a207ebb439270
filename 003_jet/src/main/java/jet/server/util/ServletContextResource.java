/*
 * Opens a web application's file by its path within the context, failing with
 * FileNotFoundException rather than returning null.
 */
package jet.server.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

/**
 * A file of a web application, such as "WEB-INF/web.xml", read through its servlet context.
 */
public class ServletContextResource implements Resource {
	private final ServletContext context;
	private final String path;

	public ServletContextResource(ServletContext context, String path) {
		this.context = context;
		// getResourceAsStream takes paths starting with '/', so "WEB-INF/web.xml" is stored as
		// "/WEB-INF/web.xml".
		this.path = path.startsWith("/") ? path : "/" + path;
	}

	public InputStream getInputStream() throws IOException {
		if (context == null)
			throw new FileNotFoundException(path + " (no servlet context)");
		InputStream in = context.getResourceAsStream(path);
		// A null stream means the context has no such file.
		if (in == null)
			throw new FileNotFoundException(path);
		return in;
	}
}
