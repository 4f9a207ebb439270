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
 * Public entry points clear earlier messages first. Failures come back as false or null, with
 * details, where given, left through setError rather than thrown.
 */
public class CatalogAPI extends API{

	JetUUniverse S;
	private String GetQueryByResourceName;

	boolean GetTableOrViewByRealName = false;

	/**
	 * Adds a union to the query.
	 * @param qryName A query resource name
	 * @param unionInfo An union information, which includes two parts: a query resource name, and an union status.
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String qryName,UnionInfo unionInfo) {
		boolean ret = false;
		clearMsg();
		JetUQuery qry = S.getDatabase().GetQueryByResourceName(qryName);
		if(qry != null){
			ret = set(qry, unionInfo.getQueryName(), unionInfo.getUnionStatus());
		}
		else{
			setError("set("+"\""+qryName+"\",\""+unionInfo+"\"):void query name.");

		}
		return ret;
	}

	/**
	 * Adds a union to the query from hier.
	 * @param hierName A hier data source name
	 * @param qryName A query resource name
	 * @param unionInfo An union information, which includes two parts: a query resource name, and an union status.
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String hierName,String qryName,UnionInfo unionInfo) {
		boolean ret = false;
		clearMsg();
		//startup hier.
		JetUDatabase mainDB = null;
		JetUQuery qry = null;
		// The hier data source is added before the lookup. If that fails or the query is not
		// found, the same "void query name" error is set.
		mainDB = addHierDataSource(hierName,S);
		if(mainDB != null)
			qry = mainDB.GetQueryByResourceName(qryName);
		if(qry != null){
			ret = set(hierName, qry, unionInfo.getQueryName(), unionInfo.getUnionStatus());
		}
		else{
			setError("set("+"\""+qryName+"\",\""+unionInfo+"\"):void query name.");

		}
		return ret;
	}

	/**
	 * A union is matched by query name, ignoring case. A match only gets its union-all flag
	 * updated, so this method never adds a second union with the same name. A null or empty name
	 * sets an error and changes nothing.
	 */
	boolean set(JetUQuery qry,String unionQueryName,boolean unionStatus)
	{
		boolean ret = false;
		if(unionQueryName != null && unionQueryName.length()>0){
			Vector vecUnions = qry.getPsqlQuery().getUnionVector();
			PsqlUnion union = null;
			for(int i =0;i<vecUnions.size();i++){
				if(((PsqlUnion)vecUnions.elementAt(i)).getUnionQuery().equalsIgnoreCase(unionQueryName)){
					((PsqlUnion)vecUnions.elementAt(i)).setUnionAll(unionStatus);
					ret = true;
					break;
				}
			}
			if(!ret){
				union = new PsqlUnion(unionQueryName, unionStatus);
				vecUnions.addElement(union);
				ret = true;
			}
		}
		else
			setError("set(\""+unionQueryName+"\",\""+unionStatus+"\"):void union query name.");
		return ret;
	}

