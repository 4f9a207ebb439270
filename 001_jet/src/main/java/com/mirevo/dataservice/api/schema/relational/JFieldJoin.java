/*
 * Declares a join between two relation models on one field of each. It carries a comparison
 * operator, the join kind as flags and as a type code, and a self-join flag.
 */
package com.mirevo.dataservice.api.schema.relational;

/**
 * A join of two relation models on a pair of data fields.
 */
public interface JFieldJoin extends JRelationShip {

	void setOperator(String operator);

	String getOperator();

	JDataField getFirstDataField();

	JDataField getSecondDataField();

	boolean isInnerJoin();

	boolean isLeftOuter();

	boolean isRightOuter();

	boolean isFullOuter();

	void setSelf(boolean isSelf);

	boolean isSelf();

	JRelationModel getFirstRelationModel();

	JRelationModel getSecondRelationModel();

	/**
	 * The code and the boolean kind flags describe the same join kind.
	 */
	int getJoinType();

	boolean isUnionJoin();
}
