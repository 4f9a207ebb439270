/*
 * Encodes each expression kind as one int: bits 12 to 31 are category flags and the low 12 bits
 * hold a per-kind ordinal, so a type code is the OR of its categories plus its ordinal. The static
 * predicates test one category flag with a mask. This lets callers such as the condition classes
 * accept or reject operands by category rather than by a list of concrete codes. Every ordinal
 * defined here stays below 0x1000, so it never touches a flag bit.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public class ExpTypes {
    /**
     * Each category flag is a distinct power of two from 2^12 (4096) upward, leaving 0x000 to
     * 0xFFF free for ordinals.
     */
    public static final int BOOLEAN_EXPRESSION = 4096;
    public static final int LOGIC_EXPRESSION = 8192;
    public static final int SINGLE_EXPRESSION = 16384;
    public static final int BINARY_EXPRESSION = 32768;
    public static final int TERNARY_EXPRESSION = 65536;
    /**
     * MULTI_EXPRESSION uses the sign bit 0x80000000, so every code that includes it, such as AND
     * and OR, is a negative int.
     */
    public static final int MULTI_EXPRESSION = Integer.MIN_VALUE;
    public static final int EXTEND_EXPRESSION = 131072;
    public static final int CONDITION_EXPRESSION = 262144;
    public static final int LOCALRELATION_EXPRESSION = 524288;
    public static final int SORT_EXPRESSION = 1048576;
    public static final int REFERENCE_EXPRESSION = 2097152;
    public static final int VARIABLE_EXPRESSION = 4194304;
    public static final int AGGREGATION_EXPRESSION = 8388608;
    public static final int GROUP_EXPRESSION = 16777216;
    public static final int INFOMATION_EXPRESSION = 33554432;
    public static final int PROJECT_EXPRESSION = 67108864;
    public static final int SET_EXPRESSION = 134217728;
    public static final int SELECTION_EXPRESSION = 268435456;
    public static final int DATA_DESCRIPTION_EXPRESSION = 536870912;
    public static final int Variable_List_EXPRESSION = 1073741824;
    /**
     * NOT has no ordinal, so its value is just its three flags: 0x1000 | 0x2000 | 0x4000 = 0x7000.
     */
    public static final int NOT = BOOLEAN_EXPRESSION | LOGIC_EXPRESSION | SINGLE_EXPRESSION;
    /**
     * AND and OR differ only in ordinal (1 and 2). Both test true for isLogicEXP, isMultiEXP and
     * isMultiLogicEXP, and false for isConditionEXP.
     */
    public static final int AND = BOOLEAN_EXPRESSION | LOGIC_EXPRESSION | MULTI_EXPRESSION | 0x0001;
    public static final int OR = BOOLEAN_EXPRESSION | LOGIC_EXPRESSION | MULTI_EXPRESSION | 0x0002;
    public static final int MORE_THAN =
        BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x000A;
    public static final int MORE_THAN_EUQALS =
        BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x000B;
    /**
     * Worked example: EQUALS = 0x1000 | 0x40000 | 0x8000 | 0xC = 0x4900C. isBooleanEXP,
     * isConditionEXP and isBinaryEXP are true for it, while isLogicEXP and isTernaryEXP are false.
     */
    public static final int EQUALS = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x000C;
    public static final int LIKE = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x000D;
    public static final int NOT_LIKE = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x0017;
    public static final int IN = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x000E;
    public static final int NOT_IN = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x0015;
    /**
     * BETWEEN and NOT_BETWEEN carry TERNARY_EXPRESSION instead of BINARY_EXPRESSION, so
     * isTernaryEXP selects them and isBinaryEXP does not.
     */
    public static final int BETWEEN =
        BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | TERNARY_EXPRESSION | 0x000F;
    public static final int NOT_BETWEEN =
        BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | TERNARY_EXPRESSION | 0x0016;
    public static final int ISNULL = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | SINGLE_EXPRESSION | 0x0010;
    public static final int ISNOTNULL =
        BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | SINGLE_EXPRESSION | 0x0011;

	public static int LESSTHAN = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x0012;
	public static int LESSTHANEQUALS = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x0013;
	public static int NOTEQUALS = BOOLEAN_EXPRESSION | CONDITION_EXPRESSION | BINARY_EXPRESSION | 0x0014;

    /**
     * Relational codes carry BINARY_EXPRESSION and LOCALRELATION_EXPRESSION but not
     * BOOLEAN_EXPRESSION, so isBooleanEXP and isConditionEXP are false for each of them.
     */
    public static final int UNION = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x0064;
    /**
     * APPEND ORs 5 into UNION's ordinal 0x64 (binary 1100100). The value-4 bit is already set
     * there, so only the value-1 bit is added and the ordinal becomes 0x65, that is 101.
     */
    public static final int APPEND = UNION | 0x0005;
    public static final int THETA_JOIN = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x006E;
    public static final int LEFT_OUTER_JOIN = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x0078;
    public static final int RIGHT_OUTER_JOIN = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x0079;
    public static final int FULL_OUTER_JOIN = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x007A;
    public static final int NATURAL_JOIN = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x0082;
    public static final int INTERSECTION = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x0083;
    public static final int DIFFERENCE = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x0084;
    public static final int CARTESIAN = BINARY_EXPRESSION | LOCALRELATION_EXPRESSION | 0x0085;
    /**
     * TOP_N and TOP_PERCENT are set operations on one input: isSetEXP and isSingleEXP are true and
     * isBooleanEXP is false.
     */
    public static final int TOP_N = SET_EXPRESSION | SINGLE_EXPRESSION | 0x00C8;
    public static final int TOP_PERCENT = SET_EXPRESSION | SINGLE_EXPRESSION | 0x00C9;
    /**
     * REFERENCE includes VARIABLE_EXPRESSION, so isVariable is true for references. The same holds
     * for PARAMETER, which is REFERENCE with ordinal 0x12C | 1 = 0x12D.
     */
    public static final int REFERENCE = REFERENCE_EXPRESSION | VARIABLE_EXPRESSION | 0x012C;
    public static final int PARAMETER = REFERENCE | 0x0001;
    /**
     * CONSTANT has VARIABLE_EXPRESSION but not REFERENCE_EXPRESSION, so isVariable accepts it
     * while isReferenceEXP does not. For this reason BetweenImpl tests for it by equality.
     */
    public static final int CONSTANT = VARIABLE_EXPRESSION | 0x0190;
    /**
     * VARIABLE_NODE_SET is both a variable and a variable list, so isVariable and
     * isVariableListExp are true for it.
     */
    public static final int VARIABLE_NODE_SET =
        Variable_List_EXPRESSION | VARIABLE_EXPRESSION | 0x0191;
	  /* Aggregation Functions*/
    public static final int SUMMARY = AGGREGATION_EXPRESSION | 0x01F4;
    /**
     * Aggregation codes carry only AGGREGATION_EXPRESSION, with ordinals 0x1F4 to 0x1FD (500 to
     * 509). Of the predicates here, only isAggregationEXP returns true for them.
     */
    public static final int COUNT = AGGREGATION_EXPRESSION | 0x01F5;
    public static final int DISTINCT_COUNT = AGGREGATION_EXPRESSION | 0x01F6;
    public static final int AVERAGE = AGGREGATION_EXPRESSION | 0x01F7;
    public static final int MIN = AGGREGATION_EXPRESSION | 0x01F8;
    public static final int MAX = AGGREGATION_EXPRESSION | 0x01F9;
    public static final int VAR = AGGREGATION_EXPRESSION | 0x01FA;
    public static final int PVAR = AGGREGATION_EXPRESSION | 0x01FB;
    public static final int STD = AGGREGATION_EXPRESSION | 0x01FC;
    public static final int PSTD = AGGREGATION_EXPRESSION | 0x01FD;
    /**
     * SORT is a set, sort and single-input code at once, so isSetEXP, isSortEXP and isSingleEXP
     * all hold for it.
     */
    public static final int SORT =
        SET_EXPRESSION | SORT_EXPRESSION | SINGLE_EXPRESSION | 0x025A;
    public static final int GROUP = GROUP_EXPRESSION | SINGLE_EXPRESSION | 0x02BC;
    public static final int TOP_INFOMATION = INFOMATION_EXPRESSION | 0x0320;
    public static final int SORT_INFORMATION_COLLECTION =
        INFOMATION_EXPRESSION | 0x0321;
    public static final int SORT_INFORMATION = INFOMATION_EXPRESSION | 0x0322;
    public static final int EXTEND_PROJECT =
        PROJECT_EXPRESSION | EXTEND_EXPRESSION | 0x0384;
    public static final int EXTEND =
        EXTEND_EXPRESSION | SINGLE_EXPRESSION | 0x0385;
    public static final int PROJECT =
        PROJECT_EXPRESSION | SINGLE_EXPRESSION | 0x0386;
    public static final int DS_XML_EXPRESSION = DATA_DESCRIPTION_EXPRESSION | 0x038E;
    public static final int DS_RDB_EXPRESSION = DATA_DESCRIPTION_EXPRESSION | 0x038F;
    /**
     * SELECT carries just the SINGLE_EXPRESSION flag plus ordinal 0x398.
     */
    public static final int SELECT =
        SINGLE_EXPRESSION | 0x0398;

    public ExpTypes() {
    }

    /**
     * Each predicate masks one flag and compares the result with that flag, so it is true whenever
     * the bit is set, whatever the other flags or the ordinal. For example, isBooleanEXP(EQUALS)
     * is true because 0x4900C & 0x1000 = 0x1000.
     */
    public static boolean isBooleanEXP(int nType) {
        if((nType & BOOLEAN_EXPRESSION) == BOOLEAN_EXPRESSION) return true;
        return false;
    }

    public static boolean isLogicEXP(int nType) {
        if((nType & LOGIC_EXPRESSION) == LOGIC_EXPRESSION) return true;
        return false;
    }

    public static boolean isSingleEXP(int nType) {
        if((nType & SINGLE_EXPRESSION) == SINGLE_EXPRESSION) return true;
        return false;
    }

    /**
     * Checks only the SINGLE_EXPRESSION bit, the same mask isSingleEXP uses.
     */
    public static boolean isSingleConditionEXP(int nType) {
        if((nType & SINGLE_EXPRESSION) == SINGLE_EXPRESSION) return true;
        return false;
    }

    public static boolean isSingleLogicEXP(int nType) {
        if((nType & SINGLE_EXPRESSION) == SINGLE_EXPRESSION) return true;
        return false;
    }

    public static boolean isBinaryEXP(int nType) {
        if((nType & BINARY_EXPRESSION) == BINARY_EXPRESSION) return true;
        return false;
    }

    /**
     * Because MULTI_EXPRESSION is the sign bit, this is true for every negative argument, for
     * example -1.
     */
    public static boolean isMultiEXP(int nType) {
        if((nType & MULTI_EXPRESSION) == MULTI_EXPRESSION) return true;
        return false;
    }

    /**
     * Masks BINARY_EXPRESSION alone, so relational codes like UNION satisfy it too.
     */
    public static boolean isBinaryConditionEXP(int nType) {
        if((nType & BINARY_EXPRESSION) == BINARY_EXPRESSION) return true;
        return false;
    }

    public static boolean isBinaryLogicEXP(int nType) {
        if((nType & BINARY_EXPRESSION) == BINARY_EXPRESSION) return true;
        return false;
    }

    /**
     * Requires both the LOGIC and MULTI flags. Among the codes here that holds for AND and OR but
     * not for NOT, which lacks MULTI.
     */
    public static boolean isMultiLogicEXP(int nType) {
        if(isLogicEXP(nType) && isMultiEXP(nType)) return true;
        return false;
    }

    public static boolean isTernaryEXP(int nType) {
        if((nType & TERNARY_EXPRESSION) == TERNARY_EXPRESSION) return true;
        return false;
    }

    public static boolean isTernaryConditonEXP(int nType) {
        if((nType & TERNARY_EXPRESSION) == TERNARY_EXPRESSION) return true;
        return false;
    }

    public static boolean isConditionEXP(int nType) {
        if((nType & CONDITION_EXPRESSION) == CONDITION_EXPRESSION) return true;
        return false;
    }

    public static boolean isSortEXP(int nType) {
        if((nType & SORT_EXPRESSION) == SORT_EXPRESSION) return true;
        return false;
    }

    public static boolean isReferenceEXP(int nType) {
        if((nType & REFERENCE_EXPRESSION) == REFERENCE_EXPRESSION) return true;
        return false;
    }

    public static boolean isVariableListExp(int nType) {
        return (nType & Variable_List_EXPRESSION) == Variable_List_EXPRESSION;
    }

    /**
     * True for REFERENCE, PARAMETER, CONSTANT and VARIABLE_NODE_SET, which all include
     * VARIABLE_EXPRESSION; ABinaryConditionExpression relies on this to accept operands.
     */
    public static boolean isVariable(int nType) {
        if((nType & VARIABLE_EXPRESSION) == VARIABLE_EXPRESSION) return true;
        return false;
    }

    public static boolean isAggregationEXP(int nType) {
        if((nType & AGGREGATION_EXPRESSION) == AGGREGATION_EXPRESSION) return true;
        return false;
    }

    public static boolean isGroupEXP(int nType) {
        if((nType & GROUP_EXPRESSION) == GROUP_EXPRESSION) return true;
        return false;
    }

    public static boolean isInformationEXP(int nType) {
        if((nType & INFOMATION_EXPRESSION) == INFOMATION_EXPRESSION) return true;
        return false;
    }

    public boolean isJoinEXPRESSION(int nType) {
        return false;
    }

    public static boolean isSetEXP(int nType) {
        if((nType & SET_EXPRESSION) == SET_EXPRESSION) return true;
        return false;
    }
}
