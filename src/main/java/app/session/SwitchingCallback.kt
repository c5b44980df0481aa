/*
 * One class serves many callback interfaces, and which behaviour it has depends on the integer
 * kind and the target object set at construction. The methods accept, dispatchCommand, onConnected
 * and invoke branch on kind, while the other methods ignore it and rely only on the runtime type
 * of target. Each method casts target to the type it needs, so calling a method that does not fit
 * the target throws ClassCastException at that cast. Nothing is mutated after construction, so any
 * state change happens in the objects that are passed in or in target.
 */
package app.session

import android.content.Context
import android.os.RemoteException
import android.view.Surface

import androidx.work.impl.WorkDatabase

import callback.ValueCallback
import codec.CodecFilter
import codec.CodecInfo
import codec.CodecSupport
import collect.FrozenList
import collect.ListBuilder
import collect.ListFactory
import db.HelperConfig
import db.OpenHelper
import db.OpenHelperFactory
import functions.Callback1
import functions.Callback2
import futures.DoneFuture
import listops.ListOps
import marshal.Encoder
import media.MediaFormatInfo
import media.MediaTrackGroup
import media.PlayerListener
import media.PlayerMetadata
import media.RatingValue
import mediasession.CommandForwarder
import mediasession.CommandHandler
import mediasession.ConnectionResult
import mediasession.ControllerImpl
import mediasession.ControllerInfo
import mediasession.ControllerTask
import mediasession.LayoutResolver
import mediasession.PlayerWrapper
import mediasession.PositionInfo
import mediasession.PositionInfos
import mediasession.ServiceToken
import mediasession.SessionImpl
import mediasession.SessionResult
import mediasession.SessionStub
import playback.FrameCounters
import playback.PlaybackInfoHolder
import runtime.ValueHolder
import seek.StreamInfo
import seek.TimestampMapper
import snapshot.SnapshotGlobals
import stats.StatsCollector
import stats.StatsRecord
import subtitle.CueChunk
import subtitle.CueTimeline
import subtitle.EncodedSample
import text.CueSet
import tracks.SelectionSettings
import tracks.TrackEntry
import tracks.TrackInfoFactory
import transform.Transform
import util.Consumer
import util.Diagnostics
import util.ListenerEvent
import util.Numbers

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

class SwitchingCallback : Transform, Consumer, CommandHandler, ControllerTask, CommandForwarder, ListenerEvent, CodecFilter, OpenHelperFactory, TrackInfoFactory, ValueCallback, TimestampMapper, EventListener.Factory {

    /**
     * Fixed at construction; it picks the branch in the methods that switch on it.
     */
    val kind: Int
    /**
     * Its required type depends on the method called and, for some methods, on kind as well.
     */
    val target: Any?

    constructor(collector: StatsCollector?, counters: FrameCounters?) {
        this.kind = 14
        this.target = counters
    }

    /**
     * Kind 15 has no branch of its own, so accept treats its argument as a player and target as a
     * Surface, and invoke does nothing.
     */
    constructor(collector: StatsCollector?, target: Any?, timeUs: Long) {
        this.kind = 15
        this.target = target
    }

