/*
 * Validates user-entered report parameter text against a type and an optional pattern, and throws
 * InvalidParameterException with a localized message when the text does not fit. Each public check
 * method treats a blank pattern as "no pattern" and then either parses with the pattern or falls
 * back to default-locale formats. A parse only passes when it returns a value and its
 * ParsePosition ends at the end of the input, so trailing junk is rejected. Methods return
 * normally on success, and the parsed value is discarded.
 */
package jet.cs.ui.param;

import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jet.JDesgResource;
import jet.JResource;
import jet.exception.InvalidParameterException;

public class ParameterTools {
	//check parameter
	public static final int DateType=5;
	public static final int TimeType=6;
	public static final int DateTimeType=7;
	
	/**
	 * Checks an integer. With a pattern, any text that DecimalFormat built from that pattern and
	 * default-locale symbols fully parses is accepted. Without a pattern, the default number
	 * format runs in integer-only mode, so "42" passes but "1.5" stops at index 1 of 3 and fails.
	 */
	public static void checkIntergerParam(String wantCheckString,String pattern) throws InvalidParameterException{

		ParsePosition pp1=new ParsePosition(0);

		DecimalFormat df1=null;
		Number checkNumber=null;

		// Blank or whitespace-only patterns are replaced by the literal "", which the next test
		// compares against to choose the default-format branch.
		if (pattern.trim().length()<=0)pattern="";
		if (pattern!=""){
			DecimalFormatSymbols dfs = new 
			 DecimalFormatSymbols(Locale.getDefault()); 
			df1=new DecimalFormat(pattern, dfs); 
			checkNumber=(Number) df1.parseObject(wantCheckString, pp1);
			// Rejects partial parses: "12abc" parses 12 but stops at index 2 of 5. An empty input
			// leaves index 0, equal to its length, but parse returns null, so it still fails.
			if (pp1.getIndex() != wantCheckString.length()) {
				checkNumber=null;		
			}
			if (checkNumber==null){
				throw new InvalidParameterException(JResource.getMessage("FML_USERFORMAT",pattern));
			}
		}else{
			
			DecimalFormat df=(DecimalFormat)DecimalFormat.getNumberInstance(Locale.getDefault());
			ParsePosition ppp=new ParsePosition(0);
			
			// Parsing stops at the decimal separator, so any fraction leaves the index short of
			// the end and is rejected.
			df.setParseIntegerOnly(true);
			checkNumber=df.parse(wantCheckString, ppp);
			if (ppp.getIndex() != wantCheckString.length()) {
				checkNumber=null;				
			}
			if (checkNumber==null){
				DecimalFormatSymbols dfs=df.getDecimalFormatSymbols();
				// Builds sample patterns for the message from locale symbols, such as "#,###" and
				// "#####" where the digit symbol is '#' and grouping is ','.
				String pat=
					(dfs.getDigit()+"")+(dfs.getGroupingSeparator()+"")+
					(dfs.getDigit()+"")+(dfs.getDigit()+"")+(dfs.getDigit()+"");
				char[] s=new char[5];
				for (int index=0;index<s.length;index++){
					s[index]=dfs.getDigit();
				}
				throw new InvalidParameterException(JResource.getMessage("FML_VALIDFORMAT",new Object[]{pat,String.valueOf(s)}));
			}
		}		
	}
	
	/**
	 * Same as checkIntergerParam, but the default branch does not set integer-only, so fractions
	 * such as "1.5" pass. On failure, the message shows the locale's number pattern.
	 */
	public static void checkNumberParam(String wantCheckString,String pattern) throws InvalidParameterException{

		ParsePosition pp=new ParsePosition(0);

		Number checkNumber=null;


		if (pattern.trim().length()<=0)pattern="";
		if (pattern!=""){
			DecimalFormatSymbols dfs = new 
			 DecimalFormatSymbols(Locale.getDefault()); 
			DecimalFormat df=new DecimalFormat(pattern, dfs); 
			checkNumber=(Number) df.parseObject(wantCheckString, pp);
			if (pp.getIndex() != wantCheckString.length()) {
				checkNumber=null;				
			}
			if (checkNumber==null){
				throw new InvalidParameterException(JResource.getMessage("FML_USERFORMAT",pattern));
			}
		}else{
			ParsePosition ppp=new ParsePosition(0);
			DecimalFormat df=(DecimalFormat)DecimalFormat.getNumberInstance(Locale.getDefault());
			checkNumber=df.parse(wantCheckString, ppp);
			if (ppp.getIndex() != wantCheckString.length()) {
				checkNumber=null;				
			}
			if (checkNumber==null){
				throw new InvalidParameterException(JResource.getMessage("FML_VALIDFML",df.toLocalizedPattern()));
			}
		}		
	}
	
