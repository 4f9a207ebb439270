/*
 * A tree of rectangular layout boxes. Each box stores its bounds and insets and keeps its children
 * in a doubly linked DLLBuf, and it can also be a link in its own parent's list. Painting, caret
 * placement and moves go down the child list recursively. Lookups go up the parent chain to the
 * nearest TextobjHolder, which supplies the buffer and background images. The static
 * versionConvert rescales the stored measurements of documents older than version 10 and then
 * marks them as version 10.
 */
package jet.textobj;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import jet.log.JRLogger;
import jet.report.JetRptField;

public class Holder implements DLLBufable, DblLinkable
{
	/**
	 * The bounds are in document coordinates. They are compared directly with the clip rectangle,
	 * and drawing subtracts the graphics offsets.
	 */
	protected int x, y, width, height;
	protected int top, left, bottom, right;
	Holder parent;
	DLLBuf children = new DLLBuf();
	/** holders the text is laid out around */
	DLLBuf frames;
	public ChrMtrcTmpl mtrcTmpl;
	boolean dirty = false;
	public int markStartPos, marksize;
	static Color defaultForeground = Color.black;
	public Color norBkground = Color.white;
	public boolean nowMark = false;
	boolean visible = true;
	boolean expandFlag = false;
	static int defaultSpacing = 20;

	int status = 0;

	public void drawBkground(ExtGraphics gg,Color  color, int x,int y,int w,int h)
	{
		drawRawBkground( gg, color, x,y,w,h);
	}	
	public void drawBufBkground(ExtGraphics gg,Color  color, int x,int y,int w,int h)
	{
	}

	/**
	 * A non-null color fills the rectangle. A null color instead copies the same rectangle of the
	 * TextobjHolder's background image, so this path needs such an ancestor.
	 */
	public void drawRawBkground(ExtGraphics gg,Color  color, int x,int y,int w,int h)
	{
		Graphics g = gg.getGraphics();
		if (color != null)
		{
			g.setColor( color );
			g.fillRect( x - gg.getOffX(), y - gg.getOffY(), w, h );
		}
		else
		{
			TextobjHolder th = getTextobjHolder();
			if (th.backImg != null)
			{
				// The source and destination rectangles are the same, so the image is drawn
				// aligned to the offset-adjusted area, not scaled.
				g.drawImage( th.backImg, x - gg.getOffX(), y - gg.getOffY(), x + w - gg.getOffX(), y + h - gg.getOffY(), x - gg.getOffX(), y - gg.getOffY(), x + w - gg.getOffX(), y + h - gg.getOffY(), (Component) th.container );
			}
		}
		
	}
	
	public Graphics getBufGraphics()
	{
		return (getTextobjHolder().bufImg==null)?null:getTextobjHolder().bufImg.getGraphics();
	}
	
	public Image getBufImage()
	{
		return getTextobjHolder().bufImg;
	}
	
	/**
	 * Walks up the parent chain from this holder itself. It returns null if no PageHolder is an
	 * ancestor.
	 */
	public PageHolder getPageHolder()
	{
		Holder o=this;
		for(;o!=null&&!(o instanceof PageHolder);o=o.getParent());
		return (PageHolder)o;
	}
	
	public TextobjHolder getTextobjHolder()
	{
		Holder fr = this;
		while( fr != null && !(fr instanceof TextobjHolder) ) 
			fr = fr.getParent();
	
		return (TextobjHolder)fr;
	}

	public Holder( Holder o )
	{
		parent = o;
		nowMark = false;
	}

	public Holder()
	{
		parent = null;
		nowMark = false;
	}


	public void doLayout()
	{
		layoutOk = false;
	}

	public static int screenToTwip( int a )
	{
		return TextUnit.convertPixelToTwip( a );
	}

	public static int twipToScreen( int a )
	{
		return TextUnit.convertTwipToPixel( a );
	}

	/**
	 * Inverts each channel, so (255,0,0) becomes (0,255,255). Alpha is not carried over, so the
	 * result is opaque.
	 */
	public static Color getComplementaryColor( Color c )
	{
		return new Color( 255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue() );
	}

