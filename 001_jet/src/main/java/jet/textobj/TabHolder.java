/*
 * Lays out one tab-separated run of a text line. doLayout walks character objects from startPoint
 * and builds a holder for each one: text, picture, tab or paragraph keyword. Each holder is placed
 * at the remaining x and width, and laid-out holders are added as children until something sets a
 * nonzero status; then endPoint and width are recorded. wrapTrailingText then uses wrapHolder to
 * drop children after the last allowed break and move endPoint back, followed by space holders.
 * layoutUnderline and setExpand later adjust the children for underline thickness and
 * justification.
 */
package jet.textobj;

import java.awt.Rectangle;
import java.util.Enumeration;

import jet.log.JRLogger;
import jet.util.Assertion;
import jet.util.IntVector;

public class TabHolder extends Holder { 
	/**
	 * Where doLayout begins; doLayout reads it but never changes it.
	 */
	CharPoint startPoint;
	/**
	 * The object and offset just past the laid-out content. doLayout sets it, and wrapTrailingText
	 * moves it back.
	 */
	CharPoint endPoint;
	DLLBuf textBuf;
	/**
	 * Set from a child's anchor when that child ends with status 5.
	 */
	Holder pendingHolder;

	int ascent;		// ascent of the chars held in this tab
	int carryOver;	// spacing carried over to the next holder
	// last holder after which the line may be wrapped
	TextHolder wrapHolder;
	
	/**
	 * Set when a child is taller than this holder; the holder's height then grows to match the
	 * child's.
	 */
	boolean overflowed;
	private static JRLogger logger = JRLogger.getLogger(TabHolder.class.getName());
  
