/*
 * Wraps a universe formula entity as a computed select column, so the toolkit's select-column code
 * can carry a formula alongside ordinary columns. The column's name comes from the formula's
 * resource name, and its SQL type comes from the formula's column descriptor when one exists.
 * Generic copy requests arrive through getCopy, which delegates to getFmlColumnCopy so that copies
 * stay formula columns bound to the same entity.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUFormula;

import toolkit.db.PsqlSelColumn;

public class RptPsqlFormulaColumn extends PsqlSelColumn {
	private JetUFormula formula                     = null; //the formula entity in universe.
	public RptPsqlFormulaColumn() {
		// Starts from an empty column, then marks it computed with no expression text, so the
		// formula entity rather than an expression string defines this column.
		super(null, null, 0, "", 0, 0, 0, 0, 0, "");
		this.setCompCol(true);
		this.setExpressionOfCompCol(null);
	}
	/////////////////////////////////////////////////////////////////////////////////////
	public RptPsqlFormulaColumn(JetUFormula formula) {
		// Runs the no-argument constructor first, so the computed-column flags are in place before
		// the name and type are taken from the formula.
		this();
		this.formula = formula;
		this.setName(formula.getResourceName());
		// Without a column descriptor, the type keeps the value the super constructor gave it.
		if(null != formula.getColDesc()) {
			this.setType(formula.getColDesc().getSqlType());
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////
	//returns a copy of this formula column bound to the same formula entity
	public RptPsqlFormulaColumn getFmlColumnCopy(Vector that) {
		RptPsqlFormulaColumn freshFormulaColumn = new RptPsqlFormulaColumn(this.formula);
		freshFormulaColumn.bHideId = this.bHideId;
		// Vector.clone is shallow: the copy gets its own vector holding the same condition
		// objects.
		freshFormulaColumn.vConditions = (Vector) this.vConditions.clone();
		freshFormulaColumn.mappingName = this.mappingName;
		freshFormulaColumn.setSuperMappingName(this.getSuperMappingName());
		freshFormulaColumn.isNotResolved = this.isNotResolved;
		return freshFormulaColumn;
	}
	/////////////////////////////////////////////////////////////////////////////////////
	public JetUFormula getUFormulaEntity() {
		return this.formula;
	}
	/////////////////////////////////////////////////////////////////////////////////////
	public void setUFormulaEntity(JetUFormula formula) {
		this.formula = formula;
		// Only the type follows the new formula here; the name set at construction is left as it
		// was.
		DbColDesc colDesc = formula.getColDesc();
		if(null != colDesc) {
			this.setType(colDesc.getSqlType());
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public PsqlSelColumn getCopy(Vector that) {
		return this.getFmlColumnCopy(that);
	}
	/////////////////////////////////////////////////////////////////////////////////////
}
