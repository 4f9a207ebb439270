package jet.formula.syntaxtree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class AssignmentExpressionTest {
    @Test
    void assignmentToAGivenVariableStoresTheValueInIt() throws Exception {
        Variable x = new Variable("x");
        Symbol scope = new StatementList() {
            public Symbol getVariable(String name) {
                return "x".equals(name) ? x : null;
            }
        };
        AssignmentExpression a = new AssignmentExpression(x, new ConstantExpression(new IntConstant(7)));
        a.setContext(scope, scope);
        assertSame(a.evaluate(), x.theDbValue);
        assertSame(x, a.getLeftValue());
        assertEquals("x = 7", a.toString(false));
    }
}
