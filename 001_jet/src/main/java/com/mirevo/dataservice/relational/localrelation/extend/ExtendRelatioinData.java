/*
 * Wraps an input relation and appends formula-computed columns to the end of each row.
 * Construction checks its inputs and requires the output metadata's alias names to equal the input
 * columns followed by the extension columns, in that order. Each tuple loads the current input row
 * into a Record laid out like the output metadata, overwrites columns that match constant formula
 * values, runs the formula executor on that record, then copies the record into a SimpleTuple that
 * every getter reads. Closing the relation releases its references and closes the input relation;
 * cancelling only sets a flag that changes getIOTime.
 */
package com.mirevo.dataservice.relational.localrelation.extend;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.relational.localrelation.util.LocalToolkit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;

/**
* Extend the relation data with special column(s)<br>
* You can just extend formula columns in here.<br>
* Extended column(s) will be always append at the tail of input relation data <br>
* 
*/

public final class ExtendRelatioinData extends ARelationData implements JCancelListener {

    /** cancel flag */
    private boolean cancelled = false;

    /** total IO time */
    private long ioTime;

    /** for log and debug */
    private DSLog logger = DSLog
            .getDSLog(ExtendRelatioinData.class.getName());

    /** get from caller */
    private IRelationData inputData;

    /** output meta data, get from caller */
    private JRelationMetaData outputMetaData;

    /** input relation data meta data */
    private JRelationMetaData inputMetaData;

    /** expression executor environment, get from caller */
    private IExpressionExecutorEnv executorEnv;

    /** constant values on base formulas */
    private DbValue[] constantValues;

    /** extended cols meta data */
    private JAttribute[] extendMetas;

    /** names of ext cols */
    private String[] extendNames;

    /** unset column index flag */
    private final int unsetIndex = -1;

    /**
     * Constructor for ExtendRelatioinData use.
     * 
     * @param name
     *            this relation data name
     * @param information
     *            extend information
     * @param inputData
     *            input relation data
     * @param outputMetaData
     *            output meta data, for reference
     * @param executorEnv
     *            expression engine backend
     * 
     * @throws DSException
     *             on error happen
     */
    public ExtendRelatioinData( final String name,
            final IExtendInformation information,
            final IRelationData inputData,
            final JRelationMetaData outputMetaData,
            final IExpressionExecutorEnv executorEnv ) throws DSException {
        super( name );
        // init2 either throws or sets every field, so a relation that fails a check is never
        // handed back to the caller.
        init2( information, inputData, outputMetaData, executorEnv );
    }

    /**
     * Initialization from caller
     * 
     * @param information
     *            extend information
     * @param inputData
     *            input relation data
     * @param outputMetaData
     *            output meta data, for reference
     * @param executorEnv
     *            expression engine backend
     * 
     * @throws DSException
     *             on error happen
     */
    private void init2( final IExtendInformation information,
            final IRelationData inputData,
            final JRelationMetaData outputMetaData,
            final IExpressionExecutorEnv executorEnv ) throws DSException {
        logger.debug( "Extend data init start" );
        // Each check throws the unchecked IllegalArgumentException rather than DSException, and
        // checks run in order, so the first failing condition is the one reported.
        if ( null == inputData ) {
            throw new IllegalArgumentException(
                    "input relation data was null" );
        }
        this.inputData = inputData;

        if ( null == information.getExtendNames() ) {
            throw new IllegalArgumentException(
                    "input extend names was null" );
        }
        // At least one extension column is required; an empty name array is rejected the same as a
        // null one.
        if ( information.getExtendNames().length < 1 ) {
            throw new IllegalArgumentException(
                    "no string in input extend names" );
        }
        extendNames = information.getExtendNames();

        if ( null == information.getExtendMetas() ) {
            throw new IllegalArgumentException(
                    "input extend metas was null" );
        }

        // Every extension attribute must be a FormulaMapping, because the only way the tuple fills
        // extension values is by running formulas over the record.
        for ( int i = 0; i < information.getExtendMetas().length; i++ ) {
            if ( !( information.getExtendMetas()[i] instanceof FormulaMapping ) ) {
                throw new IllegalArgumentException(
                        "extendMetas must be FormulaMapping, just support formuls extension" );
            }
        }

        // Names and metas are paired by position, so their counts must match; for example, two
        // names with three metas throws and reports both counts.
        if ( information.getExtendNames().length != information.getExtendMetas().length ) {
            throw new IllegalArgumentException(
                    "extendMetas length not equals with extend names, extendMetas : "
                            + information.getExtendMetas().length
                            + " extend names : "
                            + information.getExtendNames().length );
        }
        extendMetas = information.getExtendMetas();

        // check metadatas
        if ( null == outputMetaData ) {
            throw new IllegalArgumentException(
                    "output relation metadata was null" );
        }
        // The input metadata is read once here and kept, so init later copies input rows using the
        // metadata seen at construction.
        if ( null == inputData.getMetaData() ) {
            throw new IllegalArgumentException(
                    "input relation metadata was null" );
        }
        inputMetaData = inputData.getMetaData();
        // The layout check runs before outputMetaData is stored, so a mismatch leaves that field
        // unset.
        checkMetaData( outputMetaData, inputMetaData, extendMetas );
        this.outputMetaData = outputMetaData;

        // The executor environment is checked only after the metadata checks, so bad metadata is
        // reported before a null environment.
        if ( null == executorEnv ) {
            throw new IllegalArgumentException(
                    "executor environments was null" );
        }
        this.executorEnv = executorEnv;
        // Constant values may be null or empty; buildMappings treats both as having no constants.
        this.constantValues = executorEnv.getConstantFormulaValues();
        logger.debug( "Extend data init end" );
    }

