/*
 * Extends the read-only SAC selector list with adding, removing by index, and copying through
 * duplate.
 */
package com.mirevo.css.sac;

import java.io.Serializable;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

/**
 * An editable selector list of the style sheet parser, which can be copied.
 */
public interface MirevoSelectorList extends SelectorList, Serializable {
	public void addSelector(Selector sel);

	public void remove(int index);

	public SelectorList duplate();
}
