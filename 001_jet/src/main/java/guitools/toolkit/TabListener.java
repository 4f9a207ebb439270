package guitools.toolkit;

/**
 * Told when the tab kind chosen on a TabButton changes.
 */
public interface TabListener
{
    public void tabChanged(int status);
}
