/*
 * Ties a report to one data source, query and business-logic name and manages the on-the-fly
 * formulas and dynamic measures kept in the matching measure set among the report's children. Name
 * lookups try the business logic first and the measure set second. Adding or editing a formula
 * checks that the name is unused, grammar-checks the expression, stores it, then recompileFormulas
 * rebuilds every formula of the set into one generated class under a fresh random name. As name
 * convertor it maps display names to mapping names, and as compiler listener it turns the first
 * reported error into an Error.
 */
package jet.report.onTheFlyFormula;

import java.util.UUID;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.FormulaExpressionConvertor;
import jet.formula.INameConvertor;
import jet.formula.JetRptFormula;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

public class Scope implements INameConvertor, FormulaCompilerListener
{
	private final JetRptReport report;
	private final JetUUniverse universe;
	/**
	 * Null names are stored as "" so the equalsIgnoreCase matching in getMeasureSet always has a
	 * string to compare.
	 */
	private String dataSourceName = "";
	private String queryName = "";
	private String rcName = "";
	
	/**
	 * Looks the queriable up again on every call and takes the business logic by its concrete
	 * type. Any other type, including a null queriable, which fails every instanceof, throws a
	 * RuntimeException.
	 */
	public JBusinessLogic getBusinessLogic()
	{
		JetUQueriable jetUQueriable = universe.getQueriableByResourceName(dataSourceName,queryName);
		if (jetUQueriable instanceof JetUQuery)
		    return ((JetUQuery)jetUQueriable).getBL();
		else if (jetUQueriable instanceof JetUProcedure)
		    return ((JetUProcedure)jetUQueriable).getBL();
		else if (jetUQueriable instanceof JetUFileQuery)
			return ((JetUFileQuery)jetUQueriable).getBL();
		else if (jetUQueriable instanceof JetUUserDataSource)
			return ((JetUUserDataSource)jetUQueriable).getBL();
		else
		    throw new RuntimeException("Does not support JetUHDSTable");		
	}
	
	public JetUUniverse getCatalog()
	{
		return universe;
	}
	
	public JetRptReport getReport()
	{
		return report;
	}
	
	public String getRCName()
	{
		return rcName;
	}
	
	public String getDataSourceName()
	{
		return dataSourceName;
	}
	
	public String getQueryName()
	{
		return queryName;
	}

	public Scope(JetRptReport report, JetUUniverse universe, String dataSourceName, String queryName, String rcName)
	{
		this.report = report;
		this.queryName = queryName == null ? "" : queryName;
		this.universe = universe;
		this.dataSourceName = dataSourceName == null ? "" : dataSourceName;	
		this.rcName = rcName == null ? "" : rcName;
	}
	
	/**
	 * The business-logic name comes from the data-set logic and is "" when none is found, so a
	 * scope built this way matches measure sets stored with an empty name.
	 */
	public Scope(JetRptReport report, JetRptDataSet dataSet)
	{
		JetUUniverse universe = dataSet.getCurrentUniverse();
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		
		JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(universe, dataSourceName, queryName);
		
		String rcName = "";
		if (businessLogic != null)
		{
			rcName = businessLogic.getName();
		}
				
		this.report = report;
		this.queryName = queryName == null ? "" : queryName;
		this.universe = universe;
		this.dataSourceName = dataSourceName == null ? "" : dataSourceName;	
		this.rcName = rcName;
	}
	
	/**
	 * Display names are used as already qualified, so this returns its argument unchanged.
	 */
	public String getQualifiedDisplayName(String displayName)
	{
		return displayName;
	}
	
	/**
	 * Business-logic nodes win over measure-set entries of the same display name, and null means
	 * neither has it.
	 */
	public BLNode getBLNodeByQualifiedDisplayName(String target)
	{
		BLNode node = null;
		if (getBusinessLogic() != null)
		   node = getBusinessLogic().getByDisplayName(target);
		
		if (node == null)
		{
			JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(false);
			if (measureSet != null)
			{
				node = measureSet.getBLNodeByQualifiedDisplayName(target);
			}
		}
		return node;		
	}
	
