/*
 * Static string helpers for SQL text and parameter references. They cover case-insensitive search
 * and replace (done by upper-casing both strings), quoting values as SQL literals, and scanning
 * scripts for ":name" or "@name" references while skipping single-quoted literals. They also
 * normalise dotted aliases and do small lookups in string arrays. The methods share no state, and
 * several build on each other: replaceAllIngnoreCase searches through indexOf4IngnoreCase, and the
 * SQL quoting and pattern conversion go through replaceAllIngnoreCase.
 */
package jet.dataengine.util;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import jet.dataengine8.util.SFT;

public final class StringTools
{
	/**
	 * Read from the system properties once, when the class is loaded.
	 */
	public final static String ENTER_STRING = System.getProperty("line.separator");
	/**
	 * Both null and "" count as empty, but a whitespace-only string such as "  " does not.
	 */
	public static boolean isEmptyString( String value )
	{
		return value == null ? true : value.equals("") ? true : false;
	}
	/**
	 * Unlike isEmptyString, a whitespace-only string such as "  " counts as empty here.
	 */
	public static boolean isEmptyStringWithTrim( String value )
	{
		return value == null ? true : value.trim().length() < 1 ? true : false;
	}
	
	/**
	 * Strips one character from each end only when both ends equal sign; for example "'abc'" with
	 * '\'' gives "abc", while "'abc" comes back unchanged.
	 */
	public static String removeChar4BeginAndEnd( String string ,char sign )
	{
		if( isEmptyString( string ))
			return string;
		String newString = string;
		if( newString.charAt( 0 ) == sign && newString.charAt( newString.length()-1 ) == sign)
			return newString.substring( 1 , newString.length()-1);
		else
			return newString;
	}
	
	public static boolean isStartAndEndWithSpecialChar( String string ,char sign )
	{
		if( isEmptyString( string ))
			return false;
		String newString = string;
		if( newString.charAt( 0 ) == sign && newString.charAt( newString.length()-1 ) == sign)
			return true;
		else
			return false;
	}
	
	/**
	 * The match positions come from the upper-cased copy, but the text is cut from source, so they
	 * line up only while upper-casing keeps the length.
	 */
	public static String getSubStringIngoreCase( String source ,String from,String to )
	{
		if( isEmptyString( source ))
			return source;
		String ignorestr = source.toUpperCase( );
		String newString = null;
		if( isEmptyString( from ) && isEmptyString( to ))
		{
			if( !isEmptyString( from ))
			{
				newString = source.substring( ignorestr.indexOf( from.toUpperCase( )) + from.length( ));
			}
			else
			{
				if( !isEmptyString( to.toUpperCase( )))
					newString = source.substring( 0 , ignorestr.lastIndexOf( to ));
				else
					newString = source;
			}
		}
		else
		{
			int posfrom = ignorestr.indexOf( from.toUpperCase( ));
			int posto = ignorestr.lastIndexOf( to.toUpperCase( ));
			// "to" is found from the end, so it is the last occurrence: with source "select a FROM
			// t", from "select" and to "from", posfrom is 0 and posto is 9, giving " a ". If from
			// is missing, the text runs up to "to"; if "to" is missing, it runs from the start of
			// "from", keeping "from" itself.
			if( posfrom >= 0 && posfrom < posto )
			{
				newString = source.substring( posfrom + from.length() , posto );
			}else if( posfrom == -1 )
			{
				newString = source.substring( 0 , posto );
			}
			else if( posto == -1 )
			{
				newString = source.substring( posfrom );
			}
			else{
				newString = source;
			}
		}
		return newString;
	}
	
	/**
	 * An empty needle gives -1 here, although a plain String.indexOf would return 0.
	 */
	public static int indexOf4IngnoreCase( String string1 ,String string2 )
	{
		if( isEmptyString( string1 ) || isEmptyString( string2 ))
			return -1;
		return string1.toUpperCase( ).indexOf( string2.toUpperCase( ));
	}
	
