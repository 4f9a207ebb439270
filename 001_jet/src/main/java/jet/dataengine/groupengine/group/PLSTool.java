package jet.dataengine.groupengine.group;

import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSConfig;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine8.dbbuffer.DbBufferRecordRef;
import jet.dataengine8.dbbuffer.RecordFake;
import jet.security.AncestorPrinciple;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * PLSTool class. Applies the PLS configs of a group tree and collects the matching groups and records.
 * */
public class PLSTool {
	private Group group = null;
	private PLSInfo[] plsInfos = null;
	/**
	 * Keyed by group model index. Only non-null configs are put, so containsKey means a config of
	 * that kind exists at that level.
	 */
	private IntKeyHashtable grantConfigs = new IntKeyHashtable();
	private IntKeyHashtable groupConfigs = new IntKeyHashtable();
	private IntKeyHashtable roleConfigs = new IntKeyHashtable();
	private IntKeyHashtable cascades = new IntKeyHashtable();
	/**
	 * Stacks for the depth-first walks. Each holds the PLSValues of levels above the current
	 * group, pushed in increasing level order.
	 */
	private Stack grantStack = new Stack();
	private Stack groupStack = new Stack();
	private Stack roleStack = new Stack();
	/**
	 * Maps a control value token to a list of record index arrays. The lists are filled at the
	 * deepest configured level and compressed by buildResults.
	 */
	private HashMap grantResults = new HashMap();
	private HashMap groupResults = new HashMap();
	private HashMap roleResults = new HashMap();
	/**
	 * Deepest group model index with a PLS info. apply() never descends past it, and only groups
	 * at this level contribute records.
	 */
	private int maxGroupModelIdx = -1;
	private JRecord tempRecord = null;
	/**
	 * Tokens are split on this, and cascaded values are joined with the same '|' below, so the two
	 * must stay equal.
	 */
	private String separator = new String(new char[] {'|'});
	private String controlValue = null;
	
	private JDbBufferCursor dbBuffer = null;
	private JRecord cell = null;
	private Vector roleNames = null;
	private Vector groupNames = null;
	private Vector grantValues = null;
	private int targetGroupIdx = -1;
	private ArrayList result = null;
	private boolean matched = false;
	private int modelIdx = -1;
	/**
	 * Cleared when a PLS info sits on a level from this group down to the target (type 4 only).
	 * While it stays true, target groups are collected without checking values.
	 */
	private boolean groupValueMode = true;
	private HashMap groupValues = null;
	private HashMap leafValues = null;
	private HashMap nameValues = null;
	
	/**
	 * This constructor is used to get the matching group for the specified control value.
	 * @param pls the pls info object.
	 * @param modelIdx the group model index used to choose the child branch.
	 * @param targetGroupIdx the specified target group index.
	 * @param controlValue the control value.
	 * @param data the security data object.
	 * */ 
	public PLSTool(JGroupTreePLS pls, int modelIdx, int targetGroupIdx, String controlValue, SecurityData data) throws DSException {
		this.group = pls.getGroup();
		this.plsInfos = pls.getPLS();
		// Must be set before initConfigs, which reads it to decide groupValueMode.
		this.targetGroupIdx = targetGroupIdx;
		initConfigs();
		AncestorPrinciple principle = new AncestorPrinciple(data, controlValue);
		this.groupNames = principle.getGroupNameList();
		this.roleNames = principle.getRoleNameList();
		this.controlValue = controlValue;
		result = new ArrayList();			
		grantValues = new Vector();
		// For grant configs, the only name to match is the control value itself.
		grantValues.add(this.controlValue);
		this.modelIdx = modelIdx;
	}
	
	
	/**
	 * Constructor.
	 * @param pls the pls info object.
	 * */
	public PLSTool(JGroupTreePLS pls) throws DSException {
		this.group = pls.getGroup();
		this.plsInfos = pls.getPLS();
		// targetGroupIdx stays -1 here; apply() does not read it.
		tempRecord = ((LeafGroupModel) group.getGroupModel().getLeaf()).getTempRecordForOuter();
		initConfigs();
		dbBuffer = this.group.getDbBuffer();
		// apply() maps record indexes through a record created from this buffer, so a missing
		// buffer fails here rather than during the walk.
		if (dbBuffer == null) {
			throw new DSException(4159);
		}
		cell = dbBuffer.createRecord();
	}
		
