/*
 * Sub objects whose type matches subObjName are kept in an indexed buffer, and any other object
 * goes to the inherited property handling. RTF output writes only these sub objects, in order.
 * Deep cloning re-adds a clone of each one through addProp.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

/**
  A utility super class which manages indexed sub objects.

 */
public class ObjVect extends Obj
  implements Vect {

  ObjBuf subObjs;

  String subObjName;

  private static JRLogger logger = JRLogger.getLogger(ObjVect.class.getName());

  ObjVect () {
    super();
    subObjs = new ObjBuf();
  }

  public ObjBuf getSubObjs() {
    return subObjs;
  }

  public String getSubObjName() {
    return subObjName;
  }
  public void setSubObjName(String subObjName) {
    this.subObjName = subObjName;
  }

  public void addProp(Obj o) {
    // The match is made against subObjName, so it must be set before sub objects are added. A
    // matching object gets this vector as its owner and marks the vector modified.
    if (o.isObj(subObjName)) {
      subObjs.add(o);
      o.setOwner(this);
      setModified();
    } else {
      super.addProp(o);
    }
  }

  public final Obj getSubProp(int index) {
    return (Obj)subObjs.objAt(index);
  }
  public final int size() {
    return subObjs.size();
  }

  public void toRTF(DataOutputStream dos) throws IOException {
    for (int i = 0; i < size(); i++) {
      Obj o = (Obj)subObjs.objAt(i);
      o.toRTF(dos);
    }
  }

  public Obj deepClone(DLLBufable dll, boolean secretary) {
    // Each sub clone goes through addProp, so it lands in the clone's indexed buffer only if the
    // clone's subObjName matches.
    ObjVect clone = (ObjVect)super.deepClone(dll, secretary);
    for (int i = 0; i < size(); i++) {
      Obj sub = getSubProp(i);
      Obj subClone = sub.deepClone();
      clone.addProp(subClone);
    }
    return clone;
  }

  public void dump(int indent, boolean hasTitled) {
  }

}
