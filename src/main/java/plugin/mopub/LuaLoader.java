/*
 * Exposes an ad SDK to Lua as a library of functions that load, show and query banners,
 * interstitials and rewarded videos. invoke registers these functions under the name passed as its
 * first Lua argument. init stores the Lua listener reference and the runtime task dispatcher that
 * every SDK callback uses, so it has to run before the other functions can raise events. Functions
 * that touch the SDK or views post that work to the activity's UI thread with runOnUiThread. Each
 * SDK callback builds a "mopub" event table with status and type fields, queues it through the
 * dispatcher to the Corona runtime thread, and hands it to the one Lua listener. Ad state lives in
 * static fields: the banner view, its holder layout, the interstitial and two boolean flags.
 */
package plugin.mopub;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Set;

/**
 * Acts as the Lua entry point through invoke and as a runtime listener, registered in the
 * constructor, so that onExiting can release the Lua-side listener when the runtime shuts down.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/**
	 * Cleared when loadBanner is called and set or cleared by the banner load callbacks' runtime
	 * tasks. isBannerLoaded reads it, and hideBanner leaves it unchanged.
	 */
	private static boolean isBannerLoadedBool;
	/**
	 * Set only on rewarded-video load success. It is cleared when loadRewardedVideo starts, on
	 * load failure, on completion and on close.
	 */
	private static volatile boolean isVideoRewardLoadedBool;
	/**
	 * Replaced on the UI thread by each loadInterstitial and null until the first one.
	 * isInterstitialLoaded reports null as false, and showInterstitial skips it.
	 */
	private static volatile MoPubInterstitial mInterstitial;
	/**
	 * Created by init from the Lua state and replaced by each later init. It carries tasks from
	 * SDK callback threads to the Corona runtime thread.
	 */
	private static CoronaRuntimeTaskDispatcher dispatcher;
	/**
	 * The current banner view. loadBanner creates and destroys it on the UI thread, and showBanner
	 * and hideBanner attach and detach it.
	 */
	private static MoPubView moPubView;
	/**
	 * Wrapper layout that showBanner adds to the activity's content view, with a new one made on
	 * each show. hideBanner removes it from the screen but leaves this reference set.
	 */
	private static FrameLayout rootLayoutHolder;
	/**
	 * Impression listener installed by init. It is kept so that a later init or onExiting can
	 * remove it from the emitter.
	 */
	private ImpressionListener mImpressionListener;
	/** Constructor */
	public LuaLoader() {
		// -1 marks that no Lua listener reference is held yet. Both init and onExiting release
		// whatever this field holds before they reassign it.
		initListener = -1;
		// Registering here is what makes onExiting run when the runtime shuts down.
		CoronaEnvironment.addRuntimeListener(this);
	}
	
	@Override
	public int invoke(LuaState L) {
		// Eleven functions are exposed, and each class's getName supplies the Lua key it is stored
		// under in the library table.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new init(),
			new loadBanner(),
			new showBanner(),
			new loadInterstitial(),
			new showInterstitial(),
			new loadRewardedVideo(),
			new showRewardedVideo(),
			new isBannerLoaded(),
			new isInterstitialLoaded(),
			new isRewardedVideoLoaded(),
			new hideBanner()
		};
		// Argument 1 is the library name. register builds a table of the functions under that name
		// and leaves the table on the stack, and returning 1 hands it back as the single result.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);
		return 1;
	}
	/**
	 * Registry reference to the listener function passed to init, or -1 when none is held. Every
	 * queued runtime task reads it on the runtime thread.
	 */
	private int initListener;
	
	/**
	 * Loading, starting, suspending and resuming need no work; only onExiting does any cleanup.
	 */
	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
