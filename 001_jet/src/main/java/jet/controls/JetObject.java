package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.JResource;
import jet.convert.NodeInfo;
import jet.convert.PropInfo;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.TreeIterater;

/**
 * This is a abstract class. 
 * <p>
 * The DataStream schema class is all inherent from this. And it uses a 
 * properties management system to save and get the properties. 
 */
public abstract class JetObject implements NodeInfo {
	private JetProperty[] slots = null;
	public String schemaLocation = null;
	private JetContainable parent = null;
	/**
	 * because of the JetReferences; The relationship will be not only tree also
	 * net. Here is all the objects referenced by this one.
	 */
	private Vector referencers = null;
	/**
	 * the object name in one tree. 
	 * Every object in the tree has a unique name, which can be convert into a 
	 * domain.
	 */
	private String instName;

	public static boolean debug = false;
	public static boolean profiling = false;
	static Frame propManagerFrame = null;

	/**
	 * The property object manager.
	 * the key is the property's name
	 */
	protected Hashtable properties;

	/**for properties groups*/
	private HashVector propertyGroups;

	public boolean bEditable = false;

	/**
	 * A core model interface use to create template instance from a class model.
	 * This is different from the programing model
	 */
	protected JetObject template;
	/**
	 * A IntKeyHashtable: JetPropReference id(from primitive) <=====> propname
	 */
	public IntKeyHashtable propIDs = new IntKeyHashtable(10);
	/**
	 * whether to rename the object in the naming system when its instance name is changed
	 */
	public static boolean UPDATENAME = false;

	/**
	 * qualified name of an inactive template object => the unique name it was registered with
	 */
	private Hashtable convertInfo = null;

	private static JRLogger logger = JRLogger.getLogger(JetObject.class.getName());

	public JetContainable getParent() {
		return parent;
	}

	/**
	 * 
	 * @param parent new parent for this object.
	 */
	public void setParent(JetContainable parent) {
		if (parent == null && instName != null) {
			String name = currentInstName();
			JetObject root = getRoot(this);
			if (root instanceof JetRootable) {
				((JetRootable) root).getNamingTable().remove(name);
			} else
				throw new Error(JResource.getMessage("ERROR_1")
							+ root.getClass().getName());
			//clean up its name. 
			instName = null;
			//clean up all the children
			clearAfterInitTree();
		}
		this.parent = parent;
	}

	/**
	 * search all the children, reset the bAfterInited.
	 * Use here instead of recursive DFS, because in the method there has 
	 * apply plenty of objects
	 */
	private void clearAfterInitTree() {
		int sz = 10;
		Vector[] childrenStack = new Vector[sz];
		int[] indexStack = new int[sz];
		int stackHp = 0;
		JetObject node = this;

		while (true) {
			node.bAfterInited = false;

			Vector children;
			if (node instanceof JetContainable
						&& (children = ((JetContainable) node).getChildren())
									.size() != 0) {
				if (stackHp >= sz) {
					Vector[] tmpLists = new Vector[sz + 10];
					int[] tmpIndeces = new int[sz + 10];
					System.arraycopy(childrenStack, 0, tmpLists, 0, sz);
					System.arraycopy(indexStack, 0, tmpIndeces, 0, sz);
					childrenStack = tmpLists;
					indexStack = tmpIndeces;
					sz += 10;
				}

				childrenStack[stackHp] = children;
				indexStack[stackHp++] = 1;
				node = (JetObject) children.elementAt(0);
			} else {
				boolean bHasFound = false;
				for (; stackHp > 0; stackHp--) {
					Vector list = childrenStack[stackHp - 1];
					int index = indexStack[stackHp - 1];

					if (list.size() > index) {
						indexStack[stackHp - 1]++;
						node = (JetObject) list.elementAt(index);
						bHasFound = true;
						break;
					}
				}
				if (!bHasFound)
					break;
			}
		}
	}

	public void beforeRemoved() {
		JetObject root = getRoot(this);

		if (root instanceof JetRootable) {
			String name = currentInstName();
			if (((JetRootable) root).getNamingTable().remove(name) != null) {
				//update the naming count
				Hashtable namingCount = ((JetRootable) root).getNamingCount();
				String key = namingKey();

				Integer integer = (Integer) namingCount.get(key);

				if (integer != null) {
					int s = integer.intValue();
					if (s >= 1)
						namingCount.put(key, new Integer(s - 1));
					else
						namingCount.remove(key);
				}
			}
		}
	}

	/**
	 * Sets property into the property manager. This is the primary method.
	 */
	public Object add(JetProperty prop) {
		if (prop.owner != null && prop.owner != this) {
			prop.owner.removeFromPropManager(prop.propName);
		}

		prop.owner = this;
		return appendToPropManager(prop.propName, prop);
	}

