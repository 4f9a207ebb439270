/*
 * A query engine exception whose message names the condition formula that failed to parse.
 */
package jet.universe.exception;

/**
 * Thrown when a formula used in a query's where portion has a grammar error.
 */
public class QueryWhereFormulaGrammarError extends Exception implements QueryEngineException {

    public QueryWhereFormulaGrammarError(String formulaName) {
        super("Grammar error in the formula used in the query's condition: " + formulaName);
    }
}
