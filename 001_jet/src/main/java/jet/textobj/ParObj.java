/*
 * A paragraph object whose texts list holds its character objects in order. Cloning, splitting,
 * RTF output and plain-text extraction all work over that list.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import jet.util.CharBuf;

/**
  The jet.textobj.ParObj composite object class.
  A paragraph object, keeps a list of ChrObj's.
 */

public class ParObj extends TextObj {

  boolean changed = false;

  public Obj deepClone(DLLBufable parent, boolean saveLineLayoutInfo) {
    // The clone comes from the template and is attached to the parent before properties and texts
    // are copied into it.
    ParObj clone = (ParObj) template.makeInst();
    clone.setOwner((Obj) parent);
    clone.addToOwner();

    copyPropsTo(clone);

    copyTextsTo(clone, saveLineLayoutInfo);

    return clone;
  }


  public ParObj split(ChrObj chrObj) {
    // The part of texts that split returns at chrObj becomes the body of a shallow clone, which is
    // appended to the owning section relative to this paragraph. The owner must be a SecObj.
    DLLBuf suffix = texts.split(chrObj);
    ParObj clone = (ParObj) shallowClone();
    clone.texts = suffix;
    ((SecObj) getOwner()).append(clone, this);
    return clone;
  }

  public void toRTF(DataOutputStream dos) throws IOException {
    // Paragraph properties are written before the character objects, in list order.
    writeProps(dos);
    writeRtfChildren(dos);
  }

  public void writeHTML(PrintWriter pw) {
    super.writeHTML(pw);
    pw.print("<BR>");
  }

  @Override
  void writeRtfChildren(DataOutputStream dos) throws IOException {
    for (int i = 0; i < texts.size(); i++) {
      Obj o = (Obj)texts.objAt(i);
      o.toRTF(dos);
    }
  }

  public CharBuf getText() {
    CharBuf ret = new CharBuf();
    for (ChrObj obj = (ChrObj)getHead(); obj!=null; obj=(ChrObj)obj.getNext()) {
      CharBuf grp = obj.getText();
      // Character objects with empty text are skipped.
      if (grp.size() > 0) {
        ret.append(grp.getMainBuf(), 0, ret.size()-1, grp.size());
      }
    }
    return ret;
  }


  public void add(Obj obj) {
    super.add(obj);
  }

} // end class
