/*
 * Lays out and paints a tab char. Layout checks whether the next default tab stop falls past the
 * end of the line. Painting fills the background and draws leader characters across the width,
 * inverting colours while marked.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.ObjBuf;

public class ChrTabHolder extends TextHolder
{
  int leaderStyle=0;
  /**
   * Width is reset to 0 only for status 12, and status 4 keeps whatever width is already set.
   * chrSize is 1 in both cases.
   */
  public void doLayout()
  {
    visible=(true);
    height=Math.max(height,metrics.height);
    status=isDefaultTabBeyondLine()?4:12; // 4:beyond def tab
    if(status != 4)
      width=
        0;
      chrSize=1;
    layoutOk=true;
  }

  /**
   * Returns false as soon as any explicit tab stop plus the left margin reaches x. With no deftab
   * value, 720 twips is used. Example: defTab 48px, x 100 and mgl 0 give newTab 144, which is
   * beyond the line if the line ends at or before 144.
   */
  private boolean isDefaultTabBeyondLine(){
    TabHolder tabHolder = (TabHolder)getParent();
    Obj par = tabHolder.startPoint.getPar();
    Obj doc = par.getOwner().getOwner();
    int defTab = doc.hasValue("docfmt.deftab")?
      twipToScreen(doc.getIntValue("docfmt.deftab")):
      twipToScreen(720);
    final int mgl=twipToScreen(doc.getIntValue("docfmt.margl"));
    ObjBuf tabDefs = ((ObjVect)par.getObjValue("parfmt.tabdefs")).getSubObjs();
    for(int i = 0; i < tabDefs.size(); i++){
      int tabx = twipToScreen(((Obj)tabDefs.objAt(i)).getFlagValue("tabstyle"));
      if(tabx+mgl >= x )
        return false;
    }
    // next default tab position after x (+mgl)
    int newTab=(x/defTab+1)*defTab+mgl;
    LineHolder line = (LineHolder)tabHolder.getParent();
    return newTab>=line.x+line.width;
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

    // While marked, the background becomes defaultForeground, or its complement if it already
    // equals defaultForeground. The text colour is complemented, and then flipped back against the
    // background if the two would match.
    if (dirty) {
	    if (defaultForeground.equals(c))
	       c=getComplementaryColor(c);
      else
	       c=defaultForeground;
      fnt=getComplementaryColor(fnt);
      if (c.equals(fnt))
	      fnt=getComplementaryColor(c);
    }

    drawBkground(g,c,x,y,width,height);
      g.setFont(metrics.font);
      g.getFontMetrics();
      g.setColor(fnt);
      g.drawString(getPrintText(),x,y+baseline);
  }
  void locateCaret(Caret caret)
  {
    int x1,x2;
    // At the holder's tail the caret sits on the right edge, otherwise on the left edge.
    if (caret.isHolderTail(this)) {
      x1=x+width-1;
      x2=x+width-1;
    }
    else {
      x1=x;
      x2=x;
    }

    int y1=y+baseline-metrics.maxAscent;
    int y2=y+baseline+metrics.maxDescent-1;

    if ((metrics.font.getStyle() & Font.ITALIC)!=0) {
      x1+=Math.max(1,metrics.height/4);
    }
    caret.setPos(x1,y1,x2,y2);
  }

  public String getLeaderString()
  {
    String s="";
    // Leader styles other than 1, 2, 3 and 5 give an empty string, which getPrintText replaces
    // with a space.
    switch(leaderStyle){
      case 1:
        s=".";break;
      case 2:
        s="-";break;
      case 3:
        s="_";break;
      case 5:
        s="=";break;
    }
    return s;
  }

  public String getPrintText()
  {
    String pt=new String("");
    String lds=getLeaderString();
    if(lds==null || lds.length()==0 )
      lds=" ";
    int w=metrics.stringWidth(lds);
    // The leader is repeated (width+1)/w times, so a width of 20 with a 4-pixel leader gives 5
    // copies.
    for(int i=0;i<(width+1)/w;i++)
      pt+=lds;
    return pt;
  }
}
