/*
 * Copies a selection into its own RtfDest, DocObj, SecObj and ParObj tree and can paste that copy
 * into a document at a crack. build walks objs from the selection's start through the char before
 * its end crack, clones each into per-paragraph destination paragraphs and trims chr objs at both
 * ends. pasteAt deep-clones the stored tree again, remaps fonts and colors to the target, and
 * inserts each obj before the split point. Field content is handled as whole FieldDest units in
 * both directions.
 */
package jet.textobj;

import java.util.Vector;

/*
字符块：保存选中内容的副本，可以粘贴到指定位置。
*/
public class CharBlock  extends TextObj {
  public CharBlock() {
  }

  public CharBlock(CharSelection cSel) {
    build(cSel);
  }

  /**
   * The stored tree is cloned on each call, so one block can be pasted many times.
   */
  public void pasteAt(Crack sCrack) {
    RtfDest sDest = (RtfDest) ( (RtfDest) getHead()).deepClone();
    SecObj sSec = (SecObj) ( ( (DocObj) sDest.getHead()).getHead());
    RtfDest rtfDest = sCrack.holder.rtf;
    SecObj secObj = sCrack.getSecObj();
    ParObj parObj = sCrack.getParObj();
    CharPoint aCP = sCrack.getRightCharPointTemp();
    if( aCP==null ) return ;
    sDest.mapFontsAndColors( rtfDest );
        
    Obj theObj = aCP.getObj();
    if (theObj.isObj("chr")) {
      // Splitting at the offset makes the inserted objs go in front of the right part; at the head
      // of the obj split returns null and insertion goes before the obj itself.
      theObj = ( (ChrObj) theObj).split(aCP.getObjPos());
      if (theObj == null) { //如果已经是头了，获取失败，置回来
        theObj = aCP.getObj();
      }
    }
    firstChar = new CharPoint(theObj, 0, sCrack.holder);
    
    ParObj sPar = (ParObj) sSec.getHead();
    while (sPar != null) {
      Obj sOp = (Obj) sPar.getHead();
            
      while (sOp != null) {
        FieldDest dpf = sOp.getFldOwner();
        // A field is pasted as a new FieldDest built from a clone of its Field, registered on the
        // target RtfDest and inserted at theObj's index.
        if (dpf != null) { //域整体粘贴
          Field fld = dpf.getField();
          FieldDest destField = FieldDest.newFieldDest(
              (Field) fld.clone(), rtfDest);
          rtfDest.addFieldDest(destField);
          destField.insertTextToRtf(parObj, parObj.indexOf(theObj)); 
        }
        else {
          parObj.insert(sOp.deepClone(), theObj);//将普通Obj添加到当前par中
        }
        // When Obj.isPar reports the copied obj, the target paragraph is split: a shallow clone of
        // the source paragraph goes before parObj and takes the objs ahead of theObj, with owners
        // reset, and parObj keeps the rest.
        if (Obj.isPar(sOp)) {
          ParObj par2 = (ParObj) sPar.shallowClone();
          secObj.insert(par2,parObj);//par2插到parObj前面
          DLLBuf dllBuf1 = parObj.getTexts();
          DLLBuf dllBuf2 = dllBuf1.split(theObj);
          par2.texts = dllBuf1;
          for (int i = 0; i < dllBuf1.size(); i++) {
            ( (Obj) dllBuf1.objAt(i)).setOwner(par2);
          }
          parObj.texts = dllBuf2;

        }
       sOp = (Obj) sOp.getNext();
      }
      sPar = (ParObj) sPar.getNext();
    }
  }

  CharPoint firstChar = null;
  void build(CharSelection cSel) {
    build(cSel.startCrack, cSel.endCrack);
  }

  Vector objs = null;
  void build(Crack startCrack, Crack theCrack) {
    // The end crack is moved back one char, so the selection's last char is the last one copied.
    Crack endCrack = theCrack.getPrevChar();
    removeAll();
    RtfDest rtfDest = startCrack.holder.rtf;
    // The Rtf, Doc and Sec shells are shallow clones, and only the source doc's first section is
    // cloned.
    RtfDest destRtf = (RtfDest) rtfDest.shallowClone();
    add(destRtf);
    DocObj docObj = (DocObj) rtfDest.getHead(), destDoc = (DocObj) docObj.
        shallowClone();
    destRtf.add(destDoc);
    SecObj secObj = (SecObj) docObj.getHead(), destSec = (SecObj) secObj.
        shallowClone();
    destDoc.add(destSec);
    Obj startObj = null, endObj = null, sOp = null;

    CharPoint aCP = startCrack.getRightCharPointTemp();
    if( aCP==null ) return ;
    startObj = aCP.getObj();

    CharPoint aCP2 = endCrack.getRightCharPointTemp();
    if( aCP2==null ) return ;
    endObj = aCP2.getObj();

    sOp = startObj;
    ParObj sPar = (ParObj) sOp.getOwner();
    while (true) {
      ParObj destPar = (ParObj) sPar.shallowClone();
      destSec.add(destPar);
      while (sOp != null) {
        FieldDest dpf = sOp.getFldOwner();
        if (dpf != null) { //域整体复制
          // objs is emptied for each field, so it holds only the most recently cloned field.
          if (objs == null) {
            objs = new Vector();
          }
          else {
            objs.removeAllElements();
          }
          FieldDest destField = (FieldDest) dpf.deepClone(destRtf, true);
          objs.addElement(destField);
          destField.insertTextToRtf(destPar, destPar.size());
        }
        else {
          Obj targetObj=null;
          // Only chars-based chr objs at the selection's edges are trimmed; every other obj is
          // deep-cloned whole.
          if( ( (sOp == startObj) || (sOp == endObj)) &&
             sOp.isObj("chr") &&
             ( (Obj) ( (ChrObj) sOp).getHead()).isObj("chars")) {

            ChrObj dObj = (ChrObj)sOp.deepClone();
            if (sOp == startObj) {// process the first object
              // Keeps the tail from the start offset; at offset 0 split returns null and the clone
              // is kept whole.
              ChrObj last = dObj.split(aCP.getObjPos());
              if (last != null) {
                dObj = last; // else no need to split
              }
            }
            if (sOp == endObj) {
              if (endObj == startObj) { //start and end in the same object
                // After the head was cut, offsets shift by the start offset, e.g. start 2 and end
                // 5 give split(4), keeping source chars 2 to 5.
                dObj.split(aCP2.getObjPos() + 1 - aCP.getObjPos());
              }
              else {
                dObj.split(aCP2.getObjPos() + 1);
              }
            }
            targetObj = dObj.deepClone();
          }else{
          targetObj = sOp.deepClone();
          }
          destPar.add( targetObj );
        }
        if (sOp == endObj) {
          break;
        }
        sOp = (Obj) sOp.getNext();
      }
      // When the end obj was not in this paragraph, copying continues with the next source
      // paragraph into a new destination paragraph.
      if (sOp == endObj) {
        return;
      }

      sPar = (ParObj) sPar.getNext();
      sOp = (Obj) sPar.getHead();

    }
  }
}
