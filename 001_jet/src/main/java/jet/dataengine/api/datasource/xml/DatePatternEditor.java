/*
 * Keeps a date/time format pattern as an ordered list of GrammarSegment objects, each either a run
 * of one pattern letter or a run of literal delimiter text, and lets a caller edit that list by
 * character offset. The string constructor splits a SimpleDateFormat pattern into segments. After
 * that, addGrammarSegment, addDelimiter, del and backSpace change the list, and each of them ends
 * in updateOffsets, which merges neighbouring delimiters, drops empty ones and renumbers each
 * segment's begin and end. toString shows the plain text, toPattern rebuilds a quoted pattern, and
 * getSample formats the current time with that pattern.
 */
package jet.dataengine.api.datasource.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;

public class DatePatternEditor
{
	/**
	 * Segments in display order. After updateOffsets, their begin/end offsets tile the text from 0
	 * with no gaps, and no two delimiter segments sit side by side.
	 */
	private List segments;

	/**
	 * Creates a date pattern editor.
	 */
	public DatePatternEditor()
	{
		// Starts with no segments. descriptions is a static table, so each constructor puts the
		// same entries into the one map shared by all instances.
		segments = new LinkedList();
		descriptions = new Hashtable();
		descriptions.put("G","Era designator, should be Text. for example \"AD\"");
		descriptions.put("yyyy","Year,represents a digit used in the tens. for example 2006");
		descriptions.put("yy","Year,represents a digit used in the tens. for example 98");
		
		descriptions.put("MMMM","Month in Year,should be Text. for example \"January\"");
		descriptions.put("MM","Month in Year,should be number. for example 4");
		
		descriptions.put("dd","Day in month, should be number. for example 10");
		descriptions.put("D","Day in year,should be number. for example 189");
		
		descriptions.put("WW","Week in month,should be number. for example 2");
		descriptions.put("ww","Week in year, should be number. for example 27 ");
		
		descriptions.put("F","Day of Week in month,should be number. for example 2");
		descriptions.put("E","Day in week, should be Text. for example \"Tuesday\"");		
		descriptions.put("a","Am/pM marker, should be Text. for example \"PM\"");
		
		descriptions.put("HH" , "our in day (0-23),should be Number. for example 0");
		descriptions.put("kk" , "Hour in day (1-24),should be Number. for example 24");
		
		descriptions.put("KK" , "Hour in am/pm (0-11), should be Number. for example 0");
		descriptions.put("hh" , "Hour in am/pm (1-12), should be Number. for example 12");
		
		descriptions.put("mm" , "Minute in hour, should be Number. for example 30");
		descriptions.put("ss" , "Second in minute, should be Number. for example 55");
		descriptions.put("SSS" ,"Millisecond, should be Number. for example 978");		
					
		descriptions.put("z"  ,"Time zone, General time zone. for example PST;GMT-05:00");
		descriptions.put("Z" ,"Time zone, RFC 822 time zone. for example -0500");			
	}

	/**
	 * Creates a date pattern editor.
	 * @param pattern the initial pattern
	 */
	public DatePatternEditor(String pattern)
	{
		segments = new LinkedList();
				
	       descriptions = new Hashtable();
			descriptions.put("G","Era designator, should be Text. for example \"AD\"");
			descriptions.put("yyyy","Year,represents a digit used in the tens. for example 2006");
			descriptions.put("yy","Year,represents a digit used in the tens. for example 98");
			
			descriptions.put("MMMM","Month in Year,should be Text. for example \"January\"");
			descriptions.put("MM","Month in Year,should be number. for example 4");
			
			descriptions.put("dd","Day in month, should be number. for example 10");
			descriptions.put("D","Day in year,should be number. for example 189");
			
			descriptions.put("WW","Week in month,should be number. for example 2");
			descriptions.put("ww","Week in year, should be number. for example 27 ");
			
			descriptions.put("F","Day of Week in month,should be number. for example 2");
			descriptions.put("E","Day in week, should be Text. for example \"Tuesday\"");		
			descriptions.put("a","Am/pM marker, should be Text. for example \"PM\"");
			
			descriptions.put("HH" , "our in day (0-23),should be Number. for example 0");
			descriptions.put("kk" , "Hour in day (1-24),should be Number. for example 24");
			
			descriptions.put("KK" , "Hour in am/pm (0-11), should be Number. for example 0");
			descriptions.put("hh" , "Hour in am/pm (1-12), should be Number. for example 12");
			
			descriptions.put("mm" , "Minute in hour, should be Number. for example 30");
			descriptions.put("ss" , "Second in minute, should be Number. for example 55");
			descriptions.put("SSS" ,"Millisecond, should be Number. for example 978");		
						
			descriptions.put("z"  ,"Time zone, General time zone. for example PST;GMT-05:00");
			descriptions.put("Z" ,"Time zone, RFC 822 time zone. for example -0500");	
			// An illegal letter or an unterminated quote makes parsePattern throw. Clearing drops
			// the segments it had already added, so the editor starts empty rather than
			// half-built.
			try
			{
				parsePattern(pattern);
			}
			catch(IllegalArgumentException e)
			{
				segments.clear();
			}
	}

