package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.Dimension;

public class CatalogAPI extends API {

	JetUUniverse S;

	public boolean set(String hndl, FormulaInfo fmlInfo) {
		clearMsg();
		return set(getObj(hndl), fmlInfo, S);
	}
	/**
	 * Only formulas are accepted, and summaries are excluded. The result is true whenever the
	 * expression was set, whether or not the parse then succeeded; a parse failure is passed to
	 * I(e).
	 */
	boolean set(JetObject obj, FormulaInfo fmlInfo, JetUUniverse aUniverse) {
		boolean rtnCode = false;
		if (obj != null && (Object) obj instanceof JetUFormula && !((Object) obj instanceof JetUSummary)) {
			// The universe is set statically before any catalog object is read or changed, so the
			// parse runs against the universe being edited. Every entry point here does this
			// first.
			JetUUniverse.setUniverse(aUniverse);
			JetUFormula aFormula = (JetUFormula) (Object) obj;
			JetUDatabase aDb = aFormula.getDatabase();

			aFormula.setExpression(fmlInfo.getExpression());
			try {
				aDb.parseFormulas(true, true);
			}
			catch (ParseFormulaFailedException e) {
				I(e);
			}
			rtnCode = true;
		}
		return rtnCode;
	}

	public String parseFormulae() {
		clearMsg();
		return IsMappingNameExist(S.getDatabase());
	}

	public String parseFormulae(String namespacePath) {
		clearMsg();
		return IsMappingNameExist(addHierDataSource(namespacePath, S));
	}

	/**
	 * Reparses all formulas of aDb. Returns the exception text on failure, and null on success or
	 * when aDb is null.
	 */
	String IsMappingNameExist(JetUDatabase aDb) {
		String aErrorMsg = null;
		if (aDb != null) {
			JetUUniverse.setUniverse(aDb.getUniverse());
			aDb.setFormulaModified(true);
			try {
				aDb.parseFormulas(true, true);
			}
			catch (ParseFormulaFailedException e) {
				aErrorMsg = e.toString();
			}
		}
		return aErrorMsg;
	}

	public String parseFormula(FormulaInfo fmlInfo) {
		return IsMappingNameOK(fmlInfo, S.getDatabase(), true);
	}

	public String parseFormula(String namespacePath, FormulaInfo fmlInfo) {
		return IsMappingNameOK(fmlInfo, addHierDataSource(namespacePath, S), true);
	}

	/**
	 * Trial parse of one formula. The formula is added, or its expression is replaced, then every
	 * formula in aDb is parsed. The result is the syntax error message for this formula only, or
	 * null if it parsed, or null if aDb is null. With resetContext true, the catalog is put back
	 * to its previous state afterwards.
	 */
	String IsMappingNameOK(FormulaInfo fmlInfo, JetUDatabase aDb, boolean resetContext) {
		String aErrorMsg = null;
		JetUFormula aFormula = null;
		JetUFormula newFormula = null;
		String oldExpr = null;

		if (aDb != null) {
			JetUUniverse.setUniverse(aDb.getUniverse());
			aFormula = aDb.getFormulaByResourceName(fmlInfo.getName());
			aDb.setFormulaModified(true);
			try {
				if (aFormula == null) {
					newFormula = new JetUFormula(fmlInfo.getName(), fmlInfo.getDescription(), fmlInfo.getExpression());
					aDb.addFormula(newFormula);
				} else {
					oldExpr = aFormula.getExpression();
					aFormula.setExpression(fmlInfo.getExpression());
				}
				aDb.parseFormulas(true, true);
			}
			catch (ParseFormulaFailedException e) {
				Vector aFormulas = e.getFailedFormulas();
				FormulaSyntaxErrorException oneFormula = null;
				int fc = aFormulas.size();
				// Failed entries that are not FormulaSyntaxErrorException are skipped. Names match
				// case-insensitively, and failures of other formulas never reach the returned
				// message.
				for (int j = 0; j < fc; j++) {
					if (!(aFormulas.get(j) instanceof FormulaSyntaxErrorException))
						continue;
					else
						oneFormula = (FormulaSyntaxErrorException) aFormulas.get(j);
					if (oneFormula.getName().equalsIgnoreCase(fmlInfo.getName())) {
						aErrorMsg = oneFormula.getMessage();
						break;
					}
					oneFormula = null;
				}
			}

			// Undo the trial change so the catalog keeps its previous formulas.
			if (resetContext) {
				// newFormula is always set on this path, because it is assigned before the parse
				// that can throw.
				if (aFormula == null)
					aDb.removeFormula(newFormula);
				else
					aFormula.setExpression(oldExpr);

			}
		}
		return aErrorMsg;
	}


