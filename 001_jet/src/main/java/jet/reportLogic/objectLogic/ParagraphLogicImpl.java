package jet.reportLogic.objectLogic;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.build.ParaNodeListImpl;
import jet.report.paragraph.build.ParaStyle;
import jet.report.paragraph.build.ParaStyleValue;
import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaNodeList;
import jet.report.paragraph.com.ParaReplaceNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.report.paragraph.com.ParaTextNode;
import jet.report.paragraph.com.ParaTrunkNode;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.util.TreeIterater;

/**
 * Logic layer for paragraph editing.
 * <p>
 * Node types used here: 257 text node, 258 replace node, 4097 style node,
 * 4098 root (paragraph) node.
 */
class ParagraphLogicImpl extends DataContainerLogicImpl implements ParagraphLogic {
	/**
	 * Create an editable style node.
	 * 
	 * @param style
	 *            Paragraph Style
	 * @return the style element
	 */
	protected ParaStyleNode createStyleElement(NStyle style) {
		JetRptParaStyleElement node = new JetRptParaStyleElement(style);
		node.setEditable();
		return node;
	}

	/**
	 * create a simple text segment.
	 * 
	 * @param text
	 *            Text content for node
	 * @return JetRptParaTextSegment
	 */
	protected ParaTextNode createTextSegment(String text) {
		JetRptParaTextSegment node = new JetRptParaTextSegment(text);
		node.setEditable();
		return node;
	}

	/**
	 * create replace element for non-text object. The object is added as the
	 * child of the newly created replace element.
	 * 
	 * @param object
	 *            added as child of the replace element
	 */
	protected ParaReplaceNode createReplaceElement(JetRptObject object) {
		JetRptParaReplaceElement node = new JetRptParaReplaceElement();
		node.setEditable();

		// Set display="inline" for replace element's JRObjectTemplate
		if (object instanceof JRObjectTemplate) {
			JRObjectTemplate template = (JRObjectTemplate) object;
			template.displayName.set("");
			template.display.set("inline");
			// Set edit flag
			template.display.setEditFlag(0);
		}
		basicComponentLogic.add((JetContainable) node, object);
		// Run after add, because handleSpecialProperty returns early unless the object's parent is
		// already a replace element.
		handleSpecialProperty(object);
		return node;
	}

	/**
	 * @see ParagraphLogic#createParagraphObject()
	 */
	@Override
	public JetRptParagraph createParagraphObject() {
		JetRptParagraph p = new JetRptParagraph();

		p.setEditable();

		return p;

	}

	/**
	 * @see ParagraphLogic#createParagraphObject(Map)
	 */
	@Override
	public JetRptParagraph createParagraphObject(Map propertyMap) {
		JetRptParagraph p = new JetRptParagraph();
		p.setEditable();

		// Only add paragraph style property value
		List l = new LinkedList();
		Set set = propertyMap.entrySet();
		Iterator iterator = set.iterator();
		Map.Entry entry;

		// Collect style value
		while (iterator.hasNext()) {
			entry = (Map.Entry) iterator.next();
			// Only string values whose key is a paragraph style are copied. They are collected
			// first and applied in a second pass.
			if (!(entry.getValue() instanceof String)
					|| !p.isStyleProperty((String) entry.getKey())) {
				continue;
			}
			l.add(entry);
		}

		// Add style dynamically
		iterator = l.iterator();
		JetProperty property;
		while (iterator.hasNext()) {
			entry = (Map.Entry) iterator.next();
			property = p.nameToProperty((String) entry.getKey());
			property.setUnitValue((String) entry.getValue());
		}

		return p;
	}

	/**
	 * @see ParagraphLogic#removeParagraph(JetRptObject)
	 */
	@Override
	public JetRptParagraph removeParagraph(JetRptObject obj) {
		// Removes the paragraph holding obj, not obj itself. It gives null when the parent is not
		// a paragraph.
		JetRptObject parent = (JetRptObject) obj.getParent();
		if (parent instanceof JetRptParagraph) {
			basicComponentLogic.remove(parent);
			return (JetRptParagraph) parent;
		}
		return null;
	}
	
	/**
	 * @see ParagraphLogic#getStylesByPosition(JetRptParagraph, int)
	 */
	@Override
	public Hashtable getStylesByPosition(JetRptParagraph p, int position) {
		Hashtable ret=new Hashtable();
		ParaNodeList sortList = new ParaNodeListImpl();
		// Parse in the static evaluation of paragraph node.
		// Null if parameter p is null. This indicates problems.
		if (initParagraphLogic(p, sortList) == null)
			return ret;
		boolean bFound=false;
		ParaNode pNode=null;
		int tempPos;
		int offset = 0;
		
		int index=0;
		for (index = 0; index < sortList.size(); index++) {
			pNode = sortList.item(index);
			tempPos = position - offset;
			// offset adds the position within the found leaf. Style lookup needs only the found
			// node.
			if (pNode.isIncludePosition(false, tempPos)) {
				offset += tempPos;
				bFound=true;
				break;
			} else
				offset += pNode.length();
		}
		// Only a text leaf reports styles. A position on a replace element or past the end gives
		// an empty table.
		if (bFound && pNode.getNodeType()==257) {
			ret=((ParaTextNode)pNode).getNodeStyles();
		}
		
		sortList.clear();
		sortList=null;
		return ret;
	}

	/**
	 * @see ParagraphLogic#getParagraphSize(JetRptParagraph)
	 */
	@Override
	public int getParagraphSize(JetRptParagraph p) {
		int ret = 0;
		ParaNodeList sortList = new ParaNodeListImpl();
		// Parse in the static evaluation of paragraph node.
		// Null if parameter p is null. This indicates problems.
		if (initParagraphLogic(p, sortList) == null)
			return 0;

		// Calculate size
		int length = sortList.size();
		for (int i = 0; i < length; i++) {
			ParaNode pn = sortList.item(i);
			ret += pn.length();
		}
		sortList.clear();
		sortList=null;
		return ret;
	}

	/**
	 * Collect content string by given position
	 */
	@Override
	public Object getContentByPosition(JetRptParagraph p, int position) {
		int pos = position;
		ParaNodeListImpl sortList = new ParaNodeListImpl();
		// Parse in the static evaluation of paragraph node.
		// Null if parameter p is null. This indicates problems.
		if (initParagraphLogic(p, sortList) == null)
			return null;

		ParaNodeList nodeLine = new ParaNodeListImpl();
		getStartLine(nodeLine, pos, true, sortList, 0, 0);
		if (nodeLine.isEmpty()) {
			return null;
		}
		ParaNode leftItem = nodeLine.pop();
		ParaTrunkNode trunk = (ParaTrunkNode) leftItem;
		// The path's last trunk marks which child holds the caret. For text the single character
		// at the caret is returned. Otherwise the replaced object is returned.
		ParaNode item = trunk.childAt(trunk.getStartIndex());
		if (item.getNodeType() == 257) {
			ParaTextNode text = (ParaTextNode) item;
			return text.getNodeText().charAt(text.getStartIndex()) + "";
		}
		return ((JetRptParaReplaceElement) item).getObject();
	}

	/**
	 * @see ParagraphLogic#getParagraphSegment(JetRptParagraph, int, int)
	 */
	@Override
	public JetRptParagraph getParagraphSegment(JetRptParagraph p, int a,
			int b) {
		JetRptParagraph dst = (JetRptParagraph) p.dup();
		return insertSelectionTo(p, a, b, dst, 0)[1];
	}

	/**
	 * @see ParagraphLogic#getReplaceElementCountInSelection(JetRptParagraph,
	 *      int, int)
	 */
	@Override
	public int getReplaceElementCountInSelection(JetRptParagraph p,
			int startCaret, int endCaret) {
		ParaNodeList sortList = new ParaNodeListImpl();
		// Parse in the static evaluation of paragraph node.
		// Null if parameter p is null. This indicates problems.
		if (initParagraphLogic(p, sortList) == null)
			return -1;
		
		// A start caret at or after the end caret gives 0, so counting only runs for a forward
		// selection.
		if (startCaret >= endCaret)
			return 0;

		int offset = 0;
		int count=0;	//The number of replace element

		int listCount = sortList.size();
		for (int i = 0; i < listCount; i++) {
			ParaNode node = sortList.item(i);
			// A replace element counts when its position lies in [startCaret, endCaret).
			if (node.getNodeType() == 258 && offset >= startCaret && offset < endCaret)
				count++;//Replace element here
			offset += node.length();
		}

		return count;
	}

	/**
	 * @see ParagraphLogic#getCaretOfStringInParagraph(JetRptParagraph,int,String,boolean,
	 *      boolean)
	 */
	@Override
	public int getCaretOfStringInParagraph(JetRptParagraph p, int startCaret,
			String str, boolean caseSensitive, boolean matchWholeWord) {
		return getCaretOfStringInParagraph(p, startCaret, str, caseSensitive,
				matchWholeWord, false);
	}

	/**
	 * @see ParagraphLogic#getCaretOfStringInParagraph(JetRptParagraph,int,String,boolean,
	 *      boolean, boolean)
	 */
	@Override
	public int getCaretOfStringInParagraph(JetRptParagraph p, int startCaret,
			String str, boolean caseSensitive, boolean matchWholeWord,
			boolean matchRegularExpression) {
		ParaNodeList sortList = new ParaNodeListImpl();

		// Parse in the static evaluation of paragraph node.
		// Null if parameter p is null. This indicates problems.
		if (initParagraphLogic(p, sortList) == null)
			return -1;
		int offset = 0;
		int listCount = sortList.size();
		int beginIndex = -1;
		// The search begins at the leaf holding startCaret. offset is that leaf's start position,
		// so startCaret - offset is local to the text run.
		for (int i = 0; i < listCount; i++) {
			ParaNode node = sortList.item(i);
			if (startCaret >= offset && startCaret <= offset + node.length()) {
				beginIndex = i;
				break;
			}
			offset += node.length();
		}

		if (beginIndex < 0)
			return -1;
		int index = beginIndex;
		while (index < listCount) {
			Object[] segment = collectTextRun(sortList, index);
			String text = (String) segment[0];
			index = ((Integer) segment[1]).intValue();
			int ret = findStringIndex(text, str, startCaret - offset,
					caseSensitive, matchWholeWord, matchRegularExpression);
			if (ret >= 0) {
				return offset + ret;
			}
			// A replace element counts as one caret position between text runs, so it is stepped
			// over with offset + 1.
			if (sortList.item(index) != null
					&& sortList.item(index).getNodeType() == 258) {
				offset += text.length() + 1;
				index += 1;

			} else {
				offset += text.length();
			}
		}
		return -1;
	}

