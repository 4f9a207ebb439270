/*
 * align carries the newly chosen alignment, passed as a plain int.
 */
package guitools.toolkit;

/**
 * Told when the alignment chosen on an AlignButton changes.
 */
public interface AlignListener
{
    public void alignChanged(int align);
}
