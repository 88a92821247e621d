package weblogic.apache.xerces.parsers;

/**
 * Stand-in for the application server's bundled copy of Apache Xerces: it only extends the
 * DOMParser of xercesImpl, which does all the parsing.
 */
public class DOMParser extends org.apache.xerces.parsers.DOMParser
{
}