	public Object addProperty(JetProperty prop) {
		prop.owner = this;
		return appendToPropManager(prop.propName, prop);
	}

	public void remove(String name) {
		removeFromPropManager(name);
	}

	/**
	 * event handler
	 * Children will pass event into its parent. 
	 * Whatever the event is, JetObject implementation does nothing,
	 * but pass it through its parent. 
	 * Should override this method only for some special 
	 * requirements when you really understand what you're doing.
	 * @param evt the event for handling.
	 * @return success or not
	 */

	public boolean handleEvent(Event evt) {
		if (evt.id == -1000) {
			if (isAfterInit() && parent != null) {
				evt.target = this;
				return ((JetObject) parent).handleEvent(evt);
			}
		}
		return false;
	}

	/**
	 * @param name the property name to be set its primitve.
	 */
	public void toPrimitive(String name) {
	};

	public void setEditable() {
		this.bEditable = true;
	};

	public void close() {
	};

	@Override
	protected void finalize() {
		close();
	}

	public static boolean isNeedQuotes(int type) {
		if (type == Types.CHAR || type == Types.VARCHAR
					|| type == Types.LONGVARCHAR || type == Types.DATE
					|| type == Types.TIME || type == Types.TIMESTAMP)
			return true;
		return false;
	}

	protected boolean bAfterInited = false;

	public final void afterInitInternal() {
		updateName();
		registObject(currentInstName(), this, false);
	}

	public void afterInit() {
	} //do sth after it has been build

	public boolean isAfterInit() {
		return bAfterInited;
	}

	public final String getQualifyName() {
		if (instName == null)
			getInstName();
		return buildQualifyName(instName);
	}

	private String buildQualifyName(String s) {
		if (parent == null)
			return s;
		String retVal = s;
		JetContainable p = parent;
		while (p != null) {
			retVal = ((JetObject) p).instName + "." + retVal;
			p = ((JetObject) p).parent;
		}
		return retVal;
	}

	public String getInstName() {
		if (instName == null) {
			int count = 0;
			JetObject root = getRoot(this);
			String name = getInstancePrefix();
			if (root instanceof JetRootable) {
				Hashtable namingCount = ((JetRootable) root).getNamingCount();
				Integer integer = (Integer) namingCount.get(namingKey());
				Hashtable namingTable = ((JetRootable) root).getNamingTable();
				if (integer != null) {
					count = integer.intValue() + 1;

					while (namingTable.get(name + count) != null)
						count++;
				} else {
					//to avoid the instname(String)[string+number] conflict with the instname[string]
					if (namingTable.get(name) != null) {
						count++;
						while (namingTable.get(name + count) != null)
							count++;
					}
				}
				namingCount.put(namingKey(), new Integer(count));
			} else if (!root.equals(this) || root.getParent() != null) //not the first construction
				throw new Error(JResource.getMessage("ERROR_1") + root + " ,"
							+ this + ", " + getParent()
							+ root.getClass().getName());
			if (count == 0)
				instName = name;
			else
				instName = name + count;
		}
		return instName;
	}

	public String getInstancePrefix() {
		return getClass().getName().replace('.', '_');
	}

	public String getPrefix() {
		return "";
	}

	private void updateName() {
		if (instName != null) {
			JetObject root = getRoot(this);
			if (root instanceof JetRootable) {
				Hashtable namingCount = ((JetRootable) root).getNamingCount();
				int count = getNameCount(instName);
				Integer integer = (Integer) namingCount.get(namingKey());
				int oldCount = 0;
				if (integer != null)
					oldCount = integer.intValue();
				if (oldCount > count)
					count = oldCount;
				if (count >= 0)
					namingCount.put(namingKey(), new Integer(count));
			} else
				throw new Error(JResource.getMessage("ERROR_1")
							+ root.getClass().getName());
		} else
			getInstName();
	}

	public static int getNameCount(String s) {
		int i = s.length() - 1;
		while (i >= 0 && s.charAt(i) >= '0' && s.charAt(i) <= '9')
			i--;

		if (i == s.length() - 1)
			return 0;

		return (int) Long.parseLong(s.substring(i + 1));
	}

	/**
	 * Sets the instance name of the object; when a different name was already
	 * assigned and UPDATENAME is not set, the object is renamed in the naming system.
	 */
	public final void setInstName(String instName) {
		if (this.instName != null && !UPDATENAME
					&& !this.instName.equals(instName))
			rename(this.instName, instName);
		this.instName = instName;
	}

	private String uniqueName(String name, Hashtable naming, Hashtable nodes) {
		int count = getNameCount(name);

		if (count > 0)
			name = name.substring(0, name.length() - (count + "").length());
		count++;
		while (naming.get(name + count) != null
					|| nodes.get(name + count) != null)
			count++;
		return name + count;
	}

