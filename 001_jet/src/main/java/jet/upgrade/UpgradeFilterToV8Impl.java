/*
 * Converts sort and filter containers into filter expressions. A sort container becomes one sort
 * expression holding a sort info per child. A filter container becomes a single condition, or a
 * left-nested chain of logic expressions joining one condition per child. The two-argument upgrade
 * builds expressions from two containers and nests one inside the other. After building, the
 * container's properties that share a name with the new expression are copied across, except the
 * names listed to skip.
 */
package jet.upgrade;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.report.JetRptFilter;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;

class UpgradeFilterToV8Impl implements UpgradeRpt{
		@Override
		public JetRptObject upgrade(JetRptObject rptObject) {
			// A container with no children yields null here, because both builders return null on
			// an empty child list.
			if (rptObject instanceof JetRptSortContainer) {
				return buildSortExpression((JetRptSortContainer)rptObject);
			}
			else if (rptObject instanceof JetRptFilterContainer) {
				return buildFilterExpression((JetRptFilterContainer)rptObject);
			}
			
			return null;
		}
		
		/**
		 * Returns null when either object is neither a sort container nor a filter container, or
		 * when both build to null. When only one builds, that one is returned.
		 */
		public JetRptObject upgrade(JetRptObject rptObjIn, JetRptObject rptObjOut) {
			JetRptObject jro = null;
			
			JetFilterExpression in = null;
			JetFilterExpression out = null;
			
			if (rptObjIn instanceof JetRptSortContainer) {
				in = buildSortExpression((JetRptSortContainer)rptObjIn);
			}
			else if (rptObjIn instanceof JetRptFilterContainer) {
				in = buildFilterExpression((JetRptFilterContainer)rptObjIn);
			}
			else {
				return null;
			}
			
			if (rptObjOut instanceof JetRptSortContainer) {
				out = buildSortExpression((JetRptSortContainer)rptObjOut);
			}
			else if (rptObjOut instanceof JetRptFilterContainer) {
				out = buildFilterExpression((JetRptFilterContainer)rptObjOut);
			}
			else {
				return null;
			}
			
			if (in == null) {
				if (out == null) {
					return null;
				}
				
				jro = out;
			}
			else {
				if (out == null) {
					jro = in;
				}
				else {
					// When in is a set expression, out is attached to it if out is a set or tuple
					// expression, and in is returned.
					if (ExpressionToolKit.isSetExp(in.getType())){
						if (ExpressionToolKit.isSetExp(out.getType())){
							((JetSetExpression)in).setExpression((JetSetExpression)out);
						}
						else if(ExpressionToolKit.isTupleExp(out.getType())) {
							((JetSetExpression)in).setExpression((JetTupleExpression)out);
						}
						
						jro = in;
					}
					else if (ExpressionToolKit.isSetExp(out.getType())) {
						if (ExpressionToolKit.isTupleExp(in.getType())) {
							((JetSetExpression)out).setExpression((JetTupleExpression)in);
						}

						jro = out;
					}
				}
			}
			
			return jro;
		}	
	
		private JetFilterExpression buildSortExpression(JetRptSortContainer ro) {
			JetFilterExpression expression = null;
			
			Vector v = ro.getChildren();
			int count = v.size();
			if(count<1){
				return null;
			}
			
			JetRptSort rptSort;
			JetSortInfo sortInfo;
			JetReferenceExpression refExp;
			
			// One sort info per child, in child order; each child must be a JetRptSort. The column
			// string serves as both name and attribute name, and case is never ignored.
			JetSortInfo[] sortInfos = new JetSortInfo[count];
			for(int i=0; i<count; i++){	
				rptSort = (JetRptSort)v.get(i);
				sortInfo =createSortInfo(
						createColumn(rptSort.getColumn(),rptSort.getColumn()),
						toSortType(rptSort.getOrder()),
						false
				);				
				sortInfos[i]=sortInfo;
			}
			expression = createSortExpression(sortInfos);
			
			// Column and Order were already turned into sort infos, so they are not copied as
			// properties.
			copyPropertiesExcept(expression, ro, new String[]{"Column","Order"});		

			return expression;
		}
		
