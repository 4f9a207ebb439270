/*
 * Keeps one class-wide table of user-defined object descriptors keyed by name. It is filled either
 * from a ready descriptor or from a text file of Begin/End blocks. Every method is synchronized on
 * the class, and the file reader registers each block while still holding that lock. The first
 * descriptor under a name stays.
 */
package jet.udo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UDOManager {

    /**
     * registered UDOs
     */
    private final static Hashtable registry = new Hashtable();

    /**
     * Returns false and leaves the table unchanged when the name is already present. A null name
     * makes Hashtable throw NullPointerException.
     */
    public final static synchronized boolean RegisterUDO(final UDODesc udodesc)
        throws UnsupportedUDOException {
        boolean registered = false;
        if (UDOManager.registry.get(udodesc.name) == null) {
            udodesc.validate();
            registered = true;
            UDOManager.registry.put(udodesc.name, udodesc);
        }
        return registered;
    }

    public final static synchronized Hashtable getUDO() {
        // Callers can change the returned table without touching the registry, but the descriptors
        // inside it are shared.
        return (Hashtable) UDOManager.registry.clone();
    }

    public final static synchronized UDODesc getUDO(final String name) {
        return (UDODesc) UDOManager.registry.get(name);
    }

    /**
     * Reads key = value lines between Begin and End markers, ignoring case. Blank lines are
     * skipped and unknown keys are ignored.
     */
    public final static synchronized void RegisterUDO(final String filename)
        throws IOException {
        final RandomAccessFile f = new RandomAccessFile(filename, "r");

        try {
            String s = null;
            UDODesc udo = null;

            while (true) {
                s = f.readLine();

                if (s == null) {
                    break;
                }

                s = s.trim();

                if (s.length() == 0) {
                    continue;
                }

                if (s.equalsIgnoreCase("Begin")) {
                    udo = new UDODesc();
                    continue;
                }

                // The registration result is ignored, so a duplicate name is dropped silently. A
                // validation failure is printed and reading continues.
                if (s.equalsIgnoreCase("End")) {
                    try {
                        if (udo != null) {
                            RegisterUDO(udo);
                        }
                    }
                    catch (UnsupportedUDOException ex3) {
                        ex3.printStackTrace();
                    }

                    continue;
                }

                // A line without = throws NoSuchElementException, and for a=b=c the value is only
                // b. A known key before any Begin throws NullPointerException, because udo is
                // still null.
                final StringTokenizer st = new StringTokenizer(s, "=");
                final String key = st.nextToken().trim();
                final String val = st.nextToken().trim();

                if (key.equalsIgnoreCase("name")) {
                    udo.name = val;
                    continue;
                }

                if (key.equalsIgnoreCase("template")) {
                    udo.template = val;
                    continue;
                }

                if (key.equalsIgnoreCase("resultcreator")) {
                    udo.resultCreator = val;
                    continue;
                }

                // resultviewer sets the render class name and objecteditor sets the design object
                // name.
                if (key.equalsIgnoreCase("resultviewer")) {
                    udo.renderObject = val;
                    continue;
                }

                if (key.equalsIgnoreCase("objecteditor")) {
                    udo.designObject = val;
                    continue;
                }

                if (key.equalsIgnoreCase("resultobject")) {
                    udo.resultObject = val;
                    continue;
                }

            }
        }
        finally {
            if (f != null) {
                f.close();
            }

        }

    }
}
