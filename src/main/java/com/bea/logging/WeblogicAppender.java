/*
 * Forwards log4j events to a WebLogic LogOutputStream, with the subsystem name either given to the
 * constructor or taken from the first event's category name. Each message gets the nested
 * diagnostic context and the rest of the category name as a prefix. The event priority then picks
 * the stream method, and AUDIT maps to notice.
 */
package com.bea.logging;

import java.util.StringTokenizer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

import weblogic.logging.LogOutputStream;

public class WeblogicAppender extends AppenderSkeleton
{
	private String m_subsystem = null;
	/**
	 * Subsystem length plus one for the separating dot, used to cut the subsystem off category
	 * names.
	 */
	private int m_subsystemLengthPlus = 0;
	private LogOutputStream m_wlsLogStream = null;

	public WeblogicAppender()
	{
		// A null subsystem defers stream creation to the first append.
		this(null);
	}

	public WeblogicAppender(String subsystem)
	{
		if(subsystem!=null)
		{
			m_wlsLogStream = new LogOutputStream(subsystem);
			m_subsystem = subsystem;
			m_subsystemLengthPlus = m_subsystem.length()+1;
		}
		else
		{
			m_wlsLogStream = null;
			m_subsystem = null;
		}
	}

	protected final void append(LoggingEvent event)
	{
		if(event==null)
			return;

		if(m_subsystem==null)
		{
			// derive the subsystem from the first part of the category name
			StringTokenizer st = new StringTokenizer(event.categoryName, ".");
			// An empty category name yields zero tokens, giving subsystem "" and an offset of 1.
			// After this first event, the subsystem stays fixed for the appender's life.
			if(st.countTokens() >= 1)
				m_subsystem = st.nextToken();
			else
				m_subsystem = "";
 
			m_wlsLogStream = new LogOutputStream(m_subsystem);
			m_subsystemLengthPlus = m_subsystem.length()+1;
		}

		// get message
		String originalMessage = event.getRenderedMessage();
		String nestedDiagnosticContext = event.getNDC();

		// make sure message has full context
		if(event.categoryName.length()>m_subsystemLengthPlus)
		{
			StringBuffer contextualizedMessage = new StringBuffer(100);
			if(nestedDiagnosticContext!=null)
				contextualizedMessage.append(nestedDiagnosticContext).append(' ');
			contextualizedMessage.append(event.categoryName.substring(m_subsystemLengthPlus));
			contextualizedMessage.append(" - ").append(originalMessage);
			originalMessage = contextualizedMessage.toString();
		}
		else if(nestedDiagnosticContext!=null)
		{
			StringBuffer contextualizedMessage = new StringBuffer(100);
			contextualizedMessage.append(nestedDiagnosticContext).append(' ').append(originalMessage);
			originalMessage = contextualizedMessage.toString();
		}

		// check for exception
		ThrowableInformation thrInfo = event.getThrowableInformation();
		Throwable e = thrInfo!=null ? thrInfo.getThrowable() : null;

		// switch on the message's priority
		switch(event.priority.toInt())
		{
			// DEBUG and INFO drop any attached throwable.
			case Priority.DEBUG_INT:
				m_wlsLogStream.debug(originalMessage);
			break;
			case Priority.INFO_INT:
				m_wlsLogStream.info(originalMessage);
			break;
			case Priority.WARN_INT:
				if(e!=null)
					m_wlsLogStream.warning(originalMessage, e);
				else
					m_wlsLogStream.warning(originalMessage);
			break;
			case Priority.ERROR_INT:
				if(e!=null)
					m_wlsLogStream.error(originalMessage, e);
				else
					m_wlsLogStream.error(originalMessage);
				break;
			case LogPriority.AUDIT_INT:
				if(e!=null)
					m_wlsLogStream.notice(originalMessage, e);
				else
					m_wlsLogStream.notice(originalMessage);
				break;
			// FATAL and any priority not listed above go to critical.
			case Priority.FATAL_INT:
			default:
				if(e!=null)
					m_wlsLogStream.critical(originalMessage, e);
				else
					m_wlsLogStream.critical(originalMessage);
				break;
		}

		return;
	}
	
	public final void close()
	{
		return;
	}

	public final boolean requiresLayout()
	{
		return false;
	}
}
