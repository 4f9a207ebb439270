/*
 * Lets a result supply its own HTML, its CSS style and its hyperlinks, each link with a matching
 * area.
 */
package jet.udo;

import java.awt.Rectangle;

/**
 * A result that writes itself as HTML, with its own hyperlinks.
 */
public interface HtmlGeneratable {

	public String toHTML();

	/**
	 * The CSS style of the HTML element.
	 */
	public String getStyle();

	public String[] getHyperLinks();

	/**
	 * The area of each hyperlink, in the order of getHyperLinks.
	 */
	public Rectangle[] getHyperLinkAreas();
}
