/*
 * Parses a SQL-style search condition from a character stream into a CritNode tree by recursive
 * descent, with one method per grammar rule, each building a small node object (predicate, row
 * value, value expression, literal, function call) that its caller attaches. All parsing methods
 * share one cursor: token is the last consumed token, later tokens are pulled lazily from
 * token_source and linked through next, and jj_ntk caches the kind of the following token until
 * consumeToken or getNextToken clears it. Where one token cannot pick a branch, probe methods run
 * scan routines over that same linked list with a token budget, leaving token unmoved, and the
 * parser commits to the first alternative that matched. search_condition is the entry point;
 * nameFinder feeds the CritNode roots and every isLocal check, and main assigns it before parsing.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import toolkit.db.sql.Token;
import toolkit.db.sql.ParseException;
import toolkit.db.sql.JavaCharStream;
import toolkit.db.sql.SQLSearchConditionParserConstants;
import toolkit.db.sql.SQLSearchConditionParserTokenManager;
import toolkit.db.sql.CompOprt;
import toolkit.db.sql.Literal;

public class SQLSearchConditionParser implements SQLSearchConditionParserConstants {

	/**
	 * Builds the root of one condition, typed 2 and labeled SRCH, in two steps: boolean_term adds
	 * the factors of the first term as direct children, then search_condition_1 hangs each further
	 * kind-55 alternative below it. For p1, kind 33, p2, kind 55, p3, kind 55, p4 the tree is
	 * SRCH{p1, p2, OR{p3, OR{p4}}}. boolean_factor also calls this for a parenthesized
	 * sub-condition and attaches the returned root as one child.
	 */
	public final CritNode search_condition() throws ParseException {
		CritNode lCnf = new CritNode(nameFinder);
		lCnf.setType(2);
		lCnf.setInfo("SRCH");
		boolean_term(lCnf);
		search_condition_1(lCnf);
		return lCnf;
	}

	/**
	 * Right-recursive tail: each kind-55 token makes a new OR node under aCnf, built without
	 * nameFinder. The next term's factors become that node's children, and the recursion passes
	 * the OR node down, so successive alternatives nest one level deeper instead of becoming
	 * siblings. Any other next token means an empty tail, and nothing is consumed.
	 */
	public final void search_condition_1(CritNode aCnf) throws ParseException {
		CritNode lCnf;
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 55:
			consumeToken(55);
			lCnf = new CritNode();
			lCnf.setType(1);
			lCnf.setInfo("OR");
			aCnf.addChild(lCnf);
			boolean_term(lCnf);
			search_condition_1(lCnf);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds every factor of one term straight to aCnf; no intermediate node is made for kind 33, so
	 * factors joined by it end up as siblings under the same parent.
	 */
	public final void boolean_term(CritNode aCnf) throws ParseException {
		boolean_factor(aCnf);
		boolean_term_1(aCnf);
	}

	/**
	 * Consumes one kind-33 token per call and recurses, so f1, 33, f2, 33, f3 adds f2 and f3 to
	 * the same aCnf that boolean_term started with.
	 */
	public final void boolean_term_1(CritNode aCnf) throws ParseException {

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 33:
			consumeToken(33);
			boolean_factor(aCnf);
			boolean_term_1(aCnf);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses one factor into a node and appends it to aCnf: an optional leading kind-53 token,
	 * then either a parenthesized sub-condition or a single predicate, then an optional IS test
	 * that fills truthValue.
	 */
	public final void boolean_factor(CritNode aCnf) throws ParseException {
		CritNode lCnf;
		Predicate pdt;
		Token lNot, lIs;

		Token childNot = null;
		Token childComp = null;
		lNot = lIs = null;

		String lValue = null;

		// The kind-53 token is taken here before any predicate is tried, so a predicate's own
		// optional kind-53 check only sees a second one; for 53 followed by 63 this node gets
		// notId while exists_predicate leaves bNot unset.
		if (probeNotToken(200))
			lNot = consumeToken(53);
		// Kind 15 takes this branch only when the scan finds a whole parenthesized search
		// condition, or its first 200 tokens match. For a row list such as 15, a, 17, b, 16
		// compared with another row, the scan fails at kind 17, and kind 15 is handled by
		// predicate() below instead.
		if (probeParenSearch(200)) {
			consumeToken(15);
			lCnf = search_condition();

			consumeToken(16);
			if (lNot != null)
				lCnf.notId = true;
		} else {
			// These kinds are the tokens predicate() can begin with; any other token ends the
			// parse with an error located at that token.
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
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
				pdt = predicate();
				lCnf = new CritNode(nameFinder);
				// isLocal marks the parent aCnf, not the new node, so one local predicate flags
				// the node that collects this term's factors.
				if (pdt.isLocal(nameFinder)) {
					aCnf.localId = true;
				}

				lCnf.thePrd = pdt;
				if (lNot != null)
					lCnf.notId = true;
				break;
			default:
				// Passing -1 makes consumeToken compare the next token with kind -1; on a mismatch
				// it restores the position and throws the located message from
				// generateParseException, so the bare ParseException below is reached only for a
				// token of kind -1.
				consumeToken(-1);
				throw new ParseException();
			}
		}
		// The optional IS test applies to both branches above: kind 46, an optional kind 53, then
		// exactly one of 43, 60 or 61; any other token after 46 is an error.
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 46:
			lIs = consumeToken(46);
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 53:
				childNot = consumeToken(53);
			default:
				break;
			}
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 43:
				childComp = consumeToken(43);
				break;
			case 60:
				childComp = consumeToken(60);
				break;
			case 61:
				childComp = consumeToken(61);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			break;
		}
		// truthValue is rebuilt for each factor from its fixed pieces; for 46, 53 and a kind-60
		// token with image X it reads " IS NOT X", and without the 53 it reads " IS X".
		if (lIs != null) {
			lCnf.truthValue = " IS ";
			if (childNot != null)
				lCnf.truthValue = lCnf.truthValue + "NOT ";
			lCnf.truthValue = lCnf.truthValue + childComp.image;
		}
		if (lValue != null) {
			lCnf.setInfo(lValue);
		}
		// The node is attached only after notId and truthValue are set, so the caller's tree never
		// holds a half-filled child.
		aCnf.addChild(lCnf);

	}

	/**
	 * Reads either a dotted name of up to four kept parts or a fixed kind-52 form into a
	 * ColumnReference. The last identifier is always the column; earlier ones fill table, schema
	 * and catalog from right to left.
	 */
	public final ColumnReference column_reference() throws ParseException {
		ColumnReference item = new ColumnReference();
		Token[] toks = new Token[4];
		for (int i = 0; i < 4; i++)
			toks[i] = null;
		int ntoks = 0;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 81:

			// probeAtId(2) checks for an identifier followed by kind 18, so the loop eats
			// qualifiers and stops before the final identifier. Only the first three qualifiers
			// are kept: for five identifiers a, b, c, d, e joined by kind-18 tokens, a, b and c
			// land in toks[0..2], d is consumed but dropped, and e goes to toks[3].
			while (probeAtId(2)) {
				Token tok = consumeToken(81);
				consumeToken(18);
				if (ntoks < 3) {
					toks[ntoks] = tok;
					ntoks++;
				}
			}
			// The final identifier is required; ntoks is at most 3 here, so the write stays inside
			// the four-slot array.
			toks[ntoks] = consumeToken(81);
			// The highest filled slot decides the mapping; with two identifiers t and c the
			// toks[1] branch gives tab t and col c, and a lone identifier only sets col.
			if (toks[3] != null) {
				item.col = toks[3].image;
				item.tab = toks[2].image;
				item.sch = toks[1].image;
				item.cat = toks[0].image;
			} else if (toks[2] != null) {
				item.col = toks[2].image;
				item.tab = toks[1].image;
				item.sch = toks[0].image;
			} else if (toks[1] != null) {
				item.col = toks[1].image;
				item.tab = toks[0].image;
			} else if (toks[0] != null) {
				item.col = toks[0].image;
			}
			break;
		// Fixed five-token form: kind 52, 18, identifier, 18, identifier; the two identifiers
		// become table and column, and modId records that this form was used.
		case 52:
			consumeToken(52);
			consumeToken(18);
			toks[0] = consumeToken(81);
			consumeToken(18);
			toks[1] = consumeToken(81);
			item.col = toks[1].image;
			item.tab = toks[0].image;
			item.modId = true;
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		return item;
	}

	/**
	 * Takes kind 19 or kind 84 as a prefix, recorded in hasAt or isSqlParam, followed by exactly
	 * one identifier whose image becomes name.
	 */
	public final MappingName mapping_name() throws ParseException {
		MappingName lName = new MappingName();
		String lId = "";
		Token lTok;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 19:
			consumeToken(19);
			lName.hasAt = true;
			break;
		case 84:
			consumeToken(84);
			lName.isSqlParam = true;
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		lTok = consumeToken(81);
		lName.name = lTok.image;
		return lName;
	}

	/**
	 * Builds a SetFunction either from the fixed four-token form recorded as countAstId, or from a
	 * kind-31 or kind-38 name, a parenthesized value expression and an optional kind-32 or kind-40
	 * quantifier whose image goes to quant.
	 */
	public final SetFunction set_function_specification() throws ParseException {
		SetFunction lSf = new SetFunction();
		String lId = "SETFUNCTION";
		Token lTok;
		Token lQuant = null;

		// The probe matches kinds 38, 15 and 20 and succeeds once its budget of three is used, so
		// the closing kind 16 is checked only by consumeToken below. For 38, 15, x, 16 the third
		// token fails the probe, and the general branch parses x as valExp with funcName from the
		// kind-38 token.
		if (probeNotId(3)) {
			consumeToken(38);
			consumeToken(15);
			consumeToken(20);
			consumeToken(16);
			lSf.countAstId = true;
		} else {
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 31:
			case 38:
				switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
				case 31:
					lTok = consumeToken(31);
					break;
				case 38:
					lTok = consumeToken(38);
					break;
				default:
					consumeToken(-1);
					throw new ParseException();
				}
				consumeToken(15);
				switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
				case 32:
				case 40:
					switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
					case 32:
						lQuant = consumeToken(32);
						break;
					case 40:
						lQuant = consumeToken(40);
						break;
					default:
						consumeToken(-1);
						throw new ParseException();
					}
					break;
				default:
					;
				}
				lSf.valExp = value_expression();
				consumeToken(16);
				if (lTok != null)
					lSf.funcName = lTok.image;
				if (lQuant != null)
					lSf.quant = lQuant.image;
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
		}
		return lSf;
	}

	/**
	 * Builds a RowValueConstructor as either a parenthesized list (type 1) or a single element.
	 * The list is tried first with a ten-token lookahead, so even 15, x, 16 becomes a list of one
	 * element rather than a parenthesized value expression primary.
	 */
	public final RowValueConstructor row_value_constructor() throws ParseException {
		RowValueConstructor teRvc = new RowValueConstructor();
		String lId = "";
		// If neither probe matches, the input cannot start a row value and parsing stops with a
		// located error.
		if (probeColumnStart(10)) {
			consumeToken(15);
			teRvc.obj = row_value_constructor_list();
			consumeToken(16);
			teRvc.type = 1;
		} else if (probeRowElement(20)) {
			teRvc.obj = row_value_constructor_element();
		} else {
			consumeToken(-1);
			throw new ParseException();
		}
		return teRvc;
	}

	/**
	 * Collects one or more elements separated by kind 17; the loop returns as soon as the token
	 * after an element is not 17, leaving it unconsumed for the caller, which here is the closing
	 * kind 16 in row_value_constructor.
	 */
	public final RowValueConstructorList row_value_constructor_list() throws ParseException {
		RowValueConstructorList teRvcl = new RowValueConstructorList();
		String lId = "";

		teRvcl.addElement(row_value_constructor_element());
		while (true) {
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 17:
				;
				break;
			default:
				return teRvcl;
			}
			consumeToken(17);
			teRvcl.addElement(row_value_constructor_element());
		}
	}

	/**
	 * type records the alternative: 0 for a value expression, 1 for kind 54, 2 for kind 41. The
	 * value expression is tried first by lookahead, and the single-token forms are considered only
	 * when that scan fails.
	 */
	public final RowValueConstructorElement row_value_constructor_element() throws ParseException {
		RowValueConstructorElement teRvce = new RowValueConstructorElement();
		String lId = "";
		if (probeRowColumn(20)) {
			teRvce.valExp = value_expression();
			teRvce.type = 0;
		} else {
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 54:
				consumeToken(54);
				teRvce.type = 1;
				break;
			case 41:
				consumeToken(41);
				teRvce.type = 2;
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
		}
		return teRvce;
	}

	/**
	 * Left row value, operator and right row value are read in that fixed order; any missing part
	 * throws, so no partly filled PredicateComparison is returned.
	 */
	public final PredicateComparison comparison_predicate() throws ParseException {
		PredicateComparison teCp = new PredicateComparison();
		String lId = "";

		teCp.rowVal1 = row_value_constructor();
		teCp.operator = comp_op();
		teCp.rowVal2 = row_value_constructor();
		return teCp;
	}

	/**
	 * Reads an operator with optional marks on either side: kind 20 or 29 before it is stored as
	 * loj, one after it as roj, and the operator's image as str. type maps kinds 14, 26, 27, 24,
	 * 28, 25 to 0 through 5. For 20, 14 the result has loj from the kind-20 token, type 0 and no
	 * roj.
	 */
	public final CompOprt comp_op() throws ParseException {
		CompOprt lOprt = new CompOprt();
		Token lTok;
		Token loj, roj;
		loj = roj = null;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 20:
		case 29:
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 20:
				loj = consumeToken(20);
				break;
			case 29:
				loj = consumeToken(29);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			;
		}
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 14:
			lTok = consumeToken(14);
			lOprt.type = 0;
			break;
		case 24:
			lTok = consumeToken(24);
			lOprt.type = 3;
			break;
		case 25:
			lTok = consumeToken(25);
			lOprt.type = 5;
			break;
		case 26:
			lTok = consumeToken(26);
			lOprt.type = 1;
			break;
		case 27:
			lTok = consumeToken(27);
			lOprt.type = 2;
			break;
		case 28:
			lTok = consumeToken(28);
			lOprt.type = 4;
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		// A kind 20 or 29 right after the operator is taken as roj whenever it appears, before the
		// right-hand operand is parsed.
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 20:
		case 29:
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 20:
				roj = consumeToken(20);
				break;
			case 29:
				roj = consumeToken(29);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			;
		}
		lOprt.str = lTok.image;
		if (loj != null)
			lOprt.loj = loj.image;
		if (roj != null)
			lOprt.roj = roj.image;
		return lOprt;
	}

	/**
	 * Reads left value, optional kind 53, kind 36, lower bound, kind 33, upper bound. Only the
	 * first kind 33 after the lower bound belongs here: for x, 36, a, 33, b, 33, p the second 33
	 * is left for boolean_term_1, and p becomes a sibling factor.
	 */
	public final PredicateBetween between_predicate() throws ParseException {
		PredicateBetween teP = new PredicateBetween();
		Token teNot = null;

		teP.rowVal1 = row_value_constructor();
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 53:
			teNot = consumeToken(53);
			break;
		default:
			;
		}
		consumeToken(36);
		teP.rowVal2 = row_value_constructor();
		consumeToken(33);
		teP.rowVal3 = row_value_constructor();
		if (teNot != null)
			teP.bNot = true;
		return teP;
	}

	/**
	 * Stores the tested value and then either a parenthesized list of at least one value
	 * expression separated by kind 17, or a subquery starting with kind 19; bNot is set when kind
	 * 53 appears before kind 45.
	 */
	public final PredicateIn in_predicate() throws ParseException {
		PredicateIn teP = new PredicateIn();
		Token teToken = null;

		teP.rowVal = row_value_constructor();
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 53:
			teToken = consumeToken(53);
			break;
		default:
			;
		}
		consumeToken(45);
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 15:
			consumeToken(15);
			ValueExpression teValExp = value_expression();
			teP.values.addElement(teValExp);
			valueLoop: while (true) {
				switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
				case 17:
					;
					break;
				default:
					break valueLoop;
				}
				consumeToken(17);
				teValExp = value_expression();
				teP.values.addElement(teValExp);
			}
			consumeToken(16);
			break;
		case 19:
			teP.subquery = subquery();
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		if (teToken != null)
			teP.bNot = true;
		return teP;
	}

	/**
	 * All three operands are character value expressions rather than row values; charVal3 is
	 * assigned only when a kind-42 part follows the pattern.
	 */
	public final PredicateLike like_predicate() throws ParseException {
		PredicateLike teP = new PredicateLike();
		Token teNot = null;

		teP.charVal1 = character_value_expression();
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 53:
			teNot = consumeToken(53);
			break;
		default:
			;
		}
		consumeToken(47);
		teP.charVal2 = character_value_expression();
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 42:
			consumeToken(42);
			teP.charVal3 = character_value_expression();
			break;
		default:
			;
		}
		if (teNot != null)
			teP.bNot = true;
		return teP;
	}

	/**
	 * Reads row value, kind 46, optional kind 53 and kind 54, recording the optional token in
	 * bNot.
	 */
	public final PredicateNull null_predicate() throws ParseException {
		PredicateNull teP = new PredicateNull();
		Token teNot = null;

		teP.rowVal = row_value_constructor();
		consumeToken(46);
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 53:
			teNot = consumeToken(53);
			break;
		default:
			;
		}
		consumeToken(54);
		if (teNot != null)
			teP.bNot = true;
		return teP;
	}

	/**
	 * The quantifier is stored as a fixed string chosen by token kind rather than copied from the
	 * token image, so it always reads ALL, SOME or ANY.
	 */
	public final PredicateQuantified quantified_comparison_predicate() throws ParseException {
		PredicateQuantified teP = new PredicateQuantified();

		teP.rowVal = row_value_constructor();
		teP.compOprt = comp_op();
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 32:
			consumeToken(32);
			teP.quantifier = "ALL";
			break;
		case 65:
			consumeToken(65);
			teP.quantifier = "SOME";
			break;
		case 66:
			consumeToken(66);
			teP.quantifier = "ANY";
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		teP.subquery = subquery();
		return teP;
	}

	/**
	 * Reads an optional kind 53 and a required kind 63; the subquery part is only a kind-19 token
	 * and a name, as subquery shows.
	 */
	public final PredicateExists exists_predicate() throws ParseException {
		PredicateExists teP = new PredicateExists();
		Token teToken = null;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 53:
			teToken = consumeToken(53);
			break;
		default:
			;
		}
		consumeToken(63);
		teP.subquery = subquery();
		if (teToken != null)
			teP.bNot = true;
		return teP;
	}

	/**
	 * Same shape as exists_predicate, with kind 62 in place of 63.
	 */
	public final PredicateUnique unique_predicate() throws ParseException {
		PredicateUnique teP = new PredicateUnique();
		Token teToken = null;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 53:
			teToken = consumeToken(53);
			break;
		default:
			;
		}
		consumeToken(62);
		teP.subquery = subquery();
		if (teToken != null)
			teP.bNot = true;
		return teP;
	}

	/**
	 * Reads row value, kind 49, optional kind 62 recorded as bUnique, optional kind 44 or 64 whose
	 * image becomes matchType, then the subquery.
	 */
	public final PredicateMatch match_predicate() throws ParseException {
		PredicateMatch teP = new PredicateMatch();
		Token teToken = null;
		Token teUnique = null;

		teP.rowVal = row_value_constructor();
		consumeToken(49);
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 62:
			teUnique = consumeToken(62);
			break;
		default:
			;
		}
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 44:
		case 64:
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 44:
				teToken = consumeToken(44);
				break;
			case 64:
				teToken = consumeToken(64);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			;
		}
		teP.subquery = subquery();
		if (teUnique != null)
			teP.bUnique = true;
		if (teToken != null)
			teP.matchType = teToken.image;
		return teP;
	}

	public final PredicateOverlaps overlaps_predicate() throws ParseException {
		PredicateOverlaps teP = new PredicateOverlaps();

		teP.rowVal1 = row_value_constructor();
		consumeToken(56);
		teP.rowVal2 = row_value_constructor();
		return teP;
	}

	/**
	 * Consumes kind 37 and a column reference and returns " COLLATE " followed by that reference's
	 * toString(), so callers store a ready string rather than a node.
	 */
	public final String collate_clause() throws ParseException {
		String lCc = " COLLATE ";

		consumeToken(37);
		ColumnReference lCr = column_reference();
		return lCc + lCr.toString();
	}

	/**
	 * Every value expression is parsed as numeric here: type is fixed at 1 and obj holds a
	 * NumericValueExpression.
	 */
	public final ValueExpression value_expression() throws ParseException {
		ValueExpression item = new ValueExpression();
		String lId = "";
		item.obj = numeric_value_expression();
		item.type = 1;
		return item;
	}

	/**
	 * The first term is required; numExp1 is null when no kind 21, 22 or 30 follows it.
	 */
	public final NumericValueExpression numeric_value_expression() throws ParseException {
		NumericValueExpression item = new NumericValueExpression();
		item.term = term();
		item.numExp1 = numeric_value_expression_1();
		return item;
	}

	public final Term term() throws ParseException {
		Term item = new Term();
		item.fct = factor();
		item.term1 = term_1();
		return item;
	}

	/**
	 * Returns null when the lookahead finds no kind 20 or 23 followed by a factor; otherwise a
	 * Term1 holding the sign image, the next factor and the rest of the chain. The lookahead
	 * matters because kind 20 can also come before the operator in comp_op: for a, 20, 14, b the
	 * probe fails at kind 14, so term_1 yields null and comp_op stores the 20 as loj.
	 */
	public final Term1 term_1() throws ParseException {
		Term1 item = null;
		Token tok;

		if (probeTermSign(20)) {
			item = new Term1();
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 20:
				tok = consumeToken(20);
				break;
			case 23:
				tok = consumeToken(23);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			item.fct = factor();
			item.term1 = term_1();
			item.sign = tok.image;
		}
		return item;
	}

	/**
	 * An optional kind 21 or 22 before the primary is kept as sign; the primary itself is always
	 * required.
	 */
	public final Factor factor() throws ParseException {
		Factor fItem = new Factor();

		Token sign = null;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 21:
		case 22:
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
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
		fItem.numPrim = numeric_primary();
		if (sign != null) {
			fItem.sign = sign.image;
		}
		return fItem;
	}

	/**
	 * Holds one primary plus an optional suffix in extra: kind 34 must be followed by kind 48,
	 * with both images joined by one space, or kind 37 starts a collate clause whose text is
	 * stored.
	 */
	public final NumericPrimary numeric_primary() throws ParseException {
		NumericPrimary item = new NumericPrimary();
		Token lToken;

		item.obj = value_expression_primary();
		item.type = 0;
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 34:
		case 37:
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 34:
				lToken = consumeToken(34);
				Token lToken2 = consumeToken(48);
				item.extra = lToken.image + " " + lToken2.image;
				break;
			case 37:
				item.extra = collate_clause();
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			;
		}
		return item;
	}

	/**
	 * A character factor followed by a chain of kind-30 continuations; charVal1 is null when none
	 * follows.
	 */
	public final CharValueExpression character_value_expression() throws ParseException {
		CharValueExpression item = new CharValueExpression();
		item.cf = character_factor();
		item.charVal1 = character_value_expression_1();
		return item;
	}

	/**
	 * The item is created up front but null is returned instead when the next token is not kind
	 * 30, so the chain ends in null rather than an empty element.
	 */
	public final CharValueExpression1 character_value_expression_1() throws ParseException {
		CharValueExpression1 item = new CharValueExpression1();
		String lId = "";
		String lId1 = "";
		String lId2 = "";

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 30:
			consumeToken(30);
			item.cf = character_factor();
			item.charVal1 = character_value_expression_1();
			break;
		default:
			return null;
		}
		return item;
	}

	public final CharFactor character_factor() throws ParseException {
		CharFactor item = new CharFactor();

		item.cp = character_primary();
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 37:
			item.cc = collate_clause();
			break;
		default:
			;
		}
		return item;
	}

	/**
	 * Character primaries reuse value_expression_primary unchanged, with type fixed at 0.
	 */
	public final CharPrimary character_primary() throws ParseException {
		CharPrimary item = new CharPrimary();

		String lId = "";
		item.obj = value_expression_primary();
		item.type = 0;
		return item;
	}

	/**
	 * Picks a primary by its first token where that suffices, and by lookahead otherwise. type
	 * records the choice: 0 literal, 1 set function, 2 other function, 3 column reference, 4
	 * parenthesized value, 8 mapping name.
	 */
	public final ValueExpressionPrimary value_expression_primary() throws ParseException {
		ValueExpressionPrimary item = new ValueExpressionPrimary();
		String lId = "";

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 31:
		case 38:
			item.obj = set_function_specification();
			item.type = 1;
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
			item.obj = literal();
			item.type = 0;
			break;
		default:
			// Order matters because kinds 19 and 81 can start several forms. A three-token probe
			// sends 81, 15 to other_functions, while 81, 18 fails at the second token and later
			// reaches column_reference; 19, 81 without a following 15 fails the function probe and
			// goes to mapping_name.
			if (probeOtherFunctions(3)) {
				item.obj = other_functions();
				item.type = 2;
			} else if (probeMappingName(6)) {
				item.obj = mapping_name();
				item.type = 8;
			} else if (probeParenValue(10)) {
				consumeToken(15);
				item.obj = value_expression();
				item.type = 4;
				consumeToken(16);
			} else {
				switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
				case 81:
				case 52:
					item.obj = column_reference();
					item.type = 3;
					break;
				default:
					consumeToken(-1);
					throw new ParseException();
				}
			}

		}
		return item;
	}

	/**
	 * Maps the token kind to type: 3 for 43 or 60, 4 for 70 and for the escaped form, 2 for 79, 1
	 * for 80; kinds 67, 68 and 69 leave type at Literal's initial value. The escaped form is kind
	 * 78, a function call and kind 85.
	 */
	public final Literal literal() throws ParseException {
		Literal item = new Literal();

		Token lToken = null;

		OtherFunction oFunc = null;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 43:
		case 60:
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 43:
				lToken = consumeToken(43);
				break;
			case 60:
				lToken = consumeToken(60);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			item.type = 3;
			break;
		case 67:
			lToken = consumeToken(67);
			break;
		case 68:
			lToken = consumeToken(68);
			break;
		case 69:
			lToken = consumeToken(69);
			break;
		case 70:
			lToken = consumeToken(70);
			item.type = 4;
			break;
		case 78:
			consumeToken(78);
			oFunc = other_functions();
			consumeToken(85);
			item.type = 4;
			break;
		case 79:
			lToken = consumeToken(79);
			item.type = 2;
			break;
		case 80:
			lToken = consumeToken(80);
			item.type = 1;
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		// lToken is null only on the kind-78 path, where oFunc is set, so exactly one of the two
		// feeds str, and the function text is wrapped in {fn and }.
		if (oFunc != null)
			item.str = "{fn " + oFunc.toString() + "}";
		else
			item.str = lToken.image;
		return item;
	}

	/**
	 * Reads an optional kind-19 prefix recorded as atId, a name of kind 39, 58, 59 or 81, and a
	 * parenthesized argument list that may be empty. The listed kinds decide whether a first
	 * argument exists: for f, 15, 16 none is added, for f, 15, a, 17, b, 16 two are.
	 */
	public final OtherFunction other_functions() throws ParseException {
		OtherFunction item = new OtherFunction();
		String lId = "";
		Token functName = null;
		Token lToken = null;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 19:
			consumeToken(19);
			item.atId = true;
			break;
		default:
		}
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 39:
			functName = consumeToken(39);
			break;
		case 58:
			functName = consumeToken(58);
			break;
		case 59:
			functName = consumeToken(59);
			break;
		case 81:
			functName = consumeToken(81);
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		consumeToken(15);
		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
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
			// Each further argument needs a kind-17 separator; on any other token the loop
			// requires kind 16 and returns, so the code after the switch runs only for an empty
			// list.
			item.addElement(value_expression());
			while (true) {
				switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
				case 17:
					;
					break;
				default:
					consumeToken(16);
					item.funcName = functName.image;
					return item;
				}
				consumeToken(17);
				item.addElement(value_expression());
			}
		default:
			;
		}
		consumeToken(16);
		item.funcName = functName.image;
		return item;
	}

	/**
	 * Same chain shape as term_1 but chosen by the next token alone, without lookahead: each kind
	 * 21, 22 or 30 starts a NumericValueExpression1 holding that sign image, one term and the
	 * rest. For a, 21, b, 22, c the chain is (21, b), then (22, c), then null.
	 */
	public final NumericValueExpression1 numeric_value_expression_1() throws ParseException {
		NumericValueExpression1 item = null;
		Token tok;

		switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
		case 21:
		case 22:
		case 30:
			item = new NumericValueExpression1();
			switch ((jj_ntk == -1) ? peekNextKind() : jj_ntk) {
			case 21:
				tok = consumeToken(21);
				break;
			case 22:
				tok = consumeToken(22);
				break;
			case 30:
				tok = consumeToken(30);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			item.term = term();
			item.numExp1 = numeric_value_expression_1();
			item.sign = tok.image;
			break;
		default:
			;
		}
		return item;
	}

	/**
	 * A subquery is only a kind-19 token and one identifier whose image becomes name; nothing
	 * after it belongs to the subquery.
	 */
	public final Subquery subquery() throws ParseException {
		Subquery lSubq;
		Token lTok;

		consumeToken(19);
		lTok = consumeToken(81);
		lSubq = new Subquery();
		lSubq.name = lTok.image;
		return lSubq;
	}

	/**
	 * Tries each predicate form by lookahead in a fixed order and parses the first that matches,
	 * recording it in type (0 for a plain comparison). Several forms begin with the same row
	 * value, so the order decides overlapping input: the quantified form is checked before the
	 * plain comparison, which is tried last with a larger budget of 180 tokens.
	 */
	public final Predicate predicate() throws ParseException {
		Predicate lPredicate = new Predicate();

		if (probeBetween(100)) {
			lPredicate.obj = between_predicate();
			lPredicate.type = 2;
		} else if (probeIn(100)) {
			lPredicate.obj = in_predicate();
			lPredicate.type = 3;
		} else if (probeLike(100)) {
			lPredicate.obj = like_predicate();
			lPredicate.type = 4;
		} else if (probeNull(100)) {
			lPredicate.obj = null_predicate();
			lPredicate.type = 5;
		} else if (probeQuantified(100)) {
			lPredicate.obj = quantified_comparison_predicate();
			lPredicate.type = 1;
		} else if (probeExistsPredicate(100)) {
			lPredicate.obj = exists_predicate();
			lPredicate.type = 6;
		} else if (probeUniquePredicate(100)) {
			lPredicate.obj = unique_predicate();
			lPredicate.type = 7;
		} else if (probeMatchPredicate(100)) {
			lPredicate.obj = match_predicate();
			lPredicate.type = 8;
		} else if (probeOverlaps(100)) {
			lPredicate.obj = overlaps_predicate();
			lPredicate.type = 9;

		} else if (probeComparison(180)) {
			lPredicate.obj = comparison_predicate();
			lPredicate.type = 0;

		} else {
			consumeToken(-1);
			throw new ParseException();
		}
		return lPredicate;
	}

	/**
	 * Read only by getToken, which then counts from the scan position instead of the parse
	 * position.
	 */
	public boolean lookingAhead = false;
	/**
	 * Starts null; main assigns it after constructing the parser and before calling
	 * search_condition.
	 */
	public NameFinder nameFinder = null;

	/**
	 * With no argument it parses standard input; with one it first echoes the file between braces
	 * and then parses it; with more it prints usage and returns. A missing file or a read error
	 * also returns before any parsing.
	 */
	public static void main(String args[]) {
		SQLSearchConditionParser parser;
		if (args.length == 0) {
			System.out.println(
					"SQLSearchCondition Parser Version 0.0:  Reading from standard input . . .");
			parser = new SQLSearchConditionParser(System.in);
			parser.nameFinder = new TestNameFinder1();
		} else if (args.length == 1) {
			System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from file " + args[0]
					+ " . . .");
			try {
				String s;
				System.out.println("{");
				BufferedReader br = new BufferedReader(new FileReader(args[0]));
				while ((s = br.readLine()) != null)
					System.out.println(s);
				System.out.println("}");
				br.close();

				// The echo loop has already read the file to its end and closed it, so a new
				// FileInputStream is opened for the parser.
				parser = new SQLSearchConditionParser(new FileInputStream(args[0]));
				parser.nameFinder = new TestNameFinder1();
			} catch (FileNotFoundException e) {
				System.out.println(
						"SQLSearchCondition Parser Version 0.01:  File " + args[0] + " not found.");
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
			Object lovv = null;
			CritNode stack = new CritNode();
			stack.setInfo("Root");
			stack.setType(2);

			// The placeholder Root node is replaced by the parse result, which is printed as a
			// tree and as text; any exception, including ParseException, is printed as a stack
			// trace.
			stack = parser.search_condition();

			System.out.println("SQLSearchCondition Parse Result:");
			stack.printTree();
			System.out.println("/--------------------------------------------------------------");
			System.out.println(stack.getConditionString());
			System.out.println("---------------------------------------------------------------/");
			System.out.println(
					"SQLSearchCondition Parser Version 0.0:  SQLSearchCondition parsed successfully.");
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Supplies tokens on demand; every advance that runs past the end of the linked token list
	 * asks it for one more.
	 */
	public SQLSearchConditionParserTokenManager token_source;

	/**
	 * Shared character source for token_source; the stream-based ReInit methods reset it in place
	 * rather than creating a new one.
	 */
	JavaCharStream inputStream;

	public SQLSearchConditionParser(InputStream pStream) {
		this(pStream, null);
	}

	public SQLSearchConditionParser(InputStream pStream, String pEncoding) {
		try {
			// Line and column both start at 1, so error positions count from there; an unsupported
			// encoding name becomes an unchecked RuntimeException.
			inputStream = new JavaCharStream(pStream, pEncoding, 1, 1);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		token_source = new SQLSearchConditionParserTokenManager(inputStream);
		// The empty Token is the start of the chain: the first real token is linked as its next,
		// so consumeToken and peekNextKind treat the start like any other position, and jj_ntk =
		// -1 marks the next kind as not yet fetched.
		token = new Token();
		jj_ntk = -1;
	}

	public void ReInit(InputStream pStream) {
		ReInit(pStream, null);
	}

	public void ReInit(InputStream pStream, String pEncoding) {
		try {
			// Rewinds the existing stream objects for the new input; replacing token below drops
			// every buffered token from the previous input.
			inputStream.ReInit(pStream, pEncoding, 1, 1);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		token_source.ReInit(inputStream);
		token = new Token();
		jj_ntk = -1;
	}

	/* Constructor with Reader argument. */
	public SQLSearchConditionParser(Reader stream) {
		inputStream = new JavaCharStream(stream, 1, 1);
		token_source = new SQLSearchConditionParserTokenManager(inputStream);
		token = new Token();
		jj_ntk = -1;
	}

	/* Reinitialise with Reader argument. */
	public void ReInit(Reader stream) {
		inputStream.ReInit(stream, 1, 1);
		token_source.ReInit(inputStream);
		token = new Token();
		jj_ntk = -1;
	}

	/* Constructor with generated Token Manager. */
	public SQLSearchConditionParser(
			SQLSearchConditionParserTokenManager tm) {
		// No JavaCharStream is created on this path; tokens come only from tm.
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
	}

	/* Reinitialise. */
	public void ReInit(SQLSearchConditionParserTokenManager tm) {
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
	}

	private final Token consumeToken(int kind) throws ParseException {
		Token oldToken;
		// Advances one token, reusing one already linked at next before asking token_source. On a
		// match the token becomes the current position; on a mismatch the old position is
		// restored, so the offending token stays at token.next, where generateParseException
		// reports its line and column. Clearing jj_ntk forces the next switch to fetch the
		// following kind again.
		if ((oldToken = token).next != null)
			token = token.next;
		else
			token = token.next = token_source.getNextToken();
		jj_ntk = -1;
		if (token.kind == kind) {
			return token;
		}
		token = oldToken;
		throw generateParseException();
	}

	/**
	 * Thrown to unwind the whole recursive scan once a probe has matched its full token budget; it
	 * carries no data, so one instance is reused and the probes catch it as success.
	 */
	@SuppressWarnings("serial")
	static private final class LookaheadSuccess extends java.lang.Error {}

	final private LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();

	// Steps the lookahead scan one token; true means the token is not of the given kind.
	private final boolean matchLookahead(int kind) {
		// jj_scanStart marks the furthest token this probe has reached. Only a step beyond it
		// spends budget and may pull a new token from token_source, whether or not that token
		// matches; steps over tokens already seen after a rewind just follow next and cost
		// nothing.
		if (jj_scanToken == jj_scanStart) {
			jj_scanBudget--;
			if (jj_scanToken.next == null) {
				jj_scanStart = (jj_scanToken = (jj_scanToken.next = token_source.getNextToken()));
			} else {
				jj_scanStart = (jj_scanToken = jj_scanToken.next);
			}
		} else {
			jj_scanToken = jj_scanToken.next;
		}
		if (jj_scanToken.kind != kind) {
			return true;
		}
		// Budget used up on a matching frontier token: the alternative is accepted without
		// scanning further. For probeAtId(2) on an identifier followed by kind 18, the second
		// match leaves the budget at 0 and throws, so the probe returns true.
		if (jj_scanBudget == 0 && jj_scanToken == jj_scanStart) {
			throw lookaheadSuccess;
		}
		return false;
	}

	/**
	 * Advances without a kind check; like consumeToken it reuses a token already linked at next
	 * before asking token_source.
	 */
	public final Token getNextToken() {
		if (token.next != null)
			token = token.next;
		else
			token = token.next = token_source.getNextToken();
		jj_ntk = -1;
		return token;
	}

	/**
	 * index 0 returns the current token itself; each further step links new tokens into the shared
	 * chain, so tokens read ahead here are reused later rather than read twice.
	 */
	public final Token getToken(int index) {
		Token t = lookingAhead ? jj_scanToken : token;
		for (int i = 0; i < index; i++) {
			if (t.next != null) {
				t = t.next;
			} else {
				t = t.next = token_source.getNextToken();
			}
		}
		return t;
	}

	/**
	 * Returns the kind of the token after the current one and caches it in jj_ntk; callers invoke
	 * it only when jj_ntk is -1, so repeated switches at one position fetch it once.
	 */
	private final int peekNextKind() {
		if ((jj_nt = token.next) == null)
			return jj_ntk = (token.next = token_source.getNextToken()).kind;
		return jj_ntk = jj_nt.kind;
	}

	/**
	 * Last consumed token; later tokens hang off its next field.
	 */
	public Token token;
	public Token jj_nt;
	/**
	 * Cached kind of token.next, or -1 when it must be fetched again.
	 */
	private int jj_ntk;
	/**
	 * Current position of the active scan; rewinds move it back to a saved token.
	 */
	private Token jj_scanToken;
	/**
	 * Furthest token reached by the active scan; budget is charged only when stepping past it.
	 */
	private Token jj_scanStart;
	/**
	 * Remaining number of new tokens the active probe may step onto before a match counts as
	 * success.
	 */
	private int jj_scanBudget;

	public ParseException generateParseException() {
		Token errorToken;
		// consumeToken leaves token.next at the token that failed, so that is the one reported;
		// kind 0 is described by tokenImage[0] instead of the token's image.
		errorToken = token.next;
		int line = errorToken.beginLine;
		int column = errorToken.beginColumn;
		String mess = (errorToken.kind == 0) ? tokenImage[0] : errorToken.image;
		return new ParseException("Parse error at line " + line
				+ ", column " + column + ".  Encountered: " + mess);
	}

	/**
	 * Both tracing methods do nothing.
	 */
	public final void enable_tracing() {}

	public final void disable_tracing() {}

	// Syntactic lookahead: each probe scans at most arg tokens and reports whether the alternative matches.
	private final boolean probeAtId(int arg) {
		// Every probe has this shape: both scan markers start at the current token, the budget is
		// set, and one scan routine runs. A false result is a full match, and LookaheadSuccess
		// means the budget ran out while matching; both count as true, and token itself never
		// moves.
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanQualifierPrefix();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeNotId(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanCountStar();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeOtherFunctions(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanOtherFunctionPrimary();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeMappingName(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanMappingNamePrimary();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeParenValue(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanParenValueExpression();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeTermSign(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanTermTail();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeColumnStart(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanParenRowList();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeRowElement(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanRowElementPrimary();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeRowColumn(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanRowValueExpression();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeBetween(int arg) {
		// The predicate probes use budget 100, except probeComparison at 180, and predicate()
		// calls them in order, each starting again from the same current token.
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanBetween();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeIn(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanIn();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeLike(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanLike();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeNull(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanNull();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeQuantified(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanQuantified();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeExistsPredicate(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanExists();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeUniquePredicate(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanUnique();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeMatchPredicate(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanMatch();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeOverlaps(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanOverlaps();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeComparison(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanComparison();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeNotToken(int arg) {
		// Only one token is needed: the probe succeeds exactly when the next token is kind 53,
		// whatever the budget.
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanNotKeyword();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	private final boolean probeParenSearch(int arg) {
		jj_scanBudget = arg;
		jj_scanStart = jj_scanToken = token;
		try {
			return !scanParenSearchCondition();
		} catch (LookaheadSuccess ls) {
			return true;
		}
	}

	// Scan routines: each returns true when the scanned input does not match.
	private final boolean scanBooleanTerm() {
		// Required parts pass a failure up at once; an optional part saves jj_scanToken in xsp and
		// restores it when its scan fails; alternatives are tried one after another from the same
		// saved position.
		if (scanBooleanFactor())
			return true;
		if (scanOptionalAndClause())
			return true;
		return false;
	}

	private final boolean scanLiteral() {
		if (scanLiteralChoice())
			return true;
		return false;
	}

	private final boolean scanCastSuffix() {
		if (matchLookahead(34))
			return true;
		if (matchLookahead(48))
			return true;
		return false;
	}

	private final boolean scanInValueList() {
		if (matchLookahead(15))
			return true;
		if (scanValueExpression())
			return true;
		// Zero-or-more loop: xsp holds the position after the last complete tail, and once a tail
		// fails the scan is rewound there before kind 16 is required.
		Token xsp;
		do {
			xsp = jj_scanToken;
		} while (!scanInValueTail());
		jj_scanToken = xsp;
		if (matchLookahead(16))
			return true;
		return false;
	}

	private final boolean scanPredicate() {
		// Mirrors the order used in predicate(), rewinding to xsp before each alternative, and
		// fails only when all ten alternatives fail.
		Token xsp = jj_scanToken;
		if (scanBetween()) {
			jj_scanToken = xsp;
			if (scanIn()) {
				jj_scanToken = xsp;
				if (scanLike()) {
					jj_scanToken = xsp;
					if (scanNull()) {
						jj_scanToken = xsp;
						if (scanQuantified()) {
							jj_scanToken = xsp;
							if (scanExists()) {
								jj_scanToken = xsp;
								if (scanUnique()) {
									jj_scanToken = xsp;
									if (scanMatch()) {
										jj_scanToken = xsp;
										if (scanOverlaps()) {
											jj_scanToken = xsp;
											if (scanComparison())
												return true;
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

	private final boolean scanCollateSuffix() {
		if (scanCollateClause())
			return true;
		return false;
	}

	private final boolean scanPrimarySuffix() {
		Token xsp = jj_scanToken;
		if (scanCollateSuffix()) {
			jj_scanToken = xsp;
			if (scanCastSuffix())
				return true;
		}
		return false;
	}

	private final boolean scanValueExpressionPrimary() {
		// Tries primaries in a different order from value_expression_primary, with literals first
		// and column references last; only whether some alternative matches is used here.
		Token xsp = jj_scanToken;
		if (scanLiteral()) {
			jj_scanToken = xsp;
			if (scanSetFunctionPrimary()) {
				jj_scanToken = xsp;
				if (scanOtherFunctionPrimary()) {
					jj_scanToken = xsp;
					if (scanMappingNamePrimary()) {
						jj_scanToken = xsp;
						if (scanParenValueExpression()) {
							jj_scanToken = xsp;
							if (scanColumnReferencePrimary())
								return true;
						}
					}
				}
			}
		}
		return false;
	}

	private final boolean scanInSubquery() {
		if (scanSubquery())
			return true;
		return false;
	}

	private final boolean scanSetQuantifier() {
		Token xsp = jj_scanToken;
		if (matchLookahead(40)) {
			jj_scanToken = xsp;
			if (matchLookahead(32))
				return true;
		}
		return false;
	}

	private final boolean scanOrClause() {
		if (matchLookahead(55))
			return true;
		if (scanBooleanTerm())
			return true;
		if (scanOptionalOrClause())
			return true;
		return false;
	}

	private final boolean scanSubquery() {
		if (matchLookahead(19))
			return true;
		if (matchLookahead(81))
			return true;
		return false;
	}

	private final boolean scanOptionalOrClause() {
		// Optional parts always succeed; a failed attempt only rewinds the scan position.
		Token xsp = jj_scanToken;
		if (scanOrClause())
			jj_scanToken = xsp;
		return false;
	}

	private final boolean scanInPredicate() {
		if (scanRowValueConstructor())
			return true;
		Token xsp = jj_scanToken;
		// An optional kind 53: the position is restored when it is absent, so kind 45 is checked
		// against the same token.
		if (matchLookahead(53))
			jj_scanToken = xsp;
		if (matchLookahead(45))
			return true;
		Token xsp1 = jj_scanToken;
		if (scanInSubquery()) {
			jj_scanToken = xsp1;
			if (scanInValueList())
				return true;
		}
		return false;
	}

	private final boolean scanNumericPrimary() {
		if (scanValueExpressionPrimary())
			return true;
		Token xsp = jj_scanToken;
		if (scanPrimarySuffix())
			jj_scanToken = xsp;
		return false;
	}

	private final boolean scanSetFunctionCall() {
		// Kind 38 or 31, kind 15, an optional quantifier, a value expression and kind 16, the same
		// sequence as the general branch of set_function_specification.
		Token xsp = jj_scanToken;
		if (matchLookahead(38)) {
			jj_scanToken = xsp;
			if (matchLookahead(31))
				return true;
		}
		if (matchLookahead(15))
			return true;
		Token xsp1 = jj_scanToken;
		if (scanSetQuantifier())
			jj_scanToken = xsp1;
		if (scanValueExpression())
			return true;
		if (matchLookahead(16))
			return true;
		return false;
	}

	private final boolean scanQuestionMark() {
		if (matchLookahead(84))
			return true;
		return false;
	}

	private final boolean scanSearchCondition() {
		if (scanBooleanTerm())
			return true;
		if (scanOptionalOrClause())
			return true;
		return false;
	}

	private final boolean scanSign() {
		Token xsp = jj_scanToken;
		if (matchLookahead(21)) {
			jj_scanToken = xsp;
			if (matchLookahead(22))
				return true;
		}
		return false;
	}

	private final boolean scanFactor() {
		Token xsp = jj_scanToken;
		if (scanSign())
			jj_scanToken = xsp;
		if (scanNumericPrimary())
			return true;
		return false;
	}

	private final boolean scanCollateClause() {
		if (matchLookahead(37))
			return true;
		if (scanColumnReference())
			return true;
		return false;
	}

	private final boolean scanValueExpression() {
		if (scanNumericValueExpression())
			return true;
		return false;
	}

	/**
	 * The fixed four-token sequence that probeNotId tests and set_function_specification consumes
	 * as countAstId.
	 */
	private final boolean scanCountStar() {
		if (matchLookahead(38))
			return true;
		if (matchLookahead(15))
			return true;
		if (matchLookahead(20))
			return true;
		if (matchLookahead(16))
			return true;
		return false;
	}

	private final boolean scanBetweenPredicate() {
		if (scanRowValueConstructor())
			return true;
		Token xsp = jj_scanToken;
		if (matchLookahead(53))
			jj_scanToken = xsp;
		if (matchLookahead(36))
			return true;
		if (scanRowValueConstructor())
			return true;
		if (matchLookahead(33))
			return true;
		if (scanRowValueConstructor())
			return true;
		return false;
	}

	private final boolean scanMatchType() {
		Token xsp = jj_scanToken;
		if (matchLookahead(64)) {
			jj_scanToken = xsp;
			if (matchLookahead(44))
				return true;
		}
		return false;
	}

	private final boolean scanSetFunction() {
		Token xsp = jj_scanToken;
		if (scanCountStar()) {
			jj_scanToken = xsp;
			if (scanSetFunctionCall())
				return true;
		}
		return false;
	}

	private final boolean scanDefaultKeyword() {
		if (matchLookahead(41))
			return true;
		return false;
	}

	private final boolean scanRightJoinMark() {
		Token xsp = jj_scanToken;
		if (matchLookahead(29)) {
			jj_scanToken = xsp;
			if (matchLookahead(20))
				return true;
		}
		return false;
	}

	private final boolean scanRowValueExpression() {
		if (scanValueExpression())
			return true;
		return false;
	}

	private final boolean scanOverlapsPredicate() {
		if (scanRowValueConstructor())
			return true;
		if (matchLookahead(56))
			return true;
		if (scanRowValueConstructor())
			return true;
		return false;
	}

	private final boolean scanNullKeyword() {
		if (matchLookahead(54))
			return true;
		return false;
	}

	private final boolean scanTermTail() {
		// Scan form of term_1: kind 20 or 23, a factor, then an optional further tail;
		// probeTermSign relies on the factor check to reject a kind 20 that belongs in front of a
		// comparison operator.
		Token xsp = jj_scanToken;
		if (matchLookahead(20)) {
			jj_scanToken = xsp;
			if (matchLookahead(23))
				return true;
		}
		if (scanFactor())
			return true;
		if (scanOptionalTermTail())
			return true;
		return false;
	}

	private final boolean scanRowElement() {
		Token xsp = jj_scanToken;
		if (scanRowValueExpression()) {
			jj_scanToken = xsp;
			if (scanNullKeyword()) {
				jj_scanToken = xsp;
				if (scanDefaultKeyword())
					return true;
			}
		}
		return false;
	}

	private final boolean scanNotEqualsOperator() {
		if (matchLookahead(28))
			return true;
		return false;
	}

	private final boolean scanMappingAt() {
		if (matchLookahead(19))
			return true;
		return false;
	}

	/**
	 * Kind 19 or 84 and then an identifier; in probeMappingName the two tokens complete the match
	 * well before its budget of six runs out.
	 */
	private final boolean scanMappingName() {
		Token xsp = jj_scanToken;
		if (scanMappingAt()) {
			jj_scanToken = xsp;
			if (scanQuestionMark())
				return true;
		}
		if (matchLookahead(81))
			return true;
		return false;
	}

	private final boolean scanCharacterCollate() {
		if (scanCollateClause())
			return true;
		return false;
	}

	private final boolean scanGreaterThanOperator() {
		if (matchLookahead(25))
			return true;
		return false;
	}

	private final boolean scanOptionalTermTail() {
		Token xsp = jj_scanToken;
		if (scanTermTail())
			jj_scanToken = xsp;
		return false;
	}

	private final boolean scanCharacterPrimary() {
		if (scanValueExpressionPrimary())
			return true;
		return false;
	}

	private final boolean scanPlainLiteral() {
		if (matchLookahead(69))
			return true;
		return false;
	}

	private final boolean scanGreaterOrEqualOperator() {
		if (matchLookahead(27))
			return true;
		return false;
	}

	private final boolean scanMatchPredicate() {
		if (scanRowValueConstructor())
			return true;
		if (matchLookahead(49))
			return true;
		Token xsp = jj_scanToken;
		if (matchLookahead(62))
			jj_scanToken = xsp;
		Token xsp1 = jj_scanToken;
		if (scanMatchType())
			jj_scanToken = xsp1;
		if (scanSubquery())
			return true;
		return false;
	}

	private final boolean scanLessThanOperator() {
		if (matchLookahead(24))
			return true;
		return false;
	}

	/**
	 * The five-token form parsed by the kind-52 branch of column_reference.
	 */
	private final boolean scanOldColumnReference() {
		if (matchLookahead(52))
			return true;
		if (matchLookahead(18))
			return true;
		if (matchLookahead(81))
			return true;
		if (matchLookahead(18))
			return true;
		if (matchLookahead(81))
			return true;
		return false;
	}

	/**
	 * The escaped function form that literal() parses as kind 78, a function call and kind 85.
	 */
	private final boolean scanEscapedFunction() {
		if (matchLookahead(78))
			return true;
		if (scanOtherFunction())
			return true;
		if (matchLookahead(85))
			return true;
		return false;
	}

	private final boolean scanRowElementTail() {
		if (matchLookahead(17))
			return true;
		if (scanRowElement())
			return true;
		return false;
	}

	private final boolean scanEqualsOperator() {
		if (matchLookahead(14))
			return true;
		return false;
	}

	private final boolean scanTypeThreeLiteral() {
		Token xsp = jj_scanToken;
		if (matchLookahead(60)) {
			jj_scanToken = xsp;
			if (matchLookahead(43))
				return true;
		}
		return false;
	}

	private final boolean scanLessOrEqualOperator() {
		if (matchLookahead(26))
			return true;
		return false;
	}

	private final boolean scanTerm() {
		if (scanFactor())
			return true;
		if (scanOptionalTermTail())
			return true;
		return false;
	}

	private final boolean scanTypeFourLiteral() {
		if (matchLookahead(70))
			return true;
		return false;
	}

	private final boolean scanTypeOneLiteral() {
		if (matchLookahead(80))
			return true;
		return false;
	}

	/**
	 * One required element, then any number of kind-17 tails, rewinding to the end of the last
	 * complete tail.
	 */
	private final boolean scanRowElementList() {
		if (scanRowElement())
			return true;
		Token xsp;
		do {
			xsp = jj_scanToken;
		} while (!scanRowElementTail());
		jj_scanToken = xsp;
		return false;
	}

	private final boolean scanCharacterFactor() {
		if (scanCharacterPrimary())
			return true;
		Token xsp = jj_scanToken;
		if (scanCharacterCollate())
			jj_scanToken = xsp;
		return false;
	}

	private final boolean scanUniquePredicate() {
		Token xsp = jj_scanToken;
		if (matchLookahead(53))
			jj_scanToken = xsp;
		if (matchLookahead(62))
			return true;
		if (scanSubquery())
			return true;
		return false;
	}

	private final boolean scanLeftJoinMark() {
		Token xsp = jj_scanToken;
		if (matchLookahead(29)) {
			jj_scanToken = xsp;
			if (matchLookahead(20))
				return true;
		}
		return false;
	}

	/**
	 * Optional leading mark, one of the six operators and an optional trailing mark, in the same
	 * order comp_op consumes them.
	 */
	private final boolean scanCompOp() {
		Token xsp = jj_scanToken;
		if (scanLeftJoinMark())
			jj_scanToken = xsp;
		Token xsp1 = jj_scanToken;
		if (scanEqualsOperator()) {
			jj_scanToken = xsp1;
			if (scanLessOrEqualOperator()) {
				jj_scanToken = xsp1;
				if (scanLessThanOperator()) {
					jj_scanToken = xsp1;
					if (scanGreaterOrEqualOperator()) {
						jj_scanToken = xsp1;
						if (scanGreaterThanOperator()) {
							jj_scanToken = xsp1;
							if (scanNotEqualsOperator())
								return true;
						}
					}
				}
			}
		}
		Token xsp2 = jj_scanToken;
		if (scanRightJoinMark())
			jj_scanToken = xsp2;
		return false;
	}

	private final boolean scanRowElementPrimary() {
		if (scanRowElement())
			return true;
		return false;
	}

	/**
	 * One identifier followed by kind 18; probeAtId runs it alone, and scanQualifiedName repeats
	 * it.
	 */
	private final boolean scanQualifierPrefix() {
		if (matchLookahead(81))
			return true;
		if (matchLookahead(18))
			return true;
		return false;
	}

	/**
	 * Any number of prefixes, then the final identifier, matching the loop in column_reference.
	 */
	private final boolean scanQualifiedName() {
		Token xsp;
		do {
			xsp = jj_scanToken;
		} while (!scanQualifierPrefix());
		jj_scanToken = xsp;
		if (matchLookahead(81))
			return true;
		return false;
	}

	/**
	 * Kind 15, an element list and kind 16, the form row_value_constructor tries first.
	 */
	private final boolean scanParenRowList() {
		if (matchLookahead(15))
			return true;
		if (scanRowElementList())
			return true;
		if (matchLookahead(16))
			return true;
		return false;
	}

	private final boolean scanTypeTwoLiteral() {
		if (matchLookahead(79))
			return true;
		return false;
	}

	private final boolean scanAddTail() {
		Token xsp = jj_scanToken;
		if (matchLookahead(21)) {
			jj_scanToken = xsp;
			if (matchLookahead(22)) {
				jj_scanToken = xsp;
				if (matchLookahead(30))
					return true;
			}
		}
		if (scanTerm())
			return true;
		if (scanOptionalAddTail())
			return true;
		return false;
	}

	/**
	 * Covers every form literal() accepts, including the escaped function form, in a different
	 * order.
	 */
	private final boolean scanLiteralChoice() {
		Token xsp = jj_scanToken;
		if (scanTypeTwoLiteral()) {
			jj_scanToken = xsp;
			if (scanTypeOneLiteral()) {
				jj_scanToken = xsp;
				if (scanTypeThreeLiteral()) {
					jj_scanToken = xsp;
					if (scanTypeFourLiteral()) {
						jj_scanToken = xsp;
						if (scanEscapedFunction()) {
							jj_scanToken = xsp;
							if (scanPlainLiteral()) {
								jj_scanToken = xsp;
								if (matchLookahead(68)) {
									jj_scanToken = xsp;
									if (matchLookahead(67))
										return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	private final boolean scanExistsPredicate() {
		Token xsp = jj_scanToken;
		if (matchLookahead(53))
			jj_scanToken = xsp;
		if (matchLookahead(63))
			return true;
		if (scanSubquery())
			return true;
		return false;
	}

	/**
	 * Scan form of the optional IS test at the end of boolean_factor.
	 */
	private final boolean scanTruthTest() {
		if (matchLookahead(46))
			return true;
		Token xsp = jj_scanToken;
		if (matchLookahead(53))
			jj_scanToken = xsp;
		Token xsp1 = jj_scanToken;
		if (matchLookahead(60)) {
			jj_scanToken = xsp1;
			if (matchLookahead(43)) {
				jj_scanToken = xsp1;
				if (matchLookahead(61))
					return true;
			}
		}
		return false;
	}

	private final boolean scanComparisonPredicate() {
		if (scanRowValueConstructor())
			return true;
		if (scanCompOp())
			return true;
		if (scanRowValueConstructor())
			return true;
		return false;
	}

	private final boolean scanArgumentTail() {
		if (matchLookahead(17))
			return true;
		if (scanValueExpression())
			return true;
		return false;
	}

	private final boolean scanOptionalAddTail() {
		Token xsp = jj_scanToken;
		if (scanAddTail())
			jj_scanToken = xsp;
		return false;
	}

	private final boolean scanPredicateCall() {
		if (scanPredicate())
			return true;
		return false;
	}

	private final boolean scanConcatTail() {
		if (matchLookahead(30))
			return true;
		if (scanCharacterFactor())
			return true;
		if (scanOptionalConcatTail())
			return true;
		return false;
	}

	/**
	 * Same preference as row_value_constructor: the parenthesized list first, then a single
	 * element, both from the same start.
	 */
	private final boolean scanRowValueConstructor() {
		Token xsp = jj_scanToken;
		if (scanParenRowList()) {
			jj_scanToken = xsp;
			if (scanRowElementPrimary())
				return true;
		}
		return false;
	}

	private final boolean scanAnyKeyword() {
		if (matchLookahead(66))
			return true;
		return false;
	}

	private final boolean scanComparison() {
		if (scanComparisonPredicate())
			return true;
		return false;
	}

	private final boolean scanSomeKeyword() {
		if (matchLookahead(65))
			return true;
		return false;
	}

	private final boolean scanAllKeyword() {
		if (matchLookahead(32))
			return true;
		return false;
	}

	private final boolean scanArgumentList() {
		if (scanValueExpression())
			return true;
		Token xsp;
		do {
			xsp = jj_scanToken;
		} while (!scanArgumentTail());
		jj_scanToken = xsp;
		return false;
	}

	private final boolean scanOverlaps() {
		if (scanOverlapsPredicate())
			return true;
		return false;
	}

	private final boolean scanOptionalConcatTail() {
		Token xsp = jj_scanToken;
		if (scanConcatTail())
			jj_scanToken = xsp;
		return false;
	}

	private final boolean scanFunctionAt() {
		if (matchLookahead(19))
			return true;
		return false;
	}

	/**
	 * Differs from scanComparisonPredicate only after the operator, where it needs kind 32, 65 or
	 * 66 and a subquery instead of a row value.
	 */
	private final boolean scanQuantifiedPredicate() {
		if (scanRowValueConstructor())
			return true;
		if (scanCompOp())
			return true;
		Token xsp = jj_scanToken;
		if (scanAllKeyword()) {
			jj_scanToken = xsp;
			if (scanSomeKeyword()) {
				jj_scanToken = xsp;
				if (scanAnyKeyword())
					return true;
			}
		}
		if (scanSubquery())
			return true;
		return false;
	}

	/**
	 * Recurses into the full condition grammar, so under probeParenSearch a long parenthesized
	 * condition is accepted once 200 tokens have matched, without reaching its closing kind 16.
	 */
	private final boolean scanParenSearchCondition() {
		if (matchLookahead(15))
			return true;
		if (scanSearchCondition())
			return true;
		if (matchLookahead(16))
			return true;
		return false;
	}

	private final boolean scanColumnReference() {
		Token xsp = jj_scanToken;
		if (scanQualifiedName()) {
			jj_scanToken = xsp;
			if (scanOldColumnReference())
				return true;
		}
		return false;
	}

	private final boolean scanNumericValueExpression() {
		if (scanTerm())
			return true;
		if (scanOptionalAddTail())
			return true;
		return false;
	}

	private final boolean scanMatch() {
		if (scanMatchPredicate())
			return true;
		return false;
	}

	private final boolean scanColumnReferencePrimary() {
		if (scanColumnReference())
			return true;
		return false;
	}

	private final boolean scanUnique() {
		if (scanUniquePredicate())
			return true;
		return false;
	}

	/**
	 * Under probeOtherFunctions' budget of three the scan usually stops early: for 81, 15, a the
	 * third new token matches and ends it, and for 81, 15, 16 the empty argument list is skipped
	 * and kind 16 completes the match.
	 */
	private final boolean scanOtherFunction() {
		Token xsp = jj_scanToken;
		if (scanFunctionAt())
			jj_scanToken = xsp;
		Token xsp1 = jj_scanToken;
		if (matchLookahead(39)) {
			jj_scanToken = xsp1;
			if (matchLookahead(58)) {
				jj_scanToken = xsp1;
				if (matchLookahead(59)) {
					jj_scanToken = xsp1;
					if (matchLookahead(81))
						return true;
				}
			}
		}
		if (matchLookahead(15))
			return true;
		Token xsp2 = jj_scanToken;
		if (scanArgumentList())
			jj_scanToken = xsp2;
		if (matchLookahead(16))
			return true;
		return false;
	}

	private final boolean scanNullPredicate() {
		if (scanRowValueConstructor())
			return true;
		if (matchLookahead(46))
			return true;
		Token xsp = jj_scanToken;
		if (matchLookahead(53))
			jj_scanToken = xsp;
		if (matchLookahead(54))
			return true;
		return false;
	}

	/**
	 * A character factor followed by any number of kind-30 continuations, as in
	 * character_value_expression.
	 */
	private final boolean scanCharacterValueExpression() {
		if (scanCharacterFactor())
			return true;
		if (scanOptionalConcatTail())
			return true;
		return false;
	}

	private final boolean scanExists() {
		if (scanExistsPredicate())
			return true;
		return false;
	}

	private final boolean scanNotKeyword() {
		if (matchLookahead(53))
			return true;
		return false;
	}

	private final boolean scanParenValueExpression() {
		if (matchLookahead(15))
			return true;
		if (scanValueExpression())
			return true;
		if (matchLookahead(16))
			return true;
		return false;
	}

	/**
	 * Scan form of boolean_factor: optional kind 53, then a parenthesized condition or any
	 * predicate, then an optional truth test.
	 */
	private final boolean scanBooleanFactor() {
		Token xsp = jj_scanToken;
		if (scanNotKeyword())
			jj_scanToken = xsp;
		Token xsp1 = jj_scanToken;
		if (scanParenSearchCondition()) {
			jj_scanToken = xsp1;
			if (scanPredicateCall())
				return true;
		}
		Token xsp2 = jj_scanToken;
		if (scanTruthTest())
			jj_scanToken = xsp2;
		return false;
	}

	private final boolean scanQuantified() {
		if (scanQuantifiedPredicate())
			return true;
		return false;
	}

	private final boolean scanMappingNamePrimary() {
		if (scanMappingName())
			return true;
		return false;
	}

	private final boolean scanEscapeClause() {
		if (matchLookahead(42))
			return true;
		if (scanCharacterValueExpression())
			return true;
		return false;
	}

	private final boolean scanNull() {
		if (scanNullPredicate())
			return true;
		return false;
	}

	private final boolean scanOtherFunctionPrimary() {
		if (scanOtherFunction())
			return true;
		return false;
	}

	/**
	 * The optional escape part is rewound when absent, so the scan succeeds with or without it.
	 */
	private final boolean scanLikePredicate() {
		if (scanCharacterValueExpression())
			return true;
		Token xsp = jj_scanToken;
		if (matchLookahead(53))
			jj_scanToken = xsp;
		if (matchLookahead(47))
			return true;
		if (scanCharacterValueExpression())
			return true;
		Token xsp1 = jj_scanToken;
		if (scanEscapeClause())
			jj_scanToken = xsp1;
		return false;
	}

	private final boolean scanLike() {
		if (scanLikePredicate())
			return true;
		return false;
	}

	private final boolean scanSetFunctionPrimary() {
		if (scanSetFunction())
			return true;
		return false;
	}

	/**
	 * Recurses through scanOptionalAndClause, so any number of kind-33 factors are accepted.
	 */
	private final boolean scanAndClause() {
		if (matchLookahead(33))
			return true;
		if (scanBooleanFactor())
			return true;
		if (scanOptionalAndClause())
			return true;
		return false;
	}

	private final boolean scanIn() {
		if (scanInPredicate())
			return true;
		return false;
	}

	private final boolean scanOptionalAndClause() {
		Token xsp = jj_scanToken;
		if (scanAndClause())
			jj_scanToken = xsp;
		return false;
	}

	private final boolean scanBetween() {
		if (scanBetweenPredicate())
			return true;
		return false;
	}

	/**
	 * One kind-17 separator and one value; scanInValueList repeats it until it fails.
	 */
	private final boolean scanInValueTail() {
		if (matchLookahead(17))
			return true;
		if (scanValueExpression())
			return true;
		return false;
	}

}
