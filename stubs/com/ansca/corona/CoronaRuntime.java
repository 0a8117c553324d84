/*
 * Stand-in for the game engine host (Corona): the runtime that owns an app's Lua state. The state
 * has Lua's standard libraries, a display table with the window's size in dp, and a require that
 * loads class <name>.LuaLoader for a name that no Lua searcher finds, and calls it with the name.
 */
package com.ansca.corona;

import android.content.Context;
import android.util.DisplayMetrics;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class CoronaRuntime {
    final List<CoronaRuntimeListener> listeners = new ArrayList<>();
    private final LuaState luaState = new LuaState();

    CoronaRuntime(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This display table holds only these two fields, unlike Corona's display library, which
        // has many more.
        luaState.newTable();
        luaState.pushNumber(metrics.widthPixels / metrics.density);
        luaState.setField(-2, "actualContentWidth");
        luaState.pushNumber(metrics.heightPixels / metrics.density);
        luaState.setField(-2, "actualContentHeight");
        luaState.setGlobal("display");

        luaState.load("table.insert(package.searchers, ...)", "=host");
        luaState.pushJavaFunction(new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                String name = L.toString(1);
                try {
                    Class<?> loader = Class.forName(name + ".LuaLoader");
                    L.pushJavaFunction((JavaFunction) loader.getDeclaredConstructor().newInstance());
                } catch (ClassNotFoundException e) {
                    L.pushString("\n\tno class '" + name + ".LuaLoader'");
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return 1;
            }
        });
        luaState.call(1, 0);
    }

    public LuaState getLuaState() {
        return luaState;
    }

    /** Tells each listener of this runtime an event; listeners added meanwhile hear the next one. */
    void tell(BiConsumer<CoronaRuntimeListener, CoronaRuntime> event) {
        for (CoronaRuntimeListener listener : new ArrayList<>(listeners)) {
            event.accept(listener, this);
        }
    }
}
