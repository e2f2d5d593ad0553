/*
 * Describes one region: its id, dimension ids, ordered caps, an optional prerequisite with its
 * message, and per-cap messages. The getters return the live lists, while setCaps stores a copy of
 * its input.
 */
package com.cobblemon.cobbleregions.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionDefinition {
    public String id = "";
    public List<String> dimensions = new ArrayList<>();
    public List<Integer> caps = new ArrayList<>();
    /**
     * Keys are cap values written as decimal strings, so cap 50 is stored under "50"; every
     * accessor converts through Integer.toString to match.
     */
    public Map<String, String> capMessages = new HashMap<>();
    public String prerequisite = "";
    public String prerequisiteMessage = "";

    public RegionDefinition() {
    }

    public RegionDefinition(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPrerequisite() {
        return prerequisite;
    }

    public String getPrerequisiteMessage() {
        return prerequisiteMessage;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    public List<Integer> getCaps() {
        return caps;
    }

    public void setCaps(List<Integer> caps) {
        this.caps = new ArrayList<>(caps);
    }

    public String getCapMessage(int cap) {
        // capMessages is a public field and may be null. In that case the getter and
        // clearCapMessage report nothing, and setCapMessage creates a new map.
        if (capMessages == null) {
            return null;
        }
        return capMessages.get(Integer.toString(cap));
    }

    public void setCapMessage(int cap, String message) {
        if (capMessages == null) {
            capMessages = new HashMap<>();
        }
        // A null or blank message removes the entry instead of storing empty text.
        if (message == null || message.isBlank()) {
            capMessages.remove(Integer.toString(cap));
        } else {
            capMessages.put(Integer.toString(cap), message);
        }
    }

    public boolean clearCapMessage(int cap) {
        if (capMessages == null) {
            return false;
        }
        // Returns true only if a message existed for that cap.
        return capMessages.remove(Integer.toString(cap)) != null;
    }
}
