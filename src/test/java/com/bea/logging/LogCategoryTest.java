/*
 * These tests cover the logger that LogManager returns for sub-contexts of a "shop" context. That
 * context is configured once per class from example-log4j.xml for Locale.US. The tests check
 * bundle lookup and formatting, priority filtering including AUDIT, runtime destinations, the log
 * writer, the nested diagnostic context and category descriptions. Each test takes a logger
 * through logger(), which attaches a writer over m_out, and reads the output back through
 * written(), which strips the timestamps so whole lines can be compared exactly.
 */
package com.bea.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Stack;

import org.apache.log4j.Priority;
import org.junit.BeforeClass;
import org.junit.Test;

public class LogCategoryTest
{
	/**
	 * Shared by all tests and set once by configureShop before any of them runs.
	 */
	private static LogContext c_shop;

	/**
	 * JUnit builds a new instance for each test, so this buffer starts empty and holds only the
	 * current test's output.
	 */
	private StringWriter m_out = new StringWriter();

	@BeforeClass
	public static void configureShop() throws Exception
	{
		c_shop = LogManagerTest.configure("example-log4j.xml", "shop", Locale.US);
	}

	/**
	 * The logger of its own sub-context of "shop", writing to m_out.
	 */
	private ILogger logger(String name)
	{
		// Every test passes a different name, so the destination added here is not shared with
		// another test's sub-context.
		ILogger logger = LogManager.getLogger(c_shop.subContext(name));
		logger.addRuntimeDestination(new PrintWriter(m_out));
		return logger;
	}

	/**
	 * What was written to m_out, without the dates.
	 */
	private String written()
	{
		// Removes the "dd Mon yyyy HH:mm:ss,SSS " timestamp together with its trailing space, so
		// "INFO  <timestamp> shop.x  - text" becomes "INFO  shop.x  - text".
		return m_out.toString().replaceAll("\\d{2} \\S+ \\d{4} \\d{2}:\\d{2}:\\d{2},\\d{3} ", "");
	}

	@Test
	public void logsLocalizedMessages()
	{
		ILogger logger = logger("messages");
		// An Object[] argument fills {0} and {1} of the bundle pattern, while the single-String
		// forms fill only {0}.
		logger.info("order.received", new Object[] { "1", "ann" });
		logger.warn("order.stock.low", "pens");
		logger.error("order.payment.failed", new Object[] { "2", "no funds" });
		logger.audit("order.shipped", "3");
		// The throwable form logs the exception's message and then its stack trace. Only the
		// trace's first line is fixed, so the check stops there with startsWith.
		logger.error(new IllegalStateException("offline"));
		logger.debug("plain text");
		String written = written();
		assertTrue(written.startsWith("INFO  shop.messages  - Order 1 received from ann\n"
			+ "WARN  shop.messages  - Stock of pens is low\n"
			+ "ERROR shop.messages  - Payment for order 2 failed: no funds\n"
			+ "AUDIT shop.messages  - Order 3 shipped\n"
			+ "ERROR shop.messages  - offline\n"
			+ "java.lang.IllegalStateException: offline\n"));
		// The debug line follows the variable stack-trace frames, so it can only be checked at the
		// end.
		assertTrue(written.endsWith("DEBUG shop.messages  - plain text\n"));

		assertEquals("Order 4 shipped", logger.getI18NMessage("order.shipped", "4"));
		assertEquals("Order 5 received from bob",
			logger.getI18NMessage("order.received", new Object[] { "5", "bob" }));
		// Without arguments the pattern comes back unformatted, with its placeholder still in it.
		assertEquals("Order {0} shipped", logger.getI18NMessage("order.shipped"));
	}

	@Test
	public void aMissingKeyIsWarnedAndLoggedAsItIs()
	{
		// For a key that is not in the bundle, a WARN line about the resource is written first,
		// and then the key itself is logged at INFO.
		logger("missing").info("no.such.key");
		assertTrue(written().startsWith("WARN  shop.missing  - Can't find resource"));
		assertTrue(written().endsWith("\nINFO  shop.missing  - no.such.key\n"));
	}

	@Test
	public void theBooleanFormIsNotLookedUp()
	{
		// With the boolean form the text is logged as given, so the key is printed verbatim
		// instead of being looked up.
		logger("final").warn("order.shipped", true);
		assertEquals("WARN  shop.final  - order.shipped\n", written());
	}

	@Test
	public void levelsBelowThePriorityAreNotWritten()
	{
		ILogger logger = logger("filtered");
		// With the threshold at WARN, the info and debug calls are dropped, and only the second
		// warn reaches m_out.
		logger.setPriority("WARN");
		logger.info("order.shipped", "1");
		logger.debug("debug");
		logger.warn("order.shipped", "2");
		assertEquals("WARN  shop.filtered  - Order 2 shipped\n", written());
	}

