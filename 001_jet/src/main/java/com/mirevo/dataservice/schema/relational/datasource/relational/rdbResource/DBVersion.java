package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 *
 *  This class is used to search the resource file based on the actual database
 *  information.
 */
public class DBVersion
{

	/**
	 * Fields start as "" rather than null so getFileName can test them with equals("") and skip
	 * absent parts; a constructor given null still stores null.
	 */
	private String dbVer = "";
	private String database = "";
	private String driver = "";
	private String driverVer = "";
	private String driverType = ""; //JDBC or ODBC

	/**
	 * Constructors fill the fields left to right (database, dbVer, driver, driverVer, driverType);
	 * fields not passed stay "".
	 */
	public DBVersion(String database)
	{
		this.database = database;
	}

	public DBVersion(String database, String dbVer)
	{
		this.database = database;
		this.dbVer = dbVer;
	}
	public DBVersion(String database, String dbVer, String driver, String driverVer)
	{
		this.database = database;
		this.dbVer = dbVer;
		this.driver = driver;
		this.driverVer = driverVer;
	}
	public DBVersion(String database, String dbVer, String driver,
                       String driverVer, String driverType)
	{
		this.database = database;
		this.dbVer = dbVer;
		this.driver = driver;
		this.driverVer = driverVer;
		this.driverType = driverType;
	}
	public DBVersion(String database, String dbVer, String driver)
	{
		this.database = database;
		this.dbVer = dbVer;
		this.driver = driver;
	}

