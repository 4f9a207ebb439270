/*
 * Represents one named report formula whose expression text is parsed on demand into a FormulaInfo
 * and then run through a JavaFormula. Callers get the parse result through getFormulaInfo, which
 * parses only when no successful result is cached. parseFormula uses the parsed and parsing flags,
 * so a parse that reaches this same formula again before finishing fails with FML_38 instead of
 * recursing. The exec methods hand formulainfo.callee to JavaFormula.schedule: exec writes the
 * result into this formula's cell of the current record, while execSpec and execConstFML return
 * it. The container supplies other formulas, parameters, database column types and the global
 * variable table.
 */
package jet.formula;

import java.util.Vector;

import jet.JResource;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetColumn;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

public class JetRptFormula extends JetColumn {
	public static final int NOGUI = -1;
	public static final int DETAIL = 1;
	public static final int BEFORGROUP = 2;

	public static final int AFTERGROUP = 3;

	public JetString name = new JetString(this, "Name");
	public JetString expr = new JetString(this, "Expression");
	/**
	 * Parse result. It is null until parseFormula, setFormulaInfo or the four-argument constructor
	 * sets it, and most accessors below dereference it without a check.
	 */
	public FormulaInfo      formulainfo;

	public int GUIinfo = NOGUI;
	public String expectGroup;

	public int pass = -1;

	FormulaContainer container = null;
	String brokeGroup = null;

	/**
	 * Set by a successful parse or by setParseStatus, and cleared by setExpression or a failed
	 * parse, so parseFormula can skip repeated work.
	 */
	boolean parsed = false;

	/**
	 * True while f.parse() runs, marking a parse in progress so a nested call for the same formula
	 * can be detected.
	 */
	boolean parsing = false;

	/**
	 * Held only for the duration of parseFormula and cleared afterwards, both on success and on a
	 * syntax error.
	 */
	FormulatoJava toJava;

	/**
	 * Descriptor of this formula's cell in the record. It is built lazily by getColDesc or
	 * supplied by setColDesc, and exec updates its column index after a lookup by name.
	 */
	DbColDesc colDesc = null;

	public static String executingformula = null;

	/**
	 * Text that execMe compares the result against, ignoring case.
	 */
	public String expectedvalue = null;

	private static JRLogger logger = JRLogger.getLogger(JetRptFormula.class.getName());

	/**
	 * Runs in place of a JavaFormula that reports isJavaFormulaContainer in execConstFML and
	 * execSpec. It must be set through setExecutableJavaFormula before those calls reach such a
	 * container.
	 */
	protected ExecutableJavaFormula executableJavaFormula;

	public JetRptFormula() {

	}

	/**
	 * Takes an already parsed FormulaInfo, so getFormulaInfo reuses it when fi.parseOK is true,
	 * even though parsed stays false.
	 */
	public JetRptFormula(String name, String value, FormulaContainer model, FormulaInfo fi) {
		this(name, value, model);
		formulainfo = fi;
	}

	public JetRptFormula(String name, String value, FormulaContainer model) {
		this.name.set(name);
		this.expr.set(value);
		container = model;
	}

	public void setExecutableJavaFormula(ExecutableJavaFormula executableJavaFormula) {
		this.executableJavaFormula = executableJavaFormula;
	}

	/**
	 * Runs the formula and returns the value without storing it. Arithmetic errors become a
	 * RuntimeException with FML_36, and index or number-format errors become one with FML_37; both
	 * carry the formula name.
	 */
	public DbValue execConstFML(JavaFormula fml) {
		JavaFormula obj = fml;
		// A container JavaFormula is not run itself; the separately set executableJavaFormula runs
		// instead.
		if (fml.isJavaFormulaContainer()) {
			obj = executableJavaFormula;
		}
		try {
			obj.setCurrentExecutingFormula(this);
			DbValue dv = obj.schedule(formulainfo.callee);
			return dv;
		} catch (ArithmeticException e) {
			String error = JResource.getMessage("FML_36", getName());
			throw new RuntimeException(error);
		} catch (IndexOutOfBoundsException e) {
			String error = JResource.getMessage("FML_37", getName());
			throw new RuntimeException(error);
		} catch (NumberFormatException e) {
			String error = JResource.getMessage("FML_37", getName());
			throw new RuntimeException(error);
		}
	}