	@Override
	public void doLayout() {
		// Clears all state so a repeated layout starts from an empty holder.
		removeAll();
		overflowed = false;
		carryOver = 0;
		wrapHolder = null;
		
		Obj chObj = startPoint.getObj();
		// A nonzero offset resumes layout partway into a chars object.
		int offset = startPoint.getObjPos();
		
		// The running x grows and the width shrinks by each visible child, so each new child gets
		// only the space that is left.
		int holderX = x;
		int holderY = y;
		int holderWidth = width;
		int holderHeight = height;
		// status 0 means keep going. Any other value ends the loop and is left as the end state.
		status = 0;
		ChrMtrc chrMtrc = null;
		while(true) {
			// Running out of objects ends the run with status 3.
			if (chObj == null) {
				status = 3;
				break;
			}
			TextHolder holder = null;
			// Keyword 895 makes a ChrTabHolder and 630 a ChrParHolder. Keyword 833 sets status 2,
			// which stops the loop without building a holder.
			if (chObj.isObj("kwd")) {
				KwdObj kwd = (KwdObj) chObj;
				switch (kwd.getKwdId()) {
					  case 895:
						holder = new ChrTabHolder();
						break;
					  case 630:
						holder = new ChrParHolder();
						break;
					  case 833:
						status = 2;
						break;
			    }
				if (holder != null) {
					holder.setParent(this);
					chrMtrc = mtrcTmpl.getChrMtrc(kwd.getObjValue("chrfmt"));
				}
			} else {
				// Other objects are containers whose head decides the holder type. Fields are
				// skipped outright and the offset is reset.
				Obj contents = (Obj)((DLLBufable)chObj).getHead();
				if (contents.isObj("field")) {
					chObj = (Obj)chObj.getNext();
  					offset = 0;
					continue;
				} else if (contents.isObj("chars"))
					holder = new CharsHolder();
				else if (contents.isObj("pict"))
					holder = new PictHolder();
				else
					Assertion.WARNING("Unknown contents in chrobj:" + contents.getName());   
				holder.setParent(this);
				chrMtrc = mtrcTmpl.getChrMtrc(chObj.getObjValue("chrfmt"));
			}
			
			// Status 2 breaks here before any layout, so endPoint ends up naming that keyword
			// object.
			if (status != 0) break;
			// The child gets the remaining bounds, the current ascent as its baseline and the
			// spacing carried over from the previous chars holder.
			holder.setBounds(holderX, holderY, holderWidth, holderHeight);
			holder.chr = chObj;
			holder.startPos = offset;
			holder.buf = textBuf;
			holder.baseline = ascent;
			holder.metrics = chrMtrc;
			holder.spacing = carryOver;
			holder.norBkground = this.norBkground;
			holder.doLayout();
			// A child that fails layout is not added, but its status is still checked below.
			if(holder.layoutOk) {
				add(holder);
				if (holder instanceof CharsHolder) {
					// A chars holder passes its leftover spacing on to the next child. It becomes
					// the wrap point only if that spacing is positive and it has a word-break
					// index.
					carryOver = holder.spacing;
					if (carryOver > 0 && ((CharsHolder)holder).wordBreakIndex > -1)
						wrapHolder = holder;
				} else if (holder instanceof PictHolder || holder instanceof ChrTabHolder) {
					wrapHolder = holder;
					carryOver = 0;
				}
				// For example, with a height of 20, an ascent of 15 and a picture 30 tall, ascent
				// becomes 15+30-20-1=24 and height becomes 30. Text-like holders instead set
				// ascent to their font's maximum ascent.
				if (holder.height > this.height) {
					overflowed = true;
					if (holder instanceof CharsHolder || holder instanceof ChrTabHolder || holder instanceof ChrSpaceHolder || holder instanceof ChrParHolder)
						ascent = holder.metrics.maxAscent;
					else
						ascent += holder.height - this.height - 1;
					this.height = holder.height;
				}
				if(holder.visible) {    		
					holderX += holder.width;
					holderWidth -= holder.width;
				}		
				//increase offset
				offset = 0;
				// A chars holder that stopped partway keeps the same object, with offset set to
				// where it ended. The next child, or the next line through endPoint, resumes
				// there. A fully used object moves on.
				if (holder instanceof CharsHolder) {
					CharsObj charsObj = (CharsObj) ((DLLBufable) holder.chr).getHead();
					if (charsObj.getTextSize() == holder.getEndPos())
						chObj = (Obj)chObj.getNext();
					else
						offset = holder.getEndPos();
				} else {
					chObj = (Obj)chObj.getNext();
				}
				if (status != 0) break;
			}

			// Status 5 also records the anchor and then falls through. Statuses 3, 4 and 12 end
			// the loop with the child's status. Status 9 continues, unless the child failed
			// layout, in which case the loop ends with status 4.
			switch(holder.status) { 
				 case 5 :
					pendingHolder = holder.anchor;
				    //carry on
				 case 3 :
				 case 4 :
				 case 12 :
				 	status = holder.status;
				 	break;
				 
				 case 9 :
					if (!holder.layoutOk) {
						status = 4;
					}  
					break;
					    
				 default : 
					Assertion.WARNING("unknown end state");
			}
			if (status != 0) break;
		}
		// The width becomes the total width of the visible children.
		width = holderX - x;
		// The fourth ancestor must be a TextobjHolder for the cast to succeed. layoutOk is true
		// only if at least one child was added.
		endPoint = new CharPoint(chObj, offset, (TextobjHolder)getParent().getParent().getParent().getParent());
		layoutOk = hasChildren();
		if(layoutOk) layoutUnderline();
	 }
	/**
	 * Does nothing when wrapHolder is null. Children after wrapHolder are removed and their widths
	 * subtracted.
	 */
	void wrapTrailingText() {
		if (wrapHolder instanceof PictHolder || wrapHolder instanceof ChrTabHolder || wrapHolder instanceof CharsHolder) {
			Holder holder;
			while ((holder=(Holder) getTail())!=wrapHolder) {
				width -= holder.width;
				remove(holder);
			}
			if (!(wrapHolder instanceof CharsHolder)) {
				// After a picture or tab, the line ends at the start of the following object.
				endPoint.set((Obj)wrapHolder.chr.getNext(), 0);
			} else {
				int oldWidth = wrapHolder.width;
				((CharsHolder)wrapHolder).wrapBySpace();
				width -= oldWidth - wrapHolder.width;
				if (wrapHolder.chrSize == 0) {
					TextHolder prevHolder = (TextHolder ) wrapHolder.getPrev();
					wrapHolder.getParent().remove(wrapHolder);
					endPoint.set(prevHolder.chr, prevHolder.getEndPos());
				} else {
					endPoint.set(wrapHolder.chr, wrapHolder.getEndPos());
				}

				Obj chObj = endPoint.getObj();
				// Only text that follows is scanned for spaces. Zero-width space holders are laid
				// out from endPoint, and each one that lays out adds its width.
				if(chObj.isObj("chr") && ((Obj)((DLLBufable)chObj).getHead()).isObj("chars"))
				{
					int holderX = x+this.width;
					int holderY = y;
					int holderWidth = 0;
					int holderHeight = height;
					int offset = endPoint.getObjPos();
					TextHolder chrSpaceHolder;
					do {
						chrSpaceHolder = new ChrSpaceHolder();
						chrSpaceHolder.setBounds(holderX, holderY, holderWidth, holderHeight);
						chrSpaceHolder.chr = chObj;
						chrSpaceHolder.baseline = ascent;
						chrSpaceHolder.startPos = offset;
						chrSpaceHolder.metrics = mtrcTmpl.getChrMtrc(chObj.getObjValue("chrfmt"));
						chrSpaceHolder.norBkground = this.norBkground;
						chrSpaceHolder.doLayout();
						if (chrSpaceHolder.layoutOk) {
							add(chrSpaceHolder);
							holderX += chrSpaceHolder.width;
						}
						// Status 9 continues into the following object at offset 0. Any other
						// status stops the scan.
						if(chrSpaceHolder.status != 9)
							break;
						// On the last object of the list, the method returns with endPoint left at
						// the wrap point.
						if(chObj.isTail()) return;
						chObj = (Obj)chObj.getNext();
						offset = 0;
					} while(true);
					endPoint.set(chrSpaceHolder.chr, chrSpaceHolder.getEndPos());
				}
			}
		}
	}
	
