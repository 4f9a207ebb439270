/*
 * Lays out the first section of an RTF-style document tree as a page. doLayout walks from rtfDest
 * to the document root and its head section, turns the docfmt margins into insets, and stacks one
 * ParaHolder per paragraph object down the remaining content area. relayout rebuilds only the
 * paragraph holders between two cracks and moves every later holder, text and picture by the
 * resulting height change. paint then uses firstPara, bkgndPara and shift to repaint just that
 * range, and clears them afterwards. alignVertically moves the whole stack according to txtvalign,
 * while moveCaretToPoint and paintBetween map points and selections onto the holders.
 */
package jet.textobj;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
  As a holder, it corresponds to a sec obj;
  and its <code>children</code> links all child ParaHolders.
 */
public class PageHolder extends Holder {

  /**
   * The object must be an RtfDest, and it is passed to versionConvert when stored.
   */
  public void setRtf(Obj rtf) {
    this.rtfDest = rtf;
    versionConvert((RtfDest)rtf);
  }

  public Rectangle outerBounds = null;

  /**
   * relayout sets firstPara to the first rebuilt holder and bkgndPara to the holder just after the
   * rebuilt range. paint relies on both for partial repainting and then resets them to null.
   */
  ParaHolder firstPara = null;
  ParaHolder bkgndPara = null;

  /**
   * The vertical distance that relayout moved bkgndPara and its successors. It is zero when
   * nothing follows the rebuilt range.
   */
  int shift = 0;
  int bottomGap = 0;
  int viewBottom = 0;

  public int offx, offy;

  /**
   * Lines queued here are moved into the next paragraph holder's lines and the queue is then
   * emptied.
   */
  DLLBuf pendingList = new DLLBuf();

  /**
   * This list is shared as chrList by every paragraph holder of the page, and doLayout clears it
   * before rebuilding.
   */
  DLLBuf subHolders = new DLLBuf();

  Obj rtfDest;

  // level-2 objects
  Obj docRoot;
  Obj docFmt;

  // level-3 objects
  Obj secObj;
  Obj secFmt;

  /**
   * These values describe the room still free. contentY grows and contentHeight shrinks by each
   * laid-out paragraph's height.
   */
  int contentX;
  int contentY;
  int contentWidth;
  int contentHeight;

  Rectangle contentBounds;
  CharPoint startPoint;
  CharPoint endPoint;

  public void doLayout() {
    endPoint = null;
    startPoint = null;
    bkgndPara = null;
    firstPara = null;

    // Old holders are dropped first so that repeated layouts do not stack duplicates.
    removeAll();
    subHolders.removeAll();

    // Only the head section of the document root is laid out here.
    docRoot = (Obj)((DLLBufable)rtfDest).getHead();
    docFmt = docRoot.getObjValue("docfmt");
    secObj = (Obj)((DLLBufable)docRoot).getHead();
    secFmt = secObj.getObjValue("secfmt");


    norBkground = null;
    if (getParent() != null) {
      norBkground = ((TextobjHolder)getParent()).getBackground();
    }

    setInsets(
      twipToScreen(docFmt.getIntValue("margt")), twipToScreen(docFmt.getIntValue("margl")),
      twipToScreen(docFmt.getIntValue("margb")), twipToScreen(docFmt.getIntValue("margr")));

    // Example: x=0, width=600, left=96, right=96 gives contentX=96 and contentWidth=408.
    contentX = x+left;
    contentY = y+top;
    contentWidth = width-left-right;
    contentHeight = height-top-bottom;

    contentBounds = new Rectangle(contentX, contentY, contentWidth, contentHeight);

    // When the margins leave no width, layout fails with status 31 and no paragraph holders are
    // created.
    if (contentWidth <= 0) {
      status = 31;
      layoutOk = false;
      return;
    }

    Obj firstSubObj = (Obj)((DLLBufable)secObj).getHead();

    status = 0;
    // The loop ends with status 1 once the section's objects run out. Objects that are not
    // paragraphs are skipped after the keyword check.
    for (Obj o=firstSubObj; ; o=(Obj)o.getNext()) {
      if (o == null) {
        // all sub objects of the section are laid out
        status = 1;
        break;
      }
      if (o.isObj("kwd")) {
        // keyword 833 ends the layout of this section
        switch (((KwdObj)o).getKwdId()) {
        case 833:
          status = 2;
          break;
        }
        if (status != 0) {
          break;

        }
      }
      if (!o.isObj("par")) {
        continue;
      }

      Obj paraObj = o;
      o.getObjValue("parfmt");

      ParaHolder paraHolder = new ParaHolder();
      paraHolder.setParent(this);
      paraHolder.mtrcTmpl = mtrcTmpl;
      for (int i = 0; i < pendingList.size(); i++) {
        paraHolder.lines.add((DblLinkable)pendingList.objAt(i));
      }
      pendingList.removeAll();
      // Each paragraph is offered the whole remaining content area, and its own layout decides its
      // height.
      paraHolder.setBounds(contentX, contentY, contentWidth, contentHeight);
      paraHolder.paraObj = paraObj;
      paraHolder.startPoint = new CharPoint((Obj)((DLLBufable)paraObj).getHead(), 0, (TextobjHolder)getParent());
      paraHolder.chrList = subHolders;
      paraHolder.norBkground = norBkground;

      paraHolder.doLayout();

      // One failed paragraph discards the whole page layout.
      if (!paraHolder.layoutOk) {
        removeAll();
        layoutOk = false;
        return;
      } else {

        // Example: contentY=96 and a paragraph height of 40 start the next paragraph at 136, with
        // 40 less height left.
        contentY += paraHolder.height;
        contentHeight -= paraHolder.height;

        // Paragraph states 7 and 31 become the page status, so the loop stops after this holder is
        // kept.
        switch (paraHolder.layoutState) {
        case 7:
        case 31:
          status = paraHolder.layoutState;
          break;
        }

        // A holder without lines is not kept, though its height has already been deducted above.
        if (paraHolder.hasChildren()) {
          add(paraHolder);
        }

        if (status != 0) {
          break;
        }

      }

    }
    // Alignment runs only after every paragraph is placed, and only when at least one holder
    // exists.
    layoutOk = hasChildren();
    if (layoutOk) {
      alignVertically();
    }
  }

