/*
 * Lets the parser grow a media list one medium at a time.
 */
package com.mirevo.css.sac;

import org.w3c.css.sac.SACMediaList;

/**
 * A media list of the style sheet parser that media are added to as they are read.
 */
public interface MirevoSACMediaList extends SACMediaList {
	public void add(String medium);
}
