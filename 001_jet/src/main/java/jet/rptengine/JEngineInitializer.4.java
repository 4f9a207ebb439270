package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.security.acl.NotOwnerException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.bean.EngSInfo;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.SubReportLinks;
import jet.report.chart.JetChartGroupInfo;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.SecurityEntryException;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
	//the Delimiter between the "runtimeColumnName" and objectName.
	public static String RuntimeColName_DELIMITER = "@_@";
	/** report view catalog. */

	protected ReportViewCenter rptViewCenter;
	protected Vector vecSubReports = new Vector();		// all the subReport object in this container

	/** the universe in which resources are looked up. */
	protected JetUUniverse universe;

	private EngSInfo engSInfo = null;
	/** save the parameter which exist in the subreport */
	public Hashtable paramInSubSec = new Hashtable();

	static SecurityData securityData;
	public SecurityContext secCxt = null;

	public boolean isDHTML;
	private boolean abs = false;
	ServerInfo serverInfo;

	Hashtable containerTable = new Hashtable();

	private Hashtable containerGroupPanels = new Hashtable();

	// collect the mapping names of the objects under root into the container information.
	private void addMappingNames
		(
			JetRptDataContainer parentContainer,
			ContainerInfo parentInfo,
			JetRptDataContainer container,
			ContainerInfo containerInfo,
			JetObject root,
			boolean browsing
		) throws JRScheduleException, JRStopEngineException {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name()+" JEngineInitializer.parseComponent...begin*************. (For component = "+root+", container = "+container+", parentContainer = "+parentContainer+")");	//log status for memory analysis.
			}

			if (containerInfo == null) {
				containerInfo = (ContainerInfo)rptViewCenter.getContainerInfo(container.getInstName());	//get the container information from rptViewCenter.
			}
			if (parentInfo == null) {
				parentInfo = (parentContainer == null) ? null : (ContainerInfo)rptViewCenter.getContainerInfo(parentContainer.getInstName());
			}
			JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(container);
			JetObject o = null;
			Stack containerStack = new Stack();

			TreeIterater t = new TreeIterater(root, false);
			Vector vecSubCols = containerInfo.getSubCols();
			Vector vecSubRptInsName = containerInfo.getSubRptInstNames();
			boolean isEditable = isEditable();

			try {
				long parseStartTime = 0;	//log the need time for parsing
				long parseDelta = 0;
				if (JRLog.isTrace(5)) {
					parseStartTime = System.currentTimeMillis();	//log the need time for parsing
				}
				if (JRLog.isTrace(5)) {
					String sIdentity = name();	//get the identity for log.
					JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent when do iterater begin...  root = "+root);	//log status for memory analysis.
				}

				while ((o = (JetObject)t.next()) != null) {
					boolean isContainer = false;
					boolean isCurrentContainer = false;
					if (o instanceof JetRptDataContainer) {
						isContainer = true;
						if (o == container) {	//current container is this one.
							isCurrentContainer = true;
							containerInfo.includingDC.addElement(((JetRptDataContainer)o).getInstName());
						} else if (isSeparateContainer((JetRptDataContainer)o, browsing, false)) {	//an object inside its own container is done later.
							containerStack.push(o);
							t.skipBranch();
							continue;
						}
						else {
							if (!(o instanceof JetRptSection)) {			//skip the section object which includes the begin and end object.
								containerInfo.includingDC.addElement(((JetRptDataContainer)o).getInstName());
							}
						}
					}
					if(!isEditable){
						//build the column mapping of mdim object using changeby
						IntKeyHashtable changBy= o.getChangByF();
						if(changBy!= null ){
							IntVector keys = changBy.keys();
							if(keys!=null){
								int keyCount = keys.size();
								String colName = null;
								Integer primKey = null;
								if(o instanceof JetRptDBField){
									colName = "ColumnName";
									primKey = (Integer)((JetRptDBField)o).getPrimProp().get(colName);
								}else if(o instanceof JetRptCTAggInfo){
									colName = "RelativeField";
									primKey = (Integer)((JetRptCTAggInfo)o).getPrimProp().get(colName);
								}
								ContainerInfo curInfo = containerInfo;
								for(int i =0; i< keyCount; i++){
									int key = keys.elementAt(i);
									String refColName= (String)changBy.get(key);
									if(isContainer){
										//set the DS for detail to parent container
										int ControlType =  ReportTools.getDataContainerLogic((JetRptDataContainer)o).getDataControlType((JetRptDataContainer)o, key);
										if(ControlType == 0 && isCurrentContainer)curInfo = parentInfo;
									}
									String paramName =null;
									if(primKey != null && primKey.intValue()== key){
										paramName = colName;
									}
									String englishName = blName(o, refColName.toUpperCase(), curInfo, false, paramName);
									if(o instanceof JetRptObject && !englishName.equalsIgnoreCase(refColName)){
										((JetRptObject)o).setChangeBy(key, englishName);
									}
									if(primKey!= null && primKey.intValue()== key){
										setRuntimeColumnName(o, englishName);
									}
								}
							}
						}

					}
					Hashtable properties = (Hashtable)o.getProperties().clone();

					//collect the main column of the subreport return value
					if (o instanceof JetRptSubReturnValue) {
						((Vector)getSubRptReturnValues()).addElement(((JetRptSubReturnValue)o).sNMainColumn.toUpperCase());
					}
					Collection collection = properties.values();
					Enumeration keys = properties.keys();
					while (keys.hasMoreElements()) {
						Object key = keys.nextElement();
						JetProperty prop = (JetProperty)properties.get(key);
						if(o instanceof JetRptQueryComponent && !prop.isChangeByOther() && !prop.isChangeByBL() && !prop.isChagneByFmtt()){
							continue;
						}
						boolean needMappingName = false;	//whether the columns have to be checked first.
						boolean enableMappingName = true;	//if need do mappingName.
						boolean isBL = false;
						String strKey = prop.getName();
						String runtimeName = null;	//if has, set to runtimeColumnName.
						if (prop.isChangeByOther() || prop.isChangeByBL() || prop.isChagneByFmtt()) {
							int ControlType = 0;
							ContainerInfo curInfo = containerInfo;
							if(isContainer){
								//set the DS for detail to parent container
								ControlType =  ReportTools.getDataContainerLogic((JetRptDataContainer)o).getDataControlType((JetRptDataContainer)o, strKey);
								if(ControlType == 0 && isCurrentContainer)curInfo = parentInfo;
							}
							if (prop.isChagneByFmtt()) {
								runtimeName = blName(o, prop.getChangeByFmttName().toUpperCase(), curInfo, false, strKey);
								if (o instanceof JetRptCTAggField || o instanceof JetRptCTHdDBField) {
									Vector vecFormula = (Vector)containerInfo.ctFldToFml.get(o);
									if (vecFormula == null) {
										vecFormula = new Vector();
										containerInfo.ctFldToFml.put(o, vecFormula);
									}
									if (!vecFormula.contains(prop.getChangeByFmttName())) {
										vecFormula.add(prop.getChangeByFmttName());
									}
								}
							} else if (prop.isChangeByBL()) {
								runtimeName = blName(o, ((String)prop.getChangeByBL()).toUpperCase(), curInfo, true, strKey);
							} else if (prop.isChangeByOther()) {
								runtimeName = blName(o, ((String)prop.getChangeByObject()).toUpperCase(), curInfo, false, strKey);
							}
							if (runtimeName != null) {
								setRuntimeColumnName(prop, runtimeName);
							}
							setRuntimeColumnName(prop, runtimeName);
							continue;
						}
						if (!(prop instanceof JetColumnable) && !(prop instanceof JetBLColumnable)) {
							if (prop instanceof JetQualifyReference && o instanceof JetRptPageStart) {
								addMappingNames(parentContainer, parentInfo, container, containerInfo, ((JetRptPageStart)o).getPagePanel(), browsing);
							}
							continue;
						}
						if ((o instanceof JetRptField || o instanceof JetRptPicture)
							&& (strKey.equals("MasterJoin") || strKey.equals("MasterCols") || strKey.equals("ParaValueInMaster"))) {	//master/detail
							needMappingName = true;
						}

						if (prop instanceof JetColumnable) {
							JetProperty blProperty = ReportTools.getBLPropertyUseColumnName(o, prop.getName());
							if (blProperty != null) {
								isBL = true;
								prop = blProperty;
								collection.remove(prop);
								strKey = prop.getName();
							}
						} else if (prop instanceof JetBLColumnable) {	// remove columnName for blColumnName
							if(!ReportTools.useProperty(prop)){	//check it's belong or delete
								continue;
							}
							isBL = true;
							String columnName = ColumnableMapping.getColumnNameByBLColumnName(o, strKey);
							if(columnName != null) {
								JetProperty pppp = o.nameToProperty(columnName);
								if ((pppp != null)) {
									collection.remove(pppp);
								}
							}
						}

						if (!(prop instanceof JetColumnName) && !(prop instanceof JetBLColumnName)) {
							// a list of columns
							if (prop instanceof JetVector) {
								Vector vector = ((JetVector)prop).get();
								if (o instanceof JetRptGroupPanel || o instanceof JetRptChartPlatform || o instanceof JetRptMap) {
									String sortKey = "SortBy";
									if (isBL) {
										sortKey = ColumnableMapping.getBLColumnNameByColumnName(o, sortKey);
									}
									if (prop.getName().equals(sortKey) || prop.getName().endsWith(sortKey)) {
										enableMappingName = false;
									}
								}
								if (needMappingName) {
									if (vector != null && vector.size() > 0) {
										try {
											checkColumns(containerInfo.dataSourceName, containerInfo.uQueryName, vector);
										} catch (CannotFindQuery e) {
											enableMappingName = false;
											if (JRLog.isError(3)) {
												JRLog.error(3, "Deal with mappingName infomation on DataContainer ["+container.getInstName()+"] error !  Objectject: "+o.getInstName()+", prop: "+strKey+e.getMessage());
											}
										} catch (InvalidEntityException e) {
											enableMappingName = false;
											if (JRLog.isError(3)) {
												JRLog.error(3, "Deal with mappingName infomation on DataContainer ["+container.getInstName()+"] error !  Objectject: "+o.getInstName()+", prop: "+strKey+e.getMessage());
											}
										}
									} else {
										enableMappingName = false;
									}
								}
								if (enableMappingName) {
									String valueKey = "Value";
									if (isBL) {
										valueKey = ColumnableMapping.getBLColumnNameByColumnName(o, valueKey);
									}
									for (int i = 0; i < vector.size(); i++) {
										String colName = vector.elementAt(i).toString().toUpperCase();
										if (colName != null && colName.length() != 0) {
											if (prop.getName().equals(valueKey)) {
												blName(o, colName, containerInfo, isBL, strKey);
											} else {
												blName(null, colName, containerInfo, isBL, strKey);
											}
										}
									}
								}
								continue;
							}
							// a link to a subreport or to a column
							if (prop instanceof JetLink) {
								if (((JetLink)prop).linkReport()) {
									SubReportLinks links = ((JetLink)prop).getLink();
									if (links != null && links.links != null) {
										for (int i = 0; i < links.links.size(); i++) {
											blName(o, ((JetRptSubLink)links.links.elementAt(i)).sNMainColumn, containerInfo, false, strKey);
										}
									}
									continue;
								}
								String linkColumn = ((JetLink)prop).getColumnName();
								if (linkColumn.length() > 0) {
									blName(o, linkColumn, containerInfo, false, strKey);
								}
							}
							continue;
						}

						String strProp = prop.toString();
						if (strProp == null || strProp.length() == 0) {
							continue;
						}
						String columnName = strProp;

						JetContainable parent = o.getParent();
						boolean isSameTitle = false;
						//add "sNSubColumn" to the mappingflds
						if (o instanceof JetRptSubLink) {
							if (!(parent instanceof JetRptDataContainer) || (parent instanceof JetRptSubReport)) {
								needMappingName = true;
								if (parent instanceof JetRptSubReport && o instanceof JetRptParamLink) {
									String subreportname = ((JetRptSubReport)parent).reportSet.get();
									int iNIsColumn = ((JetRptParamLink)o).iNIsColumn;
									if (iNIsColumn> 0) {
										if (getParamToSubRpt().get(strProp)== null && iNIsColumn != 5 ) {
											getParamToSubRpt().put(strProp, subreportname);
										}
										//add the group information in the combo of sublink for group by
										Map sublinkgrpFlds = ObjectLogicFactory.getSubReportLogic().getSubreportGroupFieldMapping((JetRptSubReport) parent);
										Object objectSublinkGrp = getSubRptAvlGrp().get(subreportname);
										if (objectSublinkGrp == null) {
											getSubRptAvlGrp().put(subreportname, new Hashtable(sublinkgrpFlds));
											//save the sublink parameters
											Hashtable sublinkpara = ((JetRptSubReport) parent).paramListAuto;
											getSubRptParamListAuto().put(subreportname, sublinkpara);
											getSubRptImpParmVal().put(subreportname, ((JetRptSubReport) parent).importParamValues.get());
										} else {
											Map drillFields = (Map) objectSublinkGrp;
											Object[] keys2 = sublinkgrpFlds.keySet().toArray(new Object[0]);
											for(int i = 0;i<keys2.length;i++){
												if (!drillFields.containsKey(keys2[i])) {
													drillFields.put(keys2[i], sublinkgrpFlds.get(keys2[i]));
												}
									        }
										}

									}
									Vector vecParamName = (Vector) getSubRptParams().get(subreportname);
									if (vecParamName == null) {
										vecParamName = new Vector();
										getSubRptParams().put(subreportname, vecParamName);
									}
									vecParamName.addElement(((JetRptParamLink)o).sNMainColumn);

									String sLinkParamName = ((JetRptParamLink)o).sNSubColumn;
									if (!getSubRptLinkParams().contains(sLinkParamName)) {
										getSubRptLinkParams().addElement(sLinkParamName);
									}
									if (sLinkParamName != null  &&  sLinkParamName.equalsIgnoreCase(strProp)) {
										isSameTitle = true;
									}
								}
							} else {
								//if not a subreport, then parameter link need to do like this
								collectMappingName(o, strProp, parentInfo);
								enableMappingName = false;
								String strSubCol = ((JetRptSubLink)o).sNSubColumn;
								if (vecSubCols == null) {
									vecSubCols = new Vector();
									containerInfo.setSubCols(vecSubCols);
								}
								ReportTools.addMappingNames(vecSubCols, strSubCol);
							}
						}

						if (needMappingName && !isBL) {
							Vector colList = new Vector();
							if (strProp != null && !strProp.trim().equals("")) {
								colList.addElement(strProp);
							}
							//check all the column will be used.
							if (colList != null && colList.size() > 0) {
								Exception ex = null;
								try {
									checkColumns(containerInfo.dataSourceName, containerInfo.uQueryName, colList);
									if(dataSet == null)
										throw new JRScheduleException(225018, new String[] { containerInfo.container.getInstName(), "mappingName: "+strProp }, null);
								}  catch (CannotFindQuery e) {
									ex = e;

								} catch (InvalidEntityException e) {
									ex = e;
								}catch (JRScheduleException e) {
									ex = e;
								}
								if (ex != null) {
									if (isSameTitle) {	//the sub column has the same title, it may be a parameter.
										JetUResourceEntity entity = universe.getAnyResourceByName(strProp);
										if (entity == null || !(entity instanceof JetUParameter)) { // log an error
											enableMappingName = false;
											if (JRLog.isError(3)) {
												JRLog.error(3, "Deal with mappingName information on DataContainer ["+container.getInstName()+"] error !  Objectject: "+o.getInstName()+", prop: "+strKey+". Info: "+ex.getMessage());
											}
										} else {
											if (containerInfo.pNameInParamLink==null){
												containerInfo.pNameInParamLink = new Vector();
											}
											if (!containerInfo.pNameInParamLink.contains(strProp)){
												containerInfo.pNameInParamLink.addElement(strProp);
											}
										}
									} else {	//log an error.
										enableMappingName = false;
										if (JRLog.isError(3)) {
											JRLog.error(3, "Deal with mappingName information on DataContainer ["+container.getInstName()+"] error !  Objectject: "+o.getInstName()+", prop: "+strKey+". Info: "+ex.getMessage());
										}
									}
								}
							} else {
								enableMappingName = false;
							}
						}
						if (enableMappingName) {
							columnName = blName(o, strProp, containerInfo, isBL, strKey); // blName, mappingName
						}

						if (o instanceof JetRptDBField && (strKey.equals("ColumnName") || strKey.equals("BLColumnName"))) {
							setRuntimeColumnName((JetRptDBField)o, columnName);
						}
						if (o instanceof JetRptCTAggInfo && strKey.equals("RelativeField")) {
							setRuntimeColumnName((JetRptCTAggInfo)o, columnName);
						}
					}
					if (!browsing && isDHTML() && o instanceof JetRptSortContainer) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}

						JetObject pNode = (JetObject)o.getParent();	//get the parent node that include other containers for DHTML mode.
						if (ReportTools.supportBrowseAction(pNode)) {
							JetRptSortContainer sortContainer = (JetRptSortContainer)o;
							Vector sortings = sortContainer.getChildren();
							JetUResourceEntity entity = null;
							JetUResourceEntity entityDS = null;
							int count = sortings.size();
							if (count > 0) {	//put into container with key=parent node.
								rptViewCenter.setBrowsSortContainer(pNode.getInstName(), sortContainer);
							}

							for (int i=0; i<count; i++) {
								String sortColName = ((JetRptSort)sortings.elementAt(i)).getColumn();
								collectMappingName(null, sortColName, containerInfo);
								//collect the sorting parameters
								Object obj = getResourceEntity(containerInfo, sortColName);
								if (obj instanceof JetUResourceEntity) {
									entity = (JetUResourceEntity)obj;
								}
								if (entity != null && entity instanceof JetUParameter) {
									containerInfo.groupParams.addElement(sortColName);
								}
							}
						}
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptSortContainer. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}

					}

					if (o instanceof JetRptDBField) {
						JetRptDBField field = (JetRptDBField)o;
						JetUResourceEntity findedEntity = null;
						String uObjName = field.runtimeColumnName.get();
						Object obj = findResourceEntity(containerInfo, uObjName);
						if (obj instanceof JetUResourceEntity) {
							findedEntity = (JetUResourceEntity)obj;
						}

						//remember the columns in UTF8 format
						if(field.sNFormat.toUpperCase().startsWith("UTF8")){
							containerInfo.utf8Cols.addElement(uObjName);
						}

						boolean beCached = false;	//if it is a cached value.
						boolean cacheTest1 = field.cacheValue.get();
						if ((cacheTest1) && !(this instanceof JSubReportEngine) ) {
							//judge the JetRptDBField is in the JetRptDetailPanel or not.
							if ((field.getParent()) instanceof JetRptDetailPanel) {
								if (field.getParent() != null && field.getParent() instanceof JetRptDetailPanel) {
									JetRptDetailPanel parent = (JetRptDetailPanel) field.getParent();
									if(!parent.isRefreshed()){
										DSObjectRecycler.setRecycleStatus(parent);
										parent.setRefreshed(true);
									}
									beCached = parent.canBeRecycled();
								}
							}
						}
						if (!beCached && field.cacheValue.get() && !field.bFFormat) {
							if (findedEntity != null) {
								if (findedEntity instanceof JetUFormula) {
									boolean canBeRecycled = false;
									try
									{
										JetRptFormula jetRptFormula = new JetRptFormula();
										jetRptFormula.setDataSource(((JetUFormula)findedEntity).getDatabase());
										jetRptFormula.setName(((JetUFormula)findedEntity).getResourceName());
										jetRptFormula.setExpression(((JetUFormula)findedEntity).getExpression());
										jetRptFormula.setFormulaInfo(((JetUFormula)findedEntity).formulainfo);
										jetRptFormula.setColDesc(((JetUFormula)findedEntity).getColDesc());
										canBeRecycled = jetRptFormula.isGlobal() || jetRptFormula.isSumFormula() || jetRptFormula.usePageVars() || jetRptFormula.isNextPrev() || jetRptFormula.isNoRecordCalled();
									}catch(NullPointerException e){
										if (JRLog.isError(3))
										{
											JRLog.error(3, "The formula [" + uObjName + "] has syntax errors when processing setBeSave for formula.");
										}
									}
									if (canBeRecycled) {
										((JetRptDBField)o).setSaved(false);
									}
								}
								else if (findedEntity instanceof JetUParameter) {
									String[] objNames = new String[]{findedEntity.getResourceName()};
									throw new UserException(225017, objNames, null);
								}
					    	}
						}
						else if(!(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph) && !(container instanceof JetRptTextBox) &&
								!(container instanceof JetRptTabular) && !(container instanceof JetRptTabularCell)){
							((JetRptDBField)o).setSaved(false);
						}
						//put the JetRptDBField message
						Hashtable pObj = containerInfo.getFldSummaryInfo();
						if (pObj == null) {
							pObj = new Hashtable();
							containerInfo.setFldSummaryInfo(pObj);
						}
						pObj.put(o, ((JetRptDBField)o).runtimeColumnName.get());

					}
					else if (o instanceof JetRptParameterField) {
						//check wheather the parameter contains formula or not
						JetUResourceEntity findedEntity = null;
						String sNParameter = ((JetRptParameterField)o).sNParameter;
						Object obj = getResourceEntity(containerInfo, sNParameter);

						if (obj instanceof JetUResourceEntity) {
							findedEntity = (JetUResourceEntity)obj;
						}

						if (findedEntity != null) {
							if (findedEntity instanceof JetUFormula) {
								String[] objNames = new String[]{findedEntity.getResourceName()};
								throw new UserException(225017, objNames, null);
 							}
			    		}
		    			if(JRLog.isTrace(5)){
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptParameterField. o = "+o);	//log status for memory analysis.
		    			}
					}
					else if (o instanceof JetRptGroupFilter) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}
						String strLeftParam = ((JetRptGroupFilter)o).exp2.get(); // get parameter name

						//strip the parameter prefix and the quotes
						if (strLeftParam.startsWith("@") || strLeftParam.startsWith(":")) {
							strLeftParam = strLeftParam.substring(1);
							if (strLeftParam.startsWith("\"") && strLeftParam.endsWith("\"")) {
								strLeftParam = strLeftParam.substring(1, strLeftParam.length()-1);
							}
						}

						JetUResourceEntity findedEntity = null;
						String sNParameter = strLeftParam;
						Object obj = getResourceEntity(containerInfo, sNParameter);
						if (obj instanceof JetUResourceEntity) {
							findedEntity = (JetUResourceEntity)obj;
						}
						if (findedEntity != null) {
							collectMappingName(o, sNParameter, containerInfo);
						}
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptGroupFilter. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}

					}
					else if (o instanceof JetRptGroupPanel) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}

						JetRptGroupPanel grpPn = (JetRptGroupPanel)o;
						SortInfo sortInfo = getSortInfoByOther(grpPn.getInstName());
						if (sortInfo!= null && sortInfo.isValid())collectMappingName(o, sortInfo.getSortBy(), containerInfo);

						if (!(grpPn instanceof JetRptReportPanel)) {
							JetUResourceEntity findedEntity = null;
							String tempName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(grpPn, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName);
							Object obj = getResourceEntity(containerInfo, tempName);
							if (obj instanceof JetUResourceEntity) {
								findedEntity = (JetUResourceEntity)obj;
							}
							if (findedEntity != null && findedEntity instanceof JetUParameter) {
								containerInfo.groupParams.addElement(tempName);
							}
						}

						//collect the sorting columns of the group panel
						JetProperty prop = grpPn.nameToProperty("SortBy");
						Vector vector = ((JetVector)prop).get();
						for (int i=0; i<vector.size(); i++) {
							String sortName = vector.elementAt(i).toString().toUpperCase();
							String sortName2 = sortName;
							JetUResourceEntity findedEntity = null;
							Object obj = getResourceEntity(containerInfo, sortName);
							if (obj instanceof JetUResourceEntity) {
								findedEntity = (JetUResourceEntity)obj;
							}
				        	if (findedEntity != null && findedEntity instanceof JetUFormulaInterface) {
					        	if (ReportTools.isUseDynamicSummary((JetUFormulaInterface)findedEntity)) {
					        		//add the group panel information to sortName in order to be parsed separately by the other summary in the same report
					        		sortName2 = (sortName+RuntimeColName_DELIMITER+grpPn.getInstName()).toUpperCase();//add the group information behind the SortBy information to be parsed separately
									if (containerInfo.htDynamicSummary == null) {
										containerInfo.htDynamicSummary = new Hashtable();
									}
						    		containerInfo.htDynamicSummary.put(sortName2, findedEntity);
					        	}
								Vector headers = grpPn.getHeaders();
								JetRptSection sect = (JetRptSection)headers.elementAt(0);
								boundaryColor(sortName2, sect, containerInfo);
				        	}
				        	ReportTools.addMappingNames(containerInfo.mappingFlds,sortName2);
						}
						JetBLColumnable tBLColName = ColumnableMapping.getBLColumnNameByColumnName(grpPn, (JetColumnable)prop);
						if (tBLColName != null) {
							Vector vec = ((JetVector)tBLColName).get();
							for (int i=0; i<vec.size(); i++) {
								String sortName = vec.elementAt(i).toString().toUpperCase();
								String sortName2 = sortName;
								boolean isTotal = false;
								JetUResourceEntity findedEntity = null;
								Object obj = getResourceEntity(containerInfo, sortName, true);
								if (obj instanceof BLNode) {
									BLNode node = (BLNode)obj;
									int nType = node.getElementType();
									if (nType == 7 || nType == 4) {
										if (obj instanceof JetRptFlyFormula) {
											sortName2 = ((JetRptFlyFormula)obj).getMappingName().toUpperCase();
											obj = ((JetRptFlyFormula)obj).getJetUFormula();
										} else {
											sortName2 = ((DataElementInfo)node).getRefMappingName();
											obj = getResourceEntity(containerInfo, sortName2, false);
										}
									} else if (nType == 5) {
										isTotal = true;
									}
								}
								if (obj instanceof JetUResourceEntity) {
									findedEntity = (JetUResourceEntity)obj;
								}

					        	if (findedEntity != null && findedEntity instanceof JetUFormulaInterface || isTotal) {
						        	if (ReportTools.isUseDynamicSummary((JetUFormulaInterface)findedEntity) || isTotal) {
						        		//add the group panel information to sortName in order to be parsed separately by the other summary in the same report
						        		sortName2 = (sortName2+RuntimeColName_DELIMITER+grpPn.getInstName().toUpperCase()).toUpperCase();	//add the group information behind the SortBy information to be parsed separately
										if (containerInfo.htDynamicSummary == null) {
											containerInfo.htDynamicSummary = new Hashtable();
										}
										containerInfo.htDynamicSummary.put(sortName2, obj);
						        	}
									Vector headers = grpPn.getHeaders();
									JetRptSection sect = (JetRptSection)headers.elementAt(0);
									boundaryColor(sortName2, sect, containerInfo);
					        	}
					        	ReportTools.addMappingNames(containerInfo.mappingFlds,sortName2);
							}
						}

						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptGroupPanel. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}

					}
					else if (o instanceof JetRptMap) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}
						boolean hasGroup = false;	//if has grouping info.
						JetRptMap mapPanel = (JetRptMap)o;

						JetUResourceEntity findedEntity = null;
						String tempName = JGroupInitializer.getBasedGroupByInfofromMap(mapPanel, universe, containerInfo.dataSourceName, containerInfo.uQueryName, containerInfo.blName);
						if (tempName != "") {
							hasGroup = true;
						}
						if (hasGroup) {
							Object obj = getResourceEntity(containerInfo, tempName);
							if (obj instanceof JetUResourceEntity) {
								findedEntity = (JetUResourceEntity)obj;
							}
							if (findedEntity != null && findedEntity instanceof JetUParameter) {
								containerInfo.groupParams.addElement(tempName);
							}

							SpecialFunction sf = null;
							if (mapPanel.getSpecialFunction() != null) {
								sf = mapPanel.getSpecialFunction();
							}
							GroupStructionInfo groupStructionInfo = new GroupStructionInfo("", (JetRptMap)null, (SpecialFunction)null, "", (GroupStructionInfo)null);
							GroupStructionInfo subGroup = null;
							if (hasGroup) {
								subGroup = new GroupStructionInfo(tempName, mapPanel, sf, mapPanel.getInstName(), groupStructionInfo);
								boolean isBL = false;
								JetProperty prop = ReportTools.getBLPropertyUseColumnName(mapPanel, "SortBy");
								if (prop != null) {
									isBL = true;
								}
								addGroupStructionInfo(subGroup, containerInfo, isBL);
							}
							if ((containerInfo.container.getInstName()).equals(mapPanel.getInstName())) {
								containerInfo.setGroupInfo(groupStructionInfo);
							}
						//a map without grouping still gets an empty group info
						} else if ((containerInfo.container.getInstName()).equals(mapPanel.getInstName())) {
							GroupStructionInfo gg = new GroupStructionInfo("", (JetRptMap)null, (SpecialFunction)null, "", (GroupStructionInfo)null);
							containerInfo.setGroupInfo(gg);
						}

						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptMap. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}
					}
					else if (o instanceof JetRptSubReport) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}

						JetRptSubReport subReport = (JetRptSubReport) o;
						vecSubReports.addElement(subReport);

						if (vecSubRptInsName == null) {
							vecSubRptInsName = new Vector();
							containerInfo.setSubRptInstNames(vecSubRptInsName);
						}
						vecSubRptInsName.addElement(subReport.getInstName());
						JetUDatabase sourceDB = null;
						String sIdentity = null;

						String sourceName = subReport.sourceName.get();
						String queryName = subReport.queryName.get();
						String accessList = subReport.security.get();
						String sUserName = getUserName();
						if (StringTools.nullOrAllSpaces(sourceName)) {
							sourceDB = universe.getDatabase();
						} else {
							sourceDB = universe.getDatabase(sourceName);
						}

						PermissionManager permMgr = null;
						JetPolicy policy = null;
						try
						{
							if (secCxt == null) {
							if (!StringTools.nullOrAllSpaces(sUserName)
								&& !(accessList == null || accessList.trim().length() == 0)
								&& sourceDB != null) {
								permMgr = new PermissionManager(sourceDB, sUserName, accessList, securityData);
							}
							} else {
								permMgr = new PermissionManager(sourceDB, accessList, secCxt);
							}
							if (permMgr != null) {
								if (permMgr.isValidRLS()) {
									policy = permMgr.getRLSPolicy();
								}
							}
						} catch (JPermissionLinkException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, e);
							}
						} catch (JPolicyLinkException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, e);
							}
						} catch (NotOwnerException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, e);
							}
						} catch (SecurityEntryException e) {
							if (JRLog.isError(3)) {
								JRLog.error(3, e);
							}
						}

						if (policy != null) {
							Vector paramNames = RLSTools.getParamsInPolicy(sourceDB, queryName, policy);
							int paramCount = paramNames.size();
							for (int i = 0; i < paramCount; i++) {
								String paramName = (String)paramNames.elementAt(i);
								collectMappingName(o, paramName, containerInfo);
								if (!paramInSubSec.containsKey(paramName)) {
									paramInSubSec.put(paramName, sourceName);
								}
							}
						}

						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for JetRptSubReport. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}
					}
					else if (o instanceof JetRptChartPlatform) {
						long startTime = 0;
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time
						}
						JetRptChartPlatform quickChart = (JetRptChartPlatform)o;
						boolean isBV = quickChart.isBVData.get();

						ChartDefinition prop = quickChart.getChartDefinition();
						String strSeries = prop.getSeries();	//Series
						String strCategory = prop.getCategory();	//Category
						String[] yAxis = prop.getIndexedFieldNames();//Value
						int yAxisCount = prop.getY1Datasets().size();

						String runtimeName = null;
						int iParam = 0;
						// Series
						Vector seriesValue = null;
						if (strSeries != null) {
							strSeries = blColumnName(o, strSeries.toUpperCase(), containerInfo, isBV);
							seriesValue = new Vector();
							seriesValue.addElement(strSeries);
							if(strSeries != null && !strSeries.trim().equals("")){
								JetUResourceEntity findedEntity = null;
								Object obj = getResourceEntity(containerInfo, strSeries);
								if (obj instanceof JetUResourceEntity) {
									findedEntity = (JetUResourceEntity)obj;
								}
								if (findedEntity != null && findedEntity instanceof JetUParameter) {
									containerInfo.groupParams.addElement(strSeries.toUpperCase());
									if (iParam == 0) {
										iParam = 1;
									}
								}
							}
						}
						if (seriesValue != null) {
							if (!seriesValue.equals(quickChart.runtimeSeries.get())) {
								quickChart.runtimeSeries.set(seriesValue);
							}
						} else {
							quickChart.runtimeSeries.clear();
						}

						Vector categoryValue = null;
						if (strCategory != null) {
							strCategory = blColumnName(o, strCategory.toUpperCase(), containerInfo, isBV);
							categoryValue = new Vector();
							categoryValue.addElement(strCategory);
							if(strCategory != null && !strCategory.trim().equals("")){
								JetUResourceEntity findedEntity = null;
								Object obj = getResourceEntity(containerInfo, strCategory);
								if (obj instanceof JetUResourceEntity) {
									findedEntity = (JetUResourceEntity)obj;
								}
								if (findedEntity != null && findedEntity instanceof JetUParameter) {
									containerInfo.groupParams.addElement(strCategory.toUpperCase());
									if (iParam == 0) {
										iParam = 1;
									}
								}
							}
						}
						if (categoryValue != null) {
							if (!categoryValue.equals(quickChart.runtimeCategory.get())) {
								quickChart.runtimeCategory.set(categoryValue);
							}
						} else {
							quickChart.runtimeCategory.clear();
						}

						SpecialFunction sf1 = null;
						SpecialFunction sf2 = null;
						if (ReportTools.isRealDataInherit(quickChart) && (containerInfo.container.getInstName()).equals(quickChart.getInstName())) {
							Vector v = null;
							if (containerGroupPanels != null) {
								v = (Vector)containerGroupPanels.get(quickChart.getInstName());
								if (v != null && v.size() > 0) {
									if (v.size() > 1) {
										sf1 = ((JetRptGroupPanel)v.elementAt(0)).getSpecialFunction();
										sf2 = ((JetRptGroupPanel)v.elementAt(1)).getSpecialFunction();
									} else {
										sf2 = ((JetRptGroupPanel)v.elementAt(0)).getSpecialFunction();
									}
								}
							}
						}
						if (quickChart.getSeriesSpecialFunction() != null || quickChart.getCategorySpecialFunction() != null) {
							sf2 = quickChart.getCategorySpecialFunction();
							sf1 = quickChart.getSeriesSpecialFunction();
						}

						GroupStructionInfo groupStructionInfo = new GroupStructionInfo("", (JetChartGroupInfo)null, (SpecialFunction)null, "", (GroupStructionInfo)null);
						GroupStructionInfo subGroup = null;
						if (strCategory != null) {
							if (!prop.isDetail()) {
								subGroup = groupStructionInfo;
								if (strSeries != null) {
									subGroup = new GroupStructionInfo(strSeries, quickChart.seriesGroupInfo, sf1, quickChart.getInstName()+"_series", subGroup);
									addGroupStructionInfo(subGroup, containerInfo, isBV);
								}
								subGroup = new GroupStructionInfo(strCategory, quickChart.categoryGroupInfo, sf2, quickChart.getInstName()+"_category", subGroup);
								addGroupStructionInfo(subGroup, containerInfo, isBV);
							} else {
								groupStructionInfo = new GroupStructionInfo("", quickChart.categoryGroupInfo, null, "", null);
							}
						}
						if ((containerInfo.container.getInstName()).equals(quickChart.getInstName())) {
							containerInfo.setGroupInfo(groupStructionInfo);
						}

						//value
						Vector value = null;
						runtimeName = null;
						Hashtable h2 = new Hashtable();
						Vector v1 = new Vector();
						Vector v2 = new Vector();
						h2.put(new Integer(0), v1);
						if (yAxis.length > yAxisCount) {
							h2.put(new Integer(1), v2);
						}
						for(int i = 0; i < yAxis.length; i++){
							if (yAxis[i] != null) {
								runtimeName = blColumnName(o, yAxis[i].toUpperCase(), containerInfo, isBV);
							} else {
								runtimeName = null;
							}
							if (value == null) {
								value = new Vector();
							}
							value.addElement(runtimeName);
							if (i <= yAxisCount-1) {
								v1.addElement(runtimeName);
							} else {
								v2.addElement(runtimeName);
							}
						}

						Hashtable pObj = containerInfo.getChartSummaryInfo();
						if (pObj == null) {
							pObj = new Hashtable();
							containerInfo.setChartSummaryInfo(pObj);
						}
						pObj.put(o, h2);

						if (value != null) {
							if (!value.equals(quickChart.runtimeValue.get())) {
								quickChart.runtimeValue.set(value);
							}
						} else {
							quickChart.runtimeValue.clear();
						}
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent, special deal for chart. o = "+o+", [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}
					}

					else if((!containerInfo.hasSpecFldsForTotal()) && o instanceof JetRptSystemField){
							int fType = ((JetRptSystemField)o).fieldType.intValue() ;
							if(fType==17  || fType ==  18)
								containerInfo.setHasSpecFldsForTotal(true);
					}
					if (o instanceof JetRptSectionObject
							|| o instanceof JetRptNewTable) {
						Object obj = o.nameToProperty("SortBy");
						Vector vector = ((JetVector)obj).get();
						JetRptSection sect = null;
						Vector vCh= o.getChildren();
						for(int i=0;i<vCh.size();i++){
							if(vCh.elementAt(i) instanceof JetRptSectionHeader){
								sect = ((JetRptSectionHeader)vCh.elementAt(i));
								break;
							}
							else if(vCh.elementAt(i) instanceof JetRptTableHeader){
								sect = ((JetRptTableHeader)vCh.elementAt(i));
								break;
							}
						}
						if (vector != null) {
							for (int i=0; i<vector.size(); i++) {
								String sortName = vector.elementAt(i).toString().toUpperCase();	//all are column names!
								JetUResourceEntity findedEntity = null;
								Object obj2 = getResourceEntity(containerInfo, sortName);
								if (obj2 instanceof JetUResourceEntity) {
									findedEntity = (JetUResourceEntity)obj2;
								}
					        	if (findedEntity != null && findedEntity instanceof JetUParameter) {
									containerInfo.groupParams.addElement(sortName);
					        	} else if (findedEntity != null && findedEntity instanceof  JetUFormulaInterface){
					        		if(sect!=null){
					        			boundaryColor(sortName,sect , containerInfo);
					        		}
					        	}
							}
						}
					}
					if (o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel) {
						containerInfo.bParallel = true;
					}
				}	//end while

				//set the engine progressing information, for memory use logging.
				if (JRLog.isTrace(5)) {
					long endTime = System.currentTimeMillis();
					String sIdentity = name();	//get the identity for log.
					JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent when do iterater end...  root = "+root+",  [ELAPSED]: "+ (new Long(endTime - parseStartTime)).toString()+" ms");	//log status for memory analysis.
				}

			} catch (UserException e) {
				throw new JRScheduleException(225006,new String[]{container.getInstName()},e) ;
			}
			//deal with cubes' structures
			if (root == container) {
				if (container instanceof JetRptCTCrossTab) {
					if (containerInfo.isCubeAble()) {
						long startTime = 0;	//log the need time for parsing
						long delta = 0;
						if (JRLog.isTrace(5)) {
							startTime = System.currentTimeMillis();	//log the need time for parsing
						}
						collectCubeInfo((JetRptCTCrossTab)container, containerInfo, dataSet);
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							String sIdentity = name();	//get the identity for log.
							JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent for collectCubeInfo, o = "+o+",  [ELAPSED]: "+ (new Long(endTime - startTime)).toString()+" ms");	//log status for memory analysis.
						}
					}
				}
				if (JRLog.isTrace(5)) {
					String sIdentity = name();	//get the identity for log.
					JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter begin... container = "+container);	//log status for memory analysis.
				}

				collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION);
				collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL);
				collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
				if(isDHTML()){
					//populate the browse filter of the container
					if(!browsing && ReportTools.supportBrowseAction(container)){
						IBooleanExpression o4 = (IBooleanExpression)( ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(container, 4098));
						if(o4!= null)rptViewCenter.setBrowseFilter(container.getInstName(), o4);

					}
					collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
					if (JRLog.isTrace(5)) {
						String sIdentity = name();	//get the identity for log.
						JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent: collect mappingNames in browser filter about rptDataContainer end. container = "+container);	//log status for memory analysis.
					}
				}
				collectMappingNameInFilter(containerInfo, RptFilterInfoContainer.TYPE_REPORT_FILTER);
				if (JRLog.isTrace(5)) {
					String sIdentity = name();	//get the identity for log.
					JRLog.trace(5, sIdentity+" JEngineInitializer.parseComponent: deal with all of the mappingNames in all kinds of filter end.  container = "+container);	//log status for memory analysis.
				}
			}
			while (!containerStack.empty()) { // parse all the datacontainers in stack;
				JetRptDataContainer tempContainer = (JetRptDataContainer)containerStack.pop();
				if (tempContainer != container) {
					this.addMdimIndex(container, containerInfo, tempContainer, browsing);
				}
			}

			}
}
