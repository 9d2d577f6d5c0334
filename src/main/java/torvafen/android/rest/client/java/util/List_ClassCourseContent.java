package torvafen.android.rest.client.java.util;

import java.util.ArrayList;

import torvafen.android.db.po.classmoment.ClassCourseContent;

/**
 * Named subclass, so the element type stays readable through reflection on its superclass.
 */
public class List_ClassCourseContent extends ArrayList<ClassCourseContent> {}
