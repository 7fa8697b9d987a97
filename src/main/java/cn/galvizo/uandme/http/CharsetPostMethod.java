/*
 * A PostMethod whose request charset is always read from HttpPoster.charset, so form fields are
 * encoded with it.
 */
package cn.galvizo.uandme.http;

import org.apache.commons.httpclient.methods.PostMethod;

final class CharsetPostMethod extends PostMethod
{
    public CharsetPostMethod(String uri)
    {
        super(uri);
    }

    @Override
    public final String getRequestCharSet()
    {
        return HttpPoster.charset;
    }
}
