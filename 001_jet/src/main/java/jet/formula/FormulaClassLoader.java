/*
 * Turns class-file bytes into Class objects under a loader whose parent is the one that loaded
 * this class, so generated code can reach the engine's classes.
 */
package jet.formula;

/**
 * Loads the classes that FormulaCompiler generates and compiles from the formulas of a report,
 * from the bytes of their class files. Each loader defines a class once, so a formula class that
 * was compiled again is loaded by a new loader.
 */
public class FormulaClassLoader extends ClassLoader {

	public FormulaClassLoader() {
		super(FormulaClassLoader.class.getClassLoader());
	}

	/**
	 * Defines the class of that name from the bytes of its class file; a class this loader has
	 * already defined is returned as it is.
	 */
	public Class defineClass(String className, byte[] classBytes) throws ClassNotFoundException {
		Class loaded = findLoadedClass(className);
		if (loaded != null)
			return loaded;
		try {
			return defineClass(className, classBytes, 0, classBytes.length);
		} catch (ClassFormatError e) {
			throw new ClassNotFoundException(className, e);
		} catch (LinkageError e) {
			throw new ClassNotFoundException(className, e);
		}
	}
}
