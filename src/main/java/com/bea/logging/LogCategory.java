package com.bea.logging;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Stack;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.CategoryFactory;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class is a subclass of Category which adds the following capabilities:
 *  i18n support for messages
 *  addRuntimeDestination method to reconfigure logging output to any java.io.PrintWriter
 *  additional short-form logging methods
 */
public class LogCategory extends Category implements ILogger, INestedDiagnosticContext {
  /**
   * Shared factory so that every category obtained through this class is a LogCategory.
   */
  public static LogCategoryFactory c_categoryFactory = new LogCategoryFactory();

  /*
   * multipurpose print writer override for logging
   */
  private LogPrintWriter m_logPrintWriter = null;

  /**
   * Passed to log4j as the caller boundary so location info points at the code calling this class,
   * not at these wrappers.
   */
  private static final String FQCN = LogCategory.class.getName();

  /*
   * Creates a logger in the chained hierarchy
   *	 @param name for the Logger
   *  @return Logger instance
   */
  public static Category getInstance(String name) {
      return Category.getInstance(name, c_categoryFactory);
  }

  /*
   * Constructor
   *  @param name category name
   */
  public LogCategory(String name) {
	  super(name);
  }

  public static LogCategory getCategory(Hierarchy hier, LogContext context, ResourceBundle resourceBundle) {

    // if there is a category with the non-null target context, use it.
    LogCategory logCategory = (LogCategory) hier.getInstance(context.toString(), c_categoryFactory);
    if (logCategory == null){
		// otherwise, create a new log category to receive ALL LOGGING (i.e. never to be in the hierarchy)
		logCategory = new LogCategory("");
    }
    if (resourceBundle != null){
		logCategory.setResourceBundle(resourceBundle);
    }
    return logCategory;
  }

  /*
   * Adds an appender that writes to the given PrintWriter.
   * @param PrintWriter destination
   */
  public void addRuntimeDestination(PrintWriter destination) {
	  if (destination != null) {
		  // Example line layout: priority left-padded to 5, date, last 4 name components, NDC,
		  // message.
		  String pattern = "%-5p %d{DATE} %c{4} %x - %m%n";
		  PatternLayout   layout  = new PatternLayout(pattern);
		  WriterAppender writerAppender = new WriterAppender(layout, destination);

		  // The writer's toString() becomes the appender name, so two writers with the same string
		  // give same-named appenders.
		  writerAppender.setName(destination.toString());
		  addAppender(writerAppender);
	  }
  }

  /*
   * Provide the "standard" java logging interface as well.
   *	@return the line PrintWriter for log4j
   */
  public PrintWriter getLogWriter() {
	  if (m_logPrintWriter == null) {
		  m_logPrintWriter = new LogPrintWriter(this);
	  }

	  return m_logPrintWriter;
  }

  /*
   * Set the priority for this logger.
   *
   * @param  priority new filter level
   */
  public void setPriority(int priority) {
	  // Keeps the number given and takes the name and syslog value from the priority that number
	  // maps to.
	  Priority intToPriority = LogPriority.intToPriority(priority);
	  setPriority(new LogPriority(priority, intToPriority.toString(),
								  intToPriority.getSyslogEquivalent()));
  }

  public void setPriority(String priority) {
	  Priority strToPriority = LogPriority.strToPriority(priority);
	  // Keeps the caller's text as the name and takes the numeric and syslog values from the
	  // parsed priority.
	  setPriority(new LogPriority(strToPriority.toInt(),
								  priority,
								  strToPriority.getSyslogEquivalent()));
  }

  public void setPriority(LogPriority prior) {
	  // priority 60000 is also assigned to the field directly
	  if (prior.toInt() == LogPriority.AUDIT_INT) {
		  // Priority value 60000 is also written to the inherited field before the normal setter
		  // runs.
		  priority = prior;
	  }
	  super.setPriority(prior);
  }

  /*
   * Gets the name of this logger's priority, or of its nearest ancestor's when it has none.
   */
  public String getLevel()
  {
	  return getChainedPriority().toString();
  }

