package jet.api;
import guitools.tree.SimpleTreeNode;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.GroupOption;
import jet.util.ReportFormat;

public class Designer extends API {

	
	protected CatalogAPI catapi;
	
	/**
	 * Static, so every Designer shares it. Each newly built report overwrites it with its page
	 * width.
	 */
	protected static int pw = 0;
	
	String BuildDefaultUniverse=".cls";
	


	/**
	 * The path is the catalog file path, the report handle and ".cls". The boolean overload picks
	 * ".rpt" for true and ".cls" for false.
	 */
	protected String getReportFileName(String frm){
		return catapi.S.getFilePath()+getReportHandle(frm)
			+this.BuildDefaultUniverse;
	}
	
	protected String getSelfReportFileName(String frm){
		return catapi.S.getFilePath()+getReportHandle(frm)+".clx";
	}
	protected String getXMLReportFileName(String frm){
		return catapi.S.getFilePath()+getReportHandle(frm)+".cls.xml";
	}
	protected String getReportFileName(String frm,boolean c){
		return catapi.S.getFilePath()+getReportHandle(frm)+
			(c?".rpt":".cls");
	}

	// 取路径
	public	 String getFilePath(){
		return catapi.S.getFilePath();
	}
	// 取当前全局 S
	protected	JetUUniverse 	getCatalog(){
		return catapi.S;
	}
	

	/**
	 * An unknown handle gives -1 and records an error message naming the handle.
	 */
	public int getObjectType(String p_handle){
		int typ = -1;
		JetObject obj = getObj(p_handle);
		if(obj != null){
			typ = getClassType(obj);
		}else {
			this.setError("getObjectType("+"\""+p_handle+"\"): "
				+"Illegal handle ["+p_handle+"]."); 
		}
		return typ ;
	}
	
	/**
	 * 根据object 的类型返回正式使用的object类型值。
	 */
	@Override
	protected int getClassType(JetObject object)
	{
	
        // Non-template objects are matched by exact class name or by instanceof, and the first
        // match wins. The exact-name checks do not match subclasses. Anything unmatched returns
        // -1.
        if(!(object instanceof JRObjectTemplate))
        {
            if(object.getClass().getName().equals("jet.report.JetRptReportPanel"))
                return 0;
            if(object instanceof JetRptReportSet)
                return 64;
            if(object instanceof JetRptDataSet)
                return 65;
            if(object instanceof JetRptPagePanel)
                return 1;
            if(object.getClass().getName().equals("jet.report.JetRptGroupPanel"))
                return 2;
            if(object instanceof JetRptParamLink)
            	return 44;
            if(object instanceof JetRptSubLink)
                return 43;
            if(object instanceof JetRptSubReturnValue)
                return 45;
            if(object instanceof JetRptCTAggInfo)
            	return 38;
            if(object instanceof JetRptDataSource)
            	return 51;
            if(object instanceof JetRptReport)
            	return 74;
            
        } else
        {
        	if (object.getClass().getName().equals("jet.udos.JHyperLinkTmpl"))
        		return 52;
        	if (object.getClass().getName().equals("jet.udos.JBrowserTmpl"))
        		return 53;
        	if (object.getClass().getName().equals("jet.report.JetRptPageBreaker"))
        		return 71;
        	if (object.getClass().getName().equals("jet.report.JetRptPageStart"))
        		return 72;
        	if (object.getClass().getName().equals("jet.report.JetRptPageEnd"))
        		return 73;
        	if(object instanceof JetRptReportBody)
        		return 66;
        	String db = create(object.getQualifyName());
        	switch(((JRObjectTemplate)object).getObjectType())
            {	
            case 128: // '\200'
                return 16;

            case 129: // '\201'
                return 57;

            case 257: // '\u0101'
                return 10;

            case 258: 
              {  
            	// The current universe is set to the catalog before the formula lookup. A DB field
            	// with no formula behind its column is 11, a summary is 14, and any other formula
            	// is 13.
            	JetUUniverse.setUniverse(catapi.S);
            	JetUFormula f = catapi.S.getDatabase(db).getFormulaByResourceName(((JetRptDBField)object).columnName.get());
            	if (f == null)
            		return 11;
            	else if (f instanceof JetUSummary)
            	 return 14;
            	else 
            		return 13;
              }
            case 260:
                int ftype = ((JetRptSystemField)object).fieldType.intValue();
                // System field types map to consecutive codes from 17, except type 16, which gets
                // 61. Type 1 gives 17 and type 5 gives 21. getSystemFieldFormat inverts this
                // mapping, so both must change together.
                return ftype != 16 ? ((17 + ftype) - 1) : 61;

            case 261:
                return 15;

            // The header checks come before the aggregate check. Any other crosstab object falls
            // through to 39.
            case 263:
            {
                if(object instanceof JetRptCTHdTextField)
                    return 41;
                if(object instanceof JetRptCTHdDBField)
                    return 40;
                if(object instanceof JetRptCTAggField)
                    return 37;
                else
                    return 39;
            }

            case 264:
                return 60;

            case 513: 
            	return 3;
            case 514: 
            	return 5;
            case 515: 
            	return 7;
            case 516: 
            	return 4;
            case 517: 
            	return 6;
            case 518: 
            	return 8;
            case 519: 
            	return 9;
            case 2561: 
            	return 79;
            case 2562: 
            	return 80;
            // Shares result 5 with type 514, as 2564 shares 6 with 517.
            case 2563: 
            	return 5;
            case 2564:
            	return 6;
            case 4096:
            	return 58;
            case 16385:
            	return 55;
            case 16386:
            	return 56;
            case 36:
            	return 31;
            case 37:
            	return 54;
            case 45:
            	return 76;
            case 33:
            	return 42;
            case 262177:
            	return 66;
            case 262178:
            	return 67;
            case 262179:
            	return 62;
            case 262180:
            	return 63;
            case 262181:
            	return 68;
            case 262183:
            	return 69;
            case 23:
            	return 47;
            case 22:
            	return 46;
            case 20:
            	return 48;
            case 19:
            	return 49;
            case 34:
            	return 36;
            case 18:
            	return 50;
            case 70:
            	return 33;
            case 69:
            	return 32;
            case 71:
            	return 34;
            case 72:
            	return 35;
            case 74:
            	return 59;
            case 47:
            	return 75;
         
                
            }
            // Unlisted template types give -1, like an unmatched non-template object.
            return -1;
        }
        return -1;
	}

	
	
