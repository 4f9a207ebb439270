/*
 * Holds the joins, filters and data fields of a query as plain arrays: each setter stores the
 * array reference it receives and each getter returns that same reference, so caller and query
 * share one array. Each field stays null until its setter is called.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFilter;
import com.mirevo.dataservice.api.schema.relational.JRelationShip;

public abstract class DataQuery implements Query {

    private JRelationShip[] joins;
    private JFilter[] dsoFilters;
    private JDataField[] dataFields;

    @Override
    public JDataField[] getDataFields() {
        return dataFields;
    }


    public void setDataFields(JDataField[] dataFields) {
        this.dataFields = dataFields;
    }

    @Override
    public JFilter[] getDsoFilters() {
        return dsoFilters;
    }


    public void setDsoFilters(JFilter[] dsoFilters) {
        this.dsoFilters = dsoFilters;
    }

    @Override
    public JRelationShip[] getJoins() {
        return joins;
    }


    public void setJoins(JRelationShip[] joins) {
        this.joins = joins;
    }
}
