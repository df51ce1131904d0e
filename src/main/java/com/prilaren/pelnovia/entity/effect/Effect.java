/*
 * Describes one effect read from JSON: scalar fields, a localized name and a list of flavors, each
 * holding typed layers. The nested deserializer reads the whole tree and fills the int, long and
 * String fields by reflection. It then parses the name and the flavors, turning each layer object
 * into the subclass that its integer type selects. The other methods query the parsed flavors,
 * check device and version limits, and copy the effect deeply, except for the adjuster objects,
 * which copies share.
 */
package com.prilaren.pelnovia.entity.effect;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.camera.DebugSettings;
import app.camera.DeviceLevelClassifier;
import app.shader.json.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonDeserialize(using = Effect.EffectDeserializer.class)
public class Effect {
    public long id;
    /**
     * Only the value 1 marks a pro effect; see isProEffect.
     */
    public int pro;
    public EffectName name;
    public String cover;
    public String resource;
    public List<EffectFlavor> flavors;
    /**
     * Kept when the JSON has no colorStr or gives it as null.
     */
    public String colorStr = "#FFFFFF";
    /**
     * 0 means no device limit; any other value is the lowest device level allowed.
     */
    public int deviceRestrict = 0;
    /**
     * Passes canUseOnDevice only while it is at most 2.
     */
    public int appVersionRestrict = 0;
    /**
     * Ordering key used by comparator, ascending.
     */
    public int sort;

    public String groupName;

    /**
     * Ignored by Jackson and never set by the deserializer, so parsed effects start false.
     */
    @JsonIgnore
    public boolean collected;
    @JsonIgnore
    public boolean invalid;

    @JsonIgnore
    public final List<LayerAdjuster> adjusters = new ArrayList<>(6);

    public static class EffectDeserializer extends JsonDeserializer<Effect> {
        /**
         * Maps a type code to its EffectLayer subclass and parses the layer's own JSON into it;
         * codes with no case, such as 13, are dropped without error. The type field is then set
         * from the code so that it matches the chosen class, and a null parse result is not added.
         */
        private void deserializeLayerByType(@EffectLayer.LayerType int type, String json, List<EffectLayer> layers) {
            Class<? extends EffectLayer> clz = null;
            switch (type) {
                case EffectLayer.LUT_IMAGE:
                    clz = EffectLut.class;
                    break;
                case EffectLayer.BLEND_IMAGE:
                    clz = EffectImage.class;
                    break;
                case EffectLayer.BLEND_VIDEO:
                    clz = EffectVideo.class;
                    break;
                case EffectLayer.SIMPLE_SHADER:
                    clz = EffectShader.class;
                    break;
                case EffectLayer.PREQUEL_SHADER:
                    clz = EffectPrequel.class;
                    break;
                case EffectLayer.STICKER:
                    clz = EffectSticker.class;
                    break;
                case EffectLayer.SEGMENT:
                    clz = EffectSegment.class;
                    break;
                case EffectLayer.MOTION:
                    clz = EffectMotion.class;
                    break;
                case EffectLayer.TEXT:
                    clz = EffectText.class;
                    break;
                case EffectLayer.TONE:
                    clz = EffectTone.class;
                    break;
                case EffectLayer.MORPH:
                    clz = EffectMorph.class;
                    break;
                case EffectLayer.SELFIE:
                    clz = EffectSelfie.class;
                    break;
                case EffectLayer.BACKGROUND:
                    clz = EffectBackground.class;
                    break;
            }

            if (clz == null) {
                return;
            }
            EffectLayer layer = JsonUtils.fromJson(json, clz);
            if (layer != null) {
                layer.type = type;
                layers.add(layer);
            }
        }

        /**
         * Returns null when the flavor has no layers key, and the caller then drops that flavor;
         * otherwise it returns a list, possibly empty, of the layers that could be typed. A layers
         * value that is not an array makes the cast throw and fails the whole effect.
         */
        private List<EffectLayer> deserializeLayers(JSONObject fv) throws JSONException {
            if (!fv.has("layers")) {
                return null;
            }

            JSONArray layerArray = (JSONArray) fv.get("layers");
            List<EffectLayer> layers = new ArrayList<>(layerArray.length());

            for (int k = 0; k < layerArray.length(); ++k) {
                Object lo = layerArray.get(k);
                if (!(lo instanceof JSONObject)) {
                    continue;
                }

                JSONObject lc = (JSONObject) lo;
                if (!lc.has("type")) {
                    continue;
                }

                // Entries that are not objects, that lack type, or that give it as something other
                // than an Integer, such as a string or 2.5, are skipped.
                Object layerType = lc.get("type");
                if (!(layerType instanceof Integer)) {
                    continue;
                }

                int type = (Integer) layerType;
                String layerJson = lc.toString();
                deserializeLayerByType(type, layerJson, layers);
            }

            return layers;
        }

