/*
 * Records edits as undo entries and replays them backwards (undo) or forwards (redo). Each entry
 * is a CharSelection with a mode: 0 for inserted text, 1 for a deleted block cached before
 * removal, and 2 for a property change that holds the old value in sourceName and the property
 * path in description. An edit is recorded between startGroup and endGroup. The start/recording
 * methods fill current, commitSelection and the record methods add to group, and endGroup pushes
 * the result onto the circular stack. undo moves entries onto the undone stack and redo moves them
 * back. Both leave the affected range in the restore fields and the caret target in cursor.
 */
package jet.textobj;

import java.util.Stack;
import java.util.Vector;

import jet.util.Assertion;
import jet.util.ObjBuf;

/** CircleStack to hold a last action for undo capabilities.
 */
class UndoStack extends CircleStack {

	/**
	 * Entries taken off the main stack by undo, waiting for redo; startGroup empties it, so any
	 * newly recorded edit discards the redo history.
	 */
	private Stack undone = new Stack();

	/**
	 * Every recording, undo and redo method dereferences this, so setHolder must run before any of
	 * them.
	 */
	TextobjHolder holder;	//the host of this undo stack, set after its creation
		
	/**
	 * Range touched by the last undo, redo or property replay, plus the paragraphs just outside
	 * it; docfmt and deff replays set all four to null.
	 */
	Crack restoreStart = null, restoreEnd = null; //the new position for restored selection 
	ParObj restorePrev = null, restoreNext = null;

	/**
	 * Caret position after the last undo or redo, returned by getCursor; null until one has run.
	 */
	Crack cursor = null;

	/**
	 * Non-null only between startGroup and a non-empty endGroup; recordProperty and
	 * commitSelection add to it and throw if it is null.
	 */
	Vector group = null; //grouped current uncommitted selections
	CharSelection current = null; //current uncommitted selection

	public UndoStack() {
		// The CircleStack constructor receives 300.
		super (300);
	}
	
	void setHolder(TextobjHolder h) {
		holder = h; 
	}
	
	//Undo group construction
		
	/** group undo operations.
	 */
	void startGroup() {
		group = new Vector();
		// A fresh edit makes earlier undone entries unreachable for redo.
		undone.removeAllElements();
	}
	
	void endGroup() {
		// An empty group is not pushed, and the owner is not notified; group stays non-null.
		if (group.size() == 0) {
			return;
		} else if (group.size() == 1) {
			// A lone entry is pushed unwrapped; undo and redo tell the two shapes apart with
			// instanceof.
			push(group.elementAt(0));
		} else
			push(group);
		
		group = null;
		holder.getOwner().notifyAction();
	}
	
	//Undo component construction
	//modes: 0 = inserted selection, 1 = deleted block, 2 = property modification
	
	/** start recording a selection action.
	 */
	void startSelectionAt(Crack c) {
		// Mode 0, one character wide: from c to the character after it.
		current = new CharSelection(c, c.getNextChar(), 0); //record a new selection at next char
	}
	
	/** set the selection range.
	 */
	void startSelectionRange(Crack c, Crack e) {
		current = new CharSelection(c, e, 0);
	}
	
	/** start recording a selection for deletion later on.
	 */
	void startDeletionAt(Crack c) {
		// At the page tail there is no character to delete, so nothing is recorded and nothing is
		// cached.
		if (c.isPageTail()) {
			current = null;
		} else {
			current = new CharSelection(c, c.getNextChar(), 1); //record a selection for deletion later on
			// Stores the text before it is deleted, so undo can paste it back.
			current.cacheBlock();
		}
	}

	/** start recording deleting a selection range.
	 */
	void startDeletionRange(Crack c, Crack e) {
		current = new CharSelection(c, e, 1); 
		current.cacheBlock();		
	}
	
