/*
 * Overrides the class-header step of the formula-to-Java generator. The generated source imports
 * the formula, utility, connection and math packages and declares a class named by reportname that
 * extends JavaFormula; nothing is written when gencode is off.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.PrintStream;

import jet.formula.FormulatoJava;

public class CodeGenerator extends FormulatoJava {
	public CodeGenerator(String className, PrintStream writer)
	{
		super(className, writer);
	}
	
	@Override
	public void FormulaClass()
	{		
		if (gencode)
		{
			strbuf = new StringBuffer();
			strbuf.append("import jet.formula.*;\n")
				.append("import jet.util.*;\n")
				.append("import jet.connect.*;\n")
				.append("import java.math.*;\n\n");					
			strbuf.append("public class ").append(reportname).append(" extends JavaFormula\n{");
			writer.println(strbuf.toString());
		}
	}
}
