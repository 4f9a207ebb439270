/*
 * Container object whose children sit in a doubly linked buffer; most list operations delegate to
 * that buffer and then set this object as the child's owner. Splitting, deep cloning, RTF and HTML
 * output, inspection and dumping all walk the same buffer in order. Removal may cascade upward
 * when a container empties.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import jet.log.JRLogger;

/**文本容器基类，DLLBuf装载所有TEXT。
 */
public class TextObj extends Obj implements DLLBufable {
	DLLBuf texts;
	private static JRLogger logger = JRLogger.getLogger(TextObj.class.getName());

	public TextObj() {
		texts = new DLLBuf();
	}

	public DblLinkable getHead() {
		return texts.getHead();
	}

	public DblLinkable getTail() {
		return texts.getTail();
	}

	public int size() {
		return texts.size();
	}

	public Object objAt(int n) {
		return texts.objAt(n);
	}

	public int indexOf(Object o) {
		return texts.indexOf(o);
	}

	public int indexOf(Object o, int start) {
		return texts.indexOf(o, start);
	}

	public boolean isEmpty() {
		return texts.isEmpty();
	}

	public void append(DblLinkable a, DblLinkable b) {
		texts.append(a, b);
		((Obj)a).setOwner(this);
	}

	public void append(DblLinkable a) {
		texts.append(a);
		((Obj)a).setOwner(this);
	}

	public void add(DblLinkable a) {
		texts.add(a);
		((Obj)a).setOwner(this);
    }

	public void insert(DblLinkable obj, DblLinkable r) {
		texts.insert(obj, r);
		((Obj)obj).setOwner(this);
	}

	public void insert(DblLinkable obj) {
		texts.insert(obj);
		((Obj)obj).setOwner(this);
	}

	public void insert(DblLinkable a, int index) {
		texts.insert(a, index);
		((Obj)a).setOwner(this);
	}

	public void replace(DblLinkable out, DblLinkable in) {
		texts.replace(out, in);
		((Obj)out).setOwner(this);
	}

	public void remove(DblLinkable a) {
		remove(a, false);
	}

	/**
	 * With r true, a container left empty removes itself from its owner, also with r true, so
	 * emptiness can propagate up through several levels.
	 */
	public void remove(DblLinkable a, boolean r) {
		texts.remove(a);
		if (r == true
			&& isEmpty() == true
			&& getOwner() != null
		) {
			((DLLBufable)getOwner()).remove(this, true);
		}
	}

	public void removeAll() {
		texts.removeAll();
	}


	/**
	 * Splitting at the head would leave this object empty, so nothing happens and null is
	 * returned.
	 */
	public Obj split(DblLinkable text) {
		if (text == texts.getHead()) {
			return null;
		}
		DLLBuf b = texts.split(text);
		// The shallow clone keeps this object's properties but gets the buffer returned by
		// texts.split as its own children, and is added to the same owner alongside this one.
		TextObj new_text = (TextObj)shallowClone();
		new_text.texts = b;
		if (owner != null) {
			((DLLBufable)owner).append(new_text, this);
		}
		return new_text;
	}

	/**
	 * True once the buffer holds at least one child.
	 */
	public boolean isAdded() {
		return ! texts.isEmpty();
	}

	public DLLBuf getTexts() {
		return texts;
	}
    
	/**复制整个对象
	 * @param p对象拥有者
	 * @param shadow复制后状态
	 */
	public Obj deepClone(DLLBufable p, boolean shadow) {
		TextObj newObj = (TextObj)super.deepClone(p, shadow);
		copyTextsTo(newObj, shadow);
		return newObj;
	}

	/**
	 * Each child is deep-cloned with newObj passed as owner; the returned clones are discarded, so
	 * any attachment to newObj happens inside the child's deepClone.
	 */
	public void copyTextsTo(TextObj newObj, boolean shadow) {
		for (int i = 0; i < texts.size(); i++) {
			((Obj)texts.objAt(i)).deepClone(newObj, shadow);
		}
	}

	public Vector getInspChildren() {
		Vector v = new Vector();
		for (int i = 0; i < texts.size(); i++) {
			v.addElement(texts.objAt(i));
		}
		return v;
	}

	public void toRTF(DataOutputStream dos) throws IOException {
		writeProps(dos);
		writeRtfChildren(dos);
	}

	/**
	 * The loop stops before the tail, which is written afterwards. An empty buffer writes nothing
	 * because head and tail are both null, and a single child is written once.
	 */
	public void writeHTML(PrintWriter pw) {
		final Obj h = (Obj)getHead();
		Obj d = (Obj)getTail();
		for (Obj c = h; c != d; c = (Obj)c.getNext()) {
			c.writeHTML(pw);
		}
		if (d != null) {
			d.writeHTML(pw);
		}
	}

	/**
	 * Children are written in list order after this object's own properties in toRTF.
	 */
	void writeRtfChildren(DataOutputStream dos) throws IOException {
		final Obj h = (Obj)getHead();
		for (Obj c = h; c != null; c = (Obj)c.getNext()) {
			c.toRTF(dos);
		}
	}

	public void verify() {
	}

	public void dump(int level, boolean notEvenParent) {
		super.dump(level, notEvenParent);
		for (int i = 0; i < texts.size(); i++) {
			((Obj)texts.objAt(i)).dump(level + 1, notEvenParent);
		}
	}

	public void dumpLink() {
		JRLogger logger = TextObj.logger;
	}
}
