/*
 * Models one join between two named relations, with a join expression and an integer join type.
 * equals decides when two joins describe the same link, and only outer joins look at the order of
 * the relation names. merge uses equals to fold two matching joins into one: it ANDs their
 * expressions and returns whichever object should survive, or throws
 * UnsupportedOperationException.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * A join between two relation models, with its join expression and join type.
 */
public class JoinObject {
	/**
	 * Type codes stored as given. Any other value is reported as " Unknow Join " and makes every
	 * is...Join test false.
	 */
	public static final int INNER_JOIN = 0;
	public static final int FULL_OUTER_JOIN = 1;
	public static final int LEFT_OUTER_JOIN = 2;
	public static final int RIGHT_OUTER_JOIN = 3;
	public static final int SELF_JOIN = 4;

	/**
	 * The order of the two names matters only for left and right outer joins in equals.
	 */
	private String[] relationNames = new String[2];
	private ITupleExpression joinExpression = null;
	private int joinType = -1;
	
	public JoinObject(String relationModelName1, String relationModelName2, ITupleExpression joinExp, int joinType) {
		 this.relationNames[0] = relationModelName1;
		 this.relationNames[1] = relationModelName2;
		 this.joinExpression = joinExp;
		 this.joinType = joinType;
	}

	/**
	 * Matches against either side using case-sensitive String.equals.
	 */
	public boolean contains(String relationModelName) {
		if (relationNames[0].equals(relationModelName) || relationNames[1].equals(relationModelName))
			return true;
		return false;
	}

	public ITupleExpression getJoinExp() {
		return joinExpression;
	}

