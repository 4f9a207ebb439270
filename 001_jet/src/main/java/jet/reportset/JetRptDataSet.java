/*
 * Base data set built on a report container. Each setting is a named property object created in
 * the constructor. Columns, record security, its store, typed filters and DHTML views live as
 * child objects and are found by scanning getChildren by type. Filters are
 * JetRptTypedFilterExpression children with used type 17 for the main expression and 18 for the
 * pre expression, converted to and from IExpression through CvIExpression and CvJetExpression.
 * afterInit wraps plain JetFilterExpression children as type 17 filters, and setRcdSecuStore keeps
 * the store and the record security derived from it in step.
 */
package jet.reportset;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JResource;
import jet.acl.JetAcl;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetCommand;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.JetRptColumns;
import jet.report.JetRptContainer;
import jet.report.JetRptObject;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.exception.SecurityEntryException;

public abstract class JetRptDataSet extends JetRptContainer implements DataSet{

	/**
	 * The paging and record limits default to -1 in the constructor, and maxRecords is also made
	 * transient in setupProperties.
	 */
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;
	public JetStringList dataDriver;
	public JetNumber maxRecords;
	public JetCommand uQueryEditor;
	public JetCommand rcdSecu;
	public JetString functionName;
	public JetString secuName;

	public JetBoolean isAlphabeticOrder; 	//字母序排列的排序开关

	/**
	 * Explicit universe; while it is null, getCurrentUniverse looks one up from the root on every
	 * call, and destory resets it.
	 */
	private JetUUniverse currentUniverse = null;
	
	/**
	 * A null catalog makes getCatalogName fall back to the owning report set.
	 */
	JetString catalogName;
	JetNumber mappingListType;
	//保存dataset的类型 0－－modeling, 1－－query，3--hds,4--on-demand,5--extends.
	JetNumber datasetType;
	/**
	 * Extra mapping names, kept free of duplicates by addAdditionalMappingName; the getters return
	 * clones, so changes to a returned Vector do not reach the stored list.
	 */
	JetVector additionalMappingNames;
	/**
	 * A null, empty or blank value makes fromBl return false.
	 */
	JetString blName;

	/**
	 * Plain in-memory value read and written only through setVersion and getVersion.
	 */
	private int version = 0x00010011;
	
	/**
	 * Locks properties against change by others and assigns dedicated editors to the BL name,
	 * function and security name. Every field is dereferenced here, so this must run after the
	 * constructor has created them.
	 */
	void setupProperties() {
		dataDriver.setCanChangeByOthers(false);
		
		blName.setEditFlag(2);
		blName.setEditorType(JetProperty.QUERY_EDITOR);
		blName.setCanChangeByOthers(false);
		
		functionName.setEditFlag(2);
		functionName.setEditorType(JetProperty.RECORDDB_EDITOR);
		functionName.setCanChangeByOthers(false);

		secuName.setEditFlag(2);
		secuName.setEditorType(JetProperty.SECURITY_EDITOR);
		secuName.setCanChangeByOthers(false);
		
		maxRecords.setTransient(true);
		
		recordsPerPage.setCanChangeByOthers(false);
		maxPageNumber.setCanChangeByOthers(false);
		maxRecords.setCanChangeByOthers(false);
	}
	
	
	/**
	 * <code>isHDS</code>方法：默认不是HDS，返回false。
	 */
	public boolean isHDS() {
		return false;
	}
	
	public void setCurrentUniverse(JetUUniverse universe) {
		currentUniverse = universe;
	}
	
	/**
	 * Returns the explicit universe if one is set. Otherwise it uses the root report set's
	 * universe, reached through getReportset when the root is a report; any other root yields
	 * null. The looked-up value is not cached.
	 */
	public JetUUniverse getCurrentUniverse() {
		if (currentUniverse == null) {
			JetObject root = getRoot(this);
			if (root instanceof JetRptReportSet) {
				return ((JetRptReportSet) root).getUniverse();
			} else if (root instanceof JetRptReport) {
				return ((JetRptReport)root).getReportset().getUniverse();
			}
		}
		return currentUniverse;
	}
	
	public String getUniversePath() {
		JetUUniverse u = getCurrentUniverse();
		if (u != null) {
			return u.getFilePath();
		} 
		return null;
	}
	
