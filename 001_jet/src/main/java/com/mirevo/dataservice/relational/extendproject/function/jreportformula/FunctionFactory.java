package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.io.FileNotFoundException;

import jet.dataengine.api.DSException;

public class FunctionFactory {
	/**
	 * singleton instance
	 */
	private static FunctionFactory instance = null;
	
	/**
	 * private constructor, instances are created by the factory method
	 *
	 */
	private FunctionFactory(){
		
	}
	
	/**
	 * factory creation
	 */
	public static FunctionFactory newInstance(){
		if (instance==null)
			instance = new FunctionFactory();
		return instance;
	}
	
	/**
	 * create a new parser
	 */
	public FunctionCompiler newFormulaParser(){
		return new FunctionCompiler();
	}
	
	/**
	 * create a new function executor
	 * @param classPathWithoutExtName  file path whose base name, up to the first ".", is combined with ".fml" or ".class"
	 */
	public RptFormulaFunctionExecutor newFunctionExecutor(String classPathWithoutExtName) throws FileNotFoundException, DSException{
		// If the path has no File.separator, lastPos is -1, so the whole string becomes the name
		// and the path is empty.
		int lastPos = classPathWithoutExtName .lastIndexOf(File.separator);
		String name = classPathWithoutExtName .substring(lastPos+1,classPathWithoutExtName .length());
		String path = classPathWithoutExtName .substring(0,lastPos+1);
		// The base name must contain a "."; without one, indexOf gives -1 and substring throws.
		// For example, "dir/Foo.fml" gives path "dir/" and classname "Foo".
		String classname = name.substring(0,name.indexOf("."));
		String fmlPath = path + FunctionBase.regulateName(classname) + ".fml";
		String classPath = path + FunctionBase.regulateName(classname) + ".class";
		// Only the compiled ".class" file has to exist here; the executor is built from the ".fml"
		// path next to it.
		if (!new File(classPath).exists())
			throw new FileNotFoundException();
		return new RptFormulaFunctionExecutor(fmlPath);
	}
}
