// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final Set<UUID> unseen = new HashSet<>();
    private String playerListName;
    private Player killer;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.playerListName = name;
    }

    public String getName() {
        return name;
    }

    // The same for the same name every run, as on an offline-mode server
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    /**
     * The plugin argument is ignored here; Bukkit keeps a player hidden until every plugin that
     * hid them has shown them again.
     */
    public void hidePlayer(Plugin plugin, Player player) {
        unseen.add(player.getUniqueId());
    }

    public void showPlayer(Plugin plugin, Player player) {
        unseen.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !unseen.contains(player.getUniqueId());
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String playerListName) {
        this.playerListName = playerListName;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