	/*
	 * Init configs.
	 * */
	private void initConfigs() {
		int i; int size;
		int groupModelIdx;
		PLSInfo info;
		IntVector vector = new IntVector();
		// Levels from this group to the target, inclusive. Example: group index 1 and target 3
		// give 1, 2, 3.
		if (group.getGroupModel().getType() == 4) {
			for (i = group.getGroupModel().getGroupIndex(); i <= targetGroupIdx; i++){
				vector.addElement(i);
			}
		}
		for (i = 0, size = plsInfos.length; i < size; i++) {
			info = plsInfos[i];
			groupModelIdx = info.getGroupModelIdx();
			if (groupModelIdx > maxGroupModelIdx ) {
				maxGroupModelIdx = groupModelIdx;
			}
			// A later PLSInfo for the same group model index replaces the earlier config.
			if (info.getPLSGrant() != null) {
				grantConfigs.put(groupModelIdx, info.getPLSGrant());
			}
			if (info.getPLSGroup() != null) {
				groupConfigs.put(groupModelIdx, info.getPLSGroup());
			}
			if (info.getPLSRole() != null) {
				roleConfigs.put(groupModelIdx, info.getPLSRole());
			}			
			// Stored even when null. The collect walks then use a false cascade flag, while
			// applyToGroup skips the level entirely.
			cascades.put(groupModelIdx, info.getPLSCascade());
			if (groupValueMode){
				if (vector.contains(groupModelIdx)){
					groupValueMode = false;
				}
			}
		}
	}
	
	/**
	 * Get group list according to the specified group index and control value.
	 * @return an array list object containing the matching groups.
	 * */
	public ArrayList getGroupByValueList() throws DSException {
		group.waitWholeReady();
		if (group.getGroupModel().getType() == 4){
			// The first constructor does not set tempRecord, so it is fetched before any record is
			// peeked.
			tempRecord = ((LeafGroupModel) group.getGroupModel().getLeaf()).getTempRecordForOuter();
			// No config on the path to the target, so every target-level group qualifies.
			if (groupValueMode){
				collectMatchingGroups(group);
			}else{
				collectGroupValues(group);
			}
		}else{
			// These hold each group's PLSValue, keyed by the group or its brother, for the
			// ancestor lookup in collectConfigValue.
			groupValues = new HashMap();
			leafValues = new HashMap();
			nameValues = new HashMap();
			collectGroups(group);
		}
		if (JRLog.isTrace(5)){
			for (int i = 0; i < result.size(); i++){
				JRLog.trace(5, "PLSTool, get groupby value list:" + ((Group) result.get(i)).getGroupValue());
			}
		}
		return result;
	}
	
	/*
	 * Collect the target group.
	 * @param group the group object.
	 * */
	private void collectMatchingGroups(Group group) {
		// A group at the target level is taken as is, and its subgroups are not visited.
		if (group.getGroupModel().getGroupIndex() == targetGroupIdx){
			result.add(group);
			return;
		} else{
			Vector subgroups = group.getSubgroups();
			for (int i = 0; i < subgroups.size(); i++){
				collectMatchingGroups((Group)subgroups.get(i));	
			}
		}
	}
	
	/**
	 * Set once a target group has an ancestor holding a PLS value. It is never reset, so from then
	 * on target groups are added only through a name match.
	 */
	private boolean originalFound = false;
	
