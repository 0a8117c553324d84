/*
 * Runs a Lua script inside a Robolectric-built CoronaActivity for tests. The constructor writes
 * the prelude plus the script to a temporary main.lua and passes its path in the SCRIPT extra. It
 * then takes the activity through setup, which creates, starts and resumes it. run and eval reach
 * the same Lua state through the activity's runtime, so globals such as events persist between
 * calls. Work posted to the main looper runs only when idle is called, which the constructor and
 * run do after each step.
 */
package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.naef.jnlua.LuaState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * An app as the engine starts it: the host's activity on a Lua script, after a prelude whose
 * listener keeps every event in the global events. said("type", "phase") lists those fields of
 * each event; keys(t) lists a table's keys whose values are of a type, or of any type.
 */
public final class LuaApp {
    /**
     * said reads fields by name and turns each with tostring, so a missing field prints as nil:
     * with events {type='a', phase='b'} and {type='c'}, said('type', 'phase') gives "a b, c nil",
     * and with no events it gives the empty string. keys sorts the names, so its result does not
     * depend on pairs order.
     */
    private static final String PRELUDE = "events = {}\n"
            + "function listener(event) events[#events + 1] = event end\n"
            + "function said(...)\n"
            + "  local lines = {}\n"
            + "  for _, event in ipairs(events) do\n"
            + "    local values = {}\n"
            + "    for i, key in ipairs({...}) do values[i] = tostring(event[key]) end\n"
            + "    lines[#lines + 1] = table.concat(values, ' ')\n"
            + "  end\n"
            + "  return table.concat(lines, ', ')\n"
            + "end\n"
            + "function keys(t, kind)\n"
            + "  local names = {}\n"
            + "  for key, value in pairs(t) do if not kind or type(value) == kind then names[#names + 1] = key end end\n"
            + "  table.sort(names)\n"
            + "  return table.concat(names, ',')\n"
            + "end\n";

    public final ActivityController<CoronaActivity> controller;

    /** Starts the app on the script and runs the main looper until it is idle. */
    public LuaApp(String script) throws IOException {
        File file = File.createTempFile("main", ".lua");
        file.deleteOnExit();
        Files.write(file.toPath(), (PRELUDE + script).getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent().putExtra(CoronaActivity.SCRIPT, file.getPath());
        controller = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
        idle();
    }

    /** Runs a chunk of Lua in the app, then runs the main looper until it is idle. */
    public void run(String chunk) {
        LuaState L = controller.get().runtime.getLuaState();
        L.load(chunk, "=test");
        L.call(0, 0);
        idle();
    }

    /** The value of a Lua expression, as tostring gives it. */
    public String eval(String expression) {
        LuaState L = controller.get().runtime.getLuaState();
        // The expression is wrapped in tostring so that nil, booleans and numbers all come back as
        // text; popping the result afterwards keeps the stack at the same height across calls.
        L.load("return tostring(" + expression + ")", "=test");
        L.call(0, 1);
        String value = L.toString(-1);
        L.pop(1);
        return value;
    }

    public FrameLayout content() {
        return controller.get().findViewById(android.R.id.content);
    }

    public static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    public static void idle() {
        // idle runs only the tasks already due on the paused main looper, not ones posted with a
        // later delay.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
