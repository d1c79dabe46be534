package org.elrotec.plugin;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Server server;
    private Player alice;
    private Player bob;

    @Before
    public void enable() throws Exception {
        server = new Server();
        server.enable(folder.getRoot());
        alice = server.join("alice").getPlayer();
        bob = server.join("bob").getPlayer();
    }

    @Test
    public void disableSavesListsAndHiddenJoinStaysHidden() throws Exception {
        server.dispatchCommand(alice, "hide");
        server.disable();
        assertTrue(bob.canSee(alice));
        String config = Files.readString(folder.getRoot().toPath().resolve("Plugin/config.yml"));
        assertTrue(config.contains(alice.getUniqueId().toString()));

        server = new Server();
        server.enable(folder.getRoot());
        assertNull(server.join("alice").getJoinMessage());
        assertFalse(server.join("bob").getPlayer().canSee(server.getPlayer("alice")));
    }

    @Test
    public void deathMessagesHideHiddenPlayers() {
        server.dispatchCommand(alice, "hide");
        assertNull(server.kill(alice, bob).getDeathMessage());
        assertEquals("bob убит игроком Нечто", server.kill(bob, alice).getDeathMessage());
    }

    @Test
    public void hideTogglesForOrdinaryPlayersOnly() {
        Player carol = server.join("carol").getPlayer();
        Player dave = server.join("dave").getPlayer();
        server.dispatchCommand(carol, "seehidden");
        server.dispatchCommand(dave, "hide");
        server.dispatchCommand(alice, "hide");
        assertFalse(bob.canSee(alice));
        assertTrue(carol.canSee(alice) && dave.canSee(alice));
        assertEquals("§7alice", alice.getPlayerListName());
        server.dispatchCommand(alice, "hide");
        assertTrue(bob.canSee(alice));
    }

    @Test
    public void seeHiddenGrantsAndTakesSight() {
        server.dispatchCommand(alice, "hide");
        server.dispatchCommand(alice, "seehidden bob");
        assertTrue(bob.canSee(alice));
        server.dispatchCommand(alice, "seehidden bob");
        assertFalse(bob.canSee(alice));
    }

    @Test
    public void isolateCutsBothWaysAndBack() {
        server.dispatchCommand(alice, "isolate bob");
        assertFalse(bob.canSee(alice) || alice.canSee(bob));
        server.dispatchCommand(alice, "isolate bob");
        assertTrue(bob.canSee(alice) && alice.canSee(bob));
    }

    @Test
    public void mistakesChangeNothing() {
        List<String> messages = new ArrayList<>();
        CommandSender console = new CommandSender() {
            public String getName() {
                return "CONSOLE";
            }

            public void sendMessage(String message) {
                messages.add(message);
            }
        };
        server.dispatchCommand(console, "hide carol");
        server.dispatchCommand(console, "hide");
        assertEquals(List.of("§cИгрок carol не в сети.", "/hide [игрок]"), messages);
        assertTrue(bob.canSee(alice));
    }
}
