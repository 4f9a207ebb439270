package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A guideline is a draggable line in the horizontal or vertical position.
 */
public class Guideline {
    // Possible horizontal and vertical positions
    //
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    // The parent container
    //
    GlContainerPeer parent;

    // The horizontal/vertical position in parent coordinates
    //
    private int position;

    // A list of all the attached components
    //
    private Vector attachObjs = new Vector();

    // The ruler cursor which shows the component position, on/off
    //
    private RulerCursor cursor;

    // Draw the line on/off ?
    //
    private boolean drawLine = true;

	// 采用一个外部Object的记号,来标识这个Guidline所有者
    private Object owner; 
	
    /**
     * Set only between addNotify and removeNotify; hide, setPosition, repaint and getBounds all
     * use it.
     */
    protected EditablePaintBoard epb;
    
    public Guideline() {}

    public Guideline( RulerCursor cursor, int position ) {
        this.cursor = cursor;
        this.position = position;
    }
    
    public Guideline( RulerCursor cursor, int position, Object owner ) {
    	this.cursor = cursor;
    	this.position = position;
    	this.owner = owner;
    }
	
    public void addNotify(EditablePaintBoard epb){
    	this.epb = epb;
    	epb.addGuideline( this );
    }
    
    public void removeNotify(){
    	epb.removeGuideline( this );
    	epb = null;
    	// Also detaches the cursor from its ruler, so the cursor must still have a parent. epb
    	// must have been set by addNotify.
    	cursor.getParent().remove( cursor );
    }
	

	public Object getOwner(){
		return owner;
	}
	
    public GlContainerPeer getParent() {
        return parent;
    }

    public RulerCursor getCursor() {
        return cursor;
    }

    public void setCursor( RulerCursor cursor ) {
        this.cursor = cursor;
    }

    /**
     * Checks if the cursor is the same
     */
    public boolean cursorIn( RulerCursor cursor ) {
        return this.cursor == cursor;
    }

    /**
     * Gets parent ruler
     */
    public Ruler getRuler() {
        return ( Ruler )cursor.getParent();
    }

    /**
     * Returns if the drawing is showing
     */
    public boolean isShowing() {
        return drawLine && parent != null && ( ( Component )parent ).isShowing() && cursor != null && cursor.isShowing();
    }

    /**
     * Returns if the drawing is visible
     */
    public boolean isVisible() {
        return drawLine;
    }

    /**
     * Sets the visibility
     */
    public void setVisible( boolean isShow ) {
        if( isShow )
            show();
        else 
            hide();
    }

    /**
     * 显示/隐藏
     */
    public void show( boolean isShow ) {
        if( isShow )
            show();
        else 
            hide(); 
    }

    /**
     * Shows the line position
     */
    public void show() {
        if( !drawLine ) {
            drawLine = true;
            cursor.setVisible( drawLine );
            repaint();
        }
    }

    /**
     * Hides the line position
     */
    public void hide() {
        if( drawLine ) {
            // This is read before drawLine is cleared, because isShowing depends on drawLine.
            boolean isShowing = isShowing();
            drawLine = false;
            cursor.setVisible( drawLine );

            // If showing before, previous showing bound
            //
            if( isShowing ) {
                Rectangle b = getBounds();
                epb.repaint( b.x, b.y, b.width, b.height );
            }
        }
    }

    /**
     * Returns the orientation of the line
     */
    public int getOrientation() {
        // The cursor's parent must be a Ruler.
        return ((Ruler)cursor.getParent()).getOrientation();
    }

    /**
     * Gets the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the position
     */
    public void setPosition( int p ) {
        if( position != p ) {

            // Need to repaint previous
            //
            Rectangle b = getBounds();
            position = p;
            epb.repaint( b.x, b.y, b.width, b.height );
            repaint();
        }
    }
    
	public Point mapPositionToBoard(){
		// A HORIZONTAL ruler places the line by an x coordinate, so it is drawn as a vertical
		// strip; VERTICAL places it by y.
		return ((Ruler)cursor.getParent()).getOrientation() == Guideline.HORIZONTAL 
				? parent.mapToBoard( position, 0 ) 
				: parent.mapToBoard( 0, position );
	}
	
	public Point mapBoardPointToParent( int x, int y ){
		return parent.mapToComp( x ,y );
	}
	
    /**
     * updates the rule位置 based on the parent p
     */
    public void updateCursor() {
        updateCursor( getRuler(), cursor, position);
    }

    /* Maps the position to ruler coordinates and moves the cursor there
     * along the ruler's orientation
     */
    public void updateCursor( Ruler ruler, RulerCursor p, int pos ) {
    	int orientation = ruler.getOrientation();
    	
        // First convert our position to board coordinates
        // then convert to ruler coordinates
        //
        Point pt = parent.mapToBoard( pos, pos );
        ruler.mapToComp( pt );
        if( orientation == HORIZONTAL ) {
            ruler.updatePosition( p, pt.x );
        } else if( orientation == VERTICAL ) {
            ruler.updatePosition( p, pt.y );
        }
    }

    /**
     * Gets any attachable objects
     */
    public int attachedObjects() {
        return attachObjs.size();
    }
    /**
     * Gets any attachable objects
     */
    public AttachPeer getAttachObjs( int loc ) {
        return (AttachPeer)attachObjs.elementAt( loc );
    }

    /**
     * Checks if the attachObj is already attached
     */
    public boolean containsObj( AttachPeer attPeer ) {
        return attachObjs.indexOf( attPeer ) != -1;
    }

    /**
     * Gets any attachable objects
     */
    public Vector getAttachObjs() {
        // Returns the live vector, so changes made through it change the attachment list itself.
        return attachObjs;
    }

