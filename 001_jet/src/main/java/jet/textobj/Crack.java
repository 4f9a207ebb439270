package jet.textobj;

import jet.log.JRLogger;
import jet.util.Assertion;

/**
 *	For lack of a better term, a crack is either (1) a position in a Holder
 *	or (2) an end point of a Holder or (3) just has an rtfPos.
 *	That is, a crack can refer to a character position on the screen.
 *
 */
public class Crack
{
	/**
	 * Paragraph index on the page. getParObj uses the same index into the section's paragraph
	 * objects, so the two lists must stay aligned.
	 */
	int paraIndex;
	int lineIndex;
	int posInLine;
	/**
	 * Character offset from the start of the current paragraph, not the page. It is reset to 0 for
	 * each paragraph.
	 */
	int rtfPos;
	TextobjHolder holder;
	/**
	 * The end of one line and the head of the next share one rtfPos. When true, mapToHolder places
	 * the crack at the line end instead of the next line's head.
	 */
	boolean lineEndPending = false;

	/**
	 * getLeftCharPointTemp returns this same instance on every call, so a later call overwrites
	 * what an earlier caller holds. Use the Safe variants to keep a copy.
	 */
	private CharPoint docObjPoint = null;   // reused by getLeftCharPointTemp
	private CharPoint fldOwnerPoint = null; // reused by getRightCharPointTemp

	private static JRLogger logger = JRLogger.getLogger(Crack.class.getName());

	protected Crack ()
	{
	}

	public Crack (TextobjHolder h)
	{
		paraIndex = 0;
		lineIndex = 0;
		posInLine = 0;
		rtfPos = 0;
		this.holder = h;
		docObjPoint = new CharPoint(h);
		fldOwnerPoint = new CharPoint(h);
	}

	public Crack (Crack crack)
	{
		paraIndex = crack.paraIndex;
		lineIndex = crack.lineIndex;
		posInLine = crack.posInLine;
		rtfPos = crack.rtfPos;
		this.holder = crack.holder;
		docObjPoint = new CharPoint(holder);
		fldOwnerPoint = new CharPoint(holder);
	}

	public LineHolder getLine() { return (LineHolder) getPara().objAt(lineIndex); }
	public ParaHolder getPara() { return (ParaHolder) getPage().objAt(paraIndex); }
	public PageHolder getPage() { return holder.page; } 
	
	public DocObj getDocObj() { return (DocObj) holder.rtf.getHead(); }
	public SecObj getSecObj() { return (SecObj) getDocObj().getHead(); }
	public ParObj getParObj() { return (ParObj) getSecObj().objAt(paraIndex); }
				
	void set (Crack pt)
	{
		holder = pt.holder;
		paraIndex = pt.paraIndex;
		lineIndex = pt.lineIndex;
		posInLine = pt.posInLine;
		rtfPos = pt.rtfPos;
	}			
	
// ***************************** POSITIONING CRACK

	boolean set (CharPoint at)
	{
		return set (at.getObj(), at.getObjPos()); 
	}
	
	boolean moveTo (CharPoint at)
	{
		return seekObjPos (at.getObj(), at.getObjPos());
	}
		
	boolean seekObjPos (Obj obj, int objPos)
	{
		// The result of set is ignored, so this always returns true. A position mapToHolder cannot
		// place throws an Assertion instead.
		set (obj, objPos);
		mapToHolder();
		return true;
	}
		
	/**
	 * Sets only paraIndex and rtfPos; lineIndex and posInLine are left stale until mapToHolder
	 * runs. Example: children of size 3 and 5, at the second with pos 2, gives rtfPos 5. If at is
	 * not found, this returns false and paraIndex ends at the paragraph count.
	 */
	boolean set (Obj at, int pos) 
	{ 
		Obj b;
		b = (Obj) getSecObj().getHead();
		paraIndex = 0;
		while (b != null)
		{
			rtfPos = 0;
			Obj d = (Obj) ((DLLBufable)b).getHead();
			while (d != null)
			{
				if (d == at)
				{
					rtfPos += pos;
					return true;
				}
				else rtfPos += d.getTextSize();
				d = (Obj) d.getNext();
			}
			paraIndex++;
			b = (Obj) b.getNext();
		}
		return false;
	}

// ***************************** ADVANCE / RETREAT 
// end-of-line, etc. treated as input, a one-character movement.

