/*
 * Joins two relations on a single binary condition between one column of each and returns the rows
 * in a LocalRelationData. runEngine runs the steps in a fixed order. First, orderRelations swaps
 * the inputs so that the condition's first operand belongs to the first relation. Next, setupJoin
 * type-checks the two columns, wraps both inputs in IndexLocalRelation views, builds their indexes
 * and derives the condition and data type codes. Last, a Joiner chosen by the join type fills the
 * result. The result object is created in the constructor, so filters given to setFilterExp are
 * stored on it before runEngine fills it.
 */
package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.join.core.Joiner;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;

public class JoinEngine implements JCancelListener {
    /**
     * The two inputs; orderRelations may swap them so that firstRelation holds the column named by
     * the condition's first operand.
     */
    private IRelationData firstRelation;
    private IRelationData secondRelation;
    /**
     * Result relation, created empty in the constructor; it receives the filters, the join
     * description and the joined rows, and runEngine returns this same object.
     */
    private LocalRelationData joinDate;
    private int aliasId;
    private IBinaryConditionExpression conditionExpression;
    /**
     * Stays -1 until runEngine stores the caller's code.
     */
    private int joinType = -1;
    private int dataType;
    /**
     * Code taken from LRelationShip and passed to the Joiner for every search; setupJoin swaps it
     * pairwise for right outer joins.
     */
    private int conditionType;
    /**
     * The view given the original index is the one the Joiner scans row by row, and the view given
     * the sorted index is the one it searches.
     */
    private IndexLocalRelation firstView;
    private IndexLocalRelation secondView;
    private Joiner joiner;

    public JoinEngine(String joinTabName, IRelationData firstRelation, IRelationData secondRelation, JRelationMetaData md, int aliasingRelationId) {
        this.aliasId = aliasingRelationId;

        this.firstRelation = firstRelation;
        this.secondRelation = secondRelation;
        this.joinDate = new LocalRelationData(joinTabName, md);
    }

    /**
     * Stores the list on the result relation, which each joiner prepares with creatFilterTuple at
     * the start of doJoin.
     */
    public void setFilterExp(List filterCons) throws DSException {
        this.joinDate.setFilterList(filterCons);
    }

    /**
     * Runs the whole join and returns the same result object the constructor created.
     */
    public IRelationData runEngine(IBinaryConditionExpression conditionExpression, int joinType) throws DSException {
        this.joinType = joinType;
        // Must come first, because columnType and checkJoinTypes look up operand 1 in
        // firstRelation and operand 2 in secondRelation.
        this.orderRelations(conditionExpression);
        // Assigned before setupJoin because columnType reads this field for the type check.
        this.conditionExpression = conditionExpression;
        this.setupJoin(this.conditionExpression);
        // Joiner.getInstance returns null for a joinType outside 0 to 3, so the doJoin call below
        // then throws a NullPointerException.
        this.joiner = Joiner.getInstance(this.dataType, this.joinType, this.aliasId);

        this.joiner.doJoin(this.firstView, this.conditionType, this.secondView, this.joinDate);

        return this.joinDate;
    }

    /**
     * The views are read back from joinItem rather than taken from f and s, so the indexes are
     * built on whatever views the registered relationship holds.
     */
    private void setupJoin(IBinaryConditionExpression conditionExpression) throws DSException {
        IndexLocalRelation f = new IndexLocalRelation(this.firstRelation, this.aliasId);
        IndexLocalRelation s = new IndexLocalRelation(this.secondRelation, this.aliasId);
        LRelationShip joinItem = new LRelationShip(f, conditionExpression, s, this.joinType);
        this.joinDate.addJoinInfo(joinItem);

        this.conditionType = joinItem.getConditionType();
        // columnType throws when the two column types are incompatible, so a type mismatch stops
        // the join before any index is built.
        this.dataType = this.columnType(joinItem);

        this.firstView = joinItem.getFirstView();
        this.secondView = joinItem.getSecondView();

        // RightOuterJoiner scans the second view and searches the first, so the operands swap
        // roles. The condition code is exchanged pairwise (2 with 6, 1 with 7, all other codes
        // unchanged), and the index kinds are swapped so that the scanned side gets the original
        // index.
        if (LocalRelationManager.isRightOutJoin(this.joinType)) {
            switch (this.conditionType) {
                case 2:
                    this.conditionType = 6;
                    break;
                case 6:
                    this.conditionType = 2;
                    break;
                case 1:
                    this.conditionType = 7;
                    break;
                case 7:
                    this.conditionType = 1;
            }

            this.secondView.buildOriginalIndex(joinItem.getSecondQualifyName());
            this.firstView.buildSortedIndex(joinItem.getFirstQualifyName());
        } else {
            this.firstView.buildOriginalIndex(joinItem.getFirstQualifyName());
            this.secondView.buildSortedIndex(joinItem.getSecondQualifyName());
        }

        // Both views search their own join column by default, whichever side is scanned.
        this.firstView.setDefaultSearchColumn(joinItem.getFirstQualifyName());
        this.secondView.setDefaultSearchColumn(joinItem.getSecondQualifyName());
    }