	protected String getSystemFieldFormat(int fieldtype){	
	   	 	String format ="XXXXXXXXXX...";
	   	 	// Inverse of the mapping in getClassType: 61 gives type 16, and 21 gives type 5.
	   	 	int type = fieldtype==61?16:(fieldtype-17)+1;	   	 	
	   	 	DbColDesc desc = null;
	   	 	// An unsupported type leaves desc null, so the default format string is returned
	   	 	// instead of an exception.
	   	 	try{
	   	 		desc=	JetRptSystemField.getColDescForType(type);
	   	 	}catch(JRUnSupportedSpecialTypeException e){
	   	 		
	   	 	}
	   	 	if(desc!=null){
	   	 		Vector v = ReportFormat.getMoreFormat(desc);
	   	 		if(v!=null && v.size()>0)
	   	 			format = (String)v.firstElement();
	   	 	}
	   	 	return format;
	}
	
	
	
	
	/**
	 * 得到object 对象的格式
	 */
	protected String getFormat(JetObject o,String column)
	{	
	    return I(o,column,catapi.S);
	}
	
	/**
	 * Looks the column up in the given universe under the object's owner. On a miss, it retries in
	 * the current universe with the query name as well. Returns the default format string when no
	 * entity or no format is found.
	 */
	String I(JetObject o,
			String column,JetUUniverse uni){	
		   DbColDesc desc  = null;
		   String r = "XXXXXXXXXX..." ;
	   	   String owner = create(o.getQualifyName());
		   JetUResourceEntity entity = uni.getResourceByName(owner,
				  column);	
		   
		   if(entity!=null){
			   desc = entity.getColDesc();
		   }else {
			   String objectname = getQueryName(o.getQualifyName());
				   entity = 
					   JetUUniverse.GetCurrentUniverse().
					   getResourceByName(owner,
					   objectname,column);				   
				   desc = (entity==null)?null:entity.getColDesc();
		   }
		   if(desc!=null){
			   Vector v = ReportFormat.getMoreFormat(desc);
			    if(v!=null && v.size()>0)
			    	r = (String)v.firstElement();			    	  
		   }
		  return r;
	   }
	
