package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBytes;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.datastream.DSTemplatible;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.report.JetRptInput;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.util.LinkPar;

import org.w3c.dom.Element;

public class OutputFormatInfo extends XMLTags {

	/**
	 * Using for delimiters in case of multiply properties in JetProperty
	 */
	static final char[] DELIMITERS = { '\'', '|', '/', '\\', ',', ';', ':', '`' };

	private static int DECIMAL_DIGITS = 5;
	private static double EPSILON = 5e-6;
	// maps a JetObject class name to the name of its complex type
	private Hashtable complexTypeNames = new Hashtable();

	public static final boolean bRun = true;

	public static final String LINKPAR_DIM_REPLACE = "~@PAR~";
	public static final String JETVECTOR_DIM_REPLACE = "~@CR7~";

	/**
	 * Finds a ready XSComplexType or creates a new one if not found
	 * @param elementName
	 * @param objectName class name of the JetObject
	 */
	XSComplexType findComplexType(String elementName, String objectName) {
		String tagName = (String) (complexTypeNames.get(objectName));
		XSComplexType complexType = null;
		if (tagName != null) {
			complexType = schema.getComplexType(tagName);
			if (complexType == null) {
				complexType = schema.getComplexType(elementName);
				if (complexType != null) {
					complexTypeNames.put(objectName, elementName);
				}
			}
		}

		if (complexType == null) {
			if (schema.isNewXS()) {
				complexType = schema.createComplexType(elementName);
				if (complexType == null) {
					complexType = schema.getComplexType(elementName);
				}

				try {
					JetObject obj = (JetObject) Class.forName(objectName).newInstance();
					complexTypeNames.put(objectName, elementName);
					// get properties for JetObject
					Hashtable props = obj.getProperties();
					Object[] propKeys = XSSerializer.sortPropKey(props, true);
					for (int i = 0; i < propKeys.length; i++) {
						String propKey = (String) (propKeys[i]);
						String tagAtt = getTag(propKey, true);
						boolean isAtt = false;
						if (tagAtt != null) {
							if (isAttStartTag(tagAtt)) {
								tagAtt = trimHeader(tagAtt);
								isAtt = true;
							}
							JetProperty jProp = (JetProperty) props.get(propKey);
							int type = getObjectType(obj);
							String propValue = getPropertyValue(propKey, jProp);
							boolean bChangeByOthers = jProp.canChangeByOthers() && (jProp.getPropType() != 3)
									&& !(jProp instanceof JetReference) && !(jProp instanceof JetReferences);
							addXSComplextTypeProp(complexType, jProp.getPropType(), propValue, type, propKey, tagAtt, isAtt, bChangeByOthers);
						}
					}
				} catch (ClassNotFoundException ex) {
					JRLog.trace(6, 6200000, ex);
				} catch (InstantiationException ex) {
					JRLog.trace(6, 6200000, ex);
				} catch (IllegalAccessException ex) {
					JRLog.trace(6, 6200000, ex);
				}
			} else {
				complexType = schema.getComplexType(elementName);
				complexTypeNames.put(objectName, elementName);
			}
		}
		return complexType;
	}

	/**
	 * Create child elements and set their values
	 * @param parent
	 * @param props
	 * @param obj
	 * @param pType
	 */
	void addHashtableProps(Element parent, Hashtable props, JetObject obj, XSComplexType pType) {
		Object[] propKeys = XSSerializer.sortPropKey(props, true);
		for (int i = 0; i < propKeys.length; i++) {
			String propKey = (String) (propKeys[i]);
			JetProperty jProp = obj.nameToProperty(propKey);
			addXSComplextTypeProp(parent, pType, propKey, restoreDelimiters(getPropertyValue(propKey, jProp)), jProp.isChangeByOther());
		}
	}

	/**
	 * Add sub elements to parent element based on properties of FormattedInfo object
	 * @param parent
	 * @param fInfo
	 * @param pType
	 */
	void addFormattedInfoProps(Element parent, FormattedInfo fInfo, XSComplexType pType) {
		Hashtable props = fInfo.getToXMLProperties();
		Hashtable propMarks = fInfo.getToXMLPropMarks();
		Object[] propKeys = XSSerializer.sortPropKey(props, true);
		for (int i = 0; i < propKeys.length; i++) {
			String propKey = (String) (propKeys[i]);
			String propValue = restoreDelimiters((String) props.get(propKey));
			Boolean bProp = (Boolean) propMarks.get(propKey);
			addXSComplextTypeProp(parent, pType, propKey, propValue, (bProp != null) && bProp.booleanValue());
		}
	}

	/**
	 * Replace the BEL character in the propValue by the first delimiter
	 * of the DELIMITERS array.
	 * @param propValue
	 */
	String restoreDelimiters(String propValue) {
		propValue = propValue.replace(((char) 0x7), DELIMITERS[0]);
		return propValue;
	}

