/*
 * Builds a Document tree from parser callbacks. The first startElement becomes the root, and later
 * ones become children of the current element and then the current element themselves. endElement
 * climbs to the parent, and characters adds text to the current element. Calls must nest properly,
 * and characters before any startElement has no current element to write to.
 */
package com.hp.hpl.sparta;

class BuildDocument implements DocumentSource, ParseHandler {
    final Document document = new Document();
    // the current element being built
    private Element currentElement = null;
    private ParseSource source = null;
    private final ParseLog parseLog = ParseSource.DEFAULT_LOG;

    public BuildDocument() {
    }

    @Override
    public final void setParseSource(ParseSource parseSource) {
        source = parseSource;
        document.source = source.toString();
        document.notifyObservers();
    }

    @Override
    public final void startElement(Element element) {
        // Only the first element, when nothing is open, becomes the root; once the root is closed,
        // currentElement is null again and a further startElement would replace the root.
        if (currentElement == null) {
            document.root = element;
            document.root.document = document;
            document.notifyObservers();
        } else {
            currentElement.addChild(element);
        }
        currentElement = element;
    }

    @Override
    public final void endElement() {
        currentElement = currentElement.parent;
    }

    @Override
    public final void characters(char[] ch, int len) {
        // Consecutive text chunks merge into one Text node: "ab" then "cd" leaves a single "abcd"
        // child rather than two.
        if (currentElement.lastChild instanceof Text) {
            ((Text) currentElement.lastChild).text.append(ch, 0, len);
            ((Text) currentElement.lastChild).notifyObservers();
        } else {
            currentElement.insertChild(new Text(new String(ch, 0, len)));
        }
    }


    @Override
    public String toString() {
        // Returns null until a parse source has been set.
        String s = null;
        if (source != null) {
            s = "BuildDoc: " + source.toString();
        }
        return s;
    }
}
