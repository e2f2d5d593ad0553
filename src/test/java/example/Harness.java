package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.cobbleregions.config.RegionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Runs the example host in the test's working folder and collects what it prints. */
abstract class Harness {
    /**
     * The path is relative, so each run writes into the folder it was started in.
     */
    static final Path CONFIG = Path.of("config", "cobbleregions.json");
    /** kanto owns the overworld, johto the nether (after kanto), orange the end; sinnoh has no caps. */
    static final String REGIONS = """
            {"battleDisallowOverCapSendOut": %s, "regions": [
              {"id": "kanto", "dimensions": ["minecraft:overworld"], "caps": [20, 35, 50],
               "capMessages": {"20": "<red>{pokemon} is held at {cap} in {region}</red>"}},
              {"id": "johto", "dimensions": ["minecraft:the_nether"], "caps": [40, 60], "prerequisite": "kanto",
               "prerequisiteMessage": "Complete {prerequisite} before {region}, {pokemon}"},
              {"id": "orange", "dimensions": ["minecraft:the_end"], "caps": [60]},
              {"id": "sinnoh"}]}""";

    /**
     * Every host this test makes shares this buffer. run clears it first, so each call returns
     * only its own lines.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ExampleServer host;

    /** A new server in an emptied folder; a null config leaves the mod to write its defaults. */
    void start(String loader, String config) throws Exception {
        clean(config);
        restart(loader);
        // Reloaded after the host starts, so the static lookups use the config written above.
        RegionManager.reload();
    }

    static void clean(String config) throws IOException {
        for (String folder : List.of("config", "world")) {
            if (Files.exists(Path.of(folder))) {
                try (Stream<Path> files = Files.walk(Path.of(folder))) {
                    // Reverse order deletes files before their folders, since a folder must be
                    // empty to be deleted.
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
        }
        if (config != null) {
            writeConfig(config);
        }
    }

    void restart(String loader) throws Exception {
        // Autoflush is on, so output is already in the buffer when run reads it.
        host = new ExampleServer(loader, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    static void writeConfig(String json) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
    }

    String run(String... lines) {
        bytes.reset();
        for (String line : lines) {
            host.handle(line);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static void assertLines(String out, String... expected) {
        for (String line : expected) {
            // Only presence is checked; order and extra lines are ignored.
            assertTrue(out.contains(line), () -> "missing '" + line + "' in:\n" + out);
        }
    }

    /** The loader's start registers /regions and its chat hook hands a prompt reply to the mod. */
    void assertLoaderStarts(String loader) throws Exception {
        clean(null);
        restart(loader);
        // Started without a config, the mod writes one with an empty region list.
        assertTrue(Files.readString(CONFIG).contains("\"regions\": []"));
        String out = run("join Ash op", "Ash: /regions", "click Ash 47", "Ash: kanto", "Ash: hello");
        assertLines(out, "menu Regions", "[Ash] Region created: kanto", "menu Region: kanto", "[Ash] <Ash> hello");
        // The reply to the create prompt must not appear as chat, while the later plain line does.
        assertFalse(out.contains("<Ash> kanto"));
    }
}
