package toolkit.db.sql;

public class MappingName {
	public static final int Column = 0;
	public static final int Formula = 1;
	public static final int Parameter = 2;
	public static final int Function = 3;
	
	public static final int SpecField = 4;
	
	//前缀 : 表明是来自前台的字段，否则是来自中间件。
	public    boolean isSqlParam = false;
	
	//是否为线程标识符。
	public   boolean hasAt;	
	
	//类型.
	public    int  type = Column;
	
     //映射名.
	public    String name = null;
	
	//是否为当前中间件的id.
	public    boolean localId = false;
	
	//是否已经找到所映射的值。
	public    boolean resolved = false;
	
	//当name 为参数时,将对应转换为该参数所对应的值 .
	public    String paramVal = null;
	
     //当name为 :dsName.fieldName 这种形式时fieldName.
	public    String fieldName = null;
	
	public   boolean isAll4Parm = false;

	public   boolean isSpecField = false;
	
	public Object obj = null;
    
	/**
     * 是否将中间件字段值转换成前台字段.  
     */
    public boolean toLocal = false;
	
    public MappingName(){
    	type = Column;
    	resolved = false;
    }
    
    /**
     * Resets the fields so the instance can be reused; isSqlParam, hasAt, fieldName, toLocal and
     * the flags isAll4Parm and isSpecField keep their old values.
     */
    public  void reinit(){
    	type = Column;
    	resolved = false;
    	name = null;
    	localId = false;
    	resolved = false;
    	paramVal = null;
    	obj = null;
    }
	
	/**
	 * Caches its first answer: once resolved, later calls never consult the finder again, so a
	 * different finder has no effect until reinit clears resolved.
	 */
	public boolean isLocal(NameFinder finder){
		if(resolved){
			//强行将当前字段（该字段应该属于中间件——Dts）转换为本地字段（属于自己定义的前台数据集）。
			if(toLocal) return true;
			// A Formula that already carries a substituted paramVal is forced non-local on every
			// cached call, whatever the finder first said.
			switch(type){
			case Formula :
				if(paramVal != null) localId = false;
				break;
			}
			return localId;
		}
		// Both lookups run only on the first call and their results stay until reinit; fieldName
		// is filled here, so toString shows it only after isLocal has run.
		localId = finder.isLocalName(this);
		fieldName = finder.getFieldName(this);
		resolved = true;
		return localId;
	}
	
	/*
	 *  将 :gdsName.field  形式转换为 gdsName.field,否则不转换 
	 */
	public String toString(){
		// The prefix is ":" for a name from the front end and "@" otherwise, e.g. name "ds" gives
		// ":ds" or "@ds".
		String str = (isSqlParam?":":"@")+name;
		switch(type){
		case Column :
           if(obj != null && fieldName != null) //中间件字段，只标示成fieldName来增强可读性.
        	 str = fieldName;
           break;
		case Parameter :
		case Formula :
		case SpecField :
			// These types print only the substituted value; if paramVal is still null the result
			// is the string "null".
			str = paramVal;
            break;
		}		
		return str;
	}
	
	/*
	 * 不解析参数形式的转换函数. 
	 */
	public String toFmlString (){
		String str = "@"+name;
		return str;
	}
}
