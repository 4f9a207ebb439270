/*
 * A lookup for a report formula by its name.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.formula.JetRptFormula;

/**
 * Finds a formula by its name.
 */
public interface IFormulaFetcher {

	JetRptFormula getJetRptFormula(String formulaName);
}
