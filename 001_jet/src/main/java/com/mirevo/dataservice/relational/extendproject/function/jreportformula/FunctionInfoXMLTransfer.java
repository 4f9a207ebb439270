/*
 * Converts a set of formula definitions between memory and an XML document whose root element is
 * "Formulas". The in-memory state is the functions table plus the DB-field and parameter tables
 * keyed by name, along with the class name, class path and version. saveFormulaInfo writes one
 * "formula" element per entry, each holding a FormulaInfo element with a SymbolInfo element and
 * lists of referenced names. loadFormulaInfo reads that layout back and rebuilds the formulas and
 * both lookup tables; loadFromParser instead takes all of this state from a FunctionCompiler.
 * getFormulaExecutor passes the state to an executor, so it returns null until one of the load
 * methods has put in formulas.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.SymbolInfo;
import jet.util.HashVector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Transfers formula information to and from XML.
 * 
 */
public class FunctionInfoXMLTransfer {
	/**
	 * Iteration order follows the insertion order of names: get(int) returns the key at that
	 * position, and get(key) returns the JetRptFormula stored under it.
	 */
	private HashVector functions = new HashVector();
	/**
	 * Maps a field name to its FormulaDBField; saveFormulaInfo looks up the type of each
	 * referenced field here because FormulaInfo holds only the names.
	 */
	private Hashtable dbFields = new Hashtable();
	/**
	 * Maps a parameter name to its Parameter, used in the same way as dbFields for the types of
	 * referenced parameters.
	 */
	private Hashtable parameters = new Hashtable();
	private String className = null;
	/**
	 * Written as the versionID attribute; loading sets it only when that attribute is present,
	 * otherwise the earlier value stays (0 for a new object).
	 */
	private long versionId;
	

	/**
	 * Get formula class name
	 * 
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Save formula information as xml to a stream
	 * 
	 */
	public void saveFormulaInfo(OutputStream out) {
		Document doc = ParserToolKit.newDocument();

		Element root = doc.createElement("Formulas");
		root.setAttribute("className", className);
		root.setAttribute("classPath", classPath);

		root.setAttribute("versionID", String.valueOf(versionId));
		JetRptFormula formula = null;
		Element fextElement = null, sextElement = null, eElement = null, dElement = null, bElement = null, cElement = null, dbElement = null, pElement = null;
		// Walks by position so the elements come out in name-insertion order: get(i) yields the
		// key, then get(key) yields its formula.
		int size = functions.size();
		for (int i = 0; i < size; i++) {
			String key = (String) functions.get(i);
			formula = (JetRptFormula) functions.get(key);
			// An entry with no formula, no FormulaInfo or no SymbolInfo is reported on standard
			// output and left out, because the type attribute below reads formulatype.
			if (formula == null) {
				System.out.println("null formula ..." + key);
				continue;
			}
			if (formula.formulainfo == null) {
				System.out.println("null formula info ..." + key);
				continue;
			}
			if (formula.formulainfo.formulatype == null) {
				System.out.println("null formula symbol info ..." + key);
				continue;
			}
			eElement = doc.createElement("formula");
			eElement.setAttribute("name", key);
			eElement.setAttribute("expression", formula.getExpression());
			eElement.setAttribute("type", String
					.valueOf(formula.formulainfo.formulatype.getDataType()));
			if (formula.formulainfo != null) {

				FormulaInfo fI = formula.formulainfo;
				fextElement = doc.createElement("FormulaInfo");
				fextElement.setAttribute("isGlobal", fI.isGlobal ? "true"
						: "false");
				fextElement.setAttribute("isGroupby", fI.isGroupby ? "true"
						: "false");
				// Written as a decimal integer; loading reads it back with Integer.parseInt.
				fextElement.setAttribute("callee", String.valueOf(fI.callee));

				SymbolInfo sI = fI.formulatype;
				sextElement = doc.createElement("SymbolInfo");
				sextElement.setAttribute("name", sI.getSymName());
				sextElement.setAttribute("attr", String.valueOf(sI.getAttr()));
				sextElement.setAttribute("isSum", sI.isSum ? "true" : "false");
				sextElement.setAttribute("type", String
						.valueOf(sI.getDataType()));
				sextElement.setAttribute("precise", String
						.valueOf(sI.getPrecise()));
				sextElement
						.setAttribute("scale", String.valueOf(sI.getScale()));
				fextElement.appendChild(sextElement);

				// Each name in the group-by, referenced-formula and referenced-aggregation lists
				// becomes its own child element with a name attribute; a null list adds no
				// children.
				Vector v = fI.GroupbyNames;
				if (v != null) {
					for (int j = 0; j < v.size(); j++) {
						String name = (String) v.get(j);
						dElement = doc.createElement("GroupByName");
						dElement.setAttribute("name", name);
						fextElement.appendChild(dElement);
					}
				}

				Vector vs = fI.refFormula;
				if (vs != null) {
					for (int j = 0; j < vs.size(); j++) {
						String name = (String) vs.get(j);
						bElement = doc.createElement("refFormula");
						bElement.setAttribute("name", name);
						fextElement.appendChild(bElement);
					}
				}

				Vector v1 = fI.refAggregation;
				if (v1 != null) {
					for (int j = 0; j < v1.size(); j++) {
						String name = (String) v1.get(j);
						cElement = doc.createElement("refAggregation");
						cElement.setAttribute("name", name);
						fextElement.appendChild(cElement);
					}
				}

				Vector v2 = fI.refDBfield;
				if (v2 != null) {
					for (int j = 0; j < v2.size(); j++) {
						String name = (String) v2.get(j);
						// The type is taken from dbFields by name, which loadFormulaInfo and
						// loadFromParser fill.
						FormulaDBField db = (FormulaDBField) dbFields.get(name);
						dbElement = doc.createElement("DBField");
						dbElement.setAttribute("name", name);
						dbElement.setAttribute("type", String.valueOf(db
								.getType()));
						fextElement.appendChild(dbElement);
					}
				}

				Vector v3 = fI.refParameter;
				if (v3 != null) {
					for (int j = 0; j < v3.size(); j++) {
						String name = (String) v3.get(j);
						// The parameter type is looked up by name in the parameters table, in the
						// same way as DB fields.
						Parameter p = (Parameter) parameters.get(name);
						pElement = doc.createElement("parameter");
						pElement.setAttribute("name", name);
						pElement.setAttribute("type", String
								.valueOf(p.getType()));
						fextElement.appendChild(pElement);
					}
				}
				eElement.appendChild(fextElement);

			}

			root.appendChild(eElement);
		}
		doc.appendChild(root);
		// Any IOException from writing is caught and dropped, so the method returns normally in
		// either case.
		try {
			ParserToolKit.toStream(doc, out);
		} catch (java.io.IOException ie) {
		}

	}

