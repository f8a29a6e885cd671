/*
 * Implements the resolvePID XPath function: it splits its string argument on ':' and returns the
 * third part.
 */
package eu.britevex.esub.validator.schematron;

import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

public class SchematronResolvePIDFunction implements XPathFunction {

    private static final String DELIMITER = ":";

    @Override
    @SuppressWarnings("rawtypes")
    public Object evaluate(List args) throws XPathFunctionException {
        final String pidStr = (String) args.get(0);
        // String.split drops trailing empty parts, so "a:b:" has two parts and fails, while "a::c"
        // has three and returns "c".
        final String[] pidParts = pidStr.split(DELIMITER);
        if (pidParts.length != 3) {
            throw new XPathFunctionException("PID has an invalid format. It must contain three parts, split by ':' characters.");
        } else {
            return pidParts[2];
        }
    }
}
