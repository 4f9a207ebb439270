/*
 * Tracks a text selection as a start and end Crack and mirrors it into each TextHolder's
 * markStart, markSize and nowMark fields. begin fixes an anchor. Each update call compares the new
 * position with the anchor, the two ends and the end moved last, then moves one end and snaps ends
 * into whole fields. It marks or unmarks only the changed span with markRange and repaints it.
 * normalize re-marks after layout, cancel unmarks, and remove deletes the selected objects and
 * joins the first and last paragraphs.
 */
package jet.textobj;

import jet.log.JRLogger;

//===============用于保存选择信息
class CharSelection {
	Crack startCrack,endCrack;//selection flag

	CharBlock block = null;
	int mode;//pick a mode when selection
	String description;

	String sourceName;

	/**
	 * Where the drag began; lastCrack is whichever end update moved most recently, and comparing
	 * it with startCrack tells update which end the drag is moving.
	 */
	private Crack anchorCrack, //选择的锚点
	lastCrack;
	/**
	 * Stays true from begin until update sees a position other than the anchor, and again after
	 * cancel or clearSelection; while true, normalize and cancel do nothing.
	 */
	boolean empty = true;
	private TextobjHolder owner;
	/**
	 * Passed to adjustFieldEnds as atFieldOwner: with these initial values, atEndPos snaps an end
	 * to the field end and atFldOwner snaps it to the field start.
	 */
	private boolean atEndPos = true, atFldOwner = false;

	private static JRLogger LOGGER = JRLogger.getLogger(CharSelection.class.getName());;

	public CharSelection(TextobjHolder owner) {
		this.owner = owner;
	}

	public CharSelection(TextobjHolder owner, Crack marker1, Crack marker2) {
		this.owner = owner;
		// A comparePos result of 0 is treated as marker1 coming first; any other result swaps the
		// markers so startCrack holds the earlier one.
		if (marker1.comparePos(marker2) == 0) {
			startCrack = new Crack(marker1);
			endCrack = new Crack(marker2);
		} else {
			startCrack = new Crack(marker2);
			endCrack = new Crack(marker1);
		}
		empty = false;
	}

	public CharSelection(Crack marker1, Crack marker2, int mode) {
		//marker1,marker2有一个为null
		if (marker2 == null || marker1 == null) {
			if (marker1 != null) {
				startCrack = new Crack(marker1);
			} else if (marker2 != null) {
				startCrack = new Crack(marker2);
			}
			owner = startCrack.holder;
			endCrack = null;
		} else { //都不为null
			owner = marker1.holder;

			if (marker1.comparePos(marker2) == 0) {
				startCrack = new Crack(marker1);
				endCrack = new Crack(marker2);
			} else {
				startCrack = new Crack(marker2);
				endCrack = new Crack(marker1);
			}
		}
		empty = false;
		this.mode = mode;
	}

	public void setOwner(TextobjHolder owner) {
		this.owner = owner;
	}

	/**
	 * Anchor, start and last position all refer to one new Crack, and the selection stays empty
	 * until update moves away from it.
	 */
	void begin(Crack pos) {
		startCrack = new Crack(pos);
		anchorCrack = startCrack;
		lastCrack = anchorCrack;

		empty = true;
	}

