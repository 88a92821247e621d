package com.bea.logging;

import java.io.PrintWriter;
import java.util.ResourceBundle;

/**
 * Logging facade offering short forms per priority, message-bundle formatting, extra writer
 * destinations and access to the nested diagnostic context.
 */
public interface ILogger
{
	// Short-form variants of logging methods
	public void	audit(String msg);
	/**
	 * The boolean form takes msg as final text. In LogCategory the other String forms first look
	 * msg up in the resource bundle.
	 */
	public void	audit(String msg, boolean flag);
	/**
	 * Here msg is a bundle key whose template is filled from objParams by position.
	 */
	public void	audit(String msg, Object[] objParams);
	/**
	 * Same as the array form with a single replacement parameter.
	 */
	public void	audit(String msg, Object oParam);
	/**
	 * Logs the throwable together with its own message.
	 */
	public void	audit(Throwable t);

	public void	error(String msg);
	public void	error(String msg, boolean flag);
	public void	error(String msg, Object[] objParams);
	public void	error(String msg, Object oParam);
	public void	error(Throwable t);

	public void	warn(String msg);
	public void	warn(String msg, boolean flag);
	public void	warn(String msg, Object[] objParams);
	public void	warn(String msg, Object oParam);
	public void	warn(Throwable t);

	public boolean	isInfoEnabled();
	public void	info(String msg);
	public void	info(String msg, boolean flag);
	public void	info(String msg, Object[] objParams);
	public void	info(String msg, Object oParam);

	public boolean	isDebugEnabled();
	public void	debug(String msg);

	/**
	 * Each non-null writer adds one more appender; earlier destinations stay attached.
	 */
	public void addRuntimeDestination(PrintWriter destination);

	public PrintWriter getLogWriter();

	/**
	 * The three setters differ only in how the priority is given: by name, by object or by integer
	 * value.
	 */
	public void	setPriority(String priority);
	public void	setPriority(LogPriority priority);
	public void	setPriority(int priority);

	/*
	 * Get or set the level (priority name) of this logger.
	 */
	public String	getLevel();
	public void	setLevel(String level);

	/*
	 * Set the ResourceBundle for this logger.
	 * @param ResourceBundle new resourcebundle
	 */
	public void setResourceBundle(ResourceBundle resourceBundle);

	/**
	 * Formats the text with the message bundle.
	 * Use the message bundle content to generate a formatted, localized text.
	 * @param msgId - message id; will be used to obtain the
	 *                       base text from the message catalog
	 * @return formatted localized text
	 */
	public String getI18NMessage(String msgId);

	/**
	 * Formats the text with the message bundle.
	 * Use the message bundle content to generate a formatted, localized text.
	 * @param msgId - message id; will be used to lookup a template
	 * @param objParams - object replacement parameters
	 * @return formatted localized text
	 */
	public String getI18NMessage(String msgId, Object[] objParams);

	/**
	 * Formats the text with the message bundle.
	 * Use the message bundle content to generate a formatted, localized text.
	 * @param msgId - message id; will be used to lookup a template
	 * @param objParam - object replacement parameter
	 * @return formatted localized text
	 */
	public String getI18NMessage(String msgId, Object objParam);

	/**
	 * Get the interface for manipulating the NDC data structure.
	 */
	public INestedDiagnosticContext getNDCInterface();

}
