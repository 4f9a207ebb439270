package com.mirevo.jdbc.xml;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;

import java.sql.Types;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * This class must be instantiated to read data from an XML document.
 */
public class XMLReader
{
	public static final String RECORD = "record";
	public static final String COLUMN = "column";
	public static final String FORMAT = "format";
	public static final String ROOT = "root";
	public static final String PATH = "path";

	String xml;
	Record ruler;
	int rowCount = 0;

	/**
	 * Set through setVersion; when true, column type codes in the ruler are converted from an
	 * older numbering.
	 */
	private static boolean debug = false; //added for backwards compatibility
	private static JRLogger logger = JRLogger.getLogger(XMLReader.class.getName());

	public static JCollection readXML(String xml, String model)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Ruler of xml \n " + model);
			logger.debug("URI of xml \n " + xml);
			if(debug)
				logger.debug("Convert Xml \n Old version of the xml ruler");
		}

		XMLReader reader = new XMLReader(xml, model);
		if (logger.isDebugEnabled())
			logger.debug(reader.ruler.toString());
		// rows is null when the tree returns no data, and SQLCollection then gets a null array.
		Object[] rows = reader.readRows();
		return new SQLCollection(reader.rowCount, rows);
	}
	/**
	 * Creates a new XMLReader with the incoming parameters.
	 * Example:
	 *
	 * <pre>
	 * The ruler should follow this pattern:
	 *
	 * record &lt;name of database schema&gt;
	 *
	 * -- one column is for one table column
	 * column &lt;table column&gt; &lt;jdbc type code&gt;
	 * 	-- &lt;format&gt; must match the pattern of parse pattern
	 * 	format &lt;format value of the column&gt; 
	 * 	-- &lt;path&gt; is the attribute value for the column
	 * 	path &lt;xml mapping path&gt; 
	 *
	 * For example:
         *
         *      //<record aa_view_qvf_iq>
         *      //   	<column id 4>
         *      //   	<column qvname 12>
         *      column id 4 path "11/22/33"
         *      	format "h, MMM d, yyyy" 
         *      column qvname 12 path "11/22/33/q1" 
         *</pre>
	 */
	public XMLReader(String res, String rules)
	{
		this.xml = res;
		this.ruler = parseRuler(rules);
	}
	Record parseRuler(String rules)
	{
		java.util.StringTokenizer tk = new java.util.StringTokenizer(rules);
		Record re = null;
		Column column = null;
		// The ruler must begin with "record <name>"; otherwise re stays null and later column
		// lines fail.
		String key = tk.nextToken();
		if (key.equals(RECORD))
			re = new Record(tk.nextToken());

		while (tk.hasMoreTokens()) 
		{
			key = tk.nextToken();
			// Every keyword consumes one argument, so a trailing keyword with no value throws
			// NoSuchElementException.
			String key1 = tk.nextToken();
			// A quoted value split by spaces is rejoined until a token ends with a quote, then the
			// quotes are stripped.
			if (key1.startsWith("\"") && !key1.endsWith("\""))
			{
				String k2 = key1;
				do
				{
					key1 = tk.nextToken();
					k2 += (" " + key1);
				}
				while (key1.length() > 0 && !key1.endsWith("\""));
				k2 = k2.trim();
				key1 = k2.substring(1, k2.length() - 1);
			}
			else if (key1.length() > 1 && key1.startsWith("\"") && key1.endsWith("\""))
				key1 = key1.substring(1, key1.length() - 1);

			if (key.equals(COLUMN))
			{
				//Define a new column structure
				String type = tk.nextToken();
				if (debug)
				{
					type=debug(type);
				}
				column = new Column(key1, type);
				re.add(column);
			}
			else if (key.equals(FORMAT))
				column.setFormat(key1);
			else if (key.equals(PATH))
				column.setPath(key1);
			else if (key.equals(ROOT))
				re.setRoot(key1);
		}
		return re;
	}
	Object[] readRows()
	{
		int length = ruler.columnCount();
		Object[] result = new Object[length];

		XMLTree tree = new XMLTree(xml);
		// Paths are rebuilt on the next line; this call's result is not used.
		columnPaths();
		Vector[] rows = tree.fetchData(ruler.getRoot(), columnPaths());

		if (rows == null)
			result = null;
		else
		{
			for (int i = 0; i < length; i++)
			{
				Column column = ruler.getColumn(i);
				Vector col = rows[i];
				result[i] = column.setValue(col);
				// rowCount ends as the longest column, since columns may hold different row
				// counts.
				if (col.size() > rowCount)
					rowCount = col.size();	
			}//end for
		}//end if
		return result;
	}

	private Vector columnPaths()
	{
		int length = ruler.columnCount();
		Vector paths = new Vector(length);
		for (int i = 0; i < length; i++)
		{
			Column column = ruler.getColumn(i);
			String path = column.getPath();
			// A column without a path falls back to its own name as the lookup path.
			if (path.length() < 1)
				path = column.getName();
			paths.addElement(path);
		}
		return paths;
	}
	/**
	 * Maps an old-version type code of the ruler to a java.sql.Types code.
	 */
	private String debug(String type) 
	{
		// Codes outside 0 to 9 pass through unchanged.
		int code=Integer.parseInt(type);
		switch(code)
		{
			case 9:
				code=Types.CHAR;
				break;
			case 2:
				code=Types.SMALLINT;
				break;
			case 3:
				code=Types.INTEGER;
				break;
			case 5:
				code=Types.FLOAT;
				break;
			case 6:
				code=Types.DOUBLE;
				break;
			case 8:
				code=Types.TIMESTAMP;
				break;
			case 1:
				code=Types.TINYINT;
				break;
			case 7:
				code=Types.DECIMAL;
				break;
			case 4:
				code=Types.BIGINT;
				break;
			case 0:
				code=Types.BIT;
				break;
		}
		type=code+"";
		return type;
	}

	public static void setVersion(int version) 
	{
		debug = (version == 0x10000);//added for backwards compatibility 
	}
}
