/*
 * Classifies integer operator codes by bit masks: each test is true when every bit of its mask is
 * set in the code, and all other bits are ignored. The tests read 0x10000000, 0x20000000,
 * 0x40000000 and 0x80000000 as single, binary, ternary and multi. They read 0x08000000 as
 * relational, 0x02000000 as set, and bits within 0x00F00000 as boolean, reference, condition,
 * logic and aggregation. Low bits pick one operator within a group. The tests are not exclusive,
 * so one code can satisfy several of them.
 */
package jet.dataengine.api.expression;

/**
 * This class defines various tools to identify various operators by their type bit masks
 */
public class OperatorToolKit { 

	public static boolean isBooleanOperator(int operator) {
		// The boolean bit 0x00100000 is part of both the logic mask 0x00500000 and the condition
		// mask 0x00300000. So every code that passes isLogicOperator or isConditionOperator also
		// passes this test.
		return (operator & 0x00100000) == 0x00100000;
	}
	
	public static boolean isLogicOperator(int operator) {
		// Both 0x00400000 and 0x00100000 must be set. For 0x00400000 alone, 0x00400000 &
		// 0x00500000 = 0x00400000, so the test fails.
		return (operator & 0x00500000) == 0x00500000;
	}	
	
	public static boolean isRelationOperator(int operator) {
		return (operator & 0x08000000) == 0x08000000;
	}	
	
	public static boolean isSingleRelationOperator(int operator) {
		// The single and binary relation tests add an arity bit to the relation bit. So 0x18000000
		// passes isRelationOperator and isSingleRelationOperator but not isBinaryRelationOperator.
		return (operator & 0x18000000) == 0x18000000;
	}	
	
	public static boolean isBinaryRelationOperator(int operator) {
		return (operator & 0x28000000) == 0x28000000;
	}	
	
	public static boolean isSelect(int operator) {
		// Select, relation sort, project and extend each add one low bit to 0x18000000. Since only
		// set bits are checked, a code carrying two of these low bits, such as 0x18000003, passes
		// both isSelect and isRelationSort.
		return (operator & 	0x18000001) == 0x18000001;
	}	
	
	public static boolean isRelationSort(int operator) {
		return (operator & 	0x18000002) == 0x18000002;
	}	
	
	public static boolean isProject(int operator) {
		return (operator & 	0x18000004) == 0x18000004;
	}	
	
	public static boolean isExtend(int operator) {
		return (operator & 	0x18000008) == 0x18000008;
	}	
	
	public static boolean isCartesian(int operator) {
		return (operator & 	0x28000400) == 0x28000400;
	}	
	
	/**
	 * A theta join code contains the join mask: 0x28000801 & 0x28000800 = 0x28000800, so isJoin is
	 * true for it as well as isThetaJoin.
	 */
	public static boolean isJoin(int operator) {
		return (operator & 0x28000800) == 0x28000800;
	}		
	
	public static boolean isThetaJoin(int operator) {
		return (operator & 0x28000801) == 0x28000801;
	}	

	public static boolean isTupleOperator(int operator) {
		// isGroupOperator below tests the same 0x01000000 bit, so the two methods give the same
		// answer for every code.
		return (operator & 0x01000000) == 0x01000000;
	}
	
	public static boolean isSingleOperator(int operator) {
		// The single tests that follow look at the arity bit 0x10000000; only the condition test
		// also checks the condition bits, so a relation code such as 0x18000001 does not pass it.
		return (operator & 0x10000000) == 0x10000000;
	}
	
	public static boolean isSingleConditionOperator(int operator) {
		return (operator & 0x10000000) == 0x10000000 && (operator & 0x00300000) == 0x00300000;
	}
	
	public static boolean isSingleLogicOperator(int operator) {
		return (operator & 0x10000000) == 0x10000000;
	}
	
	public static boolean isSingleBooleanOperator(int operator) {
		return (operator & 0x10000000) == 0x10000000;
	}
	
	public static boolean isBinaryOperator(int operator) {
		return (operator & 0x20000000) == 0x20000000;
	}
	
	public static boolean isBinaryConditionOperator(int operator) {
		// This test also checks the condition bits, and the binary logic test checks the logic
		// bits. The binary boolean test below accepts any code with 0x20000000 set, including the
		// condition operators.
		return (operator & 0x20000000) == 0x20000000 && (operator & 0x00300000) == 0x00300000;
	}	
	
	public static boolean isBinaryLogicOperator(int operator) {
		return (operator & 0x20000000) == 0x20000000 && (operator & 0x00500000) == 0x00500000;
	}
	
