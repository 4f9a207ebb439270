/*
 * Copies a report query's state into a toolkit QueryInfo: connection settings, the distinct and
 * null-parameter flags, tables and columns, formulas, joins, QBE criteria, WHERE groups,
 * sub-links, parameters and sort order. The engine variant reads most of this from the engine and
 * its RptPsqlQuery, and adds columns before the final order-by step, which keeps only names
 * QueryInfo already knows. A second variant builds a one-table query from a table view and a field
 * list. updateSubLinks refreshes sub-links or parameter values on an existing QueryInfo.
 */
package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.engine.UPsqlQueryEngine;
import jet.util.DbValueComparer;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.ColumnInfo;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;

public class QueryInfoBuilder
{
  public static QueryInfo buildQueryInfo(UPsqlQueryEngine engine)
  {
    QueryInfo queryInfo = new QueryInfo();

    RptPsqlQuery rptPsqlQuery = engine.getPsqlQuery();

    setQueryName(queryInfo, engine.getQueryName());
    setConnection(queryInfo, engine.getConnection());
    applyDistinct(queryInfo, rptPsqlQuery.isDistinct());
    applyIgnorePredicate(queryInfo, rptPsqlQuery.isIgnorePredicateIfParamIsNull());
    addTablesAndColumns(queryInfo, rptPsqlQuery.getPsqlTablesVector());
    // Registers the selected columns with their positions in the engine's sort list. These columns
    // must exist before the order-by loop at the end checks getColumn.
    addOrderBy(queryInfo, rptPsqlQuery.getSelColsVector(), engine.getSelectColNames());

    Hashtable formulas = engine.getCanbeSqlFormulaWhere();
    Enumeration en = formulas.keys();
    Object key = null;
    Object value = null;
    Object newValue = null;
    while(en.hasMoreElements())
    {
      JetUFormula form = (JetUFormula) en.nextElement();
      JetRptFormula froms = form.getRptFormula();
      String valueStr = (String) formulas.get(form);
      // A value is passed only for a constant formula whose text is not blank; every other formula
      // is added with a null value.
      if (form.isConstant())
        if(valueStr.trim().length() > 0) newValue = valueStr;
        else newValue = null;
      else
        newValue = null;
      queryInfo.addFormula(froms.getName(), froms.getExpression(), (String) newValue, false);
    }

    // Copies every PsqlJoin into queryInfo as a join, using the mapping names of its two columns.
    addQbeCriterion(queryInfo, rptPsqlQuery.getPsqlJoinsVector());

      Vector qbeLinks = rptPsqlQuery.getSelColsVector();
      for (int i = 0; i < qbeLinks.size(); i++)
      {
        PsqlSelColumn col = (PsqlSelColumn) qbeLinks.elementAt(i);
        String fieldId = col.getMappingName();
        Vector qbeDescs = col.getConditionsVector();
        for (int j = 0; j < qbeDescs.size(); j++)
        {
          String cond = (String) qbeDescs.elementAt(j);
          // Blank conditions are skipped, but j still counts them, so a criterion keeps its slot:
          // an empty condition followed by X>1 adds X>1 at index 1.
          if (cond != null && !cond.trim().equals(""))
          {
            queryInfo.addQbeCriterion(fieldId, j, cond);
          }
        }
      }

    Vector groups = null;
    // The engine's own WHERE portion takes precedence over the query's search groups. Each entry
    // is a four-string array, and the last flag to addAnd is true only for a group's final entry,
    // e.g. false, false, true for three entries.
    if (engine.getUWherePortion() != null)
      groups = engine.getUWherePortion().getGroups();
    else
      groups = rptPsqlQuery.getSearchConditionGroupsAsQuaternion();
    String[] ss;
    if (groups != null)
    {
      for (int i = 0; i < groups.size(); i++)
      {
        Vector group = (Vector) groups.elementAt(i);
        for (int j = 0; j < group.size(); j++)
        {
          ss = (String[]) group.elementAt(j);
          queryInfo.addAnd(ss[0], ss[1], ss[2], ss[3], j == group.size() - 1);
        }
      }
    }

    // The raw WHERE string is set only when no structured WHERE portion exists.
    if (engine.getUWherePortion() == null)
      queryInfo.setWherePortionString(engine.getWherePortionString());

    Vector links = engine.getSubLinks();
    if (links != null)
      for (int i = 0; i < links.size(); i++)
      {
        DbValueComparer link = (DbValueComparer) links.elementAt(i);
        // A link whose value is null is passed with a null value rather than its string form.
        queryInfo.addSubLink(link.getColumnName(), link.getOperString(), !link.value.isNull() ? link.getValueString() : null);
      }

    Hashtable params = engine.getParamsBuff();
    if (params != null)
    {
      // Parameters are added in Hashtable enumeration order, which has no defined ordering.
      en = params.elements();
      while (en.hasMoreElements())
      {
        ParamDesc desc = (ParamDesc) en.nextElement();
        queryInfo.addParameter(desc.name, desc.type, desc.value);
      }
    }

    Vector[] vs = engine.getOrderBys();
    if (vs != null)
    {
      // vs[0] holds sort field names and vs[1] the matching directions at the same index. A name
      // that is not a known column after parameter substitution is dropped.
      for (int i = 0; i < vs[0].size(); i++)
      {
        String fldName = (String) vs[0].elementAt(i);
        // Parameters are looked up by upper-cased name, and a match replaces the field with the
        // parameter's value. If params is null, no lookup is made.
        ParamDesc paramDesc = params != null ? (ParamDesc) params.get(fldName.toUpperCase()) : null;
        if (paramDesc != null)
          fldName = paramDesc.value;

        if (queryInfo.getColumn(fldName.toUpperCase()) != null)
          queryInfo.addOrderBy(fldName, (String) vs[1].elementAt(i));
      }
    }
    return queryInfo;
  }

