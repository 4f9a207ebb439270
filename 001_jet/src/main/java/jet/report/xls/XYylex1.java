/*
 * Splits formula text into tokens for Script. yylex skips whitespace, records where the token
 * starts, then picks a branch from the first character: comparison operators, percent, quoted
 * strings, numbers, words, single-character punctuation, or UNKNOWN. A one-character lookahead
 * held in next lets each branch test the following character without consuming it. read also keeps
 * the line and column counters that yyline and yychar copy.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

/**
 * The lexer of Script: reads the text of an Excel formula and returns one token code of Script
 * per call. Single-character operators and punctuation are returned as their own character value.
 * The value of the token just read stays in intValue, booleanValue, floatValue, cellBuffer or
 * getYytext() until the next call.
 */
public class XYylex1
{
	public final int YYEOF = -1;

	/**
	 * Function names by upper-case name, taken from Script's token names COUNT..IF.
	 */
	static final HashMap functions = new HashMap();
	static
	{
		// Relies on the codes COUNT through IF being consecutive in Script; each name maps to its
		// code.
		for (int code = Script.COUNT; code <= Script.IF; code++)
			functions.put(Script.tokenNames[code], new Integer(code));
	}

	public int intValue;
	public boolean booleanValue;
	public double floatValue;
	/**
	 * The text of a string literal, without its quotes and with doubled quotes made single.
	 */
	public StringBuffer cellBuffer = new StringBuffer();

	private final Reader reader;
	/**
	 * -2 means nothing is buffered; -1 is the reader's end-of-input value and is kept as such.
	 */
	private int next = -2;
	private int line;
	private int column;
	private String yytext = "";
	private int yyline;
	private int yychar;

	public XYylex1(InputStream in)
	{
		reader = new InputStreamReader(in);
	}

	public String getYytext()
	{
		return yytext;
	}

	/**
	 * The 0-based line of the token just read.
	 */
	public int getYyline()
	{
		return yyline;
	}

	/**
	 * The 0-based character offset, within its line, of the token just read.
	 */
	public int getYychar()
	{
		return yychar;
	}

	private int peek() throws IOException
	{
		if (next == -2)
			next = reader.read();
		return next;
	}

	private int read() throws IOException
	{
		int c = peek();
		next = -2;
		if (c == '\n')
		{
			// A newline starts a new line at column 0; end of input (-1) moves neither counter.
			++line;
			column = 0;
		}
		else if (c >= 0)
			++column;
		return c;
	}

	/**
	 * Returns the next token code, or YYEOF at the end of the text.
	 */
	public int yylex() throws IOException
	{
		while (peek() >= 0 && Character.isWhitespace((char) peek()))
			read();
		yyline = line;
		yychar = column;
		int c = read();
		if (c < 0)
		{
			yytext = "";
			return YYEOF;
		}
		StringBuffer text = new StringBuffer();
		text.append((char) c);
		yytext = text.toString();
		switch (c)
		{
			case '<':
				if (peek() == '>' || peek() == '=')
				{
					// For "<>" or "<=", yytext gets both characters and the second is consumed;
					// any other character after "<" stays for the next call.
					yytext += (char) peek();
					return read() == '>' ? Script.UNEQU : Script.NOMORETHAN;
				}
				return c;
			case '>':
				if (peek() == '=')
				{
					yytext += (char) read();
					return Script.NOLESSTHAN;
				}
				return c;
			case '%':
				return Script.PERCENT;
			case '"':
				return string();
			default:
				break;
		}
		// A dot starts a number only before a digit, so ".5" is a number, while a lone "." falls
		// through to UNKNOWN.
		if (Character.isDigit((char) c) || c == '.' && peek() >= 0 && Character.isDigit((char) peek()))
			return number(text);
		if (Character.isLetter((char) c) || c == '$' || c == '_')
			return word(text);
		if (c < 256 && "+-*/^&=(),:!;{}".indexOf(c) >= 0)
			return c;
		return Script.UNKNOWN;
	}

	private int string() throws IOException
	{
		cellBuffer.setLength(0);
		while (true)
		{
			int c = read();
			// An unclosed string ends as UNKNOWN.
			if (c < 0)
				return Script.UNKNOWN;
			if (c == '"')
			{
				// A doubled quote stands for one quote in the text: "a""b" gives cellBuffer a"b.
				if (peek() != '"')
					break;
				read();
			}
			cellBuffer.append((char) c);
		}
		yytext = '"' + cellBuffer.toString() + '"';
		return Script.STRING;
	}

