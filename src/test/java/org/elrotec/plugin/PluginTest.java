/*
 * Each test enables a fresh Server on a temporary folder with alice and bob online, runs command
 * lines as players or a console, and checks who sees whom and which messages remain.
 */
package org.elrotec.plugin;

import static org.junit.Assert.*;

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

    private void run(CommandSender sender, String... commands) {
        for (String command : commands)
            server.dispatchCommand(sender, command);
    }

    @Test
    public void disableSavesListsAndHiddenJoinStaysHidden() throws Exception {
        run(alice, "hide");
        server.disable();
        assertTrue(bob.canSee(alice));

        // A second Server on the same folder loads what disable saved, so alice rejoins hidden: no
        // join message, and bob cannot see her.
        server = new Server();
        server.enable(folder.getRoot());
        assertNull(server.join("alice").getJoinMessage());
        assertFalse(server.join("bob").getPlayer().canSee(server.getPlayer("alice")));
    }

    @Test
    public void deathMessagesHideHiddenPlayers() {
        run(alice, "hide");
        // A hidden victim's death message is dropped, while a hidden killer appears as Нечто.
        assertNull(server.kill(alice, bob).getDeathMessage());
        assertEquals("bob убит игроком Нечто", server.kill(bob, alice).getDeathMessage());
    }

    @Test
    public void hideTogglesForOrdinaryPlayersOnly() {
        Player carol = server.join("carol").getPlayer();
        Player dave = server.join("dave").getPlayer();
        // carol gets sight of hidden players and dave hides first, so only bob loses sight of
        // alice below.
        run(carol, "seehidden");
        run(dave, "hide");
        run(alice, "hide");
        assertFalse(bob.canSee(alice));
        assertTrue(carol.canSee(alice) && dave.canSee(alice));
        assertEquals("§7alice", alice.getPlayerListName());
        run(alice, "hide");
        assertTrue(bob.canSee(alice) && !alice.canSee(dave));
    }

    @Test
    public void seeHiddenGrantsAndTakesSight() {
        run(alice, "hide", "seehidden bob");
        assertTrue(bob.canSee(alice));
        run(alice, "seehidden bob");
        assertFalse(bob.canSee(alice));
        // Once alice is isolated, giving bob sight of hidden players again still leaves her
        // unseen.
        run(alice, "isolate", "seehidden bob");
        assertFalse(bob.canSee(alice));
    }

    @Test
    public void isolateCutsBothWaysAndBack() {
        // Bob's isolation outlasts alice hiding and showing herself: neither sees the other.
        run(alice, "isolate bob", "hide", "hide");
        assertFalse(bob.canSee(alice) || alice.canSee(bob));
        run(alice, "isolate bob");
        assertTrue(bob.canSee(alice) && alice.canSee(bob));
        // Two isolate toggles leave alice merely hidden: she sees bob but he cannot see her.
        run(alice, "hide", "isolate", "isolate");
        assertTrue(alice.canSee(bob) && !bob.canSee(alice));
        run(alice, "isolate bob", "isolate bob");
        assertFalse(bob.canSee(alice));
        // Alice's own isolation stays while bob's is set and cleared, so she still cannot see him.
        run(alice, "isolate", "isolate bob", "isolate bob");
        assertFalse(alice.canSee(bob));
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
        // An offline name and a bare hide from a non-player each only produce a message;
        // visibility is untouched.
        run(console, "hide carol", "hide");
        assertEquals(List.of("§cИгрок carol не в сети.", "/hide [игрок]"), messages);
        assertTrue(bob.canSee(alice));
    }
}
