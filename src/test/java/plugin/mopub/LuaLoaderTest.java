/*
 * Drives the MoPub plug-in from Lua in the same way: a fresh LuaApp per test, init with an init ad
 * unit and the prelude's listener, and assertions on events, loaded flags and the banner view in
 * the content layout. Unlike the ironSource tests, the banner sits inside a holder view, so banner
 * reaches one level deeper. The log under the MoPub tag is read only to see whether debug logging
 * is on.
 */
package plugin.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ansca.corona.LuaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    private static final String START = "mopub = require 'plugin.mopub'\n";
    private static final String INIT = START + "mopub.init('init-unit', listener)\n";

    /** The banner view that showBanner put in the content layout, inside its holder. */
    private static View banner(LuaApp app) {
        // Before any showBanner the layout has no child, so this throws a NullPointerException.
        return ((ViewGroup) app.content().getChildAt(0)).getChildAt(0);
    }

    @Test
    public void requireGivesTheModuleFunctions() throws Exception {
        LuaApp app = new LuaApp(START);
        assertEquals("hideBanner,init,isBannerLoaded,isInterstitialLoaded,isRewardedVideoLoaded,loadBanner,"
                + "loadInterstitial,loadRewardedVideo,showBanner,showInterstitial,showRewardedVideo",
                app.eval("keys(mopub, 'function')"));
    }

    @Test
    public void initCompletesAndDebugTurnsOnTheSdkLog() throws Exception {
        LuaApp app = new LuaApp(INIT);
        assertEquals("mopub init completed", app.eval("said('name', 'type', 'status')"));
        // Without the third init argument nothing is logged; with true, the first log message
        // names the init ad unit. get(0) can only come from the second app, because the first
        // logged nothing.
        assertTrue(ShadowLog.getLogsForTag("MoPub").isEmpty());
        new LuaApp(START + "mopub.init('init-unit', listener, true)");
        assertEquals("initializeSdk init-unit", ShadowLog.getLogsForTag("MoPub").get(0).msg);
    }

    @Test
    public void aShownAdSendsAnImpressionWithTheFieldsTheSdkGave() throws Exception {
        LuaApp app = new LuaApp(INIT + "mopub.loadBanner('banner-unit')");
        app.run("events = {} mopub.showBanner(true)");
        // Showing a banner is expected to send an impression event whose impressionData holds
        // exactly three fields.
        assertEquals("impression didTrackImpressionWithAdUnitID banner-unit", app.eval("said('type', 'status', 'adUnitId')"));
        assertEquals("adUnitFormat,adUnitID,impressionID", app.eval("keys(events[1].impressionData)"));
        // 36 is the length of the impression id, the length of a hyphenated UUID string.
        assertEquals("Banner banner-unit 36", app.eval("events[1].impressionData.adUnitFormat .. ' ' .. "
                + "events[1].impressionData.adUnitID .. ' ' .. #events[1].impressionData.impressionID"));
    }

    @Test
    public void bannerLoadsShowsAtTheTopReportsClicksAndHides() throws Exception {
        LuaApp app = new LuaApp(INIT + "mopub.loadBanner('banner-unit')");
        // match skips the init completed event that comes first.
        assertEquals("banner didLoadAd banner-unit", app.eval("said('type', 'status', 'adUnitId'):match('banner.*')"));
        assertEquals("true", app.eval("mopub.isBannerLoaded()"));
        app.run("mopub.showBanner(true)");
        assertEquals(Gravity.TOP, LuaApp.gravity(banner(app)));
        app.run("events = {}");
        banner(app).performClick();
        LuaApp.idle();
        // One click gives three statuses, each carrying the banner's ad unit id.
        assertEquals("didClickBanner banner-unit, willLeaveApplicationFromAd banner-unit, didDismissModalViewForAd banner-unit",
                app.eval("said('status', 'adUnitId')"));
        app.run("mopub.hideBanner()");
        assertEquals(0, app.content().getChildCount());
    }

    @Test
    public void bannerGoesToTheBottomUnlessTrueAndHideBeforeShowDoesNothing() throws Exception {
        LuaApp app = new LuaApp(INIT + "mopub.hideBanner()\nmopub.loadBanner('banner-unit')");
        // hideBanner before any show leaves the layout empty and does not fail.
        assertEquals(0, app.content().getChildCount());
        // Only true means the top; any other value, even the string 'top', puts the banner at the
        // bottom.
        app.run("mopub.showBanner('top')");
        assertEquals(Gravity.BOTTOM, LuaApp.gravity(banner(app)));
    }

    @Test
    public void showingTheBannerAgainMovesItAndHideTakesItAway() throws Exception {
        LuaApp app = new LuaApp(INIT + "mopub.loadBanner('banner-unit')");
        // Showing the banner again moves it instead of adding a second holder.
        app.run("mopub.showBanner(true) mopub.showBanner(false)");
        assertEquals(1, app.content().getChildCount());
        assertEquals(Gravity.BOTTOM, LuaApp.gravity(banner(app)));
        app.run("mopub.hideBanner()");
        assertEquals(0, app.content().getChildCount());
    }

    @Test
    public void anEmptyAdUnitIdFailsToLoad() throws Exception {
        LuaApp app = new LuaApp(INIT + "mopub.loadBanner('')\nmopub.loadInterstitial('')\nmopub.loadRewardedVideo('')");
        // Each empty id fails with the same message, though rewarded video uses its own status
        // name, adDidFailToLoad.
        assertEquals("init completed nil, banner didFailToLoadAdWithError The ad unit id is missing or empty., "
                + "interstitial didFailToLoadAdWithError The ad unit id is missing or empty., "
                + "rewardedVideo adDidFailToLoad The ad unit id is missing or empty.", app.eval("said('type', 'status', 'error')"));
        assertEquals("false false false", app.eval("tostring(mopub.isBannerLoaded()) .. ' ' .. "
                + "tostring(mopub.isInterstitialLoaded()) .. ' ' .. tostring(mopub.isRewardedVideoLoaded())"));
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        LuaApp app = new LuaApp(INIT + "mopub.loadInterstitial('interstitial-unit')");
        assertEquals("interstitial didLoadAd", app.eval("said('type', 'status'):match('interstitial.*')"));
        assertEquals("true", app.eval("mopub.isInterstitialLoaded()"));
        app.run("events = {} mopub.showInterstitial()");
        assertEquals("interstitial willAppear, impression didTrackImpressionWithAdUnitID, interstitial didDisappear",
                app.eval("said('type', 'status')"));
        // A shown interstitial is used up.
        assertEquals("false", app.eval("mopub.isInterstitialLoaded()"));
    }

    @Test
    public void showInterstitialBeforeALoadDoesNothing() throws Exception {
        LuaApp app = new LuaApp(INIT);
        app.run("events = {} mopub.showInterstitial()");
        // With nothing loaded, showInterstitial sends no event at all, not even a failure.
        assertEquals("", app.eval("said('status')"));
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        LuaApp app = new LuaApp(INIT + "mopub.loadRewardedVideo('rewarded-unit')");
        assertEquals("adDidLoad rewarded-unit", app.eval("said('status', 'adUnitId'):match('adDidLoad.*')"));
        assertEquals("true", app.eval("mopub.isRewardedVideoLoaded()"));
        app.run("events = {} mopub.showRewardedVideo('rewarded-unit', 'level 3')");
        // rewarded-unit is expected to reward 15 Coins between appearing and disappearing, and the
        // shown video is then used up.
        assertEquals("adDidAppear nil nil, didTrackImpressionWithAdUnitID nil nil, adShouldReward 15 Coins, adDidDisappear nil nil",
                app.eval("said('status', 'rewardAmount', 'rewardCurrencyType')"));
        assertEquals("false", app.eval("mopub.isRewardedVideoLoaded()"));
        app.run("events = {} mopub.showRewardedVideo('rewarded-unit')");
        // The second show of the same unit fails, because nothing is loaded for it any more.
        assertEquals("rewardedVideo adDidFailToPlay No rewarded video is loaded for this ad unit.",
                app.eval("said('type', 'status', 'error')"));
    }

    @Test
    public void aRewardThatDidNotSucceedSendsNoEvent() throws Exception {
        LuaApp app = new LuaApp(INIT + "mopub.loadRewardedVideo('plain-unit')");
        app.run("events = {} mopub.showRewardedVideo('plain-unit')");
        // For plain-unit the test expects no adShouldReward between appearing and disappearing.
        assertEquals("adDidAppear, didTrackImpressionWithAdUnitID, adDidDisappear", app.eval("said('status')"));
    }

    @Test
    public void exitReleasesTheListener() throws Exception {
        LuaApp app = new LuaApp(INIT);
        // Destroying the activity sends onExiting. The Lua state still runs afterwards, but the
        // banner load adds no event, so only the init event remains.
        app.controller.pause().stop().destroy();
        app.run("mopub.loadBanner('banner-unit')");
        assertEquals("init completed", app.eval("said('type', 'status')"));
    }
}
