/*
 * Converts between a live map report object, with its areas, area texts, fields, conditional items
 * and group settings, and the MapInfo, AreaInfo and MapGroupInfo value objects, in both
 * directions. getMapInfo and getConditionalSettings read the map into info objects, and formatMap
 * writes a MapInfo back by matching existing children on instance name, updating matches in place,
 * creating what is missing and removing leftovers. Conditional mappings are stored as flattened
 * key/value lists in the map's areaFml mapping hash and converted to and from per-area tables at
 * the edges. resizeActualSize rescales the map's actual size and every area, field and polyline
 * coordinate by the width and height ratios.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetChangeBy;
import jet.controls.JetContainable;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.PropertyNameConstant;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptConditionalItem;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptObject;
import jet.report.JetRptPolyLine;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class MapLogicImpl extends DataContainerLogicImpl implements MapLogic{
	
	/**
	 * properties set to map should be set in this method
	 * ConditionExpression and ConditionChange and specific 
	 * mapping
	 * @param jrm
	 * @param pJClist - conditionExpressionList 
	 * @param pdarray - conditionChangeList 
	 * @throws ConditionException
	 */
	public void setConditionalSettings(JetRptMap jrm, HashVector pJClist, Hashtable pdarray) throws ConditionException{
		updateConditionalItems(jrm, pJClist);
		
		applyConditionalMappings(jrm, pdarray);
		
	}
	
	/**
	 * Reuses the existing conditional items in child order, so item i receives the i-th
	 * expression. The HashVector is read both by position, which gives the expression, and by key,
	 * which gives that expression's change map. Example: 3 items and 1 expression removes items 2
	 * and 1, then rewrites item 0; 1 item and 3 expressions rewrites item 0 and appends 2 new
	 * items. A null list counts as size 0, which removes every item.
	 */
	private void updateConditionalItems(JetRptMap jrm, HashVector pJClist) throws ConditionException{
		List l = getConditionalItems(jrm);
		int itemSize = l.size();
		int pSize = pJClist == null ? 0 : pJClist.size();
		
		if(itemSize >= pSize){
			// Counts down from the end so that removing a trailing item does not shift the items
			// that are still to be reused.
			for(int i = itemSize - 1; i >= pSize; i --)
				basicComponentLogic.remove((JetRptConditionalItem)l.get(i));
			for(int i = 0; i < pSize; i ++){
				JetRptConditionalItem jrci = (JetRptConditionalItem)l.get(i);
				IExpression iex = (IExpression)pJClist.get(i);
				setConditionExpression(jrci, iex);
				setConditionChanged(jrci, (Map)pJClist.get(iex));
			}
		}
		else{
			int i = 0;
			for(; i < itemSize; i ++){
				JetRptConditionalItem jrci = (JetRptConditionalItem)l.get(i);
				IExpression iex = (IExpression)pJClist.get(i);
				setConditionExpression(jrci, iex);
				setConditionChanged(jrci, (Map)pJClist.get(iex));
			}
			for(; i < pSize; i ++){
				// Each new item is marked editable and filled in before it is attached to the map,
				// the same way the reused items are filled in.
				JetRptConditionalItem jrci = new JetRptConditionalItem();
				jrci.setEditable();
				IExpression iex = (IExpression)pJClist.get(i);
				setConditionExpression(jrci, iex);
				setConditionChanged(jrci, (Map)pJClist.get(iex));
				basicComponentLogic.add(jrm, jrci);
			}
		}		
	}
	
	/**
	 * Returns a new list holding only the JetRptConditionalItem children, in child order, so the
	 * caller can match them against expressions by index.
	 */
	private List getConditionalItems(JetRptMap jrm){
		List l = jrm.getChildren();
		List r = new Vector();
		for(int i = 0; i < l.size(); i ++){
			Object o = l.get(i);
			if(o instanceof JetRptConditionalItem)
				r.add(o);
		}
		return r;
	}
	
	/**
	 * Removes the first child once for each child counted up front, then attaches the converted
	 * expression, so the item ends up with one filter expression and getConditionExpression can
	 * read it at index 0.
	 */
	private void setConditionExpression(JetRptConditionalItem jrci, IExpression iex) throws ConditionException{
		List l = jrci.getChildren();
		int lSize = l.size();
		for(int i = 0; i < lSize; i ++)
			basicComponentLogic.remove((JetFilterExpression)l.get(0));
		basicComponentLogic.add(jrci, convertExpressionItoJ(iex));
	}
	
	private void setConditionChanged(JetRptConditionalItem jrci, Map pValues){
		// The change table is cleared first, so keys missing from pValues do not survive. Every
		// key and value is cast to String.
		jrci.clearAllConditionChanged();
		for(Iterator it = pValues.entrySet().iterator(); it.hasNext();){
			Map.Entry offEntry = (Map.Entry)it.next();
			jrci.appendConditionChanged((String)offEntry.getKey(), (String)offEntry.getValue());
		}
	}
	
	/**
	 * Works on two forms of the same input. pdarr holds each area's mapping flattened by
	 * toMappingList and becomes the areaFml mapping hash, while the untouched nested tables in
	 * pdarray drive the per-area property bindings.
	 */
	private void applyConditionalMappings(JetRptMap jrm, Hashtable pdarray){
		Map pdarr = new Hashtable();
		if(pdarray != null){
			for(Iterator it = pdarray.entrySet().iterator(); it.hasNext();){
				Map.Entry offEntry = (Map.Entry)it.next();
				pdarr.put(offEntry.getKey(), toMappingList((Map)offEntry.getValue()));
			}
		}
		// Only non-default areas, those with type other than 0, take part in the binding pass.
		List l = getAllAreas(jrm, false);
		for(int i = 0; i < l.size(); i ++)
			applyAreaSettings((JetRptArea)l.get(i), pdarray);
		// The existing hash is cleared and refilled in place, then set back, so stale area names
		// do not linger.
		Map currentMappings = jrm.areaFml.getMappingHash();
		currentMappings.clear();
		currentMappings.putAll(pdarr);
		jrm.areaFml.setMappingHash(currentMappings);
	}
	
	private void applyAreaSettings(JetRptArea jra, Hashtable pdarray){
		// The area is looked up by its bound name object when the name is bound to another object,
		// and by its literal name otherwise.
		String name = (String)(jra.name.isChangeByOther() ? jra.name.getChangeByObject() : jra.name.get());
		((JetBoolean)jra.getPropertyByName("UseDefault")).set(false);//to keep the area itself is set no default
		//to apply settings defined by the pdarray
		if(pdarray != null && pdarray.containsKey(name)){
			Iterator it = ((Map)pdarray.get(name)).entrySet().iterator();
			// Every condition default starts in lNames, and each property the mapping binds is
			// struck from it, so only the unmapped ones get reset afterward.
			Hashtable propertyReset = AreaInfo.getConditionDefault();//to reset those not included in pdarray
			List lNames = new Vector(propertyReset.keySet());
			//to apply the map-relevent properties
			while(it.hasNext()){
				Object o = it.next();
				Map.Entry offEntry = (Map.Entry)o;
				// Mapping keys that name no property of this area are ignored and stay in lNames.
				JetProperty jp = jra.nameToProperty((String)offEntry.getKey());
				if(jp != null){
					jp.setChangeByObject((String)(offEntry.getValue()));
					lNames.remove(offEntry.getKey());
				}
			}
			//to apply the non-map-relevent properties
			for(int i = 0; i < lNames.size(); i ++){
				String propertyName = (String)lNames.get(i);
				JetProperty jp = (JetProperty)jra.getPropertyByName(propertyName);
				if(jp != null){
					// The binding is removed before the default unit value is written, so the
					// literal value takes effect.
					jp.setChangeByObject(null);
					jp.setUnitValue((String)propertyReset.get(propertyName));
				}
			}
		}
		else{
			// When the area has no entry in the mapping, all condition-default properties are
			// unbound and reset to their defaults.
			for(Iterator it = AreaInfo.getConditionDefault().entrySet().iterator(); it.hasNext();){
				Map.Entry offEntry = (Map.Entry)it.next();
				JetProperty jp = (JetProperty)jra.getPropertyByName((String)offEntry.getKey());
				if(jp != null){
					jp.setChangeByObject(null);
					jp.setUnitValue((String)offEntry.getValue());
				}
			}
		}
	}
	
	/**
	 * group the non-default areas by name and return them as a Hashtable
	 * of name to the list of areas
	 * @param jrm
	 * @return
	 */
	public Hashtable getSameNameAreas(JetRptMap jrm){
		// Example: non-default areas named A, B and A give {A=[first A, third A], B=[B]}. Areas
		// that fail isDefaultTypeArea are the only ones collected, and each keeps its child order
		// within its list.
		Hashtable ht = new Hashtable();
		List l = jrm.getChildren();
		int lSize = l.size();
		for(int i = 0; i < lSize; i ++){
			Object o = l.get(i);
			if(!(o instanceof JetRptArea) || ((JetRptArea)o).isDefaultTypeArea())
				continue;
			// Grouping uses the literal name value, not a bound name object.
			String name = ((JetRptArea)o).name.get();
			List areas = (List)ht.get(name);
			if(areas != null)
				areas.add(o);
			else{
				List lTmp = new Vector();
				lTmp.add(o);
				ht.put(name, lTmp);
			}
		}
		return ht;
	}
	
	/**
	 * to flatten a Map into a List of alternating keys and values
	 * @param m
	 * @return
	 */
	private List toMappingList(Map m){
		// Example: {X=1, Y=2} becomes [X, 1, Y, 2], in the map's iteration order. An empty map
		// becomes one pair of empty strings, so the stored list is never empty.
		List l = new Vector(m.size() * 2);
		if(m.size() > 0)
			for(Iterator it = m.entrySet().iterator(); it.hasNext();){
				Map.Entry offEntry = (Map.Entry)it.next();
				l.add(offEntry.getKey());
				l.add(offEntry.getValue());
			}
		else{
			l.add("");
			l.add("");
		}
		return l;
	}
	
	private Map toMappingTable(List l){
		// Takes consecutive elements as key then value, undoing toMappingList, so the list needs
		// an even length. A pair of empty strings comes back as a single entry.
		Map ht = new Hashtable(l.size() / 2);
		for(Iterator it = l.listIterator(); it.hasNext();)
			ht.put(it.next(), it.next());
		return ht;
	}
	
	/**
	 * returns the condition expressions with their changes and the area mappings
	 * @param jrm
	 * @return
	 * @throws ConditionException
	 */
	public Object[] getConditionalSettings(JetRptMap jrm) throws ConditionException{
		// Returns {expressions to change maps, area name to mapping table}. Each slot is null when
		// the map has no conditional items or no stored mappings, rather than an empty container.
		List l = getConditionalItems(jrm);
		HashVector hv = null;
		if(l.size() > 0){
			hv = new HashVector();
			for(int i = 0; i < l.size(); i ++){
				JetRptConditionalItem jrci = (JetRptConditionalItem)l.get(i);
				// Uses the same HashVector form that setConditionalSettings accepts, so the result
				// can be passed back to it.
				hv.put(getConditionExpression(jrci), getConditionChangedCopy(jrci));
			}
		}
		Map currentMappings = jrm.areaFml.getMappingHash();
		Hashtable ht = null;
		if(currentMappings.size() > 0){
			ht = new Hashtable(currentMappings.size());
			for(Iterator it = currentMappings.entrySet().iterator(); it.hasNext();){
				Map.Entry offEntry = (Map.Entry)it.next();
				ht.put(offEntry.getKey(), toMappingTable((List)offEntry.getValue()));
			}
		}
		return new Object[] {hv, ht};
	}
	
	public IExpression getConditionExpression(JetRptConditionalItem jrci){
		// Relies on the item holding its expression as its first child, which
		// setConditionExpression sets up.
		return convertExpressionJtoI((JetFilterExpression)(jrci.getChildren().get(0)));
	}
	
	private Map getConditionChangedCopy(JetRptConditionalItem jrci){
		// Each stored value is a list, and only its first element is kept, so the copy maps each
		// key directly to one value.
		Map offValue = jrci.getConditionChangeds();
		Map hCopy = new Hashtable(offValue);
		for(Iterator it = offValue.entrySet().iterator(); it.hasNext();){
			Map.Entry offEntry = (Map.Entry)it.next();
			hCopy.put(offEntry.getKey(), ((List)offEntry.getValue()).get(0));
		}
		return hCopy;
	}
	
	/**
	 * Shared creator for the fields, area texts, map text fields and geometry objects used
	 * throughout the class.
	 */
	SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();
	//----------------------------------------------------------------------------------------------
	/**
	 * create a default map, properties should be set right away
	 * @return
	 */
	public JetRptMap createMapObject(){
		// Builds a 5 by 4 inch map that does not inherit data, with the same size for its actual
		// size, then adds a default area and a "Label" map text field.
		JetRptMap jrm = new JetRptMap();
		jrm.setEditable();
		jrm.isData.set(false);
		jrm.dataInherit.set(false);
		jrm.name.set("Map");
		jrm.width.setUnitValue(ValueToUnit.convertInchToUnit(5d));
		jrm.height.setUnitValue(ValueToUnit.convertInchToUnit(4d));
		jrm.actWidth .setUnitValue(ValueToUnit.convertInchToUnit(5d));
		jrm.actHeight.setUnitValue(ValueToUnit.convertInchToUnit(4d));
		JetRptArea offDefaultArea = createDefaultArea();
		basicComponentLogic.add(jrm, offDefaultArea);
		
		JetRptMapTextField jrmtf =
			simpleComponentLogic.createMapTextField("Label");
		basicComponentLogic.add(jrm, jrmtf);
		
		return jrm;
	}

	/**
	 * Type 0 is the type that getAllAreas(jrm, false) leaves out.
	 */
	public JetRptArea createDefaultArea(){
		JetRptArea jra = new JetRptArea();
		jra.setEditable();
		jra.type.set(new Integer(0));
		jra.name.set("Global Area");
		return jra;
	}
	
	/**
	 * create a map from the MapInfo, properties should be set right away
	 * @param jmi
	 * @return
	 */
	public JetRptMap createMapObject(MapInfo jmi){
		// The new map starts empty, and formatMap then supplies its properties, dataset, children,
		// conditions and grouping from the info.
		JetRptMap jrm = new JetRptMap();
		jrm.setEditable();
		formatMap(jrm, jmi);
		return jrm;
	}
	
	/**
	 * Properties come first, then one child per AreaTextInfo in list order. Entries of any other
	 * class are skipped.
	 */
	public JetRptArea createAreaObject(AreaInfo ai){
		JetRptArea jra = new JetRptArea();
		jra.setEditable();
		applyProperties(jra, ai.getProperties(), ai.getMarks());
		
		List lAt = ai.getAreaTextInfos();
		for(int i = 0; i < lAt.size(); i ++){
			if(!(lAt.get(i) instanceof AreaTextInfo))
				continue;
			AreaTextInfo ati = (AreaTextInfo)lAt.get(i);
			// Text info type 320 builds an area text. Every other type builds an area DB text.
			if(ati.getTextInfoType() == 320){
				JetRptAreaText jrat = simpleComponentLogic.createAreaText(ati);
				basicComponentLogic.add(jra, jrat);
			}
			else{
				JetRptAreaDBText jradbt = simpleComponentLogic.createAreaDBText(ati);
				basicComponentLogic.add(jra, jradbt);
			}
		}
		return jra;
	}
	
	/**
	 *  set the MapGroupInfo to map
	 * @param jmi
	 * @param jrm
	 */
	public void setGroupInfo(MapGroupInfo jmi, JetRptMap jrm){
		// The reset runs even when jmi is null, so passing null clears all grouping from the map.
		resetGroupInfo(jrm);
		if(jmi == null) return;
		
		jrm.groupBy.set(jmi.getGroupBy());
		jrm.groupType.set(jmi.getGroupType());
		// Group type 0 keeps only an order. Type 1 stores its sort list as three parallel vectors,
		// one entry per SortInfo. Type 2 stores specified groups.
		switch(jmi.getGroupType()){
			case 0:
				jrm.groupOrder.set(GroupConstant.getStringForOrder(jmi.getGroupOrder()));
				break;

			case 1: {
				List lSorts = jmi.getSortInfos();
				int lSortsSize = lSorts == null ? 0 : lSorts.size(); 
				if(lSortsSize > 0){
					for(int i = 0; i < lSortsSize; i ++){
						SortInfo jsi = (SortInfo)lSorts.get(i);
						jrm.sortBy.add(jsi.getFieldName());
						jrm.sortOrder.add(GroupConstant.getStringForOrder(jsi.getSortType()));
						jrm.branch.add(jsi.getBranch());
					}
				}
			}break;
			
			case 2: {
				SpecifieldOption sOption = jmi.getSpecOption();
				if(sOption.isKeepOthers()){
					jrm.keepOthers.set(true);
					jrm.othersName.set(sOption.getOtherName());
				}					
				else
					jrm.keepOthers.set(false);

				Vector vecs = sOption.getSpecifieldDescs();
				// A spec is kept only when its operator has a presentation name and it has at
				// least one operand.
				Vector vecsSelected = new Vector();
				
				int vecsSize = vecs.size();
				for(int i = 0; i < vecsSize; i ++){
					SpecifieldDesc sDesc = (SpecifieldDesc)vecs.get(i);
					String op = RangGroupBreaker.getPresentationName(sDesc.getOperator());
					int opNum = sDesc.getOperands().size();
					if(op == null || opNum <= 0 )
						continue;
					vecsSelected.add(sDesc);
				}
				
				// When no spec survives, the four spec vectors stay as resetGroupInfo cleared
				// them.
				if(vecsSelected.size() > 0 ){
					jrm.specNames.clear();
					jrm.specOperators.clear();
					jrm.specOpNum.clear();
					jrm.specOprands.clear();
					
					int vecsSelSize = vecsSelected.size();
					// Specs are flattened into parallel vectors, with each operand count stored as
					// a string and every operand appended to one shared list. Example: A with [10]
					// and B with [1, 5] give names [A, B], counts ["1", "2"] and operands ["10",
					// "1", "5"]. createGroupInfo walks the same layout back.
					for(int i = 0; i < vecsSelSize; i ++){
						SpecifieldDesc sDesc = (SpecifieldDesc)vecsSelected.get(i);
						String op = RangGroupBreaker.getPresentationName(sDesc.getOperator());
						Vector operands = sDesc.getOperands();
						int opNum = operands.size();
						
						jrm.specNames.add(sDesc.getGroupName());
						jrm.specOperators.add(op);
						jrm.specOpNum.add(String.valueOf(operands.size()));
						for(int j = 0; j < opNum; j ++)
							jrm.specOprands.add(operands.get(j).toString());
					}
				}
				
				
				
			}break;
		}
		
		//advancedOption
		if(jmi.getGroupType() != 2){
			AdvanceOption jai = jmi.getAdvOption();
			if(jai != null){
				jrm.othersName.set(jai.getOtherName());
				jrm.keepOthers.set(jai.isKeepOthers());
				jrm.selectType.set(jai.getSelectType());
				// The start position is written only for select type 3, and otherwise keeps the
				// value 1 set by the reset.
				if(jrm.selectType.intValue() == 3)
					jrm.selectStartPosition.set(jai.getSelectStartPosition());
				// A parameter name binds selectN to that parameter. Without one, the binding is
				// removed and the literal count is stored.
				if(jai.getParameterNameForSelectN() != null)
					jrm.selectN.setChangeByObject(jai.getParameterNameForSelectN());
				else{
					jrm.selectN.setChangeByObject(null);
					jrm.selectN.set(jai.getSelectN());
				}
			}
		}
		
		jrm.setSpecialFunction(jmi.getSpecialFunction());
		
		//to set group filters
		List lFilters = jmi.getGroupFilterInfos();
		// Group filters and summaries are appended as new children after the reset has removed the
		// old group filters.
		for(int i = 0, lFiltersSize = lFilters == null ? 0 : lFilters.size(); i < lFiltersSize; i ++){
			JetRptGroupFilter jrgf = createGroupFilter((FilterInfo)lFilters.get(i));
			basicComponentLogic.add(jrm, jrgf);
		}
		
		//to set summaries
		List lSummaries = jmi.getSummaryInfos();
		for(int i = 0, lSummariesSize = lSummaries == null ? 0 : lSummaries.size(); i < lSummariesSize; i ++){
			JetRptField jrf = simpleComponentLogic.createField((DisplayFieldInfo)lSummaries.get(i));
			basicComponentLogic.add(jrm, jrf);
		}
	}
	
	/**
	 * Restores grouping defaults: no group-by, type 0, others named "Others" and not kept, select
	 * type 0 from position 1 with selectN -1, empty sort and spec vectors, no group filters and no
	 * special function.
	 */
	private void resetGroupInfo(JetRptMap jrm) {
		 jrm.groupBy					.set("");
		 jrm.groupType					.set(0);
		 jrm.groupOrder					.set(GroupModel.getStringForOrder(0));
		
		 jrm.othersName					.set("Others");
		 jrm.keepOthers					.set(false);
		
		 jrm.selectType					.set(new Integer(0));
		 jrm.selectStartPosition		.set(1);
		 jrm.selectN					.set(-1);
		
		 jrm.sortBy						.clear();
		 jrm.sortOrder					.clear();
		 jrm.branch						.clear();
		 jrm.keepOthers					.set(false);
		
		 jrm.specNames					.clear();
		 jrm.specOperators				.clear();
		 jrm.specOpNum					.clear();
		 jrm.specOprands				.clear();
		
		List lFilters = jrm.getGroupFilters();
		for(int i = 0; i < lFilters.size(); i ++)
			basicComponentLogic.remove((JetObject)lFilters.get(i));
		 
		 jrm.setSpecialFunction(null);
	}
	
	/**
	 * Copies the seven filter fields one to one into a new editable group filter. toFilterInfo
	 * below is its inverse.
	 */
	private JetRptGroupFilter createGroupFilter(FilterInfo filter) {
		boolean isNot			= filter.isNot						();
		String  dbField			= filter.getFieldName1				();
		String  exp1  			= filter.getFieldName2				();
		String  func			= filter.getFunction				();
		String  more			= filter.getMore					();
		String  oper  			= filter.getOperator				();
		String  exp2  			= filter.getValue					();
		
		JetRptGroupFilter jrgf = new JetRptGroupFilter();
		jrgf.setEditable();
		jrgf.not.set(isNot);
		jrgf.dbField.set(dbField);
		jrgf.exp1.set(exp1);
		jrgf.oper.set(oper);
		jrgf.exp2.set(exp2);
		jrgf.func.set(func);
		jrgf.more.set(more);
		return jrgf;
	}
	
	private FilterInfo toFilterInfo(JetRptGroupFilter filter) {
		boolean isNot			= filter.not.get		()	;
		String  dbField			= filter.dbField.get	()	;
		String  exp1  			= filter.exp1.get		()	;
		String  oper  			= filter.oper.get		()	;
		String  exp2  			= filter.exp2.get		()	;
		String  func			= filter.func.get		()	;
		String  more			= filter.more.get		()	;
		
		// The FilterInfo constructor takes the function second, ahead of the field names, unlike
		// the order the fields are read in above.
		return new FilterInfo(isNot, func, dbField, exp1, oper, exp2, more);
	}
	
	/**
	 * apply Hashtables to properties 
	 */
	private void applyProperties(JetObject jobject, Hashtable ht, Hashtable htChanged){
		// htChanged marks which values are names of objects the property should be bound to. A
		// missing or false flag means the value is a literal unit string. Keys that name no
		// property, or name a skipped kind, are ignored.
		for(Iterator it = (ht.entrySet()).iterator(); it.hasNext();){
			Map.Entry offEntry = (Map.Entry)it.next();
			String value = (String)offEntry.getValue();
			Boolean b    = (Boolean)htChanged.get(offEntry.getKey());
			JetProperty jp = jobject.nameToProperty((String)offEntry.getKey());
			if(isSkippedProperty(jp))
				continue;
			if(b != null && b.booleanValue()){
				jp.setChangeByObject(value);
			}
			else{
				jp.setChangeByObject(null);
				jp.setUnitValue(value);
			}
		}
	}
	
	/**
	 * Inverse of applyProperties. A bound property stores its bound object with a TRUE flag, and
	 * any other property stores its unit string with no flag, which applyProperties reads as
	 * literal.
	 */
	private void collectProperties(JetObject jobject, Hashtable ht, Hashtable htChanged){
		for(Iterator it = jobject.getProperties().values().iterator(); it.hasNext();){
			JetProperty jp = (JetProperty)it.next();
			if(isSkippedProperty(jp))
				continue;
			if(jp.isChangeByOther()){
				ht.put(jp.getName(), jp.getChangeByObject());
				htChanged.put(jp.getName(), Boolean.TRUE);
			}
			else{
				ht.put(jp.getName(), jp.toUnitString());
			}
		}
	}
	
	private boolean isSkippedProperty(JetProperty jp){
		// Reference, reference-list and mapping-table properties, and any property whose unit
		// string is null, are left out of both collecting and applying.
		return jp == null || (jp instanceof JetReference) || (jp instanceof JetReferences)
				 || (jp instanceof JetMappingTable)
	            || ((jp instanceof JetChangeBy) && ((JetChangeBy)jp).toUnitString() == null)  
				|| jp.toUnitString() == null;
	}
	
	/**
	 * set all map-relevant information to the instance MapInfo, for instance property set, 
	 * area information like properties and datafield textfields or maptextfields which shall 
	 * not be saved by other location. 
	 * @param jrm
	 * @return
	 */
	public MapInfo getMapInfo(JetRptMap jrm){
		MapInfo jmi = new MapInfo();
		//to apply map properties
		Hashtable ht = new Hashtable();
		Hashtable htChanged = new Hashtable();
		// Collects map-level properties, then the dataset choice, conditional settings, children
		// and grouping, in that order.
		collectProperties(jrm, ht, htChanged);
		jmi.resetAllProperties(ht, htChanged);

		jmi.resetDataSetInfo(jrm.dataInherit.booleanValue(), getUsedDataSet(jrm));
		
		//set the info trans to area property or not
		try {
			Object[] o = getConditionalSettings(jrm);
			jmi.setConditionalSettingsDirectly((HashVector) o[0], (Hashtable) o[1]);
			// The settings are stored in the map's own form, so formatMap writes them straight
			// back into areaFml instead of applying them to the areas again.
			jmi.setConditionalTransToArea(true);
		} catch (ConditionException e) {
			if(JRLog.isError(2))
				JRLog.error(3, e);
		}
		
		// The used dataset is looked up once more here and shared by every field-info conversion
		// in the loop.
		DataSet ds = getUsedDataSet(jrm);
		List l = jrm.getChildren();
		Vector lFields = new Vector();
		Vector lAllOthers = new Vector();
		Vector lAreas = new Vector();
		for(int i = 0; i < l.size(); i ++){
			Object o = l.get(i);
			// Children are sorted into areas, map DB fields kept aside for grouping, and the rest,
			// which are text fields, other fields and geometry objects. Other kinds of children
			// are dropped.
			if(o instanceof JetRptArea)
				lAreas.add(getAreaInfo((JetRptArea)o));
			else if(o instanceof JetRptMapDBField)
				lFields.add(simpleComponentLogic.createFieldInfo((JetRptMapDBField)o, ds));
			else if(o instanceof JetRptMapTextField)
				lAllOthers.add(simpleComponentLogic.createFieldInfo((JetRptMapTextField)o, null));
			else if(o instanceof JetRptField)
				lAllOthers.add(simpleComponentLogic.createFieldInfo((JetRptField)o, ds));
			else if(o instanceof JetRpt2DGeometryObject)
				lAllOthers.add(simpleComponentLogic.createGeometryInfo((JetRpt2DGeometryObject)o));
		}
		
		jmi.resetAreaInfos(lAreas);
		
		//bind the groupBy datafields with the groupby to 
		//a summary to gi and remove these summaries from list
		MapGroupInfo mgi = createGroupInfo(jrm);
		// Without grouping, every map DB field counts as an ordinary other info.
		if(mgi == null)
			lAllOthers.addAll(lFields);
		else{
			int lFieldsSize = lFields.size(); 
			Vector lGI = new Vector();
			for(int i = 0; i < lFieldsSize; i ++){
				DisplayFieldInfo dfi = (DisplayFieldInfo)lFields.get(i);
				String breakBy = dfi.getBreakFieldName();
				// A DB field whose break field equals the group-by name, ignoring case, becomes a
				// group summary instead of an other info, matching how setGroupInfo adds summaries
				// back as children.
				if(breakBy != null && breakBy.equalsIgnoreCase(mgi.getGroupBy()))
					lGI.add(dfi);
				else
					lAllOthers.add(dfi);//others for all except the area
			}
			if(lGI.size() > 0)	mgi.setSummaryInfos(lGI);	
		}
		jmi.resetOtherInfos(lAllOthers);
		jmi.resetGroupInfo(mgi);
		
		try {
			// A filter that cannot be converted is logged and stored as null, so the rest of the
			// info is still returned.
			jmi.setFilterInfo(getIExpression(jrm));
		} catch (ConditionException e) {
			JRLog.error(3, e);
			jmi.setFilterInfo(null);
		}
		return jmi;
	}
	

	/**
	 * Same summary binding as getMapInfo, but builds only the group info. Returns null when the
	 * map has no group-by.
	 */
	public MapGroupInfo getGroupInfo(JetRptMap jrm) {
		MapGroupInfo mgi = createGroupInfo(jrm);
		if(mgi == null)
			return null;
		
		DataSet ds = getUsedDataSet(jrm);
		List l = jrm.getChildren();
		Vector lFields = new Vector();
		for(int i = 0; i < l.size(); i ++){
			Object o = l.get(i);
			if(o instanceof JetRptMapDBField)
				lFields.add(simpleComponentLogic.createFieldInfo((JetRptMapDBField)o, ds));
		}
		
		//bind the groupBy datafields with the groupby to 
		//a summary to gi and remove these summaries from list
		int lFieldsSize = lFields.size(); 
		Vector lGI = new Vector();
		for(int i = 0; i < lFieldsSize; i ++){
			DisplayFieldInfo dfi = (DisplayFieldInfo)lFields.get(i);
			String breakBy = dfi.getBreakFieldName();
			if(breakBy != null && breakBy.equalsIgnoreCase(mgi.getGroupBy()))
				lGI.add(dfi);
		}
		if(lGI.size() > 0)	
			mgi.setSummaryInfos(lGI);
			
		return mgi;
	}
	
	/**
	 * 
	 * @param jrm
	 * @return the group
	 */
	private MapGroupInfo createGroupInfo(JetRptMap jrm){
		// A blank group-by display name means no grouping, and null is returned.
		String groupBy = jrm.groupBy.getDispName();
		if(groupBy == null || groupBy.trim().length() == 0)
			return null;
		
		int groupType = jrm.groupType.get();
		MapGroupInfo mgi = null;
		// For specified grouping, the others name is set only when others are kept, and the sort
		// type is set to -1.
		if(groupType == 2){
			String oName = null;
			if(jrm.keepOthers.get()) 
				oName = jrm.othersName.get();
			SpecifieldOption so = new SpecifieldOption(oName);
			so.setKeepOthers(jrm.keepOthers.get());
			Vector names = jrm.specNames.get();
			Vector operators = jrm.specOperators.get();
			Vector opNums = jrm.specOpNum.get();
			Vector oprands = jrm.specOprands.get();
			
			Vector vecs = new Vector();
			int index = 0;
			
			// Walks the parallel spec vectors written by setGroupInfo, with index tracking where
			// each spec's operands start in the shared operand list. Example: counts ["1", "2"]
			// read operand 0, then operands 1 and 2.
			for(int i = 0, massize = names.size(); i < massize; i ++){
				String name = (String)names.get(i);
				int op = RangGroupBreaker.getOperatorByName((String)operators.get(i));
				int opNum = Integer.parseInt((String)opNums.get(i));
				Vector sDescArr = new Vector();
				for(int j = 0; j < opNum; j ++)
					sDescArr.add(oprands.get(index + j));
				index += opNum;
				vecs.add(new SpecifieldDesc(name, op, sDescArr));
			}
			so.setSpecifieldDescs(vecs);
			mgi  = new MapGroupInfo(groupBy, so);
			mgi.setSortType(-1);
		}
		else{
			AdvanceOption jai = new AdvanceOption();
			
			String otherName = jrm.othersName.get();
			jai.setKeepOthers(jrm.keepOthers.get());
			if(jrm.keepOthers.get())jai.setOtherName(otherName);
			
			jai.setSelectType(jrm.selectType.getCurKey());
			jai.setSelectStartPosition(jrm.selectStartPosition.get());
			
			if(jrm.selectN.isChangeByOther())
				jai.setParameterNameForSelectN((String)jrm.selectN.getChangeByObject());
			else
				jai.setSelectN(jrm.selectN.get());

			// Group types other than 0, 1 and 2 leave mgi null, so the method returns null even
			// though a group-by is set.
			switch(groupType){
				case 0:
					String dispGroupOrder = jrm.groupOrder.get();
					int groupOrder = GroupConstant.getOrderForString(dispGroupOrder);
					mgi  = new MapGroupInfo(groupBy, groupOrder, jai);
					mgi.setSortType(GroupConstant.getOrderForString(dispGroupOrder));
				break;
				case 1:{
					Vector lSortInfos = new Vector();
					Vector sortBy = jrm.sortBy.get();
					Vector sortOrder = jrm.sortOrder.get();
					Vector branch    = jrm.branch.get();
					int sbSize =  sortBy.size();
					for(int i = 0; i < sbSize; i ++){
						String sb = (String)sortBy.get(i);
						int so = GroupConstant.getOrderForString((String)sortOrder.get(i));
						SortInfo jsi = new SortInfo(sb, so);
						// A branch is attached only when the branch vector reaches index i, so a
						// shorter branch vector leaves the later sorts without one.
						if(branch != null && i < branch.size())
							jsi.setBranch((String)branch.get(i));
						lSortInfos.add(jsi);
					}
					mgi = new MapGroupInfo(groupBy, lSortInfos);
					mgi.setAdvOption(jai);
				}break;
			}
		}
		if(mgi == null)
			return mgi;
		
		mgi.setSpecialFunction(jrm.getSpecialFunction());
		
		Vector fromMap = jrm.getGroupFilters();
		if(fromMap != null){
			// Each group filter in the vector is replaced by its FilterInfo before the vector is
			// handed to the group info.
			for(int i = 0; i < fromMap.size(); i ++){
				fromMap.set(i, toFilterInfo((JetRptGroupFilter)(fromMap.get(i))));
			}
		}
		mgi.setGroupFilterInfos(fromMap);
		return mgi;
	}
	
	/**
	 * Reads the area's properties and instance name, then one text info per area text or area DB
	 * text child, in child order. DB texts are resolved against the area's dataset.
	 */
	public AreaInfo getAreaInfo(JetRptArea jra){
		AreaInfo ai = new AreaInfo();
		//to apply area properties
		Hashtable ht = new Hashtable();
		Hashtable htChanged = new Hashtable();
		collectProperties(jra, ht, htChanged);
		
		ai.resetAllProperties(ht, htChanged);
		
		//to set the instName
		ai.setInstName(jra.getInstNameDirectly());
		
		DataSet ds = getUsedDataSet(jra);
		//to create-ai's atis and areaGis(collected by atis)
		List l = new Vector();
		List areaTextComp = jra.getChildren();
		for(int j = 0, aTextCompSize = areaTextComp.size(); j < aTextCompSize; j ++){
			Object o = areaTextComp.get(j);
			if(o instanceof JetRptAreaText)
				l.add(simpleComponentLogic.createAreaTextInfo((JetRptAreaText)o));
			else if(o instanceof JetRptAreaDBText)
				l.add(simpleComponentLogic.createAreaTextInfo((JetRptAreaDBText)o, ds));
		}
		ai.setAreaTextInfo(l);
		return ai;
	}
	
	/**
	 * to apply the properties of MapInfo to the map
	 * @param jrm
	 * @param mi
	 */
	public void formatMap(JetRptMap jrm, MapInfo mi){
		//to apply map properties
		applyProperties(jrm, mi.getProperties(), mi.getMarks());
		
		//to apply the dataset to map
		JetRptDataSet ds0 = null;
		JetRptDataSet jrds = null;
		// ds0 is the map's own dataset, and it is read only when the map does not inherit one, so
		// an inherited dataset is never treated as the old one.
		if(!jrm.dataInherit.booleanValue())
			ds0 = (JetRptDataSet)jrm.dataSet.getObject();
		
		jrm.dataInherit.set(mi.isInheritDataSet());
		
		if(!mi.isInheritDataSet())
			jrds = (JetRptDataSet)mi.getDataSet();
		
		// The dataset is touched only when the map's own dataset actually changes. A new dataset
		// that has no parent is registered with the root report set, and the old one is removed
		// once nothing refers to it.
		if(jrds != ds0){
			if(jrds != null){
				jrm.dataSet.setObject(jrds);
				if(jrds.getParent() == null){
					JetObject jroot = JetRptMap.getRoot(jrm);
					if(jroot instanceof JetRptReportSet)
						basicComponentLogic.add(((JetRptReportSet)jroot).getDataSets(), jrds);
				}
			}
			else
				jrm.dataSet.set((String)null);
			//to delete the DataSet if no other reference
			if(ds0 != null && ds0.getRefObjects().size() == 0)
				basicComponentLogic.remove(ds0);
		}
		
		Hashtable fromReport = new Hashtable();
		List l = jrm.getChildren();
		//collect the named children, remove the unnamed ones
		int i = 0;
		// i advances only when a child is kept, because removing a child brings the next one to
		// position i. Named children become candidates that the info objects can claim.
		while(i < l.size()){
			JetObject jobject = (JetObject)l.get(i);
			String instName = jobject.getInstNameDirectly();
			if(instName != null){
				fromReport.put(instName, jobject);
				i ++;
			}
			else
				basicComponentLogic.remove(jobject);
		}
		
		//at first to apply the area settings and create the area properties
		applyAreaInfos(jrm, fromReport, mi.getAreaInfos());
		//apply others like datafield or maptextfields
		branch(jrm, fromReport, mi.getOtherInfos());
		
		//remove the left objects
		for(Iterator it = fromReport.values().iterator(); it.hasNext();)
			basicComponentLogic.remove((JetObject)it.next());
		
		//now to handle the conditions, mapping(mappings), areas.....
		try {
			Object[] cSettings = mi.getConditionalSettings();
			updateConditionalItems(jrm, (HashVector)cSettings[0]);
			
			//to set the conditional mapping to the map container instead of the areas
			if(mi.isConditionalTransToArea()){
				Map currentMappings = jrm.areaFml.getMappingHash();
				currentMappings.clear();
				if(cSettings[1] != null)
					for(Iterator it = ((Hashtable)cSettings[1]).entrySet().iterator(); it.hasNext();){
						Map.Entry offEntry = (Map.Entry)it.next();
						currentMappings.put(offEntry.getKey(), toMappingList((Map)offEntry.getValue()));
					}
				jrm.areaFml.setMappingHash(currentMappings);
			}
			else
				applyConditionalMappings(jrm, (Hashtable)cSettings[1]);
		} catch (ConditionException e) {
			if(JRLog.isError(2))
				JRLog.error(3, e);
		}
		
		//create the group information
		setGroupInfo(mi.getGroupInfo(), jrm);
		
		IExpression iFilter = mi.getFilterInfo();
		// A null filter leaves the map's current filter expression unchanged.
		if(iFilter != null)
			setIExpression(jrm, iFilter);
	}
	
	/**
	 * An AreaInfo that has an instance name and finds its area among the candidates updates that
	 * area in place and claims it. All others are created after the loop and added at the end of
	 * the map's children.
	 */
	private void applyAreaInfos(JetRptMap jrm, Hashtable fromReport, List lAIs){
		//to create the area and set properties
		int aisSize = lAIs.size();
		List lToAdd = new Vector();
		for(int i = 0; i < aisSize; i ++){
			AreaInfo ai = (AreaInfo)lAIs.get(i);
			if(ai.getInstName() == null)
				lToAdd.add(ai);
			else{
				String aiName = ai.getInstName();
				JetRptArea jraFound = (JetRptArea)fromReport.get(aiName);
				if(jraFound == null)
					lToAdd.add(ai);
				else{
					fromReport.remove(aiName);
					applyAreaInfo(jraFound, ai);
				}
			}
		}
		//to create the areas in jrm
		for(Iterator it = lToAdd.listIterator(); it.hasNext();){
			basicComponentLogic.add(jrm, createAreaObject((AreaInfo)it.next()));
		}
	}
	
	private void applyAreaInfo(JetRptArea jra, AreaInfo ai){
		Hashtable fromReport = new Hashtable();
		//at first, collect the named area texts and remove the unnamed ones
		for(Iterator it = new Vector(jra.getChildren()).listIterator(); it.hasNext();){
			JetObject jobject = (JetObject)it.next();
			if(!(jobject instanceof JetRptAreaText) && !(jobject instanceof JetRptAreaDBText))
				continue;
			if(jobject.getInstNameDirectly() != null)
				fromReport.put(jobject.getInstNameDirectly(), jobject);
			else
				basicComponentLogic.remove(jobject);
		}

		//to apply area properties
		applyProperties(jra, ai.getProperties(), ai.getMarks());

		//to create the area texts and apply properties
		List lAis = ai.getAreaTextInfos();
		List atcTempStore = new Vector(lAis.size());
		for(int i = 0; i < lAis.size(); i ++){
			if(!(lAis.get(i) instanceof AreaTextInfo))
				continue;
			AreaTextInfo ati  = (AreaTextInfo)lAis.get(i);
			String instName = ati.getInstName();
			// A nameless text info always builds a new component. A named one reuses the matching
			// text and updates its geometry, or is built new when no match is found.
			if(instName == null){//create new component and add to jra
				Object dest = null;
				if(ati.getTextInfoType() == 320) 
					dest = simpleComponentLogic.createAreaText (ati		);
				else
					dest = simpleComponentLogic.createAreaDBText(ati		);
				basicComponentLogic.add(jra, (JetRptField)dest);
				atcTempStore.add(dest);
				continue;
			}

			JetContainable atc = (JetContainable)fromReport.remove(ati.getInstName());
			if(atc == null){
				if(ati.getTextInfoType() == 320) 
					atc = simpleComponentLogic.createAreaText (ati		);
				else
					atc = simpleComponentLogic.createAreaDBText(ati		);
				basicComponentLogic.add(jra, (JetObject)atc);
			}
			else{
				applyGeometryInfos(atc, ati);
			}
			atcTempStore.add(atc);
		}
		
		//remove the rest components from jra
		for(Iterator it = fromReport.values().iterator(); it.hasNext();)
			basicComponentLogic.remove((JetObject)it.next());
		
		//reorder the children to follow the order of the area text infos
		List jraChildren = jra.getChildren();
		// Swaps children so that position i holds the i-th text component of the info. Example:
		// children [G, T1, T2] and order [T2, T1] swap G with T2 to give [T2, T1, G], and T1 is
		// already in place. Other children end up after the texts.
		for(int i = 0; i < atcTempStore.size(); i ++){
			JetObject o1 = (JetObject)atcTempStore.get(i);
			int jraPos = jraChildren.indexOf(o1);
			if(jraPos != i){
				JetObject o2 = (JetObject)jraChildren.get(i);
				jraChildren.set(i, o1);
				jraChildren.set(jraPos, o2);
			}
		}
	}
	
	/**
	 * Same claim-or-create reconciliation as applyAreaInfo, one level down: named geometry objects
	 * are updated in place, unmatched ones are created, and leftovers are removed.
	 */
	private void applyGeometryInfos(JetContainable atc, AreaTextInfo ati){
		Hashtable fromReport = new Hashtable();
		//at first, collect the named geometry objects and remove the unnamed ones
		for(Iterator it = new Vector(atc.getChildren()).listIterator(); it.hasNext();){
			JetObject jobject = (JetObject)it.next();
			if(!(jobject instanceof JetRpt2DGeometryObject))
				continue;
			if(jobject.getInstNameDirectly() != null)
				fromReport.put(jobject.getInstNameDirectly(), jobject);
			else
				basicComponentLogic.remove(jobject);
		}

		//to apply area text properties
		applyProperties((JetObject)atc, ati.getProperties(), ati.getMarks());

		//to create the geometry objects and apply properties
		List l = ati.getGeometryInfos();
		
		for(int i = 0; i < l.size(); i ++){
			if(!(l.get(i) instanceof GeometryObjInfo))
				continue;
			GeometryObjInfo goi  = (GeometryObjInfo)l.get(i);
			String instName = goi.getInstName();
			if(instName == null)//create new component and add to atc
				basicComponentLogic.add(atc, simpleComponentLogic.createGeometryObject(goi));
			else{
				JetRpt2DGeometryObject jrgo = (JetRpt2DGeometryObject)fromReport.remove(goi.getInstName());
				if(jrgo == null)
					basicComponentLogic.add(atc, simpleComponentLogic.createGeometryObject(goi));
				else
					simpleComponentLogic.resetPropertiesToGeometryObj(jrgo, goi);
			}
		}
		
		//remove the rest components from atc
		for(Iterator it = fromReport.values().iterator(); it.hasNext();)
			basicComponentLogic.remove((JetObject)it.next());

	}
	
	/**
	 * Claims candidates for field and geometry infos the same way applyAreaInfos does for areas. A
	 * null list produces one new "Label" map text field instead.
	 */
	private void branch(JetRptMap jrm, Hashtable fromReport, List l){
		//create or update the fields and geometry objects, skipping the maptextfields
		if(l != null)
			for(int i = 0, olSize = l.size(); i < olSize; i ++){
				String instName = null;
				if(l.get(i) instanceof DisplayFieldInfo 	){
					DisplayFieldInfo dfi = (DisplayFieldInfo)l.get(i);
					// Entries of field type 60 are passed over, so they neither create a child nor
					// claim a candidate.
					if(dfi.getFieldType() == 60)
						continue;
					instName = dfi.getInstName();
					if(instName == null)
						basicComponentLogic.add(jrm, simpleComponentLogic.createField(dfi));
					else{
						JetRptField jdf = (JetRptField)fromReport.get(instName);
						if(jdf == null)
							basicComponentLogic.add(jrm, simpleComponentLogic.createField(dfi));
						else{
							fromReport.remove(instName);
							applyProperties(jdf, dfi.getProperties(), dfi.getMarks());
						}
					}
				}
				if(l.get(i) instanceof GeometryObjInfo){
					GeometryObjInfo goi = (GeometryObjInfo)l.get(i);
					instName = goi.getInstName();
					if(instName == null)
						basicComponentLogic.add(jrm, simpleComponentLogic.createGeometryObject(goi));
					else{
						JetRpt2DGeometryObject jrgo = (JetRpt2DGeometryObject)fromReport.get(instName);
						if(jrgo == null)
							basicComponentLogic.add(jrm, simpleComponentLogic.createGeometryObject(goi));
						else{
							fromReport.remove(instName);
							simpleComponentLogic.resetPropertiesToGeometryObj(jrgo, goi);
						}
					}
				}
			}
		else
			basicComponentLogic.add(jrm, 
					simpleComponentLogic.createMapTextField("Label"));
	}
	

	/**
	 * 
	 * @param jrm
	 * @param areas
	 * @return the number of the Areas.
	 */
	public int appendAllAreas(JetRptMap jrm, List areas){
		// The return value counts every area in the list, including the default-type ones that are
		// not added. Example: 3 areas with 1 default adds 2 and returns 3.
		int retVal = areas == null ? 0 : areas.size();
		for(int i = 0; i < retVal; i ++){
			JetRptArea jra = (JetRptArea)areas.get(i);
			if(!jra.isDefaultTypeArea())
				basicComponentLogic.add(jrm, jra);
		}
		return retVal;
	}
	
	public List getAllAreas(JetRptMap jrm, boolean withDefault){
		Iterator it = jrm.getChildren().listIterator();
		List al = new Vector();
		// With withDefault false, only areas whose type is not 0 are returned. The result is a new
		// list in child order.
		if(withDefault)
			while(it.hasNext()){
				JetObject o = (JetObject) it.next();
				if (o instanceof JetRptArea) {
					al.add(o);
				}
			}
		else
			while(it.hasNext()){
				JetObject o = (JetObject) it.next();
				if (o instanceof JetRptArea) {
					JetRptArea jra = (JetRptArea)o;
					if(jra.type.intValue() != 0)
						al.add(o);
				}
			}
		return al;
	}
	
	public int removeAllAreas(JetRptMap jrm){
		// Removes every area, including the default ones.
		return removeAllAreas(jrm, true);
	}
	
	public int removeAllAreas(JetRptMap jrm, boolean withDefault){
		List l = jrm.getChildren();
		int retVal = 0;
		// Walks backwards, so each removal leaves the indices still to be visited unchanged. The
		// area mappings are cleared afterward whether or not any area was removed.
		for(int i = l.size(); i -- > 0;){
			JetObject jobject = (JetObject)l.get(i);
			if(jobject instanceof JetRptArea){
				JetRptArea jra = (JetRptArea)jobject;
				if( (!withDefault) && jra.isDefaultTypeArea())
					continue;
				basicComponentLogic.remove(jobject);
				retVal ++;
			}
		}
		jrm.areaFml.clearMapping();
		return retVal;
	}


	/**
	 * true:   if the map dataInherit is true and the entire group is the
	 * same group as the one which the detailPanel refer to;
	 * otherwise false;
	 */
	public boolean canGoToDetail(JetRptMap jrm) {
		// Requires an inherited dataset, a non-blank group-by, a parent, and a group panel among
		// the parent's parent's children. Only the first group panel found there is compared.
		if(!jrm.dataInherit.get())
			return false;
		String groupName = jrm.groupBy.getDispName();
		if(groupName == null || groupName.trim().length() == 0) 
			return false;
		JetObject jparent = (JetObject)jrm.getParent();
		if(jparent == null) return false;
		JetRptGroupPanel jrgroup = null;
		Vector children = jparent.getParent().getChildren();
		for(int i = 0; children != null && i < children.size(); i ++){
			if(children.get(i) instanceof JetRptGroupPanel){
				jrgroup = (JetRptGroupPanel)children.get(i);
				break;
			}
		}
		if(jrgroup == null) return false;
		return isSameGroup(jrgroup, jrm);
	}
	
	private boolean isSameGroup(JetRptGroupPanel jgroup, JetRptMap jrm){
		String dispName = jrm.groupBy.getDispName();
		String sGroupBy = "";
		// The group-by display names are compared ignoring case before the full group identities
		// are compared.
		if(!dispName.equalsIgnoreCase(jgroup.sNGroupBy))
			return false;
		
		MapGroupInfo jgi = getGroupInfo(jrm);
		return ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(jgroup, null).isGroupIdentEquals(jgi);
	}
	
	public Hashtable[] getDefaultSettingsOn(JetRptObject jobject){
		// Only areas, map DB fields and map text fields have default settings. Any other object
		// throws IllegalAccessError.
		if(!(jobject instanceof JetRptArea) 
			&& !(jobject instanceof JetRptMapDBField)
			&& !(jobject instanceof JetRptMapTextField))
			throw new IllegalAccessError();
		Hashtable ht = new Hashtable();
		Hashtable htChanged = new Hashtable();
		Hashtable defaultSettings = null;
		if(jobject instanceof JetRptArea)
			defaultSettings = ((JetRptArea)jobject).getDefaultProperties();
		else if(jobject instanceof JetRptMapTextField)
			defaultSettings = ((JetRptMapTextField)jobject).getAreaTextDefSettings();
		else if(jobject instanceof JetRptMapDBField)
			defaultSettings = ((JetRptMapDBField)jobject).getAreaDBTextDefSettings();
		
	    // Unlike collectProperties, an unbound property gets an explicit FALSE flag, so both
	    // tables carry the same keys.
	    for(Iterator it = defaultSettings.values().iterator(); it.hasNext();) {
			JetProperty jp = (JetProperty)it.next();
			if(isSkippedProperty(jp))
				continue;
			if(jp.isChangeByOther()){
				ht.put(jp.getName(), jp.getChangeByObject());
				htChanged.put(jp.getName(), Boolean.TRUE);
			}
			else{
				ht.put(jp.getName(), jp.toUnitString());
				htChanged.put(jp.getName(), Boolean.FALSE);
			}
		}
		return new Hashtable[] {ht, htChanged};
	}
	
	/**
	 * fire new size, scale properties instead, by rate
	 * @param jrm
	 * @param newWidthPixel
	 * @param newHeightPixel
	 */
	public void resizeActualSize(JetRptMap jrm, int newWidthPixel, int newHeightPixel){
		// Negative sizes are rejected with a trace. Zero is allowed, which scales every unbound
		// size and coordinate to 0.
		if(newWidthPixel < 0 || newHeightPixel < 0){
			if(JRLog.isTrace(4))
				JRLog.trace(4, "Error input on resize map actural size");
			return;
		}
		// The ratios are new pixels over current actual pixels. Example: an actual width of 200
		// resized to 300 gives wRate 1.5. When the ratios are already 1 and 1, nothing is touched.
		double wRate = newWidthPixel / (jrm.getActualWidth() * 1d);
		double hRate = newHeightPixel / (jrm.getActualHeight() * 1d);
		if(wRate == 1 && hRate == 1)
			return;
		//actural height and width
		scaleNumber(jrm.actWidth, wRate);
		scaleNumber(jrm.actHeight, hRate);

		//children areas, fields
		List l = jrm.getChildren();
		for(int i = 0, size = l.size(); i < size; i ++){
			JetObject jo = (JetObject)l.get(i);
			if(jo instanceof JetRptArea){
				scaleAreaCoords((JetRptArea)jo, wRate, hRate);
			}
			else if(jo instanceof JetRptField){
				scaleField((JetRptField)jo, wRate, hRate);
			}
			else if(jo instanceof JetRptPolyLine){
				scalePolyLine((JetRptPolyLine)jo, wRate, hRate);
			}
		}
	}
	
	private void scaleNumber(JetUnitNumber jp, double pRate){
		// Properties bound to another object, or driven by business logic or formatting, keep
		// their values. The absolute value of the ratio is used, and the result is truncated to an
		// int.
		if(jp.isChangeByOther() || jp.isChangeByBL() || jp.isChagneByFmtt())
			return;
		jp.setUnitValue((int)(jp.getUnit() * pRate * (pRate < 0 ? -1 : 1)));//pRate may be 'NaN'
	}
	
	private void scaleAreaCoords(JetRptArea jra, double pWRate, double pHRate){
		// Default-type areas have no shape of their own to scale.
		if (jra.isDefaultTypeArea())
			return;
		int[] rawData = jra.parseShapeInUnit();
		StringBuffer result = new StringBuffer();
		// Type 1 scales two x,y points, and type 3 scales every x,y pair. Type 2 scales a centre
		// point and a radius, and the radius uses the smaller ratio so it stays round. Example:
		// 100,50,20 with ratios 2 and 0.5 becomes 200,25,10.
		switch(jra.type.intValue()){
			case 1:
				result.append((int)(rawData[0] * pWRate)).append(",");
				result.append((int)(rawData[1] * pHRate)).append(",");
				result.append((int)(rawData[2] * pWRate)).append(",");
				result.append((int)(rawData[3] * pHRate)).append(",");
			break;
			case 2:
				result.append((int)(rawData[0] * pWRate)).append(",");
				result.append((int)(rawData[1] * pHRate)).append(",");
				result.append((int)(rawData[2] * Math.min(pWRate, pHRate))).append(",");
			break;
			case 3:{
				for(int i = 0; i < rawData.length; i = i + 2){
					result.append((int)(rawData[i    ] * pWRate)).append(",");
					result.append((int)(rawData[i + 1] * pHRate)).append(",");
				}				
			}break;
		}
		// Cuts off the trailing comma added after the last number.
		jra.coords.setUnitValue(result.substring(0, result.length() - 1));
		//to scale subobjects of the area
		List l = jra.getChildren();
		for(int i = 0, size = l.size(); i < size; i ++){
			JetObject jo = (JetObject)l.get(i);
			if(jo instanceof JetRptField)
				scaleField((JetRptField)jo, pWRate, pHRate);
		}
	}
	
	private void scaleField(JetRptField jrf, double pWRate, double pHRate){
		// Map text and DB fields scale only their width and height, so their position is left as
		// it was. Other fields also scale x and y.
		if((jrf instanceof JetRptMapTextField) || (jrf instanceof JetRptMapDBField)){
			if(jrf.width != null)
				scaleNumber(jrf.width , pWRate);
			else{
				// With no width property, the plain field value is scaled unless its bFWidth flag
				// is set. The same rule applies below to height, x and y with their own flags.
				if(!jrf.bFWidth)
					jrf.iNWidth  = (int)(jrf.iNWidth  * pWRate * (pWRate < 0 ? -1 : 1));
			}
			if(jrf.height != null)
				scaleNumber(jrf.height, pHRate);
			else{
				if(!jrf.bFHeight)
					jrf.iNHeight = (int)(jrf.iNHeight * pHRate * (pHRate < 0 ? -1 : 1));
			}
		}
		else {
			if(jrf.x != null)
				scaleNumber(jrf.x     , pWRate);
			else{
				if(!jrf.bFX){
					jrf.iNX      = (int)(jrf.iNX      * pWRate * (pWRate < 0 ? -1 : 1));
				}
			}
			if(jrf.y != null)
				scaleNumber(jrf.y     , pHRate);
			else{
				if(!jrf.bFY)
					jrf.iNY      = (int)(jrf.iNY      * pHRate * (pHRate < 0 ? -1 : 1));
			}
				
			if(jrf.width != null)
				scaleNumber(jrf.width , pWRate);
			else{
				if(!jrf.bFWidth)
					jrf.iNWidth  = (int)(jrf.iNWidth  * pWRate * (pWRate < 0 ? -1 : 1));
			}
			if(jrf.height != null)
				scaleNumber(jrf.height, pHRate);
			else{
				if(!jrf.bFHeight)
					jrf.iNHeight = (int)(jrf.iNHeight * pHRate * (pHRate < 0 ? -1 : 1));
			}
			
			// Area texts also scale the polylines they hold, using the same ratios.
			if(jrf instanceof JetRptAreaText || jrf instanceof JetRptAreaDBText){
				List l  = ((JetContainable)jrf).getChildren();
				for(int i = 0, size = l.size(); i < size; i ++){
					JetObject jo = (JetObject)l.get(i);
					if(jo instanceof JetRptPolyLine)
						scalePolyLine((JetRptPolyLine)jo, pWRate, pHRate);
				}
			}
		}
	}
	
	/**
	 * Rewrites the "Coordinates" property as scaled x,y pairs, truncating each value to an int.
	 */
	private void scalePolyLine(JetRptPolyLine jrpl, double pWRate, double pHRate){
		int[] rawData = jrpl.parsePointsInUnit();
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < rawData.length; i = i + 2){
			result.append((int)(rawData[i    ] * pWRate)).append(",");
			result.append((int)(rawData[i + 1] * pHRate)).append(",");
		}				
		JetString jp = (JetString)jrpl.getPropertyByName("Coordinates");
		jp.setUnitValue(result.substring(0, result.length() - 1));
	}

	/**
	 * Keys are report objects and values are the Boolean targets for the property with ID 1085. A
	 * bound property is unbound and set, while a literal property is set only when its value
	 * differs. Each change is pushed through the view logic.
	 */
	public void hiddenDuplicatedLabels(Hashtable dupHash){
		for(Iterator it = dupHash.entrySet().iterator(); it.hasNext();){
			Map.Entry offEntry = (Map.Entry)it.next();
			
			JetRptObject jobject = (JetRptObject)offEntry.getKey();
			
			JetBoolean jp = (JetBoolean)jobject.nameToProperty(PropertyNameConstant.getNameByID(1085));
			boolean fired = false;
			if(jp != null) {
				if(jp.isChangeByOther()) {
					boolean value = ((Boolean)offEntry.getValue()).booleanValue();
					jp.setChangeByObject(null);
					jp.set(value);
					fired = true;
					ObjectLogicFactory.getViewLogic().setProperty(jobject, jp);
				}
				else {
					boolean jfalse = jp.booleanValue();
					boolean value = ((Boolean)offEntry.getValue()).booleanValue();
					if(jfalse != value) {
						jp.set(value);
						fired = true;
						ObjectLogicFactory.getViewLogic().setProperty(jobject, jp);
					}
					else
						fired = jfalse;
				}
			}
				// Any object whose property was changed, or was already true, has UseDefault
				// switched off if it was on.
				if(fired){
					jp = (JetBoolean)jobject.nameToProperty("UseDefault");
					if(jp != null && jp.booleanValue()){
						jp.set(false);
						ObjectLogicFactory.getViewLogic().setProperty(jobject, jp);
					}
			}
		}		
	}
	
	/**
	 * to reset all of the UseDefaults included by areas and maptextfields
	 * @param jrm
	 */
	public void resetAllProperties(JetRptMap jrm){
		// Only area children are visited, and the map text fields directly under the map are not
		// reset.
		List l = jrm.getChildren();
		for(int i = 0, size = l.size(); i < size; i ++){
			JetObject jobject = (JetObject)l.get(i);
			if(jobject instanceof JetRptArea)
				resetAreaUseDefault((JetRptArea)jobject);
		}	
	}
	
	private void resetAreaUseDefault(JetRptArea jra){
		// Default-type areas keep their UseDefault setting. Other areas, and their area text and
		// DB text children, are switched on, and each change is pushed through the view logic.
		if(jra.isDefaultTypeArea())
			return;
		JetBoolean jp = (JetBoolean)jra.nameToProperty("UseDefault");
		if(jp != null && !jp.booleanValue()){
			jp.set(true);
			ObjectLogicFactory.getViewLogic().setProperty(jra, jp);
		}
		
		List l = jra.getChildren();
		for(int i = 0, size = l.size(); i < size; i ++){
			JetObject jobject = (JetObject)l.get(i);
			if(jobject instanceof JetRptAreaText || jobject instanceof JetRptAreaDBText){
				jp = (JetBoolean)(jobject.nameToProperty("UseDefault"));
				if(jp != null && !jp.booleanValue()){
					jp.set(true);
					ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)jobject, jp);
				}
			}
		}	
	}
}
