// Stand-in for Brigadier's CommandDispatcher: one merged command tree, dispatched word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandDispatcher<S> {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        Matcher matcher = TOKEN.matcher(input);
        while (matcher.find()) {
            // Each word goes to the first child that takes it, with no backtracking, and quotes
            // are stripped for any node, even where Brigadier would try other branches or leave a
            // literal unmatched.
            node = node.match(matcher.group(1) != null ? matcher.group(1) : matcher.group(2), source, arguments, node == root);
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown command");
        }
        return command.run(new CommandContext<>(source, arguments));
    }
}
