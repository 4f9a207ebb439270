/*
 * Lexes the whole query text into a token list up front, then parses it by recursive descent, with
 * pos as the cursor into that list. Backtracking is done by saving pos and restoring it. Nodes
 * store the text they cover by mapping token line and column back to offsets in the source,
 * through lineStarts. Column references found in an expression are collected in a list and
 * attached as children of the node that owns the expression. GROUP BY and HAVING are checked for
 * syntax but produce no nodes.
 */
package toolkit.db.query.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Recursive-descent parser for the SQL query text of a report query, written by hand over the
 * tokens of QueryParserTokenManager. It builds the AST* node tree: a QueryStatement whose children
 * are the SetQuantifier, the select list (Asterisk, DerivedColumn, AllColumnsOfOneTable), the table
 * references and QualifiedJoinClauses, the WhereClause and the SortSpecifications.
 * <p>
 * A search condition is a SearchCondition of BooleanTerms (joined by OR), each a list of
 * BooleanFactors (joined by AND); a factor holds one ExplicitBoolean, Predicate or parenthesised
 * SearchCondition, with NOT as its prefix and "IS [NOT] TRUE|FALSE|UNKNOWN" as its postfix. The
 * texts kept in the nodes (expressions, operands) are cut from the original query text.
 */
public class QueryParser implements QueryParserTreeConstants, QueryParserConstants {

  /**
   * Holds the full query text, never null, which text() cuts node expressions from.
   */
  private String source;
  private int[] lineStarts;
  /**
   * Holds every token of the input, the last always being the EOF token.
   */
  private List tokens = new ArrayList();
  private int pos;

  public QueryParserTokenManager token_source;
  /**
   * Holds the token most recently consumed by next().
   */
  public Token token;

  public QueryParser(String text) throws ParseException {
    init(text);
  }

  /**
   * Reads the whole Reader first; a read failure becomes a ParseException carrying the I/O
   * message.
   */
  public QueryParser(Reader stream) throws ParseException {
    StringBuffer sb = new StringBuffer();
    try {
      char[] b = new char[4096];
      int n;
      while ((n = stream.read(b)) > 0)
        sb.append(b, 0, n);
    } catch (IOException e) {
      throw new ParseException(e.getMessage());
    }
    init(sb.toString());
  }

  private void init(String text) throws ParseException {
    // Null text is treated as an empty query, which lexes to EOF alone.
    source = text == null ? "" : text;
    // For "a\nbc" the line starts are [0, 2].
    List starts = new ArrayList();
    starts.add(new Integer(0));
    for (int i = 0; i < source.length(); i++)
      if (source.charAt(i) == '\n')
        starts.add(new Integer(i + 1));
    lineStarts = new int[starts.size()];
    for (int i = 0; i < lineStarts.length; i++)
      lineStarts[i] = ((Integer) starts.get(i)).intValue();

    // Lexer errors are raised here, during construction, before any grammar rule runs.
    token_source = new QueryParserTokenManager(new JavaCharStream(new StringReader(source)));
    try {
      Token t;
      do {
        t = token_source.getNextToken();
        tokens.add(t);
      } while (t.kind != EOF);
    } catch (TokenMgrError e) {
      throw new ParseException(e.getMessage());
    }
    pos = 0;
    token = null;
  }

  /** Parses a whole query statement ("SELECT ... FROM ... [WHERE ...] ..."). */
  public static ASTQueryStatement parse(String sql) throws ParseException {
    QueryParser p = new QueryParser(sql);
    ASTQueryStatement q = p.QueryStatement();
    // Demanding EOF rejects any text left after a complete statement.
    p.expect(EOF);
    return q;
  }

  /** Parses a search condition standing alone (the text of a WHERE clause without the keyword). */
  public static ASTSearchCondition parseSearchCondition(String condition) throws ParseException {
    QueryParser p = new QueryParser(condition);
    ASTSearchCondition sc = p.SearchCondition();
    p.expect(EOF);
    return sc;
  }

