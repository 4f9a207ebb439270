/*
 * Parses a binary dialog file by checking a fixed header string, then reading a version number and
 * the root component through the register chain. The property table is held in a static field
 * while parsing, because the ComponentReg helpers resolve bounds and text keys through lookupRect
 * and lookupString. read is synchronized, so concurrent reads cannot swap tables mid-parse. The
 * result is a JGUIReg that indexes every non-blank-named component of the built tree.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

/**
* This class is used to read the information of the resource file and to
* build the component tree within the Container given as argument.
*/
class Reader {

  /**
   * Overwritten by every read, so it reflects the most recently parsed file.
   */
  static double version;
  private static Hashtable nameTable;

  /**
   * Read a layer(root) component.
   * @param in InputStream gui tree decl.
   * @param dad Container
   * @param kvTable props decl.
   * @return JGUIReg
   */
  static synchronized JGUIReg read(InputStream in, Container dad,
                                   Hashtable kvTable) {

    Component root;
    try {
      DataInputStream dis = new DataInputStream(in);

      String header = ComponentReg.readString(dis);
      boolean effective = true;
      if (!header.equals("@Mirevo Dialog Editor@")) {
        effective = false;
      }

      if (effective) {

        version = dis.readDouble();
        nameTable = kvTable;
        root = readTree(dad, dis);
        dis.close();
      }
      else {
        throw new GUIError(JResource.getDebug(2090007));
      }
    }
    catch (Exception e) {
      // Every failure, including the header GUIError, is rewrapped here as a new GUIError with the
      // same message text.
      throw new GUIError(e.getMessage());
    }

    if (root != null) {
      JGUIReg tempReg = new JGUIReg() {

        Component rootComponent;

        Hashtable components = new Hashtable();

        // Setting the root rebuilds the name index from the current component tree.
        public void setRootComponent(Component cp) {
          rootComponent = cp;
          components = Reader.nameComponents(rootComponent);
        }

        public Component getRootComponent() {
          return rootComponent;
        }

        public Component getComponent(String name) {
          return (Component) components.get(name);
        }

        protected void finalize() {
          components.clear();
        }

        public Enumeration getCompsName() {
          return components.keys();
        }
      };

      tempReg.setRootComponent(root);
      return tempReg;
    }
    return null;
  }

  private static Component readTree(Container dad, DataInputStream dis) throws
      IOException {
    return ComponentReg.readRegister(dis).readComp(dad, dis);
  }

  /**
   * Depth-first: descendants are stored before their container, so with duplicate names the later
   * put wins. A container named "p" holding a child "p" maps "p" to the container, and names that
   * are empty or only whitespace are skipped.
   */
  private static void collectNames(Container c, Hashtable out) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      Component cp = children[i];
      if (cp instanceof Container) {
        collectNames((Container) cp, out);
      }
      String nm = cp.getName();
      if (nm != null && nm.length() > 0 && nm.trim().length() > 0) {
        out.put(nm, cp);
      }
    }

    String nm = c.getName();
    if (nm != null && nm.length() > 0 && nm.trim().length() > 0) {
      out.put(nm, c);
    }

  }

  /**
   * A non-container root is stored under its name with no blank-name check.
   */
  private static Hashtable nameComponents(Component cp) {
    Hashtable out = new Hashtable();
    if (cp instanceof Container) {
      collectNames((Container) cp, out);
    }
    else {
      out.put(cp.getName(), cp);
    }
    return out;
  }

  /**
   * Both lookups use the table of the read in progress, so they are only meaningful while read is
   * parsing.
   */
  static Rectangle lookupRect(String key) {
    return PropTable.lookupRect(key, nameTable);
  }

  static String lookupString(String key) {
      return PropTable.lookup(key, nameTable);
  }

}
