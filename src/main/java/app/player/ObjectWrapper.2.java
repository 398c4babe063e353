/*
 * Stores one untyped target whose real type is set by the constructor or the caller, and
 * implements many callback interfaces that each cast target to the type they need. Calling a
 * method whose cast does not match the current target throws ClassCastException, so the
 * constructor or setter must pick the target first. The int constructor makes a Bundle, an
 * ArrayList or a UpcAWriter, the Activity constructor wraps a SoftReference, and the View
 * constructor builds a version-specific controller. Static helpers also create and check a Room
 * database schema of four tables, and look up the hidden GhostView class once by reflection,
 * caching the result in static fields.
 */
package app.player;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.contrarywind.view.WheelView;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.accessibility.CommandArguments;
import app.accessibility.ViewCommand;
import app.anim.AnimationStyle;
import app.barcode.BarcodeWriter;
import app.cache.ClearableCache;
import app.callback.CloseListener;
import app.collection.KeyTypeMap;
import app.common.Checks;
import app.common.SchemaResult;
import app.compat.ConstantAction;
import app.db.invalidation.LoadedResource;
import app.drawable.DrawableResource;
import app.encoder.UpcAWriter;
import app.encoding.BitGrid;
import app.events.PlayerEventListener;
import app.gms.BaseProxy;
import app.gms.ParcelHelper;
import app.gms.ResultCallbackStub;
import app.gms.ServiceClient;
import app.gms.ServiceProxy;
import app.holder.ValueHolder;
import app.loader.LoadCallback;
import app.loader.LoadRequest;
import app.loader.LoadResult;
import app.loading.LoadingHelper;
import app.login.LoaderOptions;
import app.phenotype.ErrorResult;
import app.phenotype.PhenotypeFlags;
import app.phenotype.PhenotypeRegistry;
import app.phenotype.PhenotypeSource;
import app.picker.PickerCallback;
import app.picker.PickerController;
import app.popup.PopupManager;
import app.remote.RemoteCall;
import app.request.RequestData;
import app.result.ResultCallback;
import app.schema.ColumnInfo;
import app.schema.IndexInfo;
import app.schema.TableInfo;
import app.selection.SelectionController;
import app.sheet.PickerSheet;
import app.source.SourceSpec;
import app.sqlite.SupportDatabase;
import app.suggestion.SuggestionItem;
import app.tasks.TaskSource;
import app.text.StringFormatter;
import app.transcode.ResultTranscoder;
import app.transition.GhostViewHandle;
import app.ui.episode.PlaybackListener;
import app.value.LongSource;
import app.view.ViewProvider;
import app.view.util.ViewControllerApi30;
import androidx.core.view.ViewCompat;
import app.wheel.OnItemSelectedListener;
import app.zoom.ZoomAttacher;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ObjectWrapper implements PlaybackListener, PlayerEventListener, RemoteCall, BarcodeWriter, PhenotypeSource, ResultTranscoder, GhostViewHandle, ViewProvider, ResultCallback, OnItemSelectedListener, ViewCommand, CloseListener, LoadCallback, LongSource, ClearableCache {

    /**
     * Holds the single object that the interface methods act on. Its type depends on which
     * constructor or caller set it, and it may be null after the no-argument constructor.
     */
    public Object target;
    /**
     * Each lookup has a Fetched flag beside the cached value, so a failed reflective lookup is not
     * retried. After a failure the value stays null and the flag is true.
     */
    public static Class ghostViewClass;
    public static boolean ghostViewFetched;
    public static Method removeGhostMethod;
    public static boolean removeGhostMethodFetched;
    public static boolean addGhostMethodFetched;
    public static Method addGhostMethod;

    public ObjectWrapper(int type) {
        // 19 gives a Bundle, used by the putBitmap, putLong and putString methods, and 10 gives an
        // ArrayList. Any other number gives a UpcAWriter, which encode relies on.
        switch (type) {
            case 19:
                target = new Bundle();
                return;
            case 10:
                target = new ArrayList();
                return;
            default:
                target = new UpcAWriter(0);
                return;
        }
    }

    /**
     * IF NOT EXISTS lets this run on a database that already holds these tables without error. The
     * columns and indexes here must match validateSchema column for column, or validation reports
     * a mismatch.
     */
    public static void createDatabaseTables(SupportDatabase supportDatabase) {
        supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `music_table` (`type` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mid` TEXT, `userId` TEXT, `title` TEXT, `artist` TEXT, `album` TEXT, `artistId` TEXT, `albumId` TEXT, `trackNumber` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `isLove` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `uri` TEXT, `lyric` TEXT, `coverUri` TEXT, `coverBig` TEXT, `coverSmall` TEXT, `fileName` TEXT, `fileSize` INTEGER NOT NULL, `year` TEXT, `date` INTEGER NOT NULL, `isCp` INTEGER NOT NULL, `isDl` INTEGER NOT NULL, `collectId` TEXT, `quality` INTEGER NOT NULL, `listenPermission` INTEGER NOT NULL, `isAllowPlay` INTEGER NOT NULL, `hq` INTEGER NOT NULL, `sq` INTEGER NOT NULL, `high` INTEGER NOT NULL, `hasMv` INTEGER NOT NULL, `musicDesc` TEXT, `musicName` TEXT)");
        supportDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_music_table_mid` ON `music_table` (`mid`)");
        supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `watch_drama_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dramaId` TEXT, `dramaName` TEXT, `dramaDesc` TEXT, `dramaPic` TEXT, `userId` TEXT, `dramaSeriesId` TEXT, `name` TEXT, `currentPlayTime` INTEGER, `totalTime` INTEGER, `episodeNumber` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        // The primary key is the pair of userId and seriesId, so each user has at most one row per
        // series. episodeId is a plain column in that row.
        supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `episode_watch_record` (`userId` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `watchDurationSec` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `seriesTitle` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, `episodeNumber` INTEGER NOT NULL, `contentType` TEXT NOT NULL, PRIMARY KEY(`userId`, `seriesId`))");
        // The key is userId, episodeId and quality, so one episode can be stored once for each
        // quality.
        supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `episode_download` (`userId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `quality` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `videoId` TEXT NOT NULL, `seriesTitle` TEXT NOT NULL, `seriesCoverUrl` TEXT NOT NULL, `episodeTitle` TEXT NOT NULL, `episodeNumber` INTEGER NOT NULL, `episodeCoverUrl` TEXT NOT NULL, `contentType` TEXT NOT NULL, `format` TEXT NOT NULL, `qualityIndex` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `durationSec` INTEGER NOT NULL, `downStatus` INTEGER NOT NULL, `downProgress` INTEGER NOT NULL, `watchPercent` INTEGER NOT NULL, `watchDurationSec` INTEGER NOT NULL, `vidType` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`userId`, `episodeId`, `quality`))");
        supportDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_episode_download_userId_seriesId` ON `episode_download` (`userId`, `seriesId`)");
        supportDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_episode_download_userId_contentType` ON `episode_download` (`userId`, `contentType`)");
        supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites row 42 on every run rather than adding a second row.
        supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b4b897c488389177dbe472c2d8f3fbc')");
    }

    public static void loadGhostViewClass() {
        // The flag is set even after ClassNotFoundException, so a missing class is logged once and
        // ghostViewClass stays null.
        if (!ghostViewFetched) {
            try {
                ghostViewClass = Class.forName("android.view.GhostView");
            } catch (ClassNotFoundException exception) {
                Log.i("GhostViewApi21", "Failed to retrieve GhostView class", exception);
            }
            ghostViewFetched = true;
        }
    }

    /**
     * For each of the four tables, in order, this builds the expected TableInfo, reads the live
     * one and compares them. The first mismatch returns a failed SchemaResult with expected and
     * found text. Only when all four match does it return success with a null message.
     */
    public static SchemaResult validateSchema(SupportDatabase supportDatabase) {
        HashMap hashMap = new HashMap(34);
        // The second number is the column's place in the primary key, 0 when the column is outside
        // it, and the boolean mirrors NOT NULL. Here type is nullable TEXT (false), while id is
        // key column 1.
        hashMap.put("type", new ColumnInfo("type", 0, 1, "TEXT", false, null));
        hashMap.put("id", new ColumnInfo("id", 1, 1, "INTEGER", true, null));
        hashMap.put("mid", new ColumnInfo("mid", 0, 1, "TEXT", false, null));
        hashMap.put("userId", new ColumnInfo("userId", 0, 1, "TEXT", false, null));
        hashMap.put("title", new ColumnInfo("title", 0, 1, "TEXT", false, null));
        hashMap.put("artist", new ColumnInfo("artist", 0, 1, "TEXT", false, null));
        hashMap.put("album", new ColumnInfo("album", 0, 1, "TEXT", false, null));
        hashMap.put("artistId", new ColumnInfo("artistId", 0, 1, "TEXT", false, null));
        hashMap.put("albumId", new ColumnInfo("albumId", 0, 1, "TEXT", false, null));
        hashMap.put("trackNumber", new ColumnInfo("trackNumber", 0, 1, "INTEGER", true, null));
        hashMap.put("duration", new ColumnInfo("duration", 0, 1, "INTEGER", true, null));
        hashMap.put("isLove", new ColumnInfo("isLove", 0, 1, "INTEGER", true, null));
        hashMap.put("isOnline", new ColumnInfo("isOnline", 0, 1, "INTEGER", true, null));
        hashMap.put("uri", new ColumnInfo("uri", 0, 1, "TEXT", false, null));
        hashMap.put("lyric", new ColumnInfo("lyric", 0, 1, "TEXT", false, null));
        hashMap.put("coverUri", new ColumnInfo("coverUri", 0, 1, "TEXT", false, null));
        hashMap.put("coverBig", new ColumnInfo("coverBig", 0, 1, "TEXT", false, null));
        hashMap.put("coverSmall", new ColumnInfo("coverSmall", 0, 1, "TEXT", false, null));
        hashMap.put("fileName", new ColumnInfo("fileName", 0, 1, "TEXT", false, null));
        hashMap.put("fileSize", new ColumnInfo("fileSize", 0, 1, "INTEGER", true, null));
        hashMap.put("year", new ColumnInfo("year", 0, 1, "TEXT", false, null));
        hashMap.put("date", new ColumnInfo("date", 0, 1, "INTEGER", true, null));
        hashMap.put("isCp", new ColumnInfo("isCp", 0, 1, "INTEGER", true, null));
        hashMap.put("isDl", new ColumnInfo("isDl", 0, 1, "INTEGER", true, null));
        hashMap.put("collectId", new ColumnInfo("collectId", 0, 1, "TEXT", false, null));
        hashMap.put("quality", new ColumnInfo("quality", 0, 1, "INTEGER", true, null));
        hashMap.put("listenPermission", new ColumnInfo("listenPermission", 0, 1, "INTEGER", true, null));
        hashMap.put("isAllowPlay", new ColumnInfo("isAllowPlay", 0, 1, "INTEGER", true, null));
        hashMap.put("hq", new ColumnInfo("hq", 0, 1, "INTEGER", true, null));
        hashMap.put("sq", new ColumnInfo("sq", 0, 1, "INTEGER", true, null));
        hashMap.put("high", new ColumnInfo("high", 0, 1, "INTEGER", true, null));
        hashMap.put("hasMv", new ColumnInfo("hasMv", 0, 1, "INTEGER", true, null));
        hashMap.put("musicDesc", new ColumnInfo("musicDesc", 0, 1, "TEXT", false, null));
        hashMap.put("musicName", new ColumnInfo("musicName", 0, 1, "TEXT", false, null));
        // The third set is empty for every table here. The fourth set holds the expected indexes.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(1);
        // This matches the unique ascending index on mid created in createDatabaseTables.
        hashSet2.add(new IndexInfo("index_music_table_mid", true, Arrays.asList("mid"), Arrays.asList("ASC")));
        TableInfo tableInfo = new TableInfo("music_table", hashMap, hashSet, hashSet2);
        TableInfo existing = TableInfo.read(supportDatabase, "music_table");
        if (!tableInfo.equals(existing)) {
            return new SchemaResult(false, "music_table(com.talvatro.tianju.bean.Music).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
        }
        HashMap hashMap2 = new HashMap(12);
        hashMap2.put("id", new ColumnInfo("id", 1, 1, "INTEGER", true, null));
        hashMap2.put("dramaId", new ColumnInfo("dramaId", 0, 1, "TEXT", false, null));
        hashMap2.put("dramaName", new ColumnInfo("dramaName", 0, 1, "TEXT", false, null));
        hashMap2.put("dramaDesc", new ColumnInfo("dramaDesc", 0, 1, "TEXT", false, null));
        hashMap2.put("dramaPic", new ColumnInfo("dramaPic", 0, 1, "TEXT", false, null));
        hashMap2.put("userId", new ColumnInfo("userId", 0, 1, "TEXT", false, null));
        hashMap2.put("dramaSeriesId", new ColumnInfo("dramaSeriesId", 0, 1, "TEXT", false, null));
        hashMap2.put("name", new ColumnInfo("name", 0, 1, "TEXT", false, null));
        // currentPlayTime and totalTime are false here because their CREATE statement has no NOT
        // NULL. episodeNumber and updatedAt are true.
        hashMap2.put("currentPlayTime", new ColumnInfo("currentPlayTime", 0, 1, "INTEGER", false, null));
        hashMap2.put("totalTime", new ColumnInfo("totalTime", 0, 1, "INTEGER", false, null));
        hashMap2.put("episodeNumber", new ColumnInfo("episodeNumber", 0, 1, "INTEGER", true, null));
        hashMap2.put("updatedAt", new ColumnInfo("updatedAt", 0, 1, "INTEGER", true, null));
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(0);
        TableInfo tableInfo2 = new TableInfo("watch_drama_table", hashMap2, hashSet3, hashSet4);
        TableInfo existing2 = TableInfo.read(supportDatabase, "watch_drama_table");
        if (!tableInfo2.equals(existing2)) {
            return new SchemaResult(false, "watch_drama_table(com.talvatro.tianju.bean.WatchDramaBean).\n Expected:\n" + tableInfo2 + "\n Found:\n" + existing2);
        }
        HashMap hashMap3 = new HashMap(9);
        // The positions 1 and 2 follow the PRIMARY KEY(userId, seriesId) order, and episodeId is 0
        // because it is not part of the key.
        hashMap3.put("userId", new ColumnInfo("userId", 1, 1, "TEXT", true, null));
        hashMap3.put("seriesId", new ColumnInfo("seriesId", 2, 1, "TEXT", true, null));
        hashMap3.put("episodeId", new ColumnInfo("episodeId", 0, 1, "TEXT", true, null));
        hashMap3.put("watchDurationSec", new ColumnInfo("watchDurationSec", 0, 1, "INTEGER", true, null));
        hashMap3.put("updatedAt", new ColumnInfo("updatedAt", 0, 1, "INTEGER", true, null));
        hashMap3.put("seriesTitle", new ColumnInfo("seriesTitle", 0, 1, "TEXT", true, null));
        hashMap3.put("coverUrl", new ColumnInfo("coverUrl", 0, 1, "TEXT", true, null));
        hashMap3.put("episodeNumber", new ColumnInfo("episodeNumber", 0, 1, "INTEGER", true, null));
        hashMap3.put("contentType", new ColumnInfo("contentType", 0, 1, "TEXT", true, null));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(0);
        TableInfo tableInfo3 = new TableInfo("episode_watch_record", hashMap3, hashSet5, hashSet6);
        TableInfo existing3 = TableInfo.read(supportDatabase, "episode_watch_record");
        if (!tableInfo3.equals(existing3)) {
            return new SchemaResult(false, "episode_watch_record(com.talvatro.tianju.bean.EpisodeWatchRecordEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + existing3);
        }
        HashMap hashMap4 = new HashMap(22);
        // Positions 1, 2 and 3 follow PRIMARY KEY(userId, episodeId, quality). Swapping them would
        // make the comparison fail against the created table.
        hashMap4.put("userId", new ColumnInfo("userId", 1, 1, "TEXT", true, null));
        hashMap4.put("episodeId", new ColumnInfo("episodeId", 2, 1, "TEXT", true, null));
        hashMap4.put("quality", new ColumnInfo("quality", 3, 1, "TEXT", true, null));
        hashMap4.put("seriesId", new ColumnInfo("seriesId", 0, 1, "TEXT", true, null));
        hashMap4.put("videoId", new ColumnInfo("videoId", 0, 1, "TEXT", true, null));
        hashMap4.put("seriesTitle", new ColumnInfo("seriesTitle", 0, 1, "TEXT", true, null));
        hashMap4.put("seriesCoverUrl", new ColumnInfo("seriesCoverUrl", 0, 1, "TEXT", true, null));
        hashMap4.put("episodeTitle", new ColumnInfo("episodeTitle", 0, 1, "TEXT", true, null));
        hashMap4.put("episodeNumber", new ColumnInfo("episodeNumber", 0, 1, "INTEGER", true, null));
        hashMap4.put("episodeCoverUrl", new ColumnInfo("episodeCoverUrl", 0, 1, "TEXT", true, null));
        hashMap4.put("contentType", new ColumnInfo("contentType", 0, 1, "TEXT", true, null));
        hashMap4.put("format", new ColumnInfo("format", 0, 1, "TEXT", true, null));
        hashMap4.put("qualityIndex", new ColumnInfo("qualityIndex", 0, 1, "INTEGER", true, null));
        hashMap4.put("filePath", new ColumnInfo("filePath", 0, 1, "TEXT", true, null));
        hashMap4.put("fileSize", new ColumnInfo("fileSize", 0, 1, "INTEGER", true, null));
        hashMap4.put("durationSec", new ColumnInfo("durationSec", 0, 1, "INTEGER", true, null));
        hashMap4.put("downStatus", new ColumnInfo("downStatus", 0, 1, "INTEGER", true, null));
        hashMap4.put("downProgress", new ColumnInfo("downProgress", 0, 1, "INTEGER", true, null));
        hashMap4.put("watchPercent", new ColumnInfo("watchPercent", 0, 1, "INTEGER", true, null));
        hashMap4.put("watchDurationSec", new ColumnInfo("watchDurationSec", 0, 1, "INTEGER", true, null));
        hashMap4.put("vidType", new ColumnInfo("vidType", 0, 1, "INTEGER", true, null));
        hashMap4.put("updatedAt", new ColumnInfo("updatedAt", 0, 1, "INTEGER", true, null));
        HashSet hashSet7 = new HashSet(0);
        HashSet hashSet8 = new HashSet(2);
        // Both indexes are non-unique, with two ascending columns each, matching the two CREATE
        // INDEX statements.
        hashSet8.add(new IndexInfo("index_episode_download_userId_seriesId", false, Arrays.asList("userId", "seriesId"), Arrays.asList("ASC", "ASC")));
        hashSet8.add(new IndexInfo("index_episode_download_userId_contentType", false, Arrays.asList("userId", "contentType"), Arrays.asList("ASC", "ASC")));
        TableInfo tableInfo4 = new TableInfo("episode_download", hashMap4, hashSet7, hashSet8);
        TableInfo existing4 = TableInfo.read(supportDatabase, "episode_download");
        if (!tableInfo4.equals(existing4)) {
            return new SchemaResult(false, "episode_download(com.talvatro.tianju.bean.EpisodeDownloadEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + existing4);
        }
        return new SchemaResult(true, null);
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The client's q() result is cast to the proxy used for the call. target must already hold
        // a non-null RequestData, checked before any parcel is written.
        com.google.android.gms.common.internal.a_2 client = (ServiceClient) obj;
        TaskSource taskSource = (TaskSource) obj2;
        ResultCallbackStub callback = new ResultCallbackStub(taskSource, 0);
        BaseProxy proxy = (ServiceProxy) client.q();
        RequestData request = (RequestData) this.target;
        Checks.checkNotNull(request);
        Parcel parcel = proxy.obtainData();
        int state = ParcelHelper.state;
        // The callback binder is written before the request, and the receiving side reads fields
        // in write order, so these two lines must keep their order. The transaction is sent with
        // code 2.
        parcel.writeStrongBinder(callback);
        ParcelHelper.writeParcelable(parcel, request);
        proxy.transact(parcel, 2);
    }

    @Override
    public final long getValue() {
        return 0;
    }

    @Override
    public final LoadedResource transcode(LoadedResource resource, LoaderOptions loaderOptions) {
        // A null resource passes through as null. Otherwise it is wrapped with the Resources held
        // in target.
        return resource == null ? null : new DrawableResource((Resources) this.target, resource);
    }

    @Override
    public final View getView() {
        // Valid only while target holds a ConstraintLayout.
        return (ConstraintLayout) this.target;
    }

    @Override
    public final void clear() {
    }

    @Override
    public final void onViewAttached(View view, ViewGroup viewGroup) {
    }

    /**
     * Reads a 16-bit value at the absolute offset without moving the buffer's position, and
     * returns -1 when fewer than two bytes are counted past the offset. For example, with 10
     * remaining, offset 8 reads a value while offset 9 returns -1.
     */
    public final short read(int offset) {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        int remaining = byteBuffer.remaining();
        short value = -1;
        if (remaining - offset >= 2) {
            value = byteBuffer.getShort(offset);
        }
        return value;
    }

    @Override
    public final BitGrid encode(String contents, int format, int width, int height, EnumMap hints) {
        // Only format 15 is accepted. Its contents gain a leading "0" and are passed to the
        // UpcAWriter as format 8, so "12345" is handed on as "012345". A null string becomes
        // "0null" through String.valueOf.
        if (format == 15) {
            // UPC-A is written as EAN-13 with a leading zero
            String padded = "0".concat(String.valueOf(contents));
            return ((UpcAWriter) this.target).encode(padded, 8, width, height, hints);
        }
        // Every other format throws, with the format converted to text by
        // kotlin.collections.a_2.y.
        throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(kotlin.collections.a_2.y(format)));
    }

    public final AnimationStyle getAnimationStyle() {
        // The style is created lazily on the first call and stored in target, so later calls
        // return the same object. Enter and pop-enter share one animation, and exit and pop-exit
        // share the other.
        AnimationStyle current = (AnimationStyle) this.target;
        if (current == null) {
            AnimationStyle style = new AnimationStyle();
            style.enterAnim = com.talvatro.tianju.R.anim.ps_anim_enter;
            style.exitAnim = com.talvatro.tianju.R.anim.ps_anim_exit;
            style.popEnterAnim = com.talvatro.tianju.R.anim.ps_anim_enter;
            style.popExitAnim = com.talvatro.tianju.R.anim.ps_anim_exit;
            this.target = style;
        }
        return (AnimationStyle) this.target;
    }

    @Override
    public final void onUriSelected(Object obj) {
        // A null URI fails at once. Otherwise an item is built from the URI's text, and its path
        // is kept when LoadingHelper.isEnabled() is true or replaced by altPath when it is false.
        Uri uri = (Uri) obj;
        SelectionController controller = (PickerController) this.target;
        if (uri == null) {
            controller.onSelectionFailed();
        } else {
            SuggestionItem item = controller.createItem(uri.toString());
            item.path = LoadingHelper.isEnabled() ? item.path : item.altPath;
            // A result of 0 from addItem counts as success; any other value reports failure.
            if (controller.addItem(item, false) == 0) {
                controller.onSelectionDone();
            } else {
                controller.onSelectionFailed();
            }
        }
    }

    @Override
    public final LoadResult getResult(LoadRequest request) {
        return null;
    }

    @Override
    public final boolean accepts(LoadRequest request) {
        return false;
    }

    public final void onScale(float scale, float focusX, float focusY) {
        ZoomAttacher attacher = (ZoomAttacher) this.target;
        // Zooming in is allowed only while the current scale is below maxScale, and zooming out
        // (scale < 1) is always allowed. Only the scale before the step is checked: with maxScale
        // 3, a current scale of 2.9 and a step of 1.2 reach about 3.48.
        if (attacher.getScale() < attacher.maxScale || scale < 1.0f) {
            attacher.matrix.postScale(scale, scale, focusX, focusY);
            attacher.updateMatrix();
        }
    }

    @Override
    public final boolean perform(View view, CommandArguments arguments) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        // Nothing moves unless swipeDismissBehavior.s(view) returns true; in that case the method
        // returns true.
        boolean canDismiss = swipeDismissBehavior.s(view);
        int offset = 0;
        if (canDismiss) {
            boolean rtl = true;
            if (view.getLayoutDirection() != 1) {
                rtl = false;
            }
            int direction = swipeDismissBehavior.d;
            // The offset is minus the width when d is 0 in right-to-left layout or d is 1 in
            // left-to-right layout, and plus the width in every other case, including other values
            // of d. With d 0 and left-to-right layout, the view slides right by its width.
            if ((direction != 0 || !rtl) && (direction != 1 || rtl)) {
                offset = view.getWidth();
            } else {
                offset = -view.getWidth();
            }
            // The view is moved a full width and made fully transparent, so it ends off its slot
            // and invisible.
            view.offsetLeftAndRight(offset);
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    /**
     * Forwards the call unchanged to the EpisodeListLoader2 held in target.
     */
    @Override
    public final void onLoaded(LoadRequest request, SourceSpec spec, Map map, long time) {
        ((EpisodeListLoader2) this.target).onLoaded(request, spec, map, time);
    }

    public final void putBitmap(String key, Bitmap bitmap) {
        // A key listed in MediaMetadataCompat.c must map to 2, or IllegalArgumentException is
        // thrown. A key not listed is stored without a check.
        KeyTypeMap keyTypes = MediaMetadataCompat.c;
        if (keyTypes.containsKey(key)) {
            if (((Integer) keyTypes.getOrDefault(key, null)).intValue() != 2) {
                throw new IllegalArgumentException(StringFormatter.concat("The ", key, " key cannot be used to put a Bitmap"));
            }
        }
        ((Bundle) this.target).putParcelable(key, bitmap);
    }

    @Override
    public final void onClose() {
        // The sheet's callback is optional; with none set, closing does nothing here.
        PickerCallback callback = ((PickerSheet) this.target).callback;
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public final void setVisibility(int visibility) {
        ((View) this.target).setVisibility(visibility);
    }

    public final void putLong(long value, String key) {
        // The same check as putBitmap, but a listed key must map to 0.
        KeyTypeMap keyTypes = MediaMetadataCompat.c;
        if (keyTypes.containsKey(key)) {
            if (((Integer) keyTypes.getOrDefault(key, null)).intValue() != 0) {
                throw new IllegalArgumentException(StringFormatter.concat("The ", key, " key cannot be used to put a long"));
            }
        }
        ((Bundle) this.target).putLong(key, value);
    }

    @Override
    public final void onItemSelected(int index) {
        // Runs only when thirdOptions is set. Both indexes are clamped to the last valid entry
        // before the third wheel is rebuilt: with three first-level lists and the first wheel at
        // 5, currentItem becomes 2.
        PopupManager popupManager = (PopupManager) this.target;
        if (popupManager.thirdOptions != null) {
            int currentItem = ((WheelView) popupManager.firstWheel).getCurrentItem();
            if (currentItem >= ((List) popupManager.thirdOptions).size() - 1) {
                currentItem = ((List) popupManager.thirdOptions).size() - 1;
            }
            if (index >= ((List) ((List) popupManager.secondOptions).get(currentItem)).size() - 1) {
                index = ((List) ((List) popupManager.secondOptions).get(currentItem)).size() - 1;
            }
            int thirdSelection;
            // The third wheel keeps its position, clamped to the new list's last index, unless
            // resetSelection is set, in which case it returns to 0.
            if (!popupManager.resetSelection) {
                thirdSelection = ((WheelView) popupManager.thirdWheel).getCurrentItem();
                if (thirdSelection >= ((List) ((List) ((List) popupManager.thirdOptions).get(currentItem)).get(index)).size() - 1) {
                    thirdSelection = ((List) ((List) ((List) popupManager.thirdOptions).get(currentItem)).get(index)).size() - 1;
                }
            } else {
                thirdSelection = 0;
            }
            ((WheelView) popupManager.thirdWheel).setAdapter(new ValueHolder((List) ((List) ((List) popupManager.thirdOptions).get(((WheelView) popupManager.firstWheel).getCurrentItem())).get(index), 24));
            ((WheelView) popupManager.thirdWheel).setCurrentItem(thirdSelection);
        }
        popupManager.getClass();
    }

    public final void putString(String key, String value) {
        // The same check as putBitmap, but a listed key must map to 1. The value is stored with
        // putCharSequence.
        KeyTypeMap keyTypes = MediaMetadataCompat.c;
        if (keyTypes.containsKey(key)) {
            if (((Integer) keyTypes.getOrDefault(key, null)).intValue() != 1) {
                throw new IllegalArgumentException(StringFormatter.concat("The ", key, " key cannot be used to put a String"));
            }
        }
        ((Bundle) this.target).putCharSequence(key, value);
    }

    /**
     * Sets PhenotypeRegistry.instance to an ErrorResult when it is null, enters and leaves the
     * registry lock, and then always throws IllegalStateException. No path returns a value.
     */
    public final Object getContextOrThrow() {
        int state = PhenotypeFlags.state;
        if (PhenotypeRegistry.instance == null) {
            PhenotypeRegistry.instance = new ErrorResult();
        }
        synchronized (PhenotypeRegistry.lock) {
        }
        throw new IllegalStateException("Must call PhenotypeContext.setContext() first");
    }

    /**
     * The activity is held through a SoftReference, so this wrapper alone does not keep it from
     * being collected.
     */
    public ObjectWrapper(Activity activity) {
        this.target = new SoftReference(activity);
        new SoftReference(null);
    }

    public ObjectWrapper(View view) {
        ConstantAction action;
        // From SDK 30 on, a ViewControllerApi30 is built and its view field is set. Earlier
        // versions get a ConstantAction. Both are made with the same view and 11.
        if (Build.VERSION.SDK_INT >= 30) {
            ViewControllerApi30 controller = new ViewControllerApi30(view, 11);
            action = controller;
            controller.view = view;
        } else {
            action = new ConstantAction(view, 11);
        }
        this.target = action;
    }

    /**
     * target stays null. getAnimationStyle fills it on its first call.
     */
    public ObjectWrapper() {
    }
}
