/*
 * One rule for ConditionMapper: an operator name, a comparison value and the int result returned
 * on a match, plus the mapper that created it.
 */
package com.galvizo.trade.table;

public final class MappingRule
{
    public MappingRule(ConditionMapper match, String match_operator, String match_value, int match_result)
    {
        owner = match;
        operator = null;
        value = null;
        result = -1;

        operator = match_operator;
        value = match_value;
        result = match_result;
    }

    final ConditionMapper owner;

    String operator;

    String value;

    int result;

}
