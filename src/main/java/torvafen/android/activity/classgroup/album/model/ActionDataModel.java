/*
 * Builds lists that mix string data entries with an add action entry, and turns such a list back
 * into its data strings. Entries can only be made through the static builders here, because both
 * constructors are private.
 */
package torvafen.android.activity.classgroup.album.model;

import java.util.ArrayList;
import java.util.List;

public class ActionDataModel {
    public enum Type {
        ACTION_ADD,
        DATA,
        ACTION_DEL
    }

    public String data;
    public Type type = Type.DATA;

    private ActionDataModel(String uri) {
        data = uri;
    }

    private ActionDataModel(ActionDataModel.Type type) {
        this.type = type;
        data = null;
    }

    /**
     * The add entry is appended even when the list is null or empty, which gives a one-item list.
     */
    public static ArrayList<ActionDataModel> buildWithAddButton(List<String> list) {
        ArrayList<ActionDataModel> results = new ArrayList<>();
        if (list != null) {
            for (String data : list) {
                results.add(new ActionDataModel(data));
            }
        }
        results.add(new ActionDataModel(Type.ACTION_ADD));
        return results;

    }

    public static ArrayList<ActionDataModel> buildWithLimit(List<String> list, int max) {
        return buildWithLimit(list, max, true);
    }

    public static ArrayList<ActionDataModel> buildWithLimit(List<String> list, int max, boolean showBtn) {
        ArrayList<ActionDataModel> results = new ArrayList<>();
        if (list != null) {
            for (String uri : list) {
                results.add(new ActionDataModel(uri));
            }
        }
        // The add entry appears only while there is room: with max 9, eight strings give nine
        // entries, and nine strings give nine entries with no add entry. showBtn false never adds
        // it.
        if (results.size() < max && showBtn) {
            results.add(new ActionDataModel(Type.ACTION_ADD));
        }
        return results;
    }


    /**
     * Keeps only DATA entries, in their order, so action entries are dropped; a null input gives
     * an empty list.
     */
    public static ArrayList<String> extractData(List<ActionDataModel> model) {
        ArrayList<String> results = new ArrayList<String>();
        if (model != null) {
            for (ActionDataModel data : model) {
                if (data.type == Type.DATA) {
                    results.add(data.data);
                }
            }
        }
        return results;
    }
}
