/*
 * Holds the environment part of a validation result, written as the user-info, os-info and
 * validator-runtime elements in that order. The class exposes only setters, so code fills it and
 * JAXB reads the fields directly when marshalling. A part left null produces no element.
 */
package eu.britevex.esub.validator.xml.result;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The environment the validation ran in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvironmentType", propOrder = {
    "userInfo",
    "osInfo",
    "validatorRuntime"
})
public class EnvironmentType {

    @XmlElement(name = "user-info")
    protected UserInfoType userInfo;
    @XmlElement(name = "os-info")
    protected OSInfoType osInfo;
    @XmlElement(name = "validator-runtime")
    protected ValidatorRuntimeType validatorRuntime;

    public void setUserInfo(UserInfoType value) {
        this.userInfo = value;
    }

    public void setOsInfo(OSInfoType value) {
        this.osInfo = value;
    }

    public void setValidatorRuntime(ValidatorRuntimeType value) {
        this.validatorRuntime = value;
    }

}
