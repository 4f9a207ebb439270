package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import jet.dataengine.api.DSException;

/**
 *
 * This Class Simulate the Parmeter of the synchronous Formula API.
 *  Mainly to encapsulate the parameter which can be DBcoulmn ,DBParm ,
 *  CONSTANT Value, PUSHDOWNEXP.
 */

public class Parm
{

  /**
   *  Constant indicating that this parameter is an CONSTANT value.
   */
	static final public int CONSTANT = 0;

  /**
   *  Constant indicating that this parameter is an DBCOLUMN value.
   */
	static final public int DBCOLUMN = 1;

   /**
    * Constant indicating that this parameter is an DBPARM value.
	*/
	static final public int DBPARM = 2;



  /**
   *  Constant indicating that this parameter is an PUSHDOWNEXP value.
   */
	static final public int PUSHDOWNEXP = 3;

	private String value;
	private String type;
	private int parmType;

/**
 * This is the constructor of the Class.
 *   The string representation of this parameter
 *	When parentType == PUSHDOWNEXP, value is the ReturnedValue of PushExp
 *	When parentType == CONSTANT, value is a Constant value string
 *	When parentType == DBCOLUMN, value is the fullName
 *	of this column
 * @param   parm_value The value of the Parm if it is PUSHDOWNEXP
 *						the value is the ReturnedValue of PushExp
 *						if it is a CONSTANT value ,the value is a Constant value string
 *						if it is a DBCOLUMN ,the value is the fullName of this column
 * @param   value_type The SQL data type of 'value', converted to the formula type
 * @param   parm The kind of this Parm , Its values can be  "CONSTANT, DBCOLUMN, DBPARM, PUSHDOWNEXP"
 */

	public Parm( String parm_value, int value_type, int parm )
	{
		// The exceptions are created but not thrown.
		if( parm < 0 || parm > 3 )
			new DSException( 2103, new String[]{parm+""} );

		if( parm == DBPARM )
			new DSException( 2104 );
		value = parm_value;
		// The SQL type is converted here, so getType returns the formula type name, not the SQL
		// code.
		type = SqlTypeToFormulaStr.SqlTypeToFmlTypeString(value_type, false);
		parmType = parm;
	} // End of Parm( String, int, int )

  /**
	* Access the String representation of this parameter.
	* @return The String representation of this parameter:Constant value string, the fullname of DBcolumn, PushdownExp
	*/
	protected String getValue()
	{
		return value;
	}

	/**
	* Access the formula type name of this parameter.
	* @return The formula type name of this parameter
	*/
	protected String getType()
	{
		return type;
	}

	/**
	* This method return the value of the parameter kind
	* @return The kind of this parameter:
	* CONSTANT, DBCOLUMN, DBPARM, PUSHDOWNEXP
	*/
	protected int getParmType()
	{
		return parmType;
	}

	/**
	* This method is used to get all the value of the Parmeter
	* @param parms The parm instance includes all need to display
	* @return the representation String of all the parm instance.
	*/

	static public String getParmsOfDisplay( Parm[] parms )
	{
		int numOfParms = parms.length;

		String parmValues = "";

		for( int i=0 ; i<numOfParms ; i++ )
		{
			parmValues += parms[i].getValue();
			if( i<numOfParms-1 )
					parmValues += ",";
		} //end of for

		return parmValues;
	} //end of getParmsOfDisplay( Parm[] )
}// end of class Parm
