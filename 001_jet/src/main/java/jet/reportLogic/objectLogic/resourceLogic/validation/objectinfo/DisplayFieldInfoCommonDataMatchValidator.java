/*
 * Checks that a display field's data references exist in the report's data set: the field's own
 * mapped name, and the object name stored in each property that its marks flag as changed by
 * another object. check builds a trimmed, upper-cased list of the data set's resource names and
 * tests every name against it. It returns the first miss as a MappingNameNotFoundError, or the
 * shared NoError when all names are found. handleValidationError turns the error types declared
 * here into their matching exceptions.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 通用的DisplayFieldInfo的验证<br>
 * 验证范围：<Br>
 * 1、所映射字段名称必须存在于数据集中。<br>
 * 2、改变本对象属性的对象名称必须存在于数据集中。<br>
 * 
 * 
 */
public class DisplayFieldInfoCommonDataMatchValidator extends Validator {

	@Override
	protected ValidationError check(ValidationContext context) {
		DisplayFieldInfoDataMatchValidationContext displayFieldInfoContext = (DisplayFieldInfoDataMatchValidationContext)context;
		Vector resourceNames = ObjectLogicFactory.getDataSetLogic().getResourceNames(displayFieldInfoContext.getJetRptDataSet(),0);
		for (int i = 0; i < resourceNames.size(); i++) {
			// Names are trimmed and upper-cased in place, so every later lookup ignores case and
			// padding; for example " Amount " is stored as "AMOUNT".
			resourceNames.set(i,((String)resourceNames.get(i)).trim().toUpperCase());
		}
		
		//检测自身的映射字段名称是否可以找到
		String mappingName = displayFieldInfoContext.getDisplayFieldInfo().getFieldName();
		if(mappingName !=null)			
		{
			// A null or blank field name means nothing is mapped, so it passes. A name such as
			// "amount " becomes "AMOUNT" and must be in the list.
			mappingName =mappingName.trim().toUpperCase();
			if(!mappingName.equals("") && !resourceNames.contains(mappingName))
				return new MappingNameNotFoundError(mappingName);			
		}

		
		
		//检测改变本对象属性的对象名称是否可以找到
		Map marks = displayFieldInfoContext.getDisplayFieldInfo().getMarks();
		// Each mark maps a property key to a Boolean. Only entries set to true are checked, and
		// that property's value is the name of the object that changes it.
		Iterator iter = marks.entrySet().iterator();
		boolean isChangedbyObjects = false;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			isChangedbyObjects = (Boolean)(entry.getValue());
			if(isChangedbyObjects){	
				String changeByObjectName = (String)displayFieldInfoContext.getDisplayFieldInfo().getProperty(key);
				// This name is upper-cased but not trimmed, so spaces around it make it miss the
				// list. The loop stops at the first unknown name.
				if(!resourceNames.contains(changeByObjectName.toUpperCase()))								
					return new MappingNameNotFoundError(changeByObjectName);
				}		
		}
		return NoError.getInstance();
	}

	@Override
	protected void handleValidationError(ValidationError vError) throws ValidationException {
		// Any other error, NoError included, returns without throwing.
		if(vError instanceof MappingNameNotFoundError)
			throw new MappingNameNotFoundException();
		else if (vError instanceof PropertyChangeByObjectSqlTypeNotMatchError)
			throw new PropertyChangeByObjectSqlTypeNotMatchException();
		else
			return;
	}
	
	
	public class MappingNameNotFoundError extends ValidationError
	{
		private String mappingName ="";
		
		
		public MappingNameNotFoundError(String mappingName)
		{
			this.mappingName =mappingName;
			errorMessage = mappingName +" not found.";
			
		}
		public final String getLostMappingName()
		{
			return this.mappingName;
		}
		
	}
	
	public class MappingNameNotFoundException extends ValidationException
	{
		private static final long serialVersionUID = 4444829994476404640L;
		
	}
	
	public class PropertyChangeByObjectSqlTypeNotMatchError extends ValidationError
	{
		
		public PropertyChangeByObjectSqlTypeNotMatchError(String propertyName,int sqlType,int[] permitsqlType)
		{
			errorMessage = "The sql type of the changebyObject of "+ propertyName +" is "+ sqlType + ", but the accepted  sql types is "+ formatSqlTypes(permitsqlType); 
		}
		
		/**
		 * Joins the types with commas inside brackets: {4,12} gives "[4,12]", and an empty array
		 * gives an empty string.
		 */
		private String formatSqlTypes(int[] sqlTypes)
		{
			String sqlTypeStr ="";			
			for(int i=0;i<sqlTypes.length;i++)
			{
				if(i<sqlTypes.length-1)
					sqlTypeStr += sqlTypes[i] +",";
				else
					sqlTypeStr += sqlTypes[i];
			}
			if(sqlTypeStr.length()>0)
				return "[" + sqlTypeStr +"]";
			else 
				return "";
		}		
	}
	
	public class PropertyChangeByObjectSqlTypeNotMatchException extends ValidationException
	{
		private static final long serialVersionUID = 1561897312658090783L;
			
	}
}
