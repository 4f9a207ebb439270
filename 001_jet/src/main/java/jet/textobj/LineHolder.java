/*
 * Lays out one line of a paragraph as a row of TabHolder segments and then supports painting it,
 * placing the caret in it and justifying it. doLayout starts at startPoint and lays out one
 * segment at a time, each beginning where the previous one ended and using the width that is left.
 * It stops when the line's status becomes non-zero or the text runs out. When a segment ends in a
 * tab character, a tab stop is chosen from the paragraph's tab definitions or from the section's
 * default width, and the next segment is placed against that stop. Afterwards endPoint marks where
 * the next line begins, and the owning page's start and end points are updated.
 */
package jet.textobj;

import java.awt.Rectangle;
import java.util.Enumeration;

import jet.util.ObjBuf;

public class LineHolder extends Holder
{
	CharPoint startPoint;
	CharPoint endPoint;


	/**
	 * Set from the pending holder of a segment that ends with status 5.
	 */
	Holder breakHolder;

	int baseline;
	boolean stretched;

	TabHolder currentTab;

	int tabStop;
	int tabStyle;
	int tabAlign;
	/**
	 * tabIndex moves forward through tabDefs, so each definition is tried at most once per line;
	 * doLayout sets it back to 0.
	 */
	ObjBuf tabDefs;
	int tabIndex;
	int tabLeader;
	int defaultTabWidth = twipToScreen(720);
	/**
	 * Segment whose tail is a ChrTabHolder; that tail's width is reset once the width of the
	 * following segment is known.
	 */
	Holder tabHolder;