	/**
	 * Gets a DBMS product name from a DBMS product name string
	 * that is got from JDBC.
	 *
	 * @param  dbProductName The DBMS product name string that
	 *		   is derived from JDBC.
	 * @return The DBMS product name recognized by DataService.
	 */
	public static String getProductName( String dbProductName )
	{
		String dbName = "";

		// Matching is by substring on the lower-cased, trimmed name, so the first matching branch
		// wins and the order of the checks matters; a null argument throws NullPointerException.
		String dbproductName = dbProductName.toLowerCase().trim();
		if( dbproductName.indexOf( "informix" )>=0 )
		{
			dbName="ifx";
		}
		else if( dbproductName.indexOf( "db2" )>=0 )
		{
			dbName="db2";
		}
		else if( dbproductName.indexOf( "sql" )>=0 &&
					dbproductName.indexOf( "server" )>0 )
		{
			dbName="mssql";
		}
		else if( dbproductName.indexOf( "oracle" )>=0 )
		{
			dbName="orcl";
		}
		else if( dbproductName.indexOf( "hsql" )>=0 )
		{
			dbName="hsql";
		}
		else if( dbproductName.indexOf( "mysql" )>=0 )
		{
			dbName="mys";
		}
		else if( dbproductName.indexOf( "sybase" )>=0 )
		{
			dbName = "syb";
		}
		else if (dbproductName.indexOf( "adaptive" )>=0 &&
			dbproductName.indexOf( "server" )>0 &&
							dbproductName.indexOf( "enterprise" ) > 0) {
			dbName = "syb";
		}
		else if( dbproductName.indexOf( "redbrick" ) >= 0 )
		{
			dbName = "rbw";
		}
    	else if( dbproductName.indexOf( "jsql" ) >= 0)
    	{
    		dbName = "jsql";
    	}
    else if( dbproductName.indexOf( "jturbo" ) >= 0 )
    {
    	dbName = "jtur";
  	}
		else if( dbproductName.indexOf( "access" ) >= 0 )
		{
			dbName="acc";
  	}
  	else if( dbproductName.indexOf( "text" ) >= 0 )
		{
			dbName="txt";
  	}
    else if( dbproductName.indexOf( "excel" ) >= 0 )
		{
			dbName="xls";
  	}
    else if( dbproductName.indexOf( "jconnect" ) >= 0 )
		{
			dbName="jcon";
  	}
  	else if( dbproductName.indexOf( "odbc" ) >= 0 )
		{
			dbName="odbc";
  	}
		// Returns "" when no known product name is found.
		return dbName;
	}

/**
 * Given a JDBC driver name and version information, get DBMS name,
 * version, and driver type.
 * The first is the DBMS name.
 * The second is the version parsed from the version information.
 * The third is the driver type ("bridge" or "jdbc").
 *
 * @param   driver The driver name.
 * @param   version The string of driver version information.
 * @return Array of three strings that represent the dbms name,
 *		   the version, and the driver type.
 */
	public static String[] getDriverVer( String driver, String version )
	{
		String[] version_array = {"","",""};
		String dbName;
		int i;

		// Get DBMS name.
		dbName = version_array[0] = getProductName( driver );
		// An unknown product returns {"", "", ""} without parsing the version or driver type.
		if( version_array[0] ==null || version_array[0].length() < 1 )
			return version_array;

		// Get version.
		String versions[] = DBVersionUtil.splitName(version, '.');
		for( i = 0; i < versions.length; i++ )
		{
			// Split the version part at spaces.
			String sub_versions[] =
				DBVersionUtil.splitName(versions[i].trim(), ' ' );
			int a = sub_versions.length;

			// For the first dot part only the last word is kept, then the text after the last '-'
			// and the last '/'; e.g. "Driver 2" gives "2.".
			if( i == 0 )
			{
				// Get first version.
				sub_versions = DBVersionUtil.splitName(
					sub_versions[a-1], '-' );
				sub_versions = DBVersionUtil.splitName(
					sub_versions[sub_versions.length-1], '/' );
				// If the first part holds only spaces, '-' or '/', the split arrays are empty and
				// indexing them throws ArrayIndexOutOfBoundsException.
				version_array[1] += sub_versions[sub_versions.length-1] + ".";
			}
			else
			{
				// Get version information.
				boolean isLast = ( a > 1 ) ? true: false;

				// Text after '-' or '(' is dropped, e.g. "1-beta" gives "1" and "3(x)" gives "3".
				sub_versions = DBVersionUtil.splitName(sub_versions[0], '-');
				sub_versions = DBVersionUtil.splitName(sub_versions[0], '(');
				version_array[1] += sub_versions[0];

				// Stop once the part contained a space.
				if ( isLast ) break;

				// Add character '.' to version.
				if ( i < versions.length - 1 ) version_array[1] += ".";
			}
		}

		// Get driver type.
		dbName = driver.toLowerCase().trim();
		if( dbName.indexOf("odbc") >= 0 )
			version_array[2] = "bridge";
		else if ( dbName.indexOf("jdbc") >= 0 )
			version_array[2] = "jdbc";

	        return version_array;
	}

/**
 * This method is used to get version information in a string
 * and return the information in another string.
 *
 * @param   line The string holding the version information.
 * @return String array. Array length is 2. First element contains
 *		   small version information. Second element contains
 *		   detailed version information.
 */
	public static String[] getVersion(String line )
	{
		String[] version = { "", "" };
		int astart, aend = 0;
		char[] chars;
		int counter;
		int length;
		boolean findnum = false;
		boolean findstart = false;

		length = line.length();
		chars = line.toCharArray();

		// Only the first line of the input is scanned.
		for( counter = 0; counter < length &&
			chars[counter] != '\n' && chars[counter] != '\r'; counter++ )
		{
			if( !findnum && Character.isDigit( chars[counter] ))//first digit
			{
				findnum = true;
				astart = counter;
				// Reads the first run of digits; a '.' right after the digits keeps the '.' and
				// one more character, e.g. "10.2x" gives "10.2".
				for( int k = counter; k < length; k++ )
				{
					if( Character.isDigit( chars[k] ) )
					{
						counter = k;
						aend = k + 1;
						continue;
					}
					// When the digits run to the end of the string, aend stays just past the last
					// digit, so the whole run is kept: "v10" gives "10".
					aend = ( chars[k] == '.' )?( k + 2 > length )? length: (k + 2): k;
					counter = k;
					break;
				}
				for( int k = astart; k < aend; k++)
				{
					version[0] += chars[k];
				}
			}
			else if ( findnum && chars[counter] == '-' )//first '-' after the first digit
			{
				findstart = true;
				for( int k = counter + 1; k < (( counter + 4 > length )? length: counter + 4); k++)
				{
					if( Character.isDigit( chars[k] ) )//the first digit
					{
						int j = k;
						for( j = k; j < length; j++ )
						{
							if( Character.isDigit( chars[j] ) )
							{
								aend = j + 1;
								continue;
							}
							aend = ( chars[j] == '.' )?( j + 2 > length )? length: (j + 2): j;
							break;
						}

						for( j = k; j < aend; j++ )
						{
							version[1] += chars[j];
						}
						break;
					}
				}
			}
			// The scan stops at the first '-' after the short version, whether or not a detailed
			// version was found there.
			if( findstart )
				break;
		}

		return version;
	}

	public String getDatabase()
	{
		return database;
	} // End of getDatabase()

	public String getDBVer()
	{
		return dbVer;
	} // End of getDBVer()

	public String getDriver()
	{
		return driver;
	} // End of getDriver()

	public String getDriverType()
	{
		return driverType;
	} // End of getDriverType()

	public String getDriverVer()
	{
		return driverVer;
	} // End of getDriverVer()


} // End of class DBVersion
