/*
 * A trunk node whose single style covers all its children; the getters read parts of that style,
 * and setStyle swaps it.
 */
package jet.report.paragraph.com;

/**
 * A node of a paragraph tree that gives one style to the nodes it holds.
 */
public interface ParaStyleNode extends ParaTrunkNode {

	public NStyle getStyle();

	public int getStyleType();

	public String getStyleName();

	public NStyleValue getStyleValue();

	public String getStyleStringValue();

	/**
	 * Puts the style in place of the node's style; returns the one replaced.
	 */
	public NStyle setStyle(NStyle style);
}
