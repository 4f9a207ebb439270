/*
 * Declares a raw-data query that adds a DataDescription and an array of pass-1 JetRptFormula
 * objects, each readable and settable.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;

public interface JDynamicQuery extends JRawDataQuery
{

	public DataDescription getDataDescription( ) throws DSException;

	public void setDataDescription( DataDescription dataDescription )
			throws DSException;

	public JetRptFormula[] getPass1Formulas( ) throws DSException;

	public void setPass1Formulas( JetRptFormula[] pass1Formulas )
			throws DSException;

}
