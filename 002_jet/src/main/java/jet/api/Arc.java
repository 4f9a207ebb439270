/*
 * An arc shape, attached at its top and bottom points, that passes the ARC kind to Shape. The two
 * angles are kept exactly as given, with no range check.
 */
package jet.api;

/**
 * An arc, drawn from its start angle over its arc angle, in degrees.
 */
public class Arc extends Shape
{
	private int startAngle;
	private int arcAngle;

	public Arc(String topAttach, double topAttachX, double topAttachY,
			   String bottomAttach, double bottomAttachX, double bottomAttachY, int startAngle, int arcAngle)
	{
		super(ARC, topAttach, topAttachX, topAttachY, bottomAttach, bottomAttachX, bottomAttachY);
		this.startAngle = startAngle;
		this.arcAngle = arcAngle;
	}

	public int getStartAngle()
	{
		return startAngle;
	}

	public int getArcAngle()
	{
		return arcAngle;
	}
}
