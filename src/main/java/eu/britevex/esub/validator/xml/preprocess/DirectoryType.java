/*
 * One directory node in the listing tree, with name and relativepath attributes and its own lists
 * of subdirectories and files. Because the dir list holds further DirectoryType nodes, the tree
 * nests to whatever depth the data has, and on output each node writes all of its dir children
 * before its file children.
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
@XmlType(name = "DirectoryType", propOrder = {
    "dir",
    "file"
})
public class DirectoryType {

    // This list refers back to this class, so each child holds its own dir and file lists in turn.
    @XmlElement(required = true)
    protected List<DirectoryType> dir;
    @XmlElement(required = true)
    protected List<FileType> file;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "relativepath", required = true)
    protected String relativepath;

    // Created on first call; the returned live list is the only way to add children.
    public List<DirectoryType> getDir() {
        if (dir == null) {
            dir = new ArrayList<>();
        }
        return this.dir;
    }

    // Same lazy, live-list pattern as getDir, for the files directly in this directory.
    public List<FileType> getFile() {
        if (file == null) {
            file = new ArrayList<>();
        }
        return this.file;
    }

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

}
