/*
 * Static setters that write the injected Realm and DiaryStore into a WidgetService's public
 * fields, which onGetViewFactory reads later.
 */
package com.daldanor.diarynote.receiver;

import com.daldanor.diarynote.db.model.DiaryStore;

import io.realm.Realm;

public final class WidgetServiceInjector {
    public static void setRealm(WidgetService widgetService, Realm realm) {
        widgetService.realm = realm;
    }

    public static void setDiaryDao(WidgetService widgetService, DiaryStore diaryStore) {
        widgetService.diaryDao = diaryStore;
    }
}
