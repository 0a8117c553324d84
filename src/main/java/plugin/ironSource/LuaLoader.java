/*
 * Exposes the ironSource ad mediation SDK to Corona Lua code as a library of named functions, and
 * turns SDK callbacks into "ironSource" events for a single Lua listener. invoke registers one
 * function object per Lua name. init stores the listener as a registry reference and creates a
 * runtime task dispatcher, and every SDK listener uses that dispatcher to move onto the Lua thread
 * before it builds an event table with phase, type and isError fields. Banner state (current
 * layout, loaded flag, placement and tablet flag) is shared by load, show, hide, isLoaded, getSize
 * and destroyBanner, and show and hide change views on the UI thread. init must run before any
 * show or SDK callback, because those paths send through initDispatcher and initListener.
 */
package plugin.ironSource;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.EBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;

/**
 * Corona calls invoke when Lua requires the plugin, and calls the runtime listener methods on
 * lifecycle changes; the constructor registers for those. Each Lua-facing function is an inner
 * class so it can read and write this instance's banner and listener fields.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    /**
     * Set only by init from options.androidAppKey when that is a string. It is never reset, so a
     * later init without the key reuses the previous key, and with no key at all null goes to
     * IronSource.init.
     */
    private String appKey = null;
    /**
     * Static and rewritten on every getSize call from the Lua display table; getSize is the only
     * code that reads or writes these.
     */
    private static double actualHeight, actualWidth;
    /**
     * Holds the banner view from the latest show("banner"). It is null until then. It is set on
     * the UI thread and read on the Lua thread too.
     */
    private volatile IronSourceBannerLayout mIronSourceBannerLayout=null;
    /**
     * True only after the banner load callback succeeds. A load failure or hide sets it back to
     * false.
     */
    private boolean isBannerLoaded=false;
    /**
     * Chosen by load("banner") through options.tablet and read later inside show's UI-thread
     * runnable to pick EBannerSize.TABLET over BANNER. It defaults to false, so phones get the
     * standard banner size unless Lua opts in.
     */
    private boolean isTablet = false;
    /**
     * Static, so every LuaLoader instance in the process shares one banner placement name.
     */
    private static String bannerPlacement;
    /** Lua registry ID to the Lua function to be called for the plugin's events; -1 is none. */
    private int initListener = -1;

    /**
     * Built by init from the Lua state. SDK callbacks can arrive on threads other than the Lua
     * thread, so every listener sends a CoronaRuntimeTask through this dispatcher and touches the
     * LuaState only inside executeUsing. It is null until init has run.
     */
    private CoronaRuntimeTaskDispatcher initDispatcher;

    /** Create a new Lua interface to this plugin. */
    public LuaLoader() {
        // Register this plugin as a Corona runtime listener.
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Corona passes the module name at index 1. L.register fills a global table of that name with
     * the functions and leaves the table on the stack, which is why the method returns 1: require
     * gets that table back.
     */
    @Override
    public int invoke(LuaState L) {
        // The Lua name of each entry comes from its getName, not from the class name, so a new
        // function needs both a NamedJavaFunction class and an entry in this array.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new init(), 
            new load(),
            new show(),
            new hide(),
            new isLoaded(),
            new setProperties(),
            new getRewardedVideoPlacementInfo(),
            new getOfferwallCredits(),
            new getSize(),
            new getAdId(),
            new destroyBanner(),
            new debugMode()
        };

        String libName = L.toString( 1 );
        L.register(libName, luaFunctions);
        return 1;
    }

    /**
     * Passes whatever layout the last show("banner") created to the SDK. Unlike hide, it runs on
     * the Lua thread, leaves the view in the content layout and leaves isBannerLoaded and the
     * field as they were.
     */
    private class destroyBanner implements NamedJavaFunction {
        @Override
        public String getName() {
            return "destroyBanner";
        }
        @Override
        public int invoke(LuaState L)
        {
          // Before any show("banner") the field is still null, and that null is what gets passed.
          IronSource.destroyBanner(mIronSourceBannerLayout);
          return 0;
        }
    }
    /**
     * Returns exactly one value to Lua: the advertising ID string, or nil when the lookup throws.
     */
    private class getAdId implements NamedJavaFunction {
        @Override
        public String getName() {
            return "getAdId";
        }
        @Override
        public int invoke(LuaState L)
        {
            AdvertisingIdClient.Info adInfo = null;
            try {
                // AdvertisingIdClient.getAdvertisingIdInfo is a blocking Play services call, so
                // the Lua thread waits here until it answers or throws.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(CoronaEnvironment.getApplicationContext());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
            // adInfo stays null when any of the three caught exceptions occurred; the stack traces
            // are printed and Lua sees nil rather than an error.
            if (adInfo != null) {
                L.pushString(adInfo.getId());
            } else {
                L.pushNil();
            }
            return 1;
        }
    }
    /**
     * Returns two numbers, height first and then width, converted from the banner view's pixel
     * size into Corona content units.
     */
    private class getSize implements NamedJavaFunction {
        @Override
        public String getName() {
            return "getSize";
        }
        @Override
        public int invoke(LuaState L)
        {
            // Before any show("banner") there is no banner to measure, and Lua receives nothing.
            if (mIronSourceBannerLayout == null) {
                return 0;
            }
            // getGlobal pushes the display table; pushString and getTable(-2) replace the key with
            // display.actualContentHeight, so the number sits at -1 for toNumber.
            L.getGlobal("display");
            L.pushString("actualContentHeight");
            L.getTable(-2);
            actualHeight = L.toNumber(-1);
            // The same steps read display.actualContentWidth, the value that drives the conversion
            // below.
            L.getGlobal("display");
            L.pushString("actualContentWidth");
            L.getTable(-2);
            actualWidth = L.toNumber(-1);
            // Fills a DisplayMetrics from the Corona activity's default display; widthPixels is
            // the screen width in device pixels, the denominator of the scale factor.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            CoronaEnvironment.getCoronaActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Banner size converted from device pixels to content units
            L.pushNumber((actualWidth/width)*mIronSourceBannerLayout.getHeight());
            // Both values use the width ratio as one scale. Example: content width 320, screen
            // width 1080 px and a banner of 1080 by 150 px give a factor of 320/1080 ≈ 0.296, so
            // Lua receives about 44.4 for height and 320 for width.
            L.pushNumber((actualWidth/width)*mIronSourceBannerLayout.getWidth());
          return 2;
        }
    }
    /**
     * Takes no arguments and returns nothing to Lua directly.
     */
    private class getOfferwallCredits implements NamedJavaFunction {
        @Override
        public String getName() {
            return "getOfferwallCredits";
        }
        @Override
        public int invoke(LuaState L)
        {
          // The answer comes back asynchronously; a failure reaches Lua as the wallCreditsFailed
          // event from the offerwall listener that init sets.
          IronSource.getOfferwallCredits();
          return 0;
        }
    }
    /**
     * Takes a placement name at index 1 and returns one table with rewardAmount, rewardName and
     * isRewardedVideoPlacementCapped.
     */
    private class getRewardedVideoPlacementInfo implements NamedJavaFunction {
        @Override
        public String getName() {
            return "getRewardedVideoPlacementInfo";
        }
        @Override
        public int invoke(LuaState L)
        {
            // When the SDK has no matching placement it returns null, and the defaults below (null
            // name, zero amount) then make both reward fields nil.
            Placement placement=IronSource.getRewardedVideoPlacementInfo(L.toString(1));
            String rewardName = null;
            int rewardAmount = 0;
            if(placement!=null){
                rewardName=placement.getRewardName();
                rewardAmount=placement.getRewardAmount();
            }
            // Preallocates room for the three hash fields set below; the new table sits at -1 and
            // each setField(-2, ...) stores into it after its value is pushed.
            L.newTable(0, 3);
            // A zero amount is treated like a missing placement. Example: a placement whose amount
            // is 0 gives rewardAmount = nil, the same as an unknown placement name.
            if (rewardAmount != 0) {
                L.pushInteger(rewardAmount);
            } else {
                L.pushNil();
            }
            L.setField(-2, "rewardAmount");

            
            if (rewardName != null) {
                L.pushString(rewardName);
            } else {
                L.pushNil();
            }
            L.setField(-2, "rewardName");
            // The capped check is its own SDK query on the same name, so this field is a boolean
            // even when the placement lookup gave null.
            L.pushBoolean(IronSource.isRewardedVideoPlacementCapped(L.toString(1)));
            L.setField(-2, "isRewardedVideoPlacementCapped");
          return 1;
        }
    }
    /**
     * Reads optional keys from a table at index 1 and forwards each to the SDK. A non-table
     * argument does nothing, and each key is applied only when its Lua type matches, so
     * wrong-typed values are skipped silently.
     */
    private class setProperties implements NamedJavaFunction {
        @Override
        public String getName() {
            return "setProperties";
        }
        @Override
        public int invoke(LuaState L)
        {
            if ( L.isTable( 1 ) ) {
                // Each getField pushes one value and the matching pop(1) removes it, so the stack
                // returns to its starting height after every key.
                L.getField(1, "age");
                if ( L.type( -1 ) == LuaType.NUMBER ) { IronSource.setAge(L.toInteger(-1)); }
                L.pop(1);
                L.getField(1, "dynamicUserId");
                if ( L.type( -1 ) == LuaType.STRING ) { IronSource.setDynamicUserId(L.toString(-1)); }
                L.pop(1);
                L.getField(1, "gender");
                // Only the exact strings "male", "female" and "unknown" reach the SDK; the match
                // is case-sensitive, so "Male" is ignored.
                if ( L.type( -1 ) == LuaType.STRING ) { 
                    if(L.toString(-1).equals("male")){IronSource.setGender("male");}
                    else if(L.toString(-1).equals("female")){IronSource.setGender("female");}
                    else if(L.toString(-1).equals("unknown")){IronSource.setGender("unknown");}
                }
                L.pop(1);
                L.getField(1, "userId");
                if ( L.type( -1 ) == LuaType.STRING ) { IronSource.setUserId(L.toString(-1)); }
                L.pop(1);
                L.getField(1, "mediationSegment");
                if ( L.type( -1 ) == LuaType.STRING ) { IronSource.setMediationSegment(L.toString(-1)); }
                L.pop(1);
                L.getField(1, "mediationType");
                if ( L.type( -1 ) == LuaType.STRING ) { IronSource.setMediationType(L.toString(-1)); }
                L.pop(1);
            }
            return 0;
        }
    }
    /**
     * Returns one boolean for "banner", "interstitial", "rewardedVideo" or "offerwall", and
     * nothing for any other string.
     */
    private class isLoaded implements NamedJavaFunction {
        @Override
        public String getName() {
            return "isLoaded";
        }
        @Override
        public int invoke(LuaState L)
        {
            boolean returnValue = false;
            if(L.toString(1).equals("banner")) {
                // The banner answer comes from this plugin's own flag, which the banner callbacks
                // update on the Lua thread; the other three types ask the SDK directly.
                L.pushBoolean(isBannerLoaded);
                returnValue = true;
            }
            else if(L.toString(1).equals("interstitial")) {
                L.pushBoolean(IronSource.isInterstitialReady());
                returnValue = true;
            }
            else if(L.toString(1).equals("rewardedVideo")) {
                L.pushBoolean(IronSource.isRewardedVideoAvailable());
                returnValue = true;
            }
            else if(L.toString(1).equals("offerwall")) {
                L.pushBoolean(IronSource.isOfferwallAvailable());
                returnValue = true;
            }
          // The count matches what was pushed: 1 after one of the known types, 0 otherwise, so Lua
          // sees nil for an unknown type.
          return returnValue ? 1 : 0;
        }
    }

    /**
     * Takes an ad type at index 1; only "banner" changes anything, and it returns no values.
     */
    private class hide implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hide";
        }
        @Override
        public int invoke(LuaState L)
        {
            if(L.toString(1).equals("banner")) {
                // The SDK banner is destroyed and its view removed on the UI thread, so a
                // show("banner") called just before has made its banner by then.
                isBannerLoaded = false;
                Runnable activityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        IronSource.destroyBanner(mIronSourceBannerLayout);
                        // android.R.id.content is the activity's content FrameLayout, the same
                        // container that show adds the banner to.
                        FrameLayout rootLayout = (FrameLayout) CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
                        // The field keeps the old layout after hide, so getSize still reports a
                        // size and the next show passes this layout to destroyBanner and
                        // removeView before making a new one.
                        rootLayout.removeView(mIronSourceBannerLayout);
                    }
                }; 
                // Called from the Lua thread, this only queues the runnable. hide returns at once,
                // and the runnable reads the field when it runs, so it acts on whichever layout is
                // current at that moment.
                CoronaEnvironment.getCoronaActivity().runOnUiThread(activityRunnable);
            }
            else if(L.toString(1).equals("interstitial")) {
                
            }
          return 0;
        }
    }
    /**
     * Shows an ad of the type named at index 1. The banner is built and added on the UI thread,
     * while interstitial, rewarded video and offerwall are shown straight from the Lua thread,
     * each with an optional placement from the options table at index 2.
     */
    private class show implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show";
        }
        @Override
        public int invoke(LuaState L)
        {
            if(L.toString(1).equals("banner")) {
                // Only the string value of options.position is read on the Lua thread. The
                // runnable later runs on the UI thread and must not touch the LuaState.
                String position=null;
                if ( L.isTable( 2 ) ) {
                    L.getField(2, "position");
                    if ( L.isString( -1 ) ) {
                        position=L.toString(-1);
                    }
                    L.pop(1);
                }
                // The anonymous Runnable can only capture a final local, so position is copied
                // here before the runnable is built.
                final String layout=position;
                Runnable activityRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, where the view hierarchy may be changed.
                        FrameLayout rootLayout = (FrameLayout) CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
                        EBannerSize size;
                        if (isTablet) {
                            size = EBannerSize.TABLET;
                        } else {
                            size = EBannerSize.BANNER;
                        }
                        // Each show("banner") destroys and removes the banner of the one before,
                        // then creates a new layout in its place. Tablet sizing comes from the
                        // flag that load("banner") last set.
                        if (mIronSourceBannerLayout != null) {
                            IronSource.destroyBanner(mIronSourceBannerLayout);
                            rootLayout.removeView(mIronSourceBannerLayout);
                        }
                        // A fresh banner view is made each time, bound to the Corona activity and
                        // sized from isTablet as it is when the runnable runs.
                        mIronSourceBannerLayout=IronSource.createBanner(CoronaEnvironment.getCoronaActivity(), size); 
                        FrameLayout.LayoutParams layoutParams=null;
                        // Only "top" pins the banner to the top edge. Any other string, or no
                        // position at all, gives Gravity.BOTTOM; for example "center" ends up at
                        // the bottom.
                        if (layout != null) {
                            if (layout.equals("top")) {
                                // The banner spans the full width, and WRAP_CONTENT lets its
                                // height follow the ad that loads.
                                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                            } else {
                                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            }
                        } else {
                            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                        }
                        // The view is in the hierarchy before the listener is set and before
                        // loadBanner starts, so the ad fills a view that is already shown.
                        rootLayout.addView(mIronSourceBannerLayout, layoutParams);
                        // Each callback reposts its work to the Lua thread through initDispatcher,
                        // so init must have run before show("banner") is called.
                        mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                            @Override
                            public void onBannerAdLoaded() {
                                // this call back is called after an ad is loaded successfully
                                initDispatcher.send(new CoronaRuntimeTask() {
                                    @Override
                                    public void executeUsing( CoronaRuntime runtime ) {                   
                                        // The flag is set inside the Lua-thread task, on the same
                                        // thread that isLoaded reads it from, so
                                        // isLoaded("banner") turns true only after this task has
                                        // run.
                                        isBannerLoaded = true;
                                        final LuaState L = runtime.getLuaState();
                                        // newEvent pushes an event table named "ironSource"; every
                                        // following pushX and setField(-2, key) pair adds one
                                        // field to it.
                                        CoronaLua.newEvent( L, "ironSource" );

                                        L.pushBoolean( false );
                                        L.setField( -2, "isError" );

                                        L.pushString( "adLoaded" );
                                        L.setField( -2, "phase" );

                                        L.pushString( "banner" );
                                        L.setField( -2, "type" );

                                        try {
                                            // Calls the Lua function held in initListener with the
                                            // event table. Any exception thrown while dispatching,
                                            // including an error raised in the Lua listener, is
                                            // caught and dropped, so one failing listener call
                                            // does not stop later events.
                                            CoronaLua.dispatchEvent( L, initListener, 0 );
                                        }
                                        catch (Exception ex) {
                                            
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onBannerAdLoadFailed(final IronSourceError error) {
                                // this call back is called after an ad failed to load
                                initDispatcher.send(new CoronaRuntimeTask() {
                                    @Override
                                    public void executeUsing( CoronaRuntime runtime ) {                   
                                        // A failed load clears the flag, so isLoaded("banner")
                                        // reports false even when an earlier banner had loaded.
                                        isBannerLoaded = false;
                                        final LuaState L = runtime.getLuaState();
                                        CoronaLua.newEvent( L, "ironSource" );

                                        L.pushBoolean( true );
                                        L.setField( -2, "isError" );

                                        // The message comes from the final error parameter
                                        // captured by the task, read on the Lua thread when the
                                        // task runs.
                                        L.pushString(error.getErrorMessage());
                                        L.setField( -2, "error" );

                                        // The banner failure phase is "adLoadedFailed", while the
                                        // interstitial failure phase is "adLoadFailed"; Lua
                                        // listeners must match each string exactly.
                                        L.pushString( "adLoadedFailed" );
                                        L.setField( -2, "phase" );

                                        L.pushString( "banner" );
                                        L.setField( -2, "type" );

                                        try {
                                            CoronaLua.dispatchEvent( L, initListener, 0 );
                                        }
                                        catch (Exception ex) {
                                            
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onBannerAdClicked() {
                                // this call back is called after an ad is clicked
                                initDispatcher.send( new CoronaRuntimeTask() {
						            @Override
						            public void executeUsing( CoronaRuntime runtime ) {                   
							            final LuaState L = runtime.getLuaState();
							            CoronaLua.newEvent( L, "ironSource" );

							            L.pushBoolean( false );
							            L.setField( -2, "isError" );

							            L.pushString( "adClicked" );
							            L.setField( -2, "phase" );

                                        L.pushString( "banner" );
							            L.setField( -2, "type" );

							            try {
								            CoronaLua.dispatchEvent( L, initListener, 0 );
							            }
							            catch (Exception ex) {
								            
							            }
						            }
					            });
                            }

                            @Override
                            public void onBannerAdScreenPresented() {
                                // this call back is called after an ad was opened (ex. in-app browser)
                                initDispatcher.send( new CoronaRuntimeTask() {
						            @Override
						            public void executeUsing( CoronaRuntime runtime ) {                   
							            final LuaState L = runtime.getLuaState();
							            CoronaLua.newEvent( L, "ironSource" );

							            L.pushBoolean( false );
							            L.setField( -2, "isError" );

							            L.pushString( "adScreenPresented" );
							            L.setField( -2, "phase" );

                                        L.pushString( "banner" );
							            L.setField( -2, "type" );

							            try {
								            CoronaLua.dispatchEvent( L, initListener, 0 );
							            }
							            catch (Exception ex) {
								            
							            }
						            }
					            });
                            }

                            @Override
                            public void onBannerAdScreenDismissed() {
                                // this call back is called after an ad in-app browser is closed 
                                initDispatcher.send( new CoronaRuntimeTask() {
						            @Override
						            public void executeUsing( CoronaRuntime runtime ) {                   
							            final LuaState L = runtime.getLuaState();
							            CoronaLua.newEvent( L, "ironSource" );

							            L.pushBoolean( false );
							            L.setField( -2, "isError" );

							            L.pushString( "adScreenDismissed" );
							            L.setField( -2, "phase" );

                                        L.pushString( "banner" );
							            L.setField( -2, "type" );

							            try {
								            CoronaLua.dispatchEvent( L, initListener, 0 );
							            }
							            catch (Exception ex) {
								            
							            }
						            }
					            });
                            }

                            @Override
                            public void onBannerAdLeftApplication() {
                                // this call back is called after a user clicked an ad and the user application were send to the background
                                initDispatcher.send( new CoronaRuntimeTask() {
						            @Override
						            public void executeUsing( CoronaRuntime runtime ) {                   
							            final LuaState L = runtime.getLuaState();
							            CoronaLua.newEvent( L, "ironSource" );

							            L.pushBoolean( false );
							            L.setField( -2, "isError" );

							            L.pushString( "adLeftApplication" );
							            L.setField( -2, "phase" );

                                        L.pushString( "banner" );
							            L.setField( -2, "type" );

							            try {
								            CoronaLua.dispatchEvent( L, initListener, 0 );
							            }
							            catch (Exception ex) {
								            
							            }
						            }
					            });
                            }
                        });
                        // bannerPlacement is whatever load("banner") last stored. It is null if no
                        // string placement was ever given.
                        IronSource.loadBanner(mIronSourceBannerLayout,bannerPlacement);
                    }
                }; 
                // From the Lua thread this queues the whole banner setup, so show returns before
                // the banner exists. The outcome reaches Lua as an adLoaded or adLoadedFailed
                // event.
                CoronaEnvironment.getCoronaActivity().runOnUiThread(activityRunnable);
            }
            else if(L.toString(1).equals("interstitial")) {
                // shownWithPlacement makes sure exactly one show call is made: the placement form
                // when options.placement is a string, otherwise the no-argument form. Example:
                // show("interstitial", {placement = 5}) is not a string, so the default form runs.
                boolean shownWithPlacement = false;
                if ( L.isTable( 2 ) ) {
                    L.getField(2, "placement");
                    if ( L.type( -1 ) == LuaType.STRING ) { 
                        shownWithPlacement = true;
                        // The placement string is read at -1 before the pop that follows removes
                        // it.
                        IronSource.showInterstitial(L.toString(-1));
                    }
                    L.pop(1);
                }
                if (!shownWithPlacement) {
                    IronSource.showInterstitial();
                }
            }
            else if (L.toString(1).equals("rewardedVideo")) {
                // Same placement rule as interstitial; the outcome comes back through the rewarded
                // video listener events that init sets.
                boolean shownWithPlacement = false;
                if ( L.isTable( 2 ) ) {
                    L.getField(2, "placement");
                    if ( L.type( -1 ) == LuaType.STRING ) { 
                        shownWithPlacement = true;
                        IronSource.showRewardedVideo(L.toString(-1));
                    } 
                    L.pop(1);
                }
                if (!shownWithPlacement) {
                    IronSource.showRewardedVideo();
                }
            }
            else if (L.toString(1).equals("offerwall")) {
                // Same placement rule again; wallOpened, wallShowFailed and wallClosed events
                // report the outcome.
                boolean shownWithPlacement = false;
                if ( L.isTable( 2 ) ) {
                    L.getField(2, "placement");
                    if ( L.type( -1 ) == LuaType.STRING ) { 
                        shownWithPlacement = true;
                        IronSource.showOfferwall(L.toString(-1));
                    } 
                    L.pop(1);
                }
                if (!shownWithPlacement) {
                    IronSource.showOfferwall();
                }
            }
          // show never returns values; the results of every ad type arrive later as listener
          // events.
          return 0;
        }
    }

    /**
     * For "banner" it only records options that a later show("banner") uses, and makes no SDK
     * call. For "interstitial" it starts an SDK load. Other types are not handled here.
     */
    private class load implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load";
        }
        @Override
        public int invoke(LuaState L)
        {
            if(L.toString(1).equals("banner")) {
                if ( L.isTable( 2 ) ) {
                    L.getField(2, "placement");
                    // The placement is stored only when it is a string, so a missing or non-string
                    // key keeps the placement from an earlier load.
                    if ( L.type( -1 ) == LuaType.STRING ) { bannerPlacement = L.toString(-1); }
                    L.getField(2, "tablet");
                    // isTablet changes only when options.tablet is a boolean. Example:
                    // load("banner", {tablet = true}) followed by load("banner", {}) keeps tablet
                    // sizing.
                    if (L.isBoolean(-1)) {
                        isTablet = L.toBoolean(-1);
                    }
                    L.pop(1);
                }
            }
            else if(L.toString(1).equals("interstitial")) {
                // Completion comes back as an interstitial event, adReady or adLoadFailed, from
                // the listener that init sets.
                IronSource.loadInterstitial();
            }
          return 0;
        }
    }

	/**
	 * Registers the Lua listener, reads the app key and the client-side callback option, starts
	 * the SDK for all four ad units and attaches the offerwall, interstitial and rewarded video
	 * listeners. Returns nothing; readiness arrives as events.
	 */
	private class init implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }
        @Override
        public int invoke(LuaState L)
        {
            // Argument 1 is the Lua listener. It is kept as a registry reference so every later
            // event can reach it. Calling init again releases the old reference and replaces it
            // and the dispatcher, so events go to the newest listener only.
            CoronaLua.deleteRef(L, initListener);
            // newRef stores whatever value is at index 1 in the registry; dispatchEvent uses this
            // reference for every event.
            initListener = CoronaLua.newRef(L, 1);                                       // Listener
            // The dispatcher is bound to the Lua state of this call; tasks sent from SDK threads
            // run later on the Corona runtime thread.
            initDispatcher = new CoronaRuntimeTaskDispatcher( L );
            // Defaults to false when options are missing or clientSideCallback is not a boolean.
            boolean doClientSideCallback = false;
            if ( L.isTable( 2 ) ) {
                L.getField(2, "androidAppKey");
                if ( L.type( -1 ) == LuaType.STRING ) {
                    appKey = L.toString(-1);
                }
                L.pop(1);

                L.getField(2, "clientSideCallback");
                if ( L.type( -1 ) == LuaType.BOOLEAN ) {
                    doClientSideCallback = L.toBoolean(-1);
                }
                L.pop(1);
            }
                
            // The config write happens before IronSource.init below. Only a true value is written,
            // so false or an absent key leaves the config object as it was.
            if(doClientSideCallback){
                SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
            }
            // A single call starts offerwall, interstitial, rewarded video and banner; the
            // listeners are attached right after, in the same Lua call.
            IronSource.init(CoronaEnvironment.getCoronaActivity(), appKey, IronSource.AD_UNIT.OFFERWALL,IronSource.AD_UNIT.INTERSTITIAL,IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
            // Each offerwall callback becomes an event with type "offerwall" and a "wall…" phase;
            // only the show and credit failures set isError to true.
            IronSource.setOfferwallListener(new OfferwallListener() {
                /**
                 * Invoked when there is a change in the Offerwall availability status.
                 *
                 * @param isAvailable - true when the Offerwall is available and can be shown
                 *          by calling showOfferwall(), false otherwise.
                 */
                @Override
                public void onOfferwallAvailable(final boolean isAvailable) {
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "wallAvailable" );
                            L.setField( -2, "phase" );

                            L.pushString( "offerwall" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );

                            // The availability flag is forwarded as is; Lua can also query it
                            // later through isLoaded("offerwall").
                            L.pushBoolean( isAvailable );
						    L.setField( -2, "available" );

						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the Offerwall is opened.
                 */
                @Override
                public void onOfferwallOpened() {
                    // Reports phase "wallOpened" with no extra fields.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "wallOpened" );
                            L.setField( -2, "phase" );

                            L.pushString( "offerwall" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the Offerwall fails to show.
                 *
                 * @param error - A IronSourceError Object which represents the reason of the failure.
                 */
                @Override
                public void onOfferwallShowFailed(final IronSourceError error) {
                    // Reports phase "wallShowFailed" with isError true and the SDK error message
                    // in the error field.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "wallShowFailed" );
                            L.setField( -2, "phase" );

                            L.pushString( "offerwall" );
                            L.setField( -2, "type" );

						    L.pushBoolean( true );
						    L.setField( -2, "isError" );

						    L.pushString( error.getErrorMessage() );
						    L.setField( -2, "error" );

						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the user is credited by the Offerwall.
                 *
                 * @param credits          The number of credits the user earned.
                 * @param totalCredits     The total number credits earned by the user.
                 * @param totalCreditsFlag Passed on to Lua as 'totalCreditsFlag'.
                 * @return boolean         always true.
                 */
                @Override
                public boolean onOfferwallAdCredited(final int credits, final int totalCredits, final boolean totalCreditsFlag) {
                    // The task is only queued here, so the return below reaches the SDK before the
                    // Lua listener has even seen the credit; the Lua listener's result does not
                    // affect it.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "wallCredited" );
                            L.setField( -2, "phase" );

                            L.pushString( "offerwall" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );

                            // Credits are pushed as integers together with the running total and
                            // the flag, so Lua gets all three SDK values in one event.
                            L.pushInteger( credits );
						    L.setField( -2, "credits" );

                            L.pushInteger( totalCredits );
						    L.setField( -2, "totalCredits" );

                            L.pushBoolean( totalCreditsFlag );
						    L.setField( -2, "totalCreditsFlag" );

						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                    return true;
                }

                /**
                 * Invoked when the method 'getOfferwallCredits' fails to retrieve
                 * the user's credit balance info.
                 *
                 * @param error - A IronSourceError Object which represents the reason of 'getOfferwallCredits' failure.
                 */
                @Override
                public void onGetOfferwallCreditsFailed(IronSourceError error) {
                    // Reports phase "wallCreditsFailed" with isError true; this is the event that
                    // a failing getOfferwallCredits call produces.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "wallCreditsFailed" );
                            L.setField( -2, "phase" );

                            L.pushString( "offerwall" );
                            L.setField( -2, "type" );

						    L.pushBoolean( true );
						    L.setField( -2, "isError" );

						    L.pushString( error.getErrorMessage() );
						    L.setField( -2, "error" );

						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the Offerwall is closed.
                 */
                @Override
                public void onOfferwallClosed() {
                    // Reports phase "wallClosed" with isError false.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "wallClosed" );
                            L.setField( -2, "phase" );

                            L.pushString( "offerwall" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );

						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }
            });
            // Each interstitial callback becomes an event with type "interstitial"; the load and
            // show failures carry isError true and an error message.
            IronSource.setInterstitialListener(new InterstitialListener() {
                /**
                 * Invoked when Interstitial Ad is ready to be shown after load function was called.
                 */
                @Override
                public void onInterstitialAdReady() {
                    // Reports phase "adReady", the event that follows a successful
                    // load("interstitial").
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adReady" );
                            L.setField( -2, "phase" );

                            L.pushString( "interstitial" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when Interstitial Ad failed to load.
                 *
                 * @param error - A IronSourceError Object which represents the reason of
                 *                  the failure.
                 */
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    // Reports phase "adLoadFailed" with the SDK error message.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adLoadFailed" );
                            L.setField( -2, "phase" );

                            L.pushString( "interstitial" );
                            L.setField( -2, "type" );

                            L.pushString( error.getErrorMessage() );
                            L.setField( -2, "error" );

						    L.pushBoolean( true );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when Interstitial is Opened
                 */
                @Override
                public void onInterstitialAdOpened() {
                    // Reports phase "adOpened" when the interstitial opens.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adOpened" );
                            L.setField( -2, "phase" );

                            L.pushString( "interstitial" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when Interstitial Ad is closed.
                 */
                @Override
                public void onInterstitialAdClosed() {
                    // Reports phase "adClosed" when the interstitial is closed.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adClosed" );
                            L.setField( -2, "phase" );

                            L.pushString( "interstitial" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the Interstitial is Shown.
                 */
                @Override
                public void onInterstitialAdShowSucceeded() {
                    // Reports phase "adShowSucceeded" once the interstitial has been shown.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adShowSucceeded" );
                            L.setField( -2, "phase" );

                            L.pushString( "interstitial" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the ad fails to show.
                 *
                 * @param error - A IronSourceError Object which represents the reason of
                 *                  the failure.
                 */
                @Override
                public void onInterstitialAdShowFailed(final IronSourceError error) {
                    // Reports phase "adShowFailed"; the rewarded video failure uses "adShowError"
                    // instead, so listeners must check the type as well.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adShowFailed" );
                            L.setField( -2, "phase" );

                            L.pushString( "interstitial" );
                            L.setField( -2, "type" );

						    L.pushBoolean( true );
						    L.setField( -2, "isError" );

						    L.pushString( error.getErrorMessage() );
						    L.setField( -2, "error" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when end user clicked on the interstitial ad
                 */
                @Override
                public void onInterstitialAdClicked() {
                    // Reports phase "adClicked" with type "interstitial"; the banner click uses
                    // the same phase with type "banner".
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adClicked" );
                            L.setField( -2, "phase" );

                            L.pushString( "interstitial" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }
            });
            // Each rewarded video callback becomes an event with type "rewardedVideo"; only the
            // show failure sets isError to true.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                /**
                 * Invoked when the RewardedVideo call to show a rewarded video has failed
                 * IronSourceError contains the reason for the failure.
                 */
                @Override
                public void onRewardedVideoAdShowFailed(final IronSourceError error) {
                    initDispatcher.send(new CoronaRuntimeTask() {
                        @Override
                        public void executeUsing( CoronaRuntime runtime ) {                   
                            final LuaState L = runtime.getLuaState();
                            CoronaLua.newEvent( L, "ironSource" );

                            // The error message is written before isError here, unlike the other
                            // listeners; field order does not matter in the Lua table.
                            L.pushString( error.getErrorMessage());
                            L.setField( -2, "error" );

                            L.pushBoolean( true );
                            L.setField( -2, "isError" );

                            L.pushString( "adShowError" );
                            L.setField( -2, "phase" );

                            L.pushString( "rewardedVideo" );
                            L.setField( -2, "type" );

                            try {
                                CoronaLua.dispatchEvent( L, initListener, 0 );
                            }
                            catch (Exception ex) {
                                
                            }
                        }
                    }); 
                }

                /**
                 * Invoked when the user completed the video and should be rewarded.
                 *
                 * @param placement - the Placement the user completed a video from.
                 */
                @Override
                public void onRewardedVideoAdRewarded(final Placement placement) {
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

						    // The Placement getters run inside the task on the Lua thread, when
						    // the task executes rather than when the SDK callback arrived.
						    L.pushInteger( placement.getRewardAmount() );
						    L.setField( -2, "rewardAmount" );

						    L.pushString( placement.getRewardName());
						    L.setField( -2, "rewardName" );

                            L.pushString( "adRewarded" );
                            L.setField( -2, "phase" );

                            L.pushString( "rewardedVideo" );
                            L.setField( -2, "type" );

                            L.pushBoolean( false );
						    L.setField( -2, "isError" );

						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the video ad is closed.
                 */
                @Override
                public void onRewardedVideoAdClosed() {
                    // Reports phase "adClosed" with type "rewardedVideo"; a reward, when earned,
                    // comes as a separate adRewarded event.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adClosed" );
                            L.setField( -2, "phase" );

                            L.pushString( "rewardedVideo" );
                            L.setField( -2, "type" );

                            L.pushBoolean( false );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the Rewarded Video availability changes
                 *
                 * @param available The new RewardedVideo availability.
                 */
                @Override
                public void onRewardedVideoAvailabilityChanged(final boolean available) {
                    // Reports phase "availabilityChanged" with the new flag in available;
                    // isLoaded("rewardedVideo") asks the SDK for the same state on demand.
                    initDispatcher.send(new CoronaRuntimeTask() {
                        @Override
                        public void executeUsing( CoronaRuntime runtime ) {                   
                            final LuaState L = runtime.getLuaState();
                            CoronaLua.newEvent( L, "ironSource" );

                            L.pushBoolean( available );
                            L.setField( -2, "available" );

                            L.pushString( "availabilityChanged" );
                            L.setField( -2, "phase" );

                            L.pushString( "rewardedVideo" );
                            L.setField( -2, "type" );

                            L.pushBoolean( false );
                            L.setField( -2, "isError" );

                            try {
                                CoronaLua.dispatchEvent( L, initListener, 0 );
                            }
                            catch (Exception ex) {
                                
                            }
                        }
                    }); 
                }

                /**
                 * Invoked when the video ad starts playing.
                 */
                @Override
                public void onRewardedVideoAdStarted() {
                    // Reports phase "adStarted" when playback begins.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adStarted" );
                            L.setField( -2, "phase" );

                            L.pushString( "rewardedVideo" );
                            L.setField( -2, "type" );

                            L.pushBoolean( false );
						    L.setField( -2, "isError" );

						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the video ad finishes playing.
                 */
                @Override
                public void onRewardedVideoAdEnded() {
                    // Reports phase "adEnded" when playback finishes.
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adEnded" );
                            L.setField( -2, "phase" );

                            L.pushString( "rewardedVideo" );
                            L.setField( -2, "type" );

                            L.pushBoolean( false );
						    L.setField( -2, "isError" );

						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }

                /**
                 * Invoked when the video ad is opened.
                 */
                @Override
                public void onRewardedVideoAdOpened() {
                    // Reports phase "adOpened" with type "rewardedVideo".
                    initDispatcher.send(new CoronaRuntimeTask() {
					    @Override
					    public void executeUsing( CoronaRuntime runtime ) {                   
						    final LuaState L = runtime.getLuaState();
						    CoronaLua.newEvent( L, "ironSource" );

                            L.pushString( "adOpened" );
                            L.setField( -2, "phase" );

                            L.pushString( "rewardedVideo" );
                            L.setField( -2, "type" );

						    L.pushBoolean( false );
						    L.setField( -2, "isError" );
						    try {
							    CoronaLua.dispatchEvent( L, initListener, 0 );
						    }
						    catch (Exception ex) {
							    
						    }
					    }
				    }); 
                }
            });
            // init pushes nothing, so Lua gets no return value; SDK readiness is reported through
            // the listener events.
            return 0;
        } 
    }

    // [Lua] Corona Runtime event
    @Override
    public void onLoaded(CoronaRuntime runtime) {
        
    }

    /**
     * Nothing happens at start; the SDK is first touched when Lua calls init.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {
        
    }

    // [Lua] Corona Runtime event
    @Override
    public void onSuspended(CoronaRuntime runtime) {
        // The Corona runtime suspends when the app goes to the background, and the SDK is told
        // about it through the Corona activity.
        IronSource.onPause(CoronaEnvironment.getCoronaActivity());
    }

    // [Lua] Corona Runtime event
    @Override
    public void onResumed(CoronaRuntime runtime) {
        // Matches onSuspended, so each resume of the runtime is passed on to the SDK with the same
        // activity.
        IronSource.onResume(CoronaEnvironment.getCoronaActivity());
    }

    // [Lua] Corona Runtime event
    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Exiting is handled like a suspend; no onResume follows, since the runtime is shutting
        // down.
        IronSource.onPause(CoronaEnvironment.getCoronaActivity());

    }

    /**
     * Returns the value at index as a string, using number formatting when the value at -2 is
     * a number.
     */
    static String getStringFrom(LuaState L, int index){

        LuaType type=L.type(-2);
        String value=null;
        switch (type) {
            case NUMBER:{
                // The branch depends on the type of the value at index -2, while the value
                // converted is the one at index. Numbers become their double text, so 5 gives
                // "5.0".
                value=String.valueOf(L.toNumber(index));
                break;
            }
            default:
                value=L.toString(index);
                break;
        }
        return value;
    }

    /**
     * Takes no arguments and returns nothing to Lua.
     */
    private class debugMode implements NamedJavaFunction {
        @Override
        public String getName() {
            return "debugMode";
        }
        @Override
        public int invoke(LuaState L)
        {
            // Runs the SDK's integration check against the Corona activity; its findings are not
            // returned to Lua.
            IntegrationHelper.validateIntegration(CoronaEnvironment.getCoronaActivity());
            return 0;
        }
    }
}