	/**
	 * Paints each child whose box intersects the clip. Unlike paint, an empty clip paints nothing.
	 */
	public void paintBetween( int start, int end, ExtGraphics gg )
	{
		Rectangle bound_gg = gg.getClipBounds();
		for (int i = 0; i < children.size(); i++)
		{
			Holder child = (Holder) children.objAt( i );
			if (intersects( bound_gg.x, bound_gg.y, bound_gg.width, bound_gg.height, child )) child.paint( gg );
		}
	}
	
	public void paint( ExtGraphics gg )
	{
		Rectangle bound_gg =	gg.getClipBounds();
		for (int i = 0; i < children.size(); i++)
		{
			Holder child = (Holder) children.objAt( i );

			// A clip with zero width or height is treated as unbounded, so every child is painted.
			if ( ( bound_gg.width == 0 || bound_gg.height == 0 ) || intersects( bound_gg.x, bound_gg.y, bound_gg.width, bound_gg.height, child ))
				child.paint( gg );
		}
		
	}

	public final void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Goes through setLocation, so the whole subtree moves, while the size change touches only
	 * this box.
	 */
	public final void setBounds(int x, int y, int w, int h)
	{
		setLocation(x, y);
		setSize(w, h);
	}
	
	public final Rectangle getBounds()
	{
		return new Rectangle(x, y, width, height);
	}

	public final void setInsets(Insets in)
	{
		top = in.top;left = in.left;
		bottom = in.bottom;right = in.right;
	}

	public final void setInsets(int top, int left, int bottom, int right)
	{
		this.top = top; this.left = left;
		this.bottom = bottom; this.right = right;
	}

	public final Insets getInsets()
	{
		return new Insets(top, left, bottom, right);
	}
	
	/**
	 * Moves by the delta through translate, so children keep their offsets relative to this box.
	 */
	public final void setLocation(int x, int y)
	{
		translate(x - this.x, y - this.y);
	}

	public final void setLocation(Point p)
	{
		translate(p.x - this.x, p.y - this.y);
	}
	
	public final Point getLocation()
	{
		return new Point(x, y);
	}

	/**
	 * Only this box is resized; children are left unchanged.
	 */
	public final void setSize(int w, int h)
	{
		this.width = w;
		this.height = h;
	}
	
	public final void setSize(Dimension d)
	{
		this.width = d.width;
		this.height = d.height;
	}	

	public final Dimension getSize()
	{
		return new Dimension(width, height);
	}
		
	/**
	 * Recurses into every descendant. Absolute positions therefore stay consistent when a subtree
	 * is relocated.
	 */
	protected void translate(int deltax, int deltay)
	{
		x += deltax;
		y += deltay;
		for (int i = 0; i < children.size(); i++)
		{
			Holder child = (Holder) children.objAt( i );
			child.translate (deltax, deltay);
		}
	}
	
	protected void moveTo(int l, int t)
	{
		translate(l - x, t - y); 
	}
	
	public final Holder getParent()
	{
		return parent;
	}
	
	public final void setParent(Holder parent)
	{
		this.parent = parent;
	}

	/**
	 * Returns the first holder in list order that overlaps the bound, or null when the list is
	 * null or has no match.
	 */
	public Holder getIntersectFrame( Rectangle bound, DLLBuf holders )
	{
		if( holders == null ) return null;
		for( int i = 0; i < holders.size(); i++) 
		{
			Holder o  = (Holder)holders.objAt( i );
			if( intersects( bound, o ) ) return o;
		}
		return null;
	}

	public Holder getIntersectFrame( int x, int y, int w, int h, DLLBuf holders )
	{
		if( holders == null ) return null;
		for( int i = 0; i < holders.size(); i++) 
		{
			Holder o  = (Holder)holders.objAt( i );
			if( intersects( x, y, w, h, o ) ) return o;
		}
		return null;
	}

	/**
	 * The overlap test is strict, so boxes that only touch do not intersect. For example, x=0 with
	 * width=10 against o.x=10 gives 10>10, which is false.
	 */
	public final boolean intersects( int x, int y, int width, int height,  Holder o )
	{
		return x + width > o.x && y + height > o.y && x < o.x + o.width && y < o.y + o.height;
	}