        @Override
        public Effect deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            Effect e = new Effect();
            try {
                // getFields returns only public fields; name, flavors and adjusters are neither
                // primitive nor String, so the loop below skips them.
                Field[] fields = e.getClass().getFields();
                JsonNode node = p.getCodec().readTree(p);
                // Copy public primitive and String fields by their JSON names.
                for (Field field : fields) {
                    // Integer.class and Long.class are never primitive, so only int, long and
                    // String fields are set here. Boolean and float fields keep their defaults,
                    // as do fields given as null, and non-numeric text gives 0 through asInt or
                    // asLong.
                    if (field.getType().isPrimitive() || (field.getType() == String.class)) {
                        JsonNode value = node.get(field.getName());
                        if (value != null && !value.isNull()) {
                            if (field.getType() == String.class) {
                                field.set(e, value.asText());
                            } else if (field.getType() == int.class || field.getType() == Integer.class) {
                                field.setInt(e, value.asInt());
                            } else if (field.getType() == long.class || field.getType() == Long.class) {
                                field.setLong(e, value.asLong());
                            }
                        }
                    }
                }

                // A missing name key leaves name null; if the value cannot be parsed into
                // EffectName, an empty EffectName is stored instead.
                JsonNode nameNode = node.get("name");
                if (nameNode != null) {
                    EffectName name = JsonUtils.fromJson(nameNode.toString(), EffectName.class);
                    e.name = name == null ? new EffectName() : name;
                }

                JsonNode flavorsNode = node.get("flavors");
                if (flavorsNode != null) {
                    // The Jackson node is written back to text and reparsed with org.json; a value
                    // that is not an array makes this constructor throw and fails the effect.
                    JSONArray flavorArray = new JSONArray(flavorsNode.toString());
                    // An empty array leaves flavors null, so callers get null rather than an empty
                    // list.
                    if (flavorArray.length() > 0) {
                        e.flavors = new ArrayList<>(flavorArray.length());
                    }
                    for (int i = 0; i < flavorArray.length(); ++i) {
                        Object fo = flavorArray.get(i);
                        if (!(fo instanceof JSONObject)) {
                            continue;
                        }

                        JSONObject fv = (JSONObject) fo;
                        EffectFlavor flavor = new EffectFlavor();
                        // getString throws when id or cover is missing, which fails the whole
                        // effect; the three flags default to false through optBoolean.
                        flavor.id = fv.getString("id");
                        flavor.cover = fv.getString("cover");
                        flavor.imageDisable = fv.optBoolean("imageDisable");
                        flavor.videoDisable = fv.optBoolean("videoDisable");
                        flavor.peak = fv.optBoolean("peak");
                        flavor.layers = deserializeLayers(fv);
                        // Flavors without a layers key are dropped; a flavor whose layers all
                        // failed to type is kept with an empty list.
                        if (flavor.layers != null) {
                            e.flavors.add(flavor);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure, including reflection or JSON errors, is printed and rethrown as
                // IOException, so no partly filled Effect reaches the caller.
                ex.printStackTrace();
                throw new IOException("deserialize failed");
            }
            return e;
        }
    }

    @JsonIgnore
    public List<LayerAdjuster> getAdjusters() {
        return adjusters;
    }

    @JsonIgnore
    public Effect copyInstance() {
        // Name and flavors are copied through their instanceCopy methods, so editing the copy's
        // flavors or layers leaves this effect unchanged; a null name or null flavors stay null.
        Effect effect = new Effect();
        effect.id = id;
        effect.pro = pro;
        effect.name = name != null ? name.instanceCopy() : null;
        effect.cover = cover;
        effect.resource = resource;
        effect.deviceRestrict = deviceRestrict;
        effect.appVersionRestrict = appVersionRestrict;
        effect.sort = sort;
        if (flavors != null) {
            effect.flavors = new ArrayList<>();
            for (EffectFlavor flavor : flavors) {
                effect.flavors.add(flavor.instanceCopy());
            }
        }
        effect.adjusters.clear();
        effect.adjusters.addAll(adjusters);
        effect.groupName = groupName;
        effect.collected = collected;
        effect.colorStr = colorStr;
        effect.invalid = invalid;
        return effect;
    }

    @JsonIgnore
    public EffectFlavor getFirstFlavor(boolean isImage) {
        // Returns the first non-null flavor in list order that is not disabled for the requested
        // mode; for example, with flavors [imageDisable, no flags] and isImage true, it returns
        // the second. Returns null when no flavor qualifies.
        if (flavors == null || flavors.isEmpty()) {
            return null;
        }

        for (EffectFlavor flavor : flavors) {
            if (flavor == null) {
                continue;
            }

            if (isImage && !flavor.imageDisable) {
                return flavor;
            }

            if (!isImage && !flavor.videoDisable) {
                return flavor;
            }
        }

        return null;
    }

    @JsonIgnore
    public boolean isProEffect() {
        return pro == 1;
    }

    @JsonIgnore
    public boolean canAdjust() {
        // True when any layer of any flavor has adjust set. Each flavor's layers must be non-null;
        // this holds for deserialized flavors, because those without layers are dropped.
        if (flavors == null) {
            return false;
        }

        for (EffectFlavor flavor : flavors) {
            for (EffectLayer layer : flavor.layers) {
                if (layer.adjust) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public int usedLandmarkType() {
        // Returns the first flavor result other than 1, in list order, or 1 if there is none;
        // flavors giving 1, 3 and 5 yield 3.
        if (flavors == null) {
            return 1;
        }

        int result = 1;
        for (EffectFlavor flavor : flavors) {
            result = flavor.usedLandmarkType();

            if (result != 1) {
                break;
            }
        }

        return result;
    }

    @JsonIgnore
    public boolean usedSegmentationType() {
        // True when any flavor has a layer with landmark code 4, 5 or 6.
        if (flavors == null) {
            return false;
        }

        for (EffectFlavor flavor : flavors) {
            if (flavor.usedSegmentationType()) {
                return true;
            }
        }

        return false;
    }

    @JsonIgnore
    public boolean canUseOnDevice() {
        // A deviceRestrict of 0 skips the device check; otherwise the classifier's level must
        // reach it, so restrict 2 with level 1 fails. The version check passes only when
        // appVersionRestrict is at most 2, so 3 fails even on a capable device.
        boolean canUseOnDevice = true;
        if (deviceRestrict != 0) {
            int deviceLevel = DeviceLevelClassifier.deviceLevel;
            DebugSettings.getInstance().getCpuLevel();
            canUseOnDevice = deviceLevel >= deviceRestrict;
        }

        boolean canUseOnApp = 2 >= appVersionRestrict;
        return canUseOnDevice && canUseOnApp;
    }

    @JsonIgnore
    public EffectFlavor getFlavorById(String flavorId) {
        // A null or empty id, or null flavors, gives null; otherwise it returns the first flavor
        // whose id equals it exactly.
        if (TextUtils.isEmpty(flavorId) || flavors == null) {
            return null;
        }

        for (EffectFlavor flavor : flavors) {
            if (flavorId.equals(flavor.id)) {
                return flavor;
            }
        }
        return null;
    }

    @JsonIgnore
    public boolean flavorExist(String flavor) {
        // Uses the same matching as getFlavorById and reports only whether a match exists.
        if (TextUtils.isEmpty(flavor) || flavors == null) {
            return false;
        }

        for (EffectFlavor flavor1 : flavors) {
            if (flavor.equals(flavor1.id)) {
                return true;
            }
        }

        return false;
    }

    @JsonIgnore
    public boolean containLut(String flavorId) {
        // False when no flavor has that id; otherwise true as soon as one of its layers is an
        // EffectLut.
        EffectFlavor flavor = getFlavorById(flavorId);
        if (flavor != null && flavor.layers != null) {
            for (EffectLayer layer : flavor.layers) {
                if (layer instanceof EffectLut) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public String getNameByLanguage() {
        // Returns an empty string when no name was parsed; otherwise EffectName's language choice,
        // which can be null when en is missing.
        if (name == null) {
            return "";
        }

        return name.getByLanguage();
    }

    @JsonIgnore
    public boolean isAdjusterZero() {
        // Only SimpleLayerAdjuster intensities are checked, and other adjuster kinds are ignored;
        // an empty list gives true, and intensities 0 and 0.3 give false.
        for (LayerAdjuster adjuster : adjusters) {
            if (adjuster instanceof SimpleLayerAdjuster) {
                float a = ((SimpleLayerAdjuster) adjuster).intensity;
                if (a != 0f) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Orders by sort ascending; if either side is null, the pair compares equal.
     */
    public static final Comparator<Effect> comparator = (e1, e2) -> {
        if (e1 == null || e2 == null) {
            return 0;
        }

        if (e1.sort > e2.sort) {
            return 1;
        } else if (e1.sort < e2.sort) {
            return -1;
        } else {
            return 0;
        }
    };
}
