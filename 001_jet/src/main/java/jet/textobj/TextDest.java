/*
 * Holds a destination whose content is a doubly linked list of text objects, and its list
 * operations delegate to that list. add, append and insert set the inserted object's owner to this
 * destination. Deep cloning copies the version and deep-clones each text into the copy. toRTF
 * writes a group made of the name and version, the properties and each text's RTF, and writeHTML
 * writes each text in order.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class TextDest extends Dest implements DLLBufable {
	/**
	 * Set only by add, never reset, and reported by isAdded.
	 */
	boolean added = false;
	protected int version = 10;	
    DLLBuf texts = new DLLBuf();
    DLLBuf extras = new DLLBuf();
    @Override
    public DblLinkable getHead() {return texts.getHead();}
	@Override
	public DblLinkable getTail() {return texts.getTail();}
	@Override
	public int size() {return texts.size();}
	@Override
	public Object objAt(int index) {return texts.objAt(index);}
    @Override
    public int indexOf(Object anObject) {return texts.indexOf(anObject);}
	@Override
	public int indexOf(Object anObject, int index) {return texts.indexOf(anObject, index);}
	@Override
	public boolean isEmpty() { return texts.isEmpty();}
	@Override
	public void append(DblLinkable obj, DblLinkable prevObj) { 
		texts.append(obj, prevObj);
		((Obj)obj).setOwner(this);
	}
	@Override
	public void append(DblLinkable node) { 
		texts.append(node); 
		((Obj)node).setOwner(this);
	}
	
	@Override
	public void add(DblLinkable node) { 
		texts.add(node);
		((Obj)node).setOwner(this);
		added = true;
	}
	
	@Override
	public void insert(DblLinkable obj, DblLinkable nextObj) {
		texts.insert(obj, nextObj);
		((Obj)obj).setOwner(this);
	}  
	@Override
	public void insert(DblLinkable node) {
		texts.insert(node);   
		((Obj)node).setOwner(this);
	}
	@Override
	public void insert(DblLinkable node, int index) {
		texts.insert(node, index);
		((Obj)node).setOwner(this);
	}
	@Override
	public void replace(DblLinkable oldObj, DblLinkable newObj) {
		texts.replace(oldObj, newObj);
		((Obj)oldObj).setOwner(this);
	}
	@Override
	public void remove(DblLinkable node) {
		remove(node, false);
	}
	@Override
	public void remove(DblLinkable node, boolean beingDeleted) {
		// When the owner is also a TextDest, the removal can keep going upward through ancestors
		// that become empty.
		texts.remove(node);
		// an emptied dest removes itself from its owner
		if (beingDeleted && isEmpty() && getOwner() != null)
			((DLLBufable)getOwner()).remove(this, true);	
	}

	@Override
	public void removeAll() {texts.removeAll();}
	public DLLBuf split(DblLinkable node) {return texts.split(node);}
	@Override
	public boolean isAdded() {return added;}
	public DLLBuf getTexts() { return texts;}
	
	///////////////////////////////////////////////////////
	//                      cloning
	
	@Override
	public Obj deepClone(DLLBufable toBufable, boolean linkView) {
		TextDest textDest = (TextDest)super.deepClone(toBufable, linkView);
		textDest.version = version;
		// The texts are cloned after the copy exists, so each one attaches itself to the copy.
		cloneChildren(textDest, linkView);
		return textDest;
	}
	
	void cloneChildren(TextDest textDest, boolean linkView) {
		// each cloned text attaches itself to textDest
		for (int i = 0; i < texts.size(); i ++) {
			Obj text =  (Obj)texts.objAt(i);
			text.deepClone(textDest, linkView); 
		}				
		// extras are not cloned
		for (int i = 0; i < extras.size(); i ++) {
		}
	}
	   
	@Override
	public void toRTF(DataOutputStream out) throws IOException {
		// For a destination named rtf with version 10 that is not modified, the output begins
		// "{\rtf10". Modified ones get "\*" after the brace.
		out.write('{');
		if (modified)
			out.writeBytes("\\*");
		out.write('\\');
		out.writeBytes(getName() + version); // name followed by the version
		writeProps(out);
		writeBodyRtf(out);
		out.write('}');
	}  
 	@Override
 	public void writeHTML(PrintWriter out) {
		// Writes every text from head to tail, and the tail is written after the loop ends.
		Obj obj = (Obj)getHead();
		Obj tail = (Obj)getTail();
		while (obj != null && obj != tail) {
			obj.writeHTML(out);
			obj = (Obj)obj.getNext();
		}
		if (tail != null)  
			tail.writeHTML(out);
	 } 
	 	
	// writes the texts in RTF format
	void writeBodyRtf(DataOutputStream out) throws IOException {
		Obj obj = (Obj)getHead();
		while (obj != null) {
			obj.toRTF(out);
			obj = (Obj)obj.getNext();
		}
	}  
	@Override
	public void dump(int indentLevel, boolean dirtied) {
		// Each text is dumped one indent level deeper than this destination.
		super.dump(indentLevel, dirtied);
		for (int i = 0; i < texts.size(); i++) {
			((Obj) texts.objAt(i)).dump(indentLevel + 1, dirtied);
		}
	}	
	public void verify() {
	}

  }
