/*
 * Evaluates a two-operand formula node covering arithmetic, comparison, membership and logic.
 * setContext must run first: it passes context to both operands and then derives this node's
 * dataType from the operator and their types. evaluate then evaluates both operands, picks a
 * branch by the operator and the operands' type codes, and casts the values to the matching
 * DbValue classes. It hands the work to private helpers for doubles, decimals, booleans and
 * strings, or to JavaFormula for dates, times and membership, and stores the result in theDbValue.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fRange;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/*
 * Operator codes: 3 add, 4 subtract, 5 multiply, 6 divide, 7 percent,
 * 8 >, 9 <, 10 >=, 11 <=, 12 ==, 13 !=, 14 in, 15 and, 16 or.
 * Data types: 1 integer, 2 double, 3 decimal, 4 boolean, 5 string,
 * 6 date, 7 time, 8 timestamp.
 */
public class BinaryExpression extends Expression {

  /**
   * Set at construction; setContext and evaluate both branch on it.
   */
  protected int operatorID;

  public int getOperator(){
    return operatorID;
  }
  protected Expression expOne;

  public Expression getOperandOne(){
    return expOne;
  }

  protected Expression expTwo;

  public Expression getOperandTwo(){
    return expTwo;
  }

  /**
   * Both operands must be non-null, because each one is given this node as its parent here.
   */
  public BinaryExpression(Expression expOne,Expression expTwo,int operatorID){

    super(BINARYEXP);
    this.expOne = expOne;
    this.expTwo = expTwo;
    this.operatorID = operatorID;
    this.expOne.setParent(this);
    this.expTwo.setParent(this);
  }



  private double arithmeticDouble(double d1,double d2,int operatorID)
  {
    // Any code outside 3 to 7 gives 0. Division follows IEEE rules, so 1 divided by 0 is Infinity
    // rather than an error. Percent scales the ratio: 25 and 200 give 12.5.
    double result=0;
    switch(operatorID){
    case 3:result = d1 + d2;
      break;

    case 4:result = d1 - d2;
      break;

    case 5:
      result = d1 * d2;

      break;

    case 6:
      result = d1 / d2;

      break;

    case 7:
      result = ( d1 * 100 / d2 ) ;

      break;
    }
    return result;
  }

  private boolean compareNumbers(int operatorID,double d1,double d2)
  {
    // Codes outside 8 to 13 leave the result true. A NaN operand makes every comparison false
    // except 13.
    boolean result=true;
    switch(operatorID){
            case 8:
              result = d1 > d2 ;
              break;

            case 9:
              result = d1 < d2 ;

              break;

            case 10:
              result = d1 >= d2 ;

              break;

            case 11:
              result = d1 <= d2 ;

              break;

            case 12:
              result = d1 == d2 ;

              break;

            case 13:
              result = d1 != d2  ;

              break;
    }
    return result;
  }

  /**
   * Ordering and equality use compareTo, so 2.0 and 2.00 are equal under 12, 10 and 11.
   */
  private boolean compareDecimals(int operatorID,BigDecimal d1,BigDecimal d2)
  {
    // Codes outside 8 to 13 give false here, whereas compareNumbers gives true.
    boolean result=false;
    switch(operatorID){
            case 8:
              if( d1.compareTo(d2) == 1 )
                result = true ;
              break;

            case 9:
              if( d1.compareTo(d2) == -1 )
                result = true ;

              break;

            case 10:
              if( d1.compareTo(d2) >= 0 )
                result = true ;

              break;

            case 11:
              if( d1.compareTo(d2) <= 0 )
                result = true ;

              break;

            case 12:
              result = d1.compareTo(d2) == 0 ;

              break;

            case 13:
              result = d1.compareTo(d2) != 0 ;

              break;
    }
    return result;
  }

  private boolean compareBooleans(boolean p1,boolean p2,int operatorID)
  {
    // Only 12, 13, 15 and 16 are handled, so the ordering codes 8 to 11 on booleans give false.
    // Both values are already evaluated by the time this runs, so 15 and 16 do not short-circuit.
    boolean result=false;
    switch(operatorID){
                    case 12:
            result = ( p1 == p2 );

            break;

          case 13:
            result = ( p1 != p2 );

            break;

          case 15:
            result = (p1 && p2);

            break;

          case 16:
            result = ( p1 || p2 );

            break;
    }
    return result;
  }

