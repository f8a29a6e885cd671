/*
 * One file entry in the directory listing, with all of its data held as attributes: name,
 * relativepath, size, timestamp and a referenced flag. It has no child elements, so no propOrder
 * is given.
 */
package eu.britevex.esub.validator.xml.preprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileType")
public class FileType {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "relativepath", required = true)
    protected String relativepath;
    /**
     * size, timestamp and referenced are primitives, so an entry that was never set is still
     * written with 0, 0 and false instead of leaving the attributes out.
     */
    @XmlAttribute(name = "size", required = true)
    protected long size;
    @XmlAttribute(name = "timestamp", required = true)
    protected long timestamp;
    @XmlAttribute(name = "referenced", required = true)
    protected boolean referenced;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getRelativepath() {
        return relativepath;
    }

    public void setRelativepath(String value) {
        this.relativepath = value;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        this.timestamp = value;
    }

    public boolean isReferenced() {
        return referenced;
    }

    public void setReferenced(boolean value) {
        this.referenced = value;
    }
}