// 		Obtain the Lua state object for the Corona runtime.
		LuaState L = runtime.getLuaState();
		// This releases the registry reference held in initListener, and -1 marks that no
		// reference is held. The impression listener that init added is removed too.
		CoronaLua.deleteRef( L, initListener );
		if (mImpressionListener != null) {
			ImpressionsEmitter.removeListener(mImpressionListener);
		}

		initListener = -1;
	}
	
	/**
	 * Detaches the banner and its holder from the content view without destroying the banner, so
	 * showBanner can attach the same view again.
	 */
	private class hideBanner implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hideBanner";
		}

		@Override
		public int invoke(LuaState L) {
			// The content view is looked up on the calling thread and captured for the UI-thread
			// task.
			final FrameLayout rootLayout = (FrameLayout) CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Before the first showBanner there is no holder, so there is nothing to
					// remove.
					if (rootLayoutHolder == null) {
						return;
					}
					// The banner is taken out of the holder first, so it has no parent and can be
					// added to a new holder by a later showBanner.
					rootLayoutHolder.removeView(moPubView);
					rootLayout.removeView(rootLayoutHolder);
				}
			});
			return 0;
		}
	}
	/**
	 * Asks the current interstitial for readiness directly instead of keeping a flag. Before the
	 * first loadInterstitial, mInterstitial is null and the answer is false.
	 */
	private class isInterstitialLoaded implements NamedJavaFunction{

		@Override
		public String getName() {
			return "isInterstitialLoaded";
		}

		@Override
		public int invoke(LuaState L) {
			if(mInterstitial == null)
				L.pushBoolean(false);
			else
				L.pushBoolean(mInterstitial.isReady());
			return 1;
		}
		
	}
	/**
	 * Returns the flag kept by the rewarded-video listener rather than asking the SDK, so the
	 * answer follows the last callback that changed it.
	 */
	private class isRewardedVideoLoaded implements NamedJavaFunction{

		@Override
		public String getName() {
			return "isRewardedVideoLoaded";
		}

		@Override
		public int invoke(LuaState L) {
			L.pushBoolean(isVideoRewardLoadedBool);
			return 1;
		}
		
	}
	/**
	 * The flag becomes true only once onBannerLoaded's runtime task has run, and loadBanner clears
	 * it. A banner whose reload is still pending therefore reads false.
	 */
	private class isBannerLoaded implements NamedJavaFunction{

		@Override
		public String getName() {
			return "isBannerLoaded";
		}

		@Override
		public int invoke(LuaState L) {
			L.pushBoolean(isBannerLoadedBool);
			return 1;
		}
		
	}
	private class showRewardedVideo implements NamedJavaFunction{

		@Override
		public String getName() {
			return "showRewardedVideo";
		}

		@Override
		public int invoke(LuaState L) {
			// Argument 1 is the ad unit id and argument 2 is custom data passed with the show.
			// Both are read here, on the Lua thread, because the LuaState is not touched from the
			// UI thread.
			final String adId = L.toString(1);
			final String customData = L.toString(2);
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MoPubRewardedVideos.showRewardedVideo(adId,customData);
				}
			});

			return 0;
		}
		
	}
	private class loadRewardedVideo implements NamedJavaFunction{

		@Override
		public String getName() {
			return "loadRewardedVideo";
		}

		@Override
		public int invoke(LuaState L) {
			final String adId = L.toString(1);
			// Cleared on the Lua thread before the load is posted, so isRewardedVideoLoaded reads
			// false until this load succeeds.
			isVideoRewardLoadedBool = false;
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The listener is set inside the same UI-thread task and before
					// loadRewardedVideo, so the load's success or failure callback always finds it
					// in place.
					MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
						
						@Override
						public void onRewardedVideoStarted(String adUnitId) {
							// SDK callbacks arrive outside the Lua thread, so the Lua work is
							// queued through dispatcher and runs on the Corona runtime thread, where
							// the Lua state may be touched.
							dispatcher.send( new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									 LuaState L = runtime.getLuaState();
									// newEvent pushes a table named "mopub". Each pushString
									// followed by setField(-2, key) pops that value into the
									// table, which stays on top for dispatchEvent.
									CoronaLua.newEvent(L, "mopub");
									L.pushString("adDidAppear");
									L.setField(-2, "status");

									L.pushString( "rewardedVideo" );
									L.setField( -2, "type" );

									L.pushString(adUnitId);
									L.setField( -2, "adUnitId" );

									// dispatchEvent calls the listener with the event table and
									// asks for 0 results. A Lua error is caught and printed so
									// that the runtime task itself does not fail.
									try {
										// Invoke Lua listener
										CoronaLua.dispatchEvent( L, initListener, 0 );
									} catch( Exception ex ) {
										ex.printStackTrace();
									}
								}
							} );
						}
						
						@Override
						public void onRewardedVideoPlaybackError(String adUnitId,
								MoPubErrorCode errorCode) {
							// A playback failure reports the error but, unlike a load failure,
							// leaves the loaded flag as it was.
							dispatcher.send( new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									 LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "mopub");
									L.pushString("adDidFailToPlay");
									L.setField(-2, "status");

									L.pushString( "rewardedVideo" );
									L.setField( -2, "type" );

									L.pushString(adUnitId);
									L.setField( -2, "adUnitId" );
									
									L.pushString(errorCode.toString());
									L.setField( -2, "error" );
								
									try {
										// Invoke Lua listener
										CoronaLua.dispatchEvent( L, initListener, 0 );
									} catch( Exception ex ) {
										ex.printStackTrace();
									}
								}
							} );
						}
						
						@Override
						public void onRewardedVideoLoadSuccess(String adUnitId) {
							// The flag is written on the SDK callback thread and read later by
							// isRewardedVideoLoaded on the Lua thread, hence volatile.
							isVideoRewardLoadedBool = true;
							dispatcher.send( new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									 LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "mopub");
									L.pushString("adDidLoad");
									L.setField(-2, "status");

									L.pushString( "rewardedVideo" );
									L.setField( -2, "type" );

									L.pushString(adUnitId);
									L.setField( -2, "adUnitId" );

									try {
										// Invoke Lua listener
										CoronaLua.dispatchEvent( L, initListener, 0 );
									} catch( Exception ex ) {
										ex.printStackTrace();
									}
								}
							} );
						}
						
						@Override
						public void onRewardedVideoLoadFailure(String adUnitId,
								MoPubErrorCode errorCode) {
							// A failed load clears any true value left by an earlier success for
							// another load.
							isVideoRewardLoadedBool = false;
							dispatcher.send( new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									 LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "mopub");
									L.pushString("adDidFailToLoad");
									L.setField(-2, "status");

									L.pushString( "rewardedVideo" );
									L.setField( -2, "type" );

									L.pushString(adUnitId);
									L.setField( -2, "adUnitId" );
									
									L.pushString(errorCode.toString());
									L.setField( -2, "error" );

									try {
										// Invoke Lua listener
										CoronaLua.dispatchEvent( L, initListener, 0 );
									} catch( Exception ex ) {
										ex.printStackTrace();
									}
								}
							} );
						}
						
						@Override
						public void onRewardedVideoCompleted(Set<String> adUnitIds, final MoPubReward reward) {
							// The callback passes a set of ad unit ids, and only the first one its
							// iterator yields is put in the event.
							final String adUnitId = adUnitIds.iterator().next();
							// Cleared on the SDK callback thread, before the queued reward event
							// runs.
							isVideoRewardLoadedBool = false;
							dispatcher.send( new CoronaRuntimeTask() {
								
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									LuaState L = runtime.getLuaState();
									
									// Only a successful reward raises adShouldReward. An
									// unsuccessful one produces no event at all, though the flag
									// above has already been cleared.
									if( reward.isSuccessful() ) {
										CoronaLua.newEvent(L, "mopub");
										L.pushString("adShouldReward");
										L.setField(-2, "status");

										L.pushString( "rewardedVideo" );
										L.setField( -2, "type" );

										L.pushString(adUnitId);
										L.setField( -2, "adUnitId" );
										
										// The amount goes out as a Lua number and the label as
										// rewardCurrencyType. For example, amount 10 with label
										// "coins" gives rewardAmount 10 and rewardCurrencyType
										// "coins".
										L.pushNumber(reward.getAmount());
										L.setField(-2, "rewardAmount");
										
										L.pushString(reward.getLabel());
										L.setField(-2, "rewardCurrencyType");
										
									
										try {
											CoronaLua.dispatchEvent(L, initListener, 0);
										} catch( Exception ex ) {
											ex.printStackTrace();
										}
									}
								}
							} );
							
						}
						
						@Override
						public void onRewardedVideoClosed(String adUnitId) {
							// Closing also clears the flag, so isRewardedVideoLoaded reads false
							// after a close until another load succeeds.
							isVideoRewardLoadedBool = false;
							dispatcher.send( new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									 LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "mopub");
									L.pushString("adDidDisappear");
									L.setField(-2, "status");

									L.pushString( "rewardedVideo" );
									L.setField( -2, "type" );

									L.pushString(adUnitId);
									L.setField( -2, "adUnitId" );

									try {
										CoronaLua.dispatchEvent(L, initListener, 0 );
									} catch( Exception ex ) {
										ex.printStackTrace();
									}
								}
							} );
						}
						
						@Override
						public void onRewardedVideoClicked(String adUnitId) {
							// A tap raises adDidReceiveTapEvent and leaves the loaded flag
							// unchanged.
							dispatcher.send( new CoronaRuntimeTask() {
								@Override
								public void executeUsing(CoronaRuntime runtime) {
									 LuaState L = runtime.getLuaState();
									CoronaLua.newEvent(L, "mopub");
									L.pushString("adDidReceiveTapEvent");
									L.setField(-2, "status");

									L.pushString( "rewardedVideo" );
									L.setField( -2, "type" );

									L.pushString(adUnitId);
									L.setField( -2, "adUnitId" );

									try {
										CoronaLua.dispatchEvent(L, initListener, 0 );
									} catch( Exception ex ) {
										ex.printStackTrace();
									}
								}
							} );
						}
					});
					MoPubRewardedVideos.loadRewardedVideo(adId);

				}
			});
			return 0;
		}
		
	}
	private class showInterstitial implements NamedJavaFunction{

		@Override
		public String getName() {
			return "showInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			// Only a null instance is skipped here; readiness is not tested before show is called.
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mInterstitial != null) {
						mInterstitial.show();
					}
				}
			});

			return 0;
		}
		
	}
	private class loadInterstitial implements NamedJavaFunction{

		@Override
		public String getName() {
			return "loadInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			// The ad unit id is read on the Lua thread and captured by the UI-thread task.
			final String adId = L.toString(1);
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Each load destroys and replaces the previous interstitial instance. Its
					// events arrive through a fresh AdListener.
					if (mInterstitial != null) {
						mInterstitial.destroy();
					}
					mInterstitial = new MoPubInterstitial(CoronaEnvironment.getCoronaActivity(), adId);
					mInterstitial.load();
					mInterstitial.setInterstitialAdListener(new AdListener());
				}
			});
			return 0;
		}
		
	}
	private class showBanner implements NamedJavaFunction{

		@Override
		public String getName() {
			return "showBanner";
		}

		@Override
		public int invoke(LuaState L) {
            // Only a real boolean true chooses the top edge. A missing, nil or non-boolean
            // argument falls back to the bottom, so showBanner("yes") places the banner at the
            // bottom.
            final boolean top = L.isBoolean(1) && L.toBoolean(1);
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					final FrameLayout    rootLayout         = (FrameLayout) CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);
					// Before any loadBanner there is no banner to show. A holder from an earlier
					// showBanner is taken away first, as hideBanner does, so the banner can be
					// added again.
					if (moPubView == null) {
						return;
					}
					if (rootLayoutHolder != null) {
						rootLayoutHolder.removeView(moPubView);
						rootLayout.removeView(rootLayoutHolder);
					}
					// A new holder is built on every show, so a holder removed above is never
					// reused.
					rootLayoutHolder = new FrameLayout(CoronaEnvironment.getApplicationContext());
					FrameLayout.LayoutParams params;
					if (top) {
						params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
					} else {
						params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
					}
					
					// The banner spans the full width, wraps its height, and is pinned to the top or
					// bottom edge.
					rootLayoutHolder.addView(moPubView, 0, params);
					
					// Added without layout params, the holder takes FrameLayout's default
					// match-parent size and fills the content view. The banner's top or bottom
					// gravity is therefore measured against the whole content area.
					rootLayout.addView(rootLayoutHolder);
				}
			});
			return 0;
		}
		
	}
	private class loadBanner implements NamedJavaFunction{

		@Override
		public String getName() {
			return "loadBanner";
		}

		@Override
		public int invoke(LuaState L) {
			final String adUnitId = L.toString(1);
			// Cleared at call time on the Lua thread, so isBannerLoaded reads false until the new
			// view's onBannerLoaded task has run.
			isBannerLoadedBool = false;
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Each call destroys the previous banner view, creates a new one with its own
					// listener and starts loading at once.
					if (moPubView != null) {
						moPubView.destroy();
					}
					// The new view is not attached to any layout until showBanner is called.
					moPubView = new MoPubView(CoronaEnvironment.getCoronaActivity());
					moPubView.setAdUnitId(adUnitId);
					moPubView.setBannerAdListener(new AdListener());
					moPubView.loadAd();
				}
			});
			return 0;
		}
		
	}
	/**
	 * Argument 1 goes to the SDK configuration builder, argument 2 is the Lua listener function,
	 * and argument 3 is an optional boolean that turns on debug logging.
	 */
	private class init implements NamedJavaFunction{

		@Override
		public String getName() {
			return "init";
		}
		@Override
		public int invoke(LuaState L){

			// A listener from an earlier init is removed, so each impression is sent once.
			if (mImpressionListener != null) {
				ImpressionsEmitter.removeListener(mImpressionListener);
			}
			// Each impression reported by the SDK is forwarded as an "impression" event. A nested
			// impressionData table is added only when the SDK supplies data.
			mImpressionListener = new ImpressionListener() {
				@Override
				public void onImpression(final String adUnitId, final ImpressionData impressionData) {
					dispatcher.send( new CoronaRuntimeTask() {
						@Override
						public void executeUsing(CoronaRuntime runtime) {
							LuaState L = runtime.getLuaState();
							CoronaLua.newEvent(L, "mopub");
							L.pushString("didTrackImpressionWithAdUnitID");
							L.setField(-2, "status");

							L.pushString( "impression" );
							L.setField( -2, "type" );

							L.pushString(adUnitId);
							L.setField( -2, "adUnitId" );

							if (impressionData != null) {
								// newTable pushes the nested table above the event, so the
								// setField(-2, ...) calls below fill it. The final setField at -2
								// then stores it into the event under impressionData.
								L.newTable();

								// Each field is set only when its getter returns non-null, so
								// missing values simply leave that key out of the Lua table.
								if ( impressionData.getNetworkName() != null ) {
									L.pushString(impressionData.getNetworkName());
									L.setField(-2, "networkName");
								}

								if ( impressionData.getNetworkPlacementId() != null ) {
									L.pushString(impressionData.getNetworkPlacementId());
									L.setField(-2, "networkPlacementID");
								}

								if ( impressionData.getAdGroupId() != null ) {
									L.pushString(impressionData.getAdGroupId());
									L.setField(-2, "adGroupId");
								}

								if ( impressionData.getAdGroupName() != null ) {
									L.pushString(impressionData.getAdGroupName());
									L.setField(-2, "adGroupName");
								}

								if ( impressionData.getAdGroupPriority() != null ) {
									// The boxed numbers are unboxed only after their null check
									// and are pushed as Lua numbers; every other field is pushed
									// as a string.
									L.pushNumber(impressionData.getAdGroupPriority());
									L.setField(-2, "adGroupPriority");
								}

								if ( impressionData.getCurrency() != null ) {
									L.pushString(impressionData.getCurrency());
									L.setField(-2, "currency");
								}

								if ( impressionData.getAdUnitFormat() != null ) {
									L.pushString(impressionData.getAdUnitFormat());
									L.setField(-2, "adUnitFormat");
								}

								if ( impressionData.getAdUnitName() != null ) {
									L.pushString(impressionData.getAdUnitName());
									L.setField(-2, "adUnitName");
								}

								if ( impressionData.getAdUnitId() != null ) {
									L.pushString(impressionData.getAdUnitId());
									L.setField(-2, "adUnitID");
								}

								if ( impressionData.getImpressionId() != null ) {
									L.pushString(impressionData.getImpressionId());
									L.setField(-2, "impressionID");
								}

								if ( impressionData.getPublisherRevenue() != null ) {
									L.pushNumber(impressionData.getPublisherRevenue());
									L.setField(-2, "publisherRevenue");
								}

								L.setField( -2, "impressionData" );
							}

							try {
								CoronaLua.dispatchEvent( L, initListener, 0 );
							} catch( Exception ex ) {
								ex.printStackTrace();
							}
						}
					} );
			  	}
			};

			ImpressionsEmitter.addListener(mImpressionListener);

			// The builder is captured by the UI-thread task below and only built there, after the
			// log level has been chosen.
			SdkConfiguration.Builder sdkConfiguration = new SdkConfiguration.Builder(L.toString(1));
			
			// The registry reference keeps the Lua listener (argument 2) alive. Every event from
			// banners, interstitials, rewarded videos, impressions and init is dispatched through
			// this one reference. The reference of an earlier init is released first.
			CoronaLua.deleteRef( L, initListener );
			initListener = CoronaLua.newRef( L, 2 );
			// Only a real boolean true enables debug logging; any other value leaves the builder's
			// default level.
			if (L.isBoolean(3)) {
				if(L.toBoolean(3)){
					sdkConfiguration.withLogLevel(MoPubLog.LogLevel.DEBUG);
				}
			}
			// The dispatcher is assigned before initializeSdk is posted to the UI thread, so every
			// SDK callback, including onInitializationFinished, finds dispatcher set. Every other
			// function that raises events depends on init having run first.
			dispatcher = new CoronaRuntimeTaskDispatcher(L);
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// initSdkListener supplies the callback that reports the "init" event once
					// initialization finishes.
					MoPub.initializeSdk(CoronaEnvironment.getCoronaActivity(), sdkConfiguration.build(), initSdkListener());
				}
			});

			return 0;
		}
	}
	/**
	 * Builds the listener handed to initializeSdk. Its one callback queues a "completed" init
	 * event for the Lua listener through the shared dispatcher.
	 */
	private SdkInitializationListener initSdkListener() {
		return new SdkInitializationListener() {
		    /* SDK initialization has finished. */
			@Override
			public void onInitializationFinished() {
				dispatcher.send( new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						 LuaState L = runtime.getLuaState();
						CoronaLua.newEvent(L, "mopub");
						L.pushString("completed");
						L.setField(-2, "status");

						L.pushString( "init" );
						L.setField( -2, "type" );

						try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
						} catch( Exception ex ) {
							ex.printStackTrace();
						}
					}
				} );
			}
		};
	}
	/**
	 * The listener for banner and interstitial callbacks. Every callback forwards one event to the
	 * Lua listener registered by init.
	 */
	class AdListener implements MoPubView.BannerAdListener, MoPubInterstitial.InterstitialAdListener {

		@Override
		public void onBannerLoaded(final MoPubView banner) {

			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 // The flag is set inside the runtime task, so it changes on the runtime
					 // thread rather than on the SDK callback thread.
					 isBannerLoadedBool = true;
					 LuaState L = runtime.getLuaState();
					 

					 CoronaLua.newEvent(L, "mopub");
					
					 L.pushString("didLoadAd");
					 L.setField(-2, "status");

					 L.pushString( "banner" );
					 L.setField( -2, "type" );

					 L.pushString(banner.getAdUnitId());
					 L.setField( -2, "adUnitId" );
					 
					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
		}
	
		@Override
		public void onBannerFailed(MoPubView banner, final MoPubErrorCode errorCode) {
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 // A failure clears the flag, and its event carries an error field but, unlike
					 // the load event, no adUnitId.
					 isBannerLoadedBool = false;
					 LuaState L = runtime.getLuaState();
					
					 CoronaLua.newEvent(L, "mopub");
					
					 L.pushString("didFailToLoadAdWithError");
					 L.setField(-2, "status");

					 L.pushString( "banner" );
					 L.setField( -2, "type" );

					 L.pushString(errorCode.toString());
					 L.setField( -2, "error" );

					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
		}
	
		@Override
		public void onBannerClicked(final MoPubView banner) {
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 LuaState L = runtime.getLuaState();
					
					 CoronaLua.newEvent(L, "mopub");
					
					 L.pushString("didClickBanner");
					 L.setField(-2, "status");

					 L.pushString( "banner" );
					 L.setField( -2, "type" );

					 L.pushString(banner.getAdUnitId());
					 L.setField( -2, "adUnitId" );
					 
					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
		}
	
		@Override
		public void onBannerExpanded(final MoPubView banner) {
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 LuaState L = runtime.getLuaState();
					
					 CoronaLua.newEvent(L, "mopub");
					
					 // An expanded banner is reported to Lua as willLeaveApplicationFromAd.
					 L.pushString("willLeaveApplicationFromAd");
					 L.setField(-2, "status");

					 L.pushString( "banner" );
					 L.setField( -2, "type" );

					 L.pushString(banner.getAdUnitId());
					 L.setField( -2, "adUnitId" );
					 try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
		}
	
		@Override
		public void onBannerCollapsed(final MoPubView banner) {
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 // A collapsed banner is reported as didDismissModalViewForAd; it stays loaded.
					 LuaState L = runtime.getLuaState();
					
					 CoronaLua.newEvent(L, "mopub");
					
					 L.pushString("didDismissModalViewForAd");
					 L.setField(-2, "status");

					 L.pushString( "banner" );
					 L.setField( -2, "type" );

					 L.pushString(banner.getAdUnitId());
					 L.setField( -2, "adUnitId" );
					 
					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
		}
		/**
		 * None of the interstitial events carry an adUnitId, only status and type, with error
		 * added on failure.
		 */
		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 LuaState L = runtime.getLuaState();
					

					 CoronaLua.newEvent(L, "mopub");
            
					 L.pushString("didLoadAd");
					 L.setField(-2, "status");
					 
					 L.pushString( "interstitial" );
					 L.setField( -2, "type" );
					 
					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
			
		}
		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial,final 
				MoPubErrorCode errorCode) {
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 LuaState L = runtime.getLuaState();
					
                
					 CoronaLua.newEvent(L, "mopub");
					
					 // The error field is the string form of the SDK error code.
					 L.pushString("didFailToLoadAdWithError");
					 L.setField(-2, "status");
					 L.pushString(errorCode.toString());
					 L.setField( -2, "error" );
					 L.pushString( "interstitial" );
					 L.setField( -2, "type" );
					 
					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
			
		}
		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 LuaState L = runtime.getLuaState();
					
                
					 CoronaLua.newEvent(L, "mopub");
					
					 // The shown callback is reported to Lua as willAppear.
					 L.pushString("willAppear");
					 L.setField(-2, "status");
					 L.pushString( "interstitial" );
					 L.setField( -2, "type" );
					 
					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
			
		}
		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
			
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 LuaState L = runtime.getLuaState();
					
                
					 CoronaLua.newEvent(L, "mopub");
					
					 L.pushString("didReceiveTapEvent");
					 L.setField(-2, "status");
					 L.pushString( "interstitial" );
					 L.setField( -2, "type" );
					 
					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
			
		}
		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			
			dispatcher.send( new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					 LuaState L = runtime.getLuaState();
					
                
					 CoronaLua.newEvent(L, "mopub");
					
					 // mInterstitial is left in place after dismissal, and the next
					 // loadInterstitial destroys and replaces it.
					 L.pushString("didDisappear");
					 L.setField(-2, "status");
					 L.pushString( "interstitial" );
					 L.setField( -2, "type" );
					 
					try {
							CoronaLua.dispatchEvent( L, initListener, 0 );
					} catch( Exception ex ) {
							ex.printStackTrace();
					}
				}
			} );
			
		}
	}
}
