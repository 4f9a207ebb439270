package jet.controls;

import java.awt.Component;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Types;
import java.util.Vector;

import jet.convert.PropInfo;
import jet.exception.UnsupportedFunctionException;
import jet.util.JStringToolKit;
import jet.util.Propertiable;

/**
 * The JetProperty class is base property exported class which exist in an attribute of a
 * JetObject.The value is not exported.These properties are exported. JetProperty class
 * implements functions including property change event deliver,reference handling.property's
 * internal name.The JetProperty class also defined some interface function,such as setObject()
 * getName(). These functions will be override in specific property class.
 */


public abstract  class  JetProperty implements Propertiable,PropInfo{
    
    public static int TEXT_EDITOR = 1; // 格式编辑器
    public static int COMBO_EDITOR = 4; //可编辑组合框编辑器(字体等)
    public static int COLOR_EDITOR = 1<<3; // 颜色编辑器
    public static int COMMAND_EDITOR = 1<<4; // 命令编辑器	
    public static int CHOICE_EDITOR = 1<<5; //下拉框编辑器(只能从列表中选择,如边框)
    public static int DBCOL_EDITOR = 1<<6; //数据库列名
    public static int PARAMCOL_EDITOR = 1<<7;
    public static int QUERY_EDITOR = 1<<8; //for query
    public static int CHART_PATTERN_LIST_EDITOR = 1<<9;
    public static int LINK_EDITOR = 1<<10; // for command editor
    public static int RECORDDB_EDITOR = 1<<11; // for Expression
    public static int MULSEL_EDITOR = 1<<12; //多选编辑器
    public static int CHART_FILTER_EDITOR = 1<<13;//选择已经定义的filter对象
    public static int CHART_FILTER_EDITOR_NO_DATE = 1<<14;//选择已经定义的filter对象没有日期列
	public static int CHART_ICON_STYLE = 1<<15; //选择要显示的数据项
	public static int DATASOURCE_EDITOR=1<<16;
	public static int SECURITY_EDITOR=1<<17;  //检测该对象的安全性
	public static int DETAIL_REPORT_EDITOR=1<<18;//选择合适的报表
	public static int CONTROL_SELECT_ITEMS=1<<19;//选择控件显示的内容(Combox等)
    
    public static final int EDIT_FORBIDDEN = 0;
    public static final int EDIT_FORBIDDEN_INIT = 1;
    public static final int EDITABLE_ALLTIME = 2;
    public static final int INTERNAL = 3;

	//Enchanced Editor type
	public static int CHART_TEXTSTYLE_EDITOR  = 1 << 20;//Office属性编辑器(Chart用)
	public static int CHART_PENSTYLE_EDITOR   = 1 << 21;//Line属性编辑器(Chart用)
	public static int CHART_FILLPATTERN_EDITOR= 1 << 22; //Pattern属性编辑器(Chart用)
	public static int CHART_BACKGROUND_EDITOR = 1 << 23; //背景属性编辑器 

    JetObject owner = null;             //the parent object holding this property
    protected Object value = null;     // value for this property
    Object defaultValue = null;        // default value
    int editorType = TEXT_EDITOR;      // the default type is string(TEXT)
    int editFlag = 2;
    protected boolean isnull=true;

    String propName; // property name
    boolean transientFlag = false;
    
    int listenerCount;
    PropertyChangeListener[] listeners; 

    //value change by other
    Object changeByOtherValue = null;
    Object changeByFmttValue  = null;
    Object changeByBLValue   = null;
    JetChangeBy changeBy = null;
    
    boolean changeByOthersEnabled = true;
    boolean changeByFmttEnabled = true;
    boolean changeByBLEnabled = true;

    /**
     * default constructor
     */
    public JetProperty() {
    }

    /**
     * @param o the parent object
     * @param name the property name
     */
    public JetProperty(JetObject o, String name) {
	this.owner = o;
	propName = name;
	if( o != null)
	    owner.appendToPropManager(name, this);
    }

