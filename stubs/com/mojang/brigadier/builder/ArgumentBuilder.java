// Stand-in for Brigadier's ArgumentBuilder: a node of the command tree with its children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    protected abstract T getThis();

    /** Returns the parsed value when the word fits this node, null when it does not. */
    protected abstract Object parse(String word) throws CommandSyntaxException;

    /** A child of the same name is merged into the existing one, as registering does. */
    public T then(ArgumentBuilder<S, ?> argument) {
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.name.equals(argument.name)) {
                if (argument.command != null) {
                    child.command = argument.command;
                }
                argument.children.forEach(child::then);
                return getThis();
            }
        }
        children.add(argument);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Finds the child that takes this word; a child whose requirement fails does not exist. */
    public ArgumentBuilder<S, ?> match(String word, S source, Map<String, Object> arguments, boolean atRoot)
            throws CommandSyntaxException {
        CommandSyntaxException error = null;
        // Children are tried in the order they were added, and the first that parses wins;
        // Brigadier prefers a matching literal over any argument.
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.requirement.test(source)) {
                continue;
            }
            try {
                Object value = child.parse(word);
                if (value != null) {
                    arguments.put(child.name, value);
                    return child;
                }
            } catch (CommandSyntaxException ex) {
                error = ex;
            }
        }
        if (error != null) {
            throw error;
        }
        throw new CommandSyntaxException(atRoot ? "Unknown command" : "Incorrect argument for command");
    }
}
