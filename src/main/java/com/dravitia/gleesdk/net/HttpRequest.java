/*
 * Collects a URL, form parameters and a cookie, optionally signs the parameters, and builds the
 * OkHttp request that HttpClient sends. Parameters live in a TreeMap, so both the signature and
 * the form body follow key order.
 */
package com.dravitia.gleesdk.net;

import android.util.Log;

import com.dravitia.gleesdk.utils.Util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Request;

public class HttpRequest {
    private String url;
    private TreeMap<String,String> param=new TreeMap<String,String>();
    private String cookie=null;
    public void setURL(String url)
    {
        this.url=url;
    }
    public void addParam(String key,String value)
    {
        param.put(key,value);
    }
    public void setCookie(String value)
    {
        this.cookie=value;
    }
    public void createSign()
    {
        // createSign must run after the last addParam, since later parameters are not covered.
        // Example: a=1 and b=x plus v=2 join in key order to "1x2", and Sign becomes Util.md5 of
        // that string; keys are left out and no separator is used.
        param.put("v","2");
        String str="";
        Collection<String> co=param.values();
        Iterator<String> it = co.iterator();


        while(it.hasNext()){
            str+=it.next();
        }
        param.put("Sign", Util.md5(str));
    }
    public Request createRequest() {
        Log.d("Test","Send------------:");
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Log.d("Test",url);
        // With parameters the request is a form POST; with none it stays a GET.
        if (!param.isEmpty()) {

            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String,String> e : param.entrySet()) {
                formBuilder.add(e.getKey(), e.getValue());
                Log.d("Test","Key:"+ e.getKey()+" Value:"+ e.getValue());
            }
            builder.post(formBuilder.build());
        }
        if (cookie == null || cookie.isEmpty()) {
            builder.removeHeader("Cookie");
        }
        else {
            builder.addHeader("Cookie", this.cookie);
            Log.d("Test","Cookie: set");
        }
        builder.addHeader("Accept-Language",Util.getLanguageHeader());
        return builder.build();
    }

}
