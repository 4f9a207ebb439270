/*
 * Runs a universe query and saves its rows to a result file, plus one blob file for each long, LOB
 * or array column and a description file. generateQueryResultFile runs the steps in a fixed order:
 * build and start the query engine, fetch its result set, build a URecordModel that maps the
 * result columns, open the blob files, then copy every fetched record into a UDbBuffer and write
 * the description. The engine, record model, column descriptions and blob file map are fields
 * passed from step to step, so the steps must run in that order. Failures are rethrown as
 * UResultFileException with a numeric code for the failing step.
 */
package jet.universe.resultfile;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBufSQLException;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.EndOfRecordsException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.NoRecordsFoundException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.DataCollection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.RAFile;

import toolkit.db.ParameterFormatInvalid;

public class UResultFile{

	public static final String BLOB_FILE_EXTENSION=".col";
	public static final String DESCRIPTION_FILE_EXTENSION = ".desc";
	Frame parentFrame = null;
	Container containerDialog = null;
	JetUUniverse universe = null;
	JetUQueriable queriable = null;
	File resultFile = null;
    UQueryEngine queryEngine = null ;
	ResultSet resultSet = null ;
	DbColDesc[] colDescs = null;
	URecordModel recordModel = null;
	/**
	 * Maps each long or LOB column's DbColDesc to its open RAFile. UDbBuffer receives this map and
	 * closes the files in its close.
	 */
	Hashtable blobFileMap = new Hashtable();
	UDbBuffer currentRecord ;
	DataCollection dataCollection ;

	private static JRLogger logger =
           JRLogger.getLogger(UResultFile.class.getName());

	public UResultFile(JetUUniverse _universe,JetUQueriable _queriable,File _resultFile){
		this.universe = _universe;
		this.queriable = _queriable;
		this.resultFile = _resultFile;
	}
	public void setContainerDialog(Container container){
		containerDialog = container;
	}

	/**
	 * Returns false, and writes no files, when createQueryEngine stops because the query has
	 * parameters. Otherwise it returns true after all files are written.
	 */
	public boolean generateQueryResultFile() throws UResultFileException{
		boolean bCreateEngine = createQueryEngine() ;

		if (!bCreateEngine) {
			return false;
		}
		getResultSet() ;
		createRecordModel() ;
		createBlobFiles() ;
		generateResultFile() ;
		return true;
	}

	protected boolean createQueryEngine() throws UResultFileException {

		Vector fields = this.queriable.getFields() ;
		int count = fields.size() ;

		Vector fieldNames = new Vector(count) ;
		for(int i=0 ; i<count; i++)
			fieldNames.addElement(((JetUResourceEntity)fields.elementAt(i)).getResourceName()) ;

		try{

			// The engine is created for the queriable's database and resource and the names of all
			// its fields.
			this.queryEngine = UQueryEngine.createEngine(this.universe,this.queriable.getDatabase().getResourceName(),this.queriable.getResourceName(),fieldNames,null,null,false);
			this.queryEngine.initialize() ;
			Hashtable pdsBuffer = this.queryEngine.getParamsBuff();

			// Values are loaded before initParameters checks the buffer, so parameters backed by a
			// column are filled even when generation then stops.
			loadParameterValues(pdsBuffer);
			// Any entry in the parameter buffer makes initParameters return false, so only queries
			// without parameters reach start.
			if(!initParameters(this.containerDialog,pdsBuffer)) return false ;

			this.queryEngine.initParameters() ;
			this.queryEngine.start() ;

			return true ;
		}catch(CannotFindQuery e){
			throw new UResultFileException(1,e.getMessage());
		}catch(CannotFindEntity e){
			throw new UResultFileException(1,e.getMessage());
		}catch(InvalidParameterException e){
			throw new UResultFileException(1,e.getMessage());
		}catch(CannotFindFrmlRefFld e){
			throw new UResultFileException(1,e.getMessage());
		}catch(ParameterNotResolved e){
			throw new UResultFileException(1,e.getMessage());
		}catch(FormulaHasGrammarError e){
			throw new UResultFileException(1,e.getMessage());
		}catch(FldNotFoundInQuery e){
			throw new UResultFileException(1,e.getMessage());
		}catch(SubLinkError e){
			throw new UResultFileException(1,e.getMessage());
		}catch(CannotUseGlobalVarInFrmlWhere e){
			throw new UResultFileException(1,e.getMessage());
		}catch(ParseFormulaFailedException e){
			throw new UResultFileException(1,e.getMessage());
		}catch(QueryWhereFormulaGrammarError e){
			throw new UResultFileException(1,e.getMessage());
		}catch(FormulaRingException e){
			throw new UResultFileException(1,e.getMessage());
		}catch(LoadUserDataSourceException e){
			throw new UResultFileException(1,e.getMessage());
		}
		catch(JRUserDataSourceException e){
			throw new UResultFileException(1,e.getMessage());
		}
		catch(JRResultSetException e){
			throw new UResultFileException(1,e.getMessage());
		}
		catch(SQLException e){
			throw new UResultFileException(1,e.getMessage());
		}
		catch(ClassNotFoundException e){
			throw new UResultFileException(1,e.getMessage());
		}
	}