	/**
	 * Load formula information from an xml stream
	 */
	public void loadFormulaInfo(InputStream in) throws DSException {
		Document document = null;
		try {
			// Parse failures are wrapped in fatal DSExceptions: DSF15 for SAX errors and DSF16 for
			// I/O errors, each carrying the underlying message.
			document = ParserToolKit.parseToDOM1(in);
		} catch (SAXException e) {
			String msg = "An SAXException encounted when parsing XML file: "
					+ e.getMessage();
			throw new DSException(DSException.ErrorType.ErrorInner,
					DSException.ExceptionLevel.Fatal, "DSF15", msg, true, null);
		} catch (IOException e) {
			String msg = "An IOException encounted when reading XML file: "
					+ e.getMessage();
			throw new DSException(DSException.ErrorType.ErrorInner,
					DSException.ExceptionLevel.Fatal, "DSF16", msg, true, null);
		}

		NodeList nodelist = document.getChildNodes();
		int i = 0;
		Node rootNode = null;

		// Takes the first top-level "Formulas" element; className and classPath are read without a
		// presence check, while versionID is read only if it exists.
		while (i < nodelist.getLength()) {
			if (nodelist.item(i).getNodeName().equals("Formulas")) {
				rootNode = nodelist.item(i);
				NamedNodeMap nodemap = rootNode.getAttributes();
				className = nodemap.getNamedItem("className").getNodeValue();
				classPath = nodemap.getNamedItem("classPath").getNodeValue();
				if (nodemap.getNamedItem("versionID") != null)
				versionId = Long.parseLong(nodemap.getNamedItem("versionID")
						.getNodeValue());
				break;
			}
			i++;
		}
		// Without a "Formulas" root, loading stops with DSF17 before any formula is read.
		if (rootNode==null)
			throw new DSException(DSException.ErrorType.ErrorInner,
					DSException.ExceptionLevel.Fatal, "DSF17",
					"Error format in XML file of formula infomation: root node not found!", true, null);
		NodeList formulas = rootNode.getChildNodes();
		for (int s = 0; s < formulas.getLength(); s++) {
			Node node = formulas.item(s);
			// Matching by node name skips anything that is not a "formula" element, such as
			// whitespace text nodes.
			if (node.getNodeName().equals("formula")) {
				NamedNodeMap nodemap = node.getAttributes();
				// Only the name and expression are rebuilt here; the type attribute of the formula
				// element is not read back, so the data type comes only from the nested
				// SymbolInfo.
				JetRptFormula fmla = new JetRptFormula(nodemap.getNamedItem("name")
						.getNodeValue(), nodemap.getNamedItem("expression")
						.getNodeValue(), null);
				FormulaInfo fI = null;
				NodeList v1 = node.getChildNodes();
				for (int p = 0; p < v1.getLength(); p++) {
					Node node1 = v1.item(p);

					if (node1.getNodeName().equals("FormulaInfo")) {
						NamedNodeMap nodemap1 = node1.getAttributes();
						fI = new FormulaInfo();
						fI.isGlobal = nodemap1.getNamedItem("isGlobal")
								.getNodeValue().equals("true");
						fI.isGroupby = nodemap1.getNamedItem("isGroupby")
								.getNodeValue().equals("true");
						fI.callee = Integer.parseInt(nodemap1.getNamedItem(
								"callee").getNodeValue());
						fmla.formulainfo = fI;
						NodeList v2 = node1.getChildNodes();
						for (int l = 0; l < v2.getLength(); l++) {
							Node node2 = v2.item(l);
							// For non-element children this map can be null, but it is used only
							// inside the branches that match an element name.
							NamedNodeMap nodemap2 = node2.getAttributes();
							if (node2.getNodeName().equals("SymbolInfo")) {
								String name = nodemap2.getNamedItem("name")
										.getNodeValue();
								int dataType = Integer.parseInt(nodemap2
										.getNamedItem("type").getNodeValue());
								int attr = Integer.parseInt(nodemap2
										.getNamedItem("attr").getNodeValue());
								boolean isSum = nodemap2
										.getNamedItem("isSum").getNodeValue()
										.equals("true");
								int precise = Integer.parseInt(nodemap2
										.getNamedItem("precise").getNodeValue());
								int scale = Integer.parseInt(nodemap2
										.getNamedItem("scale").getNodeValue());
								fI.formulatype = new SymbolInfo(name, "",
										dataType, 1, attr, 1, isSum, precise,
										scale);
							}
							// Each list is created at its first matching child and filled in
							// document order, so a kind with no children keeps a null list, as on
							// save.
							if (node2.getNodeName().equals("GroupByName")) {
								if (fI.GroupbyNames == null)
									fI.GroupbyNames = new Vector();
								fI.GroupbyNames.add(nodemap2.getNamedItem(
										"name").getNodeValue());
							}
							if (node2.getNodeName().equals("refFormula")) {
								if (fI.refFormula == null)
									fI.refFormula = new Vector();
								fI.refFormula.add(nodemap2.getNamedItem("name")
										.getNodeValue());
							}
							if (node2.getNodeName().equals("refAggregation")) {
								if (fI.refAggregation == null)
									fI.refAggregation = new Vector();
								fI.refAggregation.add(nodemap2.getNamedItem(
										"name").getNodeValue());
							}
							if (node2.getNodeName().equals("DBField")) {
								if (fI.refDBfield == null)
									fI.refDBfield = new Vector();
								String name = nodemap2.getNamedItem("name")
										.getNodeValue();
								int dataType = Integer.parseInt(nodemap2
										.getNamedItem("type").getNodeValue());
								fI.refDBfield.add(name);
								FormulaDBField db = new FormulaDBField(name,
										dataType);
								// The field and parameter tables are shared by all formulas; a
								// later entry with the same name replaces the earlier one.
								dbFields.put(name, db);
							}
							if (node2.getNodeName().equals("parameter")) {
								if (fI.refParameter == null)
									fI.refParameter = new Vector();
								String name = nodemap2.getNamedItem("name")
										.getNodeValue();
								int dataType = Integer.parseInt(nodemap2
										.getNamedItem("type").getNodeValue());
								fI.refParameter.add(name);
								Parameter p1 = new Parameter(name, dataType);
								parameters.put(name, p1);
							}
						}
						// The formula is stored only inside the FormulaInfo branch, so a formula
						// element without a FormulaInfo child is never added to functions.
						functions.put(fmla.getName(), fmla);
					}

				}
			}
		}

	}
	
