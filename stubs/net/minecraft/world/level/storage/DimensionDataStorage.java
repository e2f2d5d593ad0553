// Stand-in for Minecraft's DimensionDataStorage: one SavedData per name, read from and written to data/NAME.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = dataFolder.resolve(key + ".dat");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            // The tag tree is kept with Java serialization, which stands in for NBT's binary form.
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                // The factory's data fix type is never applied, so saved tags are read exactly as
                // stored.
                return factory.deserializer().apply((CompoundTag) in.readObject(), registries);
            } catch (IOException | ClassNotFoundException ex) {
                throw new IllegalStateException("Could not read " + file, ex);
            }
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            try {
                Files.createDirectories(dataFolder);
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dataFolder.resolve(name + ".dat")))) {
                    out.writeObject(data.save(new CompoundTag(), registries));
                }
            } catch (IOException ex) {
                // Throwing here stops the remaining entries from saving; Minecraft logs a failed
                // write instead.
                throw new UncheckedIOException(ex);
            }
            data.setDirty(false);
        });
    }
}
