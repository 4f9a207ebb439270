/*
 * Stores one record-security row as named JetString properties: user, role, email, title and the
 * filter parts column, operator and value. Setters go through setValue, which fills a blank
 * property but never blanks a filled one. getFilter rebuilds a JetSecuFilterInfo from the three
 * filter parts on each call. Two rows are equal when all these values match ignoring case.
 */
package jet.rcdsecurity;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

public class SecuRowInfo extends JetObject {

	/**
	 * Each JetString is created in initValues with this row as owner and its property name, and
	 * stays null until then.
	 */
	private JetString userValue;
	private Vector items = null;
	private JetString roleValue;
	private JetString columnValue;
	private JetString operatorValue;
	private JetString valueValue;
	private JetString emailValue;
	private JetString titleValue;

	public SecuRowInfo() {
		initValues();
	}
	/**
	 * A null or empty argument is skipped, so that property stays unset.
	 */
	public SecuRowInfo(String _user, String _role, JetSecuFilterInfo sui,
					   String _email, String _title) {
		initValues();
		if(_user!=null && _user.length()>0)   setUser(_user);
		if(_role!=null && _role.length()>0)   setRole(_role);
		if(sui!=null) setFilterInfo(sui);
		if(_email!=null && _email.length()>0) setEmail(_email);
		if(_title!=null && _title.length()>0) setTitle(_title);
	}

	public boolean setUser(String _uName) {
		return setValue(userValue, _uName);
	}

	public String getUser() {
		return userValue.get();
	}

	public boolean setEmail(String _email) {
		return setValue(emailValue, _email);
	}

	public String getEmail() {
		return emailValue.get();
	}

	public boolean setTitle(String _title) {
		return setValue(titleValue, _title);
	}

	public String getTitle() {
		return titleValue.get();
	}
	
	/**
	 * Copies only the column, operator and value of sui, so sui must not be null.
	 */
	public void setFilterInfo(JetSecuFilterInfo sui) {
		columnValue.set(sui.column.get());
		operatorValue.set(sui.operator.get());
		valueValue.set(sui.value.get());
	}

	/**
	 * Null unless all three parts are non-empty. Each call makes a new object, so comparing rows
	 * relies on JetSecuFilterInfo.equals.
	 */
	public JetSecuFilterInfo getFilter() {
		JetSecuFilterInfo sui = null;
		if(hasValue(columnValue.get()) && hasValue(operatorValue.get()) && hasValue(valueValue.get())) {
			sui = new JetSecuFilterInfo(columnValue.get(), operatorValue.get(), valueValue.get());
		}
		return sui;
	}

	public boolean setRole(String _roleName) {
		return setValue(roleValue, _roleName);
	}

	public String getRole() {
		return roleValue.get();
	}

	public boolean equals(Object obj) {
		SecuRowInfo sri = (SecuRowInfo)obj;
		return sameString(getUser(), sri.getUser()) && sameString(getRole(), sri.getRole())
				&& sameString(getEmail(), sri.getEmail()) && sameString(getTitle(), sri.getTitle())
				&& filtersEqual(getFilter(), sri.getFilter());
	}

	static boolean filtersEqual(JetSecuFilterInfo sui1, JetSecuFilterInfo sui2) {
		return (sui1==null && sui2==null) || (sui1 != null && sui2 != null && sui1.equals(sui2));
	}

	/**
	 * Ignores case, so Admin matches admin; null matches only null.
	 */
	static boolean sameString(String s1, String s2) {
		return (s1==null && s2==null) || (s1 != null && s2 != null && s1.equalsIgnoreCase(s2));
	}

	public String toString() {
		return userValue.get() + " role:"+roleValue.get()
				+" Filter:"+columnValue+operatorValue+valueValue
				+" Email:"+emailValue
				+" Title:"+titleValue;
	}

	public String getInstancePrefix() {
		return "SecuRowInfo";
	}

	public String getPrefix() {
		return JResource.getMessage("SecuRowInfo");
	}

	/**
	 * Returns whether the node was set. A blank current value is always replaced, even by null; a
	 * filled one changes only for a value with text. Example: current a, new "" leaves a and
	 * returns false.
	 */
	private boolean setValue(JetString strNode, String _val) {
		String curVal = strNode.get();
		boolean modified = false;
		if((curVal == null || curVal.trim().length() == 0)) {
			strNode.set(_val);
			modified = true;
		}
		else if(curVal != null && (_val != null && _val.trim().length() > 0)) {
			strNode.set(_val);
			modified = true;
		}

		return modified;
	}

	private boolean hasValue(String value) {
		return value != null && value.length() > 0;
	}
	
	/**
	 * Fixed positions for the property names, shared by every row: user 0, title 1, column 2,
	 * operator 3, role 4, value 5, email 6.
	 */
	private static final HashMap indexMap = new HashMap(7);
		static {
			int index = 0;
			indexMap.put("user", new Integer(index ++));
			indexMap.put("title", new Integer(index ++));
			indexMap.put("column", new Integer(index ++));
			indexMap.put("operator", new Integer(index ++));
			indexMap.put("role", new Integer(index ++));
			indexMap.put("value", new Integer(index ++));
			indexMap.put("email", new Integer(index ++));
		}
	
	public HashMap getIndecialMap() { return indexMap; }
	
	/**
	 * Both constructors call this first, because every getter and setter dereferences these
	 * fields.
	 */
	private void initValues() {
		userValue = new JetString(this, "user");
		roleValue = new JetString(this, "role");
		columnValue = new JetString(this, "column");
		operatorValue = new JetString(this, "operator");
		valueValue = new JetString(this, "value");
		emailValue = new JetString(this, "email");
		titleValue = new JetString(this, "title");
	}

}
