// Stand-in for Brigadier's dispatcher: literals with a greedy argument, run or suggested.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.ToIntFunction;

public final class CommandDispatcher<S> {
    private final Map<String, Node<S>> literals = new HashMap<>();

    public void register(Node<S> literal) { literals.put(literal.name, literal); }

    public int execute(String line, S source) {
        String[] words = line.split(" ", 2);
        // An unknown first word makes node null and throws NullPointerException, where Brigadier
        // throws CommandSyntaxException.
        Node<S> node = literals.get(words[0]);
        if (words.length == 1) {
            return node.command.applyAsInt(new Context<>(source, Map.of()));
        }
        // The one argument node gets the whole rest of the line, unparsed, whatever its type.
        return node.argument.command.applyAsInt(new Context<>(source, Map.of(node.argument.name, words[1])));
    }

    public Map<String, Message> suggest(String line, S source) {
        String[] words = line.split(" ", 2);
        SuggestionsBuilder builder = new SuggestionsBuilder(words[1].toLowerCase(Locale.ROOT), new LinkedHashMap<>());
        literals.get(words[0]).argument.suggestions.apply(new Context<>(source, Map.of()), builder);
        return builder.suggestions();
    }

    public static final class Node<S> {
        private final String name;
        private ToIntFunction<Context<S>> command;
        private Node<S> argument;
        private BiFunction<Context<S>, SuggestionsBuilder, ?> suggestions;

        public Node(String name) { this.name = name; }
        public Node<S> executes(ToIntFunction<Context<S>> command) { this.command = command; return this; }
        public Node<S> then(Node<S> argument) { this.argument = argument; return this; }
        public Node<S> suggests(BiFunction<Context<S>, SuggestionsBuilder, ?> suggestions) { this.suggestions = suggestions; return this; }
    }

    public record Context<S>(S getSource, Map<String, String> arguments) {
    }

    public record SuggestionsBuilder(String getRemainingLowerCase, Map<String, Message> suggestions) {
        public void suggest(String text, Message tooltip) { suggestions.put(text, tooltip); }
        public CompletableFuture<Map<String, Message>> buildFuture() { return CompletableFuture.completedFuture(suggestions); }
    }
}