	public String[] getFormats(String p_handle){
	   	 JetObject o = this.getObj(p_handle);
	   	 return I(o,catapi.S);
	}
	
	
	/**
	 * Returns every format for the column of a DB or parameter field. A null object, any other
	 * kind of object, or an unresolved column gives an empty array, never null.
	 */
	String[] I(JetObject o,JetUUniverse universe){
	   	 DbColDesc desc  = null;
	   	 JetUResourceEntity entity = null;
	   	 String[] s = new String[0];
	   	 String r = "XXXXXXXXXX..." ;
	   	 String column=null;
	   	 if(o==null)
	   		 return s;
	   	 if(o instanceof JetRptDBField){
	   		column = ((JetRptDBField)o).columnName.get();
	   	 }else if(o instanceof JetRptParameterField){
	   		column = ((JetRptParameterField)o).param.get();
	   	 }else
	   		 return s;
	   	 String owner = create(o.getQualifyName());
	   	 entity = universe.getResourceByName(owner,
	   			 column);   	 
		   if(entity!=null){
			   desc =  entity.getColDesc();
		   }else {
			   String objectname = getQueryName(o.getQualifyName());
				   entity = 
					   JetUUniverse.GetCurrentUniverse().
					   getResourceByName(owner,
					   objectname,column);				   
				   desc = (entity==null)?null:entity.getColDesc();
		   }
	   	 if(desc!=null){
	   	 		Vector v = ReportFormat.getMoreFormat(desc);
	   	 		if(v!=null && v.size()>0){
	   	 			s = new String[v.size()];
	   	 			for(int i=0;i<v.size();i++)
	   	 				s[i] = (String)v.elementAt(i);
	   	 	}
	   	 }
	   	 return s;
	}

	/**
	 * True when the object or any of its ancestors is a query float.
	 */
	boolean adjustSize(JetObject o){
		boolean b = false;
		while(o!=null){
			if(o instanceof JetRptQueryFloat){
				b = true;
				break;
			}
			o = (JetObject)o.getParent();
		}
		return b;
	}
	
	public String getSrcPath(){
		clearMsg();
		JetUUniverse catalog = getCatalog();
		if(catalog != null)
			return catalog.getFilePath();
		return null;
	}
	
	/**
	 * 创建空白的无样式表的报表。
	 */
	JetRptReportPanel  afterInit(){ 
		// Builds the bare report tree: data source, report header, a page panel holding page
		// header, detail and page footer, and then the report footer.
		JetRptReportPanel rptPane = new JetRptReportPanel();
		JetRptDataSource dataSource = new JetRptDataSource();
		rptPane.add(dataSource);	
		JetRptReportHeaderPanel rptHeadPane = new JetRptReportHeaderPanel();
		rptHeadPane.setEditable();
		rptHeadPane.label.set(rptHeadPane.getPrefix());
		JetRptPagePanel pagePanel = new JetRptPagePanel();
		pagePanel.setEditable();
		JetRptPageHeaderPanel pageHeaderPanel = new JetRptPageHeaderPanel();
		pageHeaderPanel.setEditable();
		pageHeaderPanel.label.set(pageHeaderPanel.getPrefix());
		JetRptDetailPanel detailPane = new JetRptDetailPanel();		
		detailPane.setEditable();
		detailPane.dataSource.setObject(dataSource);
		detailPane.label.set(detailPane.getPrefix());
		JetRptPageFooterPanel pageFooterPane = new JetRptPageFooterPanel();
		pageFooterPane.setEditable();
		pageFooterPane.label.set(pageFooterPane.getPrefix());
		JetRptReportFooterPanel rptFooterPane = new JetRptReportFooterPanel();
		rptFooterPane.setEditable();
		rptFooterPane.label.set(rptFooterPane.getPrefix());	
		pagePanel.add(pageHeaderPanel);
		pagePanel.add(detailPane);
		pagePanel.add(pageFooterPane);		
		rptPane.add(rptHeadPane);
		rptPane.add(pagePanel);
		rptPane.add(rptFooterPane);		
		int pagewidth = pw = pagePanel.getPageWidth();
		int phh = pageHeaderPanel.height.get();
		int pfh = pageFooterPane.height.get();
		int rhh = rptHeadPane.height.get();
		int dh = detailPane.height.get();
		// The page header starts at y 0, with detail and page footer stacked under it. The report
		// footer also skips the report header height. With heights 20, 30, 20 and 40 for page
		// header, detail, page footer and report header, the detail sits at 20, the page footer at
		// 50 and the report footer at 110.
		rptHeadPane.reshape(0,0,pagewidth,rhh); 
		pageHeaderPanel.reshape(0,0,pagewidth,phh); 
		detailPane.reshape(0,phh,pagewidth,dh); 
		pageFooterPane.reshape(0,phh+dh,pagewidth,pfh);
		rptFooterPane.reshape(0,phh+dh+pfh+rhh,pagewidth,rptFooterPane.height.get()); 	
		// Naming, afterNewTree and beforeSave run only once the whole tree is assembled.
		rptPane.createNamingSystem();
		JetObject.afterNewTree(rptPane);
	    rptPane.beforeSave();
	    return rptPane;
	}
	
