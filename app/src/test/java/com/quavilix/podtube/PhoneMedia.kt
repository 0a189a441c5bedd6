/*
 * Supplies Robolectric shadows and helpers so tests can download, scan and play podcasts as on a
 * device. bindPlaybackService puts an in-process ISessionManager into the service, and each
 * session it creates becomes a SessionRecord whose session and controller binders, both built by
 * local, carry commands one way and state the other. podcastFile writes audio whose MediaStore row
 * mediaId finds, and downloaded stores a PodTube row pointing at that row. playUntil advances the
 * main looper's clock, which is what moves the AudioOutput head, and finishDownload completes the
 * single queued download and broadcasts its end.
 */
package com.quavilix.podtube

import android.app.DownloadManager
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.ParceledListSlice
import android.media.AudioTrack
import android.media.MediaScannerConnection
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.ISessionControllerCallback
import android.media.session.ISessionManager
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.ParcelableListBinder
import android.os.Binder
import android.os.Environment
import android.os.IInterface
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.provider.MediaStore
import androidx.media.MediaBrowserServiceCompat
import androidx.room.Room
import com.quavilix.podtube.data.local.db.PodTube
import com.quavilix.podtube.data.local.db.PodTubeDao
import com.quavilix.podtube.data.local.db.PodTubeDb
import com.quavilix.podtube.playback.PlaybackService
import java.io.File
import java.lang.reflect.Proxy
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.util.ReflectionHelpers

/**
 * Plays the phone's media parts that Robolectric leaves out: the media session service that joins
 * controllers to sessions, binding a media browser to PlaybackService, DownloadManager finishing a
 * download, the media scanner and the audio output. Tests that use them name the shadows below in
 * their @Config.
 */
object PhoneMedia {