	/** record a property modification.
	 */
	void recordProperty(String propPath) {
		// Dispatches on the path prefix. substring(7) strips the seven characters of "parfmt." or
		// "docfmt.", leaving only the property name. chrfmt and pict paths keep their full prefix.
		if (propPath.startsWith("chrfmt") || propPath.startsWith("pict"))
			recordCharProp(propPath);
		else if (propPath.startsWith("parfmt"))
			recordParFormat(propPath.substring(7));
		else if (propPath.startsWith("docfmt")) {
			Obj doc = holder.caret.getDocObj().getObjValue("docfmt");
			
			// One entry spans the caret's paragraph and holds the document property's value from
			// before the change.
			current = new CharSelection(holder.caret.getParaHome(), holder.caret.getParaEnd(), 2);
			current.sourceName = doc.getPropValue(propPath.substring(7), holder.rtf);
			current.description = propPath;
			group.addElement(current);			
		} else if (propPath.equals("deff")) {
			// The default font number is stored as a decimal string; applySelection parses it back
			// with Integer.parseInt.
			int deff = holder.rtf.getIntValue("deff");

			current = new CharSelection(holder.caret.getParaHome(), holder.caret.getParaEnd(), 2);
			current.sourceName = deff + "";
			current.description = propPath;
			group.addElement(current);			
		} else if (propPath.startsWith("tabdef"))
			recordTabDefs();
		else
			Assertion.WARNING("unknown property " + propPath);			
	}
	
	/**
	 * With no selection, this records the caret paragraph alone. With a selection, it walks the
	 * selected paragraphs and merges runs of consecutive paragraphs that share the same value into
	 * one entry, so a group needs one entry per run rather than one per paragraph.
	 */
	private void recordParFormat(String propPath) {
		if (!holder.selection.isValid()) {
			Obj par = holder.caret.getParObj();

			current = new CharSelection(holder.caret.getPageHome(), holder.caret.getPageEnd(), 2);
			current.sourceName = par.getObjValue("parfmt").getPropValue(propPath, holder.rtf);
			current.description = "parfmt." + propPath;
			group.addElement(current);
			return;
		}
	
		CharSelection sel = holder.selection;
		// h is the same copied crack as the initial pStartCrack; advancing h.paraIndex moves it
		// paragraph by paragraph, and getPageHome/getPageEnd derive run bounds from it.
		Crack pStartCrack = new Crack(sel.startCrack), pEndCrack = null;
		Crack h = pStartCrack;
		String val = null;
		
		Obj parfmt = sel.startCrack.getParObj();
		
		// For paragraphs valued "0","0","2", the third differs, so it emits one entry for
		// paragraphs 1–2 with "0", then the final entry after the loop covers paragraph 3 with
		// "2".
		do {
			if (val == null) {
				pStartCrack = h.getPageHome();
				val = parfmt.getObjValue("parfmt").getPropValue(propPath, holder.rtf);
			} else {
				String pval = parfmt.getObjValue("parfmt").getPropValue(propPath, holder.rtf);
				
				if (!val.equals(pval)) {
					//record current paragraph
					current = new CharSelection(pStartCrack, pEndCrack, 2);
					current.sourceName = val;
					current.description = "parfmt." + propPath;
					group.addElement(current);
	
					pStartCrack = h.getPageHome();
					parfmt = h.getParObj();
					val = parfmt.getObjValue("parfmt").getPropValue(propPath, holder.rtf);
				}
			}

			// Updated after the comparison, so an entry emitted on a value change ends at the
			// previous paragraph's end.
			pEndCrack = h.getPageEnd();
			if (parfmt.isTail()) 
				break;
				
			// Uses the character before the selection end, so a selection ending exactly at a
			// paragraph start leaves that paragraph out.
			if (parfmt ==  sel.endCrack.getPrevChar().getParObj())
				break;
				
			parfmt = (ParObj)parfmt.getNext();
			// Keeps the crack in step with parfmt, which has just moved to the next paragraph.
			h.paraIndex++;	
		} while (true);

		// Emits the still-open last run; every call with a valid selection ends here.
		current = new CharSelection(pStartCrack, pEndCrack, 2);
		current.sourceName = val;
		current.description = "parfmt." + propPath;
		group.addElement(current);
	}
	