	public boolean isNameExist(String nameExist) {
		clearMsg();
		return I("", nameExist, S);
	}

	public boolean isNameExist(String nameSpacePath, String nameExist) {
		clearMsg();
		return I(nameSpacePath, nameExist, S);
	}

	/**
	 * True if nameExist is already used in the chosen database by any of these: the connection's
	 * resource name (case-insensitive), a table name on the connection, a queriable, or a mapping
	 * name. A null or empty path means the root database. An unknown path returns false.
	 */
	boolean I(String nameSpacePath, String nameExist, JetUUniverse aUniverse) {
		JetUUniverse.setUniverse(aUniverse);
		JetUDatabase aDb = null;

		if (nameSpacePath == null || nameSpacePath.length() == 0)
			aDb = aUniverse.getDatabase();
		else
			aDb = aUniverse.getDatabase(nameSpacePath);

		if (aDb != null) {
			if (aDb.getConnection() != null && aDb.getConnection().getResourceName().equalsIgnoreCase(nameExist))
				return true;
			else if (aDb.getConnection() != null && aDb.getConnection().IsTableNameExist(nameExist))
				return true;
			if (aDb.getQueriableByResourceName(nameExist) != null || aDb.IsMappingNameExist(nameExist))
				return true;
		}

		return false;
	}

