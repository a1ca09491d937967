/*
 * Tests each player-facing job from end to end, starting from the fresh activity that GameDriver
 * launches with no save file. Tests move between screens by tapping fixed points of the 480 x 800
 * screen, then check GameMain's mode, board, score, clocks and saved bytes. As these tests use it,
 * GameMode is 0 for the intro, 1 the menu, 2 stage select, 3 settings, 4 play, 5 the panel after
 * time runs out and 6 the panel after the target is reached.
 */
package jalnetia.game.numberpang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bayaba.engine.lib.GameObject;

import org.junit.Test;

import java.nio.file.Files;

// One test a job of the game, through balloonbrust as Android starts it.
public class JobsTest extends GameDriver {

    @Test
    public void startFadesTheLogoInHoldsItAndShowsTheMenu() throws Exception {
        frames(70);
        assertEquals(0, game.GameMode);
        // The sleep lets wall-clock time pass, which the test expects frames alone not to supply.
        Thread.sleep(1500);
        frames(40);
        assertEquals(1, game.GameMode);
    }

    @Test
    public void menuOpensStageSelectAndSettings() {
        game.LoadMenuData();
        tap(240, 400);
        assertEquals(2, game.GameMode);
        game.LoadMenuData();
        tap(240, 500);
        assertEquals(3, game.GameMode);
    }

    @Test
    public void unlockedStageStartsAFullBoardAndALockedOneDoesNothing() {
        game.LoadMenuData();
        tap(240, 400);
        // With no save file the stage at (180, 130) is still locked, so the mode stays 2.
        tap(180, 130);
        assertEquals(2, game.GameMode);
        tap(60, 130);
        assertEquals(4, game.GameMode);
        assertEquals(0, game.Current_Stage_no);
        assertEquals(63, game.Game.size());
        for (GameObject t : game.Game)
            assertTrue(t.frame >= 2 && t.frame <= 10);
    }

    @Test
    public void settingsToggleSoundAndVibrationAndSaveAtOnce() throws Exception {
        game.LoadMenuData();
        tap(240, 500);
        tap(240, 440);
        // Bytes 24 and 25 of the data file hold the sound and vibration settings; reading the file
        // right after each tap shows that the save happens at once.
        assertEquals(1, saved(24));
        tap(240, 650);
        assertEquals(1, saved(25));
        assertEquals(550, vibrated());
        tap(240, 440);
        assertEquals(0, saved(24));
        tap(420, 755);
        assertEquals(1, game.GameMode);
    }

    @Test
    public void swipeSwapsTwoTilesButNothingAtTheEdge() {
        play();
        GameObject a = tile(0, 0), b = tile(1, 0);
        // The press is on the centre of tile (0, 0) and the release is 58 points to the right,
        // inside column 1.
        swipe(42, 232, 100, 232);
        frames(5);
        assertEquals(a, tile(1, 0));
        assertEquals(b, tile(0, 0));
        assertEquals(calm(1, 0), game.Board[0][0]);
        assertEquals(calm(0, 0), game.Board[1][0]);
        // Column 6 has no right neighbour, so nothing moves and Board keeps its value.
        swipe(438, 232, 479, 232);
        frames(5);
        for (GameObject t : game.Game)
            assertEquals(GameMain.Const.STOP, t.move);
        assertEquals(calm(6, 0), game.Board[6][0]);
    }

    @Test
    public void runOfThreeVanishesScoresAndTheColumnsFallAndRefill() {
        play();
        // Cell (3, 4) holds calm value 5, so the run is exactly three long, and the score rises by
        // one for each cleared tile.
        board(new int[][] {{0, 4, 8}, {1, 4, 8}, {2, 4, 8}});
        frames(4);
        assertEquals(3, game.Score);
        assertEquals(60, game.Game.size());
        settle();
        for (int x = 0; x < 3; x++) {
            for (int y = 1; y <= 4; y++)
                assertEquals(calm(x, y - 1), game.Board[x][y]); // fell one cell
            assertTrue(game.Board[x][0] >= 2 && game.Board[x][0] <= 10);
        }
    }

    @Test
    public void runOfFourMakesARowBlasterThatClearsItsRow() {
        play();
        board(new int[][] {{0, 4, 8}, {1, 4, 8}, {2, 4, 8}, {3, 4, 8}});
        settle();
        GameObject blaster = null;
        for (GameObject t : game.Game)
            if (t.attack == 1) blaster = t;
        assertEquals(1, blaster.motion);
        int x = column(blaster), y = row(blaster);
        // Using top = min(y, 6) keeps the three 7s inside rows 0 to 8 and always includes the
        // blaster: y = 4 gives rows 4 to 6, and y = 8 gives rows 6 to 8.
        int score = game.Score, top = Math.min(y, 6);
        board(new int[][] {{x, top, 7}, {x, top + 1, 7}, {x, top + 2, 7}});
        frames(4);
        // The seven tiles of the blaster's row plus the two other 7s of the column run make 9.
        assertEquals(7 + 2, game.Score - score);
        assertNull(tile((x + 3) % 7, y));
    }

    @Test
    public void valuesDropByOneOnTheStageClockAndTheBannerShows() {
        play();
        // Moving the stage clock 30 s back makes the next frame lower every value by 1 and show
        // the banner.
        game.Current_Start_Time_Millis -= 30000;
        frames(1);
        assertTrue(game.zero_time_show);
        assertEquals(calm(0, 0) - 1, game.Board[0][0]);
        assertEquals(calm(1, 0) - 1, game.Board[1][0]);
        assertEquals(calm(0, 0) - 1, tile(0, 0).frame, 0);
        board(new int[][] {{0, 4, 8}, {1, 4, 8}, {2, 4, 8}});
        frames(4); // the run is gone and the tiles above it start to fall
        game.Current_Start_Time_Millis -= 30000;
        settle(); // the cells left empty at the top still get new tiles
    }