	/**
	 * Works like recordParFormat, but on leaf objects between the selection ends. It merges
	 * consecutive leaves with equal values into entries and ends the last one exactly at the
	 * selection end. Nothing is recorded if no valid selection exists or no leaf carries the
	 * property.
	 */
	private void recordCharProp(String propPath) {
		CharSelection sel = holder.selection;
		if (!sel.isValid())
			return;
			
		Crack pStartCrack = new Crack(sel.startCrack), pEndCrack = null;
		
		String val = null;
		Obj h = null;
		Obj startObj = sel.startCrack.getRightCharPointTemp().getObj();
		Obj endObj = sel.endCrack.getLeftCharPointTemp().getObj();
		
		
		for (Obj obj = startObj; obj != null; obj = obj.getNextLeaf()) {
			Obj objprop;
			boolean compat;

			// For chrfmt paths the property lives in the leaf's chrfmt object; for pict paths it
			// is the head of the leaf itself.
			objprop = propPath.startsWith("chrfmt.")? 
						obj.getObjValue("chrfmt") : (Obj)((DLLBufable)obj).getHead();
			
			int sepPos = propPath.indexOf('.');
			// The part before the first dot must match the property object's kind, for example
			// "chrfmt" for "chrfmt.b". Other leaves are skipped but still become h.
			compat = objprop.isObj(propPath.substring(0, sepPos));
			
			if (compat) {
				String pval = propPath.substring(sepPos + 1);
				if (val == null) {
					val = objprop.getPropValue(pval, holder.rtf);
				} else {
					String nval = objprop.getPropValue(pval, holder.rtf);
					// For leaves valued A, A, B, reaching the B leaf records the run of both A
					// leaves and starts a new run at the B leaf.
					if (!val.equals(nval)) {
						//record current run
						pEndCrack = new Crack(pStartCrack.holder);
						// h is the previous leaf, so its next leaf is obj; the run ends at
						// position 0 of the leaf whose value differs.
						pEndCrack.seekObjPos(h.getNextLeaf(), 0);
						
						current = new CharSelection(pStartCrack, pEndCrack, 2);
						current.sourceName = val;
						current.description = propPath;
						group.addElement(current);

						//begin next charformat
						pStartCrack.seekObjPos(obj, 0);
						val = objprop.getPropValue(pval, holder.rtf);
					}
				}
			}
			// Remembered even for skipped leaves so the next run boundary can be found from it.
			h = obj;
			
			if (obj == endObj) {			
				if (val == null) //no compatible property found
					break;
				
				//record remaining partial part				
				pEndCrack = sel.endCrack;
				current = new CharSelection(pStartCrack, pEndCrack, 2);
				current.sourceName = val;
				current.description = propPath;
				group.addElement(current);
				break;
			}
		}
	}
	
