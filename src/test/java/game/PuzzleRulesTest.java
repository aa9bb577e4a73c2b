package game;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The rules play rests on: a press on each kind of cell, the save after a win over the budget, and a level read from the table. */
public class PuzzleRulesTest {
    /** Rows joined by "/": "." a hole, a plain cell's face, "A" face axis for an arrow, "M" face hits for a multi-hit cell. */
    static String board() {
        StringBuilder board = new StringBuilder();
        for (byte[][] row : Game.cells()) {
            board.append(board.length() > 0 ? "/" : "");
            for (byte[] cell : row) {
                board.append(cell[0] == -1 ? "." : cell[0] == 0 ? "" + cell[1] : (cell[0] == 1 ? "A" : "M") + cell[1] + cell[3]);
            }
        }
        return board.toString();
    }

    static void backToGrid(Object puzzle) {
        InGameMenuTest.menu(puzzle, Game.SOFT_LEFT);
        Game.keys("DDF");
        Game.waitFor("the grid", () -> !(Boolean) Game.get(puzzle, "inGame"));
    }

    @Test
    public void pressesOnEachKindTheSaveOverBudgetAndTheLevelTable() {
        Game.boot(false);
        for (byte[] row : (byte[][]) Game.stat("screens.GameCanvas", "saveData")) {
            Arrays.fill(row, (byte) 1);
        }
        Game.openGrid();
        Object puzzle = Game.startLevel(0);
        // Three presses on a budget of one: solved over the budget, saved as 2.
        Game.pressCells(new int[] {0, 0}, new int[] {0, 0}, new int[] {1, 1});
        Game.waitFor("the result", () -> (Boolean) Game.get(puzzle, "levelEnded"));
        assertEquals(1, Game.get(puzzle, "resultType"));
        assertEquals(-2, Game.get(puzzle, "moves"));
        assertEquals(2, ((byte[][]) Game.stat("screens.GameCanvas", "saveData"))[0][0]);
        Game.keys("5");
        Game.waitFor("level 1", () -> (Integer) Game.get(puzzle, "levelIndex") == 1);

        // Level 13 as the table holds it, shifted 85 pixels left.
        backToGrid(puzzle);
        Game.startLevel(13);
        assertEquals("4 5 5 35 147", Game.get(puzzle, "rowCount") + " " + Game.get(puzzle, "colCount") + " "
                + Game.get(puzzle, "moves") + " " + Game.get(puzzle, "originX") + " " + Game.get(puzzle, "originY"));
        assertEquals("2 3 5", Game.get(puzzle, "rowLabel") + " " + Game.get(puzzle, "colLabel") + " " + Game.get(puzzle, "countLabel"));
        assertEquals("..00./.0110/...A011/..001", board());
        // A plain press beside the arrow: the arrow flips and its axis turns from 1 to 2.
        Game.pressCells(new int[] {2, 4});
        assertEquals("..00./.0101/...A120/..000", board());
        // The arrow pressed: it flips, turns plain and hits its column.
        Game.pressCells(new int[] {2, 3});
        assertEquals("..01./.0111/...00/..010", board());

        // Level 17's multi-hit cell: each press takes a hit and flips its neighbours; the last turns it plain.
        backToGrid(puzzle);
        Game.startLevel(17);
        assertEquals("11.0./01010/0000M12/0.111/.1A020.", board());
        Game.pressCells(new int[] {2, 4});
        assertEquals("11.0./01001/0001M11/0.110/.1A020.", board());
        Game.pressCells(new int[] {2, 4});
        assertEquals("11.0./01010/00001/0.111/.1A020.", board());
    }
}
