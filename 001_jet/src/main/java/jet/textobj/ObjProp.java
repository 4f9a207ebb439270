/*
 * Prop subtype that fixes the type code to 8. The second constructor can also give the prop a
 * default value made by ObjTmpl.makeInst from the template that has the prop's own name.
 */
package jet.textobj;

/** A <code>Prop</code> whose value is a nested <code>Obj</code>.
 */
public class ObjProp extends Prop {

	public ObjProp(String name, String mappingName, int inspType, int showType) {
		super(name, mappingName, 8, inspType, showType);
	}

	/**
	 * With hasDefault, the default value is an instance of the template of this prop's name, which
	 * must be registered before; getObjValue hands out a shallow clone of it.
	 */
	public ObjProp(String name, String mappingName, int inspType, int showType, boolean hasDefault) {
		super(name, mappingName, 8, inspType, showType);
		if (hasDefault)
			defVal = ObjTmpl.makeInst(name);
	}
}
