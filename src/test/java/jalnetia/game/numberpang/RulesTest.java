/*
 * Checks the rules the jobs rest on: swiping, matching, falling and refilling, the special tiles,
 * both clocks, the last-stage unlock and the 26-byte data file. Each check runs on a board built
 * by GameDriver.board, so the only possible runs are the cells a test sets. Most tests set state
 * directly on GameMain and then count frames, so each assertion follows a known number of steps.
 */
package jalnetia.game.numberpang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bayaba.engine.lib.GameObject;

import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

// The rules the jobs rest on: matching, special tiles, the clocks, the unlock and the data file.
public class RulesTest extends GameDriver {

    @Test
    public void swipeFollowsTheLongerAxisInEveryDirection() {
        play();
        GameObject t = tile(3, 4);
        // Each move follows the longer axis: (-50, -16) is left, (6, -60) is up and (-14, 50) is
        // down. t.x and t.y are read again each time because the tile has moved.
        float[][] by = {{-50, -16}, {6, -60}, {-14, 50}}; // left, up, down
        int[][] cell = {{2, 4}, {2, 3}, {2, 4}};
        for (int i = 0; i < by.length; i++) {
            swipe(t.x, t.y, t.x + by[i][0], t.y + by[i][1]);
            frames(5);
            assertEquals(t, tile(cell[i][0], cell[i][1]));
        }
    }

    @Test
    public void onlyNonZeroRunsOfThreeOrMoreClearAlsoAtTheEdges() {
        play();
        // The edge runs are row 0, columns 4 to 6, and column 0, rows 6 to 8. Row 2's three zeros
        // must not clear, and row 4's two 7s sit between calm values 4 and 3, a run of only two.
        board(new int[][] {{4, 0, 8}, {5, 0, 8}, {6, 0, 8}, {0, 6, 9}, {0, 7, 9}, {0, 8, 9},
                {0, 2, 0}, {1, 2, 0}, {2, 2, 0}, {3, 4, 7}, {4, 4, 7}});
        frames(1);
        for (GameObject t : game.Game) {
            boolean run = (row(t) == 0 && column(t) >= 4) || (column(t) == 0 && row(t) >= 6);
            assertEquals(run ? GameMain.Const.DEAD : GameMain.Const.STOP, t.move);
        }
    }

    @Test
    public void tilesAboveAColumnRunFallAsManyCells() {
        play();
        board(new int[][] {{0, 6, 9}, {0, 7, 9}, {0, 8, 9}});
        settle();
        for (int y = 3; y < 9; y++)
            assertEquals(calm(0, y - 3), game.Board[0][y]);
        assertEquals(3, game.Score);
    }

    @Test
    public void emptyCellsNeverMatchAndAreRefilledOnARestingBoard() {
        play();
        for (int x = 0; x < 3; x++) {
            game.Game.remove(tile(x, 0));
            game.Board[x][0] = -1;
        }
        frames(1);
        assertEquals(63, game.Game.size());
        for (GameObject t : game.Game)
            assertEquals(GameMain.Const.STOP, t.move);
        for (int x = 0; x < 3; x++)
            assertTrue(tile(x, 0).frame >= 2 && tile(x, 0).trans < 0.1f);
    }

    @Test
    public void runsOfFourMakeLineBlastersAndRunsOfFiveACrossBlasterAndATimeTile() {
        // The runs are four in row 4, four in column 3, five in row 4, and four in row 4 crossing
        // four in column 3 at (3, 4).
        int[][][] runs = {
            {{0, 4, 8}, {1, 4, 8}, {2, 4, 8}, {3, 4, 8}},
            {{3, 1, 8}, {3, 2, 8}, {3, 3, 8}, {3, 4, 8}},
            {{0, 4, 8}, {1, 4, 8}, {2, 4, 8}, {3, 4, 8}, {4, 4, 8}},
            {{0, 4, 8}, {1, 4, 8}, {2, 4, 8}, {3, 4, 8}, {3, 5, 8}, {3, 6, 8}, {3, 7, 8}},
        };
        String[] made = {"[1]", "[2]", "[3, 4]", "[1, 2, 4]"};
        play();
        for (int i = 0; i < runs.length; i++) {
            game.LoadGameData();
            board(runs[i]);
            settle();
            ArrayList<Integer> kinds = new ArrayList<Integer>();
            for (GameObject t : game.Game)
                if (t.attack != 0) {
                    kinds.add(t.attack);
                    // Each special kind is also its motion.
                    assertEquals(t.attack, t.motion);
                }
            Collections.sort(kinds);
            assertEquals(made[i], kinds.toString());
        }
    }

