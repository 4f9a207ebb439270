package jet.universe;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.FormulaSymbol;

/**
 * This class is responsible for building the syntax tree of formulas.
 * An instance of {@link FormulaSymbol} represents the syntax tree of a parsed formula.
 */
public class SyntaxTreeCreator implements FormulaContainer {

    private JetUDatabase database;

    private FormulatoJava converter;

    /**
     * Creates a SyntaxTreeCreator object.
     * @param database The database information
     */
    public SyntaxTreeCreator(JetUDatabase database) {
        this.database = database;
        // The converter is built once and reused for every formula.
        converter = new FormulatoJava("", null);
    }

    private boolean errorFlag = false;

    private JetRptFormula currentFormula;

    /**
     * Tells whether there are some errors in parsing formulas.
     * @return True if there are any syntax errors of formulas, or false if not
     */
    public boolean hasError() {
        return errorFlag;
    }

    /**
     * Returns the syntax tree instance of the formula.
     * parseFormula(String) must have been invoked before.
     * @return The FormulaSymbol instance for the right formula
     */
    public FormulaSymbol getSyntaxTree() {
        return (FormulaSymbol) currentFormula.getSyntaxTree();
    }

    /**
     * Parses a formula based on its name.
     * @param formulaName The formula name
     */
    public void parseFormula(String formulaName) {
        // getSyntaxTree throws NullPointerException if it runs before any parse, or after a name
        // the database does not know.
        currentFormula = database.getFormula(formulaName);
        // The error flag is reset on each call, so it describes only the last formula parsed.
        errorFlag = false;

        try {
            currentFormula.parseFormula(converter);
            // if successful, you can get the parse result via currentFormula.getSyntaxTree()
        } catch (FormulaSyntaxErrorException err) {
            //parse failed
            err.printStackTrace();
            // A syntax error is recorded here and not thrown. Callers must check hasError before
            // trusting the syntax tree.
            errorFlag = true;
        }
    }

    /**
     * Returns the global variable table of the database.
     * @return The global variable table
     */
    @Override
    public VarsTable getGVarTable() {
        return database.getGVarTable();
    }

    /**
     * Does nothing here.
     * @param includeError Not applicable
     * @throws FormulaRingException Not applicable
     * @throws ParseFormulaFailedException Not applicable
     */
    @Override
    public void parseFormulas(boolean includeError) throws FormulaRingException, ParseFormulaFailedException {
    }

    /**
     * Finds the formula object based on its name. This method is to resolve formula references.
     * @param formulaName The formula name
     * @return The formula instance
     */
    @Override
    public JetRptFormula getFormula(String formulaName) {
        return database.getFormula(formulaName);
    }

    /**
     * Resolves the right field according to the parameter name. This method is to resolve parameter references.
     * @param paraName The name of the parameter whose field is to be found
     * @return The SymbolInfo object containing the type information about the field
     */
    @Override
    public SymbolInfo getParameterType(String paraName) {
        return database.getParameterType(paraName);
    }

    /**
     * For the given field, returns the SQL type provided by the database.
     * This method is to resolve database field references.
     * @param fieldName The field name
     * @return The description of the associated SQL type (JDBC type)
     */
    @Override
    public DbColDesc getDbSQLType(String fieldName) {
        return database.getDbSQLType(fieldName);
    }

    /**
     * One parser option instance is shared by every parse this object runs.
     */
    private ParserOption parserOption = new ParserOption();

    /**
     * Returns a default instance of ParserOption.
     * @return Default instance of ParserOption.
     */
    @Override
    public ParserOption getParserOption() {
        return parserOption;
    }
}
