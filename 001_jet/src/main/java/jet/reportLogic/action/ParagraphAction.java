/*
 * Records one paragraph operation so it can be run, undone and redone. A prepareTo method picks
 * either creation or one of nine edit kinds and stores that kind's operands, by position, in
 * createParagraphObject. doAtomicAction then runs create() or edit(), and edit() dispatches on
 * editKind to a method that calls the paragraph logic from ObjectLogicFactory. Several of these
 * methods append more entries to the same list, such as computed sizes, positions, the inserted
 * element or the split result, and the matching undo and redo methods read them back by index.
 * undo and redo also swap the undoable and redoable flags.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.reportset.JetRptReport;

public class ParagraphAction extends AtomicAction implements Creatable,
		Editable, UndoRedoable
{

	public final static int EDIT_PARAGRAPH_APPLY_TEXT_STYLE = 500;
	public final static int EDIT_PARAGRAPH_CLEAR_TEXT_STYLE = 501;
	public final static int EDIT_PARAGRAPH_COPY_SELECTION = 502;
	public final static int EDIT_PARAGRAPH_DELETE_ELEMENTS = 506;
	public final static int EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT = 505;
	public final static int EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT = 504;
	public final static int EDIT_PARAGRAPH_INSERT_TEXT = 503;
	public final static int EDIT_PARAGRAPH_MERGE_PARAGRAPH = 507;
	public final static int EDIT_PARAGRAPH_SPLIT_PARAGRAPH = 508;

	private JetContainable parentContainer;
	private JetRptParagraph target;
	/**
	 * Holds a copy of the old content for apply-style, delete and merge, but holds the destination
	 * paragraph for copy-selection.
	 */
	private JetRptParagraph backup;

	/**
	 * Set by edit() from the target's position in its parent, so it reflects where the paragraph
	 * sat when the edit ran rather than when it was prepared; splite and redoSplite insert the
	 * second half at this index plus one.
	 */
	private int indexInParent;

	/**
	 * Only a completed edit, undo or redo changes these flags; a create leaves both false.
	 */
	private boolean undoable;
	private boolean redoable;

	private int editKind;

	/**
	 * Operand list whose layout depends on editKind, for example [sPos, ePos, styleName, styleVal]
	 * for apply-style; the index numbers used by the undo and redo methods depend on each layout
	 * staying as built here.
	 */
	private List createParagraphObject;

	/**
	 * The real action type is set later by one of the prepareTo methods through setActionType.
	 */
	public ParagraphAction()
	{
		super(-1);
	}

	/**
	 * Changing the type resets both flags, so a re-prepared action cannot be undone or redone
	 * until it runs again.
	 */
	private void setActionType(int actionType)
	{
		super.actionType = actionType;
		undoable = false;
		redoable = false;
	}

	public void prepareToCreate()
	{
		// 1: create action
		setActionType(1);
	}

	/**
	 * When para is null the list is left as it was, and create() then builds a paragraph without
	 * default styles if the list is null or empty.
	 */
	public void prepareToCreateWithDefStl(Hashtable para){
		setActionType(1);
		if(para != null){
			createParagraphObject = new LinkedList();
			createParagraphObject.add(para);
		}
	}

	/**
	 * The create argument carries the edit kind. A fresh list is built on every call, so operands
	 * from any earlier preparation are dropped. A non-paragraph target fails at the cast.
	 */
	private void initEdit(int create, Object editTarget)
	{
		// 4: edit action
		setActionType(4);
		this.editKind = create;
		this.target = (JetRptParagraph) editTarget;
		this.createParagraphObject = new LinkedList();
		this.parentContainer = target.getParent();
	}

	public void prepareToApplyTextStyle(Object target, int sPos, int ePos,
			String styleName, String styleVal)
	{
		initEdit(EDIT_PARAGRAPH_APPLY_TEXT_STYLE, target);

		this.createParagraphObject.add(new Integer(sPos));
		this.createParagraphObject.add(new Integer(ePos));
		this.createParagraphObject.add(styleName);
		this.createParagraphObject.add(styleVal);

	}

	/**
	 * The list becomes [sPos, ePos, then one Hashtable per position]; for sPos=3 and ePos=5,
	 * indexes 2 and 3 hold the styles of positions 3 and 4.
	 */
	public void prepareToClearTextStyle(Object target, int sPos, int ePos)
	{
		initEdit(EDIT_PARAGRAPH_CLEAR_TEXT_STYLE, target);

		createParagraphObject.add(new Integer(sPos));
		createParagraphObject.add(new Integer(ePos));

		/*
		 * save style styles first
		 */
		for (int i = sPos; i < ePos; i++)
		{
			Hashtable stl = ObjectLogicFactory.getParagraphLogic()
					.getStylesByPosition(this.target, i);
			Hashtable styleObj = new Hashtable();
			Enumeration en = stl.keys();
			while (en.hasMoreElements())
			{
				String key = (String) en.nextElement();
				// Only keys listed in StyleTypeDef.TYPE_NAME are saved; the inner break stops at
				// the first matching name.
				for (int j = 0; j < StyleTypeDef.TYPE_NAME.length; j++)
				{
					if (StyleTypeDef.TYPE_NAME[j].equals(key))
					{
						// Properties with no inspector value are left out, so undo re-applies only
						// the styles that had a value.
						if ((JetProperty) stl.get(key) != null
								&& ((JetProperty) stl.get(key)).getInspValue() != null
								)
						{
							styleObj.put(key, ((JetProperty) stl.get(key))
									.getInspValue());
						}
						break;
					}
				}
			}
			createParagraphObject.add(styleObj);
		}
	}

	/**
	 * dest is kept in backup and receives the copied selection; the list is [sPos, ePos, dPos].
	 */
	public void prepareToCopySelection(Object target, int sPos, int ePos,
			Object dest, int dPos)
	{
		initEdit(EDIT_PARAGRAPH_COPY_SELECTION, target);
		this.backup = (JetRptParagraph) dest;
		createParagraphObject.add(new Integer(sPos));
		createParagraphObject.add(new Integer(ePos));
		createParagraphObject.add(new Integer(dPos));

	}

	public void prepareToDeleteParagraphElements(Object target, int sPos,
			int ePos)
	{
		initEdit(EDIT_PARAGRAPH_DELETE_ELEMENTS, target);
		createParagraphObject.add(new Integer(sPos));
		createParagraphObject.add(new Integer(ePos));
	}

	/**
	 * The list starts as [element]; deleteReplaceElement appends the element's position at index 1
	 * the first time it runs.
	 */
	public void prepareToDeleteReplaceElement(Object target, Object element)
	{
		initEdit(EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT, target);
		createParagraphObject.add((JetRptObject) element);
	}

	/**
	 * The list starts as [position, element]; insertReplaceElement appends the replace element
	 * that was actually inserted at index 2.
	 */
	public void prepareToInsertReplaceElement(Object target, int position,
			Object element)
	{
		initEdit(EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT, target);
		createParagraphObject.add(new Integer(position));
		createParagraphObject.add((JetRptObject) element);
	}

	public void prepareToInsertText(Object target, int position, String text)
	{
		initEdit(EDIT_PARAGRAPH_INSERT_TEXT, target);
		createParagraphObject.add(new Integer(position));
		createParagraphObject.add(text);
	}

	/**
	 * merge() extends this list to [p, target size, size of p, p's slot index].
	 */
	public void prepareToMerge(Object target, Object mergeObj)
	{
		initEdit(EDIT_PARAGRAPH_MERGE_PARAGRAPH, target);
		editKind = EDIT_PARAGRAPH_MERGE_PARAGRAPH;
		createParagraphObject.add(mergeObj);
	}

	public void prepareToSplite(Object target, int position)
	{
		initEdit(EDIT_PARAGRAPH_SPLIT_PARAGRAPH, target);
		createParagraphObject.add(new Integer(position));
	}

	/**
	 * Returns the created paragraph for a create and the edited paragraph for an edit. Only the
	 * edit branch marks the action undoable.
	 */
	protected Object doAtomicAction()
	{
		switch (super.actionType)
		{
			case 1:
				create();
				break;
			case 4:
				edit();
				undoable = true;
				break;
		}
		return target;
	}

	/**
	 * When the list has entries, its first entry is the default-style Hashtable stored by
	 * prepareToCreateWithDefStl.
	 */
	public void create()
	{
		if (createParagraphObject == null
				|| createParagraphObject.size() == 0)
		{
			target = ObjectLogicFactory.getParagraphLogic()
					.createParagraphObject();
		}
		else if (createParagraphObject != null
				&& createParagraphObject.size() != 0)
		{
			target = ObjectLogicFactory.getParagraphLogic()
			.createParagraphObject((Hashtable)createParagraphObject.get(0));
		}
	}

	public Object getCreation()
	{
		return target;
	}

	/**
	 * Walks up the parent chain until it finds a JetRptReport and returns null if the chain ends
	 * first.
	 */
	protected Object getReportObject(Object target)
	{
		while (target != null)
		{
			if (target instanceof JetRptReport)
				return target;
			else
				target = ((JetRptObject) target).getParent();
		}
		return null;
	}

	public void edit()
	{
		// These two values are read at run time; undoMerge relies on parentContainer and splite on
		// indexInParent. The redo methods keep the values from this first run because redo does
		// not pass through edit().
		this.parentContainer = target.getParent();
		this.indexInParent = target.getIndexInChildren();
		switch (editKind)
		{
			case EDIT_PARAGRAPH_APPLY_TEXT_STYLE:
				applyTextStyle();
				break;
			case EDIT_PARAGRAPH_CLEAR_TEXT_STYLE:
				clearTextStyle();
				break;
			case EDIT_PARAGRAPH_COPY_SELECTION:
				copySelection();
				break;
			case EDIT_PARAGRAPH_DELETE_ELEMENTS:
				deleteParagraphElements();
				break;
			case EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT:
				deleteReplaceElement();
				break;
			case EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT:
				insertReplaceElement();
				break;
			case EDIT_PARAGRAPH_INSERT_TEXT:
				insertText();
				break;
			case EDIT_PARAGRAPH_MERGE_PARAGRAPH:
				merge();
				break;
			case EDIT_PARAGRAPH_SPLIT_PARAGRAPH:
				splite();
				break;
		}
	}

	/**
	 * For a create action no content changes, but the flags still swap.
	 */
	public Object undo()
	{
		switch (actionType)
		{
			case 4:
				switch (editKind)
				{
					case EDIT_PARAGRAPH_APPLY_TEXT_STYLE:
						undoApplyTextStyle();
						break;
					case EDIT_PARAGRAPH_CLEAR_TEXT_STYLE:
						undoClearTextStyle();
						break;
					case EDIT_PARAGRAPH_COPY_SELECTION:
						undoCopySelection();
						break;
					case EDIT_PARAGRAPH_DELETE_ELEMENTS:
						undoDeleteParagraphElements();
						break;
					case EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT:
						undoDeleteReplaceElement();
						break;
					case EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT:
						undoInsertReplaceElement();
						break;
					case EDIT_PARAGRAPH_INSERT_TEXT:
						undoInsertText();
						break;
					case EDIT_PARAGRAPH_MERGE_PARAGRAPH:
						undoMerge();
						break;
					case EDIT_PARAGRAPH_SPLIT_PARAGRAPH:
						undoSplite();
						break;
				}
				break;
		}
		undoable = false;
		redoable = true;
		return target;
	}

	public Object redo()
	{
		switch (actionType)
		{
			case 4:
				switch (editKind)
				{
					case EDIT_PARAGRAPH_APPLY_TEXT_STYLE:
						redoApplyTextStyle();
						break;
					case EDIT_PARAGRAPH_CLEAR_TEXT_STYLE:
						redoClearTextStyle();
						break;
					case EDIT_PARAGRAPH_COPY_SELECTION:
						redoCopySelection();
						break;
					case EDIT_PARAGRAPH_DELETE_ELEMENTS:
						redoDeleteParagraphElements();
						break;
					case EDIT_PARAGRAPH_DELETE_REPLACE_ELEMENT:
						redoDeleteReplaceElement();
						break;
					case EDIT_PARAGRAPH_INSERT_REPLACE_ELEMENT:
						redoInsertReplaceElement();
						break;
					case EDIT_PARAGRAPH_INSERT_TEXT:
						redoInsertText();
						break;
					case EDIT_PARAGRAPH_MERGE_PARAGRAPH:
						redoMerge();
						break;
					case EDIT_PARAGRAPH_SPLIT_PARAGRAPH:
						redoSplite();
						break;
				}
				break;
		}
		undoable = true;
		redoable = false;
		return target;
	}

	public AtomicAction getConverse()
	{
		return null;
	}

	public boolean isUndoable()
	{
		return undoable;
	}

	public boolean isRedoable()
	{
		return redoable;
	}

	/**
	 * The list is [sPos, ePos, styleName, styleVal]. The old elements in the range are copied to
	 * position 0 of a duplicate before the style is applied.
	 */
	public void applyTextStyle()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = ((Integer) createParagraphObject.get(1)).intValue();

		backup = (JetRptParagraph) target.dup();

		// For sPos=2 and ePos=5, positions 0 to 2 of backup now hold the unstyled elements 2 to 4,
		// which is what undoApplyTextStyle copies back.
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(this.target,
				sPos, ePos, backup, 0);

		ObjectLogicFactory.getParagraphLogic().applyTextStyle(this.target, sPos,
				ePos, (String) createParagraphObject.get(2), (String) createParagraphObject
						.get(3));
	}

	/**
	 * Removes the styled range and puts back the first ePos-sPos elements of backup at sPos.
	 */
	public void undoApplyTextStyle()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = ((Integer) createParagraphObject.get(1)).intValue();
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(target, sPos,
				ePos);
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(backup, 0,
				ePos - sPos, target, sPos);
	}

	/**
	 * Rerunning the forward method also replaces backup with a fresh copy.
	 */
	public void redoApplyTextStyle()
	{
		applyTextStyle();
	}

	public void clearTextStyle()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = ((Integer) createParagraphObject.get(1)).intValue();
		ObjectLogicFactory.getParagraphLogic().clearTextStyle(target, sPos, ePos);
	}

	/**
	 * Each saved Hashtable is re-applied one position at a time over the range [i, i+1); j starts
	 * at 2 because indexes 0 and 1 hold sPos and ePos.
	 */
	public void undoClearTextStyle()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = ((Integer) createParagraphObject.get(1)).intValue();
		for (int i = sPos, j = 2; i < ePos; i++, j++)
		{
			String key;
			Hashtable stl = (Hashtable) createParagraphObject.get(j);
			Enumeration en;
			en = stl.keys();
			while (en.hasMoreElements())
			{
				key = (String) en.nextElement();
				// The stored values are cast to String here, and entries whose value is null are
				// skipped.
				if ((String) stl.get(key) != null)
				{
					ObjectLogicFactory.getParagraphLogic().applyTextStyle(target, i,
							i + 1, key, (String) stl.get(key));
				}
			}
		}
	}

	public void redoClearTextStyle()
	{
		clearTextStyle();
	}

	public void copySelection()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = ((Integer) createParagraphObject.get(1)).intValue();
		int dPos = ((Integer) createParagraphObject.get(2)).intValue();
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(target,
				sPos, ePos, backup, dPos);
	}

	/**
	 * Removes the copied elements from the destination; for sPos=1, ePos=4 and dPos=6 it deletes
	 * positions 6 to 9 of backup.
	 */
	public void undoCopySelection()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = ((Integer) createParagraphObject.get(1)).intValue();
		int dPos = ((Integer) createParagraphObject.get(2)).intValue();
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(backup, dPos,
				dPos + ePos - sPos);
	}

	public void redoCopySelection()
	{
		copySelection();
	}

	/**
	 * The removed range is saved at position 0 of a duplicate first, so that undo can restore it;
	 * redo reruns this method and takes a new backup.
	 */
	public void deleteParagraphElements()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = ((Integer) createParagraphObject.get(1)).intValue();

		backup = (JetRptParagraph) target.dup();

		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(this.target,
				sPos, ePos, backup, 0);

		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(target, sPos,
				ePos);
	}

	public void undoDeleteParagraphElements()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = ((Integer) createParagraphObject.get(1)).intValue();
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(this.backup, 0,
				ePos - sPos, target, sPos);
	}

	public void redoDeleteParagraphElements()
	{
		deleteParagraphElements();
	}

	/**
	 * The size check keeps the position from the first run, so a redo does not append a second
	 * position and undo keeps reading index 1.
	 */
	public void deleteReplaceElement()
	{
		if (createParagraphObject.size() == 1)
		{
			int position = ObjectLogicFactory.getParagraphLogic()
					.getReplaceElementPositionIn(target,
							(JetRptParaReplaceElement) createParagraphObject.get(0));
			createParagraphObject.add(new Integer(position));
		}
		ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement(target,
				(JetRptParaReplaceElement) createParagraphObject.get(0));

	}

	public void undoDeleteReplaceElement()
	{
		int position = ((Integer) createParagraphObject.get(1))
				.intValue();
		ObjectLogicFactory.getParagraphLogic().insertReplaceObjectAtPosition(
				target, (JetRptParaReplaceElement) createParagraphObject
						.get(0), position);
	}

	public void redoDeleteReplaceElement()
	{
		deleteReplaceElement();
	}

	/**
	 * Three cases: the element is already a replace element; it sits inside one, so its parent is
	 * inserted; or insertReplaceElement places it at the position and its new parent is recorded.
	 * The entry appended at index 2 is what undo deletes and redo re-inserts.
	 */
	public void insertReplaceElement()
	{
		JetRptObject obj = (JetRptObject) createParagraphObject.get(1);
		if (obj instanceof JetRptParaReplaceElement)
		{
			ObjectLogicFactory.getParagraphLogic().insertReplaceObjectAtPosition(
					target, (JetRptParaReplaceElement) obj,
					((Integer) createParagraphObject.get(0)).intValue());
			createParagraphObject.add(obj);
		}
		else if (obj.getParent() instanceof JetRptParaReplaceElement)
		{
			ObjectLogicFactory.getParagraphLogic().insertReplaceObjectAtPosition(
					target, (JetRptParaReplaceElement) obj.getParent(),
					((Integer) createParagraphObject.get(0)).intValue());
			createParagraphObject.add(obj.getParent());
		}
		else
		{
			ObjectLogicFactory.getParagraphLogic().insertReplaceElement(target,
					((Integer) createParagraphObject.get(0)).intValue(), obj);
			createParagraphObject.add(obj.getParent());
		}
	}

	public void undoInsertReplaceElement()
	{
		ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement(target,
				(JetRptParaReplaceElement) createParagraphObject.get(2));
	}

	/**
	 * Reinserts the recorded replace element directly instead of calling insertReplaceElement, so
	 * the list does not gain another entry.
	 */
	public void redoInsertReplaceElement()
	{
		ObjectLogicFactory.getParagraphLogic().insertReplaceObjectAtPosition(target,
				(JetRptParaReplaceElement) createParagraphObject.get(2),
				((Integer) createParagraphObject.get(0)).intValue());
	}

	public void insertText()
	{
		ObjectLogicFactory.getParagraphLogic().insertText(this.target,
				((Integer) createParagraphObject.get(0)).intValue(),
				(String) createParagraphObject.get(1));
	}

	/**
	 * Removes as many elements as the text has characters, starting at the insert position;
	 * inserting "abc" at 4 deletes positions 4 to 7.
	 */
	public void undoInsertText()
	{
		int sPos = ((Integer) createParagraphObject.get(0)).intValue();
		int ePos = sPos + ((String) createParagraphObject.get(1)).length();
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(this.target,
				sPos, ePos);
	}

	public void redoInsertText()
	{
		insertText();
	}

	/**
	 * A named deep copy of p is kept before p is emptied, so that undo can refill it.
	 */
	public void merge()
	{

		JetRptParagraph p = (JetRptParagraph) createParagraphObject.get(0);
		backup = (JetRptParagraph) (p.deepDupWithName());
		// sPos is the target's size before the merge and ePos is p's size; undo treats the merged
		// elements as filling target positions sPos to sPos+ePos.
		int sPos = ObjectLogicFactory.getParagraphLogic().getParagraphSize(target);
		int ePos = ObjectLogicFactory.getParagraphLogic().getParagraphSize(backup);
		createParagraphObject.add(new Integer(sPos));
		createParagraphObject.add(new Integer(ePos));
		ObjectLogicFactory.getParagraphLogic().mergeParagraph(this.target, p);
		// p is emptied and then removed from its container; undoMerge adds the same object back
		// and refills it from backup.
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(p, 0, ePos);
		// The slot right after target is where p is put back on undo.
		createParagraphObject
				.add(new Integer(this.target.getIndexInChildren() + 1));
		ObjectLogicFactory.getBasicComponentLogic().remove(p);
	}

	/**
	 * With a target size of 10 and a p size of 4, it deletes target positions 10 to 14, re-adds p
	 * in parentContainer at the stored slot, then copies backup positions 0 to 4 into p at 0.
	 */
	public void undoMerge()
	{
		int sPos = ((Integer) createParagraphObject.get(1)).intValue();
		int ePos = ((Integer) createParagraphObject.get(2)).intValue();
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(this.target,
				sPos, sPos + ePos);
		ObjectLogicFactory.getBasicComponentLogic().add(parentContainer,
				(JetRptParagraph) createParagraphObject.get(0),
				((Integer) createParagraphObject.get(3)).intValue());
		ObjectLogicFactory.getParagraphLogic().insertSelectionTo(backup, 0, ePos,
				(JetRptParagraph) createParagraphObject.get(0), 0);
	}

	/**
	 * Reuses the size stored by merge() and appends nothing to the list, so the index layout stays
	 * as undoMerge expects.
	 */
	public void redoMerge()
	{
		JetRptParagraph p = (JetRptParagraph) createParagraphObject.get(0);
		ObjectLogicFactory.getParagraphLogic().mergeParagraph(target, p);
		ObjectLogicFactory.getParagraphLogic().deleteParagraphElements(p, 0,
				((Integer) createParagraphObject.get(2)).intValue());
		ObjectLogicFactory.getBasicComponentLogic().remove(p);
	}

	/**
	 * The array returned by splitParagraph is stored at index 1, and its second paragraph is added
	 * right after the target.
	 */
	public void splite()
	{
		createParagraphObject.add(ObjectLogicFactory.getParagraphLogic()
				.splitParagraph(target,
						((Integer) createParagraphObject.get(0)).intValue()));
		ObjectLogicFactory.getBasicComponentLogic().add(parentContainer,
				((JetRptParagraph[]) createParagraphObject.get(1))[1],
				indexInParent + 1);
	}

	/**
	 * A deep copy of the second paragraph's content is merged back into the target, and the second
	 * paragraph itself is then removed.
	 */
	public void undoSplite()
	{
		ObjectLogicFactory.getParagraphLogic()
				.mergeParagraph(
						target,
						(JetRptParagraph) (((JetRptParagraph[]) createParagraphObject
								.get(1))[1].deepDup()));
		ObjectLogicFactory.getBasicComponentLogic().remove(
				((JetRptParagraph[]) createParagraphObject.get(1))[1]);
	}

	/**
	 * The array from this split is not stored; the second paragraph saved by the first run is the
	 * one added back after the target.
	 */
	public void redoSplite()
	{
		ObjectLogicFactory.getParagraphLogic().splitParagraph(target,
				((Integer) createParagraphObject.get(0)).intValue());
		ObjectLogicFactory.getBasicComponentLogic().add(parentContainer,
				((JetRptParagraph[]) createParagraphObject.get(1))[1],
				indexInParent + 1);
	}
}
