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
	private Hashtable definedClasses = new Hashtable();

	private DynamicClassManager() {
		rootClassLoader = Thread.currentThread().getContextClassLoader();
		if (rootClassLoader == null)
			rootClassLoader = DynamicClassManager.class.getClassLoader();
	}

	public static synchronized DynamicClassManager getInstance() {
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
		return Class.forName(className, true, rootClassLoader);
	}

	/**
	 * Defines the class from its class file bytes.
	 */
	public synchronized Class bytesToClass(String className, byte[] bytes) {
		Class cls = new BytesClassLoader(rootClassLoader).define(className, bytes);
		definedClasses.put(className, cls);
		return cls;
	}

	private class BytesClassLoader extends ClassLoader {
		BytesClassLoader(ClassLoader parent) {
			super(parent);
		}

		Class define(String className, byte[] bytes) {
			Class cls = defineClass(className, bytes, 0, bytes.length);
			resolveClass(cls);
			return cls;
		}

		protected Class findClass(String name) throws ClassNotFoundException {
			Class cls = (Class) definedClasses.get(name);
			if (cls != null)
				return cls;
			throw new ClassNotFoundException(name);
		}
	}
}
