package jet.rptservice.engine.infocenter;

import com.mirevo.jdbc.txt.StringTokenizer;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.exception.EngingPreinitException;
import jet.formula.FormulaQueue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRSReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.listener.ReportViewListener;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.IntKeyHashtable;
import jet.util.RuntimeInfo;

public class ReportViewCenter{
	private Hashtable mappingFields = new Hashtable();
	private boolean[] refreshed = {false};
	private JetRptReport reportView;
    private String viewName;
	private JetRptReport oriReportView;
	private JetRptReport initialView;
	private ReportCenter rptCenter;
	private JReportEngine reportViewEngine;
	private Hashtable reportViewCache;
	private Hashtable detailEngines;
	private Vector subReportList = new Vector();
	private DataContainerNode rootNode;
	private MasterDetailInfo masterDetailInfo = null;//mast detail info
	private LinkRecordInfo linkRecordInfo = null;//link report info
	private Hashtable exclusiveSubEngines = null;
	private ActionManagerForService actionManager = new ActionManagerForService(15,15);

	public ReportViewCenter(JReportEngine reportEngine,
			ReportCenter rptCenter,
            String viewName,
            JetRptReport oriReportView) {

		rootNode = new DataContainerNode("\u0007Root_DataContainerNode\u0007");
		rootNode.initNodeIndexes();
		reportView = reportEngine.getReport();
        this.viewName = viewName;
		reportEngine.setReportViewCenter(this);
		this.rptCenter = rptCenter;
		this.reportViewEngine = reportEngine;
		this.oriReportView = oriReportView;
	}

    public JetRptReport getReportView(){
        return reportView;
    }

	public void setReportView(JetRptReport reportView){
		this.reportView = reportView;
	}

    public JetRptReport getOriReportView() {
        return this.oriReportView;
    }

    public void setOriReportView(JetRptReport oriReportView) {
        this.oriReportView = oriReportView;
    }

    public JetRptReport getInitialView() {
        return this.initialView;
    }
    public String getViewName(){
        return viewName;
    }
    public ReportCenter getRptCenter(){
        return rptCenter;
    }
    
    public void setRptCenter(ReportCenter rptCenter) {
        this.rptCenter = rptCenter;
    }
    public ActionManagerForService getActionManager(){
        return actionManager;
    }
    public boolean isRefreshed(){
    	return refreshed[0];
    }
    public void setIsRefreshed(boolean value){
    	this.refreshed[0] = value;
    }
    public boolean[] getRefreshed(){
    	return refreshed;
    }
    public void setRefreshed(boolean[] refreshed){
    	this.refreshed = refreshed;
    }

    private String engineKeyWord = String.valueOf(0);

    public String getEngineKeyWord(){
    	return engineKeyWord;

    }
    public void setEngineKeyWord(String engineKeyWord){
    	this.engineKeyWord = engineKeyWord;
    }

	public void setMasterDetailInfo(MasterDetailInfo masterDetailInfo){
		this.masterDetailInfo = masterDetailInfo;
	}
	public MasterDetailInfo getMasterDetailInfo(){
		return masterDetailInfo;
	}
	public void setLinkRecordInfo(LinkRecordInfo linkRecordInfo){
		this.linkRecordInfo = linkRecordInfo;
	}
	public LinkRecordInfo getLinkRecordInfo(){
		return this.linkRecordInfo;
	}
    public JReportEngine getReportViewEngine(){
        return this.reportViewEngine;
    }

	public void addLinkReportEngine(String linkName , JREngine engine){
		if (reportViewCache == null)
			reportViewCache = new Hashtable();
		reportViewCache.put(linkName,engine);
	}
	public void removeLinkReportEngine(String linkName){
		if (reportViewCache != null){
			reportViewCache.remove(linkName);
		}
	}
	public JREngine getLinkReportEngine(String linkName){
		return reportViewCache == null ? null : (JREngine)reportViewCache.get(linkName);
	}
	public JREngine[] getAllLinkReportEngine(){
		Vector vec = new Vector();
		if (reportViewCache != null && !reportViewCache.isEmpty())
			vec.addAll(reportViewCache.values());
		return (JREngine[])vec.toArray(new JREngine[vec.size()]);
	}
	public void addDetailReportEngine(String mastCompName , JREngine engine){
		if (detailEngines == null)
			detailEngines = new Hashtable();
		detailEngines.put(mastCompName,engine);
	}
	public void removeDetailReportEngine(String linkName){
		if (detailEngines != null){
			detailEngines.remove(linkName);
		}
	}

	public JREngine getDetailReportEngine(String linkName){
		return detailEngines == null ? null : (JREngine)detailEngines.get(linkName);
	}
	public JREngine[] getAllDetailReportEngine(){
		Vector vec = new Vector();
		if (detailEngines != null && !detailEngines.isEmpty())
			vec.addAll(detailEngines.values());
		return (JREngine[])vec.toArray(new JREngine[vec.size()]);
	}
	public JSubReportEngine getSubReportEngine(String name){
		return exclusiveSubEngines == null ? null : (JSubReportEngine)exclusiveSubEngines.get(name);
	}

    /**
     * get mapping field containers by data container name
     * @return
     */
    public Hashtable getMappingFields(){
        return mappingFields;
    }

    public void setMappingFields(Hashtable mappingFields){
         this.mappingFields = mappingFields;
    }

	public Vector getMappingFields(int type){
		Vector ret = new Vector();
		Enumeration enu = mappingFields.keys();
		while (enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			MappingFieldContainer mfc = (MappingFieldContainer)mappingFields.get(key);
			switch (type){
				case 0 :
					Tools.merge(ret,mfc.getDbFields());
				break;
				case 1 :
					Tools.merge(ret,mfc.getParamNames());
				break;
                case 2 :
                    Tools.merge(ret,mfc.getFormulaNames(0));
                    break;
				case 3 : //get all constant formula
                    Tools.merge(ret,mfc.getConstantFormulaNames());
                    break;
	            default :{
                    break;
                }
			}

		}
		return ret;
	}

	public Vector getMappingFields(int type,String containerName){
        MappingFieldContainer mfc = (MappingFieldContainer)mappingFields.get(containerName);
        if(mfc == null)
            return new Vector();
        Vector vec = null;
        switch(type){
            case 0:
                vec = mfc.getDbFields();
            break;
            case 1:
                vec = mfc.getParamNames();
            break;
            case 2:
                vec = mfc.getFormulaNames(0);
            break;
            case 3:
                vec = mfc.getConstantFormulaNames();
            break;
            default:
            break;
        }
		return vec;
	}
	public void refreshDataContainer(Vector dataContainer){
	}

	public void refreshDataSet(){
		rptCenter.getRptSetCenter().refreshDataSetCenter(this);
		refreshed[0] = true;
	}

	public DataContainerNode addDataContainerNode(String parent,String child){
		if(JRLog.isTrace(6)){
		    JRLog.trace(6 ,
		                    "ReportViewCenter.addDataContainerNode()..., viewCenter: "+this +" engine: "+getReportViewEngine());
		    JRLog.trace(6 ,
		                    "parent=" + parent + " chile=" + child);
        }
    
		if( parent == null){
			rootNode = new DataContainerNode(child);
			rootNode.initNodeIndexes();
			return rootNode;
		}
		DataContainerNode parentNode = findContainerNode(rootNode,parent);
		if(parentNode == null){
			// cannot found the correspond node,result : error occur
			return null;
		}
		
		DataContainerNode chileNode = new DataContainerNode(child);
		chileNode.setParent(parentNode);
		parentNode.addChildren(chileNode);
		return chileNode;
	
	}
	private DataContainerNode findContainerNode(DataContainerNode node , String contName){
	    boolean isTrace = JRLog.isTrace(6);
	    if(isTrace){
	        JRLog.trace(6,
	                    "ReportViewCenter.findContainerNodeByName()... node=" + node.getContainerName() + " contName: "+contName);
	        JRLog.trace(6,
	            "rptSetName: "+rptCenter.getRptSetCenter().getRptSetName());
        }
	    
		DataContainerNode ret =  node.getNode(contName);
		if(isTrace){
	          JRLog.trace(6,
	                            "End of findContainerNodeByName()... return: "+ret);
         }
         
		return ret;
	}

	private void clearNodes(DataContainerNode rootNode){
        if ( rootNode == null )
            return;
        DataContainerNode[] nodes = rootNode.getChildren();
        if ( nodes == null || nodes.length == 0 )
            rootNode.clear();
        else{
            for( int i=0; i<nodes.length; i++ ){
                clearNodes(nodes[i]);
            nodes[i].clear();
            }
        }
    }

	public MappingFieldContainer getMappingFieldContainer(String containerName){
		Object obj = mappingFields.get(containerName);
		if (obj == null)
            return null;
        else
            return (MappingFieldContainer)obj ;
	}

    public void setMappingFieldContainer(String containerName,
                                         MappingFieldContainer mfc) {
        mappingFields.put(containerName, mfc);
	}
    public void clear(){
    	if (mappingFields != null)
    		mappingFields.clear();
        clearNodes(rootNode);
         rootNode = null;
    }
	/**
	 * Used in report set logic
	 * @param type   the type of the mapping fields,formula,db field and else
	 * @param dataSetName   data set name
	 * @return fields in this data container
	 * */

	public Vector getDataSetMappingFields(int type , String dataSetName){
		Vector vec = new Vector();
		collectDataSetFields(type,dataSetName,rootNode,vec);
		return vec;
	}

