/*
 * Groups the records of a base raw data query. The base query is referenced by id through the
 * QueryManager and may also be held directly as rawDataQuery. Setters are guarded by open and
 * changeable checks. setCannotBeChange freezes the query, replaces a null parameter list or option
 * with shared defaults, and passes the freeze on to the held raw data query. check() requires a
 * group model and looks up baseId through the manager, requiring an open component filter or
 * iterative query there, which it then checks. close removes this query from the manager's
 * associate list for the base id and closes the held raw data query.
 */
package jet.dataengine8.query;

import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.DimensionNameBindInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

public class GroupQuery extends AQuery implements JGroupQuery {
  
  /**
   * This and the next two shared empty arrays give the array fields a non-null start.
   */
  private static final SpecFormula[] emptySpecFormulas = new SpecFormula[0];
  
  private static final SpecFormulaGroupName[] emptySpecGroupNames = new SpecFormulaGroupName[0];
  
  private static final DimensionNameBindInfo[] emptyBindInfos = new DimensionNameBindInfo[0];
  
  /**
   * Must name a query registered with the manager. setRawDataQuery keeps it equal to the raw data
   * query's id.
   */
  private int baseId;      // the special raw data query id
  private GroupModel groupModel;           // the group model
  /**
   * Its getter returns this array itself, unlike dimensionNameBindInfos, which is cloned both
   * ways.
   */
  private SpecFormula[] specialGroupFormulas = emptySpecFormulas;
  private SpecFormulaGroupName[] specGroupNames = emptySpecGroupNames;
  private FormulaQueue formulaQueue;   // define which formulas should execute first
  private DimensionNameBindInfo[] dimensionNameBindInfos = emptyBindInfos ;
  private GroupQueryOption option;         // option
  protected ParameterValueList parameterValueList;
  private JIterativeQuery rawDataQuery;

  /**
   * Not guarded by closed or changeable checks, and not copied by copy or cleared by clearMemory.
   */
  private IExpression afterMaxRecordFilter;
  public GroupQuery(QueryManager manager, int id)  throws DSException {
    super("GroupQuery", manager, id);
  }

  @Override
  public void setCannotBeChange() {
    super.setCannotBeChange();
    
    // After the freeze, getParameterValues and getOption return non-null values until clearMemory
    // runs.
    if (parameterValueList == null) {
      parameterValueList = ParameterValueList.NULL_ParameterList;
    } else {
      parameterValueList.setCannotBeChange();
    }
    
    if (option == null) {
      option = GroupQueryOption.defaultOption;
    } else {
      option.setCannotBeChange();
    }
    
    if(rawDataQuery != null) {
      rawDataQuery.setCannotBeChange();
    }
  }

  @Override
  public int getGroupQueryId() throws DSException {
    // Unlike getBaseId, this makes no closed check.
    return super.getQueryId();
  }

  @Override
  public int getBaseId() throws DSException {
    super.checkClose();
    return baseId;
  }

  @Override
  public void setBaseId(int baseId) throws DSException {
    super.checkClose();
    super.checkCanBeChange();
    this.baseId = baseId;
  }

  @Override
  public GroupModel getGroupModel() throws DSException {
    super.checkClose();
    return groupModel;
  }

  @Override
  public void setGroupModel(GroupModel groupModel) throws DSException {
    super.checkClose();
    super.checkCanBeChange();
    this.groupModel = groupModel;
  }


  @Override
  public SpecFormula[] getSpecialGroupFormulas() throws DSException {
    super.checkClose();
    return specialGroupFormulas;
  }

