/*
 * An input element that keeps two parallel lists, option values and display texts, plus a form
 * index, and builds either a list or a drop-down render for them. The lists and index are streamed
 * as a count followed by UTF strings per list, then the index; propLength counts the same bytes.
 * getRender reads renderType and the selection properties each time it is called, and setInfo
 * sizes the render and gives it the font from the element's properties.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.util.FontSets;

public class DSMultiValueContainer extends DSContainer {

    private Render render = null;

    /**
     * Kept parallel to texts by add; addValue and addText append to one list only, so the two can
     * differ in length.
     */
    private Vector values = new Vector();

    private Vector texts = new Vector();

    private Vector selectedValues = new Vector();

    /**
     * -1 until set or read from the stream.
     */
    private int formIndex = -1;

    public DSMultiValueContainer() {
    }

    /**
     * The same string serves as both value and display text.
     */
    public void add(String value) {
        values.add(value);
        texts.add(value);
    }

    public void addValue(String value) {
        values.add(value);
    }

    public void addText(String text) {
        texts.add(text);
    }

    public Vector getTexts() {
        return texts;
    }

    public Vector getValues() {
        return values;
    }

    public void setSelectedValues(Vector selectedValues) {
        this.selectedValues = selectedValues;
    }

    protected void readProperties(DataInput datastream, DSDataStreamable streamable) throws IOException, JRStopEngineException {
        super.readProperties(datastream, streamable);
        int cnt = datastream.readInt();
        // A negative count fails the read instead of silently giving an empty list.
        if (cnt < 0)
            throw new IOException("Invalid value count: " + cnt);
        // Replaced, not appended to, so reading twice does not duplicate entries.
        values = new Vector();
        if (cnt != 0) {
            for (int i = 0; i < cnt; i++) {
                values.add(datastream.readUTF());
            }
        }
        cnt = datastream.readInt();
        if (cnt < 0)
            throw new IOException("Invalid text count: " + cnt);
        texts = new Vector();
        if (cnt != 0) {
            for (int i = 0; i < cnt; i++) {
                texts.add(datastream.readUTF());
            }
        }
        formIndex = datastream.readInt();
    }

    protected void writeProperties(DataOutput datastream) throws IOException {
        super.writeProperties(datastream);
        int cnt = values.size();
        datastream.writeInt(cnt);
        for (int i = 0; i < cnt; i++) {
            datastream.writeUTF((String) values.get(i));
        }
        cnt = texts.size();
        datastream.writeInt(cnt);
        for (int i = 0; i < cnt; i++) {
            datastream.writeUTF((String) texts.get(i));
        }
        datastream.writeInt(formIndex);
    }

    protected int propLength() {
        // Three 4-byte ints (two counts and formIndex) plus 2 + encoded length per string; values
        // and texts of ["a","bc"] each add 4+3+4, so the total is 26 over the inherited length.
        int size = super.propLength();
        size += 4;
        int cnt = values.size();
        for (int i = 0; i < cnt; i++) {
            size += UTFLength((String) values.get(i)) + 2;
        }
        size += 4;
        cnt = texts.size();
        for (int i = 0; i < cnt; i++) {
            size += UTFLength((String) texts.get(i)) + 2;
        }
        size += 4;
        return size;
    }

    public Render getRender() {
        
        // A new render is built on each call; any other type is logged and the previously built
        // render, or null, is returned.
        switch(((Integer)this.getPropertyByName("renderType").getObject()).intValue()) {
        case 8: // list
            RenderList list = new RenderList(this);
            list.setValues(values);
            list.setTexts(texts);
            // Overwrites the field from the property on every call.
            selectedValues = (Vector) getPropertyByName("SelectedValues").getObject();
            if (selectedValues != null && selectedValues.size() > 0)
                list.setSelectedText(selectedValues);

            render = setInfo(list);
            break;
            
        case 9: // drop-down list
            RenderDropDownList ddList = new RenderDropDownList(this);
            ddList.setValues(values);
            ddList.setTexts(texts);
            
            String sValue = (String)this.getPropertyByName("SelectedValue").getObject();
            
            // The selected value is looked up in values and the text at the same index is shown;
            // with values [A,B], texts [Apple,Banana] and "B" this shows Banana, while an
            // unmatched value falls back to index 0, Apple.
            if( !sValue.equals("")) {
                int index = 0;
                for( int i = 0, size = values.size(); i < size; i++) {
                    if( ((String)values.get(i)).equals( sValue)) {
                        index = i;
                        break;
                    }
                }
                
                ddList.setSelectedTexts( (String)texts.get(index) );
            }
            else {
                // With no selection the first text is shown, and none when texts is empty.
                if( texts.size() > 0) {
                    sValue = (String)texts.get(0);
                    ddList.setSelectedTexts(sValue);
                }
            }
            
            render = setInfo(ddList);
            break;
        default:
            if (JRLog.isError(3))
                JRLog.error(3, new Exception("MultiValueContainer only can be applied to ListRender or DropDownListRender "));
            break;
        }
        return render;
    }

    public Render setInfo(Render render) {
        this.render = render;
        this.render.setHeight(this.getHeight());
        this.render.setWidth(this.getWidth());
        int res = this.getResolution();
        String fontFace = (String) this.getPropertyByName("FontFace").getObject();
        int fontStyle = Font.PLAIN;
        if (((Boolean) this.getPropertyByName("Bold").getObject()).booleanValue())
            fontStyle |= Font.BOLD;
        if (((Boolean) this.getPropertyByName("Italic").getObject()).booleanValue())
            fontStyle |= Font.ITALIC;
        // FontSize is converted from units to pixels at this element's resolution.
        int fontSize = Unit.convertUnitToPixel(((Integer) this.getPropertyByName("FontSize").getObject()).intValue(), res);
        this.render.setFont(FontSets.getFont(fontFace, fontStyle, fontSize));

        return this.render;
    }

    public void setFormIndex(int idx) {
        formIndex = idx;
    }

    public int getFormIndex() {
        return formIndex;
    }
    
    public Object clone() {
        return dup(new DSMultiValueContainer());
    }

    public DSMultiValueContainer dup(DSMultiValueContainer component) {
        super.dup(component);
        component.render = render;
        // The Vectors and the render are shared by reference, so edits through getValues or
        // getTexts on one object show in the other.
        component.values = values;
        component.texts = texts;
        component.selectedValues = selectedValues;
        component.formIndex = formIndex;
        
        return component;
    }
}
