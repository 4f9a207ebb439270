/*
 * A singleton created on first request. Its root loader is the context class loader of the first
 * calling thread, or this class's own loader when that is null. bytesToClass defines each class in
 * a fresh BytesClassLoader and records it in definedClasses; getClass checks that table first and
 * otherwise loads through the root loader. The inner loader's findClass also reads definedClasses,
 * so byte-defined classes can resolve one another when the parent cannot.
 */
package com.mirevo.util.loader;

import java.util.Hashtable;

/**
 * Loads the classes the product finds by name at run time (user data sources, custom objects,
 * Java formulas) and defines classes compiled in memory. Classes are looked up first among those
 * defined from bytes, then through the root class loader. A class defined again under the same
 * name gets a new loader, so the newer bytes are used.
 */
public class DynamicClassManager {
	private static DynamicClassManager instance;

	private ClassLoader rootClassLoader;
	/**
	 * Maps a class name to the class most recently defined from bytes; shared by getClass and
	 * every BytesClassLoader.
	 */
	private Hashtable definedClasses = new Hashtable();

	private DynamicClassManager() {
		// The root loader is fixed at first use, so later changes to a thread's context class
		// loader are not seen.
		rootClassLoader = Thread.currentThread().getContextClassLoader();
		if (rootClassLoader == null)
			rootClassLoader = DynamicClassManager.class.getClassLoader();
	}

	public static synchronized DynamicClassManager getInstance() {
		// The synchronized method keeps two threads from creating two instances.
		if (instance == null)
			instance = new DynamicClassManager();
		return instance;
	}

	public ClassLoader getRootClassLoader() {
		return rootClassLoader;
	}

	public Class getClass(String className) throws ClassNotFoundException {
		Class cls = (Class) definedClasses.get(className);
		if (cls != null)
			return cls;
		// Passes true, so the class's static initializers run on lookup.
		return Class.forName(className, true, rootClassLoader);
	}

	/**
	 * Defines the class from its class file bytes.
	 */
	public synchronized Class bytesToClass(String className, byte[] bytes) {
		// Uses a fresh loader for each call because a ClassLoader can define a given name only
		// once; reusing one would fail when a class is redefined.
		Class cls = new BytesClassLoader(rootClassLoader).define(className, bytes);
		// Replaces any earlier class of this name, so later getClass calls return the newest one,
		// while objects already made keep their old class.
		definedClasses.put(className, cls);
		return cls;
	}

	/**
	 * The class path entries (jar file or class folder) the classes are loaded from, each once,
	 * in the order of the names; a class defined from bytes or not found has none.
	 */
	public String[] getResourceName(String[] classNames) {
		java.util.Vector names = new java.util.Vector();
		for (int i = 0; classNames != null && i < classNames.length; i++) {
			// Turns a.b.C into a/b/C.class, the resource path the class loader expects.
			String res = classNames[i].replace('.', '/') + ".class";
			java.net.URL url = rootClassLoader.getResource(res);
			if (url == null)
				continue;
			String path = null;
			try {
				// A jar URL's file part looks like file:/x/lib.jar!/a/b/C.class; the text before
				// "!/" is converted into the jar's file path.
				if ("jar".equals(url.getProtocol())) {
					String file = url.getFile();
					int bang = file.indexOf("!/");
					path = new java.io.File(new java.net.URI(bang < 0 ? file : file.substring(0, bang))).getPath();
				} else if ("file".equals(url.getProtocol())) {
					String dir = new java.io.File(url.toURI()).getPath();
					// For a folder the resource suffix is cut off: /classes/a/b/C.class gives
					// /classes/, then /classes once the trailing separator is dropped.
					path = dir.substring(0, dir.length() - res.length());
					if (path.endsWith(java.io.File.separator) && path.length() > 1)
						path = path.substring(0, path.length() - 1);
				}
			} catch (java.net.URISyntaxException e) {
				// A malformed URI, or one File will not accept, leaves this class without a path,
				// so it is skipped.
				path = null;
			} catch (IllegalArgumentException e) {
				path = null;
			}
			// contains keeps each entry once, so two classes from one jar list that jar a single
			// time.
			if (path != null && !names.contains(path))
				names.addElement(path);
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	private class BytesClassLoader extends ClassLoader {
		BytesClassLoader(ClassLoader parent) {
			super(parent);
		}

		Class define(String className, byte[] bytes) {
			// defineClass throws on malformed bytes or a name that does not match them; nothing
			// here catches that error.
			Class cls = defineClass(className, bytes, 0, bytes.length);
			resolveClass(cls);
			return cls;
		}

		protected Class findClass(String name) throws ClassNotFoundException {
			// Reached only after the parent fails; lets these loaders find each other's
			// byte-defined classes by name.
			Class cls = (Class) definedClasses.get(name);
			if (cls != null)
				return cls;
			throw new ClassNotFoundException(name);
		}
	}
}
