/*
 * Collects text written through the PrintWriter API in a StringWriter and hands the accumulated
 * text to a LogCategory as one message at the category's chained priority. flush() logs the buffer
 * and starts a fresh one, while close() logs what remains and sets the writer to null.
 */
package com.bea.logging;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

class LogPrintWriter extends PrintWriter
{
	private LogCategory m_category = null;

	LogPrintWriter(LogCategory category)
	{
		// Autoflush is off, so text reaches the category only through explicit flush() or close()
		// calls.
		super(new StringWriter(), false); // never flush automatically

		// check parameters
		if(category==null)
			throw new IllegalArgumentException("LogCategory instance == null");

		m_category = category;
	}

	public void flush()
	{
		if(out == null)
			return;

		try
		{
			synchronized (lock) 
			{
				out.flush();
				if (out instanceof StringWriter) 
				{
					String message = ((StringWriter) out).toString();
					if(message!=null && message.length()>0)
						m_category.log(m_category.getChainedPriority(), message);
				}
				out.close();
				
				// The new buffer also becomes the lock, so later calls synchronize on it instead
				// of the closed writer.
				out = new StringWriter();
				lock = out;
			}
		}
		catch (IOException ex) 
		{
			setError();
		}
	}

	public void close()
	{
		if(out == null)
			return;

		try 
		{
			synchronized (lock) 
			{
				out.flush();
				if (out instanceof StringWriter) 
				{
					String message = ((StringWriter) out).toString();
					if(message!=null && message.length()>0)
						m_category.log(m_category.getChainedPriority(), message);
				}
				out.close();
				// With out null, the early returns make any later flush() or close() do nothing.
				out = null;
			}
		} 
		catch (IOException ex) 
		{
			setError();
		}
		
	}

}
