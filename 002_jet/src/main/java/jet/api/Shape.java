/*
 * Holds a shape request. Every value is set once by the constructor and has only a getter, so an
 * instance never changes; subclasses such as RoundBox pass their own type code and add their own
 * fields.
 */
package jet.api;

/**
 * A shape to insert through the Designer: a line, box, round box, oval or arc, with the objects
 * its top and bottom ends attach to and the attach positions in inches.
 */
public class Shape
{
	/**
	 * Type codes for the constructor; the constructor stores whatever int it is given without
	 * checking it against these.
	 */
	public static final int LINE = 46;
	public static final int BOX = 47;
	public static final int ROUND_BOX = 48;
	public static final int OVAL = 49;
	public static final int ARC = 50;

	private int shapeType;
	private String topAttach;
	private String bottomAttach;
	private double topAttachX;
	private double topAttachY;
	private double bottomAttachX;
	private double bottomAttachY;

	/**
	 * @param shapeType LINE, BOX, ROUND_BOX, OVAL or ARC
	 * @param topAttach the name of the object the top end attaches to
	 * @param bottomAttach the name of the object the bottom end attaches to
	 */
	public Shape(int shapeType, String topAttach, double topAttachX, double topAttachY,
				 String bottomAttach, double bottomAttachX, double bottomAttachY)
	{
		// Names and coordinates are kept exactly as given; nothing checks how the top and bottom
		// positions relate.
		this.shapeType = shapeType;
		this.topAttach = topAttach;
		this.topAttachX = topAttachX;
		this.topAttachY = topAttachY;
		this.bottomAttach = bottomAttach;
		this.bottomAttachX = bottomAttachX;
		this.bottomAttachY = bottomAttachY;
	}

	public int getShapeType()
	{
		return shapeType;
	}

	public String getTopAttach()
	{
		return topAttach;
	}

	public String getBottomAttach()
	{
		return bottomAttach;
	}

	public double getTopAttachX()
	{
		return topAttachX;
	}

	public double getTopAttachY()
	{
		return topAttachY;
	}

	public double getBottomAttachX()
	{
		return bottomAttachX;
	}

	public double getBottomAttachY()
	{
		return bottomAttachY;
	}
}