	@Test
	public void setsAndReadsThePriority()
	{
		ILogger logger = logger("level");
		// This sub-context has no level of its own, so it reports the DEBUG it inherits from shop.
		assertEquals("DEBUG", logger.getLevel());
		logger.setLevel("info");
		// getLevel returns the level string as it was set, lower case included.
		assertEquals("info", logger.getLevel());
		assertTrue(logger.isInfoEnabled());
		assertFalse(logger.isDebugEnabled());
		// The priority can also be set from an int or a Priority, and it is then reported by its
		// upper-case name.
		logger.setPriority(Priority.WARN_INT);
		assertEquals("WARN", logger.getLevel());
		assertFalse(logger.isInfoEnabled());
		logger.setPriority(LogPriority.AUDIT);
		assertEquals("AUDIT", logger.getLevel());

		assertEquals(LogPriority.AUDIT, LogPriority.strToPriority("audit"));
		assertEquals(Priority.ERROR, LogPriority.strToPriority("error"));
		assertEquals(LogPriority.AUDIT, LogPriority.intToPriority(60000));
		assertEquals(Priority.FATAL, LogPriority.intToPriority(Priority.FATAL_INT));
		// FATAL is not greater than or equal to AUDIT, so AUDIT ranks above every standard level.
		// This is why the next test's AUDIT threshold lets only audit calls through.
		assertFalse(Priority.FATAL.isGreaterOrEqual(LogPriority.AUDIT));
	}

	@Test
	public void theAuditPriorityWritesAuditAlone()
	{
		ILogger logger = logger("audit");
		// Under the AUDIT threshold, errors "1" and "3" are dropped. Setting the threshold by the
		// int at 127 behaves the same as setting it by the string.
		logger.setPriority("AUDIT");
		logger.error("order.shipped", "1");
		logger.audit("order.shipped", "2");
		logger.setPriority(LogPriority.AUDIT_INT);
		assertEquals("AUDIT", logger.getLevel());
		logger.error("order.shipped", "3");
		logger.audit("order.shipped", "4");
		assertEquals("AUDIT shop.audit  - Order 2 shipped\nAUDIT shop.audit  - Order 4 shipped\n",
			written());
	}

	@Test
	public void eachRuntimeDestinationGetsItsOwnAppender()
	{
		ILogger logger = logger("destinations");
		StringWriter second = new StringWriter();
		// A null destination throws nothing and, per the assertions, writes nowhere. Each of the
		// two writers gets the same single line.
		logger.addRuntimeDestination(null);
		logger.addRuntimeDestination(new PrintWriter(second));
		logger.info("text", true);
		// This reads m_out raw rather than through written(), so the timestamp sits between the
		// level and the category.
		assertTrue(m_out.toString().matches(
			"INFO  \\d{2} \\S+ \\d{4} \\d{2}:\\d{2}:\\d{2},\\d{3} shop.destinations  - text\n"));
		assertEquals(m_out.toString(), second.toString());
	}

	@Test
	public void theLogWriterLogsOneMessageEachFlush()
	{
		ILogger logger = logger("writer");
		// Printed text is buffered in the writer, and nothing is logged until a flush.
		PrintWriter writer = logger.getLogWriter();
		writer.print("first ");
		writer.println("line");
		assertEquals("", written());
		// The first flush logs "first line\n" as one DEBUG message, and the kept newline gives the
		// blank line in the expected output. The second flush finds an empty buffer and logs
		// nothing. Closing logs "second", and text printed after close never appears.
		writer.flush();
		writer.flush();
		writer.print("second");
		writer.close();
		writer.print("lost");
		writer.flush();
		assertEquals("DEBUG shop.writer  - first line\n\nDEBUG shop.writer  - second\n", written());
	}

	@Test
	public void theNestedDiagnosticContextShowsInTheOutput()
	{
		ILogger logger = logger("ndc");
		INestedDiagnosticContext ndc = logger.getNDCInterface();
		ndc.pushNDC("user");
		ndc.pushNDC("order");
		assertEquals("user order", ndc.getNDC());
		logger.info("text", true);
		// The copy is taken at depth 2 and restored later by inheritNDC.
		Stack copy = ndc.cloneNDCStack();
		ndc.popNDC();
		assertEquals(1, ndc.getNDCDepth());
		// A maximum depth of 0 trims the stack to empty.
		ndc.setNDCMaxDepth(0);
		assertEquals(0, ndc.getNDCDepth());
		ndc.inheritNDC(copy);
		assertEquals("user order", ndc.getNDC());
		ndc.clearNDC();
		assertEquals(0, ndc.getNDCDepth());
		ndc.removeNDC();
		// Only the info call at 173 wrote anything, and the NDC "user order" shows between the
		// category and " - ".
		assertEquals("INFO  shop.ndc user order - text\n", written());
	}

	@Test
	public void describesCategories()
	{
		// "diag" has no priority of its own (null) and no appenders, so its chained priority is
		// the DEBUG taken from its parent shop.
		String description = LogManager.getLogger(c_shop.subContext("diag")).toString();
		assertTrue(description.startsWith("com.bea.logging.LogCategory: name='shop.diag', "
			+ "chained priority='DEBUG', priority='null', hierarchy='"));
		assertTrue(description.contains("appenders [NONE]\nPARENT: com.bea.logging.LogCategory: "
			+ "name='shop', chained priority='DEBUG', priority='DEBUG'"));

		// This creates a category outside the shop hierarchy, so dumpCategories, whose System.out
		// output is captured by printed, has it to list.
		LogCategory.getInstance("diag.dump");
		assertTrue(WeblogicAppenderTest.printed(new Runnable()
		{
			public void run()
			{
				LogCategory.dumpCategories();
			}
		}).contains("com.bea.logging.LogCategory: name='diag.dump'"));
	}
}
