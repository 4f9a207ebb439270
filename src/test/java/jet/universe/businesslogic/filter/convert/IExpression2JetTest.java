package jet.universe.businesslogic.filter.convert;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;

import org.junit.jupiter.api.Test;

/** A filter built by the engine becomes the catalog's editable filter tree. */
class IExpression2JetTest {
    @Test
    void negatedConditionKeepsItsCondition() throws Exception {
        IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
        USingleLogicExpression not = (USingleLogicExpression) new IExpression2Jet().convert(
                ExpressionToolKit.buildNotExpression(f.createBinaryConditionExp(
                        ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(0x21300040),
                        f.createReference("AMOUNT"), f.createConstant("10"))));
        assertInstanceOf(UBinaryConditionExpression.class, not.getExpression());
    }
}
