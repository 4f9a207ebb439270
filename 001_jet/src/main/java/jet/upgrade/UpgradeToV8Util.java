/*
 * Static helpers that move a report object's settings into the newer property layout during an
 * upgrade. setProperty and copyProperties carry values across to a destination object, and
 * copyProperties then clears every data source property on the source. Each process method
 * rewrites one older setting in place: TopN becomes SelectN, one border becomes four sides, one
 * align code becomes horizontal and vertical values, and references are pointed at objects in the
 * right parent. Every method is static and synchronized, so calls from several threads run one at
 * a time on the class lock.
 */
package jet.upgrade;

import java.awt.Color;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetCommand;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.report.JetRptDataSourceProperty;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.udos.JHyperLinkTmpl;

/**
 * 作为转换报表逻辑的工具类。
 */
class UpgradeToV8Util {

	public final static String SUFFIX_REPORT = "_report" ;
	public final static String SUFFIX_VIEW = "_view" ;
	public final static String CONVERT_DATASET_INST_NAME = "convert_dataset" ;
	public final static String CONVERT_SECTION_OBJECT_INST_NAME = "convert_sectionObject" ;
	
	/**
	 * 为 rptObject 中与 property 同名的属性设置新的值。
	 */
	protected synchronized static void setProperty(JetObject rptObject, JetProperty property) {
		// The target is found by name, so a value moves only when rptObject has a property with
		// the same name.
		JetProperty newProperty = rptObject.nameToProperty(property.getName()) ;
		if (newProperty == null) {
			return ;
		}
		
		if (property == newProperty) {
			// 同一个属性实例，不需要再拷贝一遍
			return ;
		} else if (property == null) {
			return ;
		}
		
		// 两者都是命令属性时，拷贝命令及其数据
		if ((property instanceof JetCommand) && (newProperty instanceof JetCommand)) {
			JetCommand command = (JetCommand)property ;
			JetCommand newCommand = (JetCommand)newProperty ;
			// This block does not return, so a command still goes through the unit string
			// comparison below.
			newCommand.set(command.get());
			newCommand.setData(command.getData());
		}
		
		// 根据unit对应的Value来判定属性是否一致
		String unitValue = property.toUnitString() ;
		// Equal unit strings mean the value already matches, so only a dynamic binding is carried
		// over before returning. A null unit string always falls through to a full copy.
		if (unitValue != null && unitValue.equals(newProperty.toUnitString())) {
			if (property.isChangeByOther()) {
				newProperty.setChangeByObject(property.getChangeByObject());
			}
			return ;
		}
		
		// Reference properties are copied by the object they point at rather than by unit string.
		// A NullPointerException from getValue leaves the target unchanged.
		if (newProperty instanceof JetReference) {	
			JetReference reference = (JetReference)property ;
			JetReference newReference = (JetReference)newProperty ;
			
			try {
				newReference.setObject(reference.getValue());
			} catch (NullPointerException npe) {
				// getValue的时候可能会抛出，忽略
			}
		}
		else {
			try {
				// Any exception here is swallowed, so a value that cannot be applied leaves the
				// target's old setting in place. Images also take their path, URL and resource id.
				newProperty.setUnitValue(unitValue);
				if (property instanceof JetColumnName) {
					((JetColumnName)newProperty).setDispName(((JetColumnName)property).getDispName()) ;
				} else if(newProperty instanceof JetImgProperty) {// 图片还需拷贝路径、URL和资源id
					((JetImgProperty)newProperty).setPath(((JetImgProperty)property).getPath());
					((JetImgProperty)newProperty).setURL(((JetImgProperty)property).getURL());
					((JetImgProperty)newProperty).setResourceID(((JetImgProperty)property).getResourceID());
				}
			} catch (Exception e) {
				// 如果 属性赋值不上，则忽略赋值
			}
		}
	}
	
	/**
	 * JetRptObject的属性拷贝，拷贝后清空数据源属性。
	 * 
	 * @param dstObject
	 * @param srcObject
	 */
	protected synchronized static void copyProperties(JetRptObject dstObject, JetRptObject srcObject) {
		JetObject.copyProperties(srcObject, dstObject) ;
		
		// The source's data source properties are cleared only after the copy has run.
		processDatasourceProperty(srcObject);
	}
	
	/**
	 * 通用处理，将所有数据源属性置空。
	 * 
	 * @param srcObject
	 */
	protected synchronized static void processDatasourceProperty(JetRptObject srcObject) {
		// 设置数据集合属性（保险起见的处理。兼容可能出现的其他数据集合属性。）
		for (Map.Entry entry : (Set<Map.Entry>) srcObject.getProperties().entrySet()) {
			JetProperty property = (JetProperty) entry.getValue() ;
			// Every JetRptDataSourceProperty is reset, whatever its name, so extra data set
			// properties are caught as well.
			if(property instanceof JetRptDataSourceProperty) {
				property.set((String)null) ;
			}
		}
	}