  private boolean compareStrings(int operatorID,String s1,String s2)
  {
    // Ordering uses String.compareTo, which compares UTF-16 code units and is case-sensitive, so
    // "B" < "a" is true. Equality uses equals.
    boolean result=false;
    switch(operatorID){
            case 8:
              if( s1.compareTo(s2) > 0 )
                result = true ;
              break;

            case 9:
              if( s1.compareTo(s2) < 0 )
                result = true ;

              break;

            case 10:
              if( s1.compareTo(s2) >= 0 )
                result = true ;

              break;

            case 11:
              if( s1.compareTo(s2) <= 0 )
                result = true ;

              break;

            case 12:

              result = s1.equals(s2) ;

              break;

                    case 13:
                      result = !s1.equals(s2) ;

                      break;
    }
    return result;
  }

  private BigDecimal arithmeticDecimal(BigDecimal d1,BigDecimal d2,int operatorID)
  {
    // Division keeps the scale of d1 and rounds away from zero: 1.00 divided by 3 gives 0.34, and
    // -1.00 divided by 3 gives -0.34. A zero divisor throws ArithmeticException. For percent, 100
    // has scale 0, so 1.5 and 4 give 150.0 divided by 4, which is 37.5. Codes outside 3 to 7 give
    // null.
    BigDecimal result=null;
    switch(operatorID){
    case 3:
      result = d1.add(d2);
      break;

    case 4:
      result = d1.subtract(d2);
      break;

    case 5:
      result = d1.multiply(d2);

      break;

    case 6:
      result = d1.divide(d2,BigDecimal.ROUND_UP);

      break;

    case 7:
      result = ( d1.multiply( new BigDecimal(100.0) ) .divide( d2,BigDecimal.ROUND_UP )) ;

      break;
    }
    return result;
  }


