/*
 * Holds a chart's grouping settings as editable owner properties and converts them to and from
 * GroupInfo. setGroupInfo unpacks a GroupInfo into one of three modes recorded in groupType: a
 * normal order with advance selection options, a specified group built from SpecifieldDesc
 * entries, or, when sort infos exist, a sort group. getGroupInfo rebuilds a GroupInfo from the
 * same properties and picks an AdvanceOption or a SpecifieldOption from groupType and groupOrder.
 * Specified entries are kept in flat vectors that add writes and getSpecOption reads back in the
 * same layout.
 */
package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

public class JetChartGroupInfo extends JetChartElement
{
	/**
	 * Order name of a normal group; add empties it when a specified group is loaded, and
	 * hasGroupInfo compares it with the order-0 name.
	 */
	public JetString groupOrder = null;
	public JetNumber groupType = null;
	/**
	 * Field names and order names of the sort infos, kept index-aligned: sortOrder entry i is the
	 * order for sortBy entry i.
	 */
	public JetVector sortBy = null;
	public JetVector sortOrder = null;
	public JetVector specNames = null;
	public JetVector specOperators = null;
	/**
	 * Holds every operand of every specified entry in one flat list, while specOpNum holds, as
	 * strings, how many belong to each entry; entries with 2 and 1 operands give specOpNum
	 * ["2","1"] and operands [a,b,c].
	 */
	public JetVector specOprands = null;
	public JetVector specOpNum = null;
	public JetBoolean keepOthers = null;
	public JetString othersName = null;
	public JetEnumeration selectType = null;
	/**
	 * selectN starts at -1 and can be bound to a parameter by name instead of holding a fixed
	 * count; hasGroupInfo treats a binding or any value other than -1 as a setting.
	 */
	public JetNumber selectN, selectStartPosition = null;

	public JetChartGroupInfo(JetObject owner, String name)
	{
		super(owner, name);

		// Each property name is name plus a fixed suffix, so instances built with different names
		// get distinct property names on the same owner.
		groupOrder = new JetString(owner, name + "GroupOrder");
		groupOrder.set(GroupModel.getStringForOrder(0));

		groupType = new JetNumber(owner, name + "GroupType", 0);
		sortBy = new JetColumnVector(owner, name + "SortBy");
		sortOrder = new JetVector(owner, name + "SortOrder");
		specNames = new JetVector(owner, name + "SpecialNames");
		specOperators = new JetVector(owner, name + "SpecialOperators");
		specOprands = new JetVector(owner, name + "SpecialOperands");
		specOpNum = new JetVector(owner, name + "SpecialOpNum");
		keepOthers = new JetBoolean(owner, name + "KeepOthers", false);
		othersName = new JetString(owner, name + "OthersName", "Others");
		selectType = new JetEnumeration(owner, name + "SelectType", 87);
		selectN = new JetNumber(owner, name + "SelectN", -1);
		selectStartPosition = new JetNumber(owner, name + "SelectStartPosition", 1);

		selectType.set(EnumerationConstant.SELECTTYPE_STR_NAMES[0]);
	}

	public String getGroupName()
	{
		return null;
	}
	
	/**
	 * With an order name for the sort type the group is normal: old specified entries are cleared
	 * and advance options applied. Without one, the selection fields are reset and the specified
	 * option loaded. Sort infos are copied last, and any non-empty list sets groupType to 1
	 * whatever the branch chose.
	 */
	public void setGroupInfo(GroupInfo gi)
	{
		int normalOrder = gi.getSortType();
		String go = GroupConstant.getStringForOrder(normalOrder);

		if (go != null)
		{
			groupOrder.set(go);
			groupType.set(0);  // normal group

			clearSpecifieldOption();
			
			applyAdvanceOption(gi.getAdvOption());
		}
		else
		{
			resetSelection();
			add(gi.getSpecOption());
		}

		List sortInfos = gi.getSortInfos();
		// Cleared first so repeated calls replace, rather than extend, the previous sort list.
		sortBy.clear();
		sortOrder.clear();
		if (sortInfos.size() > 0)
		{
			String sortname, desc;
			int order;
			SortInfo si;

			for (int i = 0; i < sortInfos.size(); i++)
			{
				si = (SortInfo) sortInfos.get(i);
				sortname = si.getFieldName();
				sortBy.add(sortname);
				order = si.getSortType();
				desc = GroupConstant.getStringForOrder(order);
				sortOrder.add(desc);
			}

			groupType.set(1); // sort group
		}
	}

	/**
	 * A null option leaves every current value in place.
	 */
	private void applyAdvanceOption(AdvanceOption opt)
	{  
		if (opt == null)
		{
			return;
		}
		keepOthers.set(opt.isKeepOthers());
		othersName.set(opt.getOtherName());

		String paraName = opt.getParameterNameForSelectN();
		selectType.set(opt.getSelectType());
		// A parameter name binds selectN to that parameter; otherwise any binding is removed
		// before the fixed count is stored.
		if (paraName != null)
		{
			selectN.setChangeByObject(paraName);
		}
		else
		{
			int tmp = opt.getSelectN();			
			selectN.setChangeByObject(null);
			selectN.set(tmp);
		}
		selectStartPosition.set(opt.getSelectStartPosition());
	}

	/**
	 * Puts the selection fields into their unset state before a specified group is loaded;
	 * keepOthers is left for add to set.
	 */
	private void resetSelection()
	{
		othersName.set("");
		selectType.set("");
		if (selectN.isChangeByOther())
		{
			selectN.setChangeByObject(null);
		}
		selectN.set(-1);
		selectStartPosition.set(-1);
	}

