/*
 * Lists the group values a report viewer can jump to ("go to", "go down", "go up") as BrowseInfo
 * arrays, working from a report's group tree. Each public method resolves the view engine, the
 * named data container and its group tree, then picks one of two paths according to whether the
 * container has security on. The secured path builds one PLSInfo per secured group model
 * (collectPLSInfos), wraps the tree in a JGroupTreePLS and lets PLSProcessor filter values for the
 * user name taken from rptSetEngine. The plain path walks the Group tree directly: owning group
 * plus branch for go-to and go-down, and a boundary-limited recursive search for go-up. Node
 * positions travel as two-row int paths, with branch indexes in row 0 and group numbers in row 1.
 */
package jet.rptservice.design.helper;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSGrant;
import jet.dataengine.api.group.pls.PLSGroup;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.dataengine.api.group.pls.PLSRole;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.Tools;

/**
 * This class helps to provide the 'goto', 'godown' and 'goup' group values of a report's group tree.
 */
public class DataHelper extends AbstractHelper {

	/**
	 * Browse type for createBrowseInfos: each BrowseInfo carries the value, the node index from
	 * DataTools.getGroupNodeIndex, the instance name and the group index.
	 */
	public static final int BROWSE_TYPE_GO_TO	= 0;

	/**
	 * Browse type for createBrowseInfos: each BrowseInfo carries the group number, the value and
	 * the instance name.
	 */
	public static final int BROWSE_TYPE_GO_DOWN	= 1;

	/**
	 * Browse type for createBrowseInfos: each BrowseInfo carries the value, the group path and the
	 * instance name.
	 */
	public static final int BROWSE_TYPE_GO_UP	= 2;



	/**
	 * Keeps the engine whose getUserName() is later handed to PLSProcessor on every secured
	 * lookup.
	 */
	public DataHelper(JRptSetEngine rptSetEngine) {
		this.rptSetEngine = rptSetEngine;
	}


	/**
	 * Finds the owning group for the given group.
	 * <p />
	 * A group (say, G) is said to the owner of another group (say, N) iff G is a child of N's parent
	 * that is holding N as a sibling.
	 */
	private Group findOwningGroup (Group group) {
		// A root group has no parent and so owns itself.
		Group parent = group.getParent();
		if (parent == null)
			return group;
		Vector siblings;
		Group tmp;
		// Only the parent's direct children are scanned. For example, if parent P has children A
		// and B and B's siblings vector holds N, then B is returned for N; with no match, N owns
		// itself.
		for (Iterator iterator = parent.getChildren().iterator(); iterator.hasNext(); ) {
			tmp = (Group)iterator.next();
			// If it is, stops searching around that single level
			if ((siblings = tmp.getSiblings()) != null && siblings.contains(group))
				return tmp;
		}// eo for
		return group;
	}// eo findOwningGroup


