/*
 * Declares access to the text of one paragraph segment.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

/**
 * A piece of paragraph text with the styles it carries.
 */
public interface TextSegment {

	public String getText();
}
