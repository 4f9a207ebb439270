package jet.cs.jacl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * JAcl enumerator class, used to enumerate JAcl objects.
 * Examples of JAcl objects (or entries) include lists of users, groups
 * and their associated rights
 */
final class JAclEnumerator implements Enumeration
{
    // Internal variables
    JAcl         acl;
    Enumeration  table0Elements;
    Enumeration  table2Elements;
    Enumeration  table4Elements;
    Enumeration  table1Elements;
    Enumeration  table3Elements;
    Enumeration  table5Elements;

    /**
     * Constructor:  enumerates the elements of tables 0, 2 and 4,
     * then those of tables 1, 3 and 5.
     */
    
    JAclEnumerator(JAcl acl, Hashtable table0, Hashtable table1, Hashtable table2,
                   Hashtable table3, Hashtable table4, Hashtable table5)
    {
        this.acl = acl;
        table0Elements = table0.elements();
        table2Elements = table2.elements();
        table4Elements = table4.elements();
        table1Elements = table1.elements();
        table3Elements = table3.elements();
        table5Elements = table5.elements();
    }

    /**
     * Returns true if we have more elements
     * Returns false when we've reached the end
     */
    @Override
    public boolean hasMoreElements()
    {
        return table0Elements.hasMoreElements() ||
               table2Elements.hasMoreElements() ||
               table4Elements.hasMoreElements() ||
               table1Elements.hasMoreElements() ||
               table3Elements.hasMoreElements() ||
               table5Elements.hasMoreElements();
    }

    /**
     * Returns the next Object in Enumeration
     */
    @Override
    public Object nextElement()
    {
        // Locking on the acl serializes nextElement with other code that synchronizes on the same
        // JAcl; hasMoreElements does not lock.
        synchronized (acl)
        {
            if (table0Elements.hasMoreElements())
                return table0Elements.nextElement();
            else if (table2Elements.hasMoreElements())
                return table2Elements.nextElement();
            else if (table4Elements.hasMoreElements())
                return table4Elements.nextElement();
            else if (table1Elements.hasMoreElements())
                return table1Elements.nextElement();
            else if (table3Elements.hasMoreElements())
                return table3Elements.nextElement();
            else if (table5Elements.hasMoreElements())
                return table5Elements.nextElement();
        }
        
        // Reached only when all six enumerations are exhausted.
        throw new NoSuchElementException("Acl Enumerator");
    }

}