	public static boolean isBinaryBooleanOperator(int operator) {
		return (operator & 0x20000000) == 0x20000000;
	}	
	
	
	public static boolean isTernaryOperator(int operator) {
		// All three ternary tests use the one mask. A code such as 0x41300001 therefore passes all
		// of them, and a ternary code without condition bits still passes
		// isTernaryConditonOperator.
		return (operator & 0x40000000) == 0x40000000;
	}
	
	public static boolean isTernaryConditonOperator(int operator) {
		return (operator & 0x40000000) == 0x40000000;
	}	
	
	public static boolean isTernaryBooleanOperator(int operator) {
		return (operator & 0x40000000) == 0x40000000;
	}	
	
	public static boolean isMultiLogicOperator(int operator) {
		// 0x80000000 is the int sign bit, so this test is true for every negative code and false
		// for every non-negative one.
		return (operator & 0x80000000) == 0x80000000;
	}	
	
	public static boolean isConditionOperator(int operator) {
		// The condition mask contains the reference bit 0x00200000, so every condition code also
		// passes isReferenceOperator. A logic code such as 0x11500001 fails here, because
		// 0x11500001 & 0x00300000 = 0x00100000.
		return (operator & 0x00300000) == 0x00300000;
	}
	
	public static boolean isSortOperator(int operator) {
		// Sort and TopN masks combine the single bit with the set bit 0x02000000. So 0x12000001
		// also passes isSingleOperator and isSetOperator.
		return (operator & 	0x12000001) == 0x12000001;
	}

	
	public static boolean isReferenceOperator(int operator) {
		return (operator & 	0x00200000) == 0x00200000;
	}

	
	public static boolean isAggregationOperator(int operator) {
		return (operator & 0x00800000) == 0x00800000;
	}
	
	public static boolean isGroupOperator(int operator) {
		return (operator & 0x01000000) == 0x01000000;
	}	
	
	public static boolean isSetOperator(int operator) {
		return (operator & 0x02000000) == 0x02000000;
	}		

	public static boolean isIn(int operator) {
		// In and not-in share 0x21300000 (the binary, tuple and condition bits) and differ only in
		// the low bit. Between and not-between below use the ternary bit instead, as 0x41300000.
		return (operator & 0x21300001) == 0x21300001;
	}	
	
	public static boolean isNotIn(int operator) {
		return (operator & 0x21300002) == 0x21300002;
	}
	
	public static boolean isLike(int operator) {
		return (operator & 0x21300004) == 0x21300004;
	}	
	
	public static boolean isNotLike(int operator) {
		return (operator & 0x21300008) == 0x21300008;
	}	
	
	public static boolean isBetween(int operator) {
		return (operator & 0x41300001) == 0x41300001;
	}
	
	public static boolean isNotBetween(int operator) {
		return (operator & 0x41300002) == 0x41300002;
	}
	
	public static boolean isTopNOperator(int operator) {
		return (operator & 0x12000002) == 0x12000002;
	}
	
	public static boolean isAnd(int operator) {
		// And and or are multi logic codes. Because the sign bit is part of their masks, both
		// require a negative code.
		return (operator & 0x81500002) == 0x81500002;
	}
	
	public static boolean isOr(int operator) {
		return (operator & 0x81500004) == 0x81500004;
	}
	
	public static boolean isNot(int operator) {
		// Not and the null tests are single codes of different kinds: 0x11500001 carries the logic
		// bits and 0x11300001 the condition bits. A null code therefore fails isLogicOperator,
		// since 0x11300001 & 0x00500000 = 0x00100000.
		return (operator & 0x11500001) == 0x11500001;
	}
	
	public static boolean isNull(int operator) {
		return (operator & 0x11300001) == 0x11300001;
	}	
	
	public static boolean isNotNull(int operator) {
		return (operator & 0x11300002) == 0x11300002;
	}	
	
	public static boolean isEquals(int operator) {
		// The six comparison masks each set one distinct low bit (0x10, 0x20, 0x40, 0x80, 0x100,
		// 0x200) over 0x21300000. So a code equal to one of these masks passes only its own
		// comparison test; for example, 0x21300010 & 0x21300020 = 0x21300000 fails isNotEquals.
		return (operator & 0x21300010) == 0x21300010;
	}	
	
	public static boolean isNotEquals(int operator) {
		return (operator & 0x21300020) == 0x21300020;
	}
	
	
	public static boolean isLessThan(int operator) {
		return (operator & 0x21300100) == 0x21300100;
	}
	
	public static boolean isLessThanEquals(int operator) {
		return (operator & 0x21300200) == 0x21300200;
	}	
	
	public static boolean isMoreThan(int operator) {
		return (operator & 0x21300040) == 0x21300040;
	}		
	
	public static boolean isMoreThanEquals(int operator) {
		return (operator & 0x21300080) == 0x21300080;
	}
	
}
