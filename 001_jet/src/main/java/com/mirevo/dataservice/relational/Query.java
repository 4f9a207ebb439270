/*
 * Declares what a query hands the data service: the data fields it returns, the filters on its
 * rows and the joins between its relations, each read as an array.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFilter;
import com.mirevo.dataservice.api.schema.relational.JRelationShip;

/**
 * A query of the data service: the data fields it returns, the filters of its rows and the joins
 * of its relations.
 */
public interface Query {

    JDataField[] getDataFields();

    JFilter[] getDsoFilters();

    JRelationShip[] getJoins();
}
