/*
 * Called by MediaPlayer when playback ends, and the identity check stops it from clearing a newer
 * player that the activity started in the meantime.
 */
package app.bridge

import android.media.MediaPlayer
import com.digitopup.app.MainActivity

// Releases a finished player, and clears it from the activity when it is still the current one.
class PlaybackCompletionListener(
    val activity: MainActivity,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        player.release()
        if (activity.mediaPlayer === player) activity.mediaPlayer = null
    }
}
