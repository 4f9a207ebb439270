/*
 * Produces the display name of each record's group in the record's string result cell named by
 * colDesc, using the same target column and rule as the key computation. exec reads the target,
 * writes the rule's otherGroupName when it is null, and otherwise switches on the rule type to a
 * formulafunctions naming method; for value-change rules the name is just the target's text.
 */
package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SpecFormulaGroupName extends JetRptFormula {

    /**
     * Rule whose getType selects the branch; it must be the subclass that matches that type.
     */
    SpecFormulaInfo info;

    /** 计算目标，ONDATETIME中的时间列，ONNUMERIC中的数字列等 */
    DbColDesc target;

    public SpecFormulaGroupName() {
    }
    
    public SpecFormulaGroupName(SpecFormulaInfo info) {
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

    /** 将ONDATETIME中的时间列，ONNUMERIC中的数字列等存入 */
    public void setTarget(DbColDesc target) {
        this.target = target;
    }

    /** 重写exec方法 */
    public void exec(JavaFormula formula) {
        DbValue opr0 = formula.rec.getCell(colDesc);
        Object resultData = null;

        DbValue target = null;
        // Falls back to the upper-cased column name when the stored index is out of range, saving
        // the found index for later records.
        try {
            target = formula.rec.getCell(this.target);
        } catch (ArrayIndexOutOfBoundsException e) {
            //不带索引而根据列名来操作时，列名为大写。
            DbValue regd = formula.rec.getCell(this.target.getColName()
                                               .toUpperCase());
            this.target.setColIndex(regd.getColDesc().getColIndex());
            target = formula.rec.getCell(this.target);
        }
        // Every record with a null target gets the one name from info, "Others" unless set.
        if (target.isNull()) {
            ((DbChar) opr0).set(info.getOtherGroupName());
            return;
        } else {
	        switch (info.getType()) {
	            case SpecFormulaInfo.STRING_INTERVALS:
	
	                ( (DbChar) opr0).set(formula
	                                     .formulafunctions
	                                     .specNameString( (DbChar) target, (SpecFormulaString) info));
	                break;
	            case SpecFormulaInfo.DATETIME_INTERVALS:
	                ( (DbChar) opr0).set(formula
	                                         .formulafunctions
	                                         .specNameDateTime( (DbDateTime) target,
	                    (SpecFormulaDateTime) info));
	                break;
	            case SpecFormulaInfo.VALUE_CHANGE:
	                ((DbChar) opr0).set(target.toString());
	                break;
	            case SpecFormulaInfo.NUM_INTERVALS:
	
	                ((DbChar) opr0)
	                 .set(formula
	                         .formulafunctions
	                         .specNameNum( (DbNumber) target,
	                            (SpecFormulaNum) info));
	                break;
	        }
        }
    }
}