  // ---------------------------------------------------------------- token helpers

  private Token peek(int ahead) {
    // Indexes past the end are clamped to the final EOF token, so looking ahead near the end
    // always sees EOF.
    int i = pos + ahead;
    if (i >= tokens.size())
      i = tokens.size() - 1;
    return (Token) tokens.get(i);
  }

  private int kind(int ahead) {
    return peek(ahead).kind;
  }

  private boolean at(int k) {
    return kind(0) == k;
  }

  private Token next() {
    Token t = peek(0);
    // The cursor never moves past EOF, so consuming at the end keeps returning EOF.
    if (t.kind != EOF)
      pos++;
    token = t;
    return t;
  }

  private Token expect(int k) throws ParseException {
    Token t = peek(0);
    if (t.kind != k)
      throw error("Expected " + tokenImage[k]);
    return next();
  }

  private boolean accept(int k) {
    if (at(k)) {
      next();
      return true;
    }
    return false;
  }

  public Token getNextToken() {
    return next();
  }

  /**
   * A 1-based index: getToken(1) is the next unconsumed token.
   */
  public Token getToken(int index) {
    return peek(index - 1);
  }

  private ParseException error(String message) {
    Token t = peek(0);
    String found = t.kind == EOF ? "<EOF>" : "\"" + t.image + "\"";
    return new ParseException(t, message + " but found " + found + " at line " + t.beginLine
        + ", column " + t.beginColumn + ".");
  }

  private int offset(int line, int column) {
    int l = line - 1;
    if (l < 0)
      l = 0;
    if (l >= lineStarts.length)
      l = lineStarts.length - 1;
    int o = lineStarts[l] + column - 1;
    return Math.max(0, Math.min(o, source.length()));
  }

  /** The original text from token index first to token index last, both included. */
  private String text(int first, int last) {
    // An empty range, as when a rule consumed nothing, gives "".
    if (last < first)
      return "";
    Token a = (Token) tokens.get(first);
    Token b = (Token) tokens.get(last);
    int from = offset(a.beginLine, a.beginColumn);
    // The end column is inclusive, hence the +1.
    int to = offset(b.endLine, b.endColumn) + 1;
    if (to > source.length())
      to = source.length();
    // If the positions cannot give a forward range, the last token's image is used instead.
    if (to <= from)
      return b.image;
    return source.substring(from, to);
  }

  /**
   * Appends the child after the existing ones and points it back to its parent.
   */
  private static void add(Node parent, Node child) {
    child.jjtSetParent(parent);
    parent.jjtAddChild(child, parent.jjtGetNumChildren());
  }

  private static void addAll(Node parent, List children) {
    for (int i = 0; i < children.size(); i++)
      add(parent, (Node) children.get(i));
  }

  /** Keywords the lexer knows that are also common column or function names. */
  private static boolean isNameKind(int k) {
    return k == IDENTIFIER || k == DAY || k == HOUR || k == MINUTE || k == MONTH || k == SECOND
        || k == YEAR || k == DATE || k == TIME || k == TIMESTAMP;
  }

  private static boolean isCompOp(int k) {
    return k == EQ || k == NE || k == LT || k == GT || k == LE || k == GE || k == NE2;
  }

  /** Skips a balanced parenthesised group starting at the current '('. */
  private void skipParens() throws ParseException {
    // Counts nesting until the matching ')'; the tokens inside are consumed without building
    // nodes, and reaching EOF first is an error.
    expect(LPAREN);
    int depth = 1;
    while (depth > 0) {
      if (at(EOF))
        throw error("Expected \")\"");
      Token t = next();
      if (t.kind == LPAREN)
        depth++;
      else if (t.kind == RPAREN)
        depth--;
    }
  }

  // ---------------------------------------------------------------- query statement

