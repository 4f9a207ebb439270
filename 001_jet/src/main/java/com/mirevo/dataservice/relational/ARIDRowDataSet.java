/*
 * Base type for the row data sets that address their rows by record ids; its only duty is to
 * report an int type code, which subclasses supply.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

/**
 * Base of the row data sets whose rows are addressed by record ids; each kind names its type.
 */
public abstract class ARIDRowDataSet {

    public abstract int getType() throws DSException;
}
