/*
 * A mutable pair of target and wanted state, with public fields and no check on the state value.
 */
package guitools.toolkit;

/**
 * One component to select on an EditablePaintBoard and the status it is to get (1 selected,
 * 3 active, 4 editing its content).
 */
public class SelectionInfo
{
    public EditablePeer target;
    public int state;
}