	/**
	 * Find a string in the given text.
	 * 
	 * @param text
	 * @param str
	 * @param startCrt
	 * @param ignoreCase
	 * @param wholeWord
	 * @param useRegex
	 */
	private int findStringIndex(String text, String str, int startCrt,
			boolean ignoreCase, boolean wholeWord, boolean useRegex) {
		// Lowercasing happens when the flag is false. With the flag name the meaning is the
		// reverse, and callers pass caseSensitive here.
		if (!ignoreCase) {
			text = text.toLowerCase();
			str = str.toLowerCase();
		}
		if (useRegex)
			throw new UnsupportedOperationException("We don't implement now");
		int found = text.indexOf(str, startCrt);
		// A match counts as a whole word only when neither neighbour is a letter, a digit or any
		// char above 0x7F. Otherwise the search goes on after the match.
		if (wholeWord) {
			while (found >= 0) {
				// The end of the text counts as a word boundary
				int after = found + str.length();
				if (found == 0) {
					if (after < text.length() && (text.charAt(after) > 0x007f
							|| Character.isLetterOrDigit(text.charAt(after))))
						found = text.indexOf(str, found + str.length());
					else
						return found;
				} else {
					char preCh = text.charAt(found - 1);
					if (preCh > 0x007f || Character.isLetterOrDigit(preCh))
						found = text.indexOf(str, found + str.length());
					else {
						if (after < text.length() && (text.charAt(after) > 0x007f
								|| Character.isLetterOrDigit(text.charAt(after))))
							found = text.indexOf(str, found + str.length());
						else
							return found;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Collect all texts from start position to the first replace element or end.
	 * 
	 * @param sortList
	 * @param pos
	 * @return the collected text and the index of the first node not collected
	 */
	private Object[] collectTextRun(ParaNodeList sortList, int pos) {
		ParaNode item = sortList.item(pos);
		StringBuffer str = new StringBuffer("");
		while (item != null) {
			if (item.getNodeType() != 257)
				break;
			else {
				ParaTextNode textNode = (ParaTextNode) item;
				str.append(textNode.getNodeText());
			}
			pos++;
			item = sortList.item(pos);
		}
		// Element 0 is the joined text. Element 1 is the list index of the first node not
		// collected, which may equal the list size.
		return new Object[] { str.toString(), new Integer(pos) };
	}

	/**
	 * @see ParagraphLogic#getReplaceElementPositionIn(JetRptParagraph,
	 *      JetRptParaReplaceElement)
	 */
	@Override
	public int getReplaceElementPositionIn(JetRptParagraph p,
			JetRptParaReplaceElement ele) {
		ParaNodeList sortList = new ParaNodeListImpl();
		// Parse in the static evaluation of paragraph node.
		initParagraphLogic(p, sortList);
		int index = sortList.indexOf(ele);
		if (index == -1)
			return -1;
		int position = 0;
		for (int i = 0; i < index; i++) {
			position += sortList.item(i).length();
		}
		return position;
	}

	/**
	 * @see ParagraphLogic#insertReplaceObjectAtPosition(JetRptParagraph,
	 *      JetRptParaReplaceElement, int)
	 */
	@Override
	public JetRptParagraph insertReplaceObjectAtPosition(JetRptParagraph p,
			JetRptParaReplaceElement e, int pos) {
		ParaNodeList sortList = new ParaNodeListImpl();
		ParaRootNode r = null;
		// Parse in the static evaluation of paragraph node.
		// Null if parameter p is null. This indicates problems.
		r = initParagraphLogic(p, sortList);
		if (r == null)
			return p;
		ParaNodeList nodeLine = new ParaNodeListImpl();
		int[] offsetAndIndex = getStartLine(nodeLine, pos, true, sortList, 0,
				0);
		int listStartIndex = offsetAndIndex[1];
		int listEndIndex = offsetAndIndex[2];

		if (nodeLine.isEmpty()) {
			basicComponentLogic.add((JetRptParagraph) r, e, -1);
		} else {
			ParaNode node1 = sortList.item(listStartIndex - 1);
			ParaNode node2 = sortList.item(listStartIndex);

			// A caret at the very start of a leaf needs no split. Otherwise the leaf is split so
			// the replace element can go between the two halves.
			if (node2.isInfiniteLeft()) {
				if (node1 != null
						&& node2.parent().getNodeType() != 4098
						&& node1.parent().getNodeType() == 4098) {
					// Already at a node boundary, nothing to split
				}
			} else {
				separateWithStartLine(r, sortList, listStartIndex, listEndIndex);
			}
			// After a split the root's start mark points at the right half, so the new element
			// lands just before it.
			basicComponentLogic.add((JetRptParagraph) r, e, r.getStartIndex());
		}
		
		sortList.clear();
		nodeLine.clear();
		nodeLine=null;
		sortList=null;
		
		return (JetRptParagraph) r;
	}

	/**
	 * @see ParagraphLogic#applyTextStyle(JetRptParagraph, int, int, String,
	 *      String)
	 */
	@Override
	public JetRptParagraph applyTextStyle(JetRptParagraph p, int a, int b,
			String styleName, String value) {
		ParaNodeList sortList = new ParaNodeListImpl();
		
		// Parse in the static evaluation of paragraph node.
		// Null if parameter p is null. This indicates problems.
		ParaRootNode r = initParagraphLogic(p, sortList);
		if (r == null)
			return p;

		ParaStyle style = new ParaStyle(styleName, value, 0);
		
		// Determine on whether the value is the paragraph default style.
		boolean setDefault = isDefaultStyleValue(r, style);

		ParaNodeList nodeLine = new ParaNodeListImpl();
		ParaNodeList nodeLineEnd = new ParaNodeListImpl();
		
		int offset = 0;
		int findIndex = -1;
		// Each pass handles one run of text between replace elements. Position a is moved to the
		// end offset of the run, and findIndex to the list index of its last leaf, so the next
		// getStartLine goes on from there.
		while (true) {
			// Traverse the text runs of the range one after another
			nodeLine.clear();
			nodeLineEnd.clear();
			int beginIndex = findIndex + 1;

			// When the selection is empty, the style is applied only for a paragraph that is empty
			// at caret 0 and only when the value differs from the default. It is then stored as a
			// paragraph property because there is no text node to wrap.
			if (a >= b) {
				// Empty paragraph: apply the style to the paragraph itself
				if (!setDefault && a == 0 && b == 0 && getParagraphSize(p) == 0) {
					JetProperty jp = p.nameToProperty(styleName);
					if (jp != null) {
						jp.setUnitValue(value);
					}
				}
				break;
			}

			int[] startPosition = getStartLine(nodeLine, a, false, sortList,
					beginIndex, offset);
			int startOffset = startPosition[0];
			int startIndex = startPosition[1];
			if (nodeLine.isEmpty() || startOffset >= b) {
				break;
			}
			int[] endPosition = getEndLine(nodeLineEnd, b, false, sortList,
					startIndex, startOffset);
			offset = endPosition[0];
			int listStartIndex = endPosition[1];
			findIndex = endPosition[2];
			a = offset;

			// Only the part of the path below the split node keeps its start and end marks. The
			// part above is reset so the later separations see whole nodes.
			ParaTrunkNode middle = getSeparatorNode(nodeLine, style.getStyleType());
			ParaTrunkNode end = getParentNode(middle);
			restoreSEStatus(nodeLine, null, end);

			// The split node already carries exactly this style, so there is nothing to change for
			// this run.
			if (middle.getNodeType() == 4097
					&& ((ParaStyleNode) middle).getStyle().equal(style)
					&& !setDefault) {
				continue;
			}
			// The run lies inside a single child of the split node, so only that child, or the
			// text inside it, needs splitting.
			if (middle.getStartIndex() == middle.getEndIndex()) {
				if (middle.getNodeType() == 4098) {
					if (setDefault) {
						continue;
					}
					findIndex = applyStyleInText((ParaRootNode) middle, style,
							sortList, listStartIndex, findIndex)[1];
					continue;
				}
				ParaStyleNode segmentNode = (ParaStyleNode) middle;
				if (segmentNode.getStyleType() == style.getStyleType()) {
					// The index of middle in end is saved before the split, because the before and
					// after parts are added around it and would shift any index read later.
					int orgParentNodeIndex = end.getStartIndex();
					ParaStyleNode[] subNodes = separateStyleNode(segmentNode,
							sortList, listStartIndex, findIndex);
					if (subNodes[2] != null)
						basicComponentLogic.add((JetContainable) end,
								(JetRptObject) subNodes[2], orgParentNodeIndex + 1);

					// Setting the default value removes the style wrapper entirely. Its children
					// move up into end, and the new right seam is merged.
					if (setDefault) {
						int length = subNodes[1].length();
						moveChildrenNode(subNodes[1], 0, length - 1, end,
								orgParentNodeIndex);
						basicComponentLogic.remove((JetRptObject) subNodes[1]);
						if (orgParentNodeIndex + length < end.length()) {
							int[] range = mergeParagraphWidth(end,
									orgParentNodeIndex + length - 1,
									orgParentNodeIndex + length, sortList,
									listStartIndex, findIndex);
							listStartIndex = range[0];
							findIndex = range[1];
						}
					} else {
						subNodes[1].setStyle(style);
						if (orgParentNodeIndex + 1 < end.length()) {
							int[] range = mergeParagraphWidth(end, orgParentNodeIndex,
									orgParentNodeIndex + 1, sortList, listStartIndex,
									findIndex);
							listStartIndex = range[0];
							findIndex = range[1];
						}
					}

					// The before part is added last, at the saved index, so the later merges shift
					// the saved position only here. The final merge then covers both of middle's
					// neighbours.
					if (subNodes[0] != null)
						basicComponentLogic.add((JetContainable) end,
								(JetRptObject) subNodes[0], orgParentNodeIndex);

					findIndex = mergeParagraphWidth(end,
							orgParentNodeIndex == 0 ? 0 : orgParentNodeIndex - 1,
							orgParentNodeIndex + 1 < end.length() ? orgParentNodeIndex + 1
									: orgParentNodeIndex, sortList, listStartIndex,
							findIndex)[1];
					continue;
				}
				if (setDefault) {
					continue;
				}
				findIndex = applyStyleInText(segmentNode, style, sortList,
						listStartIndex, findIndex)[1];
				continue;
			}
			if (middle.getNodeType() == 4098) {
				ParaRootNode r1 = (ParaRootNode) middle;
				// The end is split before the start because splitting the start inserts a node and
				// raises the root's start and end marks. Splitting the end first keeps endIndex
				// valid.
				separateWithEndLine(r1, sortList, listStartIndex, findIndex);
				separateWithStartLine(r1, sortList, listStartIndex, findIndex);
				
				int thisTimeEndIndex = r1.getEndIndex();
				int thisTimeStartIndex = r1.getStartIndex();
				
				if (setDefault) {
					clearStyle(r1, style.getStyleType());
					findIndex = mergeParagraphWidth(r1, thisTimeStartIndex,
							thisTimeEndIndex, sortList, listStartIndex, findIndex)[1];
					continue;
				}
				ParaStyleNode segmentNode = createStyleElement(style);
				// Any inner style of the same type is cleared after wrapping, so the new style is
				// not overridden by a nested older value.
				moveChildrenNode(r1, segmentNode, thisTimeStartIndex, thisTimeEndIndex);
				clearStyle(segmentNode, style.getStyleType());
				basicComponentLogic.add((JetContainable) r1,
						(JetRptObject) segmentNode, thisTimeStartIndex);

				findIndex = mergeParagraphWidth(r1,
						thisTimeStartIndex == 0 ? 0 : thisTimeStartIndex - 1,
						thisTimeStartIndex + 1 < r1.length() ? thisTimeStartIndex + 1
								: thisTimeStartIndex, sortList, listStartIndex,
						findIndex)[1];
				continue;
			}

			// The range lies inside a style node: split it up
			int tempOrgParentIndexEnd = end.getStartIndex();
			ParaStyleNode[] subNodes = separateStyleNode((ParaStyleNode) middle,
					sortList, listStartIndex, findIndex);
			
			if (subNodes[2] != null) 
				basicComponentLogic.add((JetContainable) end,
						(JetRptObject) subNodes[2], tempOrgParentIndexEnd + 1);
			
			if (((ParaStyleNode) middle).getStyleType() == style.getStyleType()) {
				if (!setDefault) {
					subNodes[1].setStyle(style);
					if (tempOrgParentIndexEnd + 1 < end.length()) {
						int[] range = mergeParagraphWidth(end, tempOrgParentIndexEnd,
								tempOrgParentIndexEnd + 1, sortList, listStartIndex,
								findIndex);
						listStartIndex = range[0];
						findIndex = range[1];
					}
				} else {
					int length = middle.length();
					moveChildrenNode(middle, 0, middle.length() - 1, end,
							tempOrgParentIndexEnd);
					basicComponentLogic.remove((JetRptObject) middle);
					if (tempOrgParentIndexEnd + length < end.length()) {
						int[] range = mergeParagraphWidth(end,
								tempOrgParentIndexEnd + length - 1,
								tempOrgParentIndexEnd + length, sortList,
								listStartIndex, findIndex);
						listStartIndex = range[0];
						findIndex = range[1];
					}
				}
			} else if (!setDefault) {
				// Wrap the children of the middle node into the new style
				ParaStyleNode segmentNode = createStyleElement(style);
				// A style of a different type is nested inside middle, so both styles apply to the
				// range.
				moveChildrenNode(middle, segmentNode);
				clearStyle(segmentNode, style.getStyleType());
				int[] range = mergeAllChildren(segmentNode, sortList, listStartIndex,
						findIndex);
				listStartIndex = range[0];
				findIndex = range[1];
				basicComponentLogic.add((JetContainable) middle,
						(JetRptObject) segmentNode);

				if (subNodes[2] != null) {
					range = mergeParagraphWidth(end, tempOrgParentIndexEnd,
							tempOrgParentIndexEnd + 1, sortList, listStartIndex,
							findIndex);
					listStartIndex = range[0];
					findIndex = range[1];
				}
			} else {
				//revoke child status
				clearStyle(middle, style.getStyleType());
				int[] range = mergeAllChildren(middle, sortList, listStartIndex,
						findIndex);
				listStartIndex = range[0];
				findIndex = range[1];
			}

			if (subNodes[0] != null)
				basicComponentLogic.add((JetContainable) end,
						(JetRptObject) subNodes[0], tempOrgParentIndexEnd);
			findIndex = mergeParagraphWidth(end,
					tempOrgParentIndexEnd == 0 ? 0 : tempOrgParentIndexEnd - 1,
					tempOrgParentIndexEnd + 1 < end.length() ? tempOrgParentIndexEnd + 1
							: tempOrgParentIndexEnd, sortList, listStartIndex,
					findIndex)[1];
		}
				
		sortList.clear();
		sortList = null;
		nodeLine = null;
		style = null;

		return p;
	}

	/**
	 * @see ParagraphLogic#clearTextStyle(JetRptParagraph, int, int)
	 */
	@Override
	public JetRptParagraph clearTextStyle(JetRptParagraph p, int a, int b) {
		ParaRootNode r = null;

		ParaNodeList sortList = new ParaNodeListImpl();
		r = initParagraphLogic(p, sortList);
		if (r == null || a >= b) {
			return p;
		}

		ParaNodeList nodeLine = new ParaNodeListImpl();
		ParaNodeList nodeLineEnd = new ParaNodeListImpl();
		int[] findPosition = getStartLine(nodeLine, a, true, sortList, 0, 0);
		int offset = findPosition[0];
		int beginIndex = findPosition[1];

		if (nodeLine.isEmpty()) {
			return p;
		}

		int endIndex = getEndLine(nodeLineEnd, b, true, sortList, beginIndex,
				offset)[2];

		ParaTrunkNode start = getSeparatorNode(nodeLine, -1);

		ParaNodeList copyNodeList = new ParaNodeListImpl();
		copySelectedNodes(sortList, beginIndex, endIndex, copyNodeList);

		if (start.getNodeType() == 4098) {
			ParaTrunkNode pn = start;
			int i = pn.getStartIndex();
			int j = pn.getEndIndex();
			
			if (i == j)
				return p;
			
			separateWithEndLine(r, sortList, beginIndex, endIndex);
			for(int k=j;k>i;k--){
				basicComponentLogic.remove((JetRptObject) pn.childAt(k));
			}
			ParaNode node = r.childAt(r.getStartIndex());
			deleteNodeOnStartLine(node, sortList);
			
			// If the start node is a replace node or an unbounded left
			// node, the copies are inserted at its position.
			int copiedCount, cloneToIndex;
			// The copies go after the start child when that child still keeps some text before the
			// cut. Otherwise the start child has been removed and they take its place.
			if (!node.isInfiniteLeft() && node.getNodeType() != 258){
				cloneToIndex=i+1;
			}else{
				cloneToIndex=i;
			}
			copiedCount=copyNodeList.size();
			// copyList is popped from the top, and every pop inserts at the same index, so the
			// items come out in document order.
			while (!copyNodeList.isEmpty()) {
				basicComponentLogic.add((JetContainable) pn,
						(JetRptObject) copyNodeList.pop(), cloneToIndex);
			}
			if (cloneToIndex > 0)
				mergeParagraphWidth(r, cloneToIndex - 1, cloneToIndex,
						sortList, beginIndex, endIndex);
			
			// The seam after the inserted copies is merged only when a child follows them.
			if (cloneToIndex + copiedCount < pn.length())
				mergeParagraphWidth(r, cloneToIndex + copiedCount - 1,
						cloneToIndex + copiedCount, sortList, beginIndex, endIndex);
			return p;
		}

		ParaTrunkNode pn = start;

		// The copies go right after the root child that holds the end of the range, so the style
		// nodes still at the start stay in front.
		int i = r.getEndIndex() + 1;

		separateWithEndLine(r, sortList, beginIndex, endIndex);

		while (!copyNodeList.isEmpty()) {
			basicComponentLogic.add((JetContainable) r,
					(JetRptObject) copyNodeList.pop(), i);
		}

		// In the start node every child after the start mark is dropped, and then the start child
		// is trimmed to the part before the caret.
		for (int k = pn.length() - 1; k > pn.getStartIndex(); k--) {
			basicComponentLogic.remove((JetRptObject) pn.childAt(k));
		}

		deleteNodeOnStartLine(pn, sortList);
		sortList.clear();
		sortList = null;
		return p;
	}

	/**
	 * Collect unstyled copies of the leaf nodes between the given list
	 * indexes. Adjacent texts are joined into one text segment.
	 * 
	 * @param sortList
	 *            ordered leaf node list
	 * @param startLine
	 *            index of the first node
	 * @param endLine
	 *            index of the last node
	 * @param copyList
	 *            receives the collected nodes
	 */
	private void copySelectedNodes(ParaNodeList sortList, int startLine,
			int endLine, ParaNodeList copyList) {
		// Adjacent text leaves are joined into the top entry of copyList. Replace leaves are
		// pushed as they are, so the copies come out without any style nodes.
		if (startLine != endLine) {
			copyList.clear();
			ParaNode first = sortList.item(startLine);
			if (first.getNodeType() == 257) {
				copyList.push(createTextSegment(((ParaTextNode) first)
						.substring(first.getStartIndex())));
			} else {
				copyList.push(first);
			}
			for (int k = startLine + 1; k < endLine; k++) {
				ParaNode item = sortList.item(k);
				ParaNode last = copyList.peek();
				if (last.getNodeType() != 258 && item.getNodeType() != 258) {
					String text = ((ParaTextNode) last).getNodeText().concat(
							((ParaTextNode) item).getNodeText());
					((ParaTextNode) last).setNewText(text);
				} else {
					copyList.push(item);
				}
			}
			ParaNode lastItem = sortList.item(endLine);
			// The last leaf is cut at its end mark. The first leaf is cut at its start mark.
			if (lastItem.getNodeType() != 257) {
				copyList.push(lastItem);
			} else {
				ParaNode last = copyList.peek();
				if (last.getNodeType() != 257) {
					copyList.push(lastItem);
				} else {
					String text = ((ParaTextNode) last).getNodeText().concat(
							((ParaTextNode) lastItem).substring(0,
									lastItem.getEndIndex()));
					((ParaTextNode) last).setNewText(text);
				}
			}
		} else {
			ParaNode node = sortList.item(startLine);
			if (node.getNodeType() == 257) {
				copyList.push(createTextSegment(((ParaTextNode) node).substring(
						node.getStartIndex(), node.getEndIndex())));
			} else {
				copyList.push(node);
			}
		}
	}

	/**
	 * @see ParagraphLogic#insertText(JetRptParagraph, int, String)
	 */
	@Override
	public JetRptParagraph insertText(JetRptParagraph p, int pos, String text) {
		if (text != null && text.length() != 0) {
			ParaNodeList sortList = new ParaNodeListImpl();
			ParaRootNode r = initParagraphLogic(p, sortList);
			if (r == null)
				return p;
			ParaNodeList nodeLine = new ParaNodeListImpl();
			int[] offsetAndIndex = getStartLine(nodeLine, pos, true, sortList,
					0, 0);
			int listStartIndex = offsetAndIndex[1];
			int listEndIndex = offsetAndIndex[2];
			// A caret past the end appends to the last leaf only if it is a text directly under
			// the root. Otherwise a new text is added so it does not take on a style.
			if (nodeLine.isEmpty()) {
				ParaNode node = sortList.item(listStartIndex);
				if (node != null && node.getNodeType() != 258
						&& node.parent().getNodeType() == 4098) {
					((ParaTextNode) node).appendString(text);
				} else {
					ParaTextNode textNode = createTextSegment(text);
					basicComponentLogic.add((JetContainable) r,
							(JetRptObject) textNode);
				}
			} else {
				ParaNode node = sortList.item(listStartIndex);
				// A caret inside a text, not at its left edge, inserts into that text, so the
				// typed text keeps that text's styles.
				if (!node.isInfiniteLeft() && node.getNodeType() != 258) {
					((ParaTextNode) node).appendString(text);
				} else {
					ParaNode prev = sortList.item(listStartIndex - 1);
					if (prev != null && prev.getNodeType() != 258) {
						// At a leaf's left edge, unstyled text directly under the root is
						// preferred on either side. Otherwise the style node is split so new text
						// sits unstyled between the parts.
						if (prev.parent().getNodeType() == 4098) {
							((ParaTextNode) prev).setNewText(((ParaTextNode) prev)
									.getNodeText() + text);
						} else if (node.getNodeType() == 258) {
							ParaTextNode textNode = createTextSegment(text);
							basicComponentLogic.add((JetContainable) r,
									(JetRptObject) textNode, r.getStartIndex());
						} else if (node.parent().getNodeType() == 4098) {
							((ParaTextNode) node).setNewText(text
									+ ((ParaTextNode) node).getNodeText());
						} else {
							separateWithStartLine(r, sortList, listStartIndex,
									listEndIndex);
							ParaTextNode textNode = createTextSegment(text);
							basicComponentLogic.add((JetContainable) r,
									(JetRptObject) textNode, r.getStartIndex());
						}
					} else if (node.getNodeType() != 258
							&& node.parent().getNodeType() == 4098) {
						((ParaTextNode) node).setNewText(text
								+ ((ParaTextNode) node).getNodeText());
					} else {
						ParaTextNode textNode = createTextSegment(text);
						basicComponentLogic.add((JetContainable) r,
								(JetRptObject) textNode, r.getStartIndex());
					}
				}
			}
			nodeLine.clear();
			sortList.clear();
			return (JetRptParagraph) r;
		}
		return p;
	}

	/**
	 * @see ParagraphLogic#insertReplaceElement(JetRptParagraph, int,
	 *      JetRptObject)
	 */
	@Override
	public JetRptParagraph insertReplaceElement(JetRptParagraph p, int pos,
			JetRptObject obj) {
		return insertReplaceObjectAtPosition(p,
				(JetRptParaReplaceElement) createReplaceElement(obj), pos);
	}

	/**
	 * @see ParagraphLogic#deleteParagraphElements(JetRptParagraph, int, int)
	 */
	@Override
	public JetRptParagraph deleteParagraphElements(JetRptParagraph p, int a,
			int b) {
		if (a >= b)
			return p;
		ParaNodeList sortList = new ParaNodeListImpl();
		if (initParagraphLogic(p, sortList) == null)
			return p;
		ParaNodeList nodeLine = new ParaNodeListImpl();
		ParaNodeList nodeLineEnd = new ParaNodeListImpl();
		int[] findPosition = getStartLine(nodeLine, a, true, sortList, 0, 0);
		int offset = findPosition[0];
		int beginIndex = findPosition[1];
		if (nodeLine.isEmpty()) {
			sortList.clear();
			return p;
		}
		getEndLine(nodeLineEnd, b, true, sortList, beginIndex, offset);
		ParaTrunkNode pn = getSeparatorNode(nodeLine, -1);
		// Both ends fall in one child of the split node. For text only the cut part is removed. A
		// text node left empty is removed, and if it was the only child its emptied ancestors are
		// removed with it.
		if (pn.getStartIndex() == pn.getEndIndex()) {
			ParaNode node = pn.childAt(pn.getStartIndex());
			if (node.getNodeType() == 257) {
				ParaTextNode textNode = (ParaTextNode) node;
				String before = textNode.substring(0, textNode.getStartIndex());
				String after = textNode.substring(textNode.getEndIndex());
				if (before.length() > 0 && after.length() > 0) {
					textNode.setNewText(before + after);
				} else if (before.length() > 0) {
					textNode.setNewText(before);
				} else if (after.length() > 0) {
					textNode.setNewText(after);
				} else {
					int length = pn.length();
					if (length == 1) {
						deleteNodeFully(pn, sortList);
					} else {
						basicComponentLogic.remove((JetRptObject) node);
						// After removing a middle child, its former neighbours now touch and may
						// be merged.
						if (pn.getStartIndex() > 0 && pn.getStartIndex() < length - 1) {
							mergeParagraphWidth(pn, pn.getStartIndex() - 1,
									pn.getStartIndex(), sortList, -1, -1);
						}
					}
				}
			} else if (node.getNodeType() == 258) {
				int length = pn.length();
				basicComponentLogic.remove((JetRptObject) node);
				if (pn.getStartIndex() > 0 && pn.getStartIndex() < length - 1) {
					mergeParagraphWidth(pn, pn.getStartIndex() - 1,
							pn.getStartIndex(), sortList, -1, -1);
				}
			}
		} else {
			boolean infiniteLeft = pn.isInfiniteLeft();
			boolean infiniteRight = pn.isInfiniteRight();
			// A split node covering all its children from the first to the last is removed as a
			// whole.
			if (infiniteLeft && infiniteRight) {
				deleteNodeFully(pn, sortList);
			} else if (infiniteLeft) {
				for (int k = pn.getEndIndex() - 1; k >= 0; k--) {
					basicComponentLogic.remove((JetRptObject) pn.childAt(k));
				}
				deleteNodeOnEndLine(pn.childAt(0), sortList);
			} else if (infiniteRight) {
				int startIndex = pn.getStartIndex();
				for (int k = pn.length() - 1; k > startIndex; k--) {
					basicComponentLogic.remove((JetRptObject) pn.childAt(k));
				}
				deleteNodeOnStartLine(pn.childAt(startIndex), sortList);
			} else {
				int endIndex = pn.getEndIndex();
				int startIndex = pn.getStartIndex();
				// The end child is trimmed before the middle children are removed, because
				// removing them first would shift the end index.
				deleteNodeOnEndLine(pn.childAt(endIndex), sortList);
				for (int k = endIndex - 1; k > startIndex; k--) {
					basicComponentLogic.remove((JetRptObject) pn.childAt(k));
				}
				deleteNodeOnStartLine(pn.childAt(startIndex), sortList);
				// When nothing is left after the start child, startIndex equals the length and the
				// merge range collapses.
				if (startIndex == pn.length()) {
					mergeParagraphWidth(pn, startIndex, startIndex, sortList, -1, -1);
				} else {
					mergeParagraphWidth(pn, startIndex, startIndex + 1, sortList,
							-1, -1);
				}
			}
		}
		nodeLine.clear();
		nodeLineEnd.clear();
		sortList.clear();
		return p;
	}

	/**
	 * @see ParagraphLogic#deleteParagraphReplaceElement(JetRptParagraph,
	 *      JetRptParaReplaceElement)
	 */
	@Override
	public JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph p,
			JetRptParaReplaceElement ele) {
		ParaNodeList sortList = new ParaNodeListImpl();
		if (initParagraphLogic(p, sortList) != null) {
			int index = p.indexOf(ele, -1);
			basicComponentLogic.remove(ele);
			// The index is taken before removal. The former neighbours at index-1 and index are
			// merged only when both still exist.
			if (index >= 1 && index < p.length()) {
				mergeParagraphWidth(p, index - 1, index, sortList, -1, -1);
			}
		}
		sortList.clear();
		return p;
	}

	/**
	 * @see ParagraphLogic#insertSelectionTo(JetRptParagraph, int, int,
	 *      JetRptParagraph, int)
	 */
	@Override
	public JetRptParagraph[] insertSelectionTo(JetRptParagraph src, int a,
			int b, JetRptParagraph dst, int pos) {
		// A null source, a negative end, an empty or reversed range, or a negative pos leaves both
		// paragraphs unchanged.
		if (src != null && b >= 0 && a < b && pos >= 0) {
			ParaNodeListImpl dstList = new ParaNodeListImpl();
			ParaNodeListImpl srcList = new ParaNodeListImpl();
			ParaRootNode dstRoot = initParagraphLogic(dst, dstList);
			ParaRootNode srcRoot = initParagraphLogic(src, srcList);
			ParaNodeList nodeLine = new ParaNodeListImpl();
			int[] findPosition = getStartLine(nodeLine, a, true, srcList, 0, 0);
			int offset = findPosition[0];
			int beginIndex = findPosition[1];
			if (dstRoot != null && srcRoot != null && !nodeLine.isEmpty()) {
				getEndLine(new ParaNodeListImpl(), b, true, srcList, beginIndex,
						offset);
				ParaNodeList dstLine = new ParaNodeListImpl();
				getStartLine(dstLine, pos, true, dstList, 0, 0);
				// An empty destination path means pos is past the destination text, so the
				// selection is appended.
				if (dstLine.isEmpty()) {
					// Append at the end of the destination
					int length = dstRoot.length();
					copySegment(srcRoot, srcRoot.getStartIndex(),
							srcRoot.getEndIndex(), dstRoot, length);
					if (length > 0) {
						mergeParagraphWidth(dstRoot, length - 1, length, dstList,
								-1, -1);
					}
				} else {
					separateWithStartLine(dstRoot, dstList, -1, -1);
					int startIndex = dstRoot.getStartIndex();
					// The count of root children copied is needed to find the seam after the
					// inserted block.
					int copied = srcRoot.getEndIndex() - srcRoot.getStartIndex() + 1;
					int length = dstRoot.length();
					copySegment(srcRoot, srcRoot.getStartIndex(),
							srcRoot.getEndIndex(), dstRoot, startIndex);
					// The right seam is merged before the left one, because merging the left seam
					// would shift the indexes of the right one.
					if (startIndex < length) {
						mergeParagraphWidth(dstRoot, startIndex + copied - 1,
								startIndex + copied, dstList, -1, -1);
					}
					if (startIndex > 0) {
						mergeParagraphWidth(dstRoot, startIndex - 1, startIndex,
								dstList, -1, -1);
					}
				}
			}
		}
		return new JetRptParagraph[] { src, dst };
	}

	/**
	 * @see ParagraphLogic#mergeParagraph(JetRptParagraph, JetRptParagraph)
	 */
	@Override
	public JetRptParagraph mergeParagraph(JetRptParagraph p1, JetRptParagraph p2) {
		if (p1 != null) {
			if (p2 != null) {
				if (p2.length() == 0) {
					basicComponentLogic.remove(p2);
				} else if (p1.length() == 0) {
					moveChildrenNode(p2, p1);
					basicComponentLogic.remove(p2);
				} else {
					ParaNodeList sortList = new ParaNodeListImpl();
					initParagraphLogic(p1, sortList);
					// p2's own paragraph styles are kept as style nodes before its children move
					// into p1, whose paragraph styles would otherwise apply to them.
					preserveParagraphStyles(p2, p1);
					int last = p1.length() - 1;
					moveChildrenNode(p2, p1);
					basicComponentLogic.remove(p2);
					// Only the seam between p1's old last child and p2's first child can hold two
					// adjacent texts or equal styles.
					if (last + 1 < p1.length()) {
						mergeParagraphWidth(p1, last, last + 1, sortList, -1, -1);
					}
					sortList.clear();
				}
			}
			return p1;
		}
		return p2;
	}

	/**
	 * Wrap the children of a paragraph into style nodes for each paragraph
	 * style that differs from the target paragraph, so they keep their look
	 * after being moved.
	 */
	private void preserveParagraphStyles(JetRptParagraph p, JetRptParagraph target) {
		Hashtable differences = new Hashtable();
		for (int i = 0; i < NStyle.TYPE_NAME.length; i++) {
			String value = p.nameToProperty(NStyle.TYPE_NAME[i]).toUnitString();
			String targetValue = target.nameToProperty(NStyle.TYPE_NAME[i]).toUnitString();
			// The reference check first passes when both values are the same object. A null value
			// with a different target value would throw.
			if (value != targetValue && !value.equals(targetValue)) {
				differences.put(NStyle.TYPE_NAME[i], value);
			}
		}
		for (Map.Entry entry : (Set<Map.Entry>) differences.entrySet()) {
			JetRptParaStyleElement element = (JetRptParaStyleElement) createStyleElement(new ParaStyle(
					(String) entry.getKey(), new ParaStyleValue((String) entry.getValue(), 9002)));
			moveChildrenNode(p, element);
			basicComponentLogic.add(p, element);
		}
	}

	/**
	 * @see ParagraphLogic#splitParagraph(JetRptParagraph, int)
	 */
	@Override
	public JetRptParagraph[] splitParagraph(JetRptParagraph p, int pos) {
		ParaNodeList sortList = new ParaNodeListImpl();
		ParaRootNode r = initParagraphLogic(p, sortList);
		if (r == null)
			return new JetRptParagraph[] { null, null };
		JetRptParagraph[] ps = new JetRptParagraph[2];
		ps[0] = (JetRptParagraph) r;
		ps[1] = new JetRptParagraph();
		ps[1].setEditable();
		JetRptObject.copyProperties(ps[1], ps[0]);
		ParaNodeList nodeLine = new ParaNodeListImpl();
		int[] offsetAndIndex = getStartLine(nodeLine, pos, true, sortList, 0, 0);
		int listStartIndex = offsetAndIndex[1];
		int listEndIndex = offsetAndIndex[2];
		// Splitting at or past the end leaves ps[1] empty. It takes properties from the last text
		// leaf, popping trailing replace leaves until a text leaf or an empty list is reached.
		if (nodeLine.isEmpty()) {
			// Split at the end: the new paragraph takes the properties of
			// the last text node
			if (sortList.size() != 0) {
				ParaNode last;
				do {
					if (sortList.isEmpty())
						break;
					last = sortList.pop();
					if (last.getNodeType() == 257) {
						JetRptObject.copyProperties(ps[1], (JetRptObject) last);
						break;
					}
				} while (((ParaReplaceNode) last).length() <= 0);
			}
			nodeLine.clear();
			sortList.clear();
			return ps;
		}
		ParaNode node1 = sortList.item(listStartIndex - 1);
		ParaNode node2 = sortList.item(listStartIndex);
		// At a boundary where the leaf starts at a root child's beginning, nothing needs
		// splitting. If that boundary is the very first leaf inside a style node, the first
		// paragraph takes that node's properties.
		if (node1 == null && node2.isInfiniteLeft()
				|| node2.parent().getNodeType() == 4098 && node2.isInfiniteLeft()) {
			if (node1 == null && node2.parent().getNodeType() != 4098) {
				JetRptObject.copyProperties(ps[0], (JetRptObject) node2);
			}
		} else if (node1 == null || node1.parent().getNodeType() != 4098
				|| !node2.isInfiniteLeft()) {
			separateWithStartLine(ps[0], sortList, listStartIndex, listEndIndex);
		}
		// Everything from the root's start mark to its end goes to the second paragraph.
		moveChildrenNode(ps[0], ps[1], ps[0].getStartIndex(), ps[0].length() - 1);
		nodeLine.clear();
		sortList.clear();
		return ps;
	}

	/**
	 * Whether the style value equals the paragraph's default value of that
	 * style.
	 */
	private boolean isDefaultStyleValue(ParaRootNode root, NStyle style) {
		String styleName = style.getStyleName();
		String stringValue = style.getValue().getStringValue();
		// Without a default value for this style, the value is never treated as the default.
		String defValue = ((JetRptParagraph) root).getStyleDefValueString(styleName);
		if (defValue != null) {
			return stringValue.equals(defValue);
		}
		return false;
	}

	/**
	 * Initialize the editing of a paragraph: parse it and collect its leaf
	 * nodes in order.
	 * 
	 * @param p
	 * @param sortList
	 *            receives the ordered leaf nodes
	 * @return the paragraph as root node, or null if p is null
	 */
	protected ParaRootNode initParagraphLogic(JetRptParagraph p,
			ParaNodeList sortList) {
		if (p == null)
			return null;
		return parseRoot(p, sortList);
	}

	/**
	 * Collect the text and replace nodes of the root in document order and
	 * reset the start and end indexes of all visited nodes.
	 * 
	 * @param root
	 *            original paragraph node.
	 * @param sortList
	 *            receives the ordered leaf nodes
	 * @return the root node
	 */
	protected ParaRootNode parseRoot(ParaRootNode root, ParaNodeList sortList) {
		ParaRootNode r = root;
		ParaNode node = null;

		if (sortList == null)
			sortList = new ParaNodeListImpl();
		else
			sortList.clear();

		TreeIterater iterator = new TreeIterater(r, false);
		for (Object o = iterator.next(); o != null; o = iterator.next()) {
			node = (ParaNode) o;

			// Leaf nodes (text and replace)
			if ((node.getNodeType() & 0x100) != 0)
				sortList.push(node);

			// Reset the sub-node to the default position.
			node.resetSEIndex();
			// Do not descend into the replaced object
			if (node.getNodeType() == 258)
				iterator.skipBranch();
		}
		node = null;
		iterator = null;

		return r;
	}

	/**
	 * Find the node containing the start caret and mark the path from it up
	 * to the root.
	 * 
	 * @param mergeList
	 *            receives the trunk nodes of the path, root first
	 * @param startCaret
	 *            Start Cursor
	 * @param normal
	 *            false to skip over replace nodes
	 * @param inPutList
	 *            Ordered nodes list
	 * @param startIndex
	 *            list index to start searching from
	 * @param startPos
	 *            caret offset of that list index
	 * @return offset of the found node, its list index (twice)
	 */
	protected int[] getStartLine(ParaNodeList mergeList, int startCaret,
			boolean normal, ParaNodeList inPutList, int startIndex,
			int startPos) {
		// mergeList is cleared here, but getEndLine does not clear its list, so callers pass it a
		// fresh or cleared list.
		mergeList.clear();
		boolean found = false;
		ParaNode pNode = null;
		// The returned array holds the offset of the found leaf, then its list index twice. The
		// second copy fills the end slot that getEndLine returns in third place.
		int index = 0;
		int tempPos;
		if (normal) {
			// Find the position of the starting point
			for (index = startIndex; index < inPutList.size(); index++) {
				pNode = inPutList.item(index);
				tempPos = startCaret - startPos;

				if (pNode.isIncludePosition(false, tempPos)) {
					pNode.setStartIndex(tempPos);
					found = true;
					break;
				} else
					startPos += pNode.length();
			}
		} else {
			// Find the position of the starting point
			for (index = startIndex; index < inPutList.size(); index++) {
				pNode = inPutList.item(index);
				tempPos = startCaret - startPos;
				// In non-normal mode replace nodes are stepped over, and a caret falling inside
				// one is pushed past it. This way a styled range never starts on a replace
				// element.
				if (pNode.getNodeType() == 258) {
					if (pNode.isIncludePosition(false, tempPos))
						startCaret += pNode.length();
					startPos += pNode.length();
					continue;
				}
				if (pNode.isIncludePosition(false, tempPos)) {
					pNode.setStartIndex(tempPos);
					found = true;
					break;
				} else
					startPos += pNode.length();
			}
		}

		// Set the starting point of the list elements into the list
		ParaTrunkNode trunk = null;
		// The path is built from the leaf upward through nested style nodes, each marking the
		// child index it passes through. The first non-style ancestor, the root, ends the path and
		// ends up first in mergeList.
		if (found) {
			do {
				trunk = (ParaTrunkNode) pNode.parent();
				trunk.setStartIndex(trunk.indexOf(pNode));
				mergeList.insert(0, trunk);
				if (trunk.getNodeType() == 4097)
					pNode = trunk;
				else
					break;
			} while (true);
		}

		// Return the processing int array, startPos, startLine, startLine
		return new int[] { startPos, index, index };
	}

	/**
	 * Find the node containing the end caret and mark the path from it up to
	 * the root.
	 * 
	 * @param caretPos
	 *            the end position of the interval
	 * @param normal
	 *            false to stop before the first replace node
	 * @param inputList
	 *            Ordered nodes list
	 * @param startLine
	 *            list index to start searching from
	 * @param startPos
	 *            caret offset of that list index
	 * @return end offset, startLine and the list index of the end node
	 */
	protected int[] getEndLine(ParaNodeList mergeList, int caretPos,
			boolean normal, ParaNodeList inputList, int startLine,
			int startPos) {
		boolean found = false;
		int index = startLine;
		ParaNode pNode = null;
		if (normal) {
			for (index = startLine; index < inputList.size(); index++) {
				pNode = inputList.item(index);
				int tempPos = caretPos - startPos;
				if (pNode.isIncludePosition(true, tempPos)) {
					pNode.setEndIndex(tempPos);
					startPos += tempPos;
					found = true;
					break;
				} else
					startPos += pNode.length();
			}
		} else {
			int preIndex = startLine;
			for (index = startLine; index < inputList.size(); index++) {
				pNode = inputList.item(index);
				int tempPos = caretPos - startPos;
				// Non-normal mode stops at the first non-text leaf. The range is then cut to the
				// end of the text node just before it, so one pass of applyTextStyle never spans a
				// replace element.
				if (pNode.getNodeType() != 257) {
					// The range ends at the text node before the replace node
					index = preIndex;
					pNode = inputList.item(index);
					pNode.setEndIndex(pNode.length());
					found = true;
					break;
				}
				if (pNode.isIncludePosition(true, tempPos)) {
					pNode.setEndIndex(tempPos);
					startPos += tempPos;
					found = true;
					break;
				}
				preIndex = index;
				startPos += pNode.length();
			}
		}

		// Set the end node of the list elements into the list
		ParaTrunkNode trunk = null;
		if (found) {
			do {
				trunk = (ParaTrunkNode) pNode.parent();
				trunk.setEndIndex(trunk.indexOf(pNode));
				mergeList.insert(0, trunk);
				if (trunk.getNodeType() == 4097)
					pNode = trunk;
				else
					break;
			} while (true);
		}

		// Return the processing int array, startPos, startLine, endLine
		return new int[] { startPos, startLine, index };
	}

	/**
	 * Find the topmost node of the path that the range has to be split at.
	 * 
	 * @param list
	 *            path of trunk nodes, root first
	 * @param styleType
	 *            style type that stops the search, -1 for none
	 */
	protected ParaTrunkNode getSeparatorNode(ParaNodeList list, int styleType) {
		if (list != null && !list.isEmpty()) {
			int index = 0;
			ParaNode node = list.item(index++);
			// A path of length one means the leaf's parent is the root itself. The root is also
			// returned when the range's start and end fall in different root children.
			if (list.size() == 1) {
				return (ParaRootNode) node;
			}
			if (node.getStartIndex() != node.getEndIndex()) {
				return (ParaRootNode) node;
			}
			while (true) {
				ParaNode item = list.item(index);
				if (item.getStartIndex() != item.getEndIndex()
						|| ((ParaStyleNode) item).getStyleType() == styleType) {
					return (ParaTrunkNode) item;
				}
				// A style node whose selected children on both ends are not text is passed
				// through, and the search moves to the next path level. Otherwise this style node
				// is the split point.
				if (((ParaStyleNode) item).childAt(item.getStartIndex()).getNodeType() != 257
						&& ((ParaStyleNode) item).childAt(item.getEndIndex()).getNodeType() != 257
						&& index + 1 < list.size()) {
					index++;
					continue;
				}
				return (ParaTrunkNode) item;
			}
		}
		return null;
	}

	protected ParaTrunkNode getParentNode(ParaTrunkNode node) {
		if (node.getNodeType() == 4098) {
			return node;
		}
		return (ParaTrunkNode) node.parent();
	}

	/**
	 * Reset the start and end indexes of the list items from startNode up to
	 * but not including endNode.
	 * 
	 * @param subList
	 *            list of nodes
	 * @param startNode
	 *            first node, null for the list start
	 * @param endNode
	 *            node to stop at, null for the list end
	 */
	protected void restoreSEStatus(ParaNodeList subList, ParaNode startNode,
			ParaNode endNode) {
		if (subList == null || subList.size() == 0) {
			return;
		}

		int startIndex = startNode == null ? 0 : subList.indexOf(startNode);
		// A missing start or end node, index -1, makes this a no-op.
		int endIndex = endNode == null ? subList.size() : subList
				.indexOf(endNode);

		if (startIndex < 0 || endIndex < 0)
			return;

		ParaNode item;
		while (startIndex < endIndex) {
			item = subList.item(startIndex);
			item.resetSEIndex();
			startIndex++;
		}
		item = null;
	}

	protected void moveChildrenNode(ParaTrunkNode origin, ParaTrunkNode target) {
		moveChildrenNode(origin, 0, origin.length() - 1, target, target
				.length());
	}

	protected void moveChildrenNode(ParaTrunkNode origin, ParaTrunkNode target,
			int startLine, int endLine) {
		moveChildrenNode(origin, startLine, endLine, target, 0);
	}

	/**
	 * Move the children from startLine to endLine of origin to the target,
	 * inserting them at targetIndex, and adjust the start and end indexes of
	 * origin.
	 */
	protected void moveChildrenNode(ParaTrunkNode origin, int startLine,
			int endLine, ParaTrunkNode target, int targetIndex) {
		// Children are inserted from last to first at the same targetIndex, so they end up in
		// their original order. They are removed afterwards because removing first would shift the
		// indexes still being read.
		for (int i = endLine; i >= startLine; i--) {
			JetRptObject child = (JetRptObject) origin.childAt(i);
			target.getChildrenList().add(targetIndex, child);
			child.setParent((JetContainable) target);
		}
		for (int i = startLine; i <= endLine; i++) {
			// Each removal shifts the next child down to startLine, so startLine is removed
			// endLine - startLine + 1 times.
			origin.getChildrenList().remove(startLine);
		}
		// The start and end marks of origin are shifted to follow the removed children. Example:
		// start 5, end 7 with children 1..2 moved gives start 3, end 5.
		int endIndex = origin.getEndIndex();
		int startIndex = origin.getStartIndex();
		// When the moved block covers the start mark, the start is pinned to the block's first
		// index and the end falls back by the block length, or collapses onto the start if the end
		// was covered too.
		if (startLine <= startIndex) {
			if (startLine < startIndex) {
				if (endLine <= startIndex) {
					int moved = endLine - startLine + 1;
					origin.setStartIndex(startIndex - moved);
					origin.setEndIndex(endIndex - moved);
				} else {
					origin.setStartIndex(startLine);
					if (endLine < endIndex) {
						origin.setEndIndex(endIndex - (endLine - startLine + 1));
					} else {
						origin.setEndIndex(origin.getStartIndex());
					}
				}
			} else if (endLine == startIndex) {
				origin.setEndIndex(endIndex - (endLine - startLine + 1));
			} else if (endLine < endIndex) {
				origin.setEndIndex(endIndex - (endLine - startLine + 1));
			} else {
				origin.setEndIndex(origin.getStartIndex());
			}
		} else if (startLine < endIndex) {
			if (endLine < endIndex) {
				origin.setEndIndex(endIndex - (endLine - startLine + 1));
			} else {
				origin.setEndIndex(startLine);
			}
		} else if (startLine == endIndex) {
			origin.setEndIndex(startLine);
		}
	}

	protected void deleteNodeOnStartLine(ParaNode node, ParaNodeList list) {
		if (node.getNodeType() == 4097) {
			// When a start-line style node is selected from its first child, the whole node goes.
			// Otherwise the children after the start are removed and the start child is trimmed
			// recursively.
			if (node.isInfiniteLeft())
				deleteNodeFully((ParaStyleNode) node, list);
			else {
				int start = node.getStartIndex();
				int i = node.length() - 1;
				for (; i > start; i--) {
					basicComponentLogic.remove((JetRptObject) ((ParaStyleNode) node).childAt(i));
				}
				deleteNodeOnStartLine(((ParaStyleNode) node).childAt(start),
						list);
			}
		} else if (node.getNodeType() == 258) {
			basicComponentLogic.remove((JetRptObject) node);
		} else if (node.getNodeType() == 257) {
			String str = ((ParaTextNode) node).substring(0, node
					.getStartIndex());
			if (str.length() == 0) {

				basicComponentLogic.remove((JetRptObject) node);
			} else {
				((ParaTextNode) node).setNewText(str);
			}
		}
	}

	protected void deleteNodeOnEndLine(ParaNode node, ParaNodeList list) {
		if (node.getNodeType() == 4097) {
			// When an end-line style node is selected to its last child, the whole node goes.
			// Otherwise the end child is trimmed first, then every child before it is removed.
			if (node.isInfiniteRight())
				deleteNodeFully((ParaStyleNode) node, list);
			else {
				int end = node.getEndIndex();
				deleteNodeOnEndLine(((ParaStyleNode) node).childAt(end), list);
				for (int i = end - 1; i >= 0; i--) {
					basicComponentLogic.remove((JetRptObject) ((ParaStyleNode) node).childAt(i));
				}
			}
		} else if (node.getNodeType() == 258) {
			basicComponentLogic.remove((JetRptObject) node);
		} else if (node.getNodeType() == 257) {
			String str = ((ParaTextNode) node).substring(node.getEndIndex());
			if (str.length() == 0) {
				basicComponentLogic.remove((JetRptObject) node);
			} else {
				((ParaTextNode) node).setNewText(str);
			}
		}
	}

	protected ParaTrunkNode deleteNodeFully(ParaTrunkNode node,
			ParaNodeList list) {
		ParaTrunkNode pn = null;
		ParaTrunkNode ptn = node;
		if (node.getNodeType() == 4098) {
			for (int i = node.length() - 1; i >= 0; i--) {
				basicComponentLogic.remove((JetRptObject) node.childAt(i));
			}
			return node;
		}

		// The removal climbs through ancestors that have no other child, so no empty style node is
		// left behind. It stops at the root or at a parent with siblings.
		while (true) {
			pn = (ParaTrunkNode) ptn.parent();
			if (pn.getNodeType() == 4098 || pn.length() > 1)
				break;
			ptn = pn;
		}
		int pos = pn.indexOf(ptn);

		basicComponentLogic.remove((JetRptObject) ptn);

		// Merger substrings
		if (pos < pn.length() && pos > 0) {
			mergeParagraphWidth(pn, pos - 1, pos, list, -1, -1);
		}
		ptn = null;
		return pn;

	}

	private void copySegmentProperties(JetRptParaTextSegment originNode,
			JetRptParaTextSegment node) {
	}
	
	protected void removeDefaultStyleDeepth(ParaRootNode root, int start,
			int end) {
	}

	/**
	 * Copy the children of node between startIndex and endIndex, cut to the
	 * start and end indexes, into target at targetIndex.
	 */
	private void copySegment(ParaTrunkNode node, int startIndex, int endIndex,
			ParaTrunkNode target, int targetIndex) {
		// A selection inside a single child is copied with both cuts applied to that child. A
		// style node with unset marks, below zero, is copied from 0 or up to its last child.
		if (startIndex == endIndex) {
			ParaNode item = node.childAt(startIndex);
			if (item.getNodeType() == 4097) {
				ParaStyleNode sn = (ParaStyleNode) item;
				ParaStyleNode node2 = createStyleElement(sn.getStyle());
				copySegment(sn, sn.getStartIndex() < 0 ? 0 : sn
						.getStartIndex(), sn.getEndIndex() < 0 ? sn.length() - 1
						: sn.getEndIndex(), node2, 0);
				basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
			} else if (item.getNodeType() == 257) {
				ParaTextNode tn = (ParaTextNode) item;
				ParaTextNode node2 = createTextSegment(tn.substring(tn
						.getStartIndex(), tn.getEndIndex()));
				basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
			} else if (item.getNodeType() == 258) {
				ParaReplaceNode node2 = createReplaceElement(
						(JetRptObject) ((ReplaceElement) (ParaReplaceNode) item).getObject().dup());
				basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
			}
			return;
		}

		//Deal with the last item
		ParaNode item = node.childAt(endIndex);
		if (item.getNodeType() == 4097) {
			ParaStyleNode sn = (ParaStyleNode) item;
			ParaStyleNode node2 = createStyleElement(sn.getStyle());
			copySegment(sn, 0, sn.getEndIndex() < 0 ? sn.length() - 1 : sn
					.getEndIndex(), node2, 0);
			basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
		} else if (item.getNodeType() == 257) {
			ParaTextNode tn = (ParaTextNode) item;
			ParaTextNode node2 = createTextSegment(tn.substring(0, tn.getEndIndex()));
			basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
		} else if (item.getNodeType() == 258) {
			ParaReplaceNode node2 = createReplaceElement(
					(JetRptObject) ((ReplaceElement) (ParaReplaceNode) item).getObject().dup());
			basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
		}

		// The items in between are copied whole
		copyChildrenTo(node, startIndex + 1, endIndex - 1, target, targetIndex);

		//The first item process
		item = node.childAt(startIndex);
		if (item.getNodeType() == 4097) {
			ParaStyleNode sn = (ParaStyleNode) item;
			ParaStyleNode node2 = createStyleElement(sn.getStyle());
			copySegment(sn, sn.getStartIndex() < 0 ? 0 : sn.getStartIndex(),
					sn.length() - 1, node2, 0);
			basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
		} else if (item.getNodeType() == 257) {
			ParaTextNode tn = (ParaTextNode) item;
			ParaTextNode node2 = createTextSegment(tn.substring(tn
					.getStartIndex()));
			basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
		} else if (item.getNodeType() == 258) {
			ParaReplaceNode node2 = createReplaceElement(
					(JetRptObject) ((ReplaceElement) (ParaReplaceNode) item).getObject().dup());
			basicComponentLogic.add((JetContainable) target, (JetRptObject) node2, targetIndex);
		}
	}

	/**
	 * Copy the children of node from startIndex to endIndex whole into the
	 * target at targetIndex.
	 * 
	 * @param node
	 *            Paragraph tree's origin node
	 * @param startIndex
	 *            Origin node start location
	 * @param endIndex
	 *            Origin node end location
	 * @param target
	 *            node receiving the copies
	 * @param targetIndex
	 *            insert position in the target
	 */
	protected void copyChildrenTo(ParaTrunkNode node, int startIndex,
			int endIndex, ParaTrunkNode target, int targetIndex) {
		// Structure subnode
		ParaNode item = null;
		ParaStyleNode styleNode = null;
		ParaTextNode textNode = null;
		ParaReplaceNode replaceNode = null;

		// Going from last to first while inserting at the same targetIndex keeps the original
		// order.
		for (int i = endIndex; i >= startIndex; i--) {
			item = node.childAt(i);

			if (item.getNodeType() == 4097) {
				styleNode = createStyleElement(((ParaStyleNode) item)
						.getStyle());
				basicComponentLogic.add((JetContainable) target, (JetRptObject) styleNode, targetIndex);
				copyChildrenTo((ParaStyleNode) item, 0, item.length() - 1,
						styleNode, 0);
			} else if (item.getNodeType() == 258) {
				// Replace elements are copied with deepDup here. copySegment uses dup.
				replaceNode = createReplaceElement((JetRptObject) ((JetRptParaReplaceElement) item)
						.getObject().deepDup());
				basicComponentLogic.add((JetContainable) target, (JetRptObject) replaceNode, targetIndex);
			} else if (item.getNodeType() == 257) {
				textNode = createTextSegment(((ParaTextNode) item).getNodeText());
				basicComponentLogic.add((JetContainable) target, (JetRptObject) textNode, targetIndex);
			}
		}
	}

	/**
	 * Split a style node at its start and end indexes.
	 * 
	 * @return the part before (or null), the node itself and the part after
	 *         (or null)
	 */
	protected ParaStyleNode[] separateStyleNode(ParaStyleNode node,
			ParaNodeList list, int startLine, int endLine) {
		// The before and after parts are copies with the same style. The passed node keeps only
		// the selected children and is returned in the middle slot.
		boolean infiniteLeft = node.isInfiniteLeft();
		boolean infiniteRight = node.isInfiniteRight();
		if (infiniteLeft && infiniteRight) {
			return new ParaStyleNode[] { null, node, null };
		}
		if (infiniteLeft) {
			ParaStyleNode after = createStyleElement(node.getStyle());
			separateWithEndLine(node, after, list, startLine, endLine);
			return new ParaStyleNode[] { null, node, after };
		}
		if (infiniteRight) {
			ParaStyleNode before = createStyleElement(node.getStyle());
			separateWithStartLine(node, before, list, startLine, endLine);
			return new ParaStyleNode[] { before, node, null };
		}
		ParaStyleNode after = createStyleElement(node.getStyle());
		ParaStyleNode before = createStyleElement(node.getStyle());
		// The end is split first so that moving the leading children out afterwards does not
		// invalidate the end mark.
		separateWithEndLine(node, after, list, startLine, endLine);
		separateWithStartLine(node, before, list, startLine, endLine);
		return new ParaStyleNode[] { before, node, after };
	}

	/**
	 * Move everything behind the end index of the style node into target.
	 */
	protected void separateWithEndLine(ParaStyleNode node, ParaStyleNode target,
			ParaNodeList list, int startLine, int endLine) {
		moveChildrenNode(node, target, node.getEndIndex() + 1, node.length() - 1);
		ParaNode child = node.childAt(node.getEndIndex());
		if (!child.isInfiniteRight()) {
			if (child.getNodeType() == 4097) {
				ParaStyleNode sub = createStyleElement(((ParaStyleNode) child).getStyle());
				basicComponentLogic.add((JetContainable) target, (JetRptObject) sub, 0);
				separateWithEndLine((ParaStyleNode) child, sub, list, startLine, endLine);
			} else if (child.getNodeType() == 257) {
				ParaTextNode textNode = (ParaTextNode) child;
				String head = textNode.substring(0, textNode.getEndIndex());
				String tail = textNode.substring(textNode.getEndIndex());
				textNode.setNewText(head);
				ParaTextNode rest = createTextSegment(tail);
				copySegmentProperties((JetRptParaTextSegment) textNode, (JetRptParaTextSegment) rest);
				basicComponentLogic.add((JetContainable) target, (JetRptObject) rest, 0);
				// The new tail text is placed in the leaf list right after the range end, so later
				// lookups by list index stay in document order.
				list.insert(endLine + 1, rest);
			}
		}
	}

	/**
	 * Split the child of the root at its end index.
	 */
	protected void separateWithEndLine(ParaRootNode root, ParaNodeList list,
			int startLine, int endLine) {
		int endIndex = root.getEndIndex();
		ParaNode child = root.childAt(endIndex);
		if (!child.isInfiniteRight()) {
			if (child.getNodeType() == 4097) {
				ParaStyleNode sub = createStyleElement(((ParaStyleNode) child).getStyle());
				separateWithEndLine((ParaStyleNode) child, sub, list, startLine, endLine);
				basicComponentLogic.add((JetContainable) root, (JetRptObject) sub, endIndex + 1);
			} else if (child.getNodeType() == 257) {
				String tail = ((ParaTextNode) child).substring(child.getEndIndex());
				String head = ((ParaTextNode) child).substring(0, child.getEndIndex());
				((ParaTextNode) child).setNewText(head);
				ParaTextNode rest = createTextSegment(tail);
				copySegmentProperties((JetRptParaTextSegment) child, (JetRptParaTextSegment) rest);
				basicComponentLogic.add((JetContainable) root, (JetRptObject) rest, endIndex + 1);
				list.insert(endLine + 1, rest);
			}
		}
	}

	/**
	 * Move everything before the start index of the style node into target.
	 */
	protected void separateWithStartLine(ParaStyleNode node, ParaStyleNode target,
			ParaNodeList list, int startLine, int endLine) {
		moveChildrenNode(node, target, 0, node.getStartIndex() - 1);
		ParaNode child = node.childAt(0);
		if (!child.isInfiniteLeft()) {
			if (child.getNodeType() == 4097) {
				ParaStyleNode sub = createStyleElement(((ParaStyleNode) child).getStyle());
				basicComponentLogic.add((JetContainable) target, (JetRptObject) sub);
				separateWithStartLine((ParaStyleNode) child, sub, list, startLine, endLine);
			} else {
				ParaTextNode textNode = (ParaTextNode) child;
				String head = textNode.substring(0, textNode.getStartIndex());
				textNode.setNewText(textNode.substring(textNode.getStartIndex()));
				ParaTextNode rest = createTextSegment(head);
				copySegmentProperties((JetRptParaTextSegment) textNode, (JetRptParaTextSegment) rest);
				basicComponentLogic.add((JetContainable) target, (JetRptObject) rest);
				// The head text goes before the range in the leaf list, at startLine.
				list.insert(startLine, rest);
			}
		}
	}

	/**
	 * Split the child of the root at its start index.
	 */
	protected void separateWithStartLine(ParaRootNode root, ParaNodeList list,
			int startLine, int endLine) {
		int startIndex = root.getStartIndex();
		ParaNode child = root.childAt(startIndex);
		if (!child.isInfiniteLeft()) {
			if (child.getNodeType() == 4097) {
				ParaStyleNode sub = createStyleElement(((ParaStyleNode) child).getStyle());
				separateWithStartLine((ParaStyleNode) child, sub, list, startLine, endLine);
				basicComponentLogic.add((JetContainable) root, (JetRptObject) sub, startIndex);
			} else if (child.getNodeType() == 257) {
				String head = ((ParaTextNode) child).substring(0, child.getStartIndex());
				String tail = ((ParaTextNode) child).substring(child.getStartIndex());
				((ParaTextNode) child).setNewText(tail);
				ParaTextNode rest = createTextSegment(head);
				copySegmentProperties((JetRptParaTextSegment) child, (JetRptParaTextSegment) rest);
				basicComponentLogic.add((JetContainable) root, (JetRptObject) rest, startIndex);
				list.insert(startLine, rest);
			}
			// The head inserted before the start child pushes the selected child one place right,
			// so both root marks move up.
			root.increaseStartIndex();
			root.increaseEndIndex();
		}
	}

	/**
	 * Apply a style to the selected part of the text node at the start index
	 * of root, splitting the text node as needed.
	 * 
	 * @param root
	 *            parent of the text node
	 * @param list
	 *            ordered leaf node list, updated with the new text nodes
	 * @return the updated start and end list indexes
	 */
	private int[] applyStyleInText(ParaTrunkNode root, NStyle alterStyle,
			ParaNodeList list, int startLine, int endLine) {
		ParaNode listItem = null;
		int itemIndex = root.getStartIndex();
		listItem = root.childAt(itemIndex);

		ParaTextNode textNode = (ParaTextNode) listItem;
		ParaStyleNode markNode = null;
		ParaTextNode firstText = null;
		ParaTextNode secondText = null;
		String firstString = textNode.substring(0, textNode.getStartIndex());
		String middleString = textNode.substring(textNode.getStartIndex(),
				textNode.getEndIndex());
		String secondString = textNode
				.substring(textNode.getEndIndex());

		// The text node should be separated into 3 nodes and the middle is
		// setting the corresponding style node code
		if (firstString.length() > 0 && secondString.length() > 0) {
			firstText = createTextSegment(firstString);
			markNode = createStyleElement(alterStyle);
			secondText = createTextSegment(middleString);
			textNode.setNewText(secondString);

			copySegmentProperties((JetRptParaTextSegment) textNode,
					(JetRptParaTextSegment) firstText);
			copySegmentProperties((JetRptParaTextSegment) textNode,
					(JetRptParaTextSegment) secondText);
			basicComponentLogic.add((JetContainable) markNode, (JetRptObject) secondText);
			basicComponentLogic.add((JetContainable) root, (JetRptObject) markNode, itemIndex);
			basicComponentLogic.add((JetContainable) root, (JetRptObject) firstText, itemIndex);

			list.insert(startLine, secondText);
			list.insert(startLine, firstText);
			return new int[] { startLine + 2, endLine + 2 };
		} else if (firstString.length() > 0) {
			// This time the current text node has changed, the firstText node
			// stores the middleString and secondString
			firstText = createTextSegment(middleString + secondString);
			markNode = createStyleElement(alterStyle);
			textNode.setNewText(firstString);

			copySegmentProperties((JetRptParaTextSegment) textNode,
					(JetRptParaTextSegment) firstText);

			basicComponentLogic.add((JetContainable) markNode, (JetRptObject) firstText);
			basicComponentLogic.add((JetContainable) root, (JetRptObject) markNode, itemIndex + 1);

			list.insert(startLine + 1, firstText);
			endLine += 1;
			return mergeParagraphWidth(root, itemIndex + 1,
					itemIndex + 2 < root.length() ? itemIndex + 2 : itemIndex + 1,
							list, startLine, endLine);
		} else if (secondString.length() > 0) {
			secondText = createTextSegment(firstString + middleString);
			markNode = createStyleElement(alterStyle);
			textNode.setNewText(secondString);

			copySegmentProperties((JetRptParaTextSegment) textNode,
					(JetRptParaTextSegment) secondText);

			basicComponentLogic.add((JetContainable) markNode, (JetRptObject) secondText);
			basicComponentLogic.add((JetContainable) root, (JetRptObject) markNode, itemIndex);

			list.insert(startLine, secondText);
			// The style node is inserted before the original node, so the range indexes shift by
			// one.
			startLine += 1;
			endLine += 1;
			return mergeParagraphWidth(root, itemIndex - 1 < 0 ? 0
					: itemIndex - 1, itemIndex, list, startLine, endLine);
		} else {
			// The whole text node is selected: wrap it into the style node
			markNode = createStyleElement(alterStyle);
			moveChildrenNode(root, itemIndex, itemIndex, markNode, 0);
			basicComponentLogic.add((JetContainable) root, (JetRptObject) markNode, itemIndex);
			return mergeParagraphWidth(root,
					itemIndex > 0 ? itemIndex - 1 : itemIndex, itemIndex + 1 < root
							.length() ? itemIndex + 1 : itemIndex, list,
							startLine, endLine);
		}
	}

	/**
	 * Remove all descendant style nodes of the given style type, keeping
	 * their children; the node itself is not changed.
	 * @param root object tree's root node
	 * @param styleID style type
	 */
	private void clearStyle(ParaTrunkNode root, int styleID) {
		clearStyleFrom(root, styleID, 0);
	}

	private void clearStyleFrom(ParaTrunkNode root, int styleID, int fromIndex) {
		clearChildrenStyle(root, styleID, fromIndex, root.length() - 1);
	}

	/**
	 * Remove the style nodes of the given type among the children from
	 * startSubIndex to endSubIndex and their descendants, moving their
	 * children up into their place.
	 * @param parentNode parent of the processed children
	 * @param styleType the type of style 
	 * @param startSubIndex index of the first child
	 * @param endSubIndex index of the last child
	 */
	protected void clearChildrenStyle(ParaTrunkNode parentNode, int styleType,
			int startSubIndex, int endSubIndex) {

		ParaTrunkNode temp = null;
		ParaNode sub = null; // Child currently being processed

		for (int i = endSubIndex; i >= startSubIndex; i--) {
			sub = parentNode.childAt(i);
			if (sub.getNodeType() == 4097) {
				temp = (ParaStyleNode) sub;
				if (((ParaStyleNode) temp).getStyleType() == styleType) {
					// Move this node's children up first
					moveChildrenNode(temp, 0, temp.length() - 1, parentNode, i);
					basicComponentLogic.remove((JetRptObject) temp);
				} else
					clearStyle(temp, styleType);

			}
		}
	}

	/**
	 * Merge all children of the node.
	 * @return the updated start and end list indexes
	 */
	private int[] mergeAllChildren(ParaTrunkNode instance,
			ParaNodeList list, int startLine, int endLine) {
		return mergeFromIndex(instance, 0, list, startLine, endLine);
	}

	/**
	 * Merge the children of the node from the given index on.
	 */
	private int[] mergeFromIndex(ParaTrunkNode instance, int fIndex,
			ParaNodeList list, int startLine, int endLine) {
		return mergeParagraphWidth(instance, fIndex, instance.length() - 1, list,
				startLine, endLine);
	}

	/**
	 * Merge adjacent children of a node in the given range: adjacent text
	 * nodes are joined and adjacent style nodes with equal styles are
	 * combined. Style children are merged recursively first.
	 * 
	 * @param node
	 *            The parent node to be merged.
	 * @param from
	 *            index of the first child
	 * @param to
	 *            index of the last child
	 * @param list
	 *            ordered leaf node list, merged text nodes are removed
	 * @param listStartPos
	 *            start index in the list to keep up to date
	 * @param listEndPos
	 *            end index in the list to keep up to date
	 * @return the updated start and end list indexes
	 */
	protected int[] mergeParagraphWidth(ParaTrunkNode node, int from, int to,
			ParaNodeList list, int listStartPos, int listEndPos) {
		ParaNode listItem = null;
		ParaNode nextItem = null;

		// Recursive processing for the style of the style of sub-nodes
		// merger.
		for (int i = from; i <= to; i++) {
			listItem = node.childAt(i);
			if (listItem.getNodeType() == 4097) {
				int[] value = mergeAllChildren((ParaStyleNode) listItem, list,
						listStartPos, listEndPos);
				listStartPos = value[0];
				listEndPos = value[1];
			}
		}
		int i = from;
		while (i <= to - 1) {
			listItem = node.childAt(i);
			nextItem = node.childAt(i + 1);
			if (listItem.getNodeType() == nextItem.getNodeType()) {
				if (listItem.getNodeType() == 257) {
					ParaTextNode T1 = (ParaTextNode) listItem;
					ParaTextNode T2 = (ParaTextNode) nextItem;

					T1.setNewText(T1.getNodeText() + T2.getNodeText());
					basicComponentLogic.remove((JetRptObject) T2);

					// Adjust the list range for the removed node
					int linePos = list.indexOf(T2);
					if (linePos <= listStartPos) {
						listStartPos--;
						listEndPos--;
					} else if (linePos <= listEndPos) {
						listEndPos--;
					}
					list.remove(T2);

					// The current index stays put after a merge so the joined node is compared
					// with its new right neighbour. "to" shrinks because one child is gone.
					to--;
					continue;
				}
				if (listItem.getNodeType() == 4097) {
					ParaStyleNode mn1 = (ParaStyleNode) listItem;
					ParaStyleNode mn2 = (ParaStyleNode) nextItem;

					if (mn1.getStyle().equal(mn2.getStyle())) {
						int length = mn1.length();
						moveChildrenNode(mn2, mn1);
						basicComponentLogic.remove((JetRptObject) mn2);
						// After equal style nodes are joined, the seam between the old last child
						// of mn1 and the first moved child may hold two texts or two equal styles,
						// so only that seam is merged again. Example: mn1 had 2 children, so
						// children 1 and 2 are merged.
						if (length > 0) {
							int[] range = mergeParagraphWidth(mn1, length - 1, length, list,
									listStartPos, listEndPos);
							listStartPos = range[0];
							listEndPos = range[1];
						}
						to--;
						continue;
					}
				}
			}
			i++;
		}
		
		listItem = null;
		nextItem = null;

		return new int[] { listStartPos, listEndPos };
	}

	final static HashSet blockPropertyNames = new HashSet(6);
	final static HashSet specialPropertyNames = new HashSet(2);
	final static HashSet addPropertyNames = new HashSet(8);
	final static HashSet appendPropertyNames = new HashSet(8);

	static {
		blockPropertyNames.add(PropertyNameConstant.getNameByID(1823));
		blockPropertyNames.add(PropertyNameConstant.getNameByID(912));
		blockPropertyNames.add(PropertyNameConstant.getNameByID(1760));
		blockPropertyNames.add(PropertyNameConstant.getNameByID(979));
		blockPropertyNames.add(PropertyNameConstant.getNameByID(1825));
		blockPropertyNames.add(PropertyNameConstant.getNameByID(26));

		addPropertyNames.add(PropertyNameConstant.getNameByID(525));
		addPropertyNames.add(PropertyNameConstant.getNameByID(522));
		addPropertyNames.add(PropertyNameConstant.getNameByID(1718));
		addPropertyNames.add(PropertyNameConstant.getNameByID(532));
		addPropertyNames.add(PropertyNameConstant.getNameByID(1198));
		addPropertyNames.add(PropertyNameConstant.getNameByID(1461));
		addPropertyNames.add(PropertyNameConstant.getNameByID(1522));
		addPropertyNames.add(PropertyNameConstant.getNameByID(1523));

		appendPropertyNames.add(PropertyNameConstant.getNameByID(1963));
		appendPropertyNames.add(PropertyNameConstant.getNameByID(1960));
		appendPropertyNames.add(PropertyNameConstant.getNameByID(1961));
		appendPropertyNames.add(PropertyNameConstant.getNameByID(1962));

		specialPropertyNames.add(PropertyNameConstant.getNameByID(1826));
		specialPropertyNames.add(PropertyNameConstant.getNameByID(1845));
	}

	@Override
	public void handleSpecialProperty(JetRptObject obj) {
		JetObject parent = (JetObject) obj.getParent();
		// Only template objects placed directly in a replace element, and not fields, are handled.
		if (parent == null || !(parent instanceof JetRptParaReplaceElement)
				|| !(obj instanceof JRObjectTemplate)
				|| obj instanceof JetRptField) {
			return;
		}
		JRObjectTemplate template = (JRObjectTemplate) obj;
		JetEnumeration e = template.position;
		if (e != null && e.intValue() == 0) {
			// Restrict editing of the special properties
			setPropertiesEditFlag(obj, specialPropertyNames.iterator(), 0);
		}
		// A "TOC" property group is removed from objects inside a paragraph.
		if (obj.getPropertyGroup("TOC") != null) {
			obj
					.removePropertyGroup("TOC");
		}
	}

	static void setPropertiesEditFlag(JetRptObject obj, Iterator it, int value) {
		if (it != null) {
			while (it.hasNext()) {
				Object o = it.next();
				if (o != null) {
					JetProperty p = obj.nameToProperty((String) o);
					if (p != null)
						p.setEditFlag(value);
				}
			}
		}
	}
}