	boolean advance ()
	{
		// This tests the old position before moving. A step within a line sets the flag, and
		// toLineHead clears it when the step crosses to the next line.
		lineEndPending = !isLineTail();
		if (!isLineTail()) // next in line
		{
			posInLine++;
			recomputeRtfPos();
			return true; 
		}
		else if (!isLastLine()) // next line
		{
			lineIndex++;
			return toLineHead(); 
		}
		else if (!isLastPara()) // next para
		{
			paraIndex++;
			return toParaHome(); 
		}
		else return false; // last para of the page, can't increment
	}
	
/**	reverse advance 
 */	
	boolean retreat ()
	{
		// Starting at a line head means the crack lands on the previous line's end, so the flag is
		// set.
		lineEndPending = isLineHead();
		if (!isLineHead()) // back same line
		{
			posInLine--;
			recomputeRtfPos();
			return true; 
		}
		else if (!isFirstLine()) // back one line
		{
			lineIndex--;
			return toLineTail(); 
		}
		else if (!isFirstPara()) // back one para
		{
			paraIndex--;
			return toParaTail();
		}
		else return false; // first para of the page, can't decrement
	}
	
	boolean toLineHead ()
	{
		lineEndPending = false;
		posInLine = 0; 
		recomputeRtfPos();
		return true;
	}
	
	/**
	 * Stops before the first ChrParHolder, so a line's tail lies before the paragraph mark. A line
	 * without one ends after its last holder. Returns false if no line exists at lineIndex.
	 */
	boolean toLineTail ()
	{ 
		TextHolder h;
		TabHolder t;
		lineEndPending = true;
		if (getLine() == null) return false;
		t = (TabHolder) getLine().getHead();
		posInLine = 0;
		while (t != null)
		{
			h = (TextHolder) t.getHead();
			while (h != null)
			{
				if (h instanceof ChrParHolder)
				{
					recomputeRtfPos();
					return true; 
				}
				posInLine += h.chrSize;
				h = (TextHolder) h.getNext();
			}
			t = (TabHolder) t.getNext();
		}
		recomputeRtfPos();
		return true;
	}
	
	boolean toParaHome ()
	{
		lineIndex = 0;
		posInLine = 0;
		recomputeRtfPos();
		return true;
	}
	
	boolean toParaTail ()
	{
		LineHolder h = (LineHolder) getPara().getHead();
		if (h == null) return false;
		lineIndex = 0;
		while (!h.isTail())
		{
			h = (LineHolder) h.getNext();
			lineIndex++;
		}
		return toLineTail();
	}
	
	boolean toPageHead ()
	{
		paraIndex = 0;
		lineIndex = 0;
		posInLine = 0;
		recomputeRtfPos();
		return true;
	}
	
	boolean toPageTail ()
	{
		ParaHolder h = (ParaHolder) getPage().getHead();
		if (h == null) return false;
		paraIndex = 0;
		while (!h.isTail())
		{
			h = (ParaHolder) h.getNext();
			paraIndex++;
		}
		return toParaTail();
	}


/*	Get a CharPoint equivalent to the current crack. 	
	The CharPoint is the character position before the crack, in the previous
	paragraph if the crack is at a paragraph head.
	*/
	public CharPoint getLeftCharPointSafe()
	{
		CharPoint tmp = getLeftCharPointTemp();
		return (tmp != null) ? new CharPoint(tmp): null;
	}

	public CharPoint getLeftCharPointTemp()
	{
		// At a paragraph head, the character to the left is the tail child of the previous
		// paragraph.
		if (isPageHead()) return null;
		boolean head = false;
		
		int countParas = paraIndex;
		if (isParaHead()) 
		{
			countParas--;
			head = true;
		}
		int k = 0;
		DocObj docObj = (DocObj) holder.rtf.getHead();
		SecObj secObj = (SecObj) docObj.getHead();
		Obj obj = (Obj) secObj.getHead();
		// If countParas runs past the last paragraph, obj stays on the last one.
		for (k=0; k<countParas; k++) 
		{
			if (obj.getNext() != null)
				obj = (Obj) obj.getNext();
		}

		Obj child = (Obj) ((DLLBufable) obj).getHead();
		int sz = 0;
		while (child != null)
		{
			if (head && child.isTail())
			{
				docObjPoint.setHead(false);
				docObjPoint.set(child, child.getTextSize() - 1);  
				docObjPoint.setHead(true);    
				return docObjPoint; 
			}
			else if (!head && sz + child.getTextSize() >= rtfPos) 
			{
				docObjPoint.setHead(false);
				docObjPoint.set(child, rtfPos - sz - 1);	 
				docObjPoint.setHead(true);    
				return docObjPoint;
			}
			sz += child.getTextSize();
			child = (Obj) child.getNext();
		}
		return null;
	}

/*	Get a charPoint equivalent to the current crack. 	
	Remember that a crack position means something different from a CharPoint position.
	The charPoint is the character position under the crack.
*/		
	public CharPoint getRightCharPointSafe()
	{
		CharPoint tmp = getRightCharPointTemp();
		return (tmp != null) ? new CharPoint(tmp): null;
	}

