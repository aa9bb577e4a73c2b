/*
 * Checks that the main menu's selection wraps at both ends, that with sound on its music starts
 * after a key and stops under the exit dialog, and that with sound off no music plays.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: the main menu's entries wrap at both ends, and its music follows the sound setting. */
public class MainMenuTest {
    static int selected() {
        return (Integer) Game.get(Game.screen(), "selectedIndex");
    }

    /**
     * The music object can be null, so this is checked before asking whether it plays.
     */
    static boolean musicPlaying() {
        Object music = Game.stat("screens.GameCanvas", "music");
        return music != null && (Boolean) Game.call(music, "isPlaying");
    }

    @Test
    public void entriesWrapAndMusicStartsOnAKeyWhenSoundIsOn() {
        Game.boot(true);
        assertEquals(0, selected());
        // Right after boot the music has not started; the key below starts it.
        assertFalse(musicPlaying());
        Game.press(Game.LEFT);
        // LEFT from the first of four entries wraps to index 3.
        Game.waitFor("the last entry", () -> selected() == 3);
        Game.waitFor("the menu music", MainMenuTest::musicPlaying);
        Game.press(Game.RIGHT);
        Game.waitFor("the first entry", () -> selected() == 0);
        Game.keys("6");
        Game.waitFor("the second entry", () -> selected() == 1);
        // Two LEFTs from entry 1 go to 0 and then wrap to 3.
        Game.keys("44");
        Game.waitFor("the last entry", () -> selected() == 3);
        // FIRE opens the highlighted entry: the exit dialog, which stops the music; "Нет" closes it.
        Game.waitFor("the menu music", MainMenuTest::musicPlaying);
        Game.press(Game.FIRE);
        Game.waitFor("the exit dialog", () -> Game.get(Game.screen(), "activeScreen") != null);
        assertFalse(musicPlaying());
        Game.press(Game.SOFT_RIGHT);
        Game.waitFor("the menu", () -> Game.get(Game.screen(), "activeScreen") == null);
        Game.exitGame();

        // The second boot answers the prompt with sound off.
        Game.boot(false);
        Game.press(Game.RIGHT);
        Game.waitFor("the second entry", () -> selected() == 1);
        // The pause gives the music time to start if it were going to, so the assertion below
        // means something.
        Game.sleep(500);
        assertFalse(musicPlaying());
        // The player exists even with sound off; it just does not play.
        assertTrue(Game.stat("screens.GameCanvas", "music") != null);
    }
}