    public String getName() {
        return propName;
    }
	
    public boolean isNull() {
    	return isnull;
    }

   /**
     * @return the property choice vector
     */
    public Vector getPropertyChoice() {
        return null;
    }

    /**
     * @return the object reference
     */
    public Object getObject() {

		Object ret = null;
        
    	//if change by other ,return changeByOthers
		if( changeBy != null ) {
    	    ret = changeBy.getValue();
    	    if( ret != null ) 
    		return ret;
		}    	

		if( changeByOtherValue != null )
    		return changeByOtherValue;
    	return isnull?defaultValue:value;
    }


    public Object getUnifiedObject() {

		Object ret = null;

		if (changeByFmttValue != null) {
			return changeByFmttValue;
		}

		if (changeByBLValue != null) {
			return changeByBLValue;
		}        
    	//if change by other ,return changeByOthers
		if( changeBy != null ) {
    	    ret = changeBy.getValue();
    	    if( ret != null ) 
    		return ret;
		}    	

		if( changeByOtherValue != null )
    		return changeByOtherValue;
    	return isnull?defaultValue:value;
    }

    public Object getNormalObject() {
    	return isnull?defaultValue:value;
    }

    /**
     * set the object reference
     * @param value the new value for the object
     */
    public void setObject(Object value) {
        Object old = this.value;
		this.value = value;
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, propName, old, this.value));
		
    	propertyChanged();
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

	protected Object getV(){
		return isnull?defaultValue:value;
	}

    /**
     * set the value
     * @param value the value object
     * @exception UnsupportedFunctionException This function not supportted for object
     *            in this kind of property type
     */
    public void set(String value) {
        throw new UnsupportedFunctionException();
    }

	 public void setUnitValue(String value) {
		 set(value);
	 }

    /**
     * set the editor type of this proeprty.It is essential operation when create
     * a propert object.Through the editor type,you can identify this property
     * to create corresponding property editor to edit it 
     * @param type the initial value of the editor set
     * @see JetProperty.TEXT_EDITOR
     * @see JetProperty.COMBO_EDITOR
     * @see JetProperty.COLOR_EDITOR	
     * @see JetProperty.COMMAND_EDITOR
     * @see JetProperty.CHOICE_EDITOR 
     */
    public void setEditorType(int type) {
	editorType = type;
    }

    /**
     * @return the editor type
     * @see JetProperty.TEXT_EDITOR
     * @see JetProperty.COMBO_EDITOR
     * @see JetProperty.COLOR_EDITOR	
     * @see JetProperty.COMMAND_EDITOR
     * @see JetProperty.CHOICE_EDITOR 
     */
    public int getEditorType() {
	return editorType;
    }

	public final void setChangeByObject(Object value) {
		if(changeByOthersEnabled)
		{
		Object old;
	    if (changeBy != null){
	    	old = changeBy.value;
	    	changeBy.setObject(value);
	    }else{
	    	old = changeByOtherValue;
	    	changeByOtherValue = value;
	    }
	    propertyChanged(new ChangeByOtherEvent(this, propName, old, value, 0));
		
		}
	}

	public final void setChangeByFmtt(Object value) {
		if(changeByFmttEnabled)
		{
		 Object old = changeByFmttValue;
		 changeByFmttValue = value;

		 propertyChanged(new ChangeByOtherEvent(this, propName, old, value, 1));
		}
	}

	public final void setChangeByBL(Object value) {
		if(changeByBLEnabled)
		{
		 Object old = changeByBLValue;
		 changeByBLValue = value;
       	 propertyChanged(new ChangeByOtherEvent(this, propName, old, value, 2));
		}
	}

	public final Object getChangeByObject() {
		return changeBy!= null ? changeBy.getValue() : changeByOtherValue;
	}

	public final Object getChangeByFmtt() {
		return changeByFmttValue;
	}

	public final Object getChangeByBL(){
		return changeByBLValue;
	}

	public final String getChangeByObjectName(){
		return (String)getChangeByObject();
	}

	public final String getChangeByFmttName(){
		return(String)getChangeByFmtt();
	}

	public final String getChangeByBLName(){
		return(String)getChangeByBL();
	}

    /**
     * Answer if value has been changed by othervalues(which is represent by foreign keys or other values) 
     * @return the boolean value
     */
    public boolean isChangeByOther() {
       if (changeBy != null)
  	  		return changeBy.getValue()!=null;
		else return changeByOtherValue!=null;
    }

    public boolean isChagneByFmtt(){
    	return changeByFmttValue != null;
    }

    public boolean isChangeByBL(){
    	return changeByBLValue != null;
    }

    /**
     * @return the change by reference object
     */
    public JetChangeBy  getChangeBy(){
		return changeBy;
    }

	public void setCanChangeByOthers(boolean can){
		changeByOthersEnabled = can;
	}

	public void setCanChangeByFmtt(boolean can){
		changeByFmttEnabled = can;
	}

	public void setCanChangeByBL(boolean can){
		changeByBLEnabled = can;
	}

	public boolean canChangeByOthers(){
		return changeByOthersEnabled;
	}

	public boolean canChangeByFmtt(){
		return changeByFmttEnabled;
	}

	public boolean canChangeByBL(){
	  return changeByBLEnabled;
	}

	public String saveFullChangeBy(){
		StringBuffer sb = new StringBuffer();
		if( isChangeByOther() && getChangeBy() == null)
			sb.append( getChangeByObject());
		else sb.append("");
		sb.append("\u0007");

		if( isChagneByFmtt() )
			sb.append( getChangeByFmtt());
		else sb.append("");
		sb.append("\u0007");

		if( isChangeByBL() )
			sb.append( getChangeByBL());
		else sb.append("");

		if (isChagneByFmtt() || isChangeByBL() || isChangeByOther()){
			sb.append("\u0007");
			sb.append(String.valueOf(countSeparators(toUnitString())));
			sb.append("\u0007");
			sb.append(toUnitString());
		}

		return sb.toString();
	}

	private static int countSeparators(String src){
		int count = 0;
		int index = src.indexOf("\u0007");
		while (index >= 0){
			src = src.substring( index + 1 );
			index = src.indexOf("\u0007");
			count++;
		}
		return count;
	}

	public void loadFullChangeBy(String values){
		 String[] array = JStringToolKit.splitString(values,"\u0007");
		 if(array.length == 1) setChangeByObject(array[0]);
		 else{
		 	if( array[0].length() > 0) setChangeByObject(array[0]);
		 	if( array[1].length() > 0) setChangeByFmtt(array[1]);
		 	if( array[2].length() > 0) setChangeByBL(array[2]);	
		 
		 	if( array.length > 3 ){
				int tupleCount = Integer.parseInt(array[3]);
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<tupleCount;i++){
					sb.append( array[4+i]).append("\u0007");
				}
				sb.append(array[4+tupleCount]);
			   	setUnitValue(sb.toString());
			}
		 }
    }

    
   
    /**
     * called when the property changes
     */
    public void propertyChanged() {
        if (owner != null) {
            owner.handleEvent(new Event(this, 0, -1000,
							0, 0,0,0, propName));
		}
    }


    protected void propertyChanged(PropertyChangeEvent e){        
		int i; 	
	    if (owner != null){
	    	String name = e.getPropertyName();
	    	if(name != null){
	    		if( name.endsWith("_by"))
	    			name = name.substring(0, name.length() - 3 );
	    		owner.toPrimitive(name);
	    	}
		}

		for ( i = listenerCount ;  --i >= 0 ;  )
			listeners[i].propertyChange(e);
	}

	public final void addPropertyChangeListener(PropertyChangeListener l) {
		if( l != null ){
	    	if( listeners == null || listeners.length == 0){
				listeners = new PropertyChangeListener[4];
	    	}else if(listeners.length == listenerCount){
				PropertyChangeListener[] array = new PropertyChangeListener[ (listenerCount + listenerCount)];
				System.arraycopy(listeners,0,array,0,listenerCount);
				listeners = array;
	    	}
	    	listeners[listenerCount++] = l;
		}
    }

	/**
	 * Removes the indicated <code>PropertyChangeListener</code> from the component.
	 */
    public final void removePropertyChangeListener(PropertyChangeListener l) {
    	int i = indexOfListener(l);
    	if( i != -1){
	    	System.arraycopy(listeners,i+1,listeners,i,(--listenerCount) - i);
	    	if(listeners.length - listenerCount > listenerCount){
				PropertyChangeListener[] array = new PropertyChangeListener[listenerCount];
				System.arraycopy( listeners,0,array,0,listenerCount);
				listeners = array;
	    	}
		}
    }

    int indexOfListener(PropertyChangeListener l){
    	if( l != null)
    		for(int i=listenerCount;--i>=0;)
    			if( listeners[i] == l) return i;
		return -1;
	}
  
    /**
     * add current value to ui controller for atomic action
     */
    public boolean addToAtomicAction(String value) {
	return true;
    }

    /**
     * @return the printed version of value
     */
	public String toUnitString(){
		return toString();
	}
    
	public String getInspValue(int pageWidth,int pageHeight){
		return getInspValue();
	}

	public String getInspValue(){
		return toUnitString();
	}
	
    /**
     * set the edit flag for the property,including request status as follows:
	 * EDIT_FORBIDDEN:This property can't be edited ,including view from inspector
	 * EDIT_FORBIDDEN_INIT:This property can only be edited when after initialization in design time but 
	 * editable in property inspector
	 * EDITABLE_ALLTIME:this property is editable both at design time and run time in no security control mode,otherwise
	 * as inspector show:EDITABLE
	 *
     * @param flag the flag value
     */
    
    public void setEditFlag(int flag) {
	editFlag = flag;
    }


    /**
     * @return the edit flag for the property
     * @see setEditFlag in JetProperty
     */
    public int getEditFlag() {
		return editFlag;
    }

    /**
     * @return the parent object
     */
    public JetObject getParent() {
	return owner;
    }

    /**
     * @return the property type which defined in Propertiable
     */
    public int getPropType() {
		int ret = 0;
		if( this instanceof JetBoolean)
			ret = 1;
		else if(this instanceof JetColor)
			ret = 2;
		else if(this instanceof JetEnumeration)
		    ret = 3;
		else if(this instanceof JetUnitNumber)
		    ret = 4;
	        else if(this instanceof JetNumber)
		    ret = 5;
	        else if(this instanceof JetImgProperty)
			ret = 7;
		else if(this instanceof JetString)
			ret = 6;

		else if(this instanceof JetVector)
			ret = 9;
		
		else if(this instanceof JetCustomerProperty)
			ret = 8;

		else if(this instanceof JetReference)
		    ret = 10;
		;

		return ret;
    }
 
    public int[] getMatchingSqlType() {
	int types[] = new int[1];
	types[0] = Types.OTHER;
	return types;
    }

    public void setTransient(boolean flag) {
	transientFlag = flag;
    }

    public boolean isTransient() {
	return transientFlag;
    }

    /**
     * Answer the value validation check result for this control's Property
     *
     *	
     */
    
    public boolean checkValue(String value, Component cp){
       return true;
    }

    public boolean equal(JetProperty other){
		boolean ret = false;
    	Object obj = this.getV();
    	Object otherObj = other.getV();
    	
		if(obj != null && otherObj != null)
			ret = obj.equals(otherObj);
		else
		    ret = (obj == null && otherObj == null);

		return ret;
    }
}
