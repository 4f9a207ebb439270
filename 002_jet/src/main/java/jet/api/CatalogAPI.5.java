package jet.api;
import java.util.Locale;
import java.util.Vector;
import jet.controls.JetObject;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

/**
 * Public methods clear the message first and report failures through setError, returning false,
 * null or an empty array. Several of them install apiUniverse with JetUUniverse.setUniverse before working
 * on its objects.
 */
public class CatalogAPI extends API {
	JetUUniverse apiUniverse; // universe opened

	private String userID;

	boolean isQueryNode = false;

	/**
	 * Returns the union query for the query <code>qryName</code>.
	 * 
	 * @param qryName
	 *            the resource name of query.
	 * @param isAll
	 *            <code>true</code> for <code>UNION ALL</code> operator,
	 * 		<code>false</code> otherwise
	 * @return query strings, an empty array if there is no such union query
	 * 		or the query is not found.
	 */
	public String[] getUnionQueries(String qryName, boolean isAll) {
		clearMsg();
		JetUQuery query = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
		if (query == null)
			setError("getUnionQueries(" + qryName + "," + isAll + "): invalid query name");
		return buildUnionQueries(query, isAll);
	}

	/**
	 * Returns the union query for the query <code>qryName</code> in data source 
	 * <code>dataId</code>.
	 * 
	 * @param dataId
	 *            the id of data source
	 * @param qryName
	 *            the resource name of query.
	 * @param isAll
	 *            <code>true</code> for <code>UNION ALL</code> operator,
	 * 		<code>false</code> otherwise
	 * @return query strings, an empty array if there is no such union query
	 * 		or the query is not found.
	 */
	public String[] getUnionQueries(String dataId, String qryName, boolean isAll) {
		clearMsg();
		// A null database from findDatabase is reported as an invalid query name.
		JetUDatabase db = findDatabase(dataId, apiUniverse);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(qryName);
		if (query == null)
			setError("getUnionQueries(" + qryName + "," + isAll + "): invalid query name");
		return buildUnionQueries(query, isAll);
	}

	/**
	 * Drops every union whose UNION ALL flag differs from isAll from a copy of the vector
	 * getUnionVector returns, then returns the remaining union query names in order. A null query gives an empty
	 * array.
	 */
	String[] buildUnionQueries(JetUQuery query, boolean isAll) {
		if (query != null) {
			Vector vUnions = new Vector(query.getPsqlQuery().getUnionVector());
			int i = vUnions.size();
			// The walk runs backward so that removeElementAt does not shift entries that have not
			// been visited yet.
			while (--i >= 0) {
				// XOR is true when the flag and isAll disagree. With isAll true, a plain UNION
				// entry gives false ^ true = true and is removed.
				if (((PsqlUnion) vUnions.elementAt(i)).isUnionAll() ^ isAll)
					vUnions.removeElementAt(i);
			}
			String[] sQuery = new String[vUnions.size()];
			i = vUnions.size();
			while (--i >= 0)
				sQuery[i] = ((PsqlUnion) vUnions.elementAt(i)).getUnionQuery();
			return sQuery;
		}
		return new String[0];
	}

	/**
	 * Sets SubQuery condition in the SQL expression.
	 * 
	 * @param qryName
	 *            Query's resource name
	 * @param subQryInfo
	 *            the information of the subquery condition
	 * @return <code>true</code> for success, otherwise <code>false</code>.
	 */

	public boolean set(String qryName, SubQueryInfo subQryInfo) {
		clearMsg();
		// subQryInfo must not be null.
		return set(qryName, subQryInfo.getExpression1(), subQryInfo.getOperator(), subQryInfo.getQueryname(),
				subQryInfo.getLogic());
	}

	/**
	 * Sets SubQuery condition in the SQL expression.
	 * 
	 * @param dataId
	 *            the id of data source
	 * @param qryName
	 *            Query's resource name
	 * @param subQryInfo
	 *            the information of the subquery condition
	 * @return <code>true</code> for success, otherwise <code>false</code>.
	 */

	public boolean set(String dataId, String qryName, SubQueryInfo subQryInfo) {
		clearMsg();
		return set(dataId, qryName, subQryInfo.getExpression1(), subQryInfo.getOperator(),
				subQryInfo.getQueryname(), subQryInfo.getLogic());
	}

