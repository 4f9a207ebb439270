/*
 * Maps int keys to boolean values with two parallel vectors, where position i in keys pairs with
 * position i in values; every add and remove touches both so the positions stay aligned.
 */
package com.mirevo.dataservice.util;

import jet.util.IntVector;

public class BooleanMap {

	IntVector keys = new IntVector();
	BooleanVector values = new BooleanVector();

	public BooleanMap() {}
	/**
	 * Appends without checking for an existing key, so a repeated key keeps its first value for
	 * lookups.
	 */
	public void putRelation (int key, boolean value) {
		this.keys.addElement(key);
		this.values.addElement(value);
	}
	public boolean getRelation (int key) {
		boolean result = false;
		int index = this.keys.indexOf(key);
		if (index != -1){
			result = this.values.elementAt(index);
		}
		return result;
	}
	public boolean contains(boolean value) {
		return this.values.contains(value);
	}
	public boolean containsKey(int key) {
		return this.keys.contains(key);
	}
	public BooleanVector valueVector() {
		return this.values;
	}
	public IntVector keyVector() {
		return this.keys;
	}

	public void removeByKey(int value) {
		int index = this.keys.indexOf(value);
			if (index > -1) {
				this.keys.removeElementAt(index);
				this.values.removeElementAt(index);
			}
	}

	/**
	 * Removes every pair holding the value, searching again after each removal.
	 */
	public void removeByValue(boolean value) {
		int index = this.values.indexOf(value);
			while (index > -1) {
				this.keys.removeElementAt(index);
				this.values.removeElementAt(index);
				index = this.values.indexOf(value);
			}
	}

}
