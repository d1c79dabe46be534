/*
 * Keeps HideCommand's target lookup and replies, but toggle flips the plugin's isolated mark and
 * returns the reply's ending for the new state.
 */
package org.elrotec.plugin;

import org.bukkit.entity.Player;

public class IsolateCommand extends HideCommand {

    public IsolateCommand(Plugin plugin) {
        super(plugin);
    }

    @Override
    String toggle(Player target) {
        if (plugin.isIsolated(target)) {
            plugin.removeIsolated(target);
            return " больше не изолирован.";
        }
        plugin.addIsolated(target);
        return " изолирован.";
    }
}
