package com.bea.logging;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Category;
import org.apache.log4j.Hierarchy;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import weblogic.apache.xerces.parsers.DOMParser;

/**
 * Static registry shared by all callers: one log4j Hierarchy per Locale, the parsed XML root per
 * root category name, bundles per LogContext and the LogContext bound to each thread.
 */
public class LogManager
{
	/** 
	 * Table of Thread objects to LogContext objects.  This table
	 * is used to associate LogContext objects with threads.
	 */
	private static Hashtable c_mapOfThreadsToLogContexts =
		new Hashtable(5);

	/** 
	 * Table of LogContext objects to ResourceBundle objects.  This table
	 * is used to associate LogContext objects with ResourceBundle objects,
	 * using the LogContext to identify the set of messages in the
	 * ResourceBundle.
	 */
	private static Hashtable c_mapOfLogContextsToResourceBundles =
		new Hashtable(5);

	/** 
	 * Table of Locale objects to Hierarchy objects.  This table
	 * is used to associate Locale objects with category hierarchies.
	 */
	private static Hashtable c_mapOfLocalesToHierarchies = 
		new Hashtable(5);

	/** 
	 * Table of Category object names to configuration root elements.  This table
	 * is used to associate category object names in the hierarchy with loaded configurations.
	 */
	private static Hashtable c_mapOfCategoriesToConfigs = 
		new Hashtable(5);


	public static synchronized final LogContext configure(String configFile, 
														  String rootLogContext, 
														  String messageBundleBase,
														  Locale locale, 
														  ClassLoader cl)
	    throws Exception                                                  
	{
		if ((configFile == null) || (configFile.length() == 0))
			throw new IllegalArgumentException(
				"log configuration file == null");
	
		if ((rootLogContext==null) || (rootLogContext.length()==0))
			throw new IllegalArgumentException("root log context == null");

		if ((messageBundleBase==null) || (messageBundleBase.length()==0))
			throw new IllegalArgumentException("message bundle base == null");
		
		if (locale==null)
			throw new IllegalArgumentException("locale == null");
		
		if (cl==null)
			throw new IllegalArgumentException("class loader == null");

		// make sure a hierarchy exists for this locale
		configureHierarchy( locale );

		// process the configuration of categories
		loadConfiguration(cl, rootLogContext, configFile);
		
		// create the root log context
		LogContext logContext=new LogContext(rootLogContext, locale);
		
		// load the resource bundle with specified base name, according to Locale and class loader
		ResourceBundle messageBundle=ResourceBundle.getBundle(messageBundleBase, locale, cl);
		
		// map root log context object to message bundle
		c_mapOfLogContextsToResourceBundles.put(new LogContext(rootLogContext, locale), messageBundle);
	
		// return log context to caller
		return logContext;
	}


	/**
	 * Called before loadConfiguration so a new locale's hierarchy receives every configuration
	 * parsed so far; loadConfiguration then only has to apply its new file to the hierarchies
	 * already present.
	 */
	private static synchronized final void configureHierarchy(Locale logLocale)
	    throws Exception
	{
		Hierarchy hierarchy=(Hierarchy) c_mapOfLocalesToHierarchies.get(logLocale);

		if (hierarchy == null) {
		    // no hierarchy for this locale yet, create a new one 
		    LogCategory root = new LogCategory("");
		    hierarchy = new Hierarchy(root);

		    // Remove all appenders, and all categories and makes all levels null.
		    hierarchy.clear();

		    // now re-add the category configurations loaded so far to the new hierarchy
		    // get key set
		    Iterator keyIterator=c_mapOfCategoriesToConfigs.keySet().iterator();
		    // The configurator is built only when at least one configuration has been stored, so
		    // the first locale ever configured gets an empty hierarchy here.
		    if (keyIterator.hasNext()) {
			// create a configurator for the loaded configurations
			HierarchyDOMConfigurator configurator =
			    new HierarchyDOMConfigurator(LogCategory.c_categoryFactory);
			
			// configure the new hierarchy with each XML config file previously loaded
			while (keyIterator.hasNext()) {
			    Element rootElement =
				(Element) c_mapOfCategoriesToConfigs.get(keyIterator.next());
			    if (rootElement != null) {
				configurator.configure(rootElement, hierarchy);
			    }
			}
		    }
		    // Stored after configuration, so a configure() call that throws leaves no half-built
		    // hierarchy for this locale.
		    c_mapOfLocalesToHierarchies.put(logLocale, hierarchy);
		}
	}
		