  public ASTQueryStatement QueryStatement() throws ParseException {
    // The child order of the result follows the statement: quantifier, select items, table
    // references, WHERE clause, then sort specifications.
    int start = pos;
    ASTQueryStatement q = new ASTQueryStatement(this, JJTQUERYSTATEMENT);
    expect(SELECT);
    if (at(ALL) || at(DISTINCT)) {
      ASTSetQuantifier sq = new ASTSetQuantifier(this, JJTSETQUANTIFIER);
      sq.setQuantifier(next());
      add(q, sq);
    }
    SelectList(q);
    expect(FROM);
    TableReference(q);
    // Each comma-separated table reference becomes its own child, with no join node between them.
    while (accept(COMMA))
      TableReference(q);
    if (accept(WHERE)) {
      ASTWhereClause w = new ASTWhereClause(this, JJTWHERECLAUSE);
      int ws = pos;
      ASTSearchCondition sc = SearchCondition();
      // The WHERE node's text starts after the keyword and covers the condition only.
      w.setExpression(text(ws, pos - 1));
      add(w, sc);
      add(q, w);
    }
    // GROUP BY items are parsed only for syntax; the list of references collected is discarded.
    if (accept(GROUP)) {
      expect(BY);
      List ignored = new ArrayList();
      ValueExpression(ignored);
      while (accept(COMMA))
        ValueExpression(ignored);
    }
    if (accept(HAVING))
      SearchCondition();
    // A parenthesized union branch is parsed and dropped entirely. An unparenthesized one also
    // consumes any trailing ORDER BY, so its sort specifications are moved onto this statement.
    while (accept(UNION)) {
      if (at(ALL) || at(DISTINCT))
        next();
      boolean paren = accept(LPAREN);
      ASTQueryStatement nested = QueryStatement();
      if (paren)
        expect(RPAREN);
      else
        for (int i = 0; i < nested.jjtGetNumChildren(); i++)
          if (nested.jjtGetChild(i) instanceof ASTSortSpecification)
            add(q, nested.jjtGetChild(i));
    }
    if (accept(ORDER)) {
      expect(BY);
      add(q, SortSpecification());
      while (accept(COMMA))
        add(q, SortSpecification());
    }
    // Set last, so the text covers everything consumed, including union branches and ORDER BY.
    q.setExpression(text(start, pos - 1));
    return q;
  }

  private void SelectList(Node q) throws ParseException {
    // A bare '*' is the whole select list; no further items are read after it.
    if (accept(ASTERISK)) {
      add(q, new ASTAsterisk(this, JJTASTERISK));
      return;
    }
    SelectSublist(q);
    while (accept(COMMA))
      SelectSublist(q);
  }

  private void SelectSublist(Node q) throws ParseException {
    // qualifier.* : one to three names followed by ".*"
    int n = 0;
    // Scans ahead in name/dot pairs without consuming. For "s.t.*", this finds s, '.', then t
    // followed by ".*", which makes n 1.
    while (isNameKind(kind(2 * n)) && kind(2 * n + 1) == DOT)
      n++;
    if (isNameKind(kind(2 * n)) && kind(2 * n + 1) == DOT_ASTERISK) {
      int start = pos;
      // Jumps over the names and dots, so the qualifier text is "s.t"; the next() that follows
      // consumes ".*".
      pos += 2 * n + 1;
      ASTAllColumnsOfOneTable all = new ASTAllColumnsOfOneTable(this, JJTALLCOLUMNSOFONETABLE);
      all.setQualifier(text(start, pos - 1));
      next();
      add(q, all);
      return;
    }
    ASTDerivedColumn dc = new ASTDerivedColumn(this, JJTDERIVEDCOLUMN);
    List refs = new ArrayList();
    int start = pos;
    ValueExpression(refs);
    dc.setExpression(text(start, pos - 1));
    // After AS the alias must be a plain identifier; without AS, an identifier directly following
    // the expression is taken as the alias.
    if (accept(AS))
      dc.setAliasName(expect(IDENTIFIER));
    else if (at(IDENTIFIER))
      dc.setAliasName(next());
    // The item's children are the column references found in its expression, in the order met.
    addAll(dc, refs);
    add(q, dc);
  }

