package jet.dataengine.api.expression;

public class ExpressionTypes {
	/**
	 * int whether an expression is Tuple Expression, it is belong to LogicExpression and CalculateExpression, etc..
	 */
	public final static int TUPLE_EXPRESSION          = 1<<12;  //4096 0x00001000
	/**
	 * int whether an expression is a Tuple Set Expression, it is belong to LogicExpression, etc..
	 * the Tuple Set Expression is similar to tuple Expression , but it can apply to some restrict operators (such as: In ...) 
	 * if TUPLE_EXPRESSION is false , then we can say this expression isn't a Tuple Set Expression.
	 */
	public final static int SET_EXPRESSION            = 1<<13;  //8192 0x00002000
	/**
	 * int whether an expression is Calculate Expression, it is belong to Binary Expression, it can be used to generate a new meaning value.
	 * we can use this type for recognize some objects(such as: Constant, Reference,etc...), it represent the object has some special meaning(such as: Addition Expression).
	 * it is belong to Binary Expression (Single: only for Addition Expression; Binary: only for Addition and Multiplication Expression; Triple: can apply to any calculate expression)
	 * if TUPLE_EXPRESSION is false , then we can say this expression isn't a Calculate Expression. 
	 */
	public final static int CALCULATE_EXPRESSION      = 1<<14;  //16384 0x00004000
	/**
	 * int whether an expression is a VARIABLE Expression, it is belong to Logic Expression and Condition Expression, etc..
	 * we can use this type for recognize some objects(such as: Constant, Reference), it represent the object has some special meaning(such as: Parameter Expression and Variable Expression).
	 * if TUPLE_EXPRESSION is false , then we can say this expression isn't a logic Expression. 
	 */
	public final static int VARIABLE_EXPRESSION       = 1<<15; //32768 0x00008000
	/**
	 * int whether an expression is Relation Expression, it is belong to Condition Expression (if TUPLE_EXPRESSION is false)
	 * if it is a Reference Expression and Constant Expression(if TUPLE_EXPRESSION is true), it is used to describe the column Model.
	 * we can use this type for recognize some objects(such as: Reference), it represent the object has some special meaning(such as: Relation Expression that can indicate DataModel).
	 * it is belong to Single Expression, we can know this expression include a Relation Expression.
	 */
	public final static int RELATION_EXPRESSION       = 1<<16; //65536 0x00010000
	
	/**
	 * int whether an expression is one part Expression, it is belong to Condition Expression, UnChecked Expression and Calculate Expression, etc..
	 * it has one main part, but can be signed, such as:not A ,(A and B)...
	 */
	public final static int SINGLE_EXPRESSION         = 1<<17; //131072 0x00020000
	/**
	 * int whether an expression is two part Expression, it is belong to Condition Expression, UnChecked Expression and Calculate Expression,etc...
	 * it can include two main part, something like:  A + B; A = 10; A is in (B, C)...
	 */
	public final static int BINARY_EXPRESSION         = 1<<18; //262144 0x00040000
	/**
	 * int whether an expression is three part Expression, it is belong to Condition Expression, UnChecked Expression and Calculate Expression,etc...
	 * for example : A between B AND C....
	 */
	public final static int TRIPLE_EXPRESSION         = 1<<19; //524288 0x00080000
	/**
	 * int whether an expression is Multi-object Expression, it is belong to Condition Expression, UnChecked Expression, etc...
	 * such as:A and B and C... A or B or C...
	 */
	public final static int MULTI_EXPRESSION          = 1<<21; //2097152 0x00200000
	
	/**
	 * int whether an expression is a unChecked Expression, it is unChecked by ExpressionProcess, it is 'Condition_Exp', 'Logic_Exp' and 'Calculate_Exp' and 'Relation_Exp.
	 */
	public final static int UNCHECKED_EXPRESSION      = 1<<22; //4194304 0x00400000
	
