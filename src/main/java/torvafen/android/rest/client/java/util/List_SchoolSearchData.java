/*
 * Typed list subclass holding SchoolSearchDataDTO elements, with no added behaviour.
 */
package torvafen.android.rest.client.java.util;

import java.util.ArrayList;

import com.torvafen.http.model.SchoolSearchDataDTO;

public class List_SchoolSearchData extends ArrayList<SchoolSearchDataDTO> {}
