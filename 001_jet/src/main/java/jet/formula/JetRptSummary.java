/*
 * Represents a summary field: an aggregate function applied to a field, optionally at a group
 * level, whose FormulaInfo is built here instead of by the formula parser. setExpression stores
 * the function, the summed field and the group field in upper case. parseFormula then resolves
 * both names, derives the result type from the function's overload, registers the needed
 * Aggregation objects in formulainfo.refAggregation and records the main AggDesc. At run time,
 * exec copies the aggregate value for that AggDesc from fml.agg into this summary's cell of the
 * record.
 */
package jet.formula;

import java.util.Vector;

import jet.JResource;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;

public class JetRptSummary extends JetRptFormula {
	AggDesc aggDesc = null;
	private String aggFunction;
	private String sumField;
	private String groupField;

	/**
	 * Optional extra qualifier. When non-null, it is passed to Aggregation.mapCode and AggDesc and
	 * appended to each group name in getFullGroup.
	 */
	private String aggdesc = null;


	public JetRptSummary() {

	}

	public JetRptSummary(String name, String text, FormulaContainer model, FormulaInfo fi) {
		this(name, text, model);
		formulainfo = fi;
	}

	public JetRptSummary(String name, String text, FormulaContainer model) {
		this.name.set(name);
		this.expr.set(text);
		container = model;
	}


	@Override
	public void exec(JavaFormula fml) {
		DbValue dv;
		try {
			dv = fml.rec.getCell(colDesc);
		} catch (Exception e) {
			dv = fml.rec.getCell(name.get());
			colDesc.setColIndex(dv.getColDesc().getColIndex());
		}

		if (formulainfo.aggdesc == null) {
			dv.bNull = true;
		} else {
			dv.set(fml.agg.getAggValue(formulainfo.aggdesc));
		}
	}

	/**
	 * Only stores the parts in upper case; parsing happens later. A null sumLevelCol leaves no
	 * group field, so the level becomes REPORT. Unlike the inherited setExpression(String), this
	 * does not clear parsed, so an already parsed summary keeps its old result.
	 */
	public void setExpression(String sumCol, String sumLevel, String sumLevelCol) {
		aggFunction = sumCol.toUpperCase();

		sumField = sumLevel.toUpperCase();
		groupField = sumLevelCol == null ? null : sumLevelCol.toUpperCase();
	}

	public void setExpression(String sumCol, String sumLevel, String sumLevelCol, String aggdesc) {
		setExpression(sumCol, sumLevel, sumLevelCol);
		this.aggdesc = aggdesc;
	}

	@Override
	public Vector getFullGroup() {

		// With an aggdesc, each group name becomes name + AggDesc.delim + aggdesc. Otherwise a
		// shallow copy of GroupbyNames is returned, so callers do not change the parse result's
		// vector.
		if (aggdesc != null) {
			Vector v = new Vector(formulainfo.GroupbyNames.size());
			for (int i = 0; i < formulainfo.GroupbyNames.size(); i++) {
				v.addElement(formulainfo.GroupbyNames.elementAt(i) + AggDesc.delim + aggdesc);
			}
			return v;
		} else {
			return (Vector) formulainfo.GroupbyNames.clone();
		}

	}

