package jet.util.expression.node;

/**
 * A node of the parse tree of a filter condition.
 */
public abstract class Node implements Switchable
{
}
