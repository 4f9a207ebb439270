/*
 * Runs a union: the constructor puts a relation created from the first input into a named
 * RelationPool and stores the detail relation and the union options. runEngine passes the pool and
 * the detail data to a Unioner chosen from those options. getResult returns that same pool object
 * whether or not runEngine has run. A DSException from either step is rethrown as
 * LocalUnionExcepion with code DSLR012, keeping its detail message and message stack.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.union.core.Unioner;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

public class UnionEngine {
    private int distinctType;
    private int nullStrategy;
    private RelationPool relationPool;
    private IRelationData detailData;
    private Unioner unioner;

    public UnionEngine(IRelationData data, IRelationData detailData, IUnionInformation information, String name) throws LocalUnionExcepion {
        try {
            this.relationPool = new RelationPool(data.createRelation());
            this.relationPool.setName(name);
            this.detailData = detailData;
            if (information != null) {
                this.nullStrategy = information.getNullStrategy();
                this.distinctType = information.getDistinctType();
            } else {
                // Without union information, the distinct type becomes Integer.MIN_VALUE and the
                // null strategy keeps its default of 0; both go unchanged to Unioner.getInstance.
                this.distinctType = Integer.MIN_VALUE;
            }

        } catch (DSException e) {
            throw new LocalUnionExcepion("DSLR012", e.getDetailMsg(), e.getMessageStack());
        }
    }

    public void runEngine() throws LocalUnionExcepion {
        try {
            this.unioner = Unioner.getInstance(this.distinctType, this.nullStrategy);
            this.unioner.doUnion(this.relationPool, this.detailData);
        } catch (DSException e) {
            throw new LocalUnionExcepion("DSLR012", e.getDetailMsg(), e.getMessageStack());
        }
    }

    public IRelationData getResult() throws LocalUnionExcepion {
        return this.relationPool;
    }
}
