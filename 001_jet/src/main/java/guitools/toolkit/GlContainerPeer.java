/*
 * Guidelines are added and removed singly.
 */
package guitools.toolkit;

/**
 * A container that holds guidelines.
 */
public interface GlContainerPeer extends TransparentPeer
{
    public void addGl(Guideline gl);

    public void removeGl(Guideline gl);
}
