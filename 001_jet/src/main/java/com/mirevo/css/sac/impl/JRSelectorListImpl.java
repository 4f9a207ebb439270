/*
 * Keeps SAC selectors in an ordered Vector that callers can read by index, append to, or remove
 * from. The list renders as a comma-separated string and can be copied with duplate.
 */
package com.mirevo.css.sac.impl;

import com.mirevo.css.sac.MirevoSelectorList;

import java.util.Vector;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

public class JRSelectorListImpl implements MirevoSelectorList {

	private static final long serialVersionUID = 1L;
	private Vector selectors = new Vector(10, 10);

	public JRSelectorListImpl(Selector sel) {
		selectors.add(sel);
	}

	public JRSelectorListImpl() {
	}

	public int getLength() {
		return selectors.size();
	}

	public Selector item(int index) {
		return (Selector) selectors.elementAt(index);
	}

	public void addSelector(Selector sel) {
		selectors.addElement(sel);
	}

	public void remove(int index) {
		// An out-of-range index is ignored silently rather than throwing.
		if ((index < 0) || (index >= getLength()))
			return;

		selectors.remove(index);
	}
	
	public String toString()
	{
		StringBuffer psb = new StringBuffer();
		int n = getLength();
		for (int i = 0; i < n; i++) 
		{
			psb.append(item(i).toString());
			if (i < n-1) 
			{
				psb.append(", ");
			}
		}
		return psb.toString();
	}
	
	public SelectorList duplate()
	{
		JRSelectorListImpl sl = new JRSelectorListImpl();
		// Vector.clone is shallow, so the copy's membership can change independently while it
		// shares the same Selector objects.
		sl.selectors = (Vector) selectors.clone();
		return sl;
	}

}
