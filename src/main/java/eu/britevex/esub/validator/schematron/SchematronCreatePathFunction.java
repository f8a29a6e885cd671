/*
 * Implements a one-argument XPath function that resolves a string path against a base directory
 * fixed at construction and returns the resulting file URI. The pure Schematron handler registers
 * it with the validated file's parent folder as the base.
 */
package eu.britevex.esub.validator.schematron;

import java.nio.file.Path;
import java.util.List;

import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

/**
 * Custom XPath function "createPath" that allows resolving a relative path against the location of the validation target file.
 */
public class SchematronCreatePathFunction implements XPathFunction {
    private Path basePath;

    public SchematronCreatePathFunction(final Path basePath) {
        this.basePath = basePath;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Object evaluate(final List args) throws XPathFunctionException {
        if (args.size() != 1) {
            throw new XPathFunctionException(
                    "createPath function expects exactly one argument - a filepath relative to the base path");
        }
        if (!(args.get(0) instanceof String)) {
            throw new XPathFunctionException(
                    "createPath function expects an argument of type string - a filepath relative to the base path");
        }
        String relativePath = args.get(0).toString();
        // Path.resolve returns the argument unchanged when it is absolute. For example, base
        // /data/sub with "docs/a.pdf" gives the URI of /data/sub/docs/a.pdf.
        Path resolvedPath = basePath.resolve(relativePath);
        return resolvedPath.toUri();
    }
}
