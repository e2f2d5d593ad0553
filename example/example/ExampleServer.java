// The host's part, on the stand-ins: boots a server in the working folder, loads the mod the way
// its loader does (fabric or neoforge) and feeds it typed lines. It is no part of the mod.
package example;

import com.cobblemon.cobbleregions.CobbleRegions;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

/**
 * Drives one server from typed lines. The constructor creates three dimensions and loads the mod
 * the way the chosen loader does. handle() turns each line into a chat message or a host action.
 * After each line, any chest menu the acting player has open is printed.
 */
public final class ExampleServer {
    /** A loader loads its mods once per process; each server start then registers commands again. */
    private static final Set<String> LOADED = new HashSet<>();

    /**
     * Selects which event path registers commands and filters chat; every loader name other than
     * "neoforge" takes the fabric path.
     */
    private final boolean neoforge;
    private final PrintStream out;
    /**
     * The relative path resolves against the working folder, so each run uses the world folder
     * where it starts.
     */
    private final MinecraftServer server = new MinecraftServer(Path.of("world"));
    /**
     * Keyed by the name given to join; player() looks names up here and throws for unknown names.
     */
    private final Map<String, ServerPlayer> players = new HashMap<>();
    /**
     * 2 for a player who joined with "op", 0 otherwise; used as the permission level of that
     * player's commands.
     */
    private final Map<ServerPlayer, Integer> permissionLevels = new HashMap<>();
    /**
     * Party order is the slot order that xp, faint and party lines index into, starting at 0.
     */
    private final Map<ServerPlayer, List<Pokemon>> parties = new HashMap<>();

