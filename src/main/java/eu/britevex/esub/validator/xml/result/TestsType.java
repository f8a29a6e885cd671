package eu.britevex.esub.validator.xml.result;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The tests of the validation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestsType", propOrder = {
    "test"
})
public class TestsType {

    @XmlElement(name = "test")
    protected List<TestType> test;

    public List<TestType> getTest() {
        if (test == null) {
            test = new ArrayList<>();
        }
        return this.test;
    }

}