	/**
	 * Adds a new union query for a query.
	 * 
	 * @param qryName
	 *            Query's resource name
	 * @param union
	 *            The union whose name can not be <code>null</code>
	 * @return <code>true</code> for success and <code>false</code> otherwise.
	 */
	public boolean set(String qryName, UnionInfo union) {
		clearMsg();
		JetUQuery query = apiUniverse.getDatabase().GetQueryByResourceName(qryName);
		if (query != null)
			return set(query, union.getQueryName(), union.getUnionStatus());
		setError("set(\"" + qryName + "\",\"" + union + "\"):void query name.");
		return false;
	}

	/**
	 * Adds a new union query for a query.
	 * 
	 * @param dataId
	 *            the id of data source
	 * @param qryName
	 *            Query's resource name
	 * @param union
	 *            The union whose name can not be <code>null</code>
	 * @return <code>true</code> for success and <code>false</code> otherwise.
	 */
	public boolean set(String dataId, String qryName, UnionInfo union) {
		clearMsg();
		JetUDatabase db = findDatabase(dataId, apiUniverse);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(qryName);
		if (query != null)
			return set(query, union.getQueryName(), union.getUnionStatus());
		setError("set(\"" + qryName + "\",\"" + union + "\"):void query name.");
		return false;
	}

	/**
	 * query must be non-null. An existing union with the same name, ignoring case, only has its
	 * flag changed, so names never repeat; otherwise a new union is appended. A null or empty name
	 * sets the error and returns false.
	 */
	boolean set(JetUQuery query, String uQryName, boolean isAll) {
		boolean isSet = false;
		if (uQryName != null && uQryName.length() > 0) {
			Vector vUnions = query.getPsqlQuery().getUnionVector();
			Object obj = null;
			for (int i = 0; i < vUnions.size(); i++) {
				if (((PsqlUnion) vUnions.elementAt(i)).getUnionQuery().equalsIgnoreCase(uQryName)) {
					((PsqlUnion) vUnions.elementAt(i)).setUnionAll(isAll);
					isSet = true;
					break;
				}
			}
			if (!isSet) {
				vUnions.addElement(new PsqlUnion(uQryName, isAll));
				isSet = true;
			}
			return isSet;
		}
		setError("set(\"" + uQryName + "\",\"" + isAll + "\"):void union query name.");
		return isSet;
	}

	/**
	 * Sets a SQL condition in the SQL expression.
	 * 
	 * @param qryName
	 *            Query's resource name
	 * @param andObj
	 *            the information of the condition expressions in AND logical
	 * @return <code>true</code> for success, otherwise <code>false</code>.
	 */
	public boolean set(String qryName, AndInfo andObj) {
		return set(qryName, andObj.getExpression1(), andObj.getOperator(), andObj.getExpression2(), andObj
				.getLogic());
	}

	/**
	 * Sets a SQL condition in the SQL expression.
	 * 
	 * @param dataId
	 *            the id of data source, e.g., POS/HR...
	 * @param qryName
	 *            Query's resource name
	 * @param andObj
	 *            the information of the condition expressions in AND logical
	 * @return <code>true</code> for success, otherwise <code>false</code>.
	 */
	public boolean set(String dataId, String qryName, AndInfo andObj) {
		return set(dataId, qryName, andObj.getExpression1(), andObj.getOperator(), andObj.getExpression2(), andObj
				.getLogic());
	}