	/**
	 * pos goes straight to String.indexOf, so a negative pos searches from the start and a pos
	 * past the end gives -1.
	 */
	public static int indexOf4IngnoreCase( String string1 ,String string2 ,int pos )
	{
		if( isEmptyString( string1 ) || isEmptyString( string2 ))
			return -1;
		return string1.toUpperCase( ).indexOf( string2.toUpperCase( ) , pos );
	}
	
	/**
	 * Finds matches case-insensitively but copies the text between them from the original, and a
	 * null newString deletes the matches. For example, "aXbxc" with "x" and "-" gives "a-b-c".
	 * Searching resumes after each match's end, so matches never overlap: "aaa" with "aa" has one
	 * match.
	 */
	public static String replaceAllIngnoreCase( String source ,String oldString ,String newString )
	{
		if( isEmptyString( source ))
			return source;
		if( isEmptyString( oldString ))
			return source;
		// The shortcut applies only when the replacement is the same text exactly; a change of
		// case only, such as "x" to "X", still runs the loop.
		if( !isEmptyString( newString ) && oldString.compareTo( newString ) == 0 )
			return source;
		String src = source;
		int pos = indexOf4IngnoreCase( source , oldString , 0 );
		int start = 0;
		StringBuffer sb = new StringBuffer();
		if( pos != -1 )
		{
			boolean isstart = true;
			while( pos != -1 )
			{
				if( isstart )
				{
					sb.append( src.substring( start , pos ));
					isstart = false;
				}
				
				if( newString == null )
					sb.append( "" );
				else
					sb.append( newString );
				// start keeps the position of the current match so the text after it can be copied
				// once the next match is known.
				start = pos;
				pos = indexOf4IngnoreCase( source , oldString , pos+oldString.length() );
				if( pos == -1 )
				{
					sb.append( src.substring( start + oldString.length() ));
				}
				else
				{
					sb.append( src.substring( start + oldString.length() , pos ));		
					continue;
				}
			}
			return sb.toString();
		}
		else
		{
			return source;
		}
	}
	
	/**
	 * Replaces only the first case-insensitive match at or after pos, and a null newString deletes
	 * it. For example, ("a b A", "a", "z", 1) finds "A" at 4 and gives "a b z".
	 */
	public static String replaceIngnoreCase( String source ,String oldString ,String newString ,int pos )
	{
		String newSource = source;
		if( isEmptyString( source ))
			return newSource;
		if( isEmptyString( oldString ))
			return newSource;
		if( !isEmptyString( newString ) )
		{
			if( oldString.compareTo( newString ) == 0 )
				return newSource;
			else
			{
				if( oldString.compareToIgnoreCase( newString ) == 0 )
				{
					String src = source;
					int index = source.toUpperCase().indexOf( oldString.toUpperCase() , pos);
					int left= 0;
					int right = 0;
					if( index > -1 )
					{
						left = index;
						right = index + oldString.length();
						String leftStr = src.substring( 0 , left );
						String rightStr = src.substring( right , src.length( ));
						newSource = leftStr + ( newString == null ? "":newString );
						newSource = newSource + rightStr;
						left = right;
						right = newSource.length( );
					}
					newSource.toUpperCase();
					return newSource;
				}
			}
		}		
		String src = source;
		int index = source.toUpperCase().indexOf( oldString.toUpperCase() , pos);
		int left= 0;
		int right = 0;
		if( index > -1 )
		{
			left = index;
			right = index + oldString.length();
			String leftStr = src.substring( 0 , left );
			String rightStr = src.substring( right , src.length( ));
			newSource = leftStr + ( newString == null ? "":newString );
			newSource = newSource + rightStr;
			left = right;
			right = newSource.length( );
		}
		newSource.toUpperCase();
		return newSource;
	}
	
