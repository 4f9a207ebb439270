/*
 * Models a join between two tables on one column pair and a binary operator. The constructors
 * record where each table sits in a given table vector and each column in its table, and they
 * either take or build an expression condition. Table and column references are transient.
 * writeObj and readObj move only a version byte, the four indexes and the operator, in the same
 * order, so a read join needs its tables and columns set again through the setters. The outerJoin
 * bit flags control both how the operator is rendered and which side append treats as left.
 */
package toolkit.db;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

import toolkit.db.api.SQLMapInfo;

public class PsqlJoin implements Serializable, PsqlStorable
{
	/**
	 * Written first by writeObj; readObj reads this byte and discards it.
	 */
	protected final byte version = 0x01;
	/**
	 * Transient, so null after readObj until setTableFrom, setTableTo, setColumnFrom and
	 * setColumnTo are called.
	 */
	transient PsqlTable tableFrom = null;
	transient PsqlTable tableTo = null;
	transient PsqlColumn columnFrom = null;
	transient PsqlColumn columnTo = null;
	public String name = "";
	/**
	 * Set by Vector.indexOf, so -1 when the table or column is not found by equals.
	 */
	public int idxTblFrom;
	public int idxTblTo;
	public int idxColFrom;
	public int idxColTo;
	public String strOperator;
	public String sColFrom = null;
	public String sColTo = null;
	/**
	 * Bit flags: 4 is left, 1 is right, 2 is full; 0 means an inner join.
	 */
	int outerJoin = 0;
	boolean isSql92 = true;
	boolean selfJoin = false;
    private transient boolean notResolved = false;
    private IExpression joinCondition;
    
	/** Default constructor */
	public PsqlJoin()
	{
	}

	/** Constructs a join between 2 tables with the given join condition */
	public PsqlJoin(Vector vTables, PsqlTable tFrom, PsqlTable tTo,
			PsqlColumn cFrom, PsqlColumn cTo, String op, IExpression joinCondition)
	{
		this.tableFrom = tFrom;
		this.tableTo = tTo;
		this.columnFrom = cFrom;
		this.columnTo = cTo;
		this.strOperator = op;
		this.joinCondition = joinCondition;		
		// tFrom, tTo, cFrom and cTo must be non-null, because their columns and names are read
		// below.
		idxTblFrom = vTables.indexOf(tFrom);
		idxTblTo = vTables.indexOf(tTo);
		idxColFrom = tFrom.getColumns().indexOf(cFrom);
		idxColTo = tTo.getColumns().indexOf(cTo);
		sColFrom = cFrom.getName();
		sColTo = cTo.getName();
	}
	
	/** Constructs a join between 2 tables and builds its join condition */
	public PsqlJoin(Vector vTables, PsqlTable tFrom, PsqlTable tTo,
			PsqlColumn cFrom, PsqlColumn cTo, String op)
	{
		this.tableFrom = tFrom;
		this.tableTo = tTo;
		this.columnFrom = cFrom;
		this.columnTo = cTo;
		this.strOperator = op;
		
		idxTblFrom = vTables.indexOf(tFrom);
		idxTblTo = vTables.indexOf(tTo);
		idxColFrom = tFrom.getColumns().indexOf(cFrom);
		idxColTo = tTo.getColumns().indexOf(cTo);
		sColFrom = cFrom.getName();
		sColTo = cTo.getName();
		
		// createJoinCondition reads this object through its getters, so every field above must be
		// assigned before this call.
		joinCondition = createJoinCondition(this);
	}
	
	public static IExpression createJoinCondition(PsqlJoin pj) {
		IUnCheckedBinaryExpression uncheckedJoinCondition = null;
		try {
		// A ConditionException anywhere in this block is swallowed, and the method then returns
		// null.
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		
		IUnCheckedVariableExpression leftCol = ef.createUnCheckedVariableExpression(qualifiedColumnName(pj.getTableFrom(), pj.getColumnFrom()));
		IUnCheckedVariableExpression rightCol = ef.createUnCheckedVariableExpression(qualifiedColumnName(pj.getTableTo(), pj.getColumnTo()));

		uncheckedJoinCondition = ef.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(pj.getOperator()), leftCol, rightCol);
		
		} catch (ConditionException ce) {
		}

