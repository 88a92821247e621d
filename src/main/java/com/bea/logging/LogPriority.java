package com.bea.logging;

import org.apache.log4j.Priority;

/** 
 * A class extending the log4j library.  This extension adds a new
 * logging level, 'AUDIT', with the value 60000.
 */

public class LogPriority extends Priority
{
    /**
     * The <code>AUDIT_INT</code> level designates an AUDIT message.
     */
	public static final int AUDIT_INT  = 60000;
    /**
     * Syslog value 5 is passed with AUDIT to the Priority constructor.
     */
    static final int SYSLOG_AUDIT_INT  = 5;

    protected LogPriority( int toInt, String level, int syslogEquivalent) {
		super(toInt, level, syslogEquivalent);
	}
    
    static String AUDIT_STR = "AUDIT";

    /**
     * The <code>AUDIT</code> level designates log messages for auditing.
     */
    static final LogPriority AUDIT = new LogPriority(AUDIT_INT, "AUDIT",  SYSLOG_AUDIT_INT);
//--------------------------------------------------------------------------------------------//
	/**
	 * Convert the string passed as argument to a priority. 
	 If the conversion fails, then this method returns <code>DEBUG</code>. 
	*/
	public
	static
	Priority strToPriority(String sArg) 
    {
		// Handled here because Priority.toPriority does not know AUDIT. sArg must not be null.
		if(sArg.equalsIgnoreCase(AUDIT_STR))
			return AUDIT;
		else 
			return Priority.toPriority(sArg);
    }


	public
	static
	Priority intToPriority(int i)
		throws IllegalArgumentException
    {
		// Any other value goes to Priority.toPriority.
		if(AUDIT_INT==i)
			return AUDIT;
        else
			return Priority.toPriority(i);
    }
}
