package jet.util.expression.node;

/**
 * The productions of symbol factor: an and-joined list of terms.
 */
public abstract class PFactor extends Node
{
}
