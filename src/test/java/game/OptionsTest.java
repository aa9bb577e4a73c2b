/*
 * Checks that the options screen relabels its sound line and changes the stored sound setting when
 * toggled, then goes away on a second key sequence. The test holds one reference to the screen's
 * texts Vector and polls it, so the labels must change in that same Vector.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** Job: Options toggles and relabels the sound, and "Меню" closes it. */
public class OptionsTest {
    @Test
    public void soundTogglesAndMenuCloses() {
        Game.boot(true);
        Game.keys("6F");
        Game.waitFor("the options", () -> Game.get(Game.screen(), "activeScreen") != null);
        Object options = Game.get(Game.screen(), "activeScreen");
        Vector<?> texts = (Vector<?>) Game.get(options, "texts");
        assertEquals("Звук: [да]", texts.get(0));
        Game.press(Game.FIRE);
        Game.waitFor("sound off", () -> texts.get(0).equals("Звук: [нет]"));
        assertEquals(0, Game.stat("screens.GameCanvas", "soundSetting"));
        Game.keys("5");
        Game.waitFor("sound on", () -> texts.get(0).equals("Звук: [да]"));
        assertEquals(3, Game.stat("screens.GameCanvas", "soundSetting"));
        Game.keys("DF");
        // When activeScreen returns to null, the options screen has closed.
        Game.waitFor("the menu", () -> Game.get(Game.screen(), "activeScreen") == null);
    }
}
