/*
 * Collects rejected resource or alias names, each with a short error kind, and turns them into
 * message text.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class InvalidResources
{
	/**
	 * Created on the first add; stays null while there are no entries.
	 */
	Vector resources = null;

	InvalidResources()
	{
	}

	void add(String resource, short kind)
	{
		if (resources == null)
			resources = new Vector(1);
		resources.addElement(new InvalidResourceInfo(resource, kind));
	}

	void clear()
	{
		resources.removeAllElements();
		resources = null;
	}

	public Vector getAllInalidResources()
	{
		// Returns the list itself, or null when nothing was added.
		return this.resources;
	}

	/**
	 * Only kinds 1 and 2 produce a line; entries of other kinds, such as 3 and 4, still appear in
	 * getAllInalidResources but add no text.
	 */
	public String toString()
	{
		if (resources == null)
			return null;

		StringBuffer s = new StringBuffer();
		int n = resources.size();
		InvalidResourceInfo info;

		for (int i=0; i<n; i++)
		{
			info = (InvalidResourceInfo)resources.elementAt(i);
			if (info.kind == 1)
				s.append(JSvrResource.getMessage("RSC_ERROR4", info.resource) + "\n");
			else if (info.kind == 2)
				s.append(JSvrResource.getMessage("RSC_ERROR5", info.resource) + "\n");
		}

		return s.toString();
	}
}
