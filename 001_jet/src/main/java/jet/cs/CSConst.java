package jet.cs;

/**
 * Constants shared by the client and server tools; CSUtil extends it.
 */
public class CSConst
{
    /** The line end of the query scripts and the messages written by the tools. */
    public static final String LINE = System.getProperty("line.separator", "\n");

    /** The image formats that an exported HTML report offers for its charts, by index. */
    public static final String[] CHART_FORMAT_TYPE = {"GIF", "JPEG", "PNG"};
}