		private JetFilterExpression buildFilterExpression(JetRptFilterContainer container) {
			JetFilterExpression expression = null;
			
			Vector v = container.getChildren();
			int count = v.size();
			if(count<1){
				return null;
			}
			
			// A single filter becomes a bare condition with no logic wrapper, and no property
			// names are excluded for it.
			if(count ==1){
				JetRptFilter filter = (JetRptFilter)v.get(0);
				JetReferenceExpression left = createColumn(filter.getColumn(), filter.getColumn());
				JetConstantExpression right = createConstant(filter.getValue(),filter.getValue());
				JetBinaryConditionExpression riExp =
					createCondition(
							toSetOperator(filter.getOperator()),
							left,
							right
					);
				copyPropertiesExcept(riExp, container, new String[]{});
				return riExp;
			}
			
			JetRptFilter filter1,filter2;
			JetBinaryLogicExpression top = null;
			// Each pass joins the next filter to the tree built so far. The logic of the earlier
			// filter (filter1) joins it to the later one, so the last filter's logic is never
			// read.
			for(int i=1;i<count;i++){
				filter1 = (JetRptFilter)v.get(i-1);
				filter2 = (JetRptFilter)v.get(i);
				// The first pass builds conditions for filters 0 and 1 and joins them. For
				// example, filters A, B and C give ((A logicA B) logicB C).
				if(i==1){
					JetRptFilter filter = (JetRptFilter)v.get(0);
					JetReferenceExpression left = createColumn(filter.getColumn(), filter.getColumn());
					JetConstantExpression right = createConstant(filter.getValue(),filter.getValue());
					JetBinaryConditionExpression riExp =
						createCondition(
								toSetOperator(filter.getOperator()),
								left,
								right
						);
					
					filter = (JetRptFilter)v.get(1);
					left = createColumn(filter.getColumn(), filter.getColumn());
					right = createConstant(filter.getValue(),filter.getValue());
					JetBinaryConditionExpression riExp2 =
						createCondition(
								toSetOperator(filter.getOperator()),
								left,
								right
						);
	
					int logic = toLogicOperator(filter1.getLogic());
					
					top = createLogic(logic, riExp, riExp2);
				}
				else{
					JetRptFilter filter = (JetRptFilter)v.get(i);
					JetReferenceExpression left = createColumn(filter.getColumn(), filter.getColumn());
					JetConstantExpression right = createConstant(filter.getValue(),filter.getValue());
					JetBinaryConditionExpression riExp =
						createCondition(
								toSetOperator(filter.getOperator()),
								left,
								right
						);
	
					int logic = toLogicOperator(filter1.getLogic());
					
					// The existing tree becomes the left side, which keeps the chain left-nested.
					top = createLogicChain(logic, top, riExp);
				}
			}
			// Logic, Value, Operator and Column were consumed into the condition nodes, so they
			// are not copied onto the top expression.
			copyPropertiesExcept(top, container, new String[]{"Logic","Value","Operator","Column"});
			return top;
		}
		
		/**
		 * Maps order 0 to sort type 1 and order 1 to sort type 2; any other order gives 0.
		 */
		private int toSortType(int order) {
			int type = 0;
			
			switch (order) {
			case 0:
				type = 1;
				break;				
			case 1:
				type = 2;
				break;
			default:
				break;
			}
			
			return type;
		}
		
		/**
		 * Maps operators 0 to 5 to fixed codes; any other value passes through unchanged, so 7
		 * returns 7.
		 */
		private int toSetOperator(int operator) {
			int type = operator;
			
			switch (operator) {
			case 0:
				type = 556793872;
				break;
				
			case 1:
				type = 556793984;
				break;
			
			case 2:
				type = 556793920;
				break;
				
			case 3:
				type = 556794112;
				break;
				
			case 4:
				type = 556794368;
				break;
				
			case 5:
				type = 556793888;
				break;
				
			default:
				break;
			}
			
			return type;
		}