	/**
	 * 将 topN 属性转至 SelectN 动态排序，并取消原来的 topN 设置。
	 * 
	 * @param srcObject
	 * @return
	 * @see JetRptTableGroup
	 */
	protected synchronized static JetRptObject processTopN(JetRptObject srcObject) {
		// Objects of any other type are returned untouched.
		if (!(srcObject instanceof JetRptNewTable) && !(srcObject instanceof JetRptSectionObject) 
			&& !(srcObject instanceof JetRptTableGroup) && !(srcObject instanceof JetRptGroupPanel)) {
			return srcObject ;
		}
		
		JetNumber topN = (JetNumber) srcObject.nameToProperty("TopN") ;
		JetBoolean needTopN = (JetBoolean) srcObject.nameToProperty("NeedTopN") ;
		
		JetNumber selectN = (JetNumber) srcObject.nameToProperty("SelectN") ;
		JetEnumeration selectType = (JetEnumeration) srcObject.nameToProperty("SelectType") ;
		// Example: a static TopN of 5 becomes SelectN 5 with SelectType 1, TopN -1 and NeedTopN
		// false. A dynamic TopN hands its binding to SelectN instead. A static TopN of -1 changes
		// nothing.
		if (topN.isChangeByOther()) {// 动态属性
			selectType.set(new Integer(1));
			selectN.setChangeByObject(topN.getChangeByObject());
			topN.setChangeByObject(null);
			topN.set(-1) ;
			needTopN.set(false) ;
		} else if (topN.get() != -1) {
			selectType.set(new Integer(1)) ;
			selectN.set(topN.get());
			topN.set(-1);
			needTopN.set(false) ;
		} 

		return srcObject ;
	}
	
	/**
	 * 将 JetRptRectangle 上下左右的边框都设置为原来的边框
	 * @param srcObject
	 */
	protected synchronized static void processBorder(JetRptObject srcObject) {	
		if((srcObject instanceof JetRptRectangle) == false) {
			return ;
		}
		
		JetRptRectangle rectangle = (JetRptRectangle)srcObject ;
		// 边的大小现在赋值为原来的边框
		int bWidth = rectangle.borderWidth.get();	
		rectangle.topBorderWidth.set(bWidth) ;
		rectangle.bottomBorderWidth.set(bWidth) ;
		rectangle.leftBorderWidth.set(bWidth) ;
		rectangle.rightBorderWidth.set(bWidth) ;
		
		// 边的颜色现在赋值为原来的边框颜色
		Color bColor = rectangle.borderColor.get() ;
		rectangle.topBorderColor.set(bColor) ;
		rectangle.bottomBorderColor.set(bColor) ;
		rectangle.leftBorderColor.set(bColor) ;
		rectangle.rightBorderColor.set(bColor) ;
		
	}
	
	
	/**
	 * 对实例对象的引用做检查，避免出现跨父编辑的问题。
	 * 
	 * @param parent
	 * @param sObj
	 */
	protected synchronized static void processReference(JetRootable parent, JetObject sObj) {
		Collection<JetProperty> sProps = (Collection<JetProperty>) sObj.getProperties().values() ;
		for (JetProperty sProp : sProps) {
			if ((sProp instanceof JetReference) == false) {
				continue ;
			}

			// Only references to a JetObject with a non-null instance name are checked.
			Object o = ((JetReference)sProp).getObject() ;
			if (!(o instanceof JetObject)) {
				continue ;
			}
			String instName = ((JetObject)o).getInstNameDirectly();
			if (instName == null) {// 空的也需要忽略
				continue ;
			}

			// 实例名一样，但是所在的父容器却不是同一个的情况。
			// 此时就需要将它等效掉。
			JetObject targetObj = ((JetObject)parent).nameToObject(instName) ;
			// When parent holds a different object with the same name, the reference is moved to
			// that object. When no object is found, the old reference stays.
			if (targetObj != null
					&& targetObj != o) {
				((JetReference)sProp).setReference(targetObj);
			}
		}
	}
	
	/**
	 * 处理默认的对齐方式
	 * 
	 * @param srcObject
	 */
	protected synchronized static void processAlignment(JetRptObject srcObject) {
		// Only JetRptField and JHyperLinkTmpl carry the combined align value, so any other type
		// returns without change.
		int oldAlign = -1 ;
		
		if(srcObject instanceof JetRptField) {
			oldAlign = ((JetRptField)srcObject).align.intValue() ;
		}
		else if(srcObject instanceof JHyperLinkTmpl) {
			oldAlign = ((JHyperLinkTmpl)srcObject).align.intValue() ;
		}
		else
			return ;
		
		// 将旧的 align 值拆分为水平和垂直两个对齐值
		int hAl = 0 ;
		int vAl = 0 ;
		// Each code from 1 to 12 maps to one horizontal and one vertical value. For example, 5
		// gives hAl 2 and vAl 0. Any other code leaves both values at 0.
		switch (oldAlign) {
		case 1:
			hAl = 0 ;
			vAl = 1 ;
			break ;
		case 2:
			hAl = 2 ;
			vAl = 1 ;
			break ;
		case 3:
			hAl = 1 ;
			vAl = 1 ;
			break ;
		case 4:
			hAl = 0 ;
			vAl = 0 ;
			break ;
		case 5:
			hAl = 2 ;
			vAl = 0 ;
			break ;
		case 6:
			hAl = 1 ;
			vAl = 0 ;
			break ;
		case 7:
			hAl = 0 ;
			vAl = 2 ;
			break ;
		case 8:
			hAl = 2 ;
			vAl = 2 ;
			break ;
		case 9:
			hAl = 1 ;
			vAl = 2 ;
			break ;
		case 10:
			hAl = 3 ;
			vAl = 1 ;
			break ;
		case 11:
			hAl = 3 ;
			vAl = 0 ;
			break ;
		case 12:
			hAl = 3 ;
			vAl = 0 ;
			break ;
		}
		
		if (srcObject instanceof JetRptField) {
			((JetRptField)srcObject).HAlignment.setValue(new Integer(hAl));
			((JetRptField)srcObject).VAlignment.setValue(new Integer(vAl));
		}
		else if (srcObject instanceof JHyperLinkTmpl) {
			((JHyperLinkTmpl)srcObject).HAlignment.setValue(new Integer(hAl));
			((JHyperLinkTmpl)srcObject).VAlignment.setValue(new Integer(vAl));
		}
	}
	
}