	public final void rename(String oldName, String newName) {
		JetObject root = getRoot(this);
		if (root instanceof JetRootable) {
			Hashtable namingTable = ((JetRootable) root).getNamingTable();

			if (namingTable.get(newName) != null)
				//duplicate instance name found.
				throw new ArrayStoreException(JResource.getMessage("ERROR_4",
							newName));

			Object o = namingTable.remove(oldName);
			int count = getNameCount(oldName);
			if (count > 0)
				oldName = oldName.substring(0, oldName.length()
							- (count + "").length());

			Hashtable namingCount = ((JetRootable) root).getNamingCount();
			Integer integer = (Integer) namingCount.get(oldName);

			if (integer != null) {
				int s = integer.intValue();
				if (s >= 1)
					namingCount.put(oldName, new Integer(s - 1));
				else
					namingCount.remove(oldName);
			}
			if (o != null)
				namingTable.put(newName, o);
		} else
			throw new Error(JResource.getMessage("ERROR_1")
						+ root.getClass().getName());
	}

	/**
	 * set the parent into the obj
	 */
	public void setParentDirectly(JetContainable p) {
		this.parent = p;
	}

	public void setInstNameDirectly(String s) {
		instName = s;
	}

	public String getInstNameDirectly() {
		return instName;
	}

	public JetObject nameToObject(String qualifyName) {
		JetObject retVal = null;

		JetObject root = getRoot(this);
		int index = qualifyName.lastIndexOf('.'); //is a InstName ?
		
		//name may exist in convertInfo
		if(index > -1 && 
			root.convertInfo != null && 
			root.convertInfo.containsKey(qualifyName))
			qualifyName = (String)root.convertInfo.get(qualifyName);
		
		
		if (root instanceof JetRootable) {			
			Hashtable namingTable = ((JetRootable) root).getNamingTable();
			retVal = (JetObject) namingTable.get(qualifyName);	
			
			if (retVal == null && index > -1) {
				retVal = (JetObject) 
							namingTable.get(qualifyName.substring(index + 1));
			}
		} else
			throw new Error(JResource.getMessage("ERROR_1")
						+ root.getClass().getName());
		return retVal;
	}

	//whether to register the instName while exists, generate a new name
	public void registObject(String qualifyName, JetObject o, boolean rename) {
		JetObject root = getRoot(this);
		if (root instanceof JetRootable) {
			Hashtable namingTable = ((JetRootable) root).getNamingTable();
			if (rename && namingTable.get(qualifyName) != null) {	
				String uniqueName = uniqueName(qualifyName, namingTable, 
						((JetRootable) root).getNamingCount());	
				
				boolean bRemoved = 
					o instanceof DSTemplatible &&
					(((DSTemplatible) o).getObjectType()
						& 0x200) 
						== 0x200;
				
				if(bRemoved) {
					if(root.convertInfo == null)
						root.convertInfo = new Hashtable();
					root.convertInfo.put(o.getQualifyName(), 
								uniqueName);
				}
				o.instName = uniqueName;
				namingTable.put(uniqueName, o);
			} else {
				namingTable.put(qualifyName, o);
			}
		} else
			throw new Error(JResource.getMessage("ERROR_1")
						+ root.getClass().getName());
	}

	public static JetObject getRoot(JetObject node) {
		JetObject retVal = node;
		while (retVal != null) {
			node = retVal;
			retVal = (JetObject) node.getParent();
		}
		return node;
	}

	public static JetObject getAncestor(JetObject node, Class c) {
		JetObject retVal = node;
		while (retVal != null) {
			if (c.isInstance(retVal))
				return retVal;
			retVal = (JetObject) retVal.getParent();
		}
		return null;
	}

	public static JetObject getDescendant(JetObject node, Class c) {
		TreeIterater iter = new TreeIterater(node, false, true);
		Object o;
		while ((o = iter.next()) != null) {
			if (c.isInstance(o))
				return (JetObject) o;
		}
		return null;
	}

	public final static void afterNewTree(JetObject root) {
		if (!root.bAfterInited) {
			if (root instanceof JetContainable) {
				Vector children = ((JetContainable) root).getChildren();
				int size = children.size();
				for (int i = 0; i < size; i++) {
					afterNewTree((JetObject) children.elementAt(i));
				}
			}
			root.afterInit();
		}
		root.bAfterInited = true;
	}

	public void createNamingSystemB() {
		createNamingSystem(true);
	}

	public void createNamingSystem() {
		createNamingSystem(false);
	}