	/** Puts PLS information into a verbose form that can be understood by the DS.*/
	private PLSInfo[] collectPLSInfos (Group target) throws DSException {
		// Holds one PLSInfo per secured group model, in the order nextGroupModel() visits them.
		ArrayList	list = new ArrayList();
		GroupModel	model = target.getGroupModel();
		JetRptGroupPanel jetRptGroupPanel;
		Object modelCreater;
		PLSInfo plsInfo;
		PLSGrant plsGrant;
		PLSGroup plsGroup;
		PLSRole plsRole;
		PLSCascade plsCascade;
		// Visits the target's own model and every later model reached through nextGroupModel();
		// models not created by a secured JetRptGroupPanel add nothing.
		do {
			plsInfo = null;
			modelCreater = model.getModelCreater();
			if (modelCreater != null && modelCreater instanceof JetRptGroupPanel) {
				jetRptGroupPanel = (JetRptGroupPanel)modelCreater;
				if (jetRptGroupPanel.isSecurity()) {
					plsGrant = null;
					String fgName = null;
					boolean bFGrant = jetRptGroupPanel.bFGrant;
					// A formula grant takes the upper-cased cFGrant, and only when it is
					// non-empty. A non-formula grant takes sNGrant as is, so a null sNGrant leaves
					// the grant out.
					if (bFGrant) {
						if (jetRptGroupPanel.cFGrant != null && jetRptGroupPanel.cFGrant.length() > 0)
							fgName = jetRptGroupPanel.cFGrant.toUpperCase();
					} else
						fgName = jetRptGroupPanel.sNGrant;
					if (fgName != null)
						plsGrant = new PLSGrant(bFGrant, fgName);
					plsGroup = createPLSGroup(jetRptGroupPanel);
					plsRole = createPLSRole(jetRptGroupPanel);
					plsCascade = null;
					boolean bFCascade = jetRptGroupPanel.bFCascade;
					// The cascade is always built; without a formula its name is the boolean text,
					// e.g. "true" or "false".
					String fcName = bFCascade ? jetRptGroupPanel.cFCascade : String.valueOf(jetRptGroupPanel.bNCascade);
					plsCascade = new PLSCascade(bFCascade, fcName);
					plsInfo = new PLSInfo(model.getGroupIndex(), plsGrant, plsGroup, plsRole, plsCascade);
				}
			}
			if (plsInfo != null) {
				list.add(plsInfo);
			}
		} while ((model = model.nextGroupModel()) != null);

		PLSInfo[] plsInfos = null;
		// Returns null rather than an empty array when no model is secured.
		if (list.isEmpty() == false) {
			plsInfos = (PLSInfo [])list.toArray(new PLSInfo[list.size()]);
		}
		return plsInfos;
	}// eo collectPLSInfos(Group)

	private PLSGroup createPLSGroup(JetRptGroupPanel jetRptGoupPanel) {
		PLSGroup plsGroup = null;
		// The "Groups" property is assumed to be a JetString; the cast fails for any other type.
		JetString prop = (JetString) jetRptGoupPanel.getPropertyByName("Groups");
		String fgName = null;
		boolean bFGroup = prop.isChangeByOther();
		// A formula-driven value is upper-cased; a literal value is used only when non-null and
		// non-empty, e.g. "" gives no PLSGroup, so the method returns null.
		if (bFGroup)
			fgName = ((String) prop.getChangeByObject()).toUpperCase();
		else if (!prop.isNull() && prop.get().length() > 0)
			fgName = prop.get();
		if (fgName != null)
			plsGroup = new PLSGroup(bFGroup, fgName);
		return plsGroup;
	}// eo createPLSGroup

	private PLSRole createPLSRole(JetRptGroupPanel jetRptGoupPanel) {
		PLSRole plsRole = null;
		// Same rule as createPLSGroup but for the "Roles" property: formula value upper-cased,
		// non-empty literal as is, otherwise null.
		JetString prop = (JetString) jetRptGoupPanel.getPropertyByName("Roles");
		String fgName = null;
		boolean bFRole = prop.isChangeByOther();
		if (bFRole)
			fgName = (((String) prop.getChangeByObject())).toUpperCase();
		else if (!prop.isNull() && prop.get().length() > 0)
			fgName = prop.get();
		if (fgName != null)
			plsRole = new PLSRole(bFRole, fgName);
		return plsRole;
	}// eo createPLSRole

