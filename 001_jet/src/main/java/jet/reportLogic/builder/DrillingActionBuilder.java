/*
 * Base for drilling builders. It fixes the builder type, records a drill type from the subclass,
 * and owns one Action that build methods fill with atomic actions and return. It also offers
 * helpers for locating objects in the report tree.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportset.JetRptReport;

public abstract class DrillingActionBuilder implements ActionBuilder 
{
	private int builderType = 6;
	private int drillType = 0;
	private Action action;
	
	protected DrillingActionBuilder(int drillType){
		this.drillType = drillType;
		// One Action per builder, so repeated build calls append to the same instance.
		this.action = new Action();
	}
	
	public int getBuilderType() {
		return this.builderType;
	}
	
	public int getDrillType(){
		return this.drillType;
	}

	public Action getAction() {
		return this.action;
	}

	/**
	 * 通过Object取对应页面上的实体，如果没有则返回模板本身
	 * @param report
	 * @param obj
	 */
	protected Object getOriginalObject(Object report, Object obj) {
		if (report == null) {
			return obj;
		}
		// Resolves the object by instance name under the report's root, falling back to obj when
		// nothing matches.
		JetRptObject root = (JetRptObject) JetObject.getRoot((JetRptReport) report);
		JetRptObject object = (JetRptObject)root.nameToObject(((JetRptObject) obj).getInstName());
		return object == null ? obj : object;
	}

	/**
	 * 用来取得整个report对象
	 * @param obj
	 */
	protected Object getReportObject(Object obj){
		Object currObj = obj;
		// Walks up parents and returns null if no JetRptReport ancestor exists.
		while( currObj != null ){
			if( currObj instanceof JetRptReport){
				break;
			}else{
				currObj = ((JetRptObject)currObj).getParent();
			}
		}
		return  currObj;
	}
	/**
	 * 取得表报对象下的当前界面
	 * @param obj
	 */
	protected Object getCurrentViewObj( Object obj){
		return ((JetRptReport)obj).getCurrentViewObject();
	}
}
