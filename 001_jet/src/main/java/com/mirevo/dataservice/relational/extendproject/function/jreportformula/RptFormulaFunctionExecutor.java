/*
 * Evaluates compiled report formulas row by row and appends their results to each output tuple.
 * The constructor reads formula definitions from a file, sorts them and loads the compiled formula
 * class. setExecutableFunctions chooses which formulas become output columns, and initMetaData
 * builds one shared environment record: the referenced input columns first, then one cell per
 * sorted formula. execute fills the input cells, runs each formula callee in sorted order into its
 * cell, then copies the output cells out. Call setExecutableFunctions, then initMetaData, then
 * execute, since each reads arrays that the step before it fills.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.SqlTypes;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.extendproject.function.IExtendFunctionExecutor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.formula.DataType;
import jet.formula.FormulaClassLoader;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SymbolInfo;

public class RptFormulaFunctionExecutor extends FunctionBase implements IExtendFunctionExecutor {
    
    /**
     * Compiled formula class defined by loadClass. instantiateFormula creates the formula object
     * from it, so loadClass must have run first.
     */
    private Class formulaClass = null;
    /**
     * A new formula object is created on each initMetaData call. It reads its inputs from
     * environment and produces each result through schedule.
     */
    private JavaFormula formula = null;
    private JRelationMetaData inputMeta = null;
    private JRelationMetaData outputMeta = null;
    
    /**
     * Callee ids of the sorted formulas.
     * The result of scheduling each callee is stored in the cell at the 
     * corresponding index of formulaCellIndexes. 
     */
    private int[] formulaCallees = null;
    private int[] formulaCellIndexes = null;
    /**
     * Input tuple positions of the input columns the executable functions reference, in input
     * column order. readInputCell looks them up by a cell's column index.
     */
    private int[] inputColumnIndexes = null;
    /**
     * Environment cell index of each executable function, in output column order. writeOutputs
     * reads entry i for output column i + 1.
     */
    private int[] outputCellIndexes = null;
    /**
     * One record reused for every row. execute overwrites its input and formula cells in place, so
     * it holds only the current row's values.
     */
    private DSTuple environment = null;
    
    /**
     * Input column names, uppercased and indexed from 0, while the metadata is indexed from 1.
     * buildEnvironment matches formula field references against them.
     */
    private String[] columnNames;
    /**
     * Uppercased output column names. Each must be a key of functions whose entry has formula
     * info, because setExecutableFunctions dereferences that entry directly.
     */
    protected String[] executableFunctions = null;

	public RptFormulaFunctionExecutor(){
	    
	}

    /**
     * Loads formula definitions from the named file and closes the stream on both the failure and
     * the success path. If loading fails and closing also fails, the close error is thrown
     * carrying the load error's message stack. If only loading fails, the load error is rethrown
     * unchanged.
     */
    public RptFormulaFunctionExecutor(String formulaFileName) throws DSException, FileNotFoundException {
        super();
        FunctionInfoXMLTransfer ft = new FunctionInfoXMLTransfer();
        FileInputStream finput = null;
        finput = new FileInputStream(new File(formulaFileName));
        try {
            ft.loadFormulaInfo(finput);
        } catch (DSException ex) {
            try {
                finput.close();
            } catch (IOException ioe) {
                throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                        "DSF5", "Close file failed: " + formulaFileName, true, ex.getMessageStack());
            }
            throw ex;
        }
        try {
            finput.close();
        } catch (IOException ioe) {
            throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                    "DSF6", "Close file failed: " + formulaFileName, true, null);
        }
        // The class name and path must be read before loadClass, which builds the class file path
        // from them.
        functions = ft.getFormulas();
        sortAllFormulas();
        className = ft.getClassName();
        classPath = ft.getClassPath();
        loadClass();
    }

    /**
     * Reads the bytes of classPath + className + ".class" and defines the class in a new
     * FormulaClassLoader, so each call yields a separately loaded class. classPath is joined
     * without a separator, so it must already end with one.
     */
    public void loadClass() throws DSException {
        FileInputStream finput = null;
        // 获取公式类文件
        try {
            finput = new FileInputStream(classPath + className + ".class");
        } catch (FileNotFoundException ex) {
            throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                    "DSF7", "file not found: " + classPath + className + ".class", true, null);
        }
        byte[] formulaClassBuf;
        try {
            // The buffer is sized by available() and filled by a single read call.
            formulaClassBuf = new byte[finput.available()];
            finput.read(formulaClassBuf);
            finput.close();
        } catch (IOException ex1) {
            throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                    "DSF8", "IOException encounted when read class file", true, null);
        }
        
        FormulaClassLoader formulaClassLoader = new FormulaClassLoader();
        try {
            this.formulaClass = formulaClassLoader.defineClass(className,formulaClassBuf);
        } catch (ClassNotFoundException ex2) {
            throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                    "DSF9", "class not found: " + className, true, null);
        }
    }
    
    /**
     * Creates a fresh formula object from formulaClass through its no-argument constructor. Both
     * reflective failures become fatal DSExceptions that name the class.
     */
    private void instantiateFormula() throws DSException {
        // 实例化公式类Formula
        try {
            this.formula = (JavaFormula) this.formulaClass.newInstance();
        } catch (IllegalAccessException ex1) {
            throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                    "DSF10", "IllegalAccessException encountered during initialize class " + this.className, true, null);
        } catch (InstantiationException ex2) {
            throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                    "DSF11", "InstantiationException encountered during initialize class " + this.className, true, null);
        }
    }
    
    /**
     * Builds the environment record and the index arrays that execute and writeOutputs rely on.
     * Input cells come first in input column order, then formula cells in sorted order, with
     * column indexes numbered from 1 upward across both groups. Example: inputs A, B, C,
     * executable functions referring to A and C, and three sorted formulas with info give
     * inputColumnIndexes {1, 3}, cells A and C at indexes 1 and 2, formula cells at 3 to 5, and
     * formulaCallees of length 5 - 2 = 3.
     */
    private DSTuple buildEnvironment() throws DSException {
        List columnList = null;
        Set referencedColumns = null;
        // The order that sortFormulas returns for the executable functions is the order in which
        // execute later runs the callees.
        this.formulaSorted = sortFormulas(this.executableFunctions);
        ArrayList cells = new ArrayList();
        referencedColumns = new HashSet();
        // Only fields named directly by the executable functions are collected. An input column
        // that none of them names gets no cell and is never read.
        for (int i = 0; i < executableFunctions.length; i++) {
            String[] referredFields = getDBFieldRef(this.executableFunctions[i]);
            for (int j = 0; j < referredFields.length; j++) {
                referencedColumns.add(referredFields[j]);
            }
        }
        
        int columnCount;
        int index = 0;
        columnList = new ArrayList();
        columnCount = this.inputMeta.getColumnCount();
        for (int i = 1; i <= columnCount; i++) {
            // Column names were uppercased in initMetaData, so a field reference must match in
            // that case to select a column.
            if (referencedColumns.contains(columnNames[i - 1])) {
                int cellType = SqlTypes.typeToSqlType(this.inputMeta.getColumnType(i));
                columnList.add(new Integer(i));
                // BLOB cells get precision 0 instead of the metadata precision.
                DSColDesc colDesc = new DSColDesc(
                        columnNames[i - 1],
                        cellType,
                        cellType == Types.BLOB ? 0 : this.inputMeta.getPrecision(i),
                        this.inputMeta.getScale(i),
                        SqlTypes.typeIsNullableToSql(this.inputMeta.isNullable(i)),
                        this.inputMeta.isCurrency(i));
                // index keeps counting into the formula loop, so the formula cells' column indexes
                // follow those of the input cells.
                index++;
                colDesc.setColIndex(index);
                colDesc.isDBField = true;
                cells.add(colDesc);
            }
        }
        this.inputColumnIndexes = new int[columnList.size()];
        for (int i = 0; i < this.inputColumnIndexes.length; i++) {
            this.inputColumnIndexes[i] = ((Integer) columnList.get(i)).intValue();
        }
        columnList.clear();
        referencedColumns.clear();
        int formulaCount = this.formulaSorted.size();
        for (int i = 0; i < formulaCount; i++) {
            String sExpression = (String)this.formulaSorted.get(i);
            JetRptFormula formulaInfo = (JetRptFormula)functions.get(sExpression);
            // Sorted formulas without formula info get no cell, and the callee loop below skips
            // them too.
            if (formulaInfo.formulainfo != null) {
                SymbolInfo formulatype = formulaInfo.formulainfo.formulatype;
                DSColDesc colDesc =
                        new DSColDesc(
                        sExpression,
                        DataType.FmlToSql(formulatype.getDataType()),
                        formulatype.getPrecise(),
                        formulatype.getScale(),
                        2);
                index++;
                colDesc.setColIndex(index);
                colDesc.isDBField = false;
                cells.add(colDesc);
            }
        }
        DSColDesc[] colDescs = new DSColDesc[cells.size()];
        cells.toArray(colDescs);
        
        DSTuple returnEnv = new DSTuple(new DbRecordModel(colDescs, (Groupable) null));
        DbRecordModel model = returnEnv.getRecordModel();
        
        // The number of formula cells equals the number of sorted formulas with formula info,
        // which is exactly how many entries the loop below fills.
        this.formulaCallees = new int[cells.size() - this.inputColumnIndexes.length];
        this.formulaCellIndexes = new int[formulaCallees.length];
        int k = 0;
        for (int i = 0; i < formulaCount; i++) {
            String sExpression = (String)this.formulaSorted.get(i);
            JetRptFormula formulaInfo = (JetRptFormula)functions.get(sExpression);
            if (formulaInfo.formulainfo == null)
                continue;
            this.formulaCallees[k] = formulaInfo.formulainfo.callee;
            // Each callee is paired with the cell found by its expression name. execute then
            // stores the schedule result where later formulas and writeOutputs look for it.
            this.formulaCellIndexes[k] = model.indexOfCell(sExpression);
            k++;
        }
        // Output cells are found by name, so an output may point at any formula cell, whatever its
        // sort position.
        this.outputCellIndexes = new int[this.executableFunctions.length];
        for (int i = 0; i < this.executableFunctions.length; i++) {
            this.outputCellIndexes[i] = model.indexOfCell(this.executableFunctions[i]);
        }
        
        return returnEnv;
    }
    
    /**
     * Records the input metadata, then creates a new formula object and environment. It hands the
     * formula both the environment and a table of the current parameter values.
     * setExecutableFunctions must already have run, since buildEnvironment reads
     * executableFunctions.
     */
    public void initMetaData(JRelationMetaData metaData) throws DSException {
        this.inputMeta = metaData;
        this.columnNames = new String[this.inputMeta.getColumnCount()];
        for (int i = 0; i < columnNames.length; i++) {
            this.columnNames[i] = this.inputMeta.getColumnName(i + 1).toUpperCase();
        }
    	// The formula must exist before its environment and parameters are set below.
    	instantiateFormula();
        this.environment = buildEnvironment();
        
        this.formula.setEnvironment(environment);
        Hashtable table = getParameters();
        this.formula.setParameters(table);
     }
    
    /**
     * Takes the output column names from metaData, uppercased, and keeps metaData for
     * writeOutputs. Each name's formula type, converted to an SQL type, must equal the column's
     * SQL type. The first mismatch throws a DSException with no message.
     */
    public void setExecutableFunctions(JRelationMetaData metaData) throws DSException {
        int columnCount = metaData.getColumnCount();
        this.executableFunctions = new String[columnCount];
        for (int i = 0; i < columnCount; i++) {
            this.executableFunctions[i] = metaData.getColumnName(i + 1).toUpperCase();
        }
        this.outputMeta = metaData;
        for (int i = 0; i < columnCount; i++) {
            int formulaSQLType = DataType.FmlToSql(((JetRptFormula)(this.functions.get(this.executableFunctions[i]))).formulainfo.formulatype.getDataType()); 
            int metaType = SqlTypes.typeToSqlType(metaData.getColumnType(i + 1));
            if (formulaSQLType != metaType)
            	throw new DSException();
        }
        
    }
    
    /**
     * sName must be a key of parameters. The value is stored on the existing Parameter object.
     */
    public void setParameter(String sName, DbValue value) {
        Parameter param = (Parameter) this.parameters.get(sName);
        param.setValue(value);
    }
    
    /**
     * Copies the value of the input column described by colDesc into the given environment cell.
     */
    
    private void readInputCell(ITuple inputTuple, DbColDesc colDesc, DbValue cell) throws DSException {
    	try {
        // The descriptor's column index selects the input tuple position that buildEnvironment
        // recorded in inputColumnIndexes.
        final int tupleColIndex = this.inputColumnIndexes[colDesc.getColIndex()]; 
        switch (colDesc.sqlType) {
        case Types.BIT:
		    ((DbBit)cell).value = inputTuple.getBoolean(tupleColIndex);
            break;
        case Types.INTEGER:
		    ((DbInteger)cell).value = inputTuple.getInt(tupleColIndex);
            break;
        case Types.SMALLINT:
		    ((DbSmallInt)cell).value = inputTuple.getShort(tupleColIndex);
            break;
        case Types.TINYINT:
		    ((DbTinyInt)cell).value = inputTuple.getShort(tupleColIndex);
            break;
        case Types.DECIMAL:
        case Types.NUMERIC:
		    ((DbDecimal)cell).value = inputTuple.getBigDecimal(tupleColIndex);
            break;
        case Types.BIGINT:
		    ((DbBigInt)cell).value = inputTuple.getLong(tupleColIndex);
            break;
        case Types.REAL:
        case Types.FLOAT:
            // If the float getter fails, the column's string form is parsed instead. A non-numeric
            // string then throws NumberFormatException out of this method.
            try {
            	((DbReal)cell).value = inputTuple.getFloat(tupleColIndex);
            } catch (DSException e) {	// fall back to parsing the string value
            	((DbReal)cell).value = Float.parseFloat(inputTuple.getString(tupleColIndex));
            }
            break;
        case Types.DOUBLE:
		    ((DbDouble)cell).value = inputTuple.getDouble(tupleColIndex);
            break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
		    ((DbChar)cell).value = inputTuple.getString(tupleColIndex);
            break;
        case Types.BINARY:
        case Types.LONGVARBINARY:
		    ((DbBinary)cell).value = inputTuple.getBytes(tupleColIndex);
            break;
        case Types.DATE:
        	// On a null date, time or timestamp the cell keeps its previous value, and the wasNull
        	// check below flags it as null.
        	Date date = inputTuple.getDate(tupleColIndex);
        	if (date!=null)
        		((DbDate)cell).value = date.getTime();
            break;
        case Types.TIME:
        	Time time = inputTuple.getTime(tupleColIndex);
        	if (time != null)
        		((DbTime)cell).value = time.getTime();
            break;
        case Types.TIMESTAMP:
        	Timestamp timestamp = inputTuple.getTimeStamp(tupleColIndex);
        	if (timestamp != null)
        		((DbTimestamp)cell).value = timestamp.getTime();
            break;
        case Types.BLOB:
        	// A null blob leaves the cell value untouched. Otherwise the whole content is copied,
        	// with its length cast to int.
        	if (inputTuple.getBlob(tupleColIndex) == null)
        		break;
        	Blob blob = new MirevoSqlBlob(inputTuple.getBlob(tupleColIndex));
        	((DbBinary)cell).value = blob.getBytes(1, (int)blob.length());
            break;
        default:
            String message = "Unsupported sql type : " + colDesc.getSqlType() + " of the column " + colDesc.colName;
            throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, 
                    "DSF13", message, true, null);
        }
        // Every supported type ends here, so each cell's null flag reflects the value just read
        // rather than one from an earlier row.
        if (inputTuple.wasNull()) {
            cell.bNull = true;
        } else {
            cell.bNull = false;
        }
    	} catch (SQLException ex) {
            throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
            "DSF14", "SQLException encounted during retrieve data. column: " + colDesc.colName + "\n" + ex.toString(), true, null);
    	}
    }
    
    public void setSpicalFields(Object provider) {
        formula.__sys__USERNAME().set("userName");
    }
    
    /**
     * Reads the input cells, runs the sorted formulas and writes the results into outputTuple.
     * @param inputTuple
     * @param outputTuple
     * @return outputTuple
     * @throws DSException
     */
    
    @Override
    public ITuple execute(ITuple inputTuple, AAdditionTuple outputTuple) throws DSException {
        
        // The first inputColumnIndexes.length descriptors are the input cells, because
        // buildEnvironment added them before any formula cell.
        DSColDesc[] colDescs = (DSColDesc[])this.environment.getRecordModel().getColDescs();
        int index;
        DbColDesc desc;
        DbValue cell;
        for (int i = 0, size = this.inputColumnIndexes.length; i < size; i++) {
            desc = colDescs[i];
            index = desc.getColIndex();
            cell = this.environment.getCell(index);
            readInputCell(inputTuple, desc, cell);
        }        
        DbValue result;
        // Callees run in sorted order and each result replaces the cell at its paired index.
        // Results of earlier calls are therefore already in the environment when later ones run.
        for (int i = 0; i < formulaCallees.length; i++) {
            result = this.formula.schedule(formulaCallees[i]);
            environment.setCell(formulaCellIndexes[i], result);
        }
        // Outputs are read only after all formulas have run for this row.
        writeOutputs(outputTuple);
        
        return outputTuple;
    }

    /**
     * Writes the values of the executable functions into outputTuple.
     * @param outputTuple
     * @throws DSException
     */
    
    private void writeOutputs(AAdditionTuple outputTuple) throws DSException {
        // Output columns are written one after another with positional put calls, so exactly one
        // value is put per column, in outputMeta order.
        int size = this.outputCellIndexes.length;
        DbValue cell;
        for (int i = 0; i < size; i++) {
            int columnType = this.outputMeta.getColumnType(i + 1);
            
            // Switches on the output column's raw type. TINYINT, BINARY, BLOB and CLOB throw, and
            // any other unlisted type, such as REAL or CHAR, writes a null. A missing or
            // null-flagged cell also writes a null of the column type.
            switch (columnType) {
            case Types.BIT:
                cell = (DbBit) this.environment.getCell(this.outputCellIndexes[i]);
                if (cell != null && !cell.bNull) {
                    outputTuple.putBoolean(((DbBit) cell).value);
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.INTEGER:
                cell = (DbInteger) this.environment.getCell(this.outputCellIndexes[i]);
                if (cell != null && !cell.bNull) {
                    outputTuple.putInt(((DbNumber) cell).intValue());
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.SMALLINT:
                cell = (DbSmallInt) this.environment.getCell(this.outputCellIndexes[i]);
                if (cell != null && !cell.bNull) {
                    outputTuple.putShort(((DbNumber) cell).shortValue());
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.TINYINT:
                throw new DSException();
            case Types.DECIMAL:
                cell = (DbDecimal) this.environment.getCell(this.outputCellIndexes[i]);
                if (cell != null && !cell.bNull) {
                    outputTuple.putBigDecimal(((DbDecimal) cell).value);
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.BIGINT:
                cell = (DbBigInt) this.environment.getCell(this.outputCellIndexes[i]);
                if (cell != null && !cell.bNull) {
                    outputTuple.putLong(((DbNumber) cell).longValue());
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.FLOAT:
            	cell = (DbReal) this.environment.getCell(this.outputCellIndexes[i]);
                if (cell != null && !cell.bNull) {
                    outputTuple.putFloat(((DbNumber) cell).floatValue());
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
                
            case Types.DOUBLE:
                cell = (DbNumber) this.environment.getCell(this.outputCellIndexes[i]);
                if (cell != null && !cell.bNull) {
                    outputTuple.putDouble(((DbNumber) cell).doubleValue());
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.VARCHAR:
                cell = (DbChar) this.environment.getCell(this.outputCellIndexes[i]);
                if (cell != null && !cell.bNull) {
                    outputTuple.putString(((DbChar) cell).value);
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.BINARY:
            	throw new DSException();
            case Types.DATE:
                // Date, time and timestamp cells are wrapped back into the platform's date types
                // from the cell's value.
                DbDate dbDate = (DbDate)this.environment.getCell(this.outputCellIndexes[i]);
                if (dbDate != null && !dbDate.bNull) {
                    outputTuple.putDate(new MirevoDate(dbDate.value));
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.TIME:
                DbTime dbTime = (DbTime)this.environment.getCell(this.outputCellIndexes[i]);
                if (dbTime != null && !dbTime.bNull) {
                    outputTuple.putTime(new MirevoTime(dbTime.value));
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.TIMESTAMP:
                DbTimestamp dbTimestamp = (DbTimestamp)this.environment.getCell(this.outputCellIndexes[i]);
                if (dbTimestamp != null && !dbTimestamp.bNull) {
                    outputTuple.putTimeStamp(new MirevoTimeStamp(dbTimestamp.value));
                } else {
                    outputTuple.putNull(columnType);
                }
                break;
            case Types.BLOB:
            	throw new DSException();
            case Types.CLOB:
            	throw new DSException();
            default:
                outputTuple.putNull(columnType);
            }
        }
    }

    /**
     * Collects each Parameter's name and current value into a new table. Hashtable rejects null
     * keys and values, so every parameter needs a name and a non-null value here.
     */
    protected Hashtable getParameters() {
        Hashtable ht = new Hashtable();
        Enumeration params = this.parameters.elements();
        Parameter param;
        while (params.hasMoreElements()) {
            param = (Parameter) params.nextElement();
            ht.put(param.getName(), param.getValue());
        }
        return ht;
    }
}
