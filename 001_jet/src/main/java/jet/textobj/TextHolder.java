/*
 * Abstract holder for a run of characters from the object chr, starting at startPos and chrSize
 * characters long, placed in a paragraph, line, tab and text tree of holders. It works out
 * strikethrough position and thickness from the font metrics and baseline. It walks to the
 * neighbouring text holder even across tab and line boundaries. It turns a mouse point into a
 * caret position by counting characters along the enclosing paragraph's lines, and finds which tab
 * stop applies to a text object; subclasses supply locateCaret.
 */
package jet.textobj;

import jet.util.ObjBuf;

public abstract class TextHolder extends Holder {

	public Obj chr;
	public int startPos;
	public int chrSize;
	
	/* 选择标记的起点和长度 */
	int markStart;
	int markSize;

	/** 文本对应的字体度量 */
	ChrMtrc metrics = null;
	DLLBuf buf = null;
	Holder anchor = null;

	int baseline = 0;
	/** 下划线宽度 */
	int underlineWidth = 0;
	int spacing = 0;

	public int getBaseline() {
		return baseline;		
	}

	public int getUnderlineWidth(){
		return underlineWidth;
	}

	public int getStrikeline(){
		// The line sits half the text height plus (fontsize+24)/50 above the descent edge; with
		// y=10, baseline=12, maxDescent=4, height=20, fontsize=30 this gives 10+12+4-(10+1)=15.
		return y + baseline + metrics.maxDescent
			- (metrics.height / 2 + (metrics.fontsize+24)/50);
	}

	public int getSelfStrikeline(){
		//不用x,不用y
		return baseline +metrics.maxDescent -
		(metrics.height/2+(metrics.fontsize+24)/50);
	}

	public int getStrikelineWidth(){
		// Integer division gives about a twenty-fifth of the font size, rounded: fontsize 12 gives
		// 36/25=1, fontsize 30 gives 54/25=2.
		return (metrics.fontsize + 24)/25;
	}



	void setHeightAndBaseline(int height, int baseline) {
		this.height = height;
		this.baseline = baseline;
	}

	/**
	 * With no next sibling, it climbs to the first ancestor that has one, then descends through
	 * heads to that sibling's leftmost leaf; it returns null past the last holder of the tree, and
	 * the casts require every leaf reached to be a TextHolder.
	 */
	TextHolder findNextText() {
		TextHolder thnext;
		Holder h = this;
		if (h.getNext() != null) {
			thnext = (TextHolder)h.getNext();
		}
		else {
			while ((h = h.getParent()) != null && h.getNext() == null);
			if (h == null)
				return null;
			for (h = (Holder)h.getNext();
				h.getHead() != null;
				h = (Holder)h.getHead());
			thnext = (TextHolder)h;
		}
		return thnext;
	}

	/**
	 * Mirror of findNextText: it climbs to the first ancestor with a previous sibling and descends
	 * through tails to its rightmost leaf; here the sibling test uses isHead() rather than
	 * getNext().
	 */
	TextHolder findPrevText() {
		TextHolder thnext;
		Holder h = this;
		if (h.isHead() == false) {
			thnext = (TextHolder)h.getPrev();
		}
		else {
			while ((h = h.getParent()) != null && h.getPrev() == null);
			if (h == null)
				return null;
			for (h = (Holder)h.getPrev();
				h.getTail() != null;
				h = (Holder)h.getTail());
			thnext = (TextHolder)h;
		}
		return thnext;
	}

	public final int getStartPos() { return startPos; }
	public final int getChrSize() { return chrSize; }
	public final int getEndPos() { return startPos + chrSize; }
	/**
	 * Inclusive last marked position: markStart 5 with markSize 3 gives 7.
	 */
	public final int getMarkEndPos() { return markStart + markSize - 1; }
    
