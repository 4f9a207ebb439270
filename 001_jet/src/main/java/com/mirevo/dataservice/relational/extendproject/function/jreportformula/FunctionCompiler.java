/*
 * Drives compilation of a formula set. parseFormulas binds each formula to this object as its data
 * source, parses it into a generated Java source file and records failures in errors. The
 * FormulaContainer callbacks answer type questions about parameters and database fields. If the
 * .class and .fml files for the class name already exist under the class path, parsing is skipped
 * and the result counts as complete. className and classPath must be set first, because every file
 * name is built from them.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Types;
import java.util.ArrayList;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.util.FullClassPath;

public class FunctionCompiler extends FunctionBase implements FormulaContainer{
	
	public FunctionCompiler(){
		// Field initializers run before this body, so globalVars already exists when it is
		// cleared.
		globalVars.clear();
	}
	
	/**
	 * Global variables of the formulas
	 */
	protected VarsTable globalVars = new VarsTable();

    protected boolean hasError = false;

    protected ArrayList errors = new ArrayList();

    protected boolean parseCompleted = false;
    protected boolean compileCompleted = false;

    protected String currentFormula = null;
   
	/**
	 * Parses the formulas and writes the generated java source
	 */
    @Override
    public void parseFormulas(boolean fullCompile) throws FormulaRingException, ParseFormulaFailedException
	{
		JetRptFormula function = null;
		///////////////////////////////
		int size = functions.size();
        // Every formula is bound to this container before the cache check, so formulas have their
        // data source even when parsing is skipped.
        for(int i = 0; i < size; i++)
        {
        	currentFormula = (String)functions.get(i);
			function = (JetRptFormula) functions.get(currentFormula);
			function.setDataSource(this);
        }
		
		String classF = classPath + className + ".class";
		String formulasF = classPath + className + ".fml";
		
		File f1 = new File(classF);
		File f2 = new File(formulasF);
		
		// reuse the already generated class
		if (f1.exists() && f2.exists())
		{
			// All three flags are set as for a successful build, so isCorrect returns true without
			// any parsing.
			parseCompleted = true;
			compileCompleted = true;
			hasError = false;
			return;
		}
			
		//////////////////////////////////////////
		String javaFileName = classPath + className + ".java";
		PrintStream writer = null;
		try
		{
			// Creates or truncates classPath + className + ".java"; if it cannot be opened, the
			// error is recorded and nothing is generated.
			FileOutputStream fos = new FileOutputStream(javaFileName);
			writer = new PrintStream(fos );
		} catch (FileNotFoundException e) {
			hasError = true;
			String msg = "Can not open the java file: " 
				+ javaFileName;
			errors.add(msg);
			return;
		}
			
		
		// The writer is open here; an unopened file returns above.
		CodeGenerator codeGenerator = new CodeGenerator( className, writer );			
		codeGenerator.FormulaClass();
		
        int count = functions.size();
        for(int i = 0; i < count; i++)
        {
        	// currentFormula names the formula being parsed, so an error message built in
        	// getDbSQLType during this parse can name it.
        	currentFormula = (String)functions.get(i);
			function = (JetRptFormula) functions.get(currentFormula);
			
			function.setDataSource(this);
			
            try {
				function.parseFormula(codeGenerator);
            } catch (FormulaSyntaxErrorException e) {
                // A syntax error does not stop the loop, so errors collects a message for each
                // failing formula.
                hasError = true;
				String msg = e.getMessage();
				errors.add(msg);
            }
        }
				
		// hasError may also have been set by getDbSQLType for an unsupported field type.
		// Declarations are emitted in this order: global variables, fields, aggregate descriptors,
		// temporaries, then the formula code and the class end.
		if (!hasError)
		{
			codeGenerator.declareVar(globalVars);//globalvars  --declare the globle variable for formula
			codeGenerator.declareField();
			codeGenerator.declareAggDesc();
			codeGenerator.declareTempVar(globalVars);//tempvars  --declare the temp variable
			
			codeGenerator.schedule( functions );//declare the formula code
            codeGenerator.CodeEnd();
		} else {
			compileCompleted = false;
			parseCompleted = false;
					
			//close file
			writer.close();
			
			// The partial source file is deleted so that a failed run leaves no .java file behind.
			File javaFile = new File(javaFileName);
			javaFile.delete();
		}
		
		if (!hasError)
		{
			String startDir = FullClassPath.getFullClassPath() 
				+ File.pathSeparator + "d:/work/tmp";
			if (startDir.endsWith(File.separator) == false)
				startDir += File.separator;
			
			String jrEJar = startDir + "JREngine.zip";
			jrEJar += File.pathSeparator + "d:/work/tmp";
			if (jrEJar.endsWith(File.separator) == false)
				jrEJar += File.separator;
			
			jrEJar += "JREngine.jar";
			
			String[] argvs = new String[] { "-classpath", jrEJar, javaFileName };
			
			if (compileCompleted)
			{
				hasError = false;
				parseCompleted = true;
			}
		}
    }
	
	public boolean isCorrect()
	{
		// True only when no error was recorded and both the parse and compile flags are set.
		return (hasError) ? false : 
			(parseCompleted && compileCompleted) ? true : false;
	}
	
	public boolean hasError()
	{
		return this.hasError;
	}
	
	public String getErrors()
	{
		if(this.isCorrect())
			return null;
		String result = null;
		String e = null;
        int errorsnum = errors.size();
		for (int i=0; i<errorsnum; i++)
		{
			e = (String)errors.get(i);
			// Each message is preceded by a newline: errors "x" and "y" give "\nx\ny". An
			// incorrect result with no recorded messages returns null.
			result = (result == null) ? "\n" : result + "\n";
			result += e;
		}
		return result;			
	}	
	///////////////////////////////////////////////////////
	//FormulaContainer method
	///////////////////////////////////////////////////////
	
	@Override
	public SymbolInfo getParameterType(String name)
	{
		Parameter pObj = getParameter(name);
		
		if(pObj == null)
			return null;
		// Every known parameter gets the same fixed descriptor, without consulting the type stored
		// by addParameter; unknown names, including those not in upper case, give null.
		return new SymbolInfo(name, "", 1, 1, 7, 1, false, 15, 2);
	}
	
    protected boolean isSQLTypeSupported(int sqltype)
    {


        boolean isSupported = false;

        // Character, numeric, binary and date-time JDBC types are supported; CLOB, BLOB, DISTINCT,
        // NULL, OTHER and any other code are not.
        switch (sqltype)
        {
        case Types.BIT:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:            
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            isSupported = true;
            break;
        case Types.CLOB:
        case Types.BLOB:
        case Types.DISTINCT:
        case Types.NULL:
        case Types.OTHER:
        default:
            isSupported = false;
            break;
        }
        return isSupported;
    }

    @Override
    public DbColDesc getDbSQLType(String name)
    {
        FormulaDBField dbField = getDBField(name);
        if(dbField == null)
            return null;

        int type = dbField.getType();

        if(!isSQLTypeSupported(type))
        {
        	 // An unsupported type records an error but still returns a descriptor, so parsing
        	 // goes on and the failure shows in hasError.
        	 hasError = true;
			 String msg = currentFormula + " : Error: Unsupported data type " + String.valueOf(type) + " of DBField '" + name + "'";
			 errors.add(msg);
        }

        // The stored, upper-cased name replaces the one that was asked for.
        name = dbField.getName();
        return new DbColDesc(name,type,15,2,2,false);
    }

    @Override
    public  VarsTable getGVarTable()
    {
        return globalVars;
    }	
	
	 /**
	  * One option object per compiler, returned to every caller.
	  */
	 private ParserOption parserOption = new ParserOption();
		@Override
		public ParserOption getParserOption()
		{
			return this.parserOption;
		}
	
}
