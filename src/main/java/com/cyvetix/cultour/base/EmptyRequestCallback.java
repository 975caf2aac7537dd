/*
 * A request callback whose four overrides all have empty bodies, so any call to them has no
 * effect.
 */
package com.cyvetix.cultour.base;

public class EmptyRequestCallback extends com.ab.d.i {
	
	@Override
	public void b() {
	}
	
	@Override
	public void c() {
	}
	
	@Override
	public void a(int statusCode, String content, Throwable error) {
	}
	
	@Override
	public void a(int statusCode, String content) {
	}
	
}