	/**
	 * int whether an expression is a Single unChecked Expression (it is unChecked by ExpressionProcess), we can get it's component.
	 */
	public static final int SINGLE_UNCHECKED_EXPRESSION = SINGLE_EXPRESSION | UNCHECKED_EXPRESSION;  //4325376
	/**
	 * int Single unChecked Expression name
	 */
	public final static String nSingle_Unchecked_Exp    = "Single Unchecked Exp";
	/**
	 * int whether an expression is a Binary unChecked Expression. (it is unChecked by ExpressionProcess) , we can get it's component.
	 */
	public static final int BINARY_UNCHECKED_EXPRESSION = BINARY_EXPRESSION | UNCHECKED_EXPRESSION;  //4456448
	/**
	 * int Binary unChecked Expression name
	 */
	public final static String nBinary_Unchecked_Exp    = "Binary Unchecked Exp";
	/**
	 * int whether an expression is a Triple unChecked Expression. (it is unChecked by ExpressionProcess) , we can get it's component.
	 */
	public static final int TRIPLE_UNCHECKED_EXPRESSION = TRIPLE_EXPRESSION | UNCHECKED_EXPRESSION;  //4718592
	/**
	 * int Triple unChecked Expression name
	 */
	public final static String nTriple_Unchecked_Exp    = "Triple Unchecked Exp";
	/**
	 * int whether an expression is a Multi unChecked Expression. (it is unChecked by ExpressionProcess) , we can get it's component.
	 */
	public static final int MULTI_UNCHECKED_EXPRESSION  = MULTI_EXPRESSION | UNCHECKED_EXPRESSION;  //6291456
	/**
	 * int Multi unChecked Expression name
	 */
	public final static String nMulti_Unchecked_Exp     = "Multi Unchecked Exp";
	
	/**
	 * int whether an expression is a Boolean Expression ( it value is boolean value, such as: A > b) , we can get it's component.
	 */
	public static final int BOOLEAN_EXPRESSION					= (0x100000 | TUPLE_EXPRESSION);  //1052672
	
	/**
	 * int whether an expression is a Logic Expression (such as: A and B) , we can get it's component.
	 */
	public static final int LOGIC_EXPRESSION					= (BOOLEAN_EXPRESSION | 0x01);  //1052673
	
	/**
	 * int whether an expression is a Single Logic Expression (such as: not A) , we can get it's component.
	 */
	public static final int SINGLE_LOGIC_EXPRESSION				= (LOGIC_EXPRESSION | SINGLE_EXPRESSION);  //1183745
	/**
	 * int Single Logic Expression name
	 */
	public static final String nSingle_Logic_Exp				= "Single Logic Exp";
	
	/**
	 * int whether an expression is a Binary Logic Expression (such as: A and B) , we can get it's component.
	 */
	public static final int BINARY_LOGIC_EXPRESSION				= (LOGIC_EXPRESSION | BINARY_EXPRESSION);  //1314817
	/**
	 * int Binary Logic Expression name
	 */
	public static final String nBinary_Logic_Exp				= "Binary Logic Exp";
	
	/**
	 * int whether an expression is a Multi Logic Expression (such as: A and B and C) , we can get it's component.
	 */
	public static final int MULTI_LOGIC_EXPRESSION				= (LOGIC_EXPRESSION | MULTI_EXPRESSION);  //3149825
	/**
	 * int Multi Logic Expression name
	 */
	public static final String nMulti_Logic_Exp					= "Multi Logic Exp";
	
	/**
	 * int whether an expression is a Condition Expression (such as: A in (M, N)) , we can get it's component.
	 */
	public static final int CONDITION_EXPRESSION				= (BOOLEAN_EXPRESSION | 0x02);  //1052674
	
	/**
	 * int whether an expression is a Single Condition Expression (such as: A isnull) , we can get it's component.
	 */
	public static final int SINGLE_CONDITION_EXPRESSION			= (CONDITION_EXPRESSION | SINGLE_EXPRESSION);  //1183746
	/**
	 * int Single Condition Expression name
	 */
	public static final String nSingle_Condition_Exp			= "Single Condition Exp";
	
	/**
	 * int whether an expression is a Binary Condition Expression (such as: A = B) , we can get it's component.
	 */
	public static final int BINARY_CONDITION_EXPRESSION			= (CONDITION_EXPRESSION | BINARY_EXPRESSION);  //1314818
	/**
	 * int Binary Condition Expression name
	 */
	public static final String nBinary_Condition_Exp			= "Binary Condition Exp";
	