	private void collectDataSetFields(int type,String dataSetName,DataContainerNode node,Vector vec){
		if (node == null){
			return ;
		}
		String containerName = node.getContainerName();
        JetRptObject obj = (JetRptObject)rptCenter.getRptSetCenter().getRptSet().nameToObject(containerName);
        JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptDataContainer)obj);
		if (dataSet != null && dataSetName.equals(dataSet.getName())){
			MappingFieldContainer mfc = (MappingFieldContainer)mappingFields.get(containerName);
			if (mfc != null){
				switch (type){
					case 0 :
						Tools.merge(vec, mfc.getDbFields());
					break;
					case 1 :
						Tools.merge(vec,mfc.getParamNames());
					break;
					case 2 :
						Tools.merge(vec,mfc.getFormulaNames(0));
					break;
					case 3 :
						Tools.merge(vec,mfc.getConstantFormulaNames());
					break;
					case 4 : //get all global formula
						Tools.merge(vec, mfc.getGlobalFormulaNames());
					break;
                    default : break;
                }
			}
		}
		DataContainerNode[] children = node.getChildren();
		if (children == null || children.length == 0)
			return ;
		else{
			for (int i = 0; i < children.length; i ++){
				collectDataSetFields(type,dataSetName,children[i],vec);
			}
		}
	}
	
	/**get the column, row, multi and additional dims of the data set's cube views
	 * @param dataSetName   data set name
	 * @return all  dims
	 * */
	 public List getDataSetCubeViewInfo(String dataSetName){
		 List ret = new ArrayList();
		 collectCubeDims(dataSetName,rootNode,ret);
		 return ret;
	}
    
	 private void collectCubeDims(String dataSetName,
	                             DataContainerNode node, List ret) {
	     if (node == null)
	            return;
	        String containerName = node.getContainerName();
	        JetRptObject rptObject = (JetRptObject) rptCenter.getRptSetCenter()
	            .getRptSet().nameToObject(containerName);
	        JetRptDataSet rptDataSet = (JetRptDataSet) ReportTools.
	            getDataSet((JetRptDataContainer) rptObject);

	        if (rptDataSet != null && dataSetName.equals(rptDataSet.getInstName())) {
	            ContainerInfo containerInfo = node.getContainerInfo();
	            CubeViewInfo cvi = containerInfo.getCubeViewInfo();
	            if (cvi != null) {
	                List tmplist = null;
	                tmplist = cvi.getColDimDescs();
	                List rowDimDescs = cvi.getRowDimDescs();
	                List mDimDescs = cvi.getMDimDescs();
	                List addDimDescs = cvi.getAddDimDescs();
	                if (tmplist != null && !tmplist.isEmpty()) {
	                    ret.addAll(tmplist);
	                }
	                if (rowDimDescs != null && !rowDimDescs.isEmpty()) {
	                    ret.addAll(rowDimDescs);
	                }
	                if (mDimDescs != null && !mDimDescs.isEmpty()) {
	                    ret.addAll(mDimDescs);
	                }
	                if (addDimDescs != null && !addDimDescs.isEmpty()) {
	                    ret.addAll(addDimDescs);
	                }
	            }
	        }
	            
	        DataContainerNode[] children = node.getChildren();
	        if (children == null || children.length == 0)
	            return;
	        else {
	            for (int i = 0; i < children.length; i++) {
	                collectCubeDims(dataSetName, children[i],  ret);
	            }
	        }
	    }
	/**
	 * Names of the data sets used by the data containers that have mapping fields
	 * */
	public Vector getUsedDataSet(){
		Vector vec = new Vector();
		JRLog.trace(6 , "ReportViewCenter.getUsedDataSet()..., htMappingFields = "+mappingFields);

		Enumeration enu = mappingFields.keys();

		while (enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			JetRptDataSet dataSet = null;
			DataContainerNode dataContainerNode = findContainerNode(rootNode,key);
			if(dataContainerNode == null)
			    continue;
			dataSet = dataSetOf(dataContainerNode);
			if ( dataSet == null )
				continue;
			String dataSetName = dataSet.getInstName();
			if (!vec.contains(dataSetName))
				vec.addElement(dataSetName);
		}

		return vec;

	}

	/**
	 * Names of the data sets bound to the data containers of the tree
	 * */
	public Vector getBindedDataSet(){
		Vector vec = new Vector();
		if(JRLog.isTrace(6))
		    Tools.logTrace(6 , "ReportViewCenter.getBindedDataSet()..., htMappingFields = "+mappingFields);
		TreeIterator iter = new TreeIterator(rootNode,false);
		while( iter.hasNext() ){
			DataContainerNode contNode = iter.next();
			JetRptDataSet dataSet = dataSetOf(contNode);
			if ( dataSet == null )
				continue;
			String dataSetName = dataSet.getInstName();
			if (!vec.contains(dataSetName))
				vec.addElement(dataSetName);
		}
		return vec;
	}
    private JetRptDataSet dataSetOf(DataContainerNode node ){
    	String containerName = node.getContainerName();
    	JetRptDataContainer dataContainer = (JetRptDataContainer)rptCenter.getRptSetCenter().getRptSet().nameToObject(containerName);
    	if(dataContainer == null)
    	    return null;
    	if ( dataContainer.dataInherit == null ? true : dataContainer.dataInherit.get() ){
    		if( node.getParent() != null )
    			return dataSetOf(node.getParent() );
    		else
    			return null;
    		
    	}
    	else
    		return (JetRptDataSet)dataContainer.dataSet.getObject();
    }

    public Vector getPass1Formula(String dataSetName){
        Vector ret =  new Vector();
        TreeIterator iter = new TreeIterator(rootNode,false);
        
        while ( iter.hasNext() ){
        	DataContainerNode node = iter.next();
        	 JetRptDataSet rptDs = dataSetOf(node);
        	if (rptDs == null)
        		continue;
        	else if (rptDs.getName().equals(dataSetName)){
        		MappingFieldContainer mfc = (MappingFieldContainer)mappingFields.
        		    get(node.getContainerName());
        		if (mfc == null)
        			continue;
        		FormulaQueue fmlQ = mfc.getFormulaQueue();
        		if (fmlQ == null)
        			continue;
        		Tools.merge(ret,fmlQ.getByRecordQueue(0));
        	}
        }
        return ret;
    	
    }
    public Vector getConstantFormula(String dataSetName){
        Vector ret =  new Vector();
        TreeIterator iter = new TreeIterator(rootNode,false);
        
        while ( iter.hasNext() ){
        	DataContainerNode node = iter.next();
        	JetRptDataSet rptDs = dataSetOf(node);
        	if (rptDs == null)
        		continue;
        	else if (rptDs.getName().equals(dataSetName)){
        		MappingFieldContainer mfc = (MappingFieldContainer)mappingFields.
        		    get(node.getContainerName());
        		if (mfc == null)
        			continue;
        		FormulaQueue fmlQ = mfc.getFormulaQueue();
        		if (fmlQ == null)
        			continue;
        		Tools.merge(ret,fmlQ.getConstFmlQueue());
        	}
        }
        return ret;
    	
    }
    
	/**
	 * Ask if the data set is used by the container
	 * @param dataSetName   the unique name of data container
	 * @return true if the container is used ,otherwise return false;
	 * */

	public boolean useDataSet(String dataSetName){
		Vector vec = getUsedDataSet();
        if (vec == null)
            return false;
		for (int i = 0, count = vec.size(); i < count; i++)
            if (dataSetName.equals((String)vec.elementAt(i))){
                return true;
            }

		return false;
	}

	/**
	 * Get data set by the unique name
	 * @param name   the unique name of data set
	 * @return the result data set
	 * */

	public JetRptDataSet getDataSet(String name){
		return rptCenter.getRptSetCenter().getRptSet().
		    getDataSet(name);
	}

	/**
	 * Get all parameters used by whole report
	 *
	 * @return  the result parameter table by name
	 * */

	public Hashtable getParameters(){
        JRLog.trace(6 , "ReportViewCenter.getParameters()..., rptName: "+rptCenter.getRptName()+" viewName: "+viewName);
		Hashtable ret = new Hashtable();

		TreeIterator iter = new TreeIterator(rootNode,false);
		while ( iter.hasNext() ){
			DataContainerNode node=iter.next();
			String cName = node.getContainerName();
			MappingFieldContainer mfc = (MappingFieldContainer)(mappingFields.get(cName));
			if (mfc == null)
				continue;
			Hashtable pb = mfc.getParamBuff();
			if (pb == null)
				continue;
			Enumeration enu = pb.keys();
			while (enu.hasMoreElements()){
				String key = (String)enu.nextElement();
				if(ret.containsKey(key))//if only first!
                    continue;
				ret.put( key , pb.get(key));
			}

		}
		JRLog.trace(6 , "End of ReportViewCenter.getParameters(), return: "+ret);
		return  ret;
	}
   
	public FormulaQueue getFormulaQueue(String contName){
	    MappingFieldContainer mfc = (MappingFieldContainer)mappingFields.
	        get(contName);
	    if(mfc == null)
	        return null;
	    else
	        return mfc.getFormulaQueue( );
	}

	/**
	 * Get the query of data container
	 * */
	public JQuery getQuery(String dataContainer){
		DataContainerNode node = findContainerNode(rootNode,dataContainer);
		return node == null ? null : node.getQuery();
	}

	/**
	 * Set the container info of data container
	 * */
	public void setContainerInfo(String dataContainer,ContainerInfo containerInfo){
		DataContainerNode node = findContainerNode(rootNode,dataContainer);
		if (node == null)
			return ;
		node.setContainerInfo(containerInfo);
	}

	public ContainerInfo getContainerInfo(String dataContainer){
		DataContainerNode node = findContainerNode(rootNode,dataContainer);
		ContainerInfo ret=node == null ? null : node.getContainerInfo();
		JRLog.trace(6, "view center get container info, return: "+ret);
		return ret;
	}

	/**
	 * Set the query
	 * @param dataContainer   name of data container,the unique
	 * @param query the query to be used
	 * */
	public void setQuery(String dataContainer , JQuery query){
		DataContainerNode node = findContainerNode(rootNode,dataContainer);
		
		if (node == null)
			return ;
		node.setQuery(query);
	}

	/**
	 * Get the query got by different data container
	 * */
	public JGroupQuery[] getAllQuery(){
		TreeIterator iter = new TreeIterator(rootNode,false);
		Vector vec = new Vector();
		while( iter.hasNext() ){
			DataContainerNode node = iter.next();
			JQuery query = node.getQuery();
			if (query  != null)
				vec.addElement(query);
		}
		return (JGroupQuery[])(vec.toArray(new JGroupQuery[0]));
	}

	/**
	 * @return a object representing the paren data container containg the
	 * field
	 * */
	public JetRptDataContainer getQueryDataContainer(JetRptObject obj){
		if ( obj == null )
			return null;
        if((obj instanceof JetRptDataContainer) && containDataContainer(obj.getInstName()))
			return (JetRptDataContainer)obj;
		else
			return getQueryDataContainer(ReportTools.getDataContainer(obj,false));
	}

	/**
	 * Get the root data container node
	 * */
	public DataContainerNode getRootDataContainer(){
		return rootNode;
	}

	/**
	 * Get all data container's name
	 * @return name array of the data containers
	 * */
	public String[] getAllDataContainerName(){
        JRLog.trace(6, "ReportViewCenter.getAllDataContainerName()... ");
		Vector vec = new Vector();
		TreeIterator iter = new TreeIterator(rootNode,false);
		while( iter.hasNext() ){
			DataContainerNode node = iter.next();
			vec.addElement(node.getContainerName());
		}

		String[] ret = (String[])(vec.toArray(new String[vec.size()]));
        if(JRLog.isTrace(6))
        JRLog.trace(6, "End of ReportViewCenter.getAllDataContainerName(), return: "+Tools.toString(ret));
        return ret;
	}
	public String[] getAllDataContainerNames(){
		 JRLog.trace(6, "ReportViewCenter.getAllDataContainerNames()... ");
		Vector vec = new Vector();
		TreeIterator iter = new TreeIterator(rootNode,false);
		while( iter.hasNext() ){
			DataContainerNode node = iter.next();
			vec.addElement(node.getContainerName());
		}
		String[] ret = (String[])(vec.toArray(new String[0]));
		if(JRLog.isTrace(6))
		    JRLog.trace(6, "End of ReportViewCenter.getAllDataContainerNames(), return: "+Tools.toString(ret));
		return ret;
	}
	
	
	/**
	 * Get all data container's infos
	 * @return ContainerInfo[] array of the data containers' info
	 * */
	public ContainerInfo[] getContainerInfos(){
	    JRLog.trace(6, "ReportViewCenter.getContainerInfos()... ");
        Vector vec = new Vector();
        TreeIterator iter = new TreeIterator(rootNode,false);
        while( iter.hasNext() ){
            DataContainerNode node = iter.next();
            ContainerInfo info = node.getContainerInfo();
            if(info != null)
                vec.addElement(info);
        }
        ContainerInfo[] ret = (ContainerInfo[])(vec.toArray(new ContainerInfo[vec.size()]));
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of ReportViewCenter.getContainerInfos(), return: "+Tools.toString(ret));
        return ret;
    }

    
	/**
	 * @return children data containers of special data container
	 * */
	public String[] getChildrenDataContainerNames(String contName){
		//the method should ONLY return the direct children
		DataContainerNode node = findContainerNode(rootNode,contName);
		if (node == null)
			return null;
		Vector vec = new Vector();
		DataContainerNode[] nodes = node.getChildren();
		if (nodes == null)
			return null;
		String[] result = new String[nodes.length];
		for (int i = 0; i < nodes.length; i ++)
			result[i] = nodes[i].getContainerName();
		return result;
	}

	public String[] getDescendant(String contName){
		DataContainerNode node = findContainerNode(rootNode,contName);
		if (node == null)
			return null;
		Vector vec = new Vector();
		DataContainerNode[] nodes = node.getChildren();
		if (nodes == null)
			return null;
		for (int i = 0; i < nodes.length; i ++)
			nodes[i].getDescendant(vec);
		String[] result = new String[vec.size()];
		for (int i = 0; i < vec.size(); i ++){
			result[i] = ((DataContainerNode)vec.elementAt(i)).getContainerName();
		}
		return result;
	}

	/**
	 * @return true if the data container's name is known and registered
	 * in the view center
	 * */
	public boolean containDataContainer(String dataContainer){
	    if(rootNode == null)
	           return false;
		return rootNode.contains(dataContainer);
	}

	public void removeDataContainer(String nodeName){
	    JRLog.trace(6, "ReportViewCenter.removeDataContainer()..., name: "+nodeName);

	    if(rootNode == null)
	           return;
	    printStructure(rootNode);
		DataContainerNode node = findContainerNode(rootNode,nodeName);
		if (node == null)
			return;
		TreeIterator iter = new TreeIterator(node,true);
		while( iter.hasNext() ){
		    DataContainerNode n = iter.next();
		    DataContainerNode parent = n.getParent();
		    n.clear();
		    if( parent!=null )
		        parent.removeChildren(n);
		}
	    
	    printStructure(rootNode);
	    
	    JRLog.trace(6, "End of ReportViewCenter.removeDataContainer()...");
	}

	private void printStructure( DataContainerNode rt ){
	    JRLog.trace(6, "structure of "+rt.getContainerName());
	    TreeIterator iter = new TreeIterator(rt,false);
	    while( iter.hasNext() ){
	        DataContainerNode n = iter.next();
	        JRLog.trace(6, 
	                        new String(new char[n.getLevel()*2]));
	        JRLog.trace(6, n.getContainerName());
	    }
	    
	}
	

	public boolean hasData(String dataContainer){
		DataSetCenter setCenter = getRptCenter().getRptSetCenter().getDataSetCenter(dataContainer);
		return setCenter == null ? false : setCenter.hasData();
	}

	public void addSubReport(JetRptSubReport subReport){
		subReportList.addElement(subReport);
	}

	public JetRptSubReport[] getSubReports(){
		Vector vec = null;
		vec = reportViewEngine.getRptSubReports();
		return vec == null ? new JetRptSubReport[0] : (JetRptSubReport[])vec.toArray(new JetRptSubReport[0]);
	}
	public synchronized void clearMem(){
		if (mappingFields != null){
			Enumeration enu = mappingFields.keys();
			while(enu.hasMoreElements()){
				((MappingFieldContainer)mappingFields.get(enu.nextElement()) ).clearMem();
			}
        	mappingFields.clear();
		}
		if (actionManager != null){
			actionManager.clearStack();
			actionManager = null;
		}
        if (refreshed != null)
			refreshed = null;
		if (reportView != null){
			if (reportView != oriReportView){
				reportView.clearReport();
				reportView = null;
			}
		}
		if (initialView != null){
		    initialView.clearReport();
		    initialView = null;
		}
		rptCenter = null;
		reportViewEngine = null;
		if (reportViewCache != null){
			Enumeration enu = reportViewCache.keys();
			while (enu.hasMoreElements())
				((JREngine)reportViewCache.get(enu.nextElement())).exit();
			if (reportViewCache != null){
				reportViewCache.clear();
				reportViewCache = null;
			}
		}
		if (detailEngines != null){
            if (detailEngines != null){
                detailEngines.clear();
                detailEngines = null;
            }
        }

		if (subReportList != null){
			subReportList.clear();
			subReportList = null;
		}

		if (rootNode != null){
			clearNodes(rootNode);
			rootNode = null;
		}

		if (masterDetailInfo != null)
			masterDetailInfo = null;
		if (linkRecordInfo != null)
			linkRecordInfo = null;
		if ((exclusiveSubEngines != null) && !exclusiveSubEngines.isEmpty()){
			Enumeration enu = exclusiveSubEngines.keys();
			while (enu.hasMoreElements()){
				Object key = enu.nextElement();
				((JSubRptSetEngine)((JSubReportEngine)exclusiveSubEngines.get(key)).getReportViewCenter().getRptCenter().
									getRptSetCenter().getRptSetEngine()).clearMem();
			}
			if (exclusiveSubEngines != null)
                exclusiveSubEngines.clear();
		}
		exclusiveSubEngines = null;
		if ((sharedSubEngines != null)){
			Enumeration enu = sharedSubEngines.keys();
			while (enu.hasMoreElements()){
				Object key = enu.nextElement();
				((JSubRptSetEngine)sharedSubEngines.get(key)).clearMem();
			}
			if (sharedSubEngines != null){
                sharedSubEngines.clear();
                sharedSubEngines = null;
            }
		}
		
		if ((subRptInfo != null)) {
			subRptInfo.clear();
			subRptInfo = null;
		}
		
		clearDrillPathInfos();
		clearShareMap();
	}

    void clearParamBuffers(){
    	if (mappingFields != null && !mappingFields.isEmpty()){
    		Enumeration enu = mappingFields.keys();
    		while (enu.hasMoreElements()){
    			Object key = enu.nextElement();
    			MappingFieldContainer mfc = (MappingFieldContainer)mappingFields.get(key);
    			if (mfc.getParamBuff() != null)
    				mfc.getParamBuff().clear();
    		}
    	}
    }
	void reset(){
		if (mappingFields != null){
			Enumeration enu = mappingFields.keys();
			while(enu.hasMoreElements())
				((MappingFieldContainer)mappingFields.get(enu.nextElement()) ).clearMem();
			mappingFields.clear();

		}
		if (actionManager != null){
			actionManager.clearStack();
			actionManager = new ActionManagerForService(100,100);
		}
        if (refreshed != null)
            refreshed = new boolean[]{false};

		JetRptReportSet rptSet = getRptCenter().getRptSetCenter().getRptSetEngine().getReportSet();
		JetRptReport report = rptSet.getReportView(getRptCenter().getRptName(),getViewName(),false);
		if (report != oriReportView){
			oriReportView.clearReport();
			oriReportView = report;
		}
		if (reportView != null)
			if (reportView != oriReportView){
				reportView.clearReport();
				reportView = oriReportView;
			}
		if (rptCenter.getRptSetCenter().getRptSetEngine().isDHTML() ){
			if (initialView != null)
				initialView.clearReport();
		}
			
        if (reportViewCache != null){
            Enumeration enu = reportViewCache.keys();
            while (enu.hasMoreElements())
                ((JREngine)reportViewCache.get(enu.nextElement())).exit();
            reportViewCache.clear();
            reportViewCache = null;

        }
        if (detailEngines != null){
        	 Enumeration enu = detailEngines.keys();
             while (enu.hasMoreElements())
                 ((JREngine)detailEngines.get(enu.nextElement())).exit();
			detailEngines.clear();
            detailEngines = null;
        }

        if (subReportList != null){
            subReportList.clear();
        	subReportList = new Vector();
        }
        if (rootNode != null){
            clearNodes(rootNode);
            rootNode = new DataContainerNode("\u0007Root_DataContainerNode\u0007");
            rootNode.initNodeIndexes();
        }

        if (masterDetailInfo != null)
            masterDetailInfo = null;
        if (linkRecordInfo != null)
            linkRecordInfo = null;
        if ((exclusiveSubEngines != null) && !exclusiveSubEngines.isEmpty()){
            Enumeration enu = exclusiveSubEngines.keys();
            while (enu.hasMoreElements()){
                Object key = enu.nextElement();
                ((JSubRptSetEngine)((JSubReportEngine)exclusiveSubEngines.get(key)).getReportViewCenter().getRptCenter().
									getRptSetCenter().getRptSetEngine()).clearMem();
            }
            exclusiveSubEngines.clear();
            exclusiveSubEngines = null;
        }
        if ((sharedSubEngines != null)){
			Enumeration enu = sharedSubEngines.keys();
			while (enu.hasMoreElements()){
				Object key = enu.nextElement();
				((JSubRptSetEngine)sharedSubEngines.get(key)).clearMem();
			}
			sharedSubEngines.clear();
			sharedSubEngines = null;
        }
        
        if ((subRptInfo != null)) {
			subRptInfo.clear();
			subRptInfo = null;
		}
        
        clearDrillPathInfos();
	}

	private HashMap browseFilters = null;
	private HashMap sortContainers = null;

	public IBooleanExpression getBrowseFilter( String piName){
		return browseFilters == null ? null : (IBooleanExpression)browseFilters.get(piName);
	}
    public void setBrowseFilter(String piName , IBooleanExpression filter){
    	if (browseFilters == null){
    		browseFilters = new HashMap();
    	}
    	browseFilters.put(piName, filter);
    }

    public HashMap getBrowseFilters(){

    	return browseFilters;
    }

    public void setBrowseFiters(HashMap mp){
    	this.browseFilters = mp;
    }
    
    public JetRptSortContainer getBrowseSortContainer (String piName){
    	return sortContainers == null? null : (JetRptSortContainer)sortContainers.get(piName);
    }
    public void setBrowsSortContainer(String piName,JetRptSortContainer ss){
    	if (sortContainers == null){
    		sortContainers = new HashMap();
    	}
    	sortContainers.put(piName, ss);
    }
    
    public HashMap getRptSortContainers(){
    	return sortContainers;
    }
    public void setRptSortContainers(HashMap sortContainers){
    	this.sortContainers = sortContainers;
    }
    public ForceExpiredTable getForceExpiredTable(){
    	if(forceExpiredTable == null) {
    		forceExpiredTable = new ForceExpiredTable();
    	}
    	return forceExpiredTable;
    }
    
    private ForceExpiredTable forceExpiredTable = null;

    private GoToInfoCenter goToInfoCenter = new GoToInfoCenter();
    
    public GoToInfo getGotoInfo(String dcName){
	      return goToInfoCenter.getGoToInfo(dcName);
	}
	
	public GoToInfoCenter getGotoInfoCenter() {
		return goToInfoCenter;
	}

	public void removeGoToInfo(String dcName){
		goToInfoCenter.removeGoToInfo(dcName);
	}
	
	public void removeSortContainer(String dcName){
		if(sortContainers!= null){
			sortContainers.remove(dcName);
		}
		
	}
		
	private Hashtable sortInfoByOther = null;
	public Hashtable getSortInfoByOther(){return sortInfoByOther;}
	public void addSortInfoByOther(String dbFieldName, SortInfo sortInfo){
			if(sortInfoByOther==null)
				sortInfoByOther = new Hashtable();
			sortInfoByOther.put(dbFieldName,sortInfo);
		}
	
	public DimensionNameManager getDimensionNameManager(String dataContainerName){
		return rptCenter.getRptSetCenter().getDimensionNameManager(dataContainerName);
	}
	/**
     * Resolves the view engine addressed by a key
     * @param rptViewKey the key; when null or empty, this view engine is returned
     * @return jre
	 * @throws JRSInvalidParameterException if no engine is found for the key
     */
    public JReportEngine getRptViewEngine(String rptViewKey) throws JRSInvalidParameterException {	
    	if(rptViewKey == null || rptViewKey.length() == 0){
    		return this.reportViewEngine;
    	} else {
    		JReportEngine jre = resolveViewEngine(
    				new StringTokenizer(rptViewKey,String.valueOf('\u0007')));
			if (jre == null) {
				throw new JRSInvalidParameterException(220026, 
        				  new String[]{rptViewKey}, null);
			}
    		return jre;
    	}
    }

 
	private JReportEngine resolveViewEngine(StringTokenizer cst) {
		JReportEngine result = null;
		if (cst.hasMoreElements()) {
			int viewCType = Integer.parseInt(cst.nextToken());
			switch (viewCType) {
			case 0: //it refer to the parent or brother report
				result = this.reportViewEngine;
				break;
			case 1: { //it refer to one instance of sub report set
				String subRptSetFullName = cst.nextToken();
				String subRptName = cst.nextToken();
				String subViewName = cst.nextToken();
				JRptSetEngine jrse = this.isSubReport() ? 
					((JSubRptSetEngine)rptCenter.getRptSetCenter().getRptSetEngine()).getMainRptSetEngine()
					: rptCenter.getRptSetCenter().getRptSetEngine();
					
				JSubRptSetEngine subJrst = getSharedSubRptSetEngine(subRptSetFullName);
				result = subJrst.getViewEngine(subRptName, subViewName);
				break;
			}
			case 2: //it refer to the instance of sub report component
				String componentInstName = cst.nextToken();
				result = this.getSubReportEngine(componentInstName);
				break;
			default:
				return null;
			}
			return result.getReportViewCenter().resolveViewEngine(cst);
		}
		return this.reportViewEngine;
	}
	
	public String[] getHasBrowseFilterSortDataContainer(){
		Vector vec = new Vector();
		if(browseFilters != null && (browseFilters != null) && !browseFilters.isEmpty()){
			Set set = browseFilters.keySet();
			for(Iterator iter = set.iterator(); iter.hasNext(); ){
				Object obj = iter.next();
				if(!vec.contains(obj))
				   vec.addElement(obj);
				  
			}
		}
		if((sortContainers != null) && (sortContainers != null) && !sortContainers.isEmpty()){
			Set set = sortContainers.keySet();
			for(Iterator iter = set.iterator(); iter.hasNext(); ){
				Object obj = iter.next();
				if(!vec.contains(obj))
				   vec.addElement(obj);
			}
		}
		return (String[])vec.toArray(new String[vec.size()]);
	}
	
	private Hashtable curValueLists = null;
	private Hashtable oriValueLists = null;
	private class TreeIterator{
		TreeIterator( DataContainerNode root, boolean postOrder){
			nodes = new Vector();
			fill(root,postOrder);
		}
		private int index = 0;
		private Vector nodes = null;
		void fill(DataContainerNode root, boolean postOrder){
			if ( root == null )
				return;
			if ( !postOrder )
				nodes.addElement(root);
			DataContainerNode[] children = root.getChildren();
			if ( children != null )
				for( int i=0; i<children.length; i++ )
					fill(children[i], postOrder);
			if (postOrder )
				nodes.addElement(root);
		}
			
		boolean hasNext(){
			return index < nodes.size();
		}
		DataContainerNode next(){
			return (DataContainerNode)nodes.elementAt(index++);
		}
		
		void reset(){
			index = 0;
		}
	}
	
	public List getValueList(String componentName, String dbFieldName,
            int start, int step,int flag,boolean id) throws JRScheduleException {
		JetObject obj =  reportView.nameToObject(componentName);
		if (curValueLists == null)
			curValueLists = new Hashtable();
		if (oriValueLists == null)
			oriValueLists = new Hashtable();
		Hashtable curValueListInfos = null;
		Hashtable oriValueListInfos = null;
		ValueListInfo vlInfo = null;
		boolean hasNext = false;
		boolean oriValueList = (flag == 1);
		if (!oriValueList)
		  curValueListInfos = (Hashtable)curValueLists.get(componentName);
		else 
			oriValueListInfos = (Hashtable)oriValueLists.get(componentName);
		if (!oriValueList){
		  if (curValueListInfos != null)
			  vlInfo = (ValueListInfo)curValueListInfos.get(dbFieldName);
		  else{
			  curValueListInfos = new Hashtable();
			   curValueLists.put(componentName,curValueListInfos);
		  }
		}else{
			if (oriValueListInfos != null)
				  vlInfo = (ValueListInfo)oriValueListInfos.get(dbFieldName);
			  else{
				  oriValueListInfos = new Hashtable();
				   oriValueLists.put(componentName,oriValueListInfos);
			  }
		}
		if (vlInfo == null){
			JDbBufferData jDS = null;
			try{
				jDS = reportViewEngine.getValueList((JetRptDataContainer)obj,dbFieldName,oriValueList,id);
			}catch (JRScheduleException e){
				throw new JRScheduleException(250025,new String[]{componentName},e);
			}catch(JRStopEngineException ex){
				throw new JRScheduleException(250025,new String[]{componentName},ex);				
			}
			if (jDS != null){
				vlInfo = new ValueListInfo(jDS);
				if (flag == 0)
					  curValueListInfos.put(dbFieldName, vlInfo);
					else
						oriValueListInfos.put(dbFieldName,vlInfo);
				hasNext = true;
			}
		}
		if (vlInfo == null)
			return null;
		
		if (vlInfo != null){
			JDbBufferCursor cursor = vlInfo.getCursor();
			JRecord record = null;
			try {
				record = cursor.createRecord();
			} catch (DSException e) {
			   throw new JRScheduleException(220021,new String[]{componentName},e);
			}
			List orarylist = vlInfo.getListBuffer();
			int gap  = orarylist.size();
			if(gap < start+step){
				try{
					int i=0;
					while(i<(start+step-gap)&&cursor.next()){
						record.setPosition(cursor.getPosition());
						record.refresh();
						orarylist.add(record.getCell(0).clone());
						i++;
					}
				}catch(DSException e){
					throw new JRScheduleException(220022,new String[]{componentName},e);
				}
			}
		}
		ArrayList arry = new ArrayList();
		if (hasNext)
			arry.add("0");
		else arry.add("1");
		arry.add(""+vlInfo.getListBuffer().size());
		for (int i=start ; i < start + step && i < vlInfo.getListBuffer().size() ; i++)
			arry.add(vlInfo.getListBuffer().get(i));

		return arry;
	}
	
	 public void clearOriValueList(){
		if (oriValueLists != null){
			Enumeration keys = oriValueLists.keys();
			while (keys.hasMoreElements()){
				Object key = keys.nextElement();
				Hashtable listInfosTb = (Hashtable)oriValueLists.get(key);
				Enumeration lisInfoKeys = listInfosTb.keys();
				while (lisInfoKeys.hasMoreElements()){
					Object lisInfoKey = lisInfoKeys.nextElement();
					ValueListInfo vlInfo = (ValueListInfo)listInfosTb.get(lisInfoKey);
					vlInfo = null;
				}
				listInfosTb.clear();
				listInfosTb = null;
			}
			oriValueLists.clear();
		}
	}
	
	public void clearCurVauleList(){
		if (curValueLists != null){
			Enumeration keys = curValueLists.keys();
			while (keys.hasMoreElements()){
				Object key = keys.nextElement();
				Hashtable listInfosTb = (Hashtable)curValueLists.get(key);
				Enumeration lisInfoKeys = listInfosTb.keys();
				while (lisInfoKeys.hasMoreElements()){
					Object lisInfoKey = lisInfoKeys.nextElement();
					ValueListInfo vlInfo = (ValueListInfo)listInfosTb.get(lisInfoKey);
					vlInfo = null;
				}
				listInfosTb.clear();
				listInfosTb = null;
			}
			curValueLists.clear();
		}
	}
	public void removeOriValueList(String lsitKey){
		if (oriValueLists != null){
			Hashtable listTb = (Hashtable)oriValueLists.remove(lsitKey);
			if (listTb != null ){
				listTb.clear();
				listTb = null;
			}
		}
	}
	public void removeCurVauleList(String listKey){
		if (curValueLists != null){
			Hashtable listTb = (Hashtable)curValueLists.remove(listKey);
			if (listTb != null){
				listTb.clear();
				listTb = null;
			}
		}
	}
	public void mergeOriValueListWithCur(String listKey){
		if ((oriValueLists != null) && (curValueLists != null)){
			Enumeration curKeys = curValueLists.keys();
			while (curKeys.hasMoreElements()){
				Object key = curKeys.nextElement();
				Hashtable oriht = (Hashtable)curValueLists.get(key);
				Hashtable curht = (Hashtable)oriValueLists.get(key);
				if (curht != null){
					Enumeration oriKeys = oriht.keys();
					while (oriKeys.hasMoreElements()){
						Object nextOri = oriKeys.nextElement();
						if (!curht.containsKey(nextOri) && oriht.containsKey(nextOri))
							curht.put(nextOri, oriht.get(nextOri));
					}
				}else
					oriValueLists.put(key, new Hashtable(oriht));
					
			}
		}
		clearCurVauleList();
	}
	public void removeRelatedOriVlList(String key){
		oriValueLists.remove(key);
	}
	public void removeRelatedCurVlList(String key){
		curValueLists.remove(key);
	}
	
	

	//flags
	private final static int PREINIT_FLAG = 0x01;
	private final static int INITSUBVIEW_FLAG = 0x02;
	private final static int INITRUN_FLAG = 0x04;
	private byte flags = 0;
	public void setPreinit(){
		   flags |= PREINIT_FLAG;
	   }
	
	public void setInitSubReport(){
		flags |= INITSUBVIEW_FLAG;
	}
	
	public void setInitRun(){
		flags |= INITRUN_FLAG;
	}
	
	public boolean hasPreinit(){
		return (flags & PREINIT_FLAG) != 0;
	}
	
	public boolean hasInitSubReport(){
		return (flags & INITSUBVIEW_FLAG) != 0;
	}
	
	public boolean hasInitRun(){
		return (flags & INITRUN_FLAG) != 0;
	}
	
	private SubReportInfo subRptInfo = null;
	private IntKeyHashtable subRptInfoMap;
	private HashMap subRptShareMap;
	
	public void setSubRptInfo(SubReportInfo rptInfo){this.subRptInfo = rptInfo;}
	
	public SubReportInfo getSubRptInfo(){return subRptInfo;}
	
	public void setUpSubRptInfoMap(){
		if (this.subRptInfo == null)
			return;
		if (subRptInfoMap == null)
			subRptInfoMap = new IntKeyHashtable();
        ITreeIterator iter =  new PreOrderIterator(subRptInfo);
        if(iter.hasNext())
            iter.next();
        
        while(iter.hasNext()){
            SubReportInfo info = (SubReportInfo)iter.next();
            JetRptSubReport subReport = info.getSubReport();
            subRptInfoMap.put(subReport.hashCode(), info);
		}
	}
    
    public SubReportInfo getSubRptInfo(int hashCodeValue){
        if(subRptInfoMap == null)
            return null;
        else
            return (SubReportInfo)subRptInfoMap.get(hashCodeValue);
    }
    
    public void clearSubRptInfoMap() {
        if(subRptInfoMap != null) {
            subRptInfoMap.clear();
            subRptInfoMap = null;
        }
    }
	/**
	 * Determine if the sub report can be shared.
	 */
    
    public void setUpSubRptShareMap(){
    	if (this.subRptInfo == null)
			return;
    	if (subRptShareMap == null)
    		subRptShareMap = new HashMap();
        ITreeIterator iter =  new PreOrderIterator(subRptInfo);
        if(iter.hasNext())
            iter.next();
        
        while(iter.hasNext()){
            SubReportInfo info = (SubReportInfo)iter.next();
            SubReportInfo parentInfo = (SubReportInfo)info.getParent();
            
            JetRptSubReport subReport = info.getSubReport();
            JSubReportEngine parentEngine = parentInfo.getSubRptViewEngine();
            String key = null;
            if (parentEngine != null) {
            	key =  parentEngine.toString() + "_" + subReport.getInstName();              	
            } else {
            	key =  subReport.getInstName();            	
            }

            boolean isShared = info.isShared();
            subRptShareMap.put(key, new Boolean(isShared));
		}
    }
    
    public boolean isShared( String key ) {
    	if (this.subRptShareMap == null)
    		return false;
    	Boolean b = (Boolean)subRptShareMap.get( key );
    	return b == null ? false : b.booleanValue();
    }
    
    private void clearShareMap() {
    	if (this.subRptShareMap != null) {
    		subRptShareMap.clear();
    		subRptShareMap = null;
    	}
    }
	
	  private Hashtable sharedSubEngines = null;
	  
	  private void createSharedSubEngine(JRptSetEngine rptSetEngine, SubReportInfo subRptInfo, JReportEngine mainViewEngine)
	  	throws EngingPreinitException {
		if (sharedSubEngines == null)
			sharedSubEngines = new Hashtable();
		
		JetRptSubReport subReport = subRptInfo.getSubReport();
		JetRptReportSet subReportSet = subRptInfo.getRptSet();
		String subRptSetName = subRptInfo.getSubRptSetName();
		String subRptSetFullName = subRptInfo.getSubRptSetFullPath();
		String subRptName = subRptInfo.getSubRptName();
		
		JSubRptSetEngine subRptSetEngine = getSharedSubRptSetEngine(subRptSetName);
		JSubReportEngine subRptViewEngine = null;
		if (subRptSetEngine == null){
		  subRptSetEngine = new JSubRptSetEngine(mainViewEngine,reportViewEngine,subRptSetFullName,subReportSet,true);
		  subRptSetEngine.setRSDKey(
				  (!rptSetEngine.isRsd() && !rptSetEngine.isBurstingRsd())
				  ? rptSetEngine.genRSDKey()
				  : subRptInfo.getRsdIndex());
		  if (mainViewEngine.getRptSetEngine().isRsd()){
			 int rsdIndex = subRptInfo.getRsdIndex();
			 subRptSetEngine.setRSDInfoForRptSet(mainViewEngine.getRptSetEngine().getRSDInfo().getRSDInfoForRptSet(rsdIndex));
		  }
		  ReportSetCenter rptSetCenter = new ReportSetCenter(subRptSetEngine);
		  rptSetCenter.setRptSetName(subRptSetName);
		  subReportSet.setUniverse(mainViewEngine.getRptSetEngine().getUniverse());
		  subRptSetEngine.setDataEngine(mainViewEngine.getRptSetEngine().getDataEngine());
		  subRptSetEngine.setReportSetCenter(rptSetCenter);
		  subRptSetEngine.setSingleThread(mainViewEngine.getRptSetEngine().isSingleThread());
		  sharedSubEngines.put(subRptSetName,subRptSetEngine);
		}	
		JRLog.trace(6,"Create Shared SubReport Engine: " + subRptViewEngine);
		
		//create view engine
		subRptViewEngine = subRptSetEngine.initSubViewEngine(subReport,null);
		subRptInfo.setSubRptSetEngine(subRptSetEngine);
		subRptInfo.setSubRptViewEngine(subRptViewEngine);
	
	}
	
	  
	private void createExclusiveSubEngine(JRptSetEngine rptSetEngine,SubReportInfo subRptInfo, JReportEngine mainViewEngine)
		throws EngingPreinitException {
		if (exclusiveSubEngines == null)
			exclusiveSubEngines = new Hashtable();
	
		JetRptReportSet reportSet = subRptInfo.getRptSet();
		JetRptSubReport rptSubReport = subRptInfo.getSubReport();
		String subRptSetFullName = subRptInfo.getSubRptSetFullPath();
		String subRptSetName = subRptInfo.getSubRptSetName();
		
		JSubRptSetEngine subRptSetEngine = null;
	
		JSubReportEngine view = getSubReportEngine(rptSubReport.getInstName());
		if (view == null){
			subRptSetEngine = new JSubRptSetEngine(mainViewEngine,reportViewEngine,subRptSetFullName,reportSet,false);
		    subRptSetEngine.setRSDKey(
		    		(!rptSetEngine.isRsd() && !rptSetEngine.isBurstingRsd())
		    		? rptSetEngine.genRSDKey()
		    		: subRptInfo.getRsdIndex());
		    if (mainViewEngine.getRptSetEngine().isRsd()){
				int rsdIndex = subRptInfo.getRsdIndex();
				subRptSetEngine.setRSDInfoForRptSet(mainViewEngine.getRptSetEngine().getRSDInfo().getRSDInfoForRptSet(rsdIndex));
			}
		    ReportSetCenter rptSetCenter = new ReportSetCenter(subRptSetEngine);
			rptSetCenter.setRptSetName(subRptSetName);
			reportSet.setUniverse(mainViewEngine.getRptSetEngine().getUniverse());
			subRptSetEngine.setDataEngine(mainViewEngine.getRptSetEngine().getDataEngine());
			subRptSetEngine.setReportSetCenter(rptSetCenter);
			subRptSetEngine.setSingleThread(mainViewEngine.getRptSetEngine().isSingleThread());
			JRLog.trace(6,"Create Non-Shared SubReport Engine:" + view);
			view = subRptSetEngine.initSubViewEngine(rptSubReport,this);
			exclusiveSubEngines.put(rptSubReport.getInstName(),view);
		}else {
			subRptSetEngine = (JSubRptSetEngine)view.getRptSetEngine();
		}
		
		subRptInfo.setSubRptSetEngine(subRptSetEngine);
		subRptInfo.setSubRptViewEngine(view);
	
	}
	
	public void initSubReportEngine(JRptSetEngine rptSetEngine,SubReportInfo subRptInfo, JReportEngine mainViewEngine,
									boolean shared)throws EngingPreinitException {
		if (subRptInfo == null)
			return;
		if (shared){
			createSharedSubEngine(rptSetEngine,subRptInfo,mainViewEngine);
		}else
			createExclusiveSubEngine(rptSetEngine,subRptInfo,mainViewEngine);
	}
	               
	public JSubRptSetEngine getSharedSubRptSetEngine(String rptSetName){
		if (sharedSubEngines == null)
			return null;
		return (JSubRptSetEngine)sharedSubEngines.get(rptSetName);
	}
	
	public JSubReportEngine getSharedSubReportEngine(JetRptSubReport subRpt){
		String rptSetName = subRpt.reportSet.get();
		String rptName = subRpt.report.get();
		String viewName = subRpt.view.get();
		JSubRptSetEngine subRptSetEngineBean = getSharedSubRptSetEngine(rptSetName);
		if (subRptSetEngineBean == null)
			return null;
		if(rptName == null || rptName.trim().length() == 0)
			rptName = subRptSetEngineBean.getReportSet().getCurReportId();
		
		JSubRSReportEngine subReportEngine = (JSubRSReportEngine)subRptSetEngineBean.getReportEngine(rptName);
		if (subReportEngine == null) {
			return null;
		}
		if(viewName == null || viewName.trim().length() == 0) 
			viewName = subReportEngine.getReport().getCurViewName();
		JSubReportEngine reportEngine = (JSubReportEngine)subReportEngine.getViewEngine(viewName);
		if(reportEngine == null)
			JRLog.trace(6,"sub rpt engine is null, rptSetName: "+rptSetName+" rptName: "+rptName+" viewName: "+viewName);
		return reportEngine;
	}
	
	public JSubReportEngine[] getAllSubReportEngine(){
		List ret = new ArrayList();
		SubReportInfo subRptInfoRoot = getSubRptInfo();
		if(subRptInfoRoot == null)
			return (JSubReportEngine[])ret.toArray(new JSubReportEngine[0]);
		 ITreeIterator iter =  new PreOrderIterator(subRptInfoRoot);
		 if(iter.hasNext())
		   iter.next();
		 
		 while(iter.hasNext()){
			 SubReportInfo info = (SubReportInfo)iter.next();
			 JSubReportEngine subRptViewEngine = info.getSubRptViewEngine();
			 if(info.isShared()){
				 if(!ret.contains(subRptViewEngine))
				     ret.add(subRptViewEngine);
			 }
			 else ret.add(subRptViewEngine);
			 
			
		 }
		 return (JSubReportEngine[])ret.toArray(new JSubReportEngine[0]);
	}

	public JSubRptSetEngine[] getSharedSubEngines(){
		if(sharedSubEngines == null || sharedSubEngines.isEmpty())
			return null;
		Vector result = new Vector(sharedSubEngines.size());
		for(Iterator iter = sharedSubEngines.values().iterator(); iter.hasNext(); ){
			result.addElement((JSubRptSetEngine)iter.next());
		}
		return (JSubRptSetEngine[])result.toArray(new JSubRptSetEngine[result.size()]);
	}
	
	public JSubReportEngine[] getExclusiveSubEngines(){
		if(exclusiveSubEngines == null || exclusiveSubEngines.isEmpty())
			return null;
		Vector result = new Vector(exclusiveSubEngines.size());
		for(Iterator iter = exclusiveSubEngines.values().iterator(); iter.hasNext(); ){
			result.addElement((JSubReportEngine)iter.next());
		}
		return (JSubReportEngine[])result.toArray(new JSubReportEngine[result.size()]);
	}
	
	public JSubRptSetEngine[] getAllSubRptSetEngine(){
		JSubReportEngine[] subReportEngines = getAllSubReportEngine();
		ArrayList list = new ArrayList();
		for(int i=0; i<subReportEngines.length; i++){
			JSubRptSetEngine setEngine = (JSubRptSetEngine)subReportEngines[i].getRptSetEngine();
			if(!list.contains(setEngine))
				list.add(setEngine);
		}
		return (JSubRptSetEngine[])list.toArray(new JSubRptSetEngine[list.size()]);
	}


	private ReportViewCenter findMainViewCenter() {
		ReportViewCenter ret = null;
		JRptSetEngine engine = rptCenter.getRptSetCenter().getRptSetEngine();
		if (engine instanceof JSubRptSetEngine) {
			ret = ((JSubRptSetEngine)engine).getMainViewEngine().getReportViewCenter();
		} else 
			ret = this;
		return ret;
	}
	
	public JetRptSubReport[] getSubReportsOfSubEngine() {
		ReportViewCenter mainReportViewCenter = findMainViewCenter();
		SubReportInfo subReportInfo = mainReportViewCenter.getSubRptInfo();
	
		if (subReportInfo == null)
			return new JetRptSubReport[0];
		java.util.List ret = new java.util.ArrayList();
		ITreeIterator iter = new PreOrderIterator(subReportInfo);
		if (iter.hasNext())
			iter.next(); //skip the first one
		while (iter.hasNext()){
			SubReportInfo info = (SubReportInfo)iter.next();
			JSubReportEngine subViewEngine = info.getSubRptViewEngine();
			JetRptSubReport subReport = info.getSubReport();
			if ( subViewEngine == reportViewEngine )
				ret.add(subReport);
		}
		return (JetRptSubReport[])ret.toArray(new JetRptSubReport[0]);
	}

	public void clearSubEngines() {
		java.util.Map recorder = new java.util.HashMap();
		JSubReportEngine[] subReportEngines = getAllSubReportEngine();
		int len = subReportEngines == null? 0 : subReportEngines.length;
		for (int i = 0; i < len; i++) {
			JSubReportEngine viewEngine = subReportEngines[i];
			JSubRptSetEngine rptSetEngine = 
				(JSubRptSetEngine)viewEngine.getRptSetEngine();
			if (!recorder.containsKey(rptSetEngine) && rptSetEngine != null) {
				rptSetEngine.clearMem();
				recorder.put(rptSetEngine, null);
			}
		}
		
		if (exclusiveSubEngines != null)
		   exclusiveSubEngines.clear();
		if (sharedSubEngines != null)
			sharedSubEngines.clear();
		if (subRptInfo != null) {
			subRptInfo.clear();
			subRptInfo = null;
		}
		if (rptCenter != null)
			rptCenter.clearMissedSubReport();
	}
	
	private Map drillPathInfos;
	
	public void generateDrillPathInfo(String tabularID, int actionOp, Map actionValue) throws JRScheduleException{
		JRLog.trace(6, 
		            "ReportViewCenter.generateDrillPathInfo().."+
		            "  data container: "+tabularID+"  action op: "+
		            actionOp+"  actionValue: "+actionValue);
		JetRptDataContainer dc = (JetRptDataContainer)oriReportView.nameToObject(tabularID);
		DataSet ds = ReportTools.getDataSet(dc);
		DataSet ds_noloss = null;
		Vector groupPanelInstNames = null;
		String[] orderedPanels =null;
		String[] groupByFieldNames =null;
		String[] displayNames = null;
				
	    if( dc instanceof JetRptSectionObject ){
		   JetRptSectionObject soi = (JetRptSectionObject)dc;
		   SectionObjectLogic logic = ObjectLogicFactory.getSectionObjectLogic();
		   groupPanelInstNames = logic.getGroupPanelInstNames( soi );
		   int nGrpPanel = groupPanelInstNames == null ? 0 : groupPanelInstNames.size();
		   groupByFieldNames = new String[nGrpPanel];
		   for( int k=0; k<nGrpPanel; k++ )
			   groupByFieldNames[k] = logic.getGroupByName( soi, (String)(groupPanelInstNames.elementAt(k)));
		   
		   
	   }else if ( dc instanceof JetRptNewTable ){
			   JetRptNewTable table = (JetRptNewTable)dc;
			   TableLogic logic = ObjectLogicFactory.getTableLogic();
			   groupPanelInstNames = logic.getGroupPanelInstNames(table);
			   int nGrpPanel = groupPanelInstNames == null ? 0 : groupPanelInstNames.size();
			   groupByFieldNames = new String[nGrpPanel];
			   for (int k = 0; k< nGrpPanel; k++){
				   groupByFieldNames[k] = logic.getGroupByName(table, (String)groupPanelInstNames.elementAt(k));
			   }
	   }
	   else return;
	   orderedPanels = toStringArray(groupPanelInstNames);
	   displayNames = buildDisplayNames(groupByFieldNames, dc, ds, this);
	   InnerDrillPathInfo drillPathInfo = 
	    new InnerDrillPathInfo(tabularID, actionOp, actionValue,
	    		orderedPanels, groupByFieldNames, displayNames);
	   if (drillPathInfos == null)
		   drillPathInfos = new HashMap();
	   drillPathInfos.put(tabularID, drillPathInfo);
	   
	}
	
	private String [] toStringArray(Vector vect) {
		int len = vect == null ? 0 : vect.size();
		String[] ret = new String[len];
		for (int i = 0; i < len; i++)
			ret[i] = (String)vect.elementAt(i);
		return ret;
	}
	
	private String[] buildDisplayNames(String[] dbFieldNames, JetRptDataContainer dc, DataSet ds,
									   ReportViewCenter viewCenter)
	throws JRScheduleException {
		String[] ret = new String[dbFieldNames == null ? 0 : dbFieldNames.length];
		boolean isSectionObject = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dc) == 2;
		for (int i = 0; i < ret.length; i++ ) {
			ret[i] = ReportTools.getDisplayName(ds,dbFieldNames[i],isSectionObject, viewCenter);
		}
		return ret;
	}
	
	public InnerDrillPathInfo getDrillPathInfo(String tabularID){
		return drillPathInfos != null ? (InnerDrillPathInfo)drillPathInfos.get(tabularID) : null;
	}
	
	public void removeDrillPathInfo(String tabularID){
		if (drillPathInfos != null)
			drillPathInfos.remove(tabularID);
	}
	
	private void clearDrillPathInfos() {
		if (drillPathInfos != null) {
			drillPathInfos.clear();
			drillPathInfos = null;
		}
	}
	
	private String styleGroup;
	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
		if (isSubReport()) {
			JRptSetEngine engine = getRptCenter().getRptSetCenter().getRptSetEngine();
			engine.getParentEngine().getReportViewCenter().setStyleGroup(styleGroup);
		} else {
			String rptName = rptCenter.getRptName();
			rptCenter.getRptSetCenter().getRptSetEngine().setStyleGroup(rptName, this.getViewName(), styleGroup);
		}
	}
	
	public String getStyleGroup() {	
		return resolveStyleGroup(reportView);
	}
	
	private String resolveStyleGroup(JetRptReport reportView) {
		JRLog.trace(6,"ReportViewCenter.getStyleGroup()..., viewCenter: "+this);
		String ret = null;
		
		if(isSubReport()){
			return getRptCenter().getRptSetCenter().getRptSetEngine().getParentEngine().getReportViewCenter().resolveStyleGroup(reportView);
		} else {//main report
            String mainStyle = reportView.stlGroup.get();
            if(reportView != this.reportView && (mainStyle == null || mainStyle.equals("") || mainStyle.equals("None"))){
                JRLog.trace(6,"sub report: "+(reportView != this.reportView));
                JRLog.trace(6,"subStyle: "+mainStyle);
                JRLog.trace(6,"return: None");
                return "None";
            }
            String runtimeStyle = null;
            String userStyle = null;
			String rptName = rptCenter.getRptName();
			
			ReportInfo reportInfo = rptCenter.getRptSetCenter().getRptSetEngine().getRptInfo(rptName);
			if(reportInfo != null){
			    ReportViewInfo viewInfo = reportInfo.getRptViewInfo(viewName);
			    if(viewInfo != null){
                    userStyle = viewInfo.getStyleGroup();
                    JRLog.trace(6,"style group get from user style is: "+userStyle);
  		            RuntimeInfo ri = viewInfo.getRuntimeInfo();
  		            if(ri != null)
                       runtimeStyle = ri.getExportStyleGroup();

                    JRLog.trace(6,"style group get from runtimeInfo is: "+runtimeStyle);
    		        
    		        if(runtimeStyle != null && !runtimeStyle.equals("")){
    		            if(runtimeStyle.equals("None"))
    		                return "None";
                        int index = styleGroupIndex(runtimeStyle);
                        if(index != -1){
                            runtimeStyle = styleGroupOf(index,this.reportView);
                            JRLog.trace(6,"style group get from export style on report is: "+runtimeStyle);
                        }
    		        }
				
			    }
		    }
            if(runtimeStyle == null || runtimeStyle.equals("")){
                runtimeStyle = userStyle;
                if("None".equals(runtimeStyle))
                    return "None";
            }
			if(runtimeStyle == null || runtimeStyle.equals("")){
			    runtimeStyle = this.reportView.stlGroup.get();
			    JRLog.trace(6,"style group get from main report is: "+runtimeStyle);
			}
			ret = runtimeStyle;
		}
		JRLog.trace(6,"End of ReportViewCenter.getStyleGroup()..., return: "+ret);
		return ret;
	}

    private int styleGroupIndex(String groupName){
        String[] names = exportStyleNames();
        for( int i=0;i<names.length; i++){
            if(names[i].equals(groupName))
                return i;
        }
        return -1;
    }
    private String[] exportStyleNames(){
        return new String[]{
            "defined\u0007dhtml\u0007export\u0007style",
            "defined\u0007rst\u0007export\u0007style",
            "defined\u0007html\u0007export\u0007style",
            "defined\u0007excel\u0007export\u0007style",
            "defined\u0007pdf\u0007export\u0007style",
            "defined\u0007text\u0007export\u0007style",
            "defined\u0007rtf\u0007export\u0007style",
            "defined\u0007xml\u0007export\u0007style",
            "defined\u0007ps\u0007export\u0007style",
            "defined\u0007fax\u0007export\u0007style"
        };
    }
    
    private String styleGroupOf(int index, JetRptReport report){
        String ret = null;
        switch(index){
        case 0:ret = report.stlGrpOfDHTML.get();break;
        case 1:ret = report.stlGrpOfRST.get();break;
        case 2:ret = report.stlGrpOfHTML.get();break;
        case 3:ret = report.stlGrpOfExcel.get();break;
        case 4:ret = report.stlGrpOfPDF.get();break;
        case 5:ret = report.stlGrpOfText.get();break;
        case 6:ret = report.stlGrpOfRTF.get();break;
        case 7:ret = report.stlGrpOfXML.get();break;
        case 8:ret = report.stlGrpOfPS.get();break;
        case 9:ret = report.stlGrpOfFax.get();break;
        default: break;
        }
        return ret;
    }
	
	public void expireAllComponents() {
		String[] dcNames = getAllDataContainerNames();
		if (dcNames != null && dcNames.length > 0)
			for (int i = 0; i < dcNames.length; i++ )
				getForceExpiredTable().addDataContainer(dcNames[i]);
	}
	
	private Vector addedDataContainers = null;
    private Vector expiredDataContainers = null;
    private Vector removedDataContainers = null;
    
    public void clearActionDataContainer() {
	  if (addedDataContainers != null) {
		addedDataContainers.clear();
		addedDataContainers = null;
	  }
	  if (expiredDataContainers != null) {
		expiredDataContainers.clear();
		expiredDataContainers = null;
	  }
	  if (removedDataContainers != null) {
		  removedDataContainers.clear();
		  removedDataContainers = null;
    	}
    }

    public void addActionDataContainer(Vector addedDc, Vector expiredDc,
    								   Vector dequeuedDc) {
    	ensureActionVectors();
    	mergeInto(addedDataContainers, addedDc);
    	mergeInto(expiredDataContainers, expiredDc);
    	mergeInto(removedDataContainers, dequeuedDc);
    	removeCollected();
    }
    
    private void ensureActionVectors() {
    	if (addedDataContainers == null)
    		addedDataContainers = new Vector();
    	if (expiredDataContainers == null)
    		expiredDataContainers = new Vector();
    	if (removedDataContainers == null)
    		removedDataContainers = new Vector();
    }
    
    private void mergeInto(Vector a, Vector b) {
    	if (b == null) return;
    	for (int i = 0; i < b.size(); i++) {
    		Object bElem = b.elementAt(i);
    		if (!a.contains(bElem))
    			a.addElement(bElem);
    	}
    }
    
    private void removeCollected() {
    	for (int i = 0; i < expiredDataContainers.size(); i++) {
    		Object dc = expiredDataContainers.elementAt(i);
    		if (addedDataContainers.contains(dc))
    			addedDataContainers.remove(dc);
    		if (removedDataContainers.contains(dc))
    			removedDataContainers.remove(dc);
    	}
    }
    
    public Vector getAddedDataContainer() {
    	return addedDataContainers;
    }

    public Vector getExpiredDataContainer() {
    	return expiredDataContainers;
    }

    public Vector getRemovedDataContainer() {
    	return removedDataContainers;
    }
	
    public String getRootDataContainerName() {
    	   return rootNode.getContainerName();
    }
    
    private ReportViewListener listener = new ReportViewListener();
    public ReportViewListener getListener() {
    	return listener;
    }
    
    public boolean isReportValid() {
    	
    	if (reportViewEngine instanceof JSubReportEngine){
    		ReportViewCenter mainViewCenter = findMainViewCenter();
    		return mainViewCenter.isReportValid();
    	}
    	if (actionResult != null)
    			 return false;
    	JSubReportEngine[] subReportEngines = getAllSubReportEngine();
    	if(subReportEngines != null && subReportEngines.length > 0){
    		for(int i=0; i< subReportEngines.length; i++){
    			ReportViewCenter center = subReportEngines[i].getReportViewCenter();
    			if(center.actionResult != null)
    			    return false;
    		}
    		
    	}
    	return true;
    }
    
    
	private ReportSetActionResult actionResult;
	public ReportSetActionResult getActionRst(){
		return actionResult;
	}
	
	public void setActionRst(ReportSetActionResult result){
		this.actionResult = result;
	}
	
	public void clearActionRst(){
		this.actionResult = null;
	}
    
	public void applyNLSorDynamicStyle(){
		JetRptReport oriReport = getOriReportView();	
		String styleGrp = getStyleGroup();
		JRLog.trace(6,"styleGroup: "+styleGrp);
		
		JRptSetEngine rptSetEngine = getReportViewEngine().getRptSetEngine();
		JetRptReport simpleReport = ObjectLogicFactory.getViewLogic()
										.getReportViewForNLSOrDynamicStyle(oriReport, styleGrp, 
												rptSetEngine.getFontMap(),
												rptSetEngine.getFontMapEncoding(),
												rptSetEngine.getFontMapLocale() == null 
												? rptSetEngine.getLocale()
												: rptSetEngine.getFontMapLocale(),
												rptSetEngine.getNLSBundleInfo(),
												rptSetEngine.getNLSMode());
		
		simpleReport.setAppliedStyle(styleGrp);
		JetRptReport cReport = getReportView();
		simpleReport.setRuntimeReportAlias(cReport.getRuntimeReportAlias());
		if (cReport != null && cReport != simpleReport 
				&& cReport != oriReport
				&& getInitialView() != null
				&& cReport != getInitialView())
			cReport.clearReport();
		setReportView(simpleReport);
		reportViewEngine.updateRptTemplate(simpleReport);	
	}

	/**
	 * Same as applyNLSorDynamicStyle, but does nothing when the current style group
	 * equals the given one.
	 */
	public void applyNLSorDynamicStyleForRelayout(String appliedStyle){
		JetRptReport oriReport = getOriReportView();	
		String styleGrp = getStyleGroup();
		if (Tools.equals(appliedStyle, styleGrp))
			return;
		JRLog.trace(6,"styleGroup: "+styleGrp);
		
		JRptSetEngine rptSetEngine = getReportViewEngine().getRptSetEngine();
		JetRptReport simpleReport = ObjectLogicFactory.getViewLogic()
										.getReportViewForNLSOrDynamicStyle(oriReport, styleGrp, 
												rptSetEngine.getFontMap(),
												rptSetEngine.getFontMapEncoding(),
												rptSetEngine.getFontMapLocale() == null 
												? rptSetEngine.getLocale()
												: rptSetEngine.getFontMapLocale(),
												rptSetEngine.getNLSBundleInfo(),
												rptSetEngine.getNLSMode());
		
		simpleReport.setAppliedStyle(styleGrp);
		JetRptReport cReport = getReportView();
		simpleReport.setRuntimeReportAlias(cReport.getRuntimeReportAlias());
		if (cReport != null && cReport != simpleReport 
				&& cReport != oriReport
				&& getInitialView() != null
				&& cReport != getInitialView())
			cReport.clearReport();
		setReportView(simpleReport);
		reportViewEngine.updateRptTemplate(simpleReport);	
	}
	
	 private boolean isSubReport(){
		 return reportViewEngine instanceof JSubReportEngine;
	 }
	 
	 public RuntimeInfo getRuntimeInfo(){
		 if (isSubReport()){
			 JRptSetEngine sengine = getRptCenter().getRptSetCenter().getRptSetEngine();
			 ReportViewCenter mainViewCenter = sengine.getParentEngine().getReportViewCenter();
			 return mainViewCenter.getRuntimeInfo();
		 } else {
             String rptName = getRptCenter().getRptName();
			 return getRptCenter().getRptSetCenter().getRptSetEngine().getRuntimeInfo(rptName, viewName);
		 }
	 }
	 
		private InactiveMastDetailExecutor masterExecutor = null;
		
		public void setMasterExecutor(InactiveMastDetailExecutor value){
			masterExecutor = value;
		}
		public InactiveMastDetailExecutor getMasterExecutor(){
			return masterExecutor;
		}

		private boolean syncMasterDetail = false;
		public void setSyncMasterDetail(boolean syncMasterDetail){
			this.syncMasterDetail = syncMasterDetail;
		}
		public boolean isSyncMasterDetail(){
			return syncMasterDetail;
		}
		public boolean hasCloseMaster(){
			return getRptCenter().getRptSetCenter().getRptSetEngine().getParentEngine() == null;
		}
	/**
     * Notifies the detail reports bound to the given master data container that it is refreshed.
     **/
    public void nodifyDetailReportRefresh( JetRptDataContainer mastDC ) {
    	if (JRLog.isTrace(6))
    		JRLog.trace(6, "ReportViewCenter.nodifyDetailReportRefresh()..., dc: "+mastDC);
    	
    	if (detailEngines == null || detailEngines.isEmpty()) {
    		JRLog.trace(6, "no any detail reports.");
    		JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportRefresh().");
    		return;
    	}
    	else {
    		String tabularKey = mastDC.getInstName();
    		
    		for (Iterator keyIter = detailEngines.keySet().iterator(); keyIter.hasNext();){
    			String detailKey = (String)keyIter.next();
    			JRptSetEngine rptSetEngine = ((JREngine)detailEngines.get(detailKey)).getRptSetEngine();
            	if ( rptSetEngine.getType() != 2 ) {
            		   JRLog.error(1, 
            				                new JRScheduleException(250029, new String[]{String.valueOf(rptSetEngine.getType())}, null));
                   continue;
                  
                }
            	final JReportEngine detailReportViewEngine = rptSetEngine.getDetailReportViewEngine();
                if ( detailReportViewEngine == null ) {
                	JRLog.error(1, new JRScheduleException(250006));
                    continue;
                }
                  
                
                ReportViewCenter viewCenter = detailReportViewEngine.getReportViewCenter();
                final JetRptObject detailComp = (JetRptObject)oriReportView .nameToObject( detailKey );
                if (detailComp == null) {
                    JRLog.trace(5, "error schedule sequence, master detail report has been broken.");
                }
                JetRptDataContainer detailDC = getQueryDataContainer( detailComp);
                if (detailDC != null && detailDC.getInstName().equals(tabularKey) ) {
                 	viewCenter.setSyncMasterDetail(false);
                 }
            }
    		JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportRefresh().");
    	}
       
    }
    public void nodifyDetailReportRefresh() {
    	
    	if (detailEngines == null || detailEngines.isEmpty()) {
    		return;
    	}
    	else {
    		for (Iterator keys = detailEngines.keySet().iterator(); keys.hasNext();){
    			JRptSetEngine rptSetEngine = ((JREngine)detailEngines.get(keys.next())).getRptSetEngine();
            	if ( rptSetEngine.getType() != 2 ) {
            		   JRLog.error(1, 
            				                new JRScheduleException(250029, new String[]{String.valueOf(rptSetEngine.getType())}, null));
                   continue;
            	}
            	final JReportEngine detailReportViewEngine = rptSetEngine.getDetailReportViewEngine();
            	if ( detailReportViewEngine == null ) {
            		JRLog.error(1, new JRScheduleException(250006));
            		continue;
            	}
            			            
            	ReportViewCenter viewCenter = detailReportViewEngine.getReportViewCenter();
               }
    		
    	}
       
    }
    
    /**
     * When engineType == JREngine.DETAIL_ENGINE,call this method to notify that the master report is to be closed.
     * Otherwise invoke nothing.
     **/
    public void nodifyDetailReportClose() {
    	JRLog.trace(6, "ReportViewCenter.nodifyDetailReportClose()...");
    	if ( detailEngines == null || detailEngines.isEmpty()) {
    		return;
    	}
    
    	for (Iterator keys = detailEngines.keySet().iterator(); keys.hasNext();){
    		   JRptSetEngine rptSetEngine = ((JREngine)detailEngines.get(keys.next())).getRptSetEngine();
    		   if ( rptSetEngine.getType() != 2 ) {
    			    JRLog.error(1, 
    		                        new JRScheduleException(250029, new String[]{String.valueOf(rptSetEngine.getType())}, null));
    		        continue;
    		   }
    		   JReportEngine detailReportViewEngine = rptSetEngine.getDetailReportViewEngine();
    		   if ( detailReportViewEngine == null ) {
    			   JRLog.error(1, new JRScheduleException(250006));
    		       continue;
    		   }
    		   detailReportViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().setParentEngine(null);			
    	   }
    	
    	detailEngines.clear();
    	JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
    }
   
    public void nodifyDetailReportClose(String mastComponentKey) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,"ReportViewCenter.nodifyDetailReportClose()..., mastCompName: "+ mastComponentKey);
		if (detailEngines == null || detailEngines.isEmpty()) {
			JRLog.trace(6, "no any detail report.");
			JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
			return;
		}
		JRptSetEngine rptSetEngine = ((JREngine) detailEngines.get(mastComponentKey)).getRptSetEngine();
		if ( rptSetEngine.getType() != 2 ) {
			JRLog.trace(6, "invalid engine type: " + rptSetEngine.getType());
			JRLog.error(1, new JRScheduleException(250029, new String[]{String.valueOf(rptSetEngine.getType())}, null));
			JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
			return;
		}
		JReportEngine detailReportViewEngine = rptSetEngine.getDetailReportViewEngine();
		if (detailReportViewEngine == null) {
			JRLog.trace(6,"can't get detail report view engine.");
			JRLog.error(1, new JRScheduleException(250006));
			JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
			return;
		}		
		detailReportViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().setParentEngine(null);
		JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
	}

    public JReportEngine[] getDetailViewEngines(){
    	if(detailEngines == null || detailEngines.isEmpty())
    		return null;
    	Vector vec = new Vector();
    	for (Iterator iter = detailEngines.keySet().iterator(); iter.hasNext();){
    		 JRptSetEngine rptSetEngine = ((JREngine)detailEngines.get(iter.next())).getRptSetEngine();
    		   if ( rptSetEngine.getType() != 2 ) {
     			    JRLog.error(1, 
    		                        new JRScheduleException(250029, new String[]{String.valueOf(rptSetEngine.getType())} , null));
    		        continue;
    		   }
    		   JReportEngine detailReportViewEngine = rptSetEngine.getDetailReportViewEngine();
    		   if ( detailReportViewEngine == null ) {
    			   JRLog.error(1, new JRScheduleException(250006));
    		       continue;
    		   }
    		   vec.addElement(detailReportViewEngine);
    		  
    	}
        return (JReportEngine[])vec.toArray(new JReportEngine[vec.size()]);  
    }

    public Group[] getGroupTrees(JetRptObject component)
            throws JRStopEngineException, JRScheduleException {
        JetRptDataContainer dc = getQueryDataContainer(
                component);
        if (dc == null) return null;
        List idList = reportViewEngine.getCurQueryIds(dc);
        
        if ( idList == null || idList.isEmpty() ) return null;
        Group[] ret = new Group[idList.size()];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = reportViewEngine.getGroupTree(dc,i);
        }

        return ret;
    } 
    
    public void generateInitialView(){
    	initialView = (JetRptReport)oriReportView.deepDupWithName();
    	initialView.createNamingSystem();
    }
    
    private JetRptReport cachedReport = null;
    public void cacheReportView(boolean subRpt){
    	this.cachedReport = getReportViewEngine().getReport();
    	if (subRpt) {
    		JSubReportEngine[] engines = getAllSubReportEngine();
    		if (engines != null && engines.length > 0) {
        		for (int i = 0; i < engines.length; i++) {
        			ReportViewCenter viewCenter = engines[i].getReportViewCenter();
        			viewCenter.cacheReportView(false);
        		}
        	}
    	}
    }
    
    public void resumeCacheReportView(boolean subRen) {
    	JReportEngine cengine = getReportViewEngine();
    	JetRptReport report = cengine.getReport();
    	if (report != cachedReport) {
    		reportView = cachedReport;
    		cengine.updateRptTemplate(cachedReport);
    		cachedReport = null;
    		if (report != getRptCenter().getReport()){
    			report.clearReport();
    		}
    	}
    	if (subRen) {
    		JSubReportEngine[] engines = getAllSubReportEngine();
    		if (engines != null && engines.length > 0) {
        		for (int i = 0; i < engines.length; i++) {
        			ReportViewCenter viewCenter = engines[i].getReportViewCenter();
        			viewCenter.resumeCacheReportView(false);
        		}
        	}
        	
    	}
    }
    
	public Hashtable getCFFormulas(String dsKey) {
		if(rootNode == null)
  	           return null;
		TreeIterator iter = new TreeIterator(rootNode, true);
		Hashtable result = new Hashtable();
		while ( iter.hasNext() ) {
			String key = iter.next().getContainerName();
			JetRptDataContainer dc = (JetRptDataContainer)oriReportView.nameToObject(key);
			if (dc == null) {
				continue;
			}
			JetRptDataSet dSet = (JetRptDataSet)ReportTools.getDataSet(dc);
			if ( dSet == null || !dsKey.equals(dSet.getInstName()) )
				continue;
			MappingFieldContainer mfc = getMappingFieldContainer(key);
			if (mfc == null) continue;
			FormulaQueue fq = mfc.getFormulaQueue();
			if (fq == null) continue;
			Hashtable cfs = fq.getCFFormulas();
			if (cfs == null) continue;
			result.putAll(cfs);
		}
		return result;
	}
	
	public Hashtable getFlyFormulas(String dsKey) {
		if(rootNode == null)
	           return null;
		TreeIterator iter = new TreeIterator(rootNode, true);
		Hashtable result = new Hashtable();
		while ( iter.hasNext() ) {
			String key = iter.next().getContainerName();
			JetRptDataContainer dc = (JetRptDataContainer)oriReportView.nameToObject(key);
			if (dc == null) continue;
			JetRptDataSet dSet = (JetRptDataSet)ReportTools.getDataSet(dc);
			if ( dSet == null || !dsKey.equals(dSet.getInstName()) )
				continue;
			MappingFieldContainer mfc = getMappingFieldContainer(key);
			if (mfc == null) continue;
			FormulaQueue fq = mfc.getFormulaQueue();
			if (fq == null) continue;
			Hashtable flys = fq.getFlyFormulas();
			if (flys == null) continue;
			result.putAll(flys);
		}
		return result;
	}


	
}
