/*
 * These tests cover LogManager. configure reads a log4j XML file and a message bundle for one
 * locale and returns the root context. getLogger resolves a logger either from a given context or
 * from the context mapped to the current thread. configure() is also used by the other test
 * classes, so every test here works on the same configured "shop" root. The tests check that the
 * bundle lookup for a locale configured later, the refusals of bad arguments and of unconfigured
 * locales or threads, and report's listing of its tables all work.
 */
package com.bea.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class LogManagerTest
{
	private static LogContext c_shop;

	@BeforeClass
	public static void configureShop() throws Exception
	{
		c_shop = configure("example-log4j.xml", "shop", Locale.US);
	}

	/**
	 * The bundle base name and the class loader are fixed here, so callers vary only the file, the
	 * root and the locale.
	 */
	static LogContext configure(String file, String root, Locale locale) throws Exception
	{
		return LogManager.configure(file, root, "example-messages", locale,
			LogManagerTest.class.getClassLoader());
	}

	@Test
	public void configureAppliesTheFileAndReturnsTheRootContext() throws Exception
	{
		assertEquals(new LogContext("shop", Locale.US), c_shop);
		assertEquals("DEBUG", LogManager.getLogger(c_shop).getLevel());

		// Configuring again for Locale.GERMANY returns a new root. appendContext extends it in
		// place to shop.orders, and the expected text is the same English message as for en_US.
		LogContext root = configure("example-log4j.xml", "shop", Locale.GERMANY);
		root.appendContext("orders");
		assertEquals("Order 1 shipped",
			LogManager.getLogger(root).getI18NMessage("order.shipped", "1"));
	}

	@Test
	public void aLocaleConfiguredLaterGetsTheFilesBeforeAndItsOwnBundle() throws Exception
	{
		StringWriter out = new StringWriter();
		// Locale.FRANCE is configured only in this test, and its message comes from the French
		// bundle.
		ILogger logger = LogManager.getLogger(configure("example-log4j.xml", "shop", Locale.FRANCE)
			.subContext("fr"));
		logger.addRuntimeDestination(new PrintWriter(out));
		logger.info("order.shipped", "7");
		assertTrue(out.toString().contains("shop.fr  - Commande 7 envoyee"));
	}

	@Test
	public void configureRefusesBadArguments() throws Exception
	{
		try
		{
			configure("", "shop", Locale.US);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			// Exception is caught because only the message, which names the file, is fixed here.
			configure("missing.xml", "missing", Locale.US);
			fail();
		}
		catch (Exception e)
		{
			assertEquals("could not open input stream to missing.xml", e.getMessage());
		}
		try
		{
			// The file exists but has no category with the requested root name.
			configure("example-log4j.xml", "absent", Locale.US);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage().contains("does not contain category 'absent'"));
		}
	}

	@Test
	public void getLoggerFindsTheThreadsContextAndItsAncestorsBundle()
	{
		LogContext worker = c_shop.subContext("thread").subContext("worker");
		// After this mapping, the no-argument getLogger uses the worker context. The message is
		// still found, although only its ancestor "shop" was configured.
		LogManager.mapLogContextToThread(Thread.currentThread(), worker);
		assertEquals(worker, LogManager.getLogContext(Thread.currentThread()));

		ILogger logger = LogManager.getLogger();
		StringWriter out = new StringWriter();
		logger.addRuntimeDestination(new PrintWriter(out));
		logger.info("order.shipped", "9");
		assertTrue(out.toString().contains("shop.thread.worker  - Order 9 shipped"));
	}

	@Test
	public void getLoggerRefusesAContextItCannotServe()
	{
		try
		{
			LogManager.getLogger(null);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			// Locale.JAPAN was never configured, and at 368 the new thread was never mapped, so
			// both calls throw IllegalStateException.
			LogManager.getLogger(new LogContext("shop", Locale.JAPAN));
			fail();
		}
		catch (IllegalStateException e)
		{
		}
		try
		{
			LogManager.getLogContext(new Thread());
			fail();
		}
		catch (IllegalStateException e)
		{
		}
	}

	@Test
	public void reportListsTheTables()
	{
		// The report lists the hierarchy for each locale, the configuration files by root and the
		// bundles by root.
		String report = LogManager.report();
		assertTrue(report.contains("en_US=org.apache.log4j.Hierarchy@"));
		assertTrue(report.contains("Configuration Files contains: shop="));
		assertTrue(report.contains("shop=java.util.PropertyResourceBundle"));
	}
}
