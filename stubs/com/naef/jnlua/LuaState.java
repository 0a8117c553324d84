/*
 * Stand-in for the engine's Lua bridge (JNLua): a working replacement that hands the Lua work on
 * to LuaJ (org.luaj:luaj-jse). It keeps a value stack over a LuaJ interpreter with Lua's standard
 * libraries. Positive indices count from the current call's first argument, negative ones from the
 * top; REGISTRYINDEX names the registry that ref and unref use.
 */
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
    public static final int REGISTRYINDEX = -1001000;

    /** Refs are unique across states, so a ref kept from another state finds nothing here. */
    private static int nextRef = 1;

    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private final List<LuaValue> stack = new ArrayList<>();
    /** Stack position of the current Java call's first argument. */
    private int base;

    /** Compiles a chunk and pushes it as a function. */
    public void load(String chunk, String chunkname) {
        // Compile errors come out as LuaJ's LuaError here, where JNLua throws its own
        // LuaSyntaxException.
        push(globals.load(chunk, chunkname));
    }

    /** Calls the function below the nargs arguments on top, and leaves nresults results. */
    public void call(int nargs, int nresults) {
        int function = stack.size() - nargs - 1;
        List<LuaValue> values = stack.subList(function, stack.size());
        LuaValue callee = values.get(0);
        LuaValue[] args = values.subList(1, values.size()).toArray(new LuaValue[0]);
        values.clear();
        // Errors from the callee surface as LuaJ's LuaError, not JNLua's LuaRuntimeException, and
        // a negative nresults such as JNLua's MULTRET keeps no results instead of all of them.
        Varargs results = callee.invoke(args);
        for (int i = 1; i <= nresults; i++) {
            push(results.arg(i));
        }
    }

    public void pushJavaFunction(final JavaFunction function) {
        push(new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                int savedBase = base;
                int savedTop = stack.size();
                base = savedTop;
                for (int i = 1; i <= args.narg(); i++) {
                    push(args.arg(i));
                }
                try {
                    int n = function.invoke(LuaState.this);
                    return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[0]));
                } finally {
                    stack.subList(savedTop, stack.size()).clear();
                    base = savedBase;
                }
            }
        });
    }

    /** Builds a module table of the functions and leaves it on the stack. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        // moduleName is ignored, so the table goes into no package.loaded entry, unlike JNLua's
        // register, which records it there.
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions) {
            pushJavaFunction(function);
            module.set(function.getName(), pop());
        }
        push(module);
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    public void setGlobal(String name) {
        globals.set(name, pop());
    }

    /** Pops a key and pushes the value that the table at index holds under it. */
    public void getTable(int index) {
        LuaValue table = value(index);
        push(table.get(pop()));
    }

    public void getField(int index, String key) {
        push(value(index).get(key));
    }

    /** Pops a value and stores it in the table at index under key. */
    public void setField(int index, String key) {
        LuaValue table = value(index);
        table.set(key, pop());
    }

    public void rawGet(int index, int key) {
        push(value(index).rawget(key));
    }

    /** Pops a value, stores it in the table at index under a new key, and returns that key. */
    public int ref(int index) {
        // Keys only grow and are never handed out again after unref, while Lua's luaL_ref reuses
        // freed keys.
        int ref = nextRef++;
        value(index).rawset(ref, pop());
        return ref;
    }

    /** Frees a key that ref gave; a negative key is no ref and is left alone. */
    public void unref(int index, int ref) {
        if (ref >= 0) {
            value(index).rawset(ref, LuaValue.NIL);
        }
    }

    public void pushValue(int index) {
        push(value(index));
    }

    /** Moves the top value to index, shifting the values above it up. */
    public void insert(int index) {
        stack.add(position(index), pop());
    }

    public void newTable() {
        push(new LuaTable());
    }

    public void newTable(int arrayCount, int recordCount) {
        push(new LuaTable(arrayCount, recordCount));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void pushInteger(int n) {
        push(LuaValue.valueOf(n));
    }

    public void pushNumber(double n) {
        push(LuaValue.valueOf(n));
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    public LuaType type(int index) {
        return LuaType.values()[Math.max(0, value(index).type())];
    }

    public boolean isTable(int index) {
        return value(index).istable();
    }

    /** True for a string or a number, as Lua converts either to a string. */
    public boolean isString(int index) {
        return value(index).isstring();
    }

    public boolean isBoolean(int index) {
        return value(index).isboolean();
    }

    /** The string, or a number's text; null for any other type. */
    public String toString(int index) {
        LuaValue v = value(index);
        return v.isstring() ? v.tojstring() : null;
    }

    /** The number, or a numeric string's value; 0 for anything else. */
    public double toNumber(int index) {
        return value(index).tonumber().todouble();
    }

    public int toInteger(int index) {
        return value(index).tonumber().toint();
    }

    /** Lua's truth: false only for nil and false. */
    public boolean toBoolean(int index) {
        return value(index).toboolean();
    }

    private void push(LuaValue v) {
        stack.add(v);
    }

    private LuaValue pop() {
        return stack.remove(stack.size() - 1);
    }

    private int position(int index) {
        return index > 0 ? base + index - 1 : stack.size() + index;
    }

    /** The value at index; nil for an index that holds none. */
    private LuaValue value(int index) {
        if (index == REGISTRYINDEX) {
            return registry;
        }
        int position = position(index);
        return position >= base && position < stack.size() ? stack.get(position) : LuaValue.NIL;
    }
}
