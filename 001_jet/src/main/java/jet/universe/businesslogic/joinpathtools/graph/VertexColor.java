/*
 * Integer codes for traversal state, WHITE 0 (the state a Vertex starts in) and GRAY 1, with test
 * helpers.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class VertexColor
{
    public static final int WHITE = 0;

    public static final int GRAY = 1;

    public static boolean isWhite(int color)
    {
        return color == WHITE;
    }

    public static boolean isGray(int color)
    {
        return color == GRAY;
    }

}
