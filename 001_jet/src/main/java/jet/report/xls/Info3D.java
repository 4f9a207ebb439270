/*
 * Holds a chart's 3D view settings, with defaults ready for CHART3D; the setters store values
 * without checking them.
 */
package jet.report.xls;

/**
 * The 3D view of a chart as the CHART3D record writes it: rotation and elevation angles, the
 * perspective distance, height, depth and gap (percentages) and the flag bits (perspective,
 * clustered, 3D scaling).
 */
public class Info3D
{
	public static final short PERSPECTIVE = 0x01;
	public static final short CLUSTER = 0x02;
	public static final short SCALING = 0x04;

	short rotation = 20;
	short elevation = 15;
	short distance = 30;
	short height = 100;
	short depth = 100;
	short gap = 150;
	/**
	 * Defaults: perspective and 3D scaling on, clustering off; no setter changes SCALING.
	 */
	short flags = PERSPECTIVE | SCALING;

	public Info3D()
	{
	}

	public void setAnRot(short val)
	{
		rotation = val;
	}

	public void setAnElev(short val)
	{
		elevation = val;
	}

	public void setPcDist(short val)
	{
		distance = val;
	}

	public void setPcHeight(short val)
	{
		height = val;
	}

	public void setPcDepth(short val)
	{
		depth = val;
	}

	public void setPcGap(short val)
	{
		gap = val;
	}

	public void setPerspective(boolean value)
	{
		// Sets or clears only the PERSPECTIVE bit; the cast back to short is needed because the
		// bit operations yield int.
		flags = (short)(value ? flags | PERSPECTIVE : flags & ~PERSPECTIVE);
	}

	public void setCluster(boolean value)
	{
		flags = (short)(value ? flags | CLUSTER : flags & ~CLUSTER);
	}
}
