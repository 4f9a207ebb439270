package server.servlet;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;

/**
 * This is a custom classloader that will load classes (and servlets)
 * from a given directory.
 */
public class ServletLoader extends ClassLoader
{
    /**
     * Maps class name to a Class this loader defined from the directory; system classes are never
     * cached here.
     */
    protected Hashtable classes;
    /**
     * Maps servlet name to its initialized instance, so each servlet is created and inited at most
     * once per loader.
     */
    protected Hashtable servlets;
    protected String dir;

    /**
     * Create a new servlet loader that loads the classes
     * contained in the <code>dir</code> directory.
     */
    public ServletLoader(String dir)
    {
        classes = new Hashtable();
        servlets = new Hashtable();
        this.dir = dir;
    }

    /**
     * Loads, starts and caches the <code>name</code> servlet.
     * If it is an already loaded servlet, that loaded servlet
     * is returned, otherwise a new servlet is created and cached.
     *
     * @exception ServletException If the servlet fails to initialize cleanly
     */
    public synchronized Servlet loadServlet(String name, ServletConfig config)
        throws ServletException
    {
        // A cached servlet is returned as is, and the config passed on this call is ignored.
        Servlet servlet = (Servlet)servlets.get(name);
        if (servlet != null) {
            return servlet;
        }

        try {
            // Any load or instantiation failure yields null rather than an exception, so callers
            // must check for null.
            servlet = (Servlet)loadClass(name, true).newInstance();
        }
        catch (InstantiationException e) {
            return null;
    	}
        catch (IllegalAccessException e) {
            return null;
    	}
    	catch (ClassNotFoundException e) {
            return null;
        }
        catch (ClassCastException e) {
            return null;
        }

        // Initialize the properties and servlet itself
        initProperties(servlet, config);
        // Properties are set before init so that init already sees values taken from the init
        // parameters.
        // A servlet may take the class path from the context class loader (the JSP servlet
        // compiles its pages on it), a URLClassLoader up to Java 8: give it one over the class path.
        Thread thread = Thread.currentThread();
        ClassLoader context = thread.getContextClassLoader();
        if (!(context instanceof URLClassLoader))
            thread.setContextClassLoader(new URLClassLoader(classPath(), context));
        try {
            servlet.init(config);
        } finally {
            thread.setContextClassLoader(context);
        }

        // The servlet is cached only after init returns; if init throws, nothing is stored and the
        // next call tries again.
        servlets.put(name, servlet);
        return servlet;
    }

    /** The entries of the class path as URLs. */
    private static URL[] classPath()
    {
        String[] entries = System.getProperty("java.class.path", "").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            try {
                urls[i] = new File(entries[i]).toURI().toURL();
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(entries[i]);
            }
        }
        return urls;
    }

    /**
     * Sets properties from the init parameters using introspection.
     */
    public static void initProperties(Servlet servlet, ServletConfig config) throws UnavailableException
    {
        try {
            BeanInfo info = Introspector.getBeanInfo(servlet.getClass());
            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++)
            {
                PropertyDescriptor descriptor = descriptors[i];
                // The init parameter name is the decapitalized property name, so property "maxAge"
                // reads parameter "maxAge".
                String param = config.getInitParameter(Introspector.decapitalize(descriptor.getName()));
                if (param != null)
                {
                    Method setter = descriptor.getWriteMethod();
                    // Read-only and non-public setters are skipped without error.
                    if (setter == null || !Modifier.isPublic(setter.getModifiers()))
                    {
                        continue; // the property is not public
                    }
                    Class type = descriptor.getPropertyType();
                    // Types other than String and the eight primitives stay null, so such a setter
                    // is invoked with null.
                    Object ini = null;
                    if (type.equals(String.class)) { ini = param; }
                    else if (type.equals(Boolean.TYPE)) { ini = new Boolean(param); }
                    else if (type.equals(Byte.TYPE)) { ini = new Byte(param); }
                    else if (type.equals(Short.TYPE)) { ini = new Short(param); }
                    else if (type.equals(Integer.TYPE)) { ini = new Integer(param); }
                    else if (type.equals(Long.TYPE)) { ini = new Long(param); }
                    else if (type.equals(Float.TYPE)) { ini = new Float(param); }
                    else if (type.equals(Double.TYPE)) { ini = new Double(param); }
                    setter.invoke(servlet, new Object[] { ini });
                }
            }
        }
        catch (Exception e)
        {
            // Any parse or invoke failure stops processing of the remaining properties, and is
            // reported as an UnavailableException.
            UnavailableException ex = new UnavailableException(servlet, e.getMessage());
            throw ex;
        }
    }

    /**
     * @return An enumeration of the names of the loaded servlets
     */
    public Enumeration getServletNames()
    {
        return servlets.keys();
    }

    /**
     * @return An enumeration of the loaded servlets
     */
    public Enumeration getServlets()
    {
        return servlets.elements();
    }

    /**
     * Loads class <code>name</code>.
     */
    @Override
    protected synchronized Class loadClass(String name, boolean resolve)
        throws ClassNotFoundException
    {
        // Only classes read from the directory are cached; system classes are looked up on every
        // call.
        Class clazz = (Class)classes.get(name);
      	if (clazz == null) {
            try {
                // The system loader is tried first, so a class on the classpath always takes
                // precedence over one in the directory.
                return findSystemClass(name);
            }
            catch (ClassNotFoundException e) {
                clazz = loadClass(name, dir);
                if (clazz == null)
                    throw new ClassNotFoundException();

                // A file whose declared class name differs from the requested name is rejected,
                // e.g. a/B.class declaring class C.
                if (!name.equals(clazz.getName()))
                    throw new ClassFormatError();

                classes.put(name, clazz);
            }
      	}

      	// A class found through the system loader returns above and never reaches this resolve
      	// step.
      	if (resolve)
            resolveClass(clazz);

        return clazz;
    }

    /**
     * Loads class <code>name</code> from directory <code>dir</code>.
     */
    protected Class loadClass(String name, String dir)
    {
        // Convert the filename from the package format
        String file;
        // Turns a dotted name into a relative path, e.g. "pkg.Foo" becomes "pkg/Foo.class" on
        // Unix.
        file = name.replace('.', File.separatorChar);
        file += ".class";

        File filepath = new File(dir, file);
        FileInputStream is;
        try {
            is = new FileInputStream(filepath);
        }
        catch (FileNotFoundException e) {
            return null;
        }
        // The file size becomes the buffer size; a file that ends early makes the read loop return
        // null.
        int length = (int)filepath.length();
        byte buf[] = new byte[length];

        try {
            // read may return fewer bytes than asked, so the loop continues until the whole file
            // is in the buffer.
            for (int i = 0; i < length; ) {
                int read = is.read(buf, i, length - i);
                if (read == -1)
                    return null;
                i += read;
            }
        }
        catch (IOException e ) {
            return null;
        }
        finally {
            try {
                is.close();
            }
            catch (IOException e) { }
        }

        // The two-argument loadClass above compares the defined class's name with the requested
        // name.
        return defineClass(buf, 0, length);
    }
}
