/*
 * Generates the Java source of a report's formula class and writes it to a PrintStream: the class
 * header, helper fields, a no-argument constructor, one DbValue-returning method per formula, a
 * schedule dispatcher and a clone method. Parser-side callers hand SymbolInfo operands to the
 * operator methods, which check the operand types, rewrite the left operand's value into Java
 * expression text and return it. Statement methods append generated lines to a command Vector that
 * the caller owns. Shared state ties the passes together: declareAggDesc and declareField queue
 * lines that declareTempVar later places in the constructor, the private DbField pass fills the
 * table that declareField reads, and tabLevel and loopDepth carry indentation and loop nesting
 * across calls. When the writer is null the operators still check types but build no text, and
 * CodeEnd closes the writer, so it must come last.
 */
package jet.formula;

import java.io.PrintStream;
import java.io.StringWriter;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;
import jet.util.HashVector;

public class FormulatoJava
{
	/**
	 * Scratch buffer shared by most emitters; each emitter replaces it with a new buffer, so any
	 * text it holds is lost at the next emitting call, and notNullAndValue and guardedAssignText
	 * hand their result back as a String.
	 */
	protected StringBuffer strbuf;
	/**
	 * Set by the constructor from whether a writer was given; when false, the operator methods
	 * still check types and update SymbolInfo attributes but build no Java text.
	 */
	protected boolean gencode = false;
	public String formulaname;
	public String reportname;
	public PrintStream writer;

	/**
	 * Indentation depth for generated lines; indent() emits tabLevel + 1 tabs, so level 2 gives
	 * three tabs. setFormulaName resets it to 2 and emitFormulaBody to 1, and block-opening
	 * emitters raise it while their closers lower it again.
	 */
	int tabLevel = 0;

	/**
	 * Count of temporary DbValue slots per data type, indexed by type code; declareTempVar
	 * allocates __tmp__[i] with maxtmpcnt[i] entries for i from 1 to 31, so any host index tempRef
	 * uses for type i must stay below maxtmpcnt[i].
	 */
	public int maxtmpcnt[] = new int[32];
	/**
	 * AggDesc entries; declareAggDesc names entry i __aggdesc__i and aggregateCall refers to the
	 * same index, so the order must not change between the two calls.
	 */
	public Vector aggdesc = new Vector();
	/**
	 * Fields met while emitting formula bodies, keyed by symbol name, so a field used by several
	 * formulas is stored once; filled by the private DbField method and read by declareField.
	 */
	public Hashtable DbField = new Hashtable(100);
	/**
	 * Registration statements queued by declareField and copied into the generated constructor by
	 * declareTempVar, which then clears the buffer.
	 */
	private StringBuffer fieldRegistrations = new StringBuffer();
	private static JRLogger log =
		JRLogger.getLogger(FormulatoJava.class.getName());

	/**
	 * Sanitizes the report name into the generated class name with regulateName_old, so "my
	 * report" becomes "my_report". A null writer turns code generation off for this instance;
	 * otherwise strbuf starts with 1024 characters of capacity.
	 */
	public FormulatoJava(String rptname, PrintStream w)
	{
		reportname = regulateName_old(rptname);
		writer = w;
		if (writer == null)
		{
			gencode = false;
		}
		else
		{
			gencode = true;
			strbuf = new StringBuffer(1024);
		}
	}

	/**
	 * Sets the current formula name only; unlike setFormulaName it neither records the name for
	 * constructor registration nor resets tabLevel and loopDepth.
	 */
	public void restoreFormulaName(String fname)
	{
		formulaname = regulateName(fname);
	}

	/**
	 * Every name passed to setFormulaName, in call order and with duplicates kept; declareTempVar
	 * emits one registerFormulaName call for each entry.
	 */
	private Vector sumNames = new Vector();

	/**
	 * Starts a new formula: keeps the raw name for constructor registration and the regulateName
	 * form for generated identifiers, and resets indentation and loop nesting so the previous
	 * formula's state does not carry over.
	 */
	public void setFormulaName(String fname)
	{
		sumNames.add(fname);
		formulaname = regulateName(fname);
		tabLevel = 2;
		loopDepth = 0;
	}

