/*
 * Declares what a served connection exposes: server name and port, remote host and address,
 * real-path mapping, and its input and output streams.
 */
package server.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ServletConnection
{
	public String getServerName();
	public int    getServerPort();
	public String getRemoteHost();
	public String getRemoteAddr();
	public String getRealPath( String path );
	public InputStream getInputStream() throws IOException;
	public OutputStream getOutputStream() throws IOException;
}
