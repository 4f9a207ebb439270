/*
 * Turns a list of PsqlJoin objects into SQL text: a FROM fragment of nested SQL92 outer joins,
 * WHERE conditions for tables joined to themselves, a comma list of tables in no outer join, and a
 * comma list of every qualified column. Adding joins or setting the query or map info sets
 * needsRebuild, and the getters then rebuild lazily. buildJoinClauses resolves and flags tables,
 * then buildFromClause chains outer joins into groups that share tables. buildTableLists reads the
 * outer-joined flags, so it runs the join build first whenever clauses are stale.
 */
package jet.universe.psql;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.log.JRLogger;
import jet.universe.JetUFileQuery;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

/*
 * Responsible for all issue concern with JOINS condition
 */
public class JoinsImpl implements JoinsIntf
{
  private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());

  /**
   * Set once from the jrpt.outer system property. The static block below must stay above
   * JOIN_TERM, because static initializers run in text order and JOIN_TERM reads this flag when it
   * is initialised.
   */
  private static boolean outerJoinEnabled = false;

  static{
    try
    {
      // A missing, blank or non-true value leaves plain JOIN. Any exception while reading the
      // property, such as a security refusal, is only logged at debug level, and the default
      // stays.
      String outerJoinEnabledString = System.getProperty("jrpt.outer");
      if(outerJoinEnabledString != null && outerJoinEnabledString.trim().equalsIgnoreCase("true"))
        outerJoinEnabled = true;
    }catch(Throwable exc){
      logger.debug(exc);
    }
  }

  /**
   * With jrpt.outer=true a left join is written as LEFT OUTER JOIN, otherwise as LEFT JOIN. Full
   * joins ignore this flag.
   */
  public static final String JOIN_TERM       = outerJoinEnabled? " OUTER JOIN " : " JOIN ";
  public static final String LEFT_TERM       = " LEFT";
  public static final String RIGHT_TERM      = " RIGHT";
  public static final String FULL_TERM       = " FULL OUTER";
  public static final String ON_TERM         = " ON ";

  /**
   * Quoting settings handed to DbTools.quotedWhenNeed and getTableRef. setSupportInfo replaces
   * them but does not set needsRebuild, so clauses that are already built keep the old quoting.
   */
  private String          quotePrefix            = ""  ;
  private String          quoteSuffix            = "\"";
  private String          quoteEscape            = ""  ;

  private Vector          joins                  = new Vector();          // elements of type PsqlJoin
  private QueryIntf       query                  = null;                  // need to get table links from it
  /**
   * Filled by setDbQuery. The self-join lookup and buildTableLists read it, and no output is
   * produced until a query has been set.
   */
  private Vector          tableLinks             = null;                  // elements of type TableIntf
  // this flag determines whether or not all clauses need to be rebuilt when getting
  private boolean         needsRebuild           = false;                   // from methods
  private SQLMapInfo      mapInfo                = null;                    // mapping info need for query translation

  private String          fromClause             = null;   // part of join expressions, without clause 'FROM'
  private String          nonJoinedTables        = null;   // tables, which are not included in link expressions
  private String          selfJoinConditions     = null;   // as a rule, they must must included in 'WHERE' clause
  private String          selectedColumns        = null;

  private JetUUniverse universe;
  private String joinCondition;
  private String loggerName;

  public JoinsImpl(JetUUniverse universe, String joinCondition, String loggerName)
  {
    this.universe = universe;
    this.joinCondition = joinCondition;
    this.loggerName = loggerName;
  }

  // JoinsIntf realization -- beg.
  //-------------------------------
  public String getJoinedTables()
  {
    // Returns null while no query is set, because buildJoinClauses then returns without assigning.
    // With a query but no resolvable SQL92 outer join it returns an empty string.
    if( needsRebuild || fromClause == null )
      buildJoinClauses();

    return fromClause;
  }
  public String getNon_JoinedTables()
  {
    // A stale or unbuilt list triggers buildTableLists, which rebuilds the join clauses first
    // because the outer-joined flags it reads are set there.
    if( needsRebuild || nonJoinedTables == null )
      buildTableLists();

    return nonJoinedTables;
  }
  public String getSelectedColumns()
  {
    if( needsRebuild || selectedColumns == null )
      buildTableLists();

    return selectedColumns;
  }
  public String getSelfJoinConditions()
  {
    // Comes from the same pass as the FROM text, so both reflect the same join list.
    if( needsRebuild || selfJoinConditions == null )
      buildJoinClauses();

    return selfJoinConditions;
  }
  //-----------------------------
  // JoinsIntf realization -- end

  public void setSupportInfo(String quotePrefix,String quoteSuffix,String quoteEscape)
  {
    this.quotePrefix = quotePrefix;
    this.quoteSuffix = quoteSuffix;
    this.quoteEscape = quoteEscape;
  }

  // add PsqlJoins to list 'joins' -- the process of their conversion to join clauses will be performed later,
  // when some corresponding 'get'-method is called
  public void addPsqlJoin(PsqlJoin join)
  {
    // Joins are only queued here; nothing is checked, and a join added twice stays in the list
    // twice.
    joins.addElement(join);
    needsRebuild = true;
  }

  // get source query, save table links to the joins object and finally set rebuild flag to true
  public void setDbQuery(QueryIntf v)
  {
    query      = v;
    // query is dereferenced at once, so it must not be null.
    tableLinks = query.getTableLinksVector();

    needsRebuild = true;
  }

  public void setSQLMapInfo(SQLMapInfo v)
  {
    mapInfo = v;

    needsRebuild = true;
  }

  // build string representation of all joins clauses, saved in vector 'joins'
  private void buildJoinClauses()
  {
    // Without a query nothing is resolved, and all four outputs keep their previous values.
    if(joins == null || query == null)
      return;

    fromClause = "";
    selfJoinConditions = "";
    // Nulling the table lists forces their getters to rebuild, since the outer-joined flags set
    // below decide which tables count as non-joined.
    nonJoinedTables = null;
    selectedColumns = null;

    PsqlJoin    join;
    TableIntf   tableFrom;
    TableIntf   tableTo;
    int         s  = joins.size();

    Vector outerJoins  = new Vector(20);
    Vector outerTables = new Vector(20);
    Hashtable joinTables = new Hashtable();

    // bind tables with corresponding TableIntf instances
    for(int i=0;i<s;i++)
    {
      join = (PsqlJoin)joins.elementAt(i);

      // Only a join whose from and to are the same PsqlTable object adds a self-join condition.
      // The branch does not skip the outer-join handling below, so a self join that is also outer
      // is processed twice.
      if(join.isSelfJoin() && join.getTableFrom() == join.getTableTo()) // complete self join
      {
        // get the associated table and mark it with a special flag
        TableIntf table = DbTableLink.getTableByName(tableLinks, join.getTableTo().getName(), join.getTableTo().getCorrelationName());

        if(table != null)
        {
          table.setSelfJoined(true);
          // The linked table gets a fresh alias from DbTools, and the condition compares the
          // join's own correlation name with that alias. For example, it adds E.MGR=X.ID when E is
          // the join's name and X the new alias, joined by AND to earlier conditions.
          String noncorrelatedAlias = DbTools.getCorrelationNameOfTable(100, table.getTableName(false));
          table.setCorrelationName(noncorrelatedAlias);
          if(!selfJoinConditions.equals("")) selfJoinConditions += " AND ";
          selfJoinConditions +=
              join.getTableFrom().getNameCorr(mapInfo) + '.' +
              DbTools.quotedWhenNeed(join.getColumnFrom().getName(mapInfo),quotePrefix,quoteSuffix,quoteEscape) + join.getOperator() +
              noncorrelatedAlias + '.' +
              DbTools.quotedWhenNeed(join.getColumnTo().getName(mapInfo),quotePrefix,quoteSuffix,quoteEscape);
        }
      }

      // process outer joins
      if(join.isOuterJoin())
      {
        // process outer joins in SQL92 standard
        if(join.isSql92())
        {
          // Only SQL92 outer joins reach this point, and inner and other outer joins add nothing
          // to the FROM text. Both tables are looked up by name and correlation name, and if
          // either is absent the join is dropped entirely.
          tableFrom = DbTableLink.getTableByName(tableLinks, join.getTableFrom().getName(), join.getTableFrom().getCorrelationName());
          tableTo   = DbTableLink.getTableByName(tableLinks, join.getTableTo().getName(),   join.getTableTo().getCorrelationName());

          if(tableFrom == null || tableTo == null) continue;

          outerJoins.addElement(join);

          // mark tables to be outer joined
          joinTables.put(join, new TableIntf[] {tableFrom, tableTo});

          // Each table is flagged and listed once, even when several joins use it. The flag is
          // what keeps it out of the non-joined list.
          if(!outerTables.contains(tableFrom))
          {
            tableFrom.setOuterJoined(true);
            outerTables.addElement(tableFrom);
          }
          if(!outerTables.contains(tableTo))
          {
            tableTo.setOuterJoined(true);
            outerTables.addElement(tableTo);
          }
        }
      }
    }

    // buildFromClause returns at once when no outer join was resolved, leaving fromClause as the
    // empty string set above.
    buildFromClause(outerJoins, outerTables, joinTables, universe, joinCondition, loggerName);
    needsRebuild = false;
  }

  ////////////////////////////////////////////////////////////////////////////////////
  private Vector nextJoinGroup(Vector joins, Vector tables, Vector usedTables, Hashtable joinTables)
  {
    // usedTables is cleared because each group started here begins a new comma-separated chain.
    // The group is seeded with the oldest remaining join, plus every remaining join between those
    // same two tables.
    usedTables.removeAllElements();

    if(joins.size() <= 0) return null;

    Vector group = new Vector(20);

    PsqlJoin join = (PsqlJoin) joins.elementAt(0);
    // arr holds the from and to tables stored for this join by buildJoinClauses. Only joins with
    // such an entry enter the pool.
    TableIntf[] arr = (TableIntf[]) joinTables.get(join);
    JoinedTable item = new JoinedTable(join, arr[0], arr[1]);
    addToGroup(item, joins, tables, usedTables, joinTables, group);
    return group;
  }

  private void addToGroup(JoinedTable item, Vector joins, Vector tables, Vector usedTables, Hashtable joinTables, Vector group)
  {
    // The join must be taken first: takeJoin removes it from the pool, so the related scan cannot
    // match the item itself.
    takeJoin(item, joins, tables, usedTables, group);
    takeRelatedJoins(item, joins, tables, usedTables, joinTables, group);
  }

  // 'takeJoin' makes JoinedTable item last of vector and move involved tables from 'tables' to 'usedTables'
  private void takeJoin(JoinedTable item, Vector joins, Vector tables, Vector usedTables, Vector group)
  {
    // Removing the join from the pool is what makes each join be written once and lets the loops
    // in buildFromClause end.
    joins.removeElement(item.join);
    group.addElement(item);
    tables.removeElement(item.fromTable);
    tables.removeElement(item.toTable);
    if(!usedTables.contains(item.fromTable)) usedTables.addElement(item.fromTable);
    if(!usedTables.contains(item.toTable))   usedTables.addElement(item.toTable);
  }

  /**
   * Scans the pool from the end, so removals by takeJoin only shift entries already visited. A
   * join is taken when it links the item's two tables in either order, or links one of the item's
   * tables to a table already used in the chain. For item A-B with C used, B-A and C-A are taken
   * but A-D is not.
   */
  private void takeRelatedJoins(JoinedTable item, Vector joins, Vector tables, Vector usedTables, Hashtable joinTables, Vector group)
  {
    PsqlJoin join = null;
    TableIntf table1;
    TableIntf table2;

    for(int j = joins.size()-1;j>=0;j--)
    {
      join = (PsqlJoin) joins.elementAt(j);
      TableIntf[] arr = (TableIntf[])joinTables.get(join);
      table1 = arr[0];
      table2 = arr[1];

      // join of the pair of any tables
      if((table1 == item.fromTable && table2 == item.toTable ) ||
         (table1 == item.toTable   && table2 == item.fromTable))
      {
        JoinedTable newItem = new JoinedTable(join, table1, table2);
        takeJoin(newItem, joins, tables, usedTables, group);
        continue;
      }

      // join of any compatible pair
      int usedSize = usedTables.size();
      // usedSize is read before the loop, so tables added by a takeJoin during this scan are not
      // checked for the current join.
      for(int k=0;k<usedSize;k++)
      {
        TableIntf table = (TableIntf)usedTables.elementAt(k);

        if((table1 == item.fromTable && table2 == table) ||
           (table2 == item.fromTable && table1 == table) ||
           (table1 == item.toTable   && table2 == table) ||
           (table2 == item.toTable   && table1 == table))
        {
          JoinedTable newItem = new JoinedTable(join, table1, table2);
          takeJoin(newItem, joins, tables, usedTables, group);
        }
      }
    }
  }

  /**
   * Takes the most recently added remaining join that touches the table, together with its related
   * joins, into group, and stops. Returns false when no remaining join uses the table.
   */
  private boolean attachJoinTo(TableIntf table, Vector joins, Vector tables, Vector usedTables, Hashtable joinTables, Vector group)
  {
    PsqlJoin join = null;
    TableIntf table1;
    TableIntf table2;

    for(int j = joins.size()-1;j>=0;j--)
    {
      join = (PsqlJoin) joins.elementAt(j);
      TableIntf[] arr = (TableIntf[])joinTables.get(join);
      table1 = arr[0];
      table2 = arr[1];

      // join of the specified table
      if(table1 == table || table2 == table)
      {
        JoinedTable item = new JoinedTable(join, table1, table2);
        addToGroup(item, joins, tables, usedTables, joinTables, group);
        return true;
      }
    }

    return false;
  }

  /**
   * The item's to-table is tried before its from-table, so a join on the to-table wins over one on
   * the from-table.
   */
  private boolean attachJoinsFor(JoinedTable item, Vector joins, Vector tables, Vector usedTables, Hashtable joinTables, Vector group)
  {
    // take the last table of the group and find a joins involved in it
    if(              attachJoinTo(item.toTable,   joins, tables, usedTables, joinTables, group)) return true;
    if(              attachJoinTo(item.fromTable, joins, tables, usedTables, joinTables, group)) return true;

    return false;
  }

  /**
   * Returns null when the pool is empty, and an empty group when no remaining join reaches the
   * chain; either one ends the inner loop of buildFromClause. It first tries the two tables of
   * item, then each used table in order, stopping at the first that attaches a join.
   */
  private Vector extendJoinGroup(JoinedTable item, Vector joins, Vector tables, Vector usedTables, Hashtable joinTables)
  {
    if(joins.size() <= 0) return null;

    Vector group = new Vector(20);

    if(!attachJoinsFor(item, joins, tables, usedTables, joinTables, group))
    {
      // find joins corresponding exactly to tables of the group
      int usedSize = usedTables.size();
      for(int i=0;i<usedSize;i++)
      {
        TableIntf table = (TableIntf)usedTables.elementAt(i);
        if(attachJoinTo(table, joins, tables, usedTables, joinTables, group))
          break;
      }
    }

    return group;
  }

  /**
   * When neither side has been written yet, the chain starts with the from-table, e.g. A LEFT JOIN
   * B ON (c1). When the to-table is already written, the sides are mirrored: a left join from C to
   * a written B becomes (...) RIGHT JOIN C.
   */
  private void appendJoin(JoinedTable item, Vector joinedTables, StringBuffer result, JetUUniverse universe, String joinCondition, String loggerName)
  {
    PsqlJoin join = item.join;
    boolean reverse = false;
    PsqlTable toTable;

    if(joinedTables.contains(item.fromTable))
    {
      // write -- tableFrom already written
      toTable = join.getTableTo();
      // Wrapping makes each added join apply to the whole chain so far, e.g. (A LEFT JOIN B ON
      // (c1)) LEFT JOIN C ON (c2).
      result.insert(0, '(');
      result.append(')');
    }
    else if(joinedTables.contains(item.toTable))
    {
      // write  -- tableTo already written
      toTable = join.getTableFrom();
      reverse = true;
      result.insert(0, '(');
      result.append(')');
    }
    else
    {
      // write -- initial join in the group
      toTable = join.getTableTo();
      result.append(join.getTableFrom().getTableRef(query.getQlfOpt(),quotePrefix,quoteSuffix,quoteEscape,mapInfo));
      joinedTables.addElement(item.fromTable);
    }

    // A join that is neither full nor left is written as RIGHT, and mirrored sides swap LEFT and
    // RIGHT. FULL is symmetric, so it is never swapped.
    if(join.isFullOuterJoin())
      result.append(FULL_TERM);
    else
      if(join.isLeftOuterJoin())
        result.append(reverse ? RIGHT_TERM : LEFT_TERM);
      else
        result.append(reverse ? LEFT_TERM  : RIGHT_TERM );

    // FULL OUTER already contains OUTER, so full joins use plain JOIN rather than JOIN_TERM, which
    // could yield FULL OUTER OUTER JOIN.
    result.append(join.isFullOuterJoin() ? " JOIN " : JOIN_TERM);

    result.append(toTable.getTableRef(query.getQlfOpt(),quotePrefix,quoteSuffix,quoteEscape,mapInfo));
    result.append(ON_TERM);

    appendJoinCondition(item, result, universe, joinCondition, loggerName);
    // Recording the newly written table lets later joins on it take the wrapping branch instead of
    // starting a new chain.
    joinedTables.addElement(reverse ? item.fromTable : item.toTable);
  }

  /**
   * The join's expression is rendered by ExpressionToolKit with the universe, condition and logger
   * name from the constructor, and is always parenthesised so that AND-ed conditions keep their
   * own precedence.
   */
  private void appendJoinCondition(JoinedTable item, StringBuffer result, JetUUniverse universe, String joinCondition, String loggerName)
  {
    PsqlJoin join = item.join;
    result.append('(');
    result.append(ExpressionToolKit.getJoinCondition((IUnCheckedExpression) item.join.getJoinCondition(), universe, joinCondition, loggerName));
    result.append(')');
  }

  /**
   * Only the group's first join is written as a JOIN. The other joins add their conditions to its
   * ON clause with AND, e.g. A LEFT JOIN B ON (c1) AND (c2) for a second join between A and B.
   */
  private void appendJoinGroup(Vector group, Vector joinedTables, StringBuffer result, JetUUniverse universe, String joinCondition, String loggerName)
  {
    PsqlJoin join = null;

    appendJoin((JoinedTable) group.elementAt(0), joinedTables, result, universe, joinCondition, loggerName);

    int gsize = group.size();
    for(int i=1;i<gsize;i++)
    {
      JoinedTable gitem = (JoinedTable) group.elementAt(i);
      result.append(" AND ");
      appendJoinCondition(gitem, result, universe, joinCondition, loggerName);
    }
  }

  /**
   * Works on clones, so the lists passed in are left intact. Each pass of the outer loop builds
   * one chain: a seed group, then groups attached to it until none attach. Chains are separated by
   * a comma, e.g. A LEFT JOIN B ON (c1), C RIGHT JOIN D ON (c2).
   */
  private void buildFromClause(Vector joins, Vector tables, Hashtable joinTables, JetUUniverse universe, String joinCondition, String loggerName)
  {
    if(joins.size() <= 0) return;

    fromClause = "";

    Vector joinItems = (Vector)joins.clone();
    Vector remainingTables = (Vector)tables.clone();
    Vector usedTables = new Vector(20);           // list of tables involved in joins
    // Kept across all chains, so a table written in one chain counts as already written in later
    // ones.
    Vector joinedTables = new Vector(40);         // list of already joined tables and related aliases

    JoinedTable item;
    StringBuffer buff;
    int tableSize = remainingTables.size();

    // Ends because every seed group removes at least one join from joinItems.
    while(joinItems.size() > 0)
    {
      // process next join group
      buff = new StringBuffer();
      Vector joinGroup = nextJoinGroup(joinItems, remainingTables, usedTables, joinTables);

      while(joinGroup != null && joinGroup.size() > 0)
      {
        item = (JoinedTable) joinGroup.elementAt(0);
        appendJoinGroup(joinGroup, joinedTables, buff, universe, joinCondition, loggerName);
        joinGroup = extendJoinGroup(item, joinItems, remainingTables, usedTables, joinTables);
      }

      if(fromClause.length() > 0)
        buff.insert(0,", ");
      fromClause += buff.toString();
    }

    needsRebuild = false;
  }

  /**
   * Needs the join build first, since the isOuterJoined flags set there decide which tables are
   * non-joined. For links A, B and C with A-B outer-joined, nonJoinedTables is C, while
   * selectedColumns lists the columns of all three.
   */
  private void buildTableLists()
  {
    if(needsRebuild || fromClause == null || selfJoinConditions == null)
      buildJoinClauses();

    if(joins == null || query == null)
      return;

    nonJoinedTables = "";
    selectedColumns = "";

    int            qlfOpt     = query.getQlfOpt();
    Vector         links      = tableLinks;
    int            linksSize  = links.size();
    TableIntf      table      = null;

    for(int i=0;i<linksSize;i++)
    {
      table = (TableIntf)links.elementAt(i);

      if(!table.isOuterJoined())
      {
        String name = table.getTableRef(qlfOpt, mapInfo);
        if(!nonJoinedTables.equals("")) nonJoinedTables += ',';
        nonJoinedTables += name;
      }

      // also accumulate names of columns from all tables included in query
      Vector columns = table.getColumnsVector(mapInfo);
      int        columnsSize  = columns.size();
      String columnName;
      for(int j=0;j<columnsSize;j++)
      {
        columnName = (String)columns.elementAt(j);
        // Each column is prefixed with its table's qualified name and quoted only when DbTools
        // finds it necessary, giving comma-joined entries like T.COL.
        columnName = table.getQaulifiedName(qlfOpt, mapInfo) + '.' + DbTools.quotedWhenNeed(columnName,quotePrefix,quoteSuffix,quoteEscape);
        if(!selectedColumns.equals("")) selectedColumns += ',';
        selectedColumns += columnName;
      }
    }
  }
}