	/**
	 * Sets a search condition in the search condition expression.
	 * 
	 * @param qryName
	 *            Query's resource name
	 * @param name
	 *            the name of the search condition element
	 * @param expression
	 *            search condition expression
	 * @param condition
	 *            the condition value
	 * @param logic
	 *            the logical operator
	 * @return
	 * <code>true</code>
	 * for success, otherwise <code>false</code>.
	 */
	public boolean set(String qryName, String name, String expression, String condition, String logic) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		// A null query from the lookup is passed on, and the inner set reports it.
		return set(apiUniverse.getDatabase().GetQueryByResourceName(qryName), name, expression, condition, logic);
	}

	/**
	 * Sets a search condition in the search condition expression.
	 * 
	 * @param dataId
	 *            the id of data source, e.g., POS/HR...
	 * @param qryName
	 *            Query's resource name
	 * @param name
	 *            the name of the search condition element
	 * @param expression
	 *            search condition expression
	 * @param condition
	 *            the condition value
	 * @param logic
	 *            the logical operator
	 * @return
	 * <code>true</code>
	 * for success, otherwise <code>false</code>.
	 */
	public boolean setCondition(String dataId, String qryName, String name, String expression, String condition,
			String logic) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUDatabase db = findDatabase(dataId, apiUniverse);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(qryName);
		// A missing data source or query returns false without setting an error message.
		return (query == null) ? false : set(query, name, expression, condition, logic);
	}

	/**
	 * Appends the four arguments, in order, as one String[4] row to search group 0, creating that
	 * group if it is missing or empty. The row stays appended even when building the expression
	 * throws. The query is then resolved again and true is returned, with the error message left
	 * set.
	 */
	boolean set(JetUQuery query, String expression, String condition, String version, String logic) {
		boolean isSet = false;
		if (query != null) {
			RptPsqlQuery psqlQuery = query.getPsqlQuery();
			if (psqlQuery.vSCGrps == null) {
				psqlQuery.vSCGrps = new Vector();
				psqlQuery.vSCGrps.add(new Vector());
			} else if (psqlQuery.vSCGrps.size() == 0)
				psqlQuery.vSCGrps.add(new Vector());

			Vector vec = (Vector) psqlQuery.vSCGrps.elementAt(0);
			vec.addElement(new String[] { expression, condition, version, logic });
			try {
				psqlQuery.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(vec));
			} catch (Exception pe) {
				I(pe);
				setError("set(\"" + logic + "\",\"" + expression + "\",\"" + condition + "\",\"" + version
						+ "\"):void sql statement.");
			}
			// The resolved flag is cleared before resolveAll so the changed conditions are
			// resolved again.
			psqlQuery.setResolved(false);
			psqlQuery.resolveAll(query.getDatabase().getUniverse());
			isSet = true;
		} else
			setError("set(\"" + logic + "\",\"" + expression + "\",\"" + condition + "\",\"" + version
					+ "\"):void qryName.");
		return isSet;
	}

	boolean set(JetUQuery query, AndInfo andObj, int whereType) {
		return set(query, andObj.getExpression1(), andObj.getOperator(), andObj.getExpression2(),
				andObj.getLogic(), whereType);
	}

	/**
	 * A whereType inside the current row count replaces that row; a larger one appends. With 2
	 * rows, 1 replaces the second and 5 adds a third. A negative whereType only sets the error.
	 */
	boolean set(JetUQuery query, String expression, String condition, String version, String logic,
			int whereType) {
		boolean isSet = false;
		if (query != null) {
			RptPsqlQuery psqlQuery = query.getPsqlQuery();
			if (psqlQuery.vSCGrps == null) {
				psqlQuery.vSCGrps = new Vector();
				psqlQuery.vSCGrps.addElement(new Vector());
			} else {
				if (psqlQuery.vSCGrps.size() == 0)
					psqlQuery.vSCGrps.addElement(new Vector());
			}
			Vector searchGroupVec;
			if (psqlQuery.vSCGrps.size() > 0)
				searchGroupVec = (Vector) psqlQuery.vSCGrps.elementAt(0);
			else {
				searchGroupVec = new Vector();
				psqlQuery.vSCGrps.addElement(searchGroupVec);
			}
			if (whereType >= 0) {
				if (whereType < searchGroupVec.size())
					searchGroupVec.setElementAt(new String[] { expression, condition, version, logic },
							whereType);
				else
					searchGroupVec.addElement(new String[] { expression, condition, version, logic });
				psqlQuery.setResolved(false);
				psqlQuery.resolveAll(query.getDatabase().getUniverse());
				isSet = true;
			} else {
				setError("set(\"" + logic + "\",\"" + expression + "\",\"" + condition + "\",\"" + version
						+ "\"):void qryName.");
			}
		} else {
			setError("set(\"" + logic + "\",\"" + expression + "\",\"" + condition + "\",\"" + version
					+ "\"):void qryName.");
		}
		return isSet;
	}

	/**
	 * Walks the select columns from last to first. Computed columns match on name alone; other
	 * columns must match both table name and name, ignoring case. An in-range colType overwrites
	 * that condition slot and returns at the first match. Otherwise the property is appended to
	 * every matching column and the scan continues.
	 */
	boolean set(JetUQuery query, String tableName, String name, String property, int colType) {
		boolean isSet = false;
		if (query != null) {
			if ((name != null) && (property != null)) {
				RptPsqlQuery psqlQuery = query.getPsqlQuery();
				Vector columns = psqlQuery.getSelColsVector();
				int i = columns.size();
				while (--i >= 0) {
					PsqlSelColumn column = (PsqlSelColumn) columns.elementAt(i);
					if (column.isCompCol() && column.getName().equalsIgnoreCase(name)) {
						if (colType >= 0 && colType < column.getConditionsVector().size()) {
							column.vConditions.setElementAt(property, colType);
							return true;
						}
						column.vConditions.addElement(property);
						isSet = true;
					} else if (!column.isCompCol() && column.getTableName().equalsIgnoreCase(tableName)
							&& column.getName().equalsIgnoreCase(name)) {
						if (colType >= 0 && colType < column.getConditionsVector().size()) {
							column.vConditions.setElementAt(property, colType);
							return true;
						}
						column.vConditions.addElement(property);
						psqlQuery.setResolved(false);
						psqlQuery.resolveAll(query.getDatabase().getUniverse());
						isSet = true;
					}
				}
			} else {
				setError("set(\"" + tableName + "\",\"" + name + "\",\"" + property + "\",\"" + colType
						+ "\"):void QBE info.");
			}
		} else {
			setError("set(\"" + tableName + "\",\"" + name + "\",\"" + property + "\",\"" + colType
					+ "\"):void query Name.");
		}
		return isSet;
	}

	/**
	 * Sets the name, data type, pick list, and limits of the parameter.
	 * 
	 * @param paramName
	 *            the resource name of the parameter
	 * @param actParaInfo
	 *            the information of the parameter
	 * @return
	 * <code>true</code>
	 * for success, otherwise <code>false</code>.
	 */
	public boolean set(String paramName, ParameterInfo actParaInfo) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetObject object = getObj(paramName);
		if (object != null)
			return set(object, actParaInfo);
		setError("set parameter info error: illegal handle " + paramName);
		return false;
	}

	/**
	 * Only JetUParameter objects are changed. api.possibleValues must hold at least api.valueCount entries and api.limits at
	 * least two.
	 */
	boolean set(JetObject to, ParameterInfo api) {
		boolean isSet = false;
		if (to != null && to instanceof JetUParameter) {
			Vector vDate = new Vector();
			Vector vLimit = new Vector();
			for (int i = 0; i < api.valueCount; i++)
				vDate.add(api.possibleValues[i]);
			for (int i = 0; i < 2; i++)
				vLimit.add(api.limits[i]);

			ParamDesc actParamDesc = new ParamDesc(api.getName(), api.getType(), api.getPrompt(), vLimit, vDate,
					api.getFormat(), 1, api.getIndex());

			// Validation runs before anything is written, so a rejected ParameterInfo leaves the
			// parameter untouched and checkParam has already set the error.
			if (checkParam(api)) {
				((JetUParameter) to).setParameter(actParamDesc);
				// The resource name changes only when the new name is not mapped elsewhere in the
				// database, or when it equals the current name ignoring case.
				if (!((JetUParameter) to).getDatabase().IsMappingNameExist(api.getName())
						|| ((JetUParameter) to).getResourceName().equalsIgnoreCase(api.getName()))
					((JetUParameter) to).setResourceName(api.getName());
				((JetUParameter) to).InitAfterCreate();
				isSet = true;
			}
		}
		return isSet;
	}

	/**
	 * Check whether the user parameter information is valid.
	 * 
	 * @param api
	 *            the parameter information
	 * @return <code>true</code> for success, otherwise <code>false</code>.
	 */
	public boolean checkParam(ParameterInfo api) {
		boolean pass = true;
		Locale locale = Locale.getDefault();
		String type = api.getType();
		String format = api.getFormat();

		if (format == null)
			format = "";

		ParamDesc actParamDesc = new ParamDesc(api.getName(), type, "", (Vector) null, (Vector) null,
				format, 1, api.getIndex());
		Vector vLimit = new Vector();
		if (api.getOperator() == 1) {
			String limit1 = api.limits[0];
			String limit2 = api.limits[1];
			vLimit.insertElementAt(limit1, 0);
			vLimit.insertElementAt(limit2, 1);
		}

		StringBuffer buf = new StringBuffer(64);
		try {
			actParamDesc.setLimit(vLimit, locale);
		} catch (InvalidParameterException iex) {
			buf.append(iex.getMessage());
			pass = false;
		}

		// For the "Parameters" type each value must also follow the '@parameter,...' form.
		if (type.equals("Parameters"))
		for (int i = 0; i < api.valueCount; i++) {
			try {
				checkParamFormat(api.possibleValues[i]);
			} catch (InvalidParameterException ixc) {
				buf.append("\n " + ixc.getMessage());
				pass = false;
			}
		}
		Vector vDate = new Vector();
		for (int i = 0; i < api.valueCount; i++)
			vDate.add(api.possibleValues[i]);
		try {
			actParamDesc.setValues(vDate, locale);
		} catch (InvalidParameterException iex) {
			buf.append("\n " + iex.getMessage());
			pass = false;
		}

		if (!pass)
			setError("check parameter error:\n " + buf.toString());

		return pass;
	}

	/**
	 * Check whether the parameter value is valid.
	 * 
	 * @param aValue
	 *            the parameter value to be checked.
	 */
	private void checkParamFormat(String aValue) throws InvalidParameterException {
		// A value must start with '@'. Without a comma it must be longer than "@" and hold no
		// second '@', so "@a" passes while "@" and "@a@b" fail. With commas, each trimmed piece
		// must start with '@' and hold no other '@', so "@a, @b" passes and "@a,b" fails. A lone
		// "@" piece such as in "@a,@" still passes.
		String message = "Invalid parameter value: " + aValue; 
		message += ", the valid format should be '@parameter,...'.";
		if (!(aValue.startsWith("@")))
			throw new InvalidParameterException(message);
		if (aValue.indexOf(",") == -1) {
			if (!(aValue.length() > 1 && aValue.substring(1).indexOf("@") == -1))
				throw new InvalidParameterException(message);
		} else {
			String[] values = splitByComma(aValue);
			for (int i = 0; i < values.length; i++) {
				String singleParam = values[i].trim();
				if (!(singleParam.startsWith("@")) || singleParam.substring(1).indexOf("@") != -1)
					throw new InvalidParameterException(message);
			}
		}
	}

	// Splits the comma separated parameter values.
	private String[] splitByComma(String paramValues) {
		// Unlike String.split, this keeps trailing empty pieces, because the array is sized from
		// the comma count. "@a,@b," gives "@a", "@b", "", and the empty piece then fails the '@'
		// check.
		int len = paramValues.length();
		int count = 0;
		for (int i = 0; i < len; i++) {
			if (paramValues.charAt(i) == ',')
				count++;
		}
		String[] ret = new String[count + 1];
		String param = paramValues;
		int index = 0;
		while (param.indexOf(",") != -1) {
			ret[index] = param.substring(0, param.indexOf(","));
			param = param.substring(param.indexOf(",") + 1, param.length());
			index++;
		}
		ret[index] = param;
		return ret;
	}

	/**
	 * Returns the limits of a parameter.
	 * 
	 * @param paramName
	 *            the parameter name
	 * @return
	 * <code>ParameterInfo</code> the parameter information including the name,
	 * 		description, data type, prompt, display format, parameter filter 
	 * 		operation,	and pick list, default operation.
	 * @see ParameterInfo
	 */
	public ParameterInfo getParameterInfo(String paramName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetObject object = getObj(paramName);
		if (object != null)
			return getParameterInfo(object);
		setError("Get parameter info error: illegal handle " + paramName);
		return null;
	}

	/**
	 * Returns null for anything that is not a JetUParameter. Default values are shown in the
	 * default locale, and limits are copied only when exactly two are present.
	 */
	ParameterInfo getParameterInfo(JetObject obj) {
		if (obj != null && obj instanceof JetUParameter) {
			JetUParameter param = (JetUParameter) obj;
			Vector vDefaultValues = param.getParamDesc().getDisplayValues(Locale.getDefault());
			Vector vValues = param.getLimit();
			ParameterInfo ret = new ParameterInfo(param.name.get(), param.desc
					.get(), param.type.get(), param.getPrompt(), param.getFormat(), param
					.getOperation(), param.getDefaultIndex());

			if (vDefaultValues != null)
				for (int i = 0; i < vDefaultValues.size(); i++)
					ret.setDefaultValue((String) vDefaultValues.elementAt(i));

			if (vValues != null && vValues.size() == 2)
				for (int i = 0; i < vValues.size(); i++)
					ret.setLimit((String) vValues.elementAt(i), i);
			return ret;
		} else
			return null;
	}

	/**
	 * Get the summary information.
	 * 
	 * @param qualifyName
	 *            the qualified name
	 * @return
	 * <code>SummaryInfo</code> the summary
	 */
	public SummaryInfo getSummaryInfo(String qualifyName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetObject object = getObj(qualifyName);
		if (object != null)
			return getSummaryInfo(object);
		setError("Get summary info error: illegal handle " + qualifyName);
		return null;
	}

	protected SummaryInfo getSummaryInfo(JetObject obj) {
		if (obj != null) {
			if (obj instanceof JetUSummary) {
				JetUSummary sum = (JetUSummary) obj;
				SummaryInfo summaryInfo = new SummaryInfo(sum.name.get(), sum.desc
						.get(), sum.function.get(), sum.fldName.get(), sum.groupbyFld.get());
				Vector vChildren = sum.getChildren();
				int len = vChildren == null ? 0 : vChildren.size();
				for (int i = 0; i < len; i++) {
					// Only special function children are copied into the result; other children
					// are skipped.
					if (vChildren.get(i) instanceof JetUSpecFuncInfo) {
						summaryInfo.setSpecFuncInfo(toSpecFuncInfo((JetUSpecFuncInfo) vChildren.get(i)));
					}
				}
				return summaryInfo;
			} else
				setError("Get summary info error: illegal handle: " + obj.getQualifyName()
						+ ", this object is not a summary");
		} else
			setError("Get summary info error: illegal handle ");
		return null;
	}

	/**
	 * Get the information of SQL formula.
	 * 
	 * @param qualifyName
	 *            the SQL qualified name
	 * @return
	 * <code>FormulaInfo</code>
	 * the information of SQL formula or <code>null</code> if no formula is found.
	 */
	public FormulaInfo getFormulaInfo(String qualifyName) {
		clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		return getFormulaInfo(getObj(qualifyName));
	}

	/**
	 * Summaries are excluded, so only plain formulas yield a FormulaInfo; a summary handle gives
	 * null here.
	 */
	FormulaInfo getFormulaInfo(JetObject obj) {
		if (obj != null && obj instanceof JetUFormula && !(obj instanceof JetUSummary)) {
			JetUFormula f = (JetUFormula) obj;
			return new FormulaInfo(f.name.get(), f.desc.get(), f.expr.get());
		}
		return null;
	}

	/**
	 * Set the summary information.
	 * 
	 * @param handle
	 *            the handle for the summary object
	 * @param summary
	 *            the summary information
	 * @return <code>true</code> for success, otherwise <code>false</code>.
	 */
	public boolean set(String handle, SummaryInfo summary) {
		clearMsg();
		JetObject obj = getObj(handle);
		if (obj != null)
			return set(obj, summary, apiUniverse);
		setError("set(" + handle + ", \"SummaryInfo\")illegal handle: " + handle);
		return false;
	}

	/**
	 * Checks every field and gathers all messages into one error. The Sum On field is written as
	 * soon as it checks out, and the group-by is always written, so a failed call can still change
	 * both. Function, name and description are written only while isSet is still true.
	 */
	boolean set(JetObject to, SummaryInfo sumInfo, JetUUniverse universe) {
		JetUUniverse.setUniverse(universe);
		boolean isSet = false;
		if (to instanceof JetUSummary) {
			isSet = true;
			StringBuffer error = new StringBuffer(64);
			JetUSummary sum = (JetUSummary) to;
			JetUDatabase database = sum.getDatabase();

			String fieldName = sumInfo.getField();
			if (fieldName != null && fieldName.length() != 0 && database.IsMappingNameExist(fieldName))
				sum.setFieldName(fieldName);
			else {
				isSet = false;
				error.append("\nset summary info error: illegal \"Sum On\" field name " + fieldName);
			}

			String groupbyName = sumInfo.getGroupBy();
			if (groupbyName != null && groupbyName.length() > 0) {
				SpecFuncInfo spFuncInfo = sumInfo.getSpecFuncInfo();
				if (!database.IsMappingNameExist(groupbyName)) {
					error.append("\nset summary info error: illegal \"GroupBy\" field name " + groupbyName);
					isSet = false;
				} else if (spFuncInfo != null) {
					// A special function is added only when the group-by name is mapped and one is
					// supplied. A type code with no builder counts as an error.
					JetUSpecFuncInfo jSFuncInfo = toJetUSpecFuncInfo(spFuncInfo);
					if (jSFuncInfo != null)
						sum.add(jSFuncInfo);
					else {
						error.append("\nset summary info error: illegal \"SpecFuncInfo\" " + spFuncInfo);
						isSet = false;
					}
				}
			}
			sum.setGroupByFld(groupbyName);

			String functionName = sumInfo.getFunction();
			if (functionName == null || functionName.length() == 0) {
				isSet = false;
				error.append("\nset summary info error: illegal \"Function\" name " + functionName);
			} else if (isSet)
				sum.setFunction(functionName);

			// The name must be non-empty and either not yet mapped or equal to the summary's own
			// resource name ignoring case, so keeping the current name is allowed.
			String sumName = sumInfo.getName();
			if (sumName == null || sumName.length() == 0
					|| (database.IsMappingNameExist(sumName) && !(sumName.equalsIgnoreCase(sum
							.getResourceName())))) {
				isSet = false;
				error.append("\nset summary info error: illegal summary name " + sumName);
			} else if (isSet)
				sum.setResourceName(sumName);

			// A parse failure is reported through setError but does not turn isSet back to false.
			if (isSet) {
				sum.desc.set(sumInfo.getDescription());
				database.setFormulaModified(true);
				try {
					database.parseSummary(sum);
				} catch (ParseFormulaFailedException pfe) {
					setError(pfe.getMessage());
				}
			} else
				setError(error.toString());
		} else {
			setError("set summary info error: illegal handle: " + to.getQualifyName()
					+ ", this object is not a summary");
		}
		return isSet;
	}

	// Builds the universe special function object for the given special function information.
	private JetUSpecFuncInfo toJetUSpecFuncInfo(SpecFuncInfo spFuncInfo) {
		// Type 1 builds a string function, 2 date-time, 3 value change and 4 numeric. spFuncInfo
		// must be the matching subclass or the cast throws. Any other code returns null.
		int type = spFuncInfo.getType();
		JetUSpecFuncInfo jSFuncInfo = null;
		switch (type) {
		case 1:
			jSFuncInfo = new JetUSpecFuncString();
			jSFuncInfo.setOtherName(spFuncInfo.getOtherName());
			jSFuncInfo.setDesc(spFuncInfo.getDesc());
			((JetUSpecFuncString) jSFuncInfo).setDirection(((SpecFuncStringInfo) spFuncInfo)
					.getDirection());
			((JetUSpecFuncString) jSFuncInfo).setCaseSensitive(((SpecFuncStringInfo) spFuncInfo)
					.getCaseSensitive());
			((JetUSpecFuncString) jSFuncInfo).setConvertGroupName(((SpecFuncStringInfo) spFuncInfo)
					.getConvertGroupName());
			break;
		case 2:
			jSFuncInfo = new JetUSpecFuncDateTime();
			jSFuncInfo.setOtherName(spFuncInfo.getOtherName());
			jSFuncInfo.setDesc(spFuncInfo.getDesc());
			((JetUSpecFuncDateTime) jSFuncInfo).setUnit(((SpecFuncDateTimeInfo) spFuncInfo)
					.getUnit());
			((JetUSpecFuncDateTime) jSFuncInfo).setBenchPoint(((SpecFuncDateTimeInfo) spFuncInfo)
					.getBenchPoint());
			((JetUSpecFuncDateTime) jSFuncInfo).setZoneOffset(((SpecFuncDateTimeInfo) spFuncInfo)
					.getZoneOffset());
			((JetUSpecFuncDateTime) jSFuncInfo).setfirstDayOfWeek(((SpecFuncDateTimeInfo) spFuncInfo)
					.getFirstDayOfWeek());
			break;
		case 3:
			jSFuncInfo = new JetUSpecFuncValChan();
			((JetUSpecFuncValChan) jSFuncInfo).setOtherName(spFuncInfo.getOtherName());
			((JetUSpecFuncValChan) jSFuncInfo).setDesc(spFuncInfo.getDesc());
			((JetUSpecFuncValChan) jSFuncInfo).setIncrease(((SpecFuncValueChangeInfo) spFuncInfo).getIsIncrease());
			break;
		case 4:
			jSFuncInfo = new JetUSpecFuncNum();
			jSFuncInfo.setOtherName(spFuncInfo.getOtherName());
			jSFuncInfo.setDesc(spFuncInfo.getDesc());
			((JetUSpecFuncNum) jSFuncInfo).setStartPoint(((SpecFuncNumInfo) spFuncInfo).getStartPoint());
			break;
		}
		return jSFuncInfo;

	}
}
