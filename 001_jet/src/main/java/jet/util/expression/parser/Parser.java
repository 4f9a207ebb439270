/*
 * Runs a table-driven shift-reduce parse of a small condition language and turns the lexer's
 * tokens into a Start tree. The tree's root is an expression built from '|' chains of factors, '&'
 * chains of terms, parenthesised expressions and operand-operator-operand conditions. For each
 * significant token, parse gets a terminal number through TokenIndex, finds an action in
 * actionTable for the current state, and then shifts, reduces, accepts or throws. A reduction pops
 * the states of its right-hand side, builds one node and pushes it under the state that gotoTable
 * chooses. The state stack is a list cursor: the element before the cursor is the top, and
 * elements after it are stale and get reused by shift.
 */
package jet.util.expression.parser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.Lexer;
import jet.util.expression.analysis.Analysis;
import jet.util.expression.analysis.AnalysisAdapter;
import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AFactorExp;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.ATermFactor;
import jet.util.expression.node.EOF;
import jet.util.expression.node.PExp;
import jet.util.expression.node.PFactor;
import jet.util.expression.node.PTerm;
import jet.util.expression.node.Start;
import jet.util.expression.node.Switchable;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;
import jet.util.expression.node.Token;

public class Parser
{
    /**
     * Holds the list of tokens that TokenIndex gives no number, keyed by the next significant
     * token; parse skips those tokens.
     */
    public final Analysis ignoredTokens = new AnalysisAdapter();
    /**
     * Node list of the most recent shift, kept where the filter hook can see it.
     */
    protected ArrayList nodeList;

    private final Lexer lexer;
    /**
     * previous() pops the top state, and shift either appends a State or overwrites the next stale
     * one, so the list itself never shrinks.
     */
    private final ListIterator stateStack = new LinkedList().listIterator() ;
    /**
     * Position and token of the lookahead being processed, kept only for the error message.
     */
    private int tokenPos;
    private Token currentToken;
    private final TokenIndex tokenIndex = new TokenIndex() ;
    /**
     * action[0] is the kind (0 shift, 1 reduce, 2 accept, 3 error) and action[1] its argument: a
     * target state, a reduction number or an error index.
     */
    private final int[] action = new int[2];
 
    public Parser(Lexer lexer)
    {
        this.lexer = lexer;
    }
 
    /**
     * Hook run after every shift except the initial one; it is empty here, so a subclass can
     * override it to inspect nodeList.
     */
    protected void filter() throws ParserException,
        LexerException
    {
    }
 
    /**
     * When the cursor is at the end of the list, a new State is added and add leaves the cursor
     * after it. Otherwise the next, previously popped State is reused in place, and next() moves
     * the cursor past it.
     */
    private void shift(int stateNumber, ArrayList nodeList, boolean push) throws ParserException,
        LexerException
    {
        this.nodeList = nodeList;
 
        if(!push)
            filter();
 
        if(!stateStack.hasNext())
        {
            stateStack.add(new State(stateNumber, this.nodeList));
            return;
        } 
 
        State s = (State) stateStack.next();
        s.stateNumber = stateNumber;
        s.nodes = this.nodeList;
    }
 
    /**
     * Picks the state to enter after a reduction to nonterminal 0 (expression), 1 (factor) or 2
     * (term), starting from the state now on top. A binary search runs over the {state, target}
     * pairs and falls back to the default in row 0. Example: reducing to an expression with state
     * 1 on top finds {1, 6} and returns 6; with state 0 on top nothing matches, so it returns the
     * default 3.
     */
    private int gotoState(int nonTerminalSymbol)
    {
        int state = stateNumber();
        int min = 1;
        int max = gotoTable[nonTerminalSymbol].length - 1;
        int guess = gotoTable[nonTerminalSymbol][0][1];
 
        while(min <= max)
        {
            int mid = (min + max) / 2;
 
            if(state < gotoTable[nonTerminalSymbol][mid][0])
            {
                max = mid - 1;
            } 
            else if(state > gotoTable[nonTerminalSymbol][mid][0])
            {
                min = mid + 1;
            } 
            else
            {
                guess = gotoTable[nonTerminalSymbol][mid][1];
                break;
            } 
        } 
 
        return guess;
    }
 
    /**
     * Reads the top state number without popping it, by stepping the cursor back and then forward
     * again.
     */
    private int stateNumber() 
    {
        State state = (State) stateStack.previous();
        stateStack.next();
        return state.stateNumber;
    }
 
    /**
     * Unlike stateNumber, this leaves the cursor stepped back, so each call pops the top state and
     * returns its nodes.
     */
    private ArrayList peekNodes() 
    {
        State state = (State) stateStack.previous();
        return state.nodes;
    }
 
