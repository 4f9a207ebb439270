/*
 * Token for one operand of a condition, keeping its type code, its text and, for a variable list,
 * its members.
 */
package jet.util.expression.node;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

/**
 * An operand: reference, constant, formula, parameter or special field by its type, with its
 * name or value as text; a variable list holds its members as children.
 */
public final class TOperand extends Token
{
    /**
     * Null unless a children list was passed in; ElementFactory passes one only through its
     * three-argument form.
     */
    private List children;

    /**
     * 0 builds a reference that is no value name (see ExpressionUtil.buildOperand).
     */
    private int flag;

    public TOperand(int type, String textValue, List children)
    {
        super(type, textValue);
        this.children = children;
    }

    public List getChildren()
    {
        return children;
    }

    public int getFlag()
    {
        return flag;
    }

    /**
     * Sends the visitor to its operand case.
     */
    public void apply(Analysis sw) throws ConditionException
    {
        sw.caseTOperand(this);
    }
}