	@Override
	public boolean delete(String handle) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		return delete(getObj(handle), S, true);
	}

	/**
	 * Removes obj through whichever parent owns its kind. Connection-level items (file queries,
	 * procedures, table views) belong to the JDBC connection; the others belong to the database. A
	 * kind not listed leaves rtnCode false. A null obj records an error.
	 */
	boolean delete(JetObject obj, JetUUniverse aUniverse, boolean removeHandle) {
		JetUUniverse.setUniverse(aUniverse);

		boolean rtnCode = false;


		if (obj != null) {

			// The qualified name is read while obj is still attached, because it is the key under
			// which the handle was stored.
			String handle = obj.getQualifyName();

			if ((Object) obj instanceof JetUConnection)
				rtnCode = ((JetUDatabase) obj.getParent()).removeConnection((JetUConnection) (Object) obj);
			else if (obj instanceof JetUQuery)
				rtnCode = ((JetUDatabase) obj.getParent()).removeQuery((JetUQuery) obj);
			else if ((Object) obj instanceof JetUUserDataSource)
				rtnCode = ((JetUDatabase) obj.getParent()).removeDataSource((JetUUserDataSource) (Object) obj);
			else if ((Object) obj instanceof JetUWherePortion)
				rtnCode = ((JetUDatabase) obj.getParent()).removeWherePortion((JetUWherePortion) (Object) obj);
			else if ((Object) obj instanceof JetUFormula)
				rtnCode = ((JetUDatabase) obj.getParent()).removeFormula((JetUFormula) (Object) obj);
			else if ((Object) obj instanceof JetUParameter)
				rtnCode = ((JetUDatabase) obj.getParent()).removeParameter((JetUParameter) (Object) obj);
			else if ((Object) obj instanceof JetUSummary)
				rtnCode = ((JetUDatabase) obj.getParent()).removeSummary((JetUSummary) (Object) obj);
			else if ((Object) obj instanceof JetUFileQuery)
				rtnCode = ((JetUJDBCConnection) obj.getParent()).removeFileQuery((JetUFileQuery) (Object) obj);
			else if ((Object) obj instanceof JetUProcedure)
				rtnCode = ((JetUJDBCConnection) obj.getParent()).removeProcedure((JetUProcedure) (Object) obj);
			else if ((Object) obj instanceof JetUTableView)
				rtnCode = ((JetUJDBCConnection) obj.getParent()).removeTableView((JetUTableView) (Object) obj);
			else if ((Object) obj instanceof Dimension) {
				// The name and business logic are read before the dimension is detached from its
				// parent.
				String dimName = ((Dimension) (Object) obj).getName();
				JBusinessLogic aBL = ((Dimension) (Object) obj).getBusinessLogic();
				rtnCode = (((Dimension) (Object) obj).getBLParent().removeChildByName(dimName) != null) ? true : false;

				// The dimension is also dropped from every hierarchy that names it. This runs even
				// when the removal found no child.
				if (aBL != null) {
					HierarchyInfo[] hiers = aBL.getHierarchyContainer().getHierarchies(dimName);
					for (int j = 0; j < hiers.length; j++)
						hiers[j].removeDimension(dimName);
				}
			}

			// The handle is forgotten only after a successful removal, and only when the caller
			// asks for it.
			if (rtnCode && removeHandle)
				handles.remove(handle);

		} else {
			setError("Illegal handle: handle is null .");
		}

		return rtnCode;
	}

	public String[] getDBFields(String qryHandle) {
		clearMsg();


		JetUUniverse.setUniverse(S);

		// A query name not found here reaches C as null, which records an error and returns an
		// empty array.
		return C((JetObject) S.getDatabase().GetQueryByResourceName(qryHandle));
	}

	public String[] getDBFields(String nameSpacePath, String qryHandle) {
		clearMsg();
		JetUUniverse.setUniverse(S);

		JetUDatabase aDb = addHierDataSource(nameSpacePath, S);
		JetUQuery aQry = null;

		if (aDb != null)
			aQry = aDb.GetQueryByResourceName(qryHandle);

		// An unknown namespace or query gives an empty array without recording an error.
		if (aQry == null)
			return new String[0];

		return C((JetObject) aQry);
	}

	/**
	 * Returns the resource names of the query's database fields, in their original order. It
	 * returns an empty array when qryObj is null or when anything throws. Every entry is cast to
	 * JetUFldQueryField.
	 */
	String[] C(JetObject qryObj) {
		String[] fldNames;
		if (qryObj != null) {
			try {
				Vector dbFields = ((JetUQuery) qryObj).getDBFields();

				fldNames = new String[dbFields.size()];

				int fc = fldNames.length;
				// The array is filled from the last index down. Element fc goes to slot fc, so
				// order is kept.
				while (--fc >= 0) {
					fldNames[fc] = ((JetUFldQueryField) dbFields.elementAt(fc)).getResourceName();
				}
			}
			catch (Exception e) {
				I(e);
				fldNames = new String[0];
			}
		} else {
			setError("getDBFields(): Illegal qryName .");
			fldNames = new String[0];
		}
		return fldNames;
	}

	public String[] getFormulae() {
		clearMsg();
		JetUUniverse.setUniverse(S);

		Vector aFormulas = S.getDatabase().getFormulas();
		String fmlHandles[] = new String[aFormulas.size()];
		int fc = fmlHandles.length;
		while (--fc >= 0) {
			fmlHandles[fc] = ((JetUFormula) aFormulas.elementAt(fc)).getResourceName();
		}
		return fmlHandles;
	}

	public String[] getFormulae(String namespacePath) {
		clearMsg();
		JetUUniverse.setUniverse(S);

		JetUDatabase aDb = addHierDataSource(namespacePath, S);
		// Starts empty, so an unresolved namespace yields a zero-length array.
		Vector aFormulas = new Vector();

		if (aDb != null) {
			aFormulas = aDb.getFormulas();
		}

		String fmlHandles[] = new String[aFormulas.size()];
		int fc = fmlHandles.length;
		while (--fc >= 0) {
			fmlHandles[fc] = ((JetUFormula) aFormulas.elementAt(fc)).getResourceName();
		}

		return fmlHandles;
	}

	public String[] getSummaries() {
		clearMsg();
		Vector aSummaries = S.getDatabase().getSummaries();
		String smzHandles[] = new String[aSummaries.size()];
		int fc = smzHandles.length;
		while (--fc >= 0) {
			smzHandles[fc] = ((JetUSummary) aSummaries.elementAt(fc)).getResourceName();
		}
		return smzHandles;
	}

	public String[] getSummaries(String namespacePath) {
		clearMsg();
		JetUDatabase aDb = addHierDataSource(namespacePath, S);
		Vector aSummaries = new Vector();

		if (aDb != null) {
			aSummaries = aDb.getSummaries();
		}

		String smzHandles[] = new String[aSummaries.size()];
		int fc = smzHandles.length;
		while (--fc >= 0) {
			smzHandles[fc] = ((JetUSummary) aSummaries.elementAt(fc)).getResourceName();
		}
		return smzHandles;
	}

	/**
	 * The result is empty when the root database has no connection.
	 */
	public String[] getSQLs() {
		JetUUniverse.setUniverse(S);
		JetUConnection aConnect = S.getDatabase().getConnection();

		String sqlHandles[];
		if (aConnect != null) {
			Vector aQueries = aConnect.getFileQueries();
			sqlHandles = new String[aQueries.size()];
			int fc = sqlHandles.length;
			while (--fc >= 0) {
				sqlHandles[fc] = ((JetUFileQuery) aQueries.elementAt(fc)).getResourceName();
			}
		} else
			sqlHandles = new String[0];

		return sqlHandles;
	}

	public String[] getSQLs(String namespacePath) {
		JetUUniverse.setUniverse(S);
		JetUDatabase aDb = addHierDataSource(namespacePath, S);
		JetUConnection aConnect = null;

		if (aDb != null) {
			aConnect = aDb.getConnection();
		}

		String sqlHandles[];

		if (aConnect != null) {
			Vector aQueries = aConnect.getFileQueries();
			sqlHandles = new String[aQueries.size()];
			int fc = sqlHandles.length;
			while (--fc >= 0) {
				sqlHandles[fc] = ((JetUFileQuery) aQueries.elementAt(fc)).getResourceName();
			}
		} else
			sqlHandles = new String[0];
		return sqlHandles;
	}

	/**
	 * Gives the field names of the file query's columns. getSQLColumnsMap gives their resource
	 * names instead.
	 */
	public String[] getSQLColumns(String sqlQry) {
		JetUUniverse.setUniverse(S);
		JetUConnection aConnect = S.getDatabase().getConnection();

		if (aConnect != null) {
			JetUFileQuery aQuery = aConnect.GetFileQueryByResourceName(sqlQry);
			if (aQuery != null) {
				String colAttrs[];
				Vector colAttrVector = aQuery.getChildren();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					// Entries that are not columns are removed in place on the vector returned by
					// getChildren. Walking backwards keeps indices not yet visited valid after
					// each removal. For example, with children [col, other, col], index 1 is
					// removed and index 0 is still checked.
					if (!(colAttrVector.elementAt(fc) instanceof JetUFileQueryField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUFileQueryField) colAttrVector.elementAt(j)).getFldName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

	public String[] getSQLColumns(String nameSpacePath, String sqlQry) {
		JetUUniverse.setUniverse(S);
		JetUDatabase aDb = addHierDataSource(nameSpacePath, S);
		JetUConnection aConnect = null;

		if (aDb != null) {
			aConnect = aDb.getConnection();
		}
		if (aConnect != null) {
			JetUFileQuery aQuery = aConnect.GetFileQueryByResourceName(sqlQry);
			if (aQuery != null) {
				String colAttrs[];
				Vector colAttrVector = aQuery.getChildren();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					if (!(colAttrVector.elementAt(fc) instanceof JetUFileQueryField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUFileQueryField) colAttrVector.elementAt(j)).getFldName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

	/**
	 * Same filtering as getSQLColumns, but each column's resource name is returned instead of its
	 * field name.
	 */
	public String[] getSQLColumnsMap(String sqlQry) {
		JetUUniverse.setUniverse(S);
		JetUConnection aConnect = S.getDatabase().getConnection();

		if (aConnect != null) {
			JetUFileQuery aQuery = aConnect.GetFileQueryByResourceName(sqlQry);
			if (aQuery != null) {
				String colAttrs[];
				Vector colAttrVector = aQuery.getChildren();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					if (!(colAttrVector.elementAt(fc) instanceof JetUFileQueryField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUFileQueryField) colAttrVector.elementAt(j)).getResourceName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

	public String[] getSQLColumnsMap(String nameSpacePath, String sqlQry) {
		JetUUniverse.setUniverse(S);
		JetUDatabase aDb = addHierDataSource(nameSpacePath, S);
		JetUConnection aConnect = null;

		if (aDb != null) {
			aConnect = aDb.getConnection();
		}

		if (aConnect != null) {
			JetUFileQuery aQuery = aConnect.GetFileQueryByResourceName(sqlQry);
			if (aQuery != null) {
				String colAttrs[];
				Vector colAttrVector = aQuery.getChildren();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					if (!(colAttrVector.elementAt(fc) instanceof JetUFileQueryField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUFileQueryField) colAttrVector.elementAt(j)).getResourceName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

	public String[] getUDSs() {
		clearMsg();
		JetUUniverse.setUniverse(S);
		Vector uDataSource = S.getDatabase().getDataSources();
		String udsHandles[] = new String[uDataSource.size()];
		int fc = udsHandles.length;
		while (--fc >= 0) {
			udsHandles[fc] = ((JetUUserDataSource) uDataSource.elementAt(fc)).getResourceName();
		}
		return udsHandles;
	}

	public String[] getUDSs(String namespacePath) {
		clearMsg();
		JetUUniverse.setUniverse(S);

		JetUDatabase aDb = addHierDataSource(namespacePath, S);
		Vector uDataSource = new Vector();

		if (aDb != null) {
			uDataSource = aDb.getDataSources();
		}

		String udsHandles[] = new String[uDataSource.size()];
		int fc = udsHandles.length;
		while (--fc >= 0) {
			udsHandles[fc] = ((JetUUserDataSource) uDataSource.elementAt(fc)).getResourceName();
		}
		return udsHandles;
	}

	public String[] getHDSs() {
		clearMsg();
		JetUUniverse.setUniverse(S);
		Vector hierDataSource = S.getDatabase().getHierDataSources();
		String hdsHandles[] = new String[hierDataSource.size()];
		int fc = hdsHandles.length;
		while (--fc >= 0) {
			hdsHandles[fc] = ((JetUHierDataSource) hierDataSource.elementAt(fc)).getResourceName();
		}
		return hdsHandles;
	}

	public String[] getHDSs(String namespacePath) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase aDb = addHierDataSource(namespacePath, S);

		Vector hierDataSource = new Vector();

		if (aDb != null) {
			hierDataSource = aDb.getHierDataSources();
		}

		String hdsHandles[] = new String[hierDataSource.size()];
		int fc = hdsHandles.length;
		while (--fc >= 0) {
			hdsHandles[fc] = ((JetUHierDataSource) hierDataSource.elementAt(fc)).getResourceName();
		}
		return hdsHandles;
	}

	/**
	 * Gives the field names of the user data source's fields. getUDSColumnsMap returns resource
	 * names. An unknown data source gives an empty array.
	 */
	public String[] getUDSColumns(String uds) {
		clearMsg();


		JetUUniverse.setUniverse(S);
		JetUUserDataSource aUDS = S.getDatabase().getDataSourceByResourceName(uds);

		if (aUDS != null) {
			String colAttrs[];
			Vector colAttrVector = aUDS.getChildren();
			int fc = colAttrVector.size();
			while (--fc >= 0) {
				// Removal walks backwards so that indices not yet visited stay valid.
				if (!(colAttrVector.elementAt(fc) instanceof JetUUDSField)) {
					colAttrVector.removeElementAt(fc);
				}
			}
			colAttrs = new String[colAttrVector.size()];
			for (int j = 0; j < colAttrVector.size(); j++) {
				colAttrs[j] = ((JetUUDSField) colAttrVector.elementAt(j)).getFldName();
			}
			return colAttrs;
		}
		return new String[0];
	}

	public String[] getUDSColumns(String nameSpacePath, String uds) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase aDb = addHierDataSource(nameSpacePath, S);
		JetUUserDataSource aUDS = null;

		if (aDb != null) {
			aUDS = aDb.getDataSourceByResourceName(uds);
		}

		if (aUDS != null) {
			String colAttrs[];
			Vector colAttrVector = aUDS.getChildren();
			int fc = colAttrVector.size();
			while (--fc >= 0) {
				if (!(colAttrVector.elementAt(fc) instanceof JetUUDSField)) {
					colAttrVector.removeElementAt(fc);
				}
			}
			colAttrs = new String[colAttrVector.size()];
			for (int j = 0; j < colAttrVector.size(); j++) {
				colAttrs[j] = ((JetUUDSField) colAttrVector.elementAt(j)).getFldName();
			}
			return colAttrs;
		}
		return new String[0];
	}

	public String[] getUDSColumnsMap(String uds) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUUserDataSource aUDS = S.getDatabase().getDataSourceByResourceName(uds);

		if (aUDS != null) {
			String colAttrs[];
			Vector colAttrVector = aUDS.getChildren();
			int fc = colAttrVector.size();
			while (--fc >= 0) {
				if (!(colAttrVector.elementAt(fc) instanceof JetUUDSField)) {
					colAttrVector.removeElementAt(fc);
				}
			}
			colAttrs = new String[colAttrVector.size()];
			for (int j = 0; j < colAttrVector.size(); j++) {
				colAttrs[j] = ((JetUUDSField) colAttrVector.elementAt(j)).getResourceName();
			}
			return colAttrs;
		}
		return new String[0];
	}


	public String[] getUDSColumnsMap(String nameSpacePath, String uds) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase aDb = addHierDataSource(nameSpacePath, S);
		JetUUserDataSource aUDS = null;
		if (aDb != null) {
			aUDS = aDb.getDataSourceByResourceName(uds);
		}

		if (aUDS != null) {
			String colAttrs[];
			Vector colAttrVector = aUDS.getChildren();
			int fc = colAttrVector.size();
			while (--fc >= 0) {
				if (!(colAttrVector.elementAt(fc) instanceof JetUUDSField)) {
					colAttrVector.removeElementAt(fc);
				}
			}
			colAttrs = new String[colAttrVector.size()];
			for (int j = 0; j < colAttrVector.size(); j++) {
				colAttrs[j] = ((JetUUDSField) colAttrVector.elementAt(j)).getResourceName();
			}
			return colAttrs;
		}
		return new String[0];
	}

	public String[] getProcedureNames() {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase aDb = S.getDatabase();
		JetUConnection aCon = null;

		if (aDb != null) {
			aCon = aDb.getConnection();
		}

		String sqlHandles[];
		if (aCon != null) {
			Vector procs = aCon.getProcedures();
			sqlHandles = new String[procs.size()];
			int fc = sqlHandles.length;
			while (--fc >= 0) {
				sqlHandles[fc] = ((JetUProcedure) procs.elementAt(fc)).getResourceName();
			}
		} else
			sqlHandles = new String[0];

		return sqlHandles;
	}

	public String[] getProcedureNames(String nameSpacePath) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase aDb = null;
		JetUConnection aCon = null;
		// Unlike the other namespace overloads, this looks the database up with S.getDatabase and
		// does not call addHierDataSource. A null or empty path means the root database.
		if (nameSpacePath == null || nameSpacePath.length() == 0)
			aDb = S.getDatabase();
		else
			aDb = S.getDatabase(nameSpacePath);

		if (aDb != null) {
			aCon = aDb.getConnection();
		}

		String sqlHandles[];
		if (aCon != null) {
			Vector procs = aCon.getProcedures();
			sqlHandles = new String[procs.size()];
			int fc = sqlHandles.length;
			while (--fc >= 0) {
				sqlHandles[fc] = ((JetUProcedure) procs.elementAt(fc)).getResourceName();
			}
		} else
			sqlHandles = new String[0];
		return sqlHandles;
	}

	/**
	 * Gives the field names of a stored procedure's fields. Non-field entries are filtered out
	 * backwards, as for file queries. If there is no connection or no such procedure, the result
	 * is an empty array.
	 */
	public String[] getProcColumns(String proc) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUConnection aConnect = S.getDatabase().getConnection();

		if (aConnect != null) {
			JetUProcedure aProc = aConnect.getProcedureByResourceName(proc);

			if (aProc != null) {
				String colAttrs[];
				Vector colAttrVector = aProc.getFields();
				int fc = colAttrVector.size();
				while (--fc >= 0) {
					if (!(colAttrVector.elementAt(fc) instanceof JetUProcField)) {
						colAttrVector.removeElementAt(fc);
					}
				}
				colAttrs = new String[colAttrVector.size()];
				for (int j = 0; j < colAttrVector.size(); j++) {
					colAttrs[j] = ((JetUProcField) colAttrVector.elementAt(j)).getFldName();
				}
				return colAttrs;
			}
		}
		return new String[0];
	}

}