		return uncheckedJoinCondition;
    }
	
	private static String qualifiedColumnName(PsqlTable psqlTable, PsqlColumn psqlColumn) {
		String qName = null;
		if (psqlTable.correlationName != null && psqlTable.correlationName.trim().length() != 0) {
			// With a correlation name the correlation name is repeated as a column prefix. For
			// example, correlation "a" and column mapping "id" give "a.a_id"; without one, table
			// mapping "T" gives "T.id".
			qName =psqlTable.correlationName + "." + psqlTable.correlationName + "_" + psqlColumn.mappingName;
		} else {
			qName = psqlTable.mappingName + "." + psqlColumn.mappingName;
		}
		return qName;
	}
	
	/** Returns index of left table */
	public int getIndexOfTableFrom()
	{
		return idxTblFrom;
	}

	/** Returns index of right table */
	public int getIndexOfTableTo()
	{
		return idxTblTo;
	}

	public void setIndexOfTableFrom(int idxTblFrom) {
		this.idxTblFrom = idxTblFrom;
	}	
	
	public void setIndexOfTableTo(int idxTblTo) {
		this.idxTblTo = idxTblTo;
	}
	
	/** Returns index of left column in the table */
	public int getIndexOfColumnFrom()
	{
		return idxColFrom;
	}

	/** Returns index of right column in the table */
	public int getIndexOfColumnTo()
	{
		return idxColTo;
	}

	public PsqlTable getTableFrom()
	{
		return tableFrom;
	}

	public PsqlTable getTableTo()
	{
		return tableTo;
	}

	public PsqlColumn getColumnFrom()
	{
		return columnFrom;
	}

	public PsqlColumn getColumnTo()
	{
		return columnTo;
	}

	public void setTableFrom(PsqlTable tf)
	{
		tableFrom = tf;
	}

	public void setTableTo(PsqlTable tt)
	{
		tableTo = tt;
	}

	public void setColumnFrom(PsqlColumn cf)
	{
		columnFrom = cf;
	}

	public void setColumnTo(PsqlColumn ct)
	{
		columnTo = ct;
	}

	/** Returns string of binary operator */
	public String getOperator()
	{
		return strOperator;
	}
	
	/** 
	 * Set outer join type (bit flags)
	 * left outer join = 4;
	 * right outer join = 1;
	 * full outer join = 2;
	 */
	public void setOuterJoin(int val){
		outerJoin = val;
	}
	
	/** Get outer join type */
	public int getOuterJoin(){
		return outerJoin;
	}
	
	/** If this is outer join */
	public boolean isOuterJoin(){
		// The mask covers only the three known flags, so a value such as 8 alone does not count as
		// an outer join.
		return (outerJoin&0x7) != 0;
	}

	/** If this is left outer join */
	public boolean isLeftOuterJoin(){
		return (outerJoin&4) != 0;
	}

	/** If this is right outer join */
	public boolean isRightOuterJoin(){
		return (outerJoin&1) != 0;
	}
	
	/** If this is full outer join */
	public boolean isFullOuterJoin(){
		return (outerJoin&2) != 0;
	}
	
	public boolean isSelfJoin(){
		return selfJoin;
	}
	
	public void setSelfJoin(boolean b){
		selfJoin = b;
	}

	public boolean isSql92(){
		return isSql92;
	}
	
	public void setSql92(boolean b){
		isSql92 = b;
	}
	
	public String getLeftString(int vdr, String qualifier, String owner,
			String quoteChar, boolean useMappingName, SQLMapInfo mapInfo) 
	{
		return append(true, vdr, qualifier, owner, quoteChar, useMappingName, mapInfo);
	}

	public String getRightString(int vdr, String qualifier, String owner,
			String quoteChar, boolean useMappingName, SQLMapInfo mapInfo) 
	{
		return append(false, vdr, qualifier, owner, quoteChar, useMappingName, mapInfo);
	}

	public String getOperatorString(boolean fmlFmt)
	{
		String ret = null;
		// Inner joins and SQL92 outer joins keep the operator unchanged. Only the non-SQL92 form
		// adds the "(+)" marker.
		if (!isOuterJoin())
			ret = strOperator;
		else if (isSql92()){
			ret = strOperator;
		}else{
			if (isLeftOuterJoin())
				ret = "(+)" + DbTools.getReversedOperator(strOperator);
			else if (isRightOuterJoin())
				ret = "(+)" + strOperator;
			else
				ret = strOperator;
		}					
		
		// Conversion to the Fml form runs after any "(+)" prefix is added, so it sees the combined
		// string.
		if (fmlFmt)
			ret = DbTools.toFmlOperator(ret);
		
		return ret;
	}
	
	/**
	 * Flag-driven copy of the instance method's logic for callers that hold no PsqlJoin. Keep both
	 * branches identical.
	 */
	public static String getOperatorString(String strOp, boolean fmlFmt, 
			boolean isOuterJoin, boolean isSql92, 
			boolean isLeftOuterJoin, boolean isRightOuterJoin)
	{
		String ret = null;
		if (!isOuterJoin)
			ret = strOp;
		else if (isSql92){
			ret = strOp;
		}else{
			if (isLeftOuterJoin)
				ret = "(+)" + DbTools.getReversedOperator(strOp);
			else if (isRightOuterJoin)
				ret = "(+)" + strOp;
			else
				ret = strOp;
		}					
		
		if (fmlFmt)
			ret = DbTools.toFmlOperator(ret);
		
		return ret;
	}

	/** Main method to get SQL string */
	private String append(boolean isLeft, int vdr, String qualifier, String owner,
			String quoteChar, boolean useMappingName, SQLMapInfo mapInfo) 
	{
		String ret = "";
		
		PsqlColumn col;
		PsqlTable tbl;
		
		// XOR swaps the sides for a left outer join. With isLeft true and a left outer join,
		// true^true is false, so the left string renders columnTo and tableTo.
		if (isLeft ^ isLeftOuterJoin())
		{
			col = columnFrom;
			tbl = tableFrom;
		}
		else
		{
			col = columnTo;
			tbl = tableTo; 
		}

		if (useMappingName)
		{
			// The mapping-name form is @"name" with no table prefix and no quoting rules applied.
			ret = ret+"@\""+col.getMappingName()+"\"";
		}
		else
		{
			// A null table yields just the quoted column name without a qualifier.
			if (tbl != null)
			{
				ret = ret +
				tbl.getQaulifiedNameCorr(
					vdr,
					qualifier,
					owner,
					quoteChar,
					mapInfo) + "."; 
			}
	
			ret = ret + DbTools.quotedWhenNeed(col.getName(mapInfo), qualifier, owner, quoteChar);			
		}
		
		return ret;
	}
	
	public PsqlJoin getCopy()
	{
		// tableFrom, tableTo, columnFrom and columnTo must all be set, because each is copied
		// through getCopy.
		PsqlJoin ret = new PsqlJoin();
		ret.name = new String(name);
		ret.tableFrom = this.tableFrom.getCopy();
		ret.tableTo = this.tableTo.getCopy();
		ret.columnFrom = this.columnFrom.getCopy();
		ret.columnTo = this.columnTo.getCopy();
		ret.idxTblFrom = this.idxTblFrom;
		ret.idxTblTo = this.idxTblTo;
		ret.idxColFrom = this.idxColFrom;
		ret.idxColTo = this.idxColTo;
		ret.strOperator = this.strOperator;
		ret.sColFrom = this.sColFrom;
		ret.sColTo = this.sColTo;
		ret.isSql92 = this.isSql92;
		ret.outerJoin = outerJoin;
		ret.selfJoin = this.selfJoin;
		ret.notResolved = this.notResolved;
		// If cloning throws ConditionException, the copy keeps a null join condition.
		try {
			ret.setJoinCondition( ExpressionToolKit.cloneExpression(this.getJoinCondition()) );
		} catch (ConditionException e) {
		}
		return ret;
	}
	
	/*
	 * Indicate this is not resolved
	 */
	public void setNotResolved()
	{
		notResolved = true;
	}
	
	/*
	 * Whether this is not resolved
	 */
	public boolean isNotResolved()
	{
		return notResolved;
	}

	public void readObj(PsqlObjectInputStream in) 
		throws IOException, ClassNotFoundException, OptionalDataException 
	{
		// Fields are read in exactly the order writeObj writes them. name, sColFrom, sColTo,
		// outerJoin, isSql92 and selfJoin are not in the stream and keep their defaults.
		in.read();
		idxTblFrom = in.readInt();
		idxTblTo   = in.readInt();
		idxColFrom = in.readInt();
		idxColTo   = in.readInt();
		strOperator= (String)in.readObject();
	}
	
	/* write to data stream */
	public void writeObj(PsqlObjectOutputStream out) throws IOException 
	{
		// Any change to this sequence must be mirrored in readObj.
		out.write(version);
		out.writeInt(idxTblFrom);
		out.writeInt(idxTblTo);
		out.writeInt(idxColFrom);
		out.writeInt(idxColTo);
		out.writeObject(strOperator);
	}
	
	public String toString(){
		// Needs all four transient references set, like getCopy.
		return tableFrom.name + "." + this.columnFrom.name + "=>" + this.tableTo.name + "." + this.columnTo.name;
	}
	
	public IExpression getJoinCondition() {
		return joinCondition;
	}

	public void setJoinCondition(IExpression joinCondition) {
		this.joinCondition = joinCondition;
	}
}