	/*
	 * Collect the groups by PLS related info.
	 * @param group the group object.
	 * */
	private void collectGroups(Group group) throws DSException {	
		int groupIndex = group.getGroupModel().getGroupIndex();		
		PLSCascade cascade = (PLSCascade) cascades.get(groupIndex);
		
		JRecord tempRecordForOuter = ((ParaLeafGroupModel) this.group.getGroupModel().getLeaf()).getTempRecordForOuter();
		boolean cascadeValue = false;
		boolean controlled = false;
		if (cascade != null) {
			if (cascade.isControlByFML()) {
				// The cascade flag is read from a column of the group's first record, with the
				// name upper-cased; only the text "true" in any case yields true. Setting
				// controlled stops the config steps from loading the record again.
				group.peekFirstRecord(tempRecordForOuter);
				tempRecordForOuter.refresh(false);		
				
				cascadeValue = (new Boolean(tempRecordForOuter.getCell(cascade.getCasString().toUpperCase()).
                    toString())).booleanValue();					
				controlled = true;
			} else {
				cascadeValue = cascade.getCasBoolean();
			}				
		} 

		// Grant, group and role are checked in this order. The controlled flag is passed along so
		// the first record is loaded at most once per group.
		if ((grantConfigs.containsKey(groupIndex)) || groupIndex == targetGroupIdx){
			controlled = collectConfigValue(group, groupIndex, controlled, tempRecordForOuter,
					cascadeValue, grantConfigs, groupValues, grantValues);		
		}
		
		if (this.groupNames != null && (groupConfigs.containsKey(groupIndex)||groupIndex == targetGroupIdx)){
			controlled = collectConfigValue(group, groupIndex, controlled, tempRecordForOuter,
					cascadeValue, groupConfigs, leafValues, groupNames);
		}
		
		if (this.roleNames != null && 
				(roleConfigs.containsKey(groupIndex)||groupIndex == targetGroupIdx)){
			controlled = collectConfigValue(group, groupIndex, controlled, tempRecordForOuter,
					cascadeValue, roleConfigs, nameValues, roleNames);
		}				
		
		if (groupIndex == this.targetGroupIdx){
			if (!originalFound){
				GroupImpl parent = (GroupImpl) group.getParent();
				while (parent != null){
					// Values are stored under a group's brother when it has one, so the lookup
					// switches to the brother too.
					if (parent.getBrother() != null){
						parent = parent.getBrother();
					}
					if ((groupValues.containsKey(parent)) || (leafValues.containsKey(parent)) || 
							(nameValues.containsKey(parent))){
						originalFound = true;
						break;
					}
					parent = (GroupImpl) parent.getParent();
				}				
			}
			if (!originalFound && !matched){
				result.add(group);
			}
		}					
		// Reset per group. matched only keeps a second config kind from adding the same target
		// group twice.
		this.matched = false;		
		
		Vector subgroups;
		int size = 0;
		// isChildBranch decides whether the walk goes down into subgroups or across to siblings.
		// Siblings may be null.
		if (((ParaGroupModel)group.getGroupModel()).isChildBranch(this.modelIdx)){
			subgroups = group.getSubgroups();
			size = subgroups.size();
		}else{
			subgroups = group.getSiblings();
			size = subgroups == null ? 0 : subgroups.size();
		}
		for (int i = 0; i < size; i++){
			collectGroups((Group) subgroups.get(i));
		}
	}
		
	/**
	 * Apply the PLS related configs to the fact table.
	 * @param controlValue the row limiter used to get the related records.
	 * @return the result set that maps the PLS values to the record indexes. 
	 * */
	public ResultSet apply(String controlValue) throws DSException {
		this.controlValue = controlValue;
		if (this.controlValue != null){
			// Trimmed because tokens are trimmed before they are compared with it.
			this.controlValue = this.controlValue.trim();
		}
		group.waitWholeReady();
		Vector subgroups = group.getSubgroups();
		for (int i = 0; i < subgroups.size(); i++) {
			applyToGroup((Group)subgroups.elementAt(i));
		}
		HashMap grantMap = buildResults(grantResults);	
		HashMap groupMap = buildResults(groupResults);
		HashMap roleMap = buildResults(roleResults);
		try {
			return new PLSResultSet(grantMap, groupMap, roleMap);
		} catch (java.sql.SQLException e) {
			throw new DSException(4000, e);
		}
	}
	
