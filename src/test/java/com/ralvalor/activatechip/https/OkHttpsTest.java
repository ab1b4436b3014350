/*
 * Robolectric tests for OkHttps: one checks that the connect timeout equals TIME_OUT_UNIT, the
 * other runs a one-shot TLS server on a background thread built from the client's own socket
 * factory and checks that the response body names the client certificate's subject.
 */
package com.ralvalor.activatechip.https;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import com.squareup.okhttp.Request;
import java.net.ServerSocket;
import javax.net.ssl.SSLSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpsTest {

    @Test
    public void httpClientHasTimeouts() {
        assertEquals(OkHttps.TIME_OUT_UNIT, new OkHttps(getApplication(), false).getConnectTimeout());
    }

    @Test
    public void httpsClientShowsCertificate() throws Exception {
        OkHttps client = new OkHttps(getApplication(), true);
        // Port 0 lets the OS choose a free port, read back when building the request URL.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // autoClose true closes the accepted socket with the TLS wrapper; closing it marks the
            // end of the body.
            try (SSLSocket socket = (SSLSocket) client.getSslSocketFactory().createSocket(server.accept(), null, 0, true)) {
                socket.setUseClientMode(false);
                // Requiring client auth makes the client present its certificate, so
                // getPeerPrincipal returns its subject.
                socket.setNeedClientAuth(true);
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\n\r\n" + socket.getSession().getPeerPrincipal()).getBytes());
            } catch (Exception e) {}
        }).start();
        Request request = new Request.Builder().url("https://localhost:" + server.getLocalPort()).build();
        assertEquals("CN=chip client", client.newCall(request).execute().body().string());
    }
}