	/**
	 * Finds the first parameter reference (":name", "@name" or quoted) in sb,
	 * removes everything up to its end from sb and returns its name; the text
	 * before it is copied to sb2.
	 */
	public static String getFirstParameterNameInString4UDSParameter( StringBuffer sb ,
																	 StringBuffer sb2 )
	{
		// The scan is a state machine. In the normal state, ':' or '@' opens a name and '"' opens
		// a quoted tag whose text goes to sb2 without its quotes. Name characters are letters,
		// digits or '_', and a '"' switches to a quoted name ended by the next '"'. For example,
		// "a = :p1 and b" puts "a = " into sb2, returns "p1" and leaves " and b" in sb.
		if( sb == null )
			return null;
		final int STATE_NORMAL = 0;
		final int STATE_LABLE = 1;
		final int STATE_QUOTE = 2;
		final int STATE_TAG = 3;
		
		int state = STATE_NORMAL;
		int len = sb.length( );
		StringBuffer sbRet = new StringBuffer( );
		int quotIndex = 0;
		// sb2 is cleared first, so it holds only the text before the reference that is returned.
		sb2.setLength( 0 );
		for( int i = 0; i < len; i++ )
		{
			char c = sb.charAt( i );
			switch( state )
			{
				case STATE_NORMAL:
				{
					if( c == ':' || c == '@' )
					{
						state = STATE_LABLE;
						sbRet.setLength( 0 );
					}
					else if( c == '"' )
					{
						state = STATE_TAG;
						quotIndex = sb2.length( );
					}
					else
					{
						sb2.append( c );
					}
					break;
				}
				case STATE_LABLE:
				{
					if( c == '"' )
					{
						state = STATE_QUOTE;
					}
					else if( Character.isLetterOrDigit( c ) || c == '_' )
					{
						sbRet.append( c );
					}
					else
					{
						// The character that ends a bare name is kept, as the first character of
						// what stays in sb.
						delete( sb, i );
						return sbRet.toString( );
					}
					break;
				}
				case STATE_QUOTE:
				{
					if( c == '"' )
					{
						// For a quoted name, the closing quote is removed along with the name.
						delete( sb, i + 1 );
						return sbRet.toString( );
					}
					else
					{
						sbRet.append( c );
					}
					break;
				}
				case STATE_TAG:
				{
					if( c == '"' )
					{
						state = STATE_NORMAL;
						// An empty pair "" leaves a single '"' in sb2.
						if( quotIndex == sb2.length( ) )
						{
							sb2.append( '"' );
						}
					}
					else
					{
						sb2.append( c );
					}
					break;
				}
			}
		}
		// A name that runs to the end of the text empties sb and is returned as it is; a trailing
		// ":" alone returns "".
		if( state == STATE_LABLE )
		{
			delete( sb, len );
			return sbRet.toString( );
		}
		else if( state == STATE_TAG )
		{
			// An unclosed tag puts its opening quote back where it was; when null is returned, sb
			// is left unchanged.
			sb2.insert( quotIndex, '"' );
		}
		return null;
	}
	
	/**
	 * len is used as a start index: the characters from len onwards are kept in sb.
	 */
	private static void delete( StringBuffer sb, int len )
	{
		String s = sb.toString( ).substring( len );
		sb.setLength( 0 );
		sb.append( s );
	}

	/**
	 * Duplicates are removed through a HashSet, so the order of the result need not follow the
	 * input. A one-element array is returned as the same array, and null or empty input gives
	 * SFT.ZERO_STRING_ARRAY, which also serves as the type for toArray.
	 */
	public static String[] getDistinctStringArray( String[] oldKey )
	{
		if( isEmptyStringArray( oldKey ) )
			return SFT.ZERO_STRING_ARRAY;

		if( oldKey.length == 1 )
			return oldKey;

		Set objs = new HashSet( );
		for( int i = 0; i < oldKey.length; i++ )
		{
			objs.add( oldKey[i] );
		}
		return (String[]) objs.toArray( SFT.ZERO_STRING_ARRAY );
	}

	public static boolean isEmptyStringArray( String[] oldKey )
	{
		return oldKey == null || oldKey.length == 0;
	}
	
