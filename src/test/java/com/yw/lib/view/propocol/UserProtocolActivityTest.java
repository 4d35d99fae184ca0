/*
 * Robolectric tests for the whole consent round trip. A plain Activity stands in for the game.
 * toSkip is called on it, the intent it starts is replayed into a real UserProtocolActivity, a
 * button is clicked, and the screen's result is delivered back to the game. The listener records
 * each callback in order, so the tests can check which answers reached the game and how many. The
 * tests cover both branches: an agreement is stored and answers later calls at once, while a
 * refusal is reported but not stored, so the screen is shown again.
 */
package com.yw.lib.view.propocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProtocolActivityTest {

    private Activity game;
    /**
     * Each callback appends its name and a semicolon, so "agree;agree;" means two agree calls in
     * that order.
     */
    private final StringBuilder answers = new StringBuilder();
    private final OnUserProtocolResponseListener listener = new OnUserProtocolResponseListener() {
        @Override
        public void agree() {
            answers.append("agree;");
        }

        @Override
        public void unAgree() {
            answers.append("unAgree;");
        }
    };

    @Before
    public void setUp() {
        // Each test starts with no stored answer, and the first assertion of the agree test
        // depends on that.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the screen that toSkip started, taps the button and hands its result back to the game. */
    private int answerScreen(Intent started, String buttonName) {
        Activity screen = Robolectric.buildActivity(UserProtocolActivity.class, started).setup().get();
        ProtocolScreensTest.view(screen, buttonName).performClick();
        // A button click must finish the screen before its result code and intent mean anything.
        assertTrue(screen.isFinishing());
        int resultCode = shadowOf(screen).getResultCode();
        // The result is handed back with the same intent the game started, so the game's pending
        // request is the one that receives it.
        shadowOf(game).receiveResult(started, resultCode, shadowOf(screen).getResultIntent());
        return resultCode;
    }

    @Test
    public void agreeIsStoredReportedAndRemembered() {
        assertFalse(UserProtocolActivity.agree(game));
        UserProtocolActivity.toSkip(game, "https://user.test/", "https://private.test/", listener);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://user.test/", started.getStringExtra(UserProtocolActivity.USER_URL_TAG));
        assertEquals("https://private.test/", started.getStringExtra(UserProtocolActivity.PRIVATE_URL_TAG));
        // No callback fires until the user answers.
        assertEquals("", answers.toString());

        assertEquals(Activity.RESULT_OK, answerScreen(started, "btn_agree"));
        assertEquals("agree;", answers.toString());
        assertTrue(UserProtocolActivity.agree(game));
        // This line pins the preference file name and key as written; renaming either in the
        // activity breaks it.
        assertTrue(game.getSharedPreferences("AgreementResult-key-namne", 0).getBoolean("userAgreementResult", false));

        // Once stored, toSkip agrees at once and shows nothing.
        UserProtocolActivity.toSkip(game, listener);
        assertEquals("agree;agree;", answers.toString());
        // Null means toSkip started no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void refusalIsReportedNotStoredAndAskedAgain() {
        UserProtocolActivity.toSkip(game, listener);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Activity.RESULT_CANCELED, answerScreen(started, "btn_refuse"));
        assertEquals("unAgree;", answers.toString());
        assertFalse(UserProtocolActivity.agree(game));

        // The refusal was not stored, so toSkip opens the consent screen again.
        UserProtocolActivity.toSkip(game, listener);
        assertEquals(UserProtocolActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
