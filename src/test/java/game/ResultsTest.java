package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job: a win saves and goes on to the next level, ten moves past the budget loses and goes back to the grid, and the last level ends the game. */
public class ResultsTest {
    @Test
    public void aWinSavesAndGoesOnAndALossGoesBackToTheGrid() {
        Game.boot(true);
        Game.openGrid();
        Object puzzle = Game.startLevel(0);
        Object theme = Game.stat("screens.GameCanvas", "music");
        Game.pressCells(new int[] {1, 1});
        Game.waitFor("the result", () -> (Boolean) Game.get(puzzle, "levelEnded"));
        assertEquals(1, Game.get(puzzle, "resultType"));
        byte[][] saveData = (byte[][]) Game.stat("screens.GameCanvas", "saveData");
        assertEquals(3, saveData[0][0]);
        assertEquals(1, saveData[0][1]);
        Game.waitFor("the jingle", () -> Game.stat("screens.GameCanvas", "music") != theme && MainMenuTest.musicPlaying());
        Game.keys("5");
        Game.waitFor("level 1", () -> (Integer) Game.get(puzzle, "levelIndex") == 1 && !(Boolean) Game.get(puzzle, "levelEnded"));
        int budget = (Integer) Game.get(puzzle, "moves");
        for (int press = 0; press < budget + 10; press++) {
            assertEquals(false, Game.get(puzzle, "levelEnded"));
            Game.keys("5");
            Game.settle();
        }
        assertEquals(2, Game.get(puzzle, "resultType"));
        assertEquals(-10, Game.get(puzzle, "moves"));
        assertEquals(0, saveData[0][2]);
        Game.keys("5");
        Game.waitFor("the grid", () -> !(Boolean) Game.get(puzzle, "inGame"));

        // Solving the last level ends the game, and a key returns to the main menu.
        saveData[7][4] = 1;
        Game.press(Game.SOFT_RIGHT);
        Game.waitForScreen("screens.MainMenuScreen");
        Game.openGrid();
        Object last = Game.startLevel(39);
        Game.pressCells(new int[] {0, 3}, new int[] {2, 0}, new int[] {1, 3}, new int[] {4, 1}, new int[] {1, 2}, new int[] {4, 4},
                new int[] {3, 3}, new int[] {6, 2});
        Game.waitFor("the end of the game", () -> (Boolean) Game.get(last, "levelEnded"));
        assertEquals(4, Game.get(last, "resultType"));
        assertEquals(3, saveData[7][4]);
        Game.keys("5");
        Game.waitForScreen("screens.MainMenuScreen");
    }
}
