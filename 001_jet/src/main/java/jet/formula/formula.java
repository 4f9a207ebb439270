/*
 * Compiles one report formula's text into generated Java lines and a syntax tree, and returns a
 * FormulaInfo describing the result type and everything the formula references. parse() runs a
 * table-driven LR loop. Shifts and gotos are looked up in the packed tables, and each reduction
 * runs the semantic action of its rule. That action emits code through the FormulatoJava generator
 * into the current line buffer, pushes a value onto vval and a tree node onto nodeValues, and may
 * grow a separate SqlwNode tree for query use. The actions share mutable state across reductions:
 * the symbol stacks, the line buffers, the temporary counters and the select/loop flags. A formula
 * object is therefore built once by the constructor and then parsed once. Function lookups go
 * through static tables that reflection fills from the built-in, summary and imported user
 * classes.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.ArrayElementExpression;
import jet.formula.syntaxtree.ArrayElements;
import jet.formula.syntaxtree.ArrayRange;
import jet.formula.syntaxtree.ArrayRangeExpression;
import jet.formula.syntaxtree.ArraySymbol;
import jet.formula.syntaxtree.AssignmentExpression;
import jet.formula.syntaxtree.BinaryExpression;
import jet.formula.syntaxtree.BoolConstant;
import jet.formula.syntaxtree.BreakStatement;
import jet.formula.syntaxtree.CompoundStatement;
import jet.formula.syntaxtree.ConstantExpression;
import jet.formula.syntaxtree.ContinueStatement;
import jet.formula.syntaxtree.ElsePart;
import jet.formula.syntaxtree.EmptyStatement;
import jet.formula.syntaxtree.Expression;
import jet.formula.syntaxtree.ExpressionStatement;
import jet.formula.syntaxtree.FloatConstant;
import jet.formula.syntaxtree.ForExpression;
import jet.formula.syntaxtree.ForIncrement;
import jet.formula.syntaxtree.ForInit;
import jet.formula.syntaxtree.ForStatement;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.Function;
import jet.formula.syntaxtree.FunctionExpression;
import jet.formula.syntaxtree.IfElseStatement;
import jet.formula.syntaxtree.IfPart;
import jet.formula.syntaxtree.ImportStatement;
import jet.formula.syntaxtree.IntConstant;
import jet.formula.syntaxtree.ParameterList;
import jet.formula.syntaxtree.ParenthesExpression;
import jet.formula.syntaxtree.Range;
import jet.formula.syntaxtree.ReturnStatement;
import jet.formula.syntaxtree.SelectCase;
import jet.formula.syntaxtree.SelectCaseList;
import jet.formula.syntaxtree.SelectLabel;
import jet.formula.syntaxtree.SelectList;
import jet.formula.syntaxtree.SelectStatement;
import jet.formula.syntaxtree.SpecialVarExpression;
import jet.formula.syntaxtree.SpecialVariable;
import jet.formula.syntaxtree.Statement;
import jet.formula.syntaxtree.StatementList;
import jet.formula.syntaxtree.StringConstant;
import jet.formula.syntaxtree.SubRange;
import jet.formula.syntaxtree.SubscriptExpression;
import jet.formula.syntaxtree.SumFunction;
import jet.formula.syntaxtree.Symbol;
import jet.formula.syntaxtree.TypeCastExpression;
import jet.formula.syntaxtree.UnaryExpression;
import jet.formula.syntaxtree.VarDeclStatement;
import jet.formula.syntaxtree.Variable;
import jet.formula.syntaxtree.VariableExpression;
import jet.formula.syntaxtree.VariableList;
import jet.formula.syntaxtree.WhileStatement;

/**
 * Table-driven LR parser for report formulas. While parsing it emits Java code
 * through {@link FormulatoJava} and builds the formula's syntax tree.
 */
public class formula {
	/**
	 * Built-in function table, filled from Functions in the static block. A call is looked up here
	 * first when no user class qualifies it.
	 */
	public static Hashtable functions1 = null;
	/**
	 * Summary function table, filled from SumaryFuncs. A call is looked up here only after the
	 * built-in lookup has thrown.
	 */
	public static Hashtable functions2 = null;
	/**
	 * Maps the upper-cased alias of an imported user class to that class's function table. The map
	 * is static, so every formula instance shares an import registered by any one of them.
	 */
	static Hashtable ClassToDataType = new Hashtable( 10 );

