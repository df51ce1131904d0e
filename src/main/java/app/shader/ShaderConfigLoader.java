/*
 * A Runnable that reads the y.json asset through EncryptShaderUtil, parses it as a JSON map and
 * stores its "fs" and "iv" strings in static fields of StringUtils.
 */
package app.shader;

import com.prilaren.utils.EncryptShaderUtil;

import app.shader.json.JsonUtils;

import java.io.IOException;
import java.util.Map;

public class ShaderConfigLoader implements Runnable{
    @Override
    public void run() {
        String shaderStringFromAsset = EncryptShaderUtil.instance.getShaderStringFromAsset("y.json");
        try {
            Map map = JsonUtils.readValue(shaderStringFromAsset, Map.class);
            if (null != map) {
                StringUtils.fragmentShader = (String) map.get("fs");
                String ws = (String) map.get("ws");
                StringUtils.initVertexShader = (String) map.get("iv");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
