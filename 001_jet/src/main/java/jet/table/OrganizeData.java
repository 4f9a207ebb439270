/*
 * Flattens a report table's data into an ordered list of rows and group markers that later code
 * reads by index. ini must run first: it resets state, fetches the group tree from the sub-report
 * engine the communicator gives the table, and prepares the record buffer and data operator.
 * organize then walks that tree recursively: header rows on entering a group, then detail or
 * nested-group rows per record or child group, then footer rows on leaving. Rows and markers share
 * the setIndex counter, so setIndex equals rowInfos.size(). On a logic page only one block per
 * level is emitted, and table-of-contents nodes are built under tocRoot alongside.
 */
package jet.table;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.rptengine.fakeObj.FakeRecord;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.TOCNode;
import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;

public class OrganizeData {

	private JetRptNewTable table;
	private Group rootGroup;
	private TOCNode tocRoot;

	/**
	 * TOC node waiting for the next row. addRowInfo hands it to that row and clears it, so only
	 * the first row after a group is entered carries the group's node.
	 */
	private TOCNode subRoot;

	/**
	 * Scratch record that headers and footers peek into. ini creates it from the root group's
	 * buffer; organize uses a FakeRecord when the table has no sub-report index.
	 */
	private JRecord recordBuffer;
	private ExecuteEnv env;
	private TableDataOperator dataOperator;
	private ExecuteEnv subEnv;
	private JCommunicator communicator;
	/**
	 * Sub-report index from the communicator. A value of -1 sends organize down the fake-tree
	 * path, and fetchTree fetches nothing for any negative value.
	 */
	private int subIdx;

	/**
	 * Nesting depth in organizeGroups, copied into each TableGroupInfo.level, where 0 suppresses
	 * group markers. Only organizeGroups changes it, so it stays 0 on the logic-page path.
	 */
	private int blockIndex;
	/**
	 * Stays -1 unless organizeBlock sets it at the top level with a non-negative current block
	 * index.
	 */
	private int totalBlockNum;
	/**
	 * ini does not reset this, so anchors stay distinct across repeated ini calls on one instance.
	 */
	private int anchorCounter;
	private boolean emptyTable;
	private boolean horizontal;
	private boolean inlinePanel;
	private List items;
	private int groupRootIdx; // for DHTML
	private boolean treeCreatedFlag = false;
	
	private List rowInfos;
	private JRecord dbBuffer;
	private int setIndex;
	/**
	 * Position of the current leaf group in the data operator's leaf group list, copied into every
	 * row added afterwards.
	 */
	private int leafIndex;
	
	
	
	public OrganizeData(JetRptNewTable table, ExecuteEnv env){
		this.table = table;
		this.env = env;
	}
	