	/**
	 * Creates <code>BrowseInfo</code> instances for the supplied <code>List</code> of
	 * <code>Group</code> instances. With <code>BROWSE_TYPE_GO_TO</code> the group node indexes are included,
	 * with <code>BROWSE_TYPE_GO_DOWN</code> the group numbers and with <code>BROWSE_TYPE_GO_UP</code> the group paths.
	 */
	private BrowseInfo[] createBrowseInfos (List children, int browseType) {
		// Null or empty input gives an empty array, never null, so callers can read length
		// directly.
		if (children == null || children.isEmpty())
			return new BrowseInfo[0];
		BrowseInfo[] browseInfo = null;
		int len;
		Group group;
		JetRptGroupPanel jetRptGroupPanel;
		String instName;
		switch (browseType) {
			case BROWSE_TYPE_GO_TO:	// the regular case
				len = children.size();
				browseInfo = new BrowseInfo[len];
				for (int i = 0; i < len; i++) {
					group = (Group) children.get(i);
					// The model creator must be a JetRptGroupPanel or null; a null creator just
					// leaves the instance name null.
					jetRptGroupPanel = (JetRptGroupPanel)group.getGroupModel().getModelCreater();
					instName = null;
					if (jetRptGroupPanel != null)
						instName = jetRptGroupPanel.getInstName();
					browseInfo[i] = new BrowseInfo(group.getGroupValue(), 
											DataTools.getGroupNodeIndex(group, true),
											instName, group.getGroupModel().getGroupIndex());
				}// eo for
				break;
			case BROWSE_TYPE_GO_DOWN:
				len = children.size();
				browseInfo = new BrowseInfo[len];
				for (int i = 0; i < len; i++) {
					group = (Group) children.get(i);
					jetRptGroupPanel = (JetRptGroupPanel)group.getGroupModel().getModelCreater();
					instName = null;
					if (jetRptGroupPanel != null)
						instName = jetRptGroupPanel.getInstName();
					browseInfo[i] = new BrowseInfo(group.groupNumber(), group.getGroupValue(),instName);
				}// eo for
				break;
			case BROWSE_TYPE_GO_UP:
				len = children.size();
				browseInfo = new BrowseInfo[len];
				for (int i = 0; i < len; i++) {
					group = (Group) children.get(i);
					jetRptGroupPanel = (JetRptGroupPanel)group.getGroupModel().getModelCreater();
					instName = null;
					if (jetRptGroupPanel != null)
						instName = jetRptGroupPanel.getInstName();
					browseInfo[i] = new BrowseInfo(group.getGroupValue(), group.getGroupPath(true), instName);
				}// eo for
				break;
			// An unknown browse type is only traced at level 5 and yields an empty array.
			default:
				if (JRLog.isTrace(5))
					JRLog.trace(5, "invalid browse type: " + browseType);
				browseInfo = new BrowseInfo[0];	
		}// eo switch

		return browseInfo;
	}// eo createBrowseInfos

	/**
	 * Retrieves the group model that precedes the one created by the first group of the given container.
	 */
	private GroupModel findPrevGroupModel (GroupModel rootGroupModel, JetRptDataContainer target) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");

		// Without data inheritance the root model itself is the starting level.
		if (target.dataInherit.get() == false)
			return rootGroupModel;

		GroupModel currMe = rootGroupModel;
		GroupModel nextMe = null;
		Object modelCreater;
		// Get hold of the group that directs to the cell
		Object firstCallFrom = null;
		// Only section objects and new tables are handled; any other container gives null.
		if (target instanceof JetRptSectionObject) {
			Vector groupPanels = ((JetRptSectionObject) target).getGroupPanels();
			if (groupPanels != null && groupPanels.size() > 0)
				// The first one it is!!!
				firstCallFrom = groupPanels.firstElement();
		} else if (target instanceof JetRptNewTable) {
			Vector groups = ((JetRptNewTable) target).getGroups();
			if (groups != null && groups.size() > 0)
				firstCallFrom = groups.firstElement();
		} else
			return null;

