/*
 * Evaluates a relational operator between two values of one type by reducing their comparison to a
 * sign and testing that sign against the operator code.
 */
package com.mirevo.dataservice.relational.localrelation.util;

/**
 * Tests a comparison condition between two values, the conditions being the operator codes of
 * LRelationShip: 1 &lt;, 2 &lt;=, 3 =, 4 &lt;&gt;, 6 &gt;=, 7 &gt;. compare(a, condition, b)
 * tells whether "a condition b" holds.
 */
public final class Comparator {

    private Comparator() {
    }

    /**
     * Only the sign of order counts, so a compareTo result such as -5 behaves like -1. Any code
     * outside the six cases throws IllegalArgumentException.
     */
    private static boolean holds(int order, int condition) {
        switch (condition) {
            case LRelationShip.LESSTHAN:
                return order < 0;
            case LRelationShip.NOMORETHAN:
                return order <= 0;
            case LRelationShip.EQUALS:
                return order == 0;
            case LRelationShip.NOTEQUALS:
                return order != 0;
            case LRelationShip.NOLESSTHAN:
                return order >= 0;
            case LRelationShip.MORETHAN:
                return order > 0;
            default:
                throw new IllegalArgumentException("unknown comparison condition: " + condition);
        }
    }

    public static boolean compare(long a, int condition, long b) {
        // A ternary is used rather than a - b, which can overflow. For a = Long.MIN_VALUE and b =
        // 1, a - b wraps to a positive number.
        return holds(a < b ? -1 : (a == b ? 0 : 1), condition);
    }

    public static boolean compare(int a, int condition, int b) {
        return holds(a < b ? -1 : (a == b ? 0 : 1), condition);
    }

    public static boolean compare(float a, int condition, float b) {
        // Float.compare ranks NaN above every value and -0.0 below 0.0, so NaN = NaN holds here,
        // unlike with ==.
        return holds(Float.compare(a, b), condition);
    }

    public static boolean compare(double a, int condition, double b) {
        return holds(Double.compare(a, b), condition);
    }

    public static boolean compare(String a, int condition, String b) {
        // Ordering is String.compareTo's case-sensitive UTF-16 order. A null a throws
        // NullPointerException.
        return holds(a.compareTo(b), condition);
    }

    /**
     * Compares values of one Comparable type.
     */
    public static boolean compare(Object a, int condition, Object b) {
        // a must be Comparable; otherwise, or when its compareTo rejects b's type, a
        // ClassCastException is thrown.
        return holds(((Comparable) a).compareTo(b), condition);
    }
}
