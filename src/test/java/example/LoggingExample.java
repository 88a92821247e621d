package example;

import java.util.Locale;

import com.bea.logging.ILogger;
import com.bea.logging.LogContext;
import com.bea.logging.LogManager;

/**
 * The calling application's part: configures logging for one locale, binds a sub-context to the
 * current thread and logs a few bundle messages through the console and the server's log.
 */
public class LoggingExample
{
	public static void main(String[] args) throws Exception
	{
		LogContext shop = LogManager.configure("example-log4j.xml", "shop", "example-messages",
			Locale.US, LoggingExample.class.getClassLoader());
		// Must come before the no-argument getLogger(), which looks up the current thread's
		// context.
		LogManager.mapLogContextToThread(Thread.currentThread(), shop.subContext("orders"));

		ILogger logger = LogManager.getLogger();
		// Each line logged until the pop carries this NDC entry.
		logger.getNDCInterface().pushNDC("order-4711");
		logger.info("order.received", new Object[] { "4711", "alice" });
		logger.warn("order.stock.low", "widgets");
		logger.error("order.payment.failed", new Object[] { "4711", "card declined" });
		logger.audit("order.shipped", "4711");
		logger.error(new IllegalStateException("warehouse offline"));
		logger.debug("order 4711 done");
		logger.getNDCInterface().popNDC();

		// Prints the hierarchies, configuration files and bundles known to the manager.
		System.out.println(LogManager.report());
	}
}
