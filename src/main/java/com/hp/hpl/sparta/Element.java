/*
 * An XML element node with attributes and a doubly linked list of children made of firstChild,
 * lastChild and each node's sibling links. Attribute values live in a Hashtable, while a Vector
 * keeps names in the order they were first set, for writing and cloning. addChild swaps in a clone
 * when the child would create a cycle, and insertChild unlinks the node from any old parent before
 * appending it. equals and computeHashCode both cover the tag, the attributes and the children in
 * order, and changes call notifyObservers.
 */
package com.hp.hpl.sparta;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Element which can have child elements or text among its content.
 */
public class Element extends Node {
    /**
     * attributes and attributeNames are always created together, so a null attributes means the
     * element has no attributes.
     */
    Hashtable attributes = null;
    private Vector attributeNames = null;
    private Node firstChild = null;
    /**
     * Package-visible so BuildDocument can check whether the last child is text to append to.
     */
    Node lastChild = null;
    String tagName = null;

    Element() {
    }

    private Element(String name) {
        tagName = Sparta.intern(name);
    }

    public final void setAttribute(String name, String value) {
        if (attributes == null) {
            attributes = new Hashtable();
            attributeNames = new Vector();
        }
        // Hashtable allows no null values, so a null get means the name is new. Setting an
        // existing name again updates the value without moving it in the order.
        if (attributes.get(name) == null) {
            attributeNames.addElement(name);
        }
        attributes.put(name, value);

        notifyObservers();
    }

    @Override
    public Object clone() {
        // The copy is detached: it has no parent, and its attributes and cloned children are added
        // in their original order.
        Element copy = new Element(tagName);
        if (attributeNames != null) {
            for (Enumeration e = attributeNames.elements(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                String value = (String) attributes.get(name);
                copy.setAttribute(name, value);
            }
        }
        for (Node n = firstChild; n != null; n = n.nextSibling) {
            copy.addChild((Node) n.clone());
        }
        return copy;
    }

    /**
     * Detaches the node from its current parent and appends it as the last child.
     */
    final void insertChild(Node node) {
        // The old parent is searched by identity, so exactly this node is the one unlinked.
        Element dad = node.parent;
        // Unlinks the node from its old parent so it is never in two child lists. If the node is
        // already a child of this element, it is removed and then appended, which moves it to the
        // end.
        if (dad != null) {
            for (Node child = dad.firstChild; child != null; child = child.nextSibling) {
                if (child == node) {
                    // Removing the middle child B from A, B, C leaves A linked directly to C, with
                    // first and last updated only when B was at an end.
                    if (dad.firstChild == child) {
                        dad.firstChild = child.nextSibling;
                    }
                    if (dad.lastChild == child) {
                        dad.lastChild = child.previousSibling;
                    }
                    if (child.previousSibling != null) {
                        child.previousSibling.nextSibling = child.nextSibling;
                    }
                    if (child.nextSibling != null) {
                        child.nextSibling.previousSibling = child.previousSibling;
                    }
                    child.nextSibling = null;
                    child.previousSibling = null;
                    child.parent = null;
                    child.document = null;
                    break;
                }
            }
        }

        Node oldLast = lastChild;

        // The old last child, or null for an empty element, becomes the node's previous sibling.
        node.previousSibling = oldLast;
        if (oldLast != null) {
            oldLast.nextSibling = node;
        }
        if (firstChild == null) {
            firstChild = node;
        }
        node.parent = this;
        lastChild = node;
        // The node takes this element's document reference, which is null until the element is
        // attached to a document.
        node.document = document;
    }

    /**
     * Inserts the child into this element, cloning it first if it is this
     * element or one of its ancestors.
     */
    public final void addChild(Node child) {
        boolean underneathMyself = false;

        // Walks from this element up to the top; if the child is this element or one of its
        // ancestors, inserting it would make a cycle. For example a.addChild(a) appends a copy of
        // a.
        for (Element p = this; p != null; p = p.parent) {
            if (child == p) {
                underneathMyself = true;
                break;
            }
        }
        // The cast holds because a match means the child equalled one of the Element ancestors.
        insertChild(underneathMyself ? (Element) child.clone() : child);
        notifyObservers();
    }

    @Override
    final void writeText(Writer out) throws IOException {
        // Writes only the text of descendants, in document order, with no tags.
        for (Node n = firstChild; n != null; n = n.nextSibling) {
            n.writeText(out);
        }
    }

    @Override
    public final void writeXml(Writer out) throws IOException {
        // Attribute values are escaped but names and tag names are written as they are. An element
        // with no children is written self-closed, such as <br/>, and otherwise as <p>...</p>.
        out.write("<" + tagName);

        if (attributeNames != null) {
            for (Enumeration en = attributeNames.elements();
                 en.hasMoreElements();
                    ) {
                String name = (String) en.nextElement();
                String value = (String) attributes.get(name);
                out.write(" " + name + "=\"");
                Node.writeEscaped(out, value);
                out.write("\"");
            }
        }
        if (firstChild != null) {
            out.write(">");
            for (Node n = firstChild; n != null; n = n.nextSibling) {
                n.writeXml(out);
            }
            out.write("</" + tagName + ">");
        } else {
            out.write("/>");
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean returnValue = false;
        if (this == o) {
            returnValue = true;
        } else if (o instanceof Element) {
            Element that = (Element) o;
            if (this.tagName.equals(that.tagName)) {
                int thisAttrSize =
                        this.attributes == null ? 0 : this.attributes
                                .size();
                int thatAttrSize =
                        that.attributes == null ? 0 : that.attributes
                                .size();
                // With equal counts, every key here must map to an equal value there; a key
                // missing there gives null, and equals on null is false.
                if (thisAttrSize == thatAttrSize) {
                    returnValue = true;
                    if ((this.attributes != null)) {
                        for (Enumeration en = this.attributes.keys();
                             en.hasMoreElements() && returnValue == true;
                                ) {
                            String key = (String) en.nextElement();
                            String thisAttribute =
                                    (String) this.attributes.get(key);
                            String thatAttribute =
                                    (String) that.attributes.get(key);
                            if (!thisAttribute.equals(thatAttribute)) {
                                returnValue = false;
                            }
                        }
                    }
                    if (returnValue == true) {
                        Node thisNode = this.firstChild;
                        Node thatNode = that.firstChild;
                        // Children are compared pairwise in order; if this side runs out first, a
                        // child left over on the other side makes the elements unequal.
                        while (thisNode != null) {
                            if (!thisNode.equals(thatNode)) {
                                returnValue = false;
                                break;
                            }
                            thisNode = thisNode.nextSibling;
                            thatNode = thatNode.nextSibling;
                        }
                        if (thatNode != null) {
                            returnValue = false;
                        }
                    }
                }
            }
        }
        return returnValue;
    }

    @Override
    protected final int computeHashCode() {
        // Mixes tag, an order-independent sum over attribute names and values, then children in
        // order, each step as h = 31 * h + x.
        int h = tagName.hashCode();
        if (attributes != null) {
            int attrHash = 0;
            for (Enumeration e = attributes.keys(); e.hasMoreElements(); ) {
                String tag = (String) e.nextElement();
                String value = (String) attributes.get(tag);
                // XOR per pair summed over all pairs does not depend on Hashtable key order, so
                // equal attribute sets hash alike.
                attrHash += tag.hashCode() ^ value.hashCode();
            }
            h = 31 * h + attrHash;
        }
        for (Node child = firstChild; child != null; child = child.nextSibling) {
            // Children are folded in order, so the same children in a different order usually hash
            // differently.
            h = 31 * h + child.hashCode();
        }
        return h;
    }

}