	/**
	 * Needs equal lengths and each element of src to be found somewhere in dest, in any order.
	 * Counts are not compared, so {"a","a","b"} against {"a","b","b"} is true. Two empty arrays
	 * give false.
	 */
	public static boolean equalsStringArray( String[] src , String[] dest )
	{
		if( isEmptyStringArray(src) || isEmptyStringArray(dest))
			return false;
		if( src.length != dest.length )
			return false;
		
		int len = src.length;
		boolean find = true;
		for( int i = 0;i < len && find ; i++ )
		{
			String s = src[i];
			find = false;
			for( int j=0;j< len ;j++ )
			{
				if(s.equals(dest[j]))
				{
					find = true;
					break;
				}
			}
			if(find == false)
				return false;
		}
		return true;
	}
	
	/**
	 * Returns the first exact match; an empty s never matches and gives -1.
	 */
	public static int indexOfStringArray( String[] objs , String s )
	{
		if( isEmptyString( s ) || isEmptyStringArray( objs ) )
			return -1;
		
		for( int i=0; i< objs.length; i++ )
		{
			if( s.equals( objs[i] ) )
				return i;
		}
		return -1;
	}
	
	public static int indexOfStringArrayIngoreCase( String[] objs , String s )
	{
		if( isEmptyString( s ) || isEmptyStringArray( objs ) )
			return -1;
		
		for( int i=0; i< objs.length; i++ )
		{
			if( s.equalsIgnoreCase( objs[i] ) )
				return i;
		}
		return -1;
	}
	
	/**
	 * Replaces the first case-sensitive occurrence, with no check for word boundaries:
	 * ("selection", "select", "x") gives "xion".
	 */
	public static String replaceFirstWord( String oldSql , String src , String dest )
	{
		String newSql = oldSql;
		int pos = -1;
		if( ( pos = oldSql.indexOf( src ) ) != -1 )
		{
			newSql = oldSql.substring(0, pos) + dest + oldSql.substring( pos + src.length( ) );
		}
		return newSql;
	}
	
	/**
	 * A value already wrapped in single quotes is unwrapped first, so "'abc'" stays "'abc'" rather
	 * than getting doubled quotes. Quotes inside the value are not escaped.
	 */
	public static String getSQLString( String oldValue )
	{
		String ret = oldValue;
		if( isEmptyStringWithTrim( oldValue ) )
		{
			return "''";
		}

		if( StringTools.isStartAndEndWithSpecialString( oldValue , "'" ) )
		{
			ret = StringTools.removeChar4BeginAndEnd( oldValue , '\'' );
		}
		ret = "'" + ret + "'";
		return ret;
	}
	
	/**
	 * Each single quote is doubled before wrapping, so "it's" becomes "'it''s'" and an already
	 * quoted "'a'" becomes "'''a'''".
	 */
	public static String getSQLString4pushdownParser(String oldValue) {
		String ret = oldValue;
		if( isEmptyStringWithTrim( oldValue ) )
		{
			return "''";
		}
		
		ret = StringTools.replaceAllIngnoreCase(ret, "'", "''");

		ret = "'" + ret + "'";
		return ret;
	}

	public static boolean isStartAndEndWithSpecialString( String source , String specialChar )
	{
		if( isEmptyString( source ) || isEmptyString( specialChar ) )
			return false;
		return source.startsWith( specialChar ) && source.endsWith( specialChar );
	}
	
