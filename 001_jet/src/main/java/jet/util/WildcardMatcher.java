/*
 * Filters file names against one or more wildcard patterns, where '?' matches exactly one
 * character and '*' matches any run of characters, including none. A filter string is split on the
 * platform path separator into a pattern list. accept tries each pattern in turn with the static
 * matcher and, on the first hit, uses the style bits to keep or drop directories and plain files.
 * Matching is a backtracking scan that records, for each '*', where in the text and the pattern to
 * resume when a later character fails.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handle wildcard matching: exactly one '?' represents exactly
 * one single character and '*' represents any number of characters, 
 * including 0.
 *
 */

public class WildcardMatcher implements FilenameFilter{
	/**
	 * Patterns in the order they appear in the filter string; accept stops at the first one that
	 * matches.
	 */
	private Vector patterns = new Vector();
	private boolean caseSensitive = false;

	/**
	 * Style bits; accept reads them only after a name matched, so a name that matches no pattern
	 * is rejected whatever the style.
	 */
	public static final int ListFile=0x02;
	public static final int ListDir =0x04;
	/**
	 * Both bits are set by default, so files and directories alike pass.
	 */
	private int style = (ListFile| ListDir);
	public WildcardMatcher()
	{
	}
	public WildcardMatcher( String namefilter, boolean caseSensitive,
		int style)
	{
		setNameFilter(namefilter);
		setCaseSensitive(caseSensitive);
		setStyle(style);
	}
	public WildcardMatcher( String namefilter, boolean caseSensitive)
	{
		this(namefilter,caseSensitive,(ListFile|ListDir));
	}
	@Override
	public boolean accept(File dir, String name) {
		for(int i=0; i<patterns.size(); i++) {
			// The matcher takes an ignore-case flag, so caseSensitive is negated here.
			if(matchWildcard(name, (String)patterns.elementAt(i), !caseSensitive)){
				// Each check builds a File from dir and name and asks the file system. A style of
				// 0 therefore rejects every name, and a name that does not exist counts as not a
				// directory.
				if( ((this.style&ListDir)==0)&& new File(dir,name).isDirectory())
					return false;
				if( ((this.style&ListFile)==0)&& !new File(dir,name).isDirectory())
					return false;
				return true;
			}
		}
		// Also reached when the pattern list is empty, e.g. before any filter was set.
		return false;
	}
	public void setNameFilter( String namefilter)
	{
		// path.separator is ':' on Unix-like systems and ';' on Windows, so on Windows
		// "*.java;*.txt" gives two patterns.
		String separator = System.getProperty("path.separator");
		StringTokenizer stk = new StringTokenizer(namefilter, separator);
		// Earlier patterns are dropped, so each call replaces the filter rather than adding to it.
		patterns.removeAllElements();
		while( stk.hasMoreTokens()){
				String one = stk.nextToken();
				if( one.equals("")) continue;
				patterns.addElement(one);
		}
	}
	public String getNameFilter()
	{
		// patterns are joined with the platform path separator
		String separator = System.getProperty("path.separator");
		String ret = "";
		for( int i=0; i<patterns.size(); i++){
			if( i != 0) ret += separator;
			ret += (String)patterns.elementAt(i);
		}
		return ret;
	}
	public void setStyle( int style)
	{
		this.style = style;
	}
	public void setCaseSensitive( boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}
	public boolean isCaseSensitive()
	{
		return this.caseSensitive;
	}
	public static boolean matchWildcard(String text, String pattern, boolean isCaseInSensitive) {
		// wildcard: ? and *
		// position in the pattern string to backtrack to

		IntStack backtrackPositionOfPattern=null,backtrackPositionOfText=null;
		// ptext and ppattern are the current positions. The two stacks grow together, with one
		// entry per '*' still open for backtracking.
		int textLength=text.length(), patternLength=pattern.length(),ptext=0,ppattern=0, ptmp=0;
		if( isCaseInSensitive){// ignore case
			// Both strings are upper-cased once, so the character compare below needs no case
			// logic.
			text = text.toUpperCase();
			pattern = pattern.toUpperCase();
		}

		while (true){
			// end of text: the rest of the pattern may only be '*'
			if (ptext==textLength){
				for ( ptmp=ppattern; ptmp<patternLength; ptmp++) {
					if (pattern.charAt(ptmp) != '*')
						return false;
				}
				return true;
			}

			if (ppattern<patternLength){
				char p = pattern.charAt(ppattern);

				// handle *
				if(p=='*'){
					// Runs of '*' collapse into one, so '**' behaves like '*'.
					for ( ++ppattern; ppattern<patternLength&& pattern.charAt(ppattern)=='*'; ppattern++);
					// * at the end of the mask matches everything
					if (ppattern==patternLength)
						return true;

					if(backtrackPositionOfText == null){
						backtrackPositionOfText = new IntStack();
						backtrackPositionOfPattern = new IntStack();
					}
					// Records that the '*' currently absorbs nothing: the text resumes at ptext
					// and the pattern at the character after the stars.
					backtrackPositionOfText.push(ptext);
					backtrackPositionOfPattern.push(ppattern);

					continue; // back to main loop
				}

				// handle alpha-character or ?
				if( p== text.charAt(ptext) || p=='?' ) {
					++ptext;
					++ppattern;
					continue; // back to main loop
				}
				// if we get here then we need to backtrack
			}

			// try to backtrack

			for(;;){
				// No open '*' is left to widen, so the mismatch is final; a pattern with no '*'
				// returns here on its first mismatch.
				if( backtrackPositionOfText==null || backtrackPositionOfText.size()==0)
					return false;

				// check the mask position
				ppattern=backtrackPositionOfPattern.peek();
				// check the text position
				ptext=backtrackPositionOfText.pop();
				// Widens the latest '*' by one character and retries the rest of the pattern from
				// there. If that runs past the text, this '*' is used up and the loop falls back
				// to the one before it. Example: text "abcbd" with pattern "*bd" retries from text
				// positions 0, 1, 2 and 3, and matches at 3.
				if( ++ptext < textLength) {
					backtrackPositionOfText.push(ptext);
					break;
				}
				// if we get here, then we failed to backtrack successfully
				backtrackPositionOfPattern.pop();
			}
		}
	}

	// does the filename contain wildcard characters, or multiple paths?
	public static boolean isSimpleFileName(String name){
		// Returns true only for a single literal name, with no '?', no '*' and no path separator.
		if( name.indexOf("*")!=-1||name.indexOf("?")!=-1)
			return false;
		String separator = System.getProperty("path.separator");
		if( name.indexOf(separator)!=-1) return false;
		return true;
	}
}
