package guitools.toolkit;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

/**
 * 为标准的Container增加Guideline功能.
 */
public class GuidelineContainer extends EContainer implements GlContainerPeer, ComponentListener {

	// Guidelines的集合
	Vector guidelines;

	public GuidelineContainer() {
		curPosMarks = 0;
	}

	/**
	 * Listens to our own component events and adds the guidelines to the board
	 */
	public void addNotify() {
		// Listening starts before super.addNotify. Guidelines are added to the board only when it
		// is an EditablePaintBoard.
		addComponentListener( this );
		super.addNotify();

		// Add the guidelines
		if( guidelines != null && tpb != null && tpb instanceof EditablePaintBoard) {
			EditablePaintBoard board = ( EditablePaintBoard )tpb;
			for( int i = 0; i < guidelines.size(); i++ )
				( ( Guideline )guidelines.elementAt( i ) ).addNotify( board );
		}
	}

	/**
	 * Before the removal, we remove this from the component listeners
	 */
	public void removeNotify() {
		removeComponentListener( this );

		// Remove the guidelines
		if( guidelines != null && tpb != null && tpb instanceof EditablePaintBoard ) {
			for( int i = 0; i < guidelines.size(); i++ )
				( ( Guideline )guidelines.elementAt( i ) ).removeNotify();
		}
		super.removeNotify();
	}

	/**
	 * 增加一个Guideline
	 */
	public void addGl( Guideline gl ) {
		if( guidelines == null ) {
			guidelines = new Vector();
		}
		// Remove it in our parent if we have already been added
		//
		if( gl.parent != null )
			gl.parent.removeGl( gl );
		// A guideline belongs to at most one container; it is taken from its old one before
		// joining this one.
		gl.parent = this;
		guidelines.addElement( gl );

		if( tpb != null && tpb instanceof EditablePaintBoard )
			gl.addNotify( ( EditablePaintBoard )tpb );
	}

	/**
	 * 移除某个Guideline
	 */
	public void removeGl( Guideline gl ) {
		// A guideline owned by another container is ignored.
		if( gl.parent == this ) {
			gl.parent = null;
			guidelines.removeElement( gl );

			if( tpb != null && tpb instanceof EditablePaintBoard ) {
				gl.removeNotify();
			}
		}
	}

	/**
	 * 移除所有Guideline
	 */
	public void remvoeAllGl() {
		if( guidelines != null ) {
			for( int i = guidelines.size() - 1; i >= 0; i-- ) {
				Guideline gl = ( Guideline )guidelines.elementAt( i );
				gl.parent = null;
				// Unlike removeGl, this calls removeNotify whatever the board is. That needs each
				// guideline's epb and cursor parent to be set.
				gl.removeNotify();
			}
			guidelines.removeAllElements();
		}
	}

	/**
	 * Returns the number of Guidelines
	 */
	public int glCount() {
		return guidelines == null ? 0 : guidelines.size();
	}

	/**
	 * Returns the corresponding Guideline
	 */
	public Guideline indexOfGl( int i ) {
		// Returns null only when no guideline was ever added; otherwise an out-of-range index
		// throws.
		return guidelines == null ? null : ( Guideline )guidelines.elementAt( i );
	}

	/**
	 * ComponentListener events
	 */
	public void componentResized( ComponentEvent e ) { }

	/** 
	 * 更新垂直/水平游标
	 */
	public void componentMoved( ComponentEvent e ) {
		// Only moves remap the ruler cursors; a resize leaves them where they are.
		if( guidelines != null ) {
			for( int i = guidelines.size() - 1; i >= 0; i-- ) {
				( ( Guideline )guidelines.elementAt( i ) ).updateCursor();
			}
		}
	}

	/**
	 * Guidelines show and hide together with the container.
	 */
	public void componentShown( ComponentEvent e ) { 
		if( guidelines != null ) {
			for( int i = guidelines.size() - 1; i >= 0; i-- ) {
				( ( Guideline )guidelines.elementAt( i ) ).setVisible( true );
			}
		}
	}

	public void componentHidden( ComponentEvent e ) {
		if( guidelines != null ) {
			for( int i = guidelines.size() - 1; i >= 0; i-- ) {
				( ( Guideline )guidelines.elementAt( i ) ).setVisible( false );
			}
		}
	}

	public int getEdCtrls() {
		return 0;
	}

	/**
	 * Multiple selection is not supported
	 */
	public boolean canBeMultiSelect() {
		return false;
	}

}
