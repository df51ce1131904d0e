/*
 * Handles the reply to a config request made through OkHttp. A network failure or an unreadable
 * body is reported through FileUtils.notifyFailure. A readable body is parsed as responseType into
 * a VersionConfig, stored in ConfigVersionStore, and then given to the banner, filter and style
 * helpers in that order. Parsing and the helpers run only when a listener was supplied.
 */
package app.network;

import com.prilaren.pelnovia.entity.VersionConfig;

import app.camera.BannerResourceHelper;
import app.camera.ConfigVersionStore;
import app.camera.StyleResourceHelper;
import app.camera.FilterResourceHelper;
import app.behavior.FileUtils;
import app.shader.json.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {
    public final Class responseType;
    public final String url;
    public final ResultListener listener;

    public ResponseCallback(String url, ResultListener listener, Class responseType) {
        this.url = url;
        this.listener = listener;
        this.responseType = responseType;
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        FileUtils.notifyFailure(url, exception, listener);
    }

    @Override
    public void onResponse(Call call,  Response response) throws IOException {
        try {
            // string() reads the whole body into memory and works only once per response; if it
            // fails, the outer catch reports the error without the listener.
            String body = response.body().string();
            if (listener != null) {
                try {
                    // Parse the version config and hand it to the resource helpers
                    BannerResourceHelper.updateBannerConfig(ConfigVersionStore.versionConfig = (VersionConfig) JsonUtils.readValue(body, responseType));
                    FilterResourceHelper.updateFilterConfig(ConfigVersionStore.versionConfig);
                    StyleResourceHelper.updateStyleConfig(ConfigVersionStore.versionConfig);
                } catch (IOException exception) {
                    FileUtils.notifyFailure(url, exception, listener);
                }
            }
        } catch (IOException exception) {
            FileUtils.notifyFailure(this.url, exception, null);
        }
    }
}
