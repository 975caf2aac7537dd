/*
 * Empty marker interface that declares no methods at all.
 */
package com.cyvetix.cultour.adapter2;

public interface Marker2 {
}