	/**
	 * Replaces the specified entries with those of so, while null leaves all fields as they were.
	 * groupOrder and groupType change only when there is at least one entry.
	 */
	private void add(SpecifieldOption so)
	{
		if (so == null)
		{
			return;
		}		
		
		String otherString = so.getOtherName();
		
		keepOthers.set(so.isKeepOthers());
		othersName.set(otherString);

		Vector descs = so.getSpecifieldDescs();
		if (descs != null && descs.size() > 0)
		{
			groupOrder.set("");
			groupType.set(2);  // specifield group 
		}

		specNames.clear();
		specOperators.clear();
		specOpNum.clear();
		specOprands.clear();
		
		int size = descs == null ? 0 : descs.size();
		SpecifieldDesc desc = null;
		String groupName, op;
		Vector operands;
		int num;
		for (int i = 0; i < size; i++)
		{
			desc = (SpecifieldDesc) descs.get(i);
			groupName = desc.getGroupName();
			specNames.add(groupName);

			// An operator is stored only when it has a presentation name.
			op = RangGroupBreaker.getPresentationName(desc.getOperator());
			if (op != null)
			{
				specOperators.add(op);
			}

			operands = desc.getOperands();
			num = operands.size();
			// The count is stored as a string so getSpecOption can split the flat operand list
			// back per entry.
			specOpNum.add(num + "");
			if (num > 0)
			{

				for (int i2 = 0; i2 < num; i2++)
				{
					specOprands.add(operands.get(i2).toString());
				}
			}
		}
	}

	public void clearSpecifieldOption()
	{
		specNames.clear();
		specOperators.clear();
		specOpNum.clear();
		specOprands.clear();
	}

	/**
	 * groupType 2 forces type -1; otherwise type comes from the order name. A type of -1, forced
	 * or returned by getOrderForString, yields a specified option instead of an advance option,
	 * and sort infos are attached either way.
	 */
	public GroupInfo getGroupInfo()
	{
		int gt = groupType.get();
		String go = groupOrder.get();
		int type = gt == 2 ? -1 : GroupConstant.getOrderForString(go);
		
		GroupInfo retValue = new GroupInfo(null, null, type);
		if (type != -1)
		{
			retValue.setAdvOption(append());
		}
		else
		{
			retValue.setSpecOption(getSpecOption());
		}

		Vector list = this.getSortInfos();
		retValue.setSortInfos(list);

		return retValue;
	}

	/**
	 * Pairs sortBy and sortOrder by index over the length of sortBy, so sortOrder needs at least
	 * as many entries.
	 */
	public Vector getSortInfos()
	{
		Vector retValue = new Vector();
		Vector sortBy = this.sortBy.get();
		Vector sortOrder = this.sortOrder.get();

		int size = sortBy.size();
		String field, desc;
		int order;
		for (int i = 0; i < size; i++)
		{
			field = (String) sortBy.get(i);
			desc = (String) sortOrder.get(i);
			order = GroupConstant.getOrderForString(desc);
			retValue.add(new SortInfo(field, order));
		}
		return retValue;
	}

	/**
	 * For entry i takes the i-th name, operator and count, then the next count operands from the
	 * flat list via currentIndex; specOpNum ["2","1"] reads operands 0 and 1 for the first entry
	 * and operand 2 for the second. The others name is passed only when keepOthers is set.
	 */
	public SpecifieldOption getSpecOption()
	{
		String other = null;
		if (keepOthers.get())
		{
			other = othersName.get();
		}
		SpecifieldOption retValue = new SpecifieldOption(other);
		retValue.setKeepOthers(keepOthers.get());

		Vector names = specNames.get();
		Vector operators = specOperators.get();
		Vector opNum = specOpNum.get();
		Vector oprands = specOprands.get();

		Vector descs = new Vector();
		String name, operator;
		int op;
		int num, currentIndex = 0;
		
		int size = names.size();
		SpecifieldDesc desc;
		for (int i = 0; i < size; i++)
		{
			name = (String) names.get(i);
			operator = (String) operators.get(i);
			op = RangGroupBreaker.getOperatorByName(operator);
			// A count that is not numeric makes parseInt throw NumberFormatException.
			num = Integer.parseInt((String) opNum.get(i));

			Vector newOp = new Vector();
			for (int i2 = 0; i2 < num; i2++)
			{
				newOp.add(oprands.get(currentIndex + i2));
			}
			currentIndex += num;

			desc = new SpecifieldDesc(name, op, newOp);
			descs.add(desc);
		}
		retValue.setSpecifieldDescs(descs);

		return retValue;
	}

	/**
	 * The others name is copied only when keepOthers is true, and the selectN parameter name
	 * travels with its fixed value.
	 */
	private AdvanceOption append()
	{
		AdvanceOption retValue = new AdvanceOption();

		String other = othersName.get();
		retValue.setKeepOthers(keepOthers.get());
		if (retValue.isKeepOthers())
		{
			retValue.setOtherName(other);
		}

		retValue.setSelectType(selectType.getCurKey());
		retValue.setSelectStartPosition(selectStartPosition.get());
		retValue.setSelectN(selectN.get());
		retValue.setParameterNameForSelectN(selectN.getChangeByObjectName());

		return retValue;
	}

	/**
	 * && binds tighter than ||, so the first test is an order name that is present and not the
	 * order-0 name; any one test being true reports a setting.
	 */
	public boolean hasGroupInfo()
	{
		if (groupOrder.get() != null 
				&& !groupOrder.get().equals(GroupModel.getStringForOrder(0))
			|| (sortBy.get() != null && sortBy.get().size() != 0)
			|| keepOthers.get()
			|| selectN.getChangeByObjectName() != null
			|| selectN.get() != -1
			)
		{
			return true;
		}
		return false;
	}
}