	public CharPoint getRightCharPointTemp()
	{
		int k = 0;
		DocObj docObj = (DocObj) holder.rtf.getHead();
		SecObj secObj = (SecObj) docObj.getHead();
		Obj obj = (Obj) secObj.getHead();
		// paraIndex must be within the section's paragraph count; obj is not null-checked.
		for (k=0; k<paraIndex; k++) obj = (Obj) obj.getNext();
		Obj child = (Obj) ((DLLBufable) obj).getHead();
		int sz = 0;
		while (child != null)
		{
			// Strictly greater, so a crack on a child boundary maps to pos 0 of the next child.
			// Example: sizes 3 and 4 with rtfPos 3 give the second child, pos 0. At the paragraph
			// end this returns null.
			if (sz + child.getTextSize() > rtfPos) 
			{
				fldOwnerPoint.setHead(false);
				fldOwnerPoint.set(child, rtfPos - sz);
				fldOwnerPoint.setHead(true);
				return fldOwnerPoint;
			}
			sz += child.getTextSize();
			child = (Obj) child.getNext();
		}
		return null;
	}

/**
 *	Return a crack equivalent to this crack that is 
 *	a logical next character as though you had advanced, 
 *	one character across the line and to the next line or next para, as needed.
 *	Use when you want a new crack unrelated to this one.
 */
	public Crack getNextCrack()
	{
		Crack ff = new Crack(this); 
		if (ff.advance()) { return ff; } else { return null; }		
	}

/**
 *	Return a crack that is a logical previous character as though you had retreated, 
 *	one character back the line and up to the previous line or previous para, as needed.
 */
	public Crack getPrevCrack()
	{
		Crack ff = new Crack(this); 
		if (ff.retreat()) { return ff; } else { return null; }		
	}

/** 
 *	Retreat a crack by one character.  Insure retreat does not stall at line ends.
 */ 
	public Crack getPrevChar()
	{		
		Crack fb = new Crack(this);
		if (fb.moveToPrevChar()) return fb; else return null;
	}
	
	public boolean moveToPrevChar()
	{		
		if (isPageHead()) return false;
		if (!retreat()) return false; 
		// The tail of a non-last line is the same character position as the next line's head, so a
		// second retreat makes one call move one character.
		if (isLineTail() && !isLastLine())
		{
			retreat();
		}
		return true;
	}
	
/** 
 *	Advance a crack by one character.  Insure crack does not stall at line ends.
 */
	public Crack getNextChar()
	{
		Crack ff = new Crack(this); 
		// The copy is returned even when it could not move.
		ff.moveToNextChar();
		return ff;
	}

	public boolean moveToNextChar()
	{
		if (!advance()) return false;
		if (isLineHead() && !isFirstLine()) 
		{
			advance();
		}
		return true;
	}


// **************************** OTHER PUBLIC MOVE'N'GET
// get'ing leaves this crack undisturbed and returns a new crack
	public Crack getPageHome() { Crack ff = new Crack(this); ff.toPageHead();  return ff; } 
	public Crack getPageEnd()  { Crack ff = new Crack(this); ff.toPageTail();  return ff; }
	public Crack getParaHome() { Crack ff = new Crack(this); ff.toParaHome();  return ff; }
	public Crack getParaEnd()  { Crack ff = new Crack(this); ff.toParaTail();  return ff; }