    /**
     * Keeps the order when operand 1 is a column of the first relation and operand 2 one of the
     * second. Swaps the inputs when operand 1 is not in the first but is in the second and operand
     * 2 is in the first. Otherwise throws IllegalArgumentException. Example: for x = y, with x
     * only in B, y only in A, and first A, second B, the inputs become first B, second A. If
     * operand 1 is found in the first relation but operand 2 is missing from the second, no swap
     * is tried and it throws.
     */
    private void orderRelations(IBinaryConditionExpression condition) throws DSException {
        IRelationData biggerField;
        if (this.hasColumn(condition.getExpression1(), this.firstRelation.getMetaData())) {
            if (this.hasColumn(condition.getExpression2(), this.secondRelation.getMetaData())) {
                return;
            }
        } else if (this.hasColumn(condition.getExpression1(), this.secondRelation.getMetaData()) && this.hasColumn(condition.getExpression2(), this.firstRelation.getMetaData())) {
            biggerField = this.firstRelation;
            this.firstRelation = this.secondRelation;
            this.secondRelation = biggerField;
            return;
        }

        throw new IllegalArgumentException("join condition expression not matched with input relation metadata, joinField1: " + condition.getExpression1() + " joinField2: " + condition.getExpression2());
    }

    /**
     * Compares the referenced attribute name with each column's alias name, reading metadata
     * attributes numbered from 1. Throws when the operand is not a reference and returns false
     * when no alias matches.
     */
    private boolean hasColumn(IExpression joinExp, JRelationMetaData md) throws DSException {
        if (!ExpressionToolKit.isReference(joinExp.expressionType())) {
            throw new IllegalArgumentException("join column must be IReference, not " + joinExp.toString());
        } else {
            String colName = ((IReference) joinExp).getAttributeName();
            JAttribute[] attributes = new JAttribute[md.getColumnCount()];

            for (int i = 0; i < attributes.length; ++i) {
                attributes[i] = md.getAttribute(i + 1);
            }

            for (int i = 0; i < attributes.length; ++i) {
                if (attributes[i].getAliasName().equals(colName)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Checks type compatibility first, then returns the type code of the first view's join column,
     * which runEngine passes to Joiner.getInstance as dataType.
     */
    private int columnType(LRelationShip joinItem) throws DSException {
        this.checkJoinTypes(this.firstRelation, this.secondRelation, this.conditionExpression);
        return joinItem.getFirstView().getMetaData().getColumnType(joinItem.getFirstView().findColumn(joinItem.getFirstQualifyName()));
    }

    /**
     * Any two integer types may be joined even if they differ. Two floating types, or any other
     * pair, must have exactly the same type code, or IllegalArgumentException is thrown. Example:
     * an integer column joined with a floating column reaches the last branch and fails unless
     * both codes are equal.
     */
    private void checkJoinTypes(IRelationData firstRelation, IRelationData secondRelation, IBinaryConditionExpression conditionExpression) throws DSException {
        JAttribute firstColumn = this.findAttribute(conditionExpression.getExpression1(), firstRelation.getMetaData());
        JAttribute secondColumn = this.findAttribute(conditionExpression.getExpression2(), secondRelation.getMetaData());

        if (Types.isIntType(firstColumn.getDataType()) && Types.isIntType(secondColumn.getDataType())) {
            return;
        } else if (Types.isFloatType(firstColumn.getDataType()) && Types.isFloatType(secondColumn.getDataType())) {
            if (firstColumn.getDataType() != secondColumn.getDataType()) {
                throw new IllegalArgumentException("join column data type not compatible yet, firstColumn: " + firstColumn.getAliasName() + " dataType: " + firstColumn.getDataType() + ", secondColumn: " + secondColumn.getAliasName() + " dataType: " + secondColumn.getDataType());
            }
        } else if (firstColumn.getDataType() != secondColumn.getDataType()) {
            throw new IllegalArgumentException("join column data type not compatible yet, firstColumn: " + firstColumn.getAliasName() + " dataType: " + firstColumn.getDataType() + ", secondColumn: " + secondColumn.getAliasName() + " dataType: " + secondColumn.getDataType());
        }

    }

    /**
     * Same lookup as hasColumn, but returns the first attribute whose alias equals the referenced
     * name and throws IllegalArgumentException when none does.
     */
    private JAttribute findAttribute(IExpression joinExp, JRelationMetaData md) throws DSException {
        if (!ExpressionToolKit.isReference(joinExp.expressionType())) {
            throw new IllegalArgumentException("join column must be IReference, not " + joinExp.toString());
        } else {
            String colName = ((IReference) joinExp).getAttributeName();
            JAttribute[] attributes = new JAttribute[md.getColumnCount()];

            for (int i = 0; i < attributes.length; ++i) {
                attributes[i] = md.getAttribute(i + 1);
            }

            for (int i = 0; i < attributes.length; ++i) {
                if (attributes[i].getAliasName().equals(colName)) {
                    return attributes[i];
                }
            }

            throw new IllegalArgumentException("can not found column: " + colName + " in metadata");
        }
    }

    @Override
    public void cancel(CancelEvent arg0) throws DSException {
    }
}
