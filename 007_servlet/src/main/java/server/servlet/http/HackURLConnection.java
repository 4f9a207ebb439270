/*
 * Subclasses URLConnection only to republish its static guess of a content type from a file name.
 */
package server.servlet.http;

import java.net.URL;
import java.net.URLConnection;

abstract class HackURLConnection extends URLConnection
{
	protected HackURLConnection(URL url)
	{
		super(url);
	}
    public static String guessContentTypeFromName( String fname )
    {
        return URLConnection.guessContentTypeFromName( fname );
    }
}
