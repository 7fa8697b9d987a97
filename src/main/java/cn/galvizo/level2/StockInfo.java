package cn.galvizo.level2;

/**
 * Holds a code, a name and a remark for an entry tied to a CStock; the name is the only value with
 * a getter.
 */
public final class StockInfo
{
	final CStock stock;
	private String code;
	private String name;
	private String remark;
	
	public StockInfo(CStock cstock)
	{
		stock = cstock;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setCode(String s)
	{
		code = s;
	}
	
	public final void setName(String s)
	{
		name = s;
	}
	
	public final void setRemark(String s)
	{
		remark = s;
	}
}
