/*
 * Drives the ironSource plug-in from Lua, with each test starting a fresh LuaApp whose script
 * requires the module and usually calls init with the prelude's listener. Assertions read the
 * recorded events through said, query module functions through eval, and inspect the banner views
 * added to the activity's content layout. They also check the calls logged under the IronSource
 * tag. The client-side-callback setting lives in a process-wide config object, so newProcess
 * resets it before each test, and tests that need it pass clientSideCallback = true to init.
 */
package plugin.ironSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import com.ansca.corona.LuaApp;
import com.ironsource.adapters.supersonicads.SupersonicConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    private static final String START = "ironSource = require 'plugin.ironSource'\n";
    /**
     * INIT turns client-side callbacks on, which the offerwall credit test needs;
     * creditsFailWhileClientSideCallbacksAreOff builds its own init without it.
     */
    private static final String INIT = START
            + "ironSource.init(listener, {androidAppKey = 'app-key', clientSideCallback = true})\n";

    @Before
    public void newProcess() {
        // Each test is a new app process, where client-side callbacks start off.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
    }

    /**
     * Messages come in log order. Robolectric's ShadowLog is reset between tests, so only this
     * test's calls appear, which the exact-list assertions rely on.
     */
    private static List<String> sdkLog() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IronSource")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void requireGivesTheModuleFunctions() throws Exception {
        LuaApp app = new LuaApp(START);
        // An exact list of sorted function names, so an added or a missing export both fail this
        // test.
        assertEquals("debugMode,destroyBanner,getAdId,getOfferwallCredits,getRewardedVideoPlacementInfo,getSize,"
                + "hide,init,isLoaded,load,setProperties,show", app.eval("keys(ironSource, 'function')"));
    }

    @Test
    public void initForwardsTheAvailabilityCallbacks() throws Exception {
        LuaApp app = new LuaApp(INIT);
        // Right after init, with no load call, two events are expected: rewarded video and
        // offerwall both report available true with isError false.
        assertEquals("ironSource rewardedVideo availabilityChanged true false, "
                + "ironSource offerwall wallAvailable true false", app.eval("said('name', 'type', 'phase', 'available', 'isError')"));
    }

    @Test
    public void aMissingOrEmptyKeyEndsInTheFailureEvents() throws Exception {
        // Three ways to lack a key: no androidAppKey field, an empty one, and no options table at
        // all.
        for (String options : new String[] {"{clientSideCallback = true}", "{androidAppKey = ''}", "nil"}) {
            LuaApp app = new LuaApp(START + "ironSource.init(listener, " + options + ")\n"
                    + "ironSource.load('interstitial')\nironSource.show('rewardedVideo')\nironSource.show('offerwall')");
            // Each later load or show is expected to fail with isError true, after both
            // availabilities were reported false.
            assertEquals("availabilityChanged false false, wallAvailable false false, adLoadFailed nil true, "
                    + "adShowError nil true, wallShowFailed nil true", app.eval("said('phase', 'available', 'isError')"));
            // events[3] is the adLoadFailed from the interstitial load, and its error carries the
            // init failure reason.
            assertEquals("init failed: the app key is missing or empty", app.eval("events[3].error"));
        }
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        LuaApp app = new LuaApp(INIT + "ironSource.show('interstitial')");
        // match drops the init availability events that come first, so only the show failure is
        // compared.
        assertEquals("adShowFailed no interstitial is loaded", app.eval("said('phase', 'error'):match('adShowFailed.*')"));
        // Emptying events before each step lets said see only that step's events.
        app.run("events = {} ironSource.load('interstitial')");
        assertEquals("interstitial adReady false", app.eval("said('type', 'phase', 'isError')"));
        assertEquals("true", app.eval("ironSource.isLoaded('interstitial')"));
        app.run("events = {} ironSource.show('interstitial')");
        assertEquals("adOpened, adShowSucceeded, adClosed", app.eval("said('phase')"));
        // A shown interstitial is used up, so it must be loaded again before the next show.
        assertEquals("false", app.eval("ironSource.isLoaded('interstitial')"));
    }

    @Test
    public void rewardedVideoPlaysThroughAndRewards() throws Exception {
        LuaApp app = new LuaApp(INIT);
        // Rewarded video counts as loaded straight after init, with no load call.
        assertEquals("true", app.eval("ironSource.isLoaded('rewardedVideo')"));
        app.run("events = {} ironSource.show('rewardedVideo', {placement = 'Home_Screen'})");
        // Only adRewarded carries reward fields; Home_Screen's 10 Coins match what
        // getRewardedVideoPlacementInfo reports in the next test.
        assertEquals("rewardedVideo adOpened nil nil, rewardedVideo adStarted nil nil, rewardedVideo adEnded nil nil, "
                + "rewardedVideo adRewarded Coins 10, rewardedVideo adClosed nil nil",
                app.eval("said('type', 'phase', 'rewardName', 'rewardAmount')"));
    }

    @Test
    public void placementInfoComesFromThePlacementAndIsNilForAnUnknownOne() throws Exception {
        // info joins amount, name and capped flag with spaces, and tostring lets a missing field
        // print as nil.
        LuaApp app = new LuaApp(START + "function info(name) local i = ironSource.getRewardedVideoPlacementInfo(name)\n"
                + "return tostring(i.rewardAmount) .. ' ' .. tostring(i.rewardName) .. ' ' .. tostring(i.isRewardedVideoPlacementCapped) end");
        assertEquals("10 Coins false", app.eval("info('Home_Screen')"));
        assertEquals("5 Gems true", app.eval("info('Game_Over')"));
        // An unknown placement still gives a table, because indexing i does not fail, and its
        // capped field is false rather than nil.
        assertEquals("nil nil false", app.eval("info('Nowhere')"));
    }

    @Test
    public void aStringPlacementIsShownAndOtherwiseTheDefaultOne() throws Exception {
        LuaApp app = new LuaApp(INIT + "ironSource.load('interstitial')");
        // Expected per call: Nowhere fails as an unknown interstitial placement and leaves the ad
        // loaded. The number 7 is not a string, so the default placement is shown. Game_Over is
        // capped and fails. Rewarded video with no placement plays and rewards Virtual Item.
        // Nowhere fails for the offerwall, and Store opens and closes it.
        app.run("events = {}\n"
                + "ironSource.show('interstitial', {placement = 'Nowhere'})\n"
                + "ironSource.show('interstitial', {placement = 7})\n"
                + "ironSource.show('rewardedVideo', {placement = 'Game_Over'})\n"
                + "ironSource.show('rewardedVideo')\n"
                + "ironSource.show('offerwall', {placement = 'Nowhere'})\n"
                + "ironSource.show('offerwall', {placement = 'Store'})");
        assertEquals("adShowFailed unknown interstitial placement Nowhere nil, adOpened nil nil, adShowSucceeded nil nil, "
                + "adClosed nil nil, adShowError rewardedVideo placement Game_Over is capped nil, adOpened nil nil, "
                + "adStarted nil nil, adEnded nil nil, adRewarded nil Virtual Item, adClosed nil nil, "
                + "wallShowFailed unknown offerwall placement Nowhere nil, wallOpened nil nil, wallClosed nil nil",
                app.eval("said('phase', 'error', 'rewardName')"));
    }

    @Test
    public void offerwallShowsAndCreditsTheUser() throws Exception {
        LuaApp app = new LuaApp(INIT + "ironSource.getOfferwallCredits()");
        assertEquals("true", app.eval("ironSource.isLoaded('offerwall')"));
        // before holds the totalCredits of the last event, the credits reply to the
        // getOfferwallCredits call in the start script, as a baseline.
        app.run("before = events[#events].totalCredits events = {} ironSource.show('offerwall')");
        app.run("ironSource.getOfferwallCredits()");
        assertEquals("wallOpened nil false, wallClosed nil false, wallCredited 100 false",
                app.eval("said('phase', 'credits', 'isError')"));
        // events[3] is the credits event after the show: the total grew by exactly the 100
        // credited, and totalCreditsFlag is false.
        assertEquals("100 false", app.eval("events[3].totalCredits - before .. ' ' .. tostring(events[3].totalCreditsFlag)"));
    }

    @Test
    public void creditsFailWhileClientSideCallbacksAreOff() throws Exception {
        // This init leaves clientSideCallback out, and newProcess guarantees that the shared
        // setting starts off.
        LuaApp app = new LuaApp(START + "ironSource.init(listener, {androidAppKey = 'app-key'})\n"
                + "ironSource.show('offerwall')\nironSource.getOfferwallCredits()");
        assertEquals("wallCreditsFailed true client-side callbacks are off",
                app.eval("said('phase', 'isError', 'error'):match('wallCreditsFailed.*')"));
    }

    @Test
    public void bannerShowsAtTheTopLoadsReportsClicksAndHides() throws Exception {
        LuaApp app = new LuaApp(INIT + "ironSource.load('banner', {placement = 'Menu_Banner'})\n"
                + "ironSource.show('banner', {position = 'top'})");
        // The banner is the content layout's first child, and its gravity is read from its
        // FrameLayout params.
        View banner = app.content().getChildAt(0);
        assertEquals(Gravity.TOP, LuaApp.gravity(banner));
        assertEquals("banner adLoaded false", app.eval("said('type', 'phase', 'isError'):match('banner.*')"));
        assertEquals("true", app.eval("ironSource.isLoaded('banner')"));
        // getSize returns two values, height first: 50 by 320 here, and 90 by 728 for a tablet
        // banner.
        assertEquals("50 320", app.eval("table.concat({ironSource.getSize()}, ' ')"));
        app.run("events = {}");
        // The click happens outside run, so idle must follow it before said is read, to let any
        // event delivery posted to the main looper run.
        banner.performClick();
        LuaApp.idle();
        // One click is expected to give these four phases in this order.
        assertEquals("adClicked, adScreenPresented, adLeftApplication, adScreenDismissed", app.eval("said('phase')"));
        app.run("ironSource.hide('banner')");
        assertEquals(0, app.content().getChildCount());
    }

    @Test
    public void bannerGoesToTheBottomHasTheTabletSizeAndIsDestroyed() throws Exception {
        LuaApp app = new LuaApp(INIT + "ironSource.load('banner', {tablet = true})\n"
                + "ironSource.show('banner', {position = 'bottom'})");
        assertEquals(Gravity.BOTTOM, LuaApp.gravity(app.content().getChildAt(0)));
        assertEquals("90 728", app.eval("table.concat({ironSource.getSize()}, ' ')"));
        // hide then show with no new load brings the loaded banner back; a show without a position
        // puts it at the bottom.
        app.run("ironSource.hide('banner') ironSource.show('banner')");
        View banner = app.content().getChildAt(0);
        assertEquals(Gravity.BOTTOM, LuaApp.gravity(banner));
        // After destroyBanner the view stays in the layout (one child), but a click on it sends no
        // events.
        app.run("events = {} ironSource.destroyBanner()");
        banner.performClick();
        LuaApp.idle();
        assertEquals(1, app.content().getChildCount());
        assertEquals("", app.eval("said('phase')"));
    }

    @Test
    public void getSizeBeforeAShowGivesNothingAndAnotherShowReplacesTheBanner() throws Exception {
        LuaApp app = new LuaApp(INIT + "ironSource.load('banner')");
        // select('#') counts returned values, so 0 means getSize returns nothing before a show,
        // not even nil.
        assertEquals("0", app.eval("select('#', ironSource.getSize())"));
        app.run("ironSource.show('banner', {position = 'top'})");
        View first = app.content().getChildAt(0);
        // A second show replaces the view rather than adding one, so there is one child at the
        // default bottom, and the old view's clicks send nothing.
        app.run("ironSource.show('banner')");
        assertEquals(1, app.content().getChildCount());
        assertEquals(Gravity.BOTTOM, LuaApp.gravity(app.content().getChildAt(0)));
        app.run("events = {}");
        first.performClick();
        LuaApp.idle();
        assertEquals("", app.eval("said('phase')"));
        app.run("ironSource.hide('banner')");
        assertEquals(0, app.content().getChildCount());
    }

    @Test
    public void setPropertiesPassesEachField() throws Exception {
        new LuaApp(START + "ironSource.setProperties({age = 30, dynamicUserId = 'd-1', gender = 'male', userId = 'u-1',"
                + " mediationSegment = 'whales', mediationType = 'cpm'})");
        // The log must show the fields in this fixed order, whatever order pairs gives for the
        // table.
        assertEquals(List.of("setAge 30", "setDynamicUserId d-1", "setGender male", "setUserId u-1",
                "setMediationSegment whales", "setMediationType cpm"), sdkLog());
    }

    @Test
    public void setPropertiesSkipsWrongTypesAnUnknownGenderAndNonTables() throws Exception {
        // Each field here has the wrong type or an unaccepted value: '30' is a string where a
        // number is needed, and 'other' is not an accepted gender. A non-table argument is ignored
        // as well, so only gender 'unknown' reaches the log.
        new LuaApp(START + "ironSource.setProperties({age = '30', dynamicUserId = 5, gender = 'other', userId = true,"
                + " mediationSegment = {}, mediationType = 7})\n"
                + "ironSource.setProperties('age')\n"
                + "ironSource.setProperties({gender = 'unknown'})");
        assertEquals(List.of("setGender unknown"), sdkLog());
    }

    @Test
    public void isLoadedOfAnUnknownTypeGivesNothing() throws Exception {
        LuaApp app = new LuaApp(INIT);
        // An unknown ad type returns no value at all, not false, so the count is 0.
        assertEquals("0", app.eval("select('#', ironSource.isLoaded('video'))"));
    }

    @Test
    public void getAdIdGivesTheSameAdvertisingIdEachTime() throws Exception {
        LuaApp app = new LuaApp(START + "first, second = ironSource.getAdId(), ironSource.getAdId()");
        // The id must have the hyphenated 8-4-4-4-12 lowercase hex shape, and a second call must
        // give the same value.
        assertTrue(app.eval("first").matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals("true", app.eval("first == second"));
    }

    @Test
    public void debugModeRunsTheIntegrationCheck() throws Exception {
        new LuaApp(INIT + "ironSource.debugMode()");
        // The integration report is the last log entry: the activity, the app key, all four ad
        // units, and each listener set.
        assertEquals("validateIntegration com.ansca.corona.CoronaActivity: app key app-key, "
                + "ad units [OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER], offerwall listener true, "
                + "interstitial listener true, rewarded video listener true", sdkLog().get(sdkLog().size() - 1));
    }

    @Test
    public void suspendResumeAndExitReachTheSdk() throws Exception {
        LuaApp app = new LuaApp(START);
        // The expected log traces the activity: setup's first resume sends nothing because paused
        // starts false. The pause, resume and second pause then map to onPause, onResume and
        // onPause. stop is not passed on, and destroy's exit also reaches the SDK as onPause.
        app.controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("onPause com.ansca.corona.CoronaActivity", "onResume com.ansca.corona.CoronaActivity",
                "onPause com.ansca.corona.CoronaActivity", "onPause com.ansca.corona.CoronaActivity"), sdkLog());
    }
}
