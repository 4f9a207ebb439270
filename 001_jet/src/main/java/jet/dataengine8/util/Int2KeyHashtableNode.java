/*
 * Chain entry for Int2KeyHashtable holding two int keys and a value; clone copies the rest of the
 * chain but shares values.
 */
package jet.dataengine8.util;

class Int2KeyHashtableNode{
    int key;
    int subKey;
    Object value;
    Int2KeyHashtableNode next;

	protected Object clone(){
		Int2KeyHashtableNode n = new Int2KeyHashtableNode();
		n.key = (this.key);
		n.subKey = (this.subKey);
		n.value = this.value;
		n.next = (next != null)?(Int2KeyHashtableNode)next.clone():null;
		return n;
	}
}
