/*
 * Shared base holding a public revision field, zero on construction.
 */
package cn.galvizo.config.result;

public class BaseRecord
{

	public BaseRecord()
	{
		revision = 0;
	}

	public int revision;
}