	/**
	 * Return true if given JoinObject is equals to this object, others return false.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof JoinObject) {
			JoinObject target = (JoinObject)object;
			// current join is not an outer join
			if ( !this.isOuterJoin() ) {
				return ( this.contains(target.getRelationModelName1()) && this.contains(target.getRelationModelName2()) );				
			}
			// current join is an outer join
			if ( target.isOuterJoin() && !this.isFullOuterJoin() ){
				// For example, a LEFT b equals b RIGHT a, but it does not equal b LEFT a.
				if ( (this.isLeftOuterJoin() && target.isRightOuterJoin())
				      || (this.isRightOuterJoin() && target.isLeftOuterJoin()) ) {
						// if these two joins belong to different outer join, must compare table1 and table2 by using switched order.
						// Example: Table1 left join Table2 ==  Table2 right join Table1
						return (this.getRelationModelName1().equalsIgnoreCase(target.getRelationModelName2()))
								&& (this.getRelationModelName2().equalsIgnoreCase(target.getRelationModelName1()));
					}
				// these two joins belong to same outer join
				return ( this.getRelationModelName1().equalsIgnoreCase(target.getRelationModelName1()) )
						&& ( this.getRelationModelName2().equalsIgnoreCase(target.getRelationModelName2()) );	
			}
			// current join is a full outer join, or the target is not an outer join
			return ( this.contains(target.getRelationModelName1()) && this.contains(target.getRelationModelName2()) );				
		}
		return false;
	}

	public String getRelationModelName2() {
		return relationNames[1];
	}

	public String getRelationModelName1() {
		return relationNames[0];
	}

	/**
	 * Combines the expressions as this AND otherJoin, always in that order. The surviving object's
	 * expression is replaced in place. Whichever join has the more outer type survives: inner
	 * versus left returns the left join, and left versus full returns the full join. Any pair that
	 * equals rejects, or whose types are not listed, throws UnsupportedOperationException.
	 */
	public JoinObject merge(JoinObject otherJoin) throws ConditionException {
		if (isInnerJoin() || isSelfJoin()) {
			if (this.equals(otherJoin)) {
				otherJoin.joinExpression = ExpressionToolKit.buildAndExpression(
						this.joinExpression, otherJoin.getJoinExp());
				return otherJoin;
			} else {
				throw new UnsupportedOperationException();
			}
		} else if (isOuterJoin()) {
			if (isFullOuterJoin()) {
				// A full outer join merged with an inner join falls to the final else branch and
				// throws.
				if (otherJoin.isFullOuterJoin() || otherJoin.isLeftOuterJoin() || otherJoin.isRightOuterJoin() || otherJoin.isSelfJoin() ) {
					if ( this.equals(otherJoin) ) {
						this.joinExpression = ExpressionToolKit.buildAndExpression(
								this.joinExpression, otherJoin.getJoinExp());
						return this;
					} else {
						throw new UnsupportedOperationException();
					}
				} 
				else throw new UnsupportedOperationException();
			} 
			else if (isLeftOuterJoin()) {
				if (otherJoin.isFullOuterJoin()) {
					if (this.equals(otherJoin)) {
						otherJoin.joinExpression = ExpressionToolKit.buildAndExpression(
								this.joinExpression, otherJoin.getJoinExp());
						return otherJoin;
					} else {
						throw new UnsupportedOperationException();
					}
				} 
				else if ( otherJoin.isLeftOuterJoin() || otherJoin.isSelfJoin() || otherJoin.isInnerJoin() ) {
					if ( this.equals(otherJoin) ) {
						this.joinExpression = ExpressionToolKit.buildAndExpression(
								this.joinExpression, otherJoin.getJoinExp());
						return this;
					}
					else {
						throw new UnsupportedOperationException();
					}
				} 
				else throw new UnsupportedOperationException();
			} 
			else if (isRightOuterJoin()) {
				if (otherJoin.isFullOuterJoin()) {
					if (this.equals(otherJoin)) {
						otherJoin.joinExpression = ExpressionToolKit.buildAndExpression(
								this.joinExpression, otherJoin.getJoinExp());
						return otherJoin;
					} else {
						throw new UnsupportedOperationException();
					}
				}
				else if ( otherJoin.isRightOuterJoin() || otherJoin.isSelfJoin() || otherJoin.isInnerJoin() ) {
					if ( this.equals(otherJoin) ) {
						this.joinExpression = ExpressionToolKit.buildAndExpression(
								this.joinExpression, otherJoin.getJoinExp());
						return this;
					} else {
						throw new UnsupportedOperationException();
					}
				} 
				else throw new UnsupportedOperationException();
			} 
			else  throw new UnsupportedOperationException();
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	@Override
	public String toString() {
		String joinTypeName = this.joinTypeName();
		// For example, [a Inner Join b (expr) ], where expr is the expression's own toString
		// output.
		return "[" + relationNames[0] + joinTypeName + relationNames[1] +" (" +  joinExpression.toString() + ") ]";
	}

	private String joinTypeName(){
		switch(joinType){
			case INNER_JOIN:
				return " Inner Join ";
			case FULL_OUTER_JOIN:
				return " Full Outer Join ";
			case LEFT_OUTER_JOIN:
				return " Left Outer Join ";
			case RIGHT_OUTER_JOIN:
				return " Right Outer Join ";
			case SELF_JOIN:
				return " Self Join ";
		}
		return " Unknow Join ";
	}

	/**
	 * Static form of joinTypeName for a raw code, with the same strings.
	 */
	public static String getJoinType(int joinType) {
		switch(joinType){
		case INNER_JOIN:
			return " Inner Join ";
		case FULL_OUTER_JOIN:
			return " Full Outer Join ";
		case LEFT_OUTER_JOIN:
			return " Left Outer Join ";
		case RIGHT_OUTER_JOIN:
			return " Right Outer Join ";
		case SELF_JOIN:
			return " Self Join ";
	}
	return " Unknow Join ";
	}
	
	public boolean isInnerJoin(){
		return joinType == INNER_JOIN;
	}
	
	public boolean isLeftOuterJoin(){
		return joinType == LEFT_OUTER_JOIN;
	}
	public boolean isRightOuterJoin(){
		return joinType == RIGHT_OUTER_JOIN;
	}
	public boolean isFullOuterJoin(){
		return joinType == FULL_OUTER_JOIN;
	}
	/**
	 * Self and inner joins count as not outer.
	 */
	public boolean isOuterJoin(){
		return (joinType == FULL_OUTER_JOIN
				|| joinType == LEFT_OUTER_JOIN
				|| joinType == RIGHT_OUTER_JOIN );
	}
	/**
	 * Returns the raw type code.
	 */
	public int getJoinState(){
		return joinType;
	}
	public boolean isSelfJoin(){
		return joinType == SELF_JOIN;
	}
}
