package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.reportset.DataSet;
import jet.util.IntVector;

/**
 * Queries and updates for data containers: the data set, query and data source they use, their
 * filter expressions, the mapping names they reference, and the links between them.
 */
public interface DataContainerLogic {
	//link type
	public final static int DATACONTAINER_LINK_SUB_LINKS		  = 0;//the list of other dataset controeling this one 
	public final static int DATACONTAINER_LINK_PARAM_LINKS 	      = 1;//the list of parameters to senda to control other dataset 
	public final static int DATACONTAINER_LINK_SUB_RETURN_VALUES = 2;//the list of the other dataset to be controled by this one
	
	public static final int IEXPRESSION_BROWSER_FILTER = 4098;
	
	/**
	 * As a position, -1 means append at the end, matching how ContainerLogicImpl places panels.
	 */
	final static int LAST_POSITION =-1;
	
	final static int FIELD_TYPE_DBFIELD             = 0;
	final static int FIELD_TYPE_PARAMETER           = 1;
	
	//result of DBIVField.getType()
	final static int FIELD_TYPE_FORMULA_CONSTANT	 = 100;
	final static int FIELD_TYPE_FORMULA_PAGE         = 101;
	final static int FIELD_TYPE_FORMULA_GLOABLE      = 102;
	final static int FIELD_TYPE_FORMULA_GROUP        = 103;
	final static int FIELD_TYPE_FORMULA_REC_PASS1    = 104;
	final static int FIELD_TYPE_FORMULA_REC_PASS2	 = 105;
	
	final static int TYPE_BLANK_DATACONTAINER = 0;
	final static int TYPE_QUERY_DATACONTAINER = 1;
	final static int TYPE_BL_DATACONTAINER = 2;
	final static int TYPE_MIXED_DATACONTAINER = 3;
	
	//control type of data container.
	final static int DCT_CONTROlEDBY_PARENT = 0;
	final static int DCT_CONTROlEDBY_SELF = 1;
	final static int DCT_UNCARED = 2;
	
	JetRptDataContainer getDataContainer( JetRptObject composite, boolean doNotCreateDataset);

	String getUsedDatasourceName(JetRptDataContainer dataContainer);
	
	String getUsedQueryName(JetRptDataContainer dataContainer);

	String getUsedCatalogName( JetRptDataContainer dataContainer);
	
	DataSet getUsedDataSet(JetRptDataContainer dataContainer);
	
	//used to distinguish the dataContainer has created a DataSet instance
	//or use other's DataSet instance
	boolean isInheritDataSet(JetRptDataContainer dataContainer);

	IExpression getIExpression(JetRptDataContainer dataContainer) throws ConditionException;
	
	IExpression clearIExpression(JetRptDataContainer dataContainer);
	
	IExpression setIExpression(JetRptDataContainer dataContainer, IExpression iIExpression);
	
	IExpression setDrillIExpression(JetRptDataContainer dataContainer, IExpression iIExpression);
	
	IExpression clearDrillIExpression(JetRptDataContainer dataContainer);
	
	IExpression getDrillIExpression(JetRptDataContainer dataContainer);

	/**
	 * Pass the same browserIferenceID given here to clearBrowserIExpression and
	 * getBrowserIExpression for the same filter.
	 */
	IExpression setBrowserIExpression(JetRptDataContainer dataContainer, IExpression iIExpression, int browserIferenceID);
	
	IExpression clearBrowserIExpression(JetRptDataContainer dataContainer, int browserIferenceID);

	IExpression getBrowserIExpression(JetRptDataContainer dataContainer, int browserIferenceID);
	