	/**
	 * Evaluates the formula and writes the result into this formula's own cell of fml's current
	 * record. Unlike the other runners, it lets a NumberFormatException propagate unchanged.
	 */
	public void exec(JavaFormula fml) {
		DbValue dv = null;
		try {
			// The cached colDesc is tried first. If that lookup throws, the cell is found by the
			// upper-cased formula name and its column index is copied into colDesc, so later calls
			// succeed on the first lookup.
			dv = fml.getRecord().getCell(colDesc);
		} catch (Exception e) {
			dv = fml.getRecord().getCell(name.get().toUpperCase());
			colDesc.setColIndex(dv.getColDesc().getColIndex());
		}
		try {
			fml.setCurrentExecutingFormula(this);
			DbValue value = fml.schedule(formulainfo.callee);

			int type = formulainfo.formulatype.getDataType();

			// Array results are handed to the DbArray cell as the fArray's array for this type
			// plus its length; other results go through DbValue.set.
			if (DataTypeDef.isArray(type)) {
				fArray a = (fArray) value;
				DbArray arr = (DbArray) dv;
				arr.setValue(a.getArray(type), a.value.length);
			} else {
				dv.set(value);
			}
		} catch (ArithmeticException e) {
			String error = JResource.getMessage("FML_36", getName());
			throw new RuntimeException(error);
		} catch (IndexOutOfBoundsException e) {
			String error = JResource.getMessage("FML_37", getName());
			throw new RuntimeException(error);
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/**
	 * Like execConstFML, except that a NumberFormatException is only logged at debug level and
	 * null is returned.
	 */
	public DbValue execSpec(JavaFormula fml) {
		JavaFormula obj = fml;
		if (fml.isJavaFormulaContainer()) {
			obj = executableJavaFormula;
		}
		DbValue dv = null;
		try {
			obj.setCurrentExecutingFormula(this);
			dv = obj.schedule(formulainfo.callee);
		} catch (ArithmeticException e) {
			String error = JResource.getMessage("FML_36", getName());
			throw new RuntimeException(error);
		} catch (IndexOutOfBoundsException e) {
			String error = JResource.getMessage("FML_37", getName());
			throw new RuntimeException(error);
		} catch (NumberFormatException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
		}
		return dv;
	}


	/**
	 * Any failure, including a null container, yields null instead of an exception.
	 */
	public VarsTable getGVarTable() {
		try {
			return container.getGVarTable();
		} catch (Exception e) {
			return null;
		}
	}

	public JetRptFormula getFormula(String name) throws Exception {
		return container.getFormula(name);
	}

	public String getRealDbFieldName(String name) {
		return formulainfo.getRealDbFieldName(name);
	}

	/**
	 * Returns the cached result when it is marked parseOK; otherwise parses with toJava first.
	 * setExpression clears parseOK, so an edited expression is reparsed here.
	 */
	public FormulaInfo getFormulaInfo(FormulatoJava toJava) throws FormulaSyntaxErrorException {
		if (formulainfo != null && formulainfo.parseOK) {
			return formulainfo;
		}
		parseFormula(toJava);
		return formulainfo;
	}

	public SymbolInfo getParameterInfo(String name) {
		return container.getParameterType(name);
	}

	/**
	 * Container lookup failures propagate, which lets JetRptSummary.resolveSymbol fall through to
	 * parameters and constants.
	 */
	public SymbolInfo getDbFieldInfo(String name) throws Exception {
		DbColDesc sy = container.getDbSQLType(name);
		int elementfmltype = DataTypeDef.SqlToFml(sy.getSqlType(), sy.isCurrency());
		if (sy.isArray()) {
			// array types are offset by 11 from their element type
			elementfmltype = DataTypeDef.SqlToFml(sy.getSqlType(), sy.isCurrency()) + 11;
		}

		return new SymbolInfo(name, null, elementfmltype, -1, 2, -1, false);
	}

	public Vector getRefDbFld() {
		return formulainfo.refDBfield;
	}

	public Vector getRefFormuFld() {
		return formulainfo.refFormula;
	}

	public Vector getRefParamFld() {
		return formulainfo.refParameter;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public String getBrokeGroup() {
		return brokeGroup;
	}

	public void setDataSource(FormulaContainer c) {
		container = c;
	}

	public Vector getGroupByVector() {
		return formulainfo.GroupbyNames;
	}

	/**
	 * Both this and getGroupByVector return the live GroupbyNames vector, not a copy.
	 * JetRptSummary overrides this method to return a copy or suffixed names.
	 */
	public Vector getFullGroup() {
		return formulainfo.GroupbyNames;
	}

	/**
	 * The descriptor is built once from the formula's type, precision and scale and named after
	 * the formula. For array types, the SQL type is set from the element type (type minus 11) and
	 * the array flag is raised on every call.
	 */
	public DbColDesc getColDesc() {
		if (colDesc == null) {
			colDesc = DataTypeDef.toDbColDesc(formulainfo.formulatype.getDataType(), formulainfo.formulatype.getPrecise(), formulainfo.formulatype.getScale());
			colDesc.setColName(getName());
		}

		if (DataTypeDef.isArray(formulainfo.formulatype.getDataType())) {
			colDesc.sqlType = DataTypeDef.FmlToSql(formulainfo.formulatype.getDataType() - 11);
			colDesc.setArray(true);
		}

		return colDesc;
	}

	/**
	 * Upper-cases the given descriptor's name in place, so the caller's object changes too.
	 */
	public void setColDesc(DbColDesc desc) {
		this.colDesc = desc;
		desc.setColName(desc.getColName().toUpperCase());
	}

	/**
	 * Runs the formula and prints a line to standard output when the result text differs from
	 * expectedvalue, ignoring case. Any exception, including one from a null result, is logged at
	 * error level rather than thrown.
	 */
	public void execMe(JavaFormula fml) {
		try {
			fml.setCurrentExecutingFormula(this);
			DbValue result = fml.schedule(formulainfo.callee);
			if (!result.toString().equalsIgnoreCase(expectedvalue)) {
				System.out.println("FORMULA " + getName() + " ERROR!!!  " + "result=" + result.toString() +
								   "; expected=" + expectedvalue);
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
	}

	public void parseFormula(FormulatoJava toJava) throws FormulaSyntaxErrorException {

		if (parsed) {
			return;
		}
		// parsing is true here when this call is nested inside a running parse of the same
		// formula, so the nested attempt fails rather than recursing without end.
		if (parsing) {
			String error = JResource.getMessage("FML_38", getName());
			throw new FormulaSyntaxErrorException(getName(), error);
		}
		this.toJava = toJava;

		try {
			// parseOK is copied into the new FormulaInfo so that getFormulaInfo can reuse it
			// without another parse.
			formula f = new formula(this, toJava);
			parsing = true;
			this.formulainfo = f.parse();
			parsed = true;
			parsing = false;
			formulainfo.parseOK = parsed;
			this.toJava = null;
		} catch (FormulaSyntaxErrorException e) {
			parsed = false;
			parsing = false;
			this.toJava = null;
			throw e;
		}
	}

	public String getExpression() {
		return expr.get();
	}

	/**
	 * Clears both flags and the cached parseOK, so the next getFormulaInfo or parseFormula parses
	 * the new text.
	 */
	public void setExpression(String expr) {
		this.expr.set(expr);
		this.parsed = false;
		this.parsing = false;
		if (formulainfo != null) {
			formulainfo.parseOK = false;
		}
	}

	@Override
	public String getPrefix() {
		return "formula";
	}

	/**
	 * The argument is upper-cased before lookup, so entries in GroupbyNames only match if they are
	 * stored in upper case.
	 */
	public boolean isGroupBy(String name) {
		return formulainfo.GroupbyNames.contains(name.toUpperCase());
	}

	public boolean isGroupBy() {
		return formulainfo.GroupbyNames.size() != 0;
	}

	public boolean isGlobal() {
		return formulainfo.isGlobal;
	}

	/**
	 * The addend argument has no effect; the plain name is returned.
	 */
	public String getFullName(boolean addend) {
		return name.get();
	}

	public boolean isparsedOK() {
		if (formulainfo == null) {
			return false;
		} else {
			return formulainfo.parseOK;
		}
	}

	/**
	 * Sets parsed directly without touching formulainfo.parseOK; passing true makes parseFormula
	 * return immediately.
	 */
	public void setParseStatus(boolean status) {
		this.parsed = status;
		this.parsing = false;
	}

	public boolean isSumFormula() {
		return formulainfo.formulatype.IsSum();
	}

	public boolean isConstant() {
		return (formulainfo.formulatype.getAttr() == 9);
	}

	public void setFormulaInfo(FormulaInfo fi) {
		formulainfo = fi;
	}

	/**
	 * Throws when parsing produced no SQL where-clause tree for this formula.
	 */
	public SqlwNode getSqlWhere() throws Exception {
		if (formulainfo.root == null) {
			throw new Exception("cannot be translated into sql statement");
		}
		return formulainfo.root;
	}

	/**
	 * Matches by name only, case-sensitively. As an overload taking JetRptFormula, it is chosen
	 * only when the argument's static type is JetRptFormula, not by calls to equals(Object).
	 */
	public boolean equals(JetRptFormula fml) {
		return getName().equals(fml.getName());
	}

	public boolean useSysVars() {
		return formulainfo.isSysVar();
	}

	public boolean isNextPrev() {
		return formulainfo.isNextPrev();
	}

	public boolean usePageVars() {
		return formulainfo.isUsePageVar();
	}

	public boolean isNoRecordCalled() {
		return formulainfo.isNoRecordCalled();
	}

	public Symbol getSyntaxTree() {
		return formulainfo.getSyntaxTree();
	}

	public FormulaContainer getFormulaContainer() {
		return container;

	}
}
