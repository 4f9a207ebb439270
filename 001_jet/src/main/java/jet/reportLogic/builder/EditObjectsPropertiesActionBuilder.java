/*
 * Builds one composite Action that edits properties on one or more report objects. Values and
 * change flags are kept per object as property-name tables. build handles width and height first
 * through setWidthHeight, then queues a PropertyAction for every remaining valid property that
 * specailCase does not take. The second constructor copies one shared values/flags pair onto each
 * object.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class EditObjectsPropertiesActionBuilder extends EditingPropertyActionBuilder 
{
	private JetRptReport report;
	private Hashtable valuesByObject;//key=JetRptObject, value=(Property:String, value:String)
	private Hashtable flagsByObject;
	
	
	/**
	 *  产生一个编辑对象属性的ActionBuilder
	 * @param report  编辑哪个报表
	 * @param valuesByObject  内部存放部分属性的属性名和值之间的组合
	 * @param flagsByObject   内部存放部分属性对应的是否修改标志
	 */

	public EditObjectsPropertiesActionBuilder(Object report, Hashtable valuesByObject, Hashtable flagsByObject) {
		this.report = (JetRptReport)report;
		this.valuesByObject = valuesByObject;
		this.flagsByObject = flagsByObject;
	}
	
	/**
	 *  产生一个编辑对象属性的ActionBuilder
	 * @param report  编辑哪个报表
	 * @param objectVector  需要编辑的对象
	 * @param values  部分属性的属性名和值之间的组合
	 * @param flags   部分属性对应的是否修改标志
	 */
	
	public EditObjectsPropertiesActionBuilder(Object report, Vector objectVector, 
			Hashtable values, Hashtable flags){
		this.report = (JetRptReport)report;
		this.valuesByObject = new Hashtable();
		this.flagsByObject = new Hashtable();
		int size = objectVector.size();
		for( int i=0;i<size;i++){
			// Each object gets its own shallow clone, so when build removes width/height entries
			// for one object, the other objects' tables stay intact.
			this.valuesByObject.put(objectVector.get(i), values.clone());
			this.flagsByObject.put(objectVector.get(i), flags.clone());
		}
	}
	
	public Action build() {
		// Objects are visited in Hashtable key order, which is unspecified; objects without a
		// values table are skipped.
		Enumeration objects = this.valuesByObject.keys();
		while(objects.hasMoreElements()){
			JetRptObject obj = (JetRptObject)objects.nextElement();
			Hashtable valuesByProp = (Hashtable)this.valuesByObject.get(obj);
			Hashtable flagsByProp = (Hashtable)flagsByObject.get(obj);
			
			if (valuesByProp == null){
				continue;
			}
			
			//先处理是否改变width和height
			String propName1 = PropertyNameConstant.getNameByID(1823);
			Object value1 = valuesByProp.get(propName1);
			Boolean flag1 = (Boolean)flagsByProp.get(propName1);
			String propName2 = PropertyNameConstant.getNameByID(912);
			Object value2 = valuesByProp.get(propName2);
			Boolean flag2 = (Boolean)flagsByProp.get(propName2);
			if( value1 != null || value2 != null){
				double width=-1,height=-1;
				// A value goes through setWidthHeight only when its flag is absent or false, and
				// it is then removed from the stored table so the generic loop does not set it
				// again. With a true flag, the value stays for that loop.
				if( value1 != null && ( flag1==null || flag1.booleanValue()==false )){
					//默认为不修改宽度
					width = Double.valueOf(value1.toString()).doubleValue();
					valuesByProp.remove(propName1);
				}
				if( value2 != null && ( flag2==null || flag2.booleanValue()==false )){
					//默认为不修改高度
					height = Double.valueOf(value2.toString()).doubleValue();
					valuesByProp.remove(propName2);
				}
				if( width>=0 || height>=0){
					//需要设置的话，只要设置，因为width, height是特别计算的，要允许后面设置的盖前面的
					if( width<0 ){
						width = ((JetUnitNumber)obj.nameToProperty(propName1)).getUnit();
					}
					if( height<0){
						height = ((JetUnitNumber)obj.nameToProperty(propName2)).getUnit();
					}
					this.setWidthHeight(report, obj, width, height);
				}
			}

			//再处理其他的
			Enumeration propNames = valuesByProp.keys();
			while(propNames.hasMoreElements()){
				String propName = (String)propNames.nextElement();
				// Property names the object does not recognise are skipped.
				if( obj.nameToProperty(propName) == null ){//输入名称无效
					continue;
				}
				Hashtable propFlags = (Hashtable)flagsByObject.get(obj);
				boolean changeFlag;
				// An explicit flag wins; otherwise the property's isChangeByOther state is used.
				if(propFlags!=null && propFlags.get(propName)!=null)
					changeFlag=((Boolean)propFlags.get(propName)).booleanValue();
				else
					changeFlag=obj.nameToProperty(propName).isChangeByOther();
				// When specailCase returns true, no PropertyAction is queued for that property.
				if(!specailCase(report, obj, propName, valuesByProp.get(propName), changeFlag)){
					PropertyAction action = new PropertyAction();
					// Without a report, the edit gets a null view; otherwise it gets the report's
					// current view.
					if(report == null){
					    action.prepareToEditProperty(null, obj, propName, valuesByProp.get(propName), changeFlag);
				    }
				    else{
					    action.prepareToEditProperty(report.getCurrentViewObject(), obj, propName, valuesByProp.get(propName), changeFlag);
			        }
					this.getAction().addAtomicAction(action);
				}
			}
		}
		return this.getAction();
	}
}