	/**
	 * A number without a fraction or exponent that fits in an int is an integer token (code 504,
	 * whose value Script reads as an int); any other is a decimal.
	 */
	private int number(StringBuffer text) throws IOException
	{
		boolean decimal = text.charAt(0) == '.';
		// Only the first dot is taken, so "1.2.3" reads as "1.2" and leaves ".3" for the next
		// call.
		while (peek() >= 0 && (Character.isDigit((char) peek()) || peek() == '.' && !decimal))
		{
			if (peek() == '.')
				decimal = true;
			text.append((char) read());
		}
		// An exponent makes the number decimal; "1e" alone fails to parse and gives UNKNOWN.
		if (peek() == 'e' || peek() == 'E')
		{
			decimal = true;
			text.append((char) read());
			if (peek() == '+' || peek() == '-')
				text.append((char) read());
			while (peek() >= 0 && Character.isDigit((char) peek()))
				text.append((char) read());
		}
		yytext = text.toString();
		try
		{
			if (!decimal)
			{
				long l = Long.parseLong(yytext);
				// An integer above Integer.MAX_VALUE, such as 3000000000, is returned as a
				// decimal; one too long for a long fails parseLong and gives UNKNOWN.
				if (l <= Integer.MAX_VALUE)
				{
					intValue = (int) l;
					return Script.BOOL;
				}
			}
			floatValue = Double.parseDouble(yytext);
			return Script.DECIMAL;
		}
		catch (NumberFormatException e)
		{
			return Script.UNKNOWN;
		}
	}

	/**
	 * A word is a function name when "(" follows it, TRUE or FALSE otherwise a truth value
	 * (code 505, whose value Script reads as a boolean), "sheetN!" and a cell a reference to
	 * another sheet, and letters then digits, each part perhaps after "$", a cell.
	 */
	private int word(StringBuffer text) throws IOException
	{
		while (peek() >= 0 && (Character.isLetterOrDigit((char) peek()) || peek() == '$'
				|| peek() == '_' || peek() == '.'))
			text.append((char) read());
		String name = text.toString().toUpperCase();
		// Matched case-insensitively: "sheet2!b3" is a reference to another sheet because "SHEET2"
		// is SHEET plus digits; the cell part is checked in its original case.
		if (peek() == '!' && name.startsWith("SHEET") && isNumber(name.substring(5)))
		{
			text.append((char) read());
			int mark = text.length();
			while (peek() >= 0 && (Character.isLetterOrDigit((char) peek()) || peek() == '$'))
				text.append((char) read());
			yytext = text.toString();
			return isCell(yytext.substring(mark)) ? Script.DIFSHEETCELL : Script.UNKNOWN;
		}
		yytext = text.toString();
		// Spaces after the word are skipped, though not a newline, so "SUM (" still reads as a
		// function; the skipped spaces are left out of yytext.
		while (peek() >= 0 && peek() != '\n' && Character.isWhitespace((char) peek()))
			read();
		// A known name without a following "(" is not a function and goes on to the TRUE/FALSE and
		// cell checks.
		if (peek() == '(' && functions.containsKey(name))
			return ((Integer) functions.get(name)).intValue();
		if (name.equals("TRUE") || name.equals("FALSE"))
		{
			booleanValue = name.equals("TRUE");
			return Script.NUMBER;
		}
		return isCell(name) ? Script.CELLVALUE : Script.UNKNOWN;
	}

	private static boolean isNumber(String s)
	{
		if (s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++)
			if (!Character.isDigit(s.charAt(i)))
				return false;
		return true;
	}

	/**
	 * [$]letters[$]digits, at most two letters (column IV is the last of a BIFF8 sheet).
	 */
	private static boolean isCell(String s)
	{
		// Examples: "A1", "$IV$65" and "ab3" pass; "ABC1" (three letters), "A" (no digits) and
		// "A01" (leading zero) fail.
		int i = s.startsWith("$") ? 1 : 0;
		int letters = i;
		while (letters < s.length() && s.charAt(letters) < 128 && Character.isLetter(s.charAt(letters)))
			letters++;
		if (letters == i || letters - i > 2)
			return false;
		if (letters < s.length() && s.charAt(letters) == '$')
			letters++;
		return isNumber(s.substring(letters)) && !s.substring(letters).startsWith("0");
	}
}
