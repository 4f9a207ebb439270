/*
 * Serves relation data made of generated rows: the constructor gives each column a random
 * multiplier, and createTupleReal hands these, with the creation time, to FakeTuple, which derives
 * every value from the tuple id. Nothing is read or closed, no IO time is reported, and the data
 * counts as empty only when the tuple count is 0.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.util.Random;

import jet.dataengine.api.DSException;

public class FakeRelationData extends ARelationData {

    public class FakeColumn {

        public static final int ID = 0;
        public static final int OTHER = 1;

        JAttribute attribute;
        int multiplier;

        long timeStep;

        int count = 1;

        public FakeColumn(JAttribute attribute, int multiplier, long timeStep) {
            this.attribute = attribute;
            this.multiplier = multiplier;
            this.timeStep = timeStep;
        }
    }


    private final int maxTuples;

    private final FakeColumn[] columns;

    private final JRelationMetaData metaData;

    /**
     * Fixed once per instance and shared by every tuple, so date and time values for a given id
     * match across tuples of this data.
     */
    private final long startTime = System.currentTimeMillis();

    public FakeRelationData(String sqlStatement, int inTuples, RelationMetaData metaData) throws DSException {
        super(sqlStatement);

        assert inTuples >= 0 : "maxTuples >= 0";

        maxTuples = inTuples;

        JAttribute[] attrs =  metaData.getAttributes();

        columns = new FakeColumn[attrs.length];

        Random random = new Random(System.currentTimeMillis());
        for(int i = 0, size = attrs.length; i < size; i++) {

            // nextInt(99) + 1 gives a multiplier from 1 to 99; the seed is the current time, so
            // multipliers differ between instances created at different moments.
            columns[i] = new FakeColumn(attrs[i], random.nextInt(99) + 1, 1000);
        }

        // Built from the same attributes, in the same order, as the columns array.
        this.metaData = new RelationMetaData(attrs);

    }

    @Override
    protected ITuple createTupleReal() throws DSException {
        return new FakeTuple(startTime, metaData, columns);
    }


    @Override
    protected void onClose() throws DSException {
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    @Override
    public IRowID createRowID() throws DSException {

        return BaseRowID.createRowID(-1, maxTuples);
    }

    @Override
    public int getType() throws DSException {
        return 0;
    }

    @Override
    public boolean isEmpty() throws DSException {
        return maxTuples == 0;
    }

    @Override
    public long getIOTime() {
        return 0;
    }

}
