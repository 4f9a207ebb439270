/*
 * Builds two joins between ORDERS and CUSTOMERS with different conditions. It checks that
 * JoinArithmetic.getSortedJoin yields a first path holding a single join whose expression mentions
 * both columns, for inner and for left outer joins alike. The equals helper builds each condition
 * from a column reference and a constant through the expression factories.
 */
package jet.dataengine8.core.queryengine.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.ITupleExpression;

import org.junit.jupiter.api.Test;

/** Two joins between the same pair of relations are merged into one that keeps both conditions. */
class JoinArithmeticTest {
    private static ITupleExpression equals(String column, String value) throws Exception {
        IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
        // The operator code goes to the operator factory as it stands. Both joins use the same
        // code, so the check rests only on both column names appearing in the result.
        return f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(0x21300010),
                f.createReference(column), f.createConstant(value));
    }

    @Test
    void bothConditionsOfTwoJoinsOfTheSameTablesAreKept() throws Exception {
        for (int type : new int[] {JoinObject.INNER_JOIN, JoinObject.LEFT_OUTER_JOIN}) {
            JoinObject[][] paths = new JoinArithmetic(new JoinObject[] {
                    new JoinObject("ORDERS", "CUSTOMERS", equals("ORDERS.CID", "1"), type),
                    new JoinObject("ORDERS", "CUSTOMERS", equals("ORDERS.REGION", "2"), type)}).getSortedJoin();
            // One entry in the first path means the two joins were merged rather than kept side by
            // side.
            assertEquals(1, paths[0].length);
            String joined = paths[0][0].getJoinExp().toExpString();
            assertTrue(joined.contains("ORDERS.CID") && joined.contains("ORDERS.REGION"), joined);
        }
    }
}
