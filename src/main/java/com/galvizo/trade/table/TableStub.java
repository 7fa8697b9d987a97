/*
 * Final class with no fields or methods; it cannot be subclassed.
 */
package com.galvizo.trade.table;

public final class TableStub
{
}
