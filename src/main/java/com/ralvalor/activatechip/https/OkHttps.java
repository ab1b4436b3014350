/*
 * Configures an OkHttp client with 30-second timeouts and, for HTTPS, an SSL socket factory built
 * from asset certificates and a client key store. The constructor sets timeouts, then calls build,
 * which opens the assets, passes them to HttpsUtils.getSslSocketFactory and, while hostname
 * checking is off, installs its own hostname verifier.
 */
package com.ralvalor.activatechip.https;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * okhttp封装类
 */
public class OkHttps extends OkHttpClient{

    /**
     * Milliseconds, so 30 * 1000 is 30 seconds, matching the TimeUnit.MILLISECONDS used below.
     */
    public static final int TIME_OUT_UNIT = 30 * 1000;//超时时间

    private static final String DEFAULT_PASSWORD = "P12_PASSWORD_PLACEHOLDER"; //p12文件密码


    private boolean isVerifyHostName = false;//是否校验证书中的CN
    private boolean isVerifyCert     = true;//是否启用证书认证

    /**
     * 构造函数
     * @param cxt 上下文
     * @param isHttps 是否使用https
     */
    public OkHttps(Context cxt, boolean isHttps) {
        setConnectTimeout(TIME_OUT_UNIT, TimeUnit.MILLISECONDS);
        setReadTimeout(TIME_OUT_UNIT,    TimeUnit.MILLISECONDS);
        setWriteTimeout(TIME_OUT_UNIT,   TimeUnit.MILLISECONDS);

        if(isHttps) {
            build(cxt);//构建http请求结构(https)
        }
    }


    /**
     * 构建http请求结构(https)
     * @param cxt 上下文
     */
    private void build(Context cxt) {
        //双向认证,取证书二进制数据
        InputStream[] inputStreams  = null;
        InputStream   p12InputStream= null;
        // When this is false, both stream references stay null and are still passed to HttpsUtils.
        if(this.isVerifyCert) {
            try {
                //  PKI服务器CA证书
                inputStreams = new InputStream[]{cxt.getAssets().open("root_cert_buff.cer"),/* 根证书 */
                                                 cxt.getAssets().open("sub_cert_buff.cer")/* 子证书 */};

                p12InputStream = cxt.getAssets().open("scas_client.p12");//客户端证书
            } catch (Exception e) {
                // A failed open leaves later references null; failing on the p12 file keeps the CA
                // streams but no client certificate.
                e.printStackTrace();
            }
        }

        //设置证书
        setSslSocketFactory(HttpsUtils.getSslSocketFactory(inputStreams, p12InputStream, DEFAULT_PASSWORD));

        // Both flags keep their initial values, so this branch runs on every HTTPS build.
        if(!isVerifyHostName) {
            //设置对所有域信任
            setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
    }


}