	/**
	 * Parses a file only the first time its root category name is seen; a later call with the same
	 * name but a different file reuses the stored element and ignores the new file.
	 */
	private static synchronized final void loadConfiguration(ClassLoader cl, 
	    String rootLogContext,
	    String configFile)
	    throws Exception
	{

		// get document root
		Element rootElement = 
			(Element) c_mapOfCategoriesToConfigs.get(rootLogContext);

		// if no in memory XML Element for this entry point of package, then 
		// load the resource and process the configuration
		if (rootElement==null)
		{
			InputStream fileStream=null;

			fileStream=cl.getResourceAsStream(configFile);
			if (fileStream == null)
			    throw new Exception("could not open input stream to "+configFile);

			// create document reader object
			InputSource docReader = new InputSource(fileStream);

			// create document processor
			DOMParser docParser = new DOMParser();

			try
			{
				// parse document
				docParser.parse(docReader);

				// get document root element
				rootElement = docParser.getDocument().getDocumentElement();

				if (rootElement == null)
					throw new Exception("root element for XML document '"+configFile+
										" is null");

				// create a configurator for each hierarchy
				HierarchyDOMConfigurator configurator = 
					new HierarchyDOMConfigurator(LogCategory.c_categoryFactory);
				// Each existing hierarchy is configured and then checked to contain the root
				// category; the first one lacking it throws, leaving earlier hierarchies
				// configured but the element unstored, so the next call parses the file again.
				Hierarchy hierarchy;
				Category logCategory;

				// iterate through the hierarchies
				Iterator keyIterator = c_mapOfLocalesToHierarchies.keySet().iterator();
				while (keyIterator.hasNext()) {
					Object localeKey = keyIterator.next();
					hierarchy = (Hierarchy) c_mapOfLocalesToHierarchies.get(localeKey);

					// re-configure hierarchy as a result of this category being modified
					configurator.configure(rootElement, hierarchy);
				
					// get context's handle to category and verify configured correctly
					logCategory = hierarchy.exists(rootLogContext);
					if (logCategory == null) {
					    throw new IllegalArgumentException("LOG4J configuration XML file '"+
						configFile+"' does not contain category '"+rootLogContext+"'");
					} else {
					    if (logCategory.isDebugEnabled())
						logCategory.debug("added new configuration from file '"+
						    configFile+"' with root category '"+rootLogContext+
						    "' to category hierarchy for locale '"+localeKey.toString()+"'");
					}
				}

				// add this configuration root to static in-memory table for re-configuration 
				// purposes when a new hierarchy is created
				c_mapOfCategoriesToConfigs.put(rootLogContext, rootElement);
			}
			finally
			{
				// A failure on close is printed rather than thrown so it cannot hide an exception
				// from parsing.
				try { fileStream.close(); } catch(Exception ex) { ex.printStackTrace(); }
			}
		}
	}

	
	/**
	 * The hierarchy lookup throws when configure() has never run for this context's locale.
	 */
	public static final ILogger getLogger(LogContext logContext)
	    throws IllegalStateException, IllegalArgumentException
	{
	
		if (logContext == null) 
			throw new IllegalArgumentException("log context == null");
		
		Locale locale = logContext.getLocale();
		if (locale == null)
			throw new IllegalStateException("locale for context '"+logContext.toString()+"' == null");

		Hierarchy hierarchy=(Hierarchy) c_mapOfLocalesToHierarchies.get(locale);
		if (hierarchy == null)
			throw new IllegalStateException("log category hierarchy not found for context "+logContext.toString()+" with locale "+locale.toString());

		return LogCategory.getCategory(hierarchy, 
		                               logContext, 
		                               getResourceBundle(logContext));
		                               
	}