    @Test
    public void backKeyPausesAndThePauseButtonsWork() {
        play();
        // Tile (3, 2) is centred at (3 * 66 + 42, 2 * 66 + 232) = (240, 364); this first tap lands
        // while play is running.
        tap(240, 364); // a tile centre under the hidden RESUME button
        back();
        frames(2);
        assertTrue(game.Pause);
        GameObject t = tile(3, 2);
        // The RESUME tap must not also reach the board, which tile (3, 2) staying put confirms.
        tap(240, 340);
        assertFalse(game.Pause);
        frames(5);
        assertEquals(t, tile(3, 2)); // the tile under RESUME stayed put
        back();
        // (240, 540) also leaves the pause with play going on; (240, 440) leads to stage select
        // and (240, 640) to the menu.
        tap(240, 540);
        assertEquals(4, game.GameMode);
        assertFalse(game.Pause);
        back();
        tap(240, 440);
        assertEquals(2, game.GameMode);
        tap(60, 130);
        back();
        tap(240, 640);
        assertEquals(1, game.GameMode);
    }

    @Test
    public void countdownAtZeroFailsAndThePanelRetriesOrGoesToTheMenu() {
        play();
        timeRunsOut();
        assertEquals(5, game.GameMode);
        // Taps do nothing until the panel has grown, and 45 frames are enough for its buttons to
        // appear.
        tap(240, 450); // panel still growing: no buttons yet
        assertEquals(5, game.GameMode);
        frames(45);
        tap(240, 450);
        assertEquals(4, game.GameMode);
        // Retrying restarts the countdown, so at least 58 s remain.
        assertTrue(game.ss_time >= 58);
        timeRunsOut();
        frames(50);
        tap(240, 550);
        assertEquals(1, game.GameMode);
    }

    @Test
    public void reachingTheTargetClearsAndNextUnlocksAndSavesTheNextStage() throws Exception {
        play();
        game.Score = game.Stage_clear[0];
        frames(50);
        assertEquals(6, game.GameMode);
        tap(240, 480);
        assertEquals(4, game.GameMode);
        assertEquals(1, game.Current_Stage_no);
        assertEquals(0, game.Score);
        // Byte n unlocks the stage whose Current_Stage_no is n, so passing stage 0 sets byte 1.
        assertEquals(1, saved(1));
        board(new int[0][]);
        game.Score = game.Stage_clear[1];
        frames(50);
        tap(240, 580);
        assertEquals(1, game.GameMode);
        assertEquals(1, saved(2)); // the menu button keeps the unlock too
    }

    @Test
    public void progressAndSettingsAreLoadedAtTheNextStart() throws Exception {
        byte[] data = new byte[26];
        // Bytes 0 and 1 unlock the first two stages and bytes 24 and 25 turn sound and vibration
        // on; start then builds a new activity that loads them.
        data[0] = data[1] = data[24] = data[25] = 1;
        Files.write(DATA.toPath(), data);
        start();
        assertEquals(1, game.StageData[24]);
        assertEquals(1, game.StageData[25]);
        game.LoadMenuData();
        tap(240, 400);
        tap(180, 130);
        assertEquals(4, game.GameMode);
        assertEquals(1, game.Current_Stage_no);
    }

    @Test
    public void backKeyQuitsFromIntroAndMenuAndElsewhereGoesToTheMenu() {
        pressBack();
        assertEquals(1, game.BackKey); // quit: DoGame would System.exit
        // The quit code is cleared by hand before any frame runs.
        game.BackKey = 0;
        game.LoadMenuData();
        pressBack();
        assertEquals(1, game.BackKey);
        game.BackKey = 0;
        tap(240, 400);
        assertEquals(2, game.GameMode);
        back();
        assertEquals(1, game.GameMode);
        tap(240, 500);
        assertEquals(3, game.GameMode);
        back();
        assertEquals(1, game.GameMode);
        play();
        timeRunsOut();
        assertEquals(5, game.GameMode);
        back();
        assertEquals(1, game.GameMode);
        play();
        game.Score = game.Stage_clear[0];
        frames(1);
        assertEquals(6, game.GameMode);
        back();
        assertEquals(1, game.GameMode);
    }

    @Test
    public void anEmptyCellOnASettledBoardGetsANewTile() {
        play();
        back(); // paused: no match check refills
        game.Game.remove(tile(3, 4));
        game.Board[3][4] = -1;
        frames(1);
        assertEquals(63, game.Game.size());
        assertTrue(tile(3, 4).frame >= 2);
    }

    @Test
    public void soundAndVibrationPlayOnlyWhileTheirSettingsAreOn() {
        game.LoadMenuData();
        tap(240, 500);
        assertFalse(played(R.raw.item));
        tap(240, 440);
        tap(420, 755);
        assertTrue(played(R.raw.item));
        tap(240, 400);
        tap(60, 130);
        board(new int[][] {{0, 4, 8}, {1, 4, 8}, {2, 4, 8}});
        frames(4);
        assertEquals(3, game.Score);
        assertTrue(played(R.raw.block_crash1));
        // Vibration was never turned on, so clearing the run does not vibrate.
        assertEquals(0, vibrated());
    }
}