	public static int getReferenceIndex( String script, int fromIndex, StringBuffer reference )
	{
		if (script.length( ) < fromIndex)
			return -1;
		char value;
		int len = script.length( );
		final char SINGLE_QUOTE = '\'';
		final char LABLE = '@';
		final char COLON = ':';
		final char QUOTE = '"';
		StringBuffer sb = new StringBuffer( );

		for (int i = fromIndex; i < len; i++)
		{
			value = script.charAt( i );
			switch (value)
			{
				case SINGLE_QUOTE:
					// After a single quote, the literal is skipped up to its closing quote; a
					// doubled quote ("''") inside it is part of the literal.
					while (++i < len)
					{
						value = script.charAt( i );
						if (value == SINGLE_QUOTE)
						{
							if (i + 1 < len && script.charAt( i + 1 ) == SINGLE_QUOTE)
								i++;
							else
								break;
						}
					}
					break;
				case COLON:
				case LABLE:
					// Bare names here accept only ASCII letters, digits and '_', while
					// getFirstParameterNameInString4UDSParameter uses Character.isLetterOrDigit.
					i++;
					if (i < len)
					{
						value = script.charAt( i );
						int tempIndex = i;
						sb.setLength( 0 );
						if (value == QUOTE)
						{
							i++;
							for( ; i < len; i++ )
							{
								value = script.charAt(i);
								if( value == QUOTE )
								{
									reference.append( sb );
									// For a quoted name the index returned is that of the opening
									// double quote; an unclosed quote ends the scan with -1.
									return tempIndex;
								}
								else
								{
									sb.append( value );
								}
							}
							break;
						}
						else
						{
							int index = i;
							for (; i < len; i++)
							{
								value = script.charAt( i );
								// A name may not start with a digit, so ":1" is not a reference
								// and scanning goes on.
								if (i == index && value >= '0' && value <= '9')
								{
									break;
								}
								else if( ( value >= 'a' && value <= 'z' )
										|| ( value >= 'A' && value <= 'Z' ) )
								{
									sb.append( value );
								}
								else if (( value == '_' ) || (value >= '0' && value <= '9'))
								{
									sb.append( value );
								}
								else
								{
									break;
								}
							}
						}

						if (sb.length( ) > 0)
						{
							reference.append( sb );
							return tempIndex;
						}
					}
					break;
			}
		}
		return -1;
	}
	
	/**
	 * replace old String to new String.
	 */
	public static String replace( String oldSql, String oldSubString ,
			String newSubString , int start )
	{
		// Replaces oldSubString only where it sits at exactly start, compared case-insensitively.
		// For example, ("select A from t", "a", "b", 7) gives "select b from t". Otherwise the
		// text comes back unchanged.
		if( isEmptyString( oldSql ) || isEmptyString( oldSubString )
				|| start > oldSql.length( ) || ( start + oldSubString.length( ) > oldSql.length( ) ) )
			return oldSql;
		String tempString = oldSql.substring( start , start + oldSubString.length( ) );
		if (tempString.equalsIgnoreCase( oldSubString ))
		{
			StringBuffer sb = new StringBuffer( );
			sb.append( oldSql.substring( 0, start ) );
			sb.append( newSubString );
			sb.append( oldSql.substring( start + oldSubString.length( ), oldSql.length( ) ) );
			return sb.toString( );
		}
		else
		{
			return oldSql;
		}
	}
	
