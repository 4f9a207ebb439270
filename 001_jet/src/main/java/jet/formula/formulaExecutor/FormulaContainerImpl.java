/*
 * Keeps named formulas in a map and runs their parsing and evaluation through one shared
 * FormulatoJava translator and parser option set. addFormula stores a JetRptFormula that has this
 * container as its owner. The parse methods call parseFormula on stored or ad hoc formulas. The
 * execute methods fetch the syntax tree through getFormulaInfo and evaluate it. Syntax errors are
 * gathered into a Vector and raised as one ParseFormulaFailedException, while evaluation failures
 * surface as ExecFormulaFailedException.
 */
package jet.formula.formulaExecutor;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.FormulaSymbol;

public class FormulaContainerImpl implements FormulaContainer{
	private transient VarsTable globalVars = new VarsTable();

	private transient HashMap formulaMap;

	private FormulatoJava javaFormula;

	private ParserOption parserOption;

	public FormulaContainerImpl() {
	    formulaMap = new HashMap();
	    javaFormula = new FormulatoJava("", null);
	    parserOption = new ParserOption();

	    // Global-variable support is switched off in the options that getParserOption hands to
	    // every formula parsed here.
	    parserOption.setSupportGlobal(false);
	}

	public void addFormula(String name,String expr) {
	    JetRptFormula temp = null;
	    // A name already in the map is ignored, so the first expression added under a name is
	    // kept; adding a second expression under the same name leaves the old formula in place.
	    if (formulaMap.get(name) == null) {
		temp = new JetRptFormula(name,expr,this);
		formulaMap.put(name,temp);
	    }
	}

	@Override
	public jet.formula.VarsTable getGVarTable() {
		return globalVars;
	}

	@Override
	public void parseFormulas(boolean force)
	        throws ParseFormulaFailedException {
	    parseFormulas();
	}

	public void parseFormulas() throws ParseFormulaFailedException {
	    FormulaSyntaxErrorException e = null;
	    Vector v = new Vector();
	    int size = formulaMap.size();
	    JetRptFormula[] formulas = (JetRptFormula[])
	        (formulaMap.values().toArray(new JetRptFormula[size]));
	    // Every formula is parsed even after one fails, and each syntax error is gathered, so two
	    // bad formulas out of five give one exception that holds both errors.
	    for (int i = 0; i < size; i++) {
		try {
		    formulas[i].parseFormula(javaFormula);
		} catch (FormulaSyntaxErrorException err) {
		    e = err;
		    v.addElement(e);
		}
	    }
	    if (v.size() > 0) {
		throw new ParseFormulaFailedException(v);
	    }
	}

	public boolean parseFormulaByName(String formulaName)
	        throws ParseFormulaFailedException {
	    FormulaSyntaxErrorException e = null;
	    Vector v = new Vector();
	    JetRptFormula formula = null;
	    if (formulaName != null) {
		formula = (JetRptFormula) formulaMap.get(formulaName);
	    }

	    // A null or unknown name gives false instead of throwing; true means the formula was found
	    // and parsed without error.
	    if (formula == null) {
		return false;
	    }
	    try {
		formula.parseFormula(javaFormula);
	    } catch (FormulaSyntaxErrorException err) {
		e = err;
		v.addElement(e);
	    }
	    if (v.size() > 0) {
		throw new ParseFormulaFailedException(v);
	    }
	    return true;
	}

	public boolean parseFormulaByExp(String pexp)
	        throws ParseFormulaFailedException {
	    FormulaSyntaxErrorException e = null;
	    Vector v = new Vector();
	    // The formula gets a fixed name and is never put into the map, so parsing it only checks
	    // the expression and leaves the stored formulas untouched.
	    JetRptFormula formula = new JetRptFormula("Unknown_Name", pexp,
	            this);


	    try {
		formula.parseFormula(javaFormula);
	    } catch (FormulaSyntaxErrorException err) {
		e = err;
		v.addElement(e);
	    }
	    if (v.size() > 0) {
		throw new ParseFormulaFailedException(v);
	    }

	    return true;
	}

	/** return null when the formula is not found */
	public DbValue executeFormulaByName(String formulaName)
	        throws ParseFormulaFailedException, ExecFormulaFailedException {
	    JetRptFormula formula = null;
	    if (formulaName != null) {
		formula = (JetRptFormula) formulaMap.get(formulaName);
	    }
	    if (formula == null) {
		return null;
	    }
	    Vector v = new Vector();
	    // A syntax error becomes ParseFormulaFailedException, and an ExecFormulaFailedException is
	    // rethrown unchanged. Any other throwable is wrapped in an ExecFormulaFailedException that
	    // carries the formula's expression.
	    try {
		FormulaSymbol sy = (FormulaSymbol)formula.
		        getFormulaInfo(javaFormula).getSyntaxTree();
		return sy.evaluate();
	    } catch (FormulaSyntaxErrorException err) {
		v.addElement(err);
		if (v.size() > 0) {
		    throw new ParseFormulaFailedException(v);
		}
		return null;
	    } catch (ExecFormulaFailedException err) {
		throw err;
	    } catch (Throwable t) {
		throw new ExecFormulaFailedException
		(76304,
		 new Object[]{formula.getExpression()}, t);
	    }
	}

	public DbValue executeFormulaByExp(String expression)
	        throws ParseFormulaFailedException, ExecFormulaFailedException {
	    // As in parseFormulaByExp, the expression is evaluated through a temporary formula that is
	    // never stored in the map.
	    JetRptFormula  formula = new JetRptFormula("aa", expression, this);
	    Vector v = new Vector();
	    try {
		FormulaSymbol sy = (FormulaSymbol)formula.
		        getFormulaInfo(javaFormula).getSyntaxTree();
		return sy.evaluate();
	    } catch (FormulaSyntaxErrorException err) {
		v.addElement(err);
		if (v.size() > 0) {
		    throw new ParseFormulaFailedException(v);
		}
		return null;
	    } catch (ExecFormulaFailedException err) {
		throw err;
	    } catch (Throwable t) {
		throw new ExecFormulaFailedException
		(76304,
		 new Object[]{expression}, t);
	    }
	}

	@Override
	public jet.formula.JetRptFormula getFormula(String s) {
	    return (JetRptFormula) formulaMap.get(s);
	}

	@Override
	public jet.formula.SymbolInfo getParameterType(String sParameterName) {
		return null;
	}


	@Override
	public DbColDesc getDbSQLType(String columnName) {
		return null;
	}

	@Override
	public ParserOption getParserOption() {
	    return parserOption;
	}
}
