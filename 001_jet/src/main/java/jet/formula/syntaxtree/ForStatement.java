/*
 * Runs a C-style loop in a formula. The init part runs once, then the condition is tested before
 * each pass, the body runs, and the increment runs after each pass. Break and continue arrive as
 * Jump exceptions thrown out of the body, and this node catches them. Context set on the loop is
 * passed on to all four parts.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class ForStatement extends Statement{
    private ForInit init = null;
    private ForExpression condition = null;
    private ForIncrement increment = null;
    private Statement body = null;
    public ForStatement(ForInit init,
                        ForExpression condition,
                        ForIncrement increment,
                        Statement body){
        super(7);
        if(init != null)
            init.setParent(this);
        if(condition != null)
            condition.setParent(this);
        if(increment != null)
            increment.setParent(this);
        if(body != null)
            body.setParent(this);
        this.init = init;
        this.condition = condition;
        this.increment = increment;
        this.body = body;
    }
    public ForInit getForInit(){
	return init;
    }

    public ForExpression getForExpression(){
	return condition;
    }

    public ForIncrement getForIncrement(){
	return increment;
    }

    public Statement getForLoopedStatement(){
	return body;
    }

    public Statement getStatement(){
	return body;
    }

        public void setContext(Symbol context,Symbol scope){
		this.theContext = context;
		this.scope = scope;
		init.setContext(context,scope);
		condition.setContext(context,scope);
		increment.setContext(context,scope);
		body.setContext(context,scope);
	}

    /**
     * Runs the loop and gives the value of the last pass of its body.
     */
    public DbValue evaluate() throws ExecFormulaFailedException {
        DbValue result = null;
        // isTrue decides what counts as true for the condition's DbValue. If the condition is
        // false at the outset, the body never runs and the loop yields null.
        for (init.evaluate(); isTrue(condition.evaluate()); increment.evaluate()) {
            try {
                result = body.evaluate();
            } catch (Jump jump) {
                // A break leaves at once and skips the increment, while a continue falls through
                // to it; any other kind of Jump is rethrown to an enclosing statement. In all
                // three cases result keeps the previous pass's value, because the body's
                // assignment never completed.
                if (jump.kind == BREAK_STMT)
                    break;
                if (jump.kind != CONTINUE_STMT)
                    throw jump;
            }
        }
        return result;
    }

    public String toString(boolean nominate){
        // Parts are joined with semicolons inside "for(" and ")", and the body's text follows
        // directly.
        return "for(" +
            init.toString(nominate) +
            ";" +
            condition.toString(nominate) +
            ";" +
            increment.toString(nominate) +
            ")" +
            body.toString(nominate);
    }
}
