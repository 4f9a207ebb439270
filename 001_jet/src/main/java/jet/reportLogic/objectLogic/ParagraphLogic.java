package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Map;

import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * Editing operations on paragraph objects. Positions are 0 based offsets into the paragraph
 * content, and replace elements take up positions in it.
 */
public interface ParagraphLogic extends DataContainerLogic
{
	/**
	 * create new paragraph
	 * @return
	 */
	public JetRptParagraph createParagraphObject();

	/**
	 * create new paragraph
	 * @return
	 */
	public JetRptParagraph createParagraphObject(Map options);
	
	/**
	 * remove a paragraph 
	 * @param paragraph
	 */
	public JetRptParagraph removeParagraph(JetRptObject paragraph);

	/**
	 * get segments in one paragraph position
	 * @param paragraph
	 * @param pos
	 * @return
	 */
	public java.util.Hashtable getStylesByPosition( JetRptParagraph paragraph, int pos);

	/**
	 * apply style name to a selection
	 * @param paragraph
	 * @param from: 0 based start index of selection
	 * @param to: 0 based end index of selection
	 * @param styleName
	 * @return
	 */
	public JetRptParagraph applyTextStyle(JetRptParagraph paragraph, int from, int to, String styleName, String styleValue);

	/**
	 * clear all text styles in some scope of text
	 * @param paragraph
	 * @param from: 0 based start index of selection
	 * @param to: 0 based end index of selection
	 * @return
	 */
	public JetRptParagraph clearTextStyle(JetRptParagraph paragraph, int from, int to);

	/**
	 * insert new string to a paragraph
	 * @param paragraph
	 * @param pos: 0 based index of insert position
	 * @param str: the string to insert
	 * @return
	 */
	public JetRptParagraph insertText(JetRptParagraph paragraph, int pos, String str);

	
	/**
	 * insert new replace element to a paragraph with correct styles according to its index
	 * @param paragraph
	 * @param pos: 0 based index of insert position
	 * @param object: the new replace element
	 * @return
	 */
	public JetRptParagraph insertReplaceElement(JetRptParagraph paragraph, int pos, JetRptObject object);
	
	/**
	 * delete a interval range in paragraph
	 * @param paragraph
	 * @param from: 0 based start index of selection
	 * @param to: 0 based end index of selection
	 * @return
	 */
	public JetRptParagraph deleteParagraphElements(JetRptParagraph paragraph, int from, int to);

	/**
	 * delete a paragraph replace element
	 * @param paragraph
	 * @param replaceElement
	 * @return
	 */
	public JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement replaceElement);
	
	/**
	 * merge two paragraph into one new paragraph
	 * @param paragraph1
	 * @param paragraph2
	 * @return
	 */
	public JetRptParagraph mergeParagraph(JetRptParagraph paragraph1, JetRptParagraph paragraph2);

	/**
	 * split one paragraph into two at some position
	 * @param paragraph
	 * @return
	 */
	public JetRptParagraph[] splitParagraph(JetRptParagraph paragraph, int pos);

	/**
	 * get paragraph max size of the certain paragraph, which is the content length
	 * @param paragraph
	 * @return
	 */
	public int getParagraphSize(JetRptParagraph paragraph);
	
	/**
	 * get the string/replace element at certain position
	 * @param paragraph
	 * @param pos: 0 based position
	 * @return the string/replace element at the position
	 */
	public Object getContentByPosition(JetRptParagraph paragraph, int pos);
	
	/**
	 * insert a selection of source paragraph to target paragraph
	 * @param sourceParagraph: source paragraph
	 * @param from: the start position of paragraph selection
	 * @param to: the end position of paragraph selection
	 * @param targetParagraph: target paragraph to which the selection will be inserted
	 * @param position: the position at which the selection will be inserted into target paragraph
	 * @return return a JetRptParagraph array with two elements: first one is the source paragraph,
	 * 	which may be changed (the elements inserted to target will be removed from it); the second one is
	 * 	the target paragraph, which may also be changed (with the elements inserted)
	 */
	public JetRptParagraph[] insertSelectionTo(JetRptParagraph sourceParagraph, int from, int to, JetRptParagraph targetParagraph, int position);
	
	/**
	 * get a segment of paragraph and return as a new paragraph
	 * @param paragraph: the paragraph to be segmented
	 * @param from: start index
	 * @param to: end index
	 * @return a new paragraph spanning the start index and end index pointed by from and to
	 */
	public JetRptParagraph getParagraphSegment(JetRptParagraph paragraph, int from, int to);
	
	/**
	 * generate the related special property if exists and set it to the object
	 * @param baseObject: the object
	 */
	public void handleSpecialProperty(JetRptObject baseObject);

	/**
	 * for the paragraph object and the selection to it, get the number of replace elements in the selection
	 * @param paragraph: the paragraph object
	 * @param from: start position of the selection according to the paragraph
	 * @param to: end position of the selection according to the paragraph
	 * @return the number
	 */
	public int getReplaceElementCountInSelection(JetRptParagraph paragraph, int from, int to);
	
	/**
	 * get start caret position of the specified string in the paragraph
	 * @param paragraph: the paragraph object
	 * @param startPos: the start position of searching in the paragraph
	 * @param searchString: the string to be searched
	 * @param caseSensitive: case sensitive checking
	 * @param forward: forward or backward 
	 * @return -1 if not found
	 */
	public int getCaretOfStringInParagraph(JetRptParagraph paragraph, int startPos, String searchString, boolean caseSensitive, 
			boolean forward);
	
	/**
	 * get start caret position of the specified string in the paragraph
	 * @param paragraph: the paragraph object
	 * @param startPos: the start position of searching in the paragraph
	 * @param searchString: the string to be searched
	 * @param caseSensitive: case sensitive checking
	 * @param forward: forward or backward 
	 * @param wholeWord: whether or not the searched string is whole word
	 * @return -1 if not found
	 */
	public int getCaretOfStringInParagraph(JetRptParagraph paragraph, int startPos, String searchString, boolean caseSensitive, 
			boolean forward, boolean wholeWord);
	
	/**
	 * get position of the ReplaceElement in paragraph object
	 * @param paragraph: the paragraph object
	 * @param replaceElement: the replaceelement to check
	 * @return: position of replaceelement in paragraph object, -1 means not in paragraph object.
	 */
	public int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement replaceElement);
	
	/**
	 * insert a replace element into a paragraph at given position
	 * @param paragraph: the paragraph object
	 * @param replaceElement: the replaceelement to insert 
	 * @param position: position of replaceelement in paragraph object, -1 means not in paragraph object.
	 * @return the paragraph with inserted object
	 */
	public JetRptParagraph insertReplaceObjectAtPosition(JetRptParagraph paragraph, JetRptParaReplaceElement replaceElement, int position);
	
}
