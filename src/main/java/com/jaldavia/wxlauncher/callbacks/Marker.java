/*
 * Empty interface with no methods, so implementing it only tags a type.
 */
package com.jaldavia.wxlauncher.callbacks;

public interface Marker {
}