	static {
		// ClassToDataType catches its own exceptions and returns null. If it fails, the table
		// stays null and the failure does not reach this catch.
		try {
			functions1 = formula.ClassToDataType( Functions.class );
			functions2 = formula.ClassToDataType( SumaryFuncs.class );
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * The empty string selects built-in or summary lookup in rule 155. Rule 154 sets the alias,
	 * and rules 156 and 155 save and restore the value around nested calls.
	 */
	private String currentClass = ""; // user class of the method being called
	/**
	 * Receives every emit call, so all generated code for this formula passes through this object.
	 */
	private FormulatoJava generator;
	private lex lexer = new lex( );
	private JetRptFormula rptFormula;
	/**
	 * Written into every error message, and compared with declaring or defining formula names to
	 * detect self-references.
	 */
	private String formulaName; // upper-cased formula name
	private FormulaInfo formulaInfo = new FormulaInfo( );
	/**
	 * Holds the concatenated text that the accept step or rule 16 passes to
	 * FormulaSyntaxErrorException together with the errors list.
	 */
	private StringBuffer errorBuffer = new StringBuffer( 1024 ); // append
																 // stage error
																 // messages to
																 // buffer
	private boolean skipTree = false;
	/**
	 * The assignment helpers get this stack through emitGuardedAssign. Statement-level rules empty
	 * it, so entries only live for the expression currently being compiled.
	 */
	private Stack symbolStack = new Stack( ); // push symbol when convert to
											  // subscript. pop while making
											  // data assignment

	// record previous symbolStack before calling a function
	private Stack savedStacks = new Stack( );

	/**
	 * Main statement buffer. It is also the buffer that curLines is reset to after every
	 * declaration statement.
	 */
	private Vector mainLines = new Vector( );
	/**
	 * Receives the initialisation code of global declarations, switched in by rule 44. It is
	 * handed to emitFormulaBody together with mainLines on accept.
	 */
	private Vector bodyLines = new Vector( );

	// current buffer that receives the generated lines
	private Vector curLines = mainLines;

	// temporary variable count per data type
	public int[] tmpcnt = new int[32];

	// var_table struct
	private VarRegisterTable varTable;

	// for query optimization
	private Stack nodeStack = new Stack( );
	/**
	 * Cleared by any construct the SqlwNode tree cannot express, such as calls, variables, loops,
	 * ifs, declarations, exponent, integer division and IN. Nothing in parse sets it back to true,
	 * so one such construct discards the whole query tree.
	 */
	private boolean buildNodes = true;
	private int treeFlag = 1;

	/**
	 * Value of the select subject, stored by rule 33. Each case value in rules 40 and 41 is
	 * compared against it.
	 */
	private SymbolInfo selectSubject = null;
	/**
	 * When a case body fails its check, rule 37 keeps that case's label condition here. The next
	 * label then folds it in through generator.logical.
	 */
	private SymbolInfo prevLabel = null;
	/**
	 * True between a failed case body and the next case value. While it is set, rules 40 and 41
	 * merge prevLabel into the new condition.
	 */
	private boolean pendingCase = false;
	/**
	 * Passed to buildCaseStatement and endCaseStatement so the generator knows whether a case is
	 * already open. Rule 34 resets it at the end of each select.
	 */
	private boolean caseDefined = false;
	/**
	 * Raised when a for, while or loop-while begins and lowered when it ends. checkBreakStatement
	 * and checkContinueStatement read it, so a break or continue outside any loop reaches
	 * addError.
	 */
	private int loopDepth = 0;
	/**
	 * Set by the sub-range rules 138 to 145 and read by rule 128 when it builds a sub-range
	 * reference. It only holds the kind of the most recent range parsed.
	 */
	private int rangeKind = 0;
	/**
	 * Parallel to vval and sstack: slot k holds the syntax tree node for the grammar symbol in
	 * stack slot k.
	 */
	private Symbol[] nodeValues = new Symbol[ formula.STACK_SIZE ];
	/**
	 * Caches the SpecialVariable node built by rule 160 for each metadata name. A later reference
	 * that finds the name already registered in varTable reuses the same node.
	 */
	private Hashtable builtinNodes = new Hashtable( );
	/**
	 * Node produced by the latest reduction. The top of the main loop stores it into nodeValues
	 * together with the new state.
	 */
	private Symbol currentNode = null;

	private ParserOption parserOption;

	/**
	 * Upper-cases the formula name once and wraps the report's global variable table in a
	 * VarRegisterTable. The parser option is read from the formula container.
	 */
	public formula( JetRptFormula rpt, FormulatoJava gen ) {
		this.generator = gen;
		this.rptFormula = rpt;
		formulaName = rpt.getName( ).toUpperCase( );
		varTable = new VarRegisterTable( rpt.getGVarTable( ) );
		parserOption = rpt.getFormulaContainer( ).getParserOption( );
		// When global variables are not supported, tokens 268, 306 and 307 are handed to the lexer
		// as unpublished keywords.
		if( !parserOption.isSupportGlobal( ) ) {
			lexer.addUnPublishedKeyWord( new Integer( formula.TOKEN_268 ) );
			lexer.addUnPublishedKeyWord( new Integer( formula.TOKEN_306 ) );
			lexer.addUnPublishedKeyWord( new Integer( formula.TOKEN_307 ) );
		}
		// Other formulas compiled through the same generator change this name, so rules 155 and
		// 160 call restoreFormulaName after each nested compile.
		gen.setFormulaName( formulaName );
	}

	// builds the function table of a class: its public methods taking and
	// returning DbValue types, keyed by upper-cased name plus parameter count
	final static Hashtable ClassToDataType(Class c) {
		// Scans every public method, including inherited ones, and keeps a method only when its
		// return type and every parameter type are DbValue or a subclass of it.
		try {
			Method[] method = c.getMethods( );
			Hashtable table = new Hashtable( );
			Method m;
			boolean b;

			for (int i = 0; i < method.length; i++) {
				// skip the methods declared by Object
				if (method[ i ].getDeclaringClass( ) == Object.class)
					continue;

				m = method[ i ];
				Class[] tmp = m.getParameterTypes( );
				Class c1 = m.getReturnType( );

				// A method whose return type is not a DbValue is skipped before any entry is
				// built, so it cannot be called from a formula.
				if (!DbValue.class.isAssignableFrom( c1 ))
					continue; // check the return type of method.
				// The entry layout is [0] = return type code, [1] = Java method name, [2..] =
				// parameter type codes. For example, a two-parameter method gives an array of
				// length 4 whose codes sit at indices 2 and 3.
				Object[] func = new Object[ tmp.length + 2 ];
				func[ 0 ] = new Integer( DataTypeDef.ClassToDataType( c1 ) );
				func[ 1 ] = m.getName( );

				// check the parameter types.
				b = false;
				// A single non-DbValue parameter discards the whole method. The partly filled
				// entry is dropped through the flag b.
				for (int t = 0; t < tmp.length; t++) {
					if (!DbValue.class.isAssignableFrom( tmp[ t ] )) {
						b = true;
						break;
					}
					func[ t + 2 ] = new Integer( DataTypeDef.ClassToDataType( tmp[ t ] ) );
				}
				if (b)
					continue;

				// The key joins the upper-cased name with the arity, so "abs" with one parameter
				// is stored under "ABS1". Overloads with the same arity share a key, and those
				// with different arities never collide.
				String name = m.getName( ).toUpperCase( ) + tmp.length;
				Object obj = table.get( name );
				// if there is no function with current name
				if (obj == null) {
					table.put( name, func );
				}
				else // there is a function with current name.
				{
					if (obj instanceof Vector) {
						( (Vector)obj ).addElement( func );
					}
					else {
						Vector vector = new Vector( 6 );
						vector.addElement( obj );
						vector.addElement( func );
						table.put( name, vector );
					}
				}
			}
			return table;
		}
		catch( Exception e ) {
			e.printStackTrace( );
			return null;
		}

	}

	// check parameters of the overloads and get the matching java function.
	// "service" is the function name.
	// signature is the data type array of parameters
	// possiblechoice is the function table
	static Object[] findOverload(String service, int[] signature,
			Hashtable possiblechoice) throws Exception {
		// Resolves a call by building the same name-plus-arity key that ClassToDataType wrote. A
		// call with the wrong argument count therefore fails at the first lookup.
		Object obj = null;
		Object temp;
		Object compareagainst;
		int size;

		boolean b, t = true;

		// For example, a call named "left" with two arguments looks up "LEFT2". When that key is
		// missing, FML_19 is thrown, and the callers in rule 155 turn the exception into addError
		// or a fallback lookup.
		obj = possiblechoice.get( service.toUpperCase( ) + signature.length );

		if (obj == null) {
			throw new Exception( JResource.getMessage( "FML_19", new Object[] {
					service, service } ) );
		}
		else // there is a function with current name.
		{
			// With several overloads, the first pass keeps each candidate whose parameter types
			// are all assignable from the argument types, as DataTypeDef.isAssignableFrom decides.
			if (obj instanceof Vector) {
				// step 1: select the candidates according to parameter
				// type
				Vector vector = (Vector)obj;
				size = vector.size( );
				Vector set = new Vector( 6 );

				for (int i = 0; i < size; i++) {
					temp = vector.elementAt( i );
					compareagainst = (Object)( (Object[])temp );
					b = true;
					for (int j = 0; j < signature.length; j++) {
						Integer a = (Integer)( (Object[])compareagainst )[ j + 2 ];
						if (!DataTypeDef.isAssignableFrom( a.intValue( ),
								signature[ j ] )) {
							b = false;
							break;
						}
					}
					if (b)
						set.addElement( (Object[])compareagainst );
				}
				// If no candidate survives, the exception message lists the argument types
				// separated by " , ".
				t = set.size( ) > 0 ? true : false;
				if (t) {
					size = set.size( );
					// step 2: select the exact match.
					for (int j = 0; j < signature.length; j++) {
						int y = -1;
						for (int z = 0; z < size; z++) {
							if ( ( (Integer)( (Object[])set.elementAt( z ) )[ j + 2 ] ).intValue( ) == signature[ j ]) {
								y = z;
								break;
							}
						}
						if (y != -1)
							return (Object[])set.elementAt( y );
					}

					// If no position has an exact match, the first compatible candidate in
					// declaration order is used.
					return (Object[])set.elementAt( 0 );
				}
				else {
					String msg = JResource.getMessage( "FML_20", service );
					for (int i = 0; i < signature.length; i++) {
						msg += DataTypeDef.toString( signature[ i ] );
						if (i < signature.length - 1)
							msg += " , ";
					}
					msg += " )'\n";
					throw new Exception( msg );
				}
			}
			else {
				// With a single entry, every incompatible parameter appends an FML_21 message
				// carrying its 1-based position. All mismatches are reported in one exception.
				compareagainst = (Object)( (Object[])obj );
				b = true;
				String msg = "";
				// check the parameters of function;
				for (int i = 0; i < signature.length; i++) {
					Integer a = (Integer)( (Object[])compareagainst )[ i + 2 ];
					if (!DataTypeDef.isAssignableFrom( a.intValue( ),
							signature[ i ] )) {
						msg += JResource.getMessage( "FML_21", new Object[] {
								new Integer( i + 1 ), service } );
						b = false;
					}
				}
				if (b)
					return (Object[])compareagainst;
				else
					throw new Exception( msg );
			}
		}
	}

	// generating a temporary symbol
	// the temporary count +1 for type
	// return the symbol
	private final SymbolInfo tempSymbol(int type, int iPrecise, int iScale) {
		// The temporary's index is tmpcnt[type] before the increment, so successive temporaries of
		// one type are numbered 0, 1, 2 and so on. generator.tempRef then produces the name used
		// in generated code.
		SymbolInfo info = new SymbolInfo( null, null, type, -1,
				8, tmpcnt[ type ]++, true, iPrecise, iScale );
		info.setSymName( generator.tempRef( info ) );
		return info;
	}

	// reset variable defintion count
	private final void resetTempCounters() {
		// Keeps the per-type peak in generator.maxtmpcnt before zeroing this formula's counters.
		// For example, a peak of 3 and a current count of 5 store 5. The accept step calls this
		// just before emitFormulaBody.
		for (int i = 0; i < 32; i++) {
			generator.maxtmpcnt[ i ] = generator.maxtmpcnt[ i ] > tmpcnt[ i ] ? generator.maxtmpcnt[ i ]
					: tmpcnt[ i ];
			tmpcnt[ i ] = 0;
		}
	}

	// construct symbol information,
	private final SymbolInfo declareVar(boolean global, String name, int type,
			int iPrecise, int iScale, int iScope) {
		// A global declaration marks the whole formula as global and group-by. putGVar refusing
		// the name gives FML_22 and a null result, and the declaring rule passes that null on.
		SymbolInfo info = null;
		if (global) {
			formulaInfo.isGlobal = true;
			formulaInfo.isGroupby = true;
			info = new GSymbolInfo( formulaName, name, null, type, -1,
					4, -1, true, iPrecise, iScale );
			info.setScope( iScope );
			if (!varTable.putGVar( (GSymbolInfo)info )) {
				addError( JResource.getMessage( "FML_22", name ) );
				return null;
			}
		}
		else {
			// Local variables go to the local table. When putLVar refuses the name, FML_23 is
			// reported and null is returned.
			info = new SymbolInfo( name, null, type, -1, 3, -1,
					true, iPrecise, iScale );
			if (!varTable.putLVar( info )) {
				addError( JResource.getMessage( "FML_23", name ) );
				return null;
			}
		}
		// The caller receives info.clone() and not the object registered in the table.
		return (SymbolInfo)info.clone( );
	}

	// true if the symbol stands for a break or continue statement
	private boolean isBreakOrContinue(SymbolInfo info) {
		// Rules 31 and 32 tag their SymbolInfo with the value "break" or "continue". The
		// comparison ignores case, and a null value counts as neither.
		String value = info.getValue( );
		if (value == null)
			return false;
		value = value.toLowerCase( );
		if (value.equals( "break" ) || value.equals( "continue" ))
			return true;
		else
			return false;
	}

	// loads a user java class and registers its functions under the given name
	private void loadUserClass(String className, String javaClass) {
		// A bare class name is placed in jet.formula.javaformula, so "MyFuncs" becomes
		// "jet.formula.javaformula.MyFuncs". A dotted name is used as given.
		if (javaClass.indexOf( '.' ) < 0)
			javaClass = "jet.formula.javaformula." + javaClass;
		Class tmp = null;

		DynamicClassManager manager = DynamicClassManager.getInstance( );
		// try to load the java class from current classpath
		try {
			// The dynamic class manager is tried first. Class.forName is the fallback, and only
			// when both fail is FML_26 reported with the report home path.
			tmp = manager.getClass( javaClass );
		}
		catch( Exception e ) {
			// try to load the java class forcefully
			try {
				tmp = Class.forName( javaClass );
			}
			catch( Exception e1 ) {
				// cannot find java class
				addError( JResource.getMessage( "FML_26", new Object[] {
						javaClass, ReportEnv.homePath, File.separator,
						File.separator } ) );
				return;
			}
		}

		// The function table is registered only when varTable accepts the alias. Otherwise FML_25
		// is reported and the class is not registered.
		if (varTable.putUserObj( className, javaClass )) {
			ClassToDataType.put( className, formula.ClassToDataType( tmp ) );
		}
		else {
			addError( JResource.getMessage( "FML_25", className ) );
		}
	}

	/**
	 * Token codes returned by the lexer. AGG_TABLE_SIZE is the bound on indexes computed into
	 * gotoTable, both for shifts and for gotos.
	 */
	final static short TOKEN_257 = 257, TOKEN_258 = 258, TOKEN_259 = 259,
			TOKEN_260 = 260, TOKEN_261 = 261, TOKEN_262 = 262, TOKEN_263 = 263,
			TOKEN_264 = 264, TOKEN_265 = 265, TOKEN_266 = 266, TOKEN_267 = 267,
			TOKEN_268 = 268, TOKEN_269 = 269, TOKEN_270 = 270, TOKEN_271 = 271,
			TOKEN_272 = 272, TOKEN_273 = 273, TOKEN_274 = 274, TOKEN_275 = 275,
			TOKEN_276 = 276, TOKEN_277 = 277, TOKEN_278 = 278, TOKEN_279 = 279,
			TOKEN_280 = 280, TOKEN_281 = 281, TOKEN_282 = 282, TOKEN_283 = 283,
			TOKEN_284 = 284, TOKEN_285 = 285, TOKEN_286 = 286, TOKEN_287 = 287,
			TOKEN_288 = 288, TOKEN_289 = 289, TOKEN_290 = 290, TOKEN_291 = 291,
			TOKEN_292 = 292, TOKEN_293 = 293, TOKEN_294 = 294, TOKEN_295 = 295,
			TOKEN_296 = 296, TOKEN_297 = 297, TOKEN_298 = 298, TOKEN_299 = 299,
			TOKEN_300 = 300, TOKEN_301 = 301, TOKEN_302 = 302, TOKEN_303 = 303,
			TOKEN_304 = 304, TOKEN_305 = 305, TOKEN_306 = 306, TOKEN_307 = 307,
			TOKEN_308 = 308, TOKEN_256 = 256, TOKEN_166 = 166,
			AGG_TABLE_SIZE = 666;
	// the token codes under the names the lexer (lex) returns them by
	final static short Z = TOKEN_257, C = TOKEN_258, B = TOKEN_259, F = TOKEN_260, S = TOKEN_261,
			A = TOKEN_262, E = TOKEN_263, G = TOKEN_264, H = TOKEN_265, K = TOKEN_266, L = TOKEN_267,
			M = TOKEN_268, N = TOKEN_269, O = TOKEN_270, P = TOKEN_271, Q = TOKEN_272, R = TOKEN_273,
			T = TOKEN_274, U = TOKEN_275, V = TOKEN_276, W = TOKEN_277, X = TOKEN_278, Y = TOKEN_279,
			i = TOKEN_280, z = TOKEN_281, c = TOKEN_282, b = TOKEN_283, d = TOKEN_284, f = TOKEN_285,
			j = TOKEN_286, s = TOKEN_287, a = TOKEN_288, e = TOKEN_289, g = TOKEN_290, h = TOKEN_291,
			k = TOKEN_292, m = TOKEN_293, n = TOKEN_294, o = TOKEN_295, p = TOKEN_296, q = TOKEN_297,
			r = TOKEN_298, t = TOKEN_299, u = TOKEN_300, v = TOKEN_301, w = TOKEN_302, x = TOKEN_303,
			y = TOKEN_304, II = TOKEN_305, ZI = TOKEN_306, CI = TOKEN_307;

	// depth of the parser stacks
	final static short STACK_SIZE = 200;

	// shiftBase value of a state that never shifts
	final static short NO_SHIFT = -1000;

	/**
	 * Errors collected by addError(); passed to FormulaSyntaxErrorException.
	 */
	private Vector errors = new Vector( );

	/**
	 * Setting skipTree stops syntax tree building for the rest of the parse and makes the accept
	 * step throw. Each error appears both as text in errorBuffer, as NAME(line,col followed by
	 * FML_24 and the message, and as a FormulaError in errors.
	 */
	private final void addError(String msg) {
		skipTree = true;
		errorBuffer.append( formulaName ).append( "(" ).append(
				lexer.Ln( ) ).append( "," ).append( lexer.Col( ) ).append(
				JResource.getMessage( "FML_24" ) ).append( msg );
		FormulaError se = new FormulaError( formulaName, lexer.Ln( ),
				lexer.Col( ), msg );
		errors.add( se );
	}

	// Exception table: a (-1, state) header followed by (token, action) pairs,
	// ended by a negative token.
	short actionPairs[] = { -1, 0, 0, 42, 59, 42, -2, 46, -1, 1, 0, -1, -2, 0,
			-1, 23, 59, 42, 125, 42, -2, 46, -1, 53, 46, 154, 40, 156, -2, 153,
			-1, 55, 0, 42, 59, 42, -2, 46, -1, 87, 0, 42, 273, 42, 286, 42,
			287, 42, 59, 42, 125, 42, -2, 46, -1, 156, 59, 42, 125, 42, -2, 46,
			-1, 206, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125, 42, -2, 46,
			-1, 243, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125, 42, -2, 46,
			-1, 255, 286, 42, 287, 42, 125, 42, -2, 46, -1, 264, 0, 42, 273,
			42, 286, 42, 287, 42, 59, 42, 125, 42, -2, 46 };

	// Packed table of next states, used for shifts and gotos.
	short gotoTable[] = { 37, 263, 19, 40, 249, 182, 178, 36, 120, 208, 39, 265,
			38, 256, 257, 172, 123, 87, 244, 180, 95, 234, 226, 154, 170, 89, 56,
			254, 113, 119, 233, 54, 4, 238, 273, 239, 156, 213, 183, 96, 105, 106,
			107, 108, 73, 247, 121, 41, 85, 71, 69, 261, 70, 109, 72, 45, 276, 237,
			44, 192, 93, 92, 55, 42, 270, 177, 111, 78, 209, 79, 275, 210, 126, 127,
			128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141,
			143, 258, 23, 245, 236, 264, 248, 194, 166, 165, 85, 75, 73, 74, 155,
			164, 207, 71, 69, 163, 70, 162, 72, 161, 160, 168, 159, 171, 114, 173,
			125, 176, 116, 151, 73, 78, 112, 79, 205, 71, 69, 94, 70, 88, 72, 118,
			58, 59, 60, 61, 62, 63, 64, 65, 67, 68, 152, 78, 66, 79, 188, 189, 190,
			191, 153, 117, 85, 75, 175, 74, 157, 169, 52, 240, 195, 196, 197, 198,
			199, 200, 201, 202, 203, 225, 256, 257, 224, 144, 85, 75, 167, 74, 46,
			223, 204, 110, 142, 43, 90, 215, 216, 217, 218, 243, 228, 86, 20, 221,
			37, 181, 262, 40, 272, 246, 235, 36, 214, 30, 39, 211, 38, 37, 232, 212,
			40, 231, 179, 124, 36, 57, 18, 39, 268, 38, 255, 16, 53, 220, 253, 54,
			222, 241, 242, 115, 206, 25, 24, 29, 3, 230, 47, 250, 54, 22, 219, 150,
			15, 26, 17, 14, 21, 49, 48, 27, 28, 227, 44, 13, 12, 11, 10, 269, 91,
			271, 33, 34, 35, 31, 32, 44, 9, 8, 251, 7, 6, 50, 51, 277, 260, 5, 2,
			278, 73, 266, 184, 84, 158, 71, 69, 1, 70, 0, 72, 0, 122, 252, 73, 185,
			186, 187, 0, 71, 69, 153, 70, 78, 72, 79, 0, 80, 81, 82, 83, 76, 77, 0,
			0, 73, 0, 78, 0, 79, 71, 69, 73, 70, 149, 72, 73, 71, 69, 0, 70, 71, 72,
			0, 85, 75, 72, 74, 78, 84, 79, 0, 0, 0, 0, 78, 0, 79, 85, 75, 73, 74,
			174, 0, 0, 71, 69, 0, 70, 0, 72, 84, 0, 80, 81, 82, 83, 76, 77, 85, 75,
			0, 74, 78, 0, 79, 85, 75, 0, 74, 85, 75, 0, 74, 0, 80, 81, 82, 83, 76,
			77, 0, 0, 193, 0, 0, 0, 0, 0, 37, 0, 0, 40, 0, 85, 75, 36, 74, 0, 39, 0,
			38, 0, 0, 0, 0, 0, 0, 0, 0, 53, 98, 99, 97, 100, 0, 101, 102, 103, 104,
			54, 73, 0, 53, 0, 0, 71, 69, 0, 70, 0, 72, 0, 229, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 44, 33, 34, 35, 31, 32, 0, 0, 0, 0, 145, 146, 147,
			148, 33, 34, 35, 31, 32, 0, 0, 0, 0, 259, 0, 0, 0, 0, 85, 75, 0, 74, 0,
			0, 0, 267, 0, 0, 0, 0, 0, 0, 0, 0, 274, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 84, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 80, 81, 82, 83, 76, 77, 0, 0, 0, 0, 0, 84, 0, 0, 80,
			81, 82, 83, 76, 77, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 81,
			82, 83, 76, 0, 0, 80, 81, 82, 83, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 81, 82, 83, 0, 0, 0, 0, 0, 0, 53, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 33, 34, 35, 31, 32 };

	// Per-state offset into gotoTable for shifts; NO_SHIFT marks a state
	// that never shifts.
	short shiftBase[] = { -33, -1000, 3, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -231, -124, 257,
			-256, 91, 366, -33, -1000, -1000, 2, 1, 89, -1000, -248, -1000, -1000,
			-1000, -1000, -1000, 163, 366, 366, 366, 366, -1000, -8, -1000, -1000,
			-1000, 20, 84, 76, -1000, -1000, -1000, 80, -1000, -249, -33, -264, 78,
			-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366,
			366, 366, 366, 176, -1000, -33, -234, 257, -23, -1000, -1000, -1000,
			-234, -1000, 243, 73, 71, 70, 68, 66, 62, 56, 55, -43, -43, -43, -43,
			-1000, 366, -233, 366, -267, 366, -33, 366, -1000, 19, -1000, -1000,
			-1000, -1000, -289, -72, -293, 289, 289, -43, -43, -43, -43, -43, 313,
			278, 394, 394, 394, 394, 394, 394, 285, -55, 7, -1000, 366, 366, 366,
			366, -1000, 0, -1000, -1000, -8, -1000, -1000, -33, 54, -1000, 366, 366,
			366, 366, 366, 366, 366, 366, 366, 257, -1000, -1000, 85, -1000, 63,
			-274, 27, 257, -249, -1000, -1000, -56, -1000, -1000, -1000, 366, 366,
			366, 366, 257, 257, 257, 257, 366, -1000, -1000, -43, -43, -43, -43,
			-43, -43, -43, -43, 257, -22, -1000, -33, -1000, 76, -1000, 366, -1000,
			-236, -1000, 48, 257, 257, 257, 257, -2, -1000, 257, -90, -58, -1000,
			-1000, 366, 366, -254, -1000, -1000, 257, 47, -1000, -46, 53, -294,
			-234, -273, -1000, 45, 257, 257, -33, -1000, -236, -10, -297, -1000,
			-1000, 52, -1000, -1000, -114, -1000, -33, 366, 6, 366, -1000, -1000,
			-1000, -59, -1000, -33, -1000, -1000, -1000, 12, 257, -1000, 257, 366,
			-1000, -1000, -1000, 366, 257, 257 };

	// Per-nonterminal offset into gotoTable for gotos.
	short gotoBase[] = { 0, 287, 278, 236, 32, 277, 272, 271, 269, 268, 258,
			257, 256, 255, 247, 244, 243, 242, 239, 55, 2, 234, 233, 28, 232,
			231, 63, 228, 226, 27, 222, 220, 218, 217, 215, 214, 211, 210, 205,
			204, 202, 30, 201, 200, 198, 194, 193, 192, 191, 186, 47, 185, 184,
			183, 182, 181, 180, 178, 175, 174, 171, 161, 160, 156, 153, 133, 29 };

	// Left-hand nonterminal of each rule.
	short ruleNonterminal[] = { 0, 1, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
			9, 16, 16, 17, 17, 18, 18, 12, 12, 24, 21, 25, 22, 23, 13, 14, 27, 15,
			28, 28, 29, 30, 30, 31, 31, 4, 5, 36, 6, 32, 32, 32, 38, 38, 33, 33, 33,
			33, 33, 33, 33, 33, 33, 33, 33, 34, 39, 34, 40, 40, 35, 35, 35, 37, 37,
			41, 43, 41, 42, 42, 44, 44, 7, 8, 47, 45, 48, 48, 46, 46, 10, 11, 49,
			49, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
			20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
			20, 20, 20, 53, 54, 20, 20, 20, 57, 19, 52, 52, 58, 58, 58, 58, 58, 58,
			58, 58, 55, 55, 59, 59, 61, 61, 60, 26, 56, 50, 62, 63, 63, 63, 51, 64,
			65, 65, 66, 66 };

	// Number of right-hand symbols of each rule.
	short ruleLength[] = { 0, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 9,
			1, 1, 1, 1, 1, 1, 1, 1, 0, 5, 0, 5, 3, 2, 2, 0, 8, 2, 1, 2, 3, 2, 1, 3,
			0, 4, 0, 6, 0, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 5, 0,
			2, 0, 2, 1, 1, 3, 2, 0, 5, 0, 3, 0, 1, 1, 2, 0, 7, 0, 1, 0, 2, 2, 3, 1,
			3, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 3, 3, 3, 3, 3, 3, 3,
			2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1, 4, 0, 0, 6, 1, 3, 0, 4, 1, 1,
			3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 0, 2, 1, 3, 2, 1, 1, 4, 1, 0, 1, 3, 2, 1,
			3, 1, 1, 1 };

	// Symbol that leads into each state; nonterminals are stored negated.
	short expectedToken[] = { -1000, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10,
			-11, -12, -13, -14, -15, 256, 279, -32, -20, -45, 281, 274, 123, -21,
			-22, 278, 284, 285, 268, -38, 298, 299, 295, 296, 297, 40, 33, 45, 43,
			36, -50, -26, -51, 91, -19, -56, 271, 283, 282, 306, 307, -62, 257, 64,
			59, 257, -33, 258, 259, 260, 261, 262, 263, 264, 265, 270, 266, 267, 43,
			45, 42, 47, 37, 94, 92, 304, 305, 60, 62, 300, 301, 302, 303, 276, 91,
			-46, 273, 40, -20, -49, -3, 59, 59, 40, 268, -20, 260, 258, 259, 261,
			263, 264, 265, 266, -20, -20, -20, -20, 61, -53, 46, 40, -23, 40, -25,
			40, -64, -65, -66, 257, 295, -3, 280, -34, 40, -20, -20, -20, -20, -20,
			-20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -52, -20, -58,
			291, 292, 293, 294, -3, -16, -4, -19, -26, 257, 125, 59, -26, 41, 41,
			41, 41, 41, 41, 41, 41, 41, -57, -20, -50, 257, -20, 282, -20, -3, -63,
			-20, 46, 295, -35, 91, 269, 298, 93, 275, 288, 289, 290, -20, -20, -20,
			-20, 59, -3, 41, -20, -20, -20, -20, -20, -20, -20, -20, -20, -54, 41,
			-24, 41, 283, 41, 44, -66, -36, 93, -39, -20, -20, -20, -20, -17, -4,
			-20, -27, -55, -59, -60, 44, 275, -47, -3, -23, -20, -37, -41, 257, -40,
			44, 59, 123, 93, -61, -20, -20, -48, 272, 44, -42, 91, 41, 298, -18, -4,
			-19, -28, -29, -30, 286, 287, 44, -3, -41, 61, -44, 298, 41, 125, -29,
			-3, -31, -20, 58, -20, -43, 93, -3, 58, 44, -20, -20 };

	// Default reduction of each state; -2 means consult actionPairs.
	short stateAction[] = { -2, -2, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
			15, 16, 0, 0, 79, 85, 0, 0, -2, 24, 25, 0, 0, 0, 47, 0, 91, 92, 93, 94,
			95, 0, 0, 0, 0, 0, 125, 126, 127, 129, 132, 0, 0, 0, 28, 49, 50, 0, -2,
			0, -2, 0, 62, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, -2, 42, 87, 0, 89, 31, 32, 0,
			48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 106, 114, 115, 116, 134, 0, 0, 0, 0, 0,
			46, 157, 160, 161, 163, 164, 165, 3, 0, 67, 0, 97, 98, 99, 100, 101,
			102, 103, 104, 105, 107, 108, 109, 110, 111, 112, 113, 0, 136, 137, 0,
			0, 0, 0, 86, 0, 18, 19, 0, 153, 88, -2, 0, 96, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 130, 133, 156, 0, 26, 0, 0, 0, 158, 0, 43, 44, 0, 69, 63, 128, 0, 0,
			0, 0, 142, 143, 144, 145, 42, 90, 33, 117, 118, 119, 120, 121, 122, 123,
			124, 135, 148, 81, -2, 30, 0, 155, 0, 162, 0, 68, 65, 138, 139, 140,
			141, 0, 20, 21, 0, 0, 146, 147, 0, 0, 83, 27, 29, 159, 45, 70, 75, 0, 0,
			42, 0, 131, 149, 150, 152, -2, 84, 0, 72, 77, 64, 66, 0, 22, 23, 0, 36,
			-2, 0, 0, 0, 82, 71, 73, 0, 78, -2, 34, 35, 37, 0, 40, 39, 151, 0, 76,
			17, 38, 0, 74, 41 };

	/**
	 * Parses the formula text. Each reduce runs the semantic action of its
	 * rule, which emits code through the generator and builds the syntax tree
	 * node in currentNode (skipped once an error has been reported).
	 */
	public FormulaInfo parse() throws FormulaSyntaxErrorException {
		// Loads the formula text into the lexer. The same text is read again for the end-of-input
		// check in rule 16 and for emitFormulaBody.
		lexer.set( rptFormula.expr.get( ) );

		// Declared type code built up by rules 51 to 61. Rules 68, 69 and 76 then add 11 for
		// arrays or 22 for ranges, so base type 5 becomes 16 as an array and 27 as a range.
		int vtype = -1;
		// Starts at 1. Global declarations, db fields, non-system globals and the page-related
		// system variables set it to 0, and a referenced formula keeps it at 1 only if its result
		// attr is 9. On accept it selects attr 9 (nonzero) or 6 (zero) for the formula's result.
		int vecsign = 1;
		// Set by rules 46 to 48 for the declaration being parsed, and read by rules 44, 45 and 72
		// to 74.
		boolean global = false;
		// Precision and scale of the declared type. Rules 62 to 66 reset them to -1 or take them
		// from the last integer literal, lexer.ival.
		int iSqlPre = -1;
		int iSqlScale = -1;
		// Scope code of a global declaration. Rules 47, 49 and 50 choose it, and it is passed to
		// declareVar and addRefGlobalVar.
		int vscope = 1; // only used by global variable

		// Semantic value of the most recent shifted token or reduction. The next loop iteration
		// pushes it into vval.
		Object v = null;
		Object[] vval = new Object[ formula.STACK_SIZE ];
		// Current LR state. The state stack sstack is parallel to vval and nodeValues, all indexed
		// by sp.
		short pp = 0;
		int p, j;
		short[] sstack = new short[ formula.STACK_SIZE ];

		// -1 so that the first push lands at index 0.
		int sp = -1;

		// buffers and loop condition of the for statement being compiled
		Vector initLines = null;
		// Boolean condition text of the for loop being compiled, produced by rule 21. It stays
		// null for an empty condition.
		String condition = null;
		Vector incLines = null;
		// previous buffer, used for restoring buffer
		Stack pbStack = new Stack( );

		// -1 means no lookahead token has been read yet. Both the shift and the exception-table
		// paths read one lazily.
		int token = -1;

		// start scan until reach to the end
		while (true) {

			// Each iteration pushes the state reached, its value and its node into the same slot
			// sp. This keeps the three stacks aligned, so a rule can address symbol k from the
			// right as vval[sp - k] and nodeValues[sp - k].
			sp++;
			sstack[ sp ] = pp;
			vval[ sp ] = v;
			nodeValues[ sp ] = currentNode;

			// shiftBase is NO_SHIFT (-1000) for states that only reduce. In such a state the lexer
			// is not consulted here.
			int base = shiftBase[ pp ];
			if (base > NO_SHIFT) {
				try {
					// A negative token from the lexer means end of input and is mapped to 0, the
					// end-marker token in the tables.
					if (token < 0)
						if ( ( token = lexer.getToken( ) ) < 0)
							token = 0;
				}
				catch( FormulaLexemErrorException e ) {
					// A lexical error is recorded, and parsing continues with whatever type the
					// lexer stored in ttype. This lets several errors be reported in one pass.
					addError( e.getMessage( ) );
					if ( ( token = lexer.ttype ) < 0)
						token = 0;
				}
				short next;
				// Packed-table shift check: j = base + token, which must fall inside the table,
				// and the candidate state must be entered by this very token. For example, base 3
				// and token 40 give j = 43, and the shift happens only if
				// expectedToken[gotoTable[43]] is 40. Otherwise the state reduces.
				if ( ( j = (short)( base + (short)token ) ) >= 0 && j < AGG_TABLE_SIZE
						&& expectedToken[ next = gotoTable[ j ] ] == token) {
					// shift to next state
					pp = next;
					// A shifted token's value is its string form from the lexer. The token is
					// consumed, so the next shift reads a fresh one.
					v = lexer.sval;
					token = -1;
					continue;
				}
			}

			// -2 means the state's action depends on the lookahead and is found in actionPairs.
			// Any other value is the default rule to reduce by, or 0 for a syntax error.
			if ( ( j = stateAction[ pp ] ) == -2) {
				// States that never shift have not read a lookahead yet, so one is read here
				// before the exception table is searched.
				if (token < 0) {
					try {
						if ( ( token = lexer.getToken( ) ) < 0)
							token = 0;
						else
							v = lexer.sval;
					}
					catch( FormulaLexemErrorException e ) {
						addError( e.getMessage( ) );
						if ( ( token = lexer.ttype ) < 0)
							token = 0;
						else
							v = lexer.sval;
					}
				}
				/* look through exception table */
				for (p = 0; actionPairs[ p ] != -1
						|| actionPairs[ p + 1 ] != pp; p += 2)
					;
				// The preceding loop stops at the (-1, pp) header of this state, and this step
				// skips it. The next loop scans the (token, action) pairs until the token matches
				// or a negative token marks the state's default. With pairs (59,a),(-2,b), token
				// 59 picks a and any other token picks b.
				p += 2;
				for (; actionPairs[ p ] >= 0
						&& actionPairs[ p ] != token; p += 2)
					; // search for token
				// A negative action is accept. A positive action is the rule number to reduce by,
				// handled below.
				j = actionPairs[ p + 1 ];
				if (j < 0) {
					// accept
					if (skipTree)
						throw new FormulaSyntaxErrorException( formulaName,
								errorBuffer.toString( ), errors );
					SymbolInfo info = null;
					int dataType = -1;
					// v holds the value left by the last statement, which is non-null when the
					// formula ends with a value, for example a return.
					if (v != null) // in the case of return with an expression.
					{
						info = (SymbolInfo)v;
						dataType = info.getDataType( );
						// Only basic or array types other than 20 and 22 can be a formula's
						// result. Any other type is reported and thrown at once.
						if ( ( DataTypeDef.isBasic( dataType ) || DataTypeDef.isArray( dataType ))
								&& !( dataType == 20 || dataType == 22 )) {
							// A value whose ghost is -101 skips the generator's RETURN emission
							// and only has its info relabelled.
							if (info.getGhost( ) != -101) {
								info = generator.RETURN( info );
								generator.emitGuardedAssign( symbolStack, info,
										curLines );
							}
							// The result info is relabelled with the formula's own name so that
							// other formulas referencing this one see it under that name.
							info.setInfo( formulaName, null, dataType, -1,
									vecsign != 0 ? 9 : 6, -1,
									info.IsSum( ) );
						}
						else {
							addError( "Formula return type "
									+ DataTypeDef.toString( dataType )
									+ " is not acceptable. Only basic formula type is acceptable.\n" );
							throw new FormulaSyntaxErrorException( formulaName,
									errorBuffer.toString( ), errors );
						}
					}
					else {
						// when there is no return in the formula, the formula
						// will return null.
						SymbolInfo tmp = tempSymbol( 5, -1, -1 );
						// With no returned value, a type-5 temporary is returned and its bNull
						// flag is set first. The generated code prepends a line like
						// "((DbChar)tmpname).bNull = true;", so the formula yields null.
						info = generator.RETURN( tmp );
						String loc = info.getSymName( );
						String s = "((DbChar)" + loc + ").bNull = true;\n";
						info.setValue( s + info.getValue( ) );
						generator.emitGuardedAssign( symbolStack, info, curLines );
						info.setInfo( formulaName, null, info.getDataType( ),
								-1, vecsign != 0 ? 9 : 6, -1, info.IsSum( ) );
					}

					// Other formulas read formulatype when they reference this one, as rules 155
					// and 160 do after getFormulaInfo.
					formulaInfo.formulatype = info;

					// Counters must be folded into maxtmpcnt before emitFormulaBody, which
					// declares temporaries from the generator's counts.
					resetTempCounters( ); // reset variable counting
					generator.emitFormulaBody( bodyLines, mainLines, varTable,
							rptFormula.expr.get( ) );
					// the node stack is empty when all nodes are ghosts
					if (buildNodes && nodeStack.size( ) > 0) {
						// The query tree root is kept only if no construct cleared buildNodes
						// during the whole parse.
						formulaInfo.root = (SqlwNode)nodeStack.pop( );
					}

					formulaInfo.setSyntaxTree( currentNode );
					return formulaInfo;
				}
			}

			// Error recovery discards tokens up to ';' (59), '}' (125) or the end of the lexer's
			// token stream (-1). It then forces a reduction by rule 16, which records FML_28 and
			// throws if the lexer has reached the end of the text.
			if (j == 0) {
				// syntax error, perform error recovery procedure
				do {
					try {
						token = lexer.getToken( );
					}
					catch( FormulaLexemErrorException e ) {
						addError( e.getMessage( ) );
						token = lexer.ttype;
					}
				} while (token != -1 && token != 59 && token != 125); // skip to
																	  // ';' or
																	  // '}'
				token = (token < 0 ? 0 : token);
				j = 16;
			}

			// Each reduction starts with a null value, so rules that produce nothing leave v null.
			v = null;

			// reduce by rule j, then go to the state for its nonterminal
			int rule = j;
			// Goto: the state exposed under the rule's right side is sstack[sp -
			// ruleLength[rule]]. For a rule of length 3 at sp = 10 that is sstack[7]. It is added
			// to gotoBase[lhs] + 1 and kept only if the target state is entered by this
			// nonterminal, stored negated in expectedToken. Otherwise the nonterminal's default
			// entry gotoTable[gotoBase[lhs]] is used.
			int lhs = ruleNonterminal[ rule ];
			p = gotoBase[ lhs ] + sstack[ sp - ruleLength[ rule ] ] + 1;
			if (p >= AGG_TABLE_SIZE || expectedToken[ gotoTable[ p ] ] != -lhs) {
				pp = gotoTable[ gotoBase[ lhs ] ];
			}
			else
				pp = gotoTable[ p ];

			// In every case, vval[sp - 0] is the rightmost symbol of the rule. For a length-3
			// rule, vval[sp - 2] is the leftmost one.
			switch (rule) {
				// Whole formula: wraps the statement list in a FormulaSymbol bound to the report's
				// formula container.
				case 1:
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new FormulaSymbol( formulaName,
								(StatementList)nodeValues[sp - 0],
								rptFormula.getFormulaContainer( ) );
					break;
				case 2: {
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree) {
						StatementList tmp = new StatementList( );
						tmp.addStatement( (Statement)nodeValues[ sp - 0 ] );
						currentNode = tmp;
					}
					break;
				}
				// Statement list followed by one more statement. An empty new statement keeps the
				// list's value. Otherwise the new value's sum flag is ANDed with the list's, and
				// an earlier value with ghost -101 is reported as FML_27.
				case 3:
					if (vval[ sp - 0 ] == null)
						v = vval[ sp - 2 ];
					else {
						if (vval[ sp - 2 ] != null) {
							( (SymbolInfo)vval[ sp - 0 ] ).setSum( ( (SymbolInfo)vval[ sp - 0 ] ).IsSum( )
									&& ( (SymbolInfo)vval[ sp - 2 ] ).IsSum( ) );
							if ( ( (SymbolInfo)vval[ sp - 2 ] ).getGhost( ) == -101)
								addError( JResource.getMessage( "FML_27" ) );
						}

						v = vval[ sp - 0 ];

						// Keeps the latest statement's SqlwNode and drops the one below it, so
						// only the last statement's expression reaches the query tree. The
						// emptiness check covers a list whose earlier statements pushed no node.
						if (buildNodes) {
							Object top = nodeStack.pop( );
							if ( !nodeStack.empty( ))
								nodeStack.pop( );
							nodeStack.push( top );
						}
					}

					currentNode = null;
					if (!skipTree) {
						if (nodeValues[ sp - 0 ] == null)
							currentNode = (StatementList)nodeValues[ sp - 2 ];
						else {
							StatementList list = (StatementList)nodeValues[ sp - 2 ];
							if (list != null)
								list.addStatement( (Statement)nodeValues[ sp - 0 ] );
							currentNode = list;
						}
					}
					break;
				// An empty statement's node is built even after an error, unlike the other rules.
				case 4:
					v = null;
					currentNode = new EmptyStatement( );
					break;
				// Rules 5 to 15 pass one specific statement kind through unchanged, as both value
				// and node.
				case 5:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
				}
					break;
				case 6:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 7:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 8:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 9:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 10:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 11:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 12:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 13:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 14:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				case 15:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = (Statement)nodeValues[ sp - 0 ];
					break;
				}
				// Reached only through the recovery path above. If the lexer has consumed the
				// whole text, nothing is left to parse, so it throws with all errors so far.
				case 16: // error recovery
					addError( JResource.getMessage( "FML_28" ) );
					v = null;
					currentNode = null;
					if (lexer.getCurrentPosition( ) >= rptFormula.expr.get( ).length( ))
						throw new FormulaSyntaxErrorException( formulaName,
								errorBuffer.toString( ), errors );
					break;
				case 17: // for statement
				{
					// Closes the loop opened by rule 22. The nine-symbol for rule keeps its init,
					// condition, increment and body in slots sp-6, sp-4, sp-2 and sp-0.
					generator.emitLoopEnd( curLines );
					loopDepth--;
					currentNode = null;
					if (!skipTree) {
						ForInit init = (ForInit)nodeValues[ sp - 6 ];
						ForExpression exp = (ForExpression)nodeValues[ sp - 4 ];
						ForIncrement inc = (ForIncrement)nodeValues[ sp - 2 ];
						Statement stmt = (Statement)nodeValues[ sp - 0 ];
						currentNode = new ForStatement( init, exp, inc, stmt );
					}
					break;
				}
				// An empty initializer still opens the loop. The outer buffer is saved on pbStack,
				// fresh initLines start collecting code, and the condition is cleared so a
				// previous loop's text is not reused.
				case 18: // empty for initializer
				{
					buildNodes = false;
					v = null;
					pbStack.push( curLines );
					initLines = new Vector( );
					condition = null;
					curLines = initLines;
					loopDepth++;
					currentNode = null;
					if (!skipTree)
						currentNode = new ForInit( null );
					break;
				}
				// Same as rule 18, but the initializer's assignment value and node are carried
				// along.
				case 19: // for initializer
				{
					buildNodes = false;
					v = vval[ sp - 0 ];
					pbStack.push( curLines );
					initLines = new Vector( );
					condition = null;
					curLines = initLines;
					loopDepth++;
					currentNode = null;
					if (!skipTree) {
						AssignmentExpression expr = (AssignmentExpression)nodeValues[ sp - 0 ];
						currentNode = new ForInit( expr );
					}
					break;
				}
				// With no condition, condition stays null. The increment code that follows is
				// collected into its own buffer.
				case 20: // empty for condition
				{
					v = null;
					incLines = new Vector( );
					curLines = incLines;
					currentNode = null;
					if (!skipTree)
						currentNode = new ForExpression( null );
					break;
				}
				// A ghost -100 value, or one with attr 8, 3, 4 or 10, is used directly and the
				// symbol stack is emptied. Any other value is first copied into a temporary whose
				// assignment goes into initLines. The result must then be boolean, and
				// notNullAndValue turns it into the loop's condition text.
				case 21: // for condition, boolean value only
				{
					v = vval[ sp - 0 ];
					if (vval[ sp - 0 ] != null) {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						SymbolInfo info2 = null;
						try {
							int attr = info.getAttr( );
							if (info.getGhost( ) == -100
									|| attr == 8
									|| attr == 3
									|| attr == 4 || attr == 10) {
								info2 = info;
								symbolStack.removeAllElements( );
							}
							else {
								info2 = tempSymbol( info.getDataType( ), info.getPrecise( ),
										info.getScale( ) );
								info2 = generator.assign( info2, info );
								generator.emitGuardedAssign( symbolStack, info2,
										initLines );
							}
							info2 = generator.requireBoolean( info2 );
							condition = generator.notNullAndValue( info2 );
						}
						catch( Exception e ) {
							info2 = null;
							addError( e.getMessage( ) );
						}
						// On failure the slot becomes null, so later rules see the condition as
						// missing and no condition text is set.
						vval[ sp - 0 ] = info2;
					}

					// Everything emitted from here until the increment is reduced, in practice the
					// increment expression, lands in incLines.
					incLines = new Vector( );
					curLines = incLines;
					currentNode = null;
					if (!skipTree)
						currentNode = new ForExpression( (Expression)nodeValues[sp - 0] );
					break;
				}
				case 22: // empty for increment
				{
					v = null;
					// Restores the outer buffer before emitLoopStart writes the loop header from
					// the three collected pieces. The loop body therefore goes to the outer
					// buffer.
					curLines = (Vector)pbStack.pop( );
					generator.emitLoopStart( initLines, condition, incLines,
							curLines );
					currentNode = null;
					if (!skipTree)
						currentNode = new ForIncrement( null );
					break;
				}
				case 23: // for increment
				{
					v = vval[ sp - 0 ];
					curLines = (Vector)pbStack.pop( );
					generator.emitLoopStart( initLines, condition, incLines,
							curLines );
					currentNode = null;
					if (!skipTree) {
						AssignmentExpression expr = (AssignmentExpression)nodeValues[sp - 0] ;
						currentNode = new ForIncrement( expr );
					}
					break;
				}
				case 24:
				{
					v = vval[ sp - 0 ];
					currentNode = nodeValues[ sp - 0 ];
					break;
				}
				case 25:
				{
					v = vval[ sp - 0 ];
					currentNode = nodeValues[ sp - 0 ];
					break;
				}
				// Empty marker reduced before the body. The condition sits one slot below the top
				// at this point and must be type 4. Otherwise an error is recorded, and neither
				// the loop start nor the depth increment happens.
				case 26: { // while condition
					SymbolInfo info = (SymbolInfo)vval[ sp - 1 ];
					if (info != null) {
						if (4 == info.type) {
							generator.beginWhileLoopStatement( info, curLines );
							loopDepth++;
							vval[ sp - 1 ] = info;
						}
						else
							addError( "The condition expression of while statement must be of boolean type." );
					}
					break;
				}
				// The condition sits at sp-3 and the body at sp-0. A body ending in break or
				// continue yields a fresh type-5 temporary, so that marker does not escape the
				// loop and satisfy checks outside it.
				case 27: // while statement
				{
					if (vval[ sp - 3 ] == null)
						v = null;
					else {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info == null)
							v = null;
						else {
							if ( !isBreakOrContinue( info ))
								v = info;
							else {
								v = tempSymbol( 5, -1, -1 );
							}
						}
						loopDepth--;
						generator.endWhileLoopStatement( symbolStack, curLines );
					}
					currentNode = null;
					if (!skipTree) {
						Statement stmt = (Statement)nodeValues[ sp - 0 ];
						Expression expr = (Expression)nodeValues[ sp - 2 ];
						currentNode = new WhileStatement( expr, stmt, 0 );
					}
					break;
				}
				// Loop-while opens its body before the condition is known, so the depth and the
				// loop start are emitted first.
				case 28: {
					loopDepth++;
					generator.beginLoopWhileStatement( curLines );
					break;
				}
				// Here the body is at sp-2 and the condition at sp-0. An empty body yields a
				// placeholder built with the current line count. Otherwise the body value's ghost
				// is set to that count, unless it is -101.
				case 29: { // loop ... while statement
					SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
					if (info == null)
						v = null;
					else {
						SymbolInfo first = (SymbolInfo)vval[ sp - 2 ];
						if (first == null) {
							v = new SymbolInfo( null, null, 0,
									curLines.size( ), 5, -1,
									true );
						}
						else if ( isBreakOrContinue( first )) {
							v = tempSymbol( 5, -1, -1 );
						}
						else {
							if (first.getGhost( ) != -101)
								first.setGhost( curLines.size( ) );
							v = first;
						}

						loopDepth--;
						generator.endLoopWhileStatement( info, curLines );

					}
					currentNode = null;
					if (!skipTree) {
						Statement stmt = (Statement)nodeValues[ sp - 2 ];
						Expression expr = (Expression)nodeValues[ sp - 0 ];
						currentNode = new WhileStatement( expr, stmt, 1 );
					}
					break;
				}
				case 30: {
					v = (SymbolInfo)vval[ sp - 1 ];
					currentNode = null;
					if (!skipTree)
						currentNode = nodeValues[ sp - 1 ];
					break;
				}
				// Fails through checkBreakStatement when loopDepth does not allow a break. The
				// resulting info carries the value "break", which isBreakOrContinue recognises in
				// the enclosing rules.
				case 31: // break
				{
					try {
						generator.checkBreakStatement( loopDepth );
						SymbolInfo info = new SymbolInfo( null, null,
								1, -1, 5, -1,
								true );
						info.setValue( "break" );
						// Emptying the stack before emitting makes the break's guarded assignment
						// independent of symbols left from earlier expressions.
						symbolStack.removeAllElements( );
						generator.emitGuardedAssign( symbolStack, info, curLines );
						v = info;
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BreakStatement( );
					break;
				}
				case 32: // continue
				{
					try {
						generator.checkContinueStatement( loopDepth );
						SymbolInfo info = new SymbolInfo( null, null,
								1, -1, 5, -1,
								true );
						info.setValue( "continue" );
						symbolStack.removeAllElements( );
						generator.emitGuardedAssign( symbolStack, info, curLines );
						v = info;
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new ContinueStatement( );
					break;
				}
				// Stores the select subject's value before any case is parsed, so rules 40 and 41
				// can compare against it.
				case 33:
					selectSubject = (SymbolInfo)vval[ sp - 1 ];
					break;
				// Closes a select: the subject is at sp-5 and the case list at sp-1. caseDefined
				// is reset so the next select starts with no open case.
				case 34: { // select statement
					v = vval[ sp - 1 ];
					caseDefined = false;
					currentNode = null;
					if (!skipTree) {
						SymbolInfo info = (SymbolInfo)vval[ sp - 5 ];
						SelectCaseList slist = (SelectCaseList)nodeValues[ sp - 1 ];
						currentNode = new SelectStatement( info.getSymName( ), slist );
					}
					break;
				}
				// Case list: the value is the latest case's result, or the earlier one when the
				// latest produced none.
				case 35: {
					SymbolInfo info = (SymbolInfo)vval[ sp - 1 ];
					SymbolInfo res = (SymbolInfo)vval[ sp - 0 ];

					if (res == null)
						v = info;
					else
						v = res;

					currentNode = null;
					if (!skipTree) {
						SelectCase sc = (SelectCase)nodeValues[ sp - 0 ];
						SelectCaseList slist = (SelectCaseList)nodeValues[ sp - 1 ];
						if (slist==null) slist = new SelectCaseList(sc);
						else slist.addSelectCase(sc);
						currentNode = slist;
					}
					break;
				}
				case 36:
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new SelectCaseList( (SelectCase)nodeValues[sp - 0] );
					break;
				// On a rejected case body, the last emitted line is removed and the label is kept
				// in prevLabel with pendingCase set. The next case value then merges this label
				// into its own condition.
				case 37: { // select case
					SymbolInfo res = (SymbolInfo)vval[ sp - 0 ];
					SymbolInfo info = (SymbolInfo)vval[ sp - 1 ];
					try {
						generator.checkCaseStatement( res );
						caseDefined = true;
						pendingCase = false;
						generator.endCaseStatement( curLines, caseDefined );
						v = res;
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						curLines.remove( curLines.size( ) - 1 );
						caseDefined = false;
						prevLabel = info;
						pendingCase = true;
						v = null;
					}
					currentNode = null;
					if (!skipTree) {
						SelectLabel label = (SelectLabel)nodeValues[ sp - 1 ];
						Statement stmt = (Statement)nodeValues[ sp - 0 ];
						currentNode = new SelectCase( label, stmt );
					}
					break;
				}
				// Emits a "case" branch for the label's combined condition. An error-nulled
				// condition emits nothing.
				case 38: { // case label
					SymbolInfo info = (SymbolInfo)vval[ sp - 1 ];
					if (info != null) {
						generator.buildCaseStatement( "case", info, curLines,
								caseDefined );
						caseDefined = true;
					}
					v = info;
					currentNode = null;
					if (!skipTree) {
						SelectList list = (SelectList)nodeValues[ sp - 1 ];
						currentNode = new SelectLabel( list );
					}
					break;
				}
				// Emits the default branch, which has no condition.
				case 39: // default label
					generator.buildCaseStatement( "default", null, curLines,
							caseDefined );
					caseDefined = true;
					v = null;
					currentNode = null;
					if (!skipTree)
						currentNode = new SelectLabel( null );

					break;
				// Compares the first value with the subject using compare code 2, the same code
				// rule 111 uses. A pending label from a rejected case is merged through logical
				// code 1.
				case 40: // first case value
				{
					SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
					try {
						generator.checkCaseList( info );

						v = generator
								.compare( info, 2, selectSubject );
						if (pendingCase)
							v = generator.logical( (SymbolInfo)v,
									1, prevLabel );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree) {
						Expression exp = (Expression)nodeValues[ sp - 0 ];
						currentNode = new SelectList( exp );
					}
					break;
				}
				// Each further value is compared with the subject and merged into the previous
				// value's condition through logical code 1. The list node grows in the same order.
				case 41: { // further case value
					SymbolInfo info = (SymbolInfo)vval[ sp - 2 ];
					SymbolInfo expr = (SymbolInfo)vval[ sp - 0 ];
					try {
						generator.checkCaseList( expr );
						SymbolInfo exp = generator
								.compare( expr, 2, selectSubject );
						v = generator.logical( info, 1, exp );
						if (pendingCase)
							v = generator.logical( (SymbolInfo)v,
									1, prevLabel );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree) {
						SelectList list = (SelectList)nodeValues[ sp - 2 ];
						Expression expression = (Expression)nodeValues[ sp - 0 ];
						if (list == null)
							list = new SelectList( expression );
						else
							list.addExpression( expression );
						currentNode = list;
					}
					break;
				}
				// Import: the upper-cased alias is at sp-2 and the Java class name at sp-0. The
				// resolved class and the importing formula are recorded so that later calls
				// through the alias can be traced back here.
				case 43: // import statement
				{
					String var = ( (String)vval[ sp - 2 ]).toUpperCase( );
					loadUserClass( var, (String)vval[ sp - 0 ] );
					String user_java_class = varTable.getUserObj( var );
					formulaInfo.addRefUDFClass( user_java_class );
					v = null;
					varTable.addDefiningFormula( var, formulaName );
					currentNode = null;
					if (!skipTree)
						currentNode = new ImportStatement( var, user_java_class );
					break;
				}
				// Reduced before the declared variables. For a global declaration, their
				// initialisation code goes to bodyLines and vecsign drops to 0.
				case 44:
					if (global) {
						curLines = bodyLines;// switch to bodyLines to store the
											 // data
											 // initialization
						vecsign = 0;
					}
					buildNodes = false;
					break;
				// Switches back to mainLines. For globals, the declared symbol is recorded as a
				// referenced global under its scope.
				case 45: // variable declaration statement
					v = vval[ sp - 0 ];
					curLines = mainLines;

					if (global && !skipTree) {
						formulaInfo.addRefGlobalVar( vscope,
								( (GSymbolInfo)v ).getSymName( ) );
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new VarDeclStatement( (VariableList)nodeValues[sp - 0] );
					break;
				// Rules 46 to 50 set the storage class and scope flags of the declaration
				// currently being parsed.
				case 46:
					global = false;
					break;
				case 47:
					global = true;
					vscope = 1;
					break;
				case 48:
					global = true;
					break;
				case 49:
					vscope = 0;
					break;
				case 50:
					vscope = 1;
					break;
				// Rules 51 to 61 pick the declared base type code. Note that 54 maps to 5 and 55
				// to 4.
				case 51:
					vtype = 1;
					break;
				case 52:
					vtype = 2;
					break;
				case 53:
					vtype = 3;
					break;
				case 54:
					vtype = 5;
					break;
				case 55:
					vtype = 4;
					break;
				case 56:
					vtype = 6;
					break;
				case 57:
					vtype = 7;
					break;
				case 58:
					vtype = 8;
					break;
				case 59:
					vtype = 9;
					break;
				case 60:
					vtype = 10;
					break;
				case 61:
					vtype = 11;
					break;
				// Without a precision clause both values fall back to -1.
				case 62:
					iSqlPre = -1;
					iSqlScale = -1;
					break;
				// lexer.ival is the last integer literal read, here the precision inside the type
				// clause.
				case 63:
					iSqlPre = (int)lexer.ival;
					break;
				case 65:
					iSqlScale = -1;
					break;
				case 66:
					iSqlScale = (int)lexer.ival;
					break;
				// Arrays add 11 to the base code, so type 2 becomes 13.
				case 68: // array type
					vtype += 11;
					break;
				// Ranges add 22 to the base code, so type 2 becomes 24.
				case 69: // range type
					vtype += 22;
					break;
				case 70: {
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree) {
						VariableList list = new VariableList( );
						list.addVariable( nodeValues[ sp - 0 ] );
						currentNode = list;
					}
					break;
				}
				case 71:
				{
					// The list's value is the latest non-null declaration, so an error-nulled
					// entry does not hide an earlier valid one.
					v = vval[ sp - 0 ] == null ? vval[ sp - 2 ] : vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree) {
						VariableList list = (VariableList)nodeValues[ sp - 2 ];
						list.addVariable( nodeValues[ sp - 0 ] );
						currentNode = list;
					}
					break;
				}
				// The upper-cased name is at sp-1. A refused name leaves v null while the tree
				// node is still built.
				case 72: // declaration without initializer
				{
					String var = ( (String)vval[ sp - 1 ]).toUpperCase( );
					v = declareVar( global, var, vtype, iSqlPre, iSqlScale,
							vscope );
					currentNode = null;
					if (!skipTree)
						currentNode = new Variable( var, global, vtype, iSqlPre,
								iSqlScale );
					break;
				}
				// Empty marker reduced after the name and before the initializer. It registers the
				// variable first, so the initializer can refer to it, and leaves the registered
				// symbol in the name's slot for rule 74.
				case 73: // declared name before its initializer
				{
					vval[ sp - 2 ] = declareVar( global,
							( (String)vval[ sp - 2 ]).toUpperCase( ), vtype, iSqlPre,
							iSqlScale, vscope );
					break;
				}
				case 74: // declaration with initializer
				{
					SymbolInfo info1 = (SymbolInfo)vval[ sp - 4 ];
					SymbolInfo info2 = (SymbolInfo)vval[ sp - 0 ];
					try {
						// The declared info is at sp-4 and the initializer at sp-0. The assignment
						// is emitted, and only then is the variable marked initiated.
						info1.setIsInitiated( false ); // the expression may
													   // reference to the
													   // variable self, such as
													   // string a="a"+a;
						SymbolInfo res = generator.assign( info1, info2 );
						generator.emitGuardedAssign( symbolStack, res, curLines );
						res.setIsInitiated( true );
						v = res;
						currentNode = null;
						if (!skipTree)
							currentNode = new Variable( res.getSymName( ), global,
									res.getDataType( ), res.getPrecise( ),
									res.getScale( ), (Expression)nodeValues[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					break;
				}
				// Reached in a path where a basic type turns into its array form. If the code then
				// names a range type, FML_29 is reported.
				case 76:
				{
					if (DataTypeDef.isBasic( vtype ))
						vtype += 11;
					if (DataTypeDef.isRange( vtype ))
						addError( JResource.getMessage( "FML_29", DataTypeDef.toString( vtype )) );
					break;
				}
				// An expression used as a statement is assigned into a temporary so its code is
				// emitted, unless its ghost is -100. The symbol stack is then emptied, so the next
				// statement starts clean.
				case 79: // expression statement
				{
					v = null;
					if (vval[ sp - 0 ] == null)
						;
					else {
						SymbolInfo info1 = (SymbolInfo)vval[ sp - 0 ];
						info1.getAttr( );
						SymbolInfo info2 = null;
						try {
							if (info1.getGhost( ) == -100) {
								info2 = info1;
							}
							else {
								info2 = tempSymbol( info1.getDataType( ),
										info1.getPrecise( ), info1.getScale( ) );
								info2 = generator.assign( info2, info1 );
								generator.emitGuardedAssign( symbolStack, info2,
										curLines );
							}
						}
						catch( Exception e ) {
							addError( e.getMessage( ) );
							info2 = null;
						}
						symbolStack.removeAllElements( );
						v = info2;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new ExpressionStatement( (Expression)nodeValues[sp - 0] );
					break;
				}
				// The if part sits at sp-1 and the else part at sp-0. Their ghosts are line
				// positions recorded by rules 82, 85 and 86, and insertIfElseResult inserts result
				// assignments into curLines at those positions.
				case 80: // if statement with optional else part
				{
					if (vval[ sp - 1 ] == null) {
						v = null;
						currentNode = null;
					}
					else {
						currentNode = null;
						if (!skipTree) {
							IfPart ifpart = (IfPart)nodeValues[ sp - 1 ];
							ElsePart elsePart = (ElsePart)nodeValues[ sp - 0 ];
							currentNode = new IfElseStatement( ifpart, elsePart );
						}
						SymbolInfo info1 = (SymbolInfo)vval[ sp - 1 ];
						SymbolInfo info2 = (SymbolInfo)vval[ sp - 0 ];

						int t1 = info1.getDataType( );
						int t2 = info2.getDataType( );
						int h1 = info1.getGhost( );
						int h2 = info2.getGhost( );

						int pre1 = info1.getPrecise( );
						int scl1 = info1.getScale( );
						int pre2 = info2.getPrecise( );
						int scl2 = info2.getScale( );

						SymbolInfo res = null;
						// A variance branch contributes no typed value. The result takes the other
						// branch's type, or type 5 when both are variance.
						if (DataTypeDef.isVariance( t1 )) {
							if (DataTypeDef.isVariance( t2 ))
							{
								res = tempSymbol( 5, -1, -1 );
								generator.insertIfElseResult( res, null, curLines, h1 );
								// Inserting at h1 first pushes every later line down by one, so
								// the else position is bumped before its own insertion.
								generator.insertIfElseResult( res, null, curLines, ++h2 );
							}
							else
							{
								SymbolInfo obj1;
								int pos;
								// A break or continue in the else branch inserts a null object at
								// the else position itself rather than one line further on.
								if (isBreakOrContinue( info2 )) {
									res = tempSymbol( 5, -1, -1 );
									obj1 = null;
									pos = h2;
								}
								else {
									res = tempSymbol( t2, pre2, scl2 );
									obj1 = info2;
									pos = h2 + 1;
								}

								generator.insertIfElseResult( res, null, curLines, h1 );
								if (h2 != -101)
									generator.insertIfElseResult( res, obj1,
											curLines, pos );
								res.setSum( info2.IsSum( ) );
							}
						}
						else if (DataTypeDef.isVariance( t2 ))
						{
							SymbolInfo obj1;
							int pos;
							if ( isBreakOrContinue( info1 )) {
								res = tempSymbol( 5, -1, -1 );
								obj1 = null;
								pos = h1 - 1;
							}
							else {
								res = tempSymbol( t1, pre1, scl1 );
								obj1 = info1;
								pos = h1;
							}
							if (h1 != -101) {
								generator.insertIfElseResult( res, obj1, curLines,
										pos );
								generator.insertIfElseResult( res, null, curLines, ++h2 );
							}
							else
								generator.insertIfElseResult( res, null, curLines, h2 );
							res.setSum( info1.IsSum( ) );
						}
						// t1 must equal to t2
						else if (t1 != t2) {
							addError( JResource.getMessage( "FML_30", new Object[] {
									DataTypeDef.toString( t1 ),
									DataTypeDef.toString( t2 ) } ) );
							res = null;
						}
						else {
							boolean b1 = true, b2 = true;
							// Precision and scale each take the larger side, so (10,2) and (8,4)
							// give (10,4).
							pre1 = pre1 < pre2 ? pre2 : pre1;
							scl1 = scl1 < scl2 ? scl2 : scl1;

							SymbolInfo obj1;
							int pos;
							if ( isBreakOrContinue( info1 )) {
								res = tempSymbol( 5, -1, -1 );
								obj1 = null;
								pos = h1 - 1;
							}
							else {
								res = tempSymbol( t1, pre1, scl1 );
								obj1 = info1;
								pos = h1;
							}
							// A branch with ghost -101 inserts nothing. b1 and b2 record whether
							// each side was skipped.
							if (h1 != -101) {
								b1 = false;
								generator.insertIfElseResult( res, obj1, curLines,
										pos );
							}

							if ( isBreakOrContinue( info2 )) {
								obj1 = null;
								// When the then-branch inserted nothing, the else position is not
								// shifted, hence h2 - 1 for break or continue and plain h2
								// otherwise.
								pos = b1 ? h2 - 1 : h2;
							}
							else if (h2 != -101) {
								obj1 = info2;
								if (!b1)
									h2++;
								pos = h2;
							}
							if (h2 != -101) {
								b2 = false;
								generator.insertIfElseResult( res, obj1, curLines,
										pos );
							}

							// When neither branch inserted an assignment, the result is marked
							// -101 like its branches.
							if (b1 && b2)
								res.setGhost( -101 );

							res.setSum( info1.IsSum( ) && info2.IsSum( ) );
						}
						v = res;
					}
					// Ends the statement, so symbols used by either branch no longer guard later
					// assignments.
					symbolStack.removeAllElements( );
					break;
				}
				// Same value normalisation as the for condition in rule 21. The boolean result
				// then opens the if in curLines, and the slot is replaced so rule 82 sees the
				// boolean, or null on error.
				case 81: { // if condition
					buildNodes = false;
					if (vval[ sp - 1 ] == null) {
					}
					else {
						SymbolInfo info1 = (SymbolInfo)vval[ sp - 1 ];
						SymbolInfo info2 = null;
						try {
							int attr = info1.getAttr( );
							if (info1.getGhost( ) == -100
									|| attr == 8
									|| attr == 3
									|| attr == 4 || attr == 10) {
								info2 = info1;
								symbolStack.removeAllElements( );
							}
							else {
								info2 = tempSymbol( info1.getDataType( ),
										info1.getPrecise( ), info1.getScale( ) );
								info2 = generator.assign( info2, info1 );
								generator.emitGuardedAssign( symbolStack, info2,
										curLines );
							}

							info2 = generator.requireBoolean( info2 );
							generator.beginIfStmt( info2, curLines );
						}
						catch( Exception e ) {
							info2 = null;
							addError( e.getMessage( ) );
						}
						vval[ sp - 1 ] = info2;
					}
					break;
				}
				// The condition is at sp-4 and the body at sp-0. An empty body gets a placeholder
				// built with the current line count. A typed body has its ghost set to that count,
				// marking where rule 80 inserts the then-branch result.
				case 82: // if part
				{
					if (vval[ sp - 4 ] == null) {
						v = null;
						currentNode = null;
						break;
					}
					SymbolInfo info1 = (SymbolInfo)vval[ sp - 4 ];
					SymbolInfo info2 = (SymbolInfo)vval[ sp - 0 ];
					if (vval[ sp - 0 ] == null)
						v = new SymbolInfo( null, null, 0,
								curLines.size( ), 5, -1,
								info1.IsSum( ) );
					else {
						if (info2.getGhost( ) != -101)
							info2.setGhost( curLines.size( ) );
						info2.setSum( info1.IsSum( ) && info2.IsSum( ) );
						v = info2;
					}
					generator.closeThenStmts( curLines );
					currentNode = null;
					if (!skipTree)
						currentNode = new IfPart( (Expression)nodeValues[ sp - 4 ],
								(Statement)nodeValues[ sp - 0 ] );
					break;
				}
				// An empty else still records the current line count, so rule 80 has a position
				// for the else-side assignment.
				case 85: // empty else part
				{
					v = new SymbolInfo( null, null, 0,
							curLines.size( ), 5, -1, true );
					generator.closeElseStmts( curLines );
					currentNode = null;
					if (!skipTree)
						currentNode = new ElsePart( );
					break;
				}
				// Records the line count after the else body in its value's ghost, unless that is
				// -101, before the else block is closed.
				case 86: // else part
				{
					if (vval[ sp - 0 ] == null)
						v = new SymbolInfo( null, null, 0,
								curLines.size( ), 5, -1,
								true );
					else {
						if ( ( (SymbolInfo)vval[ sp - 0 ]).getGhost( ) != -101)
							( (SymbolInfo)vval[ sp - 0 ]).setGhost( curLines.size( ) );
						v = vval[ sp - 0 ];
					}
					generator.closeElseStmts( curLines );
					currentNode = null;
					if (!skipTree) {
						Statement stmt = (Statement)nodeValues[ sp - 0 ];
						currentNode = new ElsePart( stmt );
					}
					break;
				}
				// Only a value with attr 1 or 5 and a ghost other than -100 is copied to a
				// temporary and emitted through RETURN. Any other value is passed up unchanged and
				// only the symbol stack is emptied.
				case 87: { // return statement
					if (vval[ sp - 0 ] == null) {
						v = null;
						break;
					}
					SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
					int attr = info.getAttr( );
					SymbolInfo info2 = null;
					try {
						if (info.getGhost( ) != -100
								&& ( attr == 1 || attr == 5 ) ) {
							SymbolInfo info3 = tempSymbol(
									info.getDataType( ), info.getPrecise( ),
									info.getScale( ) );
							info3 = generator.assign( info3, info );
							generator.emitGuardedAssign( symbolStack, info3,
									curLines );
							info2 = generator.RETURN( info3 );
							generator.emitGuardedAssign( symbolStack, info2,
									curLines );
						}
						else {
							info2 = info;
							symbolStack.removeAllElements( );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						info2 = null;
					}
					v = info2;
					currentNode = null;
					if (!skipTree)
						currentNode = new ReturnStatement( (Expression)nodeValues[sp - 0] );
					break;
				}
				case 88: // compound statement
				{
					v = vval[ sp - 1 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new CompoundStatement( (StatementList)nodeValues[sp - 1] );
					break;
				}
				// Rules 89 and 90 mirror rules 2 and 3 for statement lists inside braces.
				case 89:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree) {
						StatementList stmtList = new StatementList( );
						stmtList.addStatement( (Statement)nodeValues[ sp - 0 ] );
						currentNode = stmtList;
					}
					break;
				}
				case 90:
				{
					if (vval[ sp - 0 ] == null) {
						v = vval[ sp - 2 ];
						currentNode = null;
						if (!skipTree)
							currentNode = (StatementList)nodeValues[ sp - 2 ];
						break;
					}

					// control of return and other statement
					if (vval[ sp - 2 ] != null) {
						( (SymbolInfo)vval[ sp - 0 ] ).setSum( ( (SymbolInfo)vval[ sp - 0 ] ).IsSum( )
								&& ( (SymbolInfo)vval[ sp - 2 ] ).IsSum( ) );
						if ( ( (SymbolInfo)vval[ sp - 2 ] ).getGhost( ) == -101)
							addError( JResource.getMessage( "FML_27" ) );
					}
					v = vval[ sp - 0 ];

					currentNode = null;
					if (!skipTree) {
						StatementList stmtList = (StatementList)nodeValues[ sp - 2 ];
						if (stmtList != null)
							stmtList.addStatement( (Statement)nodeValues[ sp - 0 ] );
						currentNode = stmtList;
					}
					// As in rule 3, the second pop is guarded because the list may hold a single
					// node.
					if (buildNodes) {
						Object top = nodeStack.pop( );
						if ( !nodeStack.empty( ))
							nodeStack.pop( );
						nodeStack.push( top );
					}
					break;
				}
				// The constant comes from lexer.ival, the last integer literal read. The query
				// node stores its text with kind 20.
				case 91: { // integer constant
					v = generator.longConstant( lexer.ival );
					currentNode = null;
					if (!skipTree) {
						currentNode = new ConstantExpression( new IntConstant(
								lexer.ival ) );
					}
					if (buildNodes) {
						nodeStack.push( new SqlwNode(
								String.valueOf( lexer.ival ),
								(short)20 ) );
					}
					break;
				}
				case 92: { // floating constant
					v = generator.doubleConstant( lexer.nval );
					currentNode = null;
					if (!skipTree) {
						currentNode = new ConstantExpression( new FloatConstant(
								lexer.nval ) );
					}
					if (buildNodes) {
						nodeStack.push( new SqlwNode(
								String.valueOf( lexer.nval ),
								(short)20 ) );
					}
					break;
				}
				// The generator gets the value from the stack, but the tree node takes lexer.sval.
				// The query node wraps the text in single quotes, so abc becomes 'abc'.
				case 93: { // string constant
					v = generator.stringConstant( (String)vval[ sp - 0 ] );
					currentNode = null;
					if (!skipTree)
						currentNode = new ConstantExpression( new StringConstant(
								lexer.sval ) );
					if (buildNodes)
						nodeStack.push( new SqlwNode( "'"
								+ (String)vval[ sp - 0 ] + "'",
								(short)20 ) );
					break;
				}
				case 94: { // true
					v = generator.booleanConstant( true );
					currentNode = null;
					if (!skipTree)
						currentNode = new ConstantExpression( new BoolConstant( true ) );
					if (buildNodes) {
						String str = "true";
						nodeStack.push( new SqlwNode( str,
								(short)20 ) );
					}
					break;
				}
				case 95: // false
				{
					v = generator.booleanConstant( false );
					currentNode = null;
					if (!skipTree)
						currentNode = new ConstantExpression( new BoolConstant( false ) );
					if (buildNodes) {
						String str = "false";
						nodeStack.push( new SqlwNode( str,
								(short)20 ) );
					}
					break;
				}
				// Only the generator wraps the value. No query node is pushed, so the operand's
				// node stands for the parenthesised expression.
				case 96: // parenthesized expression
				{
					v = generator.parenthesize( (SymbolInfo)vval[ sp - 1 ] );
					currentNode = null;
					if (!skipTree)
						currentNode = new ParenthesExpression( (Expression)nodeValues[sp - 1]);
					break;
				}
				// Operands pushed their query nodes left first, so the right one is popped first.
				// The new node takes (right, op, left), with op 0 for addition. The later binary
				// rules follow the same pattern with their own op codes.
				case 97: { // addition
					try {
						v = generator.ADD( (SymbolInfo)vval[ sp - 2 ], (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],3);
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)0, left ) );
					}
					break;
				}
				case 98: { // subtraction
					try {
						v = generator.SUBTRACT( (SymbolInfo)vval[ sp - 2 ], (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}

					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],4);
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)1, left ) );
					}
					break;
				}
				case 99: { // multiplication
					try {
						v = generator.multiply2( (SymbolInfo)vval[ sp - 2 ], (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}

					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],5);
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)2, left ) );
					}
					break;
				}
				case 100: { // division
					try {
						v = generator.divide2( (SymbolInfo)vval[ sp - 2 ], (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],6);
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)3, left ) );
					}
					break;
				}
				case 101: { // remainder
					try {
						v = generator.PERCENT( (SymbolInfo)vval[ sp - 2 ], (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}

					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],7);
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)4, left ) );
					}
					break;
				}
				// Exponent has no query node form. Clearing buildNodes discards the query tree, so
				// the operand nodes are not popped.
				case 102: { // exponentiation
					try {
						v = generator.Exponentiation( (SymbolInfo)vval[ sp - 2 ], (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						v = null;
						addError( e.getMessage( ) );
					}

					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],17) ;
					buildNodes = false;
					break;
				}
				case 103: { // integer division
					try {
						v = generator.IntegerDivide( (SymbolInfo)vval[ sp - 2 ], (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						v = null;
						addError( e.getMessage( ) );
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],18) ;
					buildNodes = false;
					break;
				}
				// Rules 104 and 105 use logical codes 0 and 1, which map to query op codes 12 and
				// 13.
				case 104: {
					try {
						v = generator.logical( (SymbolInfo)vval[ sp - 2 ],
								0, (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],15) ;
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)12, left ) );
					}
					break;
				}
				case 105: {
					try {
						v = generator.logical( (SymbolInfo)vval[ sp - 2 ],
								1, (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],16) ;
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)13, left ) );
					}
					break;
				}
				// Unary logical code 2 has a single operand, so one node is popped and rewrapped
				// with a null left side.
				case 106: {
					try {
						v = generator.logical( (SymbolInfo)vval[ sp - 0 ], 2, null );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new UnaryExpression( (Expression)nodeValues[sp - 0], 2 );
					if (buildNodes) {
						SqlwNode rst = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( null,
								(short)14, rst ) );
					}
					break;
				}
				// Rules 107 to 112 pass compare codes 1, 0, 4, 5, 2 and 3 to the generator. Each
				// maps to its own query op code.
				case 107:
				{
					try {
						v = generator.compare( (SymbolInfo)vval[ sp - 2 ],
								1, (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],9) ;
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)6, left ) );
					}
					break;
				}
				case 108:
				{
					try {
						v = generator.compare( (SymbolInfo)vval[ sp - 2 ],
								0, (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],8) ;
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)7, left ) );
					}
					break;
				}
				case 109: {
					try {
						v = generator.compare( (SymbolInfo)vval[ sp - 2 ],
								4, (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],10) ;
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)10, left ) );
					}
					break;
				}
				case 110: {
					try {
						v = generator.compare( (SymbolInfo)vval[ sp - 2 ],
								5, (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],11) ;
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)9, left ) );
					}
					break;
				}
				case 111: {
					try {
						v = generator.compare( (SymbolInfo)vval[ sp - 2 ],
								2, (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],12) ;
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)8, left ) );
					}
					break;
				}
				case 112: {
					try {
						v = generator.compare( (SymbolInfo)vval[ sp - 2 ],
								3, (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],13) ;
					if (buildNodes) {
						SqlwNode right = (SqlwNode)nodeStack.pop( );
						SqlwNode left = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( right,
								(short)11, left ) );
					}
					break;
				}
				// IN has no query node form, so buildNodes is cleared.
				case 113: { // in
					try {
						v = generator.IN( (SymbolInfo)vval[ sp - 2 ], (SymbolInfo)vval[ sp - 0 ] );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new BinaryExpression((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],14) ;
					buildNodes = false;
					break;
				}
				// Unary sign 0 maps to query op 1 with a null left operand.
				case 114: {
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						v = generator.unarySign( info, 0 );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new UnaryExpression( (Expression)nodeValues[sp - 0],1) ;
					if (buildNodes) {
						SqlwNode rst = (SqlwNode)nodeStack.pop( );
						nodeStack.push( new SqlwNode( null,
								(short)1, rst ) );
					}
					break;
				}
				case 115: {
					try {
						SymbolInfo info1 = (SymbolInfo)vval[ sp - 0 ];
						v = generator.unarySign( info1, 1 );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new UnaryExpression( (Expression)nodeValues[sp - 0],0) ;
					break;
				}
				// Casts: a value already of the target type is copied into a temporary of that
				// type. Any other value goes through generator.convert. Rules 116 to 124 target
				// codes 3, 3, 1, 2, 5, 6, 7, 8 and 10.
				case 116: { // type cast
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						// a value already of the target type is copied to a
						// temporary so it is not overwritten
						if (info.type == 3)
						{
							SymbolInfo res = tempSymbol( 3,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else {
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									3 );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 3,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				case 117: {
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info.type == 3) {
							SymbolInfo res = tempSymbol( 3,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									3 );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 3,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				case 118:
				{
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info.type == 1)
						{
							SymbolInfo res = tempSymbol( 1,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else {
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									1 );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 1,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				case 119:
				{
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info.type == 2)
						{
							SymbolInfo res = tempSymbol( 2,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else {
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									2 );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 2,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				case 120:
				{
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info.type == 5)
						{
							SymbolInfo res = tempSymbol( 5,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else {
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									5 );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 5,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				case 121: {
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info.type == 6)
						{
							SymbolInfo res = tempSymbol( 6,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else {
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									6 );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 6,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				case 122: {
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info.type == 7)
						{
							SymbolInfo res = tempSymbol( 7,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else {
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									7 );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 7,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				case 123: {
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info.type == 8)
						{
							SymbolInfo res = tempSymbol( 8,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else {
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									8 );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 8,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				case 124: {
					try {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						if (info.type == 10)
						{
							SymbolInfo res = tempSymbol( 10,
									info.precise, info.scale );
							SymbolInfo tmp = generator.assign( res, info );
							generator.emitGuardedAssign( symbolStack, tmp,
									curLines );
							v = tmp;
						}
						else {
							v = generator.convert( (SymbolInfo)vval[ sp - 0 ],
									10 );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new TypeCastExpression( 10,
								(Expression)nodeValues[sp - 0] );
					break;
				}
				// Function calls are finished by rule 155, so this rule only wraps its node, and
				// the query tree is dropped.
				case 125: // function call
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new FunctionExpression(
								(Function)nodeValues[sp - 0]);
					buildNodes = false;
					break;
				}
				case 126: {
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new VariableExpression( ( (SymbolInfo)v ).getSymName( ) );
					buildNodes = false;
					break;
				}
				// A special variable from rule 160 keeps its node kind. Any other symbol becomes a
				// VariableExpression and clears buildNodes.
				case 127: {
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree) {
						if (nodeValues[ sp - 0 ] instanceof SpecialVariable) {
							currentNode = new SpecialVarExpression((SpecialVariable)nodeValues[sp - 0]) ;
						} else {
							currentNode = new VariableExpression( ( (SymbolInfo)v ).getSymName( ) );
							buildNodes = false;
						}
					}
					break;
				}
				// The array is at sp-3 and the subscript at sp-1. A Vector subscript comes from
				// rules 138 to 145 and becomes a sub-range over its first and last elements, using
				// rangeKind. Any other subscript is a single index.
				case 128: { // array element or sub-range reference
					SymbolInfo info = (SymbolInfo)vval[ sp - 3 ];
					SymbolInfo IndexTmp = null;
					try {
						if (vval[ sp - 1 ] != null
								&& vval[ sp - 1 ] instanceof Vector) {
							SymbolInfo startSymbol = (SymbolInfo)( (Vector)vval[ sp - 1 ] ).firstElement( );
							SymbolInfo endSymbol = (SymbolInfo)( ( (Vector)vval[ sp - 1 ] ).lastElement( ) );
							IndexTmp = generator.subrange( info, startSymbol, endSymbol,
									rangeKind );
						}
						else {
							IndexTmp = (SymbolInfo)vval[ sp - 1 ];
							IndexTmp = generator.index( info, IndexTmp );
						}
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						IndexTmp = null;
					}
					if (IndexTmp == null) {
						v = null;
					}
					else {
						try {
							SymbolInfo resTmp = tempSymbol( IndexTmp.getDataType( ),
									IndexTmp.getPrecise( ), IndexTmp.getScale( ) );
							// The clone is taken before assign changes resTmp. It is then pushed,
							// so a later assignment can find the element's temporary.
							SymbolInfo copy = (SymbolInfo)resTmp.clone( );
							resTmp = generator.assign( resTmp, IndexTmp );
							generator.emitGuardedAssign( symbolStack, resTmp, curLines );
							symbolStack.push( copy );
							v = resTmp;
						}
						catch( Exception e ) {
							addError( e.getMessage( ) );
							v = null;
						}
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new ArrayElementExpression(
								(Expression)nodeValues[sp - 3], (SubscriptExpression)nodeValues[sp - 1]);
					buildNodes = false;
					break;
				}
				// Opens an array or range literal: the outer symbol stack is saved, so each
				// element starts from an empty one.
				case 129: {
					savedStacks.push( symbolStack );
					symbolStack = new Stack( );
					buildNodes = false;
					break;
				}
				// First element of the literal: with symbols pending and an attr other than 8, 4,
				// 3 or 10, the value is copied to a temporary. Otherwise it is used as is and the
				// stack emptied.
				case 130: {
					if (vval[ sp - 0 ] != null) {
						SymbolInfo info1 = (SymbolInfo)vval[ sp - 0 ];
						int attr = info1.getAttr( );
						try {
							SymbolInfo info2 = null;
							if (symbolStack.size( ) > 0
									&& ! ( attr == 8
											|| attr == 4
											|| attr == 3
											|| attr == 10 )) {
								info2 = tempSymbol( info1.getDataType( ),
										info1.getPrecise( ), info1.getScale( ) );
								info2 = generator.assign( info2, info1 );
								generator.emitGuardedAssign( symbolStack, info2,
										curLines );
							}
							else {
								info2 = info1;
								symbolStack.removeAllElements( );
							}
							vval[ sp - 0 ] = info2;
						}
						catch( Exception e ) {
							vval[ sp - 0 ] = null;
							addError( e.getMessage( ) );
						}
					}
				}
					break;
				// The first element is at sp-3 and the rest at sp-1. A Vector tail means an
				// element list, typed as the element type plus 11 with the first element put in
				// front. Otherwise there are two bounds and the type is plus 22. Element type 1
				// thus gives 12 or 23.
				case 131: { // array or range initialization
					if (vval[ sp - 3 ] == null) {
						v = null;
						symbolStack = (Stack)savedStacks.pop( );
					}
					else {
						SymbolInfo info = (SymbolInfo)vval[ sp - 3 ];
						try {
							SymbolInfo resTmp = null;
							Vector vector = null;
							if (vval[ sp - 1 ] != null
									&& vval[ sp - 1 ] instanceof Vector) {
								resTmp = tempSymbol( info.getDataType( ) + 11,
										-1, -1 );
								if ( !DataTypeDef.isArray( resTmp.getDataType( ))) {
									throw new Exception(
											JResource.getMessage( "FML_17",
													DataTypeDef.toString( resTmp.getDataType( ))));
								}
								vector = (Vector)vval[ sp - 1 ];
								vector.insertElementAt( vval[ sp - 3 ], 0 );
							}
							else {
								resTmp = tempSymbol( info.getDataType( ) + 22, -1, -1 );
								if ( !DataTypeDef.isRange( resTmp.getDataType( ))) {
									throw new Exception(
											JResource.getMessage( "FML_17",
													DataTypeDef.toString( resTmp.getDataType( ))));
								}
								vector = new Vector( 2 );
								vector.addElement( vval[ sp - 3 ] );
								vector.addElement( vval[ sp - 1 ] );
							}
							SymbolInfo res = generator.arrayInit( resTmp, vector );
							SymbolInfo cp = (SymbolInfo)res.clone( );
							generator.emitGuardedAssign( symbolStack, res,
									curLines );
							// The outer stack saved by rule 129 is restored on every path. The
							// clone of the literal's temporary is pushed onto it so the enclosing
							// expression tracks it.
							symbolStack = (Stack)savedStacks.pop( );
							if (cp != null)
								symbolStack.push( cp );
							v = res;
						}
						catch( Exception e ) {
							symbolStack = (Stack)savedStacks.pop( );
							addError( e.getMessage( ) );
							v = null;
						}
					}
					currentNode = null;
					if (!skipTree) {
						ArrayRange range = (ArrayRange)nodeValues[sp - 0];
						range.addExpression( (Expression)nodeValues[ sp - 3 ] );
						currentNode = new ArrayRangeExpression( range );
					}
					break;
				}
				case 132:
				{
					v = vval[ sp - 0 ];
					currentNode = nodeValues[ sp - 0 ];
					break;
				}
				// The alias is at sp-2. currentClass is reset afterwards, so later calls are
				// looked up as built-ins again.
				case 133: // method call on a user class
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree) {
						String fname = (String)vval[ sp - 2 ];
						currentNode = new FunctionExpression(fname,(Function)nodeValues[sp - 0]) ;
					}

					buildNodes = false;
					currentClass = "";
					break;
				}
				// Assignment start: the most recently pushed symbol is dropped and the remaining
				// stack saved, so the right-hand side is compiled against a fresh stack.
				case 134: {
					if ( !symbolStack.empty( ))
						symbolStack.pop( );
					savedStacks.push( symbolStack );
					symbolStack = new Stack( );
					buildNodes = false;
					break;
				}
				// The target is at sp-3 and the value at sp-0. The stack saved by rule 134 is
				// restored after emitting.
				case 135: { // assignment
					SymbolInfo info1 = (SymbolInfo)vval[ sp - 3 ];
					SymbolInfo info2 = (SymbolInfo)vval[ sp - 0 ];

					try {
						info1 = generator.assign( info1, info2 );
						generator.emitGuardedAssign( symbolStack, info1, curLines );
						v = info1;
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						v = null;
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new AssignmentExpression( info1.getSymName( ), (Expression)nodeValues[sp - 0]);
					symbolStack = (Stack)savedStacks.pop( );
					break;
				}
				case 136:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new SubscriptExpression((Expression)nodeValues[sp - 0]);
					break;
				}
				case 137:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new SubscriptExpression((SubRange)nodeValues[sp - 0]);
					break;
				}
				// Rules 138 to 141 build a two-bound range value and record its bound kind for
				// rule 128.
				case 138: {
					Vector vector = new Vector( 2 );
					vector.addElement( vval[ sp - 2 ] );
					vector.addElement( vval[ sp - 0 ] );
					v = vector;
					rangeKind = FormulatoJava.RANGETO;

					currentNode = null;
					if (!skipTree)
						currentNode = new SubRange((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],rangeKind);
					break;
				}
				case 139: {
					Vector vector = new Vector( 2 );
					vector.addElement( vval[ sp - 2 ] );
					vector.addElement( vval[ sp - 0 ] );
					v = vector;
					rangeKind = FormulatoJava.RANGE_TO;

					currentNode = null;
					if (!skipTree)
						currentNode = new SubRange((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],rangeKind);
					break;
				}
				case 140: {
					Vector vector = new Vector( 2 );
					vector.addElement( vval[ sp - 2 ] );
					vector.addElement( vval[ sp - 0 ] );
					v = vector;
					rangeKind = FormulatoJava.RANGETO_;

					currentNode = null;
					if (!skipTree)
						currentNode = new SubRange((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],rangeKind);
					break;
				}
				case 141: {
					Vector vector = new Vector( 2 );
					vector.addElement( vval[ sp - 2 ] );
					vector.addElement( vval[ sp - 0 ] );
					v = vector;
					rangeKind = FormulatoJava.RANGE_TO_;

					currentNode = null;
					if (!skipTree)
						currentNode = new SubRange((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],rangeKind);
					break;
				}
				// Rules 142 to 145 have one bound, which is stored twice so rule 128 still finds
				// both a first and a last element.
				case 142: {
					Vector vector = new Vector( 2 );
					vector.addElement( vval[ sp - 0 ] );
					vector.addElement( vval[ sp - 0 ] );
					v = vector;
					rangeKind = FormulatoJava.RANGEUPFROM;

					currentNode = null;
					if (!skipTree)
						currentNode = new SubRange((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],rangeKind);
					break;
				}
				case 143: {
					Vector vector = new Vector( 2 );
					vector.addElement( vval[ sp - 0 ] );
					vector.addElement( vval[ sp - 0 ] );
					v = vector;
					rangeKind = FormulatoJava.RANGEUPFROM_;

					currentNode = null;
					if (!skipTree)
						currentNode = new SubRange((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],rangeKind);
					break;
				}
				case 144: {
					Vector vector = new Vector( 2 );
					vector.addElement( vval[ sp - 0 ] );
					vector.addElement( vval[ sp - 0 ] );
					v = vector;
					rangeKind = FormulatoJava.RANGEUPTO;

					currentNode = null;
					if (!skipTree)
						currentNode = new SubRange((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],rangeKind);
					break;
				}
				case 145: {
					Vector vector = new Vector( 2 );
					vector.addElement( vval[ sp - 0 ] );
					vector.addElement( vval[ sp - 0 ] );
					v = vector;
					rangeKind = FormulatoJava.RANGEUPTO_;

					currentNode = null;
					if (!skipTree)
						currentNode = new SubRange((Expression)nodeValues[sp - 2],(Expression)nodeValues[sp - 0],rangeKind);
					break;
				}
				case 146:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new ArrayRange((ArraySymbol)nodeValues[sp - 0]);
					break;
				}
				case 147:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new ArrayRange((Range)nodeValues[sp - 0]);
					break;
				}
				// An empty literal yields an empty element Vector, which rule 131 treats as an
				// element list.
				case 148: // empty array
				{
					v = new Vector( 0 );
					currentNode = null;
					if (!skipTree)
						currentNode = new ArraySymbol();
					break;
				}
				case 149:
				{
					v = vval[ sp - 0 ];
					currentNode = null;
					if (!skipTree)
						currentNode = new ArraySymbol((ArrayElements)nodeValues[sp - 0]);
					break;
				}
				// The first element gets the same normalisation as in rule 130. A null element is
				// still added, so positions in the Vector keep matching the source.
				case 150: { // first array element
					ArrayElements elems = null;
					if (!skipTree)
						elems = new ArrayElements( );
					Vector v1 = new Vector( 10 );
					if (vval[ sp - 0 ] == null)
						v1.addElement( vval[ sp - 0 ] );
					else {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						int attr = info.getAttr( );
						SymbolInfo info_1 = null;
						try {
							if (symbolStack.size( ) > 0
									&& ! ( attr == 8
											|| attr == 4
											|| attr == 3
											|| attr == 10 )) {
								SymbolInfo info_2 = tempSymbol( info.getDataType( ),
										info.getPrecise( ), info.getScale( ) );
								info_1 = generator.assign( info_2, info );
								generator.emitGuardedAssign( symbolStack, info_1,
										curLines );
							}
							else {
								info_1 = info;
								symbolStack.removeAllElements( );
							}
						}
						catch( Exception e ) {
							info_1 = null;
							addError( e.getMessage( ) );
						}

						v1.addElement( info_1 );
						if (!skipTree)
							elems.addElement( nodeValues[ sp - 0 ] );
					}
					v = v1;
					if (!skipTree)
						currentNode = elems;
					break;
				}
				// Further elements are appended to the Vector and node list from sp-2, with the
				// same normalisation.
				case 151: { // further array element
					ArrayElements elems = null;
					if (!skipTree)
						elems = (ArrayElements)nodeValues[ sp - 2 ];
					Vector v1 = (Vector)vval[ sp - 2 ];
					if (vval[ sp - 0 ] == null)
						v1.addElement( vval[ sp - 0 ] );
					else {
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						int attr = info.getAttr( );
						SymbolInfo info_1 = null;

						try {
							if (symbolStack.size( ) > 0
									&& ! ( attr == 8
											|| attr == 4
											|| attr == 3
											|| attr == 10 )) {
								SymbolInfo info_2 = tempSymbol( info.getDataType( ),
										info.getPrecise( ), info.getScale( ) );
								info_1 = generator.assign( info_2, info );
								generator.emitGuardedAssign( symbolStack, info_1,
										curLines );
							}
							else {
								info_1 = info;
								symbolStack.removeAllElements( );
							}
						}
						catch( Exception e ) {
							info_1 = null;
							addError( e.getMessage( ) );
						}
						v1.addElement( info_1 );
						if (!skipTree)
							elems.addElement( nodeValues[ sp - 0 ] );
					}
					v = v1;
					if (!skipTree)
						currentNode = elems;
					break;
				}
				// A range bound gets the same normalisation. A null bound gives a null value and
				// no tree node.
				case 152: { // range bound
					if (vval[ sp - 0 ] == null) {
						v = null;
						break;
					}
					SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
					int attr = info.getAttr( );
					SymbolInfo info_1;
					try {
						if (symbolStack.size( ) > 0
								&& ! ( attr == 8
										|| attr == 4
										|| attr == 3
										|| attr == 10 )) {
							SymbolInfo info_2 = tempSymbol( info.getDataType( ),
									info.getPrecise( ), info.getScale( ) );
							info_1 = generator.assign( info_2, info );
							generator.emitGuardedAssign( symbolStack, info_1,
									curLines );
						}
						else {
							info_1 = info;
							symbolStack.removeAllElements( );
						}
						v = info_1;
					}
					catch( Exception e ) {
						v = null;
						addError( e.getMessage( ) );
					}
					currentNode = null;
					if (!skipTree)
						currentNode = new Range((Expression)nodeValues[sp - 0]);
					break;
				}
				// Looks the name up in the local table first, then the global one. The registered
				// symbol is pushed once onto symbolStack, and a clone is returned.
				case 153: { // local or global variable reference
					String var = ( (String)vval[ sp - 0 ]).toUpperCase( );
					SymbolInfo tmp = varTable.getLVar( var );
					SymbolInfo info = null;
					if (tmp != null) // check the local scope
					{
						if ( !symbolStack.contains( tmp )) {
							symbolStack.push( tmp );
						}
						info = (SymbolInfo)tmp.clone( );
					}
					else {
						info = varTable.getGVar( var );
						// check the global scope
						if (info != null) {
							if ( !symbolStack.contains( info )) {
								symbolStack.push( info );
							}
							info = (SymbolInfo)info.clone( );
							// Global values are not sum-safe, and another formula's global makes
							// that formula a dependency.
							info.setSum( false );
							String declareFormula = ( (GSymbolInfo)info).getDeclareFormula( );
							if (declareFormula != null && !formulaName.equals( declareFormula )) {
								formulaInfo.refFormula.addElement( declareFormula );
							}
							if (info.getAttr( ) == 10) {
								formulaInfo.setUseSysVar( true );
								// System variables tied to fetch, print, record or page position
								// make the formula global, group-by and vecsign 0. Other system
								// variables leave those flags as they were.
								if (var.equals( "FETCHDATE" )
										|| var.equals( "FETCHTIME" )
										|| var.equals( "PRINTDATE" )
										|| var.equals( "PRINTTIME" )
										|| var.equals( "RECORDNUMBER" )
										|| var.equals( "GLOBALPAGENUMBER" )
										|| var.equals( "PAGENUMBER" )
										|| var.equals( "TOTALRECORDS" )
										|| var.equals( "TOTALFETCHEDRECORDS" )) {
									formulaInfo.setUsePageVar( true );
									formulaInfo.isGlobal = true;
									formulaInfo.isGroupby = true;
									vecsign = 0;
								}
								else {
									formulaInfo.isGlobal = formulaInfo.isGlobal;
									formulaInfo.isGroupby = formulaInfo.isGroupby;
								}
								formulaInfo.addRefSysVar( var );
							}
							else {
								formulaInfo.isGlobal = true;
								formulaInfo.isGroupby = true;
								vecsign = 0;
								formulaInfo.addRefGlobalVar( info.getScope( ), var );
							}

							// Compiles the declaring formula to merge its state. A syntax error
							// there is reported as FML_31, and any other exception is ignored.
							try {
								if (declareFormula != null
										&& !declareFormula.equalsIgnoreCase( formulaName ))
								{
									FormulaInfo fmlInfo = rptFormula.getFormula(declareFormula).getFormulaInfo( generator );
									formulaInfo.mergeState( fmlInfo.getState( ) );
								}
							}
							catch( FormulaSyntaxErrorException e ) {
								addError( JResource.getMessage( "FML_31", declareFormula ) );
							}
							catch( Exception e ) {
							}
						}
						else {
							addError( JResource.getMessage( "FML_31", (String)vval[ sp - 0 ] ));
						}
					}

					// The value is replaced with the generator's typed access text for the symbol.
					if (info != null) {
						info.setValue( generator.typedValue( info ) );
					}
					v = info;
					break;
				}
				// Records the alias as currentClass for the method call that follows. An unknown
				// alias is reported, but parsing goes on with it.
				case 154: { // user class name
					String var = ( (String)vval[ sp - 0 ]).toUpperCase( );
					currentClass = var;
					if (varTable.getUserObj( var ) == null) {
						addError( JResource.getMessage( "FML_31", var ));
					}
					v = var;
					String definingFormula = varTable.getDefiningFormula( currentClass );
					if (definingFormula != null && !definingFormula.equalsIgnoreCase( formulaName ))
					{
						formulaInfo.refFormula.addElement( definingFormula );
					}
					break;
				}
				// Function call: the name is at sp-3 and the argument Vector at sp-1. tag becomes
				// -1 on error, 1 for a Java function and 2 for a summary. The alias saved by rule
				// 156 is popped first because it was pushed last.
				case 155: {
					// function call: check the arguments and find the function
					int tag = 0;
					if (vval[ sp - 3 ] == null)
						tag = -1;
					String funcName = (String)vval[ sp - 3 ];
					boolean np_global = true;
					Vector vargs = (Vector)vval[ sp - 1 ]; // list of arguments
					int fsize = vargs.size( );
					int[] signature = new int[ fsize ];
					SymbolInfo[] fsignature = new SymbolInfo[ fsize ];
					Object[] temp = null;
					SymbolInfo res = null;
					currentClass = (String)savedStacks.pop( );
					for (int k = 0; k < fsize; k++) {
						fsignature[ k ] = (SymbolInfo)vargs.elementAt( k );
						if (fsignature[ k ] == null) {
							tag = -1;
							break;
						}
						// The result is sum-safe only if every argument is. A null argument stops
						// the call with tag -1.
						np_global = np_global && fsignature[ k ].IsSum( );
					}
					if (tag != -1) {
						if (currentClass.equals( "" )) {
							try // first, search the built-in functions
							{
								for (int m = 0; m < fsize; m++)
									signature[ m ] = fsignature[ m ]
											.getDataType( );
								temp = formula.findOverload( funcName, signature,
										formula.functions1 );
								tag = 1;
								// NEXT and PREV need a first argument with attr 2, 6 or 9.
								// Otherwise an exception sends the call on to the summary lookup.
								if (funcName.equalsIgnoreCase( "NEXT" )
										|| funcName.equalsIgnoreCase( "PREV" )) {
									int attr = fsignature[ 0 ].getAttr( );
									if ( ( attr == 2 )
											|| ( attr == 6 )
											|| ( attr == 9 )) {
										formulaInfo.setNextPrev( true );
									}
									else
										throw new Exception( );
								}
								else if (funcName.equalsIgnoreCase( "isnorecord" )) {
									formulaInfo.setIsNoRecordCalled( true );
								}
								formulaInfo.addRefBuildInFunctions( funcName.toUpperCase( ) );
							}
							catch( Exception e ) {
								// Summary lookup: the first argument needs attr 2 or 6. With more
								// than one argument, the last position is looked up as type 5, so
								// sum(x, grp) matches (type of x, 5).
								try // second, search the summary functions
								{
									int attr = fsignature[ 0 ].getAttr( );
									if (attr == 2
											|| attr == 6) {
										;
									}
									else
										throw new Exception( JResource.getMessage( "FML_32",
												fsignature[ 0 ].getSymName( ) ) );
									if (fsize > 1) {
										signature[ fsize - 1 ] = 5;
									}
									temp = formula.findOverload( funcName, signature,formula.functions2 );
									tag = 2;
									np_global = true;
								}
								catch( Exception x ) {
									// When both lookups fail, the built-in failure message and the
									// summary failure message are each recorded.
									addError( e.getMessage( ) );
									if (x.getMessage( ) != null)
										addError( x.getMessage( ) );
									tag = -1;
								}
							}
						}
						else {
							// Calls through an alias use the table loadUserClass stored for it in
							// the static ClassToDataType map.
							try {
								for (int m = 0; m < fsize; m++)
									signature[ m ] = fsignature[ m ]
											.getDataType( );
								temp = formula.findOverload( funcName, signature,
										(Hashtable)formula.ClassToDataType.get( currentClass ) );
								tag = 1;
							}
							catch( Exception x ) {
								addError( x.getMessage( ) );
								tag = -1;
							}
						}
					}

					if (tag != -1) {
						// A variance return type takes the first argument's type, for example a
						// pass-through function over a type-2 value returns type 2.
						if (DataTypeDef.isVariance( ( (Integer)temp[ 0 ]).intValue( ) )) {
							res = tempSymbol( fsignature[ 0 ].getDataType( ), -1, -1 );
						}
						else
							res = tempSymbol( ( (Integer)temp[ 0 ]).intValue( ), -1, -1 );
						res.setSum( np_global );
					}

					currentNode = null;
					Object[] fInfo = null;
					if (!skipTree) {
						// The tree's function info prepends currentClass to the looked-up entry,
						// so a built-in with one parameter gives ["", return type, method name,
						// parameter type].
						fInfo = new Object[ temp.length + 1 ];
						fInfo[0] =currentClass;
						System.arraycopy( temp, 0, fInfo, 1, temp.length );
					}
					SymbolInfo result;
					try {
						switch( tag ) {
							case 1:
								// java function
								if (!skipTree)
									currentNode = new Function(res.getDataType( ),funcName,(ParameterList)nodeValues[sp - 1],fInfo) ;
								// Arguments whose type differs from a non-variance parameter type
								// are converted and assigned to a temporary of that parameter type
								// before the call is emitted.
								for (int i = 0; i < fsize; i++) {
									int type = ( (Integer)temp[ i + 2 ]).intValue( );
									// convert arguments whose type differs from the parameter's
									if ( !DataTypeDef.isVariance( type )
											&& ( signature[ i ] != type ))
									{
										try {
											SymbolInfo IndexTmp = tempSymbol(
													type, -1, -1 );
											fsignature[ i ] = generator
													.convert( fsignature[ i ], type );
											SymbolInfo converted = generator.assign( IndexTmp,
													fsignature[ i ] );
											generator.emitGuardedAssign( symbolStack,
													converted, curLines );
											fsignature[ i ] = converted;
										}
										catch( Exception e ) {
											throw e;
										}
									}
								}
								result = generator.FUNCTION( res, (String)temp[ 1 ], fsignature, currentClass );
								break;
							case 2: {// database summary function
								if (!skipTree)
									currentNode = new SumFunction(
											res.getDataType( ), funcName,
											(ParameterList)nodeValues[sp - 1], fInfo);
								// Decrements the reference count of the summarised field.
								varTable.decFldRefCnt( fsignature[ 0 ].getSymName( ) );

								String groupByName = null;
								boolean isConstNum = false;
								// parse group by field/function
								if (fsize > 1)
								{
									fsignature[ fsize - 1 ].getValue( ).toUpperCase( );
									// record the group-by field
									groupByName = fsignature[ 1 ].getValue( ).toUpperCase( );
									// check if it is referenced before
									SymbolInfo gFld = varTable.getMetFld( groupByName );

									// first reference: compile it as a formula,
									// db field, parameter or constant
									if (gFld == null) {
										try {
											// save the formula's scope
											int lcnt = generator.getLoopCount( );
											int tab = generator.getTab( );
											JetRptFormula fml = rptFormula.getFormula( groupByName );
											FormulaInfo fml_info = fml.getFormulaInfo( generator );
											// restore the formula's scope
											generator.setLoopCount( lcnt );
											generator.setTab( tab );

											gFld = fml_info.formulatype;
											formulaInfo.refFormula.addElement( groupByName );
											// record reference and count
											gFld.setHost( tmpcnt[ gFld.getDataType( )]++ );
											SymbolInfo copy = (SymbolInfo)gFld.clone( );

											varTable.putMetFld( copy );

											formulaInfo.isGlobal = formulaInfo.isGlobal ? true : fml_info.isGlobal;
											formulaInfo.isGroupby = formulaInfo.isGroupby ? true : fml_info.isGroupby;
											int igs = fml_info.GroupbyNames.size( );
											for (int ig = 0; ig < igs; ig++) {
												String gs = (String)fml_info.GroupbyNames.elementAt( ig );
												if ( !formulaInfo.GroupbyNames
														.contains( gs )) {
													formulaInfo.GroupbyNames
															.addElement( gs );
												}
											}
											// Restores the generator's formula name, which the
											// nested compile replaced through the constructor's
											// setFormulaName.
											generator.restoreFormulaName( formulaName );

										}
										catch( Exception e ) {
											generator.restoreFormulaName( formulaName );
											// try db field
											try {
												gFld = rptFormula.getDbFieldInfo( groupByName );
												if (gFld.getDataType( ) == 0) {
													addError( JResource.getMessage( "FML_41", new Object[] {
																					groupByName,
																					DataTypeDef.toString( gFld.getDataType( ))} ));
												}
												formulaInfo.refDBfield.addElement( groupByName );
												gFld.setHost( tmpcnt[ gFld.getDataType( ) ]++ );
												varTable.putMetFld( gFld );
											}
											catch( Exception x ) {
												// parameter
												try {
													gFld = (SymbolInfo)rptFormula.getParameterInfo( groupByName ).clone( );
													formulaInfo.refParameter.
																addElement( groupByName );
													gFld.setHost( tmpcnt[ gFld.getDataType( )]++ );
													gFld.setSymName( groupByName );
													varTable.putMetFld( gFld );
												}
												catch( Exception y ) {
													// check if this is a constant
													try {
														// A group name like "3" sets isConstNum, which is
														// passed to Aggregation.mapCode.
														Integer.parseInt( groupByName );
														isConstNum = true;
													}
													catch( Exception z ) {
													}
													gFld = new SymbolInfo(
															groupByName,
															null,
															5,
															-1,
															2,
															-1, true );
												}
											}
										}
									}
									// The group field must have attr 2, 7 or 6. An attr-6 group
									// field that is sum-safe is rejected with FML_34.
									int attr = gFld.getAttr( );
									if ( ( attr != 2 )
											&& ( attr != 7 )
											&& ( attr != 6 )) {
										throw new Exception( JResource.getMessage( "FML_33",
												funcName ) );
									}
									else if (attr == 6
											&& gFld.IsSum( )) {
										throw new Exception( JResource.getMessage( "FML_34",
												new Object[] { funcName,
														groupByName } ) );
									}
									attr = fsignature[ fsize - 1 ].getAttr( );
									if ( ( attr == 2 )
											|| ( attr == 7 )
											|| ( attr == 6 )) {
										varTable.decFldRefCnt( fsignature[ fsize - 1 ]
												.getSymName( ) );
									}
								}
								else
									groupByName = "REPORT";
								if ( !formulaInfo.GroupbyNames.contains( groupByName )) {
									formulaInfo.GroupbyNames.addElement( groupByName );
								}
								if (DataTypeDef.isArray( fsignature[ 0 ].type )) {
									throw new Exception(JResource.getMessage( "FML_43", new Object[] {
													funcName,
													fsignature[0].getSymName( ) }));
								}

								// get referenced aggregations
								Aggregation aggs[] = null;

								// With three or more arguments, the third argument's value is
								// passed to mapCode as well.
								if (fsize > 2)
									aggs = Aggregation.mapCode(funcName,fsignature[0].getSymName( ),groupByName,fsignature[ 0 ].getAttr( ) == 6,fsignature[ 2 ].getValue( ), isConstNum);
								else
									aggs = Aggregation.mapCode(funcName,fsignature[0].getSymName( ),groupByName,fsignature[ 0 ].getAttr( ) == 6, isConstNum);

								// Equal aggregation descriptors share one entry in
								// generator.aggdesc, and that index is what aggregateCall emits.
								AggDesc aggdesc = aggs[ 0 ].getAggDesc( );
								int index = generator.aggdesc.indexOf( aggdesc );
								if (index == -1) /* register a new aggregate info */
								{
									generator.aggdesc.addElement( aggdesc );
									index = generator.aggdesc.size( ) - 1;
								}

								// register the aggregations in the referenced
								// aggregation list
								for (int i = aggs.length - 1; i >= 0; i--) {
									int aggidx = formulaInfo.refAggregation
											.indexOf( aggs[ i ] );
									if (aggidx == -1) /* register a new aggregation */
									{
										formulaInfo.refAggregation.addElement( aggs[ i ] );
										if (aggs[ i ] instanceof CompondAggregation) {
											Aggregation parts[] = ((CompondAggregation)aggs[i]).getUsedAggs( );
											// skip the first one
											for (int ag = 1; ag < parts.length; ag++)
												parts[ ag ].getAggDesc( ).aggidx = formulaInfo.refAggregation.indexOf( parts[ ag ] );
										}
									}
									else {
										aggs[ i ] = (Aggregation)formulaInfo.refAggregation.elementAt( aggidx );
									}
								}

								formulaInfo.isGroupby = true;
								// emit summarize code
								result = generator.aggregateCall(res,index,fsignature);
								break;
							}
							default:
								result = null;
								break;
						}

						// After emitting, the stack saved by rule 156 is restored and a clone of
						// the call's result is pushed onto it. The error path also restores the
						// stack when one is left.
						generator.emitGuardedAssign( symbolStack, result, curLines );

						// recover the stashed stacks
						symbolStack = (Stack)savedStacks.pop( );
						if (result != null)
							symbolStack.push( result.clone( ) );
					}
					catch( Exception e ) {
						addError( e.getMessage( ) );
						result = null;
						if (savedStacks.size( ) > 0)
							symbolStack = (Stack)savedStacks.pop( );
					}
					v = result;
					break;
				}
				// Pushes the outer stack and then the current alias, in that order, because rule
				// 155 pops the alias first and the stack last.
				case 156: { // function name
					v = ( (String)vval[ sp - 0 ]).toUpperCase( );
					savedStacks.push( symbolStack );
					savedStacks.push( currentClass );
					currentClass = "";
					symbolStack = new Stack( );
					buildNodes = false;
					break;
				}
				case 157: // no arguments
				{
					v = new Vector( 0 );
					currentNode = null;
					if (!skipTree)
						currentNode = new ParameterList();
					break;
				}
				// Arguments with attr 1 or 5 are copied to temporaries, and any other argument is
				// passed as is with the stack emptied. The value is then set to the original
				// symbol name, which rule 155 reads back through getValue() to find the group-by
				// field.
				case 158: { // first argument
					ParameterList plist  = null;
					if (!skipTree){
						plist = new ParameterList();
						currentNode = plist;
					}
					Vector v1 = new Vector( 10 );
					if (vval[ sp - 0 ] == null) {
						v1.addElement( vval[ sp - 0 ] );
					}
					else {
						if (!skipTree)
							plist.addParameter(nodeValues[sp - 0]);
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						SymbolInfo info_1 = null;
						switch( info.getAttr( ) ) {
							case 1:
							case 5: {
								try {
									SymbolInfo info_2 = tempSymbol(
											info.getDataType( ), info.getPrecise( ),
											info.getScale( ) );
									info_1 = generator.assign( info_2, info );
									generator.emitGuardedAssign( symbolStack,
											info_1, curLines );
								}
								catch( Exception e ) {
									addError( e.getMessage( ) );
									info_1 = null;
								}
								break;
							}
							default: {
								symbolStack.removeAllElements( );
								info_1 = info;
								break;
							}
						}
						if (info_1 != null)
							info_1.setValue( info.getSymName( ) );
						v1.addElement( info_1 );
					}
					v = v1;
					break;
				}
				// Same argument handling as rule 158, appending to the Vector and parameter list
				// built so far.
				case 159: { // further argument
					Vector v1 = (Vector)vval[ sp - 2 ];
					ParameterList plist= null;
					if (!skipTree)	plist =(ParameterList)nodeValues[sp-2];
					if (vval[ sp - 0 ] == null) {
						v1.addElement( vval[ sp - 0 ] );
					}
					else {
						if (!skipTree) {
							plist.addParameter(nodeValues[sp-0]);
							currentNode = plist;
						}
						SymbolInfo info = (SymbolInfo)vval[ sp - 0 ];
						int key = info.getAttr( );
						SymbolInfo info_1 = null;
						switch( key ) {
							case 1:
							case 5: {
								try {
									SymbolInfo info_2 = tempSymbol(
											info.getDataType( ), info.getPrecise( ),
											info.getScale( ) );
									info_1 = generator.assign( info_2, info );
									generator.emitGuardedAssign( symbolStack,
											info_1, curLines );
								}
								catch( Exception e ) {
									addError( e.getMessage( ) );
									info_1 = null;
								}
								break;
							}
							default: {
								symbolStack.removeAllElements( );
								info_1 = info;
								break;
							}
						}
						if (info_1 != null)
							info_1.setValue( info.getSymName( ) );
						v1.addElement( info_1 );
					}
					v = v1;
					break;
				}
				// Metadata reference: USERNAME resolves like a variable in rule 153. Any other
				// name reuses its registered field, or is compiled as a formula, then looked up as
				// a db field, then as a parameter, with item recording 0, 1 or 2.
				case 160: { // formula, db field or parameter reference
					String var = (String)vval[ sp - 0 ];
					SymbolInfo info = varTable.getMetFld( var );
					if (var.equalsIgnoreCase( "USERNAME" )) {
						var = ( (String)vval[ sp - 0 ]).toUpperCase( );
						SymbolInfo tmp = varTable.getLVar( var );
						SymbolInfo info1 = null;
						if (tmp != null) {
							if ( !symbolStack.contains( tmp ))
								symbolStack.push( tmp );
							info1 = (SymbolInfo)tmp.clone( );
						}
						else {
							info1 = varTable.getGVar( var );
							if (info1 != null) {
								if ( !symbolStack.contains( info1 ))
									symbolStack.push( info1 );
								info1 = (SymbolInfo)info1.clone( );
								info1.setSum( false );
								String declareFormula = ( (GSymbolInfo)info1 ).getDeclareFormula( );
								if (declareFormula != null && !formulaName.equals( declareFormula )) {
									formulaInfo.refFormula.addElement( declareFormula );
								}
								formulaInfo.isGlobal = formulaInfo.isGlobal;
								formulaInfo.isGroupby = formulaInfo.isGroupby;
								if (info1.getAttr( ) == 10) {
									formulaInfo.setUseSysVar( true );
								}
							}
							else {
								addError( JResource.getMessage( "FML_31", (String)vval[ sp - 0 ]) );
							}
						}
						if (info1 != null) {
							info1.setValue( generator.typedValue( info1 ) );
						}
						v = info1;
						break;
					}
					if (info != null) {
						// A name already registered only raises its reference count and reuses the
						// node cached in builtinNodes.
						varTable.incFldRefCnt( var ); // increase field reference counter
						currentNode = (Symbol)builtinNodes.get(var);
					}
					else {
						int item = -100;
						try // it may a formula
						{
							item = 0;
							int lcnt = generator.getLoopCount( );
							int tab = generator.getTab( );
							JetRptFormula fml = rptFormula.getFormula( var );
							FormulaInfo fml_info = fml.getFormulaInfo( generator );
							// restore the formula's scope
							generator.setLoopCount( lcnt );
							generator.setTab( tab );
							// A referenced formula that holds a dynamic summary is reported with
							// FML_42, once per such aggregation.
							for (int i = 0 ; i < fml_info.refAggregation.size(); i++){
								// a formula with dynamic summaries can't be referenced
								if ( ( (Aggregation)fml_info.refAggregation.get(i) ).getAggDesc( ).isDynamicSummary() ){
									addError(JResource.getMessage("FML_42", new String[] {var}));
								}
							}
							info = fml_info.formulatype;
							formulaInfo.refFormula.addElement( var );
							info.setHost( tmpcnt[ info.getDataType( ) ]++ );
							// vecsign stays 1 only if it was 1 and the referenced formula's result
							// has attr 9.
							vecsign = vecsign != 0 && info.getAttr( ) == 9 ? 1
									: 0;
							SymbolInfo fInfo = (SymbolInfo)info.clone( );
							varTable.putMetFld( fInfo );
							formulaInfo.isGlobal = formulaInfo.isGlobal
									|| fml_info.isGlobal;
							formulaInfo.isGroupby = formulaInfo.isGroupby
									|| fml_info.isGroupby;
							formulaInfo.mergeState( fml_info.getState( ) );
							int gs = fml_info.GroupbyNames.size( );
							for (int ig = 0; ig < gs; ig++) {
								String g = (String)fml_info.GroupbyNames
										.elementAt( ig );
								if ( !formulaInfo.GroupbyNames.contains( g )) {
									formulaInfo.GroupbyNames.addElement( g );
								}
							}
							generator.restoreFormulaName( formulaName );
						}
						catch( Exception e ) {
							generator.restoreFormulaName( formulaName );
							try // it may be a dbfield
							{
								item = 1;
								info = rptFormula.getDbFieldInfo( var );
								if (info.getDataType( ) == 0) {
									addError( JResource.getMessage( "FML_41",
											new Object[] {
													var,
													DataTypeDef.toString( info.getDataType( ) ) } ) );
								}
								formulaInfo.refDBfield.addElement( var );
								info.setHost( tmpcnt[ info.getDataType( ) ]++ ); // record
																				 // reference
																				 // and
																				 // tmp
																				 // count
								varTable.putMetFld( info );
								vecsign = 0;
							}
							catch( Exception x ) {
								try // it may be a parameter
								{
									item = 2;
									info = (SymbolInfo)rptFormula.getParameterInfo( var ).clone( );
									formulaInfo.refParameter.addElement( var );
									info.setHost( tmpcnt[ info.getDataType( ) ]++ ); // record
																					 // reference
																					 // and
																					 // tmp
																					 // count
									info.setSymName( var );
									varTable.putMetFld( info );
								}
								catch( Exception y ) {
									addError( JResource.getMessage( "FML_35", var ));
									info = null;
								}
							}
						}
						currentNode = null;
						if (!skipTree) {
							SpecialVariable specialVar = new SpecialVariable(var);
							specialVar.setType(item);
							specialVar.setDatatype(info.getDataType( ) );
							currentNode = specialVar;
							builtinNodes.put(var,specialVar);
						}
					}
					if (info == null) {
						v = null;
						buildNodes = false;
						break;
					}
					// The registered info goes onto the symbol stack and a clone becomes the
					// value. The query node has kind 21 and holds the name.
					symbolStack.push( info );
					v = info.clone( ); // return copy
					if (buildNodes) {
						SqlwNode sqlwnode = new SqlwNode(var,(short)21);
						nodeStack.push(sqlwnode);
					}
					break;
				}
				case 161:
					v = vval[sp-0];
					break;
				// Joins qualified names with a dot, so a then b gives "a.b". A null prefix leaves
				// the plain name.
				case 162: // qualified name
					if (vval[sp-2] != null) v = vval[sp-2] + "." + vval[sp-0];
					else v = vval[sp-0];
					break;
				case 163:
					v = vval[sp-0];
					break;
				// Rules 164 and 165 upper-case the name.
				case 164:
				case 165:
					v = ((String)vval[sp-0]).toUpperCase();
					break;
				default:
					break;
			} //end switch
			// pop off right-hand stack entries
			int n = ruleLength[ rule ];
			int x;
			// Pops the rule's right-hand side and nulls the slots. The next iteration pushes the
			// goto state, v and currentNode into the freed slot above, so a length-3 rule at sp 10
			// leaves sp at 7 and its result lands in slot 8.
			while(n>0) {
				x = sp;
				sp--;
				// set right-hand values to null to release for gc
				vval[ x ] = null;
				nodeValues[x] = null;
				n--;
			}
		} //end while
	}
}
