/*
 * Records each display phase during startup on a watcher thread and checks their order. It then
 * answers the sound prompt with FIRE and expects the main menu with sound on.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job: the window opens on the protection splash, then the three splash images, the sound prompt and the main menu. */
public class StartTest {
    @Test
    public void startShowsTheSplashesThePromptAndTheMenu() {
        List<String> seen = new ArrayList<>();
        // Polls every 20 ms. It records a phase only when it differs from the last one recorded,
        // so a phase that lasts several polls appears once.
        Thread watch = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                Object current = Game.current();
                String phase = current == null ? null : current.getClass().getSimpleName();
                if ("SplashCanvas".equals(phase)) {
                    // The flags are tested in the order blank, splash, logo. The first that is
                    // true names the phase, and if none is true the canvas is on the prompt.
                    phase = (Boolean) Game.get(current, "showingBlank") ? "bbx" : (Boolean) Game.get(current, "showingSplash") ? "splogo"
                            : (Boolean) Game.get(current, "showingLogo") ? "logo" : "prompt";
                }
                if (phase != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(phase))) {
                    seen.add(phase);
                }
                Game.sleep(20);
            }
        });
        watch.start();
        Game.bootToPrompt();
        // This gives the watcher time to record the last phase before it is stopped.
        Game.sleep(200);
        watch.interrupt();
        assertEquals(List.of("GameCanvas", "bbx", "splogo", "logo", "prompt"), seen);
        // FIRE answers "Да": sound on, then the main menu.
        Game.press(Game.FIRE);
        Game.waitForScreen("screens.MainMenuScreen");
        assertEquals(3, Game.stat("screens.GameCanvas", "soundSetting"));
        // Even with the main menu showing, the displayed object is still GameCanvas.
        assertTrue(Game.current().getClass().getName().equals("screens.GameCanvas"));
    }
}