	/**
	 * 遍历HierDataSource，将其字段与表填充到p_fldsTreeRoot，
	 * 代表查询字段的拖放树结点
	 * @param p_fldsTreeRoot 查询字段结点，作为拖放树的root
	 * @param includeWhereFormulas 为true时先加入where公式
	 */
	public static DefaultMutableTreeNode initHierDataSourceFieldItems(DefaultMutableTreeNode p_fldsTreeRoot, JetUHierDataSource p_dataSource, boolean includeWhereFormulas) {

		// Children go in this order: where formulas (only when asked), columns, then tables. Each
		// table is expanded with its fields and subtables. A null vector counts as empty.
		Vector v;
		if (includeWhereFormulas) {
			v = p_dataSource.getWhereFormulas();
			int whereCount = v==null? 0 : v.size();
			for(int i=0;i<whereCount;i++){
				DefaultMutableTreeNode ccnode = new DefaultMutableTreeNode(v.get(i));
	            p_fldsTreeRoot.add(ccnode);
			}
		}
		
		//把 AvailableCCs 加进”查询字段”
		v=p_dataSource.getColumns();
		int availableCCCount = v==null ? 0 : v.size();

		for (int i = 0; i < availableCCCount; ++i) {
			DefaultMutableTreeNode ccnode = new DefaultMutableTreeNode(v.get(i));
            p_fldsTreeRoot.add(ccnode);
		}

		//把 AvailableCTs 加进”查询字段”
		v = p_dataSource.getTables();
		int availableCTCount = v == null ? 0 : v.size();
		DefaultMutableTreeNode defMutTblnode=null;
		for (int i = 0; i < availableCTCount; ++i) {
			JetUHDSTable t =  (JetUHDSTable) v.get(i);
			 defMutTblnode = new DefaultMutableTreeNode(t);
            p_fldsTreeRoot.add(defMutTblnode);
			initHDSFieldItems(defMutTblnode, t);
		}
		
		return p_fldsTreeRoot;
	}
	
	public static DefaultMutableTreeNode initHDSFieldItems(DefaultMutableTreeNode hdsNode, JetUHDSTable tbl)
	{
		// Fields are added before subtables, and subtables recurse, so the tree depth follows the
		// table nesting. Every element of getTables must be a JetUHDSTable.
		Vector v = tbl.getFields();
		int fldCount = v==null ? 0 : v.size();
		DefaultMutableTreeNode fldNode = null;
		DefaultMutableTreeNode tblNode = null;
		for (int i = 0; i < fldCount; ++i)
		{
			fldNode = new DefaultMutableTreeNode(v.get(i));
            hdsNode.add(fldNode);
		}
		
		v = tbl.getTables();
		fldCount = v==null ? 0 : v.size();
		Object t = null;
		for (int i = 0; i < fldCount; ++i)
		{
			t =v.get(i);
			tblNode = new DefaultMutableTreeNode(v.get(i));
            hdsNode.add(tblNode);
			initHDSFieldItems(tblNode, (JetUHDSTable)t);

		}
       return hdsNode;

	}
	
	public static SimpleTreeNode covertJTreeNodeToSimpleNode(DefaultMutableTreeNode node)
	{
		// Only nodes holding a JetUDBTreeNode are converted, with the resource name as text. Any
		// other node gives null.
		Object obj = node.getUserObject();
		SimpleTreeNode parent = null;
		if (obj instanceof JetUDBTreeNode)
		{
			String text = ((JetUDBTreeNode)obj).getResourceName();
			parent = new SimpleTreeNode(null, text, obj);
			int childNum = node.getChildCount();
			SimpleTreeNode child = null;
			for (int i = 0; i < childNum; i++)
			{
				child = covertJTreeNodeToSimpleNode((DefaultMutableTreeNode)node.getChildAt(i));
				parent.insert(child, -1);
			}
			
		}
		return parent;
	}
	
