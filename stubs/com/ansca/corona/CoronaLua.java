/*
 * Stand-in for the game engine host (Corona): Lua helpers for plug-ins. References keep values in
 * the registry; events are tables whose name field names them.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public final class CoronaLua {
    private CoronaLua() {
    }

    /** Keeps the value at index in the registry and returns its reference. */
    public static int newRef(LuaState L, int index) {
        L.pushValue(index);
        return L.ref(LuaState.REGISTRYINDEX);
    }

    /** Releases a reference; one below 0 is no reference. */
    public static void deleteRef(LuaState L, int ref) {
        L.unref(LuaState.REGISTRYINDEX, ref);
    }

    /** Pushes a new event table whose name field is name. */
    public static void newEvent(LuaState L, String name) {
        L.newTable();
        L.pushString(name);
        L.setField(-2, "name");
    }

    /**
     * Calls the referenced Lua function with the event on top of the stack, pops the event, and
     * leaves nresults results. A reference that holds no function gets nothing. A Lua error is
     * thrown to the caller.
     */
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        L.rawGet(LuaState.REGISTRYINDEX, ref);
        if (L.type(-1) != LuaType.FUNCTION) {
            L.pop(2);
            return;
        }
        L.insert(-2);
        L.call(1, nresults);
    }
}
