/*
 * These tests cover WeblogicAppender, which passes log4j events to
 * weblogic.logging.LogOutputStream. That stream prints each message on System.out as "<severity>
 * <subsystem> <message>", so printed() captures what the appender produced. The subsystem comes
 * from the constructor or from the first segment of the first event's category. The message puts
 * the rest of the category, or the NDC, before " - " and the text.
 */
package com.bea.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.apache.log4j.NDC;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class WeblogicAppenderTest
{
	/**
	 * What the task printed on System.out, where the server log's stand-in writes.
	 */
	static String printed(Runnable task)
	{
		// The original stream is restored in finally, so a failing task cannot leave System.out
		// redirected for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(buffer, true));
		try
		{
			task.run();
		}
		finally
		{
			System.setOut(out);
		}
		return buffer.toString();
	}

	/**
	 * The event goes straight to doAppend, so no logger priority filters it.
	 */
	private static Runnable append(final WeblogicAppender appender, final String category,
		final Priority priority, final String message, final Throwable t)
	{
		return new Runnable()
		{
			public void run()
			{
				appender.doAppend(new LoggingEvent("test", LogCategory.getInstance(category),
					priority, message, t));
			}
		};
	}

	@Test
	public void theAppenderNamedInTheFileFeedsTheServerLog() throws Exception
	{
		final ILogger logger = LogManager.getLogger(
			LogManagerTest.configure("example-log4j.xml", "shop", Locale.US).subContext("server"));
		String printed = printed(new Runnable()
		{
			public void run()
			{
				logger.getNDCInterface().pushNDC("req-1");
				logger.info("order.shipped", "1");
				logger.getNDCInterface().removeNDC();
			}
		});
		// The NDC "req-1" comes before "server", which is the category left after the subsystem
		// "shop". removeNDC runs before the task ends, so no NDC leaks into later tests.
		assertEquals("<info> <shop> <req-1 server - Order 1 shipped>\n", printed);
	}

	@Test
	public void eachPriorityGoesToItsSeverity()
	{
		WeblogicAppender appender = new WeblogicAppender("jms");
		Exception boom = new Exception("boom");
		// An empty stack trace makes printStackTrace print only the "java.lang.Exception: boom"
		// line, so the output can be matched exactly.
		boom.setStackTrace(new StackTraceElement[0]);
		String printed = printed(append(appender, "jms.queue", Priority.DEBUG, "d", null))
			+ printed(append(appender, "jms.queue", Priority.INFO, "i", null))
			+ printed(append(appender, "jms.queue", Priority.WARN, "w", null))
			+ printed(append(appender, "jms.queue", Priority.ERROR, "e", boom))
			+ printed(append(appender, "jms.queue", LogPriority.AUDIT, "a", null))
			+ printed(append(appender, "jms.queue", Priority.FATAL, "f", null));
		// The severities map as DEBUG to debug, INFO to info, WARN to warning, ERROR to error plus
		// the trace, AUDIT to notice and FATAL to critical.
		assertEquals("<debug> <jms> <queue - d>\n<info> <jms> <queue - i>\n"
			+ "<warning> <jms> <queue - w>\n<error> <jms> <queue - e>\njava.lang.Exception: boom\n"
			+ "<notice> <jms> <queue - a>\n<critical> <jms> <queue - f>\n", printed);
	}

	@Test
	public void withoutASubsystemTheFirstEventGivesIt()
	{
		// With no subsystem given, the first category "mail.server.queue" sets it to "mail" and
		// leaves "server.queue" as the message prefix. The second event, whose category is just
		// "mail", shows the NDC "n" instead.
		WeblogicAppender appender = new WeblogicAppender();
		String first = printed(append(appender, "mail.server.queue", Priority.INFO, "a", null));
		NDC.push("n");
		String second = printed(append(appender, "mail", Priority.WARN, "b", null));
		NDC.remove();
		assertEquals("<info> <mail> <server.queue - a>\n", first);
		assertEquals("<warning> <mail> <n b>\n", second);
	}
}
