/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.galvizo.trade.marker;

public interface Marker {
}