	/**
	 * Treats the pattern as a charset name and encodes the input with it. A name the JVM does not
	 * know raises UnsupportedEncodingException, which becomes ILLEGAL_PARAM_ERROR3. A blank
	 * pattern uses the platform default. Patterns beginning "UTF8" skip the encoding step. The
	 * decoded strings are not kept.
	 */
	public static void checkStringParam(String wantCheckString,String pattern) throws InvalidParameterException{
		try {
		if (pattern.trim().length()<=0)pattern="";

			if (pattern==""){
				new String(wantCheckString.getBytes(),"8859_1");
			}else{
				if (pattern.startsWith("UTF8")==false){
					new String(wantCheckString.getBytes(pattern), "8859_1");
				}
			}
		} catch (UnsupportedEncodingException e){
			throw new InvalidParameterException(JDesgResource.getMessage("ILLEGAL_PARAM_ERROR3"));
		}
	}
	
	/**
	 * Checks a currency amount. A non-blank pattern works as in checkNumberParam. Without one, the
	 * text is tried first as a plain number and then as a locale currency amount.
	 */
	public static void checkCurrencyParam(String wantCheckString,String pattern) throws InvalidParameterException{

		if (pattern.trim().length()<=0)pattern="";
		DecimalFormat df1=null;
		Number checkNumber=null;
		ParsePosition pp2=new ParsePosition(0);
		
		if (pattern!=""){
			DecimalFormatSymbols dfs = new 
			 DecimalFormatSymbols(Locale.getDefault()); 
			df1=new DecimalFormat(pattern, dfs); 
			checkNumber=(Number) df1.parseObject(wantCheckString, pp2);
			if (pp2.getIndex() != wantCheckString.length()) {
				checkNumber=null;				
			}
			if (checkNumber==null){
				throw new InvalidParameterException(JDesgResource.getMessage("FML_USERFORMAT",pattern));
			}
		}else{
			
			DecimalFormat df=(DecimalFormat)DecimalFormat.getNumberInstance(Locale.getDefault());
			DecimalFormat dfCurrency=(DecimalFormat)DecimalFormat.getCurrencyInstance(Locale.getDefault());
			ParsePosition pp=new ParsePosition(0);
			ParsePosition ppCurrency=new ParsePosition(0);
			
			// A plain number such as "1,234.50" passes here. A symbol-prefixed form such as
			// "$1,234.50" in a US locale fails at index 0 and falls through to the currency
			// format.
			checkNumber=df.parse(wantCheckString, pp);
			if (pp.getIndex() != wantCheckString.length()) {
				checkNumber=dfCurrency.parse(wantCheckString, ppCurrency);
				if (ppCurrency.getIndex() != wantCheckString.length()) {
					checkNumber=null;
				}
			}
			if (checkNumber==null){
				throw new InvalidParameterException(JResource.getMessage("FML_VALIDFORMAT",new Object[]{df.toLocalizedPattern(),dfCurrency.toLocalizedPattern()}));
			}
		}		
	}
	
	/**
	 * Checks a boolean, ignoring case. With a pattern, the text must equal one of the two words
	 * from parseBooleanPair; otherwise it must be "true" or "false". The empty if-blocks mean
	 * success.
	 */
	public static void checkBooleanParam(String wantCheckString,String pattern) throws InvalidParameterException{
		if (pattern.trim().length()<=0)pattern="";
		String [] booleanPair=null;
		if (pattern!=""){
			booleanPair=parseBooleanPair(pattern);
			if ((wantCheckString.equalsIgnoreCase(booleanPair[0]))||
					(wantCheckString.equalsIgnoreCase(booleanPair[1]))){
			}else{
				throw new InvalidParameterException(JResource.getMessage("FML_USERFORMAT","TRUE = \""+booleanPair[0]+"\" , FALSE = \""+booleanPair[1]+"\""));
			}
		}else{
			if ((wantCheckString.equalsIgnoreCase("true"))||
					(wantCheckString.equalsIgnoreCase("false"))){
			}else{
				throw new InvalidParameterException(JResource.getMessage("FML_VALIDFORMAT",new String[]{"true","false"}));
			}
		}
	}
	
