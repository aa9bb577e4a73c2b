/*
 * Wraps a media Player for one MIDI stream. The constructor creates, realizes and prefetches the
 * player, sets its loop count and looks up its volume control. `play`, `isPlaying`, `setVolume`
 * and `close` all check for null, so an instance whose set-up failed does nothing. The instance
 * registers itself as the player's listener, but its callback is empty.
 */
package util;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import screens.GameCanvas;

public final class MidiPlayer implements PlayerListener {
        /**
         * Null when set-up failed.
         */
        public Player player;
        private VolumeControl volumeControl;
        /**
         * Last level passed to `setVolume`; it is stored only when a volume control exists.
         */
        private int volume;

        public MidiPlayer(InputStream inputStream, int loopCount) {

            try {
                this.player = Manager.createPlayer(inputStream, "audio/midi");

                this.player.addPlayerListener(this);
                this.player.stop();
                this.player.realize();
                this.player.prefetch();
                // Under the Player API, a loop count of -1 repeats without end.
                this.player.setLoopCount(loopCount);

                // May be null if the device offers no volume control, in which case `setVolume`
                // does nothing.
                this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");

            } catch (IOException | MediaException ex) {
                // A failed set-up closes the player and its stream and leaves the player null.
                if (this.player != null) {
                    this.player.close();
                    this.player = null;
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeEx) {
                }
            }

        }
        
        public MidiPlayer(String name, int loopCount) {
                // `name.getClass()` is always `String.class`, so that class is passed for the
                // resource lookup.
                this(GameCanvas.openResource(name.getClass(), name), loopCount);
        }
                
        
        public final void play() {
            try {
                if (this.player != null) {
                    int state = player.getState();
                    // A closed or already started player is left alone, so repeated calls neither
                    // restart nor fail.
                    if (state != Player.CLOSED && state != Player.STARTED) {
                        player.start();
                    }
                }
            } catch (MediaException ex) {
                ex.printStackTrace();
            }

        }

        public final void playerUpdate(Player player, String event, Object eventData) {

        }

        public final void close() {
            try {
                if (this.player != null) {
                    // `deallocate` releases the prefetched resources before `close`. The field is
                    // kept, so `play` afterwards sees CLOSED and does nothing, and `isPlaying`
                    // returns false.
                    this.player.deallocate();
                    this.player.close();
                }
                if (this.volumeControl != null) {
                    this.volumeControl = null;
                }
                System.gc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public final void setVolume(int level) {
            if (this.volumeControl != null) {

                this.volume = level;
                // The level is passed on unchanged; VolumeControl clamps it to the range 0 to 100.
                this.volumeControl.setLevel(this.volume);

            }

        }
        public final boolean isPlaying() {
            if (this.player != null) {

                if (this.player.getState() == Player.STARTED) {

                    return true;
                }
            }
            return false;

        }
    }
