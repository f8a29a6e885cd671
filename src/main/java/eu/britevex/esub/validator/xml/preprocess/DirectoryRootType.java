/*
 * Root of a directory tree listing: a required path attribute plus the top-level subdirectories
 * and files. Each subdirectory is a recursive DirectoryType, and on output every dir child comes
 * before every file child, as propOrder sets.
 */
package eu.britevex.esub.validator.xml.preprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DirectoryRootType", propOrder = {
    "dir",
    "file"
})
public class DirectoryRootType {

    @XmlElement(required = true)
    protected List<DirectoryType> dir;
    @XmlElement(required = true)
    protected List<FileType> file;
    // Only the root carries a path; the nested DirectoryType and FileType entries carry name and
    // relativepath instead.
    @XmlAttribute(name = "path", required = true)
    protected String path;

    // Creates the list on first call and returns the live list; subdirectories are added to it
    // because no setter exists. getFile below works the same way.
    public List<DirectoryType> getDir() {
        if (dir == null) {
            dir = new ArrayList<>();
        }
        return this.dir;
    }

    public List<FileType> getFile() {
        if (file == null) {
            file = new ArrayList<>();
        }
        return this.file;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }
}