	@Override
	public void doLayout()
	{
		int pos;
		Obj par;
		int mLeft;
		int x;
		int y;
		int width;
		int lineHeight;
		Obj obj;
		TabHolder tab;
		boolean issueTabFlag;

		removeAll();
		// removeAll has already run, so a line with no width is left empty and not laid out.
		if (this.width  <= 0) {
			layoutOk = false;
			return;
		}

		stretched = false;
		currentTab = null;

		par = startPoint.getPar();
		// The section is two owners above the paragraph; it supplies the left margin and the
		// default tab width.
		Obj section = par.getOwner().getOwner();

		if (section.hasValue("docfmt.deftab"))
			defaultTabWidth = twipToScreen(section.getIntValue("docfmt.deftab"));
		else
			defaultTabWidth = twipToScreen(720);
		mLeft = twipToScreen(section.getIntValue("docfmt.margl"));

		tabDefs = ((ObjVect) par.getObjValue("parfmt.tabdefs")).getSubObjs();

		// -1 means no tab stop is pending.
		tabStop = -1;
		tabStyle = 1;
		tabLeader = 0;
		tabAlign = 0;

		obj = startPoint.getObj();
		pos = startPoint.getObjPos();
		x = this.x;
		y = this.y;
		width = this.width;
		lineHeight = 0;
		tabIndex = 0;
		issueTabFlag = false;

		// Its right edge minus 2 is the furthest a tab stop may reach.
		PageHolder page = (PageHolder) getParent().getParent();

		status = 0;
		for (;;) {
			if (obj == null) {
				status = 3;
				break;
			}

			// Each pass lays out one segment from the current obj/pos, using the width still free
			// on the line.
			tab = new TabHolder();
			tab.setParent(this);
			tab.setBounds(x, y, width, lineHeight);

			tab.startPoint = new CharPoint(obj, pos, (TextobjHolder) getParent().getParent().getParent());

			tab.ascent = baseline;
			tab.frames = frames;
			tab.mtrcTmpl = mtrcTmpl;
			tab.norBkground = norBkground;
			tab.doLayout();

			// Only segments that lay out successfully are added; they use up width and move the
			// reading position on.
			if (tab.layoutOk) {
				add(tab);
				x += tab.width;
				width -= tab.width;
				obj = tab.endPoint.getObj();
				pos = tab.endPoint.getObjPos();
			}

			// A taller segment sets the line height and baseline. If the line no longer fits,
			// status 7 empties it. Otherwise earlier segments up to limitX get the new height and
			// baseline.
			if (tab.overflowed) {
				lineHeight = tab.height;
				baseline = tab.ascent;

				if (lineHeight > this.height) {
					status = 7;
					removeAll();
					break;
				}

				Holder frame = getIntersectFrame(this.x, this.y, x, lineHeight, frames);
				int limitX;

				if (frame == null)
					limitX = x;
				else
					limitX = frame.x;

				TabHolder aTab = null;
				TextHolder aTxt = null;

				for (int i=0; i<children.size() ; i++) {
					aTab = (TabHolder) children.objAt(i);

					if (aTab.x > limitX)
						break;

					aTab.height = lineHeight;
					aTab.ascent = baseline;

					for (int j=0; j<aTab.children.size() ; j++) {
						aTxt = (TextHolder) aTab.children.objAt(j);
						aTxt.setHeightAndBaseline(lineHeight, baseline);
					}
				}
			}

			// Statuses 4 and 5 undo the previous segment. If it can wrap, its trailing text is
			// wrapped. If it is not the head, it is removed and layout resumes from the segment
			// before it.
			switch (tab.status) {
			case 4:
			case 5:
				TabHolder preTab = (TabHolder) getTail();
				if (preTab == null)
					issueTabFlag = false;
				else
					if (preTab.wrapHolder != null) {
						// Example: a segment 120 wide that shrinks to 80 after wrapping gives 40
						// back to width.
						int i = preTab.width;
						preTab.wrapTrailingText();
						width += i - preTab.width;
						obj = preTab.endPoint.getObj();
						pos = preTab.endPoint.getObjPos();

					}
					else
						if (!preTab.isHead()) {
							width += preTab.width;
							remove(preTab);

							preTab = (TabHolder) getTail();
							obj = preTab.endPoint.getObj();
							pos = preTab.endPoint.getObjPos();
							issueTabFlag = false;
						}

				break;
			}

			// Alignment for the previous tab, applied now that this segment's width is known. Kind
			// 1 pulls the stop left by the whole segment, kind 2 by half, and kind 3 by the width
			// of its number up to the decimal point.
			if (issueTabFlag && tabHolder.getTail() != null) {
				ChrTabHolder chrTab = (ChrTabHolder) tabHolder.getTail();
				int tabTextStart = tabHolder.x + tabHolder.width - chrTab.width;

				switch (tabStyle) {
				case 1:
				case 2:
					switch (tabAlign) {
					case 0:
						break;
					case 1:
						tabStop -= tab.width;
						break;
					case 2:
						tabStop -= tab.width / 2;
						break;
					case 3:
						if (tab.getHead() instanceof CharsHolder) {
							CharsHolder textHolder = (CharsHolder) tab.getHead();
							DLLBufable dllBuf = (DLLBufable) textHolder.chr;
							Obj aObj = (Obj) dllBuf.getHead();
							char[] chrArray = aObj.getCharsValue("chars").getMainBuf();
							char[] buf = new char[textHolder.chrSize];

							System.arraycopy(chrArray, 0, buf, 0, buf.length);

							int i;

							// For "12,345.6" the first loop stops at i=0. The second loop accepts
							// ",3", because a comma is followed by a digit, and stops at '.', so i
							// is 6. For ".5", i stays 0 and nothing is subtracted.
							for (i=0 ; i<buf.length ; i++)
								if (isDigit(buf[i]) || buf[i]=='.')
									break;

							// digits, with commas between them, up to the decimal point
							for ( ; i<buf.length ; i++)
								if (!isDigit(buf[i]))
									if (buf[i] == ',' && i+1 < buf.length && isDigit(buf[i+1]))
										;

									else
										break;

							tabStop -= textHolder.metrics.charsWidth(buf, 0, i);
						}
						break;
					default:
						throw new RuntimeException();
					}

					// The stop is kept between the start of the tab character and 2 pixels inside
					// the page's right edge.
					if (tabStop < tabTextStart)
						tabStop = tabTextStart;
					if (tabStop > page.x + page.width - 2)
						tabStop = page.x + page.width - 2;
					tab.moveTo(tabStop, tab.y);

					tabHolder.width -= chrTab.width;
					// Example: tabHolder.x 100 with width 60, including a 20-wide tab character,
					// makes the text end at 140. A stop at 200 gives the tab character a width of
					// 61 and tabHolder a width of 101.
					chrTab.width = tabStop - (tabHolder.x + tabHolder.width) + 1;
					tabHolder.width += chrTab.width;

					chrTab.leaderStyle = tabLeader;


					// The free width is measured again from the end of the segment that was moved.
					x = tab.x + tab.width;
					width = this.width - x;

					break;
				default:
					throw new RuntimeException();
				}
			}

			// Statuses 2 to 5 end the line.
			switch (tab.status) {
			case 5:
				breakHolder = tab.pendingHolder;
				// fall through
			case 2:
			case 3:
			case 4:
				status = tab.status;
			}

			// Only a segment that ends in a tab character, on a line that goes on, gets a new
			// stop.
			if (status == 0 && tab.getTail() != null &&
					tab.getTail() instanceof ChrTabHolder) {
				issueTabFlag = true;
				tabHolder = tab;

				tabStop = -1;
				int start = tab.x + tab.width;
				tabLeader = 0;

				if (tabDefs != null) {
					// Takes the first definition whose position lies to the right of start. That
					// position is its "tabstyle" flag value in screen units plus the left margin.
					// Running out of definitions leaves tabStop at -1.
					for (; ; ) {
						if (tabIndex == tabDefs.size()) {
							tabStop = -1;
							break;
						}
						Obj tabDef = (Obj) tabDefs.objAt(tabIndex++);
						tabStop = twipToScreen(tabDef.getFlagValue("tabstyle")) + mLeft;

						if (tabStop > start) {
							tabStyle = tabDef.getIntValue("tabstyle");
							tabAlign = 0;

							if (tabDef.hasValue("tabkind"))
								tabAlign = tabDef.getIntValue("tabkind");
							if (tabDef.hasValue("tablead"))
								tabLeader = tabDef.getIntValue("tablead");

							ChrTabHolder chrTab = (ChrTabHolder) tab.getTail();
							chrTab.leaderStyle = tabLeader;
							break;
						}
					}
				}

				if (tabStop == -1) {
					tabStyle = 1;
					tabAlign = 0;
					// Next multiple of the default width, plus the margin. Example: width 48,
					// right edge 100, margin 10 gives (100/48+1)*48+10 = 154. It is limited to the
					// line's right edge.
					tabStop = ((tab.x + tab.width) / defaultTabWidth + 1) * defaultTabWidth + mLeft;
					if (tabStop > this.x + this.width)
						tabStop = this.x + this.width;
				}

				Holder aHolder = (Holder) tab.getTail();
				// The tab character is widened to reach the stop, and its segment grows by the
				// same amount.
				aHolder.width = tabStop - start;
				tab.width += aHolder.width;

				// Width given to the next segment. Kinds 0 and 3 get the room right of the stop.
				// Kind 1 gets this.width minus start. Kind 2 gets twice the room right of the stop
				// when that is smaller than the gap before the stop, otherwise this.width minus
				// start.
				switch (tabAlign) {
				case 0:
				case 3:
					width = this.width - (tabStop - this.x);
					break;
				case 1:
					width = this.width - start;
					break;
				case 2:
					if (this.width - (tabStop - this.x) < tabStop - start)
						width = (this.width - (tabStop - this.x)) * 2;
					else
						width = this.width - start;
					break;
				default:
					break;
				}
			}
			else {
				issueTabFlag = false;
				tabHolder = null;
			}

			if (status != 0)
				break;

		}

		// The next line begins here.
		endPoint = new CharPoint(obj, pos, (TextobjHolder) getParent().getParent().getParent());
		layoutOk = hasChildren();

		if (layoutOk) {
			TabHolder tail = (TabHolder) getTail();
			// The width is cut back to the last segment's right edge; the height is the last
			// height taken from an overflowing segment.
			this.width = tail.x + tail.width - this.x;
			this.height = lineHeight;

			PageHolder pageHolder = getPageHolder();
			// Only the first laid-out line sets the page start; the page end moves only while the
			// line ends above the bottom of the content area.
			if (pageHolder.startPoint == null)
				pageHolder.startPoint = new CharPoint(startPoint.getObj(), 0, (TextobjHolder) getParent().getParent().getParent());
			if (y + this.height< pageHolder.contentBounds.y + pageHolder.contentBounds.height)
				pageHolder.endPoint = new CharPoint(((TabHolder) getTail()).endPoint.getObj(), pos, (TextobjHolder) getParent().getParent().getParent());
		}
	}

