package jet.rptengine;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;

/// <summary>
/// 此接口提供报表引擎的各项初始化功能。
/// 包括参数设置以及数据源的设置。
/// 
/// </summary>
public interface EngineInitializer
{

	/// <summary>
	///   在设置好所有初始化信息之后启动数据源连接。
	///   此方法返回之后引擎即转入初始化完成状态。
	/// </summary>
	/// <returns>
	///   正常且初始化完毕返回 true，否则返回 false。
	/// </returns>
	boolean preinitEngine() throws EngingPreinitException;	

	Hashtable getParamDescs();

	Hashtable getParameters();

	/// <summary>
	///   通过参数字符串初始化引擎参数。
	/// </summary>
	/// <param name="local">
	///   用于获取日期和数字的本地化信息。
	/// </param>
	/// <exception cref="InvalidParameterException">如果初始化参数出错</exception>
	void initParamsWithString(Hashtable inParams, Locale local) throws InvalidParameterException;

	/// <summary>
	///   通过外部传入参数设置来初始化引擎参数。
	/// </summary>
	/// <param name="paramsDesc">
	///   参数设置。
	/// </param>
	/// <param name="desLoc">
	///   locale used to transform the date and number
	/// </param>
	void initParamsWithDesc(Hashtable paramsDesc, Locale desLoc) throws InvalidParameterException;

	/// <summary>
	///   获取可用的分组字段。
	/// </summary>
	Vector getAvlGroupFields();

	void setWherePortionName(String wherePortionName);

	void setWherePortionString(String wherePortionStr);

	Vector getDrivers(String ocxId);

	void initDriver(String sDriverType);

}
