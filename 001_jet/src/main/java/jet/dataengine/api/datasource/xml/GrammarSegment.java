package jet.dataengine.api.datasource.xml;

/**
 * A grammar segment is either a grammar element or a delimiter. This class is not
 * intended for general use, but only to implement DatePatternEditor.
 */
public class GrammarSegment
{
	public static final int PATTERN = 0;
	public static final int DELIMITER = 1;
	/**
	 * Constructs a segment.
	 * @param content the content of the segment.
	 */
	public GrammarSegment(String content, int type)
	{
		this.content = content;
		this.type = type;
	}
	/**
	 * Gets the content as a string.
	 * @return the content of this segment
	 */
	public String toString()
	{
		return content;
	}
	/**
	 * Gets the quoted content as a string.
	 * @return the quoted content of this segment
	 */
	public String toStringWithQuotes()
	{
		// Embedded quotes are always doubled, so "it's" becomes "it''s" even when left unquoted.
		if (needsQuotes())
			return "'" + content.replaceAll("'", "''") + "'";
		else
			return content.replaceAll("'", "''");
	}
	/**
	 * Gets whether the content needs quotes
	 * @return whether the content needs quotes
	 */
	private boolean needsQuotes()
	{
		// Pattern segments are never quoted, since their letters must stay pattern letters.
		if(type == PATTERN)
			return false;
		
		int n = content.length();
		for (int i = 0; i < n; i++)
		{
			char c = content.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
				return true; 
		}
		return false;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public void setContent(String c)
	{
		content = c;
	}
	
	public int getBegin()
	{
		return begin;
	}
	
	public void setBegin(int offset)
	{
		begin = offset;
	}
	
	public int getEnd()
	{
		return end;
	}
	
	public void setEnd(int offset)
	{
		end = offset;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}

	private String content;
	private int type;
	private int begin;
	private int end;
}
