/*
 * Holds one deferred reference assignment: the reference to fill, the name of its target object,
 * and the row and column of the property for the error message.
 */
package jet.jetc;

import jet.controls.JetReference;

/**
 * A reference property whose object is named before that object is declared; JetCParser sets it
 * once the whole text is read. Row and column tell where the property stands, for the error.
 */
class SetReferenceStatement {
  JetReference ref;
  String value;
  int row;
  int col;

  SetReferenceStatement(JetReference ref, String value, int row, int col) {
    this.ref = ref;
    this.value = value;
    this.row = row;
    this.col = col;
  }
}