	/**
	 * Adds pattern elements.
	 * @param pattern
	 */
	private void parsePattern(String pattern)
	{
		int max = pattern.length();
		boolean isInQuote = false;
		StringBuffer buffer = new StringBuffer(max * 2);// each character maybe a segment 
		StringBuffer quoteBuffer = null;
		// patternCharIndex is the PATTERN_LETTERS index of the letter in the current run (-1 when
		// there is none), and count is the run's length. A nonzero count means buffer holds a
		// pattern segment not yet added.
		int patternCharIndex = -1;
		int count = 0;
		int i;
		for (i = 0; i < max; i++)
		{
			char c = pattern.charAt(i);
			if (c == '\'') // single quote character
			{
				if (i + 1 < max)
				{
					char d = pattern.charAt(i + 1);
					if (d == '\'') // '' means quote character	
					{
						// Two quotes in a row stand for one literal quote. Skip the second, close
						// any pending letter run, then either add the quote to the open quoted
						// text or add it as its own delimiter segment. For example, in 'o''clock'
						// the quoted text becomes o'clock.
						i++;
						
						// set pattern segment
						if (count != 0)
						{
							segments.add(new GrammarSegment(buffer.toString(), GrammarSegment.PATTERN));
							buffer.setLength(0);
							count = 0;
							patternCharIndex = -1;
						}
						if (isInQuote)
						{
							quoteBuffer.append(d);
						}
						else
						{
							segments.add(new GrammarSegment(new String(new char[] {'\''}), GrammarSegment.DELIMITER));
						}
						continue;
					}
				}
				// A lone quote outside quoted text opens a quoted run. The pending letter run is
				// flushed first so letters and literal text don't mix.
				if (!isInQuote)
				{	
					// set pattern segment
					if (count != 0)
					{
						segments.add(new GrammarSegment(buffer.toString(), GrammarSegment.PATTERN));
						buffer.setLength(0);
						count = 0;
						patternCharIndex = -1;
					}
				
					// append quote segment				
					if (quoteBuffer == null)
					{
						quoteBuffer = new StringBuffer(max);
					
					}
					else 
					{						
						quoteBuffer.setLength(0);
					}
					isInQuote = true;					 
				}
				else // closing quote
				{
					// Closing quote: the quoted text, letters and all, becomes one delimiter
					// segment, so in yyyy 'at' HH the word at is not read as pattern letters.
					segments.add(new GrammarSegment(quoteBuffer.toString(), GrammarSegment.DELIMITER));
					isInQuote = false;
				}			
			}
			else if (isInQuote)
			{
				quoteBuffer.append(c);
			}
			else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) // pattern character
			{
				// Only letters in PATTERN_LETTERS are accepted. Any other ASCII letter, such as
				// 'u', ends parsing with IllegalArgumentException.
				int index = PATTERN_LETTERS.indexOf(c);
				if (index == -1)
				{
					throw new IllegalArgumentException("Illegal pattern character '"
						+ c + "'");
				}
				// A repeat of the same letter extends the run, and a different letter closes it
				// and starts a new one. For example, yyyyMMdd gives the three segments yyyy, MM
				// and dd.
				if (patternCharIndex == -1 || patternCharIndex == index)
				{
					patternCharIndex = index;
					buffer.append(c);
					count++;
				}
				else
				{
					// append current pattern segment
					segments.add(new GrammarSegment(buffer.toString(), GrammarSegment.PATTERN));	
					// create next pattern segment
					buffer.setLength(0);
					buffer.append(c);
					patternCharIndex = index;
					count = 1;										
				}
 			}
			else
			{
				// append current pattern segment
				if (count != 0)
				{
					segments.add(new GrammarSegment(buffer.toString(), GrammarSegment.PATTERN));
					buffer.setLength(0);
					count = 0;
					patternCharIndex = -1;	
				}						
				// Any non-letter outside quotes, such as '-' or a space, becomes a one-character
				// delimiter; updateOffsets later merges neighbouring ones.
				segments.add(new GrammarSegment(new String(new char[] {c}), GrammarSegment.DELIMITER));
			}
		}

