/*
 * Turns a file-name or path template into a concrete name. Unusable characters are folded to '.',
 * and [tag] placeholders are filled from the current time, system properties and the given
 * catalog, class and sheet paths. For file names, z-run tags such as [zzz] become the next free
 * ordinal found in the target directory, and the result is reserved by creating an empty file.
 * Text escaped with '$' is lifted out into MessageFormat arguments before tags are filled and
 * restored at the end. Ordinal lookup and file creation share one lock.
 */
package jet.cs;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameFromTemplate 
{
	private static String basePath = "";
	private static String fallback = "";
	
	/**
	 * Unusable characters act as separators and the pieces are rejoined with '.', so "a:b?c" gives
	 * "a.b.c". '/' is folded only where the file separator is not '/'. Templates without ']' skip
	 * tag filling.
	 */
	public static String getFileNameFromTemplate(String path, String template, String pathcat, String pathcls, String sheet)
	{
		template = template.trim();
		
		template = FileNameFromTemplate.joinTokens(template,"/".equals(File.separator)?"\":*?<>|":"/\":*?<>|",".");
		String finalName = template; 
		basePath = path;
		
		if (template.lastIndexOf("]") >= 0)
			return buildFileName(path,finalName, pathcat, pathcls, sheet, false);
		else
			return finalName;
	}

	/**
	 * Only *?<>| are folded here, so ':' and separators survive, and values keep their '/' because
	 * inPath is true.
	 */
	public static String getPathNameFromTemplate(String path, String pathcat, String pathcls, String sheet)
	{
		path = FileNameFromTemplate.joinTokens(path.trim(),"*?<>|",".");
		String finalName = path;
		
		if (path.lastIndexOf("]") >= 0)
			return buildFileName(null,finalName, pathcat, pathcls, sheet, true);
		else
			return finalName;
	}
	
	/**
	 * Returns the text after the last '/', so "a/b/r.cat" gives "r.cat". A name without '/' comes
	 * back whole, and null stays null.
	 */
	private static String lastPathSegment(String p_path)
	{
		String removeName = p_path;
		if (removeName != null)
		{
			int index = 0;
			while ( (index=removeName.indexOf("/")) >= 0 )
			{
				removeName = removeName.substring(index+1);
			}
		}
		return removeName;
	}
	
	private static Vector tokenize(String p_path, String p_chars)
	{
		Vector paths = new Vector();
		if (p_path != null)
		{
			StringTokenizer st =new StringTokenizer(p_path,p_chars,true);
			while (st.hasMoreTokens())
				paths.addElement(st.nextToken());
		}
		return paths;
	}
	
	/**
	 * Runs of delimiters collapse and leading or trailing ones vanish, so "a::b:" with ":" and "."
	 * gives "a.b". Returns null when no token remains.
	 */
	private static String joinTokens(String p_line, String p_codes, String p_join)
	{
		StringTokenizer st = new StringTokenizer(p_line,p_codes);
		String rep = null;
		while (st.hasMoreTokens())
		{
			if (rep == null)
				rep = st.nextToken().toString();
			else
				rep += p_join + st.nextToken().toString();
		}
			
		return rep;
	}

	private static String quoteValue(String p_value)
	{
		// Escapes backslash and '$' so replaceAll inserts the value literally instead of reading
		// group references.
		return p_value == null ? null : Matcher.quoteReplacement(p_value);
	}

	/**
	 * Checks if [] used properly or if the path (template) has []
	 * 
	 */
	public static boolean checkFileNameWithTemplate(String p_pathtemplate)
	{
		// get all [] token and check if all the pairs are correctly inserted
		//
		Object lastKey = null;
		Vector stack = new Vector();
		int position = 0;
		Vector paths = tokenize(p_pathtemplate,"[]");
		//
		int len = paths.size();
		if (len > 0)
		{
			for(int i=0;i<len;i++)
			{
				position = i;
				String str = (String) paths.elementAt(i);
				// A token ending in '$' escapes the next bracket group. "x$[abc]y" tokenizes as
				// "x$", "[", "abc", "]", "y"; the loop jumps past "]" without checking "abc", and
				// an empty "$[]" fails.
				if ( str.endsWith("$"))		// skip comparison
				{
					// skip to [
					if ((i+2) < len && ((String)paths.elementAt(i+2)).equals("]")) // check ]
					{
						return false;
					}
					// check ]
					if ((i+3) < len && ((String)paths.elementAt(i+3)).equals("]")) // check ]
					{
						i += 3;
					}
				}
				else if ( str.equals( "]" ))	// found a ] need to match up [
				{
					if ( i - 2 >= 0 )	// check if [ found
						if ( !((String)paths.elementAt(i-2)).equals("[") )
							return false;
						else
							continue;
					else
						return false;
				}
				else if (str.equals("["))
				{
					if ((i+2) < len)			// check yyyy]
					{
						if (((String)paths.elementAt(i+2)).equals("]"))
						{
							str = (String) paths.elementAt(i+1);
							// Accepted contents are the listed tags, anything starting with "bak"
							// in any case, or a run of only z/Z. So "[foo]" fails and "[ZZ]"
							// passes.
							if ( !str.equals("yyyy") &&
									!str.equals("yy") &&
									!str.equals("MM") &&
									!str.equals("dd") &&
									!str.equals("hh") &&
									!str.equals("HH") &&
									!str.equals("mm") &&
									!str.equals("ss") &&
									!str.equals("m") &&
									!str.equals("name") &&
									!str.equals("zone") &&
									!str.equals("encoding") &&
									!str.equals("region") &&
									!str.equals("language") &&
									!str.equals("pathcat") &&
									!str.equals("CAT") &&
									!str.equals("cat") &&
									!str.equals("pathcls") &&
									!str.equals("CLS") &&
									!str.equals("sheet") &&
									!str.equals("cls") &&
									!str.toLowerCase().startsWith("bak".toLowerCase()) &&
									countMatching(str,"z")<0
									)
									return false;
						}
						else
						{
				 			return false;
						}
					}
					else
					{
						return false;
					}
					
				}
				
			}
		}
		return true;
	}
	
	/**
	 * Returns the length when every character equals s_chk ignoring case, else -1. "zzZ" gives 3,
	 * "zaz" gives -1.
	 */
	private static int countMatching(String s_source, String s_chk)
	{
		if (s_source != null && s_chk != null)
		{
			int t = 0;
			for (int i=0; i < s_source.length(); i++)
			{
				if ( (i+1) <= s_source.length() )
				{
					if( s_source.substring(i,i+1).equalsIgnoreCase(s_chk))
						t++;
					else
						return -1;
				}
			}
			return t;
		}
		else
			return -1;
	}
	
	/**
	 * Guards listing, ordinal choice and file creation together, so two threads here cannot pick
	 * the same ordinal.
	 */
	private static Object lock = new Object();
	/**
	 * Replaces the the tags in the template with real value.
	 * 
	 */
	private static String buildFileName(String p_path, String p_template, String pathcat, String pathcls, String sheet, boolean inPath)
	{
		Hashtable props	= System.getProperties();

		// Get DATE 
		//
		GregorianCalendar dt = new GregorianCalendar();
		
		
		String template		= p_template;

		// For paths '/' stays in substituted values, so a zone like "America/New_York" forms
		// subfolders. In file names it becomes "America.New_York".
		String join = inPath?"\":*?<>|":"/\":*?<>|";
		
		//
		String uname = null;
		// strip those extra $ inside the template which was introduced
		// because in the hyperlink expression due to the reserve character '$'
		// we have to add extra one in order to cancel it

		// pattern to grasp $...$
		String patternStr = "(\\$)+(\\[[^\\[\\]]*\\]){0,1}(\\$)*";
		
		Pattern pattern = Pattern.compile(patternStr);
	    Matcher ma = pattern.matcher(template);

	    int ctr = 0;
	    Vector args = new Vector();
	    String capturedName = null;
	    // Each match longer than one character becomes {n}, with its text minus the first '$' kept
	    // as argument n. "r$$[yyyy]" becomes "r{0}" with argument "$[yyyy]", so that tag is never
	    // filled.
	    while (ma.find())
	    {
	    	 capturedName = ma.group();
	    	 if ( capturedName != null && capturedName.length() > 1 )
	    	 {
	    		 template = template.replaceFirst(patternStr,"{"+ctr+"}");
    			 args.add(ctr++,capturedName.substring(1));
	    	 }
	    }
		
		// All date tags come from one calendar read. Months start at 0, so March gives "03".
		uname = Integer.toString(dt.get(Calendar.YEAR));
		template = template.replaceAll("\\[yyyy\\]",uname);
		template = template.replaceAll("\\[yy\\]",uname.substring(uname.length()-2));
		uname = Integer.toString(dt.get(Calendar.MONTH)+1);
		if (uname.length() < 2) uname = "0"+uname;
		template = template.replaceAll("\\[MM\\]",uname);
		uname = Integer.toString(dt.get(Calendar.DATE));
		if (uname.length() < 2) uname = "0"+uname;
		template = template.replaceAll("\\[dd\\]",uname);
		uname = Integer.toString(dt.get(Calendar.HOUR));
		if (uname.length() < 2) uname = "0"+uname;
		template = template.replaceAll("\\[hh\\]",uname);
		uname = Integer.toString(dt.get(Calendar.HOUR_OF_DAY));
		if (uname.length() < 2) uname = "0"+uname;
		template = template.replaceAll("\\[HH\\]",uname);
		uname = Integer.toString(dt.get(Calendar.MINUTE));
		if (uname.length() < 2) uname = "0"+uname;
		template = template.replaceAll("\\[mm\\]",uname);
		uname = Integer.toString(dt.get(Calendar.SECOND));
		if (uname.length() < 2) uname = "0"+uname;
		template = template.replaceAll("\\[ss\\]",uname);
		template = template.replaceAll("\\[m\\]",dt.get(Calendar.AM_PM)== 0? "AM":"PM");
		

		// Get host specific properties 
		//

		uname = (String)props.get("user.name");
		if (uname != null) template = template.replaceAll("\\[name\\]",quoteValue(uname));
		uname = (String)props.get("user.language");
		if (uname != null) template = template.replaceAll("\\[language\\]",uname);
		uname = (String)props.get("user.timezone");
		// to support path structure
		if (uname != null) template = template.replaceAll("\\[zone\\]",joinTokens(uname,join,"."));
		uname = (String)props.get("file.encoding");
		if (uname != null) template = template.replaceAll("\\[encoding\\]",uname);
		uname = (String)props.get("user.country");
		if (uname != null) template = template.replaceAll("\\[region\\]",uname);

		// For "a/b/r.cat" in a file name, [pathcat] gives "a.b.r.cat", [CAT] gives "r.cat", and
		// [cat] applies CSUtil.removeExtName to "r.cat".
		if (pathcat != null)
		{
			template = template.replaceAll("\\[pathcat\\]",quoteValue(joinTokens(pathcat,join,".")));
			template = template.replaceAll("\\[CAT\\]",quoteValue(joinTokens(lastPathSegment(pathcat),join,".")));
			template = template.replaceAll("\\[cat\\]",quoteValue(joinTokens(CSUtil.removeExtName(lastPathSegment(pathcat)),join,".")));
		}
		if (pathcls != null)
		{
			template = template.replaceAll("\\[pathcls\\]",quoteValue(joinTokens(pathcls,join,".")));
			template = template.replaceAll("\\[CLS\\]",quoteValue(joinTokens(lastPathSegment(pathcls),join,".")));
			template = template.replaceAll("\\[cls\\]",quoteValue(joinTokens(CSUtil.removeExtName(lastPathSegment(pathcls)),join,".")));
		}
		if (sheet != null)
		{
			template = template.replaceAll("\\[sheet\\]",quoteValue(joinTokens(sheet,join,".")));
		}
		// MessageFormat reads an apostrophe as a quote, so each one is doubled.
		template = template.replace("'","''");
		
		// Paths return here, so ordinal tags are handled only for file names.
		if (inPath)
		{
			// return new form
			
			MessageFormat mf = new MessageFormat(template);
			return mf.format(args.toArray());
		}
		File decFile = new File(p_path);
		boolean copy2File = false;
		
		// format the template with the content change then match it with the pattern to replace []
		//
	    String templ = template;
	    // Builds a regex from the filled-in name: literal brackets, braces, dots, parentheses, '+', '^' and '$' are
	    // escaped, and each [zz...] becomes [0-9]{count,}. Example: [zzz] becomes [0-9]{3,}.
	    String pattern2str4MsgFormat = templ;
	    Vector args2 = new Vector();
	    for (int i=0;i<args.size();i++)
	    {
	    	args2.add(i,((String)args.get(i)).replaceAll("\\[","\\\\\\[").replaceAll("\\]","\\\\\\]"));
	    }
	    MessageFormat mf2 = new MessageFormat(pattern2str4MsgFormat);
		pattern2str4MsgFormat = mf2.format(args2.toArray()).replaceAll("\\{","\\\\\\{").replaceAll("\\}","\\\\\\}").replaceAll("\\.","\\\\\\.").replaceAll("([()+^])","\\\\$1");
		
		ma = Pattern.compile("\\[z+\\]",Pattern.CASE_INSENSITIVE).matcher(pattern2str4MsgFormat);
	    while (ma.find())
	    {
	    	capturedName = ma.group();
	    	if ( capturedName != null)
	    	{
	    		copy2File = true;
	    		pattern2str4MsgFormat = replaceFirstMatch(pattern2str4MsgFormat, "\\[z+\\]", "[0-9]{"+(capturedName.length()-2)+",}",  Pattern.CASE_INSENSITIVE);
	    	}
	    }
	    
	    // replace the [] with real number
	    //
	    pattern2str4MsgFormat = pattern2str4MsgFormat.replaceAll("\\$","\\\\\\$");		// escape $
	    synchronized (lock)
	    {
		    String[] fileList = decFile.list(new OrdinalFileFilter(pattern2str4MsgFormat));
		    if ((ma = Pattern.compile("\\[z+\\]",Pattern.CASE_INSENSITIVE).matcher(mf2.format(args.toArray()))) != null)
		    {
		    	Matcher ma_ptn = Pattern.compile("\\[z+\\]",Pattern.CASE_INSENSITIVE).matcher(template);
		    	// The filled name with brackets around each z-run dropped: "rep_[zzz].pdf" becomes
		    	// "rep_zzz.pdf", length 11.
		    	int nameLen = mf2.format(args.toArray()).replaceAll("(?i)\\[(z+)\\]","$1").length();
		    	int n=0;
		    	while (ma.find())
		    	{
		    		if (ma.group() == null)
		    			continue;
		    		// Each earlier tag removed two brackets, so offsets shift left by 2n. For
		    		// "rep_[zzz].pdf" the tag spans 4 to 9, and the digits sit at 4 to 7 of
		    		// "rep_012.pdf".
		    		long ordinal = nextOrdinal(fileList, ma.start()-n*2, ma.end()-2-n*2, nameLen);
		    		if (ordinal < 0)
		    			continue;
		    		n++;
		    		// next token
		    		if (!ma_ptn.find())
		    			break;
		    		// ma_ptn walks the tags of the template as it was before these edits, while
		    		// replaceFirstMatch edits the first tag left, so both advance in the same
		    		// order.
		    		capturedName = ma_ptn.group();
		    		String param = capturedName.substring(1,capturedName.length()-1);
		    		// "zzz" becomes "000", keeping the width, so ordinal 13 formats as "013".
		    		param = replaceAllMatches(param, "z", "0",  Pattern.CASE_INSENSITIVE);
		    		DecimalFormat df = new DecimalFormat(param);
		    		template = replaceFirstMatch(template, "\\[z+\\]", df.format(ordinal),  Pattern.CASE_INSENSITIVE);
		    	}
		    }
		    
		    String fileName = (new MessageFormat(template)).format(args.toArray());
			if (copy2File)
			{
				try
				{
					// The empty file reserves the name before the lock is released; an existing
					// file becomes an unchecked exception.
					if (!(new File(p_path,fileName)).createNewFile())
						throw new IOException("File already exists: "+fileName);
				} 
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}
			return fileName;
	    }
	}
	
	/**
	 * Returns 1 for a null or empty list; otherwise one more than the largest number read, so
	 * names holding 012 and 007 give 13. An unparsable name reads as -1.
	 */
	private static long nextOrdinal( String[] filenames, int startIdx, int endIdx, int nameLen )
	{
		if ( filenames == null || filenames.length <= 0 )
			return 1;
		long max = -1;
		for ( int n=0; n<filenames.length; n++ )
		{
			// Assumes every matched name has the same prefix length, because the offsets come from
			// this template; a name longer than nameLen holds a wider ordinal, e.g. 1000 for [zzz].
			long s = CSUtil.parseLong( filenames[n].substring(startIdx,endIdx+filenames[n].length()-nameLen) , -1);
			if ( s >= max )
				max = s + 1;
		}
		return max;
	}
	
	private static String replaceFirstMatch( String mainStr, String exp, String val, int flag )
	{
		Pattern pat = Pattern.compile(exp, flag);
		Matcher mc = pat.matcher(mainStr);
		return mc.replaceFirst(val);
	}
	
	private static String replaceAllMatches( String mainStr, String exp, String val, int flag )
	{
		Pattern pat = Pattern.compile(exp, flag);
		Matcher mc = pat.matcher(mainStr);
		return mc.replaceAll(val);
	}
	
	
	
	
}