  /**
   * Replaces all sub-links. A link whose name resolves to a ColumnInfo becomes a sub-link again;
   * any other name is treated as a parameter, and only its value is updated from the link's value
   * text.
   */
  public static void updateSubLinks(QueryInfo queryInfo, Vector links)
  {
    queryInfo.removeAllSubLinks();
    for (int i = 0; i < links.size(); i++)
    {
      DbValueComparer link = (DbValueComparer) links.elementAt(i);
      String linkName = link.getColumnName();
      if (queryInfo.getEntityByName(linkName) instanceof ColumnInfo)
      {
        queryInfo.addSubLink(link.getColumnName(), link.getOperString(), !link.value.isNull() ? link.getValueString() : null);
      } else
      {
        queryInfo.updateParameterValue(linkName, link.getValue().toString());
      }

    }
  }

  /**
   * Builds a one-table query for a table view with no query name, with the fields added as that
   * table's columns.
   */
  public static QueryInfo buildQueryInfo(JetUUniverse universe, JetUTableView tableView, JetUField[] flds, boolean isDistinct)
  {
    QueryInfo queryInfo = new QueryInfo();

    setQueryName(queryInfo, null);
    setConnection(queryInfo, (JetUJDBCConnection) tableView.getConnection());
    applyDistinct(queryInfo, isDistinct);
    addViewTable(queryInfo, tableView);
    addParameter(queryInfo, flds);

    return queryInfo;
  }

  private static void setQueryName(QueryInfo queryInfo, String queryName)
  {
    queryInfo.setQueryName(queryName);
  }

  private static void setConnection(QueryInfo queryInfo, JetUJDBCConnection conn)
  {
    // The last five settings are cast to Integer, so their holders must contain Integer values, or
    // a ClassCastException is thrown.
    queryInfo.setConnection(conn.drv.get(),
                            conn.url.get(),
                            conn.user.get(),
                            conn.password.get(),
                            conn.dateFormat.get(),
                            conn.timeFormat.get(),
                            conn.timestampFormat.get(),
                            (Integer) conn.transactionIsolation.get(),
                            (Integer) conn.readOnly.get(),
                            (Integer) conn.qualifiedNamePattern.get(),
                            (Integer) conn.extraNamePattern.get(),
                            (Integer) conn.encodingPattern.get()
                           );
  }

