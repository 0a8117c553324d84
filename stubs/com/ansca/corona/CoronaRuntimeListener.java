/*
 * Stand-in for the game engine host (Corona): what a plug-in hears of the runtime's life.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);

    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