	/**
	 * Written as the classPath attribute, restored by loadFormulaInfo, and passed to the executor.
	 */
	private String classPath = null;
	
	public String getClassPath(){
		return classPath;
	}
	
	/**
	 * Replaces every piece of state in one step with the compiler's formula, field and parameter
	 * tables, its class path, its class name and its version.
	 */
	public void loadFromParser(FunctionCompiler parser){
		functions = parser.getFunctions();
		dbFields = parser.getAllDBFields();
		parameters = parser.getAllParameters();
		classPath = parser.getClassPath();
		className = parser.getClassName();
		versionId = parser.getVersion();
	}
	
	public RptFormulaFunctionExecutor getFormulaExecutor() throws DSException{
		// With no formulas loaded, this returns null and no executor is built or class loaded.
		if (functions.size()==0) return null;
		RptFormulaFunctionExecutor executor = new RptFormulaFunctionExecutor();
		executor.setDBFields(dbFields);
		executor.setParameters(parameters);
		executor.setFunctions(functions);
		executor.setClassName(className);
		executor.setClassPath(classPath);
		// loadClass runs only after the tables, class name and class path have all been set on the
		// executor.
		executor.loadClass();
		return executor;
	}
	
	/**
	 * Returns the field itself, so changes made by the caller affect what saveFormulaInfo and
	 * getFormulaExecutor see.
	 */
	public HashVector getFormulas(){
		return functions;
	}
}