	/**
	 * Must run before organize. Resets the row list, counters and TOC root, and registers the
	 * runtime instance name (report alias, "__", instance name) with the communicator before
	 * fetching the tree. The record buffer and data operator are prepared only when a root group
	 * came back. A DSException while creating the buffer is logged and the operator is initialised
	 * anyway.
	 */
	public void ini(JRecord dbBuffer) throws JRStopEngineException, JRScheduleException{
			this.dbBuffer = dbBuffer;
			items = new ArrayList();
			tocRoot = new TOCNode();
			int idx;
			rowInfos = new ArrayList();
			horizontal = table.horizontal.get();
			inlinePanel = !table.getInlinePanels().isEmpty();
			emptyTable = false;
			blockIndex = 0;
			this.setIndex = 0;
			totalBlockNum = -1;
			tocRoot.setAnchor(nextAnchor());

			communicator = (JCommunicator) env.engine.getCommunicator();
			String instName = JetRptReport.getReport(table)
					.getRuntimeReportAlias()
					+ "__" + table.getInstName();
			table.runTimeInstName.set(instName);
			communicator.initSectionObject(env.engine, table, instName);
			this.subIdx = communicator.getSubIdx(table);

			fetchTree();
			if (rootGroup != null) {
				try {
					if (rootGroup.getDbBuffer() != null) {
						recordBuffer = rootGroup.getDbBuffer().createRecord();
					}
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
				dataOperator.init();
			}
			// The DHTML query index is looked up only when a root group exists.
			if (env.engine.isDHTML && rootGroup != null) {
				idx = env.engine.getQueryId(table);
				this.groupRootIdx = env.engine.getQueryIndex(table, idx);
			}
	}
	
	
	
	public int getGroupRootIdx() {
		return groupRootIdx;
	}

	public List getRowInfos() {
		return rowInfos;
	}

	/**
	 * Equals the number of entries in rowInfos, since rows and group markers both take one index
	 * each.
	 */
	public int getSetIndex() {
		return setIndex;
	}

	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	/**
	 * Fills rowInfos and the TOC tree from rootGroup. With subIdx -1, a suppressed empty table
	 * yields nothing. Otherwise a TableFakeGroupTree, a FakeRecord and a data operator built from
	 * nulls are used, and the table is still flagged empty. Any other index without a fetched tree
	 * yields no rows.
	 */
	public void organize() {
		if (table != null) {
			if (subIdx == -1) {
				boolean suppressed = env.isSuppressEmpty(table, dbBuffer);
				if (suppressed) {
					emptyTable = true;
					return;
				}
				rootGroup = new TableFakeGroupTree(table);
				recordBuffer = new FakeRecord();
				dataOperator = new TableDataOperator(null, null, null, subIdx,
						null, null);
				emptyTable = true;
			} else if (rootGroup == null) {
				return;
			}
			// Logic pages emit only the selected block at each level; other modes emit every group
			// and record.
			if (env.isLogicPage()) // logic page
			{
				organizeBlock(new TableGroupInfo(rootGroup, table), tocRoot);
			} else {
				organizeGroups(new TableGroupInfo(rootGroup, table), tocRoot);
			}
		}
	}

	public TableDataOperator getDataOperator() {
		return dataOperator;
	}

	public ExecuteEnv getSubEnv() {
		return subEnv;
	}

	List getItems() {
		return items;
	}

	public TOCNode getTocTree() {
		return tocRoot;
	}

	public int getSubIdx() {
		return subIdx;
	}

	public JCommunicator getCommnunicate() {
		return communicator;
	}

	public boolean isEmptyTable() {
		return emptyTable;
	}

	/**
	 * subEnv is the same object as env, so setRptEngine here replaces env's engine for every later
	 * use of env. For a negative subIdx it keeps the main engine and returns, leaving rootGroup
	 * and dataOperator untouched. Otherwise it binds the first sub-link child, if any, to the
	 * parent record and fetches the group tree. It then records in env whether that tree has no
	 * records; a null tree counts as no data.
	 */
	private void fetchTree() throws JRStopEngineException, JRScheduleException {
		boolean noData = true;
		treeCreatedFlag = false;
		subEnv = env;
		subEnv.setNeedNLS(env.isNeedNLS());
		if (subIdx < 0) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300061);
			}
			subEnv.setRptEngine(env.engine);
			return;
		}
		JSubReportEngine subEngine = (JSubReportEngine) communicator
				.getReportEngine(subIdx);
		subEnv.setRptEngine(subEngine);
		JSubLinkContainer subLinkContainer = null;
		Vector children = table.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptSubLink) {
				JetRptSubLink subLink = (JetRptSubLink) obj;
				subLinkContainer = new JSubLinkContainer(table);
				subLinkContainer.initialSubLinks(subEngine, subLink, dbBuffer);
				break;
			}
		}

		long iTime = System.currentTimeMillis();
		// canUse only picks which trace message is written; the fetch below runs either way.
		boolean canUse = subEngine.canGetQueryForSelf(table);
		if (canUse) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300062, table);
			}
		} else {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300063, table);
			}
		}

		rootGroup = subEngine.fetch(table, table.cache.get(),
				subLinkContainer, true, false);
		treeCreatedFlag = true;

		if (JRLog.isTrace(6)) {
			long tempTime = System.currentTimeMillis();
			JRLog.trace(6, 6300064,
					new Long(tempTime - iTime));
		}

		// The fetched tree is registered as a sub root with the engine's communicator and as the
		// sub engine's current group.
		env.engine.communicator.addSubRoot(subIdx, rootGroup);

		subEngine.setCurrentGroup(rootGroup); // setCurrent in subEngine

		if (rootGroup != null) {
			noData = rootGroup.isNoRecord();
			dataOperator = new TableDataOperator(rootGroup, subEngine,
					communicator, subIdx, rootGroup.getDbBuffer(), table);
		}
		env.setNoRecord(noData);
	}

	public boolean isTreeCreated() {
		return this.treeCreatedFlag;
	}

	/**
	 * Recursive walk used off logic pages. A leaf group (type 1) emits one row per record for each
	 * group or detail child template. A group of groups (type 0) raises blockIndex and recurses
	 * into each child group until GroupEnd, using the first such template as the child's object.
	 * Any other type throws.
	 */
	private void organizeGroups(TableGroupInfo info, TOCNode root) {
		int groupType = info.group.getGroupType();
		Group group;
		TOCNode tocNode;
		List rowObjects;
		int recordCount = 0;
		subRoot = root;
		// add header rows and collect group and detail objects.
		rowObjects = collectRowObjects(info);

		// A nested group whose template is a secured table group turns keep-together off; the cast
		// expects a non-root info to hold a JetRptTableGroup.
		if (groupType == 1) {
			if (info.parent != null
					&& ((JetRptTableGroup) info.object)
							.isSecurity()) {
				info.setUseKeepTogether(false);
			}
			group = (Group) null;
			JRecord record = info.group.fetchRecord();
			while (record != null) {
				for (int i = 0; i < rowObjects.size(); i++) {
					addRowInfo((JetRptTableRowObject) rowObjects.get(i), record,
							true, null, info);
				}
				record = info.group.fetchRecord();
				++recordCount;
			}

			// Remote operators keep a list of leaf groups. A group already last in the list reuses
			// its index instead of being appended twice, and footer rows added after this carry
			// that leafIndex.
			if (!dataOperator.isLocal) {
				Vector leafGroups = dataOperator.leafGroups
						.getLeafGroups();
				if (!leafGroups.isEmpty()
						&& leafGroups.lastElement() == info.group) {
					leafIndex = leafGroups.size() - 1;
				} else {
					leafIndex = leafGroups.size();
					leafGroups.addElement(info.group);
				}
			}
		} else if (groupType == 0) {
			if (info.parent != null
					&& ((JetRptTableGroup) info.object)
							.isSecurity()) {
				info.setUseKeepTogether(false);
			}
			
			group = info.group.fetchGroup();
			// Raising the depth gives the children a level above 0, so their begin and end markers
			// get recorded.
			blockIndex++;
			while (!(group instanceof GroupEnd)) {
				tocNode = createGroupNode(group);
                // The child's TOC node is always created and passed down, but is linked under root
                // only when the first template's TOCAnchor flag is true.
                if( ((JetBoolean)((DSTemplatible)rowObjects.get(0)).getPropertyByName("TOCAnchor")).get())
      				root.add(tocNode);
				TableGroupInfo subInfo = new TableGroupInfo(group, (JetRptObject)rowObjects.get(0));
				info.add(subInfo);
				organizeGroups(subInfo, tocNode);
				group = info.group.fetchGroup();
			}
			blockIndex--;
		} else {
			throw new RuntimeException("Unsupport group type");
		}
		finishGroup(info);
	}

	/**
	 * Organizes only the rows of the current block, for the logic page.
	 */
	private void organizeBlock(TableGroupInfo info, TOCNode root) {
		Group group;
		TOCNode tocNode;
		List rowObjects;
		int recordCount = 0;
		int groupType = info.group.getGroupType();
		subRoot = root;

		// add header rows and collect group and detail objects.
		rowObjects = collectRowObjects(info);

		if (groupType == 1) {
			if (info.parent != null
					&& ((JetRptTableGroup) info.object)
							.isSecurity()) {
				info.setUseKeepTogether(false);
			}
			group = info.group;
			// This first pass only counts records; the cursor is reset further down before any row
			// is added.
			JRecord record = group.fetchRecord();
			while (record != null) {
				record = group.fetchRecord();
				++recordCount;
			}
			JetRptTableRowObject row = (JetRptTableRowObject) rowObjects
					.get(0);           
			// Items per block come from the first template, cast as a detail row. Zero or less
			// puts all records in one block.
			int nRecordsPerBlock = ((JetRptTableDetail) row).itemsPerBlock
					.get();
			if (nRecordsPerBlock <= 0) {
				nRecordsPerBlock = recordCount;
			}
			int nCurrentBlockIndex = ((JetRptTableDetail) row).currentBlockIndex
					.get();
			int nBlockCount = 0;
			// Guards against dividing by zero when there are no records and no block size.
			if (nRecordsPerBlock != 0) {
				nBlockCount = recordCount / nRecordsPerBlock;
			}
			// Only the top level reports a block count, and only when a block index was requested.
			if (info.parent == null && nCurrentBlockIndex >= 0) {
              this.totalBlockNum = (nBlockCount + 1);
			}
			// The requested block is clamped to 0..nBlockCount. With 25 records and 10 per block,
			// nBlockCount is 2, so an index of 7 becomes 2.
			int nValidBlockIndex = nCurrentBlockIndex < 0 ? 0
					: nCurrentBlockIndex;
			nValidBlockIndex = nValidBlockIndex > nBlockCount ? nBlockCount
					: nValidBlockIndex;
			// Move the cursor for the first record in the block.
			int nStartRecordIndex = nValidBlockIndex * nRecordsPerBlock;
			// Continuing that example, block 2 starts at record 20 and takes min(10, 25 - 20) = 5
			// records.
			int nRemainder = (recordCount - nStartRecordIndex )> nRecordsPerBlock ? nRecordsPerBlock
					: recordCount - nStartRecordIndex ;
			group.resetCursor();
			record = group.fetchRecord();
			// i counts fetched records. The first nStartRecordIndex records are skipped, and the
			// loop stops when i reaches start plus remainder or the records run out.
			for (int i = 0; record != null
					&& i != ((nStartRecordIndex) + nRemainder); record = group
					.fetchRecord()) {
				if (i < nStartRecordIndex ) {
					++i;
					continue;
				}
				for (int n = 0; n < rowObjects.size(); ++n) {
					addRowInfo((JetRptTableRowObject) rowObjects.get(n), record,
							true, null, info);
				}
				++i;
			}
		} else if (groupType == 0) {
			if (info.parent != null
					&& ((JetRptTableGroup) info.object)
							.isSecurity()) {
				info.setUseKeepTogether(false);
			}

			// Child groups are buffered so a block can be picked by position. The same block
			// arithmetic as the leaf branch applies, with settings read from the first template
			// cast as a table group.
			List groupVector = new Vector();
			group = info.group.fetchGroup();
			while (!(group instanceof GroupEnd)) {
				groupVector.add(group);
				group = info.group.fetchGroup();
			}
			int nGroupsPerBlock = ((JetRptTableGroup) rowObjects
					.get(0)).itemsPerBlock.get();
			if (nGroupsPerBlock <= 0) {
				nGroupsPerBlock = groupVector.size();
			}
			int nCurrentBlockIndex = ((JetRptTableGroup) rowObjects
					.get(0)).currentBlockIndex.get();
			int nBlockCount = 0;
			if (nGroupsPerBlock != 0) {
				nBlockCount = groupVector.size() / nGroupsPerBlock;
			}
			if (info.parent == null && nCurrentBlockIndex >= 0) {
                this.totalBlockNum=(nBlockCount + 1);
			}
			int nValidBlockIndex = nCurrentBlockIndex < 0 ? 0
					: nCurrentBlockIndex;
			nValidBlockIndex = nValidBlockIndex > nBlockCount ? nBlockCount
					: nValidBlockIndex;

			int nStartGroupIndex = (nValidBlockIndex) * nGroupsPerBlock;
			int nRemainder = (groupVector.size() - nStartGroupIndex) > nGroupsPerBlock ? nGroupsPerBlock
					: groupVector.size() - nStartGroupIndex;

			for (int i = nStartGroupIndex; i < (nStartGroupIndex + nRemainder); i++) {
				group = (Group) groupVector.get(i);
				tocNode = createGroupNode(group);
				// Unlike organizeGroups, every emitted group's TOC node is linked, and blockIndex
				// is not raised, so this path records no group markers.
				root.add(tocNode);
				organizeBlock(new TableGroupInfo(group, (JetRptObject)rowObjects
						.get(0)), tocNode);
			}
		} else {
			throw new RuntimeException("Unsupport group type");
		}
		finishGroup(info);
	}

	/**
	 * Starts a group: sets its start index and level, and records a begin marker. It then emits
	 * each header row filled from the group's first available record. It returns the group and
	 * detail child templates in order, and headIndex marks where the body begins.
	 */
	private List collectRowObjects(TableGroupInfo info) {
		info.start = setIndex;
		info.level = blockIndex;
		info.reset();
		List rowObjects = ((JetContainable) info.object).getChildren();
		List rt = new ArrayList();
		recordGroup(info, -1);
		for (int i = 0; i < rowObjects.size(); i++) {
			JetRptObject object = (JetRptObject) rowObjects.get(i);

			// 如果是头，重复头信息纪录
			if (object instanceof JetRptTableHeader
					|| object instanceof JetRptTableGroupHeader) {
				RepeatSign repeatSign = null;
				boolean hasRecord = info.group.peekFirstAvailRecord(recordBuffer);
				boolean repeat = false;
				if (object instanceof JetRptTableHeader) {
					JetRptTableHeader header  = (JetRptTableHeader)object;
                    // A repeat flag bound to a field is read from the peeked record under the
                    // upper-cased field name; otherwise its fixed value is used.
                    if(header.repeat.isChangeByOther())
                    	repeat = ((DbBit)recordBuffer.getCell(header.repeat.getObject().toString().toUpperCase())).get();
                    else repeat = header.repeat.get();
					if (repeat)
						repeatSign = new RepeatSign(-1);
				} else {
					JetRptTableGroupHeader header  = (JetRptTableGroupHeader)object;
					if(header.repeat.isChangeByOther())
                    	repeat = ((DbBit)recordBuffer.getCell(header.repeat.getObject().toString().toUpperCase())).get();
                    else repeat = header.repeat.get();
					if (repeat)
						repeatSign = new RepeatSign(-1);
				}
				if (repeat)
					info.repeatSigns.add(repeatSign);

				// 刚一进组就收集leafIndex
				if (!dataOperator.isLocal) {
					Vector leafGroups = dataOperator.leafGroups
							.getLeafGroups();
					// For a non-leaf group, its first available child group is what gets
					// registered, and only if that child is a leaf.
					Group unLockGroup = resolveGroup(info.group);
					if (!leafGroups.isEmpty()
							&& leafGroups.lastElement() == info.group) {
						leafIndex = leafGroups.size() - 1;
					} else {
						leafIndex = leafGroups.size();
						if (unLockGroup.getGroupType() == 1)
							leafGroups.addElement(unLockGroup);
					}
				}

				// Headers are skipped when the group has no available record. They are added as
				// non-record rows carrying the repeat sign.
				if (hasRecord) {
					recordBuffer.refresh(false);
					addRowInfo((JetRptTableRowObject) object, recordBuffer,
							false, repeatSign, info);
				}
			} else if (object instanceof JetRptTableGroup
					|| object instanceof JetRptTableDetail) {
				rt.add(object);
			}
		}
		info.headIndex = setIndex;
		return rt;
	}

	/**
	 * Ends a group: tailIndex marks where the body stopped, and footers are filled from the
	 * group's last record. An end marker is recorded, end marks the index after everything the
	 * group produced, and its repeat signs are then updated.
	 */
	private void finishGroup(TableGroupInfo info) {
		info.tailIndex = setIndex;
		List list = ((JetContainable) info.object).getChildren();
		for (int i = 0; i < list.size(); i++) {
			JetRptObject object = (JetRptObject) list.get(i);
			if (object instanceof JetRptTableFooter
					|| object instanceof JetRptTableGroupFooter) {
				if (info.group.peekLastRecord(recordBuffer)) {
					recordBuffer.refresh(false);
					addRowInfo((JetRptTableRowObject) object, recordBuffer, false, null,
							info);
				}
			}
		}
		recordGroup(info, 1);
		info.end = setIndex;
		info.updateRepeatSigns();
	}

	/**
	 * Adds a DSGroup marker (flag -1 begin, 1 end) that takes one index like a row; groups at
	 * level 0 get none. Table-group templates also pass their template index and, for special
	 * function type 1, the group model's special function name.
	 */
	private void recordGroup(TableGroupInfo info, int flag) {
		if (info.level == 0)
			return;
		DSGroup group = new DSGroup();
		group.setFlag(flag);
		group.setAnchor("");
		group.setName(info.group.getGroupByName());
		group.setTemplate((DSTemplatible)info.object);
		if(info.object instanceof JetRptTableGroup)
		{
			
			group.setTemplateIndex((short)((JetRptTableGroup)info.object).getTemplateIndex());			
			SpecialFunction sf = ((JetRptTableGroup)info.object).getSpecialFunction();
			if(sf!=null && sf.getFunctionType()==1)
			   group.setBeginSpecialFInfo(((info.group).getGroupModel()).specFuncName);
		}
			
		rowInfos.add(group);
		setIndex++;
	}

	/**
	 * Builds one row unless it is suppressed. Horizontal tables store the template height as
	 * recordHeight, others as height. The pending TOC node goes to this row and is cleared, and
	 * the row takes the next shared index.
	 */
	private void addRowInfo(JetRptTableRowObject object,
			JRecord record, boolean isRecord, RepeatSign repeatFlag,
			TableGroupInfo info) {
		if (isSuppressedRow(object, record)) {
			return;
		}
		List cellList;
		RowInfo rowInfo = new RowInfo();
		cellList = object.getChildren();
		
		if(horizontal) rowInfo.recordHeight=object.height.getUnit(); 
		else rowInfo.height=object.height.getUnit();
		rowInfo.groupInfo=info;
		rowInfo.recordIndex=record.getRecordIndex();
		rowInfo.isRecordRow=isRecord;
		rowInfo.dataContainer=object;
		rowInfo.tableRecords= dataOperator.getRowRecords(object);
		rowInfo.leafIndex=leafIndex;
		rowInfo.repeatSign=repeatFlag;
		rowInfo.tocNode=subRoot;
		subRoot=null;
		rowInfo.index=setIndex++;
		rowInfos.add(rowInfo);
			          
	}

	
	/**
	 * A row is dropped only when the whole root group has no records and its suppressedIfNoRecords
	 * flag evaluates true for this record.
	 */
	private boolean isSuppressedRow(JetRptTableRowObject rowObject, JRecord record) {
		if (rootGroup.isNoRecord()
				&& evaluateFlag(rowObject.suppressedIfNoRecords, record))
			return true;
		return false;
	}

	/**
	 * Each node takes a fresh anchor. Display value and name are set only when the group has a
	 * value, and the value text passes through RunTimeTools.cover.
	 */
	private TOCNode createGroupNode(Group g) {
		if (g == null) {
			return null;
		}
		TOCNode node = new TOCNode();
		if (g.getGroupValue() != null) {
			node.setNodeDisplayValue(RunTimeTools.cover(g
					.getGroupValue().toString()));
			node.setName(g.getGroupByName());
		}
		node.setAnchor(nextAnchor());
		node.setObjType(16777216);
		return node;
	}

	private String nextAnchor() {
		return DSTableCell.getTocAnchor(anchorCounter++);
	}
	
	/**
	 * True only when env has no records and the table is set to be suppressed when empty.
	 */
	protected boolean isSuppressEmpty() {
		return env.isNoRecord()
				&& env.isSuppressEmpty(table, dbBuffer);
	}
	
	/**
	 * A field-bound flag reads the upper-cased field from the record as a DbBit. Any exception
	 * there is logged and the fixed value is returned instead, as it is for unbound flags.
	 */
	private boolean evaluateFlag(JetBoolean jdata, JRecord record) {
		if (jdata != null && jdata.isChangeByOther()) {
			Object o = jdata.getObject();
			try {
				DbBit b = (DbBit) record.getCell(o.toString()
						.toUpperCase());
				return b.get();
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
        return jdata.get();
	}
	
	/**
	 * Returns a leaf group itself; for another group, the first available
	 * group peeked from it.
	 */
	private Group resolveGroup(Group group) {
		// Peeks children at index 0, 1, 2 and so on until one reports itself available.
		if (group.getGroupType() != 1) {
			int index = 0;
			boolean available = false;
			Group nextGroup = (Group) group.peek(index++);
			while (!available) {
				if (nextGroup.isAvail()) {
					available = true;
				} else {
					nextGroup = (Group) group.peek(index++);
				}
			}
			return nextGroup;
		} else {
			return group;
		}
	}
	
	/**
	 * Set in ini from whether the table has any inline panels.
	 */
	public boolean hasInlinePanel() {
		return inlinePanel;
	}

	
}