  private void TableReference(Node q) throws ParseException {
    Node left = TablePrimary();
    while (true) {
      boolean natural = false;
      // If NATURAL or a join type is not followed by JOIN, the cursor returns here, so those
      // tokens are left for the caller.
      int save = pos;
      if (accept(NATURAL))
        natural = true;
      Token typeToken = null;
      if (at(INNER) || at(UNION) || at(CROSS)) {
        typeToken = next();
      } else if (at(LEFT) || at(RIGHT) || at(FULL)) {
        typeToken = next();
        accept(OUTER);
      }
      if (!at(JOIN)) {
        pos = save;
        break;
      }
      next();
      ASTQualifiedJoinClause join = new ASTQualifiedJoinClause(this, JJTQUALIFIEDJOINCLAUSE);
      join.setNatural(natural);
      if (typeToken != null)
        join.setJoinType(typeToken);
      // Builds joins left-deep: "a JOIN b JOIN c" becomes join(join(a, b), c), and only the
      // outermost join is added to the statement.
      add(join, left);
      add(join, TablePrimary());
      // An ON condition becomes the join's third child; a USING column list is skipped, leaving
      // the join with two children.
      if (accept(ON)) {
        add(join, SearchCondition());
      } else if (accept(USING)) {
        skipParens();
      }
      left = join;
    }
    add(q, left);
  }

  private ASTTableReferenceAbstract TablePrimary() throws ParseException {
    ASTTableReferenceAbstract ref;
    if (at(MODULE)) {
      next();
      expect(DOT);
      ASTLocalTableReference l = new ASTLocalTableReference(this, JJTLOCALTABLEREFERENCE);
      l.setTableName(expect(IDENTIFIER));
      ref = l;
    } else if (at(LPAREN)) {
      // a derived table: its text stands as the table name
      int start = pos;
      skipParens();
      ASTTableReference t = new ASTTableReference(this, JJTTABLEREFERENCE);
      t.tableName = text(start, pos - 1);
      ref = t;
    } else {
      List names = new ArrayList();
      if (!isNameKind(kind(0)))
        throw error("Expected a table name");
      names.add(next());
      while (at(DOT) && isNameKind(kind(1))) {
        next();
        names.add(next());
      }
      ASTTableReference t = new ASTTableReference(this, JJTTABLEREFERENCE);
      int n = names.size();
      // Names are assigned from the right: "cat.sch.tab" gives table tab, schema sch and catalog
      // cat; any names further left are kept nowhere.
      t.setTableName((Token) names.get(n - 1));
      if (n >= 2)
        t.setSchemaName((Token) names.get(n - 2));
      if (n >= 3)
        t.setCatalogName((Token) names.get(n - 3));
      ref = t;
    }
    if (accept(AS))
      ref.setAliasName(expect(IDENTIFIER));
    else if (at(IDENTIFIER))
      ref.setAliasName(next());
    return ref;
  }

  private ASTSortSpecification SortSpecification() throws ParseException {
    ASTSortSpecification s = new ASTSortSpecification(this, JJTSORTSPECIFICATION);
    // A number is a column position only when nothing but a separator, an ordering word or the end
    // follows it. "2 DESC" sets position 2, whereas "2 + a" is parsed as an expression key.
    if (at(NUMERIC_LITERAL) && (kind(1) == COMMA || kind(1) == EOF || kind(1) == ASC
        || kind(1) == DESC || kind(1) == COLLATE || kind(1) == RPAREN)) {
      try {
        s.position = Integer.parseInt(next().image.trim());
      } catch (NumberFormatException e) {
        // If the number is not an int (e.g. "1.5"), its text becomes the key instead.
        s.key = token.image;
      }
    } else {
      int start = pos;
      ValueExpression(new ArrayList());
      s.key = text(start, pos - 1);
    }
    if (at(COLLATE)) {
      int start = pos;
      CollateClause();
      // Collation and ordering keep a leading space, so they can be appended directly after the
      // key.
      s.collation = " " + text(start, pos - 1);
    }
    if (at(ASC) || at(DESC))
      s.ordering = " " + next().image.toUpperCase();
    return s;
  }

