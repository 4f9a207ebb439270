/*
 * Keeps three name-keyed registries for a formula set: database fields, parameters and formulas,
 * with names upper-cased on insert. Formulas refer to each other, to database fields and to
 * parameters through their parsed formulainfo. The sort methods order a formula together with the
 * formulas it references so that each comes after its dependencies. getDBFieldRef and
 * getParameterRef run that sort and gather the fields and parameters used across the whole chain.
 * The class name is replaced by an identifier built from its hash, and the class path is kept with
 * a trailing separator, for subclasses that build file names from them.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.util.HashVector;

/**
 * Holds the db fields, parameters and formulas of a formula set.
 */
public class FunctionBase {
	/**
	 * The whole input is replaced and only its hashCode survives, so "a" (hashCode 97) becomes
	 * "DSO97". Names whose hashes collide map to the same result.
	 */
	public static String regulateName(String str)
	{
		StringBuffer sb = new StringBuffer(str);
		sb.replace(0, sb.length(), "DSO" + Math.abs(str.hashCode()));
		return sb.toString();
	}
	
	protected String className = null;
	
	public void setClassName(String className)
	{
		this.className = regulateName(className);
	}
	
	public String getClassName()
	{
		return this.className;
	}
	
	protected String classPath = "";
	public void setClassPath(String path)
	{
		this.classPath = path;
		// On Unix "/tmp" becomes "/tmp/"; a path that already ends in the separator is kept as it
		// is.
		if(this.classPath.endsWith(File.separator) ==false)
			this.classPath += File.separator;
	}
	public String getClassPath()
	{
		return this.classPath;
	}
	
	protected Hashtable dbFields = new Hashtable();
	protected void setDBFields(Hashtable dbFields)
	{
		this.dbFields = dbFields;
	}
	public void addAttribute(String name, int type,
			boolean currency) {
		// Keys are upper-cased so getDBField finds "amount" and "AMOUNT" alike; adding the same
		// name again replaces the earlier field.
		name=name.toUpperCase();
		FormulaDBField aDBField = new FormulaDBField(name, type, currency);
		dbFields.put(name, aDBField);
	}
	public void addAttribute(String name, int type) {
		this.addAttribute(name, type, false );
	}		
	protected FormulaDBField getDBField(String name)
    {
        name = name.toUpperCase();
        return (FormulaDBField)dbFields.get(name);
    }
	
	/**
	 * Find dbfield referred in the formula.
	 */	
	public String[] getDBFieldRef(String name)
	{		
        ArrayList list = new ArrayList();
        // The list holds the formula and every registered formula it reaches through references,
        // in dependency order.
        topologicalSort(name, list);

        Vector vec = null;
		Object tmp = null;
		// A set drops duplicates when several formulas in the chain use the same field, so the
		// order of the returned array is unspecified.
		Set refdb = new HashSet();
        String []refs = null;

        JetRptFormula function = null;
		int size = 0;
        for(int i = 0; i < list.size(); i++)
        {
            function = getFormula( (String)list.get(i) );
            vec = function.formulainfo.refDBfield;
            size = vec.size();
            for (int j=0; j<size; j++)
            {
            	tmp = vec.get(j);
            	refdb.add(tmp);
            }
        }
        
        refs = new String[refdb.size()];
        refdb.toArray(refs);
        refdb.clear();		
		return refs;
	}
	
	public Hashtable getAllDBFields()
	{
		return dbFields;
	}
	
	protected Hashtable parameters = new Hashtable();	
	protected void setParameters(Hashtable parameters)
	{
		this.parameters = parameters;
	}	
	public void addParameter(String name, int type) {
		name = name.toUpperCase();
		Parameter param = new Parameter(name, type);
		parameters.put(name, param);
	}
	
	public Parameter getParameter(String pName)
	{
		// pName is used as given, while addParameter stores upper-cased keys, so only an
		// upper-case name finds a parameter.
		return (Parameter)parameters.get(pName);
	}
	
	/**
	 * find parameter referenece
	 */
	public String[] getParameterRef(String formulaname)
    {
        ArrayList list = new ArrayList();
        //sort the formula together with the formulas it references
        topologicalSort(formulaname, list);

        int i = 0;
        Vector refpara = null;
        // Unlike getDBFieldRef, this keeps duplicates: a parameter used by two formulas in the
        // chain appears twice, in sort order.
        ArrayList paralist = new ArrayList();
		String tmp = null;
		int size = 0;
		JetRptFormula function = null;
        for(i = 0; i < list.size(); i++)
        {
            function = getFormula( (String)list.get(i) );
            refpara = function.formulainfo.refParameter;
            size = refpara.size();
            for (int j=0; j<size; j++)
            {
            	tmp = (String) refpara.get(j);
            	paralist.add(tmp);
            }
        }

        size = paralist.size();
        String[] paras = new String[size];
        for (i=0; i<size; i++)
        	paras[i] = (String)paralist.get(i);
        
        return paras;
    }
	
