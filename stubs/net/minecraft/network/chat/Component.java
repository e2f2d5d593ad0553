// Stand-in for Minecraft's Component: chat text with its siblings, and the JSON reader for it.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.HolderLookup;

public interface Component {
    /** The plain text: this component's own text followed by its siblings'. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    final class Serializer {
        private Serializer() {
        }

        /** Throws on malformed JSON. */
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return read(JsonParser.parseString(json));
        }

        private static MutableComponent read(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return literal(element.getAsString());
            }
            if (element.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement part : element.getAsJsonArray()) {
                    MutableComponent component = read(part);
                    first = first == null ? component : first.append(component);
                }
                // An empty array gives null here, where Minecraft rejects it.
                return first;
            }
            JsonObject object = element.getAsJsonObject();
            // Only text and extra are read, so styles and translate are dropped, where Minecraft
            // reads them.
            MutableComponent component = literal(object.has("text") ? object.get("text").getAsString() : "");
            if (object.has("extra")) {
                for (JsonElement part : object.getAsJsonArray("extra")) {
                    component.append(read(part));
                }
            }
            return component;
        }
    }
}