	/*
	 * Build the results with the specified PLS index map.
	 * @param resultsMap the map storing index info of the result records.
	 * @return the new results mapping the PLS control values to dbbuffer indexes of the result records. 
	 * */
	private HashMap buildResults(HashMap resultsMap) {
		Sort sort = null;
		IntVector results = null;
		String ctrValue;
		SortBlock sortBlock;
		int indexBeforeSorted;
		int indexSorted;
		boolean insertNegative = false;
		HashMap newMap = new HashMap();
		// For each control value, all collected indexes are sorted ascending and compressed.
		// Example: 3,4,5,9,11,12 becomes 3,-1,5,9,11,-1,12. A value with no indexes maps to an
		// empty array.
		for (Iterator iter = resultsMap.keySet().iterator(); iter.hasNext();) {
			sort = new Sort(new boolean[] {true});
			results = new IntVector();
			ctrValue = (String) iter.next();
			for (Iterator subIter = ((ArrayList) resultsMap.get(ctrValue)).iterator(); subIter
					.hasNext();) {
				int[] recordIndexes = (int[]) subIter.next();
				for (int i = 0, size = recordIndexes.length; i < size; i++) {										
					sort.insert(new Key(recordIndexes[i]));					
				}
			}
			if (sort.getRoot() != null) {
				sortBlock = sort.getFirst();
				indexSorted = -1;
				insertNegative = false;
				// consecutive indexes are stored as start, -1, end
				for (; sortBlock != null; sortBlock = sortBlock.next) {
					for (int i = 0, count = sortBlock.count; i < count; i++) {
						indexBeforeSorted = sortBlock.keys[i].value;
						// -1 here means nothing is stored yet, which relies on record indexes
						// never being negative.
						if (indexSorted == -1) {
							indexSorted = indexBeforeSorted;
							results.addElement(indexSorted);
						} else if ((indexBeforeSorted - indexSorted) != 1) {
							// A run is open, so close it with its last index before starting the
							// new entry.
							if (insertNegative){
								results.addElement(indexSorted);
							}
							results.addElement(indexBeforeSorted);
							insertNegative = false;
						} else if (!insertNegative){
								results.addElement(-1);
								insertNegative = true;
						}
						indexSorted = indexBeforeSorted;
					}					
				}
				// The final run is still open; close it with the last index.
				if (results.lastElement() == -1){
					results.addElement(indexSorted);
				}			
			}
			int[] indexes = new int[results.size()];
			results.copyInto(indexes);
			newMap.put(ctrValue, indexes);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5,
						"After apply PLS and sort result: name ="
								+ ctrValue + " record indexs=" + results);				
			}
		}
		return newMap;		
	}
	
	/*
	 * Collect the values.
	 * @param group the group object.
	 * */
	private void collectGroupValues(Group group) throws DSException {	
		int groupIndex = group.getGroupModel().getGroupIndex();		
		PLSCascade cascade = (PLSCascade) cascades.get(groupIndex);
		boolean cascadeValue = false;
		boolean controlled = false;
		if (cascade != null) {
			if (cascade.isControlByFML()) {
				group.peekFirstRecord(tempRecord);
				tempRecord.refresh(false);		
				
				cascadeValue = (new Boolean(tempRecord.getCell(cascade.getCasString().toUpperCase()).
                    toString())).booleanValue();					
				controlled = true;
			} else {
				cascadeValue = cascade.getCasBoolean();
			}				
		} 
		

		if ((grantConfigs.containsKey(groupIndex)) || groupIndex == targetGroupIdx){
			controlled = collectStackValue(group, groupIndex, controlled, 
					cascadeValue, grantConfigs, grantStack, grantValues);		
		}
		
		if (groupNames != null && (groupConfigs.containsKey(groupIndex)||groupIndex == targetGroupIdx)){
			controlled = collectStackValue(group, groupIndex, controlled, 
					cascadeValue, groupConfigs, groupStack, groupNames);
		}
		
		if (roleNames != null && (roleConfigs.containsKey(groupIndex)||groupIndex == targetGroupIdx)){
			controlled = collectStackValue(group, groupIndex, controlled, 
					cascadeValue, roleConfigs, roleStack, roleNames);
		}	
		this.matched = false;		
		// Descends only above the target level, so target-level groups are leaves of this walk.
		if (groupIndex < this.targetGroupIdx){
			Vector subgroups = group.getSubgroups();
			for (int i = 0; i < subgroups.size(); i++){
				collectGroupValues((Group) subgroups.get(i));
			}			
		}		
	}	
	
	/*
	 * Prepare the PLS values for membership check.
	 * @param group the group object.
	 * @param groupIndex the group index.
	 * @param controlled the control flag.
	 * @param tempRecordForOuter the record used to load the related value.
	 * @param cascadeValue the cascade flag.
	 * @param configs the config map.
	 * @param values the values holding the result info.
	 * @param names the name vector.
	 * */
	private boolean collectConfigValue(Group group, int groupIndex, boolean controlled, 
			JRecord tempRecordForOuter, boolean cascadeValue, IntKeyHashtable configs, 
			HashMap values, Vector names) throws DSException{
		// value is the config literal or the named column of the group's first record. It stays
		// null when this level has no config of this kind.
		String value = null;
		PLSConfig config = (PLSConfig) configs.get(groupIndex);
		if (config != null) {
			if (config.isControlByFML()) {
				if (!controlled){
					group.peekFirstRecord(tempRecordForOuter);
					tempRecordForOuter.refresh(false);
					controlled = true;
				}
				value = tempRecordForOuter.getCell(config.getValue().toUpperCase()).toString();
			} else {
				value = config.getValue();
			}			
		} 	
		PLSValue plsValue = null;
		// The nearest ancestor, or its brother, that holds a value of this kind supplies the
		// prefix.
		GroupImpl parent = (GroupImpl) group.getParent();
		while (parent != null){
			if (parent.getBrother() != null){
				parent = parent.getBrother();
			}
			if (values.containsKey(parent)){
				plsValue = (PLSValue) values.get(parent);
				break;
			}			
			parent = (GroupImpl) parent.getParent();
		}
		// Cascaded parent values are prepended. Example: parent A|B and own value C give A|B|C, so
		// the child is matched against all three tokens.
		if (plsValue != null && plsValue.isPrefixed()) {
			value = plsValue.getValue() + '|' + value;
		}
		
		// At the target level, the group is added when any '|'-separated token is one of the
		// names, and the value is then not stored.
		if (groupIndex == targetGroupIdx){
			if (!matched && value != null){
				StringTokenizer stk = new StringTokenizer(value, separator);
				while (stk.hasMoreTokens()){
					if (names.contains(stk.nextToken())){
						this.result.add(group);
						matched = true;
						return controlled;
					}
				}					
				return controlled;
			}
		} 
		
		// Stored under the brother when there is one, matching the ancestor lookup above.
		if (config != null) {
			if (((GroupImpl)group).getBrother() != null){
				group = ((GroupImpl) group).getBrother();
			}
			values.put(group, new PLSValue(value, cascadeValue, groupIndex));											
		} 	
		return controlled;
	}
	
	
	/*
	 * Prepare the PLS values for membership check.
	 * @param group the group object.
	 * @param groupIndex the group index.
	 * @param controlled the control flag.
	 * @param cascadeValue the cascade flag.
	 * @param configs the config map.
	 * @param stack the value stack.
	 * @param names the name vector.
	 * */
	private boolean collectStackValue(Group group, int groupIndex, boolean controlled, 
			boolean cascadeValue, IntKeyHashtable configs, Stack stack, Vector names) throws DSException{
		String value = null;
		PLSConfig config = (PLSConfig) configs.get(groupIndex);
		if (config != null) {
			if (config.isControlByFML()) {
				if (!controlled){
					group.peekFirstRecord(tempRecord);
					tempRecord.refresh(false);
					controlled = true;
				}

				value = tempRecord.getCell(config.getValue().toUpperCase()).toString();
			} else {
				value = config.getValue();
			}
		} 
		
		PLSValue plsValue = null;
		// Entries at this level or deeper belong to a branch the depth-first walk has finished, so
		// they are popped.
		while (!stack.isEmpty()) {
			plsValue = (PLSValue) stack.peek();
			if (plsValue != null && plsValue.getLevel() >= groupIndex) {
				stack.pop();
				plsValue = null;
			} else {
				break;
			}
		}		
		if (plsValue != null && plsValue.isPrefixed()) {
			value = plsValue.getValue() + '|' + value;
		}

		// Only levels above the target push, since only their descendants are visited next.
		if (groupIndex < this.targetGroupIdx){
			if (config != null) {
				stack.push(new PLSValue(value, cascadeValue, groupIndex));											
			}
		}
		
		if (groupIndex == targetGroupIdx){
			if (!matched && value != null){
				StringTokenizer stk = new StringTokenizer(value, separator);
				while (stk.hasMoreTokens()){
					if (names.contains(stk.nextToken())){
						this.result.add(group);
						matched = true;
						return controlled;
					}
				}					
			}
		} 
		return controlled;
	}
		
	/*
	 * Apply the PLS configs to specified group.
	 * @param group the group object.
	 * */
	private void applyToGroup(Group group) throws DSException {		
		int groupIndex = group.getGroupModel().getGroupIndex();
		
		PLSCascade cascade = (PLSCascade) cascades.get(groupIndex);
		boolean controlByFml = false;
		// Levels without a cascade entry are skipped, even if they have configs.
		if (cascade != null) {
			boolean cascadeValue;
			if (cascade.isControlByFML()) {
				group.peekFirstAvailRecord(tempRecord);
				tempRecord.refresh(false);
				controlByFml = true;
				cascadeValue = (new Boolean(tempRecord.getCell(cascade.getCasString().toUpperCase()).
					toString())).booleanValue();									
			} else {
				cascadeValue = cascade.getCasBoolean();
			}				
			if (grantConfigs.containsKey(groupIndex)) {
				// With no control value, every grant token is collected; otherwise only the token
				// equal to it.
				boolean controlFlag = (this.controlValue != null);
				controlByFml = collectTokenKeys(group, groupIndex, controlByFml, 
						cascadeValue, grantConfigs, grantStack, grantResults, controlFlag);
			}
			
			if (groupConfigs.containsKey(groupIndex)) {
				controlByFml = collectTokenKeys(group, groupIndex, controlByFml, 
						cascadeValue, groupConfigs, groupStack, groupResults, false);
			}
			
			if (roleConfigs.containsKey(groupIndex)) {
				controlByFml = collectTokenKeys(group, groupIndex, controlByFml, 
						cascadeValue, roleConfigs, roleStack, roleResults, false);
			}
		}
		// Nothing below the deepest configured level is visited.
		if (groupIndex < maxGroupModelIdx) {
			Vector subgroups = group.getSubgroups();
			for (int i = 0; i < subgroups.size(); i++) {
				applyToGroup((Group) subgroups.get(i));
			}
		}
	}
	
	/*
	 * Collect the token keys.
	 * @param group the group object.
	 * @param groupIndex the group index.
	 * @param controlByFml the controll flag.
	 * @param cascadeValue the cascade flag.
	 * @param configs the config map.
	 * @param stack the value stack.
	 * @param tokenKeys a map containing result info
	 * @param transferValue whether only the tokens equal to the control value are collected.
	 * */
	private boolean collectTokenKeys(Group group, int groupIndex, boolean controlByFml, 
				boolean cascadeValue, IntKeyHashtable configs, Stack stack, 
				HashMap tokenKeys, boolean transferValue) throws DSException{
		String value;
		PLSConfig config = (PLSConfig) configs.get(groupIndex);	
		// Not null-checked, because callers only call this when configs holds an entry for
		// groupIndex.
		if (config.isControlByFML()) {
			if (!controlByFml) {			
				group.peekFirstAvailRecord(tempRecord);
				tempRecord.refresh(false);
				controlByFml = true;
			}
			value = tempRecord.getCell(config.getValue().toUpperCase()).toString();
		} else {
			value = config.getValue();
		}		
		PLSValue plsValue = null;
		while (!stack.isEmpty()) {
			plsValue = (PLSValue) stack.peek();
			if (plsValue != null && plsValue.getLevel() >= groupIndex) {
				stack.pop();
				plsValue = null;
			} else {
				break;
			}
		}
		
		if (plsValue != null && plsValue.isPrefixed()) {
			value = plsValue.getValue() + '|' + value;
		}
		
		// Levels above the deepest configured one pass their value down. The deepest level turns
		// its tokens into result keys.
		if (groupIndex < this.maxGroupModelIdx) {		
			stack.push(new PLSValue(value, cascadeValue, groupIndex));								
		} else {
			// The same index array is added under every token of this value.
			int[] indexes = mapRecordIndexes(group.allRecords());
			StringTokenizer tokenizer = new StringTokenizer(value, separator);
			String token = null;
			ArrayList tmpIndexes = null;
			while (tokenizer.hasMoreTokens()){
				token = tokenizer.nextToken();
				if (token != null){
					token = token.trim();
				}
				if (transferValue && !this.controlValue.equals(token)){					
					continue;
				}
				if (tokenKeys.containsKey(token)) {
					tmpIndexes = (ArrayList) tokenKeys.get(token);
				} else {
					tmpIndexes = new ArrayList();
					tokenKeys.put(token, tmpIndexes);
				}
				tmpIndexes.add(indexes);
			}			
		}
		return controlByFml;
	}
	
	/*
	 * Map the record indexes to the real dbbuffer indexes.
	 * @param index the record indexes array.
	 * @return new mapped indexes.
	 * */
	private int[] mapRecordIndexes(int[] index) throws DSException {
		int[] indexes = new int[index.length];
		for (int i = 0; i < index.length; i++){
			// RecordFake maps every record to index 1. Other record types are rejected with error
			// 4160.
			if (cell instanceof DbBufferRecordRef){
				indexes[i] = ((DbBufferRecordRef) cell).getOriginalRecordIndex(index[i]);
			}else if (cell instanceof RecordFake){
				indexes[i] = 1;
			}else{
				throw new DSException(4160, new String[]{
						cell.getClass().getName()
				});
			}				
		}
		return indexes;
	}	
}
