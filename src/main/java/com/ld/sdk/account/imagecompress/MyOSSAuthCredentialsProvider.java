/*
 * Supplies temporary storage credentials to the OSS client. It calls the auth server with the
 * user's token as a query parameter, reads the whole JSON body and builds an OSSFederationToken
 * from it. A non-200 StatusCode in the body, or any network or JSON error, surfaces as a
 * ClientException.
 */
package com.ld.sdk.account.imagecompress;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传凭证：带用户 token 向鉴权服务器取 STS 临时密钥
 * {"StatusCode":200,"AccessKeyId":"","AccessKeySecret":"","SecurityToken":"","Expiration":"2017-12-15T08:30:00Z"}
 */
public class MyOSSAuthCredentialsProvider extends OSSFederationCredentialProvider {
    private final String authServerUrl;
    private final String authToken;

    public MyOSSAuthCredentialsProvider(String authServerUrl, String authToken) {
        this.authServerUrl = authServerUrl;
        this.authToken = authToken;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            // The token is URL-encoded as UTF-8 so characters such as & or = cannot break the
            // query. A null token throws, and the outer catch wraps it.
            URL url = new URL(authServerUrl + "?token=" + URLEncoder.encode(authToken, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Ten-second connect and read limits stop a stalled server from blocking the
            // credential request indefinitely.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // An HTTP error status makes getInputStream throw, which the last catch wraps in a
            // ClientException.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the body in chunks of up to 1024 bytes until read reports the end of the
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // The status checked is the StatusCode field inside the JSON body, not the HTTP
            // status.
            if (json.getInt("StatusCode") != 200) {
                throw new ClientException("ErrorCode: " + json.optString("ErrorCode") + "| ErrorMessage: " + json.optString("ErrorMessage"));
            }
            // A missing key throws and is wrapped; Expiration is passed on as the server's text.
            return new OSSFederationToken(json.getString("AccessKeyId"), json.getString("AccessKeySecret"),
                    json.getString("SecurityToken"), json.getString("Expiration"));
        } catch (ClientException e) {
            // Rethrown unchanged so the status message built above is not wrapped a second time by
            // the catch below.
            throw e;
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }
}
