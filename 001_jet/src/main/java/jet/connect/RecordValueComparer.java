/*
 * Evaluates one comparison of two operands for a record. Each operand is one of three kinds: a
 * literal DbValue prepared by RecordFilter, a column name resolved in the record on each call with
 * a same-named parameter as fallback, or a special field looked up by number in specFields.
 * getOperatorForName maps the operator text to the constants, which also index strOper.
 */
package jet.connect;

import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.formula.ParamDesc;

import toolkit.db.DbTools;

public class RecordValueComparer {
	public static final String[] opers = new String[] { "Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN" };

	public static final int EQUALS = 0;

	public static final int NOTEQUALS = 1;

	public static final int LESS = 2;

	public static final int GREAT = 3;

	public static final int LESSEQUALS = 4;

	public static final int GREATEQUALS = 5;
	
	public static final int IN = 6;

	public static final String[] strOper = new String[] { "==", "!=", "<", ">",
			"<=", ">=", "IN" };

	public String opLeft;

	public String opRight;

	public int operator;

	private int cellIndex = -1;

	public DbValue valLeft = null;

	public DbValue valRight = null;

	/**
	 * Marks a side that has no literal; compare overwrites valLeft or valRight with the value
	 * resolved for each record.
	 */
	public boolean bLeftIsCol = false;

	public boolean bRightIsCol = false;

	// for formula support
	private Hashtable parameters;
	private Hashtable specFields;

	public RecordValueComparer() {
	}

	/**
	 * Copies references, so the new comparer shares the same DbValue objects as the source.
	 */
	public RecordValueComparer(RecordValueComparer comparer) {
		opLeft = comparer.opLeft;
		opRight = comparer.opRight;
		operator = comparer.operator;
		valLeft = comparer.valLeft;
		valRight = comparer.valRight;
		bLeftIsCol = comparer.bLeftIsCol;
		bRightIsCol = comparer.bRightIsCol;
	}

	public static int getOperatorForName(String operName) {

		if (operName.equals("=="))
			return 0;
		if (operName.equals("!="))
			return 1;
		if (operName.equals("<"))
			return 2;
		if (operName.equals(">"))
			return 3;
		if (operName.equals("<="))
			return 4;
		if (operName.equals(">="))
			return 5;
		if (operName.equalsIgnoreCase("IN"))
			return 6;
		// Unrecognised names throw. IN is matched case-insensitively, the other operators exactly.
		throw new RuntimeException();
	}

	public boolean compare(Record record) {
		int retValue = 0; 
		ParamDesc param;
		// A special field takes priority over column lookup, and its value is wrapped from
		// specFields as a DbChar.
		int specialFieldNo=DbTools.isSpecialField(opLeft);
		if(specialFieldNo == -1){		
			if (bLeftIsCol) {
		      // A missing column (index -1) or any lookup failure falls back to the parameter of
		      // the same name. With no such parameter, the comparison is false.
		      try{
		        cellIndex = record.indexOfCell(opLeft);
		        if (cellIndex == -1)
		          throw new RuntimeException("Undefined column name " + opLeft);
		        valLeft = record.getCell(cellIndex);		 
		      }catch(Exception e){
		        param=(ParamDesc)this.parameters.get(opLeft);
		        if(param==null){
		            return false;
		        }
		        valLeft = param.getValue();    
		      }
			}
		}else{
			valLeft = new DbChar((String)specFields.get(new Integer(specialFieldNo)));
		}
		
		specialFieldNo=DbTools.isSpecialField(opRight);
		if (specialFieldNo ==-1){	
			if (bRightIsCol) {
        try{
          cellIndex = record.indexOfCell(opRight);
          if (cellIndex == -1)
            throw new RuntimeException("Undefined column name " + opRight);
          valRight = record.getCell(cellIndex);            
        }catch(Exception e){
          param=(ParamDesc)this.parameters.get(opRight);
          if(param==null){
              return false;
          }
          valRight = param.getValue();    
        }
				
			}
		}else{
			valRight = new DbChar((String)specFields.get(new Integer(specialFieldNo)));
		}
		
		// A right value starting with ( is a list: the outer characters and then each item's first
		// and last characters are dropped, so ('A','B') gives A and B to match against the left
		// text. Otherwise the left text is split at |, so X|Y matches Y.
		if(operator==IN){
			String dbString=valRight.toString();
			StringTokenizer st;
			if(dbString.startsWith("(")){
				dbString=dbString.substring(1,dbString.length()-1);
				st = new StringTokenizer(dbString,",");
				String leftValue=valLeft.toString();
				while(st.hasMoreTokens()){
					String item=st.nextToken();
					String item2=item.substring(1,item.length()-1);
					if(item2.equals(leftValue)) return true;
				}
			}else{
				st = new StringTokenizer(valLeft.toString(),"|");
				while(st.hasMoreTokens()){
					String strToken=st.nextToken();
					if(strToken.equals(dbString)) return true;
				}
			}
			return false;
		}

		// If either side is a DbNumber, both are compared as DbNumber.
		if (valLeft instanceof DbNumber || valRight instanceof DbNumber)
			retValue = ((DbNumber) valLeft).compare((DbNumber) valRight);
		else
			retValue = valLeft.compareTo(valRight);
			
		boolean returnValue;
		switch (operator) {
		case EQUALS:
			returnValue = (retValue == 0);
			break;
		case NOTEQUALS:
			returnValue = (retValue != 0);
			break;
		// These cases test for exactly -1 or 1, so they rely on the compare methods returning
		// exactly those values.
		case LESS:
			returnValue = (retValue == -1);
			break;
		case GREAT:
			returnValue = (retValue == 1);
			break;
		case LESSEQUALS:
			returnValue = (retValue == 0) || (retValue == -1);
			break;

		case GREATEQUALS:
			returnValue = (retValue == 0) || (retValue == 1);
			break;
		default:
			throw new Error("Unknow operator " + operator);
		}
		return returnValue;
	}

	/**
	 * Clears each side that the given comparer resolves per record, dropping a value kept from an
	 * earlier record.
	 */
	public void reset(RecordValueComparer cpr) {
		if (cpr.valLeft == null)
			valLeft = null;

		if (cpr.valRight == null)
			valRight = null;

	}
  
  public void setParameters(Hashtable parameters){
     this.parameters=parameters;
  }
  public void setSpecFields(Hashtable specFields){
	  this.specFields = specFields; 
  }
}