	public static final ResourceBundle getResourceBundle(LogContext logContext)
	{
		ResourceBundle resourceBundle=null;

		// search up the context tree looking for a matching bundle mapping 
		// to a log context

		resourceBundle=(ResourceBundle)c_mapOfLogContextsToResourceBundles.get(logContext);
		// On a miss, walks up the parents and caches the nearest ancestor's bundle under this
		// context, so later lookups skip the walk. Returns null when no ancestor has one.
		if (resourceBundle == null) {
		    // no mapping for this specific context, look for parent context
		    LogContext ctx = logContext.getParent();

		    // get the message bundle for this parent context
		    while ((ctx != null) && (resourceBundle == null)) {
			resourceBundle=(ResourceBundle)c_mapOfLogContextsToResourceBundles.get(ctx);
			if (resourceBundle != null)
			    c_mapOfLogContextsToResourceBundles.put(
				new LogContext(logContext.toString(), logContext.getLocale()), resourceBundle);
			ctx=ctx.getParent();
		    }
		}
		
		return resourceBundle;
	}

	public static final LogContext getLogContext(Thread thread)
	    throws IllegalStateException, IllegalArgumentException
	{
	
		if(thread==null)
			throw new IllegalArgumentException("thread == null");

		Object instance=c_mapOfThreadsToLogContexts.get(thread);
		if(instance==null || !(instance instanceof LogContext))
			throw new IllegalStateException("no log context found for thread " + thread);

		return (LogContext) instance;
	}

	public static final void mapLogContextToThread(Thread thread, LogContext logContext)
	    
	{
		// Null arguments are ignored silently instead of thrown.
		if (thread == null || logContext == null)
			return;

		// map the log context to an instance of a Thread
		c_mapOfThreadsToLogContexts.put(thread, logContext);

		//
		// remove any LogContext mappings for dead threads
		//
		
		// fetch all mappings from the hash table
		Object[] threads=null;
		try {
			// Locks the table while copying the keys, so the scan below runs over a snapshot while
			// other threads keep adding and removing.
			synchronized(c_mapOfThreadsToLogContexts) {
				threads=c_mapOfThreadsToLogContexts.keySet().toArray();
			}
		} catch(Exception e) {
		    // hide exception
			e.printStackTrace();
		}

		if (threads!=null) {
			// iterate through array of threads, one-by-one removing dead threads from the hash table
			for (int index=0; index < threads.length; index++) {
				thread=(Thread) threads[index];
				// Entries for dead threads are pruned on each new binding. Without this the table
				// would hold every finished Thread and its context for good.
				if (thread.isAlive() == false){
					// dead thread, remove from table
					try { 
						c_mapOfThreadsToLogContexts.remove(thread); 
					} catch(Exception e) {
					    // hide exception
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static final ILogger getLogger()
	    throws IllegalStateException
	{
		LogContext logContext=getLogContext(Thread.currentThread());
		return getLogger(logContext);
	}



	/**
	 * Synchronized only against the synchronized methods here; getLogger and mapLogContextToThread
	 * can still change the tables during the walk.
	 */
	public static final synchronized String report()
	{
		StringBuffer buf = new StringBuffer(100);
		buf.append("LogManager Report:");

		buf.append("\n>>> Table of Locales to Category Hierarchies contains: ");
		Enumeration e = c_mapOfLocalesToHierarchies.keys();
		Object key = null;
		while(e.hasMoreElements()){
			key = e.nextElement();
			buf.append(key).
				append('=').
				append(c_mapOfLocalesToHierarchies.get(key)).
				append(", ");
		}

		buf.append("\n>>> Table of Categories to Configuration Files contains: ");
		e = c_mapOfCategoriesToConfigs.keys();
		while(e.hasMoreElements()){
			key = e.nextElement();
			buf.append(key).
				append('=').
				append(c_mapOfCategoriesToConfigs.get(key)).
				append(", ");
		}

		buf.append("\n>>> Table of Log Contexts to Resource Bundles contains: ");
		e = c_mapOfLogContextsToResourceBundles.keys();
		while(e.hasMoreElements()){
			key = e.nextElement();
			buf.append(key).
				append('=').
				append(c_mapOfLogContextsToResourceBundles.get(key)).
				append(", ");
		}

		buf.append("\n>>> Table of Threads to Log Contexts contains: ");
		e = c_mapOfThreadsToLogContexts.keys();
		while(e.hasMoreElements()){
			key = e.nextElement();
			buf.append(key).
				append('=').
				append(c_mapOfThreadsToLogContexts.get(key)).
				append(", ");
		}
		
		return buf.toString();
	}
}