  public void setLevel(String level) {
	  Priority levelToPriority = LogPriority.strToPriority(level);
	  setPriority(new LogPriority(levelToPriority.toInt(), level,
								  levelToPriority.getSyslogEquivalent()));
  }

  /*
   * Formats the text with the message bundle.
   * Use the message bundle content to generate a formatted, localized text.
   *
   * @param msgId    message id; will be used to lookup a template
   */
  public String getI18NMessage(String msgId) {
	  return formatMessage(msgId, null);
  }

  /*
   * Formats the text with the message bundle.
   * Use the message bundle content to generate a formatted, localized text.
   *
   * @param msgId    message id; will be used to lookup a template
   * @param objParams  object replacement parameters
   */
  public String getI18NMessage(String msgId, Object[] objParams) {
	  return formatMessage(msgId, objParams);
  }

  /*
   * Formats the text with the message bundle.
   * Use the message bundle content to generate a formatted, localized text.
   *
   * @param msgId    message id; will be used to lookup a template
   * @param objParam  object replacement parameter
   */
  public String getI18NMessage(String msgId, Object objParam) {
	  Object[] objParams = {objParam};
	  return formatMessage(msgId, objParams);
  }

  /*
   * Formats the text with the message bundle.
   * Use the message bundle content to generate a formatted, localized text.
   *
   */
  protected String formatMessage(String msgId, Object[] objParams) {
	  // Falls back to the raw id when there is no bundle or no matching key; a null id comes back
	  // as "".
	  String outputMessage      = msgId;
	  ResourceBundle bundle = getResourceBundle();
	  if ((bundle != null) && (msgId != null)){
		  try {
			  String tempStr = bundle.getString(msgId);
			  MessageFormat fmtr = new MessageFormat(tempStr);
			  // A null objParams is accepted; a template with placeholders then leaves them
			  // unfilled.
			  outputMessage = fmtr.format(objParams);
		  }
		  catch (MissingResourceException mre) {
			  // log the missing key as a warning
			  warn(mre);
		  }
	  }
	  if (outputMessage == null) {
		  // return an empty string rather than null
		  outputMessage = "";
	  }
	  return outputMessage;
  }

  /*
   * Log a message of audit priority (special priority defined in LogPriority)
   *
   * @param  msg          Message
   */
  public void audit(String msg) {
	  // Uses the boolean overload so the text already formatted here is not looked up in the
	  // bundle a second time.
	  audit(formatMessage(msg, null), true);
  }

  /*
   * Log a message of audit priority (special priority defined in LogPriority)
   *
   * @param  msg		Message
   * @param  indicator	boolean (not used)
   */
  public void audit(String msg, boolean indicator) {
	  // AUDIT is checked against the effective (inherited) priority, not against the hierarchy's
	  // disable threshold as the other levels are.
	  if (LogPriority.AUDIT.isGreaterOrEqual(getChainedPriority())) {
		  forcedLog(FQCN, LogPriority.AUDIT, msg, null);
	  }
  }

  /*
   * Log a message of audit priority (special priority defined in LogPriority)
   *
   * @param  msgId		Message id
   * @param  objParams	Object replacement parameters
   */
  public void audit(String msgId, Object[] objParams) {
	  audit(formatMessage(msgId, objParams), true);
  }

  /*
   * Log a message of audit priority (special priority defined in LogPriority)
   *
   * @param  msgId		Message id
   * @param  objParam		Object replacement parameter
   */
  public void audit(String msgId, Object objParam) {
	  audit(msgId, new Object[]{objParam});
  }

  /*
   * Log a throwable of audit priority (special priority defined in LogPriority)
   *
   * @param  throwable	to log
   */
  public void audit(Throwable t) {
	  // the throwable's message is logged as is, together with the throwable
	  String msg = t.getMessage();
	  // Built and dispatched directly, so no priority or disable check applies: audit throwables
	  // are always sent to the appenders.
	  final LoggingEvent event = new LoggingEvent(FQCN, this, LogPriority.AUDIT,
												msg, t);
	  callAppenders(event);
  }