	public final boolean intersects( Rectangle r, Holder o )
	{
		return r.x + r.width > o.x && r.y + r.height > o.y && r.x < o.x + o.width && r.y < o.y + o.height;
	}

	// DBL Link implementation
		
	DblLinkable next = null,prev = null;
	/**
	 * These links make this holder a node in its parent's children list. A null prev or next marks
	 * the head or tail.
	 */
	public DblLinkable getNext(){ return next;}
	public DblLinkable getPrev(){ return prev;}
	public void setNext( DblLinkable x ){ next = x; }
	public void setPrev( DblLinkable x ){ prev = x; }
	public boolean isTail(){ return next == null; }
	public boolean isHead(){ return prev == null; }

	// list controls
	public DblLinkable getHead(){ return children.getHead(); }
	public DblLinkable getTail(){ return children.getTail(); }
	public int size() { return children.size();}
	public Object objAt( int i ){ return children.objAt( i );}
	public int indexOf( Object o ){ return children.indexOf( o );}
	public int indexOf( Object o, int direction ){ return children.indexOf(o,direction);}
	public boolean isEmpty() { return children.isEmpty(); }
	/**
	 * Each insertion method sets the child's parent after adding it. getPageHolder and
	 * getTextobjHolder depend on that back-pointer.
	 */
	public void append( DblLinkable l0, DblLinkable l1 ){ children.append( l0, l1 ); ((Holder)l0).setParent( this ); }
	public void append( DblLinkable l ){ children.append( l ); ((Holder)l).setParent( this );}
	public void add( DblLinkable l )   { children.add( l ); ((Holder)l).setParent( this );}
	public void insert( DblLinkable l0, DblLinkable l1  ){ children.insert( l0, l1 ); ((Holder)l0).setParent( this );    }
	public void insert( DblLinkable l ){ children.insert( l ); ((Holder)l).setParent( this );}
	public void insert( DblLinkable l, int i){ children.insert( l,i ); ((Holder)l).setParent( this );}
	public void replace( DblLinkable l0, DblLinkable l1){children.replace( l0, l1 ); ((Holder)l0).setParent( this );}
	public void remove( DblLinkable l ){
		remove(l, false);
	}
	/**
	 * With recursively set, a holder left empty removes itself from its own parent, and this
	 * repeats up the tree. The removed child's parent field is left unchanged.
	 */
	public void remove( DblLinkable l, boolean recursively){
		children.remove( l );
		if(recursively){
			if(isEmpty()&&getParent()!=null){
				getParent().remove(this, true);
			}
		}
	}
	public void removeAll(){children.removeAll();}
	public DLLBuf split( DblLinkable l ){ return children.split( l ); }
	public boolean isAdded(){return !children.isEmpty();}

	public boolean hasChildren()
	{
		return !children.isEmpty();
	}
	
	public boolean layoutOk;
	
	/**
	 * The point must lie inside this box, using half-open Rectangle.contains. Then the first child
	 * in list order that accepts the caret ends the search.
	 */
	public boolean moveCaretToPoint(int x, int y, Caret caret)
	{
		if (!getBounds().contains(x, y))
		{
			return false;
		}
		else
		{
			Holder o = (Holder) children.getHead();
			while( o != null )
			{
				if (o.moveCaretToPoint(x, y, caret))
				{
					return true;
				}
				o = (Holder) o.getNext();
			}
			return false;
		}
		
	}
	
	private static JRLogger logger = JRLogger.getLogger(Holder.class.getName());

	public void dump(int l)
	{
		JRLogger log = logger;
	}

	/**
	 * Uses the simple class name, so a holder at 0,0 sized 100 by 20 prints as Holder@<hash>
	 * [0,0,100,20].
	 */
	public String toString()
	{
		String str = getClass().getName();
		int n = str.lastIndexOf('.');
		str = str.substring(n + 1);
		return str + "@" + hashCode() + " [" + x + "," + y + "," + width + "," + height + "]";
	}
	