	JetRptReportPanel  afterNewTree(String owner, String orootname){ 
		JetRptReportPanel rptPane = new JetRptReportPanel();
		JetRptDataSource dataSource = new JetRptDataSource();
		
		// The queriable found under owner and root name is cast to a hierarchical data source.
		JetUHierDataSource hds = (JetUHierDataSource) catapi.S.getQueriableByResourceName(owner, orootname);
		
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(hds);
		root = initHierDataSourceFieldItems(root, hds, false);
		
		Vector vec = new Vector(1);
		SimpleTreeNode node = covertJTreeNodeToSimpleNode(root);
		vec.add(node);
				
		JetRptHDSDataSource ds = new JetRptHDSDataSource(dataSource);
		
		ds.setRoots(vec);
		ds.fillTabsAndFlds();

		dataSource.setHDSDS(ds);
		rptPane.add(dataSource);	
		JetRptReportHeaderPanel rptHeadPane = new JetRptReportHeaderPanel();
		rptHeadPane.setEditable();
		rptHeadPane.label.set(rptHeadPane.getPrefix());
		JetRptPagePanel pagePanel = new JetRptPagePanel();
		pagePanel.setEditable();
		JetRptPageHeaderPanel pageHeaderPanel = new JetRptPageHeaderPanel();
		pageHeaderPanel.setEditable();
		pageHeaderPanel.label.set(pageHeaderPanel.getPrefix());
		pagePanel.add(pageHeaderPanel);
		// Groups and details from the data source go between the page header and the page footer.
		// Unlike afterInit, no panel is reshaped here.
		append(ds.getGroups(), pagePanel);
		
	
		JetRptPageFooterPanel pageFooterPane = new JetRptPageFooterPanel();
	
		pageFooterPane.setEditable();
		pageFooterPane.label.set(pageFooterPane.getPrefix());
		JetRptReportFooterPanel rptFooterPane = new JetRptReportFooterPanel();
		rptFooterPane.setEditable();
		rptFooterPane.label.set(rptFooterPane.getPrefix());	
		pagePanel.add(pageFooterPane);		
		rptPane.add(rptHeadPane);
		rptPane.add(pagePanel);
		rptPane.add(rptFooterPane);		
		pw = pagePanel.getPageWidth();
		rptPane.createNamingSystem();
		JetObject.afterNewTree(rptPane);
	    rptPane.beforeSave();
	    return rptPane;
	}
	
	private void append(Vector getGroups, JetRptPagePanel pagePanel) {
		// The groups vector must be null or start with a Vector, and an empty first list adds
		// nothing. A String at the top level is a detail branch, made parallel when there is more
		// than one top-level entry.
		if (getGroups != null && ((Vector)getGroups.elementAt(0)).size() > 0) {
			for (int i = 0; i < getGroups.size(); ++i) {
				JetRptBreakContainer cont = pagePanel;
				if (getGroups.elementAt(i) instanceof Vector) {
					Vector subgroup = (Vector)getGroups.elementAt(i);
					arraycopy(subgroup, cont, areEqualIgnoreCase(getGroups), false);
				} else {
					if (getGroups.size() > 1) {
						JetRptParallelDetailPanel detailPane = new JetRptParallelDetailPanel();
						detailPane.setEditable();
						detailPane.branchName.set((String)getGroups.elementAt(i));
						detailPane.label.set(detailPane.label.get()+"("+detailPane.branchName.get().substring(detailPane.branchName.get().lastIndexOf('.') + 1)+")");
						cont.add(detailPane);
					} else {
						JetRptDetailPanel detailPane = new JetRptDetailPanel();
						detailPane.setEditable();
						cont.add(detailPane);
					}
				}
			}
		}
	}
	
	/**
	 * True when parallel panels are needed: more than one top-level entry, or more than one nested
	 * list inside the only entry.
	 */
	private boolean areEqualIgnoreCase(Vector getGroups) {
		boolean result = false;
		if (getGroups.size() > 1) {
			return true;
		} else if (getGroups.size() > 0) {
			Vector subgroup = (Vector)getGroups.elementAt(0);
			int count = 0;
			for (int i = 0; i < subgroup.size(); ++i) {
				if (subgroup.elementAt(i) instanceof Vector) {
					count++;
					if (count > 1)
						return true;
				}
			}
		}
		return result;
	}