    /**
     * The public Podcasts directory, read afresh on each access; podcastFile writes here and the
     * receiver test looks for its download here.
     */
    val podcasts: File get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS)

    /**
     * Robolectric's own MediaController answers from fields of its own and never reaches the
     * session; with this shadow the real one talks to the session service below.
     */
    @Implements(MediaController::class)
    class RealMediaController

    /**
     * The phone's audio output: it plays what it is given at the track's rate while the clock runs
     * and holds still while paused, where Robolectric's takes it all at once.
     */
    @Implements(AudioTrack::class)
    class AudioOutput : ShadowAudioTrack() {
        /**
         * The AudioTrack this shadow belongs to, injected by Robolectric; its sampleRate turns
         * elapsed milliseconds into frames.
         */
        @field:RealObject
        private lateinit var track: AudioTrack
        /**
         * Frames counted as played up to the last pause; flush resets it to zero.
         */
        private var played = 0L
        /**
         * Uptime in milliseconds when the clock last started, or -1 while paused, which stops the
         * elapsed term from growing.
         */
        private var since = -1L

        /**
         * The head is the frames played before plus the frames elapsed since play, capped by what
         * the base shadow reports as written; for example, at 8000 Hz with nothing played before
         * and 250 ms since play it gives 2000 frames, if at least that many were written.
         */
        @Implementation
        override fun getPlaybackHeadPosition(): Int = minOf(super.getPlaybackHeadPosition().toLong(),
                played + if (since < 0) 0 else (SystemClock.uptimeMillis() - since) * track.sampleRate / 1000).toInt()

        @Implementation
        override fun play() {
            super.play()
            // The clock starts only after the base shadow has entered its playing state, so the
            // head counts from this moment.
            since = SystemClock.uptimeMillis()
        }

        @Implementation
        protected fun native_pause() {
            // This runs in place of the native pause: it folds the elapsed frames into played
            // before clearing since, and swapping the two steps would lose the time since play.
            played = getPlaybackHeadPosition().toLong()
            since = -1
        }

        @Implementation
        override fun flush() {
            super.flush()
            // A flush empties the track, so the count starts over; a running track also restarts
            // its clock so that time before the flush is not counted again.
            played = 0
            if (since >= 0) since = SystemClock.uptimeMillis()
        }
    }

    /**
     * The media scanner: it finds each file's row in MediaStore (the stand-in adds the files of the
     * Podcasts folder) and answers the listener with the row's uri.
     */
    @Implements(MediaScannerConnection::class)
    class MediaScanner {
        companion object {
            /**
             * scanFile is static on MediaScannerConnection, so the shadow lives in the companion
             * as JvmStatic; it answers each path at once, in order, on the calling thread, without
             * scanning.
             */
            @JvmStatic
            @Implementation
            fun scanFile(context: Context, paths: Array<String>, mimeTypes: Array<String>?,
                         callback: MediaScannerConnection.OnScanCompletedListener?) = paths.forEach { path ->
                callback?.onScanCompleted(path, mediaId(path)?.let {
                    // The uri is the audio collection uri with the row id appended, or null when
                    // the path has no row, so the listener gets null for unknown files.
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, it)
                })
            }
        }
    }

    /**
     * The id of the file's MediaStore row.
     */
    fun mediaId(path: String): Long? = Phone.app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media._ID), "${MediaStore.Audio.Media.DATA} = ?", arrayOf(path), null)!!.use {
        // The query matches the DATA column against the file's absolute path and yields the first
        // row's _ID, or null when no row matches; use closes the cursor.
        if (it.moveToFirst()) it.getLong(0) else null
    }

    /**
     * The app's database, opened again for the test's thread.
     */
    fun podTubeDao(): PodTubeDao = Room.databaseBuilder(Phone.app, PodTubeDb::class.java, "podtube.db")
            .allowMainThreadQueries().build().podTubeDao()

    /**
     * What a finished download leaves: the audio in the Podcasts folder, its MediaStore row and the
     * app's PodTube row with the media id, which this gives.
     */
    fun downloaded(dao: PodTubeDao, videoId: String, title: String, channel: String, imageUrl: String? = null): String {
        // podcastFile writes the file before mediaId looks up its row, and the !! throws when no
        // row matches that path.
        val mediaId = mediaId(podcastFile("$videoId.wav").path)!!
        // The media id is passed by name, so the PodTube fields not given keep their defaults.
        dao.insertPodTube(PodTube(videoId, channel, title, imageUrl, mediaId = mediaId))
        // The id as a string, the form the tests use as a browser media id and compare with
        // controller metadata.
        return mediaId.toString()
    }

    /**
     * Lets the phone's clock run, 10 ms at a time, until [condition] gives a value that is not null
     * or false; the player only moves on while time passes.
     */
    fun <T> playUntil(condition: () -> T?): T {
        // At most 300 rounds, each spending about 100 ms of real time and then 10 ms of looper
        // time, so it gives up after roughly 30 s of real time and 3 s of the phone's clock.
        repeat(300) {
            val end = System.currentTimeMillis() + 100
            while (System.currentTimeMillis() < end) {
                // Runs the main looper's due tasks without moving its clock, so callbacks that
                // other threads posted are seen by the condition.
                shadowOf(Looper.getMainLooper()).idle()
                val value = condition()
                // false counts as not yet met, so a Boolean condition works as well as one that
                // yields a value.
                if (value != null && value != false) return value
                // The sleep gives other threads real time to progress between checks.
                Thread.sleep(10)
            }
            // Only here does the phone's clock advance, by 10 ms a round, and that is what moves
            // the AudioOutput head.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        // After the 300 rounds the test fails.
        error("Timed out playing")
    }

    /**
     * Starts PlaybackService and hands its binder to the media browsers that bind it, as the phone
     * does; the service's sessions go to the session service.
     */
    fun bindPlaybackService(): ServiceController<PlaybackService> {
        // With the browser service action, onBind hands out the MediaBrowserServiceCompat binder.
        val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)
        val controller = Robolectric.buildService(PlaybackService::class.java, intent)
        // mService is swapped before create() so that any session the service makes from then on
        // goes through this ISessionManager; createSession builds a SessionRecord from its first
        // two arguments and returns the record's session binder, and every other call gets its
        // default value.
        ReflectionHelpers.setField(controller.get().getSystemService(MediaSessionManager::class.java), "mService",
                local(ISessionManager::class.java) { method, args ->
                    if (method == "createSession") SessionRecord(args[0] as String, args[1] as ISessionCallback).session else null
                })
        controller.create()
        // Once this is registered, binding the service component yields the binder from onBind, so
        // a media browser's connect reaches the service.
        shadowOf(Phone.app).setComponentNameAndServiceForBindService(
                ComponentName(Phone.app, PlaybackService::class.java), controller.get().onBind(intent))
        return controller
    }

    /**
     * DownloadManager fetches its one download into its destination and broadcasts that it is
     * done; gives the download's id.
     */
    fun finishDownload(): Long {
        val manager = Phone.app.getSystemService(DownloadManager::class.java)
        // Reads the id from the first row of an unfiltered query, so it relies on exactly one
        // download being queued.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        // The shadow of the enqueued request holds its source uri, its destination and a status
        // that can be set.
        val request = shadowOf(shadowOf(manager).getRequest(id))
        val file = File(request.destination.path!!)
        // Creates the destination's folders, since writing into a missing directory would fail.
        file.parentFile!!.mkdirs()
        // Fetches the source uri over HTTP and copies the bytes to the destination, closing both
        // streams.
        URL(request.uri.toString()).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        // The status is set before the broadcast, so a receiver that queries the download sees it
        // finished.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // A completion receiver filters on ACTION_DOWNLOAD_COMPLETE and reads the download id from
        // this extra.
        Phone.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        return id
    }

    /**
     * A podcast file in the Podcasts folder: a minute of quiet 8 kHz audio (WAV).
     */
    fun podcastFile(name: String): File = File(podcasts, name).apply {
        // The Podcasts folder may not exist yet.
        parentFile!!.mkdirs()
        // One byte per sample at 8000 samples a second gives 480000 bytes for 60 seconds.
        val size = 8000 * 60
        // A 44-byte little-endian WAV header: the RIFF size is 36 plus the data size (480036
        // here), then a 16-byte PCM fmt chunk for one 8-bit channel at 8000 Hz, 8000 bytes a
        // second and 1-byte frames, then the data size.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + size)
                .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000)
                .putShort(1).putShort(8).put("data".toByteArray()).putInt(size)
        // 8-bit WAV samples are unsigned, so the byte 0x80, which is -128 as a Kotlin Byte, is the
        // midpoint and therefore silence.
        writeBytes(header.array() + ByteArray(size) { -128 })
    }

    /**
     * The system's record of one session: controllers' commands reach the session's callback, and
     * what the session sets reaches the controllers and their callbacks.
     */
    private class SessionRecord(val packageName: String, val callback: ISessionCallback) {
        /**
         * What the session has set, keyed by the method name without its set prefix; a controller
         * getter drops get and reads the same key, so setFoo and getFoo meet here.
         */
        val values = mutableMapOf<String, Any?>()
        /**
         * The controller callbacks registered so far; changed and destroySession notify each of
         * them.
         */
        val callbacks = mutableListOf<ISessionControllerCallback>()
        /**
         * The binder through which the session sends its queue; each list received becomes a Queue
         * change, wrapped in a ParceledListSlice.
         */
        val queueBinder = ParcelableListBinder(MediaSession.QueueItem::class.java) { changed("Queue", ParceledListSlice(it)) }

        val controller: ISessionController = local(ISessionController::class.java) { method, args ->
            when {
                // The callback to register is the second argument.
                method == "registerCallback" -> callbacks.add(args[1] as ISessionControllerCallback)
                // Removal compares binders rather than proxy objects, so any wrapper of the same
                // binder unregisters it.
                method == "unregisterCallback" -> callbacks.removeAll { it.asBinder() == (args[0] as IInterface).asBinder() }
                method == "getPackageName" -> packageName
                // Any other getter reads values under the name after get, and gets null when the
                // session never set it.
                method.startsWith("get") -> values[method.removePrefix("get")]
                else -> callback.javaClass.methods.find {
                    it.name == "on" + method.removePrefix("send").capitalize() && it.parameterCount == args.size + 2
                }?.invoke(callback, args[0], Process.myPid(), Process.myUid(), *args.drop(1).toTypedArray())
            }
        }

        val session: ISession = local(ISession::class.java) { method, args ->
            when {
                // Every call hands out the same controller binder, so all clients share its
                // callbacks and values.
                method == "getController" -> controller
                method == "getBinderForSetQueue" -> queueBinder
                // Resetting the queue stores null under Queue and tells the callbacks.
                method == "resetQueue" -> changed("Queue", null)
                // Each registered controller callback learns that the session has ended; values
                // and callbacks are kept.
                method == "destroySession" -> callbacks.forEach { it.onSessionDestroyed() }
                // Every setter stores its first argument under the name after set and notifies the
                // callbacks.
                method.startsWith("set") -> changed(method.removePrefix("set"), args[0])
                else -> null
            }
        }

        fun changed(name: String, value: Any?) {
            values[name] = value
            // Each callback gets the on<name>Changed method found by name on its class, so a value
            // from setFoo reaches onFooChanged; callbacks without such a method are skipped.
            callbacks.forEach { cb -> cb.javaClass.methods.find { it.name == "on${name}Changed" }?.invoke(cb, value) }
        }
    }

    /**
     * An in-process binder of [type] whose calls [answer] takes by method name (else the default).
     */
    private fun <T : IInterface> local(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T {
        // asBinder returns this binder, and attaching the proxy to it lets queryLocalInterface
        // give back the proxy itself, so a caller's asInterface stays in process.
        val binder = Binder()
        val proxy = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "asBinder") return@newProxyInstance binder
            // A proxied method with no parameters arrives with null args, hence the empty array.
            val value = answer(method.name, args ?: emptyArray())
            when {
                // Void methods return null whatever answer gave.
                method.returnType == Void.TYPE -> null
                // A primitive return needs a value of exactly that type or unboxing would fail, so
                // a mismatch or a null becomes the type's default; an Int answered with null, for
                // example, returns 0.
                method.returnType.isPrimitive && value?.javaClass?.kotlin?.javaPrimitiveType != method.returnType ->
                    ReflectionHelpers.defaultValueForType(method.returnType.name)
                else -> value
            }
        })
        binder.attachInterface(proxy, type.name)
        return proxy
    }
}
