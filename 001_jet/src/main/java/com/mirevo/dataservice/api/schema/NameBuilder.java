/*
 * Builds generated names from a prefix, a relation name, an attribute name and a running number,
 * each part but the number followed by an underscore. The method is synchronized on the class, so
 * reading and incrementing the counter happen under one lock and concurrent calls get distinct
 * numbers.
 */
package com.mirevo.dataservice.api.schema;

public class NameBuilder {
    public static final int Function = 1;

    public static final int Extend = 2;

    public static final int JoinName = 3;

    public static final int Aggregation = 4;

    public static final int RelationExpression = 5;
    
    public static final int GroupDetail = 6;
    
    private static long counter = 0;

    public static synchronized String getName(int aFlag, String aRelationName, String aAttributeName) {
        String lName = null;
        String lPrefix = null;
        switch (aFlag) {
            case JoinName:
                lPrefix = "JoinName_";
                break;
            case Function:
                lPrefix = "Function_";
                break;
            case Extend:
                lPrefix = "Extend_";
                break;
            case Aggregation:
                lPrefix = "Aggregation_";
                break;
            case RelationExpression:
                lPrefix = "RelationExpression_";
                break;
            case GroupDetail:
                lPrefix = "GroupDetail_";
                break;
            // A flag outside the six constants gives no prefix, so the name begins with the
            // relation part.
            default:
                lPrefix = "";
        }
        // Null or empty names fall back to fixed placeholders; with counter 0, getName(JoinName,
        // "orders", null) returns "JoinName_orders_AttributeName_0" and leaves the counter at 1.
        if ((aRelationName == null) || aRelationName.equals("")) {
            lName = lPrefix + "RelationName_";
        } else {
            lName = lPrefix + aRelationName + "_";
        }
        if ((aAttributeName == null) || aAttributeName.equals("")) {
            lName += "AttributeName_";
        } else {
            lName += aAttributeName + "_";
        }
        lName += counter;
        counter++;
        return lName;
    }
}
