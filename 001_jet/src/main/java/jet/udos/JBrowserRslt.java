package jet.udos;

import jet.datastream.JRVisiableResult;

/**
 * Result type for the browser object; it adds nothing to JRVisiableResult, and the renderer reads
 * its content, url and record.
 */
public class JBrowserRslt extends JRVisiableResult {
}
