/*
 * Lays out one paragraph as a vertical run of LineHolders. doLayout reads indents, alignment and
 * spacing from the paragraph's parfmt, then keeps creating lines, each one starting where the
 * previous line's end point stopped. Every line is shifted according to paraalign and the cursor
 * is moved according to the line's status, until layoutState becomes non-zero. The final height is
 * the vertical space consumed. chrList is shared with the page and passed to each line as frames.
 */
package jet.textobj;

import java.awt.Rectangle;

/**
  An intermediate-level layout holder. It corresponds to a paragraph,
  and its children list links its LineHolders.

 */
public class ParaHolder extends Holder {

  DLLBuf lines = new DLLBuf();

  DLLBuf chrList;

  CharPoint startPoint;

  Obj paraObj;
  Obj paraFmt;

  int lineX;
  int lineY;
  int lineWidth;
  int remainHeight;
  Obj curObj;
  int curObjPos;
  int layoutState;

  public void doLayout() {
    removeAll();

    this.curObj = startPoint.getObj();
    this.curObjPos = startPoint.getObjPos();

    paraFmt = paraObj.getObjValue("parfmt");
    int fi = twipToScreen(paraFmt.getIntValue("fi"));
    int li = twipToScreen(paraFmt.getIntValue("li"));
    int ri = twipToScreen(paraFmt.getIntValue("ri"));
    int paraAlign = paraFmt.getIntValue("paraalign");

    float rowSpace = lineSpacing(paraFmt);

    // The first-line indent applies only at the paragraph head, at offset 0, and only when fi was
    // modified.
    if (isFirstLine() && paraFmt.isModified("fi")) {
      lineX = x + li + fi;
      lineWidth = width - li - fi - ri;
    } else {
      lineX = x + li;
      lineWidth = width - li - ri;
    }
    lineY = y;
    remainHeight = height;
    layoutState = 0;

    do {

      LineHolder lh = new LineHolder();
      lh.setParent(this);
      lh.mtrcTmpl = mtrcTmpl;

      lh.setBounds(lineX, lineY, lineWidth, remainHeight);
      lh.startPoint = new CharPoint(curObj, curObjPos, (TextobjHolder)getParent().getParent());
      lh.frames = chrList;
      lh.norBkground = norBkground;

      lh.doLayout();

      if (!lh.layoutOk) {
        removeAll();
        layoutOk = false;
        return;
      } else {
        curObj = lh.endPoint.getObj();
        curObjPos = lh.endPoint.getObjPos();
        if (!lh.isEmpty()) {
          add(lh);
          // Alignment 3 centres the line and 1 moves it to the right edge. For status 5 the break
          // holder's x is also subtracted. Example: lineWidth=400 and width=300 give a centring
          // shift of 50.
          switch (paraAlign) {
            case 3: {
            switch (lh.status) {
            case 5:
              lh.translate((lineWidth - lh.breakHolder.x - lh.width) / 2, 0);
              break;
            default:
              lh.translate((lineWidth - lh.width) / 2, 0);
            }
              break;
            }
            case 1: {
            switch (lh.status) {
            case 5:
              lh.translate(lineWidth - lh.breakHolder.x - lh.width, 0);
              break;
            default:
              lh.translate(lineWidth - lh.width, 0);
            }
              break;
            }
            case 2: {
            switch (lh.status) {
              case 4:
              case 5: {

                // Lines with character tabs, and lines already as wide as their room between the
                // indents, are not stretched for justification.
                if (lh.hasChrTabHolder() || lh.width >= lineWidth) {
                  break;
                }

                // The free width is handed to setExpand, which stretches the line.
                int dx = lineWidth - lh.width;

                lh.getNumberofSeparator();
                lh.getNumberofChars();
                expandFlag = false;
                lh.setExpand(false, dx);
              }
            }
              break;
            }
          }
        }
        // Status 5 continues to the right of the break holder. If no width remains, it falls
        // through to status 4, which resets the indents, and an empty line there ends the
        // paragraph with state 31. Status 3 advances first and then, like 7 and 31, ends the
        // paragraph with that status.
        switch (lh.status) {
        case 5:
          lineX = lh.breakHolder.x + lh.breakHolder.width;
          lineWidth = x + width - lineX - ri;

          if (lineWidth >= 0) {
            advance(rowSpace, lh);
            break;
          }
        case 4:
          if (isFirstLine()) {
            lineX = x + fi + li;
            lineWidth = width - fi - li - ri;
          } else {
            lineX = x + li;
            lineWidth = width - li - ri;
          }

          advance(rowSpace, lh);
          if (lh.isEmpty()) {
            layoutState = 31;
          }
          break;

        case 3:
          advance(rowSpace, lh);
        case 7:
        case 31:
          layoutState = lh.status;
          break;
        }
        // Running out of height forces state 7.
        if (remainHeight < 0) {
          layoutState = 7;
        }
      }
    } while (layoutState==0);
    // The height becomes the space actually used, measured from the top to the last advance.
    height = lineY - y;
    layoutOk = hasChildren();

  }

  private void advance(float rowSpace, LineHolder lh) {
    // Example: a line height of 20 with rowSpace 1.5 advances by 30.
    lineY += (int)(lh.height * rowSpace);
    remainHeight -= (int)(lh.height * rowSpace);
  }

  private float lineSpacing(Obj paraFmt) {
    float sl = paraFmt.getIntValue("sl");
    int slmult = paraFmt.getIntValue("slmult");
    // Only slmult 1 is handled, and any other value throws. Example: sl=360 gives 1.5.
    if (slmult == 1) {
      // "sl" is given in twips, 240 twips being a single line
      return sl/240.0F;
    } else {
      throw new IllegalArgumentException("wrong value of slmult: " + slmult);
    }
  }

  private final boolean isFirstLine() {
 	  return (curObj == (Obj)((DLLBufable)paraObj).getHead() && curObjPos == 0);
 	}

  public void paint(ExtGraphics g) {

    super.paint(g);
  }

  /**
   * Returns false for points below the paragraph. x is clamped inside the paragraph, and each line
   * is offered the point while lineIndex counts the lines tried. If no line accepts it, the caret
   * moves to the paragraph tail.
   */
  public boolean moveCaretToPoint(int x, int y, Caret caret) {
    Rectangle r = getBounds();
    if (y > r.y+r.height) {
      return false;
    }
    // restrict the point inside this rectangle
    if (x < r.x) x = r.x;
    if (x > r.x+r.width) x = r.x+r.width-2;

    Holder holder = (Holder)children.getHead();
    caret.lineIndex = 0;
    while (holder != null) {
      if (holder.moveCaretToPoint(x, y, caret)) {
        return true;
      } else {
        holder = (Holder)holder.getNext();
        caret.lineIndex++;
      }
    }
    caret.toParaTail();
    return false;
  }

  public Obj getParaFormat() {
    return paraFmt;
  }
}