    /**
     * Kind 22 matches no branch in invoke; addSession expects this observer as its target.
     */
    constructor(observer: Callback2?) {
        this.kind = 22
        this.target = observer as kotlin.jvm.internal.t_2?
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Builds one TrackEntry per track, pairing track i with supports[i], so supports needs at
     * least group.length entries. An empty group gives an empty list.
     */
    override fun createTrackInfos(groupIndex: Int, group: MediaTrackGroup, supports: IntArray): FrozenList {
        val builder = ListFactory.builder()
        for (i in 0 until group.length) {
            val support = supports[i]
            val settings = this.target as SelectionSettings
            builder.add(TrackEntry(groupIndex, group, i, settings, support))
        }
        return builder.build()
    }

    override fun accept(o: Any?) {
        when (this.kind) {
            1 -> {
                // Kind 1 always stores the encoded sample but outputs it only when the cutoff is
                // unset or reached. For example, with a cutoff of 1000000 a chunk starting at
                // 999999 is stored but not output, while one starting at 1000000 is output.
                val chunk = o as CueChunk
                val timeline = this.target as CueTimeline
                val startTimeUs = chunk.startTimeUs
                val bytes = Encoder.encode(chunk.content, chunk.durationUs)
                val sample = EncodedSample(bytes, startTimeUs)
                timeline.samples.add(sample)
                val cutoff = timeline.outputStartTimeUs
                // Long.MIN_VALUE + 1 marks an unset cutoff
                if (cutoff == -9223372036854775807L || chunk.startTimeUs >= cutoff) {
                    timeline.output(sample)
                }
            }
            2 -> {
                // Kind 2 collects the raw chunk without encoding it.
                val chunk = o as CueChunk
                (this.target as ListBuilder).add(chunk)
            }
            else -> {
                // Every kind other than 1 and 2 attaches the Surface in target to the player.
                val player = o as PlayerWrapper
                val surface = this.target as Surface
                player.setSurface(surface)
            }
        }
    }

    override fun apply(o: Any?): Any? {
        // Returns its input unchanged; the cast only checks the type, so null or any other type
        // throws.
        val entry = o as SessionEntry
        return entry
    }

    override fun dispatchCommand(impl: SessionImpl, controller: ControllerInfo, sequence: Int): Any? {
        return when (this.kind) {
            7 -> {
                // Kind 7 returns the same completed future whether or not the session is released.
                // The command is forwarded and a result is sent only while the session is live.
                val result = DoneFuture.EMPTY

                if (!impl.isReleased()) {
                    val player = impl.player
                    (this.target as CommandForwarder).forwardCommand(player, controller)
                    SessionStub.sendResult(controller, sequence, SessionResult(0))
                }

                result
            }
            else -> {
                // Every other kind delegates the rating to the session callback, and a null future
                // fails the check rather than being returned.
                val session = impl.session
                val controllerInfo = impl.resolveController(controller)
                val rating = this.target as RatingValue
                val future = impl.callback.onSetRating(session, controllerInfo, rating)
                Diagnostics.checkNotNull(future, "Callback.onSetRating must return non-null future")
                future
            }
        }
    }

    override fun onConnected(controller: ControllerImpl) {
        when (this.kind) {
            4 -> {
                val binder = controller.sessionBinder
                val owner = controller.owner

                // A binder that is already set means a connection result was applied before, so a
                // repeat releases the owner instead of overwriting the state.
                if (binder != null) {
                    Diagnostics.warn("MCImplBase", "Cannot be notified about the connection result many times. Probably a bug or malicious app.")
                    owner.release()
                } else {
                    val connection = this.target as ConnectionResult
                    controller.sessionBinder = connection.sessionBinder
                    controller.sessionCommands = connection.sessionCommands
                    controller.commandsFromSession = connection.commandsFromSession
                    controller.commandsFromPlayer = connection.commandsFromPlayer
                    // The available commands must be combined before the layout is resolved,
                    // because the resolver reads them.
                    controller.availableCommands = ControllerImpl.combineCommands(controller.commandsFromSession, controller.commandsFromPlayer)
                    controller.customLayout = connection.customLayout
                    controller.resolvedLayout = LayoutResolver.resolve(controller.customLayout, controller.sessionCommands, controller.availableCommands)
                    controller.playerInfo = connection.playerInfo

                    try {
                        // If linking fails, the remote binder has already died, so the owner is
                        // released and notifyConnected is never reached.
                        connection.sessionBinder.asBinder().linkToDeath(controller.deathRecipient, 0)
                    } catch (e: RemoteException) {
                        owner.release()
                        return
                    }

                    val token = controller.token
                    val uid = token.source.getUid()
                    val packageName = token.source.packageName()
                    controller.connectedToken = ServiceToken(uid, connection.libraryVersion, connection.interfaceVersion, packageName, connection.sessionBinder, connection.tokenExtras)

                    owner.notifyConnected()
                }
            }
            else -> {
                // Every kind other than 4 replaces the position only when the controller is
                // connected, has no pending requests, and the new position is newer and shares a
                // period with the current one. For example, timestamps 100 then 150 in one period
                // are replaced, while 90 is ignored.
                if (controller.isConnected()) {
                    if (controller.pendingRequests.isEmpty()) {
                        val currentPosition = controller.playerInfo.positionInfo
                        val currentTimestamp = currentPosition.timestamp
                        val newPosition = this.target as PositionInfo

                        if (currentTimestamp < newPosition.timestamp && PositionInfos.sharesPeriod(newPosition, currentPosition)) {
                            controller.playerInfo = controller.playerInfo.withPositionInfo(newPosition)
                        }
                    }
                }
            }
        }
    }

    override fun create(call: Call): EventListener {
        return Util.a(this.target as EventListener, call)
    }

    override fun emitValue(t: Any?) {
        val holder = this.target as ValueHolder
        (holder.value as Callback1).invoke(t)
    }

    override fun toPresentationTime(timestampUs: Long): Long {
        val info = this.target as StreamInfo
        // Turns microseconds into a sample index, clamped to 0 through totalSamples - 1. For
        // example, 2000000 us at 44100 Hz gives 88200, which is lowered to totalSamples - 1
        // whenever totalSamples is 88200 or less.
        return Numbers.constrain(timestampUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L)
    }

    override fun matchesFilter(t: Any?): Int {
        val codecInfo = t as CodecInfo
        var matched = false

        val format = this.target as MediaFormatInfo
        val mimeType = format.sampleMimeType

        val str = codecInfo.mimeType
        // The support check runs only when the codec's type equals the format's type or its
        // fallback type; otherwise the result is 0.
        if (str.equals(mimeType) || str.equals(CodecSupport.fallbackMimeType(format))) {
            matched = codecInfo.isFormatSupported(format, false)
        }
        return if (matched) 1 else 0
    }

    override fun createWorkDatabase(callback: HelperConfig): OpenHelper {
        return WorkDatabase.Companion.a(this.target as Context, callback)
    }

    override fun forwardCommand(player: PlayerWrapper, controller: ControllerInfo) {
        // With kind 7, dispatchCommand passes a target of this kind here, so this method is where
        // the player is handed to the consumer.
        val consumer = this.target as Consumer
        consumer.accept(player)
    }

    fun addSession() {
        val observer = this.target as kotlin.jvm.internal.t_2
        // Holding the global lock makes the read and the replacement of the observer list one
        // step, so concurrent calls cannot drop an entry.
        synchronized(SnapshotGlobals.lock) {
            SnapshotGlobals.observers = ListOps.combine(SnapshotGlobals.observers as List<*>, observer)
        }
    }

    override fun invoke(t: Any?) {
        when (this.kind) {
            10 -> {
                val listener = t as PlayerListener
                val cues = this.target as CueSet
                listener.onCues(cues)
            }
            11 -> {
                val listener = t as PlayerListener
                val holder = this.target as PlaybackInfoHolder
                val mediaMetadataValue = holder.info.mediaMetadata
                listener.onMediaMetadataChanged(mediaMetadataValue)
            }
            12 -> {
                val listener = t as PlayerListener
                val playerMetadata = this.target as PlayerMetadata
                listener.onMetadata(playerMetadata)
            }
            // Kind 14 adds the per-call increments to the record's x and y totals; kinds without a
            // branch do nothing.
            14 -> {
                val record = t as StatsRecord
                val counters = this.target as FrameCounters
                record.x += counters.xIncrement
                record.y += counters.yIncrement
            }
            else -> {
            }
        }
    }
}
