/*
 * Parses a user-entered interval string according to a java.sql.Types code, checks that it lies in
 * the allowed range and keeps the parsed Number and a message for the caller. check returns the
 * verdict; getMsg and getResult then give the text and value of that call.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * 根据数据类型检查区间值是否合法，同时转换为相应的类型
 */
public class SpecFormulaIntervalChecker {

	String msg;

	Number result;

	public SpecFormulaIntervalChecker() {
	}

	/**
	 * msg is set to the error text before each parse, so a parse or range failure keeps that text
	 * and only success replaces it with "success"; getResult matches this call only when check
	 * returned true, since a range failure leaves the earlier result in place.
	 */
	public boolean check(int dtype, String interval) {		
		boolean result = true;
		try {
			switch (dtype) {
				case Types.TINYINT:
					String tiny_msg = "The input is illgeal or out of bound. interval must > 0 and <= 127";
					msg = tiny_msg;
					// Byte.parseByte rejects anything above 127, such as "200", with a
					// NumberFormatException, so check returns false.
					short tinyVal = Byte.parseByte(interval);		
					if(tinyVal > 0 && tinyVal <= Byte.MAX_VALUE){
						this.result = new Byte((byte)tinyVal);
						result = true;
						msg = "success";
					}else{
						result = false;
					}
					break;
				case Types.LONGVARCHAR:
				case Types.CHAR:
				case Types.VARCHAR:
					String small_msg = "The input is illgeal or out of bound. interval must > 0 and <= 254";
					msg = small_msg;
					short shortVal = Short.parseShort(interval);
					// Character types allow 1 to 254, twice Byte.MAX_VALUE; "300" parses as a
					// short but fails the range.
					if(shortVal > 0 && shortVal <= Byte.MAX_VALUE + Byte.MAX_VALUE){
						this.result = new Short(shortVal);
						result = true;
						msg = "success";
					}else{
						result = false;
					}
					break;
				case Types.INTEGER:
					String int_msg = "The input is illgeal or out of bound. interval must > 0 and <= 2147483647";
					msg = int_msg;
					int intVal = Integer.parseInt(interval);
					if(intVal > 0 && intVal <= Integer.MAX_VALUE){
						this.result = new Integer(intVal);
						result = true;
						msg = "success";
					}else{
						result = false;
					}
					break;
				case Types.SMALLINT:
					String shortSigned_msg = "The input is illgeal or out of bound. interval must > 0 and <= 32767";
					msg = shortSigned_msg;
					short shortSigned = Short.parseShort(interval);
					if(shortSigned > 0 && shortSigned <=Short.MAX_VALUE){
						this.result = new Short(shortSigned);
						result = true;
						msg = "success";
					}else{
						result = false;
					}
					break;
				case Types.BIGINT:
				case Types.TIMESTAMP:
				case Types.TIME:
				case Types.DATE:
					String bigint_msg = "The input is illgeal or out of bound. interval must > 0 and <= 9223372036854775807";
					msg = bigint_msg;
					long longVal = Long.parseLong(interval);
					if(longVal > 0 &&longVal <= Long.MAX_VALUE){
						this.result = new Long(longVal);
						result = true;
						msg = "success";
					}else{
						result = false;
					}
					break;
				case Types.DECIMAL:
				case Types.NUMERIC:
					String decimal_msg = "The input is illgeal or out of bound. ";
					msg = decimal_msg;
					// Any value BigDecimal can parse is accepted, with no sign or size check.
					Number decimal = new BigDecimal(interval);
					this.result = decimal;
					result = true;
					msg = "success";
					break;
				case Types.FLOAT:
				case Types.REAL:
					String float_msg = "The input is illgeal or out of bound. interval must >= 1.4E-45 and <= 3.4028235E38";
					msg = float_msg;
					float floatVal = Float.parseFloat(interval);
					// Float.MIN_VALUE is the smallest positive float, so zero and negatives fail;
					// "1e39" parses to infinity and fails too.
					if(floatVal >= Float.MIN_VALUE && floatVal <= Float.MAX_VALUE && !Float.isInfinite(floatVal) && !Float.isNaN(floatVal)){
						this.result = new Float(floatVal);
						result = true;
						msg = "success";
					}else{
						result = false;
					}
					break;
				case Types.DOUBLE:
					String double_msg = "The input is illgeal or out of bound. interval must >= 4.9E-324 and <= 1.7976931348623157E308";
					msg = double_msg;
					double doubleVal = Double.parseDouble(interval);
					if(doubleVal >= Double.MIN_VALUE && doubleVal <= Double.MAX_VALUE && !Double.isInfinite(doubleVal) && !Double.isNaN(doubleVal)){
						this.result = new Double(doubleVal);
						result = true;
						msg = "success";
					}else{
						result = false;
					}
					break;
				default:
					// Other types throw instead of returning false; this exception is not caught
					// here.
					throw new RuntimeException("unsupport dataType :[" + dtype + "]");
			}
		} catch (NumberFormatException nex) {
			this.result = null;
			result = false;
		}
		return result;
	}
	
	public String getMsg() {
		return msg;
	}

	public Number getResult() {
		return result;
	}
	
}
