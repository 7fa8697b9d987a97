/*
 * Declares an empty interface with no methods, usable as a type tag.
 */
package cn.galvizo.ctrl;

public interface Marker {
}
