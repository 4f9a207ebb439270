/*
 * Cache for RTF export files; directory and prefix handling come from ExportCache.
 */
package jet.export.rtf;

import java.io.File;

import jet.export.util.ExportCache;

public class RtfCache extends ExportCache {

	public RtfCache(File exportDir, final String prefix) {
		super(exportDir, prefix);
	}	
}
