/*
 * Extends a parsed test configuration with its owning standard, the path of its data file and its
 * parsed inner configuration, and derives an id from scope and version. It also decides whether
 * the configuration covers a given standard version, using a required minimum bound and an
 * optional maximum bound.
 */
package eu.britevex.esub.validator.xml.testconfigset;

import eu.britevex.esub.validator.api.StandardVersion;
import eu.britevex.esub.validator.xml.testconfig.ValidatorTestConfig;

public class ValidatorTestConfigSetItem extends TestConfiguration {

    /**
     * Filled in by TestStandardEx each time its configuration list is read.
     */
    private StandardType       standard;
    private String             sourceFilePath;
    private ValidatorTestConfig innerTestConfig;

    public StandardType getStandard() {
        return standard;
    }

    public void setStandard(StandardType standard) {
        this.standard = standard;
    }

    /**
     * If scope is "abc" and the version's string form is "1.0", the id is "abc_1.0".
     */
    public String getId() {
        return getScope() + "_" + getVersion();
    }

    public void setInnerTestConfig(ValidatorTestConfig testConfig) {
        this.innerTestConfig = testConfig;
    }

    public ValidatorTestConfig getInnerTestConfig() {
        return innerTestConfig;
    }

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public boolean isApplicableForStandardVersion(StandardVersion version) {
        // A null version matches every configuration.
        if (version == null) {
            return true;
        }

        boolean applicable = true;

        // standardMin is used without a null check, so it must be set before this method is
        // called.
        if (standardMin.isGreaterThan(version)) {
            applicable = false;
        }

        // A missing maximum leaves the range open upwards.
        if (standardMax != null) {
            if (standardMax.isLessThan(version)) {
                applicable = false;
            }
        }

        return applicable;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TestConfiguration [ID=");
        builder.append(getId());
        builder.append(", name=");
        builder.append(name);
        builder.append(", description=");
        builder.append(description);
        builder.append(", standardName=");
        builder.append(standard);
        builder.append(", minVersion=");
        builder.append(standardMin);
        builder.append(", maxVersion=");
        builder.append(standardMax);
        builder.append(", version=");
        builder.append(version);
        builder.append(", infoUrl=");
        builder.append(infoUrl);
        builder.append(", status=");
        builder.append(status);
        builder.append("]");
        return builder.toString();
    }

}
