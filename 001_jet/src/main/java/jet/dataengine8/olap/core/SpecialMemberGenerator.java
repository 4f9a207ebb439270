/*
 * Produces a dimension value for a date, time or timestamp column by running a SpecFormula over
 * it. The constructor builds a private two-cell record, binds it as the formula environment, and
 * points the formula's target at cell 0 and its column at cell 1. For each row, getDimensionValue
 * writes the millisecond value into cell 0, executes the formula, and wraps the value left in cell
 * 1 as a Mirevo date, time or timestamp. Both cells are reused for every row, so each call
 * overwrites the previous input and result.
 */
package jet.dataengine8.olap.core;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaInfo;

public class SpecialMemberGenerator extends DimensionMemberGenerator {

	private JavaFormulaImpl javaFormula = new JavaFormulaImpl();
	private SpecFormula specFormula = null;
	// cell that receives the column value before the formula runs
	private DbDateTime inputValue = null;
	// cell that holds the formula's result
	private DbDateTime outputValue = null;
	public final SpecFormulaInfo specFormulaInfo;
	
	/**
	 * Both descriptors share the column's SQL type, so the record creates matching cells for the
	 * input and the output.
	 */
	public SpecialMemberGenerator(int colIndex, int colType, SpecFormulaInfo targetInfo) {
		super(colIndex, colType);
		this.specFormulaInfo = targetInfo;
		DbColDesc[] colDescArr = new DbColDesc[2];
		int limit = colDescArr.length;
		for(int i = 0; i < limit;i++) {
			colDescArr[i] = new DbColDesc("", Types.typeToSQLType(colType), 0, 0, 2);
			// SpecialRecord stores each cell at this index, which is what makes cell 0 the input
			// and cell 1 the output.
			colDescArr[i].setColIndex(i);
		}
		Record record = new SpecialRecord(colDescArr);
		specFormula = new SpecFormula(targetInfo);
		javaFormula.setEnvironment(record);
		specFormula.setTarget(colDescArr[0]);
		specFormula.setColDesc(colDescArr[1]);
		// These casts hold only when the record makes DbDateTime cells for the column's type.
		inputValue = (DbDateTime) record.getCell(colDescArr[0]);
		outputValue = (DbDateTime) record.getCell(colDescArr[1]);
	}

	@Override
	public Object getDimensionValue(JRelationAccessor rowDataSet) throws DSException {
		switch(colType){
		case 91: // DATE
			inputValue.set(rowDataSet.getDate(colIndex).getTime());
			break;
		case 92: // TIME
			inputValue.set(rowDataSet.getTime(colIndex).getTime());
			break;
		case 93: // TIMESTAMP
			inputValue.set(rowDataSet.getTimestamp(colIndex).getTime());
			break;
		default:
			// Unsupported types fail before the formula runs, which leaves both cells unchanged.
			throw new DSException(3014, new String[]{String.valueOf(colIndex), String.valueOf(colType)});
		}
		specFormula.exec(javaFormula);
		switch (colType) {
		case 91: // DATE
			return new MirevoDate(outputValue.get());
		case 92: // TIME
			return new MirevoTime(outputValue.get());
		case 93: // TIMESTAMP
			return new MirevoTimeStamp(outputValue.get());
		default:
			throw new DSException(3015, new String[]{String.valueOf(colIndex), String.valueOf(colType)});
	}
}
	
	@Override
	public boolean wasOther() {
		return false;
	}

}