	public Hashtable getAllParameters()
	{
		return parameters;
	}
	
	///////////////FORMULA///////////////////////
	protected HashVector functions = new HashVector();
	protected void setFunctions(HashVector functions)
	{
		this.functions = functions;
	}
	/**
	 * add function with function name and function expression
	 * @param fName
	 * @param fExpression
	 */
	public void addFunction(String fName, String fExpression)
	{
		fName = fName.toUpperCase();
		JetRptFormula aFunction = new JetRptFormula(fName, fExpression, null );			
		functions.put(fName, aFunction);
	}
	
	public void addFunction(JetRptFormula function)
	{		
		// The formula is stored under its upper-cased name, but the formula object's own name is
		// left unchanged.
		functions.put(function.getName().toUpperCase(), function);
	}
	
	public HashVector getFunctions()
	{
		return functions;
	}
	
	public int getReturnType(String fname)
    {
        JetRptFormula formula = getFormula(fname);
        // -100 signals a name with no registered formula.
        if(formula == null)
        	return -100;
        return formula.formulainfo.formulatype.getDataType();
    }
	
	public JetRptFormula getFormula(String fname)
	{
		fname = fname.toUpperCase();
        return (JetRptFormula) functions.get(fname );
	}
	
	protected boolean hasFormulaReferenced(String fname)
	{
		fname = fname.toUpperCase();
		JetRptFormula formula = (JetRptFormula)functions.get(fname);
		
		if (formula == null || formula.formulainfo == null)
			return false;
		
		return formula.formulainfo.refFormula.size() > 0 ? true : false;
	}
	
	/**
	 * The formulas in dependency order, filled by the sort methods
	 */
	protected ArrayList formulaSorted = new ArrayList();
	
	/**
	 * topologicalSort for a formula: referenced formulas are added before it
	 */
	protected void topologicalSort(String fname, ArrayList list)
    {
		Vector formulas;
		String tmp = null;
		int size = 0;
        JetRptFormula function = getFormula(fname);
        // Names without a registered formula are skipped, so a reference to an unknown formula
        // leaves no entry.
        if(function == null) return;
        if(hasFormulaReferenced(fname))
        {
            // Adding the name before recursing marks it as visited, which stops recursion on
            // cycles: if A and B reference each other, sorting A yields [B, A] without looping.
            list.add(fname);
            formulas = function.formulainfo.refFormula;
            size = formulas.size();
            for(int i = 0; i < size; i++)
            {
                tmp = (String) formulas.get(i);
                // indexOf compares names exactly as written while lookups upper-case them, so
                // names differing only in case count as separate entries here.
                if (list.indexOf(tmp) == -1)
                	topologicalSort(tmp, list );
            }
            
            // Moving the name to the end places it after everything added during recursion. If A
            // references B and B references C, the list goes [A], [A, B], [A, B, C], then [A, C,
            // B] and finally [C, B, A].
            list.remove(fname);
            list.add(fname);
        } else
        {
            list.add(fname);
        }
    }
	
	protected void sortAllFormulas()
    {
        // Rebuilds the shared formulaSorted over every registered formula; index access on
        // functions yields the name that serves as the key.
        formulaSorted.clear();
        
        String tmp = null;
        int size = functions.size();
        
        for(int i = 0; i < size; i++)
        {
        	tmp = (String)functions.get(i);
            if (formulaSorted.indexOf(tmp) == -1)
            	topologicalSort(tmp, formulaSorted);
        }
    }
	/**
	 * Sorts the given formulas together with the formulas they reference
	 * @param formulanames
	 */
	public ArrayList sortFormulas(String[] formulanames)
	{
		// Clears and refills the shared formulaSorted and returns that same list, so a later sort
		// call changes a list returned earlier.
		formulaSorted.clear();
		String fname = null;
		for (int i=0; i<formulanames.length; i++)
		{
			fname = formulanames[i];
	        if (formulaSorted.indexOf(fname) == -1)
	        	topologicalSort( fname, formulaSorted );
		}
		return formulaSorted;
	}
	
	/**
	 * version
	 * 
	 */
	protected long version;
	
	public void setVersion(long version)
	{
		this.version = version;
	}
	public long getVersion()
	{
		return this.version;
	}
}