	/**
	 * The fallback casts the parent to JetRptDataSets and its parent to JetRptReportSet, so it
	 * only works inside that hierarchy.
	 */
	public String getCatalogName() {
		String name = catalogName.get();
		if (name == null) {		//没有找到则使用ReportSet的
			name = ((JetRptReportSet)((JetRptDataSets)getParent()).getParent()).getCatalogName();
		}
		return name;
	}
	
	public void setCatalogName(String name) {
		catalogName.set(name);
	}
	
	public void setMappingListType(int type) {
		mappingListType.set(type);
	}
	
	public int getMappingListType() {
		return mappingListType.get();
	}
	
	/**
	 * The mapping-list source and the dataset type are one stored value, so both accessor pairs
	 * use datasetType.
	 */
	public void setMappingListSrc(int src) {
		setDatasetType(src);
	}
	
	public int getMappingListSrc() {
		return getDatasetType();
	}
	
	public void setDatasetType(int type) {
		datasetType.set(type);
	}
	
	public int getDatasetType() {
		return datasetType.get();
	}
	
	public void addAdditionalMappingName(String name) {
		// Checks a clone of the list, so adding "A" twice leaves a single entry.
		if (!getAdditionalNames().contains(name)) {
			additionalMappingNames.add(name);
		}
	}
	
	public void deleteAdditionalMappingName(String name) {
		additionalMappingNames.remove(name);
	}
	
	public Vector getAdditionalNames() {
		return (Vector)additionalMappingNames.get().clone();
	}
	
	/**
	 * Returns the extra names upper-cased. For a business-logic set, each name is replaced by its
	 * referenced mapping name, upper-cased, when one exists, and otherwise kept once. For example,
	 * [a, b] where only a maps to x gives [X, B].
	 */
	public Vector getAdditionMappingNames(){
		Vector names = (Vector)additionalMappingNames.get().clone();
		for (int i = 0; i < names.size(); i++) {
			// Removing and reinserting at i swaps each element for its upper-case form while
			// keeping the order.
			names.add(i,((String)names.remove(i)).toUpperCase());
		}
		if(names.size() > 0){
			if(fromBl()){
				Vector toReturn = new Vector();
				for(int i = 0; i < names.size(); i++){
					String refName = getRefMappingName((String)(names.elementAt(i)));
					if(refName != null){
						toReturn.add(refName.toUpperCase());
					}else{
						if(!toReturn.contains(names.elementAt(i))){
							toReturn.add(names.elementAt(i));
						}
					}
				}
				return toReturn;
			}else{
				return names;
			}
		}else{
			return names;
		}
		
	}
	
	/**
	 * Returns the stored names unchanged, but only for business-logic sets; any other set gets an
	 * empty Vector.
	 */
	public Vector getAdditionBlColumnNames(){
		Vector names = (Vector)additionalMappingNames.get().clone();
		if(names.size() > 0){
			if(fromBl()){
					return names;
			}else{
				return new Vector();
			}
		}else{
			return names;
		}
		
	}
	
	/**
	 * Finds the business logic for this set's data source and query in the current universe, then
	 * the node for the column. If either lookup fails, it logs an error and returns null. A node
	 * whose type is not 7, 4 or 5 also gives null, without logging.
	 */
	public String getRefMappingName(String columnName){
		
		String refName = null;
		JetUQueriable queriable = getCurrentUniverse().getQueriableByResourceName(getDataSourceName(),getQueryName());
		JBusinessLogic logic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if(logic ==null){
			JRLog.error(2, 3215006, new String[]{columnName});
			return refName;
		}
		BLNode node = logic.get(columnName);
		if(node == null){
			JRLog.error(2, 3215006, new String[]{columnName});
			return refName;
		}
		int type = node.getElementType();
		// 只有这些元素类型是DataElementInfo，带有引用的映射名
		if(type == 7 || type == 4 || type == 5){
			DataElementInfo info = (DataElementInfo)node;
			refName = info.getRefMappingName();
			
		}
		return refName;
		
	}
	
	/**
	 * 是否已通过BL的方式建立
	 */
	public boolean fromBl(){
		if(blName.get() == null || blName.get().trim().length() == 0){
			return false;
		}else{
			return true;
		}
		
	}

