package cn.galvizo.level2;

/**
 * Entry used by the widget and push notifications; their intents are handled by CStock.
 */
public class CDaoActivity extends CStock
{
}
