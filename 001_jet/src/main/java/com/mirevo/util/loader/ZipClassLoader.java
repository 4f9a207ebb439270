/*
 * Loads classes from one jar file through a JarResources helper and defines each class at most
 * once, keeping it in a table keyed by dotted class name. findClass turns a class name into its
 * entry path, fetches the bytes, then defines and resolves the class. getResourceAsStream goes to
 * the parent loader, while openResource reads bytes straight from the jar. findResource returns
 * the jar file's own URL for class names the jar lists and otherwise uses the default lookup.
 */
package com.mirevo.util.loader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class ZipClassLoader extends ClassLoader {

    //-----------------------------------------------------------------
    //External interface and constructors.
    //-----------------------------------------------------------------

    public ZipClassLoader(File fileName, ClassLoader p) {
        super(p);
        jarResources = new JarResources(fileName.getAbsolutePath());
    }

    /** Load a class from the jar, caching classes already defined. */
    @Override
    public Class findClass(String className) throws ClassNotFoundException {
        byte classByte[];
        Class result = null;
        // The cache check must come first, because defining the same name twice in one loader
        // makes defineClass throw a LinkageError.
        result = (Class) classes.get(className);
        if (result != null) {
            return result;
        }
        // For example, "com.x.Foo" becomes the entry path "com/x/Foo.class".
        String classPathName = className.replace('.', '/') + ".class";
        classByte = jarResources.getResource(classPathName);
        // A missing or zero-length entry leaves result null, which ends in the
        // ClassNotFoundException below.
        if (classByte != null && classByte.length > 0) {
            result = defineClass(className, classByte, 0, classByte.length);
        }
        if (result != null) {
            resolveClass(result);
        }
        if (result == null) {
            throw new ClassNotFoundException(className);
        }
        classes.put(className, result);
        return result;
    }

    public Vector getClassAndResourceNames() {
        return jarResources.getClassAndResourceNames();
    }

    /** Return an input stream for a resource from the parent loader. */
    @Override
    public InputStream getResourceAsStream(String name) {
        // The jar itself is never consulted here; jar bytes are reached through openResource
        // instead.
        return getParent().getResourceAsStream(name);
    }

    /** Open a specific resource. This is a helper routine to allow
     * an application to get a resource. */
    InputStream openResource(String name) {
        ByteArrayInputStream result = null;
        byte buffer[] = jarResources.getResource(name);
        if (buffer != null && buffer.length > 0) {
            result = new ByteArrayInputStream(buffer);
        }
        return result;
    }

    @Override
    protected URL findResource(String name) {
        String resourceName = null;
        // Only names ending in .class are converted, so "a/b/C.class" becomes "a.b.C"; for any
        // other name resourceName stays null.
        if (name.endsWith(".class")) {
            resourceName = name.substring(0, name.length()
                    - (".class").length()).replace('/', '.');
        }
        if (jarResources.getClassAndResourceNames().contains(resourceName)) {
            try {
                // The URL points at the whole jar file, not at the entry inside it.
                return new File(jarResources.getJarFileName()).toURL();
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
            return null;
        } else {
            return super.findResource(name);
        }
    }
    //-----------------------------------------------------------------
    //Internally used variables and routines.
    //-----------------------------------------------------------------
    private JarResources jarResources = null;
    /**
     * Holds every class this loader has defined, keyed by dotted class name, so repeated findClass
     * calls return the same Class object.
     */
    private Hashtable classes = new Hashtable();
}