	/**
	 * Groups consecutive CharsHolders whose chrfmt.ul is true into spans, and every holder outside
	 * a span gets an underlineWidth of 0. A span's width is the sum of its distinct font sizes
	 * divided by twelve times their count, with a minimum of 1. For example, in a first span with
	 * sizes 24, 24 and 36, the distinct sizes 24 and 36 sum to 60, and 60/(2*12) gives a width of
	 * 2.
	 */
	private void layoutUnderline() {
		IntVector fontSizes = new IntVector();
		int fontSizeSum = 0;
		TextHolder holder = (TextHolder) getHead();
		TextHolder currentHolder = null;
		while (holder != null) { 
			currentHolder = holder;
			if (!(holder instanceof CharsHolder) || 
					!holder.chr.hasValue("chrfmt.ul") || !holder.chr.getBooleanValue("chrfmt.ul")) {
				// find the start of the next underlined span
				for (currentHolder = holder; currentHolder != null; currentHolder=(TextHolder)currentHolder.getNext()) {
					if ((currentHolder instanceof CharsHolder) && 
							currentHolder.chr.hasValue("chrfmt.ul") && currentHolder.chr.getBooleanValue("chrfmt.ul")) {
						holder = currentHolder;
						break;
					}
					currentHolder.underlineWidth = 0;
				}
				// No underlined holder is left, so the method ends.
				if (currentHolder == null) {
					return;
				}
			}
			// collect the distinct font sizes of the span
			fontSizes.removeAllElements();
			while (currentHolder != null && (currentHolder instanceof CharsHolder) && 
					currentHolder.chr.hasValue("chrfmt.ul") && currentHolder.chr.getBooleanValue("chrfmt.ul")) {
				if (fontSizes.isEmpty() || !fontSizes.contains(currentHolder.metrics.fontsize)) {
					fontSizes.addElement(currentHolder.metrics.fontsize);
					fontSizeSum += currentHolder.metrics.fontsize;
				}
				currentHolder = (TextHolder)currentHolder.getNext();
			}
			// derive the underline width from the font sizes
			fontSizeSum /= fontSizes.size()*12;
			if (fontSizeSum == 0) {
				fontSizeSum++;
			}
			// assign the width to the span
			while (holder != null && (holder instanceof CharsHolder) && 
					holder.chr.hasValue("chrfmt.ul") && holder.chr.getBooleanValue("chrfmt.ul")) {
				holder.underlineWidth = fontSizeSum;
				holder = (TextHolder)holder.getNext();
			}
		}
	}
 	@Override
 	public void paint(ExtGraphics g) {
 		super.paint(g);
 	}
  
	// move the caret to the given point
	@Override
	public boolean moveCaretToPoint(int targetX, int y, Caret caret) {  	
		Rectangle bounds = getBounds();
		if(this.isTail() && targetX >= bounds.x + bounds.width)
			targetX = bounds.x + bounds.width - 1;
		if(targetX < bounds.x || targetX >= bounds.x + bounds.width)
			return false;
  	
		for (Holder holder = (Holder) children.getHead(); holder != null; holder = (Holder) holder.getNext()) {
			if(holder.moveCaretToPoint(targetX, y, caret))
				return true;
		}
		return false;
  	}

