package torvafen.android.rest.client.java.util;

import java.util.ArrayList;

import com.torvafen.http.model.UserBonus;

/**
 * Named subclass, so the element type stays readable through reflection on its superclass.
 */
public class List_UserBonus extends ArrayList<UserBonus> {}