	/**
	 * Returns true only when the buffer is empty; the owner container is not used.
	 */
	protected static boolean initParameters(Container owner,Hashtable pdsBuffer)throws InvalidParameterException{
        if (!pdsBuffer.isEmpty()){
    		return false;
        }
        else return true;
	}

	/**
	 * Fills value lists for parameters whose getBeColumn() returns 4, querying their column
	 * through a DataCollection created on first need. The second vector, if present, supplies the
	 * shown values; otherwise the values themselves are shown. The first value becomes the default
	 * when the list is not empty.
	 */
	void loadParameterValues(Hashtable pdsBuffer)
		throws SQLException, ClassNotFoundException,InvalidParameterException
	{
		Enumeration denum = pdsBuffer.elements();
		while (denum.hasMoreElements()) {
			ParamDesc pd = (ParamDesc) denum.nextElement();
		    if (pd.getBeColumn() == 4) {
		        if (dataCollection == null)
		        	dataCollection = new DataCollection();
		        String dsName=queriable.getDatabase().getResourceName() ;
		        Vector[] item = dataCollection.getResultSet(this.universe,dsName,
		                                                    pd.getColumn(),
		                                                    pd.getColumns(),
		                                                    pd.isDistinct(), pd.getFormat());
		        pd.setValues(item[0],Locale.getDefault());
		        pd.setShowValues((item.length > 1) ? item[1] : item[0]);
		        if (!item[0].isEmpty())
		        	pd.setDefaultIndex(0);
		    }
		}
	}

	/**
	 * Errors fetching the result set are reported with code 2.
	 */
	protected void getResultSet() throws UResultFileException {
		try{
			this.resultSet = this.queryEngine.getResultSet() ;
		}catch(LoadUserDataSourceException e){
			throw new UResultFileException(2,e.getMessage());
		}catch(ClassNotFoundException e){
			throw new UResultFileException(2,e.getMessage());
		}catch(SQLException e){
			throw new UResultFileException(2,e.getMessage());
		}catch(ParameterFormatInvalid e){
			throw new UResultFileException(2,e.getMessage());
		}
	}

	/**
	 * Merges the engine's database fields and local-where fields into one column list, builds a
	 * DbColDesc for each from the universe's SQL type, and records a map from 1-based position to
	 * 0-based column. Example: with three positions, back indexes [_, 2, -1, 1] and a local-where
	 * back index of 1 at position 2, dbFields becomes [dbFlds[1], local[0], dbFlds[0]] and
	 * dbFldsIndex becomes [0, 0, 1, 2]; slot 0 is unused and stays 0.
	 */
	protected void createRecordModel() throws UResultFileException{

		// 将取回来的Recordset中的列合并 begin
		Vector dbFlds = this.queryEngine.getDbFlds();
		int[] dbFldsBackIndex = this.queryEngine.getDbFldsBackIndex();
		Vector dbFldsInLocalWhere = null;
		int[] dbFldsInLocalWhereBackIndex = null;

		if (this.queryEngine.haveLocalWhere()) {
			dbFldsInLocalWhere = this.queryEngine.getDbFldsInLocalWhere();
			dbFldsInLocalWhereBackIndex = this.queryEngine.
					getDbFldsInLocalWhereBackIndex();

		}

		// 所有列的个数
		int fSize = dbFlds.size();

		// Local-where fields are counted only when the engine has a local where clause. Otherwise
		// both local lists stay null, and a position with a -1 back index maps to -1.
		if (this.queryEngine.haveLocalWhere())
			fSize += dbFldsInLocalWhere.size();

		// 由于向量的第0个为0,且不能改变，所以加1
		Vector dbFields = new Vector(fSize + 1);
		int[] dbFldsIndex = new int[fSize + 1];
		int nColumns = 0;

		for (int iLoop = 1; iLoop <= fSize; iLoop++) {

			if (dbFldsBackIndex[iLoop] != -1) {
				dbFields.addElement(dbFlds.elementAt(dbFldsBackIndex[iLoop] - 1));
				dbFldsIndex[iLoop] = nColumns;
				nColumns++;
			}
			else if (dbFldsInLocalWhere != null &&
					 dbFldsInLocalWhereBackIndex != null) {

				dbFields.addElement(dbFldsInLocalWhere.
									elementAt(dbFldsInLocalWhereBackIndex[
											  iLoop] - 1));
				dbFldsIndex[iLoop] = nColumns;
				nColumns++;
			}
			else
				dbFldsIndex[iLoop] = -1;
		}
		// 将取回来的Recordset中的列合并 end

		this.colDescs = new DbColDesc[fSize];
		for (int icol = 0; icol < fSize; icol++) {
			String FieldName = (String) dbFields.elementAt(icol);
			this.colDescs[icol] = new DbColDesc(universe.getSQLType(
								queriable.getDatabase().getResourceName(),
								queriable.getResourceName(),FieldName));

			this.colDescs[icol].setColName(FieldName);
		}

		// An SQLException while attaching the result set or column map is reported with code 3.
		try{
			this.recordModel = new URecordModel(colDescs);
			this.recordModel.setResultSet(this.resultSet);
			this.recordModel.setColumnMap(dbFldsIndex);
		}catch(SQLException e){
			throw new UResultFileException(3,e.getMessage());
		}
	}

