/*
 * Implemented by holders whose children need their own placement; addSpecial receives each child
 * singly.
 */
package guitools;

import java.awt.Component;

/**
 * A container that takes the rendered children of a report container in its own way rather than
 * through Container.add.
 */
public interface SpecialAWT
{
    public void addSpecial(Component c);
}
