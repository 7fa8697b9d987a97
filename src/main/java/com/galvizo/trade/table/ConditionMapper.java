/*
 * Maps a string to an int code by testing an ordered list of rules. addRules appends one
 * MappingRule per value, and match returns the result of the first rule that hits, or the given
 * default.
 */
package com.galvizo.trade.table;

import java.util.Vector;

public final class ConditionMapper
{
    private Vector rules = new Vector();

    /**
     * 依次匹配规则,返回首个命中规则的结果,无命中时返回默认值
     */
    public final int match(String value, int defaultresult)
    {
        int result = defaultresult;

        // Rules are tested in the order they were added, so the earlier rule wins. An empty list,
        // no hit, or an operator other than the three names leaves the default.
        for (int nIndex = 0; nIndex < rules.size(); nIndex++)
        {
            MappingRule mr = (MappingRule) rules.get(nIndex);
            String operator = mr.operator;
            // Both sides are compared as numbers when they parse, so "1.0" matches "1". If either
            // parse throws, the rule falls back to exact string equality.
            if ("equals".equals(operator))
            {
                try
                {
                    if (Double.parseDouble(mr.value) == Double.parseDouble(value))
                    {
                        result = mr.result;
                        break;
                    }
                }
                catch (Exception e)
                {
                    if (mr.value.equals(value))
                    {
                        result = mr.result;
                        break;
                    }
                }
            }
            else if ("less_than".equals(operator))
            {
                try
                {
                    // The input must be below the rule value: rule "10" with input "5" gives 10 >
                    // 5, a hit. A value that does not parse skips the rule.
                    if (Double.parseDouble(mr.value) > Double.parseDouble(value))
                    {
                        result = mr.result;
                        break;
                    }
                }
                catch (Exception e)
                {
                }
            }
            else if ("greater_than".equals(operator))
            {
                try
                {
                    // The mirror of less_than: rule "10" with input "12" is a hit.
                    if (Double.parseDouble(mr.value) < Double.parseDouble(value))
                    {
                        result = mr.result;
                        break;
                    }
                }
                catch (Exception e)
                {
                }
            }

            if (nIndex == rules.size() - 1)
            {
                break;
            }
        }

        return result;
    }

    /**
     * 为每个值添加一条同样操作符和结果的规则
     */
    public final void addRules(String operator, String[] value, int result)
    {
        // A null or empty array adds nothing.
        if (value == null || value.length == 0)
        {
            return;
        }

        for (int index = 0; index < value.length; index++)
        {
            rules.add(new MappingRule(this, operator, value[index], result));
        }
    }
}
