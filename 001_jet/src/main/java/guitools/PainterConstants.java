package guitools;

/**
 * Constants shared by the painters of report objects.
 */
public interface PainterConstants
{
	/**
	 * Width of the shadow drawn beside a box, in report units: 3 pixels at 72 dpi.
	 */
	public static final int DEFAULT_SHADOW_WIDTH = 240;
}