	public static String getAliasName( String alias  )
	{
		
		if( isEmptyStringWithTrim( alias ) )
			return null;
		
		// Patterns are tried in order and the first match wins; the @"x" form must come before @x,
		// since "^@.+$" also matches @"name". An unquoted '.' in these patterns matches any
		// character.
		if( alias.matches( "^@\".+\"$" ) )
		{
			return alias.substring( 2 , alias.length( ) - 1 );
		}
		else if( alias.matches( "^@.+$" ) )
			return alias.substring( 1 );
		else if( alias.matches( "^\".+\".\".+\"" ) )
		{
			// A two-part name with both parts double-quoted comes back in single quotes: "s"."t"
			// gives 's'.'t'. StringTokenizer splits on every '.', and only the first two tokens
			// are used.
			StringTokenizer st = new StringTokenizer( alias , "." );
			
			String ret1 = st.nextToken( );
			ret1 = "'" + ret1.substring( 1 , ret1.length( ) - 1 ) + "'.";
			
			String ret2 = st.nextToken( );
			ret1 += "'" + ret2.substring( 1 , ret2.length( ) - 1 ) + "'";
			return ret1;
		}
		else if( alias.matches( "^\".+\"..+" ) )
		{
			StringTokenizer st = new StringTokenizer( alias , "." );
			
			String ret1 = st.nextToken( );
			ret1 = "'" + ret1.substring( 1 , ret1.length( ) - 1 ) + "'.";
			
			String ret2 = st.nextToken( );
			ret1 += ret2.substring( 1 , ret2.length( ) - 1 );
			return ret1;
		}
		else if( alias.matches( "^.+.\".+\"" ) )
		{
			StringTokenizer st = new StringTokenizer( alias , "." );
			
			String ret1 = st.nextToken( );
			ret1 = ret1 + ".";
			
			String ret2 = st.nextToken( );
			ret1 += ( "'" + ret2.substring( 1 , ret2.length( ) - 1 ) + "'" );
			return ret1;
		}
		else if( alias.matches( "^'.+'.'.+'" ) )
		{
			StringTokenizer st = new StringTokenizer( alias , "." );
			
			String ret1 = st.nextToken( );
			ret1 = "'" + ret1.substring( 1 , ret1.length( ) - 1 ) + "'.";
			
			String ret2 = st.nextToken( );
			ret1 += "'" + ret2.substring( 1 , ret2.length( ) - 1 ) + "'" ;
			return ret1;
		}
		else if( alias.matches( "^'.+'..+" ) )
		{
			StringTokenizer st = new StringTokenizer( alias , "." );
			
			String ret1 = st.nextToken( );
			ret1 = "'" + ret1.substring( 1 , ret1.length( ) - 1 ) + "'.";
			
			ret1 += st.nextToken( );
			return ret1;
		}
		else if( alias.matches( "^.+.'.+'" ) )
		{
			StringTokenizer st = new StringTokenizer( alias , "." );
			
			String ret1 = st.nextToken( );
			ret1 = ret1 + ".";
			
			String ret2 = st.nextToken( );
			ret1 += ( "'" + ret2.substring( 1 , ret2.length( ) - 1 ) + "'" );
			return ret1;
		}
		return alias;
	}



	/**
	 * Exact, case-sensitive match; a null a never matches.
	 */
	public static boolean contains( String a , String[] b )
	{
		for( String s : b)
		{
			if( s.equals( a ))
				return true;
		}
		return false;
	}
	
	public static boolean containsIgnoreCase( String a , String[] b )
	{
		for( String s : b)
		{
			if( s.equalsIgnoreCase( a ))
				return true;
		}
		return false;
	}
	
	/**
	 * Text that is empty after trimming comes back as "".
	 */
	public static String trimBlankSpace( String Str )
	{
		if (isEmptyString( Str )) return Str;

		String result = Str.trim( );
		if (result.length( ) > 0)
		{
			int i = 0;
			char star = ' ';
			while (result.charAt( i ) == star)
			{
				i = i + 1;
			}
			return result.substring( i );
		}
		return "";

	}
	
	/**
	 * Maps the SQL wildcard '_' to '.' and '%' to ".*", so "a_b%" becomes "a.b.*".
	 */
	public static String convertSQLPattern2JavaPattern( String sql )
	{
		if( sql == null )
			return sql;
		
		sql = StringTools.replaceAllIngnoreCase( sql , "_" , ".");
		sql = StringTools.replaceAllIngnoreCase( sql , "%" , ".*");
		return sql;
	}

	
	/**
	 * Removes at most one leading '(' and one trailing ')', each checked on its own: "(a)" and
	 * "(a" both give "a", and "((a))" gives "(a)".
	 */
	public static String removeBeginAndEndParentheses( String src )
	{
		String ret = src;
		if( ret.startsWith( "(" ) && ret.endsWith( ")" ) )
		{
			ret = ret.substring( 1 , ret.length( ) - 1 );
		}
		else if( ret.startsWith( "(" ) && !ret.endsWith( ")" ) )
		{
			ret = ret.substring( 1 , ret.length( ) );
		}
		else if( !ret.startsWith( "(" ) && ret.endsWith( ")" ) )
		{
			ret = ret.substring( 0 , ret.length( ) - 1 );
		}
		return ret;
	}
	
}
