/*
 * Keeps three sets of player UUIDs (hidden, allowed to see hidden, isolated) and turns them into
 * per-viewer visibility through Bukkit's hidePlayer/showPlayer, with this plugin as the owner of
 * each hide. The sets are read from config list keys in onEnable and written back in onDisable, so
 * they survive restarts. The public methods update a set and then fix visibility for every online
 * player, and the join handler applies the same rules to each arrival. Isolation wins over
 * everything: an isolated player and all others are hidden from each other both ways. Hidden
 * players are seen only by other hidden players and by holders of the see-hidden right.
 */
package org.elrotec.plugin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Plugin extends JavaPlugin implements Listener {

    /*
        Set containing UUIDs of hidden players.
     */
    private Set<UUID> hiddenPlayers;

    /**
     * UUIDs of players who may see hidden players even though they are not hidden themselves.
     */
    private Set<UUID> seeHiddenPlayers;

    /**
     * UUIDs of players cut off from everyone in both directions, whatever their hidden status.
     */
    private Set<UUID> isolatedPlayers;

    /**
     * Plugin enabling.
     */
    @Override
    public void onEnable() {
        // The sets are created before the config is read, so an absent key simply leaves its set
        // empty.
        hiddenPlayers = new HashSet<UUID>();
        seeHiddenPlayers = new HashSet<UUID>();
        this.isolatedPlayers = new HashSet<>();

        // Load hidden players from configuration
        if (this.getConfig().contains("hiddenPlayers")) {
            // Each entry goes through UUID.fromString, which throws on a malformed string and
            // stops the rest of enabling.
            this.getConfig().getStringList("hiddenPlayers").forEach(uuidString -> hiddenPlayers.add(UUID.fromString(uuidString)));
        }

        // Load players who can see hidden players from configuration
        if (this.getConfig().contains("seeHiddenPlayers")) {
            for (String uuidString : this.getConfig().getStringList("seeHiddenPlayers"))
                seeHiddenPlayers.add(UUID.fromString(uuidString));
        }

        if (this.getConfig().contains("isolatedPlayers")) {
            for (String uuidString : this.getConfig().getStringList("isolatedPlayers"))
                isolatedPlayers.add(UUID.fromString(uuidString));
        }

        // Set command execution handler
        this.getCommand("hide").setExecutor(new HideCommand(this));
        // Each command executor is given this instance, so all of them share the same sets.
        this.getCommand("seehidden").setExecutor(new SeeHiddenCommand(this));
        this.getCommand("isolate").setExecutor(new IsolateCommand(this));
        this.getServer().getPluginManager().registerEvents(this, this);

    }

    /**
     * Plugin disabling.
     */
    @Override
    public void onDisable() {
        // The config is written before anyone is unhidden below, because showPlayer removes the
        // UUID from hiddenPlayers; in the other order, online hidden players would be saved as
        // visible.
        getConfig().set("hiddenPlayers", hiddenPlayers.stream().map(UUID::toString).collect(Collectors.toList()));
        getConfig().set("seeHiddenPlayers", seeHiddenPlayers.stream().map(UUID::toString).collect(Collectors.toList()));
        getConfig().set("isolatedPlayers", isolatedPlayers.stream().map(UUID::toString).collect(Collectors.toList()));
        this.saveConfig();
        // Unhide all existing hidden players for other players on plugin deactivation.
        // showPlayer removes from hiddenPlayers, so iterate over a copy.
        for (UUID hiddenUUID : new HashSet<>(hiddenPlayers)) {
            // getPlayer(UUID) returns null for offline players, so only online hidden players are
            // shown again.
            Player hidden = this.getServer().getPlayer(hiddenUUID);
            if (hidden == null || !hidden.isOnline())
                continue;
            showPlayer(hidden);
        }

    }

    /**
     * Does nothing when the target is already hidden, so repeated calls do not send a second fake
     * leave message.
     */
    public void hidePlayer(Player target) {
        if (!hiddenPlayers.contains(target.getUniqueId())) {
            hiddenPlayers.add(target.getUniqueId());

            for (Player onlinePlayer : this.getServer().getOnlinePlayers()) {
                // Isolated pairs are left alone because isolation already hides them from each
                // other both ways.
                if (onlinePlayer.equals(target) || isIsolated(onlinePlayer) || isIsolated(target)) {
                    continue;
                }
                // For example, with viewers A (ordinary), B (hidden) and C (see-hidden), only A
                // loses sight of the target, while B and C are shown it.
                if (!isHidden(onlinePlayer) && !canSeeHidden(onlinePlayer)) {
                    onlinePlayer.hidePlayer(this, target);
                } else {
                    onlinePlayer.showPlayer(this, target);
                }
                // A hidden player can still see everyone not isolated, and this undoes any earlier hide
                // toward the target.
                target.showPlayer(this, onlinePlayer);
            }
            target.setPlayerListName("§7" + target.getName());
            // A leave message is broadcast so the target seems to have left the server.
            this.getServer().broadcastMessage("§e" + target.getName() + " вышел из игры.");

        }
    }

    /**
     * Does the reverse of hidePlayer, but sends no join message.
     */
    public void showPlayer(Player target) {
        if (hiddenPlayers.contains(target.getUniqueId())) {
            // Removed before the loop, so isHidden(target) is already false while visibility is
            // rebuilt.
            hiddenPlayers.remove(target.getUniqueId());

            for (Player onlinePlayer : this.getServer().getOnlinePlayers()) {
                if (onlinePlayer.equals(target) || isIsolated(onlinePlayer) || isIsolated(target)) {
                    continue;
                }
                onlinePlayer.showPlayer(this, target);
                target.showPlayer(this, onlinePlayer);
                // An ordinary target loses sight of hidden players
                if (isHidden(onlinePlayer) && !canSeeHidden(target))
                    target.hidePlayer(this, onlinePlayer);
            }

            // Drops the list-name prefix that hidePlayer added.
            target.setPlayerListName(target.getName());
        }
    }

    public boolean isHidden(Player player) {
        return hiddenPlayers.contains(player.getUniqueId());
    }

    public boolean isIsolated(Player player) {
        return isolatedPlayers.contains(player.getUniqueId());
    }

    public void addIsolated(Player player) {
        if (!isIsolated(player)) {
            isolatedPlayers.add(player.getUniqueId());
            // Hides in both directions, even between two isolated players, since no check on
            // onlinePlayer is made.
            for (Player onlinePlayer : this.getServer().getOnlinePlayers()) {
                if (!onlinePlayer.equals(player)) {
                    onlinePlayer.hidePlayer(this, player);
                    player.hidePlayer(this, onlinePlayer);
                }
            }
        }
    }

    public void removeIsolated(Player player) {
        if (isIsolated(player)) {
            isolatedPlayers.remove(player.getUniqueId());
            for (Player onlinePlayer : this.getServer().getOnlinePlayers()) {
                // Each side is shown the other as on join
                if (!onlinePlayer.equals(player) && !isIsolated(onlinePlayer)) {
                    // Only shows and never hides: isolation left the pair hidden from each other,
                    // so leaving a pair untouched keeps it hidden, as the join rules would.
                    if (!isHidden(player) || isHidden(onlinePlayer) || canSeeHidden(onlinePlayer))
                        onlinePlayer.showPlayer(this, player);
                    if (!isHidden(onlinePlayer) || isHidden(player) || canSeeHidden(player))
                        player.showPlayer(this, onlinePlayer);
                }
            }
        }
    }

    public void addSeeHidden(Player player) {
        // Adding is idempotent because the set ignores duplicates.
        seeHiddenPlayers.add(player.getUniqueId());
        for (UUID hiddenUUID : hiddenPlayers) {
            Player hidden = this.getServer().getPlayer(hiddenUUID);
            // Hidden players who are offline or isolated are skipped; isolation still hides them.
            if (hidden == null || isIsolated(player) || isIsolated(hidden)) {
                continue;
            }
            player.showPlayer(this, hidden);
        }
    }

    public void removeSeeHidden(Player player) {
        seeHiddenPlayers.remove(player.getUniqueId());

        for (UUID hiddenUUID : hiddenPlayers) {
            Player hidden = this.getServer().getPlayer(hiddenUUID);
            // A hidden player keeps sight of other hidden players, so nothing is hidden for them.
            if (hidden == null || isHidden(player)) {
                continue;
            }
            // After see-hidden rights are removed, every online hidden player is hidden from this
            // player again, unless this player is hidden too.
            player.hidePlayer(this, hidden);
        }
    }

    public boolean canSeeHidden(Player player) {
        return seeHiddenPlayers.contains(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Visibility is rebuilt from the sets on every join because hidePlayer/showPlayer state is
        // kept per online session.
        Player player = event.getPlayer();

        if (isIsolated(player)) {
            for (Player onlinePlayer : this.getServer().getOnlinePlayers()) {
                if (!onlinePlayer.equals(player)) {
                    onlinePlayer.hidePlayer(this, player);
                    player.hidePlayer(this, onlinePlayer);
                }
            }
        } else {
            // This first loop decides how each other player sees the joiner.
            for (Player otherPlayer : this.getServer().getOnlinePlayers()) {
                if (otherPlayer.equals(player)) {
                    continue;
                }
                if (isIsolated(otherPlayer)) {
                    player.hidePlayer(this, otherPlayer);
                    otherPlayer.hidePlayer(this, player);
                } else if (isHidden(player)){
                    if (isHidden(otherPlayer) || canSeeHidden(otherPlayer)) {
                        otherPlayer.showPlayer(this, player);
                    } else {
                        otherPlayer.hidePlayer(this, player);
                    }
                } else {
                    otherPlayer.showPlayer(this, player);
                }
            }

            // This second loop decides how the joiner sees each other player.
            for (Player otherPlayer : this.getServer().getOnlinePlayers()) {
                if (otherPlayer.equals(player)) {
                    continue;
                }
                if (isIsolated(otherPlayer)) {
                    player.hidePlayer(this, otherPlayer);
                } else {
                    // Shown first and then hidden again if needed, so the result is the same
                    // whatever state was left over, following the rule used in hidePlayer.
                    player.showPlayer(this, otherPlayer);
                    if (isHidden(otherPlayer) && (!isHidden(player) && !canSeeHidden(player))) {
                        player.hidePlayer(this, otherPlayer);
                    }
                }
            }
        }

        if (isHidden(player)) {
            player.setPlayerListName("§7" + player.getName());
            // A null join message means no join announcement, to match the fake leave message sent
            // on hide.
            event.setJoinMessage(null);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {

        Player victim = event.getEntity();

        // A hidden victim's death is announced to no one.
        if (isHidden(victim)) {
            event.setDeathMessage(null);
        } else {
            Player killer = event.getEntity().getKiller();
            if (killer != null && isHidden(killer)) {
                // The killer's name in the message is replaced by a fixed word, so a hidden killer
                // is not revealed.
                event.setDeathMessage(event.getDeathMessage().replace(killer.getName(), "Нечто"));
            }
        }
    }
}
