/*
 * Interface that declares no methods, so implementing it adds only the type.
 */
package com.galvizo.trade.table;

public interface TableMarker
{
}