	/**
	 * Same order as the display-name lookup, but keyed by the business-logic qualified name.
	 */
	public BLNode getBLNodeByBLQualifyName(String target)
	{
		BLNode node = null;
		JBusinessLogic businessLogic = getBusinessLogic();
		if (businessLogic != null)
			node = businessLogic.get(target);
		
		if (node == null)
		{
			JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(false);
			if (measureSet != null)
			{
				node = measureSet.getBLNodeByBLQualifyName(target);
			}
		}
		
		return node;
	}
	
	public String convertDbFieldName(String qualifiedDisplayName)
	{		
		// The cast expects a data element; a name that resolves to nothing throws
		// IllegalArgumentException instead of returning null.
		DataElementInfo dataRef = (DataElementInfo)getBusinessLogic().getByDisplayName(qualifiedDisplayName);
		if (dataRef == null)
			throw new IllegalArgumentException("Can't find the DataElementInfo which name is: " + qualifiedDisplayName);
		else
		    return dataRef.getRefMappingName();
	}
	
	public String convertFormulaName(String qualifiedDisplayName)
	{
		// Expects the measure set to exist, since getMeasureSet(false) may return null.
		JetRptFlyFormula flyFormula = getMeasureSet(false).getFlyFormulaByQualifiedDisplayName(qualifiedDisplayName);
		if (flyFormula == null)
		    throw new IllegalArgumentException("Can't find the JetRptFlyFormula which name is: " + qualifiedDisplayName);
		else
		    return flyFormula.getMappingName();
	}
	
	/**
	 * Rebuilds all formulas of the measure set into one generated class. Each stored formula gets
	 * a parse-ready copy under its mapping name, all are compiled together, and the parse results
	 * are copied back. The previous class is then replaced by the new one. It returns at once when
	 * no measure set exists.
	 */
	private synchronized void recompileFormulas()
	{
		JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(false);		
		if (measureSet == null) return;
		
		Vector formulaList = new Vector();
		// The container gets the same list that the loop below fills, so it holds every formula by
		// the time compileFormulas runs.
		OnTheFlyFormulaContainer formulaContainer = new OnTheFlyFormulaContainer(this, formulaList);
		
		Vector flyFormulaList = measureSet.getChildren();
		
		// Keys each stored formula to its compiled copy so results can be copied back after
		// compiling.
		Hashtable fly2Rpt = new Hashtable();
		for (int i = 0; i < flyFormulaList.size(); i++)
		{
			Object obj = flyFormulaList.get(i);
			// The set's children also include measures and the formula class; only formulas are
			// compiled.
			if (obj instanceof JetRptFlyFormula)
			{
				JetRptFlyFormula flyFormula = (JetRptFlyFormula)obj;
				JetRptFormula rptFormula = new JetRptFormula(flyFormula.getMappingName(), flyFormula.getJetUFormula().getExpression(), formulaContainer);
				fly2Rpt.put(flyFormula, rptFormula);
				formulaList.add(rptFormula);
			}
		}
						
		JetRptFlyFormulaClass formulaClass = getJetRptFlyFormulaClass();
		
		if (formulaClass != null)
		{
			// The old class is removed before compiling; the new one is added only at the end.
			ObjectLogicFactory.getBasicComponentLogic().remove(formulaClass);
		}
		
		FormulaCompiler formulaCompiler = new FormulaCompiler(this);
		// Dashes are not allowed in Java identifiers, so they become underscores, and the random
		// part gives each rebuild a class name distinct from the last.
		String className = CLASSNAME_PREFIX + UUID.randomUUID().toString().replace('-','_');
		String textExpr = formulaCompiler.compileFormulas(formulaList, className, formulaContainer);
		
		Enumeration myFlyFormulas = fly2Rpt.keys();
		while (myFlyFormulas.hasMoreElements())
		{
			JetRptFlyFormula flyFormula = (JetRptFlyFormula)myFlyFormulas.nextElement();
			JetRptFormula rptFormula = (JetRptFormula)fly2Rpt.get(flyFormula);
			JetRptUFormula jUFormula = (JetRptUFormula)flyFormula.getJetUFormula();
			// Copies the parse info, parse-ok flag, SQL type and precision from the compiled copy
			// onto the stored formula, so later type lookups see the compiled result.
			jUFormula.formulainfo.setByteArray(rptFormula.formulainfo.toByteArray());
			jUFormula.setParsedOK(rptFormula.formulainfo.parseOK);
			
			flyFormula.getJetUFormula().setSqlType(rptFormula.getColDesc().sqlType);
			flyFormula.getJetUFormula().setPrecision(rptFormula.getColDesc().precision);
		}
		
		formulaClass = new JetRptFlyFormulaClass(className, textExpr);
		ObjectLogicFactory.getBasicComponentLogic().add(measureSet,formulaClass);		
	}
	