  private static void applyDistinct(QueryInfo queryInfo, boolean isDistinct)
  {
    queryInfo.setDistinct(isDistinct);
  }

  private static void applyIgnorePredicate(QueryInfo queryInfo, boolean isIgnorePredicate)
  {
    queryInfo.setIgnorePredicateIfParamIsNull(isIgnorePredicate);
  }

  /**
   * Each table is added under its mapping name. Each of its columns is added as a plain column
   * with no expression and Integer.MIN_VALUE as its index.
   */
  private static void addTablesAndColumns(QueryInfo queryInfo, Vector tables)
  {
    PsqlTable table = null;
    for(int i = 0; i < tables.size(); i++)
    {
      table = (PsqlTable) tables.elementAt(i);
      queryInfo.addTable(table.getMappingName(), table.getName(), table.getCorrelationName(), table.getOwner(), table.getQualifier());
      Vector columns = table.getColumns();
      for(int j = 0; j < columns.size(); j++)
      {
        PsqlColumn column = (PsqlColumn) columns.elementAt(j);
        queryInfo.addColumn(column.getMappingName(), column.getName(), null, false, table.getMappingName(), Integer.MIN_VALUE);
      }
    }
  }

  private static void addViewTable(QueryInfo queryInfo, JetUTableView tableView)
  {
    queryInfo.addTable(tableView.getResourceName(),
                       tableView.getTableName(),
                       null,
                       tableView.getOwner(),
                       tableView.getQualifier()
                      );
  }

  /**
   * Adds each selected column with the index of its mapping name in sortedColums, compared
   * ignoring case. With no break the last match wins, and a column missing from the list keeps
   * -2147483647. For sortedColums B, A, column A gets 1.
   */
  private static void addOrderBy(QueryInfo queryInfo, Vector columns, String[] sortedColums)
  {
    for(int j = 0; j < columns.size(); j++)
    {
      PsqlSelColumn column = (PsqlSelColumn) columns.elementAt(j);
      String columnID = column.getMappingName();
      int idx = -2147483647;
      for(int k = 0; k < sortedColums.length; k++)
      {
        if(sortedColums[k].equalsIgnoreCase(columnID))
        {
          idx = k;
        }
      }

      // A computed column carries its expression, and a column with no PsqlTable gets a null table
      // name.
      queryInfo.addColumn(column.getMappingName(), column.getName(), column.getExpressionOfCompCol(), column.isCompCol(), (column.getPsqlTable() != null) ? column.getPsqlTable().getMappingName() : null, idx);
    }
  }

  private static void addParameter(QueryInfo queryInfo, JetUField[] flds)
  {
    for(int i = 0; i < flds.length; i++)
    {
      // Each field becomes a column of its table's resource name, indexed by its position in flds.
      queryInfo.addColumn(flds[i].getResourceName(), flds[i].getFldName(), null, false, flds[i].getTable().getResourceName(), i);
    }
  }

  private static void addQbeCriterion(QueryInfo queryInfo, Vector joins)
  {
    for(int i = 0; i < joins.size(); i++)
    {
      PsqlJoin join = (PsqlJoin) joins.elementAt(i);
      queryInfo.addJoin(join.getColumnFrom().getMappingName(),
                        join.getOperator(),
                        join.getColumnTo().getMappingName(),
                        join.getOuterJoin(),
                        join.isSql92(),
                        join.isSelfJoin()
                       );
    }
  }

  /**
   * Wraps a parameter description's name, type and value in a ParameterInfo.
   */
  public static ParameterInfo buildParameterInfo(ParamDesc paramDesc)
  {
    return new ParameterInfo(paramDesc.name, paramDesc.type, paramDesc.value);
  }
}
