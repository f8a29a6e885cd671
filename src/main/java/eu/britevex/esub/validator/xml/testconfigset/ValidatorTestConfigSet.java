/*
 * Adds a lookup that flattens the configurations of every standard with a matching name into one
 * list.
 */
package eu.britevex.esub.validator.xml.testconfigset;

import java.util.List;
import java.util.stream.Collectors;

public class ValidatorTestConfigSet extends EsubValidatorTestConfigSet {

    public List<ValidatorTestConfigSetItem> getTestConfigsByStandard(StandardType standard) {
        // Calling getTestConfig on each match also stamps its items with their standard name.
        return testStandard.stream().filter(ts -> ts.getName().equals(standard)).map(ts -> ts.getTestConfig())
                .flatMap(tcs -> tcs.stream()).map(tc -> (ValidatorTestConfigSetItem) tc)
                .collect(Collectors.toList());
    }

}
