/*
 * One failed rule from a PDF validation. The element text holds a description, the specification,
 * clause and testnumber attributes identify the rule, and an optional count goes with them.
 */
package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FailedRuleType", propOrder = {
    "value"
})
public class FailedRuleType {

    // @XmlValue makes this string the element's text content, which is why the type can have no
    // child elements.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "specification", required = true)
    protected String specification;
    @XmlAttribute(name = "clause", required = true)
    protected String clause;
    // Kept as a String, so a test number is stored as written and need not be numeric.
    @XmlAttribute(name = "testnumber", required = true)
    protected String testnumber;
    // Integer rather than int, so an unset count stays null and the attribute is left out, while
    // the three attributes above are required.
    @XmlAttribute(name = "count")
    protected Integer count;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String value) {
        this.specification = value;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String value) {
        this.clause = value;
    }

    public String getTestnumber() {
        return testnumber;
    }

    public void setTestnumber(String value) {
        this.testnumber = value;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer value) {
        this.count = value;
    }
}