	/**
	 * Builds the group and detail panels for one branch list, recursively. A Vector element is a
	 * nested branch, a String is a detail branch name, and any other element is read as a
	 * GroupOption. A GroupOption opens a new group under cont and becomes the new cont, so later
	 * elements nest inside it.
	 */
	private void arraycopy(Vector subgroup, JetRptBreakContainer cont, boolean keepParallel, boolean isParallelDetail) {
		GroupOption prevOption = null;
		JetRptBreakContainer current = null;
		JetRptBreakContainer parent = null;
		// A list with more than two elements, or a parallel caller, switches this list and
		// everything below it to parallel panels.
		if (keepParallel || subgroup.size() > 2) {
			isParallelDetail = true;
		}
		for (int i = 0; i < subgroup.size(); ++i) {
			if (subgroup.elementAt(i) instanceof Vector) {
				// The nested list hangs under the group reached so far in this loop, not under the
				// container this call started with.
				arraycopy((Vector)subgroup.elementAt(i), cont, (keepParallel || subgroup.size() > 2), isParallelDetail);
			} else if (subgroup.elementAt(i) instanceof String) {
				if (cont instanceof JetRptPagePanel || (cont instanceof JetRptGroupPanel && !(cont instanceof JetRptParallelGroupPanel))) {
					parent = cont;
				} else if (cont instanceof JetRptParallelGroupPanel) {
					String branchName = (String)subgroup.elementAt(i);
					// A detail belongs to a parallel group when its branch name equals the group's
					// branch or extends it after a dot. "a.b" matches branches "a.b" and "a.b.c"
					// but not "a.bc".
					if (branchName.equals(((JetRptParallelGroupPanel)cont).branchName.get()) || branchName.startsWith(((JetRptParallelGroupPanel)cont).branchName.get()+".")) {
						parent = cont;
					} else {
						// climb up to the container whose branch holds this detail
						cont = (JetRptBreakContainer)cont.getParent();
						// The climb stops at the first ancestor with a matching branch, or at the
						// page panel, which takes any detail.
						while (cont != null) {
							if (cont instanceof JetRptPagePanel || ((String)subgroup.elementAt(i)).equals(((JetRptParallelGroupPanel)cont).branchName.get()) || ((String)subgroup.elementAt(i)).startsWith(((JetRptParallelGroupPanel)cont).branchName.get()+".")) {
								parent = cont;
								break;
							}
							cont = (JetRptBreakContainer)cont.getParent();
						}
					}
				}
				if (isParallelDetail) {
					JetRptParallelDetailPanel detailPane = new JetRptParallelDetailPanel();
					detailPane.setEditable();
					detailPane.branchName.set((String)subgroup.elementAt(i));
					// The label suffix is the last dotted segment of the branch name, so branch
					// "orders.lines" gives "(lines)".
					detailPane.label.set(detailPane.getPrefix()+"("+detailPane.branchName.get().substring(detailPane.branchName.get().lastIndexOf('.') + 1)+")");
					parent.add(detailPane);
				} else {
					JetRptDetailPanel detailPane = new JetRptDetailPanel();		
					detailPane.setEditable();
					parent.add(detailPane);
				}
			} else {
				prevOption = (GroupOption)subgroup.elementAt(i);
				if (keepParallel) {
					current = new JetRptParallelGroupPanel();
					((JetRptParallelGroupPanel)current).branchName.set(prevOption.branchName);
					isParallelDetail = true;
				} else {
					current = new JetRptGroupPanel();
				}
				JetRptGroupHeaderPanel groupHeader = new JetRptGroupHeaderPanel();
				groupHeader.setEditable();
				groupHeader.label.set(groupHeader.getPrefix() + "(" + prevOption.sortBy + ")");
				current.add(groupHeader);
				setGroupOption((JetRptGroupPanel)current, prevOption);
				cont.add(current);
				cont = current;
			}
		}
		// A footer is added only when the list ends inside a parallel group. It goes to the last
		// group created in this call and is labelled with the last GroupOption's sortBy.
		if (cont instanceof JetRptParallelGroupPanel) {
			JetRptGroupFooterPanel groupFooterPane = new JetRptGroupFooterPanel();
			groupFooterPane.setEditable();
			groupFooterPane.label.set(groupFooterPane.getPrefix() + "(" + prevOption.sortBy + ")");
			current.add(groupFooterPane);
		}
	}
}
