/*
 * Adds to the DOM media list a serializable form and a membership test for one medium.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.stylesheets.MediaList;

public interface JMediaList extends MediaList, Serializable {
	/**
	 * Whether the medium is in the list, ignoring case.
	 */
	public boolean contains(String medium);
}
