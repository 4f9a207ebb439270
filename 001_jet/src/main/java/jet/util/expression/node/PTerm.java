package jet.util.expression.node;

/**
 * The productions of symbol term: a parenthesised exp or a condition.
 */
public abstract class PTerm extends Node
{
}
