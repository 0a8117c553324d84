/*
 * Stand-in for the game engine host (Corona): the activity that owns the runtime. It creates the
 * runtime, runs the app's Lua script (the file that the intent extra SCRIPT names), and tells the
 * runtime listeners onLoaded, onStarted, onSuspended, onResumed and onExiting.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import com.naef.jnlua.LuaState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CoronaActivity extends Activity {
    public static final String SCRIPT = "script";

    CoronaRuntime runtime;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.activity = this;
        runtime = new CoronaRuntime(this);
        runtime.tell(CoronaRuntimeListener::onLoaded);
        // The script path comes from the SCRIPT extra here, unlike Corona, which runs the app's
        // packaged main.lua.
        File script = new File(getIntent().getStringExtra(SCRIPT));
        LuaState L = runtime.getLuaState();
        try {
            L.load(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8), "@" + script.getName());
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read the script " + script, e);
        }
        L.call(0, 0);
        runtime.tell(CoronaRuntimeListener::onStarted);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        runtime.tell(CoronaRuntimeListener::onSuspended);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            runtime.tell(CoronaRuntimeListener::onResumed);
        }
    }

    @Override
    protected void onDestroy() {
        runtime.tell(CoronaRuntimeListener::onExiting);
        super.onDestroy();
    }
}
