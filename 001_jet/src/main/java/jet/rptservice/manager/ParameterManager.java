package jet.rptservice.manager;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JReportNLSSupport;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.DataCollection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ImportParamValues;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.version2.ConnectionInfo;

public class ParameterManager {
	private ReportSetCenter reportSetCenter;

	private Hashtable paramBuff = new Hashtable();
	private Hashtable interactBuff = new Hashtable();

	private String paramValues = null;
	private String paramValueFile = null;
	private Properties paramProperties = null;

	private Vector groupParams = new Vector();
	private Hashtable paramToSubRpt = new Hashtable();
	private Hashtable subRptAvlGrp = new Hashtable();
	private Hashtable subRptParmLAuto = new Hashtable();
	private Hashtable subRptImpParmVal = new Hashtable();
	private Hashtable subRptParams = new Hashtable();
	private Hashtable paramInSubSec = new Hashtable();

	private Vector subRptReturnValues = new Vector();

	private Vector subRptLinkParams = new Vector();

	private Hashtable showValueBuff = null;

	private Map validParamValues = null;

	private HashMap paramQueryNames = new HashMap();

	public static final String PARAM_ALL_VALUE = "\u0007";
	private static String[] sortOrders = { "ASCENDING", "DESCENDING" };

	public ParameterManager(ReportSetCenter pReportSetCenter) {
		reportSetCenter = pReportSetCenter;
	}

	public void setValidParamValues(Map pParamValue) {
		validParamValues = pParamValue;
	}
	
	public Map getValidParamValues() {
		return validParamValues;
	}

	public Hashtable getParamBuff() {
		return paramBuff;
	}

	private void setParamValues(String pParamValues) {
		paramValues = pParamValues;
	}

	private void setParamFile(String pParamValueFile) {
		paramValueFile = pParamValueFile;
	}

	private void setParamProperties(Properties pParamValue) {
		paramProperties = pParamValue;
	}

	public Hashtable getParamToSubRpt() {
		return paramToSubRpt;
	}

	public Hashtable getSubRptAvlGrp() {
		return subRptAvlGrp;
	}

	public Hashtable getSubRptParmLAuto() {
		return subRptParmLAuto;
	}

	public Hashtable getSubRptImpParmVal() {
		return subRptImpParmVal;
	}

	public Vector getGroupParams() {
		return groupParams;
	}

	public Hashtable getSubRptParams() {
		return subRptParams;
	}

	public Hashtable getParamInSubSec() {
		return paramInSubSec;
	}

	public Vector getSubRptReturnValues() {
		return subRptReturnValues;
	}

	public Vector getSubRptLinkParams() {
		return subRptLinkParams;
	}