	@Override
	public void dump(int level) {
		JRLogger dumpLogger = logger;
	}
  	/**
  	 * Counts spaces inside chars holders, plus each space holder that is not the last child.
  	 */
  	public int getNumberofSeparator() {
  		int numberOfSpace=0;
  		Enumeration enm = children.list.elements();
  		while (enm.hasMoreElements()) {
  			Object obj = enm.nextElement();
  			if (obj instanceof CharsHolder) {
  				numberOfSpace += ((CharsHolder)obj).getNumberofSpace();
  			}
  			else if ((obj instanceof ChrSpaceHolder) && !((ChrSpaceHolder)obj).isTail()) {
  				numberOfSpace+=1;
  			}
  		}
  		return numberOfSpace;
  	}
  	
  	public boolean hasChrTabHolder() {
  		Enumeration enm = children.list.elements();
  		while (enm.hasMoreElements()) {
  			if (enm.nextElement() instanceof ChrTabHolder) {  			
  				return true;
  			}
  		}
  		return false;
  	}
  	
  	/**
  	 * Chars holders count their characters, and every other child counts as one.
  	 */
  	public int getNumberofChars() {
  		int numberOfChars=0;
  		Enumeration enm = children.list.elements();
  		while (enm.hasMoreElements()) {
  			Object obj = enm.nextElement();
  			if (obj instanceof CharsHolder) {    
  				numberOfChars += ((CharsHolder)obj).getNumberofChars();  
  			} else {
  				numberOfChars+=1;
	  		}
  		}
  		return numberOfChars;
  	}
  	// spread the extra width over the chars or over the separators
  	public void setExpand(boolean isExpandByChars, int diff) {
  // The width grows by the full diff before it is shared out.
  width  += diff;
  dirty = false;
  int numberOfChar;
  int numberOfSep;
  Enumeration enm = children.list.elements();
  int eachExpand=0;
  int leftover=0;
	  if(isExpandByChars) {
	   numberOfChar= this.getNumberofChars();
	   // Integer division, so for example a diff of 10 over 4 chars gives 2 each with a leftover
	   // of 2. When spreading by separators and none exist, both stay 0.
	   eachExpand = diff/numberOfChar;
	   leftover = diff%numberOfChar; 
	  } else if(getNumberofSeparator()>0) {  
	   numberOfSep= this.getNumberofSeparator();
	   eachExpand = diff/numberOfSep;
	   leftover = diff%numberOfSep;
	  }
  int expandedCount = 0;
  int srcX = 0;
  while(enm.hasMoreElements()) {
   Object obj = enm.nextElement();
   // A chars holder's base share is its chars or spaces count times eachExpand. A holder without
   // spaces takes the whole leftover. Otherwise the first holder reached with leftover takes all
   // of it in the end. For example, with a leftover of 3, 1 space and 2 separators, the factor is
   // 3/2=1, so 1 is taken and then the remaining 2.
   if(obj instanceof CharsHolder) {    
    CharsHolder chrH = (CharsHolder)obj;
    ++expandedCount;
    int numberOfSpace;
    if(isExpandByChars) {
     numberOfSpace=chrH.getNumberofChars() * eachExpand;     
    } else {
     numberOfSpace=chrH.getNumberofSpace() * eachExpand;
    }
    if(chrH.getNumberofSpace()==0) {
      numberOfSpace+=leftover;
     leftover =0;
    }
    if(leftover>0) {
     int factor = 1;
     if(leftover>getNumberofSeparator())
      factor = leftover/getNumberofSeparator();
     if(chrH.getNumberofSpace()<=leftover) {
      numberOfSpace=numberOfSpace+chrH.getNumberofSpace()*factor;
      leftover = leftover-(chrH.getNumberofSpace()*factor);
     } else {
      numberOfSpace=numberOfSpace+leftover;
      leftover = 0;
     }
     if(leftover != 0) {
      numberOfSpace=numberOfSpace+leftover;
      leftover = 0;
     }
    }
    chrH.setExpandWidth(numberOfSpace);
    chrH.setExpandChars(isExpandByChars);
    // Each child shifts right by the expansion given to the children before it.
    chrH.x = chrH.x+srcX;
    srcX+=numberOfSpace;
   }
   else if((obj instanceof ChrSpaceHolder)) {
    ChrSpaceHolder chrH = (ChrSpaceHolder)obj;
    // The last space holder is only shifted. Other space holders get eachExpand plus whatever
    // leftover remains at that point.
    if(chrH.isTail()) {
     chrH.x = chrH.x+srcX;
    } else {
     ++expandedCount;
     int numberOfSpace=eachExpand;
     if(leftover>0) {
      numberOfSpace+=leftover;
     }
     chrH.setExpandWidth(numberOfSpace);
     chrH.x = chrH.x+srcX;
     srcX+=numberOfSpace;
    }
   }
  }	
 }
 
}
