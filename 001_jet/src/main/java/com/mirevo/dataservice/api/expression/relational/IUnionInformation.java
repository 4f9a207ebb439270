package com.mirevo.dataservice.api.expression.relational;

/**
 * Relation information for the algebraic operation UNION.
 */
public interface IUnionInformation extends ILocalRelationInformation {

    /**
     * Compatibility level one of the two UNIONED entities.
     */
    public static final int CLEVEL1 = 1;

    /**
     * Compatibility level two of the two UNIONED entities.
     */
    public static final int CLEVEL2 = 2;

    /**
     * Compatibility level three of the two UNIONED entities.
     */
    public static final int CLEVEL3 = 3;

    /**
     * Compatibility level four of the two UNIONED entities.
     */
    public static final int CLEVEL4 = 4;

    /**
     * Indicates the degree of compatibility which the input entities must possess in order for their union to succeed.
     */
    public abstract int getCompatibleLevel();

    /**
     * Distinction by item.
     */
    public static final int DISTINCT_BY_ITEM = 1;

    /**
     * Indicates the type of distinction that should be used to prune the input items
     */
    public abstract int getDistinctType();

}