	public Vector getParameters(Hashtable rptView) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.getParameters()..., rptView: " + rptView);
		}

		Vector ret = reportSetCenter.getMappingFields(1, rptView);

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.getParameters(), return: " + ret);
		}

		return ret;
	}

	public Vector getOpenedParameters() {
		Tools.logTrace(6, "ParameterManager.getOpenedParameters()...");

		Vector ret = reportSetCenter.getOpenedMappingFields(1);

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.getOpenedParameters(), return: " + ret);
		}

		return ret;
	}

	private String[] getNonSubRptParamNames() {
		return filterNonSubRptNames(paramBuff);
	}

	private String[] filterNonSubRptNames(Map pParams) {
		if ((pParams == null) || (pParams.isEmpty())) {
			return null;
		}

		int count = 0;
		int len = pParams.size();
		String[] nonSubRptParamNames = new String[len];
		Iterator itElement = pParams.keySet().iterator();
		while (itElement.hasNext()) {
			String pName = (String) itElement.next();
			if (!paramToSubRpt.containsKey(pName)) {
				nonSubRptParamNames[count++] = pName;
			}
		}

		String[] ret = new String[count];
		System.arraycopy(nonSubRptParamNames, 0, ret, 0, count);

		return ret;
	}

	public boolean importParamValues() throws JRScheduleException {
		Tools.logTrace(6, "ParameterManager.importParamValues()...,");

		return importParamValues(true);
	}

	public boolean importParamValues(boolean pGetShowValue) throws JRScheduleException {
		long t = 0L;
		if (JRLog.isTrace(6)) {
			t = System.currentTimeMillis();

			Tools.logTrace(6, "ParameterManager.importParamValues()..., getShowValues: " + pGetShowValue);
		}

		String[] paramNames = null;

		int pos = 0;
		int len = paramBuff.size();
		paramNames = new String[len];
		Enumeration itParamName = paramBuff.keys();
		while (itParamName.hasMoreElements()) {
			String pName = (String) itParamName.nextElement();
			if (!paramToSubRpt.containsKey(pName)) {
				paramNames[pos++] = pName;
			}
		}
		String[] tmpNames = new String[pos];
		System.arraycopy(paramNames, 0, tmpNames, 0, pos);
		paramNames = tmpNames;

		if (pos < len) {
			String[] retParamArrays = new String[pos];

			System.arraycopy(paramNames, 0, retParamArrays, 0, pos);

			paramNames = retParamArrays;
		}
		if (!reportSetCenter.getRptSet().paraListAuto.get()) {
			Tools.logTrace(6, "import values from user interface importParamValues.");
			try {
				importValues(reportSetCenter.getRptSet().importParamValues.get(), paramNames);
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220014, e);
			} catch (ClassNotFoundException e) {
				throw new JRScheduleException(220014, e);
			} catch (InstantiationException e) {
				throw new JRScheduleException(220014, e);
			} catch (IllegalAccessException e) {
				throw new JRScheduleException(220014, e);
			}
		}

		Enumeration itParamName2 = subRptParams.keys();
		while (itParamName2.hasMoreElements()) {
			String subRptName = (String) itParamName2.nextElement();
			Vector params = (Vector) subRptParams.get(subRptName);
			String[] subParamNames = new String[params.size()];
			int i = subParamNames.length;
			while (i-- > 0) {
				String pName = (String) params.elementAt(i);
				subParamNames[i] = pName;
				if (paramToSubRpt.get(pName) != null) {
					ParamDesc pd = (ParamDesc) paramBuff.get(pName);

					if ((pd.getBeColumn() != 4) && (pd.getBeColumn() != 5)) {
						pd.setBeColumn(1);
					}
				}

			}

			JetBoolean autoLoadValues = (JetBoolean) subRptParmLAuto.get(subRptName);
			if ((autoLoadValues != null) && (!autoLoadValues.get())) {
				Tools.logTrace(6, "import values from interface importParamValues in sub report.");
				String[] tmpParamNames = new String[subParamNames.length];
				System.arraycopy(subParamNames, 0, tmpParamNames, 0, subParamNames.length);

				try {
					importValues((String) subRptImpParmVal.get(subRptName), tmpParamNames);
				} catch (InvalidParameterException e) {
					throw new JRScheduleException(220014, e);
				} catch (ClassNotFoundException e) {
					throw new JRScheduleException(220014, e);
				} catch (InstantiationException e) {
					throw new JRScheduleException(220014, e);
				} catch (IllegalAccessException e) {
					throw new JRScheduleException(220014, e);
				}

			}

			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "set col names from list in sub report. values: " + subRptAvlGrp.get(subRptName));
			}
			if ((subParamNames != null) && (subParamNames.length > 0)) {
				Map pAvlGrp = (Map) subRptAvlGrp.get(subRptName);

				for (int j = 0; j < subParamNames.length; j++) {
					Vector groupFields = (pAvlGrp == null) ? null : (Vector) pAvlGrp.get(subParamNames[j]);

					try {
						setValuesForParams(groupFields, new String[] { subParamNames[j] });
					} catch (InvalidParameterException e) {
						throw new JRScheduleException(220014, e);
					}

				}

			}

		}

		Tools.logTrace(6, "set col names from list in main report...");
		try {
			for (int i = 0; i < paramNames.length; i++) {
				Vector groupFields = getGroupFields(paramNames[i], (String[]) paramQueryNames.get(paramNames[i]));
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "set col names from list in query. values: " + groupFields);
				}
				setValuesForParams(groupFields, new String[] { paramNames[i] });
			}
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(220014, e);
		}

		if (pGetShowValue) {
			try {
				Tools.logTrace(6, "get show value...");

				getShowValue();
			} catch (SQLException e) {
				Tools.logTrace(6, e);

				throw new JRScheduleException(220052, new String[] { e.getMessage() }, e);
			} catch (ClassNotFoundException e) {
				Tools.logTrace(6, e);

				throw new JRScheduleException(220014, e);
			} catch (InvalidParameterException e) {
				Tools.logTrace(6, e);

				throw new JRScheduleException(220014, e);
			}

		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.importParamValues().");
		}

		return true;
	}

	private boolean importParamValuesFrom(Map pMappingFields) throws JRScheduleException {
		long t = 0L;
		if (JRLog.isTrace(6)) {
			t = System.currentTimeMillis();

			Tools.logTrace(6, "ParameterManager.importParamValues()...,, mParamBuf: " + pMappingFields);
		}

		if ((pMappingFields == null) || (pMappingFields.isEmpty())) {
			Tools.logTrace(6, "End of ParameterManager.importParamValues(), no parameter to import value, return true.");

			return true;
		}

		String[] paramNames = null;

		int pos = 0;
		int len = pMappingFields.size();
		paramNames = new String[len];
		Iterator itParamName = pMappingFields.keySet().iterator();
		while (itParamName.hasNext()) {
			String pName = (String) itParamName.next();
			if (!paramToSubRpt.containsKey(pName)) {
				paramNames[pos++] = pName;
			}
		}

		String[] tmpNames = new String[pos];
		System.arraycopy(paramNames, 0, tmpNames, 0, pos);
		paramNames = tmpNames;

		if (pos < len) {
			String[] retParamArrays = new String[pos];

			System.arraycopy(paramNames, 0, retParamArrays, 0, pos);

			paramNames = retParamArrays;
		}
		if (!reportSetCenter.getRptSet().paraListAuto.get()) {
			Tools.logTrace(6, "import values from user interface importParamValues.");
			try {
				importValues(reportSetCenter.getRptSet().importParamValues.get(), paramNames);
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220014, e);
			} catch (ClassNotFoundException e) {
				throw new JRScheduleException(220014, e);
			} catch (InstantiationException e) {
				throw new JRScheduleException(220014, e);
			} catch (IllegalAccessException e) {
				throw new JRScheduleException(220014, e);
			}
		}

		Enumeration itParamName2 = subRptParams.keys();
		while (itParamName2.hasMoreElements()) {
			String subRptName = (String) itParamName2.nextElement();
			Vector params = (Vector) subRptParams.get(subRptName);
			String[] subParamNames = new String[params.size()];
			int i = subParamNames.length;
			while (i-- > 0) {
				String pName = (String) params.elementAt(i);
				subParamNames[i] = pName;
				if (paramToSubRpt.get(pName) != null) {
					ParamDesc pd = (ParamDesc) paramBuff.get(pName);

					if ((pd.getBeColumn() != 4) && (pd.getBeColumn() != 5)) {
						pd.setBeColumn(1);
					}
				}

			}

			JetBoolean autoLoadValues = (JetBoolean) subRptParmLAuto.get(subRptName);
			if ((autoLoadValues != null) && (!autoLoadValues.get())) {
				Tools.logTrace(6, "import values from interface importParamValues in sub report.");
				String[] tmpParamNames = new String[subParamNames.length];
				System.arraycopy(subParamNames, 0, tmpParamNames, 0, subParamNames.length);

				try {
					importValues((String) subRptImpParmVal.get(subRptName), tmpParamNames);
				} catch (InvalidParameterException e) {
					throw new JRScheduleException(220014, e);
				} catch (ClassNotFoundException e) {
					throw new JRScheduleException(220014, e);
				} catch (InstantiationException e) {
					throw new JRScheduleException(220014, e);
				} catch (IllegalAccessException e) {
					throw new JRScheduleException(220014, e);
				}

			}

			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "set col names from list in sub report. values: " + subRptAvlGrp.get(subRptName));
			}
			if ((subParamNames != null) && (subParamNames.length > 0)) {
				Map pAvlGrp = (Map) subRptAvlGrp.get(subRptName);

				for (int j = 0; j < subParamNames.length; j++) {
					Vector groupFields = (pAvlGrp == null) ? null : (Vector) pAvlGrp.get(subParamNames[j]);

					try {
						setValuesForParams(groupFields, new String[] { subParamNames[j] });
					} catch (InvalidParameterException e) {
						throw new JRScheduleException(220014, e);
					}

				}

			}

		}

		Tools.logTrace(6, "set col names from list in main report...");
		try {
			for (int i = 0; i < paramNames.length; i++) {
				Vector groupFields = getGroupFields(paramNames[i], (String[]) paramQueryNames.get(paramNames[i]));

				setValuesForParams(groupFields, new String[] { paramNames[i] });
			}
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(220014, e);
		}

		try {
			Tools.logTrace(6, "get show value...");
			getShowValue();
		} catch (SQLException e) {
			throw new JRScheduleException(220052, new String[] { e.getMessage() }, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220014, e);
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(220014, e);
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.importParamValues().");
		}

		return true;
	}

	private String[] getQueryNamesForParam(String pName) {
		ReportCenter[] reportCenters = reportSetCenter.getReportCenters();

		Vector qNames = new Vector();

		for (int i = 0; i < reportCenters.length; i++) {
			ReportViewCenter[] viewCenters = reportCenters[i].getReportViewCenters();

			if (viewCenters != null) {
				for (int j = 0; j < viewCenters.length; j++) {
					String[] containerNames = viewCenters[j].getAllDataContainerName();
					if (containerNames != null) {
						for (int k = 0; k < containerNames.length; k++) {
							MappingFieldContainer parameterContainer = viewCenters[j].getMappingFieldContainer(containerNames[k]);

							if ((parameterContainer == null) || (!parameterContainer.getParamBuff().containsKey(pName))) {
								continue;
							}
							ContainerInfo containerInfo = viewCenters[j].getContainerInfo(containerNames[k]);

							if ((containerInfo == null) || (containerInfo.getGroupParams() == null) || (!containerInfo.getGroupParams().contains(pName))) {
								continue;
							}
							JetRptDataContainer rdc = (JetRptDataContainer) reportSetCenter.getRptSet().nameToObject(containerNames[k]);

							DataSet dataSet = ReportTools.getDataSet(rdc);

							if (dataSet == null) {
								continue;
							}
							String dsName = dataSet.getName();
							String dataSourceName = dataSet.getDataSourceName();
							String qName = dataSet.getQueryName();

							if (!qNames.contains(qName)) {
								qNames.addElement(qName);
							}

						}

					}

				}

			}

		}

		if (qNames.isEmpty()) {
			return null;
		}

		return (String[]) qNames.toArray(new String[qNames.size()]);
	}

	private void setValuesForParams(Vector pGroupFields, String[] pParamNames) throws InvalidParameterException {
		if (pGroupFields == null) {
			return;
		}

		int size = pGroupFields.size();
		int i = pParamNames.length;
		while (i-- > 0) {
			ParamDesc pd = (ParamDesc) paramBuff.get(pParamNames[i]);

			if ((pd != null) && (pd.getBeColumn() == 1)) {
				try {
					pd.setValues(pGroupFields, null);

					pd.setBeColumn(2);
				} catch (InvalidParameterException e) {
					throw e;
				}
			}
		}
	}

	// Parses comma separated "name=value" pairs; a trailing backslash escapes the following separator or '='.
	private boolean prepareStrValues() {
		Tools.logTrace(6, "ParameterManager.prepareStrValues()..., paramValues = " + paramValues);

		Map mParamValue = new HashMap();
		boolean hasBackslash = false;
		String separator = ",";
		String escapeSequence = "\\";
		StringBuffer paramString = new StringBuffer();
		StringTokenizer paramTokens = new StringTokenizer(paramValues, separator, true);
		String paramToken = "";

		while (paramTokens.hasMoreTokens()) {
			paramToken = paramTokens.nextToken();
			if (paramToken.endsWith(escapeSequence)) {
				paramString.append(paramToken.substring(0, paramToken.length() - 1));
				hasBackslash = true;
			} else if (paramToken.equals(separator)) {
				String singleParam;
				if (hasBackslash) {
					paramString.append(separator);
					hasBackslash = false;
				} else {
					singleParam = paramString.toString();
					paramString = new StringBuffer();
					hasBackslash = false;
					int i = singleParam.indexOf("=");
					if (i == -1) {
						JDebug.OUTMSG("Trace info", toString(), "not found '='.", 1);

						return false;
					}
					String paramName;
					for (paramName = singleParam.substring(0, i); paramName.endsWith(escapeSequence); paramName = paramName.substring(0, paramName.length() - 1) + "="
							+ singleParam.substring(0, i)) {
						singleParam = singleParam.substring(i + 1, singleParam.length());
						i = singleParam.indexOf("=");
					}

					if (paramName.equals("")) {
						JDebug.OUTMSG("Trace info", toString(), "not found parameter name.", 1);

						return false;
					}
					paramName = paramName.trim();
					String paramValue = singleParam.substring(i + 1, singleParam.length());
					List listPv = (List) mParamValue.get(paramName);
					if (listPv == null) {
						listPv = new ArrayList();
						mParamValue.put(paramName, listPv);
					}
					listPv.add(paramValue);
				}
			} else {
				paramString.append(paramToken);
				hasBackslash = false;
				if (!paramTokens.hasMoreTokens()) {
					String singleParam;

					singleParam = paramString.toString();
					paramString = new StringBuffer();
					hasBackslash = false;
					int i = singleParam.indexOf("=");
					if (i == -1) {
						JDebug.OUTMSG("Trace info", toString(), "not found '='.", 1);

						return false;
					}
					String paramName;
					for (paramName = singleParam.substring(0, i); paramName.endsWith(escapeSequence); paramName = paramName.substring(0, paramName.length() - 1) + "="
							+ singleParam.substring(0, i)) {
						singleParam = singleParam.substring(i + 1, singleParam.length());
						i = singleParam.indexOf("=");
					}

					if (paramName.equals("")) {
						JDebug.OUTMSG("Trace info", toString(), "not found parameter name.", 1);

						return false;
					}
					paramName = paramName.trim();
					String paramValue = singleParam.substring(i + 1, singleParam.length());
					List listPv = (List) mParamValue.get(paramName);
					if (listPv == null) {
						listPv = new ArrayList();
						mParamValue.put(paramName, listPv);
					}
					listPv.add(paramValue);
				}
			}
		}

		storeValidParamValues(mParamValue);

		return true;
	}

	private boolean prepareFileValues() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareFileValues()..., paramValueFile = " + paramValueFile);
		}

		Map mParamValue = new HashMap();
		try {
			BufferedReader bin = new BufferedReader(new FileReader(paramValueFile));

			String _split = "=";
			String _thisRead = null;
			StringBuffer _valueBuf = new StringBuffer();
			String _slash = "\\\\";
			StringBuffer sbLine = new StringBuffer();
			while ((_thisRead = bin.readLine()) != null) {
				try {
					StringTokenizer st = new StringTokenizer(_thisRead, _split, true);

					ArrayList al = new ArrayList();
					while (st.hasMoreTokens()) {
						al.add(st.nextToken());
					}

					String _paramName = "";
					String _paramValue = "";

					StringBuffer _nameBuf = new StringBuffer();
					for (int j = 0; j < al.size();) {
						String temp = (String) al.get(j++);
						if (temp.equals("=")) {
							if ((!sbLine.toString().equals("")) && (_nameBuf.length() != 0)) {
								sbLine.append('=');
							}
						} else {
							if (temp.endsWith(_slash)) {
								temp = temp.substring(0, temp.length() - 2);
								if (j == al.size()) {
									temp = temp + "=";
								}
								sbLine.append(temp);
								_nameBuf.append(temp);
								continue;
							}

							sbLine.append(temp);

							_paramName = sbLine.toString();

							sbLine.setLength(0);

							_valueBuf.setLength(0);
							j++;
							if (j < al.size()) {
								_valueBuf.append((String) al.get(j++));
								while (j < al.size()) {
									_valueBuf.append((String) al.get(j++));
								}

								// A single trailing backslash continues the value on the next line.
								int len = _valueBuf.length();
								if ((_valueBuf.charAt(len - 1) == '\\') && (_valueBuf.charAt(len - 2) != '\\')) {
									_valueBuf.setLength(len - 1);
									while ((_thisRead = bin.readLine()) != null) {
										_valueBuf.append('\n').append(_thisRead);
										len = _valueBuf.length();
										if ((_valueBuf.charAt(len - 1) == '\\') && (_valueBuf.charAt(len - 2) != '\\')) {
											_valueBuf.setLength(len - 1);
										} else {
											if ((_valueBuf.charAt(len - 1) == '\\') && (_valueBuf.charAt(len - 2) == '\\')) {
												_valueBuf.setLength(len - 1);
											}

											break;
										}
									}

								} else if ((_valueBuf.charAt(len - 1) == '\\') && (_valueBuf.charAt(len - 2) == '\\')) {
									_valueBuf.setLength(len - 1);
								}

							}

							_paramName = _paramName.trim();
							_paramValue = _valueBuf.toString();

							List listPv = (List) mParamValue.get(_paramName);
							if (listPv == null) {
								listPv = new ArrayList();
								mParamValue.put(_paramName, listPv);
							}
							listPv.add(_paramValue);

							break;
						}
					}
				} catch (NoSuchElementException e) {
				}
			}
			bin.close();
		} catch (IOException exp) {
			JDebug.OUTMSG("Trace info", toString(), "Parameter file name:" + paramValueFile, 1);

			return false;
		}

		storeValidParamValues(mParamValue);

		return true;
	}

	private boolean preparePropertyValues() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.preparePropertyValues()..., pParamValue = " + paramProperties);
		}

		if ((paramProperties == null) || (paramProperties.isEmpty())) {
			return true;
		}

		if (validParamValues == null) {
			validParamValues = new HashMap();
		} else {
			validParamValues.clear();
		}

		Enumeration enumNames = paramProperties.keys();
		while (enumNames.hasMoreElements()) {
			String pName = (String) enumNames.nextElement();
			Object pValue = paramProperties.get(pName);

			Object strValues = pValue;
			if ((pValue instanceof String)) {
				strValues = new String[] { (String) pValue };
			}

			validParamValues.put(pName.toUpperCase(), strValues);
		}

		return true;
	}

	private void storeValidParamValues(Map pParamValues) {
		if ((pParamValues == null) || (pParamValues.isEmpty())) {
			return;
		}

		if (validParamValues == null) {
			validParamValues = new HashMap();
		} else {
			validParamValues.clear();
		}

		Iterator itNames = pParamValues.keySet().iterator();
		while (itNames.hasNext()) {
			String pName = (String) itNames.next();
			List listPv = (List) pParamValues.get(pName);

			String[] strValues = null;
			if (listPv != null) {
				strValues = (String[]) listPv.toArray(new String[listPv.size()]);
			}

			validParamValues.put(pName.toUpperCase(), strValues);
		}
	}

	private boolean prepareValidParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareValidParamValues()..., mParamValue = " + validParamValues);
		}

		Locale locale = reportSetCenter.getRptSetEngine().getLocale();
		for (int i = 0; i < sortedParamNames.size(); i++) {
			String p = (String) sortedParamNames.get(i);

			String[] strValues = (validParamValues == null) ? null : (String[]) validParamValues.get(p);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "paramName: " + p + " strValue: " + Tools.toString(strValues));
			}

			ParamDesc pd = (ParamDesc) paramBuff.get(p);
			if (pd == null) {
				JDebug.OUTMSG("Trace info", toString(), "not found parameter name:" + p, 1);
			} else {
				try {
					getShowValueFor(pd);
				} catch (SQLException e) {
					throw new JRScheduleException(220034, new String[] { Tools.toString(strValues), p }, e);
				} catch (ClassNotFoundException e) {
					throw new JRScheduleException(220034, new String[] { Tools.toString(strValues), p }, e);
				} catch (InvalidParameterException e) {
					throw new JRScheduleException(220034, new String[] { Tools.toString(strValues), p }, e);
				}

				if (strValues == null) {
					continue;
				}

				String pUName = p.toUpperCase();
				ParamValue pv = null;
				if (pd.isMultipleValue()) {
					pv = new ParamValue(strValues, pd, locale);
				} else if ((strValues == null) || (strValues.length == 0)) {
					pv = null;
				} else {
					pv = new ParamValue(strValues[(strValues.length - 1)], pd, locale);
				}

				if (pv == null) {
					continue;
				}

				boolean ret = false;
				try {
					ret = setParamValue(pd, pv, getGroupFields(pUName, (String[]) paramQueryNames.get(pUName)));
				} catch (InvalidParameterException e) {
					throw new JRScheduleException(220034, new String[] { pv.displayValue(), p }, e);
				}

				if (!ret) {
					if (JRLog.isError(2)) {
						JRLog.error(2, "Error: The parameter " + p + " value " + "" + pv.displayValue() + " is error!");
					}
				}

			}

		}

		return true;
	}

	public boolean changeParamValues(Map pValues) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.changeParamValues()..., mValues = " + pValues);
		}

		if ((pValues == null) || (pValues.isEmpty())) {
			return true;
		}

		Locale locale = reportSetCenter.getRptSetEngine().getLocale();

		Iterator itParamName = pValues.keySet().iterator();
		while (itParamName.hasNext()) {
			String oPName = (String) itParamName.next();
			String pName = oPName.toUpperCase();
			Object oValue = pValues.get(oPName);

			String[] strValues = null;
			if ((oValue instanceof String)) {
				strValues = new String[] { (String) oValue };
			} else {
				strValues = (String[]) oValue;
			}

			if ((validParamValues != null) && (validParamValues.containsKey(pName))) {
				validParamValues.put(pName, strValues);
			}

			ParamDesc pd = findParamDesc(pName);

			if (pd == null) {
				JDebug.OUTMSG("Trace info", toString(), "not found parameter name:" + oPName, 1);
				continue;
			}
			ParamValue pv = null;
			if (pd.isMultipleValue()) {
				pv = new ParamValue(strValues, pd, locale);
			} else {
				if ((strValues == null) || (strValues.length == 0)) {
					continue;
				}

				pv = new ParamValue(strValues[(strValues.length - 1)], pd, locale);
			}

			boolean ret = false;
			try {
				ret = setParamValue(pd, pv, getGroupFields(pName, (String[]) paramQueryNames.get(pName)));
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220034, new String[] { pv.displayValue(), oPName }, e);
			}

			if (ret) {
				continue;
			}
			JRLog.error(2, "Error: The parameter " + oPName + " value " + "" + oValue + " is error!");
		}

		return true;
	}

	public boolean prepareParamValues(Hashtable params) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareParameterValues()..., params = " + params);
		}

		if ((params == null) || (params.isEmpty())) {
			Tools.logTrace(6, "params is null or is empty.");

			return true;
		}

		Locale locale = reportSetCenter.getRptSetEngine().getLocale();

		Enumeration itParamName = params.keys();
		while (itParamName.hasMoreElements()) {
			String pName = (String) itParamName.nextElement();
			Object oValue = params.get(pName);

			String[] strValues = null;
			if ((oValue instanceof String)) {
				strValues = new String[] { (String) oValue };
			} else {
				strValues = (String[]) oValue;
			}

			if ((validParamValues == null) || (validParamValues.containsKey(pName))) {
				if (validParamValues == null) {
					validParamValues = new HashMap();
				}

				validParamValues.put(pName, strValues);
			}

			ParamDesc pd = findParamDesc(pName);

			if (pd == null) {
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "not found parameter name: " + pName);
				}
			} else {
				ParamValue pv = null;
				if (pd.isMultipleValue()) {
					pv = new ParamValue(strValues, pd, locale);
				} else {
					if ((strValues == null) || (strValues.length <= 0)) {
						continue;
					}

					pv = new ParamValue(strValues[(strValues.length - 1)], pd, locale);
				}

				if (pv != null) {
					String pUName = pName.toUpperCase();
					boolean ret = false;
					try {
						ret = setParamValue(pd, pv, getGroupFields(pUName, (String[]) paramQueryNames.get(pUName)));
					} catch (InvalidParameterException e) {
						throw new JRScheduleException(220034, new String[] { pv.displayValue(), pName }, e);
					}

					if (!ret) {
						if (JRLog.isTrace(6)) {
							Tools.logTrace(6, "Error: The parameter " + pName + " error!");
						}

						return false;
					}
				}
			}
		}
		Tools.logTrace(6, "End of ParameterManager.prepareParameterValues().");

		return true;
	}

	private ParamDesc findParamDesc(String pParamName) {
		ParamDesc pd = null;

		Enumeration itPName = paramBuff.keys();
		while (itPName.hasMoreElements()) {
			String p = (String) itPName.nextElement();
			if (pParamName.equalsIgnoreCase(p)) {
				pd = (ParamDesc) paramBuff.get(p);

				break;
			}
		}

		return pd;
	}

	private void importValues(String clazz, String[] pParamName) throws InvalidParameterException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		long t = 0L;
		if (JRLog.isTrace(6)) {
			t = System.currentTimeMillis();

			Tools.logTrace(6, "ParameterManager.importValues()..., clazz: " + clazz + " paramName: " + Tools.toString(pParamName));
		}

		if ((clazz == null) || (clazz.length() == 0) || (pParamName == null) || (pParamName.length <= 0)) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "import values, cost time: " + (System.currentTimeMillis() - t) + "[ms]");

				Tools.logTrace(6, "End of ParameterManager.importValues().");
			}

			return;
		}

		ImportParamValues _IParamValue = (ImportParamValues) Class.forName(clazz).newInstance();

		Hashtable pvBuffer = _IParamValue.promptValues(pParamName);

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get values: " + pvBuffer);
		}

		showValueBuff = (Hashtable) paramBuff.clone();
		if (pvBuffer != null) {
			Enumeration itParamListName = pvBuffer.keys();
			while (itParamListName.hasMoreElements()) {
				String pName = (String) itParamListName.nextElement();
				Vector pValues = (Vector) pvBuffer.get(pName);
				if (pValues != null) {
					showValueBuff.remove(pName);
				}

				ParamDesc pd = (ParamDesc) paramBuff.get(pName);
				if ((pd.getBeColumn() == 5) || (pd.isUseCurrentDate()) || (pd.isUseCurrentDateWhenBlank())) {
					continue;
				}

				boolean isValueEmpty = pValues.isEmpty();
				boolean isColumn = pd.isColumn();

				if ((!isColumn) || ((isColumn) && (!isValueEmpty))) {
					if ((pd.getBeColumn() == 4) && (!isValueEmpty)) {
						// The first element holds the values, an optional second one the matching display values.
						try {
							Vector retvalues = null;
							Vector retValues = (Vector) pValues.elementAt(0);
							if (pValues.size() > 1) {
								retvalues = (Vector) pValues.elementAt(1);
							}

							pd.setValues(retValues, null);

							Vector showValues = (retvalues == null) || (retValues.size() != retvalues.size()) ? retValues : retvalues;

							pd.setShowValues(showValues);
						} catch (ClassCastException ces) {
							ces.printStackTrace();
						}
					} else {
						pd.setValues(pValues, null);
						if (pd.getBeColumn() == 1) {
							pd.setBeColumn(3);
						}
					}
				}
				if (isValueEmpty) {
					continue;
				}
				applyDefaultIndex(pd, 0);
			}
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "import values, cost time: " + (System.currentTimeMillis() - t) + "[ms]");

			Tools.logTrace(6, "End of ParameterManager.importValues().");
		}
	}

	private boolean setParamValue(ParamDesc pd, ParamValue pv, Vector groupFields) throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.setParamValue()..., paramDesc: " + pd + " value: " + pv + " groupFields: " + groupFields);

			JRLog.trace(6, "beColumn: " + pd.getBeColumn());
		}

		boolean ret = true;

		if (pd.isColumnCal()) {
			if (pd.isMultipleValue()) {
				setParamStrValue(pd, pv);

				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "set parameter value, name: " + pd.getName() + " value: " + pv);

					JRLog.trace(6, "after set value, paramDesc: " + pd);
				}

				return true;
			}

			String pName = pv.strValue;

			boolean isInvalidGroupField = true;
			if (groupFields != null) {
				for (int i = 0; i < groupFields.size(); i++) {
					if (((String) groupFields.elementAt(i)).equalsIgnoreCase(pName)) {
						isInvalidGroupField = false;

						break;
					}
				}

			}

			if ((isInvalidGroupField) && (groupParams != null)) {
				if ((!groupParams.isEmpty()) && (groupParams.contains(pd.name.toUpperCase()))) {
					JRLog.trace(6, "not set parameter value.");

					ret = false;
				} else {
					setParamStrValue(pd, pv);

					if (JRLog.isTrace(6)) {
						Tools.logTrace(6, "Trace info \nset column parameter, name:" + pd.name + "," + "value:" + pName);
					}

				}

			} else {
				setParamStrValue(pd, pv);

				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "Trace info \nset column parameter, name:" + pd.name + "," + "value:" + pName);
				}

			}

		} else {
			setParamStrValue(pd, pv);

			if (JRLog.isTrace(6))
				Tools.logTrace(6, "Trace info \nset parameter, name:" + pd.name + "," + "value:" + pv.displayValue());
		}
		return ret;
	}

	private void getShowValue() throws SQLException, ClassNotFoundException, InvalidParameterException {
		long t = 0L;
		if (JRLog.isTrace(6)) {
			t = System.currentTimeMillis();

			Tools.logTrace(6, "ParameterManager.getShowValue()...");
		}

		cloneParamDescs(showValueBuff == null ? paramBuff : showValueBuff);

		Enumeration pEnum = showValueBuff == null ? paramBuff.elements() : showValueBuff.elements();

		DataCollection dataCollection = null;

		Connection connection = null;

		Hashtable showValueMap = showValueBuff == null ? paramBuff : showValueBuff;

		for (int tt = 0; tt < sortedParamNames.size(); tt++) {
			ParamDesc pd = (ParamDesc) showValueMap.get(sortedParamNames.elementAt(tt));

			if (pd == null) {
				continue;
			}
			JRptSetEngine setEngine = reportSetCenter.getRptSetEngine();
			if (dataCollection == null) {
				dataCollection = new DataCollection(setEngine.getJdbcDriversCfg());
			}
			dataCollection.unsetRLSContext();
			dataCollection.setUserName(setEngine.getUserName());

			String securityEntryId = pd.getSecurityEntry();
			if ((securityEntryId != null) && (securityEntryId.length() > 0)) {
				dataCollection.setRLSContext(securityEntryId, setEngine.getUserName(), setEngine.getSecurityContext(), JRptSetEngine.getSecurityData());
			}

			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "for parameter + " + pd.getName());
			}

			if (pd.getBeColumn() == 4) {
				if (!pd.isReferOther()) {
					Tools.logTrace(6, "PSEUDO & !isReferOther");
					Vector[] availablesVector;
					String dataSource = pd.getDataSource();
					DynamicQueryInfo dqInfo = reportSetCenter.getRptSetEngine().getUsedDynamicQueryInfo(dataSource);
					JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();
					if ((dqInfo != null) && ((dqInfo.getQueryType() == 4) || (dqInfo.getQueryType() == 5))) {
						Tools.logTrace(6, "from dynamic query.");
						availablesVector = queryDynamicValues(pd, dqInfo, dataCollection, paramBuff, false);
					} else {
						Tools.logTrace(6, "from normal query.");

						String importSql = pd.getImportSql();
						if ((importSql == null) || (importSql.trim().length() == 0)) {
							Tools.logTrace(6, "no import sql.");

							availablesVector = dataCollection.getResultSet(universe, dataSource, pd.getColumn(), pd.getColumns(), pd.isDistinct(),
									pd.getFormat());
						} else {
							Tools.logTrace(6, "has import sql.");

							availablesVector = dataCollection.getResultSet(universe, pd, null);
						}
					}

					pd.setValues(availablesVector[0], Locale.getDefault());

					Vector showValues = availablesVector.length > 1 ? availablesVector[1] : availablesVector[0];
					pd.setShowValues(showValues);

					if ((availablesVector[0] == null) || (availablesVector[0].isEmpty())) {
						continue;
					}
					applyDefaultIndex(pd, 0);
					continue;
				}

				if (!reportSetCenter.getRptSetEngine().isRsd()) {
					Tools.logTrace(6, "PSEUDO & isReferOther & !rsd");
					Vector[] availablesVector;
					JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();

					String dataSource = pd.getDataSource();
					DynamicQueryInfo dqInfo = reportSetCenter.getRptSetEngine().getUsedDynamicQueryInfo(dataSource);
					if ((dqInfo != null) && ((dqInfo.getQueryType() == 4) || (dqInfo.getQueryType() == 5))) {
						Tools.logTrace(6, "from dynamic query.");
						availablesVector = queryDynamicValues(pd, dqInfo, dataCollection, paramBuff, true);
					} else {
						Tools.logTrace(6, "from normal query.");
						availablesVector = dataCollection.getResultSet(universe, pd, paramBuff);
					}

					pd.setValues(availablesVector[0], Locale.getDefault());

					Vector showValues = availablesVector.length > 1 ? availablesVector[1] : availablesVector[0];
					pd.setShowValues(showValues);

					if ((availablesVector[0] == null) || (availablesVector[0].isEmpty())) {
						continue;
					}
					applyDefaultIndex(pd, 0);
				}
			}
		}

		if (showValueBuff != null) {
			showValueBuff = null;
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get show value, cost time: " + (System.currentTimeMillis() - t) + "[ms]");

			Tools.logTrace(6, "End of ParameterManager.getShowValue().");
		}
	}

	private void getShowValueFor(ParamDesc pd) throws SQLException, ClassNotFoundException, InvalidParameterException {
		long t = 0L;
		if (JRLog.isTrace(6)) {
			t = System.currentTimeMillis();

			Tools.logTrace(6, "ParameterManager.getShowValue()..., + param: " + pd);
		}

		DataCollection dataCollection = null;

		Hashtable showValueMap = showValueBuff == null ? paramBuff : showValueBuff;
		JRptSetEngine setEngine = reportSetCenter.getRptSetEngine();
		if (dataCollection == null) {
			dataCollection = new DataCollection(setEngine.getJdbcDriversCfg());
		}
		dataCollection.unsetRLSContext();
		dataCollection.setUserName(setEngine.getUserName());

		String securityEntryId = pd.getSecurityEntry();
		if ((securityEntryId != null) && (securityEntryId.length() > 0)) {
			dataCollection.setRLSContext(securityEntryId, setEngine.getUserName(), setEngine.getSecurityContext(), JRptSetEngine.getSecurityData());
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "for parameter + " + pd.getName());
		}

		if (pd.getBeColumn() == 4) {
			if (!reportSetCenter.getRptSetEngine().isRsd()) {
				Tools.logTrace(6, "PSEUDO & isReferOther & !rsd");
				Vector[] availablesVector;
				JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();

				String dataSource = pd.getDataSource();
				DynamicQueryInfo dqInfo = reportSetCenter.getRptSetEngine().getUsedDynamicQueryInfo(dataSource);
				if ((dqInfo != null) && ((dqInfo.getQueryType() == 4) || (dqInfo.getQueryType() == 5))) {
					Tools.logTrace(6, "from dynamic query.");
					availablesVector = queryDynamicValues(pd, dqInfo, dataCollection, paramBuff, true);
				} else {
					Tools.logTrace(6, "from normal query.");
					availablesVector = dataCollection.getResultSet(universe, pd, paramBuff);
				}

				pd.setValues(availablesVector[0], Locale.getDefault());

				Vector showValues = availablesVector.length > 1 ? availablesVector[1] : availablesVector[0];
				pd.setShowValues(showValues);

				if ((availablesVector[0] != null) && (!availablesVector[0].isEmpty())) {
					applyDefaultIndex(pd, 0);
				}
			}
		}

		if (showValueBuff != null) {
			showValueBuff = null;
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get show value, cost time: " + (System.currentTimeMillis() - t) + "[ms]");

			Tools.logTrace(6, "End of ParameterManager.getShowValue().");
		}
	}

	private Vector[] queryDynamicValues(ParamDesc pd, DynamicQueryInfo dqInfo, DataCollection dataCollection, Hashtable pParamBuff, boolean isRefOther)
			throws SQLException, ClassNotFoundException {
		Vector[] availablesVector = (Vector[]) null;

		JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();
		if ((dqInfo != null) && ((dqInfo.getQueryType() == 4) || (dqInfo.getQueryType() == 5))) {
			Connection connection = null;
			String dataSource = pd.getDataSource();
			JdbcDatabase jdbcDatasource = null;

			JetUJdbcSupportInfo supportInfo = null;
			boolean isDebugMode = false;

			int pNP = 0;
			if (dqInfo.getQueryType() == 4) {
				Tools.logTrace(6, "with connection.");

				connection = dqInfo.getConnection();
				if (connection == null) {
					connection = getConnection(dqInfo.getConnectionInfo());

					if (connection == null) {
						JRLog.trace(6, "can't get connection, return empty show values.");

						return new Vector[] { new Vector() };
					}

					// The connection was opened here and has to be released afterwards.
					isDebugMode = true;
				}
				jdbcDatasource = new JdbcDatabase(connection);

				if ((connection instanceof ConnectionInfo))
					supportInfo = ((ConnectionInfo) connection).getSupportInfo();
				else {
					supportInfo = new JetUJdbcSupportInfo();
					supportInfo.fetchJDBCSupportInfo(connection);
				}

			} else {
				Tools.logTrace(6, "with url etc.");

				JetUJDBCConnection ujdbc = (JetUJDBCConnection) universe.getDatabase(dataSource).getConnection();

				String jdbcDriver = dqInfo.getJdbcDriver() == null ? ujdbc.getJdbcDriver() : dqInfo.getJdbcDriver();

				String url = dqInfo.getUrl() == null ? ujdbc.getURL() : dqInfo.getUrl();

				String user = dqInfo.getUserId() == null ? ujdbc.getUID() : dqInfo.getUserId();

				String password = dqInfo.getPassword() == null ? ujdbc.getPSWD() : dqInfo.getPassword();

				supportInfo = (JetUJdbcSupportInfo) ujdbc.getSupportInfo();

				pNP = ujdbc.getQualifiedNamePattern();

				jdbcDatasource = new JdbcDatabase(url, user, password, jdbcDriver);
			}

			String extraNameChar = supportInfo.getExtraNameChar();
			String extraKeywords = supportInfo.getExtraKeywords();
			String quoteChar = supportInfo.getQuoteChar();

			String[] colFilters = pd.getColumns() == null ? new String[0] : (String[]) pd.getColumns().toArray(new String[0]);

			availablesVector = dataCollection.getResultSet(jdbcDatasource, extraNameChar, extraKeywords, quoteChar, pNP, universe, dataSource, pd.getColumn(),
					colFilters, pd.isDistinct(), pd.getFormat(), true, pd, pParamBuff);

			if (isDebugMode) {
				ConnectionsBroker.freeConnection(connection);
			}
		}
		return availablesVector;
	}

	private Hashtable cloneParamDescs(Hashtable pParams) {
		if (pParams == null) {
			return null;
		}

		Hashtable retParams = new Hashtable();
		if (!pParams.isEmpty()) {
			Iterator pNameIterator = pParams.keySet().iterator();
			while (pNameIterator.hasNext()) {
				String ppName = (String) pNameIterator.next();
				retParams.put(ppName, ((ParamDesc) pParams.get(ppName)).clone());
			}
		}

		return retParams;
	}

	private Vector getGroupFields(String pParamName, String[] pQueryNames) {
		long t = 0L;
		if (JRLog.isTrace(6)) {
			t = System.currentTimeMillis();

			Tools.logTrace(6, "ParameterManager.getGroupFields()..., paramName: " + pParamName + " queryNames: " + Tools.toVector(pQueryNames));
		}

		Vector groupFields = null;

		if (paramToSubRpt.containsKey(pParamName)) {
			Iterator it = subRptAvlGrp.values().iterator();
			while (it.hasNext()) {
				Map subRptPGroup = (Map) it.next();
				if (subRptPGroup.containsKey(pParamName)) {
					groupFields = (Vector) subRptPGroup.get(pParamName);

					break;
				}
			}

		} else {
			if (pQueryNames == null) {
				return null;
			}

			ParamDesc pd = (ParamDesc) paramBuff.get(pParamName);
			if (pd == null) {
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return null.");
				}

				return null;
			}

			// Keeps only the group fields that all queries have in common.
			int i = 0;
			while (i < pQueryNames.length) {
				if (pQueryNames[i] != null) {
					Vector avlGroupFields = reportSetCenter.getAvlGroupFields(pd.getDataSource(), pQueryNames[i]);

					if (groupFields == null) {
						groupFields = avlGroupFields;
					} else {
						boolean retainResult = groupFields.retainAll(avlGroupFields);

						if ((retainResult) && (groupFields.isEmpty())) {
							break;
						}
					}
				}
				i++;
			}

		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get group fields, cost time: " + (System.currentTimeMillis() - t) + "[ms]");

			Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return: " + groupFields);
		}

		return groupFields;
	}

	public void initParamBuff() throws JRScheduleException {
		Tools.logTrace(6, "ParameterManager.initParamBuff()...");

		if (paramBuff == null) {
			paramBuff = new Hashtable();
		}

		paramBuff.clear();
		interactBuff.clear();

		JSubRptSetEngine[] subEngines = reportSetCenter.getAllSubRptSetEngines();
		ReportSetCenter[] pReportSetCenters = new ReportSetCenter[1 + (subEngines == null ? 0 : subEngines.length)];

		pReportSetCenters[0] = reportSetCenter;
		for (int i = 0; i < ((subEngines == null) ? 0 : subEngines.length); i++) {
			pReportSetCenters[(i + 1)] = subEngines[i].getReportSetCenter();
		}

		Hashtable params = null;
		Vector queryParams = null;
		Vector dataSetParams = null;

		Tools.logTrace(6, "init parameters used in report template.");
		for (int i = 0; i < pReportSetCenters.length; i++) {
			params = pReportSetCenters[i].getParameters();

			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "parameters used in report template: " + params);
			}

			if ((params != null) && (!params.isEmpty())) {
				Enumeration pNames = params.keys();
				while (pNames.hasMoreElements()) {
					String pUName = ((String) pNames.nextElement()).toUpperCase();

					Hashtable targetBuff = selectBuff(pUName);

					if (!targetBuff.containsKey(pUName)) {
						ParamDesc pe = null;
						pe = UniverseTools.getParamDesc(pUName, reportSetCenter.getRptSetEngine().getUniverse());

						if (JRLog.isTrace(6)) {
							Tools.logTrace(6, "put parameter into parameter buffer: " + pe);
						}

						targetBuff.put(pUName, pe);
					}
				}

			}

		}

		Tools.logTrace(6, "init parameters used in query.");
		for (int i = 0; i < pReportSetCenters.length; i++) {
			queryParams = pReportSetCenters[i].getQueryParameters();

			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "parameters used in query: " + queryParams);
			}

			if ((queryParams != null) && (!queryParams.isEmpty())) {
				for (int j = 0; j < queryParams.size(); j++) {
					ParamDesc pd = (ParamDesc) queryParams.elementAt(j);
					String pUName = pd.getName().toUpperCase();

					Hashtable targetBuff = selectBuff(pUName);
					if (!targetBuff.containsKey(pUName)) {
						targetBuff.put(pUName, pd);
					}

				}

			}

		}

		Tools.logTrace(6, "init parameters used in data set.");
		for (int i = 0; i < pReportSetCenters.length; i++) {
			dataSetParams = pReportSetCenters[i].getDataSetParameters();

			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "parameters used in data set: " + dataSetParams);
			}

			if ((dataSetParams != null) && (!dataSetParams.isEmpty())) {
				for (int j = 0; j < dataSetParams.size(); j++) {
					ParamDesc pd = (ParamDesc) dataSetParams.elementAt(j);
					String pUName = pd.getName().toUpperCase();

					Hashtable targetBuff = selectBuff(pUName);
					if (!targetBuff.containsKey(pUName)) {
						targetBuff.put(pUName, pd);
					}
				}

			}

		}

		paramBuff.putAll(interactBuff);

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "init parameters used in sub report.");
			Tools.logTrace(6, "parameters used in sub report: " + subRptLinkParams);
		}

		for (int i = 0; i < subRptLinkParams.size(); i++) {
			String pUName = ((String) subRptLinkParams.elementAt(i)).toUpperCase();

			if (!paramBuff.containsKey(pUName)) {
				ParamDesc pe = null;
				pe = UniverseTools.getParamDesc(pUName, reportSetCenter.getRptSetEngine().getUniverse());

				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "put parameter into parameter buffer: " + pe);
				}

				paramBuff.put(pUName, pe);
			}
		}

		putReferencedParameters(paramBuff, paramBuff);

		Iterator pNames = paramBuff.keySet().iterator();
		while (pNames.hasNext()) {
			String pName = (String) pNames.next();
			ParamDesc pd = (ParamDesc) paramBuff.get(pName);

			if (groupParams.contains(pName)) {
				pd.setBeColumn(1);

				String pBindName1 = pd.getBinding();
				if ((pBindName1 != null) && (pBindName1.length() > 0)) {
					pBindName1 = pBindName1.toUpperCase();

					if (!groupParams.contains(pBindName1) && paramBuff.containsKey(pBindName1)) {
						ParamDesc binding1 = (ParamDesc) paramBuff.get(pBindName1);
						binding1.setBeColumn(5);
						try {
							initSortOrderParameter(binding1, getLocale());
						} catch (InvalidParameterException e) {
							throw new JRScheduleException(220057, new String[] { pBindName1 }, e);
						}
					}
				}
			}

			boolean isSubParameter = false;

			Enumeration subReports = subRptParams.keys();
			while (subReports.hasMoreElements()) {
				String subRptName = (String) subReports.nextElement();
				if ((((Vector) subRptParams.get(subRptName)).contains(pName)) && (paramToSubRpt.containsKey(pName))) {
					isSubParameter = true;

					break;
				}

			}

			if (isSubParameter) {
				String pBindName2 = ((ParamDesc) paramBuff.get(pName)).getBinding();
				if ((pBindName2 != null) && (pBindName2.length() > 0)) {
					pBindName2 = pBindName2.toUpperCase();

					if (!paramToSubRpt.containsKey(pBindName2)) {
						ParamDesc binding2 = (ParamDesc) paramBuff.get(pBindName2);
						if ((binding2 != null) && (binding2.getBeColumn() == 0) && ((binding2.getColumn() == null) || (binding2.getColumn().length() == 0))) {
							binding2.setBeColumn(5);

							try {
								initSortOrderParameter(binding2, getLocale());
							} catch (InvalidParameterException e) {
								throw new JRScheduleException(220057, new String[] { pBindName2 }, e);
							}

						}

					}

				}

			}

			String col = pd.getColumn();
			if ((pd.getBeColumn() == 0) && (col != null) && (col.length() > 0)) {
				pd.setBeColumn(4);
			}
		}

		String[] nonSubRptParams = getNonSubRptParamNames();
		if ((paramQueryNames.isEmpty()) && (nonSubRptParams != null) && (nonSubRptParams.length > 0))
			for (int i = 0; i < nonSubRptParams.length; i++) {
				if (!paramQueryNames.containsKey(nonSubRptParams[i])) {
					String[] qNames = getQueryNamesForParam(nonSubRptParams[i]);
					if (qNames != null)
						paramQueryNames.put(nonSubRptParams[i], qNames);
				}
			}
		JRptSetEngine rptSetEngine;
		JetRptReportSet rptSet;

		// Localizes the parameter prompts.
		try {
			rptSetEngine = reportSetCenter.getRptSetEngine();
			rptSet = reportSetCenter.getRptSet();

			JReportNLSSupport.doParameterPromptNLS(rptSet.getFullFileName(), rptSetEngine.getLocale(), paramBuff, new Hashtable());

		} catch (IOException ex) {
			Tools.logTrace(6, "Parameter prompt failed. ");

		}

		sortParameters();

		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ParameterManager.initParamBuff(), buff: " + paramBuff);
	}

	private Hashtable selectBuff(String pUName) {
		return (subRptReturnValues != null) && (subRptReturnValues.contains(pUName)) ? paramBuff : interactBuff;
	}

	private boolean putReferencedParameters(Hashtable dest, Hashtable src) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.putReferencedParameters()..., dest: " + dest + " src: " + src);
		}

		boolean allElementExists = true;
		if ((src != null) && (!src.isEmpty())) {
			Hashtable copy = new Hashtable(src);
			Iterator pes = copy.values().iterator();
			while (pes.hasNext()) {
				ParamDesc pd = (ParamDesc) pes.next();
				allElementExists = allElementExists && putParameter(dest, pd);
			}
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.putReferencedParameters()..., return: " + allElementExists);
		}

		return allElementExists;
	}

	private boolean putParameter(Hashtable dest, ParamDesc pd) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.putParameter()..., dest: " + dest + " pd: " + pd);
		}

		String pUName = pd.getName().toUpperCase();
		if (!dest.containsKey(pUName)) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "put referenced parameter: " + pd);
			}

			dest.put(pUName, pd);
		}

		String dataSource = pd.getDataSource();

		JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();
		boolean allExist = true;

		String bindingName = pd.getBinding();
		if ((bindingName != null) && (!bindingName.equals(""))) {
			bindingName = bindingName.toUpperCase();
			if (!dest.containsKey(bindingName)) {
				ParamDesc binding = UniverseTools.getParamDesc(bindingName, universe, dataSource);

				if (binding == null) {
					binding = UniverseTools.getParamDesc(bindingName, universe);
				}

				if (binding == null) {
					allExist = false;

					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "parameter: " + bindingName + " don't exist!");
					}
				} else {
					dest.put(bindingName, binding);
				}
			}
		}

		Vector importParams = pd.getImportParams();
		if ((importParams != null) && (!importParams.isEmpty())) {
			String importParamName = null;
			ParamDesc importParam = null;
			for (int i = 0; i < importParams.size(); i++) {
				importParamName = (String) importParams.elementAt(i);

				importParamName = importParamName.toUpperCase();
				if (!dest.containsKey(importParamName)) {
					importParam = UniverseTools.getParamDesc(importParamName, universe, dataSource);

					if (importParam == null) {
						importParam = UniverseTools.getParamDesc(importParamName, universe);
					}

					if (importParam == null) {
						allExist = false;

						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "parameter: " + importParamName + " don't exist!");
						}

					} else {
						allExist = allExist && putParameter(dest, importParam);
					}

				}

			}

		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.putParameter()..., return: " + allExist);
		}

		return allExist;
	}

	private void collectReferenced(Hashtable dest, Hashtable src, ParamDesc pd) {
		String pUName = pd.getName().toUpperCase();
		if (!dest.containsKey(pUName)) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "put referenced parameter: " + pd);
			}

			dest.put(pUName, pd);
		}

		String bindingName = pd.getBinding();
		if ((bindingName != null) && (!bindingName.equals(""))) {
			bindingName = bindingName.toUpperCase();
			if (!dest.containsKey(bindingName)) {
				ParamDesc binding = (ParamDesc) src.get(bindingName);
				if (binding != null) {
					dest.put(bindingName, binding);
				}
			}
		}

		Vector importParams = pd.getImportParams();
		if ((importParams != null) && (!importParams.isEmpty())) {
			String importParamName = null;
			ParamDesc importParam = null;
			for (int i = 0; i < importParams.size(); i++) {
				importParamName = (String) importParams.elementAt(i);
				importParamName = importParamName.toUpperCase();
				if (!dest.containsKey(importParamName)) {
					importParam = (ParamDesc) src.get(importParamName);
					if (importParam != null)
						collectReferenced(dest, src, importParam);
				}
			}
		}
	}

	public Vector getParameters() {
		Tools.logTrace(6, "ParameterManager.getParameters()...");

		if ((paramBuff == null) || (paramBuff.isEmpty())) {
			return new Vector();
		}

		Vector interactParamNames = new Vector();
		Enumeration itNames = interactBuff.keys();
		while (itNames.hasMoreElements()) {
			interactParamNames.addElement(itNames.nextElement());
		}

		Vector ret = getParameters((String[]) interactParamNames.toArray(new String[interactParamNames.size()]));

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.getParameters(), return: " + ret);
		}

		return ret;
	}

	public Vector getParameters(String[] pParamNames) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.getParameters(), paramNames: " + Tools.toString(pParamNames));
		}

		Vector ret = new Vector();
		if ((pParamNames == null) || (pParamNames.length == 0)) {
			return ret;
		}

		Hashtable params = new Hashtable();
		for (int i = 0; i < pParamNames.length; i++) {
			ParamDesc pd = (ParamDesc) interactBuff.get(pParamNames[i]);
			if (pd == null) {
				continue;
			}

			collectReferenced(params, paramBuff, pd);
		}

		ret.addAll(params.values());

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.getParameters(), return: " + ret);
		}

		return ret;
	}

	public ParamDesc[] getInteractParameters() {
		ArrayList ret = null;
		if ((interactBuff == null) || (interactBuff.isEmpty())) {
			ret = new ArrayList();
		} else {
			ret = new ArrayList(interactBuff.values());
		}

		return (ParamDesc[]) ret.toArray(new ParamDesc[ret.size()]);
	}

	public ParamDesc[] getReferencedParameters(ParamDesc[] pParams) {
		if (pParams == null) {
			return null;
		}

		ArrayList pRet = new ArrayList();
		for (int i = 0; i < pParams.length; i++) {
			Vector importParams = pParams[i].getImportParams();
			if ((importParams != null) && (!importParams.isEmpty())) {
				for (int j = 0; j < importParams.size(); j++) {
					String pName = (String) importParams.elementAt(j);
					pName = pName.toUpperCase();
					ParamDesc pd = (ParamDesc) paramBuff.get(pName);
					if ((pd != null) && (!pRet.contains(pd))) {
						pRet.add(pd);
					}

				}

			}

		}

		ParamDesc[] ret = (ParamDesc[]) pRet.toArray(new ParamDesc[pRet.size()]);

		return ret;
	}

	private Locale getLocale() {
		return reportSetCenter.getRptSetEngine().getLocale();
	}

	public boolean genValidValues(String pParamValues, String pParamValueFile, Properties pParampProperty) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.genValidValues()..., paramValues: " + pParamValues + " paramFile: " + pParamValueFile
					+ " pParamValue: " + pParampProperty);
		}

		setParamValues(pParamValues);

		setParamFile(pParamValueFile);

		setParamProperties(pParampProperty);

		boolean ret = true;
		if ((paramProperties != null) && (!paramProperties.isEmpty())) {
			ret = preparePropertyValues();
		} else if ((pParamValues != null) && (pParamValues.length() > 0)) {
			ret = prepareStrValues();
		} else if ((paramValueFile != null) && (paramValueFile.length() > 0)) {
			ret = prepareFileValues();
		}

		if (JRLog.isTrace(5)) {
			Tools.logTrace(5, "valid parameter buffer: " + validParamValues);
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.genValidValues().");
		}

		return ret;
	}

	public boolean setValidValues() throws JRScheduleException {
		Tools.logTrace(6, "ParameterManager.setValidValues()...");

		boolean ret = prepareValidParamValues();

		Tools.logTrace(6, "End of ParameterManager.setValidValues().");
		return ret;
	}

	public String[] setParamValues(Map pParamValue) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.setParamValues()..., mParamValue: " + pParamValue);
		}

		if (pParamValue.isEmpty()) {
			return new String[0];
		}

		int len = pParamValue.size();

		ParamDesc[] pds = new ParamDesc[len];
		String[] names = new String[len];
		DbValue[] values = new DbValue[len];
		int i = 0;
		Iterator itNames = pParamValue.keySet().iterator();
		while (itNames.hasNext()) {
			String pname = (String) itNames.next();
			if (!paramBuff.containsKey(pname.toUpperCase())) {
				throw new JRScheduleException(220037, new String[] { pname }, null);
			}
			names[i] = pname;
			pds[i] = ((ParamDesc) paramBuff.get(pname.toUpperCase()));
			values[i] = ((DbValue) pParamValue.get(pname));

			i++;
		}

		Vector vNames = new Vector();
		for (i = 0; i < len; i++) {
			if (values[i].equals(pds[i].getValue())) {
				continue;
			}
			ParamValue pv = new ParamValue(values[i], pds[i], reportSetCenter.getRptSetEngine().getLocale());

			String pname = pds[i].getName().toUpperCase();
			boolean res = false;
			try {
				res = setParamValue(pds[i], pv, getGroupFields(pname, (String[]) paramQueryNames.get(pname)));
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220034, new String[] { values[i].toString(), names[i] }, e);
			}

			if (!res)
				throw new JRScheduleException(220034, new String[] { values[i].toString(), names[i] }, null);
			vNames.addElement(names[i].toUpperCase());
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.setParamValues()., success: " + vNames);
		}

		return (String[]) vNames.toArray(new String[vNames.size()]);
	}

	public void reset() {
		groupParams.clear();
		paramToSubRpt.clear();

		subRptAvlGrp.clear();
		subRptParmLAuto.clear();
		subRptImpParmVal.clear();

		subRptParams.clear();

		paramInSubSec.clear();

		subRptReturnValues.clear();

		subRptLinkParams.clear();

		paramQueryNames.clear();
	}

	public void clearMem() {
		reportSetCenter = null;

		if (paramBuff != null) {
			if (!paramBuff.isEmpty()) {
				paramBuff.clear();
			}

			paramBuff = null;
		}

		if (interactBuff != null) {
			if (!interactBuff.isEmpty()) {
				interactBuff.clear();
			}

			interactBuff = null;
		}

		if (groupParams != null) {
			if (!groupParams.isEmpty()) {
				groupParams.clear();
			}

			groupParams = null;
		}

		if (paramToSubRpt != null) {
			if (!paramToSubRpt.isEmpty()) {
				paramToSubRpt.clear();
			}

			paramToSubRpt = null;
		}

		if (subRptAvlGrp != null) {
			if (!subRptAvlGrp.isEmpty()) {
				Enumeration firstEnum = subRptAvlGrp.keys();
				while (firstEnum.hasMoreElements()) {
					Map subRptAvaGroup = (Map) subRptAvlGrp.get(firstEnum.nextElement());
					if ((subRptAvaGroup != null) && (!subRptAvaGroup.isEmpty())) {
						Iterator secondIte = subRptAvaGroup.values().iterator();
						while (secondIte.hasNext()) {
							Vector v = (Vector) secondIte.next();
							if ((v == null) || (v.isEmpty()))
								continue;
							v.clear();
						}

						subRptAvaGroup.clear();
					}
				}

				subRptAvlGrp.clear();
			}

			subRptAvlGrp = null;
		}

		if (subRptParmLAuto != null) {
			if (!subRptParmLAuto.isEmpty()) {
				subRptParmLAuto.clear();
			}

			subRptParmLAuto = null;
		}

		if (subRptImpParmVal != null) {
			if (!subRptImpParmVal.isEmpty()) {
				subRptImpParmVal.clear();
			}

			subRptImpParmVal = null;
		}

		if (subRptParams != null) {
			if (!subRptParams.isEmpty()) {
				Enumeration pEnum = subRptParams.keys();
				while (pEnum.hasMoreElements()) {
					Vector v = (Vector) subRptParams.remove(pEnum.nextElement());
					if (v.isEmpty()) {
						continue;
					}
					v.clear();
				}

			}

			subRptParams = null;
		}

		if (paramInSubSec != null) {
			if (!paramInSubSec.isEmpty()) {
				paramInSubSec.clear();
			}

			paramInSubSec = null;
		}

		if (subRptReturnValues != null) {
			if (!subRptReturnValues.isEmpty()) {
				subRptReturnValues.clear();
			}

			subRptReturnValues = null;
		}

		if (showValueBuff != null) {
			if (!showValueBuff.isEmpty()) {
				showValueBuff.clear();
			}

			showValueBuff = null;
		}

		if (paramQueryNames != null) {
			if (!paramQueryNames.isEmpty()) {
				paramQueryNames.clear();
			}

			paramQueryNames = null;
		}

		if (validParamValues != null) {
			if (!validParamValues.isEmpty()) {
				validParamValues.clear();
			}

			validParamValues = null;
		}
	}

	public Map prepareParamBuff(Hashtable mappingFields) throws JRScheduleException {
		if ((mappingFields == null) || (mappingFields.isEmpty())) {
			return null;
		}

		if (paramBuff == null) {
			paramBuff = new Hashtable();
		}

		Hashtable tmpParamBuff = new Hashtable();

		Enumeration itReports = mappingFields.keys();
		while (itReports.hasMoreElements()) {
			String reportName = (String) itReports.nextElement();
			Vector vViews = (Vector) mappingFields.get(reportName);
			if (vViews == null) {
				continue;
			}
			for (int i = 0; i < vViews.size(); i++) {
				String viewName = (String) vViews.elementAt(i);

				ReportViewCenter viewCenter = reportSetCenter.getReportViewCenter(reportName, viewName);

				Hashtable viewParams = viewCenter.getParameters();
				if ((viewParams != null) && (!viewParams.isEmpty())) {
					Iterator itParamName = viewParams.keySet().iterator();
					while (itParamName.hasNext()) {
						String pName = (String) itParamName.next();
						if (!paramBuff.containsKey(pName)) {
							tmpParamBuff.put(pName, viewParams.get(pName));
						}

					}

				}

				Vector viewDataSet = viewCenter.getUsedDataSet();
				if (viewDataSet == null) {
					continue;
				}
				for (int j = 0; j < viewDataSet.size(); j++) {
					String dsName = (String) viewDataSet.elementAt(j);
					String[] dataSetParams = reportSetCenter.getDataSetParameters(dsName);

					putCatalogParams(tmpParamBuff, dataSetParams);

					String[] queryParams = reportSetCenter.getQueryParameters(dsName);

					putCatalogParams(tmpParamBuff, queryParams);
				}
			}

		}

		for (int i = 0; i < subRptLinkParams.size(); i++) {
			String pUName = ((String) subRptLinkParams.elementAt(i)).toUpperCase();
			String[] subReportParams = { pUName };

			putCatalogParams(tmpParamBuff, subReportParams);
		}

		Iterator itParamBuffNames = tmpParamBuff.keySet().iterator();
		while (itParamBuffNames.hasNext()) {
			String pName = (String) itParamBuffNames.next();
			ParamDesc pd = (ParamDesc) tmpParamBuff.get(pName);

			if (groupParams.contains(pName)) {
				pd.setBeColumn(1);

				String pBindName = pd.getBinding();
				if ((pBindName != null) && (pBindName.length() > 0)) {
					pBindName = pBindName.toUpperCase();
					ParamDesc binding = (ParamDesc) tmpParamBuff.get(pBindName);
					if (binding == null) {
						binding = (ParamDesc) paramBuff.get(pBindName);
					}

					if (binding != null) {
						binding.setBeColumn(5);
						try {
							initSortOrderParameter(binding, getLocale());
						} catch (InvalidParameterException e) {
							throw new JRScheduleException(220057, new String[] { pBindName }, e);
						}
					}

				}

			}

			String col = pd.getColumn();
			if ((pd.getBeColumn() == 0) && (col != null) && (col.length() > 0)) {
				pd.setBeColumn(4);
			}
		}

		paramBuff.putAll(tmpParamBuff);

		String[] warParams = filterNonSubRptNames(tmpParamBuff);
		if ((paramQueryNames.isEmpty()) && (warParams != null) && (warParams.length > 0)) {
			for (int i = 0; i < warParams.length; i++) {
				if (paramQueryNames.containsKey(warParams[i])) {
					continue;
				}
				String[] qNames = getQueryNamesForParam(warParams[i]);

				if (qNames != null) {
					paramQueryNames.put(warParams[i], qNames);
				}

			}

		}

		sortParameters();

		importParamValuesFrom(tmpParamBuff);

		return tmpParamBuff;
	}

	private void putCatalogParams(Hashtable paramBuff, String[] params) {
		if (params == null) {
			return;
		}
		for (int j = 0; j < params.length; j++) {
			String pUName = params[j].toUpperCase();

			if ((this.paramBuff.containsKey(pUName)) || (paramBuff.containsKey(pUName))) {
				continue;
			}
			ParamDesc pd = UniverseTools.getParamDesc(pUName, reportSetCenter.getRptSetEngine().getUniverse());

			if (pd == null) {
				if (JRLog.isTrace(5))
					Tools.logTrace(5, "no parameter " + pUName + " in catalog!");
			} else
				putCatalogParam(pd, paramBuff);
		}
	}

	private void putCatalogParam(ParamDesc pd, Hashtable paramBuff) {
		String pUName = pd.getName().toUpperCase();
		if ((this.paramBuff.containsKey(pUName)) || (paramBuff.containsKey(pUName))) {
			return;
		}
		paramBuff.put(pUName, pd);

		Vector importParams = pd.getImportParams();

		if ((importParams == null) || (importParams.isEmpty())) {
			return;
		}

		String dataSource = pd.getDataSource();
		JetUUniverse universe = reportSetCenter.getRptSetEngine().getUniverse();

		for (int i = 0; i < importParams.size(); i++) {
			String iUName = ((String) importParams.elementAt(i)).toUpperCase();
			if ((this.paramBuff.containsKey(iUName)) || (paramBuff.containsKey(iUName)))
				continue;
			ParamDesc importParam = UniverseTools.getParamDesc(iUName, universe, dataSource);

			if (importParam == null) {
				importParam = UniverseTools.getParamDesc(iUName, universe);
			}

			if (importParam != null)
				putCatalogParam(importParam, paramBuff);
		}
	}

	public void refreshParameters(Hashtable mappingFields) {
		if ((mappingFields == null) || (mappingFields.isEmpty())) {
			return;
		}

		if (paramBuff == null) {
			paramBuff = new Hashtable();
		}

		Iterator itParamName = mappingFields.keySet().iterator();
		while (itParamName.hasNext()) {
			String pName = (String) itParamName.next();
			String pOName = pName.toUpperCase();

			if (!paramBuff.containsKey(pOName))
				paramBuff.put(pOName, mappingFields.get(pName));
		}
	}

	public void SetShowValueForOneParamDesc(ParamDesc param, ReportSetCenter tmpReportSetCenter) throws SQLException, ClassNotFoundException,
			InvalidParameterException {
		String value = param.value;
		DataCollection dataCollection = null;
		Connection connection = null;
		if ((param.getBeColumn() == 4) && (!param.isReferOther())) {
			if (dataCollection == null) {
				dataCollection = new DataCollection(tmpReportSetCenter.getRptSetEngine().getJdbcDriversCfg());
			}
			String dataSource = param.getDataSource();
			DynamicQueryInfo dqInfo = tmpReportSetCenter.getRptSetEngine().getUsedDynamicQueryInfo(dataSource);
			if (dqInfo != null) {
				connection = dqInfo.getConnection();
			}
			JetUUniverse universe = tmpReportSetCenter.getRptSetEngine().getUniverse();

			Vector[] availablesVector = (Vector[]) null;
			if (connection != null) {
				JdbcDatabase jdbcDatasource = new JdbcDatabase(connection);

				JetUJdbcSupportInfo supportInfo = new JetUJdbcSupportInfo();
				supportInfo.fetchJDBCSupportInfo(connection);

				int pNP = 0;

				availablesVector = dataCollection.getResultSet(jdbcDatasource, supportInfo.getExtraNameChar(), supportInfo.getExtraKeywords(), supportInfo
						.getQuoteChar(), pNP, universe, dataSource, param.getColumn(), param.getColumns(), param.isDistinct(), param.getFormat());
			} else {
				String importSql = param.getImportSql();
				if ((importSql == null) || (importSql.trim().length() == 0)) {
					availablesVector = dataCollection.getResultSet(universe, dataSource, param.getColumn(), param.getColumns(), param.isDistinct(),
							param.getFormat());
				} else
					availablesVector = dataCollection.getResultSet(universe, param, null);
			}
			param.setValues(availablesVector[0], Locale.getDefault());

			Vector showValues = availablesVector.length > 1 ? availablesVector[1] : availablesVector[0];
			param.setShowValues(showValues);
			if ((value != null) && (value.length() > 0))
				param.setValue(value, Locale.getDefault());
			else if (!availablesVector[0].isEmpty())
				applyDefaultIndex(param, 0);
		}
	}

	private Vector sortedParamNames = new Vector();

	private void sortParameters() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.sortParameters()...");

			Tools.logTrace(6, "paramBuff: " + paramBuff);
		}

		sortedParamNames.clear();

		if ((paramBuff == null) || (paramBuff.isEmpty())) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "End of ParameterManager.sortParameters(), paramBuff is null or empty, return.");
			}

			return;
		}

		String[] keys = new String[paramBuff.size()];
		Iterator itNames = paramBuff.keySet().iterator();
		int i = 0;
		while (itNames.hasNext()) {
			keys[(i++)] = ((String) itNames.next());
		}

		ParameterSortor ps = new ParameterSortor(keys, paramBuff);

		String[] pNames = ps.sort();
		for (int j = 0; j < pNames.length; j++) {
			sortedParamNames.addElement(pNames[j]);
		}

		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ParameterManager.sortParameters(), result: " + Tools.toString(sortedParamNames));
	}

	private boolean initSortOrderParameter(ParamDesc pd, Locale locale) throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.initSortOrderParameter()..., pd: " + pd);
		}

		if (pd.getBeColumn() != 5) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "pd.getBeColumn(): " + pd.getBeColumn());

				Tools.logTrace(6, "End of ParameterManager.initSortOrderParameter(), not sort order parameter, return false!");
			}
			return false;
		}

		Vector so = new Vector();
		for (int i = 0; i < sortOrders.length; i++) {
			so.addElement(sortOrders[i]);
		}

		pd.setValues(so, locale);

		applyDefaultIndex(pd, 0);

		Tools.logTrace(6, "End of ParameterManager.initSortOrderParameter(), return true!");
		return true;
	}

	public Connection getConnection(Properties properties) {
		if (properties == null) {
			return null;
		}

		Connection ezConnection = null;
		try {
			if (properties.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
				ezConnection = ConnectionsBroker.getConnection((String) properties.get("jrs.jdbc_url"), (String) properties.get("jrs.ds_user"),
						(String) properties.get("jrs.ds_pswd"), (String) properties.get("jrs.jdbc_driver"));
			} else if (properties.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
				ezConnection = ConnectionsBroker.getJNDIConnection((String) properties.get("jrs.jndi_datasource"), (String) properties.get("jrs.ds_user"),
						(String) properties.get("jrs.ds_pswd"));
			}

		} catch (ClassNotFoundException e) {
			JRLog.trace(5, e);
		} catch (SQLException e) {
			JRLog.trace(5, e);
		} catch (NamingException e) {
			JRLog.trace(5, e);
		}

		return ezConnection;
	}

	private boolean setParamStrValue(ParamDesc pd, ParamValue pv) throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParmaeterManager.setParamStrValue()..., pd: " + pd + " pv: " + pv);
		}

		if (pd.isMultipleValue() != pv.multiValue) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "multiple value type of ParamDesc and ParamValue don't match, pd: " + pd.isMultipleValue() + " pv: " + pv.multiValue);
			}

			return false;
		}

		if (pd.isMultipleValue()) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "isAllowAll: " + pd.isAllowAll());
			}

			// A single PARAM_ALL_VALUE entry selects all values.
			if (pd.isAllowAll() && (pv.strValues != null) && (pv.strValues.length == 1) && PARAM_ALL_VALUE.equals(pv.strValues[0])) {
				pd.setAllSelected(true);
			} else {
				pd.setValue(pv.strValues, getLocale());
				pd.setAllSelected(false);
			}
		} else if (pv.strValue != null) {
			pd.setValue(pv.strValue, getLocale());
		} else {
			pd.set(pv.paramValue);
		}

		return true;
	}

	private void applyDefaultIndex(ParamDesc pd, int index) {
		if (!pd.isMultipleValue() || !pd.isAllSelected()) {
			pd.setDefaultIndex(index);
		}
	}

	private class ParamValue {
		private boolean multiValue;
		private final String strValue;
		private final String[] strValues;
		private final DbValue paramValue;

		private ParamValue(String value, ParamDesc pd, Locale locale) {
			this(value, null, null, pd, locale);

			this.multiValue = false;
		}

		private ParamValue(String[] values, ParamDesc pd, Locale locale) {
			this(null, values, null, pd, locale);

			this.multiValue = true;
		}

		private ParamValue(DbValue value, ParamDesc pd, Locale locale) {
			this(null, null, value, pd, locale);
		}

		private ParamValue(String strValue, String[] strValues, DbValue paramValue, ParamDesc pd, Locale locale) {
			this.paramValue = paramValue;
			this.multiValue = pd.isMultipleValue();

			if (this.multiValue) {
				if ((strValues == null) && (this.paramValue instanceof fArray)) {
					DbValue[] vs = ((fArray) this.paramValue).value;
					this.strValues = new String[vs.length];
					for (int i = 0; i < vs.length; i++) {
						String s = (vs[i] == null) ? null : toStrValue(vs[i], pd, locale);
						this.strValues[i] = ((s == null) && (vs[i] != null)) ? pd.getDisplayValue(vs[i], locale) : s;
					}
				} else {
					this.strValues = strValues;
				}
				this.strValue = strValue;
			} else {
				if (strValue == null) {
					this.strValue = toStrValue(this.paramValue, pd, locale);
				} else {
					this.strValue = strValue;
				}
				this.strValues = strValues;
			}

			this.multiValue = pd.isMultipleValue();
		}

		private String displayValue() {
			return this.multiValue ? Tools.toString(this.strValues) : this.strValue;
		}

		// Formats a date/time value with the parameter's default date format; other values give null.
		private String toStrValue(DbValue val, ParamDesc pd, Locale locale) {
			if (val == null) {
				return null;
			}
			int format = pd.getColDesc().getSqlType();
			int srcNodes = val.getColDesc().getSqlType();
			if (Types.isTimeType(format)) {
				String f = pd.getDefaultDateFormat(locale);
				if (Types.isTimeType(srcNodes)) {
					Date d = ((DbDateTime) val).toUtilDate();
					SimpleDateFormat sdf = new SimpleDateFormat(f);
					return sdf.format(d);
				}
			}

			return null;
		}

		@Override
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append("isMultiValue: ").append(this.multiValue).append("\n");
			buf.append("paramValue: ").append(Tools.toString(this.paramValue)).append("\n");
			buf.append("strValue: ").append(this.strValue).append("\n");
			buf.append("strValues: ").append(Tools.toString(this.strValues));
			return buf.toString();
		}
	}
}
