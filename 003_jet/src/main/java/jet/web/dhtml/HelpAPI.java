/*
 * Reads help content under a help root, as characters through copyText or as bytes through
 * copyOctet, either of which may throw IOException.
 */
package jet.web.dhtml;

import java.io.IOException;

/**
 * Contract of the server's HelpAPI, as its implementations (JRHelpAPI, JHelpService) hold it and its callers use it.
 */
public interface HelpAPI
{
	public char[] copyText(String helpRoot) throws IOException;

	public byte[] copyOctet(String helpRoot) throws IOException;
}
