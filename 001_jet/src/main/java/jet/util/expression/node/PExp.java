package jet.util.expression.node;

/**
 * The productions of symbol exp: an or-joined list of factors.
 */
public abstract class PExp extends Node
{
}
