/*
 * These tests treat LogContext as a dotted name paired with a locale. subContext and appendContext
 * join names with dots, and getParent drops the last segment or returns null for a single one.
 * Equality and hash code depend on both the name and the locale.
 */
package com.bea.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

public class LogContextTest
{
	@Test
	public void contextsJoinSplitAndCompareByNameAndLocale() throws Exception
	{
		final LogContext shop = new LogContext("shop", Locale.US);
		LogContext orders = shop.subContext("orders");
		assertEquals("shop.orders", orders.toString());
		assertEquals(shop, orders.getParent());
		assertEquals(shop.hashCode(), orders.getParent().hashCode());
		assertNull(shop.getParent());
		assertFalse(shop.equals(new LogContext("shop", Locale.FRANCE)));
		// The no-argument context has an empty name and the default locale, and subContext("x")
		// yields "x" without a leading dot.
		assertEquals(new LogContext("x", Locale.getDefault()), new LogContext().subContext("x"));

		LogContext copy = (LogContext) orders.clone();
		assertEquals(orders, copy);
		assertNotSame(orders, copy);
		// appendContext changes the clone in place and leaves orders unchanged.
		copy.appendContext("new");
		assertEquals("shop.orders.new", copy.toString());
		assertEquals("shop.orders", orders.toString());

		assertEquals("LogContext Name: shop\nLogContext Locale: en_US\n",
			WeblogicAppenderTest.printed(new Runnable()
			{
				public void run()
				{
					shop.dumpLogContext();
				}
			}));
	}
}
