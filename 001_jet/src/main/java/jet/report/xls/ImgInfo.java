/*
 * Describes one sheet picture and fingerprints its bytes with MD5 at construction, so two pictures
 * with identical bytes get equal digests.
 */
package jet.report.xls;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A picture placed on a sheet: where it sits, its bytes and their MD5 digest (by which the
 * workbook keeps each picture once), and its border: line style, RGB color (-1 for none) and
 * weight in points, with the shape flags of its drawing.
 */
public class ImgInfo
{
	ChartLocInfo location;
	byte[] data;
	byte[] digest;
	short bStyle;
	int bColor = -1;
	int bWeight;
	short shapeFlags;

	public ImgInfo(ChartLocInfo location, byte[] data)
	{
		this.location = location;
		// The array is kept, not copied; changing it afterwards leaves digest describing the old
		// bytes.
		this.data = data;
		try
		{
			digest = MessageDigest.getInstance("MD5").digest(data);
		}
		catch (NoSuchAlgorithmException e)
		{
			// every Java platform has MD5
			throw new IllegalStateException(e.toString());
		}
	}

	public ImgInfo(ChartLocInfo location, byte[] data, short bStyle, int bColor, int bWeight,
		short shapeFlags)
	{
		// Computes the digest first, then sets the border; without this constructor bColor stays
		// -1 and the other border fields stay 0.
		this(location, data);
		this.bStyle = bStyle;
		this.bColor = bColor;
		this.bWeight = bWeight;
		this.shapeFlags = shapeFlags;
	}

	public short getBStyle()
	{
		return bStyle;
	}

	public int getBColor()
	{
		return bColor;
	}

	public int getBWeight()
	{
		return bWeight;
	}
}
