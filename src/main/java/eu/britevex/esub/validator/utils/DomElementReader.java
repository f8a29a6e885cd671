package eu.britevex.esub.validator.utils;

import eu.britevex.esub.validator.api.exception.ValidatorCoreError;
import eu.britevex.esub.validator.api.exception.ValidatorException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for easy DOM navigation
 */
public class DomElementReader
{

    /**
     * Gets the root {@link Node} object from a {@link Document}. A value must exist.
     *
     * @param doc the document
     * @return the first element child of the document
     */
    public static Node getRootElement(Document doc)
    {
        // Comments, processing instructions and a doctype before the root are skipped. Only the
        // first element child is returned.
        NodeList docChilds = doc.getChildNodes();
        for (int i = 0; i < docChilds.getLength(); i++)
        {
            Node child = docChilds.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                return notNull(doc, child, "root element");
            }
        }
        // A document with no element child throws ESVE_1010.
        return notNull(doc, null, "root element");
    }

    /**
     * Returns the First {@link Node} child from a specified {@code Node} with the specified name.
     * If the result should be NULL an error will be thrown.
     *
     * @param elem Parent {@code Node}
     * @param childName Child name
     * @return {@code Node} at the specified location in the DOM tree
     */
    public static Node getChild(Node elem, String childName)
    {
        return getChild(elem, childName, true);
    }

    /**
     * Returns the First {@link Node} child from a specified {@code Node} with the specified name.
     * If {@code nullCheck} is set and the result should be NULL an error will be thrown.
     *
     * @param elem Parent {@code Node}
     * @param childName Child name
     * @param nullCheck true if the result should not be NULL
     * @return {@code Node} at the specified location in the DOM tree
     */
    public static Node getChild(Node elem, String childName, boolean nullCheck)
    {
        NodeList children = elem.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Names are compared with the full node name including any prefix, so "ns:item" does
            // not match "item". Only the first match is returned.
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(childName))
            {
                return nullCheck ? notNull(elem, child, childName) : child;
            }
        }
        // When nullCheck is false, a missing child gives null instead of an exception.
        return nullCheck ? notNull(elem, null, childName) : null;
    }

    /**
     * Returns all element {@link Node} children from a specified {@code Node}.
     *
     * @param elem Parent {@code Node}
     * @return list of the child {@code Node}s
     */
    public static List<Node> getChildren(Node elem)
    {
        return getChildren(elem, null);
    }

    /**
     * Returns all element {@link Node} children from a specified {@code Node} with the specified name.
     *
     * @param elem Parent {@code Node}
     * @param childNames Child name, or null for all element children
     * @return list of the matching child {@code Node}s
     */
    public static List<Node> getChildren(Node elem, String childNames)
    {
        // Returns an empty list when nothing matches, never null.
        List<Node> childs = new ArrayList<>();
        NodeList children = elem.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && (childNames == null || child.getNodeName().equals(childNames)))
            {
                childs.add(notNull(elem, child, childNames == null ? "child" : childNames));
            }
        }
        return childs;
    }


    /**
     * Returns the {@link Node} contentText from the {@link Node} child of a specified {@code Node} with the specified name.
     * If the result should be NULL an error will be thrown.
     *
     * @param elem Parent {@code Node}
     * @param elemName Child name
     * @return contentText of the {@code Node} at the specified location in the DOM tree
     */
    public static String getChildText(Node elem, String elemName)
    {
        return getChildText(elem, elemName, true);
    }

    /**
     * Returns the {@link Node} contentText from the {@link Node} child of a specified {@code Node} with the specified name.
     *
     * @param elem Parent {@code Node}
     * @param elemName Child name
     * @param nullCheck true if the result should not be NULL
     * @return contentText of the {@code Node} at the specified location in the DOM tree
     */
    public static String getChildText(Node elem, String elemName, boolean nullCheck)
    {
        Node child = getChild(elem, elemName, nullCheck);
        if (nullCheck)
        {
            notNull(elem, child, elemName);
        }
        // getTextContent joins the text of all descendants, not only direct text nodes.
        return child == null ? null : child.getTextContent();
    }


    /**
     * Returns the {@link Node} trimmed contentText from the {@link Node} child of a specified {@code Node} with the specified name.
     * If the result should be NULL an error will be thrown.
     *
     * @param elem Parent {@code Node}
     * @param elemName Child name
     * @return trimmed contentText of the {@code Node} at the specified location in the DOM tree
     */
    public static String getChildTextTrim(Node elem, String elemName)
    {
        return getChildTextTrim(elem, elemName, true);
    }

    /**
     * Returns the {@link Node} trimmed contentText from the {@link Node} child of a specified {@code Node} with the specified name.
     *
     * @param elem Parent {@code Node}
     * @param elemName Child name
     * @param nullCheck true if the result should not be NULL
     * @return trimmed contentText of the {@code Node} at the specified location in the DOM tree
     */
    public static String getChildTextTrim(Node elem, String elemName, boolean nullCheck)
    {
        String childText = getChildText(elem, elemName, nullCheck);
        return childText == null ? null : childText.trim();
    }

    /**
     * Returns the attribute value from the given {@link Node} with the specified name.
     * If the result should be NULL an error will be thrown.
     *
     * @param elem {@code Node}
     * @param attrName Attributes name
     * @return attribute of the {@code Node} at the specified location in the DOM tree
     */
    public static String getAttributeValue(Node elem, String attrName)
    {
        return getAttributeValue(elem, attrName, true);
    }

    /**
     * Returns the attribute value from the given {@link Node} with the specified name.
     *
     * @param elem {@code Node}
     * @param attrName Attributes name
     * @param nullCheck  true if the result should not be NULL
     * @return attribute of the {@code Node} at the specified location in the DOM tree
     */
    public static String getAttributeValue(Node elem, String attrName, boolean nullCheck)
    {
        // getAttributes() is null for nodes that are not elements, so elem must be an element.
        Node attr = elem.getAttributes().getNamedItem(attrName);
        if (nullCheck)
        {
            // A missing attribute with nullCheck set throws ESVE_1010 naming the attribute.
            notNull(elem, attr, attrName);
        }
        return attr == null ? null : attr.getNodeValue();
    }

    ////////////////////////////
    // HELPERS
    ////////////////////////////

    /**
     * Throws an {@link ValidatorException} if {@code value} is NULL
     *
     * @param parent Tested parent {@link Node}
     * @param value Tested {@link Node}
     * @param name Name of the tested value, used in the error message
     * @return The {@code value} if it is not NULL.
     */
    private static Node notNull(Node parent, Node value, String name)
    {
        if (value == null)
        {
            // The path names the parent, for example "root/list/item" for a missing child of item.
            throw new ValidatorException(ValidatorCoreError.ESVE_1010_XML_SUBMISSION_INVALID,
                    "The value of '" + name + "' in element '" + getFullNodePath(parent) + "' may not be null!");
        }

        return value;
    }

    /**
     * Create a full path for error messages
     *
     * @param leafNode starting node
     * @return full node path
     */
    private static String getFullNodePath(Node leafNode)
    {
        String path = "";
        // Walks up to the document node, or to a missing parent for detached nodes. Each ancestor
        // name is added in front of the path.
        for (Node parentNode = leafNode.getParentNode(); parentNode != null && !"#document".equals(parentNode.getNodeName()); parentNode = parentNode.getParentNode())
        {
            path = parentNode.getNodeName() + '/' + path;
        }

        return path + leafNode.getNodeName();
    }
}