	// 解析 boolean 对
	private static String[] parseBooleanPair(String s)
	{
		String trueString, falseString;
		// Splits at the first slash: "Yes/No" gives ["Yes","No"], "a/b/c" gives ["a","b/c"], and
		// "Y" with no slash gives ["Y","false"].
		int n = s.indexOf("/");
		if(n!=-1) {
			trueString = s.substring(0, n);
			falseString = s.substring(n+1);
		}
		else {
			trueString = s;
			falseString = "false";
		}
		String[] as = new String[2];
		as[0] = trueString;
		as[1] = falseString;
		return as;
	}

	public static void checkParametersParam(String wantCheckString)
			throws InvalidParameterException
	{
		String[] parts = null;

		if (wantCheckString.startsWith("@") == false)
		{
			throw new InvalidParameterException(JResource
					.getMessage("FML_VALIDFML", JDesgResource
							.getMessage("PARAMETERS_FORMAT")));
		}
		else
		{
			// len1 finds the first comma; len2 finds any '@' after the leading one. The no-comma
			// branch needs len2.
			int len1 = wantCheckString.indexOf(",");
			String tempWantCheckString = wantCheckString.substring(1);
			int len2 = tempWantCheckString.indexOf("@");

			// 无逗号时，wantCheckString应为单个"@****"形式的参数
			if (len1 == -1)
			{
				if (wantCheckString.length() == 1
						|| (wantCheckString.length() > 1 && len2 != -1))
				{
					throw new InvalidParameterException(JResource.getMessage(
							"FML_VALIDFML", JDesgResource
									.getMessage("PARAMETERS_FORMAT")));
				}
			}

			else
			{
				// wantCheckString的形式为： "@****,@****,@...."形式的返回参数描述类似，进行判断
				parts = splitByComma(wantCheckString);
				// Items are trimmed before testing, so spaces around commas are allowed. An empty
				// item, as in "@a,", fails the startsWith test.
				for (int i = 0; i < parts.length; i++)
				{
					String str = parts[i].trim();

					if (str.startsWith("@") == false
							|| str.substring(1).indexOf("@") != -1)
					{
						throw new InvalidParameterException(JResource
								.getMessage("FML_VALIDFML", JDesgResource
										.getMessage("PARAMETERS_FORMAT")));
					}
					else
					{
						continue;
					}
				}
			}
		}
	}
	
