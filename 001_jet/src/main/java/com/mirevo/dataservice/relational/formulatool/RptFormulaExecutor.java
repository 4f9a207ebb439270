/*
 * Evaluates a set of report formulas, either over a record the caller supplies or row by row over
 * relational tuples. Both constructors take the formula table, a JavaFormula, special fields and
 * parameters. The second one also filters the formulas by their constant flag and binds each one
 * to a cell of the supplied record, and exec then schedules each non-global formula and stores its
 * result there. In the tuple path, init reads the output metadata first to pick the formula
 * columns, then the input metadata to build a working tuple that holds the referenced database
 * columns followed by the formula results. Each execute call copies one input row into that tuple,
 * runs the formulas in sorted order and appends every output column to the target tuple, taking it
 * from a formula cell or from the input row.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSColDesc;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSTuple;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.FunctionBase;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.Parameter;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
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
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.formula.DataType;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SymbolInfo;
import jet.util.HashVector;

// Executes report formulas; the metadata decides which formulas are processed.
public class RptFormulaExecutor extends FunctionBase implements IFormulaExecutor {
    /**
     * Shared logger; buildModifiedTuple logs error 7101 here and init logs its debug markers here.
     */
    static DSLog log = DSLog.getDSLog(RptFormulaExecutor.class.getName());

    /**
     * Runtime class of the formula passed to the first constructor; createFormulaInstance
     * instantiates it during init, so that constructor has to come before init.
     */
    private Class formulaClass = null;
    /**
     * Formula object that does the evaluation; init replaces it with a fresh instance of
     * formulaClass, and setInputMetaData then sets the environment and parameters again on the new
     * object.
     */
    private JavaFormula javaFormula = null;

    /**
     * Input metadata from init; its columns supply the database fields and the output columns that
     * are copied rather than computed.
     */
    private JRelationMetaData inputMeta = null;
    /**
     * Output metadata from init; its column order decides the order of the values appended to the
     * target tuple.
     */
    private JRelationMetaData outputMeta = null;

    /**
     * callees, formulas and formulaCells are parallel arrays. Entry k holds the callee id passed
     * to schedule, the formula itself and the cell that receives its result, all in sorted order.
     */
    private int[] callees = null;
    private JetRptFormula[] formulas = null;
    private int[]           formulaCells  = null;
    /**
     * 1-based input column numbers of the referenced database fields, in input column order;
     * copyTupleCell looks up its source column here, and execute copies this many columns.
     */
    private int[]           inputColumns  = null;
    /**
     * Indexed by 0-based output column: the modifiedTuple cell of the formula with that column's
     * name, or noIndex when the column is copied from the input row.
     */
    private  int [] groupCells = null;
    /**
     * Input column found by name for each copied output column; entries for formula columns stay 0
     * and are not read.
     */
    private  int [] groupColumns=null;


    /**
     * Working row reused by every execute call: the referenced database fields come first, then
     * one cell for each formula that has formulainfo.
     */
    private DSTuple modifiedTuple = null;
    /**
     * Input column names upper-cased and indexed from 0, used to match the field names that
     * formulas reference.
     */
    private String[] inputColumnNames;

    /**
     * Upper-cased names of the formulas to run. The second constructor fills it from its filtered
     * argument, and setOutputMetaData overwrites it with the output columns that name formulas.
     */
    protected String[] executableFunctions = null;
    /**
     * Output column names that are not formula names, in output column order, filled by
     * setOutputMetaData.
     */
    protected String[] needCopyFields = null;
    /**
     * Marker stored in groupCells for output columns that are taken from the input row.
     */
    private int noIndex = -1;
    /**
     * When false, check returns at once; nothing in this class sets it to false.
     */
    private boolean checkEnabled = true;

    /**
     * Tuple-mode setup: keeps the runtime class of jf so that init can create a fresh instance,
     * then applies the special fields and parameters to jf.
     */
    public RptFormulaExecutor( HashVector functions, JavaFormula jf, SpecialFields sf,
    							 Hashtable paras){
        this.functions = functions;
        sortAllFormulas();
        javaFormula = jf;
        // createFormulaInstance later calls newInstance on this class, so the class needs an
        // accessible no-argument constructor, or init fails with DSException 7001 or 7002.
        formulaClass = javaFormula.getClass();
        applySpecialFields(sf);
        javaFormula.setParameters(paras);
    }

    /**
     * Record-mode setup: validates the arguments, keeps the formulas whose constant flag differs
     * from isConstant, and binds each formula in sorted order to a cell of env, or of a wrapping
     * record when the sorted list holds extra formulas.
     */
    public RptFormulaExecutor( HashVector functions, JavaFormula jf,
                               Record env, Hashtable paras, String[] executableFunctions, SpecialFields sf,boolean isConstant){
        check(functions, jf, env, executableFunctions, paras);

        this.functions = functions;
        sortAllFormulas();
        javaFormula = jf;
        javaFormula.setParameters(paras);
        applySpecialFields(sf);

        List list = new ArrayList();
        for(int i = 0; i<executableFunctions.length;i++){
        	// The XOR keeps a formula only when its constant flag differs from isConstant: with
        	// isConstant false only constant formulas remain, and with true only non-constant
        	// ones. Names are upper-cased here and later matched exactly against the sorted list.
        	if(isConstant ^ ((JetRptFormula)this.functions.get(executableFunctions[i])).isConstant()){
        		list.add(executableFunctions[i].toUpperCase());
        	}
        }

        this.executableFunctions = new String[list.size()];
        list.toArray(this.executableFunctions);

        // The sorted list may hold more names than were passed in; such an extra name has no cell
        // in env yet, which the branch below handles.
        ArrayList sortFormulas = sortFormulas(this.executableFunctions);

        Record envRec = null;
        if (sortFormulas.size() == this.executableFunctions.length) {
            envRec = env;
        } else {
            // One descriptor for each sorted name missing from the executable list; the array size
            // assumes every executable name also appears in the sorted list. For example, 3
            // executable names and 5 sorted names give 2 extra columns.
            DbColDesc[] colDesc = new DbColDesc[sortFormulas.size() - this.executableFunctions.length];

            // cnt fills colDesc in sorted order; bFound is reset for each name and then set by a
            // linear scan of the executable names.
            for (int idx1 = 0, cnt = 0, idx2 = 0, bFound = 0; idx1 < sortFormulas.size(); idx1++) {
                bFound = 0;
                String curFm = (String) sortFormulas.get(idx1);

                for (idx2 = 0; idx2 < this.executableFunctions.length; idx2 ++) {
                    if (curFm.equals(this.executableFunctions[idx2])) {
                        bFound = 1;
                        break;
                    }
                }

                if (bFound == 0) {
                    JetRptFormula curRF = (JetRptFormula) this.functions.get(curFm);
                    // The extra column's type is the formula's result type converted to an SQL
                    // type code.
                    colDesc[cnt++] = new DbColDesc(curFm, DataType.FmlToSql(curRF.formulainfo.formulatype.getDataType()), 0, 0, 0, false);
                }
            }

            // The wrapping record is built over env and the extra descriptors, and the cell
            // lookups below go to it instead of env.
            envRec = new MappingRecord(env, colDesc);
        }
        
       if(isConstant)
       {
    	   // Only in constant mode: drops the constant formulas that already have a cell in the
    	   // original env, so those values are not computed again.
    	   sortFormulas =	keepUncomputed(sortFormulas, env);
       }

        // The arrays are sized after filtering, so their entries follow the sorted order minus
        // anything keepUncomputed removed.
        callees = new int[sortFormulas.size()];
        formulas = new JetRptFormula[callees.length];
        formulaCells = new int[callees.length];
        for (int idx1 = 0; idx1 < callees.length; idx1++) {
            String curfm = (String) sortFormulas.get(idx1);
            JetRptFormula  rptformula = (JetRptFormula) this.functions.get(curfm);
            callees[idx1] = rptformula.formulainfo.callee;
            formulas[idx1] = rptformula;
            // Position in envRec where exec writes this formula's result.
            formulaCells[idx1] = envRec.indexOfCell(curfm);
        }

        // Binds the record, including any extra formula columns, as the formula's environment.
        javaFormula.setEnvironment(envRec);
    }
    

   // keeps the formulas that are not constants already present in the record
   private ArrayList keepUncomputed(ArrayList fms, Record env)
    {
       ArrayList errorFms = new ArrayList();
       
    	   // A name is dropped only when its formula is constant and env already has a cell of
    	   // that name; every other name is kept, in input order. Example: A (constant, has a
    	   // cell), B (constant, no cell) and C (not constant) yield [B, C].
    	   for (int i = 0, size = fms.size(); i < size; i++) {
           String curFmName = (String) fms.get(i);
           JetRptFormula curFormula = (JetRptFormula) this.functions.get(curFmName);

           if (curFormula.isConstant()) {
               int pos =env.indexOfCell(curFmName);
               if (pos >= 0) {
            	   continue;
               }
           }
           errorFms.add(curFmName);
       }
       
	      return errorFms;
	} 

	/**
	 * Record-mode evaluation: runs each non-global formula in sorted order and stores its result
	 * in the cell the second constructor found. Global formulas are skipped and their cells are
	 * left as they are. Results of earlier entries are already in their cells before later entries
	 * are scheduled.
	 */
	@Override
	public void exec() {
        DbValue formulaResult;

        for (int idx = 0; idx < callees.length; idx++) {
        	if(!formulas[idx].isGlobal()){
        		javaFormula.setCurrentExecutingFormula(formulas[idx]);
 	            formulaResult = javaFormula.schedule(callees[idx]);
 	            javaFormula.getRecord().getCell(formulaCells[idx]).set(formulaResult);
        	}
        }
    }

    /**
     * The argument checks take effect only with Java assertions enabled; without them the loops
     * still run, but the assert expressions are not evaluated. The rules are: every executable
     * name is a key of functions and a cell of env, every database field the formulas reference is
     * a cell of env, and every parameter they reference is a non-null DbValue in paras.
     */
    private void check(HashVector functions,
                       JavaFormula jf,
                       Record env,
                       String[] executableFunctions,
                       Hashtable paras)
    {
    	if(!checkEnabled){
    		return;
    	}
    	
        assert (functions != null);
        assert (jf != null);
        assert (executableFunctions != null);
        assert (paras != null);

        // Assigned here, before the constructor's own assignment, so that the field is set before
        // the inherited reference lookups below run.
        this.functions = functions;
        
        for (int i = 0, size = executableFunctions.length; i < size; ++i){
	        assert (functions.containsKey(executableFunctions[i]));
	    
	        assert (env.indexOfCell(executableFunctions[i]) != -1);
        }

        Set stuFields = collectDbFields(executableFunctions);

        String[] dbfs = new String[stuFields.size()];
        stuFields.toArray(dbfs);
        for (int i = 0, size = dbfs.length; i < size; ++i)
        {
            assert (env.indexOfCell(dbfs[i]) != -1);
        }

        for (int idx = 0; idx < executableFunctions.length; idx++) {
            String[] names = getParameterRef(executableFunctions[idx]);

            for (int n = 0; n < names.length; n++) {
                Object value = paras.get(names[n]);
                assert (value != null);
                assert (value instanceof DbValue);
            }
        }
    }

    /**
     * Replaces javaFormula with a new instance of formulaClass through its no-argument
     * constructor. IllegalAccessException becomes DSException 7001 and InstantiationException
     * becomes 7002, both carrying the inherited className.
     */
    private void createFormulaInstance()
            throws DSException {
        try {
            javaFormula = (JavaFormula) formulaClass.newInstance();
        } catch (IllegalAccessException e) {
            throw new DSException(7001, new Object[] { className });
        } catch (InstantiationException e) {
            throw new DSException(7002, new Object[] { className });
        }
    }

    /**
     * Builds the working tuple: one column for each database field the executable formulas
     * reference, in input column order, then one column for each sorted formula that has
     * formulainfo. It also rebuilds callees, formulas and formulaCells against that tuple and
     * fills groupCells and groupColumns from the output metadata, so setOutputMetaData must
     * already have run.
     */
    private DSTuple buildModifiedTuple() throws DSException {
        DbColDesc[] colDescs = null;
        DSTuple result = null;
        formulaSorted = null;

        // Stored in the inherited formulaSorted field as well as used below.
        formulaSorted = sortFormulas(executableFunctions);

        List colDescList = new ArrayList();

        Set stuFields  = collectDbFields(executableFunctions);

        int colIndex = 0;
        List colTypeList = new ArrayList();
        int metaColCount = inputMeta.getColumnCount();
        int metaColType = 0;
        DSColDesc colDesc = null;
        // Input columns are 1-based, so i-1 indexes inputColumnNames.
        for (int i = 1; i <= metaColCount; i++) {
            if (stuFields.contains(inputColumnNames[i-1])) {
                int sqlType = Types.typeToSQLType(inputMeta.getColumnType(i));
                colTypeList.add(new Integer(i));
                // BLOB columns (SQL type 2004) get precision 0; other columns keep the input
                // precision. Scale, nullability and the currency flag come from the input
                // metadata.
                colDesc = new DSColDesc(inputColumnNames[i-1],
                                                 sqlType,
                                        sqlType == 2004 ? 0 : inputMeta.getPrecision(i),
                                                 inputMeta.getScale(i),
                                                 Types.typeIsNullableToSql(inputMeta.isNullable(i)),inputMeta.isCurrency(i));
                // colIndex runs 1, 2, ... across the database field columns and then continues
                // through the formula columns; for example, two fields get 1 and 2, and the first
                // formula gets 3.
                colIndex++;                  
                colDesc.setColIndex(colIndex);  //we set colIndex property just for fast value copy from inputTuple to modifiedTuple
                //in call to method copyTupleCell.
                
                colDesc.isDBField = true;
                colDescList.add(colDesc);
            }
        }
        // inputColumns[k] is the 1-based input column of the k-th database field column.
        inputColumns = new int[colTypeList.size()];
        for (int i = 0; i < inputColumns.length; i++) {
            inputColumns[i] = ( (Integer) colTypeList.get(i)).intValue();
        }
        // Fewer matches than referenced fields means the input metadata lacks a column that some
        // formula needs. The needed and available names are logged as error 7101, and the assert
        // stops setup only when assertions are enabled; otherwise setup continues without those
        // columns.
        if (colTypeList.size() != stuFields.size()) {
            StringBuffer bf = new StringBuffer();
            bf.append("need Attribute :\n");
            String[] names = new String[stuFields.size()];
            stuFields.toArray(names);
            for (int i = 0; i < names.length; i++) {
                bf.append("[");
                bf.append(names[i]);
                bf.append("] ");
            }
            bf.append("\n");

            bf.append("support Attribute :\n");
            for (int i = 0; i < colTypeList.size(); i++) {
                bf.append("[");
                bf.append(inputColumnNames[ ( (Integer) colTypeList.get(i)).intValue() - 1]);
                bf.append("] ");
            }
            bf.append("\n");
            log.error(7101, new Object[]{bf.toString()});
            assert false : "intput metaData not support the calculate need ";
        }
        colTypeList.clear();
        stuFields.clear();
        colTypeList = null;

        SymbolInfo info = null;
        List validFormulas = new ArrayList();
        int size = formulaSorted.size();
        for (int i = 0; i < size; i++) {
            String curFm = (String)formulaSorted.get(i);
            JetRptFormula formula = (JetRptFormula)functions.get(curFm);
            // Formulas without formulainfo get no column and no entry in the arrays below, since
            // the callee and the result type both come from formulainfo.
            if(formula.formulainfo==null){
            	continue;
            }
            validFormulas.add(curFm);
            info = formula.formulainfo.formulatype;
            colDesc = new DSColDesc(curFm, DataType.FmlToSql(info.getDataType()),
                                    info.getPrecise(),
                                    info.getScale(),
                                    2);
            colIndex++;
            colDesc.setColIndex(colIndex);  //we set colIndex property just for fast access to the formula cells
            
            colDesc.isDBField = false;
            colDescList.add(colDesc);
        }
        colDescs = new DSColDesc[colDescList.size()];
        colDescList.toArray(colDescs);

        // The cell layout of the new tuple is exactly colDescs, so indexOfCell below finds each
        // formula column by its name.
        result = new DSTuple(new DbRecordModel(colDescs, (Groupable) null));
        DbRecordModel env = result.getRecordModel();
        // Replaces any arrays a constructor set; from here on, execute uses these.
        callees = new int[validFormulas.size()];
        formulas = new JetRptFormula[callees.length];
        
        formulaCells = new int[callees.length];
        String curFm;
        
        for (int i = 0; i < callees.length; i++) {
            curFm = (String) validFormulas.get(i);
            JetRptFormula rptformula = (JetRptFormula) functions.get(curFm);
            // Only formulas that have formulainfo are listed here, as in the loop above.
            callees[i] = rptformula.formulainfo.callee;
            formulas[i] = rptformula;
            formulaCells[i] = env.indexOfCell(curFm);
        }
        
         // Maps each output column. A name that is a formula key once upper-cased points at the
         // formula's cell. Any other name is looked up in the input metadata by its name as given,
         // without upper-casing.
         int columnCount = outputMeta.getColumnCount();
        groupCells = new int [columnCount];
        groupColumns = new int [columnCount];
        for(int i=0;i<columnCount;i++){
        	String column = outputMeta.getColumnName(i+1);
        	if(functions.containsKey(column.toUpperCase())){
        		groupCells[i] = env.indexOfCell(column.toUpperCase());
        	}
        	else{
        		groupCells[i] = noIndex;
        		groupColumns[i] = inputMeta.findColumn(column);
        	}
        }    
        return result;
    }

    // collects the DB fields referenced by the given formulas
    private Set collectDbFields(String[] executableFunctions) {
        // A HashSet, so a field referenced by several formulas appears once and the iteration
        // order is not defined; buildModifiedTuple takes its column order from the input metadata
        // instead.
        Set stuFields = new HashSet();

        for (int idx1 = 0; idx1 < executableFunctions.length; idx1++) {
            String[] names = getDBFieldRef(executableFunctions[idx1]);
            for (int idx2 = 0; idx2 < names.length; idx2++) {
                stuFields.add(names[idx2]);
            }
        }

        return stuFields;
    }

    /**
     * Second init step: records the input metadata and the upper-cased names, creates a fresh
     * formula instance, builds the working tuple and binds it as that instance's environment. The
     * parameters are passed as a shallow clone of the shared table, so keys added later reach the
     * formula only through updateParameter, while value objects stay shared.
     */
    private void setInputMetaData(JRelationMetaData metaData)
            throws DSException {
        this.inputMeta = metaData;
        inputColumnNames = new String[metaData.getColumnCount()];
        for (int i = 0; i < inputColumnNames.length; i++) {
            inputColumnNames[i] = metaData.getColumnName(i+1).toUpperCase();
        }
        createFormulaInstance();
        modifiedTuple = buildModifiedTuple();
        javaFormula.setEnvironment(modifiedTuple);
        javaFormula.setParameters( (Hashtable) parameters.clone());
    }

    /**
     * First init step: splits the output columns by upper-cased name into formula columns, which
     * replace executableFunctions, and the rest, which go to needCopyFields. It then asserts that
     * each formula's result SQL type equals the type of its output column.
     */
    private void setOutputMetaData(JRelationMetaData metaData)
            throws DSException {
    	
    	int columnCount = metaData.getColumnCount();
    	
                        List tmpExecuteFunctions = new ArrayList();
                    	List tmpColTypeList = new ArrayList();
                        List tmpNeedCopyFields = new ArrayList();
                        for( int i = 0;i<columnCount ;i++){
                        	String columnName = metaData.getColumnName(i+1).toUpperCase();
                        	if(functions.containsKey(columnName)){
                        		tmpExecuteFunctions.add(columnName);
                        		// tmpColTypeList grows together with tmpExecuteFunctions, so index
                        		// idx1 below pairs each formula with its 1-based output column.
                        		tmpColTypeList.add(new Integer(i+1));
                        	}
                        	else{
                        		tmpNeedCopyFields.add(columnName);
                        	}
                        }
                        executableFunctions = new String[tmpExecuteFunctions.size()];
                        tmpExecuteFunctions.toArray(executableFunctions);
                        
                        needCopyFields = new String [tmpNeedCopyFields.size()];
                        tmpNeedCopyFields.toArray(needCopyFields);
                                    	
                                    
        this.outputMeta = metaData;
        JetRptFormula rptformula = null;
        int executeTypeVal = 0;
        int metaDataTypeVal = 0;
        for (int idx1 = 0; idx1 < executableFunctions.length; idx1++){
            rptformula = (JetRptFormula) functions.get(executableFunctions[idx1]);
            executeTypeVal = DataType.FmlToSql(rptformula.formulainfo.formulatype.getDataType());
            metaDataTypeVal = Types.typeToSQLType(metaData.getColumnType( ( (Integer) tmpColTypeList.get(idx1)).intValue()));

            // Checked only with assertions enabled; for example, a formula returning INTEGER (4)
            // bound to a VARCHAR (12) column fails here and is not checked anywhere else.
            assert executeTypeVal == metaDataTypeVal : "col index - " + idx1 + "\nformula type - " + executeTypeVal +
                		 "\nmetadata sql type - " + metaDataTypeVal;
        }
    }

    /**
     * Looks the name up exactly as given. The stored entry must be a Parameter, whose value is
     * changed in place, so every shallow clone that shares that object sees the change. An unknown
     * name makes get return null, and the call then throws NullPointerException.
     */
    public void setParameter(String name, DbValue value) {
        Parameter para = (Parameter) parameters.get(name);
        para.setValue(value);
    }

    /**
     * Reads one database field of the current input row into the matching cell of modifiedTuple.
     * The source column is inputColumns[desc.getColIndex()], the getter is chosen by the
     * descriptor's SQL type, and the cell is cast to the DbValue subclass for that type. After the
     * switch, bNull mirrors wasNull for the last read.
     */
    private void copyTupleCell(ITuple tuple,DbColDesc desc,DbValue tupleCell) throws DSException{    	
    	int tupleCellIndex = inputColumns[desc.getColIndex()];
    	
    	switch (desc.sqlType) {

        case -1:  // LONGVARCHAR
        case 1:   // CHAR
        case 12: { // VARCHAR
            DbChar dbChar = (DbChar)tupleCell;
            dbChar.value = tuple.getString(tupleCellIndex);            
            break;
        }
        // The blob is copied in full into the cell's byte array; blob positions start at 1, and
        // the length is narrowed to int. A null blob leaves the previous bytes in place, but bNull
        // is still set after the switch.
        case 2004: { // BLOB
            Blob blob = null;

            if(tuple.getBlob(tupleCellIndex) != null){
	            blob = new MirevoSqlBlob(tuple.getBlob(tupleCellIndex));
	            try{
	                int len = (int)blob.length();
	                byte[] bytes =blob.getBytes(1,len);
	                ((DbBinary)tupleCell).value = bytes;
	            }catch(SQLException sqle){
	            	// An SQLException while reading becomes DSException 7006 with the column name
	            	// and the exception text.
	            	throw new DSException(7006,
                            new Object[]{desc.colName,sqle.toString()});
	            }
            }
            break;
        }

        case -4:  // LONGVARBINARY
        case -2: { // BINARY
            DbBinary dbBinary = (DbBinary)tupleCell;
            dbBinary.value = tuple.getBytes(tupleCellIndex);
            break;
        }

        case -7: { // BIT
            DbBit dbBit = (DbBit)tupleCell;
            dbBit.value = tuple.getBoolean(tupleCellIndex);
            break;
        }

        case 91: { // DATE
        	Date timeStamp = tuple.getDate(tupleCellIndex);
            DbDate dbTimestamp = (DbDate)tupleCell;

            // Date and time cells store milliseconds from getTime; a null value leaves the
            // previous row's number, which bNull below then marks as null.
            if (timeStamp!=null)
                dbTimestamp.value = timeStamp.getTime();

            break;
        }
        case 92: { // TIME
        	  Time time = tuple.getTime(tupleCellIndex);
              DbTime dbTime = (DbTime)tupleCell;

              if (time!=null)
                  dbTime.value = time.getTime();

              break;
        }
        case 93: { // TIMESTAMP
        	Timestamp timeStamp = tuple.getTimeStamp(tupleCellIndex);
            DbTimestamp dbTimestamp = (DbTimestamp)tupleCell;

            if (timeStamp!=null)
                dbTimestamp.value = timeStamp.getTime();

            break;
        }
        case -6: { // TINYINT
        	DbTinyInt cell = (DbTinyInt)tupleCell;
        	cell.value = tuple.getByte(tupleCellIndex);
        	break;
        }
        case 5: { // SMALLINT
        	DbSmallInt cell = (DbSmallInt)tupleCell;
        	cell.value = tuple.getShort(tupleCellIndex);        	
            break;
        }
        case 4: { // INTEGER
        	 DbInteger cell = (DbInteger)tupleCell;
        	 cell.value = tuple.getInt(tupleCellIndex);
            break;
        }
        case -5: { // BIGINT
        	DbBigInt cell=((DbBigInt)tupleCell);
            cell.value=(tuple.getLong(tupleCellIndex));
            break;
        }
        case 6:  // FLOAT
        case 7: { // REAL
        	DbReal cell = (DbReal)tupleCell;
        	// If the text fallback holds non-numeric text or is null, Float.parseFloat throws and
        	// the row fails.
        	try{
        		cell.value = tuple.getFloat(tupleCellIndex);
        	}
        	catch(DSException dse){
        		 // fall back to parsing the string value
        		cell.value = Float.parseFloat(tuple.getString(tupleCellIndex));
        	}
            break;         
        }        
        case 8: { // DOUBLE
        	DbDouble cell = (DbDouble)tupleCell;
        	cell.value = tuple.getDouble(tupleCellIndex);
        	break;
        }
        case 2:  // NUMERIC
        case 3: { // DECIMAL
            DbDecimal dbDecimal = ((DbDecimal)tupleCell);
            dbDecimal.value = tuple.getBigDecimal(tupleCellIndex);
            break;
        }
        // Any other SQL type stops the row with DSException 7005, naming the type and the column.
        default:{
            throw new DSException(7005, new Object[]{
                    String.valueOf(desc.getSqlType()), desc.colName});
        }
      }
    	// wasNull refers to the last getter called above, so it has to be checked right after the
    	// switch and before any other read.
    	if(tuple.wasNull()){
    		tupleCell.bNull = true;
        }else{
        	tupleCell.bNull = false;	
        }
    }
    
    public void setSpicalFields(Object value) {        
        javaFormula.__sys__USERNAME(new DbChar("userName"));
    }

    /**
     * Tuple-mode evaluation of one row, which needs init first. The three steps must run in this
     * order: the formulas read the copied database fields, and the output copy reads the formula
     * cells. modifiedTuple is shared, so each call overwrites the previous row's cells, and the
     * returned object is targetTuple itself.
     */
    @Override
    public ITuple execute(ITuple curTuple, AAdditionTuple targetTuple) throws DSException{

    	// Database field descriptors come first in the record model, so colDescs[0] to
    	// colDescs[colLen-1] are exactly the ones copyTupleCell handles.
    	DSColDesc[] colDescs = (DSColDesc[])modifiedTuple.getRecordModel().getColDescs();    				
    	    	
	    //step 1: copy values of original tuple to modifiedTuple which only contain all the needed
		//		  DB columns, in order for we feed the data to formula.
	    DbValue origCellValue = null;
		int colLen = inputColumns.length;
		
		for(int i=0;i<colLen;i++){			
			copyTupleCell(curTuple,colDescs[i],modifiedTuple.getCell( colDescs[i].getColIndex()));	    			
		}	
				
		//step 2:caculate values of all JetRptFormulas.
		for(int idx=0;idx<callees.length;idx++){
			// Global formulas are skipped here, as they are in exec.
			if(!formulas[idx].isGlobal()){	
				javaFormula.setCurrentExecutingFormula(formulas[idx]);
 			    origCellValue = javaFormula.schedule(callees[idx]);
 			    modifiedTuple.setCell(formulaCells[idx], origCellValue);
			}
		}

		//step 3: copy group fields to target tuple.
		copyGroupFields(curTuple,targetTuple); 		    

		return targetTuple;
    }
    
    /**
     * Appends one value per output column to targetTuple, in output column order, using the column
     * type from the output metadata. Copied columns are read from the input row and checked with
     * wasNull; formula columns come from modifiedTuple, where a missing cell or bNull gives a
     * null. Every branch writes exactly one value, nulls included.
     */
    private void copyGroupFields(ITuple tuple,AAdditionTuple targetTuple) throws DSException{
    	
    	int len = groupCells.length;    	
    	    	
    	for(int i=0;i<len;i++){
    		
    		int tupleCellIndex = groupColumns[i];	
    		
    		int type = outputMeta.getColumnType(i+1);
    		if(groupCells[i] == noIndex){
    			switch(type){
					case -7: { // BIT
						boolean val = tuple.getBoolean(tupleCellIndex); 
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{
							targetTuple.putBoolean(val);
						}
						break;
					}
					case -6: { // TINYINT
						byte val = tuple.getByte(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{
							// TINYINT is widened and written with putShort; for example, byte -5
							// goes out as short -5.
							targetTuple.putShort((short)val);
						}
						break;						
					}
					case 5: { // SMALLINT
						short val = tuple.getShort(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{							
							targetTuple.putShort(val);
						}
						break;
					}
					case 4: { // INTEGER
						int val = tuple.getInt(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putInt(val);
						}
						break;						
					}
					case -5: { // BIGINT
						long val = tuple.getLong(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putLong(val);
						}
						break;						
					}
					case 6: { // FLOAT
						float val = tuple.getFloat(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putFloat(val);
						}
						break;						
					}
					case 8: { // DOUBLE
						double val = tuple.getDouble(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putDouble(val);
						}
						break;						
					}
					case 3: { // DECIMAL
						BigDecimal val = tuple.getBigDecimal(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putBigDecimal(val);
						}
						break;						
					}
					case 12: { // VARCHAR
						String val = tuple.getString(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putString(val);
						}
						break;						
					}
					case -2: { // BINARY
						byte[] bytes = tuple.getBytes(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putBytes(bytes);
						}
						break;						
					}
					case 91: { // DATE
						Date val = tuple.getDate(tupleCellIndex); 
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putDate(val);
						}
						break;						
					}
					case 92: { // TIME
						Time val = tuple.getTime(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putTime(val);
						}
						break;						
					}
					case 93: { // TIMESTAMP
						Timestamp val = tuple.getTimeStamp(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putTimeStamp(val);
						}
						break;						
					}					
					case 2004: { // BLOB
						com.mirevo.api.datatypes.Blob val = tuple.getBlob(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putBlob(val);
						}
						break;						
					}
					case 2005: { // CLOB
						Clob val = tuple.getClob(tupleCellIndex);
						if(tuple.wasNull()){
							targetTuple.putNull(type);
						}else{	
							targetTuple.putClob(val);
						}
						break;
						
					}
					// Unlisted types fail the assert when assertions are on; otherwise a null is
					// still written for the column.
					default :{
						assert false;
						targetTuple.putNull(type);
						break;
					}
    			}	
    		}
    		else{	    		
	    		switch(type){
					case -7: { // BIT
						DbBit cell = (DbBit)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putBoolean(cell.value);
						}else{
							targetTuple.putNull(type);
						}
					
						break;
					}
					// A TINYINT formula column is not expected; with assertions off it takes the
					// SMALLINT branch and its cell is cast to DbSmallInt.
					case -6: // TINYINT, falls through to SMALLINT
						assert false;
					case 5: { // SMALLINT
						DbNumber cell = (DbSmallInt)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putShort(cell.shortValue());
						}else{
							targetTuple.putNull(type);						}
						break;
					}
					case 4: { // INTEGER
						DbNumber cell = (DbInteger)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putInt(cell.intValue());
						}else{
							targetTuple.putNull(type);
						}
						break;
					}
					case -5: { // BIGINT
						DbNumber cell = (DbBigInt)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putLong(cell.longValue());
						}else{
							targetTuple.putNull(type);
						}
						break;						
					}
					case 6: { // FLOAT
						DbNumber cell = (DbReal)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putFloat(cell.floatValue());
						}else{
							targetTuple.putNull(type);
						}
						break;						
					}
					case 8: { // DOUBLE
						// Read through DbNumber, so any numeric cell class is accepted for DOUBLE.
						DbNumber cell = (DbNumber)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putDouble(cell.doubleValue());
						}else{
							targetTuple.putNull(type);
						}
						break;						
					}
					case 3: { // DECIMAL
						DbDecimal cell = (DbDecimal)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putBigDecimal(cell.value);
						}else{
							targetTuple.putNull(type);
						}
						break;						
					}
					case 12: { // VARCHAR
						DbChar cell = (DbChar)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putString(cell.value);
						}else{
							targetTuple.putNull(type);
						}
						break;
					}
					case -2:   // BINARY
					case 2004: // BLOB
					case 2005: // CLOB, all fall through to DATE
						// Binary, BLOB and CLOB formula columns are not expected; with assertions
						// off they take the DATE branch below.
						assert false;
					case 91: { // DATE
						DbDate cell = (DbDate)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							// Date, time and timestamp cells hold milliseconds, which are wrapped
							// into MirevoDate, MirevoTime or MirevoTimeStamp for the target.
							targetTuple.putDate(new MirevoDate(cell.value));
						}else{
							targetTuple.putNull(type);
						}
						break;
					} 
					case 92: { // TIME
						DbTime cell = (DbTime)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putTime(new MirevoTime(cell.value));
						}else{
							targetTuple.putNull(type);
						}
						break;
					} 
					case 93: { // TIMESTAMP
						DbTimestamp cell = (DbTimestamp)modifiedTuple.getCell(groupCells[i]);
						if(cell!=null && !cell.bNull){
							targetTuple.putTimeStamp(new MirevoTimeStamp(cell.value));
						}else{
							targetTuple.putNull(type);
						}
						break;						
					}					
					// Other types write a null without an assert, unlike the copied-column branch.
					default :{
						targetTuple.putNull(type);
						break;						
					}
	    		}
			}	
    	}
    }

    /**
     * Stores the value under the upper-cased name in the shared table only; the formula instance
     * sees it after the next updateParameter or init. setParameter and updateParameter use names
     * as given, so they reach this entry only with an upper-case name.
     */
    public void addParameter(String name, DbValue value) {
        parameters.put(name.toUpperCase(), value);
    }

    /**
     * Writes the value under the exact name, then gives the formula a fresh shallow clone so that
     * it sees this entry and any earlier additions; javaFormula must already be set.
     */
    public void updateParameter(String name, DbValue value) {
        parameters.put(name, value);
        javaFormula.setParameters( (Hashtable) parameters.clone());
    }

    /**
     * Returns a shallow clone: callers can change its keys without touching the executor's table,
     * but the value objects are shared.
     */
    protected Hashtable getParameters() {
        Hashtable tblResult = new Hashtable();

        return (Hashtable) parameters.clone();
    }

    /**
     * Every column of dataProject must name a formula once upper-cased, or DSException 7007 is
     * thrown; types are compared only under assertions. The result is the distinct database fields
     * those formulas reference, in no defined order.
     */
    @Override
    public String[] getDependentAllAttribute(JRelationMetaData dataProject) throws DSException{
        int columnCount = dataProject.getColumnCount();
        String[] names = new String[columnCount];
        
        for(int i=0;i<columnCount;i++){
        	names[i] = dataProject.getColumnName(i+1).toUpperCase();
        }
        
        for (int i = 0; i < columnCount; i++) {
            JetRptFormula rform = (JetRptFormula)functions.get(names[i]);
            if(rform==null){
            	throw new DSException(7007);
            }else{
                int fmlType =DataType.FmlToSql(rform.formulainfo.formulatype.getDataType());
                int jetType = Types.typeToSQLType(dataProject.getColumnType(i+1));
                assert fmlType==jetType:"attribute data type is not correct";
            }
        }
        
        Set stuFields = collectDbFields(names);

        String[] dbfs = new String[stuFields.size()];
        stuFields.toArray(dbfs);
        return dbfs;
    }

    /**
     * Tuple-mode setup. A null input metadata becomes an empty relation, so any referenced
     * database field ends up unmatched in buildModifiedTuple. Output is processed before input
     * because buildModifiedTuple reads the executableFunctions and outputMeta that
     * setOutputMetaData sets.
     */
    @Override
    public void init(JRelationMetaData primaryMetaData, JRelationMetaData dataProject)
        throws DSException {
    	if(primaryMetaData == null){
    		primaryMetaData = new RelationMetaData(new JAttribute[]{});
    	}
        log.debug("init the RPTFormulaExecutor");
        
        log.debug("input Metadata:");
        primaryMetaData.dump();
        log.debug("output Metadata:");
        dataProject.dump();

        setOutputMetaData(dataProject);
        setInputMetaData(primaryMetaData);        
    }    
    /**
     * A null sf leaves the formula's special fields untouched; otherwise each value from sf is
     * copied into the matching system field of the current javaFormula. Both constructors call it,
     * so it affects the instance present at that time.
     */
    private void applySpecialFields(SpecialFields sf){
    	if(sf==null)
    		return;
        javaFormula.__sys__USERNAME(sf.getUserName());
        javaFormula.__sys__PRINTDATE(sf.getPrintDate());
        javaFormula.__sys__PRINTTIME(sf.getPrintTime());
        javaFormula.__sys__FETCHDATE(sf.getFetchDate());
        javaFormula.__sys__FETCHTIME(sf.getFetchTime());
        javaFormula.__sys__MODIFIEDDATE(sf.getModifiedDate());
        javaFormula.__sys__MODIFIEDTIME(sf.getModifiedTime());
        javaFormula.__sys__RECORDNUMBER(sf.getRecordNumber());
        javaFormula.__sys__GROUPNAME(sf.getGroupName());
        javaFormula.__sys__GROUPNUMBER(sf.getGroupNumber());
        javaFormula.__sys__TOTALGROUPNUMBER(sf.getTotalGroupNumber());
        javaFormula.__sys__PAGENUMBER(sf.getPageNumber());
        javaFormula.__sys__TOTALPAGENUMBER(sf.getTotalPageNumber());  
        javaFormula.__sys__SQLSTATEMENT(sf.getSQLStatement());         
    }
}