	protected void createBlobFiles() throws UResultFileException{

		try{
			// Each qualifying column gets a file named from the result file path plus ".col" and
			// the column index, e.g. result.dat.col2 for column 2. A failure to open one is
			// reported with code 4.
			for(int i=0; i<this.colDescs.length ; i++){
				if(this.colDescs[i].getSqlType() == java.sql.Types.LONGVARCHAR
					||this.colDescs[i].getSqlType() == java.sql.Types.LONGVARBINARY
					||this.colDescs[i].getSqlType() == java.sql.Types.CLOB
					||this.colDescs[i].getSqlType() == java.sql.Types.BLOB
					||this.colDescs[i].isArray()
				){
					String blobFileName = this.resultFile.getPath()+BLOB_FILE_EXTENSION+i ;
					RAFile blobFile = new RAFile(blobFileName,"rw");
					this.blobFileMap.put(this.colDescs[i],blobFile);
				}
			}
		}catch(IOException e){
			throw new UResultFileException(4,e.getMessage());
		}
	}

	protected void generateResultFile() throws UResultFileException{

		try {
			this.currentRecord = new UDbBuffer(this.recordModel,
				this.resultFile, this.blobFileMap);
			this.currentRecord.setNeedWaitFetch(false);
			Record record;
			try {
				// fetch is called until it throws NoRecordsFoundException or
				// EndOfRecordsException. Both end the loop normally and run the same completion
				// steps; any other exit is an error.
				while (true) {
					recordModel.fetch();
					record = recordModel.currentRecord;
					currentRecord.addRecord(record);
				}
			}
			catch (NoRecordsFoundException e) {
				// The buffer is finished and flushed to its files before it is closed. The
				// description file is then written from the buffer's record count, and the query
				// engine is ended last.
				currentRecord.finish();
				currentRecord.refreshAllToFile();
				currentRecord.close();
				this.generateDescriptionFile();
				this.close();
			}
			catch (EndOfRecordsException e) {
				currentRecord.finish();
				currentRecord.refreshAllToFile();
				currentRecord.close();
				this.generateDescriptionFile();
				this.close();
			}
		}
		catch (SQLException e) {
			// A DbBufSQLException, like an IOException, is reported with code 7; any other
			// SQLException gets code 6.
			if (e instanceof DbBufSQLException)
				throw new UResultFileException(7,e.getMessage());
			else
				throw new UResultFileException(6,e.getMessage());
		}
		catch (IOException e) {
			throw new UResultFileException(7,e.getMessage());
		}
	}

	/**
	 * Stores the buffer's record count in the model so the description file carries it, then
	 * writes the model to the result path with ".desc" appended; URecordModel.read restores that
	 * count. I/O errors are reported with code 8.
	 */
	protected void generateDescriptionFile() throws UResultFileException
	{
		int iRecCount = this.currentRecord.countRecords();
		this.recordModel.setRecordCount(iRecCount);

		JRLogger log = logger;

		RAFile rafile;
		try {
			rafile = new RAFile(this.resultFile.getPath() + this.DESCRIPTION_FILE_EXTENSION,"rw") ;
			this.recordModel.write(rafile);
			rafile.close();
		}
		catch (IOException ex) {
			throw new UResultFileException(8,ex.getMessage());
		}
	}

	/**
	 * Ends the query engine if one was created. The data and blob files are closed by
	 * UDbBuffer.close, not here.
	 */
	public void close() throws java.sql.SQLException {
		if(this.queryEngine!=null) this.queryEngine.end() ;

	}

}