	/**
	 * Name clashes are checked against both the business logic and the measure set. The reference
	 * name is a formula mapping name when formulaName is an on-the-fly formula and a DB field
	 * mapping name otherwise. The measure set is created if absent.
	 */
	public JetRptFlyMeasure addDynamicMeasure(String explanation, String measureName, String formulaName) throws DisplayNameAlreadyExistsException
	{
		if (checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(measureName))
		   throw new DisplayNameAlreadyExistsException(measureName);		
		
		BLNode node = getBLNodeByQualifiedDisplayName(formulaName);
		String refName = null;
		if (node instanceof JetRptFlyFormula)
		{
			refName = convertFormulaName(formulaName);
		}
		else
		{
			refName = convertDbFieldName(formulaName);
		}
				
		JetRptFlyMeasure measure = new JetRptFlyMeasure(explanation, measureName, formulaName, refName);
		ObjectLogicFactory.getBasicComponentLogic().add(getMeasureSet(true),measure);
		
		return measure;
	}
	
	public synchronized void delFlyFormulaByQualifiedDisplayName(String qualifiedDisplayName)
	{
		JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(false);
		
		// Expects the measure set and the named formula to exist.
		JetRptFlyFormula flyFormula = measureSet.getFlyFormulaByQualifiedDisplayName(qualifiedDisplayName);
		
		ObjectLogicFactory.getBasicComponentLogic().remove(flyFormula);
				
		// Recompiling after removal drops the formula from the generated class.
		recompileFormulas();
	}
	
	public synchronized void delDynamicMeasureByQualifiedDisplayName(String qualifiedDisplayName)
	{
		JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(false);

		JetRptFlyMeasure dynamicMeasure = measureSet.getDynamicMeasureByQualifiedDisplayName(qualifiedDisplayName);
		
		// Measures are not compiled, so nothing is rebuilt here.
		ObjectLogicFactory.getBasicComponentLogic().remove(dynamicMeasure);
	}
	
	/**
	 * Order: reject a used name, grammar-check the expression, convert it to text, store the
	 * formula, then rebuild the class. A failure after the first step leaves the measure set
	 * already created by getMeasureSet(true).
	 */
	public synchronized JetRptFlyFormula addOnTheFlyFormula(String qualifiedDisplayName, String expression) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException
	{
		if (checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(qualifiedDisplayName))
		{
			throw new DisplayNameAlreadyExistsException(qualifiedDisplayName);		
		}
		
		JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(true);
		
		// The check-only container resolves names while parsing, but global variables are switched
		// off and the variable table is empty.
		JetRptFormula formula = new JetRptFormula(qualifiedDisplayName, expression, new OnTheFlyFormulaContainerForCheckOnly(this));
        FormulaCompiler formulaCompiler = new FormulaCompiler(this);
	    
	    Vector formulaList = new Vector(1);
	    
	    formulaList.add(formula);
	    
	    formulaCompiler.checkFormulas(formulaList);
		
    	// The text form is produced with this scope as name convertor, through convertDbFieldName
    	// and convertFormulaName.
    	String textExpr = (new FormulaExpressionConvertor(this)).convert(formula);

		JetRptFlyFormula flyFormula = new JetRptFlyFormula(this, qualifiedDisplayName, expression, textExpr);
		
		ObjectLogicFactory.getBasicComponentLogic().add(measureSet, flyFormula);
		
		recompileFormulas();		
		
		return flyFormula;					
	}
    
