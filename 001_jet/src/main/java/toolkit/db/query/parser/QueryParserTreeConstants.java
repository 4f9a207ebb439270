/*
 * Numbers each kind of syntax-tree node the query parser builds, from 0 to 25, and keeps the
 * matching display names in jjtNodeName. A node's id is its index in that array, so a new node
 * kind needs both a constant and a name at the same position.
 */
package toolkit.db.query.parser;

/** Node ids of the tree QueryParser builds; jjtNodeName gives each id's name (SimpleNode.toString). */
public interface QueryParserTreeConstants {
  public int JJTQUERYSTATEMENT = 0;
  public int JJTSETQUANTIFIER = 1;
  public int JJTASTERISK = 2;
  public int JJTDERIVEDCOLUMN = 3;
  public int JJTALLCOLUMNSOFONETABLE = 4;
  public int JJTTABLEREFERENCE = 5;
  public int JJTLOCALTABLEREFERENCE = 6;
  public int JJTQUALIFIEDJOINCLAUSE = 7;
  public int JJTJOINPREDICATE = 8;
  public int JJTWHERECLAUSE = 9;
  public int JJTSEARCHCONDITION = 10;
  public int JJTBOOLEANTERM = 11;
  public int JJTBOOLEANFACTOR = 12;
  public int JJTEXPLICITBOOLEAN = 13;
  public int JJTPREDICATE = 14;
  public int JJTCOMPARISONPREDICATE = 15;
  public int JJTBETWEENPREDICATE = 16;
  public int JJTINPREDICATE = 17;
  public int JJTLIKEPREDICATE = 18;
  public int JJTNULLPREDICATE = 19;
  public int JJTMATCHPREDICATE = 20;
  public int JJTCOLUMNREFERENCE = 21;
  public int JJTLOCALCOLUMNREFERENCE = 22;
  public int JJTJRCOLUMNREFERENCE = 23;
  public int JJTCOLLATECLAUSE = 24;
  public int JJTSORTSPECIFICATION = 25;

  /**
   * Order matters: jjtNodeName[JJTWHERECLAUSE] is entry 9, "WhereClause"; an entry out of place
   * would label nodes with the wrong name.
   */
  public String[] jjtNodeName = {
    "QueryStatement",
    "SetQuantifier",
    "Asterisk",
    "DerivedColumn",
    "AllColumnsOfOneTable",
    "TableReference",
    "LocalTableReference",
    "QualifiedJoinClause",
    "JoinPredicate",
    "WhereClause",
    "SearchCondition",
    "BooleanTerm",
    "BooleanFactor",
    "ExplicitBoolean",
    "Predicate",
    "ComparisonPredicate",
    "BetweenPredicate",
    "InPredicate",
    "LikePredicate",
    "NullPredicate",
    "MatchPredicate",
    "ColumnReference",
    "LocalColumnReference",
    "JRColumnReference",
    "CollateClause",
    "SortSpecification",
  };
}
