/*
 * Collects class path entries into an insertion-ordered set and joins them with the platform path
 * separator. Entries come first from the java.class.path property, then from every URLClassLoader
 * between this class's loader and the bootstrap loader.
 */
package jet.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The whole class path the product runs with: java.class.path and the file URLs of the class
 * loaders that loaded it, each entry once, joined by File.pathSeparator.
 */
public class FullClassPath {
    public static String getFullClassPath() {
        LinkedHashSet entries = new LinkedHashSet();
        StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
        while (st.hasMoreTokens())
            entries.add(st.nextToken());
        // The walk stops at a null parent; loaders that are not URLClassLoader add nothing.
        for (ClassLoader cl = FullClassPath.class.getClassLoader(); cl != null; cl = cl.getParent()) {
            if (cl instanceof URLClassLoader) {
                URL[] urls = ((URLClassLoader)cl).getURLs();
                for (int i = 0; i < urls.length; i++) {
                    // Only file URLs count; jar or http entries are left out.
                    if ("file".equals(urls[i].getProtocol())) {
                        try {
                            // Going through toURI and File decodes escapes such as %20; when that
                            // conversion fails, the raw URL path is used instead.
                            entries.add(new File(urls[i].toURI()).getPath());
                        } catch (Exception e) {
                            entries.add(urls[i].getPath());
                        }
                    }
                }
            }
        }
        StringBuffer buf = new StringBuffer();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            if (buf.length() > 0)
                buf.append(File.pathSeparator);
            buf.append(it.next());
        }
        return buf.toString();
    }
}