	/**
	 * int whether an expression is a Triple Condition Expression (such as: A between B and C, it include 3 Expressions) , we can get it's component.
	 */
	public static final int TRIPLE_CONDITION_EXPRESSION			= (CONDITION_EXPRESSION | TRIPLE_EXPRESSION);  //1576962
	/**
	 * int Triple Condition Expression name
	 */
	public static final String nTriple_Condition_Exp			= "Triple Condition Exp";
	
	// Tuple whether an expression is a tuple Expression , we can know it is used for tuple (such as: Big Table )
	/**
	 * int whether an expression is a Boolean Tuple Expression ( it value is boolean value, such as: A > b) , we can get it's component.
	 */
	public static final int BOOLEAN_TUPLE_EXPRESSION				= (0x100000 | TUPLE_EXPRESSION);  //1052672
	/**
	 * int whether an expression is a Condition Tuple Expression (such as: A in (M, N)) , we can get it's component.
	 */
	public static final int CONDITION_TUPLE_EXPRESSION				= (BOOLEAN_TUPLE_EXPRESSION | 0x02);  //1052674
	/**
	 * int whether an expression is a Single Tuple Expression (such as: A isnull) , we can get it's component.
	 */
	public static final int SINGLE_TUPLE_EXPRESSION					= (BOOLEAN_TUPLE_EXPRESSION | SINGLE_EXPRESSION);  //1183744
	/**
	 * int whether an expression is a Binary Tuple Expression (such as: A = B) , we can get it's component.
	 */
	public static final int BINARY_TUPLE_EXPRESSION					= (BOOLEAN_TUPLE_EXPRESSION | BINARY_EXPRESSION);  //1314816
	/**
	 * int whether an expression is a Triple Tuple Expression  (such as: A between B and C) , we can get it's component.
	 */
	public static final int TRIPLE_TUPLE_EXPRESSION					= (BOOLEAN_TUPLE_EXPRESSION | TRIPLE_EXPRESSION);  //1576960
	
	/**
	 * int whether an expression is a Sorter Expression (such as: Big Table use for "column ASC", "column DESC") , we can get it's component.
	 */
	public static final int SORTER_EXPRESSION					= SINGLE_EXPRESSION | SET_EXPRESSION | 0x01;  //139265
	/**
	 * int Sorter Expression name
	 */
	public static final String nSort_Exp						= "Sort Exp";
	
	/**
	 * int whether an expression is TopN Expression (such as: Big Table use for "TopN") , we can get it's component.
	 */
	public static final int TOPN_EXPRESSION					= SINGLE_EXPRESSION | SET_EXPRESSION | 0x02;  //139266
	/**
	 * int TopN Expression name
	 */
	public static final String nTopN_Exp						= "TopN Exp";
	
	/**
	 * int whether an expression is a Single Calculate Expression (such as: A + B) , we can get it's component.
	 */
	public static final int SINGLE_CALCULATE_EXPRESSION		= SINGLE_EXPRESSION | CALCULATE_EXPRESSION;
	/**
	 * int Single Calculate Expression name
	 */
	public static final String nSingle_Calculate_Exp			= "Single Calculate Exp";
	
	/**
	 * int whether an expression is a Binary Calculate Expression (such as: A + B) , we can get it's component.
	 */
	public static final int BINARY_CALCULATE_EXPRESSION			= BINARY_EXPRESSION | CALCULATE_EXPRESSION;
	/**
	 * int Binary Calculate Expression name
	 */
	public static final String nBinary_Calculate_Exp			= "Binary Calculate Exp";
	
	/**
	 * int whether an expression is a Triple Calculate Expression (such as: Numeric operator (value1, scalar, powMode)) , we can get it's component.
	 */
	public static final int TRIPLE_CALCULATE_EXPRESSION			= TRIPLE_EXPRESSION | CALCULATE_EXPRESSION;
	/**
	 * int Triple Calculate Expression name
	 */
	public static final String nTriple_Calculate_Exp			= "Triple Calculate Exp";
	
