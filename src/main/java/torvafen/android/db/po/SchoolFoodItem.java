/*
 * Groups one week label with its recipe entries; the one-argument constructor sets only the label
 * and leaves recipes null.
 */
package torvafen.android.db.po;

import java.util.List;

public class SchoolFoodItem {

    public SchoolFoodItem(String week) {
        this.week = week;
    }

    public SchoolFoodItem() {
    }

    public String week;
    public List<TypeContentUpperCaseModel> recipes;
}