    /**
     * Returns how the component can be attached, or -1 if it is not close enough
     */
    public int canBeAttached( AttachPeer attPeer ) {
        return canBeAttached( attPeer, attPeer.mapBoundsToBoard() );
    }

    /**
     * Returns how the bounds can be attached: an edge or the center within
     * 3 pixels of the line, or -1 if none is
     */
    public int canBeAttached( AttachPeer attPeer, Rectangle b ) {
        // Codes 0, 1 and 2 are the left edge, center and right edge against a HORIZONTAL ruler's
        // line; 3, 4 and 5 are the top, center and bottom for VERTICAL. The first match wins.
        // "Within 3" is strict: with the line at 100, an edge from 98 to 102 matches. Returns -1
        // before addNotify.
        int type = -1;
        if( epb!=null ) {
            int sym = 3;
            Point gp = mapPositionToBoard();
            int orientation = getOrientation();

            if( orientation == HORIZONTAL ) {
                int x = b.x + b.width / 2;
                // In both branches, x holds the center and y the far edge.
                int y = b.x + b.width;
                if( b.x > ( gp.x - sym ) && b.x < ( gp.x + sym ) ) {
                    type = 0;
                } else if( x > ( gp.x - sym ) && x < ( gp.x + sym ) ) {
                    type = 1;
                } else if( y > ( gp.x - sym ) && y < ( gp.x + sym ) ) {
                    type = 2;
                }
            } else if( orientation == VERTICAL ) {
                int x = b.y + b.height / 2;
                int y = b.y + b.height;
                if( b.y > ( gp.y - sym ) && b.y < ( gp.y + sym ) ) {
                    type = 3;
                } else if( x > ( gp.y - sym ) && x < ( gp.y + sym ) ) {
                    type = 4;
                } else if( y > ( gp.y - sym ) && y < ( gp.y + sym ) ) {
                    type = 5;
                }
            }
        }
        return type;
    }

    /**
     * Paints the line position, if it is showing
     */
    public void paint( Graphics g ) {
        if( isShowing() ) {
            Rectangle b = g.getClipBounds();

            // Orientation
            //
            if( getOrientation() == HORIZONTAL ) {
                g.setColor( Color.black );

                // Dashed line over the clip area
                //
                int current = 6 * ( b.y / 6 );
                int end = b.y + b.height;
                for( int i = current; i <= end; i += 6 )
                    g.drawLine( 1, i, 1, i + 2 );

                // Attached
                //
                g.setColor( Color.red );
                for( int i = attachObjs.size() - 1; i >= 0; i-- ) {
                    AttachPeer attPeer = ( AttachPeer )attachObjs.elementAt( i );
                    Rectangle aB = attPeer.mapBoundsToBoard();

                    // Only show attach points if is showing
                    //
                    if( ( ( Component)attPeer ).isShowing() && aB.y > current && aB.y < end ) {
                        // Turn the height into the bottom coordinate
                        //
                        aB.height += aB.y - 1;

                        // Start at the first dash that ends past the top
                        //
                        int j = 6 * ( aB.y / 6 );
                        // Skips a dash that ends at or above the top. With aB.y 13, the dash at 12
                        // is kept and drawn from 13 to 14.
                        if( ( j + 2 ) <= aB.y ) {
                            j += 6;
                        }
                        int h = aB.height < end ? aB.height : end;
                        for( ; j <= h; j += 6 ) {
                            g.drawLine( 1, j < aB.y ? aB.y : j,
                                         1, ( j + 2 ) < h ? ( j + 2 ) : h );
                        }
                    }
                }
            } else {
                g.setColor( Color.black );
                int current = 6 * ( b.x / 6 );
                int end = b.x + b.width;
                for( int i = current; i <= end; i += 6 )
                    g.drawLine( i, 1, i + 2, 1 );

                // Attached
                //
                g.setColor( Color.red );
                for( int i = attachObjs.size() - 1; i >= 0; i-- ) {
                    AttachPeer attPeer = ( AttachPeer )attachObjs.elementAt( i );
                    Rectangle aB = attPeer.mapBoundsToBoard();

                    // Only show attach points if is showing
                    //
                    if( ( ( Component)attPeer ).isShowing() && aB.x > current && aB.x < end ) {
                        // Turn the width into the right coordinate
                        //
                        aB.width += aB.x - 1;

                        // Start at the first dash that ends past the left edge
                        //
                        int j = 6 * ( aB.x / 6 );
                        if( ( j + 2 ) <= aB.x ) {
                            j += 6;
                        }
                        int w = aB.width < end ? aB.width : end;
                        for( ; j <= w; j += 6 ) {
                            g.drawLine( j < aB.x ? aB.x : j, 1,
                                         ( j + 2 ) < w ? ( j + 2 ) : w, 1 );
                        }
                    }
                }
            }
        }
    }

    /**
     * Repaints the component
     */
    public void repaint() {
        if( isShowing() ) {
            Rectangle b = getBounds();
            epb.repaint( b.x, b.y, b.width, b.height );
        }
    }
    
    /**
     * The bounding box in PaintBoard coordinates
     */
    public Rectangle getBounds() {
    	// Starting from the board's bounds makes the strip span the board's full length. The strip
    	// is 3 pixels wide and centered on the line, so a line at 100 covers 99 to 101.
    	int orientation  = getOrientation();
    	Point gp = mapPositionToBoard();
    	Rectangle b = epb.getBounds();
    	if ( orientation == HORIZONTAL ) {
    		b.x = gp.x - 1;
    		b.width = 3;
    		b.y = 0;
    	} else if ( orientation == VERTICAL ) {
    		b.x = 0;
    		b.y = gp.y - 1;
    		b.height = 3;
    	}
    	return b;
    }
}
