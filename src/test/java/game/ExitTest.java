/*
 * Boots, opens the exit dialog, answers "Нет", then reopens it and answers "Да", expecting the
 * MIDlet to stop.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job: Exit asks "Выйти из игры?"; "Нет" closes the dialog, "Да" saves and ends the MIDlet. */
public class ExitTest {
    @Test
    public void noClosesTheDialogAndYesEndsTheGame() {
        Game.boot(true);
        // LEFT wraps from the first entry to the last, Exit.
        Game.keys("LF");
        Game.waitFor("the exit dialog", () -> Game.get(Game.screen(), "activeScreen") != null);
        assertEquals("Выйти из игры?", Game.get(Game.get(Game.screen(), "activeScreen"), "message"));
        Game.press(Game.SOFT_RIGHT);
        Game.waitFor("the menu", () -> Game.get(Game.screen(), "activeScreen") == null);
        Game.keys("F");
        Game.waitFor("the exit dialog", () -> Game.get(Game.screen(), "activeScreen") != null);
        Game.press(Game.SOFT_LEFT);
        // Both the exit flag and the canvas's screen being gone are needed before the checks.
        Game.waitFor("the end", () -> (Boolean) Game.stat("midlet.Comb", "exitRequested") && Game.screen() == null);
        // Exiting must leave the canvas without music.
        assertNull(Game.stat("screens.GameCanvas", "music"));
    }
}