    public synchronized JetRptFlyFormula modifyFlyFormula(String qualifiedDisplayName, String newQualifiedDisplayName, String expression) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException
    {	
		// Renames are compared ignoring case, so a case-only rename skips the uniqueness check,
		// which would otherwise find the formula's own name.
		if (!qualifiedDisplayName.equalsIgnoreCase(newQualifiedDisplayName))
		{
			if (checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(newQualifiedDisplayName))
			{
				throw new DisplayNameAlreadyExistsException(newQualifiedDisplayName);		
			}
		}
		
		JetRptFlyFormula flyFormula = getMeasureSet(false).getFlyFormulaByQualifiedDisplayName(qualifiedDisplayName);
		
		// Comparing expressions respects case, so an edit that only changes case is treated as a
		// change.
		if (!flyFormula.getFormulaExpression().equals(expression))
		{
			// The new name is used for the check, so the parsed formula already carries the
			// renamed identity.
			JetRptFormula formula = new JetRptFormula(newQualifiedDisplayName, expression, new OnTheFlyFormulaContainerForCheckOnly(this));
	        FormulaCompiler formulaCompiler = new FormulaCompiler(this);
		    
		    Vector formulaList = new Vector(1);
		    
		    formulaList.add(formula);
		    
		    formulaCompiler.checkFormulas(formulaList);
			
	    	String textExpr = (new FormulaExpressionConvertor(this)).convert(formula);
	
			flyFormula.modify(newQualifiedDisplayName,expression,textExpr);
		}
		else
		{
		    // Same expression and a name equal ignoring case returns without modifying or
		    // recompiling, so a case-only rename with an unchanged expression is not applied.
		    if (qualifiedDisplayName.equalsIgnoreCase(newQualifiedDisplayName))
		        return flyFormula;
		    else
		        flyFormula.modify(newQualifiedDisplayName, flyFormula.getFormulaExpression(), flyFormula.getJetUFormula().getExpression());
		}
		
		recompileFormulas();
		
		return flyFormula;
    }
		
	/**
	 * Callers get an empty vector, never null, when no measure set exists.
	 */
	public synchronized Vector getOnTheFlyFormulaList()
	{
		JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(false);
		if (measureSet != null)
		   return measureSet.getOnTheFlyFormulaList();
		else
		   return new Vector(0);
	}
	
	public Vector getDynamicMeasureList()
	{
		JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(false);
		if (measureSet != null)
		   return measureSet.getDynamicMeasureList();
		else
			return new Vector(0);	
	}
	
	public synchronized JetRptFlyFormulaClass getJetRptFlyFormulaClass()
	{
		JetRptFlyFormulaMeasureSet measureSet = getMeasureSet(false);
		if (measureSet != null)
		   return  measureSet.getFormulaClass();
		else
		   return null;		
	}
	
