/*
 * Adds to a field join the join condition as an expression and a settable flag that chooses SQL92
 * join syntax.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;

import jet.dataengine.api.expression.IExpression;

/**
 * A join of two tables of a relational data source, with its join condition and whether it is
 * written in SQL92 join syntax.
 */
public interface JRDBJoin extends JFieldJoin {

	boolean isSQL92();

	void setSQL92(boolean sql92);

	IExpression getJoinExp();
}
