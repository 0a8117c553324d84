/*
 * Stand-in for the engine's Lua bridge (JNLua): a Java function that Lua can call. It sees its
 * arguments at indices 1..n of the LuaState and returns how many values from the top go back.
 */
package com.naef.jnlua;

public interface JavaFunction {
    int invoke(LuaState L);
}
