/*
 * Stand-in for the game engine host (Corona): sends tasks to the runtime that owns a Lua state.
 * Each task runs later on the main thread, posted to the main Looper, never inline.
 */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState L) {
        // L is ignored here, unlike Corona, which sends tasks to the runtime that owns L.
        runtime = CoronaEnvironment.getCoronaActivity().runtime;
    }

    public void send(final CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.executeUsing(runtime);
            }
        });
    }
}
