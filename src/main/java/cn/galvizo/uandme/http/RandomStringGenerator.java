/*
 * Builds codes of six random letters, a hyphen and three more letters, all lowercased, so "abcDEf"
 * plus "GhI" gives "abcdef-ghi".
 */
package cn.galvizo.uandme.http;

import java.util.Random;

/**
 * 生成随机码工具类
 *
 */
@SuppressWarnings("unused")
public final class RandomStringGenerator{

	private static final Random random = new Random();
	public static String generate()
	{
		String initname="";
		for(int i=0;i<6;i++)
		{
			initname=initname+randomChar();
		}
		initname=initname+"-";
		for(int i=0;i<3;i++)
		{
			initname=initname+randomChar();
		}

		return initname.toLowerCase();
	}

	private static char randomChar()
	{
		// Upper or lower case is picked with even odds, then one of 26 letters.
		int no1=(int)(2*Math.random());
		char chr=0;
		if(no1==1)
		{
			chr=(char)('A'+(int)(26*Math.random()));
		}else{
			chr=(char)('a'+(int)(26*Math.random()));
		}
		return chr;
	}
}
