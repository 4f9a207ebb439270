/*
 * Gathers the master-detail link settings of one report field, area or picture into a single
 * holder that other code reads through getters. The constructor pulls each setting through a
 * matching resolve helper, which picks the object's type and, for an area that uses defaults,
 * reads the area it is based on instead. Join operators and logic connectives are turned from text
 * into numeric codes while reading, and any unknown value stops construction with schedule error
 * 220003. After construction only the detail report name, view name and parent query name can
 * still be changed through setters.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;

public class MasterDetailInfo {

	private String parentComponentName = null;
	/**
	 * Stays null until setParentQueryDCName is called, because the constructor never assigns it.
	 */
	private String parentQueryDCName = null;
	private String rptSetName;
	private String rptName;
	private String viewName;
	private String masterJoin;
	/**
	 * Holds one of the OP_ constants, or OP_INVALID_VALUE when the source object has no join
	 * operator.
	 */
	private int joinOp;
	private String detailJoin;
	private Vector masterCols;
	/**
	 * After construction, holds the operators as decimal strings of OP_ codes rather than the
	 * original symbols, for example "5" for "=".
	 */
	private Vector ops;
	private Vector detailCols;
	/**
	 * Holds decimal strings of LOGIC_ codes, so "and" is stored as "0".
	 */
	private Vector logics;
	private Vector paraInMaster;
	private Vector paraInDetail;
	private Vector targetComponentName;
	/**
	 * Package-private, so classes in the same package can read or set it directly without going
	 * through isSameEncoding.
	 */
	boolean sameEncoding;

	public static final int OP_INVALID_VALUE = -1;
	public static final int OP_MORE_THAN = 0;
	public static final int OP_MORE_EQUAL = 1;
	public static final int OP_LESS_THAN = 2;
	public static final int OP_LESS_EQUAL = 3;
	public static final int OP_NOT_EQUAL = 4;
	public static final int OP_EQUAL = 5;

	public static final int LOGIC_INVALID_VALUE = -1;
	public static final int LOGIC_AND = 0;
	public static final int LOGIC_OR = 1;
	public static final int LOGIC_END = 2;

	/**
	 * The object must be a JetRptField, JetRptArea or JetRptPicture, since every resolve helper
	 * casts any other type to JetRptPicture and fails with ClassCastException.
	 */
	public MasterDetailInfo(JetRptObject field) throws JRScheduleException {
		parentComponentName = field.getInstName();
		String part = resolveDetailRpt(field);
		// The parsed name is split by position: index 0 is the report set, 1 the report and 2 the
		// view.
		String[] nameArray = JetRptField.parseRptName(part); 

		rptSetName = nameArray[0]; 
		rptName = nameArray[1]; 
		viewName = nameArray[2]; 
		masterJoin = resolveMasterJoin(field); 

		String sop = resolveJoinOp(field); 
		try {
			// A null operator is allowed and recorded as OP_INVALID_VALUE, while unknown text
			// makes parseOp throw, which is rethrown here as error 220003.
			joinOp = (sop == null) ? OP_INVALID_VALUE : parseOp(sop);
		} catch (JRScheduleException se) {
			throw new JRScheduleException(220003);
		}

		detailJoin = resolveDetailJoin(field); 
		masterCols = resolveMasterCols(field); 
		Vector ops1 = resolveOps(field); 
		try {
			ops = convertOps(ops1); 
		} catch (JRScheduleException se) {
			throw new JRScheduleException(220003);
		}

		detailCols = resolveDetailCols(field); 
		Vector logics1 = resolveLogics(field); 
		try {
			// convertLogics throws error 220017 naming the bad word, but this catch replaces it
			// with 220003, so callers never see which connective failed.
			logics = convertLogics(logics1); 
		} catch (JRScheduleException se) {
			throw new JRScheduleException(220003);
		}

		paraInMaster = resolveParaInMaster(field); 
		paraInDetail = resolveParaInDetail(field); 
		targetComponentName = resolveTargetComponent(field); 
		sameEncoding = resolveSameEncoding(field); 
	}

	/**
	 * When the area's UseDefault property is true, its settings come from the area returned by
	 * getBasedArea. The property is cast to JetBoolean, so it must hold that type.
	 */
	private JetRptArea resolveDefaultArea(JetRptArea area) {
		return (((JetBoolean) (area.getPropertyByName("UseDefault")))
				.booleanValue()) ? (JetRptArea) area.getBasedArea() : area;
	}

	/**
	 * Every resolve helper below follows this same three-way dispatch and reads the property of
	 * the same meaning from whichever object type was given.
	 */
	private String resolveDetailRpt(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).detailRpt.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).detailRpt.get();
		} else {
			return ((JetRptPicture) obj).detailRpt.get();
		}
	}

	private String resolveMasterJoin(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).masterJoin.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).masterJoin.get();
		} else {
			return ((JetRptPicture) obj).masterJoin.get();
		}
	}

	private String resolveJoinOp(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).joinOp.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).joinOp.get();
		} else {
			return ((JetRptPicture) obj).joinOp.get();
		}
	}

	private String resolveDetailJoin(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).detailJoin.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).detailJoin.get();
		} else {
			return ((JetRptPicture) obj).detailJoin.get();
		}
	}

	private Vector resolveMasterCols(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).masterCols.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).masterCols.get();
		} else {
			return ((JetRptPicture) obj).masterCols.get();
		}
	}

	private Vector resolveOps(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).ops.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).ops.get();
		} else {
			return ((JetRptPicture) obj).ops.get();
		}
	}

	private Vector resolveDetailCols(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).detailCols.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).detailCols.get();
		} else {
			return ((JetRptPicture) obj).detailCols.get();
		}
	}

	private Vector resolveLogics(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).logics.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).logics.get();
		} else {
			return ((JetRptPicture) obj).logics.get();
		}
	}

	private Vector resolveTargetComponent(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).detailTargetCompInst.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).detailTargetCompInst
					.get();
		} else {
			return ((JetRptPicture) obj).detailTargetCompInst.get();
		}
	}

	private boolean resolveSameEncoding(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).sameEnc.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).sameEnc.get();
		} else {
			return ((JetRptPicture) obj).sameEnc.get();
		}
	}

	private Vector resolveParaInMaster(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).paraValInMaster.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).paraValInMaster
					.get();
		} else {
			return ((JetRptPicture) obj).paraValInMaster.get();
		}
	}

	private Vector resolveParaInDetail(JetRptObject obj) {
		if (obj instanceof JetRptField) {
			return ((JetRptField) obj).paraInDetail.get();
		} else if (obj instanceof JetRptArea) {
			return resolveDefaultArea((JetRptArea) obj).paraInDetail.get();
		} else {
			return ((JetRptPicture) obj).paraInDetail.get();
		}
	}

	/**
	 * Maps each operator to the constant named for the mirrored comparison, so ">" gives
	 * OP_LESS_THAN (2) and "<=" gives OP_MORE_EQUAL (1), while "=" and "<>" keep their own
	 * meaning. Matching is exact, so spaces or other text fall through to the error branch.
	 */
	private int parseOp(String op) throws JRScheduleException {
		int ret = OP_INVALID_VALUE;
		if (op.equals(">=")) {
			ret = OP_LESS_EQUAL;
		} else if (op.equals(">")) {
			ret = OP_LESS_THAN;
		} else if (op.equals("<=")) {
			ret = OP_MORE_EQUAL;
		} else if (op.equals("<")) {
			ret = OP_MORE_THAN;
		} else if (op.equals("<>")) {
			ret = OP_NOT_EQUAL;
		} else if (op.equals("=")) {
			ret = OP_EQUAL;
		} else {
			// Logs the rejected text before throwing, because the exception thrown here carries no
			// message or code.
			JRLog.error(1, "trace master detail op: " + op);
			throw new JRScheduleException();
		}
		return ret;
	}

	/**
	 * Turns a symbol into its code as text, for example ">=" becomes "3", so the result can be
	 * stored in a Vector of strings.
	 */
	private String opToString(String op) throws JRScheduleException {
		return String.valueOf(parseOp(op));
	}

	/**
	 * Converts the operators in their original order and keeps a null list as null. One bad entry
	 * aborts the whole conversion, so no partial list is ever returned.
	 */
	private Vector convertOps(Vector ops) throws JRScheduleException {
		if (ops == null) {
			return null;
		}
		Vector res = new Vector();
		for (int i = 0; i < ops.size(); ++i) {
			String aOp = (String) ops.elementAt(i);
			String newOp = opToString(aOp);
			res.addElement(newOp);
		}
		return res;
	}

	/**
	 * Compares without regard to case, so "Or" and "OR" both become "1". Any word other than AND,
	 * OR or END is rejected with error 220017, which includes that word.
	 */
	private Vector convertLogics(Vector logics) throws JRScheduleException {
		if (logics == null) {
			return null;
		}
		Vector res = new Vector();
		for (int i = 0; i < logics.size(); ++i) {
			String aLogic = (String) logics.elementAt(i);
			// This starting value is always replaced or followed by a throw, so
			// LOGIC_INVALID_VALUE never reaches the result.
			String newLogic = String.valueOf(LOGIC_INVALID_VALUE);
			if (aLogic.equalsIgnoreCase("AND")) {
				newLogic = String.valueOf(LOGIC_AND);
			} else if (aLogic.equalsIgnoreCase("OR")) {
				newLogic = String.valueOf(LOGIC_OR);
			} else if (aLogic.equalsIgnoreCase("END")) {
				newLogic = String.valueOf(LOGIC_END);
			} else {
				throw new JRScheduleException(220017,
						new String[] { aLogic }, null);
			}
			res.addElement(newLogic);
		}
		return res;
	}

	public String getParentComponentName() {
		return parentComponentName;
	}

	public String getDetailRptSetName() {
		return rptSetName;
	}

	/**
	 * Replaces the name taken from the parsed detail report string; the report set name has no
	 * setter.
	 */
	public void setDetailRptName(String rptName) {
		this.rptName = rptName;
	}

	public String getDetailRptName() {
		return rptName;
	}

	public void setDetailViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getDetailViewName() {
		return viewName;
	}

	public String getMasterJoin() {
		return masterJoin;
	}

	public int getJoinOp() {
		return joinOp;
	}

	public String getDetailJoin() {
		return detailJoin;
	}

	public Vector getMasterCols() {
		return masterCols;
	}

	public Vector getOps() {
		return ops;
	}

	public Vector getDetailCols() {
		return detailCols;
	}

	public Vector getLogics() {
		return logics;
	}

	public Vector getParaInMaster() {
		return paraInMaster;
	}

	public Vector getParaInDetail() {
		return paraInDetail;
	}

	public Vector getTargetCompName() {
		return targetComponentName;
	}

	public boolean isSameEncoding() {
		return sameEncoding;
	}

	public void setParentQueryDCName(String parentQueryDCName) {
		this.parentQueryDCName = parentQueryDCName;
	}

	public String getParentQueryDCName() {
		return parentQueryDCName;
	}

	@Override
	public String toString() {
		// The parts are joined with no separators, so each label directly follows the previous
		// value. Vector fields go through Tools.toString.
		StringBuffer sb = new StringBuffer();
		sb.append("parentComponentName: " + parentComponentName)
				.append("parentQueryDCName: " + parentQueryDCName).append(
						"rptSetName: " + rptSetName).append(
						"rptName: " + rptName).append(
						"viewName: " + viewName).append(
						"masterJoin: " + masterJoin).append("joinOp: " + joinOp)
				.append("detailJoin: " + detailJoin).append(
						"masterCols: " + Tools.toString(masterCols)).append(
						"ops: " + Tools.toString(ops)).append(
						"detailCols: " + Tools.toString(detailCols)).append(
						"logics: " + Tools.toString(logics)).append(
						"paraInMaster: " + Tools.toString(paraInMaster))
				.append("paraInDetail: " + Tools.toString(paraInDetail))
				.append(
						"targetComponentName: "
								+ Tools.toString(targetComponentName)).append(
						"sameEncoding: " + sameEncoding);
		return sb.toString();
	}
}
