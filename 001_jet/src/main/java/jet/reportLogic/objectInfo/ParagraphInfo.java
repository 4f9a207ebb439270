/*
 * Prepares copies of a selected text range. select gathers candidate objects from a data
 * container's children or from the siblings between a page start or breaker and the next breaker
 * or page end. It walks them with a running offset, drops those outside start..end, and cuts the
 * first and last paragraphs down to the selected segments. getObjectCopies then hands out fresh
 * duplicates of that result on each call.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/** 
 * 用于复制对象时使用,对于被选中的段落,用其包含的段落的开头段落和结尾段落标记出来
 * startOffset标示startParagraph在开头段落的偏移
 * endOffset标示endParagraph在结尾段落的偏移
 */

public class ParagraphInfo {

	private Vector  selectedObjects;
	private int startOffset;
	private int endOffset;
	private Vector objectCopies;

	/**
	 * Returns null before the first select that stores copies; otherwise each JetRptObject is
	 * deep-duplicated so every paste gets its own objects, while other entries are shared.
	 */
	public Vector getObjectCopies() {
		if(objectCopies == null)
			return null;
		Vector results = new Vector(objectCopies.size());
		for(int i = 0; i < objectCopies.size();i++){
			if(objectCopies.get(i)  instanceof JetRptObject){
				results.add( ((JetRptObject)objectCopies.get(i)).deepDup());
			}else 
				results.add(objectCopies.get(i));
		}
		return results;
	}

	public void select(JetRptObject srcObject, int start, int end) {
		// An empty or reversed range returns at once and keeps the copies of the previous
		// selection.
		if (end <= start) {
			return;
		}
		selectedObjects = new Vector();
		if (srcObject instanceof JetRptDataContainer) {
			selectedObjects.addAll(((JetContainable) srcObject).getChildren());
		} else if (srcObject instanceof JetRptPageStart
				|| srcObject instanceof JetRptPageBreaker) {
			Vector siblings = srcObject.getParent().getChildren();
			int siblingStartIndex = srcObject.getIndexInChildren() + 1;
			int siblingNextPBIndex = siblingStartIndex;
			// A page start or breaker must be followed among its siblings by a breaker or page
			// end, or Vector.get throws ArrayIndexOutOfBoundsException.
			while (!(siblings.get(siblingNextPBIndex) instanceof JetRptPageBreaker)
					&& !(siblings.get(siblingNextPBIndex) instanceof JetRptPageEnd)) {
				siblingNextPBIndex++;
			}
			selectedObjects.addAll(siblings.subList(siblingStartIndex,
					siblingNextPBIndex));
		}
		// Running offset of the current object in the selection's coordinates: a paragraph takes
		// its size plus one, a position-0 template takes two, a position-2 template none. Example:
		// paragraphs of size 5 and 3 with start 2 and end 8 are both kept, the first with
		// startOffset 2, the second, at offset 6, with endOffset 2.
		int start_end_offset = 0;
		for (int k = 0; k < selectedObjects.size();) {
			JetRptObject paragraph = (JetRptObject) selectedObjects.get(k);
			// Hidden objects are removed without moving the offset, and k stays put because the
			// list shifts left.
			if (paragraph.nameToProperty("display").getInspValue()
					.equalsIgnoreCase("false")) {
				selectedObjects.remove(k);
				continue;
			}

			if (paragraph instanceof JRObjectTemplate
					&& !(paragraph instanceof JetRptParagraph)) {
				if (((JRObjectTemplate) paragraph).position.intValue() == 0) {
					int curObjSize = 1;
					// A template is kept only when the range covers the position just after its
					// offset, that is start < offset+1 <= end.
					if (start < start_end_offset + curObjSize
							&& end >= start_end_offset + curObjSize) {
						k++;
						start_end_offset += 2;
					} else {
						selectedObjects.remove(k);
						start_end_offset += 2;
					}
				} else if (((JRObjectTemplate) paragraph).position.intValue() == 2) {
					int curObjSize = 1;
					if (start < start_end_offset + curObjSize
							&& end >= start_end_offset + curObjSize) {
						k++;
					} else {
						selectedObjects.remove(k);
					}
				} else {
					k++;
				}
				continue;
			}

			if (paragraph instanceof JetRptParagraph) {
				int curParSize = ObjectLogicFactory.getParagraphLogic()
						.getParagraphSize((JetRptParagraph) paragraph);
				if (start > start_end_offset + curParSize) {
					selectedObjects.remove(k);
					start_end_offset += curParSize + 1;
					continue;
				} else if (start >= start_end_offset) {
					k++;
					startOffset = start - start_end_offset;
					if (end <= start_end_offset + curParSize) {
						endOffset = end - start_end_offset;
					} else if (end == start_end_offset + curParSize + 1) {
						endOffset = end - start_end_offset - 1;
					}
				} else {
					// The paragraph lies wholly inside the range, so it is kept whole and
					// endOffset is left alone.
					if (end > start_end_offset + curParSize + 1) {
						k++;
					} else if (end > start_end_offset) {
						k++;
						endOffset = end - start_end_offset;
					} else {
						selectedObjects.remove(k);
					}
				}
				start_end_offset += curParSize + 1;
				continue;
			}
			k++;
		}
		Vector new_selectedObject = new Vector(selectedObjects.size());
		for (int k = 0; k < selectedObjects.size(); k++) {
			if (selectedObjects.get(k) instanceof JetRptParagraph) {
				int curParSize = ObjectLogicFactory.getParagraphLogic()
						.getParagraphSize(
								(JetRptParagraph) selectedObjects.get(k));
				// A lone paragraph is cut between both offsets, each clamped to the paragraph
				// size.
				if (selectedObjects.size() == 1) {
					if (startOffset == -1 || startOffset > curParSize)
						startOffset = curParSize;
					if (endOffset == -1 || endOffset > curParSize)
						endOffset = curParSize;
					new_selectedObject.add(ObjectLogicFactory.getParagraphLogic()
							.getParagraphSegment(
									(JetRptParagraph) selectedObjects.get(0),
									startOffset, endOffset));
					continue;
				}
				// The paragraph at index 0 keeps startOffset to its end, the one at the last index
				// keeps 0 to endOffset, and any other paragraph is duplicated whole.
				if (k == 0) {
					if (startOffset == -1 || startOffset > curParSize)
						startOffset = curParSize;
					new_selectedObject.add(ObjectLogicFactory.getParagraphLogic()
							.getParagraphSegment(
									(JetRptParagraph) selectedObjects.get(k),
									startOffset, curParSize));
				} else if (k == selectedObjects.size() - 1) {
					if (endOffset == -1 || endOffset > curParSize)
						endOffset = curParSize;
					new_selectedObject.add(ObjectLogicFactory.getParagraphLogic()
							.getParagraphSegment(
									(JetRptParagraph) selectedObjects.get(k), 0,
									endOffset));
				} else
					new_selectedObject.add(((JetRptParagraph) selectedObjects
							.get(k)).deepDup());
			} else
			if (selectedObjects.get(k) instanceof JetRptObject){
					new_selectedObject.add(((JetRptObject)selectedObjects
						.get(k)).deepDup());
			}else new_selectedObject.add(selectedObjects.get(k));

		}
		objectCopies = new_selectedObject;
	}
}
