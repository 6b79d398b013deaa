/*
 * DRM callback for ExoPlayer that sends Widevine provisioning and key requests over OkHttp. The
 * license proxy URL, customer token and profile id are fixed at construction. setCallbacks
 * supplies the live playback state, which executeKeyRequest reads each time a request is made.
 * Both request kinds go through post, which blocks until the server answers and returns the raw
 * response body.
 */
package eu.obvano.motveu.utils;

import android.net.Uri;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Executes Widevine requests. Provisioning goes to the provisioning server the request names;
 * license requests go to the license proxy with the customer's token and the playback state the
 * callbacks give at that moment.
 */
public class WidevineLicenseRequest implements MediaDrmCallback {

    /**
     * The playback state sent with each license request.
     */
    public interface LicenseRequestCallbacks {
        long getPositionSeconds();

        String getSessionId();

        String getContentId();

        int getEdgeId();

        int getQualityId();

        long getLeaseDuration();
    }

    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private final OkHttpClient client = new OkHttpClient();
    private final String proxyUrl;
    private final String customersToken;
    private final long profileId;
    /**
     * Must be set before the first key request, since executeKeyRequest reads it without a check.
     */
    private LicenseRequestCallbacks callbacks;

    public WidevineLicenseRequest(String proxyUrl, String customersToken, long profileId) {
        this.proxyUrl = proxyUrl;
        this.customersToken = customersToken;
        this.profileId = profileId;
    }

    public void setCallbacks(LicenseRequestCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws IOException {
        // The provisioning data travels in the URL as the signedRequest parameter, so the POST
        // body stays empty.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData(), StandardCharsets.UTF_8);
        return post(new Request.Builder().url(url), new byte[0]);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException {
        // Uri.Builder encodes each value. The values are read at this moment, so every license
        // request, renewals included, reports the current position and session.
        String url = Uri.parse(proxyUrl).buildUpon()
                .appendQueryParameter("position", String.valueOf(callbacks.getPositionSeconds()))
                .appendQueryParameter("session_id", callbacks.getSessionId())
                .appendQueryParameter("content_id", callbacks.getContentId())
                .appendQueryParameter("edge_id", String.valueOf(callbacks.getEdgeId()))
                .appendQueryParameter("quality_id", String.valueOf(callbacks.getQualityId()))
                .appendQueryParameter("lease_duration", String.valueOf(callbacks.getLeaseDuration()))
                .build().toString();
        // The DRM key request bytes are posted as the body; the Authorization value is built from
        // the customer token and the profile id.
        return post(new Request.Builder().url(url).header("Authorization", AuthHeaders.forProfile(customersToken, profileId)), request.getData());
    }

    private byte[] post(Request.Builder request, byte[] body) throws IOException {
        // execute() runs synchronously on the calling thread; try-with-resources closes the
        // response and its body once they are read.
        try (Response response = client.newCall(request.post(RequestBody.create(OCTET_STREAM, body)).build()).execute()) {
            // Any non-2xx status becomes an IOException carrying the code, so a rejected request
            // never returns body bytes as a license.
            if (!response.isSuccessful()) throw new IOException("License server answered " + response.code());
            return response.body().bytes();
        }
    }
}
