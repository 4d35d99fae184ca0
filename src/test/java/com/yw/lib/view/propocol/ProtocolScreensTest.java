/*
 * Robolectric tests that build UserProtocolActivity and ProtocolWebActivity directly and check
 * what each shows and opens. The view helper finds widgets by resource-id name, and
 * UserProtocolActivityTest reuses it. tapLink clicks the span under a link title and reads the URL
 * from the intent that the click started. The tests check three things: back press leaves the
 * consent screen open, each link opens the URL passed as an extra or else a built-in default, and
 * the web page loads the URL that skip passed and finishes when its close button is clicked.
 */
package com.yw.lib.view.propocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolScreensTest {

    /**
     * The cast to T is unchecked, so if the found view has the wrong type, the ClassCastException
     * is thrown at the caller's assignment rather than here.
     */
    static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Taps the link over the given title and returns the URL of the page it opens. */
    private static String tapLink(Activity screen, String linkTitle) {
        TextView content = view(screen, "tv_content");
        Spanned text = (Spanned) content.getText();
        // The title must occur in the text; the first ClickableSpan covering its first character
        // is the one clicked.
        int at = text.toString().indexOf(linkTitle);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        // getNextStartedActivity removes the intent from the shadow's queue, so two taps in a row
        // each see only their own intent.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProtocolWebActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("url");
    }

    @Test
    public void screenShowsTitleAndMessageAndIgnoresBack() {
        Activity screen = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        assertEquals("用户协议和隐私政策说明", ((TextView) view(screen, "tx_title")).getText().toString());
        String message = ((TextView) view(screen, "tv_content")).getText().toString();
        assertTrue(message.startsWith("感谢使用本游戏"));
        assertTrue(message.endsWith("《隐私政策》和《用户协议》"));
        // The user has to press a button to choose, so back press must not close the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void linksOpenTheGivenUrlsElseTheDefaults() {
        Intent intent = new Intent()
                .putExtra(UserProtocolActivity.USER_URL_TAG, "https://user.test/")
                .putExtra(UserProtocolActivity.PRIVATE_URL_TAG, "https://private.test/");
        Activity given = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        assertEquals("https://private.test/", tapLink(given, "《隐私政策》"));
        assertEquals("https://user.test/", tapLink(given, "《用户协议》"));

        // With no extras, the screen falls back to its built-in addresses.
        Activity defaults = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        assertEquals("https://static.sample-games.example/Lianyun/yinsi-game.html", tapLink(defaults, "《隐私政策》"));
        assertEquals("https://static.sample-games.example/Lianyun/yonghu.html", tapLink(defaults, "《用户协议》"));
    }

    @Test
    public void webPageLoadsItsUrlAndCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // skip only starts the intent; building the page from that same intent makes the page read
        // the extras that skip put in.
        ProtocolWebActivity.skip(game, "https://private.test/");
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(ProtocolWebActivity.class, intent).setup().get();
        assertEquals("https://private.test/", shadowOf((WebView) view(page, "yw_mi_web_view")).getLastLoadedUrl());
        // The explicit type witness is needed because a bare call chain gives the generic helper
        // nothing to infer T from.
        ProtocolScreensTest.<View>view(page, "mi_btn_close").performClick();
        assertTrue(page.isFinishing());
    }
}