	public void createNamingSystem(boolean b) {
		if ((this instanceof JetRootable) && this instanceof JetContainable) {
			if(b) 
				((JetRootable) this).getNamingTable().clear();
		}

		int sz = 10;
		Vector[] childrenStack = new Vector[sz];
		int[] indexStack = new int[sz];
		int stackHp = 0;
		JetObject node = this;

		while (true) {
			registObject(node.currentInstName(), node, b);

			Vector children;
			if (node instanceof JetContainable
						&& (children = ((JetContainable) node).getChildren())
									.size() != 0) {
				if (stackHp >= sz) {
					Vector[] tmpLists = new Vector[sz + 10];
					int[] tmpIndeces = new int[sz + 10];
					System.arraycopy(childrenStack, 0, tmpLists, 0, sz);
					System.arraycopy(indexStack, 0, tmpIndeces, 0, sz);
					childrenStack = tmpLists;
					indexStack = tmpIndeces;
					sz += 10;
				}

				childrenStack[stackHp] = children;
				indexStack[stackHp++] = 1;
				node = (JetObject) children.elementAt(0);
			} else {
				boolean bHasFound = false;
				for (; stackHp > 0; stackHp--) {
					Vector list = childrenStack[stackHp - 1];
					int index = indexStack[stackHp - 1];

					if (list.size() > index) {
						indexStack[stackHp - 1]++;
						node = (JetObject) list.elementAt(index);
						bHasFound = true;
						break;
					}
				}

				if (!bHasFound)
					break;
			}
		}
	}

	public boolean canBeBrowse() {
		return true;
	}

	public Image getFlagImage() {
		return null;
	}

	//dup one whole tree include all the properties to the copy tree
	public JetObject deepDup() {
		return deepDup(false);
	}

	public JetObject deepDupWithName() {
		return deepDup(false, true);
	}

	public JetObject deepDup(boolean isNeedTemplate) {
		return deepDup(isNeedTemplate, false);
	}

	public JetObject deepDup(boolean isNeedTemplate, boolean isNeedInstanceName) {
		Hashtable treeNodeMap = new Hashtable();
		Hashtable propertyMap = new Hashtable();
		JetObject newObj = deepDupWithoutCopyProperties(treeNodeMap,
					propertyMap, isNeedTemplate, isNeedInstanceName);
		copyProperties(this, treeNodeMap, propertyMap, isNeedInstanceName);
		return newObj;
	}

	public JetObject deepDupWithoutCopyProperties(Hashtable treeNodeMap,
				Hashtable propertyMap, boolean isNeedTemplate) {
		return deepDupWithoutCopyProperties(treeNodeMap, propertyMap,
					isNeedTemplate, false);
	}

	public JetObject deepDupWithoutCopyProperties(Hashtable treeNodeMap,
				Hashtable propertyMap, boolean isNeedTemplate,
				boolean isNeedInstanceName) {
		JetObject newObj = null;
		try {
			newObj = (JetObject) (this.getClass()).newInstance();
			if (isNeedInstanceName)
				newObj.setInstName(this.getInstName());
			newObj.setEditable();
			if (isNeedTemplate)
				newObj.setTemplate(this.getTemplate());
			treeNodeMap.put(this, newObj);
			propertyMap.put(newObj, this);
			if (this instanceof JetContainable) {
				Vector children = ((JetContainable) this).getChildren();
				for (int i = 0; i < children.size(); i++) {
					JetObject child = (JetObject) children.elementAt(i);
					((JetContainable) newObj).add(child
								.deepDupWithoutCopyProperties(treeNodeMap,
											propertyMap, isNeedTemplate,
											isNeedInstanceName));
				}
			}
			newObj.schemaLocation = this.schemaLocation;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		return newObj;
	}

	//duplicate this obj
	public JetObject dup() {
		JetObject newObj = null;
		try {
			newObj = (JetObject) (this.getClass()).newInstance();
			newObj.setEditable();
			newObj.schemaLocation = this.schemaLocation;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}

		copyProperties(newObj, this);
		return newObj;
	}

	//treePair: those object in the same position into the tree will be paired into
	public static void copyProperties(JetObject ob, Hashtable treePair,
				Hashtable propertyPair) {
		copyProperties(ob, treePair, propertyPair, false);
	}

	public static void copyProperties(JetObject ob, Hashtable treePair,
				Hashtable propertyPair, boolean isNeedRef) {
		JetObject newObj = (JetObject) treePair.get(ob);
		if (newObj == null)
			return;

		Hashtable sourceProperties = ob.getProperties();
		Hashtable properties = newObj.getProperties();

		Enumeration propNames = properties.keys();
		while (propNames.hasMoreElements()) {
			Object propName = propNames.nextElement();

			JetProperty p = (JetProperty) sourceProperties.get(propName);
			JetProperty property = (JetProperty) properties.get(propName);
			property.editorType = p.editorType;

			if (property instanceof JetReference) {
				JetReference reference = (JetReference) p;
				JetReference newRef = (JetReference) property;
				try {
					Object newObject = reference.getValue();
					if (newObject != null) {
						Object newObject2 = treePair.get(newObject);
						if (newObject2 == null) {
							newObject2 = newObject;
						}
						newRef.setObject(newObject2);
					}
				} catch (NullPointerException e) {
					JRLog.trace(6, 6200000, e);
				}
			} else if (property instanceof JetReferences && isNeedRef) {
				JetReferences references = (JetReferences) p;
				JetReferences newRefs = (JetReferences) property;
				String[] pairNames = references.getRefNames();
				String tmp = "";
				for (int i = 0; i < pairNames.length; i++) {
					tmp += pairNames[i] + '\u0007';
				}
				newRefs.set(tmp.trim());
			} else {
				try {
					property.setUnitValue(p.toUnitString());
					if (p instanceof JetColumnName) {
						((JetColumnName) property)
									.setDispName(((JetColumnName) p)
												.getDispName());
					}
					if (p instanceof JetImgProperty) {
						((JetImgProperty) property)
									.setPath(((JetImgProperty) p).getPath());
						((JetImgProperty) property).setURL(((JetImgProperty) p)
									.getURL());
						((JetImgProperty) property)
									.setResourceID(((JetImgProperty) p)
												.getResourceID());
					} else if (p instanceof JetImgVector) {
						((JetImgVector) property)
									.setResourcePath(((JetImgVector) p)
												.getResourcePath());
					}
				} catch (Exception e) {
					JRLog.trace(6, 6200000, e);
				}
			}
			if (p.isChangeByOther()) {
				property.setChangeByObject(p.getChangeByObject());
			}
			if (p.isChagneByFmtt()) {
				property.setChangeByFmtt(p.getChangeByFmtt());
			}
			if (p.isChangeByBL()) {
				property.setChangeByBL(p.getChangeByBL());
			}
		}
		if (newObj instanceof JetContainable) {
			Vector children = ((JetContainable) ob).getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject child = (JetObject) children.elementAt(i);
				copyProperties(child, treePair, propertyPair, isNeedRef);
			}
		}
	}

