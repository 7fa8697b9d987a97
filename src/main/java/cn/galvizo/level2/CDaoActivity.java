package cn.galvizo.level2;

/**
 * Entry used by the widget and push notifications; their intents are handled by CStock. In an app
 * that is already running (its home menu is up) the intent's block opens at once; a new process
 * starts from the welcome screen.
 */
public class CDaoActivity extends CStock
{
}
