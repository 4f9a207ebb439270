/*
 * A Shape whose type is always ROUND_BOX, passed by its constructor; it adds only the corner
 * factor, stored as given.
 */
package jet.api;

/**
 * A box with round corners; the corner factor is in inches.
 */
public class RoundBox extends Shape
{
	private double cornerFactor;

	public RoundBox(String topAttach, double topAttachX, double topAttachY,
					String bottomAttach, double bottomAttachX, double bottomAttachY, double cornerFactor)
	{
		super(ROUND_BOX, topAttach, topAttachX, topAttachY, bottomAttach, bottomAttachX, bottomAttachY);
		this.cornerFactor = cornerFactor;
	}

	public double getCornerFactor()
	{
		return cornerFactor;
	}
}