	public void verify()
	{
	}
	
	
    /**
     * Runs only when the version is below 10. It scales the document margins and default tab, then
     * walks the paragraphs of the document's head section. For each paragraph it scales the
     * indents, the keyword font sizes, and the field and picture values.
     */
    public static void versionConvert(RtfDest ido){
        if(ido!=null&&ido.getVersion()<10){
            DocObj d=(DocObj)ido.getHead();
            Obj docfmt=d.getObjValue("docfmt");
            docfmt.setIntValue("margl", Holder.convert(ido, docfmt.getIntValue("margl")));
            docfmt.setIntValue("margr", Holder.convert(ido, docfmt.getIntValue("margr")));
            docfmt.setIntValue("margt", Holder.convert(ido, docfmt.getIntValue("margt")));
            docfmt.setIntValue("margb", Holder.convert(ido, docfmt.getIntValue("margb")));
            docfmt.setIntValue("deftab", Holder.convert(ido, docfmt.getIntValue("deftab")));
            for(ParObj p=(ParObj)((SecObj)d.getHead()).getHead();p!=null;p=(ParObj)p.getNext()){
                Obj parfmt=p.getObjValue("parfmt");
                parfmt.setIntValue("fi", Holder.convert(ido, parfmt.getIntValue("fi")));
                parfmt.setIntValue("li", Holder.convert(ido, parfmt.getIntValue("li")));
                parfmt.setIntValue("ri", Holder.convert(ido, parfmt.getIntValue("ri")));
                for(Obj o=(Obj)p.getHead();o!=null;o=(Obj)o.getNext()){
                    if(o.isObj("kwd")){
                        Obj chrfmt=o.getObjValue("chrfmt");
                        if(chrfmt!=null && chrfmt.hasValue("fs")) chrfmt.setIntValue("fs", Holder.convert(ido, chrfmt.getIntValue("fs")));
                    }else{
                        // A field object gets its stored font size rescaled through a pixel round
                        // trip. Its result and instruction font sizes are also rescaled before it
                        // is refreshed. After that, o becomes the field's showing object, so the
                        // loop continues from there.
                        FieldDest fd=o.getFldOwner();
                        if(fd!=null){
                            JetRptField iitf=(JetRptField)fd.getField();
                            JetRptField.getJetPropName("chrfmt.fs");
                            iitf.iNFontSize=Unit.convertPixelToUnit(Holder.convert(ido, Unit.convertUnitToPixel(iitf.iNFontSize)));
                            Obj rs=fd.getField().getRslt().getObjValue("chrfmt");
                            if(rs!=null && rs.hasValue("fs")) rs.setIntValue("fs", Holder.convert(ido, rs.getIntValue("fs")));
                            Obj as=fd.getField().getInst().getObjValue("chrfmt");
                            if(as!=null && as.hasValue("fs")) as.setIntValue("fs", Holder.convert(ido, as.getIntValue("fs")));
                            fd.fieldUpdated(false);
                            o=fd.getShowing();
                        }
                        Obj chrfmt=o.getObjValue("chrfmt");
                        if(chrfmt!=null && chrfmt.hasValue("fs")) chrfmt.setIntValue("fs", Holder.convert(ido, chrfmt.getIntValue("fs")));
                        Obj picobj=(Obj)((DLLBufable)o).getHead();
                        
                        if(picobj.isObj("pict")){
                            picobj.setIntValue("piccropt", Holder.convert(ido, picobj.getIntValue("piccropt")));
                            picobj.setIntValue("piccropl", Holder.convert(ido, picobj.getIntValue("piccropl")));
                            picobj.setIntValue("piccropb", Holder.convert(ido, picobj.getIntValue("piccropb")));
                            picobj.setIntValue("piccropr", Holder.convert(ido, picobj.getIntValue("piccropr")));
                        }
                    }
                }
            }
            // The version is set last, because convert returns values unchanged once the version
            // is 10.
            ido.setVersion(10);
        }
    }
    
    /**
     * Scales by 72/96 with rounding. For example, 960 becomes 720 and 100 becomes 75, while a
     * version-10 document is passed through unchanged.
     */
    private static int convert(RtfDest doc, int n){
        if(doc.getVersion()==10) return n;
        return (int)Math.round(n*72/96.0);
    }

}
