/*
 * Lays out and paints a run of space characters that starts at startPos inside a chr object's
 * chars. Layout counts the spaces, and the width is that count times the width of one space.
 * Painting fills the background and highlights the part under the selection mark. Both painting
 * and caret placement shift by expandWidth.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.CharBuf;

public class ChrSpaceHolder extends TextHolder
{
  /**
   * Extra pixel offset added to the x position of the marked and unmarked fills and of the caret.
   * The fill before the mark does not use it.
   */
  int expandWidth=0;

  public void setExpandWidth(int wd)
  {
    expandWidth=wd;
  }

  public int getExpandWidth()
  {
    return expandWidth;
  }

  /**
   * Status 9 means the run reached the end of the chars, and status 10 means a non-space char
   * ended it. For example, in "ab   c" with startPos 2 the loop stops at len 5, giving chrSize 3.
   */
  public void doLayout()
  {
    int len=startPos;
    visible=(false);
	  // Keyword objects and runs whose head is not chars take up no width and are skipped.
	  if (chr.isObj("kwd")||!((Obj)((ChrObj)chr).getHead()).isObj("chars"))
	  {
	    width=0;
	    status=10;		       // skip
	    layoutOk=(false);
	  }
	  else {
	    CharBuf chars;
        chars=(((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars"));
  	  int max=chars.size();
      // count the run of space chars from startPos
      for (;;len++) {
        if (len>=max) {
          status=9;
          break ;
        }
        if (!isSpaceChar(chars.charAt(len))) {
          status=10;
          break ;
        }
      }
  	  width=metrics.charWidth(' ')*(len-startPos);
	    height=Math.max(height,metrics.height);
	    chrSize=len-startPos;
      layoutOk=(getEndPos()>startPos);
	  }
  }

  /**
   * startPoint and alterSize are counted in chars from this holder's start. When dirty, the span
   * is painted in up to three parts: background before the mark, defaultForeground inside it, and
   * background after it.
   */
  public void paintBetween(int startPoint,int alterSize,ExtGraphics g)
  {
    Color fnt=null;
    if (chr.hasValue("chrfmt.cb")) {   // bkfnt
      int rgb=chr.getIntValue("chrfmt.cb");
      fnt=metrics.getColor(rgb);
    }
    if (fnt==null) {
      fnt=norBkground;               // this holder vs norBkground
    }
    int cw=metrics.charWidth(' ');

    if (dirty) {
	    // Example: with startPos 10, markStart 12, markSize 2 and chrSize 6, m_stt is 2 and m_sz
	    // grows to 3. Painting 0..6 then fills 0..2, 2..5 and 5..6.
	    int m_stt=markStart-startPos;
	     int m_sz=markSize;
       if (chrSize>m_stt+markSize)
       m_sz++;
      int sttBef,sttIn,sttAft,endBef,endIn,endAft;
      // before the mark
      sttBef=(startPoint<m_stt)?startPoint:-1;
      endBef=(startPoint+alterSize<=m_stt)?startPoint+alterSize:m_stt;
      if (sttBef!=-1&&endBef!=-1) {
        g.setColor(fnt);
        g.fillRect(x+sttBef*cw,y,
	           (endBef-sttBef)*cw,height);
      }
      // If the span ends at or before the mark, nothing is left to paint.
      if (startPoint+alterSize<=m_stt) return;
      // in
      sttIn=(startPoint<m_stt)?m_stt:startPoint;
      sttIn=(startPoint>=m_stt+m_sz)?-1:sttIn;
      endIn=(startPoint+alterSize<=m_stt+m_sz)?startPoint+alterSize:m_stt+m_sz;
      if (sttIn!=-1&&endIn!=-1) {
        g.setColor(defaultForeground);
        g.fillRect(
            x+sttIn*cw+expandWidth,y,
	           (endIn-sttIn)*cw,height);
      }
      // after.
      sttAft=(startPoint<m_stt+m_sz)?m_stt+m_sz:startPoint;
      endAft=(startPoint+alterSize>m_stt+m_sz)?startPoint+alterSize:-1;
      if (sttAft!=-1&&endAft!=-1) {
        g.setColor(fnt);
        g.fillRect(
            x+sttAft*cw+expandWidth,y,
	           (endAft-sttAft)*cw,height);
      }
    }
    else {
      drawBkground(g,fnt,
                x+startPoint*cw+expandWidth,y,
                alterSize*cw,height);
    }
  }

  public void paint(ExtGraphics g)
  {
    paintBetween(0,chrSize,g);
  }

  void locateCaret(Caret caret)
  {
    // The caret goes after the left char point, measured in spaces from startPos, so objPos equal
    // to startPos gives one space width. Italic fonts move the top end right to follow the slant.
    int x1=x+metrics.charWidth(' ')*(caret.getLeftCharPointTemp().getObjPos()+1-startPos)+expandWidth;
    int x2=x1;
    int y1=y+baseline-metrics.maxAscent;
    int y2=y+baseline+metrics.maxDescent-1;

    if ((metrics.font.getStyle() & Font.ITALIC)!=0) {
      x1+=Math.max(1,metrics.height/4);
    }
    caret.setPos(x1,y1,x2,y2);
   }

}