    public ExampleServer(String loader, PrintStream out) throws Exception {
        this.neoforge = loader.equals("neoforge");
        this.out = out;
        // These three are created up front; tp creates any other dimension when first used.
        for (String dimension : List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end")) {
            server.createLevel(new ResourceKey<>(ResourceLocation.parse(dimension)));
        }
        CommandBuildContext context = new CommandBuildContext() {
        };
        if (neoforge) {
            // add returns false once this loader name has been seen in the process, so the mod is
            // built once while a later server still registers its commands on its own dispatcher.
            if (LOADED.add(loader)) {
                modClass(readModId()).getDeclaredConstructor().newInstance();
            }
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), Commands.CommandSelection.DEDICATED, context));
        } else {
            if (LOADED.add(loader)) {
                // Each class under entrypoints.main is built and initialised in listed order;
                // asSubclass throws ClassCastException for a class that is not a ModInitializer.
                for (var entrypoint : readFabricModJson().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                    Class.forName(entrypoint.getAsString()).asSubclass(ModInitializer.class).getDeclaredConstructor().newInstance().onInitialize();
                }
            }
            CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), context, Commands.CommandSelection.DEDICATED);
        }
    }

    public static void main(String[] args) throws Exception {
        // The loader comes from the first argument, with fabric when there is none.
        ExampleServer host = new ExampleServer(args.length > 0 ? args[0] : "fabric", System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reading ends at end of input or at a line that is "stop" after trimming; blank lines are
        // skipped, and the world is saved after the loop.
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                host.handle(line.trim());
            }
        }
        host.stop();
    }

    private static JsonObject readFabricModJson() throws Exception {
        // Reads fabric.mod.json from the classpath root as UTF-8.
        try (var reader = new InputStreamReader(ExampleServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static String readModId() throws Exception {
        String toml = new String(ExampleServer.class.getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        // Takes the modId that directly follows a [[mods]] header, separated only by whitespace; a
        // block with another key before modId does not match.
        Matcher matcher = Pattern.compile("\\[\\[mods]]\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!matcher.find()) {
            throw new IllegalStateException("neoforge.mods.toml names no mod");
        }
        return matcher.group(1);
    }

    /** Finds the class marked @Mod(modId) beside the mod's neoforge.mods.toml, as FML's scan does. */
    private static Class<?> modClass(String modId) throws Exception {
        URI uri = ExampleServer.class.getResource("/META-INF/neoforge.mods.toml").toURI();
        // A zip file system is opened for a jar URI so that Path.of can resolve it. A second open
        // for the same jar would throw, and the LOADED guard lets this run once per process.
        if (uri.getScheme().equals("jar")) {
            FileSystems.newFileSystem(uri, Map.of());
        }
        // Climbs from the toml file to META-INF and then to the root that holds the package
        // folders.
        Path root = Path.of(uri).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).collect(Collectors.toList())) {
                // Turns a path such as com/a/Main.class into the class name com.a.Main, using the
                // file system's own separator.
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                // Passing false loads the class without initialising it, so only the annotation is
                // read.
                Class<?> candidate = Class.forName(name, false, ExampleServer.class.getClassLoader());
                Mod mod = candidate.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return candidate;
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
    }

    public void handle(String line) {
        String[] words = line.split("\\s+");
        // For "Ash: hi" the actor is Ash; for "click Ash 3" it is the second word, Ash; a one-word
        // action has no actor.
        String actor = words[0].endsWith(":") ? words[0].substring(0, words[0].length() - 1) : words.length > 1 ? words[1] : "";
        try {
            if (words[0].endsWith(":")) {
                // Everything after the first colon, trimmed, is the message, e.g. "/regions" for
                // "Ash: /regions".
                speak(player(actor), line.substring(line.indexOf(':') + 1).trim());
            } else {
                run(words);
            }
        } catch (RuntimeException ex) {
            // RuntimeExceptions are printed rather than thrown, so a missing word, bad number or
            // unknown player ends only that line.
            out.println("error: " + ex.getMessage());
        }
        // Runs even after an error, so the screen state is always shown; get is used here so an
        // unknown actor prints nothing instead of throwing.
        ServerPlayer player = players.get(actor);
        if (player != null && player.containerMenu instanceof ChestMenu menu) {
            printMenu(player.containerTitle, menu.getContainer());
        }
    }

    public void stop() {
        server.saveEverything();
    }

    private void run(String[] words) {
        switch (words[0]) {
            // A third word of "op" gives permission level 2.
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            case "tp" -> {
                // The third word is the dimension id; a level that does not exist yet is created
                // and the player is moved into it.
                ResourceKey<Level> key = new ResourceKey<>(ResourceLocation.parse(words[2]));
                ServerLevel level = server.getLevel(key);
                player(words[1]).setServerLevel(level != null ? level : server.createLevel(key));
            }
            case "click" -> {
                ServerPlayer player = player(words[1]);
                // The optional fourth word picks the click: "right" sends button 1 as PICKUP,
                // "shift" sends button 0 as QUICK_MOVE, and anything else sends button 0 as
                // PICKUP.
                String how = words.length > 3 ? words[3] : "left";
                if (player.containerMenu == null) {
                    throw new IllegalArgumentException(words[1] + " has no menu open");
                }
                // The slot number is passed unchecked; the open menu's clicked decides what is in
                // range.
                player.containerMenu.clicked(Integer.parseInt(words[2]), how.equals("right") ? 1 : 0,
                        how.equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
            }
            case "capture" -> {
                ServerPlayer player = player(words[1]);
                Pokemon pokemon = give(player, words[2], Integer.parseInt(words[3]));
                // The captured event is posted before the gained event.
                CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player));
                CobblemonEvents.POKEMON_GAINED.post(new PokemonGainedEvent(pokemon));
            }
            case "hatch" -> {
                ServerPlayer player = player(words[1]);
                // A hatched Pokémon always starts at level 1, and the hatch event is posted before
                // the gained event.
                Pokemon pokemon = give(player, words[2], 1);
                CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(player, pokemon));
                CobblemonEvents.POKEMON_GAINED.post(new PokemonGainedEvent(pokemon));
            }
            // The third word is the party slot and the fourth the amount; an unknown slot throws
            // and is reported as an error.
            case "xp" -> partyOf(words[1]).get(Integer.parseInt(words[2])).addExperience(Integer.parseInt(words[3]));
            case "faint" -> partyOf(words[1]).get(Integer.parseInt(words[2])).setCurrentHealth(0);
            // "battle" has its own parser for its optional opponent and format words.
            case "battle" -> battle(words);
            case "party" -> {
                List<Pokemon> party = partyOf(words[1]);
                for (int slot = 0; slot < party.size(); slot++) {
                    Pokemon pokemon = party.get(slot);
                    // The origin is read through the mod's own API and shown as "none" when it
                    // returns null.
                    String origin = CobbleRegions.getOriginRegionId(pokemon);
                    out.println(slot + ": " + pokemon.getDisplayName(false).getString() + " level " + pokemon.getLevel()
                            + ", " + pokemon.getExperience() + " xp, origin " + (origin != null ? origin : "none"));
                }
            }
            default -> throw new IllegalArgumentException("unknown line: " + String.join(" ", words));
        }
    }

    private void join(String name, boolean op) {
        // A name-based UUID, so the same name always yields the same id in every run.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(id, name));
        // Every message to this player is printed with the name in brackets, showing who receives
        // what.
        player.connection = message -> out.println("[" + name + "] " + message.getString());
        players.put(name, player);
        permissionLevels.put(player, op ? 2 : 0);
        parties.put(player, new ArrayList<>());
        // Joining the player list lets broadcast reach the player and lets battle find them by
        // UUID.
        server.getPlayerList().getPlayers().add(player);
        broadcast(Component.literal(name + " joined the game"));
    }

    private void speak(ServerPlayer player, String text) {
        if (text.startsWith("/")) {
            // Lines that start with a slash become commands at the sender's permission level and
            // are never broadcast as chat.
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player, permissionLevels.get(player)), text);
            return;
        }
        boolean allowed;
        if (neoforge) {
            // The chat reaches others only when no listener cancels the neoforge event or, on
            // fabric, when no listener returns false.
            allowed = !NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text)).isCanceled();
        } else {
            allowed = ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker()
                    .allowChatMessage(new PlayerChatMessage(text), player, new ChatType.Bound(Component.literal(player.getGameProfile().getName())));
        }
        if (allowed) {
            broadcast(Component.literal("<" + player.getGameProfile().getName() + "> " + text));
        }
    }

    private void battle(String[] words) {
        ServerPlayer player = player(words[1]);
        // The form is "battle A [B] [singles|doubles]". For example, "battle Ash doubles" is a
        // wild doubles battle, "battle Ash Gary" is singles against Gary, and "battle Ash" is wild
        // singles.
        boolean doubles = words[words.length - 1].equals("doubles");
        boolean versusPlayer = words.length > 2 && !words[2].equals("singles") && !words[2].equals("doubles");
        List<ServerPlayer> participants = new ArrayList<>(List.of(player));
        List<BattleActor> actors = new ArrayList<>(List.of(actorOf(player)));
        if (versusPlayer) {
            ServerPlayer opponent = player(words[2]);
            participants.add(opponent);
            actors.add(actorOf(opponent));
        } else {
            // A wild side is always one level 5 Rattata with a random id.
            actors.add(new BattleActor(ActorType.WILD, UUID.randomUUID(), new ArrayList<>(List.of(new BattlePokemon(new Pokemon("Rattata", 5))))));
        }
        BattleStartedEvent.Pre event = new BattleStartedEvent.Pre(new PokemonBattle(
                doubles ? BattleFormat.GEN_9_DOUBLES : BattleFormat.GEN_9_SINGLES, actors, participants));
        // Only the Pre event is posted; a listener that cancels it stops the battle, and the
        // printed reason is empty when none is given.
        CobblemonEvents.BATTLE_STARTED_PRE.post(event);
        if (event.isCanceled()) {
            out.println("battle cancelled: " + (event.getReason() != null ? event.getReason().getString() : ""));
            return;
        }
        for (BattleActor side : actors) {
            // Player sides are named by matching UUIDs in the player list; orElseThrow fails if
            // the owner is no longer there.
            String owner = side.getType() == ActorType.WILD ? "wild" : server.getPlayerList().getPlayers().stream()
                    .filter(p -> p.getUUID().equals(side.getUuid())).findFirst().orElseThrow().getGameProfile().getName();
            out.println("battle " + owner + ": " + side.getPokemonList().stream()
                    .map(p -> p.getEffectedPokemon().getDisplayName(false).getString() + " level " + p.getEffectedPokemon().getLevel())
                    .collect(Collectors.joining(", ")));
        }
    }

    private BattleActor actorOf(ServerPlayer player) {
        List<BattlePokemon> team = new ArrayList<>();
        // Wraps every Pokémon in the current party in party order, whatever its health.
        partyOf(player.getGameProfile().getName()).forEach(pokemon -> team.add(new BattlePokemon(pokemon)));
        return new BattleActor(ActorType.PLAYER, player.getUUID(), team);
    }

    private Pokemon give(ServerPlayer player, String species, int level) {
        Pokemon pokemon = new Pokemon(species, level);
        pokemon.setOwnerPlayer(player);
        // New Pokémon go to the end, so their slot equals the party size before the add.
        parties.get(player).add(pokemon);
        return pokemon;
    }

    ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    List<Pokemon> partyOf(String name) {
        return parties.get(player(name));
    }

    private void broadcast(Component message) {
        // Sends the message to every player in the list, the sender included.
        server.getPlayerList().getPlayers().forEach(player -> player.sendSystemMessage(message));
    }

    private void printMenu(Component title, Container container) {
        out.println("menu " + title.getString());
        // Only non-empty slots are printed, each with its name and any lore lines joined by " / ",
        // e.g. "3: Cap: 20 | Index 4/10".
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            ItemLore lore = stack.get(DataComponents.LORE);
            out.println(slot + ": " + stack.getHoverName().getString() + (lore == null ? "" : " | "
                    + lore.lines().stream().map(Component::getString).collect(Collectors.joining(" / "))));
        }
    }
}
