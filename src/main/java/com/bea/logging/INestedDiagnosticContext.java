/*
 * Operations on a nested diagnostic context, a stack of message strings that can be pushed,
 * popped, copied, inherited and depth-limited.
 */
package com.bea.logging;

import java.util.Stack;

public interface INestedDiagnosticContext
{
	public void		clearNDC();
	public Stack	cloneNDCStack();
	public String	getNDC();
	public int		getNDCDepth();
	public void		inheritNDC(Stack stack);
	public void		popNDC();
	public void		pushNDC(String message);
	public void		removeNDC();
	public void		setNDCMaxDepth(int maxDepth);
}