	//used for attaching mappings in container component, i.e. the usedMapping are in these container comps.
	//this is especially used in simple component like crosstable, report etc. that self-defined query and parameter
	//rectrict to these components so that rectricted query and parameters will not be the global query/parameters.
	List getUsedMappingNames( JetRptDataContainer dataCont, boolean compositeComponent);
	/**
	 * These overloads add canRename, and then canRemove, to the two-argument form.
	 */
	List getUsedMappingNames( JetRptDataContainer dataCont, boolean compositeComponent, boolean canRename);
	List getUsedMappingNames( JetRptDataContainer dataCont, boolean compositeComponent, boolean canRename, boolean canRemove);
    
	List getUsedDBMappingNames( JetRptDataContainer dataCont, boolean isJPO, boolean compositeComponent);
	
	List getResourceNamesForRLFilter( JetRptDataContainer dataCont, boolean compositeComponent);
	/**
	 * Adds canRemove to the two-argument form.
	 */
	List getResourceNamesForRLFilter( JetRptDataContainer dataCont, boolean compositeComponent,boolean canRemove);
	
	List getUsedFormulaMappingNames( JetRptDataContainer dataCont, boolean compositeComponent,  boolean includeAll);
	/**
	 * Adds canRemove to the three-argument form.
	 */
	List getUsedFormulaMappingNames( JetRptDataContainer dataCont, boolean compositeComponent, boolean includeAll, boolean canRemove);
    
	Hashtable getUsedParameterMappingNames( JetRptDataContainer dataCont, boolean compositeComponent, boolean includeAll);
	
	/**
	 * containSelf decides whether dataCont itself is included in the returned list.
	 */
	List getPosterityDataContainer( JetRptDataContainer dataCont, boolean containSelf);
	
	/**
	 * 
	 * @param dataContainer
	 * @return : [0]:  List<JetRptControlLink>
	 * 			 [1]:  List<JetRptParameterLink>
	 *           [2]:  List<ControlLinkInfo>
	 */
	Object[] formatDataContainerLink(JetRptDataContainer dataContainer, List controled,
											  List parameters,
											  List controler);
	
	JetRptDataContainer getDataContainerLinkTarget(JetRptDataContainer dataContainer);
	
	List getUsedMappingNamesInIExpression(JetRptDataContainer dataCont);
	
	List getUsedMappingNamesInDrillIExpression(JetRptDataContainer dataCont);
	
    List getUsedMappingNamesInBrowserIExpression(JetRptDataContainer dataCont);

    int getDataContainerType( JetRptDataContainer dataCont);
    
    /**
     * Looks up the control type by parameter name. The overload below looks it up by one of the
     * link type constants.
     */
    int getDataControlType( JetRptObject component, String parameterName);
    
    int getDataControlType( JetRptObject component, int linkType);
    
    boolean isBlankDataContainer( JetRptDataContainer dataCont);
    
    boolean isParallel( JetRptDataContainer dataCont);
    
    List getUsedMappingNamesInSortContainer( JetRptDataContainer dataCont);
    
    JetRptSortContainer getSortContainer( JetRptDataContainer dataCont);
    
    boolean isDataContainerComponent( Object obj );
    
    List getUsedMappingNames(JetRptDataContainer dataCon, boolean compositeComponent, IntVector categories);
    
    /**
     * Get direct host parent data containable component which is bound to a DataContainer.
     * @param component
     * e.g. a DroppingZone or a TerraCrossTable is added into a StaticTextBox which is not container data,
     *                  then return  the DroppingZone or the TerraCrossTable .
     * 
     * @return
     */
    JetRptDataContainer getBindDataContainer(JetRptObject component);
    
    boolean isBindDataContainer(JetRptObject component);
    
    /**
     * 
     * @param dataContainer
     * @return : List of JetRptDataContainer
     */
    List getChildBindableDataContainer( JetRptDataContainer dataContainer);
    
    List getAvailableRscListForConditionFM(JetRptField field, boolean isRegisteredByBL);
    
    boolean hasPageLevelSecurity( JetRptDataContainer dataCont);
    
    int boundedSpecialDataset(JetRptDataContainer dataContainer);
    
    void removeboundedSpecialDataSet(JetRptDataContainer dataContainer);
}
