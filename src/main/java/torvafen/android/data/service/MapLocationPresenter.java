package torvafen.android.data.service;

import android.content.Context;

import torvafen.android.data.api.TeacherCheckApi;

/** The check-in and school-location calls of the map screens, through the helper the screen attaches. */
public class MapLocationPresenter extends TeacherCheckApi {

    public MapLocationPresenter(Context context) {
        super(context);
    }
}