	@Override
	public void paint(ExtGraphics g)
	{
		Rectangle frameRect = getTextobjHolder().getBounds();

		// Fills the background left of the line and from its right edge up to 2 pixels short of
		// the frame width, then paints the segments.
		drawBkground(g, norBkground, 1, y, x+1, this.height);
		drawBkground(g, norBkground, x+width, y, frameRect.width-2-x-width, this.height);
		super.paint(g);
	}

	private boolean isDigit(char aChar)
	{
		if (aChar >= '0' && aChar <= '9')
			return true;
		return false;
	}

	public boolean isVisible()
	{
		ParaHolder paraHolder = (ParaHolder) getParent();
		PageHolder pageHolder = (PageHolder) paraHolder.getParent();
		TextobjHolder txtHolder = (TextobjHolder) pageHolder.getParent();

		Rectangle viewRect = txtHolder.validRect();

		// True only when the whole line, shifted by the vertical scroll offset, lies inside the
		// valid rectangle.
		if (y - txtHolder.offsetY >= viewRect.y && y + height - txtHolder.offsetY <= viewRect.y + viewRect.height)
			return true;
		else
			return false;
	}

	@Override
	public boolean moveCaretToPoint(int x, int y, Caret caret)
	{
		Rectangle frameRect = getBounds();

		if (y > frameRect.y + frameRect.height)
			return false;

		// x is moved inside the line, and each segment in turn is offered the point. If none takes
		// it, the caret goes to the line tail.
		if (x < frameRect.x)
			x = frameRect.x;
		if (x > frameRect.x + frameRect.width)
			x = frameRect.x + frameRect.width - 1;

		Holder aTab = (Holder) children.getHead();

		caret.posInLine = 0;

		for (; aTab != null; aTab = (Holder) aTab.getNext())
			if (aTab.moveCaretToPoint(x, y, caret))
				return true;

		caret.toLineTail();
		return false;
	}