		// If the container has no first group, nextMe stays null and null is returned.
		if (firstCallFrom != null) {
			boolean bFoundLeaf = false;
			// Walks the chain through nextToMe() until the model created by that first group panel
			// is met, then takes the model before it.
			do {
				modelCreater = currMe.getModelCreater();
				if (modelCreater != null && modelCreater instanceof JetRptGroupPanel && modelCreater == firstCallFrom) {
					// Yup!!! Reached the leaf, now wants the root
					nextMe = currMe.prevGroupModel();
					bFoundLeaf = true;
					break;
				}
			} while ((currMe = currMe.nextToMe()) != null);

			// The first group was not found in the chain, so there is no previous model.
			if (!bFoundLeaf)
				return null;	// avoids backlog on a non-existent group
		}// eo if

		return nextMe;
	}// eo findPrevGroupModel

	/**
	 * Collects the model's index plus, when asked and the model is parallel, its siblings'
	 * indexes. For example, index 3 with sibling models 4 and 5 gives {3, 4, 5}; a non-parallel
	 * model gives {3}.
	 */
	private int[] getGroupIndexes (GroupModel myGroupModel, boolean includeSiblings) {
		int idx = myGroupModel.getGroupIndex();
		int[] indexes;
		if (includeSiblings && myGroupModel instanceof ParaGroupModel) {
			Vector siblings = ((ParaGroupModel) myGroupModel).getSiblings();
			int len = (siblings == null) ? 0 : siblings.size();
			indexes = new int[len + 1];
			indexes[0] = idx;
			for (int i = 0; i < len; i++) {
				indexes[i + 1] = ((GroupModel) siblings.elementAt(i)).getGroupIndex();
			}
		} else {
			indexes = new int[] {idx};
		}// eo if then

		return indexes;
	}// eo getGroupIndexes

	/** Walks up from the given group; returns the first one whose group index is listed, or null. */
	private Group findAncestorByIndex (Group currGroup, int[] grpIndexes) {
		Group savedCurrGroup = currGroup;
		boolean bFound = false;
		// The search starts at currGroup itself, so a group whose own index is listed is its own
		// match; reaching past the root returns null.
		while (savedCurrGroup != null) {
			for (int i = 0; i < grpIndexes.length; i++) {
				if (savedCurrGroup.getGroupModel().getGroupIndex() == grpIndexes[i]) {
					bFound = true;
					break;
				}
			}// eo for

			if (bFound) {
				break;
			}

			savedCurrGroup = savedCurrGroup.getParent();
		}
		return savedCurrGroup;
	}// eo findAncestorByIndex

	/**
	 * Builds the group's path by copying the old two-row path and appending one column. For
	 * example, old {{0},{2}} plus a group with branch 1 and number 5 gives {{0,1},{2,5}}; a null
	 * old path gives a single column.
	 */
	private void fillGroupInfo(Group group, GroupInfo groupInfo, int[][] oldInfoPaths) {
		groupInfo.group = group;
		int oldSize = (oldInfoPaths == null) ? 0 : oldInfoPaths[0].length;
		groupInfo.indexPaths = new int[2][oldSize + 1];
		for (int i = 0; i < oldSize; i++) {
			groupInfo.indexPaths[0][i] = oldInfoPaths[0][i];
			groupInfo.indexPaths[1][i] = oldInfoPaths[1][i];
		}
		groupInfo.indexPaths[0][oldSize] = group.getBranchIdx();
		groupInfo.indexPaths[1][oldSize] = group.groupNumber();
	}// eo fillGroupInfo

	/**
	 * Recursively walks children and siblings, adding groups whose index equals grpIndex and that
	 * report isAvail(). Matches count only once the walk has reached stopAt, because evenDeeper
	 * turns true there and is passed down.
	 */
	private void collectMatchingGroups (Group isPointingTo, Group stopAt, 
			GroupInfo fillMe, ArrayList output, int grpIndex, boolean keepSearching) {
		GroupInfo newGroupInfo;
		Group tmp;
		Vector branches;
		boolean	evenDeeper = keepSearching;
		boolean	atBoundary = false;
		// At the boundary, everything below is eligible, but the boundary's siblings are not
		// searched.
		if (isPointingTo == stopAt) {
			evenDeeper = true;
			atBoundary = true;
		}
		// at lower level
		if ((branches = isPointingTo.getChildren()) != null) {
			for (int i = 0, iEnd = branches.size(); i < iEnd; i++) {
				tmp = (Group) branches.get(i);
				newGroupInfo = new GroupInfo();
				fillGroupInfo(tmp, newGroupInfo, fillMe.indexPaths);
				if (tmp.getGroupModel().getGroupIndex() == grpIndex && evenDeeper && tmp.isAvail())
					output.add(newGroupInfo);
				collectMatchingGroups(tmp, stopAt, newGroupInfo, output, grpIndex, evenDeeper);
			}// eo for
		}
		// stop at the boundary group
		if (atBoundary)
			return;

		// now the upper level
		if ((branches = isPointingTo.getSiblings()) != null) {
			for (int i = 0, iEnd = branches.size(); i < iEnd; i++) {
				tmp = (Group) branches.get(i);
				newGroupInfo = new GroupInfo();
				fillGroupInfo(tmp, newGroupInfo, dropLastIndex(fillMe.indexPaths));
				if (tmp.getGroupModel().getGroupIndex() == grpIndex && evenDeeper && tmp.isAvail())
					output.add(newGroupInfo);
				collectMatchingGroups(tmp, stopAt, newGroupInfo, output, grpIndex, evenDeeper);
			}// eo for
		}// eo if
	}// eo method

	/**
	 * Removes the last column of a two-row path, e.g. {{0,1},{2,5}} becomes {{0},{2}}; null stays
	 * null.
	 */
	private int[][] dropLastIndex (int[][] originals) {
		if (originals == null) return null;
		int oldSize = originals[0].length;
		int[][] idxPaths = new int[2][oldSize - 1];
		for (int i = 0; i < oldSize - 1; i++) {
			idxPaths[0][i] = originals[0][i];
			idxPaths[1][i] = originals[1][i];
		}
		return idxPaths;
	}

	/**
	 * Only section objects and new tables can be secured; any other container counts as unsecured.
	 */
	private boolean isSecurityContainer (JetRptDataContainer container) {
		boolean ret = false;
		if (container instanceof JetRptSectionObject) {
			ret = ((JetRptSectionObject)container).isSecurity();
		}
		else if (container instanceof JetRptNewTable) {
			ret = ((JetRptNewTable)container).isSecurity();
		}
		return ret;
	}

	/**
	 * For a parallel model, returns the next model on the branch whose index matches, checking the
	 * model itself and then its siblings, and gives null when no branch matches. A non-parallel
	 * model ignores branchIdx and returns its plain next model.
	 */
	private GroupModel nextModelOfBranch (GroupModel model, int branchIdx) {
		if (model instanceof ParaGroupModel) {
			ParaGroupModel groupModel = (ParaGroupModel) model;
			if (groupModel.getBranchIdx() == branchIdx) {
				return groupModel.nextGroupModel();
			} else {
				Vector siblings = groupModel.getSiblings();
				if (siblings != null && siblings.size() > 0) {
					for (int i = 0; i < siblings.size(); i++) {
						ParaGroupModel sibling = (ParaGroupModel) siblings.get(i);
						if (sibling.getBranchIdx() == branchIdx) {
							return sibling.nextGroupModel();
						}
					}
					return null;
				} else {
					return null;
				}
			}
		}
		else {
			return model.nextGroupModel();	
		}
	}

	/**
	 * The PLS tree spans the whole group tree from the root. The level asked for is the one after
	 * the owning group's model on the requested branch.
	 */
	private List getPLSGroupValues (Group rootGroup, int[][] indexPaths, int branchIdx) throws DSException {
		PLSInfo[] plsInfos = collectPLSInfos(rootGroup);
		JGroupTreePLS tree = new JGroupTreePLS(rootGroup, plsInfos);
		Group theOwner = findOwningGroup(rootGroup.peek(indexPaths, true));
		GroupModel currGroupModel = nextModelOfBranch(theOwner.getGroupModel(), branchIdx);
		int gpIndex = currGroupModel.getGroupIndex();
		// A non-parallel level has no branch, so -1 is passed to PLSProcessor.
		int brIndex = (currGroupModel instanceof ParaGroupModel) ? ((ParaGroupModel) currGroupModel).getBranchIdx() : -1;
		return PLSProcessor.getGroupByValueList(tree, brIndex, gpIndex, rptSetEngine.getUserName(),
				JRptSetEngine.getSecurityData());
	}// eo getPLSGroupValues
	
	/**
	 * Returns the children of the owning group when it is on the requested branch, otherwise those
	 * of its sibling on that branch, or null when none matches; createBrowseInfos turns null into
	 * an empty array.
	 */
	private List getBranchChildren (Group rootGroup, int[][] indexPaths, int branchIdx) throws DSException {
		Group theOwner = findOwningGroup(rootGroup.peek(indexPaths, true));
		if (theOwner.getBranchIdx() == branchIdx)
			return theOwner.getChildren();
		else {
			Vector siblings = theOwner.getSiblings();
			if (siblings != null) {
				for (int i = 0, len = siblings.size(); i < len; i++) {
					Group branch = (Group) siblings.get(i);
					if (branch.getBranchIdx() == branchIdx) {
						return branch.getChildren();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Go-up candidates are the groups at the target's parent level, found under the boundary
	 * ancestor that findPrevGroupModel and findAncestorByIndex pick.
	 */
	private BrowseInfo[] collectGoUpInfos (Group rootGroup, int[][] indexPaths, JetRptDataContainer container) throws DSException {
		Group theTarget = rootGroup.peek(indexPaths, true);
		Group theParent = theTarget.getParent();
		// The container decides which model precedes its first group, and so where the search for
		// candidates begins.
		GroupModel prevGroupModel = findPrevGroupModel(rootGroup.getGroupModel(), container);
		Group theBoundary = findAncestorByIndex(theTarget, getGroupIndexes(prevGroupModel, true));
		ArrayList output = new ArrayList();
		final int gpIndex = theParent.getGroupModel().getGroupIndex();
		final boolean isSiblingsOnly = false;
		GroupInfo currGroupInfo;
		currGroupInfo = new GroupInfo();
		fillGroupInfo(rootGroup, currGroupInfo, null);
		if (rootGroup.getGroupModel().getGroupIndex() == gpIndex && isSiblingsOnly != false) {
			output.add(currGroupInfo);
		}// eo if
		// The search starts at the root with an empty-ish path, so every match carries a full path
		// from the root.
		collectMatchingGroups(rootGroup, theBoundary, currGroupInfo, output, gpIndex, isSiblingsOnly);
		int len = output.size();
		BrowseInfo[] browseInfo = new BrowseInfo[len];
		Group matchedGroup;
		int[][] matchedPaths;
		String instName;
		JetRptGroupPanel jetRptGroupPanel;
		for (int i = 0; i < len; i++) {
			currGroupInfo = (GroupInfo) output.get(i);
			matchedGroup = currGroupInfo.group;
			matchedPaths = currGroupInfo.indexPaths;
			jetRptGroupPanel = (JetRptGroupPanel)matchedGroup.getGroupModel().getModelCreater();
			instName = null;
			if (jetRptGroupPanel != null) {
				instName = jetRptGroupPanel.getInstName();
			}
			// The path stored is the one built during the walk, not one asked of the group.
			browseInfo[i] = new BrowseInfo(currGroupInfo.group.getGroupValue(), matchedPaths, instName);
		}// eo for
		return browseInfo;
	}// eo collectGoUpInfos

	/**
	 * The secured go-up lists values of the target's parent level on the parent's own branch,
	 * filtered for the current user.
	 */
	private List getPLSChildren (Group rootGroup, int[][] indexPaths, JetRptDataContainer container) throws DSException {
		Group theTarget = rootGroup.peek(indexPaths, true);
		Group parentGroup = theTarget.getParent();
		int gpIndex = parentGroup.getGroupModel().getGroupIndex();
		int brIndex = parentGroup.getBranchIdx();
		PLSInfo[] plsInfos = collectPLSInfos(rootGroup);
		JGroupTreePLS tree = new JGroupTreePLS(rootGroup, plsInfos);
		return PLSProcessor.getGroupByValueList(tree, brIndex, gpIndex, rptSetEngine.getUserName(),
				JRptSetEngine.getSecurityData());
	}// eo getPLSChildren

	/**
	 * Returns the children of the owning group on its own branch, or of its sibling on branchIdx,
	 * or null when no sibling matches.
	 */
	private List findBranchChildren (Group rootGroup, int[][] indexPaths, int branchIdx) throws DSException {
		Group theOwner = findOwningGroup(rootGroup.peek(indexPaths, true));
		if (theOwner.getBranchIdx() == branchIdx)
			return theOwner.getChildren();
		else {
			Vector siblings = theOwner.getSiblings();
			if (siblings != null) {
				for (int i = 0, len = siblings.size(); i < len; i++) {
					Group branch = (Group) siblings.get(i);
					if (branch.getBranchIdx() == branchIdx) {
						return branch.getChildren();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Unlike getPLSGroupValues, this PLS tree is rooted at the addressed node, so only values
	 * beneath it are filtered and returned.
	 */
	private List getPLSGroupsByIndex (Group rootGroup, int[][] indexPaths, int branchIdx) throws DSException {
		PLSInfo[] plsInfos = collectPLSInfos(rootGroup);
		Group thisGroup = rootGroup.peek(indexPaths, true);
		JGroupTreePLS tree = new JGroupTreePLS(thisGroup, plsInfos);
		Group theOwner = findOwningGroup(thisGroup);
		GroupModel currGroupModel = nextModelOfBranch(theOwner.getGroupModel(), branchIdx);
		int gpIndex = currGroupModel.getGroupIndex();
		// A non-parallel level has no branch index, so -1 is sent.
		int brIndex = (currGroupModel instanceof ParaGroupModel) ? ((ParaGroupModel) currGroupModel).getBranchIdx() : -1;
		return PLSProcessor.getGroupByValueList(tree, brIndex, gpIndex, rptSetEngine.getUserName(),
				JRptSetEngine.getSecurityData());
	}// eo getPLSGroupsByIndex


	/**
	 * Resolves the engine, container and tree, then lists the values of the next level on
	 * branchIndex below the addressed node's owner, using the secured or plain lookup.
	 */
	public BrowseInfo[] getGoToValues (String rptName, String engineKeyword, String sectionName, int groupTreeIndex, 
			int[][] groupNodeIndex, int branchIndex) 
	throws DSException, JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoToValues()..., rptName: " + rptName 
				+ " engineKeyword: " + engineKeyword + " sectionName: " + sectionName + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " 
				+ Tools.toString(groupNodeIndex) + " branchIndex: " + branchIndex);
		}

		// The view center for the report name is looked up first and then narrowed by the engine
		// keyword.
		JReportEngine reportEngine = getRptViewCenter(getRptViewCenter(rptName), engineKeyword).getReportViewEngine();
		// The section name must name a JetRptDataContainer; the cast fails for any other report
		// object.
		JetRptDataContainer container = (JetRptDataContainer) reportEngine.getReport().nameToObject(sectionName);
		boolean hasPLS = isSecurityContainer(container);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Has page level formula: " + hasPLS);

		Group rootGroup = reportEngine.getGroupTree(container, groupTreeIndex);
		List children = null;

		if (hasPLS) {
			children = getPLSGroupValues(rootGroup, groupNodeIndex, branchIndex);
		}
		else {
			children = getBranchChildren(rootGroup, groupNodeIndex, branchIndex);
		}

		BrowseInfo[] groupValues = createBrowseInfos(children, BROWSE_TYPE_GO_TO);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DataHelper.getGoToValues(), return values: " 
					+ ((groupValues == null) ? "null" : Integer.toString(groupValues.length)));
		return groupValues;
	}// eo getGoToValues

	/**
	 * Lists go-up candidates for the node at groupNodeIndex: secured containers go through
	 * PLSProcessor, others go through the boundary-limited tree walk in collectGoUpInfos.
	 */
	public BrowseInfo[] getGoUpValues (String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] groupNodeIndex) 
			throws DSException, JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoUpValues()..., rptName: " 
					+ rptName + " engineKeyword: " + engineKeyword + " sectionName: " + sectionName + " groupTreeIndex: " + groupTreeIndex
					+ " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		}
		JReportEngine reportEngine = getRptViewCenter(getRptViewCenter(rptName), engineKeyword).getReportViewEngine();
		JetRptDataContainer container = (JetRptDataContainer) reportEngine.getReport().nameToObject(sectionName);
		boolean hasPLS = isSecurityContainer(container);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Has page level formula: " + hasPLS);

		Group rootGroup = reportEngine.getGroupTree(container, groupTreeIndex);
		BrowseInfo[] groupValues = null;

		if (hasPLS) {
			List children = getPLSChildren(rootGroup, groupNodeIndex, container);
			// The secured result is a list of groups, so the go-up BrowseInfos take each group's
			// own path.
			groupValues = createBrowseInfos(children, BROWSE_TYPE_GO_UP);
		}
		else {
			groupValues = collectGoUpInfos(rootGroup, groupNodeIndex, container);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DataHelper.getGoUpValues(), return values: " 
					+ ((groupValues == null) ? "null" : Integer.toString(groupValues.length)));
		return groupValues;
	}// eo getGoUpValues

	/**
	 * Lists go-down values of the next level on branchIndex; the secured variant filters from the
	 * addressed node rather than from the root.
	 */
	public BrowseInfo[] getGoDownValues (String rptName, String engineKeyword, String sectionName, int groupTreeIndex, 
			int[][] groupNodeIndex, int branchIndex)
			throws DSException, JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoDownValues()..., rptName: " + rptName
					+ " engineKeyword: " + engineKeyword + 
					" sectionName: " + sectionName + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " 
					+ Tools.toString(groupNodeIndex) + " branchIndex: " + branchIndex);
		}

		JReportEngine reportEngine = getRptViewCenter(getRptViewCenter(rptName), engineKeyword).getReportViewEngine();
		JetRptDataContainer container = (JetRptDataContainer) reportEngine.getReport().nameToObject(sectionName);
		boolean hasPLS = isSecurityContainer(container);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Has page level formula: " + hasPLS);

		List children = null;
		Group rootGroup = reportEngine.getGroupTree(container, groupTreeIndex);
		if (hasPLS) {
			children = getPLSGroupsByIndex(rootGroup, groupNodeIndex, branchIndex);
		} else {
			children = findBranchChildren(rootGroup, groupNodeIndex, branchIndex);
		}

		// Go-down BrowseInfos carry group numbers rather than paths.
		BrowseInfo[] groupValues = createBrowseInfos(children, BROWSE_TYPE_GO_DOWN);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DataHelper.getGoDownValues(), return values: " 
					+ ((groupValues == null) ? "null" : Integer.toString(groupValues.length)));
		return groupValues;
	}// eo getGoDownValues

	/**
	 * Pairs a matched group with the two-row path (branch indexes, group numbers) built while
	 * walking to it.
	 */
	private class GroupInfo {
		private Group group;
		private int[][] indexPaths;
	}// eo inner classs
}
