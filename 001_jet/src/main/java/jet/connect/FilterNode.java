/*
 * Node of a doubly linked list of filter text pieces, each numbered in creation order from a
 * shared static counter.
 */
package jet.connect;

class FilterNode
{
    boolean active = true;
    int position = -1;
    StringBuffer text;
    FilterNode prev;
    FilterNode next;
    public static int totalNum = 0;
    public int iNo;
    
    FilterNode(String text)
    {
        this.text = new StringBuffer(text);
        this.iNo = totalNum++;
    }
}