	/**
	 * Called for each new drag position; it moves only the end the drag is working on and repaints
	 * only the span whose mark changed. editable enables the field checks that keep an end from
	 * being pulled into the field beside the other end. The caret is moved onto an end whenever a
	 * field snap shifted it.
	 */
	void update(Crack pos, boolean editable) {
		if (anchorCrack == null) {
			anchorCrack = new Crack(pos);
		}

		PageHolder page = anchorCrack.getPage();
		if (empty) { //刚开始选择selection为空
			// A first position equal to the anchor selects nothing, so empty stays true.
			if (pos.comparePos(anchorCrack) == 2) {
				return;
			}
			empty = false;

			// Whichever of pos and anchor comes first becomes startCrack, and both ends are
			// snapped outward to cover whole fields.
			if (pos.comparePos(anchorCrack) == 0) {
				startCrack = new Crack(pos);
				endCrack = new Crack(anchorCrack);
				if (adjustFieldEnds(true, true, atFldOwner)
						&& pos instanceof Caret) {
					((Caret)pos).moveToCrack(startCrack);
				}
				lastCrack = startCrack;
			} else {
				startCrack = new Crack(anchorCrack);
				endCrack = new Crack(pos);
				if (adjustFieldEnds(true, true, atEndPos)
						&& pos instanceof Caret) {
					((Caret)pos).moveToCrack(endCrack);
				}
				lastCrack = endCrack;
			}

			markRange(startCrack, endCrack, true);
			page.paintBetween(startCrack, endCrack);
			return;
		}

		if (pos.comparePos(lastCrack) == 2) {
			return;
		} //相对前一个位置没有方位变化

		// Returning to the anchor drops the selection and puts the caret back on the anchor.
		if (pos.comparePos(anchorCrack) == 2) {
			cancel();
			if (pos instanceof Caret) {
				((Caret)pos).moveToCrack(anchorCrack);
			}
			return;
		}

		// pos lies before startCrack, so the start grows backwards.
		if (pos.comparePos(startCrack) == 0) {
			if (lastCrack.comparePos(startCrack) == 2) { //上次移动的是起点
				Crack tempEnd = startCrack;
				startCrack = new Crack(pos);
				if (adjustFieldEnds(true, false, atFldOwner)
						&& pos instanceof Caret) {
					((Caret)pos).moveToCrack(startCrack);
				}
				markRange(startCrack, tempEnd, true);
				page.paintBetween(startCrack, tempEnd);
			}
			else {
				// The end was moving, so pos has crossed the anchor: unmark the old range, make
				// the old start the end, and mark from pos to it.
				markRange(startCrack, endCrack, false);
				page.paintBetween(startCrack, endCrack);

				endCrack = startCrack;

				startCrack = new Crack(pos);
				if (adjustFieldEnds(true, false, atFldOwner)
						&& pos instanceof Caret) {
					((Caret)pos).moveToCrack(startCrack);
				}
				markRange(startCrack, endCrack, true);
				page.paintBetween(startCrack, endCrack);
			}

			lastCrack = startCrack;
		} else if (pos.comparePos(endCrack) == 0) {
			Crack tempEnd, tempStart;
			if (lastCrack.comparePos(startCrack) == 2) {
				// A position inside the field that holds the start character leaves the selection
				// unchanged, so the start is not pulled into the middle of that field.
				if (editable) {
					if (pos.insideField()
							&&
							pos.getLeftCharPointTemp().getObj().getFldOwner() == startCrack.
							getRightCharPointTemp().getObj().getFldOwner()) {
						return;
					}
				}

				tempEnd = startCrack;
				startCrack = new Crack(pos);
				if (adjustFieldEnds(true, false, atEndPos)
						&& pos instanceof Caret) {
					((Caret)pos).moveToCrack(startCrack);
				}
				markRange(tempEnd, startCrack, false);
				page.paintBetween(tempEnd, startCrack);
				lastCrack = startCrack;
			} else {
				if (editable) {
					if (pos.insideField()
							&&
							pos.getRightCharPointTemp().getObj().getFldOwner() == endCrack.
							getLeftCharPointTemp().getObj().getFldOwner()) {
						return;
					}
				}

				tempStart = new Crack(endCrack);
				endCrack = new Crack(pos);
				if (adjustFieldEnds(false, true, atFldOwner)
						&& pos instanceof Caret) {
					((Caret)pos).moveToCrack(endCrack);
				}
				markRange(endCrack, tempStart, false);
				page.paintBetween(endCrack, tempStart);
				lastCrack = endCrack;
			}
		} else {
			Crack tempEnd;
			if (lastCrack.comparePos(startCrack) == 2) {
				markRange(startCrack, endCrack, false);
				page.paintBetween(startCrack, endCrack);

				startCrack = endCrack;
				endCrack = new Crack(pos);
				if (adjustFieldEnds(false, true, atEndPos)
						&& pos instanceof Caret) {
					((Caret)pos).moveToCrack(endCrack);
				}
				markRange(startCrack, endCrack, true);
				page.paintBetween(startCrack, endCrack);
			} else {
				tempEnd = endCrack;
				endCrack = new Crack(pos);
				if (adjustFieldEnds(false, true, atEndPos)
						&& pos instanceof Caret) {
					((Caret)pos).moveToCrack(endCrack);
				}
				markRange(tempEnd, endCrack, true);
				page.paintBetween(tempEnd, endCrack);
			}

			lastCrack = endCrack;
		}

		// Ends that meet after the move leave nothing selected, so the selection is cancelled and
		// the caret returns to the anchor.
		if (startCrack.comparePos(endCrack) == 2) {
			cancel();
			if (pos instanceof Caret) {
				((Caret)pos).moveToCrack(anchorCrack);
			}
			return;
		}
	}

