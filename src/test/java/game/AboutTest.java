/*
 * Boots with sound on and opens About once for each soft key, checking its wrapped text and
 * background before that key closes it.
 */
package game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Job: About shows the /s text on the background, and either soft key closes it. */
public class AboutTest {
    @Test
    public void aboutShowsTheTextAndEitherSoftKeyCloses() {
        Game.boot(true);
        for (int softKey : new int[] {Game.SOFT_LEFT, Game.SOFT_RIGHT}) {
            // The first pass moves the highlight with two presses of 6; the second presses FIRE
            // alone, relying on the highlight still being on that entry after the page closes.
            Game.keys(softKey == Game.SOFT_LEFT ? "66F" : "F");
            Game.waitFor("the about page", () -> Game.get(Game.screen(), "activeScreen") != null);
            Object page = Game.get(Game.screen(), "activeScreen");
            // Joining the wrapped lines lets the checks hold wherever setText broke them.
            String text = String.join(" ", (Vector<String>) Game.get(page, "lines"));
            assertTrue(text, text.startsWith("Цель:") && text.contains("Клавиши:"));
            // assertSame: the page must hold the canvas's own background image.
            assertSame(Game.stat("screens.GameCanvas", "backgroundImage"), Game.get(page, "background"));
            Game.press(softKey);
            Game.waitFor("the menu", () -> Game.get(Game.screen(), "activeScreen") == null);
        }
    }
}
