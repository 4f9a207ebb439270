/*
 * Turns invalid aliases into text with one message line per entry of kind 1 or 2, using the alias
 * messages RSC_ERROR6 and RSC_ERROR7 instead of the inherited ones.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class InvalidAliases extends InvalidResources
{
	Vector entries = null;

	public String toString()
	{
		// Null when no entry was ever added.
		if (resources == null)
			return null;

		StringBuffer s = new StringBuffer();
		int n = resources.size();
		InvalidResourceInfo info;

		for (int i=0; i<n; i++)
		{
			info = (InvalidResourceInfo)resources.elementAt(i);
			if (info.kind == 1)
				s.append(JSvrResource.getMessage("RSC_ERROR6", info.resource) + "\n");
			else if (info.kind == 2)
				s.append(JSvrResource.getMessage("RSC_ERROR7", info.resource) + "\n");
		}

		return s.toString();
	}
}
