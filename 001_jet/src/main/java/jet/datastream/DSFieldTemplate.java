/*
 * Template carrying the flag that DSField.isTextobjFieldable reads through the TextobjFieldable
 * interface; it defaults to false.
 */
package jet.datastream;

public class DSFieldTemplate extends DSTemplate implements TextobjFieldable {
    boolean textobjFieldable = false;

    public DSFieldTemplate(int type) {
        super(type);
    }
    
    public boolean isTextobjFieldable() {
        return textobjFieldable;
    }

    public void setTextobjFieldable(boolean b) {
        textobjFieldable = b;
    }

}
