/*
 * Stand-in for strongSwan's native library libandroidbridge (not the real library): App loads it
 * with System.loadLibrary("androidbridge"); the stand-in engine in stubs/java needs no native code,
 * so this builds an empty shared library that only lets that call succeed.
 */
