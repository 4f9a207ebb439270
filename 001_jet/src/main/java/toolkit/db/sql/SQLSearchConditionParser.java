/*
 * Parses a search condition from a token stream into a tree of CritNode objects, whose leaves hold
 * Predicate objects built from row value, expression and function sub-objects. It works by
 * recursive descent. search_condition, boolean_term and boolean_factor add nodes to a parent
 * CritNode, while the predicate and expression methods each return a newly built object. Where the
 * next token alone cannot pick an alternative, a lookaheadNot method runs a scan method over a
 * bounded number of tokens without consuming them; each scanner follows one grammar rule and
 * returns true on a mismatch. Consuming and scanning share one linked chain of tokens that starts
 * at token and is fetched lazily from token_source. nameFinder must be assigned before
 * search_condition runs, because the root and predicate CritNodes are built with it and each
 * predicate is tested against it.
 */
package toolkit.db.sql;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;
import jet.dataengine8.core.queryengine.sqltoolkit.TestNameFinder1;

/**
 * tokenImage, read by generateParseException, is not declared in this class, so it comes from the
 * implemented constants interface.
 */
public class SQLSearchConditionParser implements SQLSearchConditionParserConstants {

	/**
	 * Name Loooker
	 */
	public NameFinder nameFinder = null;
	
	
  /**
   * Command-line driver. With no argument it parses standard input; with one argument it echoes
   * the file between braces and then parses it; with more arguments it prints usage and returns.
   */
  public static void main(String args[]) {
    SQLSearchConditionParser parser;
    if (args.length == 0) {
      System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from standard input . . .");
      parser = new SQLSearchConditionParser(System.in);
      // The name finder is attached before parsing starts, so the CritNodes created during
      // search_condition receive it.
      parser.nameFinder = new TestNameFinder1();
      
    } else if (args.length == 1) {
      System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from file " + args[0] + " . . .");
      try {
        System.out.println("{");
        // The file is read here only to echo its text; the parser then opens its own
        // FileInputStream on the same path.
        BufferedReader dataIn = new BufferedReader(new FileReader(args[0]));
        String line;
        while ((line=dataIn.readLine()) != null) {
          System.out.println(line);
        }
        System.out.println("}");
        dataIn.close();
        parser = new SQLSearchConditionParser(new FileInputStream(args[0]));
        parser.nameFinder = new TestNameFinder1();
      } catch (FileNotFoundException e) {
        System.out.println("SQLSearchCondition Parser Version 0.01:  File " + args[0] + " not found.");
        return;
      } catch (IOException e) {
    	   e.printStackTrace();
    	   return;
      }
    } else {
      System.out.println("SQLSearchCondition Parser Version 0.0:  Usage is one of:");
      System.out.println("         java SQLSearchConditionParser < inputfile");
      System.out.println("OR");
      System.out.println("         java SQLSearchConditionParser inputfile");
      return;
    }
    try {
    	CritNode root = null; 
    	CritNode p = new CritNode();
    	p.setInfo("Root");
    	p.setType(2);
    	root = p;
    	
    	// search_condition returns a new root, which replaces the placeholder node built just
    	// above.
    	root = parser.search_condition();
      System.out.println("SQLSearchCondition Parse Result:");
      root.printTree();
      System.out.println("/--------------------------------------------------------------");
      System.out.println(root.getConditionString());
      System.out.println("---------------------------------------------------------------/");
      System.out.println("SQLSearchCondition Parser Version 0.0:  SQLSearchCondition parsed successfully.");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a ColumnReference from either the five-token form that starts with kind 52, or a run of
   * identifiers joined by kind 18. The parts are assigned from the right into col, tab, sch and
   * cat.
   */
  public final ColumnReference column_reference() throws ParseException {ColumnReference ret = new ColumnReference();
        // t holds up to three qualifiers plus the final identifier; cnt counts how many qualifiers
        // have been stored.
        Token  t[] ={null, null, null, null};
        int cnt = 0; 
    // currentKind caches the kind of the next token. A value of -1 means it has not been read
    // since the last consume, so getType fetches it first.
    switch ((currentKind == -1) ? getType() : currentKind) {
    // The kind 52 form is 52, 18, identifier, 18, identifier. The first identifier becomes tab,
    // the second becomes col, and modId records that this form was used.
    case 52:
      consumeToken(52);
      consumeToken(18);
      t[0] = consumeToken(81);
      consumeToken(18);
      t[1] = consumeToken(81);
        ret.col = t[1].image; 
		ret.tab = t[0].image;
  		ret.modId = true; 

      break;
    case 81:
      label_1:
      while (true) {
        // lookaheadNotAtId(2) is true only when the next two tokens are an identifier followed by
        // kind 18. The loop therefore stops before the last identifier, which has no kind 18 after
        // it.
        if (lookaheadNotAtId(2)) {
          ;
        } else {
          break label_1;
        }
        Token qualifier = consumeToken(81);
        consumeToken(18);
          // Only the first three qualifiers are kept. For identifiers v w x y z joined by kind 18:
          // v, w and x are stored, y is consumed but dropped, and z goes into t[3].
          if (cnt < 3) {
            t[cnt] = qualifier;
            cnt++;
          }

      }
      // cnt is at most 3 here, so the final identifier goes into the first free slot, or into t[3]
      // when all three qualifier slots are full.
      t[cnt] = consumeToken(81);
      // The highest filled slot decides the mapping. For example, identifiers a, b, c give t[2]=c,
      // so col=c, tab=b, sch=a. A single identifier sets only col.
      if(t[3] != null){
      	ret.col = t[3].image;
        ret.tab = t[2].image;
        ret.sch = t[1].image;
        ret.cat = t[0].image;
      } else {
        if(t[2] != null) {
        	ret.col = t[2].image;
          	ret.tab = t[1].image;
          	ret.sch = t[0].image;
         } else {
           if(t[1] != null) {
            ret.col = t[1].image;
          ret.tab = t[0].image;
          } else {
            if(t[0] != null) {
              ret.col = t[0].image;
            }
          }
        }
      }
      break;
    default:
      // consumeToken(-1) throws the ParseException from generateParseException, which gives the
      // position of the unexpected token, unless that token's kind is -1. The same pattern closes
      // every switch in this parser.
      consumeToken(-1);
      throw new ParseException();
    }
    return ret;
  }

  /**
   * Reads a marker of kind 19 or kind 84, recorded as hasAt or isSqlParam, followed by one
   * identifier whose image becomes name.
   */
  public final MappingName mapping_name() throws ParseException {MappingName ret = new MappingName();
		String qualifierId = "";
        ParseException exception = null;
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 19:
      consumeToken(19);
        ret.hasAt = true;
      break;
    case 84:
      consumeToken(84);
        ret.isSqlParam = true;
      break;
    default:
      consumeToken(-1);
      throw new ParseException();
    }
    Token t_id = consumeToken(81);
       ret.name=t_id.image;
    return ret;
  }

  /**
   * Builds a SetFunction in one of two ways. The first is the fixed form 38, 15, 20, 16, which
   * sets countAstId. The second is a name of kind 31 or 38, then kind 15, an optional quantifier
   * of kind 32 or 40, one value expression, and kind 16.
   */
  public final SetFunction set_function_specification() throws ParseException {SetFunction ret = new SetFunction();
		String qualifierId = "SETFUNCTION";
        ParseException exception = null;
		Token qualifier = null;
		Token quant = null;

    // With a budget of 3, scanCountStar succeeds once 38, 15 and 20 match, so the fourth token is
    // checked only by consumeToken. A kind 38 call whose third token is not kind 20 takes the
    // general branch instead.
    if (lookaheadNotNotId(3)) {
      consumeToken(38);
      consumeToken(15);
      consumeToken(20);
      consumeToken(16);
        ret.countAstId = true;
    } else {
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 31:
      case 38:
        switch ((currentKind == -1) ? getType() : currentKind) {
        case 31:
          qualifier = consumeToken(31);
          break;
        case 38:
          qualifier = consumeToken(38);
          break;
        default:
          consumeToken(-1);
          throw new ParseException();
        }
        consumeToken(15);
        // The quantifier is optional: any other kind falls through to the argument expression.
        switch ((currentKind == -1) ? getType() : currentKind) {
        case 32:
        case 40:
          switch ((currentKind == -1) ? getType() : currentKind) {
          case 32:
            quant = consumeToken(32);
            break;
          case 40:
            quant = consumeToken(40);
            break;
          default:
            consumeToken(-1);
            throw new ParseException();
          }
          break;
        default:
          ;
        }
        // The single argument is a full value expression, so nested function calls and arithmetic
        // are allowed inside it.
        ret.valExp = value_expression();
        consumeToken(16);
            if (qualifier!=null)
              ret.funcName = qualifier.image; 
            if (quant!=null)
              ret.quant = quant.image;
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
    }
    return ret;
  }

  /**
   * Parses an optional kind 19 marker (atId) and a function name of kind 39, 58, 59 or 81. Then it
   * reads a possibly empty list of value expressions, separated by kind 17, between kinds 15 and
   * 16. The arguments are added in input order.
   */
  public final OtherFunction other_functions() throws ParseException {OtherFunction ret = new OtherFunction();
        ParseException exception = null;
		Token t = null;

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 19:
      consumeToken(19);
        ret.atId = true; 
      break;
    default:
      ;
    }
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 39:
      t = consumeToken(39);
      break;
    case 58:
      t = consumeToken(58);
      break;
    case 59:
      t = consumeToken(59);
      break;
    case 81:
      t = consumeToken(81);
      break;
    default:
      consumeToken(-1);
      throw new ParseException();
    }
    consumeToken(15);
    // These cases are exactly the kinds that can begin a value expression. Any other kind means an
    // empty argument list, and parsing goes straight to the closing kind 16.
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 15:
    case 19:
    case 21:
    case 22:
    case 31:
    case 38:
    case 39:
    case 43:
    case 52:
    case 58:
    case 59:
    case 60:
    case 67:
    case 68:
    case 69:
    case 70:
    case 78:
    case 79:
    case 80:
    case 81:
    case 84:
      ret.addElement(value_expression());
      label_2:
      while (true) {
        switch ((currentKind == -1) ? getType() : currentKind) {
        case 17:
          ;
          break;
        default:
          break label_2;
        }
        consumeToken(17);
        ret.addElement(value_expression());
      }
      break;
    default:
      ;
    }
    consumeToken(16);
        // t cannot be null here, because each branch of the name switch either sets it or throws.
        ret.funcName = t.image;  
    return ret;
  }

  /**
   * Builds a Literal. Its str is the token image, or for the kind 78 form the text "{fn " plus the
   * parsed function plus "}". Its type records which kind was read.
   */
  public final Literal literal() throws ParseException {Literal ret = new Literal();
		Token t = null;
  OtherFunction fta = null;

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 43:
    case 60:
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 43:
        t = consumeToken(43);
        break;
      case 60:
        t = consumeToken(60);
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
        // Type codes set in this switch: 3 for kinds 43 and 60, 4 for kinds 70 and 78, 2 for kind
        // 79, 1 for kind 80. Kinds 67, 68 and 69 leave Literal's own default.
        ret.type = 3;
      break;
    case 67:
      t = consumeToken(67);
      break;
    case 68:
      t = consumeToken(68);
      break;
    case 69:
      t = consumeToken(69);
      break;
    case 70:
      t = consumeToken(70);
        ret.type = 4;
      break;
    case 78:
      // Kind 78 opens an embedded function call, which must be closed by kind 85. t stays null on
      // this path, so str is built from fta.
      consumeToken(78);
      fta = other_functions();
      consumeToken(85);
        ret.type = 4;
      break;
    case 79:
      t = consumeToken(79);
        ret.type = 2;
      break;
    case 80:
      t = consumeToken(80);
        ret.type = 1;
      break;
    default:
      consumeToken(-1);
      throw new ParseException();
    }
        // After the switch, exactly one of fta and t is set, and str is taken from whichever one
        // the chosen branch filled.
        if (fta != null)
          ret.str = "{fn "+fta.toString()+"}";
        else
          ret.str = t.image;
    return ret;
  }

  /**
   * Every value expression is parsed as a numeric value expression, marked with type 1; no other
   * form is produced here.
   */
  public final ValueExpression value_expression() throws ParseException {ValueExpression ret = new ValueExpression();
		String image = "";

      ret.obj = numeric_value_expression();
        ret.type = 1;
    return ret;
  }

  /**
   * Picks the primary form from the next token, and uses lookahead where kinds 19, 81 or 15 could
   * start more than one form. Type codes: 0 literal, 1 set function, 2 other function, 3 column
   * reference, 4 expression between kinds 15 and 16, 8 mapping name.
   */
  public final ValueExpressionPrimary value_expression_primary() throws ParseException {ValueExpressionPrimary ret = new ValueExpressionPrimary();
		String image = "";

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 31:
    case 38:
      ret.obj = set_function_specification();
        ret.type = 1;
      break;
    case 43:
    case 60:
    case 67:
    case 68:
    case 69:
    case 70:
    case 78:
    case 79:
    case 80:
      ret.obj = literal();
        ret.type = 0;
      break;
    default:
      // Function calls are tried first, because a kind 19 marker or a kind 81 name can also start
      // a mapping name or a column reference. The lookahead checks whether kind 15 follows the
      // name.
      if (lookaheadNotPredicateAlternative(3)) {
        ret.obj = other_functions();
          ret.type = 2;
      } else if (lookaheadNotRowValueAlternative(6)) {
        ret.obj = mapping_name();
        ret.type = 8;
      } else if (lookaheadNotParenExpression(10)) {
        consumeToken(15);
        ret.obj = value_expression();
          ret.type = 4;
        consumeToken(16);
      } else {
        // All remaining cases must be a column reference, starting with kind 52 or kind 81.
        switch ((currentKind == -1) ? getType() : currentKind) {
        case 52:
        case 81:
          ret.obj = column_reference();
        ret.type = 3;
          break;
        default:
          consumeToken(-1);
          throw new ParseException();
        }
      }

    }
    return ret;
  }

  /**
   * Parses a term, then an optional chain of operator-and-term pairs; numExp1 is null when no
   * operator follows.
   */
  public final NumericValueExpression numeric_value_expression() throws ParseException {NumericValueExpression ret = new NumericValueExpression();

    ret.term = term();
    ret.numExp1 = numeric_value_expression_1();
    return ret;
  }

  /**
   * Returns null unless the next kind is 21, 22 or 30. Otherwise it takes that operator, a term,
   * and then the rest of the chain recursively, giving a right-nested list. For x op y op z the
   * first term x is followed by {op, y, {op, z, null}}.
   */
  public final NumericValueExpression1 numeric_value_expression_1() throws ParseException {NumericValueExpression1 ret = null;
		ParseException exception = null;
		Token sign = null;

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 21:
    case 22:
    case 30:
        ret = new NumericValueExpression1();
        switch ((currentKind == -1) ? getType() : currentKind) {
        case 21:
          sign = consumeToken(21);
          break;
        case 22:
          sign = consumeToken(22);
          break;
        case 30:
          sign = consumeToken(30);
          break;
        default:
          consumeToken(-1);
          throw new ParseException();
        }
        ret.term = term();
        ret.numExp1 = numeric_value_expression_1();
                // The sign image is stored only after the recursive calls return; sign is non-null
                // here because each case of the inner switch sets it.
                ret.sign = sign.image;
      break;
    default:
      ;
    }
    return ret;
  }

  /**
   * Parses a factor, then an optional right-nested chain of further factors built by term_1.
   */
  public final Term term() throws ParseException {Term ret = new Term();

    ret.fct = factor();
    ret.term1 = term_1();
    return ret;
  }

  /**
   * Returns null unless a kind 20 or kind 23 token is followed by a factor, which is checked with
   * up to 20 tokens of lookahead. The full check is needed because comp_op also accepts kind 20
   * before and after an operator. For kind 20 followed by kind 14, no factor can start with kind
   * 14, so term_1 yields null and leaves kind 20 for comp_op.
   */
  public final Term1 term_1() throws ParseException {Term1 ret = null;
		ParseException exception = null;
		Token sign = null;

    if (lookaheadNotQuantifier(20)) {
        ret = new Term1();
        switch ((currentKind == -1) ? getType() : currentKind) {
        case 20:
          sign = consumeToken(20);
          break;
        case 23:
          sign = consumeToken(23);
          break;
        default:
          consumeToken(-1);
          throw new ParseException();
        }
        ret.fct = factor();
        ret.term1 = term_1();
                ret.sign = sign.image;
    }
    return ret;
  }

  /**
   * Parses an optional sign of kind 21 or 22 before a numeric primary; ret.sign stays unset when
   * no sign is present.
   */
  public final Factor factor() throws ParseException {Factor ret = new Factor();
		Token sign = null;

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 21:
    case 22:
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 21:
        sign = consumeToken(21);
        break;
      case 22:
        sign = consumeToken(22);
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
      break;
    default:
      ;
    }
    ret.numPrim = numeric_primary();
    if (sign != null) ret.sign = sign.image;
    return ret;
  }

  /**
   * Wraps a value_expression_primary (type 0) and stores an optional suffix in extra. The suffix
   * is either the images of kinds 34 and 48 joined by one space, or the text returned by
   * collate_clause.
   */
  public final NumericPrimary numeric_primary() throws ParseException {NumericPrimary ret = new NumericPrimary();

    ret.obj = value_expression_primary();
        ret.type = 0;
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 34:
    case 37:
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 34:
        {
          Token t1 = consumeToken(34);
          Token t2 = consumeToken(48);
            ret.extra = t1.image+" "+t2.image;
        }
        break;
      case 37:
        ret.extra = collate_clause();
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
      break;
    default:
      ;
    }
    return ret;
  }

  /**
   * Parses a character factor, then an optional chain of factors each introduced by kind 30;
   * charVal1 is null when none follow.
   */
  public final CharValueExpression character_value_expression() throws ParseException {CharValueExpression ret = new CharValueExpression();

    ret.cf = character_factor();
    ret.charVal1 = character_value_expression_1();
    return ret;
  }

  /**
   * Returns null rather than an empty node when the next kind is not 30, so every chain ends in a
   * null link.
   */
  public final CharValueExpression1 character_value_expression_1() throws ParseException {CharValueExpression1 ret = new CharValueExpression1();
		String image = "";
        ParseException exception = null;
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 30:
      consumeToken(30);
      ret.cf = character_factor();
      ret.charVal1 = character_value_expression_1();
      break;
    default:
      return null;
    }
    return ret;
  }

  /**
   * Parses a character primary, with an optional collate clause stored in cc.
   */
  public final CharFactor character_factor() throws ParseException {CharFactor ret = new CharFactor();

    ret.cp = character_primary();
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 37:
      ret.cc = collate_clause();
      break;
    default:
      ;
    }
    return ret;
  }

  /**
   * Delegates to value_expression_primary with type 0, so character primaries and numeric
   * primaries accept the same input.
   */
  public final CharPrimary character_primary() throws ParseException {CharPrimary ret = new CharPrimary();
		String image = "";
    ret.obj = value_expression_primary();
        ret.type = 0;
    return ret;
  }

  /**
   * Prefers a list of elements between kinds 15 and 16, chosen when the list matches within ten
   * tokens. A single value between those kinds is therefore taken as a one-element list (type 1),
   * not as an expression. Otherwise a single element is parsed, and type keeps its default.
   */
  public final RowValueConstructor row_value_constructor() throws ParseException {RowValueConstructor ret = new RowValueConstructor();
		String qualifierId = "";
    if (lookaheadNotColumn(10)) {
      consumeToken(15);
      ret.obj = row_value_constructor_list();
      consumeToken(16);
          ret.type = 1;
    } else if (lookaheadNotReadLine(20)) {
      ret.obj = row_value_constructor_element();
    } else {
      consumeToken(-1);
      throw new ParseException();
    }
    return ret;
  }

  /**
   * Parses one or more elements separated by kind 17, added to the list in input order.
   */
  public final RowValueConstructorList row_value_constructor_list() throws ParseException {RowValueConstructorList ret = new RowValueConstructorList();
		String qualifierId = "";

    ret.addElement(row_value_constructor_element());
    label_3:
    while (true) {
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 17:
        ;
        break;
      default:
        break label_3;
      }
      consumeToken(17);
      ret.addElement(row_value_constructor_element());
    }
    return ret;
  }

  /**
   * Parses a value expression (type 0) when one matches within 20 tokens; otherwise it expects
   * kind 41 (type 2) or kind 54 (type 1).
   */
  public final RowValueConstructorElement row_value_constructor_element() throws ParseException {RowValueConstructorElement ret = new RowValueConstructorElement();
		String qualifierId = "";
    if (lookaheadNotNext(20)) {
      ret.valExp = value_expression();
            ret.type = 0;
    } else {
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 41:
        consumeToken(41);
            ret.type = 2;
        break;
      case 54:
        consumeToken(54);
            ret.type = 1;
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
    }
    return ret;
  }

  /**
   * Consumes kind 37 and a column reference, and returns " COLLATE " followed by the reference's
   * toString text.
   */
  public final String collate_clause() throws ParseException {String ret = " COLLATE ";
        ParseException exception = null;
    consumeToken(37);
    ColumnReference cr = column_reference();
    return ret + cr.toString();
  }

  /**
   * A subquery is written as kind 19 followed by an identifier; only that identifier's image is
   * kept, in name.
   */
  public final Subquery subquery() throws ParseException {
        ParseException exception = null;
    consumeToken(19);
    Token t_id = consumeToken(81);
	Subquery ret = new Subquery();
	ret.name = t_id.image;
    return ret;
  }

  /**
   * Tries each predicate form in a fixed order using syntactic lookahead, and parses the first
   * form that matches. Type codes 0 to 9 record which form was found.
   */
  public final Predicate predicate() throws ParseException {Predicate ret = new Predicate();
        ParseException exception = null;
    // If the first 100 tokens fit a form, that form is chosen even when later tokens do not fit
    // it; the parsing method then raises the error.
    if (lookaheadNotLineStartCheck(100)) {
      ret.obj = between_predicate();
          ret.type = 2;
    } else if (lookaheadNotQualifiedName(100)) {
      ret.obj = in_predicate();
          ret.type = 3;
    } else if (lookaheadNotLikeAlternative(100)) {
      ret.obj = like_predicate();
          ret.type = 4;
    } else if (lookaheadNotQuantifiedTail(100)) {
      ret.obj = null_predicate();
          ret.type = 5;
    } else if (lookaheadNotSearchTerm(100)) {
      ret.obj = quantified_comparison_predicate();
          ret.type = 1;
    } else if (lookaheadNotBooleanTail(100)) {
      ret.obj = exists_predicate();
          ret.type = 6;
    } else if (lookaheadNotSubqueryAlternative(100)) {
      ret.obj = unique_predicate();
          ret.type = 7;
    } else if (lookaheadNotSignedValue(100)) {
      ret.obj = match_predicate();
          ret.type = 8;
    } else if (lookaheadNotTreeNode(100)) {
      ret.obj = overlaps_predicate();
          ret.type = 9;
    } else if (lookaheadNotCollateOptional(180)) {
      ret.obj = comparison_predicate();
          ret.type = 0;
    } else {
      consumeToken(-1);
      throw new ParseException();
    }
    return ret;
  }

  /**
   * Parses a row value, an operator and a second row value, in that order.
   */
  public final PredicateComparison comparison_predicate() throws ParseException {PredicateComparison ret = new PredicateComparison();
		String qualifierId = "";

    ret.rowVal1 = row_value_constructor();
    ret.operator = comp_op();
    ret.rowVal2 = row_value_constructor();
    return ret;
  }

  /**
   * Reads an optional kind 20 or 29 mark (loj), one operator and an optional kind 20 or 29 mark
   * (roj). The operator sets type as follows: kind 14 gives 0, 26 gives 1, 27 gives 2, 24 gives 3,
   * 28 gives 4, 25 gives 5.
   */
  public final CompOprt comp_op() throws ParseException {CompOprt ret = new CompOprt();
		Token t = null;
		Token _OPEN_OUTER_JOIN = null;
		Token _CLOSE_OUTER_JOIN = null;

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 20:
    case 29:
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 20:
        _OPEN_OUTER_JOIN = consumeToken(20);
        break;
      case 29:
        _OPEN_OUTER_JOIN = consumeToken(29);
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
      break;
    default:
      ;
    }
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 14:
      t = consumeToken(14);
        ret.type = 0;
      break;
    case 24:
      t = consumeToken(24);
        ret.type = 3;
      break;
    case 25:
      t = consumeToken(25);
        ret.type = 5;
      break;
    case 26:
      t = consumeToken(26);
        ret.type = 1;
      break;
    case 27:
      t = consumeToken(27);
        ret.type = 2;
      break;
    case 28:
      t = consumeToken(28);
        ret.type = 4;
      break;
    default:
      consumeToken(-1);
      throw new ParseException();
    }
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 20:
    case 29:
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 20:
        _CLOSE_OUTER_JOIN = consumeToken(20);
        break;
      case 29:
        _CLOSE_OUTER_JOIN = consumeToken(29);
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
      break;
    default:
      ;
    }
     // t is set by every branch that does not throw. The marks are copied only when present, so
     // loj and roj otherwise keep their defaults.
     ret.str = t.image;
	 if (_OPEN_OUTER_JOIN != null) ret.loj = _OPEN_OUTER_JOIN.image;
	 if (_CLOSE_OUTER_JOIN != null) ret.roj = _CLOSE_OUTER_JOIN.image;
    return ret;
  }

  /**
   * Parses a row value, an optional kind 53 (bNot), kind 36, a lower row value, kind 33 and an
   * upper row value. Kind 33 is also the separator that boolean_term_1 reads, but here it is
   * consumed as part of the predicate.
   */
  public final PredicateBetween between_predicate() throws ParseException {PredicateBetween ret = new PredicateBetween();
		Token not = null;

    ret.rowVal1 = row_value_constructor();
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 53:
      not = consumeToken(53);
      break;
    default:
      ;
    }
    consumeToken(36);
    ret.rowVal2 = row_value_constructor();
    consumeToken(33);
    ret.rowVal3 = row_value_constructor();
    if( not != null) ret.bNot = true;
    return ret;
  }

  /**
   * Parses a row value, an optional kind 53 (bNot) and kind 45. Then it reads either a list of
   * value expressions separated by kind 17 between kinds 15 and 16, collected into values in
   * order, or a subquery stored in subquery.
   */
  public final PredicateIn in_predicate() throws ParseException {PredicateIn ret = new PredicateIn();
		Token not = null;

    ret.rowVal = row_value_constructor();
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 53:
      not = consumeToken(53);
      break;
    default:
      ;
    }
    consumeToken(45);
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 15:
      ValueExpression exp = null;
      consumeToken(15);
      exp = value_expression();
        ret.values.addElement(exp);
      label_4:
      while (true) {
        switch ((currentKind == -1) ? getType() : currentKind) {
        case 17:
          ;
          break;
        default:
          break label_4;
        }
        consumeToken(17);
        exp = value_expression();
          ret.values.addElement(exp);
      }
      consumeToken(16);
      break;
    case 19:
      ret.subquery = subquery();
      break;
    default:
      consumeToken(-1);
      throw new ParseException();
    }
    if( not != null) ret.bNot = true;
    return ret;
  }

  /**
   * Parses a character expression, an optional kind 53 (bNot), kind 47, a pattern expression, and
   * an optional kind 42 clause whose expression goes to charVal3.
   */
  public final PredicateLike like_predicate() throws ParseException {PredicateLike ret = new PredicateLike();
		Token not = null;

    ret.charVal1 = character_value_expression();
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 53:
      not = consumeToken(53);
      break;
    default:
      ;
    }
    consumeToken(47);
    ret.charVal2 = character_value_expression();
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 42:
      consumeToken(42);
      ret.charVal3 = character_value_expression();
      break;
    default:
      ;
    }
    if( not != null) ret.bNot = true;
    return ret;
  }

  /**
   * Parses a row value, kind 46, an optional kind 53 (bNot) and kind 54. Here the negating token
   * follows kind 46 instead of coming before the keyword.
   */
  public final PredicateNull null_predicate() throws ParseException {PredicateNull ret = new PredicateNull();
		Token not = null;

    ret.rowVal = row_value_constructor();
    consumeToken(46);
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 53:
      not = consumeToken(53);
      break;
    default:
      ;
    }
    consumeToken(54);
    if( not != null) ret.bNot = true;
    return ret;
  }

  /**
   * Parses a row value, comp_op, a quantifier of kind 32, 65 or 66 stored as ALL, SOME or ANY, and
   * a subquery.
   */
  public final PredicateQuantified quantified_comparison_predicate() throws ParseException {PredicateQuantified ret = new PredicateQuantified();

    ret.rowVal = row_value_constructor();
    ret.compOperator = comp_op();
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 32:
      consumeToken(32);
        ret.quantifier = "ALL";
      break;
    case 65:
      consumeToken(65);
        ret.quantifier = "SOME";
      break;
    case 66:
      consumeToken(66);
        ret.quantifier = "ANY";
      break;
    default:
      consumeToken(-1);
      throw new ParseException();
    }
    ret.subquery = subquery();
    return ret;
  }

  /**
   * Parses an optional kind 53 (bNot), kind 63 and a subquery. When reached from boolean_factor, a
   * single leading kind 53 has already been consumed there, so it sets CritNode.notId and not
   * bNot.
   */
  public final PredicateExists exists_predicate() throws ParseException {PredicateExists ret = new PredicateExists();
		Token not = null;

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 53:
      not = consumeToken(53);
      break;
    default:
      ;
    }
    consumeToken(63);
    ret.subquery = subquery();
    if( not != null) ret.bNot = true;
    return ret;
  }

  /**
   * Same shape as exists_predicate, with kind 62 in place of kind 63.
   */
  public final PredicateUnique unique_predicate() throws ParseException {PredicateUnique ret = new PredicateUnique();
		Token not = null;

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 53:
      not = consumeToken(53);
      break;
    default:
      ;
    }
    consumeToken(62);
    ret.subquery = subquery();
    if( not != null) ret.bNot = true;
    return ret;
  }

  /**
   * Parses a row value, kind 49, an optional kind 62 (bUnique), an optional kind 44 or 64 whose
   * image becomes matchMode, and a subquery.
   */
  public final PredicateMatch match_predicate() throws ParseException {PredicateMatch ret = new PredicateMatch();
		Token uniq = null;
		Token matchMode = null;

    ret.rowVal = row_value_constructor();
    consumeToken(49);
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 62:
      uniq = consumeToken(62);
      break;
    default:
      ;
    }
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 44:
    case 64:
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 44:
        matchMode = consumeToken(44);
        break;
      case 64:
        matchMode = consumeToken(64);
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
      break;
    default:
      ;
    }
    ret.subquery = subquery();
    if (uniq != null) ret.bUnique = true;
    if (matchMode != null) ret.matchMode = matchMode.image;
    return ret;
  }

  /**
   * Parses two row values with kind 56 between them.
   */
  public final PredicateOverlaps overlaps_predicate() throws ParseException {PredicateOverlaps ret = new PredicateOverlaps();
    ret.rowVal1 = row_value_constructor();
    consumeToken(56);
    ret.rowVal2 = row_value_constructor();
    return ret;
  }

  /**
   * Creates the SRCH node (type 2) for one condition level. boolean_term adds the first term's
   * factors to it, then search_condition_1 attaches any OR branches. For factors A and B joined by
   * kind 33, followed by kind 55 C and kind 55 D, the tree is SRCH[A, B, OR[C, OR[D]]].
   */
  public final CritNode search_condition() throws ParseException {
        CritNode ret = new CritNode(this.nameFinder);
        ret.setType(2);
        ret.setInfo("SRCH");
        
    boolean_term(ret);
    search_condition_1(ret);
    return ret;
  }

  /**
   * On kind 55, adds a type 1 node with info OR under parent, fills it with the next term's
   * factors, and recurses with that node as the new parent. Each later kind 55 therefore nests one
   * level deeper instead of adding a sibling.
   */
  public final void search_condition_1(CritNode parent) throws ParseException {
        ParseException exception = null;
        CritNode p = null;
        CritNode q = null;
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 55:
      consumeToken(55);
      CritNode le = new CritNode();
      le.setType(1);
      le.setInfo("OR");
      parent.addChild(le);
      
      boolean_term(le);
      search_condition_1(le);
      break;
    default:
      ;
    }
    
  }

  /**
   * Adds the first factor, and every factor joined to it by kind 33, directly to parent. No node
   * is created for kind 33, so siblings under one node are the factors of a single term.
   */
  public final void boolean_term(CritNode parent) throws ParseException {
        CritNode p = null;
        CritNode q = null;

    boolean_factor(parent);
    boolean_term_1(parent);
  }

  /**
   * Right-recursive: each kind 33 brings one more factor into the same parent, and the recursion
   * stops at any other kind.
   */
  public final void boolean_term_1(CritNode parent) throws ParseException {
        CritNode p = null;
        CritNode q = null;

    switch ((currentKind == -1) ? getType() : currentKind) {
    case 33:
      consumeToken(33);
      boolean_factor(parent);
      boolean_term_1(parent);
      break;
    default:
      ;
    }
  }

  /**
   * Parses an optional leading kind 53, then either a nested condition between kinds 15 and 16 or
   * a single predicate, then an optional kind 46 truth test. It ends by adding the resulting node
   * to parent.
   */
  public final void boolean_factor(CritNode parent) throws ParseException {
        ParseException exception = null;
        CritNode ret = null;
		Token not = null;
		Token isnot = null;
		Token isNotNot = null;
		Token truthValue = null;
		String info = null;

    // scanNot covers only one token, so despite the 200-token budget this only tests whether the
    // next kind is 53.
    if (lookaheadNotKeyword(200)) {
      not = consumeToken(53);
    }
    // This branch needs the whole nested condition to match, or its first 200 tokens. Input made
    // of kind 15, an identifier, kind 16, kind 14 and an identifier fails here, because the inner
    // part is not a complete condition. It is then parsed as a comparison whose left side is a
    // one-element row list.
    if (lookaheadNotParenLookahead(200)) {
      consumeToken(15);
      // The nested call builds its own SRCH node, which becomes this factor's node; a leading kind
      // 53 is recorded on it as notId.
      ret = search_condition();
      consumeToken(16);
                      if (not != null) ret.notId = true;
    } else {
      switch ((currentKind == -1) ? getType() : currentKind) {
      // These are the kinds that can begin a predicate; any other kind is reported through
      // consumeToken(-1).
      case 15:
      case 19:
      case 21:
      case 22:
      case 31:
      case 38:
      case 39:
      case 41:
      case 43:
      case 52:
      case 53:
      case 54:
      case 58:
      case 59:
      case 60:
      case 62:
      case 63:
      case 67:
      case 68:
      case 69:
      case 70:
      case 78:
      case 79:
      case 80:
      case 81:
      case 84:
        Predicate p = predicate();
        ret = new CritNode(this.nameFinder);
        // localId is set on parent, the node receiving this factor, and not on ret. It is set when
        // Predicate.isLocal returns true for nameFinder, so one such factor is enough to set it.
        if(p.isLocal(this.nameFinder)) parent.localId = true;
        ret.thePrd = p;
                      if (not != null) ret.notId = true;
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
    }
    // Optional truth test: kind 46, an optional kind 53, then kind 43, 60 or 61.
    switch ((currentKind == -1) ? getType() : currentKind) {
    case 46:
      isnot = consumeToken(46);
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 53:
        isNotNot = consumeToken(53);
        break;
      default:
        ;
      }
      switch ((currentKind == -1) ? getType() : currentKind) {
      case 43:
        truthValue = consumeToken(43);
        break;
      case 60:
        truthValue = consumeToken(60);
        break;
      case 61:
        truthValue = consumeToken(61);
        break;
      default:
        consumeToken(-1);
        throw new ParseException();
      }
      break;
    default:
      ;
    }

    // truthValue is built as " IS ", then "NOT " when kind 53 was present, then the truth token's
    // image; with kind 53 present the string is " IS NOT " followed by that image.
    if (isnot != null) {
          ret.truthValue = " IS ";
            if (isNotNot != null) {
              ret.truthValue = ret.truthValue+"NOT ";
            }
            ret.truthValue = ret.truthValue+truthValue.image;
    }

    if (info != null) {
      ret.setInfo(info);
    }
    
    // ret is non-null here, because both branches above either assign it or throw.
    parent.addChild(ret);
    
  }

  /**
   * Lookahead wrapper used by column_reference's loop. It sets the token budget, starts scanning
   * at the current token, and returns true when scanIdDot matches. A LookaheadSuccess thrown when
   * the budget runs out on a matching token also counts as a match.
   */
  private final boolean lookaheadNotAtId(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanIdDot()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by set_function_specification; true when scanCountStar matches within the budget.
   */
  private final boolean lookaheadNotNotId(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanCountStar()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by value_expression_primary; true when scanOtherFunctions matches.
   */
  private final boolean lookaheadNotPredicateAlternative(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanOtherFunctions()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by value_expression_primary; true when scanMappingName matches.
   */
  private final boolean lookaheadNotRowValueAlternative(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanMappingName()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by value_expression_primary; true when scanParenValue matches.
   */
  private final boolean lookaheadNotParenExpression(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanParenValue()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by term_1; true when scanTermTailBody matches, that is, a kind 20 or 23 token followed by
   * a factor.
   */
  private final boolean lookaheadNotQuantifier(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanTermTailBody()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by row_value_constructor; true when scanRowList matches.
   */
  private final boolean lookaheadNotColumn(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanRowList()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by row_value_constructor; true when scanRowValueElement matches.
   */
  private final boolean lookaheadNotReadLine(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanRowValueElement()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by row_value_constructor_element; true when scanElementValue matches.
   */
  private final boolean lookaheadNotNext(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanElementValue()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used first by predicate; true when scanBetween matches.
   */
  private final boolean lookaheadNotLineStartCheck(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanBetween()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by predicate; true when scanIn matches.
   */
  private final boolean lookaheadNotQualifiedName(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanIn()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by predicate; true when scanLike matches.
   */
  private final boolean lookaheadNotLikeAlternative(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanLike()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by predicate; true when scanNull matches.
   */
  private final boolean lookaheadNotQuantifiedTail(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanNull()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by predicate; true when scanQuantified matches.
   */
  private final boolean lookaheadNotSearchTerm(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanQuantified()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by predicate; true when scanExists matches.
   */
  private final boolean lookaheadNotBooleanTail(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanExists()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by predicate; true when scanUnique matches.
   */
  private final boolean lookaheadNotSubqueryAlternative(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanUnique()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by predicate; true when scanMatch matches.
   */
  private final boolean lookaheadNotSignedValue(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanMatch()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by predicate; true when scanOverlaps matches.
   */
  private final boolean lookaheadNotTreeNode(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanOverlaps()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used last by predicate; true when scanComparison matches.
   */
  private final boolean lookaheadNotCollateOptional(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanComparison()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by boolean_factor; true when the next token is kind 53.
   */
  private final boolean lookaheadNotKeyword(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanNot()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  /**
   * Used by boolean_factor; true when scanParenSearchCondition matches.
   */
  private final boolean lookaheadNotParenLookahead(int xla)
 {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return (!scanParenSearchCondition()); }
    catch(LookaheadSuccess ls) { return true; }
 }

  // Syntactic lookahead scanners: each returns true as soon as the input does not match.

  private final boolean scanBooleanTerm()
 {
    // Follows boolean_term: a factor, then the optional tail.
    if (scanBooleanFactor()) return true;
    if (scanBooleanTermTail()) return true;
    return false;
 }

  private final boolean scanLiteral()
 {
    if (scanLiteralBody()) return true;
    return false;
 }

  private final boolean scanTimeZone()
 {
    // Kinds 34 then 48, the same pair that numeric_primary stores in extra.
    if (jj_scan_token(34)) return true;
    if (jj_scan_token(48)) return true;
    return false;
 }

  private final boolean scanInValueList()
 {
    // Follows the list branch of in_predicate.
    if (jj_scan_token(15)) return true;
    if (scanValueExpression()) return true;
    Token xsp;
    while (true) {
      // The loop keeps matching kind 17 items, and on the first failure it rewinds jj_scanpos to
      // the position before that item.
      xsp = jj_scanpos;
      if (scanInValue()) { jj_scanpos = xsp; break; }
    }
    if (jj_scan_token(16)) return true;
    return false;
 }

  private final boolean scanPredicateBody()
 {
    // Each failed alternative rewinds jj_scanpos to xsp before the next one is tried. The order is
    // the same as in predicate, and a mismatch is reported only when all ten fail.
    Token xsp;
    xsp = jj_scanpos;
    if (scanBetween()) {
    jj_scanpos = xsp;
    if (scanIn()) {
    jj_scanpos = xsp;
    if (scanLike()) {
    jj_scanpos = xsp;
    if (scanNull()) {
    jj_scanpos = xsp;
    if (scanQuantified()) {
    jj_scanpos = xsp;
    if (scanExists()) {
    jj_scanpos = xsp;
    if (scanUnique()) {
    jj_scanpos = xsp;
    if (scanMatch()) {
    jj_scanpos = xsp;
    if (scanOverlaps()) {
    jj_scanpos = xsp;
    if (scanComparison()) return true;
    }
    }
    }
    }
    }
    }
    }
    }
    }
    return false;
 }

  private final boolean scanCollateSuffix()
 {
    if (scanCollateClause()) return true;
    return false;
 }

  private final boolean scanPrimarySuffix()
 {
    // A collate clause, or else kinds 34 and 48.
    Token xsp;
    xsp = jj_scanpos;
    if (scanCollateSuffix()) {
    jj_scanpos = xsp;
    if (scanTimeZone()) return true;
    }
    return false;
 }

  private final boolean scanValueExpressionPrimary()
 {
    // Tries literal, set function, function call, mapping name, expression between kinds 15 and
    // 16, then column reference. The function call comes before the column reference, so an
    // identifier followed by kind 15 is scanned as a call.
    Token xsp;
    xsp = jj_scanpos;
    if (scanLiteral()) {
    jj_scanpos = xsp;
    if (scanSetFunction()) {
    jj_scanpos = xsp;
    if (scanOtherFunctions()) {
    jj_scanpos = xsp;
    if (scanMappingName()) {
    jj_scanpos = xsp;
    if (scanParenValue()) {
    jj_scanpos = xsp;
    if (scanColumnReference()) return true;
    }
    }
    }
    }
    }
    return false;
 }

  private final boolean scanInSubquery()
 {
    if (scanSubquery()) return true;
    return false;
 }

  private final boolean scanSetQuantifier()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(40)) {
    jj_scanpos = xsp;
    if (jj_scan_token(32)) return true;
    }
    return false;
 }

  private final boolean scanSearchConditionTailBody()
 {
    // Kind 55, a boolean term and the rest of the tail, following search_condition_1.
    if (jj_scan_token(55)) return true;
    if (scanBooleanTerm()) return true;
    if (scanSearchConditionTail()) return true;
    return false;
 }

  private final boolean scanSubquery()
 {
    if (jj_scan_token(19)) return true;
    if (jj_scan_token(81)) return true;
    return false;
 }

  private final boolean scanSearchConditionTail()
 {
    Token xsp;
    // Optional part: a failed attempt rewinds and still returns false, so the absence of a tail is
    // not a mismatch.
    xsp = jj_scanpos;
    if (scanSearchConditionTailBody()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanInBody()
 {
    // Follows in_predicate. The subquery is tried before the value list; the two start with
    // different kinds (19 and 15), so the order does not change which inputs match.
    if (scanRowValueConstructor()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(53)) jj_scanpos = xsp;
    if (jj_scan_token(45)) return true;
    xsp = jj_scanpos;
    if (scanInSubquery()) {
    jj_scanpos = xsp;
    if (scanInValueList()) return true;
    }
    return false;
 }

  private final boolean scanNumericPrimary()
 {
    // A primary with an optional suffix; the suffix is rewound when absent.
    if (scanValueExpressionPrimary()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanPrimarySuffix()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanGeneralSetFunction()
 {
    // Name of kind 38 or 31, kind 15, an optional quantifier, one value expression and kind 16,
    // following the general branch of set_function_specification.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(38)) {
    jj_scanpos = xsp;
    if (jj_scan_token(31)) return true;
    }
    if (jj_scan_token(15)) return true;
    xsp = jj_scanpos;
    if (scanSetQuantifier()) jj_scanpos = xsp;
    if (scanValueExpression()) return true;
    if (jj_scan_token(16)) return true;
    return false;
 }

  private final boolean scanMappingParam()
 {
    if (jj_scan_token(84)) return true;
    return false;
 }

  private final boolean scanSearchCondition()
 {
    // Follows search_condition: a boolean term, then the optional tail.
    if (scanBooleanTerm()) return true;
    if (scanSearchConditionTail()) return true;
    return false;
 }

  private final boolean scanSign()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(21)) {
    jj_scanpos = xsp;
    if (jj_scan_token(22)) return true;
    }
    return false;
 }

  private final boolean scanFactor()
 {
    // An optional sign, rewound when absent, then a numeric primary.
    Token xsp;
    xsp = jj_scanpos;
    if (scanSign()) jj_scanpos = xsp;
    if (scanNumericPrimary()) return true;
    return false;
 }

  private final boolean scanCollateClause()
 {
    // Kind 37, then the full column reference grammar.
    if (jj_scan_token(37)) return true;
    if (scanColumnReferenceBody()) return true;
    return false;
 }

  private final boolean scanValueExpression()
 {
    if (scanNumericValueExpression()) return true;
    return false;
 }

  private final boolean scanCountStar()
 {
    // The four fixed kinds that set_function_specification tests for its countAstId form.
    if (jj_scan_token(38)) return true;
    if (jj_scan_token(15)) return true;
    if (jj_scan_token(20)) return true;
    if (jj_scan_token(16)) return true;
    return false;
 }

  private final boolean scanBetweenBody()
 {
    // Follows between_predicate, with the kind 53 negation optional.
    if (scanRowValueConstructor()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(53)) jj_scanpos = xsp;
    if (jj_scan_token(36)) return true;
    if (scanRowValueConstructor()) return true;
    if (jj_scan_token(33)) return true;
    if (scanRowValueConstructor()) return true;
    return false;
 }

  private final boolean scanMatchType()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(64)) {
    jj_scanpos = xsp;
    if (jj_scan_token(44)) return true;
    }
    return false;
 }

  private final boolean scanSetFunctionBody()
 {
    // The fixed four-token form first, then the general form.
    Token xsp;
    xsp = jj_scanpos;
    if (scanCountStar()) {
    jj_scanpos = xsp;
    if (scanGeneralSetFunction()) return true;
    }
    return false;
 }

  private final boolean scanDefaultKeyword()
 {
    if (jj_scan_token(41)) return true;
    return false;
 }

  private final boolean scanRightJoinMark()
 {
    // Kind 29 or 20, the same choice comp_op offers after the operator.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(29)) {
    jj_scanpos = xsp;
    if (jj_scan_token(20)) return true;
    }
    return false;
 }

  private final boolean scanElementValue()
 {
    if (scanValueExpression()) return true;
    return false;
 }

  private final boolean scanOverlapsBody()
 {
    // Follows overlaps_predicate.
    if (scanRowValueConstructor()) return true;
    if (jj_scan_token(56)) return true;
    if (scanRowValueConstructor()) return true;
    return false;
 }

  private final boolean scanNullKeyword()
 {
    if (jj_scan_token(54)) return true;
    return false;
 }

  private final boolean scanTermTailBody()
 {
    // An operator of kind 20 or 23, a factor, then the optional rest of the chain.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(20)) {
    jj_scanpos = xsp;
    if (jj_scan_token(23)) return true;
    }
    if (scanFactor()) return true;
    if (scanTermTail()) return true;
    return false;
 }

  private final boolean scanRowElement()
 {
    // A value expression, or else kind 54, or else kind 41, the same three choices as
    // row_value_constructor_element.
    Token xsp;
    xsp = jj_scanpos;
    if (scanElementValue()) {
    jj_scanpos = xsp;
    if (scanNullKeyword()) {
    jj_scanpos = xsp;
    if (scanDefaultKeyword()) return true;
    }
    }
    return false;
 }

  private final boolean scanGreaterEqualOperator()
 {
    if (jj_scan_token(28)) return true;
    return false;
 }

  private final boolean scanMappingAt()
 {
    if (jj_scan_token(19)) return true;
    return false;
 }

  private final boolean scanMappingNameBody()
 {
    // Kind 19 or 84 followed by an identifier.
    Token xsp;
    xsp = jj_scanpos;
    if (scanMappingAt()) {
    jj_scanpos = xsp;
    if (scanMappingParam()) return true;
    }
    if (jj_scan_token(81)) return true;
    return false;
 }

  private final boolean scanCharCollate()
 {
    if (scanCollateClause()) return true;
    return false;
 }

  private final boolean scanLessEqualOperator()
 {
    if (jj_scan_token(25)) return true;
    return false;
 }

  private final boolean scanTermTail()
 {
    // Optional chain: on failure it rewinds and returns false.
    Token xsp;
    xsp = jj_scanpos;
    if (scanTermTailBody()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanCharPrimary()
 {
    if (scanValueExpressionPrimary()) return true;
    return false;
 }

  private final boolean scanPlainLiteral()
 {
    if (jj_scan_token(69)) return true;
    return false;
 }

  private final boolean scanGreaterOperator()
 {
    if (jj_scan_token(27)) return true;
    return false;
 }

  private final boolean scanMatchBody()
 {
    // Follows match_predicate, where the kind 62 token and the match mode are each optional.
    if (scanRowValueConstructor()) return true;
    if (jj_scan_token(49)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(62)) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanMatchType()) jj_scanpos = xsp;
    if (scanSubquery()) return true;
    return false;
 }

  private final boolean scanLessOperator()
 {
    if (jj_scan_token(24)) return true;
    return false;
 }

  private final boolean scanModuleColumn()
 {
    // Follows the kind 52 branch of column_reference.
    if (jj_scan_token(52)) return true;
    if (jj_scan_token(18)) return true;
    if (jj_scan_token(81)) return true;
    if (jj_scan_token(18)) return true;
    if (jj_scan_token(81)) return true;
    return false;
 }

  private final boolean scanEscapedFunction()
 {
    // Kind 78, a function call and kind 85, following that branch of literal.
    if (jj_scan_token(78)) return true;
    if (scanOtherFunctionsBody()) return true;
    if (jj_scan_token(85)) return true;
    return false;
 }

  private final boolean scanCommaRowElement()
 {
    if (jj_scan_token(17)) return true;
    if (scanRowElement()) return true;
    return false;
 }

  private final boolean scanEqualOperator()
 {
    if (jj_scan_token(14)) return true;
    return false;
 }

  private final boolean scanBooleanLiteral()
 {
    // Kind 60 or 43, the pair that literal codes as type 3.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(60)) {
    jj_scanpos = xsp;
    if (jj_scan_token(43)) return true;
    }
    return false;
 }

  private final boolean scanNotEqualOperator()
 {
    if (jj_scan_token(26)) return true;
    return false;
 }

  private final boolean scanTerm()
 {
    if (scanFactor()) return true;
    if (scanTermTail()) return true;
    return false;
 }

  private final boolean scanScaledLiteral()
 {
    if (jj_scan_token(70)) return true;
    return false;
 }

  private final boolean scanRealLiteral()
 {
    if (jj_scan_token(80)) return true;
    return false;
 }

  private final boolean scanRowElementList()
 {
    // One element, then kind-17-separated elements until one fails.
    if (scanRowElement()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanCommaRowElement()) { jj_scanpos = xsp; break; }
    }
    return false;
 }

  private final boolean scanCharFactor()
 {
    // A primary with an optional collate clause.
    if (scanCharPrimary()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanCharCollate()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanUniqueBody()
 {
    // Follows unique_predicate.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(53)) jj_scanpos = xsp;
    if (jj_scan_token(62)) return true;
    if (scanSubquery()) return true;
    return false;
 }

  private final boolean scanLeftJoinMark()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(29)) {
    jj_scanpos = xsp;
    if (jj_scan_token(20)) return true;
    }
    return false;
 }

  private final boolean scanCompOp()
 {
    // An optional leading mark, one of six operators, and an optional trailing mark; each optional
    // part is rewound when absent.
    Token xsp;
    xsp = jj_scanpos;
    if (scanLeftJoinMark()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanEqualOperator()) {
    jj_scanpos = xsp;
    if (scanNotEqualOperator()) {
    jj_scanpos = xsp;
    if (scanLessOperator()) {
    jj_scanpos = xsp;
    if (scanGreaterOperator()) {
    jj_scanpos = xsp;
    if (scanLessEqualOperator()) {
    jj_scanpos = xsp;
    if (scanGreaterEqualOperator()) return true;
    }
    }
    }
    }
    }
    xsp = jj_scanpos;
    if (scanRightJoinMark()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanRowValueElement()
 {
    if (scanRowElement()) return true;
    return false;
 }

  private final boolean scanIdDot()
 {
    // An identifier followed by kind 18, which is one qualifier step of a column reference.
    if (jj_scan_token(81)) return true;
    if (jj_scan_token(18)) return true;
    return false;
 }

  private final boolean scanQualifiedColumn()
 {
    // Consumes identifier-and-18 pairs until one fails, then requires the final identifier. Unlike
    // column_reference, no limit on how many qualifiers are stored applies here.
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanIdDot()) { jj_scanpos = xsp; break; }
    }
    if (jj_scan_token(81)) return true;
    return false;
 }

  private final boolean scanRowList()
 {
    // A row element list between kinds 15 and 16.
    if (jj_scan_token(15)) return true;
    if (scanRowElementList()) return true;
    if (jj_scan_token(16)) return true;
    return false;
 }

  private final boolean scanIntegerLiteral()
 {
    if (jj_scan_token(79)) return true;
    return false;
 }

  private final boolean scanNumericTailBody()
 {
    // An operator of kind 21, 22 or 30, a term, then the optional rest of the chain, following
    // numeric_value_expression_1.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(21)) {
    jj_scanpos = xsp;
    if (jj_scan_token(22)) {
    jj_scanpos = xsp;
    if (jj_scan_token(30)) return true;
    }
    }
    if (scanTerm()) return true;
    if (scanNumericTail()) return true;
    return false;
 }

  private final boolean scanLiteralBody()
 {
    // Tries each literal kind one at a time, including the kind 78 embedded call, and rewinds
    // before each new attempt.
    Token xsp;
    xsp = jj_scanpos;
    if (scanIntegerLiteral()) {
    jj_scanpos = xsp;
    if (scanRealLiteral()) {
    jj_scanpos = xsp;
    if (scanBooleanLiteral()) {
    jj_scanpos = xsp;
    if (scanScaledLiteral()) {
    jj_scanpos = xsp;
    if (scanEscapedFunction()) {
    jj_scanpos = xsp;
    if (scanPlainLiteral()) {
    jj_scanpos = xsp;
    if (jj_scan_token(68)) {
    jj_scanpos = xsp;
    if (jj_scan_token(67)) return true;
    }
    }
    }
    }
    }
    }
    }
    return false;
 }

  private final boolean scanExistsBody()
 {
    // Follows exists_predicate.
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(53)) jj_scanpos = xsp;
    if (jj_scan_token(63)) return true;
    if (scanSubquery()) return true;
    return false;
 }

  private final boolean scanTruthTest()
 {
    // Kind 46, an optional kind 53, then kind 60, 43 or 61, following the truth test in
    // boolean_factor.
    if (jj_scan_token(46)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(53)) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(60)) {
    jj_scanpos = xsp;
    if (jj_scan_token(43)) {
    jj_scanpos = xsp;
    if (jj_scan_token(61)) return true;
    }
    }
    return false;
 }

  private final boolean scanComparisonBody()
 {
    // Follows comparison_predicate.
    if (scanRowValueConstructor()) return true;
    if (scanCompOp()) return true;
    if (scanRowValueConstructor()) return true;
    return false;
 }

  private final boolean scanFunctionArgument()
 {
    if (jj_scan_token(17)) return true;
    if (scanValueExpression()) return true;
    return false;
 }

  private final boolean scanNumericTail()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (scanNumericTailBody()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanPredicate()
 {
    if (scanPredicateBody()) return true;
    return false;
 }

  private final boolean scanCharTailBody()
 {
    if (jj_scan_token(30)) return true;
    if (scanCharFactor()) return true;
    if (scanCharTail()) return true;
    return false;
 }

  private final boolean scanRowValueConstructor()
 {
    // A list first, then a single element: the same preference as row_value_constructor, but
    // without its per-branch token limits.
    Token xsp;
    xsp = jj_scanpos;
    if (scanRowList()) {
    jj_scanpos = xsp;
    if (scanRowValueElement()) return true;
    }
    return false;
 }

  private final boolean scanAny()
 {
    if (jj_scan_token(66)) return true;
    return false;
 }

  private final boolean scanComparison()
 {
    if (scanComparisonBody()) return true;
    return false;
 }

  private final boolean scanSome()
 {
    if (jj_scan_token(65)) return true;
    return false;
 }

  private final boolean scanAll()
 {
    if (jj_scan_token(32)) return true;
    return false;
 }

  private final boolean scanFunctionArguments()
 {
    // One value expression, then kind-17-separated expressions until one fails.
    if (scanValueExpression()) return true;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (scanFunctionArgument()) { jj_scanpos = xsp; break; }
    }
    return false;
 }

  private final boolean scanOverlaps()
 {
    if (scanOverlapsBody()) return true;
    return false;
 }

  private final boolean scanCharTail()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (scanCharTailBody()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanFunctionAt()
 {
    if (jj_scan_token(19)) return true;
    return false;
 }

  private final boolean scanQuantifiedBody()
 {
    // Follows quantified_comparison_predicate.
    if (scanRowValueConstructor()) return true;
    if (scanCompOp()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (scanAll()) {
    jj_scanpos = xsp;
    if (scanSome()) {
    jj_scanpos = xsp;
    if (scanAny()) return true;
    }
    }
    if (scanSubquery()) return true;
    return false;
 }

  private final boolean scanParenSearchCondition()
 {
    // Kind 15, a complete search condition, then kind 16.
    if (jj_scan_token(15)) return true;
    if (scanSearchCondition()) return true;
    if (jj_scan_token(16)) return true;
    return false;
 }

  private final boolean scanColumnReferenceBody()
 {
    // The qualified form is tried first; input starting with kind 52 fails it at once and is
    // scanned as the module form.
    Token xsp;
    xsp = jj_scanpos;
    if (scanQualifiedColumn()) {
    jj_scanpos = xsp;
    if (scanModuleColumn()) return true;
    }
    return false;
 }

  private final boolean scanNumericValueExpression()
 {
    if (scanTerm()) return true;
    if (scanNumericTail()) return true;
    return false;
 }

  private final boolean scanMatch()
 {
    if (scanMatchBody()) return true;
    return false;
 }

  private final boolean scanColumnReference()
 {
    if (scanColumnReferenceBody()) return true;
    return false;
 }

  private final boolean scanUnique()
 {
    if (scanUniqueBody()) return true;
    return false;
 }

  private final boolean scanOtherFunctionsBody()
 {
    // An optional kind 19, a name of kind 39, 58, 59 or 81, kind 15, optional arguments and kind
    // 16. Because the arguments are optional, kind 15 directly followed by kind 16 also matches.
    Token xsp;
    xsp = jj_scanpos;
    if (scanFunctionAt()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(39)) {
    jj_scanpos = xsp;
    if (jj_scan_token(58)) {
    jj_scanpos = xsp;
    if (jj_scan_token(59)) {
    jj_scanpos = xsp;
    if (jj_scan_token(81)) return true;
    }
    }
    }
    if (jj_scan_token(15)) return true;
    xsp = jj_scanpos;
    if (scanFunctionArguments()) jj_scanpos = xsp;
    if (jj_scan_token(16)) return true;
    return false;
 }

  private final boolean scanNullBody()
 {
    // Follows null_predicate, with kind 53 optional after kind 46.
    if (scanRowValueConstructor()) return true;
    if (jj_scan_token(46)) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(53)) jj_scanpos = xsp;
    if (jj_scan_token(54)) return true;
    return false;
 }

  private final boolean scanCharValueExpression()
 {
    if (scanCharFactor()) return true;
    if (scanCharTail()) return true;
    return false;
 }

  private final boolean scanExists()
 {
    if (scanExistsBody()) return true;
    return false;
 }

  private final boolean scanNot()
 {
    if (jj_scan_token(53)) return true;
    return false;
 }

  private final boolean scanParenValue()
 {
    if (jj_scan_token(15)) return true;
    if (scanValueExpression()) return true;
    if (jj_scan_token(16)) return true;
    return false;
 }

  private final boolean scanBooleanFactor()
 {
    // Follows boolean_factor: an optional kind 53, then a nested condition or a predicate, then an
    // optional truth test.
    Token xsp;
    xsp = jj_scanpos;
    if (scanNot()) jj_scanpos = xsp;
    xsp = jj_scanpos;
    if (scanParenSearchCondition()) {
    jj_scanpos = xsp;
    if (scanPredicate()) return true;
    }
    xsp = jj_scanpos;
    if (scanTruthTest()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanQuantified()
 {
    if (scanQuantifiedBody()) return true;
    return false;
 }

  private final boolean scanMappingName()
 {
    if (scanMappingNameBody()) return true;
    return false;
 }

  private final boolean scanEscape()
 {
    if (jj_scan_token(42)) return true;
    if (scanCharValueExpression()) return true;
    return false;
 }

  private final boolean scanNull()
 {
    if (scanNullBody()) return true;
    return false;
 }

  private final boolean scanOtherFunctions()
 {
    if (scanOtherFunctionsBody()) return true;
    return false;
 }

  private final boolean scanLikeBody()
 {
    // Follows like_predicate, with both the kind 53 negation and the kind 42 clause optional.
    if (scanCharValueExpression()) return true;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_scan_token(53)) jj_scanpos = xsp;
    if (jj_scan_token(47)) return true;
    if (scanCharValueExpression()) return true;
    xsp = jj_scanpos;
    if (scanEscape()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanLike()
 {
    if (scanLikeBody()) return true;
    return false;
 }

  private final boolean scanSetFunction()
 {
    if (scanSetFunctionBody()) return true;
    return false;
 }

  private final boolean scanBooleanTermTailBody()
 {
    // Kind 33, a boolean factor, then the optional rest, following boolean_term_1.
    if (jj_scan_token(33)) return true;
    if (scanBooleanFactor()) return true;
    if (scanBooleanTermTail()) return true;
    return false;
 }

  private final boolean scanIn()
 {
    if (scanInBody()) return true;
    return false;
 }

  private final boolean scanBooleanTermTail()
 {
    Token xsp;
    xsp = jj_scanpos;
    if (scanBooleanTermTailBody()) jj_scanpos = xsp;
    return false;
 }

  private final boolean scanBetween()
 {
    if (scanBetweenBody()) return true;
    return false;
 }

  private final boolean scanInValue()
 {
    // Kind 17 and a value expression: one further item in an in-list.
    if (jj_scan_token(17)) return true;
    if (scanValueExpression()) return true;
    return false;
 }

  /** Generated Token Manager. */
  public SQLSearchConditionParserTokenManager token_source;
  /**
   * Character source for token_source. It is set by the InputStream and Reader constructors and
   * reused by the matching ReInit methods.
   */
  JavaCharStream charStream;
  /** Current token. */
  public Token token;
  /** Next token. */
  public Token jj_nt;
  /** Kind of the next token, or -1 when not yet fetched. */
  private int currentKind;
  /**
   * The last token examined by the current scan. jj_scan_token advances it, and scanners rewind it
   * to retry alternatives.
   */
  private Token jj_scanpos;
  /**
   * The furthest token reached by the current scan; only a step onto this frontier spends budget.
   */
  private Token jj_lastpos;
  /**
   * Tokens of budget left in the current lookahead. Reaching 0 on a matching token at the frontier
   * ends the lookahead with success.
   */
  private int jj_la;

  /**
   * When true, getToken counts from jj_scanpos instead of from token.
   */
  public boolean lookingAhead = false;

  /**
   * Constructor with InputStream.
   */
  public SQLSearchConditionParser(InputStream stream) {
	  // Delegates with a null encoding argument.
	  this(stream, null);
  }
  /**
   * Constructor with InputStream and supplied encoding
   */
  public SQLSearchConditionParser(InputStream stream, String encoding) {
	 try {
		 charStream = new JavaCharStream(stream, encoding, 1, 1);
	 } catch (UnsupportedEncodingException e) {
		 throw new RuntimeException(e);
	 }
	 token_source = new SQLSearchConditionParserTokenManager(charStream);
	 // A blank Token starts the chain; real tokens are linked through next as they are fetched.
	 token = new Token();
	 // -1 makes the first getType fetch a token.
	 currentKind = -1;
  }

  /**
   * Reinitialise.
   */
  public void ReInit(InputStream stream) {
	  ReInit(stream, null);
  }
  /**
   * Reinitialise.
   */
  public void ReInit(InputStream stream, String encoding) {
	 // Resets the character stream, the token manager and the token chain so the parser can be
	 // reused on new input.
	 try {
		 charStream.ReInit(stream, encoding, 1, 1);
	 } catch (UnsupportedEncodingException e) {
		 throw new RuntimeException(e);
	 }
	 token_source.ReInit(charStream);
	 token = new Token();
	 currentKind = -1;
  }

  /**
   * Constructor.
   */
  public SQLSearchConditionParser(Reader stream) {
    charStream = new JavaCharStream(stream, 1, 1);
    token_source = new SQLSearchConditionParserTokenManager(charStream);
    token = new Token();
    currentKind = -1;
  }

  /**
   * Reinitialise.
   */
  public void ReInit(Reader stream) {
    charStream.ReInit(stream, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    currentKind = -1;
  }

  /**
   * Constructor with generated Token Manager.
   */
  public SQLSearchConditionParser(SQLSearchConditionParserTokenManager tm) {
    // No character stream is created here; tokens come only from the given manager.
    token_source = tm;
    token = new Token();
    currentKind = -1;
  }

  /**
   * Reinitialise.
   */
  public void ReInit(SQLSearchConditionParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    currentKind = -1;
  }

  /**
   * Moves to the next token, reusing one already linked by lookahead if there is one, and returns
   * it when its kind matches. Otherwise it restores the previous current token and throws, so
   * token.next is the offending token when generateParseException reads it.
   */
  private final Token consumeToken(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    // Clearing the cache makes the next getType read the kind of the token after the one just
    // taken.
    currentKind = -1;
    if (token.kind == kind) {
      return token;
    }
    token = oldToken;
    throw generateParseException();
  }

  /**
   * Thrown to end a lookahead early once its budget has been spent on matching tokens. It extends
   * Error, and the single instance jj_ls is reused for every throw.
   */
  private static final class LookaheadSuccess extends Error { }
  private final LookaheadSuccess jj_ls = new LookaheadSuccess();
  /**
   * Moves jj_scanpos forward one token and returns true on a kind mismatch. Only a step onto the
   * frontier spends budget and may fetch from token_source; rescanning tokens after a rewind costs
   * nothing. With budget 2 and input of an identifier then kind 18, scanIdDot leaves 1, then 0 on
   * a match at the frontier, so jj_ls is thrown.
   */
  private final boolean jj_scan_token(int kind) {
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    // The mismatch test comes first, so running out of budget on a token of the wrong kind still
    // counts as a mismatch.
    if (jj_scanpos.kind != kind) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
    return false;
  }

  /** Get the next Token. */
  public final Token getNextToken() {
    // Advances without checking the kind, and fetches only when lookahead has not already linked
    // the next token.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    currentKind = -1;
    return token;
  }

  /** Get the specific Token. */
  public final Token getToken(int index) {
    // Walks index tokens forward, fetching and linking any that have not been read yet; an index
    // of 0 returns the starting token itself.
    Token t = lookingAhead ? jj_scanpos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /** Get the kind of the next Token. */
  private final int getType() {
     // Looks at the next token, fetching and linking it if needed, and caches its kind in
     // currentKind without moving token.
     if ((jj_nt = token.next) == null)
         return currentKind = (token.next = token_source.getNextToken()).kind;
     else
         return currentKind = jj_nt.kind;
  }

  /** Generate ParseException. */
  public ParseException generateParseException() {
    // Reports the token after the current one, which is the failing token after consumeToken has
    // restored its predecessor. A token of kind 0 is described with tokenImage[0] instead of its
    // own image.
    Token next = token.next;
    int beginLine = next.beginLine;
    int beginColumn = next.beginColumn;
    String image = next.kind == 0 ? tokenImage[0] : next.image;
    return new ParseException("Parse error at line " + beginLine + ", column " + beginColumn + ".  Encountered: "
        + image);
  }

  /** Enable tracing. */
  public final void enable_tracing() {
  }

  /** Disable tracing. */
  public final void disable_tracing() {
  }

}
