/*
 * Uses HideCommand's lookup and messages; toggle adds or removes the target's right to see hidden
 * players and returns the reply's ending.
 */
package org.elrotec.plugin;

import org.bukkit.entity.Player;

public class SeeHiddenCommand extends HideCommand {

    public SeeHiddenCommand(Plugin plugin) {
        super(plugin);
    }

    @Override
    String toggle(Player target) {
        if (plugin.canSeeHidden(target)) {
            plugin.removeSeeHidden(target);
            return " больше не видит скрытых.";
        }
        plugin.addSeeHidden(target);
        return " теперь видит скрытых.";
    }
}