	/**
	 * Records one entry per tab character in the selection. Each entry holds the tab-leader value
	 * of the tab definition that the tab uses. The walk over paragraphs and the cycling through
	 * the definitions are repeated in applySelection's tabdef branch.
	 */
	private void recordTabDefs() {
		CharSelection sel = holder.selection;
		if (!sel.isValid())
			return;

		Obj oldParFormat = sel.startCrack.getParObj();
		Obj oldEndParFormat = sel.endCrack.getParObj();
		Obj parFormat = oldParFormat;
		
		do {
			Obj paraHome, paraEnd;
		
			//translate start/end char point to paraposition
			if (parFormat == oldParFormat)
				paraHome = sel.startCrack.getRightCharPointTemp().getObj();
			else
				paraHome = (Obj)((ParObj)parFormat).getHead();

			if (parFormat != oldEndParFormat)
				paraEnd = (Obj)((ParObj)parFormat).getTail();
			else
				paraEnd = sel.endCrack.getLeftCharPointTemp().getObj();
			
			ObjBuf tabdefs = ((ObjVect)parFormat.getObjValue("parfmt.tabdefs")).getSubObjs();
			// A paragraph with no tab definitions ends the whole recording, including any later
			// paragraphs.
			if (tabdefs.size() == 0)
				return;
			int tabdefIndex = TextHolder.getTabIndex(paraHome, holder);
			
			// getTabIndex giving -1 is treated as starting at the first definition.
			if (tabdefIndex == -1)
				tabdefIndex = 0;
			int tabCount = 0;

			for (Obj obj = paraHome; ; obj = (Obj)obj.getNext()) {			
				if (Obj.isTab(obj)) {
					// Definitions are used cyclically from the start index; with 3 definitions and
					// start index 2, successive tabs map to 2, 0, 1.
					Obj tabdef = (Obj)tabdefs.objAt((tabdefIndex + tabCount) % tabdefs.size());

					Crack pStartCrack = new Crack(holder);
					pStartCrack.seekObjPos(obj, 0);
					Crack pEndCrack = new Crack(holder);
					// Positions 0 and 1 of the tab object bound a one-character range covering
					// just that tab.
					pEndCrack.seekObjPos(obj, 1);
		
					//tab is the current selection		
					current = new CharSelection(pStartCrack, pEndCrack, 2);
					current.sourceName = tabdef.getPropValue("tablead", holder.rtf);
					if (current.sourceName == null)
						current.sourceName = "";
					current.description = "tabdef.tablead";
					group.addElement(current);
					tabCount++;
					// After each definition has been used once, the remaining tabs of the
					// paragraph are not recorded.
					if (tabCount >= tabdefs.size())
						break;
				}
				
				if (obj == paraEnd)
					break;
			}
			
			//proceed to next paragraph
			if (parFormat == oldEndParFormat)
				return;
			parFormat = (Obj)parFormat.getNext();
		} while (true);
	}
		
	/** pair up. 
	 */
	void commitSelection() {
		// Adds whatever current holds, including null after startDeletionAt at a page tail.
		group.addElement(current);
		current = null;
	}
	
	/** undo the last recorded action.
	 */
	boolean undo() {
		// Replays an entry's components from last to first, so later edits are undone before the
		// ones they built on. The entry moves to undone and true is returned; an empty stack
		// returns false.
		if (empty())
			return false;
	
		CharSelection undoSelection = null;
		Vector grouping = null;
		
		Object obj = pop();
		undone.push(obj);
		
		int count;
		if (obj instanceof CharSelection) {
			count = 1;
			undoSelection = (CharSelection)obj;
		} else {
			grouping = (Vector)obj;
			count = grouping.size();
			undoSelection = (CharSelection)grouping.elementAt(count - 1); //firstly undo the last one
		}
		
		for (int	cindex = count - 1; ; cindex--) {
			String opican = null;
			// Reads the value now in effect before restoring the old one; it is then stored back
			// into sourceName, so the same entry can swap values again on redo.
			if (undoSelection.mode == 2) {
				Obj x = null;
				if (undoSelection.description.startsWith("pict"))
					x = (Obj)((DLLBufable)undoSelection.startCrack.getRightCharPointTemp().getObj()).getHead();
				if (undoSelection.description.startsWith("chrfmt"))
					x = undoSelection.startCrack.getRightCharPointTemp().getObj().getObjValue("chrfmt");	
				else if (undoSelection.description.startsWith("parfmt"))
					x = undoSelection.startCrack.getParObj().getObjValue("parfmt");	
				else if (undoSelection.description.startsWith("docfmt"))
					x = undoSelection.startCrack.getDocObj().getObjValue("docfmt");	
				else if (undoSelection.description.startsWith("tabdef")) {
					ObjBuf tabdefs = ((ObjVect)undoSelection.startCrack.getParObj().getObjValue("parfmt.tabdefs")).getSubObjs();
					int tabdefIndex = TextHolder.getTabIndex(undoSelection.startCrack.getRightCharPointTemp().getObj(), holder);
					x = (Obj)tabdefs.objAt(tabdefIndex);	
				}

				// The part after the first dot, e.g. "chrfmt.b" gives "b"; deff is read from rtf.
				if (undoSelection.description.startsWith("deff"))
					opican = holder.rtf.getIntValue("deff") + "";
				else
					opican = x.getPropValue(undoSelection.description.substring(undoSelection.description.indexOf('.') + 1), holder.rtf);
				// A null value is stored as "", matching what the recording methods use for an
				// unset property.
				if (opican == null)
					opican = "";
			}
			
			if (undoSelection.mode == 0) {
				holder.selection.cancel();
				// Caches the inserted text before removing it, so redo can paste it back.
				undoSelection.cacheBlock();
				restoreStart = undoSelection.startCrack;
				restoreEnd = undoSelection.endCrack;
				restorePrev = (ParObj)restoreStart.getParObj().getPrev();
				restoreNext = (ParObj)restoreEnd.getParObj().getNext();
				undoSelection.remove();
				cursor = new Crack(undoSelection.startCrack); //seek for deletion
			} else if (undoSelection.mode == 1) {
				holder.selection.cancel();
				restoreStart = undoSelection.startCrack;
				restorePrev = (ParObj)restoreStart.getParObj().getPrev();
				// Re-inserts the text cached when the deletion was recorded.
				undoSelection.block.pasteAt(undoSelection.startCrack);
				restoreEnd = new Crack(restoreStart);
				restoreEnd.set(undoSelection.block.firstChar);
				restoreNext = (ParObj)restoreEnd.getParObj().getNext();
				cursor = new Crack(restoreEnd); //seek for insertion
			} else {
				applySelection(undoSelection);
				// The swap makes sourceName hold the value that undo just replaced.
				undoSelection.sourceName = opican;
			}

			if (cindex == 0)
				break;
			// grouping is non-null here, because a single entry has count 1 and has already hit
			// the break.
			undoSelection = (CharSelection)grouping.elementAt(cindex - 1);
		}
		
		return true;
	}
	