  private ASTCollateClause CollateClause() throws ParseException {
    expect(COLLATE);
    ASTCollateClause c = new ASTCollateClause(this, JJTCOLLATECLAUSE);
    List names = new ArrayList();
    names.add(expect(IDENTIFIER));
    // One to three dotted identifiers, read right to left as collation, schema and catalog.
    while (at(DOT) && kind(1) == IDENTIFIER) {
      next();
      names.add(next());
    }
    int n = names.size();
    c.setCollationName((Token) names.get(n - 1));
    if (n >= 2)
      c.setSchemaName((Token) names.get(n - 2));
    if (n >= 3)
      c.setCatalogName((Token) names.get(n - 3));
    return c;
  }

  // ---------------------------------------------------------------- search condition

  public ASTSearchCondition SearchCondition() throws ParseException {
    int start = pos;
    ASTSearchCondition sc = new ASTSearchCondition(this, JJTSEARCHCONDITION);
    add(sc, BooleanTerm());
    while (accept(OR))
      add(sc, BooleanTerm());
    // Covers all OR-joined terms, from the first token to the last consumed.
    sc.setExpression(text(start, pos - 1));
    return sc;
  }

  public ASTBooleanTerm BooleanTerm() throws ParseException {
    int start = pos;
    ASTBooleanTerm bt = new ASTBooleanTerm(this, JJTBOOLEANTERM);
    add(bt, BooleanFactor());
    while (accept(AND))
      add(bt, BooleanFactor());
    bt.setExpression(text(start, pos - 1));
    return bt;
  }

  public ASTBooleanFactor BooleanFactor() throws ParseException {
    ASTBooleanFactor f = new ASTBooleanFactor(this, JJTBOOLEANFACTOR);
    // A leading NOT is stored on the factor and kept out of its body text.
    if (at(NOT))
      f.setPrefix(next());
    int start = pos;
    Node body = null;

    // A '(' may open either a nested condition or an operand such as "(a + b) > 3". The nested
    // parse is tried first, and the cursor is restored if it fails or if a predicate operator
    // follows the ')'.
    if (at(LPAREN)) {
      // a parenthesised search condition, unless the group is the left operand of a predicate
      int save = pos;
      try {
        next();
        ASTSearchCondition inner = SearchCondition();
        expect(RPAREN);
        if (!continuesAsPredicate()) {
          // a nested condition's text keeps its parentheses: PsqlQuery makes it one line ("NOT (a OR b)")
          inner.setExpression(text(save, pos - 1));
          body = inner;
        } else
          pos = save;
      } catch (ParseException e) {
        pos = save;
      }
    }
    // TRUE, FALSE and UNKNOWN are taken as an explicit boolean only when no operator follows;
    // "TRUE = x" goes on to Predicate.
    if (body == null && (at(TRUE) || at(FALSE) || at(UNKNOWN)) && !continuesAsPredicate(1)) {
      ASTExplicitBoolean eb = new ASTExplicitBoolean(this, JJTEXPLICITBOOLEAN);
      eb.setValue(next());
      body = eb;
    }
    if (body == null)
      body = Predicate();
    add(f, body);
    // The body text excludes the NOT prefix and any IS postfix.
    f.setBody(text(start, pos - 1));

    // Only IS [NOT] TRUE, FALSE or UNKNOWN becomes a postfix here; IS [NOT] NULL is left for
    // Predicate.
    if (at(IS) && (kind(1) == TRUE || kind(1) == FALSE || kind(1) == UNKNOWN
        || (kind(1) == NOT && (kind(2) == TRUE || kind(2) == FALSE || kind(2) == UNKNOWN)))) {
      next();
      String postfix = "IS";
      if (accept(NOT))
        postfix += " NOT";
      // The keywords are uppercased but the final word keeps its written case: "is not false"
      // gives "IS NOT false".
      postfix += " " + next().image;
      f.setPostfix(postfix);
    }
    return f;
  }