    /**
     * Resets tokenType to -1 before visiting, so any token class that TokenIndex has no case for
     * reports -1.
     */
    private int tokenType(Switchable token) throws ConditionException
    {
        tokenIndex.tokenType = - 1;
        token.apply(tokenIndex);
        return tokenIndex.tokenType;
    }
 
    /**
     * A reduce consumes no input, so the loop reads the same lookahead again against the new top
     * state until it reaches accept or error.
     */
    public Start parse() throws ParserException,
        LexerException, ConditionException
    {
        // Pushes initial state 0 with no nodes; passing true skips filter.
        shift(0, null, true);
        List ignored = null;
 
        while(true)
        {
            // Tokens without a terminal number are consumed and collected instead of parsed, then
            // attached to the next significant token.
            if(tokenType(this.lexer.peek()) == - 1)
            {
                if(ignored == null)
                    ignored = new LinkedList();
 
                ignored.add(this.lexer.next());
            } 
            else
            {
                if(ignored != null)
                {
                    this.ignoredTokens.setIn(this.lexer.peek(), ignored);
                    ignored = null;
                } 
 
                tokenPos = this.lexer.peek().getPos();
                this.currentToken = lexer.peek();
                int terminalSymbol = tokenType(this.lexer.peek());
                // Row 0 of a state is its default {-1, kind, argument}, which is used when the
                // binary search below finds no entry for this terminal.
                action[0] = actionTable[stateNumber()][0][1];
                action[1] = actionTable[stateNumber()][0][2];
                int min = 1;
                int max = actionTable[stateNumber()].length - 1;
 
                // Example: in state 0 a token of type 2 matches {2, 0, 2}, a shift to state 2. In
                // state 2 anything but type 3 falls to the default {3, 2}, an error that shows
                // errorMessages[errorMessageIndex[2]], "expecting: 'relation'".
                while(min <= max)
                {
                    int mid = (min + max) / 2;
 
                    if(terminalSymbol < actionTable[stateNumber()][mid][0])
                    {
                        max = mid - 1;
                    } 
                    else if(terminalSymbol > actionTable[stateNumber()][mid][0])
                    {
                        min = mid + 1;
                    } 
                    else
                    {
                        action[0] = actionTable[stateNumber()][mid][1];
                        action[1] = actionTable[stateNumber()][mid][2];
                        break;
                    } 
                } 
 
                switch(action[0])
                {

                    case 0:
                        // A shifted token becomes a one-element node list, and lexer.next()
                        // consumes it.
                        ArrayList push = new ArrayList();
                        push.add(this.lexer.next());
                        shift(action[1], push, false);
                        continue;
 
                    case 1:
 
                        // The reduce call pops its states before gotoState runs, so gotoState sees
                        // the state beneath them.
                        switch(action[1])
                        {
 
                            case 0:
                                push = reduceOrLogicExp();
                                shift(gotoState(0), push, false);
                                continue;
 
                            case 1:
                                push = reduceFactorExp();
                                shift(gotoState(0), push, false);
                                continue;
 
                            case 2:
                                push = reduceAndLogicFactor();
                                shift(gotoState(1), push, false);
                                continue;
 
                            case 3:
                                push = reduceTermFactor();
                                shift(gotoState(1), push, false);
                                continue;
 
                            case 4:
                                push = reduceExpTerm();
                                shift(gotoState(2), push, false);
                                continue;
 
                            case 5:
                                push = reduceConditionTerm();
                                shift(gotoState(2), push, false);
                                continue;

                            default:
                                continue;
                        } 
 
                    case 2:
                        // Only state 3 accepts, and only on EOF. The EOF is consumed, and the
                        // single expression left on the stack is popped to become the root.
                        EOF node1 = (EOF)this.lexer.next();
                        PExp tok_exp = (PExp)peekNodes().get(0);
                        return new Start(tok_exp, node1);
                        
                    case 3:
                        // tokenPos is the getPos value of the failing lookahead.
                        throw new ParserException(this.currentToken,
                            "Element["+ tokenPos + "] " + errorMessages[errorMessageIndex[action[1]]]);
                } 
            } 
        } 
    } 
 
    // Nodes are popped from the state stack in reverse order: last symbol first.
    ArrayList reduceOrLogicExp() 
    {
        // For exp '|' factor, nodes3 holds the factor, nodes2 holds the '|' token and the third
        // pop gives the left expression.
        ArrayList list = new ArrayList();
 
        {
            ArrayList nodes3 = peekNodes();
            ArrayList nodes2 = peekNodes();
            PExp tok_exp = (PExp)peekNodes().get(0);
            TOr tok_or = (TOr)nodes2.get(0);
            PFactor tok_factor = (PFactor)nodes3.get(0);
            AOrlogicExp o = new AOrlogicExp(tok_exp, tok_or, tok_factor);
            list.add(o);
        } 
 
        return list;
    } 
 
