package weblogic.logging;

/**
 * Stand-in for the application server's log stream: writes each message as one line on
 * System.out naming its severity, the subsystem and the message, then the throwable's stack
 * trace where one is given.
 */
public class LogOutputStream
{
	private String m_subsystem = null;

	public LogOutputStream(String subsystem)
	{
		m_subsystem = subsystem;
	}

	public void debug(String msg)
	{
		log("debug", msg, null);
	}

	public void info(String msg)
	{
		log("info", msg, null);
	}

	public void warning(String msg)
	{
		log("warning", msg, null);
	}

	public void warning(String msg, Throwable t)
	{
		log("warning", msg, t);
	}

	public void error(String msg)
	{
		log("error", msg, null);
	}

	public void error(String msg, Throwable t)
	{
		log("error", msg, t);
	}

	public void notice(String msg)
	{
		log("notice", msg, null);
	}

	public void notice(String msg, Throwable t)
	{
		log("notice", msg, t);
	}

	public void critical(String msg)
	{
		log("critical", msg, null);
	}

	public void critical(String msg, Throwable t)
	{
		log("critical", msg, t);
	}

	private void log(String severity, String msg, Throwable t)
	{
		System.out.println("<" + severity + "> <" + m_subsystem + "> <" + msg + ">");
		if (t != null)
			t.printStackTrace(System.out);
	}
}