  /*
   * Log a message with the "error" priority.
   *
   * @param msg		Message
   */
  public void error(String msg) {
    // Checked first so disabled levels skip the bundle lookup and formatting.
    if (super.hierarchy.isDisabled(Priority.ERROR_INT)) {
       return;
    }
    error(formatMessage(msg, null), true);
  }

  /*
   * Log a message with the "error" priority.
   *
   * @param msg		Message
   * @param indicator	boolean (not used)
   */
  public void error(String msg, boolean indicator) {
    // Receives already formatted text and hands it to log4j unchanged.
    if (super.hierarchy.isDisabled(Priority.ERROR_INT)) {
       return;
    }
    super.error(msg);
  }

  /*
   * Log a message with the "error" priority.
   *
   * @param msgId		Message id
   * @param objParams	Object replacement parameters
   */
  public void error(String msgId, Object[] objParams) {
    if (super.hierarchy.isDisabled(Priority.ERROR_INT)) {
      return;
    }
    error(formatMessage(msgId, objParams), true);
  }

  /*
   * Log a message with the "error" priority.
   *
   * @param msgId		Message id
   * @param objParam	Object replacement parameter
   */
  public void error(String msgId, Object objParam) {
    error(msgId, new Object[]{objParam});
  }

  /*
   * Log a throwable with the "error" priority.
   *
   * @param t		Throwable to log
   */
  public void error(Throwable t) {
    // A throwable whose message is null is logged with a null message.
    String msg = t.getMessage();
    super.error(msg, t);
  }

  /*
   * Log a message with the "warn" priority.
   *
   * @param msg		Message
   */
  public void warn(String msg) {
    if (super.hierarchy.isDisabled(Priority.WARN_INT)) {
       return;
    }
    warn(formatMessage(msg, null), true);
  }

  /*
   * Log a message with the "warn" priority.
   *
   * @param msg		Message
   * @param indicator	boolean (not used)
   */
  public void warn(String msg, boolean indicator) {
    if (super.hierarchy.isDisabled(Priority.WARN_INT)) {
       return;
    }
    super.warn(msg);
  }

  /*
   * Log a message with the "warn" priority.
   *
   * @param msgId	Message key
   * @param objParams	Object replacement parameters
   */
  public void warn(String msgId, Object[] objParams) {
    if (super.hierarchy.isDisabled(Priority.WARN_INT)) {
      return;
    }
    warn(formatMessage(msgId, objParams), true);
  }

  /*
   * Log a message with the "warn" priority.
   *
   * @param msgId	Message key
   * @param objParam	Object replacement parameter
   */
  public void warn(String msgId, Object objParam) {
    warn(msgId, new Object[]{objParam});
  }

  /*
   * Log a throwable with the "warn" priority.
   *
   * @param t		Exception to log
   */
  public void warn(Throwable t) {
    String msg = t.getMessage();
    super.warn(msg, t);
 }

  /*
   * Log a message with the "info" priority.
   *
   * @param msg		Message
   */
  public void info(String msg) {
    if (super.hierarchy.isDisabled(Priority.INFO_INT)) {
       return;
    }
    info(formatMessage(msg, null), true);
  }

  /*
   * Log a message with the "info" priority.
   *
   * @param msg		Message
   * @param indicator	boolean (not used)
   */
  public void info(String msg, boolean indicator) {
    if (super.hierarchy.isDisabled(Priority.INFO_INT)) {
       return;
    }
    super.info(msg);
  }

  /*
   * Log a message with the "info" priority.
   *
   * @param msgId		Message id
   * @param objParams	Object replacement parameters
   */
  public void info(String msgId, Object[] objParams) {
    if (super.hierarchy.isDisabled(Priority.INFO_INT)) {
      return;
    }
    info(formatMessage(msgId, objParams), true);
  }

  /*
   * Log a message with the "info" priority.
   *
   * @param msgId		Message key
   * @param objParam	Object replacement parameter
   */
  public void info(String msgId, Object objParam) {
    info(msgId, new Object[]{objParam});
  }