	public int getNumberofSeparator()
	{
		int ret = 0;

		for (Enumeration e = children.list.elements(); e.hasMoreElements();) {
			TabHolder tab = (TabHolder) e.nextElement();
			ret += tab.getNumberofSeparator();
		}

		return ret;
	}

	public boolean hasChrTabHolder()
	{
		boolean ret = false;

		for (Enumeration e = children.list.elements(); e.hasMoreElements();) {
			TabHolder tab = (TabHolder) e.nextElement();
			if (tab.hasChrTabHolder())
				ret = true;
		}

		return ret;
	}

	public int getNumberofChars()
	{
		int ret = 0;

		for (Enumeration e = children.list.elements(); e.hasMoreElements();) {
			TabHolder tab = (TabHolder) e.nextElement();
			ret += tab.getNumberofChars();
		}

		return ret;
	}

	/**
	 * Adds value pixels across the segments: by character count when option is set, otherwise by
	 * separator count. Example: 10 pixels, 3 separators, first segment with 2 gives quotient 3 and
	 * remainder 1, so that segment gets 7 and a segment with 1 separator gets 3.
	 */
	public void setExpand(boolean option, int value)
	{
		width  += value;

		expandFlag = false;

		Enumeration e;
		TabHolder tab;

		e = children.list.elements();

		int quotient = 0;
		int remainder = 0;

		if (option) {
			quotient = value/getNumberofChars();
			remainder = value%getNumberofChars();
		}
		else
			if (getNumberofSeparator()>0) {
				quotient = value/getNumberofSeparator();
				remainder = value%getNumberofSeparator();
			}

		int offset = 0;
		int n=0;
		int t = 0;
		while (e.hasMoreElements()) {
			tab = (TabHolder) e.nextElement();
			n++;
				t = 0;
				if (option)
					t = quotient*tab.getNumberofChars();
				else
					t = quotient*tab.getNumberofSeparator();

				// A segment with no separators takes all the remainder that is left.
				if (tab.getNumberofSeparator()==0) {
					t += remainder;
					remainder = 0;
				}

				if (remainder > 0) {
					int r = 1;
					if (remainder>getNumberofSeparator())
						r = remainder/getNumberofSeparator();
					if (tab.getNumberofSeparator()<=remainder) {
						t += tab.getNumberofSeparator()*r;
						remainder -= tab.getNumberofSeparator()*r;
					}
					else {
						t += remainder;
						remainder = 0;
					}
					if (remainder!=0) {
						t += remainder;
						remainder = 0;
					}
				}

				tab.setExpand(option, t);

				// Each segment moves right by the total extra width given to the segments before
				// it.
				tab.x += offset;
				offset += t;

		}
	}


}