	/**
	 * Writes sourceName into the property named by description over the entry's range, with ""
	 * meaning reset to default. It then sets the restore fields and cursor and notifies the owner
	 * that the property changed.
	 */
	private void applySelection(CharSelection undoSelection) {		
		//reverse current selection
		if (undoSelection.description.startsWith("chrfmt") || undoSelection.description.startsWith("pict")) {
			// Called before the end leaves are located, so the per-leaf loop starts and stops at
			// the range edges.
			undoSelection.splitOnEdge();
			Obj startObj = null, endObj = null;
			startObj = undoSelection.startCrack.getRightCharPointTemp().getObj();
			endObj = undoSelection.endCrack.getLeftCharPointTemp().getObj();
			Obj objprop = null;
			for (Obj obj = startObj; ; obj = obj.getNextLeaf()) {
				objprop = undoSelection.description.startsWith("chrfmt.")? 
					obj.getObjValue("chrfmt") : (Obj)((DLLBufable)obj).getHead();
				
				// Drops the kind prefix, for example "chrfmt.b" becomes "b".
				String propPath = undoSelection.description.substring(undoSelection.description.indexOf('.') + 1);
				
				if (undoSelection.sourceName.equals(""))
					objprop.resetToDef(propPath);
				else
					objprop.setPropValue(propPath, undoSelection.sourceName, holder.rtf);
				if (obj == endObj)
					break;
			}
			restoreStart = undoSelection.startCrack;
			restoreEnd = undoSelection.endCrack;
			restorePrev = (ParObj)restoreStart.getParObj().getPrev();
			restoreNext = (ParObj)restoreEnd.getParObj().getNext();
		} else if (undoSelection.description.startsWith("parfmt")) {
			ParObj startPar = null, endPar = null;
			startPar = undoSelection.startCrack.getParObj();
			// The character before the end picks the last paragraph, matching how recordParFormat
			// chose it.
			endPar = undoSelection.endCrack.getPrevChar().getParObj();
			for (Obj obj = startPar; ; obj = (Obj)obj.getNext()) {
				// ParObj receives the full path such as "parfmt.li", unlike the leaf case above.
				if (undoSelection.sourceName.equals(""))
					((ParObj)obj).resetToDef(undoSelection.description);
				else
					((ParObj)obj).setPropValue(undoSelection.description, undoSelection.sourceName, holder.rtf);
				
				if (obj == endPar)
					break;
			}
			restoreStart = undoSelection.startCrack;
			restoreEnd = undoSelection.endCrack;
			restorePrev = (ParObj)restoreStart.getParObj().getPrev();
			restoreNext = (ParObj)restoreEnd.getParObj().getNext();
		} else if (undoSelection.description.startsWith("docfmt")) {
			DocObj doc = undoSelection.startCrack.getDocObj();
			
			if (undoSelection.sourceName.equals(""))
				doc.resetToDef(undoSelection.description);
			else
				doc.setPropValue(undoSelection.description, undoSelection.sourceName, holder.rtf);
				
			{
				//copy the restored property to the caret's document object
				Obj nextDoc = holder.caret.getDocObj();
				// Keeps the caret's document object in step with the restored value.
				nextDoc.copyPropValue(doc, undoSelection.description);
			}
			restoreStart = restoreEnd = null;
			restorePrev = restoreNext = null;
		} else if (undoSelection.description.startsWith("deff")) {
			holder.rtf.setIntValue("deff", Integer.parseInt(undoSelection.sourceName));
			// rtf is re-initialised after the default font changes.
			holder.rtf.init();
			restoreStart = restoreEnd = null;
			restorePrev = restoreNext = null;
		} else if (undoSelection.description.startsWith("tabdef")) {
			Obj oldParFormat = undoSelection.startCrack.getParObj();
			Obj oldEndParFormat = undoSelection.endCrack.getParObj();
			Obj parFormat = oldParFormat;
			
			do {
				Obj paraHome, paraEnd;
			
				//translate start/end char point to paraposition
				if (parFormat == oldParFormat)
					paraHome = undoSelection.startCrack.getRightCharPointTemp().getObj();
				else
					paraHome = (Obj)((ParObj)parFormat).getHead();

				if (parFormat != oldEndParFormat)
					paraEnd = (Obj)((ParObj)parFormat).getTail();
				else
					paraEnd = undoSelection.endCrack.getLeftCharPointTemp().getObj();
				
				// The same paragraph walk and cyclic definition mapping as recordTabDefs, so each
				// entry's tab maps back to the definition it was recorded from.
				ObjBuf tabdefs = ((ObjVect)parFormat.getObjValue("parfmt.tabdefs")).getSubObjs();
				if (tabdefs.size() == 0)
					return;
				int tabdefIndex = TextHolder.getTabIndex(paraHome, holder);
				
				if (tabdefIndex == -1)
					tabdefIndex = 0;
				int tabCount = 0;

				for (Obj obj = paraHome; ; obj = (Obj)obj.getNext()) {			
					if (Obj.isTab(obj)) {
						Obj tabdef = (Obj)tabdefs.objAt((tabdefIndex + tabCount) % tabdefs.size());

						if (undoSelection.sourceName.equals(""))
							tabdef.resetToDef(undoSelection.description.substring(7));
						else
							tabdef.setPropValue(undoSelection.description.substring(7), undoSelection.sourceName, holder.rtf);
						tabCount++;
						if (tabCount >= tabdefs.size())
							break;
					}
					if (obj == null)
						break;
					
					if (obj == paraEnd)
						break;
				}
				
				//proceed to next paragraph
				if (parFormat == oldEndParFormat) {
					restoreStart = undoSelection.startCrack;
					restoreEnd = undoSelection.endCrack;
					restorePrev = (ParObj)oldParFormat.getPrev();
					restoreNext = (ParObj)oldEndParFormat.getNext();
					break;
				}
				parFormat = (Obj)parFormat.getNext();
			} while (true);
		} else
			Assertion.WARNING("unknown property " + undoSelection.description);	

		// After a property replay the caret stays where it is.
		cursor = new Crack(holder.caret);

		if (undoSelection != null)
			holder.getOwner().propChanged(undoSelection.description);
	}
	