  /**
   * Method: evaluate() overriding virtual method
   * Description: keeps the previous value when the operand types do not match any case.
   */
  public DbValue evaluate() throws ExecFormulaFailedException{

                  DbValue p1=null,p2=null,retValue=theDbValue;
    boolean b1=false;
                  double srcDouble=0;
                  // Both operands are evaluated before the operator is examined. A failure on
                  // either side therefore always propagates, even for 15 and 16 where the left
                  // side alone would decide.
                  p1 = expOne.evaluate(); 
	          p2 = expTwo.evaluate();

          // The casts below assume each operand's runtime class matches its dataType code, e.g. 1
          // is DbBigInt, 2 DbDouble, 3 fCurrency, 4 DbBit and 5 DbChar. A mismatch raises
          // ClassCastException.
          switch( operatorID ){

          case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                                                switch (expOne.dataType){
                                                case 1:
                                                case 2:

                                                          // Two plain numbers are combined as doubles. When
                                                          // the right side is a decimal, the left is widened
                                                          // to BigDecimal and the result is an fCurrency.
                                                          switch (expTwo.dataType){
                                                          case 1:
                                                          case 2:
                                                                                        srcDouble = arithmeticDouble(((DbNumber)p1).doubleValue(),((DbNumber)
            p2).doubleValue(),operatorID);
		// An integer result (dataType 1) is cut to a long, so 7 and 2 divided give 3.
		retValue = dataType == 1 ? (DbValue)new DbBigInt((long)srcDouble) : new DbDouble(srcDouble);
                break;
                case 3:
                        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes a
                        // long expansion rather than 0.1, and that long scale carries into the
                        // result.
                        BigDecimal d1 = new BigDecimal(((DbNumber)p1).doubleValue());
                        BigDecimal d2 = ((fCurrency)p2).value;
                        BigDecimal result = arithmeticDecimal(d1,d2,operatorID);
                        retValue = new fCurrency(result);
                  break;
                }
                break;

                // With a decimal on the left the right side is widened: integers exactly, and
                // doubles through their exact binary value.
                case 3:
                        switch (expTwo.dataType){
                                        case 1:
                                        {
                                                BigDecimal d1 = ((fCurrency)p1).value;
                                                BigDecimal d2 = new BigDecimal(((DbBigInt)p2).value);
                                                BigDecimal result = arithmeticDecimal(d1,d2,operatorID);
                                                retValue = new fCurrency(result);
                                                break;
                                          }
                                        case 2:
                                          {
                                            BigDecimal d1 = ((fCurrency)p1).value;
                                            BigDecimal d2 = new BigDecimal(((DbDouble)p2).value);
                                            BigDecimal result = arithmeticDecimal(d1,d2,operatorID);
                                            retValue = new fCurrency(result);
                                            break;
                                          }
                                        case 3:
                                          {
                                            BigDecimal d1 = ((fCurrency)p1).value;
                                            BigDecimal d2 = ((fCurrency)p2).value;
                                            BigDecimal result = arithmeticDecimal(d1,d2,operatorID);
                                            retValue = new fCurrency(result);
                                            break;
                                          }

                        }
                        break;

                        case 5:
                          
                                        // Every arithmetic code concatenates when the left side is
                                        // a string, appending the right value's toString text.
                                        String srcStr = ((DbChar)p1).value;
                                        String dstStr = srcStr + p2.toString();
                                        
                                        retValue=new DbChar(dstStr);
                                        break;

          case 6   :
            
            switch( expTwo.dataType){
            case 1:
              
              // For a date and an integer, code 3 uses DateAddNum and every other arithmetic code
              // uses DateSubNum.
              Date srcDate = ((DbDate)p1).getDate();
              long srcL = ((DbBigInt)p2).value;
              
              Date resultDate = null;
              if( operatorID == 3 )
                resultDate = JavaFormula.DateAddNum (srcDate,srcL );
              else
                                                                resultDate = JavaFormula.DateSubNum (srcDate, srcL);

              retValue=new DbDate(resultDate);
              break;
            case 6   :
              // Two dates give a value only for code 4, where the difference from DateSubDate
              // becomes the millisecond count of a new Date; any other code wraps null.
              srcDate = ((DbDate)p1).getDate();
              Date dstDate = ((DbDate)p2).getDate();
              
              if( operatorID == 4 )
              {
                            srcDouble = JavaFormula.DateSubDate( srcDate, dstDate );
                                                resultDate = new Date((long)srcDouble);
              }
              else
                resultDate = null;

              retValue=new DbDate(resultDate);
              break;
            }
            break;
            case 7   :
              
              // Times follow the date rules: an integer operand adds for 3 and subtracts
              // otherwise, and two times give a value only for code 4.
              switch( expTwo.dataType){
                      case 1:
                        Time retTime=null;
                        Time srcTime = ((DbTime)p1).getTime();
                        long lDst = ((DbBigInt)p2).value;
                        if( operatorID == 3 )
                    retTime = JavaFormula.TimeAddNum( srcTime, lDst );
                  else
                    retTime = JavaFormula.TimeSubNum( srcTime, lDst );
                  
                  retValue=new DbTime(retTime);
                  break;
              
                case 7   :
                  Time srcTime1 = ((DbTime)p1).getTime();
                  Time dstTime = ((DbTime)p2).getTime();
                  Time tmp = null;
                  if( operatorID == 4 )
                  {
                    srcDouble = JavaFormula.TimeSubTime( srcTime1, dstTime );
                                        tmp = new Time((long)srcDouble);
                  }
                  retValue=new DbTime(tmp);
                  break;
              }
              break;

          case 8   :
              
              switch( expTwo.dataType){
                      case 1:
                                        // The timestamp's raw value is used as milliseconds for
                                        // the new Timestamp, and the integer is multiplied by 1000
                                        // first, so adding 60 moves it 60000 milliseconds. The
                                        // code goes through arithmeticDouble, so 5, 6 and 7 apply
                                        // as well.
                                        srcDouble = arithmeticDouble((double)((DbTimestamp)p1).value,((DbBigInt)p2).value*1000L,operatorID);
                Timestamp tmp = new Timestamp((long)srcDouble);
                
                                        retValue = new DbTimestamp(tmp);
                                        break;
              
                case 8   :
                                  // For two timestamps the operator is applied to both raw values
                                  // and the result is divided by 1000 before it becomes the
                                  // Timestamp's millisecond value, so a difference of 5000 gives
                                  // 5.
                                  srcDouble = arithmeticDouble((double)((DbTimestamp)p1).value,(double)((DbTimestamp)p2).value,operatorID);
                  srcDouble /=1000;
                  tmp = new Timestamp((long)srcDouble);
                  
                                  retValue = new DbTimestamp(tmp);
                  break;
                  
                }
                break;



          }
                break;
                
          case 8:
            
            case 9:
              case 10:
                case 11:
                  case 12:
                    case 13:
                      // Comparisons pick a helper by the left type and then by the right type.
                      switch( expOne.dataType )
                      { 
                      case 1:
                        {
                                                        // An integer's long value is widened to double for
                                                        // comparison with another number; against a decimal
                                                        // it is converted exactly to BigDecimal.
                                                        switch( expTwo.dataType )
                          {
                          case 1:
                                                
                                b1 = compareNumbers(operatorID,((DbBigInt)p1).value,((DbBigInt)
            p2).value);
                              break;
                              
                              case 2:
                                b1 = compareNumbers(operatorID,((DbBigInt)p1).value,((DbDouble)p2).value);
                                break;
                                
                                case 3:
                                  BigDecimal d1 = new BigDecimal(((DbBigInt)p1).value);
                                  BigDecimal d2 = ( (fCurrency )p2).value;
                                  b1 = compareDecimals(operatorID,d1,d2);
                                  
                                  break;
                                }
                                break;
          }

        case 2:
          {
                          switch( expTwo.dataType )
            {
            case 1:
              b1 = compareNumbers(operatorID,((DbDouble)p1).value,((DbBigInt)p2).value);
                            break;
                            
                            case 2:
                              b1 = compareNumbers(operatorID,((DbDouble)p1).value,((DbDouble)p2).value);
                              break;
                              
                              case 3:
                                BigDecimal d1 = new BigDecimal(((DbDouble)p1).value);
                                BigDecimal d2 = (( fCurrency )p2).value;
                                b1 = compareDecimals(operatorID,d1,d2);
                                break;
                              }
                              break;
        }
                            
                            case 3 :
                              
                              // A decimal on the left is compared as BigDecimal, with the right
                              // side converted from integer or double first.
                              BigDecimal d1 = (( fCurrency )p1).value;
                              BigDecimal d2 = null;
                              switch( expTwo.dataType )
                              {
                              case 1:
                                d2 = new BigDecimal(((DbBigInt)p2).value);
                                break;
                                
                                case 2:
                                  d2 = new BigDecimal(((DbDouble)p2).value);
                                  break;
                                  
                                  case 3:
                                    d2 = (( fCurrency )p2).value;
                                    break;
                                  }
                              b1 = compareDecimals(operatorID,d1,d2);
                                  break;
                                  
                                  case 4   :
                                    
                                    b1 = compareBooleans(((DbBit)p1).value,((DbBit)p2).value,operatorID);
                                    break;
                                    
                                    
                                    case 6   :
                                      
                                      // Dates, times and timestamps are ordered by their raw long
                                      // values.
                                      b1 =compareNumbers(operatorID,(double)((DbDate)p1).value,(double)((DbDate)p2).value);
                                      break;
                                      
                                      case 7   :
                                        b1 = compareNumbers(operatorID,(double)((DbTime)p1).value,(double)((DbTime)p2).value);
                                        
                                        break;
                                        
                                        case 8:
                            b1 = compareNumbers(operatorID,(double)((DbTimestamp)p1).value,(double)((DbTimestamp)p2).value);
                            break;
                            
                            case 5   :
                              
                                                        b1 = compareStrings(operatorID,((DbChar)p1).value,((DbChar)
            p2).value);
                              break;
                            }
                                                // b1 starts false, so a type pair with no case above
                                                // yields false.
                                                retValue=new DbBit(b1);
                      break;
                      
                          case 14:
                            // Membership has three forms, chosen by the right operand's runtime
                            // class: a range, an array or a string.
                            b1 = false;
              if( p2 instanceof fRange ){
                
                DbValue[] rData = ( (fRange)p2).value;

		// inrng gets the left value in its native form; dates, times and timestamps are first
		// turned into java.util.Date from their raw long.
		switch( expOne.dataType){

		case 1:
		  b1 = JavaFormula.inrng(((DbBigInt)p1).value, rData );
		  break;

                  case 2:
                    
                                        b1 = JavaFormula.inrng( ((DbDouble)p1).value, rData );
                    break;

                    case 3:
                      b1 = JavaFormula.inrng( (( fCurrency )p1).value, rData );
                      break;

                      case 5:
                        b1 = JavaFormula.inrng( ((DbChar)p1).value, rData );
                        break;

                        case 4:
                          b1 = JavaFormula.inrng( ((DbBit)p1).value, rData );

                          break;

                          case 6   :
                            b1 = JavaFormula.inrng( new java.util.Date( ((DbDate)p1).value ) , rData
            );
                            break;

                                case 7   :
                                  b1 = JavaFormula.inrng( new java.util.Date( ((DbTime)p1).value
                                    ) , rData
            );
                                  break;

                                    case 8:
                                      b1 = JavaFormula.inrng( new java.util.Date( ((DbTimestamp)p1).value
                                        ) , rData );
                                      break;
              }
            }
            else if( p2 instanceof fArray ){
              // Arrays are checked with inary, using the same conversions as ranges.
              DbValue[] rData = ( (fArray)p2).value;

              switch( expOne.dataType){

              case 1:
                b1 = JavaFormula.inary( ((DbBigInt)p1).value, rData );
                break;

                                case 2:

                  b1 = JavaFormula.inary( ((DbDouble)p1).value, rData );
                  break;

                  case 3:
                    b1 = JavaFormula.inary( ((fCurrency )p1).value, rData );
                    break;

                    case 5:
                      b1 = JavaFormula.inary( ((DbChar)p1).value, rData );
                      break;

                      case 4   :
                        b1 = JavaFormula.inary( ((DbBit)p1).value, rData );

                        break;

                        case 6   :
                          b1 =  JavaFormula.inary( new java.util.Date( ((DbDate)p1).value ) , rData );
                          break;

                              case 7   :
                                b1 =  JavaFormula.inary( new java.util.Date( ((DbTime)p1).value ) , rData );
                                break;

                                  case 8:
                                    b1 =  JavaFormula.inary( new java.util.Date( ((DbTimestamp)p1).value
              ) , rData );
                                    break;
                                    }

                                          }
                                          else if( p2 instanceof DbChar ){
                                            // For a string the test is substring containment, so
                                            // "ab" in "cabd" is true.
                                            String srcStr = ((DbChar)p1).value;
                                            b1 = ( ( ( DbChar )p2).value.indexOf( srcStr ) >= 0 );
                                          }

                    
                      // A right operand of any other class leaves b1 false.
                      retValue=new DbBit(b1);
                      break;
                      
                      case 15:
                        case 16:
                            // Both operands must be DbBit values.
                            b1 = compareBooleans(((DbBit)p1).value,((DbBit)p2).value,operatorID);
                            retValue=new DbBit(b1);
    break;
  }

  // The result, including one carried over unchanged, is cached in theDbValue.
  theDbValue = retValue;
  return retValue;
  }

