/*
 * The fields are public; the nesting constructor adds the child's position, so a parent at (10,
 * 20) with a child at (5, 5) gives (15, 25).
 */
package guitools.toolkit;

/**
 * The absolute origin of a nested container: the origin of its parent moved by the container's
 * own position.
 */
public class Offset
{
    public int dx;
    public int dy;

    public Offset(int dx, int dy)
    {
        this.dx = dx;
        this.dy = dy;
    }

    public Offset(Offset parent, int x, int y)
    {
        this(parent.dx + x, parent.dy + y);
    }
}
