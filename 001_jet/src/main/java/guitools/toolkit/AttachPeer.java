package guitools.toolkit;

/**
 * A component that can be attached to guidelines, one per attachment slot: 0 left, 1 horizontal
 * centre, 2 right, 3 top, 4 vertical centre, 5 bottom.
 */
public interface AttachPeer extends TransparentPeer
{
    /**
     * Attaches gl at slot index; a null gl clears the slot.
     */
    public void setAttachment(Guideline gl, int index);

    /**
     * The guideline at slot index, or null.
     */
    public Guideline getGuideline(int index);

    /**
     * The slot gl is attached at, or -1.
     */
    public int getAttachment(Guideline gl);

    /**
     * Clears every slot.
     */
    public void deattachGl();
}
