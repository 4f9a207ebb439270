package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSColumn extends JRVisiableResult {
    
    Vector fields = new Vector(); // DSField list
    
    String names; // qualified field names separated by DELIM
    
    public static String DELIM = "\u0007";
    
    public int getResolution() {
        Containable cont = getParent();
        if( cont instanceof DSTable )
            return((DSTable) cont).getResolution();
        else return Unit.getResolution();
    }
    
    public void addDSField( Vector v ) 
    {
        if( v == null ) return;
        Enumeration elms = v.elements();
        while( elms.hasMoreElements() )
        {
            Object ptbElement = elms.nextElement();
            if( ptbElement instanceof DSField )
                addDSField( (DSField) ptbElement );
        }
    }

    public void addDSField( DSField ptbElement ) 
    {
        if( !fields.contains( ptbElement ) ) fields.addElement( ptbElement );
    }

    public void setDSFields( Vector v ) 
    {
        fields = v;
    }

    public Vector getDSFields() 
    {  // 해당되는 컬럼에 대한 엘리먼트를 보완하면서 추가함.
        if( fields.size() == 0 ) resolveFields();
        return fields;
    }

    public Object clone() 
    {
        return dup(new DSColumn());
    }
     
    public DSColumn dup(DSColumn another) {
        super.dup(another);
        another.names = names;
        another.fields = (Vector) fields.clone();
        return another;
    }

    protected void readProperties(DataInput dataInput, DSDataStreamable dataStream) throws IOException, JRStopEngineException {
        super.readProperties(dataInput, dataStream);
        if( dataInput instanceof VersionControlable ) {
            int version = ((VersionControlable) dataInput).getVersion();
            if(version  >= 131083 || version == 0) {
                names = dataInput.readUTF();
            }
        }
    }
             
    protected void writeProperties(DataOutput dataOutput) throws IOException {
        super.writeProperties(dataOutput);
        if( names == null ) names = getPropertyByName("Reference").toString();
        dataOutput.writeUTF(names);
    }
             
    protected int propLength() {
        int l = super.propLength();
        if( names == null ) names = getPropertyByName("Reference").toString();
        return l + 2 + UTFLength(names);
    }
             
    public Vector getNames() 
    {
        Vector ret = new Vector();
        if( names == null ) names = getPropertyByName("Reference").toString();
        StringTokenizer tk = new StringTokenizer( names, DELIM );
        while( tk.hasMoreTokens() ) 
            ret.addElement( tk.nextToken() );
        return ret;
   }
    
    private void resolveFields() 
    {
        Containable cont = getParent();
        if( cont instanceof DSTable ) {
            Vector tableFields = ((DSTable) cont).collectFields();
            if( names == null ) names = getPropertyByName("Reference").toString();
            StringTokenizer st = new StringTokenizer( names, DELIM );
    
            try {
                while( true ) {
                    String name = st.nextToken();
                    addFieldsByQualifyName(name, tableFields);
                }
            } catch(NoSuchElementException e) {
                JRLog.error(2,e);
            }
        }
    }
    
    private void addFieldsByQualifyName( String names, Vector columns ) {
        int idx = 0, size = columns.size();
        for(idx=0;idx<size;idx++) {
            DSField column = (DSField) columns.elementAt(idx);
            Propertiable fname = 
                column.getPropertyByName("QualifyName");
            if(fname != null && fname.toString().equals(names)) {
                fields.addElement( column );
            }
            
        }
    }
     
    public void paint(Graphics graphics) {
        boolean showBorder = getTemplate().getShowBorder( this );
        Color    background = getTemplate().getBackground( this );
        int       width = getBounds().width;
        int      height = getBounds().height;
        if(background != null) {
            graphics.setColor(background);
            graphics.fillRect(0, 0, width, height);
        }
        if(showBorder) {
            width--;
            graphics.setColor(Color.black);
            graphics.drawLine(width, 0, width, (height-1));
        }
    }
          
}
