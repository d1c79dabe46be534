package org.elrotec.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// /hide [player]. SeeHiddenCommand and IsolateCommand override only toggle.
public class HideCommand implements CommandExecutor {

    protected final Plugin plugin;

    public HideCommand(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The named online player, else the sender when a player
        Player target = args.length > 0 ? plugin.getServer().getPlayer(args[0])
                : sender instanceof Player ? (Player) sender : null;
        if (target == null) {
            // With no name and a sender that is not a player there is no target; returning false
            // makes the command send its usage line instead.
            if (args.length == 0)
                return false;
            // The named player is not online; this still returns true, so no usage line follows
            // this message.
            sender.sendMessage("§cИгрок " + args[0] + " не в сети.");
        } else {
            // Each toggle message starts with a space, so with the name it reads "alice скрыт.".
            sender.sendMessage("§a" + target.getName() + toggle(target));
        }
        return true;
    }

    // Toggles the target and returns the new state
    String toggle(Player target) {
        if (plugin.isHidden(target)) {
            plugin.showPlayer(target);
            return " снова виден.";
        }
        plugin.hidePlayer(target);
        return " скрыт.";
    }
}
