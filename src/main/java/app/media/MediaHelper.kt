/*
 * Stores three untyped slots, first, second and third, whose meaning is chosen by kind. The class
 * implements several pool, image-source, binding and listener interfaces so that one type can
 * serve many roles: a view binding, an object pool, a byte-array pool, a stream cache, a resource
 * registry, an instance allocator, a media session wrapper, an image source and a date picker
 * listener. Each constructor sets kind and fills the slots. Each method then casts the slots to
 * the types its own role expects, so calling a method on an instance built for a different role
 * fails at the first cast. Only getByteArray, putBytes, register and onResourceReleased take a
 * lock; every other slot access is unsynchronized.
 */
package app.media

import album.AlbumFile
import android.app.PendingIntent
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.media.MediaMetadata
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.l_2
import android.support.v4.media.session.p_2
import android.support.v4.media.session.q_2
import android.support.v4.media.session.r_2
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.O_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import artwork.ArtworkLoader
import artwork.PoolKeyFactory
import binding.BindingRoot
import browser.FolderLoader
import callbacks.CallbackChecks
import callbacks.HelperCallback
import collection.GroupedMap
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.data.h
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.internal.k_2
import com.google.gson.internal.m_2
import com.google.gson.internal.n_2
import com.talvatro.tianju.R
import com.talvatro.tianju.musicplayer.MediaButtonIntentReceiver
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.view.HomePagerGestureLayout
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.yalantis.ucrop.view.TransformImageView
import crop.ImageExif
import datepicker.DatePickerView
import engine.ActiveResource
import engine.EngineRunnable
import engine.EngineThreadFactory
import engine.ResourceEngine
import engine.ResourceHolder
import engine.ResourceReference
import engine.ResourceReleaseListener
import entries.RegistryEntry
import factorypools.InstanceFactory
import factorypools.ObjectResetter
import factorypools.PooledObject
import helper.ValueHolder
import imagedecode.BitmapSource
import imagedecode.PooledInputStream
import imageload.CacheKey
import imageload.HeaderParser
import model.Song
import musicbinder.MediaSessionCallback
import musicbinder.MusicServiceStub
import objectpool.ObjectPool
import picker.OnItemSelectedListener
import precondition.Require
import registry.RegistryItem
import sdk.SdkUtils
import tasks.ArtworkCallback
import app.http.ListUtils
import app.player.ObjectWrapper
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