	/** redo the last recorded undo.
	 */
	boolean redo() {
		// Replays the entry most recently undone, first component first, and moves it back onto
		// the main stack so it can be undone again. An empty undone stack returns false.
		if (undone.empty())
			return false;
	
		Vector grouping = null;
		
		CharSelection undoSelection = null;		
		Object obj = null;
		obj = undone.pop();
		push(obj);

		int count;
		if (obj instanceof CharSelection) {
			count = 1;
			undoSelection = (CharSelection)obj;
		} else {
			grouping = (Vector)obj;
			count = grouping.size();
			// Forward order, the reverse of undo, so components reapply in their recorded
			// sequence.
			undoSelection = (CharSelection)grouping.elementAt(0); //firstly redo the first one
		}
		
		for (int cindex = 0; ; cindex++) {
			String opican = null;
			// The same value capture as undo, which swaps sourceName back to the value the edit
			// had set.
			if (undoSelection.mode == 2) {
				Obj x = null;
				if (undoSelection.description.startsWith("pict"))
					x = (Obj)((DLLBufable)undoSelection.startCrack.getRightCharPointTemp().getObj()).getHead();
				if (undoSelection.description.startsWith("chrfmt"))
					x = undoSelection.startCrack.getRightCharPointTemp().getObj().getObjValue("chrfmt");	
				else if (undoSelection.description.startsWith("parfmt"))
					x = undoSelection.startCrack.getParObj().getObjValue("parfmt");	
				else if (undoSelection.description.startsWith("docfmt"))
					x = undoSelection.startCrack.getDocObj().getObjValue("docfmt");	
				else if (undoSelection.description.startsWith("tabdef")) {
					ObjBuf tabdefs = ((ObjVect)undoSelection.startCrack.getParObj().getObjValue("parfmt.tabdefs")).getSubObjs();
					int tabdefIndex = TextHolder.getTabIndex(undoSelection.startCrack.getRightCharPointTemp().getObj(), holder);
					x = (Obj)tabdefs.objAt(tabdefIndex);	
				}

				if (undoSelection.description.startsWith("deff"))
					opican = holder.rtf.getIntValue("deff") + "";
				else
					opican = x.getPropValue(undoSelection.description.substring(undoSelection.description.indexOf('.') + 1), holder.rtf);
				if (opican == null)
					opican = "";
			}
			
			if (undoSelection.mode == 1) {
				// Redoing a deletion removes the text again; redoing an insertion below pastes the
				// block that undo cached.
				holder.selection.cancel();
				restoreStart = undoSelection.startCrack;
				restoreEnd = undoSelection.endCrack;
				// Falls back to the character after the start when no end was recorded.
				if (restoreEnd == null)
					restoreEnd = restoreStart.getNextChar();
				restorePrev = (ParObj)restoreStart.getParObj().getPrev();
				restoreNext = (ParObj)restoreEnd.getParObj().getNext();
				undoSelection.remove();
				cursor = new Crack(undoSelection.startCrack); //seek for deletion
			} else if (undoSelection.mode == 0) {
				holder.selection.cancel();
				restoreStart = undoSelection.startCrack;
				restorePrev = (ParObj)restoreStart.getParObj().getPrev();
				undoSelection.block.pasteAt(undoSelection.startCrack);
				restoreEnd = new Crack(restoreStart);
				restoreEnd.set(undoSelection.block.firstChar);
				restoreNext = (ParObj)restoreEnd.getParObj().getNext();
				cursor = new Crack(restoreEnd); //seek for insertion
			}  else {
				applySelection(undoSelection);
				undoSelection.sourceName = opican;
			}

			if (cindex == count - 1) 
				break;
			undoSelection = (CharSelection)grouping.elementAt(cindex + 1);
		}
	
		// Only the last replayed component's description is reported, once for the whole entry.
		if (undoSelection != null && undoSelection.description != null)
			holder.getOwner().propChanged(undoSelection.description);
		return true;
	}
	
	void restoreState(Crack dStartCrack, Crack dEndCrack, ParObj prev, ParObj next) {
		Crack startCrack = restoreStart, endCrack = restoreEnd;
		ParObj startPrev = restorePrev, endNext = restoreNext;
	}
	
	Crack getCursor() {
		// Null until an undo or redo has run.
		return cursor;
	}
}
