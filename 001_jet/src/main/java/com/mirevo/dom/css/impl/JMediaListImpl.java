/*
 * Stores media names as strings in a Vector, in the order they arrive, parsing comma-separated
 * text on the way in and joining with ", " on the way out. Name lookups ignore case, so
 * appendMedium, deleteMedium and contains treat "Print" and "print" as one medium. Text or a SAC
 * list given to a constructor can still put such duplicates into the list.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JMediaList;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.css.sac.SACMediaList;
import org.w3c.dom.DOMException;

/**
 * A media list kept in source order; the media text is the media joined with ", ".
 */
public class JMediaListImpl implements JMediaList {
	private static final long serialVersionUID = 1048832L;

	/**
	 * Holds only Strings; item casts each element back.
	 */
	private Vector media = new Vector();

	public JMediaListImpl() {
	}

	/**
	 * A list of the one medium, or of the comma separated media of the text.
	 */
	public JMediaListImpl(String mediaText) {
		// Tokens are trimmed and empty ones are dropped: " screen , ,print" gives [screen, print].
		setMediaText(mediaText);
	}

	public JMediaListImpl(SACMediaList mediaList) {
		// A null SAC list leaves the list empty; items are copied as given, without trimming.
		if (mediaList != null) {
			for (int i = 0; i < mediaList.getLength(); i++)
				media.addElement(mediaList.item(i));
		}
	}

	public String getMediaText() {
		StringBuffer buf = new StringBuffer();
		// [screen, print] gives "screen, print"; an empty list gives an empty string.
		for (int i = 0; i < media.size(); i++) {
			if (i > 0)
				buf.append(", ");
			buf.append(media.elementAt(i));
		}
		return buf.toString();
	}

	public void setMediaText(String mediaText) throws DOMException {
		// The old media are removed first, so null text leaves an empty list.
		media.removeAllElements();
		if (mediaText == null)
			return;
		StringTokenizer st = new StringTokenizer(mediaText, ",");
		while (st.hasMoreTokens()) {
			String medium = st.nextToken().trim();
			if (medium.length() > 0)
				media.addElement(medium);
		}
	}

	public int getLength() {
		return media.size();
	}

	/**
	 * The medium at the index, or null when the index is out of range.
	 */
	public String item(int index) {
		if (index < 0 || index >= media.size())
			return null;
		return (String) media.elementAt(index);
	}

	public void deleteMedium(String oldMedium) throws DOMException {
		int idx = indexOf(oldMedium);
		if (idx < 0)
			throw new JDOMException(DOMException.NOT_FOUND_ERR, 0, "medium not found: " + oldMedium);
		media.removeElementAt(idx);
	}

	/**
	 * A medium already in the list is moved to the end.
	 */
	public void appendMedium(String newMedium) throws DOMException {
		int idx = indexOf(newMedium);
		// A medium already present moves to the end with the new spelling: [screen, print] plus
		// "SCREEN" gives [print, SCREEN].
		if (idx >= 0)
			media.removeElementAt(idx);
		media.addElement(newMedium);
	}

	public boolean contains(String medium) {
		return indexOf(medium) >= 0;
	}

	private int indexOf(String medium) {
		for (int i = 0; i < media.size(); i++) {
			// equalsIgnoreCase is false for a null argument, so a null medium is never found.
			if (((String) media.elementAt(i)).equalsIgnoreCase(medium))
				return i;
		}
		return -1;
	}

	public String toString() {
		return getMediaText();
	}
}
