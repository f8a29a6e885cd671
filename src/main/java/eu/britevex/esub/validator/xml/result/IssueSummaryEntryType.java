/*
 * One category line of the issue summary. The category and count are written as XML attributes and
 * the description as a child element.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The number of issues of one category.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IssueSummaryEntryType", propOrder = {
    "description"
})
public class IssueSummaryEntryType {

    @XmlAttribute(name = "category")
    protected String category;
    // A primitive int, so an entry whose count was never set is written with count 0 rather than
    // left out.
    @XmlAttribute(name = "count")
    protected int count;
    protected String description;

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

}
