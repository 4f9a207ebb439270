/*
 * A mutable corner point; its package-visible fields can be changed after creation.
 */
package jet.export.rtf;

/**
 * A box of the layout grid, known by its top-left corner; GridBoxes indexes it by y and by x.
 */
class GridBox {
    int x;
    int y;

    GridBox(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
