/*
 * Visitor that maps each significant token class to the terminal number Parser uses as a key in
 * its action table, from 0 for '(' to 6 for EOF. Classes without a case here keep whatever
 * tokenType already holds. Parser resets that value to -1 first, so such tokens are skipped as
 * ignored.
 */
package jet.util.expression.parser;

import jet.util.expression.analysis.AnalysisAdapter;
import jet.util.expression.node.EOF;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

class TokenIndex extends AnalysisAdapter 
{
    int tokenType;
 
    @Override
    public void caseTLPar(TLPar node)
    {
        tokenType = 0;
    }
 
    @Override
    public void caseTRPar(TRPar node)
    {
        tokenType = 1;
    }
 
    @Override
    public void caseTOperand(TOperand node)
    {
        tokenType = 2;
    }
 
    @Override
    public void caseTOp(TOp node)
    {
        tokenType = 3;
    }
 
    @Override
    public void caseTAnd(TAnd node)
    {
        tokenType = 4;
    }
 
    @Override
    public void caseTOr(TOr node)
    {
        tokenType = 5;
    }
 
    @Override
    public void caseEOF(EOF node)
    {
        tokenType = 6;
    }
}