	/**
	 * Writes the package line, imports and class header with its opening brace; it has to be the
	 * first emission, because all later output goes inside this class body. The class extends
	 * ExecutableJavaFormula and is named after the sanitized report name.
	 */
	public void FormulaClass()
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			strbuf.append("package jet.formula.javaformula;\n\n").append(
				"import jet.formula.*;\n").append("import jet.util.*;\n")
				.append("import jet.connect.*;\n").append("import java.math.*;\n\n");
			strbuf.append("public class ").append(reportname).append(
				" extends ExecutableJavaFormula\n").append("{");
			writer.println(strbuf.toString());
		}
	}

	protected String escape2Unicode(String str)
	{

		StringWriter out = new StringWriter();
		char[] pool = str.toCharArray();
		int handled = 0;
		for (int i = 0; i < pool.length; i++)
		{
			String hex = null;
			if (pool[i] > 255)
			{
				hex = Integer.toHexString(pool[i]);
				// Pads the hex digits to four places: 0x100 gives "100", one zero is prepended,
				// and the result is "0100".
				int topIndex = 4 - hex.length();
				for (int j = 0; j < topIndex; j++)
					hex = '0' + hex;
				out.write("\\u" + hex);
			}
			else
			{
				out.write(pool[i]);
			}
		}
		return out.toString();
	}

	/**
	 * Emits the __tmp__ field and the generated class's no-argument constructor. The constructor
	 * allocates and fills one temp array per type with a positive count, runs the queued
	 * dynamic-summary and field-registration lines, registers each formula name and registers the
	 * attribute-4 symbols found in table. It must follow declareAggDesc and declareField, whose
	 * queued lines it consumes.
	 */
	public void declareTempVar(Hashtable table)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			boolean hasTmpVar = false;
			// The outer dimension is DataTypeDef.TOTALTYPE; inner arrays are created only for
			// types whose maxtmpcnt entry is positive, so the other rows stay null.
			strbuf.append("\tprivate DbValue[][] ").append("__tmp__ = new DbValue[DataTypeDef.TOTALTYPE][];\n");
			strbuf.append("\tpublic ").append(reportname).append(
				"()\n\t{\n");

			// Starts at type 1, so row 0 is not allocated by this loop.
			for (int i = 1; i < 32; i++)
			{
				if (maxtmpcnt[i] > 0)
				{
					hasTmpVar = true;
					strbuf.append("\t\t").append("__tmp__[").append(i).append("] = new ").append(DataTypeDef.typeClass[i])
						.append('[').append(maxtmpcnt[i]).append("];\n");
					// Each slot gets its own instance of the type's DbValue class; a count of 3
					// emits a loop that creates __tmp__[i][0] through __tmp__[i][2].
					strbuf.append("\t\tfor (int i=0; i<").append(
						maxtmpcnt[i]).append("; i++)\n").append("\t\t{\n").append(
						"\t\t\t__tmp__[").append(i).append("][i] = new ")
						.append(DataTypeDef.DataTypeToClass(i).getName()).append(
							"();\n").append("\t\t}\n");

				}
			}
			// Lines built by declareAggDesc; they are statements, so they can run only inside this
			// constructor and not among the field declarations that create the AggDesc objects.
			for (int i = 0; i < dynamicSummaryLines.size(); i++)
			{
				String varName = (String) dynamicSummaryLines.elementAt(i);
				strbuf.append("\t\t"+varName);
			}
			strbuf.append(fieldRegistrations.toString());
			// Cleared after use so a later call does not emit the same registrations twice.
			fieldRegistrations.setLength(0);
			for (int i = 0; i < sumNames.size(); i++)
			{
				String aggName = escape2Unicode((String) sumNames.elementAt(i));
				strbuf.append("\tregisterFormulaName(\""+aggName+"\");\n");
			}

			String scopeRef=null;
			String nameRef=null;
			Enumeration enum1 = table.keys();
			while (enum1.hasMoreElements())
			{
				Object obj = enum1.nextElement();
				// The enumeration yields keys; each key is replaced by its value before the type
				// test, so only the values are examined.
				obj = table.get(obj);
				if (obj instanceof SymbolInfo)
				{
					SymbolInfo regvar = (SymbolInfo) obj;
					int type = regvar.getAttr();
					String key = null;
					// only global variables get registered
					if (type == 4)
					{
						// The registration key is the same __g__ name that valueRef, targetRef and
						// emitGuardedAssign use to look the variable up, so all of them must build
						// it through globalVarName.
						key = "\"" + globalVarName(regvar) + "\"";
						strbuf.append(indent()).append("registerGlobalVariable(" + key + "," + regvar.type + "," + regvar.getScope() + ");\n");
					}
				}
			}
			strbuf.append("\t}\n");
			// With no positive temp count the text is prefixed with //.
			if (!hasTmpVar)
				strbuf.insert(0, "//");
			writer.println(strbuf.toString());
		}
	}

	/**
	 * Builds the run-time key of a global variable from its declaring formula and its symbol name;
	 * declaring formula "f 1" and symbol x give __g__f_321_x. The symbol must be a GSymbolInfo, or
	 * the cast throws ClassCastException.
	 */
	private String globalVarName(SymbolInfo regvar)
	{
		return "__g__"
			+ regulateName(((GSymbolInfo) regvar).getDeclareFormula())
			+ '_'
			+ regvar.getSymName();
	}

	/**
	 * setDynamicSummary statements queued by declareAggDesc, one per AggDesc, for declareTempVar
	 * to place in the constructor.
	 */
	private Vector dynamicSummaryLines = new Vector();

	/**
	 * Emits one AggDesc field per aggdesc entry, initialised from its field name, group name,
	 * aggregate code and optional special function, and queues the matching setDynamicSummary
	 * call. Nothing is written when aggdesc is empty.
	 */
	public void declareAggDesc()
	{
		if (gencode)
		{
			int len = aggdesc.size();
			strbuf = new StringBuffer();
			for (int i = 0; i < len; i++)
			{
				AggDesc desc = (AggDesc) aggdesc.elementAt(i);
				strbuf.append(indent()).append("AggDesc ").append(
					AggDescName(i)).append(" = new AggDesc(\"");
				strbuf.append(desc.fieldname).append("\", \"").append(
					desc.groupname).append("\", ").append(desc.aggCode);
				// A null specFunc selects the three-argument AggDesc constructor; otherwise the
				// function name is passed as a fourth string argument.
				if (desc.specFunc != null)
					strbuf.append(", \"").append(desc.specFunc).append("\");");
				else
					strbuf.append(");");
				String dynamicSummary = "";
				// Example: entry 0 with a dynamic summary queues indent() followed by
				// __aggdesc__0.setDynamicSummary(true);.
				if (desc.isDynamicSummary())
				{
					dynamicSummary =
						indent()
							+ AggDescName(i)
							+ ".setDynamicSummary(true);";
				} else
				{
					dynamicSummary =
						indent()
							+ AggDescName(i)
							+ ".setDynamicSummary(false);";
				}
				dynamicSummaryLines.add(dynamicSummary);
			}
			if (strbuf.length() > 0)
			{
				writer.println(strbuf.toString());
			}
		}
	}

	/**
	 * Maps an aggdesc index to its generated field name, so 0 gives __aggdesc__0; declareAggDesc
	 * and aggregateCall both depend on it.
	 */
	public String AggDescName(int i)
	{
		return "__aggdesc__" + i;
	}

	/**
	 * Writes the local declarations at the top of a formula method. String values name
	 * user-function classes: each is loaded through loadUDFClass and bound to an __import__ alias.
	 * SymbolInfo values with attribute 3 become new locals named by valueRef; attributes 4 and 10
	 * produce nothing, and any other attribute is only logged as an error. Unlike most emitters
	 * this one does not test gencode.
	 */
	public void declareVar(Hashtable table)
	{
		strbuf = new StringBuffer();
		Enumeration enum1 = table.keys();

		while (enum1.hasMoreElements())
		{
			String unique_name = null;

			Object key = enum1.nextElement();
			Object obj = table.get(key);
			if (obj instanceof String)
			{
				String code = (String) obj;
				// The key's first character is dropped before building the alias, so a key whose
				// remainder is Foo yields __import__Foo, the same name FUNCTION builds for
				// className Foo.
				String cls = importName(((String) key).substring(1));
				// Example: for code C and alias __import__Foo this produces C __import__Foo =
				// ((C)loadUDFClass("C"));.
				String declareCode =
					code
						+ " "
						+ cls
						+ " = (("
						+ code
						+ ")loadUDFClass(\""
						+ code
						+ "\"));\n";
				this.strbuf.append(indent()).append(declareCode);
			}
			else
			{
				SymbolInfo regvar = (SymbolInfo) obj;
				int type = regvar.getDataType();
				int vartype = regvar.getAttr();
				String cls = null;
				switch (vartype)
				{
					case 3 :
						cls = DataTypeDef.typeClass[type];
						// The local is named formulaname_symbol, the same text targetRef and
						// valueRef produce for attribute 3, so later statements in the method
						// reach this local.
						unique_name = valueRef(regvar);
						break;
					// Attribute-4 symbols are registered in the constructor by declareTempVar and
					// read through getScope, so no local is needed.
					case 4 :
						break;
					// Attribute-10 symbols are read through generated __sys__ method calls, so
					// nothing is declared for them.
					case 10 :
						break;
					default :
						{
							if (log.isErrorEnabled())
								log.error(
									"",
									new Exception(
										"Unexpected variable type " + vartype + "."));
							break;
						}
				}
				if (cls != null && unique_name != null)
				{
					this.strbuf
						.append(indent())
						.append(cls)
						.append(' ')
						.append(unique_name)
						.append(" = new ")
						.append(cls)
						.append("();\n");
				}
			}
		}
		// Drops the final character, the newline of the last declaration, because println adds its
		// own.
		if (strbuf.length() > 0)
			writer.println(strbuf.toString().substring(0, strbuf.length() - 1));
	}

	/**
	 *  declare the DBfields of this formula
	 */
	public void declareField()
	{
		// Symbols with attribute 2, 6 or 9 become private members of DataTypeDef.typeClass[0],
		// built from the escaped field name and the data type, and each member is also queued for
		// usedfDbFields registration. DbField is filled while formula bodies are emitted, so this
		// must run after every emitFormulaBody call and before declareTempVar.
		if (gencode)
		{
			strbuf = new StringBuffer();
			String cls;
			String fldname = null;
			String args = null;
			Enumeration e = DbField.elements();
			while (e.hasMoreElements())
			{
				SymbolInfo field = (SymbolInfo) e.nextElement();
				int type = field.getDataType();
				int vartype = field.getAttr();
				cls = null;
				fldname = null;
				args = null;
				switch (vartype)
				{
					case 2 :
					case 6 :
					case 9 :
						cls = DataTypeDef.typeClass[0];
						fldname = FieldName(field);
						// Example: a field named amount with data type 3 gives the argument text
						// "amount", 3.
						args = '"' + escape2Unicode(field.getSymName()) + "\", " + field.getDataType();
						break;
					default :
						break;
				}
				if (cls != null && fldname != null && args != null)
				{
					strbuf.append(indent()).append("private ").append(cls)
						.append(' ').append(fldname).append(" = new ").append(
						cls).append("( ").append(args).append(" );");
					fieldRegistrations.append("\t\tusedfDbFields.add(")
						.append(fldname)
						.append(");\n");
				}
			}
			if (strbuf.length() > 0)
				writer.println(strbuf.toString());
		}
	}
	/**
	 * The generated clone makes a new instance through the no-argument constructor rather than
	 * copying the current object's state.
	 */
	private void emitCloneMethod()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("\n\t").append("public Object clone(){\n").append(
			"\t\tObject ret = new ").append(this.reportname).append("();").append(
			"\n\t\treturn ret;").append("}");
		writer.println(buf.toString());

	}
	/**
	 * end the formula class, print the clone method and the final '}' to the java file
	 */
	public void CodeEnd()
	{
		// Emits clone and the closing brace of the class, then closes the writer, so no emission
		// may follow this call.
		if (gencode)
		{
			this.emitCloneMethod();
			writer.println("}");
			writer.close();
		}
	}

	/**
	 * start the function to calculate the value of this formula
	 */
	public void FormulaHeader()
	{
		// Opens the method for the current formula, named with formulaname upper-cased; tabLevel
		// rises by one for the body that follows.
		strbuf = new StringBuffer();
		strbuf.append(indent()).append("public DbValue ").append(formulaname.toUpperCase()).append("()\n");
		strbuf.append(indent()).append("{");
		tabLevel++;
		writer.println(strbuf.toString());
	}

	/**
	 * Records each field symbol whose ghost value is positive in the DbField table for
	 * declareField, and emits a line loading its current value into its temp slot. Attribute-7
	 * symbols are read from the params map by name; the others are read through their __fld__
	 * member's getDBField(rec).
	 */
	private void DbField(Hashtable table)
	{
		// Print Db field out
		strbuf = new StringBuffer();
		Object key = null;
		Enumeration enum1 = table.elements();
		while (enum1.hasMoreElements())
		{
			SymbolInfo field = (SymbolInfo) enum1.nextElement();
			if (field.getGhost() > 0)
			{
				DbField.put(field.getSymName(), field);
				if (field.getAttr() == 7)
				{
					// Example: a symbol p of type 1 in host slot 0 with attribute 7 emits
					// __tmp__[1][0].setfoo((DbValue)params.get("p"));.
					strbuf
						.append(indent())
						.append(tempRef(field))
						.append(".setfoo((DbValue)params.get(\"")
						.append(field.getSymName())
						.append("\"));");
				}
				else
				{
					strbuf
						.append(indent())
						.append(tempRef(field))
						.append(".setfoo(")
						.append(FieldName(field))
						.append(".getDBField(rec));");
				}
			}
		}
		if (strbuf.length() > 0)
			writer.println(strbuf.toString());

	}

	/**
	 * Writes subcmds one level deeper than the current tabLevel and restores the level afterwards;
	 * empty input writes nothing.
	 */
	public void initGlobal(Vector cmds)
	{
		strbuf = new StringBuffer();
		int len = cmds.size();
		if (len > 0)
		{
			tabLevel++;
			for (int i = 0; i < len; i++)
			{
				strbuf.append(indent()).append(cmds.elementAt(i));
			}
			tabLevel--;
		}
		if (strbuf.length() > 0)
			writer.println(strbuf.toString());
	}

	/**
	 * Writes cmds without extra indentation, since each command already carries its own, then
	 * lowers tabLevel and closes the method brace. With empty cmds neither the decrement nor the
	 * brace happens, and println writes an empty line.
	 */
	private void emitFunctionEnd(Vector cmds)
	{
		strbuf = new StringBuffer();
		int len = cmds.size();
		if (len > 0)
		{
			for (int i = 0; i < len; i++)
			{
				strbuf.append(cmds.elementAt(i));
			}
			tabLevel--;
			strbuf.append(indent()).append("}\n");
		}
		writer.println(strbuf.toString());
	}

	/**
	 * Alias for an imported function class, so Foo becomes __import__Foo; declareVar and FUNCTION
	 * both use it.
	 */
	private static String importName(String orig)
	{
		return "__import__" + orig;
	}

	/**
	 * Gives the Java text to splice into an expression. Attribute 1 uses the symbol name as
	 * literal text, attribute 5 uses the expression text built by an earlier operator call, and
	 * other attributes read the typed value of their variable or slot through typedValue.
	 */
	private final String operandText(SymbolInfo info)
	{
		switch (info.getAttr())
		{
			case 1 :
				int type = info.getDataType();
				if (type == 5)
				{
					// Type-5 literals are escaped, quoted, unicode-escaped and wrapped in
					// transfer(...); a literal ab"c becomes transfer("ab\"c").
					String but = '"' + escapeString(info.getSymName()) + '"';
					char[] c = but.toCharArray();
					return "transfer("
						+ escape2Unicode(but)
						+ ")";
				}

				return info.getSymName();
			case 5 :
				return info.getValue();
			default :
				return typedValue(info);
		}
	}
	/**
	 * Replaces ", carriage return, line feed and \ with escaped equivalents
	 * 
	 * @param s
	 *            The string to be escaped
	 * @return The escaped string
	 */
	private static final String escapeString(String s)
	{
		int len = s.length();
		StringBuffer escaped = new StringBuffer(len);

		for (int i = 0; i < len; i++)
		{
			char currentChar = s.charAt(i);

			// Example: a"b followed by a line feed becomes a\"b\n, which can sit between double
			// quotes in Java source.
			switch (currentChar)
			{
				case '"' :

					escaped.append("\\").append('\"');
					break;

				case '\r':

					escaped.append("\\").append('r');
					break;

				case '\n':

					escaped.append("\\").append('n');
					break;

				case '\\' :

					escaped.append("\\").append('\\');
					break;

				default :

					escaped.append(currentChar);
			}
		}
		return escaped.toString();
	}
	/**
	 * Same mapping as valueRef except that the temp-slot attributes 2, 6, 7, 8 and 9 give the bare
	 * __tmp__ reference without a cast; insertIfElseResult uses it as the target of generated set
	 * calls. Unknown attributes throw an Error carrying the formula name.
	 */
	private final String targetRef(SymbolInfo info)
	{
		int type = info.getAttr();
		int ftype = info.getDataType();
		switch (type)
		{
			case 2 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
				return tempRef(info);
			case 3 :
				// Same local name that declareVar gave this attribute-3 symbol.
				return formulaname + '_' + info.getSymName();
			case 4 :
				{
					String tmpName = globalVarName(info);
					// Example: symbol x declared in formula f, scope 0, data type 3, gives
					// ((<class for 3>)getScope(0).getGlobalVariable("__g__f_x")).
					return "(("
						+ DataTypeDef.typeClass[ftype]
						+ ')'
						+ "getScope("
						+ info.getScope()
						+ ").getGlobalVariable(\""
						+ tmpName
						+ "\"))";
				}
			case 10 :
				{
					// Attribute-10 symbols are read through a generated call, so a symbol named
					// now gives __sys__now().
					return "__sys__" + info.getSymName() + "()";
				}
			default :
				throw new Error(this.formulaname);
		}

	}
	/**
	 * Turns a symbol into a Java expression for its DbValue object, cast to the class for its data
	 * type where needed; operandText, typedValue and nullFlag all build on it, so it decides how
	 * each kind of variable is reached at run time.
	 */
	private final String valueRef(SymbolInfo info)
	{
		int type = info.getAttr();
		int ftype = info.getDataType();
		switch (type)
		{
			case 2 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
				// Example: data type 3 with host 2 gives ((<class for 3>)__tmp__[3][2]).
				return "(("
					+ DataTypeDef.typeClass[ftype]
					+ ')'
					+ tempRef(info)
					+ ')';
			case 3 :
				return formulaname + '_' + info.getSymName();
			case 4 :
				{
					String tmpName = globalVarName(info);
					return "(("
						+ DataTypeDef.typeClass[ftype]
						+ ')'
						+ "getScope("
						+ info.getScope()
						+ ").getGlobalVariable(\""
						+ tmpName
						+ "\"))";
				}
			case 10 :
				{
					return "__sys__" + info.getSymName() + "()";
				}
			default :
				throw new Error(this.formulaname);
		}

	}

	/**
	 * Appends the accessor matching the data type: getDate, getTime or getTimestamp for 6, 7 and
	 * 8, and the value field for every other type.
	 */
	final String typedValue(SymbolInfo info)
	{
		int type = info.getDataType();
		switch (type)
		{
			case 6 :
				return valueRef(info) + ".getDate()";
			case 7 :
				return valueRef(info) + ".getTime()";
			case 8 :
				return valueRef(info) + ".getTimestamp()";
			default :
				return valueRef(info) + ".value";
		}
	}

	/**
	 * the null flag expression of this var
	 * @param info,the info of this var
	 */
	private final String nullFlag(SymbolInfo info)
	{
		// Example: a symbol in slot __tmp__[1][0] gives ((<class for 1>)__tmp__[1][0]).bNull.
		return valueRef(info) + ".bNull";
	}

	/**
	 * the generated member name of this DB field
	 * @param field,the info of this field
	 */
	private final String FieldName(SymbolInfo field)
	{
		// Example: amount gives __fld__amount, while a name with a space such as a b gives
		// __fld__a_32b through regulateName.
		return "__fld__" + regulateName(field.getSymName());
	}

	/**
	 * get the temporary slot of this var
	 * @param info,the info of this var
	 */
	final String tempRef(SymbolInfo info)
	{
		// The slot is indexed first by data type and then by host index, so type 3 host 2 gives
		// __tmp__[3][2]; the host must be below maxtmpcnt[3] for the constructor to have allocated
		// that slot.
		return "__tmp__[" + info.getDataType() + "][" + info.getHost() + ']';
	}

	/**
	 * Builds a test that is true only when the value is non-null and true; returns null when code
	 * generation is off. It replaces strbuf as a side effect.
	 */
	final String notNullAndValue(SymbolInfo info)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			strbuf
				.append('!')
				.append(nullFlag(info))
				.append(" && ")
				.append(typedValue(info));
			return strbuf.toString();
		}
		return null;
	}

	/**
	 * Wraps var's statement text so it runs only when every operand waiting on the stack is
	 * non-null; otherwise the generated code sets var's null flag instead. Every symbol is popped,
	 * so the stack is empty afterwards, and with an already empty stack the statement is emitted
	 * unguarded.
	 */
	final String guardedAssignText(Stack stack, SymbolInfo var)
	{
		strbuf = new StringBuffer();
		if (stack.empty())
		{
			strbuf.append(indent()).append(var.getValue()).append(";\n");
		}
		else
		{
			// The inner loop pops until the stack throws EmptyStackException, which is the normal
			// exit; the outer loop runs only once because the handler ends with break.
			while (true)
			{
				try
				{
					strbuf
						.append(indent())
						.append("if (");
					while (true)
					{
						// Pops from the top, so with y pushed after x the condition reads if
						// (<y>.bNull || <x>.bNull || false).
						SymbolInfo obj = (SymbolInfo) stack.pop();
						strbuf
							.append(nullFlag(obj))
							.append(" || ");
					}
				}
				catch (EmptyStackException e2)
				{
					// The trailing false closes the || chain left open after the last popped
					// operand.
					strbuf.append("false)\n");
					strbuf.append(indent()).append("{\n");
					tabLevel++;
					strbuf.append(indent()).append(nullFlag(var)).append(
						" = true;\n");
					tabLevel--;
					strbuf.append(indent()).append("}\n");
					strbuf.append(indent()).append("else\n");
					strbuf.append(indent()).append("{\n");
					tabLevel++;
					strbuf.append(indent()).append(var.getValue()).append(
						";\n");
					tabLevel--;
					strbuf.append(indent()).append("}\n");
					break;
				}
			}
		}
		return strbuf.toString();
	}

	/**
	 * Index in the command Vector of the first command not yet moved into a global-initialization
	 * block by emitGuardedAssign.
	 */
	private int pendingStart = 0;

	/**
	 * Appends the guarded assignment for var to cmds. For an attribute-4 variable not yet marked
	 * initiated, the assignment and every command queued since pendingStart move into a block that
	 * runs only while the global is not yet initialized at run time, and that block then marks it
	 * initialized. A null var does nothing, and a NullPointerException while building is only
	 * logged at debug level.
	 */
	final void emitGuardedAssign(Stack stack, SymbolInfo var, Vector cmds)
	{
		if (gencode)
		{
			if (var == null)
				return;
			try
			{
				Object result = null;
				boolean init = false;
				if (var.attr == 4)
				{
					if (!var.isInitiated())
					{
						init = true;
					}
				}
				if (init)
				{
					StringBuffer strbuf = new StringBuffer();
					strbuf
						.append(indent())
						.append("if (!")
						.append(
						"getScope("
							+ var.getScope()
							+ ").isGlobalVarInitiated(")
						.append('\"')
						.append(globalVarName(var))
						.append('\"')
						.append("))\n");
					strbuf.append(indent()).append("{\n");
					// Commands from pendingStart onward are copied into the block and then removed
					// from cmds, so they run only inside the initialization branch.
					if (pendingStart < cmds.size())
					{
						for (int i = pendingStart; i < cmds.size(); i++)
						{
							strbuf
								.append(indent())
								.append((String) cmds.elementAt(i));
						}
						// Removal runs from the end backwards so the remaining indices stay valid
						// while elements are removed.
						for (int i = cmds.size() - 1; i >= pendingStart; i--)
							cmds.remove(i);
					}
					tabLevel++;
					// guardedAssignText reads tabLevel, so raising it first indents the guarded
					// text inside the block.
					result = guardedAssignText(stack, var);
					strbuf.append(indent()).append((String) result);
					strbuf
						.append(indent())
						.append("getScope(" + var.getScope() + ").setGlobalVarInitiated(")
						.append('\"')
						.append(globalVarName(var))
						.append('\"')
						.append(",")
						.append("true")
						.append(");\n");
					tabLevel--;
					strbuf.append(indent()).append("}\n");
					cmds.addElement(strbuf.toString());
					// Later guarded global assignments pick up only the commands queued after this
					// block.
					pendingStart = cmds.size();
				}
				else
				{
					result = guardedAssignText(stack, var);
					cmds.addElement((String) result);
				}
			}
			catch (NullPointerException e)
			{
				if (log.isDebugEnabled())
					log.debug(e.getMessage(), e);

			}
		}
	}

	/**
	 * Closes the then-block opened by beginIfStmt and opens the else-block, written one level less
	 * than the body; tabLevel ends where it started.
	 */
	public void closeThenStmts(Vector cmds)
	{
		if (gencode)
		{
			StringBuffer strbuf = new StringBuffer();
			tabLevel--;
			strbuf
				.append(indent())
				.append("}\n")
				.append(indent())
				.append("else\n")
				.append(indent())
				.append("{\n");
			tabLevel++;
			cmds.addElement(strbuf.toString());
		}
	}
	/**
	 * The generated test passes only when the condition is non-null and true, so a null condition
	 * takes the else branch. tabLevel rises for the then-block; closeThenStmts or closeElseStmts
	 * must follow to bring it back.
	 */
	public void beginIfStmt(SymbolInfo cond, Vector cmds)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			strbuf.append(indent()).append("if ( !").append(nullFlag(cond))
				.append(
				" && ").append(typedValue(cond)).append(" )\n").append(
				indent()).append("{\n");
			tabLevel++;
			cmds.addElement(strbuf.toString());
		}
	}

	/**
	 * Closes the else-block and lowers tabLevel, undoing the increase made by beginIfStmt.
	 */
	public void closeElseStmts(Vector cmds)
	{
		if (gencode)
		{
			tabLevel--;
			cmds.addElement(indent() + "}\n");
		}
	}
	/**
	 * insert a assign statement in the then-statements or else-statements of a
	 * if statement
	 * @param var,the variable to be assigned
	 * @param val,the value to assign to var
	 * @param cmds,the cmd-vector to record where to insert
	 * @param index,the pos where to insert the statement
	 */
	public void insertIfElseResult(
		SymbolInfo var,
		SymbolInfo val,
		Vector cmds,
		int index)
	{
		if (gencode)
		{
			// Raised for the duration so the inserted line is indented as part of the block body.
			tabLevel++;
			// A null value produces an assignment of true to var's null flag instead of a set
			// call.
			if (val == null)
			{
				cmds.insertElementAt(
					indent() + nullFlag(var) + " = true;\n",
					index);
			}
			else
			{
				cmds.insertElementAt(
					indent()
						+ targetRef(var)
						+ ".set("
						+ valueRef(val)
						+ ");\n",
					index);
			}
			tabLevel--;
		}
	}

	/**
	 * Current loop nesting depth; emitLoopStart raises it, emitLoopEnd lowers it, the loop flag
	 * names include it, and getLoopCount exposes it, while the break and continue checks reject a
	 * count of zero.
	 */
	private int loopDepth = 0;
	/**
	 * @return Returns the loopCount.
	 */
	public int getLoopCount()
	{
		return loopDepth;
	}
	/**
	 * @param loopCount
	 *            The loopCount to set.
	 */
	public void setLoopCount(int loopCount)
	{
		this.loopDepth = loopCount;
	}
	/**
	 * @return Returns the tabLevel.
	 */
	public int getTab()
	{
		return tabLevel;
	}
	/**
	 * @param tab
	 *            The tabLevel to set.
	 */
	public void setTab(int tab)
	{
		this.tabLevel = tab;
	}

	/**
	 * Records per depth whether emitLoopStart opened an extra else-block for a condition, so
	 * emitLoopEnd knows how many braces to close; loopDepth must stay below 32 to index it.
	 */
	private boolean[] hasCondition = new boolean[32];

	/**
	 * Emits a for loop driven by three DbBit flags named after the new depth. The loop runs until
	 * the break flag is non-null and true. The first pass only clears the first flag, and each
	 * later pass runs loopCmds and then preCmds again before the condition is tested. A non-null
	 * condition sets the break flag when false and opens an else-block for the body. The text goes
	 * to cmds and must be matched by emitLoopEnd.
	 */
	void emitLoopStart(
		Vector preCmds,
		String condition,
		Vector loopCmds,
		Vector cmds)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			// Raised before any flag names are built, so they carry the new depth, such as
			// bBreak_1 for an outermost loop.
			loopDepth++;
			hasCondition[loopDepth] = false;
			// preCmds run once before the loop and are repeated inside the else branch, so the
			// condition sees fresh values on every pass.
			for (int i = 0; i < preCmds.size(); i++)
				strbuf.append((String) preCmds.elementAt(i));
			strbuf
				.append(indent())
				.append("DbBit " + firstFlag() + " = new DbBit(true);\n");
			strbuf
				.append(indent())
				.append("DbBit " + breakFlag() + " = new DbBit(false);\n");
			strbuf.append(indent()).append("DbBit " + continueFlag()).append(
				" = new DbBit(false);\n");
			// The header has no init or update part; only the break flag ends the loop.
			strbuf
				.append(indent())
				.append("for (; !(!" + breakFlag() + ".bNull")
				.append(" && ")
				.append(breakFlag() + ".value); )\n");
			strbuf.append(indent()).append("{\n");
			tabLevel++;
			// The continue flag is reset at the top of every pass.
			strbuf.append(indent()).append(
				continueFlag() + ".set(false);\n");
			strbuf
				.append(indent())
				.append("if (!" + firstFlag() + ".bNull && ")
				.append(firstFlag() + ".value)\n");
			strbuf.append(indent()).append("{\n");
			tabLevel++;
			strbuf.append(indent()).append(firstFlag() + ".set(false);\n");
			tabLevel--;
			strbuf.append(indent()).append("}\n").append(indent()).append(
				"else\n").append(indent()).append("{\n");
			tabLevel++;

			// loopCmds and preCmds are re-indented with three tabs per line, and indentLines drops
			// blank lines.
			for (int j = 0; j < loopCmds.size(); j++)
				strbuf.append(
					indentLines((String) loopCmds.elementAt(j), 2));
			for (int j = 0; j < preCmds.size(); j++)
				strbuf.append(
					indentLines((String) preCmds.elementAt(j), 2));
			tabLevel--;
			strbuf.append(indent()).append("}\n");
			// Leaves tabLevel one level higher inside the open else-block; hasCondition tells
			// emitLoopEnd to close it.
			if (condition != null)
			{
				hasCondition[loopDepth] = true;
				strbuf.append(indent()).append("if (!(").append(condition)
					.append("))\n");
				strbuf.append(indent()).append("{\n");
				tabLevel++;
				strbuf.append(indent()).append(
					breakFlag() + ".set(true);\n");
				tabLevel--;
				strbuf.append(indent()).append("}\n").append(indent()).append(
					"else\n").append(indent()).append("{\n");
				tabLevel++;
			}

			cmds.addElement(strbuf.toString());
		}
	}

	/**
	 * Closes the condition's else-block when one was opened at this depth, then the for loop,
	 * lowering tabLevel to match, and returns loopDepth to the outer level.
	 */
	void emitLoopEnd(Vector cmds)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			tabLevel--;
			if (hasCondition[this.loopDepth])
			{
				strbuf.append(indent()).append("}\n");
				tabLevel--;
			}
			strbuf.append(indent()).append("}\n");
			cmds.addElement(strbuf.toString());
			loopDepth--;
		}
	}

	/**
	 * Gives tabLevel + 1 tabs, so level 0 gives one tab and a negative level gives none.
	 */
	private String indent()
	{
		if (tabLevel < 0)
			return "";
		StringBuffer strbuf = new StringBuffer();
		for (int j = 0; j <= tabLevel; j++)
			strbuf.append('\t');
		return strbuf.toString();
	}

	/**
	 * Same rule as indent() but for the given level; indentLines uses it.
	 */
	private static String indent(int tabLevel)
	{
		if (tabLevel < 0)
			return "";
		StringBuffer strbuf = new StringBuffer();
		for (int j = 0; j <= tabLevel; j++)
			strbuf.append('\t');
		return strbuf.toString();
	}

	/**
	 * Re-indents each non-empty line of text: a level of zero or more prefixes level + 1 tabs,
	 * while a negative level keeps only lines starting with indent(-level) and cuts -level
	 * characters from them. StringTokenizer skips empty tokens, so blank lines vanish.
	 */
	private String indentLines(String text, int level)
	{
		StringTokenizer tokenizer = new StringTokenizer(text, "\n");
		StringBuffer result = new StringBuffer();

		while (tokenizer.hasMoreTokens())
		{
			String nextToken = tokenizer.nextToken();
			if (level >= 0)
				result.append(indent(level)).append(nextToken).append('\n');
			else
			{
				if (nextToken.indexOf(indent(-level)) == 0)
				{
					result.append(nextToken.substring(-level)).append('\n');
				}
			}
		}
		return result.toString();
	}

	/**
	 * Flag names get the loop depth appended, so bFirst_2 belongs to a loop at depth 2 and nested
	 * loops use distinct names.
	 */
	private static String firstPrefix = "bFirst_";
	private String firstFlag()
	{
		return firstPrefix + loopDepth;
	}
	private static String breakPrefix = "bBreak_";
	private String breakFlag()
	{
		return breakPrefix + loopDepth;
	}
	private static String continuePrefix = "bContinue_";
	private String continueFlag()
	{
		return continuePrefix + loopDepth;
	}

	/**
	 *  the schedule function of this formula. the caller select the function
	 * according to the parameter
	 *  @param repositry,the vector holding all the formula info
	 */
	public void schedule(Vector repositry)
	{
		// Emits schedule(int), a synchronized switch that calls the method of the formula at each
		// repository index; summaries and formulas that did not parse get no case, and any other
		// index throws Error in the generated code.
		if (gencode)
		{
			strbuf = new StringBuffer();
			strbuf.append(indent()).append("public synchronized DbValue schedule(int fmlidx)\n")
			.append(indent()).append("{\n");
			tabLevel++;
			strbuf.append(indent()).append("switch(fmlidx)\n");
			strbuf.append(indent()).append("{\n");
			int repsize = repositry.size();
			JetRptFormula fomu = null;
			for (int i = 0; i < repsize; i++)
			{
				// For a HashVector the element at i is a key and the formula is looked up with it;
				// otherwise the element is the formula itself.
				if (repositry instanceof HashVector)
				{
					fomu = (JetRptFormula) ((HashVector) repositry).get(
						repositry.elementAt(i));
				}
				else
				{
					fomu = (JetRptFormula) repositry.elementAt(i);
				}
				if (fomu instanceof JetRptSummary)
					continue;
				if (fomu.isparsedOK())
				{
					strbuf.append(indent()).append("case ").append(i).append(":\n");
					tabLevel++;
					// Records the case number on the formula, so callee holds the index that
					// selects this formula in the generated switch.
					fomu.formulainfo.callee = i;
					// The name is upper-cased both before and after regulateName, while
					// FormulaHeader upper-cases only the regulateName result.
					strbuf.append(indent())
						.append("return ")
						.append(
							regulateName(fomu.getName().toUpperCase())
								.toUpperCase())
						.append("();\n");
					tabLevel--;
				}
			}
			strbuf.append(indent()).append("default :\n");
			tabLevel++;
			strbuf.append(indent()).append("throw new Error(\"unknown formula\");\n");
			tabLevel--;
			strbuf.append(indent()).append("}\n");
			tabLevel--;
			strbuf.append(indent()).append("}");
			writer.println(strbuf.toString());
		}
	}

	/**
	 * Replaces each non-identifier character with an underscore, keeping the length, so "my
	 * report" becomes "my_report"; "a b" and "a-b" both map to "a_b".
	 */
	public String regulateName_old(String orig)
	{
		StringBuffer buf = new StringBuffer(orig);
		for (int i = 0; i < orig.length(); i++)
		{
			if (!Character.isJavaIdentifierPart(orig.charAt(i)))
			{
				buf.setCharAt(i, '_');
			}
		}
		return buf.toString();
	}

	/**
	 * Replaces each non-identifier character with _ followed by its decimal code, so "a b" becomes
	 * "a_32b"; offset tracks how far buf has grown past orig so the positions in both stay
	 * aligned.
	 */
	public static String regulateName(String orig)
	{
		StringBuffer buf = new StringBuffer(orig);
		int offset = 0;
		for (int i = 0; i < orig.length(); i++)
		{
			char c = orig.charAt(i);
			// a name with characters above 255 is replaced by a name built from its hash code
			if (c > 255)
			{
				buf.replace(0,buf.length(),"A"+Math.abs(orig.hashCode()));
				break;
			}
			if (!Character.isJavaIdentifierPart(c))
			{
				String offsetString = String.valueOf((int) c);
				buf.setCharAt(i + offset, '_');
				buf.insert(i + 1 + offset, offsetString);
				offset += offsetString.length();
			}
		}
		return buf.toString();
	}

	private static String commentText(String text)
	{
		if (text == null)
			return null;
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\\')
				buf.append("\\\\");
			else if (c == '/' && buf.length() > 0 && buf.charAt(buf.length() - 1) == '*')
				buf.append(" /");
			else
				buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Writes one formula method: the source as a comment, the header, local declarations, field
	 * loads, subcmds and cmds, and the closing brace. It also feeds the DbField table, so
	 * declareField must come after every call.
	 */
	void emitFormulaBody(Vector subcmds, Vector cmds, VarRegisterTable vartable, String srcCode)
	{
		if (gencode)
		{
			if(this.writer==null)
				return;
			writer.println("/**");
			// the formula source code goes into the comment of the java file
			String fomu_text = commentText(srcCode);
			writer.println(fomu_text);
			writer.println("*/");
			// Set to 1 so FormulaHeader writes the method header at two tabs and its body at
			// three.
			tabLevel = 1;
			this.FormulaHeader();

			this.declareVar(vartable.localTable);
			this.DbField(vartable.metFields);
			this.initGlobal(subcmds);
			this.emitFunctionEnd(cmds);
		}
	}

	/*
	 * name.: ADD
	 * Description: add() processing, include validity check of the datatype put at both side of +
	 */
	SymbolInfo ADD(SymbolInfo left, SymbolInfo right) throws Exception
	{
		// Checks the operand types, writes the sum expression into left's value and returns left,
		// now typed with the larger type code and marked attribute 5 so operandText returns the
		// expression. A null operand gives null. Mixed pairs with a type-3 operand wrap the other
		// number in new BigDecimal.
		if (left == null || right == null)
			return null;
		int left_type = left.getDataType();
		int right_type = right.getDataType();
		boolean bError = false;
		switch (left_type)
		{
			case 1 :
			case 2 :
				switch (right_type)
				{
					// Example: types 1 and 2 give L + R, and the result is typed 2 by the
					// larger-code rule.
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(operandText(left) + " + " + operandText(right));
						break;
					// Example: left type 1 and right type 3 give R.add(new BigDecimal(L)), typed
					// 3.
					case 3 :
						if (gencode)
							left.setValue(
								operandText(right)
									+ ".add(new BigDecimal("
									+ operandText(left)
									+ "))");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 3 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								operandText(left)
									+ ".add(new BigDecimal("
									+ operandText(right)
									+ "))");
						break;
					case 3 :
						if (gencode)
							left.setValue(operandText(left) + ".add(" + operandText(right) + ")");
						break;
					default :
						bError = true;
						break;
				}
				break;
			// Types 6, 7 and 8 accept only a type-1 right operand, added through DateAddNum,
			// TimeAddNum and TimestampAddNum.
			case 6 :
				switch (right_type)
				{
					case 1 :
						if (gencode)
							left.setValue(
								"DateAddNum(" + operandText(left) + ", " + operandText(right) + ")");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 7 :
				switch (right_type)
				{
					case 1 :
						if (gencode)
							left.setValue(
								"TimeAddNum(" + operandText(left) + ", " + operandText(right) + ")");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 8 :
				switch (right_type)
				{
					case 1 :
						if (gencode)
							left.setValue(
								"TimestampAddNum("
									+ operandText(left)
									+ ", "
									+ operandText(right)
									+ ")");
						break;
					default :
						bError = true;
						break;
				}
				break;
			// Left operands of type 5 or 10 concatenate with +; a number on the left with a type-5
			// operand on the right is a type error instead.
			case 5 :
			case 10 :
				switch (right_type)
				{
					case 1 :
					case 2 :
					case 3 :
					case 4 :
					case 5 :
					case 10 :
						break;
					case 6 :
					case 7 :
					case 8 :
						// date and time values are appended as strings
						right_type = 5;
						break;
					default :
						bError = true;
						break;
				}
				if (gencode && !bError)
					left.setValue(operandText(left) + " + " + operandText(right));
				break;
			default :
				bError = true;
				break;
		}
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_1",
					new Object[] {
						DataTypeDef.toString(left_type),
						DataTypeDef.toString(right_type)
				}));
		// The result type is the larger code, so 1 and 3 give 3.
		left.setDataType(right_type > left_type ? right_type : left_type);
		left.setAttr(5);
		// IsSum holds for the result only when both operands had it.
		left.setSum(left.IsSum() && right.IsSum());
		return left;
	}

	/*
	 * name.: SUBTRACT
	 * Description: subtract() processing, include validity check of the datatype put at both side of minus
	 */
	SymbolInfo SUBTRACT(SymbolInfo left, SymbolInfo right) throws Exception
	{
		// Same structure and result rules as ADD but without concatenation; subtracting a 6, 7 or
		// 8 value from one of its own type gives a difference typed 1.
		if (left == null || right == null)
			return null;
		int left_type = left.getDataType();
		int right_type = right.getDataType();
		boolean bError = false;
		switch (left_type)
		{
			case 1 :
			case 2 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(operandText(left) + " - " + operandText(right));
						break;
					case 3 :
						// Example: 5 minus B with B of type 3 gives new BigDecimal(5).subtract(B).
						if (gencode)
							left.setValue(
								"new BigDecimal(" + operandText(left) + ").subtract(" + operandText(right) + ")");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 3 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								operandText(left)
									+ ".subtract(new BigDecimal("
									+ operandText(right)
									+ "))");
						break;
					case 3 :
						if (gencode)
							left.setValue(operandText(left) + ".subtract(" + operandText(right) + ")");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 6 :
				switch (right_type)
				{
					case 1 :
						if (gencode)
							left.setValue(
								"DateSubNum(" + operandText(left) + ", " + operandText(right) + ")");
						break;
					case 6 :
						if (gencode)
							left.setValue(
								"DateSubDate(" + operandText(left) + ", " + operandText(right) + ")");
						// Both codes are forced to 1 so the larger-code rule types the difference
						// as 1 rather than 6.
						right_type = 1;
						left_type = 1;
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 7 :
				switch (right_type)
				{
					case 1 :
						if (gencode)
							left.setValue(
								"TimeSubNum(" + operandText(left) + ", " + operandText(right) + ")");
						break;
					case 7 :
						if (gencode)
							left.setValue(
								"TimeSubTime(" + operandText(left) + ", " + operandText(right) + ")");
						right_type = 1;
						left_type = 1;
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 8 :
				switch (right_type)
				{
					case 1 :
						if (gencode)
							left.setValue(
								"TimestampSubNum("
									+ operandText(left)
									+ ", "
									+ operandText(right)
									+ ")");
						break;
					case 8 :
						if (gencode)
							left.setValue(
								"TimestampSubTimestamp("
									+ operandText(left)
									+ ", "
									+ operandText(right)
									+ ")");
						right_type = 1;
						left_type = 1;
						break;
					default :
						bError = true;
						break;
				}
				break;
			default :
				bError = true;
				break;
		}
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_2",
					new Object[] {
						DataTypeDef.toString(left_type),
						DataTypeDef.toString(right_type)
				}));
		left.setDataType(right_type > left_type ? right_type : left_type);
		left.setAttr(5);
		left.setSum(left.IsSum() && right.IsSum());
		return left;
	}

	/*
	 * name.: multiply2
	 * Description: multiply2() processing, include validity check of the datatype put at both side of multiplication
	 */
	SymbolInfo multiply2(SymbolInfo left, SymbolInfo right) throws Exception
	{
		// Same typing as ADD but for *, accepting only types 1, 2 and 3; type-3 operands use
		// multiply.
		if (left == null || right == null)
			return null;
		int left_type = left.getDataType();
		int right_type = right.getDataType();
		boolean bError = false;
		switch (left_type)
		{
			case 1 :
			case 2 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(operandText(left) + " * " + operandText(right));
						break;
					case 3 :
						if (gencode)
							left.setValue(
								operandText(right)
									+ ".multiply(new BigDecimal("
									+ operandText(left)
									+ "))");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 3 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								operandText(left)
									+ ".multiply(new BigDecimal("
									+ operandText(right)
									+ "))");
						break;
					case 3 :
						if (gencode)
							left.setValue(operandText(left) + ".multiply(" + operandText(right) + ")");
						break;
					default :
						bError = true;
						break;
				}
				break;
			default :
				bError = true;
				break;
		}
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_3",
					new Object[] {
						DataTypeDef.toString(left_type),
						DataTypeDef.toString(right_type)
				}));
		left.setDataType(right_type > left_type ? right_type : left_type);
		left.setAttr(5);
		left.setSum(left.IsSum() && right.IsSum());
		return left;
	}

	/*
	 * name.: divide2
	 * Description: divide2() processing, include validity check of the datatype put at both side of division
	 */
	SymbolInfo divide2(SymbolInfo left, SymbolInfo right) throws Exception
	{
		// Accepts types 1, 2 and 3. Two non-type-3 operands are cast to double, so 7 / 2 gives 3.5
		// typed 2; type-3 division keeps 20 decimal places with ROUND_HALF_DOWN.
		if (left == null || right == null)
			return null;
		int left_type = left.getDataType();
		int right_type = right.getDataType();
		boolean bError = false;
		switch (left_type)
		{
			case 1 :
			case 2 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								"((double)"
									+ operandText(left)
									+ ")"
									+ " / "
									+ "((double)"
									+ operandText(right)
									+ ")");
						// Forces type 2 so an integer pair is typed like its double result.
						right_type = 2;
						left_type = 2;
						break;
					case 3 :
						if (gencode)
							left.setValue(
								"new BigDecimal("
									+ operandText(left)
									+ ").divide(" + operandText(right) + ",20, BigDecimal.ROUND_HALF_DOWN)");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 3 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						left.setValue(
							operandText(left)
								+ ".divide(new BigDecimal("
								+ operandText(right)
								+ "),20, BigDecimal.ROUND_HALF_DOWN)");
						break;
					case 3 :
						if (gencode)
							left.setValue(
								operandText(left)
									+ ".divide("
									+ operandText(right)
									+ ",20,BigDecimal.ROUND_HALF_DOWN)");
						break;
					default :
						bError = true;
						break;
				}
				break;
			default :
				bError = true;
				break;
		}
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_4",
					new Object[] {
						DataTypeDef.toString(left_type),
						DataTypeDef.toString(right_type)
				}));
		left.setDataType(right_type > left_type ? right_type : left_type);
		left.setAttr(5);
		left.setSum(left.IsSum() && right.IsSum());
		return left;
	}

	/*
	 * name.: PERCENT
	 * Description: p1/p2 processing, include validity check of the datatype put at both side of division
	 */
	SymbolInfo PERCENT(SymbolInfo left, SymbolInfo right) throws Exception
	{
		// Builds left divided by right times 100 in double arithmetic, so 1 and 4 give 25.0; the
		// result is typed 2 for every accepted pair.
		if (left == null || right == null)
			return null;
		int left_type = left.getDataType();
		int right_type = right.getDataType();
		boolean bError = false;
		switch (left_type)
		{
			case 1 :
			case 2 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								"((double)"
									+ operandText(left)
									+ ")"
									+ " / "
									+ "((double)"
									+ operandText(right)
									+ ") * 100");
						break;
					case 3 :
						if (gencode)
							left.setValue(
								"" + operandText(left) + " / " + operandText(right) + ".doubleValue()" + " * 100");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 3 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								"" + operandText(left) + ".doubleValue()" + " / " + operandText(right) + " * 100");
						break;
					case 3 :
						if (gencode)
							left.setValue(
								operandText(left)
									+ ".doubleValue()"
									+ " / "
									+ operandText(right)
									+ ".doubleValue()"
									+ " * 100");
						break;
					default :
						bError = true;
						break;
				}
				break;
			default :
				bError = true;
				break;
		}
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_5",
					new Object[] {
						DataTypeDef.toString(left_type),
						DataTypeDef.toString(right_type)
				}));
		// Both codes are set to 2, so the result type is 2 whatever the operand types were.
		left_type = 2;
		right_type = 2;
		left.setDataType(right_type > left_type ? right_type : left_type);
		left.setAttr(5);
		left.setSum(left.IsSum() && right.IsSum());
		return left;
	}

	/**
	 * Indexed by the CMP constants below, so their values must keep this order.
	 */
	private static final String[] compareOps = { ">", "<", "==", "!=", ">=", "<=" };
	public static final int CMPG = 0;
	public static final int CMPL = 1;
	public static final int CMPE = 2;
	public static final int CMPNE = 3;
	public static final int CMPGE = 4;
	public static final int CMPLE = 5;

	/**
	 * Builds a comparison and types the result 4. Types 1 and 2 use Java operators; types 3 and 5
	 * compare through compareTo against 0, and types 6, 7 and 8 through the matching CompareTo
	 * helper against 0. Example: B of type 3 with CMPGE and 5 gives B.compareTo(new
	 * BigDecimal(5))>=0.
	 */
	SymbolInfo compare(SymbolInfo left, int op, SymbolInfo right) throws Exception
	{
		if (left == null || right == null)
			return null;
		int left_type = left.getDataType();
		int right_type = right.getDataType();
		boolean bError = false;
		switch (left_type)
		{
			case 1 :
			case 2 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(operandText(left) + compareOps[op] + operandText(right));
						break;
					case 3 :
						if (gencode)
							left.setValue(
								"new BigDecimal("
									+ operandText(left)
									+ ").compareTo("
									+ operandText(right)
									+ ")"
									+ compareOps[op]
									+ "0");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 3 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								operandText(left)
									+ ".compareTo(new BigDecimal("
									+ operandText(right)
									+ "))"
									+ compareOps[op]
									+ "0");
						break;
					case 3 :
						if (gencode)
							left.setValue(operandText(left) + ".compareTo(" + operandText(right) + ")" + compareOps[op] + "0");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 4 :
				switch (right_type)
				{
					case 4 :
						// booleans only support equality checks
						if (op == CMPE || op == CMPNE)
						{
							if (gencode)
								left.setValue(operandText(left) + compareOps[op] + operandText(right));
							break;
						}
					// Also reached by fall-through when two type-4 operands use an operator other
					// than equality.
					default :
						bError = true;
						break;
				}
				break;
			case 5 :
				switch (right_type)
				{
					case 5 :
						if (gencode)
							left.setValue(operandText(left) + ".compareTo(" + operandText(right) + ")" + compareOps[op] + "0");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 6 :
				switch (right_type)
				{
					case 6 :
						if (gencode)
							left.setValue(
								"DateCompareToDate("
									+ operandText(left)
									+ ", "
									+ operandText(right)
									+ ")"
									+ compareOps[op]
									+ "0");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 7 :
				switch (right_type)
				{
					case 7 :
						if (gencode)
							left.setValue(
								"TimeCompareToTime("
									+ operandText(left)
									+ ", "
									+ operandText(right)
									+ ")"
									+ compareOps[op]
									+ "0");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 8 :
				switch (right_type)
				{
					case 8 :
						if (gencode)
							left.setValue(
								"TimestampCompareToTimestamp("
									+ operandText(left)
									+ ", "
									+ operandText(right)
									+ ")"
									+ compareOps[op]
									+ "0");
						break;
					default :
						bError = true;
						break;
				}
				break;
			default :
				bError = true;
		}
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_6",
					new Object[] {
						compareOps[op],
						DataTypeDef.toString(left_type),
						DataTypeDef.toString(right_type)
				}));
		left.setDataType(4);
		left.setAttr(5);
		left.setSum(left.IsSum() && right.IsSum());
		return left;
	}

	/**
	 * Indexed by AND, OR and NOT; AND and OR rely on the outer parentheses added in logical, NOT
	 * on the closing one.
	 */
	private static final String[] logicOps = { ")&&(", ")||(", "!(" };
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int NOT = 2;

	/**
	 * Combines type-4 operands into Java boolean text and returns left typed 4; AND of a and b
	 * gives (a)&&(b). Any other operand type throws FML_7, FML_8 or FML_9 according to the
	 * operator, and right may be null only for NOT.
	 */
	SymbolInfo logical(SymbolInfo left, int op, SymbolInfo right) throws Exception
	{
		if (left == null || (right == null && op != NOT))
			return null;
		if (left.getDataType() == 4)
		{
			if (op == NOT)
			{
				// NOT leaves the IsSum flag of left unchanged.
				if (gencode)
					left.setValue(logicOps[op] + operandText(left) + ")");
				left.setDataType(4);
				left.setAttr(5);

				return left;
			}
			else if (right.getDataType() == 4)
			{
				if (gencode)
					left.setValue("(" + operandText(left) + logicOps[op] + operandText(right) + ")");
				left.setSum(left.IsSum() && right.IsSum());
				left.setDataType(4);
				left.setAttr(5);
				return left;
			}
		}
		switch (op)
		{
			case AND :
				throw new Exception(
					JResource.getMessage(
						"FML_7",
						new Object[] {
							DataTypeDef.toString(left.getDataType()),
							DataTypeDef.toString(right.getDataType())
					}));
			case OR :
				throw new Exception(
					JResource.getMessage(
						"FML_8",
						new Object[] {
							DataTypeDef.toString(left.getDataType()),
							DataTypeDef.toString(right.getDataType())
					}));
			default :
				throw new Exception(
					JResource.getMessage(
						"FML_9",
						DataTypeDef.toString(left.getDataType())));
		}
	}

	/**
	 * Rewrites op's text to convert it to newType and retypes it; unsupported pairs throw FML_10.
	 * Targets 5 and 10 accept each listed type through ""+(x). Conversions from type 5 call
	 * Long.valueOf, Double.valueOf, new BigDecimal or a java.sql valueOf, so malformed text fails
	 * only when the generated code runs.
	 */
	SymbolInfo convert(SymbolInfo op, int newType) throws Exception
	{
		if (op == null)
			return null;
		int type = op.getDataType();
		boolean bError = false;
		switch (newType)
		{
			case 1 :
				switch (type)
				{
					case 1 :
						break;
					case 2 :
						if (gencode)
							op.setValue("(long)(" + operandText(op) + ")");
						break;
					case 3 :
						if (gencode)
							op.setValue(operandText(op) + ".longValue()");
						break;
					case 5 :
						if (gencode)
							op.setValue("Long.valueOf(" + operandText(op) + ").longValue()");
						break;
					default :
						bError = true;
				}
				break;
			case 2 :
				switch (type)
				{
					case 1 :
						if (gencode)
							op.setValue("(double)(" + operandText(op) + ")");
						break;
					case 2 :
						break;
					case 5 :
						if (gencode)
							op.setValue("Double.valueOf(" + operandText(op) + ").doubleValue()");
						break;
					case 3 :
						if (gencode)
							op.setValue(operandText(op) + ".doubleValue()");
						break;
					default :
						bError = true;
				}
				break;
			case 3 :
				switch (type)
				{
					case 1 :
					case 2 :
						if (gencode)
							op.setValue("(new BigDecimal(" + operandText(op) + "))");
						break;
					case 3 :
						break;
					case 5 :
						if (gencode)
							op.setValue("(new BigDecimal(" + operandText(op) + "))");
						break;
					default :
						bError = true;
				}
				break;
			case 5 :
				switch (type)
				{
					case 2 :
					case 1 :
					case 3 :
					case 5 :
					case 4 :
					case 6 :
					case 7 :
					case 8 :
						if (gencode)
							op.setValue("\"\"+(" + operandText(op) + ")");
						break;
					default :
						bError = true;
				}
				break;
			case 6 :
				switch (type)
				{
					case 5 :
						if (gencode)
							op.setValue("java.sql.Date.valueOf(" + operandText(op) + ")");
						break;
					case 6 :
						if (gencode)
							op.setValue(operandText(op));
						break;
					case 8 :
						if (gencode)
							op.setValue("new java.sql.Date(" + operandText(op) + ".getTime())");
						break;
					default :
						bError = true;
				}
				break;
			case 7 :
				switch (type)
				{
					case 5 :
						if (gencode)
							op.setValue("java.sql.Time.valueOf(" + operandText(op) + ")");
						break;
					case 7 :
						if (gencode)
							op.setValue(operandText(op));
						break;
					case 8 :
						if (gencode)
							op.setValue("new java.sql.Time(" + operandText(op) + ".getTime())");
						break;
					default :
						bError = true;
				}
				break;
			case 8 :
				switch (type)
				{
					case 5 :
						if (gencode)
							op.setValue("java.sql.Timestamp.valueOf(" + operandText(op) + ")");
						break;
					case 8 :
						if (gencode)
							op.setValue(operandText(op));
						break;
					default :
						bError = true;
				}
				break;
			case 10 :
				switch (type)
				{
					case 2 :
					case 1 :
					case 3 :
					case 5 :
					case 4 :
					case 6 :
					case 7 :
					case 8 :
					case 10 :
						if (gencode)
							op.setValue("\"\"+(" + operandText(op) + ")");
						break;
					default :
						bError = true;
				}
				break;
			default :
				bError = true;
		}
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_10",
					new Object[] { DataTypeDef.toString(op.getDataType()), DataTypeDef.toString(newType) }));
		// Retyped and marked attribute 5 so operandText returns the converted text.
		op.setDataType(newType);
		op.setAttr(5);
		return op;
	}

	/**
	 * Indexed by sign: 0 selects the minus sign and 1 the plus sign.
	 */
	String[] signSymbols = { "-", "+" };
	/**
	 * Sign 0 negates a type 1, 2 or 3 operand; sign 1 leaves its text as it is. Other types throw
	 * FML_11.
	 */
	SymbolInfo unarySign(SymbolInfo op, int sign) throws Exception
	{
		if (op == null)
			return null;
		int type = op.getDataType();
		boolean bError = false;
		switch (type)
		{
			case 1 :
				if (gencode)
				{
					if (sign == 0)
						op.setValue(" -(" + operandText(op) + ")");
					else
					{
						// A literal's text lives in its name, so it is copied into the value
						// before the attribute becomes 5 and operandText switches to reading the
						// value.
						if (op.attr == 1)
							op.setValue(operandText(op));
					}
				}
				op.setAttr(5);
				break;
			case 2 :
				if (gencode)
				{
					if (sign == 0)
						op.setValue(" -(" + operandText(op) + ")");
					else
					{
						if (op.attr == 1)
							op.setValue(operandText(op));
					}
				}
				op.setAttr(5);
				break;
			case 3 :
				if (gencode)
				{
					if (sign == 0)
						op.setValue(operandText(op) + ".negate()");
					else
					{
						if (op.attr == 1)
							op.setValue(operandText(op));
					}
				}
				op.setAttr(5);
				break;
			default :
				bError = true;
		}
		if (bError)
		{
			throw new Exception(
				JResource.getMessage(
					"FML_11",
					new Object[] {
						signSymbols[sign],
						DataTypeDef.toString(op.getDataType())
				}));
		}
		return op;
	}

	/**
	 * Builds the statement that stores value into var and returns var. Only attributes 3, 4 and 8
	 * are assignable, else FML_39 is thrown. The setter follows var's type: setDate, setTime and
	 * setTimestamp for 6, 7 and 8, and set otherwise. Type 2 accepts 1 or 2, type 3 accepts 1 and
	 * 2 wrapped in BigDecimal or 3 itself, and other types need an exact match.
	 */
	SymbolInfo assign(SymbolInfo var, SymbolInfo value) throws Exception
	{
		if (var == null || value == null)
			return null;
		int var_type = var.getAttr();
		if (var_type != 3
			&& var_type != 4
			&& var_type != 8)
			throw new Exception(JResource.getMessage("FML_39"));
		int var_ftype = var.getDataType();
		int value_type = value.getDataType();
		boolean bError = false;
		int globalIdx = 0;
		String[] unopfuns =
			{ ".set(", ".setDate(", ".setTime(", ".setTimestamp(" };
		switch (var_ftype)
		{
			case 6 :
				globalIdx = 1;
				break;
			case 7 :
				globalIdx = 2;
				break;
			case 8 :
				globalIdx = 3;
				break;
		}

		switch (var_ftype)
		{
			case 2 :
				switch (value_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							var.setValue(
								valueRef(var)
									+ unopfuns[globalIdx]
									+ operandText(value)
									+ ")");
						break;
					default :
						bError = true;
				}
				break;
			case 3 :
				switch (value_type)
				{
					case 1 :
					case 2 :
						// Example: var of type 3 and the literal 5 give <ref>.set(new
						// BigDecimal(5)).
						if (gencode)
							var.setValue(
								valueRef(var)
									+ unopfuns[globalIdx]
									+ "new BigDecimal("
									+ operandText(value)
									+ "))");
						break;
					case 3 :
						if (gencode)
							var.setValue(
								valueRef(var)
									+ unopfuns[globalIdx]
									+ operandText(value)
									+ ")");
						break;
					default :
						bError = true;
				}
				break;
			default :
				if (var_ftype == value_type)
				{
					if (gencode)
					{
						var.setValue(
							valueRef(var)
								+ unopfuns[globalIdx]
								+ operandText(value)
								+ ")");
					}
				}
				else
					bError = true;
		}
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_12",
					new Object[] {
						DataTypeDef.toString(value_type),
						DataTypeDef.toString(var_ftype)
				}));
		var.setSum(value.IsSum());
		// The ghost value -100 is also set by FUNCTION and aggregateCall, while RETURN sets -101.
		var.setGhost(-100);
		return var;
	}

	/**
	 * Requires a type-1 index. Type 5 yields a one-character substring; array types read the
	 * element through the accessor for the element type, which is the array code minus 11, so 17
	 * gives 6 and getDate. Other types throw FML_13.
	 */
	SymbolInfo index(SymbolInfo array, SymbolInfo index) throws Exception
	{
		if (array == null || index == null)
			return null;
		int index_type = index.getDataType();
		if (index_type != 1)
			throw new Exception(
				JResource.getMessage(
					"FML_12",
					new Object[] {
						DataTypeDef.toString(index.getDataType()),
						DataTypeDef.toString(1)
				}));
		int arrayType = array.getDataType();
		if (arrayType == 5)
		{
			// The end bound is index + 1, so the substring holds exactly one character and the
			// result stays type 5.
			if (gencode)
				array.setValue("(" + operandText(array) + ").substring((int)(" + operandText(index) + "), (int)(" + operandText(index) + "+1))");
		}
		else if (DataTypeDef.isArray(arrayType))
		{
			if (gencode)
			{
				switch (arrayType - 11)
				{
					case 6 :
						array.setValue(
							"(("
								+ DataTypeDef.typeClass[arrayType - 11]
								+ ")"
								+ operandText(array)
								+ "[(int)"
								+ operandText(index)
								+ "]).getDate()");
						break;
					case 7 :
						array.setValue(
							"(("
								+ DataTypeDef.typeClass[arrayType - 11]
								+ ")"
								+ operandText(array)
								+ "[(int)"
								+ operandText(index)
								+ "]).getTime()");
						break;
					case 8 :
						array.setValue(
							"(("
								+ DataTypeDef.typeClass[arrayType - 11]
								+ ")"
								+ operandText(array)
								+ "[(int)"
								+ operandText(index)
								+ "]).getTimestamp()");
						break;
					default :
						array.setValue(
							"(("
								+ DataTypeDef.typeClass[arrayType - 11]
								+ ")"
								+ operandText(array)
								+ "[(int)"
								+ operandText(index)
								+ "]).value");
						break;
				}
			}
			// the element type of an array type
			arrayType -= 11;

		}
		else
			throw new Exception(
				JResource.getMessage(
					"FML_13",
					DataTypeDef.toString(arrayType)));
		array.setDataType(arrayType);
		array.setSum(array.IsSum() && index.IsSum());
		array.setAttr(5);
		return array;
	}

	/**
	 * Tests membership and types the result 4: type 5 in type 5 uses indexOf, an array needs obj
	 * typed as the array code minus 11 and uses inary, and a range needs the code minus 22 and
	 * uses inrng; other pairs throw FML_16.
	 */
	SymbolInfo IN(SymbolInfo obj, SymbolInfo group) throws Exception
	{
		if (obj == null || group == null)
			return null;
		int obj_type = obj.getDataType();
		int group_type = group.getDataType();
		boolean bError = false;
		if (group_type == 5)
		{
			if (obj_type == group_type)
			{
				if (gencode)
					obj.setValue(
						"((" + operandText(group) + ").indexOf(" + operandText(obj) + ") != -1)");
			}
			else
				bError = true;
		}
		else if (DataTypeDef.isArray(group_type))
		{
			if (obj_type == (group_type - 11))
			{
				if (gencode)
					obj.setValue("inary(" + operandText(obj) + ", " + operandText(group) + ")");
			}
			else
				bError = true;
		}
		else if (DataTypeDef.isRange(group_type))
		{
			if (obj_type == (group_type - 22))
			{
				if (gencode)
					obj.setValue("inrng(" + operandText(obj) + ", " + operandText(group) + ")");
			}
			else
				bError = true;
		}
		else
			bError = true;
		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_16",
					new Object[] {
						DataTypeDef.toString(obj_type),
						DataTypeDef.toString(group_type)
				}));
		obj.setDataType(4);
		obj.setSum(obj.IsSum() && group.IsSum());
		obj.setAttr(5);
		return obj;
	}

	/**
	 * Builds statements that fill var's array: a new DbValue array sized to the element count,
	 * then one assignment per element. Every element must have the first element's type and that
	 * type must be basic, else FML_12 or FML_18 is thrown. elements must be non-empty, since
	 * firstElement throws on an empty Vector, and a null element makes the method return null.
	 */
	SymbolInfo arrayInit(SymbolInfo var, Vector elements) throws Exception
	{
		int elementsNumber = elements.size();
		SymbolInfo element = (SymbolInfo) elements.firstElement();
		int elementType = element.getDataType();
		String className = DataTypeDef.typeClass[elementType];
		
		boolean mySUm = element.IsSum();
		if (DataTypeDef.isBasic(elementType))
		{
			if (gencode)
			{
				strbuf = new StringBuffer();
				strbuf.append(valueRef(var)).append(".set(new DbValue[").append(elementsNumber).append("]);\n");
			}
			for (int i = 0; i < elementsNumber; i++)
			{
				element = (SymbolInfo) elements.elementAt(i);
				if (element == null)
					return null;
				if (elementType != element.getDataType())
					throw new Exception(
						JResource.getMessage(
							"FML_12",
							new Object[] {
								DataTypeDef.toString(element.getDataType()),
								DataTypeDef.toString(elementType)
						}));
				mySUm = mySUm && element.IsSum();
				if (gencode)
				{
					strbuf.append(typedValue(var)).append("[").append(i).append("] = ");
					int eleType = element.getAttr();
					
					// Variables reached through valueRef are stored as their DbValue objects;
					// other elements are wrapped in a new object of the element class built from
					// their expression text.
					if (eleType == 4
						|| eleType == 8
						|| eleType == 3
						|| eleType == 10)
						strbuf.append(valueRef(element));
					else
					{
						strbuf.append("new ").append(className).append("(").append(operandText(element)).append(")");
					}
	                
					strbuf.append(";\n");
				}
			}
			if (gencode)
			{
				var.setValue(strbuf.toString());
			}
			var.setSum(mySUm);
			var.setGhost(-100);
			return var;
		}
		else
			throw new Exception(
				JResource.getMessage(
					"FML_18",
					DataTypeDef.toString(elementType)));
	}

	/**
	 * Wraps the value text in parentheses so it keeps its grouping when spliced into a larger
	 * expression; the attribute and type stay as they were.
	 */
	SymbolInfo parenthesize(SymbolInfo operand)
	{
		if (operand == null)
			return null;
		if (gencode)
			operand.setValue("(" + operand.getValue() + ")");
		return operand;
	}

	/**
	 * The four constant builders pass the same arguments apart from the text and the third value,
	 * which is 1, 2, 5 or 4.
	 */
	SymbolInfo longConstant(long value)
	{
		return new SymbolInfo(
			String.valueOf(value),
			null,
			1,
			-1,
			1,
			-1,
			true);
	}

	SymbolInfo doubleConstant(double value)
	{
		return new SymbolInfo(
			String.valueOf(value),
			null,
			2,
			-1,
			1,
			-1,
			true);
	}

	SymbolInfo stringConstant(String value)
	{
		return new SymbolInfo(
			value,
			null,
			5,
			-1,
			1,
			-1,
			true);
	}

	SymbolInfo booleanConstant(boolean value)
	{
		return new SymbolInfo(
			String.valueOf(value),
			null,
			4,
			-1,
			1,
			-1,
			true);
	}

	/**
	 * Builds a call whose result is stored in result's temp slot. An empty className calls
	 * formulafunctions, otherwise the __import__ alias declared by declareVar; arguments are
	 * passed as DbValue objects through valueRef, so each must have an attribute valueRef accepts.
	 */
	SymbolInfo FUNCTION(
		SymbolInfo result,
		String name,
		SymbolInfo[] arguments,
		String className)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			String objName = className.equals("") ? "formulafunctions" : importName(className);
			strbuf.append(tempRef(result)).append(".set(").append(objName).append(".").append(name).append('(');
			for (int i = 0; i < arguments.length; i++)
			{
				strbuf.append(valueRef(arguments[i]));
				if (i < arguments.length - 1)
				{
					strbuf.append(", ");
				}
			}
			strbuf.append("))");
			result.setValue(strbuf.toString());
		}
		result.setGhost(-100);
		return result;
	}

	/**
	 * Stores the aggregate value for the AggDesc at idx into summary's temp slot; idx must be that
	 * entry's position in aggdesc.
	 */
	SymbolInfo aggregateCall(
		SymbolInfo summary,
		int idx,
		SymbolInfo[] params)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			strbuf.append(tempRef(summary)).append(".set(agg.getAggValue(").append(AggDescName(idx)).append("))");
			summary.setValue(strbuf.toString());
		}
		summary.setGhost(-100);
		return summary;
	}

	/**
	 * Builds a return of result's DbValue object and marks its ghost value -101; a null result
	 * gives null.
	 */
	SymbolInfo RETURN(SymbolInfo result)
	{
		if (result == null)
			return null;
		if (gencode)
			result.setValue("return " + valueRef(result));
		result.setGhost(-101);
		return result;
	}

	/**
	 * Returns value unchanged when it has type 4, otherwise throws FML_12 naming its type and the
	 * expected one; a null value passes through as null.
	 */
	SymbolInfo requireBoolean(SymbolInfo value) throws Exception
	{
		if (value == null)
			return null;
		if (value.getDataType() != 4)
			throw new Exception(
				JResource.getMessage(
					"FML_12",
					new Object[] {
						DataTypeDef.toString(value.getDataType()),
						DataTypeDef.toString(4)
				}));

		return value;

	}

	/**
	 * here we used a trick for the condition varible,i.e. we wrap the condition variable with 
	 * valueRef().means if the condition variable is temporary , then the cmd here used
	 * will be also valid
	 */
	public void beginWhileLoopStatement(SymbolInfo condition_var, Vector cmds)
	{
		if (gencode)
		{

			String varString = "";
			// Attribute 1 and 5 conditions are used as raw text; other kinds get the
			// non-null-and-true test, so a null condition ends the loop.
			int var_type = condition_var.getAttr();
			if (var_type == 1)
				varString = condition_var.getSymName();
			else if (var_type == 5)
				varString = condition_var.getValue();
			else
			{
				varString =
					"!" + nullFlag(condition_var) + " && " + typedValue(condition_var);
			}
			strbuf = new StringBuffer();
			strbuf.append("/* Begin of while-do-loop */ \n").append("while ( ").append(varString).append(
				") \n { \n");
			cmds.addElement(strbuf.toString());
		}

	}

	public void endWhileLoopStatement(Stack s, Vector cmds)
	{
		if (gencode)
		{
			s.removeAllElements();
			cmds.addElement("} \n");
			cmds.addElement("/* End of while-do-loop */\n");
		}
	}

	/**
	 * Opens a do block that endLoopWhileStatement closes with the while test, so the body runs at
	 * least once.
	 */
	public void beginLoopWhileStatement(Vector cmds)
	{
		if (gencode)
			cmds.addElement("do {\n");
	}

	/**
	 * Builds the condition text with the same rules as beginWhileLoopStatement.
	 */
	public void endLoopWhileStatement(SymbolInfo condition_var, Vector cmds)
	{
		if (gencode)
		{

			String varString = "";
			int var_type = condition_var.getAttr();
			if (var_type == 1)
				varString = condition_var.getSymName();
			else if (var_type == 5)
				varString = condition_var.getValue();
			else
				varString =
					"!" + nullFlag(condition_var) + " && " + typedValue(condition_var);

			strbuf = new StringBuffer();
			strbuf.append("} \n ").append("while ( ").append(varString).append(
				"); \n");
			cmds.addElement(strbuf.toString());
		}
	}

	/**
	 * Uses Math.pow on doubles. Two non-type-3 operands give a type-2 result, while any type-3
	 * operand gives a BigDecimal built from the double result. Errors reuse the FML_4 message of
	 * divide2.
	 */
	public SymbolInfo Exponentiation(SymbolInfo left, SymbolInfo right)
		throws Exception
	{
		if (left == null || right == null)
			return null;
		int left_type = left.getDataType();
		int right_type = right.getDataType();
		String command = "";
		boolean bError = false;
		/** pow()方法的两个参数都是double */
		// Calculate the result according to the left_type,right_type
		switch (left_type)
		{
			case 1 :
			case 2 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								"Math.pow((double)"
									+ operandText(left)
									+ ",(double)"
									+ operandText(right)
									+ ")");
						// Example: 2 and 3 give Math.pow((double)2,(double)3), which is 8.0 and
						// typed 2.
						right_type = 2;
						left_type = 2;
						break;
					case 3 :
						if (gencode)
							left.setValue(
									"new BigDecimal(Math.pow("
									+ operandText(left)
									+ ","
									+ operandText(right)
									+ ".doubleValue()"
									+ "))");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 3 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								"new BigDecimal(Math.pow("
									+ operandText(left)
									+ ".doubleValue(),"
									+ operandText(right)
									+ "))");
						break;
					case 3 :
						if (gencode)
							left.setValue(
								"new BigDecimal(Math.pow("
									+ operandText(left)
									+ ".doubleValue(),"
									+ operandText(right)
									+ ".doubleValue()"
									+ "))");
						break;
					default :
						bError = true;
						break;
				}
				break;
			default :
				bError = true;
				break;
		}

		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_4",
					new Object[] {
						DataTypeDef.toString(left_type),
						DataTypeDef.toString(right_type)
				}));
		left.setDataType(right_type > left_type ? right_type : left_type);
		left.setAttr(5);
		left.setSum(left.IsSum() && right.IsSum());
		return left;
	}

	/**
	 * Builds whole-number division. Non-type-3 operands are rounded and divided as longs, so 7.6
	 * and 2 give 8 / 2 = 4, typed 2; pairs with a type-3 operand go through toBigInteger, which
	 * drops any fraction.
	 */
	public SymbolInfo IntegerDivide(SymbolInfo left, SymbolInfo right)
		throws Exception
	{
		if (left == null || right == null)
			return null;
		int left_type = left.getDataType();
		int right_type = right.getDataType();
		String command = "";
		boolean bError = false;
		// Calculate the result according to the left_type,right_type
		switch (left_type)
		{
			case 1 :
			case 2 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								"Math.round(Math.round("
									+ "(double)"
									+ operandText(left)
									+ ")"
									+ "/"
									+ "Math.round("
									+ "(double)"
									+ operandText(right)
									+ "))");
						right_type = 2;
						left_type = 2;
						break;
					case 3 :
						if (gencode)
							left.setValue(
								"new BigDecimal(Math.round("
									+ operandText(left)
									+ ")).divide("
									+ operandText(right)
									+ ".toBigInteger(), BigDecimal.ROUND_HALF_DOWN)");
						break;
					default :
						bError = true;
						break;
				}
				break;
			case 3 :
				switch (right_type)
				{
					case 1 :
					case 2 :
						if (gencode)
							left.setValue(
								"new BigDecimal("
									+ operandText(left)
									+ ".toBigInteger().divide(new BigDecimal("
									+ operandText(right)
									+ ").toBigInteger()))");
						break;
					case 3 :
						if (gencode)
							left.setValue(
								"new BigDecimal("
									+ operandText(left)
									+ ".toBigInteger().divide("
									+ operandText(right)
									+ ".toBigInteger()))");
						break;
					default :
						bError = true;
						break;
				}
				break;
			default :
				bError = true;
				break;
		}

		if (bError)
			throw new Exception(
				JResource.getMessage(
					"FML_4",
					new Object[] {
						DataTypeDef.toString(left_type),
						DataTypeDef.toString(right_type)
				}));
		left.setDataType(right_type > left_type ? right_type : left_type);
		left.setAttr(5);
		left.setSum(left.IsSum() && right.IsSum());
		return left;
	}

	/**
	 * Opens a switch on the select value; the branches inside are if and else-if chains built by
	 * buildCaseStatement, and endSelectStatement closes the switch.
	 */
	public void beginSelectStatement(SymbolInfo so, Vector cmds)
	{
		if (gencode)
		{
			cmds.addElement("switch (" + so.getValue() + ") { \n");
		}
	}

	/**
	 * Builds one branch: a case entry tests its condition text, using else if when more says
	 * earlier branches exist; any other caseType is the default branch, if (true) when it comes
	 * first and else otherwise.
	 */
	public void buildCaseStatement(
		String caseType,
		SymbolInfo case_condition,
		Vector cmds,
		boolean more)
	{
		if (!gencode)
			return;
		String elseString = "if ( ";
		if (more)
			elseString = "else if ( ";
		String ifString = "";
		if (caseType.equals("case"))
		{
			ifString = elseString + operandText(case_condition) + " ) { \n";
		}
		else
		{
			if (!more)
				ifString = "if (true){ \n";
			else
				ifString = "else { \n";
		}
		cmds.addElement(ifString);
	}

	/**
	 * Closes the current branch brace only when at least one branch was opened.
	 */
	public void endCaseStatement(Vector cmds, boolean hasCases)
	{
		if (gencode)
		{
			if (hasCases)
				cmds.addElement("}\n");
		}
	}

	public void endSelectStatement(Vector cmds)
	{
		if (gencode)
			cmds.addElement("}\n");
	}

	/**
	 * Accepts only case values with attribute 1, 3, 4 or 10; anything else, such as an operator
	 * result with attribute 5, throws.
	 */
	public void checkCaseList(SymbolInfo case_elem) throws Exception
	{
		if ((case_elem.getAttr() != 1)
			&& (case_elem.getAttr() != 4)
			&& (case_elem.getAttr() != 3)
			&& (case_elem.getAttr() != 10))
		{
			throw new Exception(
				"Only constant or variable is allowed in a case statement.");
		}
	}

	/**
	 * A null statement means the select had no statement and is rejected.
	 */
	public void checkCaseStatement(SymbolInfo statement) throws Exception
	{
		if (statement == null)
			throw new Exception("Statement missed in the select statement.");

	}

	/**
	 * Mode numbers for subrange, whose switch uses the same values 0 to 7.
	 */
	public static int RANGETO = 0;
	public static int RANGE_TO = 1;
	public static int RANGETO_ = 2;
	public static int RANGE_TO_ = 3;
	public static int RANGEUPFROM = 4;
	public static int RANGEUPFROM_ = 5;
	public static int RANGEUPTO = 6;
	public static int RANGEUPTO_ = 7;

	/* builds the substring or subarray expression for the given range mode */
	SymbolInfo subrange(
		SymbolInfo range,
		SymbolInfo first,
		SymbolInfo last,
		int mode)
		throws Exception
	{
		// Turns first and last into inclusive bounds by mode: modes 1, 3 and 5 add 1 to first,
		// modes 2, 3 and 6 subtract 1 from last and mode 7 subtracts 2, modes 4 and 5 end at the
		// last index of range, and modes 6 and 7 start at 0. Type 5 takes substring(first, last +
		// 1) and arrays call subary. Both bounds must be type 1.
		if (range == null || first == null || last == null)
			return null;

		String firstString = "";
		String lastString = "";
		switch (mode)
		{
			case 0 :
				firstString = operandText(first);
				lastString = operandText(last);
				break;
			case 1 :
				firstString = operandText(first) + " +1 ";
				lastString = operandText(last);
				break;
			case 2 :
				firstString = operandText(first);
				lastString = operandText(last) + " -1 ";
				break;
			case 3 :
				firstString = operandText(first) + " +1 ";
				lastString = operandText(last) + " -1 ";
				break;
			case 4 :
				firstString = operandText(first);
				lastString = operandText(range) + (range.getDataType() == 5 ? ".length() -1 " : ".length -1 ");
				break;
			case 5 :
				firstString = operandText(first) + " +1";
				lastString = operandText(range) + (range.getDataType() == 5 ? ".length() -1 " : ".length -1 ");
				break;
			case 6 :
				firstString = "0";
				lastString = operandText(last) + " -1 ";
				break;

			case 7 :
				firstString = "0";
				lastString = operandText(last) + " -2 ";
				break;
			default :
				break;
		}
		int first_type = first.getDataType();
		int last_type = last.getDataType();
		if (first_type != 1
			|| last_type != 1)
			throw new Exception(
				JResource.getMessage(
					"FML_15",
					new Object[] {
						DataTypeDef.toString(first_type),
						DataTypeDef.toString(last_type),
						DataTypeDef.toString(1)
				}));
		int range_type = range.getDataType();
		if (range_type == 5)
		{
			// Example: mode 0 with bounds 1 and 3 on s gives (s).substring((int)(1), (int)(3+1)),
			// characters 1 through 3.
			if (gencode)
				range.setValue("(" + operandText(range) + ").substring((int)(" + firstString + "), (int)(" + lastString + "+1))");
		}
		else if (DataTypeDef.isArray(range_type))
		{
			if (gencode)
				range.setValue(
					"subary("
						+ operandText(range)
						+ ", "
						+ firstString
						+ ", "
						+ lastString
						+ ")");
		}
		else
		{
			throw new Exception(
				JResource.getMessage(
					"FML_14",
					DataTypeDef.toString(range_type)));
		}

		range.setSum(range.IsSum() && first.IsSum() & last.IsSum());
		range.setAttr(5);
		return range;
	}

	/**
	 * A loop count of zero means the break has no enclosing loop, so it is rejected.
	 */
	public void checkBreakStatement(int loopCount) throws Exception
	{
		if (loopCount == 0)
			throw new Exception("Break must in a loop\n");
	}

	/**
	 * Same rule as checkBreakStatement, applied to continue.
	 */
	public void checkContinueStatement(int loopCount) throws Exception
	{
		if (loopCount == 0)
			throw new Exception("Continue must in a loop\n");
	}

}
