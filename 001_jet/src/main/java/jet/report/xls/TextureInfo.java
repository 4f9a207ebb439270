/*
 * Keeps a texture's picture bytes and name as given; the array is shared, not copied.
 */
package jet.report.xls;

/**
 * A texture fill of a chart area: the picture bytes and the texture's name, as TextureDescribe
 * writes them.
 */
public class TextureInfo
{
	byte[] data;
	String type;

	public TextureInfo(byte[] data, String type)
	{
		this.data = data;
		this.type = type;
	}
}