    /**
     * Check all metadatas
     * 
     * @param output
     *            output metadata, for reference
     * @param input
     *            input relation metadata
     * @param extendAttributes
     *            extended cols metadata
     * 
     * @throws DSException
     *             on error
     */
    private void checkMetaData( final JRelationMetaData output,
            final JRelationMetaData input,
            final JAttribute[] extendAttributes ) throws DSException {

        // The output, input and extension metadata are logged before comparing, so a mismatch can
        // be traced from the log.
        LocalToolkit.logMetaData( logger, 8600, "output metadata: ", output );
        LocalToolkit.logMetaData( logger,
                8601,
                "input relation metadata: ",
                input );
        LocalToolkit.logMetaData( logger,
                8602,
                "input extend cols: ",
                extendAttributes );

        // outIndex is 1-based and walks the output columns across both loops. For input columns A,
        // B and extension C, the output must start with A, B, C, and outIndex ends at 4.
        int outIndex = 1;
        int ctn = input.getColumnCount();

        // Only alias names are compared, with exact case-sensitive equals; data types are not
        // compared. Output columns after the input and extension counts are not examined.
        for ( int inIndex = 1; inIndex <= ctn; inIndex++ ) {
            JAttribute inColumnDescription = input.getAttribute( inIndex );
            if ( !inColumnDescription.getAliasName().equals( output.getAttribute( outIndex ).getAliasName() ) ) {
                throw new IllegalArgumentException(
                        "can match input relation metadata col : "
                                + inColumnDescription.getAliasName()
                                + " with output relation metadata col : "
                                + output.getAttribute( outIndex ).getAliasName() );
            }
            outIndex++;
        }

        // Extension attributes are a 0-based array, while outIndex continues from where the input
        // loop stopped.
        ctn = extendAttributes.length;
        for ( int index = 0; index < ctn; index++ ) {
            JAttribute extColumnDescription = extendAttributes[index];
            if ( !extColumnDescription.getAliasName().equals( output.getAttribute( outIndex ).getAliasName() ) ) {
                throw new IllegalArgumentException(
                        "can match extend relation metadata col : "
                                + extColumnDescription.getAliasName()
                                + " with output relation metadata col : "
                                + output.getAttribute( outIndex ).getAliasName() );
            }
            outIndex++;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.mirevo.dataservice.relational.ARelationData#createTupleReal()
     */
    @Override
    protected ITuple createTupleReal() throws DSException {
        // Each call builds a new ExtendTuple with its own input tuple, record and formula
        // executor, so tuples do not share per-row state.
        return new ExtendTuple();
    }

    /**
     * Close and release all resources
     * 
     * @throws DSException
     *             on error
     */
    @Override
    protected void onClose() throws DSException {

        // All references are dropped so the closed relation holds no metadata, executor or input.
        executorEnv = null;

        // Array elements are cleared while holding the array's own lock, and only after that is
        // the field set to null.
        if ( null != extendMetas ) {
            synchronized ( extendMetas ) {
                for ( int i = 0; i < extendMetas.length; i++ ) {
                    extendMetas[i] = null;
                }
                extendMetas = null;
            }
        }

        if ( null != extendNames ) {
            synchronized ( extendNames ) {
                for ( int i = 0; i < extendNames.length; i++ ) {
                    extendNames[i] = null;
                }
                extendNames = null;
            }
        }

        outputMetaData = null;
        // This relation closes its input relation, skipping the close if the input is already
        // closed.
        if ( null != inputData ) {
            synchronized ( inputData ) {
                if ( !inputData.isClosed() ) {
                    inputData.close();
                }
                inputData = null;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * jet.dataengine.listener.JCancelListener#cancel(jet.
     * dataengine.listener.CancelEvent)
     */
    @Override
    public void cancel( CancelEvent cancelEvt ) throws DSException {
        // A null event is rejected with IllegalStateException, and the flag is left unchanged.
        if ( null == cancelEvt ) {
            throw new IllegalStateException( "CancelEvent was null" );
        }
        // The flag is read only by getIOTime; tuple init does not check it.
        cancelled = true;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.dataservice.relational.IRelationData#getMetaData()
     */
    @Override
    public JRelationMetaData getMetaData() throws DSException {

        // This is the metadata checked in the constructor: the input columns followed by the
        // extension columns.
        return outputMetaData;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.dataservice.relational.IRelationData#createRowID()
     */
    @Override
    public IRowID createRowID() throws DSException {
        // Row IDs come from the input, because extension adds columns but never adds or removes
        // rows.
        return inputData.createRowID();
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.dataservice.relational.IRelationData#getType()
     */
    @Override
    public int getType() throws DSException {
        return 67108880;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.dataservice.relational.IRelationData#isEmpty()
     */
    @Override
    public boolean isEmpty() throws DSException {
        // Rows are not filtered, so emptiness is the same as the input's.
        return inputData.isEmpty();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.mirevo.dataservice.relational.IRelationData#getIOTime()
     */
    @Override
    public long getIOTime() {
        // Once cancelled, -1 is returned instead of the accumulated time.
        if ( cancelled )
        {
            return -1;
        }
        return ioTime;
    }

    /**
     * Computes one extended row per init call and serves all reads from outputTuple, so values
     * reflect the most recent init.
     */
    private class ExtendTuple extends ATuple {

        /**
         * Tuple of the input relation that supplies the raw row values.
         */
        private ITuple inputTuple;

        /**
         * Holds the finished row, input plus extension values, laid out by the output metadata.
         */
        private SimpleTuple outputTuple;

        private IFormulaExecutor formulaExecutor;

        /**
         * Working row shared by the copy steps and the formula executor; it has one slot per
         * output column.
         */
        private Record record;

        private RelationalToolkit toolkit;

        /**
         * 0-based record positions to overwrite with constants, parallel to constantIndexes: entry
         * i is written from constantValues[constantIndexes[i]].
         */
        private int[] recordIndexes;

        private int[] constantIndexes;

        /**
         * False when there are no constants or none match an output column; the index arrays then
         * stay null.
         */
        private boolean hasConstants;

        /**
         * Constructor for ExtendTuple use.
         * 
         * @throws DSException
         *             on error
         */
        public ExtendTuple() throws DSException {
            // Each extended tuple drives its own input tuple.
            inputTuple = inputData.createTuple();

            // create output tuple
            outputTuple = new SimpleTuple( outputMetaData );

            // create record for formula tuple
            record = new RecordImpl( new RecordModel( MetaDataTool.getCols( outputMetaData ) ) );

            // The executor is bound to this record, so exec() reads and writes the same record
            // that init fills.
            formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(executorEnv.getJavaFormulaTranscript(),
                    executorEnv.getContainer(),
                    record,
                    executorEnv.getSpecialFields());

            toolkit = new RelationalToolkit();

            // Mappings are built once per tuple, so init only copies values and does no name
            // matching.
            buildMappings();
        }

        /**
         * Build constant mappings
         * 
         * @throws DSException
         *             on error
         */
        private void buildMappings() throws DSException {

            // Null or empty constants leave hasConstants false, and init then never calls
            // copyConstants.
            if ( ( null == constantValues ) || ( constantValues.length < 1 ) ) {
                hasConstants = false;
                return;
            }

            // build mapping like this :
            // recordIndexes[i] is like constantIndexes[i]
            List tmpRecordMapping = new ArrayList();
            List tmpConstantMapping = new ArrayList();

            // For each 1-based output column, the first constant whose column name matches the
            // alias, ignoring case, is used; break skips any later duplicates. For example, output
            // ID, TOTAL, RATE with constants [rate, X] yields recordIndexes [2] and
            // constantIndexes [0].
            for ( int orIndex = 1; orIndex <= outputMetaData.getColumnCount(); orIndex++ ) {
                for ( int i = 0; i < constantValues.length; i++ ) {
                    if ( outputMetaData.getAttribute( orIndex )
                            .getAliasName()
                            .equalsIgnoreCase( constantValues[i].getColDesc()
                                    .getColName() ) ) {
                        // orIndex - 1 turns the 1-based metadata index into a 0-based index into
                        // the record's value array.
                        tmpRecordMapping.add( new Integer( orIndex - 1 ) );
                        tmpConstantMapping.add( new Integer( i ) );
                        break;
                    }
                }
            }

            // If no output column matches any constant, hasConstants keeps its default false and
            // copyConstants is never reached.
            if ( tmpRecordMapping.size() > 0 ) {
                hasConstants = true;

                // Both lists are filled in pairs, so their sizes can only differ if that pairing
                // is broken.
                if ( tmpRecordMapping.size() != tmpConstantMapping.size() ) {
                    throw new IllegalStateException(
                            "internal error, tmpRecordMapping.size() != tmpConstantMapping.size()" );
                }

                recordIndexes = new int[tmpRecordMapping.size()];
                for ( int i = 0; i < tmpRecordMapping.size(); i++ ) {
                    recordIndexes[i] = ( (Integer) tmpRecordMapping.get( i ) ).intValue();
                }

                constantIndexes = new int[tmpConstantMapping.size()];
                for ( int i = 0; i < tmpConstantMapping.size(); i++ ) {
                    constantIndexes[i] = ( (Integer) tmpConstantMapping.get( i ) ).intValue();
                }
            }
        }

        /**
         * Get the DB tuple
         * 
         * @return the DB tuple on which built from
         */
        public ITuple getDependTuple() {
            // Exposes the input tuple positioned at the row most recently loaded by init.
            return inputTuple;
        }

        /*
         * (non-Javadoc)
         * @see com.mirevo.dataservice.relational.ITuple#init(int)
         */
        @Override
        public void init( final int rowIndex ) throws DSException {

            // Order matters. The output is reset, the input row is loaded into the record,
            // constants overwrite their slots, formulas run, and then the record is copied out.
            // Constants must come after the input copy, so that copy cannot overwrite them, and
            // before exec, so formulas see them.
            outputTuple.refresh();

            // Positions the input tuple at the requested row; the same rowIndex addresses the
            // extended row because rows map one to one.
            inputTuple.init( rowIndex );

            // The copy is driven by the input metadata, so only the input columns are refreshed
            // from the tuple.
            toolkit.refreshTuple2Record( inputMetaData,
                    inputTuple,
                    record );
            // set constants value
            if ( hasConstants ) {
                copyConstants( record, constantValues );
            }
            // execute formula
            formulaExecutor.exec();

            // load to output tuple
            toolkit.refreshRecord2Tuple( outputMetaData,
                    record,
                    outputTuple );
        }

        /**
         * Copy constant values to record
         * 
         * @param record
         *            record instance
         * @param constantValues
         *            constant values
         */
        private void copyConstants( Record record,
                final DbValue[] constantValues ) {
            // recordIndexes is non-null here, because init calls this method only when
            // buildMappings found at least one match.
            if ( recordIndexes.length > 0 ) {
                // Values are written through the record's own DbValue array, so set updates the
                // record's existing slots rather than replacing them.
                DbValue[] dbValues = record.getValueArray();
                // 根据惯例，这条信息中的constantIndexes索引长度与recordIndexes索引长度是相等的
                for ( int i = 0; i < recordIndexes.length; i++ ) {
                    dbValues[recordIndexes[i]].set( constantValues[constantIndexes[i]] );
                }
            }
        }

        /*
         * (non-Javadoc)
         * @see com.mirevo.dataservice.relational.ITuple#getMetaData()
         */
        @Override
        public JRelationMetaData getMetaData() throws DSException {
            // Same metadata as the enclosing relation's output, so colIndex values follow the
            // output column order.
            return outputMetaData;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#isNull(int)
         */
        @Override
        public boolean isNull( int colIndex ) throws DSException {
            // This and every getter below delegate to outputTuple, so they are only meaningful
            // after init has loaded a row.
            return outputTuple.isNull( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see com.mirevo.dataservice.relational.ITuple#wasNull()
         */
        @Override
        public boolean wasNull() throws DSException {
            return outputTuple.wasNull();
        }

        /*
         * (non-Javadoc)
         * @see com.mirevo.dataservice.relational.ITuple#close()
         */
        @Override
        public void close() throws DSException {
            // Only the output tuple is closed here; the input tuple, executor and record
            // references are just released.
            inputTuple = null;

            outputTuple.close();
            outputTuple = null;

            formulaExecutor = null;
            record = null;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#dataType(int)
         */
        @Override
        public int dataType( int colIndex ) throws DSException {
            // Type codes come from the SimpleTuple built on the output metadata, so extension
            // columns report their declared output types.
            return outputTuple.dataType( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getBigDecimal(int)
         */
        @Override
        public BigDecimal getBigDecimal( int colIndex ) throws DSException {
            return outputTuple.getBigDecimal( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getBlob(int)
         */
        @Override
        public Blob getBlob( int colIndex ) throws DSException {
            return outputTuple.getBlob( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getBoolean(int)
         */
        @Override
        public boolean getBoolean( int colIndex ) throws DSException {
            return outputTuple.getBoolean( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getByte(int)
         */
        @Override
        public byte getByte( int colIndex ) throws DSException {
            return outputTuple.getByte( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getBytes(int)
         */
        @Override
        public byte[] getBytes( int colIndex ) throws DSException {
            return outputTuple.getBytes( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getClob(int)
         */
        @Override
        public Clob getClob( int colIndex ) throws DSException {
            return outputTuple.getClob( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getDate(int)
         */
        @Override
        public Date getDate( int colIndex ) throws DSException {
            return outputTuple.getDate( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getDouble(int)
         */
        @Override
        public double getDouble( int colIndex ) throws DSException {
            return outputTuple.getDouble( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getFloat(int)
         */
        @Override
        public float getFloat( int colIndex ) throws DSException {
            return outputTuple.getFloat( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getInt(int)
         */
        @Override
        public int getInt( int colIndex ) throws DSException {
            return outputTuple.getInt( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getLong(int)
         */
        @Override
        public long getLong( int colIndex ) throws DSException {
            return outputTuple.getLong( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getObject(int)
         */
        @Override
        public Object getObject( int colIndex ) throws DSException {
            // Returns the value the record held after formulas ran, as copied into the output
            // tuple.
            return outputTuple.getObject( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getShort(int)
         */
        @Override
        public short getShort( int colIndex ) throws DSException {
            return outputTuple.getShort( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getString(int)
         */
        @Override
        public String getString( int colIndex ) throws DSException {
            return outputTuple.getString( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getTime(int)
         */
        @Override
        public Time getTime( int colIndex ) throws DSException {
            return outputTuple.getTime( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getTimeStamp(int)
         */
        @Override
        public Timestamp getTimeStamp( int colIndex ) throws DSException {
            return outputTuple.getTimeStamp( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getArray(int)
         */
        @Override
        public Array getArray( int colIndex ) throws DSException {
            return outputTuple.getArray( colIndex );
        }

        /*
         * (non-Javadoc)
         * @see
         * com.mirevo.dataservice.relational.ITuple#getRelationData(int)
         */
        @Override
        public IRelationData getRelationData( int colIndex )
                throws DSException {
            // Nested relation values are read from the output tuple like any other column.
            return outputTuple.getRelationData( colIndex );
        }
    }
}