  /**
   * Re-layout starts with the paragraph after secondPart, or with the section head when secondPart
   * is null. It stops before firstPart, and a null firstPart means the end of the section. The old
   * holders, from the first crack's holder up to the holder after the last crack's, are replaced.
   */
  public void relayout(Crack firstObjCrack,
  	Crack lastObjCrack, ParObj secondPart, ParObj firstPart) {
    ParObj firstParObj = null;
    ParObj lastParObj = firstPart;

    if (secondPart == null) {
      firstParObj = (ParObj)firstObjCrack.getSecObj().getHead();
    } else {
      firstParObj = (ParObj)secondPart.getNext();
    }

    ParaHolder outerFirstParaHolder = firstObjCrack.getPara();
    ParaHolder outerLastParaHolder = null;
    if (lastObjCrack != null) {
      outerLastParaHolder = (ParaHolder) lastObjCrack.getPara().getNext();
    } else{
      outerLastParaHolder = (ParaHolder) outerFirstParaHolder.getNext();
    }
    // remove the para holders that might overlap
    ParaHolder paraHolder = outerFirstParaHolder;
    // This removes the first holder and each following one until reaching outerLastParaHolder or
    // the end of the list.
    while (paraHolder != null) {
      ParaHolder nextHolder = (ParaHolder)paraHolder.getNext();
      children.remove(paraHolder);
      paraHolder = nextHolder;
      if (paraHolder == outerLastParaHolder) {
        break;
      }
    }

    contentX = left;
    contentWidth = width - left - right;
    contentHeight = height - top - bottom;

    // When the crack has no paragraph object, layout restarts at the top inset. Otherwise it
    // restarts where the first removed holder stood.
    if (firstObjCrack.getParObj() == null) {
      contentY = top;
    } else {
      contentY = outerFirstParaHolder.y;
    }

    // New holders are inserted before bkgndPara to keep document order. A null bkgndPara means
    // they are appended at the end.
    bkgndPara = outerLastParaHolder;

    ParaHolder paraHolder1 = null;
    // With nothing to rebuild, an unattached zero-height holder at the old y only feeds the shift
    // computation, so later holders close the gap.
    if (firstParObj == lastParObj) {
      // no paragraph to lay out again

      paraHolder1 = new ParaHolder();
      paraHolder1.y = outerFirstParaHolder.y;
      paraHolder1.height = 0;
      if (bkgndPara == null) {
        firstPara = (ParaHolder) getTail();
      } else {
        firstPara = (ParaHolder) bkgndPara.getPrev();
      }

    } else {

    	Obj parObj = (Obj)firstParObj;

      // Reaching the end of the paragraph list before a non-null lastParObj throws a
      // RuntimeException.
      do {
        Obj paraObj = parObj;

        paraHolder1 = new ParaHolder();
        paraHolder1.setParent(this);
        paraHolder1.mtrcTmpl = mtrcTmpl;
        paraHolder1.setBounds(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
        paraHolder1.paraObj = paraObj;
        paraHolder1.startPoint = new CharPoint((Obj)((DLLBufable)paraObj).getHead(), 0, (TextobjHolder)getParent());
        paraHolder1.chrList = subHolders;
        paraHolder1.norBkground = norBkground;
        paraHolder1.doLayout();

        if (!paraHolder1.layoutOk) {
          removeAll();
          layoutOk = false;
          return;
        } else {

          if (bkgndPara == null) {
            add(paraHolder1);
          } else {
            children.insert(paraHolder1, bkgndPara);
          }

          if (firstPara == null) {
            firstPara = paraHolder1;
          }

          this.contentY += paraHolder1.height;
          this.contentHeight -= paraHolder1.height;

          parObj = (Obj)parObj.getNext();
          if (parObj == null && lastParObj != null) {
            throw new RuntimeException("");
          }
        }
      } while (parObj != lastParObj);
    }

    layoutOk = hasChildren();
    if (layoutOk) {
      if (bkgndPara == null) {
        shift = 0;
      } else {
        // Example: a last rebuilt holder at y=200 with height 60 and bkgndPara.y=240 give
        // shift=20, so everything from bkgndPara down moves 20 pixels lower.
        shift = paraHolder1.y + paraHolder1.height - bkgndPara.y;
        if (shift != 0) {
          // move bkgndPara and its successors by the height change
          paraHolder = bkgndPara;
          // Every nesting level stores its own y, so text, tab, line and paragraph holders are
          // each adjusted, and pictures also get their imageY adjusted.
          while (paraHolder != null) {
            LineHolder lineHolder = (LineHolder) paraHolder.getHead();
            while (lineHolder != null) {
              TabHolder tabHolder = (TabHolder) lineHolder.getHead();
              while (tabHolder != null) {
                TextHolder textHolder = (TextHolder) tabHolder.getHead();
                while (textHolder != null) {
                  textHolder.y += shift;
                  if (textHolder instanceof PictHolder) {
                    ((PictHolder) textHolder).imageY += shift;
                  }
                  textHolder = (TextHolder) textHolder.getNext();
                }
                tabHolder.y += shift;
                tabHolder = (TabHolder) tabHolder.getNext();
              }
              lineHolder.y += shift;
              lineHolder = (LineHolder) lineHolder.getNext();
            }
            paraHolder.y += shift;
            paraHolder = (ParaHolder) paraHolder.getNext();
          }
        }
      }
      alignVertically();
    }
  }

  /**
   * The content size is the far corner of the last paragraph plus the right and bottom margins, or
   * null when there are no paragraphs. Example: x=96, width=408 and margr 1440 twips add up to
   * 96+408 plus the converted margin.
   */
  public Dimension getContentSize() {
    ParaHolder lastPara = (ParaHolder) getTail();
    if (lastPara == null) {
      return null;
    }
    int dw = lastPara.x + lastPara.width;
    int dh = lastPara.y + lastPara.height;

    Obj docRoot = (Obj)((DLLBufable)rtfDest).getHead();
    Obj docFmt = docRoot.getObjValue("docfmt");

    dw += twipToScreen(docFmt.getIntValue("margr"));
    dh += twipToScreen(docFmt.getIntValue("margb"));

    return new Dimension(dw, dh);
  }

  /**
   * The reference rectangle is the textobj holder's valid rect if one exists. Otherwise it is
   * outerBounds reduced by the margins, with x and y kept at least 1. Failing both, it is this
   * holder's own bounds.
   */
  private void alignVertically() {
  	Obj docRoot = (Obj)((DLLBufable)rtfDest).getHead();
    Obj docFmt = docRoot.getObjValue("docfmt");
    if (docFmt.hasValue("txtvalign")) {
      Rectangle actualBounds = null;
      int valign;
      if (getTextobjHolder() != null) {
        actualBounds = getTextobjHolder().validRect();
      } else if (outerBounds != null) {
        actualBounds = new Rectangle(outerBounds);
        actualBounds.y = twipToScreen(docFmt.getIntValue("margt"));
        actualBounds.x = twipToScreen(docFmt.getIntValue("margl"));
        actualBounds.width -= twipToScreen(docFmt.getIntValue("margr")) + actualBounds.x;
        actualBounds.height -= twipToScreen(docFmt.getIntValue("margb")) + actualBounds.y;
        if (actualBounds.y == 0) {
          actualBounds.y = 1;
          actualBounds.height -= 1;
        }
        if (actualBounds.x == 0) {
          actualBounds.x = 1;
          actualBounds.width -= 1;
        }
      } else {
        actualBounds = getBounds();
      }
      // A head and a tail are needed here, which callers ensure by aligning only when layoutOk.
      int myTop = ((ParaHolder)getHead()).y;
      int myBottom = ((ParaHolder)getTail()).y + ((ParaHolder)getTail()).height;
      // Content that already fills or overflows the reference height is left where it is.
      if(myBottom - myTop >= actualBounds.height) {
        return;
      }
      // Value 1 places the stack against the reference bottom and 2 centres it, while 0 and 3 move
      // nothing and any other value throws. Example for 2: y=10, height=500 and content 300 give
      // dy=10+100=110.
      valign = docFmt.getIntValue("txtvalign");
      switch (valign) {
      case 0:
        break;
      case 1: {
        int dy = actualBounds.y + actualBounds.height - (myBottom - myTop);
        for (ParaHolder paraHolder = (ParaHolder)getHead();
        paraHolder != null; paraHolder = (ParaHolder)paraHolder.getNext()) {
          paraHolder.moveTo(paraHolder.x, dy);
          dy += paraHolder.height;
        }
        break;
        }
      case 2: {
        int dy = actualBounds.y + ((actualBounds.height - (myBottom - myTop)) / 2);
        for (ParaHolder paraHolder = (ParaHolder)getHead();
        paraHolder != null; paraHolder = (ParaHolder)paraHolder.getNext()) {
        paraHolder.moveTo(paraHolder.x, dy);
        dy += paraHolder.height;
        }
        break;
        }
      case 3:
        break;
      default:
        throw new RuntimeException("valign=" + valign);
      }
    } // endif docFmt.hasValue("txtvalign")
  } // end alignVertically


  /**
   * bottomGap records how far the view bottom moved up. Example: moving from 500 to 450 gives 50,
   * and any move down gives 0.
   */
  public void setViewBottom(int yvalue) {
    bottomGap = yvalue < viewBottom ? viewBottom - yvalue : 0;
    viewBottom = yvalue;
  }

  /**
   * After a relayout, only the changed paragraphs are painted, unless txtvalign is 2, in which
   * case the whole page is repainted. Both paths clear the markers, so the following paint is
   * full.
   */
  public void paint(ExtGraphics g) {
    if (firstPara != null) {
      Obj docRoot = (Obj)((DLLBufable)rtfDest).getHead();
      Obj docFmt = docRoot.getObjValue("docfmt");
      if (docFmt.hasValue("txtvalign") &&
        docFmt.getIntValue("txtvalign") == 2) {
        bkgndPara = firstPara = null;
      } else {
        paintParas(g);
        bkgndPara = firstPara = null;
        return;
      }
    }
    // A full paint fills the background over the textobj holder's bounds, shifted by offy, and
    // then paints all children.
    Rectangle validRect = getTextobjHolder().getBounds();
    drawBkground(g, norBkground, validRect.x , validRect.y + offy, validRect.width, validRect.height);
    super.paint(g);
  }

  private void paintParas(ExtGraphics g) {

    Rectangle validRect = new Rectangle(getTextobjHolder().validRect());
    Rectangle margin = new Rectangle(validRect);
    margin.height = 0;

  // While the shift is non-zero, paragraphs from bkgndPara down are painted until one extends past
  // the visible bottom, with an upward shift widening that test. Paragraphs that still start above
  // the bottom are painted after that.
  if(shift != 0) {
    // in this case, bkgndPara should not be null, otherwise shift==0.
    int paintBottom = validRect.y + validRect.height + offy;

  	ParaHolder tmpPara = bkgndPara;
    if (bkgndPara != null) {
      margin.y = bkgndPara.y;

      while (tmpPara != null) {
      if(tmpPara.y+tmpPara.height+(shift < 0 ? -shift : 0) > paintBottom) {
        break;
      }
        tmpPara.paint(g);
        margin.height += tmpPara.height;
        tmpPara = (ParaHolder)tmpPara.getNext();
      }
    }
    if (tmpPara != null) {
      while (tmpPara != null) {
        if(tmpPara.y < paintBottom) {
          tmpPara.paint(g);
          tmpPara = (ParaHolder)tmpPara.getNext();
        } else {
          break;
        }
      }
    }
  } // endif shift
    // Next the rebuilt range is painted, stopping at bkgndPara or at the end of the list.
    ParaHolder para = firstPara;
    while (para != bkgndPara) {
      para.paint(g);
      if (para.getNext() == null) {
        break;
      }
      para = (ParaHolder) para.getNext();
    }
    // When the view bottom has moved up, the uncovered strip below it is refilled with background.
    if (bottomGap > 0) {
      drawBkground(g, norBkground, margin.x, viewBottom + offy, margin.width, bottomGap);
    }
  }

  /**
   paints the selection between two cracks.
   */
  public void paintBetween(Crack left, Crack right) {
    // Nothing is painted while painting is locked or when no Graphics is available.
    if (getTextobjHolder().lockPaint) {
      return;
    }

    CharPoint leftPoint = left.getRightCharPointSafe();
    CharPoint rightPoint = right.getRightCharPointTemp();
    TextHolder newHolder = left.getRightHolder();

    final TextHolder rightPointHolder = right.getRightHolder();
    TextHolder holder = newHolder;
    Graphics g = getTextobjHolder().getOwner().getGraphics();
    if (g == null) {
      return;
    }

    g.setClip(getTextobjHolder().validRect());
    ExtGraphics utilGraphics = new ExtGraphics(g, getBufGraphics(), offx, offy);

    // The loop walks text holders from the left crack's holder to the right crack's holder. dx is
    // the selection's offset into the first holder. Example: startPos=10, endPos=20, left at 13
    // and right at 17 give dx=3 and chunkSize=4.
    while (holder != null) {
      int dx = 0;

      if (holder == newHolder) {
        dx = leftPoint.getObjPos() - holder.startPos;
      }
      // calculate the end position
      int chunkSize = 0;
      // the paint should end at the end of this holder or the end of the selection,
      // whichever is smaller.

      if (holder == rightPointHolder) {
        // A right point at the very start of its holder selects nothing in that holder.
        if (rightPoint.getObjPos() == holder.startPos) {
          break;
        }

        if (rightPoint.getObjPos() < holder.getEndPos()) {
          chunkSize = rightPoint.getObjPos() - (dx + holder.startPos);
        } else {
          chunkSize = holder.getEndPos() - (dx + holder.startPos);
        }

      } else {
        chunkSize = holder.chrSize - dx;

      }

      if (chunkSize > 0) {
        holder.paintBetween(dx, chunkSize, utilGraphics);
        Rectangle selectedRect = holder.getBounds();
        // Each painted holder's area is repainted, translated back by the view offsets.
        getTextobjHolder().getOwner().repaintImage(selectedRect.x - offx, selectedRect.y - offy, selectedRect.width, selectedRect.height);
      }

      if (holder == rightPointHolder) {
        break;
      }
      holder = holder.findNextText();

    }

    utilGraphics.dispose();
    getTextobjHolder().getOwner().repaintImage();
  }

  /**
   * The point is first clamped to the page and then to the paragraphs' vertical extent. It goes to
   * the first paragraph whose bottom reaches y, and paraIndex counts the paragraphs skipped. When
   * no paragraph qualifies, the caret moves to the page tail and the method returns false.
   */
  public boolean moveCaretToPoint(int x, int y, Caret caret) {
    Rectangle r = getBounds();
    boolean pointAbove = false;

    if (y < 0) {
      pointAbove = true;
    }
    // restrict the point inside this rectangle
    if (y < r.y) {
      x = r.x;
      y = r.y;
    }
    if (y > r.y+r.height) {
      x = r.x+r.width-1;
      y = r.y+r.height-1;
    }
    if (x < r.x) {
      x = r.x;
    }
    if (x > r.x+r.width) {
      x = r.x + r.width;
    }

  	// try to cut off the invalid segment
  	Holder holderHead = (Holder)children.getHead();
    if (holderHead != null) {
      Rectangle r2 = holderHead.getBounds();
      if (y < r2.y) {
        y = r2.y;
      }
    }
  	Holder holderTail = (Holder)children.getTail();
    if (holderTail != null) {
      Rectangle r2 = holderTail.getBounds();
      if (y > r2.y+r2.height) {
        x = r2.x+r2.width-1;
        y = r2.y+r2.height-1;
      }
    }

    caret.paraIndex = 0;
    holderHead = (Holder)children.getHead();
   	while (holderHead != null) {
      Rectangle r2 = holderHead.getBounds();
      if (r2.y + r2.height >= y) {
        holderHead.moveCaretToPoint(x, y, caret);
        return true;
      } else {
        holderHead = (Holder)holderHead.getNext();
        caret.paraIndex++;
      }
    }
    caret.toPageTail();
    return false;
  }

  public Obj getDocFmt() {
    return docFmt;
  }
}