	/**
	 * Adds a filter condition to the query.
	 * @param qryName A query resource name
	 * @param andInfo An operation and condition value object
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String qryName,AndInfo andInfo){
		// Expression1 becomes the field and expression2 the values.
		return this.set(qryName, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo.getLogic());
	}

	/**
	 * Adds a filter condition to a query from hier.
	 * @param hierName A hier data source name
	 * @param qryName A query resource name
	 * @param andInfo An operation and condition value object
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String hierName,String qryName,AndInfo andInfo){
		return this.set(hierName, qryName, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo.getLogic());
	}

	/**
	 * Adds a filter condition to the query.
	 * @param qryName A query resource name
	 * @param fld item resource identifier
	 * @param operator query condition
	 * @param values condition value
	 * @param logic AND or OR
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String qryName, String fld, String operator, String values, String logic){
        clearMsg();
        JetUUniverse.setUniverse(S);
        return(set(S.getDatabase().GetQueryByResourceName(qryName), fld, operator, values, logic));
	}
	public boolean setCondition(String startHierName,String hierName,String fld,String operator, String values,  String logic){
		boolean ret = false;
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetUDatabase database = null;
		JetUQuery qry = null;
		// A failed data-source or query lookup returns false without setting a message.
		database = addHierDataSource(startHierName,S);
		if(database != null)
			qry = database.GetQueryByResourceName(hierName);
		if(qry != null){
			ret = set(qry, fld, operator, values, logic);
		}
		return(ret);
	}
	/**
	 * Appends one condition to the main group, element 0, creating that group when the group list
	 * is missing or empty. Other groups are left alone. Each condition is a String[] of field,
	 * operator, values and logic, the same layout the indexed overload writes.
	 */
	boolean set(JetUQuery qry,String fld,String operator, String values, String logic){
		boolean ret = false;
		if(qry != null){
			RptPsqlQuery psqlQry = qry.getPsqlQuery();

			if(psqlQry.vSCGrps == null){
				psqlQry.vSCGrps = new Vector<>();
				psqlQry.vSCGrps.add(new Vector()); // main group
			} else if (psqlQry.vSCGrps.size() ==0)
				psqlQry.vSCGrps.add(new Vector()); // main group
			Vector vecGrp = (Vector)psqlQry.vSCGrps.elementAt(0);
			vecGrp.addElement(new String[]{fld,operator,values,logic});
			// When the group cannot be turned into an expression, only a message is set. The row
			// stays in the group, the query is still resolved, and true is returned.
			try{
				psqlQry.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(vecGrp));
			}catch(Exception e){
				I(e);
				setError("set("+"\""+logic+"\",\""+fld+"\",\""+operator+"\",\""+values+"\"):void sql statement.");
			}
			psqlQry.setResolved(false);
			psqlQry.resolveAll(qry.getDatabase().getUniverse());
			ret = true;
		}
		else
			setError("set("+"\""+logic+"\",\""+fld+"\",\""+operator+"\",\""+values+"\"):void qryName.");
		return ret;
	}
	boolean  set(JetUQuery qry,AndInfo andInfo,int index){
		return(this.set(qry, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo.getLogic(),index));

	}
	/**
	 * Sets a filter condition of the query's main condition group at the given index,
	 * or appends it when the index is past the end.
	 */
	boolean set(JetUQuery qry, String fld, String operator, String values,
			String logic,int index) {

		boolean ret = false;
		if(qry != null){
			Vector vecGrp;
			RptPsqlQuery psqlQry = qry.getPsqlQuery();
			if(psqlQry.vSCGrps == null){
				psqlQry.vSCGrps = new Vector();
				psqlQry.vSCGrps.addElement(new Vector()); // main group
			} else if (psqlQry.vSCGrps.size() ==0)
				psqlQry.vSCGrps.addElement(new Vector()); // main group
			if(psqlQry.vSCGrps.size()> 0 )
				vecGrp =(Vector)psqlQry.vSCGrps.elementAt(0);
			else{
				vecGrp = new Vector();
				psqlQry.vSCGrps.addElement(vecGrp);
			}
			// A negative index sets an error and changes nothing. An index at or past the end
			// appends, so index 5 on a group of two rows becomes the third row.
			if(index >=0){
				if(index < vecGrp.size())
					vecGrp.setElementAt(new String[] {fld,operator,values,logic}, index);
				else
					vecGrp.addElement(new String[] {fld,operator,values,logic});
				psqlQry.setResolved(false);
				psqlQry.resolveAll(qry.getDatabase().getUniverse());
				ret = true;

			}
			else
				setError("set("+"\""+logic+"\",\""+fld+"\",\""+operator+"\",\""+values+"\"):void qryName.");

		}
		else
			setError("set("+"\""+logic+"\",\""+fld+"\",\""+operator+"\",\""+values+"\"):void qryName.");
		return ret;
	}

	/**
	 * Configs the query condition's QBE info.
	 * @param tableName A table name
	 * @param conditionName column name
	 * @param qbeInfo QBE infomation
	 * @param index QBE infomation index
	 * @return boolean True if success; otherwise, false.
	 */
	boolean set(JetUQuery q,String tableName, String conditionName,String qbeInfo,int index){
		boolean ret = false;
		if(q != null){
			if(conditionName != null && tableName != null ){
				RptPsqlQuery psqlQry = q.getPsqlQuery();
				Vector vecCondition = psqlQry.getSelColsVector();
				PsqlSelColumn selCol;
				for(int i = vecCondition.size()-1;i>=0;i--){
					selCol = (PsqlSelColumn)vecCondition.elementAt(i);
					if(selCol.isCompCol() && selCol.getName().equalsIgnoreCase(conditionName)){
						if(index >=0 && index <selCol.getConditionsVector().size()){
							selCol.vConditions.setElementAt(qbeInfo, index);
							return true;
						}
						else{
							selCol.vConditions.addElement(qbeInfo);
							ret = true;
						}
					}
					else if(!selCol.isCompCol() && selCol.getTableName().equalsIgnoreCase(tableName) && selCol.getName().equalsIgnoreCase(conditionName)){
						if(index >= 0 && index <selCol.getConditionsVector().size()){
							selCol.vConditions.setElementAt(qbeInfo, index);
							return true;
						}
						else{
							selCol.vConditions.addElement(qbeInfo);
							psqlQry.setResolved(false);
							psqlQry.resolveAll(q.getDatabase().getUniverse());
							ret = true;
						}

					}
				}
			}
			else
				setError("set("+"\""+tableName+"\",\""+conditionName+"\",\""+qbeInfo+"\",\""+index+"\"):void QBE info.");

		}
		else
			setError("set("+"\""+tableName+"\",\""+conditionName+"\",\""+qbeInfo+"\",\""+index+"\"):void query Name.");
		return ret;
	}

	/**
	 * Configs the parameter.
	 * @param rn A parameter resource name
	 * @param paramInfo Parameter infomation
	 * @return boolean True if success; otherwise, false.
	 */
	public boolean set(String rn,ParameterInfo paramInfo){
		clearMsg();
		JetUUniverse.setUniverse(S);
        JetObject obj = getObj(rn);
		if(obj != null)
			return set(obj,paramInfo);
		else{
			setError("set parameter info error: illegal handle "+rn);
			return false;
		}
	}

	/**
	 * The description is built before checkParam runs but applied only if the check passes. An
	 * object that is not a JetUParameter returns false without a message.
	 */
	boolean set(JetObject obj,ParameterInfo paramInfo)
	{
		//from object to ParamDesc. check values in parameter class. if ok, system will fill to itself.
		boolean ret = false;
		if(obj != null && obj instanceof JetUParameter){
	        Vector vecPossValues = new Vector();
	        Vector vecLimit = new Vector();
	        for(int i=0; i<paramInfo.C; i++)
	        {
	            vecPossValues.add(paramInfo.I[i]);
	        }
	        // Exactly two limit entries are copied, in the order checkParam reads as lower and
	        // upper limit.
	        for(int i=0; i<2; i++)
	        {
	        	vecLimit.add(paramInfo.Z[i]);
	        }
	        ParamDesc newParamDesc=new ParamDesc(paramInfo.getName(), paramInfo.getType(), paramInfo.getPrompt(), vecLimit, vecPossValues, paramInfo.getFormat(), 1, paramInfo.getIndex());
	        if(checkParam(paramInfo)){
	        	((JetUParameter)obj).setParameter(newParamDesc);
	        	// When the new name already maps to another object, the parameter description
	        	// takes it but the resource name is kept. A rename that differs only in case
	        	// counts as the same object and is applied.
	        	if(((JetUParameter)obj).getDatabase().IsMappingNameExist(paramInfo.getName()) && !((JetUParameter)obj).getResourceName().equalsIgnoreCase(paramInfo.getName())){
	        		// name is taken by another object; keep the current resource name
	        	}
	        	else
	        		 ((JetUParameter)obj).setResourceName(paramInfo.getName());
	        	((JetUParameter)obj).InitAfterCreate();
	        	ret = true;
	        }
		}
		return ret;
	}

	/**
	 * Checks the parameter's limits and values.
	 */
	public boolean checkParam(ParameterInfo paramInfo){
		boolean ret= true;
		ParamDesc newParamDesc;
		Vector vecPossValues;
		Vector vecLimit;
		Locale locale = Locale.getDefault();
		String type = paramInfo.getType();
		String prompt ="";
		String format = paramInfo.getFormat();
		// A null format is validated as empty.
		if(format == null) format = "";
		newParamDesc = new ParamDesc(paramInfo.getName(), type, prompt, (Vector)null, (Vector)null, format, 1, paramInfo.getIndex());
		vecLimit = new Vector();
		// Limits are checked only when the operator is 1; otherwise an empty limit list is
		// validated.
		if(paramInfo.getOperator() == 1){
	        String lmt = paramInfo.Z[0];
	        String ulmt = paramInfo.Z[1];
	        vecLimit.insertElementAt(lmt, 0);
	        vecLimit.insertElementAt(ulmt, 1);
		}

		StringBuffer strBuf = new StringBuffer(64);
		try{
			newParamDesc.setLimit(vecLimit, locale);
		}catch(InvalidParameterException e){strBuf.append(e.getMessage());ret =false;}
		// For the "Parameters" type, every possible value must also pass the '@parameter,...'
		// check.
		if(type.equals("Parameters")){
			for(int i=0; i<paramInfo.C ;i++){
				try{
					GetQueryByResourceName(paramInfo.I[i]);
				}catch(InvalidParameterException e){strBuf.append("\n "+e.getMessage());ret =false;}}}
		vecPossValues = new Vector();
		for(int i=0; i<paramInfo.C ;i++){
			vecPossValues.add(paramInfo.I[i]);
		}
		try{
			newParamDesc.setValues(vecPossValues, locale);
		}catch(InvalidParameterException e){strBuf.append("\n "+e.getMessage());ret =false;}
		if(!ret){
			setError("check parameter error:\n "+strBuf.toString());
		}
		return ret;
	}

	// Checks that the value has the form '@parameter,...'.
	private void GetQueryByResourceName(String parameName)throws InvalidParameterException{
		// "@a" and "@a, @b" pass, because each piece is trimmed. "@", "a", "@a@b" and "@a,,@b"
		// fail; the last fails because its empty middle piece lacks the "@". A null value ends in
		// a NullPointerException rather than an InvalidParameterException.
		String invalidFormat = "Invalid parameter value: "+parameName+", the valid format should be '@parameter,...'.";
		if(!parameName.startsWith("@"))
			throw new InvalidParameterException(invalidFormat);
		else if(parameName.indexOf(",") == -1){
			if(parameName.length() <= 1 || parameName.substring(1).indexOf("@") != -1)
				throw new InvalidParameterException(invalidFormat);
		}
		else {
			String strArray[] = GetTableOrViewByRealName(parameName);
			for(int i = 0;i<strArray.length;i++){
				String pn = strArray[i].trim();
				if(!pn.startsWith("@") || pn.substring(1).indexOf("@") != -1){
					throw new InvalidParameterException(invalidFormat);
				}

			}
		}

	}

	   // Splits the string at every comma.
	   private String[] GetTableOrViewByRealName(String field)
	    {
	        int len = field.length();
	        int cnt = 0;
	        for(int i = 0; i < len; i++)
	            if(field.charAt(i) == ',')
	                cnt++;

	        String res[] = new String[cnt+1];
	        int offset = 0;
	        String subField = field;
	        while(subField.indexOf(",") != -1)
	        {
	            res[offset] = subField.substring(0,subField.indexOf(","));
	            subField = subField.substring(subField.indexOf(",")+1,subField.length());
	            offset++;
	        }
	        res[offset] = subField;
	        return res;
	    }

	/**
	 * Gets the parameter.
	 * @param rn Parameter resource name.
	 * @return ParameterInfo Obtained parameters.
	 */
	public ParameterInfo getParameterInfo(String rn){
		clearMsg();
		JetUUniverse.setUniverse(S);
        JetObject obj = getObj(rn);
        if(obj != null)
		return I(obj);
		else{
			setError("Get parameter info error: illegal handle "+rn);
			return null;
		}
	}

	/**
	 * Display values are taken in the default locale and added in order. Limits are copied only
	 * when there are exactly two. A non-parameter yields null without a message, so
	 * getParameterInfo then returns null with no error set.
	 */
	ParameterInfo I(JetObject obj)
	{
		if(obj != null && obj instanceof JetUParameter){
			JetUParameter jup = (JetUParameter)obj;
			Vector vPosVal = jup.getParamDesc().getDisplayValues(Locale.getDefault());
			Vector vLmt = jup.getLimit();
			ParameterInfo pi = new ParameterInfo(jup.name.get(),jup.desc.get(),jup.type.get(),jup.getPrompt(),jup.getFormat(),jup.getOperation(),jup.getDefaultIndex());
			if(vPosVal != null){
				for(int i = 0;i<vPosVal.size();i++){
					pi.setDefaultValue((String)vPosVal.elementAt(i));
				}
			}
			if(vLmt != null && vLmt.size() == 2){
				for(int i = 0; i< vLmt.size();i++)
					pi.setLimit((String)vLmt.elementAt(i), i);
			}
			return pi;
		}
		else
			return null;
	}
	/**
	 * Get summary object.
	 * @param rn value resource name
	 * @return SummaryInfo Obtained summary infomation.
	 */
	public SummaryInfo getSummaryInfo(String rn) {
		clearMsg();
		JetUUniverse.setUniverse(S);
		JetObject obj = getObj(rn);
		if(obj != null){
			return getSummaryInfo(obj);
		}
		else{
			setError("Get summary info error: illegal handle "+rn);
			return null;
		}
	}
	protected SummaryInfo getSummaryInfo(JetObject obj) {
		SummaryInfo summaryInfo = null;
		if(obj != null){
			if(obj instanceof JetUSummary){
				JetUSummary summary = (JetUSummary)obj;
				summaryInfo = new SummaryInfo(summary.name.get(),summary.desc.get(),summary.function.get(),summary.fldName.get(),summary.groupbyFld.get());
				Vector vecChilds = summary.getChildren();
				// A missing child list counts as empty, and only special-function children are
				// converted.
				int childrenNum = vecChilds == null ? 0:vecChilds.size();
				for(int i=0;i<childrenNum;i++){
					if(vecChilds.get(i) instanceof JetUSpecFuncInfo)
						summaryInfo.setSpecFuncInfo(InitAfterCreate((JetUSpecFuncInfo)vecChilds.get(i)));
				}
			}
			else{
				setError("Get summary info error: illegal handle: "+obj.getQualifyName()+", this object is not a summary");
			}


		}
		else{
			setError("Get summary info error: illegal handle ");
		}
		return summaryInfo;
	}
	/**
	 * Get formula obj
	 * @param rn	formula resource name
	 * @return FormulaInfo 	formula info, or null if the object is not a formula
	 */
	public FormulaInfo getFormulaInfo(String rn){
		clearMsg();
		JetUUniverse.setUniverse(S);
		return(Z(getObj(rn)));
	}
	/**
	 * A summary is never reported as a formula, even when it is a JetUFormula. Anything else, null
	 * included, yields null and sets no message.
	 */
	FormulaInfo  Z(JetObject obj){
		FormulaInfo formulaInfo = null;
		if(obj != null && obj instanceof JetUFormula && !(obj instanceof JetUSummary)){
			JetUFormula formula = (JetUFormula)obj;
			formulaInfo = new FormulaInfo(formula.name.get(),formula.desc.get(),formula.expr.get());
		}
		return formulaInfo;
	}
	/**
	 * Sets the summary.
	 * @param rn Object resource name
	 * @param summaryInfo Summary information
	 * @return boolean True if success; otherwise, false
	 */
	public boolean set(String rn,SummaryInfo summaryInfo) {
		boolean ret = false;
		JetObject obj;
		clearMsg();
		obj = getObj(rn);
		if(obj != null){
			ret = set(obj,summaryInfo,S);
		}
		else{
			setError("set("+rn+", \"SummaryInfo\")illegal handle: "+rn);
		}
		return ret;
	}
	/**
	 * Every check runs, and all messages are joined into one error. The "Sum On" field and the
	 * group-by field are written as they are checked, so they change even when a later check
	 * fails. The function and the name are written only while no earlier check has failed. The
	 * group-by value is always stored, even when empty or rejected.
	 */
	boolean set(JetObject obj,SummaryInfo summaryInfo,JetUUniverse universe) {
		JetUUniverse.setUniverse(universe);
		boolean ret = false;
		String temp;
		if(obj instanceof JetUSummary){
			StringBuffer strBuf = new StringBuffer(64);
			JetUSummary summary = (JetUSummary)obj;
			JetUDatabase udb = summary.getDatabase();
			JetUSpecFuncInfo specFn = null;
			ret = true;
			// sum on.
			temp = summaryInfo.getField();
			// "Sum On" must be non-empty and already mapped in the database.
			if(temp == null || temp.length() == 0 || !udb.IsMappingNameExist(temp))
			{strBuf.append("\nset summary info error: illegal \"Sum On\" field name "+temp);ret = false;}
			else summary.setFieldName(temp);
			temp = summaryInfo.getGroupBy();
			// An empty group-by skips its own check and the special function, but it is still
			// stored as given below.
			if(temp != null && temp.length() >0){
				SpecFuncInfo fi = summaryInfo.getSpecFuncInfo();
				if(!udb.IsMappingNameExist(temp))
				{strBuf.append("\nset summary info error: illegal \"GroupBy\" field name "+temp);ret = false;}
				else if(fi != null){
						specFn = GetTableOrViewByResourceName(fi);
						if(specFn == null)
						{strBuf.append("\nset summary info error: illegal \"SpecFuncInfo\" "+fi);ret = false;}
						else
							summary.add(specFn);
				}
			}
			summary.setGroupByFld(temp);
			//function
			temp = summaryInfo.getFunction();
			if (temp == null || temp.length() == 0)
			{strBuf.append("\nset summary info error: illegal \"Function\" name "+temp);ret = false;}
			else {if(ret) summary.setFunction(temp);}
			//name
			temp = summaryInfo.getName();
			// A name is rejected when it is empty or when it maps to another object in the
			// database. Keeping the summary's own name passes, in any letter case.
			if(temp == null || temp.length() == 0 || (udb.IsMappingNameExist(temp) && !temp.equalsIgnoreCase(summary.getResourceName()))) //name is duplicate > false
			{strBuf.append("\nset summary info error: illegal summary name "+temp);ret = false;}
			else
				if(ret) summary.setResourceName(temp);
			// A parse failure is reported through setError, yet the method still returns true.
			if(ret){
				summary.desc.set(summaryInfo.getDescription());
				udb.setFormulaModified(true);
				try{
					udb.parseSummary(summary);
				}catch(ParseFormulaFailedException e)
				{setError(e.getMessage());}
			}
			else{
				setError(strBuf.toString());
			}
		}
		else
		{setError("set summary info error: illegal handle: "+obj.getQualifyName()+", this object is not a summary");ret  = false;}
		return ret;
	}
	// Builds the universe special function object from its API description.
	private JetUSpecFuncInfo GetTableOrViewByResourceName(SpecFuncInfo info){
		JetUSpecFuncInfo specFuncInfo =null;
		// Type 1 is string, 2 datetime, 3 value change and 4 number. The info must be the matching
		// SpecFunc*Info subclass, or the cast fails. Any other type returns null, which the
		// summary setter reports as an illegal SpecFuncInfo.
		switch(info.getType()){
			case 1:{ specFuncInfo = new JetUSpecFuncString();
					 specFuncInfo.setOtherName(info.getOtherName());
					 specFuncInfo.setDesc(info.getDesc());
					 ((JetUSpecFuncString)specFuncInfo).setDirection(((SpecFuncStringInfo)info).getDirection());
					 ((JetUSpecFuncString)specFuncInfo).setCaseSensitive(((SpecFuncStringInfo)info).getCaseSensitive());
					 ((JetUSpecFuncString)specFuncInfo).setConvertGroupName(((SpecFuncStringInfo)info).getConvertGroupName());
					 break;}//string
			case 2:{ specFuncInfo = new JetUSpecFuncDateTime();
				     specFuncInfo.setOtherName(info.getOtherName());
				     specFuncInfo.setDesc(info.getDesc());
					 ((JetUSpecFuncDateTime)specFuncInfo).setUnit(((SpecFuncDateTimeInfo)info).getUnit());
					 ((JetUSpecFuncDateTime)specFuncInfo).setBenchPoint(((SpecFuncDateTimeInfo)info).getBenchPoint());
					 ((JetUSpecFuncDateTime)specFuncInfo).setZoneOffset(((SpecFuncDateTimeInfo)info).getZoneOffset());
					 ((JetUSpecFuncDateTime)specFuncInfo).setfirstDayOfWeek(((SpecFuncDateTimeInfo)info).getFirstDayOfWeek());
					 break;}//datetime
			case 3:{ specFuncInfo = new JetUSpecFuncValChan();
					 ((JetUSpecFuncValChan)specFuncInfo).setOtherName(info.getOtherName());
					 ((JetUSpecFuncValChan)specFuncInfo).setDesc(info.getDesc());
					 ((JetUSpecFuncValChan)specFuncInfo).setIncrease(((SpecFuncValueChangeInfo)info).getIsIncrease());
					 break;}//Valuechange
			case 4:{ specFuncInfo = new JetUSpecFuncNum();
					 specFuncInfo.setOtherName(info.getOtherName());
					 specFuncInfo.setDesc(info.getDesc());
					 ((JetUSpecFuncNum)specFuncInfo).setStartPoint(((SpecFuncNumInfo)info).getStartPoint());
					 break;	}//num
		}
		return specFuncInfo;

	}
	// Builds the API description of a universe special function object.
	private SpecFuncInfo InitAfterCreate(JetUSpecFuncInfo specFuncNameInfo){
		SpecFuncInfo specFuncInfo=null;
        // Uses the same type codes as the reverse builder; any other type returns null.
        switch(specFuncNameInfo.getType())
        {
        case 1:						//strfunc
        		 specFuncInfo = new SpecFuncStringInfo();
        		 specFuncInfo.setOtherName(specFuncNameInfo.getOtherName());
				 specFuncInfo.setDesc(specFuncNameInfo.getDesc());
				 ((SpecFuncStringInfo)specFuncInfo).setDirection(((JetUSpecFuncString)specFuncNameInfo).getDirection());
				 ((SpecFuncStringInfo)specFuncInfo).setCaseSensitive(((JetUSpecFuncString)specFuncNameInfo).getCaseSensitive());
				 ((SpecFuncStringInfo)specFuncInfo).setConvertGroupName(((JetUSpecFuncString)specFuncNameInfo).getConvertGroupName()); //String
				 break;

			case 2:						//dateTime
				specFuncInfo = new SpecFuncDateTimeInfo();
				specFuncInfo.setOtherName(specFuncNameInfo.getOtherName());
				specFuncInfo.setDesc(specFuncNameInfo.getDesc());
				specFuncInfo.setInterNum(specFuncInfo.getInterNum());
				((SpecFuncDateTimeInfo)specFuncInfo).setUnit(((JetUSpecFuncDateTime)specFuncNameInfo).getUnit());
				((SpecFuncDateTimeInfo)specFuncInfo).setBenchPoint(((JetUSpecFuncDateTime)specFuncNameInfo).getBenchPoint());
				((SpecFuncDateTimeInfo)specFuncInfo).setZoneOffset(((JetUSpecFuncDateTime)specFuncNameInfo).getZoneOffset());
				((SpecFuncDateTimeInfo)specFuncInfo).setFirstDayOfWeek(((JetUSpecFuncDateTime)specFuncNameInfo).getfirstDayOfWeek());
				break;

			case 3:						//Value
				specFuncInfo = new SpecFuncValueChangeInfo();
				specFuncInfo.setOtherName(specFuncNameInfo.getOtherName());
				specFuncInfo.setDesc(specFuncNameInfo.getDesc());
				((SpecFuncValueChangeInfo)specFuncInfo).setIsIncrease(((JetUSpecFuncValChan)specFuncNameInfo).getIncrease());
				break;

			case 4:						//num
				specFuncInfo = new SpecFuncNumInfo();
				specFuncInfo.setOtherName(specFuncNameInfo.getOtherName());
				specFuncInfo.setDesc(specFuncNameInfo.getDesc());
				((SpecFuncNumInfo)specFuncInfo).setStartPoint(((JetUSpecFuncNum)specFuncNameInfo).getStartPoint());
				break;
        }
        return specFuncInfo;
	}

}
