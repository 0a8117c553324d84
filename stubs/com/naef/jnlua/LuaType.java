/*
 * Stand-in for the engine's Lua bridge (JNLua): the Lua value types, in Lua's own numbering.
 */
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
