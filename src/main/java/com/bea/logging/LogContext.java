package com.bea.logging;

import java.io.Serializable;
import java.util.Locale;

/**
 * Dot-separated logging context name plus locale; also used as the category name in
 * LogCategory.getCategory.
 */
public class LogContext implements Cloneable, Serializable
{
  private String	m_strContext	= ""; // dot-separated context name
  private Locale	m_locale	= null; // locale

  //
  // Fabrication
  //
  public
  LogContext(
    )
  {
    this("");
  }

  public
  LogContext(
    String  contextName
    )
  {
    this(contextName, Locale.getDefault());
  }

  public
  LogContext(
    String  contextName,
    Locale  locale
    )
  {
    if (contextName == null)
    {
      // Neither field may be null; equals and hashCode depend on that.
      throw new IllegalArgumentException("context cannot be null!");
    }
    if (locale == null)
    {
      // only if someone explicitly nulls it, not default
      throw new IllegalArgumentException(
        "locale cannot be null; use JVM's default if needed!");
    }
    m_strContext	= contextName;
    m_locale		= locale;
  }

public synchronized void appendContext(String context)
{
	// Synchronized because it changes the name in place; subContext builds a new object and leaves
	// this one as it is.
	m_strContext = join(m_strContext, context);
}

public LogContext subContext(String postfix)
{
	String context = join(m_strContext, postfix);
	return new LogContext(context, m_locale);
}

  /**
   * Returns the context name.
   */
  public final String toString()
  {
    return m_strContext;
  }

  public final Locale    getLocale()
  {
    return m_locale;
  }

  /**
   * Clones this context together with its locale.
   */
  public Object	clone()
     throws CloneNotSupportedException
  {
    LogContext	obj = (LogContext)super.clone();
    // The locale is cloned explicitly so the copy does not share it.
    obj.m_locale	= (Locale)m_locale.clone();

    return obj;
  }

  /** Contextual equality.
   * Actual context for equality is based on context and Locale,
   * rather than physical association.
   * An exactly equivalent LogContext is considered the same.
   */
  public boolean	equals(Object obj)
  {
    boolean		equal = false;
    if ((obj != null) && (obj instanceof LogContext))
    {
      if (obj == this)
      {
        return true;
      }
      LogContext	logContext	= (LogContext)obj;
      if (m_strContext.equals(logContext.m_strContext))
      {
        equal = m_locale.equals(logContext.m_locale);
      }
    }
    return equal;
  }

  /** Hash code based on the locale and the context name.
   */
  public int	hashCode()
  {
    // Example: locale "en_US" with context "a.b" hashes the string "en_USa.b". The length check
    // changes nothing for an empty context, since appending "" adds nothing.
    StringBuffer	hashBuffer = new StringBuffer(m_locale.toString());
    if (m_strContext.length() > 0)
    {
      hashBuffer.append(m_strContext);
    }
    return hashBuffer.toString().hashCode();
  }

  public void		dumpLogContext()
  {
    System.out.println("LogContext Name: "		+ toString());
    System.out.println("LogContext Locale: "	+ getLocale());
  }

/**
 * Inserts the dot only when prefix is non-empty. Example: join("", "x") gives "x", join("a", "x")
 * gives "a.x". A null prefix throws NullPointerException.
 */
public static String join(String prefix, String postfix)
{
	StringBuffer buf = new StringBuffer(prefix);

	if (buf.length() > 0)
	{
		buf.append('.');
	}

	buf.append(postfix);

	return buf.toString();
}

/**
 * Returns null for a name with no dot, including the empty name. Example: "a.b.c" gives "a.b" with
 * the same locale.
 */
public LogContext getParent()
{
	LogContext parentContext = null;

	int lastPeriodIndex = m_strContext.lastIndexOf('.');

	if (lastPeriodIndex != -1)
	{
		String parentName = m_strContext.substring(0, lastPeriodIndex);

		parentContext = new LogContext(parentName, m_locale);
	}

	return parentContext;
}

}
