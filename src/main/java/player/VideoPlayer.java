/*
 * Declares a video player that handles media by source type. Factories are registered per
 * MediaSource.Type, and open resolves a URI and link into a Session delivered through
 * ResolveCallback. Listener receives completion and progress. PlayerFactory builds a player from
 * preferences, a playback callback and stats, and each IOException subclass keeps its text in a
 * public message field.
 */
package player;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.IOException;

import media.VideoLinks;
import playback.PlaybackCallback;
import settings.Preferences;

public interface VideoPlayer {
    void registerFactory(MediaSource.Type type);

    void unregisterFactory(MediaSource.Type type);

    boolean isRegistered(MediaSource.Type type);

    @Nullable
    Session createSession(MediaSource.Type type, boolean reopening);

    void open(Uri uri, VideoLinks.Link videoLink, ResolveCallback callback);

    void stop();

    boolean isPlaying();

    long getDuration();

    @Nullable
    MediaSource getMediaSource();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void release();

    interface PlayerFactory {
        VideoPlayer create(Preferences preferences, PlaybackCallback callback, PlayerStats playerStats);
    }

    interface ResolveCallback {
        void onResolved(Session session);
    }

    interface Listener {
        void onComplete();

        boolean onProgress(MediaSource.Type type, final long timeMs);
    }

    /**
     * The text is stored only in the public field; it is not passed to the IOException
     * constructor.
     */
    final class PlaybackException extends IOException {
        public final String message;

        public PlaybackException(String message) {
            this.message = message;
        }
    }

    final class SourceException extends IOException {
        public final String message;

        public SourceException(String message) {
            this.message = message;
        }
    }
}
