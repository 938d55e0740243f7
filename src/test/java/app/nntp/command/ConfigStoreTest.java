/*
 * Drives ConfigStore against a running test news server. Each refused command must surface as an
 * IOException whose message is the command name, a colon and the server's reply line. The same
 * store keeps being used after each refusal, so a wrong answer on a later call would show that the
 * client had fallen out of step with the reply stream.
 */
package app.nntp.command;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.NewsServer;

public class ConfigStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only when the call throws an IOException with exactly this message. A normal return
     * fails the test, and any other exception type propagates.
     */
    static void assertRefused(String message, Call call) throws Exception {
        try {
            call.run();
            fail("not refused: " + message);
        } catch (java.io.IOException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void errorRepliesAreThrownAndTheConnectionStaysInStep() throws Exception {
        NewsServer server = new NewsServer(tmp.getRoot());
        server.start();
        try {
            ConfigStore store = new ConfigStore("localhost", server.port);
            // Before login, even reading a setting is refused with 480.
            assertRefused("show_max_connections: 480 authentication required", () -> store.getMaxConnections());
            assertRefused("AUTHINFO: 481 authentication rejected", () -> store.login("admin", "wrong"));
            store.login("admin", "news");
            // Zero is refused with 580, and the following read still gives 1024, so the refused
            // set left the value unchanged.
            assertRefused("max_message_size: 580 invalid integer value", () -> store.setMaxMessageSize(0));
            assertEquals(1024, store.getMaxMessageSize());
            AccountSpec spec = new AccountSpec();
            spec.name = "default";
            spec.password = spec.email = "";
            spec.roles = new String[0];
            assertRefused("add_user: 580 ROLE required", () -> store.putUser(spec));
            spec.password = "X";
            spec.roles = spec.groups = spec.permissions = new String[] {"X"};
            assertRefused("create_role: 502 permission denied", () -> store.putRole(spec));
            // A missing role comes back as null, while a missing user is thrown as a 481 refusal.
            assertNull(store.findRole("nobody"));
            assertRefused("show_user: 481 unknown user: nobody", () -> store.findUser("nobody"));
            // Two groups are accepted and a third is denied with 502, so the listing then holds
            // exactly two.
            store.putNewsgroup("cs.a", "", "");
            store.putNewsgroup("cs.b", "", "");
            assertRefused("create_newsgroup: 502 permission denied", () -> store.putNewsgroup("cs.c", "", ""));
            assertEquals(2, store.listNewsgroups().length);
            store.close();
        } finally {
            server.stop();
        }
    }
}