		if (isInQuote)
		{
			throw new IllegalArgumentException("Unterminated quote");
		}
		// Flushes a letter run that reaches the end of the pattern.
		if (count != 0)
		{
			// append last pattern segment
			segments.add(new GrammarSegment(buffer.toString(), GrammarSegment.PATTERN));
			buffer.setLength(0);
			count = 0;
			patternCharIndex = -1;	
		}
		
		// Merges the single-character delimiters and assigns offsets; for example, yyyy-MM gives
		// yyyy [0,4), - [4,5) and MM [5,7).
		updateOffsets();
	}

	/**
	 * Inserts a pattern token at a text offset. Tokens are expected to come from
	 * DATE_TIME_SEGMENTS, but the assert checks this only when assertions are enabled.
	 */
	public void addGrammarSegment(String segment, int offset) 
		throws DSException
	{	
		assert isAvailableDateTimeSegment(segment);
		
		// A token that shares its first letter with an existing pattern segment is refused with
		// 11323, so yy can't be added while yyyy is present.
		if (hasPatternSegment(segment))
		{
			throw new DSException(11323);
		}
		GrammarSegment newSegment = new GrammarSegment(segment, GrammarSegment.PATTERN);
		
		if (offset == 0)
		{	
			segments.add(0, newSegment);
			updateOffsets();
			return;
		}
		// An offset on a segment boundary returns the segment ending there, so the new token goes
		// right after it. An offset past all text returns size(), and the token is appended.
		int index = findSegmentIndex(offset);
		
		if (index == segments.size())
		{		
			segments.add(newSegment);
		}
		else
		{	
			// For an offset strictly inside a segment, letters can't be split (11324), but a
			// delimiter is cut in two at the offset so the token can sit between the halves. For
			// example, in yyyy/ MM the delimiter "/ " spans [4,6), and offset 5 gives yyyy, /, the
			// new token, a space, then MM.
			if (((GrammarSegment)segments.get(index)).getEnd() != offset)
			{
				
				if (((GrammarSegment)segments.get(index)).getType() == GrammarSegment.PATTERN)
				{
					throw new DSException(11324);
				}
				splitSegment(index, offset);								
			}			
			segments.add(index + 1, newSegment);		
		}
		updateOffsets();
	}
	
	/**
	 * Compares only first letters, so any two lengths of the same field count as a duplicate. The
	 * segment passed in must be non-empty.
	 */
	private boolean hasPatternSegment(String segment)
	{
		for (int i = 0; i< segments.size(); i++)
		{
			GrammarSegment gs = (GrammarSegment) segments.get(i);
			if (gs.getType() == GrammarSegment.PATTERN)
			{
				if (gs.getContent().charAt(0) == segment.charAt(0))
					return true;
			}
		}
		return false;
	}
	
	private boolean isAvailableDateTimeSegment(String segment)
	{
		for  (int i = 0; i < DATE_TIME_SEGMENTS.length; i++)
		{
			if (segment.equals(DATE_TIME_SEGMENTS[i]))
			{
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Walks cumulative lengths and returns the first segment whose end is at or after offset. With
	 * yyyy, -, MM (ends 4, 5, 7), offset 4 gives 0, offset 6 gives 2, and offset 8 gives 3, which
	 * equals size(). Offset 0 also gives 0, which is why callers handle the start of the text
	 * separately.
	 */
	private int findSegmentIndex(int offset)
	{		
		int cumOffset = 0;
		int size = segments.size();
		
		for (int i = 0; i < size; i++)
		{
			GrammarSegment gs = (GrammarSegment)segments.get(i);
			cumOffset += gs.getContent().length();
			if (offset <= cumOffset) return i;			
		}
		return segments.size();
	}
		
	/**
	 * Relies on the begin/end values set by the last updateOffsets. The second half gets no
	 * offsets until the caller runs updateOffsets again. It is typed as a delimiter, so this is
	 * only used on delimiter segments.
	 */
	private void splitSegment(int index, int offset)
	{
		GrammarSegment oldSegment = (GrammarSegment)segments.get(index);
		String oldContent = oldSegment.getContent();
		
		String content1 = oldContent.substring(0, offset - oldSegment.getBegin());
		String content2 = oldContent.substring(offset - oldSegment.getBegin(), 
			oldSegment.getEnd() - oldSegment.getBegin());
		
		oldSegment.setContent(content1);
		GrammarSegment segment2 = new GrammarSegment(content2, GrammarSegment.DELIMITER);
		
		segments.add(index+1, segment2);
	}

	/**
	 * Adds a date delimiter. 
	 * @param c the delimiter to add
	 * @param offset the index at which to add delimiter
	 * @throws DSException date delimiter is in pattern segment.
	 */
	public void addDelimiter(char c, int offset) throws DSException
	{	
		// Follows the same placement rules as addGrammarSegment. A delimiter placed next to other
		// delimiter text is merged into it by updateOffsets, so the list never keeps two delimiter
		// segments side by side.
		GrammarSegment newSegment = new GrammarSegment(new String(new char[] {c}), 
			GrammarSegment.DELIMITER);
		
		if (offset == 0)
		{		
			segments.add(0, newSegment);
			updateOffsets();
			return;
		}
		int index = findSegmentIndex(offset);
		
		if (index == segments.size())
		{		
			segments.add(newSegment);
		}
		else
		{	
			if (((GrammarSegment)segments.get(index)).getEnd() != offset)
			{				
				if (((GrammarSegment)segments.get(index)).getType() == GrammarSegment.PATTERN)
				{
					throw new DSException(11325);
				}
				splitSegment(index, offset);								
			}			
			segments.add(index + 1, newSegment);		
		}
		
		updateOffsets();		
	}

	/**
	 * Removes the character preceding the given index.
	 * @param offset the index at which to remove the character
	 * preceding the index
	 */
	public void backSpace(int offset)
	{
		// At offset 0 this passes -1, which del ignores.
		del(offset - 1);
	}

	/**
	 * Removes the character at the given index.
	 * @param offset the index at which to remove the character
	 */
	public void del(int offset)
	{
		if (offset < 0) return;
		int index = findSegmentIndex(offset);
		if (index == segments.size()) return;
		
		GrammarSegment gs = (GrammarSegment)(segments.get(index));
		// On a boundary, findSegmentIndex returns the segment ending at offset, but the character
		// at offset is the first one of the next segment, so step forward. At the very end of the
		// text there is nothing to delete.
		if (gs.getEnd() == offset) // is the sentinel
		{
			if (index + 1 == segments.size()) return;
			gs = (GrammarSegment)(segments.get(++index));
		} 

		// A pattern token is removed whole, whichever of its characters is hit, while delimiter
		// text loses just one character. For example, in yyyy-MM, del(4) empties the - segment,
		// which normalize then drops, and del(0) removes all of yyyy.
		if (gs.getType() == GrammarSegment.PATTERN) // is pattern segment
		{
			segments.remove(index);
		}
		else
		{
			String content = gs.getContent();
			gs.setContent(content.substring(0, offset - gs.getBegin()) + 
				content.substring(offset + 1 - gs.getBegin(), gs.getEnd() - gs.getBegin()));
		}
		updateOffsets();
	}

	/**
	 * Gets the grammar segment at a given index.
	 * @param offset the index
	 * @return the grammar segment at this index or null if the index is at the end
	 */
	public GrammarSegment getGrammarSegment(int offset)
	{
		// On a boundary this returns the segment to the left of the offset. It returns null only
		// when the offset lies past the end of the text.
		int index = findSegmentIndex(offset);
		if (segments.size() == index) return null;
		return (GrammarSegment)segments.get(index);
	}

	/**
	 * Every editing method ends here, so begin/end are only valid between calls. normalize must
	 * run first because merging and removing change indices and lengths.
	 */
	private void updateOffsets()
	{
		normalize();
		int offset = 0;
		int size = segments.size();
		
		for (int i = 0; i < size; i++)
		{
			GrammarSegment segment = (GrammarSegment)segments.get(i);
			segment.setBegin(offset);
			offset += segment.getContent().length();
			segment.setEnd(offset);
		}
	}

	private void normalize()
	{
		// Merge adjacent delimiter segments
		for (int i = 0; i < segments.size() - 1; i++)
		{
			if (((GrammarSegment)segments.get(i)).getType() == GrammarSegment.DELIMITER
				&& ((GrammarSegment)segments.get(i + 1)).getType() == GrammarSegment.DELIMITER)
			{
				GrammarSegment segment = (GrammarSegment)segments.get(i);
				GrammarSegment removed = (GrammarSegment)segments.remove(i + 1);
				segment.setContent(segment.getContent() + removed.getContent());
				// Stepping back re-tests the merged segment against its new neighbour, so runs of
				// three or more delimiters collapse into one.
				i--;
			}
		}

		// Remove any empty delimiter segments
		for (int i = 0; i < segments.size(); i++)
		{
			// del can leave a delimiter with no characters; removing it keeps offsets and
			// findSegmentIndex free of zero-length segments.
			if (((GrammarSegment)segments.get(i)).getType() == GrammarSegment.DELIMITER
				&& ((GrammarSegment)segments.get(i)).getContent().equals(""))
			{
				segments.remove(i);
				i--; 
			}
		}
	}

	/**
	 * Builds display text from each segment's raw content without quoting, so the result is not a
	 * usable pattern when a delimiter contains letters.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0, size = segments.size(); i < size; i++)
			buffer.append(segments.get(i));
		return buffer.toString();
	}
	
	/**
	 * Rebuilds a SimpleDateFormat pattern: delimiters containing letters are quoted and single
	 * quotes are doubled. For example, the segments yyyy, " at " and HH give yyyy' at 'HH.
	 */
	public String toPattern()
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0, size = segments.size(); i < size; i++)
			buffer.append(((GrammarSegment)segments.get(i)).toStringWithQuotes());
		return buffer.toString();
	}

	/**
	 * Available date segments.
	 */
	public static final String DATE_SEGMENTS[] =
	{
		"G", "yyyy", "yy", "MMMM", "MM", "dd", "D", "WW", "ww", "F", "E"
	};
	/**
	 * Available time segments.
	 */
	private static final String TIME_SEGMENTS[] =
	{
		"a", "HH", "kk", "KK", "hh", "mm", "ss", "SSS", "z", "Z"
	};
	
	/**
	 * available date and time segment
	 */
	private static final String DATE_TIME_SEGMENTS[] =
	{
		"G", "yyyy", "yy", "MMMM",
		"MM", "dd", "D", "WW",
		"ww", "F", "E", "a",
		"HH", "kk", "KK", "hh",
		"mm", "ss", "SSS", "z",
		"Z"
	};
		
	
	/**
	 * Returns a copy, so a caller changing its array doesn't change these lists.
	 * DATE_TIME_SEGMENTS is the date list followed by the time list.
	 */
	public static String[] getAvailableDateSegment() 
	{ 
		return DATE_SEGMENTS.clone(); 
	}
		
	public static String[] getAvailableDateTimeSegment()
	{
		return DATE_TIME_SEGMENTS.clone();
	}
	
	public static String[] getAvailableTimeSegment()
	{
		return TIME_SEGMENTS.clone();
	}

	/**
	 * A String containing the letters used for date tokens in a pattern.
	 */
	String PATTERN_LETTERS = "GyMdkHmsSEDFwWahKzZ";
	/**
	 * Maps each of the 21 tokens in DATE_TIME_SEGMENTS to help text. It is shared by all instances
	 * and filled by the constructors.
	 */
	private static Hashtable descriptions;
	
	public String getSample()
	{
		// SimpleDateFormat throws IllegalArgumentException if toPattern doesn't yield a valid
		// pattern. With no segments the pattern is empty, and so is the sample.
		SimpleDateFormat format = new SimpleDateFormat(toPattern());
		return format.format(new Date());
	}
	
	public String getDescription(String token)
	{
		// Lookup is by exact token, so a run such as y or MMM that isn't in the table gives null.
		return (String)descriptions.get(token);
	}
}
