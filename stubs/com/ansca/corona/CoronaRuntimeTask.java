/*
 * Stand-in for the game engine host (Corona): work that a CoronaRuntimeTaskDispatcher runs on the
 * runtime's thread.
 */
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
