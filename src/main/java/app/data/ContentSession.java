/*
 * Groups the app settings, the ClearRecordsCoroutine store, a ContentResolver and an item list
 * into one holder whose final fields are set once by the constructor.
 */
package app.data;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.List;

import x1.ClearRecordsCoroutine;

public final class ContentSession {

    public final AppSettings settings;
    public final ClearRecordsCoroutine store;
    public final ContentResolver resolver;
    public final List items;

    public ContentSession(final ArrayList items, final AppSettings settings,
                          final ClearRecordsCoroutine store, final ContentResolver resolver) {
        this.settings = settings;
        this.store = store;
        this.resolver = resolver;
        // The list is stored as passed, not copied, so later changes to the caller's ArrayList
        // show through items.
        this.items = items;
    }
}