	// derives line index and position in line from rtfPos
	void mapToHolder ()
	{ 
		TextHolder h;
		TabHolder t;
		LineHolder l;
		int sz = 0; 
		l = (LineHolder) getPara().getHead();
		lineIndex = 0;
		while (l != null)
		{
			// posInLine serves as the running width of line l until a match is found.
			posInLine = 0;
			t = (TabHolder) l.getHead();
			while (t != null)
			{
				h = (TextHolder) t.getHead();
				while (h != null)
				{
					posInLine += h.chrSize;
					if (sz + posInLine == rtfPos)
					{
						if (t.isTail() && h.isTail()) 
						{
							if (lineEndPending)
							{
								lineEndPending = false;
								posInLine = rtfPos - sz;
								return;
							}
						}
						else
						{
							posInLine = rtfPos - sz;
							return;
						}
					}
					if (sz + posInLine > rtfPos) 
					{
						posInLine = rtfPos - sz;
						return;
					}
					h = (TextHolder) h.getNext();
				}
				t = (TabHolder) t.getNext();
			}	
			sz += posInLine;
			l = (LineHolder) l.getNext();
			lineIndex++;
		}
		// Reached when rtfPos lies past the paragraph, or at the end of its last line without
		// lineEndPending.
		throw new Assertion ("mapRtfToHolder fail:"+this);
	}
	
	/**
	 * rtfPos is the sum of widths of the lines before lineIndex, plus posInLine.
	 */
	void recomputeRtfPos () 
	{ 
		LineHolder l = (LineHolder) getPara().getHead();
		rtfPos = 0;
		for (int i=0; i<lineIndex; i++)
		{
			TabHolder t = (TabHolder) l.getHead();
			while (t != null)
			{
				TextHolder h = (TextHolder) t.getHead();
				while (h != null)
				{
					rtfPos += h.chrSize;
					h = (TextHolder) h.getNext();
				}
				t = (TabHolder) t.getNext();
			}
			l = (LineHolder) l.getNext();
		}
		rtfPos += posInLine; 
	}
	
	public boolean isFieldHead (FieldDest fld) 
	{
		CharPoint pt = getRightCharPointTemp();
		if (pt == null) return false;
		return pt.getObj().fldOwner == fld && pt.getObjPos() == 0; 
	}
	
	public boolean isFieldTail (FieldDest fld) 
	{
		CharPoint pt = getLeftCharPointTemp();
		if (pt == null) return false;
		return pt.getObj().fldOwner == fld  
			&& pt.getObjPos() == pt.getObj().getTextSize() - 1; 
	}
	
	/**
	 * Moves a crack inside a field to the field's first character.
	 */
	void moveToFieldStart ()
	{
		seekObjPos(getRightCharPointTemp().getObj(), 0);
	}

	/**
	 * Moves a crack inside a field past the field's last character.
	 */
	void moveToFieldEnd ()
	{
		Obj obj = getRightCharPointTemp().getObj();
		seekObjPos(obj, obj.getTextSize());
	}

	boolean moveToRightObj ()
	{
		return seekObjPos(getRightCharPointTemp().getObj(), 0);
	}

	void moveToNextObj ()
	{
		seekObjPos((Obj) getLeftCharPointTemp().getObj().getNext(), 0);
	}
	
	/**
	 * True only when the characters on both sides belong to the same non-null field, so a crack on
	 * a field boundary is not inside.
	 */
	public boolean insideField()
	{
		CharPoint pt = getLeftCharPointTemp();
		if (pt == null) return false;
		FieldDest f1 = pt.getObj().getFldOwner();
		pt = getRightCharPointTemp();
		if (pt == null) return false;
		FieldDest f2 = pt.getObj().getFldOwner();
		return (f1 != null && f2 != null && f1 == f2);
	}
	
	public boolean isHolderHead (TextHolder target)
	{
		if (getLine()==null) return false;
		int sz = 0;
		TextHolder h;
		TabHolder t = (TabHolder) getLine().getHead();
		while (t != null)
		{
			h = (TextHolder) t.getHead();
			while (h != null)
			{
				if (h == target)
				{
					// Holds only when target is on the current line and the crack is at its start.
					if (sz == posInLine)
						{ return true; }
					else return false;
				}
				sz += h.chrSize;
				h = (TextHolder) h.getNext();
			}
			t = (TabHolder) t.getNext();
		}
		return false;
	}
	
