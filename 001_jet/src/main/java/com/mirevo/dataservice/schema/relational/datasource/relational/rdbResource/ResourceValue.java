package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * This class defines a few value "as is" . It is used to hold the informaiton
 * for a ResourceKey.A file can have many ResourceValues,but each of them has
 * a unique identifier: ResourceKey
 */

public class ResourceValue {

	private String pushdownType;
	private String resultDataType;
	private String dbExpress;
	private String bracket;
	private String order;
	private String parmOffset;
	private String perParm;
	private String sufParm;
	private String offset;
	private String flag;
	private String defaultFlag;
	
	/**
	 * Constructor of ResourceValue.
	 * @param push_type   The push down type.
	 * @param result_dataType The result data type of the operator;
	 * @param db_express The database expression.
	 * @param bracket The bracket number.
	 * @param order The position of the parameter in the expression.
	 * @param parm_offset The parm offset.
	 * @param per_parm The operator before each parameter
	 * @param suf_parm The operator following each parameter
	 * @param offset Where to start the formatting of the expression.
	 * @param resultToParm The flag of this value.
	 * @param isDefault The default flag of this value.
	 */

	public ResourceValue( String push_type,
						  String result_dataType,
						  String db_express,
						  String bracket,
						  String order,
						  String parm_offset,
						  String per_parm,
						  String suf_parm,
						  String offset,
						  String resultToParm,
						  String isDefault)
	{
		this.pushdownType = push_type;
		this.resultDataType = result_dataType;
		this.dbExpress = db_express;
		this.bracket = bracket;
		this.order = order;
		this.parmOffset = parm_offset;
		this.perParm = per_parm;
		this.sufParm = suf_parm;
		this.offset = offset;
		// The resultToParm argument is stored as the flag returned by getFlag.
		this.flag = resultToParm;
		this.defaultFlag = isDefault;
	} // End of ResourceValue()

	/**
	 * This method is used to get the push_downType of this ResourceValue.
	 * @return String. The push_down type of a simulator.
	 */
	protected String getPushdownType()
	{
		return pushdownType;
	} // End of getPushdownType();

	/**
	 * This method is used to get the result_dataType(the date type of the result)
	 * of this ResourceValue.
	 * @return String. The result data type.
	 */
	protected String getResultDataType()
	{
		return resultDataType;
	} //End of getResultDataType();

	/**
	 * This method is used to get the db_expression of this ResourceValue.
	 * @return String. The db_expression of this ResourceValue, or "" if there is none.
	 */
	protected String getDBExpress()
	{
		// Callers of getDBExpress always get a string; the other getters may return null.
		return dbExpress == null ? "" : dbExpress;
	} // End of getDBExpress()

	/**
	 * This method is used to get the bracket number.
	 * @return String. The bracket number of this ResourceValue.
	 */
	protected String getBracket()
	{
		return bracket;
	} //End of getBracket();

	/**
	 * This method is used to get the order of this parameter of this ResourceValue.
	 * @return String. The order of this ResourceValue.
	 */
	protected String getOrder()
	{
		return order;
	} // End of getOrder()

	/**
	 * This method is used to get default operator before each parameter.
	 * @return String. The operator before each parameter.
	 */
	protected String getPerParm()
	{
		return perParm;
	} // End of getPerParm()

	/**
	 * This method is used to get default operator after each parameter.
	 * @return String. The operator after each parameter.
	 */
	protected String getSufParm()
	{
		return sufParm;
	} //End of getSufParm();

	/**
	 * This method is used to get where to start the formatting of a
	 * push down expression.
	 * @return String. The offset of this ResourceValue.
	 */
	protected String getOffset()
	{
		return offset;
	}

	/**
	 * This method is used to get the parm offset.
	 * @return String. The parm offset of this ResourceValue.
	 */
	protected String getParmOffset()
	{
		return parmOffset;
	} // End of getParmOffset()

	/**
	 * This method is used to get the flag of this resourceValue.
	 * @return String. The flag value.
	 */
	protected String getFlag()
	{
		return flag;
	} // End of getFlag()

	/**
	 * This method is used to get the defaultFlag of this ResourceValue.
	 * @return String. The default flag value.
	 */
	protected String getDefaultFlag()
	{
		return defaultFlag;
	}

 }
