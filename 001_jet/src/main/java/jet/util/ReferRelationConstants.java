/*
 * Defines integer codes for the kinds of object a reference relation can involve, a label string
 * for each code, and refTypeDesc to map a code to its label. Subclasses such as ReferRelation
 * inherit the constants and the lookup. The lookup is final, so no subclass can change the
 * mapping.
 */
package jet.util;

public abstract class ReferRelationConstants{
	/**
	 * Codes run without gaps from 0 to 19; adding a kind needs a constant here, a matching label
	 * below and a case in refTypeDesc.
	 */
	public final static int FIELD_TYPE=0;
	public final static int TABLE_TYPE=1;
	public final static int VIEW_TYPE=2;
	public final static int PROCEDURE_TYPE=3;
	public final static int SQLFILE_TYPE=4;
	public final static int UDS_TYPE=5;
	public final static int HDS_TYPE=6;
	public final static int QUERY_TYPE=7;
	public final static int FORMULA_TYPE=8;
	public final static int SUMMARY_TYPE=9;
	public final static int PARAMETER_TYPE=10;
	public final static int REPORT_TYPE=11;
	public final static int DIMENSION_TYPE=12;
	public final static int MEASURE_TYPE=13;
	public final static int DETAILINFO_TYPE=14;
	public final static int DEMANDQUERY_TYPE=15;
	public final static int CATEGORY_TYPE=16;
	public final static int BUSINESSLOGIC_TYPE=17;
	public final static int BUSINESSLOGIC_BCFILTER_TYPE=18;
	public final static int BUSINESSLOGIC_PREFILTER_TYPE=19;

	/**
	 * Each label equals its constant's name, except the two business-logic filter labels: their
	 * field names drop the TYPE part while their values keep it.
	 */
	public final static String FIELD_TYPE_STR="FIELD_TYPE";
	public final static String TABLE_TYPE_STR="TABLE_TYPE";
	public final static String VIEW_TYPE_STR="VIEW_TYPE";
	public final static String PROCEDURE_TYPE_STR="PROCEDURE_TYPE";
	public final static String SQLFILE_TYPE_STR="SQLFILE_TYPE";
	public final static String UDS_TYPE_STR="UDS_TYPE";
	public final static String HDS_TYPE_STR="HDS_TYPE";
	public final static String QUERY_TYPE_STR="QUERY_TYPE";
	public final static String FORMULA_TYPE_STR="FORMULA_TYPE";
	public final static String SUMMARY_TYPE_STR="SUMMARY_TYPE";
	public final static String PARAMETER_TYPE_STR="PARAMETER_TYPE";
	public final static String REPORT_TYPE_STR="REPORT_TYPE";
	public final static String DIMENSION_TYPE_STR="DIMENSION_TYPE";
	public final static String MEASURE_TYPE_STR="MEASURE_TYPE";
	public final static String DETAILINFO_TYPE_STR="DETAILINFO_TYPE";
	public final static String DEMANDQUERY_TYPE_STR="DEMANDQUERY_TYPE";
	public final static String CATEGORY_TYPE_STR="CATEGORY_TYPE";
	public final static String BUSINESSLOGIC_TYPE_STR="BUSINESSLOGIC_TYPE";
	public final static String BUSINESSLOGIC_BCFILTER_STR="BUSINESSLOGIC_BCFILTER_TYPE";
	public final static String BUSINESSLOGIC_PREFILTER_STR="BUSINESSLOGIC_PREFILTER_TYPE";

	/**
	 * Maps a code to its label with a switch; for example 3 yields "PROCEDURE_TYPE" and 19 yields
	 * "BUSINESSLOGIC_PREFILTER_TYPE".
	 */
	public final String refTypeDesc(int type){
		// The switch has no default, so any code without a case, including the -1 that ReferObject
		// and ReferRelation fields start with, returns this initial null rather than throwing.
		String str=null;
		switch(type){
		case FIELD_TYPE:
			str=FIELD_TYPE_STR;
			break;
		case TABLE_TYPE:
			str=TABLE_TYPE_STR;
			break;
		case VIEW_TYPE:
			str=VIEW_TYPE_STR;
			break;
		case PROCEDURE_TYPE:
			str=PROCEDURE_TYPE_STR;
			break;
		case SQLFILE_TYPE:
			str=SQLFILE_TYPE_STR;
			break;
		case UDS_TYPE:
			str=UDS_TYPE_STR;
			break;
		case HDS_TYPE:
			str=HDS_TYPE_STR;
			break;
		case QUERY_TYPE:
			str=QUERY_TYPE_STR;
			break;
		case FORMULA_TYPE:
			str=FORMULA_TYPE_STR;
			break;
		case SUMMARY_TYPE:
			str=SUMMARY_TYPE_STR;
			break;
		case PARAMETER_TYPE:
			str=PARAMETER_TYPE_STR;
			break;
		case REPORT_TYPE:
			str=REPORT_TYPE_STR;
			break;
		case DIMENSION_TYPE:
			str=DIMENSION_TYPE_STR;
			break;
		case MEASURE_TYPE:
			str=MEASURE_TYPE_STR;
			break;
		case DETAILINFO_TYPE:
			str=DETAILINFO_TYPE_STR;
			break;
		case DEMANDQUERY_TYPE:
			str=DEMANDQUERY_TYPE_STR;
			break;
		case CATEGORY_TYPE:
			str=CATEGORY_TYPE_STR;
			break;
		case BUSINESSLOGIC_TYPE:
			str=BUSINESSLOGIC_TYPE_STR;
			break;
		case BUSINESSLOGIC_BCFILTER_TYPE:
			str=BUSINESSLOGIC_BCFILTER_STR;
			break;
		case BUSINESSLOGIC_PREFILTER_TYPE:
			str=BUSINESSLOGIC_PREFILTER_STR;
			break;
		}
		return str;
	}
}
