package eu.britevex.esub.validator.xml.testconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 e-Sub! validator issue categories.
 <p>
 This type defines the issue categories of the e-Sub! validator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IssueCategoriesType", propOrder = {
		"issueCategory"
})
public class IssueCategoriesType {

	// Holds the issue-category elements in document order.
	@XmlElement(name = "issue-category", required = true)
	protected List<IssueCategoryType> issueCategory;

	/**
	 Gets the value of the issueCategory property.
	 <p>
	 This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 the issueCategory property.
	 <p>
	 For example, to add a new item, do as follows:
	 <pre>
	    getIssueCategory().add(newItem);
	 </pre>
	 <p>
	 Objects of the following type(s) are allowed in the list
	 {@link IssueCategoryType }
	 */
	public List<IssueCategoryType> getIssueCategory() {
		// Created on first access, so callers get an empty list instead of null when nothing was
		// read. The stored list is returned, so additions change this object.
		if (issueCategory == null) {
			issueCategory = new ArrayList<IssueCategoryType>();
		}
		return this.issueCategory;
	}

}
