// Stand-in for Minecraft 1.20.1 (net.minecraft): a level's saved data, one file per name in the world folder (Java serialization of the tag).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Loads each name once into a cache, or creates it when no file exists; saving writes only the
 * dirty entries and then clears their flag.
 */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = folder.resolve(key + ".dat");
            if (!Files.exists(file)) return create.get();
            try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                return load.apply(((CompoundTag) in.readObject()).m_128469_("data"));
            } catch (IOException | ClassNotFoundException e) {
                // Minecraft logs an unreadable file and creates fresh data; this stub throws.
                throw new IllegalStateException("Could not read " + file, e);
            }
        });
    }

    /** Writes every dirty data to its file. */
    public void m_78151_() {
        try {
            Files.createDirectories(folder);
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (!entry.getValue().m_77764_()) continue;
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", entry.getValue().m_7176_(new CompoundTag()));
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(folder.resolve(entry.getKey() + ".dat")))) {
                    out.writeObject(root);
                }
                entry.getValue().m_77760_(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