	public static void copyProperties(JetObject ob, JetObject ob2) { //ob2!=ob
		Hashtable p2 = ob2.getProperties();
		Hashtable p1 = ob.getProperties();

		Enumeration e = p1.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();

			JetProperty property2 = (JetProperty) p2.get(key);
			JetProperty property1 = (JetProperty) p1.get(key);
			if (property2 == property1 || property2 == null)
				continue;
			String s0 = property2.toUnitString();
			//有很多值是通过getDefaultValue赋值的，而这些值在页面对象中并非是属性
			if (s0 == null || !s0.equals(property1.toUnitString())) {
				if (property1 instanceof JetReference) {
					JetReference reference2 = (JetReference) property2;
					JetReference reference1 = (JetReference) property1;
					try {
						reference1.setObject(reference2.getValue());
					} catch (NullPointerException ex) {
						JRLog.trace(6, 6200000, ex);
					}
				} else {
					try {
						property1.setUnitValue(s0);
						if (property2 instanceof JetColumnName) {
							((JetColumnName) property1)
										.setDispName(((JetColumnName) property2)
													.getDispName());
						}
						if (property2 instanceof JetImgProperty) {
							((JetImgProperty) property1)
										.setPath(((JetImgProperty) property2)
													.getPath());
							((JetImgProperty) property1)
										.setURL(((JetImgProperty) property2)
													.getURL());
							((JetImgProperty) property1)
										.setResourceID(((JetImgProperty) property2)
													.getResourceID());
						}
					} catch (Exception ex) {
						JRLog.trace(6, 6200000, ex);
					}
				}
			}
			if (property2.isChangeByOther()) {
				property1.setChangeByObject(property2.getChangeByObject());
			}
			if (property2.isChangeByBL()) {
				property1.setChangeByBL(property2.getChangeByBL());
			}
			if (property2.isChagneByFmtt()) {
				property1.setChangeByFmtt(property2.getChangeByFmtt());
			}
		}
	}

	public final JetPropertyGroup getPropertyGroup(String grpName) {
		HashVector groups = getPropertyGroups();
		if (groups == null || groups.size() == 0)
			return null;
		return (JetPropertyGroup) groups.get(grpName);
	}

	//根据属性名返回属性所在的分组名称组
	public final String getGroupNamebyPropName(String propName) {
		HashVector grps = getPropertyGroups();
		if (grps != null) {
			Enumeration enu = grps.elements();
			while (enu.hasMoreElements()) {
				JetPropertyGroup grp = (JetPropertyGroup) grps.get(enu
							.nextElement());
				if (grp == null) {
					continue;
				}
				Vector props = grp.getProperties();
				for (int j = 0; j < props.size(); j++) {
					JetProperty p = (JetProperty) props.get(j);
					if (p.getName().equals(propName)) {
						return grp.getName();
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return All editable properties Group.
	 * */
	public final Vector getEditableProperties() {
		HashVector groups = getPropertyGroups();
		if (groups == null)
			return new Vector();
		return (Vector) groups.clone();
	}

	/**
	 * @return All noEditable JetProp clustered by group. 
	 * */
	public final Hashtable getDisEditJetPropByByGroup() {
		Hashtable table = new Hashtable(10, 1);
		Hashtable prop = getProperties();
		Hashtable Editprop = getEditalbeJetProp();
		Enumeration enu = prop.elements();
		while (enu.hasMoreElements()) {
			JetProperty p = (JetProperty) enu.nextElement();
			if (!Editprop.contains(p)) {
				table.put(p.propName, p);
			}
		}
		return table;
	}

	/**
	 * @return All editable JetProp clustered by group. 
	 * */
	public final Hashtable getEditalbeJetProp() {
		Hashtable table = new Hashtable(10, 1);
		HashVector group = getPropertyGroups();
		if (group == null || group.size() <= 0) {
			table = this.getProperties();
			return table;
		}

		Vector grpVec = null;
		Enumeration enu = group.Elements();
		while (enu.hasMoreElements()) {
			JetPropertyGroup propGrp = (JetPropertyGroup) enu.nextElement();
			Vector prop = propGrp.getProperties();
			for (int i = 0; i < prop.size(); i++) {
				JetProperty p = (JetProperty) prop.elementAt(i);
				table.put(p.propName, p);
			}
		}
		return table;
	}

	/**Destroys the whole subtree and detaches this object from its parent.*/
	public final void fullDestory() {
		if (this instanceof Containable) {
			Vector v = ((Containable) this).getChildren();
			for (Iterator i = v.listIterator(); i.hasNext();) {
				((JetObject) i.next()).fullDestory();
			}
			v.clear();
		}
		beforeRemoved();
		destory();

		setParentDirectly(null);
	}

	/**
	 * Releases all properties, references and property groups held by this object,
	 * so that it can be collected.
	 * */
	public void destory() {
		if (slots != null) {
			for (int i = 0; i < slots.length; i++) {
				JetProperty property = slots[i];
				if (property != null) {
					if (property instanceof JetReference) {
						((JetReference) property).set((String) null);
					} else if (property instanceof JetReferences) {
						((JetReferences) property).set((String) null);
					}
					property.owner = null;
					slots[i] = null;
				}
			}
			slots = null;
		}

		if (properties != null) {
			Vector keys = new Vector(properties.keySet());
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				JetProperty property = 
							(JetProperty) properties.remove(iter.next());
			
				if (property != null) {
					if (property instanceof JetReference) {
						((JetReference) property).set((String) null);
					} else if (property instanceof JetReferences) {
						((JetReferences) property).set((String) null);
					}
					property.owner = null;
				}				
			}
			properties = null;
		}

		if (propertyGroups != null) {
			propertyGroups.clear();
			propertyGroups = null;
		}

		if (propIDs != null)
			propIDs.clear();
		propIDs = null;

		if (convertInfo != null) {
			convertInfo.clear();
			convertInfo = null;
		}

		if (referencers != null) {
			referencers.clear();
			referencers = null;
		}

		if (template != null) {
			if (template.getTemplate() == this)
				template.setTemplate(null);
		}
	}

	/**
	 * This method will release some unclean things in the object like transitive properties.
	 */
	public void delete() {
		if (this instanceof Containable)
			((Containable) this).getChildren().removeAllElements();
		destory();
	}

	public final void setTemplate(JetObject template) {
		this.template = template;
	}

	public JetObject getTemplate() {
		return this.template;
	}

	public Vector getRefObjects() {
		return referencers;
	}

	public void addReferencer(JetObject o) {
		if (referencers == null) {
			referencers = new Vector(5);
		}
		referencers.addElement(o);
	}

	public void removeReferencer(JetObject o) {
		if (referencers != null) {
			referencers.removeElement(o);
		}
	}

	/**
	 * called by the JetPrimitiveRef
	 * @param primaryInstName
	 * @param id
	 * if instName=="" then remove the id from the List
	 */
	public void addPrimByF(String primaryInstName, int id) {
		if (primaryInstName.equals("")) {
			try {
				propIDs.remove(id);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
			return;
		}
		propIDs.put(id, primaryInstName);
	}

	public IntKeyHashtable getChangByF() {
		return propIDs;
	}

	public Vector getPrimByF() {
		return propIDs.elements();
	}

	//key of the naming count: the instance prefix, or the class name when there is none
	private String namingKey() {
		String name = getInstancePrefix();
		if(name != null && name.length() != 0)
			return name;
		
		return getClass().getName();
	}

	private String currentInstName() {
		return getInstName();
	}

	/*********************implements for NodeInfo***********************************/
	@Override
	public PropInfo getPropertyValue(String key) {
		return nameToProperty(key);
	}

	@Override
	public NodeInfo getParentNode() {
		if (this.parent instanceof NodeInfo)
			return (NodeInfo) parent;
		return null;
	}

	@Override
	public Vector getChildren() {
		if (this instanceof JetContainable) {
			return ((JetContainable) this).getChildren();
		} else {
			return null;
		}
	}

	public Vector getPropertyGroupNameByProperty(JetProperty property) {
		HashVector groups = getPropertyGroups();
		if (groups != null) {
			Vector vec = new Vector();
			for (int i = 0; i < groups.size(); i++) {
				JetPropertyGroup group = (JetPropertyGroup) groups.objAt(i);
				Vector props = group.getProperties();
				for (int j = 0; j < props.size(); j++) {
					JetProperty p = (JetProperty) props.get(j);
					if (property.getName().equals(p.getName())) {
						vec.add(group.getName());
						vec.add(new Integer(j));
						return vec;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Maps property names to fixed positions in the slots array.
	 * Properties that are not in the map are kept in the properties table.
	 */
	public HashMap getIndecialMap() {
		return new HashMap();
	}

	/**
	 * if the property name is in the indecial map, the property is saved into
	 * the slots at the position the map describes, else into properties.
	 */
	public final boolean isInIndecialMap(String propName) {
		return getIndecialMap().get(propName) != null;
	}

	protected final JetProperty appendToPropManager(String key,
				JetProperty property) {
		if (isInIndecialMap(key)) { //to save the with unique index into the slots
			if (slots == null)
				slots = new JetProperty[getIndecialMap().size()];
			Integer index = (Integer) getIndecialMap().get(key);
			if (index == null)
				return null;
			if(index.intValue() > slots.length)
			{
				System.out.println("2");
				return null;
			}
			
			JetProperty old = slots[index.intValue()];
			slots[index.intValue()] = property;
			return old;
		} else {
			if (properties == null) {
				properties = new Hashtable(1, 1);
			}
			return (JetProperty) properties.put(key, property);
		}
	}

	protected final void removeFromPropManager(String key) {
		if (isInIndecialMap(key)) {
			if (slots == null)
				return;
			Integer index = (Integer) getIndecialMap().get(key);
			if (index == null)
				return;
			if(index.intValue() > slots.length)
				return;
			int iidx =  index.intValue();
			if (slots[iidx] != null) {
				if (slots[iidx] instanceof JetReference) {
					((JetReference) slots[iidx]).set((String) null);
				} else if (slots[iidx] instanceof JetReferences) {
					((JetReferences) slots[iidx]).set((String) null);
				}
				slots[iidx].owner = null;
				slots[iidx] = null;
			}
		} else {
			if (properties == null) {
				return;
			}
			JetProperty property = (JetProperty) properties.remove(key);
			if (property != null) {
				if (property instanceof JetReference) {
					((JetReference) property).set((String) null);
				} else if (property instanceof JetReferences) {
					((JetReferences) property).set((String) null);
				}
				property.owner = null;
			}
		}
	}

	public HashVector getPropGrpsDesc() {
		return bEditable ? new HashVector() : null;
	}

	public static final HashVector duplicatePropGrpsDesc(HashVector source) {
		if (source == null)
			return null;
		HashVector rets = new HashVector(source.size());
		for (Enumeration e = source.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			rets.put(key, (Vector) ((Vector) source.get(key)).clone());
		}
		return rets;
	}

	public Hashtable getProperties() {
		Hashtable rets = new Hashtable(slots != null ? slots.length : 10);
		if (slots != null) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != null) {
					rets.put(slots[i].getName(), slots[i]);
				}
			}
		}
		if (properties != null)
			rets.putAll(properties);
		return rets;
	}

	public JetProperty nameToProperty(String key) {
		Integer index = (Integer) getIndecialMap().get(key);
		JetProperty property = null;
		if (index != null) {
			property = slots != null ? slots[index.intValue()] : null;
		}
		if (property == null && properties != null) {
			property = (JetProperty) properties.get(key);
		}
		return property;
	}

	/**
	 * @return the property names that has been specified
	 */
	@Override
	public String[] getPropNames() {
		Vector v = new Vector(); 
		if (slots != null) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != null) {
					v.add(slots[i].getName());
				}
			}
		}
		
		if (properties != null) {
			for(Iterator i = properties.keySet().iterator(); i.hasNext(); ) {
				v.add((String)(i.next()));
			}
		}
		
		String[] retVal = new String[v.size()];
		for (int i=0; i<v.size(); i++) {
			retVal[i] = (String)v.elementAt(i);
		}
		
		return retVal;
	}
	
	private synchronized void initPropertyGroups() {
		if (propertyGroups == null) {
			HashVector hvGrpDesc = getPropGrpsDesc();
			if (hvGrpDesc == null || hvGrpDesc.size() == 0) {
				propertyGroups = new HashVector();
				return;
			}
			propertyGroups = new HashVector();
			Enumeration grpNames = hvGrpDesc.keys();
			while (grpNames.hasMoreElements()) {
				String grpName = (String) grpNames.nextElement();
				Vector v = (Vector) hvGrpDesc.get(grpName);
				if (v != null) {
					if (v.size() == 0)
						continue;
					JetPropertyGroup grp = new JetPropertyGroup(grpName);
					for (int i = 0; i < v.size(); i++) {
						JetProperty p = nameToProperty((String) v.get(i));
						if (p != null)
							grp.addProperty(p);
					}
					propertyGroups.put(grpName, grp);
				}
			}
		}
	}

	public final void addPropertyGroup(String grpName) {
		initPropertyGroups();
		Object o = propertyGroups.get(grpName);
		if (o != null) {
			propertyGroups.remove(grpName);
			propertyGroups.put(grpName, o);
			return;

		}
		propertyGroups.put(grpName, new JetPropertyGroup(grpName));
	}

	/**
	 * @param grpName new property group name
	 * @param p the position.
	 * */
	public final void addPropertyGroupAt(String grpName, int p) {
		initPropertyGroups();
		Object oj = propertyGroups.get(grpName);
		if (oj != null) {
			propertyGroups.remove(grpName);
			propertyGroups.putAt(grpName, oj, p);
			return;
		}
		propertyGroups.putAt(grpName, new JetPropertyGroup(grpName), p);
	}

	public final void removePropertyGroup(String grpName) {
		initPropertyGroups();
		propertyGroups.remove(grpName);
	}

	public final void addPropertyToGroup(String propName, String grpName) {
		initPropertyGroups();
		JetPropertyGroup grp = getPropertyGroup(grpName);
		if (grp == null)
			return;
		JetProperty p = nameToProperty(propName);
		if (p == null)
			throw new Error(JResource.getMessage("ERROR_3", propName));
		if (grp.getProperties().contains(p))
			return;
		grp.addProperty(p);
	}

	public final void removePropertyFromGroup(String grpName, String propName) {
		initPropertyGroups();
		JetPropertyGroup grp = getPropertyGroup(grpName);
		if (grp == null)
			return;
		JetProperty p = nameToProperty(propName);
		if (p == null)
			return;

		grp.removeProperty(p);
	}

	public HashVector getPropertyGroups() {
		if (propertyGroups == null) {
			HashVector hvGrpDesc = getPropGrpsDesc();
			HashVector rets = new HashVector();
			if (hvGrpDesc == null || hvGrpDesc.size() == 0) {
				return rets;
			}
			Enumeration grpNames = hvGrpDesc.keys();
			while (grpNames.hasMoreElements()) {
				String grpName = (String) grpNames.nextElement();
				Vector v = (Vector) hvGrpDesc.get(grpName);
				if (v != null) {
					if (v.size() == 0)
						continue;
					JetPropertyGroup grp = new JetPropertyGroup(grpName);
					for (int i = 0; i < v.size(); i++) {
						JetProperty p = nameToProperty((String) v.get(i));
						if (p != null)
							grp.addProperty(p);
					}
					rets.put(grpName, grp);
				}
			}
			return rets;
		}
		return propertyGroups;
	}

	public final void removePropertiesAndGroups() {
		if (slots != null) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != null) {
					slots[i].owner = null;
				}
			}
			slots = null;
		}
		if (properties != null) {
			Enumeration e = properties.elements();
			while (e.hasMoreElements()) {
				((JetProperty) e.nextElement()).owner = null;
			}
			properties.clear();
		}
		if (propertyGroups != null) {
			propertyGroups.clear();
			propertyGroups = null;
		}
	}

	/**
	 * The methods below work on the property groups directly,
	 * without initializing them from getPropGrpsDesc().
	 */
	public final boolean isIncludePropertyGroupDirectly(String grpName) {
		if (propertyGroups == null)
			return false;
		return propertyGroups.containsKey(grpName);
	}

	public final void addPropertyGroupDirectly(String grpName) {
		if (propertyGroups == null) {
			propertyGroups = new HashVector();
		}
		Object o = propertyGroups.get(grpName);
		if (o != null) {
			propertyGroups.remove(grpName);
			propertyGroups.put(grpName, o);
			return;

		}
		propertyGroups.put(grpName, new JetPropertyGroup(grpName));

	}

	public final void addPropertytoGroupDirectly(String propName, String grpName) {
		if (propertyGroups == null)
			return;
		JetPropertyGroup grp = (JetPropertyGroup) propertyGroups.get(grpName);
		if (grp == null)
			return;
		JetProperty p = nameToProperty(propName);
		if (p == null)
			throw new Error(JResource.getMessage("ERROR_3", propName));
		if (grp.getProperties().contains(p))
			return;
		grp.addProperty(p);
	}

}