	/**
	 * Snaps selection ends that fall inside a field to a field boundary and reports whether one
	 * moved; callers use the result to decide whether to move the caret. Adjusting both ends
	 * widens the selection to whole fields and ignores atFieldOwner. Adjusting one end uses
	 * atFieldOwner to choose the field end (true) or the field start (false).
	 */
	private boolean adjustFieldEnds(boolean adjustStart, boolean adjustEnd,
			boolean atFieldOwner) {
		boolean adjusted = false;
		if (adjustStart && adjustEnd) { //begin的时候
			if (startCrack.insideField()) {
				startCrack.moveToFieldStart();
				adjusted = true;
			}
			if (endCrack.insideField()) {
				endCrack.moveToFieldEnd();
				adjusted = true;
			}
		} else if (adjustStart) {
			if (!startCrack.insideField()) {
				return false; //if nothing is adjusted, the caret is not moved
			}
			adjusted = true;
			if (atFieldOwner) {
				startCrack.moveToFieldEnd();
			} else {
				startCrack.moveToFieldStart();
			}
		} else if (adjustEnd) {
			if (!endCrack.insideField()) {
				return false; //if nothing is adjusted, the caret is not moved
			}
			adjusted = true;
			if (atFieldOwner) {
				endCrack.moveToFieldEnd(); //set to fldend
			} else {
				endCrack.moveToFieldStart(); //set to fldstart
			}
		}

		return adjusted;
	}

