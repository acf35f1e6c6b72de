package com.en.battle.funescape;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The start example (README): launches the game as Android would, with the engine library loaded
 * and the ad servers' stand-in running. Not part of the plain test run.
 */
public class StartGame extends GameTestBase {

    @Test
    public void start() {
        // Starting the game sets MyGame.activity to this activity.
        assertSame(game, MyGame.activity);
        System.out.println(game.getTitle() + " is running: MyGame.activity is set ("
                + MyGame.activity.getComponentName().flattenToShortString() + "), engine library loaded");
    }
}
