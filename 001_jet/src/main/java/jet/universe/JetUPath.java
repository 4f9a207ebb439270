/*
 * A join path that accepts only JetUPrejoin children and can be compared with another path in two
 * ways. match is loose and compares only table pairs, in either direction. equal is strict and
 * compares every prejoin field. Both comparisons require equal child counts and ignore child
 * order. clone copies the name and clones each prejoin through JetUPrejoin.clone.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * <p>
 * Join path under Universe, made up of prejoins.
 * </p>
 * 
 */

public class JetUPath extends JetUResourceContainer {

	public JetString	pathName	= new JetString(this, "PathName");

	public JetUPath()
	{
		super();
	}

	/**
	 * Null or non-prejoin objects are returned without being added.
	 */
	public JetObject add(JetObject o)
	{
		if (o != null && o instanceof JetUPrejoin)
			return super.add(o);
		else
			return o;
	}

	/**
	 * return the path description information.
	 * 
	 */
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("Path : ").append(pathName);

		for (int i = 0; i < childList.size(); i++) {
			ret.append('\n').append(childList.elementAt(i).toString());
		}
		return ret.toString();
	}

	/*
	 * will consider the reverse join.
	 * 
	 */
	public boolean match(JetUPath p)
	{
		// For each prejoin of p, it looks for any child here with the same table pair in either
		// direction. The check is one-sided and does not count repeats, so p = [A-B, A-B] matches
		// this = [A-B, C-D], but the reverse call returns false.
		Vector pre = p.getChildren();
		int s = pre.size();
		int sj = childList.size();
		if (s != sj)
			return false;
		int i;
		for (i = 0; i < s; i++) {
			JetUPrejoin pi = (JetUPrejoin) pre.elementAt(i);
			int j;
			boolean match = false;
			for (j = 0; j < sj; j++) {
				if (pi.match((JetUPrejoin) childList.elementAt(j))) {
					match = true;
					break;
				}
			}
			if (!match)
				return false;
		}
		if (i == s)
			return true;
		else
			return false;
	}

	public String getInstancePrefix()
	{
		return "UPath";
	}

	/**
	 * Looks for each child of this path among p's children using JetUPrejoin.equal, which is
	 * direction-sensitive, so A-B does not equal B-A. This check runs in the opposite direction
	 * from match.
	 */
	public boolean equal(JetUPath p)
	{
		Vector pre = p.getChildren();
		int s = pre.size();
		int sj = childList.size();
		if (s != sj)
			return false;
		int i;
		for (i = 0; i < sj; i++) {
			JetUPrejoin pi = (JetUPrejoin) childList.elementAt(i);
			int j;
			boolean match = false;

			for (j = 0; j < s; j++) {
				if (pi.equal((JetUPrejoin) pre.elementAt(j))) {
					match = true;
					break;
				}
			}
			if (!match)
				return false;
		}
		return true;
	}

	public Object clone()
	{
		JetUPath p = new JetUPath();
		p.pathName.set(pathName.get());
		Vector pres = getChildren();
		for (int i = 0; i < pres.size(); i++)
			p.add((JetUPrejoin) ((JetUPrejoin) pres.elementAt(i)).clone());
		return p;
	}

	/**
	 * Maps the three property names used by this class to indices 0 to 2.
	 */
	private static final HashMap	fieldIndex	= new HashMap(3);
	static {
		fieldIndex.put("Description", new Integer(0));
		fieldIndex.put("Name", new Integer(1));
		fieldIndex.put("PathName", new Integer(2));
	}

	public HashMap getIndecialMap()
	{
		return fieldIndex;
	}
}
