/*
 * Two separate flags for nulls in a calculation, null as missing and null as zero, each read and
 * set on its own.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;

/**
 * The NullHandling of the OLAP model.
 */
public interface NullHandling {

    boolean getNullAsMissing() throws DSException;
    boolean getNullAsZero() throws DSException;
    void setNullAsMissing(boolean nullAsMissing_) throws DSException;
    void setNullAsZero(boolean nullAsZero_) throws DSException;
}
