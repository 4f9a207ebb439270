/*
 * Accepts a directory entry only when its whole name matches the stored regex, whatever the
 * directory.
 */
package jet.cs;

import java.io.File;
import java.io.FilenameFilter;

class OrdinalFileFilter implements FilenameFilter
{
	private String pattern = null;
	
	public OrdinalFileFilter( String pattern )
	{
		this.pattern = pattern;
	}
	
	@Override
	public boolean accept(File dir, String name)
	{
		return name.matches( pattern );
	}
}
