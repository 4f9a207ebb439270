/*
 * Orders names alphabetically ignoring case; a null second name compares equal to anything.
 */
package jet.server.jrc.security;

import jet.server.intf.security.Comparator;

public class NameComparator implements Comparator
{


	public NameComparator()
	{
	}

	public int compare(Object o1, Object o2)
	{
		String s1 = (String)o1;
		String s2 = (String)o2;
		if (s2 == null)
			return 0;
		return s1.compareToIgnoreCase(s2);
	}
}
