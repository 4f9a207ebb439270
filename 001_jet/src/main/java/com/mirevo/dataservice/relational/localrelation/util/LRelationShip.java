/*
 * Describes one binary join condition between two indexed local relations: the attribute on each
 * side, the comparison operator as a class constant, and the join type. The constructor checks
 * that both sides are references of the same indexable data type and maps the operator code. For
 * theta joins it may then swap the sides so the smaller relation comes first, mirroring the
 * operator and setting the changed flag. The static helpers classify combined codes: the units
 * digit gives the operator, and the range 11-19, 21-29 or 31-39 gives left, right or full outer.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.exceptions.LocalJoinException;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Directed JoinRelationShip
 */
public class LRelationShip {

	/**
	 * join is stored as conditionType and drives the swap and isOuter. The operator is mapped
	 * before any other check, so an unknown operator fails with LocalJoinException first.
	 * Malformed sides fail with IllegalArgumentException.
	 */
	public LRelationShip(IndexLocalRelation view1,
			IBinaryConditionExpression expr,

			IndexLocalRelation view2, int join) throws DSException {

		this.conditionType = join;
		this.operatorType = mapOperatorType(expr.getOperator().operatorType());

		IExpression expr1 = expr.getExpression1();
		IExpression expr2 = expr.getExpression2();

		if (!ExpressionToolKit.isReference(expr1.expressionType())) {
			throw new IllegalArgumentException(
					"expression1 type error, not IReference"); //$NON-NLS-1$
		}

		if (!ExpressionToolKit.isReference(expr2.expressionType())) {
			throw new IllegalArgumentException(
					"expression2 type error, not IReference"); //$NON-NLS-1$
		}

		IReference ref1 = (IReference) expr1;
		IReference ref2 = (IReference) expr2;

		// Both sides must share one data type, checked before the indexability checks.
		if (ref1.getDataType() != ref2.getDataType()) {
			throw new IllegalArgumentException(
					"join collumns data type must be the same, first: "

					+ ref1.toString() + ", dataType: " + ref1.getDataType()
						+ ", second: " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ ref2.toString() + ", dataType: " + ref2.getDataType()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (!SortedLocalIndex.canIndexing(ref1.getDataType())) {
			throw new IllegalArgumentException(
					"not support join collumn data type, name: " //$NON-NLS-1$
							+ ref1.toString() + ", dataType: " //$NON-NLS-1$
							+ ref1.getDataType());
		}
		if (!SortedLocalIndex.canIndexing(ref2.getDataType())) {
			throw new IllegalArgumentException(
					"not support join collumn data type, name: " //$NON-NLS-1$
							+ ref2.toString() + ", dataType: " //$NON-NLS-1$
							+ ref2.getDataType());
		}

		this.firstQualifyName = ((IReference) expr1).getAttributeName();
		this.secondQualifyName = ((IReference) expr2).getAttributeName();
		this.firstView = view1;
		this.secondView = view2;
		// changed must start false, so that toggleChanged leaves it true exactly when the views
		// were swapped.
		this.changed = false;

		swapViewsIfBeneficial();
	}

	/**
	 * Convert between operator types.
	 * 
	 * @throws DSException
	 */
	private int mapOperatorType(int ot) throws DSException {

		// Translates the expression's operator code into one of the class constants; any code not
		// listed throws LocalJoinException.
		switch (ot) {

		case 556794112:
			return LESSTHAN;

		case 556794368:
			return NOMORETHAN;

		case 556793888:
			return NOTEQUALS;

		case 556793872:
			return EQUALS;

		case 556793920:
			return MORETHAN;

		case 556793984:
			return NOLESSTHAN;

		}
		throw new LocalJoinException("DSLR042", "join type error", null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * No more than &lt;=
	 */
	public static final int NOMORETHAN = 2;
	/**
	 * Equals
	 */
	public static final int EQUALS = 3;
	/**
	 * not Equals
	 */
	public static final int NOTEQUALS = 4;
	/**
	 * Not less than &gt;=
	 */
	public static final int NOLESSTHAN = 6;
	/**
	 * More than
	 */
	public static final int MORETHAN = 7;
	/**
	 * Theta left outer join
	 */
	public static final int LEFTOUTER = 10;
	/**
	 * Theta right outer join
	 */
	public static final int RIGHTOUTER = 20;
	/**
	 * Theta full outer join
	 */
	public static final int FULLOUTER = 30;
	/**
	 * Less Than
	 */
	public static final int LESSTHAN = 1;

	// Join condition type, -1 if unknown.
	private int conditionType = -1;
	// Operator type, one of the operator constants above.
	private int operatorType;

	/**
	 * If the views are swapped, the qualify names are swapped too.
	 */
	private String firstQualifyName;
	private String secondQualifyName;

	/**
	 * Views to be joined.
	 */
	private IndexLocalRelation firstView;
	private IndexLocalRelation secondView;

	/**
	 * Flag to indicate if view has been swapped. true -- has been swapped
	 * false -- not swapped
	 */
	private boolean changed;

	public String getFirstQualifyName() {
		return this.firstQualifyName;
	}

	public String getSecondQualifyName() {
		return this.secondQualifyName;
	}

	public IndexLocalRelation getFirstView() {
		return this.firstView;
	}

	public IndexLocalRelation getSecondView() {
		return this.secondView;
	}

	/**
	 * Returns the operator constant, not conditionType; after a swap this is the mirrored
	 * operator.
	 */
	public int getConditionType() {
		return this.operatorType;
	}

	/**
	 * True when LocalRelationManager reports conditionType as a left or right outer join.
	 */
	public boolean isOuter() {
		if ((LocalRelationManager.isLeftOutJoin(this.conditionType))
				|| (LocalRelationManager.isRightOutJoin(this.conditionType))) {
			return true;
		}
		return false;
	}

	/**
	 * Swaps firstView and secondView for theta joins when firstView is more
	 * than 10% larger than secondView.
	 */
	private void swapViewsIfBeneficial() {
		// Only joins LocalRelationManager reports as theta can swap. Sizes 120 and 100 swap, since
		// 120 > 110. Sizes 110 and 100 do not, since 110 is not greater than 110.
		if ((LocalRelationManager.isThetaJoin(this.conditionType))
				&& (this.firstView.size() > this.secondView.size() * 1.1D)) {
			String tmp = this.firstQualifyName;
			IndexLocalRelation tmpView = this.firstView;
			this.firstQualifyName = this.secondQualifyName;
			this.firstView = this.secondView;
			this.secondQualifyName = tmp;
			this.secondView = tmpView;

			// Swapping the sides mirrors an inequality, so a < b becomes b > a. NOTEQUALS, being
			// symmetric, matches no case and stays unchanged.
			if (this.operatorType != EQUALS) {// reverse!
				switch (getConditionType()) {
				case LESSTHAN:
					this.operatorType = MORETHAN;
					break;
				case NOMORETHAN:
					this.operatorType = NOLESSTHAN;
					break;
				case NOLESSTHAN:
					this.operatorType = NOMORETHAN;
					break;
				case MORETHAN:
					this.operatorType = LESSTHAN;
				}
			}
			// This runs at most once per construction, so the flag ends true.
			toggleChanged(); // swap
		}
	}

	private void toggleChanged() {
		if (this.changed) {
			this.changed = false;
		} else {
			this.changed = true;
		}
	}

	public boolean isChanged() {
		return this.changed;
	}

	/**
	 * Gets the cost estimate for this join.
	 */
	public int getCost() {
		// Weights the first view 1.5 times, e.g. sizes 100 and 40 give 190; the double is
		// truncated to int.
		return (int) (this.firstView.size() * 1.5D + this.secondView.size());
	}

	public static boolean isEquals(int optType) {
		// Only the units digit is tested, so 3, 13, 23 and 33 all count as equals; the other
		// operator tests work the same way.
		if (optType % 10 == 3) {
			return true;
		}
		return false;
	}

	public static boolean isNotEquals(int optType) {
		if (optType % 10 == 4) {
			return true;
		}
		return false;
	}

	public static boolean isMoreThan(int optType) {
		if (optType % 10 == 7) {
			return true;
		}
		return false;
	}

	public static boolean isNoLessThan(int optType) {
		if (optType % 10 == 6) {
			return true;
		}
		return false;
	}

	public static boolean isLessThan(int optType) {
		if (optType % 10 == 1) {
			return true;
		}
		return false;
	}

	public static boolean isNoMoreThan(int optType) {
		if (optType % 10 == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Only codes below 10 are theta. 10, 20 and 30 themselves fall outside every outer range,
	 * since those bounds are exclusive.
	 */
	public static boolean isTheta(int joinType) {
		if (joinType < 10) {
			return true;
		}
		return false;
	}

	public static boolean isLeftOuter(int joinType) {
		if ((joinType > 10) && (joinType < 20)) {
			return true;
		}
		return false;
	}

	public static boolean isRightOuter(int joinType) {
		if ((joinType > 20) && (joinType < 30)) {
			return true;
		}
		return false;
	}

	public static boolean isFull(int joinType) {
		if ((joinType > 30) && (joinType < 40)) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts any code whose units digit is 3, whatever its join kind; each isAll method behaves
	 * this way for its own digit.
	 */
	public static boolean isAllEquals(int optType) {
		return (isEquals(optType))
				|| ((isEquals(optType)) && (isFull(optType)))
				|| ((isEquals(optType)) && (isLeftOuter(optType)))
				|| ((isEquals(optType)) && (isRightOuter(optType)));
	}

	public static boolean isAllNotEquals(int optType) {
		return (isNotEquals(optType))
				|| ((isNotEquals(optType)) && (isFull(optType)))
				|| ((isNotEquals(optType)) && (isLeftOuter(optType)))
				|| ((isNotEquals(optType)) && (isRightOuter(optType)));
	}

	public static boolean isAllNoLessThan(int optType) {
		return (isNoLessThan(optType))
				|| ((isNoLessThan(optType)) && (isFull(optType)))
				|| ((isNoLessThan(optType)) && (isLeftOuter(optType)))
				|| ((isNoLessThan(optType)) && (isRightOuter(optType)));
	}

	public static boolean isAllNoMoreThan(int optType) {
		return (isNoMoreThan(optType))
				|| ((isNoMoreThan(optType)) && (isFull(optType)))
				|| ((isNoMoreThan(optType)) && (isLeftOuter(optType)))
				|| ((isNoMoreThan(optType)) && (isRightOuter(optType)));
	}

	public static boolean isAllMoreThan(int optType) {
		return (isMoreThan(optType))
				|| ((isMoreThan(optType)) && (isFull(optType)))
				|| ((isMoreThan(optType)) && (isLeftOuter(optType)))
				|| ((isMoreThan(optType)) && (isRightOuter(optType)));
	}

	public static boolean isAllLessThan(int optType) {
		return (isLessThan(optType))
				|| ((isLessThan(optType)) && (isFull(optType)))
				|| ((isLessThan(optType)) && (isLeftOuter(optType)))
				|| ((isLessThan(optType)) && (isRightOuter(optType)));
	}
}