	public boolean isHolderTail (TextHolder target)
	{
		if (getLine()==null) return false;
		int sz = 0;
		TextHolder h;
		TabHolder t = (TabHolder) getLine().getHead();
		while (t != null)
		{
			h = (TextHolder) t.getHead();
			while (h != null)
			{
				sz += h.chrSize;
				if (h == target)
				{
					if (sz == posInLine)
						{ return true; }
					else return false;
				}
				h = (TextHolder) h.getNext();
			}
			t = (TabHolder) t.getNext();
		}
		return false;
	}
	
	public boolean isFirstLine () { return lineIndex == 0; }
	/**
	 * The last line of a paragraph is the one ending in a ChrParHolder.
	 */
	public boolean isLastLine () { return ((TabHolder) getLine().getTail()).getTail() instanceof ChrParHolder; }
	public boolean isLineHead () { return posInLine == 0; }
	public boolean isLineTail ()
	{ 
		if (getLine() == null) return false;
		TextHolder h;
		TabHolder t;
		int sz = 0;
		t = (TabHolder) getLine().getHead();
		while (t != null)
		{
			h = (TextHolder) t.getHead();
			while (h != null)
			{
				// Tail means the crack sits right before a ChrParHolder, or at the full width of a
				// line that has none.
				if (sz > posInLine) return false;
				if (sz == posInLine)
				{
					if (h instanceof ChrParHolder) return true;
					else return false;
				}
				sz += h.chrSize;
				h = (TextHolder) h.getNext();
			}
			t = (TabHolder) t.getNext();
		}
		return sz == posInLine;
	}
	
	public boolean isFirstPara () { return paraIndex == 0; }
	public boolean isLastPara () { return getPara().isTail(); }
	
	public boolean isParaHead () { return lineIndex == 0 && posInLine == 0; }
	public boolean isParaTail () { return isLastLine() && isLineTail(); }
	public boolean isPageHead () { return paraIndex == 0 && lineIndex == 0 && posInLine == 0; }
	public boolean isPageTail () { return isLastPara() && isLastLine() && isLineTail(); }

	/**
	 * Returns 1 if this is after f, 0 if before, and 2 if equal. rtfPos decides only within the
	 * same paragraph, and lineEndPending is not compared.
	 */
	int comparePos (Crack f)
	{
		if (paraIndex > f.paraIndex) // this is past, or beneath f
		{
			return 1;
		}
		else if (paraIndex < f.paraIndex) return 0;
		else if (rtfPos > f.rtfPos) return 1;
		else if (rtfPos < f.rtfPos) return 0;
		else return 2;
	}

	public TextHolder getLeftHolder ()
	{
		TextHolder h;
		TabHolder t;
		int sz = 0;		
		if (isPageHead()) return null;
		if (isParaHead()) return (TextHolder) ((TabHolder) ((LineHolder) ((ParaHolder) getPara().getPrev()).getTail()).getTail()).getTail(); 
		if (isLineHead()) return (TextHolder) ((TabHolder) ((LineHolder) getLine().getPrev()).getTail()).getTail();
		t = (TabHolder) getLine().getHead();
		while (t != null)
		{
			h = (TextHolder) t.getHead();
			while (h != null)
			{
				sz += h.chrSize;
				// On a holder boundary this returns the holder ending there; getRightHolder uses >
				// and returns the one starting there.
				if (sz >= posInLine) return h;
				h = (TextHolder) h.getNext();
			}
			t = (TabHolder) t.getNext();
		}
		return null;
	}
	
	public TextHolder getRightHolder ()
	{
		TextHolder h;
		TabHolder t;
		int sz = 0;		
		if (isLineTail() && !isLastLine()) return (TextHolder) ((TabHolder) ((LineHolder) getLine().getNext()).getHead()).getHead();
		t = (TabHolder) getLine().getHead();
		while (t != null)
		{
			h = (TextHolder) t.getHead();
			while (h != null)
			{
				sz += h.chrSize;
				if (sz > posInLine) return h;
				h = (TextHolder) h.getNext();
			}
			t = (TabHolder) t.getNext();
		}
		return null;
	}

	@Override
	public String toString()
	{
		String s = " Crack" + "@" + hashCode();
		s = s + ",PARA:" + paraIndex
			+ ",hldrLine:" + lineIndex 
			+ ",hldrPos:" + posInLine 
			+ ",rtfPos:" + rtfPos;
		return s;
	}
	
}