// Multi-purpose holder: [kind] tells which roles first/second/third play.
class MediaHelper(@JvmField val kind: Int, flag: Boolean) : BitmapSource, ObjectPool<Any?>, k_2<Any?>,
    BindingRoot, OnItemSelectedListener {
    companion object {
        /**
         * Volatile, so the double-checked locking in getInstance never sees a half-built instance
         * from another thread.
         */
        @Volatile
        @JvmField
        var instance: MediaHelper? = null

        @JvmField
        var cachedInstance: MediaHelper? = null

        /**
         * Lazily builds a kind 0 instance. Kind 0 falls into the else branch of the Int
         * constructor, giving a HashSet, a ConcurrentHashMap and a SizedArrayPool, which is the
         * setup that openFile, openCached and the byte-array methods need.
         */
        @JvmStatic
        fun getInstance(): MediaHelper? {
            if (instance == null) {
                synchronized(MediaHelper::class.java) {
                    // The second null check runs under the class lock, so two threads that both
                    // passed the first check still create only one instance.
                    if (instance == null) instance = MediaHelper(0)
                }
            }
            return instance
        }

        /**
         * Inflates the layout with no parent and builds a kind 10 binding whose getView returns
         * the root ConstraintLayout. If either required child is missing, it throws a
         * NullPointerException that names the missing id.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MediaHelper {
            val view = inflater.inflate(R.layout.layout_media_picker_title, null, false)
            val btnOk =
                ListUtils.findChildViewById(view, R.id.btn_ok) as FloatingActionButton?

            if (btnOk != null) {
                val tvFolderName =
                    ListUtils.findChildViewById(view, R.id.folder_list) as RecyclerView?
                if (tvFolderName != null) {
                    return MediaHelper(
                        view as ConstraintLayout,
                        btnOk,
                        tvFolderName,
                        10
                    )
                } else {
                    // The resource name is resolved only to make the exception message readable.
                    var varName = view.resources.getResourceName(R.id.folder_list)
                    throw NullPointerException("Missing required view with ID: $varName")
                }
            } else {
                var varName = view.resources.getResourceName(R.id.btn_ok)
                throw NullPointerException("Missing required view with ID: $varName")
            }
        }
    }

    /**
     * Role-dependent slot, for example the key-to-reference map for kind 16, the allocator for
     * kind 8, the name for kind 3 or the root view for bindings.
     */
    @JvmField
    var first: Any? = null

    /**
     * Role-dependent slot, for example the reference queue for kind 16, the raw class for kind 8
     * or the head holder for kind 3.
     */
    @JvmField
    var second: Any? = null

    /**
     * Role-dependent slot, for example the byte-array pool for the default kind, the descriptor
     * wrapper for kind 2 or the tail holder for kind 3.
     */
    @JvmField
    var third: Any? = null

    /**
     * Only kinds 4, 9 and 16 get special setup. Any other value, including the 0 used by
     * getInstance, gets the stream-cache and byte-pool setup.
     */
    constructor(i: Int) : this(i, false) {
        when (i) {
            4 -> {
                first = ArrayList<Any?>()
                val arrayList = ArrayList<Any?>()
                second = arrayList
                // Kind 4 starts its second list with two RegistryItems built from 0 and 1, while
                // first stays an empty list that add fills.
                arrayList.add(RegistryItem(0))
                arrayList.add(RegistryItem(1))
            }

            9 -> {
                // Each of the three arrays has four slots, and all of them stay null until
                // something else fills them.
                first = arrayOfNulls<Array<String>>(4)
                second = arrayOfNulls<IntArray>(4)
                third = arrayOfNulls<IntArray>(4)
            }

            16 -> {
                // The executor is kept only as a local; it receives one EngineRunnable built with
                // this instance and is not stored anywhere.
                val executor: Executor = Executors.newSingleThreadExecutor(EngineThreadFactory())
                first = HashMap<Any?, Any?>()
                // This queue is handed to every ResourceReference that register creates.
                second = ReferenceQueue<Any?>()
                executor.execute(EngineRunnable(this, 1))
            }

            else -> {
                first = HashSet<Any?>()
                second = ConcurrentHashMap<Any?, Any?>()
                // SizedArrayPool backs getByteArray and putBytes, which lock on this same object.
                third = SizedArrayPool()
            }
        }
    }

    /**
     * Binding constructor: the caller supplies kind, and inflate passes 10.
     */
    constructor(
        view: ConstraintLayout,
        btnOk: View,
        tvFolderName: ViewGroup,
        i: Int
    ) : this(i, false) {
        this.first = view
        this.second = btnOk
        this.third = tvFolderName
    }

    constructor(name: String?) : this(3, false) {
        // Kind 3: second and third both point to the same empty head holder. append links new
        // holders after third and moves third forward, and toString starts from second.next, so
        // the head itself is never printed.
        second = ValueHolder(3).also { third = it; first = name }
    }

    /**
     * Kind 1 simply stores a context, a name and a callback in order.
     */
    constructor(context: Context, name: String?, callback: HelperCallback) : this(1, false) {
        this.first = context
        this.second = name
        this.third = callback
    }

    constructor(context: Context?, locationManager: LocationManager?) : this(7, false) {
        // Kind 7 stores a fresh O_2 in third and keeps the context and location manager in the
        // other two slots.
        this.third = O_2()
        this.first = context
        this.second = locationManager
    }

    // Picks the first instance allocation strategy that this runtime supports.
    constructor(rawType: Class<*>?, type: Type?) : this(8, false) {
        this.second = rawType
        this.third = type
        // Tries up to three reflective allocation routes in order; each failure falls through to
        // the next, and the last branch runs when all three are unavailable.
        var allocator: com.google.gson.internal.d_2
        try {
            // The reflection reads the static theUnsafe field, which is why get is passed null,
            // and then looks up allocateInstance(Class).
            val unsafeClass = Class.forName("sun.misc.Unsafe")
            val declaredField: Field = unsafeClass.getDeclaredField("theUnsafe")
            declaredField.isAccessible = true
            val unsafe = declaredField.get(null)
            val method: Method = unsafeClass.getMethod("allocateInstance", Class::class.java)
            allocator = com.google.gson.internal.l_2(method, unsafe)
        } catch (e: Exception) {
            try {
                val declaredMethod =
                    ObjectStreamClass::class.java.getDeclaredMethod("getConstructorId", Class::class.java)
                declaredMethod.isAccessible = true
                // getConstructorId is called for Object; the int it returns is later passed to
                // newInstance together with the target class.
                val intValue = declaredMethod.invoke(null, Any::class.java) as Int
                val declaredMethod1 = ObjectStreamClass::class.java.getDeclaredMethod(
                    "newInstance",
                    Class::class.java,
                    Int::class.javaPrimitiveType
                )
                declaredMethod1.isAccessible = true
                allocator = m_2(declaredMethod1, intValue)
            } catch (e1: Exception) {
                try {
                    val declaredMethod = ObjectInputStream::class.java.getDeclaredMethod(
                        "newInstance",
                        Class::class.java,
                        Class::class.java
                    )
                    declaredMethod.isAccessible = true
                    allocator = n_2(declaredMethod)
                } catch (e2: Exception) {
                    allocator = com.google.gson.internal.o_2()
                }
            }
        }
        // first holds the chosen allocator, which y uses. second keeps the raw class to allocate,
        // and third keeps the full type, which is used only in y's error message.
        first = allocator
    }

    /**
     * Kind 13 builds a media-button broadcast aimed at MediaButtonIntentReceiver and hands it to a
     * new p_2 stored in third. It then registers the MediaSessionCallback listener on the given
     * handler and marks the session active.
     */
    constructor(service: MusicServiceStub?, context: Context?, handler: Handler?) : this(13, false) {
        val listener = MediaSessionCallback(this)
        first = service
        second = context
        val componentName = ComponentName(context, MediaButtonIntentReceiver::class.java)
        val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(componentName)
        // On Android 12 (S) and later a PendingIntent must state its mutability, so FLAG_MUTABLE
        // is added there. Older releases use FLAG_UPDATE_CURRENT alone.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // The tracking hooks receive exactly the arguments of the real getBroadcast call, one call
        // before it and one after it with the result.
        PushAutoTrackHelper.hookIntentGetBroadcast(
            context, 0, mediaButtonIntent,
            flags
        )
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated construction reuses the matching
        // PendingIntent and updates its extras instead of creating another one.
        val broadcast = PendingIntent.getBroadcast(
            context, 0, mediaButtonIntent,
            flags
        )
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, context, 0, mediaButtonIntent, flags)
        third = p_2(context, componentName, broadcast)
        val viewModel2 = third as p_2
        val msgToken = viewModel2.c as l_2
        msgToken.a.setFlags(7)
        (third as p_2).w(listener, handler)
        val viewModel3 = third as p_2
        val msgToken2 = viewModel3.c as l_2
        // The active flag is set only after the listener has been attached through w.
        msgToken2.a.isActive = true
        val it: Iterator<*> = (viewModel3.b as ArrayList<*>).iterator()
        if (it.hasNext()) {
            CallbackChecks.check(it.next())
            throw NullPointerException()
        }
    }

    /**
     * Kind 2 is a file-descriptor image source. The pool and the parser list are required, and the
     * descriptor is wrapped into third.
     */
    constructor(descriptor: ParcelFileDescriptor?, parsers: ArrayList<*>?, byteArrayPool: SizedArrayPool?) : this(2, false) {
        Require.notNull(byteArrayPool, "Argument must not be null")
        this.first = byteArrayPool
        Require.notNull(parsers, "Argument must not be null")
        this.second = parsers
        third = h(descriptor)
    }

    /**
     * The argument order is third, first, second, not slot order, so callers must match this
     * order.
     */
    constructor(thirdValue: Any?, firstValue: Any?, secondValue: Any?, i: Int) : this(i, false) {
        this.third = thirdValue
        this.first = firstValue
        this.second = secondValue
    }

    /**
     * Kind 11 roots are HomePagerGestureLayout; kind 10 and every other kind are cast to
     * ConstraintLayout.
     */
    override fun getView(): View {
        return when (kind) {
            10 -> first as ConstraintLayout
            11 -> first as HomePagerGestureLayout
            else -> first as ConstraintLayout
        }
    }

    /**
     * Takes a pooled instance from third and creates one through the factory in first only when
     * the pool returns null. A PooledObject is marked not released here, and release sets the flag
     * back.
     */
    override fun acquire(): Any? {
        var instance = (third as ObjectPool<Any?>).acquire()
        if (instance == null) {
            instance = (first as InstanceFactory<*>).create()
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                Log.v("FactoryPools", "Created new " + instance!!.javaClass)
            }
        }
        if (instance is PooledObject) {
            instance.getVerifier().isReleased = false
        }
        return instance
    }

    override fun finish() {}

    /**
     * The map entry is removed under the lock, and only a cacheable reference that still holds a
     * resource goes on. The engine callback then runs without holding this instance's lock.
     */
    fun onResourceReleased(reference: ResourceReference) {
        val resource: ResourceHolder = synchronized(this) {
            (first as HashMap<Any?, Any?>).remove(reference.key)
            if (reference.isCacheable) reference.resource else null
        } ?: return
        // third is used both as the ResourceReleaseListener and as the ResourceEngine, so it must
        // implement both.
        val activeResource = ActiveResource(resource, true, false, reference.key, third as ResourceReleaseListener)
        (third as ResourceEngine).onResourceReleased(reference.key, activeResource)
    }

    /**
     * Stores a new reference for the key. If one already existed, its resource is nulled and the
     * reference cleared, so it carries no resource to hand to the engine.
     */
    @Synchronized
    fun register(onClickListener: CacheKey, viewModel2: ActiveResource) {
        val wPool = ResourceReference(onClickListener, viewModel2, second as ReferenceQueue<Any?>)
        val viewModel4 =
            (first as HashMap<CacheKey, ResourceReference>).put(onClickListener, wPool)
        if (viewModel4 != null) {
            viewModel4.resource = null
            viewModel4.clear()
        }
    }

    /**
     * Appends to the kind 3 chain. A null name makes toString print only the value.
     */
    fun append(child: Any?, name: String?) {
        val holder = ValueHolder(3)
        (third as ValueHolder).next = holder
        third = holder
        holder.value = child
        holder.name = name
    }

    /**
     * Allocates an instance of the class in second without running a constructor. Any failure is
     * rethrown as a RuntimeException that names the type in third.
     */
    override fun y(): Any? {
        try {
            return (first as com.google.gson.internal.d_2).i(second as Class<*>?)
        } catch (e: Exception) {
            throw RuntimeException(
                ("Unable to invoke no-args constructor for " + (third as Type?) + ". "
                        + "Registering an InstanceCreator with Gson for this type may fix this problem."),
                e
            )
        }
    }

    /**
     * Adds to kind 4's first list, which starts empty.
     */
    fun add(entry: RegistryEntry) {
        (first as ArrayList<Any?>).add(entry)
    }

    /**
     * Decodes straight from the descriptor without a pooled stream; options are passed unchanged
     * to BitmapFactory.
     */
    override fun decodeFromDescriptor(options: BitmapFactory.Options?): Bitmap? {
        val fileDescriptor = (third as h).e()
        return BitmapFactory.decodeFileDescriptor(fileDescriptor.fileDescriptor, null, options)
    }

    /**
     * Asks each parser in list order, each over a fresh FileInputStream on the same descriptor.
     * The first result other than -1 wins. For example, with parsers [A, B], where A returns -1
     * and B returns 90, the method returns 90; if every parser returns -1, it returns -1.
     */
    @Throws(IOException::class)
    override fun getOrientation(): Int {
        val rewinder = third as h
        val byteArrayPool = first as SizedArrayPool
        val list = second as List<HeaderParser>
        val size = list.size
        for (i in 0 until size) {
            val type = list[i]
            var `is`: PooledInputStream? = null
            var rotation = -1
            try {
                `is` = PooledInputStream(
                    FileInputStream(rewinder.e().fileDescriptor),
                    byteArrayPool
                )
                rotation = type.getOrientation(
                    `is`, byteArrayPool
                )
            } finally {
                // The stream is closed even when a parser throws, and a failed close is ignored so
                // it cannot hide the parser's own exception.
                if (`is` != null) {
                    try {
                        `is`.close()
                    } catch (_: IOException) {
                    }
                }
                rewinder.e()
            }
            if (rotation != -1) {
                return rotation
            }
        }
        return -1
    }

    /**
     * Same per-parser loop as getOrientation, with UNKNOWN as the value meaning "try the next
     * parser".
     */
    @Throws(IOException::class)
    override fun getImageType(): ImageType? {
        val rewinder = third as h
        val byteArrayPool = first as SizedArrayPool
        val list = second as List<HeaderParser>
        val size = list.size
        for (i in 0 until size) {
            val type = list[i]
            var `is`: PooledInputStream? = null
            var result: ImageType = ImageType.UNKNOWN
            try {
                `is` = PooledInputStream(
                    FileInputStream(rewinder.e().fileDescriptor),
                    byteArrayPool
                )
                result = type.getType(`is`)
            } finally {
                if (`is` != null) {
                    try {
                        `is`.close()
                    } catch (_: IOException) {
                    }
                }
                rewinder.e()
            }
            if (result !== ImageType.UNKNOWN) {
                return result
            }
        }
        return ImageType.UNKNOWN
    }

    /**
     * Marks a PooledObject as released, resets the instance through the resetter in second, and
     * returns whatever the pool in third reports.
     */
    override fun release(instance: Any?): Boolean {
        if (instance is PooledObject) {
            instance.getVerifier().isReleased = true
        }
        (second as ObjectResetter<Any?>).reset(instance)
        return (third as ObjectPool<Any?>).release(instance)
    }

    /**
     * Finds the smallest pooled length that is at least i. That larger array is used only when the
     * pool is empty, at most half full, or the candidate is no more than eight times i; otherwise
     * the exact length i is requested.
     */
    fun getByteArray(i: Int): ByteArray? {
        synchronized(third as SizedArrayPool) {
            val pool = third as SizedArrayPool
            val cls = ByteArray::class.java

            val key = pool.getSizesForType(cls).ceilingKey(i) as Int?
            val poolKey = if (key != null) {
                val currentSize = pool.currentSize

                // Integer division: with maxSize 4096 and currentSize 3000 the ratio is 1. So a
                // request for 100 bytes with a 1000-byte candidate (1000 > 800) asks for exactly
                // 100. The currentSize == 0 test also keeps the division from running on zero.
                if (currentSize == 0 || pool.maxSize / currentSize >= 2 || key <= i * 8) {
                    (pool.keyPool as PoolKeyFactory).get(key, cls)
                } else {
                    (pool.keyPool as PoolKeyFactory).get(i, cls)
                }
            } else {
                (pool.keyPool as PoolKeyFactory).get(i, cls)
            }
            return pool.getForKey(poolKey) as ByteArray?
        }
    }

    /**
     * Arrays larger than half of maxSize are dropped instead of pooled; with maxSize 1000, a
     * 600-byte array is never kept. A null array throws at the non-null assertion.
     */
    fun putBytes(bArr: ByteArray?) {
        val pool = third as SizedArrayPool
        synchronized(pool) {
            val cls = bArr!!.javaClass
            val adapter = pool.getAdapterFromType(cls)
            val length = adapter.getArrayLength(bArr)
            val size = adapter.getElementSizeInBytes() * length
            if (size <= pool.maxSize / 2) {
                val key = (pool.keyPool as PoolKeyFactory).get(length, cls)
                (pool.groupedMap as GroupedMap).put(key, bArr)
                val sizes = pool.getSizesForType(cls) as MutableMap<Int?, Int?>
                val current = sizes[key.size]
                // The map counts how many pooled arrays exist for each length, so storing a second
                // array of length 64 raises that count from 1 to 2.
                sizes[key.size] = if (current != null) 1 + current else 1
                pool.currentSize += size
                // Adding the array can push currentSize over the limit, so eviction runs right
                // after every insert.
                pool.evictToSize(pool.maxSize)
            }
        }
    }

    /**
     * An empty old path reports the folder list at once. Otherwise the album file for oldPath gets
     * newPath, and its key is removed whether or not a file was found. onFoldersLoaded fires only
     * when the map becomes empty, so with three pending paths it fires after the third call. A
     * null map throws at the non-null assertion.
     */
    fun onPathChanged(oldPath: String?, newPath: String?) {
        val empty = TextUtils.isEmpty(oldPath)
        val checkFolders =
            first as ArrayList<*>?
        val mediaBrowser =
            third as FolderLoader
        if (empty) mediaBrowser.onFoldersLoaded(checkFolders) else {
            val folderMap =
                second as ConcurrentHashMap<String?, AlbumFile?>?
            val albumFile = folderMap!![oldPath]
            if (albumFile != null) {
                // Under scoped storage a new path is adopted only if it lies under Android/data/
                // or data/user/, and it is then also copied into sandboxPath. Other paths leave
                // the file unchanged but still remove its key.
                if (SdkUtils.isScopedStorage()) {
                    if (!TextUtils.isEmpty(newPath) && (newPath!!.contains("Android/data/") || newPath.contains(
                            "data/user/"
                        ))
                    ) {
                        albumFile.path = newPath
                        albumFile.hasPath = !TextUtils.isEmpty(newPath)
                        albumFile.sandboxPath = albumFile.path
                    }
                } else {
                    albumFile.path = newPath
                    albumFile.hasPath = !TextUtils.isEmpty(newPath)
                }
                folderMap.remove(oldPath)
            }
            if (folderMap.size == 0) {
                mediaBrowser.onFoldersLoaded(checkFolders)
            }
        }
    }

    /**
     * Opens a file, marks it so openCached can rewind it, and records it in the map and the set by
     * path. Any exception is printed, and the method returns whatever was assigned, which is null
     * if the file could not be opened.
     */
    fun openFile(pathName: String?): ReusableInputStream? {
        var fis: ReusableInputStream? = null
        try {
            fis = ReusableInputStream(FileInputStream(pathName))
            val size = fis.available()
            // The mark limit is the available byte count, or 8388608 bytes (8 MiB) when available
            // reports zero or less; reading past this limit makes a later reset fail.
            fis.mark(if (size <= 0) 8388608 else size)
            (second as ConcurrentHashMap<String?, ReusableInputStream>)[pathName] = fis
            (first as HashSet<String?>).add(pathName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fis
    }

    /**
     * Same as openFile, but the stream comes from the resolver and is keyed by the URI's string
     * form.
     */
    fun openUri(resolver: ContentResolver, uri: Uri): ReusableInputStream? {
        var fis: ReusableInputStream? = null
        try {
            val `in` = resolver.openInputStream(uri)
            fis = ReusableInputStream(`in`)
            val size = fis.available()
            fis.mark(if (size <= 0) 8388608 else size)
            (second as ConcurrentHashMap<String?, ReusableInputStream>)[uri.toString()] = fis
            (first as HashSet<String?>).add(uri.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fis
    }

    /**
     * Reuses a cached stream by resetting it to its mark, or opens the path if nothing is cached.
     * If the reset throws, for example after more bytes were read than the mark limit, the cached
     * stream is closed and the path reopened, and openFile then replaces the map entry.
     */
    fun openCached(pathName: String?): ReusableInputStream? {
        var fis: ReusableInputStream?
        try {
            fis = (second as ConcurrentHashMap<String?, ReusableInputStream>)[pathName]
            if (fis != null) {
                fis.reset()
            } else {
                fis = openFile(pathName)
            }
        } catch (e: Exception) {
            try {
                (second as ConcurrentHashMap<String?, ReusableInputStream>)[pathName]?.close()
            } catch (_: IOException) {
            }
            fis = openFile(pathName)
        }
        return fis
    }

    /**
     * Only kind 3 builds the name{field=value, ...} form; every other kind uses the default.
     */
    override fun toString(): String {
        if (kind != 3) return super.toString()
        val buffer = StringBuilder(32)
        buffer.append(first as String?)
        buffer.append('{')
        var next = (second as ValueHolder).next as ValueHolder?
        var separator = ""
        while (next != null) {
            val value = next.value
            buffer.append(separator)
            separator = ", "
            val fieldName = next.name as String?
            if (fieldName != null) {
                buffer.append(fieldName)
                buffer.append('=')
            }
            // The value is wrapped in a one-element array so deepToString handles both primitive
            // and object arrays, and the outer brackets are then cut off. For example, name Point
            // after append(3, "x") and append(intArrayOf(1, 2), "v") prints Point{x=3, v=[1, 2]}.
            if (value != null && value.javaClass.isArray) {
                val arrayString = Arrays.deepToString(arrayOf(value))
                buffer.append(arrayString, 1, arrayString.length - 1)
            } else {
                buffer.append(value)
            }
            next = next.next as ValueHolder?
        }
        buffer.append('}')
        return buffer.toString()
    }

    /**
     * first holds the output URI and second the input URI; both are passed in that order. A null
     * result goes to g, and a loaded bitmap goes to e as a mutable copy with an ImageExif of three
     * zeros.
     */
    fun onBitmapLoaded(result: Any?) {
        val bitmap: Bitmap? = result as Bitmap?
        val imageInputPath = second as Uri?
        val imageOutputPath = first as Uri?
        val cropView = third as TransformImageView?
        if (bitmap == null) {
            cropView!!.g(
                imageOutputPath,
                imageInputPath
            )

        } else cropView!!.e(
            bitmap.copy(bitmap.config, true),
            ImageExif(0, 0, 0),
            imageOutputPath,
            imageInputPath
        )

    }

    /**
     * A null song passes null to third's y and stops there. Otherwise the duration is taken from
     * the service and falls back to the song's own duration when the service fails or reports 0 or
     * less.
     */
    fun updateMetadata(song: Song?) {
        val mediaPlayerWrapper = first as MusicServiceStub
        if (song == null) {
            (third as p_2).y(null)
            return
        }

        var duration: Long = 0
        try {
            duration = mediaPlayerWrapper.duration
        } catch (e: RemoteException) {
            e.printStackTrace()
            duration = 0
        }
        if (duration <= 0) {
            duration = song.duration
        }

        var builder = ObjectWrapper(19)
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, song.title)
        val artistString = song.artist
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST, artistString)
        builder.putString(MediaMetadata.METADATA_KEY_ALBUM, song.album)
        builder.putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, artistString)
        builder.putLong(duration, MediaMetadata.METADATA_KEY_DURATION)
        // The artwork callback receives the same builder that is published below, and second must
        // be the Context given to the kind 13 constructor.
        val callback = ArtworkCallback(3, this, builder)
        ArtworkLoader.load((second as Context), song, callback)
        // The track count stays 0 if the service call throws.
        var numSongs: Long = 0
        try {
            numSongs = (mediaPlayerWrapper.serviceRef.get() as MusicPlayerService).playingQueue.size.toLong()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        builder.putLong(numSongs, MediaMetadata.METADATA_KEY_NUM_TRACKS)
        (third as p_2).y(MediaMetadataCompat(builder.data as Bundle?))

    }

    // Restricts the selectable day range to the start/end bounds of the picker.
    override fun onItemSelected(i: Int) {
        // i is the zero-based wheel index. When the wheel starts at startMonth, the real month is
        // i + startMonth, so with startMonth 3 and i 0 the month is 3.
        val month = i + 1
        val picker = third as DatePickerView
        val startYear = picker.startYear
        val endYear = picker.endYear
        if (startYear == endYear) {
            val startMonth = picker.startMonth
            val selectedMonth = month + startMonth - 1
            val endMonth = picker.endMonth
            // A single-month range limits days to startDay through endDay. Otherwise the start
            // month runs from startDay, the end month runs to endDay, and any month in between
            // gets 1 through 31.
            if (startMonth == endMonth) {
                DatePickerView.setDayRange(
                    picker, picker.selectedYear, selectedMonth, picker.startDay, picker.endDay,
                    first as List<*>, second as List<*>
                )
            } else if (startMonth != selectedMonth) {
                if (endMonth == selectedMonth) {
                    DatePickerView.setDayRange(
                        picker, picker.selectedYear, selectedMonth, 1, picker.endDay,
                        first as List<*>, second as List<*>
                    )
                } else {
                    DatePickerView.setDayRange(
                        picker, picker.selectedYear, selectedMonth, 1, 31,
                        first as List<*>, second as List<*>
                    )
                }
            } else {
                DatePickerView.setDayRange(
                    picker, picker.selectedYear, selectedMonth, picker.startDay, 31,
                    first as List<*>, second as List<*>
                )
            }
        } else {
            // Across different years, a middle year always gets 1 through 31. The end year
            // compares month to endMonth to cap the last day. The start year offsets the wheel
            // index by startMonth and starts the first month at startDay.
            val selectedYear = picker.selectedYear
            if (selectedYear != startYear) {
                if (selectedYear == endYear) {
                    val selectedMonth = picker.monthWheel.getCurrentItem() + 1
                    if (month == picker.endMonth) {
                        DatePickerView.setDayRange(
                            picker, selectedYear, selectedMonth, 1, picker.endDay,
                            first as List<*>, second as List<*>
                        )
                    } else {
                        DatePickerView.setDayRange(
                            picker, selectedYear, selectedMonth, 1, 31,
                            first as List<*>, second as List<*>
                        )
                    }
                } else {
                    DatePickerView.setDayRange(
                        picker, selectedYear, month, 1, 31,
                        first as List<*>, second as List<*>
                    )
                }
            } else {
                val startMonth = picker.startMonth
                val selectedMonth = month + startMonth - 1
                if (selectedMonth != startMonth) {
                    DatePickerView.setDayRange(
                        picker, selectedYear, selectedMonth, 1, 31,
                        first as List<*>, second as List<*>
                    )
                } else {
                    DatePickerView.setDayRange(
                        picker, selectedYear, selectedMonth, picker.startDay, 31,
                        first as List<*>, second as List<*>
                    )
                }
            }
        }
    }
}
