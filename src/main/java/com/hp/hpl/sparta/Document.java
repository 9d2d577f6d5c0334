/*
 * Holds a single root element together with a source label and a list of observers told about
 * changes. Writing, hashing and equality all delegate to the root, so these need the root to be
 * set. Index is an observer that drops its cache whenever it is notified.
 */
package com.hp.hpl.sparta;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * XML document holding a single root element.
 */
public class Document extends Node {
    private static final Integer ONE = new Integer(1);
    static final Enumeration EMPTY_ENUMERATION = new EmptyEnumeration();
    Element root = null;
    private Vector observers = new Vector();
    private Sparta.Cache cache = Sparta.newCache();
    String source;
    private final Hashtable properties = null;

    private Document(String source) {
        this.source = source;
    }

    public Document() {
        // Documents built in code are labelled MEMORY; BuildDocument overwrites the label with its
        // parse source.
        source = "MEMORY";
    }

    @Override
    final void notifyObservers() {
        // Observers are called in the order they were added, on the calling thread.
        Enumeration en = observers.elements();
        while (en.hasMoreElements()) {
            ((Observer) en.nextElement()).onChanged();
        }
    }

    @Override
    public final void writeText(Writer out) throws IOException {
        root.writeText(out);
    }

    @Override
    protected final int computeHashCode() {
        // Delegates to the root, so a document without a root throws NullPointerException here.
        return root.hashCode();
    }


    @Override
    public final void writeXml(Writer out) throws IOException {
        out.write("<?xml version=\"1.0\" ?>\n");
        root.writeXml(out);
    }

    @Override
    public Object clone() {
        // The copy keeps the source label and gets a deep copy of the root, while its observers
        // and cache come fresh from the field initialisers.
        Document copy = new Document(source);
        copy.root = (Element) root.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        boolean returnValue = false;

        if (this == o) {
            returnValue = true;
        } else if (o instanceof Document) {
            Document that = (Document) o;
            // Only the roots are compared; two documents with different source labels can still be
            // equal.
            returnValue = this.root.equals(that.root);
        }
        return returnValue;
    }

    @Override
    public String toString() {
        return source;
    }

    public static interface Observer {
        public void onChanged();
    }

    public class Index implements Observer {
        private transient Sparta.Cache cache;

        @Override
        public final synchronized void onChanged() {
            // Dropping the cache on every change means the next use must rebuild it.
            cache = null;
        }
    }
}
