package jet.textobj;

import java.awt.Color;
import java.awt.Font;

/**
 *   final holder for empty, "", paragraph in paraHolder.
 */
class ChrParHolder extends TextHolder
{
  /**
   * Takes one space width and counts as one char, so caret char indexes step past the empty
   * paragraph.
   */
  public void doLayout()
  {
    visible=true;
    width=metrics.charWidth(' ');
    height=Math.max(height,metrics.height);
    status=3;
    layoutOk=(true);
    chrSize=1;
  }

  public void paint(ExtGraphics g)
  {

    Color fnt=metrics.getColor(chr.getIntValue("chrfmt.cf"));
    Color c=null;
    if (chr.hasValue("chrfmt.cb")) {
      int rgb=chr.getIntValue("chrfmt.cb");
      c=metrics.getColor(rgb);
    }
    if (c==null) {
      c=norBkground;
    }

    // A dirty holder paints with the default foreground as its background, or with its complement
    // when the background already is that color.
    if (dirty) {
      if (defaultForeground.equals(c))
	       c=getComplementaryColor(c);
      else
	       c=defaultForeground;
      if (c.equals(getComplementaryColor(fnt)))
	      fnt=getComplementaryColor(c);
    }

    drawBkground(g,c,x,y,width,height);
  }

  public boolean moveCaretToPoint(int x,int y,Caret caret)
  {
    if (!getBounds().contains(x,y))
      return false;

    // The paragraph holder is three parents up: tab, line, paragraph.
    ParaHolder paraHolder=(ParaHolder)getParent().getParent().getParent();

    caret.paraIndex=paraHolder.getParent().indexOf(paraHolder);

    // count line and char index of this holder within its paragraph
    boolean find=false;
    caret.lineIndex=0; // paraHolder's
    // lineIndex counts lines before the one holding this; posInLine restarts per line and sums the
    // chrSize of the holders ahead of it. Not finding this throws.
    for (LineHolder line=(LineHolder)paraHolder.getHead();
	      find==false && (line!=null);
	      line=(LineHolder)line.getNext(),caret.lineIndex++
      ) {
      caret.posInLine=0;
      for (TabHolder tab=(TabHolder)line.getHead();
	        find==false && tab!=null;tab=(TabHolder)tab.getNext()
      ) {
	      for (TextHolder chr=(TextHolder)tab.getHead();
	        find==false && chr!=null;chr=(TextHolder)chr.getNext()
      ) {
        if (chr==this) {
          find=true;
          break;
        }
        caret.posInLine+=chr.chrSize;
      }
    }

    if (find)
      break;
  }

    if (!find)
      throw new RuntimeException(getClass().getName()+" not found");


    // The object position is synced only after both indexes are set.
    caret.recomputeRtfPos();

    locateCaret(caret);

    return true;
  }

  void locateCaret(Caret caret)
  {
    int x2,x1=x;
    int y1=y+baseline-metrics.maxAscent;
    int y2=y+baseline+metrics.maxDescent-1;
    x2=x;

    // italic style: shift the caret top to follow the slant
    if ((metrics.font.getStyle() & Font.ITALIC)!=0) {
	      // Italic text moves the caret top right by a quarter of the height, at least 1 pixel.
	      int wd=Math.max(1,metrics.height/4);
        x1+=wd;
    }

    caret.setPos(x1,y1,x2,y2);
  }
}