  private boolean continuesAsPredicate() {
    return continuesAsPredicate(0);
  }

  /** Whether the token at ahead continues an operand into a predicate or an arithmetic term. */
  private boolean continuesAsPredicate(int ahead) {
    // Looks for an operator that would make the operand just read the left side of a predicate or
    // an arithmetic term.
    int k = kind(ahead);
    if (isCompOp(k) || k == BETWEEN || k == IN || k == LIKE || k == MATCH || k == OVERLAPS
        || k == PLUS || k == MINUS || k == ASTERISK || k == SLASH || k == CONCAT)
      return true;
    if (k == NOT) {
      int k1 = kind(ahead + 1);
      return k1 == BETWEEN || k1 == IN || k1 == LIKE;
    }
    if (k == IS) {
      int k1 = kind(ahead + 1);
      return k1 == NULL || (k1 == NOT && kind(ahead + 2) == NULL);
    }
    // A signed number directly after an operand is a subtraction or addition, because the lexer
    // folds the sign into the literal: "(a) -1".
    if (k == NUMERIC_LITERAL) {
      String im = peek(ahead).image;
      return im.startsWith("+") || im.startsWith("-");
    }
    return false;
  }

  public ASTPredicate Predicate() throws ParseException {
    int start = pos;
    // EXISTS and UNIQUE take only a parenthesized subquery, whose text, parentheses included, is
    // the right expression; they have no left expression.
    if (at(EXISTS) || at(UNIQUE)) {
      ASTPredicate p = new ASTPredicate(this, JJTPREDICATE);
      Token t = next();
      p.type = t.kind == EXISTS ? ASTPredicate.TYPE_EXISTS : ASTPredicate.TYPE_UNIQUE;
      p.operator = t.image.toUpperCase();
      int s = pos;
      skipParens();
      p.setRightExpression(text(s, pos - 1));
      return p;
    }

    // A single list collects the column references of both sides, and they all become children of
    // the predicate.
    List refs = new ArrayList();
    ValueExpression(refs);
    String left = text(start, pos - 1);
    ASTPredicate p;

    if (isCompOp(kind(0))) {
      ASTComparisonPredicate c = new ASTComparisonPredicate(this, JJTCOMPARISONPREDICATE);
      c.setCompOp(next());
      int s = pos;
      // For a quantified comparison, the subquery is skipped and its text becomes the right
      // expression; "x > ANY (SELECT ...)" stores "(SELECT ...)", and the quantifier is stored
      // separately.
      if (at(ALL) || at(SOME) || at(ANY)) {
        c.setQuantifier(next());
        s = pos;
        skipParens();
      } else {
        ValueExpression(refs);
      }
      c.setRightExpression(text(s, pos - 1));
      p = c;
    } else {
      Token not = null;
      // NOT is consumed only when BETWEEN, IN or LIKE follows, and it becomes the predicate's
      // prefix.
      if (at(NOT) && (kind(1) == BETWEEN || kind(1) == IN || kind(1) == LIKE))
        not = next();
      if (accept(BETWEEN)) {
        ASTBetweenPredicate b = new ASTBetweenPredicate(this, JJTBETWEENPREDICATE);
        if (not != null)
          b.setPrefix(not);
        int s = pos;
        ValueExpression(refs);
        expect(AND);
        ValueExpression(refs);
        // The right text holds both bounds with the AND between them, e.g. "1 AND 10".
        b.setRightExpression(text(s, pos - 1));
        p = b;
      } else if (accept(IN)) {
        ASTInPredicate in = new ASTInPredicate(this, JJTINPREDICATE);
        if (not != null)
          in.setPrefix(not);
        int s = pos;
        // An IN subquery is skipped as a whole, so its columns are not collected; a parenthesized
        // value list is parsed item by item.
        if (at(LPAREN) && kind(1) == SELECT) {
          skipParens();
        } else if (accept(LPAREN)) {
          ValueExpression(refs);
          while (accept(COMMA))
            ValueExpression(refs);
          expect(RPAREN);
        } else {
          ValueExpression(refs);
        }
        in.setRightExpression(text(s, pos - 1));
        p = in;
      } else if (accept(LIKE)) {
        ASTLikePredicate l = new ASTLikePredicate(this, JJTLIKEPREDICATE);
        if (not != null)
          l.setPrefix(not);
        int s = pos;
        ValueExpression(refs);
        if (accept(ESCAPE))
          ValueExpression(refs);
        l.setRightExpression(text(s, pos - 1));
        p = l;
      } else if (at(IS) && (kind(1) == NULL || (kind(1) == NOT && kind(2) == NULL))) {
        next();
        ASTNullPredicate n = new ASTNullPredicate(this, JJTNULLPREDICATE);
        if (at(NOT))
          n.setPrefix(next());
        expect(NULL);
        p = n;
      } else if (accept(MATCH)) {
        ASTMatchPredicate m = new ASTMatchPredicate(this, JJTMATCHPREDICATE);
        if (at(UNIQUE))
          m.setUnique(next());
        if (at(PARTIAL) || at(FULL))
          m.setQuantifier(next());
        int s = pos;
        skipParens();
        m.setRightExpression(text(s, pos - 1));
        p = m;
      } else if (accept(OVERLAPS)) {
        p = new ASTPredicate(this, JJTPREDICATE);
        p.type = ASTPredicate.TYPE_OVERLAPS;
        p.operator = "OVERLAPS";
        int s = pos;
        ValueExpression(refs);
        p.setRightExpression(text(s, pos - 1));
      } else {
        throw error("Expected a predicate operator");
      }
    }
    // Set last, for every predicate kind except EXISTS and UNIQUE, which return earlier.
    p.setLeftExpression(left);
    addAll(p, refs);
    return p;
  }

