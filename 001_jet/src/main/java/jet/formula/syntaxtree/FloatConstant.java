/*
 * Holds a double literal with data type 2, and setValue keeps a DbDouble in theDbValue in step
 * with it.
 */
package jet.formula.syntaxtree;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import jet.connect.DbDouble;

public class FloatConstant extends Constant{
	private double value = 0.0;

public FloatConstant(double value){
                type = 1;
		this.value = value;
                dataType = 2;
                theDbValue = new DbDouble(value);

	}

	public void setValue(double value){
		this.value = value;
                ((DbDouble)theDbValue).set(value);
	}

	public double value(){
		return value;
	}

                public String toString(boolean nominate){
			// Prints at least one decimal with no leading zero: 3 gives "3.0", 0.5 gives ".5",
			// 1.256 gives "1.256".
			DecimalFormat nf = new DecimalFormat("#.0#", new DecimalFormatSymbols(Locale.ROOT));
			// Without raising this limit, the pattern's two fraction places would round 1.256 to
			// 1.26. Locale.ROOT keeps the separator a dot whatever the default locale is.
			nf.setMaximumFractionDigits(340);
			String tmpStr = nf.format(value);
			return tmpStr;
                }

	            public String    createJavaCode()
	            {
        	    	String tmpStr="";

	    	        return tmpStr;
	            }

}