	private static String[] splitByComma(String originalStr) {
		int count = 0, startIndex = 0;
		int len = originalStr.length();
		for (int i = 0; i < len; i++) {
			if (originalStr.charAt(i) == ',')
				count++;
		}
		String[] result = new String[count + 1];
    	String tempOriginalStr = originalStr;//返回参数字符串
    	
    	// Each pass takes the text before the first comma and keeps the rest; the last remainder
    	// fills the final slot after the loop.
    	for( ; tempOriginalStr.indexOf(",") != -1; ) {	
    		String parameter = tempOriginalStr.substring(0, tempOriginalStr.indexOf(","));//记录将要加入返回参数数组的下一个元素
			result[startIndex] = parameter;
        	tempOriginalStr = tempOriginalStr.substring(tempOriginalStr.indexOf(",") + 1, tempOriginalStr.length());//记录去除上一个元素剩下的参数字符串
        	startIndex++;
    	}
		result[startIndex] = tempOriginalStr;
		
		return result;
	}
	/**
	 * Checks a date, time or date-time. A pattern is compiled as a SimpleDateFormat with
	 * default-locale symbols; without one, querytype picks the default formats.
	 */
	public static void checkDateTimeParam(String wantCheckString,String pattern,int querytype) throws InvalidParameterException{
		String d=wantCheckString;
		
		Date dd=null;
		if (pattern.trim().length()<=0)pattern="";
		SimpleDateFormat v_Format=null;
		ParsePosition pp=new ParsePosition(0);
		if (pattern!=""){
			DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
			try{
				// SimpleDateFormat rejects malformed patterns with IllegalArgumentException, which
				// becomes ERROR_FORMAT rather than a format mismatch.
				v_Format = new SimpleDateFormat(pattern, dfs);
			}catch (IllegalArgumentException ex){
				throw new InvalidParameterException(JResource.getMessage("ERROR_FORMAT"));
			}
			dd = (Date) v_Format.parseObject(d,pp);
			if (dd!=null){
				if (pp.getIndex() != d.length()) {
					dd=null;				
				}
			}
			if (dd==null){
				throw new InvalidParameterException(JResource.getMessage("FML_USERFORMAT",pattern));
			}
		}else{
			checkByDefaultFormats(d,querytype);
		}		
	}
	
	
	/**
	 * Tries each built-in locale style for the query type until one parses the whole input. If
	 * none does, it throws a message listing every tried pattern.
	 */
	private static void checkByDefaultFormats(String wantCheckString,int querytype) throws InvalidParameterException{
			String d=wantCheckString;
			Date dd=null;
			SimpleDateFormat v_Format[]=null;
			
			Locale locale=Locale.getDefault();
			switch (querytype){
				case DateType:{
					v_Format=new SimpleDateFormat[4];
					v_Format[0]=(SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT,locale);
					v_Format[1]=(SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM,locale);
					v_Format[2]=(SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG,locale);
					v_Format[3]=(SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL,locale);
					break;
				}
				case TimeType:{
					v_Format=new SimpleDateFormat[4];
					v_Format[0]=(SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT,locale);
					v_Format[1]=(SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM,locale);
					v_Format[2]=(SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG,locale);
					v_Format[3]=(SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.FULL,locale);
					break;
				}
				case DateTimeType:{
					// Sixteen formats cover every date style crossed with every time style, both
					// in SHORT, MEDIUM, LONG, FULL order, so the index is dateStyle*4+timeStyle:
					// index 6 is MEDIUM date with LONG time.
					v_Format=new SimpleDateFormat[16];
					v_Format[0]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.SHORT,locale);
					v_Format[1]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.MEDIUM,locale);
					v_Format[2]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.LONG,locale);
					v_Format[3]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.FULL,locale);
					v_Format[4]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,SimpleDateFormat.SHORT,locale);
					v_Format[5]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,SimpleDateFormat.MEDIUM,locale);
					v_Format[6]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,SimpleDateFormat.LONG,locale);
					v_Format[7]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,SimpleDateFormat.FULL,locale);
					v_Format[8]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG,SimpleDateFormat.SHORT,locale);
					v_Format[9]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG,SimpleDateFormat.MEDIUM,locale);
					v_Format[10]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG,SimpleDateFormat.LONG,locale);
					v_Format[11]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG,SimpleDateFormat.FULL,locale);
					v_Format[12]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.FULL,SimpleDateFormat.SHORT,locale);
					v_Format[13]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.FULL,SimpleDateFormat.MEDIUM,locale);
					v_Format[14]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.FULL,SimpleDateFormat.LONG,locale);
					v_Format[15]=(SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.FULL,SimpleDateFormat.FULL,locale);
					break;
				}
			}
			
			ParsePosition pp=new ParsePosition(0);
			
			// The loop condition ends the search at the first successful parse.
			for (int index=0;dd==null && index<v_Format.length;index++){
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them into a later date.
				v_Format[index].setLenient(false);
				DateFormatSymbols dfs=v_Format[index].getDateFormatSymbols();
				//remove zonestrings data
				String zz[][]=new String[0][0];
				// Each format's symbols get an empty zone-name table before parsing.
				dfs.setZoneStrings(zz);
				v_Format[index].setDateFormatSymbols(dfs);
				pp=new ParsePosition(0);
				// A fresh ParsePosition per format is needed because a failed parse leaves error
				// state in the old one. The text is trimmed here, but the end check below compares
				// against the untrimmed length.
				dd=v_Format[index].parse(d.trim(), pp);
				if (dd!=null){
					if (pp.getIndex() != d.length()) {
						dd=null;
					}
				}
			}
			if (dd==null){
				// Each candidate pattern is appended on its own indented line, in the same order
				// the formats were tried.
				String exPattern=JResource.getMessage("FML_VALIDFML1");
				for (int index=0;index<v_Format.length;index++){
					exPattern+=("\n    "+v_Format[index].toLocalizedPattern());
				}
				throw new InvalidParameterException(exPattern);
			}
		
		
		
	}
}
