/*
 * Empty package-private class with no fields or methods.
 */
package cn.galvizo;

final class Marker {
}