	public String getName() {
		return getInstName();
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	

	/**
	 * Returns null, not an empty Vector, when there is no Columns child.
	 */
	public Vector getResourceAttrs() {
		JetRptColumns col = findColumns();
		if (col != null)
			return col.getChildren();
		else
			return null;
	}
	/**
	 * Finds the Columns in the children.
	 */
	private JetRptColumns findColumns() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptColumns)
				return (JetRptColumns) o;
		}
		return null;
	}

	/**
	 * Adds a <code>JetRptColAttr</code> into DataSet ,find Columns first,and then add otherwise if there
	 * is no Columns then add one.
	 * @param attr a <code>JetRptColAttr</code>.
	 */
	public void addResourceAttr(JetRptColAttr attr) {
		JetRptColumns cols = findColumns();
		// The first added attribute creates and attaches the Columns child, so later calls find
		// and reuse it.
		if (cols == null ) {
			cols = new JetRptColumns();
			add(cols);
		}
		cols.add(attr);
	}
	/**
	 * Removes <code>JetRptColAttr</code>
	 * @param attr <code>JetRptColAttr</code> waiting to remove.
	 */
	public void removeResourceAttr(JetRptColAttr attr) {
		JetRptColumns cols = findColumns();
		if (cols == null)
			return;
		cols.remove(attr);		
	}

	/**
	  * get if this query has DisplayName
	  */
	 public boolean hasDisplayName() {
	 	Vector aliasAttr = null;
	 	JetRptColumns cols = findColumns();
	 	if(cols != null){
	 		aliasAttr = cols.getChildren();
	 	}	 	
		// True only when a Columns child exists and holds at least one attribute.
		return (aliasAttr != null && aliasAttr.size() > 0);
	 }
	 

    /**
	 * Returns <code>JetAcl</code> of this DataSet. 
	 * @return the <code>JetAcl</code> of this DataSet.
	 */
	public JetAcl getAcl()throws JSecurityEntryException {
		// Returns null when the universe has no database for the data source or no security name
		// is set. A security name with no matching ACL throws JSecurityEntryException with code
		// 72192.
		JetAcl acl = null;
		JetUDatabase db = getCurrentUniverse().getDatabase(getDataSourceName());
		if(db == null){
			return null;
		}
		String secuname = secuName.get();
		if(secuname != null && secuname.trim().length() != 0){
			JetUAcl aclResource = db.getAclByResourceName(secuname);
			if(aclResource == null){
				throw new JSecurityEntryException(72192, 
												  new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", secuname)));		
			}
			acl = aclResource.getAcl();
		}
		return acl;
	}

	/**
	 * 
	 * <code>getRecordSecurity</code>方法：get JetRecordSecurity. 
	 */
	public JetRecordSecurity getRecordSecurity() {
		Vector children = getChildren();
		// Scans backward from the last child, so the last JetRecordSecurity child wins if several
		// exist.
		for (int i = children.size(); --i >=0;) {
			JetObject jo = (JetObject) children.elementAt(i);
			if (jo instanceof JetRecordSecurity) 
				return (JetRecordSecurity) jo;
		}
		
		return null;
	}

	/**
	 * Treats the set as secured when the function name or the security name is non-blank;
	 * otherwise it looks for a non-empty JetRecordSecurity child. Empty ones met along the way are
	 * removed from the child list, so the check changes the children.
	 */
	public boolean hasRecSec() {
		Vector children = getChildren();
		String dbdr = functionName.get();
		boolean dbOK = dbdr != null && dbdr.trim().length() >0;
			
			if (dbOK)
				return true;
			else
				{
					String sn = secuName.get();
					dbOK = (sn != null && sn.trim().length()>0);
					if(dbOK)
						return true;
					else{
						for(int i=0,size=children.size();i<size;i++)//遍历没空RecSec的
						{
							Object obj = children.elementAt(i);
							if (obj instanceof JetRecordSecurity){
								if(!((JetRecordSecurity) obj).isEmpty())
									return true;
								else
								{
									// Removing an element shifts the rest left, so i and the
									// cached size are stepped back to revisit the same position.
									children.remove(obj);
									i--;
									size--;
								}
							}
						}
						return false;//最后仍没返回true.有空RecSec都已被删除.证明没有有效的RecSec.
					}			
				}
		

	}
	/**
	 * Removes the current record security child and attaches the new one, parented to this set,
	 * only if it is non-null and non-empty. Passing null or an empty object therefore just clears
	 * it. Returns the removed object or null.
	 */
	public JetRecordSecurity setRcdSecu(JetRecordSecurity rcdSecu) {
		Vector children = getChildren();
		JetRecordSecurity rs1 = getRecordSecurity(); 
		if (rs1 != null) {
			children.remove(rs1);
		}
		if (rcdSecu != null  && !rcdSecu.isEmpty()) {  //用空代替现有的
			children.add(rcdSecu);
			rcdSecu.setParent(this);
		}
		return rs1;
	}
	/**
	 * 获得DataSet的RecordSecurity存储  
	 */
	public RcdSecuStore getRcdSecuStore(){
		Vector children = getChildren();
		for (int i = children.size(); --i >=0;) {
			JetObject jo = (JetObject) children.elementAt(i);
			if (jo instanceof RcdSecuStore) 
				return (RcdSecuStore) jo;
		}
		
		return null;
	}
	/**
	 * 
	 * <code>setRcdSecuStore</code>方法：设置DataSet的RecordSecurity存储并更新JetRecordSecurity 。。 
	 */
	public RcdSecuStore setRcdSecuStore(RcdSecuStore rs){
		// Replaces the store child and rebuilds the record security from it through convert. A
		// null or empty store clears both. Returns the old store.
		Vector children = getChildren();
		RcdSecuStore storeOld = getRcdSecuStore();
		if (storeOld != null)
			children.remove(storeOld);
		if (rs != null && !rs.isEmpty()) {  //用空代替现有的
			children.add(rs);
			rs.setParent(this);
			this.setRcdSecu(rs.convert());
		}
		else
			{
				setRcdSecu(null);
			}
		
		return storeOld;
	}
	public String getFunc() {
		return functionName.get();
	}

	public String getSecuName() {
		return secuName.get();
	}

	public String getDisplayName() {
		return displayName.get();
	}

	public void setDisplayName(String dispName) {
		displayName.set(dispName);
	}

	/**
	 * Removes the first existing type 17 filter child. For a non-null expression it then converts
	 * it into a new type 17 filter added under this set, so passing null only clears the main
	 * filter.
	 */
	public void setIExpression(IExpression ie) throws ConditionException {
		CvIExpression cvie = new CvIExpression();
		Vector vector = filterExpressions();
		for(int i = 0; i < vector.size(); i++){
			JetRptTypedFilterExpression f = (JetRptTypedFilterExpression) vector.elementAt(i);
			if(f.isSearchedType(17)){
				ObjectLogicFactory.getBasicComponentLogic().remove(f);
				break;
			}
		}
		if(ie != null){
			JetRptTypedFilterExpression fe = new JetRptTypedFilterExpression();
			fe.setUsedType(17);
			ObjectLogicFactory.getBasicComponentLogic().add(fe, cvie.cvIExpresstion(ie));
			ObjectLogicFactory.getBasicComponentLogic().add(this, fe);
		}
	}
	/**
	 * Works like setIExpression with type 18 and also copies the name, display name and
	 * description. The old pre filter is removed even when the new info or its expression is null.
	 */
	public void setPreIExpression(IExpressionInfo ei) throws ConditionException {
		CvIExpression cvie = new CvIExpression();	
		Vector vector = filterExpressions();
		for(int i = 0; i < vector.size(); i++){
			JetRptTypedFilterExpression f = (JetRptTypedFilterExpression) vector.elementAt(i);
			if(f.isSearchedType(18)){
				ObjectLogicFactory.getBasicComponentLogic().remove(f);
				break;
			}
		}
		if(ei != null && ei.getIExp() != null){
			JetRptTypedFilterExpression fe = new JetRptTypedFilterExpression();
			fe.setUsedType(18);
			fe.name.set(ei.getName());
			fe.displayName.set(ei.getDisplayName());
			fe.description.set(ei.getDescription());
			ObjectLogicFactory.getBasicComponentLogic().add(fe, cvie.cvIExpresstion(ei.getIExp()));
			ObjectLogicFactory.getBasicComponentLogic().add(this, fe);
		}
	}
	private Vector filterExpressions(){
		Vector v = new Vector();
		Vector vector = getChildren();
		for(int i = 0; i < vector.size(); i++){
			Object o = vector.elementAt(i);
			if(o instanceof JetRptTypedFilterExpression){
				v.add(o);
			}
		}
		return v;
	}

	/**
	 * Returns the first type 17 filter, while getIExpression converts the last one found.
	 */
	public JetFilterExpression getFilterExp() {
		Vector vector = getChildren();
		for(int i = 0; i < vector.size(); i++){
			Object o = vector.elementAt(i);
			if(o instanceof JetRptTypedFilterExpression && ((JetRptTypedFilterExpression) o).isSearchedType(17)){
				return ((JetRptTypedFilterExpression) o).getJetFilterExpression();
			}
		}
		return null;
	}
	
	public IExpression getIExpression() throws ConditionException{
		return getIExpression(false);
	}

	/**
	 * Converts the last type 17 child back into an IExpression, passing toName to CvJetExpression.
	 * Returns null when there is no such child.
	 */
	public IExpression getIExpression(boolean toName) throws ConditionException{
		IExpression ie = null;
		JetFilterExpression fe = null;
		Vector vector = getChildren();
		if(vector == null)
			return null;
		for(int i = 0; i < vector.size(); i++){
			Object o = vector.elementAt(i);
			if(o instanceof JetRptTypedFilterExpression && ((JetRptTypedFilterExpression) o).isSearchedType(17)){
				fe = ((JetRptTypedFilterExpression) o).getJetFilterExpression();
			}
		}
		if(fe != null ){
			CvJetExpression cvje = new CvJetExpression();
			ie = cvje.cvExpression(this, fe,toName);	
		}
		return ie;
	}
	
	
	public IExpression getPreIExpression(boolean toName)
			throws ConditionException {
		IExpression ie = null;
		JetFilterExpression fe = null;
		Vector vector = getChildren();
		if (vector == null)
			return null;
		for (int i = 0; i < vector.size(); i++) {
			Object o = vector.elementAt(i);
			if (o instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression) o)
							.isSearchedType(18)) {
				fe = ((JetRptTypedFilterExpression) o)
						.getJetFilterExpression();
			}
		}
		if (fe != null) {
			CvJetExpression cvje = new CvJetExpression();
			ie = cvje.cvExpression(this, fe,toName);
		}
		return ie;
	}
	
	
	/**
	 * Builds the info from the last type 18 child, pairing its stored name, display name and
	 * description with the converted expression.
	 */
	public IExpressionInfo getPreIExpressionWithName(boolean toName)
			throws ConditionException {
		IExpressionInfo ie = null;
		JetRptTypedFilterExpression fe = null;
		Vector vector = getChildren();
		if (vector == null)
			return null;
		for (int i = 0; i < vector.size(); i++) {
			Object o = vector.elementAt(i);
			if (o instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression) o)
							.isSearchedType(18)) {
				fe = ((JetRptTypedFilterExpression) o);
			}
		}
		if (fe != null) {
			ie = new IExpressionInfo(fe.name.get());
			JetFilterExpression jfe = fe.getJetFilterExpression();
			CvJetExpression cvje = new CvJetExpression();
			IExpression iex = cvje.cvExpression(this, jfe,toName);
			ie.setIExp(iex);
			ie.setDisplayName(fe.displayName.get());
			ie.setDescription(fe.description.get());
		}
		return ie;
	}
	
	public JetFilterExpression getPreFilterExp() {
		Vector vector = getChildren();
		for(int i = 0; i < vector.size(); i++){
			Object o = vector.elementAt(i);
			if(o instanceof JetRptTypedFilterExpression && ((JetRptTypedFilterExpression) o).isSearchedType(18)){
				return ((JetRptTypedFilterExpression) o).getJetFilterExpression();
			}
		}
		return null;
	}
	
	
	
	/**
	 * Returns a new Vector of the DHTML view children in child order.
	 */
	public Vector getDHTMLViews() {
		Vector views = new Vector();
		Vector vector = getChildren();
		for(int i = 0; i < vector.size(); i++){
			Object o = vector.elementAt(i);
			if(o instanceof JetRptDHTMLView ){
				views.add(o);
			}
		}
		return views;
	}

	public void addDHTMLView(JetRptDHTMLView dhtml) {
		add(dhtml);
		
	}

	/**
	 * Returns null in this class; getAcl, getRefMappingName and toString all go through this
	 * method.
	 */
	public String getDataSourceName() {
		return null;
	}

	public void setDataSourceName(String dsName) {
	}

	public String getQueryName() {
		return null;
	}

	public void setQueryName(String dsName) {
	}
	/**
	 * Returns an empty string in this class; fromBl reads the blName property directly rather than
	 * calling this.
	 */
	public String getBlName() {
		return "";
	}

	public void setBlName(String blName) {
		this.blName.set(blName);
	}
	public Object getResourceByName(String name) {
		return null;
	}

	public boolean isAlphabeticOrder() {
		// The constructor gives this property a default of true.
		return isAlphabeticOrder.get();		//默认字母排序
	}
	
	public void setAlphabeticOrder(boolean alpha){
		isAlphabeticOrder.set(alpha);
	}
	
	public boolean isExtends() {
		return false;
	}
	
	/**
	 * <code>afterInit</code>方法：当dataset初始化完毕的时候通知dataset.
	 */
	public void afterInit() {
		// Wraps each plain JetFilterExpression child in a new type 17 typed filter and attaches
		// that filter to this set. The filter lookups match only JetRptTypedFilterExpression, so
		// this wrapping is what makes those filters visible to them.
		Vector fs = getChildren();
		if (fs == null) {
			return ;
		}
		for (int i = 0; i < fs.size(); i++) {
			Object filter = fs.elementAt(i);
			if (filter instanceof JetFilterExpression) {
				JetRptTypedFilterExpression f = new JetRptTypedFilterExpression();
				f.setUsedType(17);
				// remove原来的JetFilterExpression并添加到JetRptTypedFilterExpression中
				ObjectLogicFactory.getBasicComponentLogic().add(f, 
						ObjectLogicFactory.getBasicComponentLogic().remove((JetRptObject) filter));
				// 把JetRptTypedFilterExpression添加到dataset
				ObjectLogicFactory.getBasicComponentLogic().add(this, f);
			}
		}
	}
	
	/**
	 * Creates every property object bound to this set; the BL name starts as null and catalog,
	 * function and security names stay unset.
	 */
	public JetRptDataSet() {
		super();
		recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
		maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
		dataDriver = new JetStringList(this, "DataDriver");
		maxRecords = new JetNumber(this, "MaxRecords", -1);
		uQueryEditor = new JetCommand(this, "QueryEditor");
		rcdSecu = new JetCommand(this, "RecordSecurity");
		functionName = new JetColumnName(this, "Function");
		secuName = new JetString(this, "SecurityName");
		isAlphabeticOrder = new JetBoolean(this, "IsAlphabeticOrder", true);
		catalogName = new JetString(this, "CatalogName");
				
		mappingListType = new JetNumber(this, "SrcListType");
		datasetType = new JetNumber(this, "dataSrc");
		additionalMappingNames = new JetVector(this, "additionalMappingNames");
		blName = new JetString(this, "blName", null);
	}
	
	/**
	 * Also drops the explicit universe, so later lookups fall back to the root.
	 */
	public void destory() {
		super.destory();
		currentUniverse = null;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{ InstName: ").append(this.getInstName());
		sb.append(", type: ").append(this.getMappingListType());
		// getCatalogName may walk and cast the parent chain, so this output depends on the set
		// being attached.
		sb.append(", catalogName: ").append(this.getCatalogName());
		sb.append(", dsName: ").append(this.getDataSourceName());
		sb.append(", queryName: ").append(this.getQueryName()).append(" }");
		return sb.toString();
	}
	
	/**
	 * Aliases that forward to the data source name accessors.
	 */
	public String getDsName() {
		return this.getDataSourceName();
	}
	
	public void setDsName(String name) {
		this.setDataSourceName(name);
	}
	
}