	/**
	 * int whether an expression is a Single Relation Expression (such as: A.name) , we can get it's component.
	 */
	public static final int SINGLE_RELATION_EXPRESSION			= SINGLE_EXPRESSION | RELATION_EXPRESSION;
	/**
	 * int Single Relation Expression name
	 */
	public static final String nSingle_Relation_Exp				= "Single Relation Exp";
	
	/**
	 * int whether an expression is a Binary Relation Expression (such as: A join B) , we can get it's component.
	 */
	public static final int BINARY_RELATION_EXPRESSION			= BINARY_EXPRESSION | RELATION_EXPRESSION;
	/**
	 * int Binary Relation Expression name
	 */
	public static final String nBinary_Relation_Exp				= "Binary Relation Exp";
	
	// Constant Type for the expression that is make up by 'Reference' or 'Parameter' or 'Constant', it doesn't have a limite number
	/**
	 * int whether an expression is a "REFERENCE" Expression, it is belong to Condition Expression, UnChecked Expression 
	 */
	public final static int REFERENCE                 = ( 0x01  | VARIABLE_EXPRESSION);  //32769 0x8001
	/**
	 * int "REFERENCE" Expression name
	 */
	public final static String nReference             = "Reference";
	/**
	 * int whether an expression is a "Constant" Expression, it is belong to Condition Expression, UnChecked Expression 
	 */
	public final static int CONSTANT                  = ( 0x02  | VARIABLE_EXPRESSION);  //32770 0x8002
	/**
	 * int "Constant" Expression name
	 */
	public final static String nConstant              = "Constant";
	/**
	 * int whether an expression is a "Formula" Expression, it is belong to Condition Expression, UnChecked Expression 
	 */
	public final static int FORMULA                   = ( 0x04  | VARIABLE_EXPRESSION);  //32772 0x8004
	/**
	 * int "Formula" Expression name
	 */
	public final static String nFormula               = "Formula";
	/**
	 * int whether an expression is a "Parameter" Expression, it is belong to Condition Expression, UnChecked Expression 
	 */
	public final static int PARAMETER                 = ( 0x08  | VARIABLE_EXPRESSION);  //32776 0x8008
	/**
	 * int "Parameter" Expression name
	 */
	public final static String nParameter             = "NormalParameter";
	/**
	 * int whether an expression is a "VARIABLE" LIST Expression, it is belong to Condition Expression, UnChecked Expression 
	 */
	public final static int VARIABLELIST              = ( 0x10  | VARIABLE_EXPRESSION);  //32784 0x8010
	/**
	 * int "VARIABLE LIST" Expression name
	 */
	public final static String nVariableList          = "Variable List";
	
	/**
	 * int whether an expression is a RElation Model Expression, it is Relation  Expression 
	 */
	public final static int RELATIONMODELEXP          = ( VARIABLE_EXPRESSION | SINGLE_EXPRESSION | RELATION_EXPRESSION);   //229376 0x38000
	/**
	 * int RELationModel Expression name : "RelationModel Exp"
	 */
	public final static String nRelationModelExp      = "RelationModel Exp";
	/**
	 * int whether an expression is a RDB RElation Model Expression, it is RELATIONMODELEXP 
	 */
	public final static int RDBRELATIONMODELEXP       = ( 0x20  | RELATIONMODELEXP);      //229408 0x38020
	/**
	 * int RDB RELation Model Expression name : "RDB RelationModel Exp"
	 */
	public final static String nRDBRelationModelExp   = "RDB RelationModel Exp";
	/**
	 * int whether an expression is a XML RElation Model Expression, it is RELATIONMODELEXP 
	 */
	public final static int XMLRELATIONMODELEXP       = ( 0x40  | RELATIONMODELEXP);      //229440 0x38040
	/**
	 * int XML RlationModel Expression name : "XML RelationModel Exp"
	 */
	public final static String nXMLRelationModelExp   = "XML RelationModel Exp";
	/**
	 * int  whether an expression is a "UNCHECKEDVARABLE" Expression, it is belong to Variable Expression, UnChecked Expression 
	 */
	public final static int UNCHECKEDVARABLE          = 0x80 | VARIABLE_EXPRESSION | UNCHECKED_EXPRESSION;  //0x408080 4227200
	/**
	 * int "UNCHECKEDVARABLE" Expression name
	 */
	public final static String nUnCheckedVarable      = "Unchecked Varable";
	// Constant Type End
	
