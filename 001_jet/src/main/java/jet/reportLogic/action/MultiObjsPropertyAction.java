package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class MultiObjsPropertyAction extends AtomicAction implements
		Editable, UndoRedoable {
	private JetRptObject rootObject;

	private List objects; // list of JetRptObject,local field.
	/**
	 * map of {propertyname, value}.
	 */
	private Hashtable propertyValues;

	/**
	 * map of {propertyname, changekind}. if changekind is missing or -1, the
	 * value is set directly and the change-by source is reset.
	 */
	private Hashtable changeKinds;

	/**
	 * map of {propertyname, flag}. if flag==-1,means use property flag.
	 */
	private Hashtable editFlags;

	/**
	 * records that the properties have changed:<br>
	 * key: the object position.@see #checkPos(JetRptObject).<br>
	 * value: list of string = @see #serializeProperty(JetProperty)<br>
	 */
	private Hashtable undoRecords;

	/**
	 * map of {positionKey,level:Integer}. positionKey=@see #positionKey(int[],
	 * String) value=@see #PROPERTY_LEVEL_DEFAULT and @see #PROPERTY_LEVEL_USER
	 */
	private Hashtable propertyLevels;

	private ViewLogic viewLogic = ObjectLogicFactory
			.getViewLogic();

	private boolean redoable;

	private boolean undoable;

	public static final int VALUE_CHGBYOTHER = 0;

	public static final int VALUE_CHGBYFMTT = 1;

	public static final int VALUE_CHGBYBL = 2;

	public static final int VALUE_NORMAL = -1;

	public static int PROPERTY_LEVEL_DEFAULT = 0;

	public static int PROPERTY_LEVEL_USER = 1;

	/**
	 * Creates a MultiObjsPropertyAction
	 */
	public MultiObjsPropertyAction() {
		super(-1);
	}

	private void initialize(JetRptObject root) {
		rootObject = root;
		objects = new Vector();
		propertyValues = new Hashtable();
		changeKinds = new Hashtable();
		editFlags = new Hashtable();
		undoRecords = new Hashtable();
		propertyLevels = new Hashtable();
	}

	private void recordProperties(List objects) {
		for (Iterator iter = objects.listIterator(); iter.hasNext();) {
			JetRptObject obj = (JetRptObject) iter.next();
			this.objects.add(obj);
			int[] position = checkPos(obj);
			undoRecords.put(encodePosition(position), new Vector());

			// record which properties are set at user level in the current view
			JetRptReport report = JetRptReport.getReport(obj);
			if (report != null) {
				Hashtable view = viewLogic.getViewCompProps(report, report
						.getCurViewName());
				if (view.containsKey(obj)) {
					Hashtable props = (Hashtable) view.get(obj);
					for (Iterator it = propertyValues.keySet().iterator(); it
							.hasNext();) {
						String propertyname = (String) it.next();
						JetProperty property = obj.nameToProperty(propertyname);
						if (property != null)
							if (props.contains(property.toUnitString()))
								propertyLevels.put(positionKey(position,
										propertyname), new Integer(
										PROPERTY_LEVEL_USER));
					}
				}
			}

		}
	}

	public void prepareEditProperty(JetRptObject rootObject, List objects,
			Hashtable propertyValues, Hashtable changeKinds,
			Hashtable editFlags) {
		initialize(rootObject);
		this.propertyValues.putAll(propertyValues);
		this.changeKinds.putAll(changeKinds);
		this.editFlags.putAll(editFlags);
		recordProperties(objects);
	}

	public void prepareEditProperty(JetRptObject rootObject, List objects,
			String propertyName, String propertyValue, int changeKind) {
		prepareEditProperty(rootObject, objects, propertyName, propertyValue,
				changeKind, VALUE_NORMAL);
	}

	public void prepareEditProperty(JetRptObject rootObject, List objects,
			String propertyName, String propertyValue, int changeKind,
			int editFlag) {
		initialize(rootObject);
		this.propertyValues.put(propertyName, propertyValue);
		if (changeKind >= 0)
			this.changeKinds.put(propertyName, new Integer(changeKind));
		if (editFlag > 0)
			this.editFlags.put(propertyName, new Integer(editFlag));
		recordProperties(objects);
	}

	@Override
	public Object doAtomicAction() {
		edit();
		return objects;
	}

	@Override
	public Object undo() {
		// undoRecords
		for (Iterator iter = undoRecords.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			int[] position = decodePosition(key);
			JetRptObject obj = getObjAtPos(rootObject, position);
			Iterator records = ((List) entry.getValue()).listIterator();
			while (records.hasNext()) {
				String record = (String) records.next();
				String[] proInfo = splitRecord(record);
				JetProperty property = obj.nameToProperty(proInfo[0]);
				property.setEditFlag(Integer.parseInt(proInfo[1]));
				Boolean typechanged = Boolean.valueOf(proInfo[2]);
				if (typechanged.booleanValue())
					property.loadFullChangeBy(proInfo[3]);
				else {
					if (property.isChangeByOther())
						property.setChangeByObject(null);
					if (property.isChagneByFmtt())
						property.setChangeByFmtt(null);
					if (property.isChangeByBL())
						property.setChangeByBL(null);
					String value = proInfo[3];
					property.setUnitValue(value);
				}
				// refresh UI
				Integer level = (Integer) propertyLevels.get(positionKey(
						position, proInfo[0]));
				if ((level == null ? PROPERTY_LEVEL_DEFAULT : level.intValue()) == PROPERTY_LEVEL_USER)
					viewLogic.setProperty(obj, property);
				else
					viewLogic.removeViewProperty(obj, property);
			}
		}
		undoable = false;
		redoable = true;
		return objects;
	}

	private static final String separator = "\u0007"; // 这里要使用一个不可见字符来做分隔符

	private String serializeProperty(JetProperty property) {
		StringBuffer buff = new StringBuffer();
		buff.append(property.getName()).append(separator);
		buff.append(property.getEditFlag()).append(separator);

		// if change by ,need record full change information
		boolean typechanged = property.isChagneByFmtt()
				|| property.isChangeByBL() || property.isChangeByOther();
		buff.append(typechanged).append(separator);
		if (typechanged)
			buff.append(property.saveFullChangeBy());
		else
			buff.append(property.toUnitString());
		return buff.toString();
	}

	private String[] splitRecord(String record) {
		int idx = record.indexOf(separator);
		String propertyname = record.substring(0, idx);
		record = record.substring(idx + separator.length());

		idx = record.indexOf(separator);
		String editFlag = record.substring(0, idx);
		record = record.substring(idx + separator.length());

		idx = record.indexOf(separator);
		String typechanged = record.substring(0, idx);
		String propertyValue = record
				.substring(idx + separator.length());
		return new String[] { propertyname, editFlag, typechanged, propertyValue };
	}

	/**
	 * returns index position of <code>child</code>, if object is tabularcell,
	 * then will use cell's id instead of index.
	 */
	@Override
	protected int[] checkPos(JetRptObject child) {
		JetRptObject parent = (JetRptObject) child.getParent();
		IntVector indexs = new IntVector(); // reverserd index
		while (parent != null) {
			if (child instanceof JetRptTabularCell)
				indexs.addElement(((JetRptTabularCell) child).cellId.get());
			else
				indexs.addElement(child.getIndexInChildren());
			child = parent;
			if (parent == rootObject)
				break;
			parent = (JetRptObject) child.getParent();
		}
		int[] index = new int[indexs.size()];
		// reverse array
		for (int i = 0, j = index.length - 1; i <= j; i++, j--) {
			index[i] = indexs.elementAt(j);
			index[j] = indexs.elementAt(i);
		}
		return index;
	}

	private String positionKey(int[] position, String propertyname) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < position.length; i++)
			buff.append(position[i]).append(",");
		buff.append(propertyname);
		return buff.toString();
	}

	private String encodePosition(int[] position) {
		StringBuffer buff = new StringBuffer();
		buff.append(position.length).append(separator);
		for (int i = 0; i < position.length; i++) {
			buff.append(position[i]);
			if (i < position.length - 1)
				buff.append(",");
		}
		return buff.toString();
	}

	private int[] decodePosition(String position) {
		int idx = position.indexOf(separator);
		int size = Integer.parseInt(position.substring(0, idx));
		int[] pos = new int[size];
		position = position.substring(idx + separator.length());
		StringTokenizer token = new StringTokenizer(position, ",");
		idx = 0;
		while (token.hasMoreTokens()) {
			pos[idx] = Integer.parseInt(token.nextToken());
			idx++;
		}
		return pos;
	}

	private void setProperty(JetProperty property, String propertyValue,
			int changeKind, int editFlag) {
		switch (changeKind) {
		case VALUE_CHGBYOTHER:
			property.setChangeByObject(propertyValue);
			break;
		case VALUE_CHGBYFMTT:
			property.setChangeByFmtt(propertyValue);
			break;
		case VALUE_CHGBYBL:
			property.setChangeByBL(propertyValue);
			break;
		default:
			property.setChangeByObject(null); // reset changeby
			property.setUnitValue(propertyValue);
			break;
		}
		if (editFlag != -1)
			property.setEditFlag(editFlag);
	}

	@Override
	public void edit() {
		for (Iterator iter = objects.listIterator(); iter.hasNext();) {
			JetRptObject object = (JetRptObject) iter.next();
			// save the other keys.
			List otherkeys = new Vector(this.editFlags.keySet());
			for (Iterator it = this.propertyValues.entrySet().iterator(); it
					.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				String propertyname = (String) entry.getKey();
				if (this.editFlags.containsKey(propertyname)) {
					otherkeys.remove(propertyname);
				}
				JetProperty property = object.nameToProperty(propertyname);
				if (property == null)
					continue;
				// record property (be change).
				((List) undoRecords.get(encodePosition(checkPos(object))))
						.add(serializeProperty(property));

				// set properties;
				int changeKind = changeKinds.containsKey(propertyname) ? ((Integer) changeKinds
						.get(propertyname)).intValue()
						: VALUE_NORMAL;
				int editFlag = editFlags.containsKey(propertyname) ? ((Integer) editFlags
						.get(propertyname)).intValue()
						: VALUE_NORMAL;
				setProperty(property, (String) entry.getValue(), changeKind,
						editFlag);

				viewLogic.setProperty(object, property);
			}
			// process the other edit flag.
			for (Iterator it = otherkeys.listIterator(); it.hasNext();) {
				String propertyname = (String) it.next();
				JetProperty property = object.nameToProperty(propertyname);
				if (property == null)
					continue;
				// record property
				((List) undoRecords.get(encodePosition(checkPos(object))))
						.add(serializeProperty(property));
				// set edit flag.
				property.setEditFlag(((Integer) editFlags.get(propertyname))
						.intValue());
			}
		}// for objects
		this.undoable = true;
		this.redoable = false;
	}

	@Override
	public AtomicAction getConverse() {
		return null;
	}

	@Override
	public boolean isRedoable() {
		return redoable;
	}

	@Override
	public boolean isUndoable() {
		return undoable;
	}

	@Override
	public Object redo() {
		return doAtomicAction();
	}

}
