/* Stand-in for AndBase's base HTTP response listener (com.ab.d.e_2). The helper com.ab.d.f calls, on the
   main thread: b() when the request starts, a(int, String, Throwable) on failure, c() when it ends.
   A body on success is handed only to the string listener subclass com.ab.d.i. */
package com.ab.d;

public abstract class e_2 {

    public e_2() {
    }

    /** Request started. */
    public abstract void b();

    /** Request finished (after success or failure). */
    public abstract void c();

    /** Request failed: HTTP status (or 600 when no answer came), body if any, and the cause. */
    public abstract void a(int statusCode, String content, Throwable error);
}
