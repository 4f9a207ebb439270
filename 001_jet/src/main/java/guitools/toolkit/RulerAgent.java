/*
 * Called with no arguments, so the agent works from its own bounds.
 */
package guitools.toolkit;

/**
 * An editable object that shows the rulers of the board while its content is edited and keeps
 * them fitted to its bounds.
 */
public interface RulerAgent
{
    public void adjustRulerBounds();
}
