/*
 * Builds one debug line from a title and a list of column descriptions or names, prefixed by the
 * message code. Each method returns at once when debug logging is off, so no string is built and
 * no metadata is read.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Logging helpers of the local relation operators: they write metadata and name lists at
 * debug level, under the message code given.
 */
public final class LocalToolkit {

    private LocalToolkit() {
    }

    public static void logMetaData(DSLog logger, int code, String title, JRelationMetaData metaData) throws DSException {
        if (!logger.isDebugEnabled()) {
            return;
        }
        // Metadata columns are numbered from 1, so i + 1 fills the zero-based array.
        JAttribute[] attributes = new JAttribute[metaData.getColumnCount()];
        for (int i = 0; i < attributes.length; i++) {
            attributes[i] = metaData.getAttribute(i + 1);
        }
        logMetaData(logger, code, title, attributes);
    }

    public static void logMetaData(DSLog logger, int code, String title, JAttribute[] attributes) {
        if (!logger.isDebugEnabled()) {
            return;
        }
        StringBuffer sb = new StringBuffer(title);
        // A null array leaves just the title. Otherwise entries are joined by ", ". For code 5,
        // title "cols: " and a column id whose type name is INTEGER with precision 10 and scale 0,
        // the line is "5: cols: [id INTEGER(10,0)]".
        for (int i = 0; attributes != null && i < attributes.length; i++) {
            JAttribute a = attributes[i];
            sb.append(i == 0 ? "" : ", ").append('[').append(a.getAttributeName()).append(' ')
                    .append(a.getTypeName()).append('(').append(a.getPrecision()).append(',')
                    .append(a.getScale()).append(")]");
        }
        logger.debug(code + ": " + sb.toString());
    }

    public static void logMappingNames(DSLog logger, int code, String title, String[] names) {
        if (!logger.isDebugEnabled()) {
            return;
        }
        StringBuffer sb = new StringBuffer(title);
        // Same joining as for attributes: a null or empty array logs the title alone.
        for (int i = 0; names != null && i < names.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(names[i]);
        }
        logger.debug(code + ": " + sb.toString());
    }
}
