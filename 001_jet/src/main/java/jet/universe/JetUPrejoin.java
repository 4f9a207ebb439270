/*
 * Represents one join between two table columns. It stores the tables, columns and operator, an
 * outer-join number, an SQL-92 flag, and opX, opY and moved values. The join condition itself
 * lives as child 0 of childList, stored as a UFilterExpression. setJoinCondition and
 * getJoinCondition convert between that form and IExpression. afterInit, also called lazily by
 * getJoinCondition, builds a default tableFrom.columnFrom operator tableTo.columnTo condition when
 * no child exists. match compares only table pairs in either direction, while equal compares every
 * property but not the condition.
 */
package jet.universe;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

/**
 * <p>
 * Prejoin of the join path under universe
 * </p>
 * 
 */

public class JetUPrejoin extends JetUResourceContainer {
	public JetString			tableFrom	= new JetString(this, "TableFrom");
	public JetString			tableTo		= new JetString(this, "TableTo");
	public JetString			columnFrom	= new JetString(this, "ColumnFrom");
	public JetString			columnTo	= new JetString(this, "ColumnTo");
	public JetString			operator	= new JetString(this, "Operator", "=");
	public JetNumber			outerJoin	= new JetNumber(this, "OuterJoin");
	/**
	 * Values for outerJoin; equal compares outerJoin as a whole number.
	 */
	public static final int	LEFT		= 0x04;
	public static final int	RIGHT		= 0x01;
	public static final int	FULL		= 0x02;
	public JetBoolean			isSQL92		= new JetBoolean(this, "SQL92", true);

	/**
	 * opX and opY start at -1, and moved starts at false; equal and clone both include all three.
	 */
	public JetNumber opX = new JetNumber(this, "OpX", -1);
	public JetNumber opY = new JetNumber(this, "OpY", -1);
	public JetBoolean moved = new JetBoolean(this, "moved", false);

	public JetUPrejoin()
	{
		super();
	}

	public String getInstancePrefix()
	{
		return "Prejoin";
	}

	public String toString()
	{
		StringBuffer t = new StringBuffer().append(tableFrom).append('.');
		t.append(columnFrom).append(operator).append(tableTo).append('.').append(columnTo);
		t.append(" OuterJoin : ").append(outerJoin).append(" SQL92 : ").append(isSQL92);
		t.append(" opX : ").append(opX).append(" opY : ").append(opY);
		t.append(" moved : ").append(this.moved);
		return t.toString();
	}

	public boolean match(JetUPrejoin p)
	{
		if (p != null) {
			// Columns and operator are ignored here, so ORDERS to CUSTOMERS matches CUSTOMERS to
			// ORDERS whatever columns either joins on.
			if ((tableFrom.get().equals(p.tableFrom.get()) && tableTo.get().equals(p.tableTo.get())) || (tableFrom.get().equals(p.tableTo.get()) && tableTo.get().equals(p.tableFrom.get()))) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	public boolean equal(JetUPrejoin p)
	{
		if (p != null) {
			// Direction-sensitive: swapping from and to makes this false. The join condition child
			// is not compared.
			if ((tableFrom.get().equals(p.tableFrom.get()) && tableTo.get().equals(p.tableTo.get())) && columnFrom.get().equals(p.columnFrom.get()) && columnTo.get().equals(p.columnTo.get()) && operator.get().equals(p.operator.get()) && outerJoin.get() == p.outerJoin.get() && isSQL92.get() == p.isSQL92.get() && opX.get() == p.opX.get() && opY.get() == p.opY.get() && moved.get() == p.moved.get()) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * The condition is copied through getJoinCondition, which may first build a default condition
	 * on this original object when none is stored.
	 */
	public Object clone()
	{
		JetUPrejoin p = new JetUPrejoin();
		p.tableFrom.set(tableFrom.get());
		p.tableTo.set(tableTo.get());
		p.columnFrom.set(columnFrom.get());
		p.columnTo.set(columnTo.get());
		p.operator.set(operator.get());
		p.outerJoin.set(outerJoin.get());
		p.isSQL92.set(isSQL92.get());
		p.opX.set(opX.get());
		p.opY.set(opY.get());
		p.moved.set(moved.get());
		p.setJoinCondition(getJoinCondition());
		return p;
	}

	private static final HashMap	fieldIndex	=
														new HashMap(12);
	static {
		fieldIndex.put("Operator", new Integer(0));
		fieldIndex.put("Name", new Integer(1));
		fieldIndex.put("OpY",new Integer(2));
		fieldIndex.put("OpX",new Integer(3));
		fieldIndex.put("Description",new Integer(4));
		fieldIndex.put("OuterJoin", new Integer(5));
		fieldIndex.put("ColumnTo", new Integer(6));
		fieldIndex.put("TableFrom", new Integer(7));
		fieldIndex.put("SQL92", new Integer(8));
		fieldIndex.put("moved",new Integer(9));
		fieldIndex.put("ColumnFrom", new Integer(10));
		fieldIndex.put("TableTo", new Integer(11));
	}

	public HashMap getIndecialMap()
	{
		return fieldIndex;
	}

	public void afterInit() {
		super.afterInit();
		// without a join condition, build one from the tables, columns and operator
		if (childList.size() == 0 ) {
    		try {
                IExpressionFactory expresFactory = ExpressionFactoryCreator
                        .getIExpressionFactory();
                IUnCheckedVariableExpression variableX = expresFactory
                        .createUnCheckedVariableExpression(tableFrom.get() + "."
                                + columnFrom.get());
                IUnCheckedVariableExpression variableY = expresFactory
                        .createUnCheckedVariableExpression(tableTo.get() + "."
                                + columnTo.get());
                setJoinCondition(expresFactory
                        .createUnCheckedBinaryExpression(
                                new UnCheckedOperatorImpl(operator.get()), variableX,
                                variableY));
            } catch (ConditionException causedBy) {
            	
            }
    	}
	}

	/**
	 * Stores the join condition as the first child.
	 * 
	 * @param condition
	 */
	public void setJoinCondition(IExpression condition) {
		// If conversion throws or yields null, nothing changes. Otherwise the result becomes child
		// 0, replacing any existing condition, and its parent is set to this prejoin.
		IExpression2Jet ie2U = new IExpression2Jet();
		UFilterExpression uFltExp = null;
		try {
			uFltExp = ie2U.convert(condition);
		} catch (ConditionException e) {
		}
		if (uFltExp == null)
			return;
		if (childList.size() == 0)
			childList.add(uFltExp);
		else
			childList.set(0, uFltExp);
		uFltExp.setParent(this);
	}

	/**
	 * Returns the join condition, building a default one if none is stored.
	 * 
	 * @return
	 */
	public IExpression getJoinCondition() {
		// Builds the default condition lazily when no child exists; a conversion failure returns
		// null instead of throwing.
		if (childList.size() == 0)
			afterInit();
		Jet2IExpression uE2Exp = new Jet2IExpression();
		IExpression retVal = null;
		try {
			retVal = uE2Exp.convert((UFilterExpression) childList.get(0), null, null, null);
		} catch (ConditionException e) {
		}
		return retVal;
	}
}