    /**
     * Wraps a lone factor as an expression, popping one state.
     */
    ArrayList reduceFactorExp() 
    {
        ArrayList list = new ArrayList();
 
        {
            PFactor tok_factor = (PFactor)peekNodes().get(0);
            AFactorExp o = new AFactorExp(tok_factor);
            list.add(o);
        } 
 
        return list;
    } 
 
    /**
     * Reduces factor '&' term to a factor, so '&' chains group to the left and bind tighter than
     * '|', which joins factors.
     */
    ArrayList reduceAndLogicFactor() 
    {
        ArrayList list = new ArrayList();
 
        {
            ArrayList nodes3 = peekNodes();
            ArrayList nodes2 = peekNodes();
            PFactor tok_factor = (PFactor)peekNodes().get(0);
            TAnd tok_and = (TAnd)nodes2.get(0);
            PTerm tok_term = (PTerm)nodes3.get(0);
            AAndlogicFactor o = new AAndlogicFactor(tok_factor, tok_and, tok_term);
            list.add(o);
        } 
 
        return list;
    } 
 
    /**
     * Turns a lone term into a factor.
     */
    ArrayList reduceTermFactor() 
    {
        ArrayList list = new ArrayList();
 
        {
            PTerm tok_term = (PTerm)peekNodes().get(0);
            ATermFactor o = new ATermFactor(tok_term);
            list.add(o);
        } 
 
        return list;
    } 
 
    /**
     * '(' is popped last and ')' first, and the node keeps all three parts.
     */
    ArrayList reduceExpTerm() 
    {
        ArrayList list = new ArrayList();
 
        {
            ArrayList nodes3 = peekNodes();
            ArrayList nodes2 = peekNodes();
            TLPar tok_lPar = (TLPar)peekNodes().get(0);
            PExp tok_exp = (PExp)nodes2.get(0);
            TRPar tok_rPar = (TRPar)nodes3.get(0);
            AExpTerm o = new AExpTerm(tok_lPar, tok_exp, tok_rPar);
            list.add(o);
        } 
 
        return list;
    } 
 
    /**
     * A condition of two operand tokens around a TOp; tok_operand is the left one, popped last.
     */
    ArrayList reduceConditionTerm() 
    {
        ArrayList list = new ArrayList();
 
        {
            ArrayList nodes3 = peekNodes();
            ArrayList nodes2 = peekNodes();
            TOperand tok_operand = (TOperand)peekNodes().get(0);
            TOp tok_op = (TOp)nodes2.get(0);
            TOperand tok_operand1 = (TOperand)nodes3.get(0);
            AConditionTerm o = new AConditionTerm(tok_operand, tok_op, tok_operand1);
            list.add(o);
        } 
 
        return list;
    } 
 
    /**
     * Indexed by state number. Each row's first triple is the default {-1, kind, argument}, and
     * the rest are {terminal, kind, argument} sorted by terminal for the binary search in parse.
     */
    private static int[][][] actionTable = {
        {{- 1, 3, 0}, {0, 0, 1}, {2, 0, 2}},
        {{- 1, 3, 1}, {0, 0, 1}, {2, 0, 2}},
        {{- 1, 3, 2}, {3, 0, 7}},
        {{- 1, 3, 3}, {5, 0, 8}, {6, 2, - 1}},
        {{- 1, 1, 1}, {4, 0, 9}},
        {{- 1, 1, 3}},
        {{- 1, 3, 6}, {1, 0, 10}, {5, 0, 8}},
        {{- 1, 3, 7}, {2, 0, 11}},
        {{- 1, 3, 8}, {0, 0, 1}, {2, 0, 2}},
        {{- 1, 3, 9}, {0, 0, 1}, {2, 0, 2}},
        {{- 1, 1, 4}},
        {{- 1, 1, 5}},
        {{- 1, 1, 0}, {4, 0, 9}},
        {{- 1, 1, 2}}
    };
 
    /**
     * Indexed by nonterminal (0 expression, 1 factor, 2 term). Each entry starts with {-1, default
     * target}, followed by {state, target} pairs sorted by state.
     */
    private static int[][][] gotoTable = {
        {{- 1, 3}, {1, 6}},
        {{- 1, 4}, {8, 12}},
        {{- 1, 5}, {9, 13}}
    };
 
    private static String[] errorMessages = {
        "expecting: '(', 'operand'",
        "expecting: 'relation'",
        "expecting: '|', EOF",
        "expecting: ')', '&', '|', EOF",
        "expecting: ')', '|'",
        "expecting: 'operand'"
    };
 
    /**
     * An error action's argument equals the state it arose in, and this maps it to an
     * errorMessages entry; e.g. state 6 gives 4, "expecting: ')', '|'".
     */
    private static int[] errorMessageIndex = {
        0, 0, 1, 2, 3, 3, 4, 5, 0, 0, 3, 3, 3, 3
    };
}