		/**
		 * Maps 0 and 1 to fixed codes and 2 to -1; other values pass through unchanged.
		 */
		private int toLogicOperator(int logic) {
			int type = logic;
			switch (logic) {
			case 0:
				type = -2125463550;
				break;

			case 1:
				type = -2125463548;
				break;
				
			case 2:
				type = -1;
				break;
			default:
				break;
			}
			
			return type;
		}
		
		/**
		 * Iterates the target expression's own property names, so only names the expression
		 * already has can be copied. Matching is exact and case-sensitive. A null skip list counts
		 * as empty, and names the source lacks are left alone.
		 */
		private void copyPropertiesExcept(JetFilterExpression expression, JetRptObject jro, String[] props) {
			Hashtable hash1 = expression.getProperties();
			Hashtable srcHash = jro.getProperties();
			Iterator iter = hash1.entrySet().iterator();
			Map.Entry entry = null;
			int length = 0;
			while (iter.hasNext()) {
				entry = (Map.Entry)iter.next();
				String name = (String)entry.getKey();
				boolean isExcept = false;
				length = (props == null)?0:props.length;
				for (int i=0; i<length; i++) {
					if (props[i].compareTo(name) == 0) {
						isExcept = true;
						break;
					}
				}
				
				if (isExcept) {
					continue;
				}
								
				JetProperty prop = (JetProperty)srcHash.get(name);
				
				if (prop != null) {
					UpgradeToV8Util.setProperty(expression, prop);	
				}
			}
		}		
		
		private JetConstantExpression createConstant(String name, String valueString){
			JetConstantExpression jet = new JetConstantExpression();
			jet.setEditable();
			jet.setName(name);
			jet.setValueString(valueString);
			return jet;
		}
		
		/**
		 * Callers pass the same column string for both the name and the attribute name.
		 */
		private JetReferenceExpression createColumn(String name,String instanceName){
			JetReferenceExpression jet;
			jet = new JetReferenceExpression();
			jet.setEditable();
			jet.setName(name);
			jet.setAttributeName(instanceName);
			return jet;
		}
		
		private JetSortInfo createSortInfo(JetReferenceExpression column, int type,boolean ignore){
			JetSortInfo info;
			info = new JetSortInfo();
			info.setEditable();
			info.setReference(column);
			info.setSortType(type);
			info.setIgnoreCase(ignore);
			return info;
		}
		
		/**
		 * Returns null for a null or empty array; buildSortExpression always passes at least one
		 * entry.
		 */
		private JetSortExpression createSortExpression(JetSortInfo[] info){
			JetSortExpression jet;
			if(info==null || info.length == 0){
				return null;
			}
			jet = new JetSortExpression();
			jet.setEditable();
			for(int i=0;i<info.length;i++){
				jet.addSortInfo(info[i]);
			}
			return jet;
		}
		
		/**
		 * Joins two conditions; used only for the first pair of a filter chain.
		 */
		private JetBinaryLogicExpression createLogic(int operator,JetBinaryConditionExpression left ,JetBinaryConditionExpression right){
			JetBinaryLogicExpression jet ;
			jet = new JetBinaryLogicExpression();
			jet.setEditable();
			jet.setOperator(operator);
			jet.setExpression1(left);
			jet.setExpression2(right);
			return jet;
		}

		/**
		 * Same as createLogic, but its left side is an existing logic expression, which lets the
		 * chain grow one filter at a time.
		 */
		private JetBinaryLogicExpression createLogicChain(int operator,JetBinaryLogicExpression left ,JetBinaryConditionExpression right){
			JetBinaryLogicExpression jet ;
			jet = new JetBinaryLogicExpression();
			jet.setEditable();
			jet.setOperator(operator);
			jet.setExpression1(left);
			jet.setExpression2(right);
			return jet;
		}		

		/**
		 * Builds a single comparison with the column reference on the left and the constant on the
		 * right.
		 */
		private JetBinaryConditionExpression createCondition(int operator,JetReferenceExpression left,JetConstantExpression right){
			JetBinaryConditionExpression jet;
			jet = new JetBinaryConditionExpression();
			jet.setEditable();
			jet.setOperator(operator);
			jet.setExpression1(left);
			jet.setExpression2(right);
			return jet;
		}
}
