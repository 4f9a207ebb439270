/*
 * One parser stack entry, holding a state number and its nodes; both fields are mutable so entries
 * can be reused.
 */
package jet.util.expression.parser;

import java.util.ArrayList;

final class State
{
    int stateNumber;
    ArrayList nodes;
 
    State(int stateNumber, ArrayList nodes)
    {
        this.stateNumber = stateNumber;
        this.nodes = nodes;
    }
}
