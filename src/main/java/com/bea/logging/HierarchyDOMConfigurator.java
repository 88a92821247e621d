/*
 * Lets log4j XML configuration create categories through a factory chosen at construction instead
 * of one named in the element. configure passes the element and hierarchy to the inherited parse,
 * which calls back into parseCategory for category elements. There the substituted name is looked
 * up in the hierarchy with the stored factory, then additivity and child elements are applied
 * while the category is locked.
 */
package com.bea.logging;

import org.apache.log4j.Category;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.CategoryFactory;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Element;

public class HierarchyDOMConfigurator extends DOMConfigurator
{
	static final String       NAME_ATTR        = "name";
	static final String       CLASS_ATTR       = "class";
	static final String       EMPTY_STR        = "";
	static final String       ADDITIVITY_ATTR  = "additivity";

	private CategoryFactory   m_categoryFactory	= null;

	public HierarchyDOMConfigurator(CategoryFactory pCategoryFactory) 
	{
		m_categoryFactory = pCategoryFactory;
	}	


	public void configure(Element pElement, Hierarchy pHierarchy) 
	{
		parse(pElement, pHierarchy);
	}

	protected void parseCategory(Element pCategoryElement, Hierarchy pHierarchy) 
	{
		String categoryName = subst(pCategoryElement.getAttribute(NAME_ATTR));
		// The class attribute is only logged; it does not choose the type created.
		String className    = subst(pCategoryElement.getAttribute(CLASS_ATTR));
    
		LogLog.debug("Desired category class: [" + className + ']');

		Category cat;

		try 
		{
			// categories are always created through the configured factory
			cat = pHierarchy.getInstance(categoryName, m_categoryFactory);
		}
		catch (Exception oops) 
		{
			LogLog.error("Could not retrieve category [" + categoryName +
						 "]. Reported error follows.", oops);
			// Returning without rethrowing skips this category and leaves the caller free to go
			// on.
			return;
		}

		synchronized(cat) 
		{
			// A missing attribute reads as an empty string, so toBoolean falls back to its default
			// of true.
			boolean additivity = OptionConverter.toBoolean(
				subst(pCategoryElement.getAttribute(ADDITIVITY_ATTR)), true);
      
			LogLog.debug("Setting [" + cat.getName() +
						 "] additivity to [" + additivity +"].");
			cat.setAdditivity(additivity);
			parseChildrenOfCategoryElement(pCategoryElement, cat, false);
		}
	}

	// parameter types of a constructor taking a single String
	static final Class[]    ONE_STRING_PARAM     = { String.class };

}
