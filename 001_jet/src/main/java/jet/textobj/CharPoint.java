/*
 * Holds a document position as an obj and an offset inside it, within a section, paragraph and obj
 * tree. advance and retreat step one char through the obj, then its siblings, then neighbouring
 * paragraphs; the getNext and getPrev methods apply them to copies. getLeftCrack converts the
 * point into a Crack by summing text sizes. getCurCharUnit reads the char code at the point.
 */
package jet.textobj;

import jet.log.JRLogger;

/*
  A character position in the document: an Obj and an offset inside it.
*/

public class CharPoint {
  private Obj obj;
  private int objPos=0;
  TextobjHolder holder;
  private boolean head = false;
  
  private CharPoint() {
  }

  public CharPoint(TextobjHolder holder) {
    obj = null;
    objPos = 0;
    this.holder = holder;
  }

  public CharPoint(CharPoint cp) {
    obj = cp.obj;
    objPos = cp.objPos;
    holder = cp.holder;
  }

  public CharPoint(Obj obj, int objPos, TextobjHolder holder) {
    this.obj = obj;
    this.objPos = objPos;
    this.holder = holder;
  }

  void setHead(boolean b) {
    head = b;
  }

  public final Obj getObj() {
    return obj;
  }

  public final int getObjPos() {
    return objPos;
  }

  void set(Obj obj, int objPos) {
    this.obj = obj;
    this.objPos = objPos;
  }

  public final TextobjHolder getOwner() {
    return holder;
  }

  public Crack getLeftCrack() {
    Crack crack = new Crack(holder);

    // Counts sections in paraIndex and characters within a section in rtfPos; a paragraph-level obj is matched.
    Obj firstSec = (Obj) getSec().getHead();
    crack.paraIndex = 0;
    // The outer loop walks the section's children, counting them in paraIndex; the inner loop sums
    // its children's text sizes into rtfPos until obj is found. For example, obj as the second
    // child of the third paragraph, after a 4-char first child with objPos 1, gives paraIndex 2
    // and rtfPos 5.
    while (firstSec != null) {
      crack.rtfPos = 0;
      Obj firstPar = (Obj) ( (DLLBufable) firstSec).getHead();
      while (firstPar != null) {
        if (firstPar == obj) {
          crack.rtfPos += objPos;
          crack.mapToHolder();
          return crack;
        }
        crack.rtfPos += firstPar.getTextSize();
        firstPar = (Obj) firstPar.getNext();
      }
      firstSec = (Obj) firstSec.getNext();
      crack.paraIndex++;
    }
    // Reached when obj is not found under its own section.
    throw new RuntimeException("getLeftCrack fail.");
  }

  public Crack getRightCrack() {
    Crack leftCrack = getLeftCrack();
    // No crack lies to the right at the page tail, so null is returned.
    return leftCrack.isPageTail()?null:leftCrack.getNextCrack();
  }

  boolean advance() {
    // Moves to the next offset, else to the next obj's offset 0, else to the head of the owner's
    // next paragraph; with none, it returns false and leaves the point unchanged.
    if (objPos < obj.getTextSize() - 1) { //next positon
      objPos++;
    }
    else if (obj.getNext() != null) { //next obj
      obj = (Obj) obj.getNext();
      objPos = 0;
    }
    else { //next par
      ParObj newPar = (ParObj) obj.getOwner().getNext();
      if (newPar != null) {
        obj = (Obj) newPar.getHead();
        objPos = 0;
      }
      else {
        return false;
      }
    }
    return true;
  } //advance()

  public CharPoint getNextCharPoint() {
    CharPoint p = new CharPoint(this);
    return p.advance() ? p : null;
  }

  boolean retreat() {
    if (objPos > 0) { //near the head of a chrObj
      objPos--;
    }
    else if (obj.getPrev() != null) { //prev Obj
      obj = (Obj) obj.getPrev();
      // Moves to the last char, size minus 1, of the previous obj or of the previous paragraph's
      // tail.
      objPos = obj.getTextSize() - 1;
    }
    else { //prev Par
      ParObj prevPar = (ParObj) obj.getOwner().getPrev();
      if (prevPar != null) {
        obj = (Obj) prevPar.getTail();
        objPos = obj.getTextSize() - 1;
      }
      else {
        return false;
      }
    }
    return true;
  } //retreat()

  public CharPoint getPrevCharPoint() {
    CharPoint p = new CharPoint(this);
    return p.retreat() ? p : null;
  }

  /**
   * Overloads rather than overrides equals(Object), so it compares only obj identity and offset
   * when called with a CharPoint.
   */
  public boolean equals(CharPoint cp) {
    if (objPos == cp.getObjPos() && obj == cp.getObj()) {
      return true;
    }
    return false;
  }

  /**
   * Returns -1 for no obj, an offset past the chars, or content that is not chars; returns -2 for
   * a picture; two keyword ids map to fixed values and any other id throws.
   */
  public int getCurCharUnit() {
    if( obj==null ) //null obj and null text
      return -1;
    if( obj.isObj("kwd") ){
      int id = ((KwdObj)obj).getKwdId();
      switch( id ){
      case 630 :
        return 10;
      case 895:
        return 9;
      default:
          throw new RuntimeException("unknown kwd id:"+id);
      }
    }
    Obj _obj = (Obj) ( (DLLBufable) obj).getHead();
    if( _obj.isObj("pict") ) {
      return -2;
    }
    if( _obj.isObj("chars") ){
      if (objPos > ( (CharsObj) _obj).getTextSize() - 1) {
        return -1;
      }
    return ( (CharsObj) _obj).charAt(objPos);
    }
    else
      return -1;
  }
  public ParObj getPar()
  {
    return (ParObj)obj.getOwner();
  }

  public SecObj getSec()
  {
    return (SecObj)obj.getOwner().getOwner();
  }

  public DocObj getDoc()
  {
    return (DocObj)obj.getOwner().getOwner().getOwner();
  }

  /**
   * True only at offset 0 of the first obj in a paragraph that is itself first in its owner.
   */
  public boolean isPageHead()
  {
     return getPar().isHead()&&obj.isHead()&&objPos==0;
  }
  
  public String toString()
  {
    return " CharPoint@" + hashCode() + ",OBJ:" + obj + ",OBJPOS:" + objPos;
  }
  private static JRLogger logger = JRLogger.getLogger(CharPoint.class.getName());
}