    @Test
    public void clearingABlasterClearsItsLinesAndATimeTileAddsTenSecondsUpTo99() {
        int[][] run = {{2, 4, 7}, {3, 4, 7}, {4, 4, 7}};
        play();
        for (int kind = 1; kind <= 3; kind++) {
            game.LoadGameData();
            board(run);
            tile(3, 4).attack = tile(3, 4).motion = kind;
            frames(1);
            for (GameObject t : game.Game) {
                boolean across = row(t) == 4, down = column(t) == 3;
                // Kind 1 clears row 4 and kind 3 clears row 4 and column 3; kind 2 clears column 3
                // plus only the run itself in row 4, columns 2 to 4.
                boolean cleared = kind == 1 ? across : kind == 2 ? down || across && Math.abs(column(t) - 3) <= 1 : across || down;
                assertEquals(cleared ? GameMain.Const.DEAD : GameMain.Const.STOP, t.move);
            }
        }
        int[][] seconds = {{40, 50}, {95, 99}};
        for (int[] s : seconds) {
            game.LoadGameData();
            board(run);
            tile(3, 4).attack = tile(3, 4).motion = 4;
            game.ss_time = s[0];
            // Resetting Start_time keeps the countdown from also ticking during these frames.
            game.Start_time = System.currentTimeMillis();
            frames(4);
            // A time tile adds 10 s, but the total stops at 99: 40 gives 50 and 95 gives 99.
            assertEquals(s[1], game.ss_time);
        }
    }

    @Test
    public void countdownTicksEachSecondWrapsItsTenthsAndFailsAtZero() {
        play();
        // Sound and vibration are turned on so that the failure's sound and vibration can be
        // checked.
        game.StageData[24] = game.StageData[25] = 1;
        game.ss_time = 30;
        game.Start_time -= 1000;
        frames(1);
        assertEquals(29, game.ss_time);
        game.ms_time = 1;
        game.Start_time -= 100;
        frames(1);
        assertEquals(9, game.ms_time);
        timeRunsOut();
        assertEquals(5, game.GameMode);
        assertEquals(550, vibrated());
        assertTrue(played(R.raw.failed1));
    }

    @Test
    public void valuesDropOnTheStagesOwnIntervalZerosLoseTheirKindAndNeverMatch() {
        play();
        // Row 0 holds 1, 0, 1, with special kinds 1 and 2 on the first two tiles.
        board(new int[][] {{0, 0, 1}, {1, 0, 0}, {2, 0, 1}});
        tile(0, 0).attack = tile(0, 0).motion = 1;
        tile(1, 0).attack = tile(1, 0).motion = 2;
        game.Current_Start_Time_Millis = System.currentTimeMillis() - 10000;
        frames(1);
        assertEquals(1, game.Board[0][0]); // stage 1 waits 30 s
        game.Current_Stage_no = 15; // stage 16 waits 10 s
        // On stage 16 the same 10 s is enough: 1 drops to 0, 0 stays 0, and calm value 5 at (3, 0)
        // becomes 4.
        frames(1);
        for (int x = 0; x < 3; x++)
            assertEquals(0, game.Board[x][0]);
        assertEquals(calm(3, 0) - 1, game.Board[3][0]);
        assertEquals(1, tile(0, 0).attack);
        // The tile that was already 0 loses its kind, while the one that has just reached 0 keeps
        // it; the three zeros in a row do not match.
        assertEquals(0, tile(1, 0).attack);
        for (GameObject t : game.Game)
            assertEquals(GameMain.Const.STOP, t.move);
    }

    @Test
    public void nextOnTheLastStageStaysThere() throws Exception {
        play();
        game.Current_Stage_no = 23;
        game.Score = game.Stage_clear[23];
        frames(50);
        tap(240, 480);
        // Stage index 23 is the last, so Next keeps it and still sets its byte.
        assertEquals(23, game.Current_Stage_no);
        assertEquals(1, saved(23));
    }

    @Test
    public void dataFileHoldsAllTheBytesAndAMissingOrEmptyOneChangesNothing() throws Exception {
        game.StageData[5] = game.StageData[25] = 1;
        game.SaveData();
        byte[] saved = Files.readAllBytes(DATA.toPath());
        assertEquals(26, saved.length);
        game.StageData = new byte[26];
        assertTrue(game.LoadData());
        assertArrayEquals(saved, game.StageData);
        DATA.delete();
        assertFalse(game.LoadData());
        Files.write(DATA.toPath(), new byte[0]);
        // An empty file still returns true and leaves StageData as it was.
        assertTrue(game.LoadData());
        assertArrayEquals(saved, game.StageData);
    }
}