	/**
	 * Replace the first delimiter of the DELIMITERS array in the propValue
	 * by the BEL character.
	 * @param propValue
	 */
	String escapeDelimiters(String propValue) {
		propValue = propValue.replace(DELIMITERS[0], ((char) 0x7));
		return propValue;
	}

	/**
	 * Check type of object
	 * @param obj - check type of this object
	 * @return check result
	 */
	public int getObjectType(JetObject obj) {
		if (obj instanceof DSTemplatible) {
			int objType = ((DSTemplatible) obj).getObjectType();
			// recognized object types are returned as they are
			if (objType == 71 || objType == 73 || objType == 74 || objType == 72 || objType == 70
					|| objType == 69) {
				return objType;
			}
		}
		if (isFlagged(obj)) {
			return 64;
		}
		if (obj instanceof JetRptInput) {
			return -2;
		}
		return obj instanceof DSTemplatible ? -1 : 0;
	}

	private static boolean isFlagged(JetObject object) {
		if ((object instanceof DSTemplatible) && ((((DSTemplatible) object).getObjectType() & 0x40) != 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Add element to schema.
	 * @param complexType
	 * @param propType
	 * @param propValue
	 * @param objType
	 * @param objName
	 * @param propName
	 * @param isAtt
	 * @param bChangeByOthers
	 */
	public void addXSComplextTypeProp(XSComplexType complexType, int propType, String propValue, int objType, String objName, String propName,
			boolean isAtt, boolean bChangeByOthers) {
		// check on enumeration first
		boolean bEnum = false;
		String type = null;
		if (propType == 3) {
			type = PropertyValue.getEnumType(objType, objName);
			if (type == null) {
				return;
			}
			schema.declareEnumType(type);
			bEnum = true;
		} else {
			type = XSTypes.toXsdTypeName(propType);
		}

		if (isAtt) {
			XSAttribute elementAtt = new XSAttribute(propName, type, propValue);
			complexType.setAttribute(elementAtt);
		} else {
			schema.addSimpleChild(complexType, propName, type, bEnum, propValue, bChangeByOthers);
		}
	}

	/**
	 * This method returns the string with the current value in inches.
	 * Values close to zero give "0", other values are cut
	 * to DECIMAL_DIGITS digits after the dot.
	 * @param units in internal units of measurement
	 * @return the string with the current value in inches
	 */
	private static String toInchString(int units) {
		double inch = Unit.convertUnitToInch(units);
		if (Math.abs(inch) < EPSILON) {
			return "0";
		}
		String tmpRes = (inch + EPSILON) + "";
		int index = tmpRes.indexOf('.');
		if ((index > -1) && (tmpRes.length() > index + DECIMAL_DIGITS)) {
			tmpRes = tmpRes.substring(0, index + DECIMAL_DIGITS + 1);
		}
		return tmpRes;
	}

	/**
	 * This method returns the string for the current property
	 * @param propName
	 * @param jProp
	 * @return the string for the current property
	 */
	public String getPropertyValue(String propName, JetProperty jProp) {
		String propValue = "";
		Object obj = jProp.getObject();
		int type = jProp.getPropType();
		switch (type) {
			case 0:
				if (!jProp.isNull()) {
					if (jProp instanceof JetBytes) {
						propValue = jProp.toString();
					} else {
						propValue = jProp.toString();
					}
					if (((propValue == null) || (propValue.length() <= 0) || !(jProp instanceof JetBytes)) && (jProp instanceof JetReferences)
							&& (propValue != null)) {
						int length = ((JetReferences) jProp).getLength();
						JetObject[] objects = (JetObject[]) obj;
						if (length > 0) {
							//  JetReferences
							propValue = objects[0].getInstName() + "";
							for (int i = 1; i < length; i++) {
								propValue = propValue + DELIMITERS[0] + objects[i].getInstName() + "";
							}
						}
					}
				}
				break;
			case 1:
				if (obj != null) {
					propValue = obj + "";
				}
				break;
			case 2:
				if (obj instanceof Color) {
					propValue = toHexColor((Color) obj);
				} else {
					if (obj == null) {
						propValue = "Transparent";
					} else {
						propValue = obj + "";
					}
				}
				break;
			case 3:
				// value is one of the enumerations - we write only the key
				propValue = ((JetEnumeration) jProp).getCurKey();
				break;
			case 4:
				if (obj instanceof Number) {
					propValue = toInchString(((Number) obj).intValue());
				} else {
					propValue = obj + "";
				}
				break;
			case 5:
				propValue = (obj + "");
				break;
			case 6:
				propValue = (String) obj;
				if (propValue != null) {
					if (propValue.indexOf(((char) 0x7)) != -1) {
						// replace Jet's vector dim character on JETVECTOR_DIM_REPLACE
						propValue = propValue.replaceAll(new String("\u0007"), JETVECTOR_DIM_REPLACE);
					}
				}
				break;
			case 7:
				if ((obj instanceof Image) || (obj == null)) {
					propValue = ((JetImgProperty) jProp).get();
				} else {
					if (obj != null) {
						propValue = obj + "";
					}
				}
				break;
			case 10:
				break;
			case 9:
				if (obj != null) {
					int size = ((Vector) jProp.getObject()).size();
					if (size > 0) {
						if (size == 1) {
							propValue = ((Vector) jProp.getObject()).elementAt(0) + "";
						} else {
							char delim = chooseSeparator(((Vector) jProp.getObject()));
							propValue = delim + "" + size;
							for (int i = 0; i < size; i++) {
								propValue = propValue + delim + (String) ((Vector) jProp.getObject()).elementAt(i);
							}
						}
					}
				}
				break;
			case 8:
				propValue = new String(((JetCustomerProperty) jProp).toByteArray());
				if (propValue.indexOf(LinkPar.DELIM) != -1) {
					// replace Jet's link par. character on LINKPAR_DIM_REPLACE
					propValue = propValue.replaceAll(new String(LinkPar.DELIM), LINKPAR_DIM_REPLACE);
				}
				break;
			case 13:
				propValue = new String(((JetCustomerProperty) jProp).toByteArray());
				if (propValue.indexOf(LinkPar.DELIM) != -1) {
					// replace Jet's link par. character on LINKPAR_DIM_REPLACE
					propValue = propValue.replaceAll(new String(LinkPar.DELIM), LINKPAR_DIM_REPLACE);
				}
				break;
			case 12:
				if (obj != null) {
					Vector v = ((JetImgVector) jProp).getPropInfoList();
					int size = v.size();
					if (size > 0) {
						if (size == 1) {
							propValue = v.elementAt(0) + "";
						} else {
							char delim = chooseSeparator(v);
							propValue = delim + "" + size;
							for (int i = 0; i < size; i++) {
								propValue = propValue + delim + (String) (v.elementAt(i));
							}
						}
					}
				}
				break;
			case 14:
				// Obtain array of Strings
				Vector strArray = ((JetMappingTable) jProp).getItemsVector();
				int arrSize = strArray.size();
				if (arrSize == 1) {
					// a strings array with only one item;
					// we put a one string without separator
					propValue = strArray.elementAt(0) + "";
				} else if (arrSize > 1) {
					// choose separator
					char delim = chooseSeparator(strArray);
					propValue = delim + "" + arrSize;
					for (int i = 0; i < arrSize; i++) {
						propValue = propValue + delim + (String) (strArray.elementAt(i));
					}
				}
				break;
			default:
				if (obj != null) {
					propValue = String.valueOf(obj);
				}
				break;
		}
		return propValue;
	}

	/**
	 * Create actual element in .xml file and set its value
	 * @param parent
	 * @param pType
	 * @param propName - name of property
	 * @param value - property value
	 * @param bChangeByOthers
	 */
	private void addXSComplextTypeProp(Element parent, XSComplexType pType, String propName, String value, boolean bChangeByOthers) {
		String defValue;
		String tagAtt = getTag(propName, true);

		// If no matching tag, don't serialize.
		if (tagAtt == null) {
			return;
		}

		// test for attribute
		if (isAttStartTag(tagAtt)) {
			tagAtt = trimHeader(tagAtt);
			defValue = pType.getAttDefault(tagAtt);
		} else {
			defValue = pType.getValue(tagAtt);
		}
		if (defValue == null) {
			return;
		}

		// Don't write value if it is null or same as the default value
		if ((value != null) && (((value.length() > 0) && (!value.equals(defValue)))
				|| ((value.length() == 0) && (defValue != null) && (defValue.length() > 0)))) {
			if (bChangeByOthers) {
				value = schema.wildcardChar + value + schema.wildcardChar;
			}
			createChildElement(propName, value, parent);
		}
	}

	/**
	 * Choose delimiter for a strings array
	 * @param strArray - strings array
	 * @return character - delimiter
	 */
	private static char chooseSeparator(Vector strArray) {
		for (int iIndChar = 0; iIndChar < DELIMITERS.length; iIndChar++) {
			boolean bHaveDelimiter = false;
			char _delim = DELIMITERS[iIndChar];
			for (int iIndV = 0; !bHaveDelimiter && (iIndV < strArray.size()); iIndV++) {
				if (((String) (strArray.elementAt(iIndV))).indexOf(_delim) != -1) {
					bHaveDelimiter = true;
				}
			}
			if (!bHaveDelimiter) {
				return _delim;
			}
		}
		// no free delimiter found, return the second delimiter
		return DELIMITERS[1];
	}

}