	/**
	 * Merges or trims each holder's markStart and markSize for the span from start to end, walking
	 * holders in order.
	 */
	void markRange(Crack start, Crack end, boolean select) {
		TextHolder c;
		int insertPos, extent;

		if (end.getRightCharPointTemp() == null) { //没有内容
			return;
		}
		// The walk starts at the holder right of start; insertPos is start's offset in that first
		// holder and the holder's startPos in later ones.
		c = start.getRightHolder();
		extent = 0;
		while (c != null) {
			insertPos = (c == start.getRightHolder() ? start.
						 getRightCharPointTemp().getObjPos() : c.startPos);

			// An end at the very start of its holder covers none of that holder, so the walk stops
			// before touching it.
			if (c == end.getRightHolder()
					&& end.getRightCharPointTemp().getObjPos() == c.startPos) {
				return;
			}

			// In the end holder the span runs to end's offset, capped at the holder's end; in any
			// other holder it runs to the holder's last character.
			extent = (c == end.getRightHolder() ?
					  (end.getRightCharPointTemp().getObjPos() < c.getEndPos() ?
					   (end.getRightCharPointTemp().getObjPos() - insertPos) :
					   (c.getEndPos() - insertPos)) :
					  (c.chrSize - (insertPos - c.startPos)));

			if (select) {
				if (c.nowMark) {
					// A span starting before the mark moves markStart back and grows markSize by
					// the gap.
					if (insertPos < c.markStart) {
						c.markSize += (c.markStart - insertPos);
						c.markStart = insertPos;
					} else {
						if (insertPos == c.markStart) {
							c.markSize = Math.max(c.markSize, extent);
						} else {
							// E.g. mark 2..5 (markStart 2, markSize 3) merged with insertPos 4 and
							// extent 4 gives markSize 3 + (8 - 5) = 6, covering 2..8.
							c.markSize += insertPos + extent - (c.markStart + c.markSize);
						}
					}
					// markSize is capped at chrSize, so merged spans never run past the holder.
					if (c.markSize > c.chrSize) {
						c.markSize = c.chrSize;
					}
				} else {
					c.markStart = insertPos;
					c.markSize = extent;
				}
				c.nowMark = true;
			} else { //unselect
				if (c.nowMark) {
					// A span covering the mark's tail cuts markSize back to insertPos - markStart,
					// and one covering its head moves markStart past the span. One covering the
					// whole mark clears nowMark. E.g. mark 2..8 minus insertPos 5 with extent 5
					// leaves markSize 3, covering 2..5.
					if (insertPos > c.markStart || insertPos + extent < c.markStart + c.markSize) {
						if (insertPos > c.markStart && insertPos + extent >= c.markStart + c.markSize) {
							c.markSize = insertPos - c.markStart;
						}
						if (insertPos <= c.markStart && insertPos + extent < c.markStart + c.markSize) {
							c.markSize = (c.markStart + c.markSize) - (insertPos + extent);
							c.markStart = insertPos + extent;
						}
					} else {
						c.nowMark = false;
					}
				}
			}

			// The end holder is processed before the loop stops.
			if (c == end.getRightHolder()) {
				break;
			}
			c = c.findNextText();
		}
	}

	/**
	 * Returns null unless the selection is non-empty and start lies before end.
	 */
	CharBlock buildBlock() {
		if (!isValid()) {
			return null;
		}

		CharBlock block = new CharBlock(this);
		block.build(this);
		return block;
	}

	/**
	 * Re-places both ends from their holders, widens the end to its field's end and marks the
	 * range again.
	 */
	void normalize() {
		if (empty) {
			return;
		}

		startCrack.mapToHolder();
		endCrack.mapToHolder();

		if (endCrack.insideField()) {
			endCrack.moveToFieldEnd();
		}

		markRange(startCrack, endCrack, true);
	}

	/**
	 * Deletes the selected content and marks the selection empty; it returns true in every case.
	 */
	boolean clearSelection() {
		remove();

		empty = true;
		return true;
	}

	void remove() {
		// Splitting at both edges lets deletion run on whole objects, from start's right object to
		// end's left object.
		splitOnEdge();

		ParObj contParChobj, startParChobj;
		//得到存放内容的chobj,第一个好第二个(如果未分割,二者指向同一个)
		startParChobj = startCrack.getParObj();
		// contParChobj is the paragraph that receives the joined content; when the last removed
		// object is a paragraph object, the paragraph after it is used instead.
		contParChobj = endCrack.getPrevChar().getParObj();

		CharPoint cp = endCrack.getLeftCharPointTemp();
		if (cp == null) {
			return;
		}
		if (Obj.isPar(cp.getObj())) {
			contParChobj = (ParObj)contParChobj.getNext();
		}

		Obj start = startCrack.getRightCharPointTemp().getObj(), end = cp.getObj();
		Obj cur = start;
		do {
			// The next leaf is fetched before cur is removed from its paragraph.
			Obj next = cur.getNextLeaf();

			FieldDest fldOwner = ( (cur).getFldOwner());
			//remove it
			( (ParObj)cur.getOwner()).remove(cur, true);

			// An object that belongs to a field also drops that field's entry from the owner's
			// rtf.
			if (fldOwner != null) {
				owner.rtf.removeFieldDest(fldOwner);
			}
			if (cur == end) {
				break;
			}
			cur = next;
		}
		while (true);

		//将第一个段落剩下的字符插入到最后一个段落的开头
		if (startParChobj.isEmpty()) {
			return;
		}

		if (contParChobj == null) {
			return;
		}
		if (startParChobj != contParChobj) { //开始位置和结束位置不在一段落
			int i;
			// Objects are moved from last to first, each placed at the current head, so they keep
			// their order; the emptied start paragraph is then removed.
			for (i = startParChobj.size() - 1; i >= 0; i--) {
				contParChobj.insert( (Obj)startParChobj.objAt(i),
									contParChobj.getHead());
			}
			//remove the now empty par
			( (DLLBufable)startParChobj.getOwner()).remove(startParChobj, true);
		}
	}