  // ---------------------------------------------------------------- value expressions

  /**
   * Parses a value expression; the column references met on the way are added to refs. Only the
   * extent of the expression matters to the callers, who cut its text from the query.
   */
  public void ValueExpression(List refs) throws ParseException {
    // Reads terms joined by arithmetic or concatenation operators; precedence is ignored, because
    // only the extent of the expression is needed.
    Term(refs);
    while (true) {
      int k = kind(0);
      if (k == PLUS || k == MINUS || k == ASTERISK || k == SLASH || k == CONCAT) {
        next();
        Term(refs);
      } else if (k == NUMERIC_LITERAL
          && (peek(0).image.startsWith("+") || peek(0).image.startsWith("-"))) {
        // "a -1": the lexer reads the sign into the number
        next();
      } else {
        break;
      }
    }
  }

  private void Term(List refs) throws ParseException {
    // Leading unary signs are consumed without trace.
    while (at(PLUS) || at(MINUS))
      next();
    Primary(refs);
    // A COLLATE clause goes into the references list, so it shows up among the owning node's
    // children.
    if (at(COLLATE))
      refs.add(CollateClause());
  }

  private void Primary(List refs) throws ParseException {
    int k = kind(0);
    switch (k) {
      case NUMERIC_LITERAL:
      case STRING_LITERAL:
      case NULL:
      case TRUE:
      case FALSE:
      case UNKNOWN:
      case DEFAULT_:
        next();
        return;
      case AT:
      case COLON: {
        // "@p" and ":p" parameters become report column references; the name may also be a number,
        // as in ":1".
        ASTJRColumnReference jr = new ASTJRColumnReference(this, JJTJRCOLUMNREFERENCE);
        jr.setPrefix(next());
        if (!isNameKind(kind(0)) && !at(NUMERIC_LITERAL))
          throw error("Expected a parameter name");
        jr.setColumnName(next());
        refs.add(jr);
        return;
      }
      case LPAREN:
        // A scalar subquery is skipped, so column references inside it are not collected.
        if (kind(1) == SELECT) {
          skipParens();
          return;
        }
        next();
        ValueExpression(refs);
        while (accept(COMMA))
          ValueExpression(refs);
        expect(RPAREN);
        return;
      // Expects exactly MODULE.module.column.
      case MODULE: {
        next();
        expect(DOT);
        ASTLocalColumnReference l = new ASTLocalColumnReference(this, JJTLOCALCOLUMNREFERENCE);
        l.setModuleName(expect(IDENTIFIER));
        expect(DOT);
        l.setColumnName(expect(IDENTIFIER));
        refs.add(l);
        return;
      }
      case INTERVAL:
        next();
        while (at(PLUS) || at(MINUS))
          next();
        expect(STRING_LITERAL);
        IntervalQualifier();
        return;
      case DATE:
      case TIME:
      case TIMESTAMP:
        // DATE, TIME or TIMESTAMP directly followed by a string is a typed literal; otherwise the
        // word is treated as a name.
        if (kind(1) == STRING_LITERAL) {
          next();
          next();
          return;
        }
        break;
      default:
        break;
    }
    if (!isNameKind(k))
      throw error("Expected a value expression");

    Token first = peek(0);
    // CASE is recognized as an identifier and skipped up to its matching END by counting nested
    // CASE/END pairs; references inside it are not collected.
    if (first.kind == IDENTIFIER && first.image.equalsIgnoreCase("CASE")) {
      next();
      int depth = 1;
      while (depth > 0) {
        if (at(EOF))
          throw error("Expected END");
        Token t = next();
        if (t.kind == IDENTIFIER) {
          if (t.image.equalsIgnoreCase("CASE"))
            depth++;
          else if (t.image.equalsIgnoreCase("END"))
            depth--;
        }
      }
      return;
    }

    List names = new ArrayList();
    names.add(next());
    while (at(DOT) && isNameKind(kind(1))) {
      next();
      names.add(next());
    }
    // A name followed by '(' is a function call: neither the name nor any columns among its
    // arguments become references.
    if (at(LPAREN)) {
      // a function call; its arguments are taken as they stand
      skipParens();
      return;
    }
    ASTColumnReference c = new ASTColumnReference(this, JJTCOLUMNREFERENCE);
    int n = names.size();
    // Names are assigned from the right, as in "cat.sch.t.c", with up to four parts.
    c.setColumnName((Token) names.get(n - 1));
    if (n >= 2)
      c.setTableName((Token) names.get(n - 2));
    if (n >= 3)
      c.setSchemaName((Token) names.get(n - 3));
    if (n >= 4)
      c.setCatalogName((Token) names.get(n - 4));
    refs.add(c);
  }

  private void IntervalQualifier() throws ParseException {
    // The qualifier is optional; if no interval field follows, nothing is consumed.
    if (!isIntervalField(kind(0)))
      return;
    next();
    if (at(LPAREN))
      skipParens();
    if (accept(TO)) {
      if (!isIntervalField(kind(0)))
        throw error("Expected an interval field");
      next();
      if (at(LPAREN))
        skipParens();
    }
  }

  private static boolean isIntervalField(int k) {
    return k == YEAR || k == MONTH || k == DAY || k == HOUR || k == MINUTE || k == SECOND;
  }
}
