/*
 * Collects the descriptions of four kinds of query (raw data, group, cube and HDS), each held as
 * an array of its own info type, and renders them as one indented text block. The setters and
 * getters pass the arrays in and out by reference, so a caller that changes an array after setting
 * it changes what toString prints. toString walks the four arrays in a fixed order and prints a
 * heading only for each array that is non-null.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class DataEngineInfo
{
	/**
	 * Null until set. toString skips a null array entirely, while a null element inside an array
	 * prints as a tab-indented "null".
	 */
	RawDataQueryInfo []rawDataQueryInfos = null;
	GroupQueryInfo []groupQueryInfos = null;
	CubeQueryInfo []cubeQueryInfos = null;
	HDSQueryInfo []hdsQueryInfos = null;


	public void setRawDataQueryInfo( RawDataQueryInfo[] rawDataQueryInformations )
	{
		this.rawDataQueryInfos = rawDataQueryInformations;
	}
	
	public RawDataQueryInfo[] getRawDataQueryInfo( )
	{
		return this.rawDataQueryInfos;
	}
	
	public void setGroupQueryInfo( GroupQueryInfo[] groupQueryInfos )
	{
		this.groupQueryInfos = groupQueryInfos;
	}
	
	public GroupQueryInfo[] getGroupQueryInfo( )
	{
		return this.groupQueryInfos;
	}
	
	public void setCubeQueryInfo( CubeQueryInfo[] cubeQueryInfos )
	{
		this.cubeQueryInfos = cubeQueryInfos;
	}
	
	public CubeQueryInfo[] getCubeQueryInfo( )
	{
		return this.cubeQueryInfos;
	}
	
	public void setHDSQueryInfo( HDSQueryInfo[] hdsQueryInfos )
	{
		this.hdsQueryInfos = hdsQueryInfos;
	}
	
	public HDSQueryInfo[] getHDSQueryInfo( )
	{
		return this.hdsQueryInfos;
	}
	
	public String toString( )
	{
		// Only the raw data heading has no leading newline, so when rawDataQueryInfos is null the
		// result begins with "\n" before the next heading.
		StringBuffer result = new StringBuffer();
		
		if (this.rawDataQueryInfos != null)
		{		
			result.append("Raw Data Queries:" );
			
			for (int i=0; i<this.rawDataQueryInfos.length; i++)
			{
				if ( this.rawDataQueryInfos[i] == null )
					result.append( "\n\tnull" );
				else
				{
					// Each element's text is split into lines so that every line, not just the
					// first, gets the "\n\t" indent; for example a toString of "a\nb" appends
					// "\n\ta\n\tb".
					BufferedReader reader = new BufferedReader( new StringReader( this.rawDataQueryInfos[i].toString( ) ) );
					
					String line = null;
					// The reader runs over an in-memory string, so the IOException catch exists
					// only because readLine declares that checked exception.
					try
					{
						while( ( line = reader.readLine( ) ) != null )
						{
							result.append( "\n\t" ).append( line );
						}
					}
					catch ( IOException e )
					{
	
					}	
				}
			}
		}  
		
		// Uses the same line-by-line indenting as the raw data block, with this heading starting
		// on a new line.
		if (this.groupQueryInfos != null)
		{
			result.append("\nGroup Queries:" );			

			for (int i=0; i<this.groupQueryInfos.length; i++)
			{
				if ( this.groupQueryInfos[i] == null )
					result.append( "\n\tnull" );
				else
				{
					BufferedReader reader = new BufferedReader( new StringReader( this.groupQueryInfos[i].toString( ) ) );
					
					String line = null;
					try
					{
						while( ( line = reader.readLine( ) ) != null )
						{
							result.append( "\n\t" ).append( line );
						}
					}
					catch ( IOException e )
					{
	
					}	
				}
			}
		}
		
		if (this.cubeQueryInfos != null)
		{
			result.append("\nCube Queries:" );
			
			for (int i=0; i<this.cubeQueryInfos.length; i++)
			{
				if ( this.cubeQueryInfos[i] == null )
					result.append( "\n\tnull" );
				else
				{
					BufferedReader reader = new BufferedReader( new StringReader( this.cubeQueryInfos[i].toString( ) ) );
					
					String line = null;
					try
					{
						while( ( line = reader.readLine( ) ) != null )
						{
							result.append( "\n\t" ).append( line );
						}
					}
					catch ( IOException e )
					{
	
					}	
				}
			}
		}
		
		if (this.hdsQueryInfos != null)
		{
			result.append("\nHDS Queries:" );
			
			for (int i=0; i<this.hdsQueryInfos.length; i++)
			{
				if ( this.hdsQueryInfos[i] == null )
					result.append( "\n\tnull" );
				else
				{
					BufferedReader reader = new BufferedReader( new StringReader( this.hdsQueryInfos[i].toString( ) ) );
					
					String line = null;
					try
					{
						while( ( line = reader.readLine( ) ) != null )
						{
							result.append( "\n\t" ).append( line );
						}
					}
					catch ( IOException e )
					{
	
					}	
				}
			}
		}
		
		return result.toString( );
	}
}