	//分割start位置和end位置的字符,只能分割原先是叶子(非container范围)字符
	public boolean splitOnEdge() {
		boolean done = false;
		CharPoint cp = endCrack.getLeftCharPointTemp();
		if (cp == null) {
			return done;
		}
		Obj obj = cp.getObj();
		// On the end side a character object is split just after end's left character when more
		// text follows it, so that character ends an object.
		if (obj instanceof ChrObj) {
			ChrObj chobj = (ChrObj)obj;
			if (chobj.getHead() instanceof CharsObj) {
				if ( ( (CharsObj)chobj.getHead()).getTextSize() >
					cp.getObjPos()) {
					chobj.split(cp.getObjPos() + 1);
					//the current cp is invalid
					done = true;
				}
			}
		}

		// The start side is read only after the end split, and its object is split at start's
		// offset so the selection begins an object.
		cp = startCrack.getRightCharPointTemp();
		if (cp == null) {
			return false;
		}

		obj = cp.getObj();
		if (obj instanceof ChrObj) {
			( (ChrObj)obj).split(cp.getObjPos()); //the current cp is invalid
			done = true;
		}

		return done;
	}

	/**
	 * After a new layout the end of the selection is placed again from its rtfPos, at the head of
	 * the next line rather than at the end of a line.
	 */
	void endPendingReset() {
		endCrack.lineEndPending = false;
		endCrack.mapToHolder();
	}

	/**
	 * Valid means non-empty with start strictly before end, the condition that buildBlock checks.
	 */
	boolean isValid() {
		return (!empty && startCrack.comparePos(endCrack) == 0);
	}

	/**
	 * Unmarks and repaints the current range; startCrack and endCrack keep their values.
	 */
	void cancel() {
		if (empty) {
			return;
		}

		markRange(startCrack, endCrack, false);
		startCrack.getPage().paintBetween(startCrack, endCrack);

		empty = true;
	}

	Crack getStartCrack() {
		return new Crack(startCrack);
	}

	Crack getEndCrack() {
		return new Crack(endCrack);
	}

	/**
	 * The paragraph before the start's paragraph; getNextPar gives the one after the end's
	 * paragraph.
	 */
	ParObj getPrevPar() {
		return (ParObj)startCrack.getParObj().getPrev();
	}

	ParObj getNextPar() {
		return (ParObj)endCrack.getParObj().getNext();
	}

	/**
	 * Unlike buildBlock, this creates the CharBlock without calling build and without checking
	 * isValid.
	 */
	void cacheBlock() {
		block = new CharBlock(this);
	}

	public void dump() {
	}

	/**
	 * valid? reports only whether the selection is non-empty, not the ordering that isValid also
	 * checks.
	 */
	public String toString() {
		return "Selection: valid?" + (!empty) + ", startLoc:" + startCrack +
			" endLoc:" + endCrack;
	}
}
