/*
 * Typed list subclass holding ClassCourseContentDTO elements, with no added behaviour.
 */
package torvafen.android.rest.client.java.util;

import java.util.ArrayList;

import com.torvafen.hedone.model.ClassCourseContentDTO;

public class List_ClassCourseContent extends ArrayList<ClassCourseContentDTO> {}