	/**
	 * Gets the expression name.
	 *
	 * @param iExpressionType the i expression type
	 * @return the expression name
	 */
	public static String getExpressionName(int iExpressionType){
		// The match is exact, not by bit test: only the concrete leaf types listed below have
		// names. Family or base masks such as BOOLEAN_EXPRESSION, LOGIC_EXPRESSION,
		// CONDITION_EXPRESSION, RELATIONMODELEXP and the *_TUPLE_EXPRESSION values fall through to
		// the default.
		switch (iExpressionType)
		{	
		// The variable leaves are VARIABLE_EXPRESSION (32768) plus one low bit: REFERENCE 32769,
		// CONSTANT 32770, FORMULA 32772, PARAMETER 32776 and VARIABLELIST 32784.
		case REFERENCE:
			return nReference;
		case CONSTANT:
			return nConstant;
		case FORMULA:
			return nFormula;
		case PARAMETER:
			return nParameter;
		case VARIABLELIST:
			return nVariableList;
		// SORTER_EXPRESSION (139265) and TOPN_EXPRESSION (139266) are SINGLE | SET with low bit
		// 0x01 or 0x02.
		case SORTER_EXPRESSION:
			return nSort_Exp;
		case TOPN_EXPRESSION:
			return nTopN_Exp;
		case SINGLE_CALCULATE_EXPRESSION:
			return nSingle_Calculate_Exp;
		case BINARY_CALCULATE_EXPRESSION:
			return nBinary_Calculate_Exp;
		case TRIPLE_CALCULATE_EXPRESSION:
			return nTriple_Calculate_Exp;
		case SINGLE_RELATION_EXPRESSION:
			return nSingle_Relation_Exp;
		case BINARY_RELATION_EXPRESSION:
			return nBinary_Relation_Exp;
		// Logic and condition types share the boolean and tuple bits (1052672). They differ by low
		// bit 0x01 (logic) or 0x02 (condition), plus the arity bit. For example,
		// SINGLE_LOGIC_EXPRESSION is 1052673 | 131072 = 1183745.
		case SINGLE_LOGIC_EXPRESSION:
			return nSingle_Logic_Exp;
		case BINARY_LOGIC_EXPRESSION:
			return nBinary_Logic_Exp;
		case MULTI_LOGIC_EXPRESSION:
			return nMulti_Logic_Exp;
		case SINGLE_CONDITION_EXPRESSION:
			return nSingle_Condition_Exp;
		case BINARY_CONDITION_EXPRESSION:
			return nBinary_Condition_Exp;
		case TRIPLE_CONDITION_EXPRESSION:
			return nTriple_Condition_Exp;
		// Unchecked types are an arity bit OR 4194304. For example, SINGLE_UNCHECKED_EXPRESSION is
		// 131072 | 4194304 = 4325376.
		case SINGLE_UNCHECKED_EXPRESSION:
			return nSingle_Unchecked_Exp;
		case BINARY_UNCHECKED_EXPRESSION:
			return nBinary_Unchecked_Exp;
		case TRIPLE_UNCHECKED_EXPRESSION:
			return nTriple_Unchecked_Exp;
		case MULTI_UNCHECKED_EXPRESSION:
			return nMulti_Unchecked_Exp;
		// The RDB (229408) and XML (229440) relation models add 0x20 or 0x40 to RELATIONMODELEXP
		// (229376), which itself has no case.
		case RDBRELATIONMODELEXP:
			return nRDBRelationModelExp;
		case XMLRELATIONMODELEXP:
			return nXMLRelationModelExp;
		// UNCHECKEDVARABLE carries both the variable and the unchecked bits (4227200), so it
		// matches no arity-based unchecked case.
		case UNCHECKEDVARABLE:
			return nUnCheckedVarable;
		default:
			// The assert fires only when assertions are enabled. Otherwise an unknown type
			// silently yields the placeholder name below.
			assert false:"expression type error";
		    return "UNKNOWN EXP name";		
		}
	}
}
