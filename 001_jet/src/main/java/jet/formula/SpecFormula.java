/*
 * Computes the grouping key of each record from a target column and writes it into the record's
 * result cell named by colDesc. exec reads the target, then switches on the rule type from
 * SpecFormulaInfo and hands off to the matching formulafunctions method for string, datetime,
 * value-change or numeric intervals. For value-change rules it keeps a unit value of one and a
 * clone of the first target cell, both kept across calls on the same instance.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * 按照分组规则计算目标列的分组键值。
 */
public class SpecFormula extends JetRptFormula {

    /**
     * Grouping rule; its getType picks the branch in exec, where it is cast to the matching
     * subclass.
     */
    SpecFormulaInfo info;

    /** 计算目标，ONDATETIME中的时间列，ONVALUE中的数字列等 */
    DbColDesc target;

    /**
     * Value one in the target's numeric type, built on the first value-change record.
     */
    DbNumber unitValue;

    /**
     * Clone of the target cell from the first value-change record, passed on every later call to
     * specKeyValueChange.
     */
    DbNumber cellClone;
    
    public SpecFormula() {
    }
    
    public SpecFormula(SpecFormulaInfo info) {
        this.info = info;
    }
        
	/**
	 * @param colDesc the colDesc to set
	 */
	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

    public DbColDesc getColDesc() {
        return colDesc;
    }

    /** 将ONDATETIME中的时间列，ONVALUE中的数字列等存入 */
    public void setTarget(DbColDesc target) {
        this.target = target;
    }

    /** 重写exec方法 */
    public void exec(JavaFormula formula) {
        DbValue opr0 = formula.rec.getCell(colDesc);
        Object resultData = null;

        DbValue target = null;
        // If the stored index is out of range, the column is found by its upper-cased name, the
        // index is saved in target and the read is retried.
        try {
            target = formula.rec.getCell(this.target);
        } catch (ArrayIndexOutOfBoundsException e) {
            //不带索引而根据列名来操作时，列名为大写。
            DbValue regd = formula.rec.getCell(this.target.getColName()
                                               .toUpperCase());
            this.target.setColIndex(regd.getColDesc().getColIndex());
            target = formula.rec.getCell(this.target);
        }
        // A null target makes the key null and skips all rule types.
        if (target.isNull()) {
            opr0.bNull = true;
            return;
        }

        switch (info.getType()) {
            case SpecFormulaInfo.STRING_INTERVALS:
                SpecFormulaString info_String = (SpecFormulaString) info;
                // Case-insensitive string rules mark the result column to ignore case.
                if (info_String.isIgnorCase()) {
                    opr0.getColDesc().setIgnoreCase(true);
                }
                ( (DbChar) opr0).set(formula
                                     .formulafunctions
                                     .specKeyString( (DbChar) target, info_String));
                break;
            case SpecFormulaInfo.DATETIME_INTERVALS:
                ( (DbDateTime) opr0).set(formula
                                         .formulafunctions
                                         .specKeyDateTime( (DbDateTime) target,
                    (SpecFormulaDateTime) info));

                break;
            case SpecFormulaInfo.VALUE_CHANGE: //按照其他分组确定该分组的数值
            	// initClone leaves unitValue null for non-numeric types, so it is tried again on
            	// each such record.
            	if(unitValue == null) {
            		initClone(target);
            	}
            	if(cellClone == null) {
            		cellClone = (DbNumber) formula.rec.getCell(target.getColDesc()).clone();
            	}
            	opr0.set(formula.formulafunctions.specKeyValueChange( (DbNumber) target, unitValue,
                        (SpecFormulaValueChange) info,formula.rec,cellClone));
                break;
            case SpecFormulaInfo.NUM_INTERVALS:

                opr0.set(formula
                         .formulafunctions
                         .specKeyNum( (DbNumber) target,
                            (SpecFormulaNum) info));
                break;
        }
    }
    
    /**
     * Builds unitValue as 1: DbBigInt for integer types, DbDecimal for NUMERIC and DECIMAL,
     * DbDouble for floating types.
     */
    private void initClone(DbValue target) {
    	switch(target.getSqlType()){
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				unitValue = new DbBigInt(1L);
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				unitValue = new DbDecimal();
				((DbDecimal)unitValue).set(new BigDecimal(1));
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.REAL:
				unitValue = new DbDouble(1.0);
				break;
    	}
    }

	/**
	 * Maps a numeric SQL type to the java.sql.Types code of its key type: integer types to BIGINT
	 * (-5), NUMERIC and DECIMAL to NUMERIC (2), floating types to DOUBLE (8), anything else to 0.
	 */
	public static int getKeyTypeValChan(int sqlType) {
		int type = 0;
		switch (sqlType) {
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				type = -5;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				type = 2;
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.REAL:
				type = 8;
				break;
		}
		return type;
	}
	
	public boolean isValueChange(){
		return info.getType() == SpecFormulaInfo.VALUE_CHANGE;
	}
}
