/*
 * Holds an untyped list of row items in a field visible only within this package.
 */
package com.galvizo.trade.table;

import java.util.ArrayList;
import java.util.List;

public final class RowDataList extends Object
{
    List items = new ArrayList();
}