	@Override
	public void parseFormula(FormulatoJava toJava) throws FormulaSyntaxErrorException {
		if (parsed) {
			return;
		}

		if (parsing) {

			String error = JResource.getMessage("FML_38", getName());
			throw new FormulaSyntaxErrorException(getName(), error);
		}
		try {
			// resolveSymbol fills this fresh FormulaInfo, recording referenced formulas, fields
			// and parameters and merging group names from referenced formulas.
			formulainfo = new FormulaInfo();
			SymbolInfo t0 = resolveSymbol(sumField, toJava);
			SymbolInfo t1 = null;
			// A failed group lookup is ignored when groupField is null or empty, leaving t1 null;
			// otherwise it fails the parse.
			try {
				t1 = resolveSymbol(groupField, toJava);
			} catch (Exception e) {
				if (groupField != null && groupField.length() > 0) {
					parsed = false;
					parsing = false;
					aggDesc = null;
					throw new FormulaSyntaxErrorException(getName(), e.getMessage());
				}
			}
			formulainfo.formulatype = computeFormulaType(t0, t1);

			// Without a group field the level is REPORT. Otherwise it is the resolved symbol's
			// name, or the field text itself if resolution returned no symbol, in upper case.
			String str = "REPORT";
			if (groupField != null && !groupField.equals("")) {
				if (t1 == null) {
					str = groupField.toUpperCase();
				} else {
					str = t1.getSymName().toUpperCase();
				}
			}

			// Added only once, since group names merged from referenced formulas may already be
			// present.
			if (!formulainfo.GroupbyNames.contains(str)) {
				formulainfo.GroupbyNames.addElement(str);
			}
			// isIndex becomes true for integer text such as 2. Null or non-numeric text makes
			// parseInt throw, which leaves it false.
			boolean isIndex = false;
			try {
				Integer.parseInt(groupField);
				isIndex = true;
			} catch (Exception e) {
				isIndex = false;
			}

			// Aggregating an array-typed field is rejected with FML_43.
			if (DataTypeDef.isArray(t0.type)) {
				throw new FormulaSyntaxErrorException(getName(), JResource.getMessage("FML_43", new Object[]{aggFunction, t0.getSymName()}));
			}

			Aggregation[] aggs;
			if (aggdesc != null) {
				aggs = Aggregation.mapCode(aggFunction, t0.getSymName().toUpperCase(), str, t0.getAttr() == 6, aggdesc, isIndex);
			} else {
				aggs = Aggregation.mapCode(aggFunction, t0.getSymName().toUpperCase(), str, t0.getAttr() == 6, isIndex);
			}
			// Taken before deduplication, so it describes aggs[0] exactly as mapCode created it.
			AggDesc mainAgg = aggs[0].getAggDesc();


			int index = -1;
			// Walking from the end means entries later in the array are already in refAggregation
			// when an earlier compound aggregation looks up the indexes of its used aggregations
			// from position 1 on. An aggregation that indexOf finds already registered is replaced
			// in aggs by the registered instance.
			for (int i = aggs.length - 1; i >= 0; i--) {
				index = formulainfo.refAggregation.indexOf(aggs[i]);
				if (index == -1) {
					formulainfo.refAggregation.addElement(aggs[i]);

					if (aggs[i] instanceof CompondAggregation) {
						Aggregation[] usedAggs = ((CompondAggregation) aggs[i]).getUsedAggs();
						for (int j = 1; j < usedAggs.length; j++) {
							usedAggs[j].getAggDesc().aggidx = formulainfo.refAggregation.indexOf(usedAggs[j]);
						}
					}
				} else {
					aggs[i] = (Aggregation) formulainfo.refAggregation.elementAt(index);
				}
			}

			formulainfo.isGroupby = true;
			// This AggDesc, which exec passes to getAggValue, copies the field, group and code
			// from the main aggregation.
			if (aggdesc != null) {
				formulainfo.aggdesc = new AggDesc(mainAgg.fieldname, mainAgg.groupname, mainAgg.aggCode, aggdesc);
			} else {
				formulainfo.aggdesc = new AggDesc(mainAgg.fieldname, mainAgg.groupname, mainAgg.aggCode);
			}
			parsed = true;
			parsing = false;
			formulainfo.parseOK = parsed;
		} catch (Exception e) {
			parsed = false;
			parsing = false;
			aggDesc = null;
			throw new FormulaSyntaxErrorException(getName(), e.getMessage());
		}
	}

	// resolves a name as formula, db field, parameter or integer constant, in that order
	private SymbolInfo resolveSymbol(String name, FormulatoJava toJava) throws Exception {
		SymbolInfo res = null;
		try {
			// A referenced formula is parsed if needed; its global and group-by flags are OR-ed
			// into this summary, and its group names are appended.
			FormulaInfo info = getFormula(name).getFormulaInfo(toJava);

			res = info.formulatype;
			formulainfo.refFormula.addElement(name);
			formulainfo.isGlobal = formulainfo.isGlobal ? true : info.isGlobal;
			formulainfo.isGroupby = formulainfo.isGroupby ? true : info.isGroupby;
			int size = info.GroupbyNames.size();
			for (int i = 0; i < size; i++) {
				formulainfo.GroupbyNames.addElement((String) info.GroupbyNames.elementAt(i));
			}
		} catch (Exception e) {
			try {
				res = getDbFieldInfo(name);
				formulainfo.refDBfield.addElement(name);
			} catch (Exception ff) {
				try {
					res = getParameterInfo(name);
					formulainfo.refParameter.addElement(name);
				} catch (Exception fff) {
					try {
						// Integer text such as 3 resolves to a constant symbol; anything else ends
						// with a No such field error.
						Integer.parseInt(name);
						res = new SymbolInfo(name, null, 5, -1, 1, -1, true);
					} catch (Exception ffff) {
						throw new Exception("Summary:" + getName() + ": " + "No such field '" + name + "'\n");
					}
				}
			}
		}
		return res;
	}

	/**
	 * The result type comes from the aggregate function's overload for the source type, plus a
	 * fixed second argument type when a group symbol exists. A variance result is replaced by the
	 * source type, and a failed lookup gives type 0.
	 */
	private SymbolInfo computeFormulaType(SymbolInfo src, SymbolInfo aggCode2) {
		int dataType;
		int[] typeparam = new int[aggCode2 == null ? 1 : 2];
		typeparam[0] = src.getDataType();
		if (aggCode2 != null) {
			typeparam[1] = 5;
		}
		try {
			dataType = ((Integer) formula.findOverload(aggFunction, typeparam, formula.functions2)[0]).intValue();
			if (DataTypeDef.isVariance(dataType)) {
				dataType = typeparam[0];
			}
		} catch (Exception e) {
			dataType = 0;
		}
		return new SymbolInfo(getName().toUpperCase(), null, dataType, -1, 6, -1, true);
	}
}
