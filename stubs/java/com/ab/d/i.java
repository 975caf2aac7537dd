/* Stand-in for AndBase's string response listener (com.ab.d.i): gets the response body as text in
   a(int statusCode, String content) on success; see com.ab.d.e_2 for the other callbacks. */
package com.ab.d;

public abstract class i extends e_2 {

    public i() {
    }

    /** Request succeeded with this HTTP status and body. */
    public abstract void a(int statusCode, String content);
}
