/*
 * Moves event objects between processes for LiveEventBus. writeToBundle stores the value's JSON
 * and canonical class name under two Bundle keys. createFromBundle reads both keys back, loads
 * that class and parses the JSON into it.
 */
package com.prilaren.pelnovia.viewmodel;

import android.os.Bundle;

import com.jeremyliao.liveeventbus.ipc.core.Processor;

import app.shader.json.JsonUtils;

public class JacksonProcessor implements Processor {
    @Override
    public Object createFromBundle(Bundle bundle) throws ClassNotFoundException {
        String data = bundle.getString("leb_ipc_value");
        String name = bundle.getString("leb_ipc_class_name");
        Class<?> clazz;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            // 嵌套类的 canonical name 用 '.' 分隔，改用 '$' 再试一次
            int lastIndex = name.lastIndexOf('.');
            if (lastIndex != -1) {
                // Only the last dot changes, so a.b.Outer.Inner becomes a.b.Outer$Inner.
                final String tempName = name.substring(0, lastIndex) + "$" + name.substring(lastIndex + 1);
                clazz = Class.forName(tempName);
            } else {
                clazz = null;
            }
        }
        return JsonUtils.fromJson(data, clazz);
    }

    @Override
    public boolean writeToBundle(Bundle bundle, Object value) {
        String s = JsonUtils.toJson(value);
        bundle.putString("leb_ipc_value", s);
        // Canonical names use dots for nested classes, which is why createFromBundle retries with
        // '$'.
        bundle.putString("leb_ipc_class_name", value.getClass().getCanonicalName());
        return true;
    }
}
