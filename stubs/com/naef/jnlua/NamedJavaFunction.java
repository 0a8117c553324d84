/*
 * Stand-in for the engine's Lua bridge (JNLua): a JavaFunction that LuaState.register stores in a
 * module table under its name.
 */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
