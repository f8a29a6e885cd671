/*
 * Subclass whose configuration list stamps each entry with the owning standard's name on every
 * read.
 */
package eu.britevex.esub.validator.xml.testconfigset;

import java.util.List;

public class TestStandardEx extends TestStandard {

    @Override
    public List<TestConfiguration> getTestConfig() {
        List<TestConfiguration> tcs = super.getTestConfig();
        // Each entry is cast, so the list must hold only ValidatorTestConfigSetItem instances.
        tcs.stream().forEach(tc -> {
            ((ValidatorTestConfigSetItem) tc).setStandard(this.name);
        });

        return tcs;
    }

}