	/**移动caret到指定的点x,y
	 */
	public boolean moveCaretToPoint(int px, int py, Caret caret)
	{
		if (getBounds().contains(px, py) == false) {
			return false;
		}

		// Assumes the fixed nesting text, tab, line, paragraph, so three getParent calls reach the
		// ParaHolder.
		ParaHolder ph = (ParaHolder)getParent().getParent().getParent();

		caret.paraIndex = ph.getParent().indexOf(ph);

		boolean found = false;
		LineHolder lh;
		TabHolder th;
		TextHolder text;
		for(
			lh = (LineHolder)ph.getHead(), caret.lineIndex = 0;
			lh != null;
			lh = (LineHolder)lh.getNext(), caret.lineIndex++
		) {
			// posInLine restarts at 0 on every line, so it is an offset within the line.
			for (
				th = (TabHolder)lh.getHead(), caret.posInLine = 0;
				found == false && th != null;
				th = (TabHolder)th.getNext()
			) {
				for (
					text = (TextHolder)th.getHead();
					text != null;
					text = (TextHolder)text.getNext())
				{
					if (text == this) {
						// The count includes this holder's first character, so the caret first
						// lands just after it; the half-width test below may move it back before
						// it.
						caret.posInLine += 1;
						caret.recomputeRtfPos();
						found = true;
						break;
					} else {
						// Holders before this one on the same line add their full character count
						// to the offset.
						caret.posInLine += text.chrSize;
					}
				}
			}
			if (found == true) {
				break;
			}
		}
		// Reaching here means this holder is not under its own paragraph, which breaks the tree
		// invariant.
		if (found == false) {
			throw new RuntimeException(getClass().getName()+" not found");
		}

		// 点在左半部分时caret退到此字符之前
		if (px < x + width / 2) {
			caret.retreat();
		}

		locateCaret(caret);
		return true;
	}

	abstract void locateCaret(Caret caret);

	final boolean isSpaceChar(char ch) {
		if (ch == ' ')
			return true;
		return false;
	}

	/**
	 * Returns the index of the first tab stop to the right of the first ChrTabHolder found from
	 * obj's position onward on its line, or -1 when there are no tab stops, every stop is at or
	 * left of it, or the line or tree ends first.
	 */
	static int getTabIndex(Obj obj, TextobjHolder tht) {
		int tabIndex;

		Obj pf = obj.getOwner();
		int margl = pf.getOwner().getOwner().getIntValue("docfmt.margl");
		ObjBuf tabs = ((ObjVect)pf.getObjValue("parfmt.tabdefs")).getSubObjs();
		int[] vTab = new int[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			// Each stop is its tabstyle value plus the document left margin, divided by
			// defaultSpacing.
			vTab[i] = (((Obj)tabs.objAt(i)).getFlagValue("tabstyle") + margl) / defaultSpacing ;
		}
		Crack crack = new Crack(tht);
		if (Obj.isTab(obj)) {
			// A tab object is located at its first character, any other object at its last.
			crack.seekObjPos(obj, 0);
		} else {
			crack.seekObjPos(obj, obj.getTextSize() - 1);
		}
		TabHolder lastTabHolder = (TabHolder)crack.getLine().getTail();
		TextHolder lastTextHolder = (TextHolder)lastTabHolder.getTail();
		TextHolder text;

		for (tabIndex = 0, text = crack.getRightHolder();
			 text != null;
			 text = text.findNextText()) {
			if (text instanceof ChrTabHolder) {
				if (vTab.length == 0) {
					tabIndex = -1;
					break;
				}
				// Example: stops {10,20,30} and text.x=15 give index 1; text.x=35 runs off the end
				// and gives -1.
				while (text.x >= vTab[tabIndex]) {
					tabIndex++;
					if (tabIndex >= vTab.length) {
						tabIndex = -1;
						break;
					}
				}
				break;
			}
			// This check runs after the tab test, so a tab that is itself the line's last holder
			// is still measured.
			if (text == lastTextHolder) {
				tabIndex = -1;
				break;
			}
		}
		if (text == null) {
			tabIndex = -1;
		}
		return tabIndex;
	}

	public void paint(ExtGraphics g) {
	}

	public String toString() {
		return super.toString() + ", Loc:" + chr
			+ ",{" + startPos + "," + chrSize + "}";
	}

	/**
	 * The range is ignored; the whole holder is painted.
	 */
	public void paintBetween(int start, int end, ExtGraphics g) {
		paint(g);
	}
}