	/**
	 * Returns the first report child whose three names all match ignoring case. When none matches,
	 * it creates and attaches a new set only if bAddWhenAbsent is true; otherwise it returns null.
	 */
	private synchronized JetRptFlyFormulaMeasureSet getMeasureSet(boolean bAddWhenAbsent)
	{
		String datasourceName = getDataSourceName();
		String rcName = getRCName();
		String queryName = getQueryName();
		
		Vector childernList = getReport().getChildren();
		for (int i = 0; i < childernList.size(); i++)
		{
			Object obj = childernList.get(i);
			if (obj instanceof jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet)
			{
				JetRptFlyFormulaMeasureSet measureSet = (JetRptFlyFormulaMeasureSet)obj;
				if (measureSet.getRCName().equalsIgnoreCase(rcName)
						                 && measureSet.getQueryName().equalsIgnoreCase(queryName)
						                 && measureSet.getDatasourceName().equalsIgnoreCase(datasourceName))
				{
					return measureSet;
	            }
			}
		}
		
		if (bAddWhenAbsent)
		{
			JetRptFlyFormulaMeasureSet measureSet = new JetRptFlyFormulaMeasureSet(datasourceName,queryName,rcName);
			ObjectLogicFactory.getBasicComponentLogic().add(getReport(), measureSet);
			
			return measureSet;
		}
		
		return null;
	}
	
	/**
	 * Same case-insensitive rename rule as modifyFlyFormula. The node under oldMeasureName must be
	 * a JetRptFlyMeasure, and the reference name is resolved as in addDynamicMeasure.
	 */
	public JetRptFlyMeasure modifyDynamicMeasure(String explanation, String oldMeasureName, String newMeasureName, String formulaName) throws DisplayNameAlreadyExistsException
	{
		if (!oldMeasureName.equalsIgnoreCase(newMeasureName))
		{
			if (checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(newMeasureName))
			{
		   	    throw new DisplayNameAlreadyExistsException(newMeasureName);
			}
		}
		
		JetRptFlyMeasure dynamicMeasure = (JetRptFlyMeasure)getBLNodeByQualifiedDisplayName(oldMeasureName);
		
		BLNode node = getBLNodeByQualifiedDisplayName(formulaName);
		String refName = null;
		if (node instanceof JetRptFlyFormula)
		{
			refName = convertFormulaName(formulaName);
		}
		else
		{
			refName = convertDbFieldName(formulaName);
		}
		
		dynamicMeasure.modify(explanation,newMeasureName,formulaName, refName);
		
		return dynamicMeasure;
	}
	
	/**
	 * The first error in the list throws an Error, so no later error is reached; an empty list
	 * returns normally.
	 */
	public void translateComplete(Vector errorList)
	{
		for (int i = 0; i < errorList.size(); i++)
		{
			FormulaSyntaxErrorException ex = (FormulaSyntaxErrorException)errorList.get(i);
			throw new Error("OnTheFlyFormula Compile Formula Error: " + ex.getErrorStr());
		}		
	}	
	
	/**
	 * Any node counts, so a new formula or measure cannot reuse a business-logic field's display
	 * name.
	 */
	public boolean checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(String qualifiedDisplayName)
	{
		return getBLNodeByQualifiedDisplayName(qualifiedDisplayName) != null;
	}

	public final static String CLASSNAME_PREFIX = "FYC_";

	/**
	 * Parses the expression under the fixed name CHECK without storing anything or recompiling.
	 */
	public void checkOnTheFlyFormulaGrammar(String expression) throws ParseFormulaFailedException 
	{	   
	    JetRptFormula formula = new JetRptFormula("CHECK", expression, new OnTheFlyFormulaContainerForCheckOnly(this));
	    FormulaCompiler formulaCompiler = new FormulaCompiler(this);
	    
	    Vector formulaList = new Vector(1);
	    
	    formulaList.add(formula);
	    
	    formulaCompiler.checkFormulas(formulaList);
	}

	/**
	 * Scans all on-the-fly formulas, compares mapping names ignoring case, and returns null if
	 * none matches.
	 */
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(String mappingName) {
		Vector allFormula = getOnTheFlyFormulaList();
		
		for (int i = 0; i < allFormula.size(); i++) {
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula) allFormula.get(i);
			if (jetRptFlyFormula.getMappingName().equalsIgnoreCase(mappingName)) {
				return jetRptFlyFormula;
			}
		}
		return null;
	}

}
