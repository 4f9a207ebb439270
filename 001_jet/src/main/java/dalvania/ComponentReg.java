/*
 * Builds AWT components from a binary dialog stream read in a fixed field order. For each
 * component, the stream gives a register class name, which readRegister turns into a Register
 * instance. Next come the component's class name, created reflectively, then its name, visibility,
 * enabled flag, a bounds key and optional colors and a font. Strings are length-prefixed Latin-1
 * bytes, and bounds and property text are keys resolved through Reader's current property table.
 * While bRecordReg is true, findClass records loaded class names in a shared static registry that
 * getRegs exposes and clearReg empties.
 */
package dalvania;

import guitools.DialogLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
* This class is used to read the information of container or component,
* if you want to read some container or component which is not in this package,
* you should inherit this class and override instComp method.
*/
public class ComponentReg implements Register {

 /**
  * Creating the instance must come before setExtraInfo, because the stream is sequential and the
  * class name precedes the per-component fields.
  */
 public Component readComp(Container dad, DataInputStream dis)
     throws IOException {
  Component cp = instComp(dis);
  if (cp != null) {
   setExtraInfo(cp, dad, dis);
  }
  return cp;
 }

 /**
  * The class needs a public no-argument constructor; any failure goes to throwFor, which throws on
  * every branch, so a null is never returned from the catch path.
  */
 protected Component instComp(DataInputStream dis) throws IOException {
  Component cp = null;
  String className = readString(dis);
  try {
   cp = (Component) findClass(className).newInstance();
  }
  catch (Exception e) {
   GUIError.throwFor(e, className);
  }
  return cp;
 }

 /**
  * Each of foreground, background and font is preceded by a boolean flag; a false flag means no
  * further bytes are read for it and the component keeps its default.
  */
 protected void setExtraInfo(Component cp, Container dad, DataInputStream dis)
     throws IOException {
  cp.setName(readString(dis));
  cp.setVisible(dis.readBoolean());
  cp.setEnabled(dis.readBoolean());
  readBounds(cp, dad, dis);
  if (dis.readBoolean()) {
   cp.setForeground(readColor(dis));
  }
  if (dis.readBoolean()) {
   cp.setBackground(readColor(dis));
  }
  if (dis.readBoolean()) {
   cp.setFont(readFont(dis));
  }
 }

 /**
  * The length is a 4-byte big-endian int; for example bytes 00 00 00 02 'o' 'k' yield "ok", and a
  * zero length yields the empty string.
  */
 protected static String readString(DataInputStream dis) throws IOException {
  int len = dis.readInt();
  byte[] array = new byte[len];
  dis.readFully(array, 0, len);
  return new String(array, "8859_1");
 }

 /**
  * When the flag is false nothing more is read and the empty string is returned.
  */
 protected static String readPropText(DataInputStream dis) throws IOException {
  if (dis.readBoolean()) {
   return Reader.lookupString(readString(dis));
  }
  return "";
 }

 /**
  * The int is packed RGB (bits 16-23 red, 8-15 green, 0-7 blue) with alpha ignored, so 0xFF0000
  * gives opaque red.
  */
 protected static Color readColor(DataInputStream dis) throws IOException {
  return new Color(dis.readInt());
 }

 protected static Font readFont(DataInputStream dis) throws IOException {
  String name = readString(dis);
  int style = dis.readInt();
  int size = dis.readInt();
  return new Font(name, style, size);
 }

 public static boolean bRecordReg = false;

 private static Vector registry = null;

 public static void clearReg() {
  if (registry != null) {
   registry.removeAllElements();
  }
 }

 /**
  * The stream holds only the simple class name, and the package prefix is added here; the class
  * must implement Register.
  */
 protected static Register readRegister(DataInputStream dis) throws IOException {
  String regName = readString(dis);
  try {
   return (Register) findClass("dalvania." + regName).newInstance();
  }
  catch (Exception e) {
   GUIError.throwFor(e, regName);
  }
  return null;
 }

 protected static void readBounds(Component cp, Container dad, DataInputStream dis)
     throws IOException {
  applyBounds(cp, dad, readRectangle(dis));
 }

 /**
  * If the parent uses DialogLayout, the bounds become the child's shape there and the parent is
  * relaid out only when showing. Otherwise a child container using DialogLayout takes only width
  * and height as its layout size and is sized to its preferred size, so x and y are ignored. A
  * null parent falls through to the child cases.
  */
 static void applyBounds(Component cp, Container dad, Rectangle bounds) {
  LayoutManager dadsLM = dad == null ? null : dad.getLayout();
  if (dadsLM instanceof DialogLayout) {
   ( (DialogLayout) dadsLM).setShape(cp, bounds);
   if (dad.isShowing()) {
    dad.doLayout();
   }
  }
  else if (cp instanceof Container) {
   LayoutManager childsLM = ( (Container) cp).getLayout();
   if (childsLM instanceof DialogLayout) {
    ( (DialogLayout) childsLM).setLayoutSize(bounds.width, bounds.height);
    cp.setSize( ( (DialogLayout) childsLM).preferredLayoutSize( (Container) cp));
   }
   else {
    cp.setBounds(bounds);
   }
  }
  else {
   cp.setBounds(bounds);
  }
 }

 protected static Rectangle readRectangle(DataInputStream dis) throws IOException {
  return Reader.lookupRect(readString(dis));
 }

 public static Vector getRegs() {
  return registry;
 }

 /**
  * Names are recorded before loading, so a name whose class is missing is still recorded;
  * duplicates and java.awt classes are skipped, and getRegs stays null until the first name is
  * recorded.
  */
 protected static Class findClass(String cName) throws ClassNotFoundException {
  if (bRecordReg) {
   if (registry == null) {
    registry = new Vector();
   }
   if (!registry.contains(cName) && ! (cName.startsWith("java.awt."))) {
    registry.addElement(cName);
   }
  }
  return Class.forName(cName);
 }
}