  public void setContext(Symbol context,Symbol scope) {
    this.theContext = context;
    this.scope = scope;
    // Operands receive context first because the type derivation below reads their dataType.
    if( expOne != null )
      expOne.setContext(context,scope);
    if( expTwo != null )
      expTwo.setContext(context,scope);
    
    switch(operatorID){

      case 7:
        // Percent is always typed double, even for two integers, so 1 and 4 give 25.0 as a
        // DbDouble.
        dataType = 2;
    
        break;
        
                case 8:
                  
                  case 9:
                    case 10:
                      case 11:
                        case 12:
                          case 13:
                            case 15:
                              case 16:
                                // Comparisons and logic are typed boolean.
                                dataType = 4;
	break;

    default:
      
      // Other codes, including 14, take their type from the operands. Two integers stay integer, a
      // double with an integer or double is double, and a decimal on either side makes decimal. A
      // right type not listed leaves dataType unchanged.
      switch (expOne.dataType){
      case 1:
        
        switch (expTwo.dataType){
        case 1:
          dataType = 1;
          break;
          
          case 2:
            dataType = 2;
            break;

          case 3:
            dataType = 3;
            break;
          }
          break;

      case 2:
        
        switch (expTwo.dataType){
        case 1:
          
        case 2:
          dataType = 2;
          break;

          case 3:
            dataType = 3;
            break;
          }
          break;

        case 3:
          
          dataType = 3;
          break;

        case 5:
          
          // String, date, time and timestamp take the left type, so a date minus a date is typed
          // as a date.
          dataType = 5;
          break;

        case 6   :
          
          dataType = 6;
          break;
          case 7   :
            dataType = 7;
            
            break;
        
        case 8   :
          dataType = 8;
          break;

        }
        
      break;
        
  }

}
        
        
        
        public String toString(boolean nominate){
          String tmpStr="";
          // When nominate is set and the node can be pushed down, replacedName stands in for the
          // whole expression text.
          if( nominate && canBePushDown ){
            tmpStr = replacedName;
          }
          else
          {
            tmpStr = operandsToString(nominate);
          }
          return tmpStr;
        }

          
          
private String operandsToString(boolean nominate)
{
	// Operands are joined by the operator's text with single spaces; no parentheses are added.
	return expOne.toString(nominate) + ' ' + Operator.operIDToString(operatorID) + ' ' + expTwo.toString(nominate);
}
  
                  
public String    createJavaCode()
{
	// No Java code is produced; the result is empty.
	String tmpStr="";
	
	
	return tmpStr;
}


}