  /*
   * Log a message with the "debug" priority.
   *
   * @param msg		Message
   */
   public void debug(String msg) {
		if (super.hierarchy.isDisabled(Priority.DEBUG_INT)) {
			return;
		}
		super.debug(msg);
   }


  /*
   * Methods for NDC interface
   *
   * This section provides support for the NDC.
   * These delegate to the static implementation of NDC.
   */
  public INestedDiagnosticContext getNDCInterface() {
    // This object is its own context handle; every NDC method here affects the calling thread's
    // log4j NDC, not this category.
    return this;
  }

  public void clearNDC() {
     NDC.clear();
  }

  public Stack cloneNDCStack() {
     return NDC.cloneStack();
  }

  public String getNDC() {
     return NDC.get();
  }

  public int getNDCDepth() {
     return NDC.getDepth();
  }

  public void inheritNDC(Stack stack) {
     NDC.inherit(stack);
  }

  public void popNDC() {
     NDC.pop();
  }

  public void pushNDC(String message) {
     NDC.push(message);
  }

  public void removeNDC() {
     NDC.remove();
  }

  public void setNDCMaxDepth(int maxDepth) {
     NDC.setMaxDepth(maxDepth);
  }


  public String toString() {
	  String categoryInfo = "";
	  try {
		StringBuffer strBfr = new StringBuffer(getCategoryInfo(this));
		// Example output: two lines, this category's info then a line starting "PARENT: ". The
		// parent part is empty for the root.
		strBfr.append("\nPARENT: ").append(getCategoryInfo(parent));
		categoryInfo = strBfr.toString();
	  }
	  catch (Exception e) {
		  // Falls back to the default Object text if describing the category throws.
		  e.printStackTrace();
		  categoryInfo = super.toString();
	  }
	  return categoryInfo;
  }

  protected String getCategoryInfo(Category pCategory) {
	  if (pCategory == null)
		return "";

	  StringBuffer strBfr = new StringBuffer(200);
	  strBfr.append(pCategory.getClass().getName());
	  strBfr.append(": name='"); strBfr.append(pCategory.getName());
	  strBfr.append("', chained priority='");
	  Priority prior = pCategory.getChainedPriority();
	  if (prior != null)
		strBfr.append(prior.toString()).append("'");
	  else
		strBfr.append("null'");
	  strBfr.append(", priority='");
	  prior = pCategory.getPriority();
	  if (prior != null)
		strBfr.append(prior.toString()).append("'");
	  else
		strBfr.append("null'");
	  strBfr.append(", hierarchy='");
	  Hierarchy hier = pCategory.getHierarchy();
	  if (hier != null)
		strBfr.append(hier.toString()).append("'");
	  else
		strBfr.append("null'");
	  strBfr.append(", appenders [");
	  Enumeration appenders = pCategory.getAllAppenders();
	  // Writes "NONE]" when there are no appenders; otherwise each entry is followed by ", "
	  // including the last.
	  if (appenders != null && appenders.hasMoreElements()) {
		  Appender appender;
		  while (appenders.hasMoreElements()) {
			appender = (Appender) appenders.nextElement();
			if (appender != null) {
			  strBfr.append(appender.getName()).append("=(").append(appender.toString()).append(")");
			}
			strBfr.append(", ");
		  }
		  strBfr.append("]");
	  }
	  else
		strBfr.append("NONE]");
	  return strBfr.toString();
	}

  public static void dumpCategories() {
    // Covers only categories in log4j's default hierarchy, not those in other Hierarchy instances.
    Enumeration categories = Category.getCurrentCategories();
    Object category;

    while (categories.hasMoreElements()) {
      category = categories.nextElement();

      System.out.println(category.toString());
    }
  }


  public static class LogCategoryFactory implements CategoryFactory {
	  /**
	   * Package-private constructor: code outside the package uses the shared c_categoryFactory.
	   */
	  LogCategoryFactory() {
	  }

	  public Category makeNewCategoryInstance(String name) {
	      return new LogCategory(name);
	  }
  }
}
