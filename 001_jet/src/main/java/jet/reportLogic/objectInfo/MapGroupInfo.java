/*
 * Creates GroupInfo objects with no group-by field, used for internal calculation, whose
 * constructors fix the group type: NORMAL, ADVANCEDSORT with a sort list, or SPECIFIEDORDER with a
 * specified-order option. Summaries live in the display list of the first footer, created on
 * demand. validate checks that the chosen type has enough settings to group by.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.groupengine.RangGroupBreaker;

/**
 * GroupInfo subclass used for internal calculation.
 *
 */
public class MapGroupInfo extends GroupInfo {

	public MapGroupInfo(String blName,int sortType){
		super(null,blName,sortType);
		super.setGroupType(GroupInfo.NORMAL);
	}
	/**
	 * NORMAL is passed as the sort type so the base constructor builds an AdvanceOption; the type
	 * is then changed to ADVANCEDSORT.
	 */
	public MapGroupInfo(String blName,Vector sortInfos){
		super(null,blName,GroupInfo.NORMAL);	
		super.setSortInfos(sortInfos);
		super.setGroupType(GroupInfo.ADVANCEDSORT);
	}
	

	/**
	 * The base constructor still creates an AdvanceOption, so this group holds both option
	 * objects. Comparison uses only specOption because the type is SPECIFIEDORDER.
	 */
	public MapGroupInfo(String blName,SpecifieldOption opt){
		super(null,blName,GroupInfo.NORMAL);	
		super.setSpecOption(opt);
		super.setGroupType(GroupInfo.SPECIFIEDORDER);
	}
	

	public MapGroupInfo(String blName, int sortType, AdvanceOption advanceOption){
		super(null, blName,sortType);
		super.setAdvOption(advanceOption);
		super.setGroupType(GroupInfo.NORMAL);
	}
	public MapGroupInfo(String blName,Vector sortInfos,AdvanceOption advanceOption){
		super(null,blName,GroupInfo.NORMAL);	
		super.setSortInfos(sortInfos);
		super.setAdvOption(advanceOption);
		super.setGroupType(GroupInfo.ADVANCEDSORT);
	}
		  
	public String getGroupBy(){
		return super.getGroupFieldName();
	}
	
	public int getGroupOrder(){
		return super.getSortType();
	}

	// only the first footer is used
	public Vector getSummaryInfos() {
		// When there is no footer, an empty one is added through addFooterInfo, which parents and
		// types it, and the new empty vector is returned.
		if(super.getFooterInfos().size()>0)
			return super.getFooterInfo(0).getDisplayInfos();		
		else {		
			Vector tmp = new Vector();
			FooterInfo fi = new FooterInfo(tmp);
			this.addFooterInfo(fi);
			return tmp;
		}
	}

	/**
	 * Replaces all footers with a single new footer built from summaries.
	 */
	public void setSummaryInfos(Vector summaries) {
		super.clearFooterInfos();		
		super.addFooterInfo(new FooterInfo(summaries));
	}
	
	public boolean validate() {
		switch (this.getGroupType()) {
		case NORMAL:
			// a normal group is always valid.
			return true;
		case ADVANCEDSORT:
				return (this.getSortInfos() != null &&
						this.getSortInfos().size() > 0);
		case SPECIFIEDORDER:
			if (super.getSpecOption() == null) {
				return false;
			}
			
			// A specified-order group is valid once any description has an operator that
			// RangGroupBreaker can name and at least one operand. For example, with descriptions
			// [unnamed operator, 2 operands] and [named operator, 1 operand], the first is skipped
			// and the second returns true.
			Vector spec = super.getSpecOption().getSpecifieldDescs();
			int size = spec == null ? 0 : spec.size();
			SpecifieldDesc desc;
			String operator;
			int opSize;
			
			for(int i=0; i<size; i++)
			{
				desc = (SpecifieldDesc)spec.get(i);
				operator = RangGroupBreaker.getPresentationName(desc.getOperator());
				opSize = desc.getOperands().size();
				
				if (operator == null || opSize <= 0) {
					continue;
				}
				return true;
			}
			
			return false;
		}
		
		// Reached for any group type other than the three handled cases.
		return false;
	}
}