  @Override
  public void setSpecialGroupFormulas(SpecFormula[] specialGroupFormulas) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    // A null argument is ignored, and the given array is stored by reference.
    if (specialGroupFormulas != null) {
    this.specialGroupFormulas = specialGroupFormulas;
    }
  }
  @Override
  public SpecFormulaGroupName[] getSpecGroupNames() throws DSException {
    super.checkClose();
    return specGroupNames;
  }

  @Override
  public void setSpecGroupNames(SpecFormulaGroupName[] specGroupNames) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    if (specGroupNames != null) {
    this.specGroupNames = specGroupNames;
    }
  }

  @Override
  public FormulaQueue getFormulaQueue() throws DSException {
    super.checkClose();
    return formulaQueue;
  }

  @Override
  public void setFormulaQueue(FormulaQueue formulaQueue) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    this.formulaQueue = formulaQueue;
  }

  @Override
  public DimensionNameBindInfo[] getDimensionNameBindInfos() throws DSException {
    super.checkClose();
    return dimensionNameBindInfos.clone();
  }

  @Override
  public void setDimensionNameBindInfos(DimensionNameBindInfo[] dimensionNameBindInfos) throws DSException {
    super.checkClose();
    super.checkCanBeChange();

    if (dimensionNameBindInfos != null) {
    this.dimensionNameBindInfos = dimensionNameBindInfos.clone();
    }
  }

  @Override
  public GroupQueryOption getOption() throws DSException {
    super.checkClose();
    return option;
  }

  @Override
  public void setOption(GroupQueryOption option) throws DSException {
    super.checkClose();
    super.checkCanBeChange();
    this.option = option;
    // Each option change also calls the inherited setCacheZip.
    super.setCacheZip();
  }

  @Override
  public void check() throws DSException, JRStopEngineException  {
    super.check();

    if (groupModel == null) {
      throw new DSException(1061);
    }
    
    // The base is resolved by id through the manager, not taken from the rawDataQuery field.
    JQuery query = manager.getQuery(baseId);
    // Only a JComponentFilterQuery or the concrete IterativeQuery class is accepted. Otherwise
    // error 1062 reports the base id together with either the closed message or the found query's
    // type.
    if (query == null ||
      !(query instanceof JComponentFilterQuery || query instanceof IterativeQuery)) {
      String msg;
      if (query == null) {
      msg = "The based raw data query was closed.";
      } else {
      msg = query.getQueryType();
      }
      throw new DSException(1062,
      new Object[] {"" + baseId , msg});
    }
    
    // A base that exists but is closed raises 1134 with this query's id and the base id.
    if (query.isClosed()) {
      throw new DSException(
        1134, new Object[] {id.toString(), "" + baseId});
    }
    
    // The base query's own check runs last, so validation follows the chain of queries downward.
    query.check();
  }

  /**
   * Prints each model in the chain reached through nextGroupModel until it returns null.
   */
  private void dumpGroupModel(String name, GroupModel top) {
    if (log.isDebugEnabled() == false)
      return;
    log.debug(name);
    GroupModel curGroupModel = top;
    while (curGroupModel != null) {
      log.debug("group index: " + curGroupModel.getGroupIndex());
      log.debug("Type: " + curGroupModel.getType());
      log.debug("Group By: " + curGroupModel.getPreprocess());
      log.debug("reprocess: " + curGroupModel.getReprocess());
      log.debug("preOrder: " + curGroupModel.getOrderBeforeGrouping());
      log.debug("reOrder: " + curGroupModel.getReOrder());
      log.debug("topN: " + curGroupModel.getTopN());
      log.debug("sort by server: " + curGroupModel.isSortByServer());

      curGroupModel = curGroupModel.nextGroupModel();
    }
    log.debug("End " + name);
  }
  
  @Override
  public void dump() throws DSException {
    checkClose();

    if (!log.isDebugEnabled()) {
      return;
    }
    log.debug("Group query:");
    super.dump();
    
    log.debug("base query id: " + baseId);
    
    if(rawDataQuery != null) {
    rawDataQuery.dump();
    }
    
    if (groupModel != null) {
      RecordModelInfo recordModelInfo = groupModel.getRecordModelInfo();
      if (recordModelInfo == null) {
        log.debug("record model info is null");
      }
      else {
        log.debug("record model info:");
        recordModelInfo.dump();
      }
    }
    
    dumpGroupModel("group model", groupModel);
    // This needs groupModel to be non-null. The last leaf is cast to LeafGroupModel, and its sort
    // group is printed as a separate chain only when present.
    GroupModel sortGroup = ((LeafGroupModel) groupModel.getLastLeaf()).getSortGroupInLeaf();
    if(sortGroup != null)
    dumpGroupModel("sort group model", sortGroup);
    
    log.debug("specialGroupFormulas:");
    log.debug("size = " + specialGroupFormulas.length);
    int len1 = specialGroupFormulas.length;
    for (int i = 0 ; i < len1; i++) {
      SpecFormula sf = specialGroupFormulas[i];
      log.debug("SpecialFormula: " + sf.getName());
    }
    
    log.debug("DimensionNameBindInfo:");
    log.debug("size = " + dimensionNameBindInfos.length);
    int len = dimensionNameBindInfos.length;
    for (int i = 0; i < len; i++) {
      log.debug(dimensionNameBindInfos[i].toString());
    }
    
    log.debug("formulaQueue: " + formulaQueue);
    
    if (option == null) {
      log.debug("use default option:");
      GroupQueryOption.defaultOption.dump();
    }
    else {
      option.dump();
    }

    log.debug("End Group query.");
  }

  @Override
  public JQuery copy(int newId) throws DSException {
    super.checkClose();
    GroupQuery newQuery = new GroupQuery(manager, newId);
    newQuery.baseId = baseId;
    // The copy starts without a group model, raw data query or parameter values. Dimension
    // bindings and the formula queue are shared, and the option is duplicated through copy().
    newQuery.groupModel = null;

    // Null only after clearMemory, when the copy keeps its empty default.
    if (specialGroupFormulas != null) {
      newQuery.specialGroupFormulas = specialGroupFormulas.clone();
    }

    newQuery.dimensionNameBindInfos = dimensionNameBindInfos;
    
    newQuery.formulaQueue = formulaQueue;

    if (option != null) {
      newQuery.option = option.copy();
    }

    return newQuery;
  }

  @Override
  public AQueryOption getQueryOption() throws DSException {
    return getOption();
  }

  @Override
  public ParameterValueList getParameterValues() throws DSException {
    super.checkClose();
    return parameterValueList;
  }

  @Override
  public void setParameterValues(ParameterValueList parameterValues) throws DSException {
    super.checkClose();
    super.checkCanBeChange();
    this.parameterValueList = parameterValues;
  }

  @Override
  public void setRawDataQuery(JIterativeQuery rawDataQuery) throws DSException {
    super.checkClose();
    super.checkCanBeChange();
    this.rawDataQuery = rawDataQuery;
    // A null raw data query is dereferenced here, so the caller must pass one. Its id becomes
    // baseId.
    setBaseId(rawDataQuery.getQueryId());
  }

  @Override
  public JIterativeQuery getRawDataQuery() throws DSException {
    super.checkClose();
    return this.rawDataQuery;
  }

  @Override
  public void close() throws DSException
  {
    // A repeated close returns early, so the associate removal and the raw query close happen
    // once.
    if (isClose) {
      return;
    }
    super.close();
    // The manager's associate map is keyed by the base id and holds lists of query ids. This
    // query's id is removed from the list for its base.
    List associates = (List) manager.getAssociates().get(new Integer(baseId));
    if(associates != null) {
      associates.remove(id);
    }
    if (log.isErrorEnabled()) {
      log.externalDebug(1015, new Object[] {id.toString()});
    }
    // The held raw data query is closed after this query itself.
    if (rawDataQuery != null) {
      rawDataQuery.close();
    }
  }

  @Override
  protected void clearMemory() {
    super.clearMemory();
    groupModel = null;
    specialGroupFormulas = null;
    formulaQueue = null;
    dimensionNameBindInfos = null;
    parameterValueList = null;
    option = null;
  }
  
  @Override
  public void closeWithoutGroupTree() throws DSException {
    // No separate handling exists; this closes exactly like close().
    close();
  }

  @Override
  public int getOriginalBaseId() throws DSException {
    // When a raw data query is held, its own base id is returned, which is one level further down
    // the chain; otherwise baseId is returned.
    if (rawDataQuery != null)
      return rawDataQuery.getBaseId();
    else
      return baseId;      
  }

  /**
   * @param afterMaxRecordFilter the afterMaxRecordFilter to set
   */
  @Override
  public void setAfterMaxRecordFilter(IExpression afterMaxRecordFilter) throws DSException {
    this.afterMaxRecordFilter = afterMaxRecordFilter;
  }

  /**
   * @return the afterMaxRecordFilter
   */
  @Override
  public IExpression getAfterMaxRecordFilter() {
    return afterMaxRecordFilter;
  }
}
