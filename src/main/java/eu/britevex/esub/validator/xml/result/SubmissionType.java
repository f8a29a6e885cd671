/*
 * Describes the validated submission in the result XML: standard type and version, dossier title,
 * title, version, date and location, written in that order. Every value except the date is a plain
 * string, so typed values have to be turned into text before they are set. A null field produces
 * no element.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The validated submission.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubmissionType", propOrder = {
    "standardType",
    "standardVersion",
    "dossierTitle",
    "title",
    "version",
    "date",
    "location"
})
public class SubmissionType {

    @XmlElement(name = "standard-type")
    protected String standardType;
    @XmlElement(name = "standard-version")
    protected String standardVersion;
    @XmlElement(name = "dossier-title")
    protected String dossierTitle;
    protected String title;
    protected String version;
    // XmlSchemaType date makes JAXB write the calendar in xs:date lexical form, with year, month
    // and day, rather than as a full date-time.
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;
    protected String location;

    public void setStandardType(String value) {
        this.standardType = value;
    }

    public void setStandardVersion(String value) {
        this.standardVersion = value;
    }

    public void setDossierTitle(String value) {
        this.dossierTitle = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public void setLocation(String value) {
        this.location = value;
    }

}
