package jet.reportLogic.objectLogic.paragraphLogic;

import java.util.Map;
import java.util.Vector;

/**
 * A paragraph object of a report: rich text made of text segments, style elements and replaced
 * elements.
 */
public interface Paragraph extends ParagraphConstant {

	/**
	 * The elements of the paragraph, in order.
	 */
	public Vector getAllParagraphElements();

	/**
	 * The styles a text segment has when it sets none of its own.
	 */
	public Map getSegmentDefaultStyles();
}
