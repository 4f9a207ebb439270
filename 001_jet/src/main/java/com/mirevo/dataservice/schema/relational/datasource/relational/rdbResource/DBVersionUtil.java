package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 *  The class is a util used to get right import resource file name.
 */
public class DBVersionUtil
{
	/**
	 * This character joins the parts of a resource file name and splits names in
	 * splitName(String).
	 */
	private final char separator = '_';

/**
 * Builds a resource file name from the version properties.
 *
 * @param   dbv An instance storing the driver information.
 * @param   prefix The prefix of the generic import resource file.
 * @param   postfix The postfix of the generic import resource file.
 * @param   number the number of components can be used to form a file name.
 * @return String The resource file's name used when loading resource.
 */
	private String getFileName(DBVersion dbv, String prefix,
							   String postfix, int number )
	{
		StringBuffer sb = new StringBuffer( prefix );

		if( number > 0 )
		{
			String aString = dbv.getDatabase();
			if( !aString.equals( "" ) )
			{
				sb.append( separator );
				sb.append( aString );
			}
		}
		if( number > 1 )
		{
			String aString = dbv.getDBVer();
			if( !aString.equals( "" ) )
			{
				sb.append( separator );
				sb.append( aString );
			}
		}
		if( number > 2 )
		{
			String aString = dbv.getDriver();
			if( !aString.equals( "" ) )
			{
				sb.append( separator );
				sb.append( aString );
			}
		}
		if( number > 3 )
		{
			String aString = dbv.getDriverVer();
			if( !aString.equals( "" ) )
			{
				sb.append( separator );
				sb.append( aString );
			}
		}

		String fileName = sb.toString() + postfix;
		return fileName;
	} // End of getFileName()

/**
 * This method is used to get file name list according to DBVersion.
 *
 * @param   dbv DBVersion instance.
 * @param   baseName Prefix for constructing file name.
 * @param   resName postfix for constructing file name.
 * @return String array hold the file name list.
 */
	protected String[] getFileNameList( DBVersion dbv, String baseName,
										String resName)
	{
		List<String> nameList = new ArrayList<String>();

		// Collect the names, skipping duplicates.
		for( int i = 1; i <= 4; i++ )
			{
			String res = getFileName( dbv, baseName, resName, i );
			if ( nameList.contains(res) == false )
				nameList.add( res );
		}

		String[] resourceName = new String[ nameList.size() ];
		for( int i = 0; i < resourceName.length; i++ )
			resourceName[i] = nameList.get( i );

		return resourceName;
	} // End of getFileNameList

/**
 * Split the given String s into tokens at every occurrence of the splitChar
 * and return the tokens as an array. Empty tokens are skipped.
 *
 * @param  s		   The String need to splitted
 * @param  splitChar   The char at which the string to be splitted
 * @return A String array containing the tokens.
 */
	public static String[] splitName( String s, char splitChar )
	{
		// StringTokenizer treats runs of the split character as one delimiter and drops empty
		// tokens, so "a..b" gives {"a","b"} and "" gives an empty array.
		StringTokenizer st = new StringTokenizer(s, splitChar+"", false);
		int count = st.countTokens();

		String[] ret = new String[count];
		for( int count1 = 0 ; count1 < count ; count1++ )
		{
		   ret[count1] = st.nextToken();
		}
		return ret;
	} // End of splitName()

	/**
	 * Split the given String s into tokens at every occurrence
	 * of "_" and return the tokens as an array.
	 *
	 * @param  s		   The String need to splitted
	 * @return A String array containing the tokens.
	 */
	protected String[] splitName( String s )
	{
		return splitName( s, separator );
	} // End of splitName()

} // End of class DBVersionUtil
