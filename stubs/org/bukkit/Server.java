// Stand-in for a Minecraft server running one plug-in, not the real one; main is its console.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Player> onlinePlayers = new ArrayList<>();
    private JavaPlugin plugin;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public Player getPlayer(UUID id) {
        return onlinePlayers.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Matches only the exact, case-sensitive name in this stub, unlike Bukkit, which also accepts
     * a case-insensitive prefix of an online player's name.
     */
    public Player getPlayer(String name) {
        return onlinePlayers.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Prints to standard output only in this stub, unlike Bukkit, which sends the message to every
     * online player and returns the recipient count.
     */
    public void broadcastMessage(String message) {
        System.out.println(message);
    }

    // Loads the plug-in that plugin.yml names, with its data in pluginsFolder/<name>
    @SuppressWarnings("unchecked")
    public JavaPlugin enable(File pluginsFolder) throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, values) -> commands.put(name, new Command(values.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
    }

    public PlayerJoinEvent join(String name) {
        Player player = new Player(this, name);
        onlinePlayers.add(player);
        PlayerJoinEvent event = pluginManager.callEvent(new PlayerJoinEvent(player, "§e" + name + " присоединился к игре."));
        if (event.getJoinMessage() != null)
            broadcastMessage(event.getJoinMessage());
        return event;
    }

    public PlayerDeathEvent kill(Player victim, Player killer) {
        victim.setKiller(killer);
        String message = victim.getName() + (killer == null ? " умер" : " убит игроком " + killer.getName());
        PlayerDeathEvent event = pluginManager.callEvent(new PlayerDeathEvent(victim, message));
        if (event.getDeathMessage() != null)
            broadcastMessage(event.getDeathMessage());
        return event;
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // An unknown command word throws NullPointerException here, unlike Bukkit, which returns
        // false when no command matches.
        commands.get(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Console, reading the lines that README.md names
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.enable(new File("plugins"));
        CommandSender console = () -> "CONSOLE";
        Scanner input = new Scanner(System.in);
        String line;
        while (input.hasNextLine() && !(line = input.nextLine().trim()).equals("stop")) {
            String[] words = line.split(" ", 2);
            try {
                if (words[0].equals("join"))
                    server.join(words[1]);
                else if (words[0].equals("kill")) {
                    String[] names = words[1].split(" ");
                    server.kill(server.getPlayer(names[0]), names.length > 1 ? server.getPlayer(names[1]) : null);
                } else
                    server.dispatchCommand(words[0].equals("console") ? console : server.getPlayer(words[0]), words[1]);
            } catch (RuntimeException e) {
                System.out.println("Не понято: " + line + " (" + e + ")");
            }
            for (Player viewer : server.onlinePlayers)
                System.out.println("  " + viewer.getPlayerListName() + " видит: " + server.onlinePlayers.stream()
                        .filter(p -> p != viewer && viewer.canSee(p)).map(Player::getName).collect(Collectors.joining(", ")));
        }
        server.disable();
    }
}
