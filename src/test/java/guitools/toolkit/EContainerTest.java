package guitools.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Moves a container on a paint board through its statuses the way the board's selection code
 * does (selectObjects, clearSelecteds).
 */
class EContainerTest {

    /** Content painting (status 4) is left again when the board deselects or demotes the item. */
    @Test
    void leavesContentPaintingStatus() {
        EditablePaintBoard board = new EditablePaintBoard();
        EContainer item = new EContainer();
        board.add(item);
        item.getPaintBoard();

        item.setStatus(3);
        item.setStatus(4);
        assertEquals(4, item.getStatus());
        item.setStatus(3);
        assertEquals(3, item.getStatus());
        item.setStatus(4);
        board.clearSelecteds();
        assertEquals(0, item.getStatus());
    }
}
